package syriria.registropreconao.xml;

/**
 * Holds one committee member: CPF, name, role on the committee, position held and the nature of
 * that position, all as Strings. ComissaoLicitacao keeps a list of these. Nothing here checks the
 * CPF's format.
 */
public class MembroComissao {

    private String cpf;
    private String nome;
    private String atribuicao;
    private String cargoOcupado;
    private String naturezaCargo;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setAtribuicao(String atribuicao) {
        this.atribuicao = atribuicao;
    }

    public void setCargoOcupado(String cargoOcupado) {
        this.cargoOcupado = cargoOcupado;
    }

    public void setNaturezaCargo(String naturezaCargo) {
        this.naturezaCargo = naturezaCargo;
    }
}
