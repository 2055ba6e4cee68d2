/*
 * Details held by TermoAditivoTipo.tipoTAditivoOutros. tipoAditivoOutros is a primitive int, so it
 * is written as 0 when never set.
 */
package syriria.termoaditivo.xml;

public class TermoAditivoTipoOutros {

    private int tipoAditivoOutros;
    private String descricaoAditivoOutros;

    public void setTipoAditivoOutros(int tipoAditivoOutros) {
        this.tipoAditivoOutros = tipoAditivoOutros;
    }

    public void setDescricaoAditivoOutros(String descricaoAditivoOutros) {
        this.descricaoAditivoOutros = descricaoAditivoOutros;
    }
}
