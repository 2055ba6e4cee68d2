/*
 * Builds a Swing form for three direct-contracting answers (legal basis, whether a justification
 * is on file, and a yes/no contracting question) plus a free-text basis, and stores them in four
 * columns of either LICITACAO_PROCESSO or RCMS. The first constructor fills the combos and then
 * copies the stored process row into them through the supplied transaction. The second constructor
 * presets fixed RCMS answers and locks the controls. Each save method first checks that the row
 * exists, then updates it and commits. The free-text panel is visible only while the last
 * legal-basis option is selected, a rule kept by both constructors and by the combo's item
 * listener.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ContratacaoDiretaCad extends ModeloCadastro {
    /**
     * Record key from the caller. Index 0 is the record id bound by every query here. The RCMS
     * constructor also parses index 2 as the ID_EXERCICIO value and reads index 3 as the ID_ORGAO
     * value, and the RCMS save binds those same two entries directly as strings.
     */
    private final String[] chaveValor;
    private Callback callback;
    /**
     * Connection used for the process lookups and for the commit after the update. It is null when
     * the object is built through the RCMS constructor, so preencherDados and
     * salvarContratacaoDireta belong only with the first constructor.
     */
    private final Connection transacao;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Parent form that is told when this panel is shown. It is null in the RCMS flow, and
     * formComponentShown checks for that.
     */
    private final PrestacaoContaCad prestacao;
    /**
     * Backing list rebuilt by preencherFundamentoLegal. Its contents are copied into a new Vector
     * for the combo model, so later edits to this list do not reach the combo.
     */
    private final ArrayList<String> listFundamentos = new ArrayList<>();
    /**
     * Assigned only by the RCMS constructor. salvarContratacaoDiretaRCMS gets its connection from
     * this field, so that save needs the second constructor.
     */
    private Acesso acesso;
    private JLabel jLabel36;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel43;
    private JPanel jPanel1;
    private JScrollPane jScrollPane3;
    private JPanel pnlCorpoGlobal;
    private JTextArea txaFundamentosLegaisOutros;
    /**
     * After preencherSimNao this combo holds 0 Sim and 1 Não with no blank entry, so its indices
     * sit one lower than those of txtJustificativaDireta.
     */
    private JComboBox txtContratacao;
    private JComboBox txtFundamentoLegal;
    /**
     * After preencherSimNao this combo holds 0 blank, 1 Sim and 2 Não.
     */
    private JComboBox txtJustificativaDireta;

    /**
     * Creates new form ContratacaoDiretaCad
     */
    public ContratacaoDiretaCad(Acesso acesso, Connection transacao,
            String[] chaveValor, String id_orgao, int id_exercicio,
            PrestacaoContaCad prestacao, boolean dispensa) {
        super(acesso);
        this.transacao = transacao;
        this.chaveValor = chaveValor;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        // The order matters. Components must exist before they are filled, and both item lists
        // must be in place before preencherDados matches stored values against them.
        initComponents();
        preencherSimNao();
        // When dispensa is true the art. 24 list (30 entries) is used; otherwise the art. 25 list
        // (6 entries) is used. Both lists end with the 'Outro' option.
        preencherFundamentoLegal(dispensa ? 24 : 25);
        preencherDados();

        // Shows the free-text panel only when stored text was loaded and the last option is
        // selected. With the art. 25 list, for example, that means index 5 of 6 together with
        // non-empty FUNDAMENTO_LEGAL_OUTROS.
        jPanel1.setVisible(!txaFundamentosLegaisOutros.getText().equals("")
                && txtFundamentoLegal.getSelectedIndex() == txtFundamentoLegal
                .getItemCount() - 1);
    }

    public ContratacaoDiretaCad(Acesso acesso, String[] chaveValor) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = null;
        this.chaveValor = chaveValor;
        // Key layout in this flow: [0] is the RCMS id, [2] is the exercise (parsed to int here),
        // and [3] is the org.
        this.id_orgao = chaveValor[3];
        this.id_exercicio = Util.extrairInteiro(chaveValor[2]);
        this.prestacao = null;
        initComponents();
        preencherSimNao();
        // The RCMS flow always uses the art. 24 list, and the basis combo is locked, so it stays
        // on the empty first entry.
        preencherFundamentoLegal(24);
        // Presets fixed answers. No RCMS row is read here, and transacao stays null.
        preencherDadosContratacaoRCMS();

        // No stored text was loaded, so the text area is empty and this condition keeps the panel
        // hidden.
        jPanel1.setVisible(!txaFundamentosLegaisOutros.getText().equals("")
                && txtFundamentoLegal.getSelectedIndex() == txtFundamentoLegal
                .getItemCount() - 1);

        txtFundamentoLegal.setEnabled(false);
    }

    /**
     * Salva os dados da CONTRATAÇÃO DIRETA
     *
     * @return se salvou os dados correspondentes naquela TABELA.
     */
    public boolean salvarContratacaoDireta() {
        // Stays true when no legal basis is selected; in that case nothing is written.
        boolean out = true;
        // Index 0 is the empty entry, so a form left on it writes an empty string here rather than
        // null.
        String fundamento_legal = (txtFundamentoLegal.getSelectedIndex() != -1
                ? String.valueOf(txtFundamentoLegal.getSelectedItem())
                : null);
        // Index 0 is the blank item, so only Sim or Não (index 1 or 2) produce a value, taken from
        // the item's string form. Otherwise the column receives null.
        String justificativa_direta = (txtJustificativaDireta.getSelectedIndex() > 0
                ? String.valueOf(txtJustificativaDireta.getSelectedItem())
                : null);
        // This combo has no blank item, so only an unset selection (-1) gives null.
        String contratacao = (txtContratacao.getSelectedIndex() != -1
                ? String.valueOf(txtContratacao.getSelectedItem())
                : null);
        // Written as it stands. The item listener empties this text whenever a non-last option is
        // chosen.
        String funOutro = txaFundamentosLegaisOutros.getText();

        String sql = "SELECT ID_PROCESSO FROM LICITACAO_PROCESSO WHERE "
                + "ID_PROCESSO = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?";
        // getSelectedItem is null only when nothing is selected. The method then returns true
        // without touching the database.
        if (txtFundamentoLegal.getSelectedItem() != null) {
            try {
                // Runs an existence check first, so a missing process produces a message and false
                // instead of an update that silently matches zero rows.
                PreparedStatement q = transacao.prepareStatement(sql);
                q.setString(1, chaveValor[0]);
                q.setString(2, id_orgao);
                q.setInt(3, id_exercicio);
                ResultSet qry = q.executeQuery();
                if (qry.next()) {
                    sql = "UPDATE LICITACAO_PROCESSO SET "
                            + "FUNDAMENTO_LEGAL = ?"
                            + ", " + "JUSTIFICATIVA_DIRETA = ?"
                            + ", CONTRATACAO = ?"
                            + ", FUNDAMENTO_LEGAL_OUTROS = ?"
                            + " WHERE " + "ID_PROCESSO = ?"
                            + " AND ID_ORGAO = ?"
                            + " AND ID_EXERCICIO = ?";
                    PreparedStatement s = transacao.prepareStatement(sql);
                    s.setString(1, fundamento_legal);
                    s.setString(2, justificativa_direta);
                    s.setString(3, contratacao);
                    s.setString(4, funOutro);
                    s.setString(5, chaveValor[0]);
                    s.setString(6, id_orgao);
                    s.setInt(7, id_exercicio);
                    s.executeUpdate();
                    // Commits on the shared transaction connection. Any other pending work on that
                    // connection is committed together with this update.
                    s.getConnection().commit();
                    s.close();
                } else {
                    Util.mensagemErro("Erro ao salvar dados da Contratação Direta.\nProcesso não encontrado!");
                    out = false;
                }
                qry.close();
                q.close();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao salvar dados da Contratação Direta");
                ex.printStackTrace();
                out = false;
            }
        }
        return out;
    }

    public boolean salvarContratacaoDiretaRCMS() {
        boolean out = true;
        String fundamento_legal = (txtFundamentoLegal.getSelectedIndex() != -1
                ? String.valueOf(txtFundamentoLegal.getSelectedItem())
                : null);
        String justificativa_direta = (txtJustificativaDireta.getSelectedIndex() > 0
                ? String.valueOf(txtJustificativaDireta.getSelectedItem())
                : null);
        String contratacao = (txtContratacao.getSelectedIndex() != -1
                ? String.valueOf(txtContratacao.getSelectedItem())
                : null);
        String funOutro = txaFundamentosLegaisOutros.getText();

        // Same flow as salvarContratacaoDireta, but against RCMS and keyed directly by chaveValor
        // entries instead of id_orgao and id_exercicio.
        String sql = "SELECT ID_RCMS "
                + "\nFROM RCMS "
                + "\nWHERE ID_RCMS = ?\n"
                + "    AND ID_ORGAO = ?\n"
                + "    AND ID_EXERCICIO = ?";
        if (txtFundamentoLegal.getSelectedItem() != null) {
            try {
                Statement s;
                // The connection comes from acesso, not from transacao. The statement is used only
                // to reach that connection and is closed at the end.
                s = acesso.createStatement();
                Connection con = s.getConnection();
                PreparedStatement q = con.prepareStatement(sql);
                q.setString(1, chaveValor[0]);
                q.setString(2, chaveValor[3]);
                // The exercise is bound as the raw key string, not as the parsed id_exercicio.
                q.setString(3, chaveValor[2]);
                ResultSet qry = q.executeQuery();
                if (qry.next()) {
                    sql = "UPDATE RCMS SET "
                            + "FUNDAMENTO_LEGAL = ?"
                            + ", "
                            + "JUSTIFICATIVA_DIRETA = ?"
                            + ", CONTRATACAO = ?"
                            + ", FUNDAMENTO_LEGAL_OUTROS = ?"
                            + " WHERE " + "ID_RCMS = ?"
                            + " AND ID_ORGAO = ?"
                            + " AND ID_EXERCICIO = ?";
                    PreparedStatement u = con.prepareStatement(sql);
                    u.setString(1, fundamento_legal);
                    u.setString(2, justificativa_direta);
                    u.setString(3, contratacao);
                    u.setString(4, funOutro);
                    u.setString(5, chaveValor[0]);
                    u.setString(6, chaveValor[3]);
                    u.setString(7, chaveValor[2]);
                    u.executeUpdate();
                    // Commits on the acesso connection immediately after the update.
                    con.commit();
                    u.close();
                } else {
                    Util.mensagemErro("Erro ao salvar dados da Contratação Direta.\nRCMS não encontrada!");
                    out = false;
                }
                qry.close();
                q.close();
                s.close();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao salvar dados da Contratação Direta");
                ex.printStackTrace();
                out = false;
            }
        }
        return out;
    }

    /**
     * Preenche os dados referente à CONTRATAÇÃO DIRETA senso válido.
     */
    private void preencherDados() {
        // With no key nothing is loaded, and the combos keep the defaults set by the fill methods.
        if (chaveValor != null) {
            try {
                String sql = "SELECT DISTINCT"
                        + " FUNDAMENTO_LEGAL,"
                        + " JUSTIFICATIVA_DIRETA,"
                        + " CONTRATACAO,"
                        + " FUNDAMENTO_LEGAL_OUTROS"
                        + " FROM LICITACAO_PROCESSO"
                        + " WHERE ID_PROCESSO = ?"
                        + " AND ID_ORGAO = ?"
                        + " AND ID_EXERCICIO = ?";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setString(1, chaveValor[0]);
                ps.setString(2, id_orgao);
                ps.setInt(3, id_exercicio);
                ResultSet rs = ps.executeQuery();
                // Only the first row is read. With no row, the form keeps its defaults.
                if (rs.next()) {
                    // A null column leaves the matching control unchanged; the same applies to the
                    // three checks below.
                    if ((rs.getString("FUNDAMENTO_LEGAL")) != null) {
                        Valor fundamento_legal = new Valor();
                        fundamento_legal.setValor(rs
                                .getString("FUNDAMENTO_LEGAL"));
                        // Scans every item without stopping, so if a value appeared twice the last
                        // match would win. A stored value missing from the loaded list leaves
                        // index 0 selected, for example an art. 25 text while the art. 24 list is
                        // loaded.
                        for (int i = 0; i < txtFundamentoLegal.getModel()
                                .getSize(); i++) {
                            if (txtFundamentoLegal.getModel().getElementAt(i)
                                    .equals(fundamento_legal.getValor())) {
                                // Selecting fires txtFundamentoLegalItemStateChanged, which clears
                                // the free text for any non-last option. Loading
                                // FUNDAMENTO_LEGAL_OUTROS after this block keeps the loaded text
                                // from being wiped.
                                txtFundamentoLegal.setSelectedIndex(i);
                            }
                        }
                    }
                    if ((rs.getString("JUSTIFICATIVA_DIRETA")) != null) {
                        // Maps stored text to the index layout from preencherSimNao: Sim goes to
                        // 1, Não to 2, and any other text to 0 (the blank item).
                        if (rs.getString("JUSTIFICATIVA_DIRETA").equals("Sim")) {
                            txtJustificativaDireta.setSelectedIndex(1);
                        } else if (rs.getString("JUSTIFICATIVA_DIRETA").equals("Não")) {
                            txtJustificativaDireta.setSelectedIndex(2);
                        } else {
                            txtJustificativaDireta.setSelectedIndex(0);
                        }
                    }
                    if ((rs.getString("CONTRATACAO")) != null) {
                        // Indices here are one lower because this combo has no blank item: Sim
                        // goes to 0, Não to 1, and any other text to -1 (no selection).
                        if (rs.getString("CONTRATACAO").equals("Sim")) {
                            txtContratacao.setSelectedIndex(0);
                        } else if (rs.getString("CONTRATACAO").equals("Não")) {
                            txtContratacao.setSelectedIndex(1);
                        } else {
                            txtContratacao.setSelectedIndex(-1);
                        }
                    }
                    if ((rs.getString("FUNDAMENTO_LEGAL_OUTROS")) != null) {
                        Valor fundamento_legal = new Valor();
                        fundamento_legal.setValor(rs
                                .getString("FUNDAMENTO_LEGAL_OUTROS"));
                        txaFundamentosLegaisOutros
                                .setText(fundamento_legal.getValor().toString());
                    }
                }
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao buscar dados da Contratação Direta");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the RCMS defaults. Index 1 means Sim in txtJustificativaDireta but Não in
     * txtContratacao, because only the first combo starts with a blank item.
     */
    private void preencherDadosContratacaoRCMS() {
        txtFundamentoLegal.setEnabled(false);
        txtJustificativaDireta.setSelectedIndex(1);
        txtContratacao.setSelectedIndex(1);
        // Both answers are locked, so the user cannot change them before
        // salvarContratacaoDiretaRCMS writes them.
        txtJustificativaDireta.setEnabled(false);
        txtContratacao.setEnabled(false);
    }

    /**
     * Preenche os combos de justificativa e contratação com Sim/Não.
     */
    private void preencherSimNao() {
        // The first item is an empty Valor, added only to the justification combo. This is what
        // shifts that combo's indices by one.
        Valor v = new Valor();
        txtJustificativaDireta.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        txtJustificativaDireta.addItem(v);
        // The same Sim and Não Valor instances are added to both combos.
        txtContratacao.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        txtJustificativaDireta.addItem(v);
        txtContratacao.addItem(v);
        // Both combos start with nothing selected, not even the blank item. Until preencherDados
        // or preencherDadosContratacaoRCMS chooses an item, salvar writes null for both.
        txtJustificativaDireta.setSelectedIndex(-1);
        txtContratacao.setSelectedIndex(-1);
    }

    /**
     * art must be 24 or 25. Any other value leaves the list empty, and the setSelectedIndex(0) at
     * the end then throws IllegalArgumentException, as JComboBox does for an index past the model
     * size.
     */
    private void preencherFundamentoLegal(int art) {
        // Empties the list before refilling, so repeated calls replace the entries instead of
        // appending to them.
        listFundamentos.removeAll(listFundamentos);
        if (art == 24) {
            listFundamentos.add("");
            listFundamentos.add("Art. 24, I, Lei 8666/93");
            listFundamentos.add("Art. 24, II, Lei 8666/93");
            listFundamentos.add("Art. 24, III, Lei 8666/93");
            listFundamentos.add("Art. 24, IV, Lei 8666/93");
            listFundamentos.add("Art. 24, V, Lei 8666/93");
            listFundamentos.add("Art. 24, VII, Lei 8666/93");
            listFundamentos.add("Art. 24, VIII, Lei 8666/93");
            listFundamentos.add("Art. 24, X, Lei 8666/93");
            listFundamentos.add("Art. 24, XI, Lei 8666/93");
            listFundamentos.add("Art. 24, XII, Lei 8666/93");
            listFundamentos.add("Art. 24, XIII, Lei 8666/93");
            listFundamentos.add("Art. 24, XIV, Lei 8666/93");
            listFundamentos.add("Art. 24, XV, Lei 8666/93");
            listFundamentos.add("Art. 24, XVI, Lei 8666/93");
            listFundamentos.add("Art. 24, XVII, Lei 8666/93");
            listFundamentos.add("Art. 24, XVIII, Lei 8666/93");
            listFundamentos.add("Art. 24, XX, Lei 8666/93");
            listFundamentos.add("Art. 24, XXI, Lei 8666/93");
            listFundamentos.add("Art. 24, XXII, Lei 8666/93");
            listFundamentos.add("Art. 24, XXIII, Lei 8666/93");
            listFundamentos.add("Art. 24, XXIV, Lei 8666/93");
            listFundamentos.add("Art. 24, XXV, Lei 8666/93");
            listFundamentos.add("Art. 24, XXVI, Lei 8666/93");
            listFundamentos.add("Art. 24, XXVII, Lei 8666/93");
            listFundamentos.add("Art. 24, XXXI, Lei 8666/93");
            listFundamentos.add("Art. 24, XXXII, Lei 8666/93");
            listFundamentos.add("Art. 24, XXXIII, Lei 8666/93");
            listFundamentos.add("Chamada Pública-Lei Federal 11.9847/2009");
            listFundamentos.add("Outro - Informar o fundamento legal");
        } else if (art == 25) {
            listFundamentos.add("");
            listFundamentos.add("Art. 25, I, Lei 8666/93");
            listFundamentos.add("Art. 25, II, Lei 8666/93");
            listFundamentos.add("Art. 25, III, Lei, 8666/93");
            listFundamentos.add("Art. 25, Caput, 8666/93");
            listFundamentos.add("Outro - Informar o fundamento legal");
        }
        txtFundamentoLegal.setModel(new DefaultComboBoxModel<>(
                new Vector<>(listFundamentos)));
        // Selects the empty first entry, which fires the item listener; that hides the free-text
        // panel and clears its text.
        txtFundamentoLegal.setSelectedIndex(0);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlCorpoGlobal = new JPanel();
        jLabel36 = new JLabel();
        jLabel38 = new JLabel();
        jLabel39 = new JLabel();
        txtFundamentoLegal = new JComboBox<>();
        txtJustificativaDireta = new JComboBox<>();
        txtContratacao = new JComboBox<>();
        jPanel1 = new JPanel();
        jScrollPane3 = new JScrollPane();
        txaFundamentosLegaisOutros = new JTextArea();
        jLabel43 = new JLabel();

        // Hooks the show event, so the parent form is notified each time this panel becomes
        // visible.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new  BorderLayout());

        pnlCorpoGlobal.setBackground(new Color(255, 255, 255));

        jLabel36.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel36.setText("Fundamento Legal - Lei 8666/93:");

        jLabel38.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel38.setText("Consta do procedimento justificativa para a contratação direta?");

        jLabel39.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel39.setText("Trata-se de contratação com fundamento no art. 83, IX, X, XI ou XII da Instrução 02/2016?");

        txtFundamentoLegal.setBackground(new Color(250, 250, 255));
        txtFundamentoLegal.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtFundamentoLegal.setForeground(new Color(0, 0, 102));
        txtFundamentoLegal.setName(""); // NOI18N
        // Keeps the free-text panel in step with the legal-basis selection, both for user choices
        // and for programmatic setSelectedIndex calls.
        txtFundamentoLegal.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                txtFundamentoLegalItemStateChanged(evt);
            }
        });

        txtJustificativaDireta.setBackground(new Color(250, 250, 255));
        txtJustificativaDireta.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtJustificativaDireta.setForeground(new Color(0, 0, 102));
        txtJustificativaDireta.setName(""); // NOI18N

        txtContratacao.setBackground(new Color(250, 250, 255));
        txtContratacao.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtContratacao.setForeground(new Color(0, 0, 102));
        txtContratacao.setName(""); // NOI18N

        jPanel1.setBackground(new Color(255, 255, 255));

        txaFundamentosLegaisOutros.setColumns(20);
        txaFundamentosLegaisOutros.setRows(5);
        jScrollPane3.setViewportView(txaFundamentosLegaisOutros);

        jLabel43.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel43.setText("Fundamento Legal Outros:");

        // jPanel1 holds the 'Fundamento Legal Outros' label and the text area, so toggling its
        // visibility shows or hides the whole free-text section.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel43, GroupLayout.DEFAULT_SIZE, 675, Short.MAX_VALUE)
            .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 666, GroupLayout.PREFERRED_SIZE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel43)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoGlobalLayout.createSequentialGroup()
                .add(18, 18, 18)
                .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoGlobalLayout.createSequentialGroup()
                        .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel39, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel38, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel36, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE))
                        .add(18, 18, 18)
                        .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtFundamentoLegal, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtJustificativaDireta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(txtContratacao, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(1473, Short.MAX_VALUE))
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoGlobalLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFundamentoLegal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel36))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtJustificativaDireta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel38))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtContratacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel39))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(777, Short.MAX_VALUE))
        );

        // The whole form sits in the center of this component's BorderLayout.
        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // No construtor de RCMS não há prestação de contas associada
        if (prestacao != null) {
            // Runs on every show, so the parent receives setAba(21) each time this panel appears.
            prestacao.setAba(21);
        }
    }//GEN-LAST:event_formComponentShown

    private void txtFundamentoLegalItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtFundamentoLegalItemStateChanged
        // The last item is 'Outro' in both lists: index 29 with the art. 24 list and 5 with the
        // art. 25 list. Choosing it shows the text panel. Any other choice hides the panel and
        // discards the typed text.
        if (txtFundamentoLegal.getSelectedIndex() == txtFundamentoLegal.getItemCount() - 1) {
            jPanel1.setVisible(true);
        } else {
            txaFundamentosLegaisOutros.setText("");
            jPanel1.setVisible(false);
        }
    }//GEN-LAST:event_txtFundamentoLegalItemStateChanged

}
