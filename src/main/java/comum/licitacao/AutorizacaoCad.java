/*
 * Shows a form tab with two combo boxes that record whether a bidding process has an authorization
 * and a declaration, and reads and writes those answers in the LICITACAO_AUTORIZACAO table. The
 * first constructor serves the licitação flow: it loads any saved row through the caller's
 * connection, and salvarAutorizacao later writes through that same connection without committing.
 * The second constructor serves the RCMS module: it fixes the answers to Sim and Não, disables the
 * combos, and saves with salvarAutorizacaoRCMS, which commits through acesso. Both save methods
 * share the salvou flag. The containing prestação de contas form is notified whenever the tab
 * becomes visible.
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

/**
 * Each instance is bound at construction to one key held in chaveValor. The combos are filled once
 * and the key never changes, so a different process needs a new instance.
 */
public class AutorizacaoCad extends ModeloCadastro {

    /**
     * Valores da chave primaria
     */
    private final String[] chaveValor;
    /**
     * Callback
     */
    private Callback callback;
    /**
     * Objeto acesso
     */
    private final Acesso acesso;
    /**
     * Objeto connection
     */
    private final Connection transacao;
    /**
     * Cadastro de prestacao de contas que contem esta aba
     */
    private final PrestacaoContaCad prestacao;

    /**
     * Either save method sets this to true after a write that threw no exception, and nothing
     * resets it. Only salvarAutorizacaoRCMS reads it, so once any save has succeeded on this
     * instance, later RCMS saves return true without writing.
     */
    private boolean salvou = false;

    /**
     * Cria o formulario de autorizacao
     *
     * @param acesso
     */
    public AutorizacaoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.prestacao = prestacao;

