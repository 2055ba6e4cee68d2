package componente;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Campo numérico no formato brasileiro ("1.234,56"), alinhado à direita. Aceita só dígitos,
 * ponto de milhar, vírgula decimal e sinal, com até as casas decimais do campo; com
 * setIntegerOnly(true), só dígitos. O formato
 * padrão é "#,##0.00"; setDecimalFormat("") deixa o número sem formatação (códigos). Ao perder o
 * foco, o valor digitado é reescrito no formato do campo.
 */
public class EddyNumericField extends JTextField {

    /**
     * Shared pt-BR symbols: '.' groups thousands and ',' separates decimals.
     */
    private static final DecimalFormatSymbols BR = new DecimalFormatSymbols(new Locale("pt", "BR"));

    private DecimalFormat formato = new DecimalFormat("#,##0.00", BR);
    private int maximoDecimais = 2;
    private boolean integerOnly;
    private boolean selectAllOnFocus = true;
    private boolean textoDoPrograma;

    public EddyNumericField() {
        setHorizontalAlignment(RIGHT);
        ((AbstractDocument) getDocument()).setDocumentFilter(new FiltroNumero());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (selectAllOnFocus) {
                    // Deferred until the focus event has been handled, so the selection is made
                    // after the field is focused.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            selectAll();
                        }
                    });
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Only text that looks like a number is rewritten; "1234,5" becomes "1.234,50"
                // with the default format.
                if (!integerOnly && formato != null && getText().matches("-?[\\d.]*\\d[\\d.]*(,\\d*)?")) {
                    setValue(getNumberValue());
                }
            }
        });
    }

    public void setDecimalFormat(String padrao) {
        if (padrao == null || padrao.isEmpty()) {
            formato = null;
        } else {
            formato = new DecimalFormat(padrao, BR);
            // The decimal limit follows the pattern: "#,##0.000" allows three.
            maximoDecimais = formato.getMaximumFractionDigits();
        }
    }

    /** Casas decimais que se pode digitar e que o formato exibe. */
    public void setMaximumFractionDigits(int casas) {
        maximoDecimais = casas;
        if (formato != null) {
            formato.setMaximumFractionDigits(casas);
        }
    }

    public void setIntegerOnly(boolean integerOnly) {
        this.integerOnly = integerOnly;
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    /**
     * Texto posto pelo programa: um número entra com quantas casas tiver; o que não é número
     * esvazia o campo.
     */
    @Override
    public void setText(String t) {
        // The flag lets the filter accept any number of decimals and clear text that is not a
        // number instead of refusing it; finally resets it even if a listener throws.
        textoDoPrograma = true;
        try {
            super.setText(t);
        } finally {
            textoDoPrograma = false;
        }
    }

    /** Exibe o número no formato do campo; null esvazia o campo. */
    public void setValue(Object valor) {
        if (valor instanceof Number) {
            setText(formatar((Number) valor));
        } else {
            setText(valor == null ? "" : valor.toString());
        }
    }

    /** O número digitado: Long no campo só de inteiros, Double nos demais; 0 com o campo vazio. */
    public Number getNumberValue() {
        // Drops the grouping dots and turns the comma into a point: "1.234,56" becomes "1234.56".
        // A lone "-" throws NumberFormatException.
        String t = getText().trim().replace(".", "").replace(',', '.');
        if (t.isEmpty()) {
            return 0L;
        }
        // An empty field gives Long 0 even when the field is not integer-only.
        return integerOnly ? (Number) Long.valueOf(t) : (Number) Double.valueOf(t);
    }

    /** O número digitado; texto que não é número dá ParseException, como os chamadores esperam. */
    public double getDoubleValue() throws java.text.ParseException {
        try {
            return getNumberValue().doubleValue();
        } catch (NumberFormatException ex) {
            throw new java.text.ParseException(getText(), 0);
        }
    }

    private String formatar(Number n) {
        if (formato != null && !integerOnly) {
            return formato.format(n);
        }
        double d = n.doubleValue();
        // Without a format, whole values lose their decimals: 5.0 gives "5", 2.5 gives "2,5".
        return d == Math.rint(d) ? String.valueOf(n.longValue()) : String.valueOf(d).replace('.', ',');
    }

    private boolean aceita(String t) {
        if (integerOnly) {
            // Integer mode allows no sign and no separators.
            return t.matches("\\d*");
        }
        // During setText the quantifier becomes {0,}, with no limit; when typing with 2 decimals,
        // "1,234" is refused.
        return t.matches("-?[\\d.]*(,\\d{0," + (textoDoPrograma ? "" : maximoDecimais) + "})?");
    }

    /**
     * Recusa a digitação cujo texto resultante não seja um número aceito (com no máximo as casas
     * decimais do campo); no setText, o texto que não é número é trocado por vazio.
     */
    private class FiltroNumero extends DocumentFilter {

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
            String atual = fb.getDocument().getText(0, fb.getDocument().getLength());
            // Checks the text as it would be after the edit, not the inserted piece alone.
            String novo = atual.substring(0, offset) + (text == null ? "" : text) + atual.substring(offset + length);
            if (aceita(novo)) {
                // Typed text that is refused leaves the field unchanged.
                fb.replace(offset, length, text, attrs);
            } else if (textoDoPrograma) {
                // setText replaces the whole document, so inserting nothing here leaves the field
                // empty.
                fb.replace(offset, length, "", attrs);
            }
        }
    }
}
