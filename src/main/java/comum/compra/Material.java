package comum.compra;

/**
 * Um item de licitação ou ata escolhido em OFImportarLicitacao para entrar na ordem de
 * fornecimento (CompraCad.importarItens). Na tabela da importação a célula mostra a exibição, o
 * código mascarado (###.####); serviços não têm código.
 */
public class Material {

    /**
     * Display text only. toString returns it, so the import table shows it directly, and a null
     * value shows as an empty cell.
     */
    private String exibicao;
    private String idMaterial;
    private String unidade;
    private String descricao;
    private float quantidade;
    private float saldoDisponivel;
    private float valorUnitario;

    public String getExibicao() {
        return exibicao;
    }

    public void setExibicao(String exibicao) {
        this.exibicao = exibicao;
    }

    public String getIdMaterial() {
        return idMaterial;
    }

    public void setIdMaterial(String idMaterial) {
        this.idMaterial = idMaterial;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public float getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(float quantidade) {
        this.quantidade = quantidade;
    }

    public float getSaldoDisponivel() {
        return saldoDisponivel;
    }

    public void setSaldoDisponivel(float saldoDisponivel) {
        this.saldoDisponivel = saldoDisponivel;
    }

    public float getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(float valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    /** O texto da célula: o código mascarado, ou vazio para serviço. */
    @Override
    public String toString() {
        return exibicao == null ? "" : exibicao;
    }
}
