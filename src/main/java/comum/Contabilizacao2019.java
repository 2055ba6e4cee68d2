package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

// Accounting postings: diary entries, ledger balance updates and revenue forecast events.
public class Contabilizacao2019 {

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

    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo, int credor, int devedor, double valor, String data, LanctoEscriturar corrente) {
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor, valor, data, corrente, -1);
    }

    private static Map<String, String> mapaDiario = null;

    private static void iniciarMapaDiario(){
        if(mapaDiario == null ) {
            mapaDiario = new HashMap<>();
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

    public static void processarDiario(Connection transacao, String id_orgao, int id_exercicio, int lancto, String tipo,
                                       int credor, int devedor, double valor, String data,
                                       LanctoEscriturar corrente, int mes) {
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        String credor_str = (credor == -1 ? " NULL" : ("" + credor));
        String devedor_str = (devedor == -1 ? "NULL" : ("" + devedor));

        ResultSet qry = null;

        int mes_ = (mes == -1 ? Util.getMes(data) : mes);

        String id_conta, id_regempenho, id_ficha, id_fornecedor, id_recurso, id_aplicacao, id_receita, id_despesa, id_exercicio_ficha, previsao_especie, id_orgao_conta,
                id_orgao_conta_dest, id_conta_dest, id_convenio, id_credito, dt_previsao,dt_previsao2, id_contrato;
        Integer id_fornecedor2;
        if (corrente != null) {
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2=corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            if (id_recurso == null && id_aplicacao != null) {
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
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);

            id_conta_dest = (corrente.id_destino == null ? "NULL" : Util.parseSqlInt(Integer.valueOf(corrente.id_conta_destino)));
            id_convenio = (corrente.id_convenio == null ? "NULL" : Util.parseSqlStr(corrente.id_convenio));
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao=Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2=Util.parseSqlDate(corrente.dt_previsao2);


            id_contrato=Util.parseSqlStr(corrente.id_contrato);
        } else {
            id_conta = null;
            id_regempenho = null;
            id_ficha = null;
            id_fornecedor = null;
            id_fornecedor2=null;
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
            id_credito=null;
            dt_previsao=null;
            dt_previsao2=null;
            id_contrato=null;
        }
        double val;
        if (valor < 0.0) {
            val = valor;
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        // Anulações não NEGATIVAS
        if(tipo.charAt(3) == 'A'){
            val = (val < 0.0 ? val * -1.0 : val);
        }
        int chave = Acesso.generator(transacao, "GEN_DIARIO");

        iniciarMapaDiario();

        String historico = mapaDiario.get(tipo.replace("'", ""));

        if (tipo.equals("'ABE'")) {
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        }else if(tipo.equals("'EDB'")){
            historico = mapaDiario.get(tipo) +" BANCO: "+corrente.id_conta+" REC: "+ corrente.id_recurso+" APLIC: "+corrente.id_aplicacao;
        }else if (tipo.equals("'QCO'")) {
            historico = corrente.historico;
        }   else if (corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()) {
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
        historico = Util.quotarStr(historico);

        String sql = "INSERT INTO CONTABIL_DIARIO (ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, " +
                "VALOR, DATA, TIPO, ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, ID_FICHA, ID_FORNECEDOR, " +
                "ID_RECURSO, ID_APLICACAO, ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, " +
                "PREVISAO_ESPECIE, ID_ORGAO_CONTA, ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2) " +
                "VALUES (" +
                id_orgao + ", " + id_exercicio + ", " + credor_str + ", " +
                devedor_str + ", " +
                val + ", " + data_ + ", " +
                tipo + ", " + lancto + ", " + chave + ", " +
                historico + ", " +
                id_conta + ", " +
                id_regempenho + ", " +
                id_ficha + ", " +
                id_fornecedor + ", " +
                Util.parseSqlStr(id_recurso) + ", " +
                Util.parseSqlStr(id_aplicacao) + ", " +
                Util.parseSqlStr(id_receita) + ", " +
                Util.parseSqlStr(id_despesa) + ", " +
                id_exercicio_ficha + ", " + mes_ + "," +
                Util.parseSqlStr(previsao_especie) + "," +
                id_orgao_conta + ", " +
                id_conta_dest + ", " +
                id_orgao_conta_dest + ", " +
                id_convenio + ", " +
                id_credito + ", " +
                dt_previsao + ", " +
                id_contrato + ", " +
                id_fornecedor2+", " +
                dt_previsao2+")";

        try {
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);

            stmt.close();


        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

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

    public static void processarRazao(Connection transacao, String id_orgao, int mes, int id_exercicio, int id_regplano, boolean credito, double valor) {
        if(id_regplano == -1)
            return;
        id_orgao = Util.quotarStr(id_orgao);
        String col = null, col2 = null;
        if (credito) {
            col = "VL_CREDITO";
            col2 = "VL_DEBITO";
        } else {
            col2 = "VL_CREDITO";
            col = "VL_DEBITO";
        }
        double val;
        if (valor < 0.0) {
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor + 0.005, 2);
        }
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col + " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;
        try {
            Statement stmt = transacao.createStatement();

            // No row for this account and month yet: create it
            if (stmt.executeUpdate(sql) == 0) {
                sql = "INSERT INTO CONTABIL_RAZAO (ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col + ", " + col2 + ") VALUES (" + id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano + ", " + val + ", 0)";
                stmt.executeUpdate(sql);
            }

            stmt.close();

        } catch (Exception ex) {
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int debito = 0, credito = 0, mes;
        double valor = 0;

        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        //Contabiliza os eventos relativos às previsões
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        int i = 0;
        while (qry.next()) {
            i++;

            if (!tipo.trim().equals("E")) {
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

            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                if (lancto.valor < 0) {
                    valor = lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }
            }

            if (qry.getInt(4) == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }

            if (qry.getInt(5) == 0) {
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            //RAZAO
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
        if (i == 0) {
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
        }

    }

    public static class LanctoAbertura {

        public String data;
        public String especie;
        public int id_regplano, id_lancto, conta, id_ficha;
        public String tipo, id_aplicacao, previsao_especie;
        public double valor;
        public String id_receita;

    }

    public static class RegistroNaoEncontradoException extends RuntimeException {

        public RegistroNaoEncontradoException(String msg) {
            super(msg);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }

    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }


}
