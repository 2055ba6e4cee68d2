package syriria.registropreconao.xml;

import java.util.List;

/**
 * Holds the full yes branch of a pre-qualification. It covers the notice item and number, the
 * publications, the legal-opinion flag, the guarantees and economic indices, the judgement
 * criterion and receipt date, the report and certificate flags, the qualified and non-qualified
 * participants, the judgement-minutes flag and its publications, the appeals, and the proof of
 * homologation publication. Concorrencia holds one of these. Getters exist for the notice number
 * and four flag Strings, so those are the parts other code can read back.
 */
public class PreQualificacaoSim {

    private String itemEditalPre;
    private String numeroEditalPre;
    /**
     * Every list field here is stored by reference, with no copy, and stays null until its setter
     * runs, so a caller's later changes to a list show in this object.
     */
    private List<PublicacaoOficialPre> publicacoes;
    private String constaParecerJuridico;
    /**
     * GarantiaPre and IndiceEconomicoPre are the pre-qualification forms of guarantee and index
     * entries, and they are distinct types from IndiceEconomico.
     */
    private List<GarantiaPre> garantias;
    private List<IndiceEconomicoPre> indices;
    private String criterioJulgamentoPre;
    /**
     * The receipt date is kept as text, with no parsing or format check.
     */
    private String ataRecebimentoDt;
    private String existeRelatorioQualificado;
    private String existeAtestadoDesempenho;
    /**
     * Qualified and non-qualified participants sit in separate lists of separate types, so moving
     * an entry from one list to the other means building a new object.
     */
    private List<ParticipanteQualificado> participantesQualificados;
    private List<ParticipanteNaoQualificado> participantesNaoQualificados;
    private String existeAtaJulgamentoPre;
    private List<PublicacaoJulgamentoPre> publicacoesJulgamento;
    private List<Recurso> recursos;
    /**
     * The proof answer is split like the other yes/no pairs, into existeComprovacaoNao as a String
     * and existeComprovacaoSim as an object. The two setters are independent, so setting one
     * leaves the other unchanged.
     */
    private String existeComprovacaoNao;
    private ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim existeComprovacaoSim;

    public void setItemEditalPre(String itemEditalPre) {
        this.itemEditalPre = itemEditalPre;
    }

    public String getNumeroEditalPre() {
        return numeroEditalPre;
    }

    public void setNumeroEditalPre(String numeroEditalPre) {
        this.numeroEditalPre = numeroEditalPre;
    }

    public void setPublicacoes(List<PublicacaoOficialPre> publicacoes) {
        this.publicacoes = publicacoes;
    }

    public String getConstaParecerJuridico() {
        return constaParecerJuridico;
    }

    public void setConstaParecerJuridico(String constaParecerJuridico) {
        this.constaParecerJuridico = constaParecerJuridico;
    }

    public void setGarantias(List<GarantiaPre> garantias) {
        this.garantias = garantias;
    }

    public void setIndices(List<IndiceEconomicoPre> indices) {
        this.indices = indices;
    }

    public void setCriterioJulgamentoPre(String criterioJulgamentoPre) {
        this.criterioJulgamentoPre = criterioJulgamentoPre;
    }

    public void setAtaRecebimentoDt(String ataRecebimentoDt) {
        this.ataRecebimentoDt = ataRecebimentoDt;
    }

    public String getExisteRelatorioQualificado() {
        return existeRelatorioQualificado;
    }

    public void setExisteRelatorioQualificado(String existeRelatorioQualificado) {
        this.existeRelatorioQualificado = existeRelatorioQualificado;
    }

    public String getExisteAtestadoDesempenho() {
        return existeAtestadoDesempenho;
    }

    public void setExisteAtestadoDesempenho(String existeAtestadoDesempenho) {
        this.existeAtestadoDesempenho = existeAtestadoDesempenho;
    }

    public void setParticipantesQualificados(List<ParticipanteQualificado> participantesQualificados) {
        this.participantesQualificados = participantesQualificados;
    }

    public void setParticipantesNaoQualificados(List<ParticipanteNaoQualificado> participantesNaoQualificados) {
        this.participantesNaoQualificados = participantesNaoQualificados;
    }

    public String getExisteAtaJulgamentoPre() {
        return existeAtaJulgamentoPre;
    }

    public void setExisteAtaJulgamentoPre(String existeAtaJulgamentoPre) {
        this.existeAtaJulgamentoPre = existeAtaJulgamentoPre;
    }

    public void setPublicacoesJulgamento(List<PublicacaoJulgamentoPre> publicacoesJulgamento) {
        this.publicacoesJulgamento = publicacoesJulgamento;
    }

    public void setRecursos(List<Recurso> recursos) {
        this.recursos = recursos;
    }

    public void setExisteComprovacaoNao(String existeComprovacaoNao) {
        this.existeComprovacaoNao = existeComprovacaoNao;
    }

    public void setExisteComprovacaoSim(ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim existeComprovacaoSim) {
        this.existeComprovacaoSim = existeComprovacaoSim;
    }
}
