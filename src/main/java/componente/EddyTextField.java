/*
 * Keeps a text field within a maximum length: a document filter routes inserts through replace,
 * which cuts the incoming text to the room left before passing it on.
 */
package componente;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Campo de texto que não passa do tamanho máximo dado, o da coluna que ele edita. */
public class EddyTextField extends JTextField {

    public EddyTextField(final int tamanhoMaximo) {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, string, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // Replaced characters count as freed: with maximum 5 and length 5, replacing 2
                // leaves 5 - (5 - 2) = 3 free.
                int livre = tamanhoMaximo - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > livre) {
                    // Math.max keeps the cut at zero if livre is ever negative, so nothing is
                    // added.
                    text = text.substring(0, Math.max(livre, 0));
                }
                fb.replace(offset, length, text, attrs);
            }
        });
    }
}
