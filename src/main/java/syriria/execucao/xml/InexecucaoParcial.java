/*
 * Holds a partial non-execution record: an indicator, a reason and the process-opening date, each
 * a String kept as given with no parsing or format check.
 */
package syriria.execucao.xml;

public class InexecucaoParcial {

    private String inexecucaoSim;
    private String inexecucaoMotivo;
    private String data_abertura_processo;

    public void setInexecucaoSim(String inexecucaoSim) {
        this.inexecucaoSim = inexecucaoSim;
    }

    public void setInexecucaoMotivo(String inexecucaoMotivo) {
        this.inexecucaoMotivo = inexecucaoMotivo;
    }

    public void setData_abertura_processo(String data_abertura_processo) {
        this.data_abertura_processo = data_abertura_processo;
    }
}
