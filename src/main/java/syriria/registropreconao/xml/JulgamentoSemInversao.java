package syriria.registropreconao.xml;

/**
 * Records the judgement without inversion as four answer pairs plus a comparison table. The pairs
 * cover the opening minutes, the judgement minutes, the proposal-opening minutes and the proposal.
 * Each pair is a naoExiste String and an existe SimData. The two members of a pair are independent
 * fields, so setting one does not clear its partner. JulgamentoComInversao has a documents pair in
 * place of the two proposal pairs.
 */
public class JulgamentoSemInversao {

    private String naoExisteAtaAbertura;
    private SimData existeAtaAbertura;
    private String naoExisteAtaJulgamento;
    private SimData existeAtaJulgamento;
    private String naoExisteAtaAberturaProposta;
    private SimData existeAtaAberturaProposta;
    private String naoExisteProposta;
    private SimData existeProposta;
    private String quadroComparativo;

    public void setNaoExisteAtaAbertura(String naoExisteAtaAbertura) {
        this.naoExisteAtaAbertura = naoExisteAtaAbertura;
    }

    public void setExisteAtaAbertura(SimData existeAtaAbertura) {
        this.existeAtaAbertura = existeAtaAbertura;
    }

    public void setNaoExisteAtaJulgamento(String naoExisteAtaJulgamento) {
        this.naoExisteAtaJulgamento = naoExisteAtaJulgamento;
    }

    public void setExisteAtaJulgamento(SimData existeAtaJulgamento) {
        this.existeAtaJulgamento = existeAtaJulgamento;
    }

    public void setNaoExisteAtaAberturaProposta(String naoExisteAtaAberturaProposta) {
        this.naoExisteAtaAberturaProposta = naoExisteAtaAberturaProposta;
    }

    public void setExisteAtaAberturaProposta(SimData existeAtaAberturaProposta) {
        this.existeAtaAberturaProposta = existeAtaAberturaProposta;
    }

    public void setNaoExisteProposta(String naoExisteProposta) {
        this.naoExisteProposta = naoExisteProposta;
    }

    public void setExisteProposta(SimData existeProposta) {
        this.existeProposta = existeProposta;
    }

    public void setQuadroComparativo(String quadroComparativo) {
        this.quadroComparativo = quadroComparativo;
    }
}
