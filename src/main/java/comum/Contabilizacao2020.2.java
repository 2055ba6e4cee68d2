package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Each method posts ledger entries on the caller's connection: for every account pair it updates
 * the ledger (razão) for the credit, then for the debit, then writes one journal (diário) entry.
 * Nothing here commits or rolls back, so the caller owns the transaction.
 */
public class Contabilizacao2020 {

    // método para processar as lançamento da contabilidade
    public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data)), i = 0;
        double valor = 0;
        Statement stmt = transacao.createStatement();
        // The inner joins to CONTABIL_PLANO_CONTA drop any item whose debit or credit has no plan
        // row, so such items are never posted.
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            i++;
            // Any tipo other than "E" (after trimming) takes this path; "E" always swaps debit and
            // credit.
            if (!tipo.trim().equals("E")) {
                // Verifica se é deduções ou renúncia
                if (qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")) {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                    valor = lancto.valor;
                } else {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                    if (lancto.valor < 0)
                        valor = lancto.valor * -1;
                    else
                        valor = lancto.valor;
                }
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                if (lancto.valor < 0)
                    valor = lancto.valor * -1;
                else
                    valor = lancto.valor;
            }

            // getInt returns 0 for SQL NULL, so 0 here means the plan id is absent.
            if (qry.getInt(4) == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (qry.getInt(5) == 0)
                throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito,
                    valor, lancto.data, lancto);

        }
        // i counts the item rows read. Zero rows means the event has no items in this exercise,
        // and nothing has been posted yet.
        if (i == 0) 
            throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);

    }

    // método para processar as lançamento da contabilidade
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        // Starts at -1 because the loop may not run at all.
        int id_credito = -1, id_debito = -1, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        double valor = 0;
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        // The original id_aplicacao is saved so it can be restored after the loop. The restore
        // only runs if no exception escapes, so on failure lancto keeps the truncated value.
        String id_aplicacao = lancto.id_aplicacao;
        //Ajuste para dotação que contém deduções
        while (qry.next()) {
            if (qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211")
                    || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212")
                        || qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211")  
                     || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211"))
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            // A negative valor reverses the direction and posts the absolute value. lancto.valor
            // itself is not changed.
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, valor, lancto.data, lancto);
        }
        // Restores the value saved before the loop.
        lancto.id_aplicacao = id_aplicacao;
    }

    // método para processar as lançamento da contabilidade
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                // The absolute value is written back into lancto, so the caller sees a positive
                // valor after this call.
                lancto.valor = lancto.valor * -1;
            }

            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, lancto.valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) throws Exception {
        int id_credito, id_debito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
        ResultSet qry = stmt.executeQuery(sql);
        while (qry.next()) {
            if (lancto.valor >= 0) {
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
            } else {
                id_credito = qry.getInt(1);
                id_debito = qry.getInt(2);
                // The absolute value is written back into lancto, so the caller sees a positive
                // valor after this call.
                lancto.valor = lancto.valor * -1;
            }

            if (id_debito == 0)
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            if (id_credito == 0)
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, id_debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                    id_credito, id_debito, lancto.valor, lancto.data, lancto);
        }
    }

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior,
            char state, int id_exercicio, String id_orgao) {
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // tipo chooses the account codes. Debit and credit arrays are paired by index, and 'I'
        // posts two pairs. Any other tipo throws before anything is posted.
        switch (tipo) {
            case 'E':
                creditos = new String[]{"293110101"};
                debitos = new String[]{"193110102"};
                break;
            case 'A':
                debitos = new String[]{"193110102"};
                creditos = new String[]{"293110102"};
                break;
            case 'I':
                debitos = new String[]{"193110102", "192110000"};
                creditos = new String[]{"293110101", "292110000"};
                break;
            case 'R':
                debitos = new String[]{"193110102"};
                creditos = new String[]{"293110101"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }
        String debito_, credito_;
        switch (state) {
            case 'A':
            case 'I':
            case 'E':
                for (int i = 0; i < creditos.length; i++) {
                    if (lancto.valor >= 0) {
                        debito_ = debitos[i];
                        credito_ = creditos[i];
                    } else {
                        credito_ = debitos[i];
                        debito_ = creditos[i];
                        // The sign is flipped on lancto itself, so the caller sees a positive
                        // valor afterwards.
                        lancto.valor *= -1;
                    }
                    debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
                    credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
                    // getIdPlanoConta returns -1 when the code has no account in this exercise.
                    if (debito == -1)
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
                    if (credito == -1)
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
                    // The ficha exercise is set to the current exercise before posting.
                    lancto.id_exercicio_ficha = id_exercicio;
                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                            debito, lancto.valor, lancto.data, lancto);

                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

    public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // The origin prefix selects the 0100 and 0200 sub-accounts of the same group. For example,
        // "23712…" debits 237120100 and credits 237120200. Any other prefix throws.
        if (lancto.id_origem.startsWith("23711")) {
            debitos = new String[]{"237110100"};
            creditos = new String[]{"237110200"};
        } else if (lancto.id_origem.startsWith("23712")) {
            debitos = new String[]{"237120100"};
            creditos = new String[]{"237120200"};
        } else if (lancto.id_origem.startsWith("23713")) {
            debitos = new String[]{"237130100"};
            creditos = new String[]{"237130200"};
        } else if (lancto.id_origem.startsWith("23714")) {
            debitos = new String[]{"237140100"};
            creditos = new String[]{"237140200"};
        } else if (lancto.id_origem.startsWith("23715")) {
            debitos = new String[]{"237150100"};
            creditos = new String[]{"237150200"};
        } else {
            throw new RuntimeException("Conta não prevista : " + lancto.id_origem);
        }
        String debito_, credito_;
        for (int i = 0; i < creditos.length; i++) {
            // "C" posts the pair as listed, and any other tipo reverses it. lancto.valor is posted
            // as is, including its sign.
            if (tipo.equals("C")) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if (debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if (credito == -1)
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                    debito, lancto.valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo,
            int id_exercicio, String id_orgao) {
        int debito, credito, mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // 'P' and 'N' each post one fixed pair. Any other tipo throws.
        switch (tipo) {
            case 'P':
                debitos = new String[]{"532200000"};
                creditos = new String[]{"532100000"};
                break;
            case 'N':
                debitos = new String[]{"531200000"};
                creditos = new String[]{"531100000"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }
        String debito_, credito_;
        for (int i = 0; i < creditos.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
                // The sign is flipped on lancto itself, so the caller sees a positive valor
                // afterwards.
                lancto.valor *= -1;
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if (debito == -1) 
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if (credito == -1) 
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                    debito, lancto.valor, lancto.data, lancto);
        }
    }

    // método para processar as lançamento da contabilidade
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto,
            int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {
        // The caller supplies the account codes and the month. Here mes is not derived from
        // lancto.data, and it is passed on to the journal overload.
        int debito, credito;
        debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);
        if (debito == -1) 
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        if (credito == -1) 
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                debito, lancto.valor, lancto.data, lancto, mes);
    }

    // método para processar as lançamento da contabilidade
    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0;
        
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        try {
            stmt = transacao.createStatement();
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + "AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;
            double vl_lancto = lancto.valor;
            int i = 0;
            while (qry.next()) {
                // Always the absolute value of the valor captured before the loop. lancto.valor is
                // not modified.
                valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                // Before 2015 (year of lancto.dt_previsao), items whose debit account starts with
                // "3" or whose credit account starts with "4" are skipped. Skipped rows do not
                // increase i, so if every row is skipped the "evento não encontrado" exception is
                // thrown.
                if ((qry.getString("DEBITO").startsWith("3") && Util.getAno(lancto.dt_previsao) < 2015)
                        || (qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015)) {
                    continue;
                }
                if (id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                if (id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                try {
                    // Here the debit is posted before the credit, and lancto.id_orgao and
                    // lancto.id_exercicio are used instead of the method parameters.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                            lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    i++;
                } catch (RuntimeException e) {
                    throw e;
                }
            }
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento "
                        + "- nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }
        } finally {
            // The statement is closed even when an exception escapes.
            if (stmt != null)
                stmt.close();
        }
    }
    
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        // The date is overwritten to 31 January of the exercise, so mes is always 1.
        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] debitos, creditos;
        // tipo is compared with an account code. Any value other than "632100000" uses the 531
        // pair.
        if (tipo.equals("632100000")) {
            debitos = new String[]{"532100000"};
            creditos = new String[] {"532700000"};
        } else {
            debitos = new String[]{"531100000"};
            creditos = new String[] {"531700000"};
        }
        // The caller's lancto has its event type and evento overwritten with "ATR".
        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // The absolute value, so -80 posts 80. lancto.valor keeps its sign, which still decides
        // the direction below.
        double valor = lancto .valor > 0 ? lancto.valor : lancto.valor *-1;
        String debito_, credito_;
        int debito, credito;
        for (int i = 0; i < creditos.length; i++) {
            if (lancto.valor >= 0) {
                debito_ = debitos[i];
                credito_ = creditos[i];
            } else {
                credito_ = debitos[i];
                debito_ = creditos[i];
            }
            debito = Funcao.getIdPlanoConta(transacao, debito_, id_exercicio);
            credito = Funcao.getIdPlanoConta(transacao, credito_, id_exercicio);
            if(debito == -1)
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito_);
            if(credito == -1) 
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito_);
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito,
                debito, valor, lancto.data, lancto);
        }
    }

}
