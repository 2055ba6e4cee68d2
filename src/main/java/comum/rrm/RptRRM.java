/*
 * Fills a JasperReports report from the rows of a caller-supplied SQL query and then shows it or
 * prints it. gerar builds the header parameters through RptListaRcms.cabecalho, adds param1 and
 * param2, turns each query row into a Tabela bean and fills the template found on the classpath.
 * exibirRelatorio calls gerar and chooses viewer or printer. Subclasses can override the protected
 * hooks getModelo, getTitulo and comItens to change the template, the title and whether item
 * columns are read.
 */
package comum.rrm;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import relatorio.RptListaRcms;

import java.awt.Window;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Relatório das RRM (requisições de material ao almoxarifado) com os seus itens, a partir da
 * consulta montada por DlgListagemRRM; param1 (período) e param2 (faixa de documentos) vão para
 * o cabeçalho.
 */
public class RptRRM {

    /**
     * getRelatorio reads DATA, ID_DESTINO, DESTINO, DOCUMENTO, REQUERENTE and SITUACAO from every
     * row of sql. While comItens is true it also reads QUANTIDADE, ID_MATERIAL, MATERIAL and
     * UNIDADE.
     */
    protected final Acesso acesso;
    protected final String sql;
    private final String param1;
    private final String param2;
    private final boolean visualizar;
    private final String id_orgao;
    private final int id_exercicio;
    private final String usuario;
    private final String rodape;

    public RptRRM(Acesso acesso, String sql, String param1, String param2, boolean visualizar, Window pai,
            String id_orgao, int id_exercicio, String usuario, String rodape) {
        this.acesso = acesso;
        this.sql = sql;
        this.param1 = param1;
        this.param2 = param2;
        this.visualizar = visualizar;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    protected String getModelo() {
        return "/rpt/RptRRM.jasper";
    }

    protected String getTitulo() {
        return "RELAÇÃO DE RRM - REQUISIÇÕES DE MATERIAL";
    }

    public void exibirRelatorio() {
        try {
            JasperPrint impressao = gerar();
            // With visualizar the viewer is opened with exitOnClose false, so closing it leaves
            // the application running. Otherwise the report goes straight to the default printer
            // without a print dialog.
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    public JasperPrint gerar() throws Exception {
        // The title given to the header comes from getTitulo, so a subclass that overrides it
        // changes only the header text.
        Map parametros = RptListaRcms.cabecalho(acesso, id_orgao, id_exercicio, usuario, rodape, getTitulo());
        parametros.put("param1", param1);
        parametros.put("param2", param2);
        // Each Tabela property is exposed to the template as a field named after its getter, for
        // example getId_material as id_material.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
        // The leading slash makes the path absolute on the classpath rather than relative to this
        // class's package.
        InputStream input = getClass().getResourceAsStream(getModelo());
        return JasperFillManager.fillReport(input, parametros, ds);
    }

    /** Nome da situação da RRM pelo código gravado em RRM_MOVIMENTO.SITUACAO. */
    static String nomeSituacao(String situacao) {
        // The code is trimmed before matching, so a padded " T " gives "ATENDIDA TOTAL".
        switch (Util.extrairStr(situacao).trim()) {
            case "A":
                return "ABERTA";
            case "T":
                return "ATENDIDA TOTAL";
            case "P":
                return "ATENDIDA PARCIAL";
            case "R":
                return "RECUSADA";
            case "E":
                return "EXCLUÍDA";
            default:
                // An unknown code is returned as extrairStr gives it, without trimming.
                return Util.extrairStr(situacao);
        }
    }

    /** A consulta desta listagem traz os itens (QUANTIDADE, ID_MATERIAL, MATERIAL, UNIDADE). */
    protected boolean comItens() {
        // A subclass whose query lacks the item columns returns false here. Its rows then keep
        // quantidade at 0 and id_material, material and unidade at null.
        return true;
    }

    protected List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Each row becomes one bean, kept in query order, so the report follows the query's ORDER
        // BY.
        while (qry.next()) {
            Tabela t = new Tabela();
            t.setData(Util.parseSqlToBrDate(qry.getObject("DATA")));
            // Code and name are joined, so ID_DESTINO 12 and DESTINO ALMOXARIFADO show as "12 -
            // ALMOXARIFADO".
            t.setDestino(qry.getString("ID_DESTINO") + " - " + qry.getString("DESTINO"));
            t.setDocumento(qry.getString("DOCUMENTO"));
            t.setRequerente(qry.getString("REQUERENTE"));
            t.setSituacao(nomeSituacao(qry.getString("SITUACAO")));
            if (comItens()) {
                t.setQuantidade(qry.getDouble("QUANTIDADE"));
                t.setId_material(qry.getString("ID_MATERIAL"));
                t.setMaterial(qry.getString("MATERIAL"));
                t.setUnidade(qry.getString("UNIDADE"));
            }
            lista.add(t);
        }
        return lista;
    }

    /**
     * A flat row bean: with items, a requisition with three items repeats its header data on three
     * beans.
     */
    public static class Tabela {

        private String data;
        private String destino;
        private String documento;
        private String requerente;
        private String situacao;
        private double quantidade;
        private String id_material;
        private String material;
        private String unidade;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getSituacao() {
            return situacao;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getMaterial() {
            return material;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }
    }
}
