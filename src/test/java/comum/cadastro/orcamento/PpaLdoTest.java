/*
 * Covers the PPA and LDO dialogs for actions and government programs, and the report classes
 * behind them, on the fixture described below. Each dialog test presses F6 - Ok and counts the
 * windows opened with fecharJanelas. The data is then checked by building RptAcao, RptAcaoLdo or
 * RptProgramaGovernamental objects directly and reading getDetalhes. The arguments of those
 * objects select the law (empty for none, otherwise "####/####") and whether only approved rows
 * count.
 */
package comum.cadastro.orcamento;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.cadastro.orcamento.DadosOrcamento.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.DlgAcaoLdo;
import comum.DlgAcaoPpa;
import comum.DlgProgramaGovernamentalLdo;
import comum.DlgProgramaGovernamentalPpa;
import comum.RptAcao;
import comum.RptAcaoLdo;
import comum.RptProgramaGovernamental;
import comum.RptProgramaGovernamentalLdo;

import componente.CampoValor;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/**
 * PPA de teste (base) com um programa (meta base + 20), um indicador (base + 21) e duas versões da
 * mesma ação: a primeira pela lei inicial (base + 30, em vigor desde janeiro de 2020) e a
 * segunda pela lei de alteração (base + 31, desde junho de 2020), só a segunda aprovada. As datas
 * ficam antes do corte de 2050 que os relatórios usam.
 */
public class PpaLdoTest {

