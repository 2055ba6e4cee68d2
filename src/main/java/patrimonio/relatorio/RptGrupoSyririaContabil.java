/*
 * Builds one report row per SYRIRIA group and then shows the filled report in a viewer or prints
 * it. The constructor keeps the caller's group query, the write-off query prefix and the month
 * range, and opens a progress dialog. The setters for orgão, exercício, footer, user and both
 * dates must be called before exibirRelatorio. exibirRelatorio reads the orgão header, calls
 * getRelatorio and fills a fixed report resource. For each group, getRelatorio runs one write-off
 * query and then either two journal queries over a date range or one ledger query over a month
 * range.
 */
package patrimonio.relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Builds a report comparing, for each SYRIRIA group, the asset register value net of write-offs
 * with the ledger balance of the matching chart account. Each row is filled into the compiled
 * report grupo_syriria_contabil.jasper.
 */
public class RptGrupoSyririaContabil {

    private Acesso acesso;
    private DlgProgresso progress;
    private Boolean ver_tela = true;
    private String sql = "";
    private String sql_b = "";
    private String periodo = "";
    private String tipo_rel = "";
    /**
     * ano, mes_1 and mes_2 are used only on the ledger path, that is, when either date is empty.
     */
    private int ano = 0;
    private int mes_1 = 0;
    private int mes_2 = 0;
    private String idOrgao;
    private int idExercicio; 
    private String rodaPe;
    private String usuario;
    /**
     * data1 and data2 choose the balance source in getRelatorio. When both are non-empty the
     * journal is used over that date range; otherwise the monthly ledger is used.
     */
    private String data1;
    private String data2;

