/*
 * Holds cpf, cnpj and outro_doc strings; setters are independent, so nothing here ensures that
 * only one identifier is filled.
 */
package syriria.registroprecosim.xml;

public class LicitanteSocio {

    private String cpf;
    private String cnpj;
    private String outro_doc;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setOutro_doc(String outro_doc) {
        this.outro_doc = outro_doc;
    }
}
