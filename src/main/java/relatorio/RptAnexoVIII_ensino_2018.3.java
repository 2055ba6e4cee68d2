package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Receipt, bank balance and deposit/withdrawal query helpers that build SQL
 * from the report period fields and read the totals through Acesso.
 */
public class RptAnexoVIII_ensino_2018 {
    private Acesso acesso;
    private String orgao = "";
    private int exercicio;
    private String data1_sql = "";
    private boolean mensal = false;
    private String data2_sql = "";
    private int bimestre2;

    /**
     * Sums only receipt entries of type REO and ROA for one ficha, organ and exercise, over the
     * report period.
     */
    public double getReceita(String idFicha,int status,String idOrgao){
        String condicao = "";
        // In monthly mode the range is data1_sql to data2_sql. Otherwise the month filter is
        // cumulative from January to bimestre2. Any bimestre2 other than 2, 4, 6, 8, 10 or 12 adds
        // no date filter, so the whole exercise is summed.
        if(mensal){
            condicao = "\nAND DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                condicao = " AND EXTRACT(MONTH FROM DATA) BETWEEN 1 AND 2";
            } else if(bimestre2 == 4) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 4";
            } else if(bimestre2 == 6) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 6";
            } else if(bimestre2 == 8) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 8";
            } else if(bimestre2 == 10) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 10";
            } else if(bimestre2 == 12) {
                condicao = " AND EXTRACT(MONTH FROM DATA) <= 12";
            }
        }//SE O RELATÓRIO FOR POR BIMESTRE
        double resultado = 0;
        // condicao is appended last, so each branch must begin with AND.
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') "
                + "AND ID_ORGAO = "+ Util.quotarStr(idOrgao) + " AND ID_EXERCICIO = "+exercicio+" AND ID_FICHA = "+Util.quotarStr(idFicha)+condicao;
        System.out.println("\n" + sql);
        Vector qry = acesso.getMatrizPura(sql);
        // A SUM with no GROUP BY always returns exactly one row, so get(0) exists even when
        // nothing matches.
        Object[] lin = (Object[]) qry.get(0);
        resultado =  Util.extrairDouble(lin[0]);
        return resultado;
    }//Requisição para obtenção da receita
    
    /**
     * Sums receipts for all organs listed in orgao over the report period. The caller adds further
     * filters through where_sql.
     */
    private double getReceita(String where_sql) {
        double resultado = 0;
        String condicao = "";
        if(mensal){
            condicao = "\nAND l.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                condicao = " and extract(month from l.DATA) <= 2";
            } else if(bimestre2 == 4) {
                condicao = " and extract(month from l.DATA) <= 4";
            } else if(bimestre2 == 6) {
                condicao = " and extract(month from l.DATA) <= 6";
            } else if(bimestre2 == 8) {
                condicao = " and extract(month from l.DATA) <= 8";
            } else if(bimestre2 == 10) {
                condicao = " and extract(month from l.DATA) <= 10";
            } else if(bimestre2 == 12) {
                condicao = " and extract(month from l.DATA) <= 12";
            }
        }

        // The inner joins walk five levels of ID_PARENTE. A receipt whose revenue item lacks four
        // ancestors is dropped from the sum, even though the ficha join is a left join.
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"//DEFINIÇÃO DA QUERY NO BANCO
        + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO"
        + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA"
        + "\ninner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE"
                + "\nwhere l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        resultado = Util.extrairDouble(lin[0]);//RECEITA TOTAL
        return resultado;
    }
    
    /**
     * Same sum as getReceita(String), but it walks only four parent levels and keeps only entries
     * dated on the first day of the exercise.
     */
    private double getReceitaFundebAnterior(String where_sql){
        double resultado = 0;
        String condicao = "";
        // For example, exercicio 2018 gives l.DATA = '2018-01-01'.
        condicao = " and l.DATA = " + Util.quotarStr(exercicio + "-01-01");
        String sql = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n"//DEFINIÇÃO DA QUERY NO BANCO
        + "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO"
        + "\ninner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA"
        + "\ninner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE"
        + "\ninner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE"
                + "\nwhere l.ID_ORGAO in ( " + orgao + ")"
                + "\nand l.ID_EXERCICIO = " + exercicio + "\n" + condicao + where_sql;
        Vector qry = acesso.getVector(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        resultado = Util.extrairDouble(lin[0]);//RECEITA TOTAL
        return resultado;
    }
    
    /**
     * Returns the bank balance of the most recent cash day in the period, for accounts under plan
     * 111111900. It returns 0 when no row matches or the query throws. The rs argument is
     * overwritten here, and c is left open.
     */
    public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs){
        int id_exercicio = 0;
        String periodo = "";
        id_exercicio = exercicio;
        if(mensal){
            periodo = "\nAND MV.DATA BETWEEN "+data1_sql+" AND "+data2_sql;
        } else {
            if(bimestre2 == 2) {
                periodo = " and extract(month from MV.DATA) <= 2";
            } else if(bimestre2 == 4) {
                periodo = " and extract(month from MV.DATA) <= 4";
            } else if(bimestre2 == 6) {
                periodo = " and extract(month from MV.DATA) <= 6";
            } else if(bimestre2 == 8) {
                periodo = " and extract(month from MV.DATA) <= 8";
            } else if(bimestre2 == 10) {
                periodo = " and extract(month from MV.DATA) <= 10";
            } else if(bimestre2 == 12) {
                periodo = " and extract(month from MV.DATA) <= 12";
            }
        }//DEFINIÇÃO DO PERÍODO DO SQL
        // This must come after the period block, because it replaces both the exercise and the
        // period.
        if(anterior){
            id_exercicio = exercicio-1;
            // For example, exercicio 2018 gives exercise 2017, month 12 and MV.DATA <=
            // '2017-12-31'.
            periodo = "\nAND EXTRACT(MONTH FROM MV.DATA) = 12 AND EXTRACT(YEAR FROM MV.DATA) = "+id_exercicio+"\nand MV.DATA <= '"+Util.extrairStr(id_exercicio)+"-12-31'";
        }//DEFINIÇÃO DE PERÍODO CASO SEJA O SALDO DO ANO ANTERIOR
        String order = "";
        // Descending date order makes the first row read below the latest balance.
        order = "\norder by CC.DATA desc";
        double saldo = 0;
        String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n"
                + "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n"
                + "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "AND MV.ID_ORGAO = CC.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n"
                + "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n"
                + "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n"
                + "where CP.ID_ORGAO in ( " + orgao + ")\n"
                + "and pc.id_plano = '111111900'"//CONTAS BANCÁRIAS
                + "\nand mv.id_exercicio = " + id_exercicio + periodo //FILTRO DE PERÍODO - EXERCICIO
                + order; //ORDENAÇÃO DA QUERY
        
        try{
            rs = c.createStatement().executeQuery(sql);
            System.out.println(sql);
            if(rs.next()){
                saldo = rs.getDouble("SALDO_BANCO");
            }//LEITURA DO SALDO BANCÁRIO MAIS RECENTE
            System.out.println(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saldo;
    } //REQUERIMENTO SALDOFINANCEIRO FIM

    /**
     * Balance of one bank account for January to November of the previous exercise: deposits minus
     * withdrawals, plus the amount carried into that exercise. Cash accounts (CAIXA = 'S') are
     * excluded.
     */
    private double getAnterior(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < 12";//JANEIRO A NOVEMBRO

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_retirada = Util.extrairDouble(lin[0]);
        double vl_anterior = vl_deposito - vl_retirada;

        //Buscando o saldo transferido do exercicio anterior
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+(exercicio-1)+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = "+id;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        // For example, deposits 500, withdrawals 200 and carried 100 give 400.
        return vl_anterior + vl_ano_anterior;
    }

    /**
     * Same calculation as getAnterior, for the current exercise and the months before bimestre2.
     * For example, bimestre2 4 covers January to March. With bimestre2 at 0 or 1, no month
     * qualifies and only the carried amount remains.
     */
    private double getSaldoAtual(int id) {
        String condicao = "";
        // The comparison is strict, so month bimestre2 itself is left to getDepositoAtual and
        // getRetiradaAtual.
        condicao = "AND EXTRACT(MONTH FROM M.DATA) < "+bimestre2;

        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY

        double vl_deposito = Util.extrairDouble(lin[0]);

        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE "
                + " M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = "+id+" "+condicao;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        
        double vl_retirada = Util.extrairDouble(lin[0]);
        
        double vl_anterior = vl_deposito - vl_retirada;

        //Buscando o saldo transferido do exercicio anterior
        sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO "
                + "WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "+exercicio+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = "+id;

        qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        lin = (Object[]) qry.get(0);

        double vl_ano_anterior = Util.extrairDouble(lin[0]);

        return vl_anterior + vl_ano_anterior;
    }

    /**
     * December deposits of the previous exercise. Carried entries are excluded, so this adds to
     * getAnterior without counting anything twice.
     */
    private double getDeposito(int id){
        String condicao = "";
      condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "
                +(exercicio-1)+" AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    }
    
    /**
     * Deposits of the single month numbered bimestre2 in the current exercise. For example, 4
     * means April only, not the whole bimester.
     */
    private double getDepositoAtual(int id){
        String condicao = "";
      condicao = "AND EXTRACT(MONTH FROM M.DATA) = "+bimestre2;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA "
                + "AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO = "+Util.quotarStr(orgao)+" AND M.ID_EXERCICIO = "
                +exercicio+" AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
    }

    /**
     * December withdrawals of the previous exercise, excluding carried entries. It pairs with
     * getDeposito.
     */
    private double getRetirada(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = 12";
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE " +
                " M.ID_ORGAO = " + Util.quotarStr(orgao) + " AND M.ID_EXERCICIO = " +(exercicio-1)+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' " +
                " AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    } // REQUERIMENTO GETRETIRADA NA TABELA CONTÁBIL PARA VALORES DE RETIRADAS
    
    /**
     * Withdrawals of the single month numbered bimestre2 in the current exercise. It pairs with
     * getDepositoAtual.
     */
    private double getRetiradaAtual(int id) {
        String condicao = "";
        condicao = "AND EXTRACT(MONTH FROM M.DATA) = "+bimestre2;
        String sql = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE " +
                " M.ID_ORGAO = " + Util.quotarStr(orgao) + " AND M.ID_EXERCICIO = " +exercicio+
                " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' " +
                " AND M.ID_CONTA = "+id+" "+condicao;
        Vector qry = acesso.getMatrizPura(sql); //BUSCA NA QUERY
        Object[] lin = (Object[]) qry.get(0); //BUSCA A PRIMEIRA LINHA DA QUERY
        return Util.extrairDouble(lin[0]);
    } // REQUERIMENTO GETRETIRADAATUAL NA TABELA CONTÁBIL PARA VALORES DE RETIRADAS

}
