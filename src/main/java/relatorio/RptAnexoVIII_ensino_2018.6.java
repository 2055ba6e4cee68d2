package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.ResultSet;
import java.util.Vector;

/*
 * Builds SQL queries for the revenue and forecast figures of the education annex and reads
 * their totals from the database.
 */
public class RptAnexoVIII_ensino_2018 {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;

    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    @SuppressWarnings("unchecked")
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";
        if (mensal) {
            // In monthly mode the explicit date range replaces the bimester filter; data1_sql and
            // data2_sql are pasted in verbatim, so they must already be valid SQL date literals,
            // quotes included.
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            // Bimester 2 keeps January and February; 4 through 12 are cumulative from January, so
            // bimester 6 covers months 1 to 6. Any other value adds no month filter and sums the
            // whole year.
            if (bimestre2 == 2) {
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
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nand FH.REDUTOR = 'S' " + condicao;
        Vector qry = acesso.getVector(sql);
        // SUM with no GROUP BY always returns exactly one row, so get(0) is safe even when nothing
        // matches; the sum is then NULL and the result depends on how Util.extrairDouble handles
        // null.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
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
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nand FH.REDUTOR = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {

        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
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
        }

        // Here the receipt hierarchy is walked one level deeper (D to T to S to A) than in the two
        // methods above, so A is the great-grandparent of the sheet's receipt rather than its
        // grandparent.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') \n"
                + "and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND FH.REDUTOR <> 'S'" + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        String condicao = "";
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else {
            if (bimestre2 == 2) {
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
        }
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_aplicacao)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA FROM 1 FOR 8) = " + Util.quotarStr(id_receita.substring(0, 8))
                + "\nAND SUBSTRING(A.ID_RECEITA FROM 1 FOR 2) IN ('12') and fh.redutor = 'S' " + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";
        // Forecast rows are cumulative through month 12, i.e. the whole year, regardless of mensal
        // or bimestre2.
        condicao = " AND L.MES <= 12";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        // tipo 1 matches on the first two characters of the sheet's resource; any other value
        // matches on the application instead. id_recurso needs at least 2 characters.
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        // This one resource code overrides the tipo choice and is matched on its first 5
        // characters of the resource, e.g. "02263".
        if (id_recurso.equals("022630000")) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }

        // Alinea "12" keeps only receipts under top-level code 12; any other value excludes codes
        // 12 and 15. Both branches drop reducer sheets while keeping those with a NULL flag.
        if (alinea.equals("12")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }
        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) like (" + Util.quotarStr(id_receita.substring(0, 8) + "%") + ")"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
        String condicao = "";
        condicao = " AND L.MES <= 12";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }
        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO FROM 1 FOR 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like (" + Util.quotarStr(id_receita.substring(0, 8) + "%") + ")"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * Returns VL_ORCADA of the first row only, not a sum, and 0 when there is no row or the query
     * fails; errors are printed and swallowed.
     */
    private double getPrevisaoFicha(String id_receita) {
        double valor = 0;
        String sql = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA FROM 1 FOR CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO in ( " + orgao + ")"
                + "\nAND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) "
                + "AND ID_RECEITA like " + Util.quotarStr(id_receita.substring(0, 8) + "%");
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            System.out.println(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valor;
    }

    @SuppressWarnings("unchecked")
    private double getPrevisaoQuadro2(boolean inicial) {
        String condicao = "";
        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getPrevisaoDespesasFundeb(String condicao) {

        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    @SuppressWarnings("unchecked")
    private double getPrevisaoDespesasEspecificaFundeb(String condicao) {
        String sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

}
