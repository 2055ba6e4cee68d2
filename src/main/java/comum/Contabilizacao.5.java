package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao {
	/**
	 * Posts the contract control entries for a payment that carries a contract. Does nothing when
	 * id_despesa is null or id_contrato is null or empty.
	 */
	public static void concomitanteContrato(Connection transacao,
			LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		if (lancto.id_despesa == null)
			return;

		if (lancto.id_contrato == null || lancto.id_contrato.length() == 0)
			return;

		try {

			stmt = transacao.createStatement();

			// The element of expense selects the contract event family. Branches are tested in
			// order, so the earlier exact codes win over the broader prefix tests below;
			// substring(0, 6) and substring(4, 6) require id_despesa to have at least six
			// characters, or a StringIndexOutOfBoundsException is thrown.
			if (lancto.id_despesa.equals("211199900"))
				where = " where E.TIPO_EVENTO = 'CTS'";
			else if (lancto.id_despesa.equals("33903610")
					|| lancto.id_despesa.equals("33903615")
					|| lancto.id_despesa.equals("33903616")
					|| lancto.id_despesa.equals("33903912")
					|| lancto.id_despesa.equals("33913912")
					|| lancto.id_despesa.equals("33903914")
					|| lancto.id_despesa.equals("33913914")
					|| lancto.id_despesa.substring(0, 6).equals("339037")
					|| lancto.id_despesa.substring(0, 6).equals("339137")
					|| lancto.id_despesa.equals("33903910")
					|| lancto.id_despesa.equals("33913910"))
				where = " where E.TIPO_EVENTO = 'CTA'";
			else if (lancto.id_despesa.equals("33903969")
					|| lancto.id_despesa.equals("33913969"))
				where = " where E.TIPO_EVENTO = 'CSS'";
			else if (lancto.id_despesa.substring(0, 6).equals("459066")
					|| lancto.id_despesa.substring(0, 6).equals("459166"))
				where = " where E.TIPO_EVENTO = 'CTE'";
			else if (lancto.id_despesa.substring(0, 6).equals("469071")
					|| lancto.id_despesa.substring(0, 6).equals("469073"))
				where = " where E.TIPO_EVENTO = 'CTP'";
			else if (lancto.id_despesa.substring(0, 6).equals("335043")
					|| lancto.id_despesa.substring(0, 6).equals("445052")
					|| lancto.id_despesa.substring(0, 6).equals("445042")
					|| lancto.id_despesa.substring(0, 6).equals("445042")
					|| lancto.id_despesa.substring(0, 6).equals("335041")
					|| lancto.id_despesa.substring(0, 6).equals("445051"))
				where = " where E.TIPO_EVENTO = 'CTV'";
			else if (lancto.id_despesa.substring(0, 6).equals("339031")
					|| lancto.id_despesa.substring(4, 6).equals("30")
					|| lancto.id_despesa.substring(4, 6).equals("52"))
				where = " where E.TIPO_EVENTO = 'CTB'";
			else if (lancto.material
					&& (lancto.id_despesa.substring(4, 6).equals("92") || lancto.id_despesa
							.substring(4, 6).equals("32")))
				where = " where E.TIPO_EVENTO = 'CTB'";
			else
				where = " where E.TIPO_EVENTO = 'CTS'";

			if (where != null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
						+ "FROM CONTABIL_EVENTO E \n"
						+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
						+ where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);

				double valor = 0.00;
				int id_credito;
				int id_debito;

				while (qry.next()) {

					// With remover false the amount posted is always the absolute value, e.g.
					// -150.00 posts 150.00, with the sign carried only by the debit/credit swap;
					// with remover true the signed value is passed through so the posting can
					// cancel an earlier one.
					if (remover == false)
						valor = (vl_concomitante >= 0) ? vl_concomitante
								: (vl_concomitante * -1);
					else
						valor = vl_concomitante;

					if (qry.getInt(1) == 0) {
						// When the event item has no debit account, id_conta fills that side; a
						// non-negative value on an event whose third letter is not 'A' keeps the
						// item's direction, otherwise debit and credit swap. Here id_conta is
						// always 0, so this branch always ends in the "débito não encontrado" or
						// "crédito não encontrado" exception.
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
								: qry.getInt(2);
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(2) : id_conta;
					} else if (qry.getInt(2) == 0) {
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(1) : id_conta;
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
								: qry.getInt(1);
					} else {
						id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(1) : qry.getInt(2);
						id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
								.getInt(2) : qry.getInt(1);
					}

					// A zero account after the swap means the event item lacked the side this
					// posting needs; the whole transaction is expected to be rolled back by the
					// caller on this exception.
					if (id_debito == 0)
						throw new RuntimeException(
								"Plano de contas do débito não encontrado: "
										+ id_debito + ". Lançamento: "
										+ lancto.id_lancto);
					if (id_credito == 0)
						throw new RuntimeException(
								"Plano de contas do crédito não encontrado: "
										+ id_credito + ". Lançamento: "
										+ lancto.id_lancto);

					if (lancto.id_recurso != null
							&& !lancto.id_recurso.equals("")) {
						// The first character of id_recurso and id_aplicacao is replaced by "0",
						// e.g. "1500" becomes "0500". This mutates the shared lancto on every row,
						// so it runs again for each item row and for the caller; id_aplicacao must
						// be non-empty whenever id_recurso is.
						lancto.id_recurso = "0"
								+ lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"
								+ lancto.id_aplicacao.substring(1);
					}

					// Each item row posts the same value twice to the ledger, debit then credit,
					// so both sides stay balanced, then records one journal entry linking both
					// accounts.
					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_credito, true, valor);

					processarDiario(transacao, lancto.id_orgao,
							lancto.id_exercicio, lancto.id_lancto, tipo_evento,
							id_credito, id_debito, valor, lancto.data, lancto);

				}
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Posts the concurrent control entries that accompany a budget event. Contract entries are
	 * posted first, only for payment event types, then at most one control event is chosen by the
	 * ordered chain below, optionally extended by the convenio clause. If no rule matches, nothing
	 * further is posted.
	 */
	public static void concomitante(Connection transacao,
			LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String despesa = (lancto.id_despesa == null ? "" : lancto.id_despesa);
		String receita = (lancto.id_receita == null ? "" : lancto.id_receita);
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;

		try {
			// CONTABILIZA CONTRATO
			if (lancto.tipo_evento.equals("PGR")
					|| lancto.tipo_evento.equals("PRA")
					|| lancto.tipo_evento.equals("PGE")
					|| lancto.tipo_evento.equals("PEA")
					|| lancto.tipo_evento.equals("PGO")
					|| lancto.tipo_evento.equals("POA"))
				concomitanteContrato(transacao, lancto, remover);

			stmt = transacao.createStatement();

			// This and the later tests call substring on id_despesa, id_receita_contabilizar,
			// id_convenio, adiantamento, incorporar and id_rubrica without null checks on several
			// branches, so those fields must be set when their branch is reached.
			if (lancto.id_despesa != null
					&& (lancto.id_despesa.substring(0, 6).equals("335041")
							|| lancto.id_despesa.substring(4, 6).equals("42") || lancto.id_despesa
							.substring(4, 6).equals("43"))
					&& (lancto.tipo_evento.equals("PGR")
							|| lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento
								.equals("POA"))) {
				if (!lancto.tipo_evento.equals("PGR")
						&& !lancto.tipo_evento.equals("PRA"))
					where = " where E.TIPO_EVENTO = 'COV'";
				else if (lancto.id_rubrica.equals("212160201"))
					where = " where E.TIPO_EVENTO in ('COV', 'PRP')";
				else
					where = " where E.TIPO_EVENTO in ('COV', 'PRN')";
			} else if (lancto.vinculoConvenio == true
					&& (lancto.id_receita_contabilizar.substring(0, 3).equals("176") || lancto.id_receita_contabilizar
							.substring(0, 3).equals("247"))
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento
							.equals("ROA")))
				where = " where E.TIPO_EVENTO = 'CON'";
			else if (lancto.adiantamento.equals("S")
					&& lancto.tipo_evento.equals("PGO")) {
				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
			} else if (lancto.adiantamento.equals("S")
					&& lancto.tipo_evento.equals("POA")) {
				where = " where E.TIPO_EVENTO = 'ADD'";
				// A returned advance is posted with the opposite sign and as event 'ADD', whose
				// third letter is not 'A', so the debit/credit swap below follows the inverted
				// sign.
				vl_concomitante = (vl_concomitante * -1);
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
			}
			// CONTROLE FINANCEIRO DOS REPASSES DECENDIAIS DA EDUCACAO
			else if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento
							.equals("ROA"))
					&& lancto.id_receita_contabilizar.substring(0, 1).equals("9")) {
				where = " where E.TIPO_EVENTO = 'RPE'";
				// Education transfers use 'RPE' for the normal event and 'RPA' for the reversal;
				// the value is forced positive so the direction comes only from the event letter.
				if (lancto.tipo_evento.equals("REO"))
					tipo_evento = "RPE";
				else
					tipo_evento = "RPA";
				
				lancto.historico = "CONTROLE FINANCEIRO REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				if (vl_concomitante < 0)
					vl_concomitante = vl_concomitante * -1;
			} else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento
					.equals("ROA"))
					&& lancto.id_convenio.length() > 0
					&& lancto.id_receita_contabilizar.substring(0, 4).equals(
							"1325")) {
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
			} else if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento
					.equals("ROA"))
					&& lancto.id_convenio.length() > 0
					&& lancto.id_receita_contabilizar.substring(0, 2).equals(
							"92")) {
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RESTITUIÇÃO DE RECEITA";
			} else if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
			else if (lancto.tipo_evento.equals("PGO")
					&& lancto.id_despesa.substring(0, 8).equals("33909302")
					&& lancto.id_convenio != null && lancto.id_convenio.length() > 0) {
				where = " where E.TIPO_EVENTO = 'CON'";
				tipo_evento = "PGA";
			}
			// PAGAMENTO DE RESTOS A PAGAR
			else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
				// This first parse only turns a missing liquidation date into a readable error;
				// the year actually used comes from the second call.
				try {
					Util.getAno(Util.parseBrStrToDate(lancto.dt_liquidacao));
				} catch (NullPointerException ex) {
					throw new RuntimeException("Empenho de restos sem data de liquidação.");
				}
				
				int ano_liquidacao = Util.getAno(Util.extrairDate(lancto.dt_liquidacao));

				// Restos are classed as processed ('PRP') by rubrica, or for rubrica 212160203
				// only before 2012 when liquidated in an earlier year than the current exercise;
				// otherwise they are non-processed ('PRN').
				if ((lancto.id_rubrica.equals("212160201"))
						|| (lancto.id_rubrica.equals("212160203") && lancto.id_exercicio < 2012 && lancto.id_exercicio > ano_liquidacao))
					where = " where E.TIPO_EVENTO = 'PRP'";
				else
					where = " where E.TIPO_EVENTO = 'PRN'";
			} else if ((lancto.tipo_evento.equals("LEO")
					|| lancto.tipo_evento.equals("LOA")
					|| lancto.tipo_evento.equals("LRP")
					|| lancto.tipo_evento.equals("LRA"))
					&& lancto.id_detalhe > 0) {
				where = " where E.TIPO_EVENTO = 'PAR' AND E.ID_REGPLANO = "
						+ lancto.id_regplano;
				// For liquidations the detail account supplies the side left empty in the 'PAR'
				// event items.
				id_conta = lancto.id_detalhe;
			} else if (despesa.equals("45906101"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
			else if (receita.length() >= 8
					&& receita.substring(0, 8).equals("22250000")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = "
						+ lancto.id_regplano;
				id_conta = lancto.id_detalhe;
				// Without a detail account there is no account to fill the empty side, so the
				// posting is skipped.
				if (lancto.id_detalhe == 0)
					return;
			}

			if (lancto.id_despesa != null
					&& lancto.id_convenio != null
					&& (lancto.id_despesa.substring(0, 6).equals("335039") || lancto.id_despesa
							.substring(0, 6).equals("339039"))
					&& (lancto.tipo_evento.equals("PGR")
							|| lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento
								.equals("POA"))) {
				
				// The convenio clause is appended with "and" when an earlier rule already built a
				// where clause, so both conditions must hold; otherwise it starts the clause
				// itself.
				String condicao = "\nwhere ";

				if (where != null)
					condicao = "\nand ";

				if (!lancto.tipo_evento.equals("PGR")
						&& !lancto.tipo_evento.equals("PRA")) {

					if (lancto.convenio.equals("F")) {
						if (where == null)
							where = "";
						where += condicao + " E.TIPO_EVENTO = 'COC'";
					}

				} else if (lancto.id_rubrica.equals("212160201")) {
					if (where == null)
						where = "";
					if (lancto.convenio.equals("F"))
						where += condicao + " E.TIPO_EVENTO in ('COC', 'PRP')";
					else
						where += condicao + " E.TIPO_EVENTO in ('PRP')";
				} else {
					if (where == null)
						where = "";
					if (lancto.convenio.equals("F"))
						where += condicao + " E.TIPO_EVENTO in ('COC', 'PRN')";
					else
						where += condicao + " E.TIPO_EVENTO in ('PRN')";
				}

			}

			// The where text is concatenated into the SQL, so each branch must produce a complete
			// condition starting with " where" or "\nwhere".
			if (where != null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
						+ "FROM CONTABIL_EVENTO E \n"
						+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
						+ where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

				ResultSet qry = stmt.executeQuery(sql);

				double valor = 0.00;
				int id_credito;
				int id_debito;

				while (qry.next()) {

					if (remover == false)
						valor = (vl_concomitante >= 0) ? vl_concomitante
								: (vl_concomitante * -1);
					else
						valor = vl_concomitante;

					// A positive value on a deduction or restitution revenue (prefix "9") is a
					// cancellation, so debit and credit are taken from the item columns in reverse
					// compared with the normal case below.
					if ((lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar
							.substring(0, 1).equals("9")) && vl_concomitante > 0)) {

						if (lancto.id_receita_contabilizar.substring(0, 2)
								.equals("92"))
							lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
						else if (lancto.id_receita_contabilizar.substring(0, 2)
								.equals("95"))
							lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

						// ESTORNO: DEBITO E CREDITO INVERTIDOS
						if (qry.getInt(1) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : id_conta;
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(2);
						} else if (qry.getInt(2) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(1);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : id_conta;
						} else {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : qry.getInt(1);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : qry.getInt(2);
						}
					} else {
						if (lancto.id_receita_contabilizar != null
								&& lancto.id_receita_contabilizar.substring(0, 2)
										.equals("92"))
							lancto.historico = "RESTITUIÇÃO DE RECEITA";

						if (qry.getInt(1) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(2);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : id_conta;
						} else if (qry.getInt(2) == 0) {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : id_conta;
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? id_conta
									: qry.getInt(1);
						} else {
							id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(1) : qry.getInt(2);
							id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0) ? qry
									.getInt(2) : qry.getInt(1);
						}
					}

					if (id_debito == 0)
						throw new RuntimeException(
								"Plano de contas do débito não encontrado: "
										+ id_debito + ". Lançamento: "
										+ lancto.id_lancto);
					if (id_credito == 0)
						throw new RuntimeException(
								"Plano de contas do crédito não encontrado: "
										+ id_credito + ". Lançamento: "
										+ lancto.id_lancto);

					if (lancto.id_recurso != null
							&& !lancto.id_recurso.equals("")) {
						lancto.id_recurso = "0"
								+ lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0"
								+ lancto.id_aplicacao.substring(1);
					}

					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,
							lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao,
							lancto.id_exercicio, lancto.id_lancto, tipo_evento,
							id_credito, id_debito, valor, lancto.data, lancto);

				}
			}

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}


	
}
