/*
 * Reads one contract amendment from the accounting database, together with its commitments,
 * publications and acknowledgement signers. It assembles them into a DocumentoTermoAditivo with a
 * Descritor header and serializes that through XStream as an ISO-8859-1 XML file. exportar()
 * drives the flow: preencherDados() runs the queries and fills the document, prepararXstream()
 * sets the element names, and then the file is written. The amendment code comes either from a
 * Firebird generator for the fiscal year or from a termo_aditivo_vinculo row, and it can be
 * regenerated and written back first when substituirTermoAditivo is set. Reading the ajuste code
 * also writes to CONTABIL_EMPENHO, so an export changes the database before any file exists.
 */
package syriria.termoaditivo.xml;

import syriria.ajuste.xml.ExportarAjuste;
import syriria.ajuste.xml.TermoCienciaContratado;
import syriria.ajuste.xml.TermoCienciaContratante;
import syriria.empenho.xml.Empenho;
import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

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
 * Builds the SYRIRIA "TERMOADITIVO" XML for one contract amendment and writes it to the path given
 * in the constructor. Build it with the values, call exportar() once, then check isValido(). Every
 * failure in preencherDados clears valido before it throws.
 */
public class ExportarTermoAditivo {

    /**
     * Configured by prepararXstream(), which exportar() calls after preencherDados(); it is null
     * until then.
     */
    private XStream xStream;
    private final String caminho;
    /**
     * Database gateway shared by every query and update here; both the EddyDataSource queries and
     * the raw JDBC statements go through it and its connection.
     */
    private final Acesso acesso;
    /**
     * Root object built by preencherDados() and read only by exportar(); it stays null if
     * preencherDados() throws before the end of its try block.
     */
    private DocumentoTermoAditivo documentoTermoAditivo;
    /**
     * Not final: when a term code is given, preencherDados() replaces it first with the vinculo
     * row's CONTRATO and then with the amendment's own ID_CONTRATO. Later queries that match by
     * prefix use whichever value it holds at that point.
     */
    private String id_contrato;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * A non-empty numTermo or codTermo selects the vinculo mode. preencherDados() calls isEmpty()
     * on both directly, so a null value ends in the generic exception from its catch block. After
     * a vinculo export both fields hold the values stored in the row.
     */
    private String numTermo;
    private String codTermo;
    /**
     * When true, preencherDados() first gets a fresh code from substituirCodigoTermo(), which
     * writes it to the vinculo row before the main query runs.
     */
    private final boolean substituirTermoAditivo;
    /**
     * Starts true and is cleared on any failure in preencherDados() or in writing the file, so a
     * caller checks it after exportar().
     */
    private boolean valido = true;

    public boolean isValido() {
        return valido;
    }

    /**
     * Lets outside code overwrite the flag; inside this class the value is only written, and is
     * read only through isValido().
     */
    public void setValido(boolean valido) {
        this.valido = valido;
    }

