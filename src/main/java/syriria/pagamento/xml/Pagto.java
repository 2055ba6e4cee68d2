package syriria.pagamento.xml;

/**
 * Holds one payment: the measurement number, the commitment note's number and issue date, the
 * invoice's number, issue date, UF, paid value and payment date, and whether social-security
 * charges were withheld. All of these are Strings, and no setter parses or checks them. Getters
 * exist for five fields: the measurement number, the invoice number, the invoice date, the UF and
 * the withholding flag. The commitment fields, the paid value and the payment date can only be
 * set.
 */
public class Pagto {

    private String medicaoNumero;
    private String notaEmpenhoNumero;
    private String notaEmpenhoDataEmissao;
    private String notaFiscalNumero;
    private String notaFiscalDataEmissao;
    private String notaFiscalUf;
    /**
     * The paid value is text, so any arithmetic must parse it first; its format is whatever the
     * caller of the setter supplies.
     */
    private String notaFiscalValorPago;
    private String notaFiscalPagtoDt;
    private String recolhidoEncargosPrevid;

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

    public String getNotaFiscalNumero() {
        return notaFiscalNumero;
    }

    public void setNotaFiscalNumero(String notaFiscalNumero) {
        this.notaFiscalNumero = notaFiscalNumero;
    }

    public String getNotaFiscalDataEmissao() {
        return notaFiscalDataEmissao;
    }

    public void setNotaFiscalDataEmissao(String notaFiscalDataEmissao) {
        this.notaFiscalDataEmissao = notaFiscalDataEmissao;
    }

    public String getNotaFiscalUf() {
        return notaFiscalUf;
    }

    public void setNotaFiscalUf(String notaFiscalUf) {
        this.notaFiscalUf = notaFiscalUf;
    }

    public void setNotaFiscalValorPago(String notaFiscalValorPago) {
        this.notaFiscalValorPago = notaFiscalValorPago;
    }

    public void setNotaFiscalPagtoDt(String notaFiscalPagtoDt) {
        this.notaFiscalPagtoDt = notaFiscalPagtoDt;
    }

    public String getRecolhidoEncargosPrevid() {
        return recolhidoEncargosPrevid;
    }

    public void setRecolhidoEncargosPrevid(String recolhidoEncargosPrevid) {
        this.recolhidoEncargosPrevid = recolhidoEncargosPrevid;
    }
}
