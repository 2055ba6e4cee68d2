package eddydata.modelo.tabela;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Teclado de uma tabela editável linha a linha. A tela diz o que fazer ao inserir, salvar,
 * cancelar, remover e alterar; cada ação devolve o novo estado da tabela, que passa por
 * setStatusTabela. Instalado numa tabela (e nos editores de célula já definidos nela):
 * <ul>
 * <li>seta para baixo na última linha, navegando, insere uma linha; inserindo, salva e, se a
 * linha foi salva, insere outra;</li>
 * <li>setas para cima e para baixo e Enter, inserindo ou alterando, salvam a linha;</li>
 * <li>Esc, inserindo ou alterando, cancela;</li>
 * <li>Delete, navegando, remove a linha selecionada;</li>
 * <li>navegando, uma tecla de texto altera a linha selecionada;</li>
 * <li>as demais teclas vão para personalizado.</li>
 * </ul>
 */
public abstract class ModeloTeclas {

    /**
     * Starts in NAVEGACAO. Only setStatusTabela changes it, and every invocar method stores
     * whatever state the screen's action returns.
     */
    private StatusTabela statusTabela = StatusTabela.NAVEGACAO;
    private JTable tabela;

    public abstract StatusTabela inserir();

    public abstract StatusTabela salvar();

    public abstract StatusTabela cancelar();

    public abstract StatusTabela remover();

    public abstract StatusTabela alterar();

    /** Tecla sem ação própria; devolve o estado atual a menos que a tela a trate. */
    public StatusTabela personalizado(KeyEvent e) {
        return getStatusTabela();
    }

    public StatusTabela getStatusTabela() {
        return statusTabela;
    }

    public void setStatusTabela(StatusTabela statusTabela) {
        this.statusTabela = statusTabela;
    }

    /**
     * The returned state decides how the next key is read. An action that refuses its work should
     * return the state it wants to stay in.
     */
    public void invocarInserir() {
        setStatusTabela(inserir());
    }

    public void invocarSalvar() {
        setStatusTabela(salvar());
    }

    public void invocarCancelar() {
        setStatusTabela(cancelar());
    }

    public void invocarRemover() {
        setStatusTabela(remover());
    }

    public void invocarAlterar() {
        setStatusTabela(alterar());
    }

    /**
     * Cell editors get the same listener because keys typed during an edit go to the editor
     * component, not the table. Only DefaultCellEditor instances already set on a column are
     * covered. A column with no editor of its own returns null and is skipped, and so is any
     * editor set after this call.
     */
    public void instalar(JTable tabela) {
        this.tabela = tabela;
        KeyListener teclado = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                teclaPressionada(e);
            }
        };
        tabela.addKeyListener(teclado);
        for (int i = 0; i < tabela.getColumnModel().getColumnCount(); i++) {
            TableCellEditor editor = tabela.getColumnModel().getColumn(i).getCellEditor();
            if (editor instanceof DefaultCellEditor) {
                ((DefaultCellEditor) editor).getComponent().addKeyListener(teclado);
            }
        }
    }

    /**
     * Branch order matters. The two down-arrow cases on the last row come before the general save
     * branch. In INSERCAO, down on the last row therefore saves and then inserts. In ALTERACAO it
     * only saves.
     */
    private void teclaPressionada(KeyEvent e) {
        int tecla = e.getKeyCode();
        // With no selection getSelectedRow is -1. That equals getRowCount() - 1 only when the
        // table is empty, so down in an empty table counts as the last row and inserts the first
        // one.
        boolean ultimaLinha = tabela.getSelectedRow() == tabela.getRowCount() - 1;
        boolean navegando = getStatusTabela() == StatusTabela.NAVEGACAO;
        if (tecla == KeyEvent.VK_DOWN && ultimaLinha && navegando) {
            invocarInserir();
        } else if (tecla == KeyEvent.VK_DOWN && ultimaLinha && getStatusTabela() == StatusTabela.INSERCAO) {
            invocarSalvar();
            // A new row follows only if the save returned NAVEGACAO. If the screen keeps INSERCAO,
            // the row under edit stays open.
            if (getStatusTabela() == StatusTabela.NAVEGACAO) {
                invocarInserir();
            }
        } else if ((tecla == KeyEvent.VK_DOWN || tecla == KeyEvent.VK_UP || tecla == KeyEvent.VK_ENTER) && !navegando) {
            invocarSalvar();
        } else if (tecla == KeyEvent.VK_ESCAPE && !navegando) {
            invocarCancelar();
        } else if (tecla == KeyEvent.VK_DELETE && navegando && tabela.getRowCount() > 0) {
            invocarRemover();
        } else if (navegando && tabela.getRowCount() > 0 && !e.isActionKey() && tecla != KeyEvent.VK_TAB
                && tecla != KeyEvent.VK_ENTER && tecla != KeyEvent.VK_ESCAPE && tecla != KeyEvent.VK_SHIFT
                && tecla != KeyEvent.VK_CONTROL && tecla != KeyEvent.VK_ALT && !e.isControlDown() && !e.isAltDown()) {
            invocarAlterar();
        } else {
            // This also receives keys left unhandled while inserting or altering, such as Tab. Its
            // return value replaces the state.
            setStatusTabela(personalizado(e));
        }
    }
}
