package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts accounting entries: each movement is written to CONTABIL_DIARIO and its debit and credit
 * amounts are accumulated per month and account in CONTABIL_RAZAO.
 */
public class Contabilizacao {
    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }
    public static class RegistroNaoEncontradoException extends RuntimeException {
        public RegistroNaoEncontradoException(String mensagem) {
            super(mensagem);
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
    /**
     * Runs the posting in its own transaction; the commit runs in finally, so work done before an
     * exception is still committed, and commit or close errors are only printed.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data,
            LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, corrente);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, null);
    }
    /**
     * Same as the full overload with mes -1, so the month is taken from the date.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto,
                tipo, credor, devedor, valor, data, corrente, -1);
    }
    /**
     * Lazily filled on first use and never cleared; keys carry the SQL quotes because they are
     * looked up with the already-quoted tipo.
     */
    private static Map<String,String> mapaDiario = null;
    private static void iniciarMapaDiario() {
        if(mapaDiario == null)
        {
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'",	"RECEITA ARRECADADA NESTA DATA");
            mapaDiario.put("'ROA'",	"RECEITA ANULADA NESTA DATA");
            mapaDiario.put("'REE'",	"RECEITA EXTRA ARRECADADA NESTA DATA");
            mapaDiario.put("'REA'",	"RECEITA EXTRA ANULADA NESTA DATA");
            mapaDiario.put("'TRS'",	"TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put("'LEO'",	"EMPENHO LIQUIDADO NESTA DATA");
            mapaDiario.put("'LOA'",	"LIQUIDAÇÃO ANAULADA NESTA DATA");
            mapaDiario.put("'LRP'",	"RESTO A PAGAR LIQUIDADO NESTA DATA");
            mapaDiario.put("'PGO'",	"EMPENHO PAGO NESTA DATA");
            mapaDiario.put("'PGE'",	"DESPESA EXTRA PAGA NESTA DATA");
            mapaDiario.put("'PGR'",	"RESTO A PAGAR PAGO NESTA DATA");
            mapaDiario.put("'PRA'",	"PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            mapaDiario.put("'POA'",	"PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'PEA'",	"PAGTO EXTRA ANULADO NESTA DATA");
            mapaDiario.put("'VAR'",	"VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            mapaDiario.put("'EMO'",	"EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'SEO'",	"SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'EOA'",	"EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'EMR'",	"EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'SER'",	"SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
            mapaDiario.put("'FOD'",	"FIXAÇÃO ORÇAMENTARIA DA DESPESA");
            mapaDiario.put("'CRE'",	"ABERTURA DE CRÉDITO");
            mapaDiario.put("'TRB'",	"TRANSFERENCIA BANCÁRIA");
            mapaDiario.put("'TRE'",	"TRANSFERENCIA BANCÁRIA - EDUCAÇÃO");
            mapaDiario.put("'TRR'",	"TRANSFERENCIA BANCÁRIA - RECURSO");
            mapaDiario.put("'RPE'",	"RESTITUIÇÕES - EDUCAÇÃO");
            mapaDiario.put("'RET'",	"RETENÇÃO EM PAGAMENTO");
            mapaDiario.put("'RSP'",	"TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'DSP'",	"TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
            mapaDiario.put("'M14'",	"ENCERRAMENTO DO EXERCÍCIO MÊS 14");
            mapaDiario.put("'PTC'",	"PREVISÃO DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PCA'",	"PREVISÃO ADICIONAL DE TRANSFERÊNCIA A TRANSFERIR");
            mapaDiario.put("'PTR'",	"PREVISÃO DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PTA'",	"PREVISÃO ADICIONAL DE TRANSFERÊNCIA A RECEBER");
            mapaDiario.put("'PIR'",	"PREVISÃO DE INICIAL DA RECEITA");
            mapaDiario.put("'PAR'",	"PREVISÃO DE ADICIONAL DE RECEITA");
            // 'FOD' is put twice, so this later text replaces the earlier one for that key.
            mapaDiario.put("'FOD'",	"PREVISÃO DE INICIAL DA DESPESA");
            mapaDiario.put("'PAD'",	"PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put("'LRA'",	"LIQUIDAÇÃO ANUALADA NESTA DATA");
            mapaDiario.put("'MBA'",	"MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
            mapaDiario.put("'IDS'",	"INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
            mapaDiario.put("'ADU'",	"ADIANTAMENTO - VALOR UTILIZADO");
            mapaDiario.put("'ADD'",	"ADIANTAMENTO - VALOR DEVOLVIDO");
            mapaDiario.put("'QCO'",	"QUITAÇÃO DE CONVÊNIOS");
            mapaDiario.put("'M13'",	"ENCERRAMENTO MES 13");
            mapaDiario.put("'E14'",	"ENCERRAMENTO CONTAS DE AJUSTE");
            mapaDiario.put("'COT'",	"CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
            mapaDiario.put("'DRC'",	"DEVOLUÇÃO DE DUODÉCIMO");
            mapaDiario.put("'DRP'",	"DEVOLUÇÃO DE DUODÉCIMO");
            mapaDiario.put("'FRP'",	"FECHAMENTO DE RESTOS INSCRITOS");
            mapaDiario.put("'ABE'",	"ABERTURA DE EXERCÍCIO");
        }
    }
    /**
     * Inserts one journal row inside the given transaction; it neither commits nor closes the
     * connection. A credor or devedor of -1 is written as NULL, and a mes of -1 takes the month
     * from data.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto,
            String tipo, int credor, int devedor, double valor, String data, 
            LanctoEscriturar corrente, int mes)
    {
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        int mes_ = mes == -1 ? Util.getMes(data) : mes;
        String id_conta; 
        String id_regempenho;
        String id_ficha; 
        String id_fornecedor;
        String id_recurso;
        String id_aplicacao;
        String id_receita;
        String id_despesa;
        String id_exercicio_ficha;
        String previsao_especie;
        String id_orgao_conta; 
        String id_orgao_conta_dest;
        String id_conta_dest;
        String id_convenio;
        String id_credito;
        String dt_previsao;
        String id_contrato;
        if(corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // With no resource but an application code, the resource is the first two characters
            // of the application padded with six zeros, e.g. "01110000" gives "01000000"; an
            // application shorter than two characters throws here.
            if(id_recurso == null && id_aplicacao != null){
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // The destination account is written only when a destination organ is set;
            // id_conta_destino must then parse as an integer.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        } else {
            id_conta = null;
            id_regempenho = null;   
            id_ficha = null;   
            id_fornecedor = null;
            id_recurso = null;
            id_aplicacao = null;
            id_receita = null;
            id_despesa = null;
            id_exercicio_ficha = null;
            previsao_especie = null;
            id_orgao_conta = null;   
            id_conta_dest = null;
            id_orgao_conta_dest = null;
            id_convenio = null;
            id_credito = null;
            dt_previsao = null;
            id_contrato = null;
        }
        double val = valor;
        // Only codes whose fourth character is 'A' get a negative value flipped to positive; tipo
        // is already quoted here, so charAt(3) is the last letter of the code, e.g. 'ROA' -> 'A',
        // and -150.0 is stored as 150.0.
        if(tipo.charAt(3) == 'A') val = (val < 0)? (val * -1): val;
        // The journal key comes from the GEN_DIARIO generator through the same transaction.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        String historico;
        iniciarMapaDiario();
        // For 'ABE' and 'QCO' corrente is dereferenced without a null check, so callers must
        // always pass it for those types.
        if(tipo.equals("'ABE'")) {
            // An opening entry with a plan account is described by that account's name; otherwise
            // the fixed text for 'ABE' is used.
            if(corrente.id_regplano > 0)
            historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            else historico = mapaDiario.get(tipo);
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        } else if (corrente != null && corrente.historico != null &&
                                      !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            // Types not in the map fall back to corrente's history, or to "ENCERRAMENTO" when
            // there is no corrente.
            if(historico == null || historico.length() == 0) {
                if(corrente != null)
                    historico = corrente.historico;
                else historico = "ENCERRAMENTO";
            }
        }
        historico = Util.quotarStr(historico);
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, "
                + "VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, "
                + "ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, "
                + "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, "
                + "ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO) VALUES ("
                + id_orgao +  ", "
                + id_exercicio +  ", "
                + credor_str +  ", "
                + devedor_str +  ", "
                + val +  ", "
                + data_ +  ", "
                + tipo +  ", "
                + lancto +  ", "
                + chave +  ", "
                + historico +  ", "
                + id_conta +  ", "
                + id_regempenho +  ", "
                + id_ficha +  ", "
                + id_fornecedor +  ", "
                + Util.parseSqlStr(id_recurso) +  ", "
                + Util.parseSqlStr(id_aplicacao) +  ", "
                + Util.parseSqlStr(id_receita) +  ", "
                + Util.parseSqlStr(id_despesa) +  ", "
                + id_exercicio_ficha +  ", "
                + mes_ + ","
                + Util.parseSqlStr(previsao_especie) + ","
                + id_orgao_conta + ", "
                + id_conta_dest + ", "
                + id_orgao_conta_dest + ", "
                + id_convenio + ", "
                + id_credito + ", "
                + dt_previsao + ", "
                + id_contrato + ")";
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Own-transaction wrapper; commits even when the posting throws.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        Connection trans = acesso.novaTransacao();
        try {
            processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        // An account id of -1 means no account, so nothing is posted to the ledger.
        if(id_regplano == -1) return;
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        if(credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        // Adding 0.005 before truncating to two places rounds half up, e.g. 12.345 becomes 12.35
        // and 12.344 becomes 12.34.
        double val = Util.truncarValor(valor + 0.005, 2);
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = "
                + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + ""
                + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();
            // Upsert: the UPDATE adds the value onto the existing month row; when no row matched,
            // a new row is inserted with this side set to the value and the other side to zero.
            if(stmt.executeUpdate(sql) == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 +
                        ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " +
                            val + ", " + 0 + ")";
                stmt.executeUpdate(sql);
            }
            stmt.close();
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Own-transaction wrapper; commits even when the posting throws.
     */
    @Deprecated
    public static void processarPrevisaoReceita(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarPrevisaoReceita(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
        } finally {
            try{
                trans.commit();
            }catch(SQLException ex){ ex.printStackTrace(); }
            try{
                trans.close();
            }catch(SQLException ex){ ex.printStackTrace(); }
        }
    }
    /**
     * Posts the disponibilidade pair: each index pairs a debit account code with the credit
     * account code at the same position, both resolved in the plan for id_exercicio.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v = {"293200000"};
        String[] credito_v  = {"193290100"};
        int debito = 0, credito = 0;
        for(int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(transacao, debito_v [i], id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_v [i], id_exercicio);
            // -1 from getIdPlanoConta means the code is not in that year's plan; the posting stops
            // before anything is written for this pair.
            if(debito == -1){
                throw new RuntimeException("Plano de contas do crédito não encontrado."+debito_v [i]);
            } else if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado."+ credito_v [i]);
            }
            // Both ledger sides get the same value before the journal row, so debits and credits
            // stay balanced for the month.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
}
