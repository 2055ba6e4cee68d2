package syriria.registropreconao.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;
import syriria.registroprecosim.xml.Amostra;
import syriria.registroprecosim.xml.Autorizacao;
import syriria.registroprecosim.xml.CompraServico;
import syriria.registroprecosim.xml.CompraServicoTI;
import syriria.registroprecosim.xml.ConvenioFederal;
import syriria.registroprecosim.xml.ConvenioFederalNum;
import syriria.registroprecosim.xml.DadosLicitacao;
import syriria.registroprecosim.xml.ExistenciaRecursoSim;
import syriria.registroprecosim.xml.LicitanteCnpj;
import syriria.registroprecosim.xml.LicitanteCpf;
import syriria.registroprecosim.xml.LicitanteEstrangeiro;
import syriria.registroprecosim.xml.LicitanteLoteItem;
import syriria.registroprecosim.xml.LicitanteSocio;
import syriria.registroprecosim.xml.Lote;
import syriria.registroprecosim.xml.LoteCompostoItensSim;
import syriria.registroprecosim.xml.LoteObraOrcamento;
import syriria.registroprecosim.xml.LoteOrcamento;
import syriria.registroprecosim.xml.LrfArtigo16;
import syriria.registroprecosim.xml.OperacaoCredito;
import syriria.registroprecosim.xml.OrcamentoItemSim;
import syriria.registroprecosim.xml.TransferenciaConvenioEstadual;
import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyReplacer;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * Builds the XStream setup that writes a price-registration "não" tender document as prefixed XML.
 * Element and attribute names are given as literal prefixed strings such as "ns3:Licitacao".
 * XStream does not resolve namespaces itself, so the prefixes only mean something through the
 * xmlns attributes written on the root element.
 */
public class ExportarRegistroPrecoNao {

    /**
     * Stays null until prepararXstream() runs, so every use of this field must come after that
     * call. Each call replaces the instance with a newly configured one.
     */
    private XStream xStream;

    /**
     * Read only inside prepararXstream(), where it decides which licitante element names are
     * registered. Changing it after that call has no effect until the method runs again. Its
     * default of 0 takes the non-convite branch.
     */
    private int id_modalidade;

