package syriria.execucao.xml;

/**
 * Holds four Strings about service provision by the contracted staff: whether it happened, whether
 * a transfer occurred, the employee count and whether a control exists. The count is text rather
 * than a number, so no range or parse check happens here.
 */
public class ServicoCorpoTecnico {

    private String prestacaoServico;
    private String houveTransferencia;
    private String numeroEmpregado;
    private String existeControle;

    public void setPrestacaoServico(String prestacaoServico) {
        this.prestacaoServico = prestacaoServico;
    }

    public void setHouveTransferencia(String houveTransferencia) {
        this.houveTransferencia = houveTransferencia;
    }

    public void setNumeroEmpregado(String numeroEmpregado) {
        this.numeroEmpregado = numeroEmpregado;
    }

    public void setExisteControle(String existeControle) {
        this.existeControle = existeControle;
    }
}
