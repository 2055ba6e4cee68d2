package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2016 {

    /**
     * Posts one ledger and journal entry per item of the event's script for the year. A negative
     * value swaps debit and credit and posts the absolute value; lancto.valor itself is left
     * unchanged.
     */
    public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        double valor = 0;
        String id_aplicacao = lancto.id_aplicacao;

        while (qry.next()) {
            // Columns 4 and 5 are the debit and credit account codes; column 3 is the event item
            // id, not an account code.
            if (qry.getString(4).startsWith("62211") || 
                qry.getString(5).startsWith("62211") ||
                qry.getString(4).startsWith("52212") ||
                qry.getString(5).startsWith("52212") ||
                qry.getString(4).startsWith("52211") ||
                qry.getString(5).startsWith("52211") ||
                qry.getString(3).startsWith("82211") ||
                qry.getString(4).startsWith("82211")
                    ) {
                // Keeps the first five characters and pads with four zeros, e.g. "123456789"
                // becomes "123450000"; this needs at least five characters or substring throws.
                // Once truncated it stays truncated for the remaining rows until the value is
                // restored after the loop.
                lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
            }

            int debito;
            int credito;
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
                valor = lancto.valor;
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                valor = lancto.valor * -1;
            }

            // A zero id usually comes from a NULL column, since getInt returns 0 for SQL NULL.
            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }

        // Restores the value saved before the loop, so any truncation made for these accounts does
        // not leak to the caller.
        lancto.id_aplicacao = id_aplicacao;
    }

    /**
     * Same script-driven posting as the forecast variant, without the id_aplicacao adjustment.
     */
    public static void processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int debito;
        int credito;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // The sign is flipped on lancto itself, so only the first item of a negative entry
                // swaps accounts; later items see a positive value and keep debit and credit as
                // read, and the caller sees the value positive afterwards.
                lancto.valor *= -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Same posting as processarTransferencia2013: one entry per event item, with debit and credit
     * swapped for negative values.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // obtém roteiro de contabilização
        Statement stmt = transacao.createStatement();
        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "WHERE E.ID_EXERCICIO = " + String.valueOf(id_exercicio) + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

        ResultSet qry = stmt.executeQuery(sql);

        int debito;
        int credito;
        while (qry.next()) {
            if (lancto.valor >= 0) {
                debito = qry.getInt(1);
                credito = qry.getInt(2);
            } else {
                credito = qry.getInt(1);
                debito = qry.getInt(2);
                // The sign is flipped on lancto itself, so only the first item of a negative entry
                // swaps accounts; later items see a positive value and keep debit and credit as
                // read, and the caller sees the value positive afterwards.
                lancto.valor *= -1;
            }

            if (debito == 0) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
            }
            if (credito == 0) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    
    /**
     * tipo picks the account pairs and state only checks that the operation is known. Both are
     * tested before anything is posted, so an unknown code posts nothing.
     */
    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;
        switch (tipo) {
            case 'A': {
                // 193110102 293110102 | fixar disponibilidade por fonte 
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;
            }
            case 'E': {
                // 293110101 193110102 | desfixar disponibilidade por fonte 
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;
            }
            case 'I': {
                // 193110102 293110101 | fixar disponibilidade por fonte
                // 192110000 292110000 | fixar disponibilidade de recursos                 
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;
            }
            case 'R': {
                // 193110102 293110101
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            }
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }

        switch (state) {
            case 'A':
            case 'E':
            case 'I':
                String credito__;
                String debito__;
                // The debit and credit arrays are always built with the same length, so index i is
                // valid in both.
                for (int i = 0; i < credito_v.length; i++) {
                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else {
                        debito__ = credito_v[i];
                        credito__ = debito_v[i];
                        // Flipping lancto.valor here means that for tipo 'I' with a negative value
                        // only the first pair is swapped; the second pair sees a positive value
                        // and posts in its normal direction.
                        lancto.valor *= -1;
                    }
                    
                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    // getIdPlanoConta reports a missing account as -1, unlike the event queries,
                    // which use 0.
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // Marks the entry as belonging to the same year in which it is posted.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    }

        /**
         * The account pair comes from the first five digits of id_origem. tipo "C" posts in the
         * normal direction and any other value reverses it; the sign of the value is never
         * checked, so it is posted as it stands.
         */
        public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String[] credito_v;
        String[] debito_v;

        if (lancto.id_origem.startsWith("23711")) {
            debito_v = new String[]{"237110100"};
            credito_v = new String[]{"237110200"};
        } else if (lancto.id_origem.startsWith("23712")) {
            debito_v = new String[]{"237120100"};
            credito_v = new String[]{"237120200"};
        } else if (lancto.id_origem.startsWith("23713")) {
            debito_v = new String[]{"237130100"};
            credito_v = new String[]{"237130200"};
        } else if (lancto.id_origem.startsWith("23714")) {
            debito_v = new String[]{"237140100"};
            credito_v = new String[]{"237140200"};
        } else if (lancto.id_origem.startsWith("23715")) {
            debito_v = new String[]{"237150100"};
            credito_v = new String[]{"237150200"};
        } else {
            throw new RuntimeException("Conta não prevista : " + lancto.id_origem); 
        }

        String debito__;
        String credito__;
        for (int i = 0; i < credito_v.length; i++) {
            if (tipo.equals("C")) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                debito__ = credito_v[i];
                credito__ = debito_v[i];
            }
            
            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
    
    /**
     * Lançamento de fechamento de restos a pagar conforme o tipo ('N' ou 'P').
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String debito_v[];
        String credito_v[];
        switch (tipo) {
            case 'N': {
                debito_v = new String[]{"531200000"};
                credito_v = new String[]{"531100000"};
                break;
            }
            case 'P': {
                debito_v = new String[]{"532200000"};
                credito_v = new String[]{"532100000"};
                break;
            }
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        String debito__;
        String credito__;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                // The sign is flipped on lancto itself, so the caller sees a positive value after
                // this method returns.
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);  // credito
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); // debito
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * Lança o valor nas contas de débito e crédito informadas, no mês indicado.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);  // crédito 
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor); // débito
        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);
    }

    /**
     * Escritura a quitação de convênio conforme o roteiro do evento do lançamento.
     */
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
                // For a negative entry vl_lancto is already negative, so negating it gives the
                // absolute value; the accounts keep the direction the script gives them.
                valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                id_debito = qry.getInt(1);
                id_credito = qry.getInt(2);
                
                if ((qry.getString("DEBITO").startsWith("3") && (Util.getAno(lancto.dt_previsao)  < 2015)) ||
                    (qry.getString("CREDITO").startsWith("4") && (Util.getAno(lancto.dt_previsao) < 2015)) ) {
                    continue;
                }
                

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }                
                
                try {
                    // Unlike the other methods, the debit is posted before the credit and the
                    // entry uses the year and body of lancto, not the parameters.
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor); // debito
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);  // Crédito
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    // Counts only the rows actually posted, so skipped rows do not satisfy the
                    // check below.
                    i++;
                } catch (RuntimeException ex) {   
                    throw ex;
                }
            }
            
            if (i == 0) {
                throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
            }     
            
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Always dated January 31 of the year, e.g. year 2016 gives "31/01/2016", and the event is
     * forced to "ATR". Any tipo other than "632100000" is treated as unprocessed.
     */
    public static void processarTransferenciaRestos(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao) {

        lancto.data = "31/01/" + id_exercicio;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String[] credito_v;
        String[] debito_v;

        if (tipo.equals("632100000")) {                  // Diminui conta de compensação do processados
            debito_v = new String[]{"532100000"};
            credito_v = new String[]{"532700000"}; // Restos a pagar processado em liquidação.
        } else {                                        //  Diminui conta de compensação não processados
            debito_v = new String[]{"531100000"};
            credito_v = new String[]{"531700000"};  // Restos a pagar não processados em liquidação.

        }

        lancto.tipo_evento = "ATR";
        lancto.evento = "ATR";
        // Absolute value; a negative entry swaps the accounts instead of posting a negative
        // amount.
        double valor = (lancto.valor > 0) ? lancto.valor : lancto.valor * -1;

        String credito__;
        String debito__;

        for (int i = 0; i < credito_v.length; i++) {
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else {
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

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    /**
     * Opens its own transaction and commits it even when the posting throws, so whatever was
     * already written is kept. Commit and close errors are only printed.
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

    /**
     * PTC and PCA events use the cash-control accounts; every other event uses the other set.
     */
    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_credito;
        String conta_debito;
        
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {
            switch (tipo) {
            case 'A': {
                // 193110332 293110310 | fixar disponibilidade (controle de caixa) 
                conta_debito = "193110332";
                conta_credito = "293110310";
                break;
            }
            case 'E': {
                // 193110339 293110310 | fixar disponibilidade (controle de caixa)
                conta_debito = "193110339";
                conta_credito = "293110310";
                break;
            }
            case 'I': {
                // 193110331 293110310 | fixar disponibilidade (controle de caixa) 
                conta_debito = "193110331";
                conta_credito = "293110310";
                break;
            }
            default:
                throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
        }
        } else {        
            switch (tipo) {
                case 'A': {
                    // 193110210 293110212 | fixar disponibilidade (controle de caixa) 
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    break;
                }
                case 'E': {
                    // 193110210 293110219 | fixar disponibilidade (controle de caixa)
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                }
                case 'I': {
                    // 193110210 293110211 | fixar disponibilidade (controle de caixa) 
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;
                }
            default:
                throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String credito_v[] = {conta_credito};
        String debito_v[] = {conta_debito};

        // The state is applied once, before posting. 'A' posts only the difference, e.g. 150 with
        // a previous 100 posts 50; 'E' posts the negated value. The result may be negative and is
        // posted without swapping accounts, and it is also left in lancto.
        switch (state) {
            case 'A':    // lança apenas a diferença para o valor anterior
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E':    // estorno
                lancto.valor = lancto.valor * -1;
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
            
            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }
}
