package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2020 {
	
	/**
	 * Posts an ABE entry. For each event item of the entry's plan and event, it picks a debit and
	 * a credit account, updates both ledger balances and writes one journal line. It throws if the
	 * bank account has no plan for the year, if a side resolves to 0, or if no item exists.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;
		int mes = 0;
		
		// On the first day of the fiscal year the month stays 0, so the ledger balance goes to the
		// opening month rather than to January.
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio))   
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
			mes = lancto.mes;
		
		try{
			stmt = transacao.createStatement();
			//VERIFICO SE EXISTE O PLANO DA CONTA DO LANCTO.
			if(lancto.id_conta != -1){
				String sql = 
					"SELECT cp.id_regplano \n" +
					"FROM CONTABIL_CONTA C\n" +
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n" +
					"WHERE C.ID_CONTA = "+lancto.id_conta+"\n" +
					"AND C.ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);

				ResultSet qry = stmt.executeQuery(sql);
				// The bank account must have a plan row for this fiscal year. Otherwise the whole
				// entry is rejected.
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe." +
							" Tipo evento: "+lancto.tipo_evento+
							" Lançamento n.º "+lancto.id_lancto+
							" Ficha No."+lancto.id_conta);
				}else{
					id_regplano_conta = qry.getInt(1);
				}
			}

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano + "\n";
			sql += "AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			
			int i = 0; 
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			
			while(qry.next()){
				
				// Amounts are always posted as positive values. The sign only decides which side
				// is debit and which is credit.
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				
				//verifica como esta it.tipo - ret/pag, rec
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P' ){
					id_conta = id_regplano_conta;
					if (lancto.id_receita == null)
						lancto.id_receita = "0";
				} else if(lancto.tipo_evento.charAt(0) == 'L'){					
					id_conta = lancto.aplicacao_liquidacao;
				}

				// Runs once per entry, before the first item is posted, whatever the number of
				// items.
				if(i==0) {
					concomitante(transacao, lancto, remover);
				}

				// An item with both sides 0 is posted between the settlement account and the
				// entry's own account. A P entry first has its withholding taken off the amount.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if (lancto.vl_retencao != 0.0);
					
					if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
						valor = valor - lancto.vl_retencao;
					}					
					
					// A third character of 'A' marks a reversal. A reversal, a negative entry or
					// an amount that reaches zero after withholding swaps debit and credit.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) 
					{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					} else {
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					}
				} else if (qry.getInt(1) == 0) { 
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
						id_debito = id_conta;
						id_credito = qry.getInt(2);
					} else {
						id_debito = qry.getInt(2);
						id_credito = id_conta;
					}
				} else if (qry.getInt(2) == 0) { 
					if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}						
					} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,  1).equals("9") && lancto.valor > 0) {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}					
					} else {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}
					}
					// Withholding reduces the posted amount only for a non-reversal P entry with a
					// non-negative amount.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0) {
						valor -= lancto.vl_retencao;
					}
				} else {
					if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
						// Assumes id_receita_contabilizar is not null and not empty whenever a REO
						// entry reaches this branch.
						id_debito =  lancto.id_receita_contabilizar.substring(0,  1).equals("9") ? qry.getInt(1) : qry.getInt(2);
						id_credito =  lancto.id_receita_contabilizar.substring(0,  1).equals("9") ? qry.getInt(2) : qry.getInt(1);
					} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,  1).equals("9") && lancto.valor > 0) {
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);					
					} else {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(1): qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2): qry.getInt(1);
					}
				}

				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
				
				//Se a conta de débito ou crédito forem da natureza do controle, considero o recurso/aplicação original
				if ( (conta_debito.equals("892110000")|| conta_credito.equals("892110000") 
						|| conta_debito.equals("892210000")|| conta_credito.equals("892210000"))
							&& !(lancto.id_recurso == null || lancto.id_recurso.equals("")) ) {
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;	
				} else {
					// Outside the control accounts, the first digit of both resource and
					// application becomes 0. This changes the caller's lancto as well, and later
					// journal lines see the changed codes.
					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {  //Se não for ABE troca o primeiro dígito do recurso/aplicação por 0
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}					
				}

				// Debit and credit are posted with the same amount, so every item stays balanced.
				// The event id is printed before rethrowing, so the failing item can be traced.
				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto,mes);
					else
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto);
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
				i++;
			} //FIM DO WHILE	

			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "+
															retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

		} finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}	
	
	
	/**
	 * Posts a convenant entry using every item of the event for the year, with no filter by plan.
	 * Both sides always come from the item and are swapped for reversals or negative amounts.
	 */
	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;
		
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{
			stmt = transacao.createStatement();

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+"\n" +
				"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0; 
			
			while(qry.next()){
				
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);

				if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																				". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																				". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto);

				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

				
				
				i++;
			}//FIM DO WHILE
			
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "+lancto.id_convenio);
			}

		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}

	/**
	 * Same rules as escrituracaoCON. The error message also names the event when no item is found.
	 */
	public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{ 
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;		
		
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{
			stmt = transacao.createStatement();

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+"\n" +
				"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0; 
			
			while(qry.next()){
				
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);

				if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																			  ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																			  ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

				i++;
			}//FIM DO WHILE
			
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: "+lancto.id_convenio);
			}

		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}	
	
	
	/**
	 * Builds a short description of the commitment for error messages. It returns an empty string
	 * when the type is not listed, when no row is found or when the query fails.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
		String out = "";
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			// Budget and remainder types show the sub-element. Extra-budget types show the extra
			// record and the plan account.
			if(!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA") && !tipo.equals("PGO") && !tipo.equals("POA") && 
					!tipo.equals("EMR") && !tipo.equals("PGR") && !tipo.equals("LRP") && !tipo.equals("LRA")){
				if(tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")){
					String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +
											 "FROM CONTABIL_EMPENHO E\n" +
											 "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
											 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
											 "WHERE ID_REGEMPENHO = "+id_regempenho;

					ResultSet qry = stmt.executeQuery(sql);

					if(qry.next()) {
						out = "EMPENHO No.: "+qry.getString("ID_EMPENHO")+" FICHA: "+qry.getString("ID_EXTRA")+" CONTA : "+qry.getString("ID_PLANO");
					}
				}
			} else {
				String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
										 "FROM CONTABIL_EMPENHO E\n" +
										 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
										 "WHERE ID_REGEMPENHO = "+id_regempenho;

				ResultSet qry = stmt.executeQuery(sql);

				if(qry.next()) {
					out = "EMPENHO No.: "+qry.getString("ID_EMPENHO")+" SUB-ELEMENTO: "+qry.getString("ID_DESPESA");
				}
			}

		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
	    	stmt.close();
			}
		}

		return out;
	}

	/**
	 * Returns {record, fiscal year}, or {0, 0} when the commitment is not found or the query
	 * fails.
	 */
	public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
		int[] out = new int[2];
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" +
									 "FROM CONTABIL_EMPENHO E\n" +
									 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
									 "WHERE ID_REGEMPENHO = "+id_regempenho;

			ResultSet qry = stmt.executeQuery(sql);

			if(qry.next()) {
				out[0] = qry.getInt("ID_FICHA");
				out[1] = qry.getInt("ID_EXERCICIO");
			}

		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
	    	stmt.close();
			}
		}

		return out;
	}

	/**
	 * When the entry's application differs from the account's, the control account is posted
	 * twice: once with the entry's codes and once with the account's codes.
	 */
	public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
		if (!id_aplicacao_conta.equals("") && lancto.id_conta != -1) {
			// lanctoAux is the same object as lancto, so the new codes remain on the caller's
			// entry after this returns.
			LanctoEscriturar lanctoAux = lancto; 
			if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) { 
				//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
				processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor,lancto.data,lancto);

				lanctoAux.id_aplicacao = id_aplicacao_conta;
				// The resource keeps the first two characters of the application and pads to nine
				// with zeros, for example "150000000" becomes "150000000". The application must
				// have at least two characters.
				lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
				
				//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
				processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
				processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
				processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor,lanctoAux.data,lanctoAux);
			}
		}		
	}	
	
	/**
	 * Same as concomitanteDomicilio, but compares against the destination account's resource. A
	 * destination with no plan row for the year posts nothing.
	 */
	public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
		LanctoEscriturar lanctoAux = lancto;
		String id_aplicacao_conta_destino = "";

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql =
					"select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
					"from CONTABIL_CONTA c \n" +
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n" +
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n" +
					"where c.ID_CONTA = "+lancto.id_conta_destino +" and c.ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
			ResultSet qry = stmt.executeQuery(sql);

			if (qry.next()){
				id_aplicacao_conta_destino = qry.getString(3);
				if (!id_aplicacao_conta.equals("") && !id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
					//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
					processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
					processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor,lancto.data,lancto);

					lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
					// The resource prefix comes from the origin application, while the application
					// is set to the destination's value.
					lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

					//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
					processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
					processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
					processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor,lanctoAux.data,lanctoAux);
				}
			}
		} catch(SQLException ex) {
			ex.printStackTrace();
		}		
	}
}
