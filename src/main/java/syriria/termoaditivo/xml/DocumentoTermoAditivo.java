/*
 * Root of a term-amendment export: a Descritor header plus the ArrayTermoAditivo rows. Documento
 * supplies the namespace attributes.
 */
package syriria.termoaditivo.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoTermoAditivo extends Documento {

    private Descritor descritor;
    private List<ArrayTermoAditivo> array;

    public DocumentoTermoAditivo(int id_exercicio) {
        // With id_exercicio 7, the schema location becomes "urn:syriria:7:termoaditivo
        // termoaditivo.xsd".
        super(id_exercicio, "generico", "descritor", "termoaditivo", "termoaditivo");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<ArrayTermoAditivo> array) {
        this.array = array;
    }
}
