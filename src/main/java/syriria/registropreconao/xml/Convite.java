package syriria.registropreconao.xml;

/**
 * Holds a convite-type bid's modality and its Licitante. It has the same two fields as
 * ContratacaoRDC, plus setters and a modality getter.
 */
public class Convite {

    private String modalidadeLicitacao;
    private Licitante licitante;

    public String getModalidadeLicitacao() {
        return modalidadeLicitacao;
    }

    public void setModalidadeLicitacao(String modalidadeLicitacao) {
        this.modalidadeLicitacao = modalidadeLicitacao;
    }

    public void setLicitante(Licitante licitante) {
        this.licitante = licitante;
    }
}
