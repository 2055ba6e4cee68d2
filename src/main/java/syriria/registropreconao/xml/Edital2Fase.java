package syriria.registropreconao.xml;

import java.util.List;

/**
 * Holds a second-phase notice's number, its date, three guarantee fields and a list of
 * Edital2FasePublicacao entries. The list setter keeps the caller's list itself, so later changes
 * to that list show here.
 */
public class Edital2Fase {

    private String numero;
    private String dt;
    private String garantiaEditalItem;
    private String garantiaEditalValor;
    private String garantiaEditalPercente;
    private List<Edital2FasePublicacao> publicacoes;

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setPublicacoes(List<Edital2FasePublicacao> publicacoes) {
        this.publicacoes = publicacoes;
    }
}
