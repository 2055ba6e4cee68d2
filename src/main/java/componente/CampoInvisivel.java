package componente;

import javax.swing.JComponent;

/**
 * Componente que não aparece na tela e só carrega um valor. Com o nome de uma coluna
 * (setName), entra nos campos lidos por Util.obterCampos_valores como qualquer outro campo do
 * painel.
 */
public class CampoInvisivel extends JComponent {

    private String info;

    public CampoInvisivel() {
        // Hidden from the start; it only carries info under its name.
        setVisible(false);
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
