/*
 * Checks Funcao's lookups on the chart of accounts, the expense table and the revenue table
 * against rows that montar inserts for the test's fiscal year. Every key is an offset from a
 * random base, and the assertions compare results with those offsets (base + 1 to base + 3). Each
 * first inserir call pairs its row with a DELETE whose filter also matches the rows added after it
 * through executar. The tests only read, so their order does not matter.
 */
package comum;

import static comum.DadosTeste.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import componente.Acesso;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Consultas ao plano de contas, à despesa e à receita de um exercício que só o teste usa.
 */
public class FuncaoContaTest {

    private static Acesso acesso;
    private static DadosTeste dados;
    /**
     * Fiscal year from DadosTeste; every row is tied to it, and ex + 1 serves as a year with no
     * rows.
     */
    private static int ex;
    private static int base;

    @BeforeClass
    public static void montar() throws Exception {
        acesso = BancoTeste.acesso();
        dados = new DadosTeste(acesso);
        ex = dados.exercicio;
        // Nine-digit random offset from 100000000 to 999999999, so even base + 9 (at most
        // 1000000008) stays below Integer.MAX_VALUE.
        base = 100000000 + (int) (Math.random() * 900000000);

        String plano = "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)";
        // o mesmo código em nível 4 (sintética) e 6 (analítica): o lançamento usa a analítica
        dados.inserir(plano, p(base + 1, "115610800", "ESTOQUES - SINTETICA", 4, ex),
                "DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = ?", ex);
        dados.executar(plano, p(base + 2, "115610800", "ALMOXARIFADO", 6, ex));
        // The value base + 3 is also stored as the subelement's rest counterpart and as the plan
        // account of extra record 7.
        dados.executar(plano, p(base + 3, "531200000", "RESTOS NAO PROCESSADOS", 6, ex));

        String despesa = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ID_CONTRAPARTIDA_RESTO)"
                + " VALUES (?, ?, ?, ?, ?, ?)";
        // Expense codes extend one another by level (6, 8 and 11 digits), and
        // parentesPeloPrefixoDoNivel relies on that.
        dados.inserir(despesa, p(base + 1, "319016", "ELEMENTO", 4, ex, null),
                "DELETE FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", ex);
        dados.executar(despesa, p(base + 2, "31901644", "DESDOBRAMENTO", 5, ex, null));
        // Only the subelement has a rest counterpart; the other two store null, so getContaResto
        // returns 0 for them.
        dados.executar(despesa, p(base + 3, "31901644001", "SUBELEMENTO", 6, ex, base + 3));

        String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NOME, NIVEL, ID_EXERCICIO, DEDUCAO) VALUES (?, ?, ?, ?, ?, ?)";
        // Two revenue rows share this code and level and differ only in DEDUCAO; the parent lookup
        // below expects base + 1, the 'N' row.
        dados.inserir(receita, p(base + 1, "17180000000", "TRANSFERENCIAS", 3, ex, "N"),
                "DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ?", ex);
        dados.executar(receita, p(base + 2, "17180000000", "TRANSFERENCIAS - DEDUCAO", 3, ex, "S"));
        dados.executar(receita, p(base + 3, "17181000000", "COTA-PARTE", 4, ex, "N"));

        // Extra record 7 is filtered by organ and year; record 8 is never inserted, so
        // getIdPlanoExtra returns 0 for it.
        dados.inserir("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_EXERCICIO, ID_ORGAO, TIPO_FICHA, ID_REGPLANO) VALUES (?, ?, ?, 'E', ?)",
                p(7, ex, dados.orgao, base + 3),
                "DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = ?", dados.orgao);
    }

    @AfterClass
    public static void remover() throws Exception {
        // dados is still null if BancoTeste.acesso() threw, and this guard keeps that from
        // becoming a NullPointerException here.
        if (dados != null) {
            dados.remover();
        }
    }

    @Test
    public void contaAnaliticaPeloCodigo() {
        Connection c = acesso.getConexao();
        assertEquals(base + 2, Funcao.getIdPlanoConta(c, "115610800", ex));
        // The Acesso overload must give the same id as the Connection overload.
        assertEquals(base + 2, Funcao.getIdPlanoConta(acesso, "115610800", ex));
        // -1 means not found, and a year without rows, an unknown code and a null code all return
        // it.
        assertEquals(-1, Funcao.getIdPlanoConta(c, "115610800", ex + 1));
        assertEquals(-1, Funcao.getIdPlanoConta(c, "999999999", ex));
        assertEquals(-1, Funcao.getIdPlanoConta(c, null, ex));
    }

    @Test
    public void codigoENomePeloRegistro() {
        Connection c = acesso.getConexao();
        assertEquals("531200000", Funcao.getPlanoConta(c, base + 3));
        // Registry base + 9 was never inserted, so the code lookup returns null rather than -1 or
        // 0.
        assertNull(Funcao.getPlanoConta(c, base + 9));
        assertEquals("ALMOXARIFADO", Funcao.getNomeConta(c, base + 2));
        assertEquals(base + 3, Funcao.getIdPlanoExtra(c, 7, ex, dados.orgao));
        assertEquals(0, Funcao.getIdPlanoExtra(c, 8, ex, dados.orgao));
    }

    @Test
    public void contrapartidaDeRestosDoSubelemento() {
        Connection c = acesso.getConexao();
        assertEquals(base + 3, Funcao.getContaResto(c, "31901644001", ex));
        assertEquals(0, Funcao.getContaResto(c, "31901644", ex));
    }

    @Test
    public void parentesPeloPrefixoDoNivel() {
        Connection c = acesso.getConexao();
        // Level 6 finds the level-5 row whose code is the first eight digits of the subelement,
        // and returns its registry id as text.
        assertEquals(String.valueOf(base + 2), Funcao.getParenteDespesa("31901644001", 6, ex, c));
        assertEquals(String.valueOf(base + 1), Funcao.getParenteDespesa("31901644", 5, ex, c));
        // If no parent row matches, the result is an empty string.
        assertEquals("", Funcao.getParenteDespesa("31901699", 4, ex, c));
        // Level 0 returns the text "null", which is different from the empty not-found result.
        assertEquals("null", Funcao.getParenteDespesa("3", 0, ex, c));

        assertEquals(String.valueOf(base + 1), Funcao.getParenteReceita("17181000000", 4, ex, c));
        // The parent of this level-5 revenue code is the level-4 row, base + 3.
        assertEquals(String.valueOf(base + 3), Funcao.getParenteReceita("17181010000", 5, ex, c));
        assertEquals("", Funcao.getParenteReceita("19990000000", 4, ex, c));
        assertEquals("null", Funcao.getParenteReceita("1", 0, ex, c));
    }
}
