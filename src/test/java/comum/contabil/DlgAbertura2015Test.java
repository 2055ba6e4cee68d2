/*
 * Drives the opening-of-year dialog DlgAbertura2015 against the shared test database, one scenario
 * per test. Each test seeds rows with fresh keys, builds the model database file when the step
 * reads one, and runs the chosen steps through the importar helper. It then checks the rows the
 * steps leave behind. The helper sets the static organ code to '990700' before building the
 * dialog, and the seed and cleanup statements use that same organ. Most tests delete what they
 * seeded in a finally block so that later tests, which take MAX + 1 keys, see the same tables.
 */
package comum.contabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.DlgAbertura2015;

import componente.Acesso;

import java.io.File;
import java.sql.Connection;

import org.junit.Test;

import testes.BancoTeste;
import testes.Mensagens;
import testes.Tela;

/**
 * Abertura pelo banco modelo (DlgAbertura2015): a receita de 2015 sem conta contábil recebe a
 * conta que a mesma sub-alínea tem no banco modelo FRANCA_MODELO; os eventos CRE vêm do banco
 * MODELO do exercício; o exercício antes de 2015 é recusado; o subelemento vem com o código
 * SIOPE; a abertura fica registrada como realizada; as fichas de variação importadas de novo
 * não herdam os itens da primeira vez; o evento cuja conta não está no plano do ano, sem a conta
 * '0', entra sem conta; a conta bancária segue a mudança de plano do ano; a abertura sem
 * acompanhamento fecha o diálogo ao terminar.
 */
public class DlgAbertura2015Test {

    /**
     * Abre o diálogo no exercício dado, marca os passos, clica Importar e devolve as mensagens
     * mostradas até o fim da importação.
     */
    private static String importar(Acesso acesso, int exercicio, String... passos) throws Exception {
        // The organ is set before the constructor runs, so every dialog built here works on organ
        // '990700', the organ that the seeded CONTABIL_PARAMETRO, CONTABIL_CONTA and fichas rows
        // use.
        DlgAbertura2015.orgao = "990700";
        // A one-element array lets the lambda below store the new dialog, because a lambda may
        // only capture effectively final locals.
        DlgAbertura2015[] dlg = new DlgAbertura2015[1];
        TelaTeste.naTela(() -> dlg[0] = new DlgAbertura2015(null, acesso, exercicio));
        // Mensagens is opened before any click so that messages shown while the steps run are
        // collected, and try-with-resources closes it even when a click throws.
        try (Mensagens m = new Mensagens()) {
            TelaTeste.naTela(() -> {
                // Each passo is a button caption, clicked in the order given and before Importar,
                // so a test selects its steps by their visible text.
                for (String passo : passos) {
                    Tela.botao(dlg[0].getContentPane(), passo).doClick();
                }
                Tela.botao(dlg[0].getContentPane(), "Importar").doClick();
            });
            // Importar is disabled while the import runs, so the loop waits for it to be enabled
            // again, polling every 200 ms for at most 60 seconds (about 300 polls). On timeout the
            // messages gathered so far are returned, and the caller's assertion fails on them.
            long fim = System.currentTimeMillis() + 60000;
            while (!Tela.botao(dlg[0].getContentPane(), "Importar").isEnabled() && System.currentTimeMillis() < fim) {
                Thread.sleep(200);
            }
            // Several messages come back as one text, one per line, as the limpeza test shows with
            // the confirmation question followed by the closing message.
            return m.todas();
        } finally {
            // The dialog is disposed on every path, including a failed click or a timeout, so the
            // next test's window lookups do not find it.
            dlg[0].dispose();
        }
    }

