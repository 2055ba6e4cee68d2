package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2020 {

	/**
	 * Posts one RED entry to razao and diario for each positive retention group of the commitment.
	 * conta_debito and conta_credito are not read; the accounts come from the RED event of the
	 * exercise.
	 */
	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes ) throws Exception {
		ResultSet qry;
		String sql;
		int id_debito=0, id_credito=0;

		// Payment events PGE and PGA look up retentions by id_plano_origem and take no month
		// filter; all other types join liquidations and payments and keep only retentions of the
		// latest non-cancelled liquidation, or with no liquidation, paid up to the given month.
		if(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))
			{ int id = lancto.id_plano_origem;
			  sql="select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
					+ " fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao,"
					+ " re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR "
					+ "\nfrom CONTABIL_RETENCAO r "
					+ "\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO "
					+ "\nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA"
					+ "\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO"
					+ "\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA "
					+ "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO "
					+ "\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO "
					+ "\nLEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho "
					+ "\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha"
					+ "\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra "
					+ "\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha"
					+ "\nwhere fh.TIPO_FICHA = 'O' " 
					+ "and r.ID_REGEMPENHO = " + id + "\ngroup by 1,3,4,5,6,7,8,9,10";
		}
		else {
				int id = lancto.id_regempenho;
			sql="select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
				+ "fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR "
				+"\nfrom CONTABIL_RETENCAO r " 
				+ "\ninner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N' "
				+ "\ninner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO "
				+ "\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO "
				+ "\nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA"
				+ "\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO"
				+ "\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA "
				+ "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO "
				+ "\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO "
				+"\nleft join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\n"
				+"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha" 
				+ "\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " +
								 id + "\n"
                   				+ "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
								+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
								+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\ngroup by 1,3,4,5,6,7,8,9,10" ;
		}
		try {
			qry = transacao.createStatement().executeQuery(sql);

			int oficha = lancto.id_ficha;
			String oaplic = lancto.id_aplicacao;
			String orecurso = lancto.id_recurso;
			Date odata = lancto.dt_previsao;
			double o_vl_reten = lancto.vl_retencao;
			String oreceita = lancto.id_receita;
			int o_id_ficha = lancto.id_ficha;
			int ofornecedor = lancto.id_fornecedor;			
			
			while (qry.next()) {
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// Recurso is taken from the first two characters of the aplicação padded with
				// seven zeros, e.g. "0110000" gives "010000000". A null or one-character aplicação
				// throws here.
				lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
				lancto.id_receita = qry.getString(8);
				lancto.dt_previsao=Util.extrairDate(lancto.data);
				if (qry.getInt(10) > 0)
					lancto.id_fornecedor = qry.getInt(10);
				if (lancto.vl_retencao > 0) {
					// Obter o plano do evento RED
					sql="SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
						"FROM CONTABIL_EVENTO E \n"+
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"+
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"+
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
					// One RED event query runs per retention row, and each matching event item is
					// posted with the full retention value.
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
					while (qry_evento.next()) {

				// The row is skipped when either side of the RED event hits 895510000, unless the
				// ficha is not 'O' and the extra plan starts with 2188; a side on 821130200 skips
				// it unless column 3 of the retention row is not "O". Since the outer query only
				// returns TIPO_FICHA 'O', the first escape never applies.
				if ((!qry_evento.getString(3).equals("895510000") && !qry_evento.getString(4).equals("895510000") || !qry.getString("TIPO_FICHA").equals("O")  && qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")) && (!qry_evento.getString(3).equals("821130200") && !qry_evento.getString(4).equals("821130200") || !qry.getString(3).equals("O")))	{				
							// For PGE, PGO, PGR, PGN and PRN the RED event is posted in its
							// natural direction; every other type, including the reversal PGA,
							// swaps debit and credit.
							if (!(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")  || lancto.tipo_evento.equals("PGN")  || lancto.tipo_evento.equals("PRN"))) {
								id_debito = qry_evento.getInt(2);
								id_credito = qry_evento.getInt(1);
							} else {
								id_debito = qry_evento.getInt(1);
								id_credito = qry_evento.getInt(2);
							}
							// CRÉDITO
							if (id_debito == 0)
								throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado."
										+ Funcao.getPlanoConta(transacao, qry.getInt(1)));
							// Both messages pass row values that are not plan ids for this lookup,
							// and the debit/credit wording is swapped relative to the checks.
							if (id_credito == 0)
								throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado."
										+ Funcao.getPlanoConta(transacao, qry.getInt(2)));
	
							processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
							processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
							processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
					}	}
					qry_evento.getStatement().close();
			}	}
			// Every field overwritten per retention row is put back here, so the caller's
			// concomitante and diario calls still see the payment's own ficha, aplicação, recurso,
			// date, value, receita and fornecedor. dt_previsao and fornecedor are only restored on
			// the normal path; an exception leaves lancto modified.
			lancto.id_ficha = oficha;
			lancto.id_aplicacao = oaplic;
			lancto.id_recurso = orecurso;
			lancto.dt_previsao = odata;
			lancto.vl_retencao = o_vl_reten;
			lancto.id_receita = oreceita;
			lancto.id_fornecedor = ofornecedor;
			qry.getStatement().close();

			
		} catch (Exception e) {
			throw new RuntimeException(e);
		
		}
	}

	/**
	 * Posts a payment by walking every item of lancto.evento; each item produces one razao debit,
	 * one razao credit and one diario line for the same value. Throws when the event has no items.
	 */
	public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover, String empenho) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		ResultSet qry;
		String sql;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_tmp = transacao.createStatement();
			int id_debito, id_credito, id_regplano_conta = 0;
			String sql_credito;
			String id_conta_banco = "";
			String id_aplicacao_conta = "";
			// id_conta -1 means no bank account; id_regplano_conta then stays 0 and id_conta_banco
			// stays empty, so the later substring(0,5) on it throws if an item with both plans 0
			// is reached.
			if (lancto.id_conta != -1) {
				sql="select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
					+ "from CONTABIL_CONTA c \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "
					+ lancto.id_exercicio + "\n" + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
					+ "\n" + "where c.ID_CONTA = " + lancto.id_conta
					+ " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: "
									+ lancto.tipo_evento + " Lançamento n.º "
									+ lancto.id_lancto + " Ficha No."
									+ lancto.id_conta);
				id_aplicacao_conta=qry.getString(3);
				// The bank account plan found through conta_plano is re-resolved to its level-6
				// row of the same exercise, which is the one posted to.
				sql = "select p.ID_REGPLANO, p.ID_PLANO " + "\nfrom CONTABIL_PLANO_CONTA p " + "\nwhere p.NIVEL = 6 and p.ID_PLANO = "
						+ Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: "
									+ lancto.tipo_evento + " Lançamento n.º "
									+ lancto.id_lancto + " Ficha No."
									+ lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
				id_conta_banco = qry.getString(2);
			}

			sql_credito = "SELECT D.ID_CONTRAPARTIDA" + "\nFROM CONTABIL_DESPESA D " + "\nWHERE d.NIVEL = 6 and D.ID_DESPESA = "
					+ Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// Obter o plano do evento
			sql="SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
				"FROM CONTABIL_EVENTO E \n" + 
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			// Only a warning: a payment smaller than its retention still posts, and the deductions
			// below can make valor negative.
			if (((lancto.valor >= 0) ? vl_lancto : vl_lancto*-1)<lancto.vl_retencao) {
				Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n Lançamento poderá causar inconsistências contábeis.");
			}	
			int i = 0;
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			boolean passou = false;
			while (qry.next()) {
				i++;
				int id_fornecedor_original = lancto.id_fornecedor;
				// valor is recomputed per item, so the retention deduction never accumulates
				// across items.
				double valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto*-1;
				
				// Nestas contas o valor lançado desconta a retenção
				if(	qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || 
					qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || 
					qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000") || 
					qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") || 
					qry.getString(3).equals("622920103") || qry.getString(4).equals("622920103")	||
					qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000")    )
					valor = valor - lancto.vl_retencao;
				
				// Fora das contas 8921/8922, aplicação iniciada por 9 passa a iniciar por 0
				if(	!(	qry.getString(3).startsWith("8921") || qry.getString(4).startsWith("8921") ||
						qry.getString(3).startsWith("8922") || qry.getString(4).startsWith("8922")) 
						&& lancto.id_aplicacao.startsWith("9")    ){

						// Both recurso and aplicação get their first digit replaced, e.g.
						// "9110000" becomes "0110000". They are reset at the end of each item.
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao  = "0" + lancto.id_aplicacao.substring(1);
				}
				if (!(lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR"))) {
					id_debito=qry.getInt(2);
					id_credito=qry.getInt(1);
				} else {
					id_debito=qry.getInt(1);
					id_credito=qry.getInt(2);
				}
				// Checked after the 9-to-0 rewrite above, so it only fires for items 8921/8922,
				// where the aplicação keeps its leading 9.
				if(qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
					id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
					
				}
				
				// An item with both plan numbers 0 is the bank leg: the bank account replaces one
				// side and the expense side comes from the lancto or from the despesa counterpart.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					// A cash account starting with 11111 gets the retention deducted once; setting
					// it to "00000" stops a later item from deducting again.
					if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
						valor = valor - lancto.vl_retencao;
						id_conta_banco = "00000";
					}
					// A third letter 'A' marks a reversal, which swaps which side receives the
					// bank account.
					if (lancto.tipo_evento.charAt(2)!='A')
						id_credito = id_regplano_conta;
					else
						id_debito = id_regplano_conta;

					if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
						if (lancto.tipo_evento.charAt(2)!='A')
							id_debito = lancto.id_regplano;
						else
							id_credito = lancto.id_regplano; 
					} else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))
						if (lancto.tipo_evento.charAt(2)!='A')
							id_debito = lancto.aplicacao_liquidacao;
						else
							id_credito = lancto.aplicacao_liquidacao;
					else {
						ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.charAt(2)!='A')
								id_debito = qry_despesa.getInt(1);
							else 
								id_credito = qry_despesa.getInt(1);
						}	}
					
					// Retentions are posted only from the bank leg so they are written once per
					// payment, before concomitante.
					if(lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")   ))
						escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
					
					String origem = lancto.id_origem;
					// id_origem is forced to "N" only for the concomitante call of extra payments
					// whose rubrica does not start with 2188, and restored right after.
					if (lancto.id_rubrica != null && lancto.id_rubrica.length()>=4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))  {						
							lancto.id_origem = "N";
						}

					concomitante(transacao, lancto, remover);
					lancto.id_origem = origem;
				} else if (qry.getInt(4) == 0) {
					if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
						if (lancto.tipo_evento.charAt(2)!='A')
							id_credito = id_regplano_conta;
						else
							id_debito = id_regplano_conta;
						
						if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
							valor = valor - lancto.vl_retencao;
							id_conta_banco = "00000";
						}
						concomitante(transacao, lancto, remover); 
					} else {
						ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE"))
								id_credito = qry_despesa.getInt(1);
							else 
								id_debito = qry_despesa.getInt(1);
								
						}	}			
				}

				// -1 is treated like 0 because lookup helpers may return it for an unknown plan.
				if (id_credito == 0 || id_credito == -1)
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
				if (id_debito == 0 || id_debito == -1)
					throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
					
				if (lancto.transfere != null && lancto.nguia != null)
					if (lancto.nguia.equals("113810800")	|| lancto.nguia.equals("113810800")	|| lancto.nguia.equals("113810900")	|| lancto.nguia.equals("113810900")) {
						lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
				}
					
				// Debit is posted before credit, then the diario line records both sides with the
				// same value.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			
				// Restored per item so the 9-to-0 rewrite and the fornecedor from transfere do not
				// leak into the next event item.
				lancto.id_aplicacao = id_aplicacao_original;
				lancto.id_recurso = id_recurso_original;
				lancto.id_fornecedor = id_fornecedor_original;
			}
			
			if (i == 0)
				throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);

		} finally {
			// stmt_tmp and the ResultSets from the retention helper are not closed here.
			if (stmt != null)
				stmt.close();
		}
	}


	/**
	 * Runs the posting in its own transaction and always commits, even when posting threw; commit
	 * and close failures are only printed.
	 */
	static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarCredito(trans,lancto, remover);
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
}
