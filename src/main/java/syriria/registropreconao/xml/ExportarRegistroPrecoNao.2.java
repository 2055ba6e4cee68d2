package syriria.registropreconao.xml;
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

import componente.Acesso;
import componente.Util;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds the SYRIRIA document for bids without price registration, reading the
 * processes and their related records from the database.
 */
public class ExportarRegistroPrecoNao {

    private final Acesso acesso;
    private DocumentoRegistroPrecoNao documentoRegistroPrecoNao;

    private String dataInicio;
    private String dataFim;
    private String id_orgao;
    private int id_exercicio;
    private String processoSyriria;
    private int id_modalidade;

    private boolean valido = true;
    
    private String ex_message;

    /**
     * This builds the whole document in one pass, one RegistroPrecoNao per process. The first
     * validation failure sets valido to false and throws, so no partial array is stored in the
     * document.
     */
    private void preencherDados() throws Exception {
        String entidade = "";
        String id_municipio = "";

        // header
        String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
                + "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);
        // When the body has no row, the entity and municipality stay empty strings in the header.
        ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
        if (rsOrgao.next()) {
            entidade = rsOrgao.getString("ID_TRIBUNAL");
            id_municipio = rsOrgao.getString("ID_SIAFI");
        }
        rsOrgao.getStatement().close();
        Descritor descritor = new Descritor();
        descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
        descritor.setTipoDocumento("LICITACAO-REGISTRO-PRECOS-NAO-TODAS-MODALIDADES-MENOS-INTERNACIONAL");
        descritor.setEntidade(entidade);
        descritor.setMunicipio(id_municipio);
        descritor.setDataCriacao(Util.parseDateToXML(new Date()));

        // documento
        documentoRegistroPrecoNao = new DocumentoRegistroPrecoNao(id_exercicio);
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
        ResultSet rsProcessos = acesso.createStatement().executeQuery(sql);
        while (rsProcessos.next()) {

            // When this flag is true, every proposal value further down goes into the percentual
            // field instead of the monetary one. The same number is truncated to two decimals
            // either way.
            boolean taxa = rsProcessos.getInt("tipo_licitacao") == 5;

            String processo = rsProcessos.getString("ID_PROCESSO");
            // id_exercicio and id_orgao are instance fields, and they are overwritten here for
            // every process row. The field values passed in only drive the header query and the
            // period filter. After the loop they hold the values of the last process read.
            id_exercicio = rsProcessos.getInt("ID_EXERCICIO");
            int ano_processo = id_exercicio;
            // Only an eight-character ID_PROCESSO gives its year. The year is taken from
            // characters 4 to 7, so "00122023" gives 2023. Any other length falls back to the
            // exercise year of the row.
            if (processo != null && processo.length() == 8) {
                ano_processo = Util.extrairInteiro(processo.substring(4, 8));
            }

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

            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // The joins can return several rows. Only the first is read, so the lot, sample, TI,
            // and edital columns come from that row alone.
            if (rs.next()) {
                String id_processo = rs.getString("ID_PROCESSO");
                id_modalidade = rs.getInt("ID_MODALIDADE");

                RegistroPrecoNao rpn = new RegistroPrecoNao();
                rpn.setCodigoLicitacao(rs.getString("CODIGO_SYRIRIA"));
                // Only the part before the first "/" is kept, so "123/2023" becomes "123". A null
                // PROCESSO column throws a NullPointerException here.
                rpn.setNumeroProcessoAdm(rs.getString("PROCESSO").split("/")[0]);
                rpn.setAnoProcessoAdm(Util.extrairStr(id_exercicio));

                rpn.setNumeroLicitacao(id_processo);
                rpn.setAnoLicitacao(rs.getString("ANO_LICITACAO"));
                rpn.setLei13121(rs.getString("LEI_13121"));
                rpn.setDescricaoObjeto(rs.getString("OBJETO"));
                rpn.setPossuiParticipantes(Util.extrairStr(rs.getString("participante")));

                if (rs.getString("JUSTIFICATIVA") != null
                        && !rs.getString("JUSTIFICATIVA").trim().equals("")) {
                    rpn.setJustificativaContratacao(rs.getString("JUSTIFICATIVA"));
                }
                // Exactly 0.0 also covers a SQL NULL, because getDouble returns 0 for null. The
                // export stops here before any lot or bidder is read.
                if (rs.getDouble("VL_ESTIMADO") == 0.0) {
                    valido = false;
                    throw new Exception("Valor estimado para esta licitação não foi preenchido, verifique!");
                }
                // The estimated value is truncated to two decimals, not rounded. For example,
                // 1234.567 becomes 1234.56.
                rpn.setTotalLicitacaoValor(Util.parseDoubleToXML(Util.truncarValor(rs.getDouble("VL_ESTIMADO"), 2)));

                rpn.setSituacaoLicitacao(rs.getString("SITUACAO_PROCEDIMENTO"));
                rpn.setDtSituacaoLicitacao(Util.parseDateToXML(rs.getDate("DT_PUBL_RAT")));
                rpn.setTipoLicitacao(rs.getString("TIPO_LICITACAO"));
                rpn.setSubcontratacao(rs.getString("PERMISSAO_SUBCONTRATACAO"));
                rpn.setBeneficioLei1232006(rs.getString("BENEFICIO_LC"));

                if (rs.getString("PARECER_TECNICO") != null) {
                    rpn.setParecerTecnicoJuridico(rs.getString("PARECER_TECNICO"));
                } else {
                    rpn.setParecerTecnicoJuridico("N");
                }

                // padrão; substituído pelos dados de LICITACAO_TRIBUTO, se houver
                rpn.setTributosFederais("N");
                rpn.setTributosEstaduais("N");
                rpn.setTributosMunicipais("N");

                rpn.setDatasEntregaPropostaDt(Util.parseDateToXML(rs.getDate("DT_ENT_ENVELOPES")));
                rpn.setDatasAberturaLicitacaoDt(Util.parseDateToXML(rs.getDate("DT_ABERTURA")));
                rpn.setDatasJulgamentoDt(Util.parseDateToXML(rs.getDate("DT_JULGAMENTO")));

                Amostra amostra = new Amostra();
                if (rs.getString("ITEM_EDITAL") != null
                        && !rs.getString("ITEM_EDITAL").trim().equals("")) {
                    amostra.setAmostrasItem(rs.getString("ITEM_EDITAL"));
                }

                Edital2Fase edital = new Edital2Fase();
                // A process without a published edital aborts the export. NUMERO_EDITAL comes from
                // the left join, so it is null when there is no edital row.
                if (rs.getString("NUMERO_EDITAL") == null) {
                    throw new Exception("Edital não encontrado!");
                }
                edital.setNumero(rs.getString("NUMERO_EDITAL"));
                edital.setDt(Util.parseDateToXML(rs.getDate("DATA_EDITAL")));

                JulgamentoSemInversao js = new JulgamentoSemInversao();

                sql = "select j.*\n"
                        + "from LICITACAO_JULGAMENTO J\n"
                        + "where j.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and j.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and j.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and j.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs2 = acesso.getConexao().createStatement().executeQuery(sql);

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
                List<Edital2FasePublicacao> publicacoes = new ArrayList();
                while (rs3.next()) {
                    Edital2FasePublicacao pub = new Edital2FasePublicacao();
                    pub.setVeiculoPublicacao(rs3.getString("ID_VEICULO"));
                    pub.setPublicacaoData(Util.extrairStr(rs3.getDate("DATA_PUBLICACAO")));
                    if (rs3.getString("DESCRICAO") != null
                            && !rs3.getString("DESCRICAO").equals("")) {
                        pub.setPublicacaoDescr(rs3.getString("DESCRICAO"));
                    }

                    pub.setPublicacaoFls(rs3.getString("FOLHAS_VEICULO"));
                    pub.setPublicacaoOficial(rs3.getString("ATOS_OFICIAIS"));
                    publicacoes.add(pub);
                }

                // Only the first judgment row is used. Each of the three minutes is exported
                // either as "exists with date", which needs both the flag "S" and a date, or as
                // "N". With no judgment row, all four "N" flags are set.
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

                    // These repeat the values set earlier from the same row, so they have no
                    // effect on the output.
                    rpn.setDatasAberturaLicitacaoDt(Util.parseDateToXML(rs.getDate("DT_ABERTURA")));
                    rpn.setDatasJulgamentoDt(Util.parseDateToXML(rs.getDate("DT_JULGAMENTO")));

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
                rs2.getStatement().close();
                rs3.getStatement().close();
                rpn.setJulgamentoSemInversao(js);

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

                String tipo_classificacao = rs.getString("TIPO_CLASSIFICACAO");
                // Revenue classification 1 keeps only the first eight characters of the revenue
                // id, so a shorter or null id fails here. Any other type uses the expense
                // classification as it is.
                String classificacao = tipo_classificacao.equals("1") ?
                        rs.getString("CLASSIFICACAO_RECEITA").substring(0, 8)
                        : rs.getString("CLASSFICACAO_DESPESA");
                // Lots are loaded before the object type is checked. An empty result is not fatal
                // until the check after the resource declaration.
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

                        // Samples are exported only when AMOSTRA is set, is not "N", and an edital
                        // item was found. Otherwise the "N" alternative is used.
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
                        // Works lots are loaded separately, and their list is set even when empty.
                        // The empty-lot check below only looks at the goods and services list.
                        List<LoteObra> lotesObra = getLotesObra(rs.getString("TIPO_EXECUCAO"), processo, id_modalidade, rs.getString("CLASSFICACAO_DESPESA"));
                        ose.setLotes(lotesObra);
                        rpn.setObraServicoEngenharia(ose);
                    }
                }

                sql = "select d.VALOR, d.DECLARACAO, d.DATA, d.RECURSOS_INDIRETOS, d.TESOURO, \n"
                        + "d.RECURSOS_FUNDOS, d.OUTROS, d.CONTRATACAO\n"
                        + "from LICITACAO_DECLARACAO D\n"
                        + "where d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ExistenciaRecursoSim ers = new ExistenciaRecursoSim();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                // Resources are declared only when CONTRATACAO is "S". Without that, the convênio
                // and financing lists are still built, but rpn only gets the "N" flag.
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
                            // The description of other sources is cut to its first 100 characters.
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

                if (lotes == null || lotes.isEmpty()) {
                    valido = false;
                    // ex_message is only set by bidder and document errors thrown earlier in the
                    // same run. When it is empty, the message names the process with a ####/####
                    // mask.
                    throw new Exception(ex_message != null && !ex_message.equals("") ? ex_message
                            : "Não foram encontrados lotes para a licitação " + Util.mascarar("####/####", id_processo));
                }

                rpn.setQuantidadeLotes(Util.extrairStr(lotes.size()));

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

                sql = "select f.AGENTE, f.NUMERO_CONTRATO, f.ANO_CONTRATO, f.VALOR_REPASSE\n"
                        + "from LICITACAO_FINANCIAMENTO F\n"
                        + "inner join LICITACAO_DECLARACAO D on d.ID_DECLARACAO = f.ID_DECLARACAO\n"
                        + "where d.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and d.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and d.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and d.ID_ORGAO = " + Util.quotarStr(id_orgao);
                List<OperacaoCredito> operacoes = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                // Only the first financing row is exported, even if the declaration has several.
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

                if (possuiRecurso) {
                    rpn.setExistenciaRecursosSim(ers);
                } else {
                    rpn.setExistenciaRecursosNao("N");
                }

                Concorrencia c = new Concorrencia();
                TomadaPreco tp = new TomadaPreco();
                Convite co = new Convite();
                PregaoEletronico pe = new PregaoEletronico();
                PregaoPresencial pp = new PregaoPresencial();

                // Each case maps the internal id_modalidade to the code written in the document.
                // Concorrência and the pregões also carry the nature field.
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

                    rs2.getStatement().close();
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

                        // Each guarantee row overwrites the legal opinion with that row's value. A
                        // null value on any row aborts the export.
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
                        // Both the qualification report and the performance certificate must be
                        // filled whenever a qualification row exists.
                        if (ps.getExisteRelatorioQualificado() == null
                                || ps.getExisteAtestadoDesempenho() == null) {
                            valido = false;
                            throw new Exception("Preencha o relatório de qualificação técnica. "
                                    + "Processo " + id_processo);
                        }
                    }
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

