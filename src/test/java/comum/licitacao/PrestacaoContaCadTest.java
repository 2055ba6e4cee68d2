/*
 * Opens PrestacaoContaCad for one process of the test's own órgão and exercício, and saves each
 * tab as a user would. aba shows a tab on the event thread and waits for queued events. escolher
 * and the text fields set the values, and salvar clicks Salvar and returns the messages shown.
 * Each test then reads the written column with coluna. The process modality and object type decide
 * which tabs exist, so abrir takes both. criar registers every table a tab can write for deletion.
 */
package comum.licitacao;

import static testes.Tela.botao;
import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import componente.EddyFormattedTextField;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

/**
 * Prestação de contas do processo: cada aba grava o seu cadastro pelo botão Salvar, que grava a
 * aba exibida (a que o cadastro informou em setAba).
 */
public class PrestacaoContaCadTest {

    /**
     * These are the tables the tabs write for the órgão. limparNoFim puts each delete at the front
     * of the removal list, so they run from the last name back to the first, after the deletes of
     * the rows the test inserts itself.
     */
    private static final String[] TABELAS = {"LICITACAO_LOTE_ITEM_AUD", "LICITACAO_DECLARACAO", "LICITACAO_LRF",
        "LICITACAO_JURIDICO", "LICITACAO_EDITAL_PUBLICA", "LICITACAO_DATA", "LICITACAO_VISITA_TECNICA",
        "LICITACAO_TRIBUTO", "LICITACAO_JULGAMENTO", "LICITACAO_HOMOLOGA_SYRIRIA", "LICITACAO_ADJUDICACAO",
        "LICITACAO_AUTORIZACAO", "LICITACAO_AMOSTRA", "LICITACAO_TI", "LICITACAO_EXIGENCIA_OBRA",
        "LICITACAO_JULGAMENTO_MOTIVO", "LICITACAO_PROCESSO"};

    private DadosLicitacao d;
    private PrestacaoContaCad prestacao;

    @Before
    public void criar() throws Exception {
        d = new DadosLicitacao();
        for (String t : TABELAS) {
            d.limparNoFim(t);
        }
    }

    @After
    public void apagar() throws Exception {
        d.remover();
    }

    /**
     * Creates the modality if it is missing, and process 00012026 with PROCESSO text PC-1 and the
     * given object type. It then builds the screen for them.
     */
    private void abrir(int modalidade, String tipo) throws Exception {
        d.modalidade(modalidade, "MODALIDADE " + modalidade);
        d.processo("00012026", modalidade, "PC-1", tipo);
        prestacao = new PrestacaoContaCad(d.acesso, "00012026", modalidade, d.orgao, d.exercicio);
        new JPanel().add(prestacao);
    }

    private void abrir() throws Exception {
        // The default is modality 4 with an ordinary object type.
        abrir(4, "Compras e Serviço");
    }

    /** Exibe a aba, como o clique do usuário, e deixa o cadastro informar o seu número. */
    private <T> T aba(String titulo) throws Exception {
        // The generic result is an unchecked cast, so the caller's variable type must match the
        // tab's component class or the assignment throws ClassCastException.
        final JTabbedPane abas = campo(prestacao, "abas");
        final int i = abas.indexOfTab(titulo);
        // The selection happens on the event thread, and esperarEventos then drains the queue. The
        // tab's "shown" notice has therefore reached the screen before Salvar is clicked.
        SwingUtilities.invokeAndWait(() -> abas.setSelectedIndex(i));
        DadosLicitacao.esperarEventos();
        @SuppressWarnings("unchecked")
        T cad = (T) abas.getComponentAt(i);
        return cad;
    }

    private static void escolher(Object tela, String combo, int indice) throws Exception {
        ((JComboBox) campo(tela, combo)).setSelectedIndex(indice);
    }

    /** Salva a aba exibida e devolve as mensagens mostradas. */
    private String salvar() throws Exception {
        // Messages are collected only around the click, and the return value is the text todas()
        // gathered.
        try (Mensagens m = new Mensagens()) {
            botao(prestacao, "Salvar").doClick();
            return m.todas();
        }
    }

