package comum.cadastro;

/**
 * Classificação da despesa (CONTABIL_DESPESA). Guarda a máscara do código da despesa: categoria,
 * grupo, modalidade, elemento e desdobramento, por exemplo 33903001 fica 3.3.90.30.01.
 */
public class Despesa {

    /**
     * Eight digits grouped 1+1+2+2+2, as in 33903001 giving 3.3.90.30.01.
     */
    public static final String mascara = "#.#.##.##.##";
}
