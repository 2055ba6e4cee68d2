package comum.licitacao;

import javax.swing.JLabel;

/**
 * Rótulo de várias linhas: o texto quebra na largura do rótulo (usado para o objeto da
 * licitação em DlgExportarBPS, que o usa sem importá-lo, como classe deste pacote).
 */
public class EddydataLabel extends JLabel {

    @Override
    public void setText(String text) {
        // & is escaped first, so the entities added after it stay intact. A null text passes
        // through unchanged.
        super.setText(text == null ? null
                : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</html>");
    }
}
