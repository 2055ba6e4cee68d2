/*
 * Another four-string publication holder matching PublicacaoHomologacao field for field; setters
 * only assign, so an empty string and null stay distinct, and no getters or checks are defined in
 * this class.
 */
package syriria.registropreconao.xml;

public class PublicacaoOficialPre {

    private String veiculoPublicacao;
    private String publicacaoData;
    private String publicacaoDescr;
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

    public void setPublicacaoOficial(String publicacaoOficial) {
        this.publicacaoOficial = publicacaoOficial;
    }
}
