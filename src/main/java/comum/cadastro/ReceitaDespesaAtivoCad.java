/*
 * A small dialog edits a receita or despesa's active or deduction flag and lets the user pick a
 * SIOPE code from a combo box filled from the database. Each constructor builds the widgets
 * through initComponents and then shows just one of the two checkboxes. The two constructors that
 * take a title also load the despesa or receita SIOPE codes, depending on tipo. Callers set the
 * values with setAtivo, setDeducao and setCbCodSiope, show the dialog, and read the values back
 * with the getters. OK just closes and keeps the edits, while Cancelar first restores the checkbox
 * values last passed to the setters.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReceitaDespesaAtivoCad extends HotkeyDialog {
    /**
     * Checkbox value from the last setAtivo call, which Cancelar puts back; it is false if
     * setAtivo was never called.
     */
    private boolean lastStadeAtivo;
    /**
     * Deduction counterpart of lastStadeAtivo, written by setDeducao and restored by Cancelar.
     */
    private boolean lastStadeDeducao;
    private String cod_siope;
    /**
     * The constructors compare it with "DESPESA" and salvarReceitaSiope compares it with
     * "RECEITA", so any other value loads receita codes but saves to the despesa table.
     */
    private String tipo;
    private Acesso acesso;
    /**
     * Row key in salvarReceitaSiope's WHERE clause; only the constructor that takes id_registro
     * sets it.
     */
    private int id_registro;
    private LinkedHashMap mapSiope;
    /**
     * Year filter for both SIOPE queries and for the update; it stays 0 unless the constructor
     * taking exercicio sets it.
     */
    private int exercicio;

    /**
     * Builds a header, an OK/Cancelar bar and a body with both checkboxes visible; each
     * constructor hides one of them afterwards.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        ckAtivo = new JCheckBox();
        chkReducao = new JCheckBox();
        jLabel1 = new JLabel();
        cbCodSiope = new JComboBox<String>();

        // Closing with the window button disposes the dialog without the Cancelar rollback, so
        // checkbox edits made before closing stay in place.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Receita/Despesa");
        setResizable(false);
        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));
        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("Classificação da Receita");

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/atualizar2_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo).add(110, 110, 110).add(jLabel6).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(labTitulo)).add(jLabel6, GroupLayout.DEFAULT_SIZE, 48, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)));

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("OK");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().addContainerGap(94, Short.MAX_VALUE).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 11, Short.MAX_VALUE).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));
        ckAtivo.setBackground(new Color(255, 255, 255));
        ckAtivo.setFont(new Font("Dialog", 0, 11));
        ckAtivo.setText("Ativo");
        chkReducao.setBackground(new Color(255, 255, 255));
        chkReducao.setFont(new Font("Dialog", 0, 11));
        chkReducao.setText("Dedução");
        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("Código SIOPE:");
        cbCodSiope.setFont(new Font("Dialog", 0, 11));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The combo stretches across the width left beside its label, and a gap of at least 140 px
        // follows the checkbox column.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(ckAtivo).add(chkReducao)).add(0, 140, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().add(jLabel1).addPreferredGap(LayoutStyle.RELATED).add(cbCodSiope, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(ckAtivo).addPreferredGap(LayoutStyle.UNRELATED).add(chkReducao).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(cbCodSiope, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(39, Short.MAX_VALUE)));

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // Fixed size, to go with setResizable(false) above.
        setSize(new Dimension(248, 257));
        setLocationRelativeTo(null);
    }//GEN-END:initComponents

    /**
     * Only disposes the dialog; the widgets keep their state, so the getters still report the
     * edited values after it closes.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        dispose();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Restores the values from the last setAtivo and setDeducao calls, so the getters report
        // those values rather than the discarded edits.
        ckAtivo.setSelected(lastStadeAtivo);
        chkReducao.setSelected(lastStadeDeducao);
        dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Fills no SIOPE list and sets no tipo or acesso, so getCbCodSiope gives null if the combo is
     * left empty.
     */
    @Deprecated
    public ReceitaDespesaAtivoCad(java.awt.Window parent, boolean ativoVisivel) {
        super(parent, true);
        initComponents();

        if (ativoVisivel) {
            ckAtivo.setVisible(true);
            chkReducao.setVisible(false);
        } else {
            ckAtivo.setVisible(false);
            chkReducao.setVisible(true);
        }
    }

    public ReceitaDespesaAtivoCad(java.awt.Window parent, boolean ativoVisivel, String title, String tipo, Acesso acesso) {
        super(parent, true);
        initComponents();

        if (ativoVisivel) {
            ckAtivo.setVisible(true);
            chkReducao.setVisible(false);
        } else {
            ckAtivo.setVisible(false);
            chkReducao.setVisible(true);
        }
        cbCodSiope.removeAllItems();
        labTitulo.setText(title);
        this.acesso = acesso;
        this.tipo = tipo;
        // tipo must not be null here, because equals is called on it; "DESPESA" loads despesa
        // codes and any other value loads receita codes. exercicio is not set by this constructor,
        // so the queries use its default value.
        if (this.tipo.equals("DESPESA")) {
            preencherDespesaSiope();
        } else {
            preencherReceitaSiope();
        }
    }

    public ReceitaDespesaAtivoCad(java.awt.Window parent, boolean ativoVisivel, String title, String tipo, Acesso acesso, int exercicio) {
        super(parent, true);
        initComponents();

        // Set before the fill below, because preencherDespesaSiope and preencherReceitaSiope put
        // exercicio in their WHERE clause.
        this.exercicio = exercicio;

        if (ativoVisivel) {
            ckAtivo.setVisible(true);
            chkReducao.setVisible(false);
        } else {
            ckAtivo.setVisible(false);
            chkReducao.setVisible(true);
        }
        cbCodSiope.removeAllItems();
        labTitulo.setText(title);
        this.acesso = acesso;
        this.tipo = tipo;
        if (this.tipo.equals("DESPESA")) {
            preencherDespesaSiope();
        } else {
            preencherReceitaSiope();
        }
    }

    /**
     * Stores acesso and id_registro but loads no SIOPE list, so the combo stays empty and the
     * header keeps its built-in title.
     */
    public ReceitaDespesaAtivoCad(java.awt.Window parent, boolean ativoVisivel, String tipo, Acesso acesso, int id_registro) {
        super(parent, true);
        initComponents();

        if (ativoVisivel) {
            ckAtivo.setVisible(true);
            chkReducao.setVisible(false);
        } else {
            ckAtivo.setVisible(false);
            chkReducao.setVisible(true);
        }
        this.acesso = acesso;
        this.id_registro = id_registro;
    }

    public boolean getAtivo() {
        return ckAtivo.isSelected();
    }

    /**
     * This value also becomes the one that Cancelar restores.
     */
    public void setAtivo(boolean ativo) {
        lastStadeAtivo = ativo;
        ckAtivo.setSelected(ativo);
    }

    public boolean getDeducao() {

        return chkReducao.isSelected();
    }

    /**
     * Follows the same rule as setAtivo, for the deduction box.
     */
    public void setDeducao(boolean deducao) {
        lastStadeDeducao = deducao;
        chkReducao.setSelected(deducao);
    }

    /**
     * Strips the mask and returns the bare code, so a masked item like "##.##.##.##.##" yields its
     * digits only. With nothing selected it returns null, so the caller stores no code.
     */
    public String getCbCodSiope() {
        if (cbCodSiope.getSelectedItem() == null) {
            return null;
        }
        // Uses the same mask as preencherDespesaSiope, preencherReceitaSiope and setCbCodSiope;
        // all four must agree, or codes will not round-trip between the list and the caller.
        return Util.extrairStr(Util.desmascarar("##.##.##.##.##", cbCodSiope.getSelectedItem().toString()));
    }

    /**
     * Masks the code the way the fill methods do, so it can equal a list item. On this
     * non-editable combo, a code that matches no item leaves the current selection unchanged. A
     * null or empty code clears the selection, and getCbCodSiope then returns null.
     */
    public void setCbCodSiope(String codSiope) {
        if (codSiope != null && !codSiope.equals("")) {
            cbCodSiope.setSelectedItem(Util.mascarar("##.##.##.##.##", codSiope));
        } else {
            cbCodSiope.setSelectedIndex(-1);
        }
    }

    /**
     * Writes the selected code to the receita or despesa row picked by id_registro and exercicio.
     * A failed update shows the last message from acesso, and commit runs in both cases. A failing
     * commit throws SQLException to the caller.
     */
    private void salvarReceitaSiope() throws SQLException {
        String sql = "";
        if (tipo.equals("RECEITA")) {
            sql = "UPDATE CONTABIL_RECEITA SET ID_RECEITA_SIOPE = "
                    + Util.quotarStr(getCbCodSiope()) + " "
                    + "WHERE ID_REGRECEITA = " + id_registro
                    + " AND ID_EXERCICIO = " + exercicio;
            if (!acesso.executarSQL(sql)) {
                Util.erro("Erro ao salvar despesa", acesso.getUltimaMensagem());
            }
        } else {
            sql = "UPDATE CONTABIL_DESPESA SET ID_DESPESA_SIOPE = "
                    + Util.quotarStr(getCbCodSiope())
                    + "" + " WHERE ID_REGDESPESA = " + id_registro + " AND ID_EXERCICIO = " + exercicio;
            if (!acesso.executarSQL(sql)) {
                Util.erro("Erro ao salvar despesa", acesso.getUltimaMensagem());
            }
        }
        acesso.getConexao().commit();
    }

    /**
     * Clears the combo first so a repeated call does not add duplicates, then adds each code of
     * the exercicio, masked, in result order. Any exception is printed, and the combo keeps the
     * items added before it.
     */
    private void preencherDespesaSiope() {
        cbCodSiope.removeAllItems();

        String sql = "";
        try {
            sql = "SELECT ID_DESPESA_SIOPE FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                cbCodSiope.addItem(Util.mascarar("##.##.##.##.##", rs.getString("ID_DESPESA_SIOPE")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the same steps as preencherDespesaSiope, but reads the receita SIOPE table and column.
     */
    private void preencherReceitaSiope() {
        cbCodSiope.removeAllItems();

        String sql = "";
        try {
            sql = "SELECT ID_RECEITA_SIOPE FROM CONTABIL_RECEITA_SIOPE WHERE ID_EXERCICIO = " + exercicio;

            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                cbCodSiope.addItem(Util.mascarar("##.##.##.##.##", rs.getString("ID_RECEITA_SIOPE")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //<editor-fold defaultstate="collapsed" desc="Fields-Generated Fields">//GEN-BEGIN:fields
    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JComboBox cbCodSiope;
    private JCheckBox chkReducao;
    private JCheckBox ckAtivo;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    //<editor-fold defaultstate="collapsed" desc="Fields-End">//GEN-END:fields
}
