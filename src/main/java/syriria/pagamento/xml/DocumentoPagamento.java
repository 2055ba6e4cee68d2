/*
 * Payment document made of a descriptor and a list of ArrayPagamento entries. Its constructor
 * hands the year id and four fixed strings to Documento, and the setters keep the given objects by
 * reference.
 */
package syriria.pagamento.xml;

import syriria.xml.Descritor;
import syriria.xml.Documento;

import java.util.List;

public class DocumentoPagamento extends Documento {

    private Descritor descritor;
    private List<ArrayPagamento> array;

    public DocumentoPagamento(int id_exercicio) {
        super(id_exercicio, "pagamento", "generico", "descritor", "pagamento");
    }

    public void setDescritor(Descritor descritor) {
        this.descritor = descritor;
    }

    public void setArray(List<ArrayPagamento> array) {
        this.array = array;
    }
}
