/*
 * File chooser that picks only directories, with the accept-all filter removed.
 */
package componente;

import javax.swing.JFileChooser;

/**
 * Seletor que escolhe só pastas.
 */
public class JDirectoryChooser extends JFileChooser {

    public JDirectoryChooser() {
        setFileSelectionMode(DIRECTORIES_ONLY);
        setAcceptAllFileFilterUsed(false);
    }
}
