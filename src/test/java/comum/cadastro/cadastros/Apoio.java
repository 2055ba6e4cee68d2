package comum.cadastro.cadastros;

import componente.Acesso;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import testes.BancoTeste;

/**
 * Apoio dos testes dos cadastros: um órgão próprio de cada teste (para não se misturar com outras
 * linhas), SQL com parâmetros, e acesso aos campos e botões das telas.
 */
public class Apoio {

    /**
     * Every test uses the same BancoTeste connection, so rows written by one test stay visible to
     * the others.
     */
    public static Acesso acesso() throws Exception {
        return BancoTeste.acesso();
    }

    /** Código de órgão novo (8 caracteres), que nenhuma outra linha usa. */
    public static String orgao() {
        // "T" plus seven zero-padded digits from 0 to 9999999, always 8 characters; a draw of 42
        // gives "T0000042".
        return "T" + String.format("%07d", (int) (Math.random() * 10000000));
    }

    /** Número alto e aleatório, para chaves que não se repetem entre execuções. */
    public static int chave() {
        // Ranges from 900000 to 999998, because the random factor is below 99999 and the cast
        // truncates.
        return 900000 + (int) (Math.random() * 99999);
    }

    /** Executa e confirma o SQL, numa transação própria. */
    public static void executar(String sql, Object... parametros) throws Exception {
        BancoTeste.executar(sql, parametros);
    }

    /** Primeira coluna da primeira linha (null sem linhas), lida numa transação nova. */
    public static Object valor(String sql, Object... parametros) throws Exception {
        return BancoTeste.valor(sql, parametros);
    }

    public static int inteiro(String sql, Object... parametros) throws Exception {
        Object v = valor(sql, parametros);
        // No row gives 0. Any Number is narrowed with intValue, so COUNT(*) works whatever numeric
        // type the driver returns.
        return v == null ? 0 : ((Number) v).intValue();
    }

    /** Clique do mouse num rótulo-link (EddyLinkLabel) ou outro componente com ouvintes de clique. */
    public static void clicar(Component c) {
        // A single click at (1,1) with no modifiers. dispatchEvent runs the listeners before it
        // returns.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
    }

    /** O foco sai do campo (os ouvintes de foco perdido rodam, como quando o usuário passa adiante). */
    public static void sair(Component c) {
        // The listeners are called directly, so no window or focus owner is needed and the focus
        // does not really move.
        FocusEvent e = new FocusEvent(c, FocusEvent.FOCUS_LOST);
        for (java.awt.event.FocusListener l : c.getFocusListeners()) {
            l.focusLost(e);
        }
    }

}
