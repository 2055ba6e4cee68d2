/*
 * Checks that one execution (measurement) record of a purchases-and-services contract is exported
 * to XML. montar seeds an organ, a process with TIPO_OBJETO 'Compras e Serviço', its contract,
 * commitment 951 carrying ajuste 2019000000321, a liquidation for measurement 1, the execution row
 * and one measurement responsible. Each test decides whether to add a receiving responsible.
 * exportar builds the exporter with the commitment and execution ids as strings. The tests check
 * the written fields and the ARQUIVO_EXPORTADO mark, and that a missing receiver or an unwritable
 * path fails with isValido false.
 */
package syriria.execucao.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static syriria.DadosSyriria.data;
import static syriria.DadosSyriria.p;
import static syriria.DadosSyriria.texto;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import syriria.DadosSyriria;
import testes.BancoTeste;

/**
 * Arquivo de execução de um contrato de compras e serviços: a medição com sua liquidação, os
 * responsáveis pelo recebimento e pela medição, sob o código do ajuste do empenho.
 */
public class ExportarExecucaoTest {

    private static final int EXERCICIO = 2019;

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private String contrato;
    private int regempenho;
    /**
     * The execution id is dados.base + 2, which the responsibles and the exported-mark query refer
     * to.
     */
    private int execucao;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        contrato = dados.numero + EXERCICIO;
        // The process and the contract share the same id text, and the contract points back to the
        // process through ID_LICITACAO.
        String processo = dados.numero + EXERCICIO;
        regempenho = dados.base + 1;
        execucao = dados.base + 2;
        String o = dados.orgao;
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(o), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", o);
        // The object type here matches the single ExecucaoComprasServico block that the tests
        // expect.
        dados.inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, TIPO_OBJETO)"
                + " VALUES (?, 3, ?, ?, '12/2019', 'Compras e Serviço')", p(processo, EXERCICIO, o),
                "DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", o);
        dados.inserir("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_LICITACAO, ID_MODALIDADE)"
                + " VALUES (?, ?, '12/2019', ?, 3)", p(contrato, o, processo),
                "DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", o);
        // This CODIGO_AJUSTE is what the file must show as CodigoAjuste, and 951 is also the
        // execution row's ID_EMPENHO.
        dados.inserir("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_CONTRATO,"
                + " ID_ORGAO, ID_EXERCICIO, CODIGO_AJUSTE) VALUES (?, 951, 0, 'EMO', ?, 800, ?, ?, ?, '2019000000321')",
                p(regempenho, data("2019-05-02"), contrato, o, EXERCICIO),
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", o);
        // Liquidation base + 3 sits on the same commitment with measurement '1', matching the
        // execution; its date and 400 reappear as LiquidacaoEmpenhoDt and "400.00".
        dados.inserir("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, NUMERO_MEDICAO) VALUES (?, ?, ?, 400, '1')",
                p(dados.base + 3, regempenho, data("2019-06-15")),
                "DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", dados.base + 3);
        // The three dates go to DATA_ENTREGA, DATA_RECEBIMENTO and DATA_MEDICAO in that order; the
        // first two are expected as DataDeEntrega and FormaRecebimentoDt, and percentage 50 as
        // "50.00".
        dados.inserir("INSERT INTO CONTABIL_CONTRATO_EXEC (ID_EXECUCAO, ID_CONTRATO, ID_ORGAO, ID_EMPENHO, NUMERO_MEDICAO, SITUACAO,"
                + " DATA_ENTREGA, REGIME, OBRA_PARALISADA, FORMA_RECEBIMENTO, DATA_RECEBIMENTO, TERMO, VISTORIA, INEXECUCAO,"
                + " PRESTACAO_SERVICO, MEDICAO, DATA_MEDICAO, PERCENTUAL_MEDICAO)"
                + " VALUES (?, ?, ?, 951, 1, '2', ?, '1', 'O', '1', ?, 'S', 'S', 'N', 'N', 'S', ?, 50)",
                p(execucao, contrato, o, data("2019-06-10"), data("2019-06-11"), data("2019-06-12")),
                "DELETE FROM CONTABIL_CONTRATO_EXEC WHERE ID_ORGAO = ?", o);
        // The measurement responsible uses dados.base as its id in its own table and is expected
        // as the second CPFResponsavel.
        dados.inserir("INSERT INTO CONTABIL_EXECUCAO_RESP_MED (ID_RESPONSAVEL, ID_EXECUCAO, ID_ORGAO, CPF, NOME, CARGO)"
                + " VALUES (?, ?, ?, '11144477735', 'ENGENHEIRO TESTE', 'FISCAL')", p(dados.base, execucao, o),
                "DELETE FROM CONTABIL_EXECUCAO_RESP_MED WHERE ID_ORGAO = ?", o);
        // Tests insert receivers through executar, so their cleanup is registered here, by organ.
        dados.aoFinal("DELETE FROM CONTABIL_EXECUCAO_RESP WHERE ID_ORGAO = ?", o);
    }

    @After
    public void limpar() throws Exception {
        // a marca de exportado fica pendente na conexão do programa até o seu próximo commit
        dados.acesso.getConexao().rollback();
        // remover then deletes the seeded rows through the DELETEs given to inserir and aoFinal.
        dados.remover();
    }

    private ExportarExecucao exportar(File arquivo) {
        // The commitment and execution ids go in as strings.
        return new ExportarExecucao(dados.acesso, arquivo.getPath(), dados.orgao, EXERCICIO, contrato, null,
                String.valueOf(regempenho), String.valueOf(execucao));
    }

    @Test
    public void escreveAMedicaoComLiquidacaoEResponsaveis() throws Exception {
        // This receiver is expected as the first CPFResponsavel and the first Nome.
        dados.executar("INSERT INTO CONTABIL_EXECUCAO_RESP (ID_RESPONSAVEL, ID_EXECUCAO, ID_ORGAO, CPF, NOME, CARGO)"
                + " VALUES (?, ?, ?, '52998224725', 'ALMOXARIFE TESTE', 'ALMOXARIFE')", dados.base, execucao, dados.orgao);
        File arquivo = new File(pasta.getRoot(), "Execucao.xml");

        ExportarExecucao exportar = exportar(arquivo);
        exportar.exportar();

        assertTrue(exportar.isValido());
        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns3:Execucao", doc.getDocumentElement().getNodeName());
        assertEquals("EXECUCAO", texto(doc, "ns2:TipoDocumento"));
        assertEquals("2019000000321", texto(doc, "ns3:CodigoAjuste"));
        // Exactly one ExecucaoComprasServico block is expected.
        assertEquals(1, doc.getElementsByTagName("ns3:ExecucaoComprasServico").getLength());
        assertEquals("2", texto(doc, "ns3:SituacaoDoAjuste"));
        assertEquals("2019-06-10", texto(doc, "ns3:DataDeEntrega"));
        assertEquals("S", texto(doc, "ns3:ExecucaoAcordoCronogramaSim"));
        // OBRA_PARALISADA 'O' is expected as "NaoObra".
        assertEquals("NaoObra", texto(doc, "ns3:ObraPublicaEstaParalisadaNaoObra"));
        assertEquals("2019-06-11", texto(doc, "ns3:FormaRecebimentoDt"));
        assertEquals("N", texto(doc, "ns3:InexecucaoNao"));
        assertEquals("951", texto(doc, "ns3:NotaEmpenhoNumero"));
        assertEquals("2019-06-15", texto(doc, "ns3:LiquidacaoEmpenhoDt"));
        assertEquals("400.00", texto(doc, "ns3:LiquidacaoEmpenhoValor"));
        // The receiver's CPF comes before the measurement responsible's, which is checked at index
        // 1 below.
        assertEquals("52998224725", DadosSyriria.textos(doc, "ns1:CPFResponsavel").get(0));
        assertEquals("ALMOXARIFE TESTE", DadosSyriria.textos(doc, "ns1:Nome").get(0));
        assertEquals("N", texto(doc, "ns3:PrestacaoServicoNao"));
        assertEquals("1", texto(doc, "ns3:NumeroMedicao"));
        assertEquals("50.00", texto(doc, "ns3:PercentualExecucao"));
        assertEquals("11144477735", DadosSyriria.textos(doc, "ns1:CPFResponsavel").get(1));
        // The mark is read through the exporter's own connection, where it is still uncommitted.
        Statement st = dados.acesso.getConexao().createStatement();
        // execucao is an int, so concatenating it into the query is enough here.
        ResultSet rs = st.executeQuery("SELECT ARQUIVO_EXPORTADO FROM CONTABIL_CONTRATO_EXEC WHERE ID_EXECUCAO = " + execucao);
        assertTrue(rs.next());
        assertEquals("S", rs.getString(1));
        st.close();
    }

    /**
     * Adds the receiving responsible that the export requires.
     */
    private void recebedor() throws Exception {
        dados.executar("INSERT INTO CONTABIL_EXECUCAO_RESP (ID_RESPONSAVEL, ID_EXECUCAO, ID_ORGAO, CPF, NOME, CARGO)"
                + " VALUES (?, ?, ?, '52998224725', 'ALMOXARIFE TESTE', 'ALMOXARIFE')", dados.base, execucao, dados.orgao);
    }

    @Test
    public void semPrestacaoDeServicoInformadaEscreve() throws Exception {
        recebedor();
        // A null PRESTACAO_SERVICO must not block the export; the block is still written.
        dados.executar("UPDATE CONTABIL_CONTRATO_EXEC SET PRESTACAO_SERVICO = NULL WHERE ID_EXECUCAO = ?", execucao);
        File arquivo = new File(pasta.getRoot(), "Execucao.xml");

        ExportarExecucao exportar = exportar(arquivo);
        exportar.exportar();

        assertTrue(exportar.isValido());
        assertEquals(1, DadosSyriria.ler(arquivo).getElementsByTagName("ns3:ExecucaoComprasServico").getLength());
    }

    @Test
    public void arquivoQueNaoPodeSerGravadoNaoValidaAExportacao() throws Exception {
        recebedor();
        // The parent folder "sem-pasta" does not exist, so the file cannot be created.
        ExportarExecucao exportar = exportar(new File(pasta.getRoot(), "sem-pasta/Execucao.xml"));

        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            // a falha chega a quem chamou
        }
        assertFalse(exportar.isValido());
        // nome_arquivos stays empty when no file was written.
        assertEquals("", exportar.nome_arquivos);
    }

    /**
     * Without a receiver, the export must fail with a message before anything is written.
     */
    @Test
    public void semResponsavelPeloRecebimentoNaoEscreve() throws Exception {
        File arquivo = new File(pasta.getRoot(), "Execucao.xml");
        ExportarExecucao exportar = exportar(arquivo);

        try {
            exportar.exportar();
            fail();
        } catch (Exception ex) {
            assertEquals("Os responsáveis pelo recebimento não foram cadastrados", ex.getMessage());
        }
        assertFalse(exportar.isValido());
        // The receiver check comes before writing, so the file is never created.
        assertFalse(arquivo.exists());
    }
}
