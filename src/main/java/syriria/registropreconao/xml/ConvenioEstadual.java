package syriria.registropreconao.xml;

/**
 * Holds an agreement's number and year, both as Strings stored as given.
 */
public class ConvenioEstadual {

    private String numero;
    private String ano;

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }
}
