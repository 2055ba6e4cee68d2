/*
 * Builds a payment XML document from accounting tables, writes it to a file, and then flags the
 * exported payments as sent. exportar first runs preencherDados. That method reads the
 * CONTABIL_ORGAO codes into a Descritor, queries liquidation, commitment and payment rows into one
 * ArrayPagamento per row, and rejects any row missing required data. prepararXstream then maps the
 * classes to ns1/ns3 element names, and the result is written as ISO-8859-1. The constructor used
 * picks the query mode: one payment, a comma-separated id list sharing one adjustment code, or
 * parallel lists walked by index when documento_unico is true.
 */
package syriria.pagamento.xml;

import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportarPagamento {

    /**
     * Created only by prepararXstream, which must run before toXML is called on it.
     */
    private XStream xStream;
    private final String caminho;
    /**
     * Null until preencherDados builds it from the query results.
     */
    private DocumentoPagamento documentoPagamento;
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;

    private String id_pagto;
    private String codigo_ajuste;
    private int numero_medicao;
    private int id_regempenho;
    /**
     * Comma-separated payment ids spliced unchanged into IN(...) in both the select and the
     * update. When non-null it replaces the id_pagto, numero_medicao and id_regempenho filters.
     */
    private String ids_pagto;
    /**
     * Starts true and is set false by each failed check or failed write. Only setValido turns it
     * back on.
     */
    private boolean valido = true;
    /**
     * Parallel lists read only when documento_unico is true: index i of each list describes one
     * payment. The size of codigos_ajustes sets the loop count, so the other three lists must be
     * at least that long.
     */
    List<String> ids_pagtos = new ArrayList<>();
    List<String> codigos_ajustes = new ArrayList<>();
    List<Integer> medicoes = new ArrayList<>();
    List<Integer> regempenhos = new ArrayList<>();
    /**
     * Set true only through the list constructor; the other constructors leave it false.
     */
    boolean documento_unico = false;
    
    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }


    /**
     * Keeps references to the caller's lists rather than copies. With documento_unico false, both
     * ids_pagto and id_pagto stay null.
     */
    public ExportarPagamento(Acesso acesso, String caminho, 
            String id_orgao, int id_exercicio, 
            List<String> ids_pagtos, List<String> codigos_ajustes,
            List<Integer> medicoes, List<Integer> regempenhos, boolean documento_unico) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.ids_pagtos = ids_pagtos;
        this.codigos_ajustes = codigos_ajustes;
        this.medicoes = medicoes;
        this.regempenhos = regempenhos;
        this.documento_unico = documento_unico;
    }
    /**
     * Single-payment mode: ids_pagto stays null, so the query filters on id_pagto, numero_medicao
     * and id_regempenho, and every row found gets codigo_ajuste.
     */
    public ExportarPagamento(Acesso acesso, String caminho, String id_orgao, int id_exercicio, String id_pagto, String codigo_ajuste, int numero_medicao, int id_regempenho) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_pagto = id_pagto;
        this.codigo_ajuste = codigo_ajuste;
        this.numero_medicao = numero_medicao;
        this.id_regempenho = id_regempenho;
    }
    
        /**
         * Id-list mode: ids_pagto is non-null, so only the IN filter is applied, and
         * numero_medicao and id_regempenho keep their default 0. Every row shares codigo_ajuste.
         */
        public ExportarPagamento(Acesso acesso, String caminho, String id_orgao, int id_exercicio, String codigo_ajuste, String ids_pagto) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.codigo_ajuste = codigo_ajuste;
        this.ids_pagto = ids_pagto;
    }

    /**
     * preencherDados must run first because it fills documentoPagamento, and it also commits the
     * sent flag before any byte is written.
     */
    public void exportar() throws Exception {
        preencherDados();
        prepararXstream();

        File arquivo = new File(this.caminho);
        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            // XStream output carries no XML declaration, so one is prepended. The bytes are then
            // encoded in the same charset the declaration names.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + this.xStream.toXML(documentoPagamento);

            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();

        } catch (IOException ex) {
            // Only write failures are caught here. Exceptions from preencherDados pass straight
            // through, with valido already set false there.
            ex.printStackTrace();
            valido = false;
            throw ex;
        }
    }

    /**
     * Loads the header data, builds one ArrayPagamento per result row, validates each row, and
     * then marks the selected payments as sent. Any check failure throws before the UPDATE, so
     * nothing is flagged.
     */
    private void preencherDados() throws Exception {
        String entidade = "";
        String id_municipio = "";
        // If no CONTABIL_ORGAO row matches, entidade and id_municipio stay empty strings in the
        // Descritor.
        String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
        if (rsOrgao.next()) {
            entidade = rsOrgao.getString("ID_TRIBUNAL");
            id_municipio = rsOrgao.getString("ID_SIAFI");
        }
        // Closing the statement also closes rsOrgao under JDBC rules.
        rsOrgao.getStatement().close();

        Descritor descritor = new Descritor();
        descritor.setAnoExercicio(Util.extrairStr(this.id_exercicio));
        descritor.setTipoDocumento("PAGAMENTO");
        descritor.setEntidade(entidade);
        descritor.setMunicipio(id_municipio);
        descritor.setDataCriacao(Util.parseDateToXML(new Date()));

        List<ArrayPagamento> pagamentos = new ArrayList<>();
        
        // Covers the single-payment and id-list constructors. The list constructor takes this
        // branch only when documento_unico is false.
        if (!documento_unico) {
            // COALESCE prefers CONTABIL_LIQUIDACAO_DOC values and falls back to the liquidation's
            // own. CEP joins only when E.NUMERO is nonzero, picking the NUMERO 0 EMO/EMR row of
            // the same commitment, and its date becomes DATA_EMPENHO. Annulled liquidations and
            // blank measurements are excluded. The else side of the ternary is "" plus all three
            // equality filters, so a non-null ids_pagto yields just the IN clause.
            sql = "SELECT DISTINCT COALESCE(D.DOCUMENTO, L.DOCUMENTO) AS DOCUMENTO, \n"
                + "   COALESCE(D.DATA_DOC_FISCAL, L.DATA_DOC_FISCAL) AS DATA, \n"
                + "   L.NUMERO_MEDICAO, COALESCE(D.UF_DOC_FISCAL, L.UF_DOC_FISCAL) AS UF_DOC_FISCAL, \n"
                + "   COALESCE(D.VALOR, P.VALOR) AS VALOR, \n"
                + "   CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN E.DATA ELSE CEP.DATA END DATA_EMPENHO, \n"
                + "   P.DATA AS DATA_PAGAMENTO, E.ID_EMPENHO NUMERO_EMPENHO, "
                + "   COALESCE(D.NUMERO_DOC_FISCAL, L.NUMERO_DOC_FISCAL) AS NUMERO_DOC_FISCAL, \n"
                + "   L.RECOLHIMENTO_ENCARGOS_PREV, E.NUMERO,  L.ID_LIQUIDACAO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "    LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = E.ID_EMPENHO \n"
                + "        AND CEP.NUMERO = 0 \n"
                + "        AND E.NUMERO <> 0 \n"
                + "        AND CEP.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "        AND CEP.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND CEP.TIPO_DESPESA IN ('EMO', 'EMR') \n"
                + "    LEFT JOIN CONTABIL_EMPENHO CES ON CES.ID_EMPENHO = E.ID_EMPENHO \n"
                + "        AND CES.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "        AND CES.ID_ORGAO = E.ID_ORGAO\n"
                + "        AND CES.TIPO_DESPESA IN ('SEO') \n"
                + "    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "        AND L.ANULACAO <> 'S' \n"
                + "        AND L.NUMERO_MEDICAO IS NOT NULL \n"
                + "        AND CAST(L.NUMERO_MEDICAO AS VARCHAR(100)) <> '' \n"
                + "    INNER JOIN CONTABIL_PAGAMENTO P ON p.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "    LEFT JOIN CONTABIL_LIQUIDACAO_DOC D ON D.ID_LIQUIDACAO = L.ID_LIQUIDACAO \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + (ids_pagto != null ? " AND P.ID_PAGTO IN(" + ids_pagto + ")" : ""
                        + "    AND P.ID_PAGTO = " + Util.quotarStr(id_pagto) + "\n"
                        + "    AND CAST(L.NUMERO_MEDICAO AS VARCHAR(100)) = " + Util.quotarStr(numero_medicao) + "\n"
                        + "    AND E.ID_REGEMPENHO = " + id_regempenho + "");
        // DISTINCT collapses identical rows produced by the joins, so, for example, two matching
        // document rows with equal values give one payment entry.
        ResultSet rs = this.acesso.getConexao().createStatement().executeQuery(sql);
        while (rs.next()) {
            ArrayPagamento pagamento = new ArrayPagamento();
            pagamento.setCodigoAjuste(codigo_ajuste);
            // codigo_ajuste is the same for every row but is checked per row, so with zero rows a
            // null code raises nothing.
            if (pagamento.getCodigoAjuste() == null) {
                valido = false;
                // Throwing here leaves documentoPagamento unset and skips the UPDATE below.
                throw new Exception("Necessário enviar o ajuste antes do pagamento. Empenho - " + rs.getString("NUMERO_EMPENHO"));
            }

            Pagto p = new Pagto();
            p.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
            if (p.getMedicaoNumero() == null) {
                valido = false;
                throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
            }
            p.setNotaEmpenhoNumero(rs.getString("NUMERO_EMPENHO"));
            p.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA_EMPENHO")));
            p.setNotaFiscalNumero(rs.getString("NUMERO_DOC_FISCAL"));
            if (p.getNotaFiscalNumero() == null) {
                valido = false;
                throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
            }
            p.setNotaFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
            if (p.getNotaFiscalDataEmissao() == null) {
                valido = false;
                throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
            }
            p.setNotaFiscalUf(rs.getString("UF_DOC_FISCAL"));
            if (p.getNotaFiscalUf() == null) {
                valido = false;
                throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
            }
            // getDouble returns 0 for SQL NULL, so a missing VALOR becomes 0.0 instead of raising
            // like the other fields.
            p.setNotaFiscalValorPago(Util.parseDoubleToXML(rs.getDouble("VALOR")));
            p.setNotaFiscalPagtoDt(Util.parseDateToXML(rs.getDate("DATA_PAGAMENTO")));
            p.setRecolhidoEncargosPrevid(rs.getString("RECOLHIMENTO_ENCARGOS_PREV"));
            if (p.getRecolhidoEncargosPrevid() == null) {
                valido = false;
                throw new Exception("Preencha o Recolhimento de Encargos Previdenciários. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
            }

            pagamento.setPagto(p);

            pagamentos.add(pagamento);
        }
        } else {
            
            // Index i ties the lists together. For i = 1 the query uses ids_pagtos.get(1),
            // medicoes.get(1) and regempenhos.get(1), and the rows get codigos_ajustes.get(1).
            for(int i=0;i<codigos_ajustes.size(); i++) {
                // Unlike the other query, CEP may also be an SEO row with the same NUMERO, and it
                // never matches E itself. The liquidation may belong to E or to CEP, so
                // measurements recorded on a linked commitment row are found too.
                sql = "SELECT DISTINCT COALESCE(D.DOCUMENTO, L.DOCUMENTO) AS DOCUMENTO, \n"
                + "   COALESCE(D.DATA_DOC_FISCAL, L.DATA_DOC_FISCAL) AS DATA, \n"
                + "   L.NUMERO_MEDICAO, COALESCE(D.UF_DOC_FISCAL, L.UF_DOC_FISCAL) AS UF_DOC_FISCAL, \n"
                + "   COALESCE(D.VALOR, P.VALOR) AS VALOR, \n"
                + "   CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN E.DATA ELSE CEP.DATA END DATA_EMPENHO, \n"
                + "   P.DATA AS DATA_PAGAMENTO, E.ID_EMPENHO NUMERO_EMPENHO, "
                + "   COALESCE(D.NUMERO_DOC_FISCAL, L.NUMERO_DOC_FISCAL) AS NUMERO_DOC_FISCAL, \n"
                + "   L.RECOLHIMENTO_ENCARGOS_PREV, E.NUMERO,  L.ID_LIQUIDACAO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "  LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = E.ID_EMPENHO\n"
                + "   AND (CEP.NUMERO = 0 OR (CEP.TIPO_DESPESA = 'SEO' AND CEP.NUMERO = E.NUMERO))\n"
                + "    AND CEP.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "    AND CEP.ID_ORGAO = E.ID_ORGAO\n"
                + "   AND CEP.TIPO_DESPESA IN ('EMO', 'EMR', 'SEO')\n"
                + "   and cep.id_regempenho <> e.id_regempenho\n"
                + "    LEFT JOIN CONTABIL_EMPENHO CES ON CES.ID_EMPENHO = E.ID_EMPENHO \n"
                + "        AND CES.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "        AND CES.ID_ORGAO = E.ID_ORGAO\n"
                + "        AND CES.TIPO_DESPESA IN ('SEO') \n"
                + "    INNER JOIN CONTABIL_LIQUIDACAO L ON (L.ID_REGEMPENHO = E.ID_REGEMPENHO or L.ID_REGEMPENHO = CEP.ID_REGEMPENHO) \n"
                + "        AND L.ANULACAO <> 'S' \n"
                + "        AND L.NUMERO_MEDICAO IS NOT NULL \n"
                + "        AND CAST(L.NUMERO_MEDICAO AS VARCHAR(100)) <> '' \n"
                + "    INNER JOIN CONTABIL_PAGAMENTO P ON p.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "    LEFT JOIN CONTABIL_LIQUIDACAO_DOC D ON D.ID_LIQUIDACAO = L.ID_LIQUIDACAO \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
                + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND P.ID_PAGTO = " + Util.quotarStr(ids_pagtos.get(i)) + "\n"
                + "    AND CAST(L.NUMERO_MEDICAO AS VARCHAR(100)) = " + Util.quotarStr(medicoes.get(i)) + "\n"
                + "    AND E.ID_REGEMPENHO = " + regempenhos.get(i);
                ResultSet rs = this.acesso.getConexao().createStatement().executeQuery(sql);
                while (rs.next()) {
                    ArrayPagamento pagamento = new ArrayPagamento();
                    // Each index carries its own adjustment code rather than one shared code.
                    pagamento.setCodigoAjuste(codigos_ajustes.get(i));
                    if (pagamento.getCodigoAjuste() == null) {
                        valido = false;
                        throw new Exception("Necessário enviar o ajuste antes do pagamento. Empenho - " + rs.getString("NUMERO_EMPENHO"));
                    }

                    Pagto p = new Pagto();
                    p.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
                    if (p.getMedicaoNumero() == null) {
                        valido = false;
                        throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
                    }
                    p.setNotaEmpenhoNumero(rs.getString("NUMERO_EMPENHO"));
                    p.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA_EMPENHO")));
                    p.setNotaFiscalNumero(rs.getString("NUMERO_DOC_FISCAL"));
                    if (p.getNotaFiscalNumero() == null) {
                        valido = false;
                        throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
                    }
                    p.setNotaFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
                    if (p.getNotaFiscalDataEmissao() == null) {
                        valido = false;
                        throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
                    }
                    p.setNotaFiscalUf(rs.getString("UF_DOC_FISCAL"));
                    if (p.getNotaFiscalUf() == null) {
                        valido = false;
                        throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
                    }
                    p.setNotaFiscalValorPago(Util.parseDoubleToXML(rs.getDouble("VALOR")));
                    p.setNotaFiscalPagtoDt(Util.parseDateToXML(rs.getDate("DATA_PAGAMENTO")));
                    p.setRecolhidoEncargosPrevid(rs.getString("RECOLHIMENTO_ENCARGOS_PREV"));
                    if (p.getRecolhidoEncargosPrevid() == null) {
                        valido = false;
                        throw new Exception("Preencha o Recolhimento de Encargos Previdenciários. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
                    }

                    pagamento.setPagto(p);

                    pagamentos.add(pagamento);
                }
            }
        }

        // Built even when no row matched, in which case the array is empty.
        documentoPagamento = new DocumentoPagamento(this.id_exercicio);
        documentoPagamento.setDescritor(descritor);
        documentoPagamento.setArray(pagamentos);

        /** 
         * Passou na validação, agora é marcar que o pagamento foi enviado.
         */
        if (!documento_unico) {
        // Uses the same id filter as the select, and is reached only after every row passed. The
        // commit happens before exportar writes the file, so the flag is already stored when
        // writing starts.
        sql = "UPDATE CONTABIL_PAGAMENTO SET ENVIADO_FASE_IV = 'S' WHERE ID_PAGTO " + (ids_pagto != null ? " IN("+ids_pagto+")" : " = " + Util.quotarStr(id_pagto));
        this.acesso.getConexao().createStatement().execute(sql);
        this.acesso.getConexao().commit();
        } else {
            // One UPDATE and commit per index, so earlier indexes stay committed if a later
            // statement fails.
            for(int i=0;i<codigos_ajustes.size();i++) {
                sql = "UPDATE CONTABIL_PAGAMENTO SET ENVIADO_FASE_IV = 'S' WHERE ID_PAGTO = "+Util.quotarStr(ids_pagtos.get(i)) ;
                this.acesso.getConexao().createStatement().execute(sql);
                this.acesso.getConexao().commit();
            }   
        }

    }

    /**
     * Configures the name mapping only; it reads no document data. All aliases are keyed by Java
     * field names, so renaming a field needs the matching string changed here.
     */
    public void prepararXstream() {
        this.xStream = new XStream();

        this.xStream.alias("ns1:Pagamento", DocumentoPagamento.class);

        // Fields of type Attribute with these names are written as attributes of the root. The
        // next block renames them, because Java field names cannot contain the colon the XML
        // prefixes need.
        this.xStream.useAttributeFor("xmlns_ns1", Attribute.class);
        this.xStream.useAttributeFor("xmlns_ns2", Attribute.class);
        this.xStream.useAttributeFor("xmlns_ns3", Attribute.class);
        this.xStream.useAttributeFor("xmlns_xsi", Attribute.class);
        this.xStream.useAttributeFor("xsi_schemaLocation", Attribute.class);

        this.xStream.aliasAttribute("xmlns:ns1", "xmlns_ns1");
        this.xStream.aliasAttribute("xmlns:ns2", "xmlns_ns2");
        this.xStream.aliasAttribute("xmlns:ns3", "xmlns_ns3");
        this.xStream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        this.xStream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        this.xStream.aliasField("ns1:Descritor", DocumentoPagamento.class, "descritor");
        // Writes each ArrayPagamento directly under the root, with no wrapper element for the
        // array field.
        this.xStream.addImplicitCollection(DocumentoPagamento.class, "array");

        this.xStream.aliasField("ns3:AnoExercicio", Descritor.class, "anoExercicio");
        this.xStream.aliasField("ns3:TipoDocumento", Descritor.class, "tipoDocumento");
        this.xStream.aliasField("ns3:Entidade", Descritor.class, "entidade");
        this.xStream.aliasField("ns3:Municipio", Descritor.class, "municipio");
        this.xStream.aliasField("ns3:DataCriacaoXML", Descritor.class, "dataCriacao");

        this.xStream.alias("ns1:ArrayPagamento", ArrayPagamento.class);

        this.xStream.aliasField("ns1:CodigoAjuste", ArrayPagamento.class, "codigoAjuste");
        this.xStream.aliasField("ns1:Pagto", ArrayPagamento.class, "pagto");

        this.xStream.aliasField("ns1:MedicaoNumero", Pagto.class, "medicaoNumero");
        this.xStream.aliasField("ns1:NotaEmpenhoNumero", Pagto.class, "notaEmpenhoNumero");
        this.xStream.aliasField("ns1:NotaEmpenhoDataEmissao", Pagto.class, "notaEmpenhoDataEmissao");
        // The notaFiscal fields are emitted under DocumentoFiscal element names; only the value
        // and payment date keep the NotaFiscal prefix.
        this.xStream.aliasField("ns1:DocumentoFiscalNumero", Pagto.class, "notaFiscalNumero");
        this.xStream.aliasField("ns1:DocumentoFiscalDataEmissao", Pagto.class, "notaFiscalDataEmissao");
        this.xStream.aliasField("ns1:DocumentoFiscalUF", Pagto.class, "notaFiscalUf");
        this.xStream.aliasField("ns1:NotaFiscalValorPago", Pagto.class, "notaFiscalValorPago");
        this.xStream.aliasField("ns1:NotaFiscalPagtoDt", Pagto.class, "notaFiscalPagtoDt");
        this.xStream.aliasField("ns1:RecolhidoEncargosPrevidenciario", Pagto.class, "recolhidoEncargosPrevid");

        // Registered so XStream uses AttributeConverter for Attribute values when toXML runs.
        this.xStream.registerConverter(new AttributeConverter());
    }

    @Override
    public String toString() {
        // Fixed label independent of any state, for example for display in a list of export tasks.
        return "Documento Pagamento";
    }
}
