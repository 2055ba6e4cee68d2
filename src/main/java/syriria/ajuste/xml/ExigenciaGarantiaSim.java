/*
 * Guarantee details as three unchecked text values, value, percentage and clause, held by
 * ContratoSyriria as the Sim side of its guarantee choice.
 */
package syriria.ajuste.xml;

public class ExigenciaGarantiaSim {

    private String valor;
    private String percentual;
    private String clausula;

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setPercentual(String percentual) {
        this.percentual = percentual;
    }

    public void setClausula(String clausula) {
        this.clausula = clausula;
    }
}
