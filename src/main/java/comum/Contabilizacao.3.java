package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao {

    /**
     * Mutable launch record. The posting methods overwrite valor according to the state.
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
     * Processa saldo tipo exercício anterior.
     *
     * @param lancto Objeto que contém os dados do saldo de previsão.
     * @param state estado do saldo de previsão.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto,
        double val_anterior, char state, int exercicio, String orgao) {
        int debito = 0;
        int credito = 0;
        int mes = 1;
        String[] debito_v = {"193290100"};
        String[] credito_v = {"293200000"};

        // 'A' keeps only the difference from the previous value, 'E' negates the value, and 'I'
        // posts it unchanged. Any other state throws before anything is written.
        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;

            case 'E':
                lancto.valor = lancto.valor * -1;
                break;

            case 'I':
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO "
            + "\nWHERE ID_CONTA = " + lancto.conta
            + "\nAND ID_ORGAO = " + Util.quotarStr(orgao)
            + "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The launch account must exist in this órgão's plan for the exercício, or nothing is
        // posted.
        if (!qry.next()) {
            throw new RuntimeException("Conta não existe.");
        }

        int id_regplano_conta = qry.getInt(1);

        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // In processarDiario, -1 marks the side that has no account. Here the launch account goes
        // on the debit side.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);

        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);

        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        // The credit account is the only posting made with the credit flag set to true in
        // processarRazao.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    /**
     * Posts a budget-forecast transfer with paired debit and credit accounts. The month and date
     * come from lancto.data. When receber is true, tipo is ignored and only previdencia selects
     * the pair. previdencia must not be null, because equals is called on it. Any value other than
     * "N" selects the second pair.
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto,
        char tipo, double val_anterior,
        char state, boolean receber,
        String previdencia, int exercicio,
        String orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;

        if (receber) {
            if (previdencia.equals("N")) {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            } else {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        } else {
            switch (tipo) {
                case 'R':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110339"};
                        credito_v = new String[]{"293110219"};
                    } else {
                        debito_v = new String[]{"193110539"};
                        credito_v = new String[]{"293110419"};
                    }

                    break;

                case 'I':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110331"};
                        credito_v = new String[]{"293110310"};
                    } else {
                        debito_v = new String[]{"193110531"};
                        credito_v = new String[]{"293110510"};
                    }

                    break;

                case 'A':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110332"};
                        credito_v = new String[]{"293110212"};
                    } else {
                        debito_v = new String[]{"193110532"};
                        credito_v = new String[]{"293110412"};
                    }

                    break;

                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        // Same state rules as processarSaldoAnterior. The state is checked after the account pair
        // is chosen, so an unknown tipo fails first.
        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;

            case 'E':
                lancto.valor = lancto.valor * -1;
                break;

            case 'I':
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // debito_v and credito_v are parallel arrays and must have the same length. Each index
        // gives one credit/debit pair for the ledger and one diary entry.
        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);

            processarDiario(acesso, orgao, exercicio, lancto.id_lancto,
                lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Ensures a CONTABIL_CAIXA row exists for the date. If none exists, it inserts one with
     * ID_CAIXA 0 and FECHADO 'S'. It returns true in both cases and throws if the insert fails.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        int qtde = 0;
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "
            + id_exercicio + " AND ID_ORGAO = "
            + Util.quotarStr(id_orgao) + " AND DATA = "
            + Util.parseSqlDate(data);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            qtde = qry.getInt(1);
        }
        
        if (qtde == 0) {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                "VALUES (0," + id_exercicio + ", "
                + Util.quotarStr(id_orgao) + ", "
                + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "
                    + acesso.getUltimaMensagem());
            }
            return true;
        }
        
        return true;
    }

    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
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
     * Recomputes the cash record of one day for one órgão and exercício, then writes the changed
     * movement column and all balances back in a single UPDATE. The caller owns the transaction:
     * no commit or rollback happens here, and only the Statement is closed. tipo is the launch
     * type, such as "REO", "PGO" or "POA". It is used to pick which movement total to refresh.
     */
    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception {
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            // Both values are quoted here so they can go straight into SQL. From this point tipo
            // holds its quotes, so charAt(1) is the first letter of the code, and every comparison
            // below uses the quoted form, such as "'REO'".
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);

            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio;

            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
                + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
                + "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;

            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;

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

            double vl_pagto_resto = 0;
            qry.close();

            // Only the total that matches tipo is re-read from the launches. The other movement
            // columns keep the values already stored on the row, and they still take part in the
            // balance formula.
            if (tipo.charAt(1) == 'R') {
                // SUM over no rows gives NULL, and getDouble turns it into 0. So a day with no
                // launches yields a zero total.
                sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA ";
                if (tipo.equals("'REO'")) {
                    sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_receita = qry.getDouble(1);
                    val_cx = "VL_RECEITA = " + vl_receita;
                    qry.close();

                } else if (!tipo.equals("'ROA'") && !tipo.equals("'REA'")) {
                    if (tipo.equals("'REE'")) {
                        sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);
                        qry.next();

                        vl_receita_extra = qry.getDouble(1);
                        val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                        qry.close();
                    }
                } else {
                    sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    // The sum is sign-inverted before it is stored and before it is subtracted in
                    // the balance.
                    vl_anula_receita = qry.getDouble(1) * -1;
                    val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                    qry.close();
                }

            } else if (tipo.charAt(1) == 'P') {
                sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO ";

                if (tipo.equals("'PGO'")) {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = "
                        + id_exercicio + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_pagto = qry.getDouble(1);
                    val_cx = "VL_PAGTO = " + vl_pagto;
                    qry.close();
                } else if (!tipo.equals("'PGE'") && !tipo.equals("'PGR'")) {
                    if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO')"
                            + " AND P.ANULACAO = 'S'"
                            + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                            + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_anula_pagto = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();
                    }
                } else {
                    sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE')"
                        + " AND P.ANULACAO = 'N'"
                        + " AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                        + " AND P.DATA = " + data_;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_pagto_extra = qry.getDouble(1);
                    val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                    qry.close();
                }
            }
            // Receipts and payment anulações refresh the deposit total. Payments and receipt
            // anulações refresh the withdrawal total.
            if (!tipo.equals("'REO'") && !tipo.equals("'REE'") && !tipo.equals("'POA'") && !tipo.equals("'PEA'")) {
                if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                        + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = "
                        + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);
                    qry.next();

                    vl_retirada = qry.getDouble(1);
                    val_cx = val_cx + ", VL_RETIRADA = " + vl_retirada;
                    qry.close();
                }
            } else {
                sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                    + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = "
                    + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_deposito = qry.getDouble(1);
                val_cx = val_cx + ", VL_DEPOSITO = " + vl_deposito;
                qry.close();
            }

            // Transfers between the same órgão on both sides are excluded from both inter-órgão
            // totals.
            sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_ORIGEM = " + id_orgao
                + " AND M.ID_DESTINO <> " + id_orgao
                + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_passiva = qry.getDouble(1);
            val_cx = val_cx + ", VL_INTER_PASSIVA = " + vl_passiva;
            qry.close();

            sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                + "WHERE M.ID_DESTINO = " + id_orgao
                + " AND M.ID_ORIGEM <> " + id_orgao
                + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;

            qry = stmt.executeQuery(sql);
            qry.next();

            double vl_ativa = qry.getDouble(1);
            val_cx = val_cx + ", VL_INTER_ATIVA = " + vl_ativa;
            qry.close();

            // The most recent cash day before this date supplies the previous balances. If no
            // earlier day exists, the values read from this row are kept.
            sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " + data_
                + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                + id_exercicio + " ORDER BY DATA DESC";

            qry = stmt.executeQuery(sql);
            if (qry.next()) {
                vl_saldo_anterior = qry.getDouble(1);
                vl_banco_anterior = qry.getDouble(2);
            }

            // Day balance equals the previous balance plus inflows minus outflows. Anulações were
            // sign-inverted above and enter on the opposite side to the movement they cancel.
            // Example: anterior 1000, receita 300, pagto 200, depósito 50, all others 0, gives
            // 1000 + 300 - (200 + 50) = 1050.
            vl_saldo_atual = vl_saldo_anterior
                + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa
                - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

            Date d = Util.parseBrStrToDate(data);
            // The earliest cash date of the exercício decides whether this is the opening day. A
            // missing cash row for this órgão would give a null date here.
            sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO"
                + " = " + id_exercicio
                + " AND ID_ORGAO = " + id_orgao;

            qry = stmt.executeQuery(sql);
            qry.next();

            Date d1 = Util.extrairDate(qry.getDate(1));
            qry.close();

            double vl_saldo_banco = 0;

            // No primeiro caixa do exercício, os saldos vêm das transferências do exercício anterior
            if (d1.getTime() == d.getTime()) {
                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                    + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                    + " AND M.ID_ORGAO = " + id_orgao + " AND " + "C.CAIXA = 'N'";

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_saldo_banco = qry.getDouble(1);
                qry.close();

                sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                    + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA"
                    + "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                    + " AND M.ID_ORGAO = " + id_orgao + " AND " + "C.CAIXA = 'S'";

                qry = stmt.executeQuery(sql);
                qry.next();

                vl_saldo_atual = qry.getDouble(1);
                vl_saldo_anterior = 0;
                vl_banco_anterior = 0;
                qry.close();
            }

            // Bank balance is the prior bank balance plus deposits minus withdrawals, plus the
            // carried-over amount on the first day. Example: anterior 500, depósito 50, retirada
            // 20 gives 530.
            vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;

            val_cx = val_cx + ", SALDO_ATUAL = " + vl_saldo_atual
                + ", SALDO_BANCO = " + vl_saldo_banco + ", SALDO_ANTERIOR = " + vl_saldo_anterior
                + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;

            sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;

            // Exactly one cash row must exist per day, órgão and exercício. Zero or several
            // updated rows are treated as failure, so the caller can roll back.
            if (stmt.executeUpdate(sql) != 1) {
                throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

}
