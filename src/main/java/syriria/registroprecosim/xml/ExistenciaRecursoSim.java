/*
 * Collects an amount, a date and four further strings, plus three lists of nested entries:
 * TransferenciaConvenioEstadual, ConvenioFederal and OperacaoCredito. Setters assign their
 * arguments directly; list setters keep the caller's list, so later additions to it show up here.
 * Nothing checks that the amount matches the listed entries.
 */
package syriria.registroprecosim.xml;

import java.util.List;

public class ExistenciaRecursoSim {

    /**
     * Amount and date kept as text, in whatever format the caller gives; no conversion happens
     * here.
     */
    private String existenciaRecursosValor;
    private String existenciaRecursosDt;
    private String tesouro;
    private String recursosPropriosFundosEspeciais;
    private String recursosPropriosAdminstracaoIndireta;
    private String outrasFontesDescricao;
    /**
     * Each list may be null, empty or hold any number of entries; duplicates are kept.
     */
    private List<TransferenciaConvenioEstadual> transferencias;
    private List<ConvenioFederal> convenios;
    private List<OperacaoCredito> operacoes;

    public void setExistenciaRecursosValor(String existenciaRecursosValor) {
        this.existenciaRecursosValor = existenciaRecursosValor;
    }

    public void setExistenciaRecursosDt(String existenciaRecursosDt) {
        this.existenciaRecursosDt = existenciaRecursosDt;
    }

    public void setTesouro(String tesouro) {
        this.tesouro = tesouro;
    }

    public void setRecursosPropriosFundosEspeciais(String recursosPropriosFundosEspeciais) {
        this.recursosPropriosFundosEspeciais = recursosPropriosFundosEspeciais;
    }

    public void setRecursosPropriosAdminstracaoIndireta(String recursosPropriosAdminstracaoIndireta) {
        this.recursosPropriosAdminstracaoIndireta = recursosPropriosAdminstracaoIndireta;
    }

    public void setOutrasFontesDescricao(String outrasFontesDescricao) {
        this.outrasFontesDescricao = outrasFontesDescricao;
    }

    public void setTransferencias(List<TransferenciaConvenioEstadual> transferencias) {
        this.transferencias = transferencias;
    }

    public void setConvenios(List<ConvenioFederal> convenios) {
        this.convenios = convenios;
    }

    public void setOperacoes(List<OperacaoCredito> operacoes) {
        this.operacoes = operacoes;
    }
}
