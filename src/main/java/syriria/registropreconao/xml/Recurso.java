/*
 * Stores string values for a single entry; every setter assigns its argument as given, and with no
 * getters or validation, dtImpetracao and prazoLegal keep whatever text form the caller uses.
 */
package syriria.registropreconao.xml;

public class Recurso {

    private String cpf;
    private String cnpj;
    private String outroDoc;
    private String dtImpetracao;
    private String prazoLegal;
    private String resultado;

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setDtImpetracao(String dtImpetracao) {
        this.dtImpetracao = dtImpetracao;
    }

    public void setPrazoLegal(String prazoLegal) {
        this.prazoLegal = prazoLegal;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
