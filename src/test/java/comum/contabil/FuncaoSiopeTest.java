/*
 * Checks the SIOPE empenhada and credit sums against a fixed set of fichas, empenhos and credits
 * for órgão 990100 in 2026. The fixture is written once per database by the class setup and is
 * then reused by every test. Each test builds its own FuncaoSiope over the shared test access and
 * compares doubles within 0.001. The element is passed as the six-digit prefix 319011 of the
 * despesa code 31901100. The órgão is passed already wrapped in single quotes.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;

import comum.FuncaoSiope;

import componente.Acesso;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Valores do SIOPE (comum.FuncaoSiope): a despesa empenhada de um elemento soma os empenhos e as
 * anulações (EMO e EOA) das fichas do elemento até o fim do bimestre pedido.
 */
public class FuncaoSiopeTest {

    /**
     * Every fixture row and every query in this class uses this órgão.
     */
    private static final String ORGAO = "990100";

    @BeforeClass
    public static void preparar() throws Exception {
        Connection c = BancoTeste.acesso().novaTransacao();
        try {
            // Inserts only when the órgão has no despesa fichas yet, so later runs reuse the
            // committed rows instead of hitting duplicate ids. The commit below runs in both
            // cases.
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_FICHA_DESPESA WHERE ID_ORGAO = ?", ORGAO) == 0) {
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, NIVEL, NOME) VALUES (990101, '12', 1, 'EDUCACAO')");
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FUNCAO (ID_REGFUNCAO, ID_FUNCAO, ID_PARENTE, NIVEL, NOME) VALUES (990102, '12361', 990101, 2, 'ENSINO FUNDAMENTAL')");
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (990101, '31901100', 4, 'VENCIMENTOS', 2026)");
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_REGFUNCAO) VALUES (9901, ?, 2026, 990101, 990102)", ORGAO);
                // Ficha 9901 gets an EMO of 1000 in February, an EOA of -200 in March and an EMO
                // of 500 in May. The expected totals in the tests are built from these three rows.
                empenho(c, 990101, "EMO", 1000, "2026-02-10");
                empenho(c, 990102, "EOA", -200, "2026-03-05");
                empenho(c, 990103, "EMO", 500, "2026-05-20");
                // Duas fichas do elemento com a aplicação 101 em códigos de aplicação diferentes,
                // cada uma com um crédito em março.
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_REGFUNCAO, ID_APLICACAO) VALUES (9902, ?, 2026, 990101, 990102, '01101000')", ORGAO);
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGDESPESA, ID_REGFUNCAO, ID_APLICACAO) VALUES (9903, ?, 2026, 990101, 990102, '02101000')", ORGAO);
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR, DATA) VALUES (990101, 9902, ?, 2026, 300, ?)", ORGAO, java.sql.Date.valueOf("2026-03-10"));
                EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_CREDITO (ID_CREDITO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, VALOR, DATA) VALUES (990102, 9903, ?, 2026, 200, ?)", ORGAO, java.sql.Date.valueOf("2026-03-12"));
            }
            c.commit();
        } finally {
            c.close();
        }
    }

    /**
     * Inserts an empenho on ficha 9901 for the class órgão and 2026. The same id is used as both
     * the register id and the empenho number.
     */
    private static void empenho(Connection c, int id, String tipo, double valor, String data) throws Exception {
        EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, ID_FICHA, ID_ORGAO, ID_EXERCICIO, TIPO_DESPESA, VALOR, DATA) "
                + "VALUES (?, ?, 9901, ?, 2026, ?, ?, ?)", id, id, ORGAO, tipo, valor, java.sql.Date.valueOf(data));
    }

    @Test
    public void empenhadaDoElementoAteOBimestre() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        FuncaoSiope siope = new FuncaoSiope(acesso);

        // 800 is the February EMO of 1000 plus the March EOA of -200. 1000 is the February EMO
        // alone.
        assertEquals(800, siope.getEmpenhada("", "319011", "'" + ORGAO + "'", 2026, false, 4, "", ""), 0.001);
        assertEquals(1000, siope.getEmpenhada("", "319011", "'" + ORGAO + "'", 2026, false, 2, "", ""), 0.001);
    }

    /** O crédito das aplicações pedidas soma todos os códigos de aplicação, não só o primeiro. */
    @Test
    public void creditoDaAplicacaoEmDoisCodigos() throws Exception {
        FuncaoSiope siope = new FuncaoSiope(BancoTeste.acesso());

        // 500 = 300 on ficha 9902 plus 200 on ficha 9903. A sum taken from only one of the two
        // aplicação codes would give 300 or 200.
        assertEquals(500, siope.getCredito("", "319011", "'" + ORGAO + "'", 2026, false, 4, "", "", "'101'"), 0.001);
    }

    @Test
    public void empenhadaNoPeriodo() throws Exception {
        FuncaoSiope siope = new FuncaoSiope(BancoTeste.acesso());

        // With true and an explicit date range the bimestre argument is 0. The dates are passed as
        // quoted SQL literals. 300 = the March EOA of -200 plus the May EMO of 500; the February
        // EMO lies before the range.
        assertEquals(300, siope.getEmpenhada("", "319011", "'" + ORGAO + "'", 2026, true, 0, "'2026-03-01'", "'2026-06-30'"), 0.001);
    }
}
