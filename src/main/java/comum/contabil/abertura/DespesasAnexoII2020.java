package comum.contabil.abertura;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Despesas do quadro do Anexo II de 2020 na referência mesAno ("012020" ou "042020"): os elementos
 * (níveis 3 e 4) e os sub-elementos (níveis 5 e 6) que fazem parte do quadro, e os sub-elementos
 * cujo nome mudou, com o nome novo.
 *
 * O quadro do Anexo II de 2020 não está no projeto e não se pode obter aqui: as listas não
 * têm despesas.
 */
public class DespesasAnexoII2020 {

    private final List<String> despesaElementoList = new ArrayList<String>();
    private final List<String> despesaSubElementoList = new ArrayList<String>();
    private final List<String> despesaSubElementoUpList = new ArrayList<String>();
    /** Nome novo de cada sub-elemento de despesaSubElementoUpList, pelo código. */
    final Map<String, String> mapDespesaSubElementoUpdate = new HashMap<String, String>();

    /**
     * mesAno does not change the result: the three lists and the map stay empty.
     */
    public DespesasAnexoII2020(String mesAno) {
    }

    /**
     * These getters return the internal lists themselves, not copies.
     */
    public List<String> getDespesaElementoList() {
        return despesaElementoList;
    }

    public List<String> getDespesaSubElementoList() {
        return despesaSubElementoList;
    }

    public List<String> getDespesaSubElementoUpList() {
        return despesaSubElementoUpList;
    }
}
