package syriria.execucao.xml;

/**
 * Holds three Strings for the works' responsible person, the contractor and the inspector, each
 * set independently and kept without checks.
 */
public class ObrasCorpoTecnico {

    private String responsavelObra;
    private String contratada;
    private String fiscal;

    public void setResponsavelObra(String responsavelObra) {
        this.responsavelObra = responsavelObra;
    }

    public void setContratada(String contratada) {
        this.contratada = contratada;
    }

    public void setFiscal(String fiscal) {
        this.fiscal = fiscal;
    }
}
