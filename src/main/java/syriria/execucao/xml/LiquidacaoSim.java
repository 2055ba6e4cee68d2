/*
 * Holds one settlement entry: the commitment note's number and issue date, the settlement date and
 * the settled value, all as Strings. ExecucaoComum keeps a list of these.
 */
package syriria.execucao.xml;

public class LiquidacaoSim {

    private String notaEmpenhoNumero;
    private String notaEmpenhoDtEmissao;
    private String liquidacaoEmpenhoDt;
    private String liquidacaoEmpenhoValor;

    public void setNotaEmpenhoNumero(String notaEmpenhoNumero) {
        this.notaEmpenhoNumero = notaEmpenhoNumero;
    }

    public void setNotaEmpenhoDtEmissao(String notaEmpenhoDtEmissao) {
        this.notaEmpenhoDtEmissao = notaEmpenhoDtEmissao;
    }

    public void setLiquidacaoEmpenhoDt(String liquidacaoEmpenhoDt) {
        this.liquidacaoEmpenhoDt = liquidacaoEmpenhoDt;
    }

    /**
     * Returns the value text as stored, or null if the setter never ran; any sum over entries must
     * parse it first.
     */
    public String getLiquidacaoEmpenhoValor() {
        return liquidacaoEmpenhoValor;
    }

    public void setLiquidacaoEmpenhoValor(String liquidacaoEmpenhoValor) {
        this.liquidacaoEmpenhoValor = liquidacaoEmpenhoValor;
    }
}
