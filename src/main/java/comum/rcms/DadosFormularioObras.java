/*
 * Holds the thirteen answers of the works requirements form as plain strings and decides whether
 * the form is complete. Each field is filled through its setter and read back through its getter
 * with no conversion. isValid is the one rule that DlgDadosFormularioObras checks, in confirmar
 * and in isFormValid, before answers are accepted.
 */
package comum.rcms;

/**
 * Respostas do formulário de exigências de obras de uma RCMS, gravadas nas colunas
 * RELATORIO_IMPACTO, EXIGENCIAS_ARTIGOS, ALVARA_CONSTRUCAO_OBRA ... LIC_PREVIA da RCMS.
 */
public class DadosFormularioObras {

    /**
     * Every answer starts as null, so a freshly created instance is invalid until all thirteen are
     * set; the dialog fills the yes/no answers from a fixed option list and the others from free
     * text.
     */
    private String relatorioImpactoAmbiental;
    private String exigenciasArtigos11e14;
    private String alvaraConstrucaoObra;
    private String obraRodoviariaOuSaneamento;
    private String levantamentoCondicoesFisicas;
    private String criteriosTecnicosArtigoSexto;
    private String houvePadronizacao;
    private String anotacaoResponsabilidadeTecnica;
    private String licencaAmbiental;
    private String autorizacaoAmbiental;
    private String licencasInstalacao;
    private String licencasOperacao;
    private String licencaPrevia;

    /** Todas as perguntas do formulário precisam de resposta. */
    public boolean isValid() {
        // Gathering the fields into an array lets one loop apply the same test to each; a new
        // answer field must also be added here, or it will never be checked.
        String[] respostas = {relatorioImpactoAmbiental, exigenciasArtigos11e14, alvaraConstrucaoObra,
            obraRodoviariaOuSaneamento, levantamentoCondicoesFisicas, criteriosTecnicosArtigoSexto,
            houvePadronizacao, anotacaoResponsabilidadeTecnica, licencaAmbiental, autorizacaoAmbiental,
            licencasInstalacao, licencasOperacao, licencaPrevia};
        for (String r : respostas) {
            // Null and whitespace-only both count as unanswered, because trim turns "   " into an
            // empty string; for example, a licencaPrevia of "  " makes the whole form invalid even
            // when the other twelve are filled.
            if (r == null || r.trim().isEmpty()) {
                return false;
            }
        }
        // Reached only when no answer was null or blank.
        return true;
    }

    /**
     * The accessors store and return values exactly as given; the dialog trims free-text answers
     * before calling the setter, and isValid trims only for its test without changing the field.
     */
    public String getRelatorioImpactoAmbiental() {
        return relatorioImpactoAmbiental;
    }

    public void setRelatorioImpactoAmbiental(String relatorioImpactoAmbiental) {
        this.relatorioImpactoAmbiental = relatorioImpactoAmbiental;
    }

    public String getExigenciasArtigos11e14() {
        return exigenciasArtigos11e14;
    }

    public void setExigenciasArtigos11e14(String exigenciasArtigos11e14) {
        this.exigenciasArtigos11e14 = exigenciasArtigos11e14;
    }

    public String getAlvaraConstrucaoObra() {
        return alvaraConstrucaoObra;
    }

    public void setAlvaraConstrucaoObra(String alvaraConstrucaoObra) {
        this.alvaraConstrucaoObra = alvaraConstrucaoObra;
    }

    public String getObraRodoviariaOuSaneamento() {
        return obraRodoviariaOuSaneamento;
    }

    public void setObraRodoviariaOuSaneamento(String obraRodoviariaOuSaneamento) {
        this.obraRodoviariaOuSaneamento = obraRodoviariaOuSaneamento;
    }

    public String getLevantamentoCondicoesFisicas() {
        return levantamentoCondicoesFisicas;
    }

    public void setLevantamentoCondicoesFisicas(String levantamentoCondicoesFisicas) {
        this.levantamentoCondicoesFisicas = levantamentoCondicoesFisicas;
    }

    public String getCriteriosTecnicosArtigoSexto() {
        return criteriosTecnicosArtigoSexto;
    }

    public void setCriteriosTecnicosArtigoSexto(String criteriosTecnicosArtigoSexto) {
        this.criteriosTecnicosArtigoSexto = criteriosTecnicosArtigoSexto;
    }

    public String getHouvePadronizacao() {
        return houvePadronizacao;
    }

    public void setHouvePadronizacao(String houvePadronizacao) {
        this.houvePadronizacao = houvePadronizacao;
    }

    public String getAnotacaoResponsabilidadeTecnica() {
        return anotacaoResponsabilidadeTecnica;
    }

    public void setAnotacaoResponsabilidadeTecnica(String anotacaoResponsabilidadeTecnica) {
        this.anotacaoResponsabilidadeTecnica = anotacaoResponsabilidadeTecnica;
    }

    public String getLicencaAmbiental() {
        return licencaAmbiental;
    }

    public void setLicencaAmbiental(String licencaAmbiental) {
        this.licencaAmbiental = licencaAmbiental;
    }

    public String getAutorizacaoAmbiental() {
        return autorizacaoAmbiental;
    }

    public void setAutorizacaoAmbiental(String autorizacaoAmbiental) {
        this.autorizacaoAmbiental = autorizacaoAmbiental;
    }

    public String getLicencasInstalacao() {
        return licencasInstalacao;
    }

    public void setLicencasInstalacao(String licencasInstalacao) {
        this.licencasInstalacao = licencasInstalacao;
    }

    public String getLicencasOperacao() {
        return licencasOperacao;
    }

    public void setLicencasOperacao(String licencasOperacao) {
        this.licencasOperacao = licencasOperacao;
    }

    public String getLicencaPrevia() {
        return licencaPrevia;
    }

    public void setLicencaPrevia(String licencaPrevia) {
        this.licencaPrevia = licencaPrevia;
    }
}
