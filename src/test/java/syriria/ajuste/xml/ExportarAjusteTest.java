/*
 * Exercises ExportarAjuste, which writes an adjustment XML file for either a contract or a single
 * commitment and stores an adjustment code on the commitments. Each test records rows under the
 * random órgão from DadosSyriria and runs an export into a temporary folder. It then parses the
 * file, checks elements by their prefixed names, and reads the code stored on the commitment.
 * montar inserts the shared órgão, supplier and ficha and registers deletes for everything the
 * tests add later; limpar runs them. Expected codes come from ultimoCodigo, read right after the
 * export that took them.
 */
package syriria.ajuste.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static syriria.DadosSyriria.data;
import static syriria.DadosSyriria.p;
import static syriria.DadosSyriria.texto;

import comum.DlgCodigosEntidades;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.Timer;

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
 * Arquivo de ajuste: o contrato com o processo, o contratado, os empenhos, as publicações e os
 * responsáveis, sob um código de ajuste novo que passa aos empenhos do contrato; e o ajuste de
 * um empenho sem contrato (nota de empenho como documento similar).
 */
public class ExportarAjusteTest {

    /**
     * Exercise of all test data, and the year part of the contract and process ids and of the
     * codes.
     */
    private static final int EXERCICIO = 2019;

    /**
     * A fresh folder per test for the exported files.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private String contrato;
    private String processo;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // Contract and process share the same id, the four random digits plus 2019; for example,
        // 0042 gives 00422019.
        contrato = dados.numero + EXERCICIO;
        processo = dados.numero + EXERCICIO;
        String o = dados.orgao;
        // Each inserir pairs the row with its delete; the random órgão id keeps the deletes to
        // this test's rows.
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(o), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", o);
        dados.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO) VALUES (10, ?, 'CONSTRUTORA TESTE LTDA', '11.222.333/0001-81', 1)",
                p(o), "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", o);
        dados.inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_RECURSO) VALUES (7, ?, ?, '0110000')",
                p(o, EXERCICIO), "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", o);
        // These are deletes for rows the tests add later with executar. remocoes puts each entry
        // at the front, so limpar runs these twelve from the last one back, then the ficha,
        // supplier and órgão deletes.
        dados.aoFinal("DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM CONTABIL_CONTRATO_RESP WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM CONTABIL_PUBLICACAO_AJUSTE WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM LICITACAO_COTACAO WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM COMPRA WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM COMPRA_SYRIRIA WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM COMPRA_ITEM WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM LICITACAO_ATA_CONTRATADO WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM CONTABIL_EMPENHO_CONTRATANTE WHERE ID_ORGAO = ?", o);
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /** Contrato de um processo com um lote vencido pelo fornecedor, um empenho, uma publicação e o contratante. */
    private void contrato(String participante) throws Exception {
        String o = dados.orgao;
        // The participant flag decides the branch: with S the export asks for the managing
        // município and entity, with N it marks the process as the órgão's own.
        dados.executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA, PARTICIPANTE)"
                + " VALUES (?, 3, ?, ?, 'LIC-77', ?)", processo, EXERCICIO, o, participante);
        // Start 03-01 and end 12-31, validity 03-02 to 12-30; the file's InicioVigenciaDt and
        // FimVigenciaDt are expected from the validity pair.
        dados.executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_LICITACAO, ID_MODALIDADE, ID_FORNECEDOR,"
                + " VALOR, OBJETO, POSSUI_GESTOR, GESTOR_CPF, GESTOR_CARGO, DT_INICIO, DT_TERMINO, DT_VIGENCIA, DT_VIGENCIA_TERMINO,"
                + " QUANTIDADE, UNIDADE_MEDIDA, EXIGENCIA_GARANTIA, EXIGENCIA_PENAL, ELEMENTO_ECONOMICO, CLAUSULA_FINANCEIRA)"
                + " VALUES (?, ?, '12/2019', ?, 3, 10, 12000, 'REFORMA DA ESCOLA', 'S', '529.982.247-25', 'DIRETOR',"
                + " ?, ?, ?, ?, 1, 'UN', 'N', 'N', '33903900', 'CLAUSULA QUINTA')",
                contrato, o, processo, data("2019-03-01"), data("2019-12-31"), data("2019-03-02"), data("2019-12-30"));
        // Item with ORDEM 4, which the test expects as NumeroLotes 4 while no Lote element is
        // written.
        dados.executar("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ORDEM)"
                + " VALUES (?, ?, 3, ?, ?, 4)", dados.base, processo, EXERCICIO, o);
        // Supplier 10 is recorded with VENCEDOR 2 for that item.
        dados.executar("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR)"
                + " VALUES (?, ?, 3, ?, ?, 10, 2)", dados.base, processo, EXERCICIO, o);
        empenho(1, 801, contrato);
        dados.executar("INSERT INTO CONTABIL_PUBLICACAO_AJUSTE (ID_CONTRATO, ID_ORGAO, VEICULO, DATA, DESCRICAO) VALUES (?, ?, '1', ?, 'EXTRATO DO CONTRATO')",
                contrato, o, data("2019-03-05"));
        // Only the CE responsible is added here; tests add the CO one themselves, and without it
        // the export throws.
        responsavel("CE", "111.444.777-35", "PREFEITO TESTE");
    }

    /**
     * A commitment with key base + reg and number numero, value 12000, ficha 7 and supplier 10,
     * linked to idContrato.
     */
    private void empenho(int reg, int numero, String idContrato) throws Exception {
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_CONTRATO,"
                + " ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, 0, 'EMO', ?, 12000, 7, ?, 10, ?, ?)",
                dados.base + reg, numero, data("2019-03-04"), idContrato, dados.orgao, EXERCICIO);
    }

    private void responsavel(String tipo, String cpf, String nome) throws Exception {
        dados.executar("INSERT INTO CONTABIL_CONTRATO_RESP (ID_CONTRATO, ID_ORGAO, TIPO, CPF, NOME, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)"
                + " VALUES (?, ?, ?, ?, ?, 'teste@exemplo.com.br', 'S')", contrato, dados.orgao, tipo, cpf, nome);
    }

    private ExportarAjuste ajusteDoContrato(File arquivo) {
        // Export by contract, so the commitment id is null; the two trailing flags are false in
        // every test.
        return new ExportarAjuste(dados.acesso, arquivo.getPath(), contrato, null, String.valueOf(EXERCICIO),
                dados.orgao, EXERCICIO, false, false);
    }

    /** O código que o último valor tirado do GEN_AJUSTE dá no exercício do teste. */
    private String ultimoCodigo() throws Exception {
        // GEN_ID with an increment of 0 reads the generator's current value without advancing it.
        Object valor = dados.valor("SELECT GEN_ID(GEN_AJUSTE, 0) FROM RDB$DATABASE");
        // Exercise followed by the value in nine digits; for example, a value of 37 gives
        // 2019000000037.
        return EXERCICIO + String.format("%09d", ((Number) valor).longValue());
    }

    @Test
    public void escreveOContratoEPassaOCodigoAosEmpenhos() throws Exception {
        contrato("N");
        responsavel("CO", "529.982.247-25", "SOCIO TESTE");
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");

        ExportarAjuste exportar = ajusteDoContrato(arquivo);
        exportar.exportar();

        assertTrue(exportar.isValido());
        String codigo = ultimoCodigo();
        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns3:Ajuste", doc.getDocumentElement().getNodeName());
        assertEquals("AJUSTE", texto(doc, "ns2:TipoDocumento"));
        assertEquals("S", texto(doc, "ns3:LicitacaoProprioOrgaoSim"));
        assertEquals("LIC-77", texto(doc, "ns3:CodigoLicitacao"));
        assertEquals(codigo, texto(doc, "ns3:CodigoAjuste"));
        assertEquals(contrato, texto(doc, "ns3:NumContrato"));
        assertEquals("2019", texto(doc, "ns3:AnoContrato"));
        // The value 12000 comes out with two decimals.
        assertEquals("12000.00", texto(doc, "ns3:ValorContrato"));
        assertEquals("REFORMA DA ESCOLA", texto(doc, "ns3:ObjetoContrato"));
        // CNPJ and CPF are written as digits only, without punctuation.
        assertEquals("11222333000181", texto(doc, "ns3:CNPJ"));
        assertEquals("CONSTRUTORA TESTE LTDA", texto(doc, "ns3:NomeRazaoSocial"));
        assertEquals("33903900", texto(doc, "ns1:CodigoClassificacaoEconomica"));
        assertEquals("N", texto(doc, "ns3:ExigenciaGarantiaNao"));
        assertEquals("52998224725", texto(doc, "ns3:GestorCPF"));
        assertEquals("2019-03-02", texto(doc, "ns3:InicioVigenciaDt"));
        assertEquals("801", texto(doc, "ns1:NumNotaEmpenho"));
        assertEquals("1", texto(doc, "ns1:FonteRecursos"));
        assertEquals("EXTRATO DO CONTRATO", texto(doc, "ns1:PublicacaoDescr"));
        assertEquals("4", texto(doc, "ns3:NumeroLotes"));
        assertEquals(0, doc.getElementsByTagName("ns3:Lote").getLength());
        // The CE responsible added in contrato comes before the CO one added by the test.
        assertEquals("11144477735", DadosSyriria.textos(doc, "ns1:CPF").get(0));
        assertEquals("52998224725", DadosSyriria.textos(doc, "ns1:CPF").get(1));
        // The new code is stored on the contract's commitment, which is also marked as sent.
        assertEquals(codigo, dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 1));
        assertEquals("S", dados.valor("SELECT ENVIADO_FASE_IV FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 1));
    }

    @Test
    public void processoComParticipantesPedeOMunicipioEAEntidade() throws Exception {
        contrato("S");
        responsavel("CO", "529.982.247-25", "SOCIO TESTE");
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");
        // The export waits on a dialog asking for codes; this Swing timer fills and confirms it
        // every 200 ms while it is showing.
        Timer preencher = new Timer(200, e -> preencherCodigos("3550308", "77"));
        preencher.start();

        try (Mensagens m = new Mensagens()) {
            ajusteDoContrato(arquivo).exportar();
            // The captured messages serve as the failure text, so a mismatch shows what was said.
            assertTrue(m.todas(), m.todas().contains("é necessário indicar o órgão e entidade gerenciador"));
        } finally {
            // Stopped in finally so the timer does not outlive the test.
            preencher.stop();
        }

        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("3550308", texto(doc, "ns1:Municipio"));
        assertEquals("77", texto(doc, "ns1:Entidade"));
        // With participants, the órgão's-own element is absent.
        assertEquals(0, doc.getElementsByTagName("ns3:LicitacaoProprioOrgaoSim").getLength());
    }

    /** Preenche e confirma a janela de códigos que estiver aberta. */
    private static void preencherCodigos(String municipio, String entidade) {
        // Scans every window and touches only a showing DlgCodigosEntidades, so a tick with no
        // dialog open does nothing.
        for (Window w : Window.getWindows()) {
            if (w instanceof DlgCodigosEntidades && w.isShowing()) {
                List<Component> campos = new ArrayList<Component>();
                juntar((Container) w, campos);
                List<JTextField> textos = new ArrayList<JTextField>();
                for (Component c : campos) {
                    if (c instanceof JTextField) {
                        textos.add((JTextField) c);
                    }
                }
                // The first two text fields in depth-first order are taken as município and
                // entity.
                textos.get(0).setText(municipio);
                textos.get(1).setText(entidade);
                for (Component c : campos) {
                    if (c instanceof AbstractButton && "Confirmar".equals(((AbstractButton) c).getText())) {
                        ((AbstractButton) c).doClick();
                    }
                }
            }
        }
    }

    /**
     * Collects every descendant depth-first, each parent before its children.
     */
    private static void juntar(Container c, List<Component> campos) {
        for (Component filho : c.getComponents()) {
            campos.add(filho);
            if (filho instanceof Container) {
                juntar((Container) filho, campos);
            }
        }
    }

    @Test
    public void ajusteJaEnviadoGeraSoOsEmpenhosPendentes() throws Exception {
        contrato("N");
        responsavel("CO", "529.982.247-25", "SOCIO TESTE");
        File ajuste = new File(pasta.getRoot(), "Ajuste.xml");
        try (Mensagens m = new Mensagens()) {
            ajusteDoContrato(ajuste).exportar();
            // Code of the first export, which the later commitment is expected to reuse.
            String codigo = ultimoCodigo();
            empenho(2, 802, contrato);
            // The file is deleted so the next asserts show that the second run does not write it
            // again.
            assertTrue(ajuste.delete());

            ajusteDoContrato(ajuste).exportar();

            assertTrue(m.todas(), m.todas().contains("O Ajuste do contrato já foi enviado"));
            // The contract was already sent, so there is no new Ajuste.xml; Empenho_802.xml
            // appears in the same folder for the commitment added after the first export.
            assertFalse(ajuste.exists());
            Document doc = DadosSyriria.ler(new File(pasta.getRoot(), "Empenho_802.xml"));
            assertEquals(codigo, texto(doc, "ns3:CodigoAjuste"));
            assertEquals("802", texto(doc, "ns1:NumNotaEmpenho"));
            assertEquals(codigo, dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 2));
        }
    }

    @Test
    public void semContratadoResponsavelNaoEscreveNemGravaCodigo() throws Exception {
        // No CO responsible here, only the CE one added by contrato.
        contrato("N");
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");
        ExportarAjuste exportar = ajusteDoContrato(arquivo);

        try {
            exportar.exportar();
            // Reached only if no exception is thrown.
            fail();
        } catch (Exception ex) {
            assertEquals("A aba 'Responsáveis' não teve nenhum responsável por parte de contratado cadastrado", ex.getMessage());
        }
        assertFalse(exportar.isValido());
        assertFalse(arquivo.exists());
        // The failure comes before any code is stored on the commitment.
        assertEquals(null, dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", dados.base + 1));
    }

    @Test
    public void empenhoSemContratoVaiComoNotaDeEmpenho() throws Exception {
        String o = dados.orgao;
        // Commitment 901 has no contract and points to purchase 5 instead.
        int reg = dados.base + 5;
        dados.executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (5, ?, ?, ?)", EXERCICIO, o, data("2019-04-08"));
        // The purchase's code CMP-5 is expected as CodigoLicitacao.
        dados.executar("INSERT INTO COMPRA_SYRIRIA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA) VALUES (5, ?, ?, 'CMP-5')", EXERCICIO, o);
        dados.executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DESCRICAO, QUANTIDADE) VALUES (?, 5, ?, ?, 'CADEIRA', 10)",
                dados.base, EXERCICIO, o);
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_COMPRA,"
                + " ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, 901, 0, 'EMO', ?, 2500, 7, 5, 10, ?, ?)",
                reg, data("2019-04-10"), o, EXERCICIO);
        // The contractor row is keyed by commitment number 901, while the contracting party below
        // is keyed by the registration key reg.
        dados.executar("INSERT INTO LICITACAO_ATA_CONTRATADO (ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, NOME, CPF, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)"
                + " VALUES (901, ?, ?, 'SOCIO TESTE', '529.982.247-25', 'socio@exemplo.com.br', 'socio@empresa.com.br', 'S')", o, EXERCICIO);
        dados.executar("INSERT INTO CONTABIL_EMPENHO_CONTRATANTE (ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, NOME, CPF, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)"
                + " VALUES (?, ?, ?, 'PREFEITO TESTE', '111.444.777-35', 'prefeito@exemplo.com.br', 'gabinete@prefeitura.sp.gov.br', 'N')", reg, o, EXERCICIO);
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");

        new ExportarAjuste(dados.acesso, arquivo.getPath(), null, "901", String.valueOf(EXERCICIO), o, EXERCICIO, false, false).exportar();

        String codigo = ultimoCodigo();
        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("CMP-5", texto(doc, "ns3:CodigoLicitacao"));
        assertEquals(codigo, texto(doc, "ns3:CodigoAjuste"));
        assertEquals("CONSTRUTORA TESTE LTDA", texto(doc, "ns3:NomeRazaoSocial"));
        assertEquals("11222333000181", texto(doc, "ns3:CNPJ"));
        assertEquals("901", texto(doc, "ns1:NumNotaEmpenho"));
        assertEquals("2019-04-10", texto(doc, "ns1:NotaEmpenhoDt"));
        assertEquals("2500.00", texto(doc, "ns1:NotaEmpenhoValor"));
        assertEquals("1", texto(doc, "ns3:NumeroDosLotes"));
        // The contracting party comes first, then the contractor.
        assertEquals("PREFEITO TESTE", DadosSyriria.textos(doc, "ns1:Nome").get(0));
        assertEquals("SOCIO TESTE", DadosSyriria.textos(doc, "ns1:Nome").get(1));
        assertEquals(codigo, dados.valor("SELECT CODIGO_AJUSTE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", reg));
    }

    @Test
    public void fimDaVigenciaVemDoTerminoDaVigencia() throws Exception {
        contrato("N");
        responsavel("CO", "529.982.247-25", "SOCIO TESTE");
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");

        ajusteDoContrato(arquivo).exportar();

        assertEquals("2019-12-30", texto(DadosSyriria.ler(arquivo), "ns3:FimVigenciaDt"));
    }

    @Test
    public void falhaAoGravarOArquivoChegaAQuemExporta() throws Exception {
        contrato("N");
        responsavel("CO", "529.982.247-25", "SOCIO TESTE");
        // o caminho é uma pasta: o arquivo não pode ser criado
        ExportarAjuste exportar = ajusteDoContrato(pasta.getRoot());

        try {
            exportar.exportar();
            fail();
        } catch (IOException ex) {
            assertFalse(exportar.isValido());
        }
    }

    @Test
    public void contratanteFixoEhSoODoProprioOrgao() throws Exception {
        String o = dados.orgao;
        // Same suffix with Y; for example, X0012345 becomes Y0012345, so the other órgão is also
        // particular to this run.
        String outro = "Y" + o.substring(1);
        dados.executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA) VALUES (5, ?, ?, ?)", EXERCICIO, o, data("2019-04-08"));
        dados.executar("INSERT INTO COMPRA_SYRIRIA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA) VALUES (5, ?, ?, 'CMP-5')", EXERCICIO, o);
        dados.executar("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DESCRICAO, QUANTIDADE) VALUES (?, 5, ?, ?, 'CADEIRA', 10)",
                dados.base, EXERCICIO, o);
        dados.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, VALOR, ID_FICHA, ID_COMPRA,"
                + " ID_FORNECEDOR, ID_ORGAO, ID_EXERCICIO) VALUES (?, 901, 0, 'EMO', ?, 2500, 7, 5, 10, ?, ?)",
                dados.base + 5, data("2019-04-10"), o, EXERCICIO);
        dados.executar("INSERT INTO LICITACAO_ATA_CONTRATADO (ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, NOME, CPF, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)"
                + " VALUES (901, ?, ?, 'SOCIO TESTE', '529.982.247-25', 'socio@exemplo.com.br', 'socio@empresa.com.br', 'S')", o, EXERCICIO);
        // sem contratante do empenho, o órgão usa o contratante fixo do exercício; outro órgão tem o seu
        dados.inserir("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, CONTRATANTE_FIXO) VALUES (?, ?, 'S')",
                p(EXERCICIO, o), "DELETE FROM CONTABIL_PARAMETRO WHERE ID_ORGAO = ?", o);
        // The other órgão's row is not covered by the deletes from montar, so it gets its own.
        dados.aoFinal("DELETE FROM CONTABIL_EMPENHO_CONTRATANTE WHERE ID_ORGAO = ?", outro);
        // No ID_EMPENHO: these rows are fixed contracting parties for an órgão and exercise.
        String contratante = "INSERT INTO CONTABIL_EMPENHO_CONTRATANTE (ID_ORGAO, ID_EXERCICIO, NOME, CPF, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)"
                + " VALUES (?, ?, ?, '111.444.777-35', 'prefeito@exemplo.com.br', 'gabinete@prefeitura.sp.gov.br', 'N')";
        dados.executar(contratante, o, EXERCICIO, "PREFEITO TESTE");
        dados.executar(contratante, outro, EXERCICIO, "PREFEITO DE OUTRO ORGAO");
        File arquivo = new File(pasta.getRoot(), "Ajuste.xml");

        new ExportarAjuste(dados.acesso, arquivo.getPath(), null, "901", String.valueOf(EXERCICIO), o, EXERCICIO, false, false).exportar();

        // Only this órgão's fixed contracting party appears, ahead of the contractor.
        assertEquals(Arrays.asList("PREFEITO TESTE", "SOCIO TESTE"), DadosSyriria.textos(DadosSyriria.ler(arquivo), "ns1:Nome"));
    }
}
