/*
 * Swing panel that records whether the bidding procedure holds proof that the homologation was
 * published, plus the publication date, for one process in LICITACAO_HOMOLOGA_SYRIRIA. The
 * constructor builds the widgets, fills the Sim/Não combo, hides the date panel and loads any
 * saved row; the combo's listener then shows the date panel only for "S". The owning
 * PrestacaoContaCad calls homologacaoPreenchida to check completeness and salvarHomologacao to
 * update or insert the row through the shared connection. A failed load is remembered and blocks
 * every later save.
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

/**
 * Panel for whether publication of the homologation is proven and its publication date, stored in
 * LICITACAO_HOMOLOGA_SYRIRIA for one process identified by the four values in chaveValor.
 */
public class HomologacaoCad extends ModeloCadastro
{
    /**
     * Composite key of the process, read by position: [0] ID_PROCESSO, [1] ID_MODALIDADE, [2]
     * ID_EXERCICIO, [3] ID_ORGAO. At least four entries are required, or building any query
     * throws.
     */
    private String[] chaveValor;
    private Callback callback;
    private Acesso acesso;
    /**
     * Connection passed in by the caller; every select, update and insert here runs on it, and
     * this class never commits or closes it.
     */
    private Connection transacao;
    private String id_orgao;
    private int id_exercicio;
    private PrestacaoContaCad prestacao;
    /**
     * Becomes true only after salvarHomologacao reaches its end without an exception.
     */
    private boolean salvou = false;
    /**
     * Set when the initial select fails, so that a save cannot overwrite a row whose current
     * contents were never shown.
     */
    private boolean falhaCarregar = false;

