/*
 * Header of an export document: anoExercicio, tipoDocumento, entidade, municipio and dataCriacao.
 * All are strings, so the year and creation date appear in whatever form the caller set.
 */
package syriria.xml;

public class Descritor {

    private String anoExercicio;
    private String tipoDocumento;
    private String entidade;
    private String municipio;
    private String dataCriacao;

    public void setAnoExercicio(String anoExercicio) {
        this.anoExercicio = anoExercicio;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public void setEntidade(String entidade) {
        this.entidade = entidade;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }
}
