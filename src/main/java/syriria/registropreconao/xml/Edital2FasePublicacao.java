/*
 * Holds one publication of a second-phase notice: the vehicle, the date, the description,
 * publicacaoFls and whether it was official. Each is a String set independently.
 */
package syriria.registropreconao.xml;

public class Edital2FasePublicacao {

    private String veiculoPublicacao;
    /**
     * The date is kept as text; its format is whatever the caller supplies.
     */
    private String publicacaoData;
    private String publicacaoDescr;
    // No alias in prepararXstream: XStream writes this one under its Java name.
    private String publicacaoFls;
    private String publicacaoOficial;

    public void setVeiculoPublicacao(String veiculoPublicacao) {
        this.veiculoPublicacao = veiculoPublicacao;
    }

    public void setPublicacaoData(String publicacaoData) {
        this.publicacaoData = publicacaoData;
    }

    public void setPublicacaoDescr(String publicacaoDescr) {
        this.publicacaoDescr = publicacaoDescr;
    }

    public void setPublicacaoFls(String publicacaoFls) {
        this.publicacaoFls = publicacaoFls;
    }

    /**
     * Takes the flag as a String, so any value passes unchecked.
     */
    public void setPublicacaoOficial(String publicacaoOficial) {
        this.publicacaoOficial = publicacaoOficial;
    }
}
