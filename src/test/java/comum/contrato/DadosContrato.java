package comum.contrato;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import testes.BancoTeste;
import static testes.Tela.campo;

/**
 * Dados dos testes de contratos e convênios: cada teste tem um órgão próprio, grava o que precisa
 * e, no fim, remove as linhas desse órgão nas tabelas que os testes e as telas gravam, e as que
 * ele mesmo inseriu com chave própria.
 */
public class DadosContrato {

    public final Acesso acesso;
    /**
     * Each test gets its own órgão: "K" followed by a zero-padded seven-digit number (42 gives
     * "K0000042"). Every delete in remover is keyed by it, so tests don't see or remove each
     * other's rows.
     */
    public final String orgao = "K" + String.format("%07d", (int) (Math.random() * 10000000));
    public final int exercicio = 2026;
    /** Base das chaves globais (empenhos, fornecedores...) gravadas pelo teste. */
    public final int base = 700000000 + (int) (Math.random() * 90000) * 1000;
    /**
     * Pending removals, newest first; each entry holds the SQL and its parameter array.
     */
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    /** Tabelas de que as linhas do órgão do teste são removidas no fim, nesta ordem. */
    private static final String[] TABELAS_DO_ORGAO = {"CONTABIL_CONTRATO_EMAIL", "CONTABIL_CONTRATO_EXEC", "CONTABIL_CONTRATO_REAJUSTE",
        "CONTABIL_CONTRATO_ESTORNO", "CONTABIL_CONTRATO_ADITIVOS", "CONTABIL_CONTRATO_ITEM", "CONTABIL_PAGAMENTO", "CONTABIL_EMPENHO", "COMPRA",
        "CONTABIL_CONVENIO_FICHA", "CONTABIL_CONVENIO_ADIT", "CONTABIL_CONVENIO", "AJUSTE_EMPENHO", "CONTABIL_FICHA_DESPESA",
        "LICITACAO_COTACAO", "LICITACAO_PROCESSO_ITEM", "LICITACAO_PROCESSO", "CONTABIL_CONTRATO", "CONTABIL_CONTRATO_PRAZO",
        "CONTABIL_UNIDADE", "FORNECEDOR", "CONTABIL_ORGAO"};

