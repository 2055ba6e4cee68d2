/*
 * Carries one quote for a lot as strings: cpf, cnpj and outroDoc, then valorUnitario, quantidade,
 * unidadeMedida and dtOrcamento. Nothing here parses a value or limits how many of the three
 * document fields are set.
 */
package syriria.registroprecosim.xml;

public class LoteOrcamento {

    private String cpf;
    private String cnpj;
    private String outroDoc;
    private String valorUnitario;
    private String quantidade;
    private String unidadeMedida;
    private String dtOrcamento;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setOutroDoc(String outroDoc) {
        this.outroDoc = outroDoc;
    }

    public void setValorUnitario(String valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setDtOrcamento(String dtOrcamento) {
        this.dtOrcamento = dtOrcamento;
    }
}
