package comum.rcms;

/**
 * Fornecedor de uma RCMS como a cotação o lê uma única vez de FORNECEDOR (código, nome e
 * telefone), para montar os valores de cada item sem repetir a consulta.
 */
public class FornecedorRcms {

    private final int id_fornecedor;
    private final String nome;
    /**
     * Area code; RCMSCotacao trims it when reading, while nome and fone keep whatever padding the
     * column holds.
     */
    private final String ddd;
    private final String fone;

    public FornecedorRcms(int id_fornecedor, String nome, String ddd, String fone) {
        this.id_fornecedor = id_fornecedor;
        this.nome = nome;
        this.ddd = ddd;
        this.fone = fone;
    }

    public int getId_fornecedor() {
        return id_fornecedor;
    }

    public String getNome() {
        return nome;
    }

    public String getDdd() {
        return ddd;
    }

    public String getFone() {
        return fone;
    }
}
