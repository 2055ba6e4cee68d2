/*
 * Holds one fiscal document linked to a measurement and an empenho note: the measurement number,
 * the note number and issue date, and the document's number, state, value and issue date. All are
 * text stored as given. Getters exist for the measurement number and for the document's number,
 * state and issue date, but not for the note fields or the value.
 */
package syriria.documentofiscal.xml;

public class DocFiscal {

    private String medicaoNumero;
    private String notaEmpenhoNumero;
    private String notaEmpenhoDataEmissao;
    private String documentoFiscalNumero;
    /**
     * State value stored unchecked, so any length or letter case passes through.
     */
    private String documentoFiscalUf;
    /**
     * Value kept as a String, so decimal separator and scale are whatever the caller supplies, and
     * no arithmetic is done on it here.
     */
    private String documentoFiscalValor;
    private String documentoFiscalDataEmissao;

    public String getMedicaoNumero() {
        return medicaoNumero;
    }

    public void setMedicaoNumero(String medicaoNumero) {
        this.medicaoNumero = medicaoNumero;
    }

    public void setNotaEmpenhoNumero(String notaEmpenhoNumero) {
        this.notaEmpenhoNumero = notaEmpenhoNumero;
    }

    public void setNotaEmpenhoDataEmissao(String notaEmpenhoDataEmissao) {
        this.notaEmpenhoDataEmissao = notaEmpenhoDataEmissao;
    }

    public String getDocumentoFiscalNumero() {
        return documentoFiscalNumero;
    }

    public void setDocumentoFiscalNumero(String documentoFiscalNumero) {
        this.documentoFiscalNumero = documentoFiscalNumero;
    }

    public String getDocumentoFiscalUf() {
        return documentoFiscalUf;
    }

    public void setDocumentoFiscalUf(String documentoFiscalUf) {
        this.documentoFiscalUf = documentoFiscalUf;
    }

    public void setDocumentoFiscalValor(String documentoFiscalValor) {
        this.documentoFiscalValor = documentoFiscalValor;
    }

    public String getDocumentoFiscalDataEmissao() {
        return documentoFiscalDataEmissao;
    }

    public void setDocumentoFiscalDataEmissao(String documentoFiscalDataEmissao) {
        this.documentoFiscalDataEmissao = documentoFiscalDataEmissao;
    }
}
