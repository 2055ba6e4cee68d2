/*
 * Covers Funcao's validation checks: e-mail format, obra expense codes, supplier document and
 * block status, contract end with an addendum, modality requirements and the convenio of a ficha.
 * montar inserts three suppliers, a contract with its addendum, two modalities with opposite flags
 * and one convenio link. remover deletes them by organ or modality id. Checks expected to refuse
 * with a message run inside Mensagens, which collects the messages for the assertions.
 */
package comum;

import static comum.DadosTeste.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;

/**
 * Validações das telas de compras, RCMS e exportações: e-mail, despesa de obra, CPF/CNPJ e
 * autorização do fornecedor, vigência do contrato, convênio da ficha e o que a modalidade exige.
 */
public class FuncaoValidacaoTest {

    private static Acesso acesso;
    private static DadosTeste dados;
    private static String orgao;
    private static int modalidade;

    @BeforeClass
    public static void montar() throws Exception {
        acesso = BancoTeste.acesso();
        dados = new DadosTeste(acesso);
        orgao = dados.orgao;
        // Random id from 100000 to 999999; the second modality uses the next number.
        modalidade = 100000 + (int) (Math.random() * 900000);

        String fornecedor = "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, BLOQUEAR_FORNECEDOR, INATIVO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)";
        dados.inserir(fornecedor, p(1, orgao, "EMPRESA VALIDA LTDA", "11222333000181", 1, "N", "N"),
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", orgao);
        // Supplier 2 is flagged as blocked, and its document differs from supplier 1's only in the
        // last digit; it is expected to be invalid and unauthorised.
        dados.executar(fornecedor, p(2, orgao, "EMPRESA INVALIDA LTDA", "11222333000182", 1, "S", "N"));
        // Supplier 3 is type 2 with an 11-digit document and null flags, and is expected to be
        // both valid and authorised.
        dados.executar(fornecedor, p(3, orgao, "FULANO DE TAL", "52998224725", 2, null, null));

        String contrato = "INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_FORNECEDOR, ID_MODALIDADE, ID_CONTRATACAO, DT_TERMINO)"
                + " VALUES (?, ?, ?, ?, ?, ?)";
        // isContratoNaoVencido is expected to use the later end date of the addendum row below:
        // the last day of the year passes, and a later date fails.
        dados.inserir(contrato, p("00012024", orgao, 1, modalidade, 2, java.sql.Date.valueOf("2024-06-30")),
                "DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", orgao);
        // aditivo do contrato, que estende o término
        dados.executar(contrato, p("0001202401", orgao, 1, modalidade, 2, java.sql.Date.valueOf("2024-12-31")));

        String mod = "INSERT INTO LICITACAO_MODALIDADE (ID_MODALIDADE, NOME, EXIGE_LICITACAO, EXIGE_CONTRATO) VALUES (?, ?, ?, ?)";
        dados.inserir(mod, p(modalidade, "CONCORRENCIA TESTE", "S", "S"),
                "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", modalidade);
        // Each modality gets its own inserir call, so each one has its own DELETE by id.
        dados.inserir(mod, p(modalidade + 1, "DISPENSA TESTE", "N", "N"),
                "DELETE FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?", modalidade + 1);

        // The convenio is linked only to record 12, so record 13 is refused.
        dados.inserir("INSERT INTO CONTABIL_CONVENIO_FICHA (ID_CONVENIO, ID_ORGAO, ID_EXERCICIO, ID_FICHA) VALUES (?, ?, ?, ?)",
                p("2024001", orgao, dados.exercicio, 12),
                "DELETE FROM CONTABIL_CONVENIO_FICHA WHERE ID_ORGAO = ?", orgao);
    }

    @AfterClass
    public static void remover() throws Exception {
        if (dados != null) {
            dados.remover();
        }
    }

    @Test
    public void formatoDoEmail() throws Exception {
        assertTrue(Funcao.emailValido("compras@prefeitura.sp.gov.br", false));
        // Surrounding spaces and a + in the local part are accepted.
        assertTrue(Funcao.emailValido(" joao.silva+ata@empresa.com ", false));
        assertFalse(Funcao.emailValido("compras@", false));
        assertFalse(Funcao.emailValido("joao silva@empresa.com", false));
        assertFalse(Funcao.emailValido("", false));
        // Null is invalid as well, and must not throw.
        assertFalse(Funcao.emailValido(null, false));
        // With the flag true, the refusal also reports the address; try-with-resources closes
        // Mensagens afterwards.
        try (Mensagens mensagens = new Mensagens()) {
            assertFalse(Funcao.emailValido("sem-arroba.com", true));
            assertTrue(mensagens.todas().contains("sem-arroba.com"));
        }
    }

    @Test
    public void despesaDeObra() {
        assertTrue(Funcao.isCodigoDespesaObra("44905191"));
        // Dots between groups are accepted, so both the dotted and the plain form of an obra code
        // pass.
        assertTrue(Funcao.isCodigoDespesaObra("4.4.90.51.99"));
        assertFalse(Funcao.isCodigoDespesaObra("33903001"));
        assertFalse(Funcao.isCodigoDespesaObra(null));
    }

    @Test
    public void documentoEAutorizacaoDoFornecedor() {
        assertTrue(Funcao.isCpfCnpjFornecedorValido(1, orgao, acesso));
        assertFalse(Funcao.isCpfCnpjFornecedorValido(2, orgao, acesso));
        assertTrue(Funcao.isCpfCnpjFornecedorValido(3, orgao, acesso));
        // Supplier 4 does not exist and is expected to be invalid.
        assertFalse(Funcao.isCpfCnpjFornecedorValido(4, orgao, acesso));
        assertEquals("FULANO DE TAL", Funcao.buscarNomeFornecedor(acesso, orgao, 3));

        assertTrue(Funcao.isFornecedorAutorizado(acesso, 1, orgao));
        assertTrue(Funcao.isFornecedorAutorizado(acesso, 3, orgao));
        assertFalse(Funcao.isFornecedorAutorizado(acesso, 2, orgao));
        // This changes supplier 2 in the class data so that it becomes authorised; the change
        // remains until remover deletes the organ's suppliers.
        Funcao.alterarCadastroFornecedor(acesso, 2, orgao, 202401, "ADMIN");
        assertTrue(Funcao.isFornecedorAutorizado(acesso, 2, orgao));
    }

    @Test
    public void contratoModalidadeEConvenio() {
        Connection c = acesso.getConexao();
        assertTrue(Funcao.isContratoNaoVencido(acesso, java.sql.Date.valueOf("2024-12-31"), "00012024", orgao));
        assertFalse(Funcao.isContratoNaoVencido(acesso, java.sql.Date.valueOf("2025-01-10"), "00012024", orgao));
        // Returns the contract's ID_CONTRATACAO, which is 2.
        assertEquals(2, Funcao.getIdContratacaoPeloContrato(c, "00012024", orgao));

        assertTrue(Funcao.modalidadeExigeLicitacao(c, modalidade));
        assertTrue(Funcao.modalidadeExigeContrato(c, modalidade));
        assertFalse(Funcao.modalidadeExigeContrato(c, modalidade + 1));
        // A modality that requires a contract passes with supplier 1 and that supplier's contract.
        assertTrue(Funcao.isModalidadeCorreta(acesso, "30", "33903001", modalidade, 1, "", "00012024", orgao));
        try (Mensagens mensagens = new Mensagens()) {
            // Refused cases: no supplier and no contract; a contract registered under modalidade,
            // not modalidade + 1; and supplier 3 with supplier 1's contract. Each refusal adds one
            // message, for three in total.
            assertFalse(Funcao.isModalidadeCorreta(acesso, "30", "33903001", modalidade, null, "", "", orgao));
            assertFalse(Funcao.isModalidadeCorreta(acesso, "30", "33903001", modalidade + 1, 1, "", "00012024", orgao));
            assertFalse(Funcao.isModalidadeCorreta(acesso, "30", "33903001", modalidade, 3, "", "00012024", orgao));
            assertEquals(3, mensagens.getTextos().size());
        }
        // A modality that requires neither passes with no supplier and no contract.
        assertTrue(Funcao.isModalidadeCorreta(acesso, "30", "33903001", modalidade + 1, null, "", "", orgao));

        assertTrue(Funcao.isConvenioDaFicha(c, "2024001", orgao, dados.exercicio, 12));
        assertFalse(Funcao.isConvenioDaFicha(c, "2024001", orgao, dados.exercicio, 13));
    }
}
