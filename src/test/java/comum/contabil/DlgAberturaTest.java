/*
 * These tests press the buttons of the year-opening dialog DlgAbertura against the test database
 * and check the rows it writes. Each test seeds rows in a transaction and commits it. It then
 * opens the dialog through TelaTeste.naTela, clicks one button by its text while Mensagens
 * captures any prompt, disposes the dialog, and counts the results in a new transaction.
 * exercicioLivre finds a year pair with no expense or revenue rows, so exact counts hold. The 2023
 * and 2024 tests work on those fixed years instead, and the ODS test picks its year from PPA_ODS.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.contabil.abertura.DlgAbertura;

import componente.Acesso;

import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Abertura do exercício (DlgAbertura): a classificação da despesa e as fichas de receita do
 * exercício anterior passam para o novo; as receitas novas de 2023 (novasreceitas2023) e de 2024
 * (ClassificacoesDeReceita2024) entram na atualização da classificação da receita; o cadastro
 * ODS do exercício anterior passa para o exercício que não tem nenhum.
 */
public class DlgAberturaTest {

    /**
     * Every dialog opens for this órgão, and the receita ficha is seeded and read back under the
     * same code.
     */
    private static final String ORGAO = "990400";

    /** Um exercício de teste sem despesas nem fichas de receita, nem ele nem o anterior. */
    private static int exercicioLivre(Connection c) throws Exception {
        // Odd years from 2091 upwards, stepping by two, so the pairs (ano, ano - 1) never overlap:
        // 2091/2090, then 2093/2092. A year is taken only when all three tables have no rows in it
        // or in the year before. Tests seed the previous year and assert exact counts in the
        // chosen one.
        for (int ano = 2091; ano < 3000; ano += 2) {
            if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DESPESA WHERE ID_EXERCICIO IN (?, ?)", ano, ano - 1) == 0
                    && EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO IN (?, ?)", ano, ano - 1) == 0
                    && EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO IN (?, ?)", ano, ano - 1) == 0) {
                return ano;
            }
        }
        // Reached only when every odd year from 2091 to 2999 already has rows in one of the three
        // tables.
        throw new IllegalStateException("sem exercício livre");
    }

    /**
     * The one-element array lets the lambda hand back the dialog it builds, because a captured
     * local must be effectively final. tela[0] is read after naTela returns, so the block must
     * have run by then.
     */
    private static DlgAbertura abrir(Acesso acesso, int exercicio) throws Exception {
        DlgAbertura[] tela = new DlgAbertura[1];
        TelaTeste.naTela(() -> {
            tela[0] = new DlgAbertura(acesso, exercicio, ORGAO);
            tela[0].setVisible(true);
        });
        return tela[0];
    }

    /**
     * Tela.botao looks the button up by its text in the content pane, and the click runs through
     * naTela like the dialog's creation.
     */
    private static void clicar(DlgAbertura tela, String botao) throws Exception {
        TelaTeste.naTela(() -> Tela.botao(tela.getContentPane(), botao).doClick());
    }

    @Test
    public void classificacaoDaDespesaVemDoExercicioAnterior() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        int ano;
        Connection c = acesso.novaTransacao();
        try {
            ano = exercicioLivre(c);
            // The new ids start above the current maximum, with 0 on an empty table, so they
            // cannot collide. The three rows form a chain: level 0 with no parent, level 1 under
            // id + 1, and level 2 under id + 2, all in the previous year.
            int id = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_REGDESPESA), 0) FROM CONTABIL_DESPESA");
            String sql = "INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_PARENTE, NIVEL, NOME, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, 'S', ?)";
            EscrituracaoTeste.executar(c, sql, id + 1, "30000000", null, 0, "DESPESAS CORRENTES", ano - 1);
            EscrituracaoTeste.executar(c, sql, id + 2, "31000000", id + 1, 1, "PESSOAL E ENCARGOS SOCIAIS", ano - 1);
            EscrituracaoTeste.executar(c, sql, id + 3, "31900000", id + 2, 2, "APLICACOES DIRETAS", ano - 1);
            // The dialog gets only acesso, not this connection, so the seed must be committed
            // before it opens.
            c.commit();
        } finally {
            c.close();
        }
        DlgAbertura tela = abrir(acesso, ano);
        try (Mensagens m = new Mensagens()) {
            clicar(tela, "Importar Classificação Despesa");
        } finally {
            tela.dispose();
        }
        c = acesso.novaTransacao();
        try {
            // The join requires the parent to be in the same year. The check therefore fails if
            // the copy of 31900000 still points at last year's 31000000 row rather than this
            // year's.
            assertEquals(3, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ?", ano));
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_DESPESA D "
                    + "INNER JOIN CONTABIL_DESPESA P ON P.ID_REGDESPESA = D.ID_PARENTE AND P.ID_EXERCICIO = D.ID_EXERCICIO "
                    + "WHERE D.ID_EXERCICIO = ? AND D.ID_DESPESA = '31900000' AND D.NIVEL = 2 AND P.ID_DESPESA = '31000000'", ano));
        } finally {
            c.close();
        }
    }

    @Test
    public void fichasDeReceitaVemDoExercicioAnterior() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        int ano;
        int id;
        Connection c = acesso.novaTransacao();
        try {
            ano = exercicioLivre(c);
            // The same receita code is inserted in both years: id + 1 in ano - 1 and id + 2 in
            // ano. The ficha seeded on id + 1 is expected to arrive pointing at id + 2, which is
            // checked below.
            id = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_REGRECEITA), 0) FROM CONTABIL_RECEITA");
            String receita = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ATIVO, ID_EXERCICIO) VALUES (?, '11125001001', 7, 'IPTU', 'S', ?)";
            EscrituracaoTeste.executar(c, receita, id + 1, ano - 1);
            EscrituracaoTeste.executar(c, receita, id + 2, ano);
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_REGRECEITA, ID_RECURSO, ID_APLICACAO, "
                    + "TIPO_FICHA, VL_ORCADA, ENSINO, SAUDE) VALUES (5, ?, ?, ?, '01000000', '01110000', 'O', 5000, 0, 0)", ORGAO, ano - 1, id + 1);
            c.commit();
        } finally {
            c.close();
        }
        DlgAbertura tela = abrir(acesso, ano);
        // responder("Não") answers the dialog's question with no, so every ficha is imported and
        // not only those with movement. No movement was seeded for this one.
        try (Mensagens m = new Mensagens().responder("Não")) {
            // "somente as fichas com movimento no exercício anterior?" - não, todas
            clicar(tela, "Importar Fichas Receitas");
            // todas() holds exactly that one question, so no other message was shown during the
            // import.
            assertEquals("Deseja realizar a importação somente das fichas de receita\ncom movimento no exercício anterior?", m.todas());
        } finally {
            tela.dispose();
        }
        c = acesso.novaTransacao();
        try {
            // The copied ficha keeps number 5 and value 5000 but now belongs to ano and to the new
            // year's receita id + 2.
            assertEquals(5000, EscrituracaoTeste.valor(c, "SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA WHERE ID_FICHA = 5 AND ID_ORGAO = ? "
                    + "AND ID_EXERCICIO = ? AND ID_REGRECEITA = ?", ORGAO, ano, id + 2), 0.001);
        } finally {
            c.close();
        }
    }

    @Test
    public void receitasNovasDe2024() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Nothing is seeded or removed. The asserts rely only on the dialog's own 2024
        // classification list reaching CONTABIL_RECEITA.
        DlgAbertura tela = abrir(acesso, 2024);
        try (Mensagens m = new Mensagens()) {
            clicar(tela, "Atualizar Classificação Receita");
        } finally {
            tela.dispose();
        }
        Connection c = acesso.novaTransacao();
        try {
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2024 "
                    + "AND ID_RECEITA = '10000000000' AND NIVEL = 0 AND NOME = 'Receitas Correntes.'"));
            // nível 5 pendurado no nível 4 do mesmo código, e completado até o nível 7
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA R "
                    + "INNER JOIN CONTABIL_RECEITA P ON P.ID_REGRECEITA = R.ID_PARENTE "
                    + "WHERE R.ID_EXERCICIO = 2024 AND R.ID_RECEITA = '11130310000' AND R.NIVEL = 5 "
                    + "AND R.NOME = 'Imposto sobre a Renda - Retido na Fonte - Trabalho.' AND P.NIVEL = 4 AND P.ID_RECEITA STARTING WITH '111303'"));
            // The level-7 row ends the level-5 code 1113031000 with 01.
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2024 "
                    + "AND ID_RECEITA = '11130310001' AND NIVEL = 7"));
        } finally {
            c.close();
        }
    }

    @Test
    public void receitasNovasDe2023() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        Connection c = acesso.novaTransacao();
        try {
            // as categorias (nível 0) do exercício, de onde as receitas novas descem
            String[][] categorias = {{"10000000000", "RECEITAS CORRENTES"}, {"20000000000", "RECEITAS DE CAPITAL"},
                {"70000000000", "RECEITAS CORRENTES - INTRA OFSS"}, {"80000000000", "RECEITAS DE CAPITAL - INTRA OFSS"}};
            // Each category is inserted only when missing, so reruns reuse it. The id comes from a
            // MAX + 1 subquery inside the INSERT itself, and ID_PARENTE 0 marks the top level.
            for (int i = 0; i < categorias.length; i++) {
                if (EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2023 AND NIVEL = 0 AND ID_RECEITA = ?", categorias[i][0]) == 0) {
                    EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NIVEL, NOME, ATIVO, ID_EXERCICIO) "
                            + "VALUES ((SELECT COALESCE(MAX(ID_REGRECEITA), 0) + 1 FROM CONTABIL_RECEITA), ?, 0, 0, ?, 'S', 2023)", categorias[i][0], categorias[i][1]);
                }
            }
            c.commit();
        } finally {
            c.close();
        }
        DlgAbertura tela = abrir(acesso, 2023);
        try (Mensagens m = new Mensagens()) {
            clicar(tela, "Atualizar Classificação Receita");
        } finally {
            tela.dispose();
        }
        c = acesso.novaTransacao();
        try {
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2023 "
                    + "AND ID_RECEITA = '11000000000' AND NIVEL = 1 AND NOME = 'Impostos, Taxas e Contribuições de Melhoria'"));
            // nome alterado pela AlteracaoReceitas2023
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2023 "
                    + "AND ID_RECEITA STARTING WITH '11130310' AND NIVEL = 5 AND NOME = 'Imposto sobre a Renda - Retido na Fonte - Trabalho'"));
            // Only that at least one level-7 row exists in 2023, not how many.
            assertTrue(EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2023 AND NIVEL = 7") > 0);
        } finally {
            c.close();
        }
    }

    @Test
    public void cadastroOdsVemDoExercicioAnterior() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // One more than the highest ODS year, or 2100 when the table is empty, is still free, and
        // ano is one more again. For example, a maximum of 2105 seeds 2106 and opens 2107, and an
        // empty table seeds 2101 and opens 2102.
        int ano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_EXERCICIO), 2100) + 2 FROM PPA_ODS")).intValue();
        BancoTeste.executar("INSERT INTO PPA_ODS (ID, COD_ODS, DESCRICAO, ID_EXERCICIO) VALUES (GEN_ID(GEN_PPA_ODS, 1), 1, 'ERRADICACAO DA POBREZA', ?)", ano - 1);
        DlgAbertura tela = abrir(acesso, ano);
        try (Mensagens m = new Mensagens()) {
            clicar(tela, "Importar Cadastro ODS");
            // importado, o botão se desliga, para o cadastro não entrar duas vezes
            assertFalse(Tela.botao(tela.getContentPane(), "Importar Cadastro ODS").isEnabled());
        } finally {
            tela.dispose();
        }
        // Exactly one row, so the single click copied the seeded ODS once.
        assertEquals(1, ((Number) BancoTeste.valor("SELECT COUNT(*) FROM PPA_ODS WHERE ID_EXERCICIO = ? AND COD_ODS = 1", ano)).intValue());
    }
}
