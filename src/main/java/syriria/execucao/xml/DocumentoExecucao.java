/*
 * Execucao document type: its constructor hands the exercise id and four fixed names to Documento,
 * and the descriptor and list of ArrayExecucao rows are attached afterwards by setters.
 */
package syriria.execucao.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoExecucao extends Documento {

    private Descritor descritor;
    private List<ArrayExecucao> array;

    public DocumentoExecucao(int id_exercicio) {
        super(id_exercicio, "generico", "descritor", "execucao", "execucao");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<ArrayExecucao> array) {
        this.array = array;
    }
}
