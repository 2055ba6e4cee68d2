/*
 * Computes figures for an education-spending report by summing accounting journal entries and
 * writing each total into the caller-supplied parameter map. exibirRelatorio runs quadro1, quadro2
 * and quadro3, which build SQL filter fragments on application, function, subfunction and expense
 * codes and pass them to getDiarioOrcada or getDiarioEmpenhado. Those two methods add the shared
 * exercise, month-limit and organ filters, turn comma lists of code prefixes into OR clauses
 * through montaWhere, query through Acesso, and net credit sums against debit sums. The map is the
 * only state the section methods share; each writes distinct keys, and the map itself comes back
 * wrapped in a one-element list.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * One instance serves one report run: the exercise, month limit and organ list are fixed at
 * construction and read by every query.
 */
public class RptAnexoVIII_ensino_despesa_2021 {

    /**
     * Runs the SQL text; each getVector result is read as rows of Object arrays, taking the first
     * column of the first row.
     */
    private final Acesso acesso;

    /**
     * Spliced verbatim inside an SQL in (...) list, so it must already be a comma-separated list
     * of values in SQL literal form comparable to d.ID_ORGAO.
     */
    private String orgao = "";

    private final int exercicio;

    /**
     * Used as the upper bound for d.MES, so entries of every month up to and including this value
     * are summed.
     */
    private final int bimestre;

    /**
     * Receives every computed total under keys such as 1011c or 241d; only the reference is kept,
     * so the caller's map is filled directly.
     */
    private final Map param;

    public RptAnexoVIII_ensino_despesa_2021(Acesso acesso, Map param, int bimestre, int exercicio, String orgao){

        this.acesso = acesso;

        this.param = param;

        this.bimestre = bimestre;

        this.exercicio = exercicio;

        this.orgao = orgao;
    }

    /**
     * The three sections must run before param is added, since they fill the map; calling again
     * reruns all queries and overwrites the same keys.
     */
    public List exibirRelatorio(){

        java.util.List<Map> lista = new ArrayList<Map>();

        quadro1();

        quadro2();

        quadro3();

        lista.add(param);

        return lista;
    }

