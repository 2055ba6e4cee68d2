package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Janela de progresso: uma mensagem (getLabel) sobre uma barra. Não fecha pelo botão da janela;
 * quem a abriu a fecha com dispose ao terminar. Sem modal, setVisible(true) volta logo e o
 * trabalho segue; com redesenharNoProgresso, cada setProgress repinta a janela na hora, para o
 * trabalho feito na própria thread da tela.
 */
public class DlgProgresso extends JDialog {

    private final JLabel label = new JLabel("Aguarde...");
    private final JProgressBar barra = new JProgressBar();
    private boolean redesenharNoProgresso;

    public DlgProgresso(Window pai) {
        this(pai, false);
    }

    public DlgProgresso(Window pai, boolean modal) {
        // DEFAULT_MODALITY_TYPE blocks the application's other windows while shown. MODELESS lets
        // setVisible return at once.
        super(pai, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        setTitle("Aguarde");
        // Closing is ignored; only the owner's dispose ends the window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel painel = new JPanel(new BorderLayout(0, 8));
        painel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        painel.add(label, BorderLayout.NORTH);
        barra.setPreferredSize(new Dimension(360, 20));
        // Shows the percentage over the bar.
        barra.setStringPainted(true);
        painel.add(barra, BorderLayout.CENTER);
        setContentPane(painel);
        pack();
        setLocationRelativeTo(pai);
    }

    /** Com a faixa da barra: de minimo a maximo. */
    public DlgProgresso(Window pai, int minimo, int maximo) {
        this(pai);
        setMinProgress(minimo);
        setMaxProgress(maximo);
    }

    public JLabel getLabel() {
        return label;
    }

    public int getProgress() {
        return barra.getValue();
    }

    public void setProgress(int valor) {
        barra.setValue(valor);
        if (redesenharNoProgresso) {
            JComponent painel = (JComponent) getContentPane();
            // Repaints now, inside this call. A queued repaint would wait for the event thread,
            // which stays busy while the work runs on it.
            painel.paintImmediately(0, 0, painel.getWidth(), painel.getHeight());
        }
    }

    public void setMinProgress(int minimo) {
        barra.setMinimum(minimo);
    }

    public void setMaxProgress(int maximo) {
        barra.setMaximum(maximo);
    }

    /** Barra sem fim conhecido (animada), para trabalho que não se sabe medir. */
    public void setIndeterminado(boolean indeterminado) {
        barra.setIndeterminate(indeterminado);
        // A percentage means nothing without a known end, so it is hidden while indeterminate.
        barra.setStringPainted(!indeterminado);
    }

    public void setRedesenharNoProgresso(boolean redesenharNoProgresso) {
        this.redesenharNoProgresso = redesenharNoProgresso;
    }
}
