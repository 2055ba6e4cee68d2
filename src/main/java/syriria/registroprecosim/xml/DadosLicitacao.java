package syriria.registroprecosim.xml;

/**
 * Element mapped by ExportarRegistroPrecoNao.prepararXstream, whose aliases name its fields.
 * The exporter never fills one, so it is left out of the file.
 */
public class DadosLicitacao {

    /**
     * Several fields echo RegistroPrecoNao under other names, for example descricaoObj for
     * descricaoObjeto and vlTotalLicitacao for totalLicitacaoValor.
     */
    private String codigoLicitacao;
    private String numeroProcessoAdm;
    private String anoProcessoAdm;
    private String quantidadeLotes;
    private String descricaoObj;
    private String justificativaObj;
    private String vlTotalLicitacao;
    private String subcontratacao;
}
