/*
 * Builds a report of empenho rows of type 'EMO' within a date range that have an AJUSTE_EMPENHO
 * entry, together with their licitacao process when one exists. getWhere assembles the date,
 * sent-status and organ filters plus a fixed ordering. getRelatorio runs the query and maps each
 * row to a Tabela bean, which obterFonteDados wraps for JasperReports. parametrosRelatorio fills
 * the header with the organ's name, crest and state and the date interval.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptArquivoAjusteSemVinculo extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final String id_orgao;
    private final String data_inicial;
    private final String data_final;
    /**
     * "T" lists every row, "E" only rows whose ENVIADO_FASE_IV is 'S', and any other value only
     * rows where it is null or not 'S'.
     */
    private final String fltListar;

    public RptArquivoAjusteSemVinculo(Acesso acesso, String id_orgao, String data_inicial, String data_final, String fltListar) {
        super(1, "/rpt/arquivo_ajuste_sem_vinculo.jasper");
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.data_inicial = data_inicial;
        this.data_final = data_final;
        this.fltListar = fltListar;
    }

    private List getRelatorio() {
        // The inner join keeps only empenhos with an AJUSTE_EMPENHO row, and each matching row
        // there yields its own output row. The left join keeps empenhos that have no matching
        // process, with PROCESSO, ID_PROCESSO and CODIGO_SYRIRIA returned as null.
        String sql = "SELECT E.ID_EMPENHO, E.DATA, P.PROCESSO, P.ID_PROCESSO, P.CODIGO_SYRIRIA, E.CODIGO_AJUSTE, E.ENVIADO_FASE_IV \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "    INNER JOIN AJUSTE_EMPENHO A ON A.ID_EMPENHO = E.ID_EMPENHO \n"
                + "        AND A.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND A.EXERCICIO_EMPENHO = E.ID_EXERCICIO \n"
                + "    LEFT JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
                + "        AND P.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
                + "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "WHERE" + getWhere();
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The total is set before the loop and incrementarProgresso runs once per row, so progress
        // counts up to the row count.
        setQuantidadeRegistro(qry.getRowCount());
        while (qry.next()) {
            Tabela tab = new Tabela();
            // NUMERO is not selected, so this column shows only the empenho id.
            tab.setEmpenho(qry.getInt("ID_EMPENHO"));
            tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            tab.setProcesso(qry.getString("PROCESSO"));
            tab.setLicitacao(Util.mascarar("####/####", qry.getString("ID_PROCESSO")));
            tab.setCodigo_licitacao(qry.getString("CODIGO_SYRIRIA"));
            tab.setCodigo_ajuste(qry.getString("CODIGO_AJUSTE"));
            // Only an exact "S" shows "Sim". Null or any other value shows "Não", in line with the
            // not-sent filter.
            tab.setEnviado_fase_iv("S".equals(qry.getString("ENVIADO_FASE_IV")) ? "Sim" : "Não");
            lista.add(tab);
            incrementarProgresso();
        }
        // Keeps the data source from being empty: the report then gets one row whose fields are
        // null or zero.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        return lista;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, ESTADO \n"
                    + "FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            String orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            String estado = qry.getString(3);
            // With no crest bytes, the empty ImageIcon has no image, so "logo" is put as null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            // This report has only date-range mode, so the filter text is always the raw interval
            // strings.
            parametros.put("filtro", "Intervalo: " + data_inicial + " à " + data_final);
        } catch (Exception ex) {
            // Any query or image failure is rethrown unchecked, with the original as the cause.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Starts with a space because it follows "WHERE" directly. Dates are parsed with
     * parseBrStrToDate, reformatted with parseDateToXML and quoted.
     */
    private String getWhere() {
        String retorno = " E.DATA BETWEEN " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_inicial))) + " AND " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_final))) + "\n";
        if (!fltListar.equals("T")) {
            if (fltListar.equals("E")) {
                retorno += "    AND E.ENVIADO_FASE_IV = 'S' \n";
            } else {
                retorno += "    AND (E.ENVIADO_FASE_IV IS NULL OR E.ENVIADO_FASE_IV <> 'S') \n";
            }
        }
        // The organ is filtered on E rather than P, because P is null for rows the left join kept
        // without a process. No exercise is filtered, so the range may cross years.
        retorno += "    AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND E.TIPO_DESPESA = 'EMO' \n";
        // The sort is fixed here, unlike callers of the contract and ata report, which pass their
        // own.
        retorno += "ORDER BY E.ID_EMPENHO, E.NUMERO";
        return retorno;
    }

    @Override
    protected JRDataSource obterFonteDados() {
        // A failure while building the list is printed, and null is returned instead of a data
        // source.
        try {
            return new JRBeanCollectionDataSource(getRelatorio());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * JRBeanCollectionDataSource reads these getters by property name, so they must match the
     * .jasper field names. empenho is an int, so the blank placeholder row shows 0.
     */
    public class Tabela {

        private int empenho;
        private String data;
        private String processo;
        private String licitacao;
        private String codigo_licitacao;
        private String codigo_ajuste;
        private String enviado_fase_iv;

        public int getEmpenho() {
            return empenho;
        }

        public void setEmpenho(int empenho) {
            this.empenho = empenho;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getCodigo_licitacao() {
            return codigo_licitacao;
        }

        public void setCodigo_licitacao(String codigo_licitacao) {
            this.codigo_licitacao = codigo_licitacao;
        }

        public String getCodigo_ajuste() {
            return codigo_ajuste;
        }

        public void setCodigo_ajuste(String codigo_ajuste) {
            this.codigo_ajuste = codigo_ajuste;
        }

        public String getEnviado_fase_iv() {
            return enviado_fase_iv;
        }

        public void setEnviado_fase_iv(String enviado_fase_iv) {
            this.enviado_fase_iv = enviado_fase_iv;
        }
    }

}
