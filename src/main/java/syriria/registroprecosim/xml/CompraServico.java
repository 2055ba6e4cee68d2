/*
 * Groups an object string, sample data, an Edital2Fase from the registropreconao package and a
 * list of Lote entries. Setters assign as given; amostra and amostraNao are set separately, so
 * both may be filled.
 */
package syriria.registroprecosim.xml;

import syriria.registropreconao.xml.Edital2Fase;

import java.util.List;

public class CompraServico {

    private String objetoLicitacao;
    private DadosLicitacao dadosLicitacao;
    private Amostra amostra;
    private String amostraNao;
    private Edital2Fase edital;
    private List<Lote> lotes;

    public void setObjetoLicitacao(String objetoLicitacao) {
        this.objetoLicitacao = objetoLicitacao;
    }

    public void setAmostra(Amostra amostra) {
        this.amostra = amostra;
    }

    public void setAmostraNao(String amostraNao) {
        this.amostraNao = amostraNao;
    }

    public void setEdital(Edital2Fase edital) {
        this.edital = edital;
    }

    public void setLotes(List<Lote> lotes) {
        this.lotes = lotes;
    }
}
