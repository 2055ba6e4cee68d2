/*
 * Holds the answers every execution element shares, as plain fields with setters and no getters. A
 * subclass inherits these fields, so one object carries both this block and its own fields.
 * setExecucaoComum lets a separately built instance supply the whole block at once. It overwrites
 * all sixteen common fields, so values set before it are lost, and setters called after it win.
 */
package syriria.execucao.xml;

import java.util.List;

/**
 * The block shared by the three kinds of execution. Each kind extends it, so these fields are
 * written inline at the start of its own element, under the aliases the exporter gives them.
 */
public class ExecucaoComum {

    private String situacaoDoAjuste;
    private String dataDeEntrega;
    /**
     * acordoCronogramaSim is a String and acordoCronogramaNao is an object, and they are separate
     * fields, so setting one leaves the other untouched.
     */
    private String acordoCronogramaSim;
    private AcordoCronogramaNao acordoCronogramaNao;
    /**
     * The stopped-works answer likewise spans obraParalisadaSim, obraParalisadaNao and
     * obraParalisadaNaoObra, and each is set on its own.
     */
    private ParalisadaSim obraParalisadaSim;
    private String obraParalisadaNao;
    private String obraParalisadaNaoObra;
    private String formaRecebimento;
    private String formaRecebimentoDt;
    private String existeTermoAssinado;
    private String existeVistoria;
    /**
     * inexecucaoTotal, inexecucaoParcial and inexecucaoNao are independent fields; no code here
     * ties them to one another.
     */
    private InexecucaoTotal inexecucaoTotal;
    private InexecucaoParcial inexecucaoParcial;
    private String inexecucaoNao;
    private List<LiquidacaoSim> liquidacoes;
    private String liquidacaoDocSimilarNao;

    /**
     * Named by the exporter's addImplicitCollection(..., "execucaoComum"), which needs a
     * collection field of that name. The common block is written through the inherited fields
     * above, so this list stays empty and writes nothing.
     */
    private List<ExecucaoComum> execucaoComum;

    /**
     * Copies the common block built by the exporter into this execution.
     */
    public void setExecucaoComum(ExecucaoComum comum) {
        // Assigns references, not copies, so this object and comum then share the same liquidacoes
        // list and nested objects, and a change made through either shows in both. A null comum
        // throws NullPointerException here. Only ExecucaoComum's own fields are read, so a
        // subclass instance passed in gives up just its common part, and execucaoComum is not
        // touched.
        this.situacaoDoAjuste = comum.situacaoDoAjuste;
        this.dataDeEntrega = comum.dataDeEntrega;
        this.acordoCronogramaSim = comum.acordoCronogramaSim;
        this.acordoCronogramaNao = comum.acordoCronogramaNao;
        this.obraParalisadaSim = comum.obraParalisadaSim;
        this.obraParalisadaNao = comum.obraParalisadaNao;
        this.obraParalisadaNaoObra = comum.obraParalisadaNaoObra;
        this.formaRecebimento = comum.formaRecebimento;
        this.formaRecebimentoDt = comum.formaRecebimentoDt;
        this.existeTermoAssinado = comum.existeTermoAssinado;
        this.existeVistoria = comum.existeVistoria;
        this.inexecucaoTotal = comum.inexecucaoTotal;
        this.inexecucaoParcial = comum.inexecucaoParcial;
        this.inexecucaoNao = comum.inexecucaoNao;
        this.liquidacoes = comum.liquidacoes;
        this.liquidacaoDocSimilarNao = comum.liquidacaoDocSimilarNao;
    }

    public void setSituacaoDoAjuste(String situacaoDoAjuste) {
        this.situacaoDoAjuste = situacaoDoAjuste;
    }

    public void setDataDeEntrega(String dataDeEntrega) {
        this.dataDeEntrega = dataDeEntrega;
    }

    public void setAcordoCronogramaSim(String acordoCronogramaSim) {
        this.acordoCronogramaSim = acordoCronogramaSim;
    }

    public void setAcordoCronogramaNao(AcordoCronogramaNao acordoCronogramaNao) {
        this.acordoCronogramaNao = acordoCronogramaNao;
    }

    public void setObraParalisadaSim(ParalisadaSim obraParalisadaSim) {
        this.obraParalisadaSim = obraParalisadaSim;
    }

    public void setObraParalisadaNao(String obraParalisadaNao) {
        this.obraParalisadaNao = obraParalisadaNao;
    }

    public void setObraParalisadaNaoObra(String obraParalisadaNaoObra) {
        this.obraParalisadaNaoObra = obraParalisadaNaoObra;
    }

    public void setFormaRecebimento(String formaRecebimento) {
        this.formaRecebimento = formaRecebimento;
    }

    public void setFormaRecebimentoDt(String formaRecebimentoDt) {
        this.formaRecebimentoDt = formaRecebimentoDt;
    }

    public void setExisteTermoAssinado(String existeTermoAssinado) {
        this.existeTermoAssinado = existeTermoAssinado;
    }

    public void setExisteVistoria(String existeVistoria) {
        this.existeVistoria = existeVistoria;
    }

    public void setInexecucaoTotal(InexecucaoTotal inexecucaoTotal) {
        this.inexecucaoTotal = inexecucaoTotal;
    }

    public void setInexecucaoParcial(InexecucaoParcial inexecucaoParcial) {
        this.inexecucaoParcial = inexecucaoParcial;
    }

    public void setInexecucaoNao(String inexecucaoNao) {
        this.inexecucaoNao = inexecucaoNao;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setLiquidacoes(List<LiquidacaoSim> liquidacoes) {
        this.liquidacoes = liquidacoes;
    }

    public void setLiquidacaoDocSimilarNao(String liquidacaoDocSimilarNao) {
        this.liquidacaoDocSimilarNao = liquidacaoDocSimilarNao;
    }
}
