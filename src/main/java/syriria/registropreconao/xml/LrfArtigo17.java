package syriria.registropreconao.xml;

/**
 * Holds the answers tied to artigo17: the main answer, the result targets, the compensation
 * measures and the PPA/LDO forecast. Each is a String stored unchecked, and the setters can run in
 * any order.
 */
public class LrfArtigo17 {

    private String artigo17;
    private String metasResultado;
    private String medidasCompensacao;
    private String previsaoPpaLdo;

    public void setArtigo17(String artigo17) {
        this.artigo17 = artigo17;
    }

    public void setMetasResultado(String metasResultado) {
        this.metasResultado = metasResultado;
    }

    public void setMedidasCompensacao(String medidasCompensacao) {
        this.medidasCompensacao = medidasCompensacao;
    }

    public void setPrevisaoPpaLdo(String previsaoPpaLdo) {
        this.previsaoPpaLdo = previsaoPpaLdo;
    }
}
