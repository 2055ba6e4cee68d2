package syriria.registropreconao.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;
import syriria.registroprecosim.xml.LoteObraOrcamento;

import java.util.List;

/**
 * Describes one works lot: number, description, execution type, economic classification, works
 * type, location and the budget answer. The budget answer spans two fields, orcamentoLoteNao as a
 * String and orcamentoLoteSim as a list of LoteObraOrcamento, and setting one leaves the other as
 * it was. ClassificacaoEconomica comes from the ajuste package and the budget entries come from
 * registroprecosim. Every object and list is stored by reference as given. ObraServicoEngenharia
 * keeps a list of these lots.
 */
public class LoteObra {

    private String numeroLote;
    private String descricaoLote;
    private String tipoExecucao;
    private ClassificacaoEconomica classificacaoEconomica;
    private TipoObraServicoEng tipoObraServicoEng;
    private String orcamentoLoteNao;
    private DadosLocalizacaoObra dadosLocalizacaoObra;
    private List<LoteObraOrcamento> orcamentoLoteSim;

    public void setNumeroLote(String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public void setDescricaoLote(String descricaoLote) {
        this.descricaoLote = descricaoLote;
    }

    public void setTipoExecucao(String tipoExecucao) {
        this.tipoExecucao = tipoExecucao;
    }

    public void setClassificacaoEconomica(ClassificacaoEconomica classificacaoEconomica) {
        this.classificacaoEconomica = classificacaoEconomica;
    }

    public void setTipoObraServicoEng(TipoObraServicoEng tipoObraServicoEng) {
        this.tipoObraServicoEng = tipoObraServicoEng;
    }

    public void setOrcamentoLoteNao(String orcamentoLoteNao) {
        this.orcamentoLoteNao = orcamentoLoteNao;
    }

    public void setDadosLocalizacaoObra(DadosLocalizacaoObra dadosLocalizacaoObra) {
        this.dadosLocalizacaoObra = dadosLocalizacaoObra;
    }

    public void setOrcamentoLoteSim(List<LoteObraOrcamento> orcamentoLoteSim) {
        this.orcamentoLoteSim = orcamentoLoteSim;
    }
}
