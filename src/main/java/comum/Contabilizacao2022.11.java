package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

    public class Contabilizacao2022 {

	    /**
	     * Posts every item of event lancto.evento for exercise idExercicio to the ledger (razao)
	     * and the journal (diario). Each item is posted with the absolute value of lancto.valor.
	     * Throws if the event has no items, or if an item ends with no debit or no credit account.
	     */
	    public static void escriturarPreLiquidacao(Connection transacao, LanctoEscriturar lancto, boolean remover, int idExercicio)
	    		throws Exception {

	      int conta_debito, conta_credito;
	      int conte;
	      double valor, vl_lancto;
	      Statement stmt_temp, stmt = null;
	      ResultSet qry_despesa;
	      String sql_debito, sql_credito, sql;

	      // pega o mes do lancamento
	      int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

			try {
				stmt = transacao.createStatement();
				stmt_temp = transacao.createStatement();

				// pegando a conta a debitar do cadastro de despesa
					sql_debito = "SELECT D.ID_REGPLANO\n" +
							"FROM CONTABIL_DESPESA D \n" +
							"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

				// pegando a conta credito da despesa
				sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" +
						"FROM CONTABIL_DESPESA D \n" +
						"WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

				// roda as contas do evento
				sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
						"from CONTABIL_EVENTO E \n" +
						"inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
						"inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
						"inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
						"where E.ID_EXERCICIO = " + idExercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
				ResultSet qry = stmt.executeQuery(sql);

				// copia o valor do lancto
				vl_lancto = lancto.valor;
				// Counts the event items read. If it is still zero after the loop, the event is
				// treated as not registered and the method throws.
				conte = 0;

				while (qry.next()) {

					// The sign of lancto.valor never decides direction here; -150.0 is posted as
					// 150.0.
					conte++;
					// usa o valor sempre positivo
					valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;

		          // contas do evento, invertidas nos eventos ELO e ELR
	              if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR")){
	      				conta_debito = qry.getInt(1);
	      				conta_credito = qry.getInt(2);
	      			}
		          else{
	                // Outside ELO and ELR the item's columns are swapped, so ID_DEBITO becomes the
	                // credit account and ID_CREDITO the debit account.
	                conta_credito = qry.getInt(1);
	                conta_debito = qry.getInt(2);
		          }

					// A zero ID_PLANO means that side has no fixed account and is filled from the
					// expense record. ID_REGPLANO and ID_CONTRAPARTIDA go to debit or credit
					// following the same ELO/ELR swap. If the expense row is missing, the item's
					// own account id stays.
					if ((qry.getInt(3) == 0) && (qry.getInt(4) == 0)) {

						// conta da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_debito);
	                    // pegando a coluna 1 pela sql 
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
					             conta_debito = qry_despesa.getInt(1);
							else
								conta_credito = qry_despesa.getInt(1);
						}

						// contrapartida da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_credito);
	                    // pegando a coluna 1 pela sql
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
								conta_credito = qry_despesa.getInt(1);
							else
								conta_debito = qry_despesa.getInt(1);
						}
					} else if (qry.getInt(3) == 0) {
		                //pegar debito da DESPESA
	                    qry_despesa = stmt_temp.executeQuery(sql_debito);
	                    // pegando a coluna 1 pela sql 
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
               		             conta_debito = qry_despesa.getInt(1);
							else
								conta_credito = qry_despesa.getInt(1);
						}
					} else if (qry.getInt(4) == 0) {
	                    //pegar credito da despesa
	                    qry_despesa = stmt_temp.executeQuery(sql_credito);
	                    // pegando a coluna 1 pela sql
						if (qry_despesa.next()) {
							if(lancto.tipo_evento.equals("ELO") || lancto.tipo_evento.equals("ELR"))
								conta_credito = qry_despesa.getInt(1);
							else
								conta_debito = qry_despesa.getInt(1);
						}
					}
					// Runs after the substitution above, so a zero here means neither the event
					// item nor the expense gave an account.
					if (conta_credito == 0)
						throw new RuntimeException("Plano de contas do crédito não encontrado." +
								Funcao.getPlanoConta(transacao, qry.getInt(1)));
					if (conta_debito == 0)
						throw new RuntimeException("Plano de contas do débito não encontrado." +
								Funcao.getPlanoConta(transacao, qry.getInt(2)));

		            // escrituracao do razao e diario
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, conta_debito,
							false, valor);
					processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, conta_credito,
							true, valor);
		            // Both ledger sides and the journal get the same positive value. The journal
		            // takes credit before debit in its argument order.
		            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
		            		conta_credito, conta_debito, valor, lancto.data, lancto);
				}
				if (conte == 0) {
					throw new RuntimeException("Verifique se o evento " + lancto.evento +
							" esta cadastrado! Id: " + lancto.id_lancto);
                }

			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}
	    }

  // soma as retencoes orcamentarias da liquidacao
  public static double somarRetencaoOrcamentria(Connection transacao, LanctoEscriturar lancto) {

	  // Total of budget-sheet ('O') retentions for liquidation lancto.id_lancto. SUM gives SQL
	  // NULL when nothing matches, and getDouble turns that into 0.0, so no retentions returns 0.
	  double total=0;
  	  String sql = "select SUM(r.VALOR)\n"+
  			"from CONTABIL_RETENCAO r \n"+
	        "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
	        "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
	        "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
	        "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
	        "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
	        "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
	        "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"+
		    "where fh.TIPO_FICHA = 'O' and r.ID_LIQUIDACAO = " + lancto.id_lancto;

	try {
		ResultSet qry = transacao.createStatement().executeQuery(sql);
		if (qry.next())
		   total = qry.getDouble(1);
		qry.getStatement().close();
		return total;
	} catch (Exception e) {
		// Any SQL failure reaches the caller unchecked, wrapped in a RuntimeException.
		throw new RuntimeException(e);
	}
  }

  
 // escritura as retencoes do lancamento
  public static void escriturarRetencao(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito, int  mes) throws Exception {

      // Posts one entry set per retention group: account, type, extra plan, contract and supplier.
      // EME, EEA, SEE and SEA read retentions by empenho; every other event reads them by
      // liquidation. conta_debito and conta_credito are the caller's accounts, used when an event
      // item has no fixed plan.
      int id_debito = 0, id_credito = 0;
      double valor, valor_retencao;
      String sql, id_recurso_original;
      int conte;
      int fornecedor; 
      String contrato;
      String contaDesdobrada = "895510000";

      // eventos EME/EEA/SEE/SEA buscam as retencoes pelo empenho
      if (lancto.evento.equals("EME") || lancto.evento.equals("EEA") || lancto.evento.equals("SEE") || lancto.evento.equals("SEA")){
          sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano\n"+
                  "from CONTABIL_RETENCAO r \n"+
	              "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		          "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		          "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
		          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
		          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"+
                  "group by 1, 3, 4, 5, 6, 7" ;
      }
      else{
    	  // A budget sheet whose ID_REGPLANO is 0 falls back to the revenue account p.ID_REGPLANO
    	  // instead of posting to account 0.
    	  sql = "select coalesce(CASE WHEN fh.TIPO_FICHA = 'O' AND fh.ID_REGPLANO = 0 THEN NULL ELSE fh.ID_REGPLANO END, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA, r.ID_CONTRATO, fh.ID_FORNECEDOR, PE.id_regplano \n"+
          "from CONTABIL_RETENCAO r \n"+
          "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
          "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		  "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		  "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
          "left join CONTABIL_CONTRATO c on c.ID_CONTRATO = r.ID_CONTRATO and c.ID_ORGAO = r.ID_ORGAO\n"+
          "where r.ID_LIQUIDACAO = " + lancto.id_lancto + "\n" +
          "group by 1, 3, 4, 5, 6, 7";
      }
      try {
	  	  // define o evento da retencao conforme o tipo de evento do lancamento
          String tipo = "RET";
           // RER is chosen by tipo_evento. RTA is chosen only when lancto.evento is LEA. Every
           // other case uses RET.
           if(lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA")||lancto.tipo_evento.equals("EME")||lancto.tipo_evento.equals("SEA")||lancto.tipo_evento.equals("SEE")||lancto.tipo_evento.equals("EEA"))
               tipo = "RER";
          else if(lancto.evento.equals("LEA"))
             tipo = "RTA";

         ResultSet qry = transacao.createStatement().executeQuery(sql);

         // guarda o valor apenas para recuperar
         valor_retencao = lancto.vl_retencao;
         // These fields are overwritten for each group and restored at the end of it. id_rubrica
         // and id_fornecedor2 are not restored and keep the last group's values.
         contrato = lancto.id_contrato;
         fornecedor = lancto.id_fornecedor;
         id_recurso_original = lancto.id_aplicacao;

		 while (qry.next()) {

            lancto.vl_retencao = qry.getDouble(2);
            lancto.id_contrato = qry.getString(5);
			Statement stmt = transacao.createStatement();

			try {
				// Only budget sheets produce the concomitant REL entry, and only from September on
				// or after 2020. getMonth is 0-based and getYear counts from 1900. For example,
				// 2020-08 is skipped, 2020-09 is posted, and any date in 2021 is posted.
				if (qry.getString("TIPO_FICHA").equals("O")){
					// ficha orcamentaria gera o lancamento concomitante REL
				      if ((Util.extrairDate(lancto.data).getMonth() + 1 >= 9) || (Util.extrairDate(lancto.data).getYear() + 1900) >2020) {
						String where;
						String evento_concomitante;
						where = " where E.TIPO_EVENTO = 'REL'";	
			             evento_concomitante = "REL";
			             ResultSet rs = null;
				      	// id_debito and id_credito carry whatever the previous group left, or 0
				      	// for the first group.
				      	processarConcomitante(stmt, rs, sql, where, id_debito, id_credito,
				      		  lancto.id_regplano, mes, lancto.id_despesa, lancto.id_regempenho , lancto.id_ficha, lancto.vl_retencao, 
				      		  "REL", "Retenção Orçamentária", evento_concomitante, transacao, lancto, false);
		              }
				}
			} finally {
				if (stmt != null) {
					stmt.close();
				}
			}

	         lancto.id_rubrica = tipo;

	         // usa o fornecedor da ficha extra, quando houver
	         if (qry.getInt(6)>0)
	            lancto.id_fornecedor = qry.getInt(6);

	         // tipo da ficha
	         String tipo_ficha = qry.getString(3);

	         valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
	         sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	                 "FROM CONTABIL_EVENTO E \n" +
	                 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	                 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	                 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	                 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(tipo);

             ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

             // Counts event items per group. Skipped items below are still counted, so an event
             // whose items are all skipped does not raise the not-registered error.
             conte = 0;
             while (qry_evento.next()) {
                 // Read as: sheet is 'O' OR (extra plan longer than 4 characters AND not starting
                 // with 2188).
                 conte++;                 	
                 // ignora a conta 895510000 conforme o tipo da ficha e o plano extra
                 if ((qry_evento.getString(3).equals(contaDesdobrada) || qry_evento.getString(4).equals(contaDesdobrada)) &&
                         (qry.getString(3).equals("O") || ((qry.getString(4)).length() > 4) && !(qry.getString(4)).substring(0, 4).equals("2188"))) 
                      continue;

                 // ignora a conta 821130200 nas fichas orcamentarias
                 if ((qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200"))
                		      && qry.getString(3).equals("O"))
                    continue;

                 // Runs once per event item that was not skipped. An event with two remaining
                 // items calls concomitante twice for the same group.
                 if (qry.getString(3).equals("O"))
                    // ficha orcamentaria tambem gera o lancamento concomitante
                    concomitante(transacao, lancto, false);

                 // ordem das contas do evento conforme o tipo de evento
                 if (lancto.tipo_evento.equals("EME") ||
                     lancto.tipo_evento.equals("SEE") ||
                     lancto.tipo_evento.equals("LEO") ||
                     lancto.tipo_evento.equals("LRP") ||
                     lancto.tipo_evento.equals("LRN") ||
                     lancto.tipo_evento.equals("LOA") ||
                     lancto.tipo_evento.equals("LRA") ) {
                       id_debito = qry_evento.getInt(1);
                       id_credito = qry_evento.getInt(2);
                 } else {
                       id_debito = qry_evento.getInt(2);
                       id_credito = qry_evento.getInt(1);
                     }
                 // No fixed plan on either side. For LEO, LRP, LRN, EME and SEE, the debit becomes
                 // the caller's credit account. The credit then comes from the extra plan (LRP),
                 // the remainder account (LRN) or the retention account. All other events mirror
                 // this. LOA and LRA keep the item order above but take this second branch.
                 if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
                    // sem desdobramento
                     if(lancto.tipo_evento.equals("LEO") ||lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")
                     		|| lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")){
                       id_debito = conta_credito;
        		       if(lancto.tipo_evento.equals("LRP"))
             		       id_credito = qry.getInt(7);
             		   else if(lancto.tipo_evento.equals("LRN")) 
                 		   id_credito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
        		       else
        		    	   id_credito = qry.getInt(1);
        		    }
                     else{
                       id_credito = conta_debito;
        		       if(!lancto.tipo_evento.equals("LRP") && !lancto.tipo_evento.equals("LRN")) 
        		    	   id_debito = qry.getInt(1);
        		       else
        		    	   id_debito = Funcao.getContaResto(transacao, lancto.id_despesa, lancto.id_exercicio);
                     }
                 }

	             // Both 0 and -1 count as not found.
	             if (id_debito == 0 || id_debito == -1)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado. Confira as Contas do desdobramento do Subelemento " +
	                        Funcao.getPlanoConta(transacao, qry.getInt(1)));
	             if (id_credito == 0 || id_credito == -1)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(2)));

	             // The first matching prefix pair decides the second supplier. For 213/211 going
	             // to 2188, it is the caller's original supplier. For 2188 going to 1138 the roles
	             // swap: the sheet's supplier becomes second and the original becomes main. Any
	             // other pair clears it.
	             if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("213") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
                 } else if((Funcao.getPlanoConta(transacao, conta_credito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_credito).startsWith("1138"))) {
	                 lancto.id_fornecedor2 = lancto.id_fornecedor;
	                 lancto.id_fornecedor = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_credito).startsWith("211") && Funcao.getPlanoConta(transacao, id_credito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("213") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if (Funcao.getPlanoConta(transacao, conta_debito).startsWith("211") && Funcao.getPlanoConta(transacao, id_debito).startsWith("2188")) {
	                 lancto.id_fornecedor2 = fornecedor;
	             } else if((Funcao.getPlanoConta(transacao, conta_debito).startsWith("2188") && Funcao.getPlanoConta(transacao, id_debito).startsWith("1138"))) {
	                 lancto.id_fornecedor2 = lancto.id_fornecedor;
	                 lancto.id_fornecedor = fornecedor;
	             } else {
	                 lancto.id_fornecedor2 = null;
                 }

	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	            // The journal always records RET, even when tipo is RER or RTA.
	            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data,lancto);
			 }
	         qry_evento.getStatement().close();
	         // Restored before the conte check, so the caller's values are back even when the
	         // method throws.
	         lancto.vl_retencao = valor_retencao;
	         lancto.id_contrato = contrato;
	         lancto.id_fornecedor = fornecedor;
             if (conte == 0)
	              throw new RuntimeException("Verifique se o evento " + tipo + " esta cadastrado! Id: " + lancto.id_lancto);
		 }

        qry.getStatement().close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  