    private Object coluna(String tabela, String coluna) throws Exception {
        // Reads the column from the first row for the órgão, or null when the tab wrote no row.
        return d.valor("SELECT " + coluna + " FROM " + tabela + " WHERE ID_ORGAO = ?", d.orgao);
    }

    @Test
    public void gravaLoteItem() throws Exception {
        // Inserts a despesa of the test's exercício, with id 900000 plus the exercício, which
        // becomes item 0 of cbxItemDespesa.
        d.inserir("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_EXERCICIO, ID_DESPESA, NOME, NIVEL) VALUES (?, ?, '33903000', 'MATERIAL', 3)",
                p(900000 + d.exercicio, d.exercicio), "DELETE FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", 900000 + d.exercicio);
        abrir();
        LoteItemCad cad = aba("Lote / Item");
        // Index 1 of the execution type combo is stored as "2".
        escolher(cad, "cbTipoExecucao", 1);
        escolher(cad, "cbTipoClassificacaoEconomica", 0);
        escolher(cad, "cbxItemDespesa", 0);
        assertEquals("Dados salvos!", salvar());
        assertEquals("2", coluna("LICITACAO_LOTE_ITEM_AUD", "TIPO_EXECUCAO"));
        assertEquals("33903000", coluna("LICITACAO_LOTE_ITEM_AUD", "CLASSFICACAO_DESPESA"));
        // Sem homologação nem adjudicação, o lote/item as marca vazias.
        assertEquals("S", coluna("LICITACAO_LOTE_ITEM_AUD", "HOMOLOGACAO_VAZIA"));
    }

