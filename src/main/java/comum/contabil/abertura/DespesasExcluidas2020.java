package comum.contabil.abertura;

import java.util.ArrayList;
import java.util.List;

/**
 * Despesas (códigos de 8 dígitos) excluídas do quadro do Anexo II de 2020.
 *
 * O quadro do Anexo II de 2020 não está no projeto e não se pode obter aqui: esta lista não
 * tem códigos, e nenhuma despesa é tida como excluída por ela.
 */
public class DespesasExcluidas2020 {

    /**
     * Always empty here, so getDespesasExcluidas always returns ''.
     */
    private final List<String> despesasExcluidas = new ArrayList<String>();

    /**
     * Os códigos entre aspas e separados por vírgula, para uma lista IN do SQL. Sem códigos devolve
     * '' (um código que nenhuma despesa tem), para que a lista IN continue válida.
     */
    public String getDespesasExcluidas() {
        if (despesasExcluidas.isEmpty()) {
            return "''";
        }
        StringBuilder sb = new StringBuilder();
        // Example: codes 33903000 and 33903900 give '33903000', '33903900'. The length check puts
        // a separator only between codes.
        for (String codigo : despesasExcluidas) {
            sb.append(sb.length() == 0 ? "" : ", ").append("'").append(codigo).append("'");
        }
        return sb.toString();
    }
}
