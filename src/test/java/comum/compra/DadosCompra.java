/*
 * Builds, for screen and report tests of purchases, a fixture of database rows under a randomly
 * drawn órgão and exercício, records how to delete each row, and supplies helpers that drive Swing
 * components as a user would. A test calls gravarBase first, may add OFs with gravarOF and its own
 * rows with inserir, and must end with remover, which replays the recorded deletes newest first.
 * The screen helpers run work on the Swing event thread through edt. atender polls from a
 * background thread so that a modal dialog can be answered while the code that opened it is
 * blocked.
 */
package comum.compra;

import componente.Acesso;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import testes.BancoTeste;

/**
 * Dados de um teste de compras num órgão e exercício próprios: unidade, despesa e subelemento,
 * ficha com dotação, dois fornecedores, dois materiais do almoxarifado, modalidade de dispensa e
 * um prazo. No fim remove o que gravou, e as OFs e empenhos que o teste gerou no seu órgão.
 */
class DadosCompra {

    final Acesso acesso;
    /**
     * The órgão key is C followed by seven zero-padded digits, from C0000000 to C9999999, so
     * separate runs rarely share rows; every delete scoped by órgão relies on this key belonging
     * to the run.
     */
    final String orgao = "C" + String.format("%07d", (int) (Math.random() * 10000000));
    /**
     * Exercício falls in 5000..8999, and data appends it to day and month.
     */
    final int exercicio = 5000 + (int) (Math.random() * 4000);
    /**
     * base falls in 800000..898999 and is reused as the key in several tables (despesa, estoque,
     * grupo, modalidade, prazo); only subelemento needs a distinct id, base + 1, because it shares
     * CONTABIL_DESPESA with despesa.
     */
    final int base = 800000 + (int) (Math.random() * 99000);
    /**
     * Matches the literal 1 that gravarBase and gravarOF write as ID_FICHA.
     */
    final int ficha = 1;
    final int despesa = base;
    final int subelemento = base + 1;
    final int estoque = base;
    final int grupo = base;
    final int modalidade = base;
    final int prazo = base;
    /**
     * material1 falls in 9000000..9499998 and material2 in 9500000..9999998, so the two never
     * collide; both have seven digits.
     */
    final String material1 = String.valueOf(9000000 + (int) (Math.random() * 499999));
    final String material2 = String.valueOf(9500000 + (int) (Math.random() * 499999));
    /**
     * Each entry is {delete SQL, Object[] parameters}; entries go in at index 0, so the list runs
     * newest first and children are deleted before the rows they reference.
     */
    private final List<Object[]> remocoes = new ArrayList<Object[]>();

    DadosCompra() throws Exception {
        acesso = BancoTeste.acesso();
    }

    /** Data do exercício do teste (dd/MM). */
    String data(String diaMes) {
        // For exercício 5123, data("15/03") gives 15/03/5123.
        return diaMes + "/" + exercicio;
    }

