package relatorio;

import componente.Acesso;
import componente.Util;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso   = null;

    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;
    private String VlLDO;
    private int exercicio;

    private String data1_sql   = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    /**
     * Sums committed amounts (TIPO_DESPESA 'EMO' or 'EOA') for the chosen bodies and year. When
     * trimestre is true, the period filter is months 1 to 3 in every mode.
     */
    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre)
    {
        double resultado = 0;
        String condicao = "";

        // In monthly mode, data1_sql and data2_sql are spliced in unquoted, so they must already
        // be SQL date literals.
        if (mensal)
        {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            // Any bimestre2 other than 2, 4, 6, 8, 10 or 12 leaves condicao empty, so the whole
            // year is summed.
            if (bimestre2 == 2)
            {
                // Months start at 1, so "between 1 AND 2" selects the same rows as "<= 2". Every
                // bimestre sums from January onward.
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            }
            else if (bimestre2 == 4)
            {    condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }
        
        // This replaces condicao rather than adding to it, so it also discards the monthly date
        // range.
        if (trimestre)
        {
            condicao = " and extract(month from e.DATA) <= 3";
        }

        // orgao is spliced into IN (...), so it must be a comma-separated list of ids. where_sql
        // comes last, so it must begin with its own "and".
        String sql = "select sum(e.VALOR) "
                + "from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n" + condicao
                + where_sql;
        // An aggregate without GROUP BY always returns exactly one row, so get(0) is present even
        // when nothing matches.
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        resultado = Util.extrairDouble(lin[0]);
        
        return resultado;
    }

/**
 * Same total as getEmpenhadaPropriosTrimestre, but without the first-quarter override.
 */
private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0;
        String condicao = "";
        String join = "";

        if (mensal){
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from e.DATA) between 1 AND 2";
            }
            else if (bimestre2 == 4)
            {
                condicao = " and extract(month from e.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from e.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from e.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from e.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from e.DATA) <= 12";
            }
        }


        // Only when exercicio is 2017, expense '33904712' is excluded. Alias DE resolves to the
        // left-joined "de" in the query.
        if (exercicio == 2017)
        {
            join = "\nINNER JOIN CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA";
        }

        if (exercicio == 2017 && join.trim().length() > 1){
            condicao += " AND DE.ID_DESPESA <> '33904712' ";
        }

        
        String sql = "select sum(e.VALOR) "
                + "from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio + "\n" +
                condicao + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * Sums liquidated amounts. Unlike the committed-amount queries, these joins are inner, so a
     * liquidation with no ficha, expense or function row is left out. Types 'SEO' and 'SOA' are
     * also counted here.
     */
    private double getLiquidadaProprios(String where_sql)
    {
        double resultado = 0;
        String condicao = "";

        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";
            }        else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        String sql = "select sum(l.VALOR) "
                + "\nfrom CONTABIL_LIQUIDACAO l"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = l.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO in ( " + orgao + ")" + "\nand e.ID_EXERCICIO = "
                + exercicio + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    /**
     * When inicial is true, the period becomes the whole year (month <= 12), replacing both the
     * bimestre filter and the monthly range.
     */
    public double DespesasCusteadas(String where_sql, boolean inicial){
        double resultado = 0;
        String condicao = "";

        if (mensal)
        {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        }
        else
        {
            if (bimestre2 == 2)
            {
                condicao = " and extract(month from l.DATA) between 1 AND 2";
            }        else if (bimestre2 == 4)
            {
                condicao = " and extract(month from l.DATA) <= 4";
            }
            else if (bimestre2 == 6)
            {
                condicao = " and extract(month from l.DATA) <= 6";
            }
            else if (bimestre2 == 8)
            {
                condicao = " and extract(month from l.DATA) <= 8";
            }
            else if (bimestre2 == 10)
            {
                condicao = " and extract(month from l.DATA) <= 10";
            }
            else if (bimestre2 == 12)
            {
                condicao = " and extract(month from l.DATA) <= 12";
            }
            
        }

        if (inicial){
            condicao = " and extract(month from l.DATA) <= 12";
        }
        
        String sql =
                "\nand e.ID_ORGAO in ( " + orgao + ")" +
                "\nand e.ID_EXERCICIO = "+ exercicio + "\n" + condicao + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    //soma os lancamentos de abertura creditados nas contas escolhidas
    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao)
    {
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    /**
     * Like somaInscricaoLiquidacao, but where may refer to fh, su, fu, de and, when combo_siope is
     * set, cr. The where text must begin with its own "and".
     */
    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope)
    {
        String join_combo = "";

        // The cr join references fh, so it is appended right after the fh join.
        if (combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql =
        "select sum(d.VALOR) \n" +
        "from CONTABIL_DIARIO d \n" +
        "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo +
        "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
        "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
        "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
        "\nwhere d.TIPO = 'ABE' and d.ID_EXERCICIO = " + exercicio +
        "\nand d.MES <= " + bimestre2 + "\n" +
        "and pc.ID_PLANO in (" + conta + ")" +
        "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
        "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("Inscricao Liquidacao :\n"+sql);
        
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total;
    }

    //soma os lancamentos, exceto os de abertura, creditados nas contas escolhidas
    private double somaLiquidacao(String conta, String recurso, String orgao)
    {
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and d.tipo <> \'ABE\' " +
                "\nand pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito;
    }

    //soma os lancamentos, exceto os de abertura, creditados nas contas escolhidas
    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope)
    {
        String join_combo = "";

        if (combo_siope){
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql =
        "select sum(d.VALOR) \n" +
        "from CONTABIL_DIARIO d \n" +
        "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n" +
        "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n" +
        "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n" +
        "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo +
        "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
        "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
        "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
        "\nwhere d.ID_EXERCICIO = " + exercicio +
        "\nand d.MES <= " + bimestre2 + "\n" +
        "and d.tipo <> \'ABE\' " +
        "\nand pc.ID_PLANO in (" + conta + ")" +
        "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
        "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("Liquidacao Especifica:\n"+sql);
        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito;
    }

    public String getVlPublica() {
        return vlPublica;
    }

    public void setVlPublica(String vlPublica) {
        this.vlPublica = vlPublica;
    }

    public String getVlLDO() {
        return VlLDO;
    }

    public void setVlLDO(String VlLDO) {
        this.VlLDO = VlLDO;
    }

    public boolean isPublica() {
        return publica;
    }

    public void setPublica(boolean publica) {
        this.publica = publica;
    }

    /**
     * Net movement of the accounts in conta: credits minus debits, cumulative up to month
     * bimestre2. For example, credits of 500 and debits of 200 return 300. The result is negative
     * when debits exceed credits.
     */
    private double somaPlanoConta(String conta, String recurso, String orgao)
    {
        //soma os lancamentos creditados nas contas escolhidas
        String sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pc.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";
        Vector v = acesso.getVector(sql);
        double total_credito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        //soma os lancamentos debitados nas contas escolhidas
        sql =
                "select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\n" +
                "and pd.ID_PLANO in (" + conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")";
        v = acesso.getVector(sql);
        double total_debito = Util.extrairDouble(((Object[]) v.get(0))[0]);

        return total_credito - total_debito;
    }

}
