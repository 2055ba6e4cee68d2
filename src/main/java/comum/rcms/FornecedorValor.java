/*
 * A Swing panel that shows one supplier's quote for one requisition item: the supplier's name and
 * phone, a unit value field, a total value field and a winner radio button. setChave loads the
 * supplier and any stored RCMS_FORNECE_ITEM row, and calcularUnitario then derives the unit value
 * from the total and quantidade. Typing in either value field recomputes the other on key release,
 * and leaving the field persists the value through salvar. salvar updates or inserts the row, may
 * copy the values into COMPRA_ITEM, and may ask the owning ItemFornecedor to judge the winner.
 * setVencedor writes the VENCEDOR flag, recolours the panel and asks ItemFornecedor to check the
 * ficha balance.
 */
package comum.rcms;

import componente.Acesso;
import componente.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FornecedorValor extends JPanel {

    private Acesso acesso;
    private int id_regrcms;
    private int id_rcms;
    /**
     * Supplier id, set by setChave and used in every WHERE clause and INSERT that this panel
     * builds.
     */
    private int chave;
    /**
     * Item quantity. While it is zero, calcularUnitario sets the unit value to 0, and
     * calcularTotal copies the unit value into the total.
     */
    private double quantidade;
    /**
     * When nonzero, calcularUnitario replaces the total field with vl_total * quantidade and saves
     * with winner judging.
     */
    private double vl_total;

    // Callback chamado quando o usuário escolhe o vencedor manualmente.
    public CallbackVencedor getCallbackVencedor() {
        return callbackVencedor;
    }

    public void setCallbackVencedor(CallbackVencedor callbackVencedor) {
        this.callbackVencedor = callbackVencedor;
    }

    /**
     * Fired by rdoVencedorActionPerformed right after setVencedor(true), so it must be set before
     * the radio button can fire an action.
     */
    public interface CallbackVencedor {

        void vencedorEscolhidoManualmente(FornecedorValor f);
    }

    public interface CallbackValidarSaldoFicha {

        public CallbackValidarRetorno acao(double pVl_ficha_atual, double pSaldoAtual, boolean pApenasAlerta);
    }

    public interface CallbackValidar {

        public CallbackValidarRetorno acao(double pSaldoAtual);
    }

    /**
     * Result holder for the validation callbacks: whether there is balance, plus a message to
     * show.
     */
    public static class CallbackValidarRetorno {

        public boolean comSaldo;
        public String mensagem;
    }

    /**
     * Takes the value passed to setVencedor after the database write is attempted, even when that
     * write reports a failure.
     */
    private boolean vencedor = false;
    /**
     * Used by rolarTela. Its check passes for a plain JPanel but not for a subclass of JPanel, so
     * such a container is never scrolled.
     */
    private Container scroll;
    /**
     * Last known unit value, which voltarValor restores. setChave first stores the raw total VALOR
     * here, then calcularUnitario replaces it with total / quantidade when quantidade is nonzero.
     */
    public double vlAnterior = 0;
    private String id_orgao;
    private int id_exercicio;
    private CallbackVencedor callbackVencedor;
    private boolean arredondarItens;
    private boolean atualizarCompra;
    /**
     * Only read and written through its accessors in this class.
     */
    private boolean isCotacao = false;
    private ItemFornecedor itemFornecedor;
    /**
     * Once true, setSomenteLeitura keeps the total field read-only no matter its argument.
     */
    private boolean bloquearTotal;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    JRadioButton rdoVencedor;
    private javax.swing.JTextField txtFone;
    private javax.swing.JTextField txtFornecedor;
    private componente.EddyNumericField txtVlTotal;
    private componente.EddyNumericField txtVlUnitario;

    /**
     * On Enter, txtVlTotal is made unfocusable for a moment so that transferFocus from the current
     * owner skips it, then it is made focusable again. Enter in the unit field therefore jumps
     * past the total field.
     */
    private void proximoFoco(char tecla) {

        if (tecla == '\n') {
            txtVlTotal.setFocusable(false);
            Component c = ((Window) this.getTopLevelAncestor()).getFocusOwner();
            c.transferFocus();
            txtVlTotal.setFocusable(true);
        }
    }

    /**
     * Reads the value shown in the total field, which uses a comma as the decimal separator (its
     * initial text is "0,00").
     */
    public double getValor() {
        return Util.parseBrStrToDouble(txtVlTotal.getText());
    }

    /**
     * Builds no child components and sets no database access, so the other members need the
     * nine-argument constructor.
     */
    public FornecedorValor() {
    }

    /**
     * initComponents must run before rdoVencedor is added to the shared ButtonGroup, because it
     * creates the button. The reddish background set here overrides the white one set in
     * initComponents and marks a non-winner.
     */
    public FornecedorValor(Acesso acesso, int id_regrcms, int id_rcms, String id_orgao, int id_exercicio, ButtonGroup buttonGroupVencedor, boolean arredondarItens, boolean atualizarCompra, ItemFornecedor itemFornecedor) {
        this.acesso = acesso;
        this.id_regrcms = id_regrcms;
        this.id_rcms = id_rcms;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.arredondarItens = arredondarItens;
        this.atualizarCompra = atualizarCompra;
        initComponents();
        buttonGroupVencedor.add(rdoVencedor);
        setBackground(new java.awt.Color(0xff, 0x99, 0x99));
        setOpaque(true);
        this.itemFornecedor = itemFornecedor;
    }

    /**
     * Runs when either value field gains focus and scrolls the scroll container so this panel is
     * visible.
     */
    private void rolarTela() {
        if ((scroll != null) && scroll.getClass().isAssignableFrom(JPanel.class)) {
            ((JPanel) scroll).scrollRectToVisible(getPosicao());
        }
    }

    /**
     * Starts from the great-grandparent's bounds and adds the x offsets of the grandparent, the
     * parent and this panel, so it needs three ancestor levels. For offsets 0, 10 and 20 on a
     * bounds x of 0, the sum is 30, which is below 50, so x becomes -300 and scrolling reaches the
     * left edge.
     */
    private Rectangle getPosicao() {
        Rectangle saida = getParent().getParent().getParent().getBounds();
        saida.x += getParent().getParent().getX();
        saida.x += getParent().getX();
        saida.x += getX();
        if (saida.x < 50) {
            saida.x = -300;
        }
        return saida;
    }

    /**
     * Requires a FORNECEDOR row for the id and organ, since get(0) on an empty result throws. The
     * same query runs three times, to fill the name, the trimmed DDD and the phone, shown as
     * "(DDD) phone".
     */
    public void setChave(int chave) {
        this.chave = chave;
        String sql = "SELECT NOME,FONE_DDD,FONE FROM FORNECEDOR WHERE ID_FORNECEDOR = " + chave + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        txtFornecedor.setText(Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[0]));
        txtFone.setText("(" + Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[1]).trim() + ") " + Util.extrairStr(((Object[]) acesso.getMatrizPura(sql).get(0))[2]));
        // The stored quote is applied only when exactly one row matches. Otherwise the fields keep
        // their current text.
        sql = "SELECT VALOR, VENCEDOR FROM RCMS_FORNECE_ITEM WHERE ID_EXERCICIO = " + id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_FORNECEDOR = " + chave + " AND ID_REGRCMS = " + id_regrcms
                + " AND ID_RCMS = " + id_rcms;
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() == 1) {
            Object[] l = (Object[]) v.get(0);
            txtVlTotal.setText(Util.parseSqlToBrFloat(l[0]));
            String vencedor = Util.extrairStr(l[1]);
            // An empty VENCEDOR leaves the state as it is. setVencedor writes to the database, so
            // loading a flagged row also rewrites VALOR and VENCEDOR.
            if (vencedor.length() != 0) {
                setVencedor(vencedor.charAt(0) == 'S');
            }
            vlAnterior = Util.extrairDouble(l[0]);
        }
        // Runs even when no row was found, so the unit value always reflects the total text and
        // the current quantidade.
        calcularUnitario();
    }

    /**
     * Same load as setChave(int), but the name, DDD and phone come from the FornecedorRcms object,
     * and FORNECEDOR is not queried.
     */
    public void setChave(FornecedorRcms f) {
        this.chave = f.getId_fornecedor();
        txtFornecedor.setText(f.getNome());
        txtFone.setText("(" + f.getDdd() + ") " + f.getFone());
        String sql;
        sql = "SELECT VALOR, VENCEDOR FROM RCMS_FORNECE_ITEM WHERE ID_EXERCICIO = " + id_exercicio
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_FORNECEDOR = " + chave
                + " AND ID_REGRCMS = " + id_regrcms + " AND ID_RCMS = " + id_rcms;
        Vector v = acesso.getMatrizPura(sql);
        if (v.size() == 1) {
            Object[] l = (Object[]) v.get(0);
            txtVlTotal.setText(Util.parseSqlToBrFloat(l[0]));
            String vencedor = Util.extrairStr(l[1]);
            if (vencedor.length() != 0) {
                setVencedor(vencedor.charAt(0) == 'S');
            }
            vlAnterior = Util.extrairDouble(l[0]);
        }
        calcularUnitario();
    }

    public int getChave() {
        return this.chave;
    }

    /**
     * Example: with quantidade 4 and vl_total 2.5, the total becomes 10, the unit value and
     * vlAnterior become 2.5, and salvar(true) runs. With vl_total 0, the typed total is kept, the
     * unit value becomes total / 4, and nothing is saved.
     */
    public void calcularUnitario() {
        if (quantidade != 0) {
            if (vl_total != 0) {
                double conta = vl_total * quantidade;
                txtVlTotal.setValue(conta);

            }
            double val = Util.parseBrStrToDouble(txtVlTotal.getText());
            txtVlUnitario.setValue(val / quantidade);
            vlAnterior = val / quantidade;

            if (vl_total != 0) {
                salvar(true);
            }
        } else {
            txtVlUnitario.setValue(0.0);
        }
    }

    // Soma meia unidade da última casa antes de truncar, arredondando o total.
    private void calcularTotal() {
        // The unit value is multiplied by quantidade. For example, 1.2345 × 3 = 3.7035, plus 0.005
        // gives 3.7085, which cuts to 3.70 at two places. Without arredondarItens, adding 0.00005
        // and cutting at four places keeps 3.7035.
        if (quantidade != 0) {
            if (arredondarItens) {
                txtVlTotal.setText(Util.parseSqlToBrFloat(
                        Util.truncarValor(Util.parseBrStrToDouble(txtVlUnitario.getText()) * quantidade + 0.005, 2)));
            } else {
                txtVlTotal.setText(Util.parseSqlToBrFloat(
                        Util.truncarValor(Util.parseBrStrToDouble(txtVlUnitario.getText()) * quantidade + 0.00005, 4)));
            }
        } else {
            // With quantidade zero, the total is just the rounded unit value, using the same two-
            // or four-place rule.
            if (arredondarItens) {
                txtVlTotal.setText(Util.parseSqlToBrFloat(
                        Util.truncarValor(Util.parseBrStrToDouble(txtVlUnitario.getText()) + 0.005, 2)));
            } else {
                txtVlTotal.setText(Util.parseSqlToBrFloat(
                        Util.truncarValor(Util.parseBrStrToDouble(txtVlUnitario.getText()) + 0.00005, 4)));
            }
        }
    }

    public Container getScroll() {
        return scroll;
    }

    public void setScroll(Container scroll) {
        this.scroll = scroll;
    }

    /**
     * Counts the rows matching the five-key WHERE clause to choose between UPDATE and INSERT. A
     * new row always starts with VENCEDOR 'N'. A failed statement shows an error but does not stop
     * the winner judging that follows.
     */
    private void salvar(boolean julgar_vencedor) {
        String valor;
        String sql;
        String where = "ID_EXERCICIO = " + id_exercicio + "\n    AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "\n    AND ID_FORNECEDOR = " + chave + "\n    AND ID_REGRCMS = " + id_regrcms
                + "\n     AND ID_RCMS = " + id_rcms;
        // Converts the displayed total into a plain decimal literal for the SQL text.
        valor = Util.brToJavaFloat(txtVlTotal.getText());
        if (acesso.nItens("RCMS_FORNECE_ITEM", where) != 0) {
            sql = "UPDATE RCMS_FORNECE_ITEM SET VALOR = " + valor + "\n WHERE " + where;
            // COMPRA_ITEM is synchronised only on the update path, so the first save of a new
            // quote never touches it.
            if (atualizarCompra) {
                atualizaCompra();
            }
        } else {
            sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) VALUES ("
                    + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + chave + ", " + id_regrcms
                    + ", " + id_rcms + ", " + valor + ", 'N')";
        }
        if (!acesso.executarSQL(sql)) {
            Util.erro("Falha ao salvar item do fornecedor.", acesso.getUltimaMensagem());
        }
        if (julgar_vencedor) {
            itemFornecedor.julgarVencedor(true);
        }
    }

    /**
     * Uses only the first non-exported COMPRA for this requisition and the first RCMS_ITEM
     * material for id_regrcms. It sets that material's COMPRA_ITEM row to unit = total /
     * quantidade with the current total.
     */
    private void atualizaCompra() {
        String sql = "SELECT c.ID_COMPRA FROM COMPRA C\nWHERE c.ID_RCMS = " + id_rcms + "\nAND c.ID_ORGAO = "
                + Util.quotarStr(id_orgao) + "\nAND c.ID_EXERCICIO = " + id_exercicio + "\nAND C.EXPORTADO = 'N'";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                int id_compra = rs.getInt(1);
                sql = "SELECT i.ID_MATERIAL FROM RCMS_ITEM I\nwhere i.ID_REGRCMS = " + id_regrcms;
                ResultSet rsMaterial = acesso.createStatement().executeQuery(sql);
                if (rsMaterial.next()) {
                    // A null ID_MATERIAL or an id_compra of 0 skips the update.
                    if (id_compra != 0) {
                        if (rsMaterial.getString("ID_MATERIAL") != null) {
                            double valorTotal = Util.extrairDouble(Util.brToJavaFloat(txtVlTotal.getText()));
                            double valorUnitario = valorTotal / quantidade;
                            String sql_update = "UPDATE COMPRA_ITEM \n"
                                    + "SET VL_UNITARIO = " + valorUnitario + ", "
                                    + "\nVALOR = " + valorTotal
                                    + "\nWHERE ID_MATERIAL = " + Util.quotarStr(rsMaterial.getString("ID_MATERIAL"))
                                    + "\nAND ID_COMPRA = " + id_compra + "\nAND ID_EXERCICIO = " + id_exercicio
                                    + "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);
                            Statement s1 = acesso.createStatement();
                            s1.executeUpdate(sql_update);
                            s1.close();
                        }
                    }
                }
                rsMaterial.close();
            }
            rs.close();
        } catch (Exception e) {
        }
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public boolean isVencedor() {
        return vencedor;
    }

    /**
     * salvar(false) runs first so the row exists with the current VALOR, which normally makes the
     * UPDATE branch below the one taken. The INSERT branch is reached only if that save left no
     * row.
     */
    public void setVencedor(boolean vencedor) {
        salvar(false);
        rdoVencedor.setSelected(vencedor);
        String strVencedor = vencedor ? "S" : "N";
        setOpaque(true);
        String where = "ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_FORNECEDOR = " + chave + " AND ID_REGRCMS = " + id_regrcms + " AND ID_RCMS = " + id_rcms;
        String sql;
        if (acesso.nItens("RCMS_FORNECE_ITEM", where) != 0) {
            sql = "UPDATE RCMS_FORNECE_ITEM SET VENCEDOR = '" + strVencedor + "' WHERE " + where;
        } else {
            String valor = Util.brToJavaFloat(txtVlTotal.getText());
            sql = "INSERT INTO RCMS_FORNECE_ITEM (ID_EXERCICIO, ID_ORGAO, ID_FORNECEDOR, ID_REGRCMS, ID_RCMS, VALOR, VENCEDOR) VALUES ("
                    + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + chave + ", " + id_regrcms + ", " + id_rcms
                    + ", " + valor + ", '" + strVencedor + "')";
        }
        try {
            // Any affected-row count other than exactly 1 is reported as a failure.
            if (acesso.getConexao().createStatement().executeUpdate(sql) != 1) {
                Util.erro("Falha ao atualizar item.", acesso.getUltimaMensagem());
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao atualizar item.", acesso.getUltimaMensagem());
            ex.printStackTrace();
        }
        // Blue marks a winner and red a non-winner. Only a winner triggers the ficha balance check
        // with the current total.
        this.vencedor = vencedor;
        setBackground(vencedor ? new Color(0x99, 0xcc, 0xff) : new Color(0xff, 0x99, 0x99));
        if (vencedor) {
            itemFornecedor.verificaSaldoFicha(getValor(), this);
        }
    }

    /**
     * Example: with vlAnterior 2.5 and quantidade 4, the unit value shows 2.5 and the total shows
     * 10. The values are then saved without winner judging.
     */
    public void voltarValor() {
        txtVlUnitario.setValue(vlAnterior);
        txtVlTotal.setValue(vlAnterior * quantidade);
        salvar(false);
    }

    /**
     * true makes the panel read-only. The radio button is only ever disabled here and is never
     * re-enabled.
     */
    public void setSomenteLeitura(boolean b) {
        boolean sl = !b;
        txtVlTotal.setEditable(sl && !bloquearTotal);
        txtVlUnitario.setEditable(sl);
        if (!sl) {
            rdoVencedor.setEnabled(sl);
        }
    }

    public void obterFocoNoValorUnitario() {
        txtVlUnitario.requestFocus();

    }

    public boolean isIsCotacao() {
        return isCotacao;
    }

    public void setIsCotacao(boolean isCotacao) {
        this.isCotacao = isCotacao;
    }

    /**
     * Passing false does not make the field editable again; a later setSomenteLeitura(false) does
     * that.
     */
    public void setBloquearTotal(boolean bloquearTotal) {
        this.bloquearTotal = bloquearTotal;
        if (bloquearTotal) {
            txtVlTotal.setEditable(false);
        }
    }

    /**
     * Both value fields use a four-decimal format. In the unit field, key release runs
     * calcularTotal and focus loss runs salvar(true). In the total field, key release runs
     * calcularUnitario and focus loss runs salvar(false). Enter in either field runs proximoFoco.
     */
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtVlUnitario = new componente.EddyNumericField();
        txtVlTotal = new componente.EddyNumericField();
        jLabel3 = new javax.swing.JLabel();
        txtFornecedor = new javax.swing.JTextField();
        rdoVencedor = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        txtFone = new javax.swing.JTextField();

        setBackground(new java.awt.Color(255, 255, 255));
        setFocusable(false);

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel1.setText("Fornecedor:");
        jLabel1.setFocusable(false);

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Vl. unitário:");
        jLabel2.setFocusable(false);

        txtVlUnitario.setText("0,00");
        txtVlUnitario.setDecimalFormat("#,##0.0000");
        txtVlUnitario.setMaximumFractionDigits(4);
        txtVlUnitario.setName("");
        txtVlUnitario.setPreferredSize(new java.awt.Dimension(105, 19));
        txtVlUnitario.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtVlUnitarioFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlUnitarioFocusLost(evt);
            }
        });
        txtVlUnitario.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlUnitarioKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtVlUnitarioKeyReleased(evt);
            }
        });

        txtVlTotal.setText("0,00");
        txtVlTotal.setDecimalFormat("#,##0.0000");
        txtVlTotal.setMaximumFractionDigits(4);
        txtVlTotal.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtVlTotalFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVlTotalFocusLost(evt);
            }
        });
        txtVlTotal.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVlTotalKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtVlTotalKeyReleased(evt);
            }
        });

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Vl. total:");
        jLabel3.setFocusable(false);

        txtFornecedor.setEditable(false);
        txtFornecedor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtFornecedor.setForeground(new java.awt.Color(204, 0, 51));
        txtFornecedor.setBorder(null);
        txtFornecedor.setFocusable(false);
        txtFornecedor.setOpaque(false);

        rdoVencedor.setFont(new java.awt.Font("Dialog", 1, 11));
        rdoVencedor.setText("Vencedor");
        // The radio button starts disabled and unfocusable, and nothing in this class enables it.
        rdoVencedor.setEnabled(false);
        rdoVencedor.setFocusable(false);
        rdoVencedor.setOpaque(false);
        rdoVencedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                rdoVencedorFocusGained(evt);
            }
        });
        rdoVencedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdoVencedorActionPerformed(evt);
            }
        });
        rdoVencedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                rdoVencedorKeyPressed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Fone:");
        jLabel4.setFocusable(false);

        txtFone.setEditable(false);
        txtFone.setFont(new java.awt.Font("Dialog", 0, 11));
        txtFone.setForeground(new java.awt.Color(204, 0, 51));
        txtFone.setBorder(null);
        txtFone.setFocusable(false);
        txtFone.setName("");
        txtFone.setOpaque(false);

        // swing-layout GroupLayout: supplier name and phone rows on top, unit and total columns
        // side by side below them, and the winner button at the bottom right.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtVlUnitario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel2)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 96, Short.MAX_VALUE).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel3).add(txtVlTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 105, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                        .add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(jLabel4).add(jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE).add(txtFone))))
                                .addContainerGap()).add(org.jdesktop.layout.GroupLayout.TRAILING, rdoVencedor)))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel1).add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(txtFone, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(7, 7, 7).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtVlTotal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(txtVlUnitario, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 31, Short.MAX_VALUE).add(rdoVencedor))
        );
    }

    /**
     * Recomputes the unit value from the typed total after each key release.
     */
    private void txtVlTotalKeyReleased(java.awt.event.KeyEvent evt) {
        calcularUnitario();
    }

    /**
     * Saves without asking ItemFornecedor to judge the winner, unlike the unit field.
     */
    private void txtVlTotalFocusLost(java.awt.event.FocusEvent evt) {

        salvar(false);

    }

    private void txtVlTotalFocusGained(java.awt.event.FocusEvent evt) {
        rolarTela();
    }

    /**
     * Recomputes the total from the typed unit value after each key release, without saving.
     */
    private void txtVlUnitarioKeyReleased(java.awt.event.KeyEvent evt) {
        calcularTotal();
    }

    /**
     * Saves and asks ItemFornecedor to judge the winner again.
     */
    private void txtVlUnitarioFocusLost(java.awt.event.FocusEvent evt) {
        salvar(true);
    }

    private void txtVlUnitarioFocusGained(java.awt.event.FocusEvent evt) {
        rolarTela();
    }

    private void txtVlUnitarioKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtVlTotalKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Acts only when the button ends up selected. The database flag and colour are set before the
     * callback is notified.
     */
    private void rdoVencedorActionPerformed(java.awt.event.ActionEvent evt) {
        if (rdoVencedor.isSelected()) {
            setVencedor(true);
            callbackVencedor.vencedorEscolhidoManualmente(this);
        }
    }

    public double getVl_total() {
        return vl_total;
    }

    /**
     * Takes effect at the next calcularUnitario, which uses it as the multiplier for quantidade.
     */
    public void setVl_total(double vl_total) {
        this.vl_total = vl_total;
    }

    private void rdoVencedorKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void rdoVencedorFocusGained(java.awt.event.FocusEvent evt) {
        System.out.println("cheguei aki");
    }
}
