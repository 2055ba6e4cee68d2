package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.ResultSet;
import java.util.Vector;

public class RptAnexoVIII_ensino_2019 {

    private Acesso acesso;
    /**
     * Spliced raw into every "in ( ... )" clause, so it must already be a comma-separated list of
     * organ ids, such as "1, 2".
     */
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    //Calcula o % do valor
    private double calculo_percentual(double base, double valor) {
        double percentual = (valor / base) * 100;
        return percentual;
    }

    //Previsão Inicial e Atualizada
    private double getPrevisao(String id_receita, boolean inicial, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        String condicao_extra = "";

        // With inicial false this returns 0 without querying, so only the initial forecast is ever
        // read here.
        if (!inicial) {
            return 0.00;
        }

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for " + id_receita.length() + ") IN ('" + id_receita + "')"
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\nAND SUBSTRING(FH.ID_APLICACAO from 1 for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "') "
                + "\n" + condicao;

        Vector qry = acesso.getVector(sql);
        // An aggregate with no GROUP BY always returns exactly one row, so get(0) exists. Its sum
        // is SQL NULL when no row matches.
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    //Previsão Inicial e Atualizada REDUTORAS
    private double getPrevisaoRedutor(String id_receita, boolean inicial) {
        String condicao = "";

        condicao += " and L.MES <= 12";

        if (inicial) {
            condicao += "and L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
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

    //Previsão Inicial e Atualizada QUADRO 2
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo, String alinea) {
        String condicao = "";

        if (!inicial) {
            return 0.00;
        }

        condicao = " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";
        if (tipo == 1) {
            // substring(0, 2) needs id_recurso to have at least 2 characters. A shorter or null
            // value throws before any query runs.
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }
        // This check runs after the tipo choice, so for this code the 5-character resource prefix
        // wins whatever tipo is.
        if(id_recurso.equals("022630000")){
        	where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 5) IN (" + Util.quotarStr(id_recurso.substring(0, 5)) + ")";
        }

        // Alínea "12" keeps only revenues whose top-level code starts with 12. Any other value
        // takes all top levels except 12 and 15. Both exclude reducing sheets.
        if (alinea.equals("12")) {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2)  in ('12') and (fh.redutor <> 'S' or fh.redutor is null) ";
        } else {
            condicao += "\nand substring(A.ID_RECEITA from 1 for 2) not in ('12', '15') and (fh.redutor <> 'S' or fh.redutor is null) ";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA t on t.ID_REGRECEITA = d.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA s on s.ID_REGRECEITA = t.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(d.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Previsão Inicial e Atualizada QUADRO 2 DETALHADO
    private double getPrevisaoQuadro2(String id_receita, String id_recurso, boolean inicial, int tipo) {
        String condicao = "";

        condicao += " AND L.MES <= 12";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String where_tipo = "";
        if (tipo == 1) {
            where_tipo = "\n SUBSTRING(fh.ID_RECURSO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        } else {
            where_tipo = "\n SUBSTRING(fh.ID_APLICACAO from 1 for 2) IN (" + Util.quotarStr(id_recurso.substring(0, 2)) + ")";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA T ON T.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = T.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where " + where_tipo
                + "\nand L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + "\nand substring(T.ID_RECEITA from 1 for 8) like ('" + id_receita.substring(0, 8) + "%')"
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Valor orçado nas fichas de receita
    private double getPrevisaoFicha(String id_receita) {
        String sql
                = "SELECT F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA GR on GR.ID_EXERCICIO = F.ID_EXERCICIO \n"
                + "and GR.ID_ORGAO = F.ID_ORGAO\n"
                + "LEFT JOIN CONTABIL_GRUPO_RECEITA_ITENS CGRI ON CGRI.ID_GRUPO_RECEITA = GR.ID_GRUPO_RECEITA and\n"
                + "(CGRI.ID_REGRECEITA = R.ID_REGRECEITA OR CGRI.ID_REGRECEITA IN (SELECT CR2.ID_REGRECEITA FROM CONTABIL_RECEITA CR2 \n"
                + "WHERE R.ID_RECEITA like SUBSTRING(CR2.ID_RECEITA from 1 for CGRI.NIVEL)||'%'))\n"
                + "LEFT JOIN CONTABIL_RECURSO RE ON RE.ID_RECURSO = F.ID_APLICACAO \n"
                + "WHERE F.ID_ORGAO in ( " + orgao + ")"
                + "\nAND F.ID_EXERCICIO = " + exercicio
                + " and (F.IS_ATIVO = 'S' or F.IS_ATIVO is null) "
                + "AND ID_RECEITA like '" + id_receita.substring(0, 8) + "%'";

        double valor = 0.00;
        ResultSet rs;
        try {
            // Any SQL or connection failure is printed and 0 is returned, so a failed read looks
            // the same as no value. The statement and result set are not closed here.
            rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                valor = rs.getDouble(1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return valor;
    }
    
    //Previsão Inicial e Atualizada QUADRO 2 das receitas 13210011001 e 13210011002
    private double getPrevisaoQuadro2(boolean inicial) {
        String condicao = "";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        String sql
                = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio + "\n"
                + "and substring(D.ID_RECEITA from 1 for 11) IN ('13210011001', '13210011002') \n"
                + condicao
                + "";

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * condicao is appended directly after the exercise filter, so it must begin with "and" and a
     * line break or space.
     */
    private double getPrevisaoDespesasFundeb(String condicao) {
        String sql
                = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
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

    private double getPrevisaoDespesasEspecificaFundeb(String condicao, boolean outrosOrgaos) {
        return 0.00;
    }

    private double getCreditoDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        if (!inicial) {
            return 0.00;
        }

        String condicao = "";

        // Only even bimestre2 values from 2 to 12 add a month limit. Any other value leaves the
        // period unfiltered unless mensal is set. In mensal mode, data1_sql and data2_sql must
        // already be SQL date literals.
        if (mensal) {

            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA)  <= 12";
        }

        // When inicial is true, this replaces whatever period was chosen above. Since false
        // returned earlier, credits are always limited to month 1 here.
        if (inicial) {
            condicao = " and extract(MONTH from e.DATA) <= 1";
        }

        String sql
                = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    private double getCreditoDespesasEspecificaFundeb(String where_sql, boolean inicial, boolean outrosOrgaos) {
        double resultado = 0.0;

        if (!inicial) {
            return 0.00;
        }

        String condicao = "";
        if (mensal) {

            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) <= 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA)  <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA)  <= 12";
        }

        // Same override as above, but it keeps the whole year (month <= 12) instead of month 1.
        if (inicial) {
            condicao = " and extract(MONTH from e.DATA) <= 12";
        }

        String condicaoOutrosOrgaos = "";

        // With outrosOrgaos, the organ list is not applied. Every organ whose tipo_orgao is not
        // 'P' is summed instead.
        if (outrosOrgaos) {
            condicaoOutrosOrgaos = "\nand o.tipo_orgao <> 'P'";
        } else {
            condicaoOutrosOrgaos = "\nand e.ID_ORGAO in ( " + orgao + ")";
        }

        String sql = "select sum(e.VALOR) from CONTABIL_CREDITO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "left join CONTABIL_RECURSO r on r.id_recurso = fh.id_aplicacao\n"
                + "inner join CONTABIL_ORGAO o on o.id_orgao = fh.id_orgao\n"
                + "where e.ID_EXERCICIO = " + exercicio
                + condicaoOutrosOrgaos
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);

        return resultado;
    }

    //Arrecadada QUADRO 2
    private double getArrecadadaQuadro2(String id_receita, String id_recurso) {
        return 0;

    }

    //Arrecadada QUADRO 2
    private double getArrecadadaAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        return 0;
    }

    //Restituida QUADRO 2
    public double getRestituicaoArrecadadaQuadro2(String id_receita, String id_recurso) {

        String condicao = "";

        if (mensal) {

            condicao = "\nAND L.DATA BETWEEN " + data1_sql + " AND " + data2_sql;

        } else if (bimestre2 == 2) {
            // Bimestre 2 uses BETWEEN 1 AND 2. That selects the same months as "<= 2" does for the
            // other bimestres.
            condicao = " AND extract(MONTH from l.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND extract(MONTH from l.DATA) <= 12";
        }

        String sql
                = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "INNER JOIN CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "WHERE l.TIPO in ('REO', 'ROA') and fh.ID_APLICACAO = " + Util.quotarStr(id_recurso)
                + "\nAND L.ID_ORGAO in ( " + orgao + ")"
                + "\nAND L.ID_EXERCICIO = " + exercicio
                + "\nAND SUBSTRING(D.ID_RECEITA from 1 for 8) = " + id_receita.substring(0, 8)
                + "\nand FH.REDUTOR = 'S' "
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    //Restituida QUADRO 2
    private double getRestituicaoAplicacaoQuadro2(String id_receita, String id_aplicacao) {
        return 0;
    }
}
