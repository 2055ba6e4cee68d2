package testes;

import componente.Acesso;

/**
 * Acesso ao banco de testes, configurado pelas propriedades de sistema db.host (localhost),
 * db.port (3050), db.path, db.user (SYSDBA) e db.password (masterkey). Um só Acesso por
 * execução dos testes.
 */
public class BancoTeste {

    private static Acesso acesso;

    public static synchronized Acesso acesso() throws Exception {
        if (acesso == null) {
            String banco = System.getProperty("db.path");
            if (banco == null || banco.trim().isEmpty()) {
                throw new IllegalStateException("Informe o banco de testes com -Ddb.path=...");
            }
            acesso = new Acesso(System.getProperty("db.host", "localhost"),
                    Integer.parseInt(System.getProperty("db.port", "3050")), banco,
                    System.getProperty("db.user", "SYSDBA"), System.getProperty("db.password", "masterkey"));
        }
        return acesso;
    }
}
