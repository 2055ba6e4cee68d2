/*
 * One lot entry as unchecked text, the element type of ContratoSyriria's lot list.
 */
package syriria.ajuste.xml;

public class NumeroLote {

    private String lote;

    public void setLote(String lote) {
        this.lote = lote;
    }
}
