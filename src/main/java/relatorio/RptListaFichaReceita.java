/*
 * Builds the list of revenue records for one agency and year and shows it on screen.
 * exibirRelatorio builds the header parameters, taking the agency name and municipality from
 * RptListaFichaDespesa.dadosOrgao. It then gets the rows from getRelatorio, fills the template
 * ListaFichaReceita.jasper and opens it in a viewer. getRelatorio parses the year text once and
 * uses the number both to pick the code mask and as the query parameter. Any failure on the way
 * ends in an error dialog and a console line.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listagem das fichas de receita (CONTABIL_FICHA_RECEITA) de um órgão e exercício, na ordem do
 * número da ficha, com a receita, a aplicação e o valor orçado. O exercício vem como texto, como
 * a tela o passa.
 */
public class RptListaFichaReceita {

    /**
     * Connection source used by dadosOrgao and by the query in getRelatorio.
     */
    private final Acesso acesso;
    private final String orgao;
    /**
     * Year as text, parsed in getRelatorio; the header shows it as given, after "Exercício de ".
     */
    private final String exercicio;
    private final String usuario;
    private final String rodape;

    public RptListaFichaReceita(Acesso acesso, String orgao, String exercicio, String usuario, String rodape) {
        this.acesso = acesso;
        this.orgao = orgao;
        this.exercicio = exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    public void exibirRelatorio() {
        try {
            Map parametros = new HashMap();
            // dadosOrgao also receives the parameter map; only the first two entries of the
            // returned array are used here, as agency name and municipality.
            String[] dados = RptListaFichaDespesa.dadosOrgao(acesso.getConexao(), orgao, parametros);
            parametros.put("orgao", dados[0]);
            parametros.put("municipio", dados[1]);
            parametros.put("empresa", rodape);
            parametros.put("exercicio", "Exercício de " + exercicio);
            parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
            parametros.put("titulo", "FICHAS DE RECEITA");
            // getRelatorio runs after the header is built, so a query failure still ends in the
            // catch below and no viewer is opened.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ListaFichaReceita.jasper"), parametros, ds);
            // The false argument keeps the application running when the viewer window is closed.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /** Uma linha por ficha do órgão e exercício, na ordem do número da ficha. */
    public List getRelatorio() throws SQLException {
        // Spaces around the text are dropped before parsing, so " 2019 " gives 2019; any other
        // non-digit character throws NumberFormatException.
        int ano = Integer.parseInt(exercicio.trim());
        // máscara do código da receita conforme o exercício, como em Receita
        String mascara = ano >= 2018 ? "0.0.0.0.00.0.0.000" : "0000.00.00.000";
        List lista = new ArrayList();
        PreparedStatement ps = acesso.getConexao().prepareStatement(
                "SELECT F.ID_FICHA, R.ID_RECEITA, R.NOME AS RECEITA, F.ID_APLICACAO, F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_RECEITA F\n"
                + "LEFT JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = F.ID_REGRECEITA\n"
                + "WHERE F.ID_ORGAO = ? AND F.ID_EXERCICIO = ?\n"
                + "ORDER BY F.ID_FICHA");
        try {
            ps.setString(1, orgao);
            ps.setInt(2, ano);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                t.setFicha(rs.getInt("ID_FICHA"));
                t.setReceita(Util.mascarar(mascara, rs.getString("ID_RECEITA")));
                t.setNome_receita(rs.getString("RECEITA"));
                t.setAplicacao(rs.getString("ID_APLICACAO"));
                // getDouble returns 0 for a null budget value, so such a row shows 0.0 rather than
                // an empty cell.
                t.setOrcada(rs.getDouble("VL_ORCADA"));
                lista.add(t);
            }
        } finally {
            ps.close();
        }
        return lista;
    }

    /**
     * One report row. The bean data source reads it through its getters, so the property names
     * must match the field names used in ListaFichaReceita.jasper.
     */
    public class Tabela {

        private Integer ficha;
        private String receita;
        private String nome_receita;
        private String aplicacao;
        private Double orcada;

        public Integer getFicha() {
            return ficha;
        }

        public void setFicha(Integer ficha) {
            this.ficha = ficha;
        }

        public String getReceita() {
            return receita;
        }

        public void setReceita(String receita) {
            this.receita = receita;
        }

        public String getNome_receita() {
            return nome_receita;
        }

        public void setNome_receita(String nome_receita) {
            this.nome_receita = nome_receita;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public Double getOrcada() {
            return orcada;
        }

        public void setOrcada(Double orcada) {
            this.orcada = orcada;
        }
    }
}