    /**
     * The órgão row is inserted before anything that names it, and it is the last table in
     * TABELAS_DO_ORGAO, so it is also removed last.
     */
    public DadosContrato() throws Exception {
        this.acesso = BancoTeste.acesso();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CIDADE, TIPO_ORGAO) VALUES (?, ?, 'CIDADE TESTE', 'P')",
                orgao, "ORGAO DE TESTE " + orgao);
    }

    public void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    /** Insere uma linha; a remoção (com os seus parâmetros) roda no fim do teste. */
    public void inserir(String sql, Object[] parametros, String remocao, Object... parametrosRemocao) throws Exception {
        executar(sql, parametros);
        // Adding at the front makes removals run in reverse order of insertion, so a row inserted
        // later that refers to an earlier one is deleted first.
        remocoes.add(0, new Object[]{remocao, parametrosRemocao});
    }

    /**
     * Order matters: first the rows queued by inserir, then aditivos, then the órgão tables in
     * list order. The queue is cleared so a second call doesn't run those removals again.
     */
    public void remover() throws Exception {
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        remocoes.clear();
        // Aditivos (contracts with ID_PARENTE) go before the general CONTABIL_CONTRATO delete, so
        // no parent contract is removed while an aditivo still names it.
        executar("DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ? AND ID_PARENTE IS NOT NULL", orgao);
        for (String t : TABELAS_DO_ORGAO) {
            // The table name comes only from the constant list; the órgão is passed as a
            // parameter.
            executar("DELETE FROM " + t + " WHERE ID_ORGAO = ?", orgao);
        }
    }

    /**
     * Builds an array from varargs, so inserir can take the insert parameters and the removal
     * parameters as two separate lists.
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
        // No row gives 0; a non-numeric first column throws ClassCastException.
        return v == null ? 0 : ((Number) v).intValue();
    }

    public double numero(String sql, Object... parametros) throws Exception {
        Object v = valor(sql, parametros);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    // ------------------------------------------------------------------ cadastros

    public void fornecedor(int id, String nome) throws Exception {
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (?, ?, ?, '11222333000181', 1)",
                id, orgao, nome);
    }

    /** Modalidade de licitação (tabela geral): gravada, e removida no fim, só quando falta. */
    public void modalidade(int id, String nome) throws Exception {
        // LICITACAO_MODALIDADE has no órgão column. An existing row is left alone; only a row this
        // test created is queued for removal.
        if (inteiro("SELECT COUNT(*) FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id) == 0) {
            inserir("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME) VALUES (?, ?)", p(id, nome),
                    "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", id);
        }
    }

    /** Contrato (ou aditivo, com pai) gravado direto; datas yyyy-MM-dd. */
    public void contrato(String id, String pai, int fornecedor, double valor, String inicio, String termino) throws Exception {
        // ANO is taken from characters 4 to 8 of the id: "00012026" and "000120261" both give
        // 2026. An id shorter than 8 throws. Dates that are not yyyy-MM-dd throw
        // IllegalArgumentException.
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PARENTE, ID_FORNECEDOR, VALOR, DT_INICIO, DT_TERMINO, OBJETO,"
                + " ANO, SITUACAO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 1)",
                id, orgao, pai, fornecedor, valor, java.sql.Date.valueOf(inicio), java.sql.Date.valueOf(termino),
                "OBJETO DO CONTRATO " + id, Integer.valueOf(id.substring(4, 8)));
    }

    /** Empenho ordinário (EMO) do contrato; o ID_REGEMPENHO é base + empenho. */
    public void empenho(int empenho, String contrato, int fornecedor, double valor, String data) throws Exception {
        // base is a multiple of 1000, so small numbers stay in the test's block. With base
        // 700123000, empenho 41 becomes ID_REGEMPENHO 700123041.
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_CONTRATO, ID_FORNECEDOR,"
                + " TIPO_DESPESA, VALOR, DATA) VALUES (?, ?, 0, ?, ?, ?, ?, 'EMO', ?, ?)",
                base + empenho, empenho, exercicio, orgao, contrato, fornecedor, valor, java.sql.Date.valueOf(data));
    }

    /** Pagamento do empenho (ID_PAGTO base + pagamento). */
    public void pagamento(int pagamento, int empenho, double valor, String data) throws Exception {
        // The ID_REGEMPENHO must be computed the same way as in empenho, or the payment points to
        // no empenho.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, ID_ORGAO, ID_EXERCICIO, VALOR, DATA, ANULACAO)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'N')", base + pagamento, base + empenho, orgao, exercicio, valor, java.sql.Date.valueOf(data));
    }

    /** Valor como o relatório o escreve ("#,##0.00" no idioma da máquina). */
    public static String valor(double v) {
        // The format depends on the machine's locale, but tests compare against this same method,
        // so the expected text matches whatever the report prints (980 is "980,00" in pt-BR).
        return new java.text.DecimalFormat("#,##0.00").format(v);
    }

    /** Textos do relatório exibido no visualizador, página a página. */
    public static String textos(net.sf.jasperreports.view.JasperViewer viewer) throws Exception {
        // Reads the viewer's non-public fields "viewer" and "viewerContext" to reach the filled
        // JasperPrint.
        Object jrViewer = campo(viewer, "viewer");
        net.sf.jasperreports.engine.JasperPrint impressao = ((net.sf.jasperreports.swing.JRViewerController) campo(jrViewer, "viewerContext"))
                .getJasperPrint();
        StringBuilder sb = new StringBuilder();
        for (net.sf.jasperreports.engine.JRPrintPage pagina : impressao.getPages()) {
            for (net.sf.jasperreports.engine.JRPrintElement e : pagina.getElements()) {
                if (e instanceof net.sf.jasperreports.engine.JRPrintText) {
                    // Each text ends with '|', so a test can match a whole field, such as
                    // "0001/2026|", and not just a prefix of a longer text.
                    sb.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('|');
                }
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ telas

    /** Chama um método (privado) da tela, como o evento da tela o chama. */
    public static Object chamar(Object tela, String nome) throws Exception {
        // getDeclaredMethods skips inherited methods, so the search climbs the superclasses. The
        // first zero-argument method with the name is invoked, and overloads that take parameters
        // are ignored.
        Class<?> c = tela.getClass();
        while (c != null) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(nome) && m.getParameterCount() == 0) {
                    m.setAccessible(true);
                    return m.invoke(tela);
                }
            }
            c = c.getSuperclass();
        }
        throw new NoSuchMethodException(nome);
    }

    /** Primeiro componente da classe dada dentro do painel. */
    @SuppressWarnings("unchecked")
    public static <T> T primeiro(Container c, Class<T> classe) {
        // Depth-first in component order. A matching component is returned without searching
        // inside it; the result is null when nothing matches.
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

    /** Janela visível da classe dada, esperando até 20 s que ela apareça; null se não aparecer. */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T janela(final Class<T> classe) throws Exception {
        // A one-element array holds the result, because the anonymous class can only capture final
        // locals.
        final Object[] achada = new Object[1];
        esperar(new BooleanSupplier() {
            public boolean getAsBoolean() {
                for (Window w : Window.getWindows()) {
                    if (classe.isInstance(w) && w.isShowing()) {
                        achada[0] = w;
                        return true;
                    }
                }
                return false;
            }
        }, 20000);
        return (T) achada[0];
    }

    /** Espera a condição (conferida na thread do Swing) por até ms milissegundos. */
    public static boolean esperar(final BooleanSupplier condicao, long ms) throws Exception {
        // The condition is polled every 100 ms and evaluated on the Swing thread through
        // invokeAndWait. Calling this from that thread throws, and ms <= 0 returns false without
        // checking.
        long fim = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < fim) {
            final boolean[] ok = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ok[0] = condicao.getAsBoolean();
                }
            });
            if (ok[0]) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Disposes every window, hidden ones included, so the next test starts with no screen left
     * over.
     */
    public static void fecharJanelas() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }
}
