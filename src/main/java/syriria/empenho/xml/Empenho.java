/*
 * One empenho note with number, date, value and a funding-source code, shared as the element type
 * by ContratoSyriria, NotaEmpenhoDocSimilar and ArrayNovoEmpenho.
 */
package syriria.empenho.xml;

public class Empenho {

    private String numNotaEmpenho;
    private String notaEmpenhoDt;
    private String notaEmpenhoValor;
    /**
     * Unlike the text fields, the funding source is an Integer, so it is null when unset, and any
     * numeric code is accepted unchecked.
     */
    private Integer fonteRecursos;

    public String getNumNotaEmpenho() {
        return numNotaEmpenho;
    }

    public void setNumNotaEmpenho(String numNotaEmpenho) {
        this.numNotaEmpenho = numNotaEmpenho;
    }

    public void setNotaEmpenhoDt(String notaEmpenhoDt) {
        this.notaEmpenhoDt = notaEmpenhoDt;
    }

    public void setNotaEmpenhoValor(String notaEmpenhoValor) {
        this.notaEmpenhoValor = notaEmpenhoValor;
    }

    public void setFonteRecursos(Integer fonteRecursos) {
        this.fonteRecursos = fonteRecursos;
    }
}
