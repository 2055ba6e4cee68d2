package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2016 {

    /**
     * Opens its own transaction. The commit sits in the finally block, so anything written before
     * an exception is still committed. Commit and close failures are only printed, so the caller
     * sees the original exception, if any.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarTransferencia(trans, lancto, remover);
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
     * Posts one transfer on the given connection. The event code is derived from lancto.evento and
     * the first two characters of the origin, destination and organ ids. Each item of that event
     * then becomes a ledger debit, a ledger credit and one journal entry.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        // lancto.data is a date string in Brazilian format. Its month feeds the ledger posting.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_evento;
            // evento must be a numeric string, otherwise parseInt throws NumberFormatException.
            // Codes outside 1 to 6 reach the default branch and throw.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Only the first two characters of each id are compared. An id shorter than
                    // two characters throws StringIndexOutOfBoundsException.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    // DEVOLUÇÃO and ESTORNODUO share the DRP/DRC codes. ESTORNODUO also swaps the
                    // debit and credit sides in the loop below.
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TDP";
                        } else {
                            id_evento = "TDC";
                        }
                    }
                    break;
                case 3:
                    if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI";
                    } else {
                        id_evento = "TRP";
                    }
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 6:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }
            // verifica se é reforço
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }
            // busca as contas do evento
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            int id_debito;
            int id_credito;
            double valor;
            valor = lancto.valor;
            // Every item row of the event is posted with the full lancto.valor. An event with two
            // items posts the value twice.
            while (qry.next()) {
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    // ESTORNODUO reverses the event. The debit takes the item's credit account
                    // (column 2), or the origin plan when that account's ID_PLANO is 0. The credit
                    // takes the item's debit account, or the destination plan.
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    // Normal order. The debit is the item's debit account, replaced by the
                    // destination plan when its ID_PLANO is 0. The credit is the item's credit
                    // account, replaced by the origin plan.
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                }
                // A zero here means the fallback plan on lancto was also 0. The message therefore
                // always prints 0 as the account.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // Ledger debit and credit are posted before the journal entry, all on the same
                // transaction and for the same value.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }
            // An event with no item rows for this exercise aborts the posting. Through the Acesso
            // overload the commit in finally still runs.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Posts an education entry using lancto.tipo_evento directly as the event code. Unlike
     * transfers, an event without items posts nothing and raises no error.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();  // busca as contas do evento
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int id_debito;
            int id_credito;
            double valor = lancto.valor;
            while (qry.next()) {
                // Only a strictly positive value keeps the event order. Zero or negative takes the
                // else branch, where the sides are swapped and the value negated. For example, -50
                // is posted as 50 with the debit and credit accounts exchanged.
                if (lancto.valor > 0) // valor positivo: contas na ordem do evento
                {
                    // A negative ID_PLANO on either side flips which column that side reads,
                    // independently of the other side.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    valor = lancto.valor * -1;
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
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds the competência as year followed by a two-digit month. For example, mes 3 and ano
     * 2016 give "2016" + "03" = 201603.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }

    /**
     * Inserts the bank movement for a payment. For an annulment it first reverses the retentions.
     * For a normal payment with retention it also inserts a receita entry for each retention row.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        // A third character 'A' in tipo_evento marks an annulment. The movement is then a debit
        // ('D') with a negative value. With reforço the retention is subtracted too: valor 100
        // with retenção 10 gives -110, and without reforço it gives -100.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = lancto.valor * -1 - lancto.vl_retencao;
            }
            // Retentions are reversed only on annulment, and before the bank movement is inserted.
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";
            // A normal payment is a credit ('R') net of retention: 100 - 10 = 90.
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0) {
                // verifica se houve anulação de liquidação
                String where_sql = "";
                // PGE payments keep every retention row. Other types skip retentions tied to a
                // liquidation older than the latest annulled one.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String tipo;
                    String campo;
                    String ficha;
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                    }
                    String id_fornece = "null";
                    // F comes from a LEFT JOIN. An empty supplier string is written as SQL null.
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = String.valueOf(qry.getInt("ID_FORNECEDOR"));
                    }
                    // Each retention row takes a fresh key from GEN_LANCTO_RECEITA, drawn on a new
                    // transaction.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // A bank account (CAIXA = 'N') must be linked to a cash account, which
                    // receives the retention. A cash account receives it directly.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    // The value is the row's own retention value, not lancto.vl_retencao. Quotes
                    // in the empenho number and the guia are doubled.
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                            + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES ("
                            + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                            + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + "'RETENÇÃO EMP. No. " + String.valueOf(qry.getString("ID_EMPENHO")).replace("'", "''")
                            + " - " + String.valueOf(lancto.nguia).replace("'", "''")
                            + "', " + id_fornece + ", " + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : (Util.quotarStr(qry.getString("ID_CONTRATO")))) + ")";
                    if (!acesso.executarSQL(sql)) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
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
        // The movement key comes from GEN_MOVIMENTO_BANCO on its own new transaction.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", "
                + chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }
        sql = null;
        try {
            // Cash balance refreshes run after the movement insert. Their failures are only
            // printed, so the movement stays recorded.
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // REO and REE balances are refreshed only when a positive retention exists.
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
     * Reverses the retentions of the payment lancto.id_lancto by inserting negated REA or ROA
     * receita entries. It may fill lancto.id_regempenho on the caller's object.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        if (!lancto.tipo_evento.equals("PGE")) {
            // For non-PGE payments only retentions from the latest non-annulled liquidation
            // onward, or without a liquidation, are reversed.
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        // verifica se o total retido é igual ao valor de retenção do lançamento
        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
                + "FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        double total_retencao = qry.getDouble("TOTAL");
        // Totals are compared after truncation to two decimals, so 10.559 and 10.55 match. On a
        // mismatch nothing is reversed and the method returns silently.
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
                + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);
        while (qry.next()) {
            String tipo;
            String campo;
            String ficha;
            if (qry.getString("TIPO_FICHA").equals("E")) {
                tipo = "REA";
                campo = "ID_EXTRA, TIPO_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
            } else {
                tipo = "ROA";
                campo = "ID_FICHA";
                ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
            }
            String id_fornece = "null";
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = String.valueOf(qry.getInt("ID_FORNECEDOR"));
            }
            // Only the first row's empenho fills a zero id_regempenho. Later rows reuse it.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }
            int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
            String id_conta;
            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }
            // The reversal is the negated retention value: a 15.00 retention becomes -15.0.
            double valor = qry.getDouble("VALOR") * -1.0;
            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                    + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                    + " ID_CONTRATO) VALUES ("
                    + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                    + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", "
                    + ficha + ", "
                    + id_conta + ", "
                    + Util.parseSqlDate(lancto.data) + ", " + valor + ", "
                    + "'RETENÇÃO EMP. No. " + String.valueOf(qry.getString("ID_EMPENHO")).replace("'", "''")
                    + " - " + String.valueOf(lancto.nguia).replace("'", "''")
                    + "', " + id_fornece + ", " + lancto.id_regempenho + ", "
                    + ((qry.getObject("ID_CONTRATO") == null) ? "null" : (Util.quotarStr(qry.getString("ID_CONTRATO")))) + ")";
            // A failed insert prints the SQL and throws. Entries inserted for earlier rows are not
            // undone here.
            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }

        }
    }

}
