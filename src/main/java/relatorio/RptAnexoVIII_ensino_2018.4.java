package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Vector;

public class RptAnexoVIII_ensino_2018 {
        
    private Acesso acesso;
    private String orgao = "";
    private int exercicio;

    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    
    public void calculoRestoEspecifica(ResultSet rs, String where, Connection c, 
                double total_anterior, double total_cancelado,
                double total_liquidado, double total_nao_processado,
                double total_pagamento, double total_processado,
                double vl_anterior1, double vl_anterior2,
                double vl_cancelado1, double vl_cancelado2,
                double vl_liquidado,
                double vl_nao_processado1, double vl_nao_processado2,
                double vl_processado1, double vl_processado2,
                double vl_pagamento1, double vl_pagamento2, double tot,
                boolean especifico, String filtro_sql, boolean cel49_2,
                Map parametros, String cel, String filtro_sql2, boolean combo_siope){
        
        String order = "";
        String join_especifico = "";
        
        total_pagamento = 0;
        
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        }else{
            order = "\nORDER BY 2, 1, 4";            
        }
        
        String recurso = "";
        //Saldo de Restos a Pagar
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                + ""
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
        
        try{
            rs = c.createStatement().executeQuery(cmd);
            if(rs.next()){
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                    + "\nfrom CONTABIL_FICHA_DESPESA fh "
                    + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere O.ID_ORGAO in ( "+this.orgao+")"
                    + where
                    + order;
                
                rs = c.createStatement().executeQuery(cmd);
                while(rs.next()){
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + " 0000";

                    vl_anterior1 += somaInscricaoLiquidacaoEspecifica("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_anterior2 += somaInscricaoLiquidacaoEspecifica("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if(rs.getString("ID_RECURSO").substring(0,5).equals("01212")){
                        if(rs.getString("ID_RECURSO").substring(0,5).equals("01213"))
                            System.out.println("Valor");
                    }

                    vl_liquidado += somaLiquidacaoEspecifica("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    vl_pagamento1 += somaPlanoContaEspecifica("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_pagamento2 += somaPlanoContaEspecifica("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    total_pagamento += vl_pagamento1 + vl_pagamento2;

                    vl_cancelado1 += somaPlanoContaEspecifica("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    vl_cancelado2 += somaPlanoContaEspecifica("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);

                    if(this.bimestre2 == 12){
                        vl_processado1 += somaPlanoContaMes13Especifica("'532700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                        vl_processado2 += somaPlanoContaMes13Especifica("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"), where, combo_siope);
                    }

                    total_nao_processado += calculaRestosNaoProcessados(vl_anterior2, vl_pagamento2, vl_cancelado2, vl_processado2);
                }                
                
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    
    public double SomaRestoAPagar(double vlanterior2, double vlpagamento2, double vlcancelado2,
            double vlprocessado2, String where, String substring, boolean especifico) {
        double value = 0;
        ResultSet rs = null;
        String order = "";
        String join_especifico = "";
        double total_pagamento = 0;
        double total_anterior = 0;
        double total_resto = 0;
        double total_cancelado = 0;
        double total_nao_processado = 0;
        double total_processado = 0;
        double total_liquidado = 0;
        double vlliquidado = 0;

        double vlanterior1 = 0;
        double vlpagamento1 = 0 ;
        double vlprocessado1 = 0;
        double vlcancelado1 = 0;
        
        double total1 = 0, total2 = 0;
        
        Connection c =  acesso.novaTransacao();
        
        if(especifico){
            join_especifico = "\ninner join CONTABIL_RECURSO cr on cr.ID_RECURSO = fh.ID_RECURSO";
            order = "";
        }else{
            order = "\nORDER BY 2, 1, 4";            
        }
        
        String recurso = "";
        //Saldo de Restos a Pagar
        String cmd = "SELECT count(1)"
                + "\nFROM CONTABIL_FICHA_DESPESA FH"
                + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                + ""
                + "\nand substring(fh.ID_APLICACAO from 1 for 1) <> '9'";
        
        try{
            rs = c.createStatement().executeQuery(cmd);
            if(rs.next()){
                cmd = "select DISTINCT O.ID_ORGAO, O.TIPO_ORGAO, O.NOME, substring(fh.ID_APLICACAO from 1 for 5)||'0000' as ID_RECURSO"
                    + "\nfrom CONTABIL_FICHA_DESPESA fh "
                    + join_especifico
                    + "\ninner join CONTABIL_ORGAO O on FH.ID_ORGAO = O.ID_ORGAO"
                    + "\ninner join CONTABIL_DESPESA de ON de.ID_REGDESPESA = fh.ID_REGDESPESA"
                    + "\nleft join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                    + "\nleft join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                    + "\nwhere o.ID_ORGAO in ( "+this.orgao+")"
                    + ""
                    + substring
                    + order;
                System.out.println("2º SQL = "+cmd);
                rs = c.createStatement().executeQuery(cmd);
                while(rs.next()){
                    recurso = rs.getString("ID_RECURSO").substring(0,5) + "0000";
                    System.out.println("\n"+recurso);
                    
                    vlanterior1 += somaInscricaoLiquidacao("'891210100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlanterior2 += somaInscricaoLiquidacao("'891220100', '891220200', '891220500'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlliquidado += somaLiquidacao("'891220200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlpagamento1 += somaPlanoConta("'891210200'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlpagamento2 += somaPlanoConta("'891220300'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    vlcancelado1 += somaPlanoConta("'632910100'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    vlcancelado2 += somaPlanoConta("'631990000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    
                    if(this.bimestre2 == 12){
                        vlprocessado2 += somaPlanoContaMes13("'531700000'", rs.getString("ID_RECURSO"), rs.getString("ID_ORGAO"));
                    }
                    
                }
                
                total2 = calculaRestosNaoProcessados(vlanterior2, vlpagamento2, vlcancelado2, vlprocessado2);
                total1 = calculaRestosProcessados(vlanterior1, vlpagamento1, vlcancelado1, vlprocessado1);
                
                
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        
        return value;
    }
    
    public double calculaRestosProcessados(double vlanterior1, double vlpagamento1, double vlcancelado1, double vlprocessado1){
        double value = 0;
        
        value = vlanterior1 - vlpagamento1 - vlcancelado1 + vlprocessado1;
        
        return value;
    }
    
    public double calculaRestosNaoProcessados(double vlanterior2, double vlpagamento2, double vlcancelado2, double vlprocessado2){
        double value = 0;
        
        value = vlanterior2 - vlpagamento2 - vlcancelado2 + vlprocessado2;
        
        return value;
    }
    
    private double getRedutor(String id_receita){
        String condicao = "";
        
        if (mensal) {
            condicao = "\nAND L.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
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
        
        String sql = "select sum(l.VALOR) "
                    + "\nfrom CONTABIL_LANCTO_RECEITA l"
                    + "\ninner join CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO "
                    + "\ninner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA"
                    + "\ninner join CONTABIL_RECEITA S ON S.ID_REGRECEITA = D.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA A ON A.ID_REGRECEITA = S.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = a.ID_PARENTE"
                    + "\ninner join CONTABIL_RECEITA f on f.ID_REGRECEITA = r.ID_PARENTE"
                    + "\nwhere l.TIPO in ('REO', 'ROA')"
                    + "\nand l.ID_ORGAO in ( "+this.orgao+")"
                    + "\nand l.ID_EXERCICIO = "+this.exercicio
                    + "\nand substring(d.ID_RECEITA from 1 for 8) = ("+id_receita+")"
                    + "\nand FH.REDUTOR = 'S' "
                    + condicao;
        
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    private double getPaga(String id_recurso, boolean trimestre){
        
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        if(trimestre){
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 3";
        }
        
        String sql = "select sum(p.VALOR) from CONTABIL_PAGAMENTO p"
                    + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                    + "\ninner join CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO"
                    + "\ninner join CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = FH.ID_REGFUNCAO"
                    + "\ninner join CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO"
                    + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                    + "\nand E.ID_ORGAO in ( "+this.orgao+")"
                    + "\nand E.ID_EXERCICIO = "+this.exercicio
                    + "\nand substring(FH.ID_APLICACAO from 1 for 3 ) = "+id_recurso
                    + condicao;
                
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    public double getPagoRestoTrimestre(String recurso, boolean trimestre){
        
        String condicao = "";
        if (mensal) {
            condicao = "\nAND p.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
        } else if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        if(trimestre){
            condicao = "AND P.DATA BETWEEN '" + this.exercicio + "-01-01' AND '" + this.exercicio + "-03-31'\n";
        }
        
        String sql = "SELECT sum(P.VALOR) "
                + "\nFROM CONTABIL_PAGAMENTO P"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nINNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = E.ID_FORNECEDOR AND FO.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA F ON F.ID_FICHA = E.ID_FICHA AND F.ID_ORGAO = E.ID_ORGAO AND F.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = P.ID_RECURSO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\n LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nWHERE E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA') AND P.ID_ORGAO in ( "+this.orgao+")"
                + " AND P.ID_EXERCICIO = "+this.exercicio+""
                + "\n"+condicao
                + "AND SUBSTRING(F.ID_APLICACAO FROM 1 FOR 4) IN ("+Util.quotarStr(recurso)+")"
                + "\n";
        
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }
    private double getPaga(String where_sql){
        double resultado = 0;
        String condicao = "";
        
        if (bimestre2 == 2) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) BETWEEN 1 AND 2";
        } else if (bimestre2 == 4) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 4";
        } else if (bimestre2 == 6) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 6";
        } else if (bimestre2 == 8) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 8";
        } else if (bimestre2 == 10) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 10";
        } else if (bimestre2 == 12) {
            condicao = " AND EXTRACT(MONTH FROM p.DATA) <= 12";
        }
        
        String sql = "select sum(p.VALOR) "
                + "\nfrom CONTABIL_PAGAMENTO p"
                + "\ninner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = p.ID_REGEMPENHO"
                + "\ninner join CONTABIL_FICHA_DESPESA fh on fh.ID_FICHA = e.ID_FICHA and fh.ID_ORGAO = e.ID_ORGAO and fh.ID_EXERCICIO = e.ID_EXERCICIO"
                + "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = fh.ID_REGDESPESA"
                + "\ninner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fh.ID_REGFUNCAO"
                + "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE"
                + "\nwhere E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nand e.ID_ORGAO = " + Util.quotarStr(this.orgao)
                + "\nand e.ID_EXERCICIO = "+this.exercicio+""
                + "\n"+condicao
                + where_sql;
                
        Vector qry = acesso.getVector(sql);
        Object[] lin = (Object[]) qry.get(0);
        return resultado = (Util.extrairDouble(lin[0]));
    }
}
