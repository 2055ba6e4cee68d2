/*
 * Shows a Swing form with three yes/no questions, labelled for proposal delivery, opening and
 * judgement, each with a date field that is shown only while its answer is "Sim". The constructor
 * builds the widgets, fills the three combos and then loads any LICITACAO_DATA row matching the
 * four-part key it was given, so the key array must be complete before construction. salvarData
 * checks the answers and writes them through the caller's connection, updating the row for that
 * key or inserting one. The combo handlers keep the date panels in step with the answers, and
 * showing the form calls back into the owning PrestacaoContaCad.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Form panel bound to one LICITACAO_DATA row, found by the four values in chaveValor rather than
 * by ID_DATA, which is only generated on insert.
 */
public class DataCad extends eddydata.modelo.ModeloCadastro {

    /**
     * Key values bound, in this order, to ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO and ID_ORGAO by
     * prepararComChave; it must hold at least four entries or binding throws.
     */
    private String[] chaveValor;
    private Callback callback;
    private Acesso acesso;
    /**
     * Connection supplied by the caller and used for every query and write here; this class never
     * commits or closes it, so the caller controls the transaction.
     */
    private Connection transacao;
    private String id_orgao;
    private int id_exercicio;
    /**
     * Owning form, called each time this panel becomes visible.
     */
    private PrestacaoContaCad prestacao;
    /**
     * Latch set by salvarData after one successful write; it is never reset, so one instance
     * writes at most once.
     */
    private boolean salvou = false;
    
    /** Creates new form DataCad */
    public DataCad(Acesso mAcesso,
                   Connection con,
                   String[] idChaveValor,
                   String id_orgao,
                   int id_exercicio,
                   PrestacaoContaCad prestacao) {
        super(mAcesso);
        acesso = mAcesso;
        transacao = con;
        chaveValor = idChaveValor;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        // initComponents must run first because the following calls touch the panels and combos it
        // creates, and preencherSimNao must fill the combos before preencherData tries to select
        // stored answers in them.
        initComponents();
        // Date panels start hidden; the combo handlers reveal them only when "Sim" is chosen.
        panelProposta.setVisible(false);
        panelAbertura.setVisible(false);
        panelJulgamento.setVisible(false);
        preencherSimNao();
        preencherData();
    }
    
