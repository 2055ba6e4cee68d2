/*
 * Pairs an existeData string with a data string; the setters assign separately and never check
 * that the two agree.
 */
package syriria.registropreconao.xml;

public class SimData {

    private String existeData;
    private String data;

    public void setExisteData(String existeData) {
        this.existeData = existeData;
    }

    public void setData(String data) {
        this.data = data;
    }
}