    private DadosOrcamento d;
    /**
     * For an exercise of 2024 this is 20240001, which the screens show as 2024/0001; leiAlteracao
     * ends in 0002.
     */
    private long leiInicial;
    private long leiAlteracao;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        // The PPA ID reuses d.base, and every child row below is keyed by it.
        int ppa = d.base;
        // as leis têm ID no formato ano + número, que as telas mostram como "####/####"
        leiInicial = d.exercicio * 10000L + 1;
        leiAlteracao = d.exercicio * 10000L + 2;
        // The PPA covers four consecutive years starting at the exercise.
        d.inserir("INSERT INTO PPA (ID_PPA, ANO1, ANO2, ANO3, ANO4, SECRETARIA, SETOR) VALUES (?, ?, ?, ?, ?, 'FINANCAS', 'ORCAMENTO')",
                p(ppa, d.exercicio, d.exercicio + 1, d.exercicio + 2, d.exercicio + 3), "DELETE FROM PPA WHERE ID_PPA = ?", ppa);
        // Each child table gets a DELETE by ID_PPA registered for the end of the test, in addition
        // to the one paired with the PPA insert.
        for (String t : new String[]{"PPA_LEI", "PPA_UNIDADE", "PPA_PROGRAMA", "PPA_META", "PPA_INDICADOR", "PPA_ACAO", "PPA_PROJETO"}) {
            d.removerNoFim("DELETE FROM " + t + " WHERE ID_PPA = ?", ppa);
        }
        // The initial law is type 'PI' and the alteration type 'LA'.
        d.executar("INSERT INTO PPA_LEI (ID_LEI, ID_PPA, NUM_LEI, TIPO_LEI, DT_VIGOR) VALUES (?, ?, 10, 'PI', ?)",
                leiInicial, ppa, java.sql.Date.valueOf("2020-01-01"));
        d.executar("INSERT INTO PPA_LEI (ID_LEI, ID_PPA, NUM_LEI, TIPO_LEI, DT_VIGOR) VALUES (?, ?, 11, 'LA', ?)",
                leiAlteracao, ppa, java.sql.Date.valueOf("2020-06-01"));
        d.executar("INSERT INTO PPA_UNIDADE (ID_ORGAO, ID_PPA, ID_UNIDADE, NOME) VALUES (?, ?, '020100', 'SECRETARIA DE EDUCACAO')", d.orgao, ppa);
        d.executar("INSERT INTO PPA_PROGRAMA (ID_PPA, ID_PROGRAMA, ID_REGFUNCAO, NOME) VALUES (?, '0001', ?, 'EDUCACAO BASICA')", ppa, d.base + 2);
        d.executar("INSERT INTO PPA_META (ID_META, ID_PPA, ID_PROGRAMA, ID_REGFUNCAO, ID_UNIDADE, TIPO_PROGRAMA, APROVADO, OBJETIVO, ID_LEI) "
                + "VALUES (?, ?, '0001', ?, '020100', 'I', 'S', 'ENSINAR', ?)", d.base + 20, ppa, d.base + 2, leiInicial);
        d.executar("INSERT INTO PPA_INDICADOR (ID_INDICADOR, ID_META, ID_PPA, NOME, UND_MEDIDA, PREV_ANO1, PREV_ANO2) "
                + "VALUES (?, ?, ?, 'ALUNOS ATENDIDOS', 'ALUNO', '100', '110')", d.base + 21, d.base + 20, ppa);
        d.executar("INSERT INTO PPA_PROJETO (ID_PROJETO, ID_PPA, ID_ORGAO, NOME) VALUES ('20001', ?, ?, 'MANUTENCAO DO ENSINO')", ppa, d.orgao);
        // Only the alteration's version is approved, so the approved-only queries expect 150 and
        // 250.
        acao(d.base + 30, leiInicial, "N", 100, 200);
        acao(d.base + 31, leiAlteracao, "S", 150, 250);
    }

    /**
     * Inserts one version of the same action, on indicator base+21, meta base+20, project 20001
     * and unit 020100; years 3 and 4 are always 0.
     */
    private void acao(int id, long lei, String aprovado, double ano1, double ano2) throws Exception {
        d.executar("INSERT INTO PPA_ACAO (ID_ACAO, ID_INDICADOR, ID_LEI, ID_META, ID_PPA, ID_PROJETO, ID_UNIDADE, APROVADO, META_ANO1, META_ANO2, META_ANO3, META_ANO4)"
                + " VALUES (?, ?, ?, ?, ?, '20001', '020100', ?, ?, ?, 0, 0)", id, d.base + 21, lei, d.base + 20, d.base, aprovado, ano1, ano2);
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    private static double meta1(List acoes, int i) {
        // The raw List is cast, so these tests rely on every detail row being a RptAcao.Acao.
        return ((RptAcao.Acao) acoes.get(i)).getMeta1();
    }

    @Test
    public void acoesDoPpaPelaTela() throws Exception {
        // The dialog is only checked for opening a report; the rows are checked through RptAcao
        // directly.
        DlgAcaoPpa dlg = new DlgAcaoPpa(d.acesso, d.base, "ADMIN", "rodapé");
        try (Mensagens m = new Mensagens()) {
            botao(dlg.getContentPane(), "F6 - Ok").doClick();
            assertEquals("", m.todas());
        }
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
        // sem filtro, as duas versões; só aprovadas, a segunda
        assertEquals(2, new RptAcao(d.acesso, d.base, "", false, "", "").getDetalhes().size());
        List aprovadas = new RptAcao(d.acesso, d.base, "", true, "", "").getDetalhes();
        assertEquals(1, aprovadas.size());
        // 150 is the year-1 meta of the approved version base+31.
        assertEquals(150, meta1(aprovadas, 0), 0.001);
        assertEquals("20001 MANUTENCAO DO ENSINO", ((RptAcao.Acao) aprovadas.get(0)).getProjeto());
    }

    @Test
    public void leiEscolhidaNaTelaFicaComAVersaoEmVigor() throws Exception {
        DlgAcaoPpa dlg = new DlgAcaoPpa(d.acesso, d.base, "ADMIN", "rodapé");
        JComboBox leis = campo(dlg, "txtLei");
        // o combo traz o ID da lei na máscara "####/####"
        String inicial = null;
        for (int i = 0; i < leis.getItemCount(); i++) {
            String id = ((CampoValor) leis.getItemAt(i)).getId();
            // Keeps the combo entry with the exercise prefix and suffix 0001, which is leiInicial
            // in the screen mask.
            if (id.startsWith(d.exercicio + "/") && id.endsWith("0001")) {
                inicial = id;
            }
        }
        assertEquals(d.exercicio + "/0001", inicial);
        // Filtering by the initial law returns its version (meta 100) even though it is not
        // approved, since the approved-only flag is false.
        List naInicial = new RptAcao(d.acesso, d.base, inicial, false, "", "").getDetalhes();
        assertEquals(1, naInicial.size());
        assertEquals(100, meta1(naInicial, 0), 0.001);
        List naAlteracao = new RptAcao(d.acesso, d.base, d.exercicio + "/0002", false, "", "").getDetalhes();
        assertEquals(1, naAlteracao.size());
        assertEquals(150, meta1(naAlteracao, 0), 0.001);
        dlg.dispose();
    }

    @Test
    public void acoesDaLdoComOExecutadoDoAno() throws Exception {
        // Ficha 1 carries the commitment of 80 that the LDO report must show as executed in year
        // 1.
        d.fichaDespesa(1, 1000, "S");
        d.inserir("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_FICHA, TIPO_DESPESA, VALOR) VALUES (?, 1, ?, ?, 1, 'EMO', 80)",
                p(d.base + 40, d.exercicio, d.orgao), "DELETE FROM CONTABIL_EMPENHO WHERE ID_REGEMPENHO = ?", d.base + 40);
        DlgAcaoLdo dlg = new DlgAcaoLdo(d.acesso, d.base, "ADMIN", "rodapé");
        ((JComboBox) campo(dlg, "txtAno")).setSelectedIndex(0);
        try (Mensagens m = new Mensagens()) {
            botao(dlg.getContentPane(), "F6 - Ok").doClick();
            assertEquals("", m.todas());
        }
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
        // Year 1 with the executed flag on gives meta 150 from the approved version and executed
        // 80 from the commitment.
        List ano1 = new RptAcaoLdo(d.acesso, d.base, 1, "", true, true, "", "").getDetalhes();
        assertEquals(1, ano1.size());
        assertEquals(150, ((RptAcao.Acao) ano1.get(0)).getMeta(), 0.001);
        assertEquals(80, ((RptAcao.Acao) ano1.get(0)).getExecutado(), 0.001);
        // no segundo ano não há empenho; sem "executados", o valor não é lido
        List ano2 = new RptAcaoLdo(d.acesso, d.base, 2, "", true, false, "", "").getDetalhes();
        assertEquals(250, ((RptAcao.Acao) ano2.get(0)).getMeta(), 0.001);
        // With executed off the value stays null rather than 0.
        assertEquals(null, ((RptAcao.Acao) ano2.get(0)).getExecutado());
    }

    @Test
    public void programasDoPpaEDaLdoComALeiDaTela() throws Exception {
        // The checkbox is toggled before each dialog is confirmed, so both reports run restricted
        // to the law or project.
        DlgProgramaGovernamentalPpa ppa = new DlgProgramaGovernamentalPpa(d.acesso, d.base, "ADMIN", "rodapé");
        ((JCheckBox) botao(ppa.getContentPane(), "Somente a Lei/Projeto")).doClick();
        try (Mensagens m = new Mensagens()) {
            botao(ppa.getContentPane(), "F6 - Ok").doClick();
            assertEquals("", m.todas());
        }
        DlgProgramaGovernamentalLdo ldo = new DlgProgramaGovernamentalLdo(d.acesso, d.base, "ADMIN", "rodapé");
        ((JComboBox) campo(ldo, "txtAno")).setSelectedIndex(0);
        ((JCheckBox) botao(ldo.getContentPane(), "Somente a Lei/Projeto")).doClick();
        try (Mensagens m = new Mensagens()) {
            botao(ldo.getContentPane(), "F6 - Ok").doClick();
            assertEquals("", m.todas());
        }
        // At least two windows are expected, one from each dialog.
        assertTrue(DadosOrcamento.fecharJanelas() >= 2);
        // o programa entra com o custo das metas das ações do indicador
        List programas = new RptProgramaGovernamental(d.acesso, d.base, d.exercicio + "/0002", false, "", "").getDetalhes();
        // Exactly one program is expected under the alteration law; the LDO version below also
        // takes year 1.
        assertEquals(1, programas.size());
        List programasLdo = new RptProgramaGovernamentalLdo(d.acesso, d.base, 1, d.exercicio + "/0002", false, "", "").getDetalhes();
        assertEquals(1, programasLdo.size());
        DadosOrcamento.fecharJanelas();
    }
}
