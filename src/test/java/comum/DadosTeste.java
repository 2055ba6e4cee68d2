package comum;

import componente.Acesso;

import java.util.ArrayList;
import java.util.List;
import testes.BancoTeste;

/**
 * Linhas que um teste grava no banco de testes, com um órgão e um exercício próprios para não se
 * misturar com outras linhas; no fim, remove só as linhas que gravou.
 */
class DadosTeste {

    final Acesso acesso;
    /**
     * A random órgão, "T" plus seven digits, and a year from 5000 to 8999, far beyond real
     * exercises, keep these rows apart from any others.
     */
    final String orgao = "T" + String.format("%07d", (int) (Math.random() * 10000000));
    final int exercicio = 5000 + (int) (Math.random() * 4000);
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    DadosTeste(Acesso acesso) {
        this.acesso = acesso;
    }

    /** Data do exercício do teste; mesDia no formato MM-dd. */
    java.sql.Date data(String mesDia) {
        // Example: exercicio 5123 and "03-05" give 5123-03-05. Any other mesDia format makes
        // valueOf throw.
        return java.sql.Date.valueOf(exercicio + "-" + mesDia);
    }

    /** Grava (e confirma) uma linha; remocao e seus parâmetros a removem no fim. */
    void inserir(String sql, Object[] parametros, String remocao, Object... parametrosRemocao) throws Exception {
        executar(sql, parametros);
        // Added at the front so remover runs removals in reverse insert order, and later rows,
        // which may depend on earlier ones, go first.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    void remover() throws Exception {
        // A failing removal throws before clear, so the list keeps the remaining entries.
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        remocoes.clear();
    }

    /**
     * Shorthand to pass the insert's parameters as one array ahead of the varargs removal
     * parameters.
     */
    static Object[] p(Object... parametros) {
        return parametros;
    }
}