    /**
     * Inserts the shared rows in dependency order and returns this, so a test can chain new
     * DadosCompra().gravarBase().
     */
    DadosCompra gravarBase() throws Exception {
        inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, CIDADE, ESTADO) VALUES (?, 'PREFEITURA DE TESTE', 'TESTE', 'SP')",
                "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
        // Unit 0200 is the parent of 020100, inserted next; that second row uses executar because
        // this delete, by exercício and órgão, already removes both.
        inserir("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES ('0200', ?, ?, 'ORGAO')",
                "DELETE FROM CONTABIL_UNIDADE WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", exercicio, orgao);
        executar("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE, NOME) VALUES ('020100', ?, ?, '0200', 'GABINETE')",
                exercicio, orgao);
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ATIVO, ID_EXERCICIO, MATERIAL) VALUES (?, '33903000', 'MATERIAL DE CONSUMO', 5, 'S', ?, 'S')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", despesa, exercicio);
        // The subelement points to despesa through ID_PARENTE, so despesa must already exist; the
        // newest-first removal deletes the subelement before it.
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ATIVO, ID_EXERCICIO, ID_PARENTE, MATERIAL) VALUES (?, '33903016000', 'MATERIAL DE EXPEDIENTE', 6, 'S', ?, ?, 'S')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", subelemento, exercicio, despesa);
        // The delete binds only órgão and exercício, so inserir keeps the first two parameters and
        // drops despesa.
        inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_UNIDADE, VL_ORCADA, CONTROLAR_COTA, IS_ATIVO) VALUES (1, ?, ?, ?, '020100', 100000, 'N', 'S')",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", orgao, exercicio, despesa);
        inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, INATIVO, BLOQUEAR_FORNECEDOR, IMPEDIDO) VALUES (1, ?, 'PAPELARIA CENTRAL LTDA', '11222333000181', 1, 'N', 'N', 'N')",
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        // Supplier 2 has no removal of its own because the supplier 1 delete is by órgão and
        // covers both.
        executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, INATIVO, BLOQUEAR_FORNECEDOR, IMPEDIDO) VALUES (2, ?, 'COMERCIAL BOA VISTA LTDA', '45723174000110', 1, 'N', 'N', 'N')",
                orgao);
        inserir("INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGE_LICITACAO, EXIGE_CONTRATO) VALUES (?, 'DISPENSA DE TESTE', 'N', 'N')",
                "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", modalidade);
        inserir("INSERT INTO ESTOQUE (ID_ESTOQUE, NOME) VALUES (?, 'ALMOXARIFADO DE TESTE')",
                "DELETE FROM ESTOQUE WHERE ID_ESTOQUE = ?", estoque);
        inserir("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, NOME, SERVICO) VALUES (?, 'EXPEDIENTE', 'N')",
                "DELETE FROM ESTOQUE_GRUPO WHERE ID_GRUPO = ?", grupo);
        inserir("INSERT INTO ESTOQUE_GRUPO_SUBELEMENTO (ID_GRUPO, ID_REGDESPESA) VALUES (?, ?)",
                "DELETE FROM ESTOQUE_GRUPO_SUBELEMENTO WHERE ID_GRUPO = ?", grupo, subelemento);
        // Each material gets its ESTOQUE_MATERIAL row and a saldo row in the test almoxarifado;
        // the name fills both NOME and DESCRICAO.
        for (String[] m : new String[][]{{material1, "PAPEL SULFITE A4 RESMA", "RESMA"}, {material2, "CANETA AZUL CAIXA", "CX"}}) {
            inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, DESCRICAO, UNIDADE, ID_GRUPO, INATIVO) VALUES (?, ?, ?, ?, ?, 'N')",
                    "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", m[0], m[1], m[1], m[2], grupo);
            inserir("INSERT INTO ESTOQUE_SALDO (ID_ESTOQUE, ID_MATERIAL) VALUES (?, ?)",
                    "DELETE FROM ESTOQUE_SALDO WHERE ID_ESTOQUE = ? AND ID_MATERIAL = ?", estoque, m[0]);
        }
        inserir("INSERT INTO CONTABIL_CONTRATO_PRAZO (ID_PRAZO, ID_ORGAO, DESCRICAO) VALUES (?, ?, 'IMEDIATO')",
                "DELETE FROM CONTABIL_CONTRATO_PRAZO WHERE ID_PRAZO = ? AND ID_ORGAO = ?", prazo, orgao);
        // o que as telas gravam no órgão do teste
        remocoes.add(0, new Object[]{"DELETE FROM COMPRA WHERE ID_ORGAO = ?", new Object[]{orgao}});
        remocoes.add(0, new Object[]{"DELETE FROM COMPRA_SYRIRIA WHERE ID_ORGAO = ?", new Object[]{orgao}});
        // Its subquery reads COMPRA, and being added after the COMPRA delete at index 0 it runs
        // before it, while the órgão's purchases still exist.
        remocoes.add(0, new Object[]{"DELETE FROM COMPRA_LOTE_SYRIRIA WHERE ID_COMPRA IN (SELECT ID_COMPRA FROM COMPRA WHERE ID_ORGAO = ?)", new Object[]{orgao}});
        // Ends up first in the list, so the empenhos the screens create are deleted before
        // anything else.
        remocoes.add(0, new Object[]{"DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", new Object[]{orgao}});
        return this;
    }

    /** Uma OF gravada direto no banco, com um item do material 1. */
    void gravarOF(int id_compra, int fornecedor, double quantidade, double unitario, String dataSql) throws Exception {
        // ID_FICHA 1 ties the OF to the ficha from gravarBase, and dataSql must be yyyy-mm-dd or
        // java.sql.Date.valueOf throws IllegalArgumentException. The row is not registered here;
        // the COMPRA delete by órgão added in gravarBase removes it, so gravarBase must run first.
        executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FICHA, ID_SUBELEMENTO, ID_MODALIDADE, ID_FORNECEDOR, TIPO_COMPRA, EXCLUIDA, EXPORTADO, OPERADOR) "
                + "VALUES (?, ?, ?, ?, 1, ?, ?, ?, 'O', 'N', 'N', 'TESTE')",
                id_compra, exercicio, orgao, java.sql.Date.valueOf(dataSql), subelemento, modalidade, fornecedor);
        // The item id comes from the GEN_ID_ITEMCOMPRA generator, so callers read it back
        // afterwards; VALOR is precomputed, e.g. 10 × 25.5 = 255.0.
        executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, VL_UNITARIO, VALOR, ID_ESTOQUE) "
                + "VALUES (GEN_ID(GEN_ID_ITEMCOMPRA, 1), ?, ?, ?, ?, 'PAPEL SULFITE A4 RESMA', 'RESMA', ?, ?, ?, ?)",
                id_compra, exercicio, orgao, material1, quantidade, unitario, quantidade * unitario, estoque);
    }

    /** O cadastro de OF como o menu Compras o abre, no órgão e exercício do teste. */
    CompraCad novaOF() {
        // Passes the test's órgão, exercício and estoque to the screen; every other argument is
        // fixed.
        return new CompraCad(acesso, null, false, 3, orgao, exercicio, "", false, "TESTE", true, false, 3, false, false,
                estoque, "RODAPE", false, 0, false, true, false, false, false, false, false);
    }

    /** Grava e confirma a linha; remocao, com os primeiros parâmetros da gravação, a remove no fim. */
    void inserir(String sql, String remocao, Object... parametros) throws Exception {
        executar(sql, parametros);
        // Counts the ? placeholders in remocao. For a delete with two ? and parameters (orgao,
        // exercicio, despesa), n is 2 and only orgao and exercicio are kept, so callers must list
        // the removal keys first. If remocao has more ? than there are parameters, arraycopy
        // throws IndexOutOfBoundsException after the insert has already run.
        int n = remocao.length() - remocao.replace("?", "").length();
        Object[] p = new Object[n];
        System.arraycopy(parametros, 0, p, 0, n);
        remocoes.add(0, new Object[]{remocao, p});
    }

    void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    void remover() throws Exception {
        // If one delete throws, the rest are skipped and the list is kept.
        for (Object[] r : remocoes) {
            executar((String) r[0], (Object[]) r[1]);
        }
        // Clearing makes a second call do nothing.
        remocoes.clear();
    }

    // ---------------------------------------------------------------- telas

    /** O usuário sai do campo. */
    static void sair(Component c) {
        // Calls focusLost directly on every listener instead of moving focus, so code tied to
        // leaving the field runs synchronously even when the window holds no real focus.
        for (FocusListener l : c.getFocusListeners()) {
            l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
        }
    }

    /** Clique do usuário (nos links de ação, que são rótulos). */
    static void clicar(Component c) {
        // A single MOUSE_CLICKED at (1, 1) with click count 1, delivered synchronously by
        // dispatchEvent; with no press or release, only mouseClicked handlers react.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    /**
     * Lets test lambdas throw checked exceptions, which Runnable does not allow, so they can call
     * database and screen code directly.
     */
    interface Passo {
        void executar() throws Exception;
    }

    interface Resposta<T> {
        void responder(T janela) throws Exception;
    }

    /**
     * O usuário atende o diálogo modal do tipo quando ele aparecer (até 15 s): a resposta roda na
     * thread do Swing. join() na thread devolvida espera o atendimento.
     */
    static <T extends java.awt.Window> Thread atender(final Class<T> tipo, final Resposta<T> resposta) {
        // Polling happens off the Swing thread because showing a modal dialog blocks the code that
        // opened it until the dialog closes.
        Thread t = new Thread(() -> {
            try {
                // 150 polls of 100 ms give the 15 s limit; if no matching window shows, the thread
                // just ends and nothing answers.
                for (int i = 0; i < 150; i++) {
                    Thread.sleep(100);
                    for (java.awt.Window w : java.awt.Window.getWindows()) {
                        if (tipo.isInstance(w) && w.isShowing()) {
                            final T janela = tipo.cast(w);
                            // edt blocks until the answer has run, and returning after the first
                            // match answers one dialog only.
                            edt(() -> resposta.responder(janela));
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                // Failures are printed, not rethrown, so the caller sees them only through its own
                // later assertions.
                ex.printStackTrace();
            }
        });
        t.start();
        return t;
    }

    /** Enter no campo (as buscas procuram ao Enter). */
    static void enter(Component c) {
        // Only KEY_PRESSED is sent, with no typed or released event, so only listeners that act on
        // key press react.
        c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                java.awt.event.KeyEvent.VK_ENTER, '\n'));
    }

    /** Executa na thread do Swing, como os eventos do usuário. */
    static void edt(final Passo passo) throws Exception {
        // The array cell lets the lambda hand a checked exception back to the calling thread.
        final Exception[] erro = new Exception[1];
        // invokeAndWait waits for the step and must not be called from the Swing thread itself;
        // errors such as AssertionError escape the catch and come back wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                passo.executar();
            } catch (Exception ex) {
                erro[0] = ex;
            }
        });
        if (erro[0] != null) {
            throw erro[0];
        }
    }
}
