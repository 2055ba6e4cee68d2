package testes;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;

/** Acesso dos testes aos componentes das telas: campos pelo nome do atributo, botões pelo texto. */
public final class Tela {

    private Tela() {
    }

    /** O atributo de nome dado da tela (declarado nela ou numa superclasse). */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object tela, String nome) throws Exception {
        // Walks up to Object so private attributes declared in a superclass are found. A subclass
        // attribute with the same name hides the parent's.
        Class<?> c = tela.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(nome);
                // Needed to read private attributes.
                f.setAccessible(true);
                return (T) f.get(tela);
            } catch (NoSuchFieldException ex) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(nome);
    }

    /** O primeiro botão (ou caixa) de texto dado dentro de c, em qualquer nível; null se não há. */
    public static AbstractButton botao(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            // Each component is tested before its children. A null texto throws
            // NullPointerException here.
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            if (filho instanceof Container) {
                AbstractButton b = botao((Container) filho, texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
