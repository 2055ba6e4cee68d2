/*
 * Exercises ExportarRegistroPrecoNao, which writes a licitação without registro de preços to an
 * XML file from rows inserted through DadosSyriria. montar creates the órgão, a modalidade 3
 * process with its lote audit row and its edital, and gives aoFinal the deletes for tables the
 * tests fill with executar. Each test adds items, fornecedor, proponente and cotação as needed,
 * exports into a TemporaryFolder and reads the document back. Covered cases are the written
 * fields, licitantes split by modalidade, a missing lote audit row, an unwritable path and a
 * process without items, with isValido checked after export.
 */
package syriria.registropreconao.xml;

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
 * Arquivo de uma licitação sem registro de preços (tomada de preços de compras e serviços): o
 * processo, o edital, o lote e o licitante vencedor.
 */
public class ExportarRegistroPrecoNaoTest {

    /**
     * Exercise of every inserted process row, also used as the year in the expected empty-lote
     * message.
     */
    private static final int EXERCICIO = 2019;

    /**
     * A fresh folder per test, so each export writes its own Licitacao.xml.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    private DadosSyriria dados;
    private String processo;
    private String codigo;

    @Before
    public void montar() throws Exception {
        dados = new DadosSyriria(BancoTeste.acesso());
        // The numero text followed by the year, e.g. a numero of 12 gives 122019; the export
        // writes it as NumeroLicitacao.
        processo = dados.numero + EXERCICIO;
        // Code the code-based constructor selects, written back as CodigoLicitacao.
        codigo = "RP" + dados.base;
        String o = dados.orgao;
        dados.inserir("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ID_TRIBUNAL, ID_SIAFI) VALUES (?, 'ORGAO DE TESTE', 123, 6291)",
                p(o), "DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", o);
        // VL_ESTIMADO 5000.567 must come out rounded to 5000.57, and PROCESSO 45/2019 as
        // NumeroProcessoAdm 45.
        dados.inserir("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA, PROCESSO,"
                + " ANO_LICITACAO, OBJETO, VL_ESTIMADO, SITUACAO_PROCEDIMENTO, DT_PUBL_RAT, TIPO_LICITACAO, TIPO_OBJETO, OBJETO_LICITACAO)"
                + " VALUES (?, 3, ?, ?, ?, '45/2019', 2019, 'AQUISICAO DE CADEIRAS', 5000.567, 1, ?, 1, 'Compras e Serviço', 1)",
                p(processo, EXERCICIO, o, codigo, data("2019-02-20")), "DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", o);
        // This audit row supplies the classification 33903000 written as
        // CodigoClassificacaoEconomica.
        dados.inserir("INSERT INTO LICITACAO_LOTE_ITEM_AUD (ID_LOTE_ITEM_AUD, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO,"
                + " TIPO_CLASSIFICACAO, CLASSFICACAO_DESPESA, TIPO_EXECUCAO) VALUES (?, ?, 3, ?, ?, 2, '33903000', '1')",
                p(dados.base, processo, EXERCICIO, o), "DELETE FROM LICITACAO_LOTE_ITEM_AUD WHERE ID_ORGAO = ?", o);
        dados.inserir("INSERT INTO LICITACAO_EDITAL_PUBLICA (ID_EDITAL, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, NUMERO_EDITAL, DATA)"
                + " VALUES (?, ?, 3, ?, ?, '7/2019', ?)", p(dados.base, processo, EXERCICIO, o, data("2019-01-15")),
                "DELETE FROM LICITACAO_EDITAL_PUBLICA WHERE ID_ORGAO = ?", o);
        // The tests insert items, fornecedores, proponentes and cotações with executar, which
        // takes no delete, so the deletes by órgão are handed over here.
        dados.aoFinal("DELETE FROM LICITACAO_PROCESSO_ITEM WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM LICITACAO_PROPONENTE WHERE ID_ORGAO = ?", o);
        dados.aoFinal("DELETE FROM LICITACAO_COTACAO WHERE ID_ORGAO = ?", o);
    }

    @After
    public void limpar() throws Exception {
        dados.remover();
    }

    /**
     * Builds the exporter that selects the process by codigo, for the órgão and EXERCICIO.
     */
    private ExportarRegistroPrecoNao exportar(File arquivo) {
        return new ExportarRegistroPrecoNao(dados.acesso, arquivo.getPath(), codigo, dados.orgao, EXERCICIO);
    }

