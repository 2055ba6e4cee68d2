/*
 * Builds the rows and header values for a report of CONTABIL_EMPENHO records joined either to a
 * CONTABIL_CONTRATO row or to a LICITACAO_ATAREGISTRO row, as chosen by is_contrato, and then to
 * their LICITACAO_PROCESSO. Rows are picked either by one process or, when processo is null, by a
 * date range. Both are narrowed by fltListar and sorted by the caller's orderBy. completaProcesso
 * fills in whichever process identifiers are missing on the shared processo object, and it must
 * run before getWhere because the process filter reads all three of them. getRelatorio maps each
 * result row to a Tabela bean, obterFonteDados wraps that list for JasperReports, and
 * parametrosRelatorio reads the organ's name, crest and state for the header.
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

public class RptArquivoAjusteContratoAta extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final Processo processo;
    private final boolean is_contrato;
    private final String data_inicial;
    private final String data_final;
    /**
     * "T" lists every row, "E" only rows whose ENVIADO_FASE_IV is 'S', and any other value only
     * rows where it is null or not 'S'.
     */
    private final String fltListar;
    /**
     * Appended verbatim right after the WHERE conditions, so it must be a complete clause starting
     * with ORDER BY. ", E.NUMERO" is always added after it.
     */
    private final String orderBy;

    public RptArquivoAjusteContratoAta(Acesso acesso, String id_orgao, int id_exercicio, Processo processo, boolean is_contrato, String data_inicial, String data_final, String fltListar, String orderBy) {
        super(1, "/rpt/arquivo_ajuste_contrato_ata_iv.jasper");
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.processo = processo;
        this.is_contrato = is_contrato;
        this.data_final = data_final;
        this.data_inicial = data_inicial;
        this.fltListar = fltListar;
        this.orderBy = orderBy;
        // The caller's Processo object is changed in place here, so the caller sees the looked-up
        // identifiers afterwards.
        if (processo != null) {
            completaProcesso();
        }
    }

    /**
     * Builds the SQL from getJoins and getWhere and returns one Tabela per result row, or one
     * blank Tabela when nothing matches.
     */
    private List getRelatorio() {
        // Repeats the lookup so the process fields are filled before getWhere reads them.
        if (processo != null) {
            completaProcesso();
        }
        // The selected id column switches with is_contrato, and the same name is read back further
        // down when valor_coluna is filled.
        String sql = "SELECT E.ID_EMPENHO, E.NUMERO, E.DATA, P.PROCESSO, P.ID_PROCESSO, " + (is_contrato ? "C.ID_CONTRATO" : "A.ID_ATAREGISTRO") + ", "
                + "P.CODIGO_SYRIRIA, E.CODIGO_AJUSTE, E.ENVIADO_FASE_IV \n"
                + "FROM CONTABIL_EMPENHO E \n" + getJoins()
                + "WHERE" + getWhere();
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The total is set before the loop and incrementarProgresso runs once per row, so progress
        // counts up to the row count.
        setQuantidadeRegistro(qry.getRowCount());
        while (qry.next()) {
            Tabela tab = new Tabela();
            // ID_EMPENHO 120 with NUMERO 3 gives "120 - 3". A NUMERO of 0 or below gives just
            // "120".
            tab.setEmpenho(qry.getInt("ID_EMPENHO") + (qry.getInt("NUMERO") > 0 ? (" - " + qry.getInt("NUMERO")) : ""));
            tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            tab.setProcesso(qry.getString("PROCESSO"));
            tab.setLicitacao(Util.mascarar("####/####", qry.getString("ID_PROCESSO")));
            tab.setValor_coluna(Util.mascarar("####/####", qry.getString((is_contrato ? "ID_CONTRATO" : "ID_ATAREGISTRO"))));
            tab.setCodigo_licitacao(qry.getString("CODIGO_SYRIRIA"));
            tab.setCodigo_ajuste(qry.getString("CODIGO_AJUSTE"));
            // Only an exact "S" shows "Sim". Null or any other value shows "Não", which matches
            // the not-sent filter in getWhere.
            tab.setEnviado_fase_iv("S".equals(qry.getString("ENVIADO_FASE_IV")) ? "Sim" : "Não");
            lista.add(tab);
            incrementarProgresso();
        }
        // Keeps the data source from being empty: the report then gets one row with every field
        // null.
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
            parametros.put("filtro", getFiltro());
            parametros.put("coluna", (is_contrato ? "Contrato Nº" : "Ata Nº"));
            parametros.put("titulo_relatorio", "Relatório de Ajuste de " + (is_contrato ? "Contratos" : "Atas de Registro"));
        } catch (Exception ex) {
            // Any query or image failure is rethrown unchecked, with the original as the cause.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Header text: the process number in process mode, otherwise the raw date strings as the
     * caller passed them.
     */
    private String getFiltro() {
        if (processo != null) {
            return "Ajuste de " + (is_contrato ? "Contratos" : "Atas de Registro") + " do Processo : " + processo.getProcesso();
        } else {
            return "Intervalo: " + data_inicial + " à " + data_final;
        }
    }

    /**
     * A contract is matched on id and organ, while an ata is also matched on exercise. The process
     * join compares P.PROCESSO, not P.ID_PROCESSO, with the ID_PROCESSO column of the contract or
     * ata.
     */
    private String getJoins() {
        String retorno = "";
        retorno += is_contrato
                ? "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO \n"
                + "        AND C.ID_ORGAO = E.ID_ORGAO \n"
                : "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = E.ID_ATAREGISTRO \n"
                + "        AND A.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND A.ID_EXERCICIO = E.ID_EXERCICIO \n";
        retorno += "    INNER JOIN LICITACAO_PROCESSO P ON P.PROCESSO = " + (is_contrato ? "C.ID_PROCESSO" : "A.ID_PROCESSO") + "\n"
                + "        AND P.ID_ORGAO = " + (is_contrato ? "C.ID_ORGAO" : "A.ID_ORGAO") + "\n";
        return retorno;
    }

    /**
     * Starts with a space because it is concatenated directly after "WHERE". Dates are parsed from
     * the caller's strings with parseBrStrToDate, then reformatted with parseDateToXML and quoted.
     */
    private String getWhere() {
        String retorno;
        if (processo == null) {
            retorno = " E.DATA BETWEEN " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_inicial))) + " AND " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_final))) + "\n";
        } else {
            retorno = " P.ID_PROCESSO = " + Util.quotarStr(processo.getLicitacao()) + "\n"
                    + "    AND P.ID_MODALIDADE = " + processo.getIdModalidade() + "\n"
                    + "    AND P.PROCESSO = " + Util.quotarStr(processo.getProcesso()) + "\n";
        }
        if (!fltListar.equals("T")) {
            if (fltListar.equals("E")) {
                retorno += "    AND E.ENVIADO_FASE_IV = 'S' \n";
            } else {
                retorno += "    AND (E.ENVIADO_FASE_IV IS NULL OR E.ENVIADO_FASE_IV <> 'S') \n";
            }
        }
        // The exercise restriction applies only in process mode, so a date range may span several
        // exercises.
        retorno += "    AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" + (processo != null ? "    AND P.ID_EXERCICIO = " + id_exercicio + "\n" : "");
        retorno += orderBy + ", E.NUMERO";
        return retorno;
    }

    /**
     * With no process number, the number is looked up from the licitacao id and modality.
     * Otherwise the licitacao id and modality are looked up from the number. Both lookups are
     * limited to this organ and exercise. If no row matches, processo is left unchanged, and the
     * same object is returned.
     */
    private Processo completaProcesso() {
        String sql = processo.getProcesso() == null
                ? "SELECT PROCESSO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE ID_PROCESSO = " + Util.quotarStr(processo.getLicitacao()) + "\n"
                + "    AND ID_MODALIDADE = " + processo.getIdModalidade()
                : "SELECT ID_PROCESSO, ID_MODALIDADE \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo.getProcesso()) + "\n";
        sql += "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (processo.getProcesso() == null) {
                processo.setProcesso(qry.getString("PROCESSO"));
            } else {
                processo.setLicitacao(qry.getString("ID_PROCESSO"));
                processo.setIdModalidade(qry.getInt("ID_MODALIDADE"));
            }
        }
        return processo;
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
     * JRBeanCollectionDataSource resolves report fields through these getters, so the property
     * names must match the field names in the .jasper file. valor_coluna holds the contract or ata
     * number that the "coluna" parameter labels.
     */
    public class Tabela {

        private String empenho;
        private String data;
        private String processo;
        private String licitacao;
        private String valor_coluna;
        private String codigo_licitacao;
        private String codigo_ajuste;
        private String enviado_fase_iv;

        public String getEmpenho() {
            return empenho;
        }

        public void setEmpenho(String empenho) {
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

        public String getValor_coluna() {
            return valor_coluna;
        }

        public void setValor_coluna(String valor_coluna) {
            this.valor_coluna = valor_coluna;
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
