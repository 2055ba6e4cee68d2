/*
 * Checks how DlgBuscaLicitacao hands a contract to its Callback. Setup gives the test's órgão one
 * process, fornecedor 3 and two contracts of that process. It also opens a separate transaction
 * connection for the dialog. The callback records whether it ran and what it received. One match
 * goes straight to the callback, several matches open the dialog for a choice, and closing the
 * dialog without a choice answers null.
 */
package comum.licitacao;

import static testes.Tela.campo;
import static comum.licitacao.DadosLicitacao.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;

import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testes.Tela;

/** Busca de licitações pelo contrato: entrega o contrato com o processo e a modalidade. */
public class DlgBuscaLicitacaoTest {

    private DadosLicitacao d;
    private Connection transacao;
    /**
     * One-element arrays let the anonymous callback store results that the test methods then read.
     */
    private final DlgBuscaLicitacao.ContratoFornecedor[] escolhido = new DlgBuscaLicitacao.ContratoFornecedor[1];
    private final boolean[] respondeu = {false};

    @Before
    public void criar() throws Exception {
        d = new DadosLicitacao();
        d.modalidade(4, "CONCORRENCIA");
        d.processo("00042026", 4, "BL-" + d.orgao, "Compras e Serviço");
        d.inserir("INSERT INTO FORNECEDOR (ID_FORNECEDOR, ID_ORGAO, NOME) VALUES (3, ?, 'CONTRATADA')", p(d.orgao),
                "DELETE FROM FORNECEDOR WHERE ID_ORGAO = ?", d.orgao);
        for (String contrato : new String[]{"00072026", "00082026"}) {
            d.inserir("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PROCESSO, ID_MODALIDADE, ID_FORNECEDOR) VALUES (?, ?, ?, 4, 3)",
                    p(contrato, d.orgao, "BL-" + d.orgao), "DELETE FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ?", d.orgao);
        }
        // This connection is closed in apagar before the rows are removed.
        transacao = d.acesso.novaTransacao();
    }

    @After
    public void apagar() throws Exception {
        transacao.close();
        d.remover();
    }

    private DlgBuscaLicitacao busca() {
        return new DlgBuscaLicitacao(transacao, d.orgao, d.exercicio, new DlgBuscaLicitacao.Callback() {
            public void acao(DlgBuscaLicitacao.ContratoFornecedor cf) {
                respondeu[0] = true;
                escolhido[0] = cf;
            }
        });
    }

    @Test
    public void umaSoLicitacaoEncontradaVaiDiretoAoChamador() {
        // "0007" matches only the first contract, so the callback fires inside setBusca and the
        // dialog is never shown.
        busca().setBusca("0007");
        assertEquals("00072026", escolhido[0].getIdContrato());
        assertEquals("BL-" + d.orgao, escolhido[0].getProcesso());
        assertEquals("00042026", escolhido[0].getIdLicitacao());
        assertEquals(4, escolhido[0].getIdModalidade());
        assertEquals("CONTRATADA", escolhido[0].getNomeFornecedor());
    }

    @Test
    public void variasLicitacoesAbremABuscaParaEscolher() throws Exception {
        final DlgBuscaLicitacao dlg = busca();
        Timer t = DadosLicitacao.quandoAbrir(DlgBuscaLicitacao.class, janela -> {
            JTable tabela = campo(janela, "tblPrincipal");
            assertEquals(2, tabela.getRowCount());
            // Row 1 is the second contract, which the check below expects as 00082026.
            tabela.setRowSelectionInterval(1, 1);
            Tela.botao(janela, "F5 - Ok").doClick();
        });
        try {
            dlg.setBusca("000");
            // The dialog is modal, so setVisible returns only after the timer's action has clicked
            // Ok.
            dlg.setVisible(true);
        } finally {
            t.stop();
        }
        assertEquals("00082026", escolhido[0].getIdContrato());
    }

    @Test
    public void fecharSemEscolherRespondeNulo() throws Exception {
        final DlgBuscaLicitacao dlg = busca();
        Timer t = DadosLicitacao.quandoAbrir(DlgBuscaLicitacao.class, janela -> janela.dispose());
        try {
            dlg.setVisible(true);
        } finally {
            t.stop();
        }
        // Lets the events queued by the close run, so the callback has been called before the
        // checks.
        DadosLicitacao.esperarEventos();
        // respondeu tells a null answer apart from no answer at all.
        assertEquals(true, respondeu[0]);
        assertNull(escolhido[0]);
    }
}
