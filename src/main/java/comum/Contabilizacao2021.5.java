package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class Contabilizacao2021 {


	/**
	 * Lança os eventos na contabilidade, tanto no diário quanto no razão.
	 * @param transacao conexão com o banco de dados.
	 * @param lancto lancto 
	 * @param remover repassado ao lançamento concomitante.
	 * @throws Exception exceção.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		double valor;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;
		int mes = 0;

		// Entries dated January 1 of their own fiscal year leave mes at 0, so they post to month 0
		// instead of January.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		try {
			stmt = transacao.createStatement();
			
			// An id_conta of -1 means the entry has no bank account; id_regplano_conta then stays
			// 0 and can only serve where an event item leaves one side open.
			if (lancto.id_conta != -1) {
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = " + lancto.id_conta
						+ "\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\nAND ID_EXERCICIO = "
						+ lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
							+ " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				
				id_regplano_conta = qry.getInt(1);
			}
						
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			
			valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0;
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta;
			int id_conta_anterior = lancto.id_conta_origem;
			
			while (qry.next()) {
				// The absolute value is posted, while the sign of lancto.valor picks the
				// direction. For example, -150.0 posts 150.0 with debit and credit reversed.
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				
				int id_evento = qry.getInt(3);
				id_conta = 0;
				
				// The account that fills an empty side of the event item depends on the first
				// letter of tipo_evento: R or P use the bank account's plan, L uses
				// aplicacao_liquidacao, and any other letter leaves 0, which triggers the error
				// below.
				if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) {
						lancto.id_receita = "0";
					}
				} else if (lancto.tipo_evento.charAt(0) == 'L') {
					id_conta = lancto.aplicacao_liquidacao;
				}
				
				// The concurrent posting runs once per entry, before the first event item, and
				// only when the event has at least one item.
				if (i == 0) {
					concomitante(transacao, lancto, remover);
				}
				
				// When both sides of the item are empty, both accounts come from the entry itself.
				// For P with a withholding, the withheld amount is subtracted first. For example,
				// 1000.0 with vl_retencao 200.0 posts 800.0, and if that leaves valor at or below
				// zero, debit and credit swap.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if(lancto.vl_retencao != 0) {
						
					}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
						valor = (valor -lancto.vl_retencao);
					}
					
					// The third character of tipo_evento equal to 'A' reverses the normal
					// direction, as a negative value does.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					} else {
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					}
				} else if (qry.getInt(1) == 0) {
					id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
					id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;
				} else if (qry.getInt(2) == 0) {
					// For REO with a negative value, or with a revenue code starting with 9 and a
					// positive value, the comparison switches to <= 0, which inverts the usual
					// orientation for these cases.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
					} else 
						if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
							id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
							id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
					} else {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
					}
					
					// Payments subtract the withholding only when the credit side of the item is
					// empty, the direction is normal and the value is non-negative.
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P') {
						if((lancto.valor >= 0))
							valor = (valor - lancto.vl_retencao);
					}
				} else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
					// For REO entries whose revenue code starts with 9, the item's debit and
					// credit are used as stored; for any other code they are swapped.
					id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
							
					id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);

				} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
					id_debito = qry.getInt(2);					
					id_credito = qry.getInt(1);
					
				} else if (lancto.tipo_evento.equals("ABE")) {

					// Opening balances (ABE) from 2011 on remap the prior-year payables tied to
					// RESTOS by plan code. Whether the ficha belongs to the prior fiscal year
					// picks the 5317/5327 accounts over the 5312/5322 ones. Fiscal years before
					// 2011 use the item accounts directly.
					if(lancto.id_exercicio >= 2011) {
						
						String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
						String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
						int exercicio_anterior = lancto.id_exercicio - 1;
						
						if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")) {
							int conta_devedora;
							int conta_credora = qry.getInt(2);
							
							// Source account 212160203 overrides both sides, and the credit always
							// goes to 631300000.
							if(id_conta_anterior == 212160203) {
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
								}
								conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
							} else {
								//TODO : Verificar se deve passar o exercicio do Lancamento ou da ficha 
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano.equals("531200000") ? "531700000" : "532700000" , lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano, lancto.id_exercicio);
								}
							}
							
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
							int conta_devedora = qry.getInt(1);
							int conta_credora = qry.getInt(2);
							
							if(id_conta_anterior == 212160203) {
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000", lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000", lancto.id_exercicio);
								}
								conta_credora = Funcao.getIdPlanoConta(transacao,"631300000", lancto.id_exercicio);
							}
							
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if (conta_plano2.equals("632100000") && !conta_plano.equals("531200000")) {
							int conta_devedora;
							if(lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000", lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532200000", lancto.id_exercicio);
							}
							int conta_credora = Funcao.getIdPlanoConta(transacao,"632100000", lancto.id_exercicio);
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if(conta_plano2.equals("631100000")) {
							int conta_devedora;
							if(lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000", lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000", lancto.id_exercicio);
							}
							int conta_credora = Funcao.getIdPlanoConta(transacao,"631100000", lancto.id_exercicio);
							id_debito = conta_devedora;
							id_credito = conta_credora;
						} else {
							
							id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
							id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
						}
						
					} else {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
					}
				} else {
					id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
				}
				
				// Both sides must resolve to a plan account, and the error message includes the
				// commitment data to help trace the entry.
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho,lancto.tipo_evento));
				}

				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho,lancto.tipo_evento));
				}
				
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
				
				// lancto is changed across iterations. For 8921/8922 control accounts the original
				// resource codes are restored. Otherwise, except for ABE, the first digit is
				// normalised to 1, or kept as 0 when it was 0 or 9. id_aplicacao is assumed
				// non-null whenever id_recurso is filled.
				if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (!(lancto.id_recurso == null || lancto.id_recurso.equals("")))) {
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} else if (!(lancto.id_recurso == null || lancto.id_recurso.equals("")) && !lancto.tipo_evento.equals("ABE") ) {
					if (!(lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9"))) {
						lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
					} else {
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}

				try {
					// The same valor goes to the debit and credit balances and to the journal, so
					// every item stays balanced.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				} catch (RuntimeException e) {
					// The event id is logged before rethrowing so the failing event item can be
					// identified.
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}

				i++;
			}
			// An event with no items is an error, and by that point concomitante has not run.
			if (i == 0)
				throw new RuntimeException(
						"Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho,lancto.tipo_evento));
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	
	/**
	 * Lança os eventos na contabilidade, tanto no diário quanto no razão.
	 * @param tranc conexão com o banco de dados.
	 * @param lancto lançamento a escriturar.
	 * @param contas planos de contas cujo evento já foi reportado como não encontrado.
	 * @throws Exception exceção.
	 */
	public static void escrituracaoABE2016(Connection tranc, LanctoEscriturar lancto,ArrayList contas) throws Exception {
		Statement stmt = null;
		boolean erro = true;
		double valor;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		// For a VAR entry carrying the ABE event, the month comes from lancto.mes instead of the
		// date.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
			mes = lancto.mes;
		}

		try {
			stmt = tranc.createStatement();
			
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			valor = 0.0;
			double vl_lancto = lancto.valor;
			while (qry.next()) {
				
				erro = false;

				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				
				// A negative value swaps the sides and posts the absolute amount. The zero checks
				// below test the stored item columns, not the swapped ids.
				if(lancto.valor < 0) {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				
				if (qry.getInt(1) == 0)
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(2) == 0)
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);

				processarRazao(tranc, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(tranc, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				
				processarDiario(tranc, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);
	
			}
			if(erro) {
				if(contas.isEmpty()) {
					contas.add(lancto.id_regplano);
					throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
				}else {
					if(!contas.contains(lancto.id_regplano)) {
						contas.add(lancto.id_regplano);
						throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
					}
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

}
