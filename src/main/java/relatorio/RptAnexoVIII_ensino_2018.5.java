package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {
    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;



    private double getArrecadadaRubrica(String id_receita, String id_receita_6a8) {

        String condicao = "";
        String condicao_extra = "";

        // The monthly mode takes priority over the bimester setting and uses the literal date
        // bounds data1_sql and data2_sql as given. Otherwise bimestre2 picks a cumulative range
        // from January up to the month it names. Any other value adds no date filter, so the whole
        // year is summed.
        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            // Bimester 2 spells out months 1 to 2. Each later bimester uses "<= month", so
            // bimester 4 covers January to April.
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        if (id_receita.substring(0, 6).equals("172801")) {

        } else if (id_receita.substring(0, 4).equals("1718")) {

        } else if (id_receita.substring(0, 6).equals("111801")) {

        } else if (id_receita.equals("17180121")) {

        } else if (id_receita.equals("17180131")) {

        } else if (id_receita.equals("17220101")) {

        } else if (id_receita.equals("17180611")) {

        } else if (id_receita.equals("17280131")) {

        } else if (id_receita.equals("17180151")) {

        } else if (id_receita.equals("17180121")) {

        }

        if (!id_receita_6a8.equals("00")) {
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) in (" + id_receita + ")"
                + condicao_extra
                + "\nand ((fh.redutor <> 'S' or fh.redutor is null)) "
                + condicao;

        Vector qry = acesso.getVector(sql);
        // An aggregate query always returns one row, so get(0) is expected to exist; if no entries
        // match, lin[0] holds the NULL sum and the result depends on Util.extrairDouble.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Sums collected revenue for exactly one 8-character code, which is wrapped in quotes here, so
     * the caller passes it without quotes.
     */
    public double getArrecadadoReceita(String id_receita) {

        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) in ('" + id_receita + "')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Sums collected revenue for one body, using code-prefix matching of any length plus fixed
     * exclusions for some prefixes.
     */
    public double getArrecadado(String id_receita) {

        double arrecadado = 0d;
        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";

        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        // The code length sets how many leading characters of the detail code are compared, so a
        // 4-character code matches every detail code that starts with those 4 characters and an
        // 8-character code matches only that code.
        int tamanho = id_receita.length();

        // The length check comes before substring so that codes shorter than 6 or 4 characters
        // skip the extra filter instead of throwing StringIndexOutOfBoundsException.
        if (tamanho >= 6 && id_receita.substring(0, 6).equals("172801")) {
            // For codes starting with 172801, positions 7 and 8 of the S-level code must not be 13
            // or 99.
            condicao = condicao + "\n and substring(s.ID_RECEITA from 7 for 2) not in ('13', '99') ";
        }else if (tamanho >= 4 && id_receita.substring(0, 4).equals("1721")) {
             // For codes starting with 1721, positions 5 and 6 of the S-level code must be 01 or
             // 36, and positions 7 and 8 must not be 03 or 04.
             condicao = condicao + "\n and substring(s.ID_RECEITA from 5 for 2) in ('01', '36') \n"
                     + "and substring(s.ID_RECEITA from 7 for 2) not in ('03', '04')";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1  FOR " + tamanho + ")  = " + id_receita
                + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + condicao;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // A SUM with no matching rows still returns one row, but its value is SQL NULL; the result
        // depends on what getDouble returns for NULL, and stays 0 only if there is no row at all.
        if (qry.next()) {
            arrecadado = qry.getDouble(1);
        }

        return arrecadado;
    }

    /**
     * Same sum as getArrecadado but without a code filter. condicao_extra is added after the date
     * filter as raw SQL, so it must begin with AND and use the aliases l, FH, D, T, S, A, r and f.
     */
    public double getArrecadadoFundeb(String condicao_extra) {
        double arrecadado = 0d;
        String condicao = "";

        if (mensal == true) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) BETWEEN 1 AND 2";

        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM l.DATA) <= 12";
        }

        String sql = "select sum(l.VALOR) \n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE\n"
                + "where l.TIPO in ('REO', 'ROA')\n"
                + "and l.ID_ORGAO = " + Util.quotarStr(orgao)
                + "\nand l.ID_EXERCICIO = " + exercicio
                + "\nand (FH.REDUTOR <> 'S' or fh.REDUTOR is NULL) "
                + condicao + condicao_extra;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            arrecadado = qry.getDouble(1);
        }

        return arrecadado;

    }

    /**
     * Sums the revenue forecast. With inicial set, only entries of kind 'I' count; otherwise every
     * kind for months up to 12 is included.
     */
    private double getPrevisao(String id_receita, boolean inicial, String id_receita_6a8) {

        String condicao = "";
        String condicao_extra = "";

        // The month bound of 12 keeps the whole year. The bimester filter is not used, so the
        // forecast never depends on the report period.
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        if (id_receita.substring(0, 6).equals("172801")) {

        } else if (id_receita.substring(0, 4).equals("1718")) {

        } else if (id_receita.substring(0, 6).equals("111801")) {

        } else if (id_receita.equals("17180121")) {

        } else if (id_receita.equals("17180131")) {

        } else if (id_receita.equals("17280111")) {

        } else if (id_receita.equals("17180611")) {

        } else if (id_receita.equals("17280131")) {

        } else if (id_receita.equals("17180151")) {

        } else if (id_receita.equals("17180121")) {

        }

        if (!id_receita_6a8.equals("00")) {
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand ((fh.redutor <> 'S' or fh.redutor is null))"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Forecast for one 8-character code given without quotes. The month bound appears both in the
     * fixed text and in condicao; repeating it does not change the result.
     */
    private double getPrevisao(String id_receita, boolean inicial) {

        String condicao = "";
        String condicao_extra = "";

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN ('" + id_receita + "')"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * The application id is quoted and compared with the first 5 characters of FH.ID_APLICACAO, so
     * it needs 5 digits to match.
     */
    private double getPrevisao(String id_receita, boolean inicial, int id_aplicacao) {

        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR 5) IN (" + Util.quotarStr(id_aplicacao) + ") "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * tamanho_aplicacao must equal the length of id_aplicacao. If it is longer, the prefix never
     * matches the shorter literal and the sum comes back NULL.
     */
    private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        String condicao_extra = "";
        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao = condicao + "\nand L.ESPECIE = 'I'";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "') "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Forecast counting only entries flagged as reducers ('S'), the complement of the other
     * getPrevisao methods. This join goes straight from D to S, one level fewer than the others.
     */
    private double getPrevisaoRedutor(String id_receita, boolean inicial) {

        String condicao = "";
        condicao = " and L.MES <= 12";

        if (inicial) {
            condicao = condicao + "and L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) IN (" + id_receita + ")"
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        return Util.extrairDouble(lin[0]);

    }

    /**
     * Returns vl3 as a percentage of vl2. For example, vl2=200 and vl3=50 give 25. When vl2 is 0
     * the double division returns Infinity, or NaN if vl3 is also 0, and never throws.
     */
    private double calculo_percentual(double vl2, double vl3) {

        double vl4 = (vl3 / vl2) * 100;

        return vl4;
    }

}
