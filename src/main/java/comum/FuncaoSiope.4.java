package comum;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.util.Vector;

public class FuncaoSiope {

    private Acesso acesso;

	public double getPrevisao(String condicao, int exercicio, String id_despesa,
			String orgao){
		String sql = "";
		double resultado = 0;
		int tamanho = id_despesa.length();
		if (id_despesa.equals("339030")){
			System.out.println("Pause");
		}
		sql = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho+") AS ID_DESPESA, \n"+
			   "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"+
			   "FROM CONTABIL_FICHA_DESPESA FD\n"+
			   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"+
			   "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"+
			   "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"+
			   "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"+
			   "WHERE FD.ID_EXERCICIO = "+exercicio+"\n"+
			   "AND FD.ID_ORGAO IN ("+orgao+")\n"+
			   "\n"+condicao+
			   "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+id_despesa+"')"+
			   "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME"+
			   "\nHAVING SUM(FD.VL_ORCADA) > 0"+
			   "\nORDER BY 2";

		System.out.println(sql);
		
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                resultado = resultado + rs.getDouble("DOTACAO_INICIAL");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultado;
	}

	public double getPrevisao(String condicao, int exercicio, String id_despesa,
			String orgao, String aplicacao){
		String sql = "";
		double resultado = 0;
		int tamanho = id_despesa.length();
		if (id_despesa.equals("339030")){
			System.out.println("Pause");
		}
		sql = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR "+tamanho+") AS ID_DESPESA, \n"+
			   "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME,\n"+
			   "SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) AS ID_APLICACAO\n"+
			   "FROM CONTABIL_FICHA_DESPESA FD\n"+
			   "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"+
			   "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"+
			   "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"+
			   "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"+
			   "WHERE FD.ID_EXERCICIO = "+exercicio+"\n"+
			   "AND FD.ID_ORGAO IN ("+orgao+")\n"+
			   "\n"+condicao+
			   "\nAND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN ("+aplicacao+")"+
			   "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+id_despesa+"')"+
			   "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME, ID_APLICACAO"+
			   "\nHAVING SUM(FD.VL_ORCADA) > 0"+
			   "\nORDER BY 2";

