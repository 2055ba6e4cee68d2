package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2014 {

    //lançamentos de abertura
    public static class LanctoAbertura
    {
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
     * This posts an opening-balance entry dated 01/01 of the exercise to three accounts: the
     * entry's own account and the fixed debit side are posted as debits, and the fixed credit side
     * as a credit. Razão and diário are written for each account.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state,
            int exercicio, String orgao)
    {
        int debito = 0;
        int credito = 0;
        int mes = 1;
        String debito_v[] = new String[]{"193290100"};
        String credito_v[] = new String[]{"293200000"};
        // state selects how the value changes. 'A' keeps only the difference from the previous
        // value (for example 150 - 100 posts 50), 'E' reverses the full value, and 'I' posts it as
        // given. The lancto object itself is modified.
        switch (state)
        {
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
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = " + lancto.conta +
                "\nAND ID_ORGAO = " + Util.quotarStr(orgao) +
                "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The account must exist in this órgão's chart for the exercise. Otherwise nothing is
        // posted.
        if (!qry.next())
        {
            throw new RuntimeException("Conta não existe.");
        }
        int id_regplano_conta = qry.getInt(1);
        //obter débito e crédito
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // -1 marks the unused side of a diário entry. Here only the debit account is filled in.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    /**
     * This posts a transfer forecast. The account pair depends on whether the amount is received,
     * the kind of forecast ('A', 'I' or 'R') when it is not, and whether it is a pension amount
     * ("N" means not).
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[], credito_v[];
        if (receber)
        {
            // previdencia must not be null, because equals is called on it.
            if (previdencia.equals("N"))
            {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            } else
            {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        } else
        {
            switch (tipo)
            {
            case 'A':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110332"};
                    credito_v = new String[]{"293110212"};
                } else
                {
                    debito_v = new String[]{"193110532"};
                    credito_v = new String[]{"293110412"};
                }
                break;
            case 'I':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110331"};
                    credito_v = new String[]{"293110310"};
                } else
                {
                    debito_v = new String[]{"193110531"};
                    credito_v = new String[]{"293110510"};
                }
                break;
            case 'R':
                if (previdencia.equals("N"))
                {
                    debito_v = new String[]{"193110339"};
                    credito_v = new String[]{"293110219"};
                } else
                {
                    debito_v = new String[]{"193110539"};
                    credito_v = new String[]{"293110419"};
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        // The state adjustment runs after the accounts are chosen but before any posting, so every
        // posting uses the adjusted value.
        switch (state)
        {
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
        //obter débito e crédito
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Despite its name, this always returns true. When no cash row exists for the date, it inserts
     * one already marked FECHADO = 'S', and a failed insert throws an exception.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
            qtde = qry.getInt(1);
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)VALUES " +
                    "(0," + id_exercicio + ", "+ Util.quotarStr(id_orgao) +", " + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql))
            {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "+ acesso.getUltimaMensagem());
            }
            return true;
        }
        return true;
    }

    /**
     * This wrapper commits even when the inner update throws. Any statements that succeeded before
     * the failure therefore stay committed.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio)
	throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
        } finally {
            // Commit and close failures are only printed, so they never hide an exception from the
            // update itself.
            try { trans.commit(); } catch (SQLException ex) {  ex.printStackTrace(); }
            try { trans.close();  } catch (SQLException ex) {  ex.printStackTrace(); }
        }
    }

    /**
     * This rebuilds one day's cash totals from ledger, payment, bank movement and transfer tables,
     * then writes them back to CONTABIL_CAIXA. The statement is closed whether or not an error
     * occurs; committing is left to the caller.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio)
		throws Exception {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            double vl_receita = 0, vl_receita_extra = 0, vl_deposito = 0, vl_retirada = 0, vl_anula_receita = 0, vl_anula_pagto = 0,
                   vl_pagto_extra = 0, vl_pagto = 0, vl_passiva = 0;
            double vl_ativa = 0, vl_saldo_anterior = 0, vl_banco_anterior = 0, vl_saldo_atual = 0, vl_pagto_resto = 0;
            String where =  " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio, sql, val_cx = null;
            sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, "
                  + "\nVL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, "
                  + "\nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            if (qry.next())
            {
                vl_receita 		  = qry.getDouble(1);
                vl_receita_extra  = qry.getDouble(2);
                vl_deposito 	  = qry.getDouble(3);
                vl_retirada 	  = qry.getDouble(4);
                vl_anula_receita  = qry.getDouble(5);
                vl_anula_pagto 	  = qry.getDouble(6);
                vl_pagto_extra 	  = qry.getDouble(7);
                vl_pagto 		  = qry.getDouble(8);
                vl_saldo_anterior = qry.getDouble(11);
                vl_saldo_atual 	  = qry.getDouble(12);
                vl_banco_anterior = qry.getDouble(13);
            } else
            {
                // The day's cash row must already exist, because the final UPDATE only changes
                // rows and does not create one.
                throw new Exception("Caixa não encontrado.");
            }
            qry.close();
            // tipo is already quoted at this point, so index 1 is its first letter, and equals
            // compares against the quoted form, such as "'REO'".
            if (tipo.charAt(1) == 'R')
            {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                if (tipo.equals("'REO'"))
                {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                } else if (tipo.equals("'ROA'") || tipo.equals("'REA'"))
                {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // The annulment sum is negated so that it becomes a positive amount, which the
                    // balance formula then subtracts.
                    vl_anula_receita = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                } else if (tipo.equals("'REE'"))
                {
                    sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita_extra = qry.getDouble(1);
                    val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                    qry.close();
                }
            } else if (tipo.charAt(1) == 'P')
            {
                sql =  "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P"
                              + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                if (tipo.equals("'PGO'"))
                {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                } else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // Payment annulments are negated like receipt annulments. They are added back
                    // to the balance below.
                    vl_anula_pagto = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }

            }
            if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'"))
            {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M"
                        + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                        + "\nWHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_deposito = qry.getDouble(1);
                // This appends to val_cx, which is only non-null if the matching receipt or
                // payment branch above set it. Every tipo routed here is also handled there.
                val_cx += ", VL_DEPOSITO = " + vl_deposito;
                qry.close();
            } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'"))
            {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO"
                            + "\nWHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_retirada = qry.getDouble(1);
                val_cx += ", VL_RETIRADA = " + vl_retirada;
                qry.close();
            }
            // Transfers out count only when the destination is a different órgão, and transfers in
            // only when the origin is a different one. This keeps transfers within the same órgão
            // out of the balance.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M"
                        + "\nWHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao
                        + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            vl_passiva = qry.getDouble(1);
            val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();
            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M"
                        + "\nWHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao
                        + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
            qry = stmt.executeQuery(sql);
            qry.next();
            vl_ativa = qry.getDouble(1);
            val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();
            // The latest earlier cash day supplies the previous cash and bank balances. If none
            // exists, the values read from this day's row are kept.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "
            + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            qry = stmt.executeQuery(sql);
            if (qry.next())
            {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }
            // The current balance adds receipts, extra receipts, withdrawals, payment annulments
            // and incoming transfers, and subtracts payments, extra payments, deposits, receipt
            // annulments and outgoing transfers. Annulment totals were already negated, so a
            // stored sum of -50 enters here as 50.
            vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            // => obter o saldo anterior
            Date d = Util.parseBrStrToDate(data);
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE"+
                " ID_EXERCICIO = "+id_exercicio+" AND ID_ORGAO = "+id_orgao;
                qry = stmt.executeQuery(sql);
            qry.next();
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            double vl_saldo_banco = 0;
            // On the first cash day of the exercise, the balances carried over from the previous
            // year replace the computed values. Both dates come from Util, so the millisecond
            // comparison only matches when the two carry the same time of day.
            if (d1.getTime() == d.getTime())
            {
                //=> obter o saldo das contas bancarias e das contas caixas
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                                "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                                "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND " +
                                "C.CAIXA = 'N'";
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_banco = qry.getDouble(1);
                qry.close();
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                                "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                                "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio + " AND M.ID_ORGAO = " + id_orgao + " AND " +
                                "C.CAIXA = 'S'";
                qry = stmt.executeQuery(sql);
                qry.next();
                // The opening cash balance is the carried-over movement on cash accounts. This
                // overwrites the running sum computed above, and the previous balances are zeroed
                // because no earlier day exists.
                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = vl_banco_anterior = 0;
                qry.close();
            }
            // The bank balance is cumulative: previous bank balance plus today's deposits minus
            // today's withdrawals. On the first day it also adds the carried-over bank movement.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual
                       + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            // Exactly one cash row must match the date, órgão and exercise. Zero or several
            // affected rows abort the update.
            if (stmt.executeUpdate(sql) != 1)
            {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static class LanctoEscriturar
    {
        public String id_contrato;
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;
        public String id_orgao;
        public int mes;
        public int id_exercicio;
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
        public String reforco = "N";
        public String adiantamento = "N";
        public String consorcio = "N";
        public String convenio = "N";
        public String incorporar = "N";
        public int aplicacao_liquidacao;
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
        public String id_aplicacao;
        public int id_detalhe;
        public String dt_liquidacao;
        public String id_receita;
        public String id_despesa;
        public int id_exercicio_ficha;
        public String previsao_especie;
        public String id_receita_contabilizar;
        public String id_rubrica;
        public String id_convenio;
        public String id_processo;
        public String transfere;
        public int id_credito_id;
        public int id_regdespesa;
        public Date dt_previsao;
        public boolean vinculoConvenio;
        public boolean material;
    }

    /**
     * This runs the bookkeeping inside a new transaction. As with atualizarCaixa, the transaction
     * is committed even when an exception propagates.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escrituracao(trans, lancto, remover);
        } finally {
            try { trans.commit(); } catch (SQLException ex) {  ex.printStackTrace(); }
            try { trans.close();  } catch (SQLException ex) {  ex.printStackTrace(); }
        }
    }
}
