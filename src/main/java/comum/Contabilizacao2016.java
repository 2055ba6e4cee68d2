package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2016 {
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception ex) {
            super(ex);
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
    private static void processarDiario(Acesso acesso,
            String id_orgao, int id_exercicio, int lancto, String tipo,
            int credor, int devedor, double valor,
            String data) {
        // Each call opens and commits its own transaction, and it commits even when the inner call
        // throws, so a partial write can be kept. SQL errors from commit and close are only
        // printed.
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
        processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, credor, devedor,
                valor, data, corrente, -1);
    }

    private static Map<String,String> mapaDiario = null;

    // Históricos padrão do diário, indexados pelo tipo já quotado
    private static void iniciarMapaDiario(){
        if(mapaDiario==null){
            mapaDiario = new HashMap<String,String>();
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
        id_orgao = Util.quotarStr(id_orgao);
        tipo = Util.quotarStr(tipo);
        String data_ = Util.parseSqlDate(data);
        // -1 marks a side without an account and is stored as SQL NULL.
        String credor_str = credor == -1 ? " NULL" : "" + credor;
        String devedor_str = devedor == -1 ? "NULL" : "" + devedor;
        ResultSet qry = null;
        // -1 means the month is taken from the data; any other value is stored as given, which
        // allows months beyond 12, such as closing months 13 and 14.
        int mes_ = mes==-1?Util.getMes(data):mes;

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
        if(corrente!=null){
            id_conta = Util.parseSqlInt(corrente.id_conta);
            id_regempenho = Util.parseSqlInt(corrente.id_regempenho);
            id_ficha = Util.parseSqlInt(corrente.id_ficha);
            id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
            id_fornecedor2 = corrente.id_fornecedor2;
            id_recurso = corrente.id_recurso;
            id_aplicacao = corrente.id_aplicacao;
            if(id_recurso==null && id_aplicacao!=null){
                // Without an explicit resource, it is derived from the first two characters of the
                // application code padded with six zeros, so "0110" gives "01000000". id_aplicacao
                // must have at least two characters.
                id_recurso = id_aplicacao.substring(0, 2) + "000000";
            }
            id_receita = corrente.id_receita;
            id_despesa = corrente.id_despesa;
            id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);
            previsao_especie =corrente.previsao_especie;
            // The account's organ falls back to the destination organ when none is given.
            if(corrente.id_orgao_conta != null) {
                id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
            }else {
                id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
            }
            id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
            // The destination account is written as NULL whenever no destination organ is set,
            // even if id_conta_destino is filled.
            id_conta_dest = corrente.id_destino == null?"NULL": Util.parseSqlInt(corrente.id_conta_destino);
            id_convenio = corrente.id_convenio == null? "NULL": Util.parseSqlStr(corrente.id_convenio);
            id_credito = Util.parseSqlInt(corrente.id_credito_id);
            dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
            dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
            id_contrato = Util.parseSqlStr(corrente.id_contrato);
        }
        double val;
        if (valor < 0) {
            val = valor;
        } else {
            // Adding 0.005 before truncating to two places rounds half up, so 10.125 becomes
            // 10.13. Negative values are stored as received, without truncation.
            val = Util.truncarValor(valor+0.005, 2);
        }
        
        // Tipos de anulação gravam o valor sempre positivo
        if (tipo.charAt(3)=='A') {
            val = val < 0 ? val * -1 : val;
        }
        int d_chave = 0;

        // Each diary row takes a new key from the GEN_DIARIO generator inside the caller's
        // transaction. This method neither commits nor closes the connection.
        d_chave = Acesso.generator(transacao, "GEN_DIARIO");
        iniciarMapaDiario();
        // Lookup uses the bare tipo without quotes, but every key in mapaDiario keeps its quotes,
        // so this lookup never matches; the branches below recompute historico with the quoted
        // tipo or replace it.
        String historico = mapaDiario.get(tipo.replace("'", ""));
        if (tipo.equals("'ABE'")) {
            // 'ABE' dereferences corrente without a null check, so callers must pass a non-null
            // corrente for this tipo; a positive id_regplano replaces the default history with
            // "TRANSF. " plus the account name.
            if (corrente.id_regplano > 0) {
                historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
            } else {
                historico = mapaDiario.get(tipo);
            }
        } else if (tipo.equals("'QCO'")) {
            // 'QCO' takes the history only from corrente, which therefore must be non-null, and
            // the stored history is NULL when corrente.historico is null.
            historico = corrente.historico;
        }else if(corrente != null && corrente.historico != null && !corrente.historico.trim().isEmpty()){
            historico = corrente.historico;
        }else {
            historico = mapaDiario.get(tipo);
            // When the tipo has no entry, the history falls back to corrente.historico, or to
            // "ENCERRAMENTO" when no corrente was given.
            if(historico==null || historico.length()==0){
                historico = corrente!=null? corrente.historico:"ENCERRAMENTO";
            }
        }
        // Only 'CRE' maps to this text; the occurrence and credit codes then pick a more specific
        // history, and since the checks are not exclusive the last matching one wins. This branch
        // also reads corrente, so 'CRE' needs a non-null corrente.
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
    
    public static void processarRazao(Connection transacao,
            String id_orgao, int mes, int id_exercicio, int id_regplano,
            boolean credito, double valor) {
        // -1 means there is no account on this side, so nothing is posted to the ledger.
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
            // Negative values are truncated without the half-up offset, so -10.129 becomes -10.12.
            // This differs from processarDiario, which stores negatives untruncated, so ledger and
            // diary amounts can differ in the last cents.
            val = Util.truncarValor(valor, 2);
        } else {
            val = Util.truncarValor(valor+0.005, 2);
        }

        // Adds the value to the existing monthly balance of the column for this side. If no row
        // exists for this organ, year, month and account, the update affects zero rows and the
        // insert below creates the row with the other side at 0.
        String sql = "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col
                + " WHERE ID_ORGAO = " + id_orgao
                + " AND ID_EXERCICIO = " + id_exercicio
                + " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

        try {
            Statement stmt = transacao.createStatement();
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
            System.out.println(id_regplano);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts every item of the event named by lancto.evento for the year, debiting and crediting
     * the ledger and writing one diary row per item. It throws when the event has no items or when
     * an item's account has no plan.
     */
    public static void processarPrevisaoReceita2013
            (Connection transacao, LanctoEscriturar lancto,
                    String tipo,
                    double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // The statement and result set are never closed here, and they stay open if an exception
        // is thrown.
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        int i = 0, id_debito, id_credito;
        double valor = 0;
        while (qry.next()) {
            i++;
            // Unless tipo is "E", items touching plan 621110000 on the debit side or 521110000 on
            // the credit side have their sides swapped and keep the signed value; every other case
            // uses the absolute value. Type "E" always swaps the sides.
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
            // A plan id of 0 means the joined PLANO_DEBITO or PLANO_CREDITO column was NULL, since
            // getInt returns 0 for SQL NULL. This is checked only after the sides were chosen, and
            // before anything is posted for the item.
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

}
