package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;

/**
 * These static routines write accounting entries (ledger, journal, bank movement and receipt
 * lines) as SQL built from the fields of LanctoEscriturar.
 */
public class Contabilizacao2022 {
    
    /**
     * escriturarPagto_remover rethrows this unchanged instead of wrapping it.
     */
    public static class ContabilizacaoException extends RuntimeException {

		public ContabilizacaoException(Exception e) {
			super(e);
		}
    	
    }
    
    /**
     * Thrown when a removal deletes no bank movement, or no retention receipts, for the payment.
     */
    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }
    
    
    /**
     * For each rule of the event in the exercise, this resolves the debit and credit registers
     * from the sign of the value and of ID_PLANO. Both registers must be non-zero. Exceptions
     * inside the try are printed, not rethrown; only closing the statement can escape.
     */
    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int id_debito, id_credito;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        ResultSet qry;
        String sql;
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();
            //Buscar regras do evento
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
            "FROM CONTABIL_EVENTO E \n" +
            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            boolean passou = false;
            // These are column positions in the select above: 1 is ID_DEBITO and 2 is ID_CREDITO.
            final int idx_id_regplano_debito_from_select = 1;
            final int idx_id_regplano_credito_from_select = 2;

            while (qry.next()) {
                // valor negativo inverte débito e crédito
                if (lancto.valor > 0) {
                    // When the debit account's ID_PLANO is negative, the debit side takes the
                    // rule's credit register instead. Column 4 does the same for the credit side,
                    // independently. Example: with valor 500, PD.ID_PLANO -1 and PC.ID_PLANO 10,
                    // both sides get ID_CREDITO.
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(idx_id_regplano_debito_from_select) : qry.getInt(idx_id_regplano_credito_from_select);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(idx_id_regplano_credito_from_select) : qry.getInt(idx_id_regplano_debito_from_select);
                } else {
                    // A zero valor also takes this branch, so zero is posted with the sides
                    // reversed, just as a negative value would be. Only the magnitude is posted,
                    // so -250 becomes 250 with debit and credit swapped.
                    valor = lancto.valor * -1.0;
                    id_debito = qry.getInt(3) >= 0 ? qry.getInt(idx_id_regplano_credito_from_select) : qry.getInt(idx_id_regplano_debito_from_select);
                    id_credito = qry.getInt(4) >= 0 ? qry.getInt(idx_id_regplano_debito_from_select) : qry.getInt(idx_id_regplano_credito_from_select);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " +
                        id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " +
                        id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // An id_conta of -1 means nothing is posted for any rule row. The checks above
                // still run, so a missing plan still throws.
                if (lancto.id_conta != -1) {
                    int id_regplano_conta = 0;
                    String id_aplicacao_conta = "";
                    //Buscar a conta vinculada
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                          "from CONTABIL_CONTA c \n" +
                          "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio +
                          "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" +
                          "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                    Statement stmtConta = transacao.createStatement();
                    ResultSet qryConta = stmtConta.executeQuery(sql);

                    if (qryConta.next()) {
                        id_regplano_conta = qryConta.getInt(1);
                        id_aplicacao_conta = qryConta.getString(3);
                    }
                    stmtConta.close();

                    // The flag is false for the debit side and true for the credit side. Both
                    // sides get the same positive valor.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                    // The credit register is passed before the debit register.
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                    lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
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
     * This builds the competência as yyyyMM. Example: mes 3, ano 2022 gives "2022" + "03" =
     * 202203. Callers cast the month to byte, which holds 1 to 12.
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
     * This writes the bank movement for a payment and, depending on the event type, its retention
     * receipts or their reversals. It then refreshes the cash balances.
     */
    public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie;
        double valor;

        // The third character of tipo_evento picks the bank movement kind, so tipo_evento must
        // have at least three characters. 'A' types (such as POA and PRA) post a negated 'D'
        // movement. Example: valor 1000, retention 100 and reforco 'S' give -1100. Any other type
        // gives 1000 - 100 = 900 as 'R'.
        if (lancto.tipo_evento.charAt(2) == 'A') {
            especie = "'D'";

            if (lancto.reforco.equals("N")) {
                valor = (lancto.valor * -1);
            } else {
                valor = (lancto.valor * -1) - lancto.vl_retencao;
            }

            // For 'A' types, the retention reversals are written before the bank movement is
            // inserted.
            incluirRetencao(acesso, lancto);
        } else {
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;

            if (lancto.vl_retencao != 0) {
                // lança as retenções do pagamento como receita
                String where_sql = "";

                // PGE payments take every retention of the empenho. Other types take only
                // retentions with no liquidação, or from the latest liquidação marked as anulação
                // onward.
                if (!lancto.tipo_evento.equals("PGE")) {
                    where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL " +
                                                                  "where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), " +
                                                          "R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                }

                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, " +
                             "C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO " +
                             "FROM CONTABIL_RETENCAO R\n" +
                             "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                             "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                             "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                             "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO " +
                             "AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                             "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
                EddyDataSource.Query qry = acesso.newQuery(sql);

                while (qry.next()) {
                    String tipo;
                    String campo;
                    String ficha;

                    // Extra-budget fichas ('E') become REE with ID_EXTRA and TIPO_FICHA. Anything
                    // else becomes REO keyed by ID_FICHA.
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
                    // An empty ID_FORNECEDOR, which happens when the LEFT JOIN finds no ficha
                    // extra, is written as SQL null.
                    if (qry.getString("ID_FORNECEDOR").length() > 0) {
                        id_fornece = qry.getString("ID_FORNECEDOR");
                    }

                    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");

                    String id_conta;

                    // A bank account (CAIXA = 'N') books the retention on its linked cash account,
                    // and that link is mandatory. A cash account books it on itself.
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA") == null) {
                            throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                                "Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " +
                                qry.getInt("ID_CONTA"));
                        }
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    } else {
                        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    }

                    sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, " +
                          "COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                          campo + ", ID_CONTA, DATA, VALOR, " +
                          "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                          " ID_CONTRATO) VALUES (" +
                          Util.quotarStr(tipo) + ", " + chave + ", " +
                          getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                          lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                          ficha + ", " + id_conta + ", " +
                          Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", " +
                          Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                          id_fornece + ", " + lancto.id_regempenho + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";

                    // The SQL is printed before aborting. Rows inserted for earlier retentions in
                    // this loop were already executed.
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

        int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

        String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, "+
                     "HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, " +
                     "ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" +
                     " VALUES (" + data_ + ", " + lancto.id_conta + ", " +
                     Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio + ", " +
                     Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                     getCompetencia((byte)mes, lancto.id_exercicio) + ", " + lancto.id_lancto + ", " +
                     chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) +
                     ", 'N')";

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        try {
            // A failure while updating the cash balances is only logged. The bank movement row
            // inserted above remains.
            atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

            // The REO/REE balances are refreshed only when there is a positive retention.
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
     * This writes negative ROA/REA receipts for each retention of the payment, but only when the
     * summed retentions match vl_retencao.
     */
    private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
        String where_sql = "";
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if (!lancto.tipo_evento.equals("PGE")) {
            // Unlike the receipt side, this filter starts from the latest liquidação that is not
            // an anulação.
            where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL " +
                                                          "where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), " +
                                                   "R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }

        String sql = "SELECT SUM(R.VALOR) AS TOTAL\n" +
                     "FROM CONTABIL_RETENCAO R\n" +
                     "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
                     "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
                     "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                     "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
                     "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // An aggregate SUM always returns exactly one row, even when nothing matches, so the
        // result of next() is not checked.
        qry.next();

        double total_retencao = qry.getDouble("TOTAL");

        // só lança as retenções quando o total retido confere com o valor de retenção do lançamento
        if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
            // When the totals differ, no ROA/REA rows are written. The bank movement is still
            // inserted by the caller.
            return;
        }

        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, " +
              "C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO " +
              "FROM CONTABIL_RETENCAO R\n" +
              "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n" +
              "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n" +
              "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
              "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n" +
              "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        qry = acesso.newQuery(sql);

        while (qry.next()) {
            String tipo;
            String campo;
            String ficha;

            // Extra-budget fichas ('E') become REA, and the others become ROA. These mirror REE
            // and REO.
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
            // An empty ID_FORNECEDOR is written as SQL null.
            if (qry.getString("ID_FORNECEDOR").length() > 0) {
                id_fornece = qry.getString("ID_FORNECEDOR");
            }

            // This fills id_regempenho on the caller's lancto from the first retention row when it
            // is zero. The insert uses it, and escriturarPagto_remover later relies on it to find
            // these receipts.
            if (lancto.id_regempenho == 0) {
                lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
            }

            int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");

            String id_conta;

            if (qry.getString("CAIXA").equals("N")) {
                if (qry.getObject("ID_CAIXA") == null) {
                    throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. " +
                        "Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " +
                        qry.getInt("ID_CONTA"));
                }
                id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
            } else {
                id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
            }

            // These entries are booked as negative receipts and reverse the retention. Example:
            // VALOR 80 becomes -80.
            double valor = qry.getDouble("VALOR") * -1.0;

            sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, " +
                  "COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, " +
                  campo + ", ID_CONTA, DATA, VALOR, " +
                  "HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO," +
                  " ID_CONTRATO) VALUES (" +
                  Util.quotarStr(tipo) + ", " + chave + ", " +
                  getCompetencia((byte)mes, lancto.id_exercicio) + ", " +
                  lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " +
                  ficha + ", " + id_conta + ", " +
                  Util.parseSqlDate(lancto.data) + ", " + valor + ", " +
                  Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", " +
                  id_fornece + ", " + lancto.id_regempenho + ", " + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";

            if (!acesso.executarSQL(sql)) {
                System.out.println(sql);
                throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
            }
        }
    }


    @Deprecated
    public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
        // The two specific exceptions propagate unwrapped so callers can tell "not found" apart
        // from other failures. Everything else is wrapped.
        Connection trans = acesso.novaTransacao();
        try {
            escriturarPagto_remover(trans, lancto);
        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // a transação é confirmada e fechada também em caso de falha
            try {
                trans.commit();
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * This deletes the payment's bank movement and its retention receipts, then refreshes the cash
     * balance. It does not commit; the caller owns the transaction.
     */
    public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;

        try {
            stmt = transacao.createStatement();

            String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
            lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
            " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " +
            Util.quotarStr(lancto.id_orgao);

            // sem movimento do próprio tipo: tenta o movimento de origem (PGO para PGR, POA para PRA)
            if (stmt.executeUpdate(sql) == 0) {
                if (lancto.tipo_evento.equals("PGR")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
                    lancto.id_lancto + " AND TIPO = 'PGO' AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                } else if (lancto.tipo_evento.equals("PRA")) {
                    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " +
                    lancto.id_lancto + " AND TIPO = 'POA' AND ID_EXERCICIO = " +
                    lancto.id_exercicio + " AND ID_ORGAO = " +
                    Util.quotarStr(lancto.id_orgao);

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }

                } else {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
            } else {
                // PGO and PGR remove REO/REE receipts, and POA and PRA remove ROA/REA. Any other
                // type removes only the movement.
                if (!lancto.tipo_evento.equals("PGO") && !lancto.tipo_evento.equals("PGR")) {
                    // aplicação: remove as retenções ROA/REA do empenho
                    if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
                        sql = "delete from CONTABIL_LANCTO_RECEITA \n" +
                              "where TIPO in ('ROA', 'REA')\n" +
                              "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                              "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                              "AND ID_REGEMPENHO > 0" +
                              " AND ID_REGEMPENHO = " + lancto.id_regempenho;

                        // Deleting no receipts throws even though the movement row was already
                        // deleted in this transaction.
                        if (stmt.executeUpdate(sql) == 0) {
                            throw new MovimentoBancarioNaoEncontradoException();
                        }
                    }
                } else {
                    // PGO/PGR: remove as retenções REO/REE do empenho
                    sql = "delete from CONTABIL_LANCTO_RECEITA \n" +
                          "where TIPO in ('REO', 'REE')\n" +
                          "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n" +
                          "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n" +
                          "AND ID_REGEMPENHO > 0" +
                          "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;

                    if (stmt.executeUpdate(sql) == 0) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
            }


            // This negates valor on the caller's object, and the caller keeps the flipped sign
            // after return. atualizarCaixa is not given the value.
            lancto.valor *= -1.0;

            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);

        } catch (MovimentoBancarioNaoEncontradoException ex) {
            throw ex;
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
