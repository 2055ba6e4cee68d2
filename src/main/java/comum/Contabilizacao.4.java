package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao {
	
	/**
	 * Dados de um lançamento a escriturar.
	 */
	public static class LanctoEscriturar 
	{
		public String id_contrato;
		public int id_ficha_variacao;
		public String id_orgao_conta;
		
		public String data;
		public String id_orgao;
		public int mes;
		public int id_exercicio;
		public int id_conta = -1;
		public String historico;
		public String historico_banco;
		public String tipo_evento;
		public String evento;
		public int id_lancto;
		public int id_ficha;
		public double valor;
		public String nguia;
		public int id_regplano;
		public String reforco = "N";
		public String adiantamento = "N";
		public String consorcio = "N";
		public String convenio = "N";
		public String incorporar = "N";
		public int aplicacao_liquidacao;
		public int id_credito;
		public int id_ocorrencia;
		public int id_conta_destino;
		public int id_conta_origem;
		public int id_plano_destino;
		public int id_plano_origem;
		public String id_destino;
		public String id_origem;
		public double vl_retencao;
		public String documento;
		public int id_regempenho;
		public String id_recurso;
		public int id_fornecedor;
		public String id_aplicacao;
		public int id_detalhe;
		public String dt_liquidacao;
		public String id_receita;
		public String id_despesa;
		public int id_exercicio_ficha;
		public String previsao_especie;
		public String id_receita_contabilizar;
		public String id_rubrica;
		public String id_convenio;
		public int id_credito_id;
		public Date dt_previsao;
		public boolean vinculoConvenio;
		public boolean material;
		public String tag;
	}
	
	/**
	 * Realiza a escrituração contábil numa transação nova.
	 */
	public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception 
	{
	    Connection trans = acesso.novaTransacao();
	
	    try {
	        escrituracao(trans, lancto, remover);
	    } finally {
			// Commit runs even when escrituracao throws, so rows written before the failure are
			// kept; commit and close errors are only printed, and the original exception still
			// propagates.
			try { trans.commit(); } catch ( SQLException ex ) { ex.printStackTrace(); }
			try { trans.close(); } catch ( SQLException ex ) { ex.printStackTrace(); }	        
	    }
	
	}
	
	/**
	 * Realiza a escrituração contábil.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception 
	{
		Statement stmt = null;
		int id_debito=0, id_credito=0, id_regplano_conta=0;
	    int mes = 0;

		// The month stays 0 when the date is exactly 1 January of the exercise, so opening entries
		// post to month 0 rather than month 1.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		try 
		{
			stmt = transacao.createStatement();
			
			// id_conta -1 means no bank account; id_regplano_conta then stays 0, and 'R' or 'P'
			// events fail on the zero-account check unless the item supplies both sides.
			if (lancto.id_conta != -1) {
				// Busca o plano de contas da conta bancária
				String sql = 
				"SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
				"WHERE ID_CONTA = " + lancto.id_conta + "\n" +
				"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
				"AND ID_EXERCICIO = " + lancto.id_exercicio;				
			    ResultSet qry = stmt.executeQuery(sql);

			    if (!qry.next()) 
			    	throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}
		
			// Busca os itens do evento contábil
			String sql = 
			"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
			"FROM CONTABIL_EVENTO E \n" + 
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
			"and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
			"and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
	
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;		
		    while (qry.next()) 
			{
				// The posted amount is always the absolute value of lancto.valor; direction is
				// carried by swapping debit and credit, never by the sign.
				valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto*-1);
				
	            int id_evento = qry.getInt(3);
				int id_conta = 0;
			    
			    // charAt(0) and charAt(2) assume tipo_evento has at least three characters.
			    if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P'){
			    	id_conta = id_regplano_conta;
			    	if (lancto.id_receita ==null)lancto.id_receita = "0";
			    }else if (lancto.tipo_evento.charAt(0)=='L') {
			    	id_conta = lancto.aplicacao_liquidacao;
			    }
			    
				// Runs only once, before the first item is posted; i grows only after a successful
				// razao and diario write.
				if (i==0) concomitante(transacao, lancto, remover);
			    
				// Debit and credit columns of an event item equal to 0 mean "use the bank or
				// liquidation account of the entry"; both 0 means the pair is built from
				// aplicacao_liquidacao and id_conta, with the retention posted first.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if (lancto.vl_retencao > 0) escriturarRetencao(transacao, lancto, lancto.aplicacao_liquidacao, mes);
					// For 'P' events the retained amount is taken off the main posting so debit
					// and credit together still total lancto.valor; e.g. 1000 with 150 retained
					// posts 850 here and 150 as "RET".
					if(lancto.tipo_evento.charAt(0)=='P'&& lancto.vl_retencao > 0) valor = valor - lancto.vl_retencao;
				    // A third letter 'A' in tipo_evento, a negative value or a non-positive
				    // remaining value reverses the direction, so debit and credit swap.
				    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) { id_debito=lancto.aplicacao_liquidacao; id_credito=id_conta; } else { id_debito=id_conta; id_credito=lancto.aplicacao_liquidacao; }
				} else if (qry.getInt(1) == 0) { 
					id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2) );
					id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta);
				} else if (qry.getInt(2) == 0) {
					if (lancto.tipo_evento.equals("REO") && lancto.valor < 0){
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1));
			    	} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1));
			    	} else {
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1));
			    	}
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0)=='P' && lancto.valor >= 0 ) { 
						escriturarRetencao(transacao, lancto, qry.getInt(1), mes); 
						valor = valor - lancto.vl_retencao;
					}
				} else {
					if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
			    		id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(1) : qry.getInt(2) );
			    		id_credito= (lancto.id_receita_contabilizar.substring(0, 1).equals("9")? qry.getInt(2) : qry.getInt(1));
			    	} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
			    		id_debito = qry.getInt(2);
			    		id_credito= qry.getInt(1);
			    	} else if (lancto.tipo_evento.equals("ABE")){
			    		// From 2011 on, "ABE" entries with historico "RESTOS" whose debit is
			    		// 195110000 or 195120000 credit the 2951x0x00 accounts instead of the
			    		// event item's credit.
			    		if(lancto.id_exercicio >= 2011){
			    			
			    			String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
							if (conta_plano.equals("195110000") && lancto.historico.equals("RESTOS")){
								int exercicio_anterior = lancto.id_exercicio-1;
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295110100", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else if(lancto.documento.equals("212160203")){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295120200", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else{
						    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
						    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
								}
							} else if (conta_plano.equals("195120000") && lancto.historico.equals("RESTOS")){
								int exercicio_anterior = lancto.id_exercicio-1;
								if(lancto.id_exercicio_ficha == exercicio_anterior){
									int conta_credora = Funcao.getIdPlanoConta(transacao, "295120100", lancto.id_exercicio);
									id_debito = qry.getInt(1);
									id_credito = conta_credora;
								}else{
						    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
						    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
								}
							} else if (lancto.tipo_evento.equals("ABE")) {
								if (vl_lancto < 0) {
									id_debito = qry.getInt(2);
									id_credito = qry.getInt(1);
								} else {
									id_debito = qry.getInt(1);
									id_credito = qry.getInt(2);
								}
							} else {
					    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
					    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
							}
			    		}else{
				    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
				    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
			    		}
			    	} else {
			    		id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2) );
			    		id_credito= (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
			    	}
				}
				// A zero account here means the event item and the entry left no account for this
				// side, and the whole escrituracao aborts.
				if (id_debito == 0 ) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0 ) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho,lancto.tipo_evento));
	
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

				if ( (conta_debito.equals("193290100") || conta_credito.equals("193290100") || conta_debito.equals("193290200") || conta_credito.equals("193290200") ) && (lancto.id_recurso != null && !lancto.id_recurso.equals("") ) ) {
					//Mantem o ID_recurso/ID_aplicacao original
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				}else if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
			    	// The first character of id_recurso and id_aplicacao is replaced with '0' on
			    	// the lancto object itself, so later loop iterations, concomitante and the
			    	// caller see the changed codes; only the 193290100 and 193290200 accounts
			    	// restore the values saved before the loop.
			    	lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
			    	lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);	
					i++;
				}
				catch (RuntimeException e) {
					// The event id is printed to identify the failing item, and the exception is
					// rethrown unchanged.
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}
					
			// An event with no items is an error, so every entry must match at least one
			// CONTABIL_EVENTO_ITEM for its exercise, regplano and evento.
			if(i==0) throw new RuntimeException("Não foi encontrado evento para o Laçamento " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
	
		} finally {
	
			if (stmt != null) stmt.close();
			
		}
	}
	
	/**
	 * Builds a description of the empenho for error messages; it returns an empty string for other
	 * event types, a missing row or an SQLException.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception 
	{
		String out = "";
		
		Statement stmt = null;
		
		try 
		{
			stmt = transacao.createStatement();
		    
			if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA")) 
			{
		    	String sql = 
		    		"SELECT E.ID_EMPENHO, D.ID_DESPESA\n" + 
		    		"FROM CONTABIL_EMPENHO E\n" + 			
		    		"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + 			
		    		"WHERE ID_REGEMPENHO = " + id_regempenho;
		    	
			    ResultSet qry = stmt.executeQuery(sql);
			    
			    if (qry.next()) 
			    	out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
			    
			} 
			else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA"))
		    {
		    	String sql = 
		    		"SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +  
		    		"FROM CONTABIL_EMPENHO E\n" +
		    		"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" + 
		    		"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" + 
		    		"WHERE ID_REGEMPENHO = " + id_regempenho;

			    ResultSet qry = stmt.executeQuery(sql);
			    
			    if (qry.next())
			    	out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA") + " CONTA : " + qry.getString("ID_PLANO");
		    }
		    
		} catch ( SQLException ex ) {
			
			ex.printStackTrace();
			
		} finally {
			
			if(stmt != null) stmt.close();
			
		}
	
		return out;
		
	}
	
	/**
	 * Escritura o valor retido do lançamento.
	 */
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int id_debito, int mes) throws Exception 
	{
	    
		int id_credito = 0;

		// With a positive retention and no 'A' as third letter, the given account is debited and
		// 111110000 credited; otherwise the two swap.
		if (lancto.tipo_evento.charAt(2) != 'A' ) { 
			if (lancto.vl_retencao > 0){ 
				id_credito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
			} else { 				
				id_credito = id_debito; 
				id_debito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
			} 
		} else { 
			id_credito = id_debito; 
			id_debito = Funcao.getIdPlanoConta(transacao, "111110000", lancto.id_exercicio); 
		}

	    String id_apl = lancto.id_aplicacao;
	    String id_rec = lancto.id_recurso;
	    // The first two characters of id_aplicacao choose a fixed resource pair: "04" and "94"
	    // keep their group, and any other code maps to the "01" or "91" pair depending on whether
	    // it starts with '0'.
	    if (lancto.id_exercicio >= 2012 ) {
	    	if (lancto.id_aplicacao != null){
	    		if (lancto.id_aplicacao.substring(0,1).equals("0")) {
	    			if (lancto.id_aplicacao.substring(0,2).equals("04")) {
		    			lancto.id_aplicacao = "041100000";
		    			lancto.id_recurso = "040000000";
	    			} else {
		    			lancto.id_aplicacao = "011100000";
		    			lancto.id_recurso = "010000000";
	    			}
	    		} else {
	    			if (lancto.id_aplicacao.substring(0,2).equals("94")) {
		    			lancto.id_aplicacao = "941100000";
		    			lancto.id_recurso = "940000000";
	    			} else {
		    			lancto.id_aplicacao = "911100000";
		    			lancto.id_recurso = "910000000";
	    			}
	    		}
	    	} else {
    			// This branch runs only when id_aplicacao is null, so substring throws here.
    			if (lancto.id_aplicacao.substring(0,2).equals("04")) {
	    			lancto.id_aplicacao = "041100000";
	    			lancto.id_recurso = "040000000";
    			} else {
	    			lancto.id_aplicacao = "011100000";
	    			lancto.id_recurso = "010000000";
    			}
	    	}
	    }

		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
		processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
	    // Restoring the saved codes keeps the replacement from affecting the main posting that
	    // follows in escrituracao.
	    lancto.id_aplicacao = id_apl;
	    lancto.id_recurso = id_rec;

	}

}
