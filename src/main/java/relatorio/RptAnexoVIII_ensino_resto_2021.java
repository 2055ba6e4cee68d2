package relatorio;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Restos a pagar de despesas com manutenção e desenvolvimento do ensino (função 12) do anexo VIII
 * de 2021: põe no mapa de parâmetros do relatório os restos inscritos, os pagos e os cancelados
 * até o bimestre, e o saldo que resta. Os lançamentos vêm do diário (CONTABIL_DIARIO) das fichas
 * dos exercícios anteriores (ID_EXERCICIO_FICHA), como em RptAnexoVIII_ensino_despesa_2021.
 */
public class RptAnexoVIII_ensino_resto_2021 {

    private final Acesso acesso;

    private String orgao = "";

    private final int exercicio;

    private final int bimestre;

    private final Map param;

    public RptAnexoVIII_ensino_resto_2021(Acesso acesso, Map param, int bimestre, int exercicio, String orgao){

        this.acesso = acesso;

        this.param = param;

        this.bimestre = bimestre;

        this.exercicio = exercicio;

        this.orgao = orgao;
    }

    public List exibirRelatorio(){

        java.util.List<Map> lista = new ArrayList<Map>();

        restos();

        lista.add(param);

        return lista;
    }

    private void restos(){

        // fu is the parent of the ficha's function row, so '12' is matched at that level. This
        // text goes after the account filter.
        String ensino = "\nand fu.ID_FUNCAO = '12' ";

        // inscrição: D 5.3.1.1 (não processados) / D 5.3.2.1 (processados)
        double inscrito = getDiarioResto("5311,5321", ensino, "D");

        // pagamento: C 6.3.1.4 (não processados) / C 6.3.2.2 (processados)
        double pago = getDiarioResto("6314,6322", ensino, "C");

        // cancelamento: C 6.3.1.9 (não processados) / C 6.3.2.9 (processados)
        double cancelado = getDiarioResto("6319,6329", ensino, "C");

        param.put("rp_inscrito", inscrito);

        param.put("rp_pago", pago);

        param.put("rp_cancelado", cancelado);

        // For example, 1000.00 inscribed, 600.00 paid and 100.00 cancelled leave 300.00.
        param.put("rp_saldo", inscrito - pago - cancelado);
    }

    /**
     * Saldo das contas até o bimestre nos lançamentos de fichas de exercícios anteriores: para a
     * natureza "D", débitos menos créditos; para "C", créditos menos débitos.
     */
    private double getDiarioResto(String contas, String where, String natureza){

        // Both sides use the same accounts, and natureza only picks the sign. For example, debits
        // of 500.00 and credits of 200.00 with "D" give 300.00.
        double vlcredito = somar(montaWhere(contas, "pc.ID_PLANO"), "d.ID_CREDORA", where);

        double vldebito = somar(montaWhere(contas, "pc.ID_PLANO"), "d.ID_DEVEDORA", where);

        return (natureza.equals("D")) ? (vldebito - vlcredito) : (vlcredito - vldebito);
    }

    private double somar(String where_conta, String lado, String where){

        // lado chooses which side of the entry is joined to the chart. The parameters are bound in
        // order: exercicio, exercicio, bimestre.
        String sql = "select coalesce(sum(d.VALOR),0) " +
                     "\nfrom CONTABIL_DIARIO d " +
                     "\ninner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = " + lado +
                     "\ninner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = d.ID_FICHA and f.ID_EXERCICIO = d.ID_EXERCICIO_FICHA and f.ID_ORGAO = d.ID_ORGAO " +
                     "\ninner join CONTABIL_FUNCAO sf on sf.ID_REGFUNCAO = f.ID_REGFUNCAO " +
                     "\ninner join CONTABIL_FUNCAO fu on fu.ID_REGFUNCAO = sf.ID_PARENTE " +
                     "\nwhere d.ID_EXERCICIO = ?" +
                     "\nand d.ID_EXERCICIO_FICHA < ?" +
                     "\nand d.MES <= ?" +
                     // orgao é a lista de órgãos já pronta para o IN, como nos outros quadros
                     "\nand d.ID_ORGAO in ( " + orgao + ")" +
                     where_conta +
                     where;

        try {

            PreparedStatement ps = acesso.getConexao().prepareStatement(sql);

            try {

                ps.setInt(1, exercicio);

                ps.setInt(2, exercicio);

                ps.setInt(3, bimestre);

                ResultSet rs = ps.executeQuery();

                // sum with coalesce always yields one row, holding 0 when nothing matches.
                rs.next();

                return rs.getDouble(1);

            } finally {

                ps.close();
            }

        } catch (SQLException ex) {

            throw new RuntimeException(ex);
        }
    }

    private String montaWhere(String where, String field){

        String resultado = "";

        String[] list = where.split(",");

        for (String item : list) {

            // This is a prefix match on the first N characters, where N is the code length.
            // "5311,5321" gives AND (substring(pc.ID_PLANO from 1 for 4) = '5311' OR
            // substring(pc.ID_PLANO from 1 for 4) = '5321').
            resultado += "substring(" + field + " from 1 for " + item.trim().length() + ") = '" + item + "' OR ";
        }

        // strips the trailing " OR "
        return "\nAND (" + resultado.substring(0, (resultado.length() - 4)) + ")";
    }

}