        // initComponents must run first because it creates the combos. preencherSimNao must then
        // run before the load, since setSelectedItem can only pick an entry already in the list.
        initComponents();
        preencherSimNao();
        preencherAutorizacao();
    }

    //para Modulo RCMS
    public AutorizacaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        // With transacao null, preencherAutorizacao would throw a NullPointerException that its
        // SQLException catch does not stop. salvarAutorizacao would catch it and return false. The
        // RCMS path goes through acesso instead.
        this.transacao = null;
        this.chaveValor = valorChavePrimaria;
        // With prestacao null, formComponentShown skips the setAba call.
        this.prestacao = null;

        initComponents();
        preencherSimNao();
        preencherAutorizacaoRCMS();
    }

    /**
     * Preenche os combos de autorizacao e declaracao
     */
    private void preencherSimNao() {
        // The same Valor objects go into both combos. The resulting lists are: autorização =
        // blank, Sim (S), Não (N), Não se aplica (NA); declaração = blank, Sim, Não. The blank
        // entry at index 0 is an empty Valor.
        Valor v = new Valor();
        cbAutrorizacao.addItem(v);
        cbDeclaracao.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbDeclaracao.addItem(v);
        cbAutrorizacao.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbDeclaracao.addItem(v);
        cbAutrorizacao.addItem(v);
        v = new Valor();
        v.setAlias("Não se aplica");
        v.setValor("NA");
        // Não se aplica is added only to autorização, so declaração has one entry fewer.
        cbAutrorizacao.addItem(v);

        // Index -1 leaves both combos with no selection, so getSelectedItem returns null and the
        // save methods store an empty string, unless the load that follows finds a row.
        cbDeclaracao.setSelectedIndex(-1);
        cbAutrorizacao.setSelectedIndex(-1);

    }

    /**
     * Preenche autorizacao
     */
    private void preencherAutorizacao() {
        try {
            // The key is taken from chaveValor in this order: [0] ID_PROCESSO, [1] ID_MODALIDADE,
            // [2] ID_EXERCICIO, [3] ID_ORGAO. The values are appended without quotes, so the SQL
            // reads them as numeric literals.
            String sql = "select e.AUTORIZACAO, e.FOLHAS_AUTORIZACAO, e.DECLARACAO, "
                    + "\ne.FOLHAS_DECLARACAO"
                    + "\nfrom LICITACAO_AUTORIZACAO E"
                    + "\nwhere e.ID_PROCESSO = " + chaveValor[0]
                    + "\nand e.ID_MODALIDADE = " + chaveValor[1]
                    + "\nand e.ID_EXERCICIO = " + chaveValor[2]
                    + "\nand e.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // Only the first matching row is used. When there is no row, both combos stay
            // unselected.
            if (rs.next()) {
                Valor autorizacao = new Valor();
                // A fresh Valor that carries only the stored code is passed to setSelectedItem. A
                // non-editable JComboBox selects an entry only when one in its list equals the
                // object; otherwise the earlier empty selection stays.
                autorizacao.setValor(rs.getString("AUTORIZACAO"));
                cbAutrorizacao.setSelectedItem(autorizacao);

                Valor declaracao = new Valor();
                declaracao.setValor(rs.getString("DECLARACAO"));
                cbDeclaracao.setSelectedItem(declaracao);
            }
        } catch (SQLException sqle) {
        }
    }

    /**
     * Preenche autoriza RCMS
     */
    private void preencherAutorizacaoRCMS() {
        // The answers are fixed by list position: index 1 is Sim in autorização and index 2 is Não
        // in declaração. These indexes depend on the order built in preencherSimNao. Disabling the
        // combos keeps the user from changing them.
        cbAutrorizacao.setSelectedIndex(1);
        cbDeclaracao.setSelectedIndex(2);
        cbAutrorizacao.setEnabled(false);
        cbDeclaracao.setEnabled(false);
    }

    /**
     * Writes through the shared transaction and never commits. Upsert keyed by the four chaveValor
     * fields. It returns false when an exception occurred, and marks salvou only on success.
     */
    public boolean salvarAutorizacao() {
        try {

            // With no selection the code becomes an empty string, and it goes to Util.quotarStr
            // like any other code. A selected entry's getValor result is cast to String.
            String autorizacao = cbAutrorizacao.getSelectedItem() != null ? (String) ((Valor) cbAutrorizacao.getSelectedItem()).getValor() : "";
            String declaracao = cbDeclaracao.getSelectedItem() != null ? (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor() : "";

            // s performs the update or insert. The existence check below runs on its own
            // statement, which is closed after the write through qry.getStatement().
            Statement s = transacao.createStatement();
            String sql = "select e.ID_AUTORIZACAO from LICITACAO_AUTORIZACAO E"
                    + "\nwhere e.ID_PROCESSO = " + chaveValor[0]
                    + "\nand e.ID_MODALIDADE = " + chaveValor[1]
                    + "\nand e.ID_EXERCICIO = " + chaveValor[2]
                    + "\nand e.ID_ORGAO = " + chaveValor[3];
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // A row with the same four key columns means update; no row means insert. For example,
            // with chaveValor {"10","2","2016","1"}, the insert values start with the new id, then
            // 10, 2, 2016, 1, followed by the two quoted codes.
            if (qry.next()) {
                sql = "update LICITACAO_AUTORIZACAO set "
                        + "\nAUTORIZACAO = " + Util.quotarStr(autorizacao) + ", "
                        + "\nDECLARACAO = " + Util.quotarStr(declaracao)
                        + "\nwhere ID_PROCESSO = " + chaveValor[0]
                        + "\nand ID_MODALIDADE = " + chaveValor[1]
                        + "\nand ID_EXERCICIO = " + chaveValor[2]
                        + "\nand ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            } else {
                // The new ID_AUTORIZACAO is requested from acesso before the insert. If that call
                // throws, nothing is inserted and the method returns false.
                int id_autorizacao = acesso.gerarChave("LICITACAO_AUTORIZACAO", "ID_AUTORIZACAO", "");
                sql = "insert into LICITACAO_AUTORIZACAO (ID_AUTORIZACAO, ID_PROCESSO, ID_MODALIDADE,"
                        + "\nID_EXERCICIO, ID_ORGAO, AUTORIZACAO, DECLARACAO) values("
                        + id_autorizacao + ", " + chaveValor[0] + ", " + chaveValor[1] + ", " + chaveValor[2]
                        + ", " + chaveValor[3] + ", " + Util.quotarStr(autorizacao) + ", " + Util.quotarStr(declaracao) + ")";
                s.executeUpdate(sql);
            }

            qry.getStatement().close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // This line is reached only when no exception was thrown. salvou can therefore be true for
        // a write that the caller has not yet committed.
        this.salvou = true;
        return true;
    }

    /**
     * RCMS save keyed by ID_RCMS (chaveValor[0]), exercício [2] and órgão [3]; chaveValor[1] is
     * not used. It runs until a call succeeds and returns false when the write failed.
     */
    public boolean salvarAutorizacaoRCMS() {
        // When salvou is already true the method returns true without touching the database,
        // whether the earlier success came from this method or from salvarAutorizacao.
        if (!salvou) {
            try {
                String autorizacao = cbAutrorizacao.getSelectedItem() != null ? (String) ((Valor) cbAutrorizacao.getSelectedItem()).getValor() : "";
                String declaracao = cbDeclaracao.getSelectedItem() != null ? (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor() : "";

                // The statement and the lookup both come from acesso, because transacao is null in
                // RCMS mode. The commit after each write goes to the connection behind this
                // statement.
                Statement s = acesso.createStatement();
                String sql = "SELECT E.ID_AUTORIZACAO \n"
                        + "FROM LICITACAO_AUTORIZACAO E \n"
                        + "WHERE E.ID_RCMS = " + this.chaveValor[0] + "\n"
                        + "    AND E.ID_EXERCICIO = " + this.chaveValor[2] + "\n"
                        + "    AND E.ID_ORGAO = " + this.chaveValor[3];
                ResultSet qry = acesso.getQuery(sql);
                // The upsert rule is the same as in salvarAutorizacao, except that ID_RCMS
                // replaces ID_PROCESSO in the key. Each branch commits right after its write, so a
                // failing commit also lands in the catch and leaves salvou false.
                if (qry.next()) {
                    sql = "UPDATE LICITACAO_AUTORIZACAO SET \n"
                            + "AUTORIZACAO = " + Util.quotarStr(autorizacao) + ", \n"
                            + "DECLARACAO = " + Util.quotarStr(declaracao) + "\n"
                            + "WHERE ID_RCMS = " + chaveValor[0] + "\n"
                            + "    AND ID_EXERCICIO = " + chaveValor[2] + "\n"
                            + "    AND ID_ORGAO = " + chaveValor[3];
                    s.executeUpdate(sql);
                    s.getConnection().commit();
                } else {
                    int id_autorizacao = acesso.gerarChave("LICITACAO_AUTORIZACAO", "ID_AUTORIZACAO", "");
                    sql = "INSERT INTO LICITACAO_AUTORIZACAO (ID_AUTORIZACAO, ID_RCMS,"
                            + "\nID_EXERCICIO, ID_ORGAO, AUTORIZACAO, DECLARACAO) values("
                            + id_autorizacao + ", " + chaveValor[0] + ", "
                            + chaveValor[2] + ", " + chaveValor[3] + ", "
                            + Util.quotarStr(autorizacao) + ", "
                            + Util.quotarStr(declaracao) + ")";
                    s.executeUpdate(sql);
                    s.getConnection().commit();
                }
                qry.getStatement().close();
            } catch (Exception e) {
                // On failure the user sees an error message and salvou stays unset, so a later
                // call tries again.
                Util.mensagemErro("Erro ao salvar informações da Autorização");
                e.printStackTrace();
                return false;
            }
            // The flag is set after the try block, so it is set only when both the write and the
            // commit succeeded.
            this.salvou = true;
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
    private void initComponents() {

        pnlCorpoGlobal = new JPanel();
        tabAutorizacao = new JPanel();
        jLabel244 = new JLabel();
        cbAutrorizacao = new JComboBox<>();
        jLabel246 = new JLabel();
        cbDeclaracao = new JComboBox<>();

        // This listener calls formComponentShown each time the panel becomes visible, which is how
        // the parent form learns that this tab is active.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabAutorizacao.setBackground(new Color(255, 255, 255));

        jLabel244.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel244.setText("Há nos autos autorização da Secretaria Estadual da Fazenda e do Planejamento, nos termos do Decreto Estadual nº 41.165/96?");

        cbAutrorizacao.setBackground(new Color(250, 250, 255));
        cbAutrorizacao.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbAutrorizacao.setForeground(new Color(0, 0, 102));
        cbAutrorizacao.setName("TIPO_JULGAMENTO"); // NOI18N
        // Selecting an item starts no other work here. The combo values are read only when one of
        // the save methods runs.
        cbAutrorizacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAutrorizacaoActionPerformed(evt);
            }
        });

        jLabel246.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel246.setText("Declaração nos termos do art. 83. XVIII, da instrução 02/2016:");

        cbDeclaracao.setBackground(new Color(250, 250, 255));
        cbDeclaracao.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbDeclaracao.setForeground(new Color(0, 0, 102));
        cbDeclaracao.setName("TIPO_JULGAMENTO"); // NOI18N
        cbDeclaracao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbDeclaracaoActionPerformed(evt);
            }
        });

        GroupLayout tabAutorizacaoLayout = new GroupLayout(tabAutorizacao);
        tabAutorizacao.setLayout(tabAutorizacaoLayout);
        // Each label sits left of its combo on one row. The autorização combo is 260 wide and the
        // declaração combo 102. The large trailing gaps (1065 horizontal, 881 vertical) keep the
        // content at the top left.
        tabAutorizacaoLayout.setHorizontalGroup(
                tabAutorizacaoLayout.createParallelGroup(GroupLayout.LEADING).add(tabAutorizacaoLayout.createSequentialGroup().addContainerGap().add(tabAutorizacaoLayout.createParallelGroup(GroupLayout.LEADING).add(tabAutorizacaoLayout.createSequentialGroup().add(jLabel244).addPreferredGap(LayoutStyle.RELATED).add(cbAutrorizacao, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)).add(tabAutorizacaoLayout.createSequentialGroup().add(jLabel246).addPreferredGap(LayoutStyle.RELATED).add(cbDeclaracao, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))).addContainerGap(1065, Short.MAX_VALUE))
        );
        tabAutorizacaoLayout.setVerticalGroup(
                tabAutorizacaoLayout.createParallelGroup(GroupLayout.LEADING).add(tabAutorizacaoLayout.createSequentialGroup().addContainerGap().add(tabAutorizacaoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel244).add(cbAutrorizacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(tabAutorizacaoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel246).add(cbDeclaracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(881, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING).add(tabAutorizacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING).add(tabAutorizacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // tabAutorizacao fills pnlCorpoGlobal, which in turn fills the center of this form's
        // BorderLayout.
        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void cbDeclaracaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbDeclaracaoActionPerformed

    }//GEN-LAST:event_cbDeclaracaoActionPerformed

    private void cbAutrorizacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAutrorizacaoActionPerformed

    }//GEN-LAST:event_cbAutrorizacaoActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // no modulo RCMS nao ha prestacao de contas
        if (prestacao != null) {
            // This runs on every show, not just the first, so the parent receives 16 through
            // setAba each time the tab appears.
            prestacao.setAba(16);
        }
    }//GEN-LAST:event_formComponentShown
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JComboBox cbAutrorizacao;
    private JComboBox cbDeclaracao;
    private JLabel jLabel244;
    private JLabel jLabel246;
    private JPanel pnlCorpoGlobal;
    private JPanel tabAutorizacao;
    // End of variables declaration//GEN-END:variables

}
