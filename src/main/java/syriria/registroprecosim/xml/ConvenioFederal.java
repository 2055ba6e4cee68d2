/*
 * Combines a ConvenioFederalNum with two amounts held as strings; the amounts are not parsed, so
 * they keep the caller's formatting, and the num object is stored by reference, not copied.
 */
package syriria.registroprecosim.xml;

public class ConvenioFederal {

    private ConvenioFederalNum num;
    private String repasseConvenioFederalValor;
    private String contrapartidaConvenioFederalValor;

    public void setNum(ConvenioFederalNum num) {
        this.num = num;
    }

    public void setRepasseConvenioFederalValor(String repasseConvenioFederalValor) {
        this.repasseConvenioFederalValor = repasseConvenioFederalValor;
    }

    public void setContrapartidaConvenioFederalValor(String contrapartidaConvenioFederalValor) {
        this.contrapartidaConvenioFederalValor = contrapartidaConvenioFederalValor;
    }
}