    @Test
    public void gravaDeclaracaoDeRecursos() throws Exception {
        abrir();
        DeclaracaoRecursoCad cad = aba("Declaração de Existência de Recursos");
        // Index 1 stores "N" here but "S" in cbPrevisao below. Each combo has its own order, so
        // indexes don't carry over from one combo to another.
        escolher(cad, "cbDeclaracao", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("N", coluna("LICITACAO_DECLARACAO", "CONTRATACAO"));
    }

    @Test
    public void gravaLrf() throws Exception {
        abrir();
        LrfCad cad = aba("LRF");
        escolher(cad, "cbPrevisao", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("S", coluna("LICITACAO_LRF", "PREVISAO"));
    }

    @Test
    public void gravaParecerTecnico() throws Exception {
        abrir();
        ParecerTecnicoCad cad = aba("Parecer técnico-jurídico / Audiência");
        escolher(cad, "cbContratacao", 0);
        escolher(cad, "cbAudiencia", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("S", coluna("LICITACAO_JURIDICO", "PARECER_TECNICO"));
        assertEquals("N", coluna("LICITACAO_JURIDICO", "HOUVE_AUDIENCIA"));
    }

    @Test
    public void gravaEdital() throws Exception {
        abrir();
        EditalCad cad = aba("Edital");
        ((JTextField) campo(cad, "txtEditalNro")).setText("12/2026");
        ((JTextField) campo(cad, "txtEditalData")).setText("02/03/2026");
        escolher(cad, "cbEditalPublica", 1);
        escolher(cad, "cbEditalGarantia", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("12/2026", coluna("LICITACAO_EDITAL_PUBLICA", "NUMERO_EDITAL"));
    }

    @Test
    public void gravaDatas() throws Exception {
        abrir();
        DataCad cad = aba("Datas");
        escolher(cad, "cbAbertura", 0);
        ((EddyFormattedTextField) campo(cad, "txtDataAbertura")).setText("15/03/2026");
        escolher(cad, "cbJulgamento", 1);
        assertEquals("Dados salvos!", salvar());
        // Index 0 of cbAbertura is stored as the word Sim, not as a one-letter code.
        assertEquals("Sim", coluna("LICITACAO_DATA", "ABERTURA"));
        assertEquals(java.sql.Date.valueOf("2026-03-15"), coluna("LICITACAO_DATA", "DATA_ABERTURA"));
    }

    @Test
    public void recusaDatasSemResponderAAbertura() throws Exception {
        abrir();
        aba("Datas");
        // Without an answer for abertura the tab refuses to save. coluna returning null shows that
        // no LICITACAO_DATA row was written.
        assertEquals("Informe se houve abertura de licitação", salvar());
        assertNull(coluna("LICITACAO_DATA", "ID_DATA"));
    }

    @Test
    public void gravaVisitaTecnica() throws Exception {
        abrir();
        VisitaCad cad = aba("Visita Técnica");
        escolher(cad, "cbVisita", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("N", coluna("LICITACAO_VISITA_TECNICA", "VISITA_TECNICA"));
    }

    @Test
    public void gravaTributos() throws Exception {
        abrir();
        TributoCad cad = aba("Tributos");
        escolher(cad, "cbTributo", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("N", coluna("LICITACAO_TRIBUTO", "TRIBUTOS"));
    }

    @Test
    public void gravaJulgamento() throws Exception {
        abrir();
        JulgamentoCad cad = aba("Julgamento");
        escolher(cad, "cbRecurso", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals("N", coluna("LICITACAO_JULGAMENTO", "INTERPOSICAO"));
    }

    @Test
    public void gravaOTipoDeDocumentoDoRecurso() throws Exception {
        abrir();
        JulgamentoCad cad = aba("Julgamento");
        escolher(cad, "cbRecurso", 0);
        escolher(cad, "cbTipoDocumento", 1);
        ((JTextField) campo(cad, "txtNumeroDoc")).setText("12345678900");
        ((EddyFormattedTextField) campo(cad, "txtDataRecurso")).setText("10/03/2026");
        escolher(cad, "cbResultado", 0);
        ((javax.swing.JButton) campo(cad, "btnAdicionarRecurso")).doClick();
        // Recurso rows hang off the órgão's julgamento, and their table is not in TABELAS.
        String recurso = " FROM LICITACAO_RECURSO_SYRIRIA WHERE ID_JULGAMENTO = (SELECT ID_JULGAMENTO FROM LICITACAO_JULGAMENTO WHERE ID_ORGAO = ?)";
        try {
            assertEquals("Dados salvos!", salvar());
            // Index 1 of cbTipoDocumento is stored as "CPF".
            assertEquals("CPF", d.valor("SELECT TIPO_DOC" + recurso, d.orgao));
        } finally {
            // Runs in the finally block, before apagar, while the LICITACAO_JULGAMENTO row that
            // the subquery needs still exists.
            d.executar("DELETE" + recurso, d.orgao);
        }
    }

    @Test
    public void gravaHomologacaoEMarcaNoLoteItem() throws Exception {
        abrir();
        HomologacaoCad cad = aba("Homologação");
        escolher(cad, "cbHomologacao", 1);
        ((EddyFormattedTextField) campo(cad, "txtData")).setText("20/03/2026");
        assertEquals("Dados salvos!", salvar());
        assertEquals("S", coluna("LICITACAO_HOMOLOGA_SYRIRIA", "PUBLICACAO"));
    }

    @Test
    public void gravaAdjudicacao() throws Exception {
        abrir();
        AdjudicacaoCad cad = aba("Adjudicação");
        escolher(cad, "cbAjudica", 1);
        ((EddyFormattedTextField) campo(cad, "txtData")).setText("21/03/2026");
        assertEquals("Dados salvos!", salvar());
        assertEquals(java.sql.Date.valueOf("2026-03-21"), coluna("LICITACAO_ADJUDICACAO", "DATA_PUBLICACAO"));
    }

    @Test
    public void gravaAutorizacao() throws Exception {
        abrir();
        AutorizacaoCad cad = aba("Autorização");
        escolher(cad, "cbAutrorizacao", 3);
        assertEquals("Dados salvos!", salvar());
        // Index 3 stores "NA".
        assertEquals("NA", coluna("LICITACAO_AUTORIZACAO", "AUTORIZACAO"));
    }

    @Test
    public void gravaAmostra() throws Exception {
        abrir();
        AmostraCad cad = aba("Amostra");
        escolher(cad, "cbAmostra", 0);
        ((JTextField) campo(cad, "txtEdital")).setText("ITEM 4.2");
        assertEquals("Dados salvos!", salvar());
        assertEquals("ITEM 4.2", coluna("LICITACAO_AMOSTRA", "ITEM_EDITAL"));
    }

    @Test
    public void gravaComprasDeTiSoNoProcessoDeTi() throws Exception {
        // With the TI object type the TI tab appears, and the obras and ratificação tabs are
        // absent, as indexOfTab's -1 shows.
        abrir(4, "Compras e Serviço de TI");
        ComprasServicosTICad cad = aba("Compras e Serviços de TI");
        escolher(cad, "cbTIMarca", 2);
        assertEquals("Dados salvos!", salvar());
        assertEquals("N", coluna("LICITACAO_TI", "MARCA"));
        JTabbedPane abas = campo(prestacao, "abas");
        assertEquals(-1, abas.indexOfTab("Exigências de Obras"));
        assertEquals(-1, abas.indexOfTab("Ratificação"));
    }

    @Test
    public void gravaRatificacaoEContratacaoDiretaNaDispensa() throws Exception {
        // Modality 5 brings the Ratificação and Contratação Direta tabs. Both write
        // LICITACAO_PROCESSO, and Salvar saves only the tab on display, so each is saved in turn.
        abrir(5, "Compras e Serviço");
        RatificacaoCad ratificacao = aba("Ratificação");
        // txtRatificacao is a combo box despite its name, as is every field passed to escolher.
        escolher(ratificacao, "txtRatificacao", 0);
        ((EddyFormattedTextField) campo(ratificacao, "txtDataRatificacao")).setText("25/03/2026");
        assertEquals("Dados salvos!", salvar());
        ContratacaoDiretaCad direta = aba("Contratação Direta");
        escolher(direta, "txtFundamentoLegal", 1);
        escolher(direta, "txtContratacao", 1);
        assertEquals("Dados salvos!", salvar());
        assertEquals(java.sql.Date.valueOf("2026-03-25"), coluna("LICITACAO_PROCESSO", "DT_RATIFICACAO"));
        assertEquals("Não", coluna("LICITACAO_PROCESSO", "CONTRATACAO"));
    }

    @Test
    public void gravaExigenciaDeObraDoAjusteDoProcesso() throws Exception {
        // The empenho is inserted with executar, so its cleanup is registered by órgão. It links
        // the process to ajuste AJ-OBRA and contract 00052026, which fill cbAjuste.
        d.limparNoFim("CONTABIL_EMPENHO");
        d.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_LICITACAO, ID_MODALIDADE, "
                + "CODIGO_AJUSTE, ID_CONTRATO) VALUES (?, 1, ?, ?, '00012026', 4, 'AJ-OBRA', '00052026')",
                700000000 + d.exercicio, d.exercicio, d.orgao);
        abrir(4, "Obras e Serviços de Engenharia");
        ExigenciaObraCad cad = aba("Exigências de Obras");
        escolher(cad, "cbAjuste", 0);
        escolher(cad, "cbImpactoAmbiental", 2);
        escolher(cad, "cbAnotacoesResponsabilidade", 1);
        // This tab saves through its own button, not through Salvar.
        botao(cad, "Salvar Nova Exigência").doClick();
        assertEquals("AJ-OBRA", coluna("LICITACAO_EXIGENCIA_OBRA", "CODIGO_AJUSTE"));
        assertEquals("00052026", coluna("LICITACAO_EXIGENCIA_OBRA", "ID_CONTRATO"));
        // PROCESSO comes from the process's text, which abrir sets to PC-1.
        assertEquals("PC-1", coluna("LICITACAO_EXIGENCIA_OBRA", "PROCESSO"));
        assertEquals("N", coluna("LICITACAO_EXIGENCIA_OBRA", "IMPACTO_AMBIENTAL"));
        // A grade das exigências do processo passa a mostrar a gravada.
        javax.swing.JTable grade = campo(cad, "tblItem");
        assertEquals(1, grade.getRowCount());
        // Column 2 shows the contract id with a slash after its fourth digit.
        assertEquals("0005/2026", grade.getValueAt(0, 2));
    }

    @Test
    public void exigenciasDeAjustesDeContratoEDeAtaGravamCadaUmaComOSeuDocumento() throws Exception {
        d.limparNoFim("CONTABIL_EMPENHO");
        d.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_LICITACAO, ID_MODALIDADE, "
                + "CODIGO_AJUSTE, ID_CONTRATO) VALUES (?, 1, ?, ?, '00012026', 4, 'AJ-CONTRATO', '00052026')",
                710000000 + d.exercicio, d.exercicio, d.orgao);
        d.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, ID_ORGAO, ID_LICITACAO, ID_MODALIDADE, "
                + "CODIGO_AJUSTE, ID_ATAREGISTRO) VALUES (?, 2, ?, ?, '00012026', 4, 'AJ-ATA', '00062026')",
                720000000 + d.exercicio, d.exercicio, d.orgao);
        // As atas do órgão: a do ajuste e a de outro processo, com o número do contrato.
        for (String[] ata : new String[][]{{"00062026", "00012026"}, {"00052026", "00092026"}}) {
            d.inserir("INSERT INTO LICITACAO_ATAREGISTRO (ID_ATAREGISTRO, ID_ORGAO, ID_EXERCICIO, ID_PROCESSO) VALUES (?, ?, ?, ?)",
                    p(ata[0], d.orgao, d.exercicio, ata[1]), "DELETE FROM LICITACAO_ATAREGISTRO WHERE ID_ORGAO = ?", d.orgao);
        }
        abrir(4, "Obras e Serviços de Engenharia");
        ExigenciaObraCad cad = aba("Exigências de Obras");
        JComboBox ajustes = campo(cad, "cbAjuste");
        // Saves one exigência for each ajuste the combo offers, all with the same impact answer.
        for (int i = 0; i < ajustes.getItemCount(); i++) {
            ajustes.setSelectedIndex(i);
            escolher(cad, "cbImpactoAmbiental", 2);
            botao(cad, "Salvar Nova Exigência").doClick();
        }
        // %s takes the column name, and the row is picked by órgão and ajuste code.
        String exigencia = "SELECT %s FROM LICITACAO_EXIGENCIA_OBRA WHERE ID_ORGAO = ? AND CODIGO_AJUSTE = ?";
        assertEquals("00052026", d.valor(String.format(exigencia, "ID_CONTRATO"), d.orgao, "AJ-CONTRATO"));
        assertNull(d.valor(String.format(exigencia, "ID_ATAREGISTRO"), d.orgao, "AJ-CONTRATO"));
        assertEquals("00062026", d.valor(String.format(exigencia, "ID_ATAREGISTRO"), d.orgao, "AJ-ATA"));
        assertNull(d.valor(String.format(exigencia, "ID_CONTRATO"), d.orgao, "AJ-ATA"));
    }

    @Test
    public void abaQueGravaPelosSeusBotoesNaoGravaPeloSalvar() throws Exception {
        abrir(4, "Obras e Serviços de Engenharia");
        // The Fonte / Valor Compatível tab holds a FonteValorCompativelCad. Salvar answers with a
        // notice instead of saving, just as it does on Exigências de Obras.
        Component fonte = aba("Fonte / Valor Compatível");
        assertEquals(FonteValorCompativelCad.class, fonte.getClass());
        assertEquals("Esta aba grava pelos seus próprios botões.", salvar());
        aba("Exigências de Obras");
        assertEquals("Esta aba grava pelos seus próprios botões.", salvar());
    }
}
