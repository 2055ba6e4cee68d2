/*
 * Pins the Util behaviour that screens build on, with no database and no shared state. Each assert
 * pairs an input with the exact text or number expected, so these examples act as the contract. A
 * change to a separator, a quote, a null case or a rounding rule fails here first.
 */
package componente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** Regras de Util em que as telas se apoiam: SQL, datas, números, máscaras, CPF/CNPJ. */
public class UtilTest {

    @Test
    public void valoresParaSql() {
        // quotarStr wraps text in quotes and doubles each apostrophe. null gives the bare word
        // null, and non-strings are quoted from their text, a java.sql.Date as yyyy-MM-dd.
        assertEquals("'D''ÁVILA'", Util.quotarStr("D'ÁVILA"));
        assertEquals("''", Util.quotarStr(""));
        assertEquals("null", Util.quotarStr(null));
        assertEquals("'7'", Util.quotarStr(7));
        assertEquals("'2024-03-05'", Util.quotarStr(java.sql.Date.valueOf("2024-03-05")));

        // The parseSql helpers differ from quotarStr on empty input: "" becomes null, not ''. Text
        // that is not a number also becomes null rather than throwing, and parseSqlFloat reads
        // Brazilian form, so "1.234,56" gives 1234.56.
        assertEquals("null", Util.parseSqlStr(""));
        assertEquals("'ABC'", Util.parseSqlStr("ABC"));
        assertEquals("null", Util.parseSqlInt(""));
        assertEquals("12", Util.parseSqlInt("12"));
        assertEquals("null", Util.parseSqlInt("ALFA"));
        assertEquals("1234.56", Util.parseSqlFloat("1.234,56"));
        assertEquals("null", Util.parseSqlFloat(" "));
        assertEquals("-120.5", Util.parseSqlFloat(-120.5));

        // Each pair holds a column and a value already in SQL form. montarInsert and montarUpdate
        // join the pairs in list order without quoting again, and the update puts the given
        // condition after WHERE.
        List<String[]> dados = new ArrayList<String[]>();
        dados.add(new String[]{"ID", Util.parseSqlInt(3)});
        dados.add(new String[]{"NOME", Util.parseSqlStr("X")});
        assertEquals("INSERT INTO T (ID, NOME) VALUES (3, 'X')", Util.montarInsert(dados, "T"));
        assertEquals("UPDATE T SET ID = 3, NOME = 'X' WHERE ID = 1", Util.montarUpdate(dados, "T", "ID = 1"));
        assertEquals("A = 1 AND B = 2", Util.colocarAnd(Arrays.asList("A = 1", "B = 2")));
        assertEquals("1, 2", Util.colocarVirgula(Arrays.asList("1", "2")));
    }

    @Test
    public void scriptSeparadoEmComandos() {
        // The script covers what the splitter must handle: a line comment, a ; inside quotes, and
        // SET TERM switching the terminator to ^ so the trigger's inner ; stays put. The SET TERM
        // lines and a block comment must also disappear. Four commands remain, each without its
        // terminator.
        String script = "-- tabela\ncreate table T (A varchar(10));\ninsert into T values ('a;b');\n"
                + "SET TERM ^ ;\ncreate trigger TR for T before insert as begin new.A = 'x'; end^\nSET TERM ; ^\n"
                + "/* fim */ update T set A = 'c';";
        List<String> comandos = Util.separarComandos(script);
        assertEquals(4, comandos.size());
        assertEquals("insert into T values ('a;b')", comandos.get(1));
        assertEquals("create trigger TR for T before insert as begin new.A = 'x'; end", comandos.get(2));
        assertEquals("update T set A = 'c'", comandos.get(3));
    }

    @Test
    public void datasBrasileiras() {
        // Calendar months count from 0, hence MARCH, while getMes on the text gives 3.
        Date d = Util.parseBrStrToDate("05/03/2024");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, Util.getMes("05/03/2024"));
        assertEquals(2024, Util.getAno(d));
        assertEquals(5, Util.getDia(d));
        assertEquals("MARÇO", Util.getNomeMes((byte) 3));

