/*
 * Builds one report row per asset from the caller's query and then shows the filled report in a
 * viewer or sends it to the printer. The constructor keeps the query and the period bounds and
 * opens a progress dialog. setIdOrgao, setIdExercicio, setRodaPe and setUsuario must be called
 * before exibirRelatorio. exibirRelatorio reads the orgão header, calls getRelatorio for the rows
 * and fills the compiled report. getRelatorio asks getVlTombo for each asset's latest depreciated
 * value and queries the ledger only when the SYRIRIA account changes from one row to the next.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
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
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds a per-asset listing with each asset's current value and the ledger balance of its SYRIRIA
 * account. The compiled report path comes from tipo_rel.
 */
public class RptGrupoEstoque {

    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    private String sql = "";
    private String sql_b = "";
    private String periodo = "";
    private String tipo_rel = "";
    /**
     * ano_i, ano_f and mes_2 bound the ledger balance query, and ano_f with mes_2 also bounds the
     * depreciation lookup in getVlTombo.
     */
    private int ano_i = 0;
    private int ano_f = 0;
    private int mes_1 = 0;
    private int mes_2 = 0;
    private String where_depre = "";
    private String referencia = "";
    private String idOrgao;
    private int idExercicio;
    private String rodaPe;
    private String usuario;