    /**
     * Fills c and d pairs for each function filter (subfunction 365, or 361, 366 and 367, under
     * function 12) crossed with an application filter, first for expense prefix 31 and then for
     * 32, 33, 44 and 45. Each c value nets accounts 52211, 52212 and 52213 (debit minus credit)
     * against 52219 (credit minus debit); each d value is the credit-minus-debit balance of
     * account prefix 622920101.
     */
    private void quadro1(){

        String educacao_infantil_funcao         = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('365') ";

        String educacao_fundamental_funcao      = "\nand fu.ID_FUNCAO = '12' and sf.ID_FUNCAO in ('361', '366', '367') ";

        // Selects application codes whose characters 3 to 5 are 266, 268, 271 or 273, or are 261
        // with characters 6 to 9 reading as integer zero: 261 followed by 0000 qualifies, 261
        // followed by 0001 does not. Expense codes with 91 at positions 5 and 6 are excluded.
        String creche                           = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('266', '268', '271', '273')" +
                                                "\n or (substring(d.ID_APLICACAO from 3 for 3) = '261' and cast(substring(d.ID_APLICACAO from 6 for 4) as integer) = 0))" +
                                                "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";

        // Same shape as creche, with 267, 269, 272 and 274 and the single-code case 264.
        String preescola                        = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('267', '269', '272', '274')" +
                                                "\n or (substring(d.ID_APLICACAO from 3 for 3) = '264' and cast(substring(d.ID_APLICACAO from 6 for 4) as integer) = 0))" +
                                                "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";

        double vl1 = 0.0;

        double vl2 = 0.0;

        double vl3 = 0.0;

        // Both flags are true, so both the credit and the debit query run; D makes the result
        // debit minus credit.
        vl1 = getDiarioOrcada("52211,52212,52213", "31",   educacao_infantil_funcao + creche, true, true, "D");

        vl2 = getDiarioOrcada("52219", "31",               educacao_infantil_funcao + creche, true, true, "C");

        // Worked example: if the 5221x accounts net 1000.00 and 52219 nets 150.00, 1011c holds
        // 850.00.
        param.put("1011c", vl1 - vl2);

        vl3 = getDiarioEmpenhado("622920101", "31",        educacao_infantil_funcao + creche, true, true, "C");

        param.put("1011d", vl3);

        vl1 = getDiarioOrcada("52211,52212,52213", "31",   educacao_infantil_funcao + preescola, true, true, "D");

        vl2 = getDiarioOrcada("52219", "31",               educacao_infantil_funcao + preescola, true, true, "C");

        param.put("1012c", vl1 - vl2);

        param.put("1012d", getDiarioEmpenhado("622920101", "31", educacao_infantil_funcao + preescola, true, true, "C"));

        vl1 = getDiarioOrcada("52211,52212,52213", "31",   educacao_fundamental_funcao + preescola, true, true, "D");

        vl2 = getDiarioOrcada("52219", "31",               educacao_fundamental_funcao + preescola, true, true, "C");

        param.put("102c", vl1 - vl2);

        param.put("102d", getDiarioEmpenhado("622920101", "31", educacao_fundamental_funcao + preescola, true, true, "C"));

        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45",   educacao_infantil_funcao + creche, true, true, "D");

        vl2 = getDiarioOrcada("52219", "32,33,44,45",               educacao_infantil_funcao + creche, true, true, "C");

        param.put("1111c", vl1 - vl2);

        vl3 = getDiarioEmpenhado("622920101", "32,33,44,45",        educacao_infantil_funcao + creche, true, true, "C");

        param.put("1111d", vl3);

        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45", educacao_infantil_funcao + preescola, true, true, "D");

        vl2 = getDiarioOrcada("52219", "32,33,44,45",             educacao_infantil_funcao + preescola, true, true, "C");

        param.put("1112c", vl1 - vl2);

        param.put("1112d", getDiarioEmpenhado("622920101", "32,33,44,45", educacao_infantil_funcao + preescola, true, true, "C"));

        vl1 = getDiarioOrcada("52211,52212,52213", "32,33,44,45",   educacao_fundamental_funcao + preescola, true, true, "D");

        vl2 = getDiarioOrcada("52219", "3,4",                       educacao_fundamental_funcao + preescola, true, true, "C");

        param.put("112c", vl1 - vl2);

        param.put("112d", getDiarioEmpenhado("622920101", "32,33,44,45", educacao_fundamental_funcao + preescola, true, true, "C"));
    }

    /**
     * Writes keys 14 to 18, each a credit-minus-debit balance of account prefix 622920101; 14 to
     * 17 cover expense prefixes 3, 4 and 7, while 18 keeps only prefix 4 with the same application
     * filter as 16.
     */
    private void quadro2(){

        // Requires application character 3 to be 2, function 12, a subfunction outside the nine
        // listed, an expense code whose second character is 1, and no 91 at expense positions 5
        // and 6.
        String fundeb_transferencia_impostos        = "\nand substring(d.ID_APLICACAO from 3 for 1) in ('2') " +
                                                    "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                                                    "\nand substring(sf.ID_FUNCAO from  1 for 3) not in ('306', '361', '362', '363', '364', '365', '366', '367', '422') " +
                                                    "\nand substring(de.ID_DESPESA from  2 for 1) = '1' " +
                                                    "\nand substring(de.ID_DESPESA from  5 for 2) <> '91' ";

        param.put("14", getDiarioEmpenhado("622920101", "3,4,7", fundeb_transferencia_impostos, true, true, "C"));

        // Matches either a three-character application code at position 3 or a seven-character
        // one; the parentheses keep the OR from escaping the surrounding AND chain.
        String fundeb_VAAF                          = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('261', '263', '271', '272', '273', '274')" +
                                                    " OR substring(d.ID_APLICACAO from 3 for 7) in ('2607001', '2620001'))";

        param.put("15", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAF, true, true, "C"));

