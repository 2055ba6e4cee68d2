/*
 * Two strings nested as ArrayTermoAditivo's justificativaSim: justificativaSim and
 * justificativaApresentada, written as given.
 */
package syriria.termoaditivo.xml;

public class TermoAditivoJustificativaSim {

    private String justificativaSim;
    private String justificativaApresentada;

    public void setJustificativaSim(String justificativaSim) {
        this.justificativaSim = justificativaSim;
    }

    public void setJustificativaApresentada(String justificativaApresentada) {
        this.justificativaApresentada = justificativaApresentada;
    }
}
