/*
 * Describes a bidder identified by a cpf string, with nome, microEmpresa and identificacao strings
 * and a list of LicitanteLoteItem entries; setters store values unchanged and, unlike
 * LicitanteCnpj, no getter returns the list.
 */
package syriria.registroprecosim.xml;

import java.util.List;

public class LicitanteCpf {

    private String cpf;
    private String nome;
    private String microEmpresa;
    private String identificacao;
    private List<LicitanteLoteItem> licitanteLote;

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setMicroEmpresa(String microEmpresa) {
        this.microEmpresa = microEmpresa;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public void setLicitanteLote(List<LicitanteLoteItem> licitanteLote) {
        this.licitanteLote = licitanteLote;
    }
}
