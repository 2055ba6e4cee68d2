package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2020 {
	
	public static class ContabilizacaoException extends RuntimeException {

		public ContabilizacaoException(Exception e) {
			super(e);
		}
	}

	public static class RegistroNaoEncontradoException extends RuntimeException {
		public RegistroNaoEncontradoException(String msg) {
			super(msg);
		}
	}

	public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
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


	@Deprecated
	private static void processarDiario(Acesso acesso, String id_orgao,
	    int id_exercicio, int lancto, String tipo, int credor, int devedor,
	    double valor, String data) {
		// The entry is committed in its own transaction even when it throws, and commit or close
		// failures are only printed.
		Connection trans = acesso.novaTransacao();
		try {
			processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data);
		}
		finally {
        try {
        	trans.commit();
        }
        catch (SQLException ex) {
        	ex.printStackTrace();
        }
        try {
        	trans.close();
        }
        catch (SQLException ex) {
        	ex.printStackTrace();
        }
		}
	}
	
	@Deprecated
	private static void processarDiario(Acesso acesso, String id_orgao,
	    int id_exercicio, int lancto, String tipo, int credor, int devedor,
	    double valor, String data, LanctoEscriturar corrente) {
		Connection trans = acesso.novaTransacao();
		try {
			processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente);
		}
		finally {
        try {
        	trans.commit();
        }
        catch (SQLException ex) {
        	ex.printStackTrace();
        }
        try {
        	trans.close();
        }
        catch (SQLException ex) {
        	ex.printStackTrace();
        }
		}
	}

	
	private static void processarDiario(Connection transacao, String id_orgao,
	    int id_exercicio, int lancto, String tipo, int credor, int devedor,
	    double valor, String data) {
		processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
	}
	
	public static void processarDiario(Connection transacao,
	    String id_orgao, int id_exercicio, int lancto, String tipo, int credor,
	    int devedor, double valor, String data, LanctoEscriturar corrente) {
		// -1 as month makes the diary take the month from the date.
		processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
	}
	
	private static Map<String, String> mapaDiario = null;
	
	/**
	 * The map is built lazily on first use without synchronisation; later codes overwrite earlier
	 * ones if a key is repeated.
	 */
	private static void iniciarMapaDiario() {
		if (mapaDiario == null) {
			mapaDiario = new HashMap<String, String>();
			mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
			mapaDiario.put("'ROA'", "RECEITA ANULADA ");
			mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA ");
			mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA ");
			mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
			mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO ");
			mapaDiario.put("'LOA'", "LIQUIDAÇÃO ANULADA ");
			mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO ");
			mapaDiario.put("'PGO'", "EMPENHO PAGO ");
			mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA  - RETENÇÕES");
			mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA ");
			mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO ");
			mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO ");
			mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO ");
			mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO ");
			mapaDiario.put("'VAR'", "VARIAÇÃO PATRIMONIAL LANÇADO ");
			mapaDiario.put("'EMO'", "EMPENHO ORÇAMENTARIO");
			mapaDiario.put("'SEO'", "SUB-EMPENHO ORÇAMENTARIO");
			mapaDiario.put("'EOA'", "EMPENHO ORÇAMENTARIO ANULADO ");
			mapaDiario.put("'EMR'", "EMPENHO DE RESTOS A PAGAR INSCRITO");
			mapaDiario.put("'SER'", "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
			mapaDiario.put("'FOD'", "FIXAÇÃO ORÇAMENTARIA DA DESPESA");
			mapaDiario.put("'CRE'", "ABERTURA DE CRÉDITO");
			mapaDiario.put("'TRB'", "TRANSFERENCIA BANCÁRIA");
			mapaDiario.put("'TRE'", "TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
			mapaDiario.put("'TRR'", "TRANSFERENCIA BANCÁRIA - RECURSO");
			mapaDiario.put("'RPE'", "RESTITUIÇÕES - EDUCAÇÃO");
			mapaDiario.put("'RET'", "RETENÇÃO ");
			mapaDiario.put("'RSP'", "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
			mapaDiario.put("'DSP'", "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
			mapaDiario.put("'M14'", "ENCERRAMENTO DO EXERCÍCIO MÊS 14");
			mapaDiario.put("'PTC'", "PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
			mapaDiario.put("'PCA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
			mapaDiario.put("'PTR'", "PREVISÃO DE TRANSFERÊNCIA A RECEBER");
			mapaDiario.put("'PTA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
			mapaDiario.put("'PIR'", "PREVISÃO DE INICIAL DA RECEITA");
			mapaDiario.put("'PAR'", "PREVISÃO DE ADICIONAL DE RECEITA");
			mapaDiario.put("'PAD'", "PREVISÃO DE ADICIONAL DE DESPESA");
			mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANULADA ");
			mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO ");
			mapaDiario.put("'IDS'", "INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
			mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO");
			mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO");
			mapaDiario.put("'QCO'", "QUITAÇÃO DE CONVÊNIOS");
			mapaDiario.put("'M13'", "ENCERRAMENTO MES 13");
			mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE");		
			mapaDiario.put("'COT'", "CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
			mapaDiario.put("'DRC'", "DEVOLUÇÃO DE DUODÉCIMO - CÂMARA");
			mapaDiario.put("'DRP'", "DEVOLUÇÃO DE DUODÉCIMO - PREFEITURA");
			mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS");
			mapaDiario.put("'ABE'", "ABERTURA DE EXERCÍCIO");		
			mapaDiario.put("'CRT'", "RETENÇÃO");
			mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE");	
			mapaDiario.put("'ATR'", "ABERTURA E TRANSFÊNCIA DE RESTOS A PAGAR");	
			mapaDiario.put("'RDO'", "RESERVA DE DOTAÇÃO ORÇAMENTARIA");
			mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTAÇÃO");
			mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
			mapaDiario.put("'ACC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO CONCESSÃO");
			mapaDiario.put("'ASC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO RECEBIDO");
			mapaDiario.put("'OCC'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS CONCEDIDOS");		
			mapaDiario.put("'OCR'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS RECEBIDO");		
			mapaDiario.put("'PRS'", "PREVISÃO RESTITUIÇÃO DE RECEITA");		
			mapaDiario.put("'EDB'", "DOMIC. BANCÁRIO");		
			mapaDiario.put("'REL'", "RETENÇÃO ORÇAMENTÁRIA");		
			
		}
	}
	
	private static void setTexto(PreparedStatement stmt, int indice, Object valor) throws SQLException {
		// Null becomes a typed VARCHAR null; anything else is bound through toString.
		if (valor == null) {
			stmt.setNull(indice, Types.VARCHAR);
		}
		else {
			stmt.setString(indice, valor.toString());
		}
	}
	
	public static void processarDiario(Connection transacao, String id_orgao,
			int id_exercicio, int lancto, String tipo, int credor, int devedor,
			double valor, String data, LanctoEscriturar corrente, int mes) {
		String tipoLancto = tipo;
		tipo = Util.quotarStr(tipo);
		String data_ = Util.parseSqlDate(data);
		// -1 means no account and is written as SQL NULL; these and the other numeric fields are
		// concatenated into the statement, while text fields go through bound parameters.
		String credor_str = (credor == -1) ? " NULL" : ("" + credor);
		String devedor_str = (devedor == -1) ? "NULL" : ("" + devedor);
		
		ResultSet qry = null;
		
		// -1 means derive the month from the entry date; 13 and 14 are passed explicitly for the
		// closing codes M13 and M14.
		int mes_ = (mes == -1) ? Util.getMes(data) : mes;
		
		String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso, id_aplicacao, id_receita, id_despesa, id_exercicio_ficha, previsao_especie, id_orgao_conta, id_conta_dest, id_orgao_conta_dest, id_convenio, id_credito, dt_previsao, dt_previsao2;
		Integer id_fornecedor2 = null;
		id_credito = dt_previsao = dt_previsao2 = id_conta_dest = id_orgao_conta_dest = id_orgao_conta = previsao_especie = id_conta = id_regempenho = id_ficha = id_fornecedor = id_recurso = id_aplicacao = id_receita = id_despesa = id_exercicio_ficha = id_convenio = null;

		Object id_contrato, id_ato;
		
		id_contrato = id_ato = null;
		
		if (corrente != null) {
			id_conta = Util.parseSqlInt(corrente.id_conta);
			id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
			id_ficha = Util.parseSqlInt(corrente.id_ficha);
			id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
			id_fornecedor2 = corrente.id_fornecedor2;
			id_recurso = corrente.id_recurso;
			id_aplicacao = corrente.id_aplicacao;
			// Without an explicit resource, it is built from the first two characters of the
			// application code plus six zeros, e.g. "0110000" gives "01000000"; the code must be
			// at least two characters long.
			if (id_recurso == null && id_aplicacao != null) {
				id_recurso = id_aplicacao.substring(0, 2) + "000000";
			}
			id_receita = corrente.id_receita;
			id_despesa = corrente.id_despesa;
			id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
			previsao_especie = corrente.previsao_especie;
			if (corrente.id_orgao_conta != null) {
				id_orgao_conta = corrente.id_orgao_conta;
			} else {
				id_orgao_conta = corrente.id_destino;
			}
			id_orgao_conta_dest = corrente.id_destino;
			// The destination account is only parsed when a destination organ is set; then
			// id_conta_destino must be a valid integer or this throws.
			id_conta_dest = (corrente.id_destino == null) ? "NULL" : Util
					.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
			id_convenio = corrente.id_convenio;
			
			id_credito = Util.parseSqlInt(corrente.id_credito_id);
			dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
			dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
			id_contrato = corrente.id_contrato;
			id_ato = corrente.id_ato;
		}
		
		double val; 
		
		// Only non-negative values are rounded: adding 0.005 before truncating to two places turns
		// 10.125 into 10.13, while a negative value goes through unrounded.
		if (valor < 0) {
			val = valor;
		}
		else {
			val = Util.truncarValor(valor + 0.005, 2);
		}

		// Index 3 is the last letter of the quoted code, e.g. "'ROA'" gives 'A'; codes ending in A
		// are annulments and are always stored with a positive value.
		if(tipo.charAt(3) == 'A'){
			val = (val<0) ? val * -1 : val;
		}

		// The key is taken from the GEN_DIARIO generator on the same transaction, so it is
		// consumed even if the insert below fails.
		int chave = Acesso.generator(transacao, "GEN_DIARIO");
		iniciarMapaDiario();
		// The map keys keep the single quotes added by quotarStr, so this lookup strips them and
		// would miss every entry; the later branches look up with the quoted form and do hit.
		String historico = mapaDiario.get(tipo.replace("'", ""));
		
		// The ABE, EDB and QCO branches read corrente directly and throw NullPointerException if
		// it is null.
		if(tipo.equals("'ABE'")) {
			
			if (corrente.id_regplano > 0) {
				historico = "TRANSF. " + Funcao.getNomeConta(
						transacao, corrente.id_regplano);
				
			} else {
				historico = mapaDiario.get(tipo);
			}
		}
		else if (tipo.equals("'EDB'")) {
			historico = mapaDiario.get(tipo) + " BANCO: " + corrente.id_conta + " REC: " + corrente.id_recurso + " APLIC: " + corrente.id_aplicacao;
		}
		else if (tipo.equals("'QCO'")) {
			historico = corrente.historico;
		}
		else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
			historico = corrente.historico;
		}
		
		else {
			historico = mapaDiario.get(tipo);
   		  	if(historico == null || historico.length() == 0) {
   		  		if(corrente != null) {
   		  			historico = corrente.historico;
   		  		}
   		  		else {
   		  			// With no mapped text and no corrente, the entry is labelled as a closing
   		  			// entry.
   		  			historico = "ENCERRAMENTO";
   		  		}
   		  	}
  		}
		
		// Credit openings are relabelled by occurrence 1 or 7 and credit type 1, 2 (addition) or
		// 4, 5 (reduction); other combinations keep the generic text.
		if (historico != null && historico.equals("ABERTURA DE CRÉDITO")) {
			if (corrente.id_ocorrencia == 1 && (corrente.id_credito == 1 || corrente.id_credito == 2)) {
				historico = "ABERTURA DE CRÉDITO ADICIONAL FICHA " + corrente.id_ficha;
			}
			if (corrente.id_ocorrencia == 7 && (corrente.id_credito == 1 || corrente.id_credito == 2)) {
				historico = "REMANEJAMENTO FICHA " + corrente.id_ficha;
			}
			if (corrente.id_ocorrencia == 7 && (corrente.id_credito == 4 || corrente.id_credito == 5)) {
				historico = "REMANEJAMENTO REDUÇÃO FICHA " + corrente.id_ficha;
			}
			if (corrente.id_ocorrencia == 1 && (corrente.id_credito == 4 || corrente.id_credito == 5)) {
				historico = "ABERTURA DE CRÉDITO REDUÇÃO FICHA " + corrente.id_ficha;
			}
		}
		
		String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, "
			+ "ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, "
			+ "ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, "
			+ "ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, "
			+ "ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, "
			+ "ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, "
			+ "ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2, "
			+ "ID_DECRETO) VALUES (?"
			+ ", " + id_exercicio + ", " + credor_str + ", " + devedor_str
			+ ", " + val + ", " + data_ + ", ?"
			+ ", " + lancto + ", " + chave + ", ?"
			+ ", " + id_conta + ", " + id_regempenho
			+ ", " + id_ficha + ", " + id_fornecedor
			+ ", ?, ?"
			+ ", ?, ?" 
			+ ", " + id_exercicio_ficha + ", " + mes_ 
		  	+ ", ?, "
		  	+ "?, " + id_conta_dest + ", ?"
		  	+ ", ?, " + id_credito + ", " + dt_previsao 
		  	+ ", ?, " + id_fornecedor2 + ", " + dt_previsao2
		  	+ ", ?)";
		
		try {
			// Parameter positions 1 to 13 follow the order of the question marks in the SQL above;
			// adding a column means renumbering these calls.
			PreparedStatement stmt = transacao.prepareStatement(sql);
			setTexto(stmt, 1, id_orgao);
			setTexto(stmt, 2, tipoLancto);
			setTexto(stmt, 3, historico);
			setTexto(stmt, 4, id_recurso);
			setTexto(stmt, 5, id_aplicacao);
			setTexto(stmt, 6, id_receita);
			setTexto(stmt, 7, id_despesa);
			setTexto(stmt, 8, previsao_especie);
			setTexto(stmt, 9, id_orgao_conta);
			setTexto(stmt, 10, id_orgao_conta_dest);
			setTexto(stmt, 11, id_convenio);
			setTexto(stmt, 12, id_contrato);
			setTexto(stmt, 13, id_ato);
			stmt.executeUpdate();
			stmt.close();
		}
		catch (Exception e) {
			// Any failure is rethrown unchecked, leaving commit or rollback of the shared
			// transaction to the caller.
			throw new RuntimeException(e);
		}
	}
	

	@Deprecated
	private static void processarRazao(Acesso acesso, String id_orgao, int mes,
	    int id_exercicio, int id_regplano, boolean credito, double valor) {
		Connection trans = acesso.novaTransacao();
		try {
			processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
		}
		finally {
            try {
            	trans.commit();
            }
            catch (SQLException ex) {
            	ex.printStackTrace();
            }
            try {
            	trans.close();
            }
            catch (SQLException ex) {
            	ex.printStackTrace();
            }
		}
	}
	
	public static void processarRazao(Connection transacao, String id_orgao,
	    int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
		// -1 stands for no ledger account, matching the -1 used for credor and devedor in the
		// diary, so the call does nothing.
		if (id_regplano == -1) {
			return;
		}
		
		String col = null, col2 = null;
		if (credito) {
			col = "VL_CREDITO"; col2 = "VL_DEBITO";
		}
		else {
			col2 = "VL_CREDITO"; col = "VL_DEBITO";
		}
		double val;
		
		// Unlike the diary, negative values here are truncated without the 0.005 bump, so -10.129
		// is stored as -10.12 (assuming truncation toward zero) and 10.125 as 10.13.
		if (valor < 0) {
			val = Util.truncarValor(valor, 2);
		}
		else {
			val = Util.truncarValor(valor + 0.005, 2);
		}

		// The value is added to the running column total rather than replacing it, so calling this
		// twice for one entry counts it twice.
		String sql = 
			"UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " "
			+ "WHERE ID_ORGAO = ? AND ID_EXERCICIO = "
			+ id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
		try {
			PreparedStatement stmt = transacao.prepareStatement(sql);
			setTexto(stmt, 1, id_orgao);
			int n = stmt.executeUpdate();
			// sem linha no razão para o mês: cria o registro
			if (n == 0) {
		  	    sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, "
					+ col + ", " + col2 + ") VALUES (?, "
					+ id_exercicio + ", " + mes + ", " + id_regplano
					+ ", " + val + ", 0)";
		  	    PreparedStatement ins = transacao.prepareStatement(sql);
		  	    setTexto(ins, 1, id_orgao);
		  	    ins.executeUpdate();
		  	    ins.close();
			}
			stmt.close();
		}
		catch (Exception ex) {
			System.out.println(id_regplano);
			throw new RuntimeException(ex);
		}
	}
}
