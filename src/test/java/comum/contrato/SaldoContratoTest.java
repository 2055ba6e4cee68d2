/*
 * These tests cover the contract balance report and the balance lookups for contracts and atas.
 * The report is checked through the dialog's F7 button and through the report class fed
 * hand-written SQL. The lookup windows are checked by typing a search and pressing Enter, then
 * polling their table for up to 10 s, because the lookup window fills its grid on a thread it
 * keeps in preencherGrid. DadosContrato supplies the fixture and cleanup as in the other contract
 * tests. It also finds open windows and reads the texts of a JasperViewer.
 */
package comum.contrato;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comum.consulta.FrmConsultaSaldoAta;
import comum.consulta.FrmConsultaSaldoContrato;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/**
 * Saldo de contrato: o relatório (DlgSaldoContrato com RptSaldoContrato), os contratos firmados
 * (RptContratoFirmado) e as consultas de saldo de contrato e de ata (FrmConsultaSaldo*).
 */
public class SaldoContratoTest {

    private DadosContrato d;
    private int fornecedor;

    @Before
    public void preparar() throws Exception {
        d = new DadosContrato();
        // One above d.base, which stays free for ids the tests derive from it (base + 2 up to base
        // + 11).
        fornecedor = d.base + 1;
        d.fornecedor(fornecedor, "FORNECEDOR DO SALDO");
    }

    @After
    public void limpar() throws Exception {
        DadosContrato.fecharJanelas();
        d.remover();
    }

