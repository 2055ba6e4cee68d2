package eddydata.sql;

/**
 * Campo da tabela de um cadastro que não tem componente na tela: o nome da coluna, o tipo SQL
 * (java.sql.Types) e o valor que a tela põe e lê.
 */
public class CampoValor {

    private final String campo;
    private final int tipo;
    private Object valor;

    /**
     * tipo is a java.sql.Types constant. Column name and type are fixed once built; only valor
     * changes.
     */
    public CampoValor(String campo, int tipo, Object valor) {
        this.campo = campo;
        this.tipo = tipo;
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public int getTipo() {
        return tipo;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
