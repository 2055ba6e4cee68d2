package comum.basedados;

import componente.Acesso;

/**
 * Atualizações anteriores à versão 2009 (abaixo da versão 9001). O banco criado por db/schema.sql
 * já está além dessas versões, de modo que nenhum banco feito dele chega a elas: este conjunto não
 * tem passos.
 */
public class Atualizacoes1 {

    /**
     * This set has no steps, so the acesso argument is not kept.
     */
    public Atualizacoes1(Acesso acesso) {
    }
}
