package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Posts the concomitant (companion) accounting entries that come with one LanctoEscriturar. Each
 * matching rule below selects a CONTABIL_EVENTO type and posts its items. Several rules can fire
 * for the same entry, and each one posts separately.
 */
public class Contabilizacao2016 {

	/**
	 * remover selects reversal posting, where the signed value is passed on. All work runs on the
	 * caller's connection, and the caller owns the transaction.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;

		String tipo_evento = lancto.tipo_evento;

		String historico = lancto.historico;

		String evento_concomitante = "";

		try {
			stmt = transacao.createStatement();

			// && binds tighter than ||, so the rubrica test applies only to the first seven event
			// types. PLA, PLO and PLR always reach concomitanteContrato.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
				|| lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento
					.equals("LOA"))
					&& (lancto.id_rubrica == null || !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

				concomitanteContrato(transacao, lancto, remover);

			}

			// Only sets the filter. It is posted by a later block only if that block keeps this
			// where, and the blocks below overwrite it.
			if (lancto.incorporar.equals("S")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
			}

			if (despesa.equals("45906101")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}

			// This block appends to any "INC" filter already set, with "and" instead of "where".
			if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9) {
				if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO")
						|| lancto.tipo_evento.equals("POA")) {
					String condicao = "\nwhere ";
					if (where != null) {
						condicao = "\nand ";
					}

					if (lancto.convenio != null && lancto.convenio.equals("F")) {
						if (where == null) {
							where = "";
						}
						where += condicao + " E.TIPO_EVENTO in ('COC')";
						evento_concomitante = "COC";

						processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp,
								id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

					}
				}
			}


			if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento
					.equals("POA"))
					&& lancto.id_despesa != null
					&& lancto.id_convenio != null
					&& !lancto.id_convenio.equals("")
					&& (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {

				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// substring(0, 3) requires id_receita to have at least 3 characters, or the call
			// throws.
			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91) {

				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

				where = " where E.TIPO_EVENTO = 'ASR'";
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 4).equals("1913") || lancto.id_receita.substring(0, 4).equals("1931")
							|| lancto.id_receita.startsWith("19909957") || lancto.id_receita.startsWith("19909958")
							|| lancto.id_receita.startsWith("19909959") || lancto.id_receita.startsWith("19909960") || lancto.id_receita
								.startsWith("19909961"))) {

				if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
					where = " where E.TIPO_EVENTO = 'ADA'";
					evento_concomitante = "ADA";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 4).equals("1915") || lancto.id_receita.substring(0, 4)
							.equals("1932"))) {

				if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
					where = " where E.TIPO_EVENTO = 'ADN'";
					evento_concomitante = "ADN";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {

				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {

				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				// The sign is inverted and tipo_evento becomes "ADD", so this posting follows the
				// reverse-direction rules in processarConcomitante.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if (lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) {
				if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) {
					if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
						where = " where E.TIPO_EVENTO = 'RPE'";

						// The percentage applies to the entry value. Example: 1000.00 with
						// aplicacao_liquidacao 25 gives 250.00.
						vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100;

						// Adding or subtracting 0.005 before truncating to 2 places rounds half
						// away from zero. Example: 12.345 becomes 12.35, and -12.345 becomes
						// -12.35.
						vl_concomitante = Util.truncarValor(vl_concomitante + (vl_concomitante >= 0 ? 0.005 : -0.005), 2);

						if (lancto.tipo_evento.equals("REO")) {
							tipo_evento = "RPE";
							evento_concomitante = "RPE";
						} else {
							tipo_evento = "RPA";
							evento_concomitante = "RPA";
						}

						lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";

						processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp,
								id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
					}
				}
			}

			if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {

				// id_convenio and id_receita are dereferenced without null checks, so any REO/ROA
				// entry reaching here must carry both.
				if (lancto.id_convenio.length() > 0
						&& (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))
						&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
						&& lancto.tipo_convenio == 91) {

					where = " where E.TIPO_EVENTO = 'COR'";
					lancto.historico = "RENDIMENTOS DE CONVENIO";
					evento_concomitante = "COR";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

				if (lancto.id_convenio.length() > 0
						&& (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))
						&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
						&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

					where = " where E.TIPO_EVENTO = 'SAR'";
					lancto.historico = "RENDIMENTOS DE CONVENIO";
					evento_concomitante = "SAR";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";

				// The retention is taken off the absolute amount while the sign is kept. Example:
				// valor -100 with vl_retencao 20 gives -80.
				vl_concomitante = lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;

				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "RETENÇÃO - EXTRA";

				// The value is forced to be non-negative.
				vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if (lancto.evento.equals("EPA")) {
				where = " where E.TIPO_EVENTO = 'RDA'";

				lancto.historico = "ESTORNO DE RESERVA";

				vl_concomitante = lancto.valor;

				evento_concomitante = "RDA";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}


		} finally {
			if (stmt != null) {
				stmt.close();
			}

		}

	}
	
	/**
	 * Walks two ID_PARENTE links up from the given receita within the exercise and returns the
	 * grandparent's ID_RECEITA. Returns null when there is no match. Any SQL failure is rethrown
	 * as a RuntimeException carrying the receita code.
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
			if(!rs.next()) {
				return null;
			}
			return rs.getString("ID_RECEITA");
			
		}catch(Exception ex) {
			throw new RuntimeException("Não foi encontrado reita nível 4 para o Lançamento - " + receitaNivel6);
		}
	}

	/**
	 * The stmt is shared with the caller and is not closed here. The rs, sql, id_debito and
	 * id_credito parameters only act as locals. A null where skips posting entirely.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito,
			int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento,
			String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover)
			throws SQLException {

		if (where != null) {

			if (where.equals(""))
				System.out.println();

			// where must begin with "where", because " and E.ID_EXERCICIO" is appended after it.
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where + " and E.ID_EXERCICIO = "
					+ lancto.id_exercicio;

			rs = stmt.executeQuery(sql);

			int conte = 0;
			// Each item row of the event yields one debit, one credit and one journal line, all
			// for the same value.
			while (rs.next()) {
				conte++;

				double valor = 0;

				// When posting, the amount is always positive. When removing, the sign is kept, so
				// the ledger calls can undo the entry.
				if (!remover) {
					valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
				} else {
					valor = vl_concomitante;
				}

				// Revenue codes starting with "9" and a positive value take the mirrored branch,
				// where each debit/credit choice is the reverse of the ordinary branch below, so
				// the concomitant entry is posted the other way round.
				if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
						&& vl_concomitante > 0.00) {

					if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
						lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
					} else if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
						lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
					}
					if (rs.getInt(3) == 0) {
						// When the debit side's plan is 0, the lancto's own account (id_conta)
						// takes its place. The third letter 'A' in tipo_evento, or a negative
						// value, swaps the sides.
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
					if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
						lancto.historico = "RESTITUIÇÃO DE RECEITA";
					}
					// An "EOA" entry with the "RDA" concomitant always posts the event item as
					// registered, whatever the sign of the value or the third letter.
					if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
						id_debito = rs.getInt(1);
						id_credito = rs.getInt(2);
					} else if (rs.getInt(3) == 0) {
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

				// Zero means no account was resolved for this side, so nothing is written to the
				// ledger.
				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (id_credito== 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				}

				// The first character of id_recurso and id_aplicacao is replaced with "0". Because
				// lancto is changed in place, later events and rows for the same entry see the
				// replaced value. id_aplicacao is assumed non-empty whenever id_recurso is set.
				if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				// The debit is posted before the credit, both with the same value, and then one
				// journal line records the pair.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);
			}


			// A concomitant event with no item rows is only reported on the console and is not
			// treated as an error.
			if (conte == 0 && !evento_concomitante.equals("")) {
				System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante
						+ " esta cadastrado! Id: " + lancto.id_lancto);
			}

			// restaura os dados originais do lançamento
			lancto.id_regempenho = id_regemp;
			lancto.id_ficha = id_ficha;

			lancto.historico = historico;
		}
	}

}
