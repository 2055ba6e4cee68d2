package syriria.registropreconao.xml;

/**
 * Has the same four Strings as IndiceEconomico in its own type; PreQualificacaoSim keeps a list of
 * these in its indices field.
 */
public class IndiceEconomicoPre {

    private String tipo;
    private String outroTipo;
    private String itemEdital;
    private String valor;

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setItemEdital(String itemEdital) {
        this.itemEdital = itemEdital;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
