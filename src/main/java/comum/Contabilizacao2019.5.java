package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Generates the automatic ("concomitante") accounting entries that go with a lançamento in the
 * 2019 chart of accounts.
 */
public class Contabilizacao2019 {

	/**
	 * The rule blocks are independent ifs, not else-ifs, so one lançamento can fire several rules,
	 * each posting its own entries. Locals changed by one rule (vl_concomitante, tipo_evento) stay
	 * changed for the rules after it.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;

		// The ledger month comes from lancto.data, which is parsed as a Brazilian-format date
		// string.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		String despesa = lancto.id_despesa==null?"":lancto.id_despesa;

		int id_regemp = lancto.id_regempenho;
		int id_ficha = lancto.id_ficha;
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		String historico = lancto.historico;
		String evento_concomitante = "";

		// A single Statement is reused for every rule's query and closed in the finally block.
		// Each new query replaces the previous ResultSet.
		stmt = transacao.createStatement();
		try {

			if( ( lancto.tipo_evento.equals("LRP") ||
					lancto.tipo_evento.equals("LRA") ||
					lancto.tipo_evento.equals("LRN") ||
					lancto.tipo_evento.equals("PGE") ||
					lancto.tipo_evento.equals("PEA") ||
					lancto.tipo_evento.equals("LEO") ||
							lancto.tipo_evento.equals("LOA"))
					&& (lancto.id_rubrica== null || !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA")
							|| lancto.tipo_evento.equals("PLO")
							|| lancto.tipo_evento.equals("PLR")) {
				concomitanteContrato(transacao, lancto, remover);
			}
			// The where built by the two blocks below reaches processarConcomitante only through
			// the COC rule, which appends to it. The later rules replace it.
			if (lancto.incorporar.equals("S"))
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;

			if (despesa.equals("45906101")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}
			if( (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9)
					&& (lancto.tipo_evento.equals("PGR")||lancto.tipo_evento.equals("PRA")||
							lancto.tipo_evento.equals("PGO")||lancto.tipo_evento.equals("POA")) 
				){
				String condicao = "\nwhere ";
				// An existing filter gets " and " appended instead of a second "where".
				if(where != null)
					condicao = "\nand ";
				if (lancto.convenio != null && lancto.convenio.equals("F") ){
					if(where == null)
						where = "";
					where += condicao + " E.TIPO_EVENTO in ('COC')";
					evento_concomitante = "COC";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}


			if ((lancto.tipo_evento.equals("PGR") ||
					lancto.tipo_evento.equals("PRA") || 
					lancto.tipo_evento.equals("PGO") ||
					lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null &&
					lancto.id_convenio != null && !lancto.id_convenio.equals("") &&
					(lancto.tipo_convenio==2 || lancto.tipo_convenio==3 || lancto.tipo_convenio==1) ) {
				where = " where E.TIPO_EVENTO = 'COV'";
				evento_concomitante = "COV";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0,3).equals("176")|| lancto.id_receita.substring(0,3).equals("247")) 
					&& (lancto.id_convenio != null && !lancto.id_convenio.equals(""))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& lancto.tipo_convenio == 91){

				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0,3).equals("176")|| lancto.id_receita.substring(0,3).equals("247")) 
					&& (lancto.id_convenio != null && !lancto.id_convenio.equals(""))
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
					&& lancto.fichaReceitaRedutora
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)){

				where = " where E.TIPO_EVENTO = 'ASR'";
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Position 7 of id_receita is read, so revenue codes here must be at least 8
			// characters long.
			if(lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && 
					(lancto.id_receita.substring(7,8).equals("3") || lancto.id_receita.substring(7,8).equals("4") || lancto.id_receita.substring(7,8).equals("9")) &&
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))){

				where = " where E.TIPO_EVENTO = 'ADA'";
				evento_concomitante = "ADA";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if(lancto.id_receita != null && !lancto.id_receita.equals("") && ( lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13") || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19")) && 
					(lancto.id_receita.substring(7,8).equals("3") || lancto.id_receita.substring(7,8).equals("4") || lancto.id_receita.substring(7,8).equals("9")) &&
					(lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))){

				where = " where E.TIPO_EVENTO = 'ADN'";
				evento_concomitante = "ADN";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if(lancto.adiantamento != null && lancto.adiantamento.equals("S") &&
					(lancto.tipo_evento.equals("PGO") )){

				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if(lancto.adiantamento != null && lancto.adiantamento.equals("S") 
					&& ( lancto.tipo_evento.equals("POA"))){

				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				// A devolução is posted with its sign flipped, and tipo_evento becomes "ADD" for
				// this rule and every rule after it.
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			if( (lancto.aplicacao_liquidacao==5||lancto.aplicacao_liquidacao==25) && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")|| lancto.tipo_evento.equals("ROC"))
					&& lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0,2).equals("95")){


				where = " where E.TIPO_EVENTO = 'RPE'";					
				// The percentage is 5 or 25. Example: 1000.03 * 25 / 100 = 250.0075, then + 0.005
				// = 250.0125, truncated to 250.01.
				vl_concomitante  = lancto.valor * lancto.aplicacao_liquidacao / 100D;
				// arredonda para duas casas decimais
				if(vl_concomitante >= 0)
					vl_concomitante  = Util.truncarValor(vl_concomitante  + 0.005,2);
				else
					vl_concomitante  = Util.truncarValor(vl_concomitante  - 0.005,2);
				if(lancto.tipo_evento.equals("REO")){
					tipo_evento = "RPE";
					evento_concomitante = "RPE";
				}
				else{
					tipo_evento = "RPA";
					evento_concomitante = "RPA";
				}
				lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

		// For REO/ROA, id_convenio and id_receita are read here without null checks, so callers
		// must supply both.
		if((lancto.tipo_evento.equals("REO")|| lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() >0 &&
				(lancto.id_receita.substring(0,4).equals("1325") || lancto.id_receita.substring(0,4).equals("1321") ) 
				&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
				&& lancto.fichaReceitaRedutora
				&& lancto.tipo_convenio == 91){
			where  = " where E.TIPO_EVENTO = 'COR'";
			lancto.historico = "RENDIMENTOS DE CONVENIO";
			evento_concomitante = "COR";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}
		if((lancto.tipo_evento.equals("REO")|| lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() >0 &&
				(lancto.id_receita.substring(0,4).equals("1325") || lancto.id_receita.substring(0,4).equals("1321") ) 
				&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
				&& lancto.fichaReceitaRedutora
				&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)){
			where  = " where E.TIPO_EVENTO = 'SAR'";
			lancto.historico = "RENDIMENTOS DE CONVENIO";
			evento_concomitante = "SAR";
			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

		if( (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null &&
				lancto.id_origem.equals("S")
				){
			where = " where E.TIPO_EVENTO = 'COS'";
			lancto.historico = "PAGTO RETENÇÃO";
			// Retention is taken off the payment while keeping its sign. Example: 500 with 50
			// retained gives 450, and -500 gives -450.
			vl_concomitante = lancto.valor < 0?lancto.valor + lancto.vl_retencao:lancto.valor - lancto.vl_retencao;
			evento_concomitante = "COS";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}
		if( (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null &&
				lancto.id_origem.equals("S") ){
			where = " where E.TIPO_EVENTO = 'COS'";
			lancto.historico = "RETENÇÃO - EXTRA";
			// Extra-budget retention always uses the absolute retained amount, whatever the sign
			// of the lançamento.
			vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
			evento_concomitante = "COS";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

		}


		if(lancto.evento.equals("EPA")){
			where = " where E.TIPO_EVENTO = 'RDA'";
			lancto.historico = "ESTORNO DE RESERVA";
			vl_concomitante = lancto.valor;
			evento_concomitante = "RDA";

			processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
		}

	} finally {
		if (stmt != null) {
			stmt.close();
		}

	}	

}

/**
 * Climbs two ID_PARENTE levels from the given receita within the exercício. It returns null when
 * the chain has no row, and turns any SQL error into a RuntimeException naming the receita.
 */
private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio){

	try{
		Statement st = c.createStatement();
		String sql = "select r2.ID_RECEITA\n" + 
				"from CONTABIL_RECEITA r\n" + 
				"inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" + 
				"inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" + 
				"where r.ID_EXERCICIO = " + idExercicio +
				"\nand r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
		ResultSet rs = st.executeQuery(sql);
		if(rs.next())
			return rs.getString("ID_RECEITA");
	}
	catch(Exception ex){
		throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
	}
	return null;
}

