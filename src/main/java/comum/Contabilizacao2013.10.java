package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2013 {

    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        String sql, id_evento;
        ResultSet qry;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // evento must be numeric, or parseInt throws NumberFormatException. Values outside 1
            // to 6 are rejected by the default branch.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    //SECRETARIA (Origem)
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) { //TRANSFERÊNCIA DE SECRETARIA(::) p/ AUTARQUIA(::)
                        id_evento = "TIP";
                    } else { //TRANSFERÊNCIA DE AUTARQUIA p/ SECRETARIA
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP"; //DEVOLUÇÃO DE REC. PRÓPRIA dentro da mesma entidade (SEC/AUTAR)
                        } else {
                            id_evento = "DRC";
                        }
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) { //REC. PRÓPRIA
                        id_evento = "TDP";
                    } else { //REC. CONCEDIDS
                        id_evento = "TDC";
                    }
                    break;
                case 3:
                    if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI"; //devoluçãO mesma etidade
                    } else {
                        id_evento = "TRP"; //devoluçãO OUTRAS entidades
                    }
                    break;
                case 4:
                    id_evento = "TRI"; //DEVOLUÇÃO CONCEDIDA
                    break;
                case 5: //SUPLEM. CREDITO PROPRIO
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else { //SUPLEM. CREDITO CONCEDIDO
                        id_evento = "TIA";
                    }
                    break;
                case 6: //Suplem. RP
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // A reinforcement overrides whatever event the switch chose. The check comes after the
            // switch, so an unknown evento still fails first.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }
            // Every item of the event is posted. An event with no items posts nothing and raises
            // no error.
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            qry = stmt.executeQuery(sql);
            int id_debito, id_credito, i = 0;
            double valor = lancto.valor;

            while (qry.next()) {
                // When the event item's debit account has no plan (ID_PLANO 0), the posting falls
                // back to the destination plan given in the entry. Otherwise it uses the item's
                // ID_DEBITO.
                id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                // Same fallback for credit, using the origin plan of the entry.
                id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                // An id of 0 after the fallback means neither the item nor the entry supplied a
                // plan, and the whole transfer fails.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // The false and true flags mark the debit and credit sides. Both sides get the
                // same value, so each item stays balanced in the ledger.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                // The diary row is written once per item, after both ledger updates, with credit
                // passed before debit.
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            // Closing the statement also closes the ResultSet obtained from it.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts an education entry using the event items of lancto.tipo_evento. The sign of the value
     * decides the direction of every item.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        String sql;
        ResultSet qry;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            qry = stmt.executeQuery(sql);
            int id_debito, id_credito;
            double valor = lancto.valor;

            while (qry.next()) {
                // Valor negativo inverte débito e crédito em todos os itens do evento
                if (lancto.valor > 0) {
                    // A negative ID_PLANO on an item swaps which column is used for that side. For
                    // a positive value and a non-negative plan, debit is ID_DEBITO and credit is
                    // ID_CREDITO.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    // The value is made positive and the sides are swapped. For example, -100
                    // posts 100 with debit taken from ID_CREDITO and credit from ID_DEBITO.
                    valor = lancto.valor * (-1);
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds the yyyymm competence. For example, mes 3 and ano 2013 give "2013" + "03", which is
     * 201303. The month must fit in a byte, and a year over four digits yields a longer number.
     */
    public static int getCompetencia(byte mes, int ano) {
        String smes, sano;
        int competencia;
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        smes = format.format(mes);
        format.applyPattern("0000");
        sano = format.format(ano);
        competencia = Integer.parseInt(sano + smes);
        return competencia;
    }

    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String id_fornece;
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String ficha, campo;
        String especie;
        String tipo;
        String id_conta;
        double valor;

        // A third character 'A' in tipo_evento marks an annulment: the bank movement becomes a
        // debit ('D') with a negated value, and the payment's retentions are reversed through
        // incluirRetencao.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                // With reforco other than "N", the retention is also taken off. For example, valor
                // 100 and vl_retencao 10 give -110.
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";
            // For example, a payment of 100 with a retention of 10 posts 90 to the bank.
            valor = lancto.valor - lancto.vl_retencao; //O valor do banco é o valor pagto. - o valor da retenção
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                if (!lancto.tipo_evento.equals("PGE")) {
                    // Except for PGE, only retentions tied to the latest annulled liquidation or
                    // later, or with no liquidation, are picked up.
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO"
                        + " FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                // One receipt entry is inserted per retention row. TIPO_FICHA "E" goes to an extra
                // sheet (REE), and any other type goes to a budget sheet (REO).
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }

                    // The key comes from a separate transaction, so it is consumed even when the
                    // insert below fails.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    //Determinando a candidata a conta caixa
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", "
                            + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", "
                            + Util.quotarStr(lancto.id_orgao) + ", "
                            + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", "
                            + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho + ", "
                            + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    // The SQL is printed before throwing so the failed statement can be seen in
                    // the console.
                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    //Criando objeto lançamento para contabilização
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }
        // The bank movement is always written, whether or not there are retentions.
        // TRANSF_ANTERIOR is fixed at 'N'.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", "
                + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", "
                + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", "
                + valor + ", "
                + Util.quotarStr(lancto.documento)
                + ", 'N')";
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;
        // A failure while updating the cash totals is only logged. The bank movement and retention
        // entries already written are kept.
        try {
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // The retention cash totals (REO and REE) are refreshed only when there was a
            // retention.
            if (lancto.vl_retencao > 0) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }
    }

    /**
     * Writes negative ROA and REA receipt entries that undo the retentions of the annulled
     * payment.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        if (!lancto.tipo_evento.equals("PGE")) {
            // Except for PGE, only retentions tied to the latest liquidation not marked as
            // annulled, or later, or with no liquidation, are reversed.
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // SUM returns a single row, so next() is called once without checking its result.
        qry.next();

        double total_retencao = qry.getDouble("TOTAL");
        // The reversal runs only when the stored retentions add up to vl_retencao to two decimals.
        // Otherwise it returns without inserting anything and without an error.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR,"
                + " R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);
        String id_fornece;
        String tipo, ficha, campo;
        String id_conta;
        double valor;

        while (qry.next()) {
            // TIPO_FICHA "E" maps to REA on the extra sheet. Any other type maps to ROA on the
            // budget sheet.
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }
            id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            if (lancto.id_regempenho == 0) {
                // This writes into the caller's lancto. The first row fills id_regempenho when it
                // was 0, and every later insert, including the bank movement's caller, sees that
                // value.
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }

            int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
            //Determinando a candidata a conta caixa
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias "
                            + "e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }
            // The retention value is negated so the receipt entry cancels the one made when the
            // payment was posted.
            valor = qry.getDouble("VALOR") * -1;
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", "
                    + chave + ", "
                    + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.id_orgao) + ", "
                    + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", "
                    + valor + ", "
                    + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                    + id_fornece + ", "
                    + lancto.id_regempenho + ", "
                    + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }

    }

}
