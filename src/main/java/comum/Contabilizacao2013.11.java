package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class Contabilizacao2013 {
	
	public static class ContabilizacaoException extends RuntimeException {
		public ContabilizacaoException(Exception e) {
			super(e);
		}
	}
	
	public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
	}
	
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
	
	public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
					Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
					Util.quotarStr(lancto.id_orgao);
			
			if (stmt.executeUpdate(sql) == 0) {
				if (lancto.tipo_evento.equals("PGR")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = 'PGO'" + 
							" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
							Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0)
						throw new MovimentoBancarioNaoEncontradoException();
				} else if (lancto.tipo_evento.equals("PRA")) {
					sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = 'POA'" + 
							" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
							Util.quotarStr(lancto.id_orgao);
					if (stmt.executeUpdate(sql) == 0)
						throw new MovimentoBancarioNaoEncontradoException();
				} else throw new MovimentoBancarioNaoEncontradoException();
			} else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
				// Excluir lançamento de receita orçamentária
				sql = "delete from CONTABIL_LANCTO_RECEITA \n" + 
						"where TIPO in ('REO', 'REE')\n" + 
						"AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" + 
						"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" + 
						"AND ID_REGEMPENHO > 0" +
						"\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
				if (stmt.executeUpdate(sql) == 0)
					throw new MovimentoBancarioNaoEncontradoException();
			} else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
				sql = "delete from CONTABIL_LANCTO_RECEITA \n" + 
						"where TIPO in ('ROA', 'REA')\n" + 
						"AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" + 
						"AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" + 
						"AND ID_REGEMPENHO > 0" +
						" AND ID_REGEMPENHO = " + lancto.id_regempenho;
				if (stmt.executeUpdate(sql) == 0)
					throw new MovimentoBancarioNaoEncontradoException();
			}
			lancto.valor *= -1;
			atualizarCaixa(transacao, lancto.data, 
					lancto.tipo_evento,
					lancto.id_orgao, lancto.id_exercicio);
		} catch (MovimentoBancarioNaoEncontradoException ex) {
			throw ex;
		} catch (ContabilizacaoException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		} 
	}
	
	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de origem!", "");
			return;
		}

		double valor = lancto.valor;

		
		int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO"+
				", ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"+
				" VALUES ("+	
				data_				+ ", "+			// DATA
				lancto.id_conta_origem + ", " +			// ID DA CONTA
				Util.quotarStr(lancto.historico)+", "+	// HIST DA CONTA
				lancto.id_exercicio			         	+ ", " + 							// ID EXERCICIO
				Util.quotarStr(lancto.tipo_evento)	+ ", " +	// TIPO
				Util.quotarStr(lancto.id_origem)	+ ", " +  //ID ORGAO
				getCompetencia((byte) mes, lancto.id_exercicio)+ ", " +      // COMPETEN
				lancto.id_lancto+ ", " +                 // ID LANCTO
				Util.quotarStr(chave + "")				        + ", " + // ID GEN
				Util.quotarStr("R") 					+","+ // ESPECIE
				valor+", "+   				            // VALOR
				Util.quotarStr(lancto.documento)			+", " + // DOCUMENTO
				"'N')";
		if (!acesso.executarSQLDireto(sql))
			throw new RuntimeException ("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
		sql = null;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}

		// Conta bancaria de destino
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}

		valor = lancto.valor;
		
		
		chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
		sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO"+
				", ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)"+
				" VALUES ("+		
				data_				+ ", "+			// DATA
				lancto.id_conta_destino + ", " +			// ID DA CONTA
				Util.quotarStr(lancto.historico)+", "+	// HIST DA CONTA
				lancto.id_exercicio			         	+ ", " + 						// ID EXERCICIO
				Util.quotarStr(lancto.tipo_evento)	+", "  +         // TIPO
				Util.quotarStr(lancto.id_destino)	+ ", " +  //ID ORGAO
				getCompetencia((byte) mes, lancto.id_exercicio)+ ", " +      // COMPETEN
				lancto.id_lancto+ ", " +                 // ID LANCTO
				Util.quotarStr(chave + "")				        + ", " + // ID GEN
				Util.quotarStr("D") 					+","+ // ESPECIE
				valor+", "+   				            // VALOR
				Util.quotarStr(lancto.documento)			+", " + // DOCUMENTO
				"'N')";
		if (!acesso.executarSQLDireto(sql))
			throw new RuntimeException ("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
		sql = null;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
	}

	public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto,
			double val_anterior) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		double valor = lancto.valor;
		// Valor de origem
		
		String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem) +
				" AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
		Vector v = acesso.getMatrizPura(sql);
		int id_regbanco = Util.extrairInteiro(((Object [])((Object [])v.get(0))) [0]);
		
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " +
				data_		                             + ", ID_CONTA = "+lancto.id_conta_origem + ", " + 
				"HISTORICO = " + Util.quotarStr(lancto.historico)+", ID_EXERCICIO = " + lancto.id_exercicio + ", "+
				"TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + ", "+
				"COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor+", " + 
				"DOCUMENTO = "+Util.quotarStr(lancto.documento) +
				" WHERE ID_REGBANCO = " + id_regbanco;
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException ("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}

		sql = null;

		// Valor de destino
		
		valor = lancto.valor;

		sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino) +
				" AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'D'";
		v = acesso.getMatrizPura(sql);
		id_regbanco = Util.extrairInteiro(((Object [])((Object [])v.get(0))) [0]);
		
		sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " +
				data_		                             + ", ID_CONTA = "+lancto.id_conta_destino + ", " + 
				"HISTORICO = " + Util.quotarStr(lancto.historico)+", ID_EXERCICIO = " + lancto.id_exercicio + ", "+
				"TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + ", "+
				"COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor+", " + 
				"DOCUMENTO = "+Util.quotarStr(lancto.documento) +
				" WHERE ID_REGBANCO = " + id_regbanco;
		
		if (!acesso.executarSQL(sql)) {
			throw new RuntimeException ("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
		}
		sql = null;
		lancto.valor -= val_anterior;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
			if (!lancto.id_origem.equals(lancto.id_destino)) {
				atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
				atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
			}
		} catch (Exception ex) {
			throw new RuntimeException (ex);
		}
	}

	public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
		String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
				Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
				Util.quotarStr(lancto.id_origem);
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
		sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + 
				Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
				Util.quotarStr(lancto.id_destino);
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

		lancto.valor *= -1;
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}

		// Excluir do diário contábil
		sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
				" AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
		if (!acesso.executarSQL(sql))
			throw new RuntimeException ("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());

	}

	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarVariacao(trans, lancto, remover);
		} catch (ContabilizacaoException e) {
			throw e;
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
	
	public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		if (dia == 1 && mes == 1) {
			mes = 0;
			lancto.tipo_evento = "ABE";
			lancto.evento = "ABE";
		}
		try {
			stmt = transacao.createStatement();

			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"FROM CONTABIL_EVENTO E \n" + 
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;
			ResultSet qry = stmt.executeQuery(sql);

			double valor = 0.0;
			while (qry.next()) {
				if (remover) {
					valor = lancto.valor;
				} else { // Inserção
					valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
				}

				int id_debito, id_credito;

				if (qry.getInt(3) == 0) {
					// Conta de débito sem plano: usa a aplicação da liquidação
					id_debito = lancto.aplicacao_liquidacao;
					id_credito = qry.getInt(2);
				} else if (qry.getInt(4) == 0) {
					// Conta de crédito sem plano: usa a aplicação da liquidação
					id_debito = qry.getInt(1);
					id_credito = lancto.aplicacao_liquidacao;
				} else {
					// Ambas as contas com plano: o sinal do valor indica o sentido
					id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
				}

				if (id_debito == 0)
					throw new RuntimeException ("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
				if (id_credito == 0)
					throw new RuntimeException ("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);

				processarRazao(
						transacao,
						lancto.id_orgao, 
						mes,
						lancto.id_exercicio, 
						id_debito,
						false, 
						valor);

				processarRazao(
						transacao,
						lancto.id_orgao, 
						mes,
						lancto.id_exercicio, 
						id_credito,
						true, 
						valor);

				processarDiario(
						transacao,
						lancto.id_orgao, 
						lancto.id_exercicio, 
						lancto.id_lancto, 
						lancto.tipo_evento, 
						id_credito, 
						id_debito, 
						valor, 
						lancto.data,
						lancto);
			}
		} finally {
			if (stmt != null) stmt.close();
		}
	}

}
