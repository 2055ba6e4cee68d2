/*
 * Before each test, builds a throwaway SYRIRIA asset group and its chart-of-accounts entry. Each
 * test then adds the assets and accounting rows one report needs, clicks the dialog's Visualizar
 * button and collects every text element from the JasperReports viewer that opens. A random plan
 * number and a year between 2100 and 2899 keep each run's rows apart, so the assertions can look
 * for exact texts. The report shows some values raw, such as 1400.0, and others formatted with
 * separators, so several checks use regular expressions.
 */
package patrimonio.relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.cadastro.cadastros.Apoio;

import componente.Acesso;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Relatórios dos bens por grupo SYRIRIA: incorporação, conciliação, grupos de estoque, depreciação e baixas. */
public class DlgRptGrupoSyririaTest {

    /**
     * Filled again before each test by grupoComBens.
     */
    private Acesso acesso;
    private String orgao;
    private int grupo;
    private String plano;
    private int ano;

    @Before
    public void grupoComBens() throws Exception {
        acesso = Apoio.acesso();
        orgao = Apoio.orgao();
        grupo = Apoio.chave();
        // The plan number is 1231 followed by five random digits, zero-padded, for example
        // 123100042.
        plano = "1231" + String.format("%05d", (int) (Math.random() * 100000));
        // A year between 2100 and 2899 means the period filters in the reports match only this
        // test's assets.
        ano = 2100 + (int) (Math.random() * 800);
        Apoio.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, ID_EXERCICIO, NIVEL) VALUES (?, ?, ?, 2026, 6)",
                Apoio.chave(), plano, "BENS MOVEIS " + grupo);
        // The group's ID_SYRIRIA holds the plan number, which ties it to the account inserted
        // above; the same grupo value later serves as the first asset's id.
        Apoio.executar("INSERT INTO PATRIMONIO_GRUPO_SYRIRIA (ID_GRUPO_SYRIRIA, ID_SYRIRIA, NOME, TIPO) VALUES (?, ?, 'MOBILIARIO', 'M')", grupo, plano);
    }

    /**
     * ativo is "A" or "B", and baixa is null when the asset is not written off. VALOR_DEPRECIADO
     * is valor minus atual, so 1000 and 900 give 100.
     */
    private void bem(int id, String ativo, double valor, double atual, String cadastro, String baixa) throws Exception {
        Apoio.executar("INSERT INTO PATRIMONIO_TOMBAMENTO (ID_TOMBAMENTO, ID_GRUPO_SYRIRIA, PLACA, VALOR, VALOR_ATUAL, VALOR_DEPRECIADO, DT_CADASTRO, ATIVO, DT_BAIXA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, grupo, "P" + id, valor, atual, valor - atual,
                java.sql.Date.valueOf(cadastro), ativo, baixa == null ? null : java.sql.Date.valueOf(baixa));
    }

    /**
     * The exercise, user and footer are fixed because the tests look for "2026", "ADMIN - " and
     * "PREFEITURA" in the output.
     */
    private DlgRptGrupoSyriria dialogo() {
        DlgRptGrupoSyriria dlg = new DlgRptGrupoSyriria(acesso);
        dlg.setIdExercicio(2026);
        dlg.setIdOrgao(orgao);
        dlg.setUsuario("ADMIN");
        dlg.setRodaPe("PREFEITURA");
        return dlg;
    }

    private static void texto(Object tela, String campo, String valor) throws Exception {
        ((JTextComponent) Tela.campo(tela, campo)).setText(valor);
    }

    /** Clica Visualizar e devolve os textos do relatório aberto (fechando a janela dele). */
    private static List<String> visualizar(DlgRptGrupoSyriria dlg) throws Exception {
        // The click must raise no message; the report is then found among the open frames.
        try (Mensagens m = new Mensagens()) {
            Tela.botao(dlg.getContentPane(), "F7 - Visualizar").doClick();
            assertEquals("", m.todas());
        }
        List<String> textos = new ArrayList<String>();
        // Each displayable JasperViewer is read and then disposed, so a later call skips viewers
        // already read.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JasperViewer && f.isDisplayable()) {
                // The viewer does not expose its JasperPrint publicly, so the print is reached
                // through the private fields viewer and viewerContext.
                Object viewer = campo(f, JasperViewer.class, "viewer");
                Object controlador = campo(viewer, net.sf.jasperreports.swing.JRViewer.class, "viewerContext");
                JasperPrint impressao = ((net.sf.jasperreports.swing.JRViewerController) controlador).getJasperPrint();
                for (JRPrintPage p : impressao.getPages()) {
                    for (JRPrintElement e : p.getElements()) {
                        if (e instanceof JRPrintText) {
                            // getFullText gives the element's whole text, which lets the checks
                            // compare complete values.
                            textos.add(((JRPrintText) e).getFullText());
                        }
                    }
                }
                f.dispose();
            }
        }
        assertFalse("o relatório não abriu", textos.isEmpty());
        return textos;
    }

    /**
     * Reads the field from the given class, not from alvo's runtime class, because
     * getDeclaredField does not search superclasses.
     */
    private static Object campo(Object alvo, Class<?> classe, String nome) throws Exception {
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(alvo);
    }

    /**
     * Sets up incorporation over the whole test year.
     */
    private void incorporacao(DlgRptGrupoSyriria dlg) throws Exception {
        ((AbstractButton) Tela.campo(dlg, "cbIncorp")).setSelected(true);
        texto(dlg, "txtData1", "01/01/" + ano);
        texto(dlg, "txtData2", "31/12/" + ano);
    }

    @Test
    public void incorporacaoDoPeriodoSemAsBaixas() throws Exception {
        bem(grupo, "A", 1000, 900, ano + "-03-10", null);
        bem(grupo + 1, "A", 500, 500, ano + "-04-10", null);
        // The third asset is written off inside the period.
        bem(grupo + 2, "B", 250, 200, ano + "-05-10", ano + "-06-01");
        DlgRptGrupoSyriria dlg = dialogo();
        incorporacao(dlg);
        List<String> textos = visualizar(dlg);
        assertTrue(textos.toString(), textos.contains(plano));
        assertTrue(textos.contains("BENS MOVEIS " + grupo));
        assertTrue(textos.contains("3"));
        // 900 + 500 + 200 dos três bens, menos os 200 do baixado
        assertTrue(textos.toString(), textos.contains("1400.0"));
        // Visualizar closes the dialog, so a new dialog is built for each report.
        assertFalse(dlg.isDisplayable());

        // Conciliação contábil: saldo do diário da conta no período, frente ao valor dos bens.
        int conta = Apoio.inteiro("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", plano);
        // A debit of 2000 on the group's account, dated inside the period.
        Apoio.executar("INSERT INTO CONTABIL_DIARIO (ID_DIARIO, ID_DEVEDORA, VALOR, DATA, ID_ORGAO, ID_EXERCICIO) VALUES (?, ?, 2000, ?, ?, 2026)",
                Apoio.chave(), conta, java.sql.Date.valueOf(ano + "-03-10"), orgao);
        dlg = dialogo();
        incorporacao(dlg);
        ((AbstractButton) Tela.campo(dlg, "cbContabil")).setSelected(true);
        textos = visualizar(dlg);
        assertTrue(textos.toString(), textos.contains("BENS MOVEIS " + grupo));
        // saldo contábil 2000, bens 1400, diferença 600
        assertTrue(textos.toString(), textos.stream().anyMatch(t -> t.matches("2[.,]000[.,]00")));
        assertTrue(textos.stream().anyMatch(t -> t.matches("600[.,]00")));
    }

    /** Um bem de 1000 num material do grupo de estoque ligado ao grupo SYRIRIA; devolve os textos do relatório. */
    private List<String> relatorioPorGrupoDeEstoque() throws Exception {
        int grupoEstoque = Apoio.chave();
        String material = String.format("999%04d", (int) (Math.random() * 10000));
        // The stock group's ID_SUBGRUPO holds grupo, which links it to the SYRIRIA group.
        Apoio.executar("INSERT INTO ESTOQUE_GRUPO (ID_GRUPO, ID_REAL, NOME, ID_SUBGRUPO) VALUES (?, 1, ?, ?)", grupoEstoque, "MOVEIS DE ESCRITORIO " + grupo, grupo);
        Apoio.executar("INSERT INTO ESTOQUE_MATERIAL (ID_MATERIAL, NOME, ID_GRUPO) VALUES (?, 'MESA', ?)", material, grupoEstoque);
        int conta = Apoio.inteiro("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", plano);
        // The expense row points at the plan account through ID_REGPLANO.
        Apoio.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO, ID_REGPLANO) VALUES (?, '44905200', 'EQUIPAMENTOS', 4, 2026, ?)",
                Apoio.chave(), conta);
        bem(grupo, "A", 1000, 900, ano + "-03-10", null);
        // bem has no material column, so the asset is tied to the material by a separate update.
        Apoio.executar("UPDATE PATRIMONIO_TOMBAMENTO SET ID_MATERIAL = ? WHERE ID_TOMBAMENTO = ?", material, grupo);
        DlgRptGrupoSyriria dlg = dialogo();
        incorporacao(dlg);
        ((AbstractButton) Tela.campo(dlg, "cbGrupoEstoque")).setSelected(true);
        return visualizar(dlg);
    }

    @Test
    public void incorporacaoPorGrupoDeEstoque() throws Exception {
        List<String> textos = relatorioPorGrupoDeEstoque();
        assertTrue(textos.toString(), textos.contains("MOVEIS DE ESCRITORIO " + grupo));
        // Accepts 1.000,00, 1,000.00, 1000,00 and the raw 1000.0.
        assertTrue(textos.toString(), textos.stream().anyMatch(t -> t.matches("1[.,]?000[.,]00|1000\\.0")));
    }

    @Test
    public void grupoDeEstoqueTrazOrgaoExercicioRodapeESaldoContabil() throws Exception {
        Apoio.executar("INSERT INTO CONTABIL_ORGAO (ID_ORGAO, NOME) VALUES (?, ?)", orgao, "CAMARA " + orgao);
        int conta = Apoio.inteiro("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", plano);
        // 2500 of debit and no credit in month 3 of the test year ano.
        Apoio.executar("INSERT INTO CONTABIL_RAZAO (ID_EXERCICIO, ID_ORGAO, ID_REGPLANO, MES, VL_DEBITO, VL_CREDITO) VALUES (?, ?, ?, 3, 2500, 0)", ano, orgao, conta);
        List<String> textos = relatorioPorGrupoDeEstoque();
        assertTrue(textos.toString(), textos.contains("CAMARA " + orgao));
        assertTrue(textos.contains("2026"));
        assertTrue(textos.contains("PREFEITURA"));
        assertTrue(textos.stream().anyMatch(t -> t.startsWith("ADMIN - ")));
        // saldo contábil da conta no órgão: 2500 de débito; diferença: 2500 menos os 1000 do bem
        assertTrue(textos.stream().anyMatch(t -> t.matches("2[.,]500[.,]00")));
        assertTrue(textos.toString(), textos.stream().anyMatch(t -> t.matches("1[.,]500[.,]00")));
    }

    @Test
    public void depreciacaoDoMes() throws Exception {
        // A random month from 1 to 12, selected in cbMes at index mes - 1.
        int mes = 1 + (int) (Math.random() * 12);
        // A second account row for exercise 2030 with the same plan number, because the
        // depreciation report is run for 2030.
        Apoio.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, NOME, ID_EXERCICIO, NIVEL) VALUES (?, ?, 'BENS MOVEIS 2030', 2030, 6)", Apoio.chave(), plano);
        bem(grupo, "A", 1000, 950, "2029-01-10", null);
        // The write-off falls on the 15th of the chosen month, so it lands inside that month.
        bem(grupo + 1, "B", 300, 290, "2029-01-10", String.format("2030-%02d-15", mes));
        String sql = "INSERT INTO PATRIMONIO_DEPRECIACAO (ID_TOMBAMENTO, ANO, MES, VALOR_ANTERIOR, VALOR_NOVO, VALOR_DEPRECIADO) VALUES (?, 2030, ?, ?, ?, ?)";
        Apoio.executar(sql, grupo, mes, 1000, 950, 50);
        Apoio.executar(sql, grupo + 1, mes, 300, 290, 10);
        DlgRptGrupoSyriria dlg = dialogo();
        ((AbstractButton) Tela.campo(dlg, "cbDepre")).setSelected(true);
        ((JSpinner) Tela.campo(dlg, "spiExercicio")).setValue(2030);
        ((JComboBox) Tela.campo(dlg, "cbMes")).setSelectedIndex(mes - 1);
        List<String> textos = visualizar(dlg);
        assertTrue(textos.toString(), textos.contains("ANO: 2030  MÊS: " + mes));
        // 1300.00 matches 1000 + 300, the previous values of the two assets.
        assertTrue(textos.contains("1300.00"));
        // 950 + 290, menos os 290 do bem baixado no mês
        assertTrue(textos.toString(), textos.contains("950.0"));
    }

    @Test
    public void baixasPatrimoniaisLancadas() throws Exception {
        int conta = Apoio.inteiro("SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", plano);
        int ficha = Apoio.chave();
        // The event's id equals its ficha, so the variations below reach it through ID_FICHA.
        Apoio.executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, ID_FICHA, ID_EXERCICIO, NOME) VALUES (?, 'VAR', ?, 2026, ?)", ficha, ficha, "BAIXA DE BENS " + grupo);
        String sql = "INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, ID_REGPLANO, DATA, VALOR, HISTORICO) VALUES (?, 2026, ?, ?, ?, ?, ?, ?)";
        Apoio.executar(sql, Apoio.chave(), orgao, ficha, conta, java.sql.Date.valueOf("2026-05-20"), 321.5, "BEM 12 BAIXA PATRIMONIAL PLACA 12");
        // Dated inside the period but not a write-off; the report is expected to leave it out.
        Apoio.executar(sql, Apoio.chave(), orgao, ficha, conta, java.sql.Date.valueOf("2026-05-21"), 777, "AJUSTE DE VALOR");
        DlgRptGrupoSyriria dlg = dialogo();
        // Only the write-off dates are filled, and no report checkbox is selected.
        texto(dlg, "txtDataBaixa1", "01/05/2026");
        texto(dlg, "txtDataBaixa2", "31/05/2026");
        List<String> textos = visualizar(dlg);
        assertTrue(textos.toString(), textos.contains("BAIXA DE BENS " + grupo));
        assertTrue(textos.contains("BENS MOVEIS " + grupo));
        assertTrue(textos.contains("20/05/2026"));
        // a linha da baixa e o total
        assertEquals(2, textos.stream().filter(t -> t.matches("321[.,]50")).count());
        // The check runs on the whole list's text, so 777 in any format, such as 777,00, fails it.
        assertFalse(textos.toString().contains("777"));
    }
}
