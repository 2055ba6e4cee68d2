package eddydata.sql;

/**
 * Item de combo: o valor gravado no banco e o texto (alias) exibido. Dois itens são iguais
 * quando têm o mesmo valor, comparado pelo texto (3 e "3" são o mesmo), de modo que
 * setSelectedItem com um Valor feito só com o valor seleciona o item do combo.
 */
public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // The combo shows the alias, never the stored value.
        return alias;
    }

    @Override
    public boolean equals(Object obj) {
        // Values compare as text. Two null values are equal, and a null value also equals the
        // string "null".
        return obj instanceof Valor && String.valueOf(valor).equals(String.valueOf(((Valor) obj).valor));
    }

    @Override
    public int hashCode() {
        // The hash is taken from the same text as equals, so 3 and "3" hash alike.
        return String.valueOf(valor).hashCode();
    }
}
