/*
 * Swing form panel that loads, edits and saves one edital row in LICITACAO_EDITAL_PUBLICA, plus
 * its list of communication-vehicle rows in LICITACAO_PRO_EDIT_COMUNICACAO. The row is found by
 * the four-part key in chaveValor: process, modality, exercise and organ at indices 0 to 3. Two
 * Sim/Não combos show or hide the vehicle and guarantee sub-panels. Vehicle rows are added to and
 * removed from an in-memory table model until salvarEdital runs. salvarEdital validates, updates
 * or inserts the edital row, then calls salvarVeiculos, which commits, deletes this edital's
 * vehicle rows and reinserts every table row. All of it shares the transacao connection and the
 * id_edital value, so the constructor's call order matters.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class EditalCad extends ModeloCadastro {

    /**
     * Primary-key values supplied by the caller, read by index: 0 is ID_PROCESSO, 1 is
     * ID_MODALIDADE, 2 is ID_EXERCICIO and 3 is ID_ORGAO in every query built here. The array must
     * hold at least four entries.
     */
    private String[] chaveValor;
    private Callback callback;
    private Acesso acesso;
    private TipoOperacao operacao;
    /**
     * Connection used for the edital reads and writes, for the vehicle lookup and for the commit
     * and rollback in salvarVeiculos. The table load instead goes through acesso.newQuery.
     */
    private Connection transacao;
    private String id_orgao;
    /**
     * Exercise used as ID_EXERCICIO in the vehicle-row queries, while the edital queries take
     * chaveValor[2].
     */
    private int id_exercicio;
    /**
     * Model of tblVeiculo, assigned in iniciarTabelaVeiculo and null before it. It is the only
     * holder of unsaved vehicle rows.
     */
    private EddyTableModel mdlVeiculo;
    /**
     * Key of the edital row. It stays 0 until preencherEdital finds a row or salvarEdital
     * generates one, and the vehicle queries filter on it.
     */
    private int id_edital;
    private PrestacaoContaCad prestacao;
    /**
     * Set to true only when salvarEdital has written both the edital and its vehicles.
     */
    private boolean salvou = false;
    /**
     * Vehicles read from LICITACAO_VEICULO_COMUNICACAO, sorted by description. They are used only
     * to fill cbEditalVeiculo.
     */
    private ArrayList<VeiculoComunicacao> veiculos = new ArrayList<VeiculoComunicacao>();

    private JButton btnAdicionarVeiculo;
    private JComboBox cbEditalGarantia;
    private JComboBox cbEditalPublica;
    private JComboBox cbEditalVeiculo;
    private JComboBox cbxEditalDivulga;
    private JLabel jLabel139;
    private JLabel jLabel141;
    private JLabel jLabel142;
    private JLabel jLabel143;
    private JLabel jLabel144;
    private JLabel jLabel146;
    private JLabel jLabel147;
    private JLabel jLabel148;
    private JLabel jLabel149;
    private JLabel jLabel150;
    private JLabel jLabel153;
    private JScrollPane jScrollPane8;
    public EddyLinkLabel lblRemoverVeiculo;
    private JPanel panelLicitacao;
    private JPanel panelVeiculo;
    private JPanel pnlCorpoGlobal;
    private JPanel tabEdital;
    private JTable tblVeiculo;
    private EddyFormattedTextField txtEditalData;
    private JTextField txtEditalDescricao;
    private EddyFormattedTextField txtEditalDtPublica;
    private JTextField txtEditalItem;
    private JTextField txtEditalNro;
    private EddyNumericField txtEditalPercentual;
    private EddyNumericField txtEditalValor;

    /**
     * Builds the component tree and wires each listener to its handler method. Layouts are nested
     * GroupLayouts: panelVeiculo and panelLicitacao sit inside tabEdital, which fills
     * pnlCorpoGlobal at BorderLayout.CENTER.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlCorpoGlobal = new JPanel();
        tabEdital = new JPanel();
        jLabel139 = new JLabel();
        txtEditalNro = new JTextField();
        jLabel141 = new JLabel();
        txtEditalData = new EddyFormattedTextField();
        jLabel142 = new JLabel();
        cbEditalPublica = new JComboBox();
        panelVeiculo = new JPanel();
        jLabel143 = new JLabel();
        cbEditalVeiculo = new JComboBox();
        jLabel144 = new JLabel();
        txtEditalDtPublica = new EddyFormattedTextField();
        jLabel146 = new JLabel();
        jLabel147 = new JLabel();
        cbxEditalDivulga = new JComboBox();
        btnAdicionarVeiculo = new JButton();
        jScrollPane8 = new JScrollPane();
        tblVeiculo = new JTable();
        lblRemoverVeiculo = new EddyLinkLabel();
        txtEditalDescricao = new JTextField();
        jLabel148 = new JLabel();
        cbEditalGarantia = new JComboBox();
        panelLicitacao = new JPanel();
        jLabel150 = new JLabel();
        txtEditalItem = new JTextField();
        jLabel153 = new JLabel();
        txtEditalValor = new EddyNumericField();
        txtEditalPercentual = new EddyNumericField();
        jLabel149 = new JLabel();

        // Runs formComponentShown every time this panel becomes visible, not just once.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlCorpoGlobal.setBackground(new Color(255, 255, 255));

        tabEdital.setBackground(new Color(255, 255, 255));

        jLabel139.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel139.setText("Número Edital:");

        txtEditalNro.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtEditalNro.setName("PRAZO_ENTREGA"); // NOI18N
        txtEditalNro.setPreferredSize(new Dimension(128, 21));

        jLabel141.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel141.setText("Data:");

        txtEditalData.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtEditalData.setMask("##/##/####");
        txtEditalData.setName("DT_ABERTURA"); // NOI18N

        jLabel142.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel142.setText("Houve publicação do edital em outros veículos de comunicação?:");

        cbEditalPublica.setBackground(new Color(250, 250, 255));
        cbEditalPublica.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbEditalPublica.setForeground(new Color(0, 0, 102));
        cbEditalPublica.setName("TIPO_JULGAMENTO"); // NOI18N
        cbEditalPublica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEditalPublicaActionPerformed(evt);
            }
        });

        panelVeiculo.setBackground(new Color(255, 255, 255));
        panelVeiculo.setBorder(BorderFactory.createTitledBorder(null, "Veiculos Comunicação",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(
                        "Bitstream Vera Sans", 1, 11))); // NOI18N

        jLabel143.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel143.setText("Veículo:");

        cbEditalVeiculo.setBackground(new Color(250, 250, 255));
        cbEditalVeiculo.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbEditalVeiculo.setForeground(new Color(0, 0, 102));
        cbEditalVeiculo.setName("TIPO_JULGAMENTO"); // NOI18N
        cbEditalVeiculo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEditalVeiculoActionPerformed(evt);
            }
        });

        jLabel144.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel144.setText("Data publicação:");

        txtEditalDtPublica.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtEditalDtPublica.setMask("##/##/####");
        txtEditalDtPublica.setName("DT_ABERTURA"); // NOI18N

        jLabel146.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel146.setText("Descrição:");

        jLabel147.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel147.setText("Veículo de divulgação dos atos oficiais:");

        cbxEditalDivulga.setBackground(new Color(250, 250, 255));
        cbxEditalDivulga.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbxEditalDivulga.setForeground(new Color(0, 0, 102));
        cbxEditalDivulga.setName("TIPO_JULGAMENTO"); // NOI18N

        btnAdicionarVeiculo.setBackground(new Color(204, 204, 204));
        btnAdicionarVeiculo.setFont(new Font("Dialog", 0, 11));
        btnAdicionarVeiculo.setText("Adicionar");
        btnAdicionarVeiculo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarVeiculoActionPerformed(evt);
            }
        });

        jScrollPane8.setBackground(new Color(255, 255, 255));

        // iniciarTabelaVeiculo casts this model back to EddyTableModel, so the model type must not
        // change.
        tblVeiculo.setModel(new EddyTableModel());
        jScrollPane8.setViewportView(tblVeiculo);

        // The icon is loaded from the classpath, so the resource must exist or building the icon
        // fails before the form is complete.
        lblRemoverVeiculo.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemoverVeiculo.setText("Remover");
        lblRemoverVeiculo.setFont(new Font("Dialog", 0, 11));
        lblRemoverVeiculo.setName("");
        lblRemoverVeiculo.setOpaque(false);
        lblRemoverVeiculo.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverVeiculoMouseClicked(evt);
            }
        });

        txtEditalDescricao.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtEditalDescricao.setName("PRAZO_ENTREGA"); // NOI18N
        txtEditalDescricao.setPreferredSize(new Dimension(128, 24));

        // Vehicle panel rows, top to bottom: vehicle and publication date; description;
        // official-acts combo and the add button; the table; the remove link.
        GroupLayout panelVeiculoLayout = new GroupLayout(panelVeiculo);
        panelVeiculo.setLayout(panelVeiculoLayout);
        panelVeiculoLayout
                .setHorizontalGroup(panelVeiculoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(panelVeiculoLayout
                                .createSequentialGroup()
                                .add(panelVeiculoLayout
                                        .createParallelGroup(GroupLayout.TRAILING)
                                        .add(lblRemoverVeiculo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(panelVeiculoLayout
                                                .createParallelGroup(GroupLayout.LEADING, false)
                                                .add(panelVeiculoLayout
                                                        .createSequentialGroup()
                                                        .add(jLabel147)
                                                        .addPreferredGap(
                                                                LayoutStyle.RELATED)
                                                        .add(cbxEditalDivulga,
                                                                GroupLayout.PREFERRED_SIZE, 157,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(
                                                                LayoutStyle.RELATED,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .add(btnAdicionarVeiculo))
                                                .add(jScrollPane8, GroupLayout.PREFERRED_SIZE, 763,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .add(panelVeiculoLayout
                                                        .createSequentialGroup()
                                                        .add(panelVeiculoLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.LEADING)
                                                                .add(jLabel143)
                                                                .add(jLabel146))
                                                        .addPreferredGap(
                                                                LayoutStyle.RELATED)
                                                        .add(panelVeiculoLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.LEADING)
                                                                .add(txtEditalDescricao,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(panelVeiculoLayout
                                                                        .createSequentialGroup()
                                                                        .add(cbEditalVeiculo,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                343,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE)
                                                                        .add(jLabel144)
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(txtEditalDtPublica,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                85,
                                                                                GroupLayout.PREFERRED_SIZE))))))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        panelVeiculoLayout.setVerticalGroup(panelVeiculoLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                panelVeiculoLayout
                        .createSequentialGroup()
                        .add(panelVeiculoLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel143)
                                .add(cbEditalVeiculo, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel144)
                                .add(txtEditalDtPublica, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelVeiculoLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel146)
                                .add(txtEditalDescricao, GroupLayout.PREFERRED_SIZE, 21,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(panelVeiculoLayout
                                .createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel147)
                                .add(cbxEditalDivulga, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(btnAdicionarVeiculo))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane8, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemoverVeiculo, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));
        // Forces the linked input components to one common height so the rows line up.
        panelVeiculoLayout.linkSize(new java.awt.Component[] { btnAdicionarVeiculo, cbEditalVeiculo,
                cbxEditalDivulga, txtEditalDescricao, txtEditalDtPublica }, GroupLayout.VERTICAL);

        jLabel148.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel148.setText("Há exigência de garantia para participação da licitação?:");

        cbEditalGarantia.setBackground(new Color(250, 250, 255));
        cbEditalGarantia.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbEditalGarantia.setForeground(new Color(0, 0, 102));
        cbEditalGarantia.setName("TIPO_JULGAMENTO"); // NOI18N
        cbEditalGarantia.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbEditalGarantiaActionPerformed(evt);
            }
        });

        panelLicitacao.setBackground(new Color(255, 255, 255));

        jLabel150.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel150.setText("Item do Edital:");

        txtEditalItem.setFont(new Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtEditalItem.setName("PRAZO_ENTREGA"); // NOI18N
        txtEditalItem.setPreferredSize(new Dimension(128, 21));

        jLabel153.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel153.setText("Valor Edital R$:");

        txtEditalValor.setText("eddyNumericField1");
        txtEditalValor.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Up to four decimal places are kept in the value and percentage fields. Their text is
        // later turned into SQL by Util.parseSqlFloat.
        txtEditalValor.setMaximumFractionDigits(4);
        txtEditalValor.setName("VL_ESTIMADO"); // NOI18N

        txtEditalPercentual.setText("eddyNumericField1");
        txtEditalPercentual.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtEditalPercentual.setMaximumFractionDigits(4);
        txtEditalPercentual.setName("VL_ESTIMADO"); // NOI18N

        jLabel149.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel149.setText("Percentual do valor:");

        // Guarantee panel: item, value and percentage on a single row, with a stretchable 83-pixel
        // bottom gap.
        GroupLayout panelLicitacaoLayout = new GroupLayout(panelLicitacao);
        panelLicitacao.setLayout(panelLicitacaoLayout);
        panelLicitacaoLayout
                .setHorizontalGroup(panelLicitacaoLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(panelLicitacaoLayout
                                .createSequentialGroup()
                                .add(jLabel150)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtEditalItem, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel153)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtEditalValor, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabel149)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtEditalPercentual, GroupLayout.PREFERRED_SIZE, 106,
                                        GroupLayout.PREFERRED_SIZE).addContainerGap()));
        panelLicitacaoLayout.setVerticalGroup(panelLicitacaoLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                panelLicitacaoLayout
                        .createSequentialGroup()
                        .add(panelLicitacaoLayout
                                .createParallelGroup(GroupLayout.LEADING)
                                .add(panelLicitacaoLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel153)
                                        .add(txtEditalValor, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(panelLicitacaoLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel149)
                                        .add(txtEditalPercentual, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .add(panelLicitacaoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel150)
                                        .add(txtEditalItem, GroupLayout.PREFERRED_SIZE, 21,
                                                GroupLayout.PREFERRED_SIZE))).add(0, 83,
                        Short.MAX_VALUE)));

        // Top-level form: the number and date row, the publication question, the vehicle panel,
        // the guarantee question and the guarantee panel. The fixed 370-pixel gap keeps the date
        // field well to the right of the number field.
        GroupLayout tabEditalLayout = new GroupLayout(tabEdital);
        tabEdital.setLayout(tabEditalLayout);
        tabEditalLayout
                .setHorizontalGroup(tabEditalLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(tabEditalLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(tabEditalLayout
                                        .createParallelGroup(GroupLayout.LEADING)
                                        .add(panelVeiculo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(tabEditalLayout
                                                .createSequentialGroup()
                                                .add(jLabel142)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(cbEditalPublica, GroupLayout.PREFERRED_SIZE,
                                                        133, GroupLayout.PREFERRED_SIZE))
                                        .add(tabEditalLayout
                                                .createSequentialGroup()
                                                .add(jLabel148)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(cbEditalGarantia, GroupLayout.PREFERRED_SIZE,
                                                        209, GroupLayout.PREFERRED_SIZE))
                                        .add(panelLicitacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(tabEditalLayout
                                                .createSequentialGroup()
                                                .add(jLabel139)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtEditalNro, GroupLayout.PREFERRED_SIZE, 160,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .add(370, 370, 370)
                                                .add(jLabel141)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(txtEditalData, GroupLayout.PREFERRED_SIZE, 82,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(1254, Short.MAX_VALUE)));
        tabEditalLayout
                .setVerticalGroup(tabEditalLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(tabEditalLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(tabEditalLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel139)
                                        .add(txtEditalNro, GroupLayout.PREFERRED_SIZE, 21,
                                                GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel141)
                                        .add(txtEditalData, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(tabEditalLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel142)
                                        .add(cbEditalPublica, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(panelVeiculo, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(tabEditalLayout
                                        .createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabel148)
                                        .add(cbEditalGarantia, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(panelLicitacao, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(241, Short.MAX_VALUE)));
        tabEditalLayout.linkSize(new java.awt.Component[] { cbEditalPublica, txtEditalData,
                txtEditalNro }, GroupLayout.VERTICAL);

        // The outer panel stretches tabEdital horizontally and keeps it at preferred height, with
        // free space below.
        GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
        pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
        pnlCorpoGlobalLayout
                .setHorizontalGroup(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(tabEdital, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        pnlCorpoGlobalLayout.setVerticalGroup(pnlCorpoGlobalLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                pnlCorpoGlobalLayout
                        .createSequentialGroup()
                        .add(0, 0, 0)
                        .add(tabEdital, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .add(0, 3, Short.MAX_VALUE)));

        add(pnlCorpoGlobal, BorderLayout.CENTER);
    }

    /**
     * Shows the vehicle panel only while the selected Valor holds "S". It hides the panel for "N"
     * or no selection. JComboBox also fires this handler when the selection is set in code, as in
     * preencherSimNao and preencherEdital.
     */
    private void cbEditalPublicaActionPerformed(ActionEvent evt) {
        // An index of -1 means no selection, and getSelectedItem would return null, so that case
        // is checked first.
        if (cbEditalPublica.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbEditalPublica.getSelectedItem()).getValor();
            if (valor.equals("S")) {
                panelVeiculo.setVisible(true);
            } else {
                panelVeiculo.setVisible(false);
            }
        } else {
            panelVeiculo.setVisible(false);
        }
    }

    /**
     * Same show/hide rule as the publication handler, applied to the guarantee panel. The item,
     * value and percentage fields are only required by salvarEdital when this combo holds "S".
     */
    private void cbEditalGarantiaActionPerformed(ActionEvent evt) {
        if (cbEditalGarantia.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbEditalGarantia.getSelectedItem()).getValor();
            if (valor.equals("S")) {
                panelLicitacao.setVisible(true);
            } else {
                panelLicitacao.setVisible(false);
            }
        } else {
            panelLicitacao.setVisible(false);
        }
    }

    /**
     * Removes the selected row only from the table model; the database is changed only on the next
     * save.
     */
    private void lblRemoverVeiculoMouseClicked(MouseEvent evt) {
        removerVeiculo();
    }

    private void btnAdicionarVeiculoActionPerformed(ActionEvent evt) {

        inserirVeiculo();
    }

    /**
     * Notifies the owning PrestacaoContaCad with the fixed value 5 each time this panel is shown.
     */
    private void formComponentShown(ComponentEvent evt) {
        prestacao.setAba(5);
    }

    private void cbEditalVeiculoActionPerformed(ActionEvent evt) {

    }

    /**
     * The owning PrestacaoContaCad must be non-null, because formComponentShown calls it whenever
     * the panel is displayed.
     */
    public EditalCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria,
            String id_orgao, int id_exercicio, PrestacaoContaCad prestacao) {

        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacao;
        // Components must exist before any of the fill methods below touch them.
        initComponents();
        // Sim/Não items must be present before preencherEdital, because setSelectedItem can only
        // pick an item already in the list.
        preencherSimNao();
        // Loading the vehicle list must come before copying it into the combo.
        listaVeiculos();
        preencherVeiculoComunicacao();
        // Both sub-panels start hidden. preencherEdital then re-shows either one through its combo
        // listener when the stored flag selects "S".
        panelVeiculo.setVisible(false);
        panelLicitacao.setVisible(false);
        // Must run before iniciarTabelaVeiculo, because the table query filters on the id_edital
        // set here.
        preencherEdital();
        iniciarTabelaVeiculo();
    }

    /**
     * Fills the three yes/no combos and leaves them unselected. Adding the first item to an empty
     * JComboBox selects it and fires the listeners. The final setSelectedIndex(-1) clears that,
     * and fires them again with index -1, which hides the panels.
     */
    private void preencherSimNao() {

        // The same Valor instance is added to all three combos, so each combo's "Sim" entry is one
        // shared object.
        Valor v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbEditalPublica.addItem(v);
        cbEditalGarantia.addItem(v);
        cbxEditalDivulga.addItem(v);

        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbEditalPublica.addItem(v);
        cbEditalGarantia.addItem(v);
        cbxEditalDivulga.addItem(v);

        cbEditalPublica.setSelectedIndex(-1);
        cbEditalGarantia.setSelectedIndex(-1);
        cbxEditalDivulga.setSelectedIndex(-1);
    }

    /**
     * Reads every row of LICITACAO_VEICULO_COMUNICACAO into veiculos, sorted by DESCRICAO. On
     * SQLException the list keeps whatever rows were read before the failure and no message is
     * shown.
     */
    private void listaVeiculos() {

        int i = 0;
        String sql = "SELECT ID_VEICULO, DESCRICAO FROM LICITACAO_VEICULO_COMUNICACAO ORDER BY DESCRICAO ASC";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                VeiculoComunicacao v = new VeiculoComunicacao();
                v.setIdVeiculo(rs.getInt("ID_VEICULO"));
                v.setDescricaoVeiculo(rs.getString("DESCRICAO"));

                veiculos.add(v);
            }
            i++;
        } catch (SQLException ex) {
            ex.getMessage();
        }
    }

    /**
     * Turns each loaded vehicle into a Valor: the alias is the description shown in the combo, and
     * the value is the numeric ID_VEICULO. Cell 0 of new table rows later comes from that value.
     * With an empty list the combo stays empty, and inserirVeiculo then always asks for all
     * fields.
     */
    private void preencherVeiculoComunicacao() {

        for (VeiculoComunicacao v : veiculos) {
            Valor va = new Valor();
            va.setAlias(v.getDescricaoVeiculo());
            va.setValor(v.getIdVeiculo());
            cbEditalVeiculo.addItem(va);
        }
        // Leaves no vehicle preselected, so the user must choose one before adding.
        cbEditalVeiculo.setSelectedIndex(-1);
    }

    /**
     * Declares the table columns, then loads the stored rows. Cell indices used elsewhere follow
     * this order: 0 vehicle id, 1 vehicle name, 2 publication date, 3 description, 4 official-acts
     * flag.
     */
    private void iniciarTabelaVeiculo() {

        mdlVeiculo = (EddyTableModel) tblVeiculo.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID");
        c.setAlign(JLabel.LEFT);
        mdlVeiculo.addColumn(c);

        mdlVeiculo = (EddyTableModel) tblVeiculo.getModel();
        c = new EddyTableModel.Column();
        c.setColumn("Veículo");
        c.setAlign(JLabel.LEFT);
        mdlVeiculo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Publicação");
        c.setAlign(JLabel.LEFT);
        mdlVeiculo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(JLabel.LEFT);
        mdlVeiculo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Atos oficiais");
        c.setAlign(JLabel.LEFT);
        mdlVeiculo.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One preferred width per column in the order declared above. The loop indexes this array
        // by column position, so it must have as many entries as there are columns.
        int[] t = {30, 100, 50, 100, 40};

        for (int i = 0; i < tblVeiculo.getColumnModel().getColumnCount(); i++) {
            tblVeiculo.getColumnModel().getColumn(i).setCellRenderer(cr);
            // The column is looked up by its header text, which works because all five headers are
            // distinct.
            tblVeiculo.getColumn(tblVeiculo.getColumnName(i)).setPreferredWidth(t[i]);
        }
        preencherTabelaVeiculo();
    }

    /**
     * Appends the saved vehicle rows for this organ, exercise, process and edital, oldest
     * publication date first. Rows whose MODALIDADE_DISPENSA_INEXIGIVEL is neither null nor 'N'
     * are left out. This matches what salvarVeiculos deletes and reinserts, so those other rows
     * survive a save untouched. When no edital exists yet, id_edital is 0 and the query uses 0 as
     * the edital key.
     */
    private void preencherTabelaVeiculo() {

        String sql = "SELECT pec.ID_VEICULO, vc.DESCRICAO AS VEICULO, pec.DATA_PUBLICACAO, pec.FOLHAS_VEICULO, pec.DESCRICAO, pec.ATOS_OFICIAIS"
                + " FROM LICITACAO_PRO_EDIT_COMUNICACAO pec"
                + " INNER JOIN LICITACAO_VEICULO_COMUNICACAO vc ON (pec.ID_VEICULO = vc.ID_VEICULO)"
                + " WHERE ID_ORGAO = "
                + chaveValor[3]
                + " AND ID_EXERCICIO ="
                + id_exercicio
                + " AND ID_PROCESSO = "
                + chaveValor[0]
                + " AND ID_EDITAL = "
                + id_edital
                + " AND (pec.MODALIDADE_DISPENSA_INEXIGIVEL IS NULL OR pec.MODALIDADE_DISPENSA_INEXIGIVEL = 'N')"
                + " ORDER BY DATA_PUBLICACAO ASC";

        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.getRowCount() > 0) {
                while (qry.next()) {
                    EddyTableModel.Row r = mdlVeiculo.addRow();

                    // Cell 0 holds an Integer here but a String for rows added by inserirVeiculo.
                    // Both the duplicate check and salvarVeiculos go through toString or
                    // extrairStr, so either type works.
                    r.setCellData(0, qry.getInt("ID_VEICULO"));
                    r.setCellData(1, qry.getString("VEICULO"));
                    // The date is stored as text so that rows from the database and rows typed in
                    // the mask field can both be parsed by Util.parseBrStrToDate in
                    // salvarVeiculos.
                    r.setCellData(2, Util.parseSqlToBrDate(qry.getDate("DATA_PUBLICACAO")));
                    r.setCellData(3, qry.getString("DESCRICAO"));
                    r.setCellData(4, qry.getString("ATOS_OFICIAIS"));

                    mdlVeiculo.fireTableDataChanged();
                }
            }

        } catch (Exception ex) {
            // Any failure, including a bad query, is only printed; the table keeps the rows added
            // so far.
            ex.printStackTrace();
        }
    }

    /**
     * Validates the inputs, rejects a vehicle already in the table and appends a row built from
     * the inputs. The row lives only in memory until salvarEdital calls salvarVeiculos.
     */
    private void inserirVeiculo() {

        // Vehicle, publication date and official-acts flag are required; the description may be
        // empty. Only a blank date is caught here, and any other text is accepted until
        // salvarVeiculos parses it.
        if (cbEditalVeiculo.getSelectedIndex() == -1 || txtEditalDtPublica.getText().trim().equals("")
                || cbxEditalDivulga.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }

        // A vehicle may appear only once per edital. For example, if the combo's Valor holds 7 and
        // row 0 was loaded with Integer 7, both sides become "7" and the add is refused.
        for (int i = 0; i < mdlVeiculo.getRowCount(); i++) {
            if (((Valor) cbEditalVeiculo.getSelectedItem()).getValor().toString().equals(mdlVeiculo
                    .getRow(i).getCell(0).getData().toString())) {
                Util.mensagemAlerta("Este veículo de comunicação já foi cadastrado!");
                return;
            }
        }

        // The id is kept as text; salvarVeiculos converts it back with Integer.parseInt.
        String id = ((Valor) cbEditalVeiculo.getSelectedItem()).getValor().toString();
        String veiculo = ((Valor) cbEditalVeiculo.getSelectedItem()).getAlias();
        String data = txtEditalDtPublica.getText();
        String descricao = txtEditalDescricao.getText();
        String atos_oficiais = (String) ((Valor) cbxEditalDivulga.getSelectedItem()).getValor();

        EddyTableModel.Row r = mdlVeiculo.addRow();
        r.setCellData(0, id);
        r.setCellData(1, veiculo);
        r.setCellData(2, data);
        r.setCellData(3, descricao);
        r.setCellData(4, atos_oficiais);

        mdlVeiculo.fireTableDataChanged();
        // Clears the inputs for the next entry. Resetting cbEditalVeiculo fires its handler, which
        // does nothing.
        cbEditalVeiculo.setSelectedIndex(-1);
        txtEditalDtPublica.setText("");
        txtEditalDescricao.setText("");
        cbxEditalDivulga.setSelectedIndex(-1);
    }

    /**
     * Makes the vehicle rows in the database match the table. It commits first, deletes this
     * edital's rows whose dispensa flag is null or 'N', then inserts one row per table row,
     * flagged 'N'. For example, if the database held vehicles 3 and 8 and the table holds 3 and 5,
     * vehicle 8 is gone afterwards and 3 and 5 exist. It returns true only when the delete and all
     * inserts succeed.
     */
    private boolean salvarVeiculos() {

        try {
            // The commit makes the edital insert or update issued by salvarEdital final on this
            // connection. The rollback below can therefore only undo the vehicle delete and
            // inserts made after this point.
            transacao.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // This local flag, not the field of the same name, is what the method returns.
        boolean salvou = false;
        String sql = "DELETE FROM LICITACAO_PRO_EDIT_COMUNICACAO WHERE ID_EXERCICIO = "
                + id_exercicio + " AND ID_ORGAO = " + chaveValor[3] + " AND ID_PROCESSO = "
                + chaveValor[0] + " AND ID_EDITAL = " + id_edital
                + " AND (MODALIDADE_DISPENSA_INEXIGIVEL IS NULL OR MODALIDADE_DISPENSA_INEXIGIVEL = 'N')";

        try {
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);

            // With an empty table the delete alone runs, leaving the edital without vehicle rows
            // of this kind.
            if (mdlVeiculo.getRowCount() > 0) {
                for (int i = 0; i < mdlVeiculo.getRowCount(); i++) {
                    EddyTableModel.Row r = mdlVeiculo.getRow(i);

                    // Only SQLException is caught. A cell that does not parse as an int, or a date
                    // string that Util.parseBrStrToDate rejects by throwing, leaves this method
                    // and salvarEdital with that exception.
                    int id = Integer.parseInt(Util.extrairStr(r.getCell(0).getData()));
                    Date data = Util.parseBrStrToDate(r.getCell(2).getData().toString());
                    String descricao = Util.extrairStr(r.getCell(3).getData());
                    String atos_oficiais = Util.extrairStr(r.getCell(4).getData());

                    // Keys and the date are written into the SQL text; only the description and
                    // the official-acts flag are bound as parameters. Every inserted row gets
                    // MODALIDADE_DISPENSA_INEXIGIVEL 'N', so the load query will find it again.
                    sql = "INSERT INTO LICITACAO_PRO_EDIT_COMUNICACAO ("
                            + "\nID_ORGAO,"
                            + "\nID_EXERCICIO,"
                            + "\nID_PROCESSO,"
                            + "\nID_EDITAL,"
                            + "\nID_VEICULO,"
                            + "\nDATA_PUBLICACAO,"
                            + "\nDESCRICAO,"
                            + "\nATOS_OFICIAIS, "
                            + "\nMODALIDADE_DISPENSA_INEXIGIVEL"
                            + ")"
                            + "\nVALUES ("
                            + "\n"
                            + chaveValor[3]
                            + ","
                            + "\n"
                            + id_exercicio
                            + ","
                            + "\n"
                            + chaveValor[0]
                            + ","
                            + "\n"
                            + id_edital
                            + ","
                            + "\n"
                            + id
                            + ","
                            + "\n"
                            + Util.parseSqlDate(data)
                            + ","
                            + "\n"
                            + "?"
                            + ","
                            + "\n"
                            + "?" + ",\n" + "'N')";
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setString(1, descricao);
                    ps.setString(2, atos_oficiais);
                    ps.execute();
                    ps.close();
                }

            }
            salvou = true;
        } catch (SQLException ex) {
            ex.printStackTrace();
            try {
                // Undoes the delete and any inserts already made, so the stored vehicle rows go
                // back to their state at the commit above. The method then returns false.
                transacao.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return salvou;
    }

    /**
     * Requires a selected row, and shows an alert when there is none.
     */
    private void removerVeiculo() {

        if (tblVeiculo.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlVeiculo.removeRow(tblVeiculo.getSelectedRow());
    }

    /**
     * Loads the edital matching all four key parts and fills the number, date, both flags, item,
     * value and percentage. Only the first matching row is read. When none exists, the fields and
     * id_edital are left as they were, and id_edital stays 0.
     */
    private void preencherEdital() {

        try {

            String sql = "select e.ID_EDITAL, e.NUMERO_EDITAL, e.FOLHAS, e.DATA, e.PUBLICACAO, e.GARANTIA, e.ITEM_EDITAL, e.VALOR_EDITAL, e.PERCENTUAL, e.COMPROVANTE"
                    + "\nfrom LICITACAO_EDITAL_PUBLICA E"
                    + "\nwhere e.ID_PROCESSO = "
                    + chaveValor[0]
                    + "\nand e.ID_MODALIDADE = "
                    + chaveValor[1]
                    + "\nand e.ID_EXERCICIO = "
                    + chaveValor[2] + "\nand e.ID_ORGAO = " + chaveValor[3];

            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                // Keeps the key for the vehicle queries and for the save, which reuses it in the
                // update branch.
                id_edital = rs.getInt("ID_EDITAL");
                txtEditalNro.setText(rs.getString("NUMERO_EDITAL"));
                txtEditalData.setText(Util.parseSqlToBrDate(rs.getDate("DATA")));

                // The probe Valor carries only the stored "S" or "N". JComboBox.setSelectedItem
                // picks the list item that equals it according to Valor.equals. If none matches,
                // the non-editable combo keeps its current selection.
                Valor edital = new Valor();
                edital.setValor(rs.getString("PUBLICACAO"));
                // Selecting here fires cbEditalPublicaActionPerformed, which is what makes the
                // vehicle panel visible for a stored "S".
                cbEditalPublica.setSelectedItem(edital);

                Valor garantia = new Valor();
                garantia.setValor(rs.getString("GARANTIA"));
                cbEditalGarantia.setSelectedItem(garantia);

                txtEditalItem.setText(rs.getString("ITEM_EDITAL"));
                // JDBC getDouble returns 0 for a SQL NULL, so an absent value or percentage shows
                // as 0.
                txtEditalValor.setValue(rs.getDouble("VALOR_EDITAL"));
                txtEditalPercentual.setValue(rs.getDouble("PERCENTUAL"));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Validates the form, then writes the edital row: it updates the row if one already matches
     * the four key parts, otherwise it inserts a new row with a generated key. After that it saves
     * the vehicle rows. It returns false, after an alert or a printed error, at the first failed
     * check or write.
     */
    public boolean salvarEdital() {

        try {
            // The checks run in a fixed order and stop at the first failure, so only one alert is
            // shown per attempt.
            if (txtEditalNro.getText().equals("")) {
                Util.mensagemAlerta("Informe o número do edital");
                return false;
            }
            // Util.isDate decides whether the masked date text is acceptable.
            if (!Util.isDate(txtEditalData.getText())) {
                Util.mensagemAlerta("Informe a data do edital");
                return false;
            }
            if (cbEditalPublica.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe se houve publicação do edital");
                return false;
            }
            if (cbEditalGarantia.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe se há exigência de garantia");
                return false;
            }
            // Item, value and percentage are required only when a guarantee is required. With "N"
            // they are still written, whatever their fields hold.
            String garantia = (String) ((Valor) cbEditalGarantia.getSelectedItem()).getValor();
            if (garantia.equals("S")) {
                if (txtEditalItem.getText().equals("")) {
                    Util.mensagemAlerta("Informe o item do edital");
                    return false;
                }

                if (txtEditalValor.getText().equals("")) {
                    Util.mensagemAlerta("Informe o valor do edital");
                    return false;
                }

                if (txtEditalPercentual.getText().equals("")) {
                    Util.mensagemAlerta("Informe o percentual do valor do edital");
                    return false;
                }
            }
            // The publication flag is saved as chosen, but the vehicle rows are saved whatever it
            // holds, since salvarVeiculos does not look at it.
            String publicacao = (String) ((Valor) cbEditalPublica.getSelectedItem()).getValor();
            String numero_edital = txtEditalNro.getText();
            String data_edital = txtEditalData.getText();
            String item_edital = txtEditalItem.getText();
            String valor_edital = txtEditalValor.getText();
            String percentual = txtEditalPercentual.getText();
            Statement s = transacao.createStatement();

            // The existence check uses the same four key parts as preencherEdital, so the update
            // branch targets the row that was loaded.
            String sql = "select e.ID_EDITAL from LICITACAO_EDITAL_PUBLICA E"
                    + "\nwhere e.ID_PROCESSO = "
                    + chaveValor[0]
                    + "\nand e.ID_MODALIDADE = "
                    + chaveValor[1]
                    + "\nand e.ID_EXERCICIO = "
                    + chaveValor[2] + "\nand e.ID_ORGAO = " + chaveValor[3];

            ResultSet qry = transacao.createStatement().executeQuery(sql);

            if (qry.next()) {
                // Text values are bound as parameters 1 to 4 in the order number, publication,
                // guarantee, item. The date and the two numbers are converted by Util helpers into
                // the SQL text.
                sql = "update LICITACAO_EDITAL_PUBLICA set " + "\nNUMERO_EDITAL = "
                        + "?" + ", " + "\nDATA = "
                        + Util.parseSqlDate(data_edital) + ", " + "\nPUBLICACAO = "
                        + "?" + ", " + "\nGARANTIA = "
                        + "?" + ", " + "\nITEM_EDITAL = "
                        + "?" + ", " + "\nVALOR_EDITAL = "
                        + Util.parseSqlFloat(valor_edital) + ", " + "\nPERCENTUAL = "
                        + Util.parseSqlFloat(percentual) + "\nwhere ID_PROCESSO = " + chaveValor[0]
                        + "\nand ID_MODALIDADE = " + chaveValor[1] + "\nand ID_EXERCICIO = "
                        + chaveValor[2] + "\nand ID_ORGAO = " + chaveValor[3];

                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setString(1, numero_edital);
                ps.setString(2, publicacao);
                ps.setString(3, garantia);
                ps.setString(4, item_edital);
                ps.executeUpdate();
                ps.close();
            } else {
                // A new key comes from acesso.gerarChave and is stored in id_edital before the
                // insert, so salvarVeiculos writes the vehicle rows under this new edital.
                id_edital = acesso.gerarChave("LICITACAO_EDITAL_PUBLICA", "ID_EDITAL", "");
                // The placeholders follow the same order as in the update: number, publication,
                // guarantee, item.
                sql = "insert into LICITACAO_EDITAL_PUBLICA (ID_EDITAL, ID_PROCESSO, ID_MODALIDADE,\nID_EXERCICIO, ID_ORGAO, NUMERO_EDITAL, DATA, PUBLICACAO, GARANTIA, ITEM_EDITAL, VALOR_EDITAL, PERCENTUAL) values("
                        + id_edital + ", " + chaveValor[0] + ", " + chaveValor[1] + ", "
                        + chaveValor[2] + ", " + chaveValor[3] + ", "
                        + "?" + ", " + Util.parseSqlDate(data_edital)
                        + ", " + "?" + ", " + "?" + ", "
                        + "?" + ", " + Util.parseSqlFloat(valor_edital)
                        + ", " + Util.parseSqlFloat(percentual) + ")";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setString(1, numero_edital);
                ps.setString(2, publicacao);
                ps.setString(3, garantia);
                ps.setString(4, item_edital);
                ps.executeUpdate();
                ps.close();
            }
            qry.getStatement().close();

        } catch (Exception e) {
            // A failure here returns false without rollback or commit, and the vehicle rows are
            // not touched.
            e.printStackTrace();
            return false;
        }

        // Runs only after the edital row is written, because salvarVeiculos needs a valid
        // id_edital and its commit also finalises the edital write.
        if (!salvarVeiculos()) {
            return false;
        }
        // Reached only when both the edital and its vehicles were saved.
        salvou = true;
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

}
