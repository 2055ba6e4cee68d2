/*
 * Holds one bidder identified by a cnpj string, with a socio object, further strings and a list of
 * per-lot entries. Setters assign as given; the lot list alone has a getter, which returns the
 * same list so callers can modify it in place.
 */
package syriria.registroprecosim.xml;

import java.util.List;

public class LicitanteCnpj {

    private String cnpj;
    private String razaoSocial;
    private LicitanteSocio licitanteSocio;
    private String licitanteAdministrador;
    private String pequenoPorte;
    private List<LicitanteLoteItem> licitanteLote;
    private String identificacao;

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public void setLicitanteSocio(LicitanteSocio licitanteSocio) {
        this.licitanteSocio = licitanteSocio;
    }

    public void setLicitanteAdministrador(String licitanteAdministrador) {
        this.licitanteAdministrador = licitanteAdministrador;
    }

    public void setPequenoPorte(String pequenoPorte) {
        this.pequenoPorte = pequenoPorte;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<LicitanteLoteItem> getLicitanteLote() {
        return licitanteLote;
    }

    public void setLicitanteLote(List<LicitanteLoteItem> licitanteLote) {
        this.licitanteLote = licitanteLote;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }
}
