/*
 * ArrayTermoAditivo's type: the string tipoTAditivo plus a TermoAditivoTipoOutros, which is left
 * out of the XML while null.
 */
package syriria.termoaditivo.xml;

public class TermoAditivoTipo {

    private String tipoTAditivo;
    private TermoAditivoTipoOutros tipoTAditivoOutros;

    public void setTipoTAditivo(String tipoTAditivo) {
        this.tipoTAditivo = tipoTAditivo;
    }

    public void setTipoTAditivoOutros(TermoAditivoTipoOutros tipoTAditivoOutros) {
        this.tipoTAditivoOutros = tipoTAditivoOutros;
    }
}
