/*
 * Runs Atualizacoes2 on the test database and reads VERSAO_BD before and after, to see whether any
 * update step was applied. versaoMaxima derives the latest version from the length of
 * Atualizacoes2023's update list, and versao reads the stored version and the updating flag in a
 * separate transaction. One test rolls the version back by one to force the last step, and answers
 * that step's password dialog from a Swing timer. Another calls the backup routine and checks for
 * a non-empty file beside the database.
 */
package comum.basedados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.Timer;

import org.junit.Test;

import testes.BancoTeste;

/**
 * Atualização do banco na partida (Atualizacoes2): um banco criado por db/schema.sql já está na
 * última versão e nada é aplicado; um passo que falta é aplicado e a versão gravada; o backup de
 * Conversao2008para2009 sai pelo serviço do Firebird num arquivo ao lado do banco.
 */
public class Atualizacoes2Test {

    /**
     * Returns {highest VERSAO, 1 if ATUALIZANDO is 'S' else 0}. MAX folds any number of rows into
     * one, and on an empty table getInt reads the SQL null as 0. The connection is closed in every
     * case.
     */
    private static int[] versao(Acesso acesso) throws Exception {
        Connection c = acesso.novaTransacao();
        try {
            ResultSet rs = c.createStatement().executeQuery("SELECT MAX(VERSAO), MAX(ATUALIZANDO) FROM VERSAO_BD");
            rs.next();
            return new int[]{rs.getInt(1), "S".equals(rs.getString(2)) ? 1 : 0};
        } finally {
            c.close();
        }
    }

    private static int versaoMaxima(Acesso acesso) {
        // Steps are numbered from 10550, so n steps end at 10550 + n - 1; for example, 3 steps
        // give 10552.
        return 10550 + new Atualizacoes2023(acesso).atualizacoes.length - 1;
    }

    @Test
    public void bancoDoSchemaEstaNaUltimaVersaoENadaEAplicado() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        assertEquals(versaoMaxima(acesso), versao(acesso)[0]);

        new Atualizacoes2(acesso);

        assertEquals(versaoMaxima(acesso), versao(acesso)[0]);
        assertEquals(0, versao(acesso)[1]);
    }

    @Test
    public void passoQueFaltaEAplicadoEAVersaoGravada() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        int maxima = versaoMaxima(acesso);
        Connection c = acesso.novaTransacao();
        try {
            Statement st = c.createStatement();
            // With no WHERE clause, every VERSAO_BD row is set to one below the maximum, so
            // exactly the last step is pending.
            st.executeUpdate("UPDATE VERSAO_BD SET VERSAO = " + (maxima - 1));
            // Committed before Atualizacoes2 runs, so its own connection sees the older version.
            c.commit();
        } finally {
            c.close();
        }
        // o último passo pede a senha do SYSDBA
        final String senha = System.getProperty("db.password", "masterkey");
        // Every 200 ms, on the Swing event thread, finds the showing dialog with this title, fills
        // its password field and clicks OK; without this, the last step would wait for input.
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Senha do SYSDBA".equals(((JDialog) w).getTitle())) {
                    ((JPasswordField) achar(w, JPasswordField.class, null)).setText(senha);
                    ((JButton) achar(w, JButton.class, "OK")).doClick();
                }
            }
        });
        timer.start();
        try {
            new Atualizacoes2(acesso);
        } finally {
            // Stopped in finally so the timer does not keep firing during later tests.
            timer.stop();
        }

        assertEquals(maxima, versao(acesso)[0]);
        assertEquals(0, versao(acesso)[1]);
        assertTrue(acesso.triggerExiste("UR_CONTABIL_FICHA_EXTRA_BD"));
    }

    @Test
    public void backupSaiAoLadoDoBanco() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        File backup = new File(acesso.getBanco() + ".2008.fbk");
        // Removes any file left by an earlier run, so length() reflects only this call; delete
        // simply returns false if there is no file.
        backup.delete();

        Conversao2008para2009.backupFBDatabase(acesso, System.getProperty("db.password", "masterkey"));

        // length() is 0 for a missing file, so this checks both that the file exists and that it
        // has content.
        assertTrue(backup.length() > 0);
        backup.delete();
    }

    private static Component achar(Container c, Class<?> tipo, String texto) {
        for (Component filho : c.getComponents()) {
            // texto must be null unless tipo is JButton, because a non-null text is read through a
            // JButton cast.
            if (tipo.isInstance(filho) && (texto == null || texto.equals(((JButton) filho).getText()))) {
                return filho;
            }
            // Depth-first: searches each child container fully before moving on to the next
            // sibling.
            if (filho instanceof Container) {
                Component achado = achar((Container) filho, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }
}
