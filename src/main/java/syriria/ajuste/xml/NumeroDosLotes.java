/*
 * One lot entry as unchecked text, the element type of NotaEmpenhoDocSimilar's lot list.
 */
package syriria.ajuste.xml;

public class NumeroDosLotes {

    private String lotes;

    public void setLotes(String lotes) {
        this.lotes = lotes;
    }
}
