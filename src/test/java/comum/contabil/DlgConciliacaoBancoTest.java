/*
 * Drives DlgConciliacaoBanco and RptConciliacaoBancoCompensado against fixed March 2026 data.
 * preparar inserts, once per database, one órgão whose single account has a 1000 deposit and a 300
 * withdrawal. It also inserts a second órgão with two accounts that already have February
 * balances, plus a March payment to a supplier registered in both órgãos. abrirMarco opens the
 * dialog in the monthly view, and csvDeMarco exports it through Exportar CSV into a temporary
 * folder and returns the lines. The tests check amounts, running balances and totals, or that a
 * report viewer window appears.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comum.DlgConciliacaoBanco;

import componente.Acesso;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import relatorio.RptConciliacaoBancoCompensado;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Conciliação bancária: o extrato contábil do mês de uma conta, com o saldo a cada movimento,
 * exportado em CSV e visualizado; o filtro de um fornecedor pede o fornecedor; o extrato
 * conciliado (RptConciliacaoBancoCompensado) é visualizado.
 */
public class DlgConciliacaoBancoTest {

    /**
     * Órgão of the single account 9902, where the 1000 deposit and the 300 withdrawal leave a
     * final balance of 700.
     */
    private static final String ORGAO = "990200";
    /** Órgão com duas contas que já têm saldo antes de março. */
    private static final String ORGAO_DUAS_CONTAS = "990210";

