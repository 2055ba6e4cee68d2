/*
 * Checks that one liquidation's fiscal documents are exported to XML against a test database.
 * montar seeds an organ, a commitment and one liquidation with measurement '2'. Each test adds
 * notes through nota, builds the exporter through exportar and calls exportar(). The tests then
 * read the written files back and check the liquidation's ENVIADO_FASE_IV flag: it is 'S' after a
 * successful write and null when the export fails. The failure cases are a note without a UF, a
 * target path that is a folder, and a second file that cannot be created once the notes pass the
 * 50 that the first file takes.
 */
package syriria.documentofiscal.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static syriria.DadosSyriria.data;
import static syriria.DadosSyriria.p;
import static syriria.DadosSyriria.texto;
import static syriria.DadosSyriria.textos;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import syriria.DadosSyriria;
import testes.BancoTeste;

/**
 * Arquivo de documentos fiscais de uma liquidação: cada nota da liquidação vai para o arquivo sob
 * o código do ajuste, e a liquidação fica marcada como enviada.
 */
public class ExportarDocumentoFiscalTest {

    private static final int EXERCICIO = 2019;

    /**
     * JUnit gives each test a fresh folder, so output files from one test never reach another.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    /**
     * The liquidation id is dados.base + 2, and nota, exportar and the flag queries all use it.
     */
    private int liquidacao;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // Both ids come from dados.base: base + 1 for the commitment and base + 2 for the
        // liquidation.
        int regempenho = dados.base + 1;
        liquidacao = dados.base + 2;
        // Each inserir call passes its INSERT and parameters together with the DELETE that undoes
        // it, so dados.remover() in limpar can clean up.
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(dados.orgao), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", dados.orgao);
        // Every DocFiscal entry must repeat this commitment's number 711 and date 2019-06-03 as
        // NotaEmpenhoNumero and NotaEmpenhoDataEmissao.
        dados.inserir("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR,"
                + " ID_ORGAO, ID_EXERCICIO) VALUES (?, 711, 0, 'EMO', ?, 3000, ?, ?)",
                p(regempenho, data("2019-06-03"), dados.orgao, EXERCICIO),
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", dados.orgao);
        // NUMERO_MEDICAO '2' comes back as MedicaoNumero on each note, and ENVIADO_FASE_IV is not
        // set here.
        dados.inserir("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, NUMERO_MEDICAO)"
                + " VALUES (?, ?, ?, 1000, '2')", p(liquidacao, regempenho, data("2019-07-01")),
                "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", liquidacao);
        // nota inserts through executar rather than inserir, so the cleanup for all notes of the
        // liquidation is registered once, here.
        dados.aoFinal("DELETE FROM CONTABIL_LIQUIDACAO_DOC WHERE ID_LIQUIDACAO = ?", liquidacao);
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /**
     * Adds one fiscal document to the liquidation; passing null for uf triggers the missing-UF
     * check.
     */
    private void nota(int numero, double valor, String dia, String uf) throws Exception {
        dados.executar("INSERT INTO CONTABIL_LIQUIDACAO_DOC (ID_LIQUIDACAO, NUMERO_DOC_FISCAL, VALOR, DATA_DOC_FISCAL, UF_DOC_FISCAL)"
                + " VALUES (?, ?, ?, ?, ?)", liquidacao, numero, valor, data(dia), uf);
    }

    /**
     * The liquidation id goes in as a string, and 2019000000888 is the ajuste code the output must
     * carry as CodigoAjuste.
     */
    private ExportarDocumentoFiscal exportar(File arquivo) {
        return new ExportarDocumentoFiscal(dados.acesso, arquivo.getPath(), dados.orgao, EXERCICIO,
                String.valueOf(liquidacao), "2019000000888");
    }

    @Test
    public void escreveAsNotasDaLiquidacaoEMarcaComoEnviada() throws Exception {
        nota(101, 600, "2019-06-20", "SP");
        nota(102, 400, "2019-06-25", "MG");
        File arquivo = new File(pasta.getRoot(), "DocumentoFiscal.xml");

        exportar(arquivo).exportar();

        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns1:DocumentoFiscal", doc.getDocumentElement().getNodeName());
        assertEquals("DOCUMENTO-FISCAL", texto(doc, "ns3:TipoDocumento"));
        // Two notes give two DocFiscal entries, so each per-note field appears twice, in insertion
        // order.
        assertEquals(Arrays.asList("2019000000888", "2019000000888"), textos(doc, "ns1:CodigoAjuste"));
        assertEquals(Arrays.asList("2", "2"), textos(doc, "ns1:MedicaoNumero"));
        assertEquals(Arrays.asList("711", "711"), textos(doc, "ns1:NotaEmpenhoNumero"));
        assertEquals(Arrays.asList("2019-06-03", "2019-06-03"), textos(doc, "ns1:NotaEmpenhoDataEmissao"));
        assertEquals(Arrays.asList("101", "102"), textos(doc, "ns1:DocumentoFiscalNumero"));
        assertEquals(Arrays.asList("SP", "MG"), textos(doc, "ns1:DocumentoFiscalUF"));
        // Values are written with two decimals, so 600 becomes "600.00".
        assertEquals(Arrays.asList("600.00", "400.00"), textos(doc, "ns1:DocumentoFiscalValor"));
        assertEquals(Arrays.asList("2019-06-20", "2019-06-25"), textos(doc, "ns1:DocumentoFiscalDataEmissao"));
        // A successful write marks the liquidation as sent.
        assertEquals("S", dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", liquidacao));
    }

    @Test
    public void notaSemUfNaoEscreveNemMarca() throws Exception {
        nota(101, 600, "2019-06-20", null);
        File arquivo = new File(pasta.getRoot(), "DocumentoFiscal.xml");
        ExportarDocumentoFiscal exportar = exportar(arquivo);

        try {
            exportar.exportar();
            fail();
        } catch (Exception ex) {
            // The message ends with the liquidation id, that is base + 2.
            assertEquals("Preencha a UF do documento fiscal. Liquidação Id. - " + liquidacao, ex.getMessage());
        }
        assertFalse(exportar.isValido());
        // The UF check fails before anything is written, so no file exists and the flag stays
        // null.
        assertFalse(arquivo.exists());
        assertEquals(null, dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", liquidacao));
    }

    @Test
    public void maisDeCinquentaNotasVaoParaUmSegundoArquivo() throws Exception {
        // 51 notes is one more than the first file takes.
        for (int i = 1; i <= 51; i++) {
            nota(1000 + i, 10, "2019-06-20", "SP");
        }
        File arquivo = new File(pasta.getRoot(), "DocumentoFiscal.xml");
        // The second file takes the first file's name with "_arquivo_2" inserted before ".xml".
        File segundo = new File(pasta.getRoot(), "DocumentoFiscal_arquivo_2.xml");
        ExportarDocumentoFiscal exportar = exportar(arquivo);

        exportar.exportar();

        assertEquals(50, textos(DadosSyriria.ler(arquivo), "ns1:DocFiscal").size());
        assertEquals(1, textos(DadosSyriria.ler(segundo), "ns1:DocFiscal").size());
        // nome_arquivos lists each written path followed by a newline, first file first.
        assertEquals(arquivo.getPath() + "\n" + segundo.getPath() + "\n", exportar.nome_arquivos);
    }

    @Test
    public void falhaAoGravarOArquivoChegaAQuemExporta() throws Exception {
        nota(101, 600, "2019-06-20", "SP");
        // o caminho é uma pasta: o arquivo não pode ser criado
        ExportarDocumentoFiscal exportar = exportar(pasta.getRoot());

        // The IOException must reach the caller unwrapped, and isValido must turn false.
        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            assertFalse(exportar.isValido());
        }
    }

    @Test
    public void falhaAoGravarOSegundoArquivoChegaAQuemExporta() throws Exception {
        for (int i = 1; i <= 51; i++) {
            nota(1000 + i, 10, "2019-06-20", "SP");
        }
        // no lugar do segundo arquivo há uma pasta: ele não pode ser criado
        assertTrue(new File(pasta.getRoot(), "DocumentoFiscal_arquivo_2.xml").mkdir());
        ExportarDocumentoFiscal exportar = exportar(new File(pasta.getRoot(), "DocumentoFiscal.xml"));

        // Only the second file's path is blocked, so the failure can only come when the 51st note
        // moves output to it; it must still propagate as an IOException.
        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            assertFalse(exportar.isValido());
        }
    }
}
