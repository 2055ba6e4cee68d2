package entidades.ficha;

/**
 * Projeto/atividade de uma ficha de despesa (CONTABIL_PROJETO), lido do exercício de origem na
 * importação do orçamento.
 */
public class Projeto {

    /**
     * Both fields are null until set.
     */
    private String id_projeto;
    private String nome;

    public String getId_projeto() {
        return id_projeto;
    }

    public void setId_projeto(String id_projeto) {
        this.id_projeto = id_projeto;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
