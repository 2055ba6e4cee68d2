package eddydata.modelo.tabela;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Exibe as células de um EddyTableModel com o alinhamento da coluna e as cores da célula (as de
 * setRowForeground/setRowBackground ou Cell.setForeground/setBackground). A cor do texto da célula
 * vale também na linha selecionada, para que a linha em edição continue marcada.
 */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Sets the text, font and selection colors; the code below overrides the colors.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel modelo = (EddyTableModel) table.getModel();
            // View indexes differ from model ones once columns are moved or rows sorted.
            int coluna = table.convertColumnIndexToModel(column);
            EddyTableModel.Cell celula = modelo.getCellAt(table.convertRowIndexToModel(row), coluna);
            setHorizontalAlignment(modelo.getColumn(coluna).getAlign());
            Color frente = celula.getForeground();
            setForeground(frente != null ? frente : isSelected ? table.getSelectionForeground() : table.getForeground());
            if (!isSelected) {
                // Set on every call, even to the table's color, because the renderer is shared and
                // would keep the previous cell's background. Selected rows keep the selection
                // color.
                setBackground(celula.getBackground() != null ? celula.getBackground() : table.getBackground());
            }
        }
        return this;
    }
}
