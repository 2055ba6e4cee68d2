/*
 * Lists RCMS rows from a query the caller builds, and sends them to the screen or the printer.
 * exibirRelatorio calls gerar, which takes the rows from getRelatorio and the header map from the
 * static cabecalho, then fills the template named by getModelo. Subclasses change the report by
 * overriding getModelo, comLote or all of getRelatorio; the header and the choice of output stay
 * here. The columns are read by label, so the query must expose the labels used in getRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.sql.PreparedStatement;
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
 * Listagem de RCMS (número, data, requerente, destino, licitação, modalidade, ficha, lote e valor
 * vencedor) a partir da consulta montada pela tela, com o título que ela dá.
 */
public class RptListaRcms {

    protected final Acesso acesso;
    /**
     * True opens a viewer; false sends the report to the default printer without a print dialog.
     */
    protected final Boolean visualizar;
    /**
     * Here this is the full query run by getRelatorio. RptListaRcmsBaixadas uses it instead as an
     * extra condition appended to its own query.
     */
    protected final String sql;
    protected final String usuario;
    protected final String rodape;
    protected final String id_orgao;
    /**
     * Only printed in the header, as plain number text; the row query is not filtered by it here.
     */
    protected final int id_exercicio;
    protected final String titulo;

    public RptListaRcms(Window pai, Acesso acesso, Boolean visualizar, String sql, String usuario, String rodape,
            String id_orgao, int id_exercicio, String titulo) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.usuario = usuario;
        this.rodape = rodape;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.titulo = titulo;
    }

    /** Modelo compilado que o relatório preenche. */
    protected String getModelo() {
        // Classpath resource read by gerar; subclasses return their own template path.
        return "/rpt/RptListaRcms.jasper";
    }

    public void exibirRelatorio() {
        // Any failure from the query, the fill or the printer goes to Util.erro; nothing is
        // rethrown.
        try {
            JasperPrint impressao = gerar();
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument skips the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao gerar relatório.", e);
        }
    }

    /** Preenche o modelo com o cabeçalho do órgão e as linhas da consulta. */
    public JasperPrint gerar() throws Exception {
        // Rows are read first; if getRelatorio throws, the header query never runs.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
        InputStream input = getClass().getResourceAsStream(getModelo());
        return JasperFillManager.fillReport(input, cabecalho(acesso, id_orgao, id_exercicio, usuario, rodape, titulo), ds);
    }

    /** Parâmetros do cabeçalho: nome, brasão, cidade e estado do órgão, rodapé, usuário e data. */
    public static Map cabecalho(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape, String titulo) {
        // Static, and it works only from its arguments, so building the header needs no report
        // instance.
        Map parametros = new HashMap();
        String orgao = null;
        String cidade = null;
        String estado = null;
        byte[] brasao_bytes = null;
        // A failed lookup is only printed to the console; the header then carries a null name,
        // city and state, and the report still fills.
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(
                "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?")) {
            ps.setString(1, id_orgao);
            ResultSet qry = ps.executeQuery();
            // If no agency row matches, all four values stay null, the same as after a failed
            // query.
            if (qry.next()) {
                orgao = qry.getString(1);
                brasao_bytes = qry.getBytes(2);
                cidade = qry.getString(3);
                estado = qry.getString(4);
            }
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // Stays empty when the agency has no crest, so logo receives the empty icon's image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            // The stored crest bytes are turned into an AWT image by the default toolkit.
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        parametros.put("orgao", orgao);
        parametros.put("municipio", cidade);
        parametros.put("estado", estado);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("titulo", titulo);
        // The year goes out as bare number text: 2019 becomes "2019", with no "Exercício de"
        // prefix.
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Header line "user - date", with the current date formatted by Util.parseSqlToBrDate.
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        return parametros;
    }

    /** A consulta desta listagem traz a coluna LOTE. */
    protected boolean comLote() {
        return true;
    }

    protected List getRelatorio() {
        List lista = new ArrayList();
        // Runs the caller's text through Acesso.newQuery; there are no parameters to bind.
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            Tabela t = new Tabela();
            t.setId_rcms(qry.getInt("ID_RCMS"));
            // DATA is read as a raw object and formatted here, so each row holds display text, not
            // a date.
            t.setData(Util.parseSqlToBrDate(qry.getObject("DATA")));
            t.setRequerente(qry.getString("REQUERENTE"));
            // The destination comes from the NOME column, so the query must use that label for it.
            t.setDestino(qry.getString("NOME"));
            t.setLicitacao(qry.getString("ID_LICITACAO"));
            t.setModalidade(qry.getString("ID_MODALIDADE"));
            t.setFicha(qry.getString("ID_FICHA"));
            // When comLote returns false (as in RptListaRcmsUnidade), LOTE is never read, so the
            // query may omit it and the field stays null.
            if (comLote()) {
                t.setLote(qry.getString("LOTE"));
            }
            t.setValor(qry.getDouble("VALOR"));
            lista.add(t);
        }
        return lista;
    }

    /**
     * One report row, read through its getters. Being static, it can be created without an
     * enclosing RptListaRcms.
     */
    public static class Tabela {

        private int id_rcms;
        private String data;
        private String requerente;
        private String destino;
        private String licitacao;
        private String modalidade;
        private String ficha;
        private String lote;
        private double valor;

        public int getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(int id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
