/*
 * Swing form that records whether a procurement process has proof that its adjudication was
 * published and, if so, the publication date, in one LICITACAO_ADJUDICACAO row per four-part key.
 * The constructor builds the widgets, fills the yes/no combo, hides the date panel and loads any
 * stored row. Loading selects the combo item, whose action listener then shows or hides the date
 * panel. salvarAdjudicacao updates that row or inserts it on the caller's connection, and
 * adjudicacaoPreenchida tells the owner whether the answer is complete. A failed load sets
 * falhaCarregar, which blocks every later save.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AdjudicacaoCad extends ModeloCadastro {
    /**
     * Key parts in the order the SQL reads them: process, modality, exercise, organ (indices 0 to
     * 3). They are pasted into the statements unquoted, so each must already be a valid SQL
     * literal.
     */
    private String[] chaveValor;
    private Callback callback;
    private Acesso acesso;
    /**
     * Connection owned by the caller; every query and update here runs on it, and this class never
     * commits, rolls back or closes it.
     */
    private Connection transacao;
    private String id_orgao;
    private int id_exercicio;
    private PrestacaoContaCad prestacao;
    private boolean salvou = false;
    /**
     * Set only when the initial load throws; salvarAdjudicacao then refuses to run, so a form that
     * never received the stored values cannot write them back as blanks.
     */
    private boolean falhaCarregar = false;

    /** Creates new form JPanel */
    public AdjudicacaoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        // initComponents must come first because it creates cbAjudica and panelAjudica. The combo
        // has to be filled before preencherAdjudicacao, which selects one of its items.
        initComponents();

        preencherSimNao();
        // Hidden until a "Sim" selection; the load below can reveal it through the combo's action
        // listener.
        panelAjudica.setVisible(false);
        preencherAdjudicacao();
    }

    private void preencherSimNao() {
        // An empty Valor at index 0 acts as the blank choice. Callers test getSelectedIndex() > 0,
        // so both index 0 and no selection (-1) mean "not answered".
        Valor v = new Valor();
        cbAjudica.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbAjudica.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbAjudica.addItem(v);
        // Starts with nothing selected, so a record with no stored row shows an unanswered
        // question.
        cbAjudica.setSelectedIndex(-1);
    }

    /**
     * Reads the stored answer for the key and copies it into the combo and date field. An
     * SQLException raises an alert and sets falhaCarregar.
     */
    private void preencherAdjudicacao() {
        try {
            String sql = "select e.PUBLICACAO, e.DATA_PUBLICACAO, e.FOLHAS\n"
                    + "from LICITACAO_ADJUDICACAO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // Only the first row is used; with no row the form stays blank and a later save
            // inserts.
            if (rs.next()) {
                Valor publicacao = new Valor();
                publicacao.setValor(rs.getString("PUBLICACAO"));
                // The probe Valor carries only the stored value. Whether this selects the "Sim" or
                // "Não" entry depends on how Valor compares instances; with no match the combo
                // keeps its current selection.
                cbAjudica.setSelectedItem(publicacao);
                // The date field is filled even when the answer is "N", so the stored date
                // survives in the hidden field and is saved again.
                txtData.setText(Util.parseSqlToBrDate(rs.getDate("DATA_PUBLICACAO")));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            falhaCarregar = true;
            Util.mensagemAlerta("Não foi possível carregar os dados da adjudicação.");
        }
    }

    /**
     * Writes the form to the row for chaveValor and returns true on success. It returns false
     * after a failed load, on an invalid date, or on any exception, and an exception shows no
     * alert.
     */
    public boolean salvarAdjudicacao() {
        if (falhaCarregar) {
            Util.mensagemAlerta("Não foi possível carregar os dados da adjudicação.");
            return false;
        }
        try {
            // "S" or "N" from the chosen item, otherwise an empty string, which is stored quoted
            // as an empty value.
            String publicacao = cbAjudica.getSelectedIndex() > 0 ? (String) ((Valor) cbAjudica.getSelectedItem()).getValor() : "";

            // A date is rejected only when the answer is "S", the field is not blank after the
            // mask is stripped, and the text is not a valid date. With "N", a half-typed date
            // passes and is simply stored as NULL below.
            if (publicacao.equals("S") && !Util.desmascarar(txtData.getMask(), txtData.getText()).trim().equals("") && !Util.isDate(txtData.getText())) {
                Util.mensagemAlerta("Informe uma data válida");
                return false;
            }
            String data_publicacao = null;
            // Any valid date is kept whatever the answer, so switching to "N" does not clear a
            // date already typed.
            if (Util.isDate(txtData.getText())) {
                data_publicacao = txtData.getText();
            }
            Statement s = transacao.createStatement();
            String sql = "select e.ID_ADJUDICACAO from LICITACAO_ADJUDICACAO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            // The existence check on the full key decides between update and insert, so the key
            // maps to at most one row written by this form.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                sql = "update LICITACAO_ADJUDICACAO set \n"
                        + "PUBLICACAO = " + Util.quotarStr(publicacao) + ", "
                        + "\nDATA_PUBLICACAO = " + (data_publicacao != null ? Util.parseSqlDate(data_publicacao) : "NULL")
                        + "\nwhere ID_PROCESSO = " + chaveValor[0]
                        + "\nand ID_MODALIDADE = " + chaveValor[1]
                        + "\nand ID_EXERCICIO = " + chaveValor[2]
                        + "\nand ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            } else {
                // A new ID_ADJUDICACAO comes from acesso.gerarChave only when no row exists;
                // updates keep the existing id.
                int id_adjudicacao = acesso.gerarChave("LICITACAO_ADJUDICACAO", "ID_ADJUDICACAO", "");
                sql = "insert into LICITACAO_ADJUDICACAO (ID_ADJUDICACAO, ID_PROCESSO, ID_MODALIDADE,\n"
                        + "ID_EXERCICIO, ID_ORGAO, PUBLICACAO, DATA_PUBLICACAO) values("
                        + id_adjudicacao + ", " + chaveValor[0] + ", "
                        + chaveValor[1] + ", " + chaveValor[2] + ", " + chaveValor[3] + ", "
                        + Util.quotarStr(publicacao) + ", "
                        + (data_publicacao != null ? Util.parseSqlDate(data_publicacao) : "NULL")
                        + ")";
                s.executeUpdate(sql);
            }
            // Closes the statement behind the lookup result set.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only after the update or insert succeeded.
        salvou = true;
        return true;
    }

    /**
     * True only when an answer is chosen and, for "S", the date field holds something after the
     * mask is stripped. The date's validity is not checked here; a field with "12/34/" counts as
     * filled, and salvarAdjudicacao rejects it later.
     */
    public boolean adjudicacaoPreenchida() {
        String publicacao = cbAjudica.getSelectedIndex() > 0 ? (String) ((Valor) cbAjudica.getSelectedItem()).getValor() : "";
        if (publicacao.isEmpty()) {
            return false;
        }
        if (publicacao.equals("S") && Util.desmascarar(txtData.getMask(), txtData.getText()).trim().equals("")) {
            return false;
        }
        return true;
    }
    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlCorpoGlobal = new javax.swing.JPanel();
        tabAjudicacao = new javax.swing.JPanel();
        jLabel241 = new javax.swing.JLabel();
        cbAjudica = new javax.swing.JComboBox();
        panelAjudica = new javax.swing.JPanel();
        txtData = new componente.EddyFormattedTextField();
        jLabel242 = new javax.swing.JLabel();

        // Each time the panel becomes visible, formComponentShown reports a fixed tab index to the
        // owning PrestacaoContaCad.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        tabAjudicacao.setBackground(new java.awt.Color(255, 255, 255));

        jLabel241.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel241.setText("Há no procedimento comprovação da publicação da adjudicação?:");

        cbAjudica.setBackground(new java.awt.Color(250, 250, 255));
        cbAjudica.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbAjudica.setForeground(new java.awt.Color(0, 0, 102));
        cbAjudica.setName("TIPO_JULGAMENTO"); // NOI18N
        cbAjudica.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbAjudicaActionPerformed(evt);
            }
        });

        panelAjudica.setBackground(new java.awt.Color(255, 255, 255));

        txtData.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // Fixed two-digit, two-digit, four-digit pattern. Util.desmascarar strips it, so an
        // untouched field reduces to an empty string in the checks above.
        txtData.setMask("##/##/####");
        txtData.setName("DT_ABERTURA"); // NOI18N

        jLabel242.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel242.setText("Data da publicação:");

        org.jdesktop.layout.GroupLayout panelAjudicaLayout = new org.jdesktop.layout.GroupLayout(panelAjudica);
        panelAjudica.setLayout(panelAjudicaLayout);
        panelAjudicaLayout.setHorizontalGroup(
                panelAjudicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(panelAjudicaLayout.createSequentialGroup()
                        .add(jLabel242)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        panelAjudicaLayout.setVerticalGroup(
                panelAjudicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(panelAjudicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel242)
                        .add(txtData, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                );

        org.jdesktop.layout.GroupLayout tabAjudicacaoLayout = new org.jdesktop.layout.GroupLayout(tabAjudicacao);
        tabAjudicacao.setLayout(tabAjudicacaoLayout);
        tabAjudicacaoLayout.setHorizontalGroup(
                tabAjudicacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(tabAjudicacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(tabAjudicacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(panelAjudica, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(tabAjudicacaoLayout.createSequentialGroup()
                                        .add(jLabel241, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(cbAjudica, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(1539, Short.MAX_VALUE))
                );
        tabAjudicacaoLayout.setVerticalGroup(
                tabAjudicacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(tabAjudicacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(tabAjudicacaoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(jLabel241)
                                .add(cbAjudica, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(panelAjudica, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(953, Short.MAX_VALUE))
                );

        org.jdesktop.layout.GroupLayout pnlCorpoGlobalLayout = new org.jdesktop.layout.GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(tabAjudicacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        pnlCorpoGlobalLayout.setVerticalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(tabAjudicacao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );

        add(pnlCorpoGlobal, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

private void cbAjudicaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAjudicaActionPerformed
    // Shows the date panel only for the "Sim" entry; "Não", the blank entry and no selection all
    // hide it. Hiding does not clear txtData.
    if (cbAjudica.getSelectedIndex() > 0) {
        String valor = (String) ((Valor) cbAjudica.getSelectedItem()).getValor();
        panelAjudica.setVisible(valor.equals("S"));
    } else {
        panelAjudica.setVisible(false);
    }
}//GEN-LAST:event_cbAjudicaActionPerformed

private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    // Tells the owning PrestacaoContaCad, through setAba, which tab is active whenever this panel
    // is shown.
    prestacao.setAba(15);
}//GEN-LAST:event_formComponentShown

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cbAjudica;
    private javax.swing.JLabel jLabel241;
    private javax.swing.JLabel jLabel242;
    private javax.swing.JPanel panelAjudica;
    private javax.swing.JPanel pnlCorpoGlobal;
    private javax.swing.JPanel tabAjudicacao;
    /**
     * Date input whose text is checked with Util.isDate and converted with Util.parseSqlDate when
     * saving.
     */
    private componente.EddyFormattedTextField txtData;
    // End of variables declaration//GEN-END:variables

}
