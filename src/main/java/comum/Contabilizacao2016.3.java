package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2016 {
	public static class LanctoEscriturar {
		
		public String id_contrato;
		public int id_ficha_variacao;
		public String id_orgao_conta;
		public String data;
		public String data_referencia;
		public String id_orgao;
		public int mes;
		public int id_exercicio;
		public int id_conta = -1;
		public String historico;
		public String historico_banco;
		public String tipo_evento;
		public String evento;
		public int id_lancto;
		public int id_ficha;
		public double valor;
		public String nguia;
		public int id_regplano;
		public String reforco = "N";
		public String adiantamento = "N";
		public String consorcio = "N";
		public String convenio = "N";
		public String incorporar = "N";
		public int aplicacao_liquidacao;
		public int id_credito;
		public int id_ocorrencia;
		public int id_conta_destino;
		public int id_conta_origem;
		public int id_plano_destino;
		public int id_plano_origem;
		public String id_destino;
		public String id_origem;
		public double vl_retencao;
		public double vl_alienacao;
		public String documento;
		public int id_regempenho;
		public String id_recurso;
		public int id_fornecedor;
		public Integer id_fornecedor2;
		public String id_aplicacao;
		public int id_detalhe;
		public String dt_liquidacao;
		public String id_receita;
		public String id_despesa;
		public int id_exercicio_ficha;
		public String previsao_especie;
		public String id_receita_contabilizar;
		public String id_rubrica;
		public String id_convenio;
		public int tipo_convenio;
		public String id_processo;
		public String transfere;
		public int id_credito_id;
		public int id_regdespesa;
		public Date dt_previsao;
		public Date dt_previsao2;
		public boolean vinculoConvenio;
		public boolean material;
		
	}
	
	public static class LanctoAbertura {
		public String data;
		public String especie;
		public int id_regplano;
		public int id_lancto;
		public int conta;
		public String tipo;
		public double valor;
		public int id_ficha;
		public String id_aplicacao;
		public String previsao_especie;
		public String id_receita;
	}
	
	/**
	 * Posts a cash movement between the two fixed accounts. Species 'D' debits the first account
	 * and 'R' swaps them; any other first character throws. An empty previsao_especie throws from
	 * charAt.
	 */
	public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
		
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		final String conta_debito = "111120100";
		final String conta_credito = "111110000";
		
		String[] debito_v, credito_v;
		switch(lancto.previsao_especie.charAt(0)) {
		case 'D':
			debito_v = new String[] {conta_debito};
			credito_v = new String[] {conta_credito};
			break;
		case 'R':
			debito_v = new String[] {conta_credito};
			credito_v = new String[] {conta_debito};
			break;
		default:
			throw new RuntimeException("Espécie desconhecida");
		}
		
		for(int i = 0; i < credito_v.length; i++) {
			int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
			int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
			
			// The messages name the opposite side from the variable they check. -1 means the plan
			// code has no account in this exercise.
			if(debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
			if(credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
			
			// Each movement writes both ledger sides with the same amount, then one journal entry
			// that links credit and debit.
			Contabilizacao2016.processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
			Contabilizacao2016.processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Opening-balance posting, always in January with date "01/01/" plus the exercise. The state
	 * picks the amount: 'A' posts only the difference from val_anterior, 'E' reverses the sign,
	 * and 'I' keeps it. This changes lancto.valor in place for the caller.
	 */
	public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
		
		int debito = 0;
		int credito = 0;
		
		final int mes = 1; // Tudo deve ser aberto no mês de janeiro
		
		final String[] debito_v = {"193290100"}, credito_v = {"293200000"};
		
		switch(state) {
		case 'A':
			lancto.valor -= val_anterior;
			break;
		case 'E':
			// Inverte o sinal do valor
			lancto.valor *= -1;
			break;
		case 'I':
			// Apenas mantém o valor
			break;
		default: 
			throw new RuntimeException("Tipo de previsão desconhecido: " + state);
		}
		
		// DEBITO
		
		String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
				+ "WHERE ID_CONTA = " + lancto.conta + "\n"
				+ "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
				+ "AND ID_EXERCICIO = " + exercicio;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		// The organ's own account must exist in this exercise. It is debited alongside the fixed
		// debit plan, while the fixed credit plan is credited.
		if(!qry.next()) {
			throw new RuntimeException("Conta não existe.");
		} else {
			int id_regplano_conta = qry.getInt(1);
			Contabilizacao2016.processarRazao(
					acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
		}
		
		debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
		if(debito == -1) {
			throw new RuntimeException("Plano de contas do débito não encontrado.");
		} else {
			Contabilizacao2016.processarRazao(
					acesso, orgao, mes, exercicio, debito, false, lancto.valor);
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
		}
		
		// CREDITO
		
		credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
		if(credito == -1) {
			throw new RuntimeException("Plano de contas do crédito não encontrado.");
		} else {
			Contabilizacao2016.processarRazao(
					acesso,	orgao, mes, exercicio, credito, true, lancto.valor);
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
		}
		
	}
	
	/**
	 * Picks the account pair from receber, then from tipo ('A', 'I', 'R'). previdencia "N" selects
	 * the first set and any other value the second. tipo is ignored when receber is true.
	 */
	public static void processarPrevisaoTransferencia(
			Acesso acesso,
			LanctoAbertura lancto, 
			char tipo,
			double val_anterior,
			char state,
			boolean receber,
			String previdencia,
			int exercicio,
			String orgao
			) {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] debito_v, credito_v;
		
		/**************************************
		 RECEBER
		**************************************/
		
		if(receber) {
			if(previdencia.equals("N")) {
				debito_v = new String[] {"193110210"};
				credito_v = new String[] {"293110211"};				
			} else {
				debito_v = new String[] {"193110410"};
				credito_v = new String[] {"293110411"};		
			}
			
		} else {
			
			/*****************************************
			  Sem ser recebimento: conforme o tipo
			 *****************************************/
			
			switch(tipo) {
			case 'A':
				if(previdencia.equals("N")) {
					debito_v = new String[] {"193110332"};
					credito_v = new String[] {"293110212"};
				} else {
					debito_v = new String[] {"193110532"};
					credito_v = new String[] {"293110412"};
				}        	  
				break;
			case 'I':
				if(previdencia.equals("N")) {
					debito_v = new String[] {"193110331"};
					credito_v = new String[] {"293110310"};
				} else {
					debito_v = new String[] {"193110531"};
					credito_v = new String[] {"293110510"};
				}  
				break;
			case 'R':
				if(previdencia.equals("N")) {
					debito_v = new String[] {"193110339"};
					credito_v = new String[] {"293110219"};
				} else {
					debito_v = new String[] {"193110539"};
					credito_v = new String[] {"293110419"};
				}  
				break;
				
			default:
				throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
			}
		}
		
		// Same state rule as the opening balance, and it also changes lancto.valor for the caller.
		switch(state) {
		case 'A':
			lancto.valor -= val_anterior;
			break;
		case 'E':
			lancto.valor *= -1;
			break;
		case 'I':
			break;
		default:
			throw new RuntimeException("Tipo de previsão desconhecido: " + state);
		}
		
		for(int i = 0; i < credito_v.length; i++) {
			int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
			int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
			
			if(debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
			if(credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
			
			Contabilizacao2016.processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
			Contabilizacao2016.processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
			Contabilizacao2016.processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
		}
		
	}
	
	/**
	 * Ensures a cash row exists for the date, inserting one with FECHADO = 'S' and ID_CAIXA 0 when
	 * the count is zero. It either returns true or throws.
	 */
	private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = "
                + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
        	qtde = qry.getInt(1);
        }
        
        if(qtde == 0) {
        	// Inserir movimento do caixa para o órgão, pois não existe.
        	sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"
                    + "VALUES ("
                    + "0,"
                    + id_exercicio + ", "
                    + Util.quotarStr(id_orgao) + ", "
                    + Util.parseSqlDate(data) + ", 'S')";
            
            if(!acesso.executarSQLDireto(sql)) throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            else return true;
        }
        
        return true;
    }
	
	/* Cria uma transação, executa o comando, confirma e fecha */
	@Deprecated
	public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception{
		Connection trans = acesso.novaTransacao();
		try {
			Contabilizacao2016.atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
		} finally {
			try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
			try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
		}
	}

	/**
	 * Recomputes one CONTABIL_CAIXA row (same date, organ and exercise) from the stored launches.
	 * Only the column group chosen by tipo is refreshed, while transfers, balances and bank
	 * balance are always recomputed. The row must already exist, else it throws "Caixa não
	 * encontrado."; the caller owns the connection, commit and close.
	 */
	public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
		Statement stmt = null;
		
		try {
			stmt = transacao.createStatement();
			
			// From here on id_orgao and tipo hold quoted SQL literals, so the tipo checks below
			// compare against "'REO'" with the quotes and read the first code letter at index 1.
			id_orgao = Util.quotarStr(id_orgao);
			tipo = Util.quotarStr(tipo);
			
			String sql, data_ = Util.parseSqlDate(data);
			ResultSet qry;
			
			String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;
			
			sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
					+ "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
					+ "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
			qry = stmt.executeQuery(sql);
			String val_cx = null;
			
			if(!qry.next()) {
				throw new Exception("Caixa não encontrado.");
			}
			
			// Carrega os valores de entrada e de saída já lançados em cima deste movimento de caixa.
			double vl_receita = qry.getDouble(1);
			double vl_receita_extra = qry.getDouble(2);
			double vl_deposito = qry.getDouble(3);
			double vl_retirada = qry.getDouble(4);
			double vl_anula_receita = qry.getDouble(5);
			double vl_anula_pagto = qry.getDouble(6);
			double vl_pagto_extra = qry.getDouble(7);
			double vl_pagto = qry.getDouble(8);
			double vl_saldo_anterior = qry.getDouble(11);
			double vl_saldo_atual = qry.getDouble(12);
			double vl_banco_anterior = qry.getDouble(13);
			double vl_pagto_resto = 0;
			
			qry.close();
			
			// For a tipo outside the listed R and P codes, val_cx stays null and the later "+="
			// appends build "null, VL_..." into the UPDATE.
			if(tipo.charAt(1) == 'R') {
				// Tipo R
				
				sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA"; 
				
				// Receita
				if(tipo.equals("'REO'")) { // Receita orçamentária
					sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					vl_receita = qry.getDouble(1);
					val_cx = "VL_RECEITA = " + vl_receita;
					qry.close();
					
				} else if(tipo.equals("'ROA'") || tipo.equals("'REA'")) { // Anulação de receita
					sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					// The sum is negated so the balance formula can subtract it as an outflow. For
					// example, a stored sum of -150.0 becomes 150.0.
					vl_anula_receita = qry.getDouble(1) * -1.0;
					val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
					qry.close();

				} else if(tipo.equals("'REE'")) { // Receita extra
					sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					vl_receita_extra = qry.getDouble(1);
					val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
					qry.close();
				}
			} else if(tipo.charAt(1) == 'P') {
				// Tipo P
				
				sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n"
						+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
				
				if(tipo.equals("'PGO'")) { // Pagamento de despesa orçamentária
					sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					vl_pagto = qry.getDouble(1);
					val_cx = "VL_PAGTO = " + vl_pagto;
					qry.close();
				} else if(tipo.equals("'PGE'") || tipo.equals("'PGR'")) { // Pagamento de despesa extra-orçamentária
					sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					vl_pagto_extra = qry.getDouble(1);
					val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
					qry.close();
				} else if(tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) { // Anulação de despesa
					sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
					qry = stmt.executeQuery(sql);
					qry.next();
					// Negated like the receipt annulment, so a stored sum of -80.0 becomes 80.0
					// and is added back into the balance.
					vl_anula_pagto = qry.getDouble(1) * -1.0;
					val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
					qry.close();
				}
			}
			
			// Deposits into non-cash accounts are refreshed only for these codes, and withdrawals
			// only for the next group. Other codes keep the value loaded from the row.
			if(tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {
				// Modificou o depósito real
				
				sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
						+ "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
						+ "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
		    	qry = stmt.executeQuery(sql);
		    	qry.next();
		    	vl_deposito = qry.getDouble(1);
		    	val_cx += ", VL_DEPOSITO = " + vl_deposito;
		    	qry.close();
			} else if(tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
				// Modificou a retirada real
				
				sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
						+ "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
						+ "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
		    	qry = stmt.executeQuery(sql);
		    	qry.next();
		    	vl_retirada = qry.getDouble(1);
		    	val_cx += ", VL_RETIRADA = " + vl_retirada;
		    	qry.close();
			}
			
			// Modificou a passiva
			
			sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
					+ "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n"
					+ "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
	    	qry = stmt.executeQuery(sql);
	    	qry.next();
	    	double vl_passiva = qry.getDouble(1);
	    	val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
	    	qry.close();
	    	
			// Modificou a ativa
			
	    	sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
					+ "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
					+ " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
	    	qry = stmt.executeQuery(sql);
	    	qry.next();
	    	double vl_ativa = qry.getDouble(1);
	    	val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
	    	qry.close();
	    	
	    	// Carrega o banco anterior
			
			sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + 
					" AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
			qry = stmt.executeQuery(sql);
			
			if(qry.next()) {
				vl_saldo_anterior = qry.getDouble(1);
				vl_banco_anterior = qry.getDouble(2);
			}
			
			// RECALCULA SALDO ATUAL
			
			vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - 
					(vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
			
			// SE FOR PRIMEIRO MOVIMENTO DO CAIXA, USA OS SALDOS DAS TRANSFERÊNCIAS ANTERIORES
			
			Date d = Util.parseBrStrToDate(data);
			sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;
	    	qry = stmt.executeQuery(sql);
	    	qry.next();
	    	Date d1 = Util.extrairDate(qry.getDate(1));
	    	qry.close();
			double vl_saldo_banco = 0;
			if(d1.getTime() == d.getTime()) {
				
				// Inclui TRANSFERÊNCIAS ANTERIORES
				sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
						+ "\n"
						+ "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
						+ "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
						+ "C.CAIXA = 'N'";
				qry = stmt.executeQuery(sql);
				qry.next();
				vl_saldo_banco = qry.getDouble(1);
				qry.close();
				
				sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
						+ "\n"
						+ "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
						+ "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
						+ "C.CAIXA = 'S'";
				qry = stmt.executeQuery(sql);
				qry.next();
				vl_saldo_atual = qry.getDouble(1);
				vl_saldo_anterior = 0;
				vl_banco_anterior = 0;
				qry.close();
					
			}
			
			vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
			
			val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
			
			sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
			// Exactly one row must match the WHERE clause, otherwise the update fails with an
			// exception.
			if(stmt.executeUpdate(sql) != 1) throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
			
		} finally {
			if(stmt != null) {
				stmt.close();
			}
		}
		
	}

}
