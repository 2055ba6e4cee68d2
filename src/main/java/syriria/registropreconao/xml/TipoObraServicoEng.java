/*
 * Holds one string field per kind of work, with three kinds that take a list of strings instead of
 * a single value. Each setter stores its argument unchanged; the list setters keep the caller's
 * list itself, so adding to it afterwards changes this object, and null or empty lists are
 * accepted. No getters are defined here.
 */
package syriria.registropreconao.xml;

import java.util.List;

public class TipoObraServicoEng {

    private String acessoria;
    private String auditoriaObrasServicosEngenharia;
    /**
     * These three fields are lists, unlike the rest; each entry is a free string, with no limit on
     * count and no removal of duplicates.
     */
    private List<String> consertoInstalacaoManutencaoEm;
    private List<String> conservacaoReparacaoManutencaoDe;
    private List<String> construcaoReformaAmpliacaoDe;
    private String elaboracaoProjetoBasicoProjetoExecutivo;
    private String ensaiosTecnologicos;
    private String estudosImpactoAmbiental;
    private String estudosViabilidadeTecnicaEconomica;
    private String levantamentoAerofotogrametrico;
    private String levantamentosTopograficosBatimetricosGeodesicos;
    private String outros;
    private String periciasAvaliacoes;
    private String sondagensOutrosProcedimentosInvestigacaoGeotecnica;

    public void setAcessoria(String acessoria) {
        this.acessoria = acessoria;
    }

    public void setAuditoriaObrasServicosEngenharia(String auditoriaObrasServicosEngenharia) {
        this.auditoriaObrasServicosEngenharia = auditoriaObrasServicosEngenharia;
    }

    /**
     * Assigns the list reference directly; passing null leaves the field null and passing an empty
     * list keeps an empty list, which are different states.
     */
    public void setConsertoInstalacaoManutencaoEm(List<String> consertoInstalacaoManutencaoEm) {
        this.consertoInstalacaoManutencaoEm = consertoInstalacaoManutencaoEm;
    }

    public void setConservacaoReparacaoManutencaoDe(List<String> conservacaoReparacaoManutencaoDe) {
        this.conservacaoReparacaoManutencaoDe = conservacaoReparacaoManutencaoDe;
    }

    /**
     * Same direct assignment as the other list setters; because the list is not copied, handing
     * one list to two instances links them.
     */
    public void setConstrucaoReformaAmpliacaoDe(List<String> construcaoReformaAmpliacaoDe) {
        this.construcaoReformaAmpliacaoDe = construcaoReformaAmpliacaoDe;
    }

    public void setElaboracaoProjetoBasicoProjetoExecutivo(String elaboracaoProjetoBasicoProjetoExecutivo) {
        this.elaboracaoProjetoBasicoProjetoExecutivo = elaboracaoProjetoBasicoProjetoExecutivo;
    }

    public void setEnsaiosTecnologicos(String ensaiosTecnologicos) {
        this.ensaiosTecnologicos = ensaiosTecnologicos;
    }

    public void setEstudosImpactoAmbiental(String estudosImpactoAmbiental) {
        this.estudosImpactoAmbiental = estudosImpactoAmbiental;
    }

    public void setEstudosViabilidadeTecnicaEconomica(String estudosViabilidadeTecnicaEconomica) {
        this.estudosViabilidadeTecnicaEconomica = estudosViabilidadeTecnicaEconomica;
    }

    public void setLevantamentoAerofotogrametrico(String levantamentoAerofotogrametrico) {
        this.levantamentoAerofotogrametrico = levantamentoAerofotogrametrico;
    }

    public void setLevantamentosTopograficosBatimetricosGeodesicos(String levantamentosTopograficosBatimetricosGeodesicos) {
        this.levantamentosTopograficosBatimetricosGeodesicos = levantamentosTopograficosBatimetricosGeodesicos;
    }

    public void setOutros(String outros) {
        this.outros = outros;
    }

    public void setPericiasAvaliacoes(String periciasAvaliacoes) {
        this.periciasAvaliacoes = periciasAvaliacoes;
    }

    public void setSondagensOutrosProcedimentosInvestigacaoGeotecnica(String sondagensOutrosProcedimentosInvestigacaoGeotecnica) {
        this.sondagensOutrosProcedimentosInvestigacaoGeotecnica = sondagensOutrosProcedimentosInvestigacaoGeotecnica;
    }
}
