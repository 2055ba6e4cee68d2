/*
 * Runs Acesso against the test database on throwaway objects. criar builds a uniquely named table,
 * generator and trigger once, every test shares them through the static fields, and remover drops
 * them after the last test. JUnit 4 fixes no order between tests, so those that read or count rows
 * start by emptying the table. The asserts pin how keys are derived, that table and column lookups
 * ignore name case, and how each execute method reports a failed statement.
 */
package componente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Acesso no banco de testes, sobre uma tabela, um generator e um trigger temporários, com nomes
 * únicos, criados aqui e removidos no fim.
 */
public class AcessoTest {

    private static Acesso acesso;
    private static String tabela;
    private static String generator;
    private static String trigger;

    @BeforeClass
    public static void criar() throws Exception {
        acesso = BancoTeste.acesso();
        // The suffix is the milliseconds in base 36, upper case, plus a random 0 to 999, so
        // repeated or concurrent runs get new names. At 1000 ms with random 42 it is RS42, giving
        // TMP_ACESSO_RS42.
        String sufixo = Long.toString(System.currentTimeMillis(), 36).toUpperCase()
                + Integer.toString((int) (Math.random() * 1000));
        tabela = "TMP_ACESSO_" + sufixo;
        generator = "GEN_TMP_" + sufixo;
        trigger = "TRG_TMP_" + sufixo;
        acesso.executarSQLbd("create table " + tabela
                + " (ID integer not null, NOME varchar(40), VALOR numeric(15,2), DATA date)");
        acesso.executarSQLbd("create generator " + generator);
        // Fills a null NOME with 'SEM NOME' before each insert; consultasEmMatrizEEmQuery relies
        // on this.
        acesso.executarSQLbd("create trigger " + trigger + " for " + tabela
                + " before insert as begin if (new.NOME is null) then new.NOME = 'SEM NOME'; end");
    }

    @AfterClass
    public static void remover() throws Exception {
        // acesso stays null when BancoTeste.acesso() failed, and then there is nothing to drop.
        if (acesso == null) {
            return;
        }
        acesso.reconectar();
        // The trigger is defined on the table, so it goes first; the generator stands alone.
        acesso.executarSQLbd("drop trigger " + trigger);
        acesso.executarSQLbd("drop table " + tabela);
        acesso.executarSQLbd("drop generator " + generator);
    }

    @Test
    public void chavesPorMaximoEPorGenerator() {
        // Clears rows that other tests may have left, such as ID 99 from errosDeSql.
        acesso.executarSQLbd("delete from " + tabela);
        // gerarChave gives the largest matching ID plus one, or 1 when no row matches. With rows 1
        // and 5 it gives 6, not the row count plus one (3); with NOME = 'A' only row 1 matches,
        // giving 2.
        assertEquals(1, acesso.gerarChave(tabela, "ID", ""));
        assertTrue(acesso.executarSQL("insert into " + tabela + " (ID, NOME) values (1, 'A')"));
        assertTrue(acesso.executarSQL("insert into " + tabela + " (ID, NOME) values (5, 'B')"));
        assertEquals(6, acesso.gerarChave(tabela, "ID", ""));
        assertEquals(2, acesso.gerarChave(tabela, "ID", "NOME = 'A'"));
        assertEquals(2, acesso.nItens(tabela, ""));
        assertEquals(1, acesso.nItens(tabela, "NOME = 'B'"));

        // The generator is read on a separate connection and then on the main one. The second
        // value must be exactly one more (3 then 4), so each call advances the same generator by
        // one, across connections.
        Connection c = acesso.novaTransacao();
        try {
            int primeiro = Acesso.generator(c, generator);
            int segundo = Acesso.generatorFirebird(acesso.getConexao(), generator);
            assertEquals(primeiro + 1, segundo);
        } finally {
            try {
                c.close();
            } catch (Exception ex) {
            }
        }
    }

