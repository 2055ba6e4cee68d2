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

// Posts accounting journal (diario) and ledger (razao) entries, and builds the history texts for them.
public class Contabilizacao2018 {

    /**
     * Unchecked wrapper so posting errors can cross callers without throws clauses.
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

    //classe que define o movimento de abertura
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
     * Runs the posting in its own transaction. It commits in finally even if the posting threw, so
     * earlier statements in it are committed anyway.
     */
    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {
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

    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao,
            int id_exercicio, int lancto, String tipo, int credor,
            int devedor, double valor, String data, LanctoEscriturar corrente) {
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

    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {

        processarDiario(transacao, id_orgao, id_exercicio,
                lancto, tipo, credor, devedor, valor,
                data, null);
    }

    //register do diario contabil
    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio,
                lancto, tipo, credor, devedor, valor,
                data, corrente, -1);

    }

    private static Map<String, String> mapaDiario = null;

    /**
     * Lazily builds the shared code to history map. Keys include the quotes that Util.quotarStr
     * adds.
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

        }
    }

    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente, int mes) {

        String tipo_lancto = tipo;
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // -1 becomes SQL NULL for the credit or debit account; any other value is inlined as a
        // number.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        // An explicit mes overrides the month taken from data; -1 means derive it from the date.
        int mes_ = mes == -1 ? Util.getMes(data) : mes;

        String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso,
                id_aplicacao, id_receita, id_despesa, id_exercicio_ficha,
                previsao_especie, id_orgao_conta, id_orgao_conta_destino,
                id_conta_destino, id_convenio, id_credito, dt_previsao,
                dt_previsao2, id_contrato;

        Integer id_fornecedor2;

        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            if (id_recurso == null && id_aplicacao != null) {
                // Without an explicit recurso, it is built from the first two characters of the
                // aplicacao padded with six zeros, e.g. "0512345" gives "05000000". An aplicacao
                // shorter than two characters throws here.
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            if (corrente.id_orgao_conta != null) {
                id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            } else {
                id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
            }
            id_orgao_conta_destino = Util.parseSqlStr(corrente.id_destino);
            // The null check is on id_destino, yet id_conta_destino is the field read;
            // Integer.valueOf throws if id_conta_destino is not numeric.
            id_conta_destino = corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino));
            id_convenio = corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        } else {
            // Without a corrente every optional column is inlined as the text "null", which the
            // database reads as SQL NULL.
            id_conta = id_regempenho = id_ficha = id_fornecedor = id_recurso =
                    id_aplicacao = id_receita = id_despesa = id_exercicio_ficha =
                            previsao_especie = id_orgao_conta =
                                    id_conta_destino = id_orgao_conta_destino =
                                            id_convenio = id_credito = dt_previsao = dt_previsao2 = id_contrato = null;
            id_fornecedor2 = null;
        }
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            // Adds half a cent before truncating to two places, which rounds half up: 10.125
            // becomes 10.13. Negative values are kept as they are, with no rounding at all.
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The fourth character of the quoted tipo is the last letter of the code: "'ROA'" has 'A'
        // at index 3. Codes ending in 'A' get their value made positive, so 'REA' and 'POA' never
        // post negative amounts.
        if (tipo.charAt(3) == 'A') {
            val = val < 0 ? (val * -1) : val;
        }
        // The entry key comes from the GEN_DIARIO generator inside this transaction, so it is
        // drawn before the insert.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");
        iniciarMapaDiario();
        // Keys in mapaDiario keep their surrounding single quotes, but tipo has been quoted by
        // Util.quotarStr, so the quotes are stripped here before the lookup; the later lookups
        // with the quoted tipo match those quoted keys directly.
        String historico = mapaDiario.get(tipo.replace("'", ""));
        // 'ABE', 'EDB' and 'QCO' read corrente without a null check, so these types need a
        // corrente.
        if (tipo.equals("'ABE'")) {
            // With a plan account, the history names the account being transferred; otherwise it
            // falls back to the fixed text for 'ABE'.
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else if (tipo.equals("'EDB'")) {
            historico = mapaDiario.get(tipo) + " BANCO: " + corrente.id_conta + " REC: " + corrente.id_recurso + " APLIC: " + corrente.id_aplicacao;
        } else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
            historico = corrente.historico;
        } else {
            historico = mapaDiario.get(tipo);
            if (historico == null || historico.length() == 0) {
                if (corrente != null) {
                    historico = corrente.historico;
                } else {
                    // With no fixed text and no corrente, the entry is labeled "ENCERRAMENTO".
                    historico = "ENCERRAMENTO";
                }
            }
        }

        // Credit-opening entries are relabeled from id_ocorrencia and id_credito. Values 1 and 2
        // count as additions and 4 and 5 as reductions; 1 means an opening and 7 a reallocation.
        // Any other combination keeps the generic text.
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
        // Values that can hold arbitrary text are bound as parameters, and numbers and
        // pre-formatted SQL literals are inlined. The parameter order must match the eight
        // setString calls below.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, "
                + "ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, "
                + "ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, "
                + "ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, "
                + "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, "
                + "ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) "
                + "VALUES (?, "
                + id_exercicio + ", "
                + credor_str + ", "
                + devedor_str + ", "
                + val + ", " + data_ + ", "
                + "?, " + lancto + ", " + chave + ", "
                + "?, " + id_conta + ", " + id_regempenho + ", "
                + id_ficha + ", " + id_fornecedor + ", ?, "
                + "?, ?, "
                + "?, " + id_exercicio_ficha + ", " + mes_ + ","
                + "?," + id_orgao_conta + ", " + id_conta_destino + ", "
                + id_orgao_conta_destino + ", " + id_convenio + ", " + id_credito + ", " + dt_previsao + ", " + id_contrato
                + ", " + id_fornecedor2 + ", " + dt_previsao2 + ")";

        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            stmt.setString(2, tipo_lancto);
            stmt.setString(3, historico);
            stmt.setString(4, id_recurso);
            stmt.setString(5, id_aplicacao);
            stmt.setString(6, id_receita);
            stmt.setString(7, id_despesa);
            stmt.setString(8, previsao_especie);
            stmt.executeUpdate();
            stmt.close();

        } catch (Exception e) {
            // Failures are rethrown unchecked so the caller can roll back the whole posting.
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes,
            int id_exercicio, int id_regplano,
            boolean credito, double valor) {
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

    //register no razao contabil
    public static void processarRazao(Connection transacao, String id_orgao, int mes,
            int id_exercicio, int id_regplano,
            boolean credito, double valor) {

        // -1 means no account; the call does nothing, in step with processarDiario writing NULL
        // for a -1 credor or devedor.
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
        if (valor < 0) {
            // Unlike processarDiario, a negative value is still truncated here, without the
            // half-cent added, so -10.129 becomes -10.12 (truncation toward zero, assuming
            // truncarValor drops digits).
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // The amount is added to the column already stored, so calling this twice for the same
        // entry posts it twice.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " +
                val + " + " + col + " WHERE ID_ORGAO = ?" +
                " AND ID_EXERCICIO = " + id_exercicio +
                " AND MES = " + mes +
                " AND ID_REGPLANO = " + id_regplano;
        try {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            stmt.setString(1, id_orgao);
            // Update first and insert only when no row matched, so each (orgao, exercicio, mes,
            // regplano) keeps one accumulated row. Two transactions doing this at the same time
            // can both find no row and both insert.
            if (stmt.executeUpdate() == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, "
                        + col + ", " + col2 + ") VALUES (?, " + id_exercicio +
                        ", " + mes + ", " + id_regplano +
                        ", " + val + ", 0)";
                PreparedStatement stmtInsert = transacao.prepareStatement(sql);
                stmtInsert.setString(1, id_orgao);
                stmtInsert.executeUpdate();
                stmtInsert.close();
            }
            stmt.close();
        } catch (Exception ex) {
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts one budget-forecast entry: every item of the event configured for this exercise
     * produces a credit and a debit in the ledger plus one journal line.
     */
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto,
            String tipo, double val_anterior, char state, int id_exercicio, String id_orgao)
            throws Exception {
        //convertendo data
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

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

        // cada item do evento gera um lançamento no razão (crédito e débito) e no diário
        while (qry.next()) {
            i++;
            int debito;
            int credito;
            // For types other than "E", items on plan 621110000 (debit) or 521110000 (credit) swap
            // debit and credit and keep the signed value. Every other item uses the configured
            // direction with the absolute value.
            if (!(tipo.trim().equals("E"))) {
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
                    debito = qry.getInt(2);
                    credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    debito = qry.getInt(1);
                    credito = qry.getInt(2);
                    if (lancto.valor < 0) {
                        valor = lancto.valor * -1.0;
                    } else {
                        valor = lancto.valor;
                    }
                }

            } else {

                credito = qry.getInt(1);
                debito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1.0;
                } else {
                    valor = lancto.valor;
                }
            }

            // Plan columns 4 and 5 come from inner joins, so getInt returns 0 only when ID_PLANO
            // is NULL or zero.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // The ledger and the journal use the same debit, credit and value, so both stay
            // balanced for each item.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // An event with no items means nothing was posted, which is treated as an error.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }

}
