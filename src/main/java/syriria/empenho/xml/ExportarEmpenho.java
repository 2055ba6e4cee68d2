/*
 * Exports commitment (empenho) records for one órgão and contract prefix as namespaced XML in an
 * ISO-8859-1 file, then marks the exported rows in the database. exportar() runs preencherDados()
 * to query the órgão identifiers and matching rows into a DocumentoEmpenho and a pending-update
 * list. It then runs prepararXstream() to map the classes to prefixed element and attribute names.
 * The file is written and the pending rows are updated only while valido is still true. Callers
 * can read valido and codigo_ajuste afterwards to learn whether a file was produced and whether a
 * contract code was found.
 */
package syriria.empenho.xml;

import syriria.ajuste.xml.ExportarAjuste;
import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

import componente.Acesso;
import componente.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportarEmpenho {

    /**
     * Built by prepararXstream(), which exportar() calls after preencherDados() and before
     * serialising.
     */
    private XStream xStream;
    private final String caminho;
    private DocumentoEmpenho documentoEmpenho;
    private final Acesso acesso;
    private final String id_contrato;
    private final String id_orgao;
    private final int id_exercicio;
    private final String id_empenho;
    /**
     * Starts true and is cleared when no row matches, when preencherDados() catches any exception,
     * or when the write fails. While false, exportar() writes nothing.
     */
    private boolean valido = true;
    /**
     * Set false when the contract prefix yields a null codigo_ajuste. This class sets it back to
     * true only through setCodigoAjuste().
     */
    private boolean codigo_ajuste = true;
    /**
     * One {codigoAjuste, numNotaEmpenho} pair per exported row. It is cleared at the start of each
     * preencherDados() run and consumed only after the file is written.
     */
    private final List<String[]> pendentes = new ArrayList<>();

    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }

    public boolean isCodigoAjuste() {
        return codigo_ajuste;
    }

    public void setCodigoAjuste(boolean codigoAjuste) {
        this.codigo_ajuste = codigoAjuste;
    }

    /**
     * id_contrato is used as a LIKE prefix, so "12" matches every contract starting with "12". A
     * null id_empenho drops the single-empenho filter and exports every matching row.
     */
    public ExportarEmpenho(Acesso acesso, String caminho, String id_contrato, String id_orgao, int id_exercicio, String id_empenho) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_contrato = id_contrato;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_empenho = id_empenho;
    }

    public void exportar() throws IOException {
        preencherDados();
        prepararXstream();
        if (valido) {
            File arquivo = new File(caminho);
            try {
                FileOutputStream gravar = new FileOutputStream(arquivo);
                // The declaration is prepended by hand, and its encoding matches the bytes
                // produced on the next line, so accented text is read back correctly.
                String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoEmpenho);
                gravar.write(xml.getBytes("ISO-8859-1"));
                gravar.close();
                // Rows are flagged only after the stream closes without error. If the write fails,
                // the rows keep ENVIADO_FASE_IV unset and are selected again on the next export.
                for (String[] p : pendentes) {
                    atualizarCodigoAjuste(p[0], p[1]);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                valido = false;
                // valido is cleared before rethrowing, so callers that catch the exception can
                // still check the flag.
                throw ex;
            }
        }
    }

    /**
     * Loads the órgão identifiers and the EMPENHO descriptor, then one ArrayNovoEmpenho per
     * matching row. Any exception is printed and swallowed and clears valido, so exportar() writes
     * no file.
     */
    private void preencherDados() {
        try {
            pendentes.clear();
            String entidade = "";
            String id_municipio = "";
            String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                    + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
            if (rsOrgao.next()) {
                entidade = rsOrgao.getString("ID_TRIBUNAL");
                id_municipio = rsOrgao.getString("ID_SIAFI");
            }
            // Closes the statement that produced rsOrgao. If no órgão row matched, entidade and
            // municipio keep their initial values.
            rsOrgao.getStatement().close();
            Descritor descritor = new Descritor();
            descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
            descritor.setTipoDocumento("EMPENHO");
            descritor.setEntidade(entidade);
            descritor.setMunicipio(id_municipio);
            descritor.setDataCriacao(Util.parseDateToXML(new Date()));

            // Picks EMO-type commitments of contracts under the prefix, optionally one empenho,
            // that have no codigo_ajuste or are not yet flagged 'S'. The join to the expense ficha
            // of the same órgão and exercício supplies ID_RECURSO, and distinct removes repeated
            // rows from the join.
            sql = "select distinct c.ID_PROCESSO, c.ID_CONTRATO, e.ID_EMPENHO, \n"
                    + "e.DATA, e.VALOR, f.ID_RECURSO \n"
                    + "from CONTABIL_CONTRATO C \n"
                    + "    inner join CONTABIL_EMPENHO E on e.ID_CONTRATO = c.ID_CONTRATO \n"
                    + "        and e.ID_ORGAO = c.ID_ORGAO \n"
                    + "    inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA \n"
                    + "        and f.id_orgao = e.id_orgao \n"
                    + "        and f.id_exercicio = e.id_exercicio \n"
                    + "where c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND e.TIPO_DESPESA IN ('EMO') \n"
                    + "    and c.ID_CONTRATO LIKE " + Util.quotarStr(id_contrato + "%") + "\n"
                    + (id_empenho == null ? "" : "    and e.id_empenho = " + Util.quotarStr(id_empenho) + "\n")
                    + "    and (e.codigo_ajuste is null or e.ENVIADO_FASE_IV is null or e.ENVIADO_FASE_IV = 'N')";

            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            List<ArrayNovoEmpenho> array = new ArrayList<>();
            if (rs.next()) {
                do {
                    ArrayNovoEmpenho ane = new ArrayNovoEmpenho();
                    // The code lookup depends only on id_contrato, so every row receives the same
                    // value, queried twice per row.
                    if (trazerCodigoContrato() != null) {
                        ane.setCodigoAjuste(trazerCodigoContrato());
                    } else {
                        // The loop stops at the first null code. Rows already added stay in the
                        // document and valido is left unchanged.
                        codigo_ajuste = false;
                        break;
                    }
                    Empenho emp = new Empenho();
                    emp.setNumNotaEmpenho(rs.getString("ID_EMPENHO"));
                    emp.setNotaEmpenhoDt(Util.parseDateToXML(rs.getDate("DATA")));
                    emp.setNotaEmpenhoValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
                    int recurso = getRecurso(rs.getString("ID_RECURSO"));
                    // getRecurso() returns zero for a blank resource, and in that case
                    // FonteRecursos is left unset.
                    if (recurso != 0) {
                        emp.setFonteRecursos(recurso);
                    }
                    ane.setEmpenho(emp);
                    array.add(ane);

                    // Each row is marked ENVIADO_FASE_IV = 'S' in its own committed transaction
                    // only after the file has been written.
                    pendentes.add(new String[]{ane.getCodigoAjuste(), emp.getNumNotaEmpenho()});
                } while (rs.next());
            } else {
                // No matching rows clears valido, so exportar() creates no file.
                valido = false;
            }

            documentoEmpenho = new DocumentoEmpenho(id_exercicio);
            documentoEmpenho.setDescritor(descritor);
            documentoEmpenho.setArray(array);
        } catch (Exception ex) {
            valido = false;
            ex.printStackTrace();
        }
    }

    private void atualizarCodigoAjuste(String codigo_ajuste, String id_empenho) {
        try {
            String sql = "";
            // id_empenho is appended without quotes, so it is compared as a literal. The row is
            // matched by contract prefix plus empenho number.
            sql = "update contabil_empenho set codigo_ajuste = " + Util.quotarStr(codigo_ajuste) + ", ENVIADO_FASE_IV = 'S' "
                    + "where id_contrato like " + Util.quotarStr(id_contrato + "%") + " and id_empenho = " + id_empenho;
            // Each update commits in its own transaction. A failure is printed and swallowed, and
            // the remaining pending rows are still processed.
            Connection c = acesso.novaTransacao();
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            c.commit();
            s.close();
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private String trazerCodigoContrato() {
        String valor = "";

        try {
            // Takes the first codigo_ajuste in descending order among commitments of contracts
            // under the prefix. When no row exists, the failed read is logged and the initial
            // non-null value is returned, which lets the caller's null check pass.
            String sql = "select first 1 codigo_ajuste from contabil_empenho where id_contrato like " + Util.quotarStr(id_contrato + "%") + " order by codigo_ajuste desc";
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            rs.next();
            valor = rs.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
        }

        return valor;
    }

    /**
     * For example, "01900" loses its '0' and '9' characters to become "1", which is then handed to
     * Util.extrairInteiro. A null or blank code returns 0, which the caller treats as absent.
     */
    private int getRecurso(String recurso) {
        if (recurso != null && !recurso.trim().isEmpty()) {
            // descarta os dígitos 0 e 9 do código do recurso antes de convertê-lo
            return Util.extrairInteiro(recurso.replaceAll("0", "").replaceAll("9", "").trim());
        } else {
            return 0;
        }
    }

    public void prepararXstream() {
        // With underscore replacement set to "_", field names such as xmlns_ns1 keep a single
        // underscore instead of being escaped when written.
        xStream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        xStream.alias("ns3:Empenho", DocumentoEmpenho.class);
        // These Attribute-typed fields are written as attributes of the root element. The lines
        // below rename them to colon forms that Java field names cannot contain.
        xStream.useAttributeFor("xmlns_ns1", Attribute.class);
        xStream.useAttributeFor("xmlns_ns2", Attribute.class);
        xStream.useAttributeFor("xmlns_ns3", Attribute.class);
        xStream.useAttributeFor("xmlns_xsi", Attribute.class);
        xStream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        xStream.aliasAttribute("xmlns:ns1", "xmlns_ns1");
        xStream.aliasAttribute("xmlns:ns2", "xmlns_ns2");
        xStream.aliasAttribute("xmlns:ns3", "xmlns_ns3");
        xStream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xStream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        xStream.aliasField("ns3:Descritor", DocumentoEmpenho.class, "descritor");
        // Each list entry is emitted directly under the root as ns3:ArrayNovoEmpenho, with no
        // wrapping element for the list itself.
        xStream.addImplicitCollection(DocumentoEmpenho.class, "array");
        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");

        xStream.alias("ns3:ArrayNovoEmpenho", ArrayNovoEmpenho.class);
        xStream.aliasField("ns3:CodigoAjuste", ArrayNovoEmpenho.class, "codigoAjuste");
        xStream.aliasField("ns3:Empenho", ArrayNovoEmpenho.class, "empenho");
        xStream.aliasField("ns1:NumNotaEmpenho", Empenho.class, "numNotaEmpenho");
        xStream.aliasField("ns1:NotaEmpenhoDt", Empenho.class, "notaEmpenhoDt");
        xStream.aliasField("ns1:NotaEmpenhoValor", Empenho.class, "notaEmpenhoValor");
        xStream.aliasField("ns1:FonteRecursos", Empenho.class, "fonteRecursos");

        // Attribute-typed fields are converted by AttributeConverter, which lets useAttributeFor
        // place them as attributes.
        xStream.registerConverter(new AttributeConverter());
    }

    @Override
    public String toString() {
        return "Documento Empenho";
    }
}
