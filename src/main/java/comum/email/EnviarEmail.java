/*
 * Sends an HTML e-mail using the SMTP settings of the órgão and exercício, read again from
 * COMPRA_PARAMETRO_EMAIL on each call. sendHtmlMail reads one row and stops with a
 * MessagingException if the row is missing or sending is disabled. It then turns the port,
 * encryption code and authentication flag into JavaMail properties, builds a session and sends the
 * message. SQL errors are also wrapped as MessagingException, so callers handle one exception type
 * for setup and delivery.
 */
package comum.email;

import componente.Acesso;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia e-mails em HTML pelo servidor SMTP que o órgão cadastrou para o exercício em
 * COMPRA_PARAMETRO_EMAIL: servidor, porta, criptografia (0 nenhuma, 1 SSL, 2 STARTTLS),
 * autenticação, usuário, senha e o endereço do remetente. O nome do órgão vai como nome do
 * remetente.
 */
public class EnviarEmail {

    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;

    public EnviarEmail(Acesso acesso, String id_orgao, int id_exercicio) {
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    /**
     * Envia corpo (HTML) com o assunto para destinatario, que pode ter vários endereços separados
     * por vírgula. Falha com MessagingException quando o órgão não tem servidor cadastrado no
     * exercício, quando o envio está desativado ou quando o servidor recusa a mensagem.
     */
    public void sendHtmlMail(String corpo, String assunto, String destinatario) throws MessagingException, UnsupportedEncodingException {
        String servidor, remetente, usuario, senha, ativo, autenticacao, nomeOrgao;
        int porta, criptografia;
        // The connection comes from acesso, and this method does not close it.
        Connection c = acesso.getConexao();
        String sql = "SELECT P.SERVIDOR_SMTP, P.PORTA, P.TIPO_CRIPTOGRAFIA, P.REQUER_AUTENTICACAO, P.USUARIO, P.SENHA,\n"
                + "P.EMAIL, P.ATIVO, O.NOME\n"
                + "FROM COMPRA_PARAMETRO_EMAIL P\n"
                + "LEFT JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = P.ID_ORGAO\n"
                + "WHERE P.ID_ORGAO = ? AND P.ID_EXERCICIO = ?";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, id_orgao);
            ps.setInt(2, id_exercicio);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read if the key matches more than one.
                if (!rs.next()) {
                    throw new MessagingException("Parâmetros de e-mail não cadastrados para o órgão " + id_orgao
                            + " no exercício " + id_exercicio);
                }
                servidor = rs.getString(1);
                porta = rs.getInt(2);
                criptografia = rs.getInt(3);
                autenticacao = rs.getString(4);
                usuario = rs.getString(5);
                senha = rs.getString(6);
                remetente = rs.getString(7);
                ativo = rs.getString(8);
                nomeOrgao = rs.getString(9);
            }
        } catch (SQLException ex) {
            throw new MessagingException("Falha ao ler os parâmetros de e-mail", ex);
        }
        // Only exactly "N" disables sending. A null ATIVO or any other value still sends.
        if ("N".equals(ativo)) {
            throw new MessagingException("O envio de e-mail está desativado nos parâmetros do órgão " + id_orgao);
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", servidor);
        // Stored as text because Properties.getProperty ignores non-String values, which JavaMail
        // would then not see.
        props.put("mail.smtp.port", String.valueOf(porta));
        // Only "S" turns authentication on; null or any other value means no login.
        final boolean autenticar = "S".equals(autenticacao);
        props.put("mail.smtp.auth", String.valueOf(autenticar));
        // Any code other than 1 or 2, including 0, leaves the connection unencrypted.
        if (criptografia == 1) {
            props.put("mail.smtp.ssl.enable", "true");
        } else if (criptografia == 2) {
            props.put("mail.smtp.starttls.enable", "true");
            // With required set, sending fails if the server does not offer STARTTLS instead of
            // falling back to plain text.
            props.put("mail.smtp.starttls.required", "true");
        }

        // A null or blank user, for example "  ", makes the sender address serve as the login.
        final String login = usuario == null || usuario.trim().isEmpty() ? remetente : usuario;
        // Final copies are needed because the anonymous Authenticator captures them.
        final String senha_ = senha;
        // The Authenticator is attached only when authentication is on. Otherwise the session
        // never asks for credentials.
        Session sessao = autenticar
                ? Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(login, senha_);
                    }
                })
                : Session.getInstance(props);

        MimeMessage mensagem = new MimeMessage(sessao);
        // nomeOrgao is null when the LEFT JOIN finds no órgão; then the From header carries only
        // the address. Otherwise the name is encoded as UTF-8.
        if (nomeOrgao != null) {
            mensagem.setFrom(new InternetAddress(remetente, nomeOrgao, "UTF-8"));
        } else {
            mensagem.setFrom(new InternetAddress(remetente));
        }
        // parse accepts a comma-separated list. A malformed address throws AddressException, a
        // subclass of MessagingException.
        mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destinatario));
        mensagem.setSubject(assunto, "UTF-8");
        mensagem.setSentDate(new Date());
        mensagem.setContent(corpo, "text/html; charset=UTF-8");
        // Opens the connection from the session properties, sends and closes it. A refusal by the
        // server surfaces here as MessagingException.
        Transport.send(mensagem);
    }
}
