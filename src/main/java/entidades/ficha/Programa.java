package entidades.ficha;

/**
 * Programa de governo de uma ficha de despesa (CONTABIL_PROGRAMA), lido do exercício de origem
 * na importação do orçamento.
 */
public class Programa {

    /**
     * All three fields are null until set. The getters return exactly what was stored.
     */
    private String id_programa;
    private String id_funcao;
    private String nome;

    public String getId_programa() {
        return id_programa;
    }

    public void setId_programa(String id_programa) {
        this.id_programa = id_programa;
    }

    public String getId_funcao() {
        return id_funcao;
    }

    public void setId_funcao(String id_funcao) {
        this.id_funcao = id_funcao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
