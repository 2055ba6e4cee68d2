package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2016 {

    public static void escrituracaoABE(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

        Statement stmt = null;
        int id_debito = 0;
        int id_credito = 0;
        int id_regplano_conta = 0;
        int mes = 0;

        // mes stays 0 for the opening date 01/01 of the exercise, so opening balances go to period
        // 0 instead of January.
        if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        // Cancelamento do ABE: escritura no mes informado no lancamento
        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
            // Cancelling an ABE ignores the date and uses the month stored on the entry,
            // overriding the 0 set for 01/01.
            mes = lancto.mes;
        }

        try {
            stmt = transacao.createStatement();
            // id_conta -1 means no bank account; id_regplano_conta then stays 0 and R/P events
            // will fail the zero check below if they need it.
            if (lancto.id_conta != -1){
	        String sql = "SELECT cp.id_regplano \n" +
                        "FROM CONTABIL_CONTA C\n" +
                        "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n" +
                        "WHERE C.ID_CONTA = " + lancto.id_conta + "\n" +
                        "AND C.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) ;

                ResultSet qry = stmt.executeQuery(sql);

                // Only the first matching plan row is used; a missing row aborts the whole
                // posting.
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " +lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
            }

            String sql =
                     "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                    +"FROM CONTABIL_EVENTO E \n"
                    +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_REGPLANO = " + lancto.id_regplano + "\n"
                    +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            double vl_lancto = lancto.valor;

            int i = 0;

            // Recurso e aplicacao originais, restaurados nas contas 892110000 e 892210000
            String id_rec = lancto.id_recurso;
            String id_apl = lancto.id_aplicacao;
            int id_conta_anterior = lancto.id_conta_origem;


            while(qry.next())
            {
                    // valor is always the absolute amount of the entry; the direction of a
                    // negative or estorno entry is carried only by swapping debit and credit
                    // below. Example: lancto.valor -150.00 gives valor 150.00.
                    valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                    int id_evento = qry.getInt(3);

                   int id_conta = 0;

                    // Only R, P and L events get a counterpart account; for any other first letter
                    // id_conta stays 0, so single-sided items throw below.
                    if(lancto.tipo_evento.charAt(0) == 'R' || lancto.tipo_evento.charAt(0) == 'P'){
                        id_conta = id_regplano_conta;
                        if(lancto.id_receita == null) lancto.id_receita = "0";
                    }
                    else if(lancto.tipo_evento.charAt(0) == 'L'){
                        id_conta = lancto.aplicacao_liquidacao;
                    }

                    // concomitante runs once per entry, before the first event item is posted, and
                    // only if at least one item exists.
                    if(i == 0)
                    { //Pela primeira vez
                            concomitante(transacao, lancto, remover);
                    }

                    if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0))
                    {
                            if(lancto.vl_retencao != 0){
                            }

                            // Pagamento com retencao: desconta o valor retido
                            if( lancto.tipo_evento.charAt(0) == 'P' && lancto.vl_retencao > 0){
                                // Retention is subtracted from the absolute value, so a retention
                                // larger than the payment leaves valor negative and routes the
                                // entry into the swapped branch below.
                                valor -= lancto.vl_retencao;
                            }

                            // Sign of the entry decides direction: for a non-estorno event (third
                            // letter of tipo_evento not 'A') with a non-negative amount that is
                            // still positive after retention, debit goes to aplicacao_liquidacao
                            // and credit to the bank/plan account; otherwise the pair is swapped.
                            // A payment whose retention equals its value (valor 0) therefore flips
                            // to the reversed direction.
                            if((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 && valor > 0) ){
                                id_debito = lancto.aplicacao_liquidacao;
                                id_credito = id_conta;
                            }else{
                                id_debito = id_conta;
                                id_credito = lancto.aplicacao_liquidacao;
                            }
                    }
                    else if (qry.getInt(1) == 0)
                    { //Apenas o credito do evento preenchido
                            id_debito = ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0)) ?
                                            id_conta  : qry.getInt(2);

                            id_credito = ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0)) ?
                                            qry.getInt(2) : id_conta;
                    }
                    else if (qry.getInt(2) == 0)
                    { //Apenas o debito do evento preenchido
                        // Negative REO entries use the event's debit as debit (reading valor <=
                        // 0), unlike the default branch that reads valor >= 0; zero therefore
                        // behaves differently here than in the other branches.
                        if (lancto.tipo_evento.equals("REO") && lancto.valor < 0) {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                     id_conta: qry.getInt(1);
                        }
                        else if (lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0) {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor <= 0 ?
                                     id_conta: qry.getInt(1);
                        }
                        else {
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                    qry.getInt(1) : id_conta;

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                     id_conta : qry.getInt(1);

                        }

                        if(lancto.tipo_evento.charAt(2) != 'A' && lancto.tipo_evento.charAt(0) == 'P' && lancto.valor >= 0){
                            // Only direct (non-estorno) payments with non-negative value lose the
                            // retention here; estornos and negative payments are posted for the
                            // full amount.
                            valor -= lancto.vl_retencao;
                        }
                    }
                    //processa contas creditar e debitar
                    else{

                        // For REO with a non-positive value, a revenue code starting with '9'
                        // keeps the event's own debit/credit order and any other code swaps it,
                        // the opposite of the normal rule below. substring(0, 1) throws if
                        // id_receita_contabilizar is empty and fails on null.
                        if (lancto.tipo_evento.equals("REO") && lancto.valor <= 0) {
                            id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ?
                                                qry.getInt(1) : qry.getInt(2);

                            id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ?
                                     qry.getInt(2) : qry.getInt(1);
                        }
                        else if(lancto.tipo_evento.equals("REO") && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && lancto.valor > 0){
                            id_debito = qry.getInt(2);
                            id_credito = qry.getInt(1);
                        }
                        else{
                            id_debito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                    qry.getInt(1) : qry.getInt(2);

                            id_credito = lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ?
                                     qry.getInt(2) : qry.getInt(1);
                        }
                    }
                    // Zero means no plan account resolved; both sides must be set before anything
                    // is written to the ledger.
                    if (id_debito == 0) {
                            throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
                                            + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
                                        + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                    }

                    String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
                    String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
                    // When either side touches account 892110000 or 892210000, the original
                    // recurso and aplicacao saved before the loop are put back, undoing the
                    // leading-zero rewrite from earlier iterations. This must run before
                    // processarDiario, which receives lancto and its current codes.
                    if ( (conta_debito.equals("892110000") || conta_credito.equals("892110000") ||  conta_debito.equals("892210000") || conta_credito.equals("892210000")) && lancto.id_recurso != null && !lancto.id_recurso.equals("") ){
                        lancto.id_recurso = id_rec;
                        lancto.id_aplicacao = id_apl;
                    }
                    // Nas demais contas o primeiro digito do recurso e da aplicacao passa a ser 0
                    else if(lancto.id_recurso != null &&  !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE") ){
                        // lancto is mutated in place, so the rewrite persists for the caller and
                        // for later event items; it is idempotent since only the first character
                        // is replaced. Assumes id_aplicacao is non-null and non-empty whenever
                        // id_recurso is.
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    }

                    try{
                        // Debit is posted before credit and both in the same month; the
                        // transaction is not committed here, so the caller decides rollback on
                        // failure.
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        // Cancelamento do ABE: diario no mes informado
                        if(lancto.tipo_evento.equals("VAR") && lancto.evento.equals("ABE")){
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto, mes);
                        }
                        else{
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                        }
                    }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

			i++;
		}
                // An entry with no configured event items is an error rather than a silent no-op.
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento para o Laçamento -> id do empenho: "  + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
	}



	/**
	 * Convênio posting: every item of the event for the exercise is posted with the plain
	 * direction rule, without id_regplano filtering, retention or recurso handling. remover is not
	 * used.
	 */
	public static void escrituracaoCON(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

            Statement stmt = null;
            int id_debito = 0;
            int id_credito = 0;
            int mes = 0;

            if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            }

            try {
                stmt = transacao.createStatement();

                String sql =
                         "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                        +"FROM CONTABIL_EVENTO E \n"
                        +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                        +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;

                double vl_lancto = lancto.valor;

                int i = 0;
                while(qry.next())
                {
			valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                        int id_evento = qry.getInt(3);

                        // Non-estorno with non-negative value keeps the event's debit/credit;
                        // otherwise they are swapped, with valor kept absolute.
                        id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(1) : qry.getInt(2);

                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(2) : qry.getInt(1);



                        if (id_debito == 0) {
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

			if (id_credito == 0) {
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

                        try{
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                            // The counter increases only after all three writes succeed, so i
                            // counts fully posted items.
                            i++;
                        }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

                }
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: "  + lancto.id_convenio);
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

	}

        /**
         * Same flow as escrituracaoCON, differing only in the error message naming the event.
         */
        public static void escrituracaoSCO(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

            Statement stmt = null;
            int id_debito = 0;
            int id_credito = 0;
            int mes = 0;

            if( !lancto.data.equals("01/01/" + lancto.id_exercicio) ){
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            }

            try {
                stmt = transacao.createStatement();

                String sql =
                         "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\n"
                        +"FROM CONTABIL_EVENTO E \n"
                        +"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        +"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                        +"AND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

                ResultSet qry = stmt.executeQuery(sql);
                double valor = 0;

                double vl_lancto = lancto.valor;

                int i = 0;
                while(qry.next())
                {
			valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
                        int id_evento = qry.getInt(3);

                        id_debito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(1) : qry.getInt(2);

                        id_credito = (lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0) ?
                                qry.getInt(2) : qry.getInt(1);



                        if (id_debito == 0) {
				throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

			if (id_credito == 0) {
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: "
						+ retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
			}

                        try{
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                            i++;
                        }catch(RuntimeException e){
                        System.out.println("EVENTO: " + id_evento);
                        throw e;
                    }

                }
                if(i == 0){
                   throw new RuntimeException("Não foi encontrado evento "+ lancto.evento +" para o Laçamento - nº convênio: "  + lancto.id_convenio);
                }
            }
            finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

	}

	/**
	 * Builds a human-readable description of the empenho for error messages; returns an empty
	 * string for unlisted types, no match, or a SQL error, so it never hides the caller's original
	 * exception with its own SQLException.
	 */
	public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception {

		String out = "";

            Statement stmt = null;
            try {
                stmt = transacao.createStatement();

                // Budget-related types identify the empenho by its sub-element; extra-budget types
                // below by the extra ficha and plan account.
                if(tipo.equals("EMO") || tipo.equals("EOA") || tipo.equals("LEO") || tipo.equals("LOA") || tipo.equals("PGO") || tipo.equals("POA") || tipo.equals("EMR") || tipo.equals("PGR") || tipo.equals("LRP") || tipo.equals("LRA") ){
                    String sql =
                             "SELECT E.ID_EMPENHO, D.ID_DESPESA\n"
                            +"FROM CONTABIL_EMPENHO E\n"
                            +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                            +"WHERE ID_REGEMPENHO = " + id_regempenho;
                    ResultSet qry = stmt.executeQuery(sql);

                    if (qry.next()) {
                        out = "EMPENHO No.: "+ qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: " + qry.getString("ID_DESPESA");
                    }
                }else if(tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA")){

                    String sql =
                            "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\n"
                           +"FROM CONTABIL_EMPENHO E\n"
                           +"INNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\n"
                           +"INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                           +"WHERE ID_REGEMPENHO = " + id_regempenho;

                    ResultSet qry = stmt.executeQuery(sql);
                    if (qry.next()) {
                        out = "EMPENHO No.: "+ qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
                                + " CONTA : " + qry.getString("ID_PLANO");

                    }
                }
            }catch (SQLException ex) {
                ex.printStackTrace();
                return out;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

            return out;


        }

        /**
         * Returns {id_ficha, id_exercicio}; both stay 0 when the empenho is not found or the query
         * fails, so callers must treat 0 as not found.
         */
        public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception {

            int[] out = new int[2];
            Statement stmt = null;
            try {
                stmt = transacao.createStatement();

                String sql =
                     "SELECT E.ID_FICHA, e.ID_EXERCICIO\n"
                    +"FROM CONTABIL_EMPENHO E\n"
                    +"INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    +"WHERE ID_REGEMPENHO = " + id_regempenho;
                ResultSet qry = stmt.executeQuery(sql);

                if (qry.next()) {
                    out[0] = qry.getInt("ID_FICHA");
                    out[1] = qry.getInt("ID_EXERCICIO");
                }
            }catch (SQLException ex) {
                ex.printStackTrace();
                return out;
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }

            return out;
	}


}
