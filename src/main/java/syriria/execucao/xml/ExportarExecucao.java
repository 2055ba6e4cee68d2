/*
 * Builds XML documents that describe contract execution records for one organ and exercise year,
 * and writes them to disk. exportar drives the flow. preencherDados queries the database,
 * validates each execution row and assembles a DocumentoExecucao with a Descritor header.
 * prepararXstream then configures the XStream aliases, and exportar serializes the document in
 * ISO-8859-1 and flags the execution as exported. Executions past the first 50 are kept in
 * array_extra and written to numbered sibling files. Problems either abort at once or, in list or
 * period mode, are gathered and reported together, with valido and nome_arquivos recording the
 * outcome.
 */
package syriria.execucao.xml;

import syriria.ajuste.xml.UtilSyriria;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the selection criteria given to one of the two constructors plus the working state of a
 * run. exportar only appends to nome_arquivos and only drains array_extra, so a second exportar
 * call on the same instance keeps the file names of the first call.
 */
public class ExportarExecucao {

    /**
     * Null until prepararXstream runs. exportar calls prepararXstream right before the first
     * toXML, after preencherDados has built the document.
     */
    private XStream xStream;
    /**
     * Path of the first output file. The extra files take their names from it by removing ".xml"
     * and appending _2, _3 and so on before the extension.
     */
    private final String caminho;
    /**
     * Built by preencherDados and reused by exportar for every output file. Only its array is
     * swapped for each extra batch, so the Descritor is the same in all files of one run.
     */
    private DocumentoExecucao documentoExecucao;
    private final Acesso acesso;
    /**
     * Contract id. Together with a non-null id_execucao it selects the contract query, which takes
     * precedence over the ata query.
     */
    private String id_contrato;
    /**
     * Registration ata id. It is used when id_contrato is null. The liquidation query also filters
     * by it when isExecucaoSemEmpenho is set and no contract id exists.
     */
    private String id_ata;
    /**
     * Commitment registration id. It feeds trazerCodigoAjuste and the ata and fallback queries,
     * and it is appended to every collected message as IdRegEmpenho. The list constructor never
     * sets it, so in list mode those messages show null.
     */
    private String id_regempenho;
    /**
     * Execution id for the single-execution modes. exportar also uses it in the UPDATE that flags
     * the exported row. The list constructor leaves it null.
     */
    private String id_execucao;
    /**
     * Organ whose records are read. Every query in this class filters on it.
     */
    private final String id_orgao;
    /**
     * Exercise year. It is written into the Descritor as text and passed to the DocumentoExecucao
     * constructor.
     */
    private final int id_exercicio;
    /**
     * Starts true. It turns false when a step of exportar fails, or when an obra execution lacks
     * technical staff data in strict mode. Only setValido can turn it back to true.
     */
    private boolean valido = true;
    /**
     * When true, the contract query stops requiring the execution's own ID_EMPENHO. The
     * liquidation query then filters by the whole contract, or by the ata, instead of by a single
     * commitment.
     */
    private boolean isExecucaoSemEmpenho = false;
    /**
     * List mode input. Element 0 of each array is an execution id. A non-null list selects the IN
     * query and makes validation problems be collected instead of thrown.
     */
    private List<String[]> execucoes;
    /**
     * Like list mode, switches validation to collecting messages instead of throwing at the first
     * problem. It does not change which query is chosen.
     */
    private boolean gerandoPorPeriodo;

