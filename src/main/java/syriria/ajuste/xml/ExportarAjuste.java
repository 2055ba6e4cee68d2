/*
 * Builds an XML "ajuste" document either for a contract or for a single ordinary (EMO) empenho,
 * reading everything from the database and writing the result to the file at caminho. exportar
 * chooses the mode: with no contract it calls preencherDadosEmpenho, otherwise
 * preencherDadosContrato, which may instead hand each pending empenho of an already-sent contract
 * to ExportarEmpenho and stop there. Both fill methods check documents, names, e-mails and
 * responsible parties, set valido to false on failure, assign a codigo de ajuste from a Firebird
 * generator and store it back in CONTABIL_EMPENHO. prepararXstream then maps the model classes to
 * ns1/ns2/ns3 element names before the object tree is serialised.
 */
package syriria.ajuste.xml;

import syriria.empenho.xml.Empenho;
import syriria.empenho.xml.ExportarEmpenho;
import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.DlgCodigosEntidades;
import comum.Funcao;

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

import javax.swing.JOptionPane;

/**
 * One instance performs one export. The constructor only stores parameters; nothing is queried
 * until exportar runs. documentoAjuste, gerouEmpenho and valido are filled during that call.
 * valido is only set back to true through setValido, so reusing an instance after a failed export
 * keeps it false.
 */
public class ExportarAjuste {

    /**
     * Created fresh by prepararXstream and null until then, so serialisation needs that method to
     * run first; exportar calls it right before toXML.
     */
    private XStream xStream;
    /**
     * Full path of the output file. lotePathGenerator also takes the directory part of this path
     * to place the per-empenho files written when a contract was already sent.
     */
    private final String caminho;
    private final Acesso acesso;
    /**
     * Root object that gets serialised. It is assigned only at the end of a fill method that got
     * past all of its checks.
     */
    private DocumentoAjuste documentoAjuste;
    private final String id_orgao;
    /**
     * Null selects the single-empenho mode in exportar. In contract mode it is compared with the
     * first eight characters of CONTABIL_EMPENHO.ID_CONTRATO, and its text from index 4 on becomes
     * AnoContrato.
     */
    private final String id_contrato;
    /**
     * Numeric exercise used for the descriptor year, the generator name and the code prefix, and
     * in verificarCodigo/trazerCodigo. The string id_ano is what the empenho-mode queries and the
     * single-empenho update filter on.
     */
    private final int id_exercicio;
    private final String id_empenho;
    private final String id_ano;
    /**
     * Set only when the contract already has a code and substituirAjuste is off. The pending
     * empenhos are then exported to their own files, and exportar returns without writing the
     * ajuste file.
     */
    boolean gerouEmpenho = false;
    /**
     * When true, the user must confirm before anything is read, a new code is always drawn instead
     * of reusing a stored one, and the contract is rebuilt even if it was already sent.
     */
    boolean substituirAjuste;
    /**
     * Starts true and is switched to false by the validation failures below, most of which also
     * throw. Callers read it through isValido after exportar returns or throws.
     */
    private boolean valido = true;
    /**
     * Only consulted in getNumerosLote, where together with modality 7 it selects the
     * negotiation-based lot query instead of the quotation-based one.
     */
    private final boolean utilizarPregaoPresencial;

    /**
     * False after any check in this class failed, including failures that getNumerosLote only logs
     * without throwing.
     */
    public boolean isValido() {
        return valido;
    }

    public void setValido(boolean valido) {
        this.valido = valido;
    }

    /**
     * Stores the parameters without touching the database. Pass a null id_contrato together with
     * an id_empenho and id_ano to export a single empenho; otherwise pass the contract number.
     */
    public ExportarAjuste(Acesso acesso, String caminho, String id_contrato, String id_empenho, String id_ano,
            String id_orgao, int id_exercicio, boolean substituirAjuste, boolean utilizarPregaoPresencial) {

        this.acesso = acesso;
        this.caminho = caminho;
        this.id_contrato = id_contrato;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_empenho = id_empenho;
        this.id_ano = id_ano;
        this.substituirAjuste = substituirAjuste;
        this.utilizarPregaoPresencial = utilizarPregaoPresencial;
    }