    @Test
    public void subAlineaRecebeAContaDoModelo() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The code is "19" plus the last six digits of nanoTime, zero-padded. For example,
        // nanoTime % 1000000 = 4217 gives "19004217", with plan code "419004217" and revenue code
        // "19004217000".
        String codigo = "19" + String.format("%06d", System.nanoTime() % 1000000);
        int plano;
        int receita;
        Connection c = acesso.novaTransacao();
        try {
            // Keys are taken as MAX + 1 inside the same transaction that inserts them, so the new
            // rows cannot collide with existing ones. An empty table yields 1 through COALESCE.
            plano = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA");
            receita = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_REGRECEITA), 0) + 1 FROM CONTABIL_RECEITA");
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2015, 6, 'RECEITA DE TESTE')",
                    plano, "4" + codigo);
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ATIVO, ID_EXERCICIO, ID_REGPLANO) "
                    + "VALUES (?, ?, 6, 'RECEITA DE TESTE', 'S', 2015, ?)", receita, codigo + "000", plano);
            // The account link must be committed before the model is built, so that the
            // FRANCA_MODELO copy holds the sub-alínea with its account.
            c.commit();
            // deleteOnExit removes the model file when the JVM ends, while the file still exists
            // for the import below.
            File modelo = BancoModeloTeste.criar(acesso, "FRANCA_MODELO.FDB");
            modelo.deleteOnExit();
            // no banco do usuário a sub-alínea está sem conta; no modelo, com a conta
            EscrituracaoTeste.executar(c, "UPDATE CONTABIL_RECEITA SET ID_REGPLANO = NULL WHERE ID_REGRECEITA = ?", receita);
            c.commit();
        } finally {
            c.close();
        }

        assertEquals("Abertura Concluída!", importar(acesso, 2015, "Relacionar contas contabeis com sub-alinea da receita"));
        c = acesso.novaTransacao();
        try {
            // The sub-alínea must point again to the same plan row it had when the model was
            // built.
            assertEquals(plano, EscrituracaoTeste.contar(c, "SELECT ID_REGPLANO FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", receita));
        } finally {
            c.close();
        }
    }

    @Test
    public void exercicioAntesDe2015ERecusado() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The refusal message is the whole output, so no step runs for 2014.
        assertEquals("Verifique o exercicio logado!", importar(acesso, 2014, "Relacionar contas contabeis com sub-alinea da receita"));
    }

    @Test
    public void eventosCreVemDoBancoModeloDoExercicio() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The nanoTime suffix makes the name unique, and the assertions below find the event by
        // that name.
        String nome = "EVENTO CRE " + System.nanoTime();
        int evento;
        Connection c = acesso.novaTransacao();
        try {
            int plano = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA");
            evento = EscrituracaoTeste.contar(c, "SELECT COALESCE(MAX(ID_EVENTO), 0) + 1 FROM CONTABIL_EVENTO");
            // The event's account uses plan code '0' in 2015.
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '0', 2015, 6, 'CONTA DO EVENTO')", plano);
            EscrituracaoTeste.executar(c, "INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, NOME, ID_REGPLANO, ID_EXERCICIO) VALUES (?, 'CRE', ?, ?, 2015)",
                    evento, nome, plano);
            c.commit();
        } finally {
            c.close();
        }
        // The model is built after the commit, so MODELO2015 holds the event under its original
        // name.
        BancoModeloTeste.criar(acesso, "MODELO2015.FDB").deleteOnExit();
        // no banco do usuário o evento mudou de nome; no modelo, não
        c = acesso.novaTransacao();
        try {
            // Renaming after the copy means that the original name survives only if the rows come
            // from the model.
            EscrituracaoTeste.executar(c, "UPDATE CONTABIL_EVENTO SET NOME = 'NOME LOCAL' WHERE ID_EVENTO = ?", evento);
            c.commit();
        } finally {
            c.close();
        }

        assertEquals("Importação Concluída!", importar(acesso, 2015, "Importar Eventos CRE Modelo"));
        // Os eventos CRE do ano são trocados pelos do banco MODELO2015.
        c = acesso.novaTransacao();
        try {
            // Exactly one 2015 event with the original name, and none named 'NOME LOCAL' in any
            // year, show that the local row was replaced rather than merged.
            assertEquals(1, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE NOME = ? AND ID_EXERCICIO = 2015", nome));
            assertEquals(0, EscrituracaoTeste.contar(c, "SELECT COUNT(*) FROM CONTABIL_EVENTO WHERE NOME = 'NOME LOCAL'"));
        } finally {
            c.close();
        }
    }

    @Test
    public void subelementoVemComOCodigoSiope() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The code is "9" plus five digits, e.g. "912345". Levels 0 to 5 get the codes "91234500"
        // through "91234550", and the subelement gets "9123455001".
        String p = "9" + String.format("%05d", System.nanoTime() % 100000);
        // The base is the current maximum, not MAX + 1. The levels use id + 1 to id + 6, the
        // subelement id + 7, and id + 8 is the plan key expected after the change of plan.
        int id = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGDESPESA), 0) FROM CONTABIL_DESPESA")).intValue();
        try {
            // no MODELO2015, os níveis 0 a 5 em 2015 e o subelemento (nível 6) em 2014
            for (int nivel = 0; nivel <= 5; nivel++) {
                // These rows are written before the model file is built, so they reach MODELO2015
                // through BancoModeloTeste.criar.
                BancoTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, ?, ?, 'DESPESA', 2015)",
                        id + 1 + nivel, p + nivel + "0", nivel);
            }
            // The subelement's parent is id + 6, the level-5 row. It carries SIOPE code '1234' and
            // is inactive, and both values must reach the 2015 copy.
            BancoTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO, ID_PARENTE_2, ID_DESPESA_SIOPE, ATIVO) "
                    + "VALUES (?, ?, 6, 'SUBELEMENTO', 2014, ?, '1234', 'N')", id + 7, p + "5001", id + 6);
            // a conta do subelemento em 2014, que em 2015 passa à conta id + 8
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) "
                    + "VALUES ((SELECT MAX(ID_REGPLANO) + 1 FROM CONTABIL_PLANO_CONTA), ?, 2014, 6, 'CONTA')", p);
            // The subelement is linked to the 2014 account found by plan code p. The subquery
            // expects a single row with that code.
            BancoTeste.executar("UPDATE CONTABIL_DESPESA SET ID_REGPLANO = (SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?) WHERE ID_REGDESPESA = ?", p, id + 7);
            // This maps plan code p in 2015 to register id + 8, which the desdobramentos step must
            // write into the 2015 subelement.
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA_ANTERIOR (ID_EXERCICIO, ID_PLANO, ID_REGPLANO) VALUES (2015, ?, ?)", p, id + 8);
            BancoModeloTeste.criar(acesso, "MODELO2015.FDB").deleteOnExit();

            // Two steps are chosen: the budget expense import and the subelement account update.
            assertEquals("Abertura Concluída!", importar(acesso, 2015, "Importar Despesa Orçamentárias", "Atualizar Conta Cont Desdobramentos Sub"));
            assertEquals("1234", BancoTeste.valor("SELECT ID_DESPESA_SIOPE FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = 2015", p + "5001"));
            assertEquals(id + 8, BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = 2015", p + "5001"));
            // o subelemento inativo continua inativo, os níveis sem ATIVO entram ativos
            assertEquals("N", BancoTeste.valor("SELECT ATIVO FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = 2015", p + "5001"));
            // The level-5 code is p + "5" + "0", so p + "50" selects a level seeded without ATIVO,
            // and it must come in as 'S'.
            assertEquals("S", BancoTeste.valor("SELECT ATIVO FROM CONTABIL_DESPESA WHERE ID_DESPESA = ? AND ID_EXERCICIO = 2015", p + "50"));
        } finally {
            // STARTING WITH p also removes the 2015 copies created by the import, not only the
            // rows seeded above.
            BancoTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_DESPESA STARTING WITH ?", p);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA_ANTERIOR WHERE ID_PLANO = ?", p);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", p);
        }
    }

    @Test
    public void aberturaFicaRegistradaComoRealizada() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The parameter row must exist for the flag to be set, and the cleanup below deletes it so
        // the next run can insert it again.
        BancoTeste.executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO) VALUES (2015, '990700')");
        try {
            // No step button is clicked, so only the work done by Importar itself runs, and it
            // still marks the opening as done.
            assertEquals("Abertura Concluída!", importar(acesso, 2015));
            assertEquals("S", BancoTeste.valor("SELECT REALIZADO_ABERTURA FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = 2015 AND ID_ORGAO = '990700'"));
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = 2015 AND ID_ORGAO = '990700'");
        }
    }

    @Test
    public void parametrosSemOsDoAnoAnteriorFicamComoEstao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // A year far ahead, with a known inhabitant count, lets the test see whether the
        // parameters step overwrites the row.
        BancoTeste.executar("INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, NUM_HABITANTE) VALUES (2036, '990700', 5000)");
        try {
            assertEquals("Abertura Concluída!", importar(acesso, 2036, "Importar Parametros do Sistema"));
            // The value seeded for 2036 must still be 5000 after the parameters step runs.
            assertEquals(5000, BancoTeste.valor("SELECT NUM_HABITANTE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = 2036 AND ID_ORGAO = '990700'"));
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = 2036 AND ID_ORGAO = '990700'");
        }
    }

    @Test
    public void fichaDeVariacaoImportadaDeNovoTemSoSeuItem() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        String nome = "VARIACAO " + System.nanoTime();
        // "VARIACAO " has nine characters, so substring(9) keeps only the nanoTime digits, which
        // serve as the account code for both years.
        String conta = nome.substring(9);
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int evento = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_EVENTO), 0) + 1 FROM CONTABIL_EVENTO")).intValue();
        // Item and variation keys are read before any insert, so each is MAX + 1 of its own table.
        int item = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_ITEM), 0) + 1 FROM CONTABIL_EVENTO_ITEM")).intValue();
        int variacao = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_VARIACAO), 0) + 1 FROM CONTABIL_VARIACAO")).intValue();
        try {
            // The same code in 2014 (plano) and 2015 (plano + 1) lets the import find the new
            // year's account for the event.
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2014, 6, 'CONTA')", plano, conta);
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2015, 6, 'CONTA')", plano + 1, conta);
            BancoTeste.executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, NOME, ID_REGPLANO, ID_FICHA, ID_EXERCICIO) VALUES (?, 'VAR', ?, ?, 7, 2014)",
                    evento, nome, plano);
            // The only item both debits and credits the 2014 account, so the test needs exactly
            // one 2015 item.
            BancoTeste.executar("INSERT INTO CONTABIL_EVENTO_ITEM (ID_ITEM, ID_EVENTO, TIPO_EVENTO, ID_DEBITO, ID_CREDITO) VALUES (?, ?, 'VAR', ?, ?)", item, evento, plano, plano);
            // A variation row for ficha 7 in 2014 gives the ficha a movement, so "Somente as com
            // movimentações" keeps it.
            BancoTeste.executar("INSERT INTO CONTABIL_VARIACAO (ID_VARIACAO, ID_FICHA, ID_EXERCICIO) VALUES (?, 7, 2014)", variacao);
            String[] passos = {"Importar Fichas Variação (Exercicio Anterior)", "Somente as com movimentações", "Renumerar"};
            assertEquals("Abertura Concluída!", importar(acesso, 2015, passos));

            // The second run may show other messages before the closing one, so only the ending is
            // checked. The count then proves that re-importing did not carry the first run's item
            // into the new event.
            assertTrue(importar(acesso, 2015, passos).endsWith("Abertura Concluída!"));
            assertEquals(1, ((Number) BancoTeste.valor("SELECT COUNT(*) FROM CONTABIL_EVENTO_ITEM I JOIN CONTABIL_EVENTO E ON E.ID_EVENTO = I.ID_EVENTO "
                    + "WHERE E.NOME = ? AND E.ID_EXERCICIO = 2015", nome)).intValue());
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_EVENTO_ITEM WHERE ID_EVENTO IN (SELECT ID_EVENTO FROM CONTABIL_EVENTO WHERE NOME = ?)", nome);
            BancoTeste.executar("DELETE FROM CONTABIL_EVENTO WHERE NOME = ?", nome);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", conta);
            BancoTeste.executar("DELETE FROM CONTABIL_VARIACAO WHERE ID_VARIACAO = ?", variacao);
        }
    }

    @Test
    public void eventoSemContaNoPlanoNemContaZeroEntraSemConta() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // "EVENTO SEM CONTA " has seventeen characters, so substring(17) leaves the nanoTime
        // digits as the account code.
        String nome = "EVENTO SEM CONTA " + System.nanoTime();
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int evento = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_EVENTO), 0) + 1 FROM CONTABIL_EVENTO")).intValue();
        try {
            // a conta do evento, no modelo e no banco do usuário, não é de nível 6; 2027 não tem a conta '0'
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2027, 5, 'CONTA')", plano, nome.substring(17));
            BancoTeste.executar("INSERT INTO CONTABIL_EVENTO (ID_EVENTO, TIPO_EVENTO, NOME, ID_REGPLANO, ID_EXERCICIO) VALUES (?, 'CRE', ?, ?, 2027)", evento, nome, plano);
            // The model is built after the seed rows are written, so it holds the same event and
            // level-5 account.
            BancoModeloTeste.criar(acesso, "MODELO2027.FDB").deleteOnExit();

            assertEquals("Importação Concluída!", importar(acesso, 2027, "Importar Eventos CRE Modelo"));
            // The assertion expects 0 for the missing account. A null would make intValue throw
            // here.
            assertEquals(0, ((Number) BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_EVENTO WHERE NOME = ? AND ID_EXERCICIO = 2027", nome)).intValue());
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_EVENTO WHERE NOME = ?", nome);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", plano);
        }
    }

    @Test
    public void contaBancariaSegueAMudancaDePlano() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The code is "8" plus eight digits, nine characters in all, so it cannot match the codes
        // used by the other tests.
        String codigo = "8" + String.format("%08d", System.nanoTime() % 100000000);
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int conta = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_CONTA), 0) + 1 FROM CONTABIL_CONTA")).intValue();
        try {
            // a conta bancária do órgão, em 2015 no código antigo, que em 2016 passa à conta plano + 1
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2015, 6, 'BANCO')", plano, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_CONTA (ID_CONTA, ID_ORGAO, NOME) VALUES (?, '990700', 'CONTA MOVIMENTO')", conta);
            // The bank link row takes its key from the GEN_CONTABIL_CONTA_PLANO generator instead
            // of MAX + 1.
            BancoTeste.executar("INSERT INTO CONTABIL_CONTA_PLANO (ID_CONTA_PLANO, ID_CONTA, ID_EXERCICIO, ID_ORGAO, ID_REGPLANO) "
                    + "VALUES (GEN_ID(GEN_CONTABIL_CONTA_PLANO, 1), ?, 2015, '990700', ?)", conta, plano);
            // This change-of-plan row sends code codigo in 2016 to register plano + 1, and the
            // bank account step must copy that into the 2016 link.
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA_ANTERIOR (ID_EXERCICIO, ID_PLANO, ID_REGPLANO) VALUES (2016, ?, ?)", codigo, plano + 1);

            assertEquals("Abertura Concluída!", importar(acesso, 2016, "Atualizar conta bancária"));
            assertEquals(plano + 1, ((Number) BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_CONTA_PLANO WHERE ID_CONTA = ? AND ID_EXERCICIO = 2016", conta)).intValue());
        } finally {
            // The bank account rows are removed before the plan rows, in the reverse order of
            // their inserts.
            BancoTeste.executar("DELETE FROM CONTABIL_CONTA_PLANO WHERE ID_CONTA = ? AND ID_ORGAO = '990700'", conta);
            BancoTeste.executar("DELETE FROM CONTABIL_CONTA WHERE ID_CONTA = ? AND ID_ORGAO = '990700'", conta);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA_ANTERIOR WHERE ID_PLANO = ?", codigo);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_REGPLANO = ?", plano);
        }
    }

    @Test
    public void limpezaComOsDesdobramentosNaoDesfazAContaDoSubelemento() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // A "7" prefix keeps this code apart from the "8", "17" and "18" codes used by other
        // tests.
        String codigo = "7" + String.format("%08d", System.nanoTime() % 100000000);
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int despesa = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGDESPESA), 0) + 1 FROM CONTABIL_DESPESA")).intValue();
        try {
            // o subelemento de 2032 na conta do código, que em 2033 é a conta plano + 1
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2032, 6, 'CONTA')", plano, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2033, 6, 'CONTA')", plano + 1, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO, ID_REGPLANO) VALUES (?, ?, 6, 'SUB', 2032, ?)", despesa, codigo, plano);
            BancoTeste.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, ?, 6, 'SUB', 2033)", despesa + 1, codigo);

            // The cleaning step asks for confirmation, and its question is collected together with
            // the closing message.
            assertEquals("Deseja realmente limpar as dependências?\nAbertura Concluída!", importar(acesso, 2033,
                    "Limpar dependências de contas contábeis", "Atualizar Conta Cont Desdobramentos Sub"));
            // Even with the cleaning step chosen, the 2033 subelement must end on the 2033 account
            // with the same code.
            assertEquals(plano + 1, ((Number) BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = ?", despesa + 1)).intValue());
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_DESPESA WHERE ID_DESPESA = ?", codigo);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", codigo);
        }
    }

    @Test
    public void atualizacaoDaSubAlineaNaoDeixaConexoesAbertas() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        int id = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGRECEITA), 0) + 1 FROM CONTABIL_RECEITA")).intValue();
        // MON$ATTACHMENTS is the Firebird monitoring table, and MON$SYSTEM_FLAG = 0 counts only
        // user connections.
        String conexoes = "SELECT COUNT(*) FROM MON$ATTACHMENTS WHERE MON$SYSTEM_FLAG = 0";
        try {
            // Two revenues share code 'R' at level 7 in 2035, so the update step handles more than
            // one row with the same code.
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, 'R', 7, 'RECEITA', 2035)", id);
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, 'R', 7, 'RECEITA', 2035)", id + 1);
            // The connection count is taken after the seed inserts, so only connections left open
            // by the import change it.
            Object antes = BancoTeste.valor(conexoes);
            assertEquals("Abertura Concluída!", importar(acesso, 2035, "Atualizar Conta Cont Sub-alinea Receita"));
            // The pause gives closed connections time to leave the monitoring table before the
            // second count.
            Thread.sleep(1000);
            assertEquals(antes, BancoTeste.valor(conexoes));
        } finally {
            // Every revenue of 2035 is deleted, which also removes anything the step added for
            // that year.
            BancoTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = 2035");
        }
    }

    @Test
    public void fichasSemDespesaOuReceitaFicamComoEstao() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // One key, taken from the revenue fichas, is used for both the revenue ficha and the
        // expense ficha.
        int ficha = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_FICHA), 0) + 1 FROM CONTABIL_FICHA_RECEITA")).intValue();
        try {
            // fichas de 2016 que não tinham despesa ou receita ao serem preparadas
            BancoTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO) VALUES (?, '990700', 2016)", ficha);
            BancoTeste.executar("INSERT INTO CONTABIL_FICHA_DESPESA (ID_FICHA, ID_ORGAO, ID_EXERCICIO) VALUES (?, '990700', 2016)", ficha);

            // The fichas have no revenue or expense set, and both update steps must still finish
            // with the closing message.
            assertEquals("Abertura Concluída!", importar(acesso, 2016, "Atualizar Fichas de Despesa", "Atualizar Fichas de Receita"));
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_FICHA = ? AND ID_EXERCICIO = 2016", ficha);
            BancoTeste.executar("DELETE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_EXERCICIO = 2016", ficha);
        }
    }

    @Test
    public void fichasDeOrgaoComLetrasSaoAtualizadas() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // "18" plus eight digits is the code shared by the revenue and by the account in 2015 and
        // 2016.
        String codigo = "18" + String.format("%08d", System.nanoTime() % 100000000);
        int ficha = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_FICHA), 0) + 1 FROM CONTABIL_FICHA_RECEITA")).intValue();
        int extra = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_EXTRA), 0) + 1 FROM CONTABIL_FICHA_EXTRA")).intValue();
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int receita = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGRECEITA), 0) + 1 FROM CONTABIL_RECEITA")).intValue();
        try {
            // a ficha de receita e a ficha extra (conta de 2015 que segue em 2016) do órgão CAMARA
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ID_EXERCICIO) VALUES (?, ?, 6, 'RECEITA', 2016)", receita, codigo);
            // The revenue ficha names its revenue by code through ID_RECEITA_ABERTURA, and the
            // receita step must turn that code into the revenue's register key.
            BancoTeste.executar("INSERT INTO CONTABIL_FICHA_RECEITA (ID_FICHA, ID_ORGAO, ID_EXERCICIO, ID_RECEITA_ABERTURA) VALUES (?, 'CAMARA', 2016, ?)", ficha, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2015, 6, 'CONTA')", plano, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2016, 6, 'CONTA')", plano + 1, codigo);
            // The same ID_EXTRA exists in 2015 with account plano and in 2016 without one, so the
            // extra step must carry the account into 2016.
            BancoTeste.executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA, ID_REGPLANO) VALUES (?, 'CAMARA', 2015, 'E', ?)", extra, plano);
            BancoTeste.executar("INSERT INTO CONTABIL_FICHA_EXTRA (ID_EXTRA, ID_ORGAO, ID_EXERCICIO, TIPO_FICHA) VALUES (?, 'CAMARA', 2016, 'E')", extra);

            assertEquals("Abertura Concluída!", importar(acesso, 2016, "Atualizar Fichas de Receita", "Atualizar Fichas Extra Orçamentária"));
            assertEquals(receita, BancoTeste.valor("SELECT ID_REGRECEITA FROM CONTABIL_FICHA_RECEITA WHERE ID_FICHA = ? AND ID_EXERCICIO = 2016", ficha));
            // plano + 1 is the 2016 account with the 2015 account's code.
            assertEquals(plano + 1, BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_FICHA_EXTRA WHERE ID_EXTRA = ? AND ID_EXERCICIO = 2016", extra));
        } finally {
            // The cleanup removes every CAMARA ficha, since this test is the only one here that
            // seeds that organ.
            BancoTeste.executar("DELETE FROM CONTABIL_FICHA_RECEITA WHERE ID_ORGAO = 'CAMARA'");
            BancoTeste.executar("DELETE FROM CONTABIL_FICHA_EXTRA WHERE ID_ORGAO = 'CAMARA'");
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", codigo);
            BancoTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", receita);
        }
    }

    @Test
    public void receitaNovaMantemOCodigoSiope() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        String codigo = "17" + String.format("%08d", System.nanoTime() % 100000000);
        int plano = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGPLANO), 0) + 1 FROM CONTABIL_PLANO_CONTA")).intValue();
        int receita = ((Number) BancoTeste.valor("SELECT COALESCE(MAX(ID_REGRECEITA), 0) + 1 FROM CONTABIL_RECEITA")).intValue();
        try {
            // a receita de nível 7 de 2034 vem da receita de 2033, cuja conta segue em 2034
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2033, 6, 'CONTA')", plano, codigo);
            BancoTeste.executar("INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_EXERCICIO, NIVEL, NOME) VALUES (?, ?, 2034, 6, 'CONTA')", plano + 1, codigo);
            // The level-6 revenue of 2033 holds the account, and its code also names the level-7
            // revenue through CONTABIL_RECEITA_ANTERIOR.
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ID_EXERCICIO, ID_REGPLANO) VALUES (?, ?, 6, 'RECEITA', 2033, ?)", receita, codigo, plano);
            // The 2034 revenue starts with a SIOPE code and no account. The step must give it the
            // account without clearing the SIOPE code.
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, NIVEL, NOME, ID_EXERCICIO, ID_RECEITA_SIOPE) VALUES (?, ?, 7, 'RECEITA', 2034, '01120000')", receita + 1, codigo + "1");
            // This maps the 2033 code to the 2034 register receita + 1, linking the two years.
            BancoTeste.executar("INSERT INTO CONTABIL_RECEITA_ANTERIOR (ID_EXERCICIO, ID_RECEITA, ID_REGRECEITA) VALUES (2034, ?, ?)", codigo, receita + 1);

            assertEquals("Abertura Concluída!", importar(acesso, 2034, "Atualizar Conta Cont Sub-alinea Receita"));
            // plano + 1 is the 2034 account with the code of the 2033 revenue's account.
            assertEquals(plano + 1, BancoTeste.valor("SELECT ID_REGPLANO FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", receita + 1));
            assertEquals("01120000", BancoTeste.valor("SELECT ID_RECEITA_SIOPE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = ?", receita + 1));
        } finally {
            BancoTeste.executar("DELETE FROM CONTABIL_RECEITA_ANTERIOR WHERE ID_RECEITA = ?", codigo);
            // STARTING WITH also removes the level-7 revenue, whose code is codigo + "1".
            BancoTeste.executar("DELETE FROM CONTABIL_RECEITA WHERE ID_RECEITA STARTING WITH ?", codigo);
            BancoTeste.executar("DELETE FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = ?", codigo);
        }
    }

    @Test
    public void aberturaSemAcompanhamentoFechaODialogo() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        DlgAbertura2015.orgao = "990700";
        DlgAbertura2015[] dlg = new DlgAbertura2015[1];
        // Here importar is called on the dialog itself after setAutalizacao(true), instead of
        // clicking the button, and no Mensagens collector is open.
        TelaTeste.naTela(() -> {
            dlg[0] = new DlgAbertura2015(null, acesso, 2029);
            dlg[0].setAutalizacao(true);
            dlg[0].importar();
        });
        try {
            long fim = System.currentTimeMillis() + 60000;
            // The same wait as in the helper: up to 60 seconds, polled every 200 ms, until
            // Importar is enabled again.
            while (!Tela.botao(dlg[0].getContentPane(), "Importar").isEnabled() && System.currentTimeMillis() < fim) {
                Thread.sleep(200);
            }
            // Once the import finishes, no window of the dialog's class may still be found, so the
            // dialog closed itself.
            assertNull(TelaTeste.janela(DlgAbertura2015.class.getName(), 3));
        } finally {
            // The dialog is disposed even after it closed itself, so a failed run cannot leave it
            // behind for later tests.
            dlg[0].dispose();
        }
    }
}
