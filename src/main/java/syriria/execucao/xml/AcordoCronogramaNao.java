/*
 * Three text values for the acordoCronogramaNao case: the value itself, its motive, and a
 * motivoAceitoAdministracao answer. Each setter stores its value unchecked, and no getters are
 * declared.
 */
package syriria.execucao.xml;

public class AcordoCronogramaNao {

    private String acordoCronogramaNao;
    private String acordoCronogramaNaoMotivo;
    private String motivoAceitoAdministracao;

    public void setAcordoCronogramaNao(String acordoCronogramaNao) {
        this.acordoCronogramaNao = acordoCronogramaNao;
    }

    public void setAcordoCronogramaNaoMotivo(String acordoCronogramaNaoMotivo) {
        this.acordoCronogramaNaoMotivo = acordoCronogramaNaoMotivo;
    }

    public void setMotivoAceitoAdministracao(String motivoAceitoAdministracao) {
        this.motivoAceitoAdministracao = motivoAceitoAdministracao;
    }
}
