/*
 * Extends the shared execution block with responsible people, technical staff, service-provision
 * data and the measurement-check answer, each stored as given. The common part comes through the
 * inherited setters or through setExecucaoComum.
 */
package syriria.execucao.xml;

import java.util.List;

public class ExecucaoObrasEngenharia extends ExecucaoComum {

    private List<Responsavel> responsaveis;
    private ObrasCorpoTecnico obrasCorpoTecnico;
    private String prestacaoServicoNao;
    private ServicoCorpoTecnico prestacaoServicoSim;
    private ConferenciaMedicaoSim conferenciaMedicaoSim;
    private String conferenciaMedicaoNao;

    public void setResponsaveis(List<Responsavel> responsaveis) {
        this.responsaveis = responsaveis;
    }

    public void setObrasCorpoTecnico(ObrasCorpoTecnico obrasCorpoTecnico) {
        this.obrasCorpoTecnico = obrasCorpoTecnico;
    }

    /**
     * The Sim object and the Nao String are separate fields, so setting one leaves the other as it
     * was.
     */
    public void setConferenciaMedicaoSim(ConferenciaMedicaoSim conferenciaMedicaoSim) {
        this.conferenciaMedicaoSim = conferenciaMedicaoSim;
    }

    public void setConferenciaMedicaoNao(String conferenciaMedicaoNao) {
        this.conferenciaMedicaoNao = conferenciaMedicaoNao;
    }
}
