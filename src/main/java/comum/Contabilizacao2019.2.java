package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

@SuppressWarnings("deprecation")
public class Contabilizacao2019 
{
	public static class LanctoAbertura
	{
		public String data;
		public String especie;
		public int id_regplano;
		public int id_lancto;
		public int conta;
		public String tipo; 
		public double valor;
		public int id_ficha;
		public String id_aplicacao;
		public String previsao_especie;
		public String id_receita;
	}

	public static class LanctoEscriturar
	{
		public String 	id_contrato, 
		                id_orgao_conta, 
		                data, 
		                data_referencia,
		                tipo_evento,
		                nguia,
		                documento,
                        id_recurso,
                        id_aplicacao,
                        dt_liquidacao,
                        id_receita,
                        id_despesa,
                        id_receita_contabilizar,
                        id_rubrica,
                        id_convenio,
                        id_processo,
                        transfere;
		public String id_origem;
		public String id_destino;

		public int 	mes, 
					id_exercicio, 
					id_conta = -1, 
					id_ficha_variacao, 
					id_regplano, 
					id_ocorrencia,
					id_conta_origem,
					id_conta_destino,
					id_plano_origem,
					id_plano_destino;

		/**
		 * These flags hold "S"/"N" and default to "N".
		 */
		public String consorcio = "N";
		public String incorporar = "N";
		public String convenio = "N";
		public String adiantamento = "N";

		public String reforco = "N";

		public String id_orgao;
		public String historico;
		public String historico_banco; 
		public String evento;
		public int id_lancto; 
		public int id_ficha, id_detalhe, aplicacao_liquidacao;
		public int id_regempenho, id_regdespesa;
		public double valor;
		public double vl_retencao;
		public double vl_alienacao;
		public int id_fornecedor;
		public Integer id_fornecedor2;
		public int id_exercicio_ficha; // exercicio da ficha de receita/despesa
		public int id_credito;
		public int id_credito_id;
		public String previsao_especie;
		public int tipo_convenio;
		public int idContratacao;
		public Date dt_previsao;
		public Date dt_previsao2;
		public boolean vinculoConvenio;
		public boolean material;
		public boolean fichaReceitaRedutora;
	}
	
