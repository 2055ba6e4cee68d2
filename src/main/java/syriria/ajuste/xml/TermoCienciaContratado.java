/*
 * One contracted-side signatory: CPF, name, professional and personal e-mail, and whether they
 * signed the contract. Each value is kept as unchecked text. ContratoSyriria and
 * NotaEmpenhoDocSimilar each hold a list of these.
 */
package syriria.ajuste.xml;

public class TermoCienciaContratado {

    private String cpf;
    private String nome;
    private String emailProfissional;
    private String emailPessoal;
    private String assinouContrato;
    private String cargo;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setEmailProfissional(String emailProfissional) {
        this.emailProfissional = emailProfissional;
    }

    public void setEmailPessoal(String emailPessoal) {
        this.emailPessoal = emailPessoal;
    }

    public void setAssinouContrato(String assinouContrato) {
        this.assinouContrato = assinouContrato;
    }
}
