/*
 * Builds the PPA government-actions report and shows it in a Jasper viewer. exibirRelatorio puts
 * the header values from cabecalho and the four PPA years from anosPpa into one parameter map. It
 * takes the rows from getDetalhes, which runs the statement built by prepararAcoes and turns each
 * row into an Acao bean through preencher plus the four yearly targets. Every statement is closed
 * in a finally block by the method that executes it, and each step asks acesso for the connection
 * again instead of keeping it in a field.
 */
package comum;

import componente.Acesso;
import componente.Util;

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
 * Ações de governo de um PPA (anexo III): cada ação (PPA_ACAO) com sua unidade, programa,
 * projeto/atividade, indicador e as metas dos quatro anos. Pode ficar só com as ações aprovadas e,
 * com uma lei, só com as versões das ações em vigor na data da lei.
 */
public class RptAcao {

    private final Acesso acesso;
    private final int ppa;
    private final String id_lei;
    private final boolean aprovado;
    private final String usuario;
    private final String rodape;

    /** id_lei vazio deixa de lado o filtro da lei; a tela o manda na máscara "####/####". */
    public RptAcao(Acesso acesso, int ppa, String id_lei, boolean aprovado, String usuario, String rodape) {
        this.acesso = acesso;
        this.ppa = ppa;
        this.id_lei = id_lei;
        this.aprovado = aprovado;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    public void exibirRelatorio() {
        try {
            // A raw Map is used because JasperFillManager takes the parameters as a map, and its
            // keys must match the parameter names in the compiled template.
            Map parametros = new HashMap();
            cabecalho(acesso.getConexao(), parametros, usuario, rodape);
            parametros.put("titulo", "ANEXO III - AÇÕES DE GOVERNO");
            // anos always has four slots, so this loop cannot go out of bounds; when the PPA row
            // is missing, ano1..ano4 are passed as null. The names are 1-based, hence i + 1.
            String[] anos = anosPpa(acesso.getConexao(), ppa);
            for (int i = 0; i < 4; i++) {
                parametros.put("ano" + (i + 1), anos[i]);
            }
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getDetalhes());
            // The compiled template is loaded from the classpath. Any failure while filling,
            // including a NumberFormatException from a non-numeric lei id, lands in the catch
            // below.
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/Acao.jasper"), parametros, ds);
            // Passing false keeps the JVM running when the viewer window is closed.
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /** Uma linha por ação do PPA, na ordem de órgão, unidade, programa e projeto. */
    public List getDetalhes() throws SQLException {
        List lista = new ArrayList();
        // The statement comes back open and not yet executed; closing it in the finally block
        // below also releases its result set.
        PreparedStatement ps = prepararAcoes(acesso.getConexao(), ppa, id_lei, aprovado);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Acao a = new Acao();
                preencher(a, rs);
                // getDouble returns 0 for a SQL NULL, so a missing target shows as 0.0, never
                // null, in the bean.
                a.setMeta1(rs.getDouble("META_ANO1"));
                a.setMeta2(rs.getDouble("META_ANO2"));
                a.setMeta3(rs.getDouble("META_ANO3"));
                a.setMeta4(rs.getDouble("META_ANO4"));
                lista.add(a);
            }
        } finally {
            ps.close();
        }
        return lista;
    }

