/*
 * Checks that the Contratos menu of the main window opens the area's screens. Contracts and
 * agreements are placed in the main window's content pane and leave it when their Fechar button is
 * clicked. The empenho adjustment instead opens in a window of its own that is set to dispose on
 * close. Each test builds a DadosContrato organ and a FrmPrincipal for it; cleanup disposes every
 * window and then removes the organ's rows.
 */
package comum.contrato;

import static testes.Tela.botao;
import static comum.contrato.DadosContrato.primeiro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import comum.cadastro.AjusteEmpenhoCad;
import comum.cadastro.Contrato;
import comum.cadastro.ConvenioCompleto;
import comum.modelo.FrmPrincipal;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** O menu Contratos da janela principal abre as telas da área. */
public class MenuContratosTest {

    private DadosContrato d;
    private FrmPrincipal principal;

    @Before
    public void preparar() throws Exception {
        d = new DadosContrato();
        principal = new FrmPrincipal(d.acesso, d.orgao, d.exercicio, "ADMIN", "Usu\u00e1rio: ADMIN", true);
    }

    @After
    public void limpar() throws Exception {
        DadosContrato.fecharJanelas();
        d.remover();
    }

    /**
     * Picks the menu titled "Contratos" (the last one if several match) and clicks its item with
     * exactly the given title; an unknown title throws AssertionError, and a missing menu leaves
     * menu null so the loop below throws NullPointerException.
     */
    private void item(String titulo) {
        JMenu menu = null;
        for (int i = 0; i < principal.getJMenuBar().getMenuCount(); i++) {
            if ("Contratos".equals(principal.getJMenuBar().getMenu(i).getText())) {
                menu = principal.getJMenuBar().getMenu(i);
            }
        }
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (titulo.equals(item.getText())) {
                item.doClick();
                return;
            }
        }
        throw new AssertionError("item do menu não achado: " + titulo);
    }

    @Test
    public void contratosEConveniosAbremNoCorpoEFecharVoltaAoCorpoVazio() throws Exception {
        item("Contratos");
        Contrato contratos = primeiro(principal.getContentPane(), Contrato.class);
        assertNotNull(contratos);
        botao(contratos, "Fechar").doClick();
        // After Fechar the contracts screen is no longer anywhere in the content pane.
        assertNull(primeiro(principal.getContentPane(), Contrato.class));
        item("Conv\u00eanios");
        ConvenioCompleto convenios = primeiro(principal.getContentPane(), ConvenioCompleto.class);
        assertNotNull(convenios);
        botao(convenios, "Fechar").doClick();
        assertNull(primeiro(principal.getContentPane(), ConvenioCompleto.class));
    }

    @Test
    public void oAjusteDeEmpenhosAbreNumaJanelaQueFechaSemEncerrarOSistema() throws Exception {
        item("Ajuste/execu\u00e7\u00e3o de empenhos");
        // The adjustment screen is a separate window, so it is found by polling the open windows
        // for up to 20 s.
        AjusteEmpenhoCad ajuste = DadosContrato.janela(AjusteEmpenhoCad.class);
        assertNotNull(ajuste);
        // DISPOSE_ON_CLOSE releases only that window rather than ending the program.
        assertEquals(WindowConstants.DISPOSE_ON_CLOSE, ajuste.getDefaultCloseOperation());
    }
}
