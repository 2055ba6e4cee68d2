/*
 * Shows a form where the user picks an expense species and, for "Art. 17" or "Art. 16", answers
 * that article's yes/no questions, then writes the choices to the LICITACAO_LRF table. The first
 * constructor works with a caller's Connection and a key of processo, modalidade, exercício and
 * órgão; it loads through preencherLrf and saves through salvarLrf. The second constructor works
 * only through acesso and a key built on ID_RCMS; it fixes the species and saves through
 * salvarLrfRCMS. Both constructors build the widgets, fill the combos with a blank item plus fixed
 * choices, and hide the article panels before loading. From then on, cbEspecie's listener decides
 * which panel shows. Both save methods read every combo the same way, and a blank choice or no
 * choice becomes an empty string.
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
 * Callers build the form with one of the two constructors and later call the matching save method.
 * That method reads the combo selections as they stand at that moment.
 */
public class LrfCad extends ModeloCadastro {

    /**
     * Key values put into every query. Index 0 is ID_PROCESSO, or ID_RCMS in the RCMS path; 1 is
     * ID_MODALIDADE, 2 is ID_EXERCICIO and 3 is ID_ORGAO. They go into the SQL unquoted, so each
     * must be a literal the database accepts for its id column. The array needs at least four
     * entries even in the RCMS path, which skips index 1.
     */
    private final String[] chaveValor;
    /**
     * Only stored and returned by the accessor pair below; nothing in this class invokes it.
     */
    private Callback callback;
    private final Acesso acesso;
    /**
     * Connection used by preencherLrf and salvarLrf. This class never commits or closes it, and it
     * is null when the RCMS constructor is used.
     */
    private final Connection transacao;
    /**
     * Parent form that is notified when this panel is shown. It is null in the RCMS path, which is
     * why formComponentShown checks it.
     */
    private final PrestacaoContaCad prestacao;
    /**
     * Set after the first successful salvarLrfRCMS and never reset, so one instance writes at most
     * once in that mode.
     */
    private boolean salvou = false;
    /**
     * Set to true only by the RCMS constructor.
     */
    private boolean isRcms = false;
    /**
     * Set when preencherLrf gets an SQLException. It is never cleared, so from then on salvarLrf
     * refuses to write for this instance.
     */
    private boolean falhaCarregar = false;

    private JComboBox cbAto;
    private JComboBox cbDeclaracao;
    private JComboBox cbDespesa;
    private JComboBox cbEspecie;
    private JComboBox cbMetodologia;
    private JComboBox cbPrevisao;
    private JLabel jLabel241;
    private JLabel jLabel245;
    private JLabel jLabel246;
    private JLabel jLabel249;
    private JLabel jLabel251;
    private JLabel jLabel253;
    private JPanel panelArt16;
    private JPanel panelArt17;
    private JPanel panelPrincipal;
    private JPanel pnlCorpoGlobal;
    private JPanel tabAjudicacao;

