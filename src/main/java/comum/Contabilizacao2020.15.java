package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;

/**
 * Posts accounting entries for a lancto into the ledger (processarRazao) and journal
 * (processarDiario), one debit/credit pair per matching event item.
 */
public class Contabilizacao2020 {

	public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

		Statement stmt = null;
		int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		// January 1st is treated as the opening entry: month 0 and event "ABE", so the posting
		// goes to the opening balance instead of January.
		if (dia == 1 && mes == 1) {
			mes = 0;
			lancto.tipo_evento = "ABE";
			lancto.evento = "ABE";
		}

		try {

			stmt = transacao.createStatement();

			String sql = "SELECT DISTINCT " //
					+ "I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n" //
					+ "FROM CONTABIL_EVENTO E \n"
					+ "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
					+ "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"//
					+ "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.ID_FICHA = " + lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);

			int id_credito;
			int id_debito;
			double valor = 0;
			String id_aplicacao = lancto.id_aplicacao;

			while ( qry.next() ) {
				if (!remover) {
					// When not removing, the amount is always posted as a positive value and the
					// sign of lancto.valor only decides which account is debited; when removing,
					// the sign is kept so the same accounts receive the opposite amount.
					valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
				}
				else {
					valor = lancto.valor;
				}

				//Caso n\u00e3o exista um plano de contas semantico, usa a aplica\u00e7\u00e3o que recebeu liquidacao
				if (qry.getInt(3) == 0) {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						//Caso n\u00e3o exista um plano de contas semantico de d\u00e9bito, usa a aplica\u00e7\u00e3o que recebeu liquidacao
						id_debito = (lancto.valor >= 0) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
						// With REQUER_FICHA_EXTRA = "S" a negative lancto.valor swaps the sides,
						// so the debit-side item account becomes the credit and
						// aplicacao_liquidacao becomes the debit.
						id_credito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(2);
					}
					else {
						// Without the extra-form flag the sides are fixed and the sign of
						// lancto.valor does not swap them.
						id_debito = lancto.aplicacao_liquidacao;
						id_credito = qry.getInt(2);
					}
				}
				else if (qry.getInt(4) == 0) {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						//Caso n\u00e3o exista um plano de contas semantico de cr\u00e9dito, usa a aplica\u00e7\u00e3o que recebeu liquidacao
						id_debito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(1);
						id_credito = (lancto.valor >= 0) ? qry.getInt(1) : lancto.aplicacao_liquidacao;
					}
					else {
						id_debito = qry.getInt(1);
						id_credito = lancto.aplicacao_liquidacao;
					}
				}
				else {
					//Verifica se o evento requer ficha extra
					if (qry.getString(5).equals("S")) {
						// With the extra-form flag the item's credit account is debited for
						// non-negative values, the reverse of the plain case below.
						id_debito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
						id_credito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
					}
					else {
						id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
						id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
					}
				}

				// A zero account id means neither the event item nor aplicacao_liquidacao supplied
				// an account; posting is aborted so the transaction does not keep one-sided
				// entries.
				if ( id_debito == 0 )
					throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao );

				if ( id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto + " Ficha de variação: " + lancto.id_ficha_variacao );

				//valor pego diretamente do lancto. Se negativo inverte os planos.
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
				processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
				// Debit, credit and journal are posted per row, so an exception on a later row
				// leaves earlier rows posted unless the caller rolls back transacao.
				processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
			}

			// Restores id_aplicacao, in case the posting calls change it on the shared lancto.
			lancto.id_aplicacao = id_aplicacao;

		}
		finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Like escriturarVariacao but events are chosen by TIPO_EVENTO instead of a variation form,
	 * without the January 1st opening rule or the extra-form flag.
	 */
	public static void escriturarAssinaturaContrato(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {

	    Statement stmt = null;
	    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

	    try {

	        stmt = transacao.createStatement();

            // No DISTINCT here, so duplicate item rows are each posted.
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            int id_credito;
            int id_debito;
            double valor = 0;
            String id_aplicacao = lancto.id_aplicacao;

            int qtdEventos = 0;
            while ( qry.next() ) {
                qtdEventos++;
                if (!remover) {
                    valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

                //Caso n\u00e3o exista um plano de contas semantico, usa a aplica\u00e7\u00e3o que recebeu liquidacao
                if (qry.getInt(3) == 0) {
                    // Both branches here ignore the sign of lancto.valor; only the branch with
                    // both plan accounts swaps sides on negative values.
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);

                } else if (qry.getInt(4) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;

                } else {
                    id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                }

                if ( id_debito == 0 )
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto );

                if ( id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto );

                //valor pego diretamente do lancto. Se negativo inverte os planos.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            // Unlike escriturarVariacao, an event with no items is an error instead of silently
            // posting nothing.
            if (qtdEventos == 0) {
                throw new RuntimeException("Evento n\u00e3o preenchido na contabilidade evento: " + lancto.tipo_evento + ". Lan\u00e7amento " + lancto.id_lancto);
            }

            lancto.id_aplicacao = id_aplicacao;

        }
        finally {
            if (stmt != null)
                stmt.close();
        }

    }

    /**
     * Returns a new set of Integer account codes on every call, so callers may change it without
     * affecting others.
     */
    public static HashSet getContasConsumo() {
		HashSet contasConsumo = new HashSet<>();
		//materiais de consumo
		contasConsumo.add(331110100);
		contasConsumo.add(331110300);
		contasConsumo.add(331110400);
		contasConsumo.add(331110500);
		contasConsumo.add(331110600);
		contasConsumo.add(331110800);
		contasConsumo.add(331111200);
		contasConsumo.add(331111300);
		contasConsumo.add(331111400);
		contasConsumo.add(331111500);
		contasConsumo.add(331111700);
		contasConsumo.add(331111900);
		contasConsumo.add(331112000);
		contasConsumo.add(331112100);
		contasConsumo.add(331112200);
		contasConsumo.add(331112300);
		contasConsumo.add(331112500);
		contasConsumo.add(331112600);
		contasConsumo.add(331112700);
		contasConsumo.add(331112800);
		contasConsumo.add(331112900);
		contasConsumo.add(331113000);
		contasConsumo.add(331113100);
		contasConsumo.add(331113200);
		contasConsumo.add(331113600);
		contasConsumo.add(331113800);
		contasConsumo.add(331114000);
		contasConsumo.add(331114100);
		contasConsumo.add(331114200);
		contasConsumo.add(331114300);
		contasConsumo.add(331114400);
		contasConsumo.add(331114500);
		contasConsumo.add(331114600);
		contasConsumo.add(331114700);
		contasConsumo.add(331119900);
		return contasConsumo;

	}

}
