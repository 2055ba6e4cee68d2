package eddydata.sql;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Conjunto de valores sem repetição que se escreve como lista SQL, "(1, 2, 3)", para uso em
 * "campo in " + conjunto. Os valores entram como estão, sem aspas.
 */
public class Conjunto {

    /**
     * A LinkedHashSet keeps first-insertion order and drops repeats. Adding "1", "2", "1" prints
     * "(1, 2)".
     */
    private final Set<String> elementos = new LinkedHashSet<String>();

    public void addElemento(String elemento) {
        elementos.add(elemento);
    }

    public int size() {
        return elementos.size();
    }

    @Override
    public String toString() {
        // An empty set prints "()".
        return "(" + String.join(", ", elementos) + ")";
    }
}
