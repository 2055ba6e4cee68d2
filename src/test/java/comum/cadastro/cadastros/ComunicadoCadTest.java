/*
 * Tests the notice screen, which takes a title, an e-mail, a text and the recipients ticked in a
 * user grid, and writes to COMPRA_COMUNICADOS and COMPRA_COMUNIC_USUARIOS. Before each test a new
 * RCMS profile is created with two active users of consecutive ids: the author, whose login opens
 * the screen, and the destination. marcarDestino ticks the destination row in the grid model. The
 * tests save two notices in a row, save one with the select-all box clicked, and check the refusal
 * messages for a missing title and for no recipient.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;

import comum.cadastro.ComunicadoCad;

import componente.Acesso;

import eddydata.modelo.tabela.EddyTableModel;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Comunicados aos usuários das RCMS: o texto e os destinatários marcados. */
public class ComunicadoCadTest {

    private Acesso acesso;
    private String orgao;
    /**
     * Random id from chave(); destino is always autor + 1, so the two users never clash with each
     * other.
     */
    private int autor;
    private int destino;

    @Before
    public void usuariosDasRcms() throws Exception {
        acesso = Apoio.acesso();
        orgao = Apoio.orgao();
        autor = Apoio.chave();
        destino = autor + 1;
        int perfil = Apoio.chave();
        // Both users are linked to this one profile, in the 'RCMS' system, with ATIVO 'S'.
        Apoio.executar("INSERT INTO USUARIO_PERFIL (ID_PERFIL, ID_SISTEMA, NOME) VALUES (?, 'RCMS', 'REQUISITANTE')", perfil);
        for (int id : new int[]{autor, destino}) {
            // The login is "U" plus the id, e.g. 912345 gives "U912345", the same string abrir
            // passes as the author.
            Apoio.executar("INSERT INTO USUARIO (ID_USUARIO, LOGIN, NOME, EMAIL) VALUES (?, ?, ?, ?)", id, "U" + id, "USUARIO " + id, "u" + id + "@exemplo.gov.br");
            Apoio.executar("INSERT INTO USUARIO_SISTEMA (ID_USUARIO, ID_PERFIL, ATIVO) VALUES (?, ?, 'S')", id, perfil);
        }
    }

    private static void texto(Object tela, String campo, String valor) throws Exception {
        ((JTextComponent) Tela.campo(tela, campo)).setText(valor);
    }

    private ComunicadoCad abrir() throws Exception {
        // The screen is opened as the author by login, with a null second argument.
        ComunicadoCad cad = new ComunicadoCad(acesso, null, orgao, "U" + autor);
        new JPanel().add(cad);
        return cad;
    }

    /** Marca "Enviar Comunicado" na linha do usuário destino. */
    private void marcarDestino(ComunicadoCad cad) throws Exception {
        // Scans every grid row, comparing column 0 as text with the destination id, and sets
        // column 4 to true; if the destination is not listed, nothing is ticked and no error is
        // raised.
        EddyTableModel mdl = Tela.campo(cad, "mdlUsuarios");
        for (int i = 0; i < mdl.getRowCount(); i++) {
            if (String.valueOf(destino).equals(String.valueOf(mdl.getRow(i).getCell(0).getData()))) {
                mdl.getRow(i).setCellData(4, true);
            }
        }
    }

    @Test
    public void incluiDoisComunicadosParaOUsuarioMarcado() throws Exception {
        ComunicadoCad cad = abrir();
        try (Mensagens m = new Mensagens()) {
            // The author id in the title keeps titles distinct across runs.
            texto(cad, "txtTitulo", "REUNIAO DE COMPRAS " + autor);
            texto(cad, "txtEmail", "compras@exemplo.gov.br");
            texto(cad, "txtAreaMensagem", "Reuniao na sala 2 as 14h.");
            marcarDestino(cad);
            // Only the first notice has the destination ticked by marcarDestino; the second is
            // saved without ticking again, and the count of two recipient rows shows the tick
            // carried over.
            Tela.botao(cad, "Salvar & Novo").doClick();
            texto(cad, "txtTitulo", "PRAZO DAS RCMS " + autor);
            texto(cad, "txtEmail", "compras@exemplo.gov.br");
            texto(cad, "txtAreaMensagem", "As RCMS do mes vao ate o dia 20.");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals(2, Apoio.inteiro("SELECT COUNT(*) FROM COMPRA_COMUNICADOS WHERE ID_ORGAO = ? AND ID_USUARIO = ?", orgao, autor));
        // Both recipient rows must still be unread, with LIDO = 'N'.
        assertEquals(2, Apoio.inteiro("SELECT COUNT(*) FROM COMPRA_COMUNIC_USUARIOS CU JOIN COMPRA_COMUNICADOS C ON C.ID_COMUNICADO = CU.ID_COMUNICADO"
                + " WHERE C.ID_ORGAO = ? AND CU.ID_USUARIO = ? AND CU.LIDO = 'N'", orgao, destino));
        // o autor não aparece na lista e não recebe
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM COMPRA_COMUNIC_USUARIOS WHERE ID_ORGAO = ? AND ID_USUARIO = ?", orgao, autor));
    }

    @Test
    public void selecionarTodosMarcaTodosNoComunicadoSeguinte() throws Exception {
        ComunicadoCad cad = abrir();
        try (Mensagens m = new Mensagens()) {
            texto(cad, "txtTitulo", "INVENTARIO " + autor);
            texto(cad, "txtEmail", "compras@exemplo.gov.br");
            texto(cad, "txtAreaMensagem", "Inventario na sexta.");
            marcarDestino(cad);
            Tela.botao(cad, "Salvar & Novo").doClick();
            texto(cad, "txtTitulo", "INVENTARIO ADIADO " + autor);
            texto(cad, "txtEmail", "compras@exemplo.gov.br");
            texto(cad, "txtAreaMensagem", "Inventario na segunda.");
            ((AbstractButton) Tela.campo(cad, "chkSelecionarTodos")).doClick();
            // Saves the second notice with the select-all box clicked once; the assertion below
            // expects the destination in both notices.
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        // o destino, já marcado no primeiro, segue marcado no segundo
        assertEquals(2, Apoio.inteiro("SELECT COUNT(*) FROM COMPRA_COMUNIC_USUARIOS CU JOIN COMPRA_COMUNICADOS C ON C.ID_COMUNICADO = CU.ID_COMUNICADO"
                + " WHERE C.ID_ORGAO = ? AND CU.ID_USUARIO = ?", orgao, destino));
    }

    @Test
    public void semTituloOuSemDestinatarioNaoGrava() throws Exception {
        ComunicadoCad cad = abrir();
        try (Mensagens m = new Mensagens()) {
            texto(cad, "txtEmail", "compras@exemplo.gov.br");
            texto(cad, "txtAreaMensagem", "Texto.");
            // First save has no title, giving the first message; the second has a title but no
            // ticked user, giving the second.
            Tela.botao(cad, "Salvar & Fechar").doClick();
            texto(cad, "txtTitulo", "AVISO");
            Tela.botao(cad, "Salvar & Fechar").doClick();
            assertEquals("É necessário informar o título do comunicado\n"
                    + "É necessário selecionar ao menos um usuário para receber o comunicado", m.todas());
        }
        // Counting by organ shows that neither refused save stored a notice.
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM COMPRA_COMUNICADOS WHERE ID_ORGAO = ?", orgao));
    }
}
