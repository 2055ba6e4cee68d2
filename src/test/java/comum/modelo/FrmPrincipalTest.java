/*
 * Starts the application through FrmPrincipal.main against the test database and checks the main
 * window: its database matches the db.path system property, its menu bar has more than one menu,
 * and exibirCorpo and exibirCorpoPadrao swap a given panel in and out.
 */
package comum.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testes.BancoTeste;

public class FrmPrincipalTest {

    /** Roda a partida (main) e devolve a janela principal que ela mostra. */
    public static FrmPrincipal partida() throws Exception {
        // After main returns, polls Frame.getFrames every 100 ms, up to 100 times (about 10 s),
        // for a showing FrmPrincipal, and fails if none appears.
        FrmPrincipal.main(new String[0]);
        FrmPrincipal janela = null;
        for (int i = 0; i < 100 && janela == null; i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof FrmPrincipal && f.isShowing()) {
                    janela = (FrmPrincipal) f;
                }
            }
        }
        assertNotNull("a janela principal não abriu", janela);
        return janela;
    }

    @Test
    public void aPartidaAbreAJanelaPrincipalNoBancoDeTestes() throws Exception {
        // The test database access is obtained before main runs.
        BancoTeste.acesso();
        final FrmPrincipal principal = partida();
        assertEquals(System.getProperty("db.path"), principal.getAcesso().getBanco());
        assertTrue(principal.getJMenuBar().getMenuCount() > 1);

        final JPanel painel = new JPanel();
        SwingUtilities.invokeAndWait(() -> principal.exibirCorpo(painel));
        assertTrue(painel.isShowing());
        SwingUtilities.invokeAndWait(() -> principal.exibirCorpoPadrao());
        assertTrue(!painel.isShowing());
        principal.dispose();
    }
}
