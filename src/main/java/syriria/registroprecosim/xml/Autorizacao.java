/*
 * Two independent string flags, each set as given; no getters are defined, and the setters neither
 * check the values nor relate one to the other.
 */
package syriria.registroprecosim.xml;

public class Autorizacao {

    private String existeAutorizacaoSecretaria;
    private String existeAutorizacaoResolucao;

    public void setExisteAutorizacaoSecretaria(String existeAutorizacaoSecretaria) {
        this.existeAutorizacaoSecretaria = existeAutorizacaoSecretaria;
    }

    public void setExisteAutorizacaoResolucao(String existeAutorizacaoResolucao) {
        this.existeAutorizacaoResolucao = existeAutorizacaoResolucao;
    }
}
