/*
 * Builds expense record 1 for the test organ and year, with a budget of 1000 and a spread of
 * credits, reservations, commitments, purchase orders, requisitions and quotas. It then checks
 * each Funcao total, and the combined {budget, spent} pairs, against sums worked out from those
 * rows. Every date goes through dados.data, so all rows fall in the test year. The date-bounded
 * overloads take a quoted SQL literal built by sql(), or a dd/MM/yyyy string in one case. The
 * tests only read, and remover deletes by organ.
 */
package comum;

import static comum.DadosTeste.p;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import componente.Acesso;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Saldos de uma ficha de despesa que o teste monta: orçada de 1.000, créditos, reservas,
 * empenhos, OFs, RCMS e cotas, com valores que fazem cada soma dar um número diferente.
 */
public class FuncaoSaldoFichaTest {

    private static final double DELTA = 0.001;
    private static final int FICHA = 1;
    /**
     * OF 1, the excluded OF 3 and RCMS 1 share this contract, so the contract totals must skip the
     * excluded order.
     */
    private static final String CONTRATO = "00012000";

    private static Acesso acesso;
    private static DadosTeste dados;
    private static String orgao;
    private static int ex;
    private static int base;
    /**
     * Requisition item ids run from regrcms to regrcms + 3 for RCMS 1 to 4; both suppliers of RCMS
     * 1 share regrcms, and the average test uses this.
     */
    private static int regrcms;

    @BeforeClass
    public static void montar() throws Exception {
        acesso = BancoTeste.acesso();
        dados = new DadosTeste(acesso);
        orgao = dados.orgao;
        ex = dados.exercicio;
        base = 100000000 + (int) (Math.random() * 900000000);
        regrcms = base;

        // Only record 1 exists, so record FICHA + 1 has no credits and gives 0.
        dados.inserir("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, VL_ORCADA, CONTROLAR_COTA) VALUES (?, ?, ?, ?, 'S')",
                p(FICHA, orgao, ex, 1000.0),
                "DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", orgao);

        // créditos: suplementação 200, anulação -50, transferência +30/-20, especial +100/-10
        String credito = "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, ID_TIPOCRED, ID_OCORRENCIA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        // Within one type and occurrence, the sign separates credit from annulment: 200 and -50
        // share 1/1, 30 and -20 share 1/7, and 100 and -10 are type 2.
        dados.inserir(credito, p(base + 1, FICHA, orgao, ex, dados.data("03-10"), 200.0, 1, 1),
                "DELETE FROM CONTABIL_CREDITO WHERE ID_ORGAO = ?", orgao);
        // The -50 annulment is dated in June, so annulments up to the end of May add up to 0.
        dados.executar(credito, p(base + 2, FICHA, orgao, ex, dados.data("06-01"), -50.0, 1, 1));
        dados.executar(credito, p(base + 3, FICHA, orgao, ex, dados.data("04-01"), 30.0, 1, 7));
        dados.executar(credito, p(base + 4, FICHA, orgao, ex, dados.data("04-01"), -20.0, 1, 7));
        // The special credit of 100 is in February and its -10 in August, so the special balance
        // is 100 at the end of March and 90 at year end.
        dados.executar(credito, p(base + 5, FICHA, orgao, ex, dados.data("02-01"), 100.0, 2, 1));
        dados.executar(credito, p(base + 6, FICHA, orgao, ex, dados.data("08-01"), -10.0, 2, 1));

        // reservas: uma ativa de 150 (15 no mês) e uma inativa
        String reserva = "INSERT INTO CONTABIL_RESERVA (ID_RESERVA, ID_FICHA, ID_ORGAO, ID_EXERCICIO, DATA, VALOR, VALOR_MES, ATIVO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        // Only ATIVO 'S' counts: 150 for the year or 15 with the month flag, and the 999/99 row
        // must never appear. The February date makes reservations up to the end of January 0.
        dados.inserir(reserva, p(base + 1, FICHA, orgao, ex, dados.data("02-01"), 150.0, 15.0, "S"),
                "DELETE FROM CONTABIL_RESERVA WHERE ID_ORGAO = ?", orgao);
        dados.executar(reserva, p(base + 2, FICHA, orgao, ex, dados.data("02-01"), 999.0, 99.0, "N"));

        // empenhos: 400 anulado em 100, 50, e 300 da OF 2 (exportada)
        String empenho = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, NUMERO, TIPO_DESPESA, DATA, ID_FICHA, VALOR, ID_COMPRA, ID_ORGAO, ID_EXERCICIO)"
                + " VALUES (?, ?, 0, ?, ?, ?, ?, ?, ?, ?)";
        // Committed in total: 400 - 100 + 50 + 300 = 650. Up to the end of March only the first
        // 400 is dated, and commitment 1 alone is 400 - 100 = 300.
        dados.inserir(empenho, p(base + 1, 1, "EMO", dados.data("03-05"), FICHA, 400.0, null, orgao, ex),
                "DELETE FROM CONTABIL_EMPENHO WHERE ID_ORGAO = ?", orgao);
        dados.executar(empenho, p(base + 2, 1, "EOA", dados.data("04-01"), FICHA, -100.0, null, orgao, ex));
        dados.executar(empenho, p(base + 3, 2, "EMO", dados.data("07-01"), FICHA, 50.0, null, orgao, ex));
        // ID_COMPRA 2 ties this commitment to OF 2, which is why OF 2 does not count as open.
        dados.executar(empenho, p(base + 4, 3, "EMO", dados.data("05-01"), FICHA, 300.0, 2, orgao, ex));

