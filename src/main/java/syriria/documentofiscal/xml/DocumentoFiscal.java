/*
 * Fiscal document type: the constructor passes the exercise id and four fixed names to Documento,
 * with documentofiscal first and last, and the descriptor and list of ArrayDocumentoFiscal rows
 * are attached later by setters.
 */
package syriria.documentofiscal.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoFiscal extends Documento {

    private Descritor descritor;
    private List<ArrayDocumentoFiscal> array;

    public DocumentoFiscal(int id_exercicio) {
        super(id_exercicio, "documentofiscal", "generico", "descritor", "documentofiscal");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<ArrayDocumentoFiscal> array) {
        this.array = array;
    }
}
