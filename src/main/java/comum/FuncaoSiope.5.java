package comum;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

public class FuncaoSiope {

    private Acesso acesso;

    private static String escaparLiteral(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    public double getPagamento(String where, String id_despesa, String orgao, int exercicio, boolean periodo, int bim, String data1, String data2) {
        String condicao = "";
        double resultado = 0.00;

        if (periodo == true) {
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
        } else if (periodo == false && bim == 0 && data1.length() == 12 && data2.length() == 12) {
            condicao = "\nAND P.DATA BETWEEN " + data1 + " AND " + data2;
        }

        condicao += "\n";

        String sql = "";
        if (id_despesa.length() <= 6) {
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where
                    + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'";
        } else {
            sql = "SELECT SUM(P.VALOR) AS VALOR FROM CONTABIL_EMPENHO E \n"
                    + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA \n"
                    + "AND FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                    + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                    + "WHERE E.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND E.ID_ORGAO IN (" + orgao + ")"
                    + "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA') "
                    + where
                    + condicao
                    + "\nAND D.ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'";

        }

        System.out.println(sql);
        Object[] lin;
        Vector qry = acesso.getVector(sql);
        if (!qry.isEmpty()) {
            lin = (Object[]) qry.get(0);
            resultado = Util.extrairDouble(lin[0]);
        } else {
            resultado = 0.00;
        }
        return resultado;

    }

    // Encontra nome da despesa no banco
    public String getNomeDespesa(int id_despesa, int exercicio) {
        String sql = "SELECT NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + id_despesa + "%' AND ID_EXERCICIO = " + exercicio;
        String nome = "";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return nome;

    }

    public String getNomeDespesa(String id_despesa, int exercicio) {
        String sql = "SELECT NOME FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%' AND ID_EXERCICIO = " + exercicio;
        String nome = "";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return nome;

    }

    public String getUltimoSubelemento(String orgao, int exercicio, String condicoes, int tamanho) {
        String subelemento = "";

        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 7 FOR 2)) AS ID_DESPESA, \n";
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            if (rs.next()) {
                subelemento = rs.getString("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subelemento;

    }

    public Integer getUltimoSubelemento(String orgao, int exercicio, String condicoes) {
        Integer subelemento = null;

        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 7 FOR 2)) AS ID_DESPESA, \n";
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            if (rs.next()) {
                subelemento = rs.getInt("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return subelemento;

    }

    public Integer getUltimoSubelementoMap(String elemento) {
        Integer maxSubElemento = 99;
        String subelemento = "99";

        if ((elemento + subelemento).equals("31901199")) {
            System.out.println("Teste");
        }

        // procura, de 99 para baixo, o maior subelemento presente no mapa de despesas
        while (!getMapaDespesas().containsKey(elemento + subelemento + "00")) {
            if (maxSubElemento < 0) {
                break;
            }
            maxSubElemento--;
            subelemento = Util.extrairStr(maxSubElemento < 10 ? Util.extrairStr("0" + maxSubElemento) : maxSubElemento);
        }

        return maxSubElemento;
    }

    public Integer getUltimoDesdobramentoMap(String elemento, String subelemento) {

        Integer maxDesdobramento = 99;

        while (!getMapaDespesas().containsKey(elemento + subelemento + Util.extrairStr(maxDesdobramento < 10 ? Util.extrairStr("0" + maxDesdobramento) : maxDesdobramento)) && maxDesdobramento > 0) {
            maxDesdobramento--;
        }

        return maxDesdobramento;
    }

    public String getUltimoDesdobramento(String orgao, int exercicio, String condicoes) {
        String descobramento = "00";

        String select =
                "SELECT MAX(SUBSTRING(DE.ID_DESPESA FROM 10 FOR 2)) AS ID_DESPESA, \n";
        String group =
                "\nGROUP BY 2, 3, 4, 5";
        String sql_despesa = select
                + "SU.ID_FUNCAO AS ID_FUNCAO, FD.ID_SUBFUNCAO_SIOPE AS FUNCAO_SIOPE, SU.NOME, FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n"
                + condicoes
                + group;
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql_despesa);
            if (rs.next()) {
                descobramento = rs.getString("ID_DESPESA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return descobramento;

    }

    public String getIdParente(String id_despesa, int exercicio) {
        String parente = null;
        String sql;
        int nivel = 6;
        if (id_despesa.length() == 6) {
            nivel = 4;
        } else if (id_despesa.length() == 8) {
            nivel = 6;
        }
        try {
            sql = "SELECT ID_PARENTE FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'"
                    + "\nAND NIVEL = " + nivel + " AND ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                parente = rs.getString("ID_PARENTE");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parente;

    }

    // Pegar id da despesa
    public String getRegDespesa(String id_despesa, int exercicio) {
        String regdespesa = null;
        String sql;
        try {
            sql = "SELECT FIRST 1 ID_REGDESPESA, NIVEL FROM CONTABIL_DESPESA WHERE ID_DESPESA LIKE '" + escaparLiteral(id_despesa) + "%'"
                    + "\nAND ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                regdespesa = rs.getString("ID_REGDESPESA");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return regdespesa;

    }

    public LinkedHashMap<String, String> getClassificacaoSubfuncao() {
        LinkedHashMap<String, String> mapClassificacao = new LinkedHashMap<String, String>();
        mapClassificacao.put("121", "Planejamento e Orçamento");
        mapClassificacao.put("122", "Administração Geral");
        mapClassificacao.put("123", "Administração Financeira");
        mapClassificacao.put("125", "Normatização e Fiscalização");
        mapClassificacao.put("126", "Tecnologia da Informação");

        mapClassificacao.put("128", "Formação de Recursos Humanos");

        mapClassificacao.put("131", "Comunicação Social");
        mapClassificacao.put("140", "Despesas Custeadas com Recursos de Royalties de Petróleo e de Indenizações");

        mapClassificacao.put("271", "Previdência Básica");
        mapClassificacao.put("272", "Previdência do Regime Estatutário");
        mapClassificacao.put("273", "Previdência Complementar");
        mapClassificacao.put("274", "Previdência Especial");

        mapClassificacao.put("306", "Alimentação e Nutrição - Merenda Escolar");

        mapClassificacao.put("331", "Proteção e Benefícios ao Trabalhador");

        mapClassificacao.put("361", "Ensino Fundamental");
        mapClassificacao.put("362", "Ensino Médio");
        mapClassificacao.put("363", "Ensino Profissional");
        mapClassificacao.put("364", "Ensino Superior");
        mapClassificacao.put("365", "Ensino Infantil");
        mapClassificacao.put("366", "Educação de Jovens e Adultos");
        mapClassificacao.put("367", "Educação Especial");
        mapClassificacao.put("392", "Difusão Cultural");

        mapClassificacao.put("422", "Direitos Individuais, Coletivos e Difusos");

        mapClassificacao.put("722", "Telecomunicações (Educação à Distância)");
        mapClassificacao.put("782", "Transporte Escolar");

        mapClassificacao.put("812", "Desporto Comunitário");
        mapClassificacao.put("813", "Lazer");

        mapClassificacao.put("841", "Refinanciamento da Dívida Interna");
        mapClassificacao.put("842", "Refinanciamento da Dívida Externa");
        mapClassificacao.put("843", "Serviço da Dívida Interna");
        mapClassificacao.put("844", "Serviço da Dívida Externa");
        mapClassificacao.put("846", "Outros Encargos Especiais");

        return mapClassificacao;
    }

    public boolean verificarClassificacao(String funcao_siope, String classificacao) {
        boolean valido = false;

        String sql
                = "SELECT CS.ID_SUBFUNCAO_SIOPE, CS.NOME, FD.ID_SUBCLA_SIOPE FROM CONTABIL_SUBFUNCAO_SIOPE CS\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_SUBFUNCAO_SIOPE = CS.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_SUBCLA_SIOPE = " + Util.quotarStr(classificacao) + " AND FD.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(funcao_siope) + "\n"
                + "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                valido = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valido;
    }

    public int getLengthDespesa(String codigo) {

        String categoria = codigo.substring(0, 1);
        String natureza = codigo.substring(1, 2);
        String modalidade = codigo.substring(2, 4);

        String elemento = codigo.substring(4, 6);
        String subelemento = codigo.substring(6, 8);
        String desdobramento = codigo.substring(8, 10);

        if (!desdobramento.equals("00")) {
            return 10;
        } else if (!subelemento.equals("00")) {
            return 8;
        } else if (!elemento.equals("00")) {
            return 6;
        } else if (!modalidade.equals("00")) {
            return 4;
        } else if (!natureza.equals("0")) {
            return 2;
        } else {
            return 1;
        }
    }

    public int getNivelDespesa(String codigo) {
        int nivel = 0;

        if (getLengthDespesa(codigo) == 10 || getLengthDespesa(codigo) == 8) {
            nivel = 6;
        } else if (getLengthDespesa(codigo) == 6) {
            nivel = 4;
        } else if (getLengthDespesa(codigo) == 4) {
            nivel = 3;
        } else if (getLengthDespesa(codigo) == 2) {
            nivel = 1;
        } else {
            nivel = 0;
        }

        return nivel;

    }

    public String getSubClassificacao(String codigo, int tamanho, int exercicio, String orgao) {
        String sql = "";

        sql = "SELECT FD.ID_SUBCLA_SIOPE\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "LEFT JOIN CONTABIL_EMPENHO E ON E.ID_FICHA = FD.ID_FICHA AND E.ID_ORGAO = FD.ID_ORGAO AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO\n"
                + "INNER JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n"
                + "INNER JOIN CONTABIL_SUBFUNCAO_SIOPE CS ON CS.ID_SUBFUNCAO_SIOPE = FD.ID_SUBFUNCAO_SIOPE\n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "AND FD.ID_ORGAO IN (" + orgao + ")\n";
        return sql;
    }
}
