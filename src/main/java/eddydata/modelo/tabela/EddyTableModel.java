package eddydata.modelo.tabela;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Modelo de tabela com colunas descritas por Column e linhas Row, cada uma com uma Cell por
 * coluna (valor, se é editável e suas cores). Uma célula só é editável quando marcada assim, por
 * setRowEditable ou Cell.setEditable. Os filtros externos transformam o valor de cada célula ao
 * ser lido por getValueAt (por exemplo, para exibir um código com máscara), na ordem em que
 * foram adicionados.
 */
public class EddyTableModel extends AbstractTableModel {

    private final List<Column> colunas = new ArrayList<Column>();
    private final List<Row> linhas = new ArrayList<Row>();
    private final List<ExternalFilter> filtros = new ArrayList<ExternalFilter>();

    public void addColumn(Column coluna) {
        colunas.add(coluna);
        // Existing rows get no cell for the new column here; Row.getCell creates it when it is
        // first read.
        fireTableStructureChanged();
    }

    public Column getColumn(int coluna) {
        return colunas.get(coluna);
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int coluna) {
        return colunas.get(coluna).getColumn();
    }

    @Override
    public int getRowCount() {
        return linhas.size();
    }

    public boolean isEmpty() {
        return linhas.isEmpty();
    }

    /** Acrescenta uma linha vazia ao fim e avisa a tabela. */
    public Row addRow() {
        return addRow(true);
    }

    /** Acrescenta uma linha vazia ao fim; com avisar false a tabela só é avisada por quem chamou. */
    public Row addRow(boolean avisar) {
        // One cell per column that exists now.
        Row linha = new Row(colunas.size());
        linhas.add(linha);
        // Lets many rows be added with a single event at the end instead of one per row.
        if (avisar) {
            fireTableRowsInserted(linhas.size() - 1, linhas.size() - 1);
        }
        return linha;
    }

    /** Insere uma linha vazia na posição dada, empurrando as seguintes. */
    public Row addRow(int posicao) {
        Row linha = new Row(colunas.size());
        // posicao goes from 0 to getRowCount(); outside that ArrayList throws
        // IndexOutOfBoundsException.
        linhas.add(posicao, linha);
        fireTableRowsInserted(posicao, posicao);
        return linha;
    }

    public Row getRow(int linha) {
        return linhas.get(linha);
    }

    /** Posição da linha no modelo, ou -1 se ela não está nele. */
    public int getRowIndex(Row linha) {
        return linhas.indexOf(linha);
    }

    public void removeRow(int linha) {
        linhas.remove(linha);
        fireTableRowsDeleted(linha, linha);
    }

    public void removeRow(Row linha) {
        // The row must be in the model; otherwise getRowIndex gives -1 and remove(-1) throws.
        removeRow(getRowIndex(linha));
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean avisar) {
        linhas.clear();
        if (avisar) {
            fireTableDataChanged();
        }
    }

    public Cell getCellAt(int linha, int coluna) {
        return linhas.get(linha).getCell(coluna);
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        // Filters never change the stored value; getCellAt and getData still see the raw data.
        Object valor = getCellAt(linha, coluna).getData();
        // Each filter gets the previous one's result. With filters A then B, B receives A's
        // output, not the stored value.
        for (ExternalFilter filtro : filtros) {
            valor = filtro.filter(this, valor, linha, coluna);
        }
        return valor;
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        // Stored as given, without passing through the filters. An editor that started from
        // getValueAt hands back a value built from the filtered one.
        getCellAt(linha, coluna).setData(valor);
        fireTableCellUpdated(linha, coluna);
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        // false unless marked, since Cell.editable starts false.
        return getCellAt(linha, coluna).isEditable();
    }

    public void addExternalFilter(ExternalFilter filtro) {
        // No table event is fired; the filter shows on the next repaint.
        filtros.add(filtro);
    }

    /** Retira o filtro da posição dada (a ordem é a de addExternalFilter). */
    public void removeExternarFilter(int indice) {
        filtros.remove(indice);
    }

    /** Transforma o valor de uma célula antes de ele ser entregue por getValueAt. */
    public interface ExternalFilter {

        Object filter(EddyTableModel eddyModel, Object val, int row, int col);
    }

    /** Coluna: título exibido, alinhamento (SwingConstants) e tipo SQL (java.sql.Types) do dado. */
    public static class Column {

        private String column = "";
        private int align = SwingConstants.LEFT;
        private int dataType = Types.VARCHAR;

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public int getAlign() {
            return align;
        }

        public void setAlign(int align) {
            this.align = align;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
    }

    /** Linha: as células, criadas vazias; pedir uma célula além das existentes a cria. */
    public static class Row {

        private final List<Cell> celulas = new ArrayList<Cell>();

        public Row(int celulas) {
            if (celulas > 0) {
                // Asking for the last cell also creates all cells before it; Row(3) ends with
                // cells 0, 1 and 2.
                getCell(celulas - 1);
            }
        }

        public Cell getCell(int coluna) {
            // Any index at or past the size grows the list; a negative index reaches get and
            // throws.
            while (celulas.size() <= coluna) {
                celulas.add(new Cell());
            }
            return celulas.get(coluna);
        }

        public int getCellCount() {
            return celulas.size();
        }

        public void setCellData(int coluna, Object data) {
            getCell(coluna).setData(data);
        }

        /** Marca todas as células como editáveis ou não. */
        public void setRowEditable(boolean editavel) {
            // Only cells already created change, here and in the color setters below. Cells
            // created later by getCell start not editable and with null colors.
            for (Cell c : celulas) {
                c.setEditable(editavel);
            }
        }

        /** Cor do texto de todas as células; null volta à cor da tabela. */
        public void setRowForeground(Color cor) {
            for (Cell c : celulas) {
                c.setForeground(cor);
            }
        }

        /** Cor de fundo de todas as células; null volta à cor da tabela. */
        public void setRowBackground(Color cor) {
            for (Cell c : celulas) {
                c.setBackground(cor);
            }
        }
    }

    /** Célula: o valor, se pode ser editada e as cores próprias (null usa as da tabela). */
    public static class Cell {

        private Object data;
        private boolean editable;
        private Color foreground;
        private Color background;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public Color getForeground() {
            return foreground;
        }

        public void setForeground(Color foreground) {
            this.foreground = foreground;
        }

        public Color getBackground() {
            return background;
        }

        public void setBackground(Color background) {
            this.background = background;
        }

        @Override
        public String toString() {
            // Empty text for null, so an empty cell does not show "null".
            return data == null ? "" : data.toString();
        }
    }
}
