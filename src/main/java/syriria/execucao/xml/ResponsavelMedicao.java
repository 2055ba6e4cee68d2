package syriria.execucao.xml;

/**
 * Has the same three Strings as Responsavel (CPF, name and role) in a separate type, so a
 * List<Responsavel> cannot hold one.
 */
public class ResponsavelMedicao {

    private String cpfResponsavel;
    private String nome;
    private String cargo;

    public void setCpfResponsavel(String cpfResponsavel) {
        this.cpfResponsavel = cpfResponsavel;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }
}
