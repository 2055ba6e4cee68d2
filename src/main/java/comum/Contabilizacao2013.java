package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2013 {

    // ************************************************************************
    // INICIO DO CODIGO DIARIO RAZAO ESCRITURADOR
    // ************************************************************************
 
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class RegistroNaoEncontradoException extends RuntimeException {
        public RegistroNaoEncontradoException(String msg){
            super(msg);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {

    }


    /**
     * LanctoAbertura holds the data for one opening posting.
     */
    public static class LanctoAbertura {

        public String data;
        
        public String especie;

        //Abertura
        public int id_regplano;
        public int id_lancto;
        public int conta;
        public String tipo;
        public double valor;
        public int id_ficha;
        public String id_aplicacao;

        //Previsão
        public String previsao_especie;

        //Previsão
        public String id_receita;
    }

    @Deprecated
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {

        // The wrappers below always commit, even when the posting throws, and they close the
        // connection afterwards. Commit and close errors are printed and not rethrown.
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
    private static void processarDiario(Acesso acesso, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {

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
     * Both overloads pass mes -1 in the end, so the month always comes from the date.
     */
    private static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, null);
    }

    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }
    private static Map<String, String> mapaDiario = null;

    /**
     * The map is filled once, on first use. 'FOD' is put twice, so the later text is the one kept.
     */
    private static void iniciarMapaDiario() {
        if (mapaDiario == null) {
            mapaDiario = new HashMap<String, String>();
            mapaDiario.put("'REO'", "RECEITA ARRECADADA NESTA DATA");
            mapaDiario.put("'ROA'", "RECEITA ANULADA NESTA DATA");
            mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA NESTA DATA");
            mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA NESTA DATA");
            mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
            mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO NESTA DATA");
            mapaDiario.put("'LOA'", "LIQUIDAÇÃO ANAULADA NESTA DATA");
            mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO NESTA DATA");
            mapaDiario.put("'PGO'", "EMPENHO PAGO NESTA DATA");
            mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA NESTA DATA - RETENÇÕES");
            mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA NESTA DATA");
            mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO NESTA DATA");
            mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO NESTA DATA");
            mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO NESTA DATA");
            mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO NESTA DATA");
            mapaDiario.put("'VAR'", "VARIAÇÃO PATRIMONIAL LANÇADO NESTA DATA");
            mapaDiario.put("'EMO'", "EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'SEO'", "SUB-EMPENHO ORÇAMENTARIO LANÇADO NESTA DATA");
            mapaDiario.put("'EOA'", "EMPENHO ORÇAMENTARIO ANULADO NESTA DATA");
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
            mapaDiario.put("'FOD'", "PREVISÃO DE INICIAL DA DESPESA");
            mapaDiario.put("'PAD'", "PREVISÃO DE ADICIONAL DE DESPESA");
            mapaDiario.put("'LRA'", "LIQUIDAÇÃO ANUALADA NESTA DATA");
            mapaDiario.put("'MBA'", "MOVIMENTO BANCÁRIO LANÇADO NESTA DATA");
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
            mapaDiario.put("'TDE'", "TRANSFERÊNCIA DISPONIBILIDADE EXTRA PARA ORÇAMENTÁRIA");
        }
    }

    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio,
            int lancto, String tipo, int credor, int devedor, double valor,
            String data, LanctoEscriturar corrente, int mes) {

        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // -1 on either side becomes SQL NULL instead of an account id.
        String credor_str = (credor == -1 ? " NULL" : "" + credor);
        String devedor_str = (devedor == -1 ? "NULL" : "" + devedor);
        ResultSet qry = null;

        // When mes is -1, the month comes from the posting date; any other value is used as given.
        int mes_ = (mes == -1 ? Util.getMes(data) : mes);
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

        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            // A missing recurso is taken from the first two characters of the aplicacao plus six
            // zeros, e.g. "15" from "1500..." gives "15000000". The aplicacao must have at least
            // two characters.
            if (id_recurso == null && id_aplicacao != null) {
                // recurso derivado dos dois primeiros digitos da aplicacao
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }

            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie = corrente.previsao_especie;
            id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta); // Os campos tipo texto sao aspados pela função
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);

            // The destination account is written only when id_destino is set, even though its
            // value comes from id_conta_destino.
            id_conta_dest = ((corrente.id_destino == null) ? "NULL" : Util.parseSqlInt(corrente.id_conta_destino));
            id_convenio = ((corrente.id_convenio == null) ? "NULL" : Util.parseSqlStr(corrente.id_convenio)); // Os campos tipo texto sao aspados pela função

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

        double val;
        if (valor < 0) {
            val = valor;
        } else {
            // Only non-negative values are rounded: adding 0.005 and then truncating to 2 places
            // rounds half up, so 10.125 becomes 10.13. Negative values pass through unrounded.
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Only the fourth character of the quoted type is tested, because Util.quotarStr added a
        // leading quote. For the quoted 'EOA', charAt(3) is 'A', so types ending in A (annulments)
        // are always written with a positive value. This line needs the quoting above and a type
        // of at least three characters.
        if (tipo.charAt(3) == 'A') {
            val = (val < 0 ? val * -1 : val);
        }

        // Each journal row gets a new key from GEN_DIARIO before the insert.
        int chave = Acesso.generator(transacao, "GEN_DIARIO");

        iniciarMapaDiario();
        String historico;
        // The map keys carry the quotes added by Util.quotarStr, so lookups and these comparisons
        // must use the quoted form.
        if (tipo.equals("'ABE'")) {
            // For 'ABE', corrente is read without a null check, so an opening entry needs a
            // LanctoEscriturar.
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else {
            if (tipo.equals("'QCO'")) {
                // For 'QCO', the history always comes from corrente, even when it is blank, and
                // the map text is never used.
                historico = corrente.historico;
            } else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
                historico = corrente.historico;
            } else {
                historico = mapaDiario.get(tipo);
                // When the type is not in the map, the history falls back to corrente.historico,
                // or to "ENCERRAMENTO" when there is no corrente.
                if (historico == null || historico.length() == 0) {
                    if (corrente!= null) {
                        historico = corrente.historico;
                    } else {
                        historico = "ENCERRAMENTO";
                    }
                }
            }
        }
        historico = Util.quotarStr(historico);

        // Every value is joined into the SQL text. Text fields are quoted by the Util helpers, and
        // the id fields hold either a number or NULL.
        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO) "
                + "VALUES ("
                + id_orgao + ", "
                + id_exercicio + ", "
                + credor_str + ", "
                + devedor_str + ", "
                + val + ", "
                + data_ + ", "
                + tipo + ", "
                + lancto + ", "
                + chave + ", "
                + historico + ", "
                + id_conta + ", "
                + id_regempenho + ", "
                + id_ficha + ", "
                + id_fornecedor + ", "
                + Util.parseSqlStr(id_recurso) + ", "
                + Util.parseSqlStr(id_aplicacao) + ", "
                + Util.parseSqlStr(id_receita) + ", "
                + Util.parseSqlStr(id_despesa) + ", "
                + id_exercicio_ficha + ", "
                + mes_ + ","
                + Util.parseSqlStr(previsao_especie) + ","
                + id_orgao_conta + ", "
                + id_conta_dest + ", "
                + id_orgao_conta_dest + ", "
                + id_convenio + ", "
                + id_credito + ", "
                + dt_previsao + ", "
                + id_contrato + ")";
        
        // Any failure is wrapped in a RuntimeException. The statement is not closed on that path.
        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Deprecated
    private static void processarRazao(Acesso acesso, String id_orgao, int mes,
            int id_exercicio, int id_regplano, boolean credito, double valor) {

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

    public static void processarRazao(Connection transacao, String id_orgao, int mes,
            int id_exercicio, int id_regplano, boolean credito, double valor) {

        // -1 means the side has no account, the same marker processarDiario writes as NULL, so no
        // ledger row is changed.
        if (id_regplano == -1) {
            return;
        }
        id_orgao = Util.quotarStr(id_orgao);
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
            val = valor;
        } else {
            // This uses the same rounding as processarDiario, so the ledger and the journal get
            // the same figure for a non-negative value, e.g. 3.335 becomes 3.34. A negative value
            // is added to the column as it stands.
            val = Util.truncarValor(valor + 0.005, 2);
        }

        // The value is added to the current total, so running the same posting twice counts it
        // twice. Only the column chosen by the credito flag is touched.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " "
                + "WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            Statement stmt = transacao.createStatement();

            // When no row matched, this is the first movement for that account in the month, so a
            // row is inserted with the opposite column set to zero. Two transactions running this
            // at once could both see zero rows and insert twice.
            if (stmt.executeUpdate(sql) == 0) { //UPDATE NAO ALTEROU NENHUM REGISTRO
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") "
                        + "VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", "
                        + id_regplano + ", " + val + ", " + 0 + ")";
                stmt.executeUpdate(sql);
            } 

            stmt.close();

        } catch (Exception ex) {
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }

    }
 
    // PREVISÃO

    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        // One month is used for every ledger update made by this posting, taken from the posting's
        // date.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        int debito, credito;

        Statement stmt = transacao.createStatement();
        ResultSet qry = stmt.executeQuery(sql);
        int i = 0;
        double valor = 0;
        while (qry.next()) {
            i++;
            // estorno ("E") inverte debito e credito
            if (!tipo.trim().equals("E")) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            } else {
                credito = (qry.getInt(1));
                debito = (qry.getInt(2));
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }
            // A zero plan id on either side stops the posting. Rows for earlier event items may
            // already have been written in this transaction.
            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }
            // Each event item writes both ledger sides and then one journal row tying credit and
            // debit together.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
        // An event type with no items for the exercise is an error, not a silent no-op.
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }
    }
 
}
