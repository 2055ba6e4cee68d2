/*
 * Top-level mutable record for one procurement entry, aggregating identifying strings, nested
 * section objects and three lists; several nested types are borrowed from the registroprecosim
 * package and the rest resolve from this package. The caller fills it through the setters in any
 * order, since each setter only assigns its argument, with no parsing, copying or cross-field
 * checks. No getters are defined, and amounts, counts and dates are all held as text exactly as
 * supplied.
 */
package syriria.registropreconao.xml;

import syriria.registroprecosim.xml.Autorizacao;
import syriria.registroprecosim.xml.CompraServico;
import syriria.registroprecosim.xml.CompraServicoTI;
import syriria.registroprecosim.xml.ExistenciaRecursoSim;
import syriria.registroprecosim.xml.LrfArtigo16;

import java.util.List;

public class RegistroPrecoNao {

    /**
     * Identifying values as strings: numbers and years are not parsed, so "007" keeps its leading
     * zeros and a non-numeric value is stored just the same.
     */
    private String possuiParticipantes;
    private String codigoLicitacao;
    private String numeroProcessoAdm;
    private String anoProcessoAdm;
    private String numeroLicitacao;
    private String anoLicitacao;
    private String lei13121;
    private String descricaoObjeto;
    private String justificativaContratacao;
    /**
     * Total amount as text: "1.500,00" and "1500.00" are both stored unchanged, and nothing sums
     * lot values to produce or check it.
     */
    private String totalLicitacaoValor;
    private String tipoLicitacao;
    private String subcontratacao;
    private String beneficioLei1232006;
    /**
     * This object and the string on the next line form a pair whose setters are independent;
     * nothing here keeps just one of them set.
     */
    private ExistenciaRecursoSim existenciaRecursosSim;
    private String existenciaRecursosNao;
    /**
     * Lot count as text; it is not compared with the size of any Lote list inside the compras
     * sections.
     */
    private String quantidadeLotes;
    /**
     * Alternative sections, each with its own setter; the class puts no limit on how many of them
     * are non-null at once.
     */
    private CompraServicoTI comprasServicoTI;
    private CompraServico comprasServico;
    private ObraServicoEngenharia obraServicoEngenharia;
    private Concorrencia concorrencia;
    private TomadaPreco tomadaPreco;
    private Convite convite;
    private PregaoEletronico pregaoEletronico;
    private PregaoPresencial pregaoPresencial;
    private ContratacaoRDC contratacaoRDC;
    private OutraModalidade outraModalidade;
    /**
     * LrfArtigo16 comes from registroprecosim, while LrfArtigo17, having no import, resolves from
     * this package; these two and lrfNaoSeEnquadra are set independently.
     */
    private LrfArtigo16 lrfArtigo16;
    private LrfArtigo17 lrfArtigo17;
    private String lrfNaoSeEnquadra;
    private String parecerTecnicoJuridico;
    /**
     * Date strings with no format check and no ordering enforced between them.
     */
    private String audienciaPublicaDt;
    private String datasEntregaPropostaDt;
    private String datasAberturaLicitacaoDt;
    private String datasJulgamentoDt;
    private ComissaoLicitacao comissaoLicitacao;
    /**
     * Each list field holds the caller's list object itself; null and empty stay distinct, and
     * duplicate entries are kept.
     */
    private List<AtestadoDesempenho> atestados;
    private List<IndiceEconomico> indices;
    private String tributosFederais;
    private String tributosEstaduais;
    private String tributosMunicipais;
    private JulgamentoSemInversao julgamentoSemInversao;
    private JulgamentoComInversao julgamentoComInversao;
    private List<Recurso> recursos;
    private String sessaoPublica;
    private String publicacaoHomologacaoDt;
    private String adjudicacaoDt;
    /**
     * Autorizacao is the registroprecosim type; only its reference is kept here.
     */
    private Autorizacao autorizacao;
    /**
     * Status string and its date, each set on its own; the date's format is not checked.
     */
    private String situacaoLicitacao;
    private String dtSituacaoLicitacao;
    private String descricaoSituacaoLicitacao;

    public void setPossuiParticipantes(String possuiParticipantes) {
        this.possuiParticipantes = possuiParticipantes;
    }

    public void setCodigoLicitacao(String codigoLicitacao) {
        this.codigoLicitacao = codigoLicitacao;
    }

    public void setNumeroProcessoAdm(String numeroProcessoAdm) {
        this.numeroProcessoAdm = numeroProcessoAdm;
    }

    public void setAnoProcessoAdm(String anoProcessoAdm) {
        this.anoProcessoAdm = anoProcessoAdm;
    }

    public void setNumeroLicitacao(String numeroLicitacao) {
        this.numeroLicitacao = numeroLicitacao;
    }

    public void setAnoLicitacao(String anoLicitacao) {
        this.anoLicitacao = anoLicitacao;
    }

    public void setLei13121(String lei13121) {
        this.lei13121 = lei13121;
    }

    public void setDescricaoObjeto(String descricaoObjeto) {
        this.descricaoObjeto = descricaoObjeto;
    }

    public void setJustificativaContratacao(String justificativaContratacao) {
        this.justificativaContratacao = justificativaContratacao;
    }

    /**
     * The argument is kept verbatim; no rounding, parsing or currency handling happens here.
     */
    public void setTotalLicitacaoValor(String totalLicitacaoValor) {
        this.totalLicitacaoValor = totalLicitacaoValor;
    }

