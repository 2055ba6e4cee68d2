package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_2019 {

	private Acesso acesso;
	
	private String orgao = "";

	private int exercicio;

	private String data1_sql = "";

	private boolean mensal = false;

	private String data2_sql = "";

	private int bimestre2;
	
	public void calculoRestoEspecifica(ResultSet rs, String join_where,Connection c
			, double total_anterior, double total_cancelado, double total_liquidado
			, double total_nao_processado, double total_pagamento,
			double total_processado, double vl_anterior1, double vl_anterior2
			, double vl_cancelado1, double vl_cancelado2, double vl_liquidado
			, double vl_nao_processado1, double vl_nao_processado2, double vl_processado1
			, double vl_processado2, double vl_pagamento1, double vl_pagamento2
			,double tot,boolean especifico,String rel,boolean cel49_2,Map param,String cel
			, String orderby,boolean combo_siope) {

		String order;
		String join_especifico = "";
		total_pagamento =0;

		if(especifico) {
			join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
			order = "";
		}else {
			order = "\nORDER BY 2, 1, 4";
		}

		String sql3 = "SELECT count(1)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH\n" +
				"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
				"where o.ID_ORGAO in ( "+ orgao + ")" +
				"\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";

		String sql4;
		String aplicacao = "";
		String apl;

		try {
			rs = c.createStatement().executeQuery(sql3);
			
			if (rs.next()) {

				sql4 = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
						"from CONTABIL_FICHA_DESPESA fh " + join_especifico +
						"\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"+
						"\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"+
						"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"+
						"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"+
						"\nwhere O.ID_ORGAO in ( "+ orgao+ ")"+
						join_where + order;

				rs = c.createStatement().executeQuery(sql4);

				while (rs.next()) {
					apl = rs.getString("ID_RECURSO");
					aplicacao = apl.substring(0, 5) + " 0000";

					vl_anterior1 += this.somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_anterior2 += this.somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_liquidado += this.somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_pagamento1 += this.somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_pagamento2 += this.somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);

					total_pagamento += vl_pagamento1 + vl_pagamento2;

					vl_cancelado1 += this.somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					vl_cancelado2 += this.somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);

					if (bimestre2 == 12){ //bimestre final, é 12
						vl_processado1 += this.somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
						vl_processado2 += this.somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),join_where,combo_siope);
					}

					total_nao_processado += calculaRestosNaoProcessados(vl_anterior2,vl_pagamento2,vl_cancelado2,vl_processado2); 
				}

			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2,String join_where,String rel,boolean especifico) {
		double value = 0;
		String order;
		String join_especifico = "";

		double total_pagamento =0;
		double total_anterior =0;
		double total_resto = 0;
		double total_cancelado = 0;
		double total_nao_processado = 0;
		double total_processado =0;
		double total_liquidado =0;
		double vlliquidado =0;
		double vlanterior1 = 0;

		double vlpagamento1 = 0;
		double vlprocessado1 = 0;
		double vlcancelado1 = 0;
		double total1 = 0;
		double total2 = 0;

		ResultSet rs = null;
		
		Connection c = acesso.novaTransacao();

		//Pegar todos recurso de cada orgao.
		if(especifico) {
			join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
			order = "";
		}else {
			order = "\nORDER BY 2, 1, 4";
		}
		String sql3 = "SELECT count(1)\n" +
				"FROM CONTABIL_FICHA_DESPESA FH\n" +
				"inner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO\n" +
				"where o.ID_ORGAO in ( "+ orgao + ")" +
				"\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
		String sql4;

		String aplicacao = "";
		String apl;

		try {

			rs = c.createStatement().executeQuery(sql3);

			if (rs.next()) {

				sql4 = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO\n" +
						"from CONTABIL_FICHA_DESPESA fh " + join_especifico +
						"\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"+
						"\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"+
						"\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"+
						"\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"+
						"\nwhere o.ID_ORGAO in ( "+ orgao + ")" +
						rel+ order;

				rs = c.createStatement().executeQuery(sql4);

				while (rs.next()) {
					apl = rs.getString("ID_RECURSO");
					aplicacao = apl.substring(0, 5) + "0000";

					vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"),rs.getString("ID_ORGAO"));
					vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);
					vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);

					vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);
					vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"),2,4, false, exercicio, bimestre2);

					if (bimestre2 == 12){ //bimestre final, é 12
						vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
					}
				}

				total2 = calculaRestosNaoProcessados(vlanterior2,vlpagamento2,vlcancelado2,vlprocessado2);
				total1 = calculaRestosProcessados(vlanterior1,vlpagamento1,vlcancelado1,vlprocessado1);
			}


		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1) {
		double value = 0;
		value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1; 

		return value;
	}

	public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2) {

		double value = 0;
		value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2; 
		return value;
	}

	private double getRedutor(String id_receita) {
		String condicao = "";

		if(mensal) {
			condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
		}
		else if(bimestre2 == 2) {
			condicao = " AND extract(MONTH from l.DATA) BETWEEN 1 AND 2";
		}
		else if(bimestre2 == 4) {
			condicao = " AND extract(MONTH from l.DATA) <= 4";
		}
		else if(bimestre2 == 6) {
			condicao = " AND extract(MONTH from l.DATA) <= 6";
		}
		else if(bimestre2 == 8) {
			condicao = " AND extract(MONTH from l.DATA) <= 8";
		}
		else if(bimestre2 == 10) {
			condicao = " AND extract(MONTH from l.DATA) <= 10";
		}
		else if(bimestre2 == 12) {
			condicao = " AND extract(MONTH from l.DATA) <= 12";
		}

		String sql = "select sum(l.VALOR) " 
				+"\nfrom CONTABIL_LANCTO_RECEITA l"
				+"\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
				+"\nwhere l.TIPO in ('REO', 'ROA')"
				+"\nand l.ID_ORGAO in ( "+ orgao +")"
				+"\nand l.ID_EXERCICIO = "+ exercicio
				+"\nand substring(d.ID_RECEITA from 1 for 8) = (" + id_receita + ")"
				+"\nand FH.REDUTOR = 'S' "+condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);
	}

	private double getPaga(String where_sql) {
		double resultado = 0.0;
		return resultado;
	}

	private double getArrecadadaRubrica(String id_receita_6a8, int tamReceita) {
		return 0.0;
	}

	public double getArrecadadoReceita(String acrescenta) {
		return 0.0;
	}

	public double getArrecadado(String condicao_extra) {
		double resultado = 0.0;
		return resultado;
	}

	public double getArrecadadoAnterior(String condicao_extra) {
		double resultado = 0.0;
		return resultado;
	}

	public double getArrecadadoFundeb(String condicao_extra) {

		double resultado = 0.0;

		return resultado;
	}

	private double getPrevisaoRubrica(boolean inicial, String id_receita_6a8, int tamReceita) {
		String condicao = "";
		String condicao_extra = "";

		if(!inicial) return 0.0;
		else {
			condicao = " and L.MES <= 12 ";

			if(inicial) condicao += "\nand L.ESPECIE = 'I'";
		}

		String sql = "select sum(L.VALOR)"
				+ " from CONTABIL_PREVISAO_RECEITA L"
				+ "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\nwhere L.ID_ORGAO in ( "+ orgao+ ")"
				+"\nand L.ID_EXERCICIO = "+ exercicio  
				+"\nand substring(d.ID_RECEITA from 1 for "+tamReceita+") IN (" + id_receita_6a8 + ")" 
				+ condicao_extra + "\nand ((fh.redutor <> 'S' or fh.redutor is null))" + condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);
	}

	private double getPrevisao(String id_receita, boolean inicial) {
		String condicao = "";
		String condicao_extra = "";

		if(!inicial) return 0.0;
		else {
			condicao = " and L.MES <= 12 ";

			if(inicial) condicao += "\nand L.ESPECIE = 'I'";
		}
		String sql = new StringBuilder()
				.append("select sum(L.VALOR)")
				.append(" from CONTABIL_PREVISAO_RECEITA L")
				.append("\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO ")
				.append("\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA")
				.append("\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE")
				.append("\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE")
				.append("\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE")
				.append("\nwhere L.ID_ORGAO in ( "+ orgao+ ")")
				.append("\nand L.ID_EXERCICIO = "+ exercicio  )
				.append("\nand substring(d.ID_RECEITA from 1 for 8) IN (\'"+id_receita+"\')" )
				.append( condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)")
				.append("\n"+ condicao)
				.toString();

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);

	}

	private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {
		String condicao = "";
		String condicao_extra = "";

		condicao = " and L.MES <= 12 ";

		if(inicial) condicao += "\nand L.ESPECIE = 'I'";

		String sql = "select sum(L.VALOR)"
				+ " from CONTABIL_PREVISAO_RECEITA L"
				+ "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO "
				+"\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
				+"\ninner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE"
				+"\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
				+"\nwhere L.ID_ORGAO in ( "+ orgao+ ")"
				+"\nand L.ID_EXERCICIO = "+ exercicio 
				+"\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"  
				+ condicao_extra + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)" 
				+"\nAND SUBSTRING(FH.ID_APLICACAO from 1 for 5) IN ("+Util.quotarStr(id_aplicacao)+") "
				+"\n" + condicao;

		Vector q = acesso.getVector(sql);
		Object[] lin = (Object[]) q.get(0);
		return Util.extrairDouble(lin[0]);

	}


}
