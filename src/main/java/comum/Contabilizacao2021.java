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

public class Contabilizacao2021 {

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


    /**
     * Runs one insert in its own transaction and commits in finally, so the commit is tried even
     * when the insert throws; commit and close errors are only printed.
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
     * Same as above, carrying the current entry along for the extra diary columns.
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

    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    // Histórico padrão de cada tipo de lançamento (chave com aspas)
    private static Map<String, String> mapaDiario = null;

    /**
     * Fills the history map on the first call only; later calls return at once.
     */
    private static void iniciarMapaDiario() {
        if(mapaDiario != null) return;
        mapaDiario = new HashMap<String, String>();

        // DIARIO DE REENCAMINHAMENTO PARA A ARRECADACAO
        mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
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
        //CONVENIOS
        mapaDiario.put("'ACC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO CONCESSÃO");
        mapaDiario.put("'ASC'", "ASSINATURA DE CONVÊNIO AUXÍLIO, SUBVENÇÃO E CONTRIBUIÇÃO RECEBIDO");
        mapaDiario.put("'OCC'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS CONCEDIDOS");
        mapaDiario.put("'OCR'", "ASSINATURA DE CONVÊNIO OUTROS CONVÊNIOS RECEBIDO");

        mapaDiario.put("'PRS'", "PREVISÃO RESTITUIÇÃO DE RECEITA");
        mapaDiario.put("'EDB'", "DOMIC. BANCÁRIO");
        mapaDiario.put("'REL'", "RETENÇÃO ORÇAMENTÁRIA");
    }

    /**
     * Passing -1 as the month makes the month come from the entry date.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    /**
     * Insere o lançamento na tabela CONTABIL_DIARIO. Credor ou devedor igual
     * a -1 é gravado como NULL; mes igual a -1 usa o mês da data.
     */
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente, int mes) {
        String sigla = tipo;
        tipo = Util.quotarStr(tipo);

        String data_ = Util.parseSqlDate(data);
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
        int mes_ = (mes == -1) ? Util.getMes(data) : mes;

        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // A missing resource is derived from the first two characters of the application
            // followed by six zeros, e.g. "0110000" gives "01000000"; the application must have at
            // least two characters.
            if(id_recurso == null && id_aplicacao != null)
                id_recurso = id_aplicacao.substring(0, 2) + "000000";

            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            // When no account body is given, the destination body is used in its place.
            if(corrente.id_orgao_conta != null)
                id_orgao_conta = corrente.id_orgao_conta;
            else
                id_orgao_conta = corrente.id_destino;
            id_orgao_conta_dest = corrente.id_destino;
            // The destination account is written as NULL whenever id_destino is null, even if
            // id_conta_destino is set.
            id_conta_dest = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(corrente.id_conta_destino);
            id_convenio = corrente.id_convenio;
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = corrente.id_contrato;
            id_ato = corrente.id_ato;
        } else {
            // Without a current entry these columns are NULL; fields left out here are already
            // null from their declarations.
            previsao_especie = id_conta_dest = id_orgao_conta = id_fornecedor = null;
            id_convenio = id_credito = dt_previsao = dt_previsao2 = id_contrato = id_ato = null;
        }

        double val;
        if (valor < 0) {
            val = valor;
        } else {
            // Adding 0.005 before truncating to two places rounds half up, e.g. 10.004 gives 10.00
            // and 10.005 gives 10.01; negative amounts skip this step and are stored as given.
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The fourth character of the quoted code is its third letter, e.g. "'LOA'" gives 'A';
        // these annulment codes always store a positive value, so a negative amount is flipped.
        if (tipo.charAt(3) == 'A') {
            val = (val < 0) ? val * -1.0 : val;
        }

        // The diary key is taken from the GEN_DIARIO generator inside the same transaction, before
        // the history is built.
        int chave = Acesso.generator(transacao,"GEN_DIARIO");
        iniciarMapaDiario();
        // The map keys keep their quotes, so this lookup without quotes finds nothing and the
        // branches below must assign the history again.
        String historico = mapaDiario.get(tipo.replace("'", ""));
        if (tipo.equals("'ABE'")) {
            // For 'ABE' the current entry must not be null, because id_regplano is read from it
            // without a check.
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        }else if (tipo.equals("'EDB'")) {
            // 'EDB' also reads the current entry without a null check.
            historico = mapaDiario.get(tipo)+" BANCO: "+corrente.id_conta+" REC: "+ corrente.id_recurso+" APLIC: "+ corrente.id_aplicacao;
        } else if (tipo.equals("'QCO'")) {
            // For 'QCO' the history comes only from the current entry, even when it is blank; the
            // standard text is not used.
            historico = corrente.historico;
        }else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            if (historico == null || historico.length() == 0) {
                if (corrente != null) {
                    historico = corrente.historico;
                } else {
                    historico = "ENCERRAMENTO";
                }
            }
        }
        // Only "ABERTURA DE CRÉDITO" ('CRE') is refined here, by occurrence and credit type; the
        // current entry must then be non-null, and a pair not listed keeps the generic text.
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
        // Numeric fields, dates and NULLs are joined straight into the SQL text, while string
        // fields use the placeholders 1 to 13 set below in column order; adding a column means
        // keeping both lists in step.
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
            PreparedStatement stmt = transacao.prepareStatement(sql);
            setStr(stmt, 1, id_orgao);
            // TIPO stores the code without quotes, while the quoted form is used only for lookups
            // and comparisons.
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
     * A null string is bound as a VARCHAR NULL, so optional columns stay empty and never hold the
     * text "null".
     */
    private static void setStr(PreparedStatement stmt, int indice, String valor) throws SQLException {
        if (valor == null) {
            stmt.setNull(indice, Types.VARCHAR);
        } else {
            stmt.setString(indice, valor);
        }
    }

    /**
     * Adds to the ledger in its own transaction; the commit is tried even when the update fails.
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
        if (id_regplano == -1) {
            return;
        }
        String col = null;
        String col2 = null;
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }

        double val;
        // Negative amounts are truncated without rounding; positive ones are rounded half up, e.g.
        // 3.335 becomes 3.34.
        if (valor < 0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The amount is added to the running total of the chosen column, so each call accumulates
        // and never replaces.
        String sql
                = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col
                + " WHERE ID_ORGAO = ? AND ID_EXERCICIO = " + id_exercicio
                + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);

            // When no row exists for this body, year, month and account yet, one is created with
            // the amount in the chosen column and zero in the other; two calls running at once can
            // both find no row.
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
            // The account id is printed before rethrowing so the failing row can be identified.
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }

    }

}
