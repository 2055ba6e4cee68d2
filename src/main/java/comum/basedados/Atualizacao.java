package comum.basedados;

/**
 * Um passo da atualização do banco de dados. Cada conjunto de atualizações (Atualizacoes5,
 * Atualizacoes2022, ...) guarda os seus passos em ordem, e Atualizacoes2 roda os que faltam, um por
 * versão, gravando em VERSAO_BD a versão de cada passo que terminou.
 */
public abstract class Atualizacao {

    /** Aplica o passo no banco. Uma exceção interrompe a atualização nesta versão. */
    protected abstract void atualizar() throws Exception;

    /**
     * Se o passo precisa do banco só para si; nesse caso Atualizacoes2 espera as outras instâncias
     * do sistema saírem antes de começar.
     */
    protected boolean getAcessoExclusivo() {
        // Override to return true only in steps that must run with no other instance connected.
        return false;
    }
}
