package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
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
 * Relatório dos bens por grupo SYRIRIA (incorporação no período ou depreciação do mês). Cada linha
 * da consulta do chamador vai ao relatório tipo_rel com as colunas da consulta (ID_GRUPO_SYRIRIA,
 * ID_PLANO, NOME, QUANTIDADE, VALOR_INICIAL, VALOR, VALOR_DEPRECIADO e, na depreciação,
 * VALOR_ANTERIOR); do VALOR do grupo sai o valor das baixas do mesmo grupo (consulta sql_b).
 */
public class RptGrupoSyriria {

    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    private String sql = "";
    private String sql_b = "";
    private String periodo = "";
    private String tipo_rel = "";
    private String idOrgao;
    private int idExercicio;
    private String rodaPe;
    private String usuario;

    /**
     * sql_b é a consulta das baixas, terminada dentro do WHERE: aqui se junta o filtro do grupo e o
     * GROUP BY 1,2,3. tipo_rel é o caminho do relatório compilado. O diálogo de progresso já abre.
     */
    public RptGrupoSyriria(Acesso acessoInformado, Boolean visualizar, String sql, String periodo, String sql_b, String tipo_rel, Dialog dlg) {
        acesso = acessoInformado;
        ver_tela = visualizar;
        this.sql = sql;
        this.sql_b = sql_b;
        this.periodo = periodo;
        this.tipo_rel = tipo_rel;
        // The two zeros are passed as given. Repainting right away makes the dialog show its text
        // before the report work starts on this same thread.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * The progress dialog opened in the constructor is disposed at the end, whether or not the
     * fill succeeded.
     */
    public synchronized void exibirRelatorio() {
        String orgao = null;
        String sql = "SELECT NOME, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // With no organ row or a failed read, orgao and the crest stay null and the report is
            // still filled with them.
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
            // The grouped rows and their write-off queries run inside this try, so an SQLException
            // from either one reaches the error dialog.
            JRMapCollectionDataSource ds = new JRMapCollectionDataSource(getRelatorio());
            InputStream input = this.getClass().getResourceAsStream(tipo_rel);
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The dialog is hidden only in print mode, because printReport with false prints
                // without showing the print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    /**
     * Uma linha (coluna -> valor, pelos nomes da consulta) por grupo; o VALOR já sem as baixas do
     * grupo.
     */
    public List<Map<String, ?>> getRelatorio() throws SQLException {
        List<Map<String, ?>> lista = new ArrayList<Map<String, ?>>();
        try (Statement st = acesso.getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int i = 0;
            while (rs.next()) {
                progress.setProgress(i++);
                Map<String, Object> linha = new HashMap<String, Object>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // Keys are upper-cased labels, so report fields must use upper-case names
                    // whatever case the SQL alias has.
                    linha.put(md.getColumnLabel(c).toUpperCase(), rs.getObject(c));
                }
                // There is one sql_b query per group, and VALOR is replaced by a Double. For
                // example, VALOR 10000.00 with write-offs of 2500.00 gives 7500.00.
                double valor = rs.getDouble("VALOR") - valorBaixas(rs.getInt("ID_GRUPO_SYRIRIA"));
                linha.put("VALOR", valor);
                lista.add(linha);
            }
        }
        return lista;
    }

    /** VALOR das baixas do grupo, pela consulta sql_b; 0 sem baixas. */
    private double valorBaixas(int id_grupo_syriria) throws SQLException {
        // sql_b must end inside its WHERE and alias the group table as G, and its first three
        // columns are the ones grouped. Only the first resulting row is read.
        String sql_baixa = sql_b + " AND G.ID_GRUPO_SYRIRIA = ? GROUP BY 1,2,3 ";
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_baixa)) {
            ps.setInt(1, id_grupo_syriria);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getDouble("VALOR") : 0;
            }
        }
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
