package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2020 {

    /**
     * Posts one accrual entry. Each event item found for the entry posts its debit and credit to
     * the ledger and a journal line. Throws if no item matches or an item's account has no plan.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        boolean auxiliarInversao = false;
        try {
            stmt = transacao.createStatement();
            // ocorrência 5 com crédito 6 e valor positivo inverte débito e crédito do evento
            if ((lancto.valor > 0)
                    && (lancto.id_ocorrencia == 5)
                    && (lancto.id_credito == 6)) {
                auxiliarInversao = true;
            }
            // valor negativo: passa a positivo e troca o tipo de crédito pelo de anulação
            if (lancto.valor < 0) {
                lancto.valor *= -1;

                // Types 1 and 2 map to their annulment types 4 and 5. Any other type keeps its
                // code unless one of the occurrence rules below applies.
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }

                // This runs after the 1 and 2 mapping, so it only sees entries whose type was
                // already 3. Type 3 moves to 6 for occurrences 1 and 7.
                if (((lancto.id_ocorrencia == 1)
                        && (lancto.id_credito == 3))
                        || ((lancto.id_ocorrencia == 7)
                        && (lancto.id_credito == 3))) {
                    lancto.id_credito = 6;
                }

                if ((lancto.id_ocorrencia == 5) && (lancto.id_credito == 3)) {
                    lancto.id_credito = 6;
                }
            }
            double valor = lancto.valor;
            String where;
            // QDD and QDA events are looked up by event type alone. Every other event is looked up
            // by its occurrence and credit type.
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                // When inversion applies, the item's debit column becomes the credit and the
                // credit column becomes the debit for the whole posting.
                if (auxiliarInversao) {
                    id_credito = qry.getInt(1);
                    id_debito = qry.getInt(2);
                }
                conte++;
                // getInt returns 0 for a NULL plan column, so 0 here means the item's account has
                // no plan.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // If either plan starts with 82211, the application code keeps its first five
                // characters and fills the rest with zeros; for example, 123456789 becomes
                // 123450000. It needs at least five characters. The change stays on lancto, so
                // later rows and the journal line see the truncated code.
                if ((qry.getString(3).startsWith("82211")) || (qry.getString(4).startsWith("82211"))) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }
                // The debit side is posted first (credit flag false), then the credit side, then
                // one journal line with both accounts.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // If no event item matched, nothing was posted; the error names the event so it can be
            // registered.
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado!"
                        + " Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Runs the transfer posting on its own transaction. The commit in the finally block runs
     * whether or not the posting threw. Commit and close failures are printed and not rethrown.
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
     * Works out the transfer event code from the entry kind and the first two characters of the
     * source, destination and body ids, so those ids need at least two characters. Each matched
     * item is then posted to the ledger and the journal.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();
            String id_evento;
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Kind 1: if source and destination share a prefix it is TRF. Otherwise it is
                    // TIP when the source shares the body's prefix and TIA when it does not.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                        break;
                    }
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                case 2:
                    // Returns and ESTORNODUO reversals use DRP or DRC. Other kind 2 entries use
                    // TDP or TDC. In both cases the choice depends on whether the source shares
                    // the body's prefix.
                    if (lancto.incorporar.equals("DEVOLUÇÃO")
                            || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                            break;
                        }
                        id_evento = "DRC";
                        break;
                    }
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TDP";
                        break;
                    }
                    id_evento = "TDC";
                    break;
                case 3:
                    if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0,
                            2))) {
                        id_evento = "TPI";
                        break;
                    }
                    id_evento = "TRP";
                    break;
                case 4:

                    id_evento = "TRI";
                    break;
                case 5:

                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                case 6:

                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                        break;
                    }
                    id_evento = "TIA";
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }

            // A reinforcement overrides whatever code the switch chose.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;

            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito, id_credito;
                // ESTORNODUO swaps the item's debit and credit columns. When an item's plan is
                // missing (0), the entry's own source or destination plan is used instead of the
                // item account.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                }
                // Still 0 after the fallback means neither the item nor the entry supplied an
                // account.
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                            + "\nwhere c.ID_CONTA = " + lancto.id_conta
                            + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);

                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                        id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                        lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            // Throws when the chosen event code has no items for the fiscal year.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado."
                        + lancto.id_lancto + " Conta: " + lancto.id_ficha);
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

    /**
     * Posts an education event. A positive value uses the item's sides as they are. A non-positive
     * value swaps them and posts the absolute value. Any exception is only printed, so the caller
     * sees no failure and its transaction goes on.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito, id_credito;
                // A zero value takes the swapped branch and posts zero.
                if (valor > 0) {
                    // A negative plan id flips which item column is used for that side.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(2) : qry.getInt(1);
                } else {
                    valor = lancto.valor * -1;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(2) : qry.getInt(1);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(1) : qry.getInt(2);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: "
                            + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "
                            + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                // Ledger and journal postings only happen when the entry has an account, that is
                // id_conta other than -1.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                            + "\nwhere c.ID_CONTA = " + lancto.id_conta
                            + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    qry = stmt.executeQuery(sql);

                    if (qry.next()) {
                        id_regplano_conta = qry.getInt(1);
                        id_aplicacao_conta = qry.getString(3);
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio,
                            id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio,
                            lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a competence number as four-digit year followed by two-digit month. For example, mes
     * 7 and ano 45 give "004507", which parses to 4507.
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
     * Records a payment in the bank movement table. A third event character of A marks an
     * annulment: debit species with a negated value. Any other character is a regular payment:
     * credit species with the value net of retentions. Retentions become revenue entries, and then
     * the cash balances are refreshed.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";
            // Without reinforcement the annulment reverses the gross value. With reinforcement the
            // retention is subtracted as well, giving -(valor + vl_retencao).
            if (lancto.reforco.equals("N")) {
                valor = lancto.valor * -1;
            } else {
                valor = lancto.valor * -1 - lancto.vl_retencao;
            }
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";

            // Example: a payment of 1000 with 150 withheld moves 850 in the bank.
            valor = lancto.valor - lancto.vl_retencao;

            if (lancto.vl_retencao != 0) {
                String where_sql = "";
                // Except for PGE, only retentions tied to the latest annulled liquidation of the
                // commitment or later are taken, plus those with no liquidation. This way
                // retentions from annulled liquidations are not posted again.
                if(!lancto.tipo_evento.equals("PGE")) {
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
                    String tipo, campo, ficha;
                    // Extra-budget cards (E) post as REE and fill both ID_EXTRA and TIPO_FICHA.
                    // Any other card type posts as REO using ID_FICHA.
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
                    // An empty supplier id from the left join is written as SQL null.
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }
                    // Each key is drawn on a fresh transaction from the access object.
                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
                    String id_conta;
                    // A bank account that is not itself a cash account must be linked to one. The
                    // revenue is posted to the linked cash account.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma "
                                    + "conta caixa. Entre no cadastro de contas bancárias e faça a "
                                    + "vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }
                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, "
                            + "ID_EXERCICIO, ID_ORGAO, " + campo + ", ID_CONTA, DATA, VALOR, "
                            + "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                            + " ID_CONTRATO) VALUES (" + Util.quotarStr(tipo) + ", " + chave + ", "
                            + getCompetencia((byte) mes, lancto.id_exercicio) + ", " + lancto.id_exercicio
                            + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                            + id_conta + ", "
                            + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                            + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                            + id_fornece + ", " + lancto.id_regempenho + ", "
                            + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
                    // On failure the statement is printed before throwing, so the generated SQL
                    // can be inspected.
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
                    lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"),
                            lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }
        }
        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        // TRANSF_ANTERIOR is always 'N' here. The competence is derived from the entry date and
        // the fiscal year, as in getCompetencia.
        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, "
                + "TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, "
                + "TRANSF_ANTERIOR) VALUES ("
                + data_ + ", " + lancto.id_conta + ", "
                + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", "
                + Util.quotarStr(lancto.tipo_evento) + ", "
                + Util.quotarStr(lancto.id_orgao) + ", "
                + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                + lancto.id_lancto + ", "
                + chave + ", "
                + especie + ", " + valor + ", "
                + Util.quotarStr(lancto.documento) + ", 'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: "
                    + acesso.getUltimaMensagem());
        }
        sql = null;
        // Cash refresh failures are printed and swallowed, so the bank movement above stays
        // recorded even if the balances are not updated.
        try {
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            // With retentions, the REO and REE cash balances are refreshed too, since revenue
            // entries of both kinds may have been inserted.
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
