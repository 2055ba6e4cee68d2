package comum.contabil;

import componente.Acesso;

import java.io.File;

import org.firebirdsql.management.FBBackupManager;

/**
 * O "banco modelo" que a abertura pelo modelo e a recontabilização abrem: uma cópia do banco de
 * testes (backup e restauração pelo serviço do Firebird), com o nome pedido, na pasta do banco de
 * testes. As configurações modelo.* passam a apontar para ela.
 */
final class BancoModeloTeste {

    private BancoModeloTeste() {
    }

    /**
     * Writes a .fbk next to the test database, restores it under the requested name in the same
     * folder, then deletes the .fbk.
     */
    static File criar(Acesso acesso, String arquivo) throws Exception {
        File banco = new File(acesso.getBanco());
        File pasta = banco.getAbsoluteFile().getParentFile();
        File backup = new File(pasta, arquivo + ".fbk");
        File modelo = new File(pasta, arquivo);
        // A fresh manager for each step, both with the same connection settings.
        FBBackupManager bm = gerenciador();
        bm.setDatabase(banco.getAbsolutePath());
        bm.setBackupPath(backup.getPath());
        bm.backupDatabase();
        bm = gerenciador();
        bm.setDatabase(modelo.getPath());
        bm.setBackupPath(backup.getPath());
        // Overwrites a model left behind by an earlier run.
        bm.setRestoreReplace(true);
        bm.restoreDatabase();
        backup.delete();
        // The modelo.* properties repeat the db.* values with the same defaults gerenciador uses,
        // so the model opens on the same server.
        System.setProperty("modelo.host", System.getProperty("db.host", "localhost"));
        System.setProperty("modelo.port", System.getProperty("db.port", "3050"));
        System.setProperty("modelo.pasta", pasta.getPath());
        System.setProperty("modelo.user", System.getProperty("db.user", "SYSDBA"));
        System.setProperty("modelo.password", System.getProperty("db.password", "masterkey"));
        return modelo;
    }

    private static FBBackupManager gerenciador() {
        FBBackupManager bm = new FBBackupManager();
        bm.setHost(System.getProperty("db.host", "localhost"));
        bm.setPort(Integer.parseInt(System.getProperty("db.port", "3050")));
        bm.setUser(System.getProperty("db.user", "SYSDBA"));
        bm.setPassword(System.getProperty("db.password", "masterkey"));
        return bm;
    }
}
