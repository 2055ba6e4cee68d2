/*
 * Fills the Jasper report baixa_patrimonio_var.jasper from the caller's query and then shows or
 * prints it. The constructor stores the query and period and opens a progress dialog at once. The
 * setters supply the organ, exercise, footer and user and must be called before exibirRelatorio.
 * That method reads the organ's name and coat of arms, builds the parameter map, fills the report
 * from getRelatorio's rows and finally disposes the progress dialog.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório das baixas patrimoniais lançadas na contabilidade (variações do período): uma linha
 * por lançamento da consulta do chamador, com as colunas DATA, ID_FICHA, NOME_FICHA, ID_PLANO,
 * NOME_PLANO e VALOR, no relatório baixa_patrimonio_var.jasper.
 */
public class RptBaixaPatrimonioVar {

    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * true opens the report viewer; false prints straight away.
     */
    private Boolean ver_tela = true;
    private String sql = "";
    private String sql_b = "";
    private String periodo = "";
    private String idOrgao;
    private int idExercicio;
    private String rodaPe;
    private String usuario;

    /** sql_b não é usada por este relatório (o chamador passa ""). O diálogo de progresso já abre. */
    public RptBaixaPatrimonioVar(Acesso acessoInformado, Boolean visualizar, String sql, String periodo, String sql_b, Dialog dlg) {
        acesso = acessoInformado;
        ver_tela = visualizar;
        this.sql = sql;
        this.sql_b = sql_b;
        this.periodo = periodo;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog immediately so the label is drawn before the caller goes on working on
        // the same thread.
        progress.update(progress.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String orgao = null;
        // This local sql shadows the field; getRelatorio still runs the caller's query kept in the
        // field.
        String sql = "SELECT NOME, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // An unset usuario yields the text "null - " before the date.
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", rodaPe);
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", periodo);
        parametros.put("exercicio", String.valueOf(idExercicio));

        try {
            JRMapCollectionDataSource ds = new JRMapCollectionDataSource(getRelatorio());
            InputStream input = this.getClass().getResourceAsStream("/rpt/baixa_patrimonio_var.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // false keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Hidden first so it does not sit over the printing; printReport with false prints
                // without showing a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /** Uma linha por lançamento, com a conta na máscara do plano SYRIRIA. */
    public List<Map<String, ?>> getRelatorio() throws SQLException {
        List<Map<String, ?>> lista = new ArrayList<Map<String, ?>>();
        // Statement and ResultSet close on leaving the block; an SQLException goes up to
        // exibirRelatorio.
        try (Statement st = acesso.getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int i = 0;
            while (rs.next()) {
                // Moves forward by one per row: 0 for the first row, 1 for the second.
                progress.setProgress(i++);
                Map<String, Object> linha = new HashMap<String, Object>();
                linha.put("DATA", rs.getDate("DATA"));
                // JDBC getInt and getDouble give 0 for SQL null, so a null ficha or value appears
                // as 0.
                linha.put("ID_FICHA", rs.getInt("ID_FICHA"));
                linha.put("NOME_FICHA", rs.getString("NOME_FICHA"));
                // The ID_PLANO text passes through Util.extrairStr, is trimmed and is then
                // formatted with the mask #.#.#.#.#.##.##.
                linha.put("ID_PLANO", Util.mascarar("#.#.#.#.#.##.##", Util.extrairStr(rs.getString("ID_PLANO")).trim()));
                linha.put("NOME_PLANO", rs.getString("NOME_PLANO"));
                linha.put("VALOR", rs.getDouble("VALOR"));
                lista.add(linha);
            }
        }
        return lista;
    }

    public void setIdOrgao(String idOrgao) {
        this.idOrgao = idOrgao;
    }

    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    public void setRodaPe(String rodaPe) {
        this.rodaPe = rodaPe;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
