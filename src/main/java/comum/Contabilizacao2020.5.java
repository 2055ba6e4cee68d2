package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Classe responsavel por criar lancamentos na tabela DIARIO e consequentemente atualizar a tabela RAZAO
 *
 */
public class Contabilizacao2020 {

    /**
     * Processa escrituracao contabil a partir dos lancamentos...
     */
    public static void escrituracao(Connection transacao, LanctoEscriturar lancto,
									 boolean remover) throws Exception {
		Statement stmt = null;
		int id_debito, id_credito, id_regplano_conta, mes;
		id_debito = id_credito = id_regplano_conta = mes = 0;
		// Month 0 is kept for entries dated 1 January of the exercise year, so they post as
		// opening balances instead of January movements. Any other date must parse as a Brazilian
		// dd/MM/yyyy string.
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		try{
			stmt = transacao.createStatement();
			// An id_conta of -1 means there is no bank account. id_regplano_conta then stays 0,
			// and the 'R'/'P' branches post against account 0.
			if(lancto.id_conta != -1){
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = "+lancto.id_conta +
					"\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao) + "\nAND ID_EXERCICIO = "+lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next() == false)
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
					                           " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}
          String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"+
			 "FROM CONTABIL_EVENTO E \n"+
			 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
			 "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_REGPLANO = "+lancto.id_regplano +"\n"+
			 "AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				double vl_lancto = lancto.valor;
				int i = 0;
				String id_rec = lancto.id_recurso;
				String id_apl = lancto.id_aplicacao;
				int id_conta_anterior = lancto.id_conta_origem;
				while (qry.next()) {
					// The amount is always posted as a positive number. A negative lancto.valor is
					// expressed by swapping the debit and credit sides below, not by a negative
					// value. For example, -150.0 posts 150.0.
					valor = lancto.valor>=0?vl_lancto:vl_lancto*-1;
					int id_evento = qry.getInt(3);
					int id_conta = 0;
					if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P')	{
						id_conta = id_regplano_conta;
						if(lancto.id_receita == null)
							lancto.id_receita = "0";
					}
					else if(lancto.tipo_evento.charAt(0)=='L')
						id_conta = lancto.aplicacao_liquidacao;
					// concomitante runs once, before the first event item is posted. i counts only
					// the items that were posted successfully.
					if(i==0)
						concomitante(transacao, lancto, remover);
					// When an event item has neither side set, both sides come from the entry
					// itself: aplicacao_liquidacao and the account chosen above.
					if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
						if(lancto.vl_retencao != 0){
						}
						if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0)
							valor -= lancto.vl_retencao;
						// This test recurs throughout the method. A third character of 'A' in
						// tipo_evento, or a negative valor, reverses the normal debit/credit
						// direction. tipo_evento must therefore have at least three characters.
						if (lancto.tipo_evento.charAt(2) != 'A'
						    && lancto.valor >= 0 && valor > 0) {
							id_debito = lancto.aplicacao_liquidacao;
							id_credito = id_conta;
						}
						else {
							id_debito = id_conta;
							id_credito = lancto.aplicacao_liquidacao;
						}
					}else if(qry.getInt(1) == 0){
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?  qry.getInt(2) : id_conta;
					}else if(qry.getInt(2) == 0){
						if(lancto.tipo_evento.equals("REO") && lancto.valor<0){
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor <= 0) {
									id_debito = qry.getInt(1);
									id_credito = id_conta;
								} else {
									id_debito = id_conta;
									id_credito = qry.getInt(1);
								}
						}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor>0){
							if (lancto.tipo_evento.charAt(2) != 'A'
							    && lancto.valor <= 0) {
								id_debito = qry.getInt(1);
								id_credito = id_conta;
							} else {
								id_debito = id_conta;
								id_credito = qry.getInt(1);
							}
						}else{
							if (lancto.tipo_evento.charAt(2) != 'A'
							    && lancto.valor >= 0) {
								id_debito = qry.getInt(1);
								id_credito = id_conta;
							} else {
								id_debito = id_conta;
								id_credito = qry.getInt(1);
							}
						}
						// For 'P' events in the normal direction, the retention is subtracted from
						// the posted amount. For example, 1000.0 with 100.0 retained posts 900.0.
						if (lancto.tipo_evento.charAt(2) != 'A'
						    && lancto.tipo_evento.charAt(0) == 'P'
						    && lancto.valor >= 0) {
							valor -= lancto.vl_retencao;
						}
					}
					else{
						if(lancto.tipo_evento.equals("REO") && lancto.valor<=0){
							// For REO with zero or negative valor, revenues whose code starts with
							// "9" keep the configured direction. All other revenues are swapped.
							// id_receita_contabilizar must not be null or empty.
							id_debito = lancto.id_receita_contabilizar.substring(0,1).equals("9")?qry.getInt(1):qry.getInt(2);
							id_credito = lancto.id_receita_contabilizar.substring(0,1).equals("9")?qry.getInt(2):qry.getInt(1);
						}else{
							if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor>0){
								id_debito = qry.getInt(2);
								id_credito = qry.getInt(1);
							}else if(lancto.tipo_evento.equals("ABE")) {
								// From 2011 on, ABE items are remapped by plan code. A ficha from
								// the year just before the exercise selects the x700000 accounts.
								// Any older ficha keeps or uses the x200000 ones.
								if( lancto.id_exercicio >= 2011) {
									String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
									String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
									int exercicio_anterior = lancto.id_exercicio - 1;
									if( (conta_plano.equals("531200000") || conta_plano.equals("532200000"))
											&& lancto.historico.equals("RESTOS")) {
										int var_id_credito = qry.getInt(2);
										// Entries whose source account is 212160203 always credit
										// 631300000, whatever the configured credit is.
										if( id_conta_anterior == 212160203 ) {
											if( lancto.id_exercicio_ficha == exercicio_anterior )
												id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
											else
												id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
											id_credito = Funcao.getIdPlanoConta( transacao, "631300000", lancto.id_exercicio);
										}
										else if( lancto.id_exercicio_ficha == exercicio_anterior ) {
											int var_id_debito = Funcao.getIdPlanoConta( transacao,
													conta_plano.equals("531200000") ? "531700000" : "532700000",
													lancto.id_exercicio);
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
										else {
											int var_id_debito = Funcao.getIdPlanoConta( transacao, conta_plano, lancto.id_exercicio);
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
									}
									else{
										if( conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
											int var_id_debito = qry.getInt(1);
											int var_id_credito = qry.getInt(2);
											if( id_conta_anterior == 212160203 ) {
												if( lancto.id_exercicio_ficha == exercicio_anterior )
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
												var_id_credito = Funcao.getIdPlanoConta( transacao, "631300000", lancto.id_exercicio);
											}
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
										else{
											if( conta_plano2.equals("632100000") && !conta_plano.equals("531200000") ) {
												int var_id_debito;
												if( lancto.id_exercicio_ficha == exercicio_anterior)
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532200000", lancto.id_exercicio);
												int var_id_credito = Funcao.getIdPlanoConta( transacao, "632100000", lancto.id_exercicio);
												id_debito = var_id_debito;
												id_credito = var_id_credito;
											}
											else if( conta_plano2.equals("631100000") ) {
												int var_id_debito;
												if( lancto.id_exercicio_ficha == exercicio_anterior)
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
												int var_id_credito = Funcao.getIdPlanoConta( transacao, "631100000", lancto.id_exercicio);
												id_debito = var_id_debito;
												id_credito = var_id_credito;
											}
											else {
												if (lancto.tipo_evento.charAt(2) != 'A'
												    && lancto.valor >= 0) 	id_debito = qry.getInt(1);
												else id_debito = qry.getInt(2);
												if (lancto.tipo_evento.charAt(2) != 'A'
												    && lancto.valor >= 0) 	id_credito = qry.getInt(2);
												else id_credito = qry.getInt(1);
											}
										}
									}
								}
								else{
									if (lancto.tipo_evento.charAt(2) != 'A'
									    && lancto.valor >= 0) {
										id_debito = qry.getInt(1);
									} else {
										id_debito = qry.getInt(2);
									}
									if (lancto.tipo_evento.charAt(2) != 'A'
									    && lancto.valor >= 0) {
										id_credito = qry.getInt(2);
									} else {
										id_credito = qry.getInt(1);
									}
								}
							}
							else{
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor >= 0) {
									id_debito = qry.getInt(1);
								} else {
									id_debito = qry.getInt(2);
								}
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor >= 0) {
									id_credito = qry.getInt(2);
								} else {
									id_credito = qry.getInt(1);
								}
							}
						}
					}
					// A zero account on either side stops the whole posting before RAZAO or DIARIO
					// are touched for this item. Earlier items remain in the transaction.
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
					String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
					String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
					// contas 892110000/892210000 mantem o recurso e a aplicacao originais
					if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("")){
						lancto.id_recurso = id_rec;
						lancto.id_aplicacao = id_apl;
					}
					else{
						if(lancto.id_recurso != null && !lancto.id_recurso.equals("")){
							if(!lancto.tipo_evento.equals("ABE")){
								// The first character of recurso and aplicacao is replaced by "0".
								// aplicacao must therefore be non-null whenever recurso is set.
								lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
								lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
							}
						}
					}
					try{
						// Debit and credit go to RAZAO first, then the pair is written to DIARIO.
						// A failure prints the event id and rethrows, so the caller's transaction
						// decides what is rolled back.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
										id_credito, id_debito, valor, lancto.data, lancto);
						i++;
					}
					catch(RuntimeException e){
						System.out.println("EVENTO: "+id_evento);
						throw e;
					}
				}
				// Raised when the event has no items, and before any posting is made.
				if(i==0){
					throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento) );
				}
		}finally{
			// Closing the statement also closes the result sets it opened.
			if(stmt != null){
				stmt.close();
			}
		}
	}

	/**
	 * Processa escrituracao contabil a partir dos lancamentos de ABE
	 */
	public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto, ArrayList contas)
			throws Exception {
		Statement stmt = null;
		boolean erro = true;
		int id_debito, id_credito, mes;
		id_debito = id_credito = mes = 0;
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		// For a VAR entry that uses the ABE event, the month comes from lancto.mes and overrides
		// the date-derived month.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
			mes = lancto.mes;
		}
		try{
			stmt = transacao.createStatement();
          String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"+
			"FROM CONTABIL_EVENTO E \n"+
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_REGPLANO = "+lancto.id_regplano +"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0;
			double vl_lancto = lancto.valor;
			while (qry.next()==true) {
				erro = false;
				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				// A negative valor swaps the configured sides. The null-account checks below still
				// test the raw columns, not the swapped ids.
				if(lancto.valor<0) {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				valor = lancto.valor>=0?vl_lancto:vl_lancto*-1;

				if(qry.getInt(1) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
				if(qry.getInt(2) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
						id_credito, id_debito, valor, lancto.data, lancto);
			}
			// o erro de evento nao encontrado e lancado uma unica vez por conta
			if(erro){
				// contas is shared across calls and is modified here. A missing event raises an
				// error only the first time for each id_regplano. Later entries with the same plan
				// return without posting anything.
				if(contas.isEmpty()){
					contas.add(lancto.id_regplano);
					throw new RuntimeException("Evento não encontrado."+lancto.evento+" "+lancto.id_lancto);
				}
				else{
					if(!contas.contains(lancto.id_regplano)){
						contas.add(lancto.id_regplano);
						throw new RuntimeException("Evento não encontrado."+lancto.evento+" "+lancto.id_lancto);
					}
				}
			}
		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}

}
