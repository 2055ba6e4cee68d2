/*
 * One row of the execucao payload: an ajuste code plus three execution variants, for purchases and
 * services, the TI variant, and works and engineering. Each is set independently, so any
 * combination, including none, is allowed. DocumentoExecucao holds a list of these rows.
 */
package syriria.execucao.xml;

public class ArrayExecucao {

    private String codigoAjuste;
    private ExecucaoComprasServico execucaoCompras;
    private ExecucaoComprasServicoTI execucaoTI;
    private ExecucaoObrasEngenharia execucaoEngenharia;

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setExecucaoCompras(ExecucaoComprasServico execucaoCompras) {
        this.execucaoCompras = execucaoCompras;
    }

    public void setExecucaoTI(ExecucaoComprasServicoTI execucaoTI) {
        this.execucaoTI = execucaoTI;
    }

    public void setExecucaoEngenharia(ExecucaoObrasEngenharia execucaoEngenharia) {
        this.execucaoEngenharia = execucaoEngenharia;
    }
}