    /** Contrato de 1000 com aditivo de 200, estorno de 50 e reajuste de 30; empenho de 400 com 150 pagos. */
    private void contratoComMovimento() throws Exception {
        // The main contract of 1000 and its aditivo 000120261 of 200. The aditivo's id extends the
        // main one, and its parent column points back to it.
        d.contrato("00012026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        d.contrato("000120261", "00012026", fornecedor, 200, "2027-01-01", "2027-06-30");
        // Estorno and reajuste take ids base + 2 and base + 3, so they stay clear of the
        // fornecedor at base + 1.
        d.executar("INSERT INTO CONTABIL_CONTRATO_ESTORNO (ID_ESTORNO, ID_CONTRATO, ID_ORGAO, VL_ESTORNO, DT_ESTORNO, OBSERVACAO)"
                + " VALUES (?, '00012026', ?, 50, '2026-05-01', 'ESTORNO')", d.base + 2, d.orgao);
        d.executar("INSERT INTO CONTABIL_CONTRATO_REAJUSTE (ID_REAJUSTE, ID_CONTRATO, ID_ORGAO, VL_REAJUSTE, DT_REAJUSTE, OBSERVACAO)"
                + " VALUES (?, '00012026', ?, 30, '2026-06-01', 'REAJUSTE')", d.base + 3, d.orgao);
        // Empenho 41 of 400 on the contract, and pagamento 1 of 150 against it.
        d.empenho(41, "00012026", fornecedor, 400, "2026-02-01");
        d.pagamento(1, 41, 150, "2026-03-01");
    }

    @Test
    public void visualizarOSaldoDeContratoMostraOsSaldosDoContrato() throws Exception {
        contratoComMovimento();
        final DlgSaldoContrato dlg = new DlgSaldoContrato(null, d.acesso, d.orgao, "ADMIN", true);
        try (Mensagens m = new Mensagens()) {
            // The click runs on the event thread and is waited for, so the viewer window exists
            // when it is searched for next.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    botao(dlg.getContentPane(), "F7 - Visualizar").doClick();
                }
            });
            JasperViewer viewer = DadosContrato.janela(JasperViewer.class);
            assertNotNull("o relatório não foi exibido", viewer);
            assertEquals("", m.todas());
            // The trailing "|" pins each value to the end of a text. 780 and 1030 match 980 + 200
            // less the 400 empenhados and less the 150 pagos.
            String textos = DadosContrato.textos(viewer);
            // contrato 1000 - 50 + 30 = 980 e aditivos 200; empenhado 400 e pago 150
            assertTrue(textos, textos.contains("0001/2026|") && textos.contains(DadosContrato.valor(980) + "|")
                    && textos.contains(DadosContrato.valor(200) + "|") && textos.contains(DadosContrato.valor(780) + "|")
                    && textos.contains(DadosContrato.valor(1030) + "|"));
        }
    }

    @Test
    public void osSaldosDoContratoCorremEmpenhoAEmpenhoENaoFicamNegativos() throws Exception {
        // Two literal rows from Firebird's one-row RDB$DATABASE, joined with UNION ALL. They are
        // the same contract, of 1000 with 100 of aditamento, with two empenhos in date order.
        String sql = "SELECT '0001/2026' AS ID_CONTRATO, CAST(1000 AS DOUBLE PRECISION) AS VL_CONTRATO, CAST(100 AS DOUBLE PRECISION) AS VL_ADITAMENTO,"
                + " CAST('2026-02-01' AS DATE) AS DATA, '1/2026' AS NUM_EMPENHO, 'EMO' AS TIPO_DESPESA, CAST(600 AS DOUBLE PRECISION) AS VL_EMPENHO,"
                + " CAST(500 AS DOUBLE PRECISION) AS VL_PAGO FROM RDB$DATABASE"
                + " UNION ALL SELECT '0001/2026', 1000, 100, CAST('2026-03-01' AS DATE), '2/2026', 'EME', 700, 100 FROM RDB$DATABASE";
        RptSaldoContrato rpt = new RptSaldoContrato(d.acesso, sql, "TESTE", d.orgao, "ADMIN", "/rpt/SaldoContrato.jasper", false);
        JRDataSource ds = rpt.obterFonteDados();
        List<Map<String, ?>> linhas = (List<Map<String, ?>>) ((JRMapCollectionDataSource) ds).getData();
        assertEquals(2, linhas.size());
        // The balances run row by row from 1100. Row one gives 1100 - 600 = 500 left to commit and
        // 1100 - 500 = 600 left to pay. Row two gives 500 - 700 = -200, and 600 - 100 = 500. The
        // type code adds its suffix: EMO gives EO and EME gives EE.
        assertEquals(500.0, linhas.get(0).get("saldoEmpenhado"));
        assertEquals(600.0, linhas.get(0).get("saldoPagamento"));
        assertEquals("1/2026 EO", linhas.get(0).get("numEmpenho"));
        // 500 - 700 fica negativo: mostrado como zero
        assertEquals(0.0, linhas.get(1).get("saldoEmpenhado"));
        assertEquals(500.0, linhas.get(1).get("saldoPagamento"));
        assertEquals("2/2026 EE", linhas.get(1).get("numEmpenho"));
        Map parametros = new HashMap();
        // parametrosRelatorio fills the map it is given. The title joins the fixed text with the
        // name "TESTE" passed to the constructor.
        rpt.parametrosRelatorio(parametros);
        assertEquals("Saldo de contrato - TESTE", parametros.get("titulo"));
        assertEquals("ORGAO DE TESTE " + d.orgao, parametros.get("orgao"));
    }

    @Test
    public void contratosFirmadosTrazemEmpenhadoPagoESaldos() throws Exception {
        d.contrato("00022026", null, fornecedor, 1000, "2026-01-10", "2099-12-31");
        // The second contract ended on 2026-01-31, while the first runs to 2099, which decides the
        // single row expected below.
        d.contrato("00032026", null, fornecedor, 500, "2026-01-10", "2026-01-31");
        d.empenho(42, "00022026", fornecedor, 400, "2026-02-01");
        d.pagamento(2, 42, 150, "2026-03-01");
        RptContratoFirmado rpt = new RptContratoFirmado(d.acesso, true, d.orgao, d.exercicio, 0);
        List lista = rpt.getRelatorio();
        assertEquals("só os contratos que ainda não terminaram", 1, lista.size());
        RptContratoFirmado.Tabela t = (RptContratoFirmado.Tabela) lista.get(0);
        assertEquals("0002/2026", t.getContrato());
        assertEquals("FORNECEDOR DO SALDO", t.getBeneficiario());
        // 1000 - 400 = 600 is left to commit, and 400 - 150 = 250 is left to pay.
        assertEquals(400, t.getValor_empenhado(), 0.001);
        assertEquals(600, t.getSaldo_empenhar(), 0.001);
        assertEquals(250, t.getSaldo_pagar(), 0.001);
        // The same list is then shown, and the contract number must reach the viewer.
        rpt.exibirRelatorio();
        JasperViewer viewer = DadosContrato.janela(JasperViewer.class);
        assertTrue(DadosContrato.textos(viewer).contains("0002/2026"));
    }

    /** Digita a busca e tecla Enter no campo, como o usuário. */
    private static void buscar(final JTextField txtBusca, String texto) throws Exception {
        txtBusca.setText(texto);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Enter is delivered straight to each key listener, on the event thread, and
                // waited for.
                for (KeyListener l : txtBusca.getKeyListeners()) {
                    l.keyPressed(new KeyEvent(txtBusca, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                }
            }
        });
    }

    private static boolean linhas(final JTable tabela, final int n) throws Exception {
        // Returns whether the row count reached n within 10000 ms. The callers assert the result,
        // so a timeout fails the test.
        return DadosContrato.esperar(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return tabela.getModel().getRowCount() == n;
            }
        }, 10000);
    }

    /** A conexão da janela fica fechada (em até 10 s) depois que a janela é fechada. */
    private static boolean conexaoFechada(FrmConsultaSaldoContrato frm) throws Exception {
        // Reads the window's connection from its field transacao. SQLException is rethrown
        // unchecked, because BooleanSupplier cannot throw it.
        final Connection c = campo(frm, "transacao");
        return DadosContrato.esperar(() -> {
            try {
                return c.isClosed();
            } catch (SQLException ex) {
                throw new IllegalStateException(ex);
            }
        }, 10000);
    }

    @Test
    public void consultaDeSaldoDoContratoDescontaEmpenhadoESomaReajuste() throws Exception {
        contratoComMovimento();
        FrmConsultaSaldoContrato frm = new FrmConsultaSaldoContrato(d.acesso, d.orgao);
        JTable tabela = campo(frm, "jTable1");
        int conexao;
        try (Statement st = ((Connection) campo(frm, "transacao")).createStatement();
                ResultSet rs = st.executeQuery("SELECT CURRENT_CONNECTION FROM RDB$DATABASE")) {
            rs.next();
            conexao = rs.getInt(1);
        }
        buscar((JTextField) campo(frm, "txtBusca"), "0001");
        assertTrue(linhas(tabela, 1));
        // A short pause after the row appears lets the search finish before open statements are
        // counted.
        Thread.sleep(300);
        // nenhuma consulta feita por contrato fica aberta na conexão da janela
        assertEquals(0, d.inteiro("SELECT COUNT(*) FROM MON$STATEMENTS WHERE MON$ATTACHMENT_ID = ?", conexao));
        assertEquals("0001/2026", tabela.getModel().getValueAt(0, 0));
        // 1150 matches 1000 + 200 - 50. The reajuste of 30 shows up only in the next column.
        assertEquals(1150.0, tabela.getModel().getValueAt(0, 4));
        // 1150 - 400 empenhados + 30 de reajuste
        assertEquals(780.0, tabela.getModel().getValueAt(0, 5));
        buscar((JTextField) campo(frm, "txtBusca"), "0009");
        // A search matching no contract empties the table.
        assertTrue(linhas(tabela, 0));
        frm.dispose();
        // The connection is polled for up to 10 s after dispose.
        assertTrue("a janela fechada deixou a sua conexão aberta", conexaoFechada(frm));
    }

    @Test
    public void consultaDeSaldoDoContratoContaVariacoesADebitoEACredito() throws Exception {
        d.contrato("00052026", null, fornecedor, 1000, "2026-01-10", "2026-12-31");
        // o primeiro evento debita a conta do evento (variação de 100), o segundo a credita (40)
        for (int i = 0; i < 2; i++) {
            // The ids base + 10 and base + 11 serve as event, item, ficha, plano and variação ids.
            // Event 0 names its own plano as ID_DEBITO, and event 1 names it as ID_CREDITO.
            // Variação 100 goes with the first and 40 with the second.
            int id = d.base + 10 + i;
            d.inserir("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA, ID_EXERCICIO, ID_REGPLANO) VALUES (?, 'VAR', ?, ?, ?)",
                    DadosContrato.p(id, id, d.exercicio, id), "DELETE FROM CONTABIL_EVENTO WHERE ID_EVENTO = ?", id);
            d.inserir("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'VAR', ?, ?)",
                    DadosContrato.p(id, id, i == 0 ? id : 0, i == 0 ? 0 : id), "DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_ITEM = ?", id);
            d.inserir("INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_FICHA, ID_EXERCICIO, ID_ORGAO, ID_CONTRATO, VALOR) VALUES (?, ?, ?, ?, '00052026', ?)",
                    DadosContrato.p(id, id, d.exercicio, d.orgao, i == 0 ? 100 : 40), "DELETE FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = ?", id);
        }
        FrmConsultaSaldoContrato frm = new FrmConsultaSaldoContrato(d.acesso, d.orgao);
        JTable tabela = campo(frm, "jTable1");
        buscar((JTextField) campo(frm, "txtBusca"), "0005");
        assertTrue(linhas(tabela, 1));
        // 1000 - 100 a débito + 40 a crédito
        assertEquals(940.0, tabela.getModel().getValueAt(0, 5));
        frm.dispose();
    }

    @Test
    public void enterDuasVezesENovaBuscaMostramSoANovaBusca() throws Exception {
        // 150 extra contracts, 10002026 to 11492026, all containing "1", make a search for "1"
        // long enough to be replaced while it runs.
        d.executar("EXECUTE BLOCK (ORGAO VARCHAR(8) = ?, FORNECEDOR INTEGER = ?) AS DECLARE I INTEGER = 0; BEGIN"
                + " WHILE (I < 150) DO BEGIN INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_FORNECEDOR, VALOR)"
                + " VALUES ((1000 + :I) || '2026', :ORGAO, :FORNECEDOR, 100); I = I + 1; END END", d.orgao, fornecedor);
        d.contrato("00092026", null, fornecedor, 500, "2026-01-10", "2026-12-31");
        FrmConsultaSaldoContrato frm = new FrmConsultaSaldoContrato(d.acesso, d.orgao);
        JTable tabela = campo(frm, "jTable1");
        JTextField txtBusca = campo(frm, "txtBusca");
        buscar(txtBusca, "1");
        // Each Enter may start a new fill thread, read from the field preencherGrid right after
        // the key.
        Thread primeira = campo(frm, "preencherGrid");
        buscar(txtBusca, "1");
        Thread segunda = campo(frm, "preencherGrid");
        // a primeira busca, substituída, termina enquanto a segunda ainda percorre os 150 contratos
        primeira.join();
        buscar(txtBusca, "0009");
        Thread terceira = campo(frm, "preencherGrid");
        segunda.join();
        // The field can be null here, so the third search is joined only when a thread was found.
        if (terceira != null) {
            terceira.join();
        }
        assertTrue(linhas(tabela, 1));
        // Only the last search, 0009, is left in the table once all three threads have ended.
        assertEquals("0009/2026", tabela.getModel().getValueAt(0, 0));
        // fechar a janela no meio de uma busca para a busca e fecha a conexão, sem erro na busca
        buscar(txtBusca, "1");
        frm.dispose();
        assertTrue(conexaoFechada(frm));
    }

    @Test
    public void consultaDeSaldoDaAtaDescontaOQueAsOFsUsaram() throws Exception {
        // Random ata and material codes, led by 9 and 8, keep each run's rows apart.
        String ata = "9" + String.format("%06d", (int) (Math.random() * 1000000));
        String material = "8" + String.format("%08d", (int) (Math.random() * 100000000));
        d.inserir("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME) VALUES (?, 'CADERNO 96 FOLHAS')", DadosContrato.p(material),
                "DELETE FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = ?", material);
        d.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ID_FORNECEDOR, INICIO, TERMINO)"
                + " VALUES (?, ?, ?, '7772026', ?, '2026-01-01', '2026-12-31')", DadosContrato.p(ata, d.exercicio, d.orgao, fornecedor),
                "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao);
        // The ata registers 100 units at 12.5. Compra 5 below, on the same ata and process, uses
        // 30 of them.
        d.inserir("INSERT INTO LICITACAO_ATAREGISTRO_ITEM (ID_ATAREGISTRO_ITEM, ID_ATAREGISTRO, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE, VALOR)"
                + " VALUES (?, ?, ?, ?, ?, 100, 12.5)", DadosContrato.p(d.base + 4, ata, d.exercicio, d.orgao, material),
                "DELETE FROM LICITACAO_ATAREGISTRO_ITEM WHERE ID_ORGAO = ?", d.orgao);
        d.executar("INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_PROCESSO, ATA_REGISTRO, EXCLUIDA, DATA)"
                + " VALUES (5, ?, ?, '7772026', ?, 'N', '2026-04-01')", d.exercicio, d.orgao, ata);
        d.inserir("INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_MATERIAL, QUANTIDADE, VL_UNITARIO, VALOR)"
                + " VALUES (?, 5, ?, ?, ?, 30, 12.5, 375)", DadosContrato.p(d.base + 5, d.exercicio, d.orgao, material),
                "DELETE FROM COMPRA_ITEM WHERE ID_ORGAO = ?", d.orgao);
        FrmConsultaSaldoAta frm = new FrmConsultaSaldoAta(d.acesso, d.orgao);
        JTable tabela = campo(frm, "jTable1");
        buscar((JTextField) campo(frm, "txtBusca"), ata);
        assertTrue(linhas(tabela, 1));
        Thread.sleep(300);
        assertEquals(ata, tabela.getModel().getValueAt(0, 0));
        assertEquals("CADERNO 96 FOLHAS", tabela.getModel().getValueAt(0, 4));
        // 100 registered less 30 bought leaves 70, shown with a comma as "70,0".
        assertEquals("70,0", tabela.getModel().getValueAt(0, 6));
        frm.dispose();
    }
}
