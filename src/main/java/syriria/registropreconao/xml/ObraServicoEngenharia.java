package syriria.registropreconao.xml;

import syriria.registroprecosim.xml.DadosLicitacao;

import java.util.List;

/**
 * Describes an engineering works or service bid: its object text, the bidding data, the technical
 * visit, the second-phase notice and its list of LoteObra lots. DadosLicitacao comes from the
 * registroprecosim package, and the lots list is kept by reference.
 */
public class ObraServicoEngenharia {

    private String objetoLicitacaoEn;
    private DadosLicitacao dadosLicitacao;
    private VistaTecnica vistaTecnica;
    private Edital2Fase edital2Fase;
    private List<LoteObra> lotes;

    public void setObjetoLicitacaoEn(String objetoLicitacaoEn) {
        this.objetoLicitacaoEn = objetoLicitacaoEn;
    }

    public void setEdital2Fase(Edital2Fase edital2Fase) {
        this.edital2Fase = edital2Fase;
    }

    public void setLotes(List<LoteObra> lotes) {
        this.lotes = lotes;
    }
}
