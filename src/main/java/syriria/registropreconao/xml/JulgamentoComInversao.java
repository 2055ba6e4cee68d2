package syriria.registropreconao.xml;

/**
 * Element mapped by ExportarRegistroPrecoNao.prepararXstream, whose aliases name its fields.
 * The exporter never fills one, so it is left out of the file.
 */
public class JulgamentoComInversao {

    /**
     * Each act is a pair: a naoExiste string and an existe field that carries a SimData.
     */
    private String naoExisteAtaAbertura;
    private SimData existeAtaAbertura;
    private String naoExisteAtaJulgamento;
    private SimData existeAtaJulgamento;
    private String naoExisteAtaDocumentos;
    private SimData existeAtaDocumentos;
    private String quadroComparativo;
}
