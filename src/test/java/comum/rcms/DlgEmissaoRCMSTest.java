/*
 * Exercises DlgEmissaoRCMS and the RptRCMS reports on requisitions seeded through the BaseRcms
 * helpers. antes opens a Mensagens collector and inserts requisition 91304; depoisDoTeste disposes
 * any Jasper viewers, closes the collector and undoes the base. Dialog tests build a dialog with
 * dialogo, set fields and click Visualizar inside edt, then inspect the viewer or the spreadsheet;
 * planilha answers the file chooser with a timer. The last three tests skip the dialog and feed
 * the reports the query from consultaDuasRequisicoes, checking values per requisition. Failure
 * messages carry mensagens.todas(), so any dialog text shown during the run appears.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import componente.Propriedades;
import componente.Util;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relatorio.RptRCMS;
import relatorio.RptRCMS2;
import relatorio.RptRCMS3;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Emissão de uma RCMS pela janela de emissão: o relatório é aberto no visualizador e a RCMS fica
 * marcada como impressa; com "Gerar em XLS", a planilha vai para o arquivo escolhido.
 */
public class DlgEmissaoRCMSTest extends BaseRcms {

    /**
     * Main requisition number; several tests add RCMS + 1, and one asks for RCMS + 50, which has
     * no rows.
     */
    private static final int RCMS = 91304;
    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        depoisApagarRcms(RCMS);
        inserirRcms(RCMS, "2026-04-02", "REQUERENTE DA EMISSAO", 9130401, MAT1, 12, FORN1, 30);
    }

    @After
    public void depoisDoTeste() throws Exception {
        // Viewers are matched by class name and disposed so they don't pile up across tests.
        for (Window w : janelas("net.sf.jasperreports.view.JasperViewer")) {
            w.dispose();
        }
        mensagens.close();
        desfazerBase();
    }

    private DlgEmissaoRCMS dialogo() throws Exception {
        DlgEmissaoRCMS dlg = new DlgEmissaoRCMS(acesso, RCMS, "ADMIN", EXERCICIO, ORGAO, null, null, false, "ADMIN", true, "",
                "Rodapé", null, false, false);
        // Each dialog gets its own empty temporary properties file, so choices saved by one test
        // don't reach the next.
        File prop = File.createTempFile("rcms", ".properties");
        prop.deleteOnExit();
        dlg.setPropriedades(new Propriedades(prop.getPath()));
        dlg.bloquearModelos();
        return dlg;
    }

    @Test
    public void visualizaEMarcaComoImpressa() throws Exception {
        DlgEmissaoRCMS dlg = dialogo();
        // The dialog opens with the requisition number in the first field.
        assertEquals(String.valueOf(RCMS), ((JTextField) campo(dlg, "txtNumero1")).getText());
        edt(() -> ((JButton) campo(dlg, "btnVisualizar")).doClick());
        // Polls up to 10 s (50 × 200 ms) for the viewer, since the click may return before it
        // appears.
        for (int i = 0; i < 50 && janelas("net.sf.jasperreports.view.JasperViewer").isEmpty(); i++) {
            Thread.sleep(200);
        }
        assertEquals(mensagens.todas(), 1, janelas("net.sf.jasperreports.view.JasperViewer").size());
        // Printing must set RCMS.IMPRESSO to S.
        assertEquals("S", valor("SELECT IMPRESSO FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO));
    }

    @Test
    public void naoAdministradorMarcaComoImpressasSoAsRequisicoesDaSuaUnidade() throws Exception {
        // duas unidades, cada uma com uma subunidade e uma ficha; uma RCMS em cada ficha
        for (int u = 1; u <= 2; u++) {
            // Unit 9130u gets subunit 9130u01 and ficha 9130u attached to the subunit: 91301 with
            // 9130101, 91302 with 9130201.
            String unidade = "9130" + u;
            inserir("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, NOME) VALUES (?, ?, ?, 'UNIDADE DE TESTE')",
                    "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ?", unidade, EXERCICIO, ORGAO);
            inserir("INSERT INTO CONTABIL_UNIDADE (ID_UNIDADE, ID_EXERCICIO, ID_ORGAO, ID_PARENTE, NOME) VALUES (?, ?, ?, ?, 'SUBUNIDADE DE TESTE')",
                    "DELETE FROM CONTABIL_UNIDADE WHERE ID_UNIDADE = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_PARENTE = ?",
                    unidade + "01", EXERCICIO, ORGAO, unidade);
            inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_UNIDADE) VALUES (?, ?, ?, ?)",
                    "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_UNIDADE = ?",
                    Integer.parseInt(unidade), ORGAO, EXERCICIO, unidade + "01");
        }
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA OUTRA UNIDADE", 9130501, MAT1, 5, FORN1, 10);
        // RCMS goes to ficha 91301 and RCMS + 1 to ficha 91302, so each requisition belongs to a
        // different unit.
        executar("UPDATE RCMS SET ID_FICHA = ? WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", 91301, RCMS, ORGAO, EXERCICIO);
        executar("UPDATE RCMS SET ID_FICHA = ? WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", 91302, RCMS + 1, ORGAO, EXERCICIO);
        // usuário da unidade 91301, que usa a ficha de despesa
        DlgEmissaoRCMS dlg = new DlgEmissaoRCMS(acesso, RCMS, "USUARIO", EXERCICIO, ORGAO, null, null, true, "USUARIO", false, "91301",
                "Rodapé", null, false, false);
        File prop = File.createTempFile("rcms", ".properties");
        prop.deleteOnExit();
        dlg.setPropriedades(new Propriedades(prop.getPath()));
        dlg.bloquearModelos();
        // The range RCMS to RCMS + 1 is printed; only the requisition of the user's unit 91301
        // should end up marked.
        edt(() -> {
            ((JTextField) campo(dlg, "txtNumero2")).setText(String.valueOf(RCMS + 1));
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        // The report must reach the viewer before IMPRESSO is checked.
        impressaoDoVisualizador();
        String sql = "SELECT IMPRESSO FROM RCMS WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?";
        assertEquals(mensagens.todas(), "S", valor(sql, RCMS, ORGAO, EXERCICIO));
        // RCMS + 1 belongs to unit 91302 and must stay N.
        assertEquals("N", valor(sql, RCMS + 1, ORGAO, EXERCICIO));
    }

    @Test
    public void duasRequisicoesDeDoisItensSaoDuasPaginas() throws Exception {
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA SEGUNDA", 9130501, MAT1, 5, FORN1, 10);
        // Each requisition gets a second item of 3 units quoted at 6, so both have two items; two
        // pages means one page per requisition.
        for (int rcms = RCMS; rcms <= RCMS + 1; rcms++) {
            int item = rcms == RCMS ? 9130402 : 9130502;
            executar("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, ID_ESTOQUE)"
                    + " VALUES (?, ?, ?, ?, 3, ?, 'UN', 'CANETA AZUL', ?)", item, rcms, EXERCICIO, ORGAO, MAT2, ESTOQUE);
            executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR)"
                    + " VALUES (?, ?, ?, ?, ?, 6, 'S')", EXERCICIO, ORGAO, FORN1, item, rcms);
        }
        DlgEmissaoRCMS dlg = dialogo();
        edt(() -> {
            ((JTextField) campo(dlg, "txtNumero2")).setText(String.valueOf(RCMS + 1));
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        JasperPrint impressao = impressaoDoVisualizador();
        assertEquals(mensagens.todas(), 2, impressao.getPages().size());
    }

    @Test
    public void demaisModelosAbremNoVisualizador() throws Exception {
        // Models 2 to 6 each get a fresh dialog, and each must show the supplier name in the
        // viewer.
        for (int modelo = 2; modelo <= 6; modelo++) {
            DlgEmissaoRCMS dlg = dialogo();
            final String nome = "ckModelo" + modelo;
            edt(() -> {
                ((javax.swing.JRadioButton) campo(dlg, nome)).setSelected(true);
                ((JButton) campo(dlg, "btnVisualizar")).doClick();
            });
            String texto = textoDoVisualizador();
            assertTrue(nome + ": " + mensagens.todas(), texto != null && texto.contains("PAPELARIA TESTE LTDA"));
        }
    }

    @Test
    public void geraPlanilhaNoArquivoEscolhido() throws Exception {
        // Requisition RCMS alone; the sheet text must include the supplier name.
        String texto = planilha(RCMS);
        assertTrue(texto, texto.contains("PAPELARIA TESTE LTDA"));
    }

    @Test
    public void planilhaDeDuasRequisicoesAPrimeiraComMenosFornecedores() throws Exception {
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA SEGUNDA", 9130501, MAT1, 5, FORN1, 10);
        // A second supplier, not the winner, is added to RCMS + 1 only, so the first requisition
        // has fewer suppliers.
        executar("INSERT INTO RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR) VALUES (?, ?, ?, ?, 'N')",
                RCMS + 1, EXERCICIO, ORGAO, FORN2);
        executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR)"
                + " VALUES (?, ?, ?, 9130501, ?, 12, 'N')", EXERCICIO, ORGAO, FORN2, RCMS + 1);
        // o segundo fornecedor da segunda requisição cotou 12 pelas 5 unidades
        String texto = planilha(RCMS + 1);
        // 12 for 5 units is 2.4 per unit, printed with four decimals as 2,4000.
        assertTrue(texto, texto.contains("2,4000"));
    }

    /** Gera a planilha das requisições RCMS a ultima no arquivo escolhido pelo teste e devolve o texto das células. */
    private String planilha(int ultima) throws Exception {
        // A unique name that doesn't exist yet; the file appearing is the sign that the
        // spreadsheet was written.
        final File xls = new File(System.getProperty("java.io.tmpdir"), "rcms-" + System.nanoTime() + ".xls");
        xls.deleteOnExit();
        // responde a janela de escolha do arquivo com o caminho do teste
        Timer escolher = new Timer(200, e -> {
            // Every 200 ms on the event thread, any showing dialog holding a JFileChooser gets xls
            // selected and approved.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JFileChooser fc = achar((Container) w, JFileChooser.class);
                    if (fc != null) {
                        fc.setSelectedFile(xls);
                        fc.approveSelection();
                    }
                }
            }
        });
        escolher.start();
        try {
            DlgEmissaoRCMS dlg = dialogo();
            edt(() -> {
                ((JTextField) campo(dlg, "txtNumero2")).setText(String.valueOf(ultima));
                ((JCheckBox) campo(dlg, "chkXls")).setSelected(true);
                ((JButton) campo(dlg, "btnVisualizar")).doClick();
            });
            // Up to 10 s for the file to appear; the timer is stopped in finally either way.
            for (int i = 0; i < 50 && !xls.exists(); i++) {
                Thread.sleep(200);
            }
        } finally {
            escolher.stop();
        }
        assertTrue(mensagens.todas(), xls.exists());
        try (FileInputStream in = new FileInputStream(xls)) {
            HSSFWorkbook planilha = new HSSFWorkbook(in);
            StringBuilder texto = new StringBuilder();
            // Every cell of the first sheet, in row order, is appended as its toString plus a
            // space, so tests can search the text.
            planilha.getSheetAt(0).forEach(linha -> linha.forEach(c -> texto.append(c.toString()).append(' ')));
            return texto.toString();
        }
    }

    /** Visualiza no modelo dado e devolve o texto do relatório (null se o visualizador não abriu). */
    private String visualizar(DlgEmissaoRCMS dlg, String modelo) throws Exception {
        edt(() -> {
            ((JRadioButton) campo(dlg, modelo)).setSelected(true);
            ((JButton) campo(dlg, "btnVisualizar")).doClick();
        });
        return textoDoVisualizador();
    }

    /** A consulta da emissão (a do diálogo) para as requisições RCMS e RCMS + 1. */
    private static String consultaDuasRequisicoes() {
        // DlgEmissaoRCMS.sql is followed directly by WHERE, so the query must end where a WHERE
        // clause can start. BETWEEN is inclusive and takes both requisitions, ordered by
        // requisition, item and supplier.
        return DlgEmissaoRCMS.sql + "WHERE R.EXCLUIDA = 'N' AND R.ID_ORGAO = " + Util.quotarStr(ORGAO)
                + " AND R.ID_EXERCICIO = " + EXERCICIO + " AND R.ID_RCMS BETWEEN " + RCMS + " AND " + (RCMS + 1)
                + "\nORDER BY R.ID_RCMS, IR.ID_REGRCMS, FR.ID_FORNECEDOR";
    }

    @Test
    public void faixaSemRequisicaoAbreRelatorioVazio() throws Exception {
        // RCMS + 50 has no rows; each model must still open the viewer, which visualizar reports
        // as non-null text.
        for (String modelo : new String[]{"ckModelo1", "ckModelo2", "ckModelo4", "ckModelo6"}) {
            DlgEmissaoRCMS dlg = dialogo();
            edt(() -> {
                ((JTextField) campo(dlg, "txtNumero1")).setText(String.valueOf(RCMS + 50));
                ((JTextField) campo(dlg, "txtNumero2")).setText(String.valueOf(RCMS + 50));
            });
            assertNotNull(modelo + ": " + mensagens.todas(), visualizar(dlg, modelo));
        }
    }

    @Test
    public void requisicaoBloqueadaSemParametroDeOcultarMostraOAviso() throws Exception {
        // sem linha em RCMS_PARAMETRO, o parâmetro de ocultar o aviso vem nulo
        executar("UPDATE RCMS SET BLOQUEADO = 'S' WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        // Models 1 and 2 must both print the blocked-requisition warning.
        for (String modelo : new String[]{"ckModelo1", "ckModelo2"}) {
            String texto = visualizar(dialogo(), modelo);
            assertTrue(modelo + ": " + mensagens.todas(), texto != null && texto.contains("REQUISIÇÃO BLOQUEADA PARA ANÁLISE"));
        }
    }

    @Test
    public void fichaDeObrasImprimeOsDadosDaFiscalizacao() throws Exception {
        // ficha 91309 na despesa 4.4.90.51 (obras e instalações), elemento de 4.4.90
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, ?, 4, 'INVESTIMENTOS')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ? AND ID_DESPESA = ? AND ID_EXERCICIO = ?", 9130901, "449000", EXERCICIO);
        inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, ID_PARENTE, NOME)"
                + " VALUES (?, ?, ?, 5, ?, 'OBRAS E INSTALAÇÕES')",
                "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ? AND ID_DESPESA = ? AND ID_EXERCICIO = ? AND ID_PARENTE = ?",
                9130902, "44905100", EXERCICIO, 9130901);
        inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA) VALUES (?, ?, ?, ?)",
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ? AND ID_REGDESPESA = ?",
                91309, ORGAO, EXERCICIO, 9130902);
        // The requisition moves to ficha 91309 with subelement 9130902 and an inspector name that
        // models 2, 4 and 6 must print.
        executar("UPDATE RCMS SET ID_FICHA = ?, ID_SUBELEMENTO = ?, NOME_FISCALIZACAO = ? WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                91309, 9130902, "FISCAL DAS OBRAS", RCMS, ORGAO, EXERCICIO);
        for (String modelo : new String[]{"ckModelo2", "ckModelo4", "ckModelo6"}) {
            String texto = visualizar(dialogo(), modelo);
            assertTrue(modelo + ": " + mensagens.todas(), texto != null && texto.contains("FISCAL DAS OBRAS"));
        }
    }

    @Test
    public void modelo4ImprimeOItemDeRequisicaoComDestinoSemCadastro() throws Exception {
        // a tela de RCMS grava o código de destino recusado quando o usuário o digita de novo
        executar("UPDATE RCMS SET ID_DESTINO = 99999 WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        // Destination 99999 has no record, yet model 4 must still list the item.
        String texto = visualizar(dialogo(), "ckModelo4");
        assertTrue(mensagens.todas() + "\n" + texto, texto != null && texto.contains("ITEM DE TESTE"));
    }

    @Test
    public void modelo4DeRequisicaoComOFTotalizaAsCotacoesDaRequisicao() throws Exception {
        // a OF tem número próprio, diferente do da requisição
        inserir("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_RCMS) VALUES (91399, ?, ?, ?)",
                "DELETE FROM COMPRA WHERE ID_COMPRA = 91399 AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_RCMS = ?",
                EXERCICIO, ORGAO, RCMS);
        // um segundo item, para que o total da requisição (30 + 6) não coincida com o de um item
        executar("INSERT INTO RCMS_ITEM (ID_REGRCMS, ID_RCMS, ID_EXERCICIO, ID_ORGAO, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, ID_ESTOQUE)"
                + " VALUES (9130402, ?, ?, ?, 3, ?, 'UN', 'CANETA AZUL', ?)", RCMS, EXERCICIO, ORGAO, MAT2, ESTOQUE);
        executar("INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR)"
                + " VALUES (?, ?, ?, 9130402, ?, 6, 'S')", EXERCICIO, ORGAO, FORN1, RCMS);
        String texto = visualizar(dialogo(), "ckModelo4");
        // With the second item at 6, the requisition totals 30 + 6 = 36, which model 4 prints as
        // 36.00.
        assertTrue(mensagens.todas() + "\n" + texto, texto != null && texto.contains("36.00"));
    }

    @Test
    public void planilhaDeRequisicaoBloqueadaAindaSemCotacao() throws Exception {
        // bloqueada e sem linha em RCMS_PARAMETRO: o parâmetro de ocultar o aviso vem nulo
        executar("UPDATE RCMS SET BLOQUEADO = 'S' WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        // Removing the item quotes and suppliers leaves a blocked requisition with items but no
        // quotation; the sheet must still list the item.
        executar("DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        executar("DELETE FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", RCMS, ORGAO, EXERCICIO);
        String texto = planilha(RCMS);
        assertTrue(texto, texto.contains("ITEM DE TESTE"));
    }

    @Test
    public void linhasDeFechamentoTrazemOVeiculoDaPropriaRequisicao() throws Exception {
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA SEGUNDA", 9130501, MAT1, 5, FORN1, 10);
        // Each requisition gets its own plate, so every row of RCMS must carry ABC1234 and never
        // XYZ9876.
        String sql = "UPDATE RCMS SET PLACA_VEICULO = ? WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?";
        executar(sql, "ABC1234", RCMS, ORGAO, EXERCICIO);
        executar(sql, "XYZ9876", RCMS + 1, ORGAO, EXERCICIO);
        RptRCMS rpt = new RptRCMS(acesso, true, consultaDuasRequisicoes(), EXERCICIO, ORGAO, "Rodapé", "ADMIN", false, "", "", "",
                false, false, false, "N");
        int linhas = 0;
        for (Object o : rpt.getRelatorio()) {
            RptRCMS.Tabela t = (RptRCMS.Tabela) o;
            // Rows of RCMS + 1 are skipped; only the first requisition's plate is checked.
            if (t.getId_rcms().equals(String.valueOf(RCMS))) {
                assertEquals("Veículo(s): ABC1234", t.getPlaca_veiculo());
                linhas++;
            }
        }
        // More than one row is required, so the check covers rows after the first.
        assertTrue(linhas > 1);
    }

    @Test
    public void custoMedioDaSegundaRequisicaoNaoSomaODaPrimeira() throws Exception {
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA SEGUNDA", 9130501, MAT1, 5, FORN1, 10);
        // RCMS + 1 was inserted with value 10; carrying over the first requisition's 30 would give
        // 40 instead of 10.
        RptRCMS2 rpt = new RptRCMS2(acesso, true, consultaDuasRequisicoes(), EXERCICIO, ORGAO, "Rodapé", "ADMIN", false, "", "", "",
                false, null, false, false, false, "N", false);
        int linhas = 0;
        for (Object o : rpt.getRelatorio()) {
            RptRCMS2.Tabela t = (RptRCMS2.Tabela) o;
            // Only rows of RCMS + 1 are checked, and at least one must exist.
            if (t.getId_rcms().equals(String.valueOf(RCMS + 1))) {
                assertEquals(10.0, t.getTotalCustoMedio(), 0.001);
                linhas++;
            }
        }
        assertTrue(linhas > 0);
    }

    @Test
    public void modelo4CustoMedioDaSegundaRequisicaoNaoSomaODaPrimeira() throws Exception {
        depoisApagarRcms(RCMS + 1);
        inserirRcms(RCMS + 1, "2026-04-03", "REQUERENTE DA SEGUNDA", 9130501, MAT1, 5, FORN1, 10);
        // RptRCMS3 receives only the WHERE and ORDER BY part, so the dialog's query prefix is cut
        // off by its length.
        RptRCMS3 rpt = new RptRCMS3(acesso, true, consultaDuasRequisicoes().substring(DlgEmissaoRCMS.sql.length()), EXERCICIO, ORGAO,
                "Rodapé", "ADMIN", "", "", "", false, "N");
        int linhas = 0;
        for (Object o : rpt.getRelatorio()) {
            RptRCMS3.Tabela t = (RptRCMS3.Tabela) o;
            if (t.getId_rcms().equals(String.valueOf(RCMS + 1))) {
                assertEquals(10.0, t.getTotalCustoMedio(), 0.001);
                linhas++;
            }
        }
        assertTrue(linhas > 0);
    }

}
