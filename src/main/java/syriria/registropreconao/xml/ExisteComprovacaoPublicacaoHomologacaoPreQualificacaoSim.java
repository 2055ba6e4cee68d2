package syriria.registropreconao.xml;

import java.util.List;

/**
 * Holds the yes branch of proof that the pre-qualification homologation was published: the
 * houvePublicacaoHomologacaoPreQualificacaoNao String plus two lists, one of publications and one
 * of dates. Both getters return the stored lists themselves, so adding to a returned list changes
 * this object. They return null until the matching setter has run.
 */
public class ExisteComprovacaoPublicacaoHomologacaoPreQualificacaoSim {

    private String houvePublicacaoHomologacaoPreQualificacaoNao;
    private List<PublicacaoHomologacao> publicacoesHomologacao;
    private List<String> homologacaoPreDt;

    public void setHouvePublicacaoHomologacaoPreQualificacaoNao(String houvePublicacaoHomologacaoPreQualificacaoNao) {
        this.houvePublicacaoHomologacaoPreQualificacaoNao = houvePublicacaoHomologacaoPreQualificacaoNao;
    }

    public List<PublicacaoHomologacao> getPublicacoesHomologacao() {
        return publicacoesHomologacao;
    }

    public void setPublicacoesHomologacao(List<PublicacaoHomologacao> publicacoesHomologacao) {
        this.publicacoesHomologacao = publicacoesHomologacao;
    }

    public List<String> getHomologacaoPreDt() {
        return homologacaoPreDt;
    }

    public void setHomologacaoPreDt(List<String> homologacaoPreDt) {
        this.homologacaoPreDt = homologacaoPreDt;
    }
}