        // OFs: 1 em aberto (60 + 40 - 10 + 5 = 95), 2 exportada (300), 3 excluída
        String compra = "INSERT INTO COMPRA (ID_COMPRA, ID_EXERCICIO, ID_ORGAO, DATA, ID_FICHA, EXCLUIDA, VL_DESCONTO, VL_IPI, ID_RCMS, ID_CONTRATO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // OF 1 is dated in April, so its 95 is open at the end of April and 0 at the end of March.
        dados.inserir(compra, p(1, ex, orgao, dados.data("04-10"), FICHA, "N", 10.0, 5.0, null, CONTRATO),
                "DELETE FROM COMPRA WHERE ID_ORGAO = ?", orgao);
        // OF 2 comes from RCMS 2, so RCMS 2 no longer counts as an open requisition.
        dados.executar(compra, p(2, ex, orgao, dados.data("05-01"), FICHA, "N", 0.0, 0.0, 2, null));
        // OF 3 is excluded ('S'), so its 1000 item must never add to any open total.
        dados.executar(compra, p(3, ex, orgao, dados.data("04-15"), FICHA, "S", 0.0, 0.0, null, CONTRATO));
        String item = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, VALOR) VALUES (?, ?, ?, ?, ?)";
        dados.inserir(item, p(base + 1, 1, ex, orgao, 60.0), "DELETE FROM COMPRA_ITEM WHERE ID_ORGAO = ?", orgao);
        dados.executar(item, p(base + 2, 1, ex, orgao, 40.0));
        dados.executar(item, p(base + 3, 2, ex, orgao, 300.0));
        dados.executar(item, p(base + 4, 3, ex, orgao, 1000.0));

        // RCMS: 1 em aberto (70 vencedor, 80 perdedor), 2 com OF, 3 excluída, 4 em aberto em junho
        String rcms = "INSERT INTO RCMS (ID_RCMS, ID_EXERCICIO, ID_ORGAO, DATA, ID_FICHA, EXCLUIDA, BAIXA, COTACAO_PROCESSO, ID_CONTRATO)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'N', 'N', ?)";
        // RCMS 1 shares the contract, which is why the contract overload returns its winning 70.
        dados.inserir(rcms, p(1, ex, orgao, dados.data("03-20"), FICHA, "N", CONTRATO),
                "DELETE FROM RCMS WHERE ID_ORGAO = ?", orgao);
        dados.executar(rcms, p(2, ex, orgao, dados.data("03-25"), FICHA, "N", null));
        dados.executar(rcms, p(3, ex, orgao, dados.data("03-26"), FICHA, "S", null));
        dados.executar(rcms, p(4, ex, orgao, dados.data("06-10"), FICHA, "N", null));
        String fornece = "INSERT INTO RCMS_FORNECE_ITEM (ID_RCMS, ID_EXERCICIO, ID_ORGAO, ID_REGRCMS, ID_FORNECEDOR, VALOR, VENCEDOR, ID_COMPRA)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        // Only VENCEDOR 'S' values add to the open totals, so RCMS 1 contributes 70. The losing 80
        // enters only the per-item average: (70 + 80) / 2 = 75.
        dados.inserir(fornece, p(1, ex, orgao, regrcms, 1, 70.0, "S", null),
                "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_ORGAO = ?", orgao);
        dados.executar(fornece, p(1, ex, orgao, regrcms, 2, 80.0, "N", null));
        // The item's ID_COMPRA 2 marks RCMS 2 as turned into OF 2.
        dados.executar(fornece, p(2, ex, orgao, regrcms + 1, 1, 300.0, "S", 2));
        dados.executar(fornece, p(3, ex, orgao, regrcms + 2, 1, 500.0, "S", null));
        // RCMS 4 is dated in June, so it falls outside the end-of-May totals but counts in the
        // yearly quota.
        dados.executar(fornece, p(4, ex, orgao, regrcms + 3, 1, 25.0, "S", null));

        // cotas: 100 inicial em março e 40 em junho
        String previsao = "INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR, DATA)"
                + " VALUES (?, 'FOD', ?, ?, ?, ?, ?, ?, ?)";
        // Both rows are 'FOD'; ESPECIE 'I' is month 3 and 'C' is month 6, so the annual quota is
        // 100 + 40 = 140.
        dados.inserir(previsao, p(base + 1, "I", ex, orgao, FICHA, 3, 100.0, dados.data("03-01")),
                "DELETE FROM CONTABIL_PREVISAO_DESPESA WHERE ID_ORGAO = ?", orgao);
        dados.executar(previsao, p(base + 2, "C", ex, orgao, FICHA, 6, 40.0, dados.data("06-01")));
    }

    @AfterClass
    public static void remover() throws Exception {
        if (dados != null) {
            dados.remover();
        }
    }

    private static String sql(String mesDia) {
        // Quotes a month-day with the test year; for example, sql("03-31") returns '<ex>-03-31',
        // the literal the date-bounded overloads receive.
        return "'" + ex + "-" + mesDia + "'";
    }

    @Test
    public void orcadaECreditosDaFicha() {
        Connection c = acesso.getConexao();
        assertEquals(1000, Funcao.getOrcada(c, FICHA, ex, orgao), DELTA);
        assertEquals(200, Funcao.getCredito(c, orgao, ex, FICHA), DELTA);
        assertEquals(-50, Funcao.getAnulacao(c, orgao, ex, FICHA), DELTA);
        assertEquals(30, Funcao.getCreditoTransf(c, orgao, ex, FICHA), DELTA);
        assertEquals(-20, Funcao.getAnulacaoTransf(c, orgao, ex, FICHA), DELTA);
        // Special credit balance: 100 - 10 = 90.
        assertEquals(90, Funcao.getSaldoCreditoEspecial(c, orgao, ex, FICHA), DELTA);

        // Rows after the cut-off are left out: the 200 is dated in March, so it counts by the end
        // of May and not by the first of March.
        assertEquals(200, Funcao.getCreditoPorData(c, orgao, ex, FICHA, ex + "-05-31"), DELTA);
        assertEquals(0, Funcao.getCreditoPorData(c, orgao, ex, FICHA, ex + "-03-01"), DELTA);
        assertEquals(0, Funcao.getAnulacaoPorData(c, orgao, ex, FICHA, ex + "-05-31"), DELTA);
        assertEquals(30, Funcao.getCreditoTransfPorData(c, orgao, ex, FICHA, ex + "-04-01"), DELTA);
        assertEquals(-20, Funcao.getAnulacaoTransfPorData(c, orgao, ex, FICHA, ex + "-04-01"), DELTA);
        assertEquals(100, Funcao.getSaldoCreditoEspecialPorData(c, orgao, ex, FICHA, ex + "-03-31"), DELTA);
        assertEquals(0, Funcao.getCredito(c, orgao, ex, FICHA + 1), DELTA);
    }

    @Test
    public void reservasAtivasAteAData() {
        String fimDoAno = "'" + (ex + 1) + "-01-01'";
        // The cut-off is the first day of the next year, so every reservation of the year falls
        // before it.
        assertEquals(150, Funcao.getReserva(acesso, orgao, ex, FICHA, fimDoAno, false, false), DELTA);
        assertEquals(15, Funcao.getReserva(acesso, orgao, ex, FICHA, fimDoAno, true), DELTA);
        assertEquals(0, Funcao.getReserva(acesso, orgao, ex, FICHA, sql("01-31"), false), DELTA);
    }

    @Test
    public void empenhadoLiquidoDasAnulacoes() {
        assertEquals(650, Funcao.getVlEmpenhado(acesso, orgao, ex, FICHA), DELTA);
        assertEquals(400, Funcao.getVlEmpenhado(acesso, orgao, ex, FICHA, sql("03-31")), DELTA);
        assertEquals(300, Funcao.getVlEmpenho(acesso, 1, orgao, ex, null), DELTA);
        assertEquals(400, Funcao.getVlEmpenho(acesso, 1, orgao, ex, sql("03-31")), DELTA);
        // Registry base + 2 is the annulment row, and its commitment id is 1.
        assertEquals(1, Funcao.getIdEmpenhoPeloRegempenho(acesso.getConexao(), base + 2));
    }

    @Test
    public void ofsERcmsEmAberto() {
        Connection c = acesso.getConexao();
        assertEquals(95, Funcao.getVlCompraAberto(acesso, orgao, ex, FICHA), DELTA);
        assertEquals(95, Funcao.getVlCompraAberto(c, orgao, ex, FICHA, sql("04-30")), DELTA);
        assertEquals(0, Funcao.getVlCompraAberto(c, orgao, ex, FICHA, sql("03-31")), DELTA);
        assertEquals(95, Funcao.getVlCompraAbertoContrato(c, orgao, CONTRATO), DELTA);
        // Leaving out OF 1 leaves only the excluded OF 3 on the contract, so the total is 0.
        assertEquals(0, Funcao.getVlCompraAbertoContratoExcetoDestaCompra(c, orgao, CONTRATO, 1), DELTA);

        // Without a date, the open requisitions are RCMS 1 (70) + RCMS 4 (25) = 95.
        assertEquals(95, Funcao.getVlRcmsAberto(acesso, orgao, ex, FICHA), DELTA);
        assertEquals(70, Funcao.getVlRcmsAberto(c, orgao, ex, FICHA, sql("05-31"), false, null), DELTA);
        // With the flag true and 0, the expected total adds OF 1's open 95 to the 70.
        assertEquals(70 + 95, Funcao.getVlRcmsAberto(c, orgao, ex, FICHA, sql("05-31"), true, 0), DELTA);
        // The last argument 3 brings the 500 of excluded RCMS 3 in on top of the 70.
        assertEquals(70 + 500, Funcao.getVlRcmsAberto(acesso, orgao, ex, FICHA, sql("05-31"), 3), DELTA);
        assertEquals(70, Funcao.getVlRcmsAberto(c, orgao, null, null, CONTRATO), DELTA);

        assertEquals(70, Funcao.getCalculoTotalRcms(acesso, 1, orgao, ex), DELTA);
        assertEquals(75, Funcao.getCalculoMediaItemRcms(c, 1, orgao, ex, regrcms), DELTA);
        // The latest order date is OF 2's in May, returned as dd/MM/yyyy.
        assertEquals("01/05/" + ex, Funcao.getUltimaDataCompra(c, orgao, ex));
    }

    @Test
    public void saldosDaFichaPorFase() {
        Connection c = acesso.getConexao();
        // dotação: 1000 + 200 - 50 + 30 - 20 + 100 - 10 = 1250; menos a reserva de 150
        assertArrayEquals(new double[]{1100, 650 + 95 + 70},
                Funcao.getOrcadaDespesaRcms(acesso, orgao, ex, FICHA, "31/12/" + ex, 4, false), DELTA);
        // No reservation is subtracted here: credits dated by the end of March give 1000 + 200 +
        // 100 = 1300, against the 400 committed by then.
        assertArrayEquals(new double[]{1000 + 200 + 100, 400},
                Funcao.getOrcadaDespesaContabil(acesso, orgao, ex, FICHA, sql("03-31")), DELTA);
        // 1250 minus the active 150 reservation gives 1100, against the 650 committed.
        assertArrayEquals(new double[]{1100, 650},
                Funcao.getOrcadaDespesaContabilReservaAnual(acesso, orgao, ex, FICHA, false), DELTA);
        // Without a date, the reservation is not subtracted: 1250, against 650 committed + 95
        // open.
        assertArrayEquals(new double[]{1250, 650 + 95}, Funcao.getOrcadaDespesaCompra(c, orgao, ex, FICHA), DELTA);
        // With the flag true, the budget drops by the 150 reservation to 1100.
        assertArrayEquals(new double[]{1100, 650 + 95},
                Funcao.getOrcadaDespesaCompra(c, orgao, ex, FICHA, sql("12-31"), true), DELTA);
        assertArrayEquals(new double[]{1000 + 200 + 100, 400},
                Funcao.getOrcadaDespesaCompra(c, orgao, ex, FICHA, sql("03-31")), DELTA);
    }

    @Test
    public void cotasDoMesEDoAno() {
        Connection c = acesso.getConexao();
        // março: RCMS 2 (300), sem a própria RCMS 1; RCMS 3 está excluída
        assertArrayEquals(new double[]{100, 300}, Funcao.getCotaRcms(c, orgao, ex, FICHA, 3, false, 1), DELTA);
        // With the yearly flag, quotas sum to 100 + 40 and requisitions to 300 + 25, since RCMS 4
        // is dated in June.
        assertArrayEquals(new double[]{140, 300 + 25}, Funcao.getCotaRcms(c, orgao, ex, FICHA, 3, true, 1), DELTA);
        // Month 4 has no quota row, so 0, while OF 1 in April gives 95.
        assertArrayEquals(new double[]{0, 95}, Funcao.getCotaCompra(c, orgao, ex, FICHA, 4, false), DELTA);
        // Yearly: a quota of 140 against OF 1 (95) + OF 2 (300).
        assertArrayEquals(new double[]{140, 95 + 300}, Funcao.getCotaCompra(c, orgao, ex, FICHA, 4, true), DELTA);
        // The March quota of 100 against the 400 committed in March.
        assertArrayEquals(new double[]{100, 400}, Funcao.getPrevisaoDespesaEmpenho(acesso, orgao, ex, FICHA, 3), DELTA);
        // The June quota of 40 with no orders dated in June.
        assertArrayEquals(new double[]{40, 0}, Funcao.getPrevisaoDespesaCompra(acesso, orgao, ex, FICHA, 6), DELTA);
        // The March quota against RCMS 1 (70) + RCMS 2 (300).
        assertArrayEquals(new double[]{100, 70 + 300}, Funcao.getPrevisaoDespesaRcms(acesso, orgao, ex, FICHA, 3, null), DELTA);
    }
}
