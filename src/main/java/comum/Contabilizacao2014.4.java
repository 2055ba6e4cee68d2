package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Posts a LanctoEscriturar as double-entry bookkeeping: every event item read for the lancto
 * yields one debit/credit pair, which is written to the razão for both accounts and then to the
 * diário, all on the caller's connection.
 */
public class Contabilizacao2014 {

	/**
	 * Throws when the bank account is missing, when a pair resolves to account id 0, or when no
	 * event item matches; the caller's transaction is left for the caller to roll back.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws java.lang.Exception{	

		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;

		int mes = 0;
		// A lancto dated 1 January of its own exercício keeps mes at 0, so the razão postings fall
		// in month 0 and not month 1. For exercício 2014, only "01/01/2014" does this.
		if (!lancto.data.equals("01/01/"+ lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		

		try{							

			stmt = transacao.createStatement();

			// An id_conta of -1 means there is no bank account; id_regplano_conta then stays 0,
			// and any R or P branch below that uses it ends in the "débito/crédito não encontrado"
			// exception.
			if(lancto.id_conta != -1){

				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO " +
				"\nWHERE ID_CONTA = "+ lancto.id_conta + 
				"\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
				"\nAND ID_EXERCICIO = "+ lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()){
					id_regplano_conta = qry.getInt(1);
				}else{
					throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento + 
							" Lançamento n.º " + lancto.id_lancto +
							" Ficha No."+ lancto.id_conta);
				}			

			}




			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano+"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);

			
			
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			
			// The amount is kept as an absolute value; the sign of lancto.valor decides only the
			// debit/credit direction below. For example, -150.00 is posted as 150.00 with the
			// accounts swapped.
			double vl_lancto = lancto.valor;
			
			int i = 0;
			
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			
			int id_conta_anterior = lancto.id_conta_origem;
			

			while(qry.next()){

				// valor is reset on every row, because the retention deductions below change it
				// for the current pair only.
				valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);
				int id_evento = qry.getInt(3);

				int id_conta = 0;
				// Only tipo_evento codes starting with R, P or L get a counterpart account; any
				// other code leaves id_conta at 0. Codes need at least three characters, because
				// charAt(2) is read below.
				if (lancto.tipo_evento.charAt(0) == 'R'){				
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if(lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if (lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}

				
				

				// concomitante runs once, before the first pair is posted, and only when the query
				// returns at least one row.
				if (i == 0)
					concomitante(transacao, lancto, remover);

				// An item with both account ids 0 takes both sides from the lancto:
				// aplicacao_liquidacao against the bank/plan account. For P events, the retention
				// is taken out first.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0){

					
					if(lancto.vl_retencao!=0.0){
					}
					
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}
					
					// If the retention is equal to or larger than the amount, valor is no longer
					// positive and the direction is reversed. For example, valor 100 and retention
					// 100 give valor 0, and the else branch is taken.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0){
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}else{
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;		
					}			
				}else if(qry.getInt(1) == 0){
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? id_conta : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : id_conta;					
				}else if(qry.getInt(2) == 0){

					// For REO, a negative amount, or a revenue code starting with "9" with a
					// positive amount, uses a reversed comparison (<= 0). This flips the usual
					// orientation of the pair.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);	 
					}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor > 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);						
					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? id_conta : qry.getInt(1);						
					}

					// For P events the retention comes off the amount in this branch as well, but
					// only for a non-'A' event with a non-negative amount.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}	

				}else if (lancto.tipo_evento.equals("REO") && lancto.valor <=0){
					id_debito = 		lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(1) : qry.getInt(2) ;
					id_credito = 	lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(2) : qry.getInt(1);	 

				}else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor >0){
					id_debito = 		qry.getInt(2);
					id_credito = 	qry.getInt(1);


				}else if(lancto.tipo_evento.equals("ABE")){

					// For ABE from 2011 onward, the pair is rebuilt from plan codes, depending on
					// the item's accounts and the historico. Exercícios before 2011 fall back to
					// the plain item orientation.
					if(lancto.id_exercicio >= 2011){

						String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
						String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

						// A ficha from the immediately preceding exercício picks the "...7..."
						// debit accounts; older fichas keep the "...2..." ones.
						int exercicio_anterior = lancto.id_exercicio - 1;


						if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")){

							int conta_credora = qry.getInt(2);

							// conta de origem 212160203 troca o par de contas do lançamento
							if(id_conta_anterior == 212160203){

								if(lancto.id_exercicio_ficha == exercicio_anterior){
									id_debito = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
								}else{
									id_debito = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
								}

								id_credito = Funcao.getIdPlanoConta(transacao, "631300000",lancto.id_exercicio);

							}else if(lancto.id_exercicio_ficha == exercicio_anterior){

								int conta_devedora = Funcao.getIdPlanoConta(transacao,
										conta_plano.equals("531200000") ? "531700000" : "532700000",
										lancto.id_exercicio);

								id_debito = conta_devedora;
								id_credito = conta_credora;

							}else{

								int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);

								id_debito = conta_devedora;
								id_credito = conta_credora;

							}




						}else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")){


							int conta_devedora = qry.getInt(1);
							int conta_credora = qry.getInt(2);

							if(id_conta_anterior == 212160203){

								if(lancto.id_exercicio_ficha == exercicio_anterior){
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
								}else{
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
								}

								conta_credora = Funcao.getIdPlanoConta(transacao, "631300000",lancto.id_exercicio);

							}


							id_debito = conta_devedora;
							id_credito = conta_credora;


						}else if(!conta_plano.equals("531200000") && conta_plano2.equals("632100000")){

							int conta_devedora = 0;
							int conta_credora = 0;


							if(lancto.id_exercicio_ficha == exercicio_anterior){
								conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000",lancto.id_exercicio);
							}else{
								conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000",lancto.id_exercicio);
							}

							conta_credora = Funcao.getIdPlanoConta(transacao, "632100000",lancto.id_exercicio);

							id_debito = conta_devedora;
							id_credito = conta_credora;


						}else if(conta_plano2.equals("631100000")){

							int conta_devedora = 0;
							int conta_credora = 0;



							if(lancto.id_exercicio_ficha == exercicio_anterior){
								conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000",lancto.id_exercicio);
							}else{
								conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000",lancto.id_exercicio);
							}

							conta_credora = Funcao.getIdPlanoConta(transacao, "631100000",lancto.id_exercicio);


							id_debito = conta_devedora;
							id_credito = conta_credora;

						}else{
							id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
							id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);
						}


					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
					}

				}else{
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
				}

				

				// An id of 0 means no account was resolved for this side, so the pair cannot be
				// posted.
				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito + ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				
				
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				// The recurso/aplicação codes have their first character replaced by "0" unless
				// one side is an 892110000/892210000 account; those accounts get the values as
				// they were before the loop. The change persists on the lancto for the following
				// rows; ABE is never rewritten.
				if ((!conta_debito.equals("892110000") && !conta_credito.equals("892110000") && !conta_debito.equals("892210000") && !conta_credito.equals("892210000"))
						|| (lancto.id_recurso == null) 
						|| (lancto.id_recurso.equals("")) ) { 

					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
						// This assumes id_aplicacao is non-null and non-empty whenever id_recurso
						// is.
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}else{
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}
				
				
				

				try{

					// The debit and credit go to the razão first and then to the diário. A failure
					// logs the event id and rethrows, so the rows already written in this loop
					// stay in the transaction.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

					i++;
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

			} 
			
			

			// No event item matched, so nothing was posted; this is reported as an error and not
			// skipped silently.
			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));			
					

		}finally{

			// Closing the statement also closes the ResultSets opened on it.
			if (stmt != null){
				stmt.close();
			}
		}

	}
	
	
	
	/**
	 * This is the same posting flow as escrituracao, but without the ABE-specific account
	 * remapping: every row with both accounts set that is not a REO case uses the plain item
	 * orientation.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws java.lang.Exception{	

		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;

		int mes = 0;
		// A 1 January date keeps mes at 0, the same as in escrituracao.
		if (!lancto.data.equals("01/01/"+ lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		

		try{							

			stmt = transacao.createStatement();

			if(lancto.id_conta != -1){

				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO " +
				"\nWHERE ID_CONTA = "+ lancto.id_conta + 
				"\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
				"\nAND ID_EXERCICIO = "+ lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()){
					id_regplano_conta = qry.getInt(1);
				}else{
					throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento + 
							" Lançamento n.º " + lancto.id_lancto +
							" Ficha No."+ lancto.id_conta);
				}			

			}


			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano+"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);

			
			
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			
			double vl_lancto = lancto.valor;
			
			int i = 0;
			
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			
			int id_conta_anterior = lancto.id_conta_origem;
			

			while(qry.next()){

				valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);
				int id_evento = qry.getInt(3);

				int id_conta = 0;
				if (lancto.tipo_evento.charAt(0) == 'R'){				
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if(lancto.tipo_evento.charAt(0) == 'P'){
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) lancto.id_receita = "0";
				}else if (lancto.tipo_evento.charAt(0) == 'L'){
					id_conta = lancto.aplicacao_liquidacao;
				}

				
				

				if (i == 0)
					concomitante(transacao, lancto, remover);

				if (qry.getInt(1) == 0 && qry.getInt(2) == 0){

					
					// A P event retention is subtracted before the direction test, so a retention
					// of at least the full amount reverses the pair.
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
						valor -= lancto.vl_retencao;
					}
					
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0){
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					}else{
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;		
					}			
				}else if(qry.getInt(1) == 0){
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? id_conta : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : id_conta;					
				}else if(qry.getInt(2) == 0){

					// REO uses the reversed (<= 0) orientation for a negative amount, or for a "9"
					// revenue code with a positive amount.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);	 
					}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor > 0){
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor <= 0? id_conta : qry.getInt(1);						
					}else{
						id_debito = 		lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? qry.getInt(1) : id_conta;
						id_credito = 	lancto.tipo_evento.charAt(2) != 'A'  && lancto.valor >= 0? id_conta : qry.getInt(1);						
					}

					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
						valor -= lancto.vl_retencao;
					}	

				}else if (lancto.tipo_evento.equals("REO") && lancto.valor <=0){
					id_debito = 		lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(1) : qry.getInt(2) ;
					id_credito = 	lancto.id_receita_contabilizar.substring(0,1).equals("9") ? qry.getInt(2) : qry.getInt(1);	 

				}else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor >0){
					id_debito = 		qry.getInt(2);
					id_credito = 	qry.getInt(1);


				}else{
					id_debito = 		lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = 	lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2) : qry.getInt(1);		
				}

				

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito + ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
								
				
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				// The first character of recurso/aplicação is rewritten except for the
				// 892110000/892210000 accounts, which restore the values from before the loop.
				if ((!conta_debito.equals("892110000") && !conta_credito.equals("892110000") && !conta_debito.equals("892210000") && !conta_credito.equals("892210000"))
						|| (lancto.id_recurso == null) 
						|| (lancto.id_recurso.equals("")) ) { 

					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")){
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}else{
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}
								
				
				

				try{

					// If any posting fails, the event id is printed and the exception is rethrown,
					// so the caller decides whether to roll back the pairs already written.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

					i++;
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

			} 
			
			

			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));			
					

		}finally{

			if (stmt != null){
				stmt.close();
			}
		}

	}	

	}