    /**
     * Gives cbProposta three items (a blank Valor at index 0, then "Sim" and "Não") but cbAbertura
     * and cbJulgamento only two ("Sim" at index 0, "Não" at index 1). This is why the proposal
     * checks elsewhere use index > 0 while the other two use > -1 or == -1. The same Valor objects
     * are shared by all three combos.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        cbProposta.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("Sim");
        cbProposta.addItem(v);
        cbAbertura.addItem(v);
        cbJulgamento.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("Não");
        cbProposta.addItem(v);
        cbAbertura.addItem(v);
        cbJulgamento.addItem(v);
        // Clearing every selection to -1 leaves no answer chosen, which salvarData treats as
        // missing for opening and judgement.
        cbProposta.setSelectedIndex(-1);
        cbAbertura.setSelectedIndex(-1);
        cbJulgamento.setSelectedIndex(-1);
    }
    
    /**
     * Binds the four key values to consecutive parameters starting at inicio; every caller here
     * passes 1, so the key placeholders must be the first four "?" in each statement and in the
     * column order listed for chaveValor.
     */
    private PreparedStatement prepararComChave(String sql, int inicio) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        for (int i = 0; i < 4; i++) {
            ps.setString(inicio + i, chaveValor[i]);
        }
        return ps;
    }
    
    /**
     * Loads a saved row for this key, if any, into the form. Each answer is wrapped in a new Valor
     * whose alias and value both hold the stored text; JComboBox.setSelectedItem only changes the
     * selection when its list holds an item equal to that object by Valor's equals. If no row
     * matches, the form stays blank.
     */
    private void preencherData() {
        String sql =
                "select e.PROPOSTA, e.DATA_PROPOSTA, e.FOLHAS_PROPOSTA, " + 
                "e.ABERTURA, e.DATA_ABERTURA, e.FOLHAS_ABERTURA, e.JULGAMENTO, " +
                "e.DATA_JULGAMENTO, e.FOLHAS_JULGAMENTO " +
                "from LICITACAO_DATA E " +
                "where e.ID_PROCESSO = ? " +
                "and e.ID_MODALIDADE = ? " +
                "and e.ID_EXERCICIO = ? " +
                "and e.ID_ORGAO = ?";
        try {
            // The prepared statement and result set opened here are not closed within this method.
            ResultSet rs = prepararComChave(sql, 1).executeQuery();
            if (rs.next()) {
                Valor proposta = new Valor();
                proposta.setAlias(rs.getString("PROPOSTA"));
                proposta.setValor(rs.getString("PROPOSTA"));
                cbProposta.setSelectedItem(proposta);
                // Converts the stored SQL date to the text the ##/##/#### masked field shows.
                txtDataProposta.setText(Util.parseSqlToBrDate(rs.getDate(("DATA_PROPOSTA"))));
                Valor abertura = new Valor();
                abertura.setAlias(rs.getString("ABERTURA"));
                abertura.setValor(rs.getString("ABERTURA"));
                // Selecting an item here fires the combo's action listener, which is what reveals
                // the matching date panel for a saved "Sim".
                cbAbertura.setSelectedItem(abertura);
                txtDataAbertura.setText(Util.parseSqlToBrDate(rs.getDate(("DATA_ABERTURA"))));
                Valor julgamento = new Valor();
                julgamento.setAlias(rs.getString("JULGAMENTO"));
                julgamento.setValor(rs.getString("JULGAMENTO"));
                cbJulgamento.setSelectedItem(julgamento);
                txtDataJulgamento.setText(Util.parseSqlToBrDate(rs.getDate(("DATA_JULGAMENTO"))));
            }
        }
        catch(SQLException e) {
            
        }
    }
    
    /**
     * Checks the answers and then updates the row for this key, or inserts it if there is none.
     * Returns false on a failed check, after showing a warning, or on a database error. Once a
     * save succeeds, salvou makes later calls return true without writing.
     */
    public boolean salvarData() {
        // Only the first successful call reaches the database; see salvou.
        if (!salvou) {
            try {
                // Opening and judgement answers are mandatory; checking == -1 works because these
                // two combos have no blank item.
                if (cbAbertura.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Informe se houve abertura de licitação");
                    return false;
                }
                else if (cbJulgamento.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Informe se houve julgamento");
                    return false;
                }
                // The proposal answer is optional: index 0 is the blank item and -1 is no
                // selection, and both skip this check.
                if (cbProposta.getSelectedIndex() > 0) {
                    String proposta = ((Valor)this.cbProposta.getSelectedItem()).getValor().toString();
                    if (proposta.equals("Sim")) {
                        // Unlike the other two dates, a blank proposal date is accepted with
                        // "Sim"; only non-blank text that Util.isDate rejects stops the save.
                        if (!txtDataProposta.getText().trim().equals("") && !Util.isDate(txtDataProposta.getText())) {
                            Util.mensagemAlerta("Informe a data de entrega da proposta");
                            return false;
                        }
                    }
                }
                // Safe to cast and read here because the -1 check above already returned for an
                // empty selection.
                String abertura = (String)((Valor)cbAbertura.getSelectedItem()).getValor();
                if (abertura.equals("Sim")) {
                    // With "Sim" chosen, date text that Util.isDate rejects shows a warning and
                    // returns false without touching the database.
                    if (!Util.isDate(txtDataAbertura.getText())) {
                        Util.mensagemAlerta("Informe a data de abertura da licitação");
                        return false;
                    }
                }
                String julgamento = (String)((Valor)cbJulgamento.getSelectedItem()).getValor();
                if (julgamento.equals("Sim")) {
                    if (!Util.isDate(txtDataJulgamento.getText())) {
                        Util.mensagemAlerta("Informe a data de julgamento");
                        return false;
                    }
                }
                // Stored as an empty string when the proposal combo shows the blank item or
                // nothing.
                String proposta = "";
                if (cbProposta.getSelectedIndex() > 0) {
                    proposta = ((Valor)cbProposta.getSelectedItem()).getValor().toString();
                }
                // Each date is kept only if Util.isDate accepts its text and is written as NULL
                // otherwise. Hiding a panel does not clear its field, so a valid date typed before
                // switching the answer to "Não" is still saved.
                String data_proposta = null;
                if (Util.isDate(txtDataProposta.getText()))
                    data_proposta = txtDataProposta.getText();
                String data_abertura = null;
                if (Util.isDate(txtDataAbertura.getText()))
                    data_abertura = txtDataAbertura.getText();
                String data_julgamento = null;
                if (Util.isDate(txtDataJulgamento.getText()))
                    data_julgamento = txtDataJulgamento.getText();
                String sql =
                    "select e.ID_DATA from LICITACAO_DATA E " +
                    "where e.ID_PROCESSO = ? " +
                    "and e.ID_MODALIDADE = ? " +
                    "and e.ID_EXERCICIO = ? " +
                    "and e.ID_ORGAO = ?";
                // Existence check for this key decides between update and insert; only whether a
                // row comes back matters.
                ResultSet qry = prepararComChave(sql, 1).executeQuery();
                if (qry.next()) {
                    // Answers and dates are spliced into the SQL text through Util.quotarStr and
                    // Util.parseSqlDate, while the four key values stay as parameters, so the only
                    // "?" marks are the four in the where clause.
                    sql =
                            "update LICITACAO_DATA set " +
                            "PROPOSTA = " + Util.quotarStr(proposta) + ", " +
                            "DATA_PROPOSTA = " + 
                            (data_proposta != null ? Util.parseSqlDate(data_proposta) : "NULL") + ", " +
                            "ABERTURA = " + Util.quotarStr(abertura) + ", " +
                            "DATA_ABERTURA = " +
                            (data_abertura != null ? Util.parseSqlDate(data_abertura) : "NULL") + ", " +
                            "JULGAMENTO = " + Util.quotarStr(julgamento) + ", " +
                            "DATA_JULGAMENTO = " +
                            (data_julgamento != null ? Util.parseSqlDate(data_julgamento) : "NULL") +
                            " where ID_PROCESSO = ?" + 
                            " and ID_MODALIDADE = ?" + 
                            " and ID_EXERCICIO = ?" + 
                            " and ID_ORGAO = ?";
                    // Parameters 1 to 4 fill the where clause in key order.
                    PreparedStatement s = prepararComChave(sql, 1);
                    s.executeUpdate();
                    s.close();
                }
                else {
                    // New ID_DATA comes from acesso.gerarChave for table LICITACAO_DATA and column
                    // ID_DATA; it is concatenated into the values list, not bound.
                    int id_data = acesso.gerarChave("LICITACAO_DATA", "ID_DATA", "");
                    // Here the four "?" are the key columns right after ID_DATA, so
                    // prepararComChave starting at 1 fills them in the order the column list names
                    // them.
                    sql = "insert into LICITACAO_DATA (ID_DATA, ID_PROCESSO, ID_MODALIDADE," +
                            "ID_EXERCICIO, ID_ORGAO, PROPOSTA, DATA_PROPOSTA, ABERTURA, " +
                            "DATA_ABERTURA, JULGAMENTO, DATA_JULGAMENTO) values(" +
                            id_data + ", ?, ?, " +
                            "?, ?, " +
                            Util.quotarStr(proposta) + ", " +
                            (data_proposta != null ? Util.parseSqlDate(data_proposta) : "NULL") + ", " +
                            Util.quotarStr(abertura) + ", " +
                            (data_abertura != null ? Util.parseSqlDate(data_abertura) : "NULL") + ", " +
                            Util.quotarStr(julgamento) + ", " +
                            (data_julgamento != null ? Util.parseSqlDate(data_julgamento) : "NULL") + ")";
                    PreparedStatement s = prepararComChave(sql, 1);
                    s.executeUpdate();
                    s.close();
                }
                // Closes the statement behind the existence query once the write has run.
                qry.getStatement().close();
            }
            catch(Exception e) {
                // Any failure, whether from SQL, key generation or a cast, is printed and reported
                // only as false, leaving salvou unset so a later call tries again.
                e.printStackTrace();
                return false;
            }
            // Set only when the try block succeeded, since the catch returns false. Every
            // later call then returns true without writing again.
            salvou = true;
            return true;
        }
        else {
            // Already saved once; returns true without checking the current form contents.
            return true;
        }
    }
    
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlCorpoGlobal = new javax.swing.JPanel();
        tabDatas = new javax.swing.JPanel();
        jLabel151 = new javax.swing.JLabel();
        cbProposta = new javax.swing.JComboBox();
        jLabel156 = new javax.swing.JLabel();
        cbAbertura = new javax.swing.JComboBox();
        jLabel159 = new javax.swing.JLabel();
        cbJulgamento = new javax.swing.JComboBox();
        panelProposta = new javax.swing.JPanel();
        jLabel154 = new javax.swing.JLabel();
        txtDataProposta = new componente.EddyFormattedTextField();
        panelAbertura = new javax.swing.JPanel();
        jLabel158 = new javax.swing.JLabel();
        txtDataAbertura = new componente.EddyFormattedTextField();
        panelJulgamento = new javax.swing.JPanel();
        jLabel161 = new javax.swing.JLabel();
        txtDataJulgamento = new componente.EddyFormattedTextField();

        // Each time this panel becomes visible, formComponentShown notifies the owning form.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        tabDatas.setBackground(new java.awt.Color(255, 255, 255));
        jLabel151.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel151.setText("Houve Entrega de Propostas?:");

        cbProposta.setBackground(new java.awt.Color(250, 250, 255));
        cbProposta.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbProposta.setForeground(new java.awt.Color(0, 0, 102));
        cbProposta.setName("TIPO_JULGAMENTO");
        // The three combo listeners below keep each date panel's visibility matched to its answer,
        // both on user choice and on the programmatic selections made in preencherSimNao and
        // preencherData.
        cbProposta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbPropostaActionPerformed(evt);
            }
        });

        jLabel156.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel156.setText("Houve Abertura Licitação?:");

        cbAbertura.setBackground(new java.awt.Color(250, 250, 255));
        cbAbertura.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbAbertura.setForeground(new java.awt.Color(0, 0, 102));
        cbAbertura.setName("TIPO_JULGAMENTO");
        cbAbertura.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbAberturaActionPerformed(evt);
            }
        });

        jLabel159.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel159.setText("Houve Julgamento?:");

        cbJulgamento.setBackground(new java.awt.Color(250, 250, 255));
        cbJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbJulgamento.setForeground(new java.awt.Color(0, 0, 102));
        cbJulgamento.setName("TIPO_JULGAMENTO");
        cbJulgamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbJulgamentoActionPerformed(evt);
            }
        });

        panelProposta.setBackground(new java.awt.Color(255, 255, 255));
        jLabel154.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel154.setText("Data de entrega das propostas:");

        txtDataProposta.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The mask limits entry to the ##/##/#### shape, the text that salvarData later passes to
        // Util.isDate and Util.parseSqlDate.
        txtDataProposta.setMask("##/##/####");
        txtDataProposta.setName("DT_ABERTURA");

        org.jdesktop.layout.GroupLayout panelPropostaLayout = new org.jdesktop.layout.GroupLayout(panelProposta);
        panelProposta.setLayout(panelPropostaLayout);
        panelPropostaLayout.setHorizontalGroup(
            panelPropostaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelPropostaLayout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jLabel154)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 74, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 68, Short.MAX_VALUE))
        );
        // Label and field share a baseline; extra vertical space goes below them.
        panelPropostaLayout.setVerticalGroup(
            panelPropostaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelPropostaLayout.createSequentialGroup()
                .add(panelPropostaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel154)
                    .add(txtDataProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelAbertura.setBackground(new java.awt.Color(255, 255, 255));
        jLabel158.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel158.setText("Abertura licitação data:");

        txtDataAbertura.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtDataAbertura.setMask("##/##/####");
        txtDataAbertura.setName("DT_ABERTURA");

        org.jdesktop.layout.GroupLayout panelAberturaLayout = new org.jdesktop.layout.GroupLayout(panelAbertura);
        panelAbertura.setLayout(panelAberturaLayout);
        panelAberturaLayout.setHorizontalGroup(
            panelAberturaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAberturaLayout.createSequentialGroup()
                .add(jLabel158)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 20, Short.MAX_VALUE))
        );
        panelAberturaLayout.setVerticalGroup(
            panelAberturaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAberturaLayout.createSequentialGroup()
                .add(panelAberturaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel158)
                    .add(txtDataAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelJulgamento.setBackground(new java.awt.Color(255, 255, 255));
        jLabel161.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel161.setText("Data julgamento:");

        txtDataJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtDataJulgamento.setMask("##/##/####");
        txtDataJulgamento.setName("DT_ABERTURA");

        org.jdesktop.layout.GroupLayout panelJulgamentoLayout = new org.jdesktop.layout.GroupLayout(panelJulgamento);
        panelJulgamento.setLayout(panelJulgamentoLayout);
        panelJulgamentoLayout.setHorizontalGroup(
            panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelJulgamentoLayout.createSequentialGroup()
                .add(jLabel161)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        panelJulgamentoLayout.setVerticalGroup(
            panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel161)
                .add(txtDataJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        // Places each question row with its combo, then stacks the three date panels in one column
        // beneath; the large trailing gaps only absorb spare width and height.
        org.jdesktop.layout.GroupLayout tabDatasLayout = new org.jdesktop.layout.GroupLayout(tabDatas);
        tabDatas.setLayout(tabDatasLayout);
        tabDatasLayout.setHorizontalGroup(
            tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatasLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(tabDatasLayout.createSequentialGroup()
                        .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel156)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel151)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel159)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(tabDatasLayout.createSequentialGroup()
                        .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(panelAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(panelJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 1455, Short.MAX_VALUE))))
        );
        // Vertical order is proposal question, proposal date panel, opening question, opening date
        // panel, judgement question, judgement date panel; hidden panels keep their slots in this
        // sequence.
        tabDatasLayout.setVerticalGroup(
            tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatasLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel151)
                    .add(cbProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(panelProposta, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel156)
                    .add(cbAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel159)
                    .add(cbJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(panelJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(794, Short.MAX_VALUE))
        );

        // Outer panel fills the BorderLayout centre with the whole form.
        org.jdesktop.layout.GroupLayout pnlCorpoGlobalLayout = new org.jdesktop.layout.GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatas, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlCorpoGlobal, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Index 0 is the blank item here, so only index 1 or 2 is inspected; for example index 1
     * ("Sim") shows the panel, while index 2 ("Não"), index 0 or -1 hides it.
     */
    private void cbPropostaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbPropostaActionPerformed
        if (cbProposta.getSelectedIndex() > 0) {
            String valor = (String)((Valor)cbProposta.getSelectedItem()).getValor();
            panelProposta.setVisible(valor.equals("Sim"));
        }
        else {
            panelProposta.setVisible(false);
        }
    }//GEN-LAST:event_cbPropostaActionPerformed

    /**
     * No blank item in this combo, so any index from 0 up is a real answer: index 0 ("Sim") shows
     * the panel and index 1 ("Não") hides it.
     */
    private void cbAberturaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAberturaActionPerformed
        if (cbAbertura.getSelectedIndex() > -1) {
            String valor = (String)((Valor)cbAbertura.getSelectedItem()).getValor();
            if (valor.equals("Sim"))
                panelAbertura.setVisible(true);
            else
                panelAbertura.setVisible(false);
        }
        else {
            panelAbertura.setVisible(false);
        }
    }//GEN-LAST:event_cbAberturaActionPerformed

    /**
     * Same rule as the opening handler: index 0 ("Sim") shows the judgement date panel, any other
     * state hides it.
     */
    private void cbJulgamentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbJulgamentoActionPerformed
        if (cbJulgamento.getSelectedIndex() > -1) {
            String valor = (String)((Valor)cbJulgamento.getSelectedItem()).getValor();
            if (valor.equals("Sim"))
                panelJulgamento.setVisible(true);
            else
                panelJulgamento.setVisible(false);
        }
        else {
            panelJulgamento.setVisible(false);
        }
    }//GEN-LAST:event_cbJulgamentoActionPerformed

    /**
     * Runs on every show, not just the first, so prestacao.setAba receives 6 each time this panel
     * appears.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        prestacao.setAba(6);
    }//GEN-LAST:event_formComponentShown
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox cbAbertura;
    private javax.swing.JComboBox cbJulgamento;
    private javax.swing.JComboBox cbProposta;
    private javax.swing.JLabel jLabel151;
    private javax.swing.JLabel jLabel154;
    private javax.swing.JLabel jLabel156;
    private javax.swing.JLabel jLabel158;
    private javax.swing.JLabel jLabel159;
    private javax.swing.JLabel jLabel161;
    private javax.swing.JPanel panelAbertura;
    private javax.swing.JPanel panelJulgamento;
    private javax.swing.JPanel panelProposta;
    private javax.swing.JPanel pnlCorpoGlobal;
    private javax.swing.JPanel tabDatas;
    /**
     * Date fields read by salvarData whether or not their panels are visible.
     */
    private componente.EddyFormattedTextField txtDataAbertura;
    private componente.EddyFormattedTextField txtDataJulgamento;
    private componente.EddyFormattedTextField txtDataProposta;
    // End of variables declaration//GEN-END:variables
    
}
