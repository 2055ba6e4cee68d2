/*
 * A Swing form that records whether samples are required ("Há exigência de amostras?") and, when
 * the answer is "S", the edital item text, kept as one row of LICITACAO_AMOSTRA. Each constructor
 * picks a mode. The first loads the existing row through the caller's Connection and saves with
 * salvarAmostra, which leaves the commit to the caller. The second preselects "Não", locks the
 * combo and saves with salvarAmostraRCMS, keyed by ID_RCMS on a connection obtained from acesso,
 * and commits itself. The combo's listener shows or hides the item field, which a nested filter
 * caps at 20 characters, and the salvou flag set by either save stops later salvarAmostraRCMS
 * calls from writing again.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AmostraCad extends ModeloCadastro {

    /**
     * Key parts in the order the queries bind them: [0] ID_PROCESSO (ID_RCMS in the RCMS mode),
     * [1] ID_MODALIDADE, [2] ID_EXERCICIO, [3] ID_ORGAO; the RCMS queries never read [1].
     */
    private final String[] chaveValor;
    /**
     * Connection owned by the caller and never committed here; it is null when built with the
     * second constructor, so preencherAmostra and salvarAmostra only work with the first one.
     */
    private final Connection transacao;
    private Callback callback;
    private final Acesso acesso;
    /**
     * Set to true after a successful save by either method, and read only by salvarAmostraRCMS to
     * skip repeated writes.
     */
    private boolean salvou = false;
    /**
     * Parent form told when this panel is shown; null in the second constructor, which is why
     * formComponentShown checks it.
     */
    private final PrestacaoContaCad prestacao;
    private JComboBox cbAmostra;
    private JLabel jLabel241;
    private JLabel jLabel242;
    private JPanel panelAmostra;
    private JPanel pnlCorpoGlobal;
    private JPanel tabAjudicacao;
    private JTextField txtEdital;

    /**
     * Widgets must exist before the combo is filled, and the Sim/Não items must be in place before
     * preencherAmostra tries to select the stored code among them.
     */
    public AmostraCad(Acesso acesso, Connection trans, String[] chaveValor, String id_orgao, int id_exercicio, PrestacaoContaCad pres) {
        super(acesso);
        this.acesso =acesso;
        this.transacao = trans;
        this.chaveValor = chaveValor;
        this.prestacao = pres;
        initComponents();
        preencherSimNao();
        // The combo starts with no selection, so the item field stays hidden until an "S" choice
        // fires cbAmostraActionPerformed.
        panelAmostra.setVisible(false);
        preencherAmostra();
        // The length filter is installed after preencherAmostra, so text loaded from the database
        // is not limited; only later typing or pasting is checked against the 20-character cap.
        AbstractDocument doc = (AbstractDocument) txtEdital.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(20));
    }

    /**
     * RCMS mode: no transaction or parent form, and nothing is read from the database; the answer
     * is forced to "Não".
     */
    public AmostraCad(Acesso acesso, String[] chaveValor) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = null;
        this.chaveValor = chaveValor;
        this.prestacao = null;
        initComponents();
        preencherSimNao();
        panelAmostra.setVisible(false);
        preencherAmostraRCMS();

        AbstractDocument doc = (AbstractDocument) txtEdital.getDocument();
        doc.setDocumentFilter(new DocumentSizeFilter(20));
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        pnlCorpoGlobal = new JPanel();
        tabAjudicacao = new JPanel();
        jLabel241 = new JLabel();
        cbAmostra = new JComboBox<Valor>();
        panelAmostra = new JPanel();
        jLabel242 = new JLabel();
        txtEdital = new JTextField();

        // Runs each time the panel becomes visible, which is how the parent form learns which tab
        // is active.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabAjudicacao.setBackground(new Color(255, 255, 255));

        jLabel241.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel241.setText("Há exigência de amostras?");

        cbAmostra.setBackground(new Color(250, 250, 255));
        cbAmostra.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbAmostra.setForeground(new Color(0, 0, 102));
        cbAmostra.setName("TIPO_JULGAMENTO");
        // Also fires on programmatic changes such as setSelectedItem and setSelectedIndex, so the
        // loading methods update the panel's visibility too.
        cbAmostra.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbAmostraActionPerformed(evt);
            }
        });

        panelAmostra.setBackground(new Color(255, 255, 255));

        jLabel242.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel242.setText("Item do Edital:");

        txtEdital.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtEdital.setName("PRAZO_ENTREGA");
        txtEdital.setPreferredSize(new Dimension(128, 21));

        GroupLayout panelAmostraLayout = new GroupLayout(panelAmostra);
        panelAmostra.setLayout(panelAmostraLayout);
        panelAmostraLayout.setHorizontalGroup(
                panelAmostraLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelAmostraLayout.createSequentialGroup()
                .add(jLabel242)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtEdital, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );
        panelAmostraLayout.setVerticalGroup(
                panelAmostraLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelAmostraLayout.createSequentialGroup()
                .add(panelAmostraLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel242)
                .add(txtEdital, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        GroupLayout tabAjudicacaoLayout = new GroupLayout(tabAjudicacao);
        tabAjudicacao.setLayout(tabAjudicacaoLayout);
        tabAjudicacaoLayout.setHorizontalGroup(
                tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabAjudicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelAmostra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(tabAjudicacaoLayout.createSequentialGroup()
                .add(jLabel241)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cbAmostra, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(1693, Short.MAX_VALUE))
        );
        tabAjudicacaoLayout.setVerticalGroup(
                tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabAjudicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel241)
                .add(cbAmostra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelAmostra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(934, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }

    /**
     * An index of -1 means nothing is selected; only the stored code "S" reveals the item field,
     * while "N" or no selection hides it.
     */
    private void cbAmostraActionPerformed(ActionEvent evt) {
        if (cbAmostra.getSelectedIndex() > -1) {
            // The cast holds because preencherSimNao adds only Valor items whose values are the
            // Strings "S" and "N".
            String valor = (String) ((Valor) cbAmostra.getSelectedItem()).getValor();
            panelAmostra.setVisible(valor.equals("S"));
        } else {
            panelAmostra.setVisible(false);
        }
    }

    /**
     * Reports tab number 17 to the parent form; it does nothing in RCMS mode, where prestacao is
     * null.
     */
    private void formComponentShown(ComponentEvent evt) {
        if (prestacao != null) {
            prestacao.setAba(17);
        }
    }

    /**
     * Adds "Sim" (S) then "Não" (N), so index 0 is S and index 1 is N, which preencherAmostraRCMS
     * relies on.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbAmostra.addItem(v);

        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbAmostra.addItem(v);

        // The default combo model selects the first item added, so without this reset "Sim" would
        // start selected and isFormularioValido could never report a missing answer.
        cbAmostra.setSelectedIndex(-1);
    }

    /**
     * Looks up the row for all four key parts inside the caller's transaction, so rows written
     * there but not yet committed are also seen.
     */
    private void preencherAmostra() {
        try {
            String sql = "select a.AMOSTRA, a.ITEM_EDITAL\n"
                        + "from LICITACAO_AMOSTRA A\n"
                        + "where a.ID_PROCESSO = ?\n"
                        + "and a.ID_MODALIDADE = ?\n"
                        + "and a.ID_EXERCICIO = ?\n"
                        + "and a.ID_ORGAO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, chaveValor[0]);
            ps.setString(2, chaveValor[1]);
            ps.setString(3, chaveValor[2]);
            ps.setString(4, chaveValor[3]);
            ResultSet rs = ps.executeQuery();
            // Only the first matching row is used; with no row the combo stays unselected and the
            // text field empty.
            if (rs.next()) {
                Valor publicacao = new Valor();
                publicacao.setValor(rs.getString("AMOSTRA"));
                // A new Valor carrying only the stored code is passed in; a non-editable JComboBox
                // selects it only if an existing item equals it, otherwise the selection stays
                // empty.
                cbAmostra.setSelectedItem(publicacao);
                txtEdital.setText(rs.getString("ITEM_EDITAL"));
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Selecting index 1 ("Não") fires the action listener, which keeps the item field hidden, and
     * disabling the combo stops the user from changing the answer.
     */
    private void preencherAmostraRCMS() {
        cbAmostra.setSelectedIndex(1);
        cbAmostra.setEnabled(false);
    }

    /**
     * Only the Sim/Não answer is required; an "S" with an empty item text still passes.
     */
    private boolean isFormularioValido() {
        if (cbAmostra.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe se há exigência de amostras");
            return false;
        }
        return true;
    }

    /**
     * Insert-or-update keyed by the four chaveValor fields inside the caller's transaction.
     * Nothing is committed here, so the caller decides when the change becomes permanent. It
     * returns true and sets salvou only when validation passes and every database call succeeds.
     */
    public boolean salvarAmostra() {
        try {
            if (!isFormularioValido()) {
                return false;
            }

            // Reaching here guarantees a selection, so the cast from getSelectedItem is not done
            // on null.
            String amostra = (String) ((Valor) cbAmostra.getSelectedItem()).getValor();
            // The text is trimmed before saving, so an item made of spaces is stored as an empty
            // string.
            String item_edital = txtEdital.getText().trim();

            // An existence check on the same four key parts decides between update and insert
            // below.
            String sql = "select a.ID_AMOSTRA from LICITACAO_AMOSTRA A\n"
                    + "where a.ID_PROCESSO = ?\n"
                    + "and a.ID_MODALIDADE = ?\n"
                    + "and a.ID_EXERCICIO = ?\n"
                    + "and a.ID_ORGAO = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, chaveValor[0]);
            ps.setString(2, chaveValor[1]);
            ps.setString(3, chaveValor[2]);
            ps.setString(4, chaveValor[3]);
            ResultSet qry = ps.executeQuery();

            if (qry.next()) {
                sql = "update LICITACAO_AMOSTRA set \n"
                        + "AMOSTRA = ?, "
                        + "\nITEM_EDITAL = ?\n"
                        + "where ID_PROCESSO = ?\n"
                        + "and ID_MODALIDADE = ?\n"
                        + "and ID_EXERCICIO = ?\n"
                        + "and ID_ORGAO = ?";
                PreparedStatement s = transacao.prepareStatement(sql);
                s.setString(1, amostra);
                s.setString(2, item_edital);
                s.setString(3, chaveValor[0]);
                s.setString(4, chaveValor[1]);
                s.setString(5, chaveValor[2]);
                s.setString(6, chaveValor[3]);
                s.executeUpdate();
                s.close();
            } else {

                // A new row's ID_AMOSTRA comes from acesso.gerarChave; an existing row keeps its
                // key because the update only changes AMOSTRA and ITEM_EDITAL.
                int id_amostra = acesso.gerarChave("LICITACAO_AMOSTRA", "ID_AMOSTRA", "");
                sql = "insert into LICITACAO_AMOSTRA (ID_AMOSTRA, ID_PROCESSO, ID_MODALIDADE,\n"
                        + "ID_EXERCICIO, ID_ORGAO, AMOSTRA, ITEM_EDITAL) values("
                        + "?, ?, ?, ?, ?, ?, ?)";
                PreparedStatement s = transacao.prepareStatement(sql);
                s.setInt(1, id_amostra);
                s.setString(2, chaveValor[0]);
                s.setString(3, chaveValor[1]);
                s.setString(4, chaveValor[2]);
                s.setString(5, chaveValor[3]);
                s.setString(6, amostra);
                s.setString(7, item_edital);
                s.executeUpdate();
                s.close();
            }
            // Closing the select's statement also closes its result set, and the caller's
            // connection itself stays open.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        salvou = true;
        return true;
    }

    /**
     * RCMS save, keyed by ID_RCMS, exercise and organ; once salvou is true it returns true without
     * touching the database, including after a successful salvarAmostra on the same panel.
     */
    public boolean salvarAmostraRCMS() {
        if (!salvou) {
            try {
                if (!isFormularioValido()) {
                    return false;
                }
                String amostra = (String) ((Valor) cbAmostra.getSelectedItem()).getValor();
                String item_edital = txtEdital.getText().trim();

                // The connection comes from a statement created by acesso, not from transacao,
                // which is null in this mode.
                Statement s = acesso.createStatement();
                Connection con = s.getConnection();
                String sql = "SELECT A.ID_AMOSTRA \n"
                        + "FROM LICITACAO_AMOSTRA A \n"
                        + "WHERE A.ID_RCMS = ?\n"
                        + "    AND A.ID_EXERCICIO = ?\n"
                        + "    AND A.ID_ORGAO = ?";
                PreparedStatement ps = con.prepareStatement(sql);
                // chaveValor[0] is bound to ID_RCMS here, and [2] and [3] to exercise and organ.
                ps.setString(1, chaveValor[0]);
                ps.setString(2, chaveValor[2]);
                ps.setString(3, chaveValor[3]);
                ResultSet qry = ps.executeQuery();

                if (qry.next()) {
                    sql = "UPDATE LICITACAO_AMOSTRA SET \n"
                            + "AMOSTRA = ?, \n"
                            + "ITEM_EDITAL = ?\n"
                            + "WHERE ID_RCMS = ?\n"
                            + "    AND ID_EXERCICIO = ?\n"
                            + "    AND ID_ORGAO = ?";
                    PreparedStatement upd = con.prepareStatement(sql);
                    upd.setString(1, amostra);
                    upd.setString(2, item_edital);
                    upd.setString(3, chaveValor[0]);
                    upd.setString(4, chaveValor[2]);
                    upd.setString(5, chaveValor[3]);
                    upd.executeUpdate();
                    upd.close();
                    // Unlike salvarAmostra, this path commits on its own, so the change is
                    // permanent as soon as the call returns true.
                    s.getConnection().commit();
                } else {
                    int id_amostra = acesso.gerarChave("LICITACAO_AMOSTRA", "ID_AMOSTRA", "");
                    sql = "INSERT INTO LICITACAO_AMOSTRA (ID_AMOSTRA, ID_RCMS, \n"
                            + "ID_EXERCICIO, ID_ORGAO, AMOSTRA, ITEM_EDITAL) VALUES(\n"
                            + "?, ?, ?, ?, ?, ?)";
                    PreparedStatement ins = con.prepareStatement(sql);
                    ins.setInt(1, id_amostra);
                    ins.setString(2, chaveValor[0]);
                    ins.setString(3, chaveValor[2]);
                    ins.setString(4, chaveValor[3]);
                    ins.setString(5, amostra);
                    ins.setString(6, item_edital);
                    ins.executeUpdate();
                    ins.close();
                    s.getConnection().commit();
                }
                qry.getStatement().close();
            } catch (Exception e) {
                // Any failure, including one from gerarChave or the commit, shows an error message
                // and returns false, leaving salvou false so a later call tries again.
                Util.mensagemErro("Erro ao salvar dados da amostra");
                e.printStackTrace();
                return false;
            }
            salvou = true;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    // Limita o documento a maxCharacters caracteres, emitindo um bipe quando excedido
    class DocumentSizeFilter extends DocumentFilter {

        /**
         * Maximum total length of the document; the constructor in this file passes 20.
         */
        int maxCharacters;

        public DocumentSizeFilter(int maxChars) {
            maxCharacters = maxChars;
        }

        @Override
        public void insertString(DocumentFilter.FilterBypass fb, int offs,
                String str, AttributeSet a) {

            try {
                // The whole insert is accepted or refused, never trimmed: with 18 characters
                // present, pasting 3 gives 21 > 20, so nothing is inserted and a beep sounds.
                if ((fb.getDocument().getLength() + str.length()) <= maxCharacters) {
                    super.insertString(fb, offs, str, a);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao verificar characteres");
            }
        }

        @Override
        public void replace(DocumentFilter.FilterBypass fb, int offs,
                int length,
                String str, AttributeSet a) {
            try {
                // The replaced span is subtracted first: a full 20-character field with 5 selected
                // characters overwritten by 1 gives 20 + 1 - 5 = 16, which is allowed.
                if ((fb.getDocument().getLength() + str.length()
                        - length) <= maxCharacters) {
                    super.replace(fb, offs, length, str, a);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemErro("Erro ao verificar characteres");
            }
        }
    }
}
