/*
 * Opens the edit screen on a saved RCMS with one item of 10 units of MAT1 and two suppliers:
 * FORN1, passed to inserirRcms, and FORN2, added with VENCEDOR 'N'. All its RCMS_FORNECE_ITEM rows
 * are deleted first, so no price or winner exists yet. Each test types unit prices into the
 * FornecedorValor rows. It then checks the in-memory winner, the row flagged VENCEDOR 'S' in the
 * database and the grand total on the screen.
 */
package comum.rcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import componente.Util;

import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;
import static testes.Tela.campo;

/**
 * Regras da cotação de uma RCMS já gravada (um item de 10 unidades, dois fornecedores): o menor
 * valor vence, o empate deixa escolher à mão, a remoção de um fornecedor leva as suas cotações e
 * o total dos vencedores não passa do saldo da ficha.
 */
public class RCMSCotacaoTest extends BaseRcms {

    private static final int RCMS = 91301;
    private RCMSCad cad;
    private Mensagens mensagens;

    @Before
    public void antes() throws Exception {
        mensagens = new Mensagens();
        prepararBase();
        depoisApagarRcms(RCMS);
        inserirRcms(RCMS, "2026-03-10", "REQUERENTE DA COTACAO", 9130101, MAT1, 10, FORN1, 0);
        executar("DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ?", RCMS, ORGAO);
        executar("INSERT INTO RCMS_FORNECEDOR (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, VENCEDOR) VALUES (?, ?, ?, ?, 'N')",
                RCMS, EXERCICIO, ORGAO, FORN2);
        cad = novaRcmsCad(new String[]{String.valueOf(RCMS), String.valueOf(EXERCICIO), ORGAO});
        // Loading the RCMS must not show any dialog.
        assertEquals("", mensagens.todas());
    }

    @After
    public void depoisDoTeste() throws Exception {
        try {
            if (cad != null) {
                fecharJanela(cad);
            }
        } finally {
            mensagens.close();
            desfazerBase();
        }
    }

    /**
     * The 9130101 passed to inserirRcms is the key of the single item in itensFornecedores.
     */
    private ItemFornecedor item() {
        return cad.cotacao.itensFornecedores.get(9130101);
    }

    /**
     * Fires the key-released handler and then the focus-lost handler, in the order typing and
     * leaving the field would, after writing the price in Brazilian format.
     */
    private void digitarUnitario(FornecedorValor fv, double unitario) throws Exception {
        edt(() -> {
            ((JTextField) campo(fv, "txtVlUnitario")).setText(Util.parseSqlToBrFloat(unitario));
            chamar(fv, "txtVlUnitarioKeyReleased", (Object) null);
            chamar(fv, "txtVlUnitarioFocusLost", (Object) null);
        });
    }

    /**
     * Returns null when no quotation row is flagged as winner; toString lets the result be
     * compared with String.valueOf of a supplier id whatever type the column returns.
     */
    private String vencedorGravado() throws Exception {
        Object f = valorNaTela("SELECT ID_FORNECEDOR FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND VENCEDOR = 'S'", RCMS, ORGAO);
        return f == null ? null : f.toString();
    }

    @Test
    public void menorValorVenceEEmpateDeixaEscolher() throws Exception {
        List<FornecedorValor> v = item().getValores();
        assertEquals(2, v.size());
        // With only the first supplier priced, 3.0 makes it the winner; then 2.5 for the second
        // beats it and the total becomes 10 × 2.5 = 25,00.
        digitarUnitario(v.get(0), 3.0);
        assertSame(v.get(0), item().getVencedor());
        digitarUnitario(v.get(1), 2.5);
        assertSame(v.get(1), item().getVencedor());
        assertEquals(String.valueOf(FORN2), vencedorGravado());
        assertEquals("25,00", cad.cotacao.txtTotalGeral.getText());

        // empate: fica o vencedor atual, e os dois botões "Vencedor" se abrem
        digitarUnitario(v.get(0), 2.5);
        assertSame(v.get(1), item().getVencedor());
        assertTrue(v.get(0).rdoVencedor.isEnabled() && v.get(1).rdoVencedor.isEnabled());
        // Choosing the first by hand moves the database flag to FORN1, and the winning value for
        // MAT1 stays 10 × 2.5 = 25.0.
        edt(() -> v.get(0).rdoVencedor.doClick());
        assertSame(v.get(0), item().getVencedor());
        assertFalse(v.get(1).isVencedor());
        assertEquals(String.valueOf(FORN1), vencedorGravado());
        assertTrue(cad.cotacao.isFornecedorVencedorDeAlgumItem(FORN1));
        assertEquals(25.0, cad.cotacao.getValorVencedor(MAT1, null), 0.001);
    }

    @Test
    public void removerFornecedorLevaSuasCotacoes() throws Exception {
        List<FornecedorValor> v = item().getValores();
        digitarUnitario(v.get(0), 2.0);
        digitarUnitario(v.get(1), 3.0);
        assertEquals(String.valueOf(FORN1), vencedorGravado());
        // The supplier is removed straight from the database. atualizarCotacao reloads the screen
        // before reprocessarVencedores, so the recount sees only FORN2: FORN1's quotation rows go,
        // FORN2 wins and the total is 10 × 3.0 = 30,00.
        executar("DELETE FROM RCMS_FORNECEDOR WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?", RCMS, ORGAO, FORN1);
        edt(() -> {
            cad.cotacao.atualizarCotacao();
            cad.cotacao.reprocessarVencedores();
        });
        assertEquals(0, ((Number) valorNaTela("SELECT COUNT(*) FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?",
                RCMS, ORGAO, FORN1)).intValue());
        assertEquals(String.valueOf(FORN2), vencedorGravado());
        assertEquals("30,00", cad.cotacao.txtTotalGeral.getText());
    }

    @Test
    public void totalAcimaDoSaldoDaFichaVoltaOValor() throws Exception {
        // Stubbed balances: with a first value of 50, 10 × 4.0 = 40 passes and 10 × 6.0 = 60 is
        // refused; the second value is as large as a double can be.
        cad.obterSaldosFicha = new ItemFornecedor.ObterSaldos() {
            @Override
            public double[] obter() {
                return new double[]{50, Double.MAX_VALUE};
            }
        };
        edt(() -> {
            // Checking is turned on before the reload.
            cad.cotacao.setVerificarSaldo(true);
            cad.cotacao.atualizarCotacao();
        });
        FornecedorValor fv = item().getValores().get(0);
        digitarUnitario(fv, 4.0);
        assertEquals("", mensagens.todas());
        // The refused price reverts to 40 both in memory and in the saved row, and the supplier
        // stays the winner.
        digitarUnitario(fv, 6.0);
        assertTrue(mensagens.todas(), mensagens.todas().contains("ultrapassa o saldo da ficha"));
        assertEquals(40.0, fv.getValor(), 0.001);
        assertEquals(40.0, ((Number) valorNaTela("SELECT VALOR FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_FORNECEDOR = ?",
                RCMS, ORGAO, FORN1)).doubleValue(), 0.001);
        assertSame(fv, item().getVencedor());
    }
}
