package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2015 {
	
	/**
	 * Runs the posting in a new transaction. The finally block commits even when the posting
	 * throws, so work done before the failure is kept. Commit and close errors are only printed.
	 */
	public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try{
			escrituracao(trans, lancto, remover);		
		}
		finally{
			try {
				trans.commit();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				trans.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Posts one entry: it resolves the bank plan account, reads the event items and writes razão
	 * and diário rows for each debit/credit pair. tipo_evento must have at least three characters.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta=0;
		int mes = 0;
		
		// An entry dated 1 January of its exercise keeps month 0 instead of 1. The date must be in
		// dd/MM/yyyy form.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{			
			stmt = transacao.createStatement();			
			// id_conta -1 means the entry has no bank account. id_regplano_conta then stays 0, and
			// any item that needs it fails on the zero-account check.
			if(lancto.id_conta!=-1){
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
							  "WHERE ID_CONTA = " + lancto.id_conta + "\n" +
							  "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
							  "AND ID_EXERCICIO = " + lancto.id_exercicio;			
				ResultSet qry = stmt.executeQuery(sql);
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				}
				id_regplano_conta = qry.getInt(1);
			}
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
						 "FROM CONTABIL_EVENTO E \n" +
						 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
						 "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
						
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0D;
			double vl_lancto = lancto.valor;
			int i = 0;
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			while(qry.next()){			
				// valor is reset to the absolute value on every row, because the retention
				// subtraction below lowers it only for the current row. Example: valor -150 with
				// retention 20 gives 150, then 130 on a row that subtracts the retention.
				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null){
						lancto.id_receita = "0"; 
					}
				}
				else if(lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}
				// concomitante runs once per entry, before the first item row is posted. If no
				// item row is found it never runs, and the exception after the loop is thrown
				// instead.
				if(i == 0){
					concomitante(transacao, lancto, remover); 					
				}				
				
				// Each event item row gives a debit and a credit plan account; a zero means that
				// side is taken from the entry itself (the bank account or the liquidation
				// application) instead of from the event table.
				if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
					if(lancto.vl_retencao != 0){
					}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}	
					
					// A third letter 'A' in tipo_evento, a negative entry, or a value at or below
					// zero after retention all swap the sides, so the entry's own account is
					// debited. Example: valor 100 and vl_retencao 120 give -20, which takes this
					// branch.
					if(lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 || valor <= 0){
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					} 
					else{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}
				}
				else if(qry.getInt(1) == 0){
					id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta);
					id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2));
				}
				else if(qry.getInt(2) == 0){					
					// For REO with a negative value, the ternaries test valor > 0 instead of valor
					// < 0. When the third letter is not 'A', this debits the event's account and
					// credits the entry account.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){						
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);						
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : id_conta);					
					}
					// Unlike the branch where both sides are zero, here the retention is
					// subtracted after the sides are chosen, so a result at or below zero does not
					// swap them.
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}
				}
				else{
					if(lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
						id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1):qry.getInt(2));
						id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2):qry.getInt(1));					
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);
					}
					// efetuado Abertura de restos a pagar
					else if(lancto.tipo_evento.equals("ABE")){
						
						// From 2011 onward, opening entries (ABE) marked RESTOS, or with certain
						// credit accounts, post to plan accounts looked up by code in the current
						// exercise instead of the event's own accounts. Earlier exercises use the
						// plain swap rule.
						if(lancto.id_exercicio >= 2011){
							
							int conta_devedora = 0;
							int conta_credora = 0;
							String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));							
							String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));							
							int exercicio_anterior = lancto.id_exercicio-1;
							
							if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")){
								conta_credora = qry.getInt(2);
								// For entries whose origin account is 212160203, both sides are
								// replaced. The debit depends on whether the ficha belongs to the
								// previous exercise, and the credit is always 631300000.
								if(id_conta_anterior == 212160203){
									// A ficha from exactly the previous exercise (id_exercicio -
									// 1) uses the "x7" accounts; any other year uses the "x2"
									// ones.
									if(lancto.id_exercicio_ficha == exercicio_anterior){
										conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
									} else{
										conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
									}
									conta_credora =Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
								} 
								else if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000") ? "531700000" : "532700000", lancto.id_exercicio);
								}
								else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
								}
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")){
								conta_devedora = qry.getInt(1);
								conta_credora = qry.getInt(2);
								if(id_conta_anterior == 212160203){
									if(lancto.id_exercicio_ficha == exercicio_anterior){
										conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
									} else{
										conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
									}
									conta_credora =Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
								} 
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else if(conta_plano2.equals("632100000") && !conta_plano.equals("531200000") ){
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
								} else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
								}
								conta_credora =Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
								id_debito = conta_devedora;
								id_credito = conta_credora;
								
							}
							else if(conta_plano2.equals("631100000")){
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
								} else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
								}
								conta_credora =Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
								id_debito = conta_devedora;
								id_credito = conta_credora;
							}
							else{
								id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : qry.getInt(1));
								id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : qry.getInt(2));					
							}
							
						}else{
							id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
							id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));
						}
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));					
					}
				}					
				// A zero on either side means no plan account was resolved. The exception text
				// builds on retornaErro, which queries again inside the same transaction.
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);				
				// as contas 892110000 e 892210000 mantem o recurso e a aplicacao originais
				if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
					&& lancto.id_recurso != null && !lancto.id_recurso.equals("")){
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} 
				else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
					lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
				}
				try {
					// The razão is posted twice per row, debit first and credit second, both with
					// the same valor. processarDiario then records the pair. An exception on any
					// row leaves the rows already posted in the open transaction.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);					
					i++;
				} 
				catch (RuntimeException e) {
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
			}
			// An event with no item rows is an error, so an entry never passes through silently
			// without posting.
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}
		}
		finally{
			if(stmt != null){
				stmt.close();			
			}			
		}
	}
	
	/**
	 * Same flow as escrituracao, but without the RESTOS mapping for ABE. The bank account is
	 * looked up through CONTABIL_CONTA, and a VAR entry for event ABE uses lancto.mes as its
	 * month.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {		
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta=0;
		int mes = 0;
		
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		// This overrides the month derived from the date, including the month 0 given for 1
		// January.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
			mes = lancto.mes;
		}
		
		try{			
			stmt = transacao.createStatement();			
			if(lancto.id_conta!=-1){
				String sql = 
						   "SELECT cp.id_regplano \n"+
						   "FROM CONTABIL_CONTA C\n"+
						   "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n"+
						   "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
						   "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
				ResultSet qry = stmt.executeQuery(sql);
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				}
				id_regplano_conta = qry.getInt(1);
			}
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
						 "FROM CONTABIL_EVENTO E \n" +
						 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
						 "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
						 
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0D;
			double vl_lancto = lancto.valor;
			int i = 0;
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			while(qry.next()){			
				valor = (lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1));
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null){
						lancto.id_receita = "0"; 
					}
				}
				else if(lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}
				if(i == 0){
					concomitante(transacao, lancto, remover); 					
				}				
				
				if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
					if(lancto.vl_retencao != 0){}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}	
					
					if(lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 || valor <= 0){
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					} 
					else{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}
				}
				else if(qry.getInt(1) == 0){
					id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2) : id_conta);
					id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(2));
				}
				else if(qry.getInt(2) == 0){					
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){						
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);						
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor > 0 ? qry.getInt(1) : id_conta);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? id_conta : qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1) : id_conta);					
					}
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}
				}
				else{
					if(lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
						id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1):qry.getInt(2));
						id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2):qry.getInt(1));					
					}
					else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);
					}
					else{
						id_debito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(2):qry.getInt(1));
						id_credito = (lancto.tipo_evento.charAt(2) == 'A' || lancto.valor < 0 ? qry.getInt(1):qry.getInt(2));					
					}
				}					
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);				
				// as contas 892110000 e 892210000 mantem o recurso e a aplicacao originais
				if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000"))
					&& lancto.id_recurso != null && !lancto.id_recurso.equals("")){
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} 
				else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
					lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
				}
				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					// Only VAR entries for event ABE pass the explicit month on to the diário.
					if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto,mes);
					}else{
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					}
					i++;
				} 
				catch (RuntimeException e) {
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
			}
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}
		}
		finally{
			if(stmt != null){
				stmt.close();			
			}			
		}
	}

}
