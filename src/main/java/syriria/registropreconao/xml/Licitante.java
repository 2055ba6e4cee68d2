package syriria.registropreconao.xml;

import syriria.registroprecosim.xml.LicitanteCnpj;
import syriria.registroprecosim.xml.LicitanteCpf;
import syriria.registroprecosim.xml.LicitanteEstrangeiro;

import java.util.List;

/**
 * Groups bidders by kind in three lists (CNPJ, CPF and foreign), each holding a type from the
 * registroprecosim package. Each list is kept by reference and stays null until its setter runs,
 * so an unset kind is not the same as an empty list.
 */
public class Licitante {

    private List<LicitanteCnpj> licitantes;
    private List<LicitanteCpf> licitantesCpf;
    private List<LicitanteEstrangeiro> licitantesEst;

    public void setLicitantes(List<LicitanteCnpj> licitantes) {
        this.licitantes = licitantes;
    }

    public void setLicitantesCpf(List<LicitanteCpf> licitantesCpf) {
        this.licitantesCpf = licitantesCpf;
    }

    public void setLicitantesEst(List<LicitanteEstrangeiro> licitantesEst) {
        this.licitantesEst = licitantesEst;
    }
}
