package comum;

import componente.Acesso;
import componente.Util;
import java.util.Vector;

public class FuncaoSiope {

    private Acesso acesso;

    public double getLiquidadaByDesdobramento(final String where_sql, final String orgao, final int exercicio,
            boolean periodo, int bim, String data1, String data2, final String aplicacao) {
        double resultado = 0.00d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao = condicao + "\n";
        String sql = "SELECT SUM(L.VALOR) AS VALOR "
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON fD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nAND SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5) IN ("
                + aplicacao + ")"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    public double getLiquidadaByFicha(final String where_sql, final String orgao, final int exercicio,
            boolean periodo, int bim, String data1, String data2, final String fichas) {
        double resultado = 0.00d;
        String condicao = "";

        if (periodo) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from L.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from L.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from L.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from L.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from L.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from L.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND L.DATA BETWEEN " + data1 + " AND " + data2;
        }
        condicao = condicao + "\n";
        String sql = "SELECT SUM(L.VALOR) AS VALOR "
                + "\nFROM CONTABIL_LIQUIDACAO L"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nAND FD.ID_FICHA IN ("
                + fichas + ")"
                + "\nWHERE E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')"
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND E.ID_EXERCICIO = " + exercicio
                + "\n" + condicao
                + where_sql;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    public double getPagamentoByDesdobramento(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            int idRegPlano) {
        String condicao = "";
        double resultado = 0.00d;
        double credito = 0.00d;
        double debito = 0.00d;
        String prefixo = "";

        if (idRegPlano > 0) {
            prefixo = "CD.";
        } else {
            prefixo = "P.";
        }

        if (periodo) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";

        String sql = "";

        if (idRegPlano > 0) {
            sql = "select sum(cd.VALOR) AS credito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_CREDORA = " + idRegPlano + ")\n";
            }

            System.out.println("SQL Credito: " + sql);

            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                credito = Util.extrairDouble(lin[0]);
            } else {
                credito = 0.00;
            }

            sql = "select sum(cd.VALOR) AS debito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_DEVEDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Debito: " + sql);
            qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                debito = Util.extrairDouble(lin[0]);
            } else {
                debito = 0.00;
            }

            resultado = credito - debito;
        } else {
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                    + "\n"
                    + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE "
                    + "\n"
                    + "\nWHERE E.ID_EXERCICIO = " + exercicio
                    + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where + condicao;
            System.out.println("SQL: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                resultado = Util.extrairDouble(lin[0]);
            } else {
                resultado = 0.00d;
            }
        }
        return resultado;
    }

    // APLICACAO
    public double getPagamentoByDesdobramento(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            String aplicacao) {
        String condicao = "";
        double resultado = 0.00d;

        if (periodo) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from P.DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from P.DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from P.DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from P.DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from P.DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from P.DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";
        String sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + "\nWHERE E.ID_EXERCICIO = " + exercicio
                + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                + "\nAND SUBSTRING(FD.ID_APLICACAO FROM 1 FOR 5) IN (" + aplicacao + ")"
                + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                + where + condicao;
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object[] lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00d;
        }
        return resultado;
    }

    public double getPagamentoByFicha(String where,
            String orgao,
            int exercicio,
            boolean periodo,
            int bim,
            String data1,
            String data2,
            String ficha,
            int idRegPlano) {
        String condicao = "";
        double resultado = 0.00d;
        double credito = 0.00d;
        double debito = 0.00d;
        String prefixo = "";

        if (idRegPlano > 0) {
            prefixo = "CD.";
        } else {
            prefixo = "P.";
        }

        if (periodo) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        } else if (bim == 2) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 2";
        } else if (bim == 4) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 4";
        } else if (bim == 6) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 6";
        } else if (bim == 8) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 8";
        } else if (bim == 10) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 10";
        } else if (bim == 12) {
            condicao = " and extract(month from " + prefixo + "DATA) <= 12";
        } else if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND " + prefixo + "DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao = condicao + "\n";
        String sql = "";
        if (idRegPlano > 0) {
            sql = "select sum(cd.VALOR) AS credito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + "AND FD.ID_FICHA IN (" + ficha + ") " + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_CREDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Credito: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                credito = Util.extrairDouble(lin[0]);
            } else {
                credito = 0.00;
            }
            sql = "select sum(cd.VALOR) AS debito\n"
                    + "from CONTABIL_DIARIO cd\n"
                    + "inner join CONTABIL_EMPENHO e on e.ID_REGEMPENHO = cd.ID_REGEMPENHO\n"
                    + "inner join CONTABIL_FICHA_DESPESA fd on fd.ID_FICHA = e.ID_FICHA and fd.ID_ORGAO = e.ID_ORGAO \n"
                    + "  and fd.ID_EXERCICIO = e.ID_EXERCICIO\n"
                    + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "inner join CONTABIL_FUNCAO su on su.ID_REGFUNCAO = fd.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = su.ID_PARENTE\n"
                    + "where E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')\n"
                    + "and cd.ID_ORGAO IN (" + orgao + ")\n"
                    + "and cd.ID_EXERCICIO = " + exercicio
                    + "\n"
                    + "AND FD.ID_FICHA IN (" + ficha + ") " + "\n"
                    + where + condicao;
            if (idRegPlano > 0) {
                sql += "and (cd.ID_DEVEDORA = " + idRegPlano + ")\n";
            }
            System.out.println("SQL Debito: " + sql);
            qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                debito = Util.extrairDouble(lin[0]);
            } else {
                debito = 0.00;
            }
            resultado = credito - debito;
        } else {
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E "
                    + "\n"
                    + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO "
                    + "\nINNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA "
                    + "\nAND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO "
                    + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO"
                    + "\nINNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                    + "\nINNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE "
                    + "\n"
                    + "\nWHERE E.ID_EXERCICIO = " + exercicio
                    + "\nAND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND FD.ID_FICHA IN (" + ficha + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where + condicao;
            System.out.println("SQL: " + sql);
            Vector qry = acesso.getVector(sql);
            if (!qry.isEmpty()) {
                Object[] lin = (Object[]) qry.get(0);
                resultado = Util.extrairDouble(lin[0]);
            } else {
                resultado = 0.00d;
            }
        }
        return resultado;
    }

}