    /**
     * Reports false after any failure recorded by exportar or preencherDados. Callers read it
     * after exportar, even when exportar has thrown.
     */
    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }

    /**
     * Accepted executions that did not fit among the first 50. exportar writes them out in batches
     * of at most 50 and removes each batch once it is written.
     */
    List<ArrayExecucao> array_extra = new ArrayList<ArrayExecucao>();

    /**
     * Newline-separated paths of every file produced, in writing order. It is only ever appended
     * to.
     */
    public String nome_arquivos = "";

    /**
     * Counts the responsáveis accepted by the loop currently running. It is reset to zero before
     * each responsáveis query, so a result that is empty, or that had every row rejected, is
     * detected as zero.
     */
    int count_resp = 0;

    /**
     * Single-execution mode. execucoes stays null, so preencherDados picks the contract, ata or
     * commitment query depending on which ids are non-null.
     */
    public ExportarExecucao(Acesso acesso, String caminho, String id_orgao, int id_exercicio, String id_contrato, String id_ata, String id_regempenho, String id_execucao) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_contrato = id_contrato;
        this.id_ata = id_ata;
        this.id_regempenho = id_regempenho;
        this.id_execucao = id_execucao;
    }

    /**
     * List mode. The contract, ata, commitment and execution ids stay null, so whenever the list
     * is non-null preencherDados takes the IN query over the given ids.
     */
    public ExportarExecucao(Acesso acesso, String caminho, String id_orgao, int id_exercicio, List<String[]> execucoes) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.execucoes = execucoes;
    }

    /**
     * Runs the whole export. Each failing step sets valido to false before rethrowing, so a caller
     * that catches the exception can still read the flag. preencherDados throws whenever it
     * collected any message, so no file is written at all if even one execution in list or period
     * mode is rejected.
     */
    public void exportar() throws Exception {

        try {
            preencherDados();
        } catch (Exception ex) {
            valido = false;
            throw ex;
        }

        try {
            // Reached only when preencherDados returned normally. Each call builds a new XStream
            // instance.
            prepararXstream();
        } catch (Exception ex) {
            valido = false;
            throw ex;
        }

        File arquivo = new File(caminho);

        try {
            // The output file is created, or overwritten, at caminho before the XML is produced.
            FileOutputStream gravar = new FileOutputStream(arquivo);
            // The XML declaration is prepended by hand because toXML emits only the element tree.
            // The text is then encoded with the same ISO-8859-1 charset the declaration names, so
            // accented characters match the header.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoExecucao);
            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();

            // Runs only after the first file was written. The extra files below do not touch this
            // flag. An SQLException raised here is not caught by the IOException clause, so it
            // propagates without changing valido.
            acesso.createStatement().executeUpdate("UPDATE CONTABIL_CONTRATO_EXEC SET ARQUIVO_EXPORTADO = 'S' WHERE ID_EXECUCAO = " + Util.quotarStr(id_execucao));
        } catch (IOException ex) {
            valido = false;
            ex.printStackTrace();
            throw ex;
        }
        // Recorded only after the write and the update succeed, so a failed first file is not
        // listed.
        nome_arquivos = nome_arquivos + caminho + "\n";

        // execucoes alem das 50 primeiras vao para arquivos adicionais, 50 por arquivo
        if (!array_extra.isEmpty()) {
            // Numbering starts at 2 because the first batch has already gone to caminho itself.
            int count = 2;
            while (!array_extra.isEmpty()) {
                // Takes at most the first 50 pending executions. The subList is copied into a new
                // ArrayList because the loop below removes those same elements from array_extra,
                // and a live view would become invalid. Example: 120 accepted rows give 50 in
                // caminho and 70 here, which then become files of 50 and 20.
                documentoExecucao.setArray(new ArrayList<>(array_extra.subList(0, (array_extra.size() > 50 ? 50 : array_extra.size()))));
                // For caminho "exec.xml" this yields exec_2.xml, then exec_3.xml. replace removes
                // every ".xml" in the path, not only the trailing one.
                arquivo = new File(caminho.replace(".xml", "").concat("_" + count) + ".xml");
                count++;
                // The path is added before the write, so a file whose write fails still appears in
                // the list.
                nome_arquivos = nome_arquivos + arquivo + "\n";

                try {
                    FileOutputStream gravar = new FileOutputStream(arquivo);
                    // The same document is serialized with only its array replaced, so each extra
                    // file repeats the Descritor of the first one.
                    String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoExecucao);
                    gravar.write(xml.getBytes("ISO-8859-1"));
                    gravar.close();

                    setValido(valido);
                } catch (IOException ex) {
                    valido = false;
                    ex.printStackTrace();
                    throw ex;
                }

                // Drops the batch just written from the front of array_extra. The size check ends
                // the last, shorter batch early, and the outer loop stops once the list is empty.
                for (int i = 0; i < 50; i++) {
                    if (array_extra.size() <= 0) {
                        break;
                    } else {
                        array_extra.remove(0);
                    }
                }

            }
        }
    }

    /**
     * Checks the contract in three steps. Each query adds one inner join to the previous one, so
     * the first failing step names the exact missing link: no contract for the organ, no process
     * matching its process, organ and modality, or no execution row. The method returns normally
     * only when all three queries return a row.
     */
    private void verificarContrato() throws Exception {

        ResultSet rs = null;

        try {

            String sql = "select c.ID_CONTRATO from CONTABIL_CONTRATO C\n"
                    + "where c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and c.ID_CONTRATO = " + Util.quotarStr(id_contrato);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Contrato não encontrado");
            }

            // Second step. Same filter as the first step, now also requiring a LICITACAO_PROCESSO
            // row with the same process number, organ and modality.
            sql = "select c.ID_CONTRATO from CONTABIL_CONTRATO C\n"
                    + "inner join LICITACAO_PROCESSO P on p.PROCESSO = c.ID_PROCESSO and p.ID_ORGAO = c.ID_ORGAO and p.ID_MODALIDADE = c.ID_MODALIDADE\n"
                    + "where c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and c.ID_CONTRATO = " + Util.quotarStr(id_contrato);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Contrato não vinculado a algum processo");
            }

            // Third step. Adds CONTABIL_CONTRATO_EXEC, so at least one execution of the same organ
            // must reference the contract.
            sql = "select c.ID_CONTRATO from CONTABIL_CONTRATO C\n"
                    + "inner join LICITACAO_PROCESSO P on p.PROCESSO = c.ID_PROCESSO and p.ID_ORGAO = c.ID_ORGAO and p.ID_MODALIDADE = c.ID_MODALIDADE\n"
                    + "inner join CONTABIL_CONTRATO_EXEC E on e.ID_CONTRATO = c.ID_CONTRATO and e.ID_ORGAO = c.ID_ORGAO\n"
                    + "where c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and c.ID_CONTRATO = " + Util.quotarStr(id_contrato);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Contrato não vinculado a nenhuma execução");
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            // rs is reassigned by every query, so this closes only the result set of the last
            // query that ran.
            rs.close();
        }
    }

    /**
     * Runs the same three-step check for a registration ata. The ata must exist for the organ, its
     * ID_PROCESSO must match a process of that organ, and at least one execution row must
     * reference the ata. Each failure throws its own message.
     */
    private void verificarAta() throws Exception {

        ResultSet rs = null;

        try {

            String sql = "SELECT id_ataregistro FROM LICITACAO_ATAREGISTRO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_ATAREGISTRO = " + Util.quotarStr(id_ata);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Ata não encontrado");
            }

            sql = "SELECT la.ID_ATAREGISTRO \n"
                    + "FROM LICITACAO_ATAREGISTRO la\n"
                    + "INNER JOIN LICITACAO_PROCESSO lp\n"
                    + "	ON (la.ID_ORGAO = lp.ID_ORGAO \n"
                    + "       AND la.ID_PROCESSO = lp.PROCESSO)\n"
                    + "WHERE la.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_ATAREGISTRO = " + Util.quotarStr(id_ata);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Ata não vinculada a algum processo");
            }

            sql = "select a.ID_ATAREGISTRO \n"
                    + "from LICITACAO_ATAREGISTRO a\n"
                    + "inner join LICITACAO_PROCESSO P \n"
                    + "	on a.ID_PROCESSO = p.PROCESSO and a.ID_ORGAO = p.ID_ORGAO\n"
                    + "inner join CONTABIL_CONTRATO_EXEC E \n"
                    + "	on a.ID_ATAREGISTRO = e.ID_ATAREGISTRO and a.ID_ORGAO = a.ID_ORGAO\n"
                    + "where a.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and a.ID_ATAREGISTRO = " + Util.quotarStr(id_ata);

            rs = acesso.createStatement().executeQuery(sql);

            if (!rs.next()) {
                throw new Exception("Ata não vinculada a execução");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            rs.close();
        }

    }

    /**
     * Looks up the adjustment code for id_regempenho. The self join finds the parent commitment
     * with NUMERO 0, the same ID_EMPENHO, exercise and organ, and type EMO or EMR, but only when
     * this row has NUMERO other than 0 or a type other than EMO. When the join matched, the
     * parent's code is used; otherwise the row's own code is used. Only the first row by
     * descending code is read.
     */
    private String trazerCodigoAjuste() {
        String valor = "";

        try {
            String sql = "SELECT FIRST 1 CASE WHEN CEP.ID_REGEMPENHO IS NOT NULL THEN CEP.CODIGO_AJUSTE ELSE CE.CODIGO_AJUSTE END AS CODIGO_AJUSTE \n"
                    + "FROM CONTABIL_EMPENHO CE \n"
                    + "    LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = CE.ID_EMPENHO \n"
                    + "        AND (CEP.NUMERO = 0 AND (CE.NUMERO <> 0 OR CE.TIPO_DESPESA <> 'EMO')) \n"
                    + "        AND CEP.ID_EXERCICIO = CE.ID_EXERCICIO \n"
                    + "        AND CEP.ID_ORGAO = CE.ID_ORGAO \n"
                    + "        AND CEP.TIPO_DESPESA IN ('EMO', 'EMR') \n"
                    + "WHERE CE.ID_REGEMPENHO = " + Util.quotarStr(id_regempenho) + "\n"
                    + "ORDER BY CE.CODIGO_AJUSTE DESC";

            // The query runs on the connection from acesso.getConexao and not through
            // acesso.createStatement, like the other nested queries in this class.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            rs.next();
            // If no row exists, reading the current row fails with an SQLException. That exception
            // is logged and valor stays empty, which preencherDados treats like a missing code. A
            // null column is returned as null.
            valor = rs.getString(1);

        } catch (SQLException ex) {
            Logger.getLogger(ExportarExecucao.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valor;
    }

    /**
     * Builds documentoExecucao. It reads the organ's ID_TRIBUNAL and ID_SIAFI for the Descritor,
     * picks one of four execution queries, and turns each result row into an ArrayExecucao. Each
     * row goes through several validations and nested queries for liquidations and responsáveis.
     * In strict mode, with no list and not generating by period, the first problem throws.
     * Otherwise the row or person is skipped, a message is stored, and all messages are thrown
     * together once the document is built.
     */
    private void preencherDados() throws Exception {

        try {

            String id_municipio = "", entidade = "";

            //Verifica entidade (Tribunal de Contas) e o municipio do orgao
            String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                    + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);

            // A missing organ row leaves entidade and municipio empty instead of failing.
            if (rsOrgao.next()) {
                entidade = rsOrgao.getString("ID_TRIBUNAL");
                id_municipio = rsOrgao.getString("ID_SIAFI");
            }
            // Closing the statement also closes rsOrgao.
            rsOrgao.getStatement().close();

            Descritor descritor = new Descritor();
            descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
            descritor.setTipoDocumento("EXECUCAO");
            descritor.setEntidade(entidade);
            descritor.setMunicipio(id_municipio);
            // The creation date comes from the clock when this method runs. Because the document
            // is reused, every file of one export carries the same date.
            descritor.setDataCriacao(Util.parseDateToXML(new Date()));

            // Branch order matters. A contract id wins over an ata id, and both need id_execucao.
            // The execucoes list comes next, and the commitment-based query is the last resort.
            if (id_contrato != null && id_execucao != null) {

                // Throws a specific message when the contract, its process link or its executions
                // are missing, before the larger query runs.
                this.verificarContrato();

                // Joins several tables: the contract, its process (by ID_LICITACAO, organ and
                // modality), the execution, non-annulled commitments whose first 8 characters of
                // ID_CONTRATO equal the contract id, and liquidations carrying the execution's
                // NUMERO_MEDICAO. An execution with no such liquidation therefore returns no row.
                // Unless isExecucaoSemEmpenho is set, the execution's ID_EMPENHO must also match.
                // DISTINCT collapses the identical rows that several liquidations of one
                // commitment would produce.
                sql = "select distinct c.ID_PROCESSO, c.ID_CONTRATO, e.SITUACAO, e.DATA_ENTREGA, \n"
                        + "e.REGIME, e.OBJETO_DECORRENTE, e.OBRA_PARALISADA, e.FORMA_RECEBIMENTO, \n"
                        + "e.TERMO, e.VISTORIA, e.INEXECUCAO, e.MOTIVO_INEXECUCAO, e.MOTIVO, e.MOTIVO_ACEITO, \n"
                        + "e.SANCAO, e.ID_EXECUCAO, e.DATA_RECEBIMENTO, e.PRESTACAO_SERVICO, e.EMPRESA_CONTRATADA, \n"
                        + "e.CESSAO, e.TIPO_CONTROLE, e.MEDICAO, e.NUMERO_MEDICAO, e.DATA_MEDICAO, e.PERCENTUAL_MEDICAO, \n"
                        + "e.SUPRESSAO_OBRA, e.MOTIVO_PARALISACAO, p.TIPO_OBJETO, ce.id_regempenho, \n"
                        + "e.CRONOGRAMA, e.MOTIVO_ACEITO, ce.id_empenho, ce.id_exercicio, e.CORPO_TECNICO, \n"
                        + "e.PREPOSTO, e.FISCAL, e.DATA_PROCESSO \n"
                        + "from CONTABIL_CONTRATO C \n"
                        + "    inner join LICITACAO_PROCESSO P on p.ID_PROCESSO = c.ID_LICITACAO \n"
                        + "        AND p.ID_ORGAO = c.ID_ORGAO \n"
                        + "	   AND p.ID_MODALIDADE = c.ID_MODALIDADE \n"
                        + "    inner join CONTABIL_CONTRATO_EXEC E on e.ID_CONTRATO = c.ID_CONTRATO \n"
                        + "        AND e.ID_ORGAO = c.ID_ORGAO\n"
                        + "   INNER JOIN CONTABIL_EMPENHO ce ON (ce.ID_REGEMPENHO_ANULA IS NULL) \n"
                        + "       AND (e.ID_ORGAO = ce.ID_ORGAO) \n"
                        + "	  AND ((c.ID_CONTRATO = substring(ce.ID_CONTRATO FROM 1 FOR 8))) \n"
                        + (!isExecucaoSemEmpenho ? "        AND e.id_empenho = ce.id_empenho \n" : "")
                        + "    INNER JOIN CONTABIL_LIQUIDACAO CL ON CL.ID_REGEMPENHO = CE.ID_REGEMPENHO \n"
                        + "        AND CL.NUMERO_MEDICAO  = CAST(E.NUMERO_MEDICAO AS VARCHAR(10)) \n"
                        + "where c.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    and c.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                        + "    AND e.ID_EXECUCAO = " + Util.quotarStr(id_execucao);
            } else if (id_ata != null && id_execucao != null) {
                this.verificarAta();

                // Ata query. The execution must belong to the ata and point to a non-annulled
                // commitment of the same organ through ID_EMPENHO. The process must have
                // ENVIAR_SYRIRIA set to 'S', and the commitment must match id_ata and
                // id_regempenho. Selected columns keep the names the row loop reads.
                sql = "select distinct p.ID_PROCESSO,a.ID_ATAREGISTRO,ce.SITUACAO,ce.DATA_ENTREGA,ce.REGIME, \n"
                        + "ce.OBJETO_DECORRENTE,ce.OBRA_PARALISADA,ce.FORMA_RECEBIMENTO,ce.TERMO, \n"
                        + "ce.VISTORIA,ce.INEXECUCAO,ce.MOTIVO_INEXECUCAO,ce.MOTIVO,ce.MOTIVO_ACEITO,\n"
                        + "ce.SANCAO,ce.ID_EXECUCAO,ce.DATA_RECEBIMENTO,ce.PRESTACAO_SERVICO, \n"
                        + "ce.EMPRESA_CONTRATADA,ce.CESSAO,ce.TIPO_CONTROLE,ce.MEDICAO,ce.NUMERO_MEDICAO, \n"
                        + "ce.DATA_MEDICAO,ce.PERCENTUAL_MEDICAO,ce.SUPRESSAO_OBRA,ce.MOTIVO_PARALISACAO, \n"
                        + "p.TIPO_OBJETO, e.id_regempenho, ce.CRONOGRAMA, ce.MOTIVO_ACEITO, e.id_empenho, e.id_exercicio,ce.CORPO_TECNICO\n"
                        + ",ce.PREPOSTO, ce.FISCAL, ce.DATA_PROCESSO \n"
                        + "FROM \n"
                        + "	CONTABIL_CONTRATO_EXEC ce\n"
                        + "INNER JOIN LICITACAO_ATAREGISTRO a\n"
                        + "	ON (ce.ID_ORGAO = a.ID_ORGAO \n"
                        + "		AND ce.ID_ATAREGISTRO = a.ID_ATAREGISTRO)\n"
                        + "INNER JOIN CONTABIL_EMPENHO e \n"
                        + "	ON (e.ID_REGEMPENHO_ANULA IS NULL) \n"
                        + "		AND	(ce.ID_ORGAO = e.ID_ORGAO) \n"
                        + "			AND (ce.ID_EMPENHO = e.ID_EMPENHO)\n"
                        + " LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = E.ID_EMPENHO\n"
                        + " AND CEP.NUMERO = 0 AND E.NUMERO <> 0\n"
                        + " AND CEP.ID_EXERCICIO = E.ID_EXERCICIO AND CEP.ID_ORGAO = E.ID_ORGAO AND CEP.TIPO_DESPESA IN ('EMO', 'EMR')\n"
                        + "INNER JOIN LICITACAO_PROCESSO p\n"
                        + "	ON ((p.ENVIAR_SYRIRIA = 'S') \n"
                        + "		AND (a.ID_PROCESSO = p.PROCESSO))\n"
                        + "where e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and e.ID_ATAREGISTRO = " + Util.quotarStr(id_ata) + "\n"
                        + "and e.ID_REGEMPENHO = " + Util.quotarStr(id_regempenho) + "\n"
                        + "AND ce.ID_EXECUCAO = " + Util.quotarStr(id_execucao);
            } else if (execucoes != null) {

                // Collects element 0 of each array as an execution id for the IN list. No other
                // element of the arrays is read here.
                List<String> ids_execucao = new ArrayList<>();
                for (int i = 0; i < execucoes.size(); i++) {
                    ids_execucao.add(execucoes.get(i)[0]);
                }

                // List query. It returns one row per execution and commitment pair, the commitment
                // limited to non-annulled EMO or EMR rows whose exercise equals the year of
                // DATA_ENTREGA. TIPO_OBJETO comes from a process flagged for sending, or else from
                // COMPRA_SYRIRIA. Only this query selects E.CODIGO_AJUSTE, which is why list rows
                // read the code directly. The second column is a literal null and is not read
                // below.
                sql = "SELECT P.ID_PROCESSO, null, CE.SITUACAO, CE.DATA_ENTREGA, CE.REGIME, \n"
                        + "   CE.OBJETO_DECORRENTE, CE.OBRA_PARALISADA, CE.FORMA_RECEBIMENTO, \n"
                        + "   CE.TERMO, CE.VISTORIA, CE.INEXECUCAO, CE.MOTIVO_INEXECUCAO, \n"
                        + "   CE.MOTIVO, CE.MOTIVO_ACEITO, CE.SANCAO, CE.ID_EXECUCAO, \n"
                        + "   CE.DATA_RECEBIMENTO, CE.PRESTACAO_SERVICO, CE.EMPRESA_CONTRATADA, \n"
                        + "   CE.CESSAO, CE.TIPO_CONTROLE, CE.MEDICAO, CE.NUMERO_MEDICAO, \n"
                        + "   CE.DATA_MEDICAO, CE.PERCENTUAL_MEDICAO, CE.SUPRESSAO_OBRA,\n"
                        + "   CE.MOTIVO_PARALISACAO, COALESCE(P.TIPO_OBJETO, C.TIPO_OBJETO) AS TIPO_OBJETO, \n"
                        + "   E.ID_REGEMPENHO, CE.CRONOGRAMA, CE.MOTIVO_ACEITO, \n"
                        + "   E.ID_EMPENHO, E.ID_EXERCICIO, e.CODIGO_AJUSTE, ce.CORPO_TECNICO \n"
                        + ",ce.PREPOSTO, ce.FISCAL, ce.DATA_PROCESSO \n"
                        + "FROM CONTABIL_CONTRATO_EXEC CE \n"
                        + "    INNER JOIN CONTABIL_EMPENHO E ON CE.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "        AND CE.ID_ORGAO = E.ID_ORGAO \n"
                        + "        AND E.ID_REGEMPENHO_ANULA IS NULL \n"
                        + "        AND E.TIPO_DESPESA IN ('EMO', 'EMR') \n"
                        + "        AND EXTRACT(YEAR FROM CE.DATA_ENTREGA) = E.ID_EXERCICIO \n"
                        + "    LEFT JOIN LICITACAO_PROCESSO P ON E.ID_PROCESSO = P.PROCESSO \n"
                        + "        AND P.ENVIAR_SYRIRIA = 'S' \n"
                        + "    LEFT JOIN COMPRA_SYRIRIA C ON C.ID_COMPRA = E.ID_COMPRA \n"
                        + "        AND C.ID_ORGAO = E.ID_ORGAO AND C.ID_EXERCICIO = E.ID_EXERCICIO \n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ce.ID_EXECUCAO IN (" + Util.colocarVirgula(ids_execucao) + ")";
            } else {

                // Fallback branch used when neither contract nor ata is given: the execution is
                // identified by commitment plus execution id. TIPO_OBJETO comes from the process,
                // falling back to COMPRA_SYRIRIA.
                sql = "SELECT P.ID_PROCESSO, null, CE.SITUACAO, CE.DATA_ENTREGA, CE.REGIME, \n"
                        + "   CE.OBJETO_DECORRENTE, CE.OBRA_PARALISADA, CE.FORMA_RECEBIMENTO, \n"
                        + "   CE.TERMO, CE.VISTORIA, CE.INEXECUCAO, CE.MOTIVO_INEXECUCAO, \n"
                        + "   CE.MOTIVO, CE.MOTIVO_ACEITO, CE.SANCAO, CE.ID_EXECUCAO, \n"
                        + "   CE.DATA_RECEBIMENTO, CE.PRESTACAO_SERVICO, CE.EMPRESA_CONTRATADA, \n"
                        + "   CE.CESSAO, CE.TIPO_CONTROLE, CE.MEDICAO, CE.NUMERO_MEDICAO, \n"
                        + "   CE.DATA_MEDICAO, CE.PERCENTUAL_MEDICAO, CE.SUPRESSAO_OBRA,\n"
                        + "   CE.MOTIVO_PARALISACAO, COALESCE(P.TIPO_OBJETO, C.TIPO_OBJETO) AS TIPO_OBJETO, \n"
                        + "   E.ID_REGEMPENHO, CE.CRONOGRAMA, CE.MOTIVO_ACEITO, \n"
                        + "   E.ID_EMPENHO, E.ID_EXERCICIO, ce.CORPO_TECNICO \n"
                        + ",ce.PREPOSTO, ce.FISCAL, ce.DATA_PROCESSO \n"
                        + "FROM CONTABIL_CONTRATO_EXEC CE \n"
                        + "    INNER JOIN CONTABIL_EMPENHO E ON CE.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "        AND CE.ID_ORGAO = E.ID_ORGAO \n"
                        + "        AND E.ID_REGEMPENHO_ANULA IS NULL \n"
                        + "        AND E.TIPO_DESPESA IN ('EMO', 'EMR') \n"
                        + "    LEFT JOIN LICITACAO_PROCESSO P ON E.ID_PROCESSO = P.PROCESSO \n"
                        + "        and p.id_processo = e.id_licitacao\n"
                        + "        and p.id_orgao = e.id_orgao\n"
                        + "        and p.id_modalidade = e.id_modalidade"
                        + "        AND P.ENVIAR_SYRIRIA = 'S' \n"
                        + "    LEFT JOIN COMPRA_SYRIRIA C ON C.ID_COMPRA = E.ID_COMPRA \n"
                        + "        AND C.ID_ORGAO = E.ID_ORGAO AND C.ID_EXERCICIO = E.ID_EXERCICIO \n"
                        + "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND E.ID_REGEMPENHO = " + Util.quotarStr(id_regempenho) + "\n"
                        + "    AND ce.ID_EXECUCAO =  " + Util.quotarStr(id_execucao);

            }

            // consulta execucao para pegar dados
            List<String> mensagems = new ArrayList<>();

            if (!sql.isEmpty()) {
                // Holds at most 50 accepted executions. Later ones go to array_extra.
                List<ArrayExecucao> array = new ArrayList<ArrayExecucao>();

                // sql is reused by the nested queries below. This result set was already opened,
                // so reassigning sql does not affect it.
                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs.next()) {

                    ArrayExecucao ae = new ArrayExecucao();

                    // In list mode the code is read from the CODIGO_AJUSTE column that only the
                    // list query selects. The other modes look it up per row with
                    // trazerCodigoAjuste. That method always uses the instance's id_regempenho, so
                    // every row in those modes gets the same code.
                    String codigo_ajuste = execucoes != null ? rs.getString("CODIGO_AJUSTE") : trazerCodigoAjuste();

                    // A null or empty code aborts the whole call in strict mode. Otherwise the row
                    // is skipped entirely and reported.
                    if (codigo_ajuste == null || codigo_ajuste.isEmpty()) {
                        if (execucoes == null && !gerandoPorPeriodo) {
                            throw new Exception("O Empenho informado não possui código de ajuste cadastrado. IdRegEmpenho: " + id_regempenho);
                        } else {
                            mensagems.add("O Empenho informado não possui código de ajuste cadastrado. IdRegEmpenho: " + id_regempenho);
                            continue;
                        }

                    }
                    ae.setCodigoAjuste(codigo_ajuste);

                    //ExecucaoComum e setando variaveis comuns
                    ExecucaoComum execComum = new ExecucaoComum();
                    execComum.setSituacaoDoAjuste(rs.getString("SITUACAO"));
                    execComum.setDataDeEntrega(Util.parseDateToXML(rs.getDate("DATA_ENTREGA")));
                    // A non-empty MOTIVO means the schedule was not kept. CRONOGRAMA and MOTIVO go
                    // into an AcordoCronogramaNao, and MOTIVO_ACEITO is added only when it is not
                    // blank. A null or empty MOTIVO yields the plain 'S' element.
                    if (rs.getString("MOTIVO") != null && !rs.getString("MOTIVO").equals("")) {
                        AcordoCronogramaNao acn = new AcordoCronogramaNao();
                        acn.setAcordoCronogramaNao(rs.getString("CRONOGRAMA"));
                        acn.setAcordoCronogramaNaoMotivo(rs.getString("MOTIVO"));
                        if (rs.getString("MOTIVO_ACEITO") != null && !rs.getString("MOTIVO_ACEITO").trim().equals("")) {
                            acn.setMotivoAceitoAdministracao(rs.getString("MOTIVO_ACEITO"));
                        }
                        execComum.setAcordoCronogramaNao(acn);
                    } else {
                        execComum.setAcordoCronogramaSim("S");
                    }

                    // Maps the stored flag. 'S' builds a ParalisadaSim with an optional reason,
                    // and 'N' sets the Nao element. 'NaoObra' and the short code 'O' both write
                    // 'NaoObra'. Any other value leaves all three unset.
                    if (rs.getString("OBRA_PARALISADA") != null && !rs.getString("OBRA_PARALISADA").isEmpty()) {
                        if (rs.getString("OBRA_PARALISADA").equals("S")) {
                            ParalisadaSim ps = new ParalisadaSim();
                            ps.setObraParalisadaSim("S");
                            if (rs.getString("MOTIVO_PARALISACAO") != null && !rs.getString("MOTIVO_PARALISACAO").trim().isEmpty()) {
                                ps.setMotivoParalisacao(rs.getString("MOTIVO_PARALISACAO"));
                            }
                            execComum.setObraParalisadaSim(ps);
                        }
                        if (rs.getString("OBRA_PARALISADA").equals("N")) {
                            execComum.setObraParalisadaNao("N");
                        }
                        if (rs.getString("OBRA_PARALISADA").equals("NaoObra") || rs.getString("OBRA_PARALISADA").equals("O")) {
                            execComum.setObraParalisadaNaoObra("NaoObra");
                        }
                    }

                    if (rs.getString("FORMA_RECEBIMENTO") != null && !rs.getString("FORMA_RECEBIMENTO").trim().equals("")) {
                        execComum.setFormaRecebimento(rs.getString("FORMA_RECEBIMENTO"));
                    }
                    // Presence is tested through getString while the value is read with getDate,
                    // so the column only has to be non-blank as text.
                    if (rs.getString("DATA_RECEBIMENTO") != null && !rs.getString("DATA_RECEBIMENTO").trim().equals("")) {
                        execComum.setFormaRecebimentoDt(Util.parseDateToXML(rs.getDate("DATA_RECEBIMENTO")));
                    }
                    if (rs.getString("TERMO") != null && !rs.getString("TERMO").trim().equals("")) {
                        execComum.setExisteTermoAssinado(rs.getString("TERMO"));
                    }
                    if (rs.getString("VISTORIA") != null && !rs.getString("VISTORIA").trim().equals("")) {
                        execComum.setExisteVistoria(rs.getString("VISTORIA"));
                    }
                    // Accepts both the long labels and their one-letter codes, and always writes
                    // the letter. Total adds an optional reason and copies SANCAO as it is.
                    // Parcial writes the reason and DATA_PROCESSO without blank checks. 'Não' or
                    // 'N' gives 'N', and so does a null or empty value. Any other text sets none
                    // of the three elements.
                    if (rs.getString("INEXECUCAO") != null && !rs.getString("INEXECUCAO").equals("")) {
                        if (rs.getString("INEXECUCAO").equals("Sim - Total") || rs.getString("INEXECUCAO").equals("T")) {
                            InexecucaoTotal it = new InexecucaoTotal();
                            it.setInexecucaoSim("T");
                            if (rs.getString("MOTIVO_INEXECUCAO") != null && !rs.getString("MOTIVO_INEXECUCAO").trim().equals("")) {
                                it.setInexecucaoMotivo(rs.getString("MOTIVO_INEXECUCAO"));
                            }
                            it.setExisteAplicacao(rs.getString("SANCAO"));
                            execComum.setInexecucaoTotal(it);
                        } else if (rs.getString("INEXECUCAO").equals("Sim - Parcial") || rs.getString("INEXECUCAO").equals("P")) {
                            InexecucaoParcial ip = new InexecucaoParcial();
                            ip.setInexecucaoSim("P");
                            ip.setInexecucaoMotivo(rs.getString("MOTIVO_INEXECUCAO"));
                            ip.setData_abertura_processo(Util.parseDateToXML(rs.getDate("DATA_PROCESSO")));
                            execComum.setInexecucaoParcial(ip);
                        } else if (rs.getString("INEXECUCAO").equals("Não") || rs.getString("INEXECUCAO").equals("N")) {
                            execComum.setInexecucaoNao("N");
                        }
                    } else {
                        execComum.setInexecucaoNao("N");
                    }

                    List<LiquidacaoSim> liquidacoes = new ArrayList<>();
                    // Liquidations are searched only when the row has a commitment. getInt returns
                    // 0 for SQL NULL, so an execution without ID_REGEMPENHO ends with
                    // LiquidacaoDocSimilarNao 'N'.
                    if (rs.getInt("ID_REGEMPENHO") > 0) {
                        String nota_empenho_anterior = "";

                        // Lists the liquidations with this execution's measurement number,
                        // restricted to the row's exercise and to types EMO, SEO, EMR and SER. The
                        // emission date comes from the parent commitment with NUMERO 0 when one
                        // matched, otherwise from the commitment itself. With
                        // isExecucaoSemEmpenho, the filter moves from the row's ID_EMPENHO to the
                        // whole contract, or to the ata when no contract id is set.
                        sql = "SELECT DISTINCT ce.ID_EMPENHO,\n"
                                + "   CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN CE.DATA ELSE CEP.DATA END AS notaEmpenhoDtEmissao,\n"
                                + "   cl.DATA AS liquidacaoEmpenhoDt, cl.VALOR, ce.numero \n"
                                + "FROM CONTABIL_LIQUIDACAO cl\n"
                                + "    INNER JOIN CONTABIL_EMPENHO ce ON (cl.ID_REGEMPENHO = ce.ID_REGEMPENHO)\n"
                                + "        AND (ce.ID_REGEMPENHO_ANULA IS NULL)\n"
                                + "    LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = CE.ID_EMPENHO\n"
                                + "        AND CEP.NUMERO = 0 AND CE.NUMERO <> 0 \n"
                                + "        AND CEP.ID_EXERCICIO = CE.ID_EXERCICIO \n"
                                + "        AND CEP.ID_ORGAO = CE.ID_ORGAO \n"
                                + "        AND CEP.TIPO_DESPESA IN ('EMO', 'EMR')\n"
                                + "WHERE ce.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                + (isExecucaoSemEmpenho ? (id_contrato != null ? "    AND ce.ID_CONTRATO = " + Util.quotarStr(id_contrato) : "    AND ce.ID_ATAREGISTRO = " + Util.quotarStr(id_ata)) : "    AND ce.ID_EMPENHO = " + rs.getString("ID_EMPENHO") + "\n")
                                + "    AND ce.id_exercicio = " + rs.getString("ID_EXERCICIO") + "\n"
                                + "    AND ce.tipo_despesa in ('EMO', 'SEO', 'EMR', 'SER')\n"
                                + "    AND cl.numero_medicao = " + Util.quotarStr(rs.getString("NUMERO_MEDICAO"));

                        ResultSet rsl = acesso.getConexao().createStatement().executeQuery(sql);
                        //LIQUIDACAO
                        while (rsl.next()) {
                            // Merges only consecutive rows with the same ID_EMPENHO, so grouping
                            // depends on the order in which the database returns them.
                            // nota_empenho_anterior starts empty, so the first row always creates
                            // an entry, and that entry keeps its value unrounded until a second
                            // row is added.
                            if (nota_empenho_anterior.equals(rsl.getString("ID_EMPENHO"))) {
                                // mesmo empenho da linha anterior: soma o valor, arredondado para duas casas
                                double valor_atual = Util.extrairDouble(liquidacoes.get(liquidacoes.size() - 1).getLiquidacaoEmpenhoValor());
                                double valor_somar = rsl.getDouble("valor");
                                // Provided truncarValor keeps two decimals, adding 0.005 first
                                // turns the cut into rounding. Example: 1.234 + 2.002 = 3.236,
                                // plus 0.005 gives 3.241, which is stored as 3.24, where a plain
                                // cut would give 3.23. The earlier amount is parsed back from its
                                // string form.
                                liquidacoes.get(liquidacoes.size() - 1).setLiquidacaoEmpenhoValor(String.valueOf(Util.truncarValor((valor_atual + valor_somar) + 0.005, 2)));
                            } else {
                                LiquidacaoSim ls = new LiquidacaoSim();
                                ls.setNotaEmpenhoNumero(rsl.getString("ID_EMPENHO"));
                                ls.setNotaEmpenhoDtEmissao(Util.parseDateToXML(rsl.getDate("notaEmpenhoDtEmissao")));
                                ls.setLiquidacaoEmpenhoDt(Util.parseDateToXML(rsl.getDate("liquidacaoEmpenhoDt")));
                                ls.setLiquidacaoEmpenhoValor(rsl.getString("valor"));
                                liquidacoes.add(ls);
                            }
                            nota_empenho_anterior = rsl.getString("ID_EMPENHO");
                        }
                        //LIQUIDACAO
                    }

                    // An empty list, whether because there is no commitment or no matching
                    // liquidation, is written as LiquidacaoDocSimilarNao 'N'. Otherwise each entry
                    // becomes its own LiquidacaoDocSimilarSim element.
                    if (liquidacoes.isEmpty()) {
                        execComum.setLiquidacaoDocSimilarNao("N");

                    } else {
                        execComum.setLiquidacoes(liquidacoes);
                    }

                    //tipo do objeto acessado na consulta execucao
                    if (rs.getString("TIPO_OBJETO") == null) {
                        // A null object type aborts in strict mode, or skips the row with a
                        // message otherwise. The type is null when neither the process nor
                        // COMPRA_SYRIRIA supplied it.
                        if (execucoes == null && !gerandoPorPeriodo) {
                            throw new Exception("Tipo do objeto não encontrado ou contrato não vinculado");
                        } else {
                            mensagems.add("Tipo do objeto não encontrado ou contrato não vinculado. IdRegEmpenho: " + id_regempenho);
                            continue;
                        }
                        //COMPRAS
                    } else if (rs.getString("TIPO_OBJETO").equals("Compras e Serviço")) {
                        // The branch is chosen by exact string equality on TIPO_OBJETO. A non-null
                        // value that matches none of the three branches leaves the ArrayExecucao
                        // with only its code, and it is still added to the output. Here the common
                        // part is attached first and the receiving responsáveis are loaded next.
                        ExecucaoComprasServico ecs = new ExecucaoComprasServico();
                        ecs.setExecucaoComum(execComum);
                        // pegar os responsaveis
                        sql = "select r.CPF, r.NOME, r.CARGO \n"
                                + "from CONTABIL_EXECUCAO_RESP R\n"
                                + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                        ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                        List<Responsavel> responsaveis = new ArrayList<Responsavel>();
                        // A CPF is optional here. When present, it must pass Util.cpfValido and
                        // then, stripped to digits, UtilSyriria.validarCpfCnpj. In collecting mode
                        // a rejected person is skipped with a message but the execution itself is
                        // kept. The final throw of this method still stops the export.
                        count_resp = 0;
                        while (rs2.next()) {
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("") && !Util.cpfValido(rs2.getString("CPF"))) {
                                if (execucoes == null && !gerandoPorPeriodo) {
                                    throw new Exception("O CPF do Servidor Responsável pelo Recebimento é inválido: " + rs2.getString("CPF"));
                                } else {
                                    mensagems.add("O CPF do Servidor Responsável pelo Recebimento é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                    continue;
                                }
                            }
                            Responsavel r = new Responsavel();
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("")) {
                                String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("O Documento do responsável é inválido: " + cpfCnpj);
                                    } else {
                                        mensagems.add("O Documento do responsável é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                r.setCpfResponsavel(cpfCnpj);
                            }
                            if (rs2.getString("NOME") != null && !rs2.getString("NOME").trim().equals("")) {
                                r.setNome(rs2.getString("NOME"));
                            }
                            if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                r.setCargo(rs2.getString("CARGO"));
                            }
                            responsaveis.add(r);
                            count_resp++;
                        }
                        // With no accepted responsável, strict mode aborts and collecting mode
                        // skips the whole execution.
                        if (count_resp == 0) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                throw new Exception("Os responsáveis pelo recebimento não foram cadastrados");
                            } else {
                                mensagems.add("Os responsáveis pelo recebimento não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }
                        rs2.getStatement().close();
                        ecs.setResponsaveis(responsaveis);
                        if (rs.getString("REGIME") != null && !rs.getString("REGIME").trim().equals("")) {
                            ecs.setFornecimento(rs.getString("REGIME"));
                        }
                        if (rs.getString("OBJETO_DECORRENTE") != null && !rs.getString("OBJETO_DECORRENTE").trim().isEmpty()) {
                            ecs.setObjetoDecorrenteImportacao(rs.getString("OBJETO_DECORRENTE"));
                        }

                        // 'S' builds a ServicoCorpoTecnico with the optional transfer, CESSAO and
                        // control fields. Any other non-empty value is copied as it is into
                        // PrestacaoServicoNao.
                        if (rs.getString("PRESTACAO_SERVICO") != null && !rs.getString("PRESTACAO_SERVICO").equals("")) {
                            if (rs.getString("PRESTACAO_SERVICO").equals("S")) {
                                ServicoCorpoTecnico sct = new ServicoCorpoTecnico();
                                sct.setPrestacaoServico("S");
                                if (rs.getString("EMPRESA_CONTRATADA") != null && !rs.getString("EMPRESA_CONTRATADA").trim().equals("")) {
                                    sct.setHouveTransferencia(rs.getString("EMPRESA_CONTRATADA"));
                                }
                                if (rs.getString("CESSAO") != null && !rs.getString("CESSAO").trim().equals("")) {
                                    sct.setNumeroEmpregado(rs.getString("CESSAO"));
                                }
                                if (rs.getString("TIPO_CONTROLE") != null && !rs.getString("TIPO_CONTROLE").trim().equals("")) {
                                    sct.setExisteControle(rs.getString("TIPO_CONTROLE"));
                                }
                                ecs.setPrestacaoServicoSim(sct);
                            } else {
                                ecs.setPrestacaoServicoNao(rs.getString("PRESTACAO_SERVICO"));
                            }
                        } else if ("N".equals(rs.getString("PRESTACAO_SERVICO"))) {
                            ecs.setPrestacaoServicoNao("N");
                        }

                        // Only 'S' produces a ConferenciaMedicaoSim, carrying the number, date,
                        // percentage, the optional suppression flag and the measurement
                        // responsáveis. Any other value, null or empty writes
                        // ConferenciaMedicaoNao 'N'.
                        if (rs.getString("MEDICAO") != null && !rs.getString("MEDICAO").equals("")) {
                            if (rs.getString("MEDICAO").equals("S")) {
                                ConferenciaMedicaoSim cms = new ConferenciaMedicaoSim();
                                cms.setNumeroMedicao(rs.getString("NUMERO_MEDICAO"));
                                cms.setConferenciaDt(Util.parseDateToXML(rs.getDate("DATA_MEDICAO")));
                                cms.setPercentualExecucao(Util.parseDoubleToXML(rs.getDouble("PERCENTUAL_MEDICAO")));
                                if (rs.getString("SUPRESSAO_OBRA") != null && !rs.getString("SUPRESSAO_OBRA").trim().equals("")) {
                                    cms.setHouveSupressaoObraBensServico(rs.getString("SUPRESSAO_OBRA"));
                                }
                                // pegar responsaveis medicao
                                sql = "select r.CPF, r.NOME, r.CARGO \n"
                                        + "from CONTABIL_EXECUCAO_RESP_MED R\n"
                                        + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                                List<ResponsavelMedicao> responsaveisMed = new ArrayList<ResponsavelMedicao>();
                                count_resp = 0;
                                while (rs2.next()) {

                                    // Unlike the receiving list, measurement responsáveis must
                                    // have a CPF. Every row is checked with Util.cpfValido without
                                    // a blank test first.
                                    if (!Util.cpfValido(rs2.getString("CPF"))) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O CPF do Servidor Responsável pela Conferência/Medição  é inválido: " + rs2.getString("CPF"));
                                        } else {
                                            mensagems.add("O CPF do Servidor Responsável pela Conferência/Medição  é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    ResponsavelMedicao r = new ResponsavelMedicao();
                                    String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                    if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O Documento do responsável pela medição é inválido: " + cpfCnpj);
                                        } else {
                                            mensagems.add("O Documento do responsável pela medição é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    r.setCpfResponsavel(cpfCnpj);
                                    // NOME is copied without the blank check that the receiving
                                    // responsáveis get.
                                    r.setNome(rs2.getString("NOME"));
                                    if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                        r.setCargo(rs2.getString("CARGO"));
                                    }
                                    responsaveisMed.add(r);
                                    count_resp++;
                                }
                                if (count_resp == 0) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("Os responsáveis da Conferência/Medição não foram cadastrados");
                                    } else {
                                        mensagems.add("Os responsáveis da Conferência/Medição não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                rs2.getStatement().close();

                                cms.setResponsaveisMedicao(responsaveisMed);
                                ecs.setConferenciaMedicaoSim(cms);
                            } else {
                                ecs.setConferenciaMedicaoNao("N");

                            }
                        } else {
                            ecs.setConferenciaMedicaoNao("N");
                        }

                        ae.setExecucaoCompras(ecs);

                    } else if (rs.getString("TIPO_OBJETO").equals("Compras e Serviço de TI")) {
                        //ExecucaoComprasServicoTI
                        ExecucaoComprasServicoTI ecsTI = new ExecucaoComprasServicoTI();
                        //campos comuns
                        ecsTI.setExecucaoComum(execComum);
                        //campos exclusivos
                        if (rs.getString("REGIME") != null && !rs.getString("REGIME").trim().equals("")) {
                            ecsTI.setFornecimento(rs.getString("REGIME"));
                        }
                        if (rs.getString("OBJETO_DECORRENTE") != null && !rs.getString("OBJETO_DECORRENTE").trim().equals("")) {
                            ecsTI.setObjetoDecorrenteImportacao(rs.getString("OBJETO_DECORRENTE"));
                        }

                        //pegando campos refentes aos responsalveis de TI
                        sql = "select r.CPF, r.NOME, r.CARGO, r.AREA_TI \n"
                                + "from CONTABIL_EXECUCAO_RESP R\n"
                                + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                        // Follows the same responsáveis rules as the compras branch, reading
                        // AREA_TI as well. TI executions carry no prestação de serviço data.
                        ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                        List<ResponsavelTI> responsaveis = new ArrayList<ResponsavelTI>();
                        count_resp = 0;
                        while (rs2.next()) {
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("") && !Util.cpfValido(rs2.getString("CPF"))) {
                                if (execucoes == null && !gerandoPorPeriodo) {
                                    throw new Exception("O CPF do Servidor Responsável pelo Recebimento TI é inválido: " + rs2.getString("CPF"));
                                } else {
                                    mensagems.add("O CPF do Servidor Responsável pelo Recebimento TI é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                    continue;
                                }
                            }
                            ResponsavelTI r = new ResponsavelTI();
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("")) {
                                String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("O Documento do responsável de TI é inválido: " + cpfCnpj);
                                    } else {
                                        mensagems.add("O Documento do responsável de TI é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                r.setCpfResponsavel(cpfCnpj);
                            }
                            if (rs2.getString("NOME") != null && !rs2.getString("NOME").trim().equals("")) {
                                r.setNome(rs2.getString("NOME"));
                            }
                            if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                r.setCargo(rs2.getString("CARGO"));
                            }
                            if (rs2.getString("AREA_TI") != null && !rs2.getString("AREA_TI").trim().equals("")) {
                                r.setResponsavelAreaTI(rs2.getString("AREA_TI"));
                            }
                            responsaveis.add(r);
                            count_resp++;
                        }
                        if (count_resp == 0) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                throw new Exception("Os responsáveis pelo Recebimento TI não foram cadastrados");
                            } else {
                                mensagems.add("Os responsáveis pelo Recebimento TI não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }
                        rs2.getStatement().close();
                        ecsTI.setResponsaveis(responsaveis);
                        // Measurement handling mirrors the compras branch. The people become
                        // ResponsavelMedicaoTI entries with AREA_TI and are stored in the TI list
                        // of ConferenciaMedicaoSim.
                        if (rs.getString("MEDICAO") != null && !rs.getString("MEDICAO").equals("")) {
                            if (rs.getString("MEDICAO").equals("S")) {
                                ConferenciaMedicaoSim cms = new ConferenciaMedicaoSim();
                                cms.setNumeroMedicao(rs.getString("NUMERO_MEDICAO"));
                                cms.setConferenciaDt(Util.parseDateToXML(rs.getDate("DATA_MEDICAO")));
                                cms.setPercentualExecucao(Util.parseDoubleToXML(rs.getDouble("PERCENTUAL_MEDICAO")));
                                if (rs.getString("SUPRESSAO_OBRA") != null && !rs.getString("SUPRESSAO_OBRA").trim().equals("")) {
                                    cms.setHouveSupressaoObraBensServico(rs.getString("SUPRESSAO_OBRA"));
                                }
                                // pegar responsaveis medicao
                                sql = "select r.CPF, r.NOME, r.CARGO, r.AREA_TI \n"
                                        + "from CONTABIL_EXECUCAO_RESP_MED R\n"
                                        + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                                List<ResponsavelMedicaoTI> responsaveisMedicao = new ArrayList<ResponsavelMedicaoTI>();
                                count_resp = 0;
                                while (rs2.next()) {
                                    if (!Util.cpfValido(rs2.getString("CPF"))) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O CPF do Servidor Responsável pela Conferência/Medição é inválido: " + rs2.getString("CPF"));
                                        } else {
                                            mensagems.add("O CPF do Servidor Responsável pela Conferência/Medição é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    ResponsavelMedicaoTI r = new ResponsavelMedicaoTI();
                                    String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                    if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O Documento do responsável pela medição é inválido: " + cpfCnpj);
                                        } else {
                                            mensagems.add("O Documento do responsável pela medição é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    r.setCpfResponsavel(cpfCnpj);
                                    r.setNome(rs2.getString("NOME"));
                                    if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                        r.setCargo(rs2.getString("CARGO"));
                                    }
                                    if (rs2.getString("AREA_TI") != null && !rs2.getString("AREA_TI").trim().equals("")) {
                                        r.setResponsavelAreaTI(rs2.getString("AREA_TI"));
                                    }
                                    responsaveisMedicao.add(r);
                                    count_resp++;
                                }

                                if (count_resp == 0) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("Os responsáveis da Conferência/Medição não foram cadastrados");
                                    } else {
                                        mensagems.add("Os responsáveis da Conferência/Medição não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                rs2.getStatement().close();

                                cms.setResponsaveisMedicaoTI(responsaveisMedicao);
                                ecsTI.setConferenciaMedicaoSim(cms);
                            } else {
                                ecsTI.setConferenciaMedicaoNao("N");
                            }
                        } else {
                            ecsTI.setConferenciaMedicaoNao("N");
                        }

                        ae.setExecucaoTI(ecsTI);

                    } else if (rs.getString("TIPO_OBJETO").equals("Obras e Serviços de Engenharia")) {
                        //ExecucaoObrasEngenharia
                        ExecucaoObrasEngenharia eoe = new ExecucaoObrasEngenharia();
                        //campos comuns
                        eoe.setExecucaoComum(execComum);

                        //pegando campos refentes aos responsalveis de obras
                        sql = "select r.CPF, r.NOME, r.CARGO \n"
                                + "from CONTABIL_EXECUCAO_RESP R\n"
                                + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                        // Obras responsáveis follow the same optional-CPF rules as compras, and an
                        // empty result is reported under its own message.
                        ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                        List<Responsavel> responsaveis = new ArrayList<Responsavel>();
                        count_resp = 0;
                        while (rs2.next()) {
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("") && !Util.cpfValido(rs2.getString("CPF"))) {
                                if (execucoes == null && !gerandoPorPeriodo) {
                                    throw new Exception("O CPF do Servidor Responsável pelo Recebimento de Obras é inválido: " + rs2.getString("CPF"));
                                } else {
                                    mensagems.add("O CPF do Servidor Responsável pelo Recebimento de Obras é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                    continue;
                                }
                            }
                            Responsavel r = new Responsavel();
                            if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("")) {
                                String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("O Documento do responsável é inválido: " + cpfCnpj);
                                    } else {
                                        mensagems.add("O Documento do responsável é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                r.setCpfResponsavel(cpfCnpj);
                            }
                            if (rs2.getString("NOME") != null && !rs2.getString("NOME").trim().equals("")) {
                                r.setNome(rs2.getString("NOME"));
                            }
                            if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                r.setCargo(rs2.getString("CARGO"));
                            }
                            responsaveis.add(r);
                            count_resp++;
                        }
                        if (count_resp == 0) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                throw new Exception("Os responsáveis da Execução de Obras não foram cadastrados");
                            } else {
                                mensagems.add("Os responsáveis da Execução de Obras não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }
                        rs2.getStatement().close();
                        eoe.setResponsaveis(responsaveis);

                        // CORPO_TECNICO, PREPOSTO and FISCAL are all required. Strict mode also
                        // sets valido false before throwing. Collecting mode skips the execution
                        // with the same message for any of the three.
                        if (rs.getString("CORPO_TECNICO") == null || rs.getString("CORPO_TECNICO").trim().equals("")) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                valido = false;
                                throw new Exception("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\"");
                            } else {
                                mensagems.add("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\". IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }
                        if (rs.getString("PREPOSTO") == null || rs.getString("PREPOSTO").trim().equals("")) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                valido = false;
                                throw new Exception("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\"");
                            } else {
                                mensagems.add("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\". IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }
                        if (rs.getString("FISCAL") == null || rs.getString("FISCAL").trim().equals("")) {
                            if (execucoes == null && !gerandoPorPeriodo) {
                                valido = false;
                                throw new Exception("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\"");
                            } else {
                                mensagems.add("Existem dados não preenchidos no formulário \"Execução Corpo Técnico\" da aba \"Execução\". IdRegEmpenho: " + id_regempenho);
                                continue;
                            }
                        }

                        // The checks above make these three values non-blank here. CORPO_TECNICO
                        // fills contratada, PREPOSTO fills fiscal, and FISCAL fills
                        // responsavelObra. The aliases write these fields as
                        // ContratadaMantemPrepostoNaObra, FiscalCredenciadoCREA-Lei86666-93-art-67
                        // and ResponsavelObraCorrespondeContrato.
                        ObrasCorpoTecnico oct = new ObrasCorpoTecnico();
                        if (rs.getString("CORPO_TECNICO") != null && !rs.getString("CORPO_TECNICO").trim().equals("")) {
                            oct.setContratada(rs.getString("CORPO_TECNICO").trim());
                        }
                        if (rs.getString("PREPOSTO") != null && !rs.getString("PREPOSTO").trim().equals("")) {
                            oct.setFiscal(rs.getString("PREPOSTO").trim());
                        }
                        if (rs.getString("FISCAL") != null && !rs.getString("FISCAL").trim().equals("")) {
                            oct.setResponsavelObra(rs.getString("FISCAL").trim());
                        }
                        eoe.setObrasCorpoTecnico(oct);

                        // The measurement section works as in compras, using ResponsavelMedicao
                        // and the obras responsáveis messages.
                        if (rs.getString("MEDICAO") != null && !rs.getString("MEDICAO").equals("")) {
                            if (rs.getString("MEDICAO").equals("S")) {
                                ConferenciaMedicaoSim cms = new ConferenciaMedicaoSim();
                                cms.setNumeroMedicao(rs.getString("NUMERO_MEDICAO"));
                                cms.setConferenciaDt(Util.parseDateToXML(rs.getDate("DATA_MEDICAO")));
                                cms.setPercentualExecucao(Util.parseDoubleToXML(rs.getDouble("PERCENTUAL_MEDICAO")));
                                if (rs.getString("SUPRESSAO_OBRA") != null && !rs.getString("SUPRESSAO_OBRA").trim().equals("")) {
                                    cms.setHouveSupressaoObraBensServico(rs.getString("SUPRESSAO_OBRA"));
                                }

                                // pegar responsaveis medicao
                                sql = "select r.CPF, r.NOME, r.CARGO \n"
                                        + "from CONTABIL_EXECUCAO_RESP_MED R\n"
                                        + "where r.ID_EXECUCAO = " + rs.getInt("ID_EXECUCAO");
                                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                                List<ResponsavelMedicao> responsaveisMedicao = new ArrayList<ResponsavelMedicao>();
                                count_resp = 0;
                                while (rs2.next()) {
                                    if (!Util.cpfValido(rs2.getString("CPF"))) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O CPF do Servidor Responsável pela Conferência/Medição é inválido: " + rs2.getString("CPF"));
                                        } else {
                                            mensagems.add("O CPF do Servidor Responsável pela Conferência/Medição é inválido: " + rs2.getString("CPF") + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    ResponsavelMedicao r = new ResponsavelMedicao();
                                    String cpfCnpj = rs2.getString("CPF").replaceAll("[^0-9]", "");
                                    if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                                        if (execucoes == null && !gerandoPorPeriodo) {
                                            throw new Exception("O Documento do responsável pela medição é inválido: " + cpfCnpj);
                                        } else {
                                            mensagems.add("O Documento do responsável pela medição é inválido: " + cpfCnpj + ". IdRegEmpenho: " + id_regempenho);
                                            continue;
                                        }
                                    }
                                    r.setCpfResponsavel(cpfCnpj);
                                    r.setNome(rs2.getString("NOME"));
                                    if (rs2.getString("CARGO") != null && !rs2.getString("CARGO").trim().equals("")) {
                                        r.setCargo(rs2.getString("CARGO"));
                                    }
                                    responsaveisMedicao.add(r);

                                    count_resp++;
                                }

                                if (count_resp == 0) {
                                    if (execucoes == null && !gerandoPorPeriodo) {
                                        throw new Exception("Os responsáveis da Conferência/Medição não foram cadastrados");
                                    } else {
                                        mensagems.add("Os responsáveis da Conferência/Medição não foram cadastrados. IdRegEmpenho: " + id_regempenho);
                                        continue;
                                    }
                                }
                                rs2.getStatement().close();

                                cms.setResponsaveisMedicao(responsaveisMedicao);
                                eoe.setConferenciaMedicaoSim(cms);
                            } else {
                                eoe.setConferenciaMedicaoNao("N");

                            }
                        } else {
                            eoe.setConferenciaMedicaoNao("N");
                        }

                        ae.setExecucaoEngenharia(eoe);
                    }

                    // no maximo 50 execucoes por arquivo; o excedente vai para arquivos extras
                    if (array.size() < 50) {
                        // Rows are kept in query order. The 51st accepted execution and every
                        // later one go to array_extra.
                        array.add(ae);
                    } else {
                        array_extra.add(ae);
                    }
                }
                // The document is built even when the query returned no rows. In that case
                // exportar writes a file holding only the Descritor.
                documentoExecucao = new DocumentoExecucao(id_exercicio);
                documentoExecucao.setDescritor(descritor);
                documentoExecucao.setArray(array);

                // Messages are gathered only in list or period mode. Throwing after the document
                // is built still stops exportar before any file is written.
                if (!mensagems.isEmpty()) {

                    String texto_mensagens = "";
                    for (String mensagem : mensagems) {
                        texto_mensagens += mensagem + "\n";
                    }

                    throw new Exception("As seguintes execuções não foram geradas:\n" + texto_mensagens);
                }

            }

        } catch (Exception ex) {
            // Prints and rethrows every failure, including the collected-messages exception.
            // exportar is the one that sets valido to false.
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Configures how the object tree maps onto the XML layout. Aliases rename classes and fields
     * to prefixed names under ns1, ns2 and ns3, and the namespace fields of the root are written
     * as attributes. Implicit collections drop wrapper elements, so list items appear directly
     * inside their parent. It has to run before toXML, and each call replaces the XStream
     * instance.
     */
    public void prepararXstream() {

        // Using '_' as the underscore replacement stops XStream from doubling underscores in
        // written names. Fields such as data_abertura_processo and xmlns_ns1 are therefore handled
        // under their plain names.
        xStream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));
        //cabecalho
        xStream.alias("ns3:Execucao", DocumentoExecucao.class);
        // Root fields of type Attribute become XML attributes. The aliases below give them names
        // such as xmlns:ns1 and xsi:schemaLocation, and the AttributeConverter registered at the
        // end handles their values.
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
        //fim cabecalho
        xStream.aliasField("ns3:Descritor", DocumentoExecucao.class, "descritor");
        //array
        xStream.addImplicitCollection(DocumentoExecucao.class, "array");
        //tag Descritor
        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        // The Descritor fields use the ns2 prefix, while execution elements use ns3 and the shared
        // sub-structures use ns1.
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");
        //Array Execucao
        xStream.alias("ns3:ArrayExecucao", ArrayExecucao.class);
        // The root's array is an implicit collection, so each ArrayExecucao appears as an
        // ns3:ArrayExecucao element directly under the root. XStream omits null fields, so only
        // the one type field set in preencherDados produces a child element.
        xStream.aliasField("ns3:CodigoAjuste", ArrayExecucao.class, "codigoAjuste");
        xStream.aliasField("ns3:ExecucaoComprasServico", ArrayExecucao.class, "execucaoCompras");
        xStream.aliasField("ns3:ExecucaoComprasServicoTI", ArrayExecucao.class, "execucaoTI");
        xStream.aliasField("ns3:ExecucaoObrasEngenharia", ArrayExecucao.class, "execucaoEngenharia");
        //ExecucaoComum
        xStream.aliasField("ns3:SituacaoDoAjuste", ExecucaoComum.class, "situacaoDoAjuste");
        xStream.aliasField("ns3:DataDeEntrega", ExecucaoComum.class, "dataDeEntrega");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaSim", ExecucaoComum.class, "acordoCronogramaSim");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaNao", ExecucaoComum.class, "acordoCronogramaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaSim", ExecucaoComum.class, "obraParalisadaSim");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNao", ExecucaoComum.class, "obraParalisadaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNaoObra", ExecucaoComum.class, "obraParalisadaNaoObra");
        xStream.aliasField("ns3:FormaRecebimento", ExecucaoComum.class, "formaRecebimento");
        xStream.aliasField("ns3:FormaRecebimentoDt", ExecucaoComum.class, "formaRecebimentoDt");
        xStream.aliasField("ns3:ExisteTermoAssinadoPelasPartes", ExecucaoComum.class, "existeTermoAssinado");
        xStream.aliasField("ns3:ExisteVistoriaComproveAdequacaoObjeto", ExecucaoComum.class, "existeVistoria");
        xStream.aliasField("ns3:InexecucaoTotal", ExecucaoComum.class, "inexecucaoTotal");
        xStream.aliasField("ns3:InexecucaoParcial", ExecucaoComum.class, "inexecucaoParcial");
        xStream.aliasField("ns3:InexecucaoNao", ExecucaoComum.class, "inexecucaoNao");

        // Liquidation entries sit directly inside the execution element without a wrapper. Each is
        // named LiquidacaoDocSimilarSim by the class alias set further down.
        xStream.addImplicitCollection(ExecucaoComum.class, "liquidacoes");

        xStream.aliasField("ns3:LiquidacaoDocSimilarNao", ExecucaoComum.class, "liquidacaoDocSimilarNao");
        //ExecucaoComprasServico
        xStream.aliasField("ns3:ExecucaoFornecimentoObjetoContratual", ExecucaoComprasServico.class, "fornecimento");
        xStream.aliasField("ns3:ObjetoDecorrenteImportacao", ExecucaoComprasServico.class, "objetoDecorrenteImportacao");

        // Responsáveis are written without a wrapper, and each element name comes from its class
        // alias. The same list therefore gives ResponsavelRecebimento or ResponsavelRecebimentoTI
        // depending on the class stored in it.
        xStream.addImplicitCollection(ExecucaoComprasServico.class, "responsaveis");

        xStream.aliasField("ns3:PrestacaoServicoNao", ExecucaoComprasServico.class, "prestacaoServicoNao");
        xStream.aliasField("ns3:PrestacaoServicoSim", ExecucaoComprasServico.class, "prestacaoServicoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoSim", ExecucaoComprasServico.class, "conferenciaMedicaoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoNao", ExecucaoComprasServico.class, "conferenciaMedicaoNao");
        xStream.addImplicitCollection(ExecucaoComprasServico.class, "execucaoComum");
        //ExecucaoComprasServicoTI

        xStream.aliasField("ns3:SituacaoDoAjuste", ExecucaoComprasServicoTI.class, "situacaoDoAjuste");
        // The common field names are aliased again on the TI and obras classes because aliasField
        // is keyed by class. A new field needs its alias added for every class that declares it.
        xStream.aliasField("ns3:DataDeEntrega", ExecucaoComprasServicoTI.class, "dataDeEntrega");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaSim", ExecucaoComprasServicoTI.class, "acordoCronogramaSim");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaNao", ExecucaoComprasServicoTI.class, "acordoCronogramaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaSim", ExecucaoComprasServicoTI.class, "obraParalisadaSim");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNao", ExecucaoComprasServicoTI.class, "obraParalisadaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNaoObra", ExecucaoComprasServicoTI.class, "obraParalisadaNaoObra");
        xStream.aliasField("ns3:FormaRecebimento", ExecucaoComprasServicoTI.class, "formaRecebimento");
        xStream.aliasField("ns3:FormaRecebimentoDt", ExecucaoComprasServicoTI.class, "formaRecebimentoDt");
        xStream.aliasField("ns3:ExisteTermoAssinadoPelasPartes", ExecucaoComprasServicoTI.class, "existeTermoAssinado");
        xStream.aliasField("ns3:ExisteVistoriaComproveAdequacaoObjeto", ExecucaoComprasServicoTI.class, "existeVistoria");
        xStream.aliasField("ns3:InexecucaoTotal", ExecucaoComprasServicoTI.class, "inexecucaoTotal");
        xStream.aliasField("ns3:InexecucaoParcial", ExecucaoComprasServicoTI.class, "inexecucaoParcial");
        xStream.aliasField("ns3:InexecucaoNao", ExecucaoComprasServicoTI.class, "inexecucaoNao");
        xStream.addImplicitCollection(ExecucaoComprasServicoTI.class, "liquidacoes");
        xStream.aliasField("ns3:LiquidacaoDocSimilarNao", ExecucaoComprasServicoTI.class, "liquidacaoDocSimilarNao");

        xStream.aliasField("ns3:ExecucaoFornecimentoObjetoContratual", ExecucaoComprasServicoTI.class, "fornecimento");
        xStream.aliasField("ns3:ObjetoDecorrenteImportacao", ExecucaoComprasServicoTI.class, "objetoDecorrenteImportacao");
        xStream.addImplicitCollection(ExecucaoComprasServicoTI.class, "responsaveis");

        xStream.aliasField("ns3:PrestacaoServicoNao", ExecucaoComprasServicoTI.class, "prestacaoServicoNao");
        xStream.aliasField("ns3:PrestacaoServicoSim", ExecucaoComprasServicoTI.class, "prestacaoServicoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoSim", ExecucaoComprasServicoTI.class, "conferenciaMedicaoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoNao", ExecucaoComprasServicoTI.class, "conferenciaMedicaoNao");
        xStream.addImplicitCollection(ExecucaoComprasServicoTI.class, "execucaoComum");

        //ExecucaoObrasEngenharia
        xStream.aliasField("ns3:SituacaoDoAjuste", ExecucaoObrasEngenharia.class, "situacaoDoAjuste");
        xStream.aliasField("ns3:DataDeEntrega", ExecucaoObrasEngenharia.class, "dataDeEntrega");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaSim", ExecucaoObrasEngenharia.class, "acordoCronogramaSim");
        xStream.aliasField("ns3:ExecucaoAcordoCronogramaNao", ExecucaoObrasEngenharia.class, "acordoCronogramaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaSim", ExecucaoObrasEngenharia.class, "obraParalisadaSim");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNao", ExecucaoObrasEngenharia.class, "obraParalisadaNao");
        xStream.aliasField("ns3:ObraPublicaEstaParalisadaNaoObra", ExecucaoObrasEngenharia.class, "obraParalisadaNaoObra");
        xStream.aliasField("ns3:FormaRecebimento", ExecucaoObrasEngenharia.class, "formaRecebimento");
        xStream.aliasField("ns3:FormaRecebimentoDt", ExecucaoObrasEngenharia.class, "formaRecebimentoDt");
        xStream.aliasField("ns3:ExisteTermoAssinadoPelasPartes", ExecucaoObrasEngenharia.class, "existeTermoAssinado");
        xStream.aliasField("ns3:ExisteVistoriaComproveAdequacaoObjeto", ExecucaoObrasEngenharia.class, "existeVistoria");
        xStream.aliasField("ns3:InexecucaoTotal", ExecucaoObrasEngenharia.class, "inexecucaoTotal");
        xStream.aliasField("ns3:InexecucaoParcial", ExecucaoObrasEngenharia.class, "inexecucaoParcial");
        xStream.aliasField("ns3:InexecucaoNao", ExecucaoObrasEngenharia.class, "inexecucaoNao");
        xStream.addImplicitCollection(ExecucaoObrasEngenharia.class, "liquidacoes");
        xStream.aliasField("ns3:LiquidacaoDocSimilarNao", ExecucaoObrasEngenharia.class, "liquidacaoDocSimilarNao");

        xStream.addImplicitCollection(ExecucaoObrasEngenharia.class, "responsaveis");

        // Element for the technical staff block built only in the obras branch.
        xStream.aliasField("ns3:ObrasCorpoTecnico", ExecucaoObrasEngenharia.class, "obrasCorpoTecnico");

        xStream.aliasField("ns3:PrestacaoServicoNao", ExecucaoObrasEngenharia.class, "prestacaoServicoNao");
        xStream.aliasField("ns3:PrestacaoServicoSim", ExecucaoObrasEngenharia.class, "prestacaoServicoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoSim", ExecucaoObrasEngenharia.class, "conferenciaMedicaoSim");
        xStream.aliasField("ns3:ConferenciaMedicaoNao", ExecucaoObrasEngenharia.class, "conferenciaMedicaoNao");
        xStream.addImplicitCollection(ExecucaoObrasEngenharia.class, "execucaoComum");

        //AcordoCronogramaNao
        xStream.aliasField("ns1:AcordoCronogramaNao", AcordoCronogramaNao.class, "acordoCronogramaNao");
        // Sub-structures such as AcordoCronogramaNao, ParalisadaSim and the two inexecução classes
        // are written with the ns1 prefix for their inner fields.
        xStream.aliasField("ns1:AcordoCronogramaNaoMotivo", AcordoCronogramaNao.class, "acordoCronogramaNaoMotivo");
        xStream.aliasField("ns1:MotivoAceitoAdministracao", AcordoCronogramaNao.class, "motivoAceitoAdministracao");

        //ObraParalisadaSim
        xStream.aliasField("ns1:ObraParalisadaSim", ParalisadaSim.class, "obraParalisadaSim");
        xStream.aliasField("ns1:ObraPublicaMotivoParalisacao", ParalisadaSim.class, "motivoParalisacao");

        //InexecucaoTotal
        xStream.aliasField("ns1:InexecucaoSim", InexecucaoTotal.class, "inexecucaoSim");
        xStream.aliasField("ns1:InexecucaoMotivo", InexecucaoTotal.class, "inexecucaoMotivo");
        xStream.aliasField("ns1:ExisteAplicacaoSancoes", InexecucaoTotal.class, "existeAplicacao");

        //InexecucaoParcial
        xStream.aliasField("ns1:InexecucaoSim", InexecucaoParcial.class, "inexecucaoSim");
        xStream.aliasField("ns1:InexecucaoMotivo", InexecucaoParcial.class, "inexecucaoMotivo");
        // Maps the underscored field name to its element. The underscore replacement set on the
        // driver keeps that name as written.
        xStream.aliasField("ns1:DataAberturaProcedimentoAdministrativo", InexecucaoParcial.class, "data_abertura_processo");

        //LiquidacaoSim
        xStream.alias("ns3:LiquidacaoDocSimilarSim", LiquidacaoSim.class);
        // With no class alias, the liquidation entries would be named after LiquidacaoSim itself
        // inside the implicit collection.
        xStream.aliasField("ns3:NotaEmpenhoNumero", LiquidacaoSim.class, "notaEmpenhoNumero");
        xStream.aliasField("ns3:NotaEmpenhoDataEmissao", LiquidacaoSim.class, "notaEmpenhoDtEmissao");
        xStream.aliasField("ns3:LiquidacaoEmpenhoDt", LiquidacaoSim.class, "liquidacaoEmpenhoDt");
        xStream.aliasField("ns3:LiquidacaoEmpenhoValor", LiquidacaoSim.class, "liquidacaoEmpenhoValor");

        //ServicoCorpoTecnico
        xStream.aliasField("ns3:PrestacaoServico", ServicoCorpoTecnico.class, "prestacaoServico");
        xStream.aliasField("ns3:HouveTransferencia", ServicoCorpoTecnico.class, "houveTransferencia");
        xStream.aliasField("ns3:MONumeroEmpregadoEstabelecidoEdital", ServicoCorpoTecnico.class, "numeroEmpregado");
        xStream.aliasField("ns3:ExisteControleServicoPrestado", ServicoCorpoTecnico.class, "existeControle");

        //ConferenciaMedicaoSim
        xStream.aliasField("ns3:NumeroMedicao", ConferenciaMedicaoSim.class, "numeroMedicao");
        xStream.aliasField("ns3:ConferenciaDt", ConferenciaMedicaoSim.class, "conferenciaDt");
        xStream.aliasField("ns3:PercentualExecucao", ConferenciaMedicaoSim.class, "percentualExecucao");
        xStream.aliasField("ns3:HouveSupressaoObraBensServico", ConferenciaMedicaoSim.class, "houveSupressaoObraBensServico");
        //Responsaveis medicao
        xStream.addImplicitCollection(ConferenciaMedicaoSim.class, "responsaveisMedicao");
        // Both medição lists are implicit. The TI list is filled only by the TI branch and the
        // plain list by the other branches, so the items appear directly under
        // ConferenciaMedicaoSim.
        xStream.addImplicitCollection(ConferenciaMedicaoSim.class, "responsaveisMedicaoTI");
        //responsavel
        xStream.alias("ns3:ResponsavelRecebimento", Responsavel.class);
        // The same ns1 field names are repeated for each responsável class because aliases apply
        // per class.
        xStream.aliasField("ns1:CPFResponsavel", Responsavel.class, "cpfResponsavel");
        xStream.aliasField("ns1:Nome", Responsavel.class, "nome");
        xStream.aliasField("ns1:Cargo", Responsavel.class, "cargo");

        //responsavel medicao
        xStream.alias("ns3:ResponsavelRecebimentoMedicao", ResponsavelMedicao.class);
        xStream.aliasField("ns1:CPFResponsavel", ResponsavelMedicao.class, "cpfResponsavel");
        xStream.aliasField("ns1:Nome", ResponsavelMedicao.class, "nome");
        xStream.aliasField("ns1:Cargo", ResponsavelMedicao.class, "cargo");

        //Responsavel TI
        xStream.alias("ns3:ResponsavelRecebimentoTI", ResponsavelTI.class);
        xStream.aliasField("ns1:CPFResponsavel", ResponsavelTI.class, "cpfResponsavel");
        xStream.aliasField("ns1:Nome", ResponsavelTI.class, "nome");
        xStream.aliasField("ns1:Cargo", ResponsavelTI.class, "cargo");
        xStream.aliasField("ns1:ResponsavelAreaTI", ResponsavelTI.class, "responsavelAreaTI");

        //responsavel de medicao TI
        xStream.alias("ns3:ResponsavelRecebimentoMedicaoTI", ResponsavelMedicaoTI.class);
        xStream.aliasField("ns1:CPFResponsavel", ResponsavelMedicaoTI.class, "cpfResponsavel");
        xStream.aliasField("ns1:Nome", ResponsavelMedicaoTI.class, "nome");
        xStream.aliasField("ns1:Cargo", ResponsavelMedicaoTI.class, "cargo");
        xStream.aliasField("ns1:ResponsavelAreaTI", ResponsavelMedicaoTI.class, "responsavelAreaTI");

        //ObrasCorpoTecnico
        xStream.aliasField("ns3:ResponsavelObraCorrespondeContrato", ObrasCorpoTecnico.class, "responsavelObra");
        xStream.aliasField("ns3:ContratadaMantemPrepostoNaObra", ObrasCorpoTecnico.class, "contratada");
        xStream.aliasField("ns3:FiscalCredenciadoCREA-Lei86666-93-art-67", ObrasCorpoTecnico.class, "fiscal");

        // Registered after the aliases. It handles the Attribute-typed fields that were declared
        // as attributes at the top.
        xStream.registerConverter(new AttributeConverter());
    }

    @Override
    public String toString() {
        return "Documento Execucao";
    }

    /**
     * preencherDados reads this flag while building its queries, so it must be set before exportar
     * is called.
     */
    public boolean isIsExecucaoSemEmpenho() {
        return isExecucaoSemEmpenho;
    }

    public void setIsExecucaoSemEmpenho(boolean isExecucaoSemEmpenho) {
        this.isExecucaoSemEmpenho = isExecucaoSemEmpenho;
    }

    /**
     * Must be set before exportar. When true, validation problems are collected and reported
     * together in one exception, as in list mode, instead of being thrown one at a time.
     */
    public void setGerandoPorPeriodo(boolean gerandoPorPeriodo) {
        this.gerandoPorPeriodo = gerandoPorPeriodo;
    }

}