    /**
     * Opens the progress dialog at once. getRelatorio advances this same dialog, and
     * exibirRelatorio disposes of it when it finishes.
     */
    public RptGrupoEstoque(Acesso acessoInformado, Boolean visualizar, String sql, String periodo, String sql_b, String tipo_rel, int ano_i, int ano_f, int mes_1, int mes_2, String where_depre, String referencia, Dialog dlg) {
        acesso = acessoInformado;
        ver_tela = visualizar;
        this.sql = sql;
        this.sql_b = sql_b;
        this.periodo = periodo;
        this.tipo_rel = tipo_rel;
        this.ano_i = ano_i;
        this.ano_f = ano_f;
        this.mes_1 = mes_1;
        this.mes_2 = mes_2;
        this.where_depre = where_depre;
        this.referencia = referencia;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.setAlwaysOnTop(false);
        // Paints the dialog immediately so its label shows before the report queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Synchronized on the instance, so two calls on the same object cannot fill its shared
     * progress dialog at the same time.
     */
    public synchronized void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;

        String orgao = null;
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // Any exception while reading the header row is only printed. The header values not yet
        // read stay null and the report is still built.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);

            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // With no coat-of-arms bytes the icon holds no image, so the "brasao" parameter is passed
        // as null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Every row query runs here, before the report is filled, so the progress dialog advances
        // during this call.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", rodaPe);
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", periodo);
        parametros.put("referencia", referencia);
        parametros.put("exercicio", String.valueOf(idExercicio));

        JasperPrint impressao = null;
        try {
            // tipo_rel is taken as a classpath resource path relative to this class, so it needs a
            // leading slash to be resolved from the root.
            InputStream input = this.getClass().getResourceAsStream(tipo_rel);
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // In viewer mode the progress dialog stays open until the dispose below. The viewer is
            // built with exit-on-close false, so closing it does not end the application. In print
            // mode, printing starts without a print dialog.
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Runs after both display branches and after a caught failure, so the progress dialog is
        // always closed.
        progress.dispose();

    }

    /**
     * The caller's query must be ordered by ID_SYRIRIA. The balance is computed once per run of
     * equal accounts, and the rows that follow reuse it.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        double vl_contabil = 0;
        double vl_tombo = 0;
        double vl_diferenca = 0;
        String id_syriria = "";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count, and setProgress below reports 0 through count - 1.
        progress.setMaxProgress(qry.getRowCount());
        // With no rows it returns an empty list and runs no balance or depreciation queries.
        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;

        // Starts empty, so the first row always triggers a balance query unless its ID_SYRIRIA is
        // itself empty.
        String controle = "";

        while (qry.next()) {

            progress.setProgress(i++);

            Tabela tab = new Tabela();
            // The latest depreciation value takes precedence. VALOR_INICIAL is used only when that
            // lookup finds no depreciation row.
            double valor_total = this.getVlTombo(qry.getInt("ID_TOMBAMENTO"));
            // getVlTombo returns NaN as its "no depreciation row" marker, which is why isNaN is
            // tested rather than zero.
            double valor_atual = qry.getDouble("VALOR_INICIAL");
            if (!Double.isNaN(valor_total)) {
                valor_atual = valor_total;
            }

            tab.setVl_bem(valor_atual);
            tab.setId_grupo(qry.getInt("COD_GRUPO"));
            // The label joins the masked ID_SYRIRIA with the row's NOME, and NOME_GRUPO goes into
            // the separate nome field.
            tab.setGrupo(Util.mascarar("#.#.#.#.#.##.##", qry.getString("ID_SYRIRIA")) + " - " + qry.getString("NOME"));
            tab.setNome(qry.getString("NOME_GRUPO"));

            // o saldo contábil só é consultado quando muda a conta SYRIRIA
            if (!controle.equals(qry.getString("ID_SYRIRIA"))) {
                // The balance sums every exercício from ano_i to ano_f, limiting the month to
                // mes_2 only in the final year.
                String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                        + "WHERE R.ID_ORGAO IN (" + Util.quotarStr(idOrgao) + ")"
                        + "\nAND P.ID_PLANO IN (" + Util.quotarStr(qry.getString("ID_SYRIRIA")) + ") AND (R.ID_EXERCICIO >= " + ano_i + " AND R.ID_EXERCICIO <= " + ano_f + ")" + " and (r.id_exercicio < " + ano_f + " or r.mes <= " + mes_2 + ")";
                // Example: with ano_i = 2020, ano_f = 2022 and mes_2 = 6, every month of 2020 and
                // 2021 counts but only months 1 to 6 of 2022 do. The balance is total debits minus
                // total credits.
                EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);
                if (qry_contabil.next()) {
                    vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
                }
                // Recording the account here means later rows with the same ID_SYRIRIA skip the
                // query and reuse vl_contabil.
                controle = qry.getString("ID_SYRIRIA");

                // Only the first row of each account run gets the balance. The rows after it keep
                // the default 0 in vl_contabil, while their diferenca still uses the carried
                // balance.
                tab.setVl_contabil(vl_contabil);
            }

            // The difference is the account balance carried for this run less this asset's value.
            vl_tombo = valor_atual;
            // Example: with an account balance of 1000 and an asset value of 250, diferenca is
            // 750. The next asset in the same account, valued 300, gets 700.
            vl_diferenca = (vl_contabil) - vl_tombo;
            tab.setDiferenca(vl_diferenca);

            lista.add(tab);
            id_syriria = qry.getString("ID_SYRIRIA");
        }
        return lista;

    }

    // valor do bem na última depreciação do ano final até o mês final; NaN se não houver
    private double getVlTombo(int id_tombamento) {
        // NaN is returned unchanged when the query finds no row, which tells getRelatorio to fall
        // back to VALOR_INICIAL.
        double valor = Double.NaN;
        // Ordering by MES descending makes the first row the latest month up to mes_2 in ano_f.
        // Depreciation recorded only in earlier years is not found, so the result is NaN.
        String sql_depre = " SELECT (D.VALOR_NOVO_DEPRECIADO + D.VALOR_NOVO) AS VALOR\n"
                + "FROM PATRIMONIO_DEPRECIACAO D \n"
                + "INNER JOIN PATRIMONIO_TOMBAMENTO T ON T.ID_TOMBAMENTO = D.ID_TOMBAMENTO \n"
                + "WHERE T.ID_TOMBAMENTO = " + id_tombamento
                + "\nAND D.ANO = " + ano_f
                + "\nAND D.MES <= " + mes_2
                + "\nORDER BY D.MES DESC ";

        EddyDataSource.Query qry = acesso.newQuery(sql_depre);
        if (qry.next()) {
            valor = qry.getDouble("VALOR");
        }

        return valor;
    }

    /**
     * Row bean for JRBeanCollectionDataSource. The report reads each field through its getter, so
     * the getter names must match the field names in the compiled report.
     */
    public class Tabela {

        private int id_grupo;
        private String grupo;
        private String nome;
        private double vl_bem;
        private double vl_contabil;
        private double diferenca;

        public double getDiferenca() {
            return diferenca;
        }

        public void setDiferenca(double diferenca) {
            this.diferenca = diferenca;
        }

        public String getGrupo() {
            return grupo;
        }

        public void setGrupo(String grupo) {
            this.grupo = grupo;
        }

        public int getId_grupo() {
            return id_grupo;
        }

        public void setId_grupo(int id_grupo) {
            this.id_grupo = id_grupo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public double getVl_bem() {
            return vl_bem;
        }

        public void setVl_bem(double vl_bem) {
            this.vl_bem = vl_bem;
        }

        public double getVl_contabil() {
            return vl_contabil;
        }

        public void setVl_contabil(double vl_contabil) {
            this.vl_contabil = vl_contabil;
        }
    }

    /**
     * Both the header query and each balance query embed this value, so it must be set before
     * exibirRelatorio.
     */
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
