/*
 * Swing form that records, for each ajuste code of a licitacao process, the construction-work
 * answers, the first service-order date and the environmental licence data, and stores them in
 * LICITACAO_EXIGENCIA_OBRA. The constructor builds the widgets, fills the ajuste combo from
 * contabil_empenho rows of the process, sets up the grid and loads existing rows into it, then
 * fills the answer combos. Both save buttons call salvarExigenciaObra, which updates the row for
 * the selected ajuste code or inserts a new one and commits the shared transacao connection; the
 * grid is then reloaded and the form cleared. The view button copies the selected grid row back
 * into the widgets, and two combo listeners show or hide the dependent fields to match the
 * answers.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Reads for the ajuste combo, the grid and the ata check go through acesso.newQuery, while the
 * view query, the save lookup, the update or insert and the commit all use the transacao
 * connection passed in.
 */
public class ExigenciaObraCad extends ModeloCadastro {

    /**
     * Key of the process being edited, as the save and grid queries bind it: [0] ID_PROCESSO, [1]
     * ID_MODALIDADE, [2] ID_EXERCICIO, [3] ID_ORGAO and [4] the PROCESSO number. Every method
     * indexes it directly, so it must hold at least five entries.
     */
    private final String[] chaveValor;
    /**
     * Only stored and returned by the accessor pair below; nothing in this class invokes it.
     */
    private Callback callback;
    private final Acesso acesso;
    /**
     * Every write goes through this connection, and salvarExigenciaObra commits it after each
     * save, so any other work pending on the same connection is committed at that moment as well.
     */
    private final Connection transacao;
    /**
     * Used only by isAtaExistente; the other queries take the organ from chaveValor[3] instead.
     */
    private final String id_orgao;
    /**
     * Receives setAba(19) each time this panel becomes visible.
     */
    private final PrestacaoContaCad prestacao;
    /**
     * Becomes true once salvarExigenciaObra reaches its commit step.
     */
    private boolean salvou = false;
    /**
     * preencherAjuste turns this on the first time it adds an ajuste backed by a contract id and
     * never turns it off; from then on its duplicate test compares contract ids instead of ata
     * ids.
     */
    private boolean contrato = false;
    /**
     * Ajuste codes whose combo entry carries an ata id rather than a contract id.
     * salvarExigenciaObra checks membership here to decide whether the selected id is written to
     * ID_ATAREGISTRO or to ID_CONTRATO.
     */
    private final java.util.Set<String> ajustesAta = new java.util.HashSet<String>();

    private JButton btnAdicionarExigencia;
    private JButton btnAlterarExecucao;
    private JButton btnVisualizarExecucao;
    /**
     * Unlike the answer combos, this one holds CampoValor entries built by preencherAjuste:
     * getValor gives the ajuste code and getId the contract or ata id, so any code that casts its
     * items must cast to CampoValor.
     */
    private JComboBox cbAjuste;
    private JComboBox cbAlvaraConstrucao;
    private JComboBox cbAnotacoesResponsabilidade;
    private JComboBox cbArtigoEstadual;
    private JComboBox cbCriteriosTecnicos;
    private JComboBox cbImpactoAmbiental;
    private JComboBox cbLevantamentoCondicoesFisicas;
    private JComboBox cbLicencaAmbiental;
    private JComboBox cbObraRodoviariaSaneamento;
    private JComboBox cbPadronizacaoTipoClasse;
    private JComboBox cbTipoLicenca;
    private JLabel jLabel241;
    private JLabel jLabel242;
    private JLabel jLabel243;
    private JLabel jLabel244;
    private JLabel jLabel245;
    private JLabel jLabel246;
    private JLabel jLabel247;
    private JLabel jLabel248;
    private JLabel jLabel249;
    private JLabel jLabel250;
    private JPanel jPanel1;
    private JLabel lblDataLicenca;
    private JLabel lblNumeroLicenca;
    private JLabel lblNumeroLicenca1;
    private JLabel lblTipoLicenca;
    private JPanel panelRodoviarioSaneamento;
    private JPanel pnlCorpoGlobal;
    private JScrollPane scrlItem;
    private JPanel tabAjudicacao;
    private EddyFormattedTextField txtDataEmissao;
    private EddyFormattedTextField txtDataLicenca;
    private JTextField txtNumeroLicenca;
    /**
     * Created in iniciarTabela, not in initComponents, so it stays null until the constructor has
     * run that step.
     */
    private JTable tblItem;

