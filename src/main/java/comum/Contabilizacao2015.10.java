package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Posts extra-budget transfers and retentions to the ledger and journal. It uses event items of
 * types TDE, REP and RED for the launch's exercise.
 */
public class Contabilizacao2015 {

	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
		ResultSet qry_evento;
		int id_debito, id_credito;
		double valor;
		String sql;
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
					+ "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";

			qry_evento = transacao.createStatement().executeQuery(sql);

			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;

			// Replaces the first two characters of resource and application with "06", so both
			// must be at least two characters long. For example, "01100000" becomes "06100000".
			// Lines 59-60 restore the caller's values after the loop.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);

			while (qry_evento.next()) {

				// The posted value is always non-negative. For example, -150.0 is posted as 150.0,
				// and the sign only matters for the direction chosen below.
				valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

				// A TDE launch posts the event item as configured. Any other event type swaps
				// debit and credit, which reverses the TDE entry.
				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}

				if (id_debito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));

				if (id_credito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));

				// In ledger posting, false marks the debit side and true marks the credit side.
				// Both sides receive the same value, so the entry stays balanced.
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);

				// The journal takes credit before debit, the reverse of the ledger calls above.
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data,
						lancto);

			}

			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;

			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
		ResultSet qry_evento;
		int conte = 0, id_debito, id_credito;
		double valor;
		String sql;
		try {
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.TIPO_EVENTO = 'REP'";

			qry_evento = transacao.createStatement().executeQuery(sql);

			while (qry_evento.next()) {

				conte++;

				valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

				// A positive value posts the REP item as configured. Zero or negative values take
				// the compensation branch with debit and credit swapped. A zero value is still
				// posted, with value 0.
				if(lancto.valor > 0){
				
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
				}
				else // compensação
				{
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}

				
				if (id_debito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));

				if (id_credito == 0)
					throw new RuntimeException(
							"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));

				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data,
						lancto);

			}

			qry_evento.getStatement().close();

			// The check runs after the statement is closed. A launch whose exercise has no REP
			// event rows fails here instead of being silently skipped.
			if (conte == 0) {

				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes)
			throws Exception {

		ResultSet qry;
		String sql;
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")) {

			int id = lancto.id_plano_origem;
			// For PGE/PGA, id_plano_origem is used as the ID_REGEMPENHO filter. Application comes
			// from the origin commitment's expense record first, then the commitment's own, then
			// the revenue record.
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\nLEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = "
					+ id + "\ngroup by 1,3,4,5,6,7,8,9,10";

		} else {
			int id = lancto.id_regempenho;
			// retorna LIQUIDACOES que devem ser utilizadas para baixas
			// [ultimas liqs validas, as anteriores ja foram pagas
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \nfrom CONTABIL_RETENCAO r \ninner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\ninner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\nleft join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\nleft join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = "
					+ id
					+ "\nand (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
					+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
					+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes
					+ "\ngroup by 1,3,4,5,6,7,8,9,10";

		}

		try {
			qry = transacao.createStatement().executeQuery(sql);

			int id_ficha = lancto.id_ficha;
			String id_aplicacao = lancto.id_aplicacao;
			String id_recurso = lancto.id_recurso;
			Date dt_previsao = lancto.dt_previsao;
			double valor_retencao = lancto.vl_retencao;
			String id_receita = lancto.id_receita;
			int ficha = lancto.id_ficha;
			int fornecedor = lancto.id_fornecedor;

			while (qry.next()) {

				// Column 2 is the retention total summed per grouped row. It drives both ledger
				// sides and the journal entry.
				lancto.vl_retencao = qry.getDouble(2);

				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// The resource is the first two characters of the application followed by seven
				// zeros. For example, "0110000" gives "010000000". A null or one-character
				// application throws here.
				lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
				lancto.id_receita = qry.getString(8);

				lancto.dt_previsao = Util.extrairDate(lancto.data);

				// The supplier is only replaced when the row has a positive one. Otherwise lancto
				// keeps the value it already holds, which can be the one set by an earlier row.
				if (qry.getInt(10) > 0) {
					lancto.id_fornecedor = qry.getInt(10);
				}
				// Rows whose summed retention is zero or negative post nothing.
				if (lancto.vl_retencao > 0.0) {

					sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" + "\nFROM CONTABIL_EVENTO E "
							+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
							+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
							+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio
							+ " and E.TIPO_EVENTO = 'RED'";

					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

					while (qry_evento.next()) {
						
						int id_debito;
						int id_credito;
						// pula os eventos das contas 894510000 e 821130200 conforme a ficha da retencao
						if((qry_evento.getString(3).equals("894510000")||qry_evento.getString(4).equals("894510000")) 
								&& !(!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188")))
								 {
							continue;
						}	
						else if((qry_evento.getString(3).equals("821130200")||qry_evento.getString(4).equals("821130200"))
								&& qry.getString(3).equals("O"))
								{
							continue;
						}
						
						// Payment-type events post the RED item as configured. All other event
						// types post it reversed.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")
								|| lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
								id_debito = qry_evento.getInt(1);
								id_credito = qry_evento.getInt(2);
						}
						else
						{
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}

						if (id_debito == 0)
							throw new RuntimeException(
									"RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));

						if (id_credito == 0)
							throw new RuntimeException(
									"RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));

						// The ledger month is the mes parameter, not lancto.mes.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);

						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);

						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito,
								lancto.vl_retencao, lancto.data, lancto);
					}
					qry_evento.getStatement().close();
				}
					
			}

			// Restores every field the loop overwrote except the local copy in ficha, so the
			// caller sees lancto unchanged after normal completion.
			lancto.id_ficha = id_ficha;
			lancto.id_aplicacao = id_aplicacao;
			lancto.id_recurso = id_recurso;
			lancto.dt_previsao = dt_previsao;
			lancto.vl_retencao = valor_retencao;
			lancto.id_receita = id_receita;
			lancto.id_fornecedor = fornecedor;

			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