    /**
     * Builds the widget tree: cbEspecie and its label on top, then panelPrincipal holding
     * panelArt16 (two questions) above panelArt17 (three questions). It only creates and lays out
     * components and adds no items, so the constructors must call it before the fill methods.
     */
    private void initComponents() {
        pnlCorpoGlobal = new JPanel();
        tabAjudicacao = new JPanel();
        jLabel241 = new JLabel();
        cbEspecie = new JComboBox<>();
        panelPrincipal = new JPanel();
        panelArt17 = new JPanel();
        jLabel246 = new JLabel();
        cbAto = new JComboBox<>();
        jLabel249 = new JLabel();
        cbDespesa = new JComboBox<>();
        jLabel251 = new JLabel();
        cbPrevisao = new JComboBox<>();
        panelArt16 = new JPanel();
        jLabel253 = new JLabel();
        cbDeclaracao = new JComboBox<>();
        jLabel245 = new JLabel();
        cbMetodologia = new JComboBox<>();

        // Passes the shown event to formComponentShown, which notifies the parent form.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabAjudicacao.setBackground(new Color(255, 255, 255));

        // Font style 1 is Font.BOLD; every label and combo here uses this bold 11-point font.
        jLabel241.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel241.setText("Espécie de despesa:");

        cbEspecie.setBackground(new Color(250, 250, 255));
        cbEspecie.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbEspecie.setForeground(new Color(0, 0, 102));
        cbEspecie.setName("TIPO_JULGAMENTO");
        // The only combo listener with behaviour; it switches which article panel is visible.
        cbEspecie.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbEspecieActionPerformed(evt);
            }
        });

        panelPrincipal.setBackground(new Color(255, 255, 255));

        panelArt17.setBackground(new Color(255, 255, 255));

        jLabel246.setFont(new Font("Bitstream Vera Sans", 1, 11));
        // First Art. 17 question. It is answered with cbAto, whose value is stored in the META
        // column.
        jLabel246.setText("<html>O ato de criação da despesa corrente de caráter continuado está acompanhado de <br/>comprovação de que a despesa aumentada ou criada não afetará as metas de Resultados previstas no Anexo de Metas Fiscais (artigo 17, §2º da LRF)?:</html>");

        cbAto.setBackground(new Color(250, 250, 255));
        cbAto.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbAto.setForeground(new Color(0, 0, 102));
        cbAto.setName("TIPO_JULGAMENTO");
        cbAto.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbAtoActionPerformed(evt);
            }
        });

        jLabel249.setFont(new Font("Bitstream Vera Sans", 1, 11));
        // Second Art. 17 question. It is answered with cbDespesa, whose value is stored in MEDIDA.
        jLabel249.setText("<html>O ato de criação da despesa corrente de caráter continuado está acompanhado de <br/>medidas de compensação em virtude de seus efeitos financeiros, para os próximos exercícios, seja através do aumento permanente da receita (elevação de alíquotas, ampliação da base de cálculo ou majoração ou criação de tributo ou arrecadação) ou pela redução permanente da despesa (artigo 17, §2º e 3º da LRF)?:</html>");

        cbDespesa.setBackground(new Color(250, 250, 255));
        cbDespesa.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbDespesa.setForeground(new Color(0, 0, 102));
        cbDespesa.setName("TIPO_JULGAMENTO");
        cbDespesa.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDespesaActionPerformed(evt);
            }
        });

        jLabel251.setFont(new Font("Bitstream Vera Sans", 1, 11));
        // Third Art. 17 question. It is answered with cbPrevisao, whose value is stored in
        // PREVISAO.
        jLabel251.setText("<html>Existe previsão da despesa obrigatória de caráter continuado criada no PPA e <br/>na LDO? (artigo 17, §4º da LRF)?:</html>");

        cbPrevisao.setBackground(new Color(250, 250, 255));
        cbPrevisao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbPrevisao.setForeground(new Color(0, 0, 102));
        cbPrevisao.setName("TIPO_JULGAMENTO");
        cbPrevisao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbPrevisaoActionPerformed(evt);
            }
        });

        // Three rows, each with a label of about 470 px followed by its stretchable combo.
        // Vertically the rows are cbAto, cbDespesa and cbPrevisao, separated by fixed gaps of 38
        // and 32 px.
        GroupLayout panelArt17Layout = new GroupLayout(panelArt17);
        panelArt17.setLayout(panelArt17Layout);
        panelArt17Layout.setHorizontalGroup(
            panelArt17Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panelArt17Layout.createSequentialGroup()
                .add(panelArt17Layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, panelArt17Layout.createSequentialGroup()
                        .add(jLabel251, GroupLayout.PREFERRED_SIZE, 472, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbPrevisao, 0, 152, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, panelArt17Layout.createSequentialGroup()
                        .add(jLabel249, GroupLayout.PREFERRED_SIZE, 470, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbDespesa, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, panelArt17Layout.createSequentialGroup()
                        .add(jLabel246, GroupLayout.PREFERRED_SIZE, 470, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbAto, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(0, 180, Short.MAX_VALUE))
        );
        panelArt17Layout.setVerticalGroup(
            panelArt17Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panelArt17Layout.createSequentialGroup()
                .add(panelArt17Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel246, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbAto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(38, 38, 38)
                .add(panelArt17Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel249, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbDespesa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(32, 32, 32)
                .add(panelArt17Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel251, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbPrevisao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(171, Short.MAX_VALUE))
        );

        panelArt16.setBackground(new Color(255, 255, 255));

        jLabel253.setFont(new Font("Bitstream Vera Sans", 1, 11));
        // Second Art. 16 question. It is answered with cbDeclaracao, whose value is stored in
        // ADEQUACAO.
        jLabel253.setText("<html>Há declaração do ordenador de despesa de que o aumento tem adequação orçamentária e financeira com <br/>a lei orçamentária anual (LOA) e compatibilidade com o Plano Plurianual (PPA) e com a Lei de Diretrizes Orçamentárias (LDO), conforme inc. II do Art.16 da LRF?:</html>");

        cbDeclaracao.setBackground(new Color(250, 250, 255));
        cbDeclaracao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbDeclaracao.setForeground(new Color(0, 0, 102));
        cbDeclaracao.setName("TIPO_JULGAMENTO");
        cbDeclaracao.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbDeclaracaoActionPerformed(evt);
            }
        });

        jLabel245.setFont(new Font("Bitstream Vera Sans", 1, 11));
        // First Art. 16 question. It is answered with cbMetodologia, whose value is stored in
        // ESTIMATIVA.
        jLabel245.setText("<html>Foi demonstrada a existência da estimativa trienal (com premissas e metodologia <br/>de cálculo utilizado) do impacto orçamentário-financeiro (no exercício em que deva entrar em vigor e nos dois subseqüentes), conforme inciso I do Art.16 da LRF?:</html>");

        cbMetodologia.setBackground(new Color(250, 250, 255));
        cbMetodologia.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbMetodologia.setForeground(new Color(0, 0, 102));
        cbMetodologia.setName("TIPO_JULGAMENTO");
        cbMetodologia.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbMetodologiaActionPerformed(evt);
            }
        });

        // Two rows: cbMetodologia's question comes first on screen even though cbDeclaracao's
        // components were created first. The declaração label is fixed at 62 px high.
        GroupLayout panelArt16Layout = new GroupLayout(panelArt16);
        panelArt16.setLayout(panelArt16Layout);
        panelArt16Layout.setHorizontalGroup(
            panelArt16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panelArt16Layout.createSequentialGroup()
                .add(panelArt16Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, panelArt16Layout.createSequentialGroup()
                        .add(2, 2, 2)
                        .add(jLabel253, GroupLayout.PREFERRED_SIZE, 467, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(cbDeclaracao, 0, 151, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, panelArt16Layout.createSequentialGroup()
                        .add(jLabel245, GroupLayout.PREFERRED_SIZE, 470, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(cbMetodologia, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        panelArt16Layout.setVerticalGroup(
            panelArt16Layout.createParallelGroup(GroupLayout.LEADING)
            .add(panelArt16Layout.createSequentialGroup()
                .add(panelArt16Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel245, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbMetodologia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelArt16Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel253, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                    .add(cbDeclaracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(0, 34, Short.MAX_VALUE))
        );

        // Both article panels share the left edge, with panelArt16 stacked above panelArt17, so
        // whichever one is visible appears under the species row.
        GroupLayout panelPrincipalLayout = new GroupLayout(panelPrincipal);
        panelPrincipal.setLayout(panelPrincipalLayout);
        panelPrincipalLayout.setHorizontalGroup(
            panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelPrincipalLayout.createSequentialGroup()
                .add(panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelArt17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(panelArt16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(0, 333, Short.MAX_VALUE))
        );
        panelPrincipalLayout.setVerticalGroup(
            panelPrincipalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelPrincipalLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelArt16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelArt17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        GroupLayout tabAjudicacaoLayout = new GroupLayout(tabAjudicacao);
        tabAjudicacao.setLayout(tabAjudicacaoLayout);
        tabAjudicacaoLayout.setHorizontalGroup(
            tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabAjudicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabAjudicacaoLayout.createSequentialGroup()
                        .add(jLabel241)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbEspecie, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE))
                    .add(panelPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(870, Short.MAX_VALUE))
        );
        tabAjudicacaoLayout.setVerticalGroup(
            tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabAjudicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel241)
                    .add(cbEspecie, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(332, Short.MAX_VALUE))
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

        // The whole tree sits in the center of this panel's BorderLayout.
        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }

    /**
     * Maps the chosen species to panel visibility. Index 0 is the blank Valor from
     * preencherDespesa and -1 is no selection; both hide everything.
     */
    private void cbEspecieActionPerformed(ActionEvent evt) {
        if (cbEspecie.getSelectedIndex() > 0) {
            // Compares the stored valor, not the alias, so these literals must match the values
            // set in preencherDespesa exactly. Example: index 2 holds "Art. 17", so that choice
            // shows panelPrincipal and panelArt17 and hides panelArt16.
            String valor = (String) ((Valor) cbEspecie.getSelectedItem()).getValor();
            if (valor.equals("Art. 17")) {
                panelPrincipal.setVisible(true);
                panelArt16.setVisible(false);
                panelArt17.setVisible(true);
            } else if (valor.equals("Art. 16")) {
                panelPrincipal.setVisible(true);
                panelArt16.setVisible(true);
                panelArt17.setVisible(false);
            } else {
                // Reached for index 1, "Não se enquadra nas anteriores", which has no questions to
                // show.
                ocultaPanels();
            }
        } else {
            ocultaPanels();
        }
    }

    /**
     * Empty handler, like the four after it. An answer changes nothing on screen and is only read
     * at save time.
     */
    private void cbMetodologiaActionPerformed(ActionEvent evt) {
    }

    private void cbAtoActionPerformed(ActionEvent evt) {
    }

    private void cbDespesaActionPerformed(ActionEvent evt) {
    }

    private void cbPrevisaoActionPerformed(ActionEvent evt) {
    }

    private void cbDeclaracaoActionPerformed(ActionEvent evt) {
    }

    /**
     * Tells the parent form about the shown panel through setAba(3). It does nothing in the RCMS
     * path, where prestacao is null.
     */
    private void formComponentShown(ComponentEvent evt) {
        if (prestacao != null) {
            prestacao.setAba(3);
        }
    }

    /**
     * The order matters. initComponents creates the combos that the fill methods populate, and the
     * panels are hidden before loading. Then preencherLrf selects the stored species, which fires
     * cbEspecie's action listener and reveals the matching panel. The key comes only from
     * valorChavePrimaria.
     */
    public LrfCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        chaveValor = valorChavePrimaria;
        this.prestacao = prestacao;
        initComponents();
        preencherSimNao();
        preencherDespesa();
        panelPrincipal.setVisible(false);
        panelArt16.setVisible(false);
        panelArt17.setVisible(false);
        preencherLrf();
    }

    /**
     * This mode has no Connection and no parent form. Loading is replaced by preencherLrfRCMS,
     * which fixes the species, so no question panel ever appears here.
     */
    public LrfCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = null;
        chaveValor = valorChavePrimaria;
        this.prestacao = null;
        this.isRcms = true;
        initComponents();
        preencherSimNao();
        preencherDespesa();
        panelPrincipal.setVisible(false);
        panelArt16.setVisible(false);
        panelArt17.setVisible(false);
        preencherLrfRCMS();
    }

    /**
     * Each yes/no combo gets the same three items in the same order: blank at index 0, "Sim" with
     * valor "S" at index 1, and "Não" with valor "N" at index 2. At each position one Valor
     * instance is shared by all five combos.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        cbMetodologia.addItem(v);
        cbDeclaracao.addItem(v);
        cbAto.addItem(v);
        cbDespesa.addItem(v);
        cbPrevisao.addItem(v);

        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbMetodologia.addItem(v);
        cbAto.addItem(v);
        cbDespesa.addItem(v);
        cbPrevisao.addItem(v);
        cbDeclaracao.addItem(v);

        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbMetodologia.addItem(v);
        cbAto.addItem(v);
        cbDespesa.addItem(v);
        cbPrevisao.addItem(v);
        cbDeclaracao.addItem(v);

        // Adding the first item to an empty combo makes it the selection. Setting -1 clears that,
        // so no answer shows until the user or preencherLrf picks one.
        cbMetodologia.setSelectedIndex(-1);
        cbAto.setSelectedIndex(-1);
        cbDespesa.setSelectedIndex(-1);
        cbPrevisao.setSelectedIndex(-1);
        cbDeclaracao.setSelectedIndex(-1);
    }

    /**
     * Fills the species combo with the blank item at 0, "Não se enquadra nas anteriores" at 1,
     * "Art. 17" at 2 and "Art. 16" at 3. Alias and valor are identical, so the stored text equals
     * the shown text.
     */
    private void preencherDespesa() {
        Valor v = new Valor();
        cbEspecie.addItem(v);

        v = new Valor();
        v.setAlias("Não se enquadra nas anteriores");
        v.setValor("Não se enquadra nas anteriores");
        cbEspecie.addItem(v);

        v = new Valor();
        v.setAlias("Art. 17");
        v.setValor("Art. 17");
        cbEspecie.addItem(v);

        v = new Valor();
        v.setAlias("Art. 16");
        v.setValor("Art. 16");
        cbEspecie.addItem(v);

        // Clears the automatic selection of the blank first item, leaving the index at -1.
        cbEspecie.setSelectedIndex(-1);
    }

    /**
     * Loads the row for this processo/modalidade/exercício/órgão through the caller's transaction,
     * so rows written earlier in that transaction are seen. At most the first matching row is
     * used. With no row, every combo stays at -1. A failed read warns the user and blocks
     * salvarLrf, so the blank form cannot overwrite the stored row.
     */
    private void preencherLrf() {
        try {
            String sql
                = "select e.ESPECIE_DESPESA, e.ATENDIMENTO_FLS, e.ESTIMATIVA, \n"
                + "e.ESTIMATIVA_FLS, e.META, e.META_FLS, e.MEDIDA, e.MEDIDA_FLS, \n"
                + "e.PREVISAO, PREVISAO_FLS, e.ADEQUACAO, e.ADEQUACAO_FLS\n"
                + "from LICITACAO_LRF E\n"
                + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                + "and e.ID_ORGAO = " + chaveValor[3];
            // Reads through transacao rather than acesso, and needs all four entries of
            // chaveValor.
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                // Each combo is matched by a new Valor carrying only the column value. JComboBox
                // selects an item only if one is equal to it, so the match rests on Valor's
                // equals. With no equal item the uneditable combo keeps its current selection,
                // which is -1.
                Valor especie = new Valor();
                especie.setValor(rs.getString("ESPECIE_DESPESA"));
                // Selecting the species fires cbEspecie's action listener, which shows the panel
                // for the stored article.
                cbEspecie.setSelectedItem(especie);

                // Column-to-combo mapping, which both save methods also follow: ESTIMATIVA to
                // cbMetodologia, META to cbAto, MEDIDA to cbDespesa, PREVISAO to cbPrevisao and
                // ADEQUACAO to cbDeclaracao.
                Valor estimativa = new Valor();
                estimativa.setValor(rs.getString("ESTIMATIVA"));
                cbMetodologia.setSelectedItem(estimativa);

                Valor meta = new Valor();
                meta.setValor(rs.getString("META"));
                cbAto.setSelectedItem(meta);

                Valor medida = new Valor();
                medida.setValor(rs.getString("MEDIDA"));
                cbDespesa.setSelectedItem(medida);

                Valor previsao = new Valor();
                previsao.setValor(rs.getString("PREVISAO"));
                cbPrevisao.setSelectedItem(previsao);

                Valor adequacao = new Valor();
                adequacao.setValor(rs.getString("ADEQUACAO"));
                cbDeclaracao.setSelectedItem(adequacao);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            // Set before the alert appears, so the block on saving is in place whatever the user
            // does next.
            falhaCarregar = true;
            Util.mensagemAlerta("Não foi possível carregar os dados da LRF.");
        }
    }

    /**
     * Selects index 1, "Não se enquadra nas anteriores", whose branch in cbEspecieActionPerformed
     * hides every panel. It then disables the combo so the species cannot change. No stored row is
     * read in this mode, and the five yes/no combos stay at -1 out of sight, so a save writes this
     * species and empty answers.
     */
    private void preencherLrfRCMS() {
        cbEspecie.setSelectedIndex(1);
        cbEspecie.setEnabled(false);
    }

    /**
     * Writes the current choices for the key in chaveValor. It updates the existing row or inserts
     * a new one. Nothing is committed here; the change belongs to the caller's transaction. The
     * method returns false when the stored row could not be loaded or the write failed, after
     * telling the user.
     */
    public boolean salvarLrf() {
        if (falhaCarregar) {
            Util.mensagemAlerta("Não foi possível carregar os dados da LRF.");
            return false;
        }
        try {
            String especie;
            // Index above 0 means a real choice, while blank (0) or none (-1) becomes an empty
            // string. Combos on a hidden panel are still read, so answers chosen under Art. 17 are
            // still saved after switching to Art. 16.
            if (cbEspecie.getSelectedIndex() > 0) {
                especie = (String) ((Valor) cbEspecie.getSelectedItem()).getValor();
            } else {
                especie = "";
            }
            String estimativa;
            if (cbMetodologia.getSelectedIndex() > 0) {
                estimativa = (String) ((Valor) cbMetodologia.getSelectedItem()).getValor();
            } else {
                estimativa = "";
            }
            String meta;
            if (cbAto.getSelectedIndex() > 0) {
                meta = (String) ((Valor) cbAto.getSelectedItem()).getValor();
            } else {
                meta = "";
            }
            String medida;
            if (cbDespesa.getSelectedIndex() > 0) {
                medida = (String) ((Valor) cbDespesa.getSelectedItem()).getValor();
            } else {
                medida = "";
            }
            String previsao;
            if (cbPrevisao.getSelectedIndex() > 0) {
                previsao = (String) ((Valor) cbPrevisao.getSelectedItem()).getValor();
            } else {
                previsao = "";
            }
            String adequacao;
            if (cbDeclaracao.getSelectedIndex() > 0) {
                adequacao = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
            } else {
                adequacao = "";
            }
            // s runs the write, while the lookup below uses a second statement from the same
            // connection. Example: species Art. 16 with Sim and Não, and the Art. 17 combos never
            // touched, writes ESPECIE_DESPESA 'Art. 16', ESTIMATIVA 'S' and ADEQUACAO 'N', with
            // empty strings for META, MEDIDA and PREVISAO.
            Statement s = transacao.createStatement();
            String sql = "select e.ID_LRF from LICITACAO_LRF E\n"
                + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                + "and e.ID_ORGAO = " + chaveValor[3];
            // Checks for an existing row with the same four-part key, which decides between update
            // and insert.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Updates every row matching the key and leaves ID_LRF and the *_FLS columns
                // unchanged.
                sql = "update LICITACAO_LRF set \n"
                    + "ESPECIE_DESPESA = " + Util.quotarStr(especie) + ", "
                    + "\nESTIMATIVA = " + Util.quotarStr(estimativa) + ", "
                    + "\nMETA = " + Util.quotarStr(meta) + ", "
                    + "\nMEDIDA = " + Util.quotarStr(medida) + ", "
                    + "\nPREVISAO = " + Util.quotarStr(previsao) + ", "
                    + "\nADEQUACAO = " + Util.quotarStr(adequacao)
                    + "\nwhere ID_PROCESSO = " + chaveValor[0]
                    + "\nand ID_MODALIDADE = " + chaveValor[1]
                    + "\nand ID_EXERCICIO = " + chaveValor[2]
                    + "\nand ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            } else {
                // The new ID_LRF comes from acesso, not from transacao. The insert fills no *_FLS
                // column.
                int id_lrf = acesso.gerarChave("LICITACAO_LRF", "ID_LRF", "");
                sql = "insert into LICITACAO_LRF (ID_LRF, ID_PROCESSO, ID_MODALIDADE,\n"
                    + "ID_EXERCICIO, ID_ORGAO, ESPECIE_DESPESA, ESTIMATIVA, \n"
                    + "META, MEDIDA, PREVISAO, ADEQUACAO) values("
                    + id_lrf + ", "
                    + chaveValor[0] + ", "
                    + chaveValor[1] + ", "
                    + chaveValor[2] + ", "
                    + chaveValor[3] + ", "
                    + Util.quotarStr(especie) + ", "
                    + Util.quotarStr(estimativa) + ", "
                    + Util.quotarStr(meta) + ", "
                    + Util.quotarStr(medida) + ", "
                    + Util.quotarStr(previsao) + ", "
                    + Util.quotarStr(adequacao) + ")";
                s.executeUpdate(sql);
            }
            // Closes the lookup's statement only.
            qry.getStatement().close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao salvar dados LRF");
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Saves the RCMS form at most once per instance. After the first successful call, salvou is
     * true and later calls return true without writing. A failed write returns false and leaves
     * salvou unset. Each branch commits acesso's connection itself.
     */
    public boolean salvarLrfRCMS() {
        if (!salvou) {
            try {
                String especie;
                // Uses the same reading rule as salvarLrf: index above 0 gives the Valor's value,
                // and anything else gives an empty string.
                if (cbEspecie.getSelectedIndex() > 0) {
                    especie = (String) ((Valor) cbEspecie.getSelectedItem()).getValor();
                } else {
                    especie = "";
                }
                String estimativa;
                if (cbMetodologia.getSelectedIndex() > 0) {
                    estimativa = (String) ((Valor) cbMetodologia.getSelectedItem()).getValor();
                } else {
                    estimativa = "";
                }
                String meta;
                if (cbAto.getSelectedIndex() > 0) {
                    meta = (String) ((Valor) cbAto.getSelectedItem()).getValor();
                } else {
                    meta = "";
                }
                String medida;
                if (cbDespesa.getSelectedIndex() > 0) {
                    medida = (String) ((Valor) cbDespesa.getSelectedItem()).getValor();
                } else {
                    medida = "";
                }
                String previsao;
                if (cbPrevisao.getSelectedIndex() > 0) {
                    previsao = (String) ((Valor) cbPrevisao.getSelectedItem()).getValor();
                } else {
                    previsao = "";
                }
                String adequacao;
                if (cbDeclaracao.getSelectedIndex() > 0) {
                    adequacao = (String) ((Valor) cbDeclaracao.getSelectedItem()).getValor();
                } else {
                    adequacao = "";
                }
                // Both the lookup and the write go through acesso, because transacao is null in
                // this mode.
                Statement s = acesso.createStatement();
                // Keyed by ID_RCMS, exercício and órgão. ID_PROCESSO and ID_MODALIDADE are neither
                // matched nor written, and chaveValor[1] is ignored.
                String sql = "SELECT E.ID_LRF \n"
                    + "FROM LICITACAO_LRF E \n"
                    + "WHERE E.ID_RCMS = " + chaveValor[0] + "\n"
                    + "    AND E.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "    AND E.ID_ORGAO = " + chaveValor[3];
                ResultSet qry = acesso.getQuery(sql);
                if (qry.next()) {
                    sql = "UPDATE LICITACAO_LRF SET ESPECIE_DESPESA = " + Util.quotarStr(especie) + ", \n"
                        + "ESTIMATIVA = " + Util.quotarStr(estimativa) + ", \n"
                        + "META = " + Util.quotarStr(meta) + ", \n"
                        + "MEDIDA = " + Util.quotarStr(medida) + ", \n"
                        + "PREVISAO = " + Util.quotarStr(previsao) + ", \n"
                        + "ADEQUACAO = " + Util.quotarStr(adequacao) + " \n"
                        + "WHERE ID_RCMS = " + chaveValor[0] + " \n"
                        + "    AND ID_EXERCICIO = " + chaveValor[2] + " \n"
                        + "    AND ID_ORGAO = " + chaveValor[3];
                    s.executeUpdate(sql);
                    // Commits the connection that s came from, right after the update.
                    s.getConnection().commit();
                } else {
                    // The key comes from acesso, as in salvarLrf, and the insert fills no *_FLS
                    // column.
                    int id_lrf = acesso.gerarChave("LICITACAO_LRF", "ID_LRF", "");
                    sql = "INSERT INTO LICITACAO_LRF (ID_LRF, ID_RCMS, \n"
                        + "ID_EXERCICIO, ID_ORGAO, ESPECIE_DESPESA, ESTIMATIVA, \n"
                        + "META, MEDIDA, PREVISAO, ADEQUACAO) VALUES( \n"
                        + id_lrf + ", "
                        + chaveValor[0] + ", "
                        + chaveValor[2] + ", "
                        + chaveValor[3] + ", "
                        + Util.quotarStr(especie) + ", "
                        + Util.quotarStr(estimativa) + ", "
                        + Util.quotarStr(meta) + ", "
                        + Util.quotarStr(medida) + ", "
                        + Util.quotarStr(previsao) + ", "
                        + Util.quotarStr(adequacao) + ")";
                    s.executeUpdate(sql);
                    s.getConnection().commit();
                }
                // Closes the lookup's statement after the write has already been committed.
                qry.getStatement().close();
            } catch (Exception ex) {
                // The user sees a generic message, and the method reports the failure.
                Util.mensagemErro("Erro ao salvar dados LRF");
                ex.printStackTrace();
                return false;
            }
            // Reached only when no exception was thrown, so a failed attempt leaves the flag false
            // and can be retried.
            salvou = true;
            return true;
        }
        // Already saved: returns true without reading the combos, so changes made after the first
        // save are not written.
        return true;
    }

    /**
     * Hides the container and both article panels together. It is used for the blank choice, no
     * choice and "Não se enquadra nas anteriores".
     */
    private void ocultaPanels() {
        panelPrincipal.setVisible(false);
        panelArt16.setVisible(false);
        panelArt17.setVisible(false);
    }

    /**
     * Plain accessor for the stored callback; this class never calls it.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
