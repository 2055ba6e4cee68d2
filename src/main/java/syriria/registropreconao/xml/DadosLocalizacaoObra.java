package syriria.registropreconao.xml;

/**
 * Holds where the works are: a place description, plus latitude and longitude as Strings, so no
 * numeric range check is applied to the coordinates.
 */
public class DadosLocalizacaoObra {

    private String localObraServico;
    private String latitude;
    private String longitude;

    public void setLocalObraServico(String localObraServico) {
        this.localObraServico = localObraServico;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
