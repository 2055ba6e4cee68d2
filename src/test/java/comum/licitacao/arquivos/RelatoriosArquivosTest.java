/*
 * Checks the phase IV file reports against a randomised organ, exercise and process seeded in
 * criar: a sent contract empenho with liquidation, payment and execution, and an ata empenho that
 * is not sent. Most tests build a report and pass it to gerar, which reaches its data source and
 * parameters by reflection, fills the matching .jrxml and returns the bean rows; ler then reads
 * fields from those rows. One test instead runs emitir on the event thread and captures the screen
 * to see the progress dialog painted while data loads. apagar deletes everything for the organ and
 * the reg range afterwards.
 */
package comum.licitacao.arquivos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;
import eddydata.modelo.janela.DlgProgresso;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.BancoTeste;
import static testes.BancoTeste.executar;

/**
 * Relatórios de arquivos da fase IV: cada um lê do banco as linhas do processo (ou do período) e
 * preenche o seu modelo.
 */
public class RelatoriosArquivosTest {

    private Acesso acesso;
    /**
     * Random organ id, A plus seven digits, so separate runs don't share rows; every insert and
     * delete is keyed by it.
     */
    private final String orgao = "A" + String.format("%07d", (int) (Math.random() * 10000000));
    /**
     * Exercise in 5000–8999; dates are built as exercicio-03-dd, so they fall inside the
     * 01/03–31/03 periods the tests pass.
     */
    private final int exercicio = 5000 + (int) (Math.random() * 4000);
    private final String processo = "RA-" + orgao;
    /**
     * Base id for up to three empenhos: reg and reg + 1 in criar, reg + 2 in one test, matching
     * the BETWEEN ranges in apagar; liquidation, payment and execution reuse reg as their own ids.
     */
    private final int reg = 800000000 + (int) (Math.random() * 99999999);