public static void escriturarRetencaoOrcamentaria(
    Connection transacao, LanctoEscriturar lancto, int conta_credito, int mes) throws Exception {
	  
        // Posts every retention of empenho lancto.id_lancto through event ROE. If ROE has no
        // items, nothing is posted and nothing is thrown.
        String sql;
        double valor;
        int id_debito, id_credito;

        sql = "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), fh.TIPO_FICHA, pe.ID_PLANO as PLANO_EXTRA\n"+
                  "from CONTABIL_RETENCAO r \n"+
	              "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                  "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
		          "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
		          "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
		          "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
		          "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                  "where r.ID_REGEMPENHO = " + lancto.id_lancto + "\n"+
                  "group by 1, 3, 4" ;

	try {
        	ResultSet qry = transacao.createStatement().executeQuery(sql);

        	while (qry.next()) {

          	// contas do evento ROE
          	sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                 "FROM CONTABIL_EVENTO E \n" +
                 "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                 "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                 "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr("ROE");

				// The ROE items are queried again for each retention group.
				ResultSet qry_evento = transacao.createStatement().executeQuery(sql);

                while (qry_evento.next()) {

        	      // The value is not restored afterwards; lancto.vl_retencao keeps the last
        	      // group's sum.
        	      lancto.vl_retencao = qry.getDouble(2);
	              valor = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;

	              // Only EME and SEE keep the item order; every other event swaps debit and
	              // credit.
	              if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
	                  id_debito = qry_evento.getInt(1);
	                  id_credito = qry_evento.getInt(2);
	              } else {
	                  id_debito = qry_evento.getInt(2);
	                  id_credito = qry_evento.getInt(1);
	              }
		      	// se difere de zero entao tem plano desdobrado
	          	  if ((qry_evento.getInt(3) == 0) && (qry_evento.getInt(4) == 0)) {
	                  // The caller's credit account always enters on one side and the retention
	                  // account on the other.
	                  if (lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("SEE")) {
	                      id_debito = conta_credito;
	                      id_credito = qry.getInt(1);
	                  } else {
	                          id_debito = qry.getInt(1);
	                          id_credito = conta_credito;
	                      }
	              }
	             // Unlike escriturarRetencao, only 0 counts as not found here.
	             if (id_debito == 0)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(1)));
	             if (id_credito == 0)
	                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." +
	                        Funcao.getPlanoConta(transacao, qry.getInt(2)));

	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RET", id_credito, id_debito, valor, lancto.data,lancto);
            	}
			}

			qry.getStatement().close();

      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
}
