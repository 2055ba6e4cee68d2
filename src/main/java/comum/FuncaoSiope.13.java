package comum;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.util.Vector;

public class FuncaoSiope {

    private Acesso acesso;
    private Integer exercicio = 0;

    public String getDespesas(String codCalc) {
        String despesas = "";
        String sql = "SELECT DISTINCT(SUBSTRING(ID_DESPESA FROM 1 FOR 6)) AS ELEMENTO\n"
                + "FROM CONTABIL_DESPESA WHERE ID_DESPESA_SIOPE LIKE '" + codCalc + "%'";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (despesas.length() == 0) {
                    despesas += rs.getString("ELEMENTO");
                } else {
                    despesas += "', '" + rs.getString("ELEMENTO");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return despesas;
    }

    public String getFichas(String orgao, int exercicio, String where, String despesa) {
        String fichas = "";
        String sql = "SELECT DISTINCT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD \n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "WHERE FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n"
                + where + "\n"
                + "\nAND DE.ID_PARENTE IN (" + despesa + ")\n";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (fichas.length() == 0) {
                    fichas += Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas += ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    public double getPrevisaoDespesas(String condicao, int exercicio, String id_despesa, String orgao) {
        String sql = "";
        double resultado = 0;
        if (id_despesa.equals("339030")) {
            System.out.println("Pause");
        }
        sql
                = "SELECT DISTINCT SUM(FD.VL_ORCADA) AS DOTACAO_INICIAL, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) AS ID_DESPESA, \n"
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + "\n"
                + condicao
                + "AND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('" + id_despesa + "')"
                + "\nGROUP BY ID_DESPESA, SU.ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE, SU.NOME"
                + "\nHAVING SUM(FD.VL_ORCADA) > 0"
                + "\nORDER BY 2";
        System.out.println(sql);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                resultado += rs.getDouble("DOTACAO_INICIAL");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultado;
    }

    public double getCreditoDespesas(String where_sql, String id_despesa, String orgao, int exercicio, boolean periodo, int bim, String data1, String data2) {
        double resultado = 0;
        String condicao = "";
        if (periodo) {
            condicao = "\nAND CC.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
        } else {
            if (bim == 2) {
                condicao = " and extract(month from CC.DATA) between 1 AND 2\n";
            } else if (bim == 4) {
                condicao = " and extract(month from CC.DATA) <= 4\n";
            } else if (bim == 6) {
                condicao = " and extract(month from CC.DATA) <= 6\n";
            } else if (bim == 8) {
                condicao = " and extract(month from CC.DATA) <= 8\n";
            } else if (bim == 10) {
                condicao = " and extract(month from CC.DATA) <= 10\n";
            } else if (bim == 12) {
                condicao = " and extract(month from CC.DATA) <= 12\n";
            }
        }
        if (!periodo && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND CC.DATA BETWEEN " + data1 + " AND " + data2;
        }
        String sql = "";
        sql = "SELECT SUM(CC.VALOR) AS VALOR from CONTABIL_CREDITO CC\n"
                + "LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.id_ficha = CC.id_ficha and FD.ID_ORGAO = CC.ID_ORGAO and FD.ID_EXERCICIO = CC.ID_EXERCICIO\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = su.ID_PARENTE\n"
                + "WHERE CC.ID_ORGAO in (" + orgao + ")"
                + "\nAND CC.ID_EXERCICIO = " + exercicio + "\n"
                + condicao
                + where_sql
                + "\nAND SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) IN ('" + id_despesa + "')";
        System.out.println(sql);
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            Object lin[];
            lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0;
        }
        return resultado;
    }

    public Integer getExercicio() {
        return exercicio;
    }

    public void setExercicio(Integer exercicio) {
        this.exercicio = exercicio;
    }

}
