package comum.cadastro.orcamento;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import testes.BancoTeste;

/**
 * Dados dos testes do orçamento: cada teste tem um órgão e um exercício próprios (as tabelas do
 * orçamento são lidas por exercício), grava o que precisa e, no fim, remove as linhas desse
 * exercício e órgão e as que ele mesmo inseriu com chave própria.
 */
public class DadosOrcamento {

    public final Acesso acesso;
    /**
     * The órgão is "O" plus seven digits, eight characters in all, e.g. "O0042017".
     */
    public final String orgao = "O" + String.format("%07d", (int) (Math.random() * 10000000));
    /**
     * Exercise 5000 to 8999, apart from other tests' exercises and ordinary years.
     */
    public final int exercicio = 5000 + (int) (Math.random() * 4000);
    /** Base das chaves globais (ID_REGRECEITA, ID_REGFUNCAO...) gravadas pelo teste. */
    public final int base = 800000000 + (int) (Math.random() * 90000) * 1000;
    /**
     * A resource is "9" plus seven digits.
     */
    public final String recurso = "9" + String.format("%07d", (int) (Math.random() * 10000000));
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    public DadosOrcamento() throws Exception {
        this.acesso = BancoTeste.acesso();
    }

    public void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    /** Insere uma linha; a remoção (com os seus parâmetros) roda no fim do teste. */
    public void inserir(String sql, Object[] parametros, String remocao, Object... parametrosRemocao) throws Exception {
        executar(sql, parametros);
        // Removals go to the head of the list, so remover() runs them newest first. Rows
        // registered later, which may point to earlier ones, go first.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    /** Remoção que roda no fim do teste (linhas gravadas pela tela com chaves do teste). */
    public void removerNoFim(String remocao, Object... parametros) {
        remocoes.add(0, new Object[]{remocao, parametros});
    }

    /** As linhas do exercício do teste na tabela são removidas no fim. */
    public void limparExercicio(String tabela) {
        // Registered before the rows are written, so cleanup is scheduled even if the insert
        // fails.
        remocoes.add(0, new Object[]{"DELETE FROM " + tabela + " WHERE ID_EXERCICIO = ?", new Object[]{exercicio}});
    }

    /**
     * Runs in list order, newest first. If one removal throws, the rest do not run and the list is
     * kept.
     */
    public void remover() throws Exception {
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        remocoes.clear();
    }

    /**
     * Turns varargs into an array, so inserir can take the insert's parameters and the removal's
     * as two groups.
     */
    public static Object[] p(Object... parametros) {
        return parametros;
    }

    /** Primeira coluna da primeira linha (null sem linhas), lida numa transação nova. */
    public Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    public int inteiro(String sql, Object... parametros) throws Exception {
        Object v = valor(sql, parametros);
        // No row gives 0. A value that is not a Number throws ClassCastException.
        return v == null ? 0 : ((Number) v).intValue();
    }

    /**
     * Cadastros de que as fichas precisam: órgão, unidade 02.01.00, função 12 com a subfunção 361
     * e o programa 0001, projeto 2.0001, despesa 3.3.90.30 (NIVEL 4) e um recurso.
     */
    public void cadastrosDaDespesa() throws Exception {
        inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CIDADE, TIPO_ORGAO) VALUES (?, ?, ?, 'P')",
                p(orgao, "ORGAO DE TESTE " + orgao, "CIDADE TESTE"), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        limparExercicio("CONTABIL_UNIDADE");
        // This unit is removed with the exercise, not by its own key.
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('020100', ?, ?, 'SECRETARIA DE EDUCACAO')",
                exercicio, orgao);
        inserir("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (?, '12', 0, 'EDUCACAO')",
                p(base + 1), "DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = ?", base + 1);
        // Subfunção 361 points to function 12 through ID_PARENTE base + 1.
        inserir("INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (?, '361', ?, 1, 'ENSINO FUNDAMENTAL')",
                p(base + 2, base + 1), "DELETE FROM CONTABIL_FUNCAO WHERE ID_REGFUNCAO = ?", base + 2);
        limparExercicio("CONTABIL_PROGRAMA");
        // The program hangs from subfunção base + 2, the key the program combos use.
        executar("INSERT INTO CONTABIL_PROGRAMA (ID_EXERCICIO, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, '0001', ?, 'EDUCACAO BASICA')",
                exercicio, base + 2);
        limparExercicio("CONTABIL_PROJETO");
        executar("INSERT INTO CONTABIL_PROJETO (ID_PROJETO, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('20001', ?, ?, 'MANUTENCAO DO ENSINO')",
                exercicio, orgao);
        limparExercicio("CONTABIL_DESPESA");
        executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '33903000', ?, 4, 'MATERIAL DE CONSUMO')",
                base + 3, exercicio);
        inserir("INSERT INTO CONTABIL_RECURSO (ID_RECURSO, NOME) VALUES (?, 'RECURSO DE TESTE')",
                p(recurso), "DELETE FROM CONTABIL_RECURSO WHERE ID_RECURSO = ?", recurso);
        // Registered last, so the fichas of the exercise are removed before the rows they point
        // to.
        limparExercicio("CONTABIL_FICHA_DESPESA");
    }

    /** Grava uma ficha de despesa com os cadastros de cadastrosDaDespesa. */
    public void fichaDespesa(int ficha, double orcada, String ativo) throws Exception {
        // A ficha uses subfunção base + 2, despesa base + 3 and the test resource as aplicação.
        executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_UNIDADE, ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO,"
                + " ID_REGDESPESA, ID_APLICACAO, VL_ORCADA, TIPO_FICHA, IS_ATIVO) VALUES (?, ?, ?, '020100', '20001', '0001', ?, ?, ?, ?, 'O', ?)",
                exercicio, orgao, ficha, base + 2, base + 3, recurso, orcada, ativo);
    }

    /**
     * Árvore de receitas do exercício (posterior a 2017): uma cadeia do NIVEL 0 ao 7, com chaves
     * base + 10 + nível; a alínea (NIVEL 6) é base + 16 e a sub-alínea (NIVEL 7) base + 17.
     */
    public void arvoreReceita() throws Exception {
        limparExercicio("CONTABIL_RECEITA");
        String[] codigos = {"1000000000", "1100000000", "1110000000", "1112000000", "1112500000", "1112500100", "1112500110", "1112500111"};
        for (int nivel = 0; nivel <= 7; nivel++) {
            // Each level's parent is the key of the level above: level 3 is base + 13 with parent
            // base + 12. Level 0 has parent 0.
            executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, NIVEL, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, 'S', ?)",
                    base + 10 + nivel, codigos[nivel], nivel == 0 ? 0 : base + 9 + nivel, "RECEITA NIVEL " + nivel, nivel, exercicio);
        }
        limparExercicio("CONTABIL_FICHA_RECEITA");
    }

    /** Componente da tela pelo nome (o nome da coluna, nos cadastros). */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T componente(Container c, String nome) {
        // Depth-first in component order, and the first match wins. A null name throws on
        // nome.equals.
        for (Component filho : c.getComponents()) {
            if (nome.equals(filho.getName())) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T achado = componente((Container) filho, nome);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Primeiro componente da classe dentro do container, ou null. */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T primeiro(Container c, Class<T> classe) {
        // Depth-first, and the component itself is not tested.
        for (Component filho : c.getComponents()) {
            if (classe.isInstance(filho)) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T achado = primeiro((Container) filho, classe);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Clique de mouse num componente (os links das telas reagem a mouseClicked). */
    public static void clicar(Component c) {
        // A single click at (1, 1) with no popup trigger. Listeners are called directly, on the
        // calling thread, not through the event queue.
        java.awt.event.MouseEvent e = new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 1, 1, 1, false);
        for (java.awt.event.MouseListener l : c.getMouseListeners()) {
            l.mouseClicked(e);
        }
    }

    /** Espera (até 10 s) a condição ficar verdadeira. */
    public static void esperar(java.util.function.BooleanSupplier condicao) throws InterruptedException {
        // At most 100 waits of 100 ms. When time runs out it returns without failing, so the
        // caller must test the condition itself.
        for (int i = 0; i < 100 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /** Roda na thread do Swing e espera. */
    public static void naTela(Runnable r) throws Exception {
        // invokeAndWait throws when already on the event thread, so this must not be called from
        // there.
        SwingUtilities.invokeAndWait(r);
    }

    /** Fecha as janelas abertas pelo relatório (o visualizador do Jasper), devolvendo quantas havia. */
    public static int fecharJanelas() throws Exception {
        // The count lives in an array so the lambda can change it.
        final int[] n = {0};
        naTela(() -> {
            for (Window w : Window.getWindows()) {
                // Only visible frames and dialogs are counted and disposed.
                if (w.isShowing() && (w instanceof JFrame || w instanceof JDialog)) {
                    n[0]++;
                    w.dispose();
                }
            }
        });
        return n[0];
    }
}