    @Before
    public void criar() throws Exception {
        acesso = BancoTeste.acesso();
        executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME, ESTADO) VALUES (?, 'ORGAO DE TESTE', 'SP')", orgao);
        // QUARTA_FASE 'S' and homologation on 1 March put the process in the March period; its
        // licitação 00012026 is expected as 0001/2026.
        executar("INSERT INTO LICITACAO_PROCESSO (ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, PROCESSO, CODIGO_SYRIRIA, "
                + "DT_HOMOLOGACAO, QUARTA_FASE) VALUES ('00012026', 4, ?, ?, ?, 'COD-1', ?, 'S')", exercicio, orgao, processo,
                java.sql.Date.valueOf(exercicio + "-03-01"));
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO) VALUES ('00022026', ?, ?)", orgao, processo);
        executar("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR) "
                + "VALUES ('00032026', ?, ?, ?, 1)", exercicio, orgao, processo);
        // Empenho do contrato, enviado, com liquidação, pagamento e execução; empenho da ata, não enviado.
        empenho(reg, 21, "'00022026'", "NULL", "AJ-C", "'S'", 4);
        empenho(reg + 1, 22, "NULL", "'00032026'", "AJ-A", "NULL", 4);
        // Liquidation of 80 on the contract empenho reg, with fiscal document 123;
        // documentosFiscaisDoProcesso expects these back as "123" and "80,00".
        executar("INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, VALOR, NUMERO_DOC_FISCAL, NUMERO_MEDICAO, "
                + "ENVIADO_FASE_IV) VALUES (?, ?, ?, 80, 123, '1', 'S')", reg, reg, java.sql.Date.valueOf(exercicio + "-03-12"));
        // Payment of 80 on 15 March, inside the period pagamentosDoPeriodo asks for.
        executar("INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO, DATA, VALOR, ENVIADO_FASE_IV) VALUES (?, ?, ?, 80, 'S')",
                reg, reg, java.sql.Date.valueOf(exercicio + "-03-15"));
        // Execution of 50 against empenho 21 of the contract, read back as "50,00".
        executar("INSERT INTO CONTABIL_CONTRATO_EXEC (ID_EXECUCAO, ID_CONTRATO, ID_ORGAO, ID_EMPENHO, NUMERO, NUMERO_MEDICAO, "
                + "VALOR_DOCUMENTO, ARQUIVO_EXPORTADO) VALUES (?, '00022026', ?, 21, 1, 1, 50, 'S')", reg, orgao);
    }

    /**
     * contrato, ata and enviado are spliced in as SQL text, so callers pass quoted values or NULL;
     * ajuste is bound, so a Java null becomes SQL null. Every empenho is dated 10 March, worth
     * 100000 and tied to licitação 00012026 and this process.
     */
    private void empenho(int regEmpenho, int numero, String contrato, String ata, String ajuste, String enviado, int modalidade)
            throws Exception {
        executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, ID_EXERCICIO, ID_ORGAO, ID_CONTRATO, ID_ATAREGISTRO, "
                + "ID_LICITACAO, ID_MODALIDADE, ID_PROCESSO, CODIGO_AJUSTE, ENVIADO_FASE_IV, DATA, TIPO_DESPESA, VALOR) "
                + "VALUES (?, ?, 0, ?, ?, " + contrato + ", " + ata + ", '00012026', ?, ?, ?, " + enviado + ", ?, 'EMO', 100000)",
                regEmpenho, numero, exercicio, orgao, modalidade, processo, ajuste, java.sql.Date.valueOf(exercicio + "-03-10"));
    }

    @After
    public void apagar() throws Exception {
        // Rows that refer to others go first: executions, payments, liquidations and adjustments
        // before empenhos, then ata and contract, then the process, and the organ last.
        executar("DELETE FROM CONTABIL_CONTRATO_EXEC WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_PAGAMENTO WHERE ID_REGEMPENHO BETWEEN ? AND ?", reg, reg + 2);
        executar("DELETE FROM CONTABIL_LIQUIDACAO WHERE ID_REGEMPENHO BETWEEN ? AND ?", reg, reg + 2);
        executar("DELETE FROM AJUSTE_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ?", orgao);
        executar("DELETE FROM CONTABIL_ORGAO WHERE ID_ORGAO = ?", orgao);
    }

    /**
     * A Processo holding only the process number; ajustesDeContratoDoProcesso checks that the
     * report fills in its licitação and modality.
     */
    private Processo doProcesso() {
        Processo p = new Processo();
        p.setProcesso(processo);
        return p;
    }

    /**
     * As linhas que o relatório lê e o seu modelo preenchido com elas (o .jrxml do relatório,
     * compilado aqui como a construção o compila).
     */
    private List<Object> gerar(ModeloAbstratoRelatorio rpt, String modelo) throws Exception {
        // getDeclaredMethod looks only at the report's own class, so each report passed here must
        // declare obterFonteDados and parametrosRelatorio itself; setAccessible lets the test call
        // them whatever their access.
        Method fonte = rpt.getClass().getDeclaredMethod("obterFonteDados");
        fonte.setAccessible(true);
        Method parametrosRelatorio = rpt.getClass().getDeclaredMethod("parametrosRelatorio", Map.class);
        parametrosRelatorio.setAccessible(true);
        // The rows are copied before filling because filling walks the data source; the fill then
        // gets a second source from a fresh call.
        JRBeanCollectionDataSource ds = (JRBeanCollectionDataSource) fonte.invoke(rpt);
        List<Object> linhas = new ArrayList<Object>(ds.getData());
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametrosRelatorio.invoke(rpt, parametros);
        // Every report is expected to put the organ name from CONTABIL_ORGAO into the orgao
        // parameter.
        assertEquals("ORGAO DE TESTE", parametros.get("orgao"));
        // The template is read from /rpt on the classpath and must compile and fill to at least
        // one page.
        JasperReport jasper = JasperCompileManager.compileReport(getClass().getResourceAsStream("/rpt/" + modelo + ".jrxml"));
        JasperPrint impressao = JasperFillManager.fillReport(jasper, parametros, (JRDataSource) fonte.invoke(rpt));
        assertTrue(impressao.getPages().size() > 0);
        return linhas;
    }

    private static Object ler(Object bean, String propriedade) throws Exception {
        // Builds the getter name by upper-casing the first letter: enviado_fase_iv calls
        // getEnviado_fase_iv. getMethod finds only public getters.
        Method m = bean.getClass().getMethod("get" + Character.toUpperCase(propriedade.charAt(0)) + propriedade.substring(1));
        return m.invoke(bean);
    }

    @Test
    public void janelaDeProgressoPintadaEnquantoOsDadosSaoLidos() throws Exception {
        // One-element array so the anonymous subclass can set the flag.
        final boolean[] pintada = new boolean[1];
        // The subclass delays the data read by 500 ms, then screenshots the label of the progress
        // dialog held in the report's dlg field.
        ModeloAbstratoRelatorio rpt = new RptArquivoProcesso(acesso, orgao, exercicio, null, "01/03/" + exercicio,
                "31/03/" + exercicio, "T", " ORDER BY P.PROCESSO") {
            @Override
            protected JRDataSource obterFonteDados() {
                try {
                    Thread.sleep(500); // a consulta demora
                    JRDataSource ds = super.obterFonteDados();
                    JLabel mensagem = ((DlgProgresso) testes.Tela.campo(this, "dlg")).getLabel();
                    BufferedImage tela = new Robot().createScreenCapture(new Rectangle(mensagem.getLocationOnScreen(), mensagem.getSize()));
                    for (int x = 0; x < tela.getWidth(); x++) {
                        // The label counts as painted when any pixel on its middle row differs
                        // from the top-left pixel, meaning something besides background was drawn.
                        pintada[0] |= tela.getRGB(x, tela.getHeight() / 2) != tela.getRGB(0, 0);
                    }
                    return ds;
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            }
        };
        // emitir runs on the event thread, as from a button, so the check covers painting while
        // that thread is busy reading the report data.
        SwingUtilities.invokeAndWait(() -> {
            try {
                rpt.emitir(true);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        assertTrue("a mensagem aparece na janela de progresso antes do fim da leitura", pintada[0]);
        // Windows left open by the report are disposed so they don't linger into later tests.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            w.dispose();
        }
    }

    @Test
    public void processosDoPeriodoComOEnvioDaFaseIV() throws Exception {
        List<Object> linhas = gerar(new RptArquivoProcesso(acesso, orgao, exercicio, null, "01/03/" + exercicio,
                "31/03/" + exercicio, "T", " ORDER BY P.PROCESSO"), "arquivo_processo_iv");
        // One row: the only process of the organ in March.
        assertEquals(1, linhas.size());
        assertEquals(processo, ler(linhas.get(0), "processo"));
        assertEquals("0001/2026", ler(linhas.get(0), "licitacao"));
        assertEquals("Sim", ler(linhas.get(0), "enviado_fase_iv"));
    }

    @Test
    public void ajustesDeContratoDoProcesso() throws Exception {
        Processo p = doProcesso();
        // With true, the expected row is the contract empenho reg, with ajuste AJ-C and contract
        // 00022026 shown as 0002/2026.
        List<Object> linhas = gerar(new RptArquivoAjusteContratoAta(acesso, orgao, exercicio, p, true, null, null, "T",
                " ORDER BY E.ID_EMPENHO"), "arquivo_ajuste_contrato_ata_iv");
        // O processo dado pelo número é completado com a licitação e a modalidade.
        assertEquals("00012026", p.getLicitacao());
        assertEquals(4, p.getIdModalidade());
        assertEquals(1, linhas.size());
        assertEquals("AJ-C", ler(linhas.get(0), "codigo_ajuste"));
        assertEquals("0002/2026", ler(linhas.get(0), "valor_coluna"));
    }

    @Test
    public void ajustesDeAtaNaoEnviadosDoProcesso() throws Exception {
        // With false and filter N, only the ata empenho reg + 1 is expected; its ENVIADO_FASE_IV
        // is NULL and shows as Não.
        List<Object> linhas = gerar(new RptArquivoAjusteContratoAta(acesso, orgao, exercicio, doProcesso(), false, null, null, "N",
                " ORDER BY E.ID_EMPENHO"), "arquivo_ajuste_contrato_ata_iv");
        assertEquals(1, linhas.size());
        assertEquals("AJ-A", ler(linhas.get(0), "codigo_ajuste"));
        assertEquals("Não", ler(linhas.get(0), "enviado_fase_iv"));
    }

    @Test
    public void ajustesSemVinculoDoPeriodo() throws Exception {
        // Ties empenho 22, the ata one, to an adjustment, making it the row the period report
        // lists with its process.
        executar("INSERT INTO AJUSTE_EMPENHO (ID_AJUSTE, ID_EMPENHO, ID_ORGAO, EXERCICIO_EMPENHO, ID_EXERCICIO) VALUES (1, 22, ?, ?, ?)",
                orgao, exercicio, exercicio);
        List<Object> linhas = gerar(new RptArquivoAjusteSemVinculo(acesso, orgao, "01/03/" + exercicio, "31/03/" + exercicio, "T"),
                "arquivo_ajuste_sem_vinculo");
        assertEquals(1, linhas.size());
        assertEquals(22, ler(linhas.get(0), "empenho"));
        assertEquals(processo, ler(linhas.get(0), "processo"));
    }

    @Test
    public void documentosFiscaisDoProcesso() throws Exception {
        // Filter E with the process: the liquidation of 80 comes back formatted as 80,00 with
        // document 123.
        List<Object> linhas = gerar(new RptArquivoDocumentoFiscal(acesso, orgao, exercicio, doProcesso(), null, null, "E",
                " ORDER BY C.ID_CONTRATO"), "arquivo_doc_fiscal_iv");
        assertEquals(1, linhas.size());
        assertEquals("123", ler(linhas.get(0), "documento_fiscal"));
        assertEquals("80,00", ler(linhas.get(0), "valor_liquidacao"));
    }

    @Test
    public void pagamentosDoPeriodo() throws Exception {
        List<Object> linhas = gerar(new RptArquivoPagamento(acesso, orgao, exercicio, null, "01/03/" + exercicio, "31/03/" + exercicio,
                "E", " ORDER BY C.ID_CONTRATO"), "arquivo_pagamento_iv");
        assertEquals(1, linhas.size());
        assertEquals("0002/2026", ler(linhas.get(0), "contrato"));
        assertEquals("80,00", ler(linhas.get(0), "valor_pagamento"));
    }

    @Test
    public void execucoesDoProcesso() throws Exception {
        // The execution row carries empenho 21 and its document value 50 as 50,00.
        List<Object> linhas = gerar(new RptArquivoExecucao(acesso, orgao, exercicio, doProcesso(), null, null, "T",
                " ORDER BY C.ID_CONTRATO"), "arquivo_execucao_iv");
        assertEquals(1, linhas.size());
        assertEquals(21, ler(linhas.get(0), "empenho"));
        assertEquals("50,00", ler(linhas.get(0), "valor_nota"));
    }

    @Test
    public void empenhosDeDispensaSemAjuste() throws Exception {
        // Extra empenho 23 under modality 5 with no contract, ata or adjustment code: the one the
        // not-filled report must list.
        empenho(reg + 2, 23, "NULL", "NULL", null, "NULL", 5);
        List<Object> linhas;
        // Sem a UFESP do exercício no compras, cada leitura avisa do valor de 2019.
        try (testes.Mensagens m = new testes.Mensagens()) {
            linhas = gerar(new RptEmpenhosNaoPreenchidos(acesso, orgao, exercicio, "01/03/" + exercicio, "31/03/" + exercicio, "N"),
                    "arquivo_empenho_nao_preenchido_iv");
            // Waits up to 5 s (50 × 100 ms) for two messages, since the warnings may arrive after
            // gerar returns.
            for (int i = 0; i < 50 && m.getTextos().size() < 2; i++) {
                Thread.sleep(100);
            }
            assertTrue(m.todas().startsWith("O valor da UFESP não foi preenchido"));
        }
        assertEquals(1, linhas.size());
        assertEquals(23, ler(linhas.get(0), "empenho"));
        assertEquals("Orçamentário", ler(linhas.get(0), "tipo"));
    }
}
