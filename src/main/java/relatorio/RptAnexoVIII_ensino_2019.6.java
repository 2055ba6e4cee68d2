package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.SQLException;
import java.util.Vector;

public class RptAnexoVIII_ensino_2019 {

    private Acesso acesso = null;
    private String orgao = "";
    private boolean publica = false;
    private String vlPublica;

    private String VlLDO;
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";

    private int bimestre2;

    private double getEmpenhadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        return resultado;
    }

    private double getEmpenhadaDespesasFundebAnterior(String where_sql) {
        double resultado = 0.0;

        return resultado;
    }

    private double getEmpenhadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) {
        double resultado = 0.0;

        return resultado;
    }

    private double getLiquidadaDespesasFundeb(String where_sql, boolean inicial) {
        double resultado = 0.0;

        return resultado;
    }

    private double getPagaDespesasFundeb(String where_sql, boolean restos) {
        double resultado = 0.0;

        return resultado;
    }

    private double getLiquidadaDespesasEspecificaFundeb(String where_sql, boolean outrosOrgaos) throws SQLException {
        double resultado = 0.0;

        return resultado;
    }

    private double getPagaDespesasFundeb(String where_sql, boolean inicial, boolean anterior, boolean item21) {
        double resultado = 0.0;

        return resultado;
    }

    private double getPrevisaoProprios(String condicao, boolean inicial) {
        String condAux = condicao;
        String sql = "";
        double vl_movimento = 0.0;
        double vl_orcado = 0.0;
        Vector qry = null;

        if (!inicial) {
            return 0;
        }

        sql = "select sum(fh.VL_ORCADA) from CONTABIL_FICHA_DESPESA fh\n"
                + "inner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao;

        qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        vl_orcado = Util.extrairDouble(lin[0]);

        if (mensal) {
            condicao = "\nAND cr.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from cr.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from cr.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from cr.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from cr.DATA)  <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from cr.DATA)  <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from cr.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(MONTH from cr.DATA) <= 12";
        }

        sql = "select sum(cr.VALOR) \n"
                + "from CONTABIL_CREDITO cr\n"
                + "inner join CONTABIL_FICHA_DESPESA fh on cr.ID_FICHA = fh.ID_FICHA and cr.ID_ORGAO = fh.ID_ORGAO and cr.ID_EXERCICIO = fh.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "inner join contabil_recurso r on r.id_recurso = fh.id_aplicacao\n"
                + "where fh.ID_ORGAO in ( " + orgao + ")"
                + "\nand fh.ID_EXERCICIO = " + exercicio
                + condicao + condAux;

        qry = acesso.getVector(sql);
        lin = (Object[]) qry.get(0);

        vl_movimento = Util.extrairDouble(lin[0]);

        if (inicial) {
            return vl_orcado;
        }

        return vl_orcado + vl_movimento;
    }

    private double getPrevisaoFundeb(String condicao_extra, boolean inicial) {
        String condicao = "";
        String sql = "";
        Vector qry = null;

        if (!inicial) {
            return 0;
        }

        condicao = " and L.MES <= 12 ";

        if (inicial) {
            condicao += "\nand L.ESPECIE = 'I'";
        }

        sql = "select sum(L.VALOR) from CONTABIL_PREVISAO_RECEITA L\n"
                + "inner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA and FH.ID_ORGAO = L.ID_ORGAO and FH.ID_EXERCICIO = L.ID_EXERCICIO \n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "inner join CONTABIL_RECEITA S ON S .ID_REGRECEITA = D.ID_PARENTE\n"
                + "inner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE\n"
                + "where L.ID_ORGAO in ( " + orgao + ")"
                + "\nand L.ID_EXERCICIO = " + exercicio
                + condicao_extra
                + "\nand L.MES <= 12 and (fh.redutor <> 'S' or fh.redutor is null)"
                + "\n" + condicao;

        qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);

    }

    private double getEmpenhadaPropriosTrimestre(String where_sql, boolean trimestre) {
        double resultado = 0.0;
        String sql = "";
        String condicao = "";

        if (mensal) {
            condicao = "\nAND e.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from e.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from e.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from e.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from e.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from e.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from e.DATA) <= 12";
        }

        if (trimestre) {
            condicao = " and extract(MONTH from e.DATA) <= 3";
        }

        sql = "select sum(e.VALOR) from CONTABIL_EMPENHO e\n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.id_ficha = e.id_ficha and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "left join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA\n"
                + "left join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"
                + "left join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "where e.TIPO_DESPESA in ('EMO', 'EOA')\n"
                + "and e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double getEmpenhadaProprios(String where_sql) {
        double resultado = 0.0;

        return resultado;
    }

    private double getLiquidadaProprios(String where_sql) {
        double resultado = 0.0;

        return resultado;
    }

    public double DespesasCusteadas(String where_sql, boolean inicial) {
        String condicao = "";
        String sql = "";
        double resultado = 0.0;

        if (mensal) {
            condicao = "\nAND l.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " and extract(MONTH from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " and extract(MONTH from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " and extract(MONTH from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " and extract(MONTH from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " and extract(MONTH from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }

        if (inicial) {
            condicao = " and extract(MONTH from l.DATA) <= 12";
        }

        sql = "\nand e.ID_ORGAO in ( " + orgao + ")"
                + "\nand e.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        resultado = Util.extrairDouble(lin[0]);
        return resultado;
    }

    private double somaInscricaoLiquidacao(String conta, String recurso, String orgao) {
        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.TIPO = 'ABE'"
                + " and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")";

        Vector v = acesso.getVector(sql);
        Object[] o1 = (Object[]) v.get(0);
        double total = Util.extrairDouble(o1[0]);
        return total;
    }

    private double somaInscricaoLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String join_combo = "";

        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        String sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.TIPO = 'ABE'"
                + " and d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")\n"
                + "and substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        Vector v = acesso.getVector(sql);
        Object[] o1 = (Object[]) v.get(0);
        double total = Util.extrairDouble(o1[0]);
        return total;
    }

    private double somaLiquidacao(String conta, String recurso, String orgao) {
        double liquidacao = 0.0;
        return (liquidacao);
    }

    private double somaLiquidacaoEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        double liquidacao = 0.0;
        String join_combo = "";

        return (liquidacao);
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

    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes, int ano, int mes) {
        return somaPlanoConta(conta, aplicacao, orgao, inicioAplicacao, finalAplicacao, variasAplicacoes, ano, mes, null);
    }

    private double somaPlanoConta(String conta, String aplicacao, String orgao, int inicioAplicacao, int finalAplicacao, boolean variasAplicacoes, int ano, int mes, String recurso) {
        String sql = null;
        Vector v = null;
        Object[] o1 = null;
        String aplicacaoAux = Util.quotarStr(aplicacao.substring(inicioAplicacao, finalAplicacao));
        if (variasAplicacoes) {
            aplicacaoAux = aplicacao;
        }

        String recursoAux = "";
        if (recurso != null) {
            recursoAux = "\nand substring (d.id_aplicacao from 1 for 2) in (" + recurso + ")";
        }

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from " + inicioAplicacao + " for " + finalAplicacao + ") in  (" + aplicacaoAux + ")"
                + recursoAux
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_credito = Util.extrairDouble(o1[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "where d.ID_EXERCICIO = " + ano + "\n"
                + "and d.MES <= " + mes + "\n"
                + "and pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from " + inicioAplicacao + " for " + finalAplicacao + ") in  (" + aplicacaoAux + ")"
                + recursoAux
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_debito = Util.extrairDouble(o1[0]);

        return total_credito - total_debito;
    }

    private double somaPlanoContaEspecifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        String sql = null;
        Vector v = null;
        Object[] o1 = null;
        String join_combo = "";

        if (combo_siope) {
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pc.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_credito = Util.extrairDouble(o1[0]);

        sql = "select sum(d.VALOR) \n"
                + "from CONTABIL_DIARIO d \n"
                + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA \n"
                + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA \n"
                + "left join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA \n"
                + "and fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA "
                + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio + "\n"
                + "and d.MES <= " + bimestre2 + "\n"
                + "and pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5)) + "\n"
                + "and d.ID_ORGAO in ( " + orgao + ")"
                + where;

        v = acesso.getVector(sql);
        o1 = (Object[]) v.get(0);
        double total_debito = Util.extrairDouble(o1[0]);

        return total_credito - total_debito;
    }
}
