/*
 * Checks the ata-expiry notice on an RCMS opened from the menu. Setup starts a GreenMail SMTP
 * server on a free local port and points the active e-mail parameters at it. It then inserts an
 * active ata ending 60 days from today and RCMS parameters with the expiry check on and a
 * notification address, and only then opens the screen. The test types a requester and the ata
 * number and fires the ata field's focus-lost handler, expecting save disabled and the e-mail
 * button visible. Clicking that button must deliver one message and swap the two buttons back.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.Calendar;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Aviso do fim de uma ata de registro de preços: na RCMS aberta pelo menu, com a verificação
 * ligada nos parâmetros das RCMS, uma ata que vence em até 120 dias bloqueia o salvar e abre o
 * envio da notificação, que vai por e-mail (servidor SMTP GreenMail nesta máquina) ao endereço
 * dos parâmetros e libera o salvar.
 */
public class NotificacaoVencimentoAtaTest extends BaseRcms {

    private static final String ATA = "91322026";
    private Mensagens mensagens;
    private GreenMail greenMail;
    private RCMSCad cad;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        int porta;
        // Port 0 makes the OS pick a free port; the socket is closed by try-with-resources before
        // GreenMail binds the same port, so runs do not depend on a fixed port being free.
        try (ServerSocket s = new ServerSocket(0)) {
            porta = s.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(porta, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        inserir("INSERT INTO COMPRA_PARAMETRO_EMAIL (ID_ORGAO, ID_EXERCICIO, SERVIDOR_SMTP, PORTA, TIPO_CRIPTOGRAFIA,"
                + " REQUER_AUTENTICACAO, EMAIL, ATIVO) VALUES (?, ?, '127.0.0.1', ?, 0, 'N', 'rcms@prefeitura.test', 'S')",
                "DELETE FROM COMPRA_PARAMETRO_EMAIL WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND PORTA = ?", ORGAO, EXERCICIO, porta);
        Calendar termino = Calendar.getInstance();
        // 60 days ahead falls inside the 120-day window, so the check is expected to fire.
        termino.add(Calendar.DAY_OF_MONTH, 60);
        // The DELETE passed with it matches TERMINO too, using the same java.sql.Date value.
        inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, INATIVA, TERMINO)"
                + " VALUES (?, ?, ?, ?, 0, ?)",
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?"
                + " AND TERMINO = ?", ATA, EXERCICIO, ORGAO, FORN1, new java.sql.Date(termino.getTimeInMillis()));
        inserir("INSERT INTO RCMS_PARAMETRO (ID_ORGAO, ID_EXERCICIO, VERIFICAR_VENCIMENTO_ATA, EMAIL_NOTIFICACAO_ATA)"
                + " VALUES (?, ?, 'S', 'compras@prefeitura.test')",
                "DELETE FROM RCMS_PARAMETRO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ?", ORGAO, EXERCICIO);
        cad = rcmsDoMenu();
    }

    @After
    public void depoisDoTeste() throws Exception {
        // cad is null when antes failed before rcmsDoMenu; the finally still closes mensagens and
        // undoes the base if closing the window or stopping the server throws.
        try {
            if (cad != null) {
                fecharJanela(cad);
            }
            greenMail.stop();
        } finally {
            mensagens.close();
            desfazerBase();
        }
    }

    @Test
    public void ataPertoDoFimEnviaANotificacao() throws Exception {
        edt(() -> {
            ((JTextField) campo(cad, "txtRequerente")).setText("REQUERENTE DA NOTIFICACAO");
            ((JTextField) campo(cad, "txtAta")).setText(ATA);
            chamar(cad, "txtAtaFocusLost", (Object) null);
        });
        assertTrue(mensagens.todas(), mensagens.todas().contains("favor encaminhar pedido para nova licitação"));
        JButton salvar = campo(cad, "btnSalvar");
        JButton email = campo(cad, "btnDialogEmail");
        assertFalse(salvar.isEnabled());
        assertTrue(email.isVisible());

        edt(() -> email.doClick());
        assertTrue(mensagens.todas(), mensagens.todas().contains("Um e-mail com os dados informados foi enviado para compras@prefeitura.test"));
        // Waits up to 5000 ms for one message, since delivery to GreenMail need not be finished
        // when the click returns.
        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage recebida = greenMail.getReceivedMessages()[0];
        assertEquals("Notificação de vencimento de ata", recebida.getSubject());
        String corpo = GreenMailUtil.getBody(recebida);
        assertTrue(corpo, corpo.contains("REQUERENTE DA NOTIFICACAO"));
        // After sending, save is enabled again and the e-mail button hidden, the reverse of the
        // state checked before the click.
        assertTrue(salvar.isEnabled());
        assertFalse(email.isVisible());
    }
}
