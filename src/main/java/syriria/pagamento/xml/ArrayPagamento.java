package syriria.pagamento.xml;

/**
 * Pairs an agreement code with one Pagto. DocumentoPagamento holds a list of these, and only the
 * code has a getter.
 */
public class ArrayPagamento {

    private String codigoAjuste;
    private Pagto pagto;

    public String getCodigoAjuste() {
        return codigoAjuste;
    }

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setPagto(Pagto pagto) {
        this.pagto = pagto;
    }
}
