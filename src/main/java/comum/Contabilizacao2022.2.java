package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Contabilizacao2022 {
	
	/**
	 * Posts one debit/credit pair per item configured for lancto.evento in this exercise. Each
	 * pair updates the razao of the credit account, then the debit account, then writes the diario
	 * entry.
	 */
	public static void processarPrevisaoReceita2013(Connection transacao, LanctoEscriturar lancto, String tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		// lancto.data is a Brazilian-format date string; its month is what processarRazao
		// receives.
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS PLANO_DEBITO, PC.ID_PLANO AS PLANO_CREDITO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
				"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		int i=0;
		double valor = 0d;
		while(qry.next()){
			int debito;
			int credito;
			i++;
			// trim lets a padded "E " match. Any other tipo takes the branches below.
			if(!tipo.trim().equals("E")){
				// When the debit plan is 621110000 or the credit plan is 521110000, the item's
				// debit and credit are swapped. lancto.valor is then used as given, without
				// changing its sign.
				if(qry.getString("PLANO_DEBITO").equals("621110000") || qry.getString("PLANO_CREDITO").equals("521110000")){
					debito = qry.getInt(2);
					credito = qry.getInt(1);
					valor = lancto.valor;
				}else{				
					debito = qry.getInt(1);
					credito = qry.getInt(2);
					if(lancto.valor <0){
						valor = (lancto.valor * -1);
					}else{
						valor = lancto.valor;
					}
				}
			}else{
				// tipo "E" always swaps the item's debit and credit and posts the absolute value.
				credito = qry.getInt(1);
				debito = qry.getInt(2);
				if(lancto.valor <0){
					valor = (lancto.valor * -1);
				}else{
					valor = lancto.valor;
				}
			}
			// A debit or credit plan that reads as 0 aborts the whole posting, including rows
			// already processed in this loop.
			if(qry.getInt(4) == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(qry.getInt(5) == 0){
				throw new RuntimeException("Plano de contas do  crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
		// i counts every row read. No rows means the event has no items for this exercise.
		if(i==0){
			throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Ficha: " + lancto.id_ficha);
		}
	}
	
	public static void processarPrevisaoDespesa2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO, PC.ID_PLANO" +
				"\nFROM CONTABIL_EVENTO E " +
				"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
		        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
		        "\n" +
				"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		double valor = 0d;
		int debito;
		int credito;
		String id_aplicacao = lancto.id_aplicacao;
		while(qry.next()){
			//Caso a conta seja 62211, 52212, 52211 ou 82211
			if(qry.getString(4).startsWith("62211") || qry.getString(5).startsWith("62211") || qry.getString(4).startsWith("52212") || qry.getString(5).startsWith("52212") ||qry.getString(4).startsWith("52211") || qry.getString(5).startsWith("52211") || qry.getString(4).startsWith("82211") || qry.getString(5).startsWith("82211")){
				// For any row whose debit or credit plan starts with one of these prefixes,
				// id_aplicacao keeps its first five characters and the rest becomes "0000". For
				// example, "123456789" becomes "123450000". The change is not undone between rows,
				// so later rows of the same event also see it. substring throws if id_aplicacao is
				// shorter than five characters.
				lancto.id_aplicacao = lancto.id_aplicacao.substring(0,5) + "0000";
			}
			if(lancto.valor >= 0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
				valor = lancto.valor;
			}else{
				// For a negative value, event "FOD" keeps the item's direction and every other
				// event swaps debit and credit. Both post the absolute value.
				if(!lancto.evento.equals("FOD")){
					credito = qry.getInt(1);
					debito = qry.getInt(2);
				}else{
					debito = qry.getInt(1);
					credito = qry.getInt(2);
				}
				valor = lancto.valor*-1;
			}
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
		}
		// Restores the id_aplicacao saved before the loop, so the caller gets back the value it
		// passed in.
		lancto.id_aplicacao = id_aplicacao;
	}

	public static void  processarTransferencia2013(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO" +
		"\nFROM CONTABIL_EVENTO E " +
		"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		while(qry.next()){
			int debito, credito;
			if(lancto.valor >=0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
			}else{
				credito = qry.getInt(1);
				debito = qry.getInt(2);
				// Negates lancto.valor in place. The caller keeps the positive value, and any
				// later row of the same event takes the non-negative branch.
				lancto.valor = lancto.valor * -1;
			}
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) throws Exception{
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		Statement stmt = transacao.createStatement();
		String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO" +
		"\nFROM CONTABIL_EVENTO E " +
		"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
		"\nWHERE E.ID_EXERCICIO = " + id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
		ResultSet qry = stmt.executeQuery(sql);
		while(qry.next()){
			int debito, credito;
			if(lancto.valor >=0){
				debito = qry.getInt(1);
				credito = qry.getInt(2);
			}else{
				credito = qry.getInt(1);
				debito = qry.getInt(2);
				// Negates lancto.valor in place. The caller keeps the positive value, and any
				// later row of the same event takes the non-negative branch.
				lancto.valor = lancto.valor * -1;
			}
			if(debito == 0){
				throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
			}
			if(credito == 0){
				throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] debito_v, credito_v;
		
//		  Caso esteja sendo inserido uma nova despesa. Valida o tipo de fixação.
		switch (tipo) {
		case 'I':{
			//INSCRICAO
			debito_v = new String[]{"193110102", "192110000"};
			credito_v = new String[]{"293110101", "292110000"};
			break;
		}
		case 'E':{
			credito_v = new String[]{"293110101"};
			debito_v = new String[]{"193110102"};
			break;
		}
		case 'A':{
			debito_v = new String[]{"193110102"};
			credito_v = new String[]{"293110102"};
			break;
		}
		case 'R':{
			debito_v = new String[]{"193110102"};
			credito_v = new String[]{"293110101"};
			break;
		}
		default:
			throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
		}

		//identifica o tipo de previsão, alterando a conta a ser utilizada.
		switch (state) {
		case 'I':
		case 'A':
		case 'E':{
			//inserir e alterar uma nova previsão.
			for (int i = 0; i < credito_v.length; i++) {
				String debito__, credito__;
				int debito, credito;
				//Se estiver inserindo um novo valor, deve credite a conta de previsão
				if(lancto.valor >= 0){
					debito__ = debito_v[i];
					credito__ = credito_v[i];
				}else{
					debito__ = debito_v[i];
					credito__ = credito_v[i];
					// debito__ takes the credit code and credito__ the debit code, reversing the
					// pair.
					debito__ = credito__;
					credito__ = debito_v[i];
					// Negates lancto.valor in place. With tipo 'I', the second pair therefore sees
					// a positive value and is not reversed.
					lancto.valor = lancto.valor * -1;
				}
				// A result of -1 from getIdPlanoConta is taken as a missing account and aborts the
				// posting.
				debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
				credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
				if(debito == -1){
					throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
				}
				if(credito == -1){
					throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
				}
				// Sets the ficha's exercise to the current one before posting.
				lancto.id_exercicio_ficha = id_exercicio;
				processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
				processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
				processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
			}
			break;
		}
		default: throw new RuntimeException("Tipo de previsão desconhecido: " + state);
		}
	}
	
	public static void processarDisponibilidade(Connection transacao, LanctoEscriturar lancto, String tipo, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] credito_v;
		String[] debito_v;
		
		//identifica o tipo de conta, alterando o plano de contas a ser trabaalhado.
		if(lancto.id_origem.startsWith("23711")){
			debito_v = new String[]{"237110100"};
			credito_v = new String[]{"237110200"};
		}else if(lancto.id_origem.startsWith("23712")){
			debito_v = new String[]{"237120100"};
			credito_v = new String[]{"237120200"};
		}else if(lancto.id_origem.startsWith("23713")){
			debito_v = new String[]{"237130100"};
			credito_v = new String[]{"237130200"};
		}else if(lancto.id_origem.startsWith("23714")){
			debito_v = new String[]{"237140100"};
			credito_v = new String[]{"237140200"};
		}else if(lancto.id_origem.startsWith("23715")){
			debito_v = new String[]{"237150100"};
			credito_v = new String[]{"237150200"};
		}else{
			throw new RuntimeException("Conta não prevista : " + lancto.id_origem);
		}
		//inserir e alterar uma nova disponibilidade.
		for (int i = 0; i < credito_v.length; i++) {
			String debito__, credito__;
			int debito, credito;
			//Se estiver inserindo um novo valor, deve credite a conta de disponibilidade
			if(tipo.equals("C")){
				debito__ = debito_v[i];
				credito__ = credito_v[i];
			}else{
				debito__ = debito_v[i];
				credito__ = credito_v[i];
				debito__ = credito__;
				credito__ = debito_v[i];
			}
			debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
			credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
			if(debito == -1){
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
			}
			if(credito == -1){
				throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao){
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		String[] debito_v, credito_v;

		// 'P' and 'N' each select a single pair; any other tipo throws before anything is posted.
		switch (tipo) {
		case 'P': 
			debito_v = new String[]{"532200000"};
			credito_v = new String[]{"532100000"};
			break;
		case 'N': 
			debito_v = new String[]{"531200000"};
			credito_v = new String[]{"531100000"};
			break;
		default:
			throw new RuntimeException("Tipo desconhecido: " + tipo);
		}
		for (int i = 0; i < credito_v.length; i++) {
			String debito__, credito__;
			int debito, credito;
			//Valor negativo inverte as contas de débito e crédito
			if(lancto.valor >= 0){
				debito__ = debito_v[i];
				credito__ = credito_v[i];
			}else{
				debito__ = debito_v[i];
				credito__ = credito_v[i];
				debito__ = credito__;
				credito__ = debito_v[i];
				// Negates lancto.valor in place, so the caller sees the positive value afterwards.
				lancto.valor = lancto.valor * -1;
			}
			debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
			credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);
			if(debito == -1){
				throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
			}
			if(credito == -1){
				throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
			}
			processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
			processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
			processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
		}
	}
	
	/**
	 * The month comes from the caller rather than from lancto.data, and is also passed to
	 * processarDiario. The value is posted as given, sign included, with no reversal.
	 */
	public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes){
		int debito, credito;
		debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
		credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);
		if(debito == -1){
			throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
		}
		if(credito == -1){
			throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
		}
		processarRazao(transacao, id_orgao, mes, id_exercicio, credito , true, lancto.valor);
		processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);
		processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);
	}
	
	public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) throws Exception{
		// Declared outside the try so finally can close it even when the query fails.
		Statement stmt = null;
		int id_debito = 0, id_credito = 0;
		int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
		try{			
			stmt = transacao.createStatement();
			//Nesse sql o plano de contas entra duas vezes: uma para o débito e outra para o crédito
			String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, I.ID_EVENTO, PD.ID_PLANO AS DEBITO, PC.ID_PLANO AS CREDITO" +
			"\nFROM CONTABIL_EVENTO E " +
			"\nINNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO" +
	        "\nINNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO" +
	        "\nINNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO" +
			"\nWHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "" +
			"\nAND E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
			// The query filters by lancto.id_exercicio, and the postings below use lancto.id_orgao
			// and lancto.id_exercicio, not the id_exercicio and id_orgao parameters.
			ResultSet qry = stmt.executeQuery(sql);
			double valor = 0;
			double vl_lancto = lancto.valor;
			int i = 0;
			while(qry.next()){
				// valor is always the absolute amount. For a negative value, this method does not
				// swap the item's debit and credit.
				valor = (lancto.valor >= 0) ? vl_lancto : vl_lancto * -1;
				id_debito = qry.getInt(1);
				id_credito = qry.getInt(2);
				//Condição para não dar erro no plano de contas de anos anteriores.
				if((!qry.getString("DEBITO").startsWith("3") || Util.getAno(lancto.dt_previsao) >= 2015) && !(qry.getString("CREDITO").startsWith("4") && Util.getAno(lancto.dt_previsao) < 2015 )){
					if(id_debito==0){
						throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
					}
					if(id_credito==0){
						throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + retornaErro(transacao, lancto.id_regempenho, lancto.tipo_evento));
					}
					try{
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor    );
						processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
						processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);	
						i++;
					}catch (RuntimeException e) {
						throw e;
					}
				}
			}
			// Only posted rows are counted. An event whose rows were all skipped by the year rule
			// also ends here.
			if(i == 0){
				throw new RuntimeException("Não foi encontrado evento para o Laçamento - nº convênio: " + lancto.id_convenio + " -> evento " + lancto.evento);
			}
		}finally{
			if(stmt != null){
				stmt.close();
			}
		}
	}	
}
