/*
 * Records, for one bidding process or one RCMS, whether a technical-legal opinion exists and
 * whether a public hearing took place, with its date, in the LICITACAO_JURIDICO table. The first
 * constructor works inside a caller's connection: preencherParecer loads any existing row into the
 * two Sim/Não combos and the date field, and salvarParecer later validates and upserts through
 * that same connection. The second constructor serves RCMS: it fixes the answers, locks the
 * combos, and salvarParecerRCMS writes through acesso and commits. Both paths need chaveValor to
 * hold the process or RCMS id, modality, year and agency at indices 0 to 3, and need
 * preencherSimNao to have run before any selection is made.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

@SuppressWarnings("unchecked")
public class ParecerTecnicoCad extends ModeloCadastro {
    
    /**
     * Key values pasted into every SQL text: index 0 is the process id (or RCMS id in the RCMS
     * path), 1 the modality, 2 the year, 3 the agency.
     */
    private final String[] chaveValor;
    private Callback callback;
    private final Acesso acesso;
    /**
     * Supplied only by the first constructor and null in the RCMS constructor, so preencherParecer
     * and salvarParecer are usable only after the first constructor.
     */
    private final Connection transacao;
    /**
     * Parent form whose setAba(4) is called each time this panel is shown.
     */
    private final PrestacaoContaCad prestacao;
    /**
     * Set only after salvarParecerRCMS succeeds; salvarParecer neither reads nor sets it.
     */
    private boolean salvou =false;

    /**
     * The agency and year used in SQL come from valorChavePrimaria[3] and [2], not from the
     * id_orgao and id_exercicio parameters.
     */
    public ParecerTecnicoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
	super(acesso);
	this.acesso = acesso;
	this.transacao = transacao;
	chaveValor = valorChavePrimaria;
	this.prestacao = prestacao;

	// Components must exist before preencherSimNao fills the combos and before panelAudiencia is
	// hidden.
	initComponents();

	preencherSimNao();
	// Hidden from the start; a later selection of Sim in cbAudiencia, including the one
	// preencherParecer may make, shows it again through cbAudienciaActionPerformed.
	panelAudiencia.setVisible(false);
	preencherParecer();
    }
    
    /**
     * The saved row is keyed by RCMS, year and agency from valorChavePrimaria[0], [2] and [3];
     * index [1] only narrows the update.
     */
    public ParecerTecnicoCad(Acesso acesso, String[] valorChavePrimaria){
	super(acesso);
	this.acesso = acesso;
	this.transacao = null;
	chaveValor = valorChavePrimaria;
	this.prestacao = null;

	initComponents();

	preencherSimNao();
	panelAudiencia.setVisible(false);
	// Runs after preencherSimNao, because it selects items by position.
	preencherParecerRCMS();
    }

    /**
     * Adds the same two Valor objects, Sim/S then Não/N, to both combos, so in each combo index 0
     * means S and index 1 means N.
     */
    private void preencherSimNao() {
	Valor v = new Valor();
	v.setAlias("Sim");
	v.setValor("S");

	cbContratacao.addItem(v);
	cbAudiencia.addItem(v);

	v = new Valor();
	v.setAlias("Não");
	v.setValor("N");

	cbContratacao.addItem(v);
	cbAudiencia.addItem(v);

	// Starting with no selection lets isFormularioValido catch a question left unanswered.
	cbContratacao.setSelectedIndex(-1);
	cbAudiencia.setSelectedIndex(-1);
    }

    /**
     * Reads at most the first matching row; with none, both combos stay unselected and the date
     * stays blank.
     */
    private void preencherParecer() {
	try {
	    String sql = "select e.PARECER_TECNICO, e.FOLHAS_PARECER, e.HOUVE_AUDIENCIA, e.DATA_AUDIENCIA, e.FOLHAS_AUDIENCIA\n"
		    + "from LICITACAO_JURIDICO E\n"
		    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
		    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
		    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
		    + "and e.ID_ORGAO = " + chaveValor[3];
	    // Runs on the caller's connection, so it sees rows that the same transaction has written
	    // but not yet committed.
	    ResultSet rs = transacao.createStatement().executeQuery(sql);
	    if (rs.next()) {
		Valor contratacao = new Valor();
		contratacao.setValor(rs.getString("PARECER_TECNICO"));
		// A new Valor carrying only the stored code is passed in; the combo selects an item only
		// if the Valor equals one already added, otherwise it stays unselected.
		cbContratacao.setSelectedItem(contratacao);
		Valor audiencia = new Valor();
		audiencia.setValor(rs.getString("HOUVE_AUDIENCIA"));
		cbAudiencia.setSelectedItem(audiencia);
		txtDataAudiencia.setText(Util.parseSqlToBrDate(rs.getDate("DATA_AUDIENCIA")));
            }
	} catch (SQLException ex) {
	}

    }
    
      /**
       * Selects by index, 0 giving Sim (S) for the opinion and 1 giving Não (N) for the hearing,
       * then locks both, so validation passes with no user input and an RCMS saves S and N.
       */
      private void preencherParecerRCMS(){
	cbContratacao.setSelectedIndex(0);    
        cbAudiencia.setSelectedIndex(1);
        cbContratacao.setEnabled(false);
        cbAudiencia.setEnabled(false);
    }

    /**
     * Checks in order and stops at the first problem with an alert: opinion answered, hearing
     * answered, then a date only when the hearing answer is S. Example: hearing S with a date text
     * that Util.isDate rejects fails on the third check, while hearing N passes whatever the field
     * holds.
     */
    private boolean isFormularioValido() {
	if (cbContratacao.getSelectedIndex() == -1) {
	    Util.mensagemAlerta("Informe se consta parecer técnico");
	    return false;
	}
	if (cbAudiencia.getSelectedIndex() == -1) {
	    Util.mensagemAlerta("Informe se houve audiência pública");
	    return false;
	}
	String audiencia = (String) ((Valor) cbAudiencia.getSelectedItem()).getValor();
	if (audiencia.equals("S") && !Util.isDate(txtDataAudiencia.getText())) {
	    Util.mensagemAlerta("Informe a data da audiência");
	    return false;
	}
	return true;
    }

    /**
     * Upsert keyed by process, modality, year and agency, with no commit of its own. Any exception
     * is printed and the method returns false, as it does when validation fails.
     */
    public boolean salvarParecer() {
	try {
	    if (!isFormularioValido())
		return false;

	    String parecer_tecnico = (String) ((Valor) cbContratacao.getSelectedItem()).getValor();
	    String audiencia = (String) ((Valor) cbAudiencia.getSelectedItem()).getValor();
	    // A date is saved whenever the field holds one that Util.isDate accepts, even when the
	    // hearing answer is N; otherwise DATA_AUDIENCIA becomes NULL.
	    String data_audiencia = null;
	    if (Util.isDate(txtDataAudiencia.getText()))
		data_audiencia = txtDataAudiencia.getText();

	    // Statements come from transacao, so the write becomes part of the caller's open
	    // transaction.
	    Statement s = transacao.createStatement();
	    ResultSet qry;
	    String sql;

	    sql = "select e.ID_JURIDICO from LICITACAO_JURIDICO E\n"
		    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
		    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
		    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
		    + "and e.ID_ORGAO = " + chaveValor[3];
	    // Only whether a row exists matters here; the returned ID_JURIDICO is not read.
	    qry = transacao.createStatement().executeQuery(sql);

	    // An existing row is overwritten in place, keeping its ID_JURIDICO and its FOLHAS columns.
	    if (qry.next()) {
		sql = "update LICITACAO_JURIDICO set \n"
			+ "PARECER_TECNICO = " + Util.quotarStr(parecer_tecnico) + ", "
			+ "\nHOUVE_AUDIENCIA = " + Util.quotarStr(audiencia) + ", "
			+ "\nDATA_AUDIENCIA = " + (data_audiencia != null ? Util.parseSqlDate(data_audiencia) : "NULL") + "\n"
			+ "where ID_PROCESSO = " + chaveValor[0] + "\n"
			+ "and ID_MODALIDADE = " + chaveValor[1] + "\n"
			+ "and ID_EXERCICIO = " + chaveValor[2] + "\n"
			+ "and ID_ORGAO = " + chaveValor[3];
		s.executeUpdate(sql);
	    } else {
		// A new key is taken from acesso.gerarChave for LICITACAO_JURIDICO.ID_JURIDICO, and the
		// row receives all four key columns from chaveValor.
		int id_juridico = acesso.gerarChave("LICITACAO_JURIDICO", "ID_JURIDICO", "");
		sql = "insert into LICITACAO_JURIDICO (ID_JURIDICO, ID_PROCESSO, ID_MODALIDADE,\n"
			+ "ID_EXERCICIO, ID_ORGAO, PARECER_TECNICO, HOUVE_AUDIENCIA, DATA_AUDIENCIA) values("
			+ id_juridico + ", "
			+ chaveValor[0] + ", "
			+ chaveValor[1] + ", "
			+ chaveValor[2] + ", "
			+ chaveValor[3] + ", "
			+ Util.quotarStr(parecer_tecnico) + ", "
			+ Util.quotarStr(audiencia) + ", "
			+ (data_audiencia != null ? Util.parseSqlDate(data_audiencia) : "NULL")
			+ ")";
		s.executeUpdate(sql);
	    }

	    qry.getStatement().close();
        } catch (Exception e) {
	    e.printStackTrace();
	    return false;
        }
	return true;
    }
    
    /**
     * The salvou flag makes this run at most once per instance. After the first successful call it
     * returns true without saving again; a failed attempt returns false and leaves the flag unset.
     */
    public boolean salvarParecerRCMS(){
        if(salvou){
	    return true;
	}else{
	    try{
		if(!isFormularioValido())
		    return false;

		String parecer_tecnico = (String) ((Valor) cbContratacao.getSelectedItem()).getValor();
		String audiencia = (String) ((Valor) cbAudiencia.getSelectedItem()).getValor();
		String data_audiencia = null;

                if(Util.isDate(txtDataAudiencia.getText()))
		    data_audiencia = txtDataAudiencia.getText();

		// This path uses acesso instead of transacao, which is null when the RCMS constructor was
		// used.
		Statement s = acesso.createStatement();
		ResultSet qry;
		String sql;

		// The lookup matches RCMS, year and agency. The UPDATE below also filters by
		// ID_MODALIDADE, but accepts rows inserted without it.
		sql = "SELECT E.ID_JURIDICO \n"
		    + "FROM LICITACAO_JURIDICO E \n"
		    + "WHERE E.ID_RCMS = " + chaveValor[0] + "\n"
		    + "    AND E.ID_EXERCICIO = " + chaveValor[2] + "\n"
		    + "    AND E.ID_ORGAO = " + chaveValor[3];

		qry = acesso.getQuery(sql);

		if(qry.next()){
		    sql = "UPDATE LICITACAO_JURIDICO SET PARECER_TECNICO = " + Util.quotarStr(parecer_tecnico) + ", \n"
			+ "HOUVE_AUDIENCIA = " + Util.quotarStr(audiencia) + ", \n"
			+ "DATA_AUDIENCIA = " + (data_audiencia != null ? Util.parseSqlDate(data_audiencia) : "NULL") + "\n"
			+ "WHERE ID_RCMS= " + chaveValor[0] + "\n"
			+ "    AND (ID_MODALIDADE IS NULL OR ID_MODALIDADE = " + chaveValor[1] + ")\n"
			+ "    AND ID_EXERCICIO = " + chaveValor[2] + "\n"
			+ "    AND ID_ORGAO = " + chaveValor[3];

		    s.executeUpdate(sql);
		    // Commits on the statement's own connection right after the update.
		    s.getConnection().commit();

                }else{
                    int id_juridico = acesso.gerarChave("LICITACAO_JURIDICO", "ID_JURIDICO", "");

		    // ID_PROCESSO and ID_MODALIDADE are not set in this insert; chaveValor[1] is read only
		    // by the UPDATE branch.
		    sql = "INSERT INTO LICITACAO_JURIDICO (ID_JURIDICO, ID_RCMS, \n"
			+ "ID_EXERCICIO, ID_ORGAO, PARECER_TECNICO, HOUVE_AUDIENCIA, \n"
			+"DATA_AUDIENCIA) VALUES( \n"
			+ id_juridico + ", "
			+ chaveValor[0] + ", "
			+ chaveValor[2] + ", "
			+ chaveValor[3] + ", "
			+ Util.quotarStr(parecer_tecnico) + ", "
			+ Util.quotarStr(audiencia) + ", "
			+ (data_audiencia != null ? Util.parseSqlDate(data_audiencia) : "NULL")
			+ ")";
		    s.executeUpdate(sql);
		    // Commits the insert before the flag is set, so a later call returns early without
		    // writing again.
		    s.getConnection().commit();
		}
		qry.getStatement().close();
	    }catch(Exception e){
                // The error is shown to the user and the method returns false without setting
                // the flag.
                Util.mensagemErro("Erro ao salvar dados do parecer técnico");
		e.printStackTrace();
		return false;}
	}
	salvou = true;
        return true;
    }

    public Callback getCallback() {
	return callback;
    }

    public void setCallback(Callback callback) {
	this.callback = callback;
    }

    /**
     * Builds the form: a white panel with the opinion question and combo, then the hearing
     * question and combo, and below them panelAudiencia with the masked date field, all placed in
     * the centre of a BorderLayout.
     */
    private void initComponents() {

        pnlCorpoGlobal = new JPanel();
        tabParecerTecnico = new JPanel();
        jLabel116 = new JLabel();
        cbContratacao = new JComboBox();
        panelAudiencia = new JPanel();
        jLabel138 = new JLabel();
        txtDataAudiencia = new EddyFormattedTextField();
        jLabel136 = new JLabel();
        cbAudiencia = new JComboBox();

        // formComponentShown runs every time this panel becomes visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabParecerTecnico.setBackground(new Color(255, 255, 255));

        jLabel116.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel116.setText("Consta do procedimento parecer técnico-jurídico atestando a viabilidade da contratação ?:");

        cbContratacao.setBackground(new Color(250, 250, 255));
        cbContratacao.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbContratacao.setForeground(new Color(0, 0, 102));
        cbContratacao.setName("TIPO_JULGAMENTO"); // NOI18N
        cbContratacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbContratacaoActionPerformed(evt);
            }
        });

        panelAudiencia.setBackground(new Color(255, 255, 255));

        jLabel138.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel138.setText("Data da audiência pública:");

        txtDataAudiencia.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // The mask restricts input to two, two and four digits separated by slashes.
        txtDataAudiencia.setMask("##/##/####");
        txtDataAudiencia.setName("DT_ABERTURA"); // NOI18N

        GroupLayout panelAudienciaLayout = new GroupLayout(panelAudiencia);
        panelAudiencia.setLayout(panelAudienciaLayout);
        panelAudienciaLayout.setHorizontalGroup(
            panelAudienciaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelAudienciaLayout.createSequentialGroup()
                .add(jLabel138)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataAudiencia, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                .add(0, 253, Short.MAX_VALUE))
        );
        panelAudienciaLayout.setVerticalGroup(
            panelAudienciaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelAudienciaLayout.createSequentialGroup()
                .add(27, 27, 27)
                .add(panelAudienciaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel138)
                    .add(txtDataAudiencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(0, 83, Short.MAX_VALUE))
        );

        jLabel136.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel136.setText("Houve audiência pública relativa ao processo licitatório ?:");

        cbAudiencia.setBackground(new Color(250, 250, 255));
        cbAudiencia.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbAudiencia.setForeground(new Color(0, 0, 102));
        cbAudiencia.setName("TIPO_JULGAMENTO"); // NOI18N
        cbAudiencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAudienciaActionPerformed(evt);
            }
        });

        GroupLayout tabParecerTecnicoLayout = new GroupLayout(tabParecerTecnico);
        tabParecerTecnico.setLayout(tabParecerTecnicoLayout);
        tabParecerTecnicoLayout.setHorizontalGroup(
            tabParecerTecnicoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabParecerTecnicoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabParecerTecnicoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabParecerTecnicoLayout.createSequentialGroup()
                        .add(jLabel116)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbContratacao, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                    .add(panelAudiencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(tabParecerTecnicoLayout.createSequentialGroup()
                        .add(jLabel136)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbAudiencia, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(1413, Short.MAX_VALUE))
        );
        tabParecerTecnicoLayout.setVerticalGroup(
            tabParecerTecnicoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabParecerTecnicoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabParecerTecnicoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel116)
                    .add(cbContratacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(33, 33, 33)
                .add(tabParecerTecnicoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel136)
                    .add(cbAudiencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelAudiencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(789, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabParecerTecnico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabParecerTecnico, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }

    private void cbContratacaoActionPerformed(ActionEvent evt) {                                              

    }                                             

    /**
     * Keeps panelAudiencia in step with the hearing answer: shown only for S, hidden for N or no
     * selection. It also fires on selections made in code, as in preencherParecer and
     * preencherParecerRCMS.
     */
    private void cbAudienciaActionPerformed(ActionEvent evt) {                                            
        if (cbAudiencia.getSelectedIndex() > -1) {
	    String valor = (String) ((Valor) cbAudiencia.getSelectedItem()).getValor();
	    panelAudiencia.setVisible(valor.equals("S"));
        } else {
	    panelAudiencia.setVisible(false);
        }
    }                                             

    /**
     * Switches the parent form to tab 4 whenever this panel appears.
     */
    private void formComponentShown(ComponentEvent evt) {                                    
	// sem prestação de contas quando aberto pelo construtor de RCMS
	if (prestacao != null)
	    prestacao.setAba(4);
    }                                   
    // Variables declaration - do not modify                     
    private JComboBox cbAudiencia;
    private JComboBox cbContratacao;
    private JLabel jLabel116;
    private JLabel jLabel136;
    private JLabel jLabel138;
    private JPanel panelAudiencia;
    private JPanel pnlCorpoGlobal;
    private JPanel tabParecerTecnico;
    private EddyFormattedTextField txtDataAudiencia;
    // End of variables declaration                   
}
