/*
 * Posts double-entry bookings for an órgão and exercise into the ledger totals (CONTABIL_RAZAO)
 * and the journal (CONTABIL_DIARIO), and keeps bank movements and daily cash totals
 * (CONTABIL_MOVIMENTO_BANCO, CONTABIL_CAIXA) in step. Most posting methods read debit/credit pairs
 * configured in CONTABIL_EVENTO_ITEM for an event code, or use fixed plan codes, and pick the
 * sides from the value's sign and the type code. For each pair they call processarRazao for both
 * sides and processarDiario once, all on the caller's Connection. concomitante adds linked side
 * postings, and the Acesso overloads wrap a Connection version in a transaction of their own.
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

/**
 * Apart from the private getContaResto, every member here is static, so callers never create an
 * instance. The only mutable static state is mapaDiario, built on first use. The nested
 * LanctoEscriturar is the working record handed from method to method, and many methods change its
 * fields while they post.
 */
public class Contabilizacao2021 {

    /**
     * Wraps any exception as an unchecked one. The receita, pagamento and variação methods rethrow
     * it unchanged from their catch blocks, while other exceptions there are wrapped in a plain
     * RuntimeException. A caller can therefore tell this type apart from a generic wrapped
     * failure.
     */
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    /**
     * Unchecked exception that carries only a message; it has no cause parameter, unlike
     * ContabilizacaoException.
     */
    public static class RegistroNaoEncontradoException extends RuntimeException {

        public RegistroNaoEncontradoException(String msg) {
            super(msg);
        }
    }

    /**
     * Thrown by the bank-movement remove and alter methods when a DELETE or lookup finds no
     * matching CONTABIL_MOVIMENTO_BANCO or CONTABIL_LANCTO_RECEITA row. It has no message, so the
     * type alone tells the caller what went wrong, and the catch blocks rethrow it unchanged
     * instead of wrapping it.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
        public MovimentoBancarioNaoEncontradoException(){
            super();
        }
    }


    /**
     * Plain data holder for the opening-balance and transfer-forecast postings.
     * processarSaldoAnterior reads conta, valor and id_lancto, and processarPrevisaoTransferencia
     * also reads data and tipo. Both may overwrite valor in place according to their state
     * argument, so the caller's object ends up holding the value that was actually posted.
     */
    public static class LanctoAbertura {

        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        public int conta; /*ITCL*/
        public String tipo; /*ITCL*/
        public double valor;  /*ITCL*/
        public int id_ficha; /*ITCL*/
        public String id_aplicacao; /*ITCL*/
        public String previsao_especie; /*PL*/
        public String id_receita; /*ITCL*/
    }


    /**
     * Opens a transaction with acesso.novaTransacao() and runs the Connection overload in it. The
     * finally block commits and closes without a rollback, so whatever the posting wrote before an
     * exception is committed. SQLExceptions from commit or close are printed and not rethrown, and
     * the posting's own exception still reaches the caller.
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
     * Same transaction wrapper as the overload above, but it forwards corrente, so the journal row
     * gets the entry's detail columns (recurso, aplicação, fornecedor and the rest) and its
     * historico rules.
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
     * Overload with no entry: processarDiario then writes every detail column as null and takes
     * the historico from mapaDiario, or 'ENCERRAMENTO' when the code is not mapped. The
     * Acesso-based helpers used by processarSaldoAnterior and processarPrevisaoTransferencia end
     * up here.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    // Histórico padrão de cada tipo de lançamento (chave com aspas)
    private static Map<String, String> mapaDiario = null;

    /**
     * Fills mapaDiario on the first call only; the null check makes later calls return at once.
     * processarDiario calls this before every lookup, so no caller has to set the map up first.
     * Keys are three-letter type codes wrapped in single quotes, the same form Util.quotarStr
     * gives tipo inside processarDiario.
     */
    private static void iniciarMapaDiario() {
        if(mapaDiario != null) return;
        mapaDiario = new HashMap<String, String>();

        // DIARIO DE REENCAMINHAMENTO PARA A ARRECADACAO
        mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
        // Several texts end with a space. processarDiario stores mapped texts unchanged, except
        // for 'EDB', which gets bank, recurso and aplicação appended, and 'CRE', whose text may be
        // replaced by the ocorrência/crédito rules.
        mapaDiario.put("'ROA'", "RECEITA ANULADA ");
        mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA ");
        mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA ");
        mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
        // DIARIO DE REENCAMINHAMENTO PARA A TESOURARIA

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
        // processarDiario compares the chosen historico with this exact string to apply its
        // ocorrência/crédito rewrite. Changing the text here would silently switch that rewrite
        // off.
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
        // 'LRA' shares its text with 'LOA', so journal rows of the two types can only be told
        // apart by their TIPO column.
        mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANULADA ");
        mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO ");
        mapaDiario.put("'IDS'", "INCORPORAÇÃO/DESINCORPORAÇÃO DE SALDOS FINANCEIROS");
        mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO");
        mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO");
        // For 'QCO' processarDiario always takes corrente.historico instead, so this entry never
        // becomes the stored historico.
        mapaDiario.put("'QCO'", "QUITAÇÃO DE CONVÊNIOS");
        mapaDiario.put("'M13'", "ENCERRAMENTO MES 13");
        mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE");
        mapaDiario.put("'COT'", "CONTRATOS INSCRIÇÃO POR VARIAÇÃO");
        mapaDiario.put("'DRC'", "DEVOLUÇÃO DE DUODÉCIMO - CÂMARA");
        mapaDiario.put("'DRP'", "DEVOLUÇÃO DE DUODÉCIMO - PREFEITURA");
        mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS");
        // For 'ABE', processarDiario uses this text only when corrente.id_regplano is not
        // positive. Otherwise it writes 'TRANSF. ' followed by the account name that
        // Funcao.getNomeConta returns.
        mapaDiario.put("'ABE'", "ABERTURA DE EXERCÍCIO");
        mapaDiario.put("'CRT'", "RETENÇÃO");
        mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE");
        mapaDiario.put("'ATR'", "ABERTURA E TRANSFÊNCIA DE RESTOS A PAGAR");
        mapaDiario.put("'RDO'", "RESERVA DE DOTAÇÃO ORÇAMENTARIA");
        mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTAÇÃO");
        mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
        //CONVENIOS
        mapaDiario.put("'ACC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO CONCESSÃO");
        mapaDiario.put("'ASC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO RECEBIDO");
        mapaDiario.put("'OCC'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS CONCEDIDOS");
        mapaDiario.put("'OCR'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS RECEBIDO");

        mapaDiario.put("'PRS'", "PREVISÃO RESTITUIÇÃO DE RECEITA");
        // Base text for the 'EDB' rows written by concomitanteDomicilio and
        // concomitanteDomicilioTransferencia; processarDiario appends ' BANCO:', ' REC:' and '
        // APLIC:' with the entry's values.
        mapaDiario.put("'EDB'", "DOMIC. BANCÁRIO");
        mapaDiario.put("'REL'", "RETENÇÃO ORÇAMENTÁRIA");
    }

    /**
     * Passes mes -1, so the journal month is taken from the date. In this class only
     * processarFechamentoPagtoResto and the VAR/ABE case of escrituracaoABE call the 11-argument
     * form with an explicit month.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    /**
     * Insere o lançamento na tabela CONTABIL_DIARIO. Credor ou devedor igual
     * a -1 é gravado como NULL; mes igual a -1 usa o mês da data.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes) {
        // sigla keeps the raw code for the TIPO bind parameter, while tipo is reassigned to its
        // quoted form. The quoted form is used for the map lookups and the 'ABE', 'EDB' and 'QCO'
        // comparisons, and in it charAt(3) is the code's third letter, because index 0 holds the
        // quote.
        String sigla = tipo;
        tipo = Util.quotarStr(tipo);

        // The date is turned into an SQL literal and spliced into the statement text; only the
        // String columns further down use bind parameters.
        String data_ = Util.parseSqlDate(data);
        // -1 means there is no account on that side, and the column is written as SQL NULL.
        // Callers pass the credited plan id as credor and the debited one as devedor. For example
        // processarSaldoAnterior passes credor -1 and devedor 57, which writes ID_CREDORA NULL and
        // ID_DEVEDORA 57.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        String id_conta = null;
        String id_regempenho = null;
        String id_ficha = null;
        String id_fornecedor = null;
        Integer id_fornecedor2 = null;
        String id_recurso = null;
        String id_aplicacao = null;
        String id_receita = null;
        String id_despesa = null;
        String id_exercicio_ficha = null;
        String previsao_especie = null;
        String id_orgao_conta = null;
        String id_conta_dest = null;
        String id_orgao_conta_dest = null;
        String id_convenio = null;
        String id_credito = null;
        String dt_previsao;
        String dt_previsao2;
        String id_contrato;
        String id_ato;
        // The explicit month wins over the date. With data '15/03/2021' and mes -1, MES gets the
        // month Util.getMes gives for that date; with mes 0 (an opening posting) MES is written as
        // 0.
        int mes_ = (mes == -1) ? Util.getMes(data) : mes;

        // Integer fields of the entry go through Util.parseSqlInt and are later spliced into the
        // SQL text, while String fields are bound as parameters through setStr.
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // Without an explicit recurso, one is derived from the aplicação's first two
            // characters followed by six zeros. An aplicação starting with '05' gives recurso
            // '05000000'.
            if(id_recurso == null && id_aplicacao != null)
                id_recurso = id_aplicacao.substring(0, 2) + "000000";

            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            // ID_ORGAO_CONTA falls back to id_destino when the entry has no id_orgao_conta.
            // id_destino is also written as ID_ORGAO_CONTA_DEST.
            if(corrente.id_orgao_conta != null)
                id_orgao_conta = corrente.id_orgao_conta;
            else
                id_orgao_conta = corrente.id_destino;
            id_orgao_conta_dest = corrente.id_destino;
            // With no destination órgão, ID_CONTA_DEST is the literal NULL even when
            // id_conta_destino is set.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(corrente.id_conta_destino);
            id_convenio = corrente.id_convenio;
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = corrente.id_contrato;
            id_ato = corrente.id_ato;
        } else {
            // Without an entry every detail column stays null. The null Strings that are
            // concatenated below become the SQL literal null, and the bound ones go through setStr
            // as NULL.
            previsao_especie = id_conta_dest = id_orgao_conta = id_fornecedor = null;
            id_convenio = id_credito = dt_previsao = dt_previsao2 = id_contrato = id_ato = null;
        }

        // Non-negative amounts get 0.005 added before Util.truncarValor(…, 2). Negative amounts
        // are stored exactly as given, with no offset and no truncation.
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Codes whose third letter is 'A' (for example 'ROA' or 'PEA') always store a non-negative
        // value, so an annulment passed as -50.00 is written as 50.00.
        if (tipo.charAt(3) == 'A') {
            val = (val < 0) ? val * -1.0 : val;
        }

        // Each call draws a fresh ID_DIARIO from generator GEN_DIARIO on the same transaction, so
        // one call to this method writes exactly one journal row with its own key.
        int chave = Acesso.generator(transacao,"GEN_DIARIO");
        iniciarMapaDiario();
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // Picks the historico in priority order. 'ABE' and 'EDB' build their own text, and 'QCO'
        // always uses the entry's text. Otherwise a non-blank entry historico wins over the map.
        // With neither, the text falls back to corrente.historico, or to 'ENCERRAMENTO' when there
        // is no entry. The 'ABE', 'EDB' and 'QCO' branches read corrente, so those codes need a
        // non-null entry.
        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        }else if (tipo.equals("'EDB'")) {
            // For example, bank account 12 with recurso '01000000' and aplicação '0110000' gives
            // 'DOMIC. BANCÁRIO BANCO: 12 REC: 01000000 APLIC: 0110000'.
            historico = mapaDiario.get(tipo)+" BANCO: "+corrente.id_conta+" REC: "+ corrente.id_recurso+" APLIC: "+ corrente.id_aplicacao;
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        }else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            // A map miss or an empty map text falls back to the entry's historico, which may
            // itself be null; setStr then binds NULL for HISTORICO.
            if (historico == null || historico.length() == 0) {
                if (corrente != null) {
                    historico = corrente.historico;
                } else {
                    historico = "ENCERRAMENTO";
                }
            }
        }
        // Rewrites the plain crédito text from the entry's ocorrência and crédito kind. Ocorrência
        // 1 gives 'ABERTURA DE CRÉDITO', ocorrência 7 gives 'REMANEJAMENTO', and kinds 4 or 5 add
        // 'REDUÇÃO', all followed by 'FICHA n'. Other combinations keep the plain text.
        // escriturarCredito turns kind 1 into 4 and kind 2 into 5 for negative values, which is
        // how reductions reach this branch.
        if (historico != null && historico.equals("ABERTURA DE CRÉDITO")) {
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "ABERTURA DE CRÉDITO ADICIONAL FICHA "+ corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 1 || corrente.id_credito == 2)){
                historico = "REMANEJAMENTO FICHA "+ corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 7 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "REMANEJAMENTO REDUÇÃO FICHA "+ corrente.id_ficha;
            }
            if(corrente.id_ocorrencia == 1 && (corrente.id_credito == 4 || corrente.id_credito == 5)){
                historico = "ABERTURA DE CRÉDITO REDUÇÃO FICHA "+ corrente.id_ficha;
            }
        }
        // Builds the INSERT in two styles. Numbers and the parseSqlInt/parseSqlDate results are
        // spliced into the text, and the 13 String columns use ? placeholders, bound in the same
        // order by setStr below. The placeholders must stay in step with indices 1 to 13.
        // ID_DECRETO receives id_ato.
        String sql
                = "INSERT INTO CONTABIL_DIARIO ("
                + "ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, "
                + "ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, "
                + "ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, "
                + "ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2, ID_DECRETO) VALUES ("
                + "?, " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " + val + ", " + data_ + ", " 
                + "?, " + lancto + ", " + chave + ", ?, " 
                + id_conta + ", " + id_regempenho + ", " + id_ficha + ", " + id_fornecedor + ", " 
                + "?, ?, ?, " 
                + "?, " + id_exercicio_ficha + ", " + mes_ + ", ?, "
                + "?, " + id_conta_dest + ", ?, ?, "
                + id_credito + ", " + dt_previsao + ", ?, " + id_fornecedor2 + ", " + dt_previsao2 + ", ?)";

        try {
            // Any failure, including an SQLException from the insert, is rethrown wrapped in a
            // RuntimeException, so callers only ever see an unchecked exception from here.
            PreparedStatement stmt = transacao.prepareStatement(sql);
            setStr(stmt, 1, id_orgao);
            setStr(stmt, 2, sigla);
            setStr(stmt, 3, historico);
            setStr(stmt, 4, id_recurso);
            setStr(stmt, 5, id_aplicacao);
            setStr(stmt, 6, id_receita);
            setStr(stmt, 7, id_despesa);
            setStr(stmt, 8, previsao_especie);
            setStr(stmt, 9, id_orgao_conta);
            setStr(stmt, 10, id_orgao_conta_dest);
            setStr(stmt, 11, id_convenio);
            setStr(stmt, 12, id_contrato);
            setStr(stmt, 13, id_ato);
            stmt.executeUpdate();
            stmt.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Binds a typed VARCHAR NULL when the value is null, so optional text columns get SQL NULL
     * rather than the four-letter text 'null'.
     */
    private static void setStr(PreparedStatement stmt, int indice, String valor) throws SQLException {
        if (valor == null) {
            stmt.setNull(indice, Types.VARCHAR);
        } else {
            stmt.setString(indice, valor);
        }
    }