        String fundeb_VAAT                          = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('261', '263', '271', '273', '272', '274')" +
                                                    " OR substring(d.ID_APLICACAO from 3 for 7) in ('2607002', '2620002'))";

        param.put("16", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAT, true, true, "C"));

        // Narrower than the VAAT filter: only the two seven-character codes, without the
        // three-character alternatives.
        String fundeb_VAAT_infantil                 = "\nand substring(d.ID_APLICACAO from 3 for 7) in ('2607002', '2620002')";

        param.put("17", getDiarioEmpenhado("622920101", "3,4,7", fundeb_VAAT_infantil, true, true, "C"));

        String fundeb_VAAT_capital                  = "\nand (substring(d.ID_APLICACAO from 3 for 3) in ('261', '263', '271', '273', '272', '274')" +
                                                    " OR substring(d.ID_APLICACAO from 3 for 7) in ('2607002', '2620002'))";

        param.put("18", getDiarioEmpenhado("622920101", "4", fundeb_VAAT_capital, true, true, "C"));
    }

    /**
     * Fills 241c with the same budget netting as quadro1 on expense prefix 31, and 241d with the
     * 622920101 balance on prefixes 3, 4 and 7, both under the same application, function,
     * subfunction and expense filter.
     */
    private void quadro3(){

        // Compares the first five application characters, so the leading 02 is fixed, unlike the
        // position-3 checks in the other sections.
        String where1 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02266', '02268', '02271', '02273', '02275') " +
                        "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                        "\nand substring(sf.ID_FUNCAO from 1 for 3) in ('365') " +
                        "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                        "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";

        double vl1 = getDiarioOrcada("52211,52212,52213", "31", where1, true, true, "D");

        double vl2 = getDiarioOrcada("52219", "31", where1, true, true, "C");

        param.put("241c", vl1 - vl2);

        String where2 = "\nand substring(d.ID_APLICACAO from 1 for 5) in ('02266', '02268', '02271', '02273', '02275') " +
                        "\nand substring(fu.ID_FUNCAO from 1 for 2) = '12' " +
                        "\nand substring(sf.ID_FUNCAO from 1 for 3) in ('365') " +
                        "\nand substring(de.ID_DESPESA from 2 for 1) = '1' " +
                        "\nand substring(de.ID_DESPESA from 5 for 2) <> '91' ";

        param.put("241d", getDiarioEmpenhado("622920101", "3,4,7", where2, true, true, "C"));
    }

    /**
     * contas and despesas are comma-separated prefix lists matched against the plan account and
     * de.ID_DESPESA; recursos is raw SQL appended as is, so it must start with and and may use
     * only the aliases d, de, f, sf and fu. credito enables the query on the credit account,
     * debito the one on the debit account; a disabled side counts as zero.
     */
    private double getDiarioOrcada(String contas, String despesas, String recursos, boolean credito, boolean debito, String natureza){

        double vlcredito = 0;

        double vldebito = 0;

        String sql = "";

        String where_despesa = montaWhere(despesas, "de.ID_DESPESA");

        String where_recurso = recursos;

        if ( credito ) {

            String where_credito = montaWhere(contas, "pc.ID_PLANO");

            // The self-join on CONTABIL_FUNCAO makes sf the ficha's subfunction and fu its parent
            // function, which the filters test separately. coalesce turns a sum over no matching
            // rows into 0, so the aggregate yields one row with a value.
            sql = "select coalesce(sum(d.VALOR),0) " +
                  "\nfrom CONTABIL_DIARIO d " +
                  "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                  "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO " +
                  "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA " +
                  "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO " +
                  "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE " +
                  "\nwhere d.ID_EXERCICIO = " + exercicio +
                  "\nand d.MES <= " + bimestre +
                  "\nand d.ID_ORGAO in ( " + orgao + ")" +
                  where_credito +
                  where_recurso +
                  where_despesa;

            Vector v = acesso.getVector(sql);

            // Reads the first column of the single aggregate row; the cast relies on Acesso
            // returning each row as an Object array.
            vlcredito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        }

        if ( debito ) {

            String where_debito = montaWhere(contas, "pd.ID_PLANO");

            sql = "select coalesce(sum(d.VALOR),0) " +
                  "\nfrom CONTABIL_DIARIO d " +
                  "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                  "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO " +
                  "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA " +
                  "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO " +
                  "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE " +
                  "\nwhere d.ID_EXERCICIO = " + exercicio +
                  "\nand d.MES <= " + bimestre +
                  "\nand d.ID_ORGAO in ( " + orgao + ")" +
                  where_debito +
                  where_recurso +
                  where_despesa;

            Vector v = acesso.getVector(sql);

            vldebito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        }

        // Any natureza other than D counts as credit-natured: with credit 500 and debit 200, D
        // gives -300 and C gives 300.
        return (natureza.equals("D")) ? (vldebito - vlcredito) : (vlcredito - vldebito);
    }

    /**
     * Takes the same arguments and builds the same two queries as getDiarioOrcada; the sections
     * use it for the 622920101 balances.
     */
    private double getDiarioEmpenhado(String contas, String despesas, String recursos, boolean credito, boolean debito, String natureza){

        double vlcredito = 0;

        double vldebito = 0;

        String sql = "";

        String where_despesa = montaWhere(despesas, "de.ID_DESPESA");

        String where_recurso = recursos;

        if ( credito ) {

            String where_credito = montaWhere(contas, "pc.ID_PLANO");

            sql = "select coalesce(sum(d.VALOR),0) " +
                  "\nfrom CONTABIL_DIARIO d " +
                  "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = d.ID_CREDORA " +
                  "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO " +
                  "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA " +
                  "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO " +
                  "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE " +
                  "\nwhere d.ID_EXERCICIO = " + exercicio +
                  "\nand d.MES <= " + bimestre +
                  "\nand d.ID_ORGAO in ( " + orgao + ")" +
                  where_credito +
                  where_recurso +
                  where_despesa;

            Vector v = acesso.getVector(sql);

            vlcredito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        }

        if ( debito ) {

            String where_debito = montaWhere(contas, "pd.ID_PLANO");

            // Only the account join differs from the credit query: pd joins on d.ID_DEVEDORA where
            // pc joined on d.ID_CREDORA.
            sql = "select coalesce(sum(d.VALOR),0) " +
                  "\nfrom CONTABIL_DIARIO d " +
                  "\ninner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = d.ID_DEVEDORA " +
                  "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO and f.ID_ORGAO = d.ID_ORGAO " +
                  "\ninner join CONTABIL_DESPESA de on de.ID_REGDESPESA = f.ID_REGDESPESA " +
                  "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO " +
                  "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE " +
                  "\nwhere d.ID_EXERCICIO = " + exercicio +
                  "\nand d.MES <= " + bimestre +
                  "\nand d.ID_ORGAO in ( " + orgao + ")" +
                  where_debito +
                  where_recurso +
                  where_despesa;

            Vector v = acesso.getVector(sql);

            vldebito = Util.extrairDouble(((Object[]) v.get(0))[0]);
        }

        // Same sign rule as getDiarioOrcada; every call in this class passes C.
        return (natureza.equals("D")) ? (vldebito - vlcredito) : (vlcredito - vldebito);
    }

    /**
     * Turns a comma list of prefixes into one parenthesized OR group, each item compared against
     * as many leading characters of field as its trimmed length. Example: montaWhere("32,33",
     * "de.ID_DESPESA") returns a newline then AND (substring(de.ID_DESPESA from 1 for 2) = '32' OR
     * substring(de.ID_DESPESA from 1 for 2) = '33'). Because each item sets its own length, one
     * list may mix prefix lengths.
     */
    private String montaWhere(String where, String field){

        String resultado = "";

        String[] list = where.split(",");

        for (String item : list) {

            // Every item, the last included, is followed by OR, which the return removes.
            resultado += "substring(" + field + " from 1 for " + item.trim().length() + ") = '" + item + "' OR ";
        }

        // strips the trailing " OR "
        return "\nAND (" + resultado.substring(0, (resultado.length() - 4)) + ")";
    }

}
