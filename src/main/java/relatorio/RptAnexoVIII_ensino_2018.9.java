package relatorio;

import componente.Acesso;
import componente.Util;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {
    private String orgao = "";
    private Acesso acesso;
    private int exercicio;
    private String data1, data2;
    private int bimestre2;
    private String sql_tipo, sql_empe;
    private String condVariaveis;

    // Saldo = total creditado na conta menos total debitado, até o bimestre.
    private double somaPlanoContaEspecifica(String conta, String recurso,
                                            String orgao, String where,
                                            boolean combo_siope) {
        // The join on CONTABIL_RECURSO is added only when combo_siope is true, so any condition in
        // where that uses alias cr works only in that case.
        String join_combo = "";
        if (combo_siope) {
            join_combo =
                "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
            "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
            join_combo +
            "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
            "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
            "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES <= " + bimestre2 + "\nand pc.ID_PLANO in (" +
            conta + ")" + "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")" + where;
        System.out.println("SQL Credito:\n" + sql);
        Vector resultado = acesso.getVector(sql);
        // Reads the first column of the first row. SUM over no rows still yields one row, so an
        // empty period reaches extrairDouble as a null value, not as a missing row.
        double total_credito =
            Util.extrairDouble(((Object[])resultado.get(0))[0]);
        // Same query as the credit one except for pd.ID_PLANO in place of pc.ID_PLANO; the result
        // is subtracted from the credit total.
        sql =
"select sum(d.VALOR) " +
                "\nfrom CONTABIL_DIARIO d " +
                "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
                "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
                join_combo +
                "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
                "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
                "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
                "\nwhere d.ID_EXERCICIO = " + exercicio +
                "\nand d.MES <= " + bimestre2 + "\nand pd.ID_PLANO in (" +
                conta + ")" +
                "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
                Util.quotarStr(recurso.substring(1, 5)) +
                "\nand d.ID_ORGAO in ( " + orgao + ")" + where;
        System.out.println("SQL Débito :\n" + sql);
        resultado = acesso.getVector(sql);
        double total_debito = Util.extrairDouble(((Object[])resultado.get(0))[0]);

        // A positive result means more was credited than debited up to bimestre2.
        return total_credito - total_debito;
    }

    /**
     * Sums only debit-side entries posted in month 13, which is kept apart from months 1 to 12.
     * The "d.MES <= bimestre2" filter above never reaches it, since bimestre2 is at most 12 in the
     * shown branches.
     */
    private double somaPlanoContaMes13(String conta, String recurso,
                                       String orgao) {
        // recurso must have at least 5 characters, or substring(1, 5) throws. Characters 1 to 4 of
        // recurso (0-based) are matched against positions 2 to 5 of ID_APLICACAO (1-based SQL).
        // Example: with recurso "01234", "1234" is compared with characters 2 to 5 of the
        // application code.
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES = 13" + "\nand pd.ID_PLANO in (" + conta + ")" +
            "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")";
        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Month-13 debit total with the same joins and extra where clause as somaPlanoContaEspecifica,
     * so a where written for that method can be reused here.
     */
    private double somaPlanoContaMes13Especifica(String conta, String recurso,
                                                 String orgao, String where,
                                                 boolean combo_siope) {
        String join_combo = "";
        if (combo_siope) {
            join_combo =
                "\nleft join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
        }
        String sql =
            "select sum(d.VALOR) " + "\nfrom CONTABIL_DIARIO d " +
            "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
            "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
            "\nleft join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = d.ID_FICHA " +
            "\nand fh.ID_ORGAO = d.ID_ORGAO and fh.ID_EXERCICIO = d.ID_EXERCICIO_FICHA " +
            join_combo +
            "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO" +
            "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE" +
            "\nleft join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA" +
            "\nwhere d.ID_EXERCICIO = " + exercicio +
            "\nand d.MES = 13" + "\nand pd.ID_PLANO in (" + conta + ")" +
            "\nand substring(d.ID_APLICACAO from 2 for 4) = " +
            Util.quotarStr(recurso.substring(1, 5)) + "\nand d.ID_ORGAO in ( " +
            orgao + ")" + where;
        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * id_ficha is taken but not used in the query. The result covers launches of type REO and ROA
     * whose revenue code starts with id_receita over its first tamanho characters.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
                                  String id_ficha) {
        String condicao = "";
        // bimestre2 becomes a month limit on the launch date. Example: 6 keeps January to June.
        // Any value other than 2, 4, 6, 8, 10 or 12 adds no date filter, so the whole year is
        // summed.
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
                condicao;

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Same as the first overload, but also requires the first tamanho_aplicacao characters of the
     * ficha's ID_APLICACAO to equal id_aplicacao.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM 1 FOR " + tamanho_aplicacao +
            ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * id_siconfi is accepted but not used. The application code is matched starting at the 1-based
     * position inicio_aplicacao.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao, String id_siconfi) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao +
            " FOR " + tamanho_aplicacao + ") IN (" + Util.quotarStr(id_aplicacao) + ")";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    /**
     * Unlike the overloads above, id_aplicacao goes between single quotes without quotarStr, so a
     * quote inside it changes the SQL.
     */
    private double getReceitaFNDE(String id_receita, int tamanho,
            String id_ficha, String id_aplicacao, int tamanho_aplicacao,
            int inicio_aplicacao) {
        String condicao = "";
        if (bimestre2 == 2) {
            condicao =
                    " and extract(month from l.DATA) between 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao =
                    " and extract(month from l.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao =
                    " and extract(month from l.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao =
                    " and extract(month from l.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao =
                    " and extract(month from l.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao =
                    " and extract(month from l.DATA) <= 12";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LANCTO_RECEITA L " +
            "\nINNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA " +
            "\nAND FH.ID_EXERCICIO = L.ID_EXERCICIO AND FH.ID_ORGAO = L.ID_ORGAO" +
            "\nINNER JOIN CONTABIL_RECEITA CR ON CR.ID_REGRECEITA = FH.ID_REGRECEITA" +
            "\nAND FH.ID_ORGAO = " + Util.quotarStr(orgao) +
            "\nAND FH.ID_EXERCICIO = " + exercicio + "\nWHERE L.TIPO IN ('REO', 'ROA')" +
            "\nAND SUBSTRING(CR.ID_RECEITA FROM 1 FOR " + tamanho + ") IN (" +
            Util.quotarStr(id_receita) + ")" +
            condicao +
            "\nAND SUBSTRING(FH.ID_APLICACAO FROM " + inicio_aplicacao +
            " FOR " + tamanho_aplicacao + ") IN ('" + id_aplicacao + "')";

        Vector resultado = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return total;
    }

    public double getEmpenhado(int id_empenho, int id_exercicio,
                               String tipo_despesa) {
        // condVariaveis is placed right after WHERE in the variation query, so it must be a
        // complete condition that uses aliases V, e or p.
        String whereSql = this.condVariaveis;
        String sql = "";
        double vl_cancelado = 0.0D;
        // sql_empe is compared with its quotes included: only the exact text 'EMO' takes the
        // ordinary-commitment path. Any other value is treated as restos (EMR).
        if (this.sql_empe.equals("'EMO'")) {
            // data1 and data2 go into the SQL as they are, so they must already be SQL date
            // literals with their quotes.
            sql = "SELECT SUM(VALOR) " +
                  "FROM CONTABIL_EMPENHO " +
                  "WHERE ID_EMPENHO = " + id_empenho +
                  " AND TIPO_DESPESA IN ('EMO', 'EOA') AND ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  " AND ID_EXERCICIO = " + id_exercicio +
                  " AND DATA BETWEEN " + this.data1 +
                  " AND " + this.data2;
        } else {
            // For restos, variations of the commitment up to data2 are summed and their sign is
            // flipped. The original EMR value then counts them: empenhado = EMR + variations.
            // Example: EMR 1000 and variations -200 give 800.
            sql = "SELECT SUM(V.VALOR) \n" +
                  "FROM CONTABIL_VARIACAO V\n"+
                "left join CONTABIL_EVENTO e on e.ID_FICHA = v.ID_FICHA and e.ID_EXERCICIO = v.ID_EXERCICIO\n"+
                "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO\n" +
                  "WHERE " + whereSql +
                  " AND V.ID_EMPENHO = " + id_empenho +
                  "\nAND V.ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  "\nAND V.DATA <= " + this.data2 +
                "\nAND V.ANO = " + id_exercicio;
            Vector resultado = this.acesso.getVector(sql);
            vl_cancelado = Util.extrairDouble(((Object[])resultado.get(0))[0]);
            vl_cancelado *= -1.0D;

            // The EMR total has no date filter; only the variations are limited by data2.
            sql = "SELECT SUM(VALOR) " +
                  "FROM CONTABIL_EMPENHO " +
                  "WHERE ID_EMPENHO = " + id_empenho +
                  " AND TIPO_DESPESA = 'EMR' AND ID_ORGAO = " + Util.quotarStr(this.orgao) +
                  " AND ID_EXERCICIO = " + id_exercicio;
        }
        Vector resultado = this.acesso.getVector(sql);
        double empenhado = Util.extrairDouble(((Object[])resultado.get(0))[0]) -
                           vl_cancelado;
        return empenhado;
    }

    public double getLiquidado(int id_empenho, int id_exercicio,
                               String tipo_despesa, boolean anulado) {
        String sql_anulado = "";
        // With anulado true, only annulment liquidations are summed. With false, all liquidations
        // are summed, including annulments.
        if (anulado) {
            sql_anulado = "\nAND L.ANULACAO = 'S'";
        }
        String sql =
            "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L " +
            "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO" +
            "\nWHERE E.TIPO_DESPESA IN (" + this.sql_tipo +
            ") AND E.ID_EMPENHO = " + id_empenho + "\nAND E.ID_ORGAO = " +
            Util.quotarStr(this.orgao) + "\nAND E.ID_EXERCICIO = " +
            id_exercicio +
            "\nAND L.DATA <= " + this.data2 + sql_anulado;
        Vector resultado = this.acesso.getVector(sql);
        double liquidado =
            Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return liquidado;
    }

    public double getPago(int id_empenho, int id_exercicio,
                          String tipo_despesa) {
        // Only payments not marked as annulled are counted.
        String sql_anulado = " and P.ANULACAO = 'N'";
        String sql =
            "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E" +
            "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO" +
            "\nWHERE E.TIPO_DESPESA IN (" + this.sql_tipo +
            ") AND E.ID_EMPENHO = " + id_empenho + " AND E.ID_ORGAO = " +
            Util.quotarStr(this.orgao) + "\nAND E.ID_EXERCICIO = " +
            id_exercicio +
            " AND P.DATA <= " + this.data2 + sql_anulado;
        System.out.println(sql);
        Vector resultado = this.acesso.getVector(sql);
        double pago = Util.extrairDouble(((Object[])resultado.get(0))[0]);
        return pago;
    }

    /**
     * inicial limits the sum to the initial forecast (ESPECIE 'I'). condicao_extra is never used.
     */
    private double getPrevisaoDespesa(String condicao, boolean inicial) {
    	 String condicao_extra = "";
    	 if(inicial) {
    		 // The clause is appended to condicao, so it appears after the caller's condition;
    		 // condicao must begin with "and" or be empty.
    		 condicao+="\nand PD.ESPECIE = 'I'";
    	 }
         String sql = "select sum(PD.VALOR) from CONTABIL_PREVISAO_DESPESA PD\n"+
               "inner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = PD.ID_FICHA \n"+
               "and FH.ID_ORGAO = PD.ID_ORGAO and FH.ID_EXERCICIO = PD.ID_EXERCICIO \n"+
               // Junta o recurso da aplicação da ficha de despesa.
               "inner join CONTABIL_RECURSO r on r.ID_RECURSO = fh.ID_APLICACAO\n"+
               "inner join CONTABIL_DESPESA DE ON DE.ID_REGDESPESA = FH.ID_REGDESPESA\n"+
               "inner join CONTABIL_DESPESA S ON S .ID_REGDESPESA = DE.ID_PARENTE\n"+
               "inner join CONTABIL_DESPESA A ON A.ID_REGDESPESA = S.ID_PARENTE\n"+
               "INNER join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO\n"+
               "INNER join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"+
               "where PD.ID_ORGAO in ( " + orgao + ")"+
               "\nand PD.ID_EXERCICIO = " + exercicio + condicao;
         Vector qry = acesso.getVector(sql);
         Object[] lin = (Object[])qry.get(0);
         return Util.extrairDouble(lin[0]);
    }
}