	public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) 
	{				
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String conta_debito = "111120100", conta_credito = "111110000";
		int debito, credito;

		String[] debito_v;
		String[] credito_v;

		// Only the first character of previsao_especie is read, so it must be non-empty. 'R' swaps
		// the debit and credit accounts used by 'D'.
		switch(lancto.previsao_especie.charAt(0))
		{
			case 'D':
				debito_v = new String[] {conta_debito};
				credito_v = new String[] {conta_credito};
				break;
			case 'R':
				debito_v = new String[] {conta_credito};
				credito_v = new String[] {conta_debito};
				break;
			default:
				throw new RuntimeException("Espécie desconhecida");
		}

		// debito_v and credito_v are parallel arrays: entry i of one is posted against entry i of
		// the other.
		for(int i = 0; i < credito_v.length; ++i)
		{
			//
			// DÉBITO
			//
			debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);

			//
			// CRÉDITO
			//
			credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

			// Both ids are looked up before either is checked; -1 means the account code has no
			// plan entry in this exercise.
			if(debito == -1)
				throw new RuntimeException("Plano de contas do débito não encontrado."+ debito_v[i]);

			if(credito == -1)
				throw new RuntimeException("Plano de contas do crédito não encontrado."+ credito_v[i]);

			// Both ledger sides are posted before the diary entry, all on the same connection, so
			// they commit or roll back together with the caller's transaction.
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}

	public static void processarSaldoAnterior(Acesso acesso, LanctoAbertura lancto, double val_anterior, char state, int exercicio, String orgao)
	{
		int debito=0, credito=0, mes = 1;
		EddyDataSource.Query qry;
		String sql;

		//
		// DÉBITO
		//
		String[] debito_v = {"193290100"};


		//
		// CRÉDITO
		//
		String[] credito_v = {"293200000"};


		switch(state)
		{
			case 'A':
				// This mutates the caller's lancto.valor. 'A' posts only the difference (valor
				// 1500, anterior 1000 → 500), 'E' reverses the sign, and 'I' keeps the value.
				// Calling this twice on the same object applies the adjustment twice.
				lancto.valor -= val_anterior;
				break;
			case 'E': // com anulação
				lancto.valor *= -1;
				break;
			case 'I': //sem alteração
				//mantem mesmo valor
				break;
			default:
				throw new RuntimeException("Tipo de previsão desconhecido: "+ state);
		}

		// The account's plan id is looked up per órgão and exercise. No match throws before
		// anything is posted.
		sql = "SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO \nWHERE ID_CONTA = "+ lancto.conta +"\nAND ID_ORGAO = "+ Util.quotarStr(orgao) +"\nAND ID_EXERCICIO = "+ exercicio;
		qry = acesso.newQuery(sql);

		if(!qry.next())
			throw new RuntimeException("Conta não existe.");

		int id_regplano_conta = qry.getInt(1);

		// The boolean passed to processarRazao is true for the credit side and false for the debit
		// side.
		processarRazao(acesso, orgao, mes, exercicio, id_regplano_conta, false, lancto.valor);
        // Opening entries always go to January 1 of the exercise (mes = 1). Each diary call here
        // fills one side only and passes -1 for the other.
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, id_regplano_conta, lancto.valor, "01/01/"+ exercicio);

		//
		// DÉBITO
		//
		debito = Funcao.getIdPlanoConta(acesso, debito_v[0], exercicio);

		if(debito == -1)
			throw new RuntimeException("Plano de contas do débito não encontrado.");

		processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
        processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", -1, debito, lancto.valor, "01/01/"+ exercicio);

		//
		// CRÉDITO
		//
		credito = Funcao.getIdPlanoConta(acesso, credito_v[0], exercicio);

		if(credito == -1)
			throw new RuntimeException("Plano de contas do crédito não encontrado.");

		processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
		processarDiario(acesso, orgao, exercicio, lancto.id_lancto, "TRS", credito, -1, lancto.valor, "01/01/"+ exercicio);

	}

	public static void processarPrevisaoTransferencia(Acesso acesso, LanctoAbertura lancto, char tipo, double val_anterior, char state, boolean receber, String previdencia, int exercicio, String orgao)
	{
		String[] 	debito_v, credito_v;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

		if(receber)
		{
			switch(tipo)
			{
				case 'R':
				case 'I':
				case 'A':
				// When receiving, tipo does not matter; every value, including unknown ones, falls
				// into the same branch. Only previdencia selects the accounts, and any value other
				// than "N" takes the second pair.
				default:
					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110210"};
						credito_v = new String[] {"293110211"};
					}
					else
					{
						debito_v = new String[] {"193110410"};
						credito_v = new String[] {"293110411"};
					}

					break;
			}
		}
		else
		{
			switch(tipo)
			{
				case 'A':

					// previdencia must not be null; equals is called on it directly.
					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110332"};
						credito_v = new String[] {"293110212"};
					}
					else
					{
						debito_v = new String[] {"193110532"};
						credito_v = new String[] {"293110412"};
					}

					break;
				case 'I':

					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110331"};
						credito_v = new String[] {"293110310"};
					}
					else
					{
						debito_v = new String[] {"193110531"};
						credito_v = new String[] {"293110510"};
					}

					break;
				case 'R':

					if(previdencia.equals("N"))
					{
						debito_v = new String[] {"193110339"};
						credito_v = new String[] {"293110219"};
					}
					else
					{
						debito_v = new String[] {"193110539"};
						credito_v = new String[] {"293110419"};
					}

					break;
				default:
					throw new RuntimeException("Tipo de previsão desconhecido: "+ tipo);					
			}
		}

		// The accounts are chosen before state is validated, but nothing is posted until both
		// checks pass. As in processarSaldoAnterior, lancto.valor is changed in place.
		switch(state)
		{
			case 'A':
				lancto.valor -= val_anterior;
				break;
			case 'E': // com anulação
				lancto.valor *= -1;
				break;
			case 'I': //sem alteração
				//mantem mesmo valor
				break;
			default:
				throw new RuntimeException("Tipo de previsão desconhecido: "+ state);
		}

		int debito, credito;

		for(int i = 0; i < credito_v.length; ++i)
		{
			//
			// DÉBITO
			//
			debito = Funcao.getIdPlanoConta(acesso, debito_v[i], exercicio);

			//
			// CRÉDITO
			//
			credito = Funcao.getIdPlanoConta(acesso, credito_v[i], exercicio);

			if(debito == -1)
				throw new RuntimeException("Plano de contas do débito não encontrado."+ debito_v[i]);

			if(credito == -1)
				throw new RuntimeException("Plano de contas do crédito não encontrado."+ credito_v[i]);

			processarRazao(acesso, orgao, mes, exercicio, credito, true, lancto.valor);
			processarRazao(acesso, orgao, mes, exercicio, debito, false, lancto.valor);
			processarDiario(acesso, orgao, exercicio, lancto.id_lancto, lancto.tipo, credito, debito, lancto.valor, lancto.data);
		}

	}

    private static boolean isCaixaAberto(Acesso acesso, String data, String id_orgao, int id_exercicio)
    {
        String sql = "SELECT COUNT(*) AS QTDE FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "+ id_exercicio +
        " AND ID_ORGAO = "+ Util.quotarStr(id_orgao) +" AND DATA = "+ Util.parseSqlDate(data);
        int qtde = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if(qry.next())
        {
            qtde = qry.getInt(1);
        }

        // If the day has no caixa row yet, one is inserted with FECHADO = 'S'. The method returns
        // true in both branches.
        if(qtde == 0)
        {
            sql = "INSERT INTO CONTABIL_CAIXA (ID_CAIXA, ID_EXERCICIO, ID_ORGAO, DATA, FECHADO)"+
            "VALUES (0,"+ id_exercicio +
            ", "+ Util.quotarStr(id_orgao) +
            ", "+ Util.parseSqlDate(data) +
            ", 'S')";

            // A failed insert raises an exception with the last message from the data source
            // instead of returning false.
            if(!acesso.executarSQLDireto(sql))
                throw new RuntimeException("Falha ao abrir caixa para o órgão de destino. "+ acesso.getUltimaMensagem());

            return true;// agora o caixa esta aberto

        }
        else
        {
            return true;
        }
    }

    @Deprecated
    public static void atualizarCaixa(Acesso acesso, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
    {
        Connection trans = acesso.novaTransacao();
        try
        {
            atualizarCaixa(trans, data, tipo, id_orgao, id_exercicio);
        }
        finally
        {
            try {
                // The commit runs in finally, so it happens whether or not the update threw.
                // Errors from commit or close are only printed.
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            trans=null;
        }
    }

	/**
	 * This recomputes the totals of one caixa day for the given tipo and writes them back in one
	 * UPDATE. The row for that date, órgão and exercise must already exist.
	 */
	public static void atualizarCaixa(Connection transacao, String data, String tipo, String id_orgao, int id_exercicio) throws Exception
	{
        Statement stmt = null;

        try
        {
            stmt = transacao.createStatement();

            // From here on tipo and id_orgao hold their quoted forms and go straight into the SQL.
            // That is why tipo is compared against values such as "'REO'" and why charAt(1) is its
            // first letter.
            id_orgao = Util.quotarStr(id_orgao);
            tipo = Util.quotarStr(tipo);
            String data_ = Util.parseSqlDate(data);
            String where = " WHERE DATA = "+ data_ +" AND ID_ORGAO = "+ id_orgao +" AND ID_EXERCICIO = "+ id_exercicio;
            String sql = "SELECT VL_RECEITA, VL_RECEITA_EXTRA, VL_DEPOSITO, VL_RETIRADA, VL_ANULA_RECEITA, \n"
                    + "VL_ANULA_PAGTO, VL_PAGTO_EXTRA, VL_PAGTO, VL_INTER_PASSIVA, VL_INTER_ATIVA, \n"
                    + "SALDO_ANTERIOR, SALDO_ATUAL, SALDO_BANCO_ANTERIOR FROM CONTABIL_CAIXA"+ where;

            ResultSet qry = stmt.executeQuery(sql);

            String val_cx = null;

            if(qry.next())
            {
               // Columns 9 and 10 (inter-órgão values) are not read because they are recomputed
               // below.
               double vl_receita = qry.getDouble(1);
               double vl_receita_extra = qry.getDouble(2);
               double vl_deposito = qry.getDouble(3);
               double vl_retirada = qry.getDouble(4);
               double vl_anula_receita = qry.getDouble(5);
               double vl_anula_pagto = qry.getDouble(6);
               double vl_pagto_extra = qry.getDouble(7);
               double vl_pagto = qry.getDouble(8);
               double vl_saldo_anterior = qry.getDouble(11);
               double vl_saldo_atual = qry.getDouble(12);
               double vl_banco_anterior = qry.getDouble(13);
               double vl_pagto_resto = 0;
               qry.close();

               if(tipo.charAt(1) == 'R')
               {
                  sql = "SELECT SUM(VALOR) AS TOTAL_RECEITA FROM CONTABIL_LANCTO_RECEITA";

                  if(tipo.equals("'REO'"))
                  {
                      sql += "\nWHERE TIPO = 'REO' AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      // An aggregate without GROUP BY always returns one row, so next() is not
                      // checked. A SUM over no rows is NULL, which JDBC getDouble reads as 0.
                      qry.next();
                      vl_receita = qry.getDouble(1);

                      val_cx = "VL_RECEITA = "+ vl_receita;
                      qry.close();
                  }
                  else if(tipo.equals("'ROA'") || tipo.equals("'REA'"))
                  {
                      sql += "\nWHERE TIPO IN ('ROA', 'REA') AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      // Annulments are summed and then negated. If the rows sum to -80, 80 is
                      // kept, and the balance formula subtracts it.
                      vl_anula_receita = qry.getDouble(1) * -1;

                      val_cx = "VL_ANULA_RECEITA = "+ vl_anula_receita;
                      qry.close();
                  }
                  else if(tipo.equals("'REE'"))
                  {
                      sql += "\nWHERE TIPO = 'REE' AND ID_ORGAO = "+ id_orgao
                              +" AND ID_EXERCICIO = "+ id_exercicio +" AND DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_receita_extra = qry.getDouble(1);

                      val_cx = "VL_RECEITA_EXTRA = "+ vl_receita_extra;
                      qry.close();
                  }
               }
               else if(tipo.charAt(1) == 'P')
               {
                  sql = "SELECT SUM(P.VALOR) AS TOTAL_DESPESA FROM CONTABIL_PAGAMENTO P\n" +
                        "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO";

                  if(tipo.equals("'PGO'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EMO', 'SEO') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_pagto = qry.getDouble(1);

                      val_cx = "VL_PAGTO = "+ vl_pagto;
                      qry.close();
                  }
                  else if(tipo.equals("'PGE'") || tipo.equals("'PGR'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE') AND P.ANULACAO = 'N' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_pagto_extra = qry.getDouble(1);

                      val_cx = "VL_PAGTO_EXTRA = "+ vl_pagto_extra;
                      qry.close();
                  }
                  else if(tipo.equals("'POA'") || tipo.equals("'PEA'") || tipo.equals("'PRA'"))
                  {
                      sql += "\nWHERE E.TIPO_DESPESA IN ('EME', 'EMR', 'SER', 'SEE', 'EMO', 'SEO') AND P.ANULACAO = 'S' AND P.ID_ORGAO = "+ id_orgao
                              +" AND P.ID_EXERCICIO = "+ id_exercicio +" AND P.DATA = "+ data_;

                      qry = stmt.executeQuery(sql);
                      qry.next();
                      vl_anula_pagto = qry.getDouble(1) * -1;

                      val_cx = "VL_ANULA_PAGTO = "+ vl_anula_pagto;
                      qry.close();
                  }
               }

               // Only one of depósito or retirada is recomputed, chosen by tipo. The other keeps
               // the value read from today's row.
               if(tipo.equals("'REO'") || tipo.equals("'REE'") || tipo.equals("'POA'") || tipo.equals("'PEA'")) // se for receita/anulacao
               {
                  sql = "SELECT SUM(M.VALOR) AS TOTAL_DEPOSITO FROM CONTABIL_MOVIMENTO_BANCO M\n"
                          + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                          + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'D' AND M.ID_ORGAO = "+ id_orgao +" AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

                  qry = stmt.executeQuery(sql);
                  qry.next();

                  vl_deposito = qry.getDouble(1);
                  val_cx += ", VL_DEPOSITO = "+ vl_deposito;
                  qry.close();
               }
               else if(tipo.equals("'PGO'") || tipo.equals("'PGE'") || tipo.equals("'PGR'") || tipo.equals("'ROA'") || tipo.equals("'REA'")) //se for pagamento/retirada/anula_recei
               {
                  sql = "SELECT SUM(M.VALOR) AS TOTAL_RETIRADA FROM CONTABIL_MOVIMENTO_BANCO M\n"
                          + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO\n"
                          + "WHERE M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ESPECIE = 'R' AND M.ID_ORGAO = "+ id_orgao +" AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

                  qry = stmt.executeQuery(sql);
                  qry.next();

                  vl_retirada = qry.getDouble(1);
                  val_cx += ", VL_RETIRADA = "+ vl_retirada;
                  qry.close();
               }

               // Transfers between two accounts of the same órgão are excluded, so only money
               // leaving for another órgão counts as passiva.
               sql = "SELECT SUM(M.VALOR) AS TOTAL_PASSIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                     + "WHERE M.ID_ORIGEM = "+ id_orgao + " AND M.ID_DESTINO <> "+ id_orgao
                     + "\nAND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

               qry = stmt.executeQuery(sql);
               qry.next();

               double vl_passiva = qry.getDouble(1);
               val_cx += ", VL_INTER_PASSIVA = "+ vl_passiva;
               qry.close();

               // Mirror of the query above: only money arriving from another órgão counts as
               // ativa.
               sql = "SELECT SUM(M.VALOR) AS TOTAL_ATIVA FROM CONTABIL_TRANSF_BANCARIA M\n"
                     + "WHERE M.ID_DESTINO = "+ id_orgao + " AND M.ID_ORIGEM <> "+ id_orgao
                     + " AND M.DATA = "+ data_ +" AND M.ID_EXERCICIO = "+ id_exercicio;

               qry = stmt.executeQuery(sql);
               qry.next();

               double vl_ativa = qry.getDouble(1);
               val_cx += ", VL_INTER_ATIVA = "+ vl_ativa;
               qry.close();

               // This takes the latest earlier day of the same exercise. If there is none, the
               // previous balances keep the values read from today's row.
               sql = "SELECT FIRST 1 SALDO_ATUAL, SALDO_BANCO FROM CONTABIL_CAIXA WHERE DATA < "+ data_ 
                       +" AND ID_ORGAO = "+ id_orgao +" AND ID_EXERCICIO = "+ id_exercicio +" ORDER BY DATA DESC";

               qry = stmt.executeQuery(sql);

               if(qry.next())
               {
                  vl_saldo_anterior = qry.getDouble(1);
                  vl_banco_anterior = qry.getDouble(2);
               }

               // Today's cash balance. Retiradas add because money leaves the banks into cash, and
               // depósitos subtract. vl_pagto_resto is always 0 here. Example: anterior 1000 +
               // receita 200 + retirada 50 - pagto 300 - depósito 100 = 850.
               vl_saldo_atual = vl_saldo_anterior + vl_receita + vl_receita_extra + vl_retirada + vl_anula_pagto + vl_ativa -
                               (vl_pagto + vl_pagto_extra + vl_pagto_resto + vl_deposito + vl_anula_receita + vl_passiva);

                Date d = Util.parseBrStrToDate(data);

                sql = "SELECT MIN(DATA) FROM CONTABIL_CAIXA WHERE ID_EXERCICIO = "+ id_exercicio +" AND ID_ORGAO = "+ id_orgao;
                qry = stmt.executeQuery(sql);
                qry.next();

                // The first day of the exercise is found by comparing this MIN(DATA) with the
                // given date to the millisecond.
                Date d1 = Util.extrairDate(qry.getDate(1));
                qry.close();

                double vl_saldo_banco = 0;

                // NO PRIMEIRO CAIXA DO EXERCÍCIO, RECEBE O SALDO DE ABERTURA
                if(d1.getTime() == d.getTime())
                {
                    // saldo dos bancos
                     sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                             "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                             "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "+ id_exercicio +" AND M.ID_ORGAO = "+ id_orgao +" AND "
                              + "C.CAIXA = 'N'";

                     qry = stmt.executeQuery(sql);
                     qry.next();
                     vl_saldo_banco = qry.getDouble(1);
                     qry.close();

                     // saldo do caixa
                     sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M\n" +
                             "\nINNER JOIN CONTABIL_CONTA C ON C.ID_ORGAO = M.ID_ORGAO AND C.ID_CONTA = M.ID_CONTA" +
                             "\nWHERE M.TRANSF_ANTERIOR = 'S' AND M.ID_EXERCICIO = "+ id_exercicio +" AND M.ID_ORGAO = "+ id_orgao +" AND "
                             + "C.CAIXA = 'S'";
                      qry = stmt.executeQuery(sql);
                      qry.next();

                      // On the first day the current balance becomes the opening total of the cash
                      // accounts. The balance from the formula above is replaced, and both
                      // previous balances are zeroed.
                      vl_saldo_atual = qry.getDouble(1);
                      vl_saldo_anterior = 0;
                      vl_banco_anterior = 0;

                      qry.close();
                }

                // vl_saldo_banco is non-zero before this line only on the first day, and then
                // vl_banco_anterior is 0. Example on a later day: banco anterior 500 + depósito
                // 100 - retirada 30 = 570.
                vl_saldo_banco +=  vl_banco_anterior + vl_deposito - vl_retirada;

                val_cx += ", SALDO_ATUAL = "+ vl_saldo_atual +", SALDO_BANCO = "+ vl_saldo_banco +
                        ", SALDO_ANTERIOR = "+ vl_saldo_anterior +", SALDO_BANCO_ANTERIOR = "+ vl_banco_anterior;

               sql = "UPDATE CONTABIL_CAIXA SET "+ val_cx + where;
               // The WHERE clause must match exactly one caixa row; any other count is treated as
               // failure.
               if(stmt.executeUpdate(sql) != 1)
                  throw new Exception("Falha ao atualizar caixa no banco de dados. Nenhum registro foi afetado.");
            }
            else
               throw new Exception("Caixa não encontrado.");
        } finally {
            // Closing the statement also closes any result set still open from it.
            if (stmt != null)
                stmt.close();
        }
	}

}
