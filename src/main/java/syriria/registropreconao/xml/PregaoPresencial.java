/*
 * Same shape as PregaoEletronico: two strings and a Licitante, the latter kept as the caller's own
 * object rather than a copy, with modalidadeLicitacao the single field exposed by a getter.
 */
package syriria.registropreconao.xml;

public class PregaoPresencial {

    private String modalidadeLicitacao;
    private String naturezaLicitacao;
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

    public void setLicitante(Licitante licitante) {
        this.licitante = licitante;
    }
}