		System.out.println(sql);
		
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                resultado = resultado + rs.getDouble("DOTACAO_INICIAL");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Elemento de despesa (6 dígitos)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @return double
	 */
	public double getCredito(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {

		double resultado = 0;
		String condicao = "";
		if (periodo){
			condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2+"\n";
		}else{
			if (bim == 2){
				condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
			}else if (bim == 4){
				condicao = " and extract(month from CC.DATA) <= 4\n";
			}else if (bim == 6){
				condicao = " and extract(month from CC.DATA) <= 6\n";
			}else if (bim == 8){
				condicao = " and extract(month from CC.DATA) <= 8\n";
			}else if (bim == 10){
				condicao = " and extract(month from CC.DATA) <= 10\n";
			}else if (bim == 12){
				condicao = " and extract(month from CC.DATA) <= 12\n";
			}
		}
		if (periodo == false && bim == 0){
			if (data1.length() == 12 && data2.length() == 12){
				condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2;
			}
		}
		String sql = "";
		sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
            + "WHERE CC.ID_ORGAO in ("+orgao+")"
			+ "\nAND CC.ID_EXERCICIO = "+exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+ id_despesa+"')"
		;

		System.out.println(sql);
		Vector qry = acesso.getVector(sql);

		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Elemento de despesa (6 dígitos)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @param aplicacao - Lista de aplicações
	 * @return double
	 */
	public double getCredito(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2,
			String aplicacao) {

		double resultado = 0;
		String condicao = "";
		if (periodo){
			condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2+"\n";
		}else{
			if (bim == 2){
				condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
			}else if (bim == 4){
				condicao = " and extract(month from CC.DATA) <= 4\n";
			}else if (bim == 6){
				condicao = " and extract(month from CC.DATA) <= 6\n";
			}else if (bim == 8){
				condicao = " and extract(month from CC.DATA) <= 8\n";
			}else if (bim == 10){
				condicao = " and extract(month from CC.DATA) <= 10\n";
			}else if (bim == 12){
				condicao = " and extract(month from CC.DATA) <= 12\n";
			}
		}
		if (periodo == false && bim == 0){
			if (data1.length() == 12 && data2.length() == 12){
				condicao = "\nAND CC.DATA BETWEEN "+data1+" AND "+data2;
			}
		}
		String sql = "";
		sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
			+ "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
			+ "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
            + "WHERE CC.ID_ORGAO in ("+orgao+")"
			+ "\nAND CC.ID_EXERCICIO = "+exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('"+ id_despesa+"')"
			+ "\nAND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN ("+aplicacao+")"
			+ "\nGROUP BY SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5)";

		System.out.println(sql);
		
		Vector qry = acesso.getVector(sql);

		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Código da despesa (elemento ou subelemento)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @return double
	 */
	public double getEmpenhada(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {
		double resultado = 0;
		String condicao = "";
		if (periodo){
			condicao = "\nAND E.DATA BETWEEN "+data1+" AND "+data2;
		}else{
			if (bim == 2){
				condicao = " and extract(month from E.DATA) <= 2";
			}else if (bim == 4){
				condicao = " and extract(month from E.DATA) <= 4";
			}else if (bim == 6){
				condicao = " and extract(month from E.DATA) <= 6";
			}else if (bim == 8){
				condicao = " and extract(month from E.DATA) <= 8";
			}else if (bim == 10){
				condicao = " and extract(month from E.DATA) <= 10";
			}else if (bim == 12){
				condicao = " and extract(month from E.DATA) <= 12";
			}
        } if (periodo == false && bim == 0){
            if (data1.length() == 12 && data2.length() == 12){
                condicao = "\nAND E.DATA BETWEEN "+data1+" AND "+data2;
            }
        }
		condicao = condicao + "\n";
		String sql = "";
		// Códigos com mais de 6 dígitos são subelementos, ligados pelo empenho
		if(id_despesa.length() <= 6){
		sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
			+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
			+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
			+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
			+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
			+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "AND E.ID_ORGAO IN ("+orgao+")"
			+ "\nAND E.ID_EXERCICIO = "+ exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND D.ID_DESPESA LIKE '"+ id_despesa+"%'";
		
		}else{
			sql = "SELECT SUM(E.VALOR) FROM CONTABIL_EMPENHO E\n"
			+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
			+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
			+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
			+ "INNER JOIN CONTABIL_FUNCAO SU ON su.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
			+ "INNER JOIN CONTABIL_FUNCAO FU ON fu.ID_REGFUNCAO = su.ID_PARENTE\n"
			+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA')\n"
            + "AND E.ID_ORGAO IN ("+orgao+")"
			+ "\nAND E.ID_EXERCICIO = "+ exercicio +"\n"
			+ condicao
			+ where_sql
			+ "\nAND D.ID_DESPESA LIKE '"+ id_despesa+"%'";
			
		}
		System.out.println(sql);
		Vector qry = acesso.getVector(sql);
		
		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}

	/**
	 *
	 * @param where_sql - String SQL:
	 * @param id_despesa - Código da despesa (elemento ou subelemento)
	 * @param orgao - Lista de órgãos
	 * @param exercicio - Exercício vigente
	 * @param periodo - se TRUE considerar o Periodo[data1, data2], se FALSE considerar Bimestre
	 * @param bim - 2, 4 , 6, 8 , 10 ou 12
	 * @param data1 - Data inicial do período
	 * @param data2 - Data final do período
	 * @return double
	 */
	public double getLiquidada(String where_sql, String id_despesa, String orgao,
			int exercicio, boolean periodo, int bim, String data1, String data2) {
		double resultado = 0;
		String condicao = "";
		if (periodo){
			condicao = "\nAND L.DATA BETWEEN "+data1+" AND "+data2;
		}else{
			if (bim == 2){
				condicao = " and extract(month from L.DATA) <= 2";
			}else if (bim == 4){
				condicao = " and extract(month from L.DATA) <= 4";
			}else if (bim == 6){
				condicao = " and extract(month from L.DATA) <= 6";
			}else if (bim == 8){
				condicao = " and extract(month from L.DATA) <= 8";
			}else if (bim == 10){
				condicao = " and extract(month from L.DATA) <= 10";
			}else if (bim == 12){
				condicao = " and extract(month from L.DATA) <= 12";
			}
        } if (periodo == false && bim == 0){
            if (data1.length() == 12 && data2.length() == 12){
                condicao = "\nAND L.DATA BETWEEN "+data1+" AND "+data2;
            }
        }
		condicao = condicao + "\n";
		String sql = "";
		// Códigos com mais de 6 dígitos são subelementos, ligados pelo empenho
		if(id_despesa.length() <= 6){
		sql ="SELECT SUM(L.VALOR) AS VALOR \n"
				+ "FROM CONTABIL_LIQUIDACAO L\n"
				+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
				+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
				+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
				+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
				+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
				+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
				+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "AND E.ID_ORGAO IN ("+orgao+")"
				+ "\nAND E.ID_EXERCICIO = "+exercicio+"\n"
				+ condicao
				+ where_sql
				+ "\nAND D.ID_DESPESA LIKE '"+id_despesa+"%'";
		}else{
			sql ="SELECT SUM(L.VALOR) AS VALOR \n"
					+ "FROM CONTABIL_LIQUIDACAO L\n"
					+ "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
					+ "INNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA \n"
					+ "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO\n"
					+ "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
					+ "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
					+ "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
					+ "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "AND E.ID_ORGAO IN ("+orgao+")"
					+ "\nAND E.ID_EXERCICIO = "+exercicio+"\n"
					+ condicao
					+ where_sql
					+ "\nAND D.ID_DESPESA LIKE '"+id_despesa+"%'";
		}
		System.out.println(sql);
		Vector qry = acesso.getVector(sql);
		
		if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = (Util.extrairDouble(lin[0]));
        } else {
            resultado = 0;
        }
		return resultado;
	}
		
}
