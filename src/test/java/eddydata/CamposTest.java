package eddydata;

import static org.junit.Assert.assertEquals;

import componente.EddyFormattedTextField;
import componente.EddyNumericField;

import java.text.SimpleDateFormat;

import javax.swing.text.BadLocationException;

import org.junit.Test;

/** Máscaras do campo formatado e leitura e escrita de números no campo numérico. */
public class CamposTest {

    @Test
    public void mascaraDeDataEContrato() throws Exception {
        EddyFormattedTextField data = new EddyFormattedTextField();
        data.setMask("##/##/####");
        // An empty masked field shows the mask with a space in every digit slot, not an empty
        // string.
        assertEquals("  /  /    ", data.getText());
        data.setText("31/12/2024");
        assertEquals("31/12/2024", data.getText());
        // Bare digits are laid into the slots in order, so the separators need not be typed.
        data.setText("01022024");
        assertEquals("01/02/2024", data.getText());
        data.setValue(new SimpleDateFormat("dd/MM/yyyy").parse("05/03/2021"));
        assertEquals("05/03/2021", data.getText());
        // Mais dígitos que a máscara comporta, ou letras: recusado, campo vazio.
        data.setText("123456789");
        assertEquals("  /  /    ", data.getText());
        data.setText("ab/cd/efgh");
        assertEquals("  /  /    ", data.getText());

        // Como RCMSCad carrega o contrato: sem máscara, depois reaplicada.
        EddyFormattedTextField contrato = new EddyFormattedTextField();
        contrato.setMask("####/####");
        String mascara = contrato.getMask();
        // Order matters: the text is read with the mask off, the field is cleared, and only then
        // is the mask restored and the text set again, so "00012024" becomes "0001/2024".
        contrato.setMask(null);
        contrato.setText("00012024");
        String id = contrato.getText().trim();
        contrato.setText("");
        contrato.setMask(mascara);
        contrato.setText(id);
        assertEquals("0001/2024", contrato.getText());

        // A máscara estreita do empenho recebe o número que não encheria a larga.
        contrato.setMask("#/####");
        contrato.setText("52024");
        assertEquals("5/2024", contrato.getText());
    }

    @Test
    public void digitacaoSobreAMascara() throws BadLocationException {
        EddyFormattedTextField data = new EddyFormattedTextField();
        data.setMask("##/##/####");
        data.setCaretPosition(0);
        for (char c : "1503".toCharArray()) {
            data.replaceSelection(String.valueOf(c));
        }
        // Os dígitos pulam a barra e o cursor fica depois do último.
        assertEquals("15/03/    ", data.getText());
        // Caret 5 is just after the "3", before the second slash.
        assertEquals(5, data.getCaretPosition());
        data.replaceSelection("x");
        assertEquals("15/03/    ", data.getText());
        // Apagar devolve espaço à posição; a barra fica.
        data.getDocument().remove(4, 1);
        data.getDocument().remove(2, 1);
        assertEquals("15/0 /    ", data.getText());
        data.setCaretPosition(4);
        // Five characters typed at index 4 fill the gap and jump the slash: "15/04/2024".
        data.replaceSelection("42024");
        assertEquals("15/04/2024", data.getText());
    }

    @Test
    public void numerosNoFormatoBrasileiro() throws Exception {
        EddyNumericField valor = new EddyNumericField();
        valor.setValue(1234.5);
        assertEquals("1.234,50", valor.getText());
        assertEquals(1234.5, valor.getDoubleValue(), 0);
        valor.setValue(0L);
        assertEquals("0,00", valor.getText());
        valor.setText("-10,25");
        assertEquals(-10.25, valor.getNumberValue().doubleValue(), 0);
        valor.setText("");
        assertEquals(0, valor.getDoubleValue(), 0);
        // setText com o que não é número esvazia o campo; número entra com todas as casas.
        valor.setText("12");
        valor.setText("eddyNumericField1");
        assertEquals("", valor.getText());
        // setText keeps every decimal even past the two shown when formatting, so 1.234 reads back
        // whole.
        valor.setText("1,234");
        assertEquals(1.234, valor.getDoubleValue(), 0);
        // Digitando, não passa das casas decimais do campo nem aceita letra.
        valor.setText("");
        for (char c : "7,125a".toCharArray()) {
            valor.setCaretPosition(valor.getText().length());
            valor.replaceSelection(String.valueOf(c));
        }
        // The "5" beyond two decimals and the "a" are refused; nothing rounds 7,125 up to 7,13.
        assertEquals("7,12", valor.getText());

        // Quantidade: formato de quatro casas reduzido a três.
        EddyNumericField quantidade = new EddyNumericField();
        quantidade.setDecimalFormat("#,##0.0000");
        // Called after setDecimalFormat, this narrows four places to three, so 2.5 shows as
        // "2,500".
        quantidade.setMaximumFractionDigits(3);
        quantidade.setValue(2.5);
        assertEquals("2,500", quantidade.getText());
        quantidade.setText("");
        // Four decimals exceed the limit of three, so the whole inserted text is refused and the
        // field stays empty.
        quantidade.replaceSelection("1,2345");
        assertEquals("", quantidade.getText());

        // Código: sem formato, só inteiros.
        EddyNumericField codigo = new EddyNumericField();
        // With an empty format, values print with no grouping and no decimals: 77 as "77".
        codigo.setDecimalFormat("");
        codigo.setIntegerOnly(true);
        codigo.setText("1234");
        assertEquals(1234, codigo.getNumberValue().intValue());
        codigo.setCaretPosition(4);
        // Integer-only refuses the comma and the digit after it.
        codigo.replaceSelection(",5");
        assertEquals("1234", codigo.getText());
        codigo.setValue(77L);
        assertEquals("77", codigo.getText());
    }
}
