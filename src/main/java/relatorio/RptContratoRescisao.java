/*
 * Builds the report of rescinded contracts and either shows it or prints it. The constructor
 * stores the caller's SQL and fourteen caption/value strings, then opens a progress dialog at
 * once. exibirRelatorio reads the organ's name and crest, turns each row of the SQL into a Tabela
 * bean through getRelatorio, and fills /rpt/contrato_rescisao.jasper. The progress dialog is
 * shared state across these steps: getRelatorio advances it, exibirRelatorio hides it before the
 * fill, and it is disposed at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório dos contratos rescindidos: as linhas do SQL montado por DlgContratoOpcao1 (o mesmo do
 * relatório de contratos, com o período de rescisão) viram Tabela, com a data da rescisão, e o
 * relatório preenchido é exibido ou vai direto para a impressora.
 */
public class RptContratoRescisao {

    private Acesso acesso;
    /**
     * The SQL run by getRelatorio; it must return the columns CONTRATO, PROCESSO, OBJETO,
     * LICITACAO, MODALIDADE, FORNECEDOR, INICIO, TERMINO, RESCISAO and VALOR that are read there.
     */
    private String cmd = "";
    /**
     * Seven caption/value pairs, nome_param1/param1 through nome_param7/param7, passed unchanged
     * to the report under the same keys.
     */
    private String nome_param1 = "";
    private String param1 = "";
    private String nome_param2 = "";
    private String param2 = "";
    private String nome_param3 = "";
    private String param3 = "";
    private String nome_param4 = "";
    private String param4 = "";
    private String nome_param5 = "";
    private String param5 = "";
    private String nome_param6 = "";
    private String param6 = "";
    private String nome_param7 = "";
    private String param7 = "";
    /**
     * periodo and empresa go straight to the report parameters, and nome_usuario becomes the first
     * part of usuario_data ("name - date").
     */
    private String periodo = "";
    private String nome_usuario = "";
    private String empresa = "";
    /**
     * Used to look up the header in CONTABIL_ORGAO; it is quoted with Util.quotarStr before it
     * goes into the SQL.
     */
    private String id_orgao = "";

    private DlgProgresso progress;
    /**
     * True shows the filled report in a viewer; false sends it straight to the printer without a
     * print dialog.
     */
    private Boolean ver_tela = true;

    /** A janela de progresso abre aqui e fecha no fim de exibirRelatorio. */
    public RptContratoRescisao(Acesso acesso, Boolean visualizar, String sql,
            String nome_param1, String param1, String nome_param2, String param2,
            String nome_param3, String param3, String nome_param4, String param4,
            String nome_param5, String param5, String nome_param6, String param6,
            String nome_param7, String param7, String periodo, String nome_usuario,
            String empresa, String id_orgao, Component parent) {
        this.acesso = acesso;
        ver_tela = visualizar;
        cmd = sql;
        this.nome_param1 = nome_param1;
        this.param1 = param1;
        this.nome_param2 = nome_param2;
        this.param2 = param2;
        this.nome_param3 = nome_param3;
        this.param3 = param3;
        this.nome_param4 = nome_param4;
        this.param4 = param4;
        this.nome_param5 = nome_param5;
        this.param5 = param5;
        this.nome_param6 = nome_param6;
        this.param6 = param6;
        this.nome_param7 = nome_param7;
        this.param7 = param7;
        this.periodo = periodo;
        this.nome_usuario = nome_usuario;
        this.empresa = empresa;
        this.id_orgao = id_orgao;
        // The owner of the dialog follows the parent's type, and any other component, null
        // included, gives a dialog with no owner frame.
        if (parent instanceof Frame)
            progress = new DlgProgresso((Frame) parent);
        else if (parent instanceof Dialog)
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        else
            progress = new DlgProgresso((Frame) null);
        progress.getLabel().setText("Preparando relat\u00f3rio...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once instead of waiting for a repaint, so the message is visible
        // before the report work starts.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String orgao = null;
        byte[] brasao_bytes = null;
        String sql = "SELECT NOME, BRASAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        // If the organ is missing or the read fails, the error is only printed, and orgao and the
        // crest stay null for the report parameters.
        ResultSet qry = this.acesso.getQuery(sql);
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without crest bytes the icon holds no image, so the brasao parameter is null.
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        String usuario_data = nome_usuario + " - " + Util.parseSqlToBrDate(new Date());

        // Runs while the progress dialog is still visible, so its bar moves as the rows are read.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", empresa);
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", periodo);
        parametros.put("nome_param1", nome_param1);
        parametros.put("param1", param1);
        parametros.put("nome_param2", nome_param2);
        parametros.put("param2", param2);
        parametros.put("nome_param3", nome_param3);
        parametros.put("param3", param3);
        parametros.put("nome_param4", nome_param4);
        parametros.put("param4", param4);
        parametros.put("nome_param5", nome_param5);
        parametros.put("param5", param5);
        parametros.put("nome_param6", nome_param6);
        parametros.put("param6", param6);
        parametros.put("nome_param7", nome_param7);
        parametros.put("param7", param7);

        try {
            // Hidden before the fill, so neither the viewer nor the printing sits behind it.
            progress.setVisible(false);
            InputStream input = getClass().getResourceAsStream("/rpt/contrato_rescisao.jasper");
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /** Uma Tabela por linha do SQL, que traz as colunas do SQL de DlgContratoOpcao1. */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = this.acesso.newQuery(cmd);
        // The row count sets the bar's maximum. The bar then goes from 0 to count-1, one step per
        // row, because i is posted before it is incremented.
        progress.setMaxProgress(qry.getRowCount());
        int i = 0;
        while (qry.next()) {
            progress.setProgress(i++);
            Tabela tab = new Tabela();
            // CONTRATO is formatted with the mask ####/####-####, and LICITACAO and MODALIDADE are
            // joined with one space into a single column.
            tab.setId_contrato(Util.mascarar("####/####-####", qry.getString("CONTRATO")));
            tab.setId_processo(qry.getString("PROCESSO"));
            tab.setObjeto(qry.getString("OBJETO"));
            tab.setModalidade(qry.getString("LICITACAO") + " " + qry.getString("MODALIDADE"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // The three dates arrive from the SQL as text and are converted by
            // Util.parseSqlToBrDate, so the report receives formatted strings, not dates.
            tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString("INICIO")));
            tab.setDt_termino(Util.parseSqlToBrDate(qry.getString("TERMINO")));
            tab.setDt_rescisao(Util.parseSqlToBrDate(qry.getString("RESCISAO")));
            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab);
        }
        return lista;
    }

    /** Linha do relatório; os campos do modelo são lidos pelos getters. */
    public class Tabela {
        /**
         * The bean data source reads these through the getters by property name (id_contrato,
         * dt_rescisao, valor and so on), so the getter names must match the field names in the
         * report.
         */
        private String id_contrato;
        private String id_processo;
        private String objeto;
        private String modalidade;
        private String fornecedor;
        private String dt_inicio;
        private String dt_termino;
        private String dt_rescisao;
        private double valor;

        public String getId_contrato() {
            return id_contrato;
        }

        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        public String getId_processo() {
            return id_processo;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getDt_inicio() {
            return dt_inicio;
        }

        public void setDt_inicio(String dt_inicio) {
            this.dt_inicio = dt_inicio;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public String getDt_rescisao() {
            return dt_rescisao;
        }

        public void setDt_rescisao(String dt_rescisao) {
            this.dt_rescisao = dt_rescisao;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