/**
 * Posts the double-entry lines for one concomitant rule: one pair of ledger postings and one
 * journal entry per item configured for the selected event in the lançamento's exercício. It
 * restores id_regempenho, id_ficha and historico on lancto when done.
 */
private static void processarConcomitante(Statement stmt, ResultSet rs,
		String sql, String where, int id_debito, int id_credito, int id_conta,
		int mes, String despesa, int id_regemp, int id_ficha,
		double vl_concomitante, String tipo_evento, String historico, String evento_concomitante,
		Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException {
	if (where != null) {
		if(where.equals(""))
			System.out.println();
		sql = "SELECT "	+
				"I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
				"FROM CONTABIL_EVENTO E \n" + 
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON "	+
				"I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +where
				+ " and E.ID_EXERCICIO = " + lancto.id_exercicio; 

		rs = stmt.executeQuery(sql);
		int conte = 0;
		while (rs.next()) {
			conte ++;
			double valor;
			// When posting, the amount is always positive. When removing, the signed value is kept
			// so the reversal cancels the earlier entries.
			if(!remover)
				valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
			else
				valor = vl_concomitante;

			// Positive values on a receita starting with "9" use the opposite orientation from the
			// branch below: each ternary here swaps its two outcomes.
			if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0,1).equals("9") && vl_concomitante > 0){

				if(lancto.id_receita_contabilizar.substring(0,2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
				else if(lancto.id_receita_contabilizar.substring(0,2).equals("15") && lancto.fichaReceitaRedutora)
					lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";

				// A zero ID_PLANO on the debit side (a NULL also reads as 0) makes id_conta stand
				// in for that side. Column 4 does the same for the credit side.
				if(rs.getInt(3) == 0){
					// A third character 'A' in tipo_evento (as in ROA, POA or EEA) or a negative
					// value swaps debit and credit.
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):id_conta;
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(2);

				}

				else if(rs.getInt(4) == 0){
					id_debito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0)?id_conta:rs.getInt(1);
					id_credito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0)?rs.getInt(1):id_conta;
				}
				else{
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):rs.getInt(1);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):rs.getInt(2);
				}
			}
			else {

				if(lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0,2).equals("12") && lancto.fichaReceitaRedutora)
					lancto.historico = "RESTITUIÇÃO DE RECEITA";
				
				// For EOA with RDA, the configured item sides are used as they are, with no swap.
				if(tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
					id_debito = rs.getInt(1);
					id_credito = rs.getInt(2);
					
				}
				else if(rs.getInt(3) == 0){
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(2);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):id_conta;

				}

				else if(rs.getInt(4) == 0){
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):id_conta;
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?id_conta:rs.getInt(1);
				}
				else{
					id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(1):rs.getInt(2);
					id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0)?rs.getInt(2):rs.getInt(1);
				}
			}
			// A zero here means no account was resolved. The exception aborts the whole
			// transaction instead of posting a one-sided entry.
			if(id_debito == 0)
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
			
			if(id_credito == 0)
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
			

			if(lancto.id_recurso != null && !lancto.id_recurso.equals("")){
				// Only the first character is replaced, so running this on every item row gives
				// the same result after the first row. id_aplicacao is read here whenever
				// id_recurso is non-empty.
				lancto.id_recurso = "0"+ lancto.id_recurso.substring(1);
				lancto.id_aplicacao = "0"+ lancto.id_aplicacao.substring(1);
			}
			
			processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
			processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

			processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
		}
		// A rule with no configured items posts nothing. It is only logged, not raised.
		if (conte == 0 && ! evento_concomitante.equals("")){
			System.out.println("Verifique se o evento concomitante " +lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: "+ lancto.id_lancto);
		}
		// The rule branches in concomitante overwrite lancto.historico before calling here.
		// Restoring it makes every later rule start from the caller's original text.
		lancto.id_regempenho = id_regemp;
		lancto.id_ficha = id_ficha;
		lancto.historico = historico;

	}
}
}
