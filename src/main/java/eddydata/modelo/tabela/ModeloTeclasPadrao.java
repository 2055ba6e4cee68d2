package eddydata.modelo.tabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Inclusão e remoção de linhas numa tabela de DefaultTableModel. Inserir (ou seta para baixo na
 * última linha) acrescenta uma linha vazia ao fim se podeInserirNovaLinha aceitar a última linha
 * preenchida; remover (ou Delete) tira a linha selecionada se podeRemoverLinha aceitar.
 */
public class ModeloTeclasPadrao {

    private final JTable tabela;

    public ModeloTeclasPadrao(JTable tabela) {
        this.tabela = tabela;
        // The listener is placed on the table only.
        tabela.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // An empty table with no selection gives -1 == -1, so down adds the first row.
                if (e.getKeyCode() == KeyEvent.VK_DOWN && tabela.getSelectedRow() == tabela.getRowCount() - 1) {
                    invocarInserir();
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    invocarRemover();
                }
            }
        });
    }

    /** Diz se a última linha (com os valores já digitados) permite acrescentar outra. */
    public boolean podeInserirNovaLinha(Vector linha) {
        return true;
    }

    /** Diz se a linha selecionada pode ser removida. */
    public boolean podeRemoverLinha(Vector linha) {
        return true;
    }

    public void invocarInserir() {
        // Stopping the edit first commits the typed value to the data vector before
        // podeInserirNovaLinha inspects the last row.
        if (tabela.getCellEditor() != null) {
            tabela.getCellEditor().stopCellEditing();
        }
        DefaultTableModel modelo = (DefaultTableModel) tabela.getModel();
        int ultima = modelo.getRowCount() - 1;
        // An empty model (ultima = -1) gets its first row without asking podeInserirNovaLinha.
        if (ultima < 0 || podeInserirNovaLinha(modelo.getDataVector().get(ultima))) {
            // DefaultTableModel sizes the empty vector to the column count, so every cell of the
            // new row starts null.
            modelo.addRow(new Vector());
            tabela.setRowSelectionInterval(ultima + 1, ultima + 1);
        }
    }

    public void invocarRemover() {
        int linha = tabela.getSelectedRow();
        if (linha == -1) {
            return;
        }
        if (tabela.getCellEditor() != null) {
            // The pending edit is discarded, not committed, so no value is written into a row that
            // is about to be removed.
            tabela.getCellEditor().cancelCellEditing();
        }
        DefaultTableModel modelo = (DefaultTableModel) tabela.getModel();
        if (podeRemoverLinha(modelo.getDataVector().get(linha))) {
            modelo.removeRow(linha);
        }
    }
}
