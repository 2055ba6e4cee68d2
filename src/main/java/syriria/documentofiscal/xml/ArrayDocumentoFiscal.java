/*
 * One row of the fiscal document payload, tying an ajuste code, readable through its getter, to a
 * DocFiscal that can only be set.
 */
package syriria.documentofiscal.xml;

public class ArrayDocumentoFiscal {

    private String codigoAjuste;
    private DocFiscal docFiscal;

    public String getCodigoAjuste() {
        return codigoAjuste;
    }

    public void setCodigoAjuste(String codigoAjuste) {
        this.codigoAjuste = codigoAjuste;
    }

    public void setDocFiscal(DocFiscal docFiscal) {
        this.docFiscal = docFiscal;
    }
}
