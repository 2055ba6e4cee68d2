package componente;

/**
 * Par valor/campo. Nos cadastros, leva o valor a gravar e a coluna onde ele vai
 * (camposExtrasInserir/camposExtrasSalvar); nos combos, o texto exibido e o código do item
 * (getId, que é o próprio campo). Dois itens são iguais quando têm o mesmo código, de modo que
 * setSelectedItem(new CampoValor("", codigo)) seleciona o item do combo com esse código.
 */
public class CampoValor {

    private String valor;
    private String campo;

    public CampoValor() {
    }

    public CampoValor(String valor, String campo) {
        this.valor = valor;
        this.campo = campo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCampo() {
        return campo;
    }

    public void setCampo(String campo) {
        this.campo = campo;
    }

    /** Código do item no combo: o mesmo que getCampo(). */
    public String getId() {
        return campo;
    }

    public void setCampoValor(String campo, String valor) {
        this.campo = campo;
        this.valor = valor;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CampoValor)) {
            return false;
        }
        // Only campo is compared: items with the same code but different text are equal, and two
        // null codes are equal.
        String outro = ((CampoValor) obj).campo;
        return campo == null ? outro == null : campo.equals(outro);
    }

    @Override
    public int hashCode() {
        // Built only from campo, matching equals, so items keyed by code work in hash collections.
        return campo == null ? 0 : campo.hashCode();
    }

    @Override
    public String toString() {
        // This is the text a combo shows; a null value shows as empty.
        return valor == null ? "" : valor;
    }
}
