/*
 * Lists the expense records of one organ and fiscal year in a report viewer. exibirRelatorio
 * builds the header parameters, taking the organ's name, city and crest from dadosOrgao. It then
 * fills /rpt/ListaFichaDespesa.jasper with one Tabela bean for each row returned by getRelatorio.
 * Both queries bind their values as parameters and close their statements in finally blocks. Any
 * failure along the way ends in an error dialog and a console message.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import comum.cadastro.Despesa;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listagem das fichas de despesa (CONTABIL_FICHA_DESPESA) de um órgão e exercício, na ordem do
 * número da ficha, com unidade, classificação da despesa, programa, projeto/atividade, aplicação e
 * valor orçado.
 */
public class RptListaFichaDespesa {

    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final String usuario;
    private final String rodape;

    public RptListaFichaDespesa(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape) {
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    public void exibirRelatorio() {
        try {
            Map parametros = new HashMap();
            // dadosOrgao also writes the "logo" parameter into this same map when the organ has a
            // crest, so it must run on parametros before the fill.
            String[] orgao = dadosOrgao(acesso.getConexao(), id_orgao, parametros);
            parametros.put("orgao", orgao[0]);
            parametros.put("municipio", orgao[1]);
            parametros.put("empresa", rodape);
            // For exercise 2021 this gives "Exercício de 2021".
            parametros.put("exercicio", "Exercício de " + id_exercicio);
            parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
            parametros.put("titulo", "FICHAS DE DESPESA");
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ListaFichaDespesa.jasper"), parametros, ds);
            // There is no print-only option; the report is always opened in a viewer.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /**
     * Nome e cidade do órgão; o brasão, quando há, vai para o parâmetro "logo". Sem o órgão, nome e
     * cidade ficam nulos.
     */
    static String[] dadosOrgao(Connection c, String id_orgao, Map parametros) throws SQLException {
        // Static and package-level, so it needs only a connection. out[0] is the name and out[1]
        // the city, and both stay null when no row matches.
        String[] out = new String[2];
        PreparedStatement ps = c.prepareStatement("SELECT NOME, CIDADE, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
        try {
            ps.setString(1, id_orgao);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                out[0] = rs.getString(1);
                out[1] = rs.getString(2);
                byte[] brasao = rs.getBytes(3);
                if (brasao != null) {
                    parametros.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(brasao)).getImage());
                }
            }
        } finally {
            // Under JDBC, closing the statement also closes its ResultSet, so rs needs no close of
            // its own.
            ps.close();
        }
        return out;
    }

    /** Uma linha por ficha do órgão e exercício, na ordem do número da ficha. */
    public List getRelatorio() throws SQLException {
        List lista = new ArrayList();
        // The LEFT JOINs keep fichas with no matching despesa or projeto. In standard SQL the
        // PROJETO concatenation is then null, and so is DESPESA.
        PreparedStatement ps = acesso.getConexao().prepareStatement(
                "SELECT F.ID_FICHA, F.ID_UNIDADE, D.ID_DESPESA, D.NOME AS DESPESA, F.ID_PROGRAMA,\n"
                + "F.ID_PROJETO||' '||P.NOME AS PROJETO, F.ID_APLICACAO, F.VL_ORCADA\n"
                + "FROM CONTABIL_FICHA_DESPESA F\n"
                + "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "LEFT JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = F.ID_PROJETO AND P.ID_EXERCICIO = F.ID_EXERCICIO AND P.ID_ORGAO = F.ID_ORGAO\n"
                + "WHERE F.ID_ORGAO = ? AND F.ID_EXERCICIO = ?\n"
                + "ORDER BY F.ID_FICHA");
        try {
            ps.setString(1, id_orgao);
            ps.setInt(2, id_exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                t.setFicha(rs.getInt("ID_FICHA"));
                // Before going to the report, ID_UNIDADE is masked as ##.##.## and ID_DESPESA is
                // masked with Despesa.mascara.
                t.setUnidade(Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")));
                t.setDespesa(Util.mascarar(Despesa.mascara, rs.getString("ID_DESPESA")));
                t.setNome_despesa(rs.getString("DESPESA"));
                t.setPrograma(rs.getString("ID_PROGRAMA"));
                t.setProjeto(rs.getString("PROJETO"));
                t.setAplicacao(rs.getString("ID_APLICACAO"));
                // JDBC getDouble and getInt return 0 for SQL NULL, so a ficha without VL_ORCADA
                // shows 0 rather than a blank.
                t.setOrcada(rs.getDouble("VL_ORCADA"));
                lista.add(t);
            }
        } finally {
            ps.close();
        }
        return lista;
    }

    /**
     * The report reads each row through these getters. ficha and orcada are boxed, but
     * getRelatorio always fills them from primitive reads, so they are never null there.
     */
    public class Tabela {

        private Integer ficha;
        private String unidade;
        private String despesa;
        private String nome_despesa;
        private String programa;
        private String projeto;
        private String aplicacao;
        private Double orcada;

        public Integer getFicha() {
            return ficha;
        }

        public void setFicha(Integer ficha) {
            this.ficha = ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getNome_despesa() {
            return nome_despesa;
        }

        public void setNome_despesa(String nome_despesa) {
            this.nome_despesa = nome_despesa;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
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
