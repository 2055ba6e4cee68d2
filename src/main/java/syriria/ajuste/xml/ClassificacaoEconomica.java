/*
 * Pair of text values, a classification type and its code, stored unchecked by setters and held by
 * ContratoSyriria; no getters are declared.
 */
package syriria.ajuste.xml;

public class ClassificacaoEconomica {

    private String tipoClassificacaoEconomica;
    private String codigoClassificacaoEconomica;

    public void setTipoClassificacaoEconomica(String tipoClassificacaoEconomica) {
        this.tipoClassificacaoEconomica = tipoClassificacaoEconomica;
    }

    public void setCodigoClassificacaoEconomica(String codigoClassificacaoEconomica) {
        this.codigoClassificacaoEconomica = codigoClassificacaoEconomica;
    }
}
