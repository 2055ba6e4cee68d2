package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2014 {

	/**
	 * Posts the concomitant contract entries for a launch. The rubrica prefix selects the event
	 * type (CTS, CTA, CSS, CTE, CTP, CTV, CTB), and each item of that event in the exercise is
	 * written to razão and diário. Does nothing when rubrica or contract is blank. Rubricas other
	 * than "211199900" need at least 8 characters, or substring throws.
	 */
	public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		String where = null;
		int id_conta = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		if ((lancto.id_rubrica == null) || (lancto.id_rubrica.trim().length() == 0) || (lancto.id_contrato == null) || (lancto.id_contrato.length() == 0)) {
			return;
		}
		try {
			stmt = transacao.createStatement();

			/* CONTAS CONCOMITANTE */
			if (lancto.id_rubrica.equals("211199900")) {
				where=" where E.TIPO_EVENTO = 'CTS'";
			}
			else if ((lancto.id_rubrica.substring(0, 8).equals("33903610")) || (lancto.id_rubrica.substring(0, 8).equals("33903615")) || (lancto.id_rubrica.substring(0, 8).equals("33903616")) || lancto.id_rubrica.substring(0, 8).equals("33903912") || lancto.id_rubrica.substring(0, 8).equals("33913912")
					|| lancto.id_rubrica.substring(0, 8).equals("33903914") || lancto.id_rubrica.substring(0, 8).equals("33913914") || (lancto.id_rubrica.substring(0, 6).equals("339037")) || (lancto.id_rubrica.substring(0, 6).equals("339137")) || (lancto.id_rubrica.substring(0, 8).equals("33903910")) || (lancto.id_rubrica.substring(0, 8).equals("33913910"))) {
				where=" where E.TIPO_EVENTO = 'CTA'";
			}
			else if ((lancto.id_rubrica.substring(0, 8).equals("33903969")) || lancto.id_rubrica.substring(0, 8).equals("33913969")) {
				where=" where E.TIPO_EVENTO = 'CSS'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("459066")) || (lancto.id_rubrica.substring(0, 6).equals("459166"))) {
				where=" where E.TIPO_EVENTO = 'CTE'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("469071")) || (lancto.id_rubrica.substring(0, 6).equals("469073"))) {
				where=" where E.TIPO_EVENTO = 'CTP'";
			}
			else if ((lancto.id_rubrica.substring(0, 6).equals("335043")) || (lancto.id_rubrica.substring(0, 6).equals("445052")) || (lancto.id_rubrica.substring(0, 6).equals("445042")) || (lancto.id_rubrica.substring(0, 6).equals("445042")) || (lancto.id_rubrica.substring(0, 6).equals("335041")) || (lancto.id_rubrica.substring(0, 6).equals("445051"))) {
				where=" where E.TIPO_EVENTO = 'CTV'";
			}
			else if  ((lancto.id_rubrica.substring(0, 6).equals("339031")) || (lancto.id_rubrica.substring(4, 6).equals("30")) || (lancto.id_rubrica.substring(4, 6).equals("52"))) {
				where=" where E.TIPO_EVENTO = 'CTB'";
			}
			else {
				// Fallback: material launches whose rubrica chars 4-5 are "92" or "32" go to CTB;
				// everything else goes to CTS.
				if ((lancto.material) && ((lancto.id_rubrica.substring(4, 6).equals("92")) || (lancto.id_rubrica.substring(4, 6).equals("32")))) {
					where=" where E.TIPO_EVENTO = 'CTB'";
				}
				else {
					where=" where E.TIPO_EVENTO = 'CTS'";
				}
			}
			// where is always set by the chain above, so this check never skips the query.
			if (where!=null) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				while (qry.next()) {
					// On removal the signed value is kept, so the razão and diário entries carry
					// the reversed sign. On insertion the absolute value is posted and direction
					// comes only from the debit/credit swap.
					if (!remover)
						valor = (vl_concomitante >= 0) ? vl_concomitante : vl_concomitante * -1;
					else
						valor = vl_concomitante;
					int id_debito, id_credito;
					// The side with a zero ID_PLANO is treated as open and takes id_conta. A
					// normal event item (tipo_evento third char not 'A', value >= 0) posts as
					// listed; otherwise debit and credit swap.
					if (qry.getInt(3) == 0) {
						// When the debit side has no plan (column 3 is 0), the credit account from
						// the event item pairs with id_conta. id_conta is always 0 here, so that
						// leg of the branch always reaches the "débito não encontrado" exception.
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(2);
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : id_conta;
					} else if (qry.getInt(4) == 0) {
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : id_conta;
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? id_conta : qry.getInt(1);
					} else {
						id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(1) : qry.getInt(2);
						id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? qry.getInt(2) : qry.getInt(1);
					}
					if (id_debito == 0) {
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					}
					if (id_credito == 0) {
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					}
					if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
						// Rewrites the first character of id_recurso and id_aplicacao to "0" on
						// the shared lancto object, inside the loop, so the change persists for
						// every later event item and for the caller. Rerunning it is harmless,
						// since the first character is already "0". id_aplicacao is assumed
						// non-null whenever id_recurso is non-empty.
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	
	
	/**
	 * Stock write-off. Maps the consumption account linked to conta_debito onto its stock account
	 * (115610x00) and posts the pair. The incoming conta_debito is used only for that lookup and
	 * is then reset.
	 */
	public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception {
		// baixa de estoque
		
		int conta_credito = 0;
		
		String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double vl_concomitante = lancto.valor;
		String tipo_evento = lancto.tipo_evento;
		// Only returns early when there is no linked account and the expense's element is "30". A
		// null id_conta with any other expense continues, and Util.extrairInteiro gets null.
		if ((id_conta == null) && (lancto.id_despesa.substring(4,6).equals("30"))) {
			return;
		} else {
			HashSet contasConsumo = new HashSet();
			contasConsumo.add(331110100);
			contasConsumo.add(331110300);
			contasConsumo.add(331110400);
			contasConsumo.add(331110500);
			contasConsumo.add(331110600);
			contasConsumo.add(331110800);
			contasConsumo.add(331111200);
			contasConsumo.add(331111300);
			contasConsumo.add(331111400);
			contasConsumo.add(331111500);
			contasConsumo.add(331111700);
			contasConsumo.add(331111900);
			contasConsumo.add(331112000);
			contasConsumo.add(331112100);
			contasConsumo.add(331112200);
			contasConsumo.add(331112300);
			contasConsumo.add(331112500);
			contasConsumo.add(331112600);
			contasConsumo.add(331112700);
			contasConsumo.add(331112800);
			contasConsumo.add(331112900);
			contasConsumo.add(331113000);
			contasConsumo.add(331113100);
			contasConsumo.add(331113200);
			contasConsumo.add(331113600);
			contasConsumo.add(331113800);
			contasConsumo.add(331114000);
			contasConsumo.add(331114100);
			contasConsumo.add(331114200);
			contasConsumo.add(331114300);
			contasConsumo.add(331114400);
			contasConsumo.add(331114500);
			contasConsumo.add(331114600);
			contasConsumo.add(331114700);
			contasConsumo.add(331119900);
			
			int conta = Util.extrairInteiro(id_conta);
			conta_credito = Funcao.getIdPlanoConta(transacao,id_conta,lancto.id_exercicio) ;

			conta_debito = 0;
			
			if (conta == 0) {
				System.out.println("");
			}
			
			if ((contasConsumo.contains(conta))) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
		
			} else if (conta == 331110700) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
			} else if (conta == 331112400) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
			} else if ((conta == 331113300) || (conta == 331113900)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
			} else if ((conta == 331110900) || (conta == 331111000) || (conta == 331111800) || (conta == 331113400) || (conta == 331113500)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
			} else if ((conta == 331113700)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
			} else if ((conta == 331111600)) {
				conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
			}
			else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
				conta_debito = conta_credito;
				conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
			}
			
			
		}
		
		/* TABELA DE PLANO DE CONTAS DE ESTOQUE */

		if (conta_debito == 0) {
			return;
		}
		
		// Always posts the absolute value. Reversal is expressed only by swapping the accounts
		// when the event's third char is 'A' or the value is negative.
		double valor = (vl_concomitante >= 0) ? vl_concomitante : vl_concomitante * -1;
		int id_debito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_debito : conta_credito;
		int id_credito = ((tipo_evento.charAt(2) != 'A') && (vl_concomitante >= 0)) ? conta_credito : conta_debito;
		if (id_debito == 0) {
			throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
		}
		if (id_credito == 0) {
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
		}
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
		processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
		processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
	}



	
	/**
	 * Posts the pre-empenho write-off using the items of the launch's own event type. A positive
	 * value keeps the item direction. Zero and negative values swap it, and zero is recorded with
	 * the estorno history.
	 */
	public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		int id_debito, id_credito;
		try {
			stmt = transacao.createStatement();
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
			ResultSet qry = stmt.executeQuery(sql);
			while (qry.next()) {
				valor = (lancto.valor < 0) ? lancto.valor * -1 : lancto.valor;
				id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
				id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
				// Zero falls into the estorno history even though the accounts keep the item
				// direction (valor >= 0).
				if (lancto.valor > 0) {
					lancto.historico = "COMPLEMENTO PRÉ EMPENHO";
				} else {
					lancto.historico = "ESTORNO PRÉ EMPENHO";
				}

				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				}
				if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Records the used part of an advance: spent = paid + vl_devolucao, for example 1000 paid with
	 * -200 returned gives 800. Posts via event 'ADU' only when spent > 0, so the >= 0 tests below
	 * always pick the forward direction.
	 */
	public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		int id_debito, id_credito;
		try {
			stmt = transacao.createStatement();
			double vl_pago = lancto.valor;
			double vl_gasto = vl_pago + vl_devolucao;

			lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";

			int id_conta = lancto.id_regplano;

			if (vl_gasto > 0) {
				String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n" + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
				ResultSet qry = stmt.executeQuery(sql);
				while (qry.next()) {
					valor = vl_gasto;
					if (qry.getInt(3) == 0) {
						int id_conta_credito = 0;
						// A positive aplicacao_liquidacao overrides the event item's account on
						// the open side.
						if (lancto.aplicacao_liquidacao > 0) {
							id_conta_credito = lancto.aplicacao_liquidacao;
						} else {
							id_conta_credito = qry.getInt(2);
						}
						id_debito = (vl_gasto >= 0) ? id_conta : id_conta_credito;
						id_credito = (vl_gasto >= 0) ? id_conta_credito : id_conta;
					} else if (qry.getInt(4) == 0) {
						int id_conta_debito = 0;
						if (lancto.aplicacao_liquidacao > 0) {
							id_conta_debito = lancto.aplicacao_liquidacao;
						} else {
							id_conta_debito = qry.getInt(1);
						}
						id_debito = (vl_gasto >= 0) ? id_conta_debito : id_conta;
						id_credito = (vl_gasto >= 0) ? id_conta : id_conta_debito;
					} else {
						id_debito = (vl_gasto >= 0) ? qry.getInt(1) : qry.getInt(2);
						id_credito = (vl_gasto >= 0) ? qry.getInt(2) : qry.getInt(1);
					}

					if (id_debito == 0) {
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
					}
					if (id_credito == 0) {
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
					}
					if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}

					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
	/**
	 * Reverses a launch by re-running its posting with the value negated, then deletes its diário
	 * rows. The negation changes the caller's lancto. Only "EMO" uses the empenho routine.
	 */
	public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
		lancto.valor *= -1;
		if (evento.equals("EMO")) {
			escriturarEmpenho(acesso, lancto, true);
		} else {
			escrituracao(acesso, lancto, true);
		}
		// Razão balances are corrected by the reversed posting above. Only the diário rows are
		// deleted, matched by launch, órgão, exercise and event type.
		String sql = 
			"DELETE FROM CONTABIL_DIARIO " +
            "WHERE ID_LANCTO = " + lancto.id_lancto + " " +
			"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " " +
			"AND ID_EXERCICIO = " + lancto.id_exercicio + " " +
            "AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
		acesso.executarSQLDireto(sql);
	}

	/**
	 * Runs the insertion in its own transaction. The commit sits in finally, so it also runs when
	 * the insertion throws, persisting whatever was written before the failure. Commit and close
	 * errors are only printed.
	 */
	public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarReceita_inserir(trans, lancto);
		} finally {
			try {trans.commit();} catch (SQLException ex) {ex.printStackTrace();}
			try {trans.close();} catch (SQLException ex) {ex.printStackTrace();}
		}
	}

}
