/*
 * Collects the filters for a contract balance report in a Swing window, turns the ticked filters
 * into an SQL WHERE clause and a readable filter description, and passes both to RptSaldoContrato
 * to print or preview. Typing in a filter's field ticks that filter's checkbox, and ok() reads
 * only the ticked filters. The supplier and fund-source fields look names up when they lose focus.
 * They share the fields fornecedor_encontrado, ult_recurso and ult_recurso_str, so a lookup made
 * from the code field and one made from the name field stay in step. disableItens may be called
 * after the constructor to lock most filters and fix the report file in caminho, and ok() builds
 * and emits the report on a new thread.
 */
package comum.contrato;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyListModel;
import componente.EddyNumericField;
import componente.HotkeyFrame;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgLista;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A frame whose F5, F6 and F7 hooks from HotkeyFrame do the same as the Cancelar, Imprimir and
 * Visualizar buttons. The button labels show those keys.
 */
public class DlgSaldoContrato extends HotkeyFrame {

    /**
     * Builds every widget and the four panels: a header, a left filter panel (contract range,
     * supplier, modality, contract genre, directorate, fund source, function, negative-only,
     * analytic/synthetic), a right filter panel (signature dates, due dates, situation,
     * payments-until date, object text) and a button bar. The constructor calls this first because
     * every later step reads these fields, and they are null until it runs.
     */
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        GroupOrdem = new ButtonGroup();
        GroupFornecedor = new ButtonGroup();
        analiticaSinteticaGroup = new ButtonGroup();
        pnlCorpo = new JPanel();
        jPanel3 = new JPanel();
        txtCodFornecedor = new EddyNumericField();
        chkModalidade = new JCheckBox();
        jSeparator5 = new JSeparator();
        jSeparator8 = new JSeparator();
        chkContratacao = new JCheckBox();
        txtModalidade = new JComboBox<>();
        txtContratacao = new JComboBox<>();
        txtFornecedor = new JTextField();
        chkDiretoria = new JCheckBox();
        jSeparator11 = new JSeparator();
        txtDiretoria = new JTextField();
        jSeparator10 = new JSeparator();
        jSeparator12 = new JSeparator();
        chkFornecedor = new JCheckBox();
        chkRecurso = new JCheckBox();
        txtCodRecurso = new EddyNumericField();
        txtRecurso = new JTextField();
        chkContrato = new JCheckBox();
        jSeparator6 = new JSeparator();
        txtNumero = new EddyFormattedTextField();
        jLabel4 = new JLabel();
        txtNumero1 = new EddyFormattedTextField();
        rdAnalitica = new JRadioButton();
        rdSintetica = new JRadioButton();
        jSeparator14 = new JSeparator();
        chkNegativo = new JCheckBox();
        jSeparator15 = new JSeparator();
        chkFuncao = new JCheckBox();
        txtCodFuncao = new EddyNumericField();
        jPanel5 = new JPanel();
        txtDataAss2 = new EddyFormattedTextField();
        txtDataAss1 = new EddyFormattedTextField();
        jLabel3 = new JLabel();
        jSeparator7 = new JSeparator();
        txtDataVcto2 = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtDataVcto1 = new EddyFormattedTextField();
        chkDataAss = new JCheckBox();
        chkDataVcto = new JCheckBox();
        jSeparator9 = new JSeparator();
        rbAtivo = new JRadioButton();
        rbTodas = new JRadioButton();
        rbInativo = new JRadioButton();
        chkObjeto = new JCheckBox();
        scpObjeto = new JScrollPane();
        jtaObjeto = new JTextArea();
        jSeparator13 = new JSeparator();
        chkSituacao = new JCheckBox();
        chkPagamentosAte = new JCheckBox();
        txtPagamentosAte = new EddyFormattedTextField();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel4 = new JPanel();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        btnCancelar = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setBackground(new Color(255, 255, 255));
        setResizable(false);

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jPanel3.setBackground(Color.white);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setPreferredSize(new Dimension(338, 292));

        // The supplier code field takes whole numbers only. ok() still checks the text with
        // Util.isInteger before it appends the code to the SQL unquoted.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new Font("Dialog", 1, 11));
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // When focus leaves the code field, both supplier fields are cleared if the last lookup
        // (by code or by name) found nothing, so a code with no supplier is never left on screen.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        // Each key press ticks the supplier filter. Each key release runs a lookup by code, so
        // typing "12" looks up 1 after the first digit and 12 after the second, and the name field
        // shows the result each time.
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        chkModalidade.setBackground(Color.white);
        chkModalidade.setText("Por Modalidade de Licitação");

        chkContratacao.setBackground(Color.white);
        chkContratacao.setText("Por Gênero Contratual");