    @Test
    public void metadadosDoBanco() {
        // The table's name is upper case, yet the lower-case lookup succeeds, as does the column
        // lookup for "valor".
        assertTrue(acesso.tabelaExiste(tabela.toLowerCase()));
        assertFalse(acesso.tabelaExiste(tabela + "_X"));
        assertTrue(acesso.campoExiste(tabela, "valor"));
        assertFalse(acesso.campoExiste(tabela, "NAO_EXISTE"));
        assertTrue(acesso.triggerExiste(trigger));
        assertFalse(acesso.triggerExiste(trigger + "_X"));
    }

    @Test
    public void consultasEmMatrizEEmQuery() {
        acesso.executarSQLbd("delete from " + tabela);
        // quotarStr doubles the apostrophe, so the accented, quoted name survives the round trip.
        assertTrue(acesso.executarSQL("insert into " + tabela + " (ID, NOME, VALOR, DATA) values (1, "
                + Util.quotarStr("D'ÁVILA AÇÃO") + ", 1234.5, " + Util.parseSqlDate("05/03/2024") + ")"));
        assertTrue(acesso.executarSQL("insert into " + tabela + " (ID, VALOR) values (2, null)"));

        // Each row is an Object[] in select order. ID goes through extrairInteiro rather than
        // being compared as a particular boxed type.
        Vector v = acesso.getMatrizPura("select ID, NOME, VALOR from " + tabela + " order by ID");
        assertEquals(2, v.size());
        Object[] l = (Object[]) v.get(0);
        assertEquals(1, Util.extrairInteiro(l[0]));
        assertEquals("D'ÁVILA AÇÃO", l[1]);
        // VALOR 1234.5 comes back with a dot for thousands and two decimals after a comma.
        assertEquals("1.234,50", Util.parseSqlToBrFloat(l[2]));
        assertEquals("SEM NOME", ((Object[]) v.get(1))[1]);
        assertEquals(0, acesso.getMatrizPura("select ID from " + tabela + " where ID < 0").size());

        // Query knows its row count before iteration and finds columns by name in any case or by
        // index from 1. A null VALOR reads as 0.
        EddyDataSource.Query q = acesso.newQuery("select ID, NOME, VALOR, DATA from " + tabela + " order by ID");
        assertEquals(2, q.getRowCount());
        assertTrue(q.next());
        assertEquals("D'ÁVILA AÇÃO", q.getString("nome"));
        assertEquals(1234.5, q.getDouble("VALOR"), 0);
        assertEquals("05/03/2024", Util.parseSqlToBrDate(q.getDate("DATA")));
        assertEquals(1, q.getInt(1));
        assertTrue(q.next());
        assertEquals(0, q.getDouble(3), 0);
        assertFalse(q.next());

        assertEquals(2, acesso.getPrimeiroValorInt(acesso.getConexao(), "select count(*) from " + tabela));
        // With no matching row, the string variant returns null.
        assertEquals(null, acesso.getPrimeiroValorStr(acesso.getConexao(), "select NOME from " + tabela + " where ID = 9"));
    }

    @Test
    public void errosDeSql() {
        // executarSQL and executarSQLDireto report failure by returning false and keeping the
        // message for getUltimaMensagem; executarSQLbd throws a RuntimeException instead. The
        // final insert leaves ID 99 behind.
        assertFalse(acesso.executarSQL("insert into " + tabela + " (ID) values ('nao e numero')"));
        assertNotNull(acesso.getUltimaMensagem());
        assertFalse(acesso.executarSQLDireto("update TABELA_QUE_NAO_EXISTE set A = 1"));
        assertTrue(acesso.getUltimaMensagem().toUpperCase().contains("TABELA_QUE_NAO_EXISTE"));
        try {
            acesso.executarSQLbd("update TABELA_QUE_NAO_EXISTE set A = 1");
            fail("erro de SQL não subiu");
        } catch (RuntimeException esperado) {
        }
        // Depois dos erros a conexão principal segue usável.
        assertTrue(acesso.executarSQL("insert into " + tabela + " (ID) values (99)"));
    }
}
