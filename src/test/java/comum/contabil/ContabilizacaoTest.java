/*
 * Tests comum.Contabilizacao against the test database. Lançamentos are built by the lancto helper
 * for the VAR event, or by devolucao for transfers. They go through escrituracao,
 * escriturarTransferencia, processarRazao, escriturarPagto_inserir or processarFixacaoDespesa. The
 * results are read back through EscrituracaoTeste.saldos, where index 0 is diário lines, 1 is
 * razão debit and 2 is razão credit, or through counts on a fresh transaction. Each test uses its
 * own órgão code so its counts and saldos are not mixed with another test's.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import comum.Contabilizacao;

import componente.Acesso;

import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;

/**
 * Escrituração (comum.Contabilizacao): o lançamento grava o diário e o razão do mês; o razão
 * guarda uma linha por conta e mês, somando os lançamentos; um item de evento sem conta de débito
 * e sem conta bancária no lançamento não é escriturado; a devolução de outra entidade vai para o TRP
 * e a da mesma entidade para o TPI; uma fixação cujo segundo par não está no plano não grava o
 * primeiro.
 */
public class ContabilizacaoTest {

    /**
     * The date is in month 3, so tests using this helper read saldos for month 3. id_conta -1
     * leaves the lançamento without a bank account.
     */
    private static Contabilizacao.LanctoEscriturar lancto(String orgao, int contaEvento, int id, double valor) {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "15/03/2026";
        lancto.tipo_evento = "VAR";
        lancto.evento = "VAR";
        lancto.id_regplano = contaEvento;
        lancto.id_lancto = id;
        lancto.id_conta = -1;
        lancto.valor = valor;
        return lancto;
    }

    @Test
    public void escrituracaoGravaDiarioERazao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // Saldos before the lançamento. conferir then expects the 123,45 to be added to the
        // month-3 figures.
        double[] antes = EscrituracaoTeste.saldos(acesso, "990000", 3);

        Contabilizacao.escrituracao(acesso, lancto("990000", EscrituracaoTeste.CONTA_EVENTO, 1, 123.45), false);

