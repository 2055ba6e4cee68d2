/*
 * Checks that a contract's pending commitments are exported to XML. montar seeds an organ, a
 * contract, a spending record with resource '02', and a commitment already sent under ajuste
 * 2019000000777. Tests add pending commitments through empenho. After exportar(), a pending
 * commitment must appear in the file with the contract's existing ajuste code, and its database
 * row must take that code and ENVIADO_FASE_IV 'S'. With nothing pending, no file is written and
 * isValido is false. A failed write must leave the commitment unmarked.
 */
package syriria.empenho.xml;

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
 * Arquivo de empenhos de um contrato: os empenhos ainda não enviados levam o código de ajuste que
 * o contrato já recebeu e ficam marcados como enviados.
 */
public class ExportarEmpenhoTest {

    private static final int EXERCICIO = 2019;

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private String contrato;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // contrato is a String, so this concatenates dados.numero and the year rather than adding
        // them.
        contrato = dados.numero + EXERCICIO;
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(dados.orgao), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", dados.orgao);
        dados.inserir("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO) VALUES (?, ?, '1/2019')",
                p(contrato, dados.orgao), "DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", dados.orgao);
        // Resource '02' is expected in the file as FonteRecursos "2", without the leading zero.
        dados.inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_RECURSO) VALUES (7, ?, ?, '02')",
                p(dados.orgao, EXERCICIO), "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", dados.orgao);
        // Both the seeded commitment and those added by empenho are deleted by organ in one
        // statement at the end.
        dados.aoFinal("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", dados.orgao);
        // empenho já enviado com o ajuste do contrato
        empenho(1, 501, "2019-02-01", 900.0, "2019000000777", "S");
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /**
     * reg is an offset on dados.base; passing null for codigo and enviado makes a pending
     * commitment.
     */
    private void empenho(int reg, int numero, String dia, double valor, String codigo, String enviado) throws Exception {
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FICHA,"
                + " ID_CONTRATO, ID_ORGAO, ID_EXERCICIO, CODIGO_AJUSTE, ENVIADO_FASE_IV) VALUES (?, ?, 0, 'EMO', ?, ?, 7, ?, ?, ?, ?, ?)",
                dados.base + reg, numero, data(dia), valor, contrato, dados.orgao, EXERCICIO, codigo, enviado);
    }

    @Test
    public void escreveOsEmpenhosPendentesComOCodigoDoAjuste() throws Exception {
        // Commitment base + 2 has no ajuste code and no sent mark, so it is the only pending one.
        empenho(2, 502, "2019-03-05", 1500.5, null, null);
        File arquivo = new File(pasta.getRoot(), "Empenho.xml");

        ExportarEmpenho exportar = new ExportarEmpenho(dados.acesso, arquivo.getPath(), contrato, dados.orgao, EXERCICIO, null);
        exportar.exportar();

        assertTrue(exportar.isValido());
        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns3:Empenho", doc.getDocumentElement().getNodeName());
        assertEquals("EMPENHO", texto(doc, "ns2:TipoDocumento"));
        assertEquals("2019", texto(doc, "ns2:AnoExercicio"));
        assertEquals("123", texto(doc, "ns2:Entidade"));
        assertEquals("6291", texto(doc, "ns2:Municipio"));
        // The pending commitment had no code of its own, so this value comes from the commitment
        // already sent on the contract.
        assertEquals("2019000000777", texto(doc, "ns3:CodigoAjuste"));
        assertEquals("502", texto(doc, "ns1:NumNotaEmpenho"));
        assertEquals("2019-03-05", texto(doc, "ns1:NotaEmpenhoDt"));
        // 1500.5 is written with two decimals, as "1500.50".
        assertEquals("1500.50", texto(doc, "ns1:NotaEmpenhoValor"));
        assertEquals("2", texto(doc, "ns1:FonteRecursos"));
        // The export writes the ajuste code back to the database row, not just to the file.
        assertEquals("2019000000777", dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 2));
        assertEquals("S", dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 2));
    }

    @Test
    public void semEmpenhoPendenteNaoEscreveArquivo() throws Exception {
        File arquivo = new File(pasta.getRoot(), "Empenho.xml");

        ExportarEmpenho exportar = new ExportarEmpenho(dados.acesso, arquivo.getPath(), contrato, dados.orgao, EXERCICIO, null);
        // With only the already-sent commitment present, exportar returns normally and throws
        // nothing.
        exportar.exportar();

        // An empty export is not an error, but it leaves isValido false and creates no file.
        assertFalse(exportar.isValido());
        assertFalse(arquivo.exists());
    }

    @Test
    public void falhaAoGravarNaoMarcaOsEmpenhosComoEnviados() throws Exception {
        empenho(2, 502, "2019-03-05", 1500.5, null, null);
        // o caminho é uma pasta: o arquivo não pode ser criado
        ExportarEmpenho exportar = new ExportarEmpenho(dados.acesso, pasta.getRoot().getPath(), contrato, dados.orgao, EXERCICIO, null);

        // The path is the temporary folder itself, so the write fails.
        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            assertFalse(exportar.isValido());
        }
        // Marking happens only after a successful write, so the pending commitment's flag stays
        // null.
        assertEquals(null, dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 2));
    }
}
