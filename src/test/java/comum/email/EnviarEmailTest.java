/*
 * Sends an HTML mail through EnviarEmail to a GreenMail SMTP server on a free local port, then
 * reads back what arrived. iniciar starts the server and inserts the órgão's e-mail parameter row
 * that points at that port. terminar stops the server and deletes the row. One test checks the
 * subject, sender, recipient, content type and body of the mail. The other asks for the next
 * exercício, which has no parameter row, and expects a MessagingException and no mail at all.
 */
package comum.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import componente.Acesso;

import java.net.ServerSocket;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.BancoTeste;
import static testes.BancoTeste.executar;

/**
 * Envia a notificação de vencimento de ata por um servidor SMTP GreenMail nesta máquina, com os
 * parâmetros de e-mail que o teste cadastra para um órgão próprio, e lê a mensagem recebida.
 */
public class EnviarEmailTest {

    /**
     * A random órgão id for each test instance, zero-padded to seven digits: a draw of 42 gives
     * "E0000042". Rows from other runs therefore don't match this test's queries.
     */
    private final String orgao = "E" + String.format("%07d", (int) (Math.random() * 10000000));
    private final int exercicio = 2026;
    private Acesso acesso;
    private GreenMail greenMail;

    @Before
    public void iniciar() throws Exception {
        acesso = BancoTeste.acesso();
        int porta;
        // Port 0 lets the system pick a free port, and the socket is closed at once so that
        // GreenMail can bind to it.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(porta, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        // Points the órgão's SMTP settings at the local server, with authentication 'N', no user
        // or password, ATIVO 'S', and the sender address the test later expects in From.
        executar("INSERT INTO COMPRA_PARAMETRO_EMAIL (ID_ORGAO, ID_EXERCICIO, SERVIDOR_SMTP, PORTA, TIPO_CRIPTOGRAFIA,"
                + " REQUER_AUTENTICACAO, USUARIO, SENHA, EMAIL, ATIVO) VALUES (?, ?, '127.0.0.1', ?, 0, 'N', NULL, NULL, ?, 'S')",
                orgao, exercicio, porta, "compras@prefeitura.test");
    }

    @After
    public void terminar() throws Exception {
        // Either field stays null if iniciar failed before setting it, so each cleanup step runs
        // only for what was actually set up.
        if (greenMail != null) {
            greenMail.stop();
        }
        if (acesso != null) {
            executar("DELETE FROM COMPRA_PARAMETRO_EMAIL WHERE ID_ORGAO = ?", orgao);
        }
    }

    @Test
    public void enviaHtmlPeloServidorDoOrgao() throws Exception {
        String corpo = "<div><p style='font-weight: bold'>Atenção, Ata 12/2026 vence em 30/06/2026.</p>"
                + "<p><strong>Requerente:</strong> JOÃO DA SILVA</p></div>";
        // The arguments are body, subject and recipient, in the order the assertions below read
        // them back.
        new EnviarEmail(acesso, orgao, exercicio).sendHtmlMail(corpo, "Notificação de vencimento de ata", "licitacao@prefeitura.test");

        // Delivery happens on the server's own threads, so this waits up to 5000 ms for one
        // message to arrive.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage[] recebidas = greenMail.getReceivedMessages();
        assertEquals(1, recebidas.length);
        MimeMessage m = recebidas[0];
        assertEquals("Notificação de vencimento de ata", m.getSubject());
        assertEquals("compras@prefeitura.test", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals("licitacao@prefeitura.test", ((InternetAddress) m.getAllRecipients()[0]).getAddress());
        assertTrue(m.getContentType().startsWith("text/html"));
        String texto = GreenMailUtil.getBody(m);
        // The accented name in the body must come through intact in the decoded content.
        assertTrue(String.valueOf(m.getContent()).contains("JOÃO DA SILVA"));
        assertTrue(texto.length() > 0);
    }

    @Test
    public void semParametrosDoExercicioNaoEnvia() throws Exception {
        try {
            // exercicio + 1 has no parameter row for this órgão, so the send must fail with a
            // message that names the órgão.
            new EnviarEmail(acesso, orgao, exercicio + 1).sendHtmlMail("<p>x</p>", "assunto", "licitacao@prefeitura.test");
            fail("enviou sem parâmetros de e-mail");
        } catch (MessagingException esperado) {
            assertTrue(esperado.getMessage().contains(orgao));
        }
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