        // isDate checks the real calendar: 29/02 exists in 2024 but not in 2023, and the empty
        // mask text is not a date.
        assertTrue(Util.isDate("29/02/2024"));
        assertFalse(Util.isDate("29/02/2023"));
        assertFalse(Util.isDate("  /  /    "));
        try {
            // Parsing is strict: 31/04 throws rather than rolling over to 1 May.
            Util.parseBrStrToDate("31/04/2024");
            fail("data inválida aceita");
        } catch (IllegalArgumentException esperado) {
        }

        assertEquals("'2024-03-05'", Util.parseSqlDate("05/03/2024"));
        assertEquals("'2024-03-05'", Util.parseSqlDate(d));
        // Empty mask text and null both give the SQL word null, while parseSqlToBrDate turns null
        // into "" instead.
        assertEquals("null", Util.parseSqlDate("  /  /    "));
        assertEquals("null", Util.parseSqlDate(null));
        assertEquals("05/03/2024", Util.parseSqlToBrDate(java.sql.Date.valueOf("2024-03-05")));
        assertEquals("05/03/2024", Util.parseSqlToBrDate("2024-03-05"));
        assertEquals("", Util.parseSqlToBrDate(null));
        assertEquals("2024-03-05", Util.brToJavaDate("05/03/2024"));
        assertEquals("2024-03-05", Util.parseDateToXML(d));
        // getUltimoDiaMes takes the month, then the year, and follows leap years: February ends on
        // the 29th in 2024 and on the 28th in 2023.
        assertEquals("'2024-02-29'", Util.getUltimoDiaMes(2, 2024));
        assertEquals("'2023-02-28'", Util.getUltimoDiaMes(2, 2023));
        assertEquals("'2024-04-01'", Util.getPrimeiroDiaMes(4, 2024));
        assertEquals("06/03/2024", Util.parseSqlToBrDate(Util.addDay(d, 1)));
    }

    @Test
    public void numerosBrasileiros() {
        assertEquals(1234.56, Util.parseBrStrToDouble("1.234,56"), 0);
        // Empty text reads as 0. isBrFloat accepts a plain integer, rejects a second comma and
        // returns false for null rather than throwing.
        assertEquals(0, Util.parseBrStrToDouble(""), 0);
        assertEquals("1234.56", Util.brToJavaFloat("1.234,56"));
        assertTrue(Util.isBrFloat("1.234,56"));
        assertTrue(Util.isBrFloat("10"));
        assertFalse(Util.isBrFloat("1,2,3"));
        assertFalse(Util.isBrFloat(null));

        // parseSqlToBrFloat accepts a number or its text and always shows two decimals after a
        // comma; null gives "0,00".
        assertEquals("1.234,50", Util.parseSqlToBrFloat(1234.5));
        assertEquals("-0,75", Util.parseSqlToBrFloat("-0.75"));
        assertEquals("0,00", Util.parseSqlToBrFloat(null));
        // formatarDecimal applies a DecimalFormat-style pattern with comma decimals. formatar
        // left-pads text with zeros to the pattern's width, and parseDoubleToXML uses a dot with
        // two decimals.
        assertEquals("3,1500", Util.formatarDecimal("#,##0.0000", 3.15));
        assertEquals("007", Util.formatarDecimal("000", 7));
        assertEquals("0012", Util.formatar("0000", "12"));
        assertEquals("2.50", Util.parseDoubleToXML(2.5));

        // Corte sem arredondar; somar meio centavo antes arredonda para cima.
        assertEquals(-10.12, Util.truncarValor(-10.129, 2), 0);
        // The cut goes toward zero, so -10.129 gives -10.12, not -10.13. 0.29 must stay 0.29 even
        // though 0.29 times 100 is 28.999999999999996 in double arithmetic.
        assertEquals(0.29, Util.truncarValor(0.29, 2), 0);
        assertEquals(12.35, Util.truncarValor(12.345 + 0.005, 2), 0);
        assertEquals(12.34, Util.truncarValor(12.344 + 0.005, 2), 0);
        // 100 / 3 is 33.333..., cut to 33.33.
        assertEquals(33.33, Util.truncarValor(100.0 / 3, 2), 0);

        // extrairDouble reads dot decimals and Brazilian form alike. null, empty or non-numeric
        // input gives 0 instead of an exception.
        assertEquals(0, Util.extrairDouble(null), 0);
        assertEquals(1.5, Util.extrairDouble("1.5"), 0);
        assertEquals(1234.5, Util.extrairDouble("1.234,5"), 0);
        assertEquals(0, Util.extrairInteiro(""), 0);
        assertEquals(42, Util.extrairInteiro(new java.math.BigDecimal("42")));
        assertEquals(0, Util.tentarExtrairDouble("abc"), 0);
        // strZero pads with zeros on the left to the width and strZeroDireita pads on the right,
        // so 41 at width 5 becomes 41000.
        assertEquals("00012", Util.Texto.strZero(12, 5));
        assertEquals("41000", Util.Texto.strZeroDireita("41", 5));
    }

    @Test
    public void mascaras() {
        // In a mask, # and 0 each take the next character, other characters are copied, and a
        // final * copies the rest of the text. Here 11 digits fill #.#.##.##.##.### and " -
        // MATERIAL" follows unchanged.
        assertEquals("123.456.789-01", Util.mascarar("###.###.###-##", "12345678901"));
        assertEquals("2024/0012", Util.mascarar("####/####", "20240012"));
        assertEquals("1112.01.00.000", Util.mascarar("0000.00.00.000", "11120100000"));
        assertEquals("3.3.90.30.01.000 - MATERIAL", Util.mascarar("#.#.##.##.##.###*", "33903001000 - MATERIAL"));
        // Texto menor que a máscara: para onde o texto acaba.
        assertEquals("2024", Util.mascarar("####/####", "2024"));

        // desmascarar strips the mask's separator characters from the text wherever they stand, so
        // "/\\-" removes all three marks. The spaces of an empty date survive, hence the trim.
        assertEquals("12345678901", Util.desmascarar("###.###.###-##", "123.456.789-01"));
        assertEquals("11120100000", Util.desmascarar("0000.00.00.000", "1112.01.00.000"));
        assertEquals("", Util.desmascarar("##/##/####", "  /  /    ").trim());
        assertEquals("2024001", Util.desmascarar("'", "'2024001'"));
        assertEquals("ABC12", Util.desmascarar("/\\-", "A/B\\C-12"));
    }

    @Test
    public void cpfECnpj() {
        // Besides the check digits, repeated digits are rejected. 11111111111 has correct check
        // digits (1 and 1), and 00000000000000 has zeros, yet both fail; a wrong last digit or a
        // 10-digit CPF fails too.
        assertTrue(Util.cpfValido("52998224725"));
        assertFalse(Util.cpfValido("52998224724"));
        assertFalse(Util.cpfValido("11111111111"));
        assertFalse(Util.cpfValido("5299822472"));
        assertTrue(Util.cnpjValido("11222333000181"));
        assertFalse(Util.cnpjValido("11222333000182"));
        assertFalse(Util.cnpjValido("00000000000000"));
    }

    @Test
    public void linhasECombos() {
        List<String> linhas = new ArrayList<String>();
        // Lines break between words at 16 characters at most and are appended to the given list.
        // PAPEL SULFITE A4 is exactly 16, and adding DEZ would make BRANCO CAIXA COM 20.
        Util.quebrarEmLinhas("PAPEL SULFITE A4 BRANCO CAIXA COM DEZ RESMAS", 16, linhas);
        assertEquals(Arrays.asList("PAPEL SULFITE A4", "BRANCO CAIXA COM", "DEZ RESMAS"), linhas);

        javax.swing.JComboBox combo = new javax.swing.JComboBox();
        combo.addItem(new CampoValor("70 - SETENTA DIAS", "70"));
        combo.addItem(new CampoValor("7 - SETE DIAS", "7"));
        // The value 7 selects index 1, not the 70 item listed first, so matching is on the whole
        // value.
        Util.buscarItemCombo("7", combo);
        assertEquals(1, combo.getSelectedIndex());
        Util.selecionarItemCombo("70", combo);
        assertEquals(0, combo.getSelectedIndex());
        // JComboBox finds the item by equals, and a CampoValor with an empty label and value 7
        // still selects index 1, so equality looks only at the value.
        combo.setSelectedItem(new CampoValor("", "7"));
        assertEquals(1, combo.getSelectedIndex());
    }
}
