package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2013
{
    /**
     * Contabilização em um plano de contas específico por lançamento.
     */
    public static void escrituracao(
        Connection transacao,
        LanctoEscriturar lancto,
        boolean remover)
        throws Exception
    {
        Statement stmt = null;
        int id_debito = 0, id_credito = 0, id_regplano_conta = 0, mes = 0;

        // mes stays 0 for an entry dated 01/01 of its own exercise, so the razão receives it under
        // month 0 instead of January.
        if (!lancto.data.equals("01/01/" + lancto.id_exercicio))
        {
            mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        }

        try
        {
            stmt = transacao.createStatement();

            // An id_conta of -1 skips the lookup. id_regplano_conta then stays 0, and R/P events
            // would carry account 0 into the checks below.
            if (lancto.id_conta != -1)
            {
                String sql =
                    "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO "
                        + "\nWHERE ID_CONTA = "
                        + lancto.id_conta
                        + "\nAND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao)
                        + "\nAND ID_EXERCICIO = "
                        + lancto.id_exercicio;
                
	    // This ResultSet is not closed explicitly. The executeQuery on the same statement further
	    // down closes it.
	    ResultSet qry = stmt.executeQuery(sql);

	    if (qry.next())
                {
                    id_regplano_conta = qry.getInt(1);
                }
	    else
                {
		throw new RuntimeException(
		    "Conta bancária não existe. Tipo evento: "
			+ lancto.tipo_evento
			+ " Lançamento n.º "
			+ lancto.id_lancto
			+ " Ficha No."
			+ lancto.id_conta);
                }
            
            }

            String sql =
                "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO\nFROM CONTABIL_EVENTO E \nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\nWHERE E.ID_EXERCICIO = "
                    + lancto.id_exercicio
                    + " and E.ID_REGPLANO = "
                    + lancto.id_regplano
                    + "\nAND E.TIPO_EVENTO = "
                    + Util.quotarStr(lancto.evento);

	// stmt must not run another query while this loop reads qry, because that would close qry. The
	// helper calls inside the loop only take the connection.
	ResultSet qry = stmt.executeQuery(sql);

	double valor = 0;
	double vl_lancto = lancto.valor;
	int i = 0;
    // These values are captured before any row can rewrite the lancto fields, so the originals can
    // be restored inside the loop.
    String id_rec = lancto.id_recurso;
    String id_apl = lancto.id_aplicacao;
    int id_conta_anterior = lancto.id_conta_origem;

	while (qry.next())
	    {
		// valor always holds the magnitude of lancto.valor; the sign stays in lancto.valor and
		// only decides debit/credit direction below. It is reset on every row, so a retention
		// deducted for one event item does not carry into the next.
		valor = (lancto.valor >= 0 ? vl_lancto : vl_lancto * -1);

		int id_evento = qry.getInt(3);

        int id_conta = 0;

		if ((lancto.tipo_evento.charAt(0) == 'R')
		    || (lancto.tipo_evento.charAt(0) == 'P'))
		{
		    id_conta = id_regplano_conta;

		    // R/P events with no id_receita default it to "0" on the lancto itself.
		    if (lancto.id_receita == null)
    {
			lancto.id_receita = "0";
		    }

		}
		else if (lancto.tipo_evento.charAt(0) == 'L')
		{
		    id_conta = lancto.aplicacao_liquidacao;
		}
		
		// Gera lançamento concomitante somente uma vez
		if (i == 0)
        {
		    Contabilizacao2013.concomitante(transacao, lancto, remover);
		    }

		// Evento sem conta de débito nem de crédito
		if ((qry.getInt(1) == 0) && (qry.getInt(2) == 0))
		    {
			if (lancto.vl_retencao != 0)
            {
            }
			
			if ((lancto.tipo_evento.charAt(0) == 'P')
			    && (lancto.vl_retencao > 0))
			    {
				valor = valor - lancto.vl_retencao;
			    }

			// A third character 'A' in tipo_evento, or a negative value, swaps the debit and
			// credit sides. The same rule applies in every branch below.
			if ((lancto.tipo_evento.charAt(2) != 'A')
			    && (lancto.valor >= 0)
			    && (valor > 0))
			    {
				id_debito = lancto.aplicacao_liquidacao;
				id_credito = id_conta;
			    }
			else
			    {
				id_debito = id_conta;
				id_credito = lancto.aplicacao_liquidacao;
			    }
		    }
		else if (qry.getInt(1) == 0)
		    {
			id_debito =
			    ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? id_conta
				: qry.getInt(2)));
			id_credito =
			    ((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
				.getInt(2) : id_conta));
		    }
		else if (qry.getInt(2) == 0)
		    {
			// For REO with a negative value, the item's debit account is used as the debit. This
			// is the reverse of the default branch.
			if ((lancto.tipo_evento.equals("REO")) && (lancto.valor < 0)) {
			    id_debito =
				lancto.tipo_evento.charAt(2) != 'A'
				    && lancto.valor <= 0 ? qry.getInt(1)
				    : id_conta;
			    id_credito =
				lancto.tipo_evento.charAt(2) != 'A'
				    && lancto.valor <= 0 ? id_conta
				: qry.getInt(1);
			} else if ((lancto.tipo_evento.equals("REO"))
				    && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
				id_debito =
					lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor <= 0 ? qry.getInt(1)
					    : id_conta;
				id_credito =
					lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor <= 0 ? id_conta
										: qry.getInt(1);
			}else {
			    id_debito =
				(lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor >= 0 ? qry
					    .getInt(1) : id_conta);
			    id_credito =
				(lancto.tipo_evento.charAt(2) != 'A'
					    && lancto.valor >= 0 ? id_conta : qry
					    .getInt(1));
			}

			if (lancto.tipo_evento.charAt(2) != 'A'
			    && lancto.tipo_evento.charAt(0) == 'P'
			    && lancto.valor >= 0) {
				// The retention is deducted only for non-'A' P events with a non-negative value.
				valor = valor - lancto.vl_retencao;
			}

		    }
		else
		    {
			// For REO with a value of zero or less, the sides depend on whether
			// id_receita_contabilizar starts with "9". That field must be non-empty here, or
			// substring throws.
			if ((lancto.tipo_evento.equals("REO")) && (lancto.valor <= 0)) {
				id_debito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(1) : qry.getInt(2);
				id_credito = lancto.id_receita_contabilizar.substring(0, 1).equals("9") ? qry.getInt(2) : qry.getInt(1);
			} else if ((lancto.tipo_evento.equals("REO")) && (lancto.id_receita_contabilizar.substring(0, 1).equals("9")) && (lancto.valor > 0)) {
				id_debito =qry.getInt(2);
				id_credito = qry.getInt(1);
			} else if (lancto.tipo_evento.equals("ABE")) {
				/*Inscrição de Restos a Pagar*/
				if (lancto.id_exercicio >= 2011) {
					// For ABE from 2011 on, the item's plan codes decide which accounts to use.
					// Those accounts are then looked up by code within lancto.id_exercicio.
					String conta_plano = Funcao.getPlanoConta(transacao, qry.getInt(1));
					String conta_plano2 = Funcao.getPlanoConta(transacao, qry.getInt(2));

					int exercicio_anterior = lancto.id_exercicio - 1;
					
					if ((conta_plano.equals("531200000") || conta_plano.equals("532200000")) && lancto.historico.equals("RESTOS") ) {
						int conta_devedora;
						int conta_credora;

						conta_credora = qry.getInt(2);
						// Entries whose id_conta_origem is 212160203 are credited to 631300000.
						// Their debit side depends on whether the ficha belongs to the previous
						// exercise.
						if (id_conta_anterior == 212160203) {
							if (lancto.id_exercicio_ficha == exercicio_anterior) {
								id_debito = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
							}else {
								id_debito = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
							}
							id_credito = Funcao.getIdPlanoConta(transacao,"631300000",lancto.id_exercicio);
						      }
						else if (lancto.id_exercicio_ficha == exercicio_anterior) {
							if ( conta_plano.equals("532200000")) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
								
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000",lancto.id_exercicio);
							}
							id_debito = conta_devedora;
							id_credito = conta_credora;
						    
						}else {
						    conta_devedora = Funcao.getIdPlanoConta(transacao,conta_plano,lancto.id_exercicio);
						    id_debito = conta_devedora;
						    id_credito = conta_credora;
						}

					}else if(conta_plano2.equals("632100000")  && !conta_plano.equals("531200000")) {
						int conta_devedora;
						int conta_credora;
						if (lancto.id_exercicio_ficha == exercicio_anterior) {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
						}else {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"532200000",lancto.id_exercicio);
						}
	
						conta_credora = Funcao.getIdPlanoConta(transacao,"632100000",lancto.id_exercicio);
						id_debito = conta_devedora;
						id_credito = conta_credora;
	
					}else if(conta_plano2.equals("631100000")) {
						int conta_devedora;
						int conta_credora;

						if (lancto.id_exercicio_ficha == exercicio_anterior) {
							conta_devedora = Funcao.getIdPlanoConta(transacao,"531700000",lancto.id_exercicio);
						}else {
						    conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
						}
						conta_credora = Funcao.getIdPlanoConta(transacao,"631100000",lancto.id_exercicio);
						
						id_debito = conta_devedora;
						id_credito = conta_credora;

					}else if (conta_plano2.equals("891220100") && lancto.historico.equals("RESTOS") ) {
						int conta_devedora;
						int conta_credora;
						conta_devedora = qry.getInt(1);
						conta_credora = qry.getInt(2);

						if (id_conta_anterior == 212160203) {
							if (lancto.id_exercicio_ficha == exercicio_anterior) {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"532700000",lancto.id_exercicio);
							}else {
								conta_devedora = Funcao.getIdPlanoConta(transacao,"531200000",lancto.id_exercicio);
							}
							
							conta_credora = Funcao.getIdPlanoConta(transacao,"631300000",lancto.id_exercicio);
						      }
						
						id_debito = conta_devedora;
						id_credito = conta_credora;						

					}else {
						id_debito =
								(lancto.tipo_evento.charAt(2) != 'A'
											&& lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2));
						id_credito =
								(lancto.tipo_evento.charAt(2) != 'A'
											&& lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1));
					}
				} else {
					id_debito =
							((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
							    .getInt(1) : qry.getInt(2)));
					id_credito =
							((lancto.tipo_evento.charAt(2) != 'A' && lancto.valor >= 0 ? qry
							    .getInt(2) : qry.getInt(1)));
				}
			    } else {
				id_debito =
				    ((lancto.tipo_evento.charAt(2) != 'A'
					&& lancto.valor >= 0 ? qry.getInt(1) : qry
					.getInt(2)));
				id_credito =
				    ((lancto.tipo_evento.charAt(2) != 'A'
					&& lancto.valor >= 0 ? qry.getInt(2) : qry
					.getInt(1)));
			    }
		    }

			// Both sides must be resolved before anything is posted. The message prints the id,
			// which is always 0 at this point.
			if (id_debito == 0)
			    {
				throw new RuntimeException(
				    "Plano de contas do débito não encontrado: "
					+ id_debito
					+ ". Lançamento: "
					+ retornaErro(
					    transacao,
					    lancto.id_regempenho,
					    lancto.tipo_evento));
			    }
			else if (id_credito == 0)
			    {
				throw new RuntimeException(
				    "Plano de contas do crédito não encontrado: "
					+ id_credito
					+ ". Lançamento: "
					+ retornaErro(
					    transacao,
					    lancto.id_regempenho,
					    lancto.tipo_evento));
			    }
			
			// Each row can rewrite lancto.id_recurso and lancto.id_aplicacao, and those changes
			// persist into later rows and into the concomitante call. For the 892110000/892210000
			// accounts, the values captured before the loop are put back. For other events except
			// ABE, the first character is replaced with "0", so "1234" becomes "0234".
			String conta_debito = Funcao.getPlanoConta(transacao, id_debito);
			String conta_credito = Funcao.getPlanoConta(transacao, id_credito);
			if ((conta_debito.equals("892110000") || conta_credito.equals("892110000") || conta_debito.equals("892210000") || conta_credito.equals("892210000")) && (lancto.id_recurso != null && !lancto.id_recurso.equals(""))) {
				lancto.id_recurso = id_rec;
				lancto.id_aplicacao = id_apl;
			}else if(lancto.id_recurso != null && !lancto.id_recurso.equals("") && !lancto.tipo_evento.equals("ABE")) {
				lancto.id_recurso="0" + lancto.id_recurso.substring(1);
				lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
			}

		// The debit is posted with the credit flag false and the credit with it true, followed by
		// the diário entry. All of these go through the caller's connection, so rollback is left
		// to the caller.
		try
		    {
			processarRazao(
			    transacao,
			    lancto.id_orgao,
			    mes,
			    lancto.id_exercicio,
			    id_debito,
			    false,
			    valor);

			processarRazao(
			    transacao,
			    lancto.id_orgao,
			    mes,
			    lancto.id_exercicio,
			    id_credito,
			    true,
			    valor);

			processarDiario(
			    transacao,
			    lancto.id_orgao,
			    lancto.id_exercicio,
			    lancto.id_lancto,
			    lancto.tipo_evento,
			    id_credito,
			    id_debito,
			    valor,
			    lancto.data,
			    lancto);
			i++;
		    }
		catch (RuntimeException e)
		    {
			// The event id is logged before the exception is rethrown, which identifies the
			// failing item.
			System.out.println("EVENTO: " + id_evento);
			throw e;
		    }
	    }

	// i counts only rows whose razão and diário postings all completed. Zero here means the event
	// query returned no items.
	if (i == 0)
	    {
		throw new RuntimeException(
		    "Não foi encontrado evento para o Laçamento -> id do empenho: "
			+ retornaErro(
			    transacao,
			    lancto.id_regempenho,
			    lancto.tipo_evento));
	    }

        }
        finally
        {
            // Closing the statement also closes the event ResultSet.
            if (stmt != null)
            {
                stmt.close();
            }
        }
    }

    /**
     * Monta a descrição do empenho para as mensagens de erro.
     */
    public static String retornaErro(Connection transacao, int id_regempenho, String tipo) throws Exception
    {
        // Returns an empty string when the type is in neither list, when no row matches, or when a
        // SQLException occurs. The exception is printed and not rethrown, so a failure building an
        // error message cannot hide the original error.
        String out = "";
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            // Types in this list are described by sub-element. EME/EEA/PGE/PEA are described by
            // extra ficha and account.
            if (!tipo.equals("EMO") && !tipo.equals("EOA") && !tipo.equals("LEO") && !tipo.equals("LOA")
                && !tipo.equals("PGO") && !tipo.equals("POA") && !tipo.equals("EMR") && !tipo.equals("PGR")
                && !tipo.equals("LRP") && !tipo.equals("LRA"))
            {
                if (tipo.equals("EME") || tipo.equals("EEA") || tipo.equals("PGE") || tipo.equals("PEA"))
                {
                    String sql =
                        "SELECT E.ID_EMPENHO, FH.ID_EXTRA, P.ID_PLANO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_FICHA_EXTRA FH ON FH.ID_EXTRA = E.ID_EXTRA AND FH.ID_EXERCICIO = E.ID_EXERCICIO AND FH.ID_ORGAO = E.ID_ORGAO AND FH.TIPO_FICHA = E.TIPO_FICHA\nINNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\nWHERE ID_REGEMPENHO = "
                            + id_regempenho;

                    ResultSet qry = stmt.executeQuery(sql);

                    if (qry.next())
                    {
                        out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " FICHA: " + qry.getString("ID_EXTRA")
                            + " CONTA : " + qry.getString("ID_PLANO");
                    }
                }
            }
            else
            {
                String sql =
                    "SELECT E.ID_EMPENHO, D.ID_DESPESA\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nWHERE ID_REGEMPENHO = "
                        + id_regempenho;

                ResultSet qry = stmt.executeQuery(sql);

                if (qry.next())
                {
                    out = "EMPENHO No.: " + qry.getString("ID_EMPENHO") + " SUB-ELEMENTO: "
                        + qry.getString("ID_DESPESA");
                }
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return out;
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }

        return out;
    }

    /**
     * Retorna a ficha (posição 0) e o exercício (posição 1) do empenho.
     */
    public static int[] getFichaEmpenho(Connection transacao, int id_regempenho) throws Exception
    {
        // Returns {0, 0} when no empenho matches or the query fails with a SQLException.
        int[] out = new int[2];
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            String sql =
                "SELECT E.ID_FICHA, e.ID_EXERCICIO\nFROM CONTABIL_EMPENHO E\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\nWHERE ID_REGEMPENHO = "
                    + id_regempenho;

            ResultSet qry = stmt.executeQuery(sql);

            if (qry.next())
            {
                out[0] = qry.getInt("ID_FICHA");
                out[1] = qry.getInt("ID_EXERCICIO");
            }
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            return out;
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }

        return out;
    }
    
}
