/*
 * Builds and shows the LDO annex VI report for one year of a PPA. exibirRelatorio fills the header
 * parameters through RptAcao, adds the title and the label of the chosen year, and passes the list
 * from getDetalhes to the compiled AcaoLdo report. getDetalhes reuses the action query and row
 * filling of RptAcao. It swaps in the goal of the chosen year and, when executado is set, calls
 * getEmpenhado once per action for the amount committed in that year's exercise.
 */
package comum;

import componente.Acesso;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Ações de governo de um ano do PPA na LDO (anexo VI): as mesmas ações de RptAcao, com a meta do
 * ano escolhido (1 a 4, a coluna META_ANOn) e, com executado, o valor empenhado no exercício do
 * ano nas fichas do projeto/atividade e da unidade da ação. Ações sem meta no ano ficam de fora.
 */
public class RptAcaoLdo {

    private final Acesso acesso;
    private final int ppa;
    /**
     * One-based position of the year inside the PPA. It indexes anosPpa as ano - 1 and also builds
     * the goal column name META_ANO + ano.
     */
    private final int ano;
    private final String id_lei;
    private final boolean aprovado;
    private final boolean executado;
    private final String usuario;
    private final String rodape;

    public RptAcaoLdo(Acesso acesso, int ppa, int ano, String id_lei, boolean aprovado, boolean executado, String usuario, String rodape) {
        this.acesso = acesso;
        this.ppa = ppa;
        this.ano = ano;
        this.id_lei = id_lei;
        this.aprovado = aprovado;
        this.executado = executado;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    public void exibirRelatorio() {
        try {
            Map parametros = new HashMap();
            RptAcao.cabecalho(acesso.getConexao(), parametros, usuario, rodape);
            parametros.put("titulo", "ANEXO VI - AÇÕES DE GOVERNO - LDO");
            // With ano = 2 this reads element 1 of the array, the second year of the PPA, and the
            // report shows that text as given.
            parametros.put("ano", RptAcao.anosPpa(acesso.getConexao(), ppa)[ano - 1]);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getDetalhes());
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/AcaoLdo.jasper"), parametros, ds);
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /** Uma linha por ação com meta no ano escolhido. */
    public List getDetalhes() throws SQLException {
        List lista = new ArrayList();
        // May be null. In that case the rows are still listed, but without the executed amount.
        String exercicio = RptAcao.anosPpa(acesso.getConexao(), ppa)[ano - 1];
        PreparedStatement ps = RptAcao.prepararAcoes(acesso.getConexao(), ppa, id_lei, aprovado);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // JDBC getDouble returns 0 for SQL NULL, so a missing goal and a zero goal are
                // both dropped by the test below.
                double meta = rs.getDouble("META_ANO" + ano);
                if (meta == 0) {
                    continue;
                }
                RptAcao.Acao a = new RptAcao.Acao();
                RptAcao.preencher(a, rs);
                // Runs after preencher, so the goal of the chosen year replaces any goal that call
                // sets.
                a.setMeta(meta);
                if (executado && exercicio != null) {
                    // The exercise text is trimmed and parsed here. A non-numeric value throws
                    // NumberFormatException, which exibirRelatorio catches.
                    a.setExecutado(getEmpenhado(rs.getString("ID_ORGAO"), rs.getString("ID_UNIDADE"), rs.getString("ID_PROJETO"),
                            Integer.parseInt(exercicio.trim())));
                }
                lista.add(a);
            }
        } finally {
            // Closing the statement also closes its ResultSet.
            ps.close();
        }
        return lista;
    }

    /** Empenhos (e suas anulações) do exercício nas fichas do projeto e da unidade no órgão. */
    private double getEmpenhado(String id_orgao, String id_unidade, String id_projeto, int exercicio) throws SQLException {
        // Runs one query per listed action, matching the commitment to its budget line by line,
        // organ and exercise.
        PreparedStatement ps = acesso.getConexao().prepareStatement(
                "SELECT COALESCE(SUM(E.VALOR), 0) FROM CONTABIL_EMPENHO E\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = E.ID_FICHA AND FH.ID_ORGAO = E.ID_ORGAO AND FH.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE E.TIPO_DESPESA IN ('EMO', 'EOA') AND E.ID_EXERCICIO = ? AND FH.ID_ORGAO = ? AND FH.ID_UNIDADE = ? AND FH.ID_PROJETO = ?");
        try {
            ps.setInt(1, exercicio);
            ps.setString(2, id_orgao);
            ps.setString(3, id_unidade);
            ps.setString(4, id_projeto);
            ResultSet rs = ps.executeQuery();
            // An aggregate with no GROUP BY always returns exactly one row, and COALESCE turns "no
            // commitment" into 0.
            rs.next();
            return rs.getDouble(1);
        } finally {
            ps.close();
        }
    }
}
