package comum.licitacao.arquivos;

/**
 * Processo de licitação filtrado pelos relatórios de arquivos da fase IV: o número do processo
 * (LICITACAO_PROCESSO.PROCESSO), a licitação (ID_PROCESSO) e a modalidade. Quem chama informa o
 * número do processo ou a licitação com a modalidade; o relatório completa o que falta.
 */
public class Processo {

    /**
     * processo and licitacao start as null and idModalidade as 0. This lets a report see which
     * identifier the caller supplied and which one it must complete.
     */
    private String processo;
    private String licitacao;
    private int idModalidade;

    public String getProcesso() {
        return processo;
    }

    public void setProcesso(String processo) {
        this.processo = processo;
    }

    public String getLicitacao() {
        return licitacao;
    }

    public void setLicitacao(String licitacao) {
        this.licitacao = licitacao;
    }

    public int getIdModalidade() {
        return idModalidade;
    }

    public void setIdModalidade(int idModalidade) {
        this.idModalidade = idModalidade;
    }
}
