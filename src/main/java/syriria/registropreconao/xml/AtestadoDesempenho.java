/*
 * Holds one performance-certificate entry: lot number, notice item, description, percentage and
 * quantity, all as Strings. Percentage and quantity stay text, so nothing here checks their range
 * or parses them; the caller fixes their format.
 */
package syriria.registropreconao.xml;

public class AtestadoDesempenho {

    private String numeroLote;
    private String editalItem;
    private String descricao;
    private String percentual;
    private String quantidade;

    public void setNumeroLote(String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public void setEditalItem(String editalItem) {
        this.editalItem = editalItem;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setPercentual(String percentual) {
        this.percentual = percentual;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }
}
