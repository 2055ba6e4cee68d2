/*
 * Posts public-accounting entries to the database. Each kind of lançamento becomes debit/credit
 * pairs, taken either from the event tables (CONTABIL_EVENTO and its items) or from fixed plan
 * codes. Every pair is written through processarRazao, which adds the value to the month's ledger
 * row, and processarDiario, which inserts a journal row with a history text. The LanctoEscriturar
 * being posted is changed by many methods while they work, and only some fields are restored
 * afterwards. Side postings come from concomitante and its helpers, while the bank-movement
 * methods and atualizarCaixa keep CONTABIL_MOVIMENTO_BANCO and the daily CONTABIL_CAIXA rows.
 * Methods taking a Connection run inside the caller's transaction, and the Acesso overloads that
 * wrap them open a new transaction and commit it in finally.
 */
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
import java.sql.Statement;
import componente.EddyDataSource;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

public class Contabilizacao2020 {
	
	/**
	 * Unchecked wrapper around another exception. The bank-movement and revenue methods catch it
	 * and rethrow it unchanged, while they wrap every other exception in a plain RuntimeException,
	 * so this type reaches the caller intact.
	 */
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

    /**
     * Raised when a bank movement that should be removed or rewritten has no matching row. The
     * remover and alterar methods let it pass through without wrapping, so a caller can tell this
     * case apart from other failures.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {

        /**
         * Quando a movimentacão de caixa qual se deseja remover não pode ser
         * localizada no banco de dados.
         */
        public MovimentoBancarioNaoEncontradoException() {
        }

    }


    /**
     * Opening-balance or forecast entry used by processarSaldoAnterior and
     * processarPrevisaoTransferencia. Those methods turn valor into the amount to post: a
     * difference for an alteration, a negation for an exclusion. They write it through the Acesso
     * overloads, so each row commits separately.
     */
    public static class LanctoAbertura
    {
        /**
         * Date as a dd/MM/yyyy string. processarPrevisaoTransferencia derives the posting month
         * from it and also stores it on the journal row.
         */
        public String       data            ;
        public String       especie         ;
        /**
         * Plan row id of the entry, carried for callers. The shown posting methods take the
         * account from conta instead.
         */
        public int          id_regplano     ;
        public int          id_lancto       ; //Código do lancamento
        /**
         * Bank account id. processarSaldoAnterior looks it up in CONTABIL_CONTA_PLANO for the
         * órgão and exercise to find the plan row it debits.
         */
        public int          conta           ; //Conta do plano
        /**
         * Journal type code passed to processarDiario. No LanctoEscriturar travels with it, so the
         * history comes from mapaDiario for this code, or ENCERRAMENTO when the code is not
         * mapped.
         */
        public String       tipo            ;
        /**
         * Rewritten by the posting methods according to state: reduced by the previous value for
         * A, negated for E, kept for I. The caller sees the rewritten amount afterwards.
         */
        public double       valor           ; //Valor
        public int          id_ficha        ;
        public String       id_aplicacao    ; //Aplicacao
        public String       previsao_especie;
        public String       id_receita      ;
    }


	/**
	 * Opens its own transaction, writes the journal row and commits in finally, even when the
	 * write threw. Commit and close errors are only printed. processarSaldoAnterior and
	 * processarPrevisaoTransferencia come through here, so each of their journal rows is committed
	 * on its own.
	 */
	@Deprecated
	private static void processarDiario(Acesso acesso, String id_orgao,
	    int id_exercicio, int lancto, String tipo, int credor, int devedor,
	    double valor, String data) {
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
	
	/**
	 * Same per-call transaction as the overload above. It also passes corrente, so the journal row
	 * takes its detail columns and history from that entry.
	 */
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

	
	/**
	 * Writes a journal row with no entry detail. Every detail column becomes SQL NULL, and the
	 * history is the mapaDiario text for the type or the ENCERRAMENTO fallback.
	 */
	private static void processarDiario(Connection transacao, String id_orgao,
	    int id_exercicio, int lancto, String tipo, int credor, int devedor,
	    double valor, String data) {
		processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
	}
	
	/**
	 * Passes -1 as the month, which the full overload replaces with Util.getMes(data), so the row
	 * is filed under the date's own month.
	 */
	public static void processarDiario(Connection transacao,
	    String id_orgao, int id_exercicio, int lancto, String tipo, int credor,
	    int devedor, double valor, String data, LanctoEscriturar corrente) {
		processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
	}
	
	/**
	 * Maps each quoted journal type code, such as 'REO', to its default history text.
	 * iniciarMapaDiario builds it on first use, and every later call reuses the same map.
	 */
	private static Map<String, String> mapaDiario = null;
	
	/**
	 * Fills the map once; later calls find it non-null and return at once. The keys include the
	 * surrounding quotes because processarDiario looks them up with the quoted type code.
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
	
	/**
	 * Binds one text placeholder. Null becomes a typed VARCHAR NULL, and any other object is bound
	 * through toString, so Integer or Date values from the entry are stored as their string form.
	 */
	private static void setTexto(PreparedStatement stmt, int indice, Object valor) throws SQLException {
		if (valor == null) {
			stmt.setNull(indice, Types.VARCHAR);
		}
		else {
			stmt.setString(indice, valor.toString());
		}
	}
	
	/**
	 * Inserts one journal row into CONTABIL_DIARIO for a debit/credit pair. Numeric and date
	 * columns are concatenated into the SQL text, while the 13 text columns go through
	 * placeholders bound by setTexto. The history comes from the type code, the entry and a few
	 * special cases. A credor or devedor of -1 stores NULL on that side. Any failure is rethrown
	 * as a RuntimeException wrapping the cause.
	 */
	public static void processarDiario(Connection transacao, String id_orgao,
			int id_exercicio, int lancto, String tipo, int credor, int devedor,
			double valor, String data, LanctoEscriturar corrente, int mes) {
		// Keeps the unquoted code for the TIPO column. The quoted form built next serves only the
		// history lookups and the anulação test.
		String tipoLancto = tipo;
		tipo = Util.quotarStr(tipo);
		String data_ = Util.parseSqlDate(data);
		// -1 means there is no account on that side. The literal NULL goes into the column, which
		// lets processarSaldoAnterior write rows that carry only a debit or only a credit.
		String credor_str = (credor == -1) ? " NULL" : ("" + credor);
		String devedor_str = (devedor == -1) ? "NULL" : ("" + devedor);
		
		ResultSet qry = null;
		
		// -1 means the month comes from the date. An explicit month is stored as given, even when
		// it differs from the date's month; processarFechamentoPagtoResto and the VAR/ABE path of
		// escrituracaoABE rely on this.
		int mes_ = (mes == -1) ? Util.getMes(data) : mes;
		
		String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso, id_aplicacao, id_receita, id_despesa, id_exercicio_ficha, previsao_especie, id_orgao_conta, id_conta_dest, id_orgao_conta_dest, id_convenio, id_credito, dt_previsao, dt_previsao2;
		Integer id_fornecedor2 = null;
		// Every detail column starts as Java null, and string concatenation turns null into the
		// SQL literal null. So with no corrente, all concatenated detail columns are stored as
		// NULL; id_fornecedor2, an Integer, follows the same rule when unset.
		id_credito = dt_previsao = dt_previsao2 = id_conta_dest = id_orgao_conta_dest = id_orgao_conta = previsao_especie = id_conta = id_regempenho = id_ficha = id_fornecedor = id_recurso = id_aplicacao = id_receita = id_despesa = id_exercicio_ficha = id_convenio = null;

		Object id_contrato, id_ato;
		
		id_contrato = id_ato = null;
		
		// Copies the entry's detail fields. Int ids go through Util.parseSqlInt to become SQL
		// text; string ids are bound later through placeholders.
		if (corrente != null) {
			id_conta = Util.parseSqlInt(corrente.id_conta);
			id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
			id_ficha = Util.parseSqlInt(corrente.id_ficha);
			id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
			id_fornecedor2 = corrente.id_fornecedor2;
			id_recurso = corrente.id_recurso;
			id_aplicacao = corrente.id_aplicacao;
			// When the entry has no recurso but has an aplicação, the recurso becomes the
			// aplicação's first two characters followed by six zeros. The aplicação must have at
			// least two characters here.
			if (id_recurso == null && id_aplicacao != null) {
				id_recurso = id_aplicacao.substring(0, 2) + "000000";
			}
			id_receita = corrente.id_receita;
			id_despesa = corrente.id_despesa;
			id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
			previsao_especie = corrente.previsao_especie;
			// The account's órgão falls back to id_destino when id_orgao_conta is null. The
			// destination órgão column always receives id_destino.
			if (corrente.id_orgao_conta != null) {
				id_orgao_conta = corrente.id_orgao_conta;
			} else {
				id_orgao_conta = corrente.id_destino;
			}
			id_orgao_conta_dest = corrente.id_destino;
			// With no destination órgão the destination account is NULL. Otherwise
			// id_conta_destino is stored, and that is 0 when the field was never set.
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
		
		// Positive values are rounded half up to cents by adding half a cent and then truncating:
		// 7.126 becomes 7.131 and is stored as 7.13. Negative values are stored without rounding.
		if (valor < 0) {
			val = valor;
		}
		else {
			val = Util.truncarValor(valor + 0.005, 2);
		}

		// After quoting, index 3 holds the code's third letter: for 'ROA' it is A. An anulação
		// code therefore always stores a non-negative value, so -50 is written as 50. The code
		// must have at least three letters.
		if(tipo.charAt(3) == 'A'){
			val = (val<0) ? val * -1 : val;
		}

		// ID_DIARIO is drawn from the GEN_DIARIO generator on the same connection, so it belongs
		// to the caller's transaction.
		int chave = Acesso.generator(transacao, "GEN_DIARIO");
		iniciarMapaDiario();
		String historico = mapaDiario.get(tipo.replace("'", ""));
		
		// ABE, EDB and QCO read corrente without a null test, so callers must pass an entry for
		// these codes. For ABE with a plan row, the history is "TRANSF. " followed by that
		// account's name.
		if(tipo.equals("'ABE'")) {
			
			if (corrente.id_regplano > 0) {
				historico = "TRANSF. " + Funcao.getNomeConta(
						transacao, corrente.id_regplano);
				
			} else {
				// ABE without a plan row takes the default text, ABERTURA DE EXERCÍCIO, and
				// ignores any history on the entry.
				historico = mapaDiario.get(tipo);
			}
		}
		else if (tipo.equals("'EDB'")) {
			// EDB history is the default text followed by the labels BANCO, REC and APLIC with the
			// entry's account id, recurso and aplicação.
			historico = mapaDiario.get(tipo) + " BANCO: " + corrente.id_conta + " REC: " + corrente.id_recurso + " APLIC: " + corrente.id_aplicacao;
		}
		else if (tipo.equals("'QCO'")) {
			// QCO always stores the entry's own history, even when it is blank or null.
			historico = corrente.historico;
		}
		else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
			// Any other code takes the entry's history when it is non-blank, so setting historico
			// on the entry replaces the default text.
			historico = corrente.historico;
		}
		
		else {
			// Without an entry history, the default text comes from the map. An unmapped code
			// falls back to the entry's history, which may be blank, or to ENCERRAMENTO when there
			// is no entry.
			historico = mapaDiario.get(tipo);
   		  	if(historico == null || historico.length() == 0) {
   		  		if(corrente != null) {
   		  			historico = corrente.historico;
   		  		}
   		  		else {
   		  			historico = "ENCERRAMENTO";
   		  		}
   		  	}
  		}
		
		// Credit-opening rows get a more specific text from the occurrence and credit type. For
		// example, id_ocorrencia 7 with id_credito 4 gives "REMANEJAMENTO REDUÇÃO FICHA " followed
		// by the ficha. Other combinations keep ABERTURA DE CRÉDITO. This block reads corrente, so
		// it needs an entry.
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
		
		// Placeholders in column order: 1 ID_ORGAO, 2 TIPO, 3 HISTORICO, 4 to 7 recurso,
		// aplicação, receita and despesa, 8 PREVISAO_ESPECIE, 9 ID_ORGAO_CONTA, 10
		// ID_ORGAO_CONTA_DEST, 11 ID_CONVENIO, 12 ID_CONTRATO, 13 ID_DECRETO, which is filled from
		// id_ato. A new column must keep this order and the setTexto indices in step.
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
			// Any failure while binding or executing is rethrown as a RuntimeException wrapping
			// the original cause.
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
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * Deprecated per-call transaction for one ledger update. It commits in finally even when the
	 * update threw, and commit and close errors are only printed.
	 */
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
	
	/**
	 * Adds a value to one side of the monthly ledger row in CONTABIL_RAZAO for an órgão, exercise,
	 * month and plan row. credito selects VL_CREDITO, otherwise VL_DEBITO is used. When the month
	 * has no row yet, one is inserted with the value on that side and 0 on the other. A plan row
	 * of -1 writes nothing. Negative values subtract, which is how reversals and alterations undo
	 * earlier postings.
	 */
	public static void processarRazao(Connection transacao, String id_orgao,
	    int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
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
		
		// Negative values are only truncated to cents. Positive ones get the same half-cent
		// rounding as the journal, so 7.126 is added as 7.13.
		if (valor < 0) {
			val = Util.truncarValor(valor, 2);
		}
		else {
			val = Util.truncarValor(valor + 0.005, 2);
		}

		// The UPDATE adds to the stored total instead of overwriting it: a VL_DEBITO of 100 plus a
		// posting of 25.50 becomes 125.50.
		String sql = 
			"UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " "
			+ "WHERE ID_ORGAO = ? AND ID_EXERCICIO = "
			+ id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
		try {
			PreparedStatement stmt = transacao.prepareStatement(sql);
			setTexto(stmt, 1, id_orgao);
			// Zero updated rows means this account has no row for the month yet, so an INSERT
			// creates it with this first value.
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


    // método para processar as lançamento da contabilidade
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        // Posts a revenue forecast: each item of the event named by lancto.evento in the exercise
        // becomes one pair. tipo "E" swaps the item's sides. Otherwise the item's sides are kept,
        // except when the debit plan is 621110000 or the credit plan is 521110000; then the sides
        // are swapped and the entry's signed value is posted. The month comes from the entry date,
        // and an event with no items throws.
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data)), i = 0;
        double valor = 0;
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        // The inner joins drop any item whose debit or credit id has no plan row, so such items
        // are never posted or counted.
        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            i++;
            // Worked case: tipo "R", value -40, item debit plan 621110000. The debit takes
            // ID_CREDITO, the credit takes ID_DEBITO, and -40 is posted, subtracting from both
            // ledger totals. With any other plan the same entry posts 40 on the item's own sides.
            if (!tipo.trim().equals("E")) {
                // Verifica se é deduções ou renúncia
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                    if (lancto.valor < 0)
                        valor = lancto.valor * -1;
                    else
                        valor = lancto.valor;
                }
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                if (lancto.valor < 0)
                    valor = lancto.valor * -1;
                else
                    valor = lancto.valor;
            }

            // Plan code columns are read as ints. A code that reads as 0 stops the posting, and
            // the message carries the code of that item's plan row.
            if (qry.getInt(4) == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (qry.getInt(5) == 0)
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            // Order for each item: credit ledger, debit ledger, then the journal row tagged with
            // the entry's tipo_evento and carrying the entry's detail columns.
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito,
                    valor, lancto.data, lancto);

        }
        // i counts every item returned, so 0 means the event has no usable items in this exercise.
        if (i == 0) 
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);

    }

    // método para processar as lançamento da contabilidade
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        // Posts an expense forecast from the event items. A non-negative value keeps each item's
        // sides; a negative value swaps them and posts the absolute value.
        int id_credito = -1, id_debito = -1, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double valor = 0;
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        // Saves the original aplicação so it can be put back after the loop, because the loop may
        // shorten it for some plan groups.
        String id_aplicacao = lancto.id_aplicacao;
        //Ajuste para dotação que contém deduções
        while (qry.next()) {
            // Items whose debit or credit plan starts with 62211, 52212, 52211 or 82211 keep only
            // the aplicação's first five characters and append 0000, so ABCDE1234 becomes
            // ABCDE0000. The change stays on lancto for the following items until the restore
            // after the loop.
            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211")
                    || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212")
                        || qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211")  
                     || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211"))
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            // An id of 0 means the item has no account on that side. The posting stops before this
            // item touches the ledger, but earlier items are already written.
            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
        }
        // Puts back the original aplicação for the caller. An exception thrown inside the loop
        // skips this restore.
        lancto.id_aplicacao = id_aplicacao;
    }

    // método para processar as lançamento da contabilidade
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        // Posts a transfer entry from the event items. Non-negative values keep each item's sides,
        // negative values swap them, and the absolute value is posted. An event with no items
        // posts nothing and raises no exception.
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
            }

            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        // Same rule as processarTransferencia2013, applied to a credit entry: item sides are kept
        // for a non-negative value and swapped for a negative one, the absolute value is posted,
        // and no error is raised when the event has no items.
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
            }

            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
        }
    }

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) {
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // An unknown tipo throws before state is even checked, so both characters must be valid
        // for anything to be posted.
        switch (tipo) {
            case 'E':
                creditos = new String[]{"293110101"};
                debitos = new String[]{"193110102"};
                break;
            case 'A':
                debitos = new String[]{"193110102"};
                creditos = new String[]{"293110102"};
                break;
            case 'I':
                debitos = new String[]{"193110102", "192110000"};
                creditos = new String[]{"293110101", "292110000"};
                break;
            case 'R':
                debitos = new String[]{"193110102"};
                creditos = new String[]{"293110101"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }
        String debito_, credito_;
        // Worked case: tipo 'I' with value -200 posts two pairs, each with debit and credit
        // swapped and 200 as the amount.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        switch (state) {
            case 'A':
            case 'I':
            case 'E':
                for (int i = 0; i < creditos.length; i++) {
                    if (lancto.valor >= 0) {
                        debito_ = debitos[i];
                        credito_ = creditos[i];
                    } else {
                        credito_ = debitos[i];
                        debito_ = creditos[i];
                    }
                    debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
                    if (debito == -1)
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
                    if (credito == -1)
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
                    // Sets the ficha's exercise to the posting exercise so the journal row's
                    // ID_EXERCICIO_FICHA column holds it. The change remains on lancto after the
                    // call.
                    lancto.id_exercicio_ficha = id_exercicio;
                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                            debito, valor, lancto.data, lancto);

                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    /**
     * Posts an availability movement between two fixed codes, chosen by the first five characters
     * of id_origem (23711 to 23715). tipo "C" keeps the pair's order and any other tipo swaps it.
     * The entry's signed value is posted as is, so a negative value subtracts on both sides.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // id_origem must be non-null. Any prefix other than the five listed throws "Conta não
        // prevista" before the ledger is touched.
        if (lancto.id_origem.startsWith("23711")) {
            debitos = new String[]{"237110100"};
            creditos = new String[]{"237110200"};
        } else if (lancto.id_origem.startsWith("23712")) {
            debitos = new String[]{"237120100"};
            creditos = new String[]{"237120200"};
        } else if (lancto.id_origem.startsWith("23713")) {
            debitos = new String[]{"237130100"};
            creditos = new String[]{"237130200"};
        } else if (lancto.id_origem.startsWith("23714")) {
            debitos = new String[]{"237140100"};
            creditos = new String[]{"237140200"};
        } else if (lancto.id_origem.startsWith("23715")) {
            debitos = new String[]{"237150100"};
            creditos = new String[]{"237150200"};
        } else {
            throw new RuntimeException("Conta não prevista : " + lancto.id_origem);
        }
        String debito_, credito_;
        for (int i = 0; i < creditos.length; i++) {
            if (tipo.equals("C")) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                    debito, lancto.valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo,
            int id_exercicio, String id_orgao) {
        // Closes restos balances between a fixed pair chosen by tipo: 'P' and 'N' each have their
        // own codes. A negative value swaps the pair and flips lancto.valor to positive, so the
        // caller's entry ends up holding the absolute value.
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        switch (tipo) {
            case 'P':
                debitos = new String[]{"532200000"};
                creditos = new String[]{"532100000"};
                break;
            case 'N':
                debitos = new String[]{"531200000"};
                creditos = new String[]{"531100000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }
        String debito_, credito_;
        for (int i = 0; i < creditos.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
                // The flip changes the caller's entry. Each array holds one pair, so it runs at
                // most once, and the positive value is what the ledger, the journal and the caller
                // then see.
                lancto.valor *= -1;
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if (debito == -1) 
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if (credito == -1) 
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                    debito, lancto.valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto,
            int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {
        // Posts one pair for accounts given by code, filing both the ledger and the journal under
        // the mes argument instead of the date's month, so the posting can land in a month other
        // than its date. The value is posted signed.
        int debito, credito;
        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);
        if (debito == -1) 
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        if (credito == -1) 
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                debito, lancto.valor, lancto.data, lancto, mes);
    }

    // método para processar as lançamento da contabilidade
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {
        // Posts a convênio settlement from the event items. The query and the postings take
        // exercise and órgão from lancto, not from the id_exercicio and id_orgao arguments. Unlike
        // most methods here, the debit ledger is written before the credit ledger. The statement
        // is closed in finally.
        Statement stmt = null;
        int id_debito = 0, id_credito = 0;
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                // The absolute value is recomputed for each item from the amount saved before the
                // loop.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // Items with a debit plan starting with 3 or a credit plan starting with 4 are
                // skipped when the forecast year is before 2015. A dt_previsao in 2014 skips them,
                // one in 2015 posts them. dt_previsao must be set for this test.
                if ((qry.getString("DEBITO").startsWith("3") && Util.getAno(lancto.dt_previsao) < 2015)
                        || (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                    continue;
                }
                if (id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                if (id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    // i counts only items actually posted, so an event whose items are all skipped
                    // ends in the not-found exception below.
                    i++;
                } catch (RuntimeException e) {
                    throw e;
                }
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento "
                        + "- nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }
    
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        // Forces the date to 31 January of the exercise, so every restos transfer is filed in
        // month 1, and the caller's entry keeps this date afterwards.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // tipo holds a plan code: 632100000 selects one code pair, and any other value selects the
        // other.
        if (tipo.equals("632100000")) {
            debitos = new String[]{"532100000"};
            creditos = new String[] {"532700000"};
        } else {
            debitos = new String[]{"531100000"};
            creditos = new String[] {"531700000"};
        }
        // Type and event both become ATR, whose default history is ABERTURA E TRANSFÊNCIA DE
        // RESTOS A PAGAR unless the entry carries its own history. Both changes stay on the
        // caller's entry.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // Absolute value: -150 posts 150 with the pair swapped, and a zero value posts zero.
        double valor = lancto .valor > 0 ? lancto.valor : lancto.valor *-1;
        String debito_, credito_;
        int debito, credito;
        for (int i = 0; i < creditos.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if(debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if(credito == -1) 
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                debito, valor, lancto.data, lancto);
        }
    }
    /**
     * Esse método escritura um lançamento de transferência em uma nova transação
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lancamento
     * @param tipo é o tipo de movimentação ('A', 'E' ou 'I')
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso,
                                              LanctoEscriturar lancto,
                                              char tipo,
                                              double val_anterior,
                                              char state,
                                              int id_exercicio,
                                              String id_orgao)
    {
        // Posts in a new transaction and commits in finally even when posting threw. Commit and
        // close errors are only printed, so the original exception still reaches the caller.
        Connection trans = acesso.novaTransacao();
        try
        {
            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
        }
        finally
        {
            try
            {
                trans.commit();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            try
            {
                trans.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Esse método escritura um lançamento de transferência
     *
     * @param transacao é a conexão que será adicionado o lançamento
     * @param lancto representa o lancamento
     * @param tipo é o tipo de movimentação ('A', 'E' ou 'I')
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     */
    public static void processarTransferencia(Connection transacao,
                                              LanctoEscriturar lancto,
                                              char tipo,
                                              double val_anterior,
                                              char state,
                                              int id_exercicio,
                                              String id_orgao)
    {

        // Posts a transfer forecast between fixed codes. PTC and PCA use one code table and other
        // events another, each keyed by tipo. state then turns the entry's value into the amount
        // to post, and that signed amount goes to both ledger sides.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;
        String conta_debito;
        String conta_credito;
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA"))
        {
            switch (tipo)
            {
                case 'A':
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    //RP1 (OA4)= 193110332 DP4= 293110310
                    break;
                case 'E':
                    conta_debito = "193110339";
                    conta_credito = "293110310";
                    //RP3 (OA8)= 193110339 DP4= 293110310
                    break;
                case 'I':
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }
        else
            switch (tipo)
            {
                case 'A':
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    //RP1 (OA3)= 193110210 DP3= 293110212
                    break;
                case 'E':
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    //RP3 (OA7)= 193110210 DP7= 293110219
                    break;
                case 'I':
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    //RP2 (OA5)= 193110210 DP1= 293110211
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        debito_v = new String[] { conta_debito };
        credito_v = new String[] { conta_credito };

        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            // A negative amount subtracts from both VL_CREDITO and VL_DEBITO, undoing an earlier
            // posting instead of posting the opposite sides.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    /**
     * Esse método imputa um valor com movimentos avulsos
     *
     * @param transacao é a conexão que será adicionado o lançamento
     * @param lancto contem informações do lançamento
     * @param id_exercicio é o exercício do lançamento
     * @param id_orgao é o órgão do lançamento
     */
    public static void processarMovimentoAvulso(Connection transacao,
                                                LanctoEscriturar lancto,
                                                int id_exercicio,
                                                String id_orgao)
    {

        // Posts an avulsa movement between two fixed codes. The side depends on the first letter
        // of previsao_especie: D keeps the pair and R swaps it. previsao_especie must be
        // non-empty.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;
        String conta_debito;
        String conta_credito;
        conta_debito = "111120100";
        conta_credito = "111110000";

        switch (lancto.previsao_especie.charAt(0))
        {
            case 'D':// Despesa
                debito_v = new String[] { conta_debito };
                credito_v = new String[] { conta_credito };
                break;
            case 'R':// Receita
                // contas invertidas em relação à despesa
                debito_v = new String[] { conta_credito };
                credito_v = new String[] { conta_debito };
                break;
            default:
                // Any other first letter throws before any ledger or journal write.
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Esse método imputa um valor de saldo anterior
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lançamento de abertura
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     * @param exercicio é o exercício
     * @param orgao é o órgão
     */
    public static void processarSaldoAnterior(Acesso acesso,
                                              LanctoAbertura lancto,
                                              double val_anterior,
                                              char state,
                                              int exercicio,
                                              String orgao)
    {
        // Posts an opening balance in month 1, dated 1 January, as three one-sided movements: a
        // debit to the bank account's plan row, a debit to the fixed debit code and a credit to
        // the fixed credit code. Every ledger update and journal row goes through the Acesso
        // overloads, so each commits in its own transaction.
        int debito = 0; int credito = 0; int mes = 1;
        String[] debito_v = { "193290100" };//FIXA
        String[] credito_v = { "293200000" };//FIXA

        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                     "WHERE ID_CONTA = " + lancto.conta +
                     "\nAND ID_ORGAO = " + Util.quotarStr(orgao) +
                     "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The bank account must have a plan row in this órgão and exercise; otherwise nothing is
        // posted.
        if (!qry.next()) throw new RuntimeException("Conta não existe.");
        int id_regplano_conta = qry.getInt(1);
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) throw new RuntimeException("Plano de contas do débito não encontrado.");
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado.");
        // Each call commits separately, so when a later call fails, the earlier ledger and journal
        // rows are already committed.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // The -1 credit side stores NULL in ID_CREDORA, so each journal row here records only one
        // side. The TRS history comes from mapaDiario.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/"+exercicio);

        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/"+exercicio);

        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/"+exercicio);
    }

    /**
     * Esse método imputa um valor de previsão de transferência
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lançamento de abertura
     * @param tipo é o tipo de previsão ('A', 'I' ou 'R'), usado quando não é a receber
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     * @param receber indica previsão a receber
     * @param previdencia "N" quando não é de previdência
     * @param exercicio é o exercício
     * @param orgao é o órgão
     */
    public static void processarPrevisaoTransferencia(Acesso acesso,
                                                      LanctoAbertura lancto,
                                                      char tipo,
                                                      double val_anterior,
                                                      char state,
                                                      boolean receber,
                                                      String previdencia,
                                                      int exercicio,
                                                      String orgao)
    {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;
        if (receber)
        {
            // previdencia must be non-null. Any value other than "N" selects the previdência
            // codes.
            if ( previdencia.equals("N") )
            {
                credito_v = new String[] { "293110211" };
                debito_v  = new String[] { "193110210" };
            }
            else
            {
                credito_v =  new String[]{"293110411"};
                debito_v  =  new String[]{"193110410"};
            }
            //RP2 (OA5)       = 193110210 RPP7 = 293110211
            //Previdência   313 (OA26)      = 193110410 RPP7 = 293110411
        }
        else
        {
            switch (tipo)
            {
                case 'A':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110212" };
                        debito_v  = new String[] { "193110332" };
                        //RP1(OA4)  = 193110332     RPP1     293110212
                    }
                    else
                    {
                        credito_v = new String[] { "293110412" };
                        debito_v  = new String[] { "193110532" };
                        //Previdência   313 (OA29)      = 193110532 RPP1 = 293110412
                    }
                    break;
                case 'I':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110310" };
                        debito_v = new String[] { "193110331" };
                    }
                    else
                    {
                        credito_v = new String[] { "293110510" };
                        debito_v = new String[] { "193110531" };
                    }
                    //RP2 (OA6) = 193110331              = 293110310
                    //Previdência   313 (OA25)   = 193110531 RPP8 = 293110510
                    break;
                case 'R':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110219" };
                        debito_v = new String[] { "193110339" };
                    }
                    else
                    {
                        credito_v = new String[] { "293110419" };
                        debito_v = new String[] { "193110539" };
                    }
                    //RP3 (OA8) =  193110339              = 293110219
                    //Previdência   313 (OA28)   = 193110539 RPP3 = 293110419
                    break;
                default:
                    // Reached only when receber is false; a receber forecast never looks at tipo.
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // No entry detail is passed, so the history is the default text for lancto.tipo, or
            // ENCERRAMENTO when that code is not mapped.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Verifica se existe caixa para a data e, se não existir, o cria
     * @param acesso é a conexão que será adicionado o lançamento
     * @param data é a coluna caixa.data
     * @param id_orgao é a coluna caixa.id_orgao
     * @param id_exercicio é a coluna caixa.id_exercicio
     * @return sempre true
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        // Counts the day's cash rows for the órgão and exercise. When there are none, one is
        // inserted with ID_CAIXA 0 and FECHADO 'S', and a failed insert throws with acesso's last
        // message.
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA " +
                     "WHERE ID_EXERCICIO = " + id_exercicio + " " +
                     "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                     "AND DATA = " + Util.parseSqlDate(data);


        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) qtde = qry.getInt(1);
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                  "VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
        }
        return true;
    }

    /**
     * Atualiza o caixa para o órgão informado em uma nova transação
     *
     * @param acesso é a conexão que será adicionado o lançamento.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio)
       throws Exception
    {
        // Deprecated wrapper: runs atualizarCaixa in a new transaction and commits in finally,
        // even when the update threw. Commit and close errors are only printed.
        // escriturarPagto_inserir and the transfer methods call it, so each cash recalculation
        // commits on its own.
        Connection trans = acesso.novaTransacao();
        try
        {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);

        }
        finally
        {
            try
            {
                trans.commit();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            try
            {
                trans.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
    }


    /**
     * The entry passed to every posting method. Many methods overwrite fields while posting
     * (evento, tipo_evento, valor, historico, id_recurso, id_aplicacao, id_fornecedor and others);
     * some restore them afterwards and some do not, so a caller cannot assume fields come back
     * unchanged.
     */
    public static class LanctoEscriturar {
        /**
         * Stored in the journal's ID_CONTRATO column. concomitanteContrato needs it, and
         * escriturarRetencao replaces it with each retention group's contract and restores it
         * afterwards.
         */
        public String id_contrato;
        /**
         * Selects the events escriturarVariacao posts, through CONTABIL_EVENTO.ID_FICHA.
         */
        public int id_ficha_variacao;
        /**
         * Stored as ID_ORGAO_CONTA. When null, processarDiario uses id_destino instead.
         */
        public String id_orgao_conta;
        /**
         * dd/MM/yyyy string. Most postings derive the month from it, and "01/01/" plus the
         * exercise marks opening entries, which escrituracao and its variants post in month 0.
         */
        public String data;
        public String data_referencia;
        public String id_orgao;
        /**
         * Month used as given by the concomitanteDomicilio helpers, escriturarTransfereDispExtra,
         * the two-argument escriturarRetencaoOrcamentaria and VAR/ABE postings.
         * escriturarReceita_inserir also stores it as COMPETENCIA.
         */
        public int mes;
        public int id_exercicio;
        /**
         * -1 means no bank account. Methods that need the account's plan row only look it up when
         * this is set.
         */
        public int id_conta = -1;
        /**
         * historico, when non-blank, replaces the default journal text for most codes.
         * historico_banco is the text of the bank movement written by escriturarPagto_inserir.
         */
        public String historico,  historico_banco;
        /**
         * tipo_evento is the journal type stored in TIPO, and its third letter A marks an anulação
         * in most direction tests. evento names the CONTABIL_EVENTO rows to post, and several
         * methods rewrite it before the lookup.
         */
        public String tipo_evento, evento;
        /**
         * Stored as ID_LANCTO. The retention, liquidation and payment queries also read it as the
         * empenho, liquidation or payment id.
         */
        public int id_lancto;
        public int id_ficha;
        /**
         * Signed amount. A negative value usually swaps debit and credit and posts the absolute
         * value, but some methods post it signed so it subtracts from the ledger.
         */
        public double valor;
        /**
         * Stored as DOCUMENTO on revenue movements. escriturarPagamento also compares it with two
         * plan codes to decide whether transfere becomes the supplier.
         */
        public String nguia;
        /**
         * Plan row id. escrituracao and the ABE methods also filter events by it, and several
         * methods use it as one side of a pair.
         */
        public int id_regplano;
        /**
         * Flags defaulting to "N". reforco changes the event for revenue and transfers;
         * adiantamento adds the ADI or ADD side posting; incorporar "S" prepares the INC filter,
         * and escriturarTransferencia compares it with DEVOLUÇÃO and ESTORNODUO.
         */
        public String reforco = "N",
                adiantamento = "N",
                consorcio = "N",
                convenio = "N",
                incorporar = "N";
        /**
         * Plan row id used as a side when an event item has no account. concomitante also reads
         * the values 5 and 25 as a percentage for the RPE/RPA side posting.
         */
        public int aplicacao_liquidacao;
        /**
         * Credit type used by escriturarCredito and for the credit-opening history. id_credito_id
         * is the separate value stored in the journal's ID_CREDITO column.
         */
        public int id_credito;
        /**
         * Occurrence code. Together with id_credito it selects the credit events and the
         * credit-opening history text.
         */
        public int id_ocorrencia;
        /**
         * Destination account id, stored in ID_CONTA_DEST when id_destino is set and used to find
         * the destination's recurso in concomitanteDomicilioTransferencia.
         */
        public int id_conta_destino;
        /**
         * Source account id. escriturarTransferencia_inserir posts the origin movement on it, and
         * the opening restos rules compare it with 212160203.
         */
        public int id_conta_origem;
        /**
         * Plan rows that escriturarTransferencia uses for item sides with no plan: the destination
         * on the debit side and the origin on the credit side, reversed for ESTORNODUO.
         */
        public int id_plano_destino;
        public int id_plano_origem;
        /**
         * Órgão codes for transfers; escriturarTransferencia compares their first two characters
         * with each other and with id_orgao. Other methods also read id_origem as a flag ("S",
         * "N", "RRE") or as a plan-code prefix.
         */
        public String id_destino,  id_origem;
        /**
         * Retention total. Payment and liquidation postings subtract it on some accounts, and
         * escriturarRetencao replaces it with each group's sum while posting and restores it
         * afterwards.
         */
        public double vl_retencao;
        public double vl_alienacao;
        /**
         * Stored as DOCUMENTO on payment and transfer movements.
         */
        public String documento;
        /**
         * Empenho id stored as ID_REGEMPENHO. processarConcomitante restores it after each side
         * posting, and retornaErro uses it to describe failures.
         */
        public int id_regempenho;
        public String id_recurso;
        public int id_fornecedor;
        /**
         * Second supplier, stored as ID_FORNECEDOR2; null stores NULL. escriturarRetencao sets or
         * clears it for each retention row.
         */
        public Integer id_fornecedor2;
        public String id_aplicacao;
        /**
         * Together with id_processo, a detail above 0 makes escriturarEmpenho post the EMP or EPA
         * event.
         */
        public int id_detalhe;
        public String dt_liquidacao;
        public String id_receita;
        public String id_despesa;
        /**
         * Exercise of the ficha. An earlier exercise makes escriturarLiquidacao read plan rows
         * directly, and the opening restos rules compare it with the previous exercise.
         */
        public int id_exercicio_ficha;
        /**
         * Espécie code. processarMovimentoAvulso reads its first letter, and
         * escriturarReceita_inserir tests "S" for the anulação espécie.
         */
        public String previsao_especie;
        /**
         * Revenue code whose first digits steer the direction. A leading 9 reverses REO postings,
         * and the prefixes 12, 15 and 17 trigger redutora handling when fichaReceitaRedutora is
         * set.
         */
        public String id_receita_contabilizar;
        /**
         * RET and RER exclude contract side postings. escriturarRetencao sets it, and
         * escriturarPagamento reads its first four characters.
         */
        public String id_rubrica;
        /**
         * tipo_convenio picks which convênio side posting concomitante adds: 9 with convenio "F"
         * gives COC, 1 to 3 COV, 91 CON or COR, and 4 to 6 ASR or SAR.
         */
        public String id_convenio;
        public int tipo_convenio;
        public String id_processo;
        /**
         * "S" makes escriturarReceita2013 post REA for REA entries. escriturarPagamento parses it
         * as a supplier id for two guide codes.
         */
        public String transfere;
        /**
         * Value stored in the journal's ID_CREDITO column.
         */
        public int id_credito_id;
        /**
         * Expense row, or a plan row for earlier-exercise fichas, from which escriturarLiquidacao
         * and escriturarPreLiquidacao read their fallback sides.
         */
        public int id_regdespesa;
        /**
         * dt_previsao goes to DT_PREVISAO and is tested by processarQuitacaoConvenio.
         * escriturarRetencaoPagto sets it to the entry date while posting and restores it
         * afterwards.
         */
        public Date dt_previsao, dt_previsao2;
        /**
         * vinculoConvenio is carried for callers. material swaps reservation sides, and
         * fichaReceitaRedutora enables the redutora rules.
         */
        public boolean vinculoConvenio, material, fichaReceitaRedutora;
        /**
         * Contratação type, filled by concomitanteContrato from the contract.
         */
        public int idContratacao;
        /**
         * Stored in the journal's ID_DECRETO column.
         */
        public String id_ato;
    }

    /**
     * Recomputes one day's CONTABIL_CAIXA row from the movement tables. tipo decides which total
     * is summed again; the other totals keep their stored values. It then sums deposits or
     * withdrawals and inter-órgão transfers, takes the previous day's balances, and writes
     * everything with one UPDATE that must change exactly one row. Throws when the day has no row.
     */
    public static void atualizarCaixa(Connection transacao, String data,
            String tipo, String id_orgao, int id_exercicio) throws Exception {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            // Both are quoted in place, so later SQL uses them directly, and tipo.charAt(1) is the
            // code's first letter ('REO' gives R).
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);

            String data_ = Util.parseSqlDate(data);

            String where = " WHERE DATA = " + data_ +
                " AND ID_ORGAO = " + id_orgao +
                " AND ID_EXERCICIO = " + id_exercicio;

            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" +
                "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);

            // Stays null when tipo matches none of the branches below; it is then seeded with the
            // stored VL_RECEITA, so the later "+=" appends still produce a valid UPDATE.
            String val_cx = null;

            // A missing day row ends the recalculation here; isCaixaAberto is what creates such
            // rows for transfers.
            if (!qry.next()) {
                throw new Exception("Caixa não encontrado.");
            }

            double vl_receita = qry.getDouble(1);
            double vl_receita_extra = qry.getDouble(2);
            double vl_deposito = qry.getDouble(3);
            double vl_retirada = qry.getDouble(4);
            double vl_anula_receita = qry.getDouble(5);
            double vl_anula_pagto = qry.getDouble(6);
            double vl_pagto_extra = qry.getDouble(7);
            double vl_pagto = qry.getDouble(8);
            // The stored values seed the balance formula, and only the total for this tipo is
            // replaced below.
            double vl_saldo_anterior = qry.getDouble(11);
            double vl_saldo_atual = qry.getDouble(12);
            double vl_banco_anterior = qry.getDouble(13);

            double vl_pagto_resto = 0;
            qry.close();

            // Revenue codes: REO sums the day's REO receipts, ROA or REA sums both anulação types
            // and negates the result, and REE sums extra receipts. SUM over no rows is NULL, which
            // getDouble reads as 0.
            if (tipo.charAt(1) == 'R') {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

                if (tipo.equals("'REO'")) {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_receita = qry.getDouble(1);

                    val_cx = "VL_RECEITA = " + vl_receita;

                    qry.close();

                } else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_anula_receita = qry.getDouble(1) * -1;

                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;

                    qry.close();

                } else if (tipo.equals("'REE'")) {
                    sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_receita_extra = qry.getDouble(1);

                    val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;

                    qry.close();
                }
            } else if (tipo.charAt(1) == 'P') {
                // Payment codes: PGO sums non-annulled payments of EMO and SEO empenhos, PGE or
                // PGR those of the extra and restos types, and POA, PEA or PRA the annulled
                // payments of all six types, negated.
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

                if (tipo.equals("'PGO'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                         + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_pagto = qry.getDouble(1);

                    val_cx = "VL_PAGTO = " + vl_pagto;

                    qry.close();
                } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                         + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_pagto_extra = qry.getDouble(1);

                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;

                    qry.close();
                } else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao
                         + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_anula_pagto = qry.getDouble(1) * -1;

                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;

                    qry.close();
                }
            }
            // A tipo matching none of the branches still gives a valid SET list, starting with the
            // stored receipt total.
            if (val_cx == null)
                val_cx = "VL_RECEITA = " + vl_receita;

            // REO, REE, POA and PEA re-sum deposits; PGO, PGE, PGR, ROA and REA re-sum
            // withdrawals. Both count only non-caixa accounts and movements with TRANSF_ANTERIOR
            // 'N'.
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao
                        + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_deposito = qry.getDouble(1);

                val_cx += ", VL_DEPOSITO = " + vl_deposito;

                qry.close();

            } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao
                        + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_retirada = qry.getDouble(1);

                val_cx += ", VL_RETIRADA = " + vl_retirada;

                qry.close();
            }

            // Passive transfers leave this órgão for another; active ones arrive from another.
            // Transfers within the same órgão count in neither.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                    + "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao
                    + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_passiva = qry.getDouble(1);

            val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;

            qry.close();

            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                    + "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
                    + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_ativa = qry.getDouble(1);

            val_cx += ", VL_INTER_ATIVA = " + vl_ativa;

            qry.close();

            // The latest earlier cash day supplies the previous balances. When there is none, the
            // stored values stay.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "
                + data_ +" AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";

            qry = stmt.executeQuery(sql);

            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }

            // Worked case: previous balance 1000, receipts 300, withdrawals 50, payments 200,
            // deposits 100, others 0. The result is 1000 + 300 + 50 - (200 + 100) = 1050.
            vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - (
                    vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

            Date d = Util.parseBrStrToDate(data);

            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;

            qry = stmt.executeQuery(sql);
            qry.next();

            Date d1 = Util.extrairDate(qry.getDate(1));

            qry.close();

            double vl_saldo_banco = 0;

            // On the exercise's first cash day the balances are rebuilt from carried-over
            // movements. The bank balance comes from TRANSF_ANTERIOR 'S' on non-caixa accounts and
            // the cash balance from those on caixa accounts, replacing the formula's result, and
            // both previous balances become 0.
            if (d1.getTime() == d.getTime()) {
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n" +
                    "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                    "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                    " AND M.ID_ORGAO = " + id_orgao + " AND " +
                    "C.CAIXA = 'N'";

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_saldo_banco = qry.getDouble(1);
                qry.close();

                // Inicialização do caixa
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n" +
                    "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                    "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                    " AND M.ID_ORGAO = " + id_orgao + " AND " +
                    "C.CAIXA = 'S'";

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_saldo_atual = qry.getDouble(1);

                vl_saldo_anterior = 0;
                vl_banco_anterior = 0;

                qry.close();
            }

            // Bank balance = carried-over amount (0 except on the first day) + previous bank
            // balance + deposits - withdrawals. For example 0 + 5000 + 100 - 50 = 5050.
            vl_saldo_banco +=  vl_banco_anterior + vl_deposito - vl_retirada;

            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior
            + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;

            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;


            // Any count other than exactly one updated row is treated as a failure.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) stmt.close();
        }
    }
    /**
     * Runs the bookkeeping in a new transaction. When the inner call throws, the transaction is
     * rolled back before the finally block commits, so no work done before the failure is kept.
     * Rollback, commit and close errors are only printed, so the original exception still
     * propagates.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto,
            boolean remover) throws Exception {

        Connection trans = acesso.novaTransacao();

        try {

            escrituracao(trans, lancto, remover);

        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Processa escrituracao contabil a partir dos lancamentos...
     */
    public static void escrituracao(Connection transacao, LanctoEscriturar lancto,
									 boolean remover) throws Exception {
		// Posts an entry from the event items filtered by exercise, lancto.id_regplano and
		// lancto.evento. Each item's sides come from the item, the bank account's plan row or
		// aplicacao_liquidacao, depending on which item sides are 0, the type code and the sign.
		// Opening (ABE) entries follow extra restos rules. concomitante runs once before the first
		// posting. No items throws.
		Statement stmt = null;
		int id_debito, id_credito, id_regplano_conta, mes;
		id_debito = id_credito = id_regplano_conta = mes = 0;
		// The exercise's opening date posts in month 0, e.g. 01/01 of exercise 2021 for that
		// exercise. Any other date uses its own month.
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		try{
			stmt = transacao.createStatement();
			// The bank account's plan row is only used for R and P codes, but an entry with an
			// account that has no plan row throws for every code.
			if(lancto.id_conta != -1){
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = "+lancto.id_conta +
					"\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao) + "\nAND ID_EXERCICIO = "+lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				if (qry.next() == false)
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento +
					                           " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
			}
          // Events are filtered by the entry's plan row as well as by the event code, so each plan
          // row has its own list of items.
          String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"+
			 "FROM CONTABIL_EVENTO E \n"+
			 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
			 "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_REGPLANO = "+lancto.id_regplano +"\n"+
			 "AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
				double valor = 0;
				double vl_lancto = lancto.valor;
				int i = 0;
				// Original recurso and aplicação, put back for items that touch the control
				// accounts below.
				String id_rec = lancto.id_recurso;
				String id_apl = lancto.id_aplicacao;
				// id_conta_origem is read as id_conta_anterior by the opening restos rules; the
				// value 212160203 there selects a special pair.
				int id_conta_anterior = lancto.id_conta_origem;
				while (qry.next()) {
					valor = lancto.valor>=0?vl_lancto:vl_lancto*-1;
					int id_evento = qry.getInt(3);
					int id_conta = 0;
					// R and P codes use the bank plan row as the account side, L codes use
					// aplicacao_liquidacao, and other codes use 0. R and P also turn a null
					// id_receita into "0" on the caller's entry.
					if(lancto.tipo_evento.charAt(0)=='R' || lancto.tipo_evento.charAt(0)=='P')	{
						id_conta = id_regplano_conta;
						if(lancto.id_receita == null)
							lancto.id_receita = "0";
					}
					else if(lancto.tipo_evento.charAt(0)=='L')
						id_conta = lancto.aplicacao_liquidacao;
					// Side postings run once per entry, before the first item posts, because i
					// only grows after a successful posting.
					if(i==0)
						concomitante(transacao, lancto, remover);
					// Item with neither side: the pair is aplicacao_liquidacao and the account
					// side. A non-anulação, non-negative entry with a positive amount left debits
					// aplicacao_liquidacao and credits the account; otherwise they swap. P codes
					// with positive retention subtract it first, so 500 with 120 retained posts
					// 380.
					if(qry.getInt(1) == 0 && qry.getInt(2) == 0){
						if(lancto.vl_retencao != 0){
						}
						if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0)
							valor -= lancto.vl_retencao;
						if (lancto.tipo_evento.charAt(2) != 'A'
						    && lancto.valor >= 0 && valor > 0) {
							id_debito = lancto.aplicacao_liquidacao;
							id_credito = id_conta;
						}
						else {
							id_debito = id_conta;
							id_credito = lancto.aplicacao_liquidacao;
						}
					}else if(qry.getInt(1) == 0){
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?  qry.getInt(2) : id_conta;
					}else if(qry.getInt(2) == 0){
						if(lancto.tipo_evento.equals("REO") && lancto.valor<0){
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor <= 0) {
									id_debito = qry.getInt(1);
									id_credito = id_conta;
								} else {
									id_debito = id_conta;
									id_credito = qry.getInt(1);
								}
						}else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor>0){
							if (lancto.tipo_evento.charAt(2) != 'A'
							    && lancto.valor <= 0) {
								id_debito = qry.getInt(1);
								id_credito = id_conta;
							} else {
								id_debito = id_conta;
								id_credito = qry.getInt(1);
							}
						}else{
							if (lancto.tipo_evento.charAt(2) != 'A'
							    && lancto.valor >= 0) {
								id_debito = qry.getInt(1);
								id_credito = id_conta;
							} else {
								id_debito = id_conta;
								id_credito = qry.getInt(1);
							}
						}
						if (lancto.tipo_evento.charAt(2) != 'A'
						    && lancto.tipo_evento.charAt(0) == 'P'
						    && lancto.valor >= 0) {
							valor -= lancto.vl_retencao;
						}
					}
					else{
						// Item with both sides. A REO of zero or less keeps the item's order when
						// the revenue starts with 9 and swaps it otherwise; a positive REO on such
						// revenue swaps it. id_receita_contabilizar must be set for REO entries.
						if(lancto.tipo_evento.equals("REO") && lancto.valor<=0){
							id_debito = lancto.id_receita_contabilizar.substring(0,1).equals("9")?qry.getInt(1):qry.getInt(2);
							id_credito = lancto.id_receita_contabilizar.substring(0,1).equals("9")?qry.getInt(2):qry.getInt(1);
						}else{
							if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,1).equals("9") && lancto.valor>0){
								id_debito = qry.getInt(2);
								id_credito = qry.getInt(1);
							}else if(lancto.tipo_evento.equals("ABE")) {
								if( lancto.id_exercicio >= 2011) {
									String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
									String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
									int exercicio_anterior = lancto.id_exercicio - 1;
									// Debit 531200000 or 532200000 with history "RESTOS", so
									// historico must be non-null. With previous account 212160203
									// the pair becomes 532700000 (previous-year ficha) or
									// 531200000 against 631300000. Otherwise a previous-year ficha
									// debits 531700000 or 532700000, matching the original code,
									// and older fichas keep the item's debit code; the credit
									// stays the item's.
									if( (conta_plano.equals("531200000") || conta_plano.equals("532200000"))
											&& lancto.historico.equals("RESTOS")) {
										int var_id_credito = qry.getInt(2);
										if( id_conta_anterior == 212160203 ) {
											if( lancto.id_exercicio_ficha == exercicio_anterior )
												id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
											else
												id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
											id_credito = Funcao.getIdPlanoConta( transacao, "631300000", lancto.id_exercicio);
										}
										else if( lancto.id_exercicio_ficha == exercicio_anterior ) {
											int var_id_debito = Funcao.getIdPlanoConta( transacao,
													conta_plano.equals("531200000") ? "531700000" : "532700000",
													lancto.id_exercicio);
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
										else {
											int var_id_debito = Funcao.getIdPlanoConta( transacao, conta_plano, lancto.id_exercicio);
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
									}
									else{
										// Credit 891220100 with history "RESTOS" keeps the item's
										// pair, unless the previous account is 212160203, which
										// applies the same 532700000/531200000 against 631300000
										// pair as above.
										if( conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
											int var_id_debito = qry.getInt(1);
											int var_id_credito = qry.getInt(2);
											if( id_conta_anterior == 212160203 ) {
												if( lancto.id_exercicio_ficha == exercicio_anterior )
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
												var_id_credito = Funcao.getIdPlanoConta( transacao, "631300000", lancto.id_exercicio);
											}
											id_debito = var_id_debito;
											id_credito = var_id_credito;
										}
										else{
											// Credit 632100000 (with a debit other than 531200000)
											// and credit 631100000 rebuild both sides by code. The
											// debit is 532700000 or 532200000 in the first case
											// and 531700000 or 531200000 in the second, using the
											// first code for a previous-year ficha; the credit
											// code is kept.
											if( conta_plano2.equals("632100000") && !conta_plano.equals("531200000") ) {
												int var_id_debito;
												if( lancto.id_exercicio_ficha == exercicio_anterior)
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "532200000", lancto.id_exercicio);
												int var_id_credito = Funcao.getIdPlanoConta( transacao, "632100000", lancto.id_exercicio);
												id_debito = var_id_debito;
												id_credito = var_id_credito;
											}
											else if( conta_plano2.equals("631100000") ) {
												int var_id_debito;
												if( lancto.id_exercicio_ficha == exercicio_anterior)
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531700000", lancto.id_exercicio);
												else
													var_id_debito = Funcao.getIdPlanoConta( transacao, "531200000", lancto.id_exercicio);
												int var_id_credito = Funcao.getIdPlanoConta( transacao, "631100000", lancto.id_exercicio);
												id_debito = var_id_debito;
												id_credito = var_id_credito;
											}
											else {
												// Any other opening item follows the normal rule:
												// item order for a non-anulação, non-negative value,
												// swapped otherwise.
												if (lancto.tipo_evento.charAt(2) != 'A'
												    && lancto.valor >= 0) 	id_debito = qry.getInt(1);
												else id_debito = qry.getInt(2);
												if (lancto.tipo_evento.charAt(2) != 'A'
												    && lancto.valor >= 0) 	id_credito = qry.getInt(2);
												else id_credito = qry.getInt(1);
											}
										}
									}
								}
								else{
									// Before 2011, opening items use the same normal rule without
									// any restos re-routing.
									if (lancto.tipo_evento.charAt(2) != 'A'
									    && lancto.valor >= 0) {
										id_debito = qry.getInt(1);
									} else {
										id_debito = qry.getInt(2);
									}
									if (lancto.tipo_evento.charAt(2) != 'A'
									    && lancto.valor >= 0) {
										id_credito = qry.getInt(2);
									} else {
										id_credito = qry.getInt(1);
									}
								}
							}
							else{
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor >= 0) {
									id_debito = qry.getInt(1);
								} else {
									id_debito = qry.getInt(2);
								}
								if (lancto.tipo_evento.charAt(2) != 'A'
								    && lancto.valor >= 0) {
									id_credito = qry.getInt(2);
								} else {
									id_credito = qry.getInt(1);
								}
							}
						}
					}
					// A side still 0 here means neither the item nor the entry supplied an
					// account. The message adds the empenho details from retornaErro.
					if(id_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
					if(id_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
					String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
					String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
					// contas 892110000/892210000 mantem o recurso e a aplicacao originais
					if((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("")){
						lancto.id_recurso = id_rec;
						lancto.id_aplicacao = id_apl;
					}
					else{
						// Elsewhere the first character of recurso and aplicação becomes 0 for
						// every type except ABE, so 91100000 becomes 01100000. The change persists
						// on the entry for later items and for the caller, and a non-empty recurso
						// requires a non-null aplicação.
						if(lancto.id_recurso != null && !lancto.id_recurso.equals("")){
							if(!lancto.tipo_evento.equals("ABE")){
								lancto.id_recurso = "0"+lancto.id_recurso.substring(1);
								lancto.id_aplicacao = "0"+lancto.id_aplicacao.substring(1);
							}
						}
					}
					try{
						// Debit ledger first, then credit, then the journal row. The ids passed to
						// processarDiario fill ID_DEVEDORA and ID_CREDORA.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
										id_credito, id_debito, valor, lancto.data, lancto);
						i++;
					}
					catch(RuntimeException e){
						// The event id is printed before rethrowing so the console shows which
						// event failed.
						System.out.println("EVENTO: "+id_evento);
						throw e;
					}
				}
				// No item for this event and plan row: nothing was posted, and no side postings
				// either, since concomitante only runs inside the loop.
				if(i==0){
					throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "+retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento) );
				}
		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}

	/**
	 * Processa escrituracao contabil a partir dos lancamentos de ABE
	 */
	public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto, ArrayList contas)
			throws Exception {
		// Opening postings without side postings or account substitution. Each item posts on its
		// own sides, swapped for a negative value, with the absolute value. contas collects plan
		// rows already reported as having no event, so a missing event throws only the first time
		// per plan row.
		Statement stmt = null;
		boolean erro = true;
		int id_debito, id_credito, mes;
		id_debito = id_credito = mes = 0;
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		// VAR entries posted under the ABE event take their month from lancto.mes instead of the
		// date.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
			mes = lancto.mes;
		}
		try{
			stmt = transacao.createStatement();
          String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"+
			"FROM CONTABIL_EVENTO E \n"+
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
			"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_REGPLANO = "+lancto.id_regplano +"\n"+
			"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0;
			double vl_lancto = lancto.valor;
			while (qry.next()==true) {
				erro = false;
				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				if(lancto.valor<0) {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				valor = lancto.valor>=0?vl_lancto:vl_lancto*-1;

				// The zero tests read the item columns, not the possibly swapped ids, so a missing
				// side is caught whichever way the pair was oriented.
				if(qry.getInt(1) == 0)
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
				if(qry.getInt(2) == 0)
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
						id_credito, id_debito, valor, lancto.data, lancto);
			}
			// o erro de evento nao encontrado e lancado uma unica vez por conta
			if(erro){
				// Worked case: contas empty, plan row 10 has no event, so 10 is added and the
				// exception raised. A later entry for row 10 finds it in contas and returns
				// without posting and without error.
				if(contas.isEmpty()){
					contas.add(lancto.id_regplano);
					throw new RuntimeException("Evento não encontrado."+lancto.evento+" "+lancto.id_lancto);
				}
				else{
					if(!contas.contains(lancto.id_regplano)){
						contas.add(lancto.id_regplano);
						throw new RuntimeException("Evento não encontrado."+lancto.evento+" "+lancto.id_lancto);
					}
				}
			}
		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}

	
	/**
	 * Opening-entry variant of escrituracao: same account selection and retention rules, without
	 * the restos re-routing. VAR entries under ABE post in lancto.mes and force that month into
	 * the journal row.
	 */
	public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;
		int mes = 0;
		
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio))   
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
			mes = lancto.mes;
		
		try{
			stmt = transacao.createStatement();
			//VERIFICO SE EXISTE O PLANO DA CONTA DO LANCTO.
			if(lancto.id_conta != -1){
				// The bank account's plan row is found through CONTABIL_CONTA joined to its plan
				// link for the exercise. An account without one throws.
				String sql = 
					"SELECT cp.id_regplano \n" +
					"FROM CONTABIL_CONTA C\n" +
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n" +
					"WHERE C.ID_CONTA = "+lancto.id_conta+"\n" +
					"AND C.ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);

				ResultSet qry = stmt.executeQuery(sql);
				if(!qry.next()){
					throw new RuntimeException("Conta bancária não existe." +
							" Tipo evento: "+lancto.tipo_evento+
							" Lançamento n.º "+lancto.id_lancto+
							" Ficha No."+lancto.id_conta);
				}else{
					id_regplano_conta = qry.getInt(1);
				}
			}

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio + " and E.ID_REGPLANO = "+lancto.id_regplano + "\n";
			sql += "AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			
			int i = 0; 
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta_anterior = lancto.id_conta_origem;
			
			// For each item: absolute value, account side from the type letter, side postings
			// before the first item, then sides chosen by which item columns are 0.
			while(qry.next()){
				
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);
				int id_conta = 0;
				
				//verifica como esta it.tipo - ret/pag, rec
				if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P' ){
					id_conta = id_regplano_conta;
					if (lancto.id_receita == null)
						lancto.id_receita = "0";
				} else if(lancto.tipo_evento.charAt(0) == 'L'){					
					id_conta = lancto.aplicacao_liquidacao;
				}

				if(i==0) {
					concomitante(transacao, lancto, remover);
				}

				// No item sides: same rule as escrituracao. aplicacao_liquidacao is debited for a
				// normal entry whose amount stays positive after retention.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if (lancto.vl_retencao != 0.0);
					
					if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
						valor = valor - lancto.vl_retencao;
					}					
					
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) 
					{
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					} else {
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					}
				} else if (qry.getInt(1) == 0) { 
					// No item debit: a normal entry debits the account side against the item's
					// credit; otherwise the item's credit is debited and the account side
					// credited.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
						id_debito = id_conta;
						id_credito = qry.getInt(2);
					} else {
						id_debito = qry.getInt(2);
						id_credito = id_conta;
					}
				} else if (qry.getInt(2) == 0) { 
					// A negative REO always debits the item's debit against the account side,
					// since the third letter of REO is never A. A positive REO on revenue starting
					// with 9 reverses that and requires id_receita_contabilizar.
					if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}						
					} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,  1).equals("9") && lancto.valor > 0) {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}					
					} else {
						if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
							id_debito = qry.getInt(1);
							id_credito = id_conta;
						} else {
							id_debito = id_conta;
							id_credito = qry.getInt(1);
						}
					}
					// Normal P entries lose the retention on this item: 800 with 80 retained posts
					// 720.
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0) {
						valor -= lancto.vl_retencao;
					}
				} else {
					// Both sides present: a REO of zero or less keeps the item's order only for
					// revenue starting with 9; a positive REO on such revenue swaps it; everything
					// else uses the normal rule.
					if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
						id_debito =  lancto.id_receita_contabilizar.substring(0,  1).equals("9") ? qry.getInt(1) : qry.getInt(2);
						id_credito =  lancto.id_receita_contabilizar.substring(0,  1).equals("9") ? qry.getInt(2) : qry.getInt(1);
					} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0,  1).equals("9") && lancto.valor > 0) {
						id_debito = qry.getInt(2);
						id_credito = qry.getInt(1);					
					} else {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(1): qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0? qry.getInt(2): qry.getInt(1);
					}
				}

				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
				
				//Se a conta de débito ou crédito forem da natureza do controle, considero o recurso/aplicação original
				if ( (conta_debito.equals("892110000")|| conta_credito.equals("892110000") 
						|| conta_debito.equals("892210000")|| conta_credito.equals("892210000"))
							&& !(lancto.id_recurso == null || lancto.id_recurso.equals("")) ) {
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;	
				} else {
					if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {  //Se não for ABE troca o primeiro dígito do recurso/aplicação por 0
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}					
				}

				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					// VAR under ABE writes lancto.mes into the journal's MES column. Other types
					// let processarDiario derive the month from the date.
					if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE"))
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto,mes);
					else
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto);
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}
				// Counted after the try block, so an item whose posting throws never increments
				// it.
				i++;
			} //FIM DO WHILE	

			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "+
															retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

		} finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}	
	
	
	/**
	 * Posts a convênio event selected by event code and exercise only. Normal entries keep item
	 * sides, anulação or negative entries swap them, and the absolute value is posted. No side
	 * postings run, and an event with no items throws with the convênio number.
	 */
	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;
		
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{
			stmt = transacao.createStatement();

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+"\n" +
				"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0; 
			
			while(qry.next()){
				
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);

				if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																				". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																				". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,lancto.data,lancto);

				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

				
				
				i++;
			}//FIM DO WHILE
			
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "+lancto.id_convenio);
			}

		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}

	/**
	 * Same posting rule as escrituracaoCON. The not-found message also names the event code.
	 */
	public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{ 
		Statement stmt = null;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;		
		
		if(!lancto.data.equals("01/01/"+lancto.id_exercicio)){
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		}
		
		try{
			stmt = transacao.createStatement();

			String sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+"\n" +
				"AND E.TIPO_EVENTO = "+Util.quotarStr(lancto.evento);
				
			ResultSet qry = stmt.executeQuery(sql);
			
			double valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0; 
			
			while(qry.next()){
				
				valor = (lancto.valor >= 0.0)? vl_lancto: vl_lancto * -1;
				int id_evento = qry.getInt(3);

				if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}

				if(id_debito == 0){
					throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+
																			  ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}
				if(id_credito == 0){
					throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+
																			  ". Lançamento: "+retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
				}

				try{
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes,lancto.id_exercicio, id_credito, true, valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				}catch(RuntimeException e){
					System.out.println("EVENTO: "+id_evento);
					throw e;
				}

				i++;
			}//FIM DO WHILE
			
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: "+lancto.id_convenio);
			}

		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}	
	
	
	/**
	 * Builds a description for error messages. For the ten budget empenho codes (EMO, EOA, LEO,
	 * LOA, PGO, POA, EMR, PGR, LRP, LRA) it gives the empenho and sub-element; for EME, EEA, PGE
	 * and PEA the empenho, extra ficha and plan. Any other code, a missing row or an SQLException,
	 * which is only printed, yields "".
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {
		String out = "";
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			if(!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA") && !tipo.equals("PGO") && !tipo.equals("POA") && 
					!tipo.equals("EMR") && !tipo.equals("PGR") && !tipo.equals("LRP") && !tipo.equals("LRA")){
				if(tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")){
					String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n" +
											 "FROM CONTABIL_EMPENHO E\n" +
											 "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n" +
											 "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n" +
											 "WHERE ID_REGEMPENHO = "+id_regempenho;

					ResultSet qry = stmt.executeQuery(sql);

					if(qry.next()) {
						out = "EMPENHO No.: "+qry.getString("ID_EMPENHO")+" FICHA: "+qry.getString("ID_EXTRA")+" CONTA : "+qry.getString("ID_PLANO");
					}
				}
			} else {
				String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n" +
										 "FROM CONTABIL_EMPENHO E\n" +
										 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
										 "WHERE ID_REGEMPENHO = "+id_regempenho;

				ResultSet qry = stmt.executeQuery(sql);

				if(qry.next()) {
					out = "EMPENHO No.: "+qry.getString("ID_EMPENHO")+" SUB-ELEMENTO: "+qry.getString("ID_DESPESA");
				}
			}

		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
	    	stmt.close();
			}
		}

		return out;
	}

	/**
	 * Returns {ficha, exercise} of an empenho. Both stay 0 when the empenho or its sub-element row
	 * is missing, or when an SQLException occurs, which is only printed.
	 */
	public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {
		int[] out = new int[2];
		Statement stmt = null;

		try {
			stmt = transacao.createStatement();

			String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" +
									 "FROM CONTABIL_EMPENHO E\n" +
									 "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
									 "WHERE ID_REGEMPENHO = "+id_regempenho;

			ResultSet qry = stmt.executeQuery(sql);

			if(qry.next()) {
				out[0] = qry.getInt("ID_FICHA");
				out[1] = qry.getInt("ID_EXERCICIO");
			}

		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (stmt != null) {
	    	stmt.close();
			}
		}

		return out;
	}

	/**
	 * When the entry's aplicação differs from the bank account's, writes two zero-net EDB pairs on
	 * the account's plan row: a debit and a credit of the same value with matching journal rows,
	 * first under the entry's aplicação and then under the account's. An empty account aplicação
	 * or no bank account posts nothing.
	 */
	public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
		if (!id_aplicacao_conta.equals("") && lancto.id_conta != -1) {
			// lanctoAux is the same object as lancto, so switching the aplicação and recurso below
			// also changes the caller's entry.
			LanctoEscriturar lanctoAux = lancto; 
			if (!lancto.id_aplicacao.equals(id_aplicacao_conta)) { 
				//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
				processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor,lancto.data,lancto);

				lanctoAux.id_aplicacao = id_aplicacao_conta;
				// New recurso: the account aplicação's first two characters followed by seven
				// zeros.
				lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";
				
				//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
				processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
				processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
				processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor,lanctoAux.data,lanctoAux);
			}
		}		
	}	
	
	/**
	 * Transfer variant of concomitanteDomicilio. It reads the destination account's recurso and,
	 * when the source aplicação is non-empty and differs from it, writes the same two zero-net EDB
	 * pairs, the second tagged with the destination value. SQL errors are printed and the method
	 * returns normally.
	 */
	public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
		LanctoEscriturar lanctoAux = lancto;
		String id_aplicacao_conta_destino = "";

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			String sql =
					"select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
					"from CONTABIL_CONTA c \n" +
					"inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio+"\n" +
					"inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n" +
					"where c.ID_CONTA = "+lancto.id_conta_destino +" and c.ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
			ResultSet qry = stmt.executeQuery(sql);

			if (qry.next()){
				// The destination's c.id_recurso is both what is compared with the source
				// aplicação and what is later stored as the entry's aplicação.
				id_aplicacao_conta_destino = qry.getString(3);
				if (!id_aplicacao_conta.equals("") && !id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
					//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
					processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
					processarRazao(transacao, lancto.id_orgao, lancto.mes,lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor,lancto.data,lancto);

					lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
					// The recurso is still built from the source aplicação's first two characters,
					// not the destination's.
					lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

					//Zera Natureza do Controle da Ficha de extra e credita Natureza do Controle da Conta
					processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
					processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes,lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
					processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor,lanctoAux.data,lanctoAux);
				}
			}
		} catch(SQLException ex) {
			ex.printStackTrace();
		}		
	}

    /**
     * Adds the side postings (concomitantes) an entry needs. Each rule below tests the entry's
     * type, event, revenue code, convênio and flags; when it matches, it sets a filter on
     * CONTABIL_EVENTO and posts that event's items through processarConcomitante. Several rules
     * can fire for one entry. tipo_evento and vl_concomitante are locals that a rule may change
     * for the rules after it.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        String where = null;
        int id_debito = 0,
                id_credito = 0,
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // pega despesa completa
        final String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho,
                id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // Original history. processarConcomitante restores it after each side posting, so texts
        // set by the rules below only label their own journal rows.
        String historico = lancto.historico;
        String evento_concomitante = "";

        stmt = transacao.createStatement();
        try
        {
            // Contract side postings apply to liquidation and payment codes whose rubrica is not
            // RET or RER, and to PLA, PLO and PLR regardless of rubrica. concomitanteContrato
            // itself returns early when the entry has no rubrica or contract.
            if (((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null || (!lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))) || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")))
            {
                concomitanteContrato(transacao, lancto, remover);
            }
            // These two checks only prepare an INC filter; no query runs for it here. The convênio
            // rule below extends a non-null filter with "and".
            if (lancto.incorporar.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            }
            // lancamento de despesa a classificar
            if (despesa.equals("45906101"))
            {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            if (lancto.id_despesa != null && lancto.id_convenio != null)
            {
                // Payments (PGR, PRA, PGO, POA) on a convênio of type 9 with convenio "F" post the
                // COC event.
                if (lancto.tipo_convenio == 9 && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")))
                {
                    String condicao = "\nwhere ";

                    if (where != null)
                    {
                        condicao = "\nand ";
                    }

                    if (lancto.convenio != null && lancto.convenio.equals("F"))
                    {
                        if (where == null)
                        {
                            where = "";
                        }
                        where += condicao + " E.TIPO_EVENTO in ('COC')";
                        evento_concomitante = "COC";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            // Montando os concomitante referente ao exterior (COV).
            if (((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)))
            {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // Montando os concomitante referente a auta de recursos orgao  (CON).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247")) && lancto.id_convenio != null && !lancto.id_convenio.equals("") && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12") && lancto.fichaReceitaRedutora)
            {
                // CON applies only to REO and ROA on convênio type 91. The outer test also
                // requires a 176 or 247 revenue, a convênio, a redutora ficha and a level-4
                // revenue that does not start with 12.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91)
                {
                    where = " where E.TIPO_EVENTO = 'CON'";
                    evento_concomitante = "CON";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente a auta de recursos OUTROS entes  (ASR).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247")) && lancto.id_convenio != null && !lancto.id_convenio.equals("") && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12") && lancto.fichaReceitaRedutora)
            {
                // Same revenue conditions as CON; convênio types 4 to 6 post ASR instead.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6))
                {
                    where = " where E.TIPO_EVENTO = 'ASR'";
                    evento_concomitante = "ASR";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente de Redutora da Receita de uniao  (ADA).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && (lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4") || lancto.id_receita.substring(7, 8).equals("9")))
            {
                // Revenue starting with 11 whose eighth character is 3, 4 or 9 posts ADA for REO
                // or ROA. The revenue code needs at least eight characters.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
                {
                    where = " where E.TIPO_EVENTO = 'ADA'";
                    evento_concomitante = "ADA";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente de Redutora da Receita Demais Nvis  (ADN).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13") || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19")) && (lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4") || lancto.id_receita.substring(7, 8).equals("9")))
            {
                // The same eighth-character rule, for revenues starting with 12, 13, 16 or 19,
                // posts ADN.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
                {
                    where = " where E.TIPO_EVENTO = 'ADN'";
                    evento_concomitante = "ADN";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Adiantamento payments (PGO) post ADI with a fixed history. The annulled payment
            // (POA) below posts ADD with the value negated and ADD as the journal type, both for
            // this rule and for any later rule.
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && (lancto.tipo_evento.equals("PGO")))
            {
                where = " where E.TIPO_EVENTO = 'ADI'";
                lancto.id_regplano = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && (lancto.tipo_evento.equals("POA")))
            {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                vl_concomitante = vl_concomitante * (-1);
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            // RPE/RPA side posting: aplicacao_liquidacao 5 or 25 is read as a percentage, and half
            // a cent is added to positive (or subtracted from negative) amounts before truncating,
            // so 333.33 × 25 / 100 = 83.3325 posts 83.33. REO posts RPE, ROA and ROC post RPA.
            // Revenue codes starting with 95 are excluded, and id_receita_contabilizar must be
            // set.
            if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && ((lancto.tipo_evento.equals("REO")) || (lancto.tipo_evento.equals("ROA")) || (lancto.tipo_evento.equals("ROC"))) && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
            {
                where = " where E.TIPO_EVENTO = 'RPE'";
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                if (vl_concomitante >= 0)
                    vl_concomitante = Util.truncarValor((vl_concomitante + .005), 2);
                else
                    vl_concomitante = Util.truncarValor((vl_concomitante - .005), 2);
                if (lancto.tipo_evento.equals("REO"))
                {
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                }
                else
                {
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }
                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // This dereferences id_receita with no null check; the tipo_evento and id_convenio
            // tests come first and short-circuit, so it is only read for REO/ROA entries with a
            // convênio.
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0 && (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321")) && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))

            {
                // COR posts only for redutora fichas on convênio type 91; the next rule covers
                // types 4 to 6 with SAR.
                if (lancto.fichaReceitaRedutora)
                {
                    if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    {
                        if (lancto.tipo_convenio == 91)
                        {
                            where = " where E.TIPO_EVENTO = 'COR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "COR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                    id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                        }
                    }
                }
            }
            //ID_RECEITA 1325 E 1321
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0 && (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321")) && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))
            {
                if (lancto.fichaReceitaRedutora)
                {
                    if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)
                    {
                        where = " where E.TIPO_EVENTO = 'SAR'";
                        lancto.historico = "RENDIMENTOS DE CONVENIO";
                        evento_concomitante = "SAR";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            // PGE or PEA with id_origem "S" posts COS on the amount net of retention, moving
            // toward zero: 1000 with 100 retained gives 900, -1000 gives -900. escriturarPagamento
            // sets id_origem to "N" for some PGE/PEA entries before calling, which skips this
            // rule.
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";

                vl_concomitante = lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            // Extra empenhos (EME, EEA) with id_origem "S" post COS on the retention's absolute
            // value.
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null && lancto.id_origem.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";

                vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * (-1D);
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            // Montando os concomitante referente de anulaçoes de reservas de recursos de exercicios anteriores
            if (lancto.evento.equals("EPA"))
            {
                where = " where E.TIPO_EVENTO = 'RDA'";
                // EPA entries, which escriturarEmpenho creates for empenhos with a process and
                // detail, post RDA on the signed value. lancto.evento must be non-null.
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
        }
        finally
        {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Walks two parent links up CONTABIL_RECEITA from the given revenue in the exercise and
     * returns the grandparent's code, or null when the chain is incomplete. Any failure becomes a
     * RuntimeException whose message names only the revenue.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio)
    {
        try
        {
            Statement st = c.createStatement();
            String sql = "select r2.ID_RECEITA\n" +
                    "from CONTABIL_RECEITA r\n" +
                    "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                    "where r.ID_EXERCICIO = " + idExercicio + "\n" +
                    "and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
            ResultSet rs = st.executeQuery(sql);
            if (!rs.next())
            {
                return null;
            }
            return rs.getString("ID_RECEITA");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento" + " - " + receitaNivel6);
        }
    }

    /**
     * Posts every item of the event selected by where in the entry's exercise. The amount is the
     * absolute vl_concomitante, unless remover is set, in which case the signed value is posted so
     * a reversal subtracts. Missing item sides take id_conta. Afterwards it restores
     * id_regempenho, id_ficha and historico on the entry from the arguments. The id_debito and
     * id_credito arguments are overwritten before use.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException
    {
        // A null filter means no rule matched, so nothing is queried, posted or restored.
        if (where != null)
        {
            if (where.equals(""))
                System.out.println();
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where +
                    " and E.ID_EXERCICIO = " +
                    lancto.id_exercicio;

            rs = stmt.executeQuery(sql);

            int conte = 0;
            while (rs.next())
            {
                conte++;
                double valor;
                if (!remover)
                {
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                    // se for valor negativo, deve inverter a conta de débito e crédito
                }
                else
                {
                    valor = vl_concomitante;
                }
                if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0)
                {
                    if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
                    {
                        lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    }
                    else
                    {
                        if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora)
                        {
                            lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                        }
                    }
                    // For revenue starting with 9 and a positive amount, the normal direction is
                    // reversed. An item without a debit plan debits its credit and credits the
                    // account side, one without a credit plan debits the account side and credits
                    // its debit, and a complete item swaps its sides. Anulação or negative amounts
                    // mirror these.
                    if (rs.getInt(3) == 0)
                    {
                        id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
                        id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
                    }
                    else
                    {
                        if (rs.getInt(4) == 0)
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
                        }
                        else
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
                        }
                    }

                }
                else
                {

                    // A redutora ficha with revenue starting with 12 labels these journal rows
                    // RESTITUIÇÃO DE RECEITA, until the history is restored at the end.
                    if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
                    {
                        lancto.historico = "RESTITUIÇÃO DE RECEITA";
                    }
                    // The RDA reversal of an EOA keeps the item's order whatever the sign.
                    if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA"))
                    {
                        id_debito = rs.getInt(1);
                        id_credito = rs.getInt(2);
                    }
                    else
                    {
                        // Otherwise the normal rule applies: an item without a debit plan debits
                        // the account side, one without a credit plan credits it, and a complete
                        // item keeps its order; anulação or negative amounts swap each case. A ROA
                        // of 50 on a complete item debits the item's credit and credits its debit.
                        if (rs.getInt(3) == 0)
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
                        }
                        else
                        {
                            if (rs.getInt(4) == 0)
                            {
                                id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
                                id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
                            }
                            else
                            {
                                id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
                                id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
                            }
                        }
                    }
                }
                if (id_debito == 0)
                {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0)
                {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // The first character of recurso and aplicação becomes 0 for each side posting,
                // and the change is not undone here.
                if (lancto.id_recurso != null && !lancto.id_recurso.equals(""))
                {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // An event with no items only prints a notice; the main entry still posts.
            if (conte == 0 && !evento_concomitante.equals(""))
            {
                System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            // Restores the values the caller passed. escriturarRetencao passes "Retenção
            // Orçamentária", so after its REL call that text becomes the entry's history.
            lancto.id_regempenho = id_regemp;
            lancto.id_ficha = id_ficha;
            lancto.historico = historico;
        }
    }

    /**
     * Posts the contract event for the entry's contratação type. The entry needs a rubrica other
     * than RET and RER and a contract id. Types 5, 7, 8 and 9 throw, and the others map to an
     * event code. Items post as in processarConcomitante, with 0 as the account side.
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        if ((lancto.id_rubrica == null) || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")) {
            return;
        }
        if ((lancto.id_rubrica.trim().length() == 0) || (lancto.id_contrato == null) || (lancto.id_contrato.length() == 0)) {
            return;
        }
        try {
            stmt = transacao.createStatement();
            // The contratação type is stored on the entry, so the caller sees it afterwards.
            lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
            where = " where E.TIPO_EVENTO = '";
            // Mapping: 96 gives CSS, 1 CTB, 2, 3 and 95 CTS, 97 CTP, 4 CTA, 6 CTG, 98 CTE, 10 CTC,
            // 11 CPC, and 13 and 99 CTO.
            switch (lancto.idContratacao) {
                case 96:
                    where += "CSS'";
                    break;
                case 1:
                    where += "CTB'";
                    break;
                case 95:
                case 2:
                    where += "CTS'";
                    break;
                case 97:
                    where += "CTP'";
                    break;
                case 3:
                    where += "CTS'";
                    break;
                case 4:
                    where += "CTA'";
                    break;
                case 5: //SERVICOS DE UTILIDADE PUBLICA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
                case 6:
                    where += "CTG'";
                    break;
                case 7: //TERMO DE PARCERIA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: " + lancto.id_lancto);
                case 8: //PARCERIA PUBLICO PRIVADA
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
                case 9: //OPERACOES DE CREDITO
                    throw new RuntimeException("Evento não encontrado para o tipo de contratação : OPERACOES DE CREDITO . Lançamento: " + lancto.id_lancto);
                case 98:
                    where += "CTE'";
                    break;
                case 10:
                    where += "CTC'";
                    break;
                case 11:
                    where += "CPC'";
                    break;
                case 13:
                case 99:
                    where += "CTO'";
                    break;
                default:
                    break;
            }
            if (where == null) {
                return;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            while (qry.next()) {
                //DECIDIR O SINAL
                if (!remover) {
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }
                int id_debito, id_credito;
                // id_conta stays 0, so an item whose debit or credit plan code reads 0 gets a 0
                // side and ends in the exception below; only complete items post.
                if (qry.getInt(3) == 0) {
                    id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? id_conta : qry.getInt(2));
                    id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(2) : id_conta);
                } else {
                    if (qry.getInt(4) == 0) {
                        id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(1) : id_conta);
                        id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? qry.getInt(2) : qry.getInt(1));
                    }
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }


                //ATUALIZAR RAZAO e DIARIO
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Writes the stock write-off pair for a liquidation. conta_debito arrives as the plan row of
     * the expense account. Its code picks the stock account to debit, and the expense row becomes
     * the credit. With desdobramentoEstoque true, or a code not in the table, nothing is posted.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {
        int conta_credito = 0;
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // A missing plan code returns early only when the despesa's fifth and sixth characters are
        // 30, so lancto.id_despesa must be set in that case.
        if ((id_conta == null) && lancto.id_despesa.substring(4, 6).equals("30")) {
            return;
        }

        HashSet contasConsumo = getContasConsumo();

        // The code, read as an int, is matched against the consumo set and the single codes below;
        // for example 331110700 debits 115610200.
        int conta = Util.extrairInteiro(id_conta); //pega a classe da conta
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);// pega o registro no plano de contas
        conta_debito = 0;
        if (desdobramentoEstoque == false) {

            if (contasConsumo.contains(conta)) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
            } else if (conta == 331110700) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
            } else if (conta == 331112400) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
            } else if (conta == 331113300 || conta == 331113900) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
            } else if (conta == 331113700) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
            } else if (conta == 331111600) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                // Codes starting with 12311 reverse the roles: the original account is debited and
                // 115610800 is credited.
                conta_debito = conta_credito;
                conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            }

        }

        if (conta_debito == 0) {
            return;
        }

        //DECIDIR O SINAL
        double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
        // Normal entries debit the chosen stock side; anulação or negative values swap the pair.
        // The absolute value is posted.
        int id_debito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? conta_debito : conta_credito;
        int id_credito = ((tipo_evento.charAt(2) != 'A') && vl_concomitante >= 0) ? conta_credito : conta_debito;

        //ATUALIZAR RAZAO e DIARIO
        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

    }

    /**
     * Posts the pre-empenho event, looked up by tipo_evento, on each item's sides with the
     * absolute value. The history becomes COMPLEMENTO PRÉ EMPENHO for positive values and ESTORNO
     * PRÉ EMPENHO otherwise, and stays on the entry. The aplicação is restored after the loop;
     * recurso is not.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;

        String id_aplicacao = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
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

                if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the used part of an advance with the ADU event. The amount is the paid value plus
     * vl_devolucao, posted only when positive: 1000 paid with -250 gives 750, and a total of 0 or
     * less posts nothing. The advance's plan row fills a missing side, and a positive
     * aplicacao_liquidacao replaces the item's other side.
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {

                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;
                while (qry.next()) {
                    valor = vl_gasto;
                    int id_debito, id_credito;
                    if (qry.getInt(3) == 0) {
                        int id_conta_credito = (lancto.aplicacao_liquidacao > 0 ? lancto.aplicacao_liquidacao : qry.getInt(2));
                        id_debito = (vl_gasto >= 0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                    } else {
                        if (qry.getInt(4) == 0) {
                            int id_conta_debito = (lancto.aplicacao_liquidacao > 0 ? lancto.aplicacao_liquidacao : qry.getInt(1));
                            id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                            id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                        } else {
                            id_debito = (vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2));
                            id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                        }
                    }

                    // A missing debit together with a zero plan row gets a message asking for the
                    // advance account on the empenho's sub-element split.
                    if ((id_debito == 0) && (lancto.id_regplano == 0)) {
                        throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: " + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if ((lancto.id_recurso != null) && (!(lancto.id_recurso.equals("")))) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }


                    //ATUALIZAR RAZAO e DIARIO
                    Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2020.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Undoes a posted entry. It negates the value and reposts it with remover set (EMO through
     * escriturarEmpenho, anything else through escrituracao), each in its own transaction. It then
     * deletes every journal row for the entry's id, órgão, exercise and type, so the ledger nets
     * to zero and the journal keeps neither row. The caller's entry keeps the negated value.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }

        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // Wrapper that commits in finally whether or not the insert threw. Commit and close errors
        // are only printed.
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(trans, lancto);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Records a revenue's bank movement and recomputes that day's cash row in the caller's
     * transaction. An anulação (third letter A) is stored positive, with espécie D when
     * previsao_especie is "S" and R otherwise. Any other entry is stored signed with espécie D.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie;
            //anulação: espécie conforme a previsão e valor sempre positivo
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // ID_REGBANCO is the next GEN_MOVIMENTO_BANCO value, stored as a quoted string.
            // COMPETENCIA is lancto.mes as given.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia)
                    + ", 'N')";
            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Wrapper that commits in finally whether or not the removal threw. Commit and close errors
     * are only printed.
     */
    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the revenue's bank movement, which must be exactly one row, then its journal rows,
     * then recomputes the day's cash. The caller's entry is left holding the negated value.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Zero or several deleted rows raise MovimentoBancarioNaoEncontradoException before
            // the journal is touched.
            if (stmt.executeUpdate(sql) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Wrapper that commits in finally whether or not the update threw. Commit and close errors are
     * only printed.
     */
    public static void escriturarReceita_alterar(final Acesso acesso, final LanctoEscriturar lancto, final double val_anterior) {
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
        } finally {
            try {
                trans.commit();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rewrites an existing revenue bank movement with the entry's current data and recomputes the
     * day's cash. An anulação is stored positive with espécie R, and other entries signed with
     * espécie D. The movement is found by entry id and type, or else by entry id, value and a
     * REO/REE type. When neither is found, MovimentoBancarioNaoEncontradoException is raised.
     */
    public static void escriturarReceita_alterar(
            final Connection transacao,
            final LanctoEscriturar lancto,
            final double val_anterior
    ) {
        Statement stmt = null;
        try {
            try {
                stmt = transacao.createStatement();
                final String data_ = Util.parseSqlDate(lancto.data);

                final String especie;
                final double valor;
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                // localiza o movimento bancário do lançamento; se não houver, tenta pelo valor entre REO/REE
                String sql = "SELECT ID_REGBANCO"
                        + " FROM CONTABIL_MOVIMENTO_BANCO"
                        + " WHERE ID_LANCTO = " + lancto.id_lancto
                        + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                ResultSet qry = stmt.executeQuery(sql);

                // The fallback matches the value as a double (VALOR = 150.0), so the stored value
                // must equal lancto.valor exactly.
                if (!qry.next()) {
                    sql = "SELECT ID_REGBANCO"
                            + " FROM CONTABIL_MOVIMENTO_BANCO"
                            + " WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                            + " AND VALOR = " + lancto.valor
                            + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                final int id_regbanco = qry.getInt(1);
                qry.close();
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO"
                        + " SET DATA = " + data_
                        + ", ID_CONTA = " + lancto.id_conta
                        + ", HISTORICO = " + Util.quotarStr(lancto.historico)
                        + ", ID_EXERCICIO = " + lancto.id_exercicio
                        + ", TIPO = " + Util.quotarStr(lancto.tipo_evento)
                        + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                        + ", COMPETENCIA = " + lancto.mes
                        + ", ESPECIE = " + especie
                        + ", VALOR = " + valor
                        + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                        + " WHERE ID_REGBANCO = " + id_regbanco;
                if (stmt.executeUpdate(sql) != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }
                // Leaves the difference from the previous value in lancto.valor for the caller:
                // new 150 and old 100 gives 50. The cash recalculation reads the tables, not this
                // field.
                lancto.valor -= val_anterior;
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (final MovimentoBancarioNaoEncontradoException e) {
                throw e;
            } catch (final ContabilizacaoException e) {
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a revenue entry. It rewrites evento from the type, the reforço flag, the plan code and
     * the redutora revenue prefixes, finds the bank account's plan row, and posts each item of
     * that event. Items missing a side use the bank account and the revenue's plan row. Side
     * postings run for items with no sides and for reforço items with no debit. No items throws.
     */
    public static void escriturarReceita2013(final Connection transacao, final LanctoEscriturar lancto) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            // ajustar evento quando reforço ou estorno
            if (lancto.tipo_evento.equals("REO")) {
                // REO posts the ROC event when reforço is "S" and REO otherwise.
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                // For REE, the plan code of id_regplano refines the event: REA with 218810401
                // becomes DDC, and REE with 451120100 becomes RTD, or with 351220103 RDD. Any
                // other event becomes REE. REA entries with transfere "S" post REA.
                final String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else {
                        if (id.equals("351220103")) {
                            lancto.evento = "RDD";
                        }
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                if (lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }

            //verifica se é redutora e classifica conforme sua execucao.
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora == true) {
                // Redutora fichas override the event chosen above: revenue starting with 12 posts
                // RES, and 15 or 17 posts ROR. The revenue code must have at least two characters.
                lancto.evento = "RES";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora == true) {
                lancto.evento = "ROR";
            }

            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora == true) {
                lancto.evento = "ROR";
            }

            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            // Without a bank account, id_regplano_conta stays 0, so items that need the account
            // side end in the zero-account exception.
            if (lancto.id_conta != -1) {
                final String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                final ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_aplicacao_conta = qry.getString(3);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            final ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            boolean passou = false;
            // i counts every item, including those skipped by continue, so an event whose items
            // are all skipped still avoids the not-found exception.
            while (qry.next()) {
                i++;
                final double valor;
                // o lançamento pode ter valor negativo
                if (lancto.valor >= 0) {
                    valor = lancto.valor;
                } else {
                    valor = lancto.valor * -1;
                }
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // Normal entry with an item without sides: id_origem RRE skips the item.
                    // Redutora revenues (17 or 12) debit the revenue's plan row and credit the
                    // bank account, and others do the reverse. Side postings then run for each
                    // such item.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        // débito e crédito serão utilizados apenas os arquivados na conta bancária
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }

                        //verifica se é redutora e inverte o evento.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora == true) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        // débito será utilizado o arquivado na conta bancária
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        // For an item without a debit plan, side postings run only for reforço
                        // entries.
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        // crédito será utilizado o arquivado na conta bancária
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        // débito e crédito serão utilizados os padrões da tabela CONTABIL_EVENTO
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else {
                    // Anulação mirrors the normal cases: the bank account and the plan row trade
                    // sides, item sides are reversed, and redutora revenues still invert the
                    // bank/plan pair.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }
                        //verifica se é redutora e inverte o evento.
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0") && (lancto.id_receita_contabilizar.substring(0, 2).equals("17") || lancto.id_receita_contabilizar.substring(0, 2).equals("12")) && lancto.fichaReceitaRedutora == true) {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        } else {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = qry.getInt(2);
                        id_credito = id_regplano_conta;
                    } else if (qry.getInt(4) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    }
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
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Counts the process's reservation items in the year; true when at least one exists.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (out > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the empenho's purchase chain (compra, rcms, reservation item) returns any row.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n"
                + "\n"
                + "from contabil_empenho e\n"
                + "\n"
                + "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n"
                + "\n"
                + "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n"
                + "\n"
                + "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n"
                + "and e.id_regempenho = " + idRegempenho;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            qry.getStatement().close();
            return out;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Posts an empenho. With a process and a detail, the event becomes EMP for EMO and EPA
     * otherwise; EMO and EOA without a process keep their own event. Each item posts on its own
     * sides with the entry's signed value, so a negative value subtracts. Side postings run once
     * after all items, even when the event has no items.
     */
    public static void escriturarEmpenho(final Connection transacao, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Funcao.getDtRcms(transacao, lancto.id_regempenho);

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // ajustar evento conforme processo e tipo do empenho
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                } else {
                    lancto.evento = "EPA";
                }
            } else if (lancto.tipo_evento.equals("EMO")) {
                lancto.evento = "EMO";
            } else if (lancto.tipo_evento.equals("EOA")) {
                lancto.evento = "EOA";
            } else {
                // Other codes are printed, and evento is left as the caller set it.
                System.out.println(lancto.tipo_evento);
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;
            final String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao;

            }
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts a reservation on the event in lancto.evento, swapping the item's sides when material
     * is set. The signed value is posted and no side postings are made.
     */
    public static void escriturarReserva(final Connection transacao, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;
        try {

            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;
            final String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // material inverte débito e crédito do evento
                if (lancto.material == true) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);

                }

                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            lancto.id_aplicacao = id_aplicacao;

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Commit in finally, after a rollback when the posting threw; rollback, commit and close
     * failures only printed.
     */
    public static void escriturarEmpenho(final Acesso acesso, final LanctoEscriturar lancto, final boolean remover) throws Exception {
        final Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } catch (final Exception e) {
            try { trans.rollback(); } catch (final SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (final SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

	
	/**
	 * Posts a liquidation. For each item of lancto.evento the amount may lose retention, and
	 * missing sides are filled from the expense (ID_REGPLANO and ID_CONTRAPARTIDA of
	 * CONTABIL_DESPESA, or a plan row for earlier-exercise fichas) or from aplicacao_liquidacao.
	 * Retention and stock write-off postings are added, and the pair is posted. Side postings run
	 * once before the loop.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, boolean darBaixa,
			boolean desdobramentoEstoque) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" + "FROM CONTABIL_DESPESA D \n" + "WHERE D.ID_REGDESPESA = "
					+ lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// A ficha from an earlier exercise means id_regdespesa already holds a plan row id, so
			// both lookups read CONTABIL_PLANO_CONTA by that id.
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_debito = "SELECT PC.ID_REGPLANO\n" + "FROM CONTABIL_PLANO_CONTA PC \n" + "WHERE PC.ID_REGPLANO = "
						+ lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + "FROM CONTABIL_DESPESA D \n"
					+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_credito = "SELECT PC.ID_REGPLANO\n" + "FROM CONTABIL_PLANO_CONTA PC \n"
						+ "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = "
						+ lancto.id_exercicio;
			}

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = "
					+ lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			// Side postings run before any item, always with remover false regardless of the
			// caller's flag.
			concomitante(transacao, lancto, false);
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				// Items on 821130100 post the amount minus the retention's magnitude plus the
				// budget retentions from somarRetencaoOrcamentria: 1000 with 100 retained and 30
				// of budget retention posts 930. A negative vl_retencao subtracts the budget
				// retention instead of adding it.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					valor = lancto.vl_retencao > 0 ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
				}
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
					valor = lancto.vl_retencao > 0 ? valor + retencao_orcamentaria : valor - retencao_orcamentaria;
				}
				int id_debito, id_credito;
				// LEO, LRP, LRN, PLO and PLR keep the item's order; other codes swap it.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
						|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
						|| (lancto.tipo_evento.equals("PLR"))) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito = 0, conta_credito = 0;
				String conta = "";

				// Item without sides. From the expense's plan row, forward codes take the debit,
				// checking that the code exists, and use 115610800 for codes starting with 12311
				// when darBaixa is set. Reverse codes take the credit from the expense for
				// exercise-2013 LEO, LOA, LRA, PLO and PLA, and from aplicacao_liquidacao
				// otherwise.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta == null || conta.equals("0")) {
								throw new RuntimeException(
										"Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. "
												+ lancto.id_lancto);
							} else {
								if (darBaixa) {
									if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
										id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
									} else {
										id_debito = conta_debito;
									}
								} else {
									id_debito = conta_debito;
								}
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA"))
									|| (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))) {
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito = lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa) {
								if (conta.trim().isEmpty())
									throw new RuntimeException(
											"Plano de contas do crédito não encontrado: " + id_credito
													+ ". Lançamento: " + lancto.id_lancto);
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
								} else {
									id_credito = conta_credito;
								}
							} else {
								id_credito = conta_credito;
							}
						}
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO"))
									|| (lancto.tipo_evento.equals("PLA"))) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("LRA"))
									|| (lancto.tipo_evento.equals("PLO")) || (lancto.tipo_evento.equals("PLA"))) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}
					
					String tmp = lancto.id_rubrica;
					if(lancto.vl_retencao != 0) {
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					}
					lancto.id_rubrica = tmp;
					if (darBaixa) {
						if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
							}
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
								|| (lancto.tipo_evento.equals("PLR"))) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
						if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							if(lancto.vl_retencao != 0) {
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								lancto.vl_retencao = 0;
							}
							conta_debito = qry_despesa.getInt(1);
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
								id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
							} else {
								id_debito = conta_debito;
							}
							if (darBaixa) {
								if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
								}
							}
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP")
								|| lancto.tipo_evento.equals("LRN") || (lancto.tipo_evento.equals("PLO"))
								|| (lancto.tipo_evento.equals("PLR"))) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									|| (lancto.tipo_evento.equals("LOA")) || (lancto.tipo_evento.equals("PLO"))
									|| (lancto.tipo_evento.equals("PLA"))) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento+ " esta cadastrado! Id: "+ lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
		String id_plano_resto = "";
		if (id_plano.equals("211110101")) {
			id_plano_resto = "211110201";
		} else if (id_plano.equals("211110105")) {
			id_plano_resto = "211110202";
		} else if (id_plano.equals("211210100")) {
			id_plano_resto = "211210200";
		} else if (id_plano.equals("211310100")) {
			id_plano_resto = "211310200";
		} else if (id_plano.equals("212110102")) {
			id_plano_resto = "212110103";
		} else if (id_plano.equals("212110202")) {
			id_plano_resto = "212110203";
		} else if (id_plano.equals("212130102")) {
			id_plano_resto = "212130103";
		} else if (id_plano.equals("212130202")) {
			id_plano_resto = "212130203";
		} else if (id_plano.equals("212140102")) {
			id_plano_resto = "212140103";
		} else if (id_plano.equals("212140202")) {
			id_plano_resto = "212140203";
		} else if (id_plano.equals("212150102")) {
			id_plano_resto = "212150103";
		} else if (id_plano.equals("212150202")) {
			id_plano_resto = "212150203";
		} else if (id_plano.equals("212210102")) {
			id_plano_resto = "212210103";
		} else if (id_plano.equals("212210202")) {
			id_plano_resto = "212210203";
		} else if (id_plano.equals("212310200")) {
			id_plano_resto = "212310300";
		} else if (id_plano.equals("212330200")) {
			id_plano_resto = "212330300";
		} else if (id_plano.equals("212340200")) {
			id_plano_resto = "212340300";
		} else if (id_plano.equals("212350200")) {
			id_plano_resto = "212350300";
		} else if (id_plano.equals("212410200")) {
			id_plano_resto = "212410300";
		} else if (id_plano.equals("212510200")) {
			id_plano_resto = "212510300";
		} else if (id_plano.equals("212530200")) {
			id_plano_resto = "212530300";
		} else if (id_plano.equals("212540200")) {
			id_plano_resto = "212540300";
		} else if (id_plano.equals("212550200")) {
			id_plano_resto = "212550300";
		} else if (id_plano.equals("212610200")) {
			id_plano_resto = "212610300";
		} else if (id_plano.equals("213110102")) {
			id_plano_resto = "213110200";
		} else if (id_plano.equals("213110200") && id_exercicio > 2014) {
			id_plano_resto = "213110101";
		} else if (id_plano.equals("213110502")) {
			id_plano_resto = "213110503";
		} else if (id_plano.equals("213210102")) {
			id_plano_resto = "213210200";
		} else if (id_plano.equals("218910102")) {
			id_plano_resto = "218910103";
		} else if (id_plano.equals("218910801")) {
			id_plano_resto = "218910802";
		} else if (id_plano.equals("218911101")) {
			id_plano_resto = "218911102";
		} else if (id_plano.equals("218919901")) {
			id_plano_resto = "218919902";
		} else if (id_plano.equals("218920501")) {
			id_plano_resto = "218920502";
		} else if (id_plano.equals("218929901")) {
			id_plano_resto = "218929902";
		} else if (id_plano.equals("211430101")) {
			id_plano_resto = "211430101";
		} else if (id_plano.equals("211430600")) {
			id_plano_resto = "211430600";
		} else if (id_plano.equals("218930000")) {
			id_plano_resto = "218930000";
		}
		// verifica se a conta restos existe no exercício se não existir retorna -1
		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
					+ "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) + " and p.ID_EXERCICIO = "+ id_exercicio;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (!qry.next()) {
				return -1;
			} else {
				return qry.getInt(1);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio)
			throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" + "FROM CONTABIL_DESPESA D \n" + "WHERE D.ID_REGDESPESA = "
					+ lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + "FROM CONTABIL_DESPESA D \n"
					+ "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" + "where E.ID_EXERCICIO = "
					+ idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito, id_credito;
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento+ " esta cadastrado! Id: "+ lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		double total = 0D;
		String sql = "select SUM(r.VALOR)\n" + "from CONTABIL_RETENCAO r \n" + "inner join CONTABIL_FICHA_EXTRA fh "
				+ "on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
				+ "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
				+ "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
				+ "and fo.ID_ORGAO = fh.ID_ORGAO\n"
				+ "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
				+ "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
				+ "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
				+ "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"
				+ "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				total = qry.getDouble(1);
			}
			qry.getStatement().close();
			return total;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


    public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        int id_debito = 0;
        int id_credito = 0;
        String sql;
        if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA"))
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";
        else
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
                    "group by 1, 3, 4, 5, 6, 7";

        try {
            String tipo = "RET";
            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEA") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("EEA")) {
                tipo = "RER";
            }
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int conte = 0;
            double valor_retencao = lancto.vl_retencao;
            String contrato = lancto.id_contrato;
            int fornecedor = lancto.id_fornecedor;
            String id_recurso_original = lancto.id_aplicacao;
            while (qry.next()) {
                conte++;
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_contrato = qry.getString(5);
                Statement stmt = transacao.createStatement();
                try {
                    if (qry.getString("TIPO_FICHA").equals("O") && (Util.extrairDate(lancto.data).getMonth() + 1 >= 9 || (Util.extrairDate(lancto.data).getYear() + 1900) > 2020)) {
                        String where = " where E.TIPO_EVENTO = 'REL'";
                        String evento_concomitante = "REL";
                        ResultSet rs = null;
                        Contabilizacao2020.processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho, lancto.id_ficha, lancto.vl_retencao, "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
                    }
                } finally {
                    if (stmt != null)
                        stmt.close();
                }
                lancto.id_rubrica = tipo;
                if (qry.getInt(6) > 0) {
                    lancto.id_fornecedor = qry.getInt(6);
                }
                String extra = qry.getString(3);
                double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    // 895510000 only applies to non-budget items whose extra account starts with 2188
                    if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000")) {
                        if (qry.getString(3).equals("O") || !qry.getString(4).substring(0, 4).equals("2188"))
                            continue;
                    }
                    // 821130200 never applies to budget items
                    if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) {
                        if (qry.getString(3).equals("O"))
                            continue;
                    }
                    if (qry.getString(3).equals("O")) {
                        concomitante(transacao, lancto, false);
                    }
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                            id_debito = conta_credito;
                            if (lancto.tipo_evento.equals("LRP")) {
                                id_credito = qry.getInt(7);
                            } else if (lancto.tipo_evento.equals("LRN")) {
                                id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_credito = qry.getInt(1);
                            }
                        } else {
                            id_credito = conta_debito;
                            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
                                id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                            } else {
                                id_debito = qry.getInt(1);
                            }
                        }
                    }
                    if (id_debito == 0 || id_debito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0 || id_credito == -1) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }
                    if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                        lancto.id_fornecedor2 = fornecedor;
                    } else {
                        if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138")) {
                            lancto.id_fornecedor2 = lancto.id_fornecedor;
                            lancto.id_fornecedor = fornecedor;
                        } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
                            lancto.id_fornecedor2 = fornecedor;
                        } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                            lancto.id_fornecedor2 = fornecedor;
                        } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
                            lancto.id_fornecedor2 = fornecedor;
                        } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138")) {
                            lancto.id_fornecedor2 = lancto.id_fornecedor;
                            lancto.id_fornecedor = fornecedor;
                        } else {
                            lancto.id_fornecedor2 = null;
                        }
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
                qry_evento.getStatement().close();
                lancto.vl_retencao = valor_retencao;
                lancto.id_contrato = contrato;
                lancto.id_fornecedor = fornecedor;
            }
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
        String sql = "";
        sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
                "from CONTABIL_RETENCAO r \n" +
                "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n" +
                "group by 1, 3, 4";

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
                ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                while (qry_evento.next()) {
                    lancto.vl_retencao = qry.getDouble(2);
                    double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
                    int id_debito;
                    int id_credito;
                    if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                        id_debito = qry_evento.getInt(1);
                        id_credito = qry_evento.getInt(2);
                    } else {
                        id_debito = qry_evento.getInt(2);
                        id_credito = qry_evento.getInt(1);
                    }
                    if (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0) {
                        if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
                            id_debito = conta_credito;
                            id_credito = qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1);
                            id_credito = conta_credito;
                        }
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        try {
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
            lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
            while (qry_evento.next()) {
                double valor = lancto.valor >= 0.0 ? lancto.valor : lancto.valor * -1.0;
                int id_debito;
                int id_credito;
                if (lancto.tipo_evento.equals("TDE")) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
                }
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao_original;
            lancto.id_recurso = id_recurso_original;
            qry_evento.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        try {
            int conte = 0;
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
            ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
            while (qry_evento.next()) {
                conte++;
                double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1.0;
                int id_debito;
                int id_credito;
                if (lancto.valor > 0.0) {
                    id_debito = qry_evento.getInt(1);
                    id_credito = qry_evento.getInt(2);
                } else {
                    id_debito = qry_evento.getInt(2);
                    id_credito = qry_evento.getInt(1);
                }
                // from September 2020 on, these accounts are handled elsewhere
                if ((qry_evento.getString(3).equals("721110000") || qry_evento.getString(4).equals("821110100")) && (Util.extrairDate(lancto.data).getMonth() + 1 >= 9 || Util.extrairDate(lancto.dt_liquidacao).getYear() + 1900 > 2020))
                    continue;
                if (id_debito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
                }
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2020.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
            }
            qry_evento.getStatement().close();
            if (conte == 0)
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes ) throws Exception {
		ResultSet qry;
		String sql;
		int id_debito=0, id_credito=0;

		if(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))
			{ int id = lancto.id_plano_origem;
			  sql="select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
					+ " fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao,"
					+ " re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR "
					+ "\nfrom CONTABIL_RETENCAO r "
					+ "\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO "
					+ "\nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA"
					+ "\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO"
					+ "\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA "
					+ "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO "
					+ "\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO "
					+ "\nLEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho "
					+ "\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha"
					+ "\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra "
					+ "\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha"
					+ "\nwhere fh.TIPO_FICHA = 'O' " 
					+ "and r.ID_REGEMPENHO = " + id + "\ngroup by 1,3,4,5,6,7,8,9,10";
		}
		else {
				int id = lancto.id_regempenho;
			sql="select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
				+ "fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR "
				+"\nfrom CONTABIL_RETENCAO r " 
				+ "\ninner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N' "
				+ "\ninner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO "
				+ "\ninner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO "
				+ "\nand fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA"
				+ "\nleft join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO"
				+ "\nleft join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA "
				+ "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO "
				+ "\nleft join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO "
				+"\nleft join contabil_empenho e on e.id_regempenho = r.id_regempenho\n\n"
				+"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha" 
				+ "\nwhere fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " +
								 id + "\n"
                   				+ "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
								+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
								+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes + "\ngroup by 1,3,4,5,6,7,8,9,10" ;
		}
		try {
			qry = transacao.createStatement().executeQuery(sql);

			int oficha = lancto.id_ficha;
			String oaplic = lancto.id_aplicacao;
			String orecurso = lancto.id_recurso;
			Date odata = lancto.dt_previsao;
			double o_vl_reten = lancto.vl_retencao;
			String oreceita = lancto.id_receita;
			int o_id_ficha = lancto.id_ficha;
			int ofornecedor = lancto.id_fornecedor;			
			
			while (qry.next()) {
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
				lancto.id_receita = qry.getString(8);
				lancto.dt_previsao=Util.extrairDate(lancto.data);
				if (qry.getInt(10) > 0)
					lancto.id_fornecedor = qry.getInt(10);
				if (lancto.vl_retencao > 0) {
					// Obter o plano do evento RED
					sql="SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
						"FROM CONTABIL_EVENTO E \n"+
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"+
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"+
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
					while (qry_evento.next()) {

				// The row is skipped when either side of the RED event hits 895510000, unless the
				// ficha is not 'O' and the extra plan starts with 2188; a side on 821130200 skips
				// it unless the retention row's TIPO_FICHA is not "O". Since the outer query only
				// returns TIPO_FICHA 'O', the first escape never applies.
				if ((!qry_evento.getString(3).equals("895510000") && !qry_evento.getString(4).equals("895510000") || !qry.getString("TIPO_FICHA").equals("O")  && qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188")) && (!qry_evento.getString(3).equals("821130200") && !qry_evento.getString(4).equals("821130200") || !qry.getString("TIPO_FICHA").equals("O")))	{				
							if (!(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")  || lancto.tipo_evento.equals("PGN")  || lancto.tipo_evento.equals("PRN"))) {
								id_debito = qry_evento.getInt(2);
								id_credito = qry_evento.getInt(1);
							} else {
								id_debito = qry_evento.getInt(1);
								id_credito = qry_evento.getInt(2);
							}
							// CRÉDITO
							if (id_debito == 0)
								throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado."
										+ Funcao.getPlanoConta(transacao, qry.getInt(1)));
							if (id_credito == 0)
								throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado."
										+ Funcao.getPlanoConta(transacao, qry.getInt(2)));
	
							processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
							processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
							processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
					}	}
					qry_evento.getStatement().close();
			}	}
			lancto.id_ficha = oficha;
			lancto.id_aplicacao = oaplic;
			lancto.id_recurso = orecurso;
			lancto.dt_previsao = odata;
			lancto.vl_retencao = o_vl_reten;
			lancto.id_receita = oreceita;
			lancto.id_fornecedor = ofornecedor;
			qry.getStatement().close();

			
		} catch (Exception e) {
			throw new RuntimeException(e);
		
		}
	}

	public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover, String empenho) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		ResultSet qry;
		String sql;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_tmp = transacao.createStatement();
			int id_debito, id_credito, id_regplano_conta = 0;
			String sql_credito;
			String id_conta_banco = "";
			String id_aplicacao_conta = "";
			if (lancto.id_conta != -1) {
				sql="select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
					+ "from CONTABIL_CONTA c \n"
					+ "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "
					+ lancto.id_exercicio + "\n" + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
					+ "\n" + "where c.ID_CONTA = " + lancto.id_conta
					+ " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: "
									+ lancto.tipo_evento + " Lançamento n.º "
									+ lancto.id_lancto + " Ficha No."
									+ lancto.id_conta);
				id_aplicacao_conta=qry.getString(3);
				sql = "select p.ID_REGPLANO, p.ID_PLANO " + "\nfrom CONTABIL_PLANO_CONTA p " + "\nwhere p.NIVEL = 6 and p.ID_PLANO = "
						+ Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
				qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException(
							"Conta bancária não existe. Tipo evento: "
									+ lancto.tipo_evento + " Lançamento n.º "
									+ lancto.id_lancto + " Ficha No."
									+ lancto.id_conta);
				id_regplano_conta = qry.getInt(1);
				id_conta_banco = qry.getString(2);
			}

			sql_credito = "SELECT D.ID_CONTRAPARTIDA" + "\nFROM CONTABIL_DESPESA D " + "\nWHERE d.NIVEL = 6 and D.ID_DESPESA = "
					+ Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// Obter o plano do evento
			sql="SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
				"FROM CONTABIL_EVENTO E \n" + 
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			if (((lancto.valor >= 0) ? vl_lancto : vl_lancto*-1)<lancto.vl_retencao) {
				Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n Lançamento poderá causar inconsistências contábeis.");
			}	
			int i = 0;
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			boolean passou = false;
			while (qry.next()) {
				i++;
				int id_fornecedor_original = lancto.id_fornecedor;
				double valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto*-1;
				
				// Nestas contas o valor lançado desconta a retenção
				if(	qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || 
					qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || 
					qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000") || 
					qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300") || 
					qry.getString(3).equals("622920103") || qry.getString(4).equals("622920103")	||
					qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000")    )
					valor = valor - lancto.vl_retencao;
				
				// Fora das contas 8921/8922, aplicação iniciada por 9 passa a iniciar por 0
				if(	!(	qry.getString(3).startsWith("8921") || qry.getString(4).startsWith("8921") ||
						qry.getString(3).startsWith("8922") || qry.getString(4).startsWith("8922")) 
						&& lancto.id_aplicacao.startsWith("9")    ){

						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao  = "0" + lancto.id_aplicacao.substring(1);
				}
				if (!(lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR"))) {
					id_debito=qry.getInt(2);
					id_credito=qry.getInt(1);
				} else {
					id_debito=qry.getInt(1);
					id_credito=qry.getInt(2);
				}
				if(qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
					id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
					
				}
				
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
						valor = valor - lancto.vl_retencao;
						id_conta_banco = "00000";
					}
					if (lancto.tipo_evento.charAt(2)!='A')
						id_credito = id_regplano_conta;
					else
						id_debito = id_regplano_conta;

					if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
						if (lancto.tipo_evento.charAt(2)!='A')
							id_debito = lancto.id_regplano;
						else
							id_credito = lancto.id_regplano; 
					} else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA"))
						if (lancto.tipo_evento.charAt(2)!='A')
							id_debito = lancto.aplicacao_liquidacao;
						else
							id_credito = lancto.aplicacao_liquidacao;
					else {
						ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.charAt(2)!='A')
								id_debito = qry_despesa.getInt(1);
							else 
								id_credito = qry_despesa.getInt(1);
						}	}
					
					if(lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")   ))
						escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
					
					String origem = lancto.id_origem;
					if (lancto.id_rubrica != null && lancto.id_rubrica.length()>=4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))  {						
							lancto.id_origem = "N";
						}

					concomitante(transacao, lancto, remover);
					lancto.id_origem = origem;
				} else if (qry.getInt(4) == 0) {
					if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
						if (lancto.tipo_evento.charAt(2)!='A')
							id_credito = id_regplano_conta;
						else
							id_debito = id_regplano_conta;
						
						if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
							valor = valor - lancto.vl_retencao;
							id_conta_banco = "00000";
						}
						concomitante(transacao, lancto, remover); 
					} else {
						ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
						if (qry_despesa.next()) {
							if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE"))
								id_credito = qry_despesa.getInt(1);
							else 
								id_debito = qry_despesa.getInt(1);
								
						}	}			
				}

				if (id_credito == 0 || id_credito == -1)
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
				if (id_debito == 0 || id_debito == -1)
					throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
					
				if (lancto.transfere != null && lancto.nguia != null)
					if (lancto.nguia.equals("113810800")	|| lancto.nguia.equals("113810800")	|| lancto.nguia.equals("113810900")	|| lancto.nguia.equals("113810900")) {
						lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
				}
					
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			
				lancto.id_aplicacao = id_aplicacao_original;
				lancto.id_recurso = id_recurso_original;
				lancto.id_fornecedor = id_fornecedor_original;
			}
			
			if (i == 0)
				throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);

		} finally {
			if (stmt != null)
				stmt.close();
		}
	}


	/**
	 * Runs the posting in its own transaction and always commits, after a rollback when posting
	 * threw; rollback, commit and close failures are only printed.
	 */
	static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try {
			escriturarCredito(trans,lancto, remover);
		} catch (Exception e) {
			try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
			throw e;
		} finally {
			try {
				trans.commit();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			try {
				trans.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}


    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        boolean auxiliarInversao = false;
        try {
            stmt = transacao.createStatement();
            // ocorrência 5 com crédito 6 e valor positivo inverte débito e crédito do evento
            if ((lancto.valor > 0)
                    && (lancto.id_ocorrencia == 5)
                    && (lancto.id_credito == 6)) {
                auxiliarInversao = true;
            }
            // valor negativo: passa a positivo e troca o tipo de crédito pelo de anulação
            if (lancto.valor < 0) {
                lancto.valor *= -1;

                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }

                if (((lancto.id_ocorrencia == 1)
                        && (lancto.id_credito == 3))
                        || ((lancto.id_ocorrencia == 7)
                        && (lancto.id_credito == 3))) {
                    lancto.id_credito = 6;
                }

                if ((lancto.id_ocorrencia == 5) && (lancto.id_credito == 3)) {
                    lancto.id_credito = 6;
                }
            }
            double valor = lancto.valor;
            String where;
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                if (auxiliarInversao) {
                    id_credito = qry.getInt(1);
                    id_debito = qry.getInt(2);
                }
                conte++;
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                if ((qry.getString(3).startsWith("82211")) || (qry.getString(4).startsWith("82211"))) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado!"
                        + " Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the transfer posting on its own transaction. The commit in the finally block runs
     * whether or not the posting threw, after a rollback when it threw. Rollback, commit and close
     * failures are printed and not rethrown.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarTransferencia(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();
            String id_evento;
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                        break;
                    }
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO")
                            || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                            break;
                        }
                        id_evento = "DRC";
                        break;
                    }
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TDP";
                        break;
                    }
                    id_evento = "TDC";
                    break;
                case 3:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0,
                            2))) {
                        id_evento = "TPI";
                        break;
                    }
                    id_evento = "TRP";
                    break;
                case 4:

                    id_evento = "TRI";
                    break;
                case 5:

                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                case 6:

                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }

            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;

            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito, id_credito;
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                            + "\nwhere c.ID_CONTA = " + lancto.id_conta
                            + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);

                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado."
                        + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (stmt1 != null) {
                stmt1.close();
            }
        }
    }

    /**
     * Posts an education event. A positive value uses the item's sides as they are. A non-positive
     * value swaps them and posts the absolute value. Any exception is printed and then passed to
     * the caller.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito, id_credito;
                if (valor > 0) {
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                            + "\nwhere c.ID_CONTA = " + lancto.id_conta
                            + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    qry = stmt.executeQuery(sql);

                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                        id_aplicacao_conta = qry.getString(3);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                            lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }

    /**
     * Draws the next value of the generator on a separate transaction and closes it afterwards.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = lancto.valor * -1 - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";

            valor = lancto.valor - lancto.vl_retencao;

            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                if(!lancto.tipo_evento.equals("PGE")) {
                where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String tipo, campo, ficha;
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    String id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }
                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma "
                                    + "conta caixa. Entre no cadastro de contas bancárias e faça a "
                                    + "vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, "
                            + "ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, "
                            + "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES (" + Util.quotarStr(tipo) + ", " + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_exercicio
                            + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", " + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;

                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"),
                            lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, "
                + "TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", " + valor + ", "
                + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: "
                    + acesso.getUltimaMensagem());
        }
        sql = null;
        try {
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            if (lancto.vl_retencao > 0) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
    }

    private static void incluirRetencao(Acesso ac, LanctoEscriturar l) {

        String comp2 = "";

        // saber qual as retenções deste pagamento
        int mes = Util.getMes(Util.parseBrStrToDate(l.data));

        if (!l.tipo_evento.equals("PGE")) // se estou escriturando um lancamento de pagamento (PGE) não tenho a id_liq, logo estou somando todos.
        {
            comp2 = ""
                    + " and (R.ID_LIQUIDACAO >= coalesce"
                    + "("
                    + "(select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S')"
                    + ", R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)"; // se a fora paga por outra liquidacao e nao esta sendo anulada, desconsidero
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + l.id_lancto
                + comp2;

        EddyDataSource.Query qry = ac.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");

        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(l.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + l.id_lancto
                + comp2;

        qry = ac.newQuery(sql);
        while (qry.next()) {

            String tipo;
            String campo;
            String ficha;

            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"))
                        + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }

            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            if (l.id_regempenho == 0) {
                l.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }
            
            // The key comes from the generator through a separate short-lived transaction, not
            // from the statement that inserts it.
            int chave = Contabilizacao.gerarChave(ac, "GEN_LANCTO_RECEITA");

            String id_conta;
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa."
                            + " Entre no cadastro de contas bancárias e faça a vinculação!"
                            + " Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }

            double valor = qry.getDouble("VALOR") * -1;

            sql
                    = "INSERT"
                    + " INTO CONTABIL_LANCTO_RECEITA "
                    + "(TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo
                    + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO)"
                    + " VALUES ("
                    + Util.quotarStr(tipo)
                    + ", "
                    + chave
                    + ", "
                    + getCompetencia((byte) mes, l.id_exercicio)
                    + ", "
                    + l.id_exercicio
                    + ", "
                    + Util.quotarStr(l.id_orgao)
                    + ", "
                    + ficha
                    + ", "
                    + id_conta
                    + ", "
                    + Util.parseSqlDate(l.data)
                    + ", "
                    + valor
                    + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + l.nguia) + ", "
                    + id_fornece
                    + ", "
                    + l.id_regempenho
                    + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                    + ")";

            if (!ac.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + ac.getUltimaMensagem());
            }

        }

    }

    /**
     * DEPRECADO! UTILIZAR O MÉTODO COM A CONEXÃO EXTERNA!<br>
     * Remove os lancamentos referentes ao pagamento indicado.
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
     * Remove os lancamentos referentes ao pagamento indicado.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {

            stmt = transacao.createStatement();

            //remover da contabil_mov_banco
            String sql
                    = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                    + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            if (stmt.executeUpdate(sql) == 0) {

                if (lancto.tipo_evento.equals("PGR")) {

                    // como o PGR gera um PGO automaticamente e ele é o unico registro que o pagamento RAP tem na contabil_mov_banco, tento remover ele.
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND TIPO = 'PGO'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if (lancto.tipo_evento.equals("PRA")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                            + " AND TIPO = 'POA'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {

                /*
                 *  remover o ingresso de receita correspondente ao pagamento
                 */
                if ((lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR"))) {

                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('REO', 'REE')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if ((lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA"))) {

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
            }

            // atualizar caixa
            lancto.valor *= -1;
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
     * Insere movimento bancário referente a uma transferência entre órgãos.
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {

        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // caixa origem
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

        // deposito na conta de origem
        String sql
                = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES "
                + "(" + data_ + ", " + lancto.id_conta_origem + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio
                + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto
                + ", " + Util.quotarStr(chave + "") // id_regbanco
                + ", " + Util.quotarStr("R") // especie
                + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. "
                    + acesso.getUltimaMensagem());
        }
        sql = null;

        // atualizar caixa
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }

        // caixa destino
        if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        // débito na cona de destino
        valor = lancto.valor;
        chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

        sql
                = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES "
                + "(" + data_ + ", " + lancto.id_conta_destino + ", "
                + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio
                + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto
                + ", " + Util.quotarStr(chave + "") // id_regbanco
                + ", " + Util.quotarStr("D") // especie
                + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. "
                    + acesso.getUltimaMensagem());
        }
        sql = null;

        // atualizar caixa
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Altera os movimentos bancários escriturados correspondentes a transferência dentre contas indicada.
     */
    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {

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
        int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        // atualizar movimento da conta de origem
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET"
                + " DATA = " + data_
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

        // débito na cona de destino
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO"
                + " FROM CONTABIL_MOVIMENTO_BANCO"
                + " WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ESPECIE = 'D'";

        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        // atualizar
        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET"
                + " DATA = " + data_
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

        // atualizar caixa
        lancto.valor -= val_anterior;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Remove os lancamentos referentes a uma tranferência entre contas indicada.
     */
    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
        // movimento bancário origem
        String sql
                = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        // movimento bancário destino
        sql
                = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        // atualizar caixa
        lancto.valor *= -1;
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto 
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) 
                + " AND ID_EXERCICIO = " + lancto.id_exercicio 
                + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

    }

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        // This wrapper commits the transaction after the posting and then closes it.
        Connection trans = acesso.novaTransacao();
        try {
            try {
                escriturarVariacao(trans, lancto, remover);
                trans.commit();
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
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

			String sql = "SELECT DISTINCT " //
					+ "I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n" //
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"//
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);

			int id_credito;
			int id_debito;
			double valor = 0;
			String id_aplicacao = lancto.id_aplicacao;

			while ( qry.next() ) {
				if (!remover) {
					valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
				}
				else {
					valor = lancto.valor;
				}

				//Caso n\u00e3o exista um plano de contas semantico, usa a aplica\u00e7\u00e3o que recebeu liquidacao
				if (qry.getInt(3) == 0) {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						//Caso n\u00e3o exista um plano de contas semantico de d\u00e9bito, usa a aplica\u00e7\u00e3o que recebeu liquidacao
						id_debito = (lancto.valor >= 0) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
						id_credito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(2);
					}
					else {
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = qry.getInt(2);
					}
				}
				else if (qry.getInt(4) == 0) {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						//Caso n\u00e3o exista um plano de contas semantico de cr\u00e9dito, usa a aplica\u00e7\u00e3o que recebeu liquidacao
						id_debito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(1);
						id_credito = (lancto.valor >= 0) ? qry.getInt(1) : lancto.aplicacao_liquidacao;
					}
					else {
						id_debito = qry.getInt(1);
						id_credito = lancto.aplicacao_liquidacao;
					}
				}
				else {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						id_debito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
						id_credito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
					}
					else {
						id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
						id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
					}
				}

				if ( id_debito == 0 )
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao );

				if ( id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao );

				//valor pego diretamente do lancto. Se negativo inverte os planos.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}

			lancto.id_aplicacao = id_aplicacao;

		}
		finally {
			if (stmt != null)
				stmt.close();
		}
	}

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
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_credito;
            int id_debito;
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;

            int qtdEventos = 0;
            while ( qry.next() ) {
                qtdEventos++;
                if (!remover) {
                    valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

                //Caso n\u00e3o exista um plano de contas semantico, usa a aplica\u00e7\u00e3o que recebeu liquidacao
                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);

                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;

                } else {
                    id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                }

                if ( id_debito == 0 )
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto );

                if ( id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto );

                //valor pego diretamente do lancto. Se negativo inverte os planos.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if (qtdEventos == 0) {
                throw new RuntimeException("Evento n\u00e3o preenchido na contabilidade evento: " + lancto.tipo_evento + ". Lan\u00e7amento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;

        }
        finally {
            if (stmt != null)
                stmt.close();
        }

    }

    public static HashSet getContasConsumo() {
		HashSet contasConsumo = new HashSet<>();
		//materiais de consumo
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
		return contasConsumo;

	}
}
