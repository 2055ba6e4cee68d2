/*
 * Pairs a ConvenioEstadual from the registropreconao package with the strings
 * repasseConvenioEstadualValor and contrapartidaConvenioEstadualValor. The values get no numeric
 * check, and the ConvenioEstadual object is held by reference.
 */
package syriria.registroprecosim.xml;

import syriria.registropreconao.xml.ConvenioEstadual;

public class TransferenciaConvenioEstadual {

    private ConvenioEstadual convenioEstadual;
    private String repasseConvenioEstadualValor;
    private String contrapartidaConvenioEstadualValor;

    public void setConvenioEstadual(ConvenioEstadual convenioEstadual) {
        this.convenioEstadual = convenioEstadual;
    }

    public void setRepasseConvenioEstadualValor(String repasseConvenioEstadualValor) {
        this.repasseConvenioEstadualValor = repasseConvenioEstadualValor;
    }

    public void setContrapartidaConvenioEstadualValor(String contrapartidaConvenioEstadualValor) {
        this.contrapartidaConvenioEstadualValor = contrapartidaConvenioEstadualValor;
    }
}
