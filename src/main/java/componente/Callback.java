package componente;

/**
 * Ação devolvida a quem abriu uma tela (ao salvar, fechar, importar...).
 */
public interface Callback {

    /**
     * Takes no arguments; whatever it needs comes from where it was created.
     */
    void acao();
}