    private void initComponents()
    {

        pnlCorpoGlobal = new JPanel();
        tabHomologacao = new JPanel();
        cbHomologacao = new JComboBox<Valor>();
        jLabel238 = new JLabel();
        panelHomologacao = new JPanel();
        jLabel239 = new JLabel();
        txtData =  new EddyFormattedTextField();

        // Each time the panel becomes visible, the owner is told through formComponentShown.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabHomologacao.setBackground(new Color(255, 255, 255));

        cbHomologacao.setBackground(new Color(250, 250, 255));
        cbHomologacao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbHomologacao.setForeground(new Color(0, 0, 102));
        // The component name is a tag assigned to the widget; the value it stores is PUBLICACAO,
        // not a judgment type.
        cbHomologacao.setName("TIPO_JULGAMENTO");
        cbHomologacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbHomologacaoActionPerformed(evt);
            }
        });

        jLabel238.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel238.setText("Há no procedimento comprovação da publicação da homologação?:");

        panelHomologacao.setBackground(new Color(255, 255, 255));

        jLabel239.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel239.setText("Data da publicação:");

        txtData.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Eight digit slots with slashes, so a date is typed as day/month/year; unmasking this
        // field yields only the digits.
        txtData.setMask("##/##/####");
        txtData.setName("DT_ABERTURA");

        GroupLayout panelHomologacaoLayout = new GroupLayout(panelHomologacao);
        panelHomologacao.setLayout(panelHomologacaoLayout);
        panelHomologacaoLayout.setHorizontalGroup(
                panelHomologacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelHomologacaoLayout.createSequentialGroup()
                        .add(jLabel239)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelHomologacaoLayout.setVerticalGroup(
                panelHomologacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(panelHomologacaoLayout.createSequentialGroup()
                        .add(panelHomologacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel239)
                                .add(txtData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(0, 78, Short.MAX_VALUE))
        );

        GroupLayout tabHomologacaoLayout = new GroupLayout(tabHomologacao);
        tabHomologacao.setLayout(tabHomologacaoLayout);
        tabHomologacaoLayout.setHorizontalGroup(
                tabHomologacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabHomologacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(tabHomologacaoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(panelHomologacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(tabHomologacaoLayout.createSequentialGroup()
                                        .add(jLabel238, GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(cbHomologacao, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(1530, Short.MAX_VALUE))
        );
        tabHomologacaoLayout.setVerticalGroup(
                tabHomologacaoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabHomologacaoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(tabHomologacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel238)
                                .add(cbHomologacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelHomologacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(875, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabHomologacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
                pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                .add(tabHomologacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        add(pnlCorpoGlobal, BorderLayout.CENTER);

    }

    /**
     * Keeps the date panel in step with the answer: index -1 (nothing) and index 0 (the blank
     * Valor) both hide it. Picking "Sim" (index 1, value "S") shows it, and "Não" (index 2, value
     * "N") hides it. The typed date stays in the field while hidden.
     */
    private void cbHomologacaoActionPerformed(ActionEvent evt)
    {
        if (cbHomologacao.getSelectedIndex() > 0)
        {
            String valor = (String) ((Valor)cbHomologacao.getSelectedItem()).getValor();
            panelHomologacao.setVisible(valor.equals("S"));
        }else{
            panelHomologacao.setVisible(false);
        }
    }

    /**
     * Runs on every show, not just the first, so the owner is told about tab 14 whenever the user
     * returns here.
     */
    private void formComponentShown(ComponentEvent evt)
    {
        prestacao.setAba(14);
    }

    private JComboBox cbHomologacao;
    private JLabel jLabel238;
    private JLabel jLabel239;
    private JPanel panelHomologacao;
    private JPanel pnlCorpoGlobal;
    private JPanel tabHomologacao;
    private EddyFormattedTextField txtData;

    /**
     * The steps depend on their order. The widgets must exist before the combo is filled. The date
     * panel is hidden before the load, so it stays hidden when no row exists. A loaded value then
     * re-selects through setSelectedItem, which fires the combo's action listener and sets the
     * panel's visibility.
     */
    public HomologacaoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao,
                          int id_exercicio, PrestacaoContaCad prestacao) 
    {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        initComponents();
        preencherSimNao();
        panelHomologacao.setVisible(false);
        preencherHomologacao();
    }

    /**
     * Builds three entries in a fixed order: a blank Valor at index 0, then "Sim"/"S" and
     * "Não"/"N". Index 0 is what the > 0 checks elsewhere treat as "no answer". Setting index -1
     * leaves nothing selected until a saved row is loaded.
     */
    private void preencherSimNao()
    {
        Valor v = new Valor();
        cbHomologacao.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbHomologacao.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbHomologacao.addItem(v);
        cbHomologacao.setSelectedIndex(-1);
    }

    /**
     * Reads the saved answer and date for this process, if a row exists. Only the first row is
     * used. With no row, the combo stays unselected and the date stays empty.
     */
    private void preencherHomologacao()
    {
        try
        {
            String sql = "select e.PUBLICACAO, e.DATA_PUBLICACAO, e.FOLHAS\n" +
                "from LICITACAO_HOMOLOGA_SYRIRIA E\n" +
                "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" +
                "and e.ID_EXERCICIO = " + chaveValor[2] + "\n" +
                "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // The combo is matched with a fresh Valor that carries only the stored code. Which
            // entry ends up selected depends on how Valor compares to the entries built in
            // preencherSimNao.
            if (rs.next())
            {
                Valor publicacao = new Valor();
                publicacao.setValor(rs.getString("PUBLICACAO"));
                cbHomologacao.setSelectedItem(publicacao);
                txtData.setText(Util.parseSqlToBrDate(rs.getDate("DATA_PUBLICACAO")));
            }
        }catch (SQLException e){
            e.printStackTrace();
            falhaCarregar = true;
            Util.mensagemAlerta("Não foi possível carregar os dados da homologação.");
        }
    }

    /**
     * Writes the current answer and date for this process and returns false when nothing was
     * written. That happens after a failed load, after the date alert, or after any exception.
     * Returns true after the update or insert.
     */
    public boolean salvarHomologacao()
    {
        if (falhaCarregar)
        {
            Util.mensagemAlerta("Não foi possível carregar os dados da homologação.");
            return false;
        }
        try {
            // An unanswered combo becomes "", so PUBLICACAO is stored as a quoted empty string
            // rather than NULL.
            String homologacao = (cbHomologacao.getSelectedIndex() > 0
                    ? (String) ((Valor) cbHomologacao.getSelectedItem()).getValor() : "");
            // The alert fires only for "S" with digits typed that do not form a date, such as
            // "31/02/2024" if Util.isDate rejects it. An "S" with an empty date is not stopped
            // here, so it is saved with a NULL date; homologacaoPreenchida is the check that
            // reports that case as incomplete.
            if (homologacao.equals("S") &&
                    !Util.desmascarar(txtData.getMask(), txtData.getText()).trim().equals("") &&
                    !Util.isDate(txtData.getText()))
            {
                Util.mensagemAlerta("Informe a data de publicação");
                return false;
            }
            String data_publicacao = null;
            // Any text Util.isDate rejects is sent as NULL. This includes the empty mask and a
            // date left in the field after switching to "N", if it is still valid.
            if (Util.isDate(txtData.getText()))
                data_publicacao = txtData.getText();
            String sql;
            Statement s = transacao.createStatement();
            sql = "select e.ID_HOMOLOGA from LICITACAO_HOMOLOGA_SYRIRIA E\n" +
                "where e.ID_PROCESSO = " + chaveValor[0] + "\n" +
                "and e.ID_MODALIDADE = " + chaveValor[1] + "\n" +
                "and e.ID_EXERCICIO = " + chaveValor[2] + "\n" +
                "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // The existence check decides between the two writes: a row found for the four key
            // values is updated in place, and otherwise a new row is inserted. Repeated saves
            // therefore keep one row per process.
            if (qry.next())
            {
                sql = "update LICITACAO_HOMOLOGA_SYRIRIA set \n" +
                    "PUBLICACAO = " + Util.quotarStr(homologacao) + ", " +
                    "\nDATA_PUBLICACAO = " +
                    (data_publicacao != null ? Util.parseSqlDate(data_publicacao) : "NULL") + "\n" +
                    "where ID_PROCESSO = " + chaveValor[0] + "\n" +
                    "and ID_MODALIDADE = " + chaveValor[1] + "\n" +
                    "and ID_EXERCICIO = " + chaveValor[2] + "\n" +
                    "and ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            }else{
                // The new ID_HOMOLOGA comes from acesso.gerarChave for this table and column, not
                // from the database.
                int id_homologacao = acesso.gerarChave("LICITACAO_HOMOLOGA_SYRIRIA", "ID_HOMOLOGA", "");
                sql = "insert into LICITACAO_HOMOLOGA_SYRIRIA (ID_HOMOLOGA, ID_PROCESSO, ID_MODALIDADE,\n" +
                    "ID_EXERCICIO, ID_ORGAO, PUBLICACAO, DATA_PUBLICACAO) values(" +
                    id_homologacao + ", " +
                    chaveValor[0] + ", " +
                    chaveValor[1] + ", " +
                    chaveValor[2] + ", " +
                    chaveValor[3] + ", " +
                    Util.quotarStr(homologacao) + ", " +
                    (data_publicacao != null ? Util.parseSqlDate(data_publicacao) : "NULL") + ")";
                s.executeUpdate(sql);
            }

            // Closes the statement that ran the existence query; closing it also closes qry.
            qry.getStatement().close();
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        salvou = true;
        return true;
    }

    /**
     * Counts as filled with a real choice; "S" also needs a non-empty date, while "N" hides the
     * date and needs none. The date is checked only for emptiness after unmasking, not for validity.
     */
    public boolean homologacaoPreenchida()
    {
        // Uses the same index rule as the save: index 0 or -1 gives "", which is reported as not
        // filled.
        String homologacao = (cbHomologacao.getSelectedIndex() > 0
                ? (String) ((Valor) cbHomologacao.getSelectedItem()).getValor() : "");
        if (homologacao.isEmpty())
            return false;
        // For "S", the date counts as given when any digit survives unmasking. For example,
        // "12/__/____" passes here even though the save would reject it as an invalid date.
        if (homologacao.equals("S") && Util.desmascarar(txtData.getMask(), txtData.getText()).trim().equals(""))
            return false;
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
