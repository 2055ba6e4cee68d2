/*
 * Empenho document type: its constructor hands the exercise id and four fixed names to Documento,
 * and the descriptor and the list of ArrayNovoEmpenho rows are attached afterwards by setters.
 */
package syriria.empenho.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoEmpenho extends Documento {

    private Descritor descritor;
    private List<ArrayNovoEmpenho> array;

    public DocumentoEmpenho(int id_exercicio) {
        super(id_exercicio, "generico", "descritor", "empenho", "empenho");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<ArrayNovoEmpenho> array) {
        this.array = array;
    }
}
