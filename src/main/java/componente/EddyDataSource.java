package componente;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fonte de dados lida do banco de uma só vez.
 */
public class EddyDataSource {

    /**
     * Resultado de uma consulta guardado em memória (Acesso.newQuery): percorre-se com next() e
     * lê-se a linha atual pelo nome da coluna ou pela posição (a partir de 1), como num
     * ResultSet, mas já com o total de linhas (getRowCount) e sem exceções verificadas. Antes do
     * primeiro next(), ou depois da última linha, não há linha atual: os valores vêm nulos
     * (getString, getObject, getDate) ou zero (getInt, getDouble). Na linha atual, getString de
     * uma coluna nula dá "" (os chamadores comparam o texto com "" sem conferir null).
     */
    public static class Query {

        private final List<Object[]> linhas = new ArrayList<Object[]>();
        private final Map<String, Integer> colunas = new HashMap<String, Integer>();
        private int posicao = -1;

        public Query(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            for (int i = n; i >= 1; i--) {
                // Com nomes repetidos vale a primeira coluna, como no ResultSet.
                colunas.put(md.getColumnLabel(i).toUpperCase(), i);
            }
            while (rs.next()) {
                Object[] linha = new Object[n];
                for (int i = 0; i < n; i++) {
                    // Values stay as getObject returns them; unlike Acesso.lerLinhas, BIGINT stays
                    // Long here.
                    linha[i] = rs.getObject(i + 1);
                }
                linhas.add(linha);
            }
        }

        public boolean next() {
            // posicao stops at size, so further next() calls keep returning false without moving.
            if (posicao < linhas.size()) {
                posicao++;
            }
            return posicao < linhas.size();
        }

        public int getRowCount() {
            return linhas.size();
        }

        private Object valor(int coluna) {
            if (posicao < 0 || posicao >= linhas.size()) {
                return null;
            }
            // Columns are 1-based; 0 or a number past the column count throws
            // ArrayIndexOutOfBoundsException.
            return linhas.get(posicao)[coluna - 1];
        }

        public Object getObject(String coluna) {
            Integer i = colunas.get(coluna.toUpperCase());
            if (i == null) {
                // An unknown name throws even outside a row, where positional reads just give
                // null.
                throw new IllegalArgumentException("Coluna não encontrada: " + coluna);
            }
            return valor(i);
        }

        public String getString(int coluna) {
            return textoDaLinha(texto(valor(coluna)));
        }

        public String getString(String coluna) {
            return textoDaLinha(texto(getObject(coluna)));
        }

        private String textoDaLinha(String texto) {
            // Tells a null column on a real row (gives "") apart from there being no current row
            // (stays null).
            return texto == null && posicao >= 0 && posicao < linhas.size() ? "" : texto;
        }

        public int getInt(int coluna) {
            // The cast truncates toward zero, so 2.9 gives 2, and values outside the int range
            // clamp to its limits.
            return (int) numero(valor(coluna));
        }

        public int getInt(String coluna) {
            return (int) numero(getObject(coluna));
        }

        public double getDouble(int coluna) {
            return numero(valor(coluna));
        }

        public double getDouble(String coluna) {
            return numero(getObject(coluna));
        }

        public java.sql.Date getDate(String coluna) {
            return data(getObject(coluna));
        }

        public byte[] getBytes(int coluna) {
            return bytes(valor(coluna));
        }

        private static String texto(Object o) {
            if (o == null) {
                return null;
            }
            if (o instanceof byte[]) {
                // Bytes are decoded with the platform default charset.
                return new String((byte[]) o);
            }
            return o.toString();
        }

        private static double numero(Object o) {
            if (o == null) {
                return 0;
            }
            if (o instanceof Number) {
                return ((Number) o).doubleValue();
            }
            String s = o.toString().trim();
            // Text must use '.' as the decimal separator; "1,5" throws NumberFormatException.
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        }

        private static java.sql.Date data(Object o) {
            if (o == null) {
                return null;
            }
            if (o instanceof java.sql.Date) {
                return (java.sql.Date) o;
            }
            if (o instanceof java.util.Date) {
                return new java.sql.Date(((java.util.Date) o).getTime());
            }
            // Text must be yyyy-mm-dd, otherwise valueOf throws IllegalArgumentException.
            return java.sql.Date.valueOf(o.toString().trim());
        }

        private static byte[] bytes(Object o) {
            if (o == null) {
                return null;
            }
            if (o instanceof byte[]) {
                return (byte[]) o;
            }
            // Encoded with the platform default charset.
            return o.toString().getBytes();
        }
    }
}