        txtModalidade.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtModalidade.setForeground(new Color(0, 0, 102));
        txtModalidade.setName("ID_MODALIDADE");
        // Only the keyboard ticks the modality filter. Picking an item with the mouse changes the
        // selection but leaves chkModalidade as it was.
        txtModalidade.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtModalidadeKeyPressed(evt);
            }
        });

        txtContratacao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        txtContratacao.setForeground(new Color(0, 0, 102));
        txtContratacao.setName("ID_MODALIDADE");
        txtContratacao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratacaoKeyPressed(evt);
            }
        });

        txtFornecedor.setFont(new Font("Dialog", 1, 11));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        chkDiretoria.setBackground(Color.white);
        chkDiretoria.setText("Por Diretoria/Departamento Solicitante");

        txtDiretoria.setFont(new Font("Dialog", 1, 11));
        txtDiretoria.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDiretoriaFocusLost(evt);
            }
        });
        txtDiretoria.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDiretoriaKeyPressed(evt);
            }
        });

        chkFornecedor.setBackground(Color.white);
        chkFornecedor.setText("Por Fornecedor");
        chkFornecedor.setMaximumSize(new Dimension(128, 23));
        chkFornecedor.setPreferredSize(new Dimension(128, 23));

        chkRecurso.setBackground(Color.white);
        chkRecurso.setText("Por Fonte de Recurso (Verba)");

        txtCodRecurso.setDecimalFormat("");
        txtCodRecurso.setFont(new Font("Dialog", 1, 11));
        txtCodRecurso.setIntegerOnly(true);
        txtCodRecurso.setName("ID_FORNECEDOR");
        txtCodRecurso.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodRecursoFocusLost(evt);
            }
        });
        txtCodRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodRecursoKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodRecursoKeyReleased(evt);
            }
        });

        txtRecurso.setFont(new Font("Dialog", 1, 11));
        txtRecurso.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtRecursoFocusLost(evt);
            }
        });
        txtRecurso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtRecursoKeyPressed(evt);
            }
        });

        chkContrato.setBackground(Color.white);
        chkContrato.setFont(new Font("Tahoma", 1, 11));
        chkContrato.setText("Por Número do Contrato");
        chkContrato.setMaximumSize(new Dimension(128, 23));
        chkContrato.setMinimumSize(new Dimension(128, 23));
        chkContrato.setPreferredSize(new Dimension(128, 23));

        txtNumero.setFont(new Font("Dialog", 0, 11));
        // The contract number is entered as four digits, a slash and four digits. ok() unmasks it
        // with the same pattern before it compares it with C.ID_CONTRATO.
        txtNumero.setMask("####/####");
        txtNumero.setName("ID_CONTRATO");
        txtNumero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumeroKeyPressed(evt);
            }
        });

        jLabel4.setBackground(Color.white);
        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("à");

        txtNumero1.setFont(new Font("Dialog", 0, 11));
        txtNumero1.setMask("####/####");
        txtNumero1.setName("ID_CONTRATO");
        txtNumero1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNumero1KeyPressed(evt);
            }
        });

        // Analítica starts selected, so the detailed report file is used unless Sintética is
        // chosen. Sintética also limits the query to contracts with no parent.
        rdAnalitica.setBackground(Color.white);
        analiticaSinteticaGroup.add(rdAnalitica);
        rdAnalitica.setFont(new Font("SansSerif", 0, 11));
        rdAnalitica.setSelected(true);
        rdAnalitica.setText("Analítica");
        rdAnalitica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdSintetica.setBackground(Color.white);
        analiticaSinteticaGroup.add(rdSintetica);
        rdSintetica.setFont(new Font("SansSerif", 0, 11));
        rdSintetica.setText("Sintética");
        rdSintetica.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkNegativo.setBackground(Color.white);
        chkNegativo.setText("Apenas valores negativos");

        chkFuncao.setBackground(Color.white);
        chkFuncao.setText("Por Função");

        // The function code is read only in ok(), where it must be a whole number when chkFuncao
        // is ticked. Its focus and key handlers do nothing.
        txtCodFuncao.setHorizontalAlignment(JTextField.LEFT);
        txtCodFuncao.setDecimalFormat("");
        txtCodFuncao.setFont(new Font("Dialog", 1, 11));
        txtCodFuncao.setIntegerOnly(true);
        txtCodFuncao.setName("");
        txtCodFuncao.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFuncaoFocusLost(evt);
            }
        });
        txtCodFuncao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFuncaoKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtCodFuncaoKeyReleased(evt);
            }
        });

        // Uses the GroupLayout API from org.jdesktop.layout (add, addPreferredGap, LayoutStyle),
        // not javax.swing.GroupLayout. The fixed widths keep each code field beside its name field
        // in one row.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator14)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator12)
                    .add(GroupLayout.TRAILING, jSeparator10)
                    .add(jSeparator11)
                    .add(GroupLayout.TRAILING, jSeparator5)
                    .add(jSeparator6)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkContrato, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE)
                            .add(chkRecurso)
                            .add(chkDiretoria, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE)
                            .add(chkContratacao, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                            .add(chkModalidade, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE)
                            .add(chkFornecedor, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel3Layout.createSequentialGroup()
                                .addContainerGap()
                                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(txtCodRecurso, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE))
                                    .add(txtDiretoria, GroupLayout.PREFERRED_SIZE, 289, GroupLayout.PREFERRED_SIZE)
                                    .add(txtContratacao, GroupLayout.PREFERRED_SIZE, 287, GroupLayout.PREFERRED_SIZE)
                                    .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 288, GroupLayout.PREFERRED_SIZE)
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE))
                                    .add(jPanel3Layout.createSequentialGroup()
                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel4, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE))
                                    .add(jSeparator8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .add(0, 40, Short.MAX_VALUE)))
                .addContainerGap())
            .add(jSeparator15)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkFuncao)
                    .add(rdAnalitica)
                    .add(rdSintetica)
                    .add(chkNegativo, GroupLayout.PREFERRED_SIZE, 253, GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE))
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(txtCodFuncao, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Gives the contract-genre combo, the directorate field and the modality combo the same
        // width, whatever sizes their own entries ask for.
        jPanel3Layout.linkSize(new Component[] {txtContratacao, txtDiretoria, txtModalidade}, GroupLayout.HORIZONTAL);

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkContrato, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkFornecedor, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkModalidade, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtModalidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkContratacao, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtContratacao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkDiretoria, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDiretoria, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkRecurso, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodRecurso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator14, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkFuncao, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCodFuncao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkNegativo, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(rdAnalitica, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdSintetica)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel5.setBackground(Color.white);
        jPanel5.setBorder(BorderFactory.createEtchedBorder());
        jPanel5.setPreferredSize(new Dimension(338, 292));

        txtDataAss2.setForeground(new Color(0, 0, 255));
        txtDataAss2.setFont(new Font("Dialog", 1, 11));
        // Dates are typed as day/month/year. ok() checks them with Util.isDate and converts them
        // with Util.brToJavaDate before quoting them into the SQL.
        txtDataAss2.setMask("##/##/####");
        txtDataAss2.setName("");
        txtDataAss2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataAss2KeyPressed(evt);
            }
        });

        txtDataAss1.setForeground(new Color(0, 0, 255));
        txtDataAss1.setFont(new Font("Dialog", 1, 11));
        txtDataAss1.setMask("##/##/####");
        txtDataAss1.setName("");
        // The first signature date ticks its filter on key release, while the other date fields do
        // it on key press. Either way, typing in the field turns the filter on.
        txtDataAss1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtDataAss1KeyReleased(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("à");

        txtDataVcto2.setForeground(new Color(0, 0, 255));
        txtDataVcto2.setFont(new Font("Dialog", 1, 11));
        txtDataVcto2.setMask("##/##/####");
        txtDataVcto2.setName("");
        txtDataVcto2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataVcto2KeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("à");

        txtDataVcto1.setForeground(new Color(0, 0, 255));
        txtDataVcto1.setFont(new Font("Dialog", 1, 11));
        txtDataVcto1.setMask("##/##/####");
        txtDataVcto1.setName("");
        txtDataVcto1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataVcto1KeyPressed(evt);
            }
        });

        chkDataAss.setBackground(Color.white);
        chkDataAss.setText("Por intervalo de assinaturas dos contratos");

        chkDataVcto.setBackground(Color.white);
        chkDataVcto.setText("Por intervalo de vencimento dos contratos");

        rbAtivo.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbAtivo);
        rbAtivo.setFont(new Font("Dialog", 0, 11));
        rbAtivo.setText("Ativos");
        rbAtivo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbAtivo.setMargin(new Insets(0, 0, 0, 0));
        rbAtivo.setOpaque(false);
        // Choosing any situation radio ticks chkSituacao. Todas starts selected, and with Todas
        // ok() adds only description text and no WHERE condition.
        rbAtivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbAtivoActionPerformed(evt);
            }
        });

        rbTodas.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbTodas);
        rbTodas.setFont(new Font("Dialog", 0, 11));
        rbTodas.setSelected(true);
        rbTodas.setText("Todas");
        rbTodas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodas.setMargin(new Insets(0, 0, 0, 0));
        rbTodas.setOpaque(false);
        rbTodas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbTodasActionPerformed(evt);
            }
        });

        rbInativo.setBackground(new Color(255, 255, 255));
        buttonGroup.add(rbInativo);
        rbInativo.setFont(new Font("Dialog", 0, 11));
        rbInativo.setText("Inativos");
        rbInativo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbInativo.setMargin(new Insets(0, 0, 0, 0));
        rbInativo.setOpaque(false);
        rbInativo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbInativoActionPerformed(evt);
            }
        });

        chkObjeto.setBackground(new Color(255, 255, 255));
        chkObjeto.setText("Por Objeto Resumido");

        jtaObjeto.setColumns(20);
        jtaObjeto.setRows(5);
        jtaObjeto.setName("OBS");
        scpObjeto.setViewportView(jtaObjeto);

        chkSituacao.setBackground(new Color(255, 255, 255));
        chkSituacao.setText("Por Situação do Contrato");

        chkPagamentosAte.setBackground(new Color(255, 255, 255));
        chkPagamentosAte.setText("Pagamentos até");

        // The payments-until date does not filter contracts. ok() inserts it into both payment
        // subqueries, so it only limits which payments count toward the paid amount.
        txtPagamentosAte.setForeground(new Color(0, 0, 255));
        txtPagamentosAte.setFont(new Font("Dialog", 1, 11));
        txtPagamentosAte.setMask("##/##/####");
        txtPagamentosAte.setName("");
        txtPagamentosAte.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtPagamentosAteKeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jSeparator9)
                    .add(jSeparator7)
                    .add(jSeparator13)
                    .add(GroupLayout.LEADING, chkSituacao)
                    .add(GroupLayout.LEADING, chkDataAss, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.LEADING, chkDataVcto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(26, 26, 26)
                                .add(txtDataVcto1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel7, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataVcto2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(20, 20, 20)
                                .add(rbTodas)
                                .add(14, 14, 14)
                                .add(rbAtivo)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(rbInativo))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(19, 19, 19)
                                .add(txtDataAss1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel3, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtDataAss2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))))
                    .add(GroupLayout.LEADING, jPanel5Layout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(txtPagamentosAte, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                    .add(chkPagamentosAte, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, chkObjeto))
                .addContainerGap())
            .add(GroupLayout.TRAILING, scpObjeto)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(chkDataAss)
                .add(4, 4, 4)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataAss2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataAss1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkDataVcto, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtDataVcto2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtDataVcto1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator9, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(chkSituacao, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rbTodas)
                    .add(rbAtivo)
                    .add(rbInativo))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator13, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkPagamentosAte, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtPagamentosAte, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(chkObjeto, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scpObjeto))
        );

        jPanel1.setBackground(new Color(250, 250, 250));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14));
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon must be on the classpath at this path. If getResource returns null, the
        // ImageIcon constructor throws, and the window is never built.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(jLabel6, GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel4.setBackground(Color.white);
        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setOpaque(false);

        btnImprimir.setBackground(new Color(250, 250, 250));
        btnImprimir.setFont(new Font("Dialog", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setBackground(new Color(250, 250, 250));
        btnVisualizar.setFont(new Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(254, 254, 254)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(29, 29, 29)
                .add(btnImprimir)
                .add(10, 10, 10)
                .add(btnVisualizar)
                .add(5, 5, 5)
                .add(btnCancelar)
                .addContainerGap(51, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(btnImprimir)
                            .add(btnVisualizar)
                            .add(btnCancelar))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, 676, Short.MAX_VALUE)
                        .addContainerGap())
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jPanel3, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                                .add(10, 10, 10)
                                .add(jPanel5, GroupLayout.PREFERRED_SIZE, 315, Short.MAX_VALUE)))
                        .add(12, 12, 12))))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(8, 8, 8)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(pnlCorpo, GroupLayout.PREFERRED_SIZE, 654, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );

        // Sizes the frame to the layouts' preferred sizes. The content pane fixes the body height
        // at 654, so the frame is not resizable in height either.
        pack();
    }

    /**
     * Searches suppliers by the text in the name field each time that field loses focus, even when
     * the text has not changed. buscarFornecedor(String) fills or clears both fields and sets
     * fornecedor_encontrado.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());

    }

    /**
     * Runs on every key release. A whole-number code is looked up and its name shown, and any
     * other text (for example an empty field) clears the name field. fornecedor_encontrado is left
     * unchanged in that case.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }

    }

    /**
     * Depends on fornecedor_encontrado from the most recent lookup by code or by name. A code that
     * matched nothing is wiped when the user leaves the field.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * caminho is set to null before the call, so the report file comes from the
     * Analítica/Sintética choice. ok(true) opens a preview instead of printing.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        caminho = null;
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Prints directly (visualizar = false) and keeps any report file already stored in caminho.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void txtDiretoriaFocusLost(FocusEvent evt) {
    }

    /**
     * The last fund-source code looked up from the code field. Focus loss queries the database
     * only when the code differs from it.
     */
    private String ult_recurso = "";

    /**
     * If the code equals ult_recurso nothing is queried. For example, the first focus loss with
     * "01" differs from "", so it looks up "01" and shows the name. Leaving the field again with
     * "01" does nothing. When the code is found, ult_recurso_str is also set to that name, so
     * leaving the name field without editing it does not search again. A code that matches nothing
     * clears both fields.
     */
    private void txtCodRecursoFocusLost(FocusEvent evt) {
        String recurso_ = txtCodRecurso.getText();
        if (!ult_recurso.equals(recurso_)) {
            ult_recurso = recurso_;

            String recurso = buscarRecurso(recurso_);
            if (recurso != null) {
                txtRecurso.setText(recurso);
                ult_recurso_str = recurso;
            } else {
                txtCodRecurso.setText("");
                txtRecurso.setText("");
            }
        }
    }

    private void txtCodRecursoKeyReleased(KeyEvent evt) {
    }

    /**
     * The last fund-source text shown or searched in the name field. Either lookup path sets it,
     * so the name field's focus handler can skip an unchanged name.
     */
    private String ult_recurso_str = "";
    private ButtonGroup GroupFornecedor;
    private ButtonGroup GroupOrdem;
    private ButtonGroup analiticaSinteticaGroup;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup;
    private JCheckBox chkContratacao;
    private JCheckBox chkContrato;
    private JCheckBox chkDataAss;
    private JCheckBox chkDataVcto;
    private JCheckBox chkDiretoria;
    private JCheckBox chkFornecedor;
    private JCheckBox chkFuncao;
    private JCheckBox chkModalidade;
    private JCheckBox chkNegativo;
    private JCheckBox chkObjeto;
    private JCheckBox chkPagamentosAte;
    private JCheckBox chkRecurso;
    private JCheckBox chkSituacao;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator10;
    private JSeparator jSeparator11;
    private JSeparator jSeparator12;
    private JSeparator jSeparator13;
    private JSeparator jSeparator14;
    private JSeparator jSeparator15;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JSeparator jSeparator8;
    private JSeparator jSeparator9;
    private JTextArea jtaObjeto;
    private JLabel labTitulo;
    private JPanel pnlCorpo;
    private JRadioButton rbAtivo;
    private JRadioButton rbInativo;
    private JRadioButton rbTodas;
    private JRadioButton rdAnalitica;
    private JRadioButton rdSintetica;
    private JScrollPane scpObjeto;
    private EddyNumericField txtCodFornecedor;
    private EddyNumericField txtCodFuncao;
    private EddyNumericField txtCodRecurso;
    private JComboBox txtContratacao;
    private EddyFormattedTextField txtDataAss1;
    private EddyFormattedTextField txtDataAss2;
    private EddyFormattedTextField txtDataVcto1;
    private EddyFormattedTextField txtDataVcto2;
    private JTextField txtDiretoria;
    private JTextField txtFornecedor;
    private JComboBox txtModalidade;
    private EddyFormattedTextField txtNumero;
    private EddyFormattedTextField txtNumero1;
    private EddyFormattedTextField txtPagamentosAte;
    private JTextField txtRecurso;


    /**
     * Searches by name when the text changed or is empty. preencherRecursoPorNome then syncs ult_recurso so
     * that the code field does not look it up again.
     */
    private void txtRecursoFocusLost(FocusEvent evt) {
        if (txtRecurso.getText().length() == 0 || !txtRecurso.getText().equals(ult_recurso_str)) {
            ult_recurso_str = txtRecurso.getText();
            preencherRecursoPorNome(txtRecurso.getText());
        }
    }

    /**
     * Typing in either contract-number field ticks the contract filter. Unticking the box
     * afterwards leaves it off until the next key press, and ok() ignores the field values while
     * it is off.
     */
    private void txtNumeroKeyPressed(KeyEvent evt) {
        chkContrato.setSelected(true);
    }

    private void txtNumero1KeyPressed(KeyEvent evt) {
        chkContrato.setSelected(true);
    }

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    private void txtFornecedorKeyPressed(KeyEvent evt) {
        chkFornecedor.setSelected(true);
    }

    private void txtModalidadeKeyPressed(KeyEvent evt) {
        chkModalidade.setSelected(true);
    }

    private void txtContratacaoKeyPressed(KeyEvent evt) {
        chkContratacao.setSelected(true);
    }

    private void txtDiretoriaKeyPressed(KeyEvent evt) {
        chkDiretoria.setSelected(true);
    }

    /**
     * Both fund-source fields tick chkRecurso. ok() then requires a non-blank code, so a name
     * typed without a resolved code fails validation.
     */
    private void txtCodRecursoKeyPressed(KeyEvent evt) {
        chkRecurso.setSelected(true);
    }

    private void txtRecursoKeyPressed(KeyEvent evt) {
        chkRecurso.setSelected(true);
    }

    private void txtDataAss1KeyReleased(KeyEvent evt) {
        chkDataAss.setSelected(true);
    }

    private void txtDataAss2KeyPressed(KeyEvent evt) {
        chkDataAss.setSelected(true);
    }

    private void txtDataVcto1KeyPressed(KeyEvent evt) {
        chkDataVcto.setSelected(true);
    }

    private void txtDataVcto2KeyPressed(KeyEvent evt) {
        chkDataVcto.setSelected(true);
    }

    /**
     * The three situation radios only tick the situation filter. ok() reads which radio is
     * selected when the report runs.
     */
    private void rbTodasActionPerformed(ActionEvent evt) {
        chkSituacao.setSelected(true);
    }

    private void rbAtivoActionPerformed(ActionEvent evt) {
        chkSituacao.setSelected(true);
    }

    private void rbInativoActionPerformed(ActionEvent evt) {
        chkSituacao.setSelected(true);
    }

    private void txtPagamentosAteKeyPressed(KeyEvent evt) {
        chkPagamentosAte.setSelected(true);
    }

    private void txtCodFuncaoFocusLost(FocusEvent evt) {
    }

    private void txtCodFuncaoKeyPressed(KeyEvent evt) {
    }

    private void txtCodFuncaoKeyReleased(KeyEvent evt) {
    }

    /**
     * F5 closes the window the same way the Cancelar button does.
     */
    @Override
    protected void eventoF5() {
        dispose();
    }

    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * F7 previews the same way the Visualizar button does, but it keeps caminho, so a report file
     * set by disableItens is still used.
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }
    /**
     * Whether the last supplier lookup, by code or by name, found a supplier. The code field's
     * focus handler uses it to clear a code that matched nothing.
     */
    private boolean fornecedor_encontrado = false;
    private Acesso acesso;
    private String idOrgao;
    private String nomeUsuario;
    /**
     * A fixed report file set by disableItens. While it is null, ok() picks the file from the
     * Analítica/Sintética choice.
     */
    private String caminho;

    /**
     * Order matters: initComponents must run before any field is touched, and acesso must be
     * stored before preencherModalidade queries with it. When visivel is false, the negative-only
     * box and the analytic/synthetic radios are hidden, so they keep their defaults (unticked and
     * Analítica) unless disableItens changes them.
     */
    public DlgSaldoContrato(Window parent, Acesso acesso, String idOrgao, String nomeUsuario, boolean visivel) {
        initComponents();
        this.acesso = acesso;
        labTitulo.setText("Saldo de Contrato");
        this.idOrgao = idOrgao;
        this.nomeUsuario = nomeUsuario;
        preencherModalidade();
        preencherContratacao();
        setLocationRelativeTo(null);
        chkNegativo.setVisible(visivel);
        rdAnalitica.setVisible(visivel);
        rdSintetica.setVisible(visivel);
    }

    /**
     * Fills the contract-genre combo from a fixed list of label/id pairs. The first pair has a
     * blank label and id "-1". JComboBox selects the first item added, so choosing nothing and
     * ticking the filter gives " AND C.ID_CONTRATACAO = -1". ok() appends the id unquoted.
     */
    private void preencherContratacao() {
        txtContratacao.addItem(new CampoValor(" ", "-1"));
        txtContratacao.addItem(new CampoValor("CONTRATO DE GESTAO", "6"));
        txtContratacao.addItem(new CampoValor("CONSORCIOS", "10"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE MATERIAL", "1"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE SERVICOS", "2"));
        txtContratacao.addItem(new CampoValor("LOCACAO", "4"));
        txtContratacao.addItem(new CampoValor("PARCERIA PUBLICO PRIVADA", "8"));
        txtContratacao.addItem(new CampoValor("PERMISSAO/CONCESSAO", "11"));
        txtContratacao.addItem(new CampoValor("OBRAS", "3"));
        txtContratacao.addItem(new CampoValor("OPERACOES DE CREDITO", "9"));
        txtContratacao.addItem(new CampoValor("OUTROS", "99"));
        txtContratacao.addItem(new CampoValor("OUTROS - SEGUROS", "96"));
        txtContratacao.addItem(new CampoValor("OUTROS - EMPRÉSTIMOS", "98"));
        txtContratacao.addItem(new CampoValor("OUTROS - PARCELAMENTOS", "97"));
        txtContratacao.addItem(new CampoValor("SERVICOS DE UTILIDADE PUBLICA", "5"));
        txtContratacao.addItem(new CampoValor("TERMO DE PARCERIA", "7"));
    }

    /**
     * Loads every modality row into the combo as a Valor. The alias pads the id to two digits, so
     * id 3 with its name shows as "03 - " followed by the name. The value keeps the int that ok()
     * casts back to Integer. No ORDER BY is given, so items appear in the order the database
     * returns them.
     */
    private void preencherModalidade() {
        Valor v;
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            v = new Valor();
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtModalidade.addItem(v);
        }
        // Leaves the combo with no selection, so ticking the modality filter without picking an
        // item is caught by ok()'s null check.
        txtModalidade.setSelectedIndex(-1);
    }

    /**
     * On a new thread, runs each ticked filter in a fixed order. Each one appends an SQL condition
     * to where and a label to nomeRelatorio, and from the second label on "; " is added first. The
     * first invalid filter shows an alert and returns, so no report is made. For example, supplier
     * 15 with Ativos gives where " and C.ID_FORNECEDOR = 15 AND ((C.SITUACAO = 1) OR (C.SITUACAO
     * IS NULL)) " and the description "FORNECEDOR: 15 - " plus the name, "; SITUAÇÃO: SOMENTE
     * CONTRATOS ATIVOS".
     */
    private void ok(final boolean visualizar) {
        new Thread() {
            @Override
            public void run() {
                StringBuilder where = new StringBuilder();
                StringBuilder nomeRelatorio = new StringBuilder();

                // Requires a non-empty whole-number code. The trimmed code is appended unquoted,
                // and the description uses the code and name exactly as shown on screen.
                if (chkFornecedor.isSelected()) {
                    if (txtCodFornecedor.getText().length() <= 0 || !Util.isInteger(txtCodFornecedor.getText().trim())) {
                        Util.mensagemAlerta("Selecione um fornecedor para impressão!");
                        return;
                    }

                    where.append(" and C.ID_FORNECEDOR = ").append(txtCodFornecedor.getText().trim());
                    nomeRelatorio.append("FORNECEDOR: ");
                    nomeRelatorio.append(txtCodFornecedor.getText()).append(" - ").append(txtFornecedor.getText());
                }

                // Ativos also matches contracts whose SITUACAO is NULL. Inativos matches only 0.
                // Todas adds no condition.
                if (chkSituacao.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }
                    nomeRelatorio.append("SITUAÇÃO: ");

                    if (rbAtivo.isSelected()) {
                        where.append(" AND ((C.SITUACAO = 1) OR (C.SITUACAO IS NULL)) ");
                        nomeRelatorio.append("SOMENTE CONTRATOS ATIVOS");
                    } else if (rbInativo.isSelected()) {
                        where.append(" AND C.SITUACAO = 0 ");
                        nomeRelatorio.append("SOMENTE CONTRATOS INATIVOS");
                    } else if (rbTodas.isSelected()) {
                        nomeRelatorio.append("TODOS OS CONTRATOS");
                    }
                }

                if (chkDiretoria.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    // An empty directorate stops the report. The text is quoted with
                    // Util.quotarStr and matched with CONTAINING, so it matches a part of
                    // C.DIRETORIA.
                    if (txtDiretoria.getText().length() <= 0) {
                        Util.mensagemAlerta("Digite uma diretoria para impressão!");
                        return;
                    }

                    where.append(" AND C.DIRETORIA CONTAINING (").append(Util.quotarStr(txtDiretoria.getText())).append(")");
                    nomeRelatorio.append("DIRETORIA: ").append(txtDiretoria.getText());
                }

                if (chkObjeto.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    // A blank or all-space object text stops the report. The untrimmed text is
                    // what gets quoted into the CONTAINING match against C.OBJETO.
                    if (jtaObjeto.getText().trim().length() <= 0) {
                        Util.mensagemAlerta("Digite o objeto resumido para impressão!");
                        return;
                    }

                    where.append(" AND C.OBJETO CONTAINING (").append(Util.quotarStr(jtaObjeto.getText())).append(")");
                    nomeRelatorio.append("OBJETO RESUMIDO: ").append(jtaObjeto.getText());
                }

                if (chkModalidade.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    int id_modalidade = 0;

                    if (txtModalidade.getSelectedItem() == null) {
                        Util.mensagemAlerta("Selecione uma modalidade para impressão!");
                        return;
                    }

                    // The cast to Integer works because preencherModalidade stored an int in every
                    // Valor. The alias, with its two-digit code, goes into the description.
                    id_modalidade = (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor();
                    where.append(" AND C.ID_MODALIDADE = ").append(id_modalidade);
                    nomeRelatorio.append("MODALIDADE: ").append(((Valor) txtModalidade.getSelectedItem()).getAlias());


                }

                if (chkContratacao.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    if (txtContratacao.getSelectedItem() == null) {
                        Util.mensagemAlerta("Selecione um tipo de contratação para impressão!");
                        return;
                    }

                    // The CampoValor id string is appended unquoted, and its label becomes the
                    // description text.
                    String id_contratacao = ((CampoValor) txtContratacao.getSelectedItem()).getId();
                    where.append(" AND C.ID_CONTRATACAO = ").append(id_contratacao);
                    nomeRelatorio.append("GÊNERO CONTRATUAL: ").append(((CampoValor) txtContratacao.getSelectedItem()).getCampo());

                }

                if (chkRecurso.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }
                    // Only the code field is checked. The quoted code is compared with
                    // FD.ID_APLICACAO, which comes from the expense record joined through the
                    // commitment. Rows without a commitment have FD columns null and fail this
                    // condition.
                    if (txtCodRecurso.getText().trim().length() <= 0) {
                        Util.mensagemAlerta("Selecione uma fonte de recurso para impressão!");
                        return;
                    }

                    where.append(" AND FD.ID_APLICACAO = ").append(Util.quotarStr(txtCodRecurso.getText()));
                    nomeRelatorio.append("FONTE DE RECURSO: ").append(txtCodRecurso.getText()).append(" - ").append(txtRecurso.getText());
                }

                if (chkDataAss.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    // Both ends must be valid dates. BETWEEN includes both ends, so 01/01/2023 to
                    // 31/01/2023 keeps contracts whose DT_INICIO is on either of those days.
                    if (!Util.isDate(txtDataAss1.getText())
                            || !Util.isDate(txtDataAss2.getText())) {
                        Util.mensagemAlerta("Selecione corretamente o intervalo de datas de assinaturas!");
                        return;
                    }

                    where.append(" AND C.DT_INICIO BETWEEN ")
                            .append(Util.quotarStr(Util.brToJavaDate(txtDataAss1.getText())))
                            .append(" AND ").append(Util.quotarStr(Util.brToJavaDate(txtDataAss2.getText())));
                    nomeRelatorio
                            .append("DATA DE ASSINATURA: ")
                            .append(txtDataAss1.getText()).append(" à ")
                            .append(txtDataAss2.getText());
                }

                if (chkDataVcto.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    // Works the same way as the signature range, but on C.DT_TERMINO and with its
                    // own alert text.
                    if (!Util.isDate(txtDataVcto1.getText())
                            || !Util.isDate(txtDataVcto2.getText())) {
                        Util.mensagemAlerta("Selecione corretamente o intervalo de datas de vencimento!");
                        return;
                    }

                    where.append(" AND C.DT_TERMINO BETWEEN ")
                            .append(Util.quotarStr(Util.brToJavaDate(txtDataVcto1.getText())))
                            .append(" AND ").append(Util.quotarStr(Util.brToJavaDate(txtDataVcto2.getText())));
                    nomeRelatorio
                            .append("DATA DE VENCIMENTO: ").append(txtDataVcto1.getText())
                            .append(" à ").append(txtDataVcto2.getText());
                }

                if (chkContrato.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }

                    // The range is built from both unmasked, quoted numbers, and BETWEEN compares
                    // them with C.ID_CONTRATO, including both ends.
                    if (Util.quotarStr(Util.desmascarar("####/####-####", txtNumero.getText()).trim()).length() <= 0) {
                        Util.mensagemAlerta("Selecione corretamente o intervalo dos contratos!");
                        return;
                    }
                    where.append(" and C.ID_CONTRATO between ")
                            .append(Util.quotarStr(Util.desmascarar("####/####", txtNumero.getText()))).append(" and ")
                            .append(Util.quotarStr(Util.desmascarar("####/####", txtNumero1.getText())));
                    nomeRelatorio.append("CONTRATO: ")
                            .append(txtNumero.getText()).append(" à ")
                            .append(txtNumero1.getText());


                }

                String wherePgto;
                if (chkPagamentosAte.isSelected()) {
                    if (nomeRelatorio.length() != 0) {
                        nomeRelatorio.append("; ");
                    }
                    if (!Util.isDate(txtPagamentosAte.getText())) {
                        Util.mensagemAlerta("Selecione corretamente a data de pagamento!");
                        return;
                    }
                    // The prefix ends in " and " so it can sit in front of each payment subquery's
                    // own condition. When the box is unticked it is empty, and every payment of
                    // the commitment counts.
                    wherePgto = "P.DATA <= " + Util.parseSqlDate(txtPagamentosAte.getText()) + " and ";
                } else {
                    wherePgto = "";
                }

                if (chkFuncao.isSelected()) {
                    // FU is the parent of the subfunction joined from the expense record, so this
                    // matches the function one level above the record's own entry. The trimmed
                    // code is appended unquoted.
                    if(txtCodFuncao.getText().trim().isEmpty() || !Util.isInteger(txtCodFuncao.getText().trim())){
                        Util.mensagemAlerta("Selecione um código de função!");
                        return;
                    }
                    where.append("\n AND FU.ID_FUNCAO = ").append(txtCodFuncao.getText().trim());
                }
                // caminho only keeps the path set by disableItens. The Visualizar button clears it
                // first, so the path is picked from the Analítica/Sintética choice. The F6/F7 keys
                // and the Imprimir button keep the path set by disableItens, or else pick it from
                // the choice on each run.
                String relatorio = caminho;
                if (relatorio == null) {
                    if (rdSintetica.isSelected()) {
                        relatorio = "/rpt/SaldoContratoSintetico.jasper";
                    } else {
                        relatorio = "/rpt/SaldoContrato.jasper";
                    }
                }
                // The synthetic layout keeps only contracts with no parent. Child contracts still
                // add to their parent's VL_ADITAMENTO total.
                if (rdSintetica.isSelected()) {
                    where.append("\nAND C.ID_PARENTE is null");
                }
                StringBuilder sql = new StringBuilder();

                // Builds the SELECT. ID_CONTRATO is shown as chars 1–4, "/", chars 5–8, plus "-"
                // and the rest when that rest is not blank: "20230015" becomes "2023/0015",
                // "2023001501" becomes "2023/0015-01". VL_CONTRATO is VALOR minus reversals plus
                // readjustments, each defaulting to 0, so 1000 − 100 + 50 = 950. Commitments join
                // on the first eight chars of the contract id. The LEFT JOINs keep contracts that
                // have no commitment, with null commitment columns. wherePgto goes into both
                // payment subqueries, and the organ filter ends the base so that every where
                // clause can start with AND.
                String base = new StringBuilder().append("select \n"
                        + "\tsubstring(C.ID_CONTRATO from 1 for 4) || '/' || substring(C.ID_CONTRATO from 5 for 4) || \n"
                        + "    \tcoalesce('-' || case when \n"
                        + "        (select result from LENGTHOF(trim(substring(C.ID_CONTRATO from 9)))) = 0 then null else substring(C.ID_CONTRATO from 9) end, '') as ID_CONTRATO,\n"
                        + "\t(C.VALOR - coalesce((select sum(E.VL_ESTORNO) from CONTABIL_CONTRATO_ESTORNO E                    where E.ID_CONTRATO = C.ID_CONTRATO and E.ID_ORGAO = C.ID_ORGAO), 0)) \n"
                        + "     + coalesce((select sum(R.VL_REAJUSTE) from CONTABIL_CONTRATO_REAJUSTE R \n"
                        + "                                           where R.ID_CONTRATO = C.ID_CONTRATO\n"
                        + "                        and R.ID_ORGAO = C.ID_ORGAO), 0) as VL_CONTRATO,\n"
                        + "\t(select sum(C__.VALOR) from CONTABIL_CONTRATO C__ where C__.ID_PARENTE = C.ID_CONTRATO and C__.ID_ORGAO = C.ID_ORGAO) as VL_ADITAMENTO,\n"
                        + "\tE.DATA, E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, E.TIPO_DESPESA,\n"
                        + "    E.VALOR + coalesce(\n"
                        + "case when  E.TIPO_DESPESA = 'EMO' THEN\n"
                        + "(select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                        + "    \tand E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "        and (E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA = 'EOA'))\n"
                        + "ELSE\n"
                        + "(select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                        + "    \tand E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                        + "        and (E.TIPO_DESPESA = 'EME' and E__.TIPO_DESPESA = 'EEA'))\n"
                        + "END\n"
                        + ", 0) +\n"
                        + "        coalesce(( select sum(V.VALOR)\n"
                        + "             from CONTABIL_VARIACAO V\n"
                        + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                        + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                        + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                        + "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )             "
                        + "or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"
                        + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
                        + "), 0) as VL_EMPENHO,\n"
                        + "\n"
                        + "case when  E.TIPO_DESPESA = 'EMO'  THEN \t(select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                        + "inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                        + "where ").append(wherePgto).append("\n(E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA in ('EMO', 'SEO', 'EMR', 'SER'))")
                        .append("\nand E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and ").append("\nE__.ID_EMPENHO = E.ID_EMPENHO) ").append("\n"
                        + "ELSE").append("\n(select sum(P.VALOR) from CONTABIL_PAGAMENTO P").append("\n"
                        + "inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO").append("\nwhere ").append(wherePgto).append("\n(E.TIPO_DESPESA = 'EME' and E__.TIPO_DESPESA in ('EME', 'SEE', 'SEA', 'EEA'))").append("\nand E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and ").append("\nE__.ID_EMPENHO = E.ID_EMPENHO) ").append("\n"
                        + "END as VL_PAGO, F.NOME AS FORNECEDOR    ").append("from CONTABIL_CONTRATO C\n").append("left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n").append("\tE.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA in ('EMO', 'EME')\n").append("left JOIN FORNECEDOR F ON F.ID_FORNECEDOR = c.ID_FORNECEDOR AND F.ID_ORGAO = c.ID_ORGAO\n").append("\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND FD.ID_EXERCICIO = E.ID_EXERCICIO AND FD.ID_ORGAO = E.ID_ORGAO ").append("\nLEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO").append("\nLEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE\n").append("where C.ID_ORGAO = \n").append(Util.quotarStr(idOrgao))
                        .toString();

                // The appended conditions depend on the base ending in "C.ID_ORGAO = " plus the
                // quoted organ id. Each condition starts with AND, and "\n" keeps the last one
                // apart from ORDER BY.
                sql.append(base);
                sql.append(where).append("\n");

                // Ordinal 1 is the formatted contract number and 6 is E.TIPO_DESPESA, so rows
                // group by contract, then by commitment type, year and number.
                sql.append("order by 1, 6, E.ID_EXERCICIO, E.ID_EMPENHO\n");
                // The report object gets the finished SQL, the description, the organ, the user,
                // the chosen report file and the negative-only flag. emitir(visualizar) then
                // either previews or prints.
                RptSaldoContrato rpt = new RptSaldoContrato(acesso, sql.toString(), nomeRelatorio.toString(), idOrgao, nomeUsuario, relatorio, chkNegativo.isSelected());
                try {
                    rpt.emitir(visualizar);
                } catch (Exception ex) {
                    // Any failure while emitting is logged at SEVERE, and the window is made
                    // visible again so the user can change the filters.
                    Logger.getLogger(DlgSaldoContrato.class.getName()).log(Level.SEVERE, null, ex);
                    setVisible(true);
                }
            }
        }.start();
    }

    /**
     * Returns the supplier's name, or "" when Funcao.buscarNomeFornecedor returns null. It also
     * records the outcome in fornecedor_encontrado, which the code field's focus handler reads.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, idOrgao, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }

    private void buscarFornecedor(String nome) {

        // Funcao.buscarFornecedor is called with the typed name and a list title. A non-null
        // result is used as a code in element 0 and a name in element 1. Null clears both fields
        // and marks the supplier as not found.
        String[] fornecedor = Funcao.buscarFornecedor(acesso, idOrgao, nome, "Fornecedores similares", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Looks up a fund source by the quoted code and returns the NOME of the first row. It returns
     * null when no row matches, and the caller then clears both fields.
     */
    private String buscarRecurso(String id_recurso) {
        String sql = " SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = " + Util.quotarStr(id_recurso);

        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return null;
        } else {

            return Util.extrairStr(((Object[]) v.get(0))[0]);
        }
    }

    /**
     * Searches fund sources whose upper-cased name starts with the upper-cased text, ordered by
     * code. For example, "sau" becomes the pattern 'SAU%'. Each row gives a code and a "code -
     * name" label. One row is returned at once, and zero rows return null. More rows open a
     * DlgLista of labels whose callback copies the picked row into saida. Index -1 leaves both
     * slots null, which the method returns as null.
     */
    public String[] buscarRecurso_(String nome) {
        String sql
                = " SELECT ID_RECURSO, ID_RECURSO||' - '||NOME FROM CONTABIL_RECURSO WHERE UPPER(NOME) LIKE ".concat(Util.quotarStr(nome.toUpperCase() + '%'));
        sql = sql + " ORDER BY ID_RECURSO ";

        final Vector matriz = acesso.getMatrizPura(sql);

        if (matriz.size() > 1) {
            EddyListModel mdl = new EddyListModel();
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }

            final String[] saida = new String[2];
            DlgLista.Callback callback = new DlgLista.Callback() {
                public void acao(int indice) {
                    if (indice == -1) {
                        saida[0] = null;
                        saida[1] = null;
                    } else {
                        Object[] lin = (Object[]) matriz.get(indice);
                        saida[0] = lin[0].toString();
                        saida[1] = lin[1].toString();
                    }
                }
            };

            DlgLista lista = new DlgLista(null, true, mdl, callback, "setores similares");
            lista.setVisible(true);
            // saida is read as soon as setVisible returns, so the list dialog must have finished
            // its callback by then. Until a choice fills it, both slots are null.
            if (saida[0] == null && saida[1] == null) {
                return null;
            } else {
                return saida;
            }
        } else if (matriz.size() == 1) {
            Object[] lin = (Object[]) matriz.get(0);
            return new String[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
        } else {
            return null;
        }
    }

    /**
     * The second result element is the "code - name" label, and that is the text placed in the
     * name field. Setting ult_recurso and ult_recurso_str to the new values stops both focus
     * handlers from querying again while the fields stay unchanged.
     */
    private void preencherRecursoPorNome(String nome) {
        String[] recurso = buscarRecurso_(nome);
        if (recurso != null) {
            txtCodRecurso.setText(recurso[0]);
            ult_recurso = recurso[0];
            ult_recurso_str = recurso[1];
            txtRecurso.setText(recurso[1]);
        } else {
            txtCodRecurso.setText("");
            txtRecurso.setText("");
        }
    }

    /**
     * Locks the filters for two fixed layouts, both using the synthetic supplier report file. Both
     * tick the contract and situation filters, force Sintética and disable most checkboxes and
     * both radios. op 0 also ticks the negative-only box. op 1 ticks the due-date filter instead.
     * Any other op changes nothing. It is meant to be called after the constructor, because it
     * writes caminho and fields that the constructor sets up.
     */
    public void disableItens(int op) {
        switch (op) {
            case 0:
                caminho = "/rpt/SaldoContratoSinteticoFornecedor.jasper";
                chkContrato.setSelected(true);
                chkFornecedor.setEnabled(false);
                chkModalidade.setEnabled(false);
                chkContratacao.setEnabled(false);
                chkDiretoria.setEnabled(false);
                chkRecurso.setEnabled(false);
                chkRecurso.setEnabled(false);
                chkNegativo.setEnabled(false);
                chkNegativo.setSelected(true);
                chkDataAss.setEnabled(false);
                chkDataVcto.setEnabled(false);
                chkSituacao.setEnabled(false);
                // The situation filter is forced on, but the situation radios stay enabled. With
                // the default Todas, the description says all contracts and no situation condition
                // is added.
                chkSituacao.setSelected(true);
                chkPagamentosAte.setEnabled(false);
                chkObjeto.setEnabled(false);
                rdAnalitica.setEnabled(false);
                rdSintetica.setEnabled(false);
                rdSintetica.setSelected(true);
                break;
            case 1:
                caminho = "/rpt/SaldoContratoSinteticoFornecedor.jasper";
                chkContrato.setSelected(true);
                chkFornecedor.setEnabled(false);
                chkModalidade.setEnabled(false);
                chkContratacao.setEnabled(false);
                chkDiretoria.setEnabled(false);
                chkRecurso.setEnabled(false);
                chkRecurso.setEnabled(false);
                chkNegativo.setEnabled(false);
                chkDataAss.setEnabled(false);
                // op 1 ticks the due-date filter and disables its checkbox. ok() then needs valid
                // dates in both due-date fields, which stay editable, or it stops with the
                // date-range alert.
                chkDataVcto.setSelected(true);
                chkDataVcto.setEnabled(false);
                chkSituacao.setEnabled(false);
                chkSituacao.setSelected(true);
                chkPagamentosAte.setEnabled(false);
                chkObjeto.setEnabled(false);
                rdAnalitica.setEnabled(false);
                rdSintetica.setEnabled(false);
                rdSintetica.setSelected(true);
                break;
        }
    }
}
