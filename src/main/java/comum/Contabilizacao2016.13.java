package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Bookkeeping routines for payments, transfers, variations and contract signatures. Most of them
 * build SQL by concatenation and change fields of the LanctoEscriturar they receive, so callers
 * see the changed values afterwards.
 */
public class Contabilizacao2016 {

	/**
	 * Exceção na contabilização
	 *
	 */
	public static class ContabilizacaoException extends RuntimeException {
		/**
		 * Wraps a checked or unchecked failure so it can cross methods that declare no exceptions.
		 * The catch blocks below rethrow it unchanged.
		 */
		public ContabilizacaoException(Exception cause) {
			super(cause);
		}
	}

	/**
	 * Exceção de Movimento Bancário não encontrado
	 *
	 */
	public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
	}

	/**
	 * Opens its own transaction for the Connection overload. The commit is in the finally block,
	 * so any deletes already run are committed even when a later step throws.
	 */
	@Deprecated
	public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarPagto_remover(trans, lancto);
		} catch (MovimentoBancarioNaoEncontradoException ex) {
			throw ex;
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				trans.commit();
				trans.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Deletes the bank movement of a payment, then its linked revenue entries, then updates the
	 * cash. Throws MovimentoBancarioNaoEncontradoException when an expected row is missing.
	 */
	public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
					+ "WHERE ID_LANCTO = " + lancto.id_lancto
					+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
					+ " AND ID_EXERCICIO = " + lancto.id_exercicio
					+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
			// When no row matches the given type, PGR retries as PGO and PRA retries as POA. Any
			// other type with no match fails at once.
			if (stmt.executeUpdate(sql) == 0) {
				if (lancto.tipo_evento.equals("PGR")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
							+ "WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'PGO' "
							+ " AND ID_EXERCICIO = " + lancto.id_exercicio
							+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				} else if (lancto.tipo_evento.equals("PRA")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
							+ "WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'POA' "
							+ " AND ID_EXERCICIO = " + lancto.id_exercicio
							+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				} else {
					throw new MovimentoBancarioNaoEncontradoException();
				}

			} else if (!lancto.tipo_evento.equals("PGO") && !lancto.tipo_evento.equals("PGR")) {
				if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
					// The ID_REGEMPENHO > 0 condition means an id_regempenho of zero or less
					// matches no row, so the call throws below.
					sql = "delete from CONTABIL_LANCTO_RECEITA \n"
							+ "where TIPO in ('ROA', 'REA')\n"
							+ "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
							+ "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
							+ "AND ID_REGEMPENHO > 0"
							+ " AND ID_REGEMPENHO = " + lancto.id_regempenho;
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				}
			} else {
				//remove o lançamento de receita vinculado ao empenho
				sql = "delete from CONTABIL_LANCTO_RECEITA \n"
						+ "where TIPO in ('REO', 'REE')\n"
						+ "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
						+ "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
						+ "AND ID_REGEMPENHO > 0"
						+ "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;

				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			}
			// The value is negated so that the cash update receives the removed amount with the
			// opposite sign, for example 250.0 becomes -250.0. The caller's lancto keeps the
			// negated value.
			lancto.valor = (lancto.valor *= -1);
			atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
		} catch (MovimentoBancarioNaoEncontradoException ex) {
			throw ex;
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Inserts the two movements of a transfer: 'R' on the origin account and organ, then 'D' on
	 * the destination. Each insert gets its own key from GEN_MOVIMENTO_BANCO.
	 */
	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		// If the origin cash is not open, the method shows an error and returns before anything is
		// written.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
			return;
		}
		double valor = lancto.valor;
		// The key is taken through a separate new transaction, not through the one used by
		// executarSQLDireto.
		int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, "
				+ "COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
				+ "VALUES ("
				+ data_ + ", "
				+ lancto.id_conta_origem + ", "
				+ Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", "
				+ Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_origem) + ", "
				+ getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", "
				+ Util.quotarStr(chave + "") + ", "
				+ Util.quotarStr("R") + ", "
				+ valor + ", "
				+ Util.quotarStr(lancto.documento) + ", 'N')";
		if (!acesso.executarSQLDireto(sql)) {
			throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
		}
		sql = null;

		try {
			// A failure here is only printed, so the inserted 'R' row stays.
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}

		// If this check fails, the origin row inserted above is already stored and is not removed.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}
		valor = lancto.valor;
		chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, "
				+ "COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
				+ "VALUES ("
				+ data_ + ", "
				+ lancto.id_conta_destino + ", "
				+ Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", "
				+ Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_destino) + ", "
				+ getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", "
				+ Util.quotarStr(chave + "") + ", "
				+ Util.quotarStr("D") + ", "
				+ valor + ", "
				+ Util.quotarStr(lancto.documento) + ", 'N')";
		if (!acesso.executarSQLDireto(sql)) {
			throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
		}
		sql = null;

		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
	}

	/**
	 * Updates the 'R' and 'D' rows of an existing transfer, located by lancto, exercise, organ and
	 * ESPECIE. val_anterior is the value stored before the edit.
	 */
	public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
		int id_regbanco = 0;
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = lancto.valor;
		String sql = "SELECT ID_REGBANCO"
				+ " FROM CONTABIL_MOVIMENTO_BANCO"
				+ " WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ " AND ESPECIE = 'R'";
		Vector v = acesso.getMatrizPura(sql);
		// Assumes the SELECT returned at least one row. With no row, v.get(0) throws. Only the
		// first row is used.
		id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
				+ "DATA = " + data_
				+ ", ID_CONTA = " + lancto.id_conta_origem
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico)
				+ ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
				+ ", VALOR = " + valor
				+ ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
				+ " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;

		valor = lancto.valor;
		sql = "SELECT ID_REGBANCO "
				+ " FROM CONTABIL_MOVIMENTO_BANCO"
				+ " WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ " AND ESPECIE = 'D'";
		v = acesso.getMatrizPura(sql);
		id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
				+ "DATA = " + data_
				+ ", ID_CONTA = " + lancto.id_conta_destino
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico)
				+ ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
				+ ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
				+ ", VALOR = " + valor
				+ ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
				+ " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		// The cash is updated with the difference only, for example 150.0 new minus 100.0 old
		// gives 50.0. lancto.valor keeps that difference.
		lancto.valor = (lancto.valor - val_anterior);
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
			// When origin and destination are the same organ, its cash was already updated above,
			// so the second pair is skipped.
			if (!lancto.id_origem.equals(lancto.id_destino)) {
				atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
				atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Removes both sides of a transfer, updates the cash with the negated value, and then deletes
	 * the journal entries.
	 */
	public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO"
				+ " WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO "
				+ "WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio
				+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		// The value is negated so the cash update receives the reversal. The caller sees the
		// negated value.
		lancto.valor = (lancto.valor *= -1);
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			// A cash update failure is only logged, so the journal delete below still runs.
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}

		sql = "DELETE FROM CONTABIL_DIARIO "
				+ "WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
	}

	/**
	 * The transaction opened here is closed without an explicit commit.
	 */
	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarVariacao(trans, lancto, remover);
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				trans.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Posts one ledger and journal entry per event item of the variation card. A card with no
	 * items posts nothing and raises no error.
	 */
	public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		// January 1st is posted as the opening: month 0 and event type "ABE". The change is
		// written into lancto.
		if (dia == 1 && mes == 1) {
			mes = 0;
			lancto.tipo_evento = "ABE";
			lancto.evento = "ABE";
		}
		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.ID_FICHA = " + lancto.id_ficha_variacao;

			ResultSet qry = stmt.executeQuery(sql);
			valor = 0;
			int id_debito = 0, id_credito = 0;

			String id_aplicacao = lancto.id_aplicacao;

			while (qry.next()) {
				if (!remover) {
					// When posting, the absolute value is used and the sign only picks the
					// direction. When removing, the signed value is passed as given.
					valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
				} else {
					valor = lancto.valor;
				}

				// A zero plan on the debit side (column 3) means that side takes
				// lancto.aplicacao_liquidacao. Column 4 plays the same role for the credit side.
				// REQUER_FICHA_EXTRA "S" swaps the sides by the sign of the value.
				if (qry.getInt(3) == 0) { //todo: conferir se as inversões abaixo estão corretas
					if (qry.getString(5).equals("S")) {
						id_debito = (lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao);
						id_credito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2));
					} else {
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = qry.getInt(2);
					}
				} else if (qry.getInt(4) == 0) {
					if (qry.getString(5).equals("S")) {
						id_debito = (lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1));
						id_credito = (lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao);
					} else {
						id_debito = qry.getInt(1);
						id_credito = lancto.aplicacao_liquidacao;
					}
				} else {
					if (qry.getString(5).equals("S")) {
						id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
						id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
					} else {
						id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
						id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
					}
				}
				// Zero means the account could not be resolved, including an aplicacao_liquidacao
				// of 0. Nothing from the current item is posted.
				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
				}
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao);
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// Restores id_aplicacao in case processarDiario changed it while posting.
			lancto.id_aplicacao = id_aplicacao;

		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * Same posting as escriturarVariacao, but items are chosen by lancto.evento and there is no
	 * opening-date handling or REQUER_FICHA_EXTRA swap.
	 */
	public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0;
			int id_debito = 0, id_credito = 0;

			String id_aplicacao = lancto.id_aplicacao;

			int qtdEventos = 0;
			while (qry.next()) {
				qtdEventos++;

				if (!remover) {
					valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
				} else {
					valor = lancto.valor;
				}

				if (qry.getInt(3) == 0) {
					id_debito = lancto.aplicacao_liquidacao;
					id_credito = qry.getInt(2);
				} else if (qry.getInt(4) == 0) {
					id_debito = qry.getInt(1);
					id_credito = lancto.aplicacao_liquidacao;
				} else {
					id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
					id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
				}
				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}
			// Unlike escriturarVariacao, an event with no items is an error here.
			if (qtdEventos == 0) {
				throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento + ". Lançamento " + lancto.id_lancto);
			}
			lancto.id_aplicacao = id_aplicacao;

		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}
}
