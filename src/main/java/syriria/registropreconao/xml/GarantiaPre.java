package syriria.registropreconao.xml;

/**
 * Holds one pre-qualification guarantee: the notice item and its value, both kept as Strings.
 */
public class GarantiaPre {

    private String editalItem;
    private String valor;

    public void setEditalItem(String editalItem) {
        this.editalItem = editalItem;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
