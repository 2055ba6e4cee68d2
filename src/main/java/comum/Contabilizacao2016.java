package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import componente.EddyDataSource;
import java.util.Date;
import java.util.ArrayList;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.text.DecimalFormat;
import java.util.Vector;

public class Contabilizacao2016 {

	/**
	 * Exceção na contabilização
	 *
	 */
	public static class ContabilizacaoException extends RuntimeException {
		/**
		 * Wraps the cause unchanged. The receita, pagamento and variação routines catch this type
		 * first and rethrow it as is, so it reaches the caller without a second RuntimeException
		 * layer around it, while every other exception there is wrapped.
		 */
		public ContabilizacaoException(Exception cause) {
			super(cause);
		}
	}

    public static class RegistroNaoEncontradoException extends RuntimeException {

        public RegistroNaoEncontradoException(String msg) {
            super(msg);
        }
    }

	/**
	 * Exceção de Movimento Bancário não encontrado
	 *
	 */
	public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
	}

    /**
     * Plain holder for an opening-balance or forecast-transfer entry, filled by the caller.
     * processarSaldoAnterior reads conta, valor and id_lancto; processarPrevisaoTransferencia
     * reads data, tipo, valor and id_lancto. In both, valor is adjusted in place according to the
     * state argument, so the caller sees the posted amount afterwards.
     */
    public static class LanctoAbertura {

        /**
         * Entry date as a Brazilian-format string; it is parsed with Util.parseBrStrToDate to find
         * the month of the posting.
         */
        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        /**
         * Bank account id; processarSaldoAnterior looks it up in CONTABIL_CONTA_PLANO for the
         * orgão and exercise to find the plan account it debits.
         */
        public int conta;
        /**
         * Diary type code passed straight to processarDiario. It is quoted there before the
         * anulação test, so the test reads the third letter of this raw code.
         */
        public String tipo;
        /**
         * Amount to post; processarSaldoAnterior and processarPrevisaoTransferencia overwrite it
         * with the state-adjusted value before posting.
         */
        public double valor;
        public int id_ficha;
        public String id_aplicacao;
        public String previsao_especie;
        public String id_receita;
    }

    /**
     * Runs the Connection overload in a fresh transaction from acesso. The commit sits in finally
     * without a rollback, so rows written before an exception are committed too; commit and close
     * failures are only printed, and the original exception still propagates.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso,
            String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor,
            String data) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor,
                    valor, data);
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

    @Deprecated
    private static void processarDiario(Acesso acesso,
            String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor,
                    valor, data, corrente);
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
     * Passes a null LanctoEscriturar, so every complementary column of the diary row is written as
     * NULL and, for types other than ABE and QCO, the history comes from mapaDiario or falls back
     * to "ENCERRAMENTO".
     */
    private static void processarDiario(Connection transacao,
            String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor,
            String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * Registra o diário usando o mês da data informada.
     *
     * @param corrente dados complementares do lançamento (pode ser null)
     */
    public static void processarDiario(Connection transacao,
            String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        // Passes mes = -1, which makes the full overload take the diary MES column from the month
        // of data rather than from an explicit value.
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor,
                valor, data, corrente, -1);
    }

    /**
     * Lazily built cache of default diary histories. Its keys keep the single quotes that
     * Util.quotarStr adds, for example "'REO'", because processarDiario looks them up with the
     * tipo it has already quoted; an unquoted lookup finds nothing.
     */
    private static Map<String,String> mapaDiario = null;

    // Históricos padrão do diário, indexados pelo tipo já quotado
    private static void iniciarMapaDiario(){
        // Built on the first call only; later calls see a non-null map and return at once, so the
        // map's content is fixed for the life of the class.
        if(mapaDiario==null){
            mapaDiario = new HashMap<String,String>();
            // Each key is a three-letter diary type wrapped in quotes and each value is the text
            // stored in HISTORICO when the entry brings no history of its own; adding a type here
            // gives it a default history everywhere.
            mapaDiario.put("'REO'", "RECEITA ARRECADADA "              );
            mapaDiario.put("'ROA'", "RECEITA ANULADA "                 );
            mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA "        );
            mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA "           );
            mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO"  );
            mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO "               );
            mapaDiario.put("'LOA'", "LIQUIDAÇÃO ANULADA "              );
            mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO "         );
            mapaDiario.put("'PGO'", "EMPENHO PAGO "                    );
            mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA  - RETENÇÕES"  );
            mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA "              );
            mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO "              );
            mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO "     );
            mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO "      );
            mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO "             );
            mapaDiario.put("'VAR'", "VARIAÇÃO PATRIMONIAL LANÇADO "    );
            mapaDiario.put("'EMO'", "EMPENHO ORÇAMENTARIO"             );
            mapaDiario.put("'SEO'", "SUB-EMPENHO ORÇAMENTARIO"         );
            mapaDiario.put("'EOA'", "EMPENHO ORÇAMENTARIO ANULADO "    );
            mapaDiario.put("'EMR'", "EMPENHO DE RESTOS A PAGAR INSCRITO"   );
            mapaDiario.put("'SER'", "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO" );
            mapaDiario.put("'FOD'", "FIXAÇÃO ORÇAMENTARIA DA DESPESA"  );
            mapaDiario.put("'CRE'", "ABERTURA DE CRÉDITO"              );
            mapaDiario.put("'TRB'", "TRANSFERENCIA BANCÁRIA"           );
            mapaDiario.put("'TRE'", "TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            mapaDiario.put("'TRR'", "TRANSFERENCIA BANCÁRIA - RECURSO" );
            mapaDiario.put("'RPE'", "RESTITUIÇÕES - EDUCAÇÃO"          );
            mapaDiario.put("'RET'", "RETENÇÃO "                        );
            mapaDiario.put("'RSP'", "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'DSP'", "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'M14'", "ENCERRAMENTO DO EXERCÍCIO MÊS 14" );
            mapaDiario.put("'PTC'", "PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PCA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PTR'", "PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PTA'", "PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PIR'", "PREVISÃO DE INICIAL DA RECEITA"   );
            mapaDiario.put("'PAR'", "PREVISÃO DE ADICIONAL DE RECEITA" );
            mapaDiario.put("'PAD'", "PREVISÃO DE ADICIONAL DE DESPESA" );
            mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANULADA "              );
            mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO "      );
            mapaDiario.put("'IDS'", "INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS"    );
            mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO"   );
            mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO"   );
            mapaDiario.put("'QCO'", "QUITAÇÃO DE CONVÊNIOS"            );
            mapaDiario.put("'M13'", "ENCERRAMENTO MES 13"              );
            mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE"    );
            mapaDiario.put("'COT'", "CONTRATOS INSCRIÇÃO POR VARIAÇÃO" );
            mapaDiario.put("'DRC'", "DEVOLUÇÃO DE DUODÉCIMO - CÂMARA"  );
            mapaDiario.put("'DRP'", "DEVOLUÇÃO DE DUODÉCIMO - PREFEITURA");
            mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS"   );
            mapaDiario.put("'ABE'", "ABERTURA DE EXERCÍCIO"            );
            mapaDiario.put("'CRT'", "RETENÇÃO"                         );
            mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE"          );
            mapaDiario.put("'ATR'", "ABERTURA E TRANSFÊNCIA DE RESTOS A PAGAR" );
            mapaDiario.put("'RDO'", "RESERVA DE DOTAÇÃO ORÇAMENTÁRIA"  );
            mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTAÇÃO"  );
            mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
            mapaDiario.put("'ACC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO CONCESSÃO");
            mapaDiario.put("'ASC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO RECEBIDO");
            mapaDiario.put("'OCC'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS CONCEDIDOS");
            mapaDiario.put("'OCR'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS RECEBIDO" );
            mapaDiario.put("'PRS'", "PREVISÃO RESTITUIÇÃO DE RECEITA"  );
        }
    }

    /**
     * Registra o diário.
     *
     * @param corrente dados complementares do lançamento (pode ser null)
     * @param mes mês do lançamento; -1 usa o mês da data
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes) {
        // From here on id_orgao and tipo are SQL literals with quotes, so every comparison of tipo
        // below uses the quoted form, such as "'ABE'" or "'QCO'".
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        // data_ is the SQL date literal for the DATA column; the month is still derived from the
        // raw data string below unless the caller forces one.
        String data_ = Util.parseSqlDate(data);
        // -1 on either side means that side has no account and is written as SQL NULL;
        // processarSaldoAnterior uses this to record each leg of an opening as a one-sided diary
        // line.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        // mes = -1 takes the month from data through Util.getMes. escrituracaoABE, for a cancelled
        // opening, and processarFechamentoPagtoResto pass an explicit month so the diary matches
        // the ledger month they used.
        int mes_ = mes==-1?Util.getMes(data):mes;

        // Every complementary value starts null; when corrente is absent, Java string
        // concatenation turns each into the text null, which the INSERT then writes as SQL NULL.
        String
                id_conta=null,
                id_regempenho=null,
                id_ficha=null,
                id_fornecedor=null,
                id_recurso=null,
                id_aplicacao=null,
                id_receita=null,
                id_despesa=null,
                id_exercicio_ficha=null,
                id_orgao_conta=null,
                id_orgao_conta_dest=null,
                id_conta_dest=null,
                id_convenio=null,
                id_credito=null,
                dt_previsao=null,
                dt_previsao2=null,
                id_contrato=null;
        Integer id_fornecedor2 = null;
        String previsao_especie=null;
        // Each value is turned into a SQL literal by the Util.parseSql helpers before it is
        // concatenated into the INSERT, so nothing below quotes it again.
        if(corrente!=null){
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // When only the aplicação is known, the recurso is derived from its first two
            // characters padded with six zeros; for example aplicação "01110000" gives recurso
            // "01000000". The aplicação must have at least two characters.
            if(id_recurso==null && id_aplicacao!=null){
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie =corrente.previsao_especie;
            // The orgão of the account falls back to id_destino when id_orgao_conta is not set, so
            // transfer entries record the destination orgão there.
            if(corrente.id_orgao_conta != null) {
                id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            }else {
                id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
            }
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // ID_CONTA_DEST is filled only when id_destino is set; otherwise the literal NULL is
            // written, whatever id_conta_destino holds.
            id_conta_dest = corrente.id_destino == null?"NULL": Util.parseSqlInt(corrente.id_conta_destino);
            id_convenio = corrente.id_convenio == null? "NULL": Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        }
        // Positive amounts get 0.005 added before truncation to two places, which rounds half-up
        // to the cent: 10.126 becomes 10.131 and is stored as 10.13. Negative amounts are stored
        // as passed, without that adjustment.
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor+0.005, 2);
        }
        
        // Tipos de anulação gravam o valor sempre positivo
        if (tipo.charAt(3)=='A') {
            // tipo already carries its opening quote, so charAt(3) is the third letter of the raw
            // code: "'ROA'" has 'A' there, and a negative -50 on such a type is stored as 50.
            val = val < 0 ? val * -1 : val;
        }
        int d_chave = 0;

        // ID_DIARIO is drawn from the GEN_DIARIO generator on the same transaction, so each diary
        // line gets its own key even when several are written for one entry.
        d_chave = Acesso.generator(transacao, "GEN_DIARIO");
        iniciarMapaDiario();
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // History precedence: ABE uses "TRANSF. " plus the name of corrente.id_regplano when it is
        // positive, else the map text; QCO takes corrente.historico as is; any other type prefers
        // a nonblank corrente.historico, then the map text, then corrente.historico or
        // "ENCERRAMENTO" when corrente is null.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        }else if(corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()){
            historico = corrente.historico;
        }else {
            historico = mapaDiario.get(tipo);
            if(historico==null || historico.length()==0){
                historico = corrente!=null? corrente.historico:"ENCERRAMENTO";
            }
        }
        // Credit-opening histories are refined by occurrence and credit kind; for example
        // id_ocorrencia 7 with id_credito 4 becomes "REMANEJAMENTO REDUÇÃO FICHA " plus the ficha.
        // Kinds 4 and 5 are what escriturarCredito turns 1 and 2 into for negative amounts.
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
        // Quoting happens only after every branch has picked its text, so the comparisons above
        // work on the raw history string.
        historico = Util.quotarStr(historico);

     
        // The statement is built by concatenation, so every value must already be a valid SQL
        // literal, and the order of the column list must stay aligned with the order of the VALUES
        // part when either is changed.
        String sql = "INSERT INTO CONTABIL_DIARIO "
                + "(ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, "
                + "TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, "
                + "ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, "
                + "ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, "
                + "ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) VALUES ("
                + id_orgao + ", " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " + val + ", " + data_
                + ", " + tipo + ", " + lancto + ", " + d_chave + ", " + historico + ", " + id_conta + ", " + id_regempenho + ", "
                + id_ficha + ", " + id_fornecedor + ", "
                + Util.parseSqlStr(id_recurso) + ", " + Util.parseSqlStr(id_aplicacao) + ", "
                + Util.parseSqlStr(id_receita) + ", " + Util.parseSqlStr(id_despesa) + ", "
                + id_exercicio_ficha + ", " + mes_ + "," + Util.parseSqlStr(previsao_especie) + ","
                + id_orgao_conta + ", " + id_conta_dest + ", " + id_orgao_conta_dest + ", " + id_convenio + ", " + id_credito + ", " + dt_previsao + ", " + id_contrato + "" +
                ", " + id_fornecedor2 + ", " + dt_previsao2 + ")";
        // Any failure of the insert, such as a duplicate key or a malformed literal, is rethrown
        // unchecked so the caller's transaction handling decides what is kept.
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Executa o lançamento no raz&atilde;o.
     *
     * @param acesso acesso usado para abrir a transação
     * @param id_orgao id_orgao sem aspas
     * @param mes campo mes
     * @param id_exercicio id_exercicio
     * @param id_regplano id_regplano do movimento
     * @param credito true para movimento a crédito
     * @param valor valor para o crédito/débito
     */
    @Deprecated
    private static void processarRazao(Acesso acesso,
            String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        // Each call opens and commits its own transaction, so a debit and a credit posted through
        // this path are committed separately; commit and close errors are printed and not
        // rethrown.
        Connection trans = acesso.novaTransacao();
        try {
            processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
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
     * Adds valor to the debit or credit total of one account in one month of CONTABIL_RAZAO,
     * updating the existing row or inserting it when absent; the posting routines call it once per
     * side of each pair.
     */
    public static void processarRazao(Connection transacao,
            String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        // -1 is the "not found" value of Funcao.getIdPlanoConta and the "no side" marker used with
        // processarDiario, so such a call writes nothing and reports nothing.
        if (id_regplano == -1) {
            return;
        }

        id_orgao = Util.quotarStr(id_orgao);

        String col = null;
        String col2 = null;
        // col receives the amount; col2 is used only when a new row is inserted, to start the
        // opposite column at zero.
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }

        // Only positive amounts get the 0.005 half-up nudge before truncation to two places;
        // 10.126 is added as 10.13, while a negative amount is truncated without the nudge.
        double val;
        if (valor < 0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor+0.005, 2);
        }

        // The running total is kept by the database: the UPDATE adds the amount to whatever the
        // column already holds, so repeated postings accumulate and a negative amount reduces the
        // total.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col
                + " WHERE ID_ORGAO = " + id_orgao
                + " AND ID_EXERCICIO = " + id_exercicio
                + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            Statement stmt = transacao.createStatement();
            // An update count of 0 means no row exists yet for this orgão, exercise, month and
            // account, so one is inserted holding only this amount on the chosen side.
            if (stmt.executeUpdate(sql) == 0) {
                //codigo de inserir caso ainda nao exista nada sobre aquele id_regplano
                //Inserir a conta com saldo 0, porem atualiza o campo que precisa ser atualizado...

                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col
                        + ", " + col2 + ") VALUES (" + id_orgao + ", " + id_exercicio + ", "
                        + mes + ", " + id_regplano + ", " + val + ", 0)";

                stmt.executeUpdate(sql);
            }
            stmt.close();
        } catch (Exception ex) {
            // Prints the account id so the failing account can be traced in the console before the
            // error is rethrown unchecked.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts a revenue forecast by running the event script of lancto.evento: each item is one
     * debit/credit pair whose orientation and sign depend on tipo and on the pair's plan codes.
     * The month comes from lancto.data, and an event with no items throws after the loop.
     */
    public static void processarPrevisaoReceita2013
            (Connection transacao, LanctoEscriturar lancto,
                    String tipo,
                    double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        // The inner joins to CONTABIL_PLANO_CONTA drop items whose debit or credit id has no plan
        // row, so such items are neither posted nor counted.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        // i counts script rows so that an event with no rows can be reported once the loop ends.
        int i = 0, id_debito, id_credito;
        double valor = 0;
        while (qry.next()) {
            i++;
            // For tipo other than "E", items with plan 621110000 as debit or 521110000 as credit
            // are posted reversed with the signed amount, and all others in script order with the
            // absolute amount; tipo "E" reverses every item and posts the absolute amount.
            if (!tipo.trim().equals("E")) {
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                    if (lancto.valor < 0) {
                        valor = lancto.valor * -1;
                    } else {
                        valor = lancto.valor;
                    }
                }
            } else {
                id_debito = qry.getInt(2);
                id_credito = qry.getInt(1);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }
            // Columns 4 and 5 are the ID_PLANO codes of the pair; getInt yields 0 for a null code,
            // which stops the posting with the plan of the other column in the message.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }
            // Razão....
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            //Diário ....
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
                    lancto.data,lancto);
        }
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }



    /**
     * Posts an expense forecast from the script of lancto.evento: a negative lancto.valor swaps
     * each pair and posts its absolute value. Items touching plan groups 62211, 52212, 52211 or
     * 82211 shorten the aplicação while posting, and the caller's aplicação is put back after the
     * loop.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        double valor = 0;
        String id_aplicacao = lancto.id_aplicacao;

        while (qry.next()) {
            if (qry.getString(4).startsWith("62211") || 
                qry.getString(5).startsWith("62211") ||
                qry.getString(4).startsWith("52212") ||
                qry.getString(5).startsWith("52212") ||
                qry.getString(4).startsWith("52211") ||
                qry.getString(5).startsWith("52211") ||
                qry.getString(4).startsWith("82211") ||
                qry.getString(5).startsWith("82211")
                    ) {
                // Keeps the first five characters and pads with four zeros, so "110010003" becomes
                // "110010000". The shortened value stays in lancto for the remaining items of the
                // loop, since it is restored only after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            int debito;
            int credito;
            // Zero counts as positive here: the script order is kept and valor is 0, which still
            // writes a diary line with a zero amount.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            // 0 from getInt means the item has no account id on that side, which stops the posting
            // before any further leg is written.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // Restores the aplicação the caller passed, since the diary rows above may have been
        // written with the shortened one.
        lancto.id_aplicacao = id_aplicacao;
    }

    /**
     * Posts a transfer from the event script of lancto.evento without plan-code joins; a negative
     * value swaps each pair and posts the absolute value. An event with no items posts nothing and
     * raises no error.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int debito;
        int credito;
        // The absolute value is computed once: -250.00 posts 250.00 on every item, with the sides
        // of each pair exchanged.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                // A negative entry swaps debit and credit for every item and posts the absolute
                // value.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Same flow as processarTransferencia2013 for credit entries: script items of lancto.evento,
     * pairs swapped for negative values, absolute value posted, and nothing done when the event
     * has no items. The char tipo, val_anterior and state arguments do not change what is posted.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int debito;
        int credito;
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                // A negative entry swaps debit and credit for every item and posts the absolute
                // value.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }
    
    /**
     * Posts a budget-fixing entry with hard-coded plan pairs chosen by tipo: 'I' posts two pairs,
     * the others one. Every leg uses the absolute value, with debit and credit exchanged for a
     * negative amount, and lancto.id_exercicio_ficha is set to the exercise.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;
        switch (tipo) {
            case 'A': {
                // 193110102 293110102 | fixar disponibilidade por fonte 
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            }
            case 'E': {
                // 293110101 193110102 | desfixar disponibilidade por fonte 
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            }
            case 'I': {
                // 193110102 293110101 | fixar disponibilidade por fonte
                // 192110000 292110000 | fixar disponibilidade de recursos                 
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            }
            case 'R': {
                // 193110102 293110101
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            }
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        // Here state only gates the posting: 'A', 'E' and 'I' post, anything else throws. Unlike
        // processarTransferencia, it does not change lancto.valor.
        switch (state) {
            case 'A':
            case 'E':
            case 'I':
                String credito__;
                String debito__;
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                for (int i = 0; i < credito_v.length; i++) {
                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        debito__ = credito_v[i];
                        credito__ = debito_v[i];
                    }
                    
                    // Plan codes are resolved to ID_REGPLANO for this exercise; -1 means the code
                    // does not exist in that exercise's plan and stops the posting.
                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // Stores the exercise as the ficha exercise so the diary row carries it in
                    // ID_EXERCICIO_FICHA.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

        /**
         * Moves an amount between the two sub-accounts of the 2371x group named by the first five
         * characters of lancto.id_origem. tipo "C" debits the ...0100 account and credits the
         * ...0200 one; any other tipo posts the reverse. The signed lancto.valor is posted
         * unchanged.
         */
        public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;

        // Example: id_origem "237130000" matches "23713" and posts between 237130100 and
        // 237130200; an origin outside the five listed prefixes throws before anything is written.
        if (lancto.id_origem.startsWith("23711")) {
            debito_v = new String[]{"237110100"};
            credito_v = new String[]{"237110200"};
        } else if (lancto.id_origem.startsWith("23712")) {
            debito_v = new String[]{"237120100"};
            credito_v = new String[]{"237120200"};
        } else if (lancto.id_origem.startsWith("23713")) {
            debito_v = new String[]{"237130100"};
            credito_v = new String[]{"237130200"};
        } else if (lancto.id_origem.startsWith("23714")) {
            debito_v = new String[]{"237140100"};
            credito_v = new String[]{"237140200"};
        } else if (lancto.id_origem.startsWith("23715")) {
            debito_v = new String[]{"237150100"};
            credito_v = new String[]{"237150200"};
        } else {
            throw new RuntimeException("Conta não prevista : " + lancto.id_origem); 
        }

        String debito__;
        String credito__;
        for (int i = 0; i < credito_v.length; i++) {
            if (tipo.equals("C")) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                debito__ = credito_v[i];
                credito__ = debito_v[i];
            }
            
            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    
    /**
     * Lançamento de fechamento de restos a pagar conforme o tipo ('N' ou 'P').
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        // The month comes from lancto.data. Tipo 'N' uses the 5312/5311 pair and 'P' the 5322/5321
        // pair; any other tipo throws.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[];
        String credito_v[];
        switch (tipo) {
            case 'N': {
                debito_v = new String[]{"531200000"};
                credito_v = new String[]{"531100000"};
                break;
            }
            case 'P': {
                debito_v = new String[]{"532200000"};
                credito_v = new String[]{"532100000"};
                break;
            }
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        String debito__;
        String credito__;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                // The absolute value is written back into lancto, so the caller sees it positive
                // after the call; each tipo has one pair, so the flip happens at most once.
                lancto.valor *= -1;
            }
            
            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);  // credito
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); // debito
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Lança o valor nas contas de débito e crédito informadas, no mês indicado.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        // The caller passes plan codes, not ids; both are resolved for id_exercicio, and an
        // unknown code throws before anything is written.
        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);  // crédito 
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); // débito
        // The explicit mes also goes to the diary, so its MES column matches the ledger month
        // instead of the month of lancto.data.
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);
    }

    /**
     * Escritura a quitação de convênio conforme o roteiro do evento do lançamento.
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {    
        Statement stmt = null;
        int id_debito = 0, id_credito = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();
            // The event lookup and the postings take exercise and orgão from lancto, not from the
            // id_exercicio and id_orgao arguments.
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
                // vl_lancto holds the original amount, so valor is its absolute value on every
                // item regardless of what earlier items did.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                
                // For agreements whose dt_previsao is before 2015, items with a debit plan
                // starting with 3 or a credit plan starting with 4 are skipped; an agreement
                // forecast in 2014 posts only the other items.
                if ((qry.getString("DEBITO").startsWith("3") && (Util.getAno(lancto.dt_previsao)  < 2015)) ||
                    (qry.getString("CREDITO").startsWith("4") && (Util.getAno(lancto.dt_previsao) < 2015)) ) {
                    continue;
                }
                

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }                
                
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor); // debito
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);  // Crédito
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    // i counts posted items only, so an event whose items were all skipped by the
                    // year rule raises the same error as an event with no items.
                    i++;
                } catch (RuntimeException ex) {   
                    throw ex;
                }
            }
            
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }     
            
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        // The posting date is forced to 31 January of the exercise, so the ledger month is January
        // whatever date the caller gave, and the diary row carries this date too.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;

        if (tipo.equals("632100000")) {                  // Diminui conta de compensação do processados
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"}; // Restos a pagar processado em liquidação.
        } else {                                        //  Diminui conta de compensação não processados
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};  // Restos a pagar não processados em liquidação.

        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // A negative amount posts its absolute value with the pair swapped: for tipo "632100000"
        // and -80.00, 532700000 is debited and 532100000 credited for 80.00.
        double valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * -1;

        String credito__;
        String debito__;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }
            
            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Runs the Connection overload in its own transaction; the commit in finally has no rollback
     * before it, so legs posted before an exception are committed. Commit and close errors are
     * only printed.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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
     * Posts a transfer forecast with one hard-coded pair chosen by event family and tipo: PTC and
     * PCA debit 193110331/332/339 against 293110310, other events debit 193110210 against
     * 293110211/212/219. state then adjusts lancto.valor in place before posting.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_credito;
        String conta_debito;
        
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
            case 'A': {
                // 193110332 293110310 | fixar disponibilidade (controle de caixa) 
                conta_debito = "193110332";
                conta_credito = "293110310";
                break;
            }
            case 'E': {
                // 193110339 293110310 | fixar disponibilidade (controle de caixa)
                conta_debito = "193110339";
                conta_credito = "293110310";
                break;
            }
            case 'I': {
                // 193110331 293110310 | fixar disponibilidade (controle de caixa) 
                conta_debito = "193110331";
                conta_credito = "293110310";
                break;
            }
            default:
                throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
        }
        } else {        
            switch (tipo) {
                case 'A': {
                    // 193110210 293110212 | fixar disponibilidade (controle de caixa) 
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    break;
                }
                case 'E': {
                    // 193110210 293110219 | fixar disponibilidade (controle de caixa)
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                }
                case 'I': {
                    // 193110210 293110211 | fixar disponibilidade (controle de caixa) 
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;
                }
            default:
                throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String credito_v[] = {conta_credito};
        String debito_v[] = {conta_debito};

        // 'A' posts only the change: valor 1500 with val_anterior 1000 posts 500. 'E' posts the
        // negated value and 'I' the value as given. The adjusted amount stays in lancto after the
        // call.
        switch (state) {
            case 'A':    // lança apenas a diferença para o valor anterior
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E':    // estorno
                lancto.valor = lancto.valor * -1;
                break;
            case 'I':

                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // A negative adjusted amount does not swap the pair here; processarRazao receives the
        // signed value and reduces the totals on both accounts.
        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }
            
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

	/**
	 * Mutable carrier of one entry to post, filled by the caller and read by every posting
	 * routine. Many routines overwrite fields such as valor, evento, historico, id_recurso,
	 * id_aplicacao and id_fornecedor while posting, and only some put them back, so a reused entry
	 * must be checked first.
	 */
	public static class LanctoEscriturar {
		
		public String id_contrato;
		public int id_ficha_variacao;
		public String id_orgao_conta;
		/**
		 * Entry date as a Brazilian-format string; several routines compare it with "01/01/" plus
		 * the exercise to post opening entries in ledger month 0.
		 */
		public String data;
		public String data_referencia;
		public String id_orgao;
		/**
		 * Explicit month, read by the cancelled-opening path (VAR with event ABE),
		 * escriturarTransfereDispExtra, the REP retention posting and the COMPETENCIA column of
		 * revenue bank movements.
		 */
		public int mes;
		public int id_exercicio;
		/**
		 * Bank account id; -1 means no bank account, and the routines then skip the
		 * CONTABIL_CONTA_PLANO lookup and leave the bank plan at 0.
		 */
		public int id_conta = -1;
		public String historico;
		public String historico_banco;
		/**
		 * Type code written to the diary and tested by position: the first letter picks the family
		 * (R, P or L) and a third letter 'A' marks an anulação, which reverses the orientation.
		 */
		public String tipo_evento;
		/**
		 * Event code that selects the CONTABIL_EVENTO script; escriturarReceita2013,
		 * escriturarEmpenho and processarTransferenciaRestos set it from tipo_evento and other
		 * fields before the lookup.
		 */
		public String evento;
		public int id_lancto;
		public int id_ficha;
		/**
		 * Signed amount. In most routines a negative value swaps debit and credit and posts the
		 * absolute value; several routines overwrite it in place.
		 */
		public double valor;
		/**
		 * Guide number written as DOCUMENTO of revenue bank movements and into retention
		 * histories; escriturarPagamento also compares it with two plan codes to pick the
		 * supplier.
		 */
		public String nguia;
		public int id_regplano;
		/**
		 * The flags hold "N" or "S". reforco "S" switches to the ROC and TRR events; adiantamento
		 * "S" and incorporar "S" trigger follow-ups in concomitante.
		 */
		public String reforco = "N";
		public String adiantamento = "N";
		public String consorcio = "N";
		public String convenio = "N";
		/**
		 * Besides "S" and "N", escriturarTransferencia reads "DEVOLUÇÃO" and "ESTORNODUO" here to
		 * choose devolution events and, for ESTORNODUO, to exchange which side takes the origin
		 * and destination plan ids.
		 */
		public String incorporar = "N";
		/**
		 * Read as a plan account id on one side of many pairs, and in concomitante also as a
		 * percentage when it equals 5 or 25.
		 */
		public int aplicacao_liquidacao;
		/**
		 * Credit kind; 1, 2, 4 and 5 are tested. escriturarCredito turns 1 into 4 and 2 into 5 for
		 * negative amounts, and processarDiario uses it with id_ocorrencia to refine the history.
		 */
		public int id_credito;
		public int id_ocorrencia;
		public int id_conta_destino;
		public int id_conta_origem;
		public int id_plano_destino;
		public int id_plano_origem;
		public String id_destino;
		/**
		 * Its meaning depends on the routine: a plan prefix in processarDisponibilidade, an orgão
		 * code in transfers, "S" or "N" for retention follow-ups, and "RRE" to skip items in
		 * escriturarReceita2013.
		 */
		public String id_origem;
		/**
		 * Retained amount; payment and liquidation routines deduct it from some items, and
		 * escriturarRetencao temporarily replaces it with each retention group's sum.
		 */
		public double vl_retencao;
		public double vl_alienacao;
		public String documento;
		public int id_regempenho;
		public String id_recurso;
		public int id_fornecedor;
		/**
		 * Nullable second supplier written to ID_FORNECEDOR2; escriturarRetencao sets or clears it
		 * according to the account groups of each retention pair.
		 */
		public Integer id_fornecedor2;
		public String id_aplicacao;
		public int id_detalhe;
		public String dt_liquidacao;
		public String id_receita;
		public String id_despesa;
		public int id_exercicio_ficha;
		public String previsao_especie;
		/**
		 * Revenue code whose leading digits choose deduction and restitution handling: a first
		 * digit 9 inverts several orientations, and the prefixes 92, 95 and 97 select events or
		 * history texts.
		 */
		public String id_receita_contabilizar;
		public String id_rubrica;
		public String id_convenio;
		public int tipo_convenio;
		public String id_processo;
		public String transfere;
		/**
		 * Written to ID_CREDITO of the diary; it is a separate field from id_credito, which holds
		 * the credit kind.
		 */
		public int id_credito_id;
		public int id_regdespesa;
		public Date dt_previsao;
		public Date dt_previsao2;
		public boolean vinculoConvenio;
		/**
		 * True reverses each pair in escriturarReserva and lets concomitanteContrato choose CTB
		 * for asset element codes.
		 */
		public boolean material;
		
	}
	
	/**
	 * Posts a manual bank movement between 111120100 and 111110000 by the first letter of
	 * previsao_especie: 'D' debits 111120100 and 'R' credits it. The signed value is posted
	 * without swapping, so a negative amount reduces both totals.
	 */
	public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
		
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		final String conta_debito = "111120100";
		final String conta_credito = "111110000";
		
		String[] debito_v, credito_v;
		// An empty previsao_especie throws StringIndexOutOfBoundsException and a null one
		// NullPointerException, both before anything is written; any other letter throws "Espécie
		// desconhecida".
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
			
			if(debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
			if(credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
			
			Contabilizacao2016.processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
			Contabilizacao2016.processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			Contabilizacao2016.processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	/**
	 * Opens a previous balance in January through the Acesso wrappers, each ledger and diary call
	 * committed on its own: the bank account's plan and 193290100 are debited and 293200000
	 * credited, each with a one-sided TRS diary line dated 1 January.
	 */
	public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
		
		int debito = 0;
		int credito = 0;
		
		final int mes = 1; // Tudo deve ser aberto no mês de janeiro
		
		final String[] debito_v = {"193290100"}, credito_v = {"293200000"};
		
		// 'A' posts the difference to the previous value (300 with val_anterior 200 posts 100),
		// 'E' posts the negated value and 'I' the value as given; lancto keeps the adjusted amount
		// after the call.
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
		
		debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
		credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
		if(debito == -1) {
			throw new RuntimeException("Plano de contas do débito não encontrado.");
		}
		if(credito == -1) {
			throw new RuntimeException("Plano de contas do crédito não encontrado.");
		}
		// Finds the plan account linked to the bank account for this orgão and exercise; a missing
		// link throws after the state adjustment but before any posting.
		String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
				+ "WHERE ID_CONTA = " + lancto.conta + "\n"
				+ "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
				+ "AND ID_EXERCICIO = " + exercicio;
		EddyDataSource.Query qry = acesso.newQuery(sql);
		
		if(!qry.next()) {
			throw new RuntimeException("Conta não existe.");
		} else {
			int id_regplano_conta = qry.getInt(1);
			Contabilizacao2016.processarRazao(
					acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
			// -1 as credor makes this a debit-only diary line, and the date is fixed at 1 January
			// of the exercise regardless of lancto.data.
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
		}
		
		if(debito == -1) {
			throw new RuntimeException("Plano de contas do débito não encontrado.");
		} else {
			Contabilizacao2016.processarRazao(
					acesso, orgao, mes, exercicio, debito, false, lancto.valor);
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
		}
		
		// CREDITO
		
		if(credito == -1) {
			throw new RuntimeException("Plano de contas do crédito não encontrado.");
		} else {
			// Credit leg on 293200000; its diary line has only the credor side, mirroring the
			// debit-only lines above.
			Contabilizacao2016.processarRazao(
					acesso,	orgao, mes, exercicio, credito, true, lancto.valor);
			Contabilizacao2016.processarDiario(
					acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
		}
		
	}
	
	/**
	 * Posts a transfer forecast through the Acesso wrappers, so each ledger and diary call commits
	 * separately. receber selects the receivable pair, otherwise tipo picks it; previdencia "N"
	 * selects the first set of plan codes and any other value the second.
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
			// previdencia is compared through its own equals, so a null previdencia throws
			// NullPointerException before any posting.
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
		
		// Same state rule as processarSaldoAnterior: 'A' posts the difference, 'E' the negated
		// value, 'I' the value as given, and lancto.valor keeps the result.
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
			// The nine-argument overload passes no LanctoEscriturar, so the diary row has no
			// complementary columns and its history comes from the type map or the "ENCERRAMENTO"
			// fallback.
			Contabilizacao2016.processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
		}
		
	}
	
	/**
	 * Makes sure a CONTABIL_CAIXA row exists for the orgão, exercise and date, inserting one with
	 * ID_CAIXA 0 and FECHADO 'S' when the count is zero; it returns true whenever it does not
	 * throw.
	 */
	private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = "
                + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
        	qtde = qry.getInt(1);
        }
        
        // A count above zero leaves the existing row untouched, including its FECHADO flag.
        if(qtde == 0) {
        	// Inserir movimento do caixa para o órgão, pois não existe.
        	sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"
                    + "VALUES ("
                    + "0,"
                    + id_exercicio + ", "
                    + Util.quotarStr(id_orgao) + ", "
                    + Util.parseSqlDate(data) + ", 'S')";
            
            // A failed insert throws with Acesso's last message, which stops the transfer before
            // its movement row is written.
            if(!acesso.executarSQLDireto(sql)) throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            else return true;
        }
        
        return true;
    }
	
	/* Cria uma transação, executa o comando, confirma e fecha */
	@Deprecated
	public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception{
		// Runs the Connection overload and commits in finally without a rollback, so partial
		// changes are kept on failure; commit and close errors are only printed.
		Connection trans = acesso.novaTransacao();
		try {
			Contabilizacao2016.atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
		} finally {
			try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
			try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
		}
	}

	/**
	 * Recomputes the day's CONTABIL_CAIXA row for one orgão: reloads the stored totals, re-sums
	 * from the source tables the column the tipo affects, re-sums the inter-orgão transfers on
	 * every call, takes the nearest earlier day's closing balances, and writes everything back in
	 * one UPDATE.
	 */
	public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
		Statement stmt = null;
		
		try {
			stmt = transacao.createStatement();
			
			// Both values are quoted here, so the comparisons below use forms such as "'REO'" and
			// tipo.charAt(1) is the first letter of the raw code.
			id_orgao = Util.quotarStr(id_orgao);
			tipo = Util.quotarStr(tipo);
			
			String sql, data_ = Util.parseSqlDate(data);
			ResultSet qry;
			
			// The same WHERE text selects the row read now and the row updated at the end, so both
			// refer to one cash day.
			String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;
			
			sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
					+ "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
					+ "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
			qry = stmt.executeQuery(sql);
			String val_cx = null;
			
			// The cash row must already exist; isCaixaAberto creates it for transfers, while other
			// callers rely on it being there.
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
			
			// For a tipo outside the listed R and P codes, val_cx is seeded below with the stored
			// VL_RECEITA, so the later "+=" appends still build a valid UPDATE.
			if(tipo.charAt(1) == 'R') {
				// Tipo R
				
				sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA"; 
				
				// Receita
				if(tipo.equals("'REO'")) { // Receita orçamentária
					// Each column is re-summed for the whole day rather than incremented, so
					// calling this twice for the same date writes the same totals.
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
					// The sum is negated, so anulações recorded with negative values, as
					// incluirRetencao writes them, end up positive: a sum of -40 stores 40.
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
					// Only non-annulled payments of EMO or SEO commitments count as orçamentário
					// pagamento for the day.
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
					// Annulled payments of all listed commitment types are summed and negated the
					// same way, so a sum of -75 stores 75 in VL_ANULA_PAGTO.
					vl_anula_pagto = qry.getDouble(1) * -1.0;
					val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
					qry.close();
				}
			}
			if (val_cx == null)
				val_cx = "VL_RECEITA = " + vl_receita;
			
			// Only these types re-sum the day's deposits (ESPECIE 'D') or withdrawals ('R') of
			// non-cash accounts, excluding carried-over transfers; other types keep the stored
			// bank totals.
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
	    	// Passiva sums transfers leaving this orgão for a different one and ativa the reverse;
	    	// both are recomputed on every call whatever the tipo.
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
			// Takes the closing balances of the nearest earlier cash day; when there is none, the
			// previous balances read from this row are kept.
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
			// On the exercise's first cash day the balances are rebuilt from carried-over bank
			// movements: the bank balance starts from non-cash accounts, the current balance
			// becomes the sum of cash accounts, and both previous balances are zeroed.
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
			
			// Example: previous bank balance 5000, deposits 200 and withdrawals 150 give 5050; on
			// the first day the carried-over bank sum replaces the zero starting point.
			vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
			
			val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
			
			sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
			// Exactly one row must change; zero or several affected rows throw, and the caller's
			// transaction handling decides what is kept.
			if(stmt.executeUpdate(sql) != 1) throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
			
		} finally {
			if(stmt != null) {
				stmt.close();
			}
		}
		
	}


    /**
     * Opens its own transaction and commits it in finally; when the posting throws, the
     * transaction is rolled back first, so the commit keeps nothing of it. Rollback, commit and
     * close failures are only printed, never rethrown, and the original exception still propagates.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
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
     * Posts a generic entry from the script of lancto.evento filtered by lancto.id_regplano.
     * concomitante runs once before the first item; each item is then resolved to a debit and
     * credit, with zero script sides filled by the bank plan or aplicacao_liquidacao and special
     * rules for REO and ABE.
     */
    public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        // Entries dated 1 January of their exercise post to ledger month 0; "01/01/2016" in
        // exercise 2016 gives 0 and "02/01/2016" gives 1. The diary still takes month 1 from the
        // date.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();
            // Resolves the bank account to its plan row for the exercise; a missing link throws
            // before anything is posted.
            if (lancto.id_conta != -1) {
                String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                        + "WHERE ID_CONTA = " + lancto.id_conta + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                        + "AND ID_EXERCICIO = " + lancto.id_exercicio;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            // The original recurso and aplicação are kept so items touching 892110000 or 892210000
            // can post with them after earlier items rewrote the first digit.
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;

            while (qry.next()) {
                valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);

                int id_evento = qry.getInt(3); // usado para identificar o evento quando ocorre erro

                int id_conta = 0;
                // id_conta is the implicit side for items with a zero account: the bank plan for R
                // and P types, aplicacao_liquidacao for L types, and 0 otherwise, which fails the
                // zero check if used.
                if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
                    id_conta = id_regplano_conta;
                    // id_receita defaults to "0" for R and P types so the REO and ROA tests in
                    // concomitante can call startsWith on it.
                    if (lancto.id_receita == null) {
                        lancto.id_receita = "0";
                    }
                } else if (lancto.tipo_evento.charAt(0) == 'L') {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // concomitante runs only before the first item, and only when the script returns
                // at least one item.
                if (i == 0) {
                    concomitante(transacao, lancto, remover);
                }

                // Both script sides empty: the pair is aplicacao_liquidacao against id_conta. For
                // P types the retention is deducted first, so 1000 with 150 retained posts 850; a
                // result of 0 or less, a negative entry or an anulação reverses the sides.
                if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {

                    if (lancto.vl_retencao != 0) {
                    }

                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }

                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }

                } else if (qry.getInt(1) == 0) {
                    // Only the debit side empty: id_conta is debited and the script's credit
                    // account credited, reversed for anulações or negative entries.
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;

                } else if (qry.getInt(2) == 0) {

                    // Only the credit side empty. A negative REO and a positive REO whose
                    // receita_contabilizar starts with 9 both invert the default mapping: an REO
                    // of -100 debits the script account and credits id_conta for 100.
                    if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
                    } else if (lancto.tipo_evento.equals("REO") && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && lancto.valor > 0) {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
                    }

                    // P types also deduct the retention on this path when the entry is neither an
                    // anulação nor negative.
                    if (lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0) {
                        valor -= lancto.vl_retencao;
                    }

                } else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                    // Both sides filled and REO not positive: a receita_contabilizar starting with
                    // 9 keeps script order, any other swaps it. A positive REO starting with 9
                    // swaps as well.
                    id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) ? qry.getInt(2) : qry.getInt(1);
                } else if (lancto.tipo_evento.equals("REO") && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                } else if (lancto.tipo_evento.equals("ABE")) {

                    // Openings from 2011 onward remap restos a pagar inscriptions by plan code,
                    // using whether the ficha belongs to the previous exercise; other ABE items,
                    // and openings before 2011, follow script order.
                    if (lancto.id_exercicio >= 2011) {

                        String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
                        String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
                        int exercicio_anterior = lancto.id_exercicio - 1;

                        if ((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")) { // Inscrição de restos a pagar

                            int conta_credora = qry.getInt(2);

                            // When id_conta_origem equals 212160203 the pair is redirected: debit
                            // 532700000 for previous-exercise fichas or 531200000 otherwise,
                            // credit 631300000.
                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }

                                id_credito = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                            } else if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                // Previous-exercise ficha: 531200000 becomes 531700000 and
                                // 532200000 becomes 532700000 on the debit side, so a 2015 ficha
                                // opened in 2016 under 531200000 debits 531700000.
                                int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano.equals("531200000") ? "531700000" : "532700000", lancto.id_exercicio);
                                id_debito = conta_devedora;
                                id_credito = conta_credora;
                            } else {
                                int conta_devedora = Funcao.getIdPlanoConta(transacao, conta_plano, lancto.id_exercicio);
                                id_debito = conta_devedora;
                                id_credito = conta_credora;
                            }

                        } else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {

                            // Items whose credit plan is 891220100 keep the script pair unless the
                            // origin account is 212160203, which applies the same redirection as
                            // above.
                            int conta_devedora = qry.getInt(1);
                            int conta_credora = qry.getInt(2);

                            if (id_conta_anterior == 212160203) {
                                if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                                } else {
                                    conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                                }

                                conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
                            }

                            id_debito = conta_devedora;
                            id_credito = conta_credora;

                        } else if ((conta_plano2.equals("632100000")) && !conta_plano.equals("531200000")) {
                            // Credit on 632100000 with a debit other than 531200000 debits
                            // 532700000 for previous-exercise fichas and 532200000 otherwise; the
                            // next branch does the same for 631100000 with 531700000 and
                            // 531200000.
                            int conta_devedora;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "532200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "632100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else if ((conta_plano2.equals("631100000"))) {
                            int conta_devedora;
                            if (lancto.id_exercicio_ficha == exercicio_anterior) {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531700000", lancto.id_exercicio);
                            } else {
                                conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
                            }
                            int conta_credora = Funcao.getIdPlanoConta(transacao, "631100000", lancto.id_exercicio);
                            id_debito = conta_devedora;
                            id_credito = conta_credora;
                        } else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                        }

                    } else {
                        id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                } else {
                    id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                // A zero on either side after resolution stops the posting, with the commitment
                // number and sub-element from retornaErro in the message.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }

                // The plan codes of the chosen pair decide whether recurso and aplicação keep
                // their original first digit for this item.
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // nas contas 892110000 / 892210000 o recurso e a aplicação originais são mantidos
                boolean outros_orgaos_sus = ((conta_debito.equals("892110000") || conta_credito.equals("892110000")) || (conta_debito.equals("892210000") || conta_credito.equals("892210000")));
                // Items touching 892110000 or 892210000 restore the original recurso and
                // aplicação; other non-ABE items get a leading 0, so "91000000" becomes
                // "01000000". The change stays in lancto for later items and for the caller.
                if (outros_orgaos_sus && lancto.id_recurso != null && !lancto.id_recurso.equals("")) {

                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;

                }
                else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    //Tratamento do grupo de aplicação
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                try {
                    // The debit leg is posted before the credit leg. A failure prints the item's
                    // ID_EVENTO and rethrows, leaving any rollback to the caller's transaction.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
            }
            // No posted item means no script for this event and plan, reported with the commitment
            // details.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts an opening entry from the script of lancto.evento and id_regplano in script order,
     * swapped for negative values. With an empty script it records the plan in contas and throws
     * only the first time that plan appears, so a batch reports each missing plan once.
     */
    public static void escrituracaoABE2016(Connection transacao, LanctoEscriturar lancto, ArrayList contas) throws Exception {
        Statement stmt = null;
        boolean erro = true;
        int id_debito = 0;
        int id_credito = 0;
        int mes = 0;

        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)) {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // A cancelled opening (tipo VAR with event ABE) posts the ledger in lancto.mes, while the
        // diary still takes its month from the date.
        if (lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_apl = lancto.id_aplicacao;

            while (qry.next()) {
                // erro is cleared by the first script row, even when that row then throws.
                erro = false;

                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                if (lancto.valor < 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                valor = lancto.valor >= 0 ? vl_lancto : (vl_lancto * -1);

                // The zero check reads the raw script columns, so a missing account is reported
                // whichever side it ends on after the swap.
                if (qry.getInt(1) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(2) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            // Nothing is thrown for a plan already present in contas, so the caller gets no error
            // for a repeated missing event.
            if (erro) {
                if (contas.isEmpty()) {
                    contas.add(lancto.id_regplano);

                    throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
                } else {
                    if (!contas.contains(lancto.id_regplano)) {
                        contas.add(lancto.id_regplano);

                        throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
                    }
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * Applies the same resolution rules as escrituracao without the ABE restos remapping. The bank
     * lookup joins CONTABIL_CONTA, and a cancelled opening (VAR with event ABE) posts both ledger
     * and diary in lancto.mes.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // Cancelamento do ABE: escritura no mes informado no lancamento
        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();
            if (lancto.id_conta != -1){
	        // The join filters conta_plano by exercise, so an account without a plan link in this
	        // exercise is reported as a missing bank account.
	        String sql = "SELECT cp.id_regplano \n" +
                        "FROM CONTABIL_CONTA C\n" +
                        "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                        "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) ;

                ResultSet qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " +lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }

            String sql =
                     "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    +"FROM CONTABIL_EVENTO E \n"
                    +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            double vl_lancto = lancto.valor;

            int i = 0;

            // Recurso e aplicacao originais, restaurados nas contas 892110000 e 892210000
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;


            while(qry.next())
            {
                    valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                    int id_evento = qry.getInt(3);

                   int id_conta = 0;

                    if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
                        id_conta = id_regplano_conta;
                        if(lancto.id_receita == null) lancto.id_receita = "0";
                    }
                    else if(lancto.tipo_evento.charAt(0) == 'L'){
                        id_conta = lancto.aplicacao_liquidacao;
                    }

                    if(i == 0)
                    { //Pela primeira vez
                            concomitante(transacao, lancto, remover);
                    }

                    if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0))
                    {
                            if(lancto.vl_retencao != 0){
                            }

                            // Pagamento com retencao: desconta o valor retido
                            if( lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
                                valor -= lancto.vl_retencao;
                            }

                            if((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) ){
                                id_debito = lancto.aplicacao_liquidacao;
                                id_credito = id_conta;
                            }else{
                                id_debito = id_conta;
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                    }
                    else if (qry.getInt(1) == 0)
                    { //Apenas o credito do evento preenchido
                            id_debito = ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0)) ?
                                            id_conta  : qry.getInt(2);

                            id_credito = ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0)) ?
                                            qry.getInt(2) : id_conta;
                    }
                    else if (qry.getInt(2) == 0)
                    { //Apenas o debito do evento preenchido
                        if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                     id_conta: qry.getInt(1);
                        }
                        else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                     id_conta: qry.getInt(1);
                        }
                        else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                     id_conta : qry.getInt(1);

                        }

                        if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
                            valor -= lancto.vl_retencao;
                        }
                    }
                    //processa contas creditar e debitar
                    else{

                        if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                            id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ?
                                                qry.getInt(1) : qry.getInt(2);

                            id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ?
                                     qry.getInt(2) : qry.getInt(1);
                        }
                        else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
                            id_debito = qry.getInt(2);
                            id_credito = qry.getInt(1);
                        }
                        else{
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                    qry.getInt(1) : qry.getInt(2);

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                     qry.getInt(2) : qry.getInt(1);
                        }
                    }
                    if (id_debito == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                                        + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                    String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                    if ( (conta_debito.equals("892110000") || conta_credito.equals("892110000") ||  conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("") ){
                        lancto.id_recurso = id_rec;
                        lancto.id_aplicacao = id_apl;
                    }
                    // Nas demais contas o primeiro digito do recurso e da aplicacao passa a ser 0
                    else if(lancto.id_recurso != null &&  !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE") ){
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    try{
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        // Cancelamento do ABE: diario no mes informado
                        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                        }
                        else{
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                        }
                    }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

			i++;
		}
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "  + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
	}



	/**
	 * Posts agreement entries from the script of lancto.evento alone, with no plan filter and no
	 * implicit sides: script order unless the entry is an anulação or negative, always with the
	 * absolute value. An empty script throws naming the agreement.
	 */
	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

            Statement stmt = null;
            int id_debito = 0;
            int id_credito = 0;
            int mes = 0;

            if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            }

            try {
                stmt = transacao.createStatement();

                String sql =
                         "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                        +"FROM CONTABIL_EVENTO E \n"
                        +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                        +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;

                double vl_lancto = lancto.valor;

                int i = 0;
                while(qry.next())
                {
			valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                        int id_evento = qry.getInt(3);

                        // Example: tipo_evento "CON" with -300 debits the script's credit account
                        // and credits its debit account for 300.
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(1) : qry.getInt(2);

                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(2) : qry.getInt(1);



                        if (id_debito == 0) {
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

			if (id_credito == 0) {
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

                        try{
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                            i++;
                        }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

                }
                // i counts posted items, so an event with no script rows is the only way to reach
                // this error.
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "  + lancto.id_convenio);
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

	}

        /**
         * Same flow as escrituracaoCON; the error for an empty script also names the event.
         */
        public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

            Statement stmt = null;
            int id_debito = 0;
            int id_credito = 0;
            int mes = 0;

            if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            }

            try {
                stmt = transacao.createStatement();

                String sql =
                         "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                        +"FROM CONTABIL_EVENTO E \n"
                        +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                        +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;

                double vl_lancto = lancto.valor;

                int i = 0;
                while(qry.next())
                {
			valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                        int id_evento = qry.getInt(3);

                        id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(1) : qry.getInt(2);

                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(2) : qry.getInt(1);



                        if (id_debito == 0) {
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

			if (id_credito == 0) {
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

                        try{
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                            i++;
                        }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

                }
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento "+ lancto.evento +" para o Laçamento - nº convênio: "  + lancto.id_convenio);
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

	}

	/**
	 * Builds a description of the commitment for error messages: number and sub-element for budget
	 * types, number, extra ficha and plan for extra types, and an empty string for any other type
	 * or when no row matches.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

		String out = "";

            Statement stmt = null;
            try {
                stmt = transacao.createStatement();

                // The types listed here are joined through CONTABIL_DESPESA on the sub-element;
                // the extra types below join the extra ficha and its plan instead.
                if(tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA") ){
                    String sql =
                             "SELECT E.ID_EMPENHO, D.ID_DESPESA\n"
                            +"FROM CONTABIL_EMPENHO E\n"
                            +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                            +"WHERE ID_REGEMPENHO = " + id_regempenho;
                    ResultSet qry = stmt.executeQuery(sql);

                    if (qry.next()) {
                        out = "EMPENHO No.: "+ qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                    }
                }else if(tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")){

                    String sql =
                            "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n"
                           +"FROM CONTABIL_EMPENHO E\n"
                           +"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                           +"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                           +"WHERE ID_REGEMPENHO = " + id_regempenho;

                    ResultSet qry = stmt.executeQuery(sql);
                    if (qry.next()) {
                        out = "EMPENHO No.: "+ qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
                                + " CONTA : " + qry.getString("ID_PLANO");

                    }
                }
            }catch (SQLException ex) {
                // SQL errors are printed and the text gathered so far is returned, so building an
                // error message does not itself fail on a query error.
                ex.printStackTrace();
                return out;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

            return out;


        }

        /**
         * Returns {ID_FICHA, ID_EXERCICIO} of the commitment, or {0, 0} when it has no sub-element
         * row or the query fails.
         */
        public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {

            int[] out = new int[2];
            Statement stmt = null;
            try {
                stmt = transacao.createStatement();

                String sql =
                     "SELECT E.ID_FICHA, e.ID_EXERCICIO\n"
                    +"FROM CONTABIL_EMPENHO E\n"
                    +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    +"WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);

                if (qry.next()) {
                    out[0] = qry.getInt("ID_FICHA");
                    out[1] = qry.getInt("ID_EXERCICIO");
                }
            }catch (SQLException ex) {
                ex.printStackTrace();
                return out;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

            return out;
	}


	/**
	 * Posts the follow-up events that go with a main entry. Each independent test picks an event
	 * code from the entry's types, receita or despesa codes and agreement kind, then calls
	 * processarConcomitante with that script's WHERE. Several tests can match one entry, and
	 * changes to vl_concomitante and tipo_evento carry over to later tests.
	 */
	public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String sql = "";
		String where = null;
		int id_debito = 0;
		int id_credito = 0;
		// The month comes from the entry date; the original regempenho, ficha and history are
		// captured here so processarConcomitante can restore them after each follow-up.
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

			// Contract appropriations are posted first for liquidation and extra-payment types;
			// concomitanteContrato returns early when the entry has no usable rubrica or contract.
			if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
				|| lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento
					.equals("LOA"))
					&& (lancto.id_rubrica == null || !lancto.id_rubrica.equals("RET") || !lancto.id_rubrica.equals("RER"))
					|| lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

				concomitanteContrato(transacao, lancto, remover);

			}

			// The INC clause set here or for despesa 45906101 is only used if the COC test below
			// appends to it; later tests replace where outright.
			if (lancto.incorporar.equals("S")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
			}

			if (despesa.equals("45906101")) {
				where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
				evento_concomitante = "INC";
			}

			// Agreements of kind 9 with convenio "F" post the COC script on payments and payment
			// anulações.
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


			// Payments or their anulações on agreements of kind 1, 2 or 3 post the COV script.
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

			// Revenue under 176 or 247 with an agreement of kind 91 posts CON, unless the
			// revenue's level-4 ancestor starts with 92.
			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91) {

				where = " where E.TIPO_EVENTO = 'CON'";
				evento_concomitante = "CON";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// The same revenue test with agreement kinds 4, 5 or 6 posts ASR instead of CON.
			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
					&& lancto.id_convenio != null && !lancto.id_convenio.equals("")
					&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
					&& (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
					&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

				where = " where E.TIPO_EVENTO = 'ASR'";
				evento_concomitante = "ASR";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// REO and ROA entries on these revenue prefixes post the ADA script.
			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("1913") || lancto.id_receita.startsWith("1931")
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

			// REO and ROA entries on revenue prefixes 1915 and 1932 post the ADN script.
			if (lancto.id_receita != null
					&& !lancto.id_receita.equals("")
					&& (lancto.id_receita.startsWith("1915") || lancto.id_receita.startsWith("1932"))) {

				if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
					where = " where E.TIPO_EVENTO = 'ADN'";
					evento_concomitante = "ADN";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			// Adiantamento payments post ADI with the history switched to "ADIANTAMENTO - VALOR
			// CONCEDIDO" for the follow-up lines.
			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {

				where = " where E.TIPO_EVENTO = 'ADI'";
				lancto.id_regplano = lancto.id_regplano;
				lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
				evento_concomitante = "ADI";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Their anulação posts ADD with the amount negated and the diary type switched to ADD;
			// a POA of 500 becomes -500, which processarConcomitante posts as 500 unless remover
			// is set.
			if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {

				where = " where E.TIPO_EVENTO = 'ADD'";
				lancto.id_regplano = lancto.id_regplano;
				vl_concomitante = vl_concomitante * -1;
				tipo_evento = "ADD";
				lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
				evento_concomitante = "ADD";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// aplicacao_liquidacao of 5 or 25 is read as a percentage: RPE posts that share of REO
			// revenue, RPA of ROA and ROC, unless receita_contabilizar starts with 95. 1000.00 at
			// 25 gives 250.00; 33.35 at 25 gives 8.3375, rounded half-up to 8.34.
			if (lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) {
				if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) {
					if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
						where = " where E.TIPO_EVENTO = 'RPE'";

						vl_concomitante = lancto.valor * lancto.aplicacao_liquidacao / 100;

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

				// id_receita is dereferenced without a null check, so any REO/ROA entry with a
				// convenio reaching here must carry it.
				if (lancto.id_convenio != null && lancto.id_convenio.length() > 0
						&& (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))
						&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
						&& lancto.tipo_convenio == 91) {

					where = " where E.TIPO_EVENTO = 'COR'";
					lancto.historico = "RENDIMENTOS DE CONVENIO";
					evento_concomitante = "COR";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			// Same agreement-yield test with kinds 4, 5 or 6, posting SAR.
			if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

				if (lancto.id_convenio != null && lancto.id_convenio.length() > 0
						&& (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))
						&& !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("92")
						&& (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {

					where = " where E.TIPO_EVENTO = 'SAR'";
					lancto.historico = "RENDIMENTOS DE CONVENIO";
					evento_concomitante = "SAR";

					processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
							vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
				}
			}

			// Extra payments flagged with id_origem "S" post COS on the net amount: 1000 with
			// retenção 150 gives 850, and -1000 gives -850.
			if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "PAGTO RETENÇÃO";

				vl_concomitante = lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;

				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Extra commitments flagged with id_origem "S" post COS on the absolute retention.
			if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null
					&& lancto.id_origem.equals("S")) {
				where = " where E.TIPO_EVENTO = 'COS'";
				lancto.historico = "RETENÇÃO - EXTRA";

				vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;

				evento_concomitante = "COS";

				processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha,
						vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
			}

			// Event EPA, which escriturarEmpenho sets for process commitments other than EMO,
			// posts the RDA script with the entry's full amount.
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
	 * Walks two ID_PARENTE links up from the revenue code in this exercise and returns the
	 * grandparent's ID_RECEITA, or null when the code is not found; any SQL failure becomes a
	 * RuntimeException naming the code.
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
	 * Posts each item of the follow-up script selected by where. A side whose plan code is 0 is
	 * replaced by id_conta (the entry's id_regplano); orientation follows the anulação letter of
	 * tipo_evento and the sign of vl_concomitante, inverted for positive entries whose
	 * receita_contabilizar starts with 9.
	 */
	private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito,
			int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento,
			String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover)
			throws SQLException {

		if (where != null) {

			if (where.equals(""))
				System.out.println();

			// The caller's where must begin with " where "; the exercise filter is appended after
			// it with "and".
			sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where + " and E.ID_EXERCICIO = "
					+ lancto.id_exercicio;

			rs = stmt.executeQuery(sql);

			int conte = 0;
			while (rs.next()) {
				conte++;

				double valor = 0;

				// Normal postings use the absolute amount; when removing, the signed amount goes
				// to processarRazao so a negated entry reduces the totals.
				if (!remover) {
					valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
				} else {
					valor = vl_concomitante;
				}

				// Positive entries whose receita_contabilizar starts with 9 invert the usual
				// orientation and relabel the history as a cancellation for the 92 and 95 groups.
				if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9")
						&& vl_concomitante > 0.00) {

					if (lancto.id_receita_contabilizar.substring(0, 2).equals("92")) {
						lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
					} else if (lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
						lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
					}
					if (rs.getInt(3) == 0) {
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
					// An EOA entry with the RDA follow-up keeps script order regardless of sign.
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

				if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (id_credito== 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
				}

				// The first digit of recurso and aplicação is set to 0 before posting; lancto
				// keeps that change after the call.
				if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
					lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
					lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
				}

				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);
			}


			// An empty script is only printed, so a missing follow-up event does not stop the main
			// posting.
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

    /**
     * Posts the contract appropriation script chosen from the rubrica and despesa code: rubrica
     * 211199900 uses CTS, and prefixes of id_despesa map to CTA, CSS, CTE, CTP, CTV or CTB, with
     * CTS for anything else. Orientation follows the anulação letter and sign.
     */
    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        Statement stmt = null;
        String where = null;
        int id_conta = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;

        // ESCRITURAÇÃO DAS APROPRIAÇÕES DO CONTRATO
        if (lancto.id_rubrica == null || lancto.id_rubrica.equals("RET") || lancto.id_rubrica.equals("RER")
                || lancto.id_rubrica.trim().length() == 0 || lancto.id_contrato == null
                || lancto.id_contrato.length() == 0) {
            // A null, RET, RER or blank rubrica, or a missing contract, means nothing to
            // appropriate, so nothing is posted.
            return;
        }

        try {
            stmt = transacao.createStatement();
            // id_despesa needs at least 8 characters for these tests; characters 5 and 6 pick CTB,
            // so "33903012", matching none of the earlier codes, posts CTB.
            if (lancto.id_rubrica.equals("211199900")) {
                where = " where E.TIPO_EVENTO = 'CTS'";
            }
            else if (lancto.id_despesa.substring(0, 8).equals("33903610")
                    || lancto.id_despesa.substring(0, 8).equals("33903615")
                    || lancto.id_despesa.substring(0, 8).equals("33903616")
                    || lancto.id_despesa.substring(0, 8).equals("33903912")
                    || lancto.id_despesa.substring(0, 8).equals("33913912")
                    || lancto.id_despesa.substring(0, 8).equals("33903914")
                    || lancto.id_despesa.substring(0, 8).equals("33913914")
                    || lancto.id_despesa.substring(0, 6).equals("339037")
                    || lancto.id_despesa.substring(0, 6).equals("339137")
                    || lancto.id_despesa.substring(0, 8).equals("33903910")
                    || lancto.id_despesa.substring(0, 8).equals("33913910")
                    || lancto.id_despesa.substring(0, 8).equals("33903911")) {
                where = " where E.TIPO_EVENTO = 'CTA'";
            }
            else if (lancto.id_despesa.substring(0, 8).equals("33903969")
                    || lancto.id_despesa.substring(0, 8).equals("33913969")) {
                where = " where E.TIPO_EVENTO = 'CSS'";
            }
            else if (lancto.id_despesa.substring(0, 6).equals("459066")
                    || lancto.id_despesa.substring(0, 6).equals("459166")) {
                where = " where E.TIPO_EVENTO = 'CTE'";
            }
            else if (lancto.id_despesa.substring(0, 6).equals("469071")
                    || lancto.id_despesa.substring(0, 6).equals("469073")
                    || lancto.id_despesa.substring(0, 6).equals("329021")) {
                where = " where E.TIPO_EVENTO = 'CTP'";

            }
            else if (lancto.id_despesa.substring(0, 6).equals("335043")
                    || lancto.id_despesa.substring(0, 6).equals("445052")
                    || lancto.id_despesa.substring(0, 6).equals("445042")
                    || lancto.id_despesa.substring(0, 6).equals("445042")
                    || lancto.id_despesa.substring(0, 6).equals("335041")
                    || lancto.id_despesa.substring(0, 6).equals("445051"))
            {
                where = " where E.TIPO_EVENTO = 'CTV'";
            }
            else if (lancto.id_despesa.substring(4, 6).equals("30")
                    || lancto.id_despesa.substring(4, 6).equals("52")) {
                where = " where E.TIPO_EVENTO = 'CTB'";

            }
            // Aquisição de ATIVOS
            else if (lancto.material && (lancto.id_despesa.substring(4, 6).equals("92")
                    || lancto.id_despesa.substring(4, 6).equals("91")
                    || lancto.id_despesa.substring(4, 6).equals("31") || lancto.id_despesa.substring(4, 6).equals("32"))) {
                where = " where E.TIPO_EVENTO = 'CTB'";
            } else {
                where = " where E.TIPO_EVENTO = 'CTS'";
            }

            if (where != null) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" + where
                        + " and E.ID_EXERCICIO = " + lancto.id_exercicio;

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0.0;

                while (qry.next()) {

                    // Normal postings use the absolute amount; with remover the signed amount
                    // reduces the totals.
                    if (!remover) {
                        valor = (vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0);
                    } else {
                        valor = vl_concomitante;
                    }

                    int id_debito;
                    int id_credito;

                    // A zero plan code on a side puts id_conta there, which stays 0 in this
                    // method, so such an item reaches the zero check.
                    if (qry.getInt(3) == 0) {
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? id_conta : qry.getInt(2));
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(2) : id_conta);
                    } else if (qry.getInt(4) == 0) {
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(1) : id_conta);
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (tipo_evento.charAt(2) != 'A'
                                && vl_concomitante >= 0.0 ? qry.getInt(2) : qry.getInt(1));
                    }

                    if (id_debito == 0) {
                        throw new RuntimeException(
                                "Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException(
                                "Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito,
                            valor, lancto.data, lancto);
                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the stock write-off that follows a liquidation. The plan code of conta_debito is
     * mapped to one of the 115610x00 stock accounts, which is debited while the plan account is
     * credited; a 12311 code instead credits 115610700 and debits the plan account. Unmapped codes
     * post nothing.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception {

        int conta_credito = 0;
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // A missing plan code returns early only when characters 5 and 6 of id_despesa are "30".
        if ((id_conta == null) && (lancto.id_despesa.substring(4, 6).equals("30"))) {
            return;
        }

        // Plan codes are compared as integers, so id_conta is converted with Util.extrairInteiro;
        // 331110100 maps to 115610100.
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

        // conta_credito is the plan id of the same code in this exercise, and conta_debito is
        // reset to be chosen from the lists below.
        int conta = Util.extrairInteiro(id_conta);
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
        conta_debito = 0;

        if (conta == 0) {
            System.out.println("");
        }

        if (contasConsumo.contains(conta)) // Contas de consumo
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
        } else if (conta == 331110700) // 331110700 - MATERIAIS ESPECIFICOS
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
        } else if (conta == 331112400) // 331112400 - MATERIAIS MÉDICO HOSPITALAR
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
        } else if (conta == 331113300 || conta == 331113900)
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
        } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400
                || conta == 331113500) // 331110900 - ARTIGOS DE COSTURA
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
        } else if (conta == 331113700) // 331113700 - MATERIAL ELETRICO E ELETRONICO
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
        } else if (conta == 331111600) // 331111600 - MATERIAL DE PROTEÇÃO E SEGURANÇA
        {
            conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
        } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) // 12311**** - ESTOQUE
        {
            // For a 12311 code the plan account moves to the debit side and 115610700 takes the
            // credit.
            conta_debito = conta_credito;
            conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
        }

        // conta_debito was zeroed above, so any code outside these lists ends here without
        // posting.
        if (conta_debito == 0) {
            return;
        }

        // Sides swap for anulações or negative values, and the absolute amount is posted.
        double valor = (vl_concomitante >= 0.0 ? vl_concomitante : vl_concomitante * -1.0);
        int id_debito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_debito : conta_credito);
        int id_credito = (tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0.0 ? conta_credito : conta_debito);

        if (id_debito == 0) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        }
        if (id_credito == 0) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        }

        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data,
                lancto);
    }

    /**
     * Posts the pre-commitment write-off from the script of tipo_evento, bound as a parameter, in
     * script order with the absolute amount. The history says complement for positive values and
     * estorno otherwise; the aplicação is put back after the loop.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        PreparedStatement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            // === ITENS DO PLANO CONTABIL QUE SERÃO UTILIZADOS
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = ?";

            // Here the event code is bound as a parameter, while the exercise is concatenated as
            // an int.
            stmt = transacao.prepareStatement(sql);
            stmt.setString(1, lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery();
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                double valor = (lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor);

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                // Zero takes the estorno history, as does any negative value.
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

                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
                        lancto.data, lancto);

            }
            // Only the aplicação is restored; recurso keeps the 0 first digit set inside the loop.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the used part of an advance with the ADU script: vl_gasto is the paid amount plus
     * vl_devolucao as given, so 1000 with -200 gives 800. Nothing is posted when the result is not
     * positive.
     */
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao)
            throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            double vl_pago = lancto.valor;
            // The history is fixed before the test, so lancto.historico is changed even when
            // nothing is posted.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            if (vl_gasto > 0) {
                // === ITENS DO PLANO CONTABIL QUE SERÃO UTILIZADOS
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";

                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    double valor = vl_gasto;
                    int id_debito;
                    int id_credito;
                    // Zero-plan sides use lancto.id_regplano against aplicacao_liquidacao when
                    // positive, else against the script account; only a positive vl_gasto reaches
                    // here, so the first orientation of each test is taken.
                    if (qry.getInt(3) == 0) {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        id_debito = (vl_gasto >= 0.0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0.0 ? id_conta_credito : id_conta);
                    } else if (qry.getInt(4) == 0) {

                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0.0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0.0 ? id_conta : id_conta_debito);
                    } else {

                        id_debito = (vl_gasto >= 0.0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (vl_gasto >= 0.0 ? qry.getInt(2) : qry.getInt(1));

                    }

                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
                            lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Reverses an entry by negating lancto.valor and re-posting it with remover true, EMO through
     * escriturarEmpenho and anything else through escrituracao, each in its own transaction. The
     * reversal is posted on top of the original in the ledger, then the entry's diary rows are
     * deleted.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        // The caller's lancto keeps the negated value after this call.
        lancto.valor *= -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        // Only diary rows with the entry's own tipo_evento are deleted, so follow-up lines written
        // under other types, such as RPE or ADD, remain.
        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = ?"
                + " AND ID_EXERCICIO = " + lancto.id_exercicio
                + " AND TIPO = ?";
        Connection trans = acesso.novaTransacao();
        try {
            PreparedStatement ps = trans.prepareStatement(sql);
            try {
                ps.setString(1, lancto.id_orgao);
                ps.setString(2, lancto.tipo_evento);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
            trans.commit();
        } finally {
            trans.close();
        }
    }

    /*
     * RECEITA
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        // Commits in finally without a rollback, so anything written before an exception is kept;
        // commit and close errors are only printed.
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
     * Records the bank movement of a revenue entry in CONTABIL_MOVIMENTO_BANCO and then recomputes
     * the day's cash row. A normal entry is a deposit ('D') with the signed value; an anulação is
     * a withdrawal ('R') with the absolute value unless previsao_especie is "S", which keeps 'D'.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        PreparedStatement stmt = null;
        try {
            String data = Util.parseSqlDate(lancto.data);
            double valor = 0.0;
            String especie;
            // Estorno de lançamento de previsão
            if (lancto.tipo_evento.charAt(2) == 'A') {
                // previsao_especie is read only for anulações; a null value there throws
                // NullPointerException.
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }

            // ID_REGBANCO comes from the GEN_MOVIMENTO_BANCO generator on the same transaction and
            // is bound as a string parameter.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");

            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO "
                    + "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                    + data + ", "
                    + lancto.id_conta + ", "
                    + "?, "
                    + lancto.id_exercicio + ", "
                    + "?, "
                    + "?, "
                    + lancto.mes + ", "
                    + lancto.id_lancto + ", "
                    + "?, "
                    + especie + ", "
                    + valor + ", "
                    + "?, "
                    + "'N')";
            stmt = transacao.prepareStatement(sql);
            stmt.setString(1, lancto.historico);
            stmt.setString(2, lancto.tipo_evento);
            stmt.setString(3, lancto.id_orgao);
            stmt.setString(4, chave + "");
            stmt.setString(5, lancto.nguia);
            stmt.executeUpdate();
            // atualizarCaixa re-sums the day for this tipo, so it must run after the insert for
            // the new movement to count.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            // ContabilizacaoException passes through unchanged; every other failure, including a
            // failed cash update, is wrapped in RuntimeException.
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
     * Deletes the revenue's bank movement, negates lancto.valor, deletes the entry's diary rows
     * and recomputes the cash row.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Exactly one movement row must match; zero or several throw
            // MovimentoBancarioNaoEncontradoException before the diary is touched.
            if (stmt.executeUpdate(sql) != 1)
                throw new MovimentoBancarioNaoEncontradoException();
            // The caller's entry is left with the negated amount after removal.
            lancto.valor *= -1.0;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            // Diary rows are deleted by id, orgão, exercise and tipo; the count is not checked.
            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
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
     * Updates the revenue's bank movement in place and recomputes the cash row. The row is found
     * by id, exercise, orgão and tipo, or failing that by id and amount among REO and REE rows.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);


            String especie = null;
            double valor;

            // Anulações are written as withdrawals ('R') here; previsao_especie is not consulted
            // as it is when inserting.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            // The fallback matches the movement by its amount, so it finds a movement stored under
            // the other revenue type when the value has not changed.
            if (!qry.next()) {
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " +
                        lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";
                qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new MovimentoBancarioNaoEncontradoException();
            }
            int id_regbanco = qry.getInt(1);
            qry.close();
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta + ", HISTORICO = " +
                    Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
                    ", COMPETENCIA = " + lancto.mes + ", ESPECIE = " + especie + ", VALOR = " + valor + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia) +
                    " WHERE ID_REGBANCO = " + id_regbanco;
            if (stmt.executeUpdate(sql) != 1)
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");

            // lancto.valor becomes the difference from the previous value: 700 replacing 500
            // leaves 200 in the entry.
            lancto.valor = lancto.valor - val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e) {
            throw e;
        } catch (ContabilizacaoException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts a revenue entry. lancto.evento is chosen from tipo_evento, the reforço flag and the
     * revenue's plan code, then overridden by the first two digits of receita_contabilizar. Items
     * with no plan on either side pair the bank plan with lancto.id_regplano and run concomitante;
     * anulações mirror every rule.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        int id_debito = 0;
        int id_credito = 0;

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // RECEITA CONTAM OFERECIDA
            if (lancto.tipo_evento.equals("REO")) {
                // Reforço revenue uses the ROC script, other REO entries the REO script.
                if (lancto.reforco.equals("S")) lancto.evento = "ROC";
                else lancto.evento = "REO";
            }
            // RECEITA ESTIMADA (ORÇAMENTO)
            else if (lancto.tipo_evento.equals("REE")) {
                //verificar a natureza da receita para ter o tipo de provisão
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                // For REE, with evento REA plan 218810401 switches to DDC; with evento REE,
                // 451120100 uses RTD and 351220103 uses RDD; any other evento becomes REE.
                if (lancto.evento.equals("REA")) {  // É DEDUÇÃO DE RECEITA
                    if (id.equals("218810401"))
                        lancto.evento = "DDC";
                } else if (lancto.evento.equals("REE"))  // SOMA NA RECEITA => PROVISÃO DE CRÉDITOS TRIBUTÁRIOS E FATURADOS
                {
                    if (id.equals("451120100")) //CRÉDITOS TRIBUTÁRIOS
                        lancto.evento = "RTD";
                    else if (id.equals("351220103"))
                        lancto.evento = "RDD";
                } else lancto.evento = "REE";
            } else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S"))
                lancto.evento = "REA";

            // These overrides run after the choice above, so receita_contabilizar starting with 92
            // selects RES and 95 or 97 select ROR, whatever the tipo.
            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("92")) lancto.evento = "RES";

            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("95")) lancto.evento = "ROR";


            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("97")) lancto.evento = "ROR";

            if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2)
                    .equals("97")) lancto.evento = "ROR";

            int id_regplano_conta = 0;
            if (lancto.id_conta != -1) {
                // Joins through CONTABIL_CONTA and the exercise's conta_plano to get the bank
                // account's plan id; a missing account throws before any posting.
                String sql = "select cp.id_regplano, p.ID_PLANO " +
                        "\nfrom CONTABIL_CONTA c " +
                        "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio +
                        "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                        "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next())
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                id_regplano_conta = qry.getInt(1);
            }


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                // i counts every script row, including ones skipped for RRE, so skipped rows do
                // not lead to "Evento não encontrado".
                i++;
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // No plan on either side: an RRE origin skips the item; 92 or 97 codes debit
                    // the revenue plan and credit the bank, others debit the bank and credit the
                    // revenue plan. concomitante runs once per such item.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem))
                            continue;
                        if ((lancto.id_receita_contabilizar != null) && (lancto.id_receita_contabilizar.substring(0, 2)
                                .equals("97") || lancto.id_receita_contabilizar.substring(0, 2).equals("92"))) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        // Only the debit plan missing: the bank is debited and the script's credit
                        // credited; reforço entries also run concomitante here.
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S"))
                            concomitante(transacao, lancto, false);
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                }
                //ESTORNO
                else {
                    // Estorno mirrors each case with debit and credit exchanged.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if ("RRE".equals(lancto.id_origem))
                            continue;
                        if ((lancto.id_receita_contabilizar != null) && (lancto.id_receita_contabilizar.substring(0, 2).equals("97") || lancto.id_receita_contabilizar
                                .substring(0, 2).equals("92"))) {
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


                if (id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                if (id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);


                // The amount is absolute; direction comes only from the sides chosen above.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }

            if (i == 0)
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    private static boolean getTemReserva(Connection transacao, String id, int ano) {

        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA" +
                " WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out > 0;
    }

    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql = "select i.id_reserva_item\n" +
                "\n" +
                "from contabil_empenho e\n" +
                "\n" +
                "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n" +
                "\n" +
                "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n" +
                "\n" +
                "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n" +
                "and e.id_regempenho = " + idRegempenho;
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
     * Posts a commitment. Process commitments (id_processo set and id_detalhe above 0) use EMP for
     * EMO and EPA otherwise; the others use EMO or EOA, and other types keep lancto.evento. Each
     * script item is posted in script order with the signed amount.
     */
    public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Funcao.getDtRcms(transacao, lancto.id_regempenho);

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            //para diferenciar o que é empénho em processo do empenho de ordinário e de ordem de abastecimento
            if (lancto.id_processo != null && lancto.id_detalhe > 0) {  //---> PROCESSO
                // The event chosen here also decides the follow-ups: EPA makes concomitante post
                // the RDA script.
                if (lancto.tipo_evento.equals("EMO")) {
                    lancto.evento = "EMP";
                }
                else lancto.evento = "EPA";
            } else {
                if (lancto.tipo_evento.equals("EMO")) // EMPENHO ORDINÁRIO
                {
                    lancto.evento = "EMO";
                } else if (lancto.tipo_evento.equals("EOA"))   // ORDEM DE ABASTECIMENTO
                {
                    lancto.evento = "EOA";
                } else
                    System.out.println(lancto.tipo_evento);

            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito;
            int id_credito;
            // The signed amount is posted, so a negated entry from removerEscrituracao reduces the
            // totals.
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao;
            }
            // Follow-ups run after the main items here, whereas escrituracao runs them before the
            // first item.
            concomitante(transacao, lancto, remover);
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Posts a budget reservation from the script of lancto.evento with the signed amount; material
     * entries post each pair reversed.
     */
    public static void escriturarReserva(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO" +
                    "\nFROM CONTABIL_EVENTO E " +
                    "\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
                    "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
                    "\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " +
                    Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito;
            int id_credito;
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);

                // The zero checks below read the raw plan columns, so a missing plan is reported
                // whichever side it ends on after the swap.
                if (lancto.material) { // inverte débito e crédito
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }


                if (qry.getInt(3) == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                            id_debito + ". Lançamento: " + lancto.id_lancto);
                if (qry.getInt(4) == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                            id_credito + ". Lançamento: " + lancto.id_lancto);


                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Runs in its own transaction, rolled back on failure and committed in finally;
     * removerEscrituracao reverses EMO entries through it.
     */
    public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarEmpenho(trans, lancto, remover);
        } catch (Exception e) {
            try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
            throw e;
        } finally {
            try {
                // After an exception the transaction was rolled back above, so this commit keeps
                // nothing of the failed posting; commit or close failures are only printed.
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
	 * Posts a liquidation. concomitante runs first with remover false, then each script item is
	 * oriented by tipo_evento (LEO, LRP, LRN, PLO and PLR keep script order, others swap). Sides
	 * without a plan code are filled from the despesa's plan and contrapartida or from
	 * aplicacao_liquidacao, with retentions and, when darBaixa is set, stock write-offs posted on
	 * the way.
	 */
	public static void escriturarLiquidacao(Connection transacao,
			LanctoEscriturar lancto, boolean remover, boolean darBaixa) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito, id_credito;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			// para carregar os registros dentro do while
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// fazendo join com plano de contas pegando id_plano
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
					+ "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "where E.ID_EXERCICIO = " + lancto.id_exercicio
					+ " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double valor;
			double vl_lancto = lancto.valor;
			int conte = 0;
			// Follow-ups are posted before the loop, so they are written even when the event has
			// no script.
			concomitante(transacao, lancto, false);
			while (qry.next()) {
				conte++;
				valor = ((lancto.valor >= 0.0) ? vl_lancto : vl_lancto * -1.0);
				// Items touching 891110000 or 821130100 post net of the retention: 1000 with
				// vl_retencao 150 posts 850, and with -150 also 850.
				if (qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000") ||
						qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					valor = (lancto.vl_retencao > 0) ? valor - lancto.vl_retencao : valor + lancto.vl_retencao;
				}
				// 821130100 items then add back the orçamentária retentions of this liquidation:
				// 850 plus 100 from somarRetencaoOrcamentria gives 950.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					// se for lançamento de retenção, valor total está de forma diferente
					double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
					valor = (lancto.vl_retencao > 0) ? valor + retencao_orcamentaria
							: valor - retencao_orcamentaria;
				}
				
				// Liquidation types keep script order; anulações and other types swap debit and
				// credit.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") ||
					lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
					|| lancto.tipo_evento.equals("PLR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				int conta_debito = 0;
				int conta_credito = 0;
				String conta = "";
				// Caso evento de liquidação, o id_plano não tenha sido encontrado
				// pela tabela plano de contas, buscar nos itens de empenho
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					// No plan on either side: for types outside the liquidation set the credit
					// becomes the despesa plan (LOA, LRA, PLA) or aplicacao_liquidacao; for the
					// liquidation set the debit becomes the despesa plan, which must exist.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("LRA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
								conta_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
								conta_credito = lancto.aplicacao_liquidacao;
							}
							// unifica o almoxarifado: contas 12311 passam para a conta 115610700

							conta = Funcao.getPlanoConta(transacao, id_credito);
							
							// With darBaixa a 12311 plan is replaced by 115610700, and a blank
							// plan code throws.
							if(darBaixa) {
								if (conta.trim().isEmpty()) 
									throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
								
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else
									id_credito = conta_credito;
							} else {
								id_credito = conta_credito;
							}

						} else {
							
							conta_debito = qry_despesa.getInt(1);

							conta = Funcao.getPlanoConta(transacao, conta_debito);

							if (conta == null || conta.equals("0"))
								throw new RuntimeException("Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. "
										+ lancto.id_lancto);

							if(darBaixa) {
								// unifica o almoxarifado: contas 12311 passam para a conta 115610700
								if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
									id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
								else
									id_debito = conta_debito;
							} else {
								id_debito = conta_debito;
							}
						}
					}

					// The contrapartida then fills the other side: outside the liquidation set the
					// debit becomes aplicacao_liquidacao (LOA, LRA, PLA) or the contrapartida;
					// inside it the credit becomes the contrapartida for PLO and 2013 LEO, else
					// aplicacao_liquidacao.
					qry_despesa = stmt_temp.executeQuery(sql_credito);

					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("LRA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("PLO")
									|| lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						}
					}

					// escriturarRetencao overwrites id_rubrica with RET or RER, so it is saved
					// before the call and restored after it.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0.0) {
						escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
					}
					lancto.id_rubrica = tmp;

					// The write-off is keyed by the plan code found above: a 12311 plan passes the
					// despesa plan, any other the resolved side, using the debit for non-negative
					// values and the credit for negative ones.
					if(darBaixa) {
						
						// baixar itens remessa pelo valor
						if(Util.extrairStr(conta).substring(0, 5).equals("12311")) { // só quero dar baixa no remessa
							if (lancto.valor >= 0) { // só quero dar baixa quando for liquidação, e vice-versa
								concomitanteBaixaEstoque(transacao, lancto, conta_debito);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, conta_credito);
							}
						} else {
							if (lancto.valor >= 0) {
								concomitanteBaixaEstoque(transacao, lancto, id_debito);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, id_credito);
							}
						}
					}

				} // somente o id_plano do débito não encontrado
				else if (qry.getInt(3) == 0) {
					// Only the debit plan missing: the despesa plan fills the debit for
					// liquidation types and the credit for the others.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") ||
								lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PLO")
								|| lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
						
						if (lancto.tipo_evento.equals("LRP") ||
								lancto.tipo_evento.equals("LRN")) {

							// For LRP and LRN the retention is posted first and then zeroed in
							// lancto, so later items do not deduct it again.
							if(lancto.vl_retencao != 0.00) {
								escriturarRetencao(transacao, lancto, id_debito, id_credito, mes);
								lancto.vl_retencao = 0.0;
							}
							
							conta_debito = qry_despesa.getInt(1);

							conta = Funcao.getPlanoConta(transacao, conta_debito);
							
							// Here a 12311 plan is redirected to 115610700 whether or not darBaixa
							// is set; darBaixa only decides the write-off.
							if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311"))
								id_debito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
							else
								id_debito = conta_debito;
							
							if(darBaixa) {
								if (Util.extrairStr(conta).substring(0, 5).equals("12311")) { // só quero dar baixa no remessa
									concomitanteBaixaEstoque(transacao, lancto, conta_debito);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, id_debito);
								}
							}
						}

					}
				} // somente o id_plano do crédito não encontrado
				else if (qry.getInt(4) == 0) {
					// Only the credit plan missing: the contrapartida or aplicacao_liquidacao
					// fills the side by the same type rules as above.
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {
						if (!lancto.tipo_evento.equals("LEO") && !lancto.tipo_evento.equals("LRP") &&
								!lancto.tipo_evento.equals("LRN") && !lancto.tipo_evento.equals("PLO")
								&& !lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							if ((lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO"))
									||
									lancto.tipo_evento.equals("LOA") ||
									lancto.tipo_evento.equals("PLO") ||
									lancto.tipo_evento.equals("PLA")) {
								id_credito = qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
						}
					}
				}

				// A side still 0 stops the posting; the message shows the plan of the script's raw
				// column.
				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado."
									+ Funcao.getPlanoConta(transacao,
											qry.getInt(1)));
				}
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado."
									+ Funcao.getPlanoConta(transacao,
											qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);

			}
			// An empty script is only printed; the follow-ups from concomitante are already posted
			// by then.
			if (conte == 0) {
				System.out
						.println("Verifique se o evento " + lancto.evento
								+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
		String id_plano_resto = "";
		// mapeia a conta para a respectiva conta de restos
		if (id_plano.equals("211110101"))
			id_plano_resto = "211110201";
		else if (id_plano.equals("211110105"))
			id_plano_resto = "211110202";
		else if (id_plano.equals("211210100"))
			id_plano_resto = "211210200";
		else if (id_plano.equals("211310100"))
			id_plano_resto = "211310200";
		else if (id_plano.equals("212110102"))
			id_plano_resto = "212110103";
		else if (id_plano.equals("212110202"))
			id_plano_resto = "212110203";
		else if (id_plano.equals("212130102"))
			id_plano_resto = "212130103";
		else if (id_plano.equals("212130202"))
			id_plano_resto = "212130203";
		else if (id_plano.equals("212140102"))
			id_plano_resto = "212140103";
		else if (id_plano.equals("212140202"))
			id_plano_resto = "212140203";
		else if (id_plano.equals("212150102"))
			id_plano_resto = "212150103";
		else if (id_plano.equals("212150202"))
			id_plano_resto = "212150203";
		else if (id_plano.equals("212210102"))
			id_plano_resto = "212210103";
		else if (id_plano.equals("212210202"))
			id_plano_resto = "212210203";
		else if (id_plano.equals("212310200"))
			id_plano_resto = "212310300";
		else if (id_plano.equals("212330200"))
			id_plano_resto = "212330300";
		else if (id_plano.equals("212340200"))
			id_plano_resto = "212340300";
		else if (id_plano.equals("212350200"))
			id_plano_resto = "212350300";
		else if (id_plano.equals("212410200"))
			id_plano_resto = "212410300";
		else if (id_plano.equals("212510200"))
			id_plano_resto = "212510300";
		else if (id_plano.equals("212530200"))
			id_plano_resto = "212530300";
		else if (id_plano.equals("212540200"))
			id_plano_resto = "212540300";
		else if (id_plano.equals("212550200"))
			id_plano_resto = "212550300";
		else if (id_plano.equals("212610200"))
			id_plano_resto = "212610300";
		else if (id_plano.equals("213110102"))
			id_plano_resto = "213110200";
		else if (id_plano.equals("213110200") && id_exercicio > 2014)
			id_plano_resto = "213110101";
		else if (id_plano.equals("213110502"))
			id_plano_resto = "213110503";
		else if (id_plano.equals("213210102"))
			id_plano_resto = "213210200";
		else if (id_plano.equals("218910102"))
			id_plano_resto = "218910103";
		else if (id_plano.equals("218910801"))
			id_plano_resto = "218910802";
		else if (id_plano.equals("218911101"))
			id_plano_resto = "218911102";
		else if (id_plano.equals("218919901"))
			id_plano_resto = "218919902";
		else if (id_plano.equals("218920501"))
			id_plano_resto = "218920502";
		else if (id_plano.equals("218929901"))
			id_plano_resto = "218929902";
		else if (id_plano.equals("211430101"))
			id_plano_resto = "211430101";
		else if (id_plano.equals("211430600"))
			id_plano_resto = "211430600";
		else if (id_plano.equals("218930000"))
			id_plano_resto = "218930000";

		String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n"
					+"where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) +
					" and p.ID_EXERCICIO = " + id_exercicio;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);

			if (qry.next()) {
				return qry.getInt(1);
			}
			return -1;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Posts a pre-liquidation from the script of lancto.evento for exercise idExercicio, while the
	 * ledger uses lancto.id_exercicio. ELO and ELR keep script order and other types swap; sides
	 * with no plan code are filled from the despesa plan and contrapartida. The amount is
	 * absolute.
	 */
	public static void escriturarPreLiquidacao(Connection transacao,
											   LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		int id_debito, id_credito;

		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			// para carregar os registros dentro do while
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = "SELECT D.ID_REGPLANO\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

			String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
					"FROM CONTABIL_DESPESA D \n" +
					"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// fazendo join com plano de contas pegando id_plano
			String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
					+ "from CONTABIL_EVENTO E \n"
					+ "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n"
					+ "where E.ID_EXERCICIO = " + idExercicio
					+ " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			double valor;
			double vl_lancto = lancto.valor;
			int conte = 0;
			while (qry.next()) {
				conte++;
				valor = ((lancto.valor >= 0.0) ? vl_lancto : vl_lancto * -1.0);

				// Only ELO and ELR keep the script orientation; every other type exchanges debit
				// and credit.
				if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// Caso evento de liquidação, o id_plano não tenha sido encontrado
				// pela tabela plano de contas, buscar nos itens de empenho
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
					// For ELO and ELR the despesa plan takes the debit and the contrapartida the
					// credit; other types mirror that.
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

				} // somente o id_plano do débito não encontrado
				else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}

					}
				} // somente o id_plano do crédito não encontrado
				else if (qry.getInt(4) == 0) {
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
							"Plano de contas do crédito não encontrado."
									+ Funcao.getPlanoConta(transacao,
									qry.getInt(1)));
				}
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado."
									+ Funcao.getPlanoConta(transacao,
									qry.getInt(2)));
				}

				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes,
						lancto.id_exercicio, id_credito, true, valor);

				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
						lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);

			}
			// An empty script is only printed, so the caller gets no error.
			if (conte == 0) {
				System.out
						.println("Verifique se o evento " + lancto.evento
								+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Sums retentions on orçamentária fichas (TIPO_FICHA 'O') linked to the liquidation whose id
	 * is lancto.id_lancto; a SUM over no rows is NULL, which getDouble returns as 0.
	 */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {
		double total = 0;
		String sql = "select SUM(r.VALOR)\n"
				+ "from CONTABIL_RETENCAO r \n"
				+ "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
				+ "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
				+ "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"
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


	/**
	 * Posts each retention group with the RET or RER script, under diary type RET. Each group
	 * temporarily sets vl_retencao, id_contrato, id_rubrica and possibly id_fornecedor on lancto,
	 * fills empty script sides from the main pair and the ficha or restos account, and chooses the
	 * second supplier from the account groups.
	 */
	public static void escriturarRetencao(Connection transacao,
			LanctoEscriturar lancto, int conta_debito, int conta_credito,
			int mes) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		String sql;
		// Extra-commitment events (EME, EEA, SEE, SEA) group retentions by commitment, taken from
		// lancto.id_lancto; others group by liquidation.
		if (!lancto.evento.equals("EME") && !lancto.evento.equals("EEA") && !lancto.evento.equals("SEE") && !lancto.evento.equals("SEA") ) {  
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
			"from CONTABIL_RETENCAO r \n" +
			"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
			"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
			"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
			"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
			"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
			"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
			"left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
			"where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
			"group by 1, 3, 4, 5, 6, 7";
		} else {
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
		}
		try {
			// RER is used for restos and extra-commitment types and RET for the rest; the same
			// value is stored in lancto.id_rubrica.
			String tipo = "RET";
			if( lancto.tipo_evento.equals("LRP") || 
					lancto.tipo_evento.equals("LRA") ||
					lancto.tipo_evento.equals("EME") || 
					lancto.tipo_evento.equals("SEA") ||
					lancto.tipo_evento.equals("SEE") || 
					lancto.tipo_evento.equals("EEA") ) {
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
				// The group's total retention is posted as an absolute value.
				lancto.vl_retencao =  qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				lancto.id_rubrica =tipo;
				if (qry.getInt(6) > 0 ) {
					lancto.id_fornecedor = qry.getInt(6);	
				}
				String tipo_ficha = qry.getString(3);
				double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
				sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Items on 894510000 are skipped for orçamentária fichas or when the extra
					// plan is outside 2188; items on 821130200 are skipped for orçamentária
					// fichas.
					if((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000")) && (qry.getString(3).equals("O") || !qry.getString(4).substring(0,4).equals("2188"))){
						continue;
					}
					if((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) && (qry.getString(3).equals("O"))){
						continue;
					}
					// Orçamentária retentions run concomitante for each non-skipped item, with
					// lancto carrying the group's values.
					if(qry.getString(3).equals("O")){
					    concomitante(transacao, lancto, false);
					}
					// Extra commitments, liquidations and restos keep script order; other types
					// swap.
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					// No plan on either side: for these types the debit is conta_credito and the
					// credit is the extra ficha plan (LRP), the restos account (LRN) or the
					// coalesced plan; other types mirror this with conta_debito as credit.
					if( (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
							 id_debito = conta_credito;
							if (lancto.tipo_evento.equals("LRP")){
								id_credito = qry.getInt(7);
							} else if (lancto.tipo_evento.equals("LRN")){
								id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);	
							} else {
								id_credito = qry.getInt(1);
							}
						} else {
							id_credito = conta_debito;
							if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")){ 
								id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
							} else {
								id_debito = qry.getInt(1);		
							}
						}
					}
					
					// -1 from getContaResto is rejected like 0.
					if (id_debito == 0 || id_debito == -1) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry.getInt(1)));
					}
					
					if (id_credito == 0 || id_credito == -1) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
					}
					
					
					// The second supplier depends on which side of the main pair meets a 2188 or
					// 1138 account: a main credit under 213 against a 2188 credit stores the
					// original supplier; 2188 against 1138 swaps the two suppliers; no match
					// clears it.
					if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")) && 
						(Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
						lancto.id_fornecedor2 = fornecedor;
					} else if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")) && 
							(Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
						lancto.id_fornecedor2 = lancto.id_fornecedor;
						lancto.id_fornecedor = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")) && 
							(Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))){
						lancto.id_fornecedor2 = fornecedor;	
					} else if( (Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")) && 
							(Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
						lancto.id_fornecedor2 = lancto.id_fornecedor;
						lancto.id_fornecedor = fornecedor;
					} else {
						lancto.id_fornecedor2 = null;	
					}
					
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);	
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);	
				}
				qry_evento.getStatement().close();
				// Values are restored per group so the next group and the caller see the original
				// entry; id_fornecedor2 and id_rubrica keep what the last group set.
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
			}
			// No retention row at all throws, wrapped by the catch below.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Posts orçamentária retentions of the commitment lancto.id_lancto with the ROE script; EME
	 * and SEE keep script order, others swap, and empty script sides use conta_credito against the
	 * ficha plan.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,
			LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		String sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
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
					// lancto.vl_retencao is set to each group's sum and is not restored, so it
					// holds the last group's sum afterwards.
					lancto.vl_retencao =  qry.getDouble(2);
					double valor = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * -1;
					if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					
					if( (qry_evento.getInt(3) == 0 && qry_evento.getInt(4) == 0)) {
						if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
							 id_debito = conta_credito;
							 id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					
					if (id_debito == 0) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry.getInt(1)));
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
	
	/* 
	 * Rotina de transferência entre disponibilidades
	 */
	public static void escriturarTransfereDispExtra(Connection transacao,
			LanctoEscriturar lancto) throws Exception {
		// Posts the TDE script with recurso and aplicação temporarily rewritten to start with
		// "06", restoring both after the loop; tipo TDE keeps script order and any other tipo
		// swaps. The ledger month is lancto.mes.
		int id_debito = 0;
		int id_credito = 0;
		try {
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			// Example: "01000000" becomes "06000000"; both fields need at least two characters.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2); 
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
			while (qry_evento.next()) {
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				if (lancto.tipo_evento.equals("TDE")) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if (id_debito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				}
				
				if (id_credito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
				}
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);
			}
			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;
			qry_evento.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Posts the REP script with the absolute amount in lancto.mes, in script order for positive
	 * values and swapped otherwise; zero counts as non-positive. An empty script throws.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao,
			LanctoEscriturar lancto) throws Exception {
		int id_debito = 0;
		int id_credito = 0;
		try {
			int conte = 0;
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
			"FROM CONTABIL_EVENTO E \n" +
			"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
			"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
			"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
			while (qry_evento.next()) {
				conte++;
				double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
				// Zero swaps the sides and posts 0.
				if (lancto.valor > 0) {
					id_debito = qry_evento.getInt(1);
					id_credito = qry_evento.getInt(2);
				} else {
					id_debito = qry_evento.getInt(2);
					id_credito = qry_evento.getInt(1);
				}
				
				if (id_debito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +  Funcao.getPlanoConta(transacao, id_debito));
				}
				
				if (id_credito == 0) {
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
				}
				
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);
			}
			qry_evento.getStatement().close();
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

    /**
     * Posts the RED script for each orçamentária retention group paid with this entry. Each group
     * temporarily sets vl_retencao, ficha, aplicação, recurso, receita, dt_previsao and supplier
     * on lancto, and all are restored after the loop.
     */
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
        String sql;
        // For PGE and PGA the groups come from the commitment in id_plano_origem, with the
        // aplicação taken from the origin commitment's ficha when present.
        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA") ) {
            int id = lancto.id_plano_origem;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
                    + "fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
                    + "and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n"
                    + "\n"
                    + "LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n"
                    + "\n"
                    + "LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        } else {
            // Otherwise retentions of lancto.id_regempenho are limited to the latest non-annulled
            // liquidation and to payments made up to month mes.
            int id = lancto.id_regempenho;
            sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, "
                    + "fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"
                    + "from CONTABIL_RETENCAO r \n"
                    + "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"
                    + "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"
                    + "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"
                    + "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA "
                    + "and fo.ID_EXERCICIO = fh.ID_EXERCICIO "
                    + "and fo.ID_ORGAO = fh.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"
                    + "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"
                    + "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"
                    + "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\n"
                    + "left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio "
                    + " and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n"
                    + "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n"
                    + "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
                    + "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
                    + "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) "
                    + "and extract(month from pg.DATA) <= " + mes + "\n"
                    + "group by 1,3,4,5,6,7,8,9,10";
        }
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            int id_ficha = lancto.id_ficha;
            String id_aplicacao = lancto.id_aplicacao;
            String id_recurso = lancto.id_recurso;
            Date dt_previsao = lancto.dt_previsao;
            double valor_retencao = lancto.vl_retencao;
            String id_receita = lancto.id_receita;
            int ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;
            while (qry.next()) {
                // Each group overwrites the entry so the diary row carries the retention's ficha,
                // aplicação and receita.
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // recurso is the first two characters of the aplicação plus seven zeros:
                // "011000000" gives "010000000".
                lancto.id_recurso = qry.getString(7).substring(0, 2) + "0000000";
                lancto.id_receita = qry.getString(8);
                // dt_previsao is set from the entry date so the diary's DT_PREVISAO column is
                // filled.
                lancto.dt_previsao = Util.extrairDate(lancto.data);
                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }
                // Groups whose sum is zero or negative post nothing.
                if (lancto.vl_retencao > 0) {
                    sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                            + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // 894510000 items are skipped for 'O' fichas and for fichas whose extra
                        // plan is outside 2188; the query returns only 'O' fichas, so the first
                        // condition applies.
                        if ((qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                                && qry.getString("TIPO_FICHA").equals("O")
                                || (qry_evento.getString(3).equals("894510000") || qry_evento.getString(4).equals("894510000"))
                                && !qry.getString("TIPO_FICHA").equals("O")
                                && !qry.getString("ID_PLANOEXTRA").substring(0, 4).equals("2188")) {
                            continue;
                        }
                        // Items touching plan 821130200 are skipped when the withholding row's
                        // TIPO_FICHA (column 4) is "O".
                        if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                                && qry.getString(4).equals("O")) {
                            continue;
                        }
                        int id_debito;
                        int id_credito;
                        // Payments (PGE, PGO, PGR, PGN, PRN) keep script order; other types swap.
                        if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO")
                                || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN")
                                || lancto.tipo_evento.equals("PRN")) {
                            id_debito = qry_evento.getInt(1);
                            id_credito = qry_evento.getInt(2);
                        } else {
                            id_debito = qry_evento.getInt(2);
                            id_credito = qry_evento.getInt(1);
                        }
                        if (id_debito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                        }
                        if (id_credito == 0) {
                            throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                        }
                        Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                        Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                        Contabilizacao2016.processarDiario(
                                transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED",
                                id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                    }
                    qry_evento.getStatement().close();
                }
            }
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = id_aplicacao;
            lancto.id_recurso = id_recurso;
            lancto.dt_previsao = dt_previsao;
            lancto.vl_retencao = valor_retencao;
            lancto.id_receita = id_receita;
            lancto.id_fornecedor = fornecedor;
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a payment. The bank account is resolved to its level-6 plan; script items of
     * lancto.evento are oriented by tipo, some accounts post net of retention, and empty sides are
     * filled with the bank plan and, by type, lancto.id_regplano, aplicacao_liquidacao or the
     * despesa contrapartida. Recurso, aplicação and supplier are restored after each item.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                // The bank plan code is re-read at level 6 in this exercise, so a plan linked at
                // another level fails as a missing account.
                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
                qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }
            // The contrapartida is read from the level-6 despesa row matching lancto.id_despesa in
            // this exercise.
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito = 0;
            int id_credito = 0;
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            while (qry.next()) {
                i++;
                int id_fornecedor_original = lancto.id_fornecedor;
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                // Items on these accounts post net of the retention: 1000 with 150 retained posts
                // 850.
                if ((qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000"))
                        || (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100"))
                        || (qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000"))
                        || (qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300"))
                        || (qry.getString(3).equals("892210000") || qry.getString(4).equals("892210000"))) {
                    valor -= lancto.vl_retencao;
                }
                // Outside the 8921 and 8922 groups an aplicação starting with 9 gets a leading 0,
                // so "91100000" becomes "01100000" until the item is posted.
                if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")) {
                    if (lancto.id_aplicacao.startsWith("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // No plan on either side: a bank plan under 11111 also deducts the retention, once
                // per call, since id_conta_banco is then overwritten with "00000".
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    // The bank plan takes the credit for payments and the debit for anulações.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }
                    // Extra payments use the entry's own plan on the other side, restos payments
                    // use aplicacao_liquidacao, and the rest use the despesa contrapartida.
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    // Retentions on PGO, POA, PGE and PGA are posted by escriturarRetencaoPagto
                    // before the main pair.
                    if (lancto.vl_retencao != 0
                            && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")
                            || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String origem = null;
                    origem = lancto.id_origem;
                    // For extra payments with a rubrica outside 2188, id_origem is set to "N"
                    // during concomitante so the COS follow-up is not posted, then restored.
                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))) {
                        if (!lancto.id_rubrica.substring(0, 4).equals("2188")) {
                            lancto.id_origem = "N";
                        }
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {
                    // Only the credit plan missing: restos payments put the bank plan on the free
                    // side and run concomitante; other types take the despesa contrapartida.
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                        }
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }
                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                // When nguia holds one of these plan codes, the supplier is taken from
                // lancto.transfere for this item only.
                if (lancto.transfere != null && lancto.nguia != null) {
                    if (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800")
                            || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900")) {
                        lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                    }
                }
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2016.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                // The originals are put back so the next item starts from the caller's values.
                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the credit posting in its own transaction and commits it in finally; when the posting
     * throws, it is rolled back first. Rollback, commit and close failures are only printed, so the
     * original exception is still the one that propagates.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarCredito(trans, lancto, remover);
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
     * Posts a budget credit. A negative value is made positive in lancto and credit kinds 1 and 2
     * become 4 and 5; QDD and QDA select the script by TIPO_EVENTO, others by ID_OCORRENCIA and
     * ID_CREDITO. Items post in script order, and an empty script is only printed.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito;
        int id_credito;
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String where = null;
            // Example: -2000 with id_credito 1 becomes 2000 with id_credito 4, and
            // processarDiario's credit-opening history then treats it as a reduction.
            if (lancto.valor < 0) {
                lancto.valor *= -1D;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }
            double valor = lancto.valor;
            // The clause starts with " and " because it is appended after the exercise filter.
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
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                conte++;
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2016.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2016.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * Opens its own transaction. The commit sits in the finally block; anything written before an
     * exception is rolled back first. Rollback, commit and close failures are only printed, so the
     * caller sees the original exception, if any.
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

    /**
     * Posts a bank transfer. lancto.evento holds a numeric kind from 1 to 6 which, with the first
     * two characters of origem, destino and orgão, picks the script; reforço uses TRR. Script
     * sides with no plan code take the destination and origin plan ids, exchanged for ESTORNODUO.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_evento;
            // A non-numeric evento throws NumberFormatException and an unknown number throws. Kind
            // 1 with origem "0201" and destino "0205" shares "02" and uses TRF; otherwise TIP when
            // origem matches the orgão, else TIA.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TDP";
                        } else {
                            id_evento = "TDC";
                        }
                    }
                    break;
                case 3:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI";
                    } else {
                        id_evento = "TRP";
                    }
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 6:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // verifica se é reforço
            if (lancto.reforco.equals("S")) {
                // Reforço overrides every kind, so the TRR script is used whatever evento holds.
                id_evento = "TRR";
            }
            // busca as contas do evento
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            int id_debito;
            int id_credito;
            double valor;
            valor = lancto.valor;
            while (qry.next()) {
                // The signed amount is posted; ESTORNODUO puts the origin plan on the debit and
                // the destination plan on the credit.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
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
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts the education event whose script is selected by tipo_evento; positive amounts keep
     * script order, while zero or negative amounts swap it and post the absolute value.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();  // busca as contas do evento
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito;
            int id_credito;
            double valor = lancto.valor;
            while (qry.next()) {
                // The >= 0 tests on the plan codes hold for any stored code, so the sign of
                // lancto.valor alone decides the orientation.
                if (lancto.valor > 0) // valor positivo: contas na ordem do evento
                {
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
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
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Draws the next value of the generator on a separate transaction and closes it afterwards.
     */
    public static int getCompetencia(byte mes, int ano) {
        // Builds the competência as the four-digit year followed by the two-digit month: mes 3 and
        // ano 2016 give "2016" + "03" = 201603.
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }

    /**
     * Writes a payment's bank movement through Acesso, plus revenue rows for its retentions, then
     * refreshes the cash row. A payment is a withdrawal ('R') net of retention; an anulação is a
     * deposit ('D') with the value negated, and incluirRetencao writes the reversing revenue rows.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        // Example: an anulação of -500 gives 500, or 500 minus the retention when reforço is not
        // "N".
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
            // Example: a payment of 1000 with 150 retained moves 850 out of the bank.
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0) {
                // verifica se houve anulação de liquidação
                String where_sql = "";
                // Outside PGE, only retentions at or after the latest annulled liquidation, or
                // without a liquidation, are taken.
                if (!lancto.tipo_evento.equals("PGE")) {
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
                    String tipo;
                    String campo;
                    String ficha;
                    // Extra fichas ('E') become REE rows keyed by ID_EXTRA and TIPO_FICHA; others
                    // become REO rows keyed by ID_FICHA.
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    // A blank supplier writes NULL; the retention's supplier is read only when the
                    // ficha has one.
                    String id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = String.valueOf(qry.getInt("ID_FORNECEDOR"));
                    }
                    int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // Non-cash accounts book the retention in their linked cash account, which
                    // must be set; cash accounts book it in themselves.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    // Text values are quoted by hand, with single quotes doubled in the history,
                    // before the statement goes to Acesso.
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                            + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                            + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + "'RETENÇÃO EMP. No. " + String.valueOf(qry.getString("ID_EMPENHO")).replace("'", "''")
                            + " - " + String.valueOf(lancto.nguia).replace("'", "''")
                            + "', " + id_fornece + ", " + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : (Util.quotarStr(qry.getString("ID_CONTRATO")))) + ")";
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
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }
        // COMPETENCIA comes from getCompetencia, so March 2016 writes 201603.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", "
                + chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;
        // Cash refresh failures are printed and swallowed, so the movement stays recorded; with a
        // retention the REO and REE columns are refreshed too.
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

    /**
     * For a payment anulação, writes one negative ROA or REA revenue row per retention, but only
     * when the retention total for the payment matches lancto.vl_retencao to the cent; otherwise
     * it writes nothing.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        if (!lancto.tipo_evento.equals("PGE")) {
            // Here the filter uses the latest liquidation that is not annulled, unlike the payment
            // insert, which uses the latest annulled one.
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        // verifica se o total retido é igual ao valor de retenção do lançamento
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        // Both sides are truncated to two places before comparing, so 150.004 matches 150.00.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);
        while (qry.next()) {
            String tipo;
            String campo;
            String ficha;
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
                id_fornece = String.valueOf(qry.getInt("ID_FORNECEDOR"));
            }
            // A missing regempenho on the entry is taken from the first retention row and kept in
            // lancto.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }
            int chave = Contabilizacao.gerarChave(acesso, "GEN_LANCTO_RECEITA");
            String id_conta;
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }
            // Negated so the reversing row offsets the original retention revenue in the cash
            // totals.
            double valor = qry.getDouble("VALOR") * -1.0;
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                    + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", " + valor + ", "
                    + "'RETENÇÃO EMP. No. " + String.valueOf(qry.getString("ID_EMPENHO")).replace("'", "''")
                    + " - " + String.valueOf(lancto.nguia).replace("'", "''")
                    + "', " + id_fornece + ", " + lancto.id_regempenho + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : (Util.quotarStr(qry.getString("ID_CONTRATO")))) + ")";
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }

        }
    }

	/**
	 * Commits and closes in finally; commit or close errors are rethrown unchecked, and the two
	 * exception types of this class pass through unwrapped.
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
	 * Deletes the payment's bank movement and then the revenue rows tied to it: ROA and REA rows
	 * for POA and PRA, REO and REE rows for PGO and PGR. Each delete that finds nothing throws
	 * MovimentoBancarioNaoEncontradoException; afterwards lancto.valor is negated and the cash row
	 * recomputed.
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
			// When nothing matches, PGR falls back to a PGO row and PRA to a POA row with the same
			// id.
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
				// Other types outside PGO and PGR delete no revenue rows.
				if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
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

				// For PGO and PGR at least one REO or REE row tied to the commitment must be
				// deleted.
				if (stmt.executeUpdate(sql) == 0) {
					throw new MovimentoBancarioNaoEncontradoException();
				}
			}
			// lancto.valor is negated in place before the cash refresh.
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
	 * Records an inter-orgão transfer as two CONTABIL_MOVIMENTO_BANCO rows: a withdrawal ('R') on
	 * the origin account under the origin orgão and a deposit ('D') on the destination account
	 * under the destination orgão. Each is preceded by making sure the day's cash row exists and
	 * followed by a cash refresh.
	 */
	public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
		String data_ = Util.parseSqlDate(lancto.data);
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
			return;
		}
		// The same positive amount goes to both rows; the species letter alone marks the
		// direction.
		double valor = lancto.valor;
		int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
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

		// The origin's cash is refreshed for receipts and payments; refresh errors are printed
		// only, so the movement stays.
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}

		// The destination's cash row is created before its deposit is written.
		if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
			Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
			return;
		}
		valor = lancto.valor;
		chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");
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

		// Only the REO refresh runs for the destination, and its errors are printed only.
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
		} catch (Exception ex) {
			System.out.println("Falha ao atualizar caixa. " + ex);
		}
	}

	/**
	 * Rewrites both movement rows of a transfer (origin 'R', destination 'D') with the entry's
	 * current data, then stores the difference from the old value in lancto.valor and refreshes
	 * the cash of the destination and, if different, of the origin.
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
		// getMatrizPura returns rows as Object[]; the first cell of the first row is ID_REGBANCO,
		// and an empty result throws from v.get(0).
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
		// Example: 900 replacing 1000 leaves -100 in lancto.valor.
		lancto.valor = (lancto.valor - val_anterior);
		// Refresh failures here are rethrown unchecked, unlike in the insert path.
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
	 * Deletes the origin and destination movements, negates lancto.valor, refreshes the cash of
	 * lancto.id_orgao and deletes the transfer's diary rows; each delete throws on failure.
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
		// The entry keeps the negated value after removal.
		lancto.valor = (lancto.valor *= -1);
		try {
			atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
			atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Falha ao atualizar caixa.");
		}

		// Diary rows are matched by lancto.id_orgao, not by origem or destino.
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
	 * The transaction opened here is committed after the posting and always closed.
	 */
	@Deprecated
	static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
		// ContabilizacaoException passes through; any other failure is wrapped, and a close
		// failure in finally is rethrown unchecked.
		Connection trans = acesso.novaTransacao();
		try {
			escriturarVariacao(trans, lancto, remover);
			trans.commit();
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
	 * Posts a patrimonial variation from the script of the variation ficha (E.ID_FICHA =
	 * id_ficha_variacao). An entry dated 1 January becomes an opening. REQUER_FICHA_EXTRA "S"
	 * inverts the orientation, and sides with no plan code use aplicacao_liquidacao.
	 */
	public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		Statement stmt = null;
		int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		double valor = 0;
		// Example: "01/01/2016" sets ledger month 0 and changes lancto.tipo_evento, which is also
		// the diary type, to ABE.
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
				// Normal postings use the absolute amount; with remover the signed amount reduces
				// the totals.
				if (!remover) {
					valor = (lancto.valor >= 0 ? lancto.valor : lancto.valor * -1);
				} else {
					valor = lancto.valor;
				}

				if (qry.getInt(3) == 0) { //todo: conferir se as inversões abaixo estão corretas
					// With REQUER_FICHA_EXTRA "S" the script's credit is debited for non-negative
					// values; otherwise aplicacao_liquidacao is debited regardless of sign.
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
					// Complete pairs: "S" swaps the script order for non-negative values, others
					// keep it; a negative value reverses either choice.
					if (qry.getString(5).equals("S")) {
						id_debito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
						id_credito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
					} else {
						id_debito = (lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
						id_credito = (lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
					}
				}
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
			lancto.id_aplicacao = id_aplicacao;

		} finally {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * Posts a contract signing from the script of lancto.evento. Sides with no plan code use
	 * aplicacao_liquidacao without regard to sign, complete pairs swap for negative values, and an
	 * empty script throws.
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

				// A missing debit plan debits aplicacao_liquidacao and a missing credit plan
				// credits it, for any sign of the amount.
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
			// The count covers every script row, so this fires only when the event has no items
			// for the exercise.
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
