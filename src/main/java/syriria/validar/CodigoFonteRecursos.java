/*
 * Checks whether a resource code belongs to a fixed set of accepted two-character codes. The set
 * is built on the first call to `isCodRecursoValido` and then reused.
 */
package syriria.validar;

import java.util.HashMap;

public class CodigoFonteRecursos {

    /**
     * Stays null until the first check; only the keys matter, since every value is null.
     */
    private static HashMap mapaRecursos = null;

    private static void iniciar() {
        mapaRecursos = new HashMap();
        mapaRecursos.put("01", null);
        mapaRecursos.put("02", null);
        mapaRecursos.put("03", null);
        mapaRecursos.put("04", null);
        mapaRecursos.put("05", null);
        mapaRecursos.put("06", null);
        mapaRecursos.put("07", null);
        mapaRecursos.put("08", null);
        mapaRecursos.put("19", null);
        mapaRecursos.put("91", null);
        mapaRecursos.put("92", null);
        mapaRecursos.put("93", null);
        mapaRecursos.put("94", null);
        mapaRecursos.put("95", null);
        mapaRecursos.put("96", null);
        mapaRecursos.put("97", null);
        mapaRecursos.put("98", null);
    }

    /**
     * Exact string match on the keys; for example, "05" is accepted but "5" is not. A null code
     * returns false, because no null key is stored.
     */
    public static boolean isCodRecursoValido(String codRecurso) {
        if (mapaRecursos == null) {
            iniciar();
        }
        return mapaRecursos.containsKey(codRecurso);
    }
}
