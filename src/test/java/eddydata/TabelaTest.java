/*
 * Exercises EddyTableModel without a database. A helper builds columns that are all right-aligned
 * VARCHAR. The tests add, insert, remove and clear rows, switch row and cell editing and
 * foreground colour on and off, and copy a row's data into a detached Row. They also attach and
 * remove an ExternalFilter that reformats values on read, and record which TableModelEvents the
 * model fires. Values go in through Row.setCellData and the model's setValueAt and come back
 * through getValueAt, getCellAt and the cells.
 */
package eddydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Row;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/** O modelo de tabela como as telas o montam, preenchem e editam. */
public class TabelaTest {

    /**
     * Every column built here is right-aligned VARCHAR, so the alignment check on column 0 holds
     * for any column.
     */
    private static EddyTableModel modelo(String... titulos) {
        EddyTableModel m = new EddyTableModel();
        for (String t : titulos) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(t);
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(Types.VARCHAR);
            m.addColumn(c);
        }
        return m;
    }

    @Test
    public void colunasELinhasComoAsTelasPreenchem() {
        EddyTableModel m = modelo("Cód.", "Nome", "Valor");
        assertEquals(3, m.getColumnCount());
        assertEquals("Nome", m.getColumnName(1));
        assertEquals(SwingConstants.RIGHT, m.getColumn(0).getAlign());
        assertTrue(m.isEmpty());

        // Linha nova já tem uma célula vazia por coluna.
        Row r = m.addRow(false);
        assertEquals(3, r.getCellCount());
        assertNull(r.getCell(2).getData());
        // Row.setCellData and the model's setValueAt reach the same cells: the 10,00 set through
        // the model is read back from getCellAt.
        r.setCellData(0, "12");
        r.setCellData(1, "PAPEL A4");
        m.setValueAt("10,00", 0, 2);
        assertEquals("PAPEL A4", m.getValueAt(0, 1));
        assertEquals("10,00", m.getCellAt(0, 2).getData());
        // getRow hands back the very Row object that addRow returned.
        assertSame(r, m.getRow(0));
        assertEquals(0, m.getRowIndex(r));

        // addRow(posição) insere antes da linha que estava lá.
        Row primeira = m.addRow(0);
        // Inserting at 0 pushes r to index 1; a Row not held by the model gives -1.
        primeira.setCellData(0, "11");
        assertEquals(2, m.getRowCount());
        assertEquals("11", m.getValueAt(0, 0));
        assertEquals(1, m.getRowIndex(r));
        assertEquals(-1, m.getRowIndex(new Row(3)));

        // Removing index 0 drops the row with 11, leaving r first.
        m.removeRow(0);
        assertEquals("12", m.getValueAt(0, 0));
        m.clearRows(false);
        assertTrue(m.isEmpty());
    }

    @Test
    public void edicaoDeLinhaCopiaECores() {
        EddyTableModel m = modelo("Qtde", "Material", "Unidade");
        Row linha = m.addRow();
        linha.setCellData(0, "1,000");
        linha.setCellData(1, "001.0001");
        // Cells start not editable.
        assertFalse(m.isCellEditable(0, 0));

        // Alterar: a linha fica editável menos a célula que a tela trava, e com a cor de edição.
        linha.setRowEditable(true);
        // A cell's own false flag wins over the editable row for that cell only; the row's
        // foreground is read through each cell.
        linha.getCell(2).setEditable(false);
        linha.setRowForeground(CorTabela.CorAlteracao);
        assertTrue(m.isCellEditable(0, 0));
        assertFalse(m.isCellEditable(0, 2));
        assertEquals(CorTabela.CorAlteracao, linha.getCell(1).getForeground());

        // Cópia para o cancelar, como em linhaAntiga.
        Row antiga = new Row(linha.getCellCount());
        // The copy keeps 1,000 after the model's cell changes to 5,000, so a cancel can restore
        // from it.
        for (int i = 0; i < linha.getCellCount(); i++) {
            antiga.setCellData(i, linha.getCell(i).getData());
        }
        m.setValueAt("5,000", 0, 0);
        assertEquals("1,000", antiga.getCell(0).getData());

        // Salvar: volta a não editável e à cor da tabela.
        linha.setRowEditable(false);
        linha.setRowForeground(null);
        assertFalse(m.isCellEditable(0, 1));
        assertNull(linha.getCell(1).getForeground());
    }

    @Test
    public void filtroExternoFormataAoLerEPodeSerRetirado() {
        EddyTableModel m = modelo("Contrato", "Fornecedor");
        m.addRow().setCellData(0, "00012024");
        m.getRow(0).setCellData(1, "ACME");
        // The filter gets each stored value on read; for column 0 it splits after four characters,
        // 00012024 → 0001/2024, and returns other columns unchanged, while the cell's data stays
        // raw.
        m.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                String s = val.toString();
                return col == 0 ? s.substring(0, 4) + "/" + s.substring(4) : val;
            }
        });
        assertEquals("0001/2024", m.getValueAt(0, 0));
        assertEquals("ACME", m.getValueAt(0, 1));
        assertEquals("00012024", m.getRow(0).getCell(0).getData());
        // Removes the filter at index 0; reads return the raw value again.
        m.removeExternarFilter(0);
        assertEquals("00012024", m.getValueAt(0, 0));
    }

    @Test
    public void avisosATabela() {
        EddyTableModel m = modelo("A");
        final List<Integer> tipos = new ArrayList<Integer>();
        m.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                tipos.add(e.getType());
            }
        });
        // Only addRow() and removeRow fire, INSERT then DELETE; addRow(false) and clearRows(false)
        // fire nothing, so there are two events in all.
        m.addRow(false);
        assertTrue(tipos.isEmpty());
        m.addRow();
        m.removeRow(0);
        m.clearRows(false);
        assertEquals(2, tipos.size());
        assertEquals(TableModelEvent.INSERT, (int) tipos.get(0));
        assertEquals(TableModelEvent.DELETE, (int) tipos.get(1));
    }
}
