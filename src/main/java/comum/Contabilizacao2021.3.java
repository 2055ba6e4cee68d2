package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;

public class Contabilizacao2021 {

    public static class LanctoAbertura {

        public String data;
        public String especie;
        public int id_regplano;
        public int id_lancto;
        public int conta; /*ITCL*/
        public String tipo; /*ITCL*/
        public double valor;  /*ITCL*/
        public int id_ficha; /*ITCL*/
        public String id_aplicacao; /*ITCL*/
        public String previsao_especie; /*PL*/
        public String id_receita; /*ITCL*/
    }

    /**
     * This opens its own transaction and delegates. The commit sits in finally, so it runs even
     * when the delegate throws. Commit and close errors are printed, not rethrown.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
            try {
                processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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

    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {

        // The posting month comes from lancto.data, parsed as a Brazilian-format date string.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito, conta_credito;

        // Events PTC and PCA use their own pair of accounts. Every other event debits 193110210
        // and picks the credit account by type.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {

            switch (tipo) {
                case 'E':
                    conta_debito = "193110339"; //Reciprocidade - CII
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                case 'I':
                    conta_debito = "193110331"; //Intra
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                case 'A':
                    conta_debito = "193110332"; //Ajuda
                    conta_credito = "293110310"; //Reciprocidade
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }

        }else{

            switch (tipo) {
                case 'E':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110219"; //Reciprocidade
                    break;
                case 'I':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110211"; //Intra
                    break;
                case 'A':
                    conta_debito = "193110210"; //EMPRESARIAL
                    conta_credito = "293110212"; //Ajuda
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String[] debito_v = new String[]{conta_debito};
        String[] credito_v = new String[]{conta_credito};

        // Any state other than I, E or A throws before anything is posted.
        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                // 'E' negates the value so the same postings undo an earlier entry. This changes
                // lancto.valor in place, and the caller sees the new sign.
                lancto.valor *= -1f;
                break;
            case 'A':
                // 'A' posts only the difference. For example, a new value of 500 with a previous
                // value of 300 posts 200, and lancto.valor is left at 200.
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // debito_v and credito_v are read by the same index, so both arrays must have the same
        // length. The loop is bounded by credito_v.
        for (int i = 0; i < credito_v.length; i++) {
            // Both account codes are resolved for the given exercise. Either one returning -1
            // throws before any ledger or journal write in this pass.
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            // Credit goes to the ledger first (flag true), then debit (flag false), then one
            // journal entry that carries both account ids and the already adjusted value.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * This method never adjusts the value by state. lancto.valor is posted exactly as received.
     */
    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100"; //Movimento Avulso
        String conta_credito = "111110000"; //Unidade orçamentária

        String debito_v[], credito_v[];
        // Only the first character of previsao_especie is read. 'R' swaps the two accounts
        // compared with 'D', so unit and avulso trade sides. Any other letter throws. An empty
        // string or null fails before the switch.
        switch (lancto.previsao_especie.charAt(0)) {
            case 'R':
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;
            case 'D':
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Opening balances are always posted to month 1 and dated 01/01 of the exercise, whatever date
     * lancto carries. Journal entries pass -1 for the side that has no account.
     */
    public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao) {
        int debito = 0, credito = 0;
        int mes = 1;
        String[] debito_v = new String[]{"193290100"};
        String[] credito_v = new String[]{"293200000"};

        // The same I/E/A adjustment is applied as in the transfers, before any posting. Every
        // posting below therefore uses the adjusted value.
        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                lancto.valor *= -1f;
                break;
            case 'A':
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // The account row is looked up by account, organ and exercise. Only the organ is a string,
        // and it goes through Util.quotarStr.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n"
                + "WHERE ID_CONTA = " + lancto.conta + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The account's own debit is posted before the fixed accounts are resolved. If no matching
        // row exists, this throws before anything is posted.
        if (qry.next()) {
            int id_regplano_conta = qry.getInt(1);
            processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/" + exercicio);
        } else {
            throw new RuntimeException("Conta não existe.");
        }

        // Fixed debit 193290100, posted on the debit side only.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/" + exercicio);

        // Fixed credit 293200000, posted on the credit side only. It is resolved after the debit
        // has already been written.
        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado.");
        }
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/" + exercicio);

    }

    /**
     * When receber is true, tipo is ignored and only previdencia picks the accounts. previdencia
     * is compared with "N", so any other non-null value selects the pension accounts.
     */
    public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String debito_v[], credito_v[];

        if (receber) {
            if (previdencia.equals("N")) {
                debito_v = new String[]{"193110210"}; //EMPRESARIAL 
                credito_v = new String[]{"293110211"}; //Intra 
            } else {
                debito_v = new String[]{"193110410"}; //PREVIDENCIA
                credito_v = new String[]{"293110411"}; //Intra

            }
        } else {

            switch (tipo) {
                case 'R':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110339"}; //Reciprocidade - CII
                        credito_v = new String[]{"293110219"}; //Reciprocidade
                    } else {
                        debito_v = new String[]{"193110539"}; //Reciprocidade - CII Prev
                        credito_v = new String[]{"293110419"}; //RPPS
                    }
                    break;
                case 'I':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110331"}; //Intra
                        credito_v = new String[]{"293110310"}; //Reciprocidade
                    } else {
                        debito_v = new String[]{"193110531"}; //Intra Prev
                        credito_v = new String[]{"293110510"}; //Intra Prev
                    }
                    break;
                case 'A':
                    if (previdencia.equals("N")) {
                        debito_v = new String[]{"193110332"}; //Ajuda
                        credito_v = new String[]{"293110212"}; //Ajuda
                    } else {
                        debito_v = new String[]{"193110532"}; //Ajuda Prev
                        credito_v = new String[]{"293110412"}; //Ajuda Prev
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }

        switch (state) {
            case 'I':
                //Nada.
                break;
            case 'E':
                lancto.valor *= -1f;
                break;
            case 'A':
                lancto.valor -= val_anterior;
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // The journal event type is taken from lancto.tipo, since LanctoAbertura has no
            // tipo_evento.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * If no caixa row exists for this exercise, organ and date, one is inserted with FECHADO set
     * to 'S'. The method returns true whether or not the row already existed, and throws only if
     * the insert fails.
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio) {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND DATA = " + Util.parseSqlDate(data);
        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            qtde = qry.getInt(1);
        }
        if (qtde == 0) {
            // ID_CAIXA is sent as 0.
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            if (!acesso.executarSQLDireto(sql)) {
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * This has the same wrapping as the deprecated processarTransferencia: a new transaction,
     * commit and close in finally, and SQLExceptions printed.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso,
            String data,
            String tipo, String id_orgao, int id_exercicio)
            throws Exception {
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

    
}
