package syriria.execucao.xml;

/**
 * Holds a measurement responsible's CPF, name, role and a fourth String, responsavelAreaTI, each
 * set independently without validation. It repeats ResponsavelTI's fields in a distinct type, so
 * neither can stand in for the other.
 */
public class ResponsavelMedicaoTI {

    private String cpfResponsavel;
    private String nome;
    private String cargo;
    private String responsavelAreaTI;

    public void setCpfResponsavel(String cpfResponsavel) {
        this.cpfResponsavel = cpfResponsavel;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public void setResponsavelAreaTI(String responsavelAreaTI) {
        this.responsavelAreaTI = responsavelAreaTI;
    }
}
