package comum.contabil.abertura;

import java.util.ArrayList;
import java.util.List;

/**
 * Despesas novas da revisão do Anexo II de 2020 (quadro do Tribunal de Contas), por nível.
 *
 * O quadro do Anexo II de 2020 não está no projeto e não se pode obter aqui: esta tabela
 * não tem despesas, e a abertura de 2020 não inclui nenhuma por ela.
 */
public class NovasDespesas2020 {

    private final List<String[]> nivel4Ajuste = new ArrayList<String[]>();

    /**
     * nivel and mesAno do not change the result; getNivel4Ajuste is always empty.
     */
    public NovasDespesas2020(int nivel, String mesAno) {
    }

    /** Elementos do nível 4 revistos no Anexo II, cada um {código, nome}. */
    public List<String[]> getNivel4Ajuste() {
        return nivel4Ajuste;
    }
}
