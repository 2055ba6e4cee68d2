/*
 * Sits beside ContratoSyriria in ArrayAjuste and repeats its ajuste code, party name and
 * documents, and lists of Empenho entries, contracting and contracted parties and lots. Every
 * setter stores its argument as given, without checks or copies, and no getters are declared, so
 * the object only collects data for whatever later reads its fields.
 */
package syriria.ajuste.xml;

import syriria.empenho.xml.Empenho;

import java.util.List;

public class NotaEmpenhoDocSimilar {

    private String codigoAjuste;
    private String nomeRazaoSocial;
    private String cnpj;
    private String cpf;
    private String OutroDoc;
    private List<Empenho> empenhos;
    private List<TermoCienciaContratante> contratantes;
    /**
     * Lots here use NumeroDosLotes, with field lotes, while ContratoSyriria uses NumeroLote, with
     * field lote, so lot lists built for one class cannot be passed to the other.
     */
    private List<NumeroDosLotes> lotes;
    private List<TermoCienciaContratado> contratados;

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setNomeRazaoSocial(String nomeRazaoSocial) {
        this.nomeRazaoSocial = nomeRazaoSocial;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setOutroDoc(String OutroDoc) {
        this.OutroDoc = OutroDoc;
    }

    public void setEmpenhos(List<Empenho> empenhos) {
        this.empenhos = empenhos;
    }

    public void setContratantes(List<TermoCienciaContratante> contratantes) {
        this.contratantes = contratantes;
    }

    public void setLotes(List<NumeroDosLotes> lotes) {
        this.lotes = lotes;
    }

    public void setContratados(List<TermoCienciaContratado> contratados) {
        this.contratados = contratados;
    }
}