    public void setTipoLicitacao(String tipoLicitacao) {
        this.tipoLicitacao = tipoLicitacao;
    }

    public void setSubcontratacao(String subcontratacao) {
        this.subcontratacao = subcontratacao;
    }

    public void setBeneficioLei1232006(String beneficioLei1232006) {
        this.beneficioLei1232006 = beneficioLei1232006;
    }

    /**
     * Keeps the passed ExistenciaRecursoSim itself, so setter calls made on that object later
     * change this record too.
     */
    public void setExistenciaRecursosSim(ExistenciaRecursoSim existenciaRecursosSim) {
        this.existenciaRecursosSim = existenciaRecursosSim;
    }

    public void setExistenciaRecursosNao(String existenciaRecursosNao) {
        this.existenciaRecursosNao = existenciaRecursosNao;
    }

    public void setQuantidadeLotes(String quantidadeLotes) {
        this.quantidadeLotes = quantidadeLotes;
    }

    public void setComprasServicoTI(CompraServicoTI comprasServicoTI) {
        this.comprasServicoTI = comprasServicoTI;
    }

    public void setComprasServico(CompraServico comprasServico) {
        this.comprasServico = comprasServico;
    }

    public void setObraServicoEngenharia(ObraServicoEngenharia obraServicoEngenharia) {
        this.obraServicoEngenharia = obraServicoEngenharia;
    }

    public void setConcorrencia(Concorrencia concorrencia) {
        this.concorrencia = concorrencia;
    }

    public void setTomadaPreco(TomadaPreco tomadaPreco) {
        this.tomadaPreco = tomadaPreco;
    }

    public void setConvite(Convite convite) {
        this.convite = convite;
    }

    /**
     * Stores the pregao object by reference; setting it does not clear pregaoPresencial or any
     * other modality section.
     */
    public void setPregaoEletronico(PregaoEletronico pregaoEletronico) {
        this.pregaoEletronico = pregaoEletronico;
    }

    public void setPregaoPresencial(PregaoPresencial pregaoPresencial) {
        this.pregaoPresencial = pregaoPresencial;
    }

    public void setLrfArtigo16(LrfArtigo16 lrfArtigo16) {
        this.lrfArtigo16 = lrfArtigo16;
    }

    public void setLrfArtigo17(LrfArtigo17 lrfArtigo17) {
        this.lrfArtigo17 = lrfArtigo17;
    }

    public void setLrfNaoSeEnquadra(String lrfNaoSeEnquadra) {
        this.lrfNaoSeEnquadra = lrfNaoSeEnquadra;
    }

    public void setParecerTecnicoJuridico(String parecerTecnicoJuridico) {
        this.parecerTecnicoJuridico = parecerTecnicoJuridico;
    }

    public void setAudienciaPublicaDt(String audienciaPublicaDt) {
        this.audienciaPublicaDt = audienciaPublicaDt;
    }

    public void setDatasEntregaPropostaDt(String datasEntregaPropostaDt) {
        this.datasEntregaPropostaDt = datasEntregaPropostaDt;
    }

    public void setDatasAberturaLicitacaoDt(String datasAberturaLicitacaoDt) {
        this.datasAberturaLicitacaoDt = datasAberturaLicitacaoDt;
    }

    public void setDatasJulgamentoDt(String datasJulgamentoDt) {
        this.datasJulgamentoDt = datasJulgamentoDt;
    }

    /**
     * ComissaoLicitacao is stored by reference like the other nested sections.
     */
    public void setComissaoLicitacao(ComissaoLicitacao comissaoLicitacao) {
        this.comissaoLicitacao = comissaoLicitacao;
    }

    /**
     * Assigns the list reference; adding to the caller's list afterwards changes what this record
     * holds.
     */
    public void setAtestados(List<AtestadoDesempenho> atestados) {
        this.atestados = atestados;
    }

    public void setIndices(List<IndiceEconomico> indices) {
        this.indices = indices;
    }

    public void setTributosFederais(String tributosFederais) {
        this.tributosFederais = tributosFederais;
    }

    public void setTributosEstaduais(String tributosEstaduais) {
        this.tributosEstaduais = tributosEstaduais;
    }

    public void setTributosMunicipais(String tributosMunicipais) {
        this.tributosMunicipais = tributosMunicipais;
    }

    public void setJulgamentoSemInversao(JulgamentoSemInversao julgamentoSemInversao) {
        this.julgamentoSemInversao = julgamentoSemInversao;
    }

    /**
     * Same reference assignment as setAtestados: the Recurso list is shared with the caller, and
     * null is accepted.
     */
    public void setRecursos(List<Recurso> recursos) {
        this.recursos = recursos;
    }

    public void setSessaoPublica(String sessaoPublica) {
        this.sessaoPublica = sessaoPublica;
    }

    public void setPublicacaoHomologacaoDt(String publicacaoHomologacaoDt) {
        this.publicacaoHomologacaoDt = publicacaoHomologacaoDt;
    }

    public void setAdjudicacaoDt(String adjudicacaoDt) {
        this.adjudicacaoDt = adjudicacaoDt;
    }

    public void setAutorizacao(Autorizacao autorizacao) {
        this.autorizacao = autorizacao;
    }

    public void setSituacaoLicitacao(String situacaoLicitacao) {
        this.situacaoLicitacao = situacaoLicitacao;
    }

    public void setDtSituacaoLicitacao(String dtSituacaoLicitacao) {
        this.dtSituacaoLicitacao = dtSituacaoLicitacao;
    }
}