    /**
     * Each block runs only when its órgão has no account yet, so reruns on the same database add
     * nothing and the expected totals stay fixed.
     */
    @BeforeClass
    public static void preparar() throws Exception {
        Connection c = BancoTeste.acesso().novaTransacao();
        try {
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO) == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DE TESTE DA CONCILIACAO')", ORGAO);
                // Bank 9902 is inserted only here, but the two-account órgão below also uses it.
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_BANCO (ID_BANCO, NOME) VALUES (9902, 'BANCO TESTE')");
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, CAIXA, ATIVO) "
                        + "VALUES (9902, ?, 9902, 'MOVIMENTO', '12345', 'N', 'S')", ORGAO);
                movimento(c, 990201, "D", 1000, "2026-03-02", "DEPOSITO DE TESTE");
                movimento(c, 990202, "R", 300, "2026-03-10", "RETIRADA DE TESTE");
            }
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_CONTA WHERE ID_ORGAO = ?", ORGAO_DUAS_CONTAS) == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, 'ORGAO DE TESTE COM DUAS CONTAS')", ORGAO_DUAS_CONTAS);
                for (int conta = 9903; conta <= 9904; conta++) {
                    EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, ID_BANCO, NOME, NUMERO, DIGITO_CONTA, CAIXA, ATIVO) "
                            + "VALUES (?, ?, 9902, 'CONTA', ?, '1', 'N', 'S')", conta, ORGAO_DUAS_CONTAS, "C" + conta);
                    // fator is 1 for account 9903 and 2 for 9904. That gives ids 990211/990212 and
                    // 990221/990222, February deposits of 100 and 200, and March deposits of 10
                    // and 20.
                    int fator = conta - 9902;
                    movimento(c, ORGAO_DUAS_CONTAS, conta, 990200 + 10 * fator + 1, "D", 100 * fator, "2026-02-05", "SALDO DE FEVEREIRO");
                    movimento(c, ORGAO_DUAS_CONTAS, conta, 990200 + 10 * fator + 2, "D", 10 * fator, "2026-03-05", "DEPOSITO DE MARCO");
                }
                // Um pagamento de março a um fornecedor cujo código também existe em outro órgão.
                EscrituracaoTeste.executar(c, "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (990299, ?, 'FORNECEDOR DE TESTE')", ORGAO_DUAS_CONTAS);
                // Gives supplier 990299 a row in each órgão, the case that
                // sinteticoNaoDuplicaPagamentoDeFornecedorEmDoisOrgaos covers.
                EscrituracaoTeste.executar(c, "INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (990299, ?, 'FORNECEDOR DE TESTE')", ORGAO);
                // The commitment and payment rows tie supplier 990299 to the March movement below
                // through ID_LANCTO 990299.
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR) VALUES (990299, 990299, ?, 2026, 990299)", ORGAO_DUAS_CONTAS);
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_PAGAMENTO (ID_PAGTO, ID_REGEMPENHO) VALUES (990299, 990299)");
                // A 50 withdrawal of type PGO on account 9903, dated 20 March. With the deposits,
                // March totals 30 in debits and 50 in credits, and the balance goes from 300 to
                // 280.
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, ESPECIE, VALOR, DATA, "
                        + "HISTORICO, DOCUMENTO, TIPO, TRANSF_ANTERIOR, ID_LANCTO) VALUES (990213, 9903, ?, 2026, 'R', 50, ?, 'PAGAMENTO', 'DOC990213', 'PGO', 'N', 990299)",
                        ORGAO_DUAS_CONTAS, java.sql.Date.valueOf("2026-03-20"));
            }
            // One commit covers both blocks; if an insert throws, it is never reached.
            c.commit();
        } finally {
            c.close();
        }
    }

    private static void movimento(Connection c, int id, String especie, double valor, String data, String historico) throws Exception {
        movimento(c, ORGAO, 9902, id, especie, valor, data, historico);
    }

    /**
     * Inserts a type MBA movement of exercise 2026 with document DOC plus the id; Date.valueOf
     * needs the date as yyyy-mm-dd.
     */
    private static void movimento(Connection c, String orgao, int conta, int id, String especie, double valor, String data, String historico) throws Exception {
        EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_MOVIMENTO_BANCO (ID_REGBANCO, ID_CONTA, ID_ORGAO, ID_EXERCICIO, ESPECIE, VALOR, DATA, "
                + "HISTORICO, DOCUMENTO, TIPO, TRANSF_ANTERIOR) VALUES (?, ?, ?, 2026, ?, ?, ?, ?, ?, 'MBA', 'N')",
                id, conta, orgao, especie, valor, java.sql.Date.valueOf(data), historico, "DOC" + id);
    }

    private static DlgConciliacaoBanco abrirMarco(Acesso acesso) throws Exception {
        return abrirMarco(acesso, ORGAO);
    }

    private static DlgConciliacaoBanco abrirMarco(Acesso acesso, String orgao) throws Exception {
        // A one-element array lets the lambda hand back the dialog it builds.
        final DlgConciliacaoBanco[] dlg = new DlgConciliacaoBanco[1];
        TelaTeste.naTela(() -> {
            dlg[0] = new DlgConciliacaoBanco(acesso, null, orgao, 2026, "ENTIDADE", "RODAPE", "TESTE");
            Tela.botao(dlg[0].getContentPane(), "Mensal:").doClick();
            // Index 2 is the entry the callers treat as March; the dialog is never made visible
            // here, only its components are used.
            TelaTeste.combo(dlg[0].getContentPane(), 12).setSelectedIndex(2);
        });
        return dlg[0];
    }

    /** Exporta o CSV do extrato de março (analítico ou sintético) e devolve as linhas. */
    private static List<String> csvDeMarco(String tipo) throws Exception {
        return csvDeMarco(ORGAO, tipo);
    }

    private static List<String> csvDeMarco(String orgao, String tipo) throws Exception {
        DlgConciliacaoBanco dlg = abrirMarco(BancoTeste.acesso(), orgao);
        // A fresh temporary folder, so the single file found afterwards is the export.
        File pasta = Files.createTempDirectory("conciliacao").toFile();
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                // Tela.campo declares a checked exception, which the lambda cannot throw, so it is
                // wrapped.
                try {
                    ((JTextField) Tela.campo(dlg, "txtCaminho")).setText(pasta.getPath());
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
                // tipo is the label of the Analítica or Sintética option, which is clicked before
                // exporting.
                Tela.botao(dlg.getContentPane(), tipo).doClick();
                Tela.botao(dlg.getContentPane(), "Exportar CSV").doClick();
            });
            // m.todas() is also the failure text, so a failed export shows what the dialogs said.
            assertTrue(m.todas(), m.todas().contains("Arquivo gerado com sucesso"));
        } finally {
            dlg.dispose();
        }
        File[] csv = pasta.listFiles();
        assertEquals(1, csv.length);
        // Read as ISO-8859-1. The file is deleted before the folder because File.delete removes
        // only empty folders.
        List<String> linhas = Files.readAllLines(csv[0].toPath(), StandardCharsets.ISO_8859_1);
        csv[0].delete();
        pasta.delete();
        return linhas;
    }

    @Test
    public void extratoContabilDoMesEmCsv() throws Exception {
        List<String> linhas = csvDeMarco("Analítica");
        String texto = String.join("\n", linhas);
        // Columns are date, a 0, account, history, document, debit, credit and running balance in
        // Brazilian number format: 1.000,00 after the deposit, then 700,00 after the 300
        // withdrawal.
        assertTrue(texto, texto.contains("02/03/2026;0;9902 BANCO TESTE MOVIMENTO;DEPOSITO DE TESTE;DOC990201;1.000,00;0,00;1.000,00;"));
        assertTrue(texto, texto.contains("10/03/2026;0;9902 BANCO TESTE MOVIMENTO;RETIRADA DE TESTE;DOC990202;0,00;300,00;700,00;"));
        assertTrue(texto, linhas.get(linhas.size() - 1).startsWith("TOTAL;;;;;1.000,00;300,00;700,00"));
    }

    @Test
    public void extratoSinteticoSomaPorDataEDocumento() throws Exception {
        List<String> linhas = csvDeMarco("Sintética");
        String texto = String.join("\n", linhas);
        // The synthetic view replaces the history with a summary text per date and document; its
        // totals match the analytical view.
        assertTrue(texto, texto.contains("02/03/2026;0;9902 BANCO TESTE MOVIMENTO;DEPOSITO EFETUADO NESTA DATA;DOC990201;1.000,00;0,00;1.000,00;"));
        assertTrue(texto, linhas.get(linhas.size() - 1).startsWith("TOTAL;;;;;1.000,00;300,00;700,00"));
    }

    /** O saldo anterior do CSV de várias contas soma o saldo anterior de cada conta. */
    @Test
    public void csvDeDuasContasSomaOsSaldosAnteriores() throws Exception {
        List<String> linhas = csvDeMarco(ORGAO_DUAS_CONTAS, "Analítica");
        String texto = String.join("\n", linhas);
        // The line at index 1 carries the opening balance of both accounts, 100 + 200 = 300.
        assertTrue(texto, linhas.get(1).startsWith("SALDO ANTERIOR;;;;;;;300,00;"));
        // 30 = 10 + 20 for the March deposits, 50 for the payment, and 300 + 30 - 50 = 280.
        assertTrue(texto, linhas.get(linhas.size() - 1).startsWith("TOTAL;;;;;30,00;50,00;280,00"));
    }

    /** No sintético, o pagamento a um fornecedor cadastrado em dois órgãos entra uma vez só. */
    @Test
    public void sinteticoNaoDuplicaPagamentoDeFornecedorEmDoisOrgaos() throws Exception {
        String texto = String.join("\n", csvDeMarco(ORGAO_DUAS_CONTAS, "Sintética"));
        // The payment's document shows 50,00 in the credit column, not a doubled amount.
        assertTrue(texto, texto.contains(";RETIRADA EFETUADA NESTA DATA;DOC990213;0,00;50,00;"));
    }

    @Test
    public void extratoContabilVisualizado() throws Exception {
        DlgConciliacaoBanco dlg = abrirMarco(BancoTeste.acesso());
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> Tela.botao(dlg.getContentPane(), "F7 - Visualizar").doClick());
            // Looks up the JasperViewer window by class name; null means none appeared, which the
            // next line rejects.
            Window viewer = TelaTeste.janela("net.sf.jasperreports.view.JasperViewer", 20);
            assertNotNull("o extrato não foi exibido: " + m.todas(), viewer);
            viewer.dispose();
            // No message at all may have been shown while the report was produced.
            assertEquals("", m.todas());
        } finally {
            dlg.dispose();
        }
    }

    @Test
    public void fornecedorSelecionadoSemCodigoEPedido() throws Exception {
        DlgConciliacaoBanco dlg = abrirMarco(BancoTeste.acesso());
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                Tela.botao(dlg.getContentPane(), "Somente o fornecedor selecionado").doClick();
                Tela.botao(dlg.getContentPane(), "F7 - Visualizar").doClick();
            });
            // Choosing the single-supplier filter with no supplier code must stop at this message.
            assertEquals("Preencha o fornecedor!", m.todas());
            // No viewer may open either, checked with a short wait of 1.
            assertEquals(null, TelaTeste.janela("net.sf.jasperreports.view.JasperViewer", 1));
        } finally {
            dlg.dispose();
        }
    }

    @Test
    public void extratoConciliadoVisualizado() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        try (Mensagens m = new Mensagens()) {
            // Builds the reconciled-statement report directly, without the dialog, passing the
            // ORDER BY suffix and the 9902, ORGAO and 2026 of the fixed data.
            TelaTeste.naTela(() -> new RptConciliacaoBancoCompensado(null, acesso, true, "\n ORDER BY 2, 1, 7", "EXTRATO CONCILIADO",
                    "REFERÊNCIA: MARÇO/2026", true, "", "", 3, 9902, ORGAO, 2026, "ENTIDADE", "RODAPE", "TESTE", "", false).exibirRelatorio());
            Window viewer = TelaTeste.janela("net.sf.jasperreports.view.JasperViewer", 20);
            assertNotNull("o extrato não foi exibido: " + m.todas(), viewer);
            viewer.dispose();
            assertEquals("", m.todas());
        }
    }
}
