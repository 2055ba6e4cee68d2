/*
 * Repeats the CompraServico members amostra, amostraNao, edital and lotes, and adds eight more
 * descriptive string fields. Every setter assigns its argument directly, without validation, and
 * the class exposes no getters.
 */
package syriria.registroprecosim.xml;

import syriria.registropreconao.xml.Edital2Fase;

import java.util.List;

public class CompraServicoTI {

    private String objetoLicitacao;
    private DadosLicitacao dadosLicitacao;
    /**
     * Descriptive strings kept as free text; none of them is parsed or checked against the others.
     */
    private String finalidadeEquipamento;
    private String compatibilidade;
    private String pedidoSubstituicao;
    private String pedidoMarcas;
    private String descricaoTecnica;
    private String softwareProprietario;
    private String manuais;
    private String certificado;
    /**
     * The Amostra object and the amostraNao string form a pair with independent setters, so this
     * class does not keep them exclusive.
     */
    private Amostra amostra;
    private String amostraNao;
    private Edital2Fase edital;
    private List<Lote> lotes;

    public void setObjetoLicitacao(String objetoLicitacao) {
        this.objetoLicitacao = objetoLicitacao;
    }

    public void setFinalidadeEquipamento(String finalidadeEquipamento) {
        this.finalidadeEquipamento = finalidadeEquipamento;
    }

    public void setCompatibilidade(String compatibilidade) {
        this.compatibilidade = compatibilidade;
    }

    public void setPedidoSubstituicao(String pedidoSubstituicao) {
        this.pedidoSubstituicao = pedidoSubstituicao;
    }

    public void setPedidoMarcas(String pedidoMarcas) {
        this.pedidoMarcas = pedidoMarcas;
    }

    public void setDescricaoTecnica(String descricaoTecnica) {
        this.descricaoTecnica = descricaoTecnica;
    }

    public void setSoftwareProprietario(String softwareProprietario) {
        this.softwareProprietario = softwareProprietario;
    }

    public void setManuais(String manuais) {
        this.manuais = manuais;
    }

    public void setCertificado(String certificado) {
        this.certificado = certificado;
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

    /**
     * Keeps the caller's list, not a copy; Lote entries added to it later appear here too, and
     * null is stored as null.
     */
    public void setLotes(List<Lote> lotes) {
        this.lotes = lotes;
    }
}
