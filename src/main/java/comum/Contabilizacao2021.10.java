package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2021 {

    /**
     * Tells whether the commitment came from a purchase whose requisition has a reservation item;
     * any matching row counts.
     */
    private static boolean getTemReserva(Connection transacao, int idRegempenho) {
        String sql="select i.id_reserva_item\n" +
                "\n" +
                "from contabil_empenho e\n" +
                "\n" +
                "inner join compra c on c.id_compra =  e.id_compra and c.id_exercicio = e.id_exercicio and c.id_orgao = e.id_orgao\n" +
                "\n" +
                "inner join rcms r on r.id_rcms = c.id_rcms  and r.id_exercicio = c.id_exercicio and r.id_orgao = c.id_orgao\n" +
                "\n" +
                "inner join contabil_reserva2_item i on i.id_reserva_item = r.id_reserva_item\n" +
                "and e.id_regempenho = "+idRegempenho;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            boolean out = qry.next();
            qry.getStatement().close();
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	public static void escriturarEmpenho(Connection transacao, LanctoEscriturar lancto,boolean remover)
			throws Exception {		
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Funcao.getDtRcms(transacao, lancto.id_regempenho);
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			
			// An entry linked to a process detail is posted with EMP or EPA; otherwise the event
			// keeps its own type. Any other type is only printed, and lancto.evento keeps its
			// earlier value.
			if (lancto.id_processo != null && lancto.id_detalhe > 0) {
				if (lancto.tipo_evento.equals("EMO")) {
					lancto.evento = "EMP";
				} else {
					lancto.evento = "EPA";
				}
			} else {
				if (lancto.tipo_evento.equals("EMO")) {
					lancto.evento = "EMO";
				} else if (lancto.tipo_evento.equals("EOA")){
				    lancto.evento = "EOA";
                } else {
				    System.out.println(lancto.tipo_evento);
                }
			}
			
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" + 
					"FROM CONTABIL_EVENTO E \n" + 
					"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" + 
					"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + 
					"WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			
			ResultSet qry = stmt.executeQuery(sql);
			double valor = lancto.valor;
			String id_aplicacao = lancto.id_aplicacao;
			while (qry.next()) {
				int id_debito = qry.getInt(1);
				int id_credito = qry.getInt(2);
				// Both event accounts must exist in the chart; a zero ID_PLANO stops the entry
				// before any posting of this item.
				if (qry.getInt(3) == 0) {
					throw new RuntimeException(
							"Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
				}
				if (qry.getInt(4) == 0) {
					throw new RuntimeException(
							"Plano de contas do crédito não encontrado: " + id_credito
									+ ". Lançamento: " + lancto.id_lancto);
				}
				
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, 
						id_credito, id_debito, valor, lancto.data, lancto);
				// processarDiario may change id_aplicacao, so it is restored after each item for
				// the next one.
				lancto.id_aplicacao = id_aplicacao;
			}
			
			concomitante(transacao, lancto, remover);
			
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
    public static void escriturarReserva(Connection transacao,
                                          LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String		sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            double valor = lancto.valor;
            String id_aplicacao = lancto.id_aplicacao;
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito =qry.getInt(2);
                // For material reservations the event's debit and credit are swapped.
                if(lancto.material) {
                     id_debito =  qry.getInt(2);
                     id_credito =qry.getInt(1);
                }
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException(
                            "Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) {
                    throw new RuntimeException(
                            "Plano de contas do crédito não encontrado: " + id_credito
                                    + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento,
                        id_credito, id_debito, valor, lancto.data, lancto);
            }
            lancto.id_aplicacao = id_aplicacao;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
	/**
	 * Runs the posting in its own transaction and always commits in the finally block, even after
	 * a failure, so any postings made before the error stay saved.
	 */
	public static void escriturarEmpenho(Acesso acesso, LanctoEscriturar lancto,boolean remover) throws Exception {
		Connection trans = acesso.novaTransacao();
		try {
			Contabilizacao2021.escriturarEmpenho(trans, lancto,remover); 
			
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
	
	public static void escriturarLiquidacao(Connection transacao, LanctoEscriturar lancto,boolean remover,
											boolean darBaixa, boolean desdobramentoEstoque, boolean regraEstoqueLiq)
			throws Exception {
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = null;
		try {
			stmt = transacao.createStatement();
			Statement stmt_temp = transacao.createStatement();
			
			String sql_debito = "SELECT D.ID_REGPLANO\n" + 
					"FROM CONTABIL_DESPESA D \n" +
	                "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
			
			// When the expense line belongs to an earlier year than the entry, id_regdespesa is
			// looked up as a plan account of the current year instead of as an expense.
			if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
				sql_debito = "SELECT PC.ID_REGPLANO\n" + 
						"FROM CONTABIL_PLANO_CONTA PC \n" +
		                "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
				
			
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n" + 
                    "FROM CONTABIL_DESPESA D \n" +
                    "WHERE D.ID_REGDESPESA = " + lancto.id_regdespesa + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;
            
            if (lancto.id_exercicio_ficha < lancto.id_exercicio) {
            	sql_credito = "SELECT PC.ID_REGPLANO\n" + 
                        "FROM CONTABIL_PLANO_CONTA PC \n" +
                        "WHERE PC.ID_REGPLANO = " + lancto.id_regdespesa + " AND PC.ID_EXERCICIO = " + lancto.id_exercicio;
			}
            
            String sql = "select I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "from CONTABIL_EVENTO E \n" +
                    "inner join CONTABIL_EVENTO_ITEM I on I.ID_EVENTO = E.ID_EVENTO and I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "inner join CONTABIL_PLANO_CONTA PD on PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "inner join CONTABIL_PLANO_CONTA PC on PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "where E.ID_EXERCICIO = "
                    + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			ResultSet qry = stmt.executeQuery(sql);
			ResultSet  qry_despesa;
			double vl_lancto = lancto.valor;
			int conte = 0;

			// The concurrent entries are written once, before the loop, and always with remover
			// false, whatever the caller passed.
			concomitante(transacao, lancto, false);
		
			while (qry.next()) {
				conte++;
				// The amount is always taken as non-negative here; the sign of lancto.valor only
				// chooses the account for the stock write-off further down.
				double valor = ((lancto.valor >= 0) ? vl_lancto : (vl_lancto * -1));
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) {
					// For event items that touch account 821130100, the withholding is taken out
					// of the amount: with valor 1000 and vl_retencao 150 the posting is 850.
					valor = (lancto.vl_retencao > 0) ? (valor - lancto.vl_retencao) : (valor + lancto.vl_retencao);
				}
				//alteracao extra orçamentário
				if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")) { 
	    			// The budget withholdings are then added back, so with 1000, a withholding of
	    			// 150 and 40 from somarRetencaoOrcamentria, 890 is posted for that item.
	    			double retencao_orcamentaria = somarRetencaoOrcamentria(transacao, lancto);
	    			valor = (lancto.vl_retencao > 0) ? (valor + retencao_orcamentaria) : (valor - retencao_orcamentaria); 
	    		}  
//				TROCA CREDITO DE ESTOQUE
				int id_debito = 0;
				int id_credito = 0;
				// Liquidation events post debit and credit as the event item defines them; every
				// other event swaps the two sides.
				if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
						|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR") || lancto.tipo_evento.equals("LOA")) {
					 id_debito = qry.getInt(1);
					 id_credito = qry.getInt(2);
					
				} else {
					 id_debito = qry.getInt(2);
					 id_credito = qry.getInt(1);
				}    
//				FIM TROCA CREDITO DE ESTOQUE	
				int conta_debito = 0;
				int conta_credito = 0;
				String conta = "";
				// When both sides of the event item lack a plan account, both sides are resolved
				// from the expense record or from lancto.aplicacao_liquidacao.
				if (qry.getInt(3) == 0 && qry.getInt(4) == 0 ) {
					qry_despesa = stmt_temp.executeQuery(sql_debito);
					if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							conta_debito = qry_despesa.getInt(1);
							
							conta = Funcao.getPlanoConta(transacao, conta_debito);
							if (conta == null || conta.equals("0")) {
								throw new RuntimeException(
										"Plano de contas do débito não encontrado. Verifique sub-elemento do empenho. " + lancto.id_lancto);
							}
							if (darBaixa) {								
								if (regraEstoqueLiq) {
                                    id_debito = conta_debito;
                                } else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
                                    id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
                                } else {
									id_debito = conta_debito;
								}
							} else {
								id_debito = conta_debito;
							}
						} else {
                            // The && binds tighter than the ||, so the 2013 test applies only to
                            // LEO; LOA, LRA, PLO and PLA match in any year.
                            if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								conta_credito = qry_despesa.getInt(1);
								id_credito = qry_despesa.getInt(1);
							} else {
								conta_credito = lancto.aplicacao_liquidacao;
								id_credito =  lancto.aplicacao_liquidacao;
							}
							conta = Funcao.getPlanoConta(transacao, id_credito);
							if (darBaixa) {
								// A null from getPlanoConta fails on trim here, before the null
								// test in the next branch is reached.
								if (conta.trim().isEmpty()) {
									throw new RuntimeException(
											"Plano de contas do crédito não encontrado: " + id_credito
													+ ". Lançamento: " + lancto.id_lancto);
								} else if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
									id_credito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
								} else {
									id_credito = conta_credito;
								}
							} else {
								id_credito =  conta_credito;	
							}
						}
					}
					 
					qry_despesa = stmt_temp.executeQuery(sql_credito);
					if (qry_despesa.next()) {	
						
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
                                    || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
                                id_credito =  qry_despesa.getInt(1);
							} else {
								id_credito = lancto.aplicacao_liquidacao;
							}
							
						} else {	
							if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
									|| lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
								id_debito = lancto.aplicacao_liquidacao;
								conta_debito = lancto.aplicacao_liquidacao;
							} else {
								id_debito = qry_despesa.getInt(1);
								conta_debito = qry_despesa.getInt(1);
							}
						}
					}
					
					// escriturarRetencao may change id_rubrica, so it is saved first and put back
					// afterwards, letting the main posting keep its rubric.
					String tmp = lancto.id_rubrica;
					if (lancto.vl_retencao != 0.0){
					escriturarRetencao(transacao,lancto,id_debito,id_credito,mes); 
					}
						lancto.id_rubrica = tmp;
					
						// The stock write-off uses the expense account when it is a stock account,
						// and the swapped account when it is not; a negative entry uses the credit
						// side instead of the debit side.
						if (darBaixa) {
							if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
								if (lancto.valor >= 0) {
									concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, conta_credito, desdobramentoEstoque);
								}
							} else {
								if (lancto.valor >= 0) {
									concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
								} else {
									concomitanteBaixaEstoque(transacao, lancto, id_credito, desdobramentoEstoque);
								}
							}
						} 
				} else 
			    if (qry.getInt(3) == 0 ) {
				//debito 0
					 qry_despesa = stmt_temp.executeQuery(sql_debito);
					 if (qry_despesa.next()) {
						if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
							id_debito = qry_despesa.getInt(1);
						} else {
							id_credito = qry_despesa.getInt(1);
						}
				 
					// For LRP and LRN the withholding is posted once, then vl_retencao is set to
					// zero so the later items of the same event do not post it again.
					if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN")) {
						if (lancto.vl_retencao != 0) {
							escriturarRetencao(transacao,lancto,id_debito,id_credito,mes);
							lancto.vl_retencao = 0.0;
						}
						conta_debito = qry_despesa.getInt(1);
						conta = Funcao.getPlanoConta(transacao, conta_debito);
						if (conta != null && Util.extrairStr(conta).substring(0, 5).equals("12311")) {
							id_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
						} else {
							id_debito = conta_debito;
						}
						if (darBaixa) {
							if (Util.extrairStr(conta).substring(0, 5).equals("12311")) {
								concomitanteBaixaEstoque(transacao, lancto, conta_debito, desdobramentoEstoque);
							} else {
								concomitanteBaixaEstoque(transacao, lancto, id_debito, desdobramentoEstoque);
							}
						}
					}
				
				} 
			  } 
			else if (qry.getInt(4) == 0 ) {
				//credito 0				
				 qry_despesa = stmt_temp.executeQuery(sql_credito);
				 if (qry_despesa.next()) {	
					if (lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRN") 
							|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
						if (lancto.id_exercicio == 2013 && lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")
								|| lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLA")) {
							id_credito = qry_despesa.getInt(1);
						} else {
							id_credito = lancto.aplicacao_liquidacao;
						}
					} else {
						id_debito = qry_despesa.getInt(1);
					}			
				}
				 
			  }
				// A side still at zero after resolution means no account was found, and the whole
				// entry fails before anything of this item is posted.
				if (id_credito == 0) {
                    throw new RuntimeException(
                            "Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0) {
                    throw new RuntimeException(
                            "Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }
				// Each item makes two ledger postings, debit then credit, followed by one journal
				// line with the same amount.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito,
						id_debito, valor, lancto.data, lancto);
			}
			// An event with no items for the year posts nothing, so it is reported as a missing
			// registration rather than passing silently.
			if (conte == 0) {
				throw new RuntimeException("Verifique se o evento " +lancto.evento+ " esta cadastrado! Id: " + lancto.id_lancto);
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	} 

    // Maps a plan account to its "restos a pagar" counterpart and returns its ID_REGPLANO, or -1 if none
    private int getContaResto(Connection transacao, String id_plano, int id_exercicio) {
        String id_plano_resto = "";
        if (id_plano.equals("211110101")) {
            id_plano_resto = "211110201";
        } else if (id_plano.equals("211110105")) {
            id_plano_resto = "211110202";
        } else if (id_plano.equals("211210100")) {
            id_plano_resto = "211210200";
        } else if (id_plano.equals("211310100")) {
            id_plano_resto = "211310200";
        } else if (id_plano.equals("212110102")) {
            id_plano_resto = "212110103";
        } else if (id_plano.equals("212110202")) {
            id_plano_resto = "212110203";
        } else if (id_plano.equals("212130102")) {
            id_plano_resto = "212130103";
        } else if (id_plano.equals("212130202")) {
            id_plano_resto = "212130203";
        } else if (id_plano.equals("212140102")) {
            id_plano_resto = "212140103";
        } else if (id_plano.equals("212140202")) {
            id_plano_resto = "212140203";
        } else if (id_plano.equals("212150102")) {
            id_plano_resto = "212150103";
        } else if (id_plano.equals("212150202")) {
            id_plano_resto = "212150203";
        } else if (id_plano.equals("212210102")) {
            id_plano_resto = "212210103";
        } else if (id_plano.equals("212210202")) {
            id_plano_resto = "212210203";
        } else if (id_plano.equals("212310200")) {
            id_plano_resto = "212310300";
        } else if (id_plano.equals("212330200")) {
            id_plano_resto = "212330300";
        } else if (id_plano.equals("212340200")) {
            id_plano_resto = "212340300";
        } else if (id_plano.equals("212350200")) {
            id_plano_resto = "212350300";
        } else if (id_plano.equals("212410200")) {
            id_plano_resto = "212410300";
        } else if (id_plano.equals("212510200")) {
            id_plano_resto = "212510300";
        } else if (id_plano.equals("212530200")) {
            id_plano_resto = "212530300";
        } else if (id_plano.equals("212540200")) {
            id_plano_resto = "212540300";
        } else if (id_plano.equals("212550200")) {
            id_plano_resto = "212550300";
        } else if (id_plano.equals("212610200")) {
            id_plano_resto = "212610300";
        } else if (id_plano.equals("213110102")) {
            id_plano_resto = "213110200";
        } else if (id_plano.equals("213110200") && id_exercicio > 2014) {
            id_plano_resto = "213110101";
        } else if (id_plano.equals("213110502")) {
            id_plano_resto = "213110503";
        } else if (id_plano.equals("213210102")) {
            id_plano_resto = "213210200";
        } else if (id_plano.equals("218910102")) {
            id_plano_resto = "218910103";
        } else if (id_plano.equals("218910801")) {
            id_plano_resto = "218910802";
        } else if (id_plano.equals("218911101")) {
            id_plano_resto = "218911102";
        } else if (id_plano.equals("218919901")) {
            id_plano_resto = "218919902";
        } else if (id_plano.equals("218920501")) {
            id_plano_resto = "218920502";
        } else if (id_plano.equals("218929901")) {
            id_plano_resto = "218929902";
        } else if (id_plano.equals("211430101")) {
            id_plano_resto = "211430101";
        } else if (id_plano.equals("211430600")) {
            id_plano_resto = "211430600";
        } else if (id_plano.equals("218930000")) {
            id_plano_resto = "218930000";
        }

        String sql = "SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA p \n" +
                "where p.ID_PLANO = " + Util.quotarStr(id_plano_resto) +
                " and p.ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (!qry.next())
                return -1;
            return qry.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