                        // The document is reduced to its digits before validation. A null
                        // NUMERO_DOCUMENTO throws a NullPointerException.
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
                                // An empty publication list is reset to null and flagged "N", so
                                // that only one of the two alternatives is exported.
                                if (ec.getPublicacoesHomologacao().isEmpty()) {
                                    ec.setPublicacoesHomologacao(null);
                                    ec.setHouvePublicacaoHomologacaoPreQualificacaoNao("N");
                                }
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
                                // When homologation is confirmed but no homologation date exists,
                                // the export is aborted.
                                if (ec.getHomologacaoPreDt().isEmpty()) {
                                    valido = false;
                                    throw new Exception("Preencha a(s) data(s) da homologação. "
                                            + "Processo " + id_processo);
                                }
                                ps.setExisteComprovacaoSim(ec);
                            }
                        }
                    }

                    // Pre-qualification data goes only into the concorrência object, and only when
                    // an edital number exists. For other modalities it is built and then
                    // discarded.
                    if (ps.getNumeroEditalPre() != null && !ps.getNumeroEditalPre().trim().equals("")) {
                        c.setPreQualificacaoSim(ps);
                    } else {
                        c.setPreQualificacaoNao("N");
                    }
                }
                // This closes whichever statement rs2 holds last. The inner branch may already
                // have closed it, or may have left the judgment-pre query's statement open.
                rs2.getStatement().close();

                boolean pegraoSemLances = false;
                if (id_modalidade == 7) {
                    sql = "select FIRST 1 pi.ID_PROCESSO_ITEM from licitacao_processo_item pi\n"
                            + "inner join licitacao_proponente p on p.id_processo = pi.id_processo and p.id_modalidade = pi.id_modalidade and p.id_orgao = pi.id_orgao and p.id_exercicio = pi.id_exercicio\n"
                            + "inner join licitacao_pregao_lance pl on pl.id_processo_item = pi.id_processo_item and pl.id_orgao = pi.id_orgao and pl.id_fornecedor = p.id_fornecedor\n"
                            + "\nwhere pi.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                            + "and pi.ID_MODALIDADE = " + id_modalidade + "\n"
                            + "and pi.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and pi.ID_ORGAO = " + Util.quotarStr(id_orgao);

                    ResultSet rsPregao = acesso.getConexao().createStatement().executeQuery(sql);
                    // A presencial pregão counts as "without bids" when no item has a bid row from
                    // any of its proponents. That flag changes the proponent filter, the item
                    // query, and whether zero-valued items are skipped.
                    pegraoSemLances = !rsPregao.next();
                    rsPregao.close();
                }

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

                Licitante l = new Licitante();
                List<LicitanteCnpj> licitantes = new ArrayList();
                List<LicitanteEstrangeiro> licitantesEst = new ArrayList();
                List<LicitanteCpf> licitantesCpf = new ArrayList();
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);

                while (rs2.next()) {

                    boolean vencedor = false;
                    List<LicitanteLoteItem> licitanteLoteItem = new ArrayList();

                    // This recomputes ano_processo for each bidder. The length test checks
                    // processo, but the substring is taken from id_processo. The value feeds the
                    // i.ID_EXERCICIO filter of the pregão item query and the commission query.
                    ano_processo = id_exercicio;
                    if (processo != null && processo.length() == 8) {
                        ano_processo = Util.extrairInteiro(id_processo.substring(4, 8));
                    }

                    // There are two item queries. The first reads VENCEDOR and FRUSTADO from the
                    // quotation itself and the negotiation with status 3. The second reads them
                    // from a derived table of quotations where both are set, so quotations with
                    // either one null drop out.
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
                    while (rsItem.next()) {
                        LicitanteLoteItem lli = new LicitanteLoteItem();
                        lli.setLicitanteNumLote(rsItem.getString("ORDEM"));

                        double vProposta = 0.0;

                        sql = "select f.nome, lpn.valor_unitario from licitacao_pregao_negociacao lpn inner join fornecedor f on"
                                + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao) where lpn.id_processo_item = "
                                + rsItem.getString("id_processo_item") + " "
                                + " AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                + " and lpn.status = 2 ORDER BY 2";

                        ResultSet rsInabilitado = acesso.getConexao().createStatement().executeQuery(sql);
                        boolean inabilitado = false;

                        // A status-2 negotiation row for this supplier and item marks the item as
                        // inabilitado. So does a non-empty motivo_inabilitado on the quotation.
                        if (rsInabilitado.next()) {
                            inabilitado = true;
                        }
                        if (rsItem.getString("motivo_inabilitado") != null && !rsItem.getString("motivo_inabilitado").equals("")) {
                            inabilitado = true;
                        }
                        if (id_modalidade == 7 && !pegraoSemLances) {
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

                            // The proposal value is the first row of this union ordered by value.
                            // That row is either a status-3 negotiation, or a status-0 bid from
                            // the same supplier when that supplier's name has no status-3
                            // negotiation. So the lowest of these values wins.
                            sql = "select f.nome, lpn.valor_unitario from licitacao_pregao_negociacao lpn inner join fornecedor f on"
                                    + "(lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao=f.id_orgao) where lpn.id_processo_item = "
                                    + rsItem.getString("id_processo_item") + " "
                                    + " AND F.ID_FORNECEDOR = " + rs2.getInt("ID_FORNECEDOR")
                                    + " and lpn.status = 3 UNION " + sql2;

                            ResultSet rsVlProposta = acesso.getConexao().createStatement().executeQuery(sql);
                            if (rsVlProposta.next()) {
                                vProposta = rsVlProposta.getDouble(2);
                            }
                            // A zero value from the negotiation and bid lookup falls back to the
                            // quotation's unit price. The continue cannot fire here, because this
                            // branch only runs when pegraoSemLances is false.
                            if (vProposta == 0.0) {
                                if (pegraoSemLances) {
                                    continue;
                                }
                                vProposta = rsItem.getDouble("VL_UNITARIO");
                            }

                            String habilitacao = "";
                            // This variable holds the same classification as the one stored on the
                            // item. It exists so the market-value check below can test for "2"
                            // without reading the item back.
                            habilitacao = classificaParticipantesPregao(rsItem.getInt("VENCEDOR"), rsItem.getInt("CLASSIFICACAO"),
                                    vProposta, rsItem.getString("STATUS"), inabilitado,
                                    rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null && !inabilitado ? rsItem.getString("MOTIVO_DESCLASSIFICACAO")
                                    : rsItem.getInt("VENCEDOR") != 2 && !inabilitado && rsItem.getString("MOTIVO_INABILITACAO") != null ? rsItem.getString("MOTIVO_INABILITACAO") : "");

                            lli.setResultadoHabilitacao(classificaParticipantesPregao(rsItem.getInt("VENCEDOR"), rsItem.getInt("CLASSIFICACAO"),
                                    vProposta, rsItem.getString("STATUS"), inabilitado,
                                    rsItem.getString("MOTIVO_DESCLASSIFICACAO") != null && !inabilitado ? rsItem.getString("MOTIVO_DESCLASSIFICACAO")
                                    : rsItem.getInt("VENCEDOR") != 2 && !inabilitado && rsItem.getString("MOTIVO_INABILITACAO") != null ? rsItem.getString("MOTIVO_INABILITACAO") : ""));

                            if (!taxa) {
                                lli.setValorProposta(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            } else {
                                lli.setValorPropostaPercentual(Util.parseDoubleToXML(Util.truncarValor(vProposta, 2)));
                            }

                            // Market compatibility is reported only for a winner, meaning VENCEDOR
                            // 2 or classification "2". The else branches attach a motive only when
                            // the item was not treated as compatible.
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
                            sql = "select vl_unitario from licitacao_cotacao where id_processo_item = "
                                    + rsItem.getString("id_processo_item")
                                    + " and id_orgao=" + Util.quotarStr(id_orgao)
                                    + " and id_fornecedor = " + rs2.getInt("ID_FORNECEDOR");
                            ResultSet rsVlProposta = acesso.getConexao().createStatement().executeQuery(sql);
                            if (rsVlProposta.next()) {
                                vProposta = rsVlProposta.getDouble(1);
                            }
                            // In this branch an item whose quotation value is zero is skipped
                            // entirely when the pregão has no bids. Otherwise it is reported with
                            // 0.01, so the proposal is never exported as zero.
                            if (vProposta == 0.0) {
                                if (pegraoSemLances) {
                                    continue;
                                }
                                vProposta = 0.01;
                            }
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
                                // When no motive is recorded, the third argument is 1 if the item
                                // failed or its quotation value is zero, and null otherwise.
                                // rsVlProposta is read again here, so its cursor must still be on
                                // the row found above.
                                String resultado = classificaParticipantesConcorrentes(rsItem.getInt("VENCEDOR"), id_modalidade,
                                        isItemFracassado(rsItem.getInt("ID_PROCESSO_ITEM"), id_processo, id_orgao) || rsVlProposta.getDouble(1) == 0.0
                                        ? 1 : null);

                                lli.setResultadoHabilitacao(resultado);

                                // The failure motive is attached only when the computed result is
                                // "1".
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

                            if (rsItem.getString("VALOR_MERCADO") != null && rsItem.getInt("VENCEDOR") == 2) {
                                lli.setCompativelMercadoValor(rsItem.getString("VALOR_MERCADO").equals("S") ? "S" : "N");
                                if (rsItem.getString("FONTE") != null) {
                                    lli.setCompativelMercadoFonte(rsItem.getString("FONTE"));
                                }
                            } else if (rsItem.getString("motivo_desclassificacao") != null
                                    && !rsItem.getString("motivo_desclassificacao").equals("")) {
                                // A disqualification or inability motive is written only when
                                // CLASSIFICACAO equals 10000. Other classifications leave the
                                // motive empty.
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
                        // Any item classified "2" marks the bidder as a winner. Winners must have
                        // a valid administrator document and a partner document, and both are
                        // checked below.
                        if (lli.getResultadoHabilitacao().equals("2")) {
                            vencedor = true;
                        }
                    }
                    rsItem.getStatement().close();

                    if (rs2.getInt("ID_TIPO") == 1) {
                        LicitanteCnpj lc = new LicitanteCnpj();

                        String cpfCnpj = rs2.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                        // Throwing with ex_message assigned keeps the text. A later "no lots"
                        // error then reports this message instead of the generic one.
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
                        // A bidder with no item rows still gets one row per process item. Each has
                        // a zero value, result "1", and the proponent's disqualification motive.
                        // In a pregão without bids the loop condition stops it from adding
                        // anything.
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

                        if (rs2.getString("ENQUADRAMENTO") != null) {
                            if (rs2.getString("ENQUADRAMENTO").equals("EPP")) {
                                lc.setPequenoPorte("S");
                            } else {
                                lc.setPequenoPorte("N");
                            }
                        } else {
                            lc.setPequenoPorte("N");
                        }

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
                        if (id_modalidade == 2) {
                            lc.setIdentificacao("2");
                        }

                        // A CNPJ bidder is exported only if it ends up with at least one lot item.
                        // Otherwise it is silently left out.
                        if (!lc.getLicitanteLote().isEmpty()) {
                            licitantes.add(lc);
                        }

                    } else if (rs2.getInt("ID_TIPO") == 2) {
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
                        // Foreign bidders must always have a partner document, whether or not they
                        // won. A foreign bidder is added only when it has lot items and its
                        // partner document passes these checks.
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

                l.setLicitantes(licitantes);
                l.setLicitantesCpf(licitantesCpf);
                l.setLicitantesEst(licitantesEst);

                // Only one modality object ever has a code set, through the switch above. Its
                // licitante block is attached only when at least one list has entries. For
                // modalities outside the switch, no modality block is set.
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
                        // Any expense kind starting with "N" means the record does not fall under
                        // the fiscal responsibility law articles. A missing LRF row gives the same
                        // result. Values other than "Art. 16" and "Art. 17" set nothing.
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
                ResultSet rs_membros = acesso.getQuery(sql_membros);
                while (rs_membros.next()) {
                    // This builds a comma-separated id list such as "3,7," and then trims the
                    // trailing comma to "3,7". With no selected members, the filter below is left
                    // out and every member of the commission is taken.
                    membros_selecionados += rs_membros.getInt("ID_MEMBRO") + ",";
                }
                rs_membros.close();
                if (!membros_selecionados.isEmpty()) {
                    membros_selecionados = membros_selecionados.substring(0, membros_selecionados.length() - 1);
                }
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

                // The commission header fields are overwritten by each member row, so the last row
                // wins. The commission is attached only when at least one member row set its type.
                while (rs2.next()) {
                    cl.setTipoComissaoLicitacao(rs2.getString("TIPO_COMISSAO"));
                    cl.setAtoDesignacaoCommissaoDt(Util.parseDateToXML(rs2.getDate("DATA_PUBLICACAO")));
                    cl.setAtoDesignacaoCommissaoInicio(Util.parseDateToXML(rs2.getDate("DATA_INICIO")));
                    cl.setAtoDesignacaoCommissaoFim(Util.parseDateToXML(rs2.getDate("DATA_FINAL")));

                    MembroComissao mc = new MembroComissao();
                    mc.setNome(rs2.getString("NOME"));

                    // A null member document is allowed and leaves the CPF unset. A present but
                    // invalid document aborts the export.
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

                if (cl.getTipoComissaoLicitacao() != null) {
                    rpn.setComissaoLicitacao(cl);
                }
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

                sql = "select a.*\n"
                        + "from LICITACAO_AUTORIZACAO A\n"
                        + "where a.ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                        + "and a.ID_MODALIDADE = " + id_modalidade + "\n"
                        + "and a.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "and a.ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs2 = acesso.getConexao().createStatement().executeQuery(sql);
                // Without an authorization row, both authorizations are exported as "N".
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

                registros.add(rpn);
            }
            // This closes the per-process statement only after all nested reads of rs have
            // finished.
            rs.getStatement().close();
        }

        rsProcessos.getStatement().close();
        documentoRegistroPrecoNao.setArray(registros);
    }

}
