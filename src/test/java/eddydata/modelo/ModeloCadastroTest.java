/*
 * Drives the test-table screens from TelasTeste against one table, created once for the class and
 * dropped after all its tests. The main test clicks Inserir, Alterar and Remover on a Busca, fills
 * the Cad fields, and checks both the stored row (read back through linha) and the grid model. A
 * second test shows that a refused validation writes nothing. A third builds a ModeloCadastro by
 * hand with internal fields and runs its generated insert and update SQL. All tests share the
 * table and the first insert expects ID 1, so each test leaves the table without rows.
 */
package eddydata.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import eddydata.modelo.TelasTeste.Busca;
import eddydata.modelo.TelasTeste.Cad;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/** Cadastro: inclusão, alteração e remoção de um registro pela tela, com os campos ligados às colunas. */
public class ModeloCadastroTest {

    private static Acesso acesso;
    private static String tabela;

    @BeforeClass
    public static void criar() throws Exception {
        acesso = BancoTeste.acesso();
        // The name carries a suffix built from the clock, so each class run gets its own table.
        tabela = TelasTeste.criarTabela(acesso);
    }

    @AfterClass
    public static void apagar() throws Exception {
        TelasTeste.apagarTabela(acesso, tabela);
    }

    /**
     * Reads the six data columns of the row with the given ID, in the order NOME, DATA, VALOR,
     * CODIGO, TIPO, ORGAO. It returns null when no such row exists, which is how the removal is
     * checked.
     */
    private static Object[] linha(int id) throws Exception {
        Statement s = acesso.getConexao().createStatement();
        try {
            ResultSet rs = s.executeQuery("SELECT NOME, DATA, VALOR, CODIGO, TIPO, ORGAO FROM " + tabela + " WHERE ID = " + id);
            if (!rs.next()) {
                return null;
            }
            Object[] out = new Object[6];
            for (int i = 0; i < 6; i++) {
                out[i] = rs.getObject(i + 1);
            }
            return out;
        } finally {
            s.close();
            // Commits the shared connection after the read, also when the query throws.
            acesso.getConexao().commit();
        }
    }

    @Test
    public void insereAlteraERemoveUmRegistroPelaTela() throws Exception {
        JPanel corpo = new JPanel();
        Busca b = new Busca(acesso, tabela);
        corpo.add(b);
        try {
            // Inserir troca a grade pelo cadastro.
            Tela.botao(b, "Inserir").doClick();
            // Busca.cadastro keeps the Cad it opened in b.cad; the key was null here, so the form
            // starts in insertion mode.
            Cad cad = b.cad;
            assertNotNull(cad);
            assertTrue(cad.isInsercao());
            cad.txtNome.setText("PEDRO");
            cad.txtData.setText("10/05/2024");
            cad.txtValor.setText("1.234,56");
            // The field has the mask ##.##, but the column receives only the four digits, 1234, as
            // checked below.
            cad.txtCodigo.setText("1234");
            // Index 1 is the Serviços item, whose stored value is S.
            cad.cbTipo.setSelectedIndex(1);
            assertTrue(cad.aplicar());
            cad.fechar();
            // fechar runs the Busca callback, which removes the Cad from the Busca and reloads the
            // grid.
            assertNull(cad.getParent());

            // The row has ID 1 because camposExtrasInserir computes COALESCE(MAX(ID), 0) + 1 on an
            // empty table. ORGAO is 020000, the value Busca gives every Cad.
            Object[] l = linha(1);
            assertNotNull(l);
            assertEquals("PEDRO", l[0]);
            assertEquals(java.sql.Date.valueOf("2024-05-10"), l[1]);
            // compareTo ignores scale, so the NUMERIC(15,2) value matches 1234.56 however many
            // trailing zeros it has.
            assertEquals(0, new BigDecimal("1234.56").compareTo((BigDecimal) l[2]));
            assertEquals("1234", l[3]);
            assertEquals("S", l[4]);
            assertEquals("020000", l[5]);
            assertEquals(1, b.getEddyTableModel().getRowCount());
            assertEquals("PEDRO", b.getEddyTableModel().getValueAt(0, 0));

            // Alterar abre o cadastro com os valores do registro nos campos.
            b.getTabelaListagem().setRowSelectionInterval(0, 0);
            Tela.botao(b, "Alterar").doClick();
            cad = b.cad;
            assertFalse(cad.isInsercao());
            assertEquals("PEDRO", cad.txtNome.getText());
            assertEquals("10/05/2024", cad.txtData.getText());
            assertEquals("1.234,56", cad.txtValor.getText());
            // The stored 1234 comes back through the ##.## mask as 12.34.
            assertEquals("12.34", cad.txtCodigo.getText());
            assertEquals("S", ((componente.CampoValor) cad.cbTipo.getSelectedItem()).getCampo());
            cad.txtNome.setText("PEDRO ALVES");
            cad.txtValor.setText("10,00");
            // An all-blank date mask is saved as NULL, checked on the next read.
            cad.txtData.setText("  /  /    ");
            assertTrue(cad.aplicar());
            cad.fechar();

            l = linha(1);
            assertEquals("PEDRO ALVES", l[0]);
            assertNull(l[1]);
            assertEquals(0, BigDecimal.TEN.compareTo((BigDecimal) l[2]));
            // ORGAO, supplied only as an extra insertion field, is expected unchanged after the
            // update.
            assertEquals("020000", l[5]);
            assertEquals("PEDRO ALVES", b.getEddyTableModel().getValueAt(0, 0));

            // Remover, confirmado, apaga o registro.
            b.getTabelaListagem().setRowSelectionInterval(0, 0);
            // A confirmação é respondida com o primeiro botão (Sim).
            try (Mensagens dlg = new Mensagens()) {
                Tela.botao(b, "Remover").doClick();
            }
            // Busca.remover only returns true, yet after the confirmed click the row is expected
            // gone and the grid empty.
            assertNull(linha(1));
            assertEquals(0, b.getEddyTableModel().getRowCount());
        } finally {
            // Closing the Busca in finally also happens when an assertion fails.
            b.fechar();
        }
    }

