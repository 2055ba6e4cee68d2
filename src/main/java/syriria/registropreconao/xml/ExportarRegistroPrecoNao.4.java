package syriria.registropreconao.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;
import syriria.ajuste.xml.UtilSyriria;
import syriria.registroprecosim.xml.LoteObraOrcamento;

import componente.Acesso;
import componente.Util;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds the lot data for a non-price-registry bidding process from the database tables. Failures
 * are reported two ways: by throwing, and by clearing valido, which starts true and is never set
 * back.
 */
public class ExportarRegistroPrecoNao {

    private final Acesso acesso;
    private String id_orgao;
    private int id_exercicio;

    /**
     * A false value means at least one lot failed. ex_message is set only for budget-document
     * failures.
     */
    private boolean valido = true;
    private String ex_message;

    /**
     * Returns one lot per joined item row of the given process, modality, organ and year.
     * tipoExecucao and classificacao_despesa are copied unchanged into every lot. An empty result
     * gives an empty list, not an exception.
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

            // Each row becomes one lot. Because of the two left joins, one process item can yield
            // several rows, and so several lots, when it has several memorial requests or several
            // audit rows.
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
                // The economic classification type is fixed at "2" for every lot, and only the
                // code varies with the caller's argument.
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
                // This query filters only on the process keys and not on the current item, so it
                // returns the same rows on every pass of the outer loop. Only its first row is
                // read, so every lot gets identical engineering-type flags.
                ResultSet rsLoteItem = acesso.getConexao().createStatement().executeQuery(sql);
                TipoObraServicoEng tipoObraServicoEng = new TipoObraServicoEng();
                // When no audit row exists, the engineering type is still attached to the lot, but
                // with every field left unset.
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
                // Closing the statement also closes rsLoteItem. This must come after all of
                // retornaValor* have read from it.
                rsLoteItem.getStatement().close();
                l.setTipoObraServicoEng(tipoObraServicoEng);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Dados Localização Obra">
                DadosLocalizacaoObra dadosLocalizacao = new DadosLocalizacaoObra();
                // The work location is copied as is and may be null when no audit row matched the
                // join.
                dadosLocalizacao.setLocalObraServico(rs.getString("LOCAL_OBRA"));
                // The sign is always forced to negative, so the stored value must hold only the
                // magnitude. With mask "##.#######", a stored "231234567" would likely become
                // "-23.1234567". A stored value that already has a minus sign would end up with
                // two.
                dadosLocalizacao.setLatitude("-"+Util.mascarar("##.#######", rs.getString("LATITUDE")));
                dadosLocalizacao.setLongitude("-"+Util.mascarar("##.#######", rs.getString("LONGITUDE")));
                l.setDadosLocalizacaoObra(dadosLocalizacao);
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Orcamento Memorial">
                if(rs.getInt("ID_RCMS") != 0){
                    List<LoteObraOrcamento> orcamentos = new ArrayList<>();
                    // The ID_MATERIAL condition is appended only when the item has a material.
                    // Without one, every item of the request with a positive value becomes a
                    // budget entry for this lot.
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
                    // This query goes through acesso.createStatement(), while the others use
                    // acesso.getConexao().createStatement().
                    ResultSet rsOrcamento = acesso.createStatement().executeQuery(sql);
                    while(rsOrcamento.next()){
                        // Supplier lines with a zero or negative value are skipped silently. They
                        // neither fail validation nor count as a budget.
                        if(rsOrcamento.getDouble("VALOR") > 0){
                            LoteObraOrcamento lo = new LoteObraOrcamento();
                            // Formatting characters are stripped before validation. For example,
                            // "12.345.678/0001-90" becomes "12345678000190". A null CPF_CNPJ would
                            // fail here with an exception before any validation message is set.
                            String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");
                            // A document that fails CPF/CNPJ validation is accepted only when
                            // TIPO_SOCIO is "OutroDoc". Any other invalid document sets valido and
                            // ex_message and then aborts the whole export, not just this lot.
                            if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                this.valido = false;
                                this.ex_message = "O Documento do orçamento é inválido: "+ cpfCnpj;
                                throw new Exception("O Documento do orçamento é inválido: "+ cpfCnpj);
                            }else{
                                // Even an accepted "OutroDoc" entry must still have ID_TIPO 1 or
                                // 2, or it fails below. ID_TIPO 1 puts the digits in the CNPJ
                                // field and 2 puts them in the CPF field.
                                if(rsOrcamento.getInt("ID_TIPO") == 1){//Pessoa Jurídica
                                    lo.setCnpj(cpfCnpj);
                                }else{
                                    if(rsOrcamento.getInt("ID_TIPO") == 2){//Pessoa Física
                                        lo.setCpf(cpfCnpj);
                                    }else{
                                        // ex_message keeps the raw, unstripped document and the
                                        // type name, so the user sees the value as it was
                                        // registered.
                                        this.valido = false;
                                        this.ex_message = "O tipo de documento no orçamento é inválido!"
                                                + "\nFornecedor: "+ rsOrcamento.getString("CPF_CNPJ")
                                                + "\nTipo: "+ rsOrcamento.getString("NomeTipo");
                                        throw new Exception("O tipo de documento no orçamento é inválido!");
                                    }
                                }
                                // The unit price is derived from the line total divided by the
                                // quantity, truncated rather than rounded to 2 decimals. For
                                // example, 100.00 / 3 = 33.333... gives 33.33, and 10.00 / 4 gives
                                // 2.50.
                                lo.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR")/rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                lo.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                lo.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                lo.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                orcamentos.add(lo);
                            }
                        }
                    }
                    // Closed only after the loop finishes normally. The throws above leave this
                    // statement open.
                    rsOrcamento.getStatement().close();
                    // If every supplier line was skipped, the lot is marked as having no budget
                    // ("N"), the same as when no memorial request exists.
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
            // Reached only when every row succeeds. Any exception in the loop discards all lots
            // built so far.
            rs.getStatement().close();

            return lotes;
        } catch (Exception ex) {
            // Rethrows the exception unchanged, so callers see the original exception together
            // with whatever valido and ex_message were set before it.
            throw ex;
        }
    }

    /**
     * Collects the subtype codes for "conserto, instalação ou manutenção", in the order the
     * columns are checked, not in numeric order. For example, ELEVADORES and SINALIZACAO both "S"
     * gives ["10", "3"]. Only the exact value "S" counts, and null or any other value is treated
     * as unselected.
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

        // The parent option was "S", so at least one subtype is required. Unlike the budget
        // checks, this one clears valido but leaves ex_message unchanged, so only the exception
        // text carries the reason.
        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Conserto, instalação ou manutenção em:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }

        return retorno;
    }

    /**
     * Same rules as retornaValorConserto for the CS_ columns of "conservação, reparação ou
     * manutenção". These codes match the CT_ codes in retornaValorConstrucao one for one, so any
     * change to a code must be made in both places.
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

        // Throws when CONSERVACAO is "S" but no CS_ column is "S". It clears valido and leaves
        // ex_message as it was.
        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Conservação, reparação ou manutenção de:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }
        
        return retorno;
    }

    /**
     * Same rules for the CT_ columns of "construção, reforma ou ampliação". The codes mirror
     * retornaValorConservacao.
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

        // Throws when CONSTRUCAO is "S" but no CT_ column is "S". It clears valido and leaves
        // ex_message as it was.
        if (retorno.isEmpty()) {
            this.valido = false;
            throw new Exception("Opção 'Construção, reforma ou ampliação de:' selecionado,\n mas nenhuma opção relacionada selecionada.");
        }
        
        return retorno;
    }
}