    /**
     * Opens the progress dialog at once. getRelatorio advances it, and exibirRelatorio disposes of
     * it.
     */
    public RptGrupoSyririaContabil(Acesso acessoInformado, Boolean visualizar, String sql, String periodo, String sql_b, int ano, int mes_1, int mes_2, java.awt.Dialog dlg) {
        acesso = acessoInformado;
        ver_tela = visualizar;
        this.sql = sql;
        this.sql_b = sql_b;
        this.periodo = periodo;
        this.tipo_rel = tipo_rel;
        this.ano = ano;
        this.mes_1 = mes_1;
        this.mes_2 = mes_2;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());

    }

    /**
     * Synchronized on the instance, so concurrent calls on one object cannot share its progress
     * dialog mid-run.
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

        // A failure reading the header row is only printed. The header values still unread stay
        // null and the report is built anyway.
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

        // With no coat-of-arms bytes the icon holds no image, so the "brasao" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", rodaPe);
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", periodo);
        parametros.put("exercicio", String.valueOf(idExercicio));

        JasperPrint impressao = null;
        try {
            // The layout is always loaded from this fixed classpath path.
            InputStream input = this.getClass().getResourceAsStream("/rpt/grupo_syriria_contabil.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            // The viewer does not exit the application when closed. Printing starts without a
            // print dialog, after the progress dialog is hidden.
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

        // Reached after display, after printing and after a caught failure, so the dialog is
        // always disposed.
        progress.dispose();

    }

    /**
     * Runs the caller's group query once and returns one Tabela per group. The query must return
     * the columns ID_GRUPO_SYRIRIA, QUANTIDADE, VALOR, ID_PLANO and NOME. It returns an empty list
     * with no further queries when that query has no rows.
     */
    public List getRelatorio() {

        List lista = new ArrayList();
        int quantidade = 0;
        double vl_contabil = 0;
        double vl_tombo = 0;
        double vl_diferenca = 0;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The maximum is the row count, and progress then runs from 0 to count - 1.
        progress.setMaxProgress(qry.getRowCount());
        if (qry.getRowCount() == 0) {
            return lista;
        }

        int i = 0;
        while (qry.next()) {
            // This reset is needed because the journal path accumulates with += and -=. Without
            // it, a group would start from the previous group's balance.
            vl_contabil = 0;
            progress.setProgress(i++);

            quantidade = qry.getInt("QUANTIDADE");
            vl_tombo = qry.getDouble("VALOR");
            Tabela tab = new Tabela();

            // sql_b must be a SELECT that already has a WHERE clause, uses the alias G and has at
            // least three leading columns to group by plus a VALOR column.
            String sql_baixa = sql_b + " AND G.ID_GRUPO_SYRIRIA = " + qry.getInt("ID_GRUPO_SYRIRIA") + " GROUP BY 1,2,3 ";

            EddyDataSource.Query qry_baixa = acesso.newQuery(sql_baixa);
            // Only the first write-off row is subtracted. Example: a group VALOR of 1000 with a
            // write-off row of 100 gives valor_tombo 900.
            if (qry_baixa.next()) {
                vl_tombo -= qry_baixa.getDouble("VALOR");
            }

            tab.setId_grupo(qry.getInt("ID_GRUPO_SYRIRIA"));
            tab.setId_syriria(Util.mascarar("#.#.#.#.#.##.##", qry.getString("ID_PLANO")));
            tab.setNome(qry.getString("NOME"));
            tab.setValor_tombo(vl_tombo);

            // com período por datas, o saldo vem do diário; sem ele, do razão por meses
            if (!this.getData1().isEmpty() && !this.getData2().isEmpty()) {
                String condicao = "\n AND D.DATA BETWEEN " + Util.parseSqlDate(this.getData1()) + " AND " + Util.parseSqlDate(this.getData2());

                // Debits and credits are summed in separate queries, joining the journal by its
                // debit account and its credit account respectively. Both are limited to
                // idExercicio and the date range.
                String sql_debito = "select sum(D.VALOR) AS VL_DEBITO\n"
                        + "from CONTABIL_PLANO_CONTA P\n"
                        + "inner join CONTABIL_DIARIO D on D.ID_DEVEDORA = P.ID_REGPLANO AND D.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "where D.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                        + "and P.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + "\n"
                        + "AND P.ID_EXERCICIO = " + idExercicio + condicao;

                String sql_credito = "select sum(D.VALOR) AS VL_CREDITO\n"
                        + "from CONTABIL_PLANO_CONTA P\n"
                        + "inner join CONTABIL_DIARIO D on D.ID_CREDORA = P.ID_REGPLANO AND D.ID_EXERCICIO = P.ID_EXERCICIO\n"
                        + "where D.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n"
                        + "and P.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + "\n"
                        + "AND P.ID_EXERCICIO = " + idExercicio + condicao;
                // The connection and statement are closed by try-with-resources. On failure the
                // warning is logged, and vl_contabil keeps whatever was added before the
                // exception, for example the debits without the credits.
                try (Connection transacao = acesso.novaTransacao()) {
                    try (Statement stm = transacao.createStatement()) {
                        ResultSet rs = stm.executeQuery(sql_debito);
                        if (rs.next()) {
                            vl_contabil += rs.getDouble("VL_DEBITO");
                        }

                        rs = stm.executeQuery(sql_credito);
                        if (rs.next()) {
                            vl_contabil -= rs.getDouble("VL_CREDITO");
                        }
                    }
                } catch (Exception e) {
                    Logger.getLogger(RptGrupoSyririaContabil.class.getName()).log(Level.WARNING, "Falha ao buscar saldo contábil!\n{0}", e.getMessage());
                }

            } else {
                // Example: with ano = 2023, mes_1 = 1 and mes_2 = 3, the balance is debits minus
                // credits for months 1 to 3 of 2023 on this ID_PLANO.
                String sql_contabil = "SELECT sum(R.VL_DEBITO) AS VL_DEBITO, sum(R.VL_CREDITO) AS VL_CREDITO FROM CONTABIL_RAZAO R \n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = R.ID_REGPLANO \n"
                        + "WHERE R.ID_EXERCICIO = " + ano + " AND R.ID_ORGAO IN (" + Util.quotarStr(idOrgao) + ")"
                        + "\nAND P.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " AND R.MES BETWEEN " + mes_1 + " AND " + mes_2;

                EddyDataSource.Query qry_contabil = acesso.newQuery(sql_contabil);
                if (qry_contabil.next()) {
                    vl_contabil = qry_contabil.getDouble(1) - qry_contabil.getDouble(2);
                }

            }

            tab.setValor_contabil(vl_contabil);

            // Example: a balance of 300 against a net register value of 900 gives valor_diferenca
            // -600.
            vl_diferenca = (vl_contabil) - vl_tombo;
            tab.setValor_diferenca(vl_diferenca);

            lista.add(tab);

        }

        return lista;
    }

    /**
     * Row bean read by JRBeanCollectionDataSource through its getters, so each getter name has to
     * match a field in the compiled report.
     */
    public class Tabela {

        private int id_grupo;
        private String id_syriria;
        private String nome;
        private double valor_tombo;
        private double valor_contabil;
        private double valor_diferenca;

        public String getId_syriria() {
            return id_syriria;
        }

        public void setId_syriria(String id_syriria) {
            this.id_syriria = id_syriria;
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

        public double getValor_contabil() {
            return valor_contabil;
        }

        public void setValor_contabil(double valor_contabil) {
            this.valor_contabil = valor_contabil;
        }

        public double getValor_diferenca() {
            return valor_diferenca;
        }

        public void setValor_diferenca(double valor_diferenca) {
            this.valor_diferenca = valor_diferenca;
        }

        public double getValor_tombo() {
            return valor_tombo;
        }

        public void setValor_tombo(double valor_tombo) {
            this.valor_tombo = valor_tombo;
        }

    }

    public String getIdOrgao() {
        return idOrgao;
    }

    public void setIdOrgao(String idOrgao) {
        this.idOrgao = idOrgao;
    }

    public int getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    public String getRodaPe() {
        return rodaPe;
    }

    public void setRodaPe(String rodaPe) {
        this.rodaPe = rodaPe;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getData1() {
        return data1;
    }

    /**
     * An empty string here sends getRelatorio to the month-based ledger query. A non-empty value
     * is converted by Util.parseSqlDate into the journal date filter.
     */
    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }
}
