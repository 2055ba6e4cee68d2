package syriria.registropreconao.xml;

/**
 * Holds a concorrência-type bid: its modality, its nature, the pre-qualification answer and the
 * Licitante grouping of bidders. The pre-qualification answer is a PreQualificacaoSim object plus
 * a separate preQualificacaoNao String, and setting one does not clear the other. Only the
 * modality has a getter.
 */
public class Concorrencia {

    private String modalidadeLicitacao;
    private String naturezaLicitacao;
    private PreQualificacaoSim preQualificacaoSim;
    private String preQualificacaoNao;
    private Licitante licitante;

    public String getModalidadeLicitacao() {
        return modalidadeLicitacao;
    }

    public void setModalidadeLicitacao(String modalidadeLicitacao) {
        this.modalidadeLicitacao = modalidadeLicitacao;
    }

    public void setNaturezaLicitacao(String naturezaLicitacao) {
        this.naturezaLicitacao = naturezaLicitacao;
    }

    public void setPreQualificacaoSim(PreQualificacaoSim preQualificacaoSim) {
        this.preQualificacaoSim = preQualificacaoSim;
    }

    public void setPreQualificacaoNao(String preQualificacaoNao) {
        this.preQualificacaoNao = preQualificacaoNao;
    }

    public void setLicitante(Licitante licitante) {
        this.licitante = licitante;
    }
}
