/*
 * Document built from a descriptor and a list of RegistroPrecoNao entries. The constructor passes
 * the year id and four fixed strings to Documento, and the setters keep the given objects by
 * reference rather than copying them.
 */
package syriria.registropreconao.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoRegistroPrecoNao extends Documento {

    private Descritor descritor;
    private List<RegistroPrecoNao> array;

    public DocumentoRegistroPrecoNao(int id_exercicio) {
        super(id_exercicio, "generico", "descritor", "licitacao", "licitacao");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<RegistroPrecoNao> array) {
        this.array = array;
    }
}
