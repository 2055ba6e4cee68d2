/*
 * Holds one contract record for the ajuste payload: identifying numbers, value, object, the
 * contracted party's document and name, paired Nao/Sim choices, classification, validity dates,
 * and lists of Empenho entries, published extracts, signing parties and lots. Data comes in only
 * through setters that store each argument as given. Only the party name can be read back, through
 * its getter. Nested types come from this package, except the Empenho list, which reuses the
 * empenho package's type.
 */
package syriria.ajuste.xml;

import syriria.empenho.xml.Empenho;

import java.util.List;

public class ContratoSyriria {

    /**
     * Code of the ajuste this contract belongs to; NotaEmpenhoDocSimilar and the row types of the
     * other payloads carry a field of the same name.
     */
    private String codigoAjuste;
    private String numContrato;
    private String anoContrato;
    private String identificacaoAjusteFls;
    /**
     * Amounts, quantities and dates in this class are kept as String, so no parsing, rounding or
     * format check happens here and the caller supplies the final text.
     */
    private String valorContrato;
    private String objetoContrato;
    private String quantidade;
    private String unidadeMedida;
    /**
     * Three alternative identifiers for the contracted party, all stored unchecked;
     * UtilSyriria.validarCpfCnpj holds the digit-length rule, 11 digits for a CPF and 14 for a
     * CNPJ.
     */
    private String cnpj;
    private String cpf;
    private String outroDoc;
    private String nomeRazaoSocial;
    private String clausulasFinanceira;
    /**
     * Each Nao/Sim pair is two independent fields, text for Nao and text or a nested object for
     * Sim; setting one never clears the other, so a caller wanting a single answer must leave the
     * other null.
     */
    private String exigenciaGarantiaNao;
    private ExigenciaGarantiaSim exigenciaGarantiaSim;
    private String clausulasPenaisNao;
    private String clausulasPenaisSim;
    private String gestorDoContratoNao;
    private GestorDoContratoSim gestorDoContratoSim;
    private String termoCienciaNotificacaoFls;
    private String cadastroResponsavelFls;
    private ClassificacaoEconomica classificacaoEconomica;
    private VigenciaPorData vigenciaPorData;
    private String assinaturaDt;
    /**
     * Lists are stored by reference, so changes the caller makes to a list after setting it show
     * up here, and a null list stays null.
     */
    private List<Empenho> empenhos;
    private List<PublicacaoExtratoContrato> publicacaoExtrato;
    private List<TermoCienciaContratante> contratantes;
    private List<NumeroLote> lotes;
    private List<TermoCienciaContratado> contratados;

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setNumContrato(String numContrato) {
        this.numContrato = numContrato;
    }

    public void setAnoContrato(String anoContrato) {
        this.anoContrato = anoContrato;
    }

    public void setValorContrato(String valorContrato) {
        this.valorContrato = valorContrato;
    }

    public void setObjetoContrato(String objetoContrato) {
        this.objetoContrato = objetoContrato;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setOutroDoc(String outroDoc) {
        this.outroDoc = outroDoc;
    }

    /**
     * The party name is the one field in this class that outside code can read back directly.
     */
    public String getNomeRazaoSocial() {
        return nomeRazaoSocial;
    }

    public void setNomeRazaoSocial(String nomeRazaoSocial) {
        this.nomeRazaoSocial = nomeRazaoSocial;
    }

    public void setClausulasFinanceira(String clausulasFinanceira) {
        this.clausulasFinanceira = clausulasFinanceira;
    }

    public void setExigenciaGarantiaNao(String exigenciaGarantiaNao) {
        this.exigenciaGarantiaNao = exigenciaGarantiaNao;
    }

    public void setExigenciaGarantiaSim(ExigenciaGarantiaSim exigenciaGarantiaSim) {
        this.exigenciaGarantiaSim = exigenciaGarantiaSim;
    }

    public void setClausulasPenaisNao(String clausulasPenaisNao) {
        this.clausulasPenaisNao = clausulasPenaisNao;
    }

    public void setClausulasPenaisSim(String clausulasPenaisSim) {
        this.clausulasPenaisSim = clausulasPenaisSim;
    }

    public void setGestorDoContratoNao(String gestorDoContratoNao) {
        this.gestorDoContratoNao = gestorDoContratoNao;
    }

    public void setGestorDoContratoSim(GestorDoContratoSim gestorDoContratoSim) {
        this.gestorDoContratoSim = gestorDoContratoSim;
    }

    public void setClassificacaoEconomica(ClassificacaoEconomica classificacaoEconomica) {
        this.classificacaoEconomica = classificacaoEconomica;
    }

    public void setVigenciaPorData(VigenciaPorData vigenciaPorData) {
        this.vigenciaPorData = vigenciaPorData;
    }

    public void setAssinaturaDt(String assinaturaDt) {
        this.assinaturaDt = assinaturaDt;
    }

    /**
     * Uses the same Empenho type as ArrayNovoEmpenho, so one Empenho instance can be referenced
     * from both the contract and the empenho payload.
     */
    public void setEmpenhos(List<Empenho> empenhos) {
        this.empenhos = empenhos;
    }

    public void setPublicacaoExtrato(List<PublicacaoExtratoContrato> publicacaoExtrato) {
        this.publicacaoExtrato = publicacaoExtrato;
    }

    public void setContratantes(List<TermoCienciaContratante> contratantes) {
        this.contratantes = contratantes;
    }

    public void setLotes(List<NumeroLote> lotes) {
        this.lotes = lotes;
    }

    public void setContratados(List<TermoCienciaContratado> contratados) {
        this.contratados = contratados;
    }
}
