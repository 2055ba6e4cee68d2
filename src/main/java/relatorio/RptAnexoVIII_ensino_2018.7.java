package relatorio;

import componente.Acesso;
import componente.Util;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {
    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";

    private int bimestre2 = 0;

    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        // The period filter is chosen in this order: mensal first, then bimestre2. A bimestre2
        // outside 2, 4, 6, 8, 10 and 12 leaves no date filter, so every date of the exercise is
        // summed.
        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) <= 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        // When inicial is set it replaces any period filter, mensal included, so only month 1
        // counts here.
        if (inicial)
            condicao = " and extract(month from e.DATA) <= 1";

        // where_sql is appended after the period filter, so it must start with its own AND and may
        // refer to the aliases e, fh, de, su and fu.
        String sql = "select sum(e.VALOR) " +
                "from CONTABIL_CREDITO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        // A SUM query always returns one row, so get(0) is safe. When nothing matches, the sum is
        // SQL NULL and is passed to Util.extrairDouble as it is.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) <= 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        // Unlike the general credit query, inicial here widens the filter to the whole year (month
        // <= 12), replacing the bimester or date range.
        if (inicial)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(e.VALOR) " +
                "from CONTABIL_CREDITO e\n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = " + exercicio +
                "\n" + condicao + where_sql;

        System.out.println("\n" + sql);
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "select sum(E.VALOR) " +
                "from CONTABIL_EMPENHO e \n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( "  +  orgao + ")" + "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao +
                where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String condicao = "";

        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA) <= 12";

        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO e \n" +
                "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "WHERE e.ID_ORGAO =" + orgao + " AND e.ID_EXERCICIO = "
                + exercicio + "\n AND TIPO_DESPESA IN ('EMO', 'EOA') " + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
        String  condicao = "";

        // In mensal mode this compares the month number, not the full date, against data1_sql and
        // data2_sql. The other queries compare e.DATA directly, so the two values must suit both
        // uses.
        if (mensal)
            condicao = "\nAND extract(month from l.DATA) BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from l.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from l.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from l.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from l.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from l.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from l.DATA)  <= 12";

        // All joins here are inner, so a liquidation whose ficha has no despesa or no parent
        // function is dropped. The credit and empenho queries use left joins and keep such rows.
        String sql = "select sum(l.VALOR) \n" +
                "from CONTABIL_LIQUIDACAO l\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( "  +  orgao + ")" + "\n"
                + "and e.ID_EXERCICIO = " + exercicio + "\n" + condicao +
                where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;
       String condicao = "";

        // This filter reads the empenho date e.DATA, not the liquidation date, whereas
        // getLiquidadaDespesasFundeb filters on l.DATA.
        if (mensal)
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from e.DATA) between 1 AND 2";
        else if (bimestre2 == 4)
            condicao = " and extract(month from e.DATA) <= 4";
        else if (bimestre2 == 6)
            condicao = " and extract(month from e.DATA)  <= 6";
        else if (bimestre2 == 8)
            condicao = " and extract(month from e.DATA)  <= 8";
        else if (bimestre2 == 10)
            condicao = " and extract(month from e.DATA)  <= 10";
        else if (bimestre2 == 12)
            condicao = " and extract(month from e.DATA)  <= 12";

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
                "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "WHERE E.ID_ORGAO = " + orgao + " AND E.ID_EXERCICIO = " + exercicio +
                " AND EXTRACT(YEAR FROM L.DATA) = " + exercicio
                + " AND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') " +
	condicao + where_sql;


        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        // getPagaDespesasFundeb ignores inicial and anterior; only item21 changes the filter, and
        // the exercise is always the one before the current year.
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getPagaDespesasFundeb(String where_sql,  boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0.0;

        String condicao;
        // With item21 the payments are limited to January through March of the previous exercise;
        // otherwise the whole previous year is summed.
        if (item21) {
            condicao = " and extract(month from p.DATA) <= 3";
        } else {
            condicao = " and extract(month from p.DATA) <= 12";
        }

        String sql = "select sum(p.VALOR) \n" +
                "from CONTABIL_PAGAMENTO p\n" +
                "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO\n" +
                "inner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n" +
                "inner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                + "and e.ID_ORGAO in ( " +  orgao + ")" + "\n"
                + "and e.ID_EXERCICIO = " + ( exercicio - 1 ) + "\n" + condicao +
                where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * The total is the budgeted amount of the matching fichas plus the credits in the period. The
     * condicao parameter filters the first query, and the variable is then reused for the credit
     * date filter.
     */
    private double getPrevisaoProprios(String condicao, boolean inicial) {
        double vl_movimento;
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n" +
                "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
                "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
                "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
                "where fh.ID_ORGAO in ( " + orgao + ")" + "\n"
                + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        // The budget query gets only the caller's condition. The credit query further down gets
        // only the period condition, so caller filters on fh, de, su or fu do not reach the
        // credits.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        double vl_orcado = Util.extrairDouble(lin[0]);
        if (mensal)
	    condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        else if (bimestre2 == 2)
            condicao = " and extract(month from cr.DATA) between 1 AND 2";
	else if (bimestre2 == 4)
	    condicao = " and extract(month from cr.DATA) <= 4";
	else if (bimestre2 == 6)
	    condicao = " and extract(month from cr.DATA) <= 6";
	else if (bimestre2 == 8)
	    condicao = " and extract(month from cr.DATA)  <= 8";
	else if (bimestre2 == 10)
            condicao = " and extract(month from cr.DATA)  <= 10";
	else if (bimestre2 == 12)
	    condicao = " and extract(month from cr.DATA) <= 12";

	// As in the credit queries, inicial replaces the period filter with the whole year, so the
	// result is the budgeted value plus all credits of the year.
	if (inicial)
	    condicao = " and extract(month from cr.DATA) <= 12";
	sql = "select sum(cr.VALOR) \n" +
              "from CONTABIL_CREDITO cr\n" +
              "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n" +
              "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n" +
              "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n" +
              "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n" +
	      "where fh.ID_ORGAO in ( " + orgao + ")" + "\n"
	      + "and fh.ID_EXERCICIO = " + exercicio + condicao;
        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);
        vl_movimento = Util.extrairDouble(lin[0]);
        System.out.println(Util.parseSqlToBrFloat(Double.valueOf(vl_orcado + vl_movimento)));
	return vl_orcado + vl_movimento;
    }

    /**
     * The month filter is always month <= 12, so bimestre2 and mensal have no effect on this
     * method. With inicial set, only rows of especie 'I' are counted.
     */
    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";

	// This assignment replaces the empty initial value, so the filter never depends on earlier
	// state.
	condicao = " and L.MES <= 12 ";

	if (inicial) {
	    condicao += "\nand L.ESPECIE = 'I'";
	}

        // Receipt fichas flagged as redutor 'S' are excluded, while a null flag is still counted.
        // condicao_extra follows the exercise filter, so it must start with AND.
        String sql = "select sum(L.VALOR) " +
                "from CONTABIL_PREVISAO_RECEITA L\n" +
                "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n" +
                "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n" +
                "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n" +
                "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n" +
                "where L.ID_ORGAO in ( " + orgao + ")" + "\n"
                + "and L.ID_EXERCICIO = " + exercicio + condicao_extra + "\n"
                + "and L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
}
