package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2015 {

	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;

		// Only an entry dated exactly 01/01 of its own exercício keeps mes at 0, which keeps it
		// apart from an ordinary January entry (mes 1). Any other date is parsed as dd/MM/yyyy and
		// its month number is used.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}

		try {
			stmt = transacao.createStatement();
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while (qry.next()) {
				// Amounts are always posted as positive values, and the sign is expressed by
				// swapping accounts below. For example, -150.00 is posted as 150.00.
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_evento = qry.getInt(3);
				// Debit and credit come from the event item as configured only when the third
				// character of tipo_evento is not 'A' and the value is not negative. In every
				// other case the two accounts are swapped. A negative value on an 'A' type is
				// swapped once, not twice. tipo_evento must have at least 3 characters.
				id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);

				// An account id of 0 means the event item has no account configured. The message
				// always shows that 0, so the lookup from retornaErro is what identifies the
				// entry.
				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

				try {
					// Each event item is written as debit ledger (false), then credit ledger
					// (true), then the journal. An exception from any of the three stops the loop,
					// and earlier items stay written on the caller's connection.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
							lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					i++;
				} catch (RuntimeException e) {
					// The event id is printed before rethrowing so the failing item can be traced.
					// The exception still propagates unchanged.
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}

			// An event with no items is an error, not a silent no-op.
			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "
						+ lancto.id_convenio);

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;

		if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}

		try {
			stmt = transacao.createStatement();
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while (qry.next()) {
				// This follows the same sign and swap rules as escrituracaoCON. Only the "not
				// found" message differs, because it also names the event.
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_evento = qry.getInt(3);
				id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);

				if (id_debito == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				if (id_credito == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
							+ ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));

				try {
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
							lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
					i++;
				} catch (RuntimeException e) {
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}
			}
			if (i == 0)
				throw new RuntimeException("Não foi encontrado evento " + lancto.evento
						+ " para o Laçamento - nº convênio: " + lancto.id_convenio);

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Returns a description of the empenho for error messages. It returns "" for types outside the
	 * two lists, when no row matches, or when the query fails, because the SQLException is printed
	 * and swallowed.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

		String out = "";

		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			// These types are looked up through the budget sub-element (CONTABIL_DESPESA).
			if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA")
					|| tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR")
					|| tipo.equals("LRP") || tipo.equals("LRA")) {
				String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" + "FROM CONTABIL_EMPENHO E\n"
						+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
						+ "WHERE ID_REGEMPENHO = " + id_regempenho;
				ResultSet qry = stmt.executeQuery(sql);

				if (qry.next()) {
					out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: "
							+ qry.getString("ID_DESPESA");
				}

			} else if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")) {
				String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" + "FROM CONTABIL_EMPENHO E\n"
						+ "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA "
						+ "AND FH.ID_EXERCICIO = E.ID_EXERCICIO " + "AND FH.ID_ORGAO = E.ID_ORGAO "
						+ "AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
						+ "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
						+ "WHERE ID_REGEMPENHO = " + id_regempenho;
				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next()) {
					out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
							+ " CONTA : " + qry.getString("ID_PLANO");
				}
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return out;
	}

	/**
	 * Returns {ID_FICHA, ID_EXERCICIO}. It stays {0, 0} when no row matches or the query fails, so
	 * callers must treat 0 as "not found".
	 */
	public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {

		int[] out = new int[2];

		Statement stmt = null;

		try {

			stmt = transacao.createStatement();

			String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" + "FROM CONTABIL_EMPENHO E\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" + "WHERE ID_REGEMPENHO = "
					+ id_regempenho;
			ResultSet qry = stmt.executeQuery(sql);
			if (qry.next()) {

				out[0] = qry.getInt("ID_FICHA");
				out[1] = qry.getInt("ID_EXERCICIO");
			}

		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

		return out;
	}

	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;
		// Unlike the escrituração methods, there is no 01/01 exception here, so the month is
		// always taken from the date.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		// historico is captured once, here. Later assignments to lancto.historico change the
		// caller's object and are visible to processarConcomitante through lancto. However, the
		// historico argument it receives is always this original value.
		String historico = lancto.historico;
		String evento_concomitante = "";
		// The statement is created outside the try, so a failure here leaves nothing to close. One
		// statement is shared by every processarConcomitante call below.
		stmt = transacao.createStatement();

		try {

			// The contract postings run first, before any other concomitant event, whenever this
			// condition holds.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")
					|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE")
					|| lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO")
					|| lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null
					|| !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO")
					|| lancto.tipo_evento.equals("PLR"))
				Contabilizacao2015.concomitanteContrato(transacao, lancto, remover);

			if (lancto.incorporar.equals("S")) {
				// Despesa incorporada
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
			}
			// This overrides any where set by the incorporar test just above, and it also sets
			// evento_concomitante.
			if (despesa.equals("45906101")) {
				// Despesa incorporada
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}

			/* Anexo de convênios */

			// Convenio
			if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9
					&& (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento
							.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
				String condicao = "\nwhere ";
				// If an earlier branch already started a where clause, the COC filter is appended
				// with "and" instead of starting a new "where".
				if (where != null) {
					condicao = "\nand ";
				}
				if (lancto.convenio != null && lancto.convenio.equals("F")) {
					if (where == null)
						where = "";
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";
					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
							despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico,
							evento_concomitante, transacao, lancto, remover);
				}
			}
			// convenios
			if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
					|| lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))
					&& lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// 176 e 247 transferência voluntária
			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.tipo_convenio == 91) {
				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// valor recebido de acordo com a competência
			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
				where = " where E.TIPO_EVENTO = 'ASR'";
				evento_concomitante = "ASR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Anexo de adida */

			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 4).equals("1913") || lancto.id_receita.substring(0, 4).equals(
							"1931") || lancto.id_receita.startsWith("19909957")
							|| lancto.id_receita.startsWith("19909958") || lancto.id_receita.startsWith("19909959")
							|| lancto.id_receita.startsWith("19909960") || lancto.id_receita.startsWith("19909961"))
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
				where = " where E.TIPO_EVENTO = 'ADA'";
				evento_concomitante = "ADA";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			if (lancto.id_receita != null && !lancto.id_receita.equals("")
					&& (lancto.id_receita.substring(0, 4).equals("1915") || lancto.id_receita.substring(0, 4)
							.equals("1932")) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
				where = " where E.TIPO_EVENTO = 'ADN'";
				evento_concomitante = "ADN";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Adiantamento de desepesas diversas */
			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				// A devolução is posted with the sign inverted. This negated value stays in
				// vl_concomitante for later branches unless they recompute it.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Receita 5 e 25, salario-educacao
			if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
				where = " where E.TIPO_EVENTO = 'RPE'";
				// The amount is the given percentage of the entry. Adding 0.005 away from zero
				// before truncating to 2 places rounds half away from zero. For example, 333.33 *
				// 5 / 100 = 16.6665, which gives 16.67, and -16.6665 gives -16.67.
				vl_concomitante = ((lancto.valor * lancto.aplicacao_liquidacao) / 100);
				if (vl_concomitante >= 0) {
					vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
				} else {
					vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);
				}
				// Only REO maps to RPE. Both ROA and ROC map to RPA.
				if (lancto.tipo_evento.equals("REO")) {
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				} else {
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}
				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Convenio de receita para convenio de transferencia (CORRENTE):

			/* Anexo de convênios */
			// REO no podem ser menor que 92 e for convenio de receitas
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0
					&& (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& lancto.tipo_convenio == 91) {
				where = " where E.TIPO_EVENTO = 'COR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "COR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// valor recebido de acordo com a competência
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0
					&& (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
				where = " where E.TIPO_EVENTO = 'SAR'";
				lancto.historico = "RENDIMENTOS DE CONVENIO";
				evento_concomitante = "SAR";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Pagamento Retenção, somente para origem S = Serviço
			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";
				// The value is taken net of the retention while keeping its sign. For example,
				// 1000.00 with a 100.00 retention gives 900.00, and -1000.00 gives -900.00.
				vl_concomitante = (lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor
						- lancto.vl_retencao);
				evento_concomitante = "COS";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			// Reconhecimento Retenção, somente para origem S = Serviço
			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {

				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "RETENÇÃO - EXTRA";
				// Only the retention itself is posted, as a positive amount. For example, a
				// retention of -100.00 gives 100.00.
				vl_concomitante = (lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1);
				evento_concomitante = "COS";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

			/* Estorno de reserva */
			if (lancto.evento.equals("EPA")) {
				where = " where E.TIPO_EVENTO = 'RDA'";
				lancto.historico = "ESTORNO DE RESERVA";
				// This resets vl_concomitante to the entry's value, discarding any adjustment made
				// by an earlier branch.
				vl_concomitante = lancto.valor;
				evento_concomitante = "RDA";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes,
						despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante,
						transacao, lancto, remover);
			}

		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
}
