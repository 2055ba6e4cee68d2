package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * Accounting routines that recompute the daily cash record and post entries; every SQL text is
 * built by concatenating values already passed through Util.quotarStr or Util.parseSqlDate.
 */
public class Contabilizacao2021 {

    /**
     * Recalcula os totais do tipo de lançamento informado e os saldos do caixa
     * do dia para o órgão e exercício, gravando o resultado em CONTABIL_CAIXA.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio)
            throws Exception {
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // Both values are quoted here, once, and reused in every statement below; quoting them
            // again would double the quotes.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = "
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, "
                    + "\nVL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, "
                    + "\nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            // Collects the SET clause of the final UPDATE; each branch adds only the columns it
            // recalculated.
            String val_cx = null;
            // The row for this day, body and year must already exist; its values are the starting
            // point for any total this call does not recompute.
            if (!qry.next()) {
                throw new Exception("Caixa não encontrado.");
            }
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
            // tipo is quoted at this point, so charAt(1) is the first letter of the code, and
            // every comparison below uses the quoted form such as "'REO'".
            if (tipo.charAt(1) == 'R') {
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                if (tipo.equals("'REO'")) {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();
                } else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao
                            + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // The sign of the annulment sum is flipped because the balance formula
                    // subtracts vl_anula_receita; a sum of -80 becomes 80.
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
                    // Same sign flip as for revenue annulments; vl_anula_pagto is added back in
                    // the balance formula.
                    vl_anula_pagto = qry.getDouble(1) * -1d;
                    val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                    qry.close();
                }
            }
            // Only one of deposits or withdrawals is recalculated, depending on tipo; the other
            // keeps the value read from the row. Only bank movements of non-cash accounts for this
            // day count, and carried-over movements are left out.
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
            // Inter-body transfers are always recalculated; transfers where origin and destination
            // are the same body are left out of both totals.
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
            // Takes the closing balances of the latest earlier day. If there is none, the values
            // read from this day's row stay as the previous balances.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_ + " AND ID_ORGAO = "
                    + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";
            qry = stmt.executeQuery(sql);
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }
            // vl_pagto_resto is always 0 here. Example: previous 1000, revenue 200, payments 150,
            // deposit 50 gives 1000 + 200 - (150 + 50) = 1000.
            vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);
            Date d = Util.parseBrStrToDate(data);
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + id_orgao;
            qry = stmt.executeQuery(sql);
            qry.next();
            // MIN(DATA) is not empty because the row for this day was found above.
            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();
            double vl_saldo_banco = 0d;
            // On the first recorded day of the year the opening balances come from the
            // carried-over movements instead: non-cash accounts give the bank balance, cash
            // accounts replace the balance just computed, and the previous balances become zero.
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
                qry = stmt.executeQuery(sql);
                qry.next();
                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = 0d;
                vl_banco_anterior = 0d;
                qry.close();
            }
            // The bank opening is zero unless this is the first day. Example: previous bank 500,
            // deposit 50, withdrawal 30 gives 520.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
            val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
            // The WHERE clause matches one day, body and year, so exactly one row must change; any
            // other count stops the method with an error.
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
     * Field set for one accounting entry passed to escrituracao; the flag fields hold "N" unless
     * set to another value.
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
        public Integer id_fornecedor2;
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
        public int tipo_convenio;
        public String id_processo;
        public String transfere;
        public int id_credito_id;
        public int id_regdespesa;
        public Date dt_previsao;
        public Date dt_previsao2;
        public boolean vinculoConvenio;
        public boolean material;
        public boolean fichaReceitaRedutora;
        public int idContratacao;
        public String id_ato;
    }

    /**
     * Runs the posting in a transaction of its own. The commit and close run in the finally block,
     * and a SQLException from either is printed and not rethrown, so the caller only sees
     * exceptions from the posting itself.
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escrituracao(trans, lancto, remover);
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

}
