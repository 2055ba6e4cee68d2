/*
 * Reads bidding processes of one órgão from the database and writes them as a single ISO-8859-1
 * XML file of RegistroPrecoNao records. exportar calls preencherDados, which runs one chain of
 * queries per selected process and fills the DocumentoRegistroPrecoNao tree. Lots come from
 * getLotes or getLotesObra, and bidder results come from the classifica methods. prepararXstream
 * then maps every class and field to its namespaced element, and the tree is serialized. The
 * fields id_orgao, id_exercicio and id_modalidade are overwritten for each process and read by the
 * helpers. A failed check clears valido, may store ex_message, and usually throws, which ends the
 * whole export.
 */
package syriria.registropreconao.xml;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import syriria.ajuste.xml.UtilSyriria;
import syriria.registroprecosim.xml.Amostra;
import syriria.registroprecosim.xml.Autorizacao;
import syriria.registroprecosim.xml.CompraServico;
import syriria.registroprecosim.xml.CompraServicoTI;
import syriria.registroprecosim.xml.ConvenioFederal;
import syriria.registroprecosim.xml.ConvenioFederalNum;
import syriria.registroprecosim.xml.ExistenciaRecursoSim;
import syriria.registroprecosim.xml.LicitanteCnpj;
import syriria.registroprecosim.xml.LicitanteCpf;
import syriria.registroprecosim.xml.LicitanteEstrangeiro;
import syriria.registroprecosim.xml.LicitanteLoteItem;
import syriria.registroprecosim.xml.LicitanteSocio;
import syriria.registroprecosim.xml.Lote;
import syriria.registroprecosim.xml.LrfArtigo16;
import syriria.registroprecosim.xml.OperacaoCredito;
import syriria.registroprecosim.xml.TransferenciaConvenioEstadual;
import syriria.xml.Descritor;
import componente.Util;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import syriria.ajuste.xml.ClassificacaoEconomica;
import syriria.registroprecosim.xml.LoteCompostoItensSim;
import syriria.registroprecosim.xml.LoteOrcamento;
import syriria.registroprecosim.xml.OrcamentoItemSim;
import componente.EddyDataSource;
import syriria.registroprecosim.xml.LoteObraOrcamento;
import java.sql.SQLException;
import java.util.Objects;
import syriria.registroprecosim.xml.DadosLicitacao;
import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * geração do arquivo xml para registro de preço.
 *
 **/
public class ExportarRegistroPrecoNao {

    /**
     * Serializer configured by prepararXstream. exportar builds it just before writing, so it
     * stays null until the first export and is rebuilt on every export.
     */
    private XStream xStream;
    /**
     * Database access used by every query. The header and lot queries go through createStatement,
     * most others through getConexao().createStatement(), and the member list through getQuery.
     * The budget queries use newQuery, whose getRowCount lets an empty result be recognised before
     * any row is read.
     */
    private final Acesso acesso;
    /**
     * Path of the output file; exportar replaces whatever file is already there.
     */
    private final String caminho;
    /**
     * Root of the tree being serialized. preencherDados replaces it at the start of each call, so
     * a second export starts from a fresh document.
     */
    private DocumentoRegistroPrecoNao documentoRegistroPrecoNao;
    /**
     * Start and end of the publication period. Only the period query in preencherDados reads them,
     * and only when processoSyriria is null; they reach the SQL text through Util.parseSqlDate.
     */
    private String dataInicio;
    private String dataFim;
    /**
     * Órgão given by the caller. The header query reads it once, then preencherDados overwrites it
     * with each selected process's ID_ORGAO, and getLotes and getLotesObra read that overwritten
     * value.
     */
    private String id_orgao;
    /**
     * Exercise given by the caller. The descriptor year and the document are built from it before
     * the process loop, which then overwrites it with each process's ID_EXERCICIO for the queries
     * that follow.
     */
    private int id_exercicio;
    /**
     * When non-null, preencherDados selects only the process whose codigo_syriria equals this
     * value and ignores the dates.
     */
    private String processoSyriria;

    /**
     * Modalidade of the process that preencherDados is reading. Its queries, and whether the
     * bidders go into a LicitanteConvite, follow it.
     */
    private int id_modalidade;

    /**
     * Bidders of a convite (modalidade 2). The block keeps the "ns3:Licitante" name, but
     * prepararXstream names its bidders with the convite elements.
     */
    private static class LicitanteConvite extends Licitante {
    }

    /**
     * Starts true and is set to false by each failed check. Only setValido sets it back, so it
     * reports whether any failure occurred since construction.
     */
    private boolean valido = true;
    /**
     * Last validation message stored by the bidder, budget and lot checks. preencherDados shows it
     * when a process ends with no lots, and it is not cleared between processes.
     */
    private String ex_message;

    /**
     * False means some check failed since construction or since the last setValido(true), even
     * when exportar still wrote a file because getLotes swallowed the failure.
     */
    public boolean isValido() {
        return valido;
    }

    /**
     * Lets the caller reset the flag before another export, since exportar never resets it.
     */
    public void setValido(boolean valido) {
        this.valido = valido;
    }

    /**
     * Period constructor: processoSyriria stays null, so preencherDados selects the processes
     * whose homologation or adjudication was published between dataInicio and dataFim.
     */
    public ExportarRegistroPrecoNao(Acesso acesso, String caminho, String dataInicio, String dataFim, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.dataInicio = dataInicio;
        this.dataFim = dataFim;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    /**
     * Single-process constructor: dataInicio and dataFim stay null and are not read while
     * processoSyriria is non-null.
     */
    public ExportarRegistroPrecoNao(Acesso acesso, String caminho, String processoSyriria, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.caminho = caminho;
        this.processoSyriria = processoSyriria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    /**
     * preencherDados must fill documentoRegistroPrecoNao before prepararXstream's serializer
     * writes it. Any exception from either step, validation failures included, propagates before
     * the output file is opened.
     */
    public void exportar() throws Exception {
        try {
            preencherDados();
        } catch (Exception ex) {
            throw ex;
        }
        try {
            prepararXstream();
        } catch (Exception ex) {
            throw ex;
        }
        // The stream is opened only after both steps succeed, so a failed validation never
        // truncates an earlier file at caminho.
        File arquivo = new File(caminho);
        try {
            FileOutputStream gravar = new FileOutputStream(arquivo);
            // XStream writes no XML declaration, so one is prepended here; it names ISO-8859-1 to
            // match the bytes written below.
            String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoRegistroPrecoNao);
            // ComissaoLicitacao's members and designations are implicit collections, and XStream
            // wraps each item in ns3:MembroComissao or ns3:DesignacaoComissao. Removing those tag
            // lines, newline included, leaves each item's ns1 child elements directly inside the
            // commission element. Only tags followed by a newline match, which is how XStream's
            // indented output ends them.
            xml = xml.replaceAll("<ns3:MembroComissao>\n", "").replaceAll("</ns3:MembroComissao>\n", "");
            xml = xml.replaceAll("<ns3:DesignacaoComissao>\n", "").replaceAll("</ns3:DesignacaoComissao>\n", "");
            // String.getBytes replaces characters that ISO-8859-1 cannot encode with '?'.
            gravar.write(xml.getBytes("ISO-8859-1"));
            gravar.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            valido = false;
            throw ex;
        }
    }

    /**
     * Result code for a pregão item with no lances, taken from the FRUSTADO and VENCEDOR columns.
     * Checks run in this order: inabilitado gives "3", a non-empty desclassificado gives "1",
     * frustrado 6 gives "6", frustrado 2 gives "5", then vencedor 1 gives "6" and vencedor 2 gives
     * "2"; anything else gives "1". Example: vencedor 2, frustrado 0, not inabilitado and
     * desclassificado "" returns "2"; the same input with frustrado 2 returns "5".
     */
    private String classificaParticipantesPregao(int vencedor, int frustrado, boolean inabilitado, String desclassificado) {
        if (inabilitado) {
            return "3";
        } else if (desclassificado != null && !desclassificado.equals("")) {
            return "1";
        } else {
            if (frustrado == 6 && frustrado == 6) {
                return "6";
            }
            if( frustrado == 2){
                return "5";
            }
            switch (vencedor) {
                case 1:
                    return "6";
                case 2:
                    return "2";
            }
        }
        return "1";
    }

    /**
     * Result code for a pregão item that had lances. A negotiation status of "3" returns "2"
     * before anything else, even for an inabilitado bidder. Classificacao 10000 gives "3", "1" or
     * "5" according to inabilitado and desclassificado. 5000 does the same when vencedor is
     * non-zero and gives "5" when it is zero. Any other classificacao gives "2" only when vencedor
     * is 2, the value is positive and statusNegociacao is non-null; otherwise it gives "6".
     * Example: classificacao 1, vencedor 2, value 10.5 and status "1" gives "2"; with status null
     * it gives "6".
     */
    private String classificaParticipantesPregao(int vencedor, int classificacao, Double valorUnitario, String statusNegociacao, boolean inabilitado, String desclassificado) {
        if (statusNegociacao != null) {
            if (statusNegociacao.equals("3")) {
                return "2";
            }
        }
        String status = "";
        switch (classificacao) {
            case 10000:
                if (inabilitado) {
                    status = "3";
                } else if (desclassificado != null && !desclassificado.equals("")) {
                    status = "1";
                } else {
                    status = "5";
                }
                break;
            case 5000:
                if (vencedor != 0) {
                    if (inabilitado) {
                        status = "3";
                    } else if (desclassificado != null && !desclassificado.equals("")) {
                        status = "1";
                    } else {
                        status = "5";
                    }
                } else {
                    status = "5";
                }
                break;
            default:
                if (vencedor != 2 || valorUnitario <= 0 || statusNegociacao == null) {
                    status = "6";
                } else {
                    status = "2";
                }
        }
        return status;
    }

    /**
     * Result code for items outside the pregão-with-lances path. A winner (vencedor 2) outside
     * modalidade 7 gets "2" whatever res is. Otherwise res null gives "6", 1 gives "1", 3 gives
     * "3", and any other value gives "6". Example: modalidade 3, vencedor 2 and res 1 returns "2";
     * vencedor 1 with res 3 returns "3".
     */
    private String classificaParticipantesConcorrentes(int vencedor, int modalidade, Integer res) {
        String status = "";
        if (modalidade != 7 && vencedor == 2) {
            status = "2";
            return "2";
        }
        if (res == null) {
            status = "6";
        } else if (res == 1) {
            status = "1";
            return "1";
        } else if (res == 3) {
            status = "3";
            return "3";
        } else if (modalidade != 7 && vencedor != 0) {
            status = "6";
        } else {
            status = "6";
        }
        return status;
    }


    /**
     * Fills documentoRegistroPrecoNao. After the header query it selects the processes and reads
     * one main row per process. It then runs one query per XML block: judgement, homologation,
     * lots, resources, modality, pre-qualification, bidders, LRF, commission, certificates,
     * indices, taxes, appeals, adjudication and authorization. Each process that has a main row
     * adds one RegistroPrecoNao. The first check that throws leaves the array unset, so exportar
     * writes nothing.
     */
    private void preencherDados() throws Exception {
        String entidade = "";
        String id_municipio = "";

        // header
        String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
        // Only the first row is read. With no row for id_orgao, entidade and município stay empty
        // strings in the descriptor.
        ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
        if (rsOrgao.next()) {
            entidade = rsOrgao.getString("ID_TRIBUNAL");
            id_municipio = rsOrgao.getString("ID_SIAFI");
        }
        rsOrgao.getStatement().close();
        Descritor descritor = new Descritor();
        // The descriptor year uses the caller's exercise, because the loop below overwrites
        // id_exercicio for each process.
        descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
        descritor.setTipoDocumento("LICITACAO-REGISTRO-PRECOS-NAO-TODAS-MODALIDADES-MENOS-INTERNACIONAL");
        descritor.setEntidade(entidade);
        descritor.setMunicipio(id_municipio);
        descritor.setDataCriacao(Util.parseDateToXML(new Date()));

        // documento
        documentoRegistroPrecoNao = new DocumentoRegistroPrecoNao(id_exercicio);
        // The descriptor is set once on the root and covers every process record added later.
        documentoRegistroPrecoNao.setDescritor(descritor);

        // array
        List<RegistroPrecoNao> registros = new ArrayList();
        // A given SYRIRIA code selects only that process. Otherwise the processes are those whose
        // homologation or adjudication was published inside the period. The distinct avoids
        // repeats from the two left joins.
        if (processoSyriria != null) {
            sql = "select distinct p.id_processo, p.id_modalidade, p.id_exercicio, p.id_orgao,p.tipo_licitacao \n"
                    + "from licitacao_processo p\n"
                    + "where p.codigo_syriria = " + Util.quotarStr(processoSyriria);
        } else {
            sql = "select distinct p.id_processo, p.id_modalidade, p.id_exercicio, p.id_orgao,p.tipo_licitacao \n"
                    + "from licitacao_processo p\n"
                    + "left join licitacao_homologa_syriria h on h.id_processo = p.id_processo and h.id_orgao = p.id_orgao and h.id_exercicio = p.id_exercicio and h.id_modalidade = p.id_modalidade\n"
                    + "left join licitacao_adjudicacao a on a.id_processo = p.id_processo and a.id_orgao = p.id_orgao and a.id_exercicio = p.id_exercicio and a.id_modalidade = p.id_modalidade\n"
                    + "where ((h.data_publicacao between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim) + ") "
                    + "\nor (a.data_publicacao between " + Util.parseSqlDate(dataInicio) + " and " + Util.parseSqlDate(dataFim) + "))";
        }
        // Each row is one process. This query returns only the key columns and tipo_licitacao, so
        // the loop rereads the full process data with a second, keyed query.
        ResultSet rsProcessos = acesso.createStatement().executeQuery(sql);
        while (rsProcessos.next()) {

            // Tipo 5 sends every bidder's proposal to ValorPropostaPercentual instead of
            // ValorProposta.
            boolean taxa = rsProcessos.getInt("tipo_licitacao") == 5;

            // A process id of exactly 8 characters carries its year in the last four: for
            // "00122023" the substring "2023" is passed to Util.extrairInteiro. Any other length
            // keeps the exercise year. ano_processo filters the pregão item query and the
            // commission query further down.
            String processo = rsProcessos.getString("ID_PROCESSO");
            // From here on, id_exercicio and id_orgao hold this process's own keys, and every
            // later query and both lot helpers use them.
            id_exercicio = rsProcessos.getInt("ID_EXERCICIO");
            int ano_processo = id_exercicio;
            if (processo != null && processo.length() == 8) {
                ano_processo = Util.extrairInteiro(processo.substring(4, 8));
            }

            // Overwriting the field here also changes what the next iteration's keyed query and
            // getLotes see.
            id_orgao = rsProcessos.getString("ID_ORGAO");
            // buscar dados dos processos para gerar registro
            sql = "select p.ID_PROCESSO, p.ID_MODALIDADE, p.ID_EXERCICIO, p.ID_ORGAO, \n"
                    + "p.COD_LICITACAO, p.ANO_LICITACAO, p.LEI_13121, p.OBJETO, p.JUSTIFICATIVA, \n"
                    + "p.VL_ESTIMADO, p.VL_LICITADO, p.SITUACAO_PROCEDIMENTO, p.DT_PUBL_RAT, p.TIPO_LICITACAO, \n"
                    + "p.PERMISSAO_SUBCONTRATACAO, p.BENEFICIO_LC, p.DT_ENT_ENVELOPES, \n"
                    + "p.DT_ABERTURA, p.DT_JULGAMENTO, p.TIPO_OBJETO, p.OBJETO_LICITACAO, \n"
                    + "l.TIPO_EXECUCAO, p.TIPO_NATUREZA, p.CODIGO_SYRIRIA, p.PROCESSO, \n"
                    + "a.AMOSTRA, a.ITEM_EDITAL, j.PARECER_TECNICO, j.DATA_AUDIENCIA, l.TIPO_CLASSIFICACAO, l.CLASSFICACAO_DESPESA, cr.ID_RECEITA as CLASSIFICACAO_RECEITA, e.NUMERO_EDITAL, e.DATA as DATA_EDITAL, \n"
                    + "i.AQUI_EQUIP as AQUI_EQUIP_TI, i.COMPATIBILIDADE as COMPATIBILIDADE_TI, i.SUBSTITUICAO as SUBSTITUICAO_TI, i.MARCA as MARCA_TI\n"
                    + ", i.DESCRICAO_TEC as DESCRICAO_TEC_TI, i.SOFTWARE as SOFTWARE_TI, i.MANUAL as MANUAL_TI, i.CERTIFICACAO as CERTIFICACAO_TI,p.participante\n"
                    + "from LICITACAO_PROCESSO p \n"
                    + "left join LICITACAO_LOTE_ITEM_AUD l on l.ID_PROCESSO = p.ID_PROCESSO and p.ID_MODALIDADE = l.ID_MODALIDADE and p.ID_EXERCICIO = l.ID_EXERCICIO and p.ID_ORGAO = l.ID_ORGAO\n"
                    + "left join CONTABIL_RECEITA cr ON cr.ID_REGRECEITA = l.CLASSIFICACAO_RECEITA\n"
                    + "left join LICITACAO_AMOSTRA a on a.ID_PROCESSO = p.ID_PROCESSO and a.ID_MODALIDADE = p.ID_MODALIDADE and a.ID_EXERCICIO = p.ID_EXERCICIO and a.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join LICITACAO_JURIDICO j on j.ID_PROCESSO = p.ID_PROCESSO and j.ID_MODALIDADE = p.ID_MODALIDADE and j.ID_EXERCICIO = p.ID_EXERCICIO and j.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join LICITACAO_EDITAL_PUBLICA e on e.ID_PROCESSO = p.ID_PROCESSO and e.ID_MODALIDADE = p.ID_MODALIDADE and e.ID_EXERCICIO = p.ID_EXERCICIO and e.ID_ORGAO = p.ID_ORGAO\n"
                    + "left join LICITACAO_TI i on i.ID_PROCESSO = p.ID_PROCESSO and i.ID_MODALIDADE = p.ID_MODALIDADE and i.ID_EXERCICIO = p.ID_EXERCICIO and i.ID_ORGAO = p.ID_ORGAO\n"
                    + "where p.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "and p.ID_MODALIDADE = " + rsProcessos.getInt("ID_MODALIDADE");

            // The left joins can return several rows per process, for example one per
            // LICITACAO_LOTE_ITEM_AUD row. Only the first row is read, and a process with no row
            // is skipped without adding a record.
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            if (rs.next()) {
                String id_processo = rs.getString("ID_PROCESSO");
                // The modalidade is stored in the field because the bidder block later chooses
                // LicitanteConvite from it.
                id_modalidade = rs.getInt("ID_MODALIDADE");

                // One record per process. The blocks below fill it, and it joins registros only at
                // the end of this row.
                RegistroPrecoNao rpn = new RegistroPrecoNao();
                rpn.setCodigoLicitacao(rs.getString("CODIGO_SYRIRIA"));
                // Only the text before the first slash is kept: "123/2023" gives "123", and a
                // value without a slash is kept whole.
                rpn.setNumeroProcessoAdm(rs.getString("PROCESSO").split("/")[0]);
                // The year comes from the process row's exercise, not from the PROCESSO text.
                rpn.setAnoProcessoAdm(Util.extrairStr(id_exercicio));

                rpn.setNumeroLicitacao(id_processo);
                rpn.setAnoLicitacao(rs.getString("ANO_LICITACAO"));
                rpn.setLei13121(rs.getString("LEI_13121"));
                rpn.setDescricaoObjeto(rs.getString("OBJETO"));
                rpn.setPossuiParticipantes(Util.extrairStr(rs.getString("participante")));

                // A blank justification is left unset, and XStream leaves null fields out of the
                // output.
                if (rs.getString("JUSTIFICATIVA") != null
                        && !rs.getString("JUSTIFICATIVA").trim().equals("")) {
                    rpn.setJustificativaContratacao(rs.getString("JUSTIFICATIVA"));
                }
                // getDouble also returns 0 for SQL NULL, so a missing or zero estimate stops the
                // export here.
                if (rs.getDouble("VL_ESTIMADO") == 0.0) {
                    valido = false;
                    throw new Exception("Valor estimado para esta licitação não foi preenchido, verifique!");
                }
                rpn.setTotalLicitacaoValor(Util.parseDoubleToXML(Util.truncarValor(rs.getDouble("VL_ESTIMADO"), 2)));

                // Situation, type, subcontracting and LC benefit are copied as stored, nulls
                // included.
                rpn.setSituacaoLicitacao(rs.getString("SITUACAO_PROCEDIMENTO"));
                rpn.setDtSituacaoLicitacao(Util.parseDateToXML(rs.getDate("DT_PUBL_RAT")));
                rpn.setTipoLicitacao(rs.getString("TIPO_LICITACAO"));
                rpn.setSubcontratacao(rs.getString("PERMISSAO_SUBCONTRATACAO"));
                rpn.setBeneficioLei1232006(rs.getString("BENEFICIO_LC"));

                // Without a LICITACAO_JURIDICO row, or with a null opinion, the record states "N".
                if (rs.getString("PARECER_TECNICO") != null) {
                    rpn.setParecerTecnicoJuridico(rs.getString("PARECER_TECNICO"));
                } else {
                    rpn.setParecerTecnicoJuridico("N");
                }

                // padrão; substituído pelos dados de LICITACAO_TRIBUTO, se houver
                rpn.setTributosFederais("N");
                rpn.setTributosEstaduais("N");
                rpn.setTributosMunicipais("N");

                // Null dates also go through Util.parseDateToXML. The judgement block below sets
                // the opening and judgement dates again from the same main row.
                rpn.setDatasEntregaPropostaDt(Util.parseDateToXML(rs.getDate("DT_ENT_ENVELOPES")));
                rpn.setDatasAberturaLicitacaoDt(Util.parseDateToXML(rs.getDate("DT_ABERTURA")));
                rpn.setDatasJulgamentoDt(Util.parseDateToXML(rs.getDate("DT_JULGAMENTO")));

                // The sample item is kept only when non-blank. The object-type blocks below write
                // AmostraNao when it is missing.
                Amostra amostra = new Amostra();
                if (rs.getString("ITEM_EDITAL") != null
                        && !rs.getString("ITEM_EDITAL").trim().equals("")) {
                    amostra.setAmostrasItem(rs.getString("ITEM_EDITAL"));
                }

                Edital2Fase edital = new Edital2Fase();
                // A process without a published edital stops the export. This check throws without
                // changing valido.
                if (rs.getString("NUMERO_EDITAL") == null) {
                    throw new Exception("Edital não encontrado!");
                }
                edital.setNumero(rs.getString("NUMERO_EDITAL"));
                edital.setDt(Util.parseDateToXML(rs.getDate("DATA_EDITAL")));

                JulgamentoSemInversao js = new JulgamentoSemInversao();

                // The judgement query and the edital publication query are both opened here and
                // stay open until both statements are closed after the judgement block.
                sql = "select j.*\n"
                        + "from LICITACAO_JULGAMENTO J\n"
                        + "where j.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and j.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and j.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and j.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                // Edital publications of the process, joined to its edital row by órgão, exercise,
                // process and edital. Rows whose MODALIDADE_DISPENSA_INEXIGIVEL is set to anything
                // but 'N' are left out, and the rest are sorted by vehicle description. The list
                // is attached to the edital only in the object-type branches further down.
                sql = "SELECT \n"
                        + "pec.ID_COMUNICACAO,\n"
                        + "pec.ID_ORGAO,\n"
                        + "pec.ID_EXERCICIO,\n"
                        + "pec.ID_PROCESSO,\n"
                        + "pec.ID_EDITAL,\n"
                        + "pec.ID_VEICULO,\n"
                        + "vc.DESCRICAO AS DESCRICAO_VEICULO,\n"
                        + "pec.DATA_PUBLICACAO,\n"
                        + "pec.FOLHAS_VEICULO,\n"
                        + "pec.DESCRICAO,\n"
                        + "pec.ATOS_OFICIAIS\n"
                        + "FROM LICITACAO_PRO_EDIT_COMUNICACAO pec \n"
                        + " INNER JOIN LICITACAO_VEICULO_COMUNICACAO vc\n"
                        + "  ON (pec.ID_VEICULO = vc.ID_VEICULO) \n"
                        + " INNER JOIN LICITACAO_EDITAL_PUBLICA lep\n"
                        + "  ON (pec.ID_ORGAO = lep.ID_ORGAO \n "
                        + " \tAND pec.ID_EXERCICIO = lep.ID_EXERCICIO \n "
                        + " \tAND pec.ID_PROCESSO = lep.ID_PROCESSO \n "
                        + " \tAND pec.ID_EDITAL = lep.ID_EDITAL)\n"
                        + " WHERE pec.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and pec.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and pec.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and (pec.MODALIDADE_DISPENSA_INEXIGIVEL IS NULL OR pec.MODALIDADE_DISPENSA_INEXIGIVEL = 'N')" + "\n"
                        + "order by vc.descricao ASC";
                ResultSet rs3 = acesso.getConexao().createStatement().executeQuery(sql);
                // Publications are collected even when the process's object type later writes no
                // edital.
                List<Edital2FasePublicacao> publicacoes = new ArrayList();
                while (rs3.next()) {
                    Edital2FasePublicacao pub = new Edital2FasePublicacao();
                    pub.setVeiculoPublicacao(rs3.getString("ID_VEICULO"));
                    pub.setPublicacaoData(Util.extrairStr(rs3.getDate("DATA_PUBLICACAO")));
                    // Empty descriptions are left unset so that no empty element is written.
                    if (rs3.getString("DESCRICAO") != null
                            && !rs3.getString("DESCRICAO").equals("")) {
                        pub.setPublicacaoDescr(rs3.getString("DESCRICAO"));
                    }

                    pub.setPublicacaoFls(rs3.getString("FOLHAS_VEICULO"));
                    pub.setPublicacaoOficial(rs3.getString("ATOS_OFICIAIS"));
                    publicacoes.add(pub);
                }

                // Only the first judgement row is read. Each act is written as Existe with a
                // SimData when its flag is "S" and its date is present, as NaoExiste when its flag
                // is "N", and not at all otherwise. So JULGAMENTO "S" with a null DATA_JULGAMENTO
                // writes neither element. JULGAMENTO is trimmed before comparing; ABERTURA and
                // ATA_JULGAMENTO are not.
                if (rs2.next()) {
                    if (rs2.getDate("DATA_JULGAMENTO") != null
                            && rs2.getString("JULGAMENTO") != null && rs2.getString("JULGAMENTO").trim().equals("S")) {
                        SimData aberturaDoc = new SimData();
                        aberturaDoc.setExisteData("S");
                        aberturaDoc.setData(Util.parseDateToXML(rs2.getDate("DATA_JULGAMENTO")));
                        js.setExisteAtaAbertura(aberturaDoc);
                    } else if (rs2.getString("JULGAMENTO") != null && rs2.getString("JULGAMENTO").trim().equals("N")) {
                        js.setNaoExisteAtaAbertura("N");
                    }
                    if (rs2.getDate("DATA_ABERTURA") != null && rs2.getString("ABERTURA") != null && rs2.getString("ABERTURA").equals("S")) {
                        SimData aberturaDoc = new SimData();
                        aberturaDoc.setExisteData("S");
                        aberturaDoc.setData(Util.parseDateToXML(rs2.getDate("DATA_ABERTURA")));
                        js.setExisteAtaAberturaProposta(aberturaDoc);
                    } else if (rs2.getString("ABERTURA") != null && rs2.getString("ABERTURA").equals("N")) {
                        js.setNaoExisteAtaAberturaProposta("N");
                    }
                    // The proposal judgement and the document judgement share DATA_ATA_JULGAMENTO.
                    // Each gets its own SimData so that XStream writes the date in full twice
                    // rather than writing a reference to the first object.
                    if (rs2.getDate("DATA_ATA_JULGAMENTO") != null && rs2.getString("ATA_JULGAMENTO") != null && rs2.getString("ATA_JULGAMENTO").equals("S")) {
                        SimData aberturaDoc = new SimData();
                        aberturaDoc.setExisteData("S");
                        aberturaDoc.setData(Util.parseDateToXML(rs2.getDate("DATA_ATA_JULGAMENTO")));
                        js.setExisteProposta(aberturaDoc);

                        aberturaDoc = new SimData();
                        aberturaDoc.setExisteData("S");
                        aberturaDoc.setData(Util.parseDateToXML(rs2.getDate("DATA_ATA_JULGAMENTO")));
                        js.setExisteAtaJulgamento(aberturaDoc);
                    } else if (rs2.getString("ATA_JULGAMENTO") != null && rs2.getString("ATA_JULGAMENTO").equals("N")) {
                        js.setNaoExisteAtaJulgamento("N");
                    }

                    rpn.setDatasAberturaLicitacaoDt(Util.parseDateToXML(rs.getDate("DT_ABERTURA")));
                    rpn.setDatasJulgamentoDt(Util.parseDateToXML(rs.getDate("DT_JULGAMENTO")));

                    // The comparative table and the public session are copied only when non-blank.
                    if (rs2.getString("COMPARATIVO") != null && !rs2.getString("COMPARATIVO").trim().equals("")) {
                        js.setQuadroComparativo(rs2.getString("COMPARATIVO"));
                    }

                    if (rs2.getString("SESSAO") != null && !rs2.getString("SESSAO").trim().equals("")) {
                        rpn.setSessaoPublica(rs2.getString("SESSAO"));
                    }
                } else {
                    js.setNaoExisteAtaAbertura("N");
                    js.setNaoExisteAtaJulgamento("N");
                    js.setNaoExisteAtaAberturaProposta("N");
                    js.setNaoExisteProposta("N");
                }
                // Both statements can be closed together because the publication rows were already
                // copied into publicacoes.
                rs2.getStatement().close();
                rs3.getStatement().close();
                rpn.setJulgamentoSemInversao(js);

                // The homologation date comes from the first row only; a null or blank value
                // leaves the element out.
                sql = "SELECT DATA_PUBLICACAO AS dt_homologacao\n"
                        + "FROM LICITACAO_HOMOLOGA_SYRIRIA\n"
                        + "where ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    if (rs2.getString("dt_homologacao") != null
                            && !rs2.getString("dt_homologacao").trim().equals("")) {
                        rpn.setPublicacaoHomologacaoDt(Util.parseDateToXML(rs2.getDate("dt_homologacao")));
                    }
                }
                rs2.getStatement().close();

                // When TIPO_CLASSIFICACAO is "1", the receita code must be non-null with at least
                // 8 characters, and only its first 8 are sent: "1112500100" becomes "11125001".
                // Any other type sends the despesa classification as stored.
                String tipo_classificacao = rs.getString("TIPO_CLASSIFICACAO");
                String classificacao = "1".equals(tipo_classificacao) ?
                        rs.getString("CLASSIFICACAO_RECEITA").substring(0, 8)
                        : rs.getString("CLASSFICACAO_DESPESA");
                // getLotes runs for every object type, obras included, because its list also
                // drives the no-lots check and QuantidadeLotes below. It catches its own failures
                // and may return a partial or empty list.
                List<Lote> lotes = getLotes(rs.getString("TIPO_EXECUCAO"), processo, id_modalidade, tipo_classificacao, classificacao);

                // <comprasServico>
                if (rs.getString("TIPO_OBJETO") != null) {
                    if (rs.getString("TIPO_OBJETO").equals("Compras e Serviço")) {
                        CompraServico cs = new CompraServico();
                        cs.setObjetoLicitacao(rs.getString("OBJETO_LICITACAO"));
                        edital.setPublicacoes(publicacoes);
                        cs.setEdital(edital);
                        if (lotes != null && !lotes.isEmpty()) {
                            cs.setLotes(lotes);
                        }

                        // AmostraNao is written when AMOSTRA is null or "N", and also when AMOSTRA
                        // is "S" but no sample item text was found.
                        if (rs.getString("AMOSTRA") == null
                                || rs.getString("AMOSTRA").equals("N")
                                || amostra.getAmostrasItem() == null) {
                            cs.setAmostraNao("N");
                        } else {
                            cs.setAmostra(amostra);
                        }

                        rpn.setComprasServico(cs);
                    } else if (rs.getString("TIPO_OBJETO").equals("Compras e Serviço de TI")) {
                        CompraServicoTI csTI = new CompraServicoTI();
                        csTI.setObjetoLicitacao(rs.getString("OBJETO_LICITACAO"));
                        edital.setPublicacoes(publicacoes);
                        csTI.setEdital(edital);

                        if (lotes != null && !lotes.isEmpty()) {
                            csTI.setLotes(lotes);
                        }

                        if (rs.getString("AMOSTRA") == null
                                || rs.getString("AMOSTRA").equals("N")
                                || amostra.getAmostrasItem() == null) {
                            csTI.setAmostraNao("N");
                        } else {
                            csTI.setAmostra(amostra);
                        }

                        // Each TI answer is set only when non-empty, so a missing answer produces
                        // no element.
                        if (rs.getString("AQUI_EQUIP_TI") != null && !rs.getString("AQUI_EQUIP_TI").equals("")) {
                            csTI.setFinalidadeEquipamento(rs.getString("AQUI_EQUIP_TI"));
                        }
                        if (rs.getString("COMPATIBILIDADE_TI") != null && !rs.getString("COMPATIBILIDADE_TI").equals("")) {
                            csTI.setCompatibilidade(rs.getString("COMPATIBILIDADE_TI"));
                        }
                        if (rs.getString("SUBSTITUICAO_TI") != null && !rs.getString("SUBSTITUICAO_TI").equals("")) {
                            csTI.setPedidoSubstituicao(rs.getString("SUBSTITUICAO_TI"));
                        }
                        if (rs.getString("MARCA_TI") != null && !rs.getString("MARCA_TI").equals("")) {
                            csTI.setPedidoMarcas(rs.getString("MARCA_TI"));
                        }
                        if (rs.getString("DESCRICAO_TEC_TI") != null && !rs.getString("DESCRICAO_TEC_TI").equals("")) {
                            csTI.setDescricaoTecnica(rs.getString("DESCRICAO_TEC_TI"));
                        }
                        if (rs.getString("SOFTWARE_TI") != null && !rs.getString("SOFTWARE_TI").equals("")) {
                            csTI.setSoftwareProprietario(rs.getString("SOFTWARE_TI"));
                        }
                        if (rs.getString("MANUAL_TI") != null && !rs.getString("MANUAL_TI").equals("")) {
                            csTI.setManuais(rs.getString("MANUAL_TI"));
                        }
                        if (rs.getString("CERTIFICACAO_TI") != null && !rs.getString("CERTIFICACAO_TI").equals("")) {
                            csTI.setCertificado(rs.getString("CERTIFICACAO_TI"));
                        }
                        rpn.setComprasServicoTI(csTI);
                    } else if (rs.getString("TIPO_OBJETO").equals("Obras e Serviços de Engenharia")) {
                        ObraServicoEngenharia ose = new ObraServicoEngenharia();
                        ose.setObjetoLicitacaoEn(rs.getString("OBJETO_LICITACAO"));
                        edital.setPublicacoes(publicacoes);
                        ose.setEdital2Fase(edital);
                        // Obra lots come from getLotesObra, which is given the despesa
                        // classification whatever TIPO_CLASSIFICACAO says. Unlike getLotes, it
                        // lets its exceptions propagate.
                        List<LoteObra> lotesObra = getLotesObra(rs.getString("TIPO_EXECUCAO"), processo, id_modalidade, rs.getString("CLASSFICACAO_DESPESA"));
                        ose.setLotes(lotesObra);
                        rpn.setObraServicoEngenharia(ose);
                    }
                }

                // Only the first declaration row counts. Resources are declared only when
                // CONTRATACAO is "S". In that case the value and date are set, each source flag
                // only when it is "S", and OUTROS only when non-blank.
                sql = "select d.VALOR, d.DECLARACAO, d.DATA, d.RECURSOS_INDIRETOS, d.TESOURO, \n"
                        + "d.RECURSOS_FUNDOS, d.OUTROS, d.CONTRATACAO\n"
                        + "from LICITACAO_DECLARACAO D\n"
                        + "where d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                // ers collects the funding details, but it reaches the record only if the
                // declaration marks a contracting.
                ExistenciaRecursoSim ers = new ExistenciaRecursoSim();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                boolean possuiRecurso = false;
                if (rs2.next()) {
                    if (rs2.getString("CONTRATACAO") != null && rs2.getString("CONTRATACAO").equals("S")) {
                        possuiRecurso = true;
                        ers.setExistenciaRecursosValor(Util.parseDoubleToXML(rs2.getDouble("VALOR")));
                        ers.setExistenciaRecursosDt(Util.parseDateToXML(rs2.getDate("DATA")));
                        if (rs2.getString("RECURSOS_INDIRETOS") != null && rs2.getString("RECURSOS_INDIRETOS").equals("S")) {
                            ers.setRecursosPropriosAdminstracaoIndireta(rs2.getString("RECURSOS_INDIRETOS"));
                        }
                        if (rs2.getString("RECURSOS_FUNDOS") != null && rs2.getString("RECURSOS_FUNDOS").equals("S")) {
                            ers.setRecursosPropriosFundosEspeciais(rs2.getString("RECURSOS_FUNDOS"));
                        }
                        if (rs2.getString("TESOURO") != null && rs2.getString("TESOURO").equals("S")) {
                            ers.setTesouro(rs2.getString("TESOURO"));
                        }
                        if (rs2.getString("OUTROS") != null && !rs2.getString("OUTROS").trim().equals("")) {
                            String outros = "";
                            // Other sources are capped at 100 characters: a 130-character text
                            // keeps its first 100.
                            if (rs2.getString("OUTROS").length() > 100) {
                                outros = rs2.getString("OUTROS").substring(0, 100);
                            } else {
                                outros = rs2.getString("OUTROS");
                            }
                            ers.setOutrasFontesDescricao(outros);
                        }
                    }
                }
                rs2.getStatement().close();

                // This check uses getLotes's list even for obras. getLotes swallows its
                // exceptions, so the message it left in ex_message is preferred over the generic
                // text; a message from an earlier bidder or process can also appear here.
                if (lotes == null || lotes.isEmpty()) {
                    valido = false;
                    throw new Exception(ex_message != null && !ex_message.equals("") ? ex_message
                            : "Não foram encontrados lotes para a licitação " + Util.mascarar("####/####", id_processo));
                }

                // QuantidadeLotes counts the Lote objects getLotes built, one per process item row
                // it read.
                rpn.setQuantidadeLotes(Util.extrairStr(lotes.size()));

                // State convênios (TIPO 'E') linked through the process's declaration; each row
                // becomes one transfer. The list is set on ers even when no resources are
                // declared, but ers is attached only when possuiRecurso is true.
                sql = "select c.NUMERO, c.ANO, c.VALOR_REPASSE, c.VALOR_CONTRAPARTIDA \n"
                        + "from LICITACAO_CONVENIO C\n"
                        + "inner join LICITACAO_DECLARACAO D on d.ID_DECLARACAO = c.ID_DECLARACAO\n"
                        + "where c.TIPO = 'E'\n"
                        + "and d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<TransferenciaConvenioEstadual> transferencias = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    TransferenciaConvenioEstadual tce = new TransferenciaConvenioEstadual();
                    ConvenioEstadual ce = new ConvenioEstadual();
                    ce.setNumero(rs2.getString("NUMERO"));
                    ce.setAno(rs2.getString("ANO"));
                    tce.setRepasseConvenioEstadualValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_REPASSE")));
                    tce.setContrapartidaConvenioEstadualValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_CONTRAPARTIDA")));
                    tce.setConvenioEstadual(ce);
                    transferencias.add(tce);
                }
                rs2.getStatement().close();
                ers.setTransferencias(transferencias);

