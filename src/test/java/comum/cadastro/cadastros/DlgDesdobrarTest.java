/*
 * Builds a level-6 expense, an 'EMO' commitment on it and two liquidations, in March and June,
 * tied to the old application id, then runs the dialog from April. Only the June liquidation may
 * move to the new id. A second dialog with the restos flag set must leave March untouched.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;

import comum.cadastro.DlgDesdobrar;

import javax.swing.JComboBox;

import org.junit.Test;

import testes.Mensagens;
import testes.Tela;

/** Passa as liquidações do desdobramento de uma aplicação para outra, a partir do mês escolhido. */
public class DlgDesdobrarTest {

    @Test
    public void moveAsLiquidacoesDoMesEmDiante() throws Exception {
        // A year from 2013 to 2022, so the dated liquidations below fall in it.
        int exercicio = 2013 + (int) (Math.random() * 10);
        int despesa = Apoio.chave();
        String desdobramento = "339030" + String.format("%05d", (int) (Math.random() * 100000));
        int empenho = Apoio.chave();
        int antigo = Apoio.chave();
        // The new application id is the old one plus one.
        int novo = antigo + 1;
        Apoio.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, NOME, NIVEL, ID_EXERCICIO) VALUES (?, ?, 'PAPEL', 6, ?)", despesa, desdobramento, exercicio);
        Apoio.executar("INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_SUBELEMENTO, TIPO_DESPESA) VALUES (?, ?, 'EMO')", empenho, despesa);
        String sql = "INSERT INTO CONTABIL_LIQUIDACAO (ID_LIQUIDACAO, ID_REGEMPENHO, DATA, ID_APLICACAO13) VALUES (?, ?, ?, ?)";
        int marco = Apoio.chave();
        int junho = marco + 1;
        Apoio.executar(sql, marco, empenho, java.sql.Date.valueOf(exercicio + "-03-15"), String.valueOf(antigo));
        Apoio.executar(sql, junho, empenho, java.sql.Date.valueOf(exercicio + "-06-15"), String.valueOf(antigo));

        DlgDesdobrar dlg = new DlgDesdobrar(Apoio.acesso(), novo, antigo, exercicio, false, desdobramento);
        ((JComboBox) Tela.campo(dlg, "comboMes")).setSelectedIndex(3); // ABRIL
        try (Mensagens m = new Mensagens()) {
            // The button is looked up in the dialog's content pane, where its components live.
            Tela.botao(dlg.getContentPane(), "F6 - Atualizar").doClick();
            assertEquals("Liquidações foram atualizadas!", m.todas());
        }
        // March is before the chosen April and keeps the old id; June, after it, takes the new
        // one.
        assertEquals(String.valueOf(antigo), Apoio.valor("SELECT ID_APLICACAO13 FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", marco));
        assertEquals(String.valueOf(novo), Apoio.valor("SELECT ID_APLICACAO13 FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", junho));

        // Empenho de restos (resto = true) só pega EMR/SER: nada muda aqui.
        DlgDesdobrar restos = new DlgDesdobrar(Apoio.acesso(), novo + 1, antigo, exercicio, true, desdobramento);
        try (Mensagens m = new Mensagens()) {
            Tela.botao(restos.getContentPane(), "F6 - Atualizar").doClick();
        }
        // After the restos run, March still has the old id.
        assertEquals(String.valueOf(antigo), Apoio.valor("SELECT ID_APLICACAO13 FROM CONTABIL_LIQUIDACAO WHERE ID_LIQUIDACAO = ?", marco));
    }
}
