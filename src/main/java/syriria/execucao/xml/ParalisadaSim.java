package syriria.execucao.xml;

/**
 * Holds the stopped-works answer and its reason as two Strings; ExecucaoComum keeps one of these
 * in its obraParalisadaSim field.
 */
public class ParalisadaSim {

    private String obraParalisadaSim;
    private String motivoParalisacao;

    public void setObraParalisadaSim(String obraParalisadaSim) {
        this.obraParalisadaSim = obraParalisadaSim;
    }

    public void setMotivoParalisacao(String motivoParalisacao) {
        this.motivoParalisacao = motivoParalisacao;
    }
}
