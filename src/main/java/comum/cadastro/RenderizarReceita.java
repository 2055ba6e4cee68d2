package comum.cadastro;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Desenha os nós da árvore de receitas (Receita) com o ícone da legenda do nível de cada um: o
 * nó do NIVEL 0 (categoria) fica logo abaixo da raiz e usa /img/leg_0.png, o NIVEL 1 usa
 * leg_1.png, e assim até o NIVEL 6 (leg_6.png); o NIVEL 7 (desdobramento, a partir de 2018) usa
 * leg_9.png, como na legenda da tela.
 */
public class RenderizarReceita extends DefaultTreeCellRenderer {

    /**
     * The index is the receita NIVEL, from 0 to 7; NIVEL 7 takes leg_9.png, so the array holds
     * eight entries.
     */
    private static final String[] ICONES = {
        "/img/leg_0.png", "/img/leg_1.png", "/img/leg_2.png", "/img/leg_3.png",
        "/img/leg_4.png", "/img/leg_5.png", "/img/leg_6.png", "/img/leg_9.png"
    };

    private final ImageIcon[] icones = new ImageIcon[ICONES.length];

    public RenderizarReceita() {
        for (int i = 0; i < ICONES.length; i++) {
            // All eight images must be on the classpath, since a missing one leaves getResource
            // with no URL for the ImageIcon.
            icones[i] = new ImageIcon(getClass().getResource(ICONES[i]));
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The default rendering runs first for text and colours; only the icon is replaced after
        // it.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode) {
            // a raiz ("Receitas orçamentárias") está no nível 0 da árvore; a categoria, no 1
            int nivel = ((DefaultMutableTreeNode) value).getLevel() - 1;
            // The root (nivel -1) and any node deeper than NIVEL 7 keep the default icon.
            if (nivel >= 0 && nivel < icones.length) {
                setIcon(icones[nivel]);
            }
        }
        return this;
    }
}
