package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2018 {

	/**
	 * Posts one concomitant event: for each event item row matched by the WHERE fragment, it picks
	 * the debit and credit accounts, posts both to the ledger and writes one journal entry. The
	 * int and String parameters are by-value copies, so assigning id_debito, id_credito or sql
	 * here never reaches the caller.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito,
			int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante,
			String tipo_evento, String historico, String evento_concomitante, Connection transacao,
			LanctoEscriturar lancto, boolean remover)
			throws SQLException {

		// A null where means no event was selected, and then nothing is posted and lancto is left
		// as it came in.
		if (where != null) {

			if (where.equals(""))
				System.out.println();

			// The where fragment is pasted in as raw SQL and must start with "where" because the
			// exercise filter is added after it with "and". Columns 3 and 4 are the plan ids of
			// the debit and credit accounts; 0 there marks the side that takes id_conta instead.
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO"
					+ "\nFROM CONTABIL_EVENTO E "
					+ "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO"
					+ "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + "\n" + where
					+ " and E.ID_EXERCICIO = " + lancto.id_exercicio;

			// rs is a copy of the caller's reference, so the result set opened here is not closed
			// by the caller's finally.
			rs = stmt.executeQuery(sql);

			// Counts the matched event items so that a missing event registration can be reported
			// after the loop.
			int conte = 0;
			while (rs.next()) {
				conte++;

				double valor;
				// When posting, the value is always taken as its magnitude and the sign only picks
				// the direction of the entry. When removing, the sign is kept as given. For
				// example, -150.00 posts 150.00 but removes -150.00.
				if (!remover)
					valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
				else
					valor = vl_concomitante;

				// Revenue codes starting with "9" with a positive value take the reverse of the
				// direction used in the else branch. The third letter 'A' of tipo_evento, or a
				// negative value, swaps debit and credit again.
				if (lancto.id_receita_contabilizar != null
						&& lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0) {
					if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) // cancelamento
						lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
					else
					if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) // cancelamento
						lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

					// The same choice is made three times: the item side whose plan id is 0 is
					// filled from id_conta, and otherwise both sides come from the item.
					if (rs.getInt(3) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
					} else if (rs.getInt(4) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
					} else {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
					}
				} else {
					if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) // estorno
						lancto.historico = "RESTITUIÇÃO DE RECEITA";
					
					// An EOA event whose concomitant is RDA always takes the item's accounts as
					// they are, whatever the sign.
					if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
						id_debito = rs.getInt(1);
						id_credito = rs.getInt(2);
					} else
					if (rs.getInt(3) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
					} else if (rs.getInt(4) == 0) {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
					} else {
						id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
						id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
					}
				}

				// The message prints the id, which at this point is always 0.
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "+ lancto.id_lancto);

				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito+ ". Lançamento: "+ lancto.id_lancto);

				// The first character of the resource code, and of the application code, is forced
				// to "0" on every row. This assumes id_aplicacao is not null and not empty
				// whenever id_recurso has a value.
				if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				// Ledger posting first, debit then credit, and then a single journal line that
				// carries both accounts.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);

			} // fim do laco rs.next

			// Zero rows means the event has no items for this exercise, so nothing was posted and
			// only a console warning is given.
			if (conte == 0 && !evento_concomitante.equals(""))
				System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " "
						+ evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);

			// Restores the empenho, ficha and historico that the caller captured before any branch
			// changed lancto.historico.
			lancto.id_regempenho = id_regemp;
			lancto.id_ficha = id_ficha;
			lancto.historico = historico;

		} // fim where

	}

	/**
	 * Runs every concomitant posting that applies to one launch. The blocks below are independent
	 * checks, so a single launch can post several events. Each call gets the original register id,
	 * ficha and historico, but vl_concomitante and tipo_evento, once changed by a block, carry
	 * over into the blocks after it.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		Statement stmt = null;
		ResultSet rs = null;

		String sql = "";
		String where = null;
		int id_debito = 0, id_credito = 0;

		// lancto.data is a Brazilian-format date string; only its month is used, for the ledger.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;

		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;

		String evento_concomitante = "";

		stmt = transacao.createStatement();
		try {

			// The contract event runs first and separately, for the listed events unless the
			// rubric is RET or RER, and always for PLA, PLO and PLR.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
					|| lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")
					|| lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA"))
					&& (lancto.id_rubrica == null
							|| !lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA")
					|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

				concomitanteContrato(transacao, lancto, remover);

			}

			if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC'" + " and E.ID_REGPLANO = " + lancto.id_regplano; // (2)
																										// despesa
																										// em
																										// estoque
																										// (incorporar)

			if (despesa.equals("45906101")) // aquisicao de equip para estoque
			{
				where = " where E.TIPO_EVENTO = 'INC'" + " and E.ID_REGPLANO = " + lancto.id_regplano; // (2)
																										// despesa
																										// em
																										// estoque
																										// (incorporar)
				evento_concomitante = "INC";
			}

			if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9
					&& (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
							|| lancto.tipo_evento.equals("PGO")
							|| lancto.tipo_evento.equals("POA"))) { // convenio
																													// de
																													// DITU
																													// - Transferencia
																													// da
																													// União
																													// -
																													// 9
				String condicao = "\nwhere ";
				// If an earlier block already built a where, the COC condition is appended with
				// "and" instead of starting a new clause.
				if (where != null)
					condicao = "\nand ";

				if (lancto.convenio != null && lancto.convenio.equals("F")) { // Transferencia
																													// feita

					if (where == null)
						where = "";

					where += condicao + " E.TIPO_EVENTO in ('COC')"; // (23 a) Baixa
																											// de
																											// convenio
																											// (parceiros
																											// que
																											// recebe
																											// residuo
																											// de
																											// convenio)
																											// -
																											// CRED
					evento_concomitante = "COC";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
							despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
							transacao, lancto, remover);

				}
			}// Se houver vinculação evento no COV_ENVIO (Vincula
					// despesa)

			if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO")
					|| lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) { // convênio de transferência de estados e municípios (1), (2) e (3)

				where = " where E.TIPO_EVENTO = 'COV'"; // (21a) Baixa de convenio (de estados e municipios) - CRED
				evento_concomitante = "COV";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // Se houver vinculação evento COV_ENVIO (Vincula despesa)

			// substring(0, 3) throws if id_receita is shorter than 3 characters.
			if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247")) // Transferência
																																													// de
																																													// Convênios
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) // recebimento
																																// de
																																// convenio
																																// ou
																																// anulação
																																// do
																																// valor
																																// a
																																// receber
																																// de
																																// convenio
					&& lancto.tipo_convenio == 91) { // convenio de receitas créditos (Destinados ao arranjo para
															// ações governamentais)
				where = " where E.TIPO_EVENTO = 'CON'"; // (11) Valor a receber de convenio - CRED
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim de receitas de convenios 91 (Destinados ao arranjo para
				// ações governamentais)

			if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247")) // Transferência
																																													// de
																																													// Convênios
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) // recebimento
																																// de
																																// convenio
																																// ou
																																// anulação
																																// do
																																// valor
																																// a
																																// receber
																																// de
																																// convenio
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) { // convenios de receitas créditos

				where = " where E.TIPO_EVENTO = 'ASR'"; // (36) Ativo e Passivo Compensado Superavit financeiro a
														// aplicar em convenios - CRED
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim de receitas de convenios 4,5,6

			if (lancto.id_receita != null && !lancto.id_receita.equals(""))
				if ((lancto.id_receita.substring(0, 4).equals("1913") || lancto.id_receita.substring(0, 4).equals("1931")
						|| lancto.id_receita.startsWith("19909957") || lancto.id_receita.startsWith("19909958")
						|| lancto.id_receita.startsWith("19909959") || lancto.id_receita.startsWith("19909960")
						|| lancto.id_receita.startsWith("19909961"))
						&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

					where = " where E.TIPO_EVENTO = 'ADA'";
					evento_concomitante = "ADA";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
							id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
							transacao, lancto, remover);

				} // fim id_receita não nulo

			if (lancto.id_receita != null && !lancto.id_receita.equals(""))
				if ((lancto.id_receita.substring(0, 4).equals("1915") || lancto.id_receita.substring(0, 4).equals("1932"))
						&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

					where = " where E.TIPO_EVENTO = 'ADN'";
					evento_concomitante = "ADN";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
							id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
							lancto, remover);

				} // fim id_receita não nulo

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) { // Adiantamento
																														// de
																														// Contratos
																														// e
																														// Convênios

				where = " where E.TIPO_EVENTO = 'ADI'"; // Adiantamento de contratos e convênios
				// This self-assignment has no effect.
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) { // Adiantamento
																														// de
																														// Contratos
																														// e
																														// Convênios

				where = " where E.TIPO_EVENTO = 'ADD'"; // Devolução de adiantamento de contratos e convênios
				lancto.id_regplano = lancto.id_regplano;
				// The value is negated, so when posting the sign flips the entry direction. This
				// negation and tipo_evento "ADD" stay in effect for every block after this one.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && // Repasses decendiais vinculados a Educação
																											// e Saúde
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")
							|| lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) { // (RPE)
																																	// Repasse
																																	// de
																																	// percentual
																																	// vinculados
																																	// a
																																	// saude
																																	// /
																																	// educação

				where = " where E.TIPO_EVENTO = 'RPE'";
				// Takes the percentage and rounds half away from zero to 2 places. For example,
				// 1000.00 * 25 / 100 = 250.00, and 33.33 * 5 / 100 = 1.6665 becomes 1.67.
				vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100;
				if (vl_concomitante >= 0)
					vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
				else
					vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);

				if (lancto.tipo_evento.equals("REO")) { // Recebimento de orçamento
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				} else { // Anulação de orçamento
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}

				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// Unlike the blocks above, this one reads id_convenio and id_receita without a null
			// check, so a REO or ROA launch without them throws here.
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.id_convenio.length() > 0 && (lancto.id_receita.substring(0, 4).equals("1325")
							|| lancto.id_receita.substring(0, 4).equals("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& lancto.tipo_convenio == 91) // Registra os rendimentos de convênio
			{
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0 // Supervit
																															// a
																															// aplicar
					&& (lancto.id_receita.substring(0, 4).equals("1325")
							|| lancto.id_receita.substring(0, 4).equals("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

				where = " where E.TIPO_EVENTO = 'SAR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "SAR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))
					&& (lancto.id_origem != null && lancto.id_origem.equals("S"))) {

				where = " where E.TIPO_EVENTO = 'COS'"; // registra retenção
				lancto.historico = "PAGTO RETENÇÃO";

				// Retention is taken off the magnitude. For example, 1000.00 with 100.00 retained
				// gives 900.00, and -1000.00 gives -900.00.
				vl_concomitante = lancto.valor < 0.00 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) &&
					lancto.id_origem != null && lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'"; // registra retenção
				lancto.historico = "RETENÇÃO - EXTRA";
				vl_concomitante = lancto.vl_retencao >= 0.00 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			}

			// lancto.evento must not be null, because equals is called on it.
			if (lancto.evento.equals("EPA")) {

				where = " where E.TIPO_EVENTO = 'RDA'"; // ESTORNO
				lancto.historico = "ESTORNO DE RESERVA";

				vl_concomitante = lancto.valor;
				evento_concomitante = "RDA";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
						id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao,
						lancto, remover);

			} // fim estorno RDA

			// fim dos lancamento concomitantes
		} 
		finally {
			// Closing the statement also closes any result set it opened.
			if (stmt != null) {
				stmt.close();
			}

		}
	} // fim do metodo concomitante

	/**
	 * Walks up two parent levels from the given revenue code and returns the ID_RECEITA found
	 * there, or null if the code is not in this exercise. A null return makes the caller's
	 * startsWith throw.
	 */
	private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
		try {
			Statement st = c.createStatement();
			String sql = "select r2.ID_RECEITA\n" + 
					"from CONTABIL_RECEITA r\n" + 
					"inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" + 
					"inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" + 
					"where r.ID_EXERCICIO = " + idExercicio + "\n" + 
					"and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
			
			ResultSet rs = st.executeQuery(sql);
			if (!rs.next())
				return null;
			
			return rs.getString("ID_RECEITA");
		} catch (Exception ex) {
			// Any failure, including a SQL error, is rethrown with a generic message and the cause
			// is dropped.
			throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " +  receitaNivel6);
		}
		
		
	}
} // fim do Class
