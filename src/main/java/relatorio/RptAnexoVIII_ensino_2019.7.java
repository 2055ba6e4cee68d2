package relatorio;

import componente.Acesso;
import componente.Util;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the amounts for this education report from accounting tables. It uses the current year in
 * exercicio, the comma-separated org list in orgao, and the SQL fragments data1, data2, sql_empe,
 * sql_tipo and condVariaveis, which are pasted into the queries as they are. So orgao must be a
 * valid IN list, and data1 and data2 must already be SQL date literals.
 */
public class RptAnexoVIII_ensino_2019 {

    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1;
    private String data2;
    private int bimestre2;
    private String sql_empe;
    private String sql_tipo;
    private double concBancFundeb;
    private double valorRecFundeb;
    private double outrosValFundeb;
    private double concBancSal;
    private double valorRecSal;
    private double outrosValSal;
    String condVariaveis;

    /**
     * Sums journal entries posted in month 13 only, matched on the debit account. conta is pasted
     * into an IN list, so it may hold several comma-separated codes.
     */
    private double somaPlanoContaMes13(String conta, String recurso, String orgao) {
        double total = 0;
        Vector v;
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES = 13"
                + "\nand pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")";

        // An aggregate without GROUP BY always returns exactly one row. With no matching entries
        // SUM is null, and extrairDouble turns that into the total.
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Same sum as somaPlanoContaMes13, with expense fichas, functions and expense codes
     * left-joined so the caller's where can filter on fh, su, fu, de and, when combo_siope is set,
     * cr. where is appended after the org filter, so it must start with "and" or be empty.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso, String orgao, String where, boolean combo_siope) {
        double total = 0;
        Vector v;
        String join_combo = "";
        if (combo_siope) {
            // The fh alias must already be joined when this text is spliced in, which is why
            // join_combo comes right after the fh join.
            join_combo = "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql = "select sum(d.VALOR) "
                + "\nfrom CONTABIL_DIARIO d "
                + "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA "
                + "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA "
                + "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA "
                + "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " + join_combo
                + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\nwhere d.ID_EXERCICIO = " + exercicio
                + "\nand d.MES = 13"
                + "\nand pd.ID_PLANO in (" + conta + ")"
                + "\nand substring(d.ID_APLICACAO from 2 for 4) = " + Util.quotarStr(recurso.substring(1, 5))
                + "\nand d.ID_ORGAO in ( " + orgao + ")" + where;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha) {
        return 0;
    }

    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";
        // bimestre2 2 keeps months 1 to 2, and 4, 6, 8, 10 and 12 keep every month up to that one.
        // Any other value adds no month filter and sums the whole year.
        if (bimestre2 == 2) {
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

        // Only revenue entries of type REO or ROA are counted. The first tamanho characters of the
        // revenue code must equal id_receita, and the first tamanho_aplicacao characters of the
        // application code must equal id_aplicacao.
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from 1 for " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Like the overload above, but the application code is compared from position inicio_aplicacao
     * for tamanho_aplicacao characters. For example, 2 and 4 compare characters 2 to 5.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_ficha, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao, String id_siconfi) {
        Vector v;
        double total = 0;
        String condicao = "";
        if (bimestre2 == 2) {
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao + " FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * id_aplicacao is placed between plain quotes here instead of going through quotarStr, so it
     * must not contain a quote.
     */
    private double getReceitaFNDE(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";
        if (bimestre2 == 2) {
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
        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nAND FH.ID_EXERCICIO = " + exercicio
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from " + inicio_aplicacao + " for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Sums the same revenue for the previous calendar year taken from the entry date, so 2019
     * gives 2018. There is no month filter here, and the ficha is not limited to the current
     * exercicio.
     */
    private double getReceitaFNDEAnterior(String id_receita, int tamanho, String id_aplicacao, int tamanho_aplicacao, int inicio_aplicacao) {
        Vector v;
        double total = 0;
        String condicao = "";

        condicao = "\nAND extract(YEAR from l.DATA) = " + (exercicio - 1);

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA "
                + "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA"
                + "\nAND FH.ID_ORGAO IN (" + orgao + ")"
                + "\nWHERE L.TIPO IN ('REO', 'ROA')"
                + "\nAND SUBSTRING(CR.ID_RECEITA from 1 for " + tamanho + ") IN (" + Util.quotarStr(id_receita) + ")"
                + condicao
                + "\nAND SUBSTRING(FH.ID_APLICACAO from " + inicio_aplicacao + " for " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";
        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Returns the committed amount of one commitment. sql_empe is compared including its quotes,
     * so only the literal 'EMO' picks the ordinary path.
     */
    public double getEmpenhado(int id_empenho, int id_exercicio, String tipo_despesa) {
        double total = 0;
        Vector v;
        String sql;
        String whereSql = condVariaveis;

        double vl_cancelado = 0;

        if (sql_empe.equals("'EMO'")) {
            //caso seja empenho ordinário
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO IN (" + orgao + ")"
                    + " AND ID_EXERCICIO = " + id_exercicio
                    + " AND DATA BETWEEN " + data1 + " AND " + data2;
        } else {
            // condVariaveis opens the WHERE, so it must be a full predicate. If it is empty the
            // query becomes "WHERE  AND" and fails.
            sql = "SELECT SUM(V.VALOR) "
                    + "\nFROM CONTABIL_VARIACAO V"
                    + "\nleft join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO"
                    + "\nleft join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO"
                    + "\nWHERE " + whereSql + " AND V.ID_EMPENHO = " + id_empenho
                    + "\nAND V.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND V.DATA <= " + data2
                    + "\nAND V.ANO = " + id_exercicio;
            v = acesso.getVector(sql);
            // The sign flip makes the later subtraction add the variation sum. For example, EMR
            // 1000 with variations summing to -200 gives 1000 - 200 = 800.
            vl_cancelado = Util.extrairDouble(((Object[]) v.get(0))[0]) * -1;

            //demais casos: empenhado de restos a pagar
            sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = " + id_empenho
                    + " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO IN (" + orgao + ")"
                    + " AND ID_EXERCICIO = " + id_exercicio;
        }
        v = acesso.getVector(sql);
        // Null sums count as 0 through extrairDouble, so a commitment with no rows returns minus
        // vl_cancelado.
        total = Util.extrairDouble(((Object[]) v.get(0))[0]) - vl_cancelado;

        return total;
    }

    /**
     * With anulado set, only annulment rows (ANULACAO = 'S') are summed. Without it, every
     * liquidation up to data2 is summed, annulments included. sql_tipo must be a quoted list
     * usable inside IN.
     */
    public double getLiquidado(int id_empenho, int id_exercicio, String tipo_despesa, boolean anulado) {
        double total = 0;
        Vector v;
        String sql_anulado = "";

        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }

        String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + id_exercicio
                + "\nAND L.DATA <= " + data2 + sql_anulado;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    public double getPago(int id_empenho, int id_exercicio, String tipo_despesa) {
        double total = 0;
        Vector v;
        // Payments flagged as annulments are always left out.
        String sql_anulado = " and P.ANULACAO = 'N'";

        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E"
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN (" + sql_tipo + ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + id_exercicio + " AND P.DATA <= " + data2 + sql_anulado;

        v = acesso.getVector(sql);
        total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    /**
     * Only the initial forecast (ESPECIE 'I') is computed, and any call with inicial false returns
     * 0 without querying. condicao is appended after the year filter, so it must start with "and"
     * or be empty.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
        String condicao_extra = "";

        if (!inicial) {
            return 0;
        }

        if (inicial) {
            condicao = condicao + "\nand PD.ESPECIE = 'I'";
        }

        String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD"
                + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA "
                + "\nand FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO "
                + "\ninner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO"
                + "\ninner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA"
                + "\ninner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE"
                + "\ninner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE"
                + "\nINNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\nINNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere PD.ID_ORGAO in ( " + orgao + ")"
                + "\nand PD.ID_EXERCICIO = " + exercicio
                + condicao;

        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);

        double previsao = Util.extrairDouble(lin[0]);

        return previsao;
    }

    /**
     * A missing key or a non-numeric value goes through extrairDouble just as a query result does.
     */
    private double getCampo(Map param, String campo) {
        return Util.extrairDouble(param.get(campo));
    }

    /**
     * The bank reconciliation, revenue and other values for Fundeb and for Sal are kept only
     * through these accessors. No method shown here reads them.
     */
    public double getConcBancFundeb() {
        return concBancFundeb;
    }

    public void setConcBancFundeb(double concBancFundeb) {
        this.concBancFundeb = concBancFundeb;
    }

    public double getValorRecFundeb() {
        return valorRecFundeb;
    }

    public void setValorRecFundeb(double valorRecFundeb) {
        this.valorRecFundeb = valorRecFundeb;
    }

    public double getOutrosValFundeb() {
        return outrosValFundeb;
    }

    public void setOutrosValFundeb(double outrosValFundeb) {
        this.outrosValFundeb = outrosValFundeb;
    }

    public double getConcBancSal() {
        return concBancSal;
    }

    public void setConcBancSal(double concBancSal) {
        this.concBancSal = concBancSal;
    }

    public double getValorRecSal() {
        return valorRecSal;
    }

    public void setValorRecSal(double valorRecSal) {
        this.valorRecSal = valorRecSal;
    }

    public double getOutrosValSal() {
        return outrosValSal;
    }

    public void setOutrosValSal(double outrosValSal) {
        this.outrosValSal = outrosValSal;
    }

}
