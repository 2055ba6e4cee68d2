package comum.rcms;

/**
 * Dados da fiscalização de uma RCMS de serviço: prazo de execução, justificativa e o fiscal
 * (nome, cargo, CPF, RG, e-mail e matrícula). Gravados nas colunas *_FISCALIZACAO da RCMS.
 */
public class DadosFiscalizacao {

    private String prazo_execucao;
    private String justificativa;
    private String nome;
    private String cargo;
    private String cpf;
    private String rg;
    private String email;
    private String matricula;

    /**
     * Prazo, justificativa, nome, cargo e CPF do fiscal são obrigatórios; RG, e-mail e matrícula
     * não.
     */
    public boolean isValid() {
        // RG, e-mail and registration number are never checked, so a record with those left blank
        // still passes.
        return preenchido(prazo_execucao) && preenchido(justificativa) && preenchido(nome)
                && preenchido(cargo) && preenchido(cpf);
    }

    /**
     * Null and whitespace-only text both count as empty, so a field holding only spaces fails
     * validation.
     */
    private static boolean preenchido(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public String getPrazo_execucao() {
        return prazo_execucao;
    }

    public void setPrazo_execucao(String prazo_execucao) {
        this.prazo_execucao = prazo_execucao;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }
}
