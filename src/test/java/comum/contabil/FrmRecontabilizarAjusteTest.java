/*
 * Seeds a variation in the test database and builds a model database file. It then drives the
 * recontabilization form to import the model's variations and adjust them. The seeded row has
 * órgão 990899, exercise 2014, date 31/12/2014 and value 456.78. Afterwards a row with the same
 * history and value must exist for órgão 990800 and exercise 2026. The form is built and clicked
 * on the Swing thread, and success is read from the captured message text.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;

import comum.FrmRecontabilizarAjuste;

import componente.Acesso;

import java.io.File;
import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Recontabilização de ajustes (FrmRecontabilizarAjuste): as variações de 31/12/2014 do banco
 * modelo MODELO2007 passam para o órgão e o exercício da sessão.
 */
public class FrmRecontabilizarAjusteTest {

    @Test
    public void variacoesDoModeloPassamParaOExercicio() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The nanoTime suffix makes the history unique per run, so the final lookup finds only
        // this run's row.
        String historico = "VARIACAO DE TESTE " + System.nanoTime();
        Connection c = acesso.novaTransacao();
        try {
            // The next value of the variation generator becomes the id of the seeded row.
            int id = EscrituracaoTeste.contar(c, "SELECT GEN_ID(GEN_ID_VARIACAO, 1) FROM RDB$DATABASE");
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_ORGAO, ID_EXERCICIO, DATA, ID_FICHA, HISTORICO, VALOR, ANO) "
                    + "VALUES (?, '990899', 2014, ?, 10, ?, 456.78, 2014)", id, java.sql.Date.valueOf("2014-12-31"), historico);
            c.commit();
        } finally {
            c.close();
        }
        File modelo = BancoModeloTeste.criar(acesso, "MODELO2007.FDB");
        modelo.deleteOnExit();

        // The one-element array lets the lambda, which runs on the Swing thread, hand the created
        // form back to the test thread.
        FrmRecontabilizarAjuste[] tela = new FrmRecontabilizarAjuste[1];
        TelaTeste.naTela(() -> tela[0] = new FrmRecontabilizarAjuste(acesso, 0, "990800", 2026));
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                Tela.botao(tela[0].getContentPane(), "Importar VAR (MODELO)").doClick();
                Tela.botao(tela[0].getContentPane(), "F6 - Ajustar").doClick();
            });
            // Polls every 200 ms for up to 60 seconds until some message is captured. If none
            // arrives, the assertion below still runs and fails on the text.
            long fim = System.currentTimeMillis() + 60000;
            while (m.getTextos().isEmpty() && System.currentTimeMillis() < fim) {
                Thread.sleep(200);
            }
            assertEquals("Atualizado com sucesso!", m.todas());
        } finally {
            tela[0].dispose();
        }
        c = acesso.novaTransacao();
        try {
            assertEquals(456.78, EscrituracaoTeste.valor(c, "SELECT VALOR FROM CONTABIL_VARIACAO WHERE ID_ORGAO = '990800' "
                    + "AND ID_EXERCICIO = 2026 AND HISTORICO = ?", historico), 0.001);
        } finally {
            c.close();
        }
    }
}
