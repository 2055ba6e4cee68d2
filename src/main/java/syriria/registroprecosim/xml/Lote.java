/*
 * Describes one lot with descriptive strings, a ClassificacaoEconomica from the ajuste package,
 * and two string-and-list pairs: orcamentoLoteNao with orcamentoLoteSim, and
 * loteCompostoPorItensNao with loteCompostoItensSim. Setters assign directly, so each pair may end
 * up with both sides set.
 */
package syriria.registroprecosim.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;

import java.util.List;

public class Lote {

    private String numeroLote;
    private String descricaoLote;
    /**
     * Quantity kept as text next to its unit; no numeric check or unit conversion is done.
     */
    private String quantidade;
    private String unidadeMedida;
    private String tipoExecucao;
    private ClassificacaoEconomica classificacao;
    private String orcamentoLoteNao;
    private String loteCompostoPorItensNao;
    private List<LoteOrcamento> orcamentoLoteSim;
    private List<LoteCompostoItensSim> loteCompostoItensSim;

    public void setNumeroLote(String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public void setDescricaoLote(String descricaoLote) {
        this.descricaoLote = descricaoLote;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public void setTipoExecucao(String tipoExecucao) {
        this.tipoExecucao = tipoExecucao;
    }

    public void setClassificacao(ClassificacaoEconomica classificacao) {
        this.classificacao = classificacao;
    }

    public void setOrcamentoLoteNao(String orcamentoLoteNao) {
        this.orcamentoLoteNao = orcamentoLoteNao;
    }

    public void setLoteCompostoPorItensNao(String loteCompostoPorItensNao) {
        this.loteCompostoPorItensNao = loteCompostoPorItensNao;
    }

    /**
     * Stores the caller's list itself; an empty list and null are kept as different values.
     */
    public void setOrcamentoLoteSim(List<LoteOrcamento> orcamentoLoteSim) {
        this.orcamentoLoteSim = orcamentoLoteSim;
    }

    public void setLoteCompostoItensSim(List<LoteCompostoItensSim> loteCompostoItensSim) {
        this.loteCompostoItensSim = loteCompostoItensSim;
    }
}
