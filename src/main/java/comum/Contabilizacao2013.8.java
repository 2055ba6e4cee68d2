package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Posts accounting events into the ledger (processarRazao, per account) and the journal
 * (processarDiario, per debit/credit pair) for the 2013 chart of accounts; every method runs on
 * the caller's connection and leaves commit or rollback to it.
 */
public class Contabilizacao2013 {
	/**
	 * For each item of the event lancto.evento, posts lancto.valor as a positive amount; ELO and
	 * ELR keep the event's debit/credit order, every other tipo_evento swaps it.
	 */
	public static void escriturarPreLiquidacao(Connection transacao,LanctoEscriturar lancto,boolean remover) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			// These two lookups supply the expense's own plan account and its counterpart; they
			// are used only when an event item has a blank plan code on one side.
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
						 "where E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				// The sign is dropped: a value of -150.0 posts 150.0, so debit and credit sides
				// come from the event items, never from the sign.
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito,id_credito;
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				}                     
				else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// Column 3 and 4 are the plan codes of the debit and credit accounts; a zero code
				// means the account is taken from the expense record instead of the event item.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_debito = qry_despesa.getInt(1);
						else
							id_credito = qry_despesa.getInt(1);
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_credito = qry_despesa.getInt(1);
						else
							id_debito = qry_despesa.getInt(1);
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next())
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_debito = qry_despesa.getInt(1);
						else
							id_credito = qry_despesa.getInt(1);
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next())
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
							id_credito = qry_despesa.getInt(1);
						else
							id_debito = qry_despesa.getInt(1);
				}
				// A missing account aborts the whole posting, so nothing partial is written for
				// this item.
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				// Debit side is posted before credit; both receive the same amount, keeping the
				// ledger balanced.
				processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
				processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
				processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,lancto.tipo_evento,id_credito,id_debito, valor,lancto.data,lancto);
			}
			// An event with no items only prints a warning here, unlike escriturarRetencao, which
			// throws.
			if (conte == 0)
				System.out.println("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Posts each retention of the document lancto.id_lancto, grouped by account, contract and
	 * supplier. For EME, EEA, SEE and SEA the retentions are found by commitment id, otherwise by
	 * liquidation id.
	 */
	public static void escriturarRetencao(Connection transacao,LanctoEscriturar lancto,int conta_debito,int conta_credito,int mes) throws Exception {
		String sql = "";
		if (!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA")) {
			sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR \n"+
					"from CONTABIL_RETENCAO r \n"+
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
					"where r.ID_LIQUIDACAO = "+ lancto.id_lancto + "\n" +
					"group by 1, 3, 4, 5, 6";
		} else {
			sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR\n"+
					"from CONTABIL_RETENCAO r \n"+
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
					"where r.ID_REGEMPENHO = "+ lancto.id_lancto + "\n" +
					"group by 1, 3, 4, 5, 6";
		}
		try {
			// Retentions on LRP and LRA use the RER event; all others use RET.
			String tipo = "RET";
			if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA"))
				tipo = "RER";
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			int conte = 0;
			// lancto is changed per retention row so processarDiario sees that row's value,
			// contract and supplier; the original values are saved here and put back after each
			// row.
			double valor_retencao = lancto.vl_retencao;
			String contrato = lancto.id_contrato;
			int fornecedor = lancto.id_fornecedor;
			while (qry.next()) {
				conte++;
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				// A supplier of zero or less on the extra record keeps the supplier of the
				// document.
				if (qry.getInt(6) > 0)
					lancto.id_fornecedor = qry.getInt(6);
				qry.getString(3);
				// Only this row's retention sum is posted, sign dropped; lancto.valor is not used.
				double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// itens com a conta 894510000 só valem para fichas não orçamentárias de plano extra 2188
					if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && 
							(qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188")))
						continue;
					int id_debito, id_credito;
					// These event types keep the item's debit/credit order; any other type swaps
					// it.
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA") || lancto.tipo_evento.equals("SEA")
							|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					}                     
					else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// With both plan codes blank, one side comes from the caller's account and the
					// other from the retention's own account; which is which follows the same type
					// split as above.
					if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA") || lancto.tipo_evento.equals("SEA")
								|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_debito;
						}
					}
					if (id_debito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (id_credito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
					// Journal entries are recorded as RET even when the event used was RER.
					processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"RET",id_credito,id_debito,valor,lancto.data,lancto);
				}
				// Each per-row statement is closed here; if posting throws, it stays open until
				// the connection is.
				qry_evento.getStatement().close();
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			// A document with no retentions is an error here, unlike escriturarPreLiquidacao.
			if (conte == 0)
				throw new RuntimeException("Verifique se o envento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts each retention of the commitment lancto.id_lancto through the ROE event; EME and SEE
	 * keep the item's debit/credit order, other types swap it.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,LanctoEscriturar lancto,int conta_credito,int mes) throws Exception {
		String sql = "";
		sql = 	"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"+
				"from CONTABIL_RETENCAO r \n"+
				"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
				"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
				"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
				"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
				"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
				"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
				"where r.ID_REGEMPENHO = "+ lancto.id_lancto + "\n" +
				"group by 1, 3, 4";
		try {
			
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			
			while (qry.next()) {
				
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					  "FROM CONTABIL_EVENTO E \n" +
					  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
					  "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
				
				// The ROE items are read again for every retention row, since the query does not
				// depend on the row.
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				
				while (qry_evento.next()) {
									
					lancto.vl_retencao = qry.getDouble(2);
					
					
					double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
					int id_debito,id_credito;
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") ) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					}
					
					else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// With both plan codes blank, conta_credito fills one side and the retention's
					// account the other; unlike escriturarRetencao there is no debit-account
					// parameter.
					if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") ) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					if (id_debito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (id_credito == 0)
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_debito,false,valor);
					processarRazao(transacao,lancto.id_orgao,mes,lancto.id_exercicio,id_credito,true, valor);
					processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"RET",id_credito,id_debito,valor,lancto.data,lancto);
				}
			}
			// A document with no retentions posts nothing and raises no error.
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts lancto.valor, sign dropped, through every item of the TDE event, using lancto.mes
	 * rather than the month of lancto.data.
	 */
	public static void escriturarTransfereDispExtra(Connection transacao,LanctoEscriturar lancto) throws Exception {
		String sql = "";
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
					  "FROM CONTABIL_EVENTO E \n" +
					  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
					  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
					  "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.TIPO_EVENTO = 'TDE'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				int id_debito,id_credito;
				// Only tipo_evento TDE keeps the item's order; any other type swaps debit and
				// credit.
				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				}
				
				else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				// Unlike the other methods there is no fallback for blank plan codes; a zero
				// account id aborts the posting.
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
				processarRazao(transacao,lancto.id_orgao,lancto.mes,lancto.id_exercicio,id_debito,false,valor);
				processarRazao(transacao,lancto.id_orgao,lancto.mes,lancto.id_exercicio,id_credito,true, valor);
				processarDiario(transacao,lancto.id_orgao,lancto.id_exercicio,lancto.id_lancto,"TDE",id_credito,id_debito,valor,lancto.data,lancto);
			}
			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
