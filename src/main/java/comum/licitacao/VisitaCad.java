/*
 * Shows and saves the technical-visit answers for one bidding record as a Swing form that sits
 * inside a PrestacaoContaCad. The constructor builds the widgets, fills three Sim/Não combos and
 * then loads any existing LICITACAO_VISITA_TECNICA row for the four-part key held in chaveValor.
 * salvarVisita later checks the answers and either updates that row or inserts a new one. Every
 * query and write runs on the transacao connection passed in, and each statement binds the key
 * through definirChave. Picking Sim in cbVisita shows the detail panel; picking Não, or leaving
 * the question unanswered, hides it.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class VisitaCad extends ModeloCadastro {

    /**
     * Row key, read by definirChave as exactly four strings in the order ID_PROCESSO,
     * ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO; an array shorter than four makes definirChave throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] chaveValor;
    /**
     * Only stored and returned through getCallback and setCallback; nothing in this class invokes
     * it.
     */
    private Callback callback;
    /**
     * Passed to the superclass constructor and used by salvarVisita to generate a new ID_VISITA
     * when no row exists yet.
     */
    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Shared connection for the load query and for salvarVisita's select, update and insert. No
     * commit or rollback is issued in this class, so the statements follow whatever transaction
     * mode the caller set on it.
     */
    private java.sql.Connection transacao;
    private String id_orgao;
    private int id_exercicio;
    /**
     * Owning form; formComponentShown calls setAba on it each time this panel is shown, so it must
     * not be null.
     */
    private PrestacaoContaCad prestacao;
    /**
     * Set to true only after salvarVisita finishes without an exception; a rejected or failed save
     * leaves it unchanged.
     */
    private boolean salvou = false;

    /**
     * The three yes/no questions. Each shares the same two Valor items added by preencherSimNao
     * and starts with no selection.
     */
    private javax.swing.JComboBox cbCurriculo;
    private javax.swing.JComboBox cbVisita;
    private javax.swing.JComboBox cbVisto;
    private javax.swing.JLabel jLabel206;
    private javax.swing.JLabel jLabel207;
    private javax.swing.JLabel jLabel208;
    private javax.swing.JLabel jLabel210;
    private javax.swing.JLabel jLabel211;
    private javax.swing.JLabel jLabel212;
    /**
     * Holds the detail questions; its visibility follows cbVisita through cbVisitaActionPerformed.
     */
    private javax.swing.JPanel panelVisita;
    private javax.swing.JPanel pnlCorpoGlobal;
    private javax.swing.JPanel tabVisitaTecnica;
    private javax.swing.JTextField txtItemEdital;
    private javax.swing.JTextField txtPrazo;
    private javax.swing.JTextField txtQuantidade;

    /**
     * Creates and lays out the widgets. It must run before preencherSimNao and preencherVisita,
     * which fill these fields. Only the component-shown listener and the cbVisita listener are
     * wired here; the other inputs are read only when salvarVisita runs.
     */
    private void initComponents() {
        pnlCorpoGlobal = new javax.swing.JPanel();
        tabVisitaTecnica = new javax.swing.JPanel();
        jLabel206 = new javax.swing.JLabel();
        cbVisita = new javax.swing.JComboBox();
        panelVisita = new javax.swing.JPanel();
        jLabel207 = new javax.swing.JLabel();
        txtQuantidade = new javax.swing.JTextField();
        jLabel208 = new javax.swing.JLabel();
        txtItemEdital = new javax.swing.JTextField();
        jLabel210 = new javax.swing.JLabel();
        txtPrazo = new javax.swing.JTextField();
        jLabel211 = new javax.swing.JLabel();
        cbCurriculo = new javax.swing.JComboBox();
        jLabel212 = new javax.swing.JLabel();
        cbVisto = new javax.swing.JComboBox();

        // Runs on every show of this panel, not just the first, so setAba is called again each
        // time it becomes visible.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        tabVisitaTecnica.setBackground(new java.awt.Color(255, 255, 255));

        jLabel206.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel206.setText("Há exigência de visita técnica?:"); 

        cbVisita.setBackground(new java.awt.Color(250, 250, 255));
        cbVisita.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); 
        cbVisita.setForeground(new java.awt.Color(0, 0, 102)); 
        cbVisita.setName("TIPO_JULGAMENTO"); 
        // Only cbVisita reacts to a selection change; cbCurriculo and cbVisto have no listener and
        // matter only at save time.
        cbVisita.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbVisitaActionPerformed(evt);
            }
        });

        panelVisita.setBackground(new java.awt.Color(255, 255, 255));

        jLabel207.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel207.setText("Quantidade de empresa que realizaram visita técnica:");

        txtQuantidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtQuantidade.setName("PRAZO_ENTREGA"); 
        txtQuantidade.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel208.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel208.setText("Item do edital:"); 

        txtItemEdital.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtItemEdital.setName("PRAZO_ENTREGA"); 
        txtItemEdital.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel210.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel210.setText("Qual o prazo (em dias) para a realização da visita técnica?:");

        txtPrazo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtPrazo.setName("PRAZO_ENTREGA"); 
        txtPrazo.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel211.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel211.setText("Há exigência de apresentação de currículo dos profissionais indicados para a visita técnica?:");

        cbCurriculo.setBackground(new java.awt.Color(250, 250, 255));
        cbCurriculo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); 
        cbCurriculo.setForeground(new java.awt.Color(0, 0, 102)); 
        cbCurriculo.setName("TIPO_JULGAMENTO"); 

        jLabel212.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel212.setText("Há exigência de visto do CREA/SP para empresas sediadas em outros estados?:"); 

        cbVisto.setBackground(new java.awt.Color(250, 250, 255));
        cbVisto.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); 
        cbVisto.setForeground(new java.awt.Color(0, 0, 102)); 
        cbVisto.setName("TIPO_JULGAMENTO"); 

        // The TRAILING group created with resizable false gives the quantity, item and deadline
        // rows one common width. txtPrazo (minimum 1, maximum unbounded) and txtItemEdital stretch
        // to that width, while txtQuantidade stays fixed at 96 pixels.
        org.jdesktop.layout.GroupLayout panelVisitaLayout = new org.jdesktop.layout.GroupLayout(panelVisita);
        panelVisita.setLayout(panelVisitaLayout);
        panelVisitaLayout.setHorizontalGroup(
            panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelVisitaLayout.createSequentialGroup()
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelVisitaLayout.createSequentialGroup()
                        .add(jLabel211)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbCurriculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(panelVisitaLayout.createSequentialGroup()
                        .add(jLabel212)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbVisto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 170, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, panelVisitaLayout.createSequentialGroup()
                            .add(jLabel210)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(txtPrazo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                        .add(org.jdesktop.layout.GroupLayout.LEADING, panelVisitaLayout.createSequentialGroup()
                            .add(jLabel208)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(txtItemEdital, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(org.jdesktop.layout.GroupLayout.LEADING, panelVisitaLayout.createSequentialGroup()
                            .add(jLabel207)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(txtQuantidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 96, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                        .add(0, 112, Short.MAX_VALUE))
        );
        // Rows stack top to bottom as quantity, item, deadline, curriculum and visa, with
        // unrelated-size gaps between them and a flexible gap of up to 100 pixels below.
        panelVisitaLayout.setVerticalGroup(
            panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelVisitaLayout.createSequentialGroup()
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtQuantidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel207))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtItemEdital, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel208))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPrazo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel210))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel211)
                    .add(cbCurriculo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelVisitaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel212)
                    .add(cbVisto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 100, Short.MAX_VALUE))
        );

        // The large preferred trailing gaps, 1288 wide and 726 tall, take up the spare space so
        // that the first question and the detail panel stay in the top-left corner.
        org.jdesktop.layout.GroupLayout tabVisitaTecnicaLayout = new org.jdesktop.layout.GroupLayout(tabVisitaTecnica);
        tabVisitaTecnica.setLayout(tabVisitaTecnicaLayout);
        tabVisitaTecnicaLayout.setHorizontalGroup(
            tabVisitaTecnicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabVisitaTecnicaLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabVisitaTecnicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelVisita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(tabVisitaTecnicaLayout.createSequentialGroup()
                        .add(jLabel206)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbVisita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(1288, Short.MAX_VALUE))
        );
        tabVisitaTecnicaLayout.setVerticalGroup(
            tabVisitaTecnicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabVisitaTecnicaLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabVisitaTecnicaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel206)
                    .add(cbVisita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelVisita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(726, Short.MAX_VALUE))
        );


        // pnlCorpoGlobal stretches tabVisitaTecnica across its whole area and is itself placed in
        // the CENTER of this panel's BorderLayout.
        org.jdesktop.layout.GroupLayout pnlCorpoGlobalLayout = new org.jdesktop.layout.GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabVisitaTecnica, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabVisitaTecnica, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        add(pnlCorpoGlobal, java.awt.BorderLayout.CENTER);
    }

    /**
     * Shows panelVisita only when the selected Valor holds "S". A value of "N", or index -1, hides
     * it. For example, the setSelectedIndex(-1) call in preencherSimNao arrives here with index -1
     * and hides the panel, so the form opens with the details hidden until Sim is picked or
     * loaded.
     */
    private void cbVisitaActionPerformed(ActionEvent evt) {
        if (cbVisita.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbVisita.getSelectedItem()).getValor();
            if (valor.equals("S")) {
                panelVisita.setVisible (true);
            } else {
                panelVisita.setVisible (false);
            }
        } else {
            panelVisita.setVisible (false);
        }

    }

    /**
     * Passes the fixed value 11 to prestacao.setAba on every show. prestacao is used here without
     * a null check.
     */
    private void formComponentShown(ComponentEvent evt) {
        prestacao.setAba(11);
    }

    /**
     * Order matters. initComponents creates the combos, preencherSimNao gives them their Sim/Não
     * items, and only after that can preencherVisita select loaded answers among those items. Only
     * the key array is used for database lookups.
     */
    public VisitaCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        initComponents ();
        preencherSimNao();
        preencherVisita();
    }

    /**
     * Adds the same two Valor instances to all three combos, so the combos share item objects.
     * With the default combo model, the first addItem automatically selects Sim.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbVisita.addItem(v);
        cbCurriculo.addItem(v);
        cbVisto.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbVisita.addItem(v);
        cbCurriculo.addItem(v);
        cbVisto.addItem(v);
        // Resetting to -1 undoes that automatic Sim selection, so every question starts unanswered
        // and salvarVisita's -1 checks force an explicit choice. For cbVisita the reset also fires
        // an action event that hides panelVisita.
        cbVisita.setSelectedIndex(-1);
        cbCurriculo.setSelectedIndex(-1);
        cbVisto.setSelectedIndex(-1);
    }

    /**
     * Loads the first matching row into the form. If no row exists, the text fields stay blank and
     * the combos stay unselected. A SQLException ends the load silently and leaves the form filled
     * only as far as it got.
     */
    private void preencherVisita() {
        try {
            String sql = "select e.VISITA_TECNICA, e.QTD_EMPRESA, e.ITEM_EDITAL," +
                         " \ne.FOLHAS, e.PRAZO_EM_DIAS, e.APRESENTACAO, e.EXIGENCIA_VISTO" +
                         "\nfrom LICITACAO_VISITA_TECNICA E" +
                         "\nwhere e.ID_PROCESSO = ?" +
                         "\nand e.ID_MODALIDADE = ?" +
                         "\nand e.ID_EXERCICIO = ?" +
                         "\nand e.ID_ORGAO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            // Binds the four key values to parameters 1 to 4, in the same order as the where
            // clause.
            definirChave(ps, 1);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Valor visita = new Valor();
                visita.setValor(rs.getString("VISITA_TECNICA"));
                // JComboBox selects the list item that the new Valor equals. Without a match the
                // combo keeps no selection and fires no event. With a match it fires
                // cbVisitaActionPerformed, so a loaded "S" shows panelVisita.
                cbVisita.setSelectedItem(visita);
                // A SQL NULL comes back as null, and setText(null) leaves the JTextField empty.
                txtQuantidade.setText(rs.getString("QTD_EMPRESA"));
                txtItemEdital.setText(rs.getString("ITEM_EDITAL"));
                txtPrazo.setText(rs.getString("PRAZO_EM_DIAS"));
                Valor apresentacao = new Valor();
                apresentacao.setValor(rs.getString("APRESENTACAO"));
                cbCurriculo.setSelectedItem(apresentacao);
                Valor visto = new Valor();
                visto.setValor(rs.getString("EXIGENCIA_VISTO"));
                cbVisto.setSelectedItem(visto);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Checks the answers, then writes the visit data for the current key through the shared
     * transacao connection. It returns false when a required combo has no selection or the write fails.
     */
    public boolean salvarVisita() {
        try {

            // Checked first because the cast on the next line needs a selected item; at index -1,
            // getSelectedItem returns null.
            if (cbVisita.getSelectedIndex() == -1){
                Util.mensagemAlerta("Informe se há existencia de visita técnica" );
                return false;
            }
            String visita = (String) ((Valor) cbVisita.getSelectedItem()).getValor();
            String apresentacao = "", visto = "";
            // Curriculum and visa are required only when a visit is required. For "N" both stay as
            // empty strings and are written as "" rather than NULL.
            if (visita.equals("S")) {
                if (cbCurriculo.getSelectedIndex() == -1){
                    Util.mensagemAlerta("Informe se há exigência de curriculo" );
                    return false;
                }
                if (cbVisto.getSelectedIndex() == -1){
                    Util.mensagemAlerta("Informe se há exigência de visto" );
                    return false;
                }
                apresentacao = (String) ((Valor) cbCurriculo.getSelectedItem()).getValor();
                visto = (String) ((Valor) cbVisto.getSelectedItem()).getValor();
            }
            // Blank text becomes null, so setObject with Types.INTEGER writes SQL NULL. Any other
            // text goes through Util.extrairInteiro before boxing. These three fields are read
            // whether or not panelVisita is visible, so any text left in them is saved.
            Integer quantidade = !txtQuantidade.getText().trim().equals("") ? new Integer(Util.extrairInteiro(txtQuantidade.getText().trim())) : null;
            String item_edital = txtItemEdital.getText().trim();
            Integer prazo = !txtPrazo.getText().trim().equals("") ? new Integer(Util.extrairInteiro(txtPrazo.getText().trim())) : null;
            // The existence check on the same key decides between updating the row and inserting a
            // new one.
            String sql = "select e.ID_VISITA from LICITACAO_VISITA_TECNICA E" +
                         "\nwhere e.ID_PROCESSO = ?" +
                         "\nand e.ID_MODALIDADE = ?" +
                         "\nand e.ID_EXERCICIO = ?" +
                         "\nand e.ID_ORGAO = ?";
            PreparedStatement consulta = transacao.prepareStatement(sql);
            definirChave(consulta, 1);
            ResultSet qry = consulta.executeQuery();
            if (qry.next()) {
                // The answers take parameters 1 to 6 and the key takes 7 to 10, which is why
                // definirChave starts at 7 below.
                sql = "update LICITACAO_VISITA_TECNICA set " +
                      "\nVISITA_TECNICA = ?, " +
                      "\nQTD_EMPRESA = ?, " +
                      "\nITEM_EDITAL = ?, " +
                      "\nPRAZO_EM_DIAS = ?, " +
                      "\nAPRESENTACAO = ?, " +
                      "\nEXIGENCIA_VISTO = ?" +
                      "\nwhere ID_PROCESSO = ?" +
                      "\nand ID_MODALIDADE = ?" +
                      "\nand ID_EXERCICIO = ?" +
                      "\nand ID_ORGAO = ?";
                PreparedStatement s = transacao.prepareStatement(sql);
                s.setString(1, visita);
                s.setObject(2, quantidade, Types.INTEGER);
                s.setString(3, item_edital);
                s.setObject(4, prazo, Types.INTEGER);
                s.setString(5, apresentacao);
                s.setString(6, visto);
                definirChave(s, 7);
                s.executeUpdate();
                s.close();
            } else {
                // The new ID_VISITA comes from acesso.gerarChave for this table and column. An
                // exception there reaches the catch below, and the method returns false.
                int id_indice = acesso.gerarChave("LICITACAO_VISITA_TECNICA", "ID_VISITA", "");
                sql = "insert into LICITACAO_VISITA_TECNICA (ID_VISITA, ID_PROCESSO, ID_MODALIDADE," +
                      "\nID_EXERCICIO, ID_ORGAO, VISITA_TECNICA, QTD_EMPRESA, ITEM_EDITAL, " +
                      "\nPRAZO_EM_DIAS, APRESENTACAO, EXIGENCIA_VISTO) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // Parameter 1 is the new id, parameters 2 to 5 are the key from definirChave(s,
                // 2), and parameters 6 to 11 are the answers in column order.
                PreparedStatement s = transacao.prepareStatement(sql);
                s.setInt(1, id_indice);
                definirChave(s, 2);
                s.setString(6, visita);
                s.setObject(7, quantidade, Types.INTEGER);
                s.setString(8, item_edital);
                s.setObject(9, prazo, Types.INTEGER);
                s.setString(10, apresentacao);
                s.setString(11, visto);
                s.executeUpdate();
                s.close();
            }
            // Closing the statement behind qry closes consulta, and under JDBC that also closes
            // its result set.
            qry.getStatement().close();
        } catch (Exception e) {
            // Any exception, SQL or otherwise, prints its stack trace and returns false.
            // Statements that already ran on transacao are not undone here.
            e.printStackTrace();
            return false;
        }
        // Reached only after the check, and then the update or insert, finished without throwing.
        salvou = true;
        return true;
    }

    /**
     * Writes chaveValor[0] to chaveValor[3] into four consecutive parameters starting at inicio.
     * For example, with inicio 7 it sets 7 to ID_PROCESSO, 8 to ID_MODALIDADE, 9 to ID_EXERCICIO
     * and 10 to ID_ORGAO, which are the positions the update's where clause expects.
     */
    private void definirChave(PreparedStatement ps, int inicio) throws SQLException {
        for (int i = 0; i < 4; i++) {
            ps.setString(inicio + i, chaveValor[i]);
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
