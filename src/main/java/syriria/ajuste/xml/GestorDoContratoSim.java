/*
 * Manager's CPF and role as unchecked text, the Sim side of ContratoSyriria's manager choice.
 */
package syriria.ajuste.xml;

public class GestorDoContratoSim {

    private String cpf;
    private String cargo;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }
}