    //Cria o xml, chama os métodos para popular o XML e então cria o arquivo 
    //e escreve nele.
    public void exportar() throws Exception {

        // A null contract with an empenho selects empenho mode. Any other case reaches the second
        // test, where a non-empty contract number selects contract mode.
        if (id_contrato == null && id_empenho != null) {

            preencherDadosEmpenho();

        } else if (!id_contrato.equals("")) {
            preencherDadosContrato();
            // In this case preencherDadosContrato has already produced one file per pending
            // empenho through ExportarEmpenho and built no ajuste document, so nothing more is
            // written here.
            if (gerouEmpenho) {
                return;
            }
        }

        // Builds a new XStream on every export, so alias changes made in prepararXstream take
        // effect on the next call.
        prepararXstream();

        File arquivo = new File(caminho);

        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            // XStream output carries no declaration, so one is prepended. It names ISO-8859-1 to
            // match the bytes written below.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoAjuste);
            // NumeroDosLotes and NumeroLote items are both aliased as ns3:Lote and written inside
            // implicit collections. Removing the opening and closing ns3:Lote lines leaves their
            // inner NumeroDosLotes/NumeroLotes elements directly under the parent element.
            xml = xml.replaceAll("<ns3:Lote>\n", "").replaceAll("</ns3:Lote>\n", "");
            // The text is encoded with the same charset the declaration names, so accented
            // characters are written as single ISO-8859-1 bytes.
            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            valido = false;
            throw ex;
        }
    }

    //Preenche os dados do contrato a partir do banco de dados.
    private void preencherDadosContrato() throws Exception {
        // Entity and municipality stay empty strings when the orgão has no row in CONTABIL_ORGAO;
        // the descriptor is still built with those empty values.
        String entidade = "";
        String id_municipio = "";

        String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
        // Closing through getStatement releases the statement that produced the result set, since
        // the statement object itself was not kept.
        ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
        if (rsOrgao.next()) {
            entidade = rsOrgao.getString("ID_TRIBUNAL");
            id_municipio = rsOrgao.getString("ID_SIAFI");
        }
        rsOrgao.getStatement().close();

        Descritor descritor = new Descritor();
        // The descriptor is assembled the same way in both modes: type AJUSTE, the orgão's
        // tribunal entity and SIAFI municipality, and the current moment as creation date.
        descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
        descritor.setTipoDocumento("AJUSTE");
        descritor.setEntidade(entidade);
        descritor.setMunicipio(id_municipio);
        descritor.setDataCriacao(Util.parseDateToXML(new Date()));

        // Both joins are inner, so a contract without a matching processo (same licitação,
        // modality and orgão) or without its fornecedor in the same orgão returns no row and ends
        // in the "processo não encontrado" alert below.
        sql = "select c.ID_PROCESSO, c.ID_CONTRATO, c.ID_ORGAO, c.VALOR, c.OBJETO, \n"
                + "   c.POSSUI_GESTOR, c.GESTOR_CPF, c.GESTOR_CARGO, c.DT_INICIO, \n"
                + "   c.DT_TERMINO, c.EXIGENCIA_GARANTIA, c.CLAUSULA_GARANTIA, \n"
                + "   c.VALOR_GARANTIA, c.PORCENTAGEM_GARANTIA, c.EXIGENCIA_PENAL, \n"
                + "   c.CLAUSULA_PENAL, c.VALOR_CALCAO, c.CLAUSULA_FINANCEIRA, \n"
                + "   c.ELEMENTO_ECONOMICO, p.CODIGO_SYRIRIA, c.DT_VIGENCIA, \n"
                + "   c.DT_VIGENCIA_TERMINO,c.QUANTIDADE, c.UNIDADE_MEDIDA, f.CPF_CNPJ, \n"
                + "   f.NOME, f.ID_TIPO, f.ID_FORNECEDOR, c.ID_LICITACAO, c.ID_MODALIDADE, \n"
                + "   c.VEICULO_PUBLICACAO, P.PARTICIPANTE \n"
                + "FROM CONTABIL_CONTRATO C \n"
                + "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = C.ID_LICITACAO \n"
                + "        AND P.ID_MODALIDADE = C.ID_MODALIDADE \n"
                + "        AND P.ID_ORGAO = C.ID_ORGAO \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                + "        AND C.ID_ORGAO = F.ID_ORGAO \n"
                + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND C.ID_CONTRATO = " + Util.quotarStr(id_contrato);

        // Only shown when replacing. Choosing the second option (index 1, "Não") cancels with an
        // exception. Closing the dialog returns JOptionPane.CLOSED_OPTION (-1), which is not 1, so
        // the export continues.
        if (substituirAjuste) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(null, "Essa operação é irreversível e alterará todos os códigos existentes no contrato indicado, deseja continuar?", "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 1) {
                valido = false;
                throw new Exception("Processo de exportação cancelado");
            }
        }

        // A count of zero stored codes for the contract means it was never sent, and the full
        // ajuste is built. With codes present and no replacement requested, the else branch
        // exports the pending empenhos instead.
        if (substituirAjuste || verificarCodigoContrato() == 0) {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // No contract row sets valido to false and returns early without throwing, so exportar
            // goes on to the serialisation step.
            if (!rs.next()) {
                valido = false;
                Util.mensagemAlerta("Erro, processo não encontrado!");
                return;
            } else {
                ArrayAjuste aa = new ArrayAjuste();
                // Util.extrairStr is applied before trim, so the comparison is on a string even
                // when the column is null. Only an exact "S" after trimming asks for the managing
                // entity.
                if (Util.extrairStr(rs.getString("PARTICIPANTE")).trim().equals("S")) {

                    final String[] codigos = new String[2];

                    Util.mensagemInformacao("Esse Ajuste pertence um Processo que possui órgãos participantes, é necessário indicar o órgão e entidade gerenciador");
                    DlgCodigosEntidades.Callback callback = new DlgCodigosEntidades.Callback() {

                        @Override
                        public void acao(String codigo_cidade, String codigo_entidade) {
                            codigos[0] = codigo_cidade;
                            codigos[1] = codigo_entidade;
                        }
                    };

                    // The check right after setVisible expects the callback to have filled both
                    // codes by the time the dialog returns. A null in either slot means no
                    // selection was made, and the export is aborted.
                    DlgCodigosEntidades dlg = new DlgCodigosEntidades(null, callback);
                    dlg.setVisible(true);

                    if (codigos[0] == null || codigos[1] == null) {
                        valido = false;
                        throw new Exception("É necessário selecionar a entidade");
                    }
                    LicitacaoProprioOrgaoNao lpon = new LicitacaoProprioOrgaoNao();
                    lpon.setMunicipio(codigos[0]);
                    lpon.setEntidade(codigos[1]);
                    aa.setLicitacaoProprioOrgaoNao(lpon);
                } else {
                    // The processo belongs to this orgão, so the "Sim" element is emitted with the
                    // value "S" and no municipality or entity pair.
                    aa.setLicitacaoProprioOrgaoSim("S");
                }
                aa.setCodigoLicitacao(rs.getString("CODIGO_SYRIRIA"));

                ContratoSyriria contrato = new ContratoSyriria();
                // Exercises before 2021 always report an existing generator and use GEN_AJUSTE.
                // Later ones use GEN_CODIGO_AJUSTE_<year>, creating it on first use. The code is
                // the year followed by the counter passed through strZero with width 9; for
                // example 2023 and counter 45 give "2023" followed by the nine-place form of 45.
                int id_ajuste = (generatorExercicioExiste(id_exercicio) ? getCodigoAjuste(id_exercicio) : criaGeneratorRetornaCodigo(id_exercicio));
                String codigoAjuste = id_exercicio + Util.Texto.strZero(id_ajuste, 9);
                contrato.setCodigoAjuste(codigoAjuste);

                // Lots are looked up first among the quotations this fornecedor won.
                // getNumerosLote retries without that filter when none are found, except for
                // modality 7.
                List<NumeroLote> lotes = getNumerosLote(rs.getString("ID_LICITACAO"), rs.getInt("ID_MODALIDADE"),
                        rs.getInt("ID_FORNECEDOR"), true);
                contrato.setLotes(lotes);
                contrato.setNumContrato(id_contrato);
                // Takes the text from index 4 on, so a contract number such as "00122023" yields
                // "2023".
                contrato.setAnoContrato(id_contrato.substring(4));
                contrato.setValorContrato(Util.parseDoubleToXML(rs.getDouble("VALOR")));
                contrato.setObjetoContrato(rs.getString("OBJETO"));
                contrato.setQuantidade(rs.getString("QUANTIDADE"));
                contrato.setUnidadeMedida(rs.getString("UNIDADE_MEDIDA"));

                // Keeps digits only, so a formatted value such as "12.345/6-7" becomes "1234567"
                // before validation and output.
                String cpfCnpj = rs.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                // Only types 1 and 2 are validated. Any other type goes to OutroDoc unchecked.
                if (!UtilSyriria.validarCpfCnpj(cpfCnpj)
                        && (rs.getInt("ID_TIPO") == 1 || rs.getInt("ID_TIPO") == 2)) {
                    valido = false;
                    throw new Exception("O Documento do contrato é inválido: " + cpfCnpj);
                }

                // Type 1 is written as CNPJ and type 2 as CPF. Each contract carries exactly one
                // of CNPJ, CPF or OutroDoc.
                if (rs.getInt("ID_TIPO") == 1) {
                    contrato.setCnpj(cpfCnpj);
                } else if (rs.getInt("ID_TIPO") == 2) {
                    contrato.setCpf(cpfCnpj);
                } else {
                    contrato.setOutroDoc(cpfCnpj);
                }

                contrato.setNomeRazaoSocial(rs.getString("NOME"));
                // A null name or one shorter than three characters is rejected, and the message
                // names the fornecedor id so it can be corrected.
                if (contrato.getNomeRazaoSocial() == null || contrato.getNomeRazaoSocial().length() < 3) {
                    valido = false;
                    throw new Exception("A razão social deve ter no mínimo 3 caracteres. Fornecedor Id. " + rs.getString("ID_FORNECEDOR"));
                }

                // The financial clause element is omitted when the column is null or blank. The
                // Financeiro check further down still flags that case.
                if (rs.getString("CLAUSULA_FINANCEIRA") != null
                        && !rs.getString("CLAUSULA_FINANCEIRA").trim().equals("")) {
                    contrato.setClausulasFinanceira(rs.getString("CLAUSULA_FINANCEIRA"));
                }

                ClassificacaoEconomica ce = new ClassificacaoEconomica();
                ce.setCodigoClassificacaoEconomica(rs.getString("ELEMENTO_ECONOMICO"));
                // The classification type is a fixed "2". The code comes straight from
                // ELEMENTO_ECONOMICO.
                ce.setTipoClassificacaoEconomica("2");
                contrato.setClassificacaoEconomica(ce);

                // Any value beginning with "S" counts as yes, such as "Sim" or "S", and fills
                // value, percentage and clause. Null or any other value emits the "N" element
                // instead, so exactly one of the two guarantee elements is set.
                if (rs.getString("EXIGENCIA_GARANTIA") != null) {
                    if (rs.getString("EXIGENCIA_GARANTIA").startsWith("S")) {
                        ExigenciaGarantiaSim egs = new ExigenciaGarantiaSim();
                        egs.setValor(Util.parseDoubleToXML(rs.getDouble("VALOR_GARANTIA")));
                        egs.setPercentual(Util.parseDoubleToXML(rs.getDouble("PORCENTAGEM_GARANTIA")));
                        egs.setClausula(rs.getString("CLAUSULA_GARANTIA"));
                        contrato.setExigenciaGarantiaSim(egs);
                    } else {
                        contrato.setExigenciaGarantiaNao("N");
                    }
                } else {
                    contrato.setExigenciaGarantiaNao("N");
                }

                // Same yes/no rule as the guarantee: a value starting with "S" emits the penal
                // clause text, anything else, including null, emits "N".
                if (rs.getString("EXIGENCIA_PENAL") != null) {
                    if (rs.getString("EXIGENCIA_PENAL").startsWith("S")) {
                        contrato.setClausulasPenaisSim(rs.getString("CLAUSULA_PENAL"));
                    } else {
                        contrato.setClausulasPenaisNao("N");
                    }
                } else {
                    contrato.setClausulasPenaisNao("N");
                }

                // A gestor is declared by a value starting with "S". The cargo is always copied
                // then, while the CPF is copied only when present and valid.
                if (rs.getString("POSSUI_GESTOR") != null) {
                    if (rs.getString("POSSUI_GESTOR").startsWith("S")) {
                        GestorDoContratoSim gcs = new GestorDoContratoSim();
                        // The gestor CPF is optional here. A blank one is left out, and an invalid
                        // one aborts the export with the document in the message.
                        if (rs.getString("GESTOR_CPF") != null && !rs.getString("GESTOR_CPF").trim().equals("")) {

                            String cpfCnpj1 = rs.getString("GESTOR_CPF").replaceAll("[^0-9]", "");

                            if (!UtilSyriria.validarCpfCnpj(cpfCnpj1)) {
                                throw new Exception("O Documento do gestor é inválido: " + cpfCnpj1);
                            }

                            gcs.setCpf(cpfCnpj1);
                        }
                        gcs.setCargo(rs.getString("GESTOR_CARGO"));
                        contrato.setGestorDoContratoSim(gcs);
                    } else {
                        contrato.setGestorDoContratoNao("N");
                    }
                } else {
                    contrato.setGestorDoContratoNao("N");
                }

                // Up to five messages can be held, but only slots 0 to 2 are filled. They are only
                // thrown together near the end, once the responsible parties have been read, so
                // hard failures in between are reported first.
                String[] abasNaoPreenchidas = new String[5];

                // Flags "Dados do Contrato" when a vigência date, quantity, unit or POSSUI_GESTOR
                // is missing. The gestor CPF and cargo are only required when POSSUI_GESTOR is
                // exactly "Sim", whereas the element choice above accepts any value starting with
                // "S".
                if (rs.getDate("DT_VIGENCIA") == null
                        || rs.getDate("DT_VIGENCIA_TERMINO") == null
                        || rs.getString("QUANTIDADE") == null
                        || rs.getString("QUANTIDADE").equals("")
                        || rs.getString("UNIDADE_MEDIDA") == null
                        || rs.getString("UNIDADE_MEDIDA").equals("")
                        || rs.getString("POSSUI_GESTOR") == null
                        || (rs.getString("POSSUI_GESTOR").equals("Sim")
                        && (rs.getString("GESTOR_CPF") == null
                        || rs.getString("GESTOR_CPF").equals("")
                        || rs.getString("GESTOR_CARGO") == null
                        || rs.getString("GESTOR_CARGO").equals("")))) {
                    valido = false;
                    abasNaoPreenchidas[0] = "A aba 'Dados do Contrato' não teve todos os dados necessários preenchidos";
                }

                // Because && binds tighter than ||, this is true when EXIGENCIA_GARANTIA is null
                // or empty, or when it is "Sim" with value, percentage and clause all null and, at
                // the same time, EXIGENCIA_PENAL is "Sim" with an empty or null penal clause.
                if (rs.getString("EXIGENCIA_GARANTIA") == null
                        || rs.getString("EXIGENCIA_GARANTIA").equals("")
                        || (rs.getString("EXIGENCIA_GARANTIA").equals("Sim")
                        && rs.getString("VALOR_GARANTIA") == null
                        && rs.getString("PORCENTAGEM_GARANTIA") == null
                        && rs.getString("CLAUSULA_GARANTIA") == null)
                        && (rs.getString("EXIGENCIA_PENAL") != null
                        && rs.getString("EXIGENCIA_PENAL").equals("Sim")
                        && (rs.getString("CLAUSULA_PENAL") == null
                        || rs.getString("CLAUSULA_PENAL").equals("")))) {
                    valido = false;
                    abasNaoPreenchidas[1] = "A aba 'Garantias' não teve todos os dados necessários preenchidos";
                }

                // The financial tab needs both the economic element and a non-blank clause. An
                // empty string in either triggers the message even though valid XML could still be
                // built.
                if (rs.getString("ELEMENTO_ECONOMICO") == null
                        || rs.getString("ELEMENTO_ECONOMICO").equals("")
                        || rs.getString("CLAUSULA_FINANCEIRA") == null
                        || rs.getString("CLAUSULA_FINANCEIRA").equals("")) {
                    valido = false;
                    abasNaoPreenchidas[2] = "A aba 'Financeiro' não teve todos os dados necessários preenchidos";
                }

                // Both vigência dates go through Util.parseDateToXML, as does the signature date,
                // which comes from DT_INICIO.
                VigenciaPorData vigenciaPorData = new VigenciaPorData();
                vigenciaPorData.setInicioVigenciaDt(Util.parseDateToXML(rs.getDate("DT_VIGENCIA")));
                vigenciaPorData.setFimVigenciaDt(Util.parseDateToXML(rs.getDate("DT_VIGENCIA_TERMINO")));
                contrato.setVigenciaPorData(vigenciaPorData);
                contrato.setAssinaturaDt(Util.parseDateToXML(rs.getDate("DT_INICIO")));

                // Links every EMO empenho of this orgão whose ID_CONTRATO starts with the contract
                // number. DISTINCT plus the join on ficha, orgão and exercise yields one row per
                // empenho and recurso.
                sql = "select distinct e.ID_EMPENHO, e.DATA, e.VALOR, f.ID_RECURSO \n"
                        + "from CONTABIL_EMPENHO E \n"
                        + "    inner join CONTABIL_FICHA_DESPESA f on f.ID_FICHA = e.ID_FICHA \n"
                        + "        and f.id_orgao = e.id_orgao \n"
                        + "        and f.id_exercicio = e.id_exercicio \n"
                        + "where substring(e.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(id_contrato) + "\n"
                        + "    and e.tipo_despesa = 'EMO' \n"
                        + "    and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<Empenho> empenhos = new ArrayList<>();
                ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    Empenho e = new Empenho();
                    e.setNumNotaEmpenho(rs2.getString("ID_EMPENHO"));
                    e.setNotaEmpenhoDt(Util.parseDateToXML(rs2.getDate("DATA")));
                    e.setNotaEmpenhoValor(Util.parseDoubleToXML(rs2.getDouble("VALOR")));

                    // A recurso that is null or blank, or whose second character converts to 0,
                    // leaves FonteRecursos unset, so the element is omitted.
                    int recurso = getRecurso(rs2.getString("ID_RECURSO"));
                    if (recurso != 0) {
                        e.setFonteRecursos(recurso);
                    }

                    empenhos.add(e);
                }
                rs2.getStatement().close();
                // A contract needs at least one linked empenho; with none, the export stops before
                // publications and responsible parties are read.
                if (empenhos.isEmpty()) {
                    valido = false;
                    throw new Exception("Contrato não possui vinculos a empenhos!");
                }
                contrato.setEmpenhos(empenhos);

                // Publications are optional: an empty list is accepted and simply emits no
                // PublicacaoExtratoContrato elements.
                sql = "select v.VEICULO, v.DATA, \n"
                        + "v.DESCRICAO, v.ATOS_OFICIAIS\n"
                        + "from CONTABIL_PUBLICACAO_AJUSTE V\n"
                        + "where v.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                        + "and v.ID_ORGAO = " + Util.quotarStr(id_orgao);

                List<PublicacaoExtratoContrato> publicacoes = new ArrayList<>();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    PublicacaoExtratoContrato pec = new PublicacaoExtratoContrato();
                    pec.setVeiculoPublicacao(rs2.getString("VEICULO"));
                    pec.setPublicacaoData(Util.parseDateToXML(rs2.getDate("DATA")));
                    if (rs2.getString("DESCRICAO") != null && !rs2.getString("DESCRICAO").trim().equals("")) {
                        pec.setPublicacaoDescr(rs2.getString("DESCRICAO"));
                    }
                    if (rs2.getString("ATOS_OFICIAIS") != null && !rs2.getString("ATOS_OFICIAIS").trim().equals("")) {
                        pec.setPublicacaoOficial(rs2.getString("ATOS_OFICIAIS"));
                    }

                    publicacoes.add(pec);
                }
                rs2.getStatement().close();
                contrato.setPublicacaoExtrato(publicacoes);

                // Reads the responsible parties of type CE for the contracting side. Only the
                // first returned row becomes a TermoCienciaContratante, and having no row aborts
                // the export.
                sql = "select r.CPF, r.NOME, r.EMAIL_PROFISSIONAL, r.EMAIL_PESSOAL, \n"
                        + "r.ASSINOU_CONTRATO\n"
                        + "from CONTABIL_CONTRATO_RESP R\n"
                        + "where r.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                        + "and r.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and r.TIPO = 'CE'";

                List<TermoCienciaContratante> contratantes = new ArrayList<>();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    TermoCienciaContratante contratante = new TermoCienciaContratante();
                    if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("")) {

                        String cpfCnpj1 = rs2.getString("CPF").replaceAll("[^0-9]", "");

                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj1)) {
                            valido = false;
                            throw new Exception("O Documento no termo de ciencia é inválido: " + cpfCnpj1);
                        }

                        contratante.setCpf(cpfCnpj1);

                    }
                    if (rs2.getString("NOME") != null && !rs2.getString("NOME").trim().equals("")) {
                        contratante.setNome(rs2.getString("NOME"));
                    }

                    // The name is only copied when non-blank, so a missing name leaves it null and
                    // fails this minimum-length check.
                    if (contratante.getNome() == null || contratante.getNome().length() < 3) {
                        valido = false;
                        throw new Exception("O nome do contratante responsável deve ter no mínimo 3 caracteres. Contrato " + id_contrato);
                    }

                    String email_pessoal = rs2.getString("EMAIL_PESSOAL");
                    String email_profissional = rs2.getString("EMAIL_PROFISSIONAL");

                    // Each e-mail is optional for the contratante. A non-blank one must pass
                    // Funcao.emailValido, and stored values are trimmed.
                    if (email_pessoal != null && !email_pessoal.trim().equals("") && !Funcao.emailValido(email_pessoal, true)) {
                        valido = false;
                        throw new Exception("e-mails inválidos encontrados");
                    }

                    if (email_profissional != null && !email_profissional.trim().equals("") && !Funcao.emailValido(email_profissional, true)) {
                        valido = false;
                        throw new Exception("e-mails inválidos encontrados");
                    }

                    if (email_profissional != null && !email_profissional.trim().equals("")) {
                        contratante.setEmailProfissional(email_profissional.trim());
                    }
                    if (email_pessoal != null && !email_pessoal.trim().equals("")) {
                        contratante.setEmailPessoal(email_pessoal.trim());
                    }

                    if (rs2.getString("ASSINOU_CONTRATO") != null
                            && !rs2.getString("ASSINOU_CONTRATO").trim().equals("")) {

                        // Only the first character of ASSINOU_CONTRATO is kept, so "Sim" becomes
                        // "S" and "Não" becomes "N".
                        contratante.setAssinouContrato(rs2.getString("ASSINOU_CONTRATO").substring(0, 1));
                    }

                    contratantes.add(contratante);
                } else {
                    valido = false;
                    throw new Exception("A aba 'Responsáveis' não teve nenhum responsável por parte de contratante cadastrado");
                }
                rs2.getStatement().close();
                contrato.setContratantes(contratantes);

                // Same reading for the contracted side, type CO. Again only the first row is used,
                // and none aborts the export.
                sql = "select r.CPF, r.NOME, r.EMAIL_PROFISSIONAL, r.EMAIL_PESSOAL, \n"
                        + "r.ASSINOU_CONTRATO\n"
                        + "from CONTABIL_CONTRATO_RESP R\n"
                        + "where r.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                        + "and r.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and r.TIPO = 'CO'";

                List<TermoCienciaContratado> contratados = new ArrayList<>();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    TermoCienciaContratado contratado = new TermoCienciaContratado();
                    if (rs2.getString("CPF") != null && !rs2.getString("CPF").trim().equals("")) {

                        String cpfCnpj1 = rs2.getString("CPF").replaceAll("[^0-9]", "");

                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj1)) {
                            valido = false;
                            throw new Exception("O Documento no termo de ciencia do contratado é inválido: " + cpfCnpj1);
                        }

                        contratado.setCpf(cpfCnpj1);

                    }
                    String email_pessoal = rs2.getString("EMAIL_PESSOAL");
                    String email_profissional = rs2.getString("EMAIL_PROFISSIONAL");

                    // The personal e-mail is checked only when non-blank, but the professional one
                    // is always passed to Funcao.emailValido, even when null or blank.
                    if ((email_pessoal != null && !email_pessoal.trim().equals("") && !Funcao.emailValido(email_pessoal, true))
                            || !Funcao.emailValido(email_profissional, true)) {
                        valido = false;
                        throw new Exception("e-mails inválidos encontrados");
                    }

                    if (rs2.getString("NOME") != null && !rs2.getString("NOME").trim().equals("")) {
                        contratado.setNome(rs2.getString("NOME"));
                    }
                    if (email_profissional != null && !email_profissional.trim().equals("")) {
                        contratado.setEmailProfissional(email_profissional.trim());
                    }
                    if (email_pessoal != null && !email_pessoal.trim().equals("")) {
                        contratado.setEmailPessoal(email_pessoal.trim());
                    }
                    if (rs2.getString("ASSINOU_CONTRATO") != null
                            && !rs2.getString("ASSINOU_CONTRATO").trim().equals("")) {
                        contratado.setAssinouContrato(rs2.getString("ASSINOU_CONTRATO").substring(0, 1));
                    }
                    contratados.add(contratado);
                    
                    // Joins the non-empty tab messages one per line. Any message at all aborts the
                    // export here, after the responsible parties were found.
                    String mensagemErro = "";
                    for (String erro : abasNaoPreenchidas) {
                        if (erro != null && !erro.equals("")) {
                            mensagemErro += erro + "\n";
                        }
                    }
                    if (!mensagemErro.equals("")) {
                        throw new Exception(mensagemErro);
                    }

                } else {
                    valido = false;
                    throw new Exception("A aba 'Responsáveis' não teve nenhum responsável por parte de contratado cadastrado");
                }
                rs2.getStatement().close();
                contrato.setContratados(contratados);
                aa.setContrato(contrato);

                // The exercise is handed to the DocumentoAjuste constructor; the descriptor and
                // the array holding the contract are attached afterwards.
                documentoAjuste = new DocumentoAjuste(id_exercicio);
                documentoAjuste.setDescritor(descritor);
                documentoAjuste.setArray(aa);

                // The code is stored and ENVIADO_FASE_IV is set to 'S' here, before exportar
                // writes the file. A later write failure, which exportar rethrows, still leaves
                // the rows marked as sent.
                atualizarCodigoAjuste(codigoAjuste);
            }
        } else {
            // Reached when the contract already has stored codes and no replacement was requested.
            // The flag makes exportar return without writing the ajuste file.
            gerouEmpenho = true;
            String aviso = "O Ajuste do contrato já foi enviado, serão gerados os arquivos de empenhos pendentes.";
            Util.mensagemInformacao(aviso);

            List<String> empenhos = new ArrayList<>();
            // A given empenho number limits the export to that one. Otherwise every empenho of the
            // contract still lacking a code or not marked as sent is collected.
            if (id_empenho != null && !id_empenho.isEmpty()) {
                empenhos.add(id_empenho);
            } else {
                // Unlike the contract build, this lookup does not filter by orgão or tipo_despesa.
                // An empenho qualifies when codigo_ajuste is null or ENVIADO_FASE_IV is null or
                // 'N'.
                sql = "select id_empenho from contabil_empenho "
                        + "where substring(ID_CONTRATO FROM 1 FOR 8) = "
                        + Util.quotarStr(id_contrato) + " "
                        + "and (codigo_ajuste is null "
                        + "or ENVIADO_FASE_IV is null or ENVIADO_FASE_IV = 'N')";

                ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs.next()) {
                    empenhos.add(rs.getString(1));
                }
            }

            // Nothing pending is treated as an error rather than a silent no-op.
            if (empenhos.isEmpty()) {
                valido = false;
                throw new Exception("Contrato não possui vinculos a empenhos!");
            }

            for (String emp : empenhos) {
                // Each empenho is written to its own file next to caminho. With caminho
                // "C:\out\a.xml" and empenho 123, the file is "C:\out\Empenho_123.xml". The first
                // failing export stops the loop.
                ExportarEmpenho exportarDocumentoEmpenho = new ExportarEmpenho(acesso, lotePathGenerator(emp, "Empenho", ""), id_contrato, id_orgao, id_exercicio, emp);
                exportarDocumentoEmpenho.exportar();
            }
        }
    }

    /**
     * Answers whether the generator for the exercise exists, by looking the name up in Firebird's
     * rdb$generators system table.
     */
    private boolean generatorExercicioExiste(int id_exercicio) {

        // Exercises before 2021 are always reported as existing, because getCodigoAjuste then uses
        // the shared GEN_AJUSTE generator instead of a per-year one.
        if (id_exercicio < 2021) {
            return true;
        } else {

            String sql = "select rdb$generator_name \n"
                    + "FROM rdb$generators\n"
                    + "WHERE rdb$generator_name = 'GEN_CODIGO_AJUSTE_" + id_exercicio + "'";

            EddyDataSource.Query qry = acesso.newQuery(sql);

            if (qry.next()) {
                // A returned name counts only when it is non-blank. No row at all falls through to
                // false, which leads to the generator being created.
                return qry.getString(1) != null && !qry.getString(1).trim().isEmpty();
            }

        }

        return false;
    }

    private int getCodigoAjuste(int id_exercicio) {
        // The generator name follows the same 2021 split as generatorExercicioExiste, for example
        // GEN_CODIGO_AJUSTE_2023 for 2023 and GEN_AJUSTE for 2020.
        return Acesso.generatorFirebird(acesso.getConexao(), id_exercicio < 2021 ? "GEN_AJUSTE" : "GEN_CODIGO_AJUSTE_" + id_exercicio);
    }

    /**
     * Creates the per-year generator and reads its first value. If creation fails, the error is
     * shown, the driver message printed, and 0 returned, so the resulting code is the year
     * followed by the width-9 form of 0.
     */
    private int criaGeneratorRetornaCodigo(int id_exercicio) {

        boolean sucesso = true;

        String sql = "CREATE GENERATOR GEN_CODIGO_AJUSTE_" + id_exercicio;

        if (!acesso.executarSQL(sql)) {
            sucesso = false;
            Util.mensagemErro("Erro ao criar generator do exercício");
            System.out.println(acesso.getUltimaMensagem());
        }

        if (sucesso) {
            return getCodigoAjuste(id_exercicio);
        }

        return 0;
    }

    //Preenche os dados da nota docSimilar a partir do banco de dados.
    private void preencherDadosEmpenho() throws Exception {

        // The exercise string is required because the empenho, compra and item queries below all
        // filter on it.
        if (id_ano.equals("")) {
            valido = false;
            throw new Exception("Informe o campo do exercício");
        }

        try {

            String entidade = "";
            String id_municipio = "";

            String sql = "select ID_TRIBUNAL, ID_SIAFI\n"
                    + "FROM CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
            if (rsOrgao.next()) {
                entidade = rsOrgao.getString("ID_TRIBUNAL");
                id_municipio = rsOrgao.getString("ID_SIAFI");
            }
            rsOrgao.getStatement().close();

            Descritor descritor = new Descritor();
            descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
            descritor.setTipoDocumento("AJUSTE");
            descritor.setEntidade(entidade);
            descritor.setMunicipio(id_municipio);
            descritor.setDataCriacao(Util.parseDateToXML(new Date()));

            // Reads the empenho with its ficha, and optionally its ata, processo (only one with a
            // CODIGO_SYRIRIA), fornecedor and compra. CODIGO_SYRIRIA comes from the processo when
            // present, otherwise from COMPRA_SYRIRIA, so direct purchases still get a licitação
            // code.
            sql = "SELECT ce.ID_REGEMPENHO, ce.ID_EMPENHO, ce.ID_CONTRATO, \n"
                    + "   ce.ID_ATAREGISTRO, f.CPF_CNPJ, f.administrador, \n"
                    + "   f.e_mail_pessoal, f.e_mail, f.nome, \n"
                    + "   coalesce(lp.codigo_syriria, CA.CODIGO_SYRIRIA) AS CODIGO_SYRIRIA, \n"
                    + "   lp.id_modalidade, ce.id_licitacao, ce.data, ce.valor, \n"
                    + "   ce.ID_ORGAO, ce.id_compra, f.id_fornecedor, \n"
                    + "   lp.id_processo, lp.processo, ce.id_exercicio, lp.PARTICIPANTE, \n"
                    + "   FI.ID_RECURSO,f.id_tipo,ce.id_contrato,lp.TABELA_DESCONTO \n"
                    + "FROM CONTABIL_EMPENHO CE \n"
                    + "INNER JOIN CONTABIL_FICHA_DESPESA FI ON FI.ID_FICHA = CE.ID_FICHA \n"
                    + "    AND FI.ID_ORGAO = CE.ID_ORGAO \n"
                    + "    AND FI.ID_EXERCICIO = CE.ID_EXERCICIO \n"
                    + "LEFT JOIN LICITACAO_ATAREGISTRO lar ON ce.ID_ORGAO = lar.ID_ORGAO \n"
                    + "    AND ce.ID_ATAREGISTRO = lar.ID_ATAREGISTRO \n"
                    + "    AND ce.ID_LICITACAO IS NOT NULL \n"
                    + "    and ce.ID_ATAREGISTRO IS NOT NULL \n"
                    + "LEFT JOIN LICITACAO_PROCESSO lp ON ce.ID_ORGAO = lp.ID_ORGAO \n"
                    + "    AND ce.ID_LICITACAO = lp.ID_PROCESSO \n"
                    + "    AND lp.CODIGO_SYRIRIA IS NOT NULL \n"
                    + "    AND ce.id_modalidade = lp.id_modalidade \n"
                    + "LEFT JOIN FORNECEDOR f ON ce.id_fornecedor = f.id_fornecedor \n"
                    + "    AND f.ID_ORGAO = ce.ID_ORGAO \n"
                    + "LEFT JOIN COMPRA CO ON CO.ID_COMPRA = CE.ID_COMPRA \n"
                    + "    AND CO.ID_EXERCICIO = CE.ID_EXERCICIO \n"
                    + "    AND CO.ID_ORGAO = CE.ID_ORGAO \n"
                    + "LEFT JOIN COMPRA_SYRIRIA CA ON CA.ID_COMPRA = CO.ID_COMPRA \n"
                    + "    AND CA.ID_ORGAO = CO.ID_ORGAO \n"
                    + "    AND CA.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                    + "WHERE ce.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND ce.ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                    + "    AND ce.TIPO_DESPESA = 'EMO'" + "\n"
                    + "    AND ce.ID_EMPENHO = " + Util.quotarStr(id_empenho);

            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // Three rejections in order: the empenho does not exist, it has no compra, or it is
            // linked to a contract, which must go through contract mode instead.
            if (!rs.next()) {
                valido = false;
                throw new Exception("Empenho não encontrado!");
            } else if (rs.getString("id_compra") == null
                    || rs.getString("id_compra").trim().equals("")) {
                valido = false;
                throw new Exception("!INCONSISTÊNCIA! - Não há compra vinculada ao Empenho " + id_empenho);
            } else if (rs.getString("id_contrato") != null
                    && !rs.getString("id_contrato").trim().equals("")) {
                valido = false;
                throw new Exception("Empenho está vinculado a um contrato,"
                        + " deve ser gerado arquivo de empenho por contrato ou documento de Empenho!");
            }

            List<NumeroDosLotes> lotes = new ArrayList<>();
            List<Empenho> empenhos = new ArrayList<>();
            List<TermoCienciaContratado> contratados = new ArrayList<>();
            List<TermoCienciaContratante> contratantes = new ArrayList<>();
            NotaEmpenhoDocSimilar nota = new NotaEmpenhoDocSimilar();

            List<String> materiais_comprados = new ArrayList<>();
            List<String> servicos_contratados = new ArrayList<>();
            // An empenho tied to an ata registers which materials and service descriptions its
            // compra contains, so only matching lots are emitted below.
            boolean isAta = rs.getString("ID_ATAREGISTRO") != null && !rs.getString("ID_ATAREGISTRO").trim().equals("");

            if (isAta) {
                // Items with a material id go to materiais_comprados. Items without one, but with
                // a non-empty description, count as services and go to servicos_contratados.
                String sql_itens_ata = "SELECT DISTINCT ID_MATERIAL, DESCRICAO\n"
                        + "FROM COMPRA_ITEM\n"
                        + "WHERE ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                        + "    AND ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                ResultSet rs3 = acesso.getQuery(sql_itens_ata);
                while (rs3.next()) {
                    if (rs3.getString("ID_MATERIAL") != null) {
                        materiais_comprados.add(rs3.getString("ID_MATERIAL"));
                    } else if (rs3.getString("DESCRICAO") != null && !rs3.getString("DESCRICAO").isEmpty()) {
                        servicos_contratados.add(rs3.getString("DESCRICAO"));
                    }
                }
                rs3.close();
            }

            String sql2;
            ResultSet rs2;

            //GERA LOTES DE ACORDO COM O PREGÃO QUE GEROU O EMPENHO
            if (!"S".equals(rs.getString("TABELA_DESCONTO"))) {
                if (rs.getString("ID_ATAREGISTRO") == null && rs.getString("id_compra") == null && rs.getString("ID_PROCESSO") != null) {

                    sql2 = "select lpi.ordem, lpi.id_material, lpi.descricao\n"
                            + "from licitacao_pregao_negociacao lpn\n"
                            + "inner join licitacao_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                            + "inner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao\n"
                            + "inner join licitacao_cotacao lc on (lc.id_processo_item = lpi.id_processo_item and lc.id_fornecedor = lpn.id_fornecedor and lc.id_orgao = lpn.id_orgao)\n"
                            + "where lpi.id_processo = " + Util.quotarStr(rs.getString("ID_PROCESSO")) + "\n"
                            + "and lpi.id_modalidade = " + rs.getString("ID_MODALIDADE") + "\n"
                            + "and f.id_fornecedor = " + rs.getString("id_fornecedor") + "\n"
                            + "and lpi.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                            + "and lpn.status = 3" + "  order by 1";

                    rs2 = acesso.getConexao().createStatement().executeQuery(sql2);
                    while (rs2.next()) {
                        if (isAta) {
                            if ((rs2.getString("id_material") != null && materiais_comprados.contains(rs2.getString("id_material")))
                                    || (rs2.getString("descricao") != null && !rs2.getString("descricao").isEmpty()
                                    && servicos_contratados.contains(rs2.getString("descricao")))) {

                                NumeroDosLotes nl = new NumeroDosLotes();
                                nl.setLotes(rs2.getString("ORDEM"));
                                lotes.add(nl);
                            }
                        } else {
                            NumeroDosLotes nl = new NumeroDosLotes();
                            nl.setLotes(rs2.getString("ORDEM"));
                            lotes.add(nl);
                        }
                    }
                    rs2.getStatement().close();
                } //GERA OS LOTES DE ACORDO COM A COMPRA QUE GEROU O EMPENHO
                else if (rs.getString("id_compra") != null) {
                    boolean tem_lotes = false;
                    // Probes whether the processo behind this compra has any lot record. FIRST 1
                    // stops after one row, since only existence matters.
                    String sql_lotes = "SELECT FIRST 1 LPL.ID_LOTE_ITEM \n"
                            + "FROM LICITACAO_PROCESSO_LOTE LPL \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                            + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                            + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                            + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                            + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE\n"
                            + "    INNER JOIN COMPRA C ON C.ID_LICITACAO = LP.ID_PROCESSO \n"
                            + "        AND C.ID_ORGAO = LP.ID_ORGAO \n"
                            + "        AND C.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "WHERE C.ID_COMPRA =" + rs.getInt("id_compra") + "\n"
                            + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND C.ID_EXERCICIO = " + Util.quotarStr(id_ano);

                    // A failing probe is printed and treated as "no lots", so the item-based query
                    // below is used.
                    try {
                        ResultSet rsTemLotes = acesso.getQuery(sql_lotes);
                        if (rsTemLotes.next()) {
                            tem_lotes = true;
                        }
                        rsTemLotes.close();
                    } catch (Exception ex) {
                        System.out.println("Erro ao verificar lotes");
                        ex.printStackTrace();
                    }
                    
                    // Without lots, each compra item is matched to a processo item by material, or
                    // by description when the material is null, with a fallback through
                    // COMPRA_LOTES. With lots, only items whose material and description match a
                    // lot record are kept. Both queries return ORDEM 'N' when no order is found.
                    sql2 = !tem_lotes
                            ? "SELECT DISTINCT COALESCE(LPI.ORDEM, I2.ORDEM, 'N') AS ORDEM,\n"
                            + "                    COALESCE(LPI.QUANTIDADE, I2.QUANTIDADE) AS QUANTIDADE, CI.ID_MATERIAL,\n"
                            + "                    CI.DESCRICAO\n"
                            + "FROM COMPRA_ITEM CI\n"
                            + "    LEFT JOIN LICITACAO_PROCESSO_ITEM LPI ON (LPI.ID_MATERIAL IS NOT NULL AND LPI.ID_MATERIAL = CI.ID_MATERIAL        OR (LPI.ID_MATERIAL IS NULL AND CI.DESCRICAO = LPI.DESCRICAO))\n"
                            + "        AND LPI.ID_PROCESSO = " + Util.quotarStr(rs.getString("id_processo")) + " and lpi.id_modalidade = " + rs.getString("id_modalidade") + "\n"
                            + "    LEFT JOIN COMPRA_LOTES L ON L.ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                            + "\t\tAND L.ID_ORGAO = CI.ID_ORGAO \n"
                            + "\t\tAND L.ID_EXERCICIO = CI.ID_EXERCICIO\n"
                            + "         AND L.ID_ITEMCOMPRA = CI.ID_ITEMCOMPRA\n"
                            + "    LEFT JOIN LICITACAO_PROCESSO_ITEM I2 ON I2.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM\n"
                            + "WHERE CI.ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                            + "    AND CI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND CI.ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                            + "ORDER BY CI.ID_ITEMCOMPRA"
                            : "SELECT DISTINCT COALESCE(LPI.ORDEM, 'N') AS ORDEM, \n"
                            + "                    COALESCE(LPI.QUANTIDADE, I2.QUANTIDADE) AS QUANTIDADE, CI.ID_MATERIAL, \n"
                            + "                    CI.DESCRICAO \n"
                            + "FROM COMPRA_ITEM CI \n"
                            + "\tINNER JOIN COMPRA C ON C.ID_COMPRA = CI.ID_COMPRA \n"
                            + "\t\tAND C.ID_ORGAO = CI.ID_ORGAO \n"
                            + "\t\tAND C.ID_EXERCICIO = CI.ID_EXERCICIO \n"
                            + "\tINNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = C.ID_LICITACAO \n"
                            + "\t\tAND LP.ID_ORGAO = C.ID_ORGAO \n"
                            + "\t\tAND LP.ID_MODALIDADE = C.ID_MODALIDADE \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "    \tAND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                            + "    \tAND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "\tINNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "\t\tAND LPL.ID_MATERIAL = CI.ID_MATERIAL \n"
                            + "\t\tAND LPL.DESCRICAO = CI.DESCRICAO \n"
                            + "\t\tAND LPL.ID_LOTE_ITEM IS NOT NULL \n"
                            + "    LEFT JOIN COMPRA_LOTES L ON L.ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                            + "\t\tAND L.ID_ORGAO = CI.ID_ORGAO \n"
                            + "\t\tAND L.ID_EXERCICIO = CI.ID_EXERCICIO\n"
                            + "         AND L.ID_ITEMCOMPRA = CI.ID_ITEMCOMPRA\n"
                            + "    LEFT JOIN LICITACAO_PROCESSO_ITEM I2 ON I2.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM\n"
                            + "WHERE CI.ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                            + "    AND CI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND CI.ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                            + "ORDER BY CI.ID_ITEMCOMPRA";

                    rs2 = acesso.getQuery(sql2);
                    // i numbers the items that have no processo order. adicionar_proximo and
                    // id_material_anterior carry the skip decision from one row to the next, and
                    // lote_anterior holds the previous ORDEM.
                    int i = 1;
                    boolean adicionar_proximo = true;
                    String id_material_anterior = "";
                    String lote_anterior = "";
                    while (rs2.next()) {

                        // With lots, rows are ordered by compra item, and consecutive rows with
                        // the same ORDEM are collapsed so each lot is emitted once.
                        if (tem_lotes && lote_anterior.equals(rs2.getString("ORDEM"))) {
                            continue;
                        }
                        lote_anterior = rs2.getString("ORDEM");

                        double valor_comprado = 0;
                        double valor_anterior = 0;

                        // Total quantity of this material in the current compra; COALESCE makes a
                        // compra without that material give 0.
                        String sql_valor_comprado = "SELECT COALESCE(SUM(QUANTIDADE), 0.0) AS VALOR_COMPRADO\n"
                                + "FROM COMPRA_ITEM \n"
                                + "WHERE ID_COMPRA = " + rs.getInt("ID_COMPRA") + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "    AND ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO") + "    AND ID_MATERIAL = " + Util.quotarStr(rs2.getString("ID_MATERIAL"));

                        ResultSet rs_valor_comprado = acesso.getQuery(sql_valor_comprado);
                        if (rs_valor_comprado.next()) {
                            valor_comprado = rs_valor_comprado.getDouble("VALOR_COMPRADO");
                        }
                        rs_valor_comprado.close();

                        // Total quantity of the same material bought by earlier compras of the
                        // same licitação and processo, where earlier means a smaller ID_COMPRA.
                        String sql_valor_anterior = "SELECT COALESCE(SUM(CI.QUANTIDADE), 0.0) AS VALOR_ANTERIOR\n"
                                + "FROM COMPRA C\n"
                                + "    INNER JOIN COMPRA_ITEM CI ON C.ID_COMPRA = CI.ID_COMPRA\n"
                                + "        AND C.ID_EXERCICIO = CI.ID_EXERCICIO\n"
                                + "\t   AND C.ID_ORGAO = CI.ID_ORGAO\n"
                                + "WHERE C.ID_LICITACAO = " + Util.quotarStr(rs.getString("ID_PROCESSO")) + "    AND C.ID_PROCESSO = " + Util.quotarStr(rs.getString("PROCESSO")) + "    AND CI.ID_MATERIAL = " + Util.quotarStr(rs2.getString("ID_MATERIAL")) + "    AND C.ID_COMPRA < " + rs.getInt("ID_COMPRA");

                        ResultSet rs_valor_anterior = acesso.getQuery(sql_valor_anterior);
                        if (rs_valor_anterior.next()) {
                            valor_anterior = rs_valor_anterior.getDouble("VALOR_ANTERIOR");
                        }
                        rs_valor_anterior.close();

                        // Skips one row when the previous row flagged its item: the same material
                        // id, or, for items without material, the same description. The flag is
                        // then reset, so only that single following row is dropped.
                        if (!adicionar_proximo && (rs2.getString("id_material") == null || rs2.getString("id_material").equals(id_material_anterior))
                                && (rs2.getString("id_material") != null || rs2.getString("DESCRICAO").equals(id_material_anterior))) {
                            adicionar_proximo = true;
                        } else if (isAta) {
                            if ((rs2.getString("id_material") != null && materiais_comprados.contains(rs2.getString("id_material")))
                                    || (rs2.getString("descricao") != null && !rs2.getString("descricao").isEmpty()
                                    && servicos_contratados.contains(rs2.getString("descricao")))) {
                                NumeroDosLotes nl = new NumeroDosLotes();
                                // Rows with a real order keep it. Rows with 'N' take the next
                                // counter value, so the orders "N", "3", "N" become "1", "3", "2".
                                nl.setLotes(!rs2.getString("ORDEM").equals("N") ? rs2.getString("ORDEM") : String.valueOf(i++));
                                lotes.add(nl);
                            }
                        } else {
                            NumeroDosLotes nl = new NumeroDosLotes();
                            nl.setLotes(!rs2.getString("ORDEM").equals("N") ? rs2.getString("ORDEM") : String.valueOf(i++));
                            lotes.add(nl);
                        }

                        // Flags the item when its processo quantity exceeds everything bought so
                        // far, or is already covered by earlier compras. For example quantity 100,
                        // earlier 30 and current 20 gives 100 > 50, so the next row of that item
                        // is skipped.
                        if (rs2.getDouble("QUANTIDADE") > (valor_comprado + valor_anterior)
                                || rs2.getDouble("QUANTIDADE") <= valor_anterior) {
                            adicionar_proximo = false;
                            id_material_anterior = (rs2.getString("ID_MATERIAL") != null ? rs2.getString("ID_MATERIAL")
                                    : rs2.getString("DESCRICAO"));
                        }
                    }
                    rs2.close();
                }
            } else {
                // Discount-table processos take their lots from compra_tabela_desconto entries of
                // this compra. Every row becomes a lot, with the same counter rule for 'N'.
                sql2 = "SELECT DISTINCT COALESCE(LPI.ORDEM, 'N') AS ORDEM, \n"
                        + "                    COALESCE(LPI.QUANTIDADE, CI.QUANTIDADE) AS QUANTIDADE\n"
                        + "FROM COMPRA_ITEM CI \n"
                        + "\tINNER JOIN COMPRA C ON C.ID_COMPRA = CI.ID_COMPRA \n"
                        + "\t\tAND C.ID_ORGAO = CI.ID_ORGAO \n"
                        + "\t\tAND C.ID_EXERCICIO = CI.ID_EXERCICIO \n"
                        + "\tINNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = C.ID_LICITACAO \n"
                        + "\t\tAND LP.ID_ORGAO = C.ID_ORGAO \n"
                        + "\t\tAND LP.ID_MODALIDADE = C.ID_MODALIDADE \n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "    \tAND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                        + "    \tAND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "    INNER JOIN compra_tabela_desconto ctd ON ctd.ID_ITEM_PROCESSO = LPI.ID_PROCESSO_ITEM \n"
                        + "    \tAND ctd.ID_ORGAO = LP.ID_ORGAO \n"
                        + "    \tAND ctd.ID_COMPRA = C.id_compra \n"
                        + "WHERE CI.ID_COMPRA = " + rs.getInt("id_compra") + "\n"
                        + "    AND CI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND CI.ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                        + "ORDER BY CI.ID_ITEMCOMPRA";

                rs2 = acesso.getQuery(sql2);

                int i = 1;
                while (rs2.next()) {
                    NumeroDosLotes nl = new NumeroDosLotes();
                    nl.setLotes(!rs2.getString("ORDEM").equals("N") ? rs2.getString("ORDEM") : String.valueOf(i++));
                    lotes.add(nl);
                }
            }

            // A single NotaEmpenho, built from the row read at the start, with the same
            // FonteRecursos rule as the contract mode.
            Empenho e = new Empenho();
            e.setNumNotaEmpenho(rs.getString("ID_EMPENHO"));
            e.setNotaEmpenhoDt(rs.getString("DATA"));
            e.setNotaEmpenhoValor(rs.getString("VALOR"));

            int recurso = getRecurso(rs.getString("ID_RECURSO"));
            if (recurso != 0) {
                e.setFonteRecursos(recurso);
            }
            empenhos.add(e);

            nota.setLotes(lotes);

            nota.setEmpenhos(empenhos);

            // Digits only, then type 2 goes to CPF and 1 to CNPJ, as in contract mode. Any other
            // type goes to OutroDoc, and no document validation is done on this path.
            String numDoc = rs.getString("CPF_CNPJ").replaceAll("[^0-9]", "");
            int tipo = rs.getInt("id_tipo");
            if (tipo == 2) {
                nota.setCpf(numDoc);
            } else if (tipo == 1) {
                nota.setCnpj(numDoc);
            } else {
                nota.setOutroDoc(numDoc);
            }

            nota.setNomeRazaoSocial(rs.getString("NOME"));
            String codigoAjuste;
            // A new code is drawn when the empenho has none stored or replacement was requested.
            // Otherwise the stored code is reused, so re-exporting keeps the same code.
            if (verificarCodigo() == 0 || substituirAjuste) {
                int id_ajuste = (generatorExercicioExiste(id_exercicio) ? getCodigoAjuste(id_exercicio) : criaGeneratorRetornaCodigo(id_exercicio));
                codigoAjuste = id_exercicio + Util.Texto.strZero(id_ajuste, 9);
            } else {
                codigoAjuste = trazerCodigo();
            }

            nota.setCodigoAjuste(codigoAjuste);
            // The code and ENVIADO_FASE_IV = 'S' are stored here, before the contratado and
            // contratante checks below, so a failure in those checks still leaves the empenho
            // marked.
            atualizarCodigoAjuste(codigoAjuste);

            try {
                // For ata empenhos the contracted parties come from the ata. Otherwise the same
                // table is searched by empenho id.
                String sql3 = rs.getString("ID_ATAREGISTRO") != null && !rs.getString("ID_ATAREGISTRO").trim().equals("")
                        ? "SELECT ASSINOU_CONTRATO, EMAIL_PESSOAL,\n"
                        + "EMAIL_PROFISSIONAL, NOME, CPF\n"
                        + "FROM LICITACAO_ATA_CONTRATADO\n"
                        + "WHERE ID_ATAREGISTRO = " + Util.quotarStr(rs.getString("ID_ATAREGISTRO")) + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                        : "SELECT ASSINOU_CONTRATO, EMAIL_PESSOAL,\n"
                        + "EMAIL_PROFISSIONAL, NOME, CPF\n"
                        + "FROM LICITACAO_ATA_CONTRATADO\n"
                        + "WHERE ID_EMPENHO = " + rs.getInt("ID_EMPENHO") + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                EddyDataSource.Query qry = acesso.newQuery(sql3);
                // At least one contracted party is required; none aborts with the ata id in the
                // message, which is null for non-ata empenhos.
                if (qry.getRowCount() > 0) {
                    while (qry.next()) {
                        TermoCienciaContratado contratado = new TermoCienciaContratado();

                        // A null ASSINOU_CONTRATO is sent as "N"; any other value is copied
                        // unchanged, not cut to one character as in contract mode.
                        if (qry.getString("ASSINOU_CONTRATO") != null) {
                            contratado.setAssinouContrato(qry.getString("ASSINOU_CONTRATO"));
                        } else {
                            contratado.setAssinouContrato("N");
                        }

                        String email_pessoal = qry.getString("EMAIL_PESSOAL");
                        String email_profissional = qry.getString("EMAIL_PROFISSIONAL");

                        // Both e-mails are mandatory here: each is passed to Funcao.emailValido,
                        // then trimmed without a null check.
                        if (!Funcao.emailValido(email_pessoal, true)
                                || !Funcao.emailValido(email_profissional, true)) {
                            valido = false;
                            throw new Exception("e-mails inválidos encontrados");
                        }

                        contratado.setEmailPessoal(email_pessoal.trim());
                        contratado.setEmailProfissional(email_profissional.trim());
                        contratado.setNome(qry.getString("NOME"));
                        String cpf = qry.getString("CPF").replaceAll("[^0-9]", "");

                        // The CPF must pass Util.cpfValido and may not be 11111111111 or
                        // 99999999999; either failure aborts with the cleaned number.
                        if (!Util.cpfValido(cpf) || "11111111111".equals(cpf) || "99999999999".equals(cpf)) {
                            valido = false;
                            throw new Exception("CPF no termo de ciencia do contratado é inválido: " + cpf);
                        }

                        contratado.setCpf(cpf);

                        contratados.add(contratado);

                    }
                } else {

                    valido = false;
                    throw new Exception("!INCONSISTÊNCIA! - Não há contratado vinculado a ata de registro " + rs.getString("ID_ATAREGISTRO"));
                }
            } catch (SQLException ex) {
                Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
            }
            nota.setContratados(contratados);

            try {/*
                 Pega o contratante vinculado ao empenho; caso ele não exista
                 e o parâmetro do órgão no exercício indicar contratante fixo,
                 usa o contratante cadastrado sem empenho no exercício.
                 */

                String sql3 = "SELECT ASSINOU_CONTRATO, EMAIL_PESSOAL,\n"
                        + "EMAIL_PROFISSIONAL, NOME, CPF\n"
                        + "FROM CONTABIL_EMPENHO_CONTRATANTE\n"
                        + "WHERE ID_EMPENHO = " + Util.quotarStr(rs.getString("ID_REGEMPENHO")) + "\n"
                        + "AND ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "UNION\n"
                        + "SELECT ASSINOU_CONTRATO, EMAIL_PESSOAL,\n"
                        + "EMAIL_PROFISSIONAL, NOME, CPF\n"
                        + "FROM AJUSTE_EMPENHO_CONTRATANTE\n"
                        + "WHERE ID_EMPENHO = " + rs.getInt("ID_REGEMPENHO") + "\n"
                        + "AND ID_EXERCICIO = " + Util.quotarStr(id_ano) + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                EddyDataSource.Query qry = acesso.newQuery(sql3);
                if (qry.getRowCount() > 0) {
                    while (qry.next()) {
                        TermoCienciaContratante contratante = new TermoCienciaContratante();

                        contratante.setAssinouContrato(
                                qry.getString("ASSINOU_CONTRATO") != null
                                ? qry.getString("ASSINOU_CONTRATO") : "N");

                        String email_pessoal = qry.getString("EMAIL_PESSOAL");
                        String email_profissional = qry.getString("EMAIL_PROFISSIONAL");

                        if (!Funcao.emailValido(email_pessoal, true)
                                || !Funcao.emailValido(email_profissional, true)) {
                            valido = false;
                            throw new Exception("e-mails inválidos encontrados");
                        }

                        contratante.setEmailPessoal(email_pessoal.trim());
                        contratante.setEmailProfissional(email_profissional.trim());
                        contratante.setNome(qry.getString("NOME"));
                        String cpf = qry.getString("CPF").replaceAll("[^0-9]", "");

                        if (!Util.cpfValido(cpf) || "11111111111".equals(cpf) || "99999999999".equals(cpf)) {
                            valido = false;
                            throw new Exception("CPF no termo de ciencia do contratante é inválido: " + cpf);
                        }

                        contratante.setCpf(cpf);
                        
                        contratantes.add(contratante);

                    }
                } else {
                                        
                    // No linked contracting party: the orgão's parameter for the empenho's
                    // exercise decides whether a fixed one is used.
                    sql = "SELECT CONTRATANTE_FIXO\n"
                            + "FROM CONTABIL_PARAMETRO\n"
                            + "WHERE ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO") + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                    EddyDataSource.Query qryContratanteFixo = acesso.newQuery(sql);
                    // Only a parameter row with CONTRATANTE_FIXO exactly "S" triggers the
                    // fallback. With no row or another value, contratantes stays empty and no
                    // error is raised.
                    if (qryContratanteFixo.next() && qryContratanteFixo.getString("CONTRATANTE_FIXO").equals("S")) {

                        sql3 = "SELECT ASSINOU_CONTRATO, EMAIL_PESSOAL,\n"
                                + "EMAIL_PROFISSIONAL, NOME, CPF\n"
                                + "FROM CONTABIL_EMPENHO_CONTRATANTE\n"
                                + "WHERE ID_EMPENHO IS NULL AND ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO") + "\n"
                                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                        EddyDataSource.Query qry2 = acesso.newQuery(sql3);
                        if (qry2.getRowCount() > 0) {
                            while (qry2.next()) {
                                TermoCienciaContratante contratante = new TermoCienciaContratante();

                                if (qry2.getString("ASSINOU_CONTRATO") != null) {
                                    contratante.setAssinouContrato(qry2.getString("ASSINOU_CONTRATO"));
                                } else {
                                    contratante.setAssinouContrato("N");
                                }

                                String email_pessoal = qry2.getString("EMAIL_PESSOAL");
                                String email_profissional = qry2.getString("EMAIL_PROFISSIONAL");

                                if (!Funcao.emailValido(email_pessoal, true)
                                        || !Funcao.emailValido(email_profissional, true)) {
                                    valido = false;
                                    throw new Exception("e-mails inválidos encontrados");
                                }

                                contratante.setEmailPessoal(email_pessoal.trim());
                                contratante.setEmailProfissional(email_profissional.trim());
                                contratante.setNome(qry2.getString("NOME"));
                                String cpf = qry2.getString("CPF").replaceAll("[^0-9]", "");

                                if (!Util.cpfValido(cpf) || "11111111111".equals(cpf) || "99999999999".equals(cpf)) {
                                    throw new Exception("CPF no termo de ciencia do contratante é inválido: " + cpf);
                                }

                                contratante.setCpf(cpf);

                                contratantes.add(contratante);

                            }
                        } else {
                            valido = false;
                            throw new Exception("!INCONSISTÊNCIA! - Não há contratante vinculado ao Empenho " + id_empenho);
                        }
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
            }

            nota.setContratantes(contratantes);

            ArrayAjuste aa = new ArrayAjuste();
            // Same participating-orgão rule as contract mode: the user picks the managing
            // municipality and entity, or "S" marks the orgão's own licitação.
            if (Util.extrairStr(rs.getString("PARTICIPANTE")).trim().equals("S")) {

                final String[] codigos = new String[2];

                Util.mensagemInformacao("Esse Ajuste pertence um Processo que possui órgãos participantes, é necessário indicar o órgão e entidade gerenciador");
                DlgCodigosEntidades.Callback callback = new DlgCodigosEntidades.Callback() {

                    @Override
                    public void acao(String codigo_cidade, String codigo_entidade) {
                        codigos[0] = codigo_cidade;
                        codigos[1] = codigo_entidade;
                    }
                };

                DlgCodigosEntidades dlg = new DlgCodigosEntidades(null, callback);
                dlg.setVisible(true);

                if (codigos[0] == null || codigos[1] == null) {
                    valido = false;
                    throw new Exception("É necessário selecionar a entidade");
                }
                LicitacaoProprioOrgaoNao lpon = new LicitacaoProprioOrgaoNao();
                lpon.setMunicipio(codigos[0]);
                lpon.setEntidade(codigos[1]);
                aa.setLicitacaoProprioOrgaoNao(lpon);

            } else {
                aa.setLicitacaoProprioOrgaoSim("S");
            }
            aa.setCodigoLicitacao(rs.getString("CODIGO_SYRIRIA"));

            aa.setNotaEmpenhoDocSimilar(nota);

            documentoAjuste = new DocumentoAjuste(id_exercicio);
            documentoAjuste.setDescritor(descritor);

            documentoAjuste.setArray(aa);

            // The statement behind the main empenho query stays open until here, because its row
            // is read all through the method.
            rs.getStatement().close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    /**
     * Uses the second character of the recurso code, for example "01234" gives "1" and so 1. A
     * null or blank code returns 0, which callers treat as "no source".
     */
    private int getRecurso(String recurso) {
        if (recurso != null && !recurso.trim().isEmpty()) {
            return Util.extrairInteiro(recurso.substring(1, 2));
        }
        return 0;
    }

    /**
     * Derives a sibling file name from caminho's directory: tipo, underscore, chave, then sufixo
     * and ".xml".
     */
    private String lotePathGenerator(String chave, String tipo, String sufixo) {
        String path = "";

        // A backslash path longer than three characters keeps everything up to the last backslash,
        // for example "C:\out\a.xml" gives "C:\out\". Slash paths need more than six characters.
        // Otherwise a warning is shown and the bare file name is returned.
        if (caminho.length() > 3 && caminho.contains("\\")) {
            path = caminho.substring(0, caminho.lastIndexOf("\\") + 1);
        } else if (caminho.length() > 6 && caminho.contains("/")) {
            path = caminho.substring(0, caminho.lastIndexOf("/") + 1);
        } else {
            System.out.println("Não foi possivel setar um diretório válido para gerar os arquivos em lote.");
            JOptionPane.showMessageDialog(null, "Não foi possível setar um diretório válido \n"
                    + "para gerar os arquivos em lote.", "Atenção", JOptionPane.WARNING_MESSAGE);
        }

        return path + tipo + "_" + chave + sufixo + ".xml";
    }

    /**
     * Counts the non-null codes stored for this empenho (EMO, orgão, exercise). COUNT over the
     * column ignores nulls, so 0 means no code yet. SQL errors are logged and also yield 0.
     */
    private int verificarCodigo() {
        int valor = 0;
        try {
            String sql = "select count(codigo_ajuste) as contador from contabil_empenho where id_empenho = " + Util.quotarStr(id_empenho) + " and id_orgao = " + Util.quotarStr(id_orgao) + " and id_exercicio = " + Util.quotarStr(id_exercicio) + " and tipo_despesa = 'EMO'";
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            rs.next();
            valor = Integer.parseInt(rs.getString(1));
            rs.getStatement().close();

        } catch (SQLException ex) {
            Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valor;
    }

    /**
     * Counts empenhos whose ID_CONTRATO starts with the contract number and already carry a code.
     * A positive count makes preencherDadosContrato export pending empenhos instead of rebuilding
     * the ajuste.
     */
    private int verificarCodigoContrato() {
        int valor = 0;
        try {
            String sql = "select count(codigo_ajuste) as contador from contabil_empenho "
                    + "where codigo_ajuste is not null "
                    + "and substring(ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(id_contrato);
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            rs.next();
            valor = Integer.parseInt(rs.getString(1));
            rs.getStatement().close();

        } catch (SQLException ex) {
            Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valor;
    }

    /**
     * Returns the stored code of this empenho. Any SQLException is logged and the empty string
     * returned.
     */
    private String trazerCodigo() {
        String valor = "";
        try {
            String sql = "select codigo_ajuste as contador from contabil_empenho where id_empenho = " + Util.quotarStr(id_empenho) + " and id_orgao = " + Util.quotarStr(id_orgao) + " and id_exercicio = " + Util.quotarStr(id_exercicio) + " and tipo_despesa = 'EMO'";
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            rs.next();
            valor = rs.getString(1);
            rs.getStatement().close();

        } catch (SQLException ex) {
            Logger.getLogger(ExportarAjuste.class.getName()).log(Level.SEVERE, null, ex);
        }
        return valor;
    }

    /**
     * Writes the code and marks the empenhos as sent in a separate transaction that is committed
     * at once. SQL errors are printed and do not stop the export.
     */
    private void atualizarCodigoAjuste(String codigo_ajuste) {
        String sql;
        try {

            sql = "";
            // In contract mode every empenho whose ID_CONTRATO starts with the contract number is
            // updated, regardless of orgão. In empenho mode only the one EMO empenho of this orgão
            // and exercise string is.
            if (id_contrato != null) {
                sql = "update contabil_empenho set codigo_ajuste = " + Util.quotarStr(codigo_ajuste) + ", ENVIADO_FASE_IV = 'S' where substring(ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(id_contrato);

            } else {
                sql = "update contabil_empenho set codigo_ajuste = " + Util.quotarStr(codigo_ajuste) + ", ENVIADO_FASE_IV = 'S' where id_empenho = " + Util.quotarStr(id_empenho) + " and tipo_despesa = 'EMO' and\n"
                        + "id_orgao = " + Util.quotarStr(id_orgao) + " and id_exercicio = " + Util.quotarStr(id_ano);
            }
            // The update runs on a new connection from novaTransacao and is committed before it is
            // closed, independently of the connection used for reading.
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

    //Método para pegar os números dos lotes
    private List<NumeroLote> getNumerosLote(String id_processo, int id_modalidade, int id_fornecedor, boolean vencedor) {
        List<NumeroLote> lotes = new ArrayList<>();
        try {
            int exercicio = 0;
            // The processo id must have eight characters, its last four being the year, for
            // example "00122023" gives 2023. Any other length shows an alert and filters on
            // exercise 0.
            if (id_processo.trim().length() == 8) {
                exercicio = Util.extrairInteiro(id_processo.substring(4, 8));
            } else {
                Util.mensagemAlerta("Erro ao extrair ano do processo!");
            }

            String sql;
            // Modality 7 with the option on reads items with negotiations of status 3 for the
            // fornecedor. Every other case reads quotation rows.
            if (id_modalidade == 7 && utilizarPregaoPresencial) {
                sql = "SELECT DISTINCT LPI.ORDEM \n"
                        + "FROM LICITACAO_PREGAO_NEGOCIACAO LPN \n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "    INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND LPN.ID_ORGAO = F.ID_ORGAO \n"
                        + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n"
                        + "        AND LC.ID_ORGAO = LPN.ID_ORGAO \n"
                        + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LPI.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LPI.ID_EXERCICIO = " + exercicio + "\n"
                        + "    AND LPI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                        + "    AND LPN.STATUS = 3 \n"
                        + "ORDER BY LPI.ORDEM";
            } else {
                sql = "SELECT LPI.ORDEM \n"
                        + "FROM LICITACAO_COTACAO LC \n"
                        + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                        + "        AND LC.ID_ORGAO = F.ID_ORGAO \n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                        + "WHERE LC.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND LC.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "    AND LC.ID_EXERCICIO = " + exercicio + "\n"
                        + "    AND LC.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                        + (vencedor ? "    AND LC.VENCEDOR = 2 " : "")
                        + "ORDER BY LPI.ORDEM";
            }

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                NumeroLote nl = new NumeroLote();
                nl.setLote(rs.getString("ORDEM"));
                lotes.add(nl);
            }
            rs.getStatement().close();

            // No winning lots leads to a single retry with every quotation of the fornecedor. The
            // retry has vencedor false, so it cannot recurse again, and modality 7 never retries.
            if (lotes.isEmpty() && vencedor && id_modalidade != 7) {
                lotes.addAll(getNumerosLote(id_processo, id_modalidade, id_fornecedor, false));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            valido = false;
        }
        return lotes;
    }

    //Prepara o XStream para fazer a mágica acontecer
    public void prepararXstream() {
        xStream = new XStream();

        // The root DocumentoAjuste is written as ns3:Ajuste.
        xStream.alias("ns3:Ajuste", DocumentoAjuste.class);

        // These Attribute-typed fields are written as XML attributes, and the aliasAttribute calls
        // below rename them, for example xmlns_ns1 to xmlns:ns1.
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

        xStream.aliasField("ns3:Descritor", DocumentoAjuste.class, "descritor");
        xStream.aliasField("ns3:ArrayAjuste", DocumentoAjuste.class, "array");

        // NumeroDosLotes items are written as ns3:Lote wrappers. exportar strips those wrapper
        // lines later, leaving just the ns3:NumeroDosLotes elements.
        xStream.alias("ns3:Lote", NumeroDosLotes.class);
        xStream.aliasField("ns3:NumeroDosLotes", NumeroDosLotes.class, "lotes");

        xStream.aliasField("ns3:NotaEmpenhoDocSimilar", ArrayAjuste.class, "notaEmpenhoDocSimilar");

        xStream.aliasField("ns3:CodigoAjuste", NotaEmpenhoDocSimilar.class, "codigoAjuste");
        xStream.aliasField("ns3:CodigoAjuste", NotaEmpenhoDocSimilar.class, "codigoAjuste");
        xStream.aliasField("ns3:NomeRazaoSocial", NotaEmpenhoDocSimilar.class, "nomeRazaoSocial");
        xStream.aliasField("ns3:CNPJ", NotaEmpenhoDocSimilar.class, "cnpj");
        xStream.aliasField("ns3:CPF", NotaEmpenhoDocSimilar.class, "cpf");
        xStream.aliasField("ns3:OutroDoc", NotaEmpenhoDocSimilar.class, "OutroDoc");

        // Implicit collections drop the list wrapper, so each item appears directly under the
        // parent with its class alias, for example repeated ns3:NotaEmpenho elements.
        xStream.addImplicitCollection(NotaEmpenhoDocSimilar.class, "empenhos");
        xStream.addImplicitCollection(NotaEmpenhoDocSimilar.class, "contratantes");
        xStream.addImplicitCollection(NotaEmpenhoDocSimilar.class, "lotes");
        xStream.addImplicitCollection(NotaEmpenhoDocSimilar.class, "contratados");

        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");

        xStream.aliasField("ns3:LicitacaoProprioOrgaoSim", ArrayAjuste.class, "licitacaoProprioOrgaoSim");
        xStream.aliasField("ns3:LicitacaoProprioOrgaoNao", ArrayAjuste.class, "licitacaoProprioOrgaoNao");
        xStream.aliasField("ns3:CodigoLicitacao", ArrayAjuste.class, "codigoLicitacao");
        xStream.aliasField("ns3:Contrato", ArrayAjuste.class, "contrato");

        xStream.aliasField("ns1:Municipio", LicitacaoProprioOrgaoNao.class, "municipio");
        xStream.aliasField("ns1:Entidade", LicitacaoProprioOrgaoNao.class, "entidade");

        xStream.aliasField("ns3:CodigoAjuste", ContratoSyriria.class, "codigoAjuste");
        xStream.aliasField("ns3:NumContrato", ContratoSyriria.class, "numContrato");
        xStream.aliasField("ns3:AnoContrato", ContratoSyriria.class, "anoContrato");
        xStream.aliasField("ns3:IdentificacaoAjusteFls", ContratoSyriria.class, "identificacaoAjusteFls");
        xStream.aliasField("ns3:ValorContrato", ContratoSyriria.class, "valorContrato");
        xStream.aliasField("ns3:ObjetoContrato", ContratoSyriria.class, "objetoContrato");
        xStream.aliasField("ns3:Quantidade", ContratoSyriria.class, "quantidade");
        xStream.aliasField("ns3:UnidadeMedida", ContratoSyriria.class, "unidadeMedida");
        xStream.aliasField("ns3:CNPJ", ContratoSyriria.class, "cnpj");
        xStream.aliasField("ns3:CPF", ContratoSyriria.class, "cpf");
        xStream.aliasField("ns3:OutroDoc", ContratoSyriria.class, "outroDoc");
        xStream.aliasField("ns3:NomeRazaoSocial", ContratoSyriria.class, "nomeRazaoSocial");
        xStream.aliasField("ns3:ClausulasFinanceira", ContratoSyriria.class, "clausulasFinanceira");
        xStream.aliasField("ns3:ExigenciaGarantiaNao", ContratoSyriria.class, "exigenciaGarantiaNao");
        xStream.aliasField("ns3:ExigenciaGarantiaSim", ContratoSyriria.class, "exigenciaGarantiaSim");
        xStream.aliasField("ns3:ClausulasPenaisNao", ContratoSyriria.class, "clausulasPenaisNao");
        xStream.aliasField("ns3:ClausulasPenaisSim", ContratoSyriria.class, "clausulasPenaisSim");
        xStream.aliasField("ns3:GestorDoContratoNao", ContratoSyriria.class, "gestorDoContratoNao");
        xStream.aliasField("ns3:GestorDoContratoSim", ContratoSyriria.class, "gestorDoContratoSim");
        xStream.aliasField("ns3:TermoCienciaNotificacaoFls", ContratoSyriria.class, "termoCienciaNotificacaoFls");
        xStream.aliasField("ns3:CadastroResponsavelFls", ContratoSyriria.class, "cadastroResponsavelFls");

        xStream.aliasField("ns3:ClassificacaoEconomica", ContratoSyriria.class, "classificacaoEconomica");
        xStream.aliasField("ns3:VigenciaPorData", ContratoSyriria.class, "vigenciaPorData");

        xStream.aliasField("ns3:AssinaturaDt", ContratoSyriria.class, "assinaturaDt");

        xStream.aliasField("ns3:InicioVigenciaDt", VigenciaPorData.class, "inicioVigenciaDt");
        xStream.aliasField("ns3:FimVigenciaDt", VigenciaPorData.class, "fimVigenciaDt");

        xStream.addImplicitCollection(ContratoSyriria.class, "empenhos");
        xStream.addImplicitCollection(ContratoSyriria.class, "publicacaoExtrato");
        xStream.addImplicitCollection(ContratoSyriria.class, "contratantes");
        xStream.addImplicitCollection(ContratoSyriria.class, "lotes");
        xStream.addImplicitCollection(ContratoSyriria.class, "contratados");
        // NumeroLote shares the ns3:Lote alias with NumeroDosLotes, so the same wrapper stripping
        // in exportar applies to contract lots.
        xStream.alias("ns3:Lote", NumeroLote.class);
        xStream.aliasField("ns3:NumeroLotes", NumeroLote.class, "lote");

        xStream.alias("ns3:NotaEmpenho", Empenho.class);
        xStream.aliasField("ns1:NumNotaEmpenho", Empenho.class, "numNotaEmpenho");
        xStream.aliasField("ns1:NotaEmpenhoDt", Empenho.class, "notaEmpenhoDt");
        xStream.aliasField("ns1:NotaEmpenhoValor", Empenho.class, "notaEmpenhoValor");
        xStream.aliasField("ns1:FonteRecursos", Empenho.class, "fonteRecursos");

        xStream.aliasField("ns1:TipoClassificacaoEconomica", ClassificacaoEconomica.class, "tipoClassificacaoEconomica");
        xStream.aliasField("ns1:CodigoClassificacaoEconomica", ClassificacaoEconomica.class, "codigoClassificacaoEconomica");

        xStream.aliasField("ns3:ValorGarantia", ExigenciaGarantiaSim.class, "valor");
        xStream.aliasField("ns3:ValorGarantiaPercentualContrato", ExigenciaGarantiaSim.class, "percentual");
        xStream.aliasField("ns3:ClausulasGarantia", ExigenciaGarantiaSim.class, "clausula");

        xStream.aliasField("ns3:GestorCPF", GestorDoContratoSim.class, "cpf");
        xStream.aliasField("ns3:GestorCargo", GestorDoContratoSim.class, "cargo");

        xStream.alias("ns3:PublicacaoExtratoContrato", PublicacaoExtratoContrato.class);
        xStream.aliasField("ns1:VeiculoPublicacao", PublicacaoExtratoContrato.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", PublicacaoExtratoContrato.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", PublicacaoExtratoContrato.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", PublicacaoExtratoContrato.class, "publicacaoOficial");

        // Contratantes and contratados use the same ns1 child names, and only their wrapper
        // element differs.
        xStream.alias("ns3:TermoCienciaContratantes", TermoCienciaContratante.class);
        xStream.aliasField("ns1:CPF", TermoCienciaContratante.class, "cpf");
        xStream.aliasField("ns1:Nome", TermoCienciaContratante.class, "nome");
        xStream.aliasField("ns1:EmailProfissional", TermoCienciaContratante.class, "emailProfissional");
        xStream.aliasField("ns1:EmailPessoal", TermoCienciaContratante.class, "emailPessoal");
        xStream.aliasField("ns1:AssinouContrato", TermoCienciaContratante.class, "assinouContrato");

        xStream.alias("ns3:TermoCienciaContratados", TermoCienciaContratado.class);
        xStream.aliasField("ns1:CPF", TermoCienciaContratado.class, "cpf");
        xStream.aliasField("ns1:Nome", TermoCienciaContratado.class, "nome");
        xStream.aliasField("ns1:EmailProfissional", TermoCienciaContratado.class, "emailProfissional");
        xStream.aliasField("ns1:EmailPessoal", TermoCienciaContratado.class, "emailPessoal");
        xStream.aliasField("ns1:AssinouContrato", TermoCienciaContratado.class, "assinouContrato");

        // AttributeConverter handles the Attribute-typed fields that were declared as XML
        // attributes above.
        xStream.registerConverter(new AttributeConverter());
    }

    /**
     * Returns a fixed label, whatever data was loaded.
     */
    @Override
    public String toString() {
        return "Documento Ajuste";
    }
}
