package syriria.execucao.xml;

/**
 * Holds a total non-execution record: an indicator, a reason and the existeAplicacao answer, all
 * Strings stored unchecked, in a type distinct from InexecucaoParcial.
 */
public class InexecucaoTotal {

    private String inexecucaoSim;
    private String inexecucaoMotivo;
    private String existeAplicacao;

    public void setInexecucaoSim(String inexecucaoSim) {
        this.inexecucaoSim = inexecucaoSim;
    }

    public void setInexecucaoMotivo(String inexecucaoMotivo) {
        this.inexecucaoMotivo = inexecucaoMotivo;
    }

    public void setExisteAplicacao(String existeAplicacao) {
        this.existeAplicacao = existeAplicacao;
    }
}
