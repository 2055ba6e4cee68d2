/*
 * Holds seven strings describing one lot entry; resultadoHabilitacao is the only one with a
 * getter, so it is the single value callers can read back directly. valorProposta and
 * valorPropostaPercentual are stored as text, so "10,5" and "10.5" stay different strings and no
 * arithmetic relates the two.
 */
package syriria.registroprecosim.xml;

public class LicitanteLoteItem {

    private String licitanteNumLote;
    private String resultadoHabilitacao;
    private String motivo;
    private String valorProposta;
    private String valorPropostaPercentual;
    private String compativelMercadoValor;
    private String compativelMercadoFonte;

    public void setLicitanteNumLote(String licitanteNumLote) {
        this.licitanteNumLote = licitanteNumLote;
    }

    /**
     * Returns the stored text as is, or null if never set.
     */
    public String getResultadoHabilitacao() {
        return resultadoHabilitacao;
    }

    public void setResultadoHabilitacao(String resultadoHabilitacao) {
        this.resultadoHabilitacao = resultadoHabilitacao;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setValorProposta(String valorProposta) {
        this.valorProposta = valorProposta;
    }

    public void setValorPropostaPercentual(String valorPropostaPercentual) {
        this.valorPropostaPercentual = valorPropostaPercentual;
    }

    public void setCompativelMercadoValor(String compativelMercadoValor) {
        this.compativelMercadoValor = compativelMercadoValor;
    }

    public void setCompativelMercadoFonte(String compativelMercadoFonte) {
        this.compativelMercadoFonte = compativelMercadoFonte;
    }
}
