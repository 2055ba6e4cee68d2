package testes;

import componente.Acesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Acesso ao banco de testes, configurado pelas propriedades de sistema db.host (localhost),
 * db.port (3050), db.path, db.user (SYSDBA) e db.password (masterkey). Um só Acesso por
 * execução dos testes.
 */
public class BancoTeste {

    private static Acesso acesso;

    /**
     * It is synchronized so that simultaneous first calls still create only one Acesso.
     */
    public static synchronized Acesso acesso() throws Exception {
        if (acesso == null) {
            String banco = System.getProperty("db.path");
            // A missing or blank path fails here, before any connection is tried.
            if (banco == null || banco.trim().isEmpty()) {
                throw new IllegalStateException("Informe o banco de testes com -Ddb.path=...");
            }
            acesso = new Acesso(System.getProperty("db.host", "localhost"),
                    Integer.parseInt(System.getProperty("db.port", "3050")), banco,
                    System.getProperty("db.user", "SYSDBA"), System.getProperty("db.password", "masterkey"));
        }
        return acesso;
    }

    /** Executa o comando com os parâmetros numa transação nova, confirmada. */
    public static void executar(String sql, Object... parametros) throws Exception {
        // Each call runs and commits on its own connection, so the change is visible to the
        // connection the exporter uses.
        try (Connection c = acesso().novaTransacao(); PreparedStatement ps = preparar(c, sql, parametros)) {
            ps.executeUpdate();
            c.commit();
        }
    }

    /** Primeira coluna da primeira linha (null sem linhas), lida numa transação nova. */
    public static Object valor(String sql, Object... parametros) throws Exception {
        try (Connection c = acesso().novaTransacao(); PreparedStatement ps = preparar(c, sql, parametros);
                ResultSet rs = ps.executeQuery()) {
            // A null result is ambiguous: it comes both from no rows and from a NULL in the first
            // column.
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    private static PreparedStatement preparar(Connection c, String sql, Object... parametros) throws Exception {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < parametros.length; i++) {
            // JDBC parameters are 1-based.
            ps.setObject(i + 1, parametros[i]);
        }
        return ps;
    }
}
