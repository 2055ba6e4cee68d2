package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2018
{
    public static class LanctoEscriturar
    {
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
        public String reforco = "N"; //Default 'N'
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
    }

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
     * Posts a cash movement that does not belong to any empenho or receita. The espécie 'D' debits
     * the first account and credits the second, and 'R' swaps them. Each pair produces one credit
     * and one debit in the razão plus one diário entry.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String conta_debito = "111120100", conta_credito = "111110000";
        String[] debito_v, credito_v;
        // This throws if previsao_especie is empty, and it throws a NullPointerException if it is
        // null.
        switch (lancto.previsao_especie.charAt(0))
        {
            case 'D':
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            case 'R':
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            // Both account codes must exist in the plano of the exercício before anything is
            // posted. This way a missing account never leaves only one side of the entry written.
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //Crédito
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //Débito
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Posts the opening balance of a conta. state 'A' posts only the difference from val_anterior,
     * 'E' reverses the whole value, and 'I' posts the value as it is. Note that lancto.valor is
     * changed in place.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao)
    {
        int debito = 0, credito = 0, mes = 1;
        String[] debito_v = {"193290100"}, credito_v = {"293200000"};
        switch (state)
        {
            case 'A': /*Na adicao anular o total da previsão anterior(val_anterior) e lançar o valor atual*/
                // For example, a previsão that changes from 800 to 1000 posts +200.
                lancto.valor -= val_anterior;
                break;
            case 'E':
                // Deleting a previsão posts its value with the sign flipped, which reverses the
                // earlier entries.
                lancto.valor *= -1.0;
                break;
            case 'I': /*Na inclusão lançar o valor inicial do movimento criado*/
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                "WHERE ID_CONTA = " + lancto.conta + "\n" +
                "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n" +
                "AND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The conta must have a plano row for this órgão and exercício, otherwise nothing is
        // posted.
        if (!qry.next())
            throw new RuntimeException("Conta não existe.");
        int id_regplano_conta = qry.getInt(1);

        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor); //Débito
        // The -1 marks the side of the diário entry that has no account. The conta and the
        // 193290100 account are debited, each in its own entry, and 293200000 is credited. All of
        // these entries are dated 1 January of the exercício, in month 1.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);

        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1)
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor); //Débito
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1)
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor); //Crédito
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);
    }

    /**
     * Picks the account pair for a previsão of transferência. When receber is true, tipo is
     * ignored; otherwise tipo 'A', 'I' or 'R' chooses the pair. Any previdencia value other than
     * "N" selects the 1931105/2931104-5 family of accounts. The state adjusts the value the same
     * way as in processarSaldoAnterior.
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
    {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debito_v, credito_v;

        if (receber)
        {
            // A null previdencia throws a NullPointerException here.
            if (previdencia.equals("N"))
            {
                debito_v = new String[]{"193110210"};
                credito_v = new String[]{"293110211"};
            }
            else
            {
                debito_v = new String[]{"193110410"};
                credito_v = new String[]{"293110411"};
            }
        }
        else
        {
            switch (tipo)
            {
                case 'A':
                    if (previdencia.equals("N"))
                    {
                        debito_v = new String[]{"193110332"};
                        credito_v = new String[]{"293110212"};
                    }
                    else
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
                    }
                    else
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
                    }
                    else
                    {
                        debito_v = new String[]{"193110539"};
                        credito_v = new String[]{"293110419"};
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        switch (state)
        {
            case 'A': /*Na adicao anular o total da previsão anterior(val_anterior) e lançar o valor atual*/
                lancto.valor -= val_anterior;
                break;
            case 'E':
                lancto.valor *= -1.0;
                break;
            case 'I': /*Na inclusão lançar o valor inicial do movimento criado*/
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor); //Crédito
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor); //Débito
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Creates the caixa row for the date when it is missing, inserting it with FECHADO = 'S' and
     * ID_CAIXA 0. The method returns true on every path and throws if the insert fails.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio +
                " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            qtde = qry.getInt(1);
        }
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                    "VALUES (0," + id_exercicio + ", " +
                    Util.quotarStr(id_orgao) + ", " +
                    Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            return true;
        }
        return true;
    }

    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
    {
        // The commit in the finally block runs even if the update throws, so any statements that
        // succeeded before the exception are committed. Commit and close failures are only
        // printed.
        Connection trans = acesso.novaTransacao();
        try
        {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
        }
        finally
        {
            try
            {
                trans.commit();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            try
            {
                trans.close();
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
    {
        Statement stmt = null;
        try
        {
            stmt = transacao.createStatement();
            // From here on id_orgao and tipo hold their SQL-quoted forms, and both are
            // concatenated straight into the statements below.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = " + data_ + " AND ID_ORGAO = " + id_orgao +
                    " AND ID_EXERCICIO = " + id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n" +
                    "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n" +
                    "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA" + where;
            ResultSet qry = stmt.executeQuery(sql);
            String val_cx = null;
            // The caixa row for the date has to exist already; this method only updates it.
            if (qry.next())
            {
                // Column 9 (VL_INTER_PASSIVA) and column 10 (VL_INTER_ATIVA) are not read here;
                // both are recomputed further down from CONTABIL_TRANSF_BANCARIA on every call,
                // whatever the tipo.
                double vl_receita = qry.getDouble(1), vl_receita_extra = qry.getDouble(2), vl_deposito = qry.getDouble(3), vl_retirada = qry.getDouble(4), vl_anula_receita = qry.getDouble(5), vl_anula_pagto = qry.getDouble(6), vl_pagto_extra = qry.getDouble(7), vl_pagto = qry.getDouble(8), vl_saldo_anterior = qry.getDouble(11), vl_saldo_atual = qry.getDouble(12), vl_banco_anterior = qry.getDouble(13), vl_pagto_resto = 0;
                qry.close();
                // processar receita
                if (tipo.charAt(1) == 'R')
                {
                    sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";
                    if (tipo.equals("'REO'"))
                    {
                        sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        // SUM over no rows gives SQL NULL, and getDouble then reads it as 0, so a
                        // day with no movement stores zero.
                        qry.next();
                        vl_receita = qry.getDouble(1);
                        val_cx = "VL_RECEITA = " + vl_receita;
                        qry.close();
                    }
                    else if (tipo.equals("'ROA'") || tipo.equals("'REA'"))
                    {
                        sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " +
                                id_exercicio + " AND DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        // Anulações are stored with their sign flipped so that they are subtracted
                        // in the saldo formula below.
                        vl_anula_receita = qry.getDouble(1) * -1.0;
                        val_cx = "VL_ANULA_RECEITA = " + vl_anula_receita;
                        qry.close();
                    }
                    else if (tipo.equals("'REE'"))
                    {
                        sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio + " AND DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_receita_extra = qry.getDouble(1);
                        val_cx = "VL_RECEITA_EXTRA = " + vl_receita_extra;
                        qry.close();
                    }
                }
                // processar despesa
                else if (tipo.charAt(1) == 'P')
                {
                    sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";
                    if (tipo.equals("'PGO'"))
                    {
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = " +
                                id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_pagto = qry.getDouble(1);
                        val_cx = "VL_PAGTO = " + vl_pagto;
                        qry.close();
                    }
                    else if (tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                    {
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND " +
                                "P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_pagto_extra = qry.getDouble(1);
                        val_cx = "VL_PAGTO_EXTRA = " + vl_pagto_extra;
                        qry.close();
                    }
                    else if (tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                    {
                        sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND " +
                                "P.ANULACAO = 'S' AND P.ID_ORGAO = " + id_orgao + " AND P.ID_EXERCICIO = " +
                                id_exercicio + " AND P.DATA = " + data_;
                        qry = stmt.executeQuery(sql);
                        qry.next();
                        vl_anula_pagto = qry.getDouble(1) * -1.0;
                        val_cx = "VL_ANULA_PAGTO = " + vl_anula_pagto;
                        qry.close();
                    }
                }
                // Each of these branches appends with ", ...", so it depends on val_cx having been
                // set by one of the matching receita or despesa branches above. A tipo that
                // matches none of those leaves val_cx null, and the UPDATE then starts with the
                // literal text "null".
                if (tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'"))
                {
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = " +
                            id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_deposito = qry.getDouble(1);
                    val_cx += ", VL_DEPOSITO = " + vl_deposito;
                    qry.close();
                }
                else if (tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'"))
                {
                    sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = " +
                            id_orgao + " AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_retirada = qry.getDouble(1);
                    val_cx += ", VL_RETIRADA = " + vl_retirada;
                    qry.close();
                }
                // calcular a atualizar caixa
                sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_ORIGEM = " + id_orgao + " AND M.ID_DESTINO <> " + id_orgao + "\n" +
                        "AND M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                double vl_passiva = qry.getDouble(1);
                val_cx += ", VL_INTER_PASSIVA = " + vl_passiva;
                qry.close();

                sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n" +
                        "WHERE M.ID_DESTINO = " + id_orgao + " AND M.ID_ORIGEM <> " + id_orgao + " AND " +
                        "M.DATA = " + data_ + " AND M.ID_EXERCICIO = " + id_exercicio;
                qry = stmt.executeQuery(sql);
                qry.next();
                double vl_ativa = qry.getDouble(1);
                val_cx += ", VL_INTER_ATIVA = " + vl_ativa;
                qry.close();

                // inicializar saldo e ajustar saldo en relacao a data mais antiga
                sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < " +
                        data_ + " AND ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " +
                        id_exercicio + " ORDER BY DATA DESC";
                qry = stmt.executeQuery(sql);
                if (qry.next())
                {
                    vl_saldo_anterior = qry.getDouble(1);
                    vl_banco_anterior = qry.getDouble(2);
                }
                // Money coming into the caixa (receita, receita extra, retirada from the bank,
                // anulação of pagamento, inter-órgão ativa) is added, and money going out is
                // subtracted. For example, 1000 anterior + 300 receita + 50 retirada - 200 pagto -
                // 100 deposito = 1050.
                vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto +
                        vl_ativa - (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito +
                        vl_anula_receita + vl_passiva);

                // no primeiro caixa do exercicio os saldos vem das transferencias do exercicio anterior
                Date d = Util.parseBrStrToDate(data);
                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio +
                        " AND ID_ORGAO = " + id_orgao;
                qry = stmt.executeQuery(sql);
                qry.next();
                // MIN(DATA) can never be null here, because the row for this date was found above.
                // The comparison is exact, so it assumes that both dates carry no time part.
                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();
                double vl_saldo_banco = 0;
                // This only holds on the first caixa date of the exercício. In that case both
                // saldos are rebuilt from the TRANSF_ANTERIOR = 'S' movements, and the "anterior"
                // balances are zeroed, so the previous day's values are not carried over.
                if (d1.getTime() == d.getTime())
                {
                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                            " AND M.ID_ORGAO = " + id_orgao + " AND " +
                            "C.CAIXA = 'N'";
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_banco = qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                            "\n" +
                            "INNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA\n" +
                            "WHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = " + id_exercicio +
                            " AND M.ID_ORGAO = " + id_orgao + " AND " +
                            "C.CAIXA = 'S'";
                    // On the first caixa, SALDO_ATUAL is replaced by the carried-over total of the
                    // caixa accounts, which discards the sum computed above.
                    qry = stmt.executeQuery(sql);
                    qry.next();
                    vl_saldo_atual = qry.getDouble(1);
                    vl_saldo_anterior = vl_banco_anterior = 0;
                    qry.close();
                }
                // The bank balance is the carried-over amount (zero except on the first caixa)
                // plus the previous bank balance plus deposits minus withdrawals. For example, 0 +
                // 5000 + 100 - 50 = 5050.
                vl_saldo_banco += vl_banco_anterior + vl_deposito - vl_retirada;
                val_cx += ", SALDO_ATUAL = " + vl_saldo_atual + ", " +
                        "SALDO_BANCO = " + vl_saldo_banco + ", " +
                        "SALDO_ANTERIOR = " + vl_saldo_anterior + ", " +
                        "SALDO_BANCO_ANTERIOR = " + vl_banco_anterior;
                sql = "UPDATE CONTABIL_CAIXA SET " + val_cx + where;
                // The WHERE clause matches a single date, órgão and exercício, so exactly one row
                // is expected. Zero rows, or more than one, aborts with an exception.
                if (stmt.executeUpdate(sql) != 1)
                    throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
            else
                throw new Exception("Caixa não encontrado.");
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }
    }
}