    /**
     * Builds and lays out every widget and wires each listener to a handler method below. No data
     * is loaded here, so all combos are still empty when it returns; the constructor fills them
     * afterwards.
     */
    private void initComponents() {
        pnlCorpoGlobal = new JPanel();
        tabAjudicacao = new JPanel();
        jLabel241 = new JLabel();
        cbImpactoAmbiental = new JComboBox<>();
        panelRodoviarioSaneamento = new JPanel();
        jLabel242 = new JLabel();
        cbLevantamentoCondicoesFisicas = new JComboBox<>();
        jLabel246 = new JLabel();
        cbCriteriosTecnicos = new JComboBox<>();
        jLabel243 = new JLabel();
        cbArtigoEstadual = new JComboBox<>();
        jLabel244 = new JLabel();
        cbAlvaraConstrucao = new JComboBox<>();
        jLabel245 = new JLabel();
        cbObraRodoviariaSaneamento = new JComboBox<>();
        jLabel247 = new JLabel();
        cbPadronizacaoTipoClasse = new JComboBox<>();
        jLabel248 = new JLabel();
        cbAjuste = new JComboBox<>();
        txtDataEmissao = new EddyFormattedTextField();
        jLabel249 = new JLabel();
        jPanel1 = new JPanel();
        jLabel250 = new JLabel();
        cbLicencaAmbiental = new JComboBox<>();
        lblTipoLicenca = new JLabel();
        cbTipoLicenca = new JComboBox<>();
        txtDataLicenca = new EddyFormattedTextField();
        lblDataLicenca = new JLabel();
        txtNumeroLicenca = new JTextField();
        lblNumeroLicenca = new JLabel();
        lblNumeroLicenca1 = new JLabel();
        cbAnotacoesResponsabilidade = new JComboBox<>();
        scrlItem = new JScrollPane();
        btnAdicionarExigencia = new JButton();
        btnAlterarExecucao = new JButton();
        btnVisualizarExecucao = new JButton();

        // Each time the panel is shown, formComponentShown reports tab 19 to prestacao.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        tabAjudicacao.setBackground(new java.awt.Color(255, 255, 255));

        // Style 1 is Font.BOLD at 11 points; the same font is repeated on every question label and
        // answer combo.
        jLabel241.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel241.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // The html wrapper lets these long questions wrap inside the fixed 513-pixel label width
        // set in the layout below, aligned to the right against their combo.
        jLabel241.setText("<html><p align=\"right\">Consta nos autos o relat\u00f3rio de impacto ambiental? (Quando tratar-se de obra modificadora do meio ambiente - Lei 8.666/93, art. 12 e Resolu\u00e7\u00e3o CONAMA 001, de 23.01.86, art.2\u00ba)</html>");

        cbImpactoAmbiental.setBackground(new java.awt.Color(250, 250, 255));
        cbImpactoAmbiental.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbImpactoAmbiental.setForeground(new java.awt.Color(0, 0, 102));
        // Every answer combo receives this same component name, so the name cannot be used to tell
        // them apart.
        cbImpactoAmbiental.setName("TIPO_JULGAMENTO");
        // Most handlers wired here are empty; only the road/sanitation and environmental licence
        // combos change anything when their selection moves.
        cbImpactoAmbiental.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbImpactoAmbientalActionPerformed(evt);
            }
        });

        // Holds the two follow-up questions that apply only to road or sanitation works; the
        // constructor hides it and cbObraRodoviariaSaneamentoActionPerformed toggles it.
        panelRodoviarioSaneamento.setBackground(new java.awt.Color(255, 255, 255));
        panelRodoviarioSaneamento.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLabel242.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel242.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel242.setText("<html><p align=\"right\">Houve levantamento das condi\u00e7\u00f5es f\u00edsicas das \u00e1reas selecionadas?</html>");

        cbLevantamentoCondicoesFisicas.setBackground(new java.awt.Color(250, 250, 255));
        cbLevantamentoCondicoesFisicas.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbLevantamentoCondicoesFisicas.setForeground(new java.awt.Color(0, 0, 102));
        cbLevantamentoCondicoesFisicas.setName("TIPO_JULGAMENTO");
        cbLevantamentoCondicoesFisicas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLevantamentoCondicoesFisicasActionPerformed(evt);
            }
        });

        jLabel246.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel246.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel246.setText("<html><p align=\"right\">Na defini\u00e7\u00e3o dessas \u00e1reas foram adotados crit\u00e9rios t\u00e9cnicos contidos no art. 6\u00ba, <br>IX da lei 8666/93?</html>");

        cbCriteriosTecnicos.setBackground(new java.awt.Color(250, 250, 255));
        cbCriteriosTecnicos.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbCriteriosTecnicos.setForeground(new java.awt.Color(0, 0, 102));
        cbCriteriosTecnicos.setName("TIPO_JULGAMENTO");
        cbCriteriosTecnicos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbCriteriosTecnicosActionPerformed(evt);
            }
        });

        // Labels form a right-aligned column and the two combos a column 132 pixels wide; the
        // leading container gap absorbs the extra width so the block stays right-aligned.
        GroupLayout panelRodoviarioSaneamentoLayout = new GroupLayout(panelRodoviarioSaneamento);
        panelRodoviarioSaneamento.setLayout(panelRodoviarioSaneamentoLayout);
        panelRodoviarioSaneamentoLayout.setHorizontalGroup(
            panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelRodoviarioSaneamentoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel242, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, jLabel246, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(cbLevantamentoCondicoesFisicas, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                    .add(cbCriteriosTecnicos, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // The two rows stack vertically, the first aligned on the baseline and the second on the
        // trailing edge, with the spare height left below.
        panelRodoviarioSaneamentoLayout.setVerticalGroup(
            panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelRodoviarioSaneamentoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel242, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbLevantamentoCondicoesFisicas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelRodoviarioSaneamentoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel246, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, cbCriteriosTecnicos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel243.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel243.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel243.setText("<html><p align=\"right\">O projeto da obra contempla as exig\u00eancias contidas nos artigos 11 a 14 da Lei Estadual n\u00ba 11.263/02, de forma a assegurar o acesso de pessoas portadoras de defici\u00eancia ou com mobilidade reduzida? (banheiros acess\u00edveis, rampas de acesso, elevadores acess\u00edveis, etc.)</html>");

        cbArtigoEstadual.setBackground(new java.awt.Color(250, 250, 255));
        cbArtigoEstadual.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbArtigoEstadual.setForeground(new java.awt.Color(0, 0, 102));
        cbArtigoEstadual.setName("TIPO_JULGAMENTO");
        cbArtigoEstadual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbArtigoEstadualActionPerformed(evt);
            }
        });

        jLabel244.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel244.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel244.setText("<html><p align=\"right\">Consta nos autos o alvar\u00e1 de constru\u00e7\u00e3o da obra?</html>");

        cbAlvaraConstrucao.setBackground(new java.awt.Color(250, 250, 255));
        cbAlvaraConstrucao.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbAlvaraConstrucao.setForeground(new java.awt.Color(0, 0, 102));
        cbAlvaraConstrucao.setName("TIPO_JULGAMENTO");
        cbAlvaraConstrucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAlvaraConstrucaoActionPerformed(evt);
            }
        });

        jLabel245.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel245.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel245.setText("<html><p align=\"right\">Trata-se de obra rodovi\u00e1ria ou de saneamento?</html>");

        cbObraRodoviariaSaneamento.setBackground(new java.awt.Color(250, 250, 255));
        cbObraRodoviariaSaneamento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbObraRodoviariaSaneamento.setForeground(new java.awt.Color(0, 0, 102));
        cbObraRodoviariaSaneamento.setName("TIPO_JULGAMENTO");
        // Unlike most answer combos, this listener has an effect: it opens or closes
        // panelRodoviarioSaneamento.
        cbObraRodoviariaSaneamento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbObraRodoviariaSaneamentoActionPerformed(evt);
            }
        });

        jLabel247.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel247.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel247.setText("<html><p align=\"right\">Num conjunto de obras, para um mesmo fim, houve padroniza\u00e7\u00e3o por tipo ou classe de acordo com o projeto? (Lei 8.666/93, art. 11)</html>");

        cbPadronizacaoTipoClasse.setBackground(new java.awt.Color(250, 250, 255));
        cbPadronizacaoTipoClasse.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbPadronizacaoTipoClasse.setForeground(new java.awt.Color(0, 0, 102));
        cbPadronizacaoTipoClasse.setName("TIPO_JULGAMENTO");
        cbPadronizacaoTipoClasse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPadronizacaoTipoClasseActionPerformed(evt);
            }
        });

        jLabel248.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel248.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel248.setText("<html><p align=\"right\">H\u00e1 Anota\u00e7\u00f5es da Responsabilidade T\u00e9cnica ? ART, do CREA, do respons\u00e1vel t\u00e9cnico pela obra?</html>");

        // Configured right after jLabel248, but the layout pairs jLabel248 with
        // cbAnotacoesResponsabilidade and places this combo beside lblNumeroLicenca1; pairing is
        // decided by the layout groups, not by creation order.
        cbAjuste.setBackground(new java.awt.Color(250, 250, 255));
        cbAjuste.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbAjuste.setForeground(new java.awt.Color(0, 0, 102));
        cbAjuste.setName("TIPO_JULGAMENTO");
        cbAjuste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAjusteActionPerformed(evt);
            }
        });

        txtDataEmissao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Mask of two digits, two digits and four digits separated by slashes; salvarExigenciaObra
        // only stores the text when Util.isDate accepts it and writes NULL otherwise.
        txtDataEmissao.setMask("##/##/####");
        txtDataEmissao.setName("DT_ABERTURA");

        jLabel249.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel249.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel249.setText("<html><p align=\"right\">Data da emiss\u00e3o da 1\u00ba (primeira) Ordem de Servi\u00e7o:</html>");

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        // Groups the licence question with the three fields that depend on its answer, so they can
        // be shown or hidden together.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Licen\u00e7a Ambiental", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11)));

        jLabel250.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel250.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel250.setText("<html><p align=\"right\">Existe licen\u00e7a ambiental?</html>");

        // Receives only Sim and Não from preencherSimNao, with no blank entry, which is why its
        // listener and the save treat index 0 as a real answer.
        cbLicencaAmbiental.setBackground(new java.awt.Color(250, 250, 255));
        cbLicencaAmbiental.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbLicencaAmbiental.setForeground(new java.awt.Color(0, 0, 102));
        cbLicencaAmbiental.setName("TIPO_JULGAMENTO");
        cbLicencaAmbiental.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLicencaAmbientalActionPerformed(evt);
            }
        });

        lblTipoLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lblTipoLicenca.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTipoLicenca.setText("<html><p align=\"right\">Identifique a(s) licen\u00e7a(s) expedida(s):</html>");

        // Holds the four licence kinds valued 1 to 4; that value is what gets written to
        // TIPO_LICENCA.
        cbTipoLicenca.setBackground(new java.awt.Color(250, 250, 255));
        cbTipoLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbTipoLicenca.setForeground(new java.awt.Color(0, 0, 102));
        cbTipoLicenca.setName("TIPO_JULGAMENTO");
        cbTipoLicenca.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbTipoLicencaActionPerformed(evt);
            }
        });

        txtDataLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtDataLicenca.setMask("##/##/####");
        txtDataLicenca.setName("DT_ABERTURA");

        lblDataLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lblDataLicenca.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDataLicenca.setText("<html><p align=\"right\">Data da licen\u00e7a:</html>");

        txtNumeroLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Its text is saved as entered into NUMERO_LICENCA, empty text included.
        txtNumeroLicenca.setName("PRAZO_ENTREGA");
        txtNumeroLicenca.setPreferredSize(new java.awt.Dimension(128, 21));

        lblNumeroLicenca.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lblNumeroLicenca.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumeroLicenca.setText("<html><p align=\"right\">N\u00famero da licen\u00e7a:</html>");

        // The question row comes first; the type, date and number rows follow with labels 222, 210
        // and 200 pixels wide, and every input is 142 pixels wide.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jLabel250, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbLicencaAmbiental, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblTipoLicenca, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, lblDataLicenca, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)
                            .add(GroupLayout.TRAILING, lblNumeroLicenca, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtDataLicenca, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                            .add(cbTipoLicenca, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
                            .add(txtNumeroLicenca, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel250, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbLicencaAmbiental, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblTipoLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbTipoLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblDataLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNumeroLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblNumeroLicenca, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Labels the ajuste code combo cbAjuste, despite the field name.
        lblNumeroLicenca1.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lblNumeroLicenca1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNumeroLicenca1.setText("<html><p align=\"right\">Codigo do ajuste:</html>");

        cbAnotacoesResponsabilidade.setBackground(new java.awt.Color(250, 250, 255));
        cbAnotacoesResponsabilidade.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        cbAnotacoesResponsabilidade.setForeground(new java.awt.Color(0, 0, 102));
        cbAnotacoesResponsabilidade.setName("TIPO_JULGAMENTO");
        cbAnotacoesResponsabilidade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbAnotacoesResponsabilidadeActionPerformed(evt);
            }
        });

        scrlItem.setBackground(new java.awt.Color(250, 250, 250));
        // Delegates to a handler that does nothing.
        scrlItem.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                scrlItemMouseMoved(evt);
            }
        });

        // This button and the alteration button run the same save; whether a row is inserted or
        // updated depends only on the data already stored.
        btnAdicionarExigencia.setBackground(new java.awt.Color(204, 204, 204));
        btnAdicionarExigencia.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAdicionarExigencia.setText("Salvar Nova Exig\u00eancia");
        btnAdicionarExigencia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarExigenciaActionPerformed(evt);
            }
        });

        btnAlterarExecucao.setBackground(new java.awt.Color(204, 204, 204));
        btnAlterarExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        btnAlterarExecucao.setText("Salvar Altera\u00e7\u00e3o");
        btnAlterarExecucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAlterarExecucaoActionPerformed(evt);
            }
        });

        btnVisualizarExecucao.setBackground(new java.awt.Color(204, 204, 204));
        btnVisualizarExecucao.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizarExecucao.setText("Vizualizar Dados da Exig\u00eancia Obra");
        btnVisualizarExecucao.setToolTipText("");
        btnVisualizarExecucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarExecucaoActionPerformed(evt);
            }
        });

        // Each question is a row of a 513-pixel label and a 142-pixel field; the licence panel,
        // the three-button row and the grid follow, and the large trailing gap keeps everything
        // packed to the left.
        GroupLayout tabAjudicacaoLayout = new GroupLayout(tabAjudicacao);
        tabAjudicacao.setLayout(tabAjudicacaoLayout);
        tabAjudicacaoLayout.setHorizontalGroup(
            tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabAjudicacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel243, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cbArtigoEstadual, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel244, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cbAlvaraConstrucao, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel245, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cbObraRodoviariaSaneamento, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(panelRodoviarioSaneamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel247, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cbPadronizacaoTipoClasse, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel248, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(cbAnotacoesResponsabilidade, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(tabAjudicacaoLayout.createSequentialGroup()
                            .add(jLabel249, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtDataEmissao, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                        .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(tabAjudicacaoLayout.createSequentialGroup()
                                .add(lblNumeroLicenca1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cbAjuste, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                            .add(tabAjudicacaoLayout.createSequentialGroup()
                                .add(jLabel241, GroupLayout.PREFERRED_SIZE, 513, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cbImpactoAmbiental, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)))
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(scrlItem))
                    .add(tabAjudicacaoLayout.createSequentialGroup()
                        .add(btnAdicionarExigencia)
                        .add(18, 18, 18)
                        .add(btnAlterarExecucao)
                        .add(18, 18, 18)
                        .add(btnVisualizarExecucao)))
                .addContainerGap(1074, Short.MAX_VALUE))
        );
        // Vertically the ajuste code row comes first, 20 pixels from the top, then the questions
        // in order, the licence panel, the buttons and a grid 116 pixels tall.
        tabAjudicacaoLayout.setVerticalGroup(
            tabAjudicacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabAjudicacaoLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbAjuste, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblNumeroLicenca1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel241, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbImpactoAmbiental, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel243, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbArtigoEstadual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel244, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbAlvaraConstrucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel245, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbObraRodoviariaSaneamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelRodoviarioSaneamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel247, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbPadronizacaoTipoClasse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel248, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cbAnotacoesResponsabilidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(10, 10, 10)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel249, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtDataEmissao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(tabAjudicacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnAdicionarExigencia)
                    .add(btnVisualizarExecucao)
                    .add(btnAlterarExecucao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(232, Short.MAX_VALUE))
        );

        // Lets tabAjudicacao fill pnlCorpoGlobal in both directions with no margins.
        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout.setHorizontalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoGlobalLayout.createSequentialGroup()
                .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );
        pnlCorpoGlobalLayout.setVerticalGroup(
            pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoGlobalLayout.createSequentialGroup()
                .add(tabAjudicacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(0, 0, 0))
        );

        // The whole form sits in the center of this panel's BorderLayout.
        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }

    /**
     * Empty handlers like this one only give the listener somewhere to go; changing these
     * selections has no side effect.
     */
    private void cbImpactoAmbientalActionPerformed(ActionEvent evt) {
    }

    /**
     * Fires on every show, not only the first, so the owner is told each time the user returns to
     * this panel.
     */
    private void formComponentShown(ComponentEvent evt) {
        prestacao.setAba(19);
    }

    private void cbArtigoEstadualActionPerformed(ActionEvent evt) {
    }

    private void cbAlvaraConstrucaoActionPerformed(ActionEvent evt) {
    }

    /**
     * Index 0 is the blank Valor added by preencherSimNao, so only a real answer can open the
     * panel. For example, Sim at index 1 has value S and shows it; Não (N) or Não se aplica (NA)
     * hide it; the blank entry or no selection (-1) take the else branch and hide it too.
     */
    private void cbObraRodoviariaSaneamentoActionPerformed(ActionEvent evt) {
        if (cbObraRodoviariaSaneamento.getSelectedIndex() > 0) {
            // getValor returns an Object that holds the String code set in preencherSimNao, hence
            // the double cast.
            String valor = (String) ((Valor) cbObraRodoviariaSaneamento.getSelectedItem()).getValor();
            panelRodoviarioSaneamento.setVisible((valor.equals("S")));
        } else {
            panelRodoviarioSaneamento.setVisible(false);
        }
    }

    private void cbLevantamentoCondicoesFisicasActionPerformed(ActionEvent evt) {
    }

    private void cbCriteriosTecnicosActionPerformed(ActionEvent evt) {
    }

    private void cbPadronizacaoTipoClasseActionPerformed(ActionEvent evt) {
    }

    private void cbAjusteActionPerformed(ActionEvent evt) {
    }

    /**
     * This combo has no blank entry, so index 0 is already Sim and any index from 0 upward is an
     * answer. S shows the type, date and number fields, N hides them, and -1, as set by
     * preencherSimNao and limparCampos, hides them as well.
     */
    private void cbLicencaAmbientalActionPerformed(ActionEvent evt) {
        if (cbLicencaAmbiental.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbLicencaAmbiental.getSelectedItem()).getValor();
            if (valor.equals("S")) {
                lblTipoLicenca.setVisible(true);
                cbTipoLicenca.setVisible(true);
                lblDataLicenca.setVisible(true);
                txtDataLicenca.setVisible(true);
                lblNumeroLicenca.setVisible(true);
                txtNumeroLicenca.setVisible(true);
            } else {
                lblTipoLicenca.setVisible(false);
                cbTipoLicenca.setVisible(false);
                lblDataLicenca.setVisible(false);
                txtDataLicenca.setVisible(false);
                lblNumeroLicenca.setVisible(false);
                txtNumeroLicenca.setVisible(false);
            }
        } else {
            lblTipoLicenca.setVisible(false);
            cbTipoLicenca.setVisible(false);
            lblDataLicenca.setVisible(false);
            txtDataLicenca.setVisible(false);
            lblNumeroLicenca.setVisible(false);
            txtNumeroLicenca.setVisible(false);

        }
    }

    private void cbTipoLicencaActionPerformed(ActionEvent evt) {
    }

    private void cbAnotacoesResponsabilidadeActionPerformed(ActionEvent evt) {
    }

    private void scrlItemMouseMoved(MouseEvent evt) {
    }

    /**
     * The grid refresh and form clearing happen only when salvarExigenciaObra returns true, so
     * after an exception the user's input stays on screen.
     */
    private void btnAdicionarExigenciaActionPerformed(ActionEvent evt) {
        if (salvarExigenciaObra()) {
            preencherGrid();
            limparCampos();
        }
    }

    /**
     * Runs exactly the same steps as the add handler; for an ajuste that already has a row, either
     * button updates that row.
     */
    private void btnAlterarExecucaoActionPerformed(ActionEvent evt) {
        if (salvarExigenciaObra()) {
            preencherGrid();
            limparCampos();
        }
    }

    /**
     * Copies the row selected in the grid back into the form for viewing or editing.
     */
    private void btnVisualizarExecucaoActionPerformed(ActionEvent evt) {
        preencherExigenciaObra();
    }

    /**
     * Call order matters. initComponents must create the widgets first; preencherAjuste must fill
     * cbAjuste before preencherGrid, which skips its query when cbAjuste is empty; iniciarTabela
     * must create tblItem and its columns before rows are added; preencherSimNao runs last and
     * leaves every answer combo unselected.
     */
    public ExigenciaObraCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.prestacao = prestacao;
        initComponents();
        // chaveValor[4], the PROCESSO number, decides which ajuste codes appear in the combo.
        preencherAjuste(chaveValor);
        iniciarTabela();
        preencherGrid();
        preencherSimNao();
        // The road/sanitation panel is hidden explicitly so the form always opens with it closed,
        // whatever the listener did while the combos were being filled.
        panelRodoviarioSaneamento.setVisible(false);
    }

    /**
     * Fills the answer combos with shared Valor objects: a blank entry first, then Sim (S), Não
     * (N) and Não se aplica (NA), plus the four licence kinds. Not every combo receives every
     * entry. Because one object is added to several combos, its alias and value must not be
     * changed afterwards.
     */
    private void preencherSimNao() {
        // Blank entry with no alias or value; it becomes index 0 in the eight combos it is added
        // to, and the save writes NULL for it, just as for no selection.
        Valor v = new Valor();

        cbImpactoAmbiental.addItem(v);
        cbArtigoEstadual.addItem(v);
        cbAlvaraConstrucao.addItem(v);
        cbObraRodoviariaSaneamento.addItem(v);
        cbLevantamentoCondicoesFisicas.addItem(v);
        cbCriteriosTecnicos.addItem(v);
        cbPadronizacaoTipoClasse.addItem(v);
        cbAnotacoesResponsabilidade.addItem(v);

        v = new Valor();

        v.setAlias("Sim");
        v.setValor("S");
        cbImpactoAmbiental.addItem(v);
        cbArtigoEstadual.addItem(v);
        cbAlvaraConstrucao.addItem(v);
        cbObraRodoviariaSaneamento.addItem(v);
        cbLevantamentoCondicoesFisicas.addItem(v);
        cbAnotacoesResponsabilidade.addItem(v);
        cbCriteriosTecnicos.addItem(v);
        cbPadronizacaoTipoClasse.addItem(v);
        // cbLicencaAmbiental gets Sim as its very first item, so it has no blank entry.
        cbLicencaAmbiental.addItem(v);

        v = new Valor();

        v.setAlias("Não");
        v.setValor("N");
        cbImpactoAmbiental.addItem(v);
        cbArtigoEstadual.addItem(v);
        cbAlvaraConstrucao.addItem(v);
        cbObraRodoviariaSaneamento.addItem(v);
        cbLevantamentoCondicoesFisicas.addItem(v);
        cbCriteriosTecnicos.addItem(v);
        cbPadronizacaoTipoClasse.addItem(v);
        cbAnotacoesResponsabilidade.addItem(v);
        cbLicencaAmbiental.addItem(v);

        v = new Valor();

        // NA is not added to the two road/sanitation follow-ups or to cbLicencaAmbiental, so those
        // offer only blank, Sim and Não, or only Sim and Não.
        v.setAlias("Não se aplica");
        v.setValor("NA");
        cbImpactoAmbiental.addItem(v);
        cbArtigoEstadual.addItem(v);
        cbAlvaraConstrucao.addItem(v);
        cbObraRodoviariaSaneamento.addItem(v);
        cbPadronizacaoTipoClasse.addItem(v);
        cbAnotacoesResponsabilidade.addItem(v);

        // Values 1 to 4 are the codes stored in TIPO_LICENCA.
        v = new Valor();
        v.setAlias("Licença Prévia");
        v.setValor("1");
        cbTipoLicenca.addItem(v);

        v = new Valor();
        v.setAlias("Licença de Instalação");
        v.setValor("2");
        cbTipoLicenca.addItem(v);

        v = new Valor();
        v.setAlias("Licença de Operação");
        v.setValor("3");
        cbTipoLicenca.addItem(v);

        v = new Valor();
        v.setAlias("Autorização Ambiental");
        v.setValor("4");
        cbTipoLicenca.addItem(v);

        // Adding the first item to an empty JComboBox selects it, so each combo would otherwise
        // open showing its first entry. Setting -1 clears that selection, and the listeners it
        // fires hide the licence fields.
        cbImpactoAmbiental.setSelectedIndex(-1);
        cbArtigoEstadual.setSelectedIndex(-1);
        cbAlvaraConstrucao.setSelectedIndex(-1);
        cbObraRodoviariaSaneamento.setSelectedIndex(-1);
        cbLevantamentoCondicoesFisicas.setSelectedIndex(-1);
        cbCriteriosTecnicos.setSelectedIndex(-1);
        cbPadronizacaoTipoClasse.setSelectedIndex(-1);
        cbTipoLicenca.setSelectedIndex(-1);
        cbLicencaAmbiental.setSelectedIndex(-1);
        cbAnotacoesResponsabilidade.setSelectedIndex(-1);

    }

    /**
     * The key comes from the selected grid row: hidden column 4 holds ID_EXIGENCIA_OBRA, column 0
     * the ajuste code, and columns 2 and 3 the contract and ata ids. Those two are masked with
     * ####/#### by preencherGrid and are unmasked here with the same pattern before binding.
     */
    private void preencherExigenciaObra() {
        // With no row selected, only a warning is shown and the form is left as it is.
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        EddyTableModel.Row r = eddyModel.getRow(tblItem.getSelectedRow());
        try {
            // The contract and ata conditions also accept NULL because a row normally stores only
            // one of the two ids.
            String sql = "select * from licitacao_exigencia_obra LEO\n"
                    + "where LEO.id_exigencia_obra = ?\n"
                    + "and LEO.codigo_ajuste = ?\n"
                    + "and (LEO.id_contrato = ? or LEO.id_contrato is null)\n"
                    + "and (LEO.id_ataregistro = ? or LEO.id_ataregistro is null)";

            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setObject(1, r.getCell(4).getData());
            ps.setObject(2, r.getCell(0).getData());
            ps.setString(3, Util.desmascarar("####/####",
                    r.getCell(2).getData().toString()));
            ps.setString(4, Util.desmascarar("####/####",
                    r.getCell(3).getData().toString()));
            ResultSet rs = ps.executeQuery();

            // Only the first matching row is read; if nothing matches, the form is left as it is.
            if (rs.next()) {

                // Each answer is selected by building a Valor that holds only the stored value.
                // JComboBox selects the list element equal to it, so a match depends on how Valor
                // defines equality; a non-editable combo with no equal element keeps its current
                // selection.
                Valor impacto_ambiental = new Valor();
                impacto_ambiental.setValor(rs.getString("IMPACTO_AMBIENTAL"));
                cbImpactoAmbiental.setSelectedItem(impacto_ambiental);

                Valor artigo_estadual = new Valor();
                artigo_estadual.setValor(rs.getString("ARTIGO_ESTADUAL"));
                cbArtigoEstadual.setSelectedItem(artigo_estadual);

                Valor alvara_construcao = new Valor();
                alvara_construcao.setValor(rs.getString("ALVARA_CONSTRUCAO"));
                cbAlvaraConstrucao.setSelectedItem(alvara_construcao);

                Valor obra_rodoviario_saneamento = new Valor();
                obra_rodoviario_saneamento.setValor(rs.getString("OBRA_RODOVIARIA_SANEAMENTO"));
                // Selecting here fires the road/sanitation listener, so the sub-panel opens or
                // closes to match the stored answer.
                cbObraRodoviariaSaneamento.setSelectedItem(obra_rodoviario_saneamento);

                Valor levantamento_condicoes_fisicas = new Valor();
                levantamento_condicoes_fisicas.setValor(rs.getString("LEVANTAMENTO_CONDICOES_FISICAS"));
                cbLevantamentoCondicoesFisicas.setSelectedItem(levantamento_condicoes_fisicas);

                Valor criterios_tecnicos = new Valor();
                criterios_tecnicos.setValor(rs.getString("CRITERIOS_TECNICOS"));
                cbCriteriosTecnicos.setSelectedItem(criterios_tecnicos);

                Valor padronizacao_tipo_classe = new Valor();
                padronizacao_tipo_classe.setValor(rs.getString("PADRONIZACAO_TIPO_CLASSE"));
                cbPadronizacaoTipoClasse.setSelectedItem(padronizacao_tipo_classe);

                Valor anotacoes_responsabilidade = new Valor();
                anotacoes_responsabilidade.setValor(rs.getString("ANOTACOES_RESPONSABILIDADE"));
                cbAnotacoesResponsabilidade.setSelectedItem(anotacoes_responsabilidade);

                Valor licenca_ambiental = new Valor();
                licenca_ambiental.setValor(rs.getString("LICENCA_AMBIENTAL"));
                // Likewise, this selection fires the licence listener, which shows or hides the
                // type, date and number fields for the stored answer.
                cbLicencaAmbiental.setSelectedItem(licenca_ambiental);

                Valor tipo_licenca = new Valor();
                tipo_licenca.setValor(rs.getString("TIPO_LICENCA"));
                cbTipoLicenca.setSelectedItem(tipo_licenca);

                Valor codigo_ajuste = new Valor();
                codigo_ajuste.setValor(rs.getString("CODIGO_AJUSTE"));
                // cbAjuste holds CampoValor entries rather than Valor, so its entry is looked up
                // by code through Util.buscarItemCombo instead of setSelectedItem.
                Util.buscarItemCombo((String) codigo_ajuste.getValor(), cbAjuste);

                // Both dates are converted by Util.parseSqlToBrDate from the SQL date into the
                // text form the masked fields display.
                txtDataEmissao.setText(Util.parseSqlToBrDate(rs.getDate("DATA_EMISSAO")));
                txtDataLicenca.setText(Util.parseSqlToBrDate(rs.getDate("DATA_LICENCA")));

                txtNumeroLicenca.setText(rs.getString("NUMERO_LICENCA"));
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Upserts one LICITACAO_EXIGENCIA_OBRA row keyed by process, modality, exercise, organ and
     * ajuste code, then commits transacao. It returns false only when an exception is thrown while
     * reading the form or running the SQL; in that case the error is printed and shown, and
     * nothing is committed here. A failing commit is logged and the method still returns true.
     */
    public boolean salvarExigenciaObra() {
        try {
            // With no ajuste chosen, only the error message is shown; control still falls through
            // to the commit below and the method returns true.
            if (cbAjuste.getSelectedIndex() == -1) {
                Util.mensagemErro("Por favor preencha o codigo do ajuste para a Exigencia de Obras!!");
            } else {
                // The entry's getValor is the ajuste code, used both as a lookup key and as the
                // CODIGO_AJUSTE value written.
                String codigo_ajuste = ((componente.CampoValor) cbAjuste.getSelectedItem()).getValor();
                // Index 0 is the blank entry and -1 is no selection, and both are saved as NULL;
                // for example, Não se aplica at index 3 saves NA. The same rule applies to each of
                // the eight answer combos.
                String impacto_ambiental = (cbImpactoAmbiental.getSelectedIndex() < 1 ? null : (String) ((Valor) cbImpactoAmbiental.getSelectedItem()).getValor());
                String artigo_estadual = (cbArtigoEstadual.getSelectedIndex() < 1 ? null : (String) ((Valor) cbArtigoEstadual.getSelectedItem()).getValor());
                String alvara_construcao = (cbAlvaraConstrucao.getSelectedIndex() < 1 ? null : (String) ((Valor) cbAlvaraConstrucao.getSelectedItem()).getValor());
                String obra_rodoviario_saneamento = (cbObraRodoviariaSaneamento.getSelectedIndex() < 1 ? null : (String) ((Valor) cbObraRodoviariaSaneamento.getSelectedItem()).getValor());
                String levantamento_condicoes_fisicas = (cbLevantamentoCondicoesFisicas.getSelectedIndex() < 1 ? null : (String) ((Valor) cbLevantamentoCondicoesFisicas.getSelectedItem()).getValor());
                String criterios_tecnicos = (cbCriteriosTecnicos.getSelectedIndex() < 1 ? null : (String) ((Valor) cbCriteriosTecnicos.getSelectedItem()).getValor());
                String padronizacao_tipo_classe = (cbPadronizacaoTipoClasse.getSelectedIndex() < 1 ? null : (String) ((Valor) cbPadronizacaoTipoClasse.getSelectedItem()).getValor());
                String anotacoes_responsabilidade = (cbAnotacoesResponsabilidade.getSelectedIndex() < 1 ? null : (String) ((Valor) cbAnotacoesResponsabilidade.getSelectedItem()).getValor());
                // These two combos have no blank entry, so only a missing selection gives NULL.
                // Their values are read even while the licence fields are hidden.
                String licenca_ambiental = (cbLicencaAmbiental.getSelectedItem() == null ? null : (String) ((Valor) cbLicencaAmbiental.getSelectedItem()).getValor());
                String tipo_licenca = (cbTipoLicenca.getSelectedItem() == null ? null : (String) ((Valor) cbTipoLicenca.getSelectedItem()).getValor());

                String id_contrato = null;
                String id_ataregistro = null;

                // Codes recorded in ajustesAta send the entry's id to ID_ATAREGISTRO; every other
                // code, including an ajuste with neither document and therefore an empty id, sends
                // it to ID_CONTRATO. The column not chosen stays NULL.
                if (!ajustesAta.contains(codigo_ajuste)) {
                    id_contrato = ((componente.CampoValor) cbAjuste.getSelectedItem()).getId();
                } else {
                    id_ataregistro = ((componente.CampoValor) cbAjuste.getSelectedItem()).getId();
                }

                // Date and number fields are read as raw text; the dates are checked with
                // Util.isDate further down.
                String data_emissao = txtDataEmissao.getText();
                String data_licenca = txtDataLicenca.getText();
                String numero_licenca = txtNumeroLicenca.getText();
                // Looks for an existing row with the same five-part key; its presence alone
                // decides between update and insert.
                String sql = "select e.ID_EXIGENCIA_OBRA from LICITACAO_EXIGENCIA_OBRA e\n"
                        + "where e.ID_PROCESSO = ?\n"
                        + "and e.ID_MODALIDADE = ?\n"
                        + "and e.ID_EXERCICIO = ?\n"
                        + "and e.ID_ORGAO = ?\n"
                        + "and e.CODIGO_AJUSTE = ?";
                PreparedStatement psBusca = transacao.prepareStatement(sql);
                // Every key part is bound as a string, the exercise included.
                psBusca.setString(1, this.chaveValor[0]);
                psBusca.setString(2, this.chaveValor[1]);
                psBusca.setString(3, this.chaveValor[2]);
                psBusca.setString(4, this.chaveValor[3]);
                psBusca.setString(5, codigo_ajuste);
                ResultSet qry = psBusca.executeQuery();

                if (qry.next()) { // atualizar
                    // The dates are not placeholders. Each is spliced in as the text
                    // Util.parseSqlDate returns when Util.isDate accepts the field, or as the
                    // literal NULL otherwise, so the parameter numbers below skip both date
                    // columns.
                    sql = "update LICITACAO_EXIGENCIA_OBRA set \n"
                            + "IMPACTO_AMBIENTAL = ?, " + "\n"
                            + "ARTIGO_ESTADUAL = ?, " + "\n"
                            + "ALVARA_CONSTRUCAO = ?, " + "\n"
                            + "OBRA_RODOVIARIA_SANEAMENTO = ?, " + "\n"
                            + "LEVANTAMENTO_CONDICOES_FISICAS = ?, " + "\n"
                            + "CRITERIOS_TECNICOS = ?, " + "\n"
                            + "PADRONIZACAO_TIPO_CLASSE = ?, " + "\n"
                            + "ANOTACOES_RESPONSABILIDADE = ?, " + "\n"
                            + "DATA_EMISSAO = " + (Util.isDate(data_emissao) ? Util.parseSqlDate(data_emissao) : "NULL") + ", " + "\n"
                            + "LICENCA_AMBIENTAL = ?, " + "\n"
                            + "TIPO_LICENCA = ?, " + "\n"
                            + "NUMERO_LICENCA = ?, " + "\n"
                            + "DATA_LICENCA = " + (Util.isDate(data_licenca) ? Util.parseSqlDate(data_licenca) : "NULL") + ","
                            + "\nCODIGO_AJUSTE = ?,"
                            + "\nPROCESSO = ?,"
                            + "\nID_CONTRATO = ?, "
                            + "\nID_ATAREGISTRO = ?"
                            + "\nwhere ID_PROCESSO = ?\n"
                            + "and ID_MODALIDADE = ?\n"
                            + "and ID_EXERCICIO = ?\n"
                            + "and ID_ORGAO = ?\n"
                            + "and CODIGO_AJUSTE = ?";
                    // Parameters: 1 to 8 the eight answer combos, 9 to 11 the licence answer, type
                    // and number, 12 the ajuste code, 13 PROCESSO from chaveValor[4], 14 and 15
                    // the contract and ata ids, and 16 to 20 the WHERE key, with 20 repeating the
                    // code.
                    PreparedStatement s = transacao.prepareStatement(sql);
                    s.setString(1, impacto_ambiental);
                    s.setString(2, artigo_estadual);
                    s.setString(3, alvara_construcao);
                    s.setString(4, obra_rodoviario_saneamento);
                    s.setString(5, levantamento_condicoes_fisicas);
                    s.setString(6, criterios_tecnicos);
                    s.setString(7, padronizacao_tipo_classe);
                    s.setString(8, anotacoes_responsabilidade);
                    s.setString(9, licenca_ambiental);
                    s.setString(10, tipo_licenca);
                    s.setString(11, numero_licenca);
                    s.setString(12, codigo_ajuste);
                    s.setString(13, chaveValor[4]);
                    s.setString(14, id_contrato);
                    s.setString(15, id_ataregistro);
                    s.setString(16, this.chaveValor[0]);
                    s.setString(17, this.chaveValor[1]);
                    s.setString(18, this.chaveValor[2]);
                    s.setString(19, this.chaveValor[3]);
                    s.setString(20, codigo_ajuste);
                    s.executeUpdate();
                    s.close();
                } else { //inserir
                    // A new ID_EXIGENCIA_OBRA is generated through acesso.gerarChave only on this
                    // branch, so an update keeps the row's existing id.
                    int id_exigencia_obra = acesso.gerarChave("LICITACAO_EXIGENCIA_OBRA", "ID_EXIGENCIA_OBRA", "");
                    // The statement lists 22 columns but only 20 placeholders: DATA_EMISSAO, the
                    // 14th column, and DATA_LICENCA, the 18th, are spliced in as literals. That is
                    // why parameter 14 binds LICENCA_AMBIENTAL rather than a date.
                    sql = "insert into LICITACAO_EXIGENCIA_OBRA (ID_EXIGENCIA_OBRA, ID_PROCESSO, ID_MODALIDADE,\n"
                            + "ID_EXERCICIO, ID_ORGAO, IMPACTO_AMBIENTAL, ARTIGO_ESTADUAL, "
                            + "ALVARA_CONSTRUCAO, OBRA_RODOVIARIA_SANEAMENTO, "
                            + "LEVANTAMENTO_CONDICOES_FISICAS, CRITERIOS_TECNICOS, "
                            + "PADRONIZACAO_TIPO_CLASSE, ANOTACOES_RESPONSABILIDADE, "
                            + "DATA_EMISSAO, LICENCA_AMBIENTAL, TIPO_LICENCA, "
                            + "NUMERO_LICENCA, DATA_LICENCA, PROCESSO, "
                            + "CODIGO_AJUSTE, "
                            + "ID_CONTRATO, ID_ATAREGISTRO) "
                            + "values("
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?, "
                            + (Util.isDate(data_emissao) ? Util.parseSqlDate(data_emissao) : "NULL") + ", "
                            + "?, "
                            + "?, "
                            + "?, "
                            + (Util.isDate(data_licenca) ? Util.parseSqlDate(data_licenca) : "NULL") + ", "
                            + "?, "
                            + "?, "
                            + "?, "
                            + "?"
                            + ")";
                    PreparedStatement s = transacao.prepareStatement(sql);
                    // Parameters: 1 the new key, 2 to 5 chaveValor[0] to [3], 6 to 13 the eight
                    // answers, 14 to 16 the licence answer, type and number, 17 PROCESSO, 18 the
                    // ajuste code, and 19 and 20 the contract and ata ids.
                    s.setInt(1, id_exigencia_obra);
                    s.setString(2, this.chaveValor[0]);
                    s.setString(3, this.chaveValor[1]);
                    s.setString(4, this.chaveValor[2]);
                    s.setString(5, this.chaveValor[3]);
                    s.setString(6, impacto_ambiental);
                    s.setString(7, artigo_estadual);
                    s.setString(8, alvara_construcao);
                    s.setString(9, obra_rodoviario_saneamento);
                    s.setString(10, levantamento_condicoes_fisicas);
                    s.setString(11, criterios_tecnicos);
                    s.setString(12, padronizacao_tipo_classe);
                    s.setString(13, anotacoes_responsabilidade);
                    s.setString(14, licenca_ambiental);
                    s.setString(15, tipo_licenca);
                    s.setString(16, numero_licenca);
                    s.setString(17, chaveValor[4]);
                    s.setString(18, codigo_ajuste);
                    s.setString(19, id_contrato);
                    s.setString(20, id_ataregistro);
                    s.executeUpdate();
                    s.close();
                }
                // Closes the lookup statement that produced qry; the update or insert statement
                // was already closed in its own branch.
                qry.getStatement().close();
            }
        } catch (Exception e) {
            // Any failure in the block, whether a cast, SQL or key generation, lands here; the
            // method returns before the commit.
            e.printStackTrace();
            Util.mensagemErro("Erro ao salvar a Exigencia de Obras: " + e.getMessage());
            return false;
        }
        // Reached both after a successful write and when no ajuste was selected.
        salvou = true;
        try {
            // Commits everything pending on transacao, not only the row written above.
            transacao.commit();
        } catch (SQLException ex) {
            Logger.getLogger(ExigenciaObraCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Counts rows in LICITACAO_ATAREGISTRO with this ata id for the organ in id_orgao; both values
     * go through Util.quotarStr into the SQL text. A nonzero count gives true, and a query with no
     * result row gives false.
     */
    private boolean isAtaExistente(String id_ata) {
        String sql = "SELECT COUNT(ID_ATAREGISTRO) FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = "
                + Util.quotarStr(id_ata) + " and id_orgao = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (qry.next()) {
            return (qry.getInt(1) != 0);
        }
        return false;
    }

    /**
     * Fills cbAjuste from contabil_empenho rows linked to processes whose PROCESSO equals
     * chaveValor[4], keeping one entry per code that survives the two checks below. Each entry
     * pairs the code with the contract id when present, otherwise the ata id, otherwise an empty
     * id; codes paired with an ata also go into ajustesAta.
     */
    private void preencherAjuste(String[] chaveValor) {
        String sql;
        // distinct applies to the whole six-column row, so one code can come back several times
        // with different documents; order by 2 refers to LP.processo.
        sql = "Select distinct LP.id_processo,LP.processo, LP.id_exercicio,CE.id_contrato, CE.id_ataregistro, CE.codigo_ajuste\n"
                + "from licitacao_processo LP\n"
                + "inner join contabil_empenho CE on (CE.id_licitacao = LP.id_processo\n"
                + "and CE.id_orgao = LP.id_orgao\n"
                + "and CE.id_modalidade = LP.id_modalidade)\n"
                + "where LP.processo = " + Util.quotarStr(chaveValor[4]) + "\n"
                + "and CE.codigo_ajuste is not null" + "\n"
                + "order by 2";

        // Both trackers start empty, so the first row with a non-empty code always passes the code
        // test.
        String codigo_anterior = "";
        String documento_anterior = "";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        while (qry.next()) {

            // A row whose code equals that of the last added entry is skipped; a repeat that
            // arrives after another code has been added would pass this test.
            if (codigo_anterior.equals(qry.getString("codigo_ajuste")) == false) {
                // adiciona quando o documento (contrato ou ata) estiver vazio ou for diferente do anterior
                if ((contrato
                        && (qry.getString("id_contrato") == null || qry.getString("id_contrato").trim().isEmpty()
                        || !(documento_anterior.equals(qry.getString("id_contrato")))))
                        || (!contrato
                        && (qry.getString("id_ataregistro") == null || qry.getString("id_ataregistro").trim().isEmpty()
                        || !(documento_anterior.equals(qry.getString("id_ataregistro")))))) {
                    codigo_anterior = qry.getString("codigo_ajuste");
                    // When a row has both ids, the contract wins and the code is not recorded as
                    // an ata.
                    if (qry.getString("id_contrato") != null && !"".equals(qry.getString("id_contrato"))) {
                        cbAjuste.addItem(new CampoValor(qry.getString("codigo_ajuste"), qry.getString("id_contrato")));
                        contrato = true;
                        // substring(0, 7) requires a document id of at least seven characters.
                        documento_anterior = qry.getString("id_contrato").substring(0, 7);
                    } else if (qry.getString("id_ataregistro") != null && !"".equals(qry.getString("id_ataregistro"))) {
                        cbAjuste.addItem(new CampoValor(qry.getString("codigo_ajuste"), qry.getString("id_ataregistro")));
                        ajustesAta.add(qry.getString("codigo_ajuste"));
                        documento_anterior = qry.getString("id_ataregistro").substring(0, 7);
                    } else {
                        // With neither document, the entry carries an empty id; since the code is
                        // not in ajustesAta, saving writes that empty id to ID_CONTRATO.
                        cbAjuste.addItem(new CampoValor(qry.getString("codigo_ajuste"), ""));
                        documento_anterior = "";
                    }
                }
            }

        }
        // The first addItem auto-selected entry 0, so the selection is cleared to make the user
        // pick an ajuste explicitly.
        cbAjuste.setSelectedIndex(-1);
    }
    /**
     * Field initializers run before the constructor body, so this model already exists when
     * iniciarTabela attaches it, even though it is declared down here.
     */
    private EddyTableModel eddyModel = new EddyTableModel();

    /**
     * Creates the grid and defines five columns in the order preencherGrid fills them and
     * preencherExigenciaObra reads them: 0 ajuste code, 1 emission date, 2 contract, 3 ata, 4
     * exigencia id. EddyTableCellRenderer is installed for every Object-typed cell.
     */
    private void iniciarTabela() {

        tblItem = new JTable();
        tblItem.setFont(new Font("Dialog", 0, 11));
        tblItem.getRowHeight();
        // The table is placed in the scroll pane created by initComponents, so that method must
        // run first.
        scrlItem.setViewportView(tblItem);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código Ajuste");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ata Registro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código Exigencia");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        tblItem.setModel(eddyModel);
        tblItem.setDefaultRenderer(Object.class, new EddyTableCellRenderer());

        // Forcing both limits to 0 hides the id column on screen while its value stays readable
        // through the model.
        tblItem.getColumnModel().getColumn(4).setMaxWidth(0);
        tblItem.getColumnModel().getColumn(4).setMinWidth(0);

        // One width per column. The loop runs up to the column model's count, so adding a column
        // needs a matching entry here or the index runs past the array.
        int[] tamanhoColunas = {100, 100, 100, 100, 0};
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Rebuilds the grid from LICITACAO_EXIGENCIA_OBRA rows of this process, exercise and organ
     * whose ajuste code also appears on a contabil_empenho row of the same PROCESSO number. Rows
     * are cleared first, so when cbAjuste is empty the grid ends up empty.
     */
    private void preencherGrid() {
        eddyModel.clearRows();
        if (cbAjuste.getItemCount() > 0) {
            String sql = "select LEO.id_exigencia_obra, LEO.codigo_ajuste, LEO.data_emissao, LEO.id_contrato, LEO.id_ataregistro\n"
                    + "from licitacao_exigencia_obra LEO\n"
                    + "where LEO.processo = " + Util.quotarStr(chaveValor[4]) + "\n"
                    + "and LEO.id_processo = " + Util.quotarStr(chaveValor[0]) + "\n"
                    + "and LEO.id_exercicio = " + chaveValor[2] + "\n"
                    + "and LEO.id_orgao = " + Util.quotarStr(chaveValor[3]) + "\n"
                    + "and LEO.codigo_ajuste  in ( Select distinct CE.codigo_ajuste\n"
                    + "from licitacao_processo LP\n"
                    + "inner join contabil_empenho CE on (CE.id_licitacao = LP.id_processo\n"
                    + "and CE.id_orgao = LP.id_orgao)\n"
                    + "where LP.processo = " + Util.quotarStr(chaveValor[4]) + "\n"
                    + "and CE.codigo_ajuste is not null\n"
                    + "order by 1)";

            EddyDataSource.Query qry = this.acesso.newQuery(sql);
            while (qry.next()) {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, qry.getString("codigo_ajuste"));

                // A null emission date shows as an empty cell; otherwise it is formatted as day,
                // month and four-digit year separated by slashes.
                java.util.Date data = qry.getDate("data_emissao");
                String dataFormatada = "";
                if (data != null) {
                    java.text.SimpleDateFormat formato = new java.text.SimpleDateFormat("dd/MM/yyyy");
                    dataFormatada = formato.format(data);
                }
                r.setCellData(1, dataFormatada);

                // Ids are masked with ####/#### for display; preencherExigenciaObra strips the
                // same pattern before querying.
                r.setCellData(2, Util.mascarar("####/####", qry.getString("id_contrato")));
                r.setCellData(3, Util.mascarar("####/####", qry.getString("id_ataregistro")));
                // Stored as an int in the hidden column, matching its INTEGER column type, and
                // bound back as the row key by preencherExigenciaObra.
                r.setCellData(4, qry.getInt("id_exigencia_obra"));
            }
            // Tells the JTable to repaint from the rebuilt model.
            eddyModel.fireTableDataChanged();
        }
    }

    /**
     * Returns the form to its post-construction state. Every combo, cbAjuste included, goes to no
     * selection, which through the listeners also hides the licence fields and the road/sanitation
     * panel; the three text fields are emptied, and the date masks are applied again after
     * clearing.
     */
    private void limparCampos() {
        cbImpactoAmbiental.setSelectedIndex(-1);
        cbArtigoEstadual.setSelectedIndex(-1);
        cbAlvaraConstrucao.setSelectedIndex(-1);
        cbObraRodoviariaSaneamento.setSelectedIndex(-1);
        cbLevantamentoCondicoesFisicas.setSelectedIndex(-1);
        cbCriteriosTecnicos.setSelectedIndex(-1);
        cbPadronizacaoTipoClasse.setSelectedIndex(-1);
        cbTipoLicenca.setSelectedIndex(-1);
        cbLicencaAmbiental.setSelectedIndex(-1);
        cbAnotacoesResponsabilidade.setSelectedIndex(-1);
        cbAjuste.setSelectedIndex(-1);
        txtDataEmissao.setText("");
        txtDataEmissao.setMask("##/##/####");
        txtDataLicenca.setText("");
        txtDataLicenca.setMask("##/##/####");
        txtNumeroLicenca.setText("");
    }

}
