package syriria.registropreconao.xml;

/**
 * Holds a non-qualified participant's CPF, CNPJ, other document and name, in the same shape as
 * ParticipanteQualificado but as a separate type.
 */
public class ParticipanteNaoQualificado {

    private String cpf;
    private String cnpj;
    private String outroDoc;
    private String nomeRazaoSocial;

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setNomeRazaoSocial(String nomeRazaoSocial) {
        this.nomeRazaoSocial = nomeRazaoSocial;
    }
}
