package comum.contabil;

import static org.junit.Assert.assertEquals;

import componente.Acesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Plano de contas e evento de teste das escriturações: o evento VAR da conta CONTA_EVENTO, com um
 * item que debita DEBITO e credita CREDITO, no exercício 2026. Cada teste escritura num órgão só
 * dele, de modo que o diário e o razão do órgão só têm o que os testes dele gravaram.
 */
final class EscrituracaoTeste {

    /**
     * The test accounts and events use ids in the 990000 range.
     */
    static final int EXERCICIO = 2026;
    static final int DEBITO = 990001;
    static final int CREDITO = 990002;
    static final int CONTA_EVENTO = 990003;
    /** Conta de um evento VAR cujo item não tem conta de débito. */
    static final int CONTA_EVENTO_SEM_DEBITO = 990004;

    private EscrituracaoTeste() {
    }

    /** Inclui as contas e os eventos de teste que ainda não existem. */
    static synchronized void prepararEvento(Acesso acesso) throws SQLException {
        Connection c = acesso.novaTransacao();
        try {
            conta(c, DEBITO, "999900001", "DEBITO DE TESTE");
            conta(c, CREDITO, "999900002", "CREDITO DE TESTE");
            conta(c, CONTA_EVENTO, "999900003", "CONTA DO EVENTO DE TESTE");
            conta(c, CONTA_EVENTO_SEM_DEBITO, "999900004", "CONTA DO EVENTO SEM DEBITO");
            evento(c, 990001, CONTA_EVENTO, DEBITO, CREDITO);
            // A debit account of 0 stands for an item with no debit account.
            evento(c, 990002, CONTA_EVENTO_SEM_DEBITO, 0, CREDITO);
            c.commit();
        } finally {
            c.close();
        }
    }

    private static void conta(Connection c, int id, String plano, String nome) throws SQLException {
        // Inserts only when the id is absent, so calling this on every test and every run leaves
        // one row per account.
        if (contar(c, "SELECT COUNT(*) FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", id) == 0) {
            executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 6, ?)",
                    id, plano, EXERCICIO, nome);
        }
    }

    private static void evento(Connection c, int id, int conta, int debito, int credito) throws SQLException {
        if (contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE ID_EVENTO = ? AND TIPO_EVENTO = 'VAR'", id) == 0) {
            executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, NOME, ATIVO) VALUES (?, 'VAR', ?, ?, 'EVENTO DE TESTE', 'S')",
                    id, EXERCICIO, conta);
            // The item takes the same id as its event.
            executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'VAR', ?, ?)",
                    id, id, debito, credito);
        }
    }

    /** Inclui, se ainda não existe, o evento de devolução do tipo dado, com um item de débito e crédito. */
    static synchronized void eventoDeDevolucao(Acesso acesso, int id, String tipo, int debito, int credito) throws SQLException {
        Connection c = acesso.novaTransacao();
        try {
            if (contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE ID_EVENTO = ? AND TIPO_EVENTO = ?", id, tipo) == 0) {
                executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, NOME, ATIVO) VALUES (?, ?, ?, 'DEVOLUCAO DE TESTE', 'S')",
                        id, tipo, EXERCICIO);
                executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, ?, ?, ?)",
                        id, id, tipo, debito, credito);
            }
            // Commits even when the event already existed; nothing was written then.
            c.commit();
        } finally {
            c.close();
        }
    }

    /**
     * Inclui, se ainda não existe, o evento VAR da conta id com dois itens: o primeiro debita DEBITO
     * e credita CREDITO, o segundo (id + 1) não tem conta de débito.
     */
    static synchronized void eventoComItemSemDebito(Acesso acesso, int id) throws SQLException {
        Connection c = acesso.novaTransacao();
        try {
            if (contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE ID_EVENTO = ? AND TIPO_EVENTO = 'VAR'", id) == 0) {
                executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_EXERCICIO, ID_REGPLANO, NOME, ATIVO) VALUES (?, 'VAR', ?, ?, 'EVENTO DE DOIS ITENS', 'S')",
                        id, EXERCICIO, id);
                executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'VAR', ?, ?)",
                        id, id, DEBITO, CREDITO);
                // The second item takes id + 1 as ID_ITEM, so the caller must keep both id and id
                // + 1 free of other items. For example, 990001 and 990002 are already taken by the
                // events in prepararEvento.
                executar(c, "INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'VAR', 0, ?)",
                        id + 1, id, CREDITO);
            }
            c.commit();
        } finally {
            c.close();
        }
    }

    /** Linhas do diário do órgão e saldos de débito e crédito das contas de teste no razão. */
    static double[] saldos(Acesso acesso, String orgao, int mes) throws SQLException {
        Connection c = acesso.novaTransacao();
        try {
            // Index 0 counts diary lines, index 1 sums the debit and index 2 the credit. SUM with
            // no rows gives NULL, which getDouble reads as 0, so an empty razão gives 0.
            return new double[]{
                contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = ? AND ID_DEVEDORA = ? AND ID_CREDORA = ?", orgao, DEBITO, CREDITO),
                valor(c, "SELECT SUM(VL_DEBITO) FROM CONTABIL_RAZAO WHERE ID_ORGAO = ? AND ID_REGPLANO = ? AND MES = ?", orgao, DEBITO, mes),
                valor(c, "SELECT SUM(VL_CREDITO) FROM CONTABIL_RAZAO WHERE ID_ORGAO = ? AND ID_REGPLANO = ? AND MES = ?", orgao, CREDITO, mes)
            };
        } finally {
            c.close();
        }
    }

    /** Uma linha a mais no diário e o valor a mais no débito e no crédito do razão. */
    static void conferir(Acesso acesso, String orgao, int mes, double[] antes, double valor) throws SQLException {
        double[] depois = saldos(acesso, orgao, mes);
        // The line count must match exactly; the money values get a 0.001 tolerance because they
        // are doubles. With antes {3, 100, 100} and valor 50, it expects {4, 150, 150}.
        assertEquals("linhas do diário", antes[0] + 1, depois[0], 0);
        assertEquals("débito no razão", antes[1] + valor, depois[1], 0.001);
        assertEquals("crédito no razão", antes[2] + valor, depois[2], 0.001);
    }

    static int contar(Connection c, String sql, Object... parametros) throws SQLException {
        // Truncates the first column of the first row to int; with no row it returns 0.
        return (int) valor(c, sql, parametros);
    }

    static double valor(Connection c, String sql, Object... parametros) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                // Parameters bind by position from 1, in the order given.
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getDouble(1) : 0;
        } finally {
            // Closing the statement also closes its ResultSet.
            ps.close();
        }
    }

    static void executar(Connection c, String sql, Object... parametros) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            // Does not commit; the caller owns the transaction.
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
