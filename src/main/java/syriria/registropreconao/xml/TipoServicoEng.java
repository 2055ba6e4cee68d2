package syriria.registropreconao.xml;

/**
 * Element mapped by ExportarRegistroPrecoNao.prepararXstream, whose aliases name its fields.
 * The exporter never fills one, so it is left out of the file.
 */
public class TipoServicoEng {

    /**
     * Both are single strings, while TipoObraServicoEng holds its similar categories as lists.
     */
    private String conservacaoReparacaoManutencao;
    private String consertoInstalacaoManutencao;
}
