/*
 * One row of the empenho payload, pairing an ajuste code, readable through its getter, with an
 * Empenho set through a write-only setter.
 */
package syriria.empenho.xml;

public class ArrayNovoEmpenho {

    private String codigoAjuste;
    private Empenho empenho;

    public String getCodigoAjuste() {
        return codigoAjuste;
    }

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setEmpenho(Empenho empenho) {
        this.empenho = empenho;
    }
}
