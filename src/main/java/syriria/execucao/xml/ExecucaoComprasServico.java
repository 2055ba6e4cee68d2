/*
 * Execution details for purchases and services, built on the fields inherited from ExecucaoComum.
 * It adds supply and import answers, a list of Responsavel entries, and two Nao/Sim choices, one
 * for service provision and one for measurement checking. ArrayExecucao carries it in
 * execucaoCompras, and every setter stores its value unchecked.
 */
package syriria.execucao.xml;

import java.util.List;

public class ExecucaoComprasServico extends ExecucaoComum {

    private String fornecimento;
    private String objetoDecorrenteImportacao;
    private List<Responsavel> responsaveis;
    /**
     * Each Nao/Sim pair is two independent fields, text for Nao and an object for Sim; setting one
     * does not clear the other, so a caller wanting a single answer must leave the other null.
     */
    private String prestacaoServicoNao;
    private ServicoCorpoTecnico prestacaoServicoSim;
    private ConferenciaMedicaoSim conferenciaMedicaoSim;
    private String conferenciaMedicaoNao;

    public void setFornecimento(String fornecimento) {
        this.fornecimento = fornecimento;
    }

    public void setObjetoDecorrenteImportacao(String objetoDecorrenteImportacao) {
        this.objetoDecorrenteImportacao = objetoDecorrenteImportacao;
    }

    public void setResponsaveis(List<Responsavel> responsaveis) {
        this.responsaveis = responsaveis;
    }

    public void setPrestacaoServicoNao(String prestacaoServicoNao) {
        this.prestacaoServicoNao = prestacaoServicoNao;
    }

    public void setPrestacaoServicoSim(ServicoCorpoTecnico prestacaoServicoSim) {
        this.prestacaoServicoSim = prestacaoServicoSim;
    }

    public void setConferenciaMedicaoSim(ConferenciaMedicaoSim conferenciaMedicaoSim) {
        this.conferenciaMedicaoSim = conferenciaMedicaoSim;
    }

    public void setConferenciaMedicaoNao(String conferenciaMedicaoNao) {
        this.conferenciaMedicaoNao = conferenciaMedicaoNao;
    }
}
