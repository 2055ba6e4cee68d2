/*
 * Lists the budget revenue codes of one year, on screen or on paper. exibirRelatorio builds a
 * fixed header, takes the rows from getRelatorio and fills ListaReceita.jasper. getRelatorio picks
 * the code mask from the year and formats every code with it. Errors from the query or the fill
 * end in an error dialog and a console line.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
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
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Listagem das receitas orçamentárias (CONTABIL_RECEITA) de um exercício, na ordem do código,
 * com o código na máscara do exercício (a mesma da tela Receita) e o nível de cada uma.
 */
public class RptListaReceita {

    private final Acesso acesso;
    /**
     * True opens a viewer; false prints directly without a print dialog.
     */
    private final boolean ver_tela;
    private final int exercicio;

    public RptListaReceita(Acesso acesso, boolean visualizar, int exercicio) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.exercicio = exercicio;
    }

    public void exibirRelatorio() {
        Map parametros = new HashMap();
        parametros.put("titulo", "RECEITAS ORÇAMENTÁRIAS");
        parametros.put("exercicio", "Exercício de " + exercicio);
        // usuario_data holds only the current date; this report carries no user name, agency or
        // footer.
        parametros.put("usuario_data", Util.parseSqlToBrDate(new Date()));
        try {
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            JasperPrint impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ListaReceita.jasper"), parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
    }

    /** Uma linha por receita do exercício, ordenadas pelo código. */
    public List getRelatorio() throws SQLException {
        // máscara do código conforme o exercício, como em Receita
        String mascara = exercicio >= 2018 ? "0.0.0.0.00.0.0.000" : "0000.00.00.000";
        // For example, 2018 and later use the dotted mask, and 2017 uses "0000.00.00.000".
        List lista = new ArrayList();
        Connection c = acesso.getConexao();
        // Sorted by code and then by level, so entries sharing a code stay in level order.
        PreparedStatement ps = c.prepareStatement("SELECT ID_RECEITA, NOME, NIVEL FROM CONTABIL_RECEITA\n"
                + "WHERE ID_EXERCICIO = ?\nORDER BY ID_RECEITA, NIVEL");
        try {
            // The year is already an int here, so no text parsing is needed, unlike in
            // RptListaFichaReceita.
            ps.setInt(1, exercicio);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Tabela t = new Tabela();
                // Every code goes through the single mask chosen above, so all rows of one list
                // share one format.
                t.setId_receita(Util.mascarar(mascara, rs.getString("ID_RECEITA")));
                t.setNome(rs.getString("NOME"));
                // getInt returns 0 for a null level.
                t.setNivel(rs.getInt("NIVEL"));
                lista.add(t);
            }
        } finally {
            // The statement is closed even when a row fails; the SQLException still reaches the
            // catch in exibirRelatorio.
            ps.close();
        }
        return lista;
    }

    /**
     * Row read through its getters. As an inner class, each instance needs an enclosing
     * RptListaReceita.
     */
    public class Tabela {

        private String id_receita;
        private String nome;
        private Integer nivel;

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public Integer getNivel() {
            return nivel;
        }

        public void setNivel(Integer nivel) {
            this.nivel = nivel;
        }
    }
}
