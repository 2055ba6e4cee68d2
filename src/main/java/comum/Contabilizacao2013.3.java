package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2013 {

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
     * Posts an opening balance: the entry's account, then a fixed debit account, then a fixed
     * credit account, each to both the ledger and the journal.
     */
    public static void processarSaldoAnterior(
            Acesso acesso, LanctoAbertura lancto,
            double val_anterior, char state,
            int exercicio, String orgao) {

        int debito = 0;
        int credito = 0;
        int mes = 1;

        String[] debito_v = {
            "193290100"
        };

        String[] credito_v = {
            "293200000"
        };

        // Turns the posting into a difference: an alteration posts only new minus previous value,
        // an exclusion posts the negated value, and an inclusion posts the value as is.
        // lancto.valor is changed in place for the caller. Example: alteration from 80 to 100
        // posts 20.
        switch (state) {
            case 'A':
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException(
                        "Tipo de previsão desconhecido: " + state);
        }

        // Finds the plan record of the entry's own account; if it is missing, the method stops
        // before anything is posted.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (!qry.next()) {
            throw new RuntimeException("Conta não existe.");
        }

        int id_regplano_conta = qry.getInt(1);
        // The opening balance is posted in month 1 and dated 01/01 of the year, whatever the
        // entry's date.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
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
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);

    }

    /**
     * Processar previsão de transferência
     *
     * @param acesso
     * @param lancto
     * @param tipo tipo de previsão, pode ser I, A ou R
     * @param val_anterior valor anterior caso seja alteração.
     * @param state tipo de operação, pode ser A (alteração) ou E (exclusão) ou I (inclusão)
     * @param receber
     * @param previdencia
     * @param exercicio
     * @param orgao
     */
    public static void processarPrevisaoTransferencia(
            Acesso acesso, LanctoAbertura lancto, char tipo,
            double val_anterior, char state, boolean receber,
            String previdencia, int exercicio, String orgao) {

        int debito;
        int credito;
        // The month comes from the entry date, which must be in dd/MM/yyyy form.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v;
        String[] credito_v;

        // When receber is set, tipo is not checked, so an unknown tipo only fails on the paying
        // side. previdencia must not be null, and any value other than "N" selects the pension
        // accounts.
        if (receber) {

            if (previdencia.equals("N")) {

                debito_v = new String[]{
                    "193110210"
                };

                credito_v = new String[]{
                    "293110211"
                };

            } else {

                debito_v = new String[]{
                    "193110410"
                };

                credito_v = new String[]{
                    "293110411"
                };

            }

        } else {
            switch (tipo) {
                case 'A':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110332"
                        };

                        credito_v = new String[]{
                            "293110212"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110532"
                        };

                        credito_v = new String[]{
                            "293110412"
                        };

                    }
                    break;
                case 'I':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110331"
                        };

                        credito_v = new String[]{
                            "293110310"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110531"
                        };

                        credito_v = new String[]{
                            "293110510"
                        };

                    }
                    break;
                case 'R':
                    if (previdencia.equals("N")) {

                        debito_v = new String[]{
                            "193110339"
                        };

                        credito_v = new String[]{
                            "293110219"
                        };

                    } else {

                        debito_v = new String[]{
                            "193110539"
                        };

                        credito_v = new String[]{
                            "293110419"
                        };

                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        // Same difference rule as in processarSaldoAnterior: alteration posts the delta, exclusion
        // the negation, and lancto.valor is modified in place.
        switch (state) {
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

        // The debit and credit arrays are paired by index and must have the same length; each pair
        // posts credit and debit to the ledger and one journal line.
        for (int i = 0; i < credito_v.length; i++) {
            debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

            if (debito == -1) {
                throw new RuntimeException(
                        "Plano de contas do débito não encontrado."
                        + debito_v[i]);
            }

            if (credito == -1) {
                throw new RuntimeException(
                        "Plano de contas do crédito não encontrado."
                        + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Always returns true. If there is no cash row on that date, one is inserted already closed
     * (FECHADO = 'S').
     */
    private static boolean isCaixaAberto(Acesso acesso, String data,
            String id_orgao, int id_exercicio) {

        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA "
                + "WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);

        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            qtde = qry.getInt(1);
        }

        // se ainda não existir caixa na data, cria um caixa já fechado.
        if (qtde == 0) {

            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, "
                    + "DATA, FECHADO)"
                    + "VALUES (0," + id_exercicio + ", "
                    + Util.quotarStr(id_orgao)
                    + ", " + Util.parseSqlDate(data)
                    + ", 'S')";

            // A failed insert throws with the last message from the access object, so no posting
            // continues without a cash row.
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException(
                        "Falha ao abrir caixa para o órgão de destino. "
                        + acesso.getUltimaMensagem());
            }

            return true;

        } else {
            return true;
        }
    }

    /**
     * @param acesso
     * @param data
     * @param tipo
     * @param id_orgao
     * @param id_exercicio
     * @throws Exception
     */
    @Deprecated // preferir o uso do método que aceita com transação
    public static void atualizarCaixa(Acesso acesso,
            String data, String tipo, String id_orgao, int id_exercicio) throws Exception {

        // The wrapper commits even when the inner call throws, so partial updates made before the
        // error persist. Commit and close errors are only printed.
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
     * Recalcula os totais e saldos do caixa na data do lançamento.
     *
     * @param transacao transação a ser usada.
     * @param data deve ser no formato dd/MM/yyyy.
     * @param id_orgao órgão dono do caixa e do movimento.
     * @param id_exercicio ano do movimento/caixa.
     * @param tipo espécie da movimentação (REO, REE, ROA, REA, PGO, PGE, PGR, POA, PEA, PRA).
     * @throws Exception
     */
    public static void atualizarCaixa(Connection transacao,
            String data, String tipo, String id_orgao, int id_exercicio)
            throws Exception {

        // Recomputes every total column for the cash row of one date, órgão and year. The row must
        // already exist, otherwise it throws "Caixa não encontrado.".
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            // From here on id_orgao and tipo hold their quoted SQL forms; every later comparison
            // and concatenation depends on that, so quoting must happen exactly once.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_
                    + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                    + id_exercicio;

            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, "
                    + "VL_RETIRADA, VL_ANULA_RECEITA, \n"
                    + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, "
                    + "VL_INTER_ATIVA, \nSALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;

            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;

            if (qry.next()) {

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

                // tipo was wrapped in quotes by Util.quotarStr just above, so index 1 is the first
                // letter of the code ('R' in "'REO'") and the comparisons below are against quoted
                // literals such as "'REO'".
                if (tipo.charAt(1) == 'R') {

                    // Each branch sums one kind of receipt for the day and writes only that
                    // column. Other columns keep the values read above.
                    sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

                    if (tipo.equals("'REO'")) {

                        sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = "
                                + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        // SUM always returns one row, null when there is nothing to sum, which
                        // getDouble reads as 0.
                        qry.next();

                        vl_receita = qry.getDouble(1);
                        val_cx = "VL_RECEITA = " + vl_receita;
                        qry.close();

                    } else if (tipo.equals("'ROA'") || tipo.equals("'REA'")) {
                        // ROA e REA: anulações de receita

                        sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao
                                + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        // Cancellations are summed as stored and then sign-flipped, so the column
                        // holds a positive amount that the balance formula later subtracts.
                        vl_anula_receita = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                        qry.close();

                    } else if (tipo.equals("'REE'")) {

                        sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio
                                + " AND DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_receita_extra = qry.getDouble(1);
                        val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                        qry.close();
                    }

                } else if (tipo.charAt(1) == 'P') {
                    // Payments are split by the commitment's expense type: ordinary (EMO, SEO),
                    // extra-budget or remaining (EME, EMR, SER, SEE), and cancellations (ANULACAO
                    // = 'S') of any of these.
                    sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n"
                            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

                    if (tipo.equals("'PGO'")) {

                        sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "
                                + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_pagto = qry.getDouble(1);
                        val_cx = "VL_PAGTO = " + vl_pagto;
                        qry.close();

                    } else if (tipo.equals("'PGE'") || tipo.equals("'PGR'")) {

                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' "
                                + "AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        vl_pagto_extra = qry.getDouble(1);
                        val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                        qry.close();

                    } else if (tipo.equals("'POA'")
                            || tipo.equals("'PEA'") || tipo.equals("'PRA'")) {

                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' "
                                + "AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio
                                + " AND P.DATA = " + data_;

                        qry = stmt.executeQuery(sql);

                        qry.next();

                        // Same sign flip as for cancelled receipts; the positive value is later
                        // added back to the balance.
                        vl_anula_pagto = qry.getDouble(1) * -1;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();

                    }
                }

                // val_cx is only set by one of the receipt or payment branches above; these
                // appends and the later ones assume it was set, otherwise the text starts with
                // "null, ". Every tipo listed in either branch here also sets val_cx above.
                if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) {

                    // Only non-cash accounts (C.CAIXA = 'N') and movements that are not opening
                    // transfers count as deposits to the bank.
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_
                            + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_deposito = qry.getDouble(1);
                    val_cx += ", VL_DEPOSITO = " + vl_deposito;
                    qry.close();

                } else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) {

                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " + id_orgao + " AND M.DATA = " + data_
                            + " AND M.ID_EXERCICIO = " + id_exercicio;

                    qry = stmt.executeQuery(sql);

                    qry.next();

                    vl_retirada = qry.getDouble(1);
                    val_cx += ", VL_RETIRADA = " + vl_retirada;
                    qry.close();

                }

                // Outgoing transfers to other órgãos; transfers between accounts of the same órgão
                // are excluded by the <> test. These are recomputed for every tipo.
                sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                        + "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> "
                        + id_orgao + "\nAND M.DATA = " + data_ + " AND M.ID_EXERCICIO = "
                        + id_exercicio;

                qry = stmt.executeQuery(sql);

                qry.next();

                double vl_passiva = qry.getDouble(1);
                val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
                qry.close();

                sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                        + "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> "
                        + id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = "
                        + id_exercicio;

                qry = stmt.executeQuery(sql);

                qry.next();

                double vl_ativa = qry.getDouble(1);
                val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
                qry.close();

                // Takes the latest earlier cash day; when there is none, the values read from the
                // current row are kept as the previous balances.
                sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE "
                        + "DATA < " + data_ + " AND ID_ORGAO = "
                        + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " ORDER BY DATA DESC";

                qry = stmt.executeQuery(sql);

                if (qry.next()) {
                    vl_saldo_anterior = qry.getDouble(1);
                    vl_banco_anterior = qry.getDouble(2);
                }

                // Receipts, bank withdrawals, cancelled payments and incoming transfers add to the
                // cash; payments, deposits, cancelled receipts and outgoing transfers subtract.
                // Example: previous 1000, receipt 300, deposit 200, payment 50 gives 1050.
                // vl_pagto_resto is always 0 here.
                vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto
                        + vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita
                        + vl_passiva);

                Date d = Util.parseBrStrToDate(data);
                // testar se é o primeiro caixa do exercício.
                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA "
                        + "WHERE ID_EXERCICIO = " + id_exercicio
                        + " AND ID_ORGAO = " + id_orgao;
                qry = stmt.executeQuery(sql);
                qry.next();
                // MIN(DATA) covers every cash row of the órgão and year, including the one being
                // updated, so at least one row exists whenever this line is reached.
                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();

                double vl_saldo_banco = 0;

                // On the first cash day of the fiscal year the balances come from the opening
                // transfers (TRANSF_ANTERIOR = 'S') instead of the previous day, so the figures
                // just computed are replaced.
                if (d1.getTime() == d.getTime()) {
                    // somar o saldo anterior transferido para as contas bancárias

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                            + " AND M.ID_ORGAO = " + id_orgao + " AND "
                            + "C.CAIXA = 'N'";

                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_banco = qry.getDouble(1);
                    qry.close();

                    // somar o saldo anterior transferido para as contas de caixa

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n"
                            + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n"
                            + "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio
                            + " AND M.ID_ORGAO = " + id_orgao + " AND "
                            + "C.CAIXA = 'S'";

                    qry = stmt.executeQuery(sql);
                    qry.next();
                    // This replaces the sum computed above: on the first day SALDO_ATUAL is only
                    // the opening amount moved to cash accounts, not that amount plus the day's
                    // movement.
                    vl_saldo_atual = qry.getDouble(1);

                    vl_saldo_anterior = 0;
                    vl_banco_anterior = 0;

                    qry.close();
                }

                // The bank balance carries the previous day's bank balance plus deposits minus
                // withdrawals; on the first day it starts from the opening bank transfers and the
                // previous bank balance was zeroed above.
                vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
                val_cx += ", SALDO_ATUAL = " + vl_saldo_atual
                        + ", SALDO_BANCO = "
                        + vl_saldo_banco
                        + ", SALDO_ANTERIOR = "
                        + vl_saldo_anterior
                        + ", SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;

                sql = "UPDATE CONTABIL_CAIXA SET "
                        + val_cx
                        + where;

                // The WHERE is the same date, órgão and year filter as the first SELECT, so
                // exactly one row is expected; zero or several rows raise an error.
                int retorno = stmt.executeUpdate(sql);

                if (retorno != 1) {
                    throw new Exception(
                            "Falha ao atualizar caixa no banco de dados. "
                            + "Nenhum registro foi afetado.");
                }
            } else {
                throw new Exception("Caixa não encontrado.");
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Holds the data for one bookkeeping entry. Flags such as reforco, adiantamento, consorcio,
     * convenio and incorporar use "S"/"N" strings and default to "N".
     */
    public static class LanctoEscriturar {

        public String id_contrato;
        public int id_ficha_variacao;
        public String id_orgao_conta;
        public String data;

        /**
         * Órgão dono do movimento.
         */
        public String id_orgao;
        public int mes;
        public int id_exercicio;

        /**
         * Conta quando aplicável.
         */
        public int id_conta = -1;
        public String historico;
        public String historico_banco;

        /**
         * Tipo de evento.
         */
        public String tipo_evento;
        public String evento;
        public int id_lancto;
        public int id_ficha;
        public double valor;

        /**
         * Número da guia.
         */
        public String nguia;

        /**
         * Registro do plano de contas.
         */
        public int id_regplano;
        /**
         * indica se o lançamento de empenho ou despesa é um reforço. Using 'N' para Não.
         */
        public String reforco = "N";

        /**
         * indica se o lançamento de empenho ou despesa é um adiantamento. Using 'S' para Sim.
         */
        public String adiantamento = "N";

        /**
         * indica se o lançamento de empenho ou despesa é do tipo consórcio. Using 'S' para Sim.
         */
        public String consorcio = "N";

        /**
         * indica se o lançamento de empenho ou despesa é do tipo convenio. Using 'S' para Sim.
         */
        public String convenio = "N";

        /**
         * indica se é incorporação de bens. Using 'S' para Sim.
         */
        public String incorporar = "N";
        public int aplicacao_liquidacao;

        /**
         * Número do crédito adicional.
         */
        public int id_credito;

        /**
         * Ocorrência do empenho.
         */
        public int id_ocorrencia;

        /**
         * Contas de destino e origem.
         */
        public int id_conta_destino;
        public int id_conta_origem;

        /**
         * Códigos dos planos de contas da conta origem e destino quando é em uma
         * transferência bancária.
         */
        public int id_plano_destino;
        public int id_plano_origem;

        /**
         * Órgão destino e origem em uma ordem de pagamento ou depósito.
         */
        public String id_destino;
        public String id_origem;

        public double vl_retencao;

        /**
         * Valor da alienação do bem.
         */
        public double vl_alienacao;

        /**
         * Quando o lançamento for por documento.
         */
        public String documento;

        /**
         * Passar o registro do empenho quando relacionado.
         */
        public int id_regempenho;

        public String id_recurso;

        /**
         * Código do fornecedor.
         */
        public int id_fornecedor;
        public String id_aplicacao;
        public int id_detalhe;

        /**
         * Data da liquidação.
         */
        public String dt_liquidacao;

        /**
         * ID da conta quando o lançamento é de receita.
         */
        public String id_receita;

        /**
         * Despesa relacionada.
         */
        public String id_despesa;

        /**
         * Exercício da ficha.
         */
        public int id_exercicio_ficha;

        /**
         * Espécie da previsão.
         */
        public String previsao_especie;
        public String id_receita_contabilizar;

        /**
         * Rubrica.
         */
        public String id_rubrica;

        /**
         * Id do convênio.
         */
        public String id_convenio;
        public String id_processo;
        public String transfere;
        public int id_credito_id;

        /**
         * Data da previsão.
         */
        public Date dt_previsao;

        /**
         * usar true quando for de convênio e for vinculado.
         */
        public boolean vinculoConvenio;
        public boolean material;
    }

    /**
     * Não utilizar essa função. Ela cria e fecha uma transação durante sua execução.
     * O ideal é usar a variante que recebe uma transação.
     *
     * @param acesso
     * @param lancto
     * @param remover
     * @throws Exception
     */
    public static void escrituracao(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {

        // Like the cash wrapper, this commits in finally, so whatever escrituracao wrote before
        // failing is committed.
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
