/*
 * A Swing form built on ModeloCadastro that links one SYRIRIA revenue entry to one SICONFI revenue
 * nature for a chosen exercise, storing the pair in CONTABIL_RECEITA_SYRIRIA_SICONFI. The
 * constructor builds the components and fills both combos with that exercise's revenues. For a new
 * record it then clears the body panel; for an existing one it loads the stored values and selects
 * the matching items. salvar checks that both combos have a selection and, on insert, that the
 * pair is not already stored. The save buttons call the inherited aplicar and on success reset the
 * form to insert state, and fechar runs the optional componente.Callback after the base close.
 */
package contabil.receita.syriria.siconfi;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ReceitaSyririaSiconfiCad extends ModeloCadastro {
    private final Acesso acesso;
    /**
     * Keeps the key exactly as given to the constructor, SYRIRIA id at index 0 and SICONFI id at
     * index 1. novoRegistro clears only the inherited key, so this array still holds the original
     * pair afterwards.
     */
    private final String[] chaveValor;
    private Callback callbackNovoRegistro;
    /**
     * Written with its package prefix to tell it apart from the nested Callback class. When set,
     * it is run on every call to fechar, whether the form was saved or cancelled.
     */
    private componente.Callback callback;
    /**
     * One exercise value filters both combo queries and the uniqueness count, and it is also
     * written to ID_EXERCICIO on insert, so all three always refer to the same exercise.
     */
    private int exercicio;

    /**
     * The callback receives the id_regreceita_syriria of a registro.
     */
    public static abstract class Callback {
        public abstract void acao(String id_regreceita_syriria);
    }

    public void setCallbackNovoRegistro(Callback novoCallback) {
        this.callbackNovoRegistro = novoCallback;
    }

    /**
     * Cria o formulario do cadastro de classificacao da receita SYRIRIA / SICONFI
     *
     * @param acesso
     * @param chave_valor ids da receita syriria e da receita siconfi
     */
    public ReceitaSyririaSiconfiCad(Acesso acesso, String[] chave_valor, int exercicio) {
        // The two key columns given here match the names set on cbSyriria and cbSiconfi, which is
        // how those combos are tied to the stored pair; chave_valor must list the SYRIRIA id first
        // and the SICONFI id second.
        super(acesso, "CONTABIL_RECEITA_SYRIRIA_SICONFI",
                new String[]{"id_regreceita_syriria", "id_regreceita_siconfi"}, chave_valor);

        // exercicio must be assigned before preencherReceita, whose queries embed it.
        // initComponents must also run first, because it creates the combos that preencherReceita
        // fills.
        this.exercicio = exercicio;
        this.acesso = acesso;
        this.chaveValor = chave_valor;
        initComponents();
        preencherReceita();
        setRoot(pnlCorpo);
        // On edit, the inherited inserirValoresCampos runs first and selecionarReceita then
        // selects the combo items whose ids match the stored key.
        if (isInsercao()){
            Util.limparCampos(pnlCorpo);
        }else{
            inserirValoresCampos();
            selecionarReceita();
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Each item's id is the id_regreceita column loaded by preencherReceita, compared as an
     * integer with the key. For example, a key of {"15", "203"} selects the SYRIRIA item whose id
     * parses to 15 and the SICONFI item whose id parses to 203. The loops do not stop at a match,
     * so if two items share an id the later one stays selected; if none matches, the combo keeps
     * its previous selection.
     */
    private void selecionarReceita() {
        for (int i = 0; i < cbSyriria.getItemCount(); i++) {
            CampoValor cv = (CampoValor) cbSyriria.getItemAt(i);
            if (Util.extrairInteiro(cv.getId()) == Util.extrairInteiro(chaveValor[0])) {
                cbSyriria.setSelectedIndex(i);
            }
        }
        for (int i = 0; i < cbSiconfi.getItemCount(); i++) {
            CampoValor cv = (CampoValor) cbSiconfi.getItemAt(i);
            if (Util.extrairInteiro(cv.getId()) == Util.extrairInteiro(chaveValor[1])) {
                cbSiconfi.setSelectedIndex(i);
            }
        }
    }

    /**
     * A null key puts the form back into new-record state, so the next save inserts instead of
     * updating the row just saved. Focus then returns to the SYRIRIA combo.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        cbSyriria.setFocusable(true);
        cbSyriria.requestFocus();
    }

    /**
     * The checks run in order and stop at the first failure, each with its own alert. SYRIRIA is
     * checked first, then SICONFI, then uniqueness. The uniqueness test runs only on insert, so an
     * edit is never blocked by it.
     */
    public boolean salvar() {
        // An index of -1 means nothing is chosen, which is how preencherReceita leaves both
        // combos, so the user must pick each revenue explicitly.
        if (cbSyriria.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma receita syriria!");
            return false;
        }
        if (cbSiconfi.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma receita siconfi!");
            return false;
        }
        if (isInsercao()) {
            if (!unico()) {
                Util.mensagemAlerta("Receita Syriria ou siconfi já utilizada!");
                return false;
            }
        }
        return true;
    }

    @Override
    public void antesInserir() {
    }

    @Override
    public void fechar() {
        // The base close runs before the callback, so the callback sees the form already closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    @Override
    protected void antesAlterar() {}

    protected void aposAlterar() {}

    protected void aposInserir() {}

    /**
     * Both lists are limited to the constructor's exercise and to nivel 7 or below, and both are
     * sorted by id_receita. Each item shows "id_receita - nome" and carries id_regreceita as its
     * id, the value used for the key and for matching. For example, a row (1112, "Impostos", 40)
     * appears as "1112 - Impostos" with id "40".
     */
    private void preencherReceita() {
        ResultSet qryReceitaSyriria = acesso.getQuery(
                "SELECT r.id_receita, r.nome, r.id_regreceita \n"
                + "FROM contabil_receita r \n"
                + "WHERE r.id_exercicio = " + exercicio + "\n"
                + "AND r.nivel <= 7 "
                + "\nORDER BY id_receita");

        ResultSet qryReceitaSiconfi = acesso.getQuery(
                "SELECT r.id_receita, r.nome, r.id_regreceita \n"
                + "FROM CONTABIL_NAT_REC_SICONFI r \n"
                + "WHERE r.id_exercicio = " + exercicio + "\n"
                + "AND r.nivel <= 7 "
                + "\nORDER BY id_receita");

        // Any failure while reading shows one error and stops filling. Items added before the
        // failure stay in the combos, and the deselection below is skipped.
        try {
            // preenche combo box
            while (qryReceitaSiconfi.next()) {
                cbSiconfi.addItem(new CampoValor(qryReceitaSiconfi.getString(1) + " - " + qryReceitaSiconfi.getString(2), qryReceitaSiconfi.getString(3)));
            }

            // preenche combo box
            while (qryReceitaSyriria.next()) {
                cbSyriria.addItem(new CampoValor(qryReceitaSyriria.getString(1) + " - " + qryReceitaSyriria.getString(2), qryReceitaSyriria.getString(3)));
            }

            // por padrao nao deixa nada selecionado
            cbSiconfi.setSelectedIndex(-1);
            // Both combos are left deselected after loading so that salvar rejects a save until
            // the user picks both revenues.
            cbSyriria.setSelectedIndex(-1);

        } catch (Exception e) {
            Util.erro("Falha ao preencher receitas. ", e);
        }
    }

    /**
     * Supplies ID_EXERCICIO as an extra column holding the constructor's exercise. The stored row
     * therefore belongs to the same exercise that the combos and the uniqueness count use.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] out = new CampoValor[1];
        out[0] = new CampoValor(Util.extrairStr(exercicio), "ID_EXERCICIO");
        return out;
    }

    /**
     * This returns false only when a row of the same exercise already has this exact SYRIRIA and
     * SICONFI pair. It reads both selected items directly, so it must run after salvar has
     * confirmed that neither index is -1.
     */
    private boolean unico() {
        // The casts assume both combos hold CampoValor items with a selection. A null selection
        // would fail here, which is why salvar checks the indexes first.
        CampoValor cv = (CampoValor) cbSyriria.getSelectedItem();
        int idRegReceitaSyriria = Util.extrairInteiro(cv.getId());

        CampoValor cv_siconfi = (CampoValor) cbSiconfi.getSelectedItem();
        int idRegReceitaSiconfi = Util.extrairInteiro(cv_siconfi.getId());

        // Counts existing rows for the same pair within the exercise. The ids are ints, so only
        // numbers go into the concatenated text.
        String sql = "SELECT COUNT(*) \n"
                + "FROM CONTABIL_RECEITA_SYRIRIA_SICONFI \n"
                + "WHERE ((id_regreceita_syriria = " + idRegReceitaSyriria + ")"
                + "\n AND (id_regreceita_siconfi = " + idRegReceitaSiconfi + "))"
                + "\nAND ID_EXERCICIO = " + exercicio;

        // This repeats the insert check already made in salvar. On edit it returns true without
        // querying, so an existing row is not reported as a duplicate of itself.
        if (super.isInsercao()) {
            // A count of one or more means the pair is already stored for this exercise.
            int qtd = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);
            if (qtd > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel17 = new JLabel();
        cbSiconfi = new javax.swing.JComboBox<>();
        cbSyriria = new javax.swing.JComboBox<>();
        pnlBaixo = new JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();

        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(250, 250, 250));

        // Font style 1 is Font.BOLD, used for the labels. The combos and buttons use 0, plain, at
        // the same 11-point size.
        jLabel8.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel8.setText("Classificação da Receita SYRIRIA / SICONFI");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .addContainerGap(376, Short.MAX_VALUE))
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        jLabel15.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Receita SYRIRIA");

        jLabel17.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("Receita SICONFI");

        cbSiconfi.setBackground(new java.awt.Color(254, 254, 254));
        cbSiconfi.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cbSiconfi.setForeground(new java.awt.Color(0, 0, 255));
        // The component name equals the second key column, matching the second entry of
        // chave_valor.
        cbSiconfi.setName("id_regreceita_siconfi"); // NOI18N

        cbSyriria.setBackground(new java.awt.Color(254, 254, 254));
        cbSyriria.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cbSyriria.setForeground(new java.awt.Color(0, 0, 255));
        // The component name equals the first key column, matching the first entry of chave_valor.
        cbSyriria.setName("id_regreceita_syriria"); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel15)
                    .add(jLabel17))
                .add(17, 17, 17)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cbSiconfi, 0, 491, Short.MAX_VALUE)
                    .add(cbSyriria, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(33, 33, 33)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(cbSyriria, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel17)
                    .add(cbSiconfi, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(55, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Alt+O triggers Salvar & Novo, since F and C are already taken by the other two buttons.
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 613, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(284, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * When the panel gains focus, the focus moves on to the SYRIRIA combo.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        cbSyriria.requestFocus();
    }//GEN-LAST:event_formFocusGained

    /**
     * On success, the form goes back to insert state and stays open for the next pair. On failure,
     * an error dialog appears only when the base class recorded a message; otherwise nothing more
     * is shown here.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    /**
     * Closes without saving. Because this goes through fechar, the optional callback still runs.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * novoRegistro runs before fechar, so the form is left in insert state before closing, and
     * fechar then triggers the callback.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (aplicar()) {
            novoRegistro();
            this.fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    /**
     * Declared as a raw JComboBox but holds only CampoValor items added by preencherReceita. The
     * casts in selecionarReceita and unico rely on that.
     */
    private JComboBox cbSyriria;
    private JComboBox cbSiconfi;
    private JLabel jLabel15;
    private JLabel jLabel17;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    // End of variables declaration//GEN-END:variables

}
