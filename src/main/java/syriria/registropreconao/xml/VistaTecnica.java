package syriria.registropreconao.xml;

/**
 * Element mapped by ExportarRegistroPrecoNao.prepararXstream, whose aliases name its fields.
 * The exporter never fills one, so it is left out of the file.
 */
public class VistaTecnica {

    /**
     * The counts and the day span are text here, so no numeric range is enforced.
     */
    private String qtidadeEmpresas;
    private String itemEdital;
    private String prazoEmDias;
    private String exigeCurriculoProfissional;
    private String exigeCrea;
}