    /**
     * Consulta das ações ativas do PPA. Com aprovado, só as aprovadas; com a lei, as ações sem lei
     * e, das que têm, só a última versão (maior ID_ACAO) de cada projeto e indicador cuja lei já
     * vigorava na data da lei escolhida (sem essa lei cadastrada, vale qualquer data).
     */
    static PreparedStatement prepararAcoes(Connection c, int ppa, String id_lei, boolean aprovado) throws SQLException {
        // dt_vigor stays null when no lei is given, and that null is what leaves the lei clause
        // and its parameter out below.
        Date dt_vigor = null;
        if (id_lei.trim().length() > 0) {
            // This is a far-future fallback. If the lei id has no row or no DT_VIGOR, every lei
            // date passes the <= test, and the filter reduces to keeping the latest version for
            // each project and indicator.
            dt_vigor = Util.parseBrStrToDate("01/01/2050");
            PreparedStatement ps = c.prepareStatement("select DT_VIGOR from PPA_LEI where ID_LEI = ?");
            try {
                // The mask is stripped before parsing, so the masked id must reduce to digits or
                // parseLong throws.
                ps.setLong(1, Long.parseLong(Util.desmascarar("/", id_lei).trim()));
                ResultSet rs = ps.executeQuery();
                if (rs.next() && rs.getDate(1) != null) {
                    dt_vigor = rs.getDate(1);
                }
            } finally {
                ps.close();
            }
        }
        // Left joins keep an action even when its unit, project, goal, program or indicator row is
        // missing; those columns then come back null. The project is matched through the unit's
        // órgão, so without a unit the project name is null too.
        String sql = "SELECT U.ID_ORGAO, A.ID_UNIDADE, U.NOME AS UNIDADE, M.ID_PROGRAMA, PG.NOME AS PROGRAMA,\n"
                + "A.ID_PROJETO, PJ.NOME AS PROJETO, I.NOME AS INDICADOR, I.UND_MEDIDA,\n"
                + "A.META_ANO1, A.META_ANO2, A.META_ANO3, A.META_ANO4\n"
                + "FROM PPA_ACAO A\n"
                + "LEFT JOIN PPA_UNIDADE U ON U.ID_UNIDADE = A.ID_UNIDADE AND U.ID_PPA = A.ID_PPA\n"
                + "LEFT JOIN PPA_PROJETO PJ ON PJ.ID_PROJETO = A.ID_PROJETO AND PJ.ID_PPA = A.ID_PPA AND PJ.ID_ORGAO = U.ID_ORGAO\n"
                + "LEFT JOIN PPA_META M ON M.ID_META = A.ID_META\n"
                + "LEFT JOIN PPA_PROGRAMA PG ON PG.ID_PROGRAMA = M.ID_PROGRAMA AND PG.ID_PPA = M.ID_PPA AND PG.ID_REGFUNCAO = M.ID_REGFUNCAO\n"
                + "LEFT JOIN PPA_INDICADOR I ON I.ID_INDICADOR = A.ID_INDICADOR\n"
                + "WHERE A.ID_PPA = ? AND (A.INATIVO IS NULL OR A.INATIVO = 'N')";
        if (aprovado) {
            sql += "\nAND A.APROVADO = 'S'";
        }
        // Take project P with indicator I, with action 10 under one lei and action 14 under a
        // later lei. If only the first lei is in force at dt_vigor, MAX returns 10, so 10 is
        // listed and 14 dropped; if both are in force, only 14 is listed. Actions with no lei
        // always pass.
        if (dt_vigor != null) {
            sql += "\nAND (A.ID_LEI IS NULL OR A.ID_ACAO = (SELECT MAX(P.ID_ACAO) FROM PPA_ACAO P\n"
                    + "INNER JOIN PPA_LEI L ON L.ID_LEI = P.ID_LEI\n"
                    + "WHERE P.ID_PROJETO = A.ID_PROJETO AND P.ID_PPA = A.ID_PPA AND P.ID_INDICADOR = A.ID_INDICADOR\n"
                    + "AND L.DT_VIGOR <= ?))";
        }
        sql += "\nORDER BY U.ID_ORGAO, A.ID_UNIDADE, M.ID_PROGRAMA, A.ID_PROJETO";
        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, ppa);
        // The second placeholder exists only when the lei clause was appended, so this check must
        // stay paired with the one above.
        if (dt_vigor != null) {
            ps.setDate(2, new java.sql.Date(dt_vigor.getTime()));
        }
        return ps;
    }

    /** Colunas comuns da ação; órgão e unidade na máscara ##.##.##. */
    static void preencher(Acao a, ResultSet rs) throws SQLException {
        // Órgão and unidade ids are read as strings and formatted with the same six-digit mask.
        // The name parts go through Util.extrairStr before being joined, but indicador and medida
        // are stored as read.
        a.setOrgao(Util.mascarar("##.##.##", rs.getString("ID_ORGAO")));
        a.setUnidade(Util.mascarar("##.##.##", rs.getString("ID_UNIDADE")) + " " + Util.extrairStr(rs.getString("UNIDADE")));
        a.setPrograma(Util.extrairStr(rs.getString("ID_PROGRAMA")) + " " + Util.extrairStr(rs.getString("PROGRAMA")));
        a.setProjeto(Util.extrairStr(rs.getString("ID_PROJETO")) + " " + Util.extrairStr(rs.getString("PROJETO")));
        a.setIndicador(rs.getString("INDICADOR"));
        a.setMedida(rs.getString("UND_MEDIDA"));
    }

    /** Os quatro anos do PPA (ANO1..ANO4); nulos quando o PPA não existe. */
    static String[] anosPpa(Connection c, int ppa) throws SQLException {
        // The array is created before the query, so a missing PPA yields four nulls instead of an
        // exception.
        String[] anos = new String[4];
        PreparedStatement ps = c.prepareStatement("SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = ?");
        try {
            ps.setInt(1, ppa);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                for (int i = 0; i < 4; i++) {
                    anos[i] = rs.getString(i + 1);
                }
            }
        } finally {
            ps.close();
        }
        return anos;
    }

    /** Município e brasão do órgão 020000, como nos relatórios de programas do PPA. */
    static void cabecalho(Connection c, Map parametros, String usuario, String rodape) throws SQLException {
        PreparedStatement ps = c.prepareStatement("SELECT CIDADE, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?");
        try {
            // The header always comes from this fixed órgão, whatever órgão the listed actions
            // belong to.
            ps.setString(1, "020000");
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                parametros.put("municipio", rs.getString(1));
                byte[] brasao = rs.getBytes(2);
                // No logo parameter is set when no image is stored, and both municipio and logo
                // are absent when the órgão row is missing.
                if (brasao != null) {
                    parametros.put("logo", new ImageIcon(Toolkit.getDefaultToolkit().createImage(brasao)).getImage());
                }
            }
        } finally {
            ps.close();
        }
        // empresa and usuario_data are set even when the órgão row is missing, so the footer is
        // always filled.
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
    }

    /** Uma ação no relatório; os nomes das propriedades são os campos dos modelos. */
    public static class Acao {

        private String orgao;
        private String unidade;
        private String programa;
        private String projeto;
        private String indicador;
        private String medida;
        /**
         * meta1..meta4 line up with the parameters ano1..ano4; getDetalhes always sets them from
         * boxed primitive doubles.
         */
        private Double meta1;
        private Double meta2;
        private Double meta3;
        private Double meta4;
        private Double meta;
        private Double executado;

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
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

        public String getIndicador() {
            return indicador;
        }

        public void setIndicador(String indicador) {
            this.indicador = indicador;
        }

        public String getMedida() {
            return medida;
        }

        public void setMedida(String medida) {
            this.medida = medida;
        }

        public Double getMeta1() {
            return meta1;
        }

        public void setMeta1(Double meta1) {
            this.meta1 = meta1;
        }

        public Double getMeta2() {
            return meta2;
        }

        public void setMeta2(Double meta2) {
            this.meta2 = meta2;
        }

        public Double getMeta3() {
            return meta3;
        }

        public void setMeta3(Double meta3) {
            this.meta3 = meta3;
        }

        public Double getMeta4() {
            return meta4;
        }

        public void setMeta4(Double meta4) {
            this.meta4 = meta4;
        }

        public Double getMeta() {
            return meta;
        }

        public void setMeta(Double meta) {
            this.meta = meta;
        }

        public Double getExecutado() {
            return executado;
        }

        public void setExecutado(Double executado) {
            this.executado = executado;
        }
    }
}