        EscrituracaoTeste.conferir(acesso, "990000", 3, antes, 123.45);
    }

    @Test
    public void razaoSomaOsLancamentosDoMesNumaLinha() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        double[] antes = EscrituracaoTeste.saldos(acesso, "990001", 3);

        // Two lançamentos in the same month: 100 + 50,25 = 150,25 must be added to the razão
        // debit.
        Contabilizacao.escrituracao(acesso, lancto("990001", EscrituracaoTeste.CONTA_EVENTO, 2, 100), false);
        Contabilizacao.escrituracao(acesso, lancto("990001", EscrituracaoTeste.CONTA_EVENTO, 3, 50.25), false);

        double[] depois = EscrituracaoTeste.saldos(acesso, "990001", 3);
        assertEquals(antes[1] + 150.25, depois[1], 0.001);
        Connection c = acesso.novaTransacao();
        try {
            // One razão row for the DEBITO account in month 3 means the second lançamento updated
            // the existing row instead of inserting another.
            assertEquals(1, EscrituracaoTeste.contar(c,
                    "SELECT COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = '990001' AND ID_REGPLANO = ? AND MES = 3",
                    EscrituracaoTeste.DEBITO));
        } finally {
            c.close();
        }
    }

    @Test
    public void itemSemContaDeDebitoNaoEscritura() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        try {
            // The event for this conta has an item with no debit account, and the lançamento has
            // no bank account (id_conta -1), so escrituracao must throw.
            Contabilizacao.escrituracao(acesso, lancto("990002", EscrituracaoTeste.CONTA_EVENTO_SEM_DEBITO, 4, 10), false);
            fail("escriturou sem conta de débito");
        } catch (RuntimeException ex) {
            // The message is passed as the assertion text, so a different failure shows its own
            // message.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Plano de contas do débito não encontrado"));
        }
        Connection c = acesso.novaTransacao();
        try {
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '990002'"));
        } finally {
            c.close();
        }
    }

    @Test
    public void devolucaoVaiParaOTRPDeOutraEntidadeEParaOTPIDaMesma() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // o TRP debita DEBITO e credita CREDITO; o TPI, ao contrário
        EscrituracaoTeste.eventoDeDevolucao(acesso, 990003, "TRP", EscrituracaoTeste.DEBITO, EscrituracaoTeste.CREDITO);
        EscrituracaoTeste.eventoDeDevolucao(acesso, 990005, "TPI", EscrituracaoTeste.CREDITO, EscrituracaoTeste.DEBITO);
        // Month 5 matches the date set by devolucao.
        double[] antes = EscrituracaoTeste.saldos(acesso, "020090", 5);
        // Origin 030000 is treated as another entidade, so the TRP event is used. It debits DEBITO
        // and credits CREDITO by 150,25, and conferir checks that.
        Contabilizacao.escriturarTransferencia(acesso, devolucao("020090", "030000"), false);
        EscrituracaoTeste.conferir(acesso, "020090", 5, antes, 150.25);

        String tpi = "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '020091' AND ID_DEVEDORA = ? AND ID_CREDORA = ?";
        Connection c = acesso.novaTransacao();
        try {
            // Counts the TPI-pattern rows before the second devolução so the assertion needs
            // exactly one more.
            int linhas = EscrituracaoTeste.contar(c, tpi, EscrituracaoTeste.CREDITO, EscrituracaoTeste.DEBITO);
            // Origin 020100 is the case the test treats as the same entidade, so the TPI event
            // with the reversed pair must be used.
            Contabilizacao.escriturarTransferencia(acesso, devolucao("020091", "020100"), false);
            // The commit ends this connection's current transaction before the recount.
            c.commit();
            assertEquals(linhas + 1, EscrituracaoTeste.contar(c, tpi, EscrituracaoTeste.CREDITO, EscrituracaoTeste.DEBITO));
        } finally {
            c.close();
        }
    }

    @Test
    public void estornoNoRazaoTiraOValorInteiro() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        double[] antes = EscrituracaoTeste.saldos(acesso, "990006", 3);
        Connection c = acesso.novaTransacao();
        try {
            // Posts 10,00 and then -10,00 to the same account and month. The razão debit must
            // return to its value before the test, so a negative value subtracts the full amount.
            Contabilizacao.processarRazao(c, "990006", 3, EscrituracaoTeste.EXERCICIO, EscrituracaoTeste.DEBITO, false, 10.00);
            Contabilizacao.processarRazao(c, "990006", 3, EscrituracaoTeste.EXERCICIO, EscrituracaoTeste.DEBITO, false, -10.00);
            c.commit();
        } finally {
            c.close();
        }
        assertEquals(antes[1], EscrituracaoTeste.saldos(acesso, "990006", 3)[1], 0.001);
    }

    @Test
    public void itemPosteriorSemContaNaoDeixaParteDoLancamento() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        EscrituracaoTeste.prepararEvento(acesso);
        // evento VAR da conta 990101: o primeiro item debita DEBITO e credita CREDITO, o segundo não tem conta de débito
        EscrituracaoTeste.eventoComItemSemDebito(acesso, 990101);
        double[] antes = EscrituracaoTeste.saldos(acesso, "990007", 3);
        try {
            Contabilizacao.escrituracao(acesso, lancto("990007", 990101, 5, 80), false);
            fail("escriturou com um item sem conta de débito");
        } catch (RuntimeException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Plano de contas do débito não encontrado"));
        }
        // All three saldos must be unchanged: the first item's diário line and its razão debit and
        // credit must not survive the second item's failure.
        double[] depois = EscrituracaoTeste.saldos(acesso, "990007", 3);
        assertEquals("linhas do diário", antes[0], depois[0], 0);
        assertEquals("débito no razão", antes[1], depois[1], 0.001);
        assertEquals("crédito no razão", antes[2], depois[2], 0.001);
    }

    @Test
    public void anulacaoDePagamentoGravaOMovimentoBancario() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_orgao = "990008";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "18/03/2026";
        lancto.tipo_evento = "POA";
        lancto.id_lancto = 990008;
        lancto.id_conta = 1;
        lancto.historico = "ANULACAO DE PAGAMENTO";
        lancto.historico_banco = "";
        lancto.valor = 50;
        Connection c = acesso.novaTransacao();
        try {
            // Runs on the test's connection, which is committed before the query.
            Contabilizacao.escriturarPagto_inserir(c, lancto);
            c.commit();
            // The anulação of a 50 payment is stored as -50 in the D movements of type POA for
            // this lançamento.
            assertEquals(-50, EscrituracaoTeste.valor(c,
                    "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_ORGAO = '990008' AND TIPO = 'POA' AND ESPECIE = 'D' AND ID_LANCTO = ?",
                    lancto.id_lancto), 0.001);
        } finally {
            c.close();
        }
    }

    @Test
    public void fixacaoSemAContaDoSegundoParNaoDeixaOPrimeiro() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // só o primeiro par da inclusão (193110102 / 293110101) está no plano de 2097
        Connection c = acesso.novaTransacao();
        try {
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = 990971") == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (990971, '193110102', 2097, 6, 'A')");
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (990972, '293110101', 2097, 6, 'B')");
            }
            c.commit();
        } finally {
            c.close();
        }
        // contaEvento 0: the fixação takes its accounts from the plan, not from a VAR event.
        Contabilizacao.LanctoEscriturar lancto = lancto("990097", 0, 6, 70);
        lancto.data = "10/03/2097";
        lancto.tipo_evento = "FIX";
        try {
            // Must throw, and the message must name 192110000, the account of the second pair that
            // is missing from the plan.
            Contabilizacao.processarFixacaoDespesa(acesso, lancto, 'I', 0, 'I', 2097, "990097");
            fail("fixou sem a conta do segundo par");
        } catch (RuntimeException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("192110000"));
        }
        c = acesso.novaTransacao();
        try {
            // No diário or razão row may remain for the órgão, so the first pair's entries were
            // not kept after the second failed.
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DIARIO WHERE ID_ORGAO = '990097'"));
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RAZAO WHERE ID_ORGAO = '990097'"));
        } finally {
            c.close();
        }
    }

    /**
     * Builds a TRP devolução of 150,25 to destino 020000. The caller chooses the órgão and the
     * origin, and the origin decides between the TRP and TPI events in the test above.
     */
    private static Contabilizacao.LanctoEscriturar devolucao(String orgao, String origem) {
        Contabilizacao.LanctoEscriturar lancto = new Contabilizacao.LanctoEscriturar();
        lancto.id_orgao = orgao;
        lancto.id_origem = origem;
        lancto.id_destino = "020000";
        lancto.id_exercicio = EscrituracaoTeste.EXERCICIO;
        lancto.data = "12/05/2026";
        lancto.tipo_evento = "TRP";
        lancto.evento = "3";
        lancto.incorporar = "DEVOLUÇÃO";
        lancto.id_lancto = 3;
        lancto.valor = 150.25;
        return lancto;
    }
}