                // Federal convênios (TIPO 'F'), read the same way as the state ones.
                sql = "select c.NUMERO, c.ANO, c.VALOR_REPASSE, c.VALOR_CONTRAPARTIDA \n"
                        + "from LICITACAO_CONVENIO C\n"
                        + "inner join LICITACAO_DECLARACAO D on d.ID_DECLARACAO = c.ID_DECLARACAO\n"
                        + "where c.TIPO = 'F'\n"
                        + "and d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<ConvenioFederal> convenios = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    ConvenioFederal cf = new ConvenioFederal();
                    ConvenioFederalNum num = new ConvenioFederalNum();
                    num.setNumero(rs2.getString("NUMERO"));
                    num.setAno(rs2.getString("ANO"));

                    cf.setNum(num);
                    cf.setRepasseConvenioFederalValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_REPASSE")));
                    cf.setContrapartidaConvenioFederalValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_CONTRAPARTIDA")));
                    convenios.add(cf);
                }
                rs2.getStatement().close();
                ers.setConvenios(convenios);

                // Only the first financing row becomes an OperacaoCredito, so this list holds at
                // most one entry.
                sql = "select f.AGENTE, f.NUMERO_CONTRATO, f.ANO_CONTRATO, f.VALOR_REPASSE\n"
                        + "from LICITACAO_FINANCIAMENTO F\n"
                        + "inner join LICITACAO_DECLARACAO D on d.ID_DECLARACAO = f.ID_DECLARACAO\n"
                        + "where d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<OperacaoCredito> operacoes = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    OperacaoCredito oc = new OperacaoCredito();
                    oc.setAgenteFinanceiro(rs2.getString("AGENTE"));
                    oc.setContratoFinanciamentoNum(rs2.getString("NUMERO_CONTRATO"));
                    oc.setContratoFinanciamentoAno(rs2.getString("ANO_CONTRATO"));
                    oc.setRepasseContratoFinanciamentoValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_REPASSE")));
                    operacoes.add(oc);
                }
                rs2.getStatement().close();

                ers.setOperacoes(operacoes);

                // Without CONTRATACAO "S", the record gets ExistenciaRecursosNao, and the
                // transfer, convênio and credit lists read above are not written.
                if (possuiRecurso) {
                    rpn.setExistenciaRecursosSim(ers);
                } else {
                    rpn.setExistenciaRecursosNao("N");
                }

                // One holder is built per supported modality. Only the holder matching
                // id_modalidade gets a ModalidadeLicitacao value below, and the block after the
                // bidders attaches the holder whose value is non-null.
                Concorrencia c = new Concorrencia();
                TomadaPreco tp = new TomadaPreco();
                Convite co = new Convite();
                PregaoEletronico pe = new PregaoEletronico();
                PregaoPresencial pp = new PregaoPresencial();

                // id_modalidade maps to the reported code: 2 to Convite "4", 3 to TomadaPreco "3",
                // 4 to Concorrencia "1", 7 to PregaoPresencial "6" and 8 to PregaoEletronico "5".
                // Modalidades 4, 7 and 8 also carry TIPO_NATUREZA. Any other modalidade matches no
                // case, so no holder receives a code here.
                switch (id_modalidade) {
                    case 2:
                        co.setModalidadeLicitacao("4");
                        break;
                    case 3:
                        tp.setModalidadeLicitacao("3");
                        break;
                    case 4:
                        c.setModalidadeLicitacao("1");
                        c.setNaturezaLicitacao(rs.getString("TIPO_NATUREZA"));
                        break;
                    case 7:
                        pp.setModalidadeLicitacao("6");
                        pp.setNaturezaLicitacao(rs.getString("TIPO_NATUREZA"));
                        break;
                    case 8:
                        pe.setModalidadeLicitacao("5");
                        pe.setNaturezaLicitacao(rs.getString("TIPO_NATUREZA"));
                        break;
                }

                // Pre-qualification is built only when a LICITACAO_PROCESSO_EDITAL row exists.
                // Only the Concorrencia holder receives it, so it reaches the record only when
                // that holder is the one attached.
                sql = "select e.EDITAL, e.ITEM_EDITAL, e.NUMERO_EDITAL\n"
                        + "from LICITACAO_PROCESSO_EDITAL E\n"
                        + "where e.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and e.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    PreQualificacaoSim ps = new PreQualificacaoSim();
                    if (rs2.getString("ITEM_EDITAL") != null && !rs2.getString("ITEM_EDITAL").trim().equals("")) {
                        ps.setItemEditalPre(rs2.getString("ITEM_EDITAL"));
                    }
                    ps.setNumeroEditalPre(rs2.getString("NUMERO_EDITAL"));

                    // The edital statement is closed before rs2 is reused; each later query in
                    // this block reassigns rs2.
                    rs2.getStatement().close();
                    // Same publication list as the edital's, but without the join to the edital
                    // row; FOLHAS_VEICULO is not copied into PublicacaoOficialPre.
                    sql = "SELECT \n"
                            + "pec.ID_COMUNICACAO,\n"
                            + "pec.ID_ORGAO,\n"
                            + "pec.ID_EXERCICIO,\n"
                            + "pec.ID_PROCESSO,\n"
                            + "pec.ID_EDITAL,\n"
                            + "pec.ID_VEICULO,\n"
                            + "vc.DESCRICAO AS DESCRICAO_VEICULO,\n"
                            + "pec.DATA_PUBLICACAO,\n"
                            + "pec.FOLHAS_VEICULO,\n"
                            + "pec.DESCRICAO,\n"
                            + "pec.ATOS_OFICIAIS\n"
                            + " FROM LICITACAO_PRO_EDIT_COMUNICACAO pec \n"
                            + " INNER JOIN LICITACAO_VEICULO_COMUNICACAO vc\n"
                            + " ON (pec.ID_VEICULO = vc.ID_VEICULO)"
                            + "WHERE ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "and ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and (pec.MODALIDADE_DISPENSA_INEXIGIVEL IS NULL OR pec.MODALIDADE_DISPENSA_INEXIGIVEL = 'N')" + "\n"
                            + "order by vc.descricao ASC";
                    List<PublicacaoOficialPre> publicacoesPre = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        PublicacaoOficialPre pop = new PublicacaoOficialPre();
                        pop.setVeiculoPublicacao(rs2.getString("ID_VEICULO"));
                        pop.setPublicacaoData(Util.parseDateToXML(rs2.getDate("DATA_PUBLICACAO")));
                        if (rs2.getString("DESCRICAO") != null && !rs2.getString("DESCRICAO").equals("")) {
                            pop.setPublicacaoDescr(rs2.getString("DESCRICAO"));
                        }
                        pop.setPublicacaoOficial(rs2.getString("ATOS_OFICIAIS"));
                        publicacoesPre.add(pop);
                    }
                    rs2.getStatement().close();
                    ps.setPublicacoes(publicacoesPre);

                    // Each guarantee row overwrites ConstaParecerJuridico, so the last row's value
                    // remains. A null opinion on any row stops the export without changing valido.
                    sql = "select g.ITEM_EDITAL, g.VALOR_GARANTIA, J.PARECER_TECNICO\n"
                            + "from LICITACAO_GARANTIA G\n"
                            + "inner join LICITACAO_PROCESSO_JURIDICO J on j.ID_JURIDICO = g.ID_JURIDICO\n"
                            + "where j.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and j.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and j.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and j.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    List<GarantiaPre> garantias = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        ps.setConstaParecerJuridico(rs2.getString("PARECER_TECNICO"));

                        if (ps.getConstaParecerJuridico() == null) {
                            throw new Exception("Preencha o parecer técnico jurídico\n"
                                    + "Processo " + id_processo);
                        }

                        GarantiaPre gp = new GarantiaPre();
                        gp.setEditalItem(rs2.getString("ITEM_EDITAL"));
                        gp.setValor(Util.parseDoubleToXML(rs2.getDouble("VALOR_GARANTIA")));
                        garantias.add(gp);
                    }
                    rs2.getStatement().close();
                    ps.setGarantias(garantias);

                    // Economic indices of the pre-qualification; a blank edital item is left
                    // unset.
                    sql = "select e.ITEM_EDITAL, e.INDICE, e.VALOR\n"
                            + "from LICITACAO_INDICE_ECONOMICO E\n"
                            + "inner join LICITACAO_PROCESSO_INDICE I on i.ID_INDICE = e.ID_INDICE\n"
                            + "where i.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and i.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and i.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and i.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    List<IndiceEconomicoPre> indices = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        IndiceEconomicoPre iep = new IndiceEconomicoPre();
                        if (rs2.getString("ITEM_EDITAL") != null
                                && !rs2.getString("ITEM_EDITAL").trim().equals("")) {
                            iep.setItemEdital(rs2.getString("ITEM_EDITAL"));
                        }
                        iep.setTipo(rs2.getString("INDICE"));
                        iep.setValor(Util.parseDoubleToXML(rs2.getDouble("VALOR")));
                        indices.add(iep);
                    }
                    rs2.getStatement().close();
                    ps.setIndices(indices);

                    // The judgement criteria come from the first row only and are kept only when
                    // non-blank.
                    sql = "select j.CRITERIOS\n"
                            + "from LICITACAO_PROCESSO_JULGAMENTO J\n"
                            + "where j.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and j.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and j.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and j.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getString("CRITERIOS") != null && !rs2.getString("CRITERIOS").trim().equals("")) {
                            ps.setCriterioJulgamentoPre(rs2.getString("CRITERIOS"));
                        }
                    }
                    rs2.getStatement().close();

                    // The receipt date is taken from the first document row when that row has a
                    // non-blank value.
                    sql = "select d.DATA_RECEBIMENTO\n"
                            + "from LICITACAO_PROCESSO_DOCUMENTO D\n"
                            + "where d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getString("DATA_RECEBIMENTO") != null
                                && !rs2.getString("DATA_RECEBIMENTO").trim().equals("")) {
                            ps.setAtaRecebimentoDt(Util.parseDateToXML(rs2.getDate("DATA_RECEBIMENTO")));
                        }
                    }
                    rs2.getStatement().close();

                    // A qualification row must carry both a non-blank QUALIFICACAO and a non-null
                    // DESEMPENHO. With no row at all, both elements are simply omitted.
                    sql = "select e.QUALIFICACAO, e.FOLHAS, e.DESEMPENHO, e.FOLHAS_DESEMPENHO\n"
                            + "from LICITACAO_PROCESSO_QUALIFICACAO E\n"
                            + "where e.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and e.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getString("QUALIFICACAO") != null && !rs2.getString("QUALIFICACAO").trim().equals("")) {
                            ps.setExisteRelatorioQualificado(rs2.getString("QUALIFICACAO"));
                        }
                        ps.setExisteAtestadoDesempenho(rs2.getString("DESEMPENHO"));
                        if (ps.getExisteRelatorioQualificado() == null
                                || ps.getExisteAtestadoDesempenho() == null) {
                            valido = false;
                            throw new Exception("Preencha o relatório de qualificação técnica. "
                                    + "Processo " + id_processo);
                        }
                    }
                    // Participants flagged 'S' are qualified; those flagged 'N' in the next query
                    // are not. Each document is reduced to digits ("12.345.678/0001-00" becomes
                    // "12345678000100") and validated by UtilSyriria.validarCpfCnpj. The digits go
                    // into the CNPJ field even when they form a CPF.
                    sql = "select p.NUMERO_DOCUMENTO, p.NOME\n"
                            + "from LICITACAO_PARTICIPANTE P\n"
                            + "inner join LICITACAO_PROCESSO_PARTICIPANTE PP on pp.ID_PARTICIPANTE = p.ID_PROCESSO_PART\n"
                            + "where p.PARTICIPANTE = 'S'\n"
                            + "and pp.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and pp.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and pp.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and pp.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    List<ParticipanteQualificado> participantes = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        ParticipanteQualificado pq = new ParticipanteQualificado();

                        String cpfCnpj = rs2.getString("NUMERO_DOCUMENTO").replaceAll("[^0-9]", "");
                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception("Documento do participante qualificado é inválido: "
                                    + cpfCnpj);
                        }
                        pq.setCnpj(cpfCnpj);
                        pq.setNomeRazaoSocial(rs2.getString("NOME"));
                        participantes.add(pq);
                    }
                    rs2.getStatement().close();
                    ps.setParticipantesQualificados(participantes);

                    // Non-qualified participants are read the same way, and an invalid document
                    // stops the export here too.
                    sql = "select p.NUMERO_DOCUMENTO, p.NOME\n"
                            + "from LICITACAO_PARTICIPANTE P\n"
                            + "inner join LICITACAO_PROCESSO_PARTICIPANTE PP on pp.ID_PARTICIPANTE = p.ID_PROCESSO_PART\n"
                            + "where p.PARTICIPANTE = 'N'\n"
                            + "and pp.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and pp.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and pp.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and pp.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    List<ParticipanteNaoQualificado> participantesN = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        ParticipanteNaoQualificado pnq = new ParticipanteNaoQualificado();
                        String cpfCnpj = rs2.getString("NUMERO_DOCUMENTO").replaceAll("[^0-9]", "");
                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception("Documento do participante não qualificado é inválido: "
                                    + cpfCnpj);
                        }
                        pnq.setCnpj(cpfCnpj);
                        pnq.setNomeRazaoSocial(rs2.getString("NOME"));
                        participantesN.add(pnq);
                    }
                    rs2.getStatement().close();
                    ps.setParticipantesNaoQualificados(participantesN);

                    // A judgement row with a blank QUALIFICACAO stops the export; without a row,
                    // the element is omitted.
                    sql = "select e.ID_JULGA_PRE, e.QUALIFICACAO, e.FOLHAS, e.COMUNICACAO\n"
                            + "from LICITACAO_PROCESSO_JULGA_PRE E\n"
                            + "where e.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and e.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        if (rs2.getString("QUALIFICACAO") != null && !rs2.getString("QUALIFICACAO").trim().equals("")) {
                            ps.setExisteAtaJulgamentoPre(rs2.getString("QUALIFICACAO"));
                        }
                        if (ps.getExisteAtaJulgamentoPre() == null) {
                            valido = false;
                            throw new Exception("Preencha o julgamento. Processo" + id_processo);
                        }
                    }
                    // The judgement publications repeat the pre-qualification publication query,
                    // so both lists carry the same rows.
                    sql = "SELECT \n"
                            + "pec.ID_COMUNICACAO,\n"
                            + "pec.ID_ORGAO,\n"
                            + "pec.ID_EXERCICIO,\n"
                            + "pec.ID_PROCESSO,\n"
                            + "pec.ID_EDITAL,\n"
                            + "pec.ID_VEICULO,\n"
                            + "vc.DESCRICAO AS DESCRICAO_VEICULO,\n"
                            + "pec.DATA_PUBLICACAO,\n"
                            + "pec.FOLHAS_VEICULO,\n"
                            + "pec.DESCRICAO,\n"
                            + "pec.ATOS_OFICIAIS\n"
                            + " FROM LICITACAO_PRO_EDIT_COMUNICACAO pec \n"
                            + " INNER JOIN LICITACAO_VEICULO_COMUNICACAO vc\n"
                            + " ON (pec.ID_VEICULO = vc.ID_VEICULO)"
                            + "WHERE ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "and ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and (pec.MODALIDADE_DISPENSA_INEXIGIVEL IS NULL OR pec.MODALIDADE_DISPENSA_INEXIGIVEL = 'N')" + "\n"
                            + "order by vc.descricao ASC";
                    List<PublicacaoJulgamentoPre> publicacoesJulgamento = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        PublicacaoJulgamentoPre pjp = new PublicacaoJulgamentoPre();
                        pjp.setVeiculoPublicacao(rs2.getString("ID_VEICULO"));
                        pjp.setPublicacaoData(Util.parseDateToXML(rs2.getDate("DATA_PUBLICACAO")));
                        if (rs2.getString("DESCRICAO") != null && !rs2.getString("DESCRICAO").equals("")) {
                            pjp.setPublicacaoDescr(rs2.getString("DESCRICAO"));
                        }
                        pjp.setPublicacaoOficial(rs2.getString("ATOS_OFICIAIS"));
                        publicacoesJulgamento.add(pjp);
                    }
                    rs2.getStatement().close();
                    ps.setPublicacoesJulgamento(publicacoesJulgamento);

                    // Appeals of the pre-qualification. The filer's document must validate, and a
                    // blank PRAZO is left unset.
                    sql = "select pr.NUMERO_DOC, pr.DATA_RECURSO, pr.PRAZO, \n"
                            + "pr.RESULTADO\n"
                            + "from LICITACAO_PROCESSO_RECURSO PR\n"
                            + "inner join LICITACAO_PROCESSO_REC R on r.ID_REC = pr.ID_REC\n"
                            + "where r.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and r.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and r.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and r.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    List<Recurso> recursos = new ArrayList();
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    while (rs2.next()) {
                        Recurso rec = new Recurso();

                        String cpfCnpj = rs2.getString("NUMERO_DOC").replaceAll("[^0-9]", "");
                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception("O CNPJ do recurso é inválido: "
                                    + cpfCnpj);
                        } else {
                            rec.setCnpj(cpfCnpj);
                        }
                        rec.setDtImpetracao(Util.parseDateToXML(rs2.getDate("DATA_RECURSO")));
                        if (rs2.getString("PRAZO") != null && !rs2.getString("PRAZO").trim().equals("")) {
                            rec.setPrazoLegal(rs2.getString("PRAZO"));
                        }
                        rec.setResultado(rs2.getString("RESULTADO"));
                        recursos.add(rec);
                    }
                    rs2.getStatement().close();
                    ps.setRecursos(recursos);

                    // The first homologation row decides. "N" writes ExisteComprovacaoNao; any
                    // other non-blank value builds the Sim block from its publications and dates;
                    // null or blank writes neither.
                    sql = "select e.ID_HOMOLOGACAO, e.HOMOLOGACAO\n"
                            + "from LICITACAO_PROCESSO_HOMOLOGACAO E\n"
                            + "where e.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and e.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and e.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                    if (rs2.next()) {
                        String homologacao = rs2.getString("HOMOLOGACAO");
                        if (homologacao != null && !homologacao.trim().equals("")) {
                            if (homologacao.equals("N")) {
                                ps.setExisteComprovacaoNao(homologacao);
                            } else {
                                ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim ec = new ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim();

                                // ID_HOMOLOGACAO is inserted without quotes, so it must be a
                                // non-null number. The publications come back oldest first.
                                sql = "SELECT \n"
                                                + "\tID_PUBLICACAO,\n"
                                                + "\tID_ORGAO,\n"
                                                + "\tID_EXERCICIO,\n"
                                                + "\tID_PROCESSO,\n"
                                                + "\tID_HOMOLOGACAO,\n"
                                                + "\tID_VEICULO,\n"
                                                + "\tDATA_PUBLICACAO,\n"
                                                + "\tFOLHAS_VEICULO,\n"
                                                + "\tDESCRICAO,\n"
                                                + "\tATOS_OFICIAIS"
                                                + "\nFROM \n"
                                                + "\tLICITACAO_PUBLICACAO"
                                                + "\nWHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                                + "\tAND ID_EXERCICIO =" + id_exercicio + "\n"
                                                + "\tAND ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                                                + "\tAND ID_HOMOLOGACAO = " + rs2.getString("ID_HOMOLOGACAO") + "\n"
                                                + "ORDER BY DATA_PUBLICACAO ASC";
                                ResultSet rs4 = acesso.getConexao().createStatement().executeQuery(sql);
                                if (ec.getPublicacoesHomologacao() == null) {
                                    ec.setPublicacoesHomologacao(new ArrayList());
                                }
                                // Vehicle, description and official flag are set only when
                                // non-blank; the date is always converted.
                                while (rs4.next()) {
                                    PublicacaoHomologacao ph = new PublicacaoHomologacao();
                                    if (rs4.getString("ID_VEICULO") != null
                                            && !rs4.getString("ID_VEICULO").trim().equals("")) {
                                        ph.setVeiculoPublicacao(rs4.getString("ID_VEICULO"));
                                    }
                                    ph.setPublicacaoData(Util.parseDateToXML(rs4.getDate("DATA_PUBLICACAO")));
                                    if (rs4.getString("DESCRICAO") != null
                                            && !rs4.getString("DESCRICAO").trim().equals("")) {
                                        ph.setPublicacaoDescr(rs4.getString("DESCRICAO"));
                                    }
                                    if (rs4.getString("ATOS_OFICIAIS") != null && !rs4.getString("ATOS_OFICIAIS").trim().equals("")) {
                                        ph.setPublicacaoOficial(rs4.getString("ATOS_OFICIAIS"));
                                    }

                                    ec.getPublicacoesHomologacao().add(ph);
                                }
                                // With no publications, the list is replaced by null so that no
                                // element is written, and the Nao flag is set instead.
                                if (ec.getPublicacoesHomologacao().isEmpty()) {
                                    ec.setPublicacoesHomologacao(null);
                                    ec.setHouvePublicacaoHomologacaoPreQualificacaoNao("N");
                                }
                                // The homologation dates are looked up by ID_PROCESSO_HOM. Blank
                                // dates are skipped, and a homologation with no date at all stops
                                // the export.
                                sql = "select e.DATA, e.FOLHAS\n"
                                        + "from LICITACAO_HOMOLOGACAO E\n"
                                        + "where e.ID_PROCESSO_HOM = " + rs2.getString("ID_HOMOLOGACAO");
                                rs4 = acesso.getConexao().createStatement().executeQuery(sql);
                                if (ec.getHomologacaoPreDt() == null) {
                                    ec.setHomologacaoPreDt(new ArrayList());
                                }
                                while (rs4.next()) {
                                    if (rs4.getString("DATA") != null
                                            && !rs4.getString("DATA").trim().equals("")) {
                                        ec.getHomologacaoPreDt().add(Util.parseDateToXML(rs4.getDate("DATA")));
                                    }
                                }
                                if (ec.getHomologacaoPreDt().isEmpty()) {
                                    valido = false;
                                    throw new Exception("Preencha a(s) data(s) da homologação. "
                                            + "Processo " + id_processo);
                                }
                                ps.setExisteComprovacaoSim(ec);
                            }
                        }
                    }

                    // A pre-qualification whose edital number is blank is reported as
                    // PreQualificacaoNao "N", which drops everything read above. With no edital
                    // row, neither element is set.
                    if (ps.getNumeroEditalPre() != null && !ps.getNumeroEditalPre().trim().equals("")) {
                        c.setPreQualificacaoSim(ps);
                    } else {
                        c.setPreQualificacaoNao("N");
                    }
                }
                // Closes whichever query rs2 last held: the edital query when it had no row,
                // otherwise the homologation query.
                rs2.getStatement().close();

                // Computed for modalidade 7 only. It becomes true when no item of the process has
                // a lance from any of its proponents. The query asks for at most one row (FIRST
                // 1), since a single lance settles the answer.
                boolean pegraoSemLances = false;
                if (id_modalidade == 7) {
                    sql = "select FIRST 1 pi.ID_PROCESSO_ITEM from licitacao_processo_item pi\n"
                            + "inner join licitacao_proponente p on p.id_processo = pi.id_processo and p.id_modalidade = pi.id_modalidade and p.id_orgao = pi.id_orgao and p.id_exercicio = pi.id_exercicio\n"
                            + "inner join licitacao_pregao_lance pl on pl.id_processo_item = pi.id_processo_item and pl.id_orgao = pi.id_orgao and pl.id_fornecedor = p.id_fornecedor\n"
                            + "\nwhere pi.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and pi.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and pi.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and pi.ID_ORGAO = " + Util.quotarStr(id_orgao);

                    // Only the presence of a row matters, so the result set is closed straight
                    // away.
                    ResultSet rsPregao = acesso.getConexao().createStatement().executeQuery(sql);
                    pegraoSemLances = !rsPregao.next();
                    rsPregao.close();
                }

                // Proponents of the process with their supplier data. For a pregão without lances,
                // only suppliers that quoted at least one item of the process are kept.
                sql = "select f.NOME, f.CPF_CNPJ, f.ID_TIPO, f.MEI, f.ID_FORNECEDOR, f.ENQUADRAMENTO, f.ADMINISTRADOR, f.CPF_CNPJ_SOCIO, f.TIPO_SOCIO\n"
                        + "from LICITACAO_PROPONENTE P\n"
                        + "inner join FORNECEDOR F on f.ID_FORNECEDOR = p.ID_FORNECEDOR and f.ID_ORGAO = p.ID_ORGAO\n"
                        + "where p.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and p.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + (pegraoSemLances
                                ? "\nAND f.ID_FORNECEDOR in(\n"
                                + "\tSELECT distinct c_.ID_FORNECEDOR from LICITACAO_COTACAO C_\n"
                                + "\tinner join LICITACAO_PROCESSO_ITEM I_ ON I_.ID_PROCESSO_ITEM = C_.ID_PROCESSO_ITEM  \n"
                                + "\twhere C_.ID_PROCESSO = p.ID_PROCESSO and C_.ID_MODALIDADE = p.ID_MODALIDADE and C_.ID_ORGAO = p.ID_ORGAO and C_.ID_EXERCICIO = p.ID_EXERCICIO\n"
                                + ")" : "");

                // Convite bidders use the LicitanteConvite subclass, which prepararXstream
                // serializes with the convite element names.
                Licitante l = id_modalidade == 2 ? new LicitanteConvite() : new Licitante();
                List<LicitanteCnpj> licitantes = new ArrayList();
                List<LicitanteEstrangeiro> licitantesEst = new ArrayList();
                List<LicitanteCpf> licitantesCpf = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                // One pass per bidder. Its item results are collected first, and vencedor turns
                // true when any item's result is "2"; that makes the administrator and partner
                // documents mandatory further down.
                while (rs2.next()) {

                    boolean vencedor = false;
                    List<LicitanteLoteItem> licitanteLoteItem = new ArrayList();

                    // Recomputed for each bidder, here from id_processo, and used as the exercise
                    // filter of the pregão item query.
                    ano_processo = id_exercicio;
                    if (processo != null && processo.length() == 8) {
                        ano_processo = Util.extrairInteiro(id_processo.substring(4, 8));
                    }

                    // A pregão with lances reads every cotação of the bidder, joined to its status
                    // 3 negotiation if any, with the item exercise filtered by ano_processo. Every
                    // other case reads cotações through the subquery K. K keeps only cotações
                    // whose VENCEDOR and FRUSTADO are both set, so an item without those values
                    // gives this bidder no entry.
                    if (id_modalidade == 7 && !pegraoSemLances) {
                        sql = "select distinct i.ORDEM, c.VL_UNITARIO, c.QUANTIDADE, \n"
                                + "            c.VENCEDOR, C.FRUSTADO, n.MOTIVO_INABILITACAO, \n"
                                + "            n.VALOR_MERCADO, c.CLASSIFICACAO, \n"
                                + "            i.ordem, n.STATUS, i.id_processo_item, \n"
                                + "            jm.fonte, c.motivo_desclassificacao, \n"
                                + "            c.motivo_inabilitado, C.MOTIVO_DESCLASSIFICACAO_PROP, \n"
                                + "            c.MOTIVO_FRACASSO \n"
                                + "from LICITACAO_COTACAO c \n"
                                + "    inner join LICITACAO_PROCESSO_ITEM I on i.ID_PROCESSO_ITEM = c.ID_PROCESSO_ITEM \n"
                                + "    left join LICITACAO_PREGAO_NEGOCIACAO N on n.ID_PROCESSO_ITEM = i.ID_PROCESSO_ITEM \n"
                                + "        and n.id_fornecedor = c.id_fornecedor \n"
                                + "        and n.status = 3 \n"
                                + "    left join licitacao_julgamento_motivo jm on jm.id_processo_item = i.id_processo_item \n"
                                + "        and jm.id_fornecedor = c.id_fornecedor \n"
                                + "where c.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR") + "\n"
                                + "    and i.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                                + "    and i.ID_MODALIDADE = " + id_modalidade + "\n"
                                + "    and i.ID_EXERCICIO = " + ano_processo + "\n"
                                + "    and i.ID_ORGAO = " + Util.quotarStr(id_orgao);
                    } else {
                        sql = "select distinct I.ORDEM, C.VL_UNITARIO, C.QUANTIDADE, \n"
                                + "            K.VENCEDOR, K.FRUSTADO, C.CLASSIFICACAO, \n"
                                + "            I.ORDEM, I.ID_PROCESSO_ITEM, JM.FONTE, \n"
                                + "            C.MOTIVO_DESCLASSIFICACAO, C.MOTIVO_INABILITADO, \n"
                                + "            JM.VALOR_MERCADO, N.MOTIVO_INABILITACAO, \n"
                                + "            C.MOTIVO_DESCLASSIFICACAO_PROP, C.MOTIVO_FRACASSO \n"
                                + "FROM LICITACAO_COTACAO C \n"
                                + "    INNER JOIN LICITACAO_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = C.ID_PROCESSO_ITEM \n"
                                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                                + "        AND F.ID_ORGAO = c.ID_ORGAO \n"
                                + "    INNER JOIN (SELECT IX.ID_PROCESSO_ITEM, CX.VENCEDOR, CX.FRUSTADO, FX.ID_FORNECEDOR \n"
                                + "                FROM LICITACAO_PROCESSO_ITEM IX \n"
                                + "                    INNER JOIN LICITACAO_COTACAO CX ON CX.ID_PROCESSO = IX.ID_PROCESSO \n"
                                + "                        AND CX.ID_MODALIDADE = IX.ID_MODALIDADE \n"
                                + "                        AND CX.ID_ORGAO = IX.ID_ORGAO \n"
                                + "                        AND CX.ID_EXERCICIO = IX.ID_EXERCICIO \n"
                                + "                        AND CX.ID_PROCESSO_ITEM = IX.ID_PROCESSO_ITEM \n"
                                + "                    INNER JOIN FORNECEDOR FX ON FX.ID_FORNECEDOR = CX.ID_FORNECEDOR \n"
                                + "                WHERE CX.VENCEDOR IS NOT NULL \n"
                                + "                    AND CX.FRUSTADO IS NOT NULL) K ON K.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                                + "        AND K.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                + "    LEFT JOIN licitacao_julgamento_motivo jm ON jm.id_processo_item = i.id_processo_item \n"
                                + "        AND jm.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                                + "    left join LICITACAO_PREGAO_NEGOCIACAO N on n.ID_PROCESSO_ITEM = i.ID_PROCESSO_ITEM \n"
                                + "        and n.id_fornecedor = c.id_fornecedor \n"
                                + "WHERE c.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR") + "\n"
                                + "    AND C.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                                + "    AND C.ID_MODALIDADE = " + id_modalidade + "\n"
                                + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                + "    AND C.ID_EXERCICIO = " + id_exercicio;
                    }
                    ResultSet rsItem = acesso.getConexao().createStatement().executeQuery(sql);
                    // Each row is one item the bidder quoted; its lot number is the item's ORDEM.
                    while (rsItem.next()) {
                        LicitanteLoteItem lli = new LicitanteLoteItem();
                        lli.setLicitanteNumLote(rsItem.getString("ORDEM"));

                        double vProposta = 0.0;

                        // A status 2 negotiation, or a non-empty motivo_inabilitado, marks the
                        // bidder as inabilitado for this item.
                        sql = "select f.nome, lpn.valor_unitario from licitacao_pregao_negociacao lpn inner join fornecedor f on"
                                + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao) where lpn.id_processo_item = "
                                + rsItem.getString("id_processo_item") + " "
                                + " AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                + " and lpn.status = 2 ORDER BY 2";

                        ResultSet rsInabilitado = acesso.getConexao().createStatement().executeQuery(sql);
                        boolean inabilitado = false;

                        if (rsInabilitado.next()) {
                            inabilitado = true;
                        }
                        if (rsItem.getString("motivo_inabilitado") != null && !rsItem.getString("motivo_inabilitado").equals("")) {
                            inabilitado = true;
                        }
                        if (id_modalidade == 7 && !pegraoSemLances) {
                            // The proposal value is the lowest of the bidder's status 3
                            // negotiations and its status 0 lances; lances whose supplier name
                            // also has a status 3 negotiation are left out. The trailing ORDER BY
                            // 2 sorts the whole union, so the first row holds the smallest value.
                            String sql2 = "select F.nome, LC.valor_unitario from licitacao_pregao_lance LC, fornecedor F "
                                    + " where LC.ID_ORGAO = F.ID_ORGAO "
                                    + "AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR "
                                    + "AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                    + " and LC.ID_PROCESSO_ITEM=" + rsItem.getString("id_processo_item")
                                    + " and LC.status = 0 and f.nome not in "
                                    + "(select f.nome from licitacao_pregao_negociacao lpn inner join fornecedor f on"
                                    + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao) where "
                                    + "lpn.id_processo_item=" + rsItem.getString("id_processo_item") + " "
                                    + " AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                    + "and lpn.status = 3) ORDER BY 2";

                            sql = "select f.nome, lpn.valor_unitario from licitacao_pregao_negociacao lpn inner join fornecedor f on"
                                    + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao) where lpn.id_processo_item = "
                                    + rsItem.getString("id_processo_item") + " "
                                    + " AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                    + " and lpn.status = 3 UNION " + sql2;

                            ResultSet rsVlProposta = acesso.getConexao().createStatement().executeQuery(sql);
                            if (rsVlProposta.next()) {
                                vProposta = rsVlProposta.getDouble(2);
                            }
                            // When no negotiated or bid value is found, the cotação's own
                            // VL_UNITARIO becomes the proposal.
                            if (vProposta == 0.0) {
                                if (pegraoSemLances) {
                                    continue;
                                }
                                vProposta = rsItem.getDouble("VL_UNITARIO");
                            }

                            // The motive passed as desclassificado is MOTIVO_DESCLASSIFICACAO when
                            // it is set and the bidder is not inabilitado. Otherwise it is
                            // MOTIVO_INABILITACAO when the bidder is not the winner, not
                            // inabilitado and that motive is set; otherwise it is "". Example:
                            // classificacao 10000, not inabilitado and MOTIVO_DESCLASSIFICACAO
                            // "preço" gives "1". The local copy is kept for the market-value check
                            // below.
                            String habilitacao = "";
                            habilitacao = classificaParticipantesPregao(rsItem.getInt("VENCEDOR"), rsItem.getInt("CLASSIFICACAO"),
                                    vProposta, rsItem.getString("STATUS"), inabilitado,
                                    rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null && !inabilitado ? rsItem.getString("MOTIVO_DESCLASSIFICACAO")
                                    : rsItem.getInt("VENCEDOR") != 2 && !inabilitado && rsItem.getString("MOTIVO_INABILITACAO") != null ? rsItem.getString("MOTIVO_INABILITACAO") : "");

                            lli.setResultadoHabilitacao(classificaParticipantesPregao(rsItem.getInt("VENCEDOR"), rsItem.getInt("CLASSIFICACAO"),
                                    vProposta, rsItem.getString("STATUS"), inabilitado,
                                    rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null && !inabilitado ? rsItem.getString("MOTIVO_DESCLASSIFICACAO")
                                    : rsItem.getInt("VENCEDOR") != 2 && !inabilitado && rsItem.getString("MOTIVO_INABILITACAO") != null ? rsItem.getString("MOTIVO_INABILITACAO") : ""));

                            // Rate-based licitações report the value in the percentage field; all
                            // others use the plain value field.
                            if (!taxa) {
                                lli.setValorProposta(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            } else {
                                lli.setValorPropostaPercentual(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            }

                            // Market compatibility is reported only for a winner (VENCEDOR 2 or a
                            // computed "2") when VALOR_MERCADO is set: "S" stays "S", any other
                            // value becomes "N", and MOTIVO_INABILITADO serves as its source.
                            // Other items get MOTIVO_INABILITADO when inabilitado or when their
                            // result is neither empty nor "2"; otherwise they get
                            // MOTIVO_DESCLASSIFICACAO when it is set.
                            if (rsItem.getString("VALOR_MERCADO") != null && (rsItem.getInt("VENCEDOR") == 2 || habilitacao.equals("2"))) {
                                lli.setCompativelMercadoValor(rsItem.getString("VALOR_MERCADO").equals("S") ? "S" : "N");
                                if (rsItem.getString("MOTIVO_INABILITADO") != null) {
                                    lli.setCompativelMercadoFonte(rsItem.getString("MOTIVO_INABILITADO"));
                                }
                            } else if (rsItem.getString("MOTIVO_INABILITADO") != null && inabilitado) {
                                lli.setMotivo(rsItem.getString("MOTIVO_INABILITADO"));
                            } else if (rsItem.getString("MOTIVO_INABILITADO") != null && (!habilitacao.equals(""))
                                    && (!habilitacao.equals("2"))) {
                                lli.setMotivo(rsItem.getString("MOTIVO_INABILITADO"));
                            } else if (rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null) {
                                lli.setMotivo(rsItem.getString("MOTIVO_DESCLASSIFICACAO"));
                            }
                            licitanteLoteItem.add(lli);

                        } else {
                            // Outside the pregão-with-lances path, the proposal is the bidder's
                            // own cotação value for the item. A zero value skips the item for a
                            // pregão without lances; otherwise it is reported as 0.01, so a zero
                            // quote in a convite is written as 0.01.
                            sql = "select vl_unitario from licitacao_cotacao where id_processo_item = "
                                    + rsItem.getString("id_processo_item")
                                    + " and id_orgao=" + Util.quotarStr(id_orgao)
                                    + " and id_fornecedor = " + rs2.getInt("ID_FORNECEDOR");
                            ResultSet rsVlProposta = acesso.getConexao().createStatement().executeQuery(sql);
                            if (rsVlProposta.next()) {
                                vProposta = rsVlProposta.getDouble(1);
                            }
                            if (vProposta == 0.0) {
                                if (pegraoSemLances) {
                                    continue;
                                }
                                vProposta = 0.01;
                            }
                            // Result order: a pregão without lances uses the FRUSTADO-based
                            // classifier. Otherwise a desclassification motive gives res 1, an
                            // inabilitação motive gives res 3, and a proposal desclassification
                            // motive gives res 1. Only without any motive does the item decide: a
                            // failed or zero-valued item gives res 1, anything else null. A winner
                            // outside modalidade 7 still ends as "2" whatever res is.
                            if (pegraoSemLances) {
                                lli.setResultadoHabilitacao(classificaParticipantesPregao(rsItem.getInt("VENCEDOR"),
                                        rsItem.getInt("FRUSTADO"),
                                        inabilitado, rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null && !inabilitado ? rsItem.getString("MOTIVO_DESCLASSIFICACAO")
                                        : rsItem.getInt("VENCEDOR") != 2 && !inabilitado && rsItem.getString("MOTIVO_INABILITACAO") != null ? rsItem.getString("MOTIVO_INABILITACAO") : ""));
                            } else if (rsItem.getString("motivo_desclassificacao") != null && !rsItem.getString("motivo_desclassificacao").equals("")) {
                                lli.setResultadoHabilitacao(classificaParticipantesConcorrentes(rsItem.getInt("VENCEDOR"), id_modalidade, 1));
                            } else if (rsItem.getString("motivo_inabilitado") != null && !rsItem.getString("motivo_inabilitado").equals("")) {
                                lli.setResultadoHabilitacao(classificaParticipantesConcorrentes(rsItem.getInt("VENCEDOR"), id_modalidade, 3));
                            } else if (rsItem.getString("motivo_desclassificacao_prop") != null && !rsItem.getString("motivo_desclassificacao_prop").equals("")) {
                                lli.setResultadoHabilitacao(classificaParticipantesConcorrentes(rsItem.getInt("VENCEDOR"), id_modalidade, 1));
                            } else {
                                String resultado = classificaParticipantesConcorrentes(rsItem.getInt("VENCEDOR"), id_modalidade,
                                        isItemFracassado(rsItem.getInt("ID_PROCESSO_ITEM"), id_processo, id_orgao) || rsVlProposta.getDouble(1) == 0.0
                                        ? 1 : null);

                                lli.setResultadoHabilitacao(resultado);

                                // The failure motive is written only when the item ended as "1"
                                // and MOTIVO_FRACASSO is non-blank.
                                if (resultado.equals("1") && rsItem.getString("MOTIVO_FRACASSO") != null
                                        && !rsItem.getString("MOTIVO_FRACASSO").trim().isEmpty()) {
                                    lli.setMotivo(rsItem.getString("MOTIVO_FRACASSO"));
                                }
                            }

                            if (!taxa) {
                                lli.setValorProposta(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            } else {
                                lli.setValorPropostaPercentual(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            }

                            // On this path the market-value source is the judgement motive's
                            // FONTE, and the stored motives are written only for items with
                            // classificacao 10000.
                            if (rsItem.getString("VALOR_MERCADO") != null && rsItem.getInt("VENCEDOR") == 2) {
                                lli.setCompativelMercadoValor(rsItem.getString("VALOR_MERCADO").equals("S") ? "S" : "N");
                                if (rsItem.getString("FONTE") != null) {
                                    lli.setCompativelMercadoFonte(rsItem.getString("FONTE"));
                                }
                            } else if (rsItem.getString("motivo_desclassificacao") != null
                                    && !rsItem.getString("motivo_desclassificacao").equals("")) {
                                if (rsItem.getInt("CLASSIFICACAO") == 10000) {
                                    lli.setMotivo(rsItem.getString("motivo_desclassificacao"));
                                }
                            } else if (rsItem.getString("motivo_inabilitado") != null && !rsItem.getString("motivo_inabilitado").equals("")) {
                                if (rsItem.getInt("CLASSIFICACAO") == 10000) {
                                    lli.setMotivo(rsItem.getString("motivo_inabilitado"));
                                }
                            } else if (rsItem.getString("motivo_desclassificacao_prop") != null && !rsItem.getString("motivo_desclassificacao_prop").equals("")) {
                                if (rsItem.getInt("CLASSIFICACAO") == 10000) {
                                    lli.setMotivo(rsItem.getString("motivo_desclassificacao_prop"));
                                }
                            }

                            licitanteLoteItem.add(lli);
                        }
                        // Items skipped with continue never reach this check, and every path that
                        // does reach it has set a non-null result.
                        if (lli.getResultadoHabilitacao().equals("2")) {
                            vencedor = true;
                        }
                    }
                    rsItem.getStatement().close();

                    // ID_TIPO 1 is a company: its document must be non-empty and pass
                    // UtilSyriria.validarCpfCnpj. The assignment inside each throw also stores the
                    // message in ex_message.
                    if (rs2.getInt("ID_TIPO") == 1) {
                        LicitanteCnpj lc = new LicitanteCnpj();

                        String cpfCnpj = rs2.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                        if (cpfCnpj.equals("")) {
                            valido = false;
                            throw new Exception(ex_message = "O Documento do licitante "
                                    + rs2.getString("NOME") + " não foi preenchido");
                        } else if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception(ex_message = "O Documento do licitante "
                                    + rs2.getString("NOME") + " é inválido: " + cpfCnpj);
                        } else {
                            lc.setCnpj(cpfCnpj);
                        }

                        lc.setRazaoSocial(rs2.getString("NOME"));
                        // A company with no item results gets one placeholder per process item,
                        // valued 0.00, with result "1" and the proponent's desclassification
                        // motive. For a pregão without lances the loop condition fails after the
                        // first next(), so no placeholder is added and the company is dropped
                        // below.
                        if (licitanteLoteItem.isEmpty()) {
                            sql = "select distinct LPI.*, P.MOTIVO_DESCLASSIFICACAO AS MOTIVO_PROPONENTE\n"
                                    + "from LICITACAO_PROPONENTE P\n"
                                    + "inner join FORNECEDOR F on f.ID_FORNECEDOR = p.ID_FORNECEDOR and f.ID_ORGAO = p.ID_ORGAO\n"
                                    + "INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = P.ID_PROCESSO AND LPI.ID_MODALIDADE = P.ID_MODALIDADE AND LPI.ID_EXERCICIO = P.ID_EXERCICIO AND LPI.ID_ORGAO = P.ID_ORGAO\n"
                                    + "where p.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                                    + "and p.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR") + "\n"
                                    + "and p.ID_MODALIDADE = " + id_modalidade + "\n"
                                    + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao);
                            ResultSet rsLote = acesso.getConexao().createStatement().executeQuery(sql);
                            while (rsLote.next() && !pegraoSemLances) {
                                LicitanteLoteItem lli = new LicitanteLoteItem();
                                lli.setLicitanteNumLote(rsLote.getString("ORDEM"));

                                if (!taxa) {
                                    lli.setValorProposta(Util.parseDoubleToXML(Util.truncarValor(0.0, 2)));
                                } else {
                                    lli.setValorPropostaPercentual(Util.parseDoubleToXML(Util.truncarValor(0.0, 2)));
                                }
                                lli.setResultadoHabilitacao("1");
                                lli.setMotivo(rsLote.getString("MOTIVO_PROPONENTE"));
                                licitanteLoteItem.add(lli);
                            }
                        }
                        lc.setLicitanteLote(licitanteLoteItem);

                        // Only a company that won an item needs its administrator's CPF, which
                        // must be present, non-blank and accepted by Util.cpfValido. Dots and
                        // hyphens are removed: "123.456.789-09" becomes "12345678909".
                        if (vencedor) {
                            if (rs2.getString("ADMINISTRADOR") == null) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do administrador não foi preenchido");
                            } else if (rs2.getString("ADMINISTRADOR").trim().equals("")) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do administrador não foi preenchido");
                            } else if (!Util.cpfValido(rs2.getString("ADMINISTRADOR"))) {
                                valido = false;
                                ex_message = "O Documento do administrador é inválido: "
                                        + rs2.getString("ID_FORNECEDOR") + " - "
                                        + rs2.getString("NOME") + " - "
                                        + Util.mascarar("###.###.###-##", rs2.getString("ADMINISTRADOR")) + "\n";
                                throw new Exception(ex_message);
                            } else {
                                lc.setLicitanteAdministrador(rs2.getString("ADMINISTRADOR").replace(".", "").replace("-", ""));
                            }
                        }

                        // Only ENQUADRAMENTO "EPP" declares a small business; anything else, null
                        // included, gives "N".
                        if (rs2.getString("ENQUADRAMENTO") != null) {
                            if (rs2.getString("ENQUADRAMENTO").equals("EPP")) {
                                lc.setPequenoPorte("S");
                            } else {
                                lc.setPequenoPorte("N");
                            }
                        } else {
                            lc.setPequenoPorte("N");
                        }

                        // A winning company needs a partner document of 5 to 20 digits after
                        // stripping. It is validated as a CPF or CNPJ unless TIPO_SOCIO is
                        // "OutroDoc". It is then stored in the field TIPO_SOCIO names, or as a CPF
                        // when TIPO_SOCIO is null. A TIPO_SOCIO outside the three names passes
                        // validation but fills no field.
                        if (vencedor) {
                            if (rs2.getString("CPF_CNPJ_SOCIO") == null) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " não foi preenchido");
                            }
                            LicitanteSocio ls = new LicitanteSocio();

                            String cpfCnpj1 = rs2.getString("CPF_CNPJ_SOCIO").replaceAll("[^0-9]", "");
                            if (cpfCnpj1.trim().equals("")) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " não foi preenchido");
                            } else if (cpfCnpj1.length() < 5 || cpfCnpj1.length() > 20) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " é inválido: " + cpfCnpj1);
                            } else if (rs2.getString("TIPO_SOCIO") == null || !rs2.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj1)) {
                                    valido = false;
                                    throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " é inválido: " + cpfCnpj1);
                                }
                            }
                            if (rs2.getString("TIPO_SOCIO") != null) {
                                if (rs2.getString("TIPO_SOCIO").equals("CNPJ")) {
                                    ls.setCnpj(cpfCnpj1);
                                } else if (rs2.getString("TIPO_SOCIO").equals("CPF")) {
                                    ls.setCpf(cpfCnpj1);
                                } else if (rs2.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                    ls.setOutro_doc(cpfCnpj1);
                                }
                            } else {
                                if (!cpfCnpj1.equals("")) {
                                    ls.setCpf(cpfCnpj1);
                                }
                            }

                            lc.setLicitanteSocio(ls);
                        }
                        // Convite bidders carry IdentificacaoLicitante "2".
                        if (id_modalidade == 2) {
                            lc.setIdentificacao("2");
                        }

                        // A company that still has no lot entries is left out of the file.
                        if (!lc.getLicitanteLote().isEmpty()) {
                            licitantes.add(lc);
                        }

                    } else if (rs2.getInt("ID_TIPO") == 2) {
                        // ID_TIPO 2 is a person. The CPF must validate, MEI "S" declares a
                        // micro-enterprise, and the person is added even with an empty lot list,
                        // without placeholders.
                        LicitanteCpf lcpf = new LicitanteCpf();

                        String cpfCnpj = rs2.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                        if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception("O Documento do licitante " + rs2.getString("NOME")
                                    + " é inválido: " + cpfCnpj);
                        } else {
                            lcpf.setCpf(cpfCnpj);
                        }

                        lcpf.setNome(rs2.getString("NOME"));
                        lcpf.setLicitanteLote(licitanteLoteItem);

                        if (rs2.getString("MEI") != null) {
                            if (rs2.getString("MEI").equals("S")) {
                                lcpf.setMicroEmpresa("S");
                            } else {
                                lcpf.setMicroEmpresa("N");
                            }
                        } else {
                            lcpf.setMicroEmpresa("N");
                        }

                        if (id_modalidade == 2) {
                            lcpf.setIdentificacao("2");
                        }
                        licitantesCpf.add(lcpf);
                    } else if ("OutroDoc".equals(rs2.getString("TIPO_SOCIO"))) {
                        LicitanteEstrangeiro le = new LicitanteEstrangeiro();
                        String cpfCnpj = rs2.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                        // OBRIGATÓRIO
                        if (cpfCnpj.equals("")) {
                            valido = false;
                            throw new Exception(ex_message = "O Documento do licitante "
                                    + rs2.getString("NOME") + " não foi preenchido");
                        } else {
                            le.setOutroDoc(cpfCnpj);
                        }

                        le.setRazaoSocial(rs2.getString("NOME"));
                        if (licitanteLoteItem.isEmpty()) {
                            sql = "select distinct LPI.*, P.MOTIVO_DESCLASSIFICACAO AS MOTIVO_PROPONENTE\n"
                                    + "from LICITACAO_PROPONENTE P\n"
                                    + "inner join FORNECEDOR F on f.ID_FORNECEDOR = p.ID_FORNECEDOR and f.ID_ORGAO = p.ID_ORGAO\n"
                                    + "INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = P.ID_PROCESSO AND LPI.ID_MODALIDADE = P.ID_MODALIDADE AND LPI.ID_EXERCICIO = P.ID_EXERCICIO AND LPI.ID_ORGAO = P.ID_ORGAO\n"
                                    + "where p.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                                    + "and p.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR") + "\n"
                                    + "and p.ID_MODALIDADE = " + id_modalidade + "\n"
                                    + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                                    + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao);
                            ResultSet rsLote = acesso.getConexao().createStatement().executeQuery(sql);
                            while (rsLote.next() && !pegraoSemLances) {
                                LicitanteLoteItem lli = new LicitanteLoteItem();
                                lli.setLicitanteNumLote(rsLote.getString("ORDEM"));

                                if (!taxa) {
                                    lli.setValorProposta(Util.parseDoubleToXML(Util.truncarValor(0.0, 2)));
                                } else {
                                    lli.setValorPropostaPercentual(Util.parseDoubleToXML(Util.truncarValor(0.0, 2)));
                                }
                                lli.setResultadoHabilitacao("1");
                                lli.setMotivo(rsLote.getString("MOTIVO_PROPONENTE"));
                                licitanteLoteItem.add(lli);
                            }
                        }
                        le.setLicitanteLote(licitanteLoteItem);

                        // The administrator is optional here. If present it must be non-blank, but
                        // its CPF is not validated.
                        if (rs2.getString("ADMINISTRADOR") != null) {
                            if (rs2.getString("ADMINISTRADOR").trim().equals("")) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do administrador não foi preenchido");
                            } else {
                                le.setLicitanteAdministrador(rs2.getString("ADMINISTRADOR").replace(".", "").replace("-", ""));
                            }
                        }

                        if (rs2.getString("ENQUADRAMENTO") != null) {
                            if (rs2.getString("ENQUADRAMENTO").equals("EPP")) {
                                le.setPequenoPorte("S");
                            } else {
                                le.setPequenoPorte("N");
                            }
                        } else {
                            le.setPequenoPorte("N");
                        }
                        // Unlike a company, a foreign bidder always needs a partner document, and
                        // a missing one stops the export.
                        if (rs2.getString("CPF_CNPJ_SOCIO") != null) {
                            LicitanteSocio ls = new LicitanteSocio();

                            String cpfCnpj1 = rs2.getString("CPF_CNPJ_SOCIO").replaceAll("[^0-9]", "");
                            if (cpfCnpj1.trim().equals("")) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " não foi preenchido");
                            } else if (cpfCnpj1.length() < 5 || cpfCnpj1.length() > 20) {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " é inválido: " + cpfCnpj1);
                            } else if ((rs2.getString("TIPO_SOCIO") != null && rs2.getString("TIPO_SOCIO").equals("OutroDoc"))
                                    || (UtilSyriria.validarCpfCnpj(cpfCnpj1))) {
                                if (rs2.getString("TIPO_SOCIO") != null) {
                                    if (rs2.getString("TIPO_SOCIO").equals("CNPJ")) {
                                        ls.setCnpj(cpfCnpj1);
                                    } else if (rs2.getString("TIPO_SOCIO").equals("CPF")) {
                                        ls.setCpf(cpfCnpj1);
                                    } else if (rs2.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                        ls.setOutro_doc(cpfCnpj1);
                                    }
                                } else {
                                    if (!cpfCnpj1.equals("")) {
                                        ls.setCpf(cpfCnpj1);
                                    }
                                }

                                le.setLicitanteSocio(ls);
                                if (!le.getLicitanteLote().isEmpty()) {
                                    licitantesEst.add(le);
                                }
                            } else {
                                valido = false;
                                throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " é inválido: " + cpfCnpj1);
                            }
                        } else {
                            valido = false;
                            throw new Exception(ex_message = "O Documento do Sócio do licitante " + rs2.getString("NOME") + " não foi preenchido");
                        }

                    } else if (rs2.getInt("ID_TIPO") == 0) {
                        valido = false;
                        throw new Exception("O Fornecedor " + rs2.getString("NOME") + " - " + rs2.getString("CPF_CNPJ")
                                + " está sem um tipo de pessoa definido (Física ou Jurídica)");
                    }
                }
                rs2.getStatement().close();

                // The three lists are set even when empty; the blocks below attach l only when at
                // least one list has an entry.
                l.setLicitantes(licitantes);
                l.setLicitantesCpf(licitantesCpf);
                l.setLicitantesEst(licitantesEst);

                // The holder that received a code in the modality switch is attached to the
                // record. A bidder block is added only when some bidder survived.
                if (c.getModalidadeLicitacao() != null) {
                    if (licitantes.isEmpty() && licitantesCpf.isEmpty() && licitantesEst.isEmpty()) {
                        // não gerar licitantes
                    } else {
                        c.setLicitante(l);
                    }
                    rpn.setConcorrencia(c);
                } else if (tp.getModalidadeLicitacao() != null) {
                    if (licitantes.isEmpty() && licitantesCpf.isEmpty() && licitantesEst.isEmpty()) {
                        // não gerar licitantes
                    } else {
                        tp.setLicitante(l);
                    }
                    rpn.setTomadaPreco(tp);
                } else if (co.getModalidadeLicitacao() != null) {
                    if (licitantes.isEmpty() && licitantesCpf.isEmpty() && licitantesEst.isEmpty()) {
                        // não gerar licitantes
                    } else {
                        co.setLicitante(l);
                    }
                    rpn.setConvite(co);
                } else if (pe.getModalidadeLicitacao() != null) {
                    if (licitantes.isEmpty() && licitantesCpf.isEmpty() && licitantesEst.isEmpty()) {
                        // não gerar licitantes
                    } else {
                        pe.setLicitante(l);
                    }
                    rpn.setPregaoEletronico(pe);
                } else if (pp.getModalidadeLicitacao() != null) {
                    if (licitantes.isEmpty() && licitantesCpf.isEmpty() && licitantesEst.isEmpty()) {
                        // não gerar licitantes
                    } else {
                        pp.setLicitante(l);
                    }
                    rpn.setPregaoPresencial(pp);
                }

                // LRF from the first row. ESPECIE_DESPESA starting with "N" means not framed;
                // "Art. 16" and "Art. 17" must match exactly and copy their non-blank answers. A
                // null, blank or other value writes none of the three, and no row at all means not
                // framed.
                sql = "select l.ESPECIE_DESPESA, l.ESTIMATIVA, l.ADEQUACAO, l.META, \n"
                        + "l.MEDIDA, l.PREVISAO\n"
                        + "from LICITACAO_LRF L\n"
                        + "where l.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and l.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and l.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and l.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    if (rs2.getString("ESPECIE_DESPESA") != null
                            && !rs2.getString("ESPECIE_DESPESA").trim().equals("")) {
                        if (rs2.getString("ESPECIE_DESPESA").startsWith("N")) {
                            rpn.setLrfNaoSeEnquadra("S");
                        } else if (rs2.getString("ESPECIE_DESPESA").equals("Art. 16")) {
                            LrfArtigo16 art16 = new LrfArtigo16();
                            art16.setArtigo16("S");
                            if (rs2.getString("ESTIMATIVA") != null && !rs2.getString("ESTIMATIVA").trim().equals("")) {
                                art16.setEstimativaTrienal(rs2.getString("ESTIMATIVA"));
                            }
                            if (rs2.getString("ADEQUACAO") != null && !rs2.getString("ADEQUACAO").trim().equals("")) {
                                art16.setAdequacaoPlano(rs2.getString("ADEQUACAO"));
                            }
                            rpn.setLrfArtigo16(art16);
                        } else if (rs2.getString("ESPECIE_DESPESA").equals("Art. 17")) {
                            LrfArtigo17 art17 = new LrfArtigo17();
                            art17.setArtigo17("S");
                            if (rs2.getString("META") != null && !rs2.getString("META").trim().equals("")) {
                                art17.setMetasResultado(rs2.getString("META"));
                            }
                            if (rs2.getString("MEDIDA") != null && !rs2.getString("MEDIDA").trim().equals("")) {
                                art17.setMedidasCompensacao(rs2.getString("MEDIDA"));
                            }
                            if (rs2.getString("PREVISAO") != null && !rs2.getString("PREVISAO").trim().equals("")) {
                                art17.setPrevisaoPpaLdo(rs2.getString("PREVISAO"));
                            }
                            rpn.setLrfArtigo17(art17);
                        }
                    }
                } else {
                    rpn.setLrfNaoSeEnquadra("S");
                }
                rs2.getStatement().close();

                // The hearing date comes from the main process row and is omitted when null.
                if (rs.getDate("DATA_AUDIENCIA") != null) {
                    rpn.setAudienciaPublicaDt(Util.parseDateToXML(rs.getDate("DATA_AUDIENCIA")));
                }

                // membros da comissão selecionados para o processo, se houver
                String membros_selecionados = "";
                String sql_membros = "SELECT ID_MEMBRO\n"
                        + "FROM LICITACAO_MEMBRO_COMISSAO_PROC\n"
                        + "WHERE ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "    AND ID_MODALIDADE = " + id_modalidade
                        + "    AND ID_EXERCICIO = " + id_exercicio
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                // getQuery serves this one lookup, and its result set is closed as soon as the IDs
                // are joined.
                ResultSet rs_membros = acesso.getQuery(sql_membros);
                while (rs_membros.next()) {
                    membros_selecionados += rs_membros.getInt("ID_MEMBRO") + ",";
                }
                rs_membros.close();
                if (!membros_selecionados.isEmpty()) {
                    membros_selecionados = membros_selecionados.substring(0, membros_selecionados.length() - 1);
                }
                // Members of the commission linked to the process. This query filters the process
                // exercise by ano_processo, unlike the queries around it.
                sql = "select m.NOME, m.DOCUMENTO, m.ATRIBUICAO, m.CARGO, m.NATUREZA_CARGO, \n"
                        + "c.TIPO_COMISSAO, c.DATA_PUBLICACAO, \n"
                        + "c.DATA_INICIO, c.DATA_FINAL\n"
                        + "from LICITACAO_MEMBRO_COMISSAO M\n"
                        + "inner join LICITACAO_COMISSAO_SYRIRIA C on c.ID_COMISSAO = m.ID_COMISSAO\n"
                        + "inner join LICITACAO_PROCESSO p on p.ID_COMISSAO_SYRIRIA = c.ID_COMISSAO\n"
                        + "where p.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and p.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and p.ID_EXERCICIO = " + ano_processo + "\n"
                        + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + (!membros_selecionados.isEmpty() ? "\nand M.ID_MEMBRO IN(" + membros_selecionados + ")" : "");

                ComissaoLicitacao cl = new ComissaoLicitacao();
                List<MembroComissao> membros = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                // Every member row rewrites the commission's type and act dates, so the last row's
                // values remain. A member document is optional, but when present it must reduce to
                // a non-empty, valid CPF or CNPJ.
                while (rs2.next()) {
                    cl.setTipoComissaoLicitacao(rs2.getString("TIPO_COMISSAO"));
                    cl.setAtoDesignacaoCommissaoDt(Util.parseDateToXML(rs2.getDate("DATA_PUBLICACAO")));
                    cl.setAtoDesignacaoCommissaoInicio(Util.parseDateToXML(rs2.getDate("DATA_INICIO")));
                    cl.setAtoDesignacaoCommissaoFim(Util.parseDateToXML(rs2.getDate("DATA_FINAL")));

                    MembroComissao mc = new MembroComissao();
                    mc.setNome(rs2.getString("NOME"));

                    if (rs2.getString("DOCUMENTO") != null) {
                        String cpfCnpj = rs2.getString("DOCUMENTO").replaceAll("[^0-9]", "");
                        if (cpfCnpj.trim().equals("")) {
                            valido = false;
                            throw new Exception("O Documento do membro de comissão "
                                    + rs2.getString("NOME") + " não foi preenchido");
                        } else if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                            valido = false;
                            throw new Exception("O Documento do membro de comissão "
                                    + rs2.getString("NOME") + " é inválido: "
                                    + cpfCnpj);
                        } else {
                            mc.setCpf(cpfCnpj);
                        }
                    }
                    mc.setAtribuicao(rs2.getString("ATRIBUICAO"));
                    mc.setCargoOcupado(rs2.getString("CARGO"));
                    mc.setNaturezaCargo(rs2.getString("NATUREZA_CARGO"));
                    membros.add(mc);
                }
                rs2.getStatement().close();
                cl.setMembros(membros);

                // Designation acts of the same commission, one DesignacaoComissao per row;
                // exportar later strips their wrapper tags.
                sql = "select d.NUMERO_ATO, d.ANO_ATO\n"
                        + "from LICITACAO_DESIGNACAO D\n"
                        + "inner join LICITACAO_COMISSAO_SYRIRIA C on c.ID_COMISSAO = d.ID_COMISSAO\n"
                        + "inner join LICITACAO_PROCESSO p on p.ID_COMISSAO_SYRIRIA = c.ID_COMISSAO\n"
                        + "where p.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and p.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and p.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and p.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<DesignacaoComissao> designacoes = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    DesignacaoComissao dc = new DesignacaoComissao();
                    dc.setNumAtoDesignacao(rs2.getString("NUMERO_ATO"));
                    dc.setAnoAtoDesignacao(rs2.getString("ANO_ATO"));
                    designacoes.add(dc);
                }
                rs2.getStatement().close();
                cl.setDesignacoes(designacoes);

                // The commission, designations included, is attached only when
                // getTipoComissaoLicitacao is non-null after the member rows; the last row's
                // TIPO_COMISSAO sets that value.
                if (cl.getTipoComissaoLicitacao() != null) {
                    rpn.setComissaoLicitacao(cl);
                }
                // Performance certificates. NumeroLote takes the item's ID_PROCESSO_ITEM, not its
                // ORDEM.
                sql = "select a.ITEM_EDITAL, a.DESCRICAO,\n"
                        + "a.PERCENTUAL, a.QUANTIDADE, a.ID_PROCESSO_ITEM \n"
                        + "from LICITACAO_ATESTADO A\n"
                        + "inner join LICITACAO_ATESTADO_SYRIRIA AA on aa.ID_ATESTADO_AUD = a.ID_ATESTADO_AUD\n"
                        + "where aa.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and aa.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and aa.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and aa.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<AtestadoDesempenho> atestados = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    AtestadoDesempenho ad = new AtestadoDesempenho();
                    ad.setNumeroLote(rs2.getString("ID_PROCESSO_ITEM"));
                    ad.setEditalItem(rs2.getString("ITEM_EDITAL"));
                    if (rs2.getString("DESCRICAO") != null
                            && !rs2.getString("DESCRICAO").trim().equals("")) {
                        ad.setDescricao(rs2.getString("DESCRICAO"));
                    }
                    ad.setPercentual(Util.parseDoubleToXML(rs2.getDouble("PERCENTUAL")));
                    ad.setQuantidade(Util.parseDoubleToXML(rs2.getDouble("QUANTIDADE")));
                    atestados.add(ad);
                }
                rs2.getStatement().close();
                rpn.setAtestados(atestados);

                // Economic indices of the process; a blank edital item is left unset.
                sql = "select i.ITEM_EDITAL, i.INDICE, i.VALOR\n"
                        + "from LICITACAO_INDICE_SYRIRIA I\n"
                        + "inner join LICITACAO_IND_SYRIRIA IA on ia.ID_IND_AUD = i.ID_IND_AUD\n"
                        + "where ia.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and ia.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and ia.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and ia.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<IndiceEconomico> indicesEc = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    IndiceEconomico ie = new IndiceEconomico();
                    if (rs2.getString("ITEM_EDITAL") != null && !rs2.getString("ITEM_EDITAL").trim().equals("")) {
                        ie.setItemEdital(rs2.getString("ITEM_EDITAL"));
                    }
                    ie.setTipo(rs2.getString("INDICE"));
                    ie.setValor(Util.parseDoubleToXML(rs2.getDouble("VALOR")));
                    indicesEc.add(ie);
                }
                rs2.getStatement().close();
                rpn.setIndices(indicesEc);

                // A tax row replaces the "N" defaults with its stored values, nulls included.
                sql = "select t.FEDERAIS, t.ESTADUAIS, t.MUNICIPAIS\n"
                        + "from LICITACAO_TRIBUTO T\n"
                        + "where t.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and t.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and t.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and t.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    rpn.setTributosFederais(rs2.getString("FEDERAIS"));
                    rpn.setTributosEstaduais(rs2.getString("ESTADUAIS"));
                    rpn.setTributosMunicipais(rs2.getString("MUNICIPAIS"));
                }
                rs2.getStatement().close();

                // Appeals tied to the process's judgements. An invalid filer document stops the
                // export, and a blank PRAZO is left unset.
                sql = "select r.NUMERO_DOC, r.DATA_RECURSO, r.PRAZO, r.RESULTADO, \n"
                        + "r.DECISAO_FOLHAS, j.FOLHAS_SESSAO, j.DATA_ABERTURA, \n"
                        + "j.DATA_JULGAMENTO\n"
                        + "from LICITACAO_RECURSO_SYRIRIA r\n"
                        + "inner join LICITACAO_JULGAMENTO J on j.ID_JULGAMENTO = r.ID_JULGAMENTO\n"
                        + "where j.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and j.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and j.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and j.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<Recurso> recs = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                while (rs2.next()) {
                    Recurso r = new Recurso();
                    String cpfCnpj = rs2.getString("NUMERO_DOC").replaceAll("[^0-9]", "");
                    if (!UtilSyriria.validarCpfCnpj(cpfCnpj)) {
                        valido = false;
                        throw new Exception("O Documento do recurso é inválido: "
                                + cpfCnpj);
                    } else {
                        r.setCnpj(cpfCnpj);
                    }
                    r.setDtImpetracao(Util.parseDateToXML(rs2.getDate("DATA_RECURSO")));
                    if (rs2.getString("PRAZO") != null && !rs2.getString("PRAZO").trim().equals("")) {
                        r.setPrazoLegal(rs2.getString("PRAZO"));
                    }
                    r.setResultado(rs2.getString("RESULTADO"));
                    recs.add(r);
                }
                rs2.getStatement().close();
                rpn.setRecursos(recs);

                // The adjudication date comes from the first row; a null or blank value leaves it
                // out.
                sql = "select a.DATA_PUBLICACAO\n"
                        + "from LICITACAO_ADJUDICACAO A\n"
                        + "where a.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and a.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and a.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and a.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    if (rs2.getString("DATA_PUBLICACAO") != null
                            && !rs2.getString("DATA_PUBLICACAO").trim().equals("")) {
                        rpn.setAdjudicacaoDt(Util.parseDateToXML(rs2.getDate("DATA_PUBLICACAO")));
                    }
                }
                rs2.getStatement().close();

                // With an authorization row, its DECLARACAO and AUTORIZACAO columns are copied as
                // stored; without one, both answers are "N".
                sql = "select a.*\n"
                        + "from LICITACAO_AUTORIZACAO A\n"
                        + "where a.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and a.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and a.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and a.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                if (rs2.next()) {
                    Autorizacao aut = new Autorizacao();
                    aut.setExisteAutorizacaoResolucao(rs2.getString("DECLARACAO"));
                    aut.setExisteAutorizacaoSecretaria(rs2.getString("AUTORIZACAO"));
                    rpn.setAutorizacao(aut);
                } else {
                    Autorizacao aut = new Autorizacao();
                    aut.setExisteAutorizacaoResolucao("N");
                    aut.setExisteAutorizacaoSecretaria("N");
                    rpn.setAutorizacao(aut);
                }
                rs2.getStatement().close();

                // The record is added only after every block has succeeded.
                registros.add(rpn);
            }
            rs.getStatement().close();
        }

        rsProcessos.getStatement().close();
        // Processes without a main row add nothing, so the array may hold fewer records than
        // processes selected, or none.
        documentoRegistroPrecoNao.setArray(registros);
    }

    /**
     * An item counts as failed when it is registered as failed (and not reversed)
     * or when none of its quotations has a classification up to 5000.
     */
    private boolean isItemFracassado(int idProcessoItem, String id_processo, String id_orgao) {

        // First test: an active failure entry (ESTORNADO 'N') for the item in this process answers
        // true at once.
        String sql = "SELECT 1 \n"
                + "FROM LICITACAO_COTACAO_FRACASSADO \n"
                + "WHERE ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + " AND ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + " AND ESTORNADO = 'N'";
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            if (rs.next()) {
                return true;
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        // Second test: any quotation of the item with classificacao at most 5000 means the item
        // did not fail. Classifications 10000 and 10000 give true, 10000 and 1 give false, and an
        // item with no quotation also gives true.
        sql = "SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO \n"
                + "FROM LICITACAO_COTACAO \n"
                + "WHERE ID_PROCESSO_ITEM =" + idProcessoItem + "\n"
                + " AND ID_ORGAO= " + Util.quotarStr(id_orgao);
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                if (rs.getInt("CLASSIFICACAO") <= 5000) {
                    return false;
                }
            }
            rs.close();
            return true;
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * Builds one Lote per process item, with its budget quotes and lot composition. Every
     * exception, including the validation failures thrown inside, is caught below. The method then
     * returns the lots finished before the failure, possibly none, with valido and ex_message
     * already set for preencherDados.
     */
    private List<Lote> getLotes(
            String tipoExecucao,
            String processo,
            int id_modalidade,
            String tipo_classificacao,
            String classificacao) {

        List<Lote> lotes = new ArrayList<>();
        int ano_processo;

        try {

            // The year comes from an 8-character process id (after trimming): for "00122023" the
            // substring "2023" is used. Any other length uses the current id_exercicio.
            ano_processo = processo.trim().length() == 8
                    ? Util.extrairInteiro(processo.substring(4, 8))
                    : id_exercicio;

            // TEM_RCMS is "S" when the item is linked to any RCMS in the memorial table. DISTINCT
            // folds the identical rows that an item linked to several RCMS would produce.
            String sql = "SELECT DISTINCT I.ORDEM, I.DESCRICAO, I.QUANTIDADE, I.UNIDADE, \n"
                    + "                   I.ID_MATERIAL, I.ID_PROCESSO_ITEM, \n"
                    + "                   CASE WHEN R.ID_RCMS IS NOT NULL THEN 'S' ELSE 'N' END AS TEM_RCMS \n"
                    + "FROM LICITACAO_PROCESSO_ITEM I \n"
                    + "    LEFT JOIN LICITACAO_MEMORIAL_RCMS R ON R.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM  \n"
                    + "         AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                    + "         AND R.ID_ORGAO = I.ID_ORGAO \n"
                    + "WHERE I.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND I.ID_EXERCICIO = " + ano_processo + "\n"
                    + "    AND I.ID_MODALIDADE = " + id_modalidade;

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                Lote l = new Lote();
                l.setNumeroLote(rs.getString("ORDEM"));
                l.setDescricaoLote(rs.getString("DESCRICAO"));
                l.setQuantidade(Util.parseDoubleToXML(rs.getDouble("QUANTIDADE")));
                l.setUnidadeMedida(rs.getString("UNIDADE"));
                l.setTipoExecucao(tipoExecucao);

                // Every lot receives the same process-level classification.
                ClassificacaoEconomica ce = new ClassificacaoEconomica();
                ce.setTipoClassificacaoEconomica(tipo_classificacao);
                ce.setCodigoClassificacaoEconomica(classificacao);
                l.setClassificacao(ce);

                if (rs.getString("TEM_RCMS").equals("S")) {

                    List<LoteOrcamento> orcamentos = new ArrayList<>();

                    // Budget quotes come from RCMS items linked through the memorial to any item
                    // of the process with the same material, or the same description when the item
                    // has no material. They are limited to RCMS items of id_exercicio and the
                    // current órgão.
                    sql = "SELECT distinct I.QUANTIDADE, I.UNIDADE, FI.VALOR, F.CPF_CNPJ, F.ID_TIPO, R.DATA,F.TIPO_SOCIO \n"
                            + "FROM RCMS_ITEM I \n"
                            + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                            + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                            + "         AND R.ID_ORGAO = I.ID_ORGAO \n"
                            + "     INNER JOIN RCMS_FORNECE_ITEM FI ON FI.ID_REGRCMS = I.ID_REGRCMS \n"
                            + "     INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = FI.ID_FORNECEDOR \n"
                            + "         AND F.ID_ORGAO = FI.ID_ORGAO \n"
                            + "      INNER JOIN LICITACAO_MEMORIAL_RCMS LMR ON LMR.ID_RCMS = I.ID_RCMS\n"
                            + "      INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LMR.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM\n"
                            + "WHERE  LPI.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "                             AND LPI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "                             AND LPI.ID_EXERCICIO = " + ano_processo + "\n"
                            + "                             AND LPI.ID_MODALIDADE = " + id_modalidade + "\n"
                            + (rs.getString("ID_MATERIAL") != null ? "    AND I.ID_MATERIAL = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                                    : "AND I.DESCRICAO = " + Util.quotarStr(rs.getString("DESCRICAO")))
                            + "\n" + (rs.getString("ID_MATERIAL") != null ? "    AND LPI.ID_MATERIAL = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                                    : "AND LPI.DESCRICAO = " + Util.quotarStr(rs.getString("DESCRICAO"))) + "\n"
                            + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao);

                    EddyDataSource.Query rsOrcamento = acesso.newQuery(sql);

                    // getRowCount lets an empty result become OrcamentoLoteNao "N" before any row
                    // is read.
                    if (rsOrcamento.getRowCount() == 0) {
                        l.setOrcamentoLoteNao("N");
                    } else {
                        while (rsOrcamento.next()) {
                            // Only quotes with a positive VALOR count. The supplier document must
                            // validate unless TIPO_SOCIO is "OutroDoc". ID_TIPO 1 then stores it
                            // as a CNPJ and 2 as a CPF; any other type decides by the digits: 14
                            // forming a valid CNPJ, then 11 forming a valid CPF, then "OutroDoc",
                            // and otherwise the export fails.
                            if (rsOrcamento.getDouble("VALOR") > 0) {
                                LoteOrcamento lo = new LoteOrcamento();
                                String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                    valido = false;
                                    ex_message = "O Documento do orçamento é inválido: " + cpfCnpj;
                                    throw new Exception("O Documento do orçamento é inválido: " + cpfCnpj);
                                }

                                switch (rsOrcamento.getInt("ID_TIPO")) {
                                    case 1:
                                        lo.setCnpj(cpfCnpj);
                                        break;
                                    case 2:
                                        lo.setCpf(cpfCnpj);
                                        break;
                                    default:
                                        if (cpfCnpj.length() == 14 && Util.cnpjValido(cpfCnpj)) {
                                            lo.setCnpj(cpfCnpj);
                                        } else if (cpfCnpj.length() == 11 && Util.cpfValido(cpfCnpj)) {
                                            lo.setCpf(cpfCnpj);
                                        } else if (rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                            lo.setOutroDoc(cpfCnpj);
                                        } else {
                                            valido = false;
                                            ex_message = "O tipo de documento no orçamento é inválido!";
                                            throw new Exception("O tipo de documento no orçamento é inválido!");
                                        }
                                        break;
                                }
                                // VALOR is the quoted total, so the unit price is VALOR over
                                // QUANTIDADE: 100 over 3 gives 33.333..., which is passed to
                                // Util.truncarValor with 2 decimals.
                                lo.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR") / rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                lo.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                lo.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                lo.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                orcamentos.add(lo);
                            }
                        }
                        // When every row had a VALOR of 0 or less, the lot is reported as having
                        // no budget.
                        if (orcamentos.size() > 0) {
                            l.setOrcamentoLoteSim(orcamentos);
                        } else {
                            l.setOrcamentoLoteNao("N");
                        }

                    }
                } else {
                    l.setOrcamentoLoteNao("N");
                }

                // Lot composition entries come from this item's LICITACAO_PROCESSO_LOTE rows that
                // have an RCMS link. Grouping by every other column gives one row per entry and
                // RCMS, and the COUNT is not read.
                List<LoteCompostoItensSim> ltItemSim = new ArrayList<>();
                
                // adicionarItem works per entry: it turns false when any of the entry's quotes has
                // a VALOR of 0 or less, which drops that entry, and it is reset for the next one.
                boolean adicionarItem = true;

                String sqlLote = "select COUNT(LLR.id_rcms), l.id_lote_item as ORDEM, l.descricao, l.quantidade, lpi.unidade, "
                                + "l.id_material,LLR.id_rcms  "
                                + "FROM LICITACAO_PROCESSO_LOTE L  "
                                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM  "
                                + "    inner join licitacao_lote_rcms  LLR ON (LPI.id_processo_item = LLR.id_processo_item)"
                                + "  where lpi.ID_PROCESSO = " + Util.quotarStr(processo) + "  "
                                + "   and lpi.ID_ORGAO = " + Util.quotarStr(id_orgao) + "  "
                                + "   and lpi.ID_EXERCICIO = " + ano_processo + "  "
                                + "   and lpi.ID_MODALIDADE = " + id_modalidade + "  "
                                + "   and lpi.id_processo_item =" + rs.getInt("id_processo_item") + " GROUP BY 2,3,4,5,6,7";

                ResultSet rsLoteItem = acesso.createStatement().executeQuery(sqlLote);

                while (rsLoteItem.next()) {
                    LoteCompostoItensSim itemSim = new LoteCompostoItensSim();

                    itemSim.setProduto(rsLoteItem.getString("descricao"));
                    itemSim.setQuantidade(rsLoteItem.getDouble("quantidade"));
                    itemSim.setUnidadeMedida(rsLoteItem.getString("unidade"));

                    ClassificacaoEconomica ce_item_sim = new ClassificacaoEconomica();
                    ce_item_sim.setTipoClassificacaoEconomica(tipo_classificacao);
                    ce_item_sim.setCodigoClassificacaoEconomica(classificacao);
                    itemSim.setClassificacao(ce_item_sim);

                    List<OrcamentoItemSim> lsOItemSim = new ArrayList<>();

                    // Quotes of this entry's RCMS for the same material, or for the same
                    // description when id_material is 0, which getInt also returns for NULL.
                    sql = "SELECT DISTINCT R.ID_RCMS, ri.vl_unitario, RI.quantidade, \n"
                            + "            RI.unidade, RFI.valor,r.data,f.id_tipo, \n"
                            + "            F.cpf_cnpj,F.TIPO_SOCIO \n"
                            + "FROM LICITACAO_LOTE_RCMS LLR \n"
                            + "    INNER JOIN RCMS R on (llr.ID_RCMS = r.ID_RCMS) \n"
                            + "    INNER JOIN RCMS_ITEM RI on (r.ID_RCMS = ri.ID_RCMS \n"
                            + "        AND r.ID_EXERCICIO = ri.ID_EXERCICIO \n"
                            + "        AND r.ID_ORGAO = ri.ID_ORGAO) \n"
                            + "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                            + "        AND R.ID_EXERCICIO = RFI.ID_EXERCICIO \n"
                            + "        AND R.ID_ORGAO = RFI.ID_ORGAO \n"
                            + "        AND RFI.ID_REGRCMS = ri.ID_REGRCMS \n"
                            + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = RFI.ID_FORNECEDOR \n"
                            + "        AND F.ID_ORGAO = RFI.ID_ORGAO \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON (LPI.ID_PROCESSO_ITEM = LLR.ID_PROCESSO_ITEM) \n"
                            + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND RI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND RI.ID_EXERCICIO = " + ano_processo + "\n"
                            + (rsLoteItem.getInt("id_material") == 0 ? "AND RI.DESCRICAO = " + Util.quotarStr(rsLoteItem.getString("descricao")) : "AND RI.ID_MATERIAL = " + rsLoteItem.getInt("id_material") + "\n")
                            + "    AND RI.ID_RCMS = " + rsLoteItem.getInt("id_rcms");

                    EddyDataSource.Query rsOrcamento = acesso.newQuery(sql);

                    // With no quote rows, the entry is still added, marked OrcamentoItemNao "N".
                    if (rsOrcamento.getRowCount() == 0) {
                        itemSim.setOrcamentoItemNao("N");
                    } else {

                        while (rsOrcamento.next()) {
                            if (rsOrcamento.getDouble("VALOR") > 0) {
                                OrcamentoItemSim oItemSim = new OrcamentoItemSim();

                                String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                                // Entry quotes are validated like lot quotes, but a type other
                                // than 1 or 2 is accepted only for an "OutroDoc" supplier, with no
                                // fallback by document length.
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                    valido = false;
                                    throw new Exception("O Documento do orçamento de item é inválido: " + cpfCnpj);
                                }

                                switch (rsOrcamento.getInt("ID_TIPO")) {
                                    case 1:
                                        oItemSim.setCnpj(cpfCnpj);
                                        break;
                                    case 2:
                                        oItemSim.setCpf(cpfCnpj);
                                        break;
                                    default:

                                        if (rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                            oItemSim.setOutroDoc(cpfCnpj);
                                        } else {
                                            valido = false;
                                            throw new Exception("O tipo de documento de item no orçamento é inválido!");
                                        }
                                        break;
                                }
                                oItemSim.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR") / rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                oItemSim.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                oItemSim.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                oItemSim.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                lsOItemSim.add(oItemSim);

                            }else{
                                // A single non-positive quote drops the whole entry even when its
                                // other quotes were positive: values 50 and 0 leave the entry out.
                                adicionarItem = false;
                            }

                        }

                        itemSim.setOrcamentoItemSim(lsOItemSim);
                    }
                if(adicionarItem){
                    ltItemSim.add(itemSim);
                }else{
                    adicionarItem = true;    
                }
                }

                // A lot with no kept entries is written as LoteCompostoItensNao "N".
                if (ltItemSim.isEmpty()) {
                    l.setLoteCompostoPorItensNao("N");
                } else {
                    l.setLoteCompostoItensSim(ltItemSim);
                }

                lotes.add(l);

            }

            rs.getStatement().close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lotes;
    }

    /**
     * Builds one LoteObra per row of process items left-joined to the lot audit table and the
     * memorial. Several audit rows for the process, or several memorial rows for one item,
     * therefore repeat lots. Unlike getLotes, it filters by id_exercicio and lets every exception
     * reach preencherDados.
     */
    private List<LoteObra> getLotesObra(String tipoExecucao, String processo, int id_modalidade, String classificacao_despesa) throws Exception {
        List<LoteObra> lotes = new ArrayList<>();
        try {
            //<editor-fold defaultstate="collapsed" desc="Select Lote Obras">
            String sql = "select i.ORDEM, i.DESCRICAO, i.QUANTIDADE, i.UNIDADE, r.ID_RCMS, i.ID_MATERIAL, \n" +
                            "l.LOCAL_OBRA, l.LATITUDE, l.LONGITUDE\n" +
                            "from LICITACAO_PROCESSO_ITEM i\n" +
                            "left join LICITACAO_LOTE_ITEM_AUD l on l.ID_PROCESSO = i.ID_PROCESSO and l.ID_ORGAO = i.ID_ORGAO and l.ID_EXERCICIO = i.ID_EXERCICIO and l.ID_MODALIDADE = i.ID_MODALIDADE\n" +
                            "left join LICITACAO_MEMORIAL_RCMS r on r.ID_PROCESSO_ITEM = i.ID_PROCESSO_ITEM\n" +
                            "where i.ID_PROCESSO = "+ Util.quotarStr(processo) +"\n" +
                            "and i.ID_ORGAO = "+ Util.quotarStr(id_orgao) +"\n" +
                            "and i.ID_EXERCICIO = "+ id_exercicio +"\n" +
                            "and i.ID_MODALIDADE = "+ id_modalidade;
            //</editor-fold>
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

            // Each row produces one lot, even when the joins repeat the same item.
            while (rs.next()) {
                LoteObra l = new LoteObra();

                //<editor-fold defaultstate="collapsed" desc="Lote Obra">
                //Número do lote da contratação.
                l.setNumeroLote(rs.getString("ORDEM"));
                //Descrição resumida do lote da contratação.
                if(rs.getString("DESCRICAO") != null)
                    l.setDescricaoLote(rs.getString("DESCRICAO"));
                //Tipo de Execução
                l.setTipoExecucao(tipoExecucao);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Classificação Econômica">
                ClassificacaoEconomica ce = new ClassificacaoEconomica();
                // Obra lots always report classification type "2" with the despesa code passed in.
                ce.setTipoClassificacaoEconomica("2");
                ce.setCodigoClassificacaoEconomica(classificacao_despesa);
                l.setClassificacaoEconomica(ce);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="TipoObraServicoEng">
                sql = "SELECT * FROM LICITACAO_LOTE_ITEM_AUD\n" +
                        "where ID_PROCESSO = "+ Util.quotarStr(processo) +"\n" +
                        "and ID_ORGAO = "+ Util.quotarStr(id_orgao) +"\n" +
                        "and ID_EXERCICIO = "+ id_exercicio +"\n" +
                        "and ID_MODALIDADE = "+ id_modalidade;
                // The service-type flags come from the first audit row of the whole process, so
                // every lot of the process carries the same TipoObraServicoEng.
                ResultSet rsLoteItem = acesso.getConexao().createStatement().executeQuery(sql);
                TipoObraServicoEng tipoObraServicoEng = new TipoObraServicoEng();
                // Without an audit row, the TipoObraServicoEng is attached exactly as newly built.
                if(rsLoteItem.next()){
                    /* LICITACAO_LOTE_ITEM_AUD.ASSESSORIA:
                        - [S] 7=Assessoria técnica ou gerenciamento de obras ou serviços de engenharia
                        - [N] Nulo
                    */ tipoObraServicoEng.setAcessoria(Objects.equals(rsLoteItem.getString("ASSESSORIA"), "S")?"7":null);
                    /* LICITACAO_LOTE_ITEM_AUD.AUDITORIA:
                        - [S] 8=Auditoria de obras ou serviços de engenharia
                        - [N] Nulo
                    */ tipoObraServicoEng.setAuditoriaObrasServicosEngenharia(Objects.equals(rsLoteItem.getString("AUDITORIA"), "S")?"8":null);
                    /* LICITACAO_LOTE_ITEM_AUD.CONSERTO:
                        - [S] 
                           > LICITACAO_LOTE_ITEM_AUD.ELEVADORES
                              - [S] 10=Elevadores
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.INSTALACAO_ELETRICA:
                              - [S] 9=Instalação Elétrica
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.PAISAGISMO:
                              - [S] 13=Paisagismo
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.SINALIZACAO:
                              - [S] 3=Sinalização rodoviária
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.ALARME:
                              - [S] 5=Sistemas de alarme ou detecção de incêndio ou vazamentos
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CLIMATIZACAO:
                              - [S] 11=Sistemas de climatização ou automação de utilidades
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.INCENDIO:
                              - [S] 21=Sistemas de combate a incêndio
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CONTROLE_ACESSO:
                              - [S] 14=Sistemas de controle de acesso
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.PROTECAO:
                              - [S] 16=Sistemas de proteção e manipulação de produtos químicos
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.SUPERVISAO:
                              - [S] 2=Sistemas de supervisão e controle de tráfego ou telemetria
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.TELEFONIA:
                              - [S] 6=Sistemas de telefonia ou telecomunicação
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.VENTILICAO:
                              - [S] 7=Sistemas de ventilação ou exaustão
                              - [N] Sem Valor
                        - [N] Nulo
                    */ tipoObraServicoEng.setConsertoInstalacaoManutencaoEm(Objects.equals(rsLoteItem.getString("CONSERTO"), "S")?(retornaValorConserto(rsLoteItem)):null);
                    /* LICITACAO_LOTE_ITEM_AUD.CONSERVACAO:
                        - [S] 
                           > LICITACAO_LOTE_ITEM_AUD.CS_ADUTORA:
                              - [S] 18=Adutora
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_BARRAGENS:
                              - [S] 17=Barragens
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_EDIFICACOES:
                              - [S] 20=Edificações
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_OBRAS:
                              - [S] 8=Obras de artes especiais (pontes, viadutos e túneis)
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_PONTES:
                              - [S] 4=Pontes
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_RODOVIAS:
                              - [S] 12=Rodovias
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_RESIDUOS:
                              - [S] 19=Redes de abastecimento de água ou resíduos
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_TRILHOS:
                              - [S] 1=Redes, linhas e ferrovias
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_TUNEIS:
                              - [S] 22=Túneis
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CS_VIAS:
                              - [S] 15=Vias e logradouros públicos
                              - [N] Sem Valor
                        - [N] Nulo
                    */ tipoObraServicoEng.setConservacaoReparacaoManutencaoDe(Objects.equals(rsLoteItem.getString("CONSERVACAO"), "S")?(retornaValorConservacao(rsLoteItem)):null);
                    /* LICITACAO_LOTE_ITEM_AUD.CONSTRUCAO:
                        - [S] 
                           > LICITACAO_LOTE_ITEM_AUD.CT_ADUTORA:
                              - [S] 18=Adutora
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_BARRAGENS:
                              - [S] 17=Barragens
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_EDIFICACOES:
                              - [S] 20=Edificações
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_OBRAS:
                              - [S] 8=Obras de artes especiais (pontes, viadutos e túneis)
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_PONTES:
                              - [S] 4=Pontes
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_RODOVIAS:
                              - [S] 12=Rodovias
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_RESIDUOS:
                              - [S] 19=Redes de abastecimento de água ou resíduos
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_TRILHOS:
                              - [S] 1=Redes, linhas e ferrovias
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_TUNEIS:
                              - [S] 22=Túneis
                              - [N] Sem Valor
                           > LICITACAO_LOTE_ITEM_AUD.CT_VIAS:
                              - [S] 15=Vias e logradouros públicos
                              - [N] Sem Valor
                        - [N] Nulo
                    */ tipoObraServicoEng.setConstrucaoReformaAmpliacaoDe(Objects.equals(rsLoteItem.getString("CONSTRUCAO"), "S")?(retornaValorConstrucao(rsLoteItem)):null);
                    /* LICITACAO_LOTE_ITEM_AUD.PROJETO_BASICO:
                        - [S] 5=Elaboração de projeto básico ou projeto executivo
                        - [N] Nulo
                    */ tipoObraServicoEng.setElaboracaoProjetoBasicoProjetoExecutivo(Objects.equals(rsLoteItem.getString("PROJETO_BASICO"), "S")?"5":null);
                    /* LICITACAO_LOTE_ITEM_AUD.ENSAIOS:
                        - [S] 10=Ensaios tecnológicos
                        - [N] Nulo
                    */ tipoObraServicoEng.setEnsaiosTecnologicos(Objects.equals(rsLoteItem.getString("ENSAIOS"), "S")?"10":null);
                    /* LICITACAO_LOTE_ITEM_AUD.ESTUDOS:
                        - [S] 9=Estudos de Impacto Ambiental
                        - [N] Nulo
                    */ tipoObraServicoEng.setEstudosImpactoAmbiental(Objects.equals(rsLoteItem.getString("ESTUDOS"), "S")?"9":null);
                    /* LICITACAO_LOTE_ITEM_AUD.ESTUDOS_VIABILIDADE:
                        - [S] 4=Estudos de viabilidade técnica e econômica
                        - [N] Nulo
                    */ tipoObraServicoEng.setEstudosViabilidadeTecnicaEconomica(Objects.equals(rsLoteItem.getString("ESTUDOS_VIABILIDADE"), "S")?"4":null);
                    /* LICITACAO_LOTE_ITEM_AUD.AEROFOTOGRAMETRICO:
                        - [S] 12=Levantamento aerofotogramétrico
                        - [N] Nulo
                    */ tipoObraServicoEng.setLevantamentoAerofotogrametrico(Objects.equals(rsLoteItem.getString("AEROFOTOGRAMETRICO"), "S")?"12":null);
                    /* LICITACAO_LOTE_ITEM_AUD.TOPOGRAFICO:
                        - [S] 11=Levantamentos topográficos, batimétricos e geodésicos
                        - [N] Nulo
                    */ tipoObraServicoEng.setLevantamentosTopograficosBatimetricosGeodesicos(Objects.equals(rsLoteItem.getString("TOPOGRAFICO"), "S")?"11":null);
                    /* LICITACAO_LOTE_ITEM_AUD.OUTROS:
                        - [S] 14=Outros
                        - [N] Nulo
                    */ tipoObraServicoEng.setOutros(Objects.equals(rsLoteItem.getString("OUTROS"), "S")?"14":null);
                    /* LICITACAO_LOTE_ITEM_AUD.PERICIA:
                        - [S] 6=Perícias ou avaliações
                        - [N] Nulo
                    */ tipoObraServicoEng.setPericiasAvaliacoes(Objects.equals(rsLoteItem.getString("PERICIA"), "S")?"6":null);
                    /* LICITACAO_LOTE_ITEM_AUD.SONDAGEM:
                        - [S] 13=Sondagens ou outros procedimentos de investigação geotécnica
                        - [N] Nulo
                    */ tipoObraServicoEng.setSondagensOutrosProcedimentosInvestigacaoGeotecnica(Objects.equals(rsLoteItem.getString("SONDAGEM"), "S")?"13":null);
                }
                rsLoteItem.getStatement().close();
                // XStream omits each flag left null. The three list-valued fields become repeated
                // elements through the implicit collections declared in prepararXstream.
                l.setTipoObraServicoEng(tipoObraServicoEng);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Dados Localização Obra">
                DadosLocalizacaoObra dadosLocalizacao = new DadosLocalizacaoObra();
                // Latitude and longitude get a leading "-" after Util.mascarar formats the stored
                // value with "##.#######".
                dadosLocalizacao.setLocalObraServico(rs.getString("LOCAL_OBRA"));
                dadosLocalizacao.setLatitude("-"+Util.mascarar("##.#######", rs.getString("LATITUDE")));
                dadosLocalizacao.setLongitude("-"+Util.mascarar("##.#######", rs.getString("LONGITUDE")));
                l.setDadosLocalizacaoObra(dadosLocalizacao);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Orcamento Memorial">
                if(rs.getInt("ID_RCMS") != 0){
                    List<LoteObraOrcamento> orcamentos = new ArrayList<>();
                    // Quotes of that RCMS, limited to the item's material when it has one, for
                    // id_exercicio and the current órgão. FORNECEDOR_TIPO supplies the type name
                    // used in the error text.
                    sql = "select i.QUANTIDADE, i.UNIDADE, fi.VALOR, f.CPF_CNPJ, f.ID_TIPO, t.NOME as NomeTipo, r.DATA,F.TIPO_SOCIO\n" +
                            "from RCMS_ITEM i\n" +
                            "inner join RCMS r on r.ID_RCMS = i.ID_RCMS and r.ID_EXERCICIO = i.ID_EXERCICIO and r.ID_ORGAO = i.ID_ORGAO\n" +
                            "inner join RCMS_FORNECE_ITEM fi on fi.ID_REGRCMS = i.ID_REGRCMS\n" +
                            "inner join FORNECEDOR f on f.ID_FORNECEDOR = fi.ID_FORNECEDOR and f.ID_ORGAO = fi.ID_ORGAO\n" +
                            "left join FORNECEDOR_TIPO t on t.ID_TIPO = f.ID_TIPO\n" +
                            "where i.ID_RCMS = "+ rs.getInt("ID_RCMS") +
                            ((rs.getString("ID_MATERIAL") != null)? "\nand i.ID_MATERIAL = "+ Util.quotarStr(rs.getString("ID_MATERIAL")):"") +"\n" +
                            "and i.ID_EXERCICIO = "+ id_exercicio +"\n" +
                            "and i.ID_ORGAO = "+ Util.quotarStr(id_orgao);
                    ResultSet rsOrcamento = acesso.createStatement().executeQuery(sql);
                    while(rsOrcamento.next()){
                        if(rsOrcamento.getDouble("VALOR") > 0){
                            LoteObraOrcamento lo = new LoteObraOrcamento();
                            String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");
                            if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                this.valido = false;
                                this.ex_message = "O Documento do orçamento é inválido: "+ cpfCnpj;
                                throw new Exception("O Documento do orçamento é inválido: "+ cpfCnpj);
                            }else{
                                // Only ID_TIPO 1 or 2 is accepted. Any other type stops the
                                // export, with the supplier document and the type name stored in
                                // ex_message.
                                if(rsOrcamento.getInt("ID_TIPO") == 1){//Pessoa Jurídica
                                    lo.setCnpj(cpfCnpj);
                                }else{
                                    if(rsOrcamento.getInt("ID_TIPO") == 2){//Pessoa Física
                                        lo.setCpf(cpfCnpj);
                                    }else{
                                        this.valido = false;
                                        this.ex_message = "O tipo de documento no orçamento é inválido!"
                                                + "\nFornecedor: "+ rsOrcamento.getString("CPF_CNPJ")
                                                + "\nTipo: "+ rsOrcamento.getString("NomeTipo");
                                        throw new Exception("O tipo de documento no orçamento é inválido!");
                                    }
                                }
                                // The unit price is VALOR over QUANTIDADE, the same as in
                                // getLotes.
                                lo.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR")/rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                lo.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                lo.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                lo.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                orcamentos.add(lo);
                            }
                        }
                    }
                    rsOrcamento.getStatement().close();
                    // Without any positive quote, the lot is reported as having no budget.
                    if(!orcamentos.isEmpty()){
                        l.setOrcamentoLoteSim(orcamentos);
                    }else{
                        l.setOrcamentoLoteNao("N");
                    }
                }else{
                    l.setOrcamentoLoteNao("N");
                }
                //</editor-fold>

                lotes.add(l);
            }
            rs.getStatement().close();

            return lotes;
        } catch (Exception ex) {
            // Rethrown unchanged, so the caller receives the original exception.
            throw ex;
        }
    }

    /**
     * Called only when CONSERTO is "S". Collects the code of each sub-flag set to "S", in a fixed
     * order: ELEVADORES and TELEFONIA give ["10", "6"], which prepararXstream writes as two
     * ConsertoInstalacaoManutencaoEm elements. With no sub-flag set, it clears valido and throws,
     * and getLotesObra passes the exception on.
     */
    private List<String> retornaValorConserto(ResultSet rs) throws SQLException, Exception {
        List<String> retorno = new ArrayList<>();

        if (Objects.equals(rs.getString("ELEVADORES"), "S")) {
            retorno.add("10");
        }

        if (Objects.equals(rs.getString("INSTALACAO_ELETRICA"), "S")) {
            retorno.add("9");
        }

        if (Objects.equals(rs.getString("PAISAGISMO"), "S")) {
            retorno.add("13");
        }

        if (Objects.equals(rs.getString("SINALIZACAO"), "S")) {
            retorno.add("3");
        }

        if (Objects.equals(rs.getString("ALARME"), "S")) {
            retorno.add("5");
        }

        if (Objects.equals(rs.getString("CLIMATIZACAO"), "S")) {
            retorno.add("11");
        }

        if (Objects.equals(rs.getString("INCENDIO"), "S")) {
            retorno.add("21");
        }

        if (Objects.equals(rs.getString("CONTROLE_ACESSO"), "S")) {
            retorno.add("14");
        }

        if (Objects.equals(rs.getString("PROTECAO"), "S")) {
            retorno.add("16");
        }

        if (Objects.equals(rs.getString("SUPERVISAO"), "S")) {
            retorno.add("2");
        }

        if (Objects.equals(rs.getString("TELEFONIA"), "S")) {
            retorno.add("6");
        }

        if (Objects.equals(rs.getString("VENTILICAO"), "S")) {
            retorno.add("7");
        }

        // An empty list here means the parent flag was set without any detail, which stops the
        // export.
        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Conserto, instalação ou manutenção em:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }

        return retorno;
    }

    /**
     * Same scheme for CONSERVACAO and the CS_ columns: CS_PONTES and CS_VIAS give ["4", "15"].
     * With no CS_ flag set, the export stops.
     */
    private List<String> retornaValorConservacao(ResultSet rs) throws SQLException, Exception {
        List<String> retorno = new ArrayList<>();

        if (Objects.equals(rs.getString("CS_ADUTORA"), "S")) {
            retorno.add("18");
        }

        if (Objects.equals(rs.getString("CS_BARRAGENS"), "S")) {
            retorno.add("17");
        }

        if (Objects.equals(rs.getString("CS_EDIFICACOES"), "S")) {
            retorno.add("20");
        }

        if (Objects.equals(rs.getString("CS_OBRAS"), "S")) {
            retorno.add("8");
        }

        if (Objects.equals(rs.getString("CS_PONTES"), "S")) {
            retorno.add("4");
        }

        if (Objects.equals(rs.getString("CS_RODOVIAS"), "S")) {
            retorno.add("12");
        }

        if (Objects.equals(rs.getString("CS_RESIDUOS"), "S")) {
            retorno.add("19");
        }

        if (Objects.equals(rs.getString("CS_TRILHOS"), "S")) {
            retorno.add("1");
        }

        if (Objects.equals(rs.getString("CS_TUNEIS"), "S")) {
            retorno.add("22");
        }

        if (Objects.equals(rs.getString("CS_VIAS"), "S")) {
            retorno.add("15");
        }

        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Conservação, reparação ou manutenção de:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }
        
        return retorno;
    }

    /**
     * Same scheme for CONSTRUCAO and the CT_ columns, using the same codes as the conservation
     * list: CT_EDIFICACOES alone gives ["20"].
     */
    private List<String> retornaValorConstrucao(ResultSet rs) throws SQLException, Exception {
        List<String> retorno = new ArrayList<>();

        if (Objects.equals(rs.getString("CT_ADUTORA"), "S")) {
            retorno.add("18");
        }

        if (Objects.equals(rs.getString("CT_BARRAGENS"), "S")) {
            retorno.add("17");
        }

        if (Objects.equals(rs.getString("CT_EDIFICACOES"), "S")) {
            retorno.add("20");
        }

        if (Objects.equals(rs.getString("CT_OBRAS"), "S")) {
            retorno.add("8");
        }

        if (Objects.equals(rs.getString("CT_PONTES"), "S")) {
            retorno.add("4");
        }

        if (Objects.equals(rs.getString("CT_RODOVIAS"), "S")) {
            retorno.add("12");
        }

        if (Objects.equals(rs.getString("CT_RESIDUOS"), "S")) {
            retorno.add("19");
        }

        if (Objects.equals(rs.getString("CT_TRILHOS"), "S")) {
            retorno.add("1");
        }

        if (Objects.equals(rs.getString("CT_TUNEIS"), "S")) {
            retorno.add("22");
        }

        if (Objects.equals(rs.getString("CT_VIAS"), "S")) {
            retorno.add("15");
        }

        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Construção, reforma ou ampliação de:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }
        
        return retorno;
    }

    /**
     * Configura o gerenciador de XML Stream
     */
    public void prepararXstream() {
        // With this replacer, underscores in names are written as single underscores rather than
        // XStream's escaped form, so aliases such as ns1:MotivoDesab_Desclass keep their
        // underscores in the XML.
        xStream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

        // Fields of type Attribute named xmlns_ns1 and the like become attributes of the elements
        // holding them, and aliasAttribute renames them to the namespace and schema-location
        // names. AttributeConverter, registered at the end, writes their values.
        xStream.alias("ns3:Licitacao", DocumentoRegistroPrecoNao.class);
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

        // Descritor
        xStream.aliasField("ns3:Descritor", DocumentoRegistroPrecoNao.class, "descritor");
        // Each RegistroPrecoNao of the array is written directly under the root, with no wrapper
        // element for the list.
        xStream.addImplicitCollection(DocumentoRegistroPrecoNao.class, "array");
        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");
        xStream.alias("ns3:RegistroPrecosNao1", RegistroPrecoNao.class);

        xStream.aliasField("ns3:LicitacaoPossuiParticipantes", RegistroPrecoNao.class, "possuiParticipantes");
        xStream.aliasField("ns3:CodigoLicitacao", RegistroPrecoNao.class, "codigoLicitacao");
        xStream.aliasField("ns3:NumeroProcessoAdm", RegistroPrecoNao.class, "numeroProcessoAdm");
        xStream.aliasField("ns3:AnoProcessoAdm", RegistroPrecoNao.class, "anoProcessoAdm");
        xStream.aliasField("ns3:NumeroLicitacao", RegistroPrecoNao.class, "numeroLicitacao");
        xStream.aliasField("ns3:AnoLicitacao", RegistroPrecoNao.class, "anoLicitacao");
        xStream.aliasField("ns3:Lei13121", RegistroPrecoNao.class, "lei13121");
        xStream.aliasField("ns3:DescricaoObjeto", RegistroPrecoNao.class, "descricaoObjeto");
        xStream.aliasField("ns3:JustificativaContratacao", RegistroPrecoNao.class, "justificativaContratacao");
        xStream.aliasField("ns3:", RegistroPrecoNao.class, "");
        xStream.aliasField("ns3:TotalLicitacaoValor", RegistroPrecoNao.class, "totalLicitacaoValor");
        xStream.aliasField("ns3:TipoLicitacao", RegistroPrecoNao.class, "tipoLicitacao");
        xStream.aliasField("ns3:Subcontratacao", RegistroPrecoNao.class, "subcontratacao");
        xStream.aliasField("ns3:BeneficioLei1232006", RegistroPrecoNao.class, "beneficioLei1232006");
        xStream.aliasField("ns3:ExistenciaRecursosSim", RegistroPrecoNao.class, "existenciaRecursosSim");
        xStream.aliasField("ns3:ExistenciaRecursosNao", RegistroPrecoNao.class, "existenciaRecursosNao");
        xStream.aliasField("ns3:QuantidadeLotes", RegistroPrecoNao.class, "quantidadeLotes");

        //modalidades
        xStream.aliasField("ns3:ComprasServicosTI", RegistroPrecoNao.class, "comprasServicoTI");
        xStream.aliasField("ns3:ComprasServicos", RegistroPrecoNao.class, "comprasServico");
        xStream.aliasField("ns3:ObrasServicosEngenharia", RegistroPrecoNao.class, "obraServicoEngenharia");
        xStream.aliasField("ns3:Concorrencia", RegistroPrecoNao.class, "concorrencia");
        xStream.aliasField("ns3:TomadaPrecos", RegistroPrecoNao.class, "tomadaPreco");
        xStream.aliasField("ns3:Convite", RegistroPrecoNao.class, "convite");
        xStream.aliasField("ns3:PregaoEletronico", RegistroPrecoNao.class, "pregaoEletronico");
        xStream.aliasField("ns3:PregaoPresencial", RegistroPrecoNao.class, "pregaoPresencial");
        xStream.aliasField("ns3:ContratacaoRDC", RegistroPrecoNao.class, "contratacaoRDC");
        xStream.aliasField("ns3:Outras", RegistroPrecoNao.class, "outraModalidade");

        xStream.aliasField("ns3:LRFArtigo16", RegistroPrecoNao.class, "lrfArtigo16");
        xStream.aliasField("ns3:LRFArtigo17", RegistroPrecoNao.class, "lrfArtigo17");
        xStream.aliasField("ns3:LRFNaoSeEnquadra", RegistroPrecoNao.class, "lrfNaoSeEnquadra");
        xStream.aliasField("ns3:ParecerTecnicoJuridico", RegistroPrecoNao.class, "parecerTecnicoJuridico");
        xStream.aliasField("ns3:AudienciaPublicaDt", RegistroPrecoNao.class, "audienciaPublicaDt");
        xStream.aliasField("ns3:Datas-EntregaPropostaDt", RegistroPrecoNao.class, "datasEntregaPropostaDt");
        xStream.aliasField("ns3:Datas-AberturaLicitacaoDt", RegistroPrecoNao.class, "datasAberturaLicitacaoDt");
        xStream.aliasField("ns3:Datas-JulgamentoDt", RegistroPrecoNao.class, "datasJulgamentoDt");
        xStream.aliasField("ns3:ComissaoLicitacao", RegistroPrecoNao.class, "comissaoLicitacao");
        // arrays
        xStream.addImplicitCollection(RegistroPrecoNao.class, "atestados");
        xStream.addImplicitCollection(RegistroPrecoNao.class, "indices");
        // Tributos
        xStream.aliasField("ns3:TributosFederais", RegistroPrecoNao.class, "tributosFederais");
        xStream.aliasField("ns3:TributosEstaduais", RegistroPrecoNao.class, "tributosEstaduais");
        xStream.aliasField("ns3:TributosMunicipais", RegistroPrecoNao.class, "tributosMunicipais");
        xStream.aliasField("ns3:JulgamentoSemInversao", RegistroPrecoNao.class, "julgamentoSemInversao");
        xStream.aliasField("ns3:JulgamentoComInversao", RegistroPrecoNao.class, "julgamentoComInversao");
        // recursos
        xStream.addImplicitCollection(RegistroPrecoNao.class, "recursos");
        xStream.aliasField("ns3:SessaoPublica", RegistroPrecoNao.class, "sessaoPublica");
        xStream.aliasField("ns3:Homologacao-PublicacaoDt", RegistroPrecoNao.class, "publicacaoHomologacaoDt");
        xStream.aliasField("ns3:Adjudicacao-Dt", RegistroPrecoNao.class, "adjudicacaoDt");
        xStream.aliasField("ns3:Autorizacao", RegistroPrecoNao.class, "autorizacao");
        xStream.aliasField("ns3:SituacaoLicitacao", RegistroPrecoNao.class, "situacaoLicitacao");
        xStream.aliasField("ns3:DtSituacaoLicitacao", RegistroPrecoNao.class, "dtSituacaoLicitacao");
        xStream.aliasField("ns3:DescricaoSituacaoLicitacao", RegistroPrecoNao.class, "descricaoSituacaoLicitacao");

        // ExistenciaRecursoSim
        xStream.aliasField("ns1:ExistenciaRecursosValor", ExistenciaRecursoSim.class, "existenciaRecursosValor");
        xStream.aliasField("ns1:ExistenciaRecursosDt", ExistenciaRecursoSim.class, "existenciaRecursosDt");
        xStream.aliasField("ns1:Tesouro", ExistenciaRecursoSim.class, "tesouro");
        xStream.aliasField("ns1:RecursosPropriosFundosEspeciais", ExistenciaRecursoSim.class, "recursosPropriosFundosEspeciais");
        xStream.aliasField("ns1:RecursosPropriosAdministracaoIndireta", ExistenciaRecursoSim.class, "recursosPropriosAdminstracaoIndireta");
        xStream.aliasField("ns1:OutrasFontesDescricao", ExistenciaRecursoSim.class, "outrasFontesDescricao");
        // The three funding lists appear as repeated elements named by the class aliases set
        // further down: TransferenciasConveniosEstaduais, ConvenioFederal and OperacoesCredito.
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "transferencias");
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "convenios");
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "operacoes");

        // compras e servicos
        xStream.aliasField("ns3:ObjetoLicitacao", CompraServico.class, "objetoLicitacao");
        // aliasField works per class, so CompraServicoTI and ObraServicoEngenharia below reuse the
        // same element names.
        xStream.aliasField("ns3:DadosLicitacao", CompraServico.class, "dadosLicitacao");
        xStream.aliasField("ns3:Amostra", CompraServico.class, "amostra");
        xStream.aliasField("ns3:AmostraNao", CompraServico.class, "amostraNao");
        xStream.aliasField("ns3:Edital", CompraServico.class, "edital");
        // Lots appear as repeated ns3:Lote elements; Lote and LoteObra share that alias.
        xStream.addImplicitCollection(CompraServico.class, "lotes");

        // compras e servicos TI
        xStream.aliasField("ns3:ObjetoLicitacaoTI", CompraServicoTI.class, "objetoLicitacao");
        xStream.aliasField("ns3:DadosLicitacao", CompraServicoTI.class, "dadosLicitacao");
        xStream.aliasField("ns3:FinalidadeEquipamento", CompraServicoTI.class, "finalidadeEquipamento");
        xStream.aliasField("ns3:CompatibilidadeCompuitadoresSistemas", CompraServicoTI.class, "compatibilidade");
        xStream.aliasField("ns3:PedidoSubstituicaoEquipamentoAntigos", CompraServicoTI.class, "pedidoSubstituicao");
        xStream.aliasField("ns3:PedidoNomesMarcas", CompraServicoTI.class, "pedidoMarcas");
        xStream.aliasField("ns3:DescricaoTecnica", CompraServicoTI.class, "descricaoTecnica");
        xStream.aliasField("ns3:SoftwareProprietario", CompraServicoTI.class, "softwareProprietario");
        xStream.aliasField("ns3:ManuaisEmPortugues", CompraServicoTI.class, "manuais");
        xStream.aliasField("ns3:CertificadoANATEL", CompraServicoTI.class, "certificado");
        xStream.aliasField("ns3:Amostra", CompraServicoTI.class, "amostra");
        xStream.aliasField("ns3:AmostraNao", CompraServicoTI.class, "amostraNao");
        xStream.aliasField("ns3:Edital", CompraServicoTI.class, "edital");
        xStream.addImplicitCollection(CompraServicoTI.class, "lotes");

        // obras e servicos de engenharia
        xStream.aliasField("ns3:ObjetoLicitacaoEN", ObraServicoEngenharia.class, "objetoLicitacaoEn");
        xStream.aliasField("ns3:DadosLicitacao", ObraServicoEngenharia.class, "dadosLicitacao");
        xStream.aliasField("ns3:VistaTecnica", ObraServicoEngenharia.class, "vistaTecnica");
        xStream.aliasField("ns3:Edital", ObraServicoEngenharia.class, "edital2Fase");
        xStream.addImplicitCollection(ObraServicoEngenharia.class, "lotes");

        // modalidades
        // Concorrencia        
        xStream.aliasField("ns3:ModalidadeLicitacao", Concorrencia.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:NaturezaLicitacao", Concorrencia.class, "naturezaLicitacao");
        xStream.aliasField("ns3:PreQualificacaoSim", Concorrencia.class, "preQualificacaoSim");
        xStream.aliasField("ns3:PreQualificacaoNao", Concorrencia.class, "preQualificacaoNao");
        xStream.aliasField("ns3:Licitante", Concorrencia.class, "licitante");

        // TomadaPreco   
        xStream.aliasField("ns3:ModalidadeLicitacao", TomadaPreco.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:Licitante", TomadaPreco.class, "licitante");

        // Convite     
        xStream.aliasField("ns3:ModalidadeLicitacao", Convite.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:Licitante", Convite.class, "licitante");

        // Pregao Eletronico    
        xStream.aliasField("ns3:ModalidadeLicitacao", PregaoEletronico.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:NaturezaLicitacao", PregaoEletronico.class, "naturezaLicitacao");
        xStream.aliasField("ns3:Licitante", PregaoEletronico.class, "licitante");

        // Pregao_Presencial
        xStream.aliasField("ns3:ModalidadeLicitacao", PregaoPresencial.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:NaturezaLicitacao", PregaoPresencial.class, "naturezaLicitacao");
        xStream.aliasField("ns3:Licitante", PregaoPresencial.class, "licitante");

        // Contratacao RDC
        xStream.aliasField("ns3:ModalidadeLicitacao", ContratacaoRDC.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:Licitante", ContratacaoRDC.class, "licitante");

        // Outras      
        xStream.aliasField("ns3:ModalidadeLicitacao", OutraModalidade.class, "modalidadeLicitacao");
        xStream.aliasField("ns3:ModalidadeLicitacaoOutros", OutraModalidade.class, "modalidadeLicitacaoOutros");
        xStream.aliasField("ns3:NaturezaLicitacao", OutraModalidade.class, "naturezaLicitacao");
        xStream.aliasField("ns3:PreQualificacaoSim", OutraModalidade.class, "preQualificacaoSim");
        xStream.aliasField("ns3:Licitante", OutraModalidade.class, "licitante");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns3:CodigoLicitacao", DadosLicitacao.class, "codigoLicitacao");
        xStream.aliasField("ns3:NumeroProcessoAdm", DadosLicitacao.class, "numeroProcessoAdm");
        xStream.aliasField("ns3:AnoProcessoAdm", DadosLicitacao.class, "anoProcessoAdm");
        xStream.aliasField("ns3:QuantidadeLotes", DadosLicitacao.class, "quantidadeLotes");
        xStream.aliasField("ns3:DescricaoObj", DadosLicitacao.class, "descricaoObj");
        xStream.aliasField("ns3:JustificativaObj", DadosLicitacao.class, "justificativaObj");
        xStream.aliasField("ns3:VlTotalLicitacao", DadosLicitacao.class, "vlTotalLicitacao");
        xStream.aliasField("ns3:Subcontratacao", DadosLicitacao.class, "subcontratacao");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:AmostrasItem", Amostra.class, "amostrasItem");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:Lote", Lote.class);
        xStream.aliasField("ns1:NumeroLote", Lote.class, "numeroLote");
        xStream.aliasField("ns1:DescricaoLote", Lote.class, "descricaoLote");
        xStream.aliasField("ns1:Quantidade", Lote.class, "quantidade");
        xStream.aliasField("ns1:UnidadeMedida", Lote.class, "unidadeMedida");
        xStream.aliasField("ns1:TipoExecucao", Lote.class, "tipoExecucao");
        xStream.aliasField("ns1:ClassificacaoEconomica", Lote.class, "classificacao");
        xStream.aliasField("ns1:OrcamentoLoteNao", Lote.class, "orcamentoLoteNao");
        xStream.aliasField("ns1:LoteCompostoItensNao", Lote.class, "loteCompostoPorItensNao");
        // array para orcamento e lotes compostos por itens
        xStream.addImplicitCollection(Lote.class, "orcamentoLoteSim");
        xStream.addImplicitCollection(Lote.class, "loteCompostoItensSim");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:LoteCompostoItensSim", LoteCompostoItensSim.class);
        xStream.aliasField("ns1:Produto", LoteCompostoItensSim.class, "produto");
        xStream.aliasField("ns1:Quantidade", LoteCompostoItensSim.class, "quantidade");
        xStream.aliasField("ns1:UnidadeMedida", LoteCompostoItensSim.class, "unidadeMedida");
        xStream.aliasField("ns1:ClassificacaoEconomica", LoteCompostoItensSim.class, "classificacao");
        xStream.aliasField("ns1:OrcamentoItemNao", LoteCompostoItensSim.class, "orcamentoItemNao");
        // array
        xStream.addImplicitCollection(LoteCompostoItensSim.class, "orcamentoItemSim");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:OrcamentoItemSim", OrcamentoItemSim.class);
        xStream.aliasField("ns1:CPF", OrcamentoItemSim.class, "cpf");
        xStream.aliasField("ns1:CNPJ", OrcamentoItemSim.class, "cnpj");
        xStream.aliasField("ns1:ValorUnitario", OrcamentoItemSim.class, "valorUnitario");
        xStream.aliasField("ns1:Quantidade", OrcamentoItemSim.class, "quantidade");
        xStream.aliasField("ns1:UnidadeMedida", OrcamentoItemSim.class, "unidadeMedida");
        xStream.aliasField("ns1:DtOrcamento", OrcamentoItemSim.class, "dtOrcamento");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:OrcamentoLoteSim", LoteOrcamento.class);
        xStream.aliasField("ns1:CPF", LoteOrcamento.class, "cpf");
        xStream.aliasField("ns1:CNPJ", LoteOrcamento.class, "cnpj");
        xStream.aliasField("ns1:OutroDoc", LoteOrcamento.class, "outroDoc");
        xStream.aliasField("ns1:ValorUnitario", LoteOrcamento.class, "valorUnitario");
        xStream.aliasField("ns1:Quantidade", LoteOrcamento.class, "quantidade");
        xStream.aliasField("ns1:UnidadeMedida", LoteOrcamento.class, "unidadeMedida");
        xStream.aliasField("ns1:DtOrcamento", LoteOrcamento.class, "dtOrcamento");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:Artigo16", LrfArtigo16.class, "artigo16");
        xStream.aliasField("ns1:EstimativaTrienal", LrfArtigo16.class, "estimativaTrienal");
        xStream.aliasField("ns1:AdequacaoPlano", LrfArtigo16.class, "adequacaoPlano");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:Artigo17", LrfArtigo17.class, "artigo17");
        xStream.aliasField("ns1:MetasResultado", LrfArtigo17.class, "metasResultado");
        xStream.aliasField("ns1:MedidasCompensacao", LrfArtigo17.class, "medidasCompensacao");
        xStream.aliasField("ns1:PrevisaoPpaLdo", LrfArtigo17.class, "previsaoPpaLdo");

        // arrays
        xStream.addImplicitCollection(ComissaoLicitacao.class, "membros");
        // Members and designations are implicit collections whose item tags exportar removes, so
        // each member's CPFIntegrante, NomeIntegrante and other fields sit directly in the
        // commission element.
        xStream.aliasField("ns1:TipoComissaoLicitacao", ComissaoLicitacao.class, "tipoComissaoLicitacao");
        xStream.addImplicitCollection(ComissaoLicitacao.class, "designacoes");
        xStream.aliasField("ns1:AtoDesignacaoComissaoDt", ComissaoLicitacao.class, "atoDesignacaoCommissaoDt");
        xStream.aliasField("ns1:AtoDesignacaoComissaoInicio", ComissaoLicitacao.class, "atoDesignacaoCommissaoInicio");
        xStream.aliasField("ns1:AtoDesignacaoComissaoFim", ComissaoLicitacao.class, "atoDesignacaoCommissaoFim");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:AtestadoDesempenho", AtestadoDesempenho.class);
        xStream.aliasField("ns1:NumeroLote", AtestadoDesempenho.class, "numeroLote");
        xStream.aliasField("ns1:AtestadoEditalItem", AtestadoDesempenho.class, "editalItem");
        xStream.aliasField("ns1:AtestadoDescricao", AtestadoDesempenho.class, "descricao");
        xStream.aliasField("ns1:AtestadoPercentual", AtestadoDesempenho.class, "percentual");
        xStream.aliasField("ns1:AtestadoQuantidade", AtestadoDesempenho.class, "quantidade");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:IndiceEconomico", IndiceEconomico.class);
        xStream.aliasField("ns1:IndiceEconomico-Tipo", IndiceEconomico.class, "tipo");
        xStream.aliasField("ns1:IndiceEconomicoOutro-Tipo", IndiceEconomico.class, "outroTipo");
        xStream.aliasField("ns1:IndiceEconomico-ItemEdital", IndiceEconomico.class, "itemEdital");
        xStream.aliasField("ns1:IndiceEconomico-Valor", IndiceEconomico.class, "valor");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:NaoExisteAtaAberturaDocumentosHabilitacao", JulgamentoSemInversao.class, "naoExisteAtaAbertura");
        xStream.aliasField("ns1:ExisteAtaAberturaDocumentosHabilitacao", JulgamentoSemInversao.class, "existeAtaAbertura");
        xStream.aliasField("ns1:NaoExisteAtaJulgamentoDocumentosHabilitacao", JulgamentoSemInversao.class, "naoExisteAtaJulgamento");
        xStream.aliasField("ns1:ExisteAtaJulgamentoDocumentosHabilitacao", JulgamentoSemInversao.class, "existeAtaJulgamento");
        xStream.aliasField("ns1:NaoExisteAtaAberturaJulgamentoPropostas", JulgamentoSemInversao.class, "naoExisteAtaAberturaProposta");
        xStream.aliasField("ns1:ExisteAtaAberturaJulgamentoPropostas", JulgamentoSemInversao.class, "existeAtaAberturaProposta");
        xStream.aliasField("ns1:NaoExisteAtaJulgamentoPropostas", JulgamentoSemInversao.class, "naoExisteProposta");
        xStream.aliasField("ns1:ExisteAtaJulgamentoPropostas", JulgamentoSemInversao.class, "existeProposta");
        xStream.aliasField("ns1:QuadroComparativoAberturaProposta", JulgamentoSemInversao.class, "quadroComparativo");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:NaoExisteAtaAberturaJulgamentoPropostas", JulgamentoComInversao.class, "naoExisteAtaAbertura");
        xStream.aliasField("ns1:ExisteAtaAberturaJulgamentoPropostas", JulgamentoComInversao.class, "existeAtaAbertura");
        xStream.aliasField("ns1:NaoExisteAtaJulgamentoPropostas", JulgamentoComInversao.class, "naoExisteAtaJulgamento");
        xStream.aliasField("ns1:ExisteAtaJulgamentoPropostas", JulgamentoComInversao.class, "existeAtaJulgamento");
        xStream.aliasField("ns1:NaoExisteAtaAberturaJulgamentoDocumentosHabilitacao", JulgamentoComInversao.class, "naoExisteAtaDocumentos");
        xStream.aliasField("ns1:ExisteAtaAberturaJulgamentoDocumentosHabilitacao", JulgamentoComInversao.class, "existeAtaDocumentos");
        xStream.aliasField("ns1:QuadroComparativoAberturaProposta", JulgamentoComInversao.class, "quadroComparativo");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:ExisteData", SimData.class, "existeData");
        xStream.aliasField("ns1:Data", SimData.class, "data");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:Recurso", Recurso.class);
        xStream.aliasField("ns1:CPF", Recurso.class, "cpf");
        xStream.aliasField("ns1:CNPJ", Recurso.class, "cnpj");
        xStream.aliasField("ns1:OutroDoc", Recurso.class, "outroDoc");
        xStream.aliasField("ns1:RecursoDtImpetracao", Recurso.class, "dtImpetracao");
        xStream.aliasField("ns1:RecursoPrazoLegal", Recurso.class, "prazoLegal");
        xStream.aliasField("ns1:RecursoResultado", Recurso.class, "resultado");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:ExisteAutorizacao-SecretEstadual-DL41165-96", Autorizacao.class, "existeAutorizacaoSecretaria");
        xStream.aliasField("ns1:ExisteAutorizacao-Resolucao7_2014", Autorizacao.class, "existeAutorizacaoResolucao");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:TransferenciasConveniosEstaduais", TransferenciaConvenioEstadual.class);
        xStream.aliasField("ns1:ConvenioEstadualNum", TransferenciaConvenioEstadual.class, "convenioEstadual");
        xStream.aliasField("ns1:RepasseConvenioEstadualValor", TransferenciaConvenioEstadual.class, "repasseConvenioEstadualValor");
        xStream.aliasField("ns1:ContrapartidaConvenioEstadualValor", TransferenciaConvenioEstadual.class, "contrapartidaConvenioEstadualValor");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:Numero", ConvenioEstadual.class, "numero");
        xStream.aliasField("ns1:Ano", ConvenioEstadual.class, "ano");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:ConvenioFederal", ConvenioFederal.class);
        xStream.aliasField("ns1:ConvenioFederalNum", ConvenioFederal.class, "num");
        xStream.aliasField("ns1:RepasseConvenioFederalValor", ConvenioFederal.class, "repasseConvenioFederalValor");
        xStream.aliasField("ns1:ContrapartidaConvenioFederalValor", ConvenioFederal.class, "contrapartidaConvenioFederalValor");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:Numero", ConvenioFederalNum.class, "numero");
        xStream.aliasField("ns1:Ano", ConvenioFederalNum.class, "ano");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:OperacoesCredito", OperacaoCredito.class);
        xStream.aliasField("ns1:AgenteFinanceiro", OperacaoCredito.class, "agenteFinanceiro");
        xStream.aliasField("ns1:ContratoFinanciamentoNum", OperacaoCredito.class, "contratoFinanciamentoNum");
        xStream.aliasField("ns1:ContratoFinanciamentoAno", OperacaoCredito.class, "contratoFinanciamentoAno");
        xStream.aliasField("ns1:RepasseContratoFinanciamentoValor", OperacaoCredito.class, "repasseContratoFinanciamentoValor");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:LocalObraServico", DadosLocalizacaoObra.class, "localObraServico");
        xStream.aliasField("ns1:Latitude", DadosLocalizacaoObra.class, "latitude");
        xStream.aliasField("ns1:Longitude", DadosLocalizacaoObra.class, "longitude");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:Lote", LoteObra.class);
        xStream.aliasField("ns1:NumeroLote", LoteObra.class, "numeroLote");
        xStream.aliasField("ns1:DescricaoLote", LoteObra.class, "descricaoLote");
        xStream.aliasField("ns1:TipoExecucao", LoteObra.class, "tipoExecucao");
        xStream.aliasField("ns1:ClassificacaoEconomica", LoteObra.class, "classificacaoEconomica");
        xStream.aliasField("ns1:TipoObraServicoEng", LoteObra.class, "tipoObraServicoEng");
        xStream.aliasField("ns1:OrcamentoLoteNao", LoteObra.class, "orcamentoLoteNao");
        xStream.aliasField("ns1:LocalizacaoObra", LoteObra.class, "dadosLocalizacaoObra");
        // array
        xStream.addImplicitCollection(LoteObra.class, "orcamentoLoteSim");

        //-------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:OrcamentoLoteSim", LoteObraOrcamento.class);
        xStream.aliasField("ns1:CPF", LoteObraOrcamento.class, "cpf");
        xStream.aliasField("ns1:CNPJ", LoteObraOrcamento.class, "cnpj");
        xStream.aliasField("ns1:ValorUnitario", LoteObraOrcamento.class, "valorUnitario");
        xStream.aliasField("ns1:Quantidade", LoteObraOrcamento.class, "quantidade");
        xStream.aliasField("ns1:UnidadeMedida", LoteObraOrcamento.class, "unidadeMedida");
        xStream.aliasField("ns1:DtOrcamento", LoteObraOrcamento.class, "dtOrcamento");

        //-------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:AssessoriasConsultoriasTecnicas", TipoObraServicoEng.class, "acessoria");
        xStream.aliasField("ns1:AuditoriaObrasServicosEngenharia", TipoObraServicoEng.class, "auditoriaObrasServicosEngenharia");
        // String lists become one element per code, so ["10", "6"] gives two
        // ns1:ConsertoInstalacaoManutencaoEm elements, and a null list writes none.
        xStream.addImplicitCollection(TipoObraServicoEng.class, "consertoInstalacaoManutencaoEm", "ns1:ConsertoInstalacaoManutencaoEm", String.class);
        xStream.addImplicitCollection(TipoObraServicoEng.class, "conservacaoReparacaoManutencaoDe", "ns1:ConservacaoReparacaoManutencaoDe", String.class);
        xStream.addImplicitCollection(TipoObraServicoEng.class, "construcaoReformaAmpliacaoDe", "ns1:ConstrucaoReformaAmpliacaoDe", String.class);
        xStream.aliasField("ns1:ElaboracaoProjetoBasicoProjetoExecutivo", TipoObraServicoEng.class, "elaboracaoProjetoBasicoProjetoExecutivo");
        xStream.aliasField("ns1:EnsaiosTecnologicos", TipoObraServicoEng.class, "ensaiosTecnologicos");
        xStream.aliasField("ns1:EstudosImpactoAmbiental", TipoObraServicoEng.class, "estudosImpactoAmbiental");
        xStream.aliasField("ns1:EstudosViabilidadeTecnicaEconomica", TipoObraServicoEng.class, "estudosViabilidadeTecnicaEconomica");
        xStream.aliasField("ns1:LevantamentoAerofotogrametrico", TipoObraServicoEng.class, "levantamentoAerofotogrametrico");
        xStream.aliasField("ns1:LevantamentosTopograficosBatimetricosGeodesicos", TipoObraServicoEng.class, "levantamentosTopograficosBatimetricosGeodesicos");
        xStream.aliasField("ns1:Outros", TipoObraServicoEng.class, "outros");
        xStream.aliasField("ns1:PericiasAvaliacoes", TipoObraServicoEng.class, "periciasAvaliacoes");
        xStream.aliasField("ns1:SondagensOutrosProcedimentosInvestigacaoGeotecnica", TipoObraServicoEng.class, "sondagensOutrosProcedimentosInvestigacaoGeotecnica");

        //------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:TipoClassificacaoEconomica", ClassificacaoEconomica.class, "tipoClassificacaoEconomica");
        xStream.aliasField("ns1:CodigoClassificacaoEconomica", ClassificacaoEconomica.class, "codigoClassificacaoEconomica");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:Edital", Edital2Fase.class);
        xStream.aliasField("ns1:EditalNumero", Edital2Fase.class, "numero");
        xStream.aliasField("ns1:EditalDt", Edital2Fase.class, "dt");
        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:EditalPublicacao", Edital2FasePublicacao.class);
        xStream.aliasField("ns1:VeiculoPublicacao", Edital2FasePublicacao.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", Edital2FasePublicacao.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", Edital2FasePublicacao.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", Edital2FasePublicacao.class, "publicacaoOficial");
        // garantia
        xStream.aliasField("ns1:GarantiaEditalItem", Edital2Fase.class, "garantiaEditalItem");
        xStream.aliasField("ns1:GarantiaEditalValor", Edital2Fase.class, "garantiaEditalValor");
        xStream.aliasField("ns1:GarantiaEditalPercente", Edital2Fase.class, "garantiaEditalPercente");
        // array
        xStream.addImplicitCollection(Edital2Fase.class, "publicacoes");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:VistaTecnica", VistaTecnica.class);
        xStream.aliasField("ns1:VTecQtidadeEmpresas", VistaTecnica.class, "qtidadeEmpresas");
        xStream.aliasField("ns1:VTecItemEdital", VistaTecnica.class, "itemEdital");
        xStream.aliasField("ns1:VTecPrazoEmDias", VistaTecnica.class, "prazoEmDias");
        xStream.aliasField("ns1:VTecExigeCurriculoProfissional", VistaTecnica.class, "exigeCurriculoProfissional");
        xStream.aliasField("ns1:VTecExigeCREA_SP", VistaTecnica.class, "exigeCrea");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:PreQualificacaoSim", PreQualificacaoSim.class);
        xStream.aliasField("ns1:ItemEditalPre", PreQualificacaoSim.class, "itemEditalPre");
        xStream.aliasField("ns1:NumeroEditalPre", PreQualificacaoSim.class, "numeroEditalPre");
        // array 
        xStream.addImplicitCollection(PreQualificacaoSim.class, "publicacoes");
        xStream.aliasField("ns1:ConstaParecerJuridico", PreQualificacaoSim.class, "constaParecerJuridico");
        xStream.addImplicitCollection(PreQualificacaoSim.class, "garantias");
        xStream.addImplicitCollection(PreQualificacaoSim.class, "indices");
        xStream.aliasField("ns1:CriterioJulgamentoPre", PreQualificacaoSim.class, "criterioJulgamentoPre");
        xStream.aliasField("ns1:AtaRecebimentoDt", PreQualificacaoSim.class, "ataRecebimentoDt");
        xStream.aliasField("ns1:ExisteRelatorioQualificacao", PreQualificacaoSim.class, "existeRelatorioQualificado");
        xStream.aliasField("ns1:ExisteAtestadoDesempenho", PreQualificacaoSim.class, "existeAtestadoDesempenho");
        // array
        xStream.addImplicitCollection(PreQualificacaoSim.class, "participantesQualificados");
        xStream.addImplicitCollection(PreQualificacaoSim.class, "participantesNaoQualificados");
        xStream.aliasField("ns1:ExisteAtaJulgamentoPre", PreQualificacaoSim.class, "existeAtaJulgamentoPre");
        // array
        xStream.addImplicitCollection(PreQualificacaoSim.class, "publicacoesJulgamento");
        // array
        xStream.addImplicitCollection(PreQualificacaoSim.class, "recursos");
        xStream.aliasField("ns1:ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoNao", PreQualificacaoSim.class, "existeComprovacaoNao");
        xStream.aliasField("ns1:ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim", PreQualificacaoSim.class, "existeComprovacaoSim");

        //------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:HouvePublicacaoHomologacaoPre-qualificacaoNao", ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim.class, "houvePublicacaoHomologacaoPreQualificacaoNao");
        // Homologation publications repeat as ns1:HouvePublicacaoHomologacaoPre-qualificacaoSim,
        // and the dates as ns1:HomologacaoPreDt strings. A publication list that preencherDados
        // set to null writes nothing.
        xStream.addImplicitCollection(ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim.class, "publicacoesHomologacao");
        xStream.addImplicitCollection(ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim.class, "homologacaoPreDt", "ns1:HomologacaoPreDt", String.class);

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:HouvePublicacaoHomologacaoPre-qualificacaoSim", PublicacaoHomologacao.class);
        xStream.aliasField("ns1:VeiculoPublicacao", PublicacaoHomologacao.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", PublicacaoHomologacao.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", PublicacaoHomologacao.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", PublicacaoHomologacao.class, "publicacaoOficial");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:Licitante", Licitante.class);
        // A Licitante holds three flat lists. Their items are named by the LicitanteCnpj,
        // LicitanteCpf and LicitanteEstrangeiro aliases set below.
        xStream.addImplicitCollection(Licitante.class, "licitantes");
        xStream.addImplicitCollection(Licitante.class, "licitantesCpf");
        xStream.addImplicitCollection(Licitante.class, "licitantesEst");
        // A convite's block has the same name, so no class attribute is written, and its items
        // take the convite element names whatever the other processes of the file are.
        xStream.alias("ns3:Licitante", LicitanteConvite.class);
        xStream.addImplicitCollection(LicitanteConvite.class, "licitantes", "ns3:LicitanteConviteCNPJ", LicitanteCnpj.class);
        xStream.addImplicitCollection(LicitanteConvite.class, "licitantesCpf", "ns3:LicitanteConviteCPF", LicitanteCpf.class);
        xStream.addImplicitCollection(LicitanteConvite.class, "licitantesEst", "ns3:LicitanteConviteEstrangeiro", LicitanteEstrangeiro.class);

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:MembroComissao", MembroComissao.class);
        xStream.aliasField("ns1:CPFIntegrante", MembroComissao.class, "cpf");
        xStream.aliasField("ns1:NomeIntegrante", MembroComissao.class, "nome");
        xStream.aliasField("ns1:AtribuicaoIntegrante", MembroComissao.class, "atribuicao");
        xStream.aliasField("ns1:CargoOcupadoIntegrante", MembroComissao.class, "cargoOcupado");
        xStream.aliasField("ns1:NaturezaCargoOcupado", MembroComissao.class, "naturezaCargo");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:DesignacaoComissao", DesignacaoComissao.class);
        xStream.aliasField("ns1:NumAtoDesignacao", DesignacaoComissao.class, "numAtoDesignacao");
        xStream.aliasField("ns1:AnoAtoDesignacao", DesignacaoComissao.class, "anoAtoDesignacao");

        //----------------------------------------------------------------------------------------------------------        
        xStream.alias("ns1:TipoServicoEng", TipoServicoEng.class);
        xStream.aliasField("ns1:ConservacaoReparacaoManutencao", TipoServicoEng.class, "conservacaoReparacaoManutencao");
        xStream.aliasField("ns1:ConsertoInstalacaoManutencao", TipoServicoEng.class, "consertoInstalacaoManutencao");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:ObraListaOrcamento", ObraListaOrcamento.class);
        xStream.aliasField("ns1:CNPJ", ObraListaOrcamento.class, "cnpj");
        xStream.aliasField("ns1:ValorUnitario", ObraListaOrcamento.class, "valorUnitario");
        xStream.aliasField("ns1:Quantidade", ObraListaOrcamento.class, "quantidade");
        xStream.aliasField("ns1:DtOrcamento", ObraListaOrcamento.class, "dtOrcamento");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:PublicacaoOficialPre", PublicacaoOficialPre.class);
        xStream.aliasField("ns1:VeiculoPublicacao", PublicacaoOficialPre.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", PublicacaoOficialPre.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", PublicacaoOficialPre.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", PublicacaoOficialPre.class, "publicacaoOficial");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:GarantiaPre", GarantiaPre.class);
        xStream.aliasField("ns1:GarantiaEditalItem", GarantiaPre.class, "editalItem");
        xStream.aliasField("ns1:GarantiaValor", GarantiaPre.class, "valor");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:IndiceEconomicoPre", IndiceEconomicoPre.class);
        xStream.aliasField("ns1:IndiceEconomico-Tipo", IndiceEconomicoPre.class, "tipo");
        xStream.aliasField("ns1:IndiceEconomicoOutro-Tipo", IndiceEconomicoPre.class, "outroTipo");
        xStream.aliasField("ns1:IndiceEconomico-ItemEdital", IndiceEconomicoPre.class, "itemEdital");
        xStream.aliasField("ns1:IndiceEconomico-Valor", IndiceEconomicoPre.class, "valor");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:ParticipanteQualificado", ParticipanteQualificado.class);
        xStream.aliasField("ns1:CPF", ParticipanteQualificado.class, "cpf");
        xStream.aliasField("ns1:CNPJ", ParticipanteQualificado.class, "cnpj");
        xStream.aliasField("ns1:OutroDoc", ParticipanteQualificado.class, "outroDoc");
        xStream.aliasField("ns1:NomeRazaoSocial", ParticipanteQualificado.class, "nomeRazaoSocial");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:ParticipanteNaoQualificado", ParticipanteNaoQualificado.class);
        xStream.aliasField("ns1:CPF", ParticipanteNaoQualificado.class, "cpf");
        xStream.aliasField("ns1:CNPJ", ParticipanteNaoQualificado.class, "cnpj");
        xStream.aliasField("ns1:OutroDoc", ParticipanteNaoQualificado.class, "outroDoc");
        xStream.aliasField("ns1:NomeRazaoSocial", ParticipanteNaoQualificado.class, "nomeRazaoSocial");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:PublicacaoJulgamentoPre", PublicacaoJulgamentoPre.class);
        xStream.aliasField("ns1:VeiculoPublicacao", PublicacaoJulgamentoPre.class, "veiculoPublicacao");
        xStream.aliasField("ns1:PublicacaoData", PublicacaoJulgamentoPre.class, "publicacaoData");
        xStream.aliasField("ns1:PublicacaoDescr", PublicacaoJulgamentoPre.class, "publicacaoDescr");
        xStream.aliasField("ns1:PublicacaoOficial", PublicacaoJulgamentoPre.class, "publicacaoOficial");

        //------------------------------------------------------------------------------------------------------------
        // a modalidade 2 usa os elementos de licitante do convite, dados acima em LicitanteConvite
        xStream.alias("ns3:LicitanteCNPJ", LicitanteCnpj.class);
        xStream.alias("ns3:LicitanteCPF", LicitanteCpf.class);
        xStream.alias("ns3:LicitanteEstrangeiro", LicitanteEstrangeiro.class);

        // A company bidder's lot entries form an implicit collection, so each one appears as
        // ns1:LicitanteLoteItens directly inside the bidder.
        xStream.aliasField("ns1:CNPJ", LicitanteCnpj.class, "cnpj");
        xStream.aliasField("ns1:RazaoSocial", LicitanteCnpj.class, "razaoSocial");
        xStream.aliasField("ns1:LicitanteSocio", LicitanteCnpj.class, "licitanteSocio");
        xStream.aliasField("ns1:LicitanteAdministrador", LicitanteCnpj.class, "licitanteAdministrador");
        xStream.aliasField("ns1:LicitanteDeclaracaoMicroEmpresa-PequenoPorte", LicitanteCnpj.class, "pequenoPorte");
        xStream.aliasField("ns1:LicitanteLote", LicitanteCnpj.class, "licitanteLote");
        xStream.aliasField("ns1:IdentificacaoLicitante", LicitanteCnpj.class, "identificacao");
        // array
        xStream.addImplicitCollection(LicitanteCnpj.class, "licitanteLote");

        //------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:OutroDoc", LicitanteEstrangeiro.class, "outroDoc");
        xStream.aliasField("ns1:RazaoSocial", LicitanteEstrangeiro.class, "razaoSocial");
        xStream.aliasField("ns1:LicitanteSocio", LicitanteEstrangeiro.class, "licitanteSocio");
        xStream.aliasField("ns1:LicitanteAdministrador", LicitanteEstrangeiro.class, "licitanteAdministrador");
        xStream.aliasField("ns1:LicitanteDeclaracaoMicroEmpresa-PequenoPorte", LicitanteEstrangeiro.class, "pequenoPorte");
        xStream.aliasField("ns1:LicitanteLote", LicitanteEstrangeiro.class, "licitanteLote");
        // array
        xStream.addImplicitCollection(LicitanteEstrangeiro.class, "licitanteLote");

        //------------------------------------------------------------------------------------------------------------
        xStream.aliasField("ns1:CPF", LicitanteCpf.class, "cpf");
        xStream.aliasField("ns1:Nome", LicitanteCpf.class, "nome");
        xStream.aliasField("ns1:LicitanteDeclaracaoMicroEmpresa-PequenoPorte", LicitanteCpf.class, "microEmpresa");
        xStream.aliasField("ns1:IdentificacaoLicitante", LicitanteCpf.class, "identificacao");
        // array
        xStream.addImplicitCollection(LicitanteCpf.class, "licitanteLote");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns3:LicitanteSocio", LicitanteSocio.class);
        xStream.aliasField("ns1:CPF", LicitanteSocio.class, "cpf");
        xStream.aliasField("ns1:CNPJ", LicitanteSocio.class, "cnpj");
        xStream.aliasField("ns1:OutroDoc", LicitanteSocio.class, "outro_doc");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:LicitanteLoteItens", LicitanteLoteItem.class);
        // ResultadoHabilitacao carries the code returned by the classifica methods, and
        // ValorProposta or ValorPropostaPercentual holds the proposal according to the
        // tipo_licitacao check.
        xStream.aliasField("ns1:LicitanteNumLote", LicitanteLoteItem.class, "licitanteNumLote");
        xStream.aliasField("ns1:ResultadoHabilitacao", LicitanteLoteItem.class, "resultadoHabilitacao");
        xStream.aliasField("ns1:MotivoDesab_Desclass", LicitanteLoteItem.class, "motivo");
        xStream.aliasField("ns1:ValorProposta", LicitanteLoteItem.class, "valorProposta");
        xStream.aliasField("ns1:ValorPropostaPercentual", LicitanteLoteItem.class, "valorPropostaPercentual");
        xStream.aliasField("ns1:CompativelMercadoValor", LicitanteLoteItem.class, "compativelMercadoValor");
        xStream.aliasField("ns1:CompativelMercadoFonte", LicitanteLoteItem.class, "compativelMercadoFonte");

        //------------------------------------------------------------------------------------------------------------
        // conversores
        xStream.registerConverter(new AttributeConverter());
    }

    @Override
    public String toString() {
        // Display name for the export; the Unicode escapes keep the source file in plain ASCII.
        return "Documento Registro Pre\u00e7o N\u00e3o";
    }
}
