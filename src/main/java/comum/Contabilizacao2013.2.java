package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Posts 2013 accounting entries for a LanctoEscriturar. Each method turns one entry into
 * debit/credit pairs of plan-of-accounts ids. For each pair it updates the razão twice, credit
 * first and then debit, and writes one diário row.
 */
public class Contabilizacao2013 {

    /**
     * Orçamento
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        // The month of the entry date decides which monthly razão balance is updated.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = transacao.createStatement();

        // Each CONTABIL_EVENTO_ITEM of the event in this exercise yields one debit/credit pair. If
        // the query returns no rows, nothing is posted and no error is raised.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio +
                " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        double valor = 0;
        while (qry.next()) {
            int debito;
            int credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                //modifica a entrada para lançamento negativo.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // Only the local copy becomes positive; lancto.valor keeps its sign. An entry of
                // -250 posts 250 with the debit and credit columns swapped.
                valor = lancto.valor * -1;
            }


            // getInt returns 0 for a SQL NULL, so a zero here means the item has no account for
            // that side.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            // Credit is posted before debit. Both use the same positive amount, so the pair
            // balances.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);

        }
    }

    //Transferencia Orçamentária
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto
            , char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        Statement stmt = transacao.createStatement();

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n" +
                "FROM CONTABIL_EVENTO E \n" +
                "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                "WHERE E.ID_EXERCICIO = " + id_exercicio +
                " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        while (qry.next()) {
            int debito;
            int credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                //modifica a entrada para lançamento negativo.
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // This changes the caller's object in place. After the first negative row,
                // lancto.valor stays positive for the rest of the loop and after the method
                // returns.
                lancto.valor *= -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }
    }

    //Fixação Despesa
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // tipo picks the account codes. The debit and credit arrays are paired by index and must
        // have the same length, because the loop runs over credito_v.length. Tipo 'I' posts two
        // pairs.
        switch (tipo) {
            case 'A':
                //alteracao
                debito_v = new String[]{"193110102"}; //Fixação A Liquidar Execução - Alteração
                credito_v = new String[]{"293110102"}; //Fixação Alteração
                break;
            case 'E':
                //exclusão
                credito_v = new String[]{"293110101"}; //Fixação(-) Inscrição
                debito_v = new String[]{"193110102"}; //Fixação A Liquidar Execução
                break;
            case 'I':
                //inclusao
                debito_v = new String[]{"193110102", "192110000"};//Fixação A Liquidar Execução - Inscrição | Inscrição em Restos a Pagar Não P
                credito_v = new String[]{"293110101", "292110000"};//Fixação Inscrição | Restos a Pagar não Processado - Inscrição
                break;
            case 'R':
                debito_v = new String[]{"193110102"};//Fixação A Liquidar Execução - Re Inscrição
                credito_v = new String[]{"293110101"};//Fixação Re Inscrição
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        // state is only validated here; 'A', 'E' and 'I' all post the same way. Any other value
        // throws before anything is posted.
        switch (state) {
            case 'A':
            case 'E':
            case 'I':
                for (int i = 0; i < credito_v.length; i++) {

                    String debito__;
                    String credito__;

                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        //modifica a entrada para lançamento negativo.
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        lancto.valor *= -1;
                    }

                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    // getIdPlanoConta returns -1 when the code does not exist in the exercise, and
                    // the whole posting is then aborted with an exception.
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // Sets the exercise the ficha belongs to before the diário row is written,
                    // since processarDiario receives the whole lancto.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    //Relização Disponibilidade
    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // '1', '2' and '3' all debit the same availability account. They differ only in the
        // resource account credited.
        switch (tipo) {
            case '1':
                //Recurso Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821130000"}; //Recurso Vinculado
                break;
            case '2':
                //Recurso Não Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821110000"}; //Recurso Não Vinculado
                break;
            case '3':
                //Recurso Vinculado
                debito_v = new String[]{"721110000"}; //Fixação Disponibilidade
                credito_v = new String[]{"821120000"}; //Recurso Vinculado conv
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    //Fechamento Resto
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // 'N' covers restos not processed and 'P' covers restos processed. Any other value throws.
        switch (tipo) {
            case 'N':
                debito_v = new String[]{"531200000"}; //Inscrito em Restos a Pagar Não Processados
                credito_v = new String[]{"531100000"}; //Resto A Pagar Não Processado Inscrito
                break;
            case 'P':
                debito_v = new String[]{"532200000"}; //Inscrito em Restos a Pagar Processados
                credito_v = new String[]{"532100000"}; //Resto A Pagar Processado Inscrito
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor *= -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    //Fechamento Mensal de Restos
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto
            , int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        // Account codes come from the caller here, not from a fixed table.
        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

        // This uses the overload that takes the month explicitly. The posting month comes from the
        // mes parameter, not from lancto.data.
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    //Baixas de Convênios (inclusões)
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto
            , char tipo, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // The pair depends on both tipo and id_detalhe. Details 1 to 3 are valid only with 'F',
        // details 4 to 6 only with 'C', 9 only with 'F' and 91 only with 'C'. Every other
        // combination throws.
        if (tipo == 'F' && (lancto.id_detalhe == 1 || lancto.id_detalhe == 2 || lancto.id_detalhe == 3)) {
            //fim Proaf,Pnae e Pnate
            debito_v = new String[]{"894610100"}; //Processados a pagar Inscrito
            credito_v = new String[]{"894610300"}; //Processados Inscritos
        } else if (tipo == 'C' && (lancto.id_detalhe == 4 || lancto.id_detalhe == 5 || lancto.id_detalhe == 6)) {
            //Cessão Proaf,Pnae e Pnate
            debito_v = new String[]{"894610200"}; //Processados a pagar Cedido
            credito_v = new String[]{"894610400"}; //Processados Cedidos
        } else if (tipo == 'F' && (lancto.id_detalhe == 9)) {
            //fim Convênios
            debito_v = new String[]{"894620100"}; //Processados a pagar Inscrito
            credito_v = new String[]{"894620300"}; //Processados Inscritos
        } else if (tipo == 'C' && (lancto.id_detalhe == 91)) {
            //Cessão Convênios
            debito_v = new String[]{"894620200"}; //Processados a pagar Cedido
            credito_v = new String[]{"894620400"}; //Processados Cedidos
        } else {
            throw new RuntimeException("Tipo de quitação desconhecido: " + "Convênio" + tipo + " tipo de convenio: " + lancto.id_detalhe);
        }

        // The amount is always posted as a positive number, and the sign only picks the direction
        // below. For example, -40 posts 40 with the accounts swapped. Zero posts zero in the
        // normal direction.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            lancto.id_exercicio_ficha = id_exercicio;
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    //Transferência de restos a pagar
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        // This overwrites the caller's date with 31 January of the exercise, so the posting month
        // is always 1 whatever date the entry had.
        lancto.data = "31/01/" + id_exercicio;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] debito_v;
        String[] credito_v;

        // Any tipo other than "PR" takes the not-processed branch. A null tipo throws a
        // NullPointerException.
        if (tipo.equals("PR")) {
            //quita inscricao de resto a pagar proce
            debito_v = new String[]{"532100000"}; //Inscrito em Restos a Pagar Processados
            credito_v = new String[]{"532700000"}; //Cancelamento Proveniente De Inscrição Em R.P. Processados
        } else {

            //quita resto a pagar não proc
            debito_v = new String[]{"531100000"}; //Resto A Pagar Não Processado Inscrito
            credito_v = new String[]{"531700000"}; //Cancelamento Proveniente De Inscrição Em R.P. Não Processados
        }
        // The event type and event are forced to ATR on the caller's object before posting, so the
        // diário row is recorded under ATR.
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";

        // The amount is made positive here; the sign of lancto.valor still decides which account
        // is debited.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__;
            String credito__;

            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                //modifica a entrada para lançamento negativo.
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        // The commit runs in finally, so it also runs when posting throws. SQLExceptions from
        // commit or close are printed and not rethrown, while the posting exception still
        // propagates.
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

    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto
            , char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "";
        String conta_credito = "";

        // PTC and PCA events debit the 1931103xx accounts and credit 293110310. All other events
        // debit 193110210 and credit the 2931102xx account for the tipo.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
                case 'A':
                    //alteração -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110332";//Fixação Acrescimos
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                case 'E':
                    //exclusao -valor: reducao
                    //+valor: aumento
                    conta_debito = "193110339";//Fixação Exclusao
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                case 'I':
                    //inclusao -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110331";//Fixação Inclusao
                    conta_credito = "293110310";//Fixação a liquidar
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        } else {
            switch (tipo) {
                case 'A':
                    //alteração -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110210";//Fixação a liquidar
                    conta_credito = "293110212";//Fixação Acrescimos
                    break;
                case 'E':
                    //exclusao -valor: reducao
                    //+valor: aumento
                    conta_debito = "193110210";//Fixação A liquidar
                    conta_credito = "293110219";//Fixação Exclusao
                    break;
                case 'I':
                    //inclusao -valor: acrescimo
                    //+valor: reducao
                    conta_debito = "193110210";//Fixação A liquidar
                    conta_credito = "293110211";//Fixação Inclusao
                    break;
                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }
        String[] debito_v = {conta_debito};
        String[] credito_v = {conta_credito};

        // The amount is adjusted for state after the accounts are chosen and before posting. Any
        // state other than 'A', 'E' or 'I' throws before posting.
        switch (state) {
            case 'A':
                //alteracao
                lancto.valor -= val_anterior;
                break;
            case 'E':
                // An exclusion posts the stored value with its sign reversed. A value of 300 is
                // posted as -300.
                lancto.valor *= -1;
                break;
            case 'I':
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100"; //Ordem Bancária Devolução
        String conta_credito = "111110000"; //Caixa

        String[] debito_v;
        String[] credito_v;

        // The first character of previsao_especie chooses the direction. An empty string throws
        // StringIndexOutOfBoundsException. 'D' debits 111120100 and credits 111110000, and 'R'
        // does the reverse.
        switch (lancto.previsao_especie.charAt(0)) {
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

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            // lancto.valor is posted as it is, so a negative value reaches processarRazao with its
            // sign.
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor); //c
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); //d

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }


}
