/*
 * Tests the dialog that marks a receita or despesa as ativo and picks its SIOPE code. The test
 * seeds two codes for an exercício, chooses one, confirms with OK, and then checks that Cancelar
 * drops a checkbox change made in the dialog.
 */
package comum.cadastro.cadastros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.cadastro.ReceitaDespesaAtivoCad;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;
import testes.Tela;

/** Marcação de ativo/dedução e código SIOPE da receita ou despesa, como a tela da receita a abre. */
public class ReceitaDespesaAtivoCadTest {

    @Test
    public void okDevolveOEscolhidoECancelarDesfaz() throws Exception {
        // Picks a random exercício from 5000 to 8999, so the combo holds only the two codes
        // inserted below.
        int exercicio = 5000 + (int) (Math.random() * 4000);
        Apoio.executar("INSERT INTO CONTABIL_RECEITA_SIOPE (ID_RECEITA_SIOPE, ID_EXERCICIO) VALUES ('1112500000', ?)", exercicio);
        Apoio.executar("INSERT INTO CONTABIL_RECEITA_SIOPE (ID_RECEITA_SIOPE, ID_EXERCICIO) VALUES ('1718010000', ?)", exercicio);

        ReceitaDespesaAtivoCad dlg = new ReceitaDespesaAtivoCad(null, true, "Classificação da Receita", "RECEITA", Apoio.acesso(), exercicio);
        dlg.setAtivo(false);
        JComboBox siope = Tela.campo(dlg, "cbCodSiope");
        // Exactly two items means the combo lists only that exercício's codes and has no blank
        // entry.
        assertEquals(2, siope.getItemCount());
        // receita sem código SIOPE: nada escolhido, e a tela da receita grava o código como null
        dlg.setCbCodSiope("");
        // An empty code leaves nothing selected, and the getter returns null rather than an empty
        // string.
        assertNull(dlg.getCbCodSiope());
        dlg.setCbCodSiope("1718010000");
        ((JCheckBox) Tela.campo(dlg, "ckAtivo")).setSelected(true);
        Tela.botao(dlg.getContentPane(), "OK").doClick();
        assertTrue(dlg.getAtivo());
        assertEquals("1718010000", dlg.getCbCodSiope());

        ReceitaDespesaAtivoCad outro = new ReceitaDespesaAtivoCad(null, true, "Classificação da Receita", "RECEITA", Apoio.acesso(), exercicio);
        outro.setAtivo(false);
        ((JCheckBox) Tela.campo(outro, "ckAtivo")).setSelected(true);
        Tela.botao(outro.getContentPane(), "Cancelar").doClick();
        // Cancelar must restore the false set through setAtivo, discarding the checkbox change.
        assertFalse(outro.getAtivo());
    }
}
