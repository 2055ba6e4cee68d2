package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2015 {

    /**
     * This wraps a checked failure from the accounting routines as unchecked.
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

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    /**
     * These are the plain data fields of an opening-balance entry.
     */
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
     * This opens its own transaction and commits it in finally, even when the inner insert threw.
     * Commit and close errors are only printed.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data);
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
     * This is the same as the variant above but also passes the entry's extra fields. The commit
     * runs even after a failure.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        Connection trans = acesso.novaTransacao();
        try {
            processarDiario(trans, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente);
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
     * This writes a diary row without an entry context, so every optional column is stored as
     * NULL.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    /**
     * The month is derived from the date, signalled by -1.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }
    /**
     * The map is lazily built on first use and then shared by all callers. Its keys include the
     * single quotes that quotarStr adds around the code.
     */
    private static Map<String, String> mapaDiario = null;

    /**
     * The map is filled only once, while it is still null. The check is not synchronized.
     */
    private static void iniciarMapaDiario() {
        if (mapaDiario == null) {
            mapaDiario = new HashMap<>();
            //MAPA DO DIARIO    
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
        }
    }

    /**
     * This inserts one CONTABIL_DIARIO row for a credit/debit pair. The tipo is a three-letter
     * code, and its last letter 'A' marks an annulment.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes) {
        String tipoLancto = tipo;
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // The value -1 means no account and is written as SQL NULL. The extra leading space on the
        // creditor side is harmless inside the VALUES list.
        String credor_str = credor == -1 ? " NULL" : ("" + credor), devedor_str = devedor == -1 ? "NULL" : ("" + devedor);
        ResultSet qry = null;
        // Passing -1 for mes means the month is taken from the entry date. Any other value is used
        // as given.
        int mes_ = mes == -1 ? Util.getMes(data) : mes;
        String id_conta=null, id_regempenho=null, id_ficha=null, id_fornecedor=null, id_recurso=null, id_aplicacao=null, id_receita=null, id_despesa=null, id_exercicio_ficha=null, previsao_especie=null, id_conta_dest, id_credito, dt_previsao, dt_previsao2;
        Object id_orgao_conta, id_orgao_conta_dest, id_convenio, id_contrato;
        Integer id_fornecedor2 = null;
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // With no recurso given, it is built from the first two characters of the aplicacao
            // plus "000000", so "01100000" gives "01000000". The aplicacao must therefore have at
            // least two characters.
            if (id_recurso == null && id_aplicacao != null) {
                // sem recurso informado, deriva-o dos dois primeiros digitos da aplicacao
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = (corrente.previsao_especie);

            if (corrente.id_orgao_conta != null) {
                id_orgao_conta = corrente.id_orgao_conta;
            } else {
                id_orgao_conta = corrente.id_destino;
            }
            id_orgao_conta_dest = corrente.id_destino;
            // The destination account is only converted when id_destino is present. If id_destino
            // is set, id_conta_destino must parse as an integer, or valueOf throws.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio;
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = corrente.id_contrato;
        } else {
            id_conta = null;
            id_regempenho = null;
            id_ficha = null;
            id_fornecedor = null;
             id_fornecedor2 = null;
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
            dt_previsao2 = null;
            id_contrato = null;
        }
        double val;

        if (valor < 0) {
            val = valor;
        } else {
            // Non-negative amounts are rounded half up to two decimals by adding 0.005 before
            // truncating: 10.125 becomes 10.13 and 10.124 becomes 10.12. Negative amounts pass
            // through unrounded.
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The fourth character of the quoted code is its third letter: for "'LOA'" it is 'A',
        // which marks an annulment, and any negative value is turned positive so annulments are
        // always stored as a positive amount.
        if (tipo.charAt(3) == 'A') { //codigo de anulação
            val = val < 0 ? val * -1 : val;
        }
        // Each diary row takes a new key from the GEN_DIARIO generator inside the caller's
        // transaction.
        int chave = Acesso.generator(transacao,"GEN_DIARIO");
        iniciarMapaDiario();
        // The map keys carry the surrounding quotes, so stripping them here makes this lookup miss
        // for every code. Only the later lookups that use the quoted code can find an entry.
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // For 'ABE' the field corrente is read without a null check, so an opening entry needs a
        // non-null corrente. This also holds for 'QCO' below and for "ABERTURA DE CRÉDITO".
        if (tipo.equals("'ABE'")) {
            // A positive id_regplano replaces the history with "TRANSF. " followed by the account
            // name. Otherwise the fixed map text is used.
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            }else{
                historico = mapaDiario.get(tipo);
            }
        } else if(tipo.equals("'QCO'")) {
            historico = corrente.historico;       
        } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            // An unknown code falls back to the caller's history, which may itself be null. With
            // no corrente at all the text "ENCERRAMENTO" is used.
            if(historico == null ||historico.length() == 0){
                if(corrente != null){
                    historico = corrente.historico;
                }else{
                    historico = "ENCERRAMENTO";
                }
            }
        }
        
        // historico de abertura de credito detalhado pela ocorrencia e pelo tipo de credito
        if(historico != null && historico.equals("ABERTURA DE CRÉDITO")){
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "ABERTURA DE CRÉDITO ADICIONAL FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "REMANEJAMENTO FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "REMANEJAMENTO REDUÇÃO FICHA "+corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "ABERTURA DE CRÉDITO REDUÇÃO FICHA "+corrente.id_ficha;
            }
        }
        
        // Numeric and date fields are concatenated as already-formatted SQL literals, and a null
        // Java value becomes the text "null". Text and object fields go through the twelve
        // placeholders, whose order must match the setString and setObject calls below.
        String sql = "INSERT INTO CONTABIL_DIARIO "
                + "(ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, "
                + "ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, "
                + "ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) VALUES "
                + "(?, " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " + val + ", "
                + data_ + ", ?, " + lancto + ", " + chave + ", ?, " + id_conta + ", "
                + id_regempenho + ", " + id_ficha + ", " + id_fornecedor + ", ?, ?, "
                + "?, ?, " + id_exercicio_ficha + ", " + mes_ + ",?,?, "+id_conta_dest+", ?, ?, " + id_credito 
                + ", " + dt_previsao + ", ?, " + id_fornecedor2 + ", " + dt_previsao2 + ")";
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            stmt.setString(2, tipoLancto);
            stmt.setString(3, historico);
            stmt.setString(4, id_recurso);
            stmt.setString(5, id_aplicacao);
            stmt.setString(6, id_receita);
            stmt.setString(7, id_despesa);
            stmt.setString(8, previsao_especie);
            stmt.setObject(9, id_orgao_conta);
            stmt.setObject(10, id_orgao_conta_dest);
            stmt.setObject(11, id_convenio);
            stmt.setObject(12, id_contrato);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception e) {
            // Any SQL failure is rethrown unchecked. The transaction is left for the caller to
            // commit or roll back.
            throw new RuntimeException(e);
        }
    }

    /**
     * This runs in its own transaction and commits in finally even after a failure.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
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
     * This adds an amount to the monthly ledger total of one account on the credit or debit side,
     * creating the row when the account has no row for that month yet.
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
        // The value -1 means no account, and nothing is recorded.
        if (id_regplano == -1) {
            return;
        }
        String col = null, col2 = null;
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            // Same rounding as the diary: non-negative values get 0.005 added and are truncated to
            // two decimals, so 3.335 becomes 3.34. Negative values are kept exactly as given.
            val = Util.truncarValor(valor + 0.005, 2);
        }
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = "
                + "? AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            // With zero rows updated, the row is inserted with the opposite column set to 0. Two
            // concurrent callers could both reach the insert.
            if (stmt.executeUpdate() == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") "
                        + "VALUES (?, " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                PreparedStatement ins = transacao.prepareStatement(sql);
                ins.setString(1, id_orgao);
                ins.executeUpdate();
                ins.close();
            }
            stmt.close();
        } catch (Exception ex) {
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }



    /**
     * This posts a revenue forecast entry. For each item of the event, it posts both ledger sides
     * and then writes one diary row.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior,
            char state, int id_exercicio,String id_orgao) throws Exception {
        int mes = Util.getMes (Util.parseBrStrToDate(lancto.data));
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = ?";
        PreparedStatement stmt = transacao.prepareStatement(sql);
        stmt.setString(1, lancto.evento);
        ResultSet qry = stmt.executeQuery();
        int i = 0;
        double valor = 0;
        while (qry.next()) {
            i++;
            int debito, credito;
            // For any type other than "E", items touching plan 621110000 as debit or 521110000 as
            // credit are posted reversed and keep the signed value. All other items post the
            // absolute value.
            if (!tipo.trim().equals("E")) {
                if ((qry.getString("PLANO_DEBITO").equals("621110000")) || (qry.getString("PLANO_CREDITO").equals("521110000"))) {
                    debito = qry.getInt(2);
                    credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                    if (lancto.valor < 0) {
                        valor = lancto.valor * -1;
                    } else {
                        valor = lancto.valor;
                    }
                }
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }

            // A zero plan id, as getInt returns for SQL NULL, aborts the whole posting. Rows
            // already written in this loop stay in the transaction.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
        // An event with no items is an error, not a silent no-op.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }
}
