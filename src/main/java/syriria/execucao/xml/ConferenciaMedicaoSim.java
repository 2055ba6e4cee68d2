/*
 * Records a checked measurement: its number, check date, execution percentage and a suppression
 * answer, all as text, plus two lists of people responsible. ExecucaoComprasServico and
 * ExecucaoComprasServicoTI each hold one of these as the Sim side of their measurement choice.
 */
package syriria.execucao.xml;

import java.util.List;

public class ConferenciaMedicaoSim {

    private String numeroMedicao;
    private String conferenciaDt;
    private String percentualExecucao;
    private String houveSupressaoObraBensServico;
    /**
     * Separate lists for ResponsavelMedicao and ResponsavelMedicaoTI, each set by its own setter
     * and stored by reference; either may stay null.
     */
    private List<ResponsavelMedicao> responsaveisMedicao;
    private List<ResponsavelMedicaoTI> responsaveisMedicaoTI;

    public void setNumeroMedicao(String numeroMedicao) {
        this.numeroMedicao = numeroMedicao;
    }

    public void setConferenciaDt(String conferenciaDt) {
        this.conferenciaDt = conferenciaDt;
    }

    public void setPercentualExecucao(String percentualExecucao) {
        this.percentualExecucao = percentualExecucao;
    }

    public void setHouveSupressaoObraBensServico(String houveSupressaoObraBensServico) {
        this.houveSupressaoObraBensServico = houveSupressaoObraBensServico;
    }

    public void setResponsaveisMedicao(List<ResponsavelMedicao> responsaveisMedicao) {
        this.responsaveisMedicao = responsaveisMedicao;
    }

    public void setResponsaveisMedicaoTI(List<ResponsavelMedicaoTI> responsaveisMedicaoTI) {
        this.responsaveisMedicaoTI = responsaveisMedicaoTI;
    }
}
