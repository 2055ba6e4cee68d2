/*
 * Drives the CRC registration screen through its Swing fields and buttons, then reads back the
 * rows it wrote to LICITACAO_CRC and LICITACAO_CRC_REPRESENTANTES. Each test takes a fresh organ
 * code and random CRC numbers from Apoio, so rows left by other runs do not match its queries. The
 * helpers fill the main form and add one representative through the "Adicionar" button. Messages
 * shown during a try block are gathered by Mensagens and compared as one newline-joined string,
 * empty when nothing was shown.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;

import comum.cadastro.CRCCad;

import componente.Acesso;
import componente.CampoValor;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Certificados de registro cadastral (CRC) do fornecedor, com os seus representantes. */
public class CRCCadTest {

    /**
     * Casts the named field to JTextComponent, so a field of another kind fails here with a
     * ClassCastException instead of being skipped.
     */
    private static void texto(Object tela, String campo, String valor) throws Exception {
        ((JTextComponent) Tela.campo(tela, campo)).setText(valor);
    }

    /**
     * Every main field except number and object gets a fixed value, so both saves in a test differ
     * only in those two.
     */
    private static void preencher(CRCCad cad, String numero, String objeto) throws Exception {
        texto(cad, "txtNumeroCRC", numero);
        texto(cad, "txtObjetoSocial", objeto);
        texto(cad, "txtIdFornecedor", "1");
        ((JComboBox) Tela.campo(cad, "txtTipoSocio")).setSelectedItem(new CampoValor("", "J"));
        // Dates are typed day/month/year: "10/01/2027" is the value read back as 2027-01-10 from
        // DT_VENCIMENTO.
        texto(cad, "txtDataCadastro", "10/01/2026");
        texto(cad, "txtDataVencimento", "10/01/2027");
        texto(cad, "txtAnoCertificado", "2026");
    }

    /**
     * Fills every representative field and then clicks "Adicionar"; the CPF is typed as bare
     * digits.
     */
    private static void representante(CRCCad cad, String nome, String cpf) throws Exception {
        texto(cad, "txtNomeRepresentante", nome);
        texto(cad, "txtEndereçoCompletoRepresentante", "RUA DAS FLORES, 10");
        texto(cad, "txtNacionalidade", "BRASILEIRA");
        texto(cad, "txtRGRepresentante", "12.345.678-9");
        ((JComboBox) Tela.campo(cad, "cbEstadoCivilRepresentante")).setSelectedItem(new CampoValor("", "C"));
        ((JComboBox) Tela.campo(cad, "cbTipoRepresentante")).setSelectedItem(new CampoValor("", "F"));
        texto(cad, "txtCPFCNPJRepresentante", cpf);
        // In the refusal test, the name and CPF messages come before the duplicate-number message
        // from the save, in the order of these clicks.
        Tela.botao(cad, "Adicionar").doClick();
    }

    @Test
    public void incluiDoisCertificadosComRepresentante() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        String n1 = String.valueOf(Apoio.chave());
        // chave() gives 900000 to 999998, so adding 100000 puts n2 in 1000000 to 1099998 and it
        // can never equal n1.
        String n2 = String.valueOf(Apoio.chave() + 100000);
        CRCCad cad = new CRCCad(acesso, orgao);
        new JPanel().add(cad);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, n1, "COMERCIO DE MATERIAL DE ESCRITORIO");
            representante(cad, "MARIA SOUZA", "52998224725");
            // The second certificate is filled without a representative, which is why the count
            // for n2 further down must be zero.
            Tela.botao(cad, "F3-Salvar & Novo").doClick();
            preencher(cad, n2, "SERVICOS DE LIMPEZA");
            Tela.botao(cad, "F7-Salvar & Fechar").doClick();
            assertEquals("", m.todas());
        }
        assertEquals(orgao, Apoio.valor("SELECT ID_ORGAO FROM LICITACAO_CRC WHERE NUMERO_CRC = ?", n1));
        assertEquals("J", Apoio.valor("SELECT TIPO_PESSOA FROM LICITACAO_CRC WHERE NUMERO_CRC = ?", n1));
        assertEquals(java.sql.Date.valueOf("2027-01-10"), Apoio.valor("SELECT DT_VENCIMENTO FROM LICITACAO_CRC WHERE NUMERO_CRC = ?", n1));
        assertEquals("SERVICOS DE LIMPEZA", Apoio.valor("SELECT OBJETO_SOCIAL FROM LICITACAO_CRC WHERE NUMERO_CRC = ?", n2));
        // The digits 52998224725 typed into the field come back formatted as 529.982.247-25.
        assertEquals("529.982.247-25", Apoio.valor("SELECT CPF_CNPJ FROM LICITACAO_CRC_REPRESENTANTES WHERE NUMERO_CRC = ?", n1));
        assertEquals(0, Apoio.inteiro("SELECT COUNT(*) FROM LICITACAO_CRC_REPRESENTANTES WHERE NUMERO_CRC = ?", n2));
    }

    @Test
    public void numeroRepetidoERepresentanteInvalidoSaoRecusados() throws Exception {
        Acesso acesso = Apoio.acesso();
        String orgao = Apoio.orgao();
        String numero = String.valueOf(Apoio.chave());
        // A row with the same number is stored first, so the save below runs into the duplicate
        // check.
        Apoio.executar("INSERT INTO LICITACAO_CRC (NUMERO_CRC, ID_ORGAO, OBJETO_SOCIAL) VALUES (?, ?, 'JA CADASTRADO')", numero, orgao);
        CRCCad cad = new CRCCad(acesso, orgao);
        new JPanel().add(cad);
        try (Mensagens m = new Mensagens()) {
            preencher(cad, numero, "OUTRO OBJETO");
            representante(cad, "", "52998224725");
            // The CPF differs from the accepted one only in its last digit (26 instead of 25),
            // enough to fail validation.
            representante(cad, "JOSE", "52998224726");
            Tela.botao(cad, "F7-Salvar & Fechar").doClick();
            assertEquals("É necessário informar o nome do representante!\nCPF inválido\n"
                    + "Já existe um CRC com este número cadastrado!", m.todas());
        }
        // The old object text is still there, so the refused save did not overwrite the existing
        // row.
        assertEquals("JA CADASTRADO", Apoio.valor("SELECT OBJETO_SOCIAL FROM LICITACAO_CRC WHERE NUMERO_CRC = ?", numero));
    }
}