    /**
     * Only stores the arguments; no database access happens until exportar().
     */
    public ExportarTermoAditivo(Acesso acesso, String caminho, String id_contrato, String id_orgao, int id_exercicio, String numTermo, String codTermo, boolean substituirTermoAditivo) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.id_contrato = id_contrato;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.numTermo = numTermo;
        this.codTermo = codTermo;
        this.substituirTermoAditivo = substituirTermoAditivo;
    }

    /**
     * preencherDados() runs before the output file is opened, so a failure there leaves no file
     * created or truncated. The header declares ISO-8859-1 and the bytes are encoded with the same
     * charset, so accented text matches the declaration.
     */
    public void exportar() throws Exception {
        preencherDados();
        prepararXstream();
        File arquivo = new File(caminho);

        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoTermoAditivo);
            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();
        } catch (IOException ex) {
            // A write failure is printed, clears valido and is rethrown unchanged, unlike failures
            // in preencherDados(), whose message is replaced.
            ex.printStackTrace();
            valido = false;
            throw ex;
        }
    }

    /**
     * Before 2021 every year shares the unsuffixed generator, so this answers true without a
     * query. From 2021 on, it looks up the per-year name in Firebird's rdb$generators table: for
     * example, 2023 searches for GEN_TORMO_ADITIVO_VINCULO_2023. It answers true only when a row
     * with a non-blank name comes back.
     */
    private boolean generatorExercicioExiste(int id_exercicio) {

        if (id_exercicio < 2021) {//Exercícios anteriores a 2021 usam o generator sem sufixo
            return true;
        } else {
            String sql = "select rdb$generator_name "
                    + "\nFROM rdb$generators"
                    + "\nWHERE rdb$generator_name = 'GEN_TORMO_ADITIVO_VINCULO_" + id_exercicio + "'";
            // Only the first row is checked; a missing row means the generator does not exist yet.
            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                return qry.getString(1) != null && !qry.getString(1).trim().isEmpty();
            } else {
                return false;
            }
        }
    }

    /**
     * Uses the same name rule as generatorExercicioExiste: 2020 reads GEN_TORMO_ADITIVO_VINCULO,
     * and 2022 reads GEN_TORMO_ADITIVO_VINCULO_2022, through Acesso.generatorFirebird on the
     * shared connection.
     */
    private int getCodigoAditivo(int id_exercicio) {

        return Acesso.generatorFirebird(acesso.getConexao(), (id_exercicio < 2021 ? "GEN_TORMO_ADITIVO_VINCULO" : "GEN_TORMO_ADITIVO_VINCULO_" + id_exercicio));
    }

    /**
     * Creates the per-year generator and then reads it through getCodigoAditivo(). If CREATE
     * GENERATOR fails, an error is shown, the last database message is printed and 0 is returned
     * instead of a generated value, so the caller builds a code whose nine-digit part is all
     * zeros.
     */
    private int criaGeneratorRetornaCodigo(int id_exercicio) {

        boolean sucesso = true;

        String sql = "CREATE GENERATOR GEN_TORMO_ADITIVO_VINCULO_" + id_exercicio;

        if (!acesso.executarSQL(sql)) {
            sucesso = false;
            Util.mensagemErro("Erro ao criar generator do exercício");
            System.out.println(acesso.getUltimaMensagem());
        }

        return sucesso ? getCodigoAditivo(id_exercicio) : 0;
    }

    /**
     * Fills documentoTermoAditivo in a fixed order: the órgão header, the optional code
     * replacement, the amendment row, the ajuste code check, then commitments, publications,
     * contratantes and contratados. In generator mode (codTermo and numTermo both empty), the
     * amendment comes from CONTABIL_CONTRATO alone and gets a generated code. In vinculo mode, the
     * termo_aditivo_vinculo row supplies the code, number, type, justification and authorization.
     */
    private void preencherDados() throws Exception {
        try {
            String sql = "";
            String entidade = "";
            String id_municipio = "";
            //Dados do órgão para o descritor
            sql = "select ID_TRIBUNAL, ID_SIAFI "
                    + "\nfrom CONTABIL_ORGAO "
                    + "where ID_ORGAO = " + Util.quotarStr(id_orgao);
            // Órgão lookup for the Descritor; when no row matches, entidade and municipio stay
            // empty strings and the export goes on.
            ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);

            if (rsOrgao.next()) {
                entidade = rsOrgao.getString("ID_TRIBUNAL");
                id_municipio = rsOrgao.getString("ID_SIAFI");
            }

            // Closing the statement also closes rsOrgao.
            rsOrgao.getStatement().close();

            // The header records the fiscal year, the fixed TERMOADITIVO type and the current
            // moment as creation date.
            Descritor descritor = new Descritor();
            descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
            descritor.setTipoDocumento("TERMOADITIVO");
            descritor.setEntidade(entidade);
            descritor.setMunicipio(id_municipio);
            descritor.setDataCriacao(Util.parseDateToXML(new Date()));

            //Substituição do código do termo aditivo
            if (substituirTermoAditivo) {

                // The replacement runs before the main query, so the query's codigo_termo filter
                // uses the new value already written to the vinculo row. If the UPDATE failed, the
                // old code comes back and is used.
                codTermo = substituirCodigoTermo();
            }

            //Query que lista os dados a serem exportados:
            sql = "select c.ID_PROCESSO, c.ID_CONTRATO, c.DT_ASSINATURA, c.ID_ORGAO, c.VALOR, c.OBJETO, c.GESTOR_CPF, \n"
                    + "c.GESTOR_CARGO, c.DT_INICIO, c.DT_TERMINO, cc.TIPO_ADITIVO, cc.JUSTIFICATIVA_ADITIVO, \n"
                    + "c.DT_INICIO_VIGENCIA, c.EXIGENCIA_GARANTIA, c.ASSINATURA_ADITIVO, cc.TERMO_EXIGENCIA_GARANTIA, \n"
                    + "cc.TERMO_AUTORIZA_ASSINATURA, cc.TERMO_DATA_AUTORIZACAO"
                    + (codTermo.isEmpty() && numTermo.isEmpty() ? ""
                            : ",TA.codigo_termo, TA.numero_aditivo, TA.TIPO_ADITIVO as TIPO_ADITIVO_TERMO, TEXTO_OUTROS, \n"
                            + "TA.JUSTIFICATIVA_ADITIVO as JUSTIFICATIVA_ADITIVO_TERMO ,TA.data_assinatura, TA.TERMO_AUTORIZA_ASSINATURA AS TERMO_AUTORIZA_ASSINATURA_TERMO ,\n"
                            + " TA.TERMO_DATA_AUTORIZACAO AS TERMO_DATA_AUTORIZACAO_TERMO, TA.TERMO_EXIGENCIA_GARANTIA AS TERMO_EXIGENCIA_GARANTIA_TERMO,TA.ID_CONTRATO AS CONTRATO")
                    + "\nfrom CONTABIL_CONTRATO c "
                    + "\ninner join CONTABIL_CONTRATO cc on cc.id_contrato = c.id_parente"
                    + (codTermo.isEmpty() && numTermo.isEmpty() ? "" :
                            "\n inner join termo_aditivo_vinculo ta on \n"
                            + " (c.id_orgao = ta.id_orgao \n and c.id_contrato = ta.id_contrato || ta.numero_aditivo)")
                    + "\nwhere c.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + (Util.isNumeric(id_contrato) ? "\nand c.ID_PARENTE = " + Util.quotarStr(id_contrato) : "")
                    + (!numTermo.equals("") ? "\nand ta.numero_aditivo = " + Util.quotarStr(numTermo) : "")
                    + (!codTermo.equals("") ? "\nand ta.codigo_termo = " + Util.quotarStr(codTermo) : "")
                    + "\norder by c.ID_CONTRATO desc";
            // Without a term, each amendment c is joined to its parent contract cc through
            // ID_PARENTE, and the type, justification and TERMO_* fields come from cc. With a code
            // or number, termo_aditivo_vinculo is also joined where c.ID_CONTRATO equals
            // ta.id_contrato concatenated with ta.numero_aditivo, and the TA columns are added
            // under *_TERMO aliases. The ID_PARENTE filter applies only when id_contrato is
            // numeric. Rows come in descending ID_CONTRATO order, and only the first is used.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            // With no row, the else branch clears valido and throws, and the outer catch turns
            // that into the generic message.
            if (rs.next()) {

                ArrayTermoAditivo ata = new ArrayTermoAditivo();

                // With a code, id_contrato must become the vinculo's contract before
                // trazerCodigoContrato(), which matches commitments by the first eight characters
                // of id_contrato.
                if (!codTermo.equals("")) {
                    id_contrato = rs.getString("CONTRATO");
                }

                // Each call to trazerCodigoContrato() repeats its query and its update pass over
                // CONTABIL_EMPENHO, and those updates are committed even when this check then
                // throws. An empty or null code stops the export after an error message saying the
                // ajuste must be exported first.
                if (trazerCodigoContrato() == null || trazerCodigoContrato().equals("")) {
                    valido = false;
                    Util.mensagemErro("Exportação do Ajuste ainda não foi realizada!");
                    throw new Exception("É obrigatório exportar o ajuste antes de exportar o Termo.");
                }

                ata.setCodigoAjuste(trazerCodigoContrato());

                // From here on, in either vinculo case, id_contrato is the amendment's own
                // c.ID_CONTRATO, so the publication and signer queries below match by that prefix.
                if (!codTermo.equals("") || !numTermo.equals("")) {
                    id_contrato = rs.getString(
                            "ID_CONTRATO");
                }

                TermoAditivoTipo tat = new TermoAditivoTipo();
                String id_aditivo = null;
                String termoAditivoCodigo = null;

                // Generator mode: the amendment id is the row's ID_CONTRATO, and the code is the
                // fiscal year followed by a nine-digit generator value. The per-year generator is
                // created first when it is missing.
                if (codTermo.equals("") && numTermo.equals("")) {

                    id_aditivo = rs.getString("ID_CONTRATO");

                    int codigo_aditivo = generatorExercicioExiste(id_exercicio) ? getCodigoAditivo(id_exercicio) : criaGeneratorRetornaCodigo(id_exercicio);

                    // Example: year 2023 with generator value 42 gives 2023000000042.
                    termoAditivoCodigo = id_exercicio + Util.Texto.strZero(codigo_aditivo, 9);

                    ata.setTermoAditivoCodigo(termoAditivoCodigo);
                    // Ids of eight or more characters keep the first four characters and
                    // everything from index 8 on, dropping indices 4 to 7, so 1234567890 becomes
                    // 123490. Shorter ids are used whole.
                    if (id_aditivo.length() >= 8) {
                        ata.setTermoAditivoNumero(id_aditivo.substring(0, 4) + id_aditivo.substring(8));
                    } else {
                        ata.setTermoAditivoNumero(id_aditivo);
                    }

                    // Maps the stored description text to the SYRIRIA type code. The text must
                    // match exactly, including accents. If no text matches, the type is left unset
                    // in this branch.
                    if (rs.getString("TIPO_ADITIVO").equals("Acrescimo de valor por aumento de quantitativo")) {
                        tat.setTipoTAditivo("2");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Acrescimo de valor por inclusao de itens, lotes ou itens de lotes")) {
                        tat.setTipoTAditivo("4");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Alteracao da natureza ou razao social do fornecedor")) {
                        tat.setTipoTAditivo("13");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Alteracao de dotacao orcamentaria")) {
                        tat.setTipoTAditivo("11");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Modificacao da forma de pagamento")) {
                        tat.setTipoTAditivo("8");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Modificacao do projeto ou das especificacoes tecnicas")) {
                        tat.setTipoTAditivo("1");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Modificacao do regime de execucao ou modo de fornecimento")) {
                        tat.setTipoTAditivo("7");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Prorrogacao do prazo contratual")) {
                        tat.setTipoTAditivo("12");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Reajustamento de precos")) {
                        tat.setTipoTAditivo("10");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Reducao de valor por supressao de itens, lotes ou itens de lotes")) {
                        tat.setTipoTAditivo("5");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Reducao de valor por supressao de quantitativo")) {
                        tat.setTipoTAditivo("3");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Reequilibrio economico-financeiro")) {
                        tat.setTipoTAditivo("9");
                    } else if (rs.getString("TIPO_ADITIVO").equals("Substituicao de garantia de execucao")) {
                        tat.setTipoTAditivo("6");
                    }

                    // In this mode the justification comes from the parent contract cc. Non-empty
                    // text yields the Sim element carrying the text. Otherwise, ASSINATURA_ADITIVO
                    // equal to N after trimming yields the Nao flag. In any other case neither is
                    // set.
                    if (rs.getString("JUSTIFICATIVA_ADITIVO") != null && !rs.getString("JUSTIFICATIVA_ADITIVO").equals("")) {
                        TermoAditivoJustificativaSim js = new TermoAditivoJustificativaSim();
                        js.setJustificativaSim("S");
                        js.setJustificativaApresentada(rs.getString("JUSTIFICATIVA_ADITIVO"));
                        ata.setJustificativaSim(js);
                    } else if (rs.getString("ASSINATURA_ADITIVO") != null && rs.getString("ASSINATURA_ADITIVO").trim().equals("N")) {
                        ata.setJustificativaNao("N");
                    }
                    // Here the signing date is the amendment row's DT_ASSINATURA, while the
                    // vinculo mode uses the vinculo's data_assinatura.
                    ata.settAditivoAssinaturaDt(Util.parseDateToXML(rs.getDate("DT_ASSINATURA")));
                    // Only the exact value S produces the Sim element, with the authorization date
                    // added when that column is non-blank. Null or any other value, including a
                    // lowercase or space-padded S, produces Nao.
                    if (rs.getString("TERMO_AUTORIZA_ASSINATURA") != null) {
                        if (rs.getString("TERMO_AUTORIZA_ASSINATURA").equals("S")) {
                            AutorizacaoAssinaturaSim aas = new AutorizacaoAssinaturaSim();
                            aas.setAutorizacaoSim("S");
                            if (rs.getString("TERMO_DATA_AUTORIZACAO") != null && !rs.getString("TERMO_DATA_AUTORIZACAO").trim().equals("")) {
                                aas.setTermoAditivoAutorizacaoDt(Util.parseDateToXML(rs.getDate("TERMO_DATA_AUTORIZACAO")));
                            }
                            ata.setAssinaturaSim(aas);
                        } else {
                            ata.setAssinaturaNao("N");
                        }
                    } else {
                        ata.setAssinaturaNao("N");
                    }
                    // The stored guarantee flag is copied as it is; only null falls back to N.
                    if (rs.getString("TERMO_EXIGENCIA_GARANTIA") != null) {
                        ata.setPossuiExigenciaGarantia(rs.getString("TERMO_EXIGENCIA_GARANTIA"));
                    } else {
                        ata.setPossuiExigenciaGarantia("N");
                    }
                } else {

                    // Vinculo mode: commitments are looked up by the amendment's own id, which
                    // id_contrato now holds.
                    id_aditivo = id_contrato;
                    
                    // The fields are overwritten with the stored values, so after the export
                    // codTermo and numTermo both hold what the vinculo row contains, even if only
                    // one of them was passed in.
                    codTermo = rs.getString("codigo_termo");
                    numTermo = rs.getString("numero_aditivo");

                    ata.setTermoAditivoCodigo(codTermo);
                    ata.setTermoAditivoNumero(numTermo);

                    // Uses the same text-to-code table as the generator mode, but unmatched text
                    // is sent as the Outros variant with code 14 and the TEXTO_OUTROS description
                    // instead of leaving the type empty. A null type makes equals() throw, which
                    // ends in the generic exception.
                    if (rs.getString("TIPO_ADITIVO_TERMO").equals("Acrescimo de valor por aumento de quantitativo")) {
                        tat.setTipoTAditivo("2");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Acrescimo de valor por inclusao de itens, lotes ou itens de lotes")) {
                        tat.setTipoTAditivo("4");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Alteracao da natureza ou razao social do fornecedor")) {
                        tat.setTipoTAditivo("13");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Alteracao de dotacao orcamentaria")) {
                        tat.setTipoTAditivo("11");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Modificacao da forma de pagamento")) {
                        tat.setTipoTAditivo("8");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Modificacao do projeto ou das especificacoes tecnicas")) {
                        tat.setTipoTAditivo("1");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Modificacao do regime de execucao ou modo de fornecimento")) {
                        tat.setTipoTAditivo("7");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Prorrogacao do prazo contratual")) {
                        tat.setTipoTAditivo("12");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Reajustamento de precos")) {
                        tat.setTipoTAditivo("10");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Reducao de valor por supressao de itens, lotes ou itens de lotes")) {
                        tat.setTipoTAditivo("5");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Reducao de valor por supressao de quantitativo")) {
                        tat.setTipoTAditivo("3");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Reequilibrio economico-financeiro")) {
                        tat.setTipoTAditivo("9");
                    } else if (rs.getString("TIPO_ADITIVO_TERMO").equals("Substituicao de garantia de execucao")) {
                        tat.setTipoTAditivo("6");
                    } else {
                        TermoAditivoTipoOutros tipoOutros = new TermoAditivoTipoOutros();
                        tipoOutros.setTipoAditivoOutros(14);
                        tipoOutros.setDescricaoAditivoOutros(rs.getString("TEXTO_OUTROS"));
                        tat.setTipoTAditivoOutros(tipoOutros);
                    }

                    // The justification rules match the generator mode, but the text comes from
                    // the vinculo row, while the Nao fallback still reads ASSINATURA_ADITIVO from
                    // the amendment row c.
                    if (rs.getString("JUSTIFICATIVA_ADITIVO_TERMO") != null && !rs.getString("JUSTIFICATIVA_ADITIVO_TERMO").equals("")) {
                        TermoAditivoJustificativaSim js = new TermoAditivoJustificativaSim();
                        js.setJustificativaSim("S");
                        js.setJustificativaApresentada(rs.getString("JUSTIFICATIVA_ADITIVO_TERMO"));
                        ata.setJustificativaSim(js);
                    } else if (rs.getString("ASSINATURA_ADITIVO") != null && rs.getString("ASSINATURA_ADITIVO").trim().equals("N")) {
                        ata.setJustificativaNao("N");
                    }
                    ata.settAditivoAssinaturaDt(Util.parseDateToXML(rs.getDate("data_assinatura")));
                    // Unlike the generator mode, a blank value here is treated like null and
                    // produces Nao.
                    if (rs.getString("TERMO_AUTORIZA_ASSINATURA_TERMO") != null && !rs.getString("TERMO_AUTORIZA_ASSINATURA_TERMO").trim().equals("")) {
                        if (rs.getString("TERMO_AUTORIZA_ASSINATURA_TERMO").equals("S")) {
                            AutorizacaoAssinaturaSim aas = new AutorizacaoAssinaturaSim();
                            aas.setAutorizacaoSim("S");
                            if (rs.getString("TERMO_DATA_AUTORIZACAO_TERMO") != null && !rs.getString("TERMO_DATA_AUTORIZACAO_TERMO").trim().equals("")) {
                                aas.setTermoAditivoAutorizacaoDt(Util.parseDateToXML(rs.getDate("TERMO_DATA_AUTORIZACAO_TERMO")));
                            }

                            ata.setAssinaturaSim(aas);
                        } else {
                            ata.setAssinaturaNao("N");
                        }
                    } else {
                        ata.setAssinaturaNao("N");
                    }
                    if (rs.getString("TERMO_EXIGENCIA_GARANTIA_TERMO") != null) {
                        ata.setPossuiExigenciaGarantia(rs.getString("TERMO_EXIGENCIA_GARANTIA_TERMO"));
                    } else {
                        ata.setPossuiExigenciaGarantia("N");
                    }
                }
                ata.setTermoAditivoTipo(tat);
                // In both modes the year, value, object and validity dates come from the amendment
                // row c, and the year is taken from DT_INICIO.
                ata.setTermoAditivoAno(Util.extrairStr(Util.getAno(rs.getDate("DT_INICIO"))));
                ata.setTermoAditivoValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
                ata.setTermoAditivoObjeto(rs.getString("OBJETO"));
                ata.settAditivoInicioVigenciaDt(Util.parseDateToXML(rs.getDate("DT_INICIO")));
                ata.settAditivoFimVigenciaDt(Util.parseDateToXML(rs.getDate("DT_TERMINO")));

                //Lista de possíveis empenhos associados a um aditivo:
                sql = "select distinct e.ID_EMPENHO, e.DATA, e.VALOR, f.ID_RECURSO \n"
                        + "from CONTABIL_EMPENHO E \n"
                        + "    inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA \n"
                        + "        and f.ID_ORGAO = e.ID_ORGAO \n"
                        + "        and f.ID_EXERCICIO = e.ID_EXERCICIO \n"
                        + "where e.ID_CONTRATO = " + Util.quotarStr(id_aditivo) + "\n"
                        + "    and e.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    and e.TIPO_DESPESA IN('EMO', 'EMR') \n"
                        + "    and e.NUMERO = 0";
                // Commitments are matched exactly on id_aditivo and limited to the órgão, to
                // TIPO_DESPESA EMO or EMR and to NUMERO 0. They are joined to their expense form
                // on form, órgão and year to read ID_RECURSO.
                List<Empenho> empenhos = new ArrayList<Empenho>();
                ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs2.next()) {

                    Empenho e = new Empenho();

                    e.setNumNotaEmpenho(rs2.getString("ID_EMPENHO"));
                    e.setNotaEmpenhoDt(Util.parseDateToXML(rs2.getDate("DATA")));
                    e.setNotaEmpenhoValor(Util.parseDoubleToXML(rs2.getDouble("VALOR")));
                    // getRecurso() returns 0 when there is no usable source, and 0 leaves
                    // FonteRecursos unset rather than writing a zero.
                    int recurso = getRecurso(rs2.getString("ID_RECURSO"));

                    if (recurso != 0) {
                        e.setFonteRecursos(recurso);
                    }

                    empenhos.add(e);
                }

                rs2.getStatement().close();

                // Exactly one of the Nao flag and the list is set on the amendment.
                if (empenhos.isEmpty()) {
                    ata.setEmpenhoNao("N");
                } else {
                    ata.setEmpenhos(empenhos);
                }

                //Lista dos veículos de publicação do aditivo:
                sql = "select v.VEICULO, v.DATA, \n"
                        + "v.DESCRICAO, v.ATOS_OFICIAIS\n"
                        + "from CONTABIL_CONTRATO_VEICULO V\n"
                        + "where v.ID_CONTRATO like " + Util.quotarStr(id_contrato + "%") + "\n"
                        + "and v.ID_ORGAO = " + Util.quotarStr(id_orgao);

                // Publications match every contract of the órgão whose id starts with id_contrato,
                // so longer ids sharing that prefix are included too.
                List<AditivoPublicacao> publicacoes = new ArrayList<AditivoPublicacao>();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs2.next()) {

                    AditivoPublicacao ap = new AditivoPublicacao();

                    ap.setVeiculoPublicacao(rs2.getString("VEICULO"));
                    ap.setPublicacaoData(Util.parseDateToXML(rs2.getDate("DATA")));
                    ap.setPublicacaoDescr(rs2.getString("DESCRICAO"));

                    // A null or blank ATOS_OFICIAIS leaves PublicacaoOficial out of the element.
                    if (rs2.getString("ATOS_OFICIAIS") != null && !rs2.getString("ATOS_OFICIAIS").trim().equals("")) {
                        ap.setPublicacaoOficial(rs2.getString("ATOS_OFICIAIS"));
                    }

                    publicacoes.add(ap);
                }

                rs2.getStatement().close();

                if (publicacoes.isEmpty()) {
                    ata.setPublicacoesNao("N");
                } else {
                    ata.setPublicacoes(publicacoes);
                }

                //Lista dos contratantes:
                sql = "select distinct rt.CPF, rt.NOME, rt.EMAIL_PROFISSIONAL, rt.EMAIL_PESSOAL, \n"
                        + "rt.ASSINOU_CONTRATO\n"
                        + "from CONTABIL_CONTRATO_RESP_TERMO RT\n"
                        + "where rt.ID_CONTRATO like " + Util.quotarStr(id_contrato + "%") + "\n"
                        + "and rt.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and rt.TIPO = 'CE'";

                // Signers of type CE become contratantes; the contratados query further down
                // differs only in TIPO CO.
                List<TermoCienciaContratante> contratantes = new ArrayList<TermoCienciaContratante>();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs2.next()) {
                    String email_pessoal = rs2.getString("EMAIL_PESSOAL");
                    String email_profissional = rs2.getString("EMAIL_PROFISSIONAL");
                    // A single row failing Funcao.emailValido on either address clears valido and
                    // aborts the whole export, and the outer catch then replaces the message. The
                    // addresses are trimmed only after that check.
                    if (!Funcao.emailValido(email_pessoal, true) || !Funcao.emailValido(email_profissional, true)) {
                        valido = false;
                        throw new Exception("e-mails inválidos encontrados");
                    }
                    TermoCienciaContratante contratante = new TermoCienciaContratante();

                    contratante.setCpf(rs2.getString("CPF"));
                    contratante.setNome(rs2.getString("NOME"));
                    contratante.setEmailProfissional(email_profissional.trim());
                    contratante.setEmailPessoal(email_pessoal.trim());
                    contratante.setAssinouContrato(rs2.getString("ASSINOU_CONTRATO"));

                    contratantes.add(contratante);
                }

                rs2.getStatement().close();
                // Unlike commitments and publications, the signer lists are set even when empty,
                // with no Nao marker.
                ata.setContratantes(contratantes);

                //Lista dos contratados:
                sql = "select distinct rt.CPF, rt.NOME, rt.EMAIL_PROFISSIONAL, rt.EMAIL_PESSOAL, \n"
                        + "rt.ASSINOU_CONTRATO\n"
                        + "from CONTABIL_CONTRATO_RESP_TERMO RT\n"
                        + "where rt.ID_CONTRATO like " + Util.quotarStr(id_contrato + "%") + "\n"
                        + "and rt.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and rt.TIPO = 'CO'";
                List<TermoCienciaContratado> contratados = new ArrayList<TermoCienciaContratado>();

                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs2.next()) {

                    String email_pessoal = rs2.getString("EMAIL_PESSOAL");
                    String email_profissional = rs2.getString("EMAIL_PROFISSIONAL");
                    if (!Funcao.emailValido(email_pessoal, true) || !Funcao.emailValido(email_profissional, true)) {
                        valido = false;
                        throw new Exception("e-mails inválidos encontrados");
                    }

                    TermoCienciaContratado contratado = new TermoCienciaContratado();

                    contratado.setCpf(rs2.getString("CPF"));
                    contratado.setNome(rs2.getString("NOME"));
                    contratado.setEmailProfissional(email_profissional.trim());
                    contratado.setEmailPessoal(email_pessoal.trim());
                    contratado.setAssinouContrato(rs2.getString("ASSINOU_CONTRATO"));

                    contratados.add(contratado);
                }

                rs2.getStatement().close();

                ata.setContratados(contratados);

                // The document carries one ArrayTermoAditivo, built from the first row of the main
                // query.
                List<ArrayTermoAditivo> aditivos = new ArrayList<>();
                aditivos.add(ata);

                documentoTermoAditivo = new DocumentoTermoAditivo(id_exercicio);
                documentoTermoAditivo.setDescritor(descritor);
                documentoTermoAditivo.setArray(aditivos);
            } else {
                valido = false;
                throw new Exception("Erro ao exportar Termo Aditivo.");
            }
        } catch (Exception ex) {
            valido = false;

            throw new Exception("Não foram encontrados contratos nestes termos.");
        }
    }

    /**
     * Returns 0 for null or blank input. Otherwise every 0 and 9 character is removed before
     * Util.extrairInteiro converts the rest; for example, 0105 becomes 15.
     */
    private int getRecurso(String recurso) {

        if (recurso != null && !recurso.trim().isEmpty()) {
            return Util.extrairInteiro(recurso.replaceAll("0", "").replaceAll("9", "").trim());
        }

        return 0;
    }

    /**
     * Called only when substituirTermoAditivo is set. If neither the code nor the number is
     * non-blank, it returns codTermo unchanged without touching a generator. Otherwise it builds a
     * new code from the year plus nine digits (2024 and 7 give 2024000000007). It writes that code
     * to the TERMO_ADITIVO_VINCULO rows of the constructor's id_contrato that match each given
     * code and number.
     */
    private String substituirCodigoTermo() {

        String termo_aditivo = codTermo;

        boolean temCodigo = (codTermo != null) && !codTermo.trim().isEmpty();
        boolean temNumero = (numTermo != null) && !numTermo.trim().isEmpty();

        if (temCodigo || temNumero) {

            String novo_termo = id_exercicio + Util.formatarDecimal("000000000", generatorExercicioExiste(id_exercicio) ? getCodigoAditivo(id_exercicio) : criaGeneratorRetornaCodigo(id_exercicio));

            String sql = "UPDATE TERMO_ADITIVO_VINCULO "
                    + "SET CODIGO_TERMO = " + Util.quotarStr(novo_termo) + " "
                    + "WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato)
                    + (temCodigo ? " AND CODIGO_TERMO = " + Util.quotarStr(codTermo) : "")
                    + (temNumero ? " AND NUMERO_ADITIVO = " + Util.quotarStr(numTermo) : "");

            // On a failed UPDATE the error is shown and printed, and the old code is returned, so
            // the export goes on with the unchanged value.
            if (!acesso.executarSQL(sql)) {

                Util.mensagemErro("Erro ao atualizar código do termo aditivo");
                System.out.println(acesso.getUltimaMensagem());
            } else {
                termo_aditivo = novo_termo;
            }

        }

        return termo_aditivo;
    }

    //Busca o código do ajuste nos empenhos do contrato e completa os empenhos ainda sem código
    private String trazerCodigoContrato() {

        String valor = "";

        try {
            // Uses the first eight characters of id_contrato as a LIKE prefix and takes the
            // highest codigo_ajuste among the matching commitments. An id shorter than eight
            // characters makes substring() throw, and that exception is not caught here.
            String sql = "select first 1 codigo_ajuste from contabil_empenho where id_contrato like " + Util.quotarStr(id_contrato.substring(0, 8) + "%") + " order by codigo_ajuste desc";
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // When no row matches, reading the column fails, the SQLException is logged under
            // ExportarAjuste's logger name and valor keeps its empty default; a null column yields
            // null.
            rs.next();
            valor = rs.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The update pass runs with whatever value was found, empty or null included, before the
        // caller checks it.
        verificaEAtualizaCodigosAjuste(valor);

        return valor;
    }

    /**
     * For every contract of the órgão whose id starts with id_contrato, walks that contract's
     * commitments. A blank CODIGO_AJUSTE is set to codigo_ajuste, and a blank or N ENVIADO_FASE_IV
     * is set to S. Each update counts as a success only when it touches exactly one row, and it is
     * then committed on its own. A failure shows a message, and the loop goes on with the next
     * commitment.
     */
    private void verificaEAtualizaCodigosAjuste(String codigo_ajuste) {

        String sql = "SELECT ID_CONTRATO "
                + "\nFROM CONTABIL_CONTRATO "
                + "\nWHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato + '%') + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {

            sql = "SELECT ID_REGEMPENHO, CODIGO_AJUSTE,ENVIADO_FASE_IV "
                    + "\nFROM CONTABIL_EMPENHO "
                    + "\nWHERE ID_CONTRATO = " + Util.quotarStr(qry.getString("ID_CONTRATO")) + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

            EddyDataSource.Query qryEmpenho = acesso.newQuery(sql);

            while (qryEmpenho.next()) {

                if (Util.extrairStr(qryEmpenho.getString("CODIGO_AJUSTE")).trim().isEmpty()) {

                    sql = "UPDATE CONTABIL_EMPENHO SET CODIGO_AJUSTE = " + Util.quotarStr(codigo_ajuste) + "\n"
                            + "WHERE ID_REGEMPENHO = " + qryEmpenho.getInt("ID_REGEMPENHO") + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    try {
                        if (acesso.getConexao().createStatement().executeUpdate(sql) != 1) {
                            Util.mensagemErro("Erro ao atualizar código syriria do empenho referente ao aditivo" + qry.getString("ID_CONTRATO"));
                        } else {
                            acesso.getConexao().commit();
                        }
                    } catch (SQLException ex) {
                        Util.mensagemErro("Erro ao atualizar código syriria do empenho referente ao aditivo" + qry.getString("ID_CONTRATO"));
                        ex.printStackTrace();
                    }
                }

                // Runs for each commitment independently of the code update above, so a commitment
                // that already had a code is still marked S.
                if (Util.extrairStr(qryEmpenho.getString("ENVIADO_FASE_IV")).trim().isEmpty() || 
                        "N".equals(Util.extrairStr(qryEmpenho.getString("ENVIADO_FASE_IV")).trim())) {

                    sql = "UPDATE CONTABIL_EMPENHO SET ENVIADO_FASE_IV = 'S'\n"
                            + "WHERE ID_REGEMPENHO = " + qryEmpenho.getInt("ID_REGEMPENHO") + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    try {
                        if (acesso.getConexao().createStatement().executeUpdate(sql) != 1) {
                            Util.mensagemErro("Erro ao atualizar status da syriria do empenho referente ao aditivo" + qry.getString("ID_CONTRATO"));
                        } else {
                            acesso.getConexao().commit();
                        }
                    } catch (SQLException ex) {
                        Util.mensagemErro("Erro ao atualizar status da syriria do empenho referente ao aditivo" + qry.getString("ID_CONTRATO"));
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps the Java fields to the prefixed element names of the SYRIRIA layout: ns3 for the
     * document and most amendment elements, ns2 for the header fields and ns1 for the type,
     * commitment, publication and signer fields. It must run before toXML(), and exportar() calls
     * it in that order.
     */
    public void prepararXstream() {

        xStream = new XStream();

        // Root element name; without an alias XStream writes a class under its fully qualified
        // class name.
        xStream.alias("ns3:TermoAditivo", DocumentoTermoAditivo.class);
        
        // Fields with these names that hold Attribute values are written as attributes of their
        // element. aliasAttribute below renames them to the colon-prefixed xmlns and xsi names
        // that Java field names cannot carry.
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
        
        xStream.aliasField("ns3:Descritor", DocumentoTermoAditivo.class, "descritor");

        // Implicit collections drop the list wrapper, so each ArrayTermoAditivo appears directly
        // under the root as ns3:ArrayTermoAditivo.
        xStream.addImplicitCollection(DocumentoTermoAditivo.class, "array");

        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");

        xStream.alias("ns3:ArrayTermoAditivo", ArrayTermoAditivo.class);

        xStream.aliasField("ns3:CodigoAjuste", ArrayTermoAditivo.class, "codigoAjuste");
        xStream.aliasField("ns3:TermoAditivoCodigo", ArrayTermoAditivo.class, "termoAditivoCodigo");
        xStream.aliasField("ns3:TermoAditivoNumero", ArrayTermoAditivo.class, "termoAditivoNumero");
        xStream.aliasField("ns3:TermoAditivoAno", ArrayTermoAditivo.class, "termoAditivoAno");
        xStream.aliasField("ns3:TermoAditivoValor", ArrayTermoAditivo.class, "termoAditivoValor");
        xStream.aliasField("ns3:TermoAditivoObjeto", ArrayTermoAditivo.class, "termoAditivoObjeto");
        xStream.aliasField("ns3:TermoAditivoTipo", ArrayTermoAditivo.class, "termoAditivoTipo");

        //Aditivo Justificativa
        xStream.aliasField("ns3:TermoAditivoJustificativaSim", ArrayTermoAditivo.class, "justificativaSim");
        xStream.aliasField("ns3:TermoAditivoJustificativaNao", ArrayTermoAditivo.class, "justificativaNao");

        xStream.aliasField("ns3:TermoAditivoInicioVigenciaDt", ArrayTermoAditivo.class, "tAditivoInicioVigenciaDt");
        xStream.aliasField("ns3:TermoAditivoFimVigenciaDt", ArrayTermoAditivo.class, "tAditivoFimVigenciaDt");
        xStream.aliasField("ns3:TermoAditivoAssinaturaDt", ArrayTermoAditivo.class, "tAditivoAssinaturaDt");

        //Empenhos
        xStream.aliasField("ns3:NotaEmpenhoDocSimilarNao", ArrayTermoAditivo.class, "empenhoNao");
        // Each commitment is written directly inside the amendment as
        // ns3:NotaEmpenhoDocSimilarSim, the alias given to Empenho further down.
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "empenhos");

        //Exigência de Garantia
        xStream.aliasField("ns3:PossuiExigenciaGarantia", ArrayTermoAditivo.class, "possuiExigenciaGarantia");
        //Autorização de Assinatura
        xStream.aliasField("ns3:AutorizacaoAssinaturaNao", ArrayTermoAditivo.class, "assinaturaNao");
        xStream.aliasField("ns3:AutorizacaoAssinaturaSim", ArrayTermoAditivo.class, "assinaturaSim");
        //Publicações do Aditivo
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "publicacoes");
        xStream.aliasField("ns3:TermoAditivoPublicacaoNao", ArrayTermoAditivo.class, "publicacoesNao");
        //Termo de Ciência
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "contratantes");
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "contratados");
        //Termo de Ciência do Termo-Aditivo
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "contratantesTA");
        xStream.addImplicitCollection(ArrayTermoAditivo.class, "contratadosTA");

        //Tipo do Aditivo
        xStream.aliasField("ns1:TipoTAditivo", TermoAditivoTipo.class, "tipoTAditivo");

        // The Outros variant is nested under ns1:TAditivoOutros, which holds its own code and
        // description elements.
        xStream.aliasField("ns1:TAditivoOutros", TermoAditivoTipo.class, "tipoTAditivoOutros");
        //Descrição e tipo Aditivo Outros
        xStream.aliasField("ns1:TipoTAditivoOutros", TermoAditivoTipoOutros.class, "tipoAditivoOutros");
        xStream.aliasField("ns1:DescricaoTAditivoOutros", TermoAditivoTipoOutros.class, "descricaoAditivoOutros");
        //Justificativa Sim
        xStream.aliasField("ns3:JustificativaSim", TermoAditivoJustificativaSim.class, "justificativaSim");
        xStream.aliasField("ns3:JustificativaApresentada", TermoAditivoJustificativaSim.class, "justificativaApresentada");

        //Empenho
        xStream.alias("ns3:NotaEmpenhoDocSimilarSim", Empenho.class);

        xStream.aliasField("ns1:NumNotaEmpenho", Empenho.class, "numNotaEmpenho");
        xStream.aliasField("ns1:NotaEmpenhoDt", Empenho.class, "notaEmpenhoDt");
        xStream.aliasField("ns1:NotaEmpenhoValor", Empenho.class, "notaEmpenhoValor");
        xStream.aliasField("ns1:FonteRecursos", Empenho.class, "fonteRecursos");
        //Autorizacao de Aditamento
        xStream.aliasField("ns3:AutorizacaoSim", AutorizacaoAssinaturaSim.class, "autorizacaoSim");
        xStream.aliasField("ns3:TermoAditivoAutorizacaoDt", AutorizacaoAssinaturaSim.class, "termoAditivoAutorizacaoDt");
        //Publicações do Aditamento
        xStream.alias("ns3:TermoAditivoPublicacaoSim", AditivoPublicacao.class);

        xStream.aliasField("ns1:VeiculoPublicacao", AditivoPublicacao.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", AditivoPublicacao.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", AditivoPublicacao.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", AditivoPublicacao.class, "publicacaoOficial");
        //Publicação do Termo de Ciência do Termo Aditivo
        xStream.alias("ns3:TermoCienciaContratantes", TermoCienciaContratante.class);

        // The same ns1 names are registered separately for TermoCienciaContratante and
        // TermoCienciaContratado, because aliasField applies to one class at a time.
        xStream.aliasField("ns1:CPF", TermoCienciaContratante.class, "cpf");
        xStream.aliasField("ns1:Nome", TermoCienciaContratante.class, "nome");
        xStream.aliasField("ns1:Cargo", TermoCienciaContratante.class, "cargo");
        xStream.aliasField("ns1:EmailProfissional", TermoCienciaContratante.class, "emailProfissional");
        xStream.aliasField("ns1:EmailPessoal", TermoCienciaContratante.class, "emailPessoal");
        xStream.aliasField("ns1:AssinouContrato", TermoCienciaContratante.class, "assinouContrato");

        xStream.alias("ns3:TermoCienciaContratados", TermoCienciaContratado.class);

        xStream.aliasField("ns1:CPF", TermoCienciaContratado.class, "cpf");
        xStream.aliasField("ns1:Nome", TermoCienciaContratado.class, "nome");
        xStream.aliasField("ns1:Cargo", TermoCienciaContratado.class, "cargo");
        xStream.aliasField("ns1:EmailProfissional", TermoCienciaContratado.class, "emailProfissional");
        xStream.aliasField("ns1:EmailPessoal", TermoCienciaContratado.class, "emailPessoal");
        xStream.aliasField("ns1:AssinouContrato", TermoCienciaContratado.class, "assinouContrato");

        xStream.registerConverter(new AttributeConverter());//definindo o conversor para atributos no XML. Ou seja, todos os campos que forem attributeFor, passarão pelo Converter
    }

    @Override
    public String toString() {
        // Returns a fixed label, whatever data has been loaded.
        return "Documento Termo Aditivo";
    }
}