    /**
     * Configura o gerenciador de XML Stream
     */
    public void prepararXstream() {
        // XmlFriendlyReplacer takes the replacement for '$' first and for '_' second. Mapping '_'
        // to "_" makes underscores pass through unchanged instead of being doubled. Without this,
        // names like "xmlns_ns1" and "ns1:MotivoDesab_Desclass" would come out as "xmlns__ns1" and
        // "ns1:MotivoDesab__Desclass".
        xStream = new XStream(new XppDriver(new XmlFriendlyReplacer("_-", "_")));

        // Root element name; every document produced by this configuration starts with this tag.
        xStream.alias("ns3:Licitacao", DocumentoRegistroPrecoNao.class);
        // These fields of type Attribute are written as attributes of their owner instead of child
        // elements. That is required for the namespace declarations to sit on the root tag.
        xStream.useAttributeFor("xmlns_ns1", Attribute.class);
        xStream.useAttributeFor("xmlns_ns2", Attribute.class);
        xStream.useAttributeFor("xmlns_ns3", Attribute.class);
        xStream.useAttributeFor("xmlns_xsi", Attribute.class);
        xStream.useAttributeFor("xsi_schemaLocation", Attribute.class);
        // The field names cannot contain ':', so each one is renamed here to its prefixed
        // attribute name. This only takes effect together with the matching useAttributeFor call
        // above.
        xStream.aliasAttribute("xmlns:ns1", "xmlns_ns1");
        xStream.aliasAttribute("xmlns:ns2", "xmlns_ns2");
        xStream.aliasAttribute("xmlns:ns3", "xmlns_ns3");
        xStream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
        xStream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

        // Descritor
        xStream.aliasField("ns3:Descritor", DocumentoRegistroPrecoNao.class, "descritor");
        // Implicit collection: the items of "array" are written directly under the root with no
        // wrapper element. Each item takes the element name of its own class alias, for example
        // "ns3:RegistroPrecosNao1".
        xStream.addImplicitCollection(DocumentoRegistroPrecoNao.class, "array");
        xStream.aliasField("ns2:AnoExercicio", Descritor.class, "anoExercicio");
        xStream.aliasField("ns2:TipoDocumento", Descritor.class, "tipoDocumento");
        xStream.aliasField("ns2:Entidade", Descritor.class, "entidade");
        xStream.aliasField("ns2:Municipio", Descritor.class, "municipio");
        xStream.aliasField("ns2:DataCriacaoXML", Descritor.class, "dataCriacao");
        xStream.alias("ns3:RegistroPrecosNao1", RegistroPrecoNao.class);

        // Field aliases are per class, so the same element name, such as "ns3:CodigoLicitacao",
        // can be reused in other classes without conflict.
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
        // Hyphens in element names are written as given. The replacer only changes '$' and '_'.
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
        // Transferencias, convenios and operacoes are written without a wrapper. Their items carry
        // the class aliases "ns1:TransferenciasConveniosEstaduais", "ns1:ConvenioFederal" and
        // "ns1:OperacoesCredito".
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "transferencias");
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "convenios");
        xStream.addImplicitCollection(ExistenciaRecursoSim.class, "operacoes");

        // compras e servicos
        xStream.aliasField("ns3:ObjetoLicitacao", CompraServico.class, "objetoLicitacao");
        xStream.aliasField("ns3:DadosLicitacao", CompraServico.class, "dadosLicitacao");
        xStream.aliasField("ns3:Amostra", CompraServico.class, "amostra");
        xStream.aliasField("ns3:AmostraNao", CompraServico.class, "amostraNao");
        xStream.aliasField("ns3:Edital", CompraServico.class, "edital");
        // The lotes items appear as "ns3:Lote" siblings after the other CompraServico fields.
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
        // Giving an item type and item name turns each String in the list into its own
        // "ns1:ConsertoInstalacaoManutencaoEm" element. Without these, XStream would use the
        // default alias for String. For example, a list ["a","b"] yields two sibling elements with
        // texts "a" and "b".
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
        xStream.addImplicitCollection(ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim.class, "publicacoesHomologacao");
        // Dates are plain Strings, so each one is written as its own "ns1:HomologacaoPreDt"
        // element with the text unchanged.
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
        // LicitanteCpf and LicitanteEstrangeiro aliases set in the modalidade branch below.
        xStream.addImplicitCollection(Licitante.class, "licitantes");
        xStream.addImplicitCollection(Licitante.class, "licitantesCpf");
        xStream.addImplicitCollection(Licitante.class, "licitantesEst");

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
        // a modalidade 2 usa os elementos de licitante do convite
        if (id_modalidade == 2) {
            xStream.alias("ns3:LicitanteConviteCNPJ", LicitanteCnpj.class);
            xStream.alias("ns3:LicitanteConviteCPF", LicitanteCpf.class);
            xStream.alias("ns3:LicitanteConviteEstrangeiro", LicitanteEstrangeiro.class);
        } else {
            xStream.alias("ns3:LicitanteCNPJ", LicitanteCnpj.class);
            xStream.alias("ns3:LicitanteCPF", LicitanteCpf.class);
            xStream.alias("ns3:LicitanteEstrangeiro", LicitanteEstrangeiro.class);
        }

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
        // Underscore kept in the field name "outro_doc" is harmless here because the field is
        // aliased to a name without one.
        xStream.aliasField("ns1:OutroDoc", LicitanteSocio.class, "outro_doc");

        //------------------------------------------------------------------------------------------------------------
        xStream.alias("ns1:LicitanteLoteItens", LicitanteLoteItem.class);
        xStream.aliasField("ns1:LicitanteNumLote", LicitanteLoteItem.class, "licitanteNumLote");
        xStream.aliasField("ns1:ResultadoHabilitacao", LicitanteLoteItem.class, "resultadoHabilitacao");
        // The underscore in this element name survives only because of the '_' replacement set in
        // the driver above.
        xStream.aliasField("ns1:MotivoDesab_Desclass", LicitanteLoteItem.class, "motivo");
        xStream.aliasField("ns1:ValorProposta", LicitanteLoteItem.class, "valorProposta");
        xStream.aliasField("ns1:ValorPropostaPercentual", LicitanteLoteItem.class, "valorPropostaPercentual");
        xStream.aliasField("ns1:CompativelMercadoValor", LicitanteLoteItem.class, "compativelMercadoValor");
        xStream.aliasField("ns1:CompativelMercadoFonte", LicitanteLoteItem.class, "compativelMercadoFonte");

        //------------------------------------------------------------------------------------------------------------
        // conversores
        xStream.registerConverter(new AttributeConverter());
    }

    /**
     * A fixed label. The accented letters are written as Unicode escapes, so the text does not
     * depend on the source file encoding.
     */
    @Override
    public String toString() {
        return "Documento Registro Pre\u00e7o N\u00e3o";
    }

}
