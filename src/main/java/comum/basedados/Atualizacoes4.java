package comum.basedados;

import componente.Acesso;

/**
 * Atualizações do banco das versões 9422 a 9568. O banco criado por db/schema.sql já está além
 * dessas versões, de modo que nenhum banco feito dele chega a elas: este conjunto não tem passos.
 */
public class Atualizacoes4 {

    Atualizacao[] atualizacoes;

    public Atualizacoes4(Acesso acesso) {
        // An empty array, not null, so a loop over the steps runs zero times.
        atualizacoes = new Atualizacao[0];
    }
}
