package comum.basedados;

import componente.Acesso;

/**
 * Atualizações do banco das versões 9695 a 9870. O banco criado por db/schema.sql já está além
 * dessas versões, de modo que nenhum banco feito dele chega a elas: este conjunto não tem passos.
 */
public class Atualizacoes6 {

    Atualizacao[] atualizacoes;

    public Atualizacoes6(Acesso acesso) {
        // An empty array, not null, so a loop over the steps runs zero times.
        atualizacoes = new Atualizacao[0];
    }
}
