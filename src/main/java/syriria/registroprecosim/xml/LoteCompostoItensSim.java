/*
 * Holds one lot item for the XML export: product, quantity, unit, a ClassificacaoEconomica, the
 * string orcamentoItemNao and a list of OrcamentoItemSim quotes. Only setters exist, so XStream
 * writes the fields themselves.
 */
package syriria.registroprecosim.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;

import java.util.List;

public class LoteCompostoItensSim {

    private String produto;
    /**
     * A primitive double, unlike the string quantities of the quote classes; left unset it is 0.0,
     * never null, so it is still written.
     */
    private double quantidade;
    private String unidadeMedida;
    private ClassificacaoEconomica classificacao;
    private String orcamentoItemNao;
    private List<OrcamentoItemSim> orcamentoItemSim;

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setClassificacao(ClassificacaoEconomica classificacao) {
        this.classificacao = classificacao;
    }

    public void setOrcamentoItemNao(String orcamentoItemNao) {
        this.orcamentoItemNao = orcamentoItemNao;
    }

    public void setOrcamentoItemSim(List<OrcamentoItemSim> orcamentoItemSim) {
        this.orcamentoItemSim = orcamentoItemSim;
    }
}
