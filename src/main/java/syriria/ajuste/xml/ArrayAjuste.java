/*
 * Mutable holder for one ajuste payload, which DocumentoAjuste carries as a single object. It is
 * filled only through write-only setters, each storing its argument as given with no checks, and
 * nothing in the class reads the fields back.
 */
package syriria.ajuste.xml;

public class ArrayAjuste {

    /**
     * The proprio-orgao answer can be kept as plain text here or as the structured
     * LicitacaoProprioOrgaoNao below, and the class does not stop both being set.
     */
    private String licitacaoProprioOrgaoSim;
    private LicitacaoProprioOrgaoNao licitacaoProprioOrgaoNao;
    private String codigoLicitacao;
    private ContratoSyriria contrato;
    private NotaEmpenhoDocSimilar notaEmpenhoDocSimilar;

    public void setLicitacaoProprioOrgaoSim(String licitacaoProprioOrgaoSim) {
        this.licitacaoProprioOrgaoSim = licitacaoProprioOrgaoSim;
    }

    public void setLicitacaoProprioOrgaoNao(LicitacaoProprioOrgaoNao licitacaoProprioOrgaoNao) {
        this.licitacaoProprioOrgaoNao = licitacaoProprioOrgaoNao;
    }

    public void setCodigoLicitacao(String codigoLicitacao) {
        this.codigoLicitacao = codigoLicitacao;
    }

    public void setContrato(ContratoSyriria contrato) {
        this.contrato = contrato;
    }

    public void setNotaEmpenhoDocSimilar(NotaEmpenhoDocSimilar notaEmpenhoDocSimilar) {
        this.notaEmpenhoDocSimilar = notaEmpenhoDocSimilar;
    }
}
