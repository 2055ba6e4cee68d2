/*
 * Ajuste document type: its constructor passes the exercise id and four fixed names to Documento,
 * and the descriptor and the single ArrayAjuste payload are attached later by setters.
 */
package syriria.ajuste.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

public class DocumentoAjuste extends Documento {

    private Descritor descritor;
    private ArrayAjuste array;

    public DocumentoAjuste(int id_exercicio) {
        super(id_exercicio, "generico", "descritor", "ajuste", "ajuste");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(ArrayAjuste array) {
        this.array = array;
    }
}
