/*
 * One element of DocumentoTermoAditivo's array: identifying strings, the type and justification,
 * validity and signing dates, empenhos, signing authorisation, publications and the
 * acknowledgement terms of contratantes and contratados. It has setters only, and XStream reads
 * the fields directly. Unless an alias is set, a field's name and its place in the declaration
 * order shape the XML, so renaming or reordering a field changes the output.
 */
package syriria.termoaditivo.xml;

import syriria.ajuste.xml.TermoCienciaContratado;
import syriria.ajuste.xml.TermoCienciaContratante;
import syriria.empenho.xml.Empenho;

import java.util.List;

public class ArrayTermoAditivo {

    /**
     * The identifiers and termoAditivoValor are strings, so their format is whatever the caller
     * set.
     */
    private String codigoAjuste;
    private String termoAditivoCodigo;
    private String termoAditivoNumero;
    private String termoAditivoAno;
    private String termoAditivoValor;
    private String termoAditivoObjeto;
    private TermoAditivoTipo termoAditivoTipo;
    /**
     * Several facts come as a structured value paired with a plain string:
     * justificativaSim/justificativaNao, empenhos/empenhoNao, assinaturaSim/assinaturaNao and
     * publicacoes/publicacoesNao. Nothing here keeps one side of a pair null, so a caller that
     * sets both sides gets both in the XML.
     */
    private TermoAditivoJustificativaSim justificativaSim;
    private String justificativaNao;
    /**
     * The three dates are plain strings in the caller's format.
     */
    private String tAditivoInicioVigenciaDt;
    private String tAditivoFimVigenciaDt;
    private String tAditivoAssinaturaDt;
    private String empenhoNao;
    /**
     * Empenho comes from the empenho package. The list is held by reference, so the caller's later
     * changes to it show up in the output.
     */
    private List<Empenho> empenhos;
    private String possuiExigenciaGarantia;
    private String assinaturaNao;
    private AutorizacaoAssinaturaSim assinaturaSim;
    private List<AditivoPublicacao> publicacoes;
    private String publicacoesNao;
    /**
     * These reuse the ajuste package's acknowledgement types. Unlike the TA pair below, they have
     * setters.
     */
    private List<TermoCienciaContratante> contratantes;
    private List<TermoCienciaContratado> contratados;
    // The amendment's own acknowledgement terms, declared implicit by the exporter, which never
    // fills them; a null list writes nothing.
    private List<TermoCienciaContratante> contratantesTA;
    private List<TermoCienciaContratado> contratadosTA;

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setTermoAditivoCodigo(String termoAditivoCodigo) {
        this.termoAditivoCodigo = termoAditivoCodigo;
    }

    public void setTermoAditivoNumero(String termoAditivoNumero) {
        this.termoAditivoNumero = termoAditivoNumero;
    }

    public void setTermoAditivoAno(String termoAditivoAno) {
        this.termoAditivoAno = termoAditivoAno;
    }

    public void setTermoAditivoValor(String termoAditivoValor) {
        this.termoAditivoValor = termoAditivoValor;
    }

    public void setTermoAditivoObjeto(String termoAditivoObjeto) {
        this.termoAditivoObjeto = termoAditivoObjeto;
    }

    public void setTermoAditivoTipo(TermoAditivoTipo termoAditivoTipo) {
        this.termoAditivoTipo = termoAditivoTipo;
    }

    public void setJustificativaSim(TermoAditivoJustificativaSim justificativaSim) {
        this.justificativaSim = justificativaSim;
    }

    public void setJustificativaNao(String justificativaNao) {
        this.justificativaNao = justificativaNao;
    }

    public void settAditivoInicioVigenciaDt(String tAditivoInicioVigenciaDt) {
        this.tAditivoInicioVigenciaDt = tAditivoInicioVigenciaDt;
    }

    public void settAditivoFimVigenciaDt(String tAditivoFimVigenciaDt) {
        this.tAditivoFimVigenciaDt = tAditivoFimVigenciaDt;
    }

    public void settAditivoAssinaturaDt(String tAditivoAssinaturaDt) {
        this.tAditivoAssinaturaDt = tAditivoAssinaturaDt;
    }

    public void setEmpenhoNao(String empenhoNao) {
        this.empenhoNao = empenhoNao;
    }

    public void setEmpenhos(List<Empenho> empenhos) {
        this.empenhos = empenhos;
    }

    public void setPossuiExigenciaGarantia(String possuiExigenciaGarantia) {
        this.possuiExigenciaGarantia = possuiExigenciaGarantia;
    }

    public void setAssinaturaNao(String assinaturaNao) {
        this.assinaturaNao = assinaturaNao;
    }

    public void setAssinaturaSim(AutorizacaoAssinaturaSim assinaturaSim) {
        this.assinaturaSim = assinaturaSim;
    }

    public void setPublicacoes(List<AditivoPublicacao> publicacoes) {
        this.publicacoes = publicacoes;
    }

    public void setPublicacoesNao(String publicacoesNao) {
        this.publicacoesNao = publicacoesNao;
    }

    public void setContratantes(List<TermoCienciaContratante> contratantes) {
        this.contratantes = contratantes;
    }

    public void setContratados(List<TermoCienciaContratado> contratados) {
        this.contratados = contratados;
    }
}