    @Test
    public void validacaoRecusadaNaoGrava() throws Exception {
        // Built directly with a null key, so it is in insertion mode with no callback, and NOME
        // stays empty.
        Cad cad = new Cad(acesso, tabela, null, "020000");
        try {
            cad.txtValor.setText("5,00");
            // Cad.salvar returns false for a blank name, so aplicar refuses without an error
            // message and the table keeps zero rows.
            assertFalse(cad.aplicar());
            assertNull(cad.getUltimaMsgErro());
            Statement s = acesso.getConexao().createStatement();
            ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + tabela);
            rs.next();
            assertEquals(0, rs.getInt(1));
            s.close();
            acesso.getConexao().commit();
        } finally {
            cad.fechar();
        }
    }

    /** Como CompraCad usa o cadastro: tabela, chave e campos internos dados um a um, SQL gerado. */
    @Test
    public void sqlGeradoComCamposInternos() throws Exception {
        // Only the connection is given here; the table, key and fields are set one at a time
        // below.
        ModeloCadastro m = new ModeloCadastro(acesso);
        try {
            m.setTabela(tabela);
            m.getChavePrimaria().addCampo("ID", Types.INTEGER, null);
            JPanel pnl = new JPanel();
            JTextField txtNome = new JTextField();
            txtNome.setName("NOME");
            pnl.add(txtNome);
            // The text field named NOME is bound to the NOME column through its container.
            m.addContainer(pnl);
            eddydata.sql.CampoValor id = m.addCampoInterno("ID", Types.INTEGER, null);
            eddydata.sql.CampoValor orgao = m.addCampoInterno("ORGAO", Types.VARCHAR, null);
            id.setValor(50);
            // The apostrophe checks that the generated INSERT and UPDATE carry a value containing
            // a quote and that it reads back intact.
            orgao.setValor("D'AVILA");
            txtNome.setText("INTERNO");
            assertEquals(1, acesso.executarUpdate(m.getTransacao(), m.gerarSqlInsercao()));
            m.getTransacao().commit();

            // Both values are cleared before loading row 50 by key, so the asserts show the values
            // really came from the database.
            m.setValor(new String[]{"50"});
            txtNome.setText("");
            orgao.setValor(null);
            m.preencherCampos(true);
            assertEquals("INTERNO", txtNome.getText());
            assertEquals("D'AVILA", orgao.getValor());
            txtNome.setText("ALTERADO");
            assertEquals(1, acesso.executarUpdate(m.getTransacao(), m.gerarSqlAlteracao()));
            m.getTransacao().commit();
            assertEquals("ALTERADO", linha(50)[0]);
        } finally {
            // Row 50 is deleted even after a failure, so the shared table is left empty for the
            // other tests.
            TelasTeste.executar(acesso, "DELETE FROM " + tabela + " WHERE ID = 50");
            m.fechar();
        }
    }
}
