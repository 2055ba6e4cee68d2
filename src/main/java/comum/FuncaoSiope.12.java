package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.ResultSet;
import java.util.Date;

public class FuncaoSiope {

    private Acesso acesso;

    public static double getReceitaSiope(Acesso acesso, String idReceitaSiope, boolean periodo, int bim2, Date dateInicio,
            Date dateFim, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        if (!periodo) {
            condicao = condicao + "\nAND EXTRACT(MONTH FROM LR.DATA) BETWEEN 1 AND " + bim2;
        } else {
            condicao = condicao + " AND LR.DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);
        }
        sql = "SELECT SUM(LR.VALOR) AS TOTAL FROM CONTABIL_LANCTO_RECEITA LR WHERE LR.ID_FICHA IN (\n"
                + "SELECT ID_FICHA FROM CONTABIL_FICHA_RECEITA FR WHERE FR.ID_REGRECEITA IN (\n"
                + "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA_SIOPE = " + Util.quotarStr(idReceitaSiope) + ")"
                + "AND FR.ID_EXERCICIO = " + exercicio + " AND FR.ID_ORGAO IN (" + orgao + "))\n"
                + "AND LR.ID_EXERCICIO = " + exercicio + " AND LR.ID_ORGAO IN (" + orgao + ")" + condicao + "\n"
                + "AND LR.TIPO IN ('REO', 'ROA')";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    public static double getOrcadaReceitaSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        sql = "SELECT SUM(CFR.VL_ORCADA) AS TOTAL FROM CONTABIL_FICHA_RECEITA CFR WHERE CFR.ID_REGRECEITA IN (\n"
                + "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_RECEITA_SIOPE = " + Util.quotarStr(idReceitaSiope) + ")\n"
                + "AND CFR.ID_EXERCICIO = " + exercicio + " AND CFR.ID_ORGAO IN (" + orgao + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    public static double getExcessoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao, Date dateInicio,
            Date dateFim, boolean periodo, int bim) {
        double receita = 0.00;
        String sql, condicao = "";
        if (!periodo) {
            condicao = condicao + "\nAND EXTRACT(MONTH FROM CE.DATA) <=" + bim;
        } else {
            condicao = condicao + " AND CE.DATA BETWEEN " + Util.parseSqlDate(dateInicio) + " AND " + Util.parseSqlDate(dateFim);
        }
        sql = "SELECT SUM(CE.VALOR) AS TOTAL FROM CONTABIL_EXCESSO CE "
                + "\nINNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = CE.ID_FICHA\n"
                + "AND FR.ID_EXERCICIO = CE.ID_EXERCICIO AND FR.ID_ORGAO = CE.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                + "AND SUBSTRING(FR.ID_APLICACAO from 3 for 1) IN ('1', '2')\n"
                + "WHERE CE.ID_ORGAO IN (" + orgao + ") AND CE.ID_EXERCICIO = " + exercicio + "\n"
                + "AND R.ID_RECEITA_SIOPE IN (" + Util.quotarStr(idReceitaSiope) + ")" + condicao;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    public static double getPrevisaoSiope(Acesso acesso, String idReceitaSiope, int exercicio, String orgao) {
        double receita = 0.00;
        String sql, condicao = "";
        sql = "SELECT sum(cfr.VL_ORCADA) AS TOTAL\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = " + exercicio + "\n"
                + "AND cfr.ID_ORGAO IN (" + orgao + ")"
                + "AND cr.ID_RECEITA_SIOPE IN (" + Util.quotarStr(idReceitaSiope) + ")";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        try {
            if (qry.next()) {
                receita = qry.getDouble("TOTAL");
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter Total. " + e);
        }
        return receita;
    }

    public String getAplicacaoFundebMagisterio() {
        ResultSet rs;
        String sql, aplicacoes = "";

        sql = "SELECT SUBSTRING(ID_RECURSO FROM 3 FOR 3) AS ID_APLICACAO FROM CONTABIL_RECURSO\n"
                + "WHERE FUNDEB_MAGISTERIO = 'S'";

        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (aplicacoes.length() == 0) {
                    aplicacoes = aplicacoes + Util.quotarStr(rs.getString("ID_APLICACAO"));
                } else {
                    aplicacoes = aplicacoes + ", " + Util.quotarStr(rs.getString("ID_APLICACAO"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aplicacoes;
    }

    public String getAplicacaoFundebOutros() {
        ResultSet rs;
        String sql, aplicacoes = "";
        sql = "SELECT SUBSTRING(ID_RECURSO FROM 3 FOR 3) AS ID_APLICACAO FROM CONTABIL_RECURSO\n"
                + "WHERE FUNDEB_OUTROS = 'S'";
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (aplicacoes.length() == 0) {
                    aplicacoes = aplicacoes + Util.quotarStr(rs.getString("ID_APLICACAO"));
                } else {
                    aplicacoes = aplicacoes + ", " + Util.quotarStr(rs.getString("ID_APLICACAO"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return aplicacoes;
    }

    public String getFichasFundebMagisterio(String aplicacoes, String orgao, int exercicio, String where) {
        ResultSet rs;
        String sql, fichas = "";
        sql = "SELECT FD.ID_FICHA FROM CONTABIL_FICHA_DESPESA FD \n"
                + "WHERE SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacoes + ")"
                + "\nAND FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n" + where;
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (fichas.length() == 0) {
                    fichas = fichas + Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas = fichas + ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }

    public String getFichasFundebOutros(String aplicacoes, String orgao, int exercicio, String where) {
        ResultSet rs;
        String sql, fichas = "";

        sql = "SELECT ID_FICHA FROM CONTABIL_FICHA_DESPESA FD\n"
                + "WHERE SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 3) IN (" + aplicacoes + ")"
                + "\nAND FD.ID_ORGAO IN (" + orgao + ") AND FD.ID_EXERCICIO = " + exercicio + "\n" + where;
        try {
            rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                if (fichas.length() == 0) {
                    fichas = fichas + Util.quotarStr(rs.getString("ID_FICHA"));
                } else {
                    fichas = fichas + ", " + Util.quotarStr(rs.getString("ID_FICHA"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fichas;
    }
}
