/*
 * Same layout as LicitanteCnpj without the identificacao field and with an outroDoc string in
 * place of cnpj. Setters assign values unchanged and store the LicitanteSocio and the lot list by
 * reference.
 */
package syriria.registroprecosim.xml;

import java.util.List;

public class LicitanteEstrangeiro {

    private String outroDoc;
    private String razaoSocial;
    private LicitanteSocio licitanteSocio;
    private String licitanteAdministrador;
    private String pequenoPorte;
    private List<LicitanteLoteItem> licitanteLote;

    public void setOutroDoc(String outroDoc) {
        this.outroDoc = outroDoc;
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
     * Hands back the stored list itself, so changes through it alter this bidder; returns null
     * until setLicitanteLote runs.
     */
    public List<LicitanteLoteItem> getLicitanteLote() {
        return licitanteLote;
    }

    public void setLicitanteLote(List<LicitanteLoteItem> licitanteLote) {
        this.licitanteLote = licitanteLote;
    }
}