    @Test
    public void escreveOProcessoComLoteELicitanteVencedor() throws Exception {
        String o = dados.orgao;
        dados.executar("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ORDEM,"
                + " DESCRICAO, QUANTIDADE, UNIDADE) VALUES (?, ?, 3, ?, ?, 1, 'CADEIRA ESCOLAR', 10, 'UN')", dados.base, processo, EXERCICIO, o);
        // CPF_CNPJ and CPF_CNPJ_SOCIO are stored with punctuation, and the export must write
        // digits only: 11222333000181 and 11144477735.
        dados.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, ADMINISTRADOR, CPF_CNPJ_SOCIO, TIPO_SOCIO)"
                + " VALUES (10, ?, 'MOVEIS TESTE LTDA', '11.222.333/0001-81', 1, '52998224725', '111.444.777-35', 'CPF')", o);
        dados.executar("INSERT INTO LICITACAO_PROPONENTE (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR) VALUES (?, 3, ?, ?, 10)",
                processo, EXERCICIO, o);
        // VENCEDOR 2 must appear as ResultadoHabilitacao 2, and VL_UNITARIO 480.5 as ValorProposta
        // 480.50.
        dados.executar("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR,"
                + " VENCEDOR, FRUSTADO, CLASSIFICACAO, VL_UNITARIO, QUANTIDADE) VALUES (?, ?, 3, ?, ?, 10, 2, 0, 1, 480.5, 10)",
                dados.base, processo, EXERCICIO, o);
        File arquivo = new File(pasta.getRoot(), "Licitacao.xml");

        exportar(arquivo).exportar();

        Document doc = DadosSyriria.ler(arquivo);
        assertEquals("ns3:Licitacao", doc.getDocumentElement().getNodeName());
        assertEquals("LICITACAO-REGISTRO-PRECOS-NAO-TODAS-MODALIDADES-MENOS-INTERNACIONAL", texto(doc, "ns2:TipoDocumento"));
        assertEquals(codigo, texto(doc, "ns3:CodigoLicitacao"));
        assertEquals("45", texto(doc, "ns3:NumeroProcessoAdm"));
        assertEquals(processo, texto(doc, "ns3:NumeroLicitacao"));
        assertEquals("AQUISICAO DE CADEIRAS", texto(doc, "ns3:DescricaoObjeto"));
        assertEquals("5000.57", texto(doc, "ns3:TotalLicitacaoValor"));
        assertEquals("1", texto(doc, "ns3:QuantidadeLotes"));
        assertEquals("7/2019", texto(doc, "ns1:EditalNumero"));
        assertEquals("CADEIRA ESCOLAR", texto(doc, "ns1:DescricaoLote"));
        assertEquals("33903000", texto(doc, "ns1:CodigoClassificacaoEconomica"));
        assertEquals("3", texto(doc, "ns3:ModalidadeLicitacao"));
        assertEquals("11222333000181", texto(doc, "ns1:CNPJ"));
        assertEquals("52998224725", texto(doc, "ns1:LicitanteAdministrador"));
        assertEquals("11144477735", texto(doc, "ns1:CPF"));
        assertEquals("2", texto(doc, "ns1:ResultadoHabilitacao"));
        assertEquals("480.50", texto(doc, "ns1:ValorProposta"));
    }

    @Test
    public void conviteNoPeriodoComOutraModalidadeUsaOsElementosDoConvite() throws Exception {
        String o = dados.orgao;
        // Copies the process under modalidade 2, keeping its number and other fields.
        dados.executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA, PROCESSO,"
                + " ANO_LICITACAO, OBJETO, VL_ESTIMADO, SITUACAO_PROCEDIMENTO, DT_PUBL_RAT, TIPO_LICITACAO, TIPO_OBJETO, OBJETO_LICITACAO)"
                + " SELECT ID_PROCESSO, 2, ID_EXERCICIO, ID_ORGAO, CODIGO_SYRIRIA, PROCESSO, ANO_LICITACAO, OBJETO, VL_ESTIMADO,"
                + " SITUACAO_PROCEDIMENTO, DT_PUBL_RAT, TIPO_LICITACAO, TIPO_OBJETO, OBJETO_LICITACAO FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", o);
        // The edital copy shifts ID_EDITAL by 2 so it does not collide with the original at
        // dados.base.
        dados.executar("INSERT INTO LICITACAO_EDITAL_PUBLICA (ID_EDITAL, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, NUMERO_EDITAL, DATA)"
                + " SELECT ID_EDITAL + 2, ID_PROCESSO, 2, ID_EXERCICIO, ID_ORGAO, NUMERO_EDITAL, DATA FROM LICITACAO_EDITAL_PUBLICA WHERE ID_ORGAO = ?", o);
        dados.executar("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME, CPF_CNPJ, ID_TIPO, ADMINISTRADOR, CPF_CNPJ_SOCIO, TIPO_SOCIO)"
                + " VALUES (10, ?, 'MOVEIS TESTE LTDA', '11.222.333/0001-81', 1, '52998224725', '111.444.777-35', 'CPF')", o);
        // Homologations are inserted only in this test, so their delete is added here.
        dados.aoFinal("DELETE FROM LICITACAO_HOMOLOGA_SYRIRIA WHERE ID_ORGAO = ?", o);
        // For each of modalidades 2 and 3: an item with id base + modalidade, the proponente, a
        // winning cotação and a homologation published 10 March 2019, inside the exported period.
        for (int modalidade = 2; modalidade <= 3; modalidade++) {
            dados.executar("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ORDEM,"
                    + " DESCRICAO, QUANTIDADE, UNIDADE) VALUES (?, ?, ?, ?, ?, 1, 'CADEIRA ESCOLAR', 10, 'UN')",
                    dados.base + modalidade, processo, modalidade, EXERCICIO, o);
            dados.executar("INSERT INTO LICITACAO_PROPONENTE (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR) VALUES (?, ?, ?, ?, 10)",
                    processo, modalidade, EXERCICIO, o);
            dados.executar("INSERT INTO LICITACAO_COTACAO (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR,"
                    + " VENCEDOR, FRUSTADO, CLASSIFICACAO, VL_UNITARIO, QUANTIDADE) VALUES (?, ?, ?, ?, ?, 10, 2, 0, 1, 480.5, 10)",
                    dados.base + modalidade, processo, modalidade, EXERCICIO, o);
            dados.executar("INSERT INTO LICITACAO_HOMOLOGA_SYRIRIA (ID_HOMOLOGA, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, DATA_PUBLICACAO)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", dados.base + modalidade, processo, modalidade, EXERCICIO, o, data("2019-03-10"));
        }
        File arquivo = new File(pasta.getRoot(), "Licitacao.xml");

        // This constructor selects by a date period instead of a code.
        new ExportarRegistroPrecoNao(dados.acesso, arquivo.getPath(), "01/03/2019", "31/03/2019", o, EXERCICIO).exportar();

        Document doc = DadosSyriria.ler(arquivo);
        // One licitante per modalidade: the modalidade 2 one is expected in the convite element
        // and the modalidade 3 one in the general element.
        assertEquals(1, DadosSyriria.textos(doc, "ns3:LicitanteConviteCNPJ").size());
        assertEquals(1, DadosSyriria.textos(doc, "ns3:LicitanteCNPJ").size());
    }

    private void item() throws Exception {
        dados.executar("INSERT INTO LICITACAO_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ORDEM,"
                + " DESCRICAO, QUANTIDADE, UNIDADE) VALUES (?, ?, 3, ?, ?, 1, 'CADEIRA ESCOLAR', 10, 'UN')", dados.base, processo, EXERCICIO, dados.orgao);
    }

    @Test
    public void processoSemAuditoriaDoLoteEscreve() throws Exception {
        item();
        // Removes the audit row montar inserted. The lote description must still come from the
        // item.
        dados.executar("DELETE FROM LICITACAO_LOTE_ITEM_AUD WHERE ID_ORGAO = ?", dados.orgao);
        File arquivo = new File(pasta.getRoot(), "Licitacao.xml");

        ExportarRegistroPrecoNao exportar = exportar(arquivo);
        exportar.exportar();

        assertTrue(exportar.isValido());
        assertEquals("CADEIRA ESCOLAR", texto(DadosSyriria.ler(arquivo), "ns1:DescricaoLote"));
    }

    @Test
    public void arquivoQueNaoPodeSerGravadoNaoValidaAExportacao() throws Exception {
        item();
        // sem-pasta is never created under the temporary folder, so the file cannot be opened for
        // writing.
        ExportarRegistroPrecoNao exportar = exportar(new File(pasta.getRoot(), "sem-pasta/Licitacao.xml"));

        try {
            exportar.exportar();
            // fail throws AssertionError, which the IOException catch does not intercept.
            fail();
        } catch (IOException ex) {
            // a falha chega a quem chamou
        }
        assertFalse(exportar.isValido());
    }

    @Test
    public void processoSemItensNaoTemLotes() throws Exception {
        File arquivo = new File(pasta.getRoot(), "Licitacao.xml");
        ExportarRegistroPrecoNao exportar = exportar(arquivo);

        // catch Exception does not catch the AssertionError from fail, so a missing exception
        // still fails the test.
        try {
            exportar.exportar();
            fail();
        } catch (Exception ex) {
            assertEquals("Não foram encontrados lotes para a licitação " + dados.numero + "/2019", ex.getMessage());
        }
        assertFalse(exportar.isValido());
        // With no lotes found, the export writes no file.
        assertFalse(arquivo.exists());
    }
}
