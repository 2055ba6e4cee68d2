package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Holds the fixed account pairs and the posting order used to book transfers, loose movements,
 * opening balances and transfer forecasts in the ledger (razão) and the journal (diário).
 */
public class Contabilizacao2020
{

    /**
     * Opening entry as read by processarSaldoAnterior and processarPrevisaoTransferencia.
     * processarSaldoAnterior reads only conta, valor and id_lancto. processarPrevisaoTransferencia
     * also reads data and tipo. valor is changed in place by the state adjustment.
     */
    public static class LanctoAbertura
    {
        public String       data            ;
        public String       especie         ;
        public int          id_regplano     ;
        public int          id_lancto       ; //Código do lancamento
        public int          conta           ; //Conta do plano
        public String       tipo            ;
        public double       valor           ; //Valor
        public int          id_ficha        ;
        public String       id_aplicacao    ; //Aplicacao
        public String       previsao_especie;
        public String       id_receita      ;
    }
    /**
     * Esse método escritura um lançamento de transferência em uma nova transação
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lancamento
     * @param tipo é o tipo de movimentação ('A', 'E' ou 'I')
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso,
                                              LanctoEscriturar lancto,
                                              char tipo,
                                              double val_anterior,
                                              char state,
                                              int id_exercicio,
                                              String id_orgao)
    {
        // Runs the whole posting in its own transaction. The commit and the close each have their
        // own catch, so the connection is closed even when the commit throws.
        Connection trans = acesso.novaTransacao();
        try
        {
            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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
            // Kept apart from the commit's try so that a failed commit still reaches close.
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
    /**
     * Esse método escritura um lançamento de transferência
     *
     * @param transacao é a conexão que será adicionado o lançamento
     * @param lancto representa o lancamento
     * @param tipo é o tipo de movimentação ('A', 'E' ou 'I')
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     */
    public static void processarTransferencia(Connection transacao,
                                              LanctoEscriturar lancto,
                                              char tipo,
                                              double val_anterior,
                                              char state,
                                              int id_exercicio,
                                              String id_orgao)
    {

        // lancto.data must be a date string that Util.parseBrStrToDate accepts. The month of that
        // date decides which ledger month gets the movement.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;
        String conta_debito;
        String conta_credito;
        // Only events "PTC" and "PCA" use the first account set. Every other event, and any
        // tipo_evento that merely differs in case, falls to the else branch. A null tipo_evento
        // throws here.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA"))
        {
            switch (tipo)
            {
                case 'A':
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    //RP1 (OA4)= 193110332 DP4= 293110310
                    break;
                case 'E':
                    conta_debito = "193110339";
                    conta_credito = "293110310";
                    //RP3 (OA8)= 193110339 DP4= 293110310
                    break;
                case 'I':
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }
        else
            switch (tipo)
            {
                case 'A':
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    //RP1 (OA3)= 193110210 DP3= 293110212
                    break;
                case 'E':
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    //RP3 (OA7)= 193110210 DP7= 293110219
                    break;
                case 'I':
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    //RP2 (OA5)= 193110210 DP1= 293110211
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        // Each account is wrapped in a one-element array to feed the loop below. debito_v and
        // credito_v must keep the same length, because the loop is bounded by credito_v only.
        debito_v = new String[] { conta_debito };
        credito_v = new String[] { conta_credito };

        // The adjustment runs after the accounts are chosen and before anything is posted. An
        // unknown state therefore throws with nothing written. 'A' posts only the difference: for
        // an old value of 100 and a new one of 150, valor becomes 50. 'E' reverses the entry: 100
        // becomes -100. lancto.valor itself is overwritten, so calling this twice with the same
        // object applies the adjustment twice.
        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            // Both accounts are looked up before the first ledger write. A missing account for the
            // exercise (-1) aborts the entry before any posting for this pair.
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            // The credit side is posted with true and the debit side with false, both with the
            // same value. The journal line then links the two ids.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    /**
     * Esse método imputa um valor com movimentos avulsos
     *
     * @param transacao é a conexão que será adicionado o lançamento
     * @param lancto contem informações do lançamento
     * @param id_exercicio é o exercício do lançamento
     * @param id_orgao é o órgão do lançamento
     */
    public static void processarMovimentoAvulso(Connection transacao,
                                                LanctoEscriturar lancto,
                                                int id_exercicio,
                                                String id_orgao)
    {

        // Same month rule as for transfers: the ledger month comes from lancto.data.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;
        String conta_debito;
        String conta_credito;
        conta_debito = "111120100";
        conta_credito = "111110000";

        // Only the first character of previsao_especie counts, so "Despesa" and "D" behave alike.
        // An empty string throws StringIndexOutOfBoundsException, and any letter other than 'D' or
        // 'R' throws before anything is posted.
        switch (lancto.previsao_especie.charAt(0))
        {
            case 'D':// Despesa
                debito_v = new String[] { conta_debito };
                credito_v = new String[] { conta_credito };
                break;
            case 'R':// Receita
                // contas invertidas em relação à despesa
                debito_v = new String[] { conta_credito };
                credito_v = new String[] { conta_debito };
                break;
            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Esse método imputa um valor de saldo anterior
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lançamento de abertura
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     * @param exercicio é o exercício
     * @param orgao é o órgão
     */
    public static void processarSaldoAnterior(Acesso acesso,
                                              LanctoAbertura lancto,
                                              double val_anterior,
                                              char state,
                                              int exercicio,
                                              String orgao)
    {
        // The opening balance is always booked in month 1 and dated "01/01/" plus the exercise,
        // whatever lancto.data holds. For exercise 2020 the date is "01/01/2020".
        int debito = 0; int credito = 0; int mes = 1;
        String[] debito_v = { "193290100" };//FIXA
        String[] credito_v = { "293200000" };//FIXA

        // The adjustment happens before the account query below. If that query throws,
        // lancto.valor is already changed for the caller.
        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        // The entry's own account is looked up by ID_CONTA, órgão and exercise in
        // CONTABIL_CONTA_PLANO. When no row matches, the call throws before any posting.
        String sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \n" +
                     "WHERE ID_CONTA = " + lancto.conta +
                     "\nAND ID_ORGAO = " + Util.quotarStr(orgao) +
                     "\nAND ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (!qry.next()) throw new RuntimeException("Conta não existe.");
        int id_regplano_conta = qry.getInt(1);
        // Three postings follow in this order: the entry's account on the debit side, the fixed
        // debit account, then the fixed credit account. In each journal line, -1 marks the side
        // that has no counterpart.
        processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/"+exercicio);

        // This lookup runs after the first posting. If it returns -1, the posting for the entry's
        // own account has already been made through acesso.
        debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);
        if (debito == -1) throw new RuntimeException("Plano de contas do débito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/"+exercicio);

        credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);
        if (credito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado.");
        processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/"+exercicio);
    }

    /**
     * Esse método imputa um valor de previsão de transferência
     *
     * @param acesso é a conexão que será adicionado o lançamento
     * @param lancto representa o lançamento de abertura
     * @param tipo é o tipo de previsão ('A', 'I' ou 'R'), usado quando não é a receber
     * @param val_anterior o valor anterior solicitado em alteração
     * @param state a operação: 'A' alteração, 'E' exclusão, 'I' inclusão
     * @param receber indica previsão a receber
     * @param previdencia "N" quando não é de previdência
     * @param exercicio é o exercício
     * @param orgao é o órgão
     */
    public static void processarPrevisaoTransferencia(Acesso acesso,
                                                      LanctoAbertura lancto,
                                                      char tipo,
                                                      double val_anterior,
                                                      char state,
                                                      boolean receber,
                                                      String previdencia,
                                                      int exercicio,
                                                      String orgao)
    {

        // lancto.data must parse as a Brazilian date. The ledger month comes from it.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;
        // When receber is true, tipo is never read, so even an invalid tipo does not throw.
        if (receber)
        {
            // Any previdencia value other than exactly "N" selects the pension accounts. A null
            // value throws NullPointerException.
            if ( previdencia.equals("N") )
            {
                credito_v = new String[] { "293110211" };
                debito_v  = new String[] { "193110210" };
            }
            else
            {
                credito_v =  new String[]{"293110411"};
                debito_v  =  new String[]{"193110410"};
            }
            //RP2 (OA5)       = 193110210 RPP7 = 293110211
            //Previdência   313 (OA26)      = 193110410 RPP7 = 293110411
        }
        else
        {
            // These tipo letters ('A', 'I', 'R') are not the same set as the state letters ('A',
            // 'E', 'I').
            switch (tipo)
            {
                case 'A':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110212" };
                        debito_v  = new String[] { "193110332" };
                        //RP1(OA4)  = 193110332     RPP1     293110212
                    }
                    else
                    {
                        credito_v = new String[] { "293110412" };
                        debito_v  = new String[] { "193110532" };
                        //Previdência   313 (OA29)      = 193110532 RPP1 = 293110412
                    }
                    break;
                case 'I':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110310" };
                        debito_v = new String[] { "193110331" };
                    }
                    else
                    {
                        credito_v = new String[] { "293110510" };
                        debito_v = new String[] { "193110531" };
                    }
                    //RP2 (OA6) = 193110331              = 293110310
                    //Previdência   313 (OA25)   = 193110531 RPP8 = 293110510
                    break;
                case 'R':
                    if ( previdencia.equals("N") )
                    {
                        credito_v = new String[] { "293110219" };
                        debito_v = new String[] { "193110339" };
                    }
                    else
                    {
                        credito_v = new String[] { "293110419" };
                        debito_v = new String[] { "193110539" };
                    }
                    //RP3 (OA8) =  193110339              = 293110219
                    //Previdência   313 (OA28)   = 193110539 RPP3 = 293110419
                    break;
                default:
                    throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
            }
        }
        // The same in-place adjustment as in the transfer case. 'A' leaves only the difference
        // from val_anterior, and 'E' negates the value.
        switch (state)
        {
            case 'A': //Alteração
                lancto.valor -= val_anterior;
                break;
            case 'E': //Excluir
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
        for (int i = 0; i < credito_v.length; i++)
        {
            int debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);
            int credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);
            if (debito == -1) throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            if (credito == -1) throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);

            processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
            processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
            // The journal line uses lancto.tipo as the event type and lancto.data as the date,
            // unlike processarSaldoAnterior, which uses "TRS" and January 1st.
            processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
        }
    }

