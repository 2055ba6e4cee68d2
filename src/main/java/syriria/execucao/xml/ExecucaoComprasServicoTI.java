/*
 * TI counterpart of ExecucaoComprasServico, extending ExecucaoComum with the same field names, and
 * held by ArrayExecucao as execucaoTI. Setters store each value unchecked. The measurement choice
 * again pairs a ConferenciaMedicaoSim object with a Nao text value.
 */
package syriria.execucao.xml;

import java.util.List;

public class ExecucaoComprasServicoTI extends ExecucaoComum {

    private String fornecimento;
    private String objetoDecorrenteImportacao;
    /**
     * Responsible people here are ResponsavelTI rather than Responsavel, so lists built for the
     * non-TI variant cannot be passed in.
     */
    private List<ResponsavelTI> responsaveis;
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

    public void setResponsaveis(List<ResponsavelTI> responsaveis) {
        this.responsaveis = responsaveis;
    }

    public void setConferenciaMedicaoSim(ConferenciaMedicaoSim conferenciaMedicaoSim) {
        this.conferenciaMedicaoSim = conferenciaMedicaoSim;
    }

    public void setConferenciaMedicaoNao(String conferenciaMedicaoNao) {
        this.conferenciaMedicaoNao = conferenciaMedicaoNao;
    }
}
