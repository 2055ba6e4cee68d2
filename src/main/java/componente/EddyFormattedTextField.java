package componente;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Campo de texto com máscara. Cada '#' da máscara recebe um dígito e os demais caracteres da
 * máscara ficam fixos; posição ainda não digitada aparece como espaço, de modo que o campo de
 * data vazio mostra "  /  /    ". Sem máscara (setMask(null)) o campo aceita qualquer texto.
 */
public class EddyFormattedTextField extends JTextField {

    private String mask;

    public EddyFormattedTextField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new FiltroMascara());
    }

    public String getMask() {
        return mask;
    }

    /**
     * Troca a máscara e dispõe o texto atual sobre ela. Com null o texto fica como está e deixa
     * de ser conferido.
     */
    public void setMask(String mask) {
        // An empty mask is treated the same as null.
        this.mask = (mask == null || mask.isEmpty()) ? null : mask;
        if (this.mask != null) {
            // Relays the current text over the new mask; text that does not fit empties the field.
            setText(getText());
        }
    }

    /**
     * Com máscara, um texto que já segue a máscara entra como está; os outros têm seus dígitos
     * distribuídos pelas posições '#', na ordem. Texto com mais dígitos que a máscara comporta,
     * ou com caractere que não é dígito nem da máscara, é recusado e o campo fica vazio.
     */
    @Override
    public void setText(String t) {
        // super.setText still passes through FiltroMascara, which lets a full-length text that
        // matches the pattern in unchanged.
        super.setText(mask == null ? t : dispor(t));
    }

    /** Data em dd/MM/yyyy; outro valor pelo seu texto. */
    public void setValue(Object valor) {
        if (valor instanceof Date) {
            setText(new SimpleDateFormat("dd/MM/yyyy").format((Date) valor));
        } else {
            setText(valor == null ? "" : valor.toString());
        }
    }

    private boolean isPosicaoDigito(int i) {
        return mask.charAt(i) == '#';
    }

    private char[] vazio() {
        return mask.replace('#', ' ').toCharArray();
    }

    private String dispor(String t) {
        char[] saida = vazio();
        if (t == null) {
            return new String(saida);
        }
        // Text already in mask form keeps its spaces where they are, so "12/  /    " is not
        // repacked.
        if (t.length() == mask.length() && seguePadrao(t)) {
            return t;
        }
        int p = 0;
        for (char c : t.toCharArray()) {
            if (Character.isDigit(c)) {
                // Skips fixed characters; with "##/##/####", "123" gives "12/3 /    ".
                while (p < mask.length() && !isPosicaoDigito(p)) {
                    p++;
                }
                if (p >= mask.length()) {
                    return new String(vazio());
                }
                saida[p++] = c;
            } else if (c != ' ' && mask.indexOf(c) < 0) {
                return new String(vazio());
            }
        }
        return new String(saida);
    }

    private boolean seguePadrao(String t) {
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            // A digit position may hold a space (not typed yet); a fixed position must match the
            // mask exactly.
            if (isPosicaoDigito(i) ? !(Character.isDigit(c) || c == ' ') : c != mask.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Digitação sobre a máscara: cada dígito ocupa a próxima posição '#' a partir do cursor
     * (sobrescrevendo), apagar devolve espaço às posições '#' e os caracteres fixos não mudam.
     * A troca do texto inteiro (setText) chega aqui já disposta pela máscara.
     */
    private class FiltroMascara extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            int tamanho = fb.getDocument().getLength();
            // A whole-text replacement already in mask form passes through, so text laid out by
            // setText is not laid out again.
            if (mask == null || (offset == 0 && length == tamanho && text != null && text.length() == mask.length() && seguePadrao(text))) {
                fb.replace(offset, length, text, attrs);
                return;
            }
            // The edit is built on a copy laid over the mask, then written back as one full
            // replacement.
            char[] t = dispor(fb.getDocument().getText(0, tamanho)).toCharArray();
            // Deleting only blanks digit positions; the text length never changes.
            for (int i = offset; i < offset + length && i < t.length; i++) {
                if (isPosicaoDigito(i)) {
                    t[i] = ' ';
                }
            }
            int p = offset;
            for (char c : (text == null ? "" : text).toCharArray()) {
                if (Character.isDigit(c)) {
                    while (p < t.length && !isPosicaoDigito(p)) {
                        p++;
                    }
                    if (p >= t.length) {
                        // Digits past the last '#' are dropped.
                        break;
                    }
                    t[p++] = c;
                } else if (p < t.length && !isPosicaoDigito(p) && c == mask.charAt(p)) {
                    p++;
                }
            }
            fb.replace(0, tamanho, new String(t), attrs);
            // The caret lands after the last character written.
            setCaretPosition(Math.min(p, t.length));
        }
    }
}