    /**
     * Verifica se existe caixa para a data e, se não existir, o cria
     * @param acesso é a conexão que será adicionado o lançamento
     * @param data é a coluna caixa.data
     * @param id_orgao é a coluna caixa.id_orgao
     * @param id_exercicio é a coluna caixa.id_exercicio
     * @return sempre true
     */
    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        // data is a Brazilian date string and is converted through Util.parseSqlDate for the
        // comparison. A box is identified by exercise, órgão and date.
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA " +
                     "WHERE ID_EXERCICIO = " + id_exercicio + " " +
                     "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                     "AND DATA = " + Util.parseSqlDate(data);


        int qtde = 0;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) qtde = qry.getInt(1);
        // The missing box is created with ID_CAIXA 0 and FECHADO 'S'. After this call exactly one
        // row exists for the date, unless the insert fails.
        if (qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)" +
                  "VALUES (0," + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + Util.parseSqlDate(data) + ", 'S')";
            // A failed insert throws with the access layer's last message. Otherwise the method
            // returns true on every path, so the result carries no information.
            if (!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. " + acesso.getUltimaMensagem());
        }
        return true;
    }

    /**
     * Atualiza o caixa para o órgão informado em uma nova transação
     *
     * @param acesso é a conexão que será adicionado o lançamento.
     */
    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio)
       throws Exception
    {
        // Same pattern as the deprecated processarTransferencia: its own transaction, with the
        // commit and the close attempted independently in finally.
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

}
