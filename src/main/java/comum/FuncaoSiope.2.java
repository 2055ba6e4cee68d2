package comum;

import componente.Acesso;
import componente.Util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FuncaoSiope {

    private Acesso acesso;

    /**
     * Each call builds and returns a new mutable list, so a caller that adds or removes codes
     * changes only its own copy. The codes are strings, so membership checks must compare against
     * strings, not numbers.
     */
    public List getCodPlanilha365PFUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();

        getCodPlanilhalst.add("350");
        getCodPlanilhalst.add("351");
        getCodPlanilhalst.add("352");
        getCodPlanilhalst.add("353");
        getCodPlanilhalst.add("354");
        getCodPlanilhalst.add("355");
        getCodPlanilhalst.add("356");
        getCodPlanilhalst.add("357");
        getCodPlanilhalst.add("358");
        getCodPlanilhalst.add("359");
        getCodPlanilhalst.add("360");
        getCodPlanilhalst.add("361");
        getCodPlanilhalst.add("635");
        getCodPlanilhalst.add("636");
        getCodPlanilhalst.add("637");
        getCodPlanilhalst.add("638");
        getCodPlanilhalst.add("639");


        return getCodPlanilhalst;
    }

    /**
     * Codes are listed out of numeric order; any caller that relies on position sees this exact
     * order, not a sorted one.
     */
    public List getCodPlanilha365Plst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("272");
        getCodPlanilhalst.add("135");
        getCodPlanilhalst.add("273");
        getCodPlanilhalst.add("274");
        getCodPlanilhalst.add("289");
        getCodPlanilhalst.add("136");
        getCodPlanilhalst.add("290");
        getCodPlanilhalst.add("137");
        getCodPlanilhalst.add("148");
        getCodPlanilhalst.add("11");
        getCodPlanilhalst.add("619");
        getCodPlanilhalst.add("315");
        getCodPlanilhalst.add("625");
        getCodPlanilhalst.add("626");
        getCodPlanilhalst.add("627");
        getCodPlanilhalst.add("628");
        getCodPlanilhalst.add("629");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha366FUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("33");

        return getCodPlanilhalst;
    }

    public List getCodPlanilha366lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("617");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha367FUNDEBlst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("129");

        return getCodPlanilhalst;
    }

    public List getCodPlanilha367lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("618");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha392lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("337");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha695lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("608");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha722lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("338");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha812lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("602");


        return getCodPlanilhalst;
    }

    public List getCodPlanilha813lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("609");


        return getCodPlanilhalst;
    }

    /**
     * Codes run from 762 to 822 in order, with 789 not in the list; a contiguous range test would
     * wrongly include it.
     */
    public List getCodPlanilha098lst() {
        List<String> getCodPlanilhalst = new ArrayList<String>();
        getCodPlanilhalst.add("762");
        getCodPlanilhalst.add("763");
        getCodPlanilhalst.add("764");
        getCodPlanilhalst.add("765");
        getCodPlanilhalst.add("766");
        getCodPlanilhalst.add("767");
        getCodPlanilhalst.add("768");
        getCodPlanilhalst.add("769");
        getCodPlanilhalst.add("770");
        getCodPlanilhalst.add("771");
        getCodPlanilhalst.add("772");
        getCodPlanilhalst.add("773");
        getCodPlanilhalst.add("774");
        getCodPlanilhalst.add("775");
        getCodPlanilhalst.add("776");
        getCodPlanilhalst.add("777");
        getCodPlanilhalst.add("778");
        getCodPlanilhalst.add("779");
        getCodPlanilhalst.add("780");
        getCodPlanilhalst.add("781");
        getCodPlanilhalst.add("782");
        getCodPlanilhalst.add("783");
        getCodPlanilhalst.add("784");
        getCodPlanilhalst.add("785");
        getCodPlanilhalst.add("786");
        getCodPlanilhalst.add("787");
        getCodPlanilhalst.add("788");
        getCodPlanilhalst.add("790");
        getCodPlanilhalst.add("791");
        getCodPlanilhalst.add("792");
        getCodPlanilhalst.add("793");
        getCodPlanilhalst.add("794");
        getCodPlanilhalst.add("795");
        getCodPlanilhalst.add("796");
        getCodPlanilhalst.add("797");
        getCodPlanilhalst.add("798");
        getCodPlanilhalst.add("799");
        getCodPlanilhalst.add("800");
        getCodPlanilhalst.add("801");
        getCodPlanilhalst.add("802");
        getCodPlanilhalst.add("803");
        getCodPlanilhalst.add("804");
        getCodPlanilhalst.add("805");
        getCodPlanilhalst.add("806");
        getCodPlanilhalst.add("807");
        getCodPlanilhalst.add("808");
        getCodPlanilhalst.add("809");
        getCodPlanilhalst.add("810");
        getCodPlanilhalst.add("811");
        getCodPlanilhalst.add("812");
        getCodPlanilhalst.add("813");
        getCodPlanilhalst.add("814");
        getCodPlanilhalst.add("815");
        getCodPlanilhalst.add("816");
        getCodPlanilhalst.add("817");
        getCodPlanilhalst.add("818");
        getCodPlanilhalst.add("819");
        getCodPlanilhalst.add("820");
        getCodPlanilhalst.add("821");
        getCodPlanilhalst.add("822");


        return getCodPlanilhalst;
    }

    public String getNomeSubFuncao(String codigo) {
        String nome = null;
        // The code is passed through Util.quotarStr before being concatenated into the SQL text
        // rather than bound as a parameter.
        String sql = "SELECT NOME FROM CONTABIL_SUBFUNCAO_SIOPE WHERE ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(codigo);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            // Only the first matching row is read; with no match, or when the query throws, the
            // method returns null, so callers must handle null.
            if (rs.next()) {
                nome = rs.getString("NOME");
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed, so a database error looks the same to the caller
            // as an unknown code.
            ex.printStackTrace();
        }
        return nome;
    }

    /**
     * Monta um mapa com o código e o nome das subfunções siope.
     *
     * @param subfuncao Código da subfunção siope, ou "Todas".
     */
    public LinkedHashMap<String, String> getMapa(String subfuncao) {
        Map mapa = new LinkedHashMap();
        String sqlSubfuncao = "SELECT distinct CS.ID_SUBFUNCAO_SIOPE, CS.NOME FROM CONTABIL_SUBFUNCAO_SIOPE CS";
        String filtro = "";
        // The leading newline keeps ORDER BY apart from the FROM or WHERE text it is appended to.
        String order = "\n"
                + "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        // The literal "Todas" disables the filter and returns every subfunction; any other value
        // is matched exactly. A null argument throws NullPointerException here, before any query
        // runs.
        if (!subfuncao.equals("Todas")) {
            filtro = "\nWHERE CS.ID_SUBFUNCAO_SIOPE = " + Util.quotarStr(subfuncao);
        }

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sqlSubfuncao + filtro + order);

            // LinkedHashMap keeps insertion order, so the map iterates in the ORDER BY sequence of
            // the query; a duplicate key would keep its first position with the last name read.
            while (rs.next()) {
                //chave valor
                mapa.put(rs.getString(1), rs.getString(2));
            }

        } catch (Exception ex) {
            // On failure the map holds whatever rows were read before the exception, possibly
            // none, and is still returned.
            ex.printStackTrace();
        }
        // The cast always succeeds because the map is created as a LinkedHashMap above.
        return (LinkedHashMap) mapa;
    }

    /**
     * Unlike getMapa(String), this returns only subfunctions referenced by at least one row of
     * CONTABIL_FICHA_DESPESA; DISTINCT collapses the repeats the join produces when several rows
     * share a subfunction.
     */
    public LinkedHashMap<String, String> getMapa() {
        Map mapa = new LinkedHashMap();
        // This text ends with a newline, which keeps the join condition apart from the ORDER BY
        // appended after it, since the order string here has no leading newline.
        String sqlSubfuncao = "SELECT distinct CS.ID_SUBFUNCAO_SIOPE, CS.NOME FROM CONTABIL_SUBFUNCAO_SIOPE CS\n" +
                "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_SUBFUNCAO_SIOPE = CS.ID_SUBFUNCAO_SIOPE\n";
        // The filter is always empty here; it stays only so the concatenation matches the other
        // overload.
        String filtro = "";
        String order = "ORDER BY CS.ID_SUBFUNCAO_SIOPE";

        try {
            ResultSet rs = acesso.createStatement().executeQuery(sqlSubfuncao + filtro + order);

            while (rs.next()) {
                //chave valor
                mapa.put(rs.getString(1), rs.getString(2));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (LinkedHashMap) mapa;
    }
}
