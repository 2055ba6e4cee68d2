package comum.basedados;

import componente.Acesso;

import java.sql.SQLException;

import org.firebirdsql.management.FBBackupManager;
import org.firebirdsql.management.FBMaintenanceManager;
import org.firebirdsql.management.FBServiceManager;
import org.firebirdsql.management.MaintenanceManager;

/**
 * Conversão de um banco da versão 2008 para a 2009, com as rotinas de SYSDBA que as atualizações
 * usam: login como SYSDBA e, pelos gerenciadores de serviço do Firebird (Jaybird), backup,
 * shutdown e volta do banco ao ar.
 *
 * A estrutura dos bancos 2008 não faz parte deste projeto (db/schema.sql já está além da versão
 * 2009): armazenarEstruturaAnterior e converterEstrutura recusam a conversão com uma SQLException,
 * que Atualizacoes2 mostra ao usuário.
 */
public class Conversao2008para2009 {

    /** Passa o acesso a entrar como SYSDBA com a senha dada e reabre a sua conexão. */
    public static void logarSysdba(Acesso acesso, String senhaSysdba) throws SQLException {
        // This changes the shared Acesso in place: every later user of this acesso connects as
        // SYSDBA.
        acesso.setUsuario("SYSDBA");
        acesso.setSenha(senhaSysdba);
        // New credentials only take effect on a new connection, so the connection is reopened
        // here.
        acesso.reconectar();
    }

    /** Derruba as conexões e tira o banco do ar (shutdown forçado, sem espera). */
    public static void shutdownFBDatabase(Acesso acesso, String senhaSysdba) throws SQLException {
        FBMaintenanceManager mm = new FBMaintenanceManager();
        configurar(mm, acesso, senhaSysdba);
        // SHUTDOWN_FORCE with timeout 0 cuts the attached connections at once, without waiting.
        // The banco stays off until onlineFBDatabase runs.
        mm.shutdownDatabase(MaintenanceManager.SHUTDOWN_FORCE, 0);
    }

    /** Volta o banco ao ar depois de um shutdown. */
    public static void onlineFBDatabase(Acesso acesso, String senhaSysdba) throws SQLException {
        FBMaintenanceManager mm = new FBMaintenanceManager();
        configurar(mm, acesso, senhaSysdba);
        mm.bringDatabaseOnline();
    }

    /** Backup do banco (gbak pelo servidor) num arquivo ao lado dele: BANCO.2008.fbk. */
    public static void backupFBDatabase(Acesso acesso, String senhaSysdba) throws SQLException {
        FBBackupManager bm = new FBBackupManager();
        configurar(bm, acesso, senhaSysdba);
        // The backup file is the banco path plus ".2008.fbk": "X.FDB" becomes "X.FDB.2008.fbk".
        // gbak runs on the server, so the path is on the server's disk.
        bm.setBackupPath(acesso.getBanco() + ".2008.fbk");
        bm.backupDatabase();
    }

    public static void armazenarEstruturaAnterior(Acesso acesso) throws SQLException {
        // This always throws, so a step that calls it stops the update at its version.
        throw new SQLException("A conversão de bancos da versão 2008 não está disponível.");
    }

    public static void converterEstrutura(Acesso acesso) throws SQLException {
        throw new SQLException("A conversão de bancos da versão 2008 não está disponível.");
    }

    /** Nada fica guardado entre armazenarEstruturaAnterior e converterEstrutura. */
    public static void liberarRecursos() {
    }

    private static void configurar(FBServiceManager sm, Acesso acesso, String senhaSysdba) {
        sm.setHost(acesso.getHost());
        int porta;
        try {
            // getPorta is text; a blank or non-numeric port falls back to 3050, the Firebird
            // default.
            porta = Integer.parseInt(acesso.getPorta());
        } catch (Exception ex) {
            porta = 3050;
        }
        sm.setPort(porta);
        sm.setDatabase(acesso.getBanco());
        // Service calls always authenticate as SYSDBA with the given password, whatever user the
        // acesso holds.
        sm.setUser("SYSDBA");
        sm.setPassword(senhaSysdba);
    }
}
