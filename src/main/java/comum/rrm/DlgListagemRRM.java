/*
 * Collects filter, situation and ordering choices for a listing of RRM movements, turns them into
 * one SQL SELECT string, and hands that string to one of two report classes. initComponents builds
 * a header, a body of options and a button bar; the constructor then stores the idEstoque,
 * idOrgao, idExercicio, login and footer values, which only ok() reads. The Visualizar and
 * Imprimir buttons and the F6/F7 hotkeys all end in ok(), while the rdListagem toggle picks
 * between RptRRMListagem and the itemised RptRRM. After a report is shown the dialog disposes
 * itself, but a rejected document range or a ParseException returns early and leaves it open.
 */
package comum.rrm;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgListagemRRM extends HotkeyDialog
{
  /**
   * Passed unchanged to whichever report ok() builds; this class never calls it directly.
   */
  private Acesso acesso;
  private JButton btnCancelar;
  private JButton btnImprimir;
  private JButton btnVisualizar;
  private ButtonGroup buttonGroup;
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private JCheckBox ckPeriodo;
  private JCheckBox ckRrm;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel4;
  private JSeparator jSeparator1;
  private JSeparator jSeparator3;
  private JSeparator jSeparator4;
  private JSeparator jSeparator5;
  private JSeparator jSeparator6;
  private JLabel labTitulo;
  private JPanel pnlCorpo;
  private JRadioButton rdAberto;
  private JRadioButton rdExcluida;
  private JRadioButton rdListagem;
  private JRadioButton rdOrdData;
  private JRadioButton rdOrdDestino;
  private JRadioButton rdOrdDocumento;
  private JRadioButton rdOrdRequerente;
  private JRadioButton rdOrdSituacao;
  private JRadioButton rdParcial;
  private JRadioButton rdRecusada;
  private JRadioButton rdTodas;
  private JRadioButton rdTotal;
  private JRadioButton rdUsuario;
  private EddyFormattedTextField txtData1;
  private EddyFormattedTextField txtData2;
  private EddyNumericField txtRrm1;
  private EddyNumericField txtRrm2;
  /**
   * idEstoque, idOrgao and idExercicio always become the first three conditions of the WHERE
   * clause, so every report is limited to one combination of the three.
   */
  private int idEstoque;
  private String idOrgao;
  /**
   * Used twice in ok(): as the value compared with R.LOGIN_USUARIO when rdUsuario is selected, and
   * as a report argument.
   */
  private String loginUsuario;
  private int idExercicio;
  /**
   * Only forwarded to the report constructor as its last argument.
   */
  private String rodapeRelatorio;

  /**
   * Builds three regions on the content pane: jPanel1 as the header at PAGE_START, pnlCorpo
   * holding every option at CENTER, and jPanel2 wrapping the jPanel4 button bar at SOUTH. The
   * pack() call at the end sizes the dialog from the preferred sizes gathered here, so it has to
   * stay after the last panel is added.
   */
  private void initComponents()
  {
    this.buttonGroup = new ButtonGroup();
    this.buttonGroup1 = new ButtonGroup();
    this.buttonGroup2 = new ButtonGroup();
    this.jPanel1 = new JPanel();
    this.labTitulo = new JLabel();
    this.jLabel2 = new JLabel();
    this.jLabel6 = new JLabel();
    this.jPanel2 = new JPanel();
    this.jPanel4 = new JPanel();
    this.btnCancelar = new JButton();
    this.btnImprimir = new JButton();
    this.jSeparator3 = new JSeparator();
    this.btnVisualizar = new JButton();
    this.pnlCorpo = new JPanel();
    this.ckPeriodo = new JCheckBox();
    this.ckRrm = new JCheckBox();
    this.txtRrm1 = new EddyNumericField();
    this.txtRrm2 = new EddyNumericField();
    this.jLabel1 = new JLabel();
    this.txtData1 = new EddyFormattedTextField();
    this.jLabel3 = new JLabel();
    this.txtData2 = new EddyFormattedTextField();
    this.jSeparator4 = new JSeparator();
    this.jSeparator1 = new JSeparator();
    this.rdUsuario = new JRadioButton();
    this.jSeparator5 = new JSeparator();
    this.rdTotal = new JRadioButton();
    this.rdParcial = new JRadioButton();
    this.rdExcluida = new JRadioButton();
    this.rdAberto = new JRadioButton();
    this.rdRecusada = new JRadioButton();
    this.jLabel4 = new JLabel();
    this.jSeparator6 = new JSeparator();
    this.jLabel5 = new JLabel();
    this.rdListagem = new JRadioButton();
    this.jLabel7 = new JLabel();
    this.rdOrdDocumento = new JRadioButton();
    this.rdOrdData = new JRadioButton();
    this.rdOrdRequerente = new JRadioButton();
    this.rdOrdDestino = new JRadioButton();
    this.rdOrdSituacao = new JRadioButton();
    this.rdTodas = new JRadioButton();

    // Closing the window releases the dialog just as fechar() does.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle("Imprimir");
    this.jPanel1.setBackground(new Color(237, 237, 237));
    this.jPanel1.setPreferredSize(new Dimension(100, 65));

    this.labTitulo.setFont(new Font("Dialog", 1, 14));
    this.labTitulo.setText("LISTAGEM DE RRM");

    this.jLabel2.setFont(new Font("Dialog", 0, 12));
    this.jLabel2.setText("Selecione as opções para a impressão");

    // The icon comes from the classpath path /img/imprimir_48.png, so that image has to be
    // packaged with the classes for the header to build.
    this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

    GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    // The preferred gap of 68 that can stretch to Short.MAX_VALUE pushes the icon to the right
    // edge, with a fixed 18-pixel margin after it, while the title and subtitle stay left-aligned
    // in one column.
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(this.labTitulo)
      .add(this.jLabel2)).addPreferredGap(LayoutStyle.RELATED, 68, Short.MAX_VALUE).add(this.jLabel6).add(18, 18, 18)));

    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
      .add(this.jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(jPanel1Layout.createSequentialGroup().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2)))
      .addContainerGap()));

    getContentPane().add(this.jPanel1, BorderLayout.PAGE_START);

    this.jPanel2.setPreferredSize(new Dimension(100, 50));
    this.jPanel2.setLayout(new BorderLayout());

    this.jPanel4.setBackground(new Color(237, 237, 237));
    this.jPanel4.setOpaque(false);

    this.btnCancelar.setFont(new Font("Dialog", 0, 12));
    this.btnCancelar.setMnemonic('C');
    this.btnCancelar.setText("F5 - Cancelar");
    // Each button only forwards to a private handler. The F5/F6/F7 in the labels match eventoF5,
    // eventoF6 and eventoF7 below, which reach the same fechar() and ok() calls, so keyboard and
    // mouse behave alike.
    this.btnCancelar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.btnCancelarActionPerformed(evt);
      }
    });
    this.btnImprimir.setFont(new Font("Dialog", 0, 12));
    this.btnImprimir.setMnemonic('O');
    this.btnImprimir.setText("F6 - Imprimir");
    this.btnImprimir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.btnImprimirActionPerformed(evt);
      }
    });
    this.jSeparator3.setBackground(new Color(238, 238, 238));
    this.jSeparator3.setForeground(new Color(183, 206, 228));

    this.btnVisualizar.setFont(new Font("Dialog", 0, 12));
    this.btnVisualizar.setMnemonic('O');
    this.btnVisualizar.setText("F7 - Visualizar");
    this.btnVisualizar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.btnVisualizarActionPerformed(evt);
      }
    });
    GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
    this.jPanel4.setLayout(jPanel4Layout);
    // Buttons are right-aligned by a leading container gap that grows from 20 up to
    // Short.MAX_VALUE, and the separator above them spans the full width, starting from 361
    // pixels.
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
      .addContainerGap(20, Short.MAX_VALUE)
      .add(this.btnImprimir)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.btnVisualizar)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.btnCancelar)
      .addContainerGap())
      .add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE));

    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
      .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
      .add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
      .add(this.btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
      .add(this.btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addContainerGap()));

    this.jPanel2.add(this.jPanel4, BorderLayout.CENTER);

    getContentPane().add(this.jPanel2, BorderLayout.SOUTH);

    this.pnlCorpo.setBackground(new Color(255, 255, 255));

    this.ckPeriodo.setBackground(new Color(250, 250, 250));
    this.ckPeriodo.setFont(new Font("Dialog", 0, 11));
    this.ckPeriodo.setText("Período:");
    this.ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.ckRrm.setBackground(new Color(250, 250, 250));
    this.ckRrm.setFont(new Font("Dialog", 0, 11));
    this.ckRrm.setText("Dcumento:");
    this.ckRrm.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.txtRrm1.setForeground(new Color(0, 0, 255));
    // Integer-only input. ok() reads this field twice: getDoubleValue() for the range comparison
    // and getText() for the SQL and the caption, so both readings must describe the same number.
    this.txtRrm1.setDecimalFormat("####");
    this.txtRrm1.setFont(new Font("Dialog", 1, 11));
    this.txtRrm1.setIntegerOnly(true);
    this.txtRrm1.setName("");

    this.txtRrm2.setForeground(new Color(0, 0, 255));
    this.txtRrm2.setDecimalFormat("###");
    this.txtRrm2.setFont(new Font("Dialog", 1, 11));
    this.txtRrm2.setIntegerOnly(true);
    this.txtRrm2.setName("");

    this.jLabel1.setText("à");

    this.txtData1.setForeground(new Color(0, 0, 255));
    this.txtData1.setFont(new Font("Dialog", 1, 11));
    // The mask fixes the text as two digits, slash, two digits, slash, four digits. ok() passes
    // this text unchanged to Util.parseSqlDate and into the PERÍODO caption, and nothing here
    // checks that the first date comes before the second.
    this.txtData1.setMask("##/##/####");
    this.txtData1.setName("");

    this.jLabel3.setText("à");

    this.txtData2.setForeground(new Color(0, 0, 255));
    this.txtData2.setFont(new Font("Dialog", 1, 11));
    this.txtData2.setMask("##/##/####");
    this.txtData2.setName("");

    this.jSeparator1.setBackground(new Color(239, 243, 231));
    this.jSeparator1.setForeground(new Color(183, 206, 228));

    this.rdUsuario.setBackground(new Color(250, 250, 250));
    this.rdUsuario.setFont(new Font("Dialog", 0, 11));
    this.rdUsuario.setText("Somente RRMs do Usuário");
    this.rdUsuario.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    // rdUsuario belongs to no ButtonGroup, so it toggles on and off by itself like a checkbox, and
    // ok() adds the login condition only while it is selected.
    this.rdUsuario.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.rdUsuarioActionPerformed(evt);
      }
    });
    this.rdTotal.setBackground(new Color(250, 250, 250));
    // buttonGroup2 holds the six situation radios (Todas, Em Aberto, Total, Parcial, Recusada,
    // Excluída), so at most one situation filter reaches the query. Todas is the one selected at
    // start.
    this.buttonGroup2.add(this.rdTotal);
    this.rdTotal.setFont(new Font("Dialog", 0, 11));
    this.rdTotal.setText("Entrega Total");
    this.rdTotal.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdParcial.setBackground(new Color(250, 250, 250));
    this.buttonGroup2.add(this.rdParcial);
    this.rdParcial.setFont(new Font("Dialog", 0, 11));
    this.rdParcial.setText("Entrega Parcial");
    this.rdParcial.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdExcluida.setBackground(new Color(250, 250, 250));
    this.buttonGroup2.add(this.rdExcluida);
    this.rdExcluida.setFont(new Font("Dialog", 0, 11));
    this.rdExcluida.setText("Excluída");
    this.rdExcluida.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdAberto.setBackground(new Color(250, 250, 250));
    this.buttonGroup2.add(this.rdAberto);
    this.rdAberto.setFont(new Font("Dialog", 0, 11));
    this.rdAberto.setText("Em Aberto");
    this.rdAberto.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdRecusada.setBackground(new Color(250, 250, 250));
    this.buttonGroup2.add(this.rdRecusada);
    this.rdRecusada.setFont(new Font("Dialog", 0, 11));
    this.rdRecusada.setText("Recusada");
    this.rdRecusada.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.jLabel4.setFont(new Font("Tahoma", 1, 11));
    this.jLabel4.setText("Situação da RRM");

    this.jLabel5.setFont(new Font("Tahoma", 1, 11));
    this.jLabel5.setText("Opção de Impressão");

    this.rdListagem.setBackground(new Color(250, 250, 250));
    this.rdListagem.setFont(new Font("Dialog", 0, 11));
    // Selected at start and, like rdUsuario, outside any group. Selected means the simplified
    // RptRRMListagem; cleared means the itemised RptRRM. Its handler also enables or disables the
    // ordering radios.
    this.rdListagem.setSelected(true);
    this.rdListagem.setText("Listagem Simplificada");
    this.rdListagem.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.rdListagem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.rdListagemActionPerformed(evt);
      }
    });
    this.jLabel7.setFont(new Font("Tahoma", 1, 11));
    this.jLabel7.setText("Ordem de Impressão");

    this.rdOrdDocumento.setBackground(new Color(250, 250, 250));
    // buttonGroup holds the five ordering radios, with Documento selected at start. Because a
    // grouped radio cannot be cleared by clicking it again, one ordering is always chosen unless
    // code changes the selection.
    this.buttonGroup.add(this.rdOrdDocumento);
    this.rdOrdDocumento.setFont(new Font("Dialog", 0, 11));
    this.rdOrdDocumento.setSelected(true);
    this.rdOrdDocumento.setText("Documento");
    this.rdOrdDocumento.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.rdOrdDocumento.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.rdOrdDocumentoActionPerformed(evt);
      }
    });
    this.rdOrdData.setBackground(new Color(250, 250, 250));
    this.buttonGroup.add(this.rdOrdData);
    this.rdOrdData.setFont(new Font("Dialog", 0, 11));
    this.rdOrdData.setText("Data");
    this.rdOrdData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdOrdRequerente.setBackground(new Color(250, 250, 250));
    this.buttonGroup.add(this.rdOrdRequerente);
    this.rdOrdRequerente.setFont(new Font("Dialog", 0, 11));
    this.rdOrdRequerente.setText("Requerente");
    this.rdOrdRequerente.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdOrdDestino.setBackground(new Color(250, 250, 250));
    this.buttonGroup.add(this.rdOrdDestino);
    this.rdOrdDestino.setFont(new Font("Dialog", 0, 11));
    this.rdOrdDestino.setText("Destino");
    this.rdOrdDestino.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    this.rdOrdDestino.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        DlgListagemRRM.this.rdOrdDestinoActionPerformed(evt);
      }
    });
    this.rdOrdSituacao.setBackground(new Color(250, 250, 250));
    this.buttonGroup.add(this.rdOrdSituacao);
    this.rdOrdSituacao.setFont(new Font("Dialog", 0, 11));
    this.rdOrdSituacao.setText("Situação");
    this.rdOrdSituacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    this.rdTodas.setBackground(new Color(250, 250, 250));
    this.buttonGroup2.add(this.rdTodas);
    this.rdTodas.setFont(new Font("Dialog", 0, 11));
    // Default situation. ok() turns it into an IN list of five codes instead of leaving the
    // situation unfiltered.
    this.rdTodas.setSelected(true);
    this.rdTodas.setText("Todas");
    this.rdTodas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    // Horizontally, the separators span the panel while each row of controls sits in its own
    // sequential group padded with fixed gaps. The document and period rows use fixed preferred
    // widths (69/43/41 and 57/66/64) so the two ranges line up under each other.
    GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
    this.pnlCorpo.setLayout(pnlCorpoLayout);
    pnlCorpoLayout.setHorizontalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.jSeparator4)
      .add(this.jSeparator1)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
      .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
      .add(this.jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(225, 225, 225))
      .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
      .add(this.rdListagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(32, 32, 32)
      .add(this.rdUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(43, 43, 43))))
      .add(pnlCorpoLayout.createSequentialGroup()
      .addContainerGap()
      .add(this.jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(256, 256, 256))
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
      .add(10, 10, 10)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.rdAberto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdTodas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(20, 20, 20)))
      .add(32, 32, 32)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.rdParcial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdTotal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(11, 11, 11)))
      .add(18, 18, 18)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.rdRecusada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdExcluida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(10, 10, 10)))
      .add(65, 65, 65))
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(138, 138, 138))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.rdOrdDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdOrdData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(32, 32, 32)))
      .add(32, 32, 32)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdOrdDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(42, 42, 42)
      .add(this.rdOrdSituacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.rdOrdRequerente, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(81, 81, 81)))))
      .add(84, 84, 84)))
      .addContainerGap())
      .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
      .add(this.jSeparator6)
      .add(GroupLayout.LEADING, this.jSeparator5)
      .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
      .add(14, 14, 14)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.ckRrm, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtRrm1, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel1)
      .add(8, 8, 8)
      .add(this.txtRrm2, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.ckPeriodo, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtData1, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.txtData2, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)))
      .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addContainerGap()));

    // Top to bottom: print option with the user toggle, the period row, the document row, the
    // situation block in two rows of three, and the ordering block in two rows. Separators of
    // fixed height divide these sections.
    pnlCorpoLayout.setVerticalGroup(
      pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel5, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
      .addPreferredGap(LayoutStyle.UNRELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.rdListagem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdUsuario, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .add(21, 21, 21)
      .add(this.jSeparator4, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(7, 7, 7)
      .add(this.jLabel3, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE))
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.txtData1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.txtData2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.ckPeriodo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(pnlCorpoLayout.createSequentialGroup()
      .addPreferredGap(LayoutStyle.UNRELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.txtRrm1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.txtRrm2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.ckRrm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
      .add(pnlCorpoLayout.createSequentialGroup()
      .add(18, 18, 18)
      .add(this.jLabel1, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE)))
      .add(13, 13, 13)
      .add(this.jSeparator5, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel4)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.rdTotal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdTodas, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdRecusada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.rdParcial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdAberto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdExcluida, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jSeparator6, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.RELATED)
      .add(this.jLabel7)
      .add(15, 15, 15)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
      .add(this.rdOrdDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdOrdDestino, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .add(this.rdOrdSituacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addPreferredGap(LayoutStyle.RELATED)
      .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
      .add(this.rdOrdData, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
      .add(this.rdOrdRequerente, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE))
      .add(32, 32, 32)));

    // Added last, after the header and button bar, so the BorderLayout CENTER region gives the
    // options panel whatever space the other two leave.
    getContentPane().add(this.pnlCorpo, BorderLayout.CENTER);

    pack();
  }

  /**
   * Visualizar and Imprimir both run the full ok() flow; the only difference is the boolean they
   * pass.
   */
  private void btnVisualizarActionPerformed(ActionEvent evt)
  {
    ok(true);
  }

  private void btnCancelarActionPerformed(ActionEvent evt)
  {
    fechar();
  }

  private void btnImprimirActionPerformed(ActionEvent evt)
  {
    ok(false);
  }

  private void rdOrdDestinoActionPerformed(ActionEvent evt)
  {
  }

  private void rdOrdDocumentoActionPerformed(ActionEvent evt)
  {
  }

  /**
   * Enables the five ordering radios while rdListagem is selected and disables them otherwise.
   * Disabling does not change which radio in buttonGroup is selected, and ok() reads isSelected()
   * regardless of the enabled state, so the itemised branch still uses the last ordering chosen.
   */
  private void rdListagemActionPerformed(ActionEvent evt)
  {
    if (this.rdListagem.isSelected())
    {
      this.rdOrdDocumento.setEnabled(true);
      this.rdOrdData.setEnabled(true);
      this.rdOrdDestino.setEnabled(true);
      this.rdOrdRequerente.setEnabled(true);
      this.rdOrdSituacao.setEnabled(true);
    }
    else
    {
      this.rdOrdDocumento.setEnabled(false);
      this.rdOrdData.setEnabled(false);
      this.rdOrdDestino.setEnabled(false);
      this.rdOrdRequerente.setEnabled(false);
      this.rdOrdSituacao.setEnabled(false);
    }
  }

  private void rdUsuarioActionPerformed(ActionEvent evt)
  {
  }

  /**
   * Hotkey counterpart of btnCancelar, with the same fechar() call.
   */
  protected void eventoF5()
  {
    fechar();
  }

  /**
   * Hotkey counterpart of btnImprimir; eventoF7 below mirrors btnVisualizar in the same way.
   */
  protected void eventoF6() {
    ok(false);
  }

  protected void eventoF7() {
    ok(true);
  }

  /**
   * initComponents runs before the context fields are stored. That is harmless because none of the
   * component code reads them; they are first used when ok() runs from a button or hotkey.
   */
  public DlgListagemRRM(Frame parent, Acesso acesso, int idEstoque, String idOrgao, String loginUsuario, int idExercicio, String rodapeRelatorio)
  {
    super(parent, true);
    initComponents();
    this.acesso = acesso;
    this.idEstoque = idEstoque;
    this.idOrgao = idOrgao;
    this.loginUsuario = loginUsuario;
    this.idExercicio = idExercicio;
    this.rodapeRelatorio = rodapeRelatorio;
    setLocationRelativeTo(this);
  }

  /**
   * The single exit path, used by Cancel, F5 and both report branches of ok(). It matches the
   * DISPOSE_ON_CLOSE setting used for the window's close box.
   */
  private void fechar()
  {
    dispose();
  }

  /**
   * Builds the query in five pieces, concatenated as sql + where + cmd + groupBy + ordem: the
   * fixed SELECT with its joins, the context WHERE, optional filters, a group clause, and the
   * ORDER BY. Each piece ends with a newline or starts with a space, so the pieces join without
   * running words together. Every cmd fragment begins with AND, so it can only follow the where
   * piece.
   */
  private void ok(boolean visualizar)
  {
    // The three context values always form the opening WHERE conditions. idOrgao goes through
    // Util.quotarStr because it is a String, while the two ints are concatenated directly.
    String where = " WHERE R.ID_ESTOQUE = " + this.idEstoque + " AND R.ID_ORGAO = " + Util.quotarStr(this.idOrgao) + " AND R.ID_EXERCICIO = " + this.idExercicio + '\n';
    // The two param strings are captions for the report. Each stays empty unless its checkbox adds
    // a filter.
    String cmd = "";
    String param1 = "";
    String param2 = "";
    String campos = "";
    String ordem = "";
    String groupBy = "";

    // The column list and the ordering both depend on this toggle. The select list is chosen
    // first, and the FROM and JOIN text further down is the same for both reports.
    if (this.rdListagem.isSelected())
    {
      // The query still joins one row per item, so DISTINCT over movement-level columns only
      // collapses those rows to one per movement. For example, a movement with three items yields
      // three identical rows, which DISTINCT reduces to one.
      campos = " DISTINCT R.DATA, R.ID_DESTINO, D.NOME AS DESTINO, R.DOCUMENTO, R.REQUERENTE, R.SITUACAO ";

      // With exactly one ordering radio selected, at most one of these assignments runs, so the if
      // chain acts as a switch. DOCUMENTO is cast to INTEGER so that, for example, 9 sorts before
      // 10 instead of after it, as it would in a text comparison.
      if (this.rdOrdDocumento.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER)";
      }
      if (this.rdOrdData.isSelected()) {
        ordem = " ORDER BY R.DATA";
      }
      if (this.rdOrdDestino.isSelected()) {
        ordem = " ORDER BY D.NOME";
      }
      if (this.rdOrdRequerente.isSelected()) {
        ordem = " ORDER BY UPPER(R.REQUERENTE)";
      }
      if (this.rdOrdSituacao.isSelected())
        ordem = " ORDER BY R.SITUACAO";
    }
    else {
      campos = " R.DATA, R.ID_DESTINO, D.NOME AS DESTINO, R.DOCUMENTO, R.REQUERENTE, R.SITUACAO, I.QUANTIDADE, MAT.ID_MATERIAL, MAT.NOME AS MATERIAL, MAT.UNIDADE ";

      // Every itemised ordering starts with the numeric document, so all items of one document
      // stay together and the chosen key only orders documents that share a number. For example,
      // Data gives ORDER BY document, then date.
      if (this.rdOrdDocumento.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER)";
      }
      if (this.rdOrdData.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER), R.DATA";
      }
      if (this.rdOrdDestino.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER), D.NOME";
      }
      if (this.rdOrdRequerente.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER), UPPER(R.REQUERENTE)";
      }
      if (this.rdOrdSituacao.isSelected()) {
        ordem = " ORDER BY CAST(R.DOCUMENTO AS INTEGER), R.SITUACAO";
      }
    }
    // All three joins are INNER, so a movement appears in either report only if it has at least
    // one item row, each item has a matching ESTOQUE_MATERIAL row, and its ID_DESTINO exists in
    // ESTOQUE_DESTINO.
    String sql = 
      " SELECT " + campos + " FROM RRM_MOVIMENTO R\n" + 
      " INNER JOIN RRM_MOVIMENTO_ITEM I ON I.ID_MOVIMENTO = R.ID_MOVIMENTO\n" + 
      " INNER JOIN ESTOQUE_MATERIAL MAT ON MAT.ID_MATERIAL = I.ID_MATERIAL\n" + 
      " INNER JOIN ESTOQUE_DESTINO D ON D.ID_DESTINO = R.ID_DESTINO\n";

    // Filters start here. They are appended in a fixed order (user, situation, period, document
    // range), but since all are joined with AND, the order does not change the result.
    if (this.rdUsuario.isSelected()) {
      cmd = cmd + " AND R.LOGIN_USUARIO = " + Util.quotarStr(this.loginUsuario) + '\n';
    }
    // The situation radios map to the codes shown: Em Aberto to A, Total to T, Parcial to P,
    // Recusada to R, Excluída to E. Todas accepts any of those five, so a movement with any other
    // code is left out even under Todas.
    if (this.rdTodas.isSelected()) {
      cmd = cmd + " AND R.SITUACAO IN ('A', 'T', 'P', 'R', 'E')\n";
    }
    if (this.rdAberto.isSelected()) {
      cmd = cmd + " AND R.SITUACAO = 'A'\n";
    }
    if (this.rdTotal.isSelected()) {
      cmd = cmd + " AND R.SITUACAO = 'T'\n";
    }
    if (this.rdParcial.isSelected()) {
      cmd = cmd + " AND R.SITUACAO = 'P'\n";
    }
    if (this.rdRecusada.isSelected()) {
      cmd = cmd + " AND R.SITUACAO = 'R'\n";
    }
    if (this.rdExcluida.isSelected()) {
      cmd = cmd + " AND R.SITUACAO = 'E'\n";
    }
    // The period filter uses BETWEEN, so both ends are included. The date texts go to
    // Util.parseSqlDate exactly as typed, with no check on order or emptiness here.
    if (this.ckPeriodo.isSelected()) {
      cmd = cmd + " AND R.DATA BETWEEN " + Util.parseSqlDate(this.txtData1.getText()) + " AND " + Util.parseSqlDate(this.txtData2.getText()) + '\n';
      // Caption for the report, built from the raw field text, for example 'PERÍODO: 01/02/2020 Á
      // 28/02/2020' for those two inputs.
      param1 = "PER\u00cdODO: " + this.txtData1.getText() + " \u00c1 " + this.txtData2.getText();
    }
    // The document range is applied only when the first number is no greater than the second and
    // both fields hold text. For example, 5 and 12 pass (5 <= 12) and produce BETWEEN on both
    // ends, while 12 and 5 fail the comparison.
    if (this.ckRrm.isSelected())
      try {
        if ((this.txtRrm1.getDoubleValue() <= this.txtRrm2.getDoubleValue()) && (this.txtRrm1.getText().length() != 0) && (this.txtRrm2.getText().length() != 0)) {
          // No leading space is needed before AND because every earlier piece, the where included,
          // ends with a newline.
          cmd = cmd + "AND R.DOCUMENTO BETWEEN " + Util.parseSqlInt(this.txtRrm1.getText()) + " AND " + Util.parseSqlInt(this.txtRrm2.getText()) + '\n';
          // The caption pads each number with Util.formatar using the pattern 0000. The numbers
          // are parsed again with Integer.parseInt, so this line depends on the integer-only
          // fields holding plain digits.
          param2 = "DOCUMENTO: " + Util.formatar("0000", Integer.valueOf(Integer.parseInt(this.txtRrm1.getText()))) + " \u00c0 " + Util.formatar("0000", Integer.valueOf(Integer.parseInt(this.txtRrm2.getText())));
        }
        else {
          // A reversed or empty range ends ok() with no message and no report, and the dialog
          // stays open so the user can correct the fields.
          return;
        }
      }
      catch (ParseException ex) {
        // A ParseException while reading the fields is only printed to the error stream, then ok()
        // returns with the dialog still open.
        ex.printStackTrace();
        return;
      }
    // Writes the complete SQL to standard output before any report is built, which shows exactly
    // what text the report receives.
    System.out.println(sql + where + cmd + groupBy + ordem);

    // Both report classes get the same query, captions and context arguments; only the class
    // differs. fechar() runs after exibirRelatorio() returns, so the dialog stays in place while
    // the report is being shown.
    if (this.rdListagem.isSelected()) {
      RptRRMListagem rpt = new RptRRMListagem(this.acesso, sql + where + cmd + groupBy + ordem, param1, param2, true, this, this.idOrgao, this.idExercicio, this.loginUsuario, this.rodapeRelatorio);
      rpt.exibirRelatorio();
      fechar();
    } else {
      RptRRM rpt = new RptRRM(this.acesso, sql + where + cmd + groupBy + ordem, param1, param2, true, this, this.idOrgao, this.idExercicio, this.loginUsuario, this.rodapeRelatorio);
      rpt.exibirRelatorio();
      fechar();
    }
  }
}
