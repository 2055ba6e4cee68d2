package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

public class Contabilizacao2018 {

	private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "";
		String where_sql = "";
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		if (!lancto.tipo_evento.equals("PGE")) {
			// For any event type other than PGE, only retentions tied to the latest non-annulled
			// liquidation of the commitment are counted. Retentions with no liquidation are also
			// counted. PGE counts every retention for the payment.
			where_sql = " and (R.ID_LIQUIDACAO >= "
					+ "coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO "
					+ "and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
		}
		// This query must use the same joins and filter as the row query below. If they differ,
		// the total checked here would not match the rows that get inserted.
		sql = "SELECT SUM(R.VALOR) AS TOTAL\nFROM CONTABIL_RETENCAO R\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\nWHERE P.ID_PAGTO = "
				+ lancto.id_lancto + where_sql;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		double total_retencao = qry.getDouble("TOTAL");
		// Retention entries are written only when the sum of the matched retention rows equals the
		// retention on the entry, compared after truncating both to two decimals. On any mismatch
		// the method returns without inserting anything, and no error is raised.
		if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
			return;
		}
		sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\nWHERE P.ID_PAGTO = "
				+ lancto.id_lancto + where_sql;
		qry = acesso.newQuery(sql);
		while (qry.next()) {
			String tipo;
			String campo;
			String ficha;
			// Row type E posts as REA and fills both ID_EXTRA and TIPO_FICHA. Any other type posts
			// as ROA and puts the same ID_EXTRA value into ID_FICHA.
			if (qry.getString("TIPO_FICHA").equals("E")) {
				tipo = "REA";
				campo = "ID_EXTRA, TIPO_FICHA";
				ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
			} else {
				tipo = "ROA";
				campo = "ID_FICHA";
				ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
			}
			String id_fornece = "null";
			if (qry.getString("ID_FORNECEDOR").length() > 0) {
				id_fornece = qry.getString("ID_FORNECEDOR");
			}
			// The commitment id is taken from the first retention row only when the entry has
			// none. The value is written back to the shared entry object, so every later row
			// reuses it.
			if (lancto.id_regempenho == 0) {
				lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
			}
			// Each receipt row takes its key from the generator on a separate transaction obtained
			// from acesso.
			int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
			String id_conta;
			// A bank account (CAIXA = 'N') has its receipt posted to its linked cash account, and
			// the method throws when no link exists. Cash accounts post to themselves.
			if (qry.getString("CAIXA").equals("N")) {
				if (qry.getObject("ID_CAIXA") == null) {
					throw new RuntimeException(
							"Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "
									+ qry.getInt("ID_CONTA"));
				}
				id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
			} else {
				id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
			}
			// The retention is stored with its sign flipped, so a retention of 150.00 becomes a
			// receipt of -150.00.
			double valor = qry.getDouble("VALOR") * -1.0;
			sql = new StringBuilder()
					.append("INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, ")
					.append(campo).append(", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,")
					.append(" ID_CONTRATO) VALUES (").append(Util.quotarStr(tipo)).append(", ").append(chave)
					.append(", ").append(getCompetencia((byte) mes, lancto.id_exercicio)).append(", ")
					.append(lancto.id_exercicio).append(", ").append(Util.quotarStr(lancto.id_orgao)).append(", ")
					.append(ficha).append(", ").append(id_conta).append(", ").append(Util.parseSqlDate(lancto.data))
					.append(", ").append(valor).append(", ")
					.append(Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia))
					.append(", ")
					.append(id_fornece).append(", ").append(lancto.id_regempenho).append(", ")
					.append(qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
					.append(")").toString();
			if (!acesso.executarSQL(sql)) {
				System.out.println(sql);
				throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
			}
		}
	}

	/**
	 * This wraps a checked failure so it passes through the catch blocks below without being
	 * wrapped a second time.
	 */
	public static class ContabilizacaoException extends RuntimeException {
		public ContabilizacaoException(Exception e) {
			super(e);
		}
	}

	public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
	}

	/**
	 * This opens its own transaction and commits and closes it whether or not the removal throws.
	 * Work done before a failure is therefore committed rather than rolled back.
	 */
	@Deprecated
	public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
		Connection trans = acesso.novaTransacao();
		try {
			try {
				escriturarPagto_remover(trans, lancto);
			} catch (MovimentoBancarioNaoEncontradoException ex) {
				throw ex;
			} catch (ContabilizacaoException ex) {
				throw ex;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} catch (Throwable e) {
			try {
				trans.commit();
				trans.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
			throw e;
		}
		try {
			trans.commit();
			trans.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
					+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio
					+ " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
			// When no bank movement matches the event type, PGR falls back to a PGO movement and
			// PRA falls back to a POA movement. Every other type fails at once.
			if (stmt.executeUpdate(sql) == 0) {
				if (lancto.tipo_evento.equals("PGR")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'PGO' AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
							+ Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				} else {
					if (!lancto.tipo_evento.equals("PRA")) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
							+ " AND TIPO = 'POA' AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
							+ Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0) {
						throw new MovimentoBancarioNaoEncontradoException();
					}
				}
			} else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
				sql = new StringBuilder()
						.append("delete from CONTABIL_LANCTO_RECEITA \nwhere TIPO in ('REO', 'REE')\nAND ID_EXERCICIO = ")
						.append(lancto.id_exercicio).append("\nAND ID_ORGAO = ").append(Util.quotarStr(lancto.id_orgao))
						.append("\nAND ID_REGEMPENHO > 0").append("\nAND ID_REGEMPENHO = ").append(lancto.id_regempenho)
						.toString();
				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			} else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
				sql = new StringBuilder()
						.append("delete from CONTABIL_LANCTO_RECEITA \nwhere TIPO in ('ROA', 'REA')\nAND ID_EXERCICIO = ")
						.append(lancto.id_exercicio).append("\nAND ID_ORGAO = ")
						.append(Util.quotarStr(lancto.id_orgao)).append("\nAND ID_REGEMPENHO > 0")
						.append(" AND ID_REGEMPENHO = ").append(lancto.id_regempenho).toString();
				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			}
			// The value is negated before the cash balance is recalculated, so the recalculation
			// sees a removal. The caller's entry object is changed as well.
			lancto.valor *= -1.0;
			atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
		} catch (MovimentoBancarioNaoEncontradoException ex) {
			throw ex;
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String sql = null;
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		// This checks the cash book of the origin body, although the message names the
		// destination.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
			return;
		}
		double valor = lancto.valor;
		int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		// Origin side: the withdrawal row uses ESPECIE 'R' and the origin account and body. Both
		// sides share the same id_lancto and are told apart by body and ESPECIE.
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
				+ data_ + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor
				+ ", " + Util.quotarStr(lancto.documento) + ", 'N')";
		// executarSQLDireto is used here, not executarSQL. If the second insert fails, the origin
		// row is still stored.
		if (!acesso.executarSQLDireto(sql)) {
			throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
		}
		sql = null;
		try {
			// A failure to recalculate the cash balance is only printed, and the transfer
			// continues.
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
		// When the destination cash book is closed, the method returns after the origin row was
		// already inserted, leaving a one-sided transfer.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}
		valor = lancto.valor;
		chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
				+ data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
				+ lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
				+ Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
				+ lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor
				+ ", " + Util.quotarStr(lancto.documento) + ", 'N')";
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

	public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto,
			double val_anterior) {
		String sql = null;
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = lancto.valor;
		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
		Vector v = acesso.getMatrizPura(sql);
		// The method expects exactly one matching 'R' row. When none exists, v.get(0) throws.
		int id_regbanco = Util.extrairInteiro(((Object[]) ((Object[]) v.get(0)))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_origem
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
				+ ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
				+ ", DOCUMENTO = " + Util.quotarStr(lancto.documento) + " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		valor = lancto.valor;
		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
				+ " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
				+ " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'D'";
		v = acesso.getMatrizPura(sql);
		id_regbanco = Util.extrairInteiro(((Object[]) ((Object[]) v.get(0)))[0]);
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_destino
				+ ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
				+ ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = "
				+ Util.quotarStr(lancto.id_destino) + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio)
				+ ", VALOR = " + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
				+ " WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		// Before recalculating the cash balance, the value becomes the difference from the old
		// amount. For example, 500 changed to 650 gives 150.
		lancto.valor -= val_anterior;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
			// The origin body is recalculated only when it differs from the destination, so the
			// same body is not updated twice.
			if (!lancto.id_origem.equals(lancto.id_destino)) {
				atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
				atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_origem);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_destino);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
		// The value is negated so the recalculation takes out the removed amount. The diary delete
		// further down still runs even if the cash update fails.
		lancto.valor *= -1.0;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}
		sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
				+ Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = "
				+ Util.quotarStr(lancto.tipo_evento);
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		}
	}

	/**
	 * Unlike the payment variant, this closes the transaction without committing it. The outcome
	 * of the work therefore depends on how the driver handles close.
	 */
	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		Connection trans = acesso.novaTransacao();
		try {
			try {
				escriturarVariacao(trans, lancto, remover);
			} catch (ContabilizacaoException ex) {
				throw ex;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} catch (Throwable e) {
			try {
				trans.close();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
			throw e;
		}
		try {
			trans.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
