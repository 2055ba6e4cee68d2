package relatorio;

import componente.Acesso;
import componente.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Builds the education annex figures by summing ledger tables for the organs in orgao, the
 * exercise year and a period. The period is an explicit date range when mensal is set, otherwise a
 * month cut-off taken from bimestre2.
 */
public class RptAnexoVIII_ensino_2019 {

  private String orgao = "";
  private boolean mensal = false;
  private String data1_sql = "";
  private String data2_sql = "";
  private Acesso acesso;
  private int exercicio;
  private int bimestre2;

  /**
   * Revenue booked under TIPO 'REO' or 'ROA' for one ficha. idFicha is trimmed and parsed as a
   * long, so a blank or non-numeric value throws NumberFormatException before any query runs.
   */
  public double getReceita(String idFicha, int status, String idOrgao) {

    double retorno = 0;
    String cond = "";
    // mensal takes priority, and data1_sql and data2_sql are pasted in as they are, so they must
    // already be valid SQL date literals.
    if (this.mensal) {
      cond = "\nAND DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
    } else {
      // Any bimestre2 other than 2, 4, 6, 8, 10 or 12 leaves cond empty, so the whole exercise
      // year is summed.
      if (this.bimestre2 == 2) {
        // For 2 this range means the same as "<= 2"; the other branches accumulate from January.
        cond = " AND extract(MONTH from DATA) BETWEEN 1 AND 2";
      } else if (this.bimestre2 == 4) {
        cond = " AND extract(MONTH from DATA) <= 4";
      } else if (this.bimestre2 == 6) {
        cond = " AND extract(MONTH from DATA) <= 6";
      } else if (this.bimestre2 == 8) {
        cond = " AND extract(MONTH from DATA) <= 8";
      } else if (this.bimestre2 == 10) {
        cond = " AND extract(MONTH from DATA) <= 10";
      } else if (this.bimestre2 == 12) {
        cond = " AND extract(MONTH from DATA) <= 12";
      }
    }

    String str = "SELECT SUM(VALOR) FROM CONTABIL_LANCTO_RECEITA WHERE TIPO IN ('REO', 'ROA') AND ID_ORGAO IN (" + this.orgao + ")" +
      " AND ID_EXERCICIO = " + this.exercicio + " AND ID_FICHA = " + Long.parseLong(idFicha.trim()) + "" + cond;

    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Same period rule as the public overload, but restricted by a caller-supplied filter on the
   * joined revenue tree.
   */
  private double getReceita(String where_sql) {
    double resultado = 0;
    String cond = "";
    if (this.mensal) {
      cond = "\nAND l.DATA BETWEEN " + this.data1_sql + " AND " + this.data2_sql;
    } else {
      if (this.bimestre2 == 2) {
        cond = " and extract(MONTH from l.DATA) <= 2";
      } else if (this.bimestre2 == 4) {
        cond = " and extract(MONTH from l.DATA) <= 4";
      } else if (this.bimestre2 == 6) {
        cond = " and extract(MONTH from l.DATA) <= 6";
      } else if (this.bimestre2 == 8) {
        cond = " and extract(MONTH from l.DATA) <= 8";
      } else if (this.bimestre2 == 10) {
        cond = " and extract(MONTH from l.DATA) <= 10";
      } else if (this.bimestre2 == 12) {
        cond = " and extract(MONTH from l.DATA) <= 12";
      }
    }

    // The inner joins climb four parent levels above the ficha's revenue (r, t, s, a, ru), so
    // where_sql can filter on any of those aliases. Entries whose revenue has fewer ancestors drop
    // out of the sum.
    String str = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
      "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
      "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
      "inner join CONTABIL_RECEITA t ON t.ID_REGRECEITA = r.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = t.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
      "where l.ID_ORGAO in ( " + this.orgao + ")\n" +
      "and l.ID_EXERCICIO = " + this.exercicio + "\n" + cond + where_sql;

    Vector matriz = this.acesso.getVector(str);
    Object[] lin = (Object[]) matriz.get(0);

    resultado = Util.extrairDouble(lin[0]);

    return resultado;
  }

  /**
   * Sums only entries dated exactly January 1 of the exercise, with no period filter. The tree
   * here is one level shallower (r, s, a, ru), so ru sits three levels above r instead of four.
   */
  private double getReceitaFundebAnterior(String where_sql) {
    double resultado = 0;
    String cond = "";

    cond = " and l.DATA = " + Util.quotarStr(this.exercicio + "-01-01");

    String str = "select sum(l.VALOR) from CONTABIL_LANCTO_RECEITA l\n" +
      "left join CONTABIL_FICHA_RECEITA fh on fh.id_ficha = l.id_ficha and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
      "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
      "inner join CONTABIL_RECEITA s ON s.ID_REGRECEITA = r.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA a ON a.ID_REGRECEITA = s.ID_PARENTE\n" +
      "inner join CONTABIL_RECEITA ru ON ru.ID_REGRECEITA = a.ID_PARENTE\n" +
      "where l.ID_ORGAO in ( " + this.orgao + ")\n" +
      "and l.ID_EXERCICIO = " + this.exercicio + "\n" + cond + where_sql;

    Vector matriz = this.acesso.getVector(str);
    Object[] lin = (Object[]) matriz.get(0);

    resultado = Util.extrairDouble(lin[0]);

    return resultado;
  }

  /**
   * Returns the bank balance stored in CONTABIL_CAIXA for plan account 111111900. The rs argument
   * is reassigned inside, so the caller's ResultSet is never read.
   */
  public double saldoFinanceiro(boolean anterior, Connection c, ResultSet rs) {
  int id_exercicio = 0;

  String cond = "";
  id_exercicio = exercicio;

  if (mensal) {
  cond = "\nAND MV.DATA BETWEEN " + data1_sql + " AND " + data2_sql;
  } else {
  if (bimestre2 == 2) {
  cond = " and extract(MONTH from MV.DATA) <= 2";
  } else if (bimestre2 == 4) {
  cond = " and extract(MONTH from MV.DATA) <= 4";
  } else if (bimestre2 == 6) {
  cond = " and extract(MONTH from MV.DATA) <= 6";
  } else if (bimestre2 == 8) {
  cond = " and extract(MONTH from MV.DATA) <= 8";
  } else if (bimestre2 == 10) {
  cond = " and extract(MONTH from MV.DATA) <= 10";
  } else if (bimestre2 == 12) {
  cond = " and extract(MONTH from MV.DATA) <= 12";
  }
  }

  // anterior discards the period filter and uses December of the previous exercise, giving the
  // closing balance of the prior year.
  if (anterior) {
  id_exercicio = exercicio - 1;
  cond = "\nAND extract(MONTH from MV.DATA) = 12 AND extract(YEAR from MV.DATA) = " + id_exercicio +
  "\nand MV.DATA <= '" + Util.extrairStr(id_exercicio) + "-12-31'";
  }

  // Rows come newest first and only the first row is read, so the result is the latest balance
  // inside the period.
  String order = "\norder by CC.DATA desc";

  double saldo = 0;

  String sql = "SELECT DISTINCT(cc.saldo_banco) FROM CONTABIL_CAIXA cc \n" +
  "INNER JOIN CONTABIL_MOVIMENTO_BANCO mv \n" +
  "ON mv.DATA = CC.DATA AND MV.ID_EXERCICIO = CC.ID_EXERCICIO\n" +
  "AND MV.ID_ORGAO = CC.ID_ORGAO\n" +
  "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = MV.ID_CONTA AND C.ID_ORGAO = MV.ID_ORGAO\n" +
  "AND mv.ID_EXERCICIO = cc.ID_EXERCICIO AND mv.ID_ORGAO = cc.ID_ORGAO\n" +
  "INNER JOIN EXERCICIO e ON e.ID_EXERCICIO = mv.ID_EXERCICIO\n" +
  "INNER JOIN CONTABIL_CONTA_PLANO CP ON cp.ID_EXERCICIO = e.ID_EXERCICIO  \n" +
  "LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = CP.ID_REGPLANO\n" +
  "where CP.ID_ORGAO in ( " + orgao + ")" +
  "\nand pc.id_plano = '111111900'" +
  "\nand mv.id_exercicio = " + id_exercicio +
  cond +
  order;

  try {
  rs = c.createStatement().executeQuery(sql);
  if (rs.next()) {
  saldo = rs.getDouble("SALDO_BANCO");
  }
  } catch (Exception ex) {
  ex.printStackTrace();
  }

  return saldo;
  }

  /**
   * Prior-year balance of account id, from deposits minus withdrawals for January to November plus
   * opening transfers (TRANSF_ANTERIOR = 'S') in any month. For example, deposits 1000,
   * withdrawals 300 and transfers 200 give 900. December is left out here and handled by
   * getDeposito and getRetirada.
   */
  private double getAnterior(int id) {

    double retorno = 0;

    double vl_deposito = 0;
    double vl_retirada = 0;
    double vl_anterior = 0;
    double vl_ano_anterior = 0;

    String cond = "";

    //Saldo periodo anterior
    cond = "AND extract(MONTH from M.DATA) < 12";

    //depósitos
    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    vl_deposito = Util.extrairDouble(lin[0]);

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    //..retirada
    vl_retirada = Util.extrairDouble(lin[0]);

    vl_anterior = vl_deposito - vl_retirada;

    // The opening-transfer query has no ESPECIE or month filter, so every such movement counts
    // with a positive sign.
    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    vl_ano_anterior = Util.extrairDouble(lin[0]);

    retorno = vl_anterior + vl_ano_anterior;

    return retorno;
  }

  /**
   * Same formula for the current exercise, with bimestre2 used as a month number. A value of 4
   * covers January to March, and 0 or 1 matches no month at all.
   */
  private double getSaldoAtual(int id) {

    double retorno = 0;

    //Saldo periodo anterior

    double vl_deposito = 0;
    double vl_retirada = 0;
    double vl_anterior = 0;
    double vl_ano_anterior = 0;

    String cond = "";

    cond = "AND extract(MONTH from M.DATA) < " + this.bimestre2;
    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND M.ESPECIE = 'D' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    vl_deposito = Util.extrairDouble(lin[0]);

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND M.ESPECIE = 'R' AND M.TRANSF_ANTERIOR = 'N' AND C.CAIXA = 'N' AND M.ID_CONTA = " + id + " " + cond;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    //..retirada
    vl_retirada = Util.extrairDouble(lin[0]);

    vl_anterior = vl_deposito - vl_retirada;

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR = 'S' AND M.ID_CONTA = " + id;
    qry = this.acesso.getMatrizPura(str);
    lin = (Object[]) qry.get(0);
    vl_ano_anterior = Util.extrairDouble(lin[0]);

    retorno = vl_anterior + vl_ano_anterior;

    return retorno;
  }

  /**
   * Deposits of the previous exercise in December only, with opening transfers excluded so they
   * are not counted twice with getAnterior.
   */
  private double getDeposito(int id) {

    double retorno = 0;

    String cond = "";

    //Depósitos, excluindo saldo do periodo anterior

    cond = "AND extract(MONTH from M.DATA) = 12";

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio) - 1) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Deposits in the single month equal to bimestre2, not the two-month period. This is the month
   * that getSaldoAtual leaves out.
   */
  private double getDepositoAtual(int id) {

    double retorno = 0;

    String str = "";
    String cond = "";

    //Depósitos, excluindo saldo do periodo anterior

    cond = "AND extract(MONTH from M.DATA) = " + this.bimestre2;

    str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + ((this.exercicio)) + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'D' AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Withdrawals of the previous exercise in December only, pairing with getDeposito.
   */
  private double getRetirada(int id) {

    double retorno = 0;

    String cond = "";

    //Retiradas

    cond = "AND extract(MONTH from M.DATA) = 12";

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + (this.exercicio - 1)
      + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
      + " AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }

  /**
   * Withdrawals in the single month equal to bimestre2, pairing with getDepositoAtual.
   */
  private double getRetiradaAtual(int id) {

    double retorno = 0;

    String cond = "";

    //Retiradas

    cond = "AND extract(MONTH from M.DATA) = " + this.bimestre2;

    String str = "SELECT SUM(M.VALOR) FROM CONTABIL_MOVIMENTO_BANCO M"
      + " INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO WHERE  M.ID_ORGAO IN (" + this.orgao + ")"
      + " AND M.ID_EXERCICIO = " + (this.exercicio)
      + " AND C.CAIXA = 'N' AND M.TRANSF_ANTERIOR <> 'S' AND M.ESPECIE = 'R' "
      + " AND M.ID_CONTA = " + id + " " + cond;
    Vector qry = this.acesso.getMatrizPura(str);
    Object[] lin = (Object[]) qry.get(0);
    retorno = Util.extrairDouble(lin[0]);

    return retorno;
  }
}
