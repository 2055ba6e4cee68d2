package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2018 {

    public static void escriturarCredito(Connection transacao, Contabilizacao2018.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // A negative value is posted as its absolute amount, and credit 1 or 2 is swapped to 4
            // or 5 so the reversal picks a different event line. Other credit ids keep their id
            // with only the sign flipped.
            if (lancto.valor < 0) {
                lancto.valor *= -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }

            // The amount is taken after the sign fix above, so every ledger and journal entry
            // below gets a non-negative amount.
            double valor = lancto.valor;
            String sql;

            String where;
            // QDD and QDA events are matched only by event type. Every other event must match both
            // occurrence and credit id, so the id_credito swap above changes which items are
            // found.
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO "
                    + "AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                conte++;
                // getInt returns 0 for a SQL NULL, so a zero plan id means the account row has no
                // plan code. This aborts the whole posting instead of writing a half entry.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                // Touching an account whose plan starts with 82211 keeps only the first five
                // characters of id_aplicacao and pads with four zeros. For example, "123456789"
                // becomes "123450000". This needs id_aplicacao to be at least five characters, and
                // the change stays on lancto for later rows and for the caller.
                if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }

                // Each event item posts the debit side, then the credit side, then one journal
                // line with the same amount, so the ledger stays balanced per item.
                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // An event with no items only prints a warning and posts nothing.
            // escriturarTransferencia throws in the same case.
            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Wraps the posting in its own transaction. The finally block commits even when the posting
     * threw, so entries written before the exception are kept. Commit and close failures are only
     * printed.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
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

    public static void escriturarTransferencia(Connection transacao,
            Contabilizacao2018.LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String id_evento;
        Statement stmt = null, stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();

            // lancto.evento must parse as an integer from 1 to 6, or a NumberFormatException or
            // RuntimeException is thrown. The first two characters of origin, destination and
            // orgao decide which event applies. All three ids must be at least two characters
            // long.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Origin and destination with the same two-character prefix give TRF.
                    // Otherwise the event depends on whether the origin shares the orgao's prefix.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 2:
                    // DEVOLUÇÃO and ESTORNODUO use the return events DRP and DRC. Any other
                    // incorporar value uses TDP or TDC.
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
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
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

            // A reinforcement always uses TRR, whatever the evento branch chose.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO "
                    + "AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " "
                    + "and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            double valor = lancto.valor;
            boolean passou = false;

            while (qry.next()) {
                int id_debito, id_credito;
                // Where an item has no debit or credit plan (getInt 0), the entry falls back to
                // the plan accounts supplied on the lancto. ESTORNODUO swaps the columns, so the
                // event's credit item is debited and its debit item is credited.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = (qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2));
                    id_credito = (qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1));
                } else {
                    id_debito = (qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1));
                    id_credito = (qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2));
                }
                // This check is reached only when the lancto fallback plan id is also 0.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                // The account's plan and resource are read here but never fed into the postings
                // below. The query still runs for every event item.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }

                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }
            // Unlike escriturarCredito, a transfer with no matching event items is an error.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (stmt1 != null) {
                stmt1.close();
            }
        }
    }

    public static void escriturarEducacao(Connection transacao, Contabilizacao2018.LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            boolean passou = false;

            while (qry.next()) {

                int id_debito, id_credito;
                // A positive value posts the items as they are. Any other value, including zero,
                // swaps debit and credit and uses the absolute amount. The >= 0 tests are true for
                // every non-negative plan id, including the 0 that NULL maps to.
                if (valor > 0) {
                    id_debito = (qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2));
                    id_credito = (qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1));
                } else {
                    valor = lancto.valor * -1.0;
                    id_debito = (qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1));
                    id_credito = (qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2));
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". "
                            + "Lançamento: " + lancto.id_lancto);
                }

                // In this method the postings happen only when lancto.id_conta is set (not -1).
                // Otherwise the loop writes nothing.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                    Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    Contabilizacao2018.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    Contabilizacao2018.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                            lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (stmt1 != null) {
                stmt1.close();
            }
        }
    }

    /**
     * Builds a yyyymm integer. For example, month 3 of 2018 gives "2018" + "03", which is 201803.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }

    public static void escriturarPagto_inserir(Acesso acesso, Contabilizacao2018.LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        // The third character of the event type selects the kind of entry. An 'A' at that position
        // is an annulment, posted as a debit ('D') with a negative value. When reforco is not "N",
        // the retention is subtracted too, so the amount becomes more negative.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = lancto.valor * -1 - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";
            // A regular payment moves only the net amount (value minus retention) through the
            // bank.
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                // Outside PGE, only retentions from the latest annulled liquidation onward, or
                // with no liquidation, are taken again. This keeps retentions already undone by an
                // annulment from being posted twice.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO)"
                            + " or R.ID_LIQUIDACAO is null)";
                }
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO FROM CONTABIL_RETENCAO R\n"
                        + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
                        + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
                        + "WHERE P.ID_PAGTO = "
                        + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);
                while (qry.next()) {
                    String tipo, campo, ficha;
                    // Extra-budget retentions (TIPO_FICHA E) write REE with the extra id and its
                    // type. All others write REO against ID_FICHA.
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
                    // An empty supplier column is written as SQL null.
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }
                    // Each key comes from a new transaction opened by acesso.novaTransacao.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // Receipts must go to a cash account. A bank account (CAIXA N) is redirected
                    // to its linked cash account and fails if it has none.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. "
                                    + "Entre no cadastro de contas bancárias e faça a vinculação! "
                                    + "Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, "
                            + "ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, "
                            + "ID_FORNECEDOR, ID_REGEMPENHO, ID_CONTRATO) "
                            + "VALUES (" + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                            + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha
                            + ", " + id_conta + ", " + Util.parseSqlDate(lancto.data) + ", "
                            + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", "
                            + lancto.id_regempenho
                            + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    if (acesso.executarSQL(sql) == false) {
                        System.out.println(sql);
                        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
                    }
                    // This LanctoEscriturar is filled in but not used after the loop.
                    Contabilizacao2018.LanctoEscriturar lanc = new Contabilizacao2018.LanctoEscriturar();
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
        // The bank movement is written in every case, after any retention receipts.
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, "
                + "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "
                + "VALUES (" + data_ + ", "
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
                + Util.quotarStr(lancto.documento) + ", "
                + "'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;
        try {
            // Cash-balance failures are printed but do not undo the movement already written.
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // The REO and REE balances are refreshed only for a positive retention, the kinds
            // inserted above.
            if (lancto.vl_retencao > 0) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

    }

}
