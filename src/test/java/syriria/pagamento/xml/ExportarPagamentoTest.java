/*
 * Tests that ExportarPagamento writes one payment of a measurement to an XML file and flags the
 * payment as sent, and that it writes nothing when data is missing or the file cannot be written.
 * montar builds the organ, supplier, commitment and payment rows, with ids offset from dados.base
 * and owned by dados.orgao. Each test then adds the liquidation through liquidacao, whose UF
 * argument decides whether the export can pass. It then calls exportar with a target file and an
 * adjustment code. Results are checked by reading the XML back and by querying ENVIADO_FASE_IV on
 * the payment row.
 */
package syriria.pagamento.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static syriria.DadosSyriria.data;
import static syriria.DadosSyriria.p;
import static syriria.DadosSyriria.texto;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import syriria.DadosSyriria;
import testes.BancoTeste;

/**
 * Arquivo de pagamento de uma medição: o pagamento, a liquidação da medição com o documento
 * fiscal e o empenho vão para o arquivo sob o código do ajuste, e o pagamento fica marcado como
 * enviado.
 */
public class ExportarPagamentoTest {

    /**
     * Fiscal year written into the commitment and payment rows and also passed to the exporter.
     */
    private static final int EXERCICIO = 2019;

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private int regempenho;
    private int pagamento;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // Ids are spread from dados.base: base+1 is the commitment, base+2 the liquidation and
        // base+3 the payment. The missing-UF test expects base+2 in its message.
        regempenho = dados.base + 1;
        pagamento = dados.base + 3;
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(dados.orgao), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", dados.orgao);
        dados.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (10, ?, 'FORNECEDOR DE TESTE')",
                p(dados.orgao), "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", dados.orgao);
        dados.inserir("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FORNECEDOR,"
                + " ID_ORGAO, ID_EXERCICIO) VALUES (?, 611, 0, 'EMO', ?, 2000, 10, ?, ?)",
                p(regempenho, data("2019-04-02"), dados.orgao, EXERCICIO),
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", dados.orgao);
        // The liquidation is inserted per test with executar, which pairs no delete, so its
        // removal is registered here by commitment id.
        dados.aoFinal("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO = ?", regempenho);
        dados.inserir("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ID_ORGAO, ID_EXERCICIO)"
                + " VALUES (?, ?, ?, 750.25, ?, ?)", p(pagamento, regempenho, data("2019-05-20"), dados.orgao, EXERCICIO),
                "DELETE FROM CONTABIL_PAGAMENTO WHERE ID_ORGAO = ?", dados.orgao);
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /**
     * Value 750.25 equals the payment value, and measurement '3' matches the 3 given to the
     * exporter. uf may be null to provoke the missing-UF failure.
     */
    private void liquidacao(String uf) throws Exception {
        dados.executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, ANULACAO, NUMERO_MEDICAO,"
                + " NUMERO_DOC_FISCAL, DATA_DOC_FISCAL, UF_DOC_FISCAL, RECOLHIMENTO_ENCARGOS_PREV)"
                + " VALUES (?, ?, ?, 750.25, 'N', '3', 4455, ?, ?, 'S')",
                dados.base + 2, regempenho, data("2019-05-10"), data("2019-05-08"), uf);
    }

    private ExportarPagamento exportar(File arquivo, String codigoAjuste) {
        // The payment id goes as a String, and 3 is the measurement number that must match
        // NUMERO_MEDICAO.
        return new ExportarPagamento(dados.acesso, arquivo.getPath(), dados.orgao, EXERCICIO,
                String.valueOf(pagamento), codigoAjuste, 3, regempenho);
    }

    @Test
    public void escreveOPagamentoDaMedicaoEMarcaComoEnviado() throws Exception {
        liquidacao("SP");
        File arquivo = new File(pasta.getRoot(), "Pagamento.xml");

        exportar(arquivo, "2019000000555").exportar();

        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns1:Pagamento", doc.getDocumentElement().getNodeName());
        assertEquals("PAGAMENTO", texto(doc, "ns3:TipoDocumento"));
        assertEquals("2019000000555", texto(doc, "ns1:CodigoAjuste"));
        assertEquals("3", texto(doc, "ns1:MedicaoNumero"));
        // The commitment number comes from ID_EMPENHO (611), not from NUMERO (0) or the register
        // id.
        assertEquals("611", texto(doc, "ns1:NotaEmpenhoNumero"));
        assertEquals("2019-04-02", texto(doc, "ns1:NotaEmpenhoDataEmissao"));
        assertEquals("4455", texto(doc, "ns1:DocumentoFiscalNumero"));
        assertEquals("2019-05-08", texto(doc, "ns1:DocumentoFiscalDataEmissao"));
        assertEquals("SP", texto(doc, "ns1:DocumentoFiscalUF"));
        // The paid value is the payment's VALOR, 750.25, written with its two decimals.
        assertEquals("750.25", texto(doc, "ns1:NotaFiscalValorPago"));
        assertEquals("2019-05-20", texto(doc, "ns1:NotaFiscalPagtoDt"));
        assertEquals("S", texto(doc, "ns1:RecolhidoEncargosPrevidenciario"));
        // A successful export leaves 'S' in ENVIADO_FASE_IV.
        assertEquals("S", dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", pagamento));
    }

    @Test
    public void semUfDoDocumentoFiscalNaoEscreveNemMarca() throws Exception {
        liquidacao(null);
        File arquivo = new File(pasta.getRoot(), "Pagamento.xml");
        ExportarPagamento exportar = exportar(arquivo, "2019000000555");

        try {
            exportar.exportar();
            fail();
        } catch (Exception ex) {
            // startsWith is used because only the start of the message is fixed, ending with the
            // liquidation id (base+2).
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Preencha a UF do documento fiscal. Liquidação Id. - " + (dados.base + 2)));
        }
        // On this failure isValido is false, no file exists and the sent flag stays null.
        assertFalse(exportar.isValido());
        assertFalse(arquivo.exists());
        assertEquals(null, dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_PAGAMENTO WHERE ID_PAGTO = ?", pagamento));
    }

    @Test
    public void semCodigoDeAjustePedeOAjusteAntes() throws Exception {
        liquidacao("SP");
        File arquivo = new File(pasta.getRoot(), "Pagamento.xml");

        try {
            // A null adjustment code fails before writing, and the message names commitment 611.
            exportar(arquivo, null).exportar();
            fail();
        } catch (Exception ex) {
            assertEquals("Necessário enviar o ajuste antes do pagamento. Empenho - 611", ex.getMessage());
        }
        assertFalse(arquivo.exists());
    }

    @Test
    public void falhaAoGravarOArquivoChegaAQuemExporta() throws Exception {
        liquidacao("SP");
        // o caminho é uma pasta: o arquivo não pode ser criado
        ExportarPagamento exportar = exportar(pasta.getRoot(), "2019000000555");

        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            assertFalse(exportar.isValido());
        }
    }
}
