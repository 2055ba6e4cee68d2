package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2015 {
    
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
    
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_debito = "111120100", conta_credito = "111110000";
        String[] débito_v, credit_v;
        
        // Only the first character is used, so previsao_especie must not be null or empty. D
        // debits conta_debito and credits conta_credito; R swaps them.
        switch (lancto.previsao_especie.charAt(0)) {
            
            case 'D':
                débito_v = new String[] { conta_debito };
                credit_v = new String[] { conta_credito };
                break;
            case 'R':
                débito_v = new String[] { conta_credito };
                credit_v = new String[] { conta_debito };
                break;
            default: throw new RuntimeException("Espécie desconhecida");
        }
                
        // The debit and credit arrays are parallel: entry i of one pairs with entry i of the
        // other.
        for (int i = 0; i < credit_v.length; i++) {
            
            int débito = Funcao.getIdPlanoConta(transacao, débito_v[i], id_exercicio);
            int credit = Funcao.getIdPlanoConta(transacao, credit_v[i], id_exercicio);
            
            if (débito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + débito_v[i]);

            if (credit == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credit_v[i]);
            

            // The credit side goes to the razão first, then the debit side, and one diário entry
            // records the pair with the same value.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credit, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, débito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credit, débito, lancto.valor, lancto.data, lancto);
        }
    }

    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
        
        int débito = 0, credit = 0, mes = 1;
        String[] débito_v = { "193290100" }, credit_v = { "293200000" };
        
        switch (state) {
            
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1d;
                break;
            case 'I':
                break;
            
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (!qry.next())
            throw new RuntimeException("Conta não existe.");
        
        int id_regplano_conta = qry.getInt(1);
                
        // Opening entries are always posted to month 1 with date 01/01 of the exercício.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // A -1 marks the diário side with no account; this first entry is debit only.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
                
        débito = Funcao.getIdPlanoConta(acesso, débito_v[0], exercicio);
        
        if (débito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
 
        processarRazao(acesso, orgao, mes, exercicio, débito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, débito, lancto.valor, "01/01/" + exercicio);
                
        credit = Funcao.getIdPlanoConta(acesso, credit_v[0], exercicio);

        if (credit == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        
        processarRazao(acesso, orgao, mes, exercicio, credit, true, lancto.valor);
        // This last entry is credit only, the opposite of the two before it.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credit, -1, lancto.valor, "01/01/" + exercicio);
        
    }
    
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao) {
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] débito_v, credit_v;
        
        if (receber) {
            
            // previdencia must not be null.
            if (previdencia.equals("N")) {
                
                débito_v = new String[] { "193110210" };
                credit_v = new String[] { "293110211" };
            }
            else {
                
                débito_v = new String[] { "193110410" };
                credit_v = new String[] { "293110411" };
            }
        }
        else {
            
            switch (tipo) {

                case 'A':

                    if (previdencia.equals("N")) {

                        débito_v = new String[] { "193110332" };
                        credit_v = new String[] { "293110212" };
                        break;
                    }
                
                    débito_v = new String[] { "193110532" };
                    credit_v = new String[] { "293110412" };
                    break;
                case 'I':

                    if (previdencia.equals("N")) {
                        débito_v = new String[] { "193110331" };
                        credit_v = new String[] { "293110310" };
                        break;
                    }

                    débito_v = new String[] { "193110531" };
                    credit_v = new String[] { "293110510" };
                    break;
                case 'R':

                    if (previdencia.equals("N")) {

                        débito_v = new String[] { "193110339" };
                        credit_v = new String[] { "293110219" };
                        break;
                    }

                    débito_v = new String[] { "193110539" };
                    credit_v = new String[] { "293110419" };
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        
        // Same value adjustment as in processarSaldoAnterior; it changes the caller's
        // lancto.valor.
        switch (state) {
            
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1d;
                break;
            case 'I':
                break;
            
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        
        for (int i = 0; i < credit_v.length; i++) {
            
            int débito = Funcao.getIdPlanoConta(acesso, débito_v[i], exercicio);
            int credit = Funcao.getIdPlanoConta(acesso, credit_v[i], exercicio);
            
            if (débito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + débito_v[i]);

            if (credit == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credit_v[i]);
            

            processarRazao(acesso, orgao, mes, exercicio, credit, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, débito, false, lancto.valor);

            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credit, débito, lancto.valor, lancto.data);
        }
        
    }
    
    /**
     * Creates the caixa for the date when none exists, marked as fechado 'S'. Both paths return
     * true, and a failed insert throws instead.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
                    
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    " AND DATA = " + Util.parseSqlDate(data);

        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next())
            qtde = qry.getInt(1);
        
        if (qtde == 0) {

            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                            "VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            
            return true;
        }
        
        return true;
    }
    
    /**
     * Atualiza os dados de um caixa
     * @param acesso Banco de onde o caixa será atualizado
     * @param data Data do caixa
     * @param tipo Verifica qual dados serão atualizados com o tipo de lançamento
     * @param id_orgao Órgão do qual o caixa deve ser atualizado
     * @param id_exercicio Exercício do caixa
     * @throws Exception
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        
        // The transaction is committed even when the update throws, so any statement that ran
        // before the failure is still saved.
        Connection trans = acesso.novaTransacao();
        
        try {
            
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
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
     * Atualiza os dados de um caixa
     * @param transacao transacao com o banco de onde o caixa será atualizado
     * @param data Data do caixa
     * @param tipo Verifica qual dados serão atualizados com o tipo de lançamento
     * @param id_orgao Órgão do qual o caixa deve ser atualizado
     * @param id_exercicio Exercício do caixa
     * @throws Exception
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        
        Statement stmt = null;
        
        try {
            
            stmt = transacao.createStatement();
            // From here on tipo holds the quoted form, so the comparisons below test "'REO'" with
            // quotes and charAt(1) reads the first letter inside the quote.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            
            String data_ = Util.parseSqlDate(data), where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao 
                    + " AND ID_EXERCICIO = " + id_exercicio;
            
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" +
                         "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                         "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;
            
            if (!qry.next())
                throw new Exception("Caixa não encontrado.");
            
            double vl_receita = qry.getDouble(1), vl_receita_extra = qry.getDouble(2),
                    vl_deposito = qry.getDouble(3), vl_retirada = qry.getDouble(4),
                    vl_anula_receita = qry.getDouble(5), vl_anula_pagto = qry.getDouble(6),
                    vl_pagto_extra = qry.getDouble(7), vl_pagto = qry.getDouble(8),
                    vl_saldo_anterior = qry.getDouble(11), vl_saldo_atual = qry.getDouble(12), vl_banco_anterior = qry.getDouble(13);
            
            // No query fills this value, so it never lowers the saldo.
            double vl_pagto_resto = 0d;
            
            qry.close();
            
            // A tipo starting with neither R nor P leaves val_cx null, and the later "+=" then
            // writes the text "null" into the UPDATE.
            if (tipo.charAt(1) == 'R') {
                
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                
                if (tipo.equals("'REO'")) {
                    
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                }
                else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Anulações are summed as negative values, so the sign is flipped here before
                    // they are subtracted in the saldo.
                    vl_anula_receita = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                }
                else if (tipo.equals("'REE'")) {
                
                    sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
                            " AND DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita_extra = qry.getDouble(1);
                    val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                    qry.close();
                }
            }
            else if (tipo.charAt(1) == 'P') {
                
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                
                if (tipo.equals("'PGO'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                }
                else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                }
                else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                    
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao
                            + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Same sign flip as the receita anulações.
                    vl_anula_pagto = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }
            }
            
            // Only these tipos recompute one of the bank movement columns; any other tipo keeps
            // the stored VL_DEPOSITO and VL_RETIRADA in the saldo calculation.
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {
            
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + 
                        " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);

                qry.next();
                vl_deposito = qry.getDouble(1);
                val_cx += ", VL_DEPOSITO = " + vl_deposito;
                qry.close();

            }
            else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'")
                     || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + 
                        " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);

                qry.next();
                vl_retirada = qry.getDouble(1);
                val_cx += ", VL_RETIRADA = " + vl_retirada;
                qry.close();
            }
            
            // Transfers sent to another órgão count as interferência passiva; transfers an órgão
            // makes to itself are left out of both sums.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n"
                    + "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_passiva = qry.getDouble(1);
            val_cx +=", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();
            
            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
                    + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            
            qry = stmt.executeQuery(sql);
            qry.next();
            double vl_ativa = qry.getDouble(1);
            val_cx +=", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();
            
            // Takes the most recent caixa strictly before this date. If there is none, the values
            // already read from this row are kept.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + " AND ID_ORGAO = " 
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            
            qry = stmt.executeQuery(sql);
            
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }

            // Saldo atual = saldo anterior plus inflows (receita, receita extra, retirada,
            // anulação de pagamento, interferência ativa) minus outflows (pagamento, pagamento
            // extra, depósito, anulação de receita, interferência passiva). Example: anterior
            // 1000, receita 300, pagto 200, depósito 100 gives 1000.
            vl_saldo_atual = (vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa)
                                - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            
            Date d = Util.parseBrStrToDate(data);
            
            // MIN(DATA) returns NULL when the órgão has no caixa in the exercício; this path
            // assumes the caixa read above exists, so a row is always there.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;
            qry = stmt.executeQuery(sql);
            qry.next();
            
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            
            double vl_saldo_banco = 0d;
            
            // No primeiro caixa do exercício os saldos vêm das transferências do exercício anterior
            if (d1.getTime() == d.getTime()) {
                
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'N'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_banco = qry.getDouble(1);
                qry.close();
                
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND "
                        + "C.CAIXA = 'S'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_atual = qry.getDouble(1);
                
                vl_saldo_anterior = 0d;
                vl_banco_anterior = 0d;
                
                qry.close();
                
            }
            
            // Added to the opening bank amount on the first caixa, otherwise to zero. Example:
            // banco anterior 500, depósito 100, retirada 40 gives 560.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior
                            + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            
            // The WHERE matches one caixa by data, órgão and exercício; any count other than one
            // is treated as failure, so duplicate caixa rows also make this throw.
            if (stmt.executeUpdate(sql) != 1)
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            
        }
        finally {
            
            if (stmt != null)
                stmt.close();
            
        }

    }
    
    public static class LanctoEscriturar {
                
        public String id_contrato, id_orgao_conta, data, historico, historico_banco, tipo_evento, evento,
                nguia, id_destino, id_origem, documento, id_recurso, dt_liquidacao, id_receita, id_despesa,
                id_aplicacao, id_receita_contabilizar, previsao_especie, data_referencia,
                id_orgao;
        
        public Date dt_previsao, dt_previsao2;
        
        public int id_conta = -1, id_ficha, id_lancto, id_exercicio, id_regplano, id_credito, id_ocorrencia,
                id_conta_destino, id_conta_origem, id_plano_destino, id_plano_origem, id_regempenho, id_fornecedor, id_detalhe,
                id_exercicio_ficha, id_regdespesa, mes, id_ficha_variacao, aplicacao_liquidacao, tipo_convenio, id_credito_id;
                
        public Integer id_fornecedor2;
        
        public double valor, vl_retencao, vl_alienacao;
        
        public boolean vinculoConvenio = false, material;
        
        public String reforco = "N", adiantamento = "N", consorcio = "N", convenio = "N", incorporar = "N";
        
        public String id_rubrica, id_convenio, id_processo, transfere;
        
    }
    
}