    /**
     * Transaction wrapper for processarRazao: commits and closes in finally without a rollback,
     * and prints SQLExceptions from commit or close. processarSaldoAnterior and
     * processarPrevisaoTransferencia call it, so each razão update there is committed on its own.
     */
    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes, int id_exercicio,
            int id_regplano, boolean credito, double valor) {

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
     * Encaminha os lançamento para as contas de livro razão, somando-o
     * acumulando-o ao crédito ou débito
     *
     * @param transacao (Connection não nulo) transação de conexão com o sql
     * @param id_orgao (String não vazio)
     * @param mes mês ao qual o registro deverá ser adicionado
     * @param id_exercicio (int > 0) ano do exercício desse lançamento
     * @param id_regplano (int) id do registro de plano; -1 não lança nada
     * @param credito (boolean) se true, o lançamento é adicionado à coluna de
     * crédito; se false, o lançamento é adicionado à coluna de débito
     * @param valor (double) valor do lançamento
     */
    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio,
            int id_regplano, boolean credito, double valor) {
        // This guard comes before any SQL is built, so a -1 account costs no database round trip.
        if (id_regplano == -1) {
            return;
        }
        // col receives the amount and col2 is the opposite column. col2 only matters when a new
        // row is inserted, where it starts at 0.
        String col = null;
        String col2 = null;
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }

        // Positive amounts get the same 0.005 offset as in processarDiario before truncarValor.
        // Negative amounts also pass through truncarValor, but without the offset.
        double val;
        if (valor < 0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Upserts in two steps. The UPDATE first adds val to the running column of the (órgão,
        // exercício, mês, regplano) row, so VL_DEBITO 100.00 plus 25.50 becomes 125.50. A negative
        // val lowers the total, which is how reversals take effect.
        String sql
                = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col
                + " WHERE ID_ORGAO = ? AND ID_EXERCICIO = " + id_exercicio
                + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);

            // Zero updated rows means the key has no row yet. One is inserted with the amount in
            // col and 0 in the opposite column.
            if (stmt.executeUpdate() == 0) {
                stmt.close();
                sql
                        = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col
                        + ", " + col2 + ") VALUES (?, " + id_exercicio + ", " + mes
                        + ", " + id_regplano + ", " + val + ", 0)";
                stmt = transacao.prepareStatement(sql);
                stmt.setString(1, id_orgao);
                stmt.executeUpdate();
            }
            stmt.close();

        } catch (Exception ex) {
            // Prints the plan id before rethrowing so the failing account shows up in the console
            // next to the stack trace.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }

    }



    /**
     * Posts a revenue forecast from every pair of lancto.evento for the exercise, using the month
     * of lancto.data. For tipo 'E' the event's debit and credit are swapped and the value is made
     * positive. For other tipos, a debit plan 621110000 or credit plan 521110000 swaps the pair
     * and keeps the signed value, while any other pair posts as configured with the positive
     * value. It throws when the event has no pairs.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0.0;
        int i = 0;
        while (qry.next()) {
            i++;

            // tipo is trimmed first, so 'E ' with trailing spaces also takes this branch.
            if (tipo.trim().equals("E")) {


                credito = qry.getInt(1);
                debito = qry.getInt(2);

                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

            } else {
                // PLANO_DEBITO and PLANO_CREDITO are read by alias. These codes select the swapped
                // orientation with the signed lancto.valor, unlike the absolute value used in the
                // other branches.
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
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
            }
            // Checked after the sides are chosen. A failing pair throws before it posts, but pairs
            // posted in earlier rounds of the loop stay in the caller's transaction.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // Per pair the order is credit razão, debit razão, then one journal row. The journal
            // row gets the entry's detail columns and its tipo_evento as TIPO.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // i counts every pair read, so this only fires when CONTABIL_EVENTO has no items for the
        // exercise and event code.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }

    /**
     * Posts an expense forecast. Each pair posts as configured for non-negative values and
     * swapped, with the positive amount, for negative ones. The caller's aplicação is saved before
     * the loop and written back after it.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;
        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        double valor = 0.0;
        String id_aplicacao = lancto.id_aplicacao;
        while (qry.next()) {

            // When either plan code starts with 62211, 52212, 52211 or 82211, the aplicação is cut
            // to its first five characters plus four zeros, so '123456789' becomes '123450000'.
            // The cut stays for the remaining pairs of the loop and is undone only after the loop.
            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212")
                    || qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")) {
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            // Zero counts as positive here, so a 0.00 entry posts the configured orientation with
            // value 0.
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            // A zero id means the event item has no account on that side. It throws before this
            // pair posts.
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

        // Restores the aplicação saved before the loop. If a posting threw, this line is skipped
        // and the caller keeps the cut aplicação.
        lancto.id_aplicacao = id_aplicacao;

    }

    /**
     * Contabiliza as transferências
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        // Posts a transfer from the pairs of lancto.evento with only the sign rule: non-negative
        // values post as configured, negative ones swap the sides, and the amount is always
        // positive. An event with no pairs posts nothing and raises nothing.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;

        Statement stmt = transacao.createStatement();


        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        // For example, -300.00 swaps each pair and posts 300.00 to both sides.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

        while (qry.next()) {

            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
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
     * Creditos
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        // Same flow as processarTransferencia2013 over the pairs of lancto.evento. Non-negative
        // values post as configured and negative ones swapped, always with the positive amount,
        // and an event with no pairs posts nothing without raising.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int debito = 0;
        int credito = 0;

        Statement stmt = transacao.createStatement();


        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        while (qry.next()) {

            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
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
     * Posts an expense fixation to fixed plan codes chosen by tipo. Each code is resolved with
     * Funcao.getIdPlanoConta for id_exercicio, and -1 counts as missing. The debito_v and
     * credito_v arrays are walked together by index, so they must have the same length. An unknown
     * tipo throws before any lookup, and an unknown state throws before any posting.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String debito__;
        String credito__;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // 'E', 'A' and 'R' post one pair each and 'I' posts two. 'E' and 'R' use the same codes
        // and differ only in the order they are written, so they post alike.
        switch (tipo) {

            case 'E':
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;

            // 'I' posts two pairs: 193110102 against 293110101, and 192110000 against 292110000,
            // matched by index.
            case 'I':
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;

            case 'A':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            case 'R':
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;

            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        // The posted amount is always positive. The sign of lancto.valor only decides whether each
        // pair is swapped, so -200 posts 200 with the debit and credit codes exchanged.
        double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
        // 'I', 'E' and 'A' post exactly the same way here; state only guards against other values.
        switch (state) {

            case 'I':
            case 'E':
            case 'A':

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

                    // Writes the exercise into the caller's entry so the journal's
                    // ID_EXERCICIO_FICHA matches it. The change stays after the call.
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
     * Posts between a fixed pair chosen from the first five digits of lancto.id_origem: 23711 to
     * 23715 each pair their …0100 code as debit with their …0200 code as credit, so 23711 gives
     * 237110100 and 237110200. tipo 'C' keeps that orientation and any other tipo reverses it. An
     * id_origem with another prefix throws before posting.
     */
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        String debito__;
        String credito__;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // id_origem must be non-null here, since startsWith is called on it directly.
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

        for (int i = 0; i < credito_v.length; i++) {

            // The sign of lancto.valor does not affect the orientation here; only tipo does.
            if (tipo.equals("C")) {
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

            // Posts the signed lancto.valor. A negative value lowers the razão totals, and
            // processarDiario keeps it negative unless the type's third letter is 'A'.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }

    }

    /*
     * LANCAMENTOS DE FECHAMENTO DOS RESTOS, conforme o tipo informado ('N' ou 'P')
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {

        // Closes restos with fixed codes: tipo 'N' uses 531100000 as credit and 531200000 as
        // debit, and 'P' uses 532100000 and 532200000. A negative value swaps the two and is
        // negated in the caller's entry.
        String credito, debito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;


        // Any tipo other than 'N' or 'P' throws before any lookup or posting.
        switch (tipo) {
            case 'N':
                credito_v = new String[]{"531100000"};
                debito_v = new String[]{"531200000"};
                break;
            case 'P':
                credito_v = new String[]{"532100000"};
                debito_v = new String[]{"532200000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }


        for (int i = 0; i < credito_v.length; i++) {

            if (lancto.valor >= 0) {
                debito = debito_v[i];
                credito = credito_v[i];
            } else {
                credito = debito_v[i];
                debito = credito_v[i];
                // The negation writes into the caller's object. Each tipo has a single pair, so it
                // happens once: an entry of -80 posts 80 and is left holding 80.
                lancto.valor = lancto.valor * -1;
            }

            int debito__ = Funcao.getIdPlanoConta(transacao, debito, id_exercicio);
            int credito__ = Funcao.getIdPlanoConta(transacao, credito, id_exercicio);

            if (debito__ == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito);
            }
            if (credito__ == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito);
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito__, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito__, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito__, debito__, lancto.valor, lancto.data, lancto);

        }

    }

    /**
     * Fechamento do resto a pagar
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        // Posts one pair from plan codes supplied by the caller, with the caller's mes used for
        // both razão rows and the journal's MES instead of the month of lancto.data. lancto.valor
        // is posted with its sign.
        int debito = 0;
        int credito = 0;

        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }


        // The journal call passes mes explicitly, so a month the caller chose, such as a closing
        // month, is stored even when lancto.data falls in another month.
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }


    /**
     * Quitacao Convenio
     *
     * @param transacao,    conexão atual
     * @param lancto,       dados para lançamento contábil
     * @param tipo,         tipo de lançamento contábil
     * @param id_exercicio, exercício informado
     * @param id_orgao,     código do orgão informado
     */
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {

        // Posts a convênio settlement from the pairs of lancto.evento. It reads
        // lancto.id_exercicio and lancto.id_orgao for the event query and all postings, not the
        // id_exercicio and id_orgao parameters. The statement is closed in finally even when a
        // posting throws.
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                    "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {

                // vl_lancto is read before the loop, so every pair posts the same positive
                // magnitude. The debit/credit orientation never depends on the sign here.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;


                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);


                // Pairs whose debit plan starts with 3 or whose credit plan starts with 4 are
                // skipped when dt_previsao falls in a year before 2015. i counts only pairs that
                // were posted, so an event whose pairs were all skipped throws below as not found.
                // dt_previsao must be set whenever such a pair is met.
                if ((qry.getString("DEBITO").startsWith("3") && Util.getAno(lancto.dt_previsao) < 2015) ||
                        (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                    continue;

                } else {
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    } else if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    try {

                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                    } catch (RuntimeException ex) {
                        throw ex;
                    }
                    i++;
                }
            }

            // Fires both for an event with no items and for one whose every pair was skipped by
            // the pre-2015 rule above.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

    }

    /**
     * Transferencia de restos
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        // Opening transfer of restos. The entry's date is forced to 31 January of id_exercicio and
        // its tipo_evento and evento to 'ATR', and these values stay on the caller's object. The
        // journal historico is the 'ATR' map text unless lancto.historico is non-blank.
        String credito;
        String debito;

        // Because the date is forced, the razão month is always 1, whatever the entry's original
        // date was.
        lancto.data = "31/01/" + id_exercicio;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // tipo is compared with a plan code: 632100000 selects 532100000 against 532700000, and
        // any other value selects 531100000 against 531700000.
        if (tipo.equals("632100000")) {
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"};
        } else {
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};
        }

        // Setting evento as well keeps later readers of the entry consistent with the 'ATR'
        // journal rows written here.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            if (lancto.valor >= 0) {
                debito = debito_v[i];
                credito = credito_v[i];
            } else {
                credito = debito_v[i];
                debito = credito_v[i];
            }

            int debito__ = Funcao.getIdPlanoConta(transacao, debito, id_exercicio);
            int credito__ = Funcao.getIdPlanoConta(transacao, credito, id_exercicio);

            if (debito__ == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito);
            }
            if (credito__ == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito);
            }


            processarRazao(transacao, id_orgao, mes, id_exercicio, credito__, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito__, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito__, debito__, valor, lancto.data, lancto);

        }

    }

    /**
     * Transaction wrapper that commits and closes in finally without a rollback. Changes the
     * Connection overload makes to lancto.valor, according to state, remain on the caller's entry.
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
     * Posts a transfer forecast to one fixed pair chosen by tipo, with a separate set of codes for
     * 'PTC'/'PCA' events. state then adjusts lancto.valor in place: 'I' keeps it, 'E' negates it
     * and 'A' subtracts val_anterior. The adjusted, signed value is posted and stays on the
     * caller's entry.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito, conta_credito;

        // For 'PTC'/'PCA', every tipo credits 293110310 and only the debit code changes. For other
        // events every tipo debits 193110210 and only the credit code changes.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {

            switch (tipo) {
                case 'E':
                    conta_debito = "193110339"; //Reciprocidade - CII
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                case 'I':
                    conta_debito = "193110331"; //Intra
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                case 'A':
                    conta_debito = "193110332"; //Ajuda
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }

        }else{

            switch (tipo) {
                case 'E':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110219"; //Reciprocidade
                    break;
                case 'I':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110211"; //Intra
                    break;
                case 'A':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110212"; //Ajuda
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String[] debito_v = new String[]{conta_debito};
        String[] credito_v = new String[]{conta_credito};

        // The state adjustment runs after the account choice, so an unknown tipo throws before
        // valor is touched, while an unknown state throws after the account choice but before
        // anything is posted.
        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                lancto.valor *= -1f;
                break;
            case 'A':
                // An edit from 1000.00 to 1200.00 posts 200.00, and one down to 900.00 posts
                // -100.00, which lowers the totals on both sides.
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            // Posts the adjusted value with its sign, so for state 'E' the razão totals fall by
            // the original amount.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts a loose bank movement between 111120100 and 111110000, chosen by the first character
     * of previsao_especie. 'R' debits 111110000 and credits 111120100, 'D' does the reverse, and
     * any other character throws. The value is posted with its sign.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100"; //Movimento Avulso
        String conta_credito = "111110000"; //Unidade orçamentária

        String debito_v[], credito_v[];
        // previsao_especie must be non-null and non-empty, since charAt(0) is read directly.
        switch (lancto.previsao_especie.charAt(0)) {
            case 'R':
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;
            case 'D':
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }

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
     * Posts an opening balance through the Acesso helpers, so each razão and journal call below
     * commits in its own transaction; a failure midway leaves the earlier rows in place. state
     * adjusts lancto.valor as in processarTransferencia. All rows use month 1, type 'TRS' and the
     * date 01/01 of the exercise. The bank account's plan and 193290100 are debited, and 293200000
     * is credited once.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
        int debito = 0, credito = 0;
        int mes = 1;
        String[] debito_v = new String[]{"193290100"};
        String[] credito_v = new String[]{"293200000"};

        // The adjustment changes the caller's LanctoAbertura, so after an 'A' call it holds the
        // difference that was posted, not the new total.
        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                lancto.valor *= -1f;
                break;
            case 'A':
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // The fixed debit and credit accounts are resolved before anything is posted.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        }
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        }

        // Maps the bank account in lancto.conta to its plan account for this órgão and exercise;
        // only the first row returned is used.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The account's own debit is posted first. If no matching row exists, this throws before
        // anything is posted.
        if (qry.next()) {
            int id_regplano_conta = qry.getInt(1);
            processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
        } else {
            throw new RuntimeException("Conta não existe.");
        }

        // The fixed debit uses the same amount and month as the bank account's debit above, each
        // with its own one-sided journal row.
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);

        // Fixed credit 293200000, posted on the credit side only.
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);

    }

    /**
     * Posts a transfer forecast to one fixed pair through the Acesso helpers, so each call commits
     * on its own. receber picks between two pairs by previdencia. Otherwise tipo 'R', 'I' or 'A'
     * combined with previdencia 'N' or any other value selects the pair. state adjusts
     * lancto.valor as in processarTransferencia, and the journal rows carry no detail columns.
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String debito_v[], credito_v[];

        // previdencia must be non-null, since equals is called on it; any value other than 'N'
        // selects the previdência pair.
        if (receber) {
            if (previdencia.equals("N")) {
                debito_v = new String[]{"193110210"}; //EMPRESARIAL 
                credito_v = new String[]{"293110211"}; //Intra 
            } else {
                debito_v = new String[]{"193110410"}; //PREVIDENCIA
                credito_v = new String[]{"293110411"}; //Intra

            }
        } else {

            // tipo matters only when receber is false; an unknown tipo throws before valor is
            // adjusted.
            switch (tipo) {
                case 'R':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110339"}; //Reciprocidade - CII
                        credito_v = new String[]{"293110219"}; //Reciprocidade
                    } else {
                        debito_v = new String[]{"193110539"}; //Reciprocidade - CII Prev
                        credito_v = new String[]{"293110419"}; //RPPS
                    }
                    break;
                case 'I':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110331"}; //Intra
                        credito_v = new String[]{"293110310"}; //Reciprocidade
                    } else {
                        debito_v = new String[]{"193110531"}; //Intra Prev
                        credito_v = new String[]{"293110510"}; //Intra Prev
                    }
                    break;
                case 'A':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110332"}; //Ajuda
                        credito_v = new String[]{"293110212"}; //Ajuda
                    } else {
                        debito_v = new String[]{"193110532"}; //Ajuda Prev
                        credito_v = new String[]{"293110412"}; //Ajuda Prev
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        // Runs after the pair is chosen, so valor is only changed once the accounts are known to
        // be valid choices.
        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                lancto.valor *= -1f;
                break;
            case 'A':
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // Uses the 9-argument journal overload, so the row's historico comes from mapaDiario
            // for lancto.tipo, with 'ENCERRAMENTO' when the code is not mapped.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Counts CONTABIL_CAIXA rows for the órgão, exercise and date. When there is none, it inserts
     * one with ID_CAIXA 0 and FECHADO 'S' and throws if that insert fails. Either way it returns
     * true, so a caller can rely on the row existing afterwards, which atualizarCaixa needs.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            qtde = qry.getInt(1);
        }
        // The insert goes through executarSQLDireto on the Acesso, separately from any Connection
        // transaction a caller may hold.
        if (qtde == 0) {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Transaction wrapper that commits and closes in finally without a rollback. atualizarCaixa
     * issues a single UPDATE at its end, so a failure before that leaves the row as it was.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso,
            String data,
            String tipo, String id_orgao, int id_exercicio)
            throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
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
     * Recalcula os totais do tipo de lançamento informado e os saldos do caixa
     * do dia para o órgão e exercício, gravando o resultado em CONTABIL_CAIXA.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio)
            throws Exception {
        // Recomputes one day's caixa row. Only the total that matches tipo is re-summed from its
        // source table. Deposits or withdrawals are recomputed for certain types, inter-órgão
        // transfers always. The balances are then derived from the latest earlier day, and
        // everything is written back in one UPDATE.
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // From here on id_orgao and tipo hold quoted SQL literals, so every comparison below
            // uses the quoted form, such as "'REO'", and charAt(1) is the code's first letter.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = "
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, "
                    + "\nVL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, "
                    + "\nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;
            // A missing row is an error. escriturarTransferencia_inserir calls isCaixaAberto first
            // to create it, while the other callers expect it to exist.
            if (!qry.next()) {
                throw new Exception("Caixa não encontrado.");
            }
            // The stored totals are the defaults. Only the total tied to this tipo is recomputed,
            // and the others enter the balance formula as stored, so they must already be right
            // from earlier calls.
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
            double vl_pagto_resto = 0d;
            qry.close();
            // Receita types re-sum the day's CONTABIL_LANCTO_RECEITA rows: 'REO' into VL_RECEITA,
            // 'ROA' and 'REA' together into VL_ANULA_RECEITA, and 'REE' into VL_RECEITA_EXTRA.
            if (tipo.charAt(1) == 'R') {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                if (tipo.equals("'REO'")) {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    // SUM over no rows returns one row holding NULL, and JDBC's getDouble reads
                    // NULL as 0, so a day with no receipts yields 0 instead of failing.
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                } else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Annulments are stored negative in the receita table, so the sum is negated;
                    // rows summing to -40.00 store VL_ANULA_RECEITA 40.00.
                    vl_anula_receita = qry.getDouble(1) * -1d;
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
                // Payment types re-sum CONTABIL_PAGAMENTO joined to the empenho's TIPO_DESPESA.
                // 'PGO' takes non-annulled 'EMO'/'SEO' payments, 'PGE'/'PGR' take non-annulled
                // extra and restos payments into VL_PAGTO_EXTRA, and 'POA'/'PEA'/'PRA' take
                // annulled payments of all six kinds into VL_ANULA_PAGTO.
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P"
                        + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                if (tipo.equals("'PGO'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N'"
                            + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N'"
                            + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                } else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S'"
                            + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Negated for the same reason as VL_ANULA_RECEITA: annulled payments are
                    // summed negative and stored positive.
                    vl_anula_pagto = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }
            }
            // A tipo that none of the branches above handles starts from the stored VL_RECEITA.
            if (val_cx == null)
                val_cx = "VL_RECEITA = " + vl_receita;
            // Deposits (espécie 'D') are recomputed for 'REO', 'REE', 'POA' and 'PEA', and
            // withdrawals (espécie 'R') for 'PGO', 'PGE', 'PGR', 'ROA' and 'REA'. Both sums leave
            // out caixa accounts and carried-over movements (TRANSF_ANTERIOR 'S'). Other types
            // keep the stored values.
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND "
                        + "M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_deposito = qry.getDouble(1);
                val_cx += ", VL_DEPOSITO = " + vl_deposito;
                qry.close();
            } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND "
                        + "M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_retirada = qry.getDouble(1);
                val_cx += ", VL_RETIRADA = " + vl_retirada;
                qry.close();
            }
            // Inter-órgão transfers are recomputed for every type: passiva sums transfers leaving
            // this órgão for another, ativa sums those arriving from another. Transfers within the
            // same órgão count in neither.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                    + "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n"
                    + "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_passiva = qry.getDouble(1);
            val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();
            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                    + "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao + " AND M.DATA = " + data_
                    + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_ativa = qry.getDouble(1);
            val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();
            // The opening balances come from SALDO_ATUAL and SALDO_BANCO of the latest earlier
            // caixa day. With no earlier day, the stored SALDO_ANTERIOR and SALDO_BANCO_ANTERIOR
            // read above are kept.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + " AND ID_ORGAO = "
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            qry = stmt.executeQuery(sql);
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }
            // Withdrawals count as inflows to the caixa and deposits as outflows. For example,
            // anterior 1000, receita 300 and retirada 50 against pagto 200 and depósito 100 gives
            // 1000 + 300 + 50 − (200 + 100) = 1050.
            vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            Date d = Util.parseBrStrToDate(data);
            // Finds the exercise's first caixa day; the balances of that day are rebuilt from
            // carried-over movements instead of the previous day.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;
            qry = stmt.executeQuery(sql);
            qry.next();
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            double vl_saldo_banco = 0d;
            // The comparison is on milliseconds, so the parsed date and the stored MIN(DATA) must
            // carry the same time of day for the first-day branch to run.
            if (d1.getTime() == d.getTime()) {
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                        + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "
                        + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'N'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_banco = qry.getDouble(1);
                qry.close();
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                        + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "
                        + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'S'";
                // On the first day, caixa accounts' carried-over movements replace SALDO_ATUAL
                // outright, so that day's receipts and payments are not added to it, and both
                // previous balances are zeroed.
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = 0d;
                vl_banco_anterior = 0d;
                qry.close();
            }
            // Bank balance is the previous bank balance plus deposits minus withdrawals, plus the
            // carried-over bank sum on the first day; 5000 + 100 − 50 = 5050.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            // val_cx always starts with one assignment from the tipo branches or the VL_RECEITA
            // default, so the SET list is never empty.
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            // Exactly one row must change. The WHERE matches date, órgão and exercise, so two
            // caixa rows for the same day would also make this throw.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Working record passed by reference through every posting method. Many methods overwrite
     * fields such as id_recurso, id_aplicacao, historico, valor, evento or tipo_evento while
     * posting, and only some restore them. A caller reusing an entry after a call should read back
     * its fields rather than assume they are unchanged. processarDiario copies most of them into
     * the journal row.
     */
    public static class LanctoEscriturar {

        public String id_contrato;
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;
        public String data_referencia;
        public String id_orgao;
        public int mes;
        public int id_exercicio;
        /**
         * -1 marks the absence of a bank account. escrituracao, escrituracaoABE,
         * escriturarReceita2013 and escriturarPagamento skip their CONTABIL_CONTA lookups for it,
         * and concomitanteDomicilio does nothing.
         */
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
        /**
         * reforco and incorporar are read with equals and no null check, so the 'N' defaults keep
         * them non-null for a freshly built entry.
         */
        public String reforco = "N";
        public String adiantamento = "N";
        public String consorcio = "N";
        public String convenio = "N";
        public String incorporar = "N";
        /**
         * Read in two ways: as a plan-account id in escrituracao, escriturarLiquidacao,
         * escriturarVariacao and others, and as a percentage in concomitante's education branch,
         * where 5 or 25 selects the 'RPE'/'RPA' side posting and scales its value.
         */
        public int aplicacao_liquidacao;
        /**
         * id_credito is the crédito kind used by escriturarCredito and by the 'CRE' historico
         * rules. id_credito_id is what processarDiario writes to ID_CREDITO.
         */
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
        /**
         * Declared as Integer so that null reaches the journal as SQL null. escriturarRetencao
         * sets or clears it for each retention pair.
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
         * id_receita_contabilizar is read by first characters: '9' flips orientations in
         * escrituracao and processarConcomitante, and prefixes 12, 15 and 17 choose events in
         * escriturarReceita2013.
         */
        public String id_receita_contabilizar;
        public String id_rubrica;
        public String id_convenio;
        public int tipo_convenio;
        public String id_processo;
        public String transfere;
        /**
         * Written to the journal's ID_CREDITO column through parseSqlInt, independent of the
         * crédito kind in id_credito.
         */
        public int id_credito_id;
        public int id_regdespesa;
        public Date dt_previsao;
        public Date dt_previsao2;
        public boolean vinculoConvenio;
        public boolean material;
        /**
         * Marks a redutora revenue ficha. Together with the receita prefix it flips the receipt
         * orientation in escriturarReceita2013 and gates several convênio side postings in
         * concomitante.
         */
        public boolean fichaReceitaRedutora;
        public int idContratacao;
        public String id_ato;
    }

    /**
     * Runs the posting in a transaction of its own. When the posting throws, the transaction is
     * rolled back before the commit in the finally block. The commit and close run in the finally
     * block, and a SQLException from the rollback, commit or close is printed and not rethrown, so
     * the caller only sees exceptions from the posting itself.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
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
	 * Lança os eventos na contabilidade, tanto no diário quanto no razão.
	 * @param transacao conexão com o banco de dados.
	 * @param lancto lancto 
	 * @param remover repassado ao lançamento concomitante.
	 * @throws Exception exceção.
	 */
	public static void escrituracao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
		// The razão month, the bank plan, the event pairs and the open-side account all feed the
		// side-choosing branches below; concomitante runs once, before the first pair posts.
		Statement stmt = null;
		double valor;
		int id_debito = 0;
		int id_credito = 0;
		int id_regplano_conta = 0;
		int mes = 0;

		// An entry dated 1 January of its own exercise posts to razão month 0, the opening column,
		// and any other date uses its month. With id_exercicio 2021, '01/01/2021' gives 0 and
		// '02/01/2021' gives 1. The journal still derives its month from the date, so its MES is
		// 1.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		try {
			stmt = transacao.createStatement();
			
			// Resolves the entry's bank account to its plan account for this órgão and exercise;
			// it throws when there is none.
			if (lancto.id_conta != -1) {
				String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = " + lancto.id_conta
						+ "\nAND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\nAND ID_EXERCICIO = "
						+ lancto.id_exercicio;
				ResultSet qry = stmt.executeQuery(sql);
				if (!qry.next())
					throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento
							+ " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
				
				id_regplano_conta = qry.getInt(1);
			}
						
			// Event items are filtered by both evento and lancto.id_regplano, so each plan account
			// can carry its own pairs for the same event code.
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			
			valor = 0.0;
			double vl_lancto = lancto.valor;
			int i = 0;
			// The original recurso and aplicação are kept so that pairs touching
			// 892110000/892210000 can have them put back after the digit rewrite below.
			String id_rec = lancto.id_recurso;
			String id_apl = lancto.id_aplicacao;
			int id_conta;
			// id_conta_origem is read once; the 'ABE' restos rules compare it with 212160203.
			int id_conta_anterior = lancto.id_conta_origem;
			
			while (qry.next()) {
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				
				int id_evento = qry.getInt(3);
				id_conta = 0;
				
				// id_conta is the account for an open event side. Codes starting with 'R' or 'P'
				// use the bank account's plan, codes starting with 'L' use aplicacao_liquidacao,
				// and anything else uses 0. For 'R'/'P' codes a null id_receita is set to "0" and
				// stays set on the entry.
				if (lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P') {
					id_conta = id_regplano_conta;
					if(lancto.id_receita == null) {
						lancto.id_receita = "0";
					}
				} else if (lancto.tipo_evento.charAt(0) == 'L') {
					id_conta = lancto.aplicacao_liquidacao;
				}
				
				// concomitante runs once, before the first pair posts, and only when the event has
				// at least one pair. With no pairs the method throws after the loop without
				// calling it.
				if (i == 0) {
					concomitante(transacao, lancto, remover);
				}
				
				// With both sides open, the pair is aplicacao_liquidacao against id_conta. A 'P'
				// code with retention first posts valor minus vl_retencao, so 1000 with 150
				// retained becomes 850. A normal code with a non-negative entry and positive
				// result then debits aplicacao_liquidacao and credits id_conta; otherwise the
				// sides reverse.
				if (qry.getInt(1) == 0 && qry.getInt(2) == 0) {
					if(lancto.vl_retencao != 0) {
						
					}
					if(lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
						valor = (valor -lancto.vl_retencao);
					}
					
					if (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) {
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = id_conta;
					} else {
						id_debito = id_conta;
						id_credito = lancto.aplicacao_liquidacao;
					}
				} else if (qry.getInt(1) == 0) {
					// With the debit side open, normal non-negative entries debit id_conta against
					// the event's credit account; annulment codes or negative values reverse the
					// pair.
					id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(2);
					id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : id_conta;
				} else if (qry.getInt(2) == 0) {
					// With the credit side open, a negative 'REO' debits the event's debit account
					// and credits id_conta, the same orientation other normal non-negative entries
					// get in the final else.
					if(lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
					} else 
						if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
							// A positive 'REO' whose receita contábil starts with '9' debits
							// id_conta and credits the event's debit account, the opposite of a
							// plain positive receipt.
							id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? qry.getInt(1) : id_conta;
							id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ? id_conta : qry.getInt(1);
					} else {
						// Default for an open credit side: normal non-negative entries debit the
						// event's debit account and credit id_conta, and annulments or negatives
						// reverse.
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : id_conta;
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta : qry.getInt(1);
					}
					
					// Normal non-negative payments on an open credit side post net of retention,
					// so 1000 with 120 retained posts 880.
					if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P') {
						if((lancto.valor >= 0))
							valor = (valor - lancto.vl_retencao);
					}
				} else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
					// Non-positive 'REO' with both sides configured keeps the configured
					// orientation for receitas starting with '9' and swaps it for all others.
					id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
							
					id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);

				} else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
					// Positive 'REO' on a receita starting with '9' swaps the configured pair.
					id_debito = qry.getInt(2);					
					id_credito = qry.getInt(1);
					
				} else if (lancto.tipo_evento.equals("ABE")) {

					// From exercise 2011, opening entries go through the restos redirection below,
					// which compares the plan codes of the event's debit and credit. Earlier
					// exercises use the plain orientation in the else branch.
					if(lancto.id_exercicio >= 2011) {
						
						// conta_plano is the event's debit plan code and conta_plano2 its credit
						// plan code; the redirection rules are keyed on these codes.
						String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
						String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));
						int exercicio_anterior = lancto.id_exercicio - 1;
						
						// When the debit plan is 531200000 or 532200000 and the historico is
						// 'RESTOS', the debit account is redirected by the origin account and the
						// ficha's exercise. lancto.historico must be non-null for such pairs.
						if((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS")) {
							int conta_devedora;
							int conta_credora = qry.getInt(2);
							
							// When id_conta_origem equals 212160203, the credit becomes 631300000.
							// The debit becomes 532700000 for a ficha of the previous exercise and
							// 531200000 otherwise.
							if(id_conta_anterior == 212160203) {
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									conta_devedora = Funcao.getIdPlanoConta(transacao, "532700000", lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao, "531200000", lancto.id_exercicio);
								}
								conta_credora = Funcao.getIdPlanoConta(transacao, "631300000", lancto.id_exercicio);
							} else {
								//TODO : Verificar se deve passar o exercicio do Lancamento ou da ficha 
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									// For other origins, a ficha of the previous exercise moves
									// the debit to the …700000 code of its group (531700000 or
									// 532700000). Any other ficha keeps the event's debit code,
									// resolved for this exercise.
									conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano.equals("531200000") ? "531700000" : "532700000" , lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano, lancto.id_exercicio);
								}
							}
							
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if(conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS")) {
							// When the credit plan is 891220100 with historico 'RESTOS', the
							// event's pair is kept, except for origin 212160203, which gets the
							// same 532700000/531200000 against 631300000 redirection as above.
							int conta_devedora = qry.getInt(1);
							int conta_credora = qry.getInt(2);
							
							if(id_conta_anterior == 212160203) {
								if(lancto.id_exercicio_ficha == exercicio_anterior) {
									conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000", lancto.id_exercicio);
								}else {
									conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000", lancto.id_exercicio);
								}
								conta_credora = Funcao.getIdPlanoConta(transacao,"631300000", lancto.id_exercicio);
							}
							
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if (conta_plano2.equals("632100000") && !conta_plano.equals("531200000")) {
							// When the credit plan is 632100000 and the debit is not 531200000,
							// the debit becomes 532700000 for a previous-exercise ficha and
							// 532200000 otherwise, credited to 632100000. This rule does not
							// depend on the historico.
							int conta_devedora;
							if(lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000", lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532200000", lancto.id_exercicio);
							}
							int conta_credora = Funcao.getIdPlanoConta(transacao,"632100000", lancto.id_exercicio);
							id_debito = conta_devedora;
							id_credito = conta_credora;
							
						} else if(conta_plano2.equals("631100000")) {
							// When the credit plan is 631100000, the debit becomes 531700000 for a
							// previous-exercise ficha and 531200000 otherwise.
							int conta_devedora;
							if(lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000", lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000", lancto.id_exercicio);
							}
							int conta_credora = Funcao.getIdPlanoConta(transacao,"631100000", lancto.id_exercicio);
							id_debito = conta_devedora;
							id_credito = conta_credora;
						} else {
							
							// Other opening pairs use the plain rule: the configured orientation
							// for normal non-negative entries, swapped otherwise.
							id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
							id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
						}
						
					} else {
						id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
						id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
					}
				} else {
					// Default rule for every other code: the configured orientation when the third
					// letter is not 'A' and the value is non-negative, swapped otherwise.
					id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
					id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
				}
				
				// retornaErro appends the empenho and sub-element or ficha details for
				// empenho-related codes, so the message points at the source document.
				if (id_debito == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho,lancto.tipo_evento));
				}

				if (id_credito == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho,lancto.tipo_evento));
				}
				
				// Plan codes of the chosen sides; only the recurso rule below reads them.
				String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
				String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
				
				// Pairs touching 892110000 or 892210000 put the original recurso and aplicação
				// back. For other non-'ABE' entries with a recurso, the first digit of both
				// becomes '0' when it was '0' or '9' and '1' otherwise, so '92000000' becomes
				// '02000000' and '25000000' becomes '15000000'. These values carry into later
				// pairs and stay on the entry.
				if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (!(lancto.id_recurso == null || lancto.id_recurso.equals("")))) {
					lancto.id_recurso = id_rec;
					lancto.id_aplicacao = id_apl;
				} else if (!(lancto.id_recurso == null || lancto.id_recurso.equals("")) && !lancto.tipo_evento.equals("ABE") ) {
					// id_aplicacao must be non-empty whenever id_recurso is, since both are
					// rewritten with substring(1).
					if (!(lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9"))) {
						lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
					} else {
						lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
						lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
					}
				}

				try {
					// Debit razão, credit razão, then one journal row. A failure in any of them
					// prints the event id before the exception is rethrown.
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
					
					processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
				} catch (RuntimeException e) {
					System.out.println("EVENTO: " + id_evento);
					throw e;
				}

				i++;
			}
			// Reached only when the event query returned no rows, in which case concomitante never
			// ran either.
			if (i == 0)
				throw new RuntimeException(
						"Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao, lancto.id_regempenho,lancto.tipo_evento));
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	
	/**
	 * Lança os eventos na contabilidade, tanto no diário quanto no razão.
	 * @param tranc conexão com o banco de dados.
	 * @param lancto lançamento a escriturar.
	 * @param contas planos de contas cujo evento já foi reportado como não encontrado.
	 * @throws Exception exceção.
	 */
	public static void escrituracaoABE2016(Connection tranc, LanctoEscriturar lancto,ArrayList contas) throws Exception {
		// Posts opening pairs for the entry's plan account, using the configured orientation for
		// non-negative values and the swapped one for negatives, always with the positive amount.
		// No bank lookup, concomitante or recurso rewrite happens here.
		Statement stmt = null;
		boolean erro = true;
		double valor;
		int id_debito = 0;
		int id_credito = 0;
		int mes = 0;
		// 1 January of the entry's own exercise gives razão month 0, and other dates give their
		// month.
		if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
			mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		
		// 'VAR' entries with event 'ABE' take lancto.mes instead, which overrides both the date
		// month and the 1 January month 0.
		if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")) {
			mes = lancto.mes;
		}

		try {
			stmt = tranc.createStatement();
			
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

			ResultSet qry = stmt.executeQuery(sql);
			valor = 0.0;
			double vl_lancto = lancto.valor;
			while (qry.next()) {
				
				erro = false;

				// Sides are swapped only for negative values; zero counts as positive.
				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				
				if(lancto.valor < 0) {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				
				valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
				
				// Checks the raw event columns, so the message shows the id chosen after any swap
				// rather than the column that was zero.
				if (qry.getInt(1) == 0)
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);

				if (qry.getInt(2) == 0)
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);

				// The journal call uses the date-based month, so for 'VAR'/'ABE' entries the
				// journal MES can differ from the razão month used here.
				processarRazao(tranc, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(tranc, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				
				processarDiario(tranc, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor,
						lancto.data, lancto);
	
			}
			// A missing event is reported once per plan account. The first miss for an id_regplano
			// is recorded in contas and throws, and later misses for the same account return
			// quietly. The list belongs to the caller, so this memory carries across calls.
			if(erro) {
				if(contas.isEmpty()) {
					contas.add(lancto.id_regplano);
					throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
				}else {
					if(!contas.contains(lancto.id_regplano)) {
						contas.add(lancto.id_regplano);
						throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
					}
				}
			}
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}


    /**
     * Uses escrituracao's rules for choosing sides, the one-time concomitante and the recurso
     * digit rewrite, but has no 2011 restos redirection. The bank plan comes from CONTABIL_CONTA
     * joined to CONTABIL_CONTA_PLANO, so the account must exist in both tables. 'VAR' entries with
     * event 'ABE' use lancto.mes for razão and journal alike.
     */
    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;;

        int mes = 0;
        // 1 January of the entry's exercise posts to razão month 0, like escrituracao.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // Overrides the month for 'VAR'/'ABE' entries; the same condition later passes this month
        // to the journal.
        if ((lancto.tipo_evento.equals("VAR")) && (lancto.evento.equals("ABE"))){
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();

            // The join filters the plan row by the entry's exercise, so an account without a plan
            // link for this exercise throws as 'Conta bancária não existe'.
            if (lancto.id_conta != -1){
                String sql = "SELECT cp.id_regplano \n" +
                            "FROM CONTABIL_CONTA C\n" +
                            "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "+lancto.id_exercicio +"\n"+
                            "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
                            "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                } else{
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: "+lancto.tipo_evento  + " Lançamento n.º " + lancto.id_lancto + " Ficha No."+lancto.id_conta);
                }
            }

            // Event items are filtered by evento and lancto.id_regplano, as in escrituracao.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            String id_rec=lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;

            while (qry.next()) {
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                int id_conta = 0;


                if ((lancto.tipo_evento.charAt(0) == 'R') || (lancto.tipo_evento.charAt(0) == 'P')) {
                    id_conta = id_regplano_conta;
                    if (lancto.id_receita == null){ lancto.id_receita = "0";}
                } else if ((lancto.tipo_evento.charAt(0) == 'L')) {
                    id_conta = lancto.aplicacao_liquidacao;
                }

                // concomitante runs before the first pair and only when the event has pairs.
                if (i==0){
                   concomitante(transacao, lancto, remover);
                }

                // DEBITA UMA E CREDITA OUTRA
                if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0)) {
                    if (lancto.vl_retencao != 0){

                    }
                    if (lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0) {
                        valor -= lancto.vl_retencao;
                    }

                    if ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) && (valor > 0)) {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = id_conta;
                    } else {
                        id_debito = id_conta;
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                }
                // EVENTO SEM CONTA DE DEBITO
                else if (qry.getInt(1) == 0) {
                    // DEBITA
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? id_conta : qry.getInt(2));

                    // CREDITA
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : id_conta);
                }
                // EVENTO SEM CONTA DE CREDITO
                else if (qry.getInt(2) == 0) {
                    if (((lancto.tipo_evento.equals("REO"))) && lancto.valor < 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? id_conta : qry.getInt(1));
                    } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor <= 0) ? id_conta : qry.getInt(1));
                    } else {
                        id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : id_conta);
                        id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? id_conta : qry.getInt(1));
                    }
                    if ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.tipo_evento.charAt(0) == 'P') && (lancto.valor>=0)) {
                        valor -= lancto.vl_retencao;

                    }
                }
                else if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0){
                    id_debito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2): qry.getInt(1));
                } else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // DEBITA E CREDITA - PADRAO
                else {
                    id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));
                    id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));
                }
                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                //Atualiza recurso das baixas dos RPs processados em exercícios anteriores - Movimentação da conta 892110000 e 892210000
                String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                String conta_credito = Funcao.getPlanoConta(transacao, id_credito);

                // Pairs touching 892110000 or 892210000 restore the original recurso and
                // aplicação; other non-'ABE' entries with a recurso get the digit rewrite, which
                // stays on the entry.
                if (((conta_debito.equals("892110000") || conta_credito.equals("892110000")) || (conta_debito.equals("892210000") || conta_credito.equals("892210000"))) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))){
                    lancto.id_recurso = id_rec;
                    lancto.id_aplicacao = id_apl;
                }else if (lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
                    //Troca o primeiro dígito do recurso e da aplicação por 1 ou 0
                    if (!lancto.id_recurso.substring(0, 1).equals("0") && !lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }else{
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }
                }

                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    // Only the 'VAR'/'ABE' case passes the month explicitly, so its journal MES
                    // matches the razão month. Other entries let the journal derive MES from the
                    // date, which for 1 January is 1 although the razão used 0.
                    if ((lancto.tipo_evento.equals("VAR")) && (lancto.evento.equals("ABE"))){
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                    }else{
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }

                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }

            // Reached only when no event pairs exist for this plan account and event code.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts every pair of lancto.evento for the exercise, with no filter on id_regplano. Normal
     * non-negative entries use the configured orientation and annulments or negatives the swapped
     * one, always with the positive amount. No concomitante, bank lookup or recurso rewrite
     * happens here.
     */
    public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();


            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;

            int i = 0;
            while (qry.next()) {
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                // Both sides come from the event row, so a missing side shows up as 0 and throws
                // below.
                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));

                id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));

                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }
            // The message names the convênio number, since convênio entries usually carry no
            // empenho for retornaErro to describe.
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same logic as escrituracaoCON; only the not-found message differs, and it also names the
     * event code.
     */
    public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;

        int mes = 0;
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio)){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
            "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0.0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                valor = (lancto.valor >= 0.00 ? vl_lancto : vl_lancto * -1);
                int id_evento = qry.getInt(3);

                id_debito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2));

                id_credito = ((lancto.tipo_evento.charAt(2) != 'A') && (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1));

                // VALIDA CONTA DE DEBITO
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }

                // VALIDA CONTA DE CREDITO
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao,lancto.id_regempenho, lancto.tipo_evento));
                }
                try {
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                } catch (RuntimeException e) {
                    System.out.println("EVENTO: " + id_evento);
                    throw e;
                }
                i++;
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento " + lancto.evento + " para o Laçamento - nº convênio: " + lancto.id_convenio);
            }
        }  finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a diagnostic suffix for error messages. It never throws on a missing row: any other
     * code, no row, or an SQLException gives an empty string, and SQL errors are printed instead
     * of thrown.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception{
        String out = "";
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            // Empenho, liquidação, pagamento and restos codes show the empenho number and the
            // sub-element's despesa code.
            if (tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO")|| tipo.equals("LOA")|| tipo.equals("PGO")|| tipo.equals("POA")|| tipo.equals("EMR")|| tipo.equals("PGR")|| tipo.equals("LRP")|| tipo.equals("LRA")){
                String sql = "SELECT E.ID_EMPENHO, D.ID_DESPESA\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                }
            }else if(tipo.equals("EME") || tipo.equals("EEA")|| tipo.equals("PGE")|| tipo.equals("PEA")){
                // Extra codes show the empenho number, the extra ficha and the plan code of the
                // empenho's account.
                String sql = "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n"
                    + "FROM CONTABIL_EMPENHO E\n"
                    + "INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                    + "WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")+ " CONTA : " + qry.getString("ID_PLANO");
                }
            }
        } catch (SQLException ex) {
            // Printing instead of rethrowing keeps a diagnostic lookup from hiding the error
            // message it is helping to build.
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }


    /**
     * Returns {ID_FICHA, ID_EXERCICIO} of the empenho. Both entries stay 0 when the empenho or its
     * sub-element row is missing, or when a SQLException occurs, which is printed.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception{
        int[] out = new int[2];
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT E.ID_FICHA, e.ID_EXERCICIO\n" +
                            "FROM CONTABIL_EMPENHO E\n" +
                            "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n" +
                            "WHERE ID_REGEMPENHO = " + id_regempenho;
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next()) {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return out;
    }

    /**
     * When the account's aplicação differs from the entry's, posts a domicile adjustment: the same
     * plan account is debited and credited with the full value under the entry's aplicação, then
     * again after switching to the account's aplicação. That gives four razão updates and two
     * 'EDB' journal rows. Nothing happens for an empty aplicação or id_conta -1.
     */
    public static void concomitanteDomicilio(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        if (!(id_aplicacao_conta.equals("") || lancto.id_conta == -1)){
            // lanctoAux is the same object as lancto, so the aplicação and recurso set below stay
            // on the caller's entry after the method returns.
            LanctoEscriturar lanctoAux = lancto;
            // Uses lancto.mes for the razão, not the month of the date, so the caller must have
            // set it.
            if (!lancto.id_aplicacao.equals(id_aplicacao_conta)){
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data,lancto);

                lanctoAux.id_aplicacao = id_aplicacao_conta;
                // The recurso is the first two characters of the account's aplicação followed by
                // seven zeros, so an aplicação starting with '05' gives '050000000'.
                lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                // The second pair repeats the first with the switched aplicação and recurso, so
                // the journal shows one 'EDB' row under each domicile.
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);
                processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
            }
        }
    }


    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao, LanctoEscriturar lancto, int conta_regplano)
    {
        // lanctoLocal is the caller's entry under another name, so the aplicação and recurso
        // changes below persist after the call.
        LanctoEscriturar lanctoLocal = lancto;
        Statement stmt = null;

        try
        {
            String id_aplicacao_destino = "";
            stmt = transacao.createStatement();
            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                    + "from CONTABIL_CONTA c \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                    + "\nwhere c.ID_CONTA = " + lancto.id_conta_destino + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            ResultSet qry = stmt.executeQuery(sql);

            if (qry.next()) {
                // The recurso of the destination account is compared with the id_aplicacao
                // argument; nothing is posted when they match or when the argument is empty.
                id_aplicacao_destino = qry.getString(3);
                // Like concomitanteDomicilio, it debits and credits the same plan account twice
                // with lancto.mes, writing two 'EDB' journal rows.
                if (!id_aplicacao.equals("") && !id_aplicacao.equals(id_aplicacao_destino)) {
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, conta_regplano, false, lancto.valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, conta_regplano, true, lancto.valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", conta_regplano, conta_regplano, lancto.valor, lancto.data, lancto);

                    lanctoLocal.id_aplicacao = id_aplicacao_destino;
                    // The recurso is built from the first two characters of the id_aplicacao
                    // argument, while the aplicação is set to the destination's value.
                    lanctoLocal.id_recurso = id_aplicacao.substring(0, 2) + "0000000";

                    processarRazao(transacao, lanctoLocal.id_orgao, lanctoLocal.mes, lanctoLocal.id_exercicio, conta_regplano, false, lanctoLocal.valor);
                    processarRazao(transacao, lanctoLocal.id_orgao, lanctoLocal.mes, lanctoLocal.id_exercicio, conta_regplano, true, lanctoLocal.valor);
                    processarDiario(transacao, lanctoLocal.id_orgao, lanctoLocal.id_exercicio, lanctoLocal.id_lancto, "EDB", conta_regplano, conta_regplano, lanctoLocal.valor, lanctoLocal.data, lanctoLocal);
                }
            }
        } catch (SQLException ex) {
            // SQL errors are printed and not rethrown, so a failed lookup leaves the caller's
            // posting in place without the domicile rows.
            ex.printStackTrace();
        }
    }



    /**
     * Adds the side postings that go with an entry. Each block below tests the entry (type,
     * despesa, receita prefix, convênio type, flags) and, when it matches, sets where to a side
     * event and calls processarConcomitante. Several blocks can fire for one entry, in this order.
     * Changes to the local vl_concomitante and tipo_evento carry into later blocks, while
     * processarConcomitante puts back historico, id_regempenho and id_ficha after each call.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;

        String sql = "";
        String where = null;
        int id_debito = 0;
        int id_credito = 0;
        // The side postings always use the month of lancto.data, even when the caller's main
        // posting used month 0 for a 1 January opening.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // A null despesa becomes an empty string so the equals test below can run without a null
        // check.
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        String evento_concomitante = "";

        stmt = transacao.createStatement();
        try {
            // Contract side postings run first: for liquidação and extra-payment codes unless the
            // rubrica is 'RET' or 'RER', and for 'PLA', 'PLO' and 'PLR' whatever the rubrica.
            // concomitanteContrato applies its own rubrica and contract checks.
            if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
                    || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO")
                    || lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null || !lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))
                    || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

                concomitanteContrato(transacao, lancto, remover);
            }



            if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            }

            //todas as despesas com inc em 45906101
            if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }

            //faz concomitante quando for subvencao
            if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9 && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
                    || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
                // condicao joins the filter with 'and' when where was already set by the blocks
                // above, and starts it with 'where' otherwise.
                String condicao = "\nwhere ";
                if (where != null) {
                    condicao = "\nand ";
                }

                // The 'COC' side event for subvenção convênios (tipo_convenio 9) is posted only
                // when the convênio flag is 'F'.
                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }

                    where += condicao + " E.TIPO_EVENTO in ('COC')";
                    evento_concomitante = "COC";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            //Concomitante de convenio na despesa (COV)
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))
                    && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
                where = " where E.TIPO_EVENTO = 'COV'";
                // Orçamentário and restos payments on a convênio of type 1, 2 or 3 post the 'COV'
                // side event; where is replaced, not extended.
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }


            //Receita de convenio (CON) para tipo de convenio 91
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("")
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                // Convênio receipts on receitas starting with 176 or 247, whose level-4 parent
                // does not start with 12 and whose ficha is redutora, post 'CON' only for
                // tipo_convenio 91.
                if (lancto.tipo_convenio == 91) {
                    where = " where E.TIPO_EVENTO = 'CON'";
                    evento_concomitante = "CON";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            //Arrecadacao - 'ASR' para tipos de convenio 4, 5 e 6
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.startsWith("176") || lancto.id_receita.startsWith("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("")
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
                where = " where E.TIPO_EVENTO = 'ASR'";
                // The same receipts post 'ASR' instead for convênio types 4, 5 and 6.
                evento_concomitante = "ASR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //receitas iniciadas com 11 e oitavo digito 3, 4 ou 9
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && (
                    lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("9"))
                        && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

                where = " where E.TIPO_EVENTO = 'ADA'";
                // substring(7, 8) is the eighth character, so id_receita needs at least eight
                // characters here; '11125031' has '1' there and does not match, while '11125033'
                // does.
                evento_concomitante = "ADA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //receitas iniciadas com 12, 13, 16 ou 19 e oitavo digito 3, 4 ou 9
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13")
                            || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19"))
                    && ( lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("9"))
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

                where = " where E.TIPO_EVENTO = 'ADN'";
                // The 12, 13, 16 and 19 receita families with an eighth character of 3, 4 or 9
                // post 'ADN'.
                evento_concomitante = "ADN";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitante referente a adiantamento concedido
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                // Adiantamento payments post 'ADI'. The historico set here labels the side rows,
                // and processarConcomitante puts the original back afterwards.
                lancto.id_regplano = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitante referente a devolucao de adiantamento
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                // The devolução negates the value and switches the side type to 'ADD', so a -500
                // annulment is passed as 500 with code 'ADD'. Both changes carry into any later
                // block.
                vl_concomitante = vl_concomitante * -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitancia com repasses efetivos, de acordo com percentual de receita de impostos vinculados a educacao
            if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
                                && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC"))
                                && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                where = " where E.TIPO_EVENTO = 'RPE'";
                // aplicacao_liquidacao is the percentage: 25 on 1000.00 gives 250.00 before the
                // rounding step. 'REO' posts as 'RPE', and 'ROA'/'ROC' post as 'RPA'.
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                // The 0.005 is added for non-negative results and subtracted for negative ones
                // before truncarValor, so both signs are handled symmetrically.
                if (vl_concomitante >= 0) {
                    vl_concomitante = Util.truncarValor((vl_concomitante + 0.005), 2);
                } else {
                    vl_concomitante = Util.truncarValor((vl_concomitante - 0.005), 2);
                }

                // The side tipo_evento also decides the orientation in processarConcomitante
                // through its third letter, and 'RPA' has 'A' there.
                if (lancto.tipo_evento.equals("REO")) {
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                } else {
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }

                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Rendimentos de Convenios
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio != null && lancto.id_convenio.length() > 0
                    && (lancto.id_receita.startsWith("1325") || lancto.id_receita.startsWith("1321"))
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora && lancto.tipo_convenio == 91) {
                where = " where E.TIPO_EVENTO = 'COR'";
                // Convênio yield receipts (receitas 1325/1321) of type 91 post 'COR', and types 4,
                // 5 and 6 post 'SAR' in the next block with the same historico.
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "COR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //RECEITAS REO SAR
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    && lancto.id_convenio != null && lancto.id_convenio.length() > 0 && (lancto.id_receita.startsWith("1325")
                    || lancto.id_receita.startsWith("1321"))
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
                where = " where E.TIPO_EVENTO = 'SAR'";
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "SAR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Para retencao no pagamento extraorçamentaria
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                // Extra payments carrying retention (id_origem 'S') post 'COS' net of retention;
                // escriturarPagamento sets id_origem to 'N' around its call to keep this block
                // from firing in some cases.
                lancto.historico = "PAGTO RETENÇÃO";

                // 1000 with 150 retained gives 850, and -1000 gives -850, so the sign of the
                // payment is kept.
                if (lancto.valor < 0) {
                    vl_concomitante = lancto.valor + lancto.vl_retencao;
                } else {
                    vl_concomitante = lancto.valor - lancto.vl_retencao;
                }
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Para retencao na entrada extraorçamentaria
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";
                // Extra entries post the retention itself as a positive amount, so a retention of
                // -75 is passed as 75.
                vl_concomitante = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }


            //Anulacao da autorizacao da despesa reserva na autorizacao
            if ((lancto.evento.equals("EPA"))) {
                where = " where E.TIPO_EVENTO = 'RDA'";
                // escriturarEmpenho sets evento 'EPA' for annulments tied to a process; the full
                // value then releases the reservation through 'RDA'.
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Walks two ID_PARENTE links up from the receita row of that exercise and returns the
     * grandparent's ID_RECEITA. It returns null when the chain is incomplete, and any exception
     * becomes a RuntimeException naming the receita.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
        try {

            Statement st = c.createStatement();
            // The inner joins drop receitas with fewer than two ancestors, which is what makes
            // rs.next() false.
            String sql = "select r2.ID_RECEITA\n" +
                    "from CONTABIL_RECEITA r\n" +
                    "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                    "where r.ID_EXERCICIO = " + idExercicio + "\n" +
                    "and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);

            ResultSet rs = st.executeQuery(sql);
            // Callers call startsWith on the result directly, so their receitas must always have
            // two ancestors.
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        }
        catch (Exception ex){
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
        }
    }


    /**
     * Posts every pair of the side event chosen by where for the entry's exercise. The entry's
     * plan account, passed as id_conta, fills whichever side has a plan code reading 0. A side
     * event with no pairs only prints a notice. At the end it writes back the caller's historico,
     * id_regempenho and id_ficha.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException {
        if (where != null) {
            if (where.equals("")) {
                System.out.println();
            }

            // The plan codes come from inner joins, so event items whose accounts are missing from
            // CONTABIL_PLANO_CONTA are skipped rather than reported.
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + where
                    + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
            rs = stmt.executeQuery(sql);
            int conte = 0;
            while (rs.next()) {
                conte++;
                double valor;
                // remover false posts the absolute value and true keeps the sign, which is how
                // removerEscrituracao's negated value reaches the razão with its sign.
                if (!remover) {
                    valor = vl_concomitante >= 0
                            ? vl_concomitante
                            : vl_concomitante * -1;
                } else {
                    valor = vl_concomitante;
                }

                // Positive side values on receitas contábeis starting with '9' use the orientation
                // opposite to the branch below: with both sides configured, a normal code debits
                // the event's credit account and credits its debit account.
                if (lancto.id_receita_contabilizar != null && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")
                        && vl_concomitante > 0)) {
                    if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                        lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    } else if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
                        lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                    }

                    // A plan code reading 0 on the debit side lets id_conta take the open side;
                    // annulment codes or negative values put id_conta on the debit.
                    if (rs.getInt(3) == 0) {
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? id_conta
                                : rs.getInt(2);
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(2)
                                : id_conta;
                    } else if (rs.getInt(4) == 0) {
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(1)
                                : id_conta;
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? id_conta
                                : rs.getInt(1);
                    } else {
                        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(1)
                                : rs.getInt(2);
                        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                ? rs.getInt(2)
                                : rs.getInt(1);
                    } 
                } else {
                    // For receitas contábeis starting with 12 and redutora fichas, the side rows
                    // are labelled 'RESTITUIÇÃO DE RECEITA'.
                    if (lancto.id_receita_contabilizar != null
                            && lancto.id_receita_contabilizar.substring(0, 2).equals("12")
                            && lancto.fichaReceitaRedutora) {
                        lancto.historico = "RESTITUIÇÃO DE RECEITA";
                    }

                    // 'EOA' entries posting 'RDA' always use the configured orientation, whatever
                    // the sign.
                    if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA")) {
                        id_debito = rs.getInt(1);
                        id_credito = rs.getInt(2);
                    } else {
                        // Default orientation: normal positive codes debit the event's debit
                        // account or id_conta, and annulment codes or negative values reverse.
                        if (rs.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(2)
                                    : id_conta;
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : rs.getInt(2);
                        } else if (rs.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(1) : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(2)
                                    : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? rs.getInt(1)
                                    : rs.getInt(2);
                        } 
                    }
                } 

                // A zero here means the event had an open side and id_conta was 0 too; it throws
                // before this pair posts.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // The digit rewrite below is not undone, so the rewritten recurso and aplicação
                // remain on the caller's entry after this method returns.
                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }

                // The month comes from the caller, which takes it from lancto.data.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                // The journal type is the local tipo_evento, such as 'ADD', 'RPE' or 'REL', so
                // side rows are told apart from the main posting by TIPO.
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // An unconfigured side event only prints a console notice; the main posting continues
            // without it.
            if (conte == 0) {
                if (!evento_concomitante.equals("")) {
                    System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
                }
            }

            // Restores the fields the side postings may have changed. historico is the value the
            // caller passed, which for escriturarRetencao's 'REL' call is 'Retenção Orçamentária',
            // so that text stays on the entry.
            lancto.id_regempenho = id_regemp;
            lancto.id_ficha = id_ficha;
            lancto.historico = historico;
        }
    }

    public static void concomitanteContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        String where = null;
        // id_conta stays 0 here, so contract events must configure both sides; an open side yields
        // a zero account and throws.
        int id_conta = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double vl_concomitante = 0;
        vl_concomitante = lancto.valor;

        String tipo_evento = lancto.tipo_evento;

        // Posts only when the rubrica is present, not blank and not 'RET' or 'RER', and the entry
        // names a contract.
        if (lancto.id_rubrica != null
                && !lancto.id_rubrica.equals("RET")
                && !lancto.id_rubrica.equals("RER")
                && lancto.id_rubrica.trim().length() != 0
                && lancto.id_contrato != null
                && lancto.id_contrato.length() != 0) {
            try {
                stmt = transacao.createStatement();

                // Stores the contratação kind on the entry, where it remains after the call.
                lancto.idContratacao = Funcao.getIdContratacaoPeloContrato(transacao, lancto.id_contrato, lancto.id_orgao);
                where = " where E.TIPO_EVENTO = '";
                // The contratação kind selects the event: 1 gives 'CTB', 2, 3 and 95 give 'CTS', 4
                // 'CTA', 6 'CTG', 9 'COP', 10 'CTC', 11 'CPC', 13 and 99 'CTO', 96 'CSS', 97 'CTP'
                // and 98 'CTE'. Kinds 5, 7 and 8 throw before anything is posted.
                switch (lancto.idContratacao) {
                    case 1:
                        where += "CTB'";
                        break;
                    case 2:
                        where += "CTS'";
                        break;
                    case 3:
                        where += "CTS'";
                        break;
                    case 4:
                        where += "CTA'";
                        break;
                    case 5:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : SERVICOS DE UTILIDADE PUBLICA. Lançamento: " + lancto.id_lancto);
                    case 6:
                        where += "CTG'";
                        break;
                    case 7:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : TERMO DE PARCERIA . Lançamento: " + lancto.id_lancto);
                    case 8:
                        throw new RuntimeException("Evento não encontrado para o tipo de contratação : PARCERIA PUBLICO PRIVADA . Lançamento: " + lancto.id_lancto);
                    case 9:
                        where += "COP'";
                        break;
                    case 10:
                        where += "CTC'";
                        break;
                    case 11:
                        where += "CPC'";
                        break;
                    case 13:
                        where += "CTO'";
                        break;
                    case 95:
                        where += "CTS'";
                        break;
                    case 96:
                        where += "CSS'";
                        break;
                    case 97:
                        where += "CTP'";
                        break;
                    case 98:
                        where += "CTE'";
                        break;
                    case 99:
                        where += "CTO'";
                        break;
                    default:
                        break;
                }

                if (where != null) {
                    // The where text starts with a space, which separates it from the last join
                    // line.
                    String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                            + "FROM CONTABIL_EVENTO E \n"
                            + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                            + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO"
                            + where
                            + " and E.ID_EXERCICIO = " + lancto.id_exercicio;
                    
                    ResultSet qry = stmt.executeQuery(sql);
                    double valor = 0;
                    while (qry.next()) {
                        // remover false posts the absolute value, and true keeps the sign.
                        if (!remover) {
                            valor = vl_concomitante >= 0
                                    ? vl_concomitante
                                    : vl_concomitante * -1;
                        } else {
                            valor = vl_concomitante;
                        }

                        int id_debito;
                        int id_credito;
                        // Same side rule as processarConcomitante's default branch, with id_conta
                        // 0 on any open side.
                        if (qry.getInt(3) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(2)
                                    : id_conta;
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : qry.getInt(2);
                        } else if (qry.getInt(4) == 0) {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? id_conta
                                    : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(1)
                                    : id_conta;
                        } else {
                            id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(2)
                                    : qry.getInt(1);
                            id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                                    ? qry.getInt(1)
                                    : qry.getInt(2);
                        }

                        if (id_debito == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                        }
                        if (id_credito == 0) {
                            throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                        }

                        // The recurso and aplicação digit rewrite stays on the caller's entry.
                        if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                            // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                            if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                                lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                                lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                            } else {
                                lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                                lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                            }
                        }

                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

        }
    }

    /**
     * Posts the stock write-down that goes with a liquidação. The expense plan code of
     * conta_debito is matched against consumption and material groups to pick one of the 1156…
     * stock accounts named below. The pair then posts the positive amount, reversed for annulments
     * or negative values. Codes outside every group, and any call with desdobramentoEstoque true,
     * post nothing.
     */
    public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito, boolean desdobramentoEstoque) throws Exception {
        int conta_credito = 0;

        // id_conta holds the plan code of the account id passed in, not a bank account.
        String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double vl_concomitante = 0;
        vl_concomitante = lancto.valor;

        String tipo_evento = lancto.tipo_evento;

        // A missing plan code on a despesa whose fifth and sixth characters are '30' returns
        // quietly.
        if (id_conta == null && lancto.id_despesa.substring(4, 6).equals("30")) {
            return;
        }

        // Builds a new set on each call; the codes are Integers, matching the int conta below
        // after autoboxing.
        HashSet contasConsumo = Contabilizacao2021.getContasConsumo();

        // The code is read as an integer so it can be compared with the numeric literals below.
        int conta = Util.extrairInteiro(id_conta);

        // conta_credito becomes the expense account's plan id for this exercise; the stock account
        // is chosen for the debit side.
        conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);

        // Reset to 0 so that 'no group matched' can be detected below.
        conta_debito = 0;

        // With desdobramentoEstoque true none of the groups is tried, so the method returns at the
        // zero check below.
        if (!desdobramentoEstoque) {
            //consumo
            if (contasConsumo.contains(conta)) {
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio); //CONSUMO
            } else if (conta == 331110700) {//331110700 equipamento
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio); //equipamento
            } else if (conta == 331112400) {//331112400 Material Permanente
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio); //Material Permanente
            } else if (conta == 331113300 || conta == 331113900) { // Pecas de Reposicao | Suprimento de TI
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio); //Reposicao
            } else if (conta == 331110900 || conta == 331111000 || conta == 331111800 || conta == 331113400 || conta == 331113500) { // Gêneros de Alimentação | Material de Limpeza | Material Odontologico | Combustivel  | Material de Laboratorio
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio); //Alimentos
            } else if (conta == 331113700) { // Fardamento
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio); //Fardamento
            } else if (conta == 331111600) { // Material Medico Hospitalar
                conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            } else if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {//Equipamentos e Materia Permanente
                // Uses the plan id resolved above for the asset code.
                conta_debito = conta_credito;
                conta_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
            }
        }
        // No matching group means there is no stock account for this expense, and nothing is
        // posted.
        if (conta_debito == 0) {
            return;
        }

        double valor = vl_concomitante >= 0
                ? vl_concomitante
                : vl_concomitante * -1;

        int id_debito;
        int id_credito;

        // Annulment codes or negative values swap the two accounts, so the stock entry is undone.
        id_debito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                ? conta_credito
                : conta_debito;
        id_credito = tipo_evento.charAt(2) == 'A' || (vl_concomitante < 0)
                ? conta_debito
                : conta_credito;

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
     * Posts the pairs of lancto.tipo_evento as configured, with no sign swap, using the positive
     * amount. The historico becomes 'COMPLEMENTO PRÉ EMPENHO' for positive values and 'ESTORNO PRÉ
     * EMPENHO' otherwise and stays on the entry. The recurso digit rewrite is applied, and only
     * id_aplicacao is restored afterwards.
     */
    public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception {
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        
        try {
            stmt = transacao.createStatement();
            // Events are looked up by tipo_evento, not evento.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento) ;
            
            ResultSet qry = stmt.executeQuery(sql);
            // Only the aplicação is saved and restored; the rewritten recurso and the new
            // historico remain on the entry.
            String id_aplicacao = lancto.id_aplicacao;
            
            while (qry.next()) {
                double valor = lancto.valor < 0
                        ? lancto.valor * -1
                        : lancto.valor;
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                
                // Zero counts as an estorno here.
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
                
                // The rewrite uses the entry's current recurso, so a second pair sees the already
                // rewritten digit, which maps to the same result.
                if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                    // Recursos iniciados por 0 ou 9 passam a iniciar por 0; os demais, por 1
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            
            // Skipped if a posting throws, so the caller then keeps the rewritten aplicação.
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    /**
     * Posts the part of an advance that was used: vl_pago plus vl_devolucao, so 1000 paid with a
     * devolução of -200 gives 800. Nothing is posted when that sum is not positive. Open sides
     * take aplicacao_liquidacao when it is positive, else the configured account, against the
     * entry's plan account. The historico 'ADIANTAMENTO - VALOR UTILIZADO' stays on the entry.
     */
    public static void adiantamentoGasto( Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception{
        Statement stmt = null;
        int id_debito = 0, 
        id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try{
            stmt = transacao.createStatement();
            double valor;
            
            double vl_pago = lancto.valor;
            // vl_devolucao is expected as a negative amount, so adding it reduces the used value.
            double vl_gasto = vl_pago + vl_devolucao;
            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;
            // A zero or negative used value posts nothing and raises nothing.
            if (vl_gasto > 0) {
                String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                ResultSet qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    int id_conta_credito = 0, id_conta_debito = 0;
                    valor = vl_gasto;
                    // A plan code reading 0 on the debit side makes the entry's plan account the
                    // debit, against aplicacao_liquidacao or the event's credit.
                    if (qry.getInt(3) == 0) {
                        if(lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                    } else if (qry.getInt(4) == 0) {
                        if(lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                    } else {
                        id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                    }
                    // A zero debit with no plan account on the entry gets a specific message
                    // naming the empenho, since the missing value comes from the empenho's
                    // sub-element setup.
                    if(id_debito == 0) {
                        if (lancto.id_regplano == 0) {
                            throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: "
                                    + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                        }
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    } 
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }  
                  
                    // The digit rewrite is not undone, so it remains on the caller's entry.
                    if ((lancto.id_recurso != null) && (!lancto.id_recurso.equals(""))) {
                        if ((!lancto.id_recurso.substring(0, 1).equals("0")) && (!lancto.id_recurso.substring(0, 1).equals("9"))) {
                            lancto.id_recurso = '1' + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = '1' + lancto.id_aplicacao.substring(1);
                        } else {
                            lancto.id_recurso = '0' + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = '0' + lancto.id_aplicacao.substring(1);
                        }
                    }
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * Reverses an entry by negating lancto.valor in place and posting it again through the Acesso
     * overload with remover true ('EMO' goes to escriturarEmpenho). It then deletes the entry's
     * journal rows of its tipo_evento.
     */
    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception{
        // The negation stays on the caller's entry and reaches the razão as a negative increment.
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        // Runs after the posting transaction has committed. It deletes both the original and the
        // new journal rows of this type, while the razão keeps the net of the two postings. Side
        // rows stored under other types are not matched.
        String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        acesso.executarSQLDireto(sql);
    }

    /**
     * Transaction wrapper that commits and closes in finally without a rollback; close and commit
     * errors are printed.
     */
    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_inserir(trans, lancto); } 
        finally{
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
     * Writes the receipt's bank movement and refreshes the day's caixa. Annulment codes (third
     * letter 'A') store the positive amount as espécie 'R', or 'D' when previsao_especie is 'S'.
     * Other codes store the signed value as espécie 'D'. No razão or journal rows are written
     * here.
     */
    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto){
        Statement stmt = null;
        try{
            String data_ = Util.parseSqlDate(lancto.data);
            double valor = 0;
            stmt = transacao.createStatement();
            String especie = "'D'";
            // previsao_especie must be non-null for annulment codes, since equals is called on it.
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
            // ID_REGBANCO comes from GEN_MOVIMENTO_BANCO on the same transaction and is stored as
            // a quoted string.
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, "
                    + "COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                    + "VALUES ("
                    + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                    + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia)
                    + ", 'N')";
            stmt.executeUpdate(sql);
            // atualizarCaixa recomputes the total for this type and throws when the day has no
            // caixa row; that failure is wrapped in a RuntimeException below.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch( ContabilizacaoException ex){
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }



    /**
     * Transaction wrapper that commits and closes in finally without a rollback.
     */
    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_remover(trans, lancto); } 
        finally{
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
     * Deletes the receipt's bank movement, negates lancto.valor on the caller's entry, deletes the
     * entry's journal rows of this type and refreshes the caixa. No razão reversal happens here.
     */
    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto){
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+ lancto.id_lancto + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
            // Anything other than exactly one deleted row throws
            // MovimentoBancarioNaoEncontradoException, including two matching rows.
            if (stmt.executeUpdate(sql) != 1) {
                throw new MovimentoBancarioNaoEncontradoException();
            }
            // The negated value is left for the caller, which can post the reversal with it.
            lancto.valor *= -1;
            sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            stmt.executeUpdate(sql);
            // The caixa is recomputed from the tables after the delete, so it no longer counts
            // this movement.
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch( ContabilizacaoException | MovimentoBancarioNaoEncontradoException ex){
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }



    /**
     * Transaction wrapper that commits and closes in finally without a rollback.
     */
    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior){
        Connection trans = acesso.novaTransacao();
        try{ escriturarReceita_alterar(trans, lancto, val_anterior); } 
        finally{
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
     * Rewrites the receipt's bank movement and refreshes the caixa. Afterwards lancto.valor holds
     * the difference from val_anterior, so the caller can post only that change.
     */
    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior){
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            String data_ = Util.parseSqlDate(lancto.data);
            String especie;
            double valor;
            // Annulment codes store the positive amount as espécie 'R'; unlike
            // escriturarReceita_inserir, previsao_especie is not consulted.
            if (lancto.tipo_evento.charAt(2) == 'A') {
                especie = "'R'";
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            // Recuperar o canhoto ja cadastrado
            String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "
                    + "WHERE ID_LANCTO = "+ lancto.id_lancto + 
                    " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            // When no row matches the current type, the code falls back to a 'REO' or 'REE'
            // movement with the same lancto id and value, which covers entries whose type was
            // changed between those two.
            if( !qry.next()){ // Alterado o valor
                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "
                        + "WHERE ID_LANCTO = "+ lancto.id_lancto + 
                        " AND ID_EXERCICIO = " + lancto.id_exercicio + 
                        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + 
                        " AND VALOR = " + lancto.valor + 
                        " AND TIPO in ('REO', 'REE')"; // Traz o registro do tipo REO ou REE
                qry = stmt.executeQuery(sql);
                if( !qry.next()) // Nenhum movimento encontrado
                {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            }
            // The first matching row is rewritten; every column except ID_REGBANCO and
            // TRANSF_ANTERIOR is replaced.
            int id_regbanco = qry.getInt(1);
            qry.close();

            // Atualiza canhoto B.D.
            sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                    + "DATA = " + data_ + ", "
                    + "ID_CONTA = " + lancto.id_conta + ", "
                    + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
                    + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
                    + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
                    + "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", "
                    + "COMPETENCIA = " + lancto.mes + ", "
                    + "ESPECIE = " + especie + ", "
                    + "VALOR = " + (valor) + ", "
                    + "DOCUMENTO = " + Util.quotarStr(lancto.nguia)
                    + " WHERE ID_REGBANCO = " + id_regbanco;
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
            }
            // An edit from 1000.00 to 1200.00 leaves 200.00 on the entry.
            lancto.valor -= val_anterior;
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (MovimentoBancarioNaoEncontradoException e){
            throw e;
        } catch( ContabilizacaoException e){
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally{
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }

    /**
     * Posts a receipt. The entry is mapped to an event code, and each pair then posts with the
     * bank account's plan on the open side. concomitante runs for pairs that are open on both
     * sides and for reforço receipts with an open debit.
     */
    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto)throws Exception{
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0, id_credito = 0;
        Statement stmt = null;
        try{
            stmt = transacao.createStatement();
            // 'REO' becomes 'ROC' for reforço entries and 'REO' otherwise, overwriting whatever
            // evento the caller set.
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                // For 'REE', an evento 'REA' on plan 218810401 becomes 'DDC'. An evento 'REE'
                // becomes 'RTD' on plan 451120100 or 'RDD' on plan 351220103. Any other evento
                // becomes 'REE'.
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA")) {
                // 'REA' keeps the caller's evento unless transfere is 'S', in which case it
                // becomes 'REA'.
                if(lancto.transfere != null && lancto.transfere.equals("S")) {
                    lancto.evento = "REA";
                }
            }
            
            // PARTE DO TIPO DE EVENTO QUE TEM UM CONTROLE ESPECIAL
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                // These checks override the mapping above: a redutora ficha whose receita contábil
                // starts with 12 posts 'RES', and with 15 or 17 posts 'ROR'. A receita contábil of
                // "0" skips them.
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("12")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "RES";
                    }
                }
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("15")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "ROR";
                    }
                }
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                if (lancto.id_receita_contabilizar.substring(0, 2).equals("17")) {
                    if (lancto.fichaReceitaRedutora == true) {
                        lancto.evento = "ROR";
                    }
                }
            }
            // FIM - PARTE DO TIPO DE EVENTO QUE TEM UM CONTROLE ESPECIAL

            // plano de contas da conta bancaria; fica 0 quando nao ha conta (-1)
            int id_regplano_conta = 0;
            // With id_conta -1 the bank plan stays 0, so any event side left open to it makes the
            // pair throw.
            int id_conta = lancto.id_conta;
            String id_aplicacao_conta = "";
            // A bank account that is missing or has no plan link for this exercise throws before
            // anything is posted.
            if (id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                        + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (qry.next()) {
                    id_regplano_conta = qry.getInt(1);
                    id_aplicacao_conta = qry.getString(3);
                } else {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + id_conta);
                }
            }

            // The plan codes in columns 3 and 4 decide which side is open for the bank account.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            // i counts every row, including pairs skipped for 'RRE' origins, so the not-found
            // error only fires for an event with no items.
            int i = 0;
            double valor;
            boolean passou = false;
            while (qry.next()) {
                i++;
                valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;

                // Normal codes use the first branch and annulments (third letter 'A') the mirror
                // branch below, which has every side reversed.
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    // With both sides open, 'RRE' origins skip the pair. Otherwise the bank
                    // account is debited and the entry's revenue plan credited, swapped for
                    // redutora fichas of receitas 12 or 17. concomitante runs each time such a
                    // pair is met.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {// conta contabil e redutora
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }
                        // receita redutora (12 ou 17) inverte debito e credito
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                            if ((lancto.id_receita_contabilizar.substring(0, 2).equals("17") || (lancto.id_receita_contabilizar.substring(0, 2).equals("12")))) {
                                if (lancto.fichaReceitaRedutora == true) {
                                    id_debito = lancto.id_regplano;
                                    id_credito = id_regplano_conta;
                                } else {
                                    id_debito = id_regplano_conta;
                                    id_credito = lancto.id_regplano;
                                }
                            } else {
                                id_debito = id_regplano_conta;
                                id_credito = lancto.id_regplano;
                            }
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) { // conta contabil
                        // With only the debit open, the bank account is debited against the
                        // event's credit account; concomitante runs here only for reforço
                        // receipts.
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) { // conta redutora
                        // With only the credit open, the event's debit account is debited against
                        // the bank account.
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else { // rebx
                    // The annulment branch mirrors the one above with debit and credit exchanged,
                    // and concomitante runs for pairs open on both sides.
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {// conta contabil e redutora
                        if ("RRE".equals(lancto.id_origem)) {
                            continue;
                        }
                        // receita redutora (12 ou 17) inverte debito e credito
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")) {
                            if ((lancto.id_receita_contabilizar.substring(0, 2).equals("17") || (lancto.id_receita_contabilizar.substring(0, 2).equals("12")))) {
                                if (lancto.fichaReceitaRedutora == true) {
                                    id_debito = id_regplano_conta;
                                    id_credito = lancto.id_regplano;
                                } else {
                                    id_debito = lancto.id_regplano;
                                    id_credito = id_regplano_conta;
                                }
                            } else {
                                id_debito = lancto.id_regplano;
                                id_credito = id_regplano_conta;
                            }
                        } else {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) { // conta contabil
                        id_debito = qry.getInt(2);
                        id_credito = id_regplano_conta;
                    } else if (qry.getInt(4) == 0) { // conta redutora
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(1);
                    } else {
                        id_debito = qry.getInt(2);
                        id_credito = qry.getInt(1);
                    }
                }
                // Zero here usually means id_conta was -1 while the event left a side open to the
                // bank account.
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
            // Reached only when the event has no items; pairs skipped for 'RRE' still count.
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
     * Counts reservation items of the exercise whose reservation carries this process number; true
     * when at least one exists. Any failure becomes a RuntimeException.
     */
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        double out = 0;
        String sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r "
                + "inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA "
                + "WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
            return out > 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * True when the empenho's compra links through its RCMS to a reservation item; any failure
     * becomes a RuntimeException.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql="select i.id_reserva_item\n" +
                "\n" +
                "from contabil_empenho e\n" +
                "\n" +
                "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n" +
                "\n" +
                "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n" +
                "\n" +
                "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n" +
                "and e.id_regempenho = "+idRegempenho;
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
	 * Posts an empenho. Each pair of the chosen event posts as configured with the signed value,
	 * and concomitante runs once after all pairs, whereas escrituracao runs it before the first
	 * pair.
	 */
	public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto,boolean remover)
			throws Exception {		
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Funcao.getDtRcms(transacao, lancto.id_regempenho);
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			
			// Entries with a process and a positive id_detalhe use 'EMP' for 'EMO' and 'EPA' for
			// any other code; 'EPA' later triggers concomitante's 'RDA' release.
			if (lancto.id_processo != null && lancto.id_detalhe > 0) {
				if (lancto.tipo_evento.equals("EMO")) {
					lancto.evento = "EMP";
				} else {
					lancto.evento = "EPA";
				}
			} else {
				if (lancto.tipo_evento.equals("EMO")) {
					lancto.evento = "EMO";
				} else if (lancto.tipo_evento.equals("EOA")){
				    lancto.evento = "EOA";
                } else {
				    System.out.println(lancto.tipo_evento);
                }
			}
			
			// Events are looked up by the evento chosen above.
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"FROM CONTABIL_EVENTO E \n" + 
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			
			ResultSet qry = stmt.executeQuery(sql);
			// The value keeps its sign, so removerEscrituracao's negated value lowers both razão
			// totals.
			double valor = lancto.valor;
			String id_aplicacao = lancto.id_aplicacao;
			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);
				// The plan codes come from inner joins; a code reading 0 throws before the pair
				// posts.
				if (qry.getInt(3) == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (qry.getInt(4) == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito
									+ ". Lançamento: " + lancto.id_lancto);
				}
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, 
						id_credito, id_debito, valor, lancto.data, lancto);
				lancto.id_aplicacao = id_aplicacao;
			}
			
			// Runs even when the event has no pairs; unlike most posting methods, this one does
			// not throw for a missing event.
			concomitante(transacao, lancto, remover);
			
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
    /**
     * Posts the pairs of lancto.evento with the signed value; material reservations swap debit and
     * credit. id_aplicacao is restored after the loop, and an event with no pairs posts nothing
     * without raising.
     */
    public static void escriturarReserva(Connection transacao,
                                          LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String		sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito =qry.getInt(2);
                // material flips every pair of the event, whatever the sign of the value.
                if(lancto.material) {
                     id_debito =  qry.getInt(2);
                     id_credito =qry.getInt(1);
                }
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException(
                            "Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException(
                            "Plano de contas do crédito não encontrado: " + id_credito
                                    + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
	/**
	 * Runs the posting in its own transaction and always commits in the finally block; after a
	 * failure it rolls back first, so no posting made before the error is saved.
	 */
	public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto,boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try {
			Contabilizacao2021.escriturarEmpenho(trans, lancto,remover); 
			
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
	 * Posts a liquidação. sql_debito and sql_credito read the sub-element's plan account and
	 * counterpart from CONTABIL_DESPESA. Each event pair takes the configured orientation for
	 * liquidação codes and the swapped one otherwise, and a side whose plan code reads 0 is filled
	 * from those lookups. Retentions are posted through escriturarRetencao, and darBaixa adds the
	 * stock write-down.
	 */
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto,boolean remover,
											boolean darBaixa, boolean desdobramentoEstoque, boolean regraEstoqueLiq)
			throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			
			// For the current exercise the debit account is the sub-element's ID_REGPLANO and the
			// counterpart is its ID_CONTRAPARTIDA.
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
					"FROM CONTABIL_DESPESA D \n" +
	                "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			// For fichas of an earlier exercise (restos), id_regdespesa is treated as a
			// plan-account id, and both queries return it when it exists in this exercise.
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_debito = "SELECT PC.ID_REGPLANO\n" + 
						"FROM CONTABIL_PLANO_CONTA PC \n" +
		                "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
				
			
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
                    "FROM CONTABIL_DESPESA D \n" +
                    "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            
            if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
            	sql_credito = "SELECT PC.ID_REGPLANO\n" + 
                        "FROM CONTABIL_PLANO_CONTA PC \n" +
                        "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
            
            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "from CONTABIL_EVENTO E \n" +
                    "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "where E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			ResultSet  qry_despesa;
			double vl_lancto = lancto.valor;
			int conte = 0;

			// concomitante runs once before the loop, even when the event has no pairs and the
			// method then throws.
			concomitante(transacao, lancto, false);
		
			while (qry.next()) {
				conte++;
				double valor = ((lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1));
				// Pairs touching 821130100 post net of retention with either sign of vl_retencao:
				// 1000 with 100 retained gives 900, and with -100 also 900.
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					valor = (lancto.vl_retencao > 0) ? (valor - lancto.vl_retencao) : (valor + lancto.vl_retencao);
				}
				//alteracao extra orçamentário
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) { 
	    			// The same pairs then add the orçamentária retentions of this liquidação, or
	    			// subtract them when vl_retencao is not positive; 900 + 40 = 940.
	    			double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
	    			valor = (lancto.vl_retencao > 0) ? (valor + retencao_orcamentaria) : (valor - retencao_orcamentaria); 
	    		}  
//				TROCA CREDITO DE ESTOQUE
				int id_debito = 0;
				int id_credito = 0;
				// Liquidação codes keep the configured orientation, and others, such as 'LRA',
				// swap it.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
						|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR") || lancto.tipo_evento.equals("LOA")) {
					 id_debito = qry.getInt(1);
					 id_credito = qry.getInt(2);
					
				} else {
					 id_debito = qry.getInt(2);
					 id_credito = qry.getInt(1);
				}    
//				FIM TROCA CREDITO DE ESTOQUE	
				int conta_debito = 0;
				int conta_credito = 0;
				String conta = "";
				// With both sides open, both lookups run: sql_debito fills the debit for
				// liquidação codes or the credit otherwise, and sql_credito fills the other side.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0 ) {
					qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						// Liquidação codes debit the sub-element's plan account. With darBaixa and
						// without regraEstoqueLiq, asset codes starting with 12311 debit 115610800
						// instead.
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
							
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta == null || conta.equals("0")) {
								throw new RuntimeException(
										"Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
							}
							// regraEstoqueLiq keeps the sub-element account even for asset codes,
							// leaving the stock entry to concomitanteBaixaEstoque.
							if (darBaixa) {								
								if (regraEstoqueLiq) {
                                    id_debito = conta_debito;
                                } else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                                } else {
									id_debito = conta_debito;
								}
							} else {
								id_debito = conta_debito;
							}
						} else {
                            // Because && binds before ||, this is true for 'LEO' only in exercise
                            // 2013, and for 'LOA', 'LRA', 'PLO' or 'PLA' in any exercise.
                            if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito =  lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa) {
								if (conta.trim().isEmpty()) {
									throw new RuntimeException(
											"Plano de contas do crédito não encontrado: " + id_credito
													+ ". Lançamento: " + lancto.id_lancto);
								} else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
								} else {
									id_credito = conta_credito;
								}
							} else {
								id_credito =  conta_credito;	
							}
						}
					}
					 
					// The counterpart lookup overrides the side not already set: liquidação codes
					// take their credit from it or from aplicacao_liquidacao, and others take
					// their debit.
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {	
						
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
                                    || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito =  qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
							
						} else {	
							// The same precedence applies here: 'LEO' only in 2013, and the other
							// listed codes always, take aplicacao_liquidacao as the debit.
							if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}
					
					// escriturarRetencao sets lancto.id_rubrica to 'RET', 'RER' or 'RTA' for each
					// retention group, so the caller's rubrica is saved and put back.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0.0){
					escriturarRetencao(transacao,lancto,id_debito,id_credito,mes); 
					}
						lancto.id_rubrica = tmp;
					
						// conta holds the plan code from the last Funcao.getPlanoConta call above.
						// Asset codes write down the original sub-element or counterpart account,
						// other codes the chosen side, and negative values use the credit side.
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
				} else 
			    if (qry.getInt(3) == 0 ) {
				//debito 0
					 qry_despesa = stmt_temp.executeQuery(sql_debito);
					 // With only the debit open, the sub-element account fills the debit for
					 // liquidação codes, or the credit otherwise.
					 if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
				 
					// For 'LRP'/'LRN' the retention is posted here, and vl_retencao is then set to
					// 0 on the entry and not restored, so later pairs and the caller see no
					// retention.
					if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						if (lancto.vl_retencao != 0) {
							escriturarRetencao(transacao,lancto,id_debito,id_credito,mes);
							// Zeroing prevents the same retention from being posted again for
							// another pair of this event.
							lancto.vl_retencao = 0.0;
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
			  } 
			else if (qry.getInt(4) == 0 ) {
				//credito 0				
				 qry_despesa = stmt_temp.executeQuery(sql_credito);
				 // With only the credit open, the counterpart fills the credit for liquidação
				 // codes ('LEO' in 2013, or 'LOA', 'PLO' and 'PLA', use the lookup, others
				 // aplicacao_liquidacao), or the debit otherwise.
				 if (qry_despesa.next()) {	
					if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
							|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
						if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_credito = lancto.aplicacao_liquidacao;
						}
					} else {
						id_debito = qry_despesa.getInt(1);
					}			
				}
				 
			  }
				// The messages show the plan codes of the event's columns to help locate the
				// incomplete setup.
				if (id_credito == 0) {
                    throw new RuntimeException(
                            "Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException(
                            "Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			// conte counts every event row, so this only fires for an event with no items.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " +lancto.evento+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	} 

    // Maps a plan account to its "restos a pagar" counterpart and returns its ID_REGPLANO, or -1 if none
    private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
        String id_plano_resto = "";
        // Examples: 211110101 maps to 211110201, and 213110200 maps to 213110101 only for
        // exercises after 2014; 211430101, 211430600 and 218930000 map to themselves.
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
            // For 2014 and earlier, 213110200 matches no rule and id_plano_resto stays empty for
            // the lookup below.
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
            // Codes that map to themselves still go through the lookup, which returns their own
            // regplano for this exercise.
            id_plano_resto = "211430101";
        } else if (id_plano.equals("211430600")) {
            id_plano_resto = "211430600";
        } else if (id_plano.equals("218930000")) {
            id_plano_resto = "218930000";
        }

        // Any failure of the lookup becomes a RuntimeException.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n" +
                "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) +
                " and p.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (!qry.next())
                return -1;
            return qry.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


	/**
	 * Posts a pre-liquidação. 'ELO'/'ELR' use the configured orientation and other codes the
	 * swapped one, with open sides filled from the same CONTABIL_DESPESA lookups as
	 * escriturarLiquidacao. Events are read for idExercicio, while razão and journal use
	 * lancto.id_exercicio. There is no concomitante, retention or stock handling.
	 */
	public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio) throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			String sql_debito = 
				"SELECT D.ID_REGPLANO\n" +
				"FROM CONTABIL_DESPESA D \n" +
				"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			String sql_credito = 
				"SELECT D.ID_CONTRAPARTIDA\n" +
				"FROM CONTABIL_DESPESA D \n" +
				"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			// idExercicio lets the caller take event setup from another exercise than the one
			// being posted.
			String sql = 
				"select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"from CONTABIL_EVENTO E \n" +
				"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			double vl_lancto = lancto.valor;
			int conte = 0;
		   while (qry.next()){
				conte++;				
				double valor = lancto.valor;
				valor = vl_lancto >= 0 ? vl_lancto : vl_lancto * -1;
				int id_debito,id_credito;
				// The amount is always posted positive, whatever the sign of the entry.
				if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
					id_debito = qry.getInt(1);
					id_credito = qry.getInt(2);
				} else {
					id_debito = qry.getInt(2);
					id_credito = qry.getInt(1);
				}
				// With both sides open, sql_debito fills the debit for 'ELO'/'ELR' or the credit
				// otherwise, and sql_credito fills the remaining side.
				if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {						
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_credito  = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(3) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
					}
				} else if (qry.getInt(4) == 0) {
					ResultSet qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {						
						if ( (lancto.tipo_evento.equals("ELO")) || (lancto.tipo_evento.equals("ELR")) ) {
							id_credito  = qry_despesa.getInt(1);
						} else {
							id_debito = qry_despesa.getInt(1);
						}
					}
				}
				// Only one of the two errors is raised, credit first; a lookup that found no row
				// leaves the side at 0 and lands here.
				if (id_credito == 0) {
					throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
				} else if (id_debito == 0) {
					throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
				}					
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao( transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);						
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,  
				lancto.tipo_evento, id_credito,  id_debito, valor, lancto.data, lancto);							
			}
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
            if (stmt != null) {
                stmt.close();
            }  
		}
	}
	
	/**
	 * Sums retentions on orçamentária extra fichas (TIPO_FICHA 'O') for the liquidação whose id
	 * equals lancto.id_lancto. SUM over no rows gives NULL, which getDouble reads as 0, so an
	 * entry without retentions adds nothing.
	 */
	public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto){
		double total=0;
		String sql = 
		"select SUM(r.VALOR)\n" +
		"from CONTABIL_RETENCAO r \n" +
		"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
		"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
        "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
        "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
        "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
        "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n" +
        "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;
		try {
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			if (qry.next()) {
				total =qry.getDouble(1);
			}                        
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return total;
	}	
	
	/**
	 * Posts the retentions of a liquidação, or of an empenho for the extra events 'EME', 'EEA',
	 * 'SEE' and 'SEA'. Each group's amount and contract temporarily replace vl_retencao and
	 * id_contrato, and each pair of the chosen retention event is journalled as 'RET'.
	 * conta_debito and conta_credito are the caller's main pair and fill open sides. Any exception
	 * is wrapped in a RuntimeException.
	 */
	public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception {
		int id_debito = 0, id_credito = 0;
		String sql;
		// Groups by columns 1 and 3 to 7, giving one row per plan account, ficha type, extra plan,
		// contract, fornecedor and extra regplano.
		if (!((lancto.evento.equals("EME")) || (lancto.evento.equals("EEA")) || (lancto.evento.equals("SEE")) || (lancto.evento.equals("SEA")))) {
			sql = 
			"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n" +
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
			sql = 
			"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n" +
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
			// Restos and extra codes post 'RER', an evento 'LEA' posts 'RTA', and every other
			// entry posts 'RET'.
			String tipo = "RET";
			if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRA")) || (lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEA")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("EEA"))) {
				tipo = "RER";
			} else if (lancto.evento.equals("LEA")) {
				tipo = "RTA";
			}
			ResultSet qry = transacao.createStatement().executeQuery(sql);
			// Original values, restored at the end of each group so the next group starts from the
			// caller's state.
			double valor_retencao = lancto.vl_retencao;
			String contrato = lancto.id_contrato;
			int fornecedor = lancto.id_fornecedor;
			String id_recurso_original = lancto.id_aplicacao;
			while (qry.next()) {
				lancto.vl_retencao = qry.getDouble(2);
				lancto.id_contrato = qry.getString(5);
				Statement stmt = transacao.createStatement();
				try {
					// java.util.Date's getMonth is 0-based and getYear counts from 1900, so this
					// reads 'September or later, or a year after 2020'; a March 2021 date
					// qualifies, a March 2020 date does not.
					if ((qry.getString("TIPO_FICHA").equals("O")) && ((Util.extrairDate(lancto.data).getMonth() + 1 >= 9) || (Util.extrairDate(lancto.data).getYear() + 1900 > 2020))) {
						String where = " where E.TIPO_EVENTO = 'REL'";
						String evento_concomitante = "REL";
						ResultSet rs = null;
						// Posts the 'REL' side event for orçamentária fichas.
						// processarConcomitante ends by writing its historico argument back, so
						// the entry's historico becomes 'Retenção Orçamentária' after this call.
						processarConcomitante(stmt, rs,  sql, where, id_debito, id_credito, lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho, lancto.id_ficha, lancto.vl_retencao, "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
					}
				} finally {
					if (stmt != null) {
						stmt.close();
					}
				}
				// The rubrica stays set after the method returns; escriturarLiquidacao saves and
				// restores it around this call.
				lancto.id_rubrica = tipo;
				// The ficha's fornecedor replaces the entry's while this group posts, and the
				// original is restored after the group.
				if (qry.getInt(6) > 0) {
					lancto.id_fornecedor = qry.getInt(6);
				}
				qry.getString(3);
				double valor = lancto.vl_retencao;
				valor = valor >= 0 ? valor : valor * -1;
				// The retention event's pairs are read separately for each group.
				sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				int conte = 0;
				while (qry_evento.next()) {
					conte++;
					// Pairs touching 895510000 are skipped unless the ficha is not orçamentária
					// and its extra plan code has at most four characters or starts with 2188.
					// Pairs touching 821130200 are skipped for orçamentária fichas.
					if (((qry_evento.getString(3).equals("895510000")) || (qry_evento.getString(4).equals("895510000"))) && !((!qry.getString(3).equals("O")) && ((qry.getString(4).length() <= 4) || (qry.getString(4).substring(0, 4).equals("2188"))))) {
					} else if (((qry_evento.getString(3).equals("821130200")) || (qry_evento.getString(4).equals("821130200"))) && (qry.getString(3).equals("O"))) {				
					} else {
						//retencao concomitante
						if (qry.getString(3).equals("O")) {
							// Orçamentária fichas run concomitante once per posted pair.
							concomitante(transacao, lancto, false);
						}
						// Empenho-extra and liquidação codes keep the configured orientation, and
						// others swap it.
						if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN")) || (lancto.tipo_evento.equals("LOA"))) {
							id_debito = qry_evento.getInt(1);
							id_credito = qry_evento.getInt(2);
						} else {
							id_debito = qry_evento.getInt(2);
							id_credito = qry_evento.getInt(1);
						}
						// With both sides open, liquidação-side codes debit the caller's
						// conta_credito and credit the group's account: the extra regplano for
						// 'LRP', the resto account for 'LRN', else column 1. Other codes debit the
						// group's account against conta_debito, with the resto account as debit
						// for 'LRP'/'LRN'.
						if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
							if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE")) || (lancto.tipo_evento.equals("LEO")) || (lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))) {
								id_debito = conta_credito;
								if (lancto.tipo_evento.equals("LRP")) {
									id_credito = qry.getInt(7);
								} else if (lancto.tipo_evento.equals("LRN")) {
									id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
								} else {
									id_credito = qry.getInt(1);
								}
							} else {
								id_debito = qry.getInt(1);
								id_credito = conta_debito;
								if ((lancto.tipo_evento.equals("LRP")) || (lancto.tipo_evento.equals("LRN"))) {
									id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
								}
							}
						}
						// -1 also counts as missing, since Funcao.getContaResto can return it.
						if ((id_debito == 0) || (id_debito == -1)) {
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " + Funcao.getPlanoConta(transacao, qry.getInt(1)));
						} else if ((id_credito == 0) || (id_credito == -1)) {
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
						}
						// Sets the second fornecedor from the plan prefixes of the caller's
						// accounts and the chosen side. 213 or 211 against 2188 records the
						// original fornecedor as fornecedor2. 2188 against 1138 puts the group's
						// fornecedor into fornecedor2 and the original back into id_fornecedor.
						// Other combinations clear it.
						if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("213")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
							lancto.id_fornecedor2 = lancto.id_fornecedor;
							lancto.id_fornecedor = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_credito).startsWith("211")) && (Funcao.getPlanoConta(transacao, id_credito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("213")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("211")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("2188"))) {
							lancto.id_fornecedor2 = fornecedor;
						} else if ((Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188")) && (Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
							lancto.id_fornecedor2 = lancto.id_fornecedor;
							lancto.id_fornecedor = fornecedor;
						} else {
							lancto.id_fornecedor2 = null;
						}
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data, lancto);
					}
				}
				qry_evento.getStatement().close();
				// Restores the amount, contract and fornecedor before the next group; rubrica and
				// fornecedor2 keep the last group's values.
				lancto.vl_retencao = valor_retencao;
				lancto.id_contrato = contrato;
				lancto.id_fornecedor = fornecedor;
				// Checked per group, so a missing retention event throws at the first retention
				// instead of posting some groups.
				if (conte == 0) {
					throw new RuntimeException("Verifique se o evento " + tipo + " esta cadastrado! Id: " + lancto.id_lancto);
				}
			}
			qry.getStatement().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts event 'ROE' for each retention group of the empenho whose id equals lancto.id_lancto.
	 * 'EME'/'SEE' use the configured orientation and others the swapped one. When both plan codes
	 * read 0, the group's account is paired with conta_credito. vl_retencao is left holding the
	 * last group's amount.
	 */
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
		String sql = 
		"select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n" +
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
				sql = 
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+" and E.TIPO_EVENTO = " + Util.quotarStr("ROE");
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
				while (qry_evento.next()) {
					// Overwrites the entry's retention with the group amount and does not restore
					// it.
					lancto.vl_retencao = qry.getDouble(2);
					double valor = lancto.vl_retencao;
					valor = valor >= 0 ? valor : valor * -1;
					int id_debito, id_credito;
					if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE"))) {
						id_debito = qry_evento.getInt(1);
						id_credito = qry_evento.getInt(2);
					} else {
						id_debito = qry_evento.getInt(2);
						id_credito = qry_evento.getInt(1);
					}
					// With both sides open, 'EME'/'SEE' debit conta_credito and credit the group's
					// account, and other codes the reverse.
					if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
						if ((lancto.tipo_evento.equals("EME")) || (lancto.tipo_evento.equals("SEE"))) {
							id_debito = conta_credito;
							id_credito = qry.getInt(1);
						} else {
							id_debito = qry.getInt(1);
							id_credito = conta_credito;
						}
					}
					if (id_debito == 0) {
						throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
					} else if ((id_credito == 0)) {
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



	/**************************************************************************************************************************************/

	// Escriturar Retenção Transfere Saldo Dispon Extra
	public static void escriturarTransfereDispExtra(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		// Posts event 'TDE' with recurso and aplicação temporarily set to '06' plus everything
		// after their first two characters, so '01000000' becomes '06000000'. A 'TDE' entry keeps
		// the configured orientation and other codes swap it, always with the positive amount and
		// lancto.mes as month.
		try
		{
			String sql =
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'TDE'";
						
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			
            
			String id_recurso_original = lancto.id_recurso;
			String id_aplicacao_original = lancto.id_aplicacao;
			
			// id_recurso and id_aplicacao must be at least two characters long and non-null here.
			lancto.id_recurso = "06" + lancto.id_recurso.substring(2);
			lancto.id_aplicacao = "06" + lancto.id_aplicacao.substring(2);
				
			while (qry_evento.next())
			{			
				double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
				
				int id_debito, id_credito;
				
				// Only the code 'TDE' keeps the configured orientation.
				if (lancto.tipo_evento.equals("TDE") )
				{ 
					id_debito = qry_evento.getInt(1); 
					id_credito = qry_evento.getInt(2);
				}
				else
				{ 
					id_debito = qry_evento.getInt(2); 
					id_credito = qry_evento.getInt(1);
				}					
								
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(1)));
				
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry_evento.getInt(2)));
																
				// Razao
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_debito, false, valor);
				// Uses lancto.mes for the razão, while the journal derives its month from the
				// date.
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_credito, true, valor);
			
				// Diario
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "TDE", id_credito, id_debito, valor, lancto.data, lancto);			
			}		
			
			// Skipped when a posting throws, in which case the exception is wrapped and the caller
			// keeps the '06' values.
			lancto.id_aplicacao = id_aplicacao_original;
			lancto.id_recurso = id_recurso_original;
			
			qry_evento.getStatement().close();					
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}
	
	
	/**************************************************************************************************************************************/

	// Escriturar Retenção Orçamentaria
	public static void escriturarRetencaoOrcamentaria(Connection transacao, LanctoEscriturar lancto) throws Exception
	{
		// Posts event 'REP', journalled as 'REP', with the positive amount. Positive entries keep
		// the configured orientation and others swap it.
		try
		{
			int conte = 0;
			
			String sql =
				"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
				"FROM CONTABIL_EVENTO E \n" +
				"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
				"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
				"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'REP'";
						
			ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			

			while (qry_evento.next())
			{
				conte++;

				double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;
				
				int id_debito, id_credito;
				
				// Valor positivo: débito/crédito do evento; valor negativo: invertidos
				if (lancto.valor > 0)
				{ 
					id_debito = qry_evento.getInt(1); 
					id_credito = qry_evento.getInt(2);
				}
				else
				{ 
					id_debito = qry_evento.getInt(2); 
					id_credito = qry_evento.getInt(1);
				}		

				// Pairs touching 721110000 as debit code or 821110100 as credit code are skipped
				// from September on, or when the liquidação date is in a year after 2020. conte
				// counts skipped pairs too, so only an event with no items throws.
				if ((qry_evento.getString(3).equals("721110000") || qry_evento.getString(4).equals("821110100")) && (Util.extrairDate(lancto.data).getMonth()+1 >= 9 ||  Util.extrairDate(lancto.dt_liquidacao).getYear()+1900 > 2020))
                                        continue;
				
				if (id_debito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, id_debito));
				
				if (id_credito == 0)
					throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, id_credito));
				
				// Razao
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio,  id_credito, true, valor);

				// Diario
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "REP", id_credito, id_debito, valor, lancto.data, lancto);		
			}
						
			qry_evento.getStatement().close();
			
			// The message names lancto.evento although the query looked up 'REP'.
			if (conte == 0)
				throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}	
		
	/**************************************************************************************************************************************/

	// Escriturar Retenção Pagamentos
	public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int mes) throws Exception
	{ 
		// Posts event 'RED' for each orçamentária retention group tied to a payment. For each
		// group the entry temporarily takes the group's ficha, aplicação, recurso, receita and
		// fornecedor, with dt_previsao set to the payment date; all are restored after the loop.
		int id_debito = 0, id_credito = 0;
		
		String sql;
		
		
		// 'PGE'/'PGA' read the retentions of the empenho in lancto.id_plano_origem, with aplicação
		// taken from the origin empenho's ficha when there is one.
		if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA") )
		{
			
			int id =  lancto.id_plano_origem;
			
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, "
					+ "fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
					"from CONTABIL_RETENCAO r \n" +
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +		
					"LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n" +
					"\n" +
					"LEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n" +
					"\n" +
					"LEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n" +
					"\n" +
					"LEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n" +					
					"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
					"group by 1,3,4,5,6,7,8,9,10";
		}
		else
		{	
			
			// Other codes read the retentions of lancto.id_regempenho, limited to the latest
			// non-annulled liquidação and to payments made up to this month.
			int id = lancto.id_regempenho;
									
			// The query keeps only orçamentária fichas (TIPO_FICHA 'O').
			sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO,"
					+ " fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
					"from CONTABIL_RETENCAO r \n" +
					"inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n"+
					"inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
					"inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
					"and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
					"left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
					"left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
					"left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
					"left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
					"left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n" +
					"\n" +
					"left join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n" +
					"where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
					"and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from "
					+ "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and "
					+ "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)"
					+ " and extract(month from pg.DATA) <= " + mes + "\n" +
					"group by 1,3,4,5,6,7,8,9,10";			
		}

		try
		{
			ResultSet qry = transacao.createStatement().executeQuery(sql);
		
			int ficha;
			
			// Guardando valores originais para reutiliza-los
			int id_ficha =lancto.id_ficha;
			// Saved values are restored together after the loop; an exception skips the restore
			// and is wrapped.
			String id_aplicacao = lancto.id_aplicacao;
			String id_recurso = lancto.id_recurso;
			Date dt_previsao = lancto.dt_previsao;
			double valor_retencao = lancto.vl_retencao;
			String id_receita = lancto.id_receita;
			ficha = lancto.id_ficha;
			int fornecedor = lancto.id_fornecedor;

			while (qry.next())
			{			
				// The group amount replaces the entry's retention and is posted as is.
				lancto.vl_retencao =  qry.getDouble(2);
				
				lancto.id_ficha = qry.getInt(5);
				lancto.id_aplicacao = qry.getString(7);
				// The recurso is the aplicação's first two characters plus seven zeros, and the
				// aplicação must be non-null here.
				lancto.id_recurso = qry.getString(7).substring(0,2) + "0000000";
				lancto.id_receita = qry.getString(8);
				// dt_previsao is set to the payment date so the journal's DT_PREVISAO carries it
				// for these rows.
				lancto.dt_previsao = Util.extrairDate(lancto.data);
				
				if (qry.getInt(10) > 0)
					lancto.id_fornecedor = qry.getInt(10);
		
				// Only positive group amounts post; zero or negative groups are skipped without
				// error.
				if (lancto.vl_retencao > 0)
				{
					sql =
						"SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"FROM CONTABIL_EVENTO E \n" +
						"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
								
					ResultSet qry_evento = transacao.createStatement().executeQuery(sql);			
		            
					
					
					while (qry_evento.next())
					{
						// Pairs touching 895510000 are skipped for orçamentária fichas or for
						// extra plans not starting with 2188.
						if (qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))
							if (qry.getString("TIPO_FICHA").equals("O") || !qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))
								continue;
                                                
                                                // Pairs touching 821130200 are skipped for
                                                // orçamentária fichas.
                                                if (qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                                                        if (qry.getString("TIPO_FICHA").equals("O"))
                                                                continue;
					
						// Payment codes keep the configured orientation, and annulments swap it.
						if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN"))
						{ 
							id_debito = qry_evento.getInt(1); 
							id_credito = qry_evento.getInt(2);
						}
						else
						{ 
							id_debito = qry_evento.getInt(2); 
							id_credito = qry_evento.getInt(1);
						}
						
						if (id_debito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
						
						if (id_credito == 0)
							throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
																										
						// Razao
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,  id_debito, false, lancto.vl_retencao);
						// Posts the signed group amount, which the check above keeps positive.
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,  id_credito, true, lancto.vl_retencao);
					
						// Diario
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);			
					}		
					
					qry_evento.getStatement().close();
				}
			}
			
			// retornando aos seus valores originais caso necessario
			
			lancto.id_ficha =  id_ficha;
			// Restores all saved fields, including fornecedor, in one place after every group has
			// posted.
			lancto.id_aplicacao = id_aplicacao;
			lancto.id_recurso =  id_recurso;
			lancto.dt_previsao =  dt_previsao;
			lancto.vl_retencao =  valor_retencao;
			lancto.id_receita = id_receita;
			lancto.id_fornecedor = fornecedor;

			
			qry.getStatement().close();		
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}	
	}

  /**
   * Posts a payment. The bank account's level-6 plan row fills the open side. Each pair takes the
   * configured orientation for 'PGO', 'PGE', 'PGR' and 'POA' and the swapped one otherwise. Pairs
   * with both sides open also post retentions and run concomitante. recurso, aplicação and
   * fornecedor are restored after each pair.
   */
  public static void escriturarPagamento(Connection transacao,
                                         LanctoEscriturar lancto,
                                         boolean remover,
                                         String empenho) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    Statement stmt = null;
    ResultSet qry;
    try
    {
      // stmt_tmp is a second Statement so that the counterpart lookup does not close the event
      // ResultSet being iterated.
      stmt = transacao.createStatement();
      //
      Statement stmt_tmp = transacao.createStatement();
      //
      int id_regplano_conta = 0;
      String id_conta_banco = "";
      String id_aplicacao_conta = "";
      // Two lookups: the account's plan link and recurso, then the level-6 plan row with the same
      // ID_PLANO for this exercise. Either miss throws before posting.
      if (lancto.id_conta != -1)
      {
        String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                     "from CONTABIL_CONTA c \n" +
                     "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao " +
                     "  and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                     "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                     "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
        qry = stmt.executeQuery(sql);
        if (qry.next() == false)
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        id_aplicacao_conta = qry.getString(3);
        //
        sql = "select p.ID_REGPLANO, p.ID_PLANO \n" +
              "from CONTABIL_PLANO_CONTA p \n" +
              "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + 
              " and p.ID_EXERCICIO = " + lancto.id_exercicio;
        // Reusing stmt closes the previous ResultSet, so the ID_PLANO it holds is read into the
        // SQL string before this query runs.
        qry = stmt.executeQuery(sql);
        if (qry.next() == false)
          throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
        id_regplano_conta = qry.getInt(1);
        id_conta_banco    = qry.getString(2);
      }
      //
      String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
                           "FROM CONTABIL_DESPESA D \n" +
                           "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) +
                           " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
      //
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
      // vl_lancto is read once, so every pair starts from the same magnitude.
      qry = stmt.executeQuery(sql);
      double vl_lancto = lancto.valor;
      //
      if ((lancto.valor >= 0 ? vl_lancto : vl_lancto * -1) < lancto.vl_retencao)
      {
        // The alert does not stop the posting; the value is still posted net of retention where
        // the rules below apply.
        Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n Lançamento poderá causar inconsistências contábeis.");                      
      }
      // i counts pairs read, including those skipped by the adiantamento rule, so only an event
      // with no items throws.
      int i = 0;
      String id_recurso_original   = lancto.id_recurso;
      String id_aplicacao_original = lancto.id_aplicacao;
      boolean passou = false;
      //
      while (qry.next())
      {
        // The fornecedor is saved per pair and restored at the end of the pair.
        i++;
        //
        int  id_fornecedor_original = lancto.id_fornecedor;
        //
        double valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);
        // Pairs touching any of these plan codes post net of retention; 1000 with 150 retained
        // becomes 850.
        if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || qry.getString(3).equals("896110100") || qry.getString(4).equals("896110100") || qry.getString(3).equals("622130300")|| qry.getString(4).equals("622130300") || qry.getString(3).equals("622920103")|| qry.getString(4).equals("622920103") || qry.getString(3).equals("896120100") || qry.getString(4).equals("896120100") || qry.getString(3).equals("896120200"))
        {
          valor = valor - lancto.vl_retencao;
        }  
        //
        if (!((qry.getString(3).startsWith("8921") || qry.getString(4).startsWith("8921")) || (qry.getString(3).startsWith("8922") || qry.getString(4).startsWith("8922"))) && (lancto.id_aplicacao.startsWith("9")))
        {
          // For aplicações starting with '9' outside the 8921/8922 pairs, the first digit of
          // recurso and aplicação becomes '0' when the recurso starts with '0' or '9' and '1'
          // otherwise. The change is undone at the end of the pair.
          if ((lancto.id_recurso.substring(0, 1).equals("0")) || (lancto.id_recurso.substring(0, 1).equals("9")))
          {
            lancto.id_recurso    = "0" + lancto.id_recurso.substring(1);
            lancto.id_aplicacao  = "0" + lancto.id_aplicacao.substring(1);
          }
          else
          {
            lancto.id_recurso    = "1" + lancto.id_recurso.substring(1);
            lancto.id_aplicacao  = "1" + lancto.id_aplicacao.substring(1);
          }
        }
        //
        if (qry.getString(3).equals("896120200") && lancto.tipo_evento.equals("POA") && lancto.adiantamento.equals("S"))
        {
          // The 896120200 debit pair of an adiantamento annulment is skipped, since concomitante's
          // 'ADD' block covers it.
          continue;
        }
        //
        int id_debito  = 0;
        int id_credito = 0;
        // Payment codes keep the configured orientation and annulments swap it.
        if (lancto.tipo_evento.equals("PGO") ||
            lancto.tipo_evento.equals("PGE") ||
            lancto.tipo_evento.equals("PGR") ||
            lancto.tipo_evento.equals("POA"))
        {
          id_debito  = qry.getInt(1);
          id_credito = qry.getInt(2);
        }
        else
        {
          id_debito  = qry.getInt(2);
          id_credito = qry.getInt(1);
        }
        //
        if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9"))
        {
          // A credit of 821110100 with an aplicação starting with '9' moves to 821110200 in this
          // exercise.
          id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
        }
        //
        if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0))
        {
          // With a caixa-group bank plan (code starting 11111), the retention is subtracted once,
          // and id_conta_banco is set to '00000' so later pairs of this payment do not subtract it
          // again. Without a bank account id_conta_banco is '', so this branch needs one.
          if ((id_conta_banco.substring(0, 5).equals("11111")) || (id_conta_banco.equals("11111")))
          {
            valor -= lancto.vl_retencao;
            id_conta_banco = "00000";
          }
          //
          if (lancto.tipo_evento.charAt(2) != 'A')
          {
            // The bank account takes the credit for payments and the debit for annulments.
            id_credito = id_regplano_conta;
          }
          else
          {
            id_debito  = id_regplano_conta;
          }
          //
          if ((lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PEA")))
          {
            // Extra payments put the entry's plan account on the other side, restos payments use
            // aplicacao_liquidacao, and orçamentário payments use the sub-element's counterpart.
            if (lancto.tipo_evento.charAt(2) != 'A')
            {
              id_debito = lancto.id_regplano;
            }
            else              
            {
              id_credito  = lancto.id_regplano;
            }
          }
          else
          {
            if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA")))
            {
              if (lancto.tipo_evento.charAt(2) != 'A')
              {
                id_debito = lancto.aplicacao_liquidacao;
              }
              else
              {
                id_credito  = lancto.aplicacao_liquidacao;
              }
            }
            else
            {
              // Looks up the counterpart by despesa code at level 6; no row leaves that side at 0,
              // which throws below.
              ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
              if (qry_despesa.next())
              {
                if (lancto.tipo_evento.charAt(2) != 'A')
                {
                  id_debito = qry_despesa.getInt(1);
                }
                else
                {
                  id_credito = qry_despesa.getInt(1);
                }
              }
            }
          }
          //
          if ((lancto.vl_retencao != 0.) &&
              ((lancto.tipo_evento.equals("PGO")) ||
               (lancto.tipo_evento.equals("POA")) ||
               (lancto.tipo_evento.equals("PGE")) ||
               (lancto.tipo_evento.equals("PGA"))))
          {
            // Retentions post for orçamentário and extra payments and their annulments, using the
            // pair chosen so far as the caller's accounts.
            escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
          }
          //
          String origem = lancto.id_origem;
          // For extra payments whose rubrica does not start with 2188, id_origem is set to 'N' for
          // the concomitante call, which keeps concomitante's 'COS' retention block (it needs 'S')
          // from firing.
          if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 &&
              (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) &&
              ! lancto.id_rubrica.substring(0, 4).equals("2188"))
          {
            lancto.id_origem = "N";
          }
          //
          concomitante(transacao, lancto, remover);
          // Restored at once so the caller's entry keeps its origin.
          lancto.id_origem = origem;
        }
        else if (qry.getInt(4) == 0)
        {
          // With only the credit open, restos payments put the bank account on the open side,
          // subtract the retention once for caixa-group banks and run concomitante. Other codes
          // fill the side from the counterpart.
          if (((lancto.tipo_evento.equals("PGR")) ||
               (lancto.tipo_evento.equals("PRA"))))
          {
            if (lancto.tipo_evento.charAt(2) != 'A')
            {
              id_credito = id_regplano_conta;
            }
            else
            {
              id_debito  = id_regplano_conta;
            }
            //
            if ((id_conta_banco.substring(0, 5).equals("11111")) || (id_conta_banco.equals("11111")))
            {
              // Setting id_conta_banco to '00000' keeps later pairs of this payment from
              // subtracting the retention again.
              valor -= lancto.vl_retencao;
              id_conta_banco = "00000";
            }
            //
            concomitante(transacao, lancto, remover);
          }   
          else
          {
            //
            ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
            // 'PGO' and 'PGE' take their credit from the counterpart, and other codes their debit.
            if (qry_despesa.next())
            {
              if ((lancto.tipo_evento.equals("PGO")) ||
                  (lancto.tipo_evento.equals("PGE")))
              {
                id_credito = qry_despesa.getInt(1);
              }
              else 
              {
                id_debito  = qry_despesa. getInt(1);
              }
            }
          }
        }
        //
        if (id_credito == 0 || id_credito == -1)
          throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
        // -1 also counts as missing, since Funcao.getIdPlanoConta returns it for unknown codes.
        if (id_debito == 0 || id_debito == -1)
          throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
        // trata fornecedor
        if (lancto.transfere != null && lancto.nguia != null)
        {
          // When nguia is 113810800 or 113810900, transfere is read as the fornecedor id for this
          // pair; the original is put back after the posting.
          if (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") ||
              lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))
          {
            lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
          }
        }
        //
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        // The retention and concomitante rows, if any, were already posted before this main pair.
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
                        lancto.id_orgao,
                        lancto.id_exercicio,
                        lancto.id_lancto,
                        lancto.tipo_evento,
                        id_credito,
                        id_debito,
                        valor,
                        lancto.data,
                        lancto);
        //
        lancto.id_aplicacao = id_aplicacao_original;
        // Restores recurso, aplicação and fornecedor so the next pair starts from the caller's
        // values.
        lancto.id_recurso   = id_recurso_original;
        lancto.id_fornecedor = id_fornecedor_original;
      }
      // Reached only when the event has no items.
      if (i == 0)
      {
        throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }
  //
  static void escriturarCredito(Acesso acesso,
                                LanctoEscriturar lancto,
                                boolean remover) throws Exception
  {
    // Opens its own transaction and commits in finally, after a rollback when escrituração threw,
    // so nothing written before the failure is kept; rollback/commit/close errors are only printed.
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarCredito(trans, lancto, remover);
    }
    catch (Exception e)
    {
      try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
      throw e;
    }
    finally
    {
      try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
    }
  }
  /**
   * Posts a crédito adicional, looked up by ocorrência and crédito kind, or by event code for
   * 'QDD'/'QDA'. Negative values are made positive in the caller's entry, and the kind turns into
   * its reducing counterpart: 1 becomes 4, 2 becomes 5, and 3 becomes 6 for ocorrências 1, 5 and
   * 7. The value then posts as configured.
   */
  public static void escriturarCredito(Connection transacao,
                                       LanctoEscriturar lancto,
                                       boolean remover) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    int conte = 0;
    //
    Statement stmt = null;
    ResultSet qry;
    try
    {
      stmt = transacao.createStatement();
      //
      boolean auxiliarInversao = false;
      // The inversion flag is set before the sign is handled, so a negative ocorrência 5 / kind 3
      // entry converted to kind 6 is not swapped.
      if (lancto.valor > 0 && lancto.id_ocorrencia == 5 && lancto.id_credito == 6)
      {
        auxiliarInversao = true;
      }
      // These changes stay on the caller's entry, and processarDiario reads the new kind for the
      // 'CRE' historico.
      if (lancto.valor < 0)
      {
        lancto.valor *= -1;
        if (lancto.id_credito == 1)
          lancto.id_credito = 4;
        else if (lancto.id_credito == 2)
          lancto.id_credito = 5;
        //
        if ((lancto.id_ocorrencia == 1 &&  lancto.id_credito == 3) ||
            (lancto.id_ocorrencia == 7 &&  lancto.id_credito == 3) ||
            (lancto.id_ocorrencia == 5 &&  lancto.id_credito == 3))
        {
          lancto.id_credito = 6;
        }
      }
      // The value posted is the normalised, non-negative one.
      double valor = lancto.valor;
      String where = "";
      // 'QDD'/'QDA' look up by the event code; all others by ocorrência and crédito kind, so
      // events must be set up under those columns.
      if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA"))
      {
        where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      }
      else
      {
        where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia +
                " and E.ID_CREDITO = " + lancto.id_credito;
      }
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;
      qry = stmt.executeQuery(sql);
      while (qry.next())
      {
        int id_debito  = qry.getInt(1);
        int id_credito = qry.getInt(2);
        //
        if (auxiliarInversao)
        {
          // A positive ocorrência 5 / kind 6 entry posts every pair swapped.
          id_credito  = qry.getInt(1);
          id_debito = qry.getInt(2);
        }
        //
        conte++;
        if (qry.getInt(3) == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: "
              + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: "
              + id_credito + ". Lançamento: " + lancto.id_lancto);
        //
        if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211"))
        {
          // Pairs touching 82211 cut the aplicação to five characters plus four zeros, so
          // '123456789' becomes '123450000', and the cut is not undone.
          lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
        }
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
            lancto.id_orgao,
            lancto.id_exercicio,
            lancto.id_lancto,
            lancto.tipo_evento,
            id_credito, id_debito,
            valor, lancto.data, lancto);
      }
      // Reached only when no event matches the ocorrência and kind, or the code.
      if (conte == 0)
      {
        throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }
  }
  //
  public static void escriturarTransferencia(Acesso acesso,
                                             LanctoEscriturar lancto,
                                             boolean remover) throws Exception
  {
    // Commits in finally after rolling back on failure, so a failed posting saves nothing;
    // rollback, commit and close errors are only printed.
    Connection trans = acesso.novaTransacao();
    try
    {
      escriturarTransferencia(trans, lancto, remover);
    }
    catch (Exception e)
    {
      try { trans.rollback(); } catch (SQLException ex) { ex.printStackTrace(); }
      throw e;
    }
    finally
    {
      try { trans.commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      try { trans.close(); } catch (SQLException ex) { ex.printStackTrace(); }
    }
  }
  //
  public static void escriturarTransferencia(Connection transacao,
                                             LanctoEscriturar lancto,
                                             boolean remover) throws Exception
  {
    // obtem mês
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    //
    Statement stmt = null;
    // Posts an inter-entity transfer. lancto.evento holds a numeric transfer kind that picks the
    // event code, and the first two characters of órgão codes decide same-entity versus
    // cross-entity variants. Open sides use id_plano_destino as debit and id_plano_origem as
    // credit, reversed for 'ESTORNODUO'. The value is posted with its sign.
    Statement stmt1 = null;
    ResultSet qry;
    try
    {
      stmt  = transacao.createStatement();
      stmt1 = transacao.createStatement();
      //
      String id_evento;
      //
      // o tipo de transferência define o evento contábil
      switch (Integer.parseInt(lancto.evento))
      {
        // lancto.evento must parse as an integer; Integer.parseInt throws NumberFormatException
        // otherwise, before anything is posted.
        case 1:
          // Origin and destination sharing their first two characters post 'TRF'; otherwise an
          // origin matching the órgão posts 'TIP' and any other 'TIA'. Origem '0201' and destino
          // '0205' give 'TRF'.
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2)))
          {
            id_evento = "TRF";
          }
          else
          {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
            {
              id_evento = "TIP";
            }
            else
            {
              id_evento = "TIA";
            }
          }
          break;
        //
        case 2: //  Devolução/Estorno/Duoduodécimos
          //
          if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO"))
          {
            // Devoluções and duodécimo estornos post 'DRP' when the origin matches the órgão and
            // 'DRC' otherwise; other kind-2 transfers post 'TDP' or 'TDC' by the same test.
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
            {
              id_evento = "DRP";
            }
            else
            {
              id_evento = "DRC";
            }
          }
          else
          {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
            {
              id_evento = "TDP";
            }
            else
            {
              id_evento = "TDC";
            }
          }
          break;
        //
        case 4:
          // Kind 4 always posts 'TRI', whatever the órgãos.
          id_evento = "TRI";
          break;
        // Kind 3 posts 'TPI' when the origin matches the órgão and 'TRP' otherwise; kinds 5 and 6
        // use the same 'TIP'/'TIA' rule as kind 1's cross-entity case.
        case 3:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TPI";
          }
          else
          {
            id_evento = "TRP";
          }
          break;
        case 5:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TIP";
          }
          else
          {
            id_evento = "TIA";
          }
          break;
        case 6:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2)))
          {
            id_evento = "TIP";
          }
          else
          {
            id_evento = "TIA";
          }
          break;
        default:
          throw new RuntimeException("Tipo de lançamento desconhecido.");
      }
      // reforço overrides whatever kind was selected with 'TRR'.
      if(lancto.reforco.equals("S")){
       id_evento = "TRR";
      }
      //
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                   "FROM CONTABIL_EVENTO E \n" +
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                   "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                   "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
      qry = stmt.executeQuery(sql);
      int i = 0;
      double valor = lancto.valor;
      boolean passou = false;
      //
      while (qry.next())
      {
        int id_debito  = 0;
        int id_credito = 0;
        // 'ESTORNODUO' reverses both sides: an open credit-column side takes the origin plan as
        // debit, an open debit-column side takes the destination plan as credit, and configured
        // sides swap.
        if (lancto.incorporar.equals("ESTORNODUO")){
        id_debito  = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1); 
        }else{
        // Normal case: the destination plan fills an open debit and the origin plan an open
        // credit.
        id_debito  = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
        id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        }
        //
        if (id_debito == 0)
          throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0)
          throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        //
        if (lancto.id_conta != -1)
        {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          String sql1 = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                        "from CONTABIL_CONTA c \n" +
                        "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = "
                      + lancto.id_exercicio + "\n" +
                        "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                        "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          ResultSet qry1 = stmt1.executeQuery(sql1);
          if (qry1.next())
          {
            id_regplano_conta = qry1.getInt(1);
            id_aplicacao_conta = qry1.getString(3);
          }
        }
        //
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        //
        // -------- gravar diário
        processarDiario(transacao,
                        lancto.id_orgao,
                        lancto.id_exercicio,
                        lancto.id_lancto,
                        lancto.tipo_evento,
                        id_credito,
                        id_debito,
                        valor,
                        lancto.data,
                        lancto);
        i++;
      }
      // The message prints id_ficha after 'Conta', which is whatever the caller stored there.
      if (i == 0)
      {
        throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
      if (stmt1 != null)
        stmt1.close();
    }
  }


    /**
     * Posts the pairs of lancto.tipo_evento, but only when the entry has a bank account; with
     * id_conta -1 nothing is posted. Any exception is printed and rethrown.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql = null;
        double valor = 0;
        Statement stmt = null;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            valor = lancto.valor;


            int id_debito;
            int id_credito;
            boolean passou = false;

            while (qry.next()) {
                // A positive value keeps the configured orientation; zero or negative swaps it and
                // posts the absolute value.
                if (valor > 0) {
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    // valor negativo: inverte débito e crédito
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                // A zero id means the configured plan account is missing; the exception is printed
                // below and passed to the caller.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // The bank lookup runs before each posting, and the posting happens only inside
                // this block.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    qry = stmt.executeQuery(sql);
                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                        id_aplicacao_conta = qry.getString(3);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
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

    /**
     * Builds a yyyymm integer from a two-digit month and a four-digit year: mes 3 and ano 2021
     * give 202103.
     */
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
        // The bank movement and the retention receitas go through Acesso, so each statement
        // commits on its own rather than in one transaction.
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;

        // Annulments (third letter 'A') store espécie 'D' with the value negated, so a -1000
        // annulment stores 1000. Reforço entries also subtract the retention. incluirRetencao
        // re-enters the retentions as annulment receitas.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);

        } else {
            // Payments store espécie 'R' net of retention: 1000 with 150 retained stores 850.
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;

            // Each retention row becomes a CONTABIL_LANCTO_RECEITA entry: 'REE' for extra fichas
            // and 'REO' otherwise, booked on the bank's linked caixa account, or on the account
            // itself when it is a caixa.
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                // For non-'PGE' payments, only retentions from the latest annulled liquidação
                // onward, or with no liquidação, are included.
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
                    // Extra fichas write ID_EXTRA and TIPO_FICHA 'E'; others write the ficha into
                    // ID_FICHA.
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
                    // A bank account without a linked caixa throws, naming the account, so the
                    // receita is never booked on the bank itself.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    // The historico names the empenho and the entry's nguia, and COMP_CADASTRO is
                    // the yyyymm competência of the payment date.
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                            + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", " + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", "
                            + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO")
                            + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                            + ")";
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

        // The movement key comes from Contabilizacao.gerarChave for GEN_MOVIMENTO_BANCO.
        int chave = Contabilizacao.gerarChave(acesso, "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, "
                + "TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", "
                + valor + ", "
                + Util.quotarStr(lancto.documento) + ", "
                + "'N')";

        // A failed insert throws with the Acesso's last message, after any retention receitas
        // above were already written.
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;
        // Caixa refresh failures are printed and not rethrown, so the movement stays even when the
        // totals were not updated.
        try {
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // With retention, the 'REO' and 'REE' totals are refreshed too, since retention
            // receitas were added under those types.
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
     * Re-enters a payment annulment's retentions as receita annulments ('REA' for extra fichas,
     * 'ROA' otherwise) with negated amounts. It fills lancto.id_regempenho from the rows when it
     * is 0.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {

        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // For non-'PGE' annulments, only retentions from the latest non-annulled liquidação
        // onward, or with no liquidação, are included.
        if (!lancto.tipo_evento.equals("PGE")) {
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        // Writes nothing unless the retention rows, after truncarValor to two places, sum exactly
        // to the entry's vl_retencao; rows of 100 and 50 against 150 proceed.
        double total_retencao = qry.getDouble("TOTAL");
        // só lança as retenções quando o total confere com o valor retido do lançamento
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
            // Extra fichas write ID_EXTRA with TIPO_FICHA 'E'; others write the ficha into
            // ID_FICHA.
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
            // The first row's empenho fills an empty id_regempenho and is then written for every
            // row.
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

            // Amounts are stored negative, so a retention of 75 becomes -75, the form
            // atualizarCaixa expects for annulments.
            double valor = qry.getDouble("VALOR") * (-1);
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", " + chave + ", "
                    + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", " + valor + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO")
                    + " - " + lancto.nguia) + ", "
                    + id_fornece + ", "
                    + lancto.id_regempenho + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
                    + ")";
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }
    }

    /**
     * Runs the removal in its own transaction, then commits and closes in finally. Not-found and
     * contabilização exceptions pass through unchanged, others are wrapped, and a commit or close
     * failure is wrapped as well.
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
     * Deletes the payment's bank movement. When the first delete succeeds, it also deletes the
     * payment's retention receitas, negates lancto.valor and refreshes the caixa. No journal or
     * razão rows are touched.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                    + lancto.id_lancto + " AND TIPO = "
                    + Util.quotarStr(lancto.tipo_evento)
                    + " AND ID_EXERCICIO = " + lancto.id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            // When nothing matches, 'PGR' falls back to a 'PGO' movement and 'PRA' to a 'POA' one
            // with the same lancto id; other types throw MovimentoBancarioNaoEncontradoException.
            if (stmt.executeUpdate(sql) == 0) {
                if (lancto.tipo_evento.equals("PGR")) {
                    // exclui o pgo de mesmo lançamento
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                            + lancto.id_lancto + " AND TIPO = 'PGO'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else if (lancto.tipo_evento.equals("PRA")) {
                    // exclui o poa de mesmo lançamento
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "
                            + lancto.id_lancto + " AND TIPO = 'POA'"
                            + " AND ID_EXERCICIO = " + lancto.id_exercicio
                            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {
                // After the first delete succeeds, 'PGO'/'PGR' delete 'REO'/'REE' receitas and
                // 'POA'/'PRA' delete 'ROA'/'REA' receitas of the empenho, and a zero-row delete
                // there also throws MovimentoBancarioNaoEncontradoException.
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('REO', 'REE')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + "\nAND ID_REGEMPENHO = "+lancto.id_regempenho;
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                            + "where TIPO in ('ROA', 'REA')\n"
                            + "AND ID_EXERCICIO = " + lancto.id_exercicio +"\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                            + "AND ID_REGEMPENHO > 0"
                            + " AND ID_REGEMPENHO = "+lancto.id_regempenho;
                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                }
            }

            // The negated value stays on the caller's entry.
            lancto.valor = lancto.valor * -1;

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
     * Writes the two bank movements of a transfer through Acesso, each committed on its own: an
     * 'R' movement on the origin account under the origin órgão and a 'D' on the destination
     * account under the destination órgão. Both use the same lancto id, type and positive value.
     */
    public static void escriturarTransferencia_inserir(Acesso transacao, LanctoEscriturar lancto) {
        String data = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql = null;

        // Ensures a caixa row exists for the origin órgão and date before the movement is written.
        if (!isCaixaAberto(transacao, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;

        // Each movement draws its own key; the two rows share ID_LANCTO but have different
        // ID_REGBANCO values.
        int chave = Contabilizacao.gerarChave(transacao, "GEN_MOVIMENTO_BANCO");

        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
            "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
            +
            "VALUES (" + data + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", "
            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
            + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor
            + ", "
            + Util.quotarStr(lancto.documento) + ", 'N')";
        if (!transacao.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir deposito. " + transacao.getUltimaMensagem());
        }
        sql = null;

        // The origin is refreshed for both the 'REO' and the 'PGO' totals; failures are only
        // printed.
        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }

        // Ensures a caixa row exists for the destination órgão and date.
        if (!isCaixaAberto(transacao, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }

        valor = lancto.valor;

        chave = Contabilizacao.gerarChave(transacao, "GEN_MOVIMENTO_BANCO");

        sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
            "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
            +
            "VALUES (" + data + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
            + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor
            + ", "
            + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!transacao.executarSQLDireto(sql)) {
            throw new RuntimeException("Falha ao inserir retirada. " + transacao.getUltimaMensagem());
        }
        sql = null;

        // The destination is refreshed only for 'REO', whose branch recomputes deposits; failures
        // are only printed.
        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
        } catch (Exception ex) {
            System.out.println("Falha ao atualizar caixa. " + ex);
        }
    }

    /**
     * Finds the origin 'R' and destination 'D' movements by lancto id, type and órgão, taking the
     * first row of each, and rewrites date, account, historico, value, competência and document;
     * espécie stays. lancto.valor then becomes the difference from val_anterior, and the caixas
     * are refreshed.
     */
    public static void escriturarTransferencia_alterar(Acesso transacao, LanctoEscriturar lancto, double val_anterior) {
        String data = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double valor = lancto.valor;

        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'R'";

        Vector v = transacao.getMatrizPura(sql);

        int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data + ", ID_CONTA = " + lancto.id_conta_origem
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + ", COMPETENCIA = "
            + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor + ", DOCUMENTO = "
            + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + transacao.getUltimaMensagem());
        }
        sql = null;

        valor = lancto.valor;

        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'D'";
        v = transacao.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data + ", ID_CONTA = " + lancto.id_conta_destino
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + ", COMPETENCIA = "
            + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor + ", DOCUMENTO = "
            + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + transacao.getUltimaMensagem());
        }
        sql = null;

        lancto.valor -= val_anterior;

        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(transacao, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void escriturarTransferencia_remover(Acesso transacao, LanctoEscriturar lancto) {
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }

        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }

        lancto.valor *= -1;

        try {
            atualizarCaixa(transacao, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(transacao, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
            + Util.quotarStr(lancto.id_orgao) +
            " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);

        if (!transacao.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + transacao.getUltimaMensagem());
        }
    }

    /**
     * Opens its own connection for the posting, commits it and always closes it. A
     * ContabilizacaoException passes through unchanged, and other errors are wrapped.
     */
    @Deprecated
    @SuppressWarnings("ConvertToTryWithResources")
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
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

    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;

        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        // lançamento em 1º de janeiro é tratado como abertura do exercício
        if (dia == 1 && mes == 1) {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT DISTINCT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n"
                +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);

            int id_debito, id_credito;
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                if (!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                else
                    valor = lancto.valor;

                if (qry.getInt(3) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = lancto.valor >= 0 ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    } else {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(4) == 0) {
                    if (qry.getString(5).equals("S")) {
                        id_debito = lancto.valor >= 0 ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = lancto.valor >= 0 ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                } else {
                    if (qry.getString(5).equals("S")) {
                        id_debito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                        id_credito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    } else {
                        id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                        id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                        + ". Lançamento: " + lancto.id_lancto
                        + " Ficha de variação: " + lancto.id_ficha_variacao);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                        + ". Lançamento: " + lancto.id_lancto
                        + " Ficha de variação: " + lancto.id_ficha_variacao);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        int id_debito, id_credito;
        double valor = 0;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try {
            stmt = transacao.createStatement();

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            valor = 0;
            String id_aplicacao = lancto.id_aplicacao;
            int qtdEventos = 0;
            while (qry.next()) {
                qtdEventos++;
                if (!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                else
                    valor = lancto.valor;

                if (qry.getInt(3) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito
                        + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito
                        + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
            }

            if (qtdEventos == 0) {
                throw new RuntimeException("Evento não preenchido na contabilidade evento: " + lancto.tipo_evento
                    + ". Lançamento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) stmt.close();
        }
    }

    public static HashSet getContasConsumo() {
        HashSet contasConsumo = new HashSet<>();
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
