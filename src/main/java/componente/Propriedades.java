/*
 * Properties map tied to one file: the constructor loads the file if it exists, and salvar writes
 * the current entries back, replacing the file.
 */
package componente;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Preferências guardadas num arquivo de propriedades: lidas ao criar, gravadas por salvar().
 */
public class Propriedades extends Properties {

    private final File arquivo;

    public Propriedades(String arquivo) throws IOException {
        this.arquivo = new File(arquivo);
        // A missing file is not an error; the map just starts empty.
        if (this.arquivo.exists()) {
            try (InputStream in = new FileInputStream(this.arquivo)) {
                load(in);
            }
        }
    }

    public void salvar() throws FileNotFoundException, IOException {
        try (OutputStream out = new FileOutputStream(arquivo)) {
            // With a null comment, store writes only its timestamp line before the entries.
            store(out, null);
        }
    }
}
