package comum.licitacao;

import componente.Acesso;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import testes.BancoTeste;

/**
 * Dados e telas dos testes de licitação. Cada teste tem um órgão e um exercício próprios; no fim,
 * remove as linhas desse órgão nas tabelas que a tela gravou e as linhas que ele mesmo inseriu.
 */
public class DadosLicitacao {

    final Acesso acesso;
    /**
     * Same scheme with "L": for example 42 gives "L0000042". Every cleanup delete filters on this
     * órgão.
     */
    final String orgao = "L" + String.format("%07d", (int) (Math.random() * 10000000));
    /**
     * 5000 to 8999, far from real years. Ids built by adding it to a base (for example 700000000 +
     * 5123) differ between tests.
     */
    final int exercicio = 5000 + (int) (Math.random() * 4000);
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    DadosLicitacao() throws Exception {
        this.acesso = BancoTeste.acesso();
    }

    void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    /** Insere uma linha; a remoção (com os seus parâmetros) roda no fim do teste. */
    void inserir(String sql, Object[] parametros, String remocao, Object... parametrosRemocao) throws Exception {
        executar(sql, parametros);
        // Added at the front, so remover deletes in reverse order of insertion: later rows, which
        // may refer to earlier ones, go first.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    /** As linhas do órgão do teste na tabela, gravadas pela tela, são removidas no fim. */
    void limparNoFim(String tabela) {
        remocoes.add(0, new Object[]{"DELETE FROM " + tabela + " WHERE ID_ORGAO = ?", new Object[]{orgao}});
    }

    void remover() throws Exception {
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        // Cleared so that a second call does not run the deletes again.
        remocoes.clear();
    }

    static Object[] p(Object... parametros) {
        return parametros;
    }

    /** Primeira coluna da primeira linha, ou null sem linhas. */
    Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    int contar(String sql, Object... parametros) throws Exception {
        // With no rows, valor gives null and this cast throws NullPointerException. Use COUNT(*)
        // or a column known to exist.
        return ((Number) valor(sql, parametros)).intValue();
    }

    /** A modalidade, inserida (e removida no fim) quando o banco ainda não a tem. */
    void modalidade(int id, String nome) throws Exception {
        // Only a missing modalidade is inserted and scheduled for removal. One already in the
        // database is left as it is.
        if (contar("SELECT COUNT(*) FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id) == 0) {
            inserir("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (?, ?)", p(id, nome),
                    "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id);
        }
    }

    /** Um processo gravado do órgão e exercício do teste. */
    void processo(String id_processo, int modalidade, String processo, String tipo_objeto) throws Exception {
        inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, OBJETO, TIPO_OBJETO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)", p(id_processo, modalidade, exercicio, orgao, processo, "OBJETO " + processo, tipo_objeto),
                "DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", orgao);
    }

    /** O que o teste faz na janela modal que a tela abrir. */
    interface Acao<T> {

        void executar(T janela) throws Exception;
    }

    /**
     * Enquanto o timer devolvido roda, a primeira janela do tipo dado que aparecer recebe a ação
     * (na fila de eventos, como o usuário). Parar o timer no fim do teste.
     */
    static <T extends java.awt.Window> javax.swing.Timer quandoAbrir(final Class<T> tipo, final Acao<T> acao) {
        // An array so the lambda can set it. The action runs once, and later ticks do nothing.
        final boolean[] feito = {false};
        // Swing timer ticks run on the event thread. A modal dialog keeps dispatching them while
        // the opener is blocked in doClick or setVisible.
        javax.swing.Timer t = new javax.swing.Timer(100, e -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (!feito[0] && tipo.isInstance(w) && w.isShowing()) {
                    feito[0] = true;
                    try {
                        acao.executar(tipo.cast(w));
                    } catch (Exception ex) {
                        // Checked exceptions are rethrown on the event thread, not in the test
                        // thread. The test then sees them only through its own later asserts.
                        throw new RuntimeException(ex);
                    }
                }
            }
        });
        t.start();
        return t;
    }

    /** Deixa a fila de eventos da tela rodar (ex.: os avisos de aba exibida). */
    static void esperarEventos() throws Exception {
        // Called from the test thread, not the event thread. It returns only after every event
        // queued before it has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }
}
