/*
 * Tests that ExportarTermoAditivo writes a contract's amendment under the contract's adjustment
 * code. montar builds a parent contract row that holds the amendment's type, justification and
 * authorization, and an amendment row linked by ID_PARENTE that holds value, object and dates. It
 * also builds an expense sheet, the amendment's own commitment without a code, a publication and
 * two responsible people. Tests that expect success add the contract's commitment already carrying
 * code 2019000000444. The checks cover the amendment code drawn from a generator and the copy of
 * the contract's code onto the amendment's commitment.
 */
package syriria.termoaditivo.xml;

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
import testes.Mensagens;

/**
 * Arquivo do termo aditivo mais recente de um contrato: um código de termo novo, o número do
 * aditivo tirado do seu id, os empenhos, as publicações e os responsáveis do aditivo, sob o
 * código do ajuste do contrato.
 */
public class ExportarTermoAditivoTest {

    private static final int EXERCICIO = 2019;

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private String contrato;
    private String aditivo;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // contrato is dados.numero followed by the year, and aditivo appends "1". For example,
        // numero "55" gives "552019" and "5520191", and the expected amendment number is "551",
        // the id without the year.
        contrato = dados.numero + EXERCICIO;
        aditivo = contrato + "1";
        String o = dados.orgao;
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(o), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", o);
        // This delete by organ also removes the amendment row inserted next with executar.
        dados.inserir("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, TIPO_ADITIVO, JUSTIFICATIVA_ADITIVO, TERMO_AUTORIZA_ASSINATURA,"
                + " TERMO_DATA_AUTORIZACAO, TERMO_EXIGENCIA_GARANTIA) VALUES (?, ?, 'Prorrogacao do prazo contratual', 'OBRA ATRASADA PELAS CHUVAS', 'S', ?, 'N')",
                p(contrato, o, data("2019-08-01")), "DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", o);
        dados.executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PARENTE, DT_ASSINATURA, VALOR, OBJETO, DT_INICIO, DT_TERMINO)"
                + " VALUES (?, ?, ?, ?, 3000, 'PRORROGACAO DA REFORMA', ?, ?)",
                aditivo, o, contrato, data("2019-08-05"), data("2019-09-01"), data("2020-03-01"));
        dados.inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_RECURSO) VALUES (7, ?, ?, '02')",
                p(o, EXERCICIO), "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", o);
        // One delete by organ covers every commitment inserted through empenho.
        dados.aoFinal("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", o);
        // empenho do aditivo, ainda sem código de ajuste
        empenho(2, 902, aditivo, null);
        dados.inserir("INSERT INTO CONTABIL_CONTRATO_VEICULO (ID_CONTRATO, ID_ORGAO, VEICULO, DATA, DESCRICAO) VALUES (?, ?, '2', ?, 'EXTRATO DO ADITIVO')",
                p(aditivo, o, data("2019-08-10")), "DELETE FROM CONTABIL_CONTRATO_VEICULO WHERE ID_ORGAO = ?", o);
        // One delete by organ covers the responsible people added through responsavel.
        dados.aoFinal("DELETE FROM CONTABIL_CONTRATO_RESP_TERMO WHERE ID_ORGAO = ?", o);
        responsavel("CE", "11144477735", "PREFEITO TESTE");
        responsavel("CO", "52998224725", "SOCIO TESTE");
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /**
     * reg is an offset from dados.base, and sheet 7 matches the expense sheet from montar. A null
     * codigo marks a commitment not yet sent in an adjustment.
     */
    private void empenho(int reg, int numero, String idContrato, String codigo) throws Exception {
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_CONTRATO,"
                + " ID_ORGAO, ID_EXERCICIO, CODIGO_AJUSTE) VALUES (?, ?, 0, 'EMO', ?, 3000, 7, ?, ?, ?, ?)",
                dados.base + reg, numero, data("2019-08-20"), idContrato, dados.orgao, EXERCICIO, codigo);
    }

    private void responsavel(String tipo, String cpf, String nome) throws Exception {
        dados.executar("INSERT INTO CONTABIL_CONTRATO_RESP_TERMO (ID_CONTRATO, ID_ORGAO, TIPO, CPF, NOME, EMAIL_PESSOAL, EMAIL_PROFISSIONAL,"
                + " ASSINOU_CONTRATO) VALUES (?, ?, ?, ?, ?, 'pessoal@exemplo.com.br', 'trabalho@exemplo.com.br', 'S')",
                aditivo, dados.orgao, tipo, cpf, nome);
    }

    private ExportarTermoAditivo exportar(File arquivo) {
        // The parent contract id is passed, not the amendment id.
        return new ExportarTermoAditivo(dados.acesso, arquivo.getPath(), contrato, dados.orgao, EXERCICIO, "", "", false);
    }

    @Test
    public void escreveOAditivoSobOAjusteDoContrato() throws Exception {
        // empenho do contrato, já enviado no ajuste
        empenho(1, 901, contrato, "2019000000444");
        File arquivo = new File(pasta.getRoot(), "TermoAditivo.xml");

        ExportarTermoAditivo exportar = exportar(arquivo);
        exportar.exportar();

        assertTrue(exportar.isValido());
        // GEN_ID with step 0 reads the generator's current value without advancing it. Read after
        // the export, it is the value the export took: 17, for instance, gives "2019000000017".
        Object termo = dados.valor("SELECT GEN_ID(GEN_TORMO_ADITIVO_VINCULO, 0) FROM RDB$DATABASE");
        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns3:TermoAditivo", doc.getDocumentElement().getNodeName());
        assertEquals("TERMOADITIVO", texto(doc, "ns2:TipoDocumento"));
        assertEquals("2019000000444", texto(doc, "ns3:CodigoAjuste"));
        assertEquals(EXERCICIO + String.format("%09d", ((Number) termo).longValue()), texto(doc, "ns3:TermoAditivoCodigo"));
        assertEquals(dados.numero + "1", texto(doc, "ns3:TermoAditivoNumero"));
        assertEquals("2019", texto(doc, "ns3:TermoAditivoAno"));
        // The value 3000 is written with two decimals.
        assertEquals("3000.00", texto(doc, "ns3:TermoAditivoValor"));
        assertEquals("PRORROGACAO DA REFORMA", texto(doc, "ns3:TermoAditivoObjeto"));
        // The type text "Prorrogacao do prazo contratual" becomes code 12.
        assertEquals("12", texto(doc, "ns1:TipoTAditivo"));
        assertEquals("OBRA ATRASADA PELAS CHUVAS", texto(doc, "ns3:JustificativaApresentada"));
        assertEquals("2019-09-01", texto(doc, "ns3:TermoAditivoInicioVigenciaDt"));
        assertEquals("2020-03-01", texto(doc, "ns3:TermoAditivoFimVigenciaDt"));
        assertEquals("2019-08-05", texto(doc, "ns3:TermoAditivoAssinaturaDt"));
        // 902 is the amendment's own commitment, not the contract's 901.
        assertEquals("902", texto(doc, "ns1:NumNotaEmpenho"));
        assertEquals("N", texto(doc, "ns3:PossuiExigenciaGarantia"));
        assertEquals("2019-08-01", texto(doc, "ns3:TermoAditivoAutorizacaoDt"));
        assertEquals("EXTRATO DO ADITIVO", texto(doc, "ns1:PublicacaoDescr"));
        // Both CPFs are expected, in the order CE then CO.
        assertEquals(Arrays.asList("11144477735", "52998224725"), textos(doc, "ns1:CPF"));
        // After the export, the amendment's commitment (base+2) holds the contract's adjustment
        // code.
        assertEquals("2019000000444", dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 2));
    }

    @Test
    public void modificacaoDoRegimeDeExecucaoETipo7() throws Exception {
        empenho(1, 901, contrato, "2019000000444");
        // Only the parent row's amendment type changes, and this text must map to code 7.
        dados.executar("UPDATE CONTABIL_CONTRATO SET TIPO_ADITIVO = ? WHERE ID_CONTRATO = ? AND ID_ORGAO = ?",
                "Modificacao do regime de execucao ou modo de fornecimento", contrato, dados.orgao);
        File arquivo = new File(pasta.getRoot(), "TermoAditivo.xml");

        exportar(arquivo).exportar();

        assertEquals("7", texto(DadosSyriria.ler(arquivo), "ns1:TipoTAditivo"));
    }

    @Test
    public void arquivoQueNaoPodeSerGravadoNaoValidaAExportacao() throws Exception {
        empenho(1, 901, contrato, "2019000000444");
        // The subfolder does not exist, so the file cannot be created.
        ExportarTermoAditivo exportar = exportar(new File(pasta.getRoot(), "sem-pasta/TermoAditivo.xml"));

        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            // a falha chega a quem chamou
        }
        assertFalse(exportar.isValido());
    }

    @Test
    public void semAjusteExportadoNaoEscreve() throws Exception {
        File arquivo = new File(pasta.getRoot(), "TermoAditivo.xml");
        ExportarTermoAditivo exportar = exportar(arquivo);

        // Mensagens closes any modal message box the export opens, so the test does not block.
        try (Mensagens m = new Mensagens()) {
            exportar.exportar();
            fail();
        } catch (Exception ex) {
            assertEquals("Não foram encontrados contratos nestes termos.", ex.getMessage());
        }
        assertFalse(exportar.isValido());
        assertFalse(arquivo.exists());
    }
}
