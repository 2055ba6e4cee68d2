package componente;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.net.URL;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * Funções de uso geral: texto e números no formato brasileiro, datas dd/MM/yyyy, valores
 * prontos para SQL, máscaras '#', mensagens ao usuário, combos e campos de cadastro.
 */
public class Util {

    /**
     * pt-BR symbols: '.' groups thousands and ',' marks decimals.
     */
    private static final Locale BRASIL = new Locale("pt", "BR");

    private static final String[] MESES = {"JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO",
        "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO"};

    // ------------------------------------------------------------------------------------------
    // Texto
    // ------------------------------------------------------------------------------------------

    /** Texto entre aspas simples para SQL, com as aspas internas dobradas; null dá null. */
    public static String quotarStr(Object valor) {
        if (valor == null) {
            // This is the SQL keyword, unquoted, not a quoted string.
            return "null";
        }
        // Each quote is doubled: d'água becomes 'd''água'.
        return "'" + valor.toString().replace("'", "''") + "'";
    }

    /** O texto do valor; null dá "". */
    public static String extrairStr(Object valor) {
        return valor == null ? "" : valor.toString();
    }

    /**
     * Aplica a máscara ao texto: cada '#' (ou '0') recebe o próximo caractere do texto e os
     * demais caracteres da máscara entram como estão; um '*' recebe todo o resto do texto. Acaba
     * quando o texto acaba. Ex.: mascarar("###.###.###-##", "12345678901") = "123.456.789-01".
     */
    public static String mascarar(String mascara, String texto) {
        if (texto == null) {
            return "";
        }
        if (mascara == null) {
            return texto;
        }
        StringBuilder out = new StringBuilder();
        int p = 0;
        // The loop stops when the text runs out, so trailing literals are dropped and extra text
        // is ignored: mascarar("##/##", "12") = "12", mascarar("##", "123") = "12".
        for (int i = 0; i < mascara.length() && p < texto.length(); i++) {
            char m = mascara.charAt(i);
            // '0' is a placeholder too, so a mask cannot hold a literal zero.
            if (m == '#' || m == '0') {
                out.append(texto.charAt(p++));
            } else if (m == '*') {
                out.append(texto.substring(p));
                p = texto.length();
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }

    /**
     * Tira do texto os caracteres fixos da máscara (tudo que não é '#' ou '0'). Serve também com
     * uma lista de caracteres a remover, ex.: desmascarar("/-", texto).
     */
    public static String desmascarar(String mascara, String texto) {
        if (texto == null) {
            return "";
        }
        if (mascara == null) {
            return texto;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            // '#' and '0' in the text are always kept, so zeros in the data survive:
            // desmascarar("##.##0", "12.340") = "12340".
            if (c == '#' || c == '0' || mascara.indexOf(c) < 0) {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Se o texto não vazio tem só dígitos. */
    public static boolean isNumeric(String texto) {
        // An empty text fails, because \d+ needs at least one digit.
        return texto != null && texto.matches("\\d+");
    }

    /** Se o texto é um número inteiro. */
    public static boolean isInteger(String texto) {
        try {
            // trim lets " 12 " pass. A null text or a value out of int range throws, and the catch
            // turns that into false.
            Integer.parseInt(texto.trim());
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /** Se o texto casa inteiro com a expressão regular. */
    public static boolean gramaticaConfere(String regex, String texto) {
        return texto != null && texto.matches(regex);
    }

    /**
     * Quebra o texto em linhas de até "tamanho" caracteres, nos espaços (palavra maior que a
     * linha é cortada), e as acrescenta à lista.
     */
    @SuppressWarnings("unchecked")
    public static void quebrarEmLinhas(String texto, int tamanho, List linhas) {
        StringBuilder linha = new StringBuilder();
        // Trimming keeps split from yielding an empty first word. An empty text still gives one ""
        // word, which is skipped below.
        for (String palavra : texto.trim().split("\\s+")) {
            // A long word becomes lines of exactly tamanho characters, and the rest joins the next
            // line. With tamanho 4, "abcdefghij" gives "abcd", "efgh", then "ij".
            while (palavra.length() > tamanho) {
                if (linha.length() > 0) {
                    linhas.add(linha.toString());
                    linha.setLength(0);
                }
                linhas.add(palavra.substring(0, tamanho));
                palavra = palavra.substring(tamanho);
            }
            if (palavra.isEmpty()) {
                continue;
            }
            // The 1 is the separating space. Line "ab", word "cde", tamanho 5: 2 + 1 + 3 = 6 > 5,
            // so a new line starts.
            if (linha.length() > 0 && linha.length() + 1 + palavra.length() > tamanho) {
                linhas.add(linha.toString());
                linha.setLength(0);
            }
            if (linha.length() > 0) {
                linha.append(' ');
            }
            linha.append(palavra);
        }
        if (linha.length() > 0) {
            linhas.add(linha.toString());
        }
    }

    /** Os itens separados por ", ". */
    public static String colocarVirgula(List itens) {
        return juntar(itens, ", ");
    }

    /** As condições ligadas por " AND ". */
    public static String colocarAnd(List itens) {
        return juntar(itens, " AND ");
    }

    private static String juntar(List itens, String separador) {
        StringBuilder out = new StringBuilder();
        for (Object item : itens) {
            // The separator depends on output already written, so leading empty items leave none:
            // ["", "a"] gives "a".
            if (out.length() > 0) {
                out.append(separador);
            }
            out.append(item);
        }
        return out.toString();
    }

    /** Preenchimento com zeros. */
    public static class Texto {

        /** Zeros à esquerda até o tamanho: strZero(7, 3) = "007". */
        public static String strZero(Object valor, int tamanho) {
            // Text longer than tamanho comes back whole, never cut: strZero(12345, 3) = "12345".
            StringBuilder s = new StringBuilder(extrairStr(valor).trim());
            while (s.length() < tamanho) {
                s.insert(0, '0');
            }
            return s.toString();
        }

        /** Zeros à direita até o tamanho: strZeroDireita("41", 6) = "410000". */
        public static String strZeroDireita(Object valor, int tamanho) {
            StringBuilder s = new StringBuilder(extrairStr(valor).trim());
            while (s.length() < tamanho) {
                s.append('0');
            }
            return s.toString();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Números
    // ------------------------------------------------------------------------------------------

    /** O valor como inteiro: null ou vazio dá 0; texto que não é número lança exceção. */
    public static int extrairInteiro(Object valor) {
        if (valor instanceof Number) {
            // intValue truncates: 2.9 gives 2.
            return ((Number) valor).intValue();
        }
        String s = extrairStr(valor).trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            // Decimal text such as "12.7" gives 12. Text like "1,5" or "abc" still throws
            // NumberFormatException.
            return (int) Double.parseDouble(s);
        }
    }

    /**
     * O valor como double: null ou vazio dá 0; texto com vírgula é lido no formato brasileiro
     * ("1.234,5"), sem vírgula com ponto decimal ("1234.5").
     */
    public static double extrairDouble(Object valor) {
        if (valor instanceof Number) {
            return ((Number) valor).doubleValue();
        }
        String s = extrairStr(valor).trim();
        // The comma decides the format, so "1.234" without a comma reads as 1.234, not 1234.
        if (s.indexOf(',') >= 0) {
            return parseBrStrToDouble(s);
        }
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Como extrairDouble, mas dá 0 quando o texto não é número. */
    public static double tentarExtrairDouble(Object valor) {
        try {
            return extrairDouble(valor);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Corta (sem arredondar) o valor na quantidade de casas decimais: 10.129 dá 10.12. */
    public static double truncarValor(double valor, int casas) {
        // BigDecimal.valueOf throws on NaN and infinities, so these come back unchanged.
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return valor;
        }
        // valueOf works from the shortest decimal text of the double, so 10.129 is cut as written.
        // DOWN moves toward zero: -10.129 gives -10.12.
        return BigDecimal.valueOf(valor).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /** Número no formato brasileiro ("1.234,56"); null ou vazio dá 0. */
    public static double parseBrStrToDouble(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return 0;
        }
        return Double.parseDouble(brParaJava(texto));
    }

    private static String brParaJava(String texto) {
        // Every dot is removed as a thousands mark before the comma becomes the point, so the
        // input must be in Brazilian form: "1.234,56" gives "1234.56".
        return texto.trim().replace(".", "").replace(',', '.');
    }

    /** Se o valor é um número escrito no formato brasileiro. */
    public static boolean isBrFloat(Object valor) {
        if (valor == null || valor.toString().trim().isEmpty()) {
            return false;
        }
        // Either three-digit dot groups ("1.234,5") or no grouping at all ("1234,5"). "1.23",
        // "1,234.5" and a leading '+' fail.
        return valor.toString().trim().matches("-?\\d{1,3}(\\.\\d{3})*(,\\d+)?|-?\\d+(,\\d+)?");
    }

    /** "1.234,56" em "1234.56"; vazio dá "0". */
    public static String brToJavaFloat(String texto) {
        // toPlainString avoids exponent form: 1.0E7 gives "10000000", and 2.5 gives "2.5".
        return BigDecimal.valueOf(parseBrStrToDouble(texto)).toPlainString();
    }

    /** Valor com duas casas no formato brasileiro: 1234.5 dá "1.234,50"; null dá "0,00". */
    public static String parseSqlToBrFloat(Object valor) {
        double d;
        if (valor == null) {
            d = 0;
        } else if (valor instanceof Number) {
            d = ((Number) valor).doubleValue();
        } else {
            d = extrairDouble(valor);
        }
        // DecimalFormat rounds HALF_EVEN by default: 0.125 gives "0,12".
        return formatarDecimal("#,##0.00", d);
    }

    /** Número para SQL ("1234.56") a partir do texto brasileiro; vazio dá null. */
    public static String parseSqlFloat(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            // This is the unquoted SQL keyword.
            return "null";
        }
        return BigDecimal.valueOf(parseBrStrToDouble(texto)).toPlainString();
    }

    public static String parseSqlFloat(double valor) {
        // toPlainString never writes an exponent.
        return BigDecimal.valueOf(valor).toPlainString();
    }

    /** Inteiro para SQL; null, vazio ou texto que não é número dá null. */
    public static String parseSqlInt(Object valor) {
        if (valor == null || valor.toString().trim().isEmpty()) {
            return "null";
        }
        try {
            return String.valueOf(extrairInteiro(valor));
        } catch (NumberFormatException ex) {
            return "null";
        }
    }

    /** Texto para SQL entre aspas; null ou vazio dá null. */
    public static String parseSqlStr(Object valor) {
        // Blank text becomes the SQL null, not ''. Other text is quoted untrimmed.
        if (valor == null || valor.toString().trim().isEmpty()) {
            return "null";
        }
        return quotarStr(valor);
    }

    /** Número com o padrão do DecimalFormat, em símbolos brasileiros; null dá "". */
    public static String formatarDecimal(String padrao, Object valor) {
        if (valor == null) {
            return "";
        }
        // Text goes through extrairDouble, so "1,5" and "1.5" both work. Other text throws
        // NumberFormatException.
        double d = valor instanceof Number ? ((Number) valor).doubleValue() : extrairDouble(valor);
        // The pattern is written in Java notation ("#,##0.00"); the symbols turn the output into
        // "1.234,50".
        return new DecimalFormat(padrao, new DecimalFormatSymbols(BRASIL)).format(d);
    }

    /** Número com o padrão do DecimalFormat: formatar("0000", 12) = "0012". */
    public static String formatar(String padrao, Object valor) {
        return formatarDecimal(padrao, valor);
    }

    /** Valor com duas casas e ponto decimal, como o XML do Tribunal pede: 2.5 dá "2.50". */
    public static String parseDoubleToXML(double valor) {
        // US symbols force '.' as the decimal mark. The pattern has no grouping: 1234.5 gives
        // "1234.50".
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(valor);
    }

    // ------------------------------------------------------------------------------------------
    // Datas
    // ------------------------------------------------------------------------------------------

    private static Date lerData(String texto, String padrao) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(padrao);
        // Non-lenient parsing rejects day 31 in month 02 instead of rolling it into the next
        // month.
        f.setLenient(false);
        return f.parse(texto);
    }

    /** Data dd/MM/yyyy; texto que não é data válida lança IllegalArgumentException. */
    public static Date parseBrStrToDate(String texto) {
        try {
            // parse ignores trailing text, so the regex pins the whole shape: day and month of 1
            // or 2 digits, and a 4-digit year.
            if (texto == null || !texto.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                // Thrown only to reach the single catch below.
                throw new ParseException(texto, 0);
            }
            return lerData(texto.trim(), "dd/MM/yyyy");
        } catch (ParseException ex) {
            throw new IllegalArgumentException("Data inválida: " + texto);
        }
    }

    /** Se o texto é uma data dd/MM/yyyy válida. */
    public static boolean isDate(String texto) {
        try {
            parseBrStrToDate(texto);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /** Data a partir de Date ou de texto dd/MM/yyyy ou yyyy-MM-dd; null ou inválido dá null. */
    public static Date extrairDate(Object valor) {
        if (valor == null || valor instanceof Date) {
            // Date subclasses, such as java.sql.Date and Timestamp, come back as they are.
            return (Date) valor;
        }
        String s = valor.toString().trim();
        if (isDate(s)) {
            return parseBrStrToDate(s);
        }
        try {
            // Only the first 10 characters are read, so "yyyy-MM-dd HH:mm:ss" from the database
            // keeps just the date.
            return lerData(s.length() > 10 ? s.substring(0, 10) : s, "yyyy-MM-dd");
        } catch (ParseException ex) {
            return null;
        }
    }

    /** Data como literal SQL ('yyyy-MM-dd'); null, vazio ou só a máscara dá null. */
    public static String parseSqlDate(Object valor) {
        if (valor == null) {
            return "null";
        }
        Date d;
        if (valor instanceof Date) {
            d = (Date) valor;
        } else {
            String s = valor.toString().trim();
            // An empty masked field, such as "  /  /    ", counts as no date.
            if (desmascarar("/", s).trim().isEmpty()) {
                return "null";
            }
            // Any other invalid text throws IllegalArgumentException instead of giving null.
            d = parseBrStrToDate(s);
        }
        return "'" + new SimpleDateFormat("yyyy-MM-dd").format(d) + "'";
    }

    /** Data dd/MM/yyyy a partir de Date ou de texto yyyy-MM-dd do banco; null dá "". */
    public static String parseSqlToBrDate(Object valor) {
        if (valor == null) {
            return "";
        }
        if (valor instanceof Date) {
            return new SimpleDateFormat("dd/MM/yyyy").format((Date) valor);
        }
        String s = valor.toString().trim();
        Date d = extrairDate(s);
        // Text that is not a recognised date is returned unchanged.
        return d == null ? s : new SimpleDateFormat("dd/MM/yyyy").format(d);
    }

    /** "dd/MM/yyyy" em "yyyy-MM-dd". */
    public static String brToJavaDate(String texto) {
        return new SimpleDateFormat("yyyy-MM-dd").format(parseBrStrToDate(texto));
    }

    /** Data yyyy-MM-dd do XML; null dá null. */
    public static String parseDateToXML(Date data) {
        return data == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(data);
    }

    /** A data de hoje, dd/MM/yyyy. */
    public static String hoje() {
        return parseSqlToBrDate(new Date());
    }

    private static Calendar calendario(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        return c;
    }

    public static int getDia(Date data) {
        return calendario(data).get(Calendar.DAY_OF_MONTH);
    }

    /** Mês de 1 a 12. */
    public static int getMes(Date data) {
        // Calendar.MONTH counts from 0.
        return calendario(data).get(Calendar.MONTH) + 1;
    }

    /** Mês de 1 a 12 de uma data dd/MM/yyyy. */
    public static int getMes(String data) {
        return getMes(parseBrStrToDate(data));
    }

    public static int getAno(Date data) {
        return calendario(data).get(Calendar.YEAR);
    }

    /** Nome do mês (1 a 12) em maiúsculas: 3 dá "MARÇO". */
    public static String getNomeMes(byte mes) {
        // A mes outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return MESES[mes - 1];
    }

    public static Date addDay(Date data, int dias) {
        Calendar c = calendario(data);
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    /** Primeiro dia do mês como literal SQL ('yyyy-MM-dd'). */
    public static String getPrimeiroDiaMes(int mes, int ano) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields, so the date falls at midnight. A mes out of range rolls
        // over the year: 13 gives January of ano + 1.
        c.clear();
        c.set(ano, mes - 1, 1);
        return parseSqlDate(c.getTime());
    }

    /** Último dia do mês como literal SQL ('yyyy-MM-dd'). */
    public static String getUltimoDiaMes(int mes, int ano) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ano, mes - 1, 1);
        // The maximum depends on the year: month 2 gives 29 in leap years and 28 otherwise.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return parseSqlDate(c.getTime());
    }

    // ------------------------------------------------------------------------------------------
    // CPF e CNPJ
    // ------------------------------------------------------------------------------------------

    /** Confere os dígitos verificadores de um CPF de 11 dígitos, sem máscara ou com ###.###.###-##. */
    public static boolean cpfValido(String cpf) {
        // Only this exact masked form is unmasked. Any other punctuation fails the 11-digit check.
        if (cpf != null && cpf.matches("\\d{3}\\.\\d{3}\\.\\d{3}-\\d{2}")) {
            cpf = desmascarar(".-", cpf);
        }
        // Numbers of one repeated digit are rejected by this check, apart from the check-digit
        // math.
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        // The first check digit weighs the 9 digits from 10 down to 2. The second weighs 10 digits
        // from 11 down to 2, first check digit included.
        return digitoVerificador(cpf.substring(0, 9), 10) == cpf.charAt(9) - '0'
                && digitoVerificador(cpf.substring(0, 10), 11) == cpf.charAt(10) - '0';
    }

    private static int digitoVerificador(String numero, int pesoInicial) {
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            soma += (numero.charAt(i) - '0') * (pesoInicial - i);
        }
        int resto = soma % 11;
        // A remainder of 0 or 1 gives digit 0. Sum 103 gives remainder 4, so the digit is 7.
        return resto < 2 ? 0 : 11 - resto;
    }

    /** Confere os dígitos verificadores de um CNPJ de 14 dígitos (sem máscara). */
    public static boolean cnpjValido(String cnpj) {
        // Unlike cpfValido, a masked CNPJ fails here.
        if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}")) {
            return false;
        }
        return digitoCnpj(cnpj.substring(0, 12)) == cnpj.charAt(12) - '0'
                && digitoCnpj(cnpj.substring(0, 13)) == cnpj.charAt(13) - '0';
    }

    private static int digitoCnpj(String numero) {
        int soma = 0;
        int peso = 2;
        // Weights run 2 to 9 from the rightmost digit, then start again at 2. Over 12 digits, read
        // from the left: 5,4,3,2,9,8,7,6,5,4,3,2.
        for (int i = numero.length() - 1; i >= 0; i--) {
            soma += (numero.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    // ------------------------------------------------------------------------------------------
    // Mensagens
    // ------------------------------------------------------------------------------------------

    public static void mensagemAlerta(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    public static void mensagemInformacao(String mensagem) {
        JOptionPane.showMessageDialog(null, mensagem, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    /** Pergunta Sim/Não; true para Sim. */
    public static boolean confirmado(String mensagem) {
        return JOptionPane.showConfirmDialog(null, mensagem, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Mensagem de erro com o detalhe da exceção (que também vai para o console). */
    public static void erro(String mensagem, Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
        // String.valueOf turns a null message into the detail "null".
        erro(mensagem, ex == null ? null : String.valueOf(ex.getMessage()));
    }

    /** Mensagem de erro com um detalhe abaixo. */
    public static void erro(String mensagem, String detalhe) {
        // A null or empty detail shows only the message.
        mensagemErro(detalhe == null || detalhe.isEmpty() ? mensagem : mensagem + "\n\nDetalhe: " + detalhe);
    }

    // ------------------------------------------------------------------------------------------
    // Combos e tabelas
    // ------------------------------------------------------------------------------------------

    private static String codigoItem(Object item) {
        return item instanceof CampoValor ? ((CampoValor) item).getId() : extrairStr(item);
    }

    /** Seleciona o item do combo cujo código (getId do CampoValor, ou o texto) é o dado. */
    public static void selecionarItemCombo(String codigo, JComboBox combo) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // The first match wins.
            if (codigoItem(combo.getItemAt(i)).equals(codigo)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // With no match the selection is cleared, so an earlier choice does not stay.
        combo.setSelectedIndex(-1);
    }

    /**
     * Seleciona o item do combo pelo texto exibido: o primeiro cuja parte antes de " - " é o
     * texto dado ou, não havendo, o primeiro que começa por ele; sem nenhum, deixa sem seleção.
     */
    public static void buscarItemCombo(String texto, JComboBox combo) {
        String busca = extrairStr(texto).trim();
        int achado = -1;
        for (int i = 0; i < combo.getItemCount() && achado == -1; i++) {
            // An exact code before " - " beats a prefix match. Items without " - " are compared
            // whole.
            if (extrairStr(combo.getItemAt(i)).split(" - ")[0].trim().equals(busca)) {
                achado = i;
            }
        }
        // A blank search skips this pass, since every item starts with "".
        for (int i = 0; i < combo.getItemCount() && achado == -1 && !busca.isEmpty(); i++) {
            if (extrairStr(combo.getItemAt(i)).startsWith(busca)) {
                achado = i;
            }
        }
        combo.setSelectedIndex(achado);
    }

    /**
     * Editor de valores no formato brasileiro para a coluna da tabela: o valor editado é Double
     * (null com o campo vazio), como as colunas Double das tabelas que o usam.
     */
    public static void addOnColumnEddyDoubleEditor(Font fonte, TableColumn coluna) {
        final EddyNumericField campo = new EddyNumericField();
        campo.setFont(fonte);
        coluna.setCellEditor(new DefaultCellEditor(campo) {
            @Override
            public java.awt.Component getTableCellEditorComponent(javax.swing.JTable tabela, Object valor, boolean selecionada,
                    int linha, int col) {
                java.awt.Component c = super.getTableCellEditorComponent(tabela, valor, selecionada, linha, col);
                // This runs after super, whose delegate has already set the text from toString, so
                // setValue has the last word.
                campo.setValue(valor);
                return c;
            }

            @Override
            public Object getCellEditorValue() {
                String texto = campo.getText().trim();
                // "1.234,5" gives 1234.5. Text that is not a number throws NumberFormatException.
                return texto.isEmpty() ? null : Double.valueOf(parseBrStrToDouble(texto));
            }
        });
    }

    /** Editor com máscara para a coluna da tabela. */
    public static void addOnColumnEddyFormattedEditor(String mascara, Font fonte, TableColumn coluna) {
        EddyFormattedTextField campo = new EddyFormattedTextField();
        campo.setMask(mascara);
        campo.setFont(fonte);
        coluna.setCellEditor(new DefaultCellEditor(campo));
    }

    // ------------------------------------------------------------------------------------------
    // Campos de cadastro: componentes com o nome (setName) de uma coluna
    // ------------------------------------------------------------------------------------------

    private static boolean isCampo(Component c) {
        return c instanceof JTextComponent || c instanceof JComboBox || c instanceof JCheckBox
                || c instanceof CampoInvisivel;
    }

    /** Os campos do painel (em qualquer nível) que têm nome. */
    private static List<Component> camposNomeados(Container painel) {
        List<Component> out = new ArrayList<Component>();
        for (Component c : painel.getComponents()) {
            if (isCampo(c)) {
                // Fields are never searched inside, so a combo's own editor is not collected
                // separately.
                if (c.getName() != null && c.getName().trim().length() > 0) {
                    out.add(c);
                }
            } else if (c instanceof Container && !(c instanceof JTable)) {
                out.addAll(camposNomeados((Container) c));
            }
        }
        return out;
    }

    /** Limpa os campos do painel: textos vazios, combos sem seleção, caixas desmarcadas. */
    public static void limparCampos(JPanel painel) {
        limpar(painel);
    }

    private static void limpar(Container painel) {
        for (Component c : painel.getComponents()) {
            // This walks the panel like camposNomeados but clears fields without names too.
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("");
            } else if (c instanceof JComboBox) {
                ((JComboBox) c).setSelectedIndex(-1);
            } else if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected(false);
            } else if (c instanceof CampoInvisivel) {
                ((CampoInvisivel) c).setInfo(null);
            } else if (c instanceof Container && !(c instanceof JTable)) {
                limpar((Container) c);
            }
        }
    }

    /** Nomes (colunas) dos campos do painel, sem repetição. */
    public static Vector<String> obterCampos_nomes(JPanel painel) {
        Vector<String> out = new Vector<String>();
        for (Component c : camposNomeados(painel)) {
            // Names keep their case here. obterCampos_valores matches them upper-cased.
            if (!out.contains(c.getName())) {
                out.add(c.getName());
            }
        }
        return out;
    }

    /**
     * Texto do campo: o digitado (sem a máscara, exceto em coluna de data), o código do item do
     * combo, "S"/"N" da caixa.
     */
    private static String textoCampo(Component c, int tipo) {
        // This must stay before the JTextComponent branch. Date columns keep their slashes,
        // because parseSqlDate reads dd/MM/yyyy.
        if (c instanceof EddyFormattedTextField && tipo != Types.DATE && tipo != Types.TIMESTAMP) {
            EddyFormattedTextField f = (EddyFormattedTextField) c;
            return desmascarar(f.getMask(), f.getText()).trim();
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            return item == null ? null : codigoItem(item);
        }
        if (c instanceof JCheckBox) {
            return ((JCheckBox) c).isSelected() ? "S" : "N";
        }
        // Only a CampoInvisivel reaches here, since camposNomeados returns only the four field
        // kinds.
        return ((CampoInvisivel) c).getInfo();
    }

    private static Map<String, Integer> tiposColunas(ResultSet qry) throws SQLException {
        Map<String, Integer> tipos = new HashMap<String, Integer>();
        ResultSetMetaData md = qry.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            // Keys are upper-cased so lookups do not depend on the case of the field names.
            tipos.put(md.getColumnName(i).toUpperCase(), md.getColumnType(i));
        }
        return tipos;
    }

    /**
     * Pares {coluna, valor SQL} dos campos do painel cujo nome é uma coluna da consulta, com o
     * valor convertido conforme o tipo da coluna (texto, inteiro, número brasileiro ou data
     * dd/MM/yyyy); campo vazio vira null. Usado com montarInsert e montarUpdate. Com dois campos
     * de mesmo nome vale o último: os campos extras que o cadastro acrescenta a cada gravação.
     */
    public static Vector<String[]> obterCampos_valores(JPanel painel, ResultSet qry) {
        Vector<String[]> out = new Vector<String[]>();
        try {
            Map<String, Integer> tipos = tiposColunas(qry);
            List<String> usados = new ArrayList<String>();
            for (Component c : camposNomeados(painel)) {
                // Upper-cased to match the keys from tiposColunas.
                String nome = c.getName().toUpperCase();
                Integer tipo = tipos.get(nome);
                if (tipo == null) {
                    continue;
                }
                String[] par = new String[]{nome, valorSql(textoCampo(c, tipo), tipo)};
                // A later duplicate replaces the pair in its first position, so column order
                // follows first appearance.
                if (usados.contains(nome)) {
                    out.set(usados.indexOf(nome), par);
                } else {
                    usados.add(nome);
                    out.add(par);
                }
            }
        } catch (SQLException ex) {
            // Turns SQLException into an unchecked exception for callers.
            throw new RuntimeException(ex);
        }
        return out;
    }

    private static String valorSql(String texto, int tipo) {
        switch (tipo) {
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                // Dots are removed first, so "1.234" gives 1234. Text like "12,5" is not an
                // integer and becomes null.
                return parseSqlInt(texto == null ? null : desmascarar(".", texto));
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return parseSqlFloat(texto);
            case Types.DATE:
            case Types.TIMESTAMP:
                // Invalid date text throws IllegalArgumentException out of obterCampos_valores.
                return parseSqlDate(texto);
            default:
                return parseSqlStr(texto);
        }
    }

    /**
     * Põe nos campos do painel os valores da linha atual da consulta, pelo nome da coluna:
     * datas em dd/MM/yyyy, números decimais no formato brasileiro, combos pelo código do item,
     * caixas marcadas com "S".
     */
    public static void inserirCampos_valores(JPanel painel, ResultSet qry) throws SQLException {
        Map<String, Integer> tipos = tiposColunas(qry);
        for (Component c : camposNomeados(painel)) {
            String nome = c.getName().toUpperCase();
            Integer tipo = tipos.get(nome);
            if (tipo == null) {
                continue;
            }
            // JDBC getters take column names without regard to case.
            Object valor = qry.getObject(nome);
            String texto;
            if (valor == null) {
                // SQL NULL leaves the text empty, clears the combo and unchecks the box.
                texto = "";
            } else if (tipo == Types.DATE || tipo == Types.TIMESTAMP) {
                texto = parseSqlToBrDate(valor);
            } else if (tipo == Types.NUMERIC || tipo == Types.DECIMAL || tipo == Types.FLOAT
                    || tipo == Types.REAL || tipo == Types.DOUBLE) {
                texto = parseSqlToBrFloat(valor);
            } else {
                // Trimmed, so CHAR padding does not reach the field.
                texto = valor.toString().trim();
            }
            if (c instanceof JComboBox) {
                selecionarItemCombo(texto, (JComboBox) c);
            } else if (c instanceof JCheckBox) {
                ((JCheckBox) c).setSelected("S".equals(texto));
            } else if (c instanceof CampoInvisivel) {
                ((CampoInvisivel) c).setInfo(texto);
            } else {
                ((JTextComponent) c).setText(texto);
            }
        }
    }

    /** INSERT com os pares {coluna, valor SQL} da lista. */
    public static String montarInsert(List dados, String tabela) {
        // Values go in as given, so they must already be SQL literals, as obterCampos_valores
        // makes them. An empty list gives "()" for both lists.
        StringBuilder campos = new StringBuilder();
        StringBuilder valores = new StringBuilder();
        for (Object o : dados) {
            String[] par = (String[]) o;
            if (campos.length() > 0) {
                campos.append(", ");
                valores.append(", ");
            }
            campos.append(par[0]);
            valores.append(par[1]);
        }
        return "INSERT INTO " + tabela + " (" + campos + ") VALUES (" + valores + ")";
    }

    /** UPDATE com os pares {coluna, valor SQL} da lista e a condição dada. */
    public static String montarUpdate(List dados, String tabela, String condicao) {
        StringBuilder sets = new StringBuilder();
        for (Object o : dados) {
            String[] par = (String[]) o;
            if (sets.length() > 0) {
                sets.append(", ");
            }
            sets.append(par[0]).append(" = ").append(par[1]);
        }
        String sql = "UPDATE " + tabela + " SET " + sets;
        // A blank condicao adds no WHERE, so the UPDATE covers every row.
        if (condicao != null && condicao.trim().length() > 0) {
            sql += " WHERE " + condicao;
        }
        return sql;
    }

    // ------------------------------------------------------------------------------------------
    // Arquivos, scripts e navegador
    // ------------------------------------------------------------------------------------------

    /** Texto (UTF-8) de um recurso do classpath, procurado a partir da classe dada. */
    public static String lerTxt(String recurso, Class classe) throws IOException {
        InputStream in = classe.getResourceAsStream(recurso);
        if (in == null) {
            throw new IOException("Recurso não encontrado: " + recurso);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding only after the full read keeps multibyte characters that straddle buffers
            // intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Cria (ou esvazia) o arquivo. */
    public static void criarArquivoBranco(String caminho) throws IOException {
        // An existing file is truncated to zero bytes.
        new FileOutputStream(caminho).close();
    }

    /** Abre o endereço no navegador. */
    public static void abrirURL(String endereco) {
        try {
            URL u = new URL(endereco);
            URI uri;
            try {
                uri = u.toURI();
            } catch (URISyntaxException ex) {
                // toURI fails on characters such as spaces. The multi-argument constructor quotes
                // them, so a space becomes %20.
                uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef());
            }
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            // Any failure, including a bad URL or no Desktop support, ends in the error dialog and
            // is not thrown.
            erro("Não foi possível abrir o endereço " + endereco, ex);
        }
    }

    /**
     * Executa um script SQL, comando a comando, pelo acesso (cada um confirmado ao executar).
     * Os comandos terminam em ';' ou no terminador de um SET TERM; comentários são ignorados.
     * Com ignorarErros, um comando que falha é só registrado no console e o script segue; sem,
     * o erro interrompe o script.
     */
    public static void executarSQLbdLote(Acesso acesso, String script, boolean ignorarErros) {
        for (String sql : separarComandos(script)) {
            try {
                acesso.executarSQLbd(sql);
            } catch (RuntimeException ex) {
                if (!ignorarErros) {
                    // Commands before the failing one have already run.
                    throw ex;
                }
                System.err.println(ex.getMessage());
            }
        }
    }

    static List<String> separarComandos(String script) {
        List<String> comandos = new ArrayList<String>();
        String terminador = ";";
        StringBuilder atual = new StringBuilder();
        int i = 0;
        int n = script.length();
        while (i < n) {
            char c = script.charAt(i);
            // A quoted text is copied whole, so ';' or "--" inside it is neither a terminator nor
            // a comment.
            if (c == '\'' || c == '"') {
                int fim = script.indexOf(c, i + 1);
                // A doubled quote stays inside the literal: in 'it''s' the search skips past the
                // pair.
                while (fim >= 0 && fim + 1 < n && script.charAt(fim + 1) == c) {
                    fim = script.indexOf(c, fim + 2);
                }
                // An unclosed quote takes the rest of the script.
                fim = fim < 0 ? n : fim + 1;
                atual.append(script, i, fim);
                i = fim;
            } else if (c == '-' && script.startsWith("--", i)) {
                int fim = script.indexOf('\n', i);
                // The newline itself is kept, so the words around the comment stay apart.
                i = fim < 0 ? n : fim;
            } else if (c == '/' && script.startsWith("/*", i)) {
                int fim = script.indexOf("*/", i + 2);
                i = fim < 0 ? n : fim + 2;
            } else if (script.startsWith(terminador, i)) {
                String comando = atual.toString().trim();
                atual.setLength(0);
                i += terminador.length();
                // SET TERM is never emitted. "SET TERM ^ ;" switches to "^", and "SET TERM ; ^"
                // switches back.
                if (comando.toUpperCase().matches("SET\\s+TERM\\s+\\S+")) {
                    // substring(3) drops "SET" and substring(4) drops "TERM". The token keeps its
                    // original case.
                    terminador = comando.substring(3).trim().substring(4).trim();
                } else if (!comando.isEmpty()) {
                    comandos.add(comando);
                }
            } else {
                atual.append(c);
                i++;
            }
        }
        // A last command without a terminator is still returned.
        String resto = atual.toString().trim();
        if (!resto.isEmpty()) {
            comandos.add(resto);
        }
        return comandos;
    }
}
