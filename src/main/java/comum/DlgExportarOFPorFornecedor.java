/*
 * Exports purchase orders to PDF, writing one file per supplier into a folder the user picks. The
 * user can switch on three optional range filters (order number, ficha, date period) and choose
 * the folder, either by typing it or through a directory chooser. On export, one WHERE clause is
 * built from id_orgao, id_exercicio and the active filters. That clause selects the distinct
 * suppliers and is then reused, per supplier, on DlgImprimirCompra.sql to feed an RptOrdem, fill a
 * compiled JasperReports template and write the PDF. The settings given to the constructor sit in
 * fields and are read only during export.
 */
package comum;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.JDirectoryChooser;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptOrdem;

/**
 * Every action path ends either in dispose() or in exportar(). When export starts from the button
 * it runs on the Swing event thread, so the dialog does not respond until every supplier has been
 * processed.
 */
public class DlgExportarOFPorFornecedor extends HotkeyDialog {

    private JButton btnCancelar;
    private JButton btnProcurar;
    private JButton btnVisualizar;
    /**
     * Each checkbox switches on its range filter in exportar. While it is unticked, the text in
     * its two fields is ignored.
     */
    private JCheckBox ckFicha;
    private JCheckBox ckNumero;
    private JCheckBox ckPeriodo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel labTitulo;
    private JLabel lblAno;
    private JPanel pnlCorpo;
    /**
     * Target folder, typed in or filled by selecionarArquivo. exportar joins it to the file name
     * with "/" and does not check it, so an empty value gives a path starting at "/".
     */
    private JTextField txtCaminho;
    /**
     * Period bounds typed against the ##/##/#### mask, converted for SQL by Util.parseSqlDate.
     */
    private EddyFormattedTextField txtData1;
    private EddyFormattedTextField txtData2;
    /**
     * Integer-only range bounds for ficha and order number, converted for SQL by Util.parseSqlInt.
     */
    private EddyNumericField txtFicha1;
    private EddyNumericField txtFicha2;
    private EddyNumericField txtNumero1;
    private EddyNumericField txtNumero2;

    /**
     * Context fixed at construction. acesso runs the supplier query, and id_orgao and id_exercicio
     * go into the WHERE clause. The rest is forwarded to each RptOrdem, and modelo2OF and
     * prazoPgto also choose the template file.
     */
    private Acesso acesso;
    private int id_exercicio;
    private String id_orgao, usuario, rodape, assinatura, cargo_compra;
    private boolean utilizarCondPgto, modelo2OF, prazoPgto, variasAssinaturas, entregaOf, pcaMem;

    /**
     * Builds three stacked regions: a grey header at PAGE_START, the white body with the filter
     * grid and folder row at CENTER, and the button bar at SOUTH. pack() at the end sizes the
     * dialog to their preferred sizes.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator4 = new JSeparator();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        ckFicha = new JCheckBox();
        ckNumero = new JCheckBox();
        ckPeriodo = new JCheckBox();
        txtData1 = new EddyFormattedTextField();
        txtFicha1 = new EddyNumericField();
        txtNumero1 = new EddyNumericField();
        jLabel3 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        jLabel5 = new JLabel();
        txtFicha2 = new EddyNumericField();
        txtNumero2 = new EddyNumericField();
        btnProcurar = new JButton();
        lblAno = new JLabel();
        txtCaminho = new JTextField();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        setResizable(false);
        // The gained-focus callback is empty, and the lost-focus one delegates to
        // formWindowLostFocus, which also does nothing.
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent evt) {
            }

            public void windowLostFocus(WindowEvent evt) {
                formWindowLostFocus(evt);
            }
        });
        addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBackground(new Color(237, 237, 237));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("EXPORTAR OF PARA PDF POR FORNECEDOR");

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 98, Short.MAX_VALUE)
                .add(jLabel4)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel4))
                .add(12, 12, 12))
        );

        getContentPane().add(jPanel1, BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Exportar");
        btnVisualizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(251, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel3.setOpaque(false);

        ckFicha.setBackground(new Color(255, 255, 255));
        ckFicha.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckFicha.setText("Ficha:");
        ckFicha.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckNumero.setBackground(new Color(255, 255, 255));
        ckNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckNumero.setText("Número:");
        ckNumero.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckPeriodo.setBackground(new Color(255, 255, 255));
        ckPeriodo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setForeground(new Color(0, 0, 255));
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Any key press in a date field ticks ckPeriodo, not only one that changes the text, so
        // typing a bound switches the period filter on. The number and ficha fields do the same
        // for ckNumero and ckFicha, and the user can still untick the box afterwards.
        txtData1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        txtFicha1.setDecimalFormat("");
        txtFicha1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha1.setIntegerOnly(true);
        txtFicha1.setName(""); // NOI18N
        txtFicha1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtFicha1KeyPressed(evt);
            }
        });

        txtNumero1.setDecimalFormat("");
        txtNumero1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumero1.setIntegerOnly(true);
        txtNumero1.setName(""); // NOI18N
        txtNumero1.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtNumero1KeyPressed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("à");

        jLabel5.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("à");

        txtFicha2.setDecimalFormat("");
        txtFicha2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtFicha2.setIntegerOnly(true);
        txtFicha2.setName(""); // NOI18N
        txtFicha2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtFicha2KeyPressed(evt);
            }
        });

        txtNumero2.setDecimalFormat("");
        txtNumero2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumero2.setIntegerOnly(true);
        txtNumero2.setName(""); // NOI18N
        txtNumero2.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtNumero2KeyPressed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Three columns: the checkboxes, the first bounds, and the "à" labels followed by the
        // second bounds. Each row reads as a from–to range.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ckFicha)
                    .add(GroupLayout.TRAILING, ckNumero, GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE)
                    .add(ckPeriodo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtData1, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                    .add(txtFicha1, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, txtNumero1, 0, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtData2, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE))
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtFicha2, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                            .add(txtNumero2, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)))))
        );
        // Rows run top to bottom as period, number, ficha, which differs from the order the
        // components were created in.
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(ckPeriodo)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtNumero1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumero2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckNumero))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtFicha1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtFicha2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(ckFicha))
            )
        );

        btnProcurar.setText("...");
        btnProcurar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnProcurarActionPerformed(evt);
            }
        });

        lblAno.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lblAno.setText("Informe a pasta onde os arquivos serão gerados:");

        txtCaminho.setFont(new Font("Dialog", 0, 11)); // NOI18N

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // jSeparator4 takes up the width left beside the filter grid. The folder row below spans
        // the body, with the "..." button fixed at 26 pixels.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator4, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblAno)
                    .add(txtCaminho, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnProcurar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAno)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnProcurar)
                    .add(txtCaminho, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(46, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Puts the cursor on the first period bound, the top row of the filter grid.
     */
    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        txtData1.requestFocus();
    }//GEN-LAST:event_formWindowOpened

    private void formWindowLostFocus(WindowEvent evt) {//GEN-FIRST:event_formWindowLostFocus
    }//GEN-LAST:event_formWindowLostFocus

    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        exportar();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnProcurarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnProcurarActionPerformed
        selecionarArquivo();
    }//GEN-LAST:event_btnProcurarActionPerformed

    private void txtData1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    private void txtNumero1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumero1KeyPressed
        ckNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero1KeyPressed

    private void txtNumero2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNumero2KeyPressed
        ckNumero.setSelected(true);
    }//GEN-LAST:event_txtNumero2KeyPressed

    private void txtFicha1KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFicha1KeyPressed
        ckFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha1KeyPressed

    private void txtFicha2KeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFicha2KeyPressed
        ckFicha.setSelected(true);
    }//GEN-LAST:event_txtFicha2KeyPressed

    /**
     * Same effect as btnCancelar, whose label advertises F5.
     */
    protected void eventoF5() {
        dispose();
    }

    /**
     * Same effect as btnVisualizar, whose label advertises F7.
     */
    protected void eventoF7() {
        exportar();
    }
    
    /**
     * Shows the directory chooser. Only on approval is txtCaminho replaced with the chosen
     * folder's absolute path; cancelling keeps whatever text was there before.
     */
    private void selecionarArquivo() {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setVisible(true);

        if (dlg.showOpenDialog(dlg) == JDirectoryChooser.APPROVE_OPTION) {
            String cam = dlg.getSelectedFile().getAbsoluteFile().toString();
            txtCaminho.setText(cam);
        }
    }

    /**
     * Creates new form DlgExportarOFPorFornecedor
     */
    public DlgExportarOFPorFornecedor(Acesso acesso, int id_exercicio, String id_orgao, String usuario, String rodape, String assinatura, String cargo_compra, boolean utilizarCondPgto, boolean modelo2OF, boolean prazoPgto, boolean variasAssinaturas, boolean entregaOf, boolean pcaMem) {
        super(null, true);
        initComponents();
        centralizar();

        // The fields are assigned after the components are built. Nothing reads them until
        // exportar runs on a user action, so this order does not affect setup.
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.usuario = usuario;
        this.rodape = rodape;
        this.assinatura = assinatura;
        this.cargo_compra = cargo_compra;
        this.utilizarCondPgto = utilizarCondPgto;
        this.modelo2OF = modelo2OF;
        this.prazoPgto = prazoPgto;
        this.variasAssinaturas = variasAssinaturas;
        this.entregaOf = entregaOf;
        this.pcaMem = pcaMem;
    }

    /**
     * Builds one filter clause and finds the matching suppliers. For each supplier it then
     * generates a report restricted to that supplier and writes it as a PDF named after the
     * supplier's id and name.
     */
    private void exportar() {
        //pega os fornecedores
        String sql = "select distinct C.ID_FORNECEDOR, F.NOME from COMPRA C\n" +
                     "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and C.ID_ORGAO = F.ID_ORGAO";
        
        //cláusula where com os filtros escolhidos pelo usuário
        String where = "\nWHERE C.EXCLUIDA = 'N' AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND C.ID_EXERCICIO = " + id_exercicio;
        // Active filters are joined with AND, so they combine: Número 10 to 20 together with a
        // period keeps only orders inside both ranges. BETWEEN includes both ends, and reversed
        // bounds such as 20 and 10 match no order.
        if (ckNumero.isSelected()) {
            where += " and C.ID_COMPRA between " + Util.parseSqlInt(txtNumero1.getText()) + " and " + Util.parseSqlInt(txtNumero2.getText());
        }
        if (ckFicha.isSelected()) {
            where += " and C.ID_FICHA between " + Util.parseSqlInt(txtFicha1.getText()) + " and " + Util.parseSqlInt(txtFicha2.getText());
        }
        if (ckPeriodo.isSelected()) {
            where += " and C.DATA between " + Util.parseSqlDate(txtData1.getText()) + " and " + Util.parseSqlDate(txtData2.getText());
        }

        // where stays separate from sql because the same text is appended to every per-supplier
        // report query below. Each PDF therefore holds exactly the orders that put its supplier in
        // this list.
        sql += where;
        // Sorting by supplier name sets the order in which the files are written.
        sql += "\norder by F.NOME";
        System.out.println(sql);

        // Each row is {ID_FORNECEDOR, NOME}, and DISTINCT over both gives one row per supplier in
        // the join, which also matches on ID_ORGAO. With no rows the loop writes nothing, and the
        // message at the end still appears.
        Vector<Object[]> v = acesso.getVector(sql);
        for (Object[] l : v) {
            //um PDF por fornecedor, apenas com as ordens dele
            String sql_relatorio = DlgImprimirCompra.sql + where + " and C.ID_FORNECEDOR = " + l[0] + "\norder by C.ID_COMPRA";
            
            // rpt is declared outside the try so that the finally block can close its progress
            // window even when a later step throws.
            RptOrdem rpt = null;
            try {
                
                // The two literal false arguments are fixed for this export whatever the dialog's
                // settings are. The remaining flags are passed through as received by the
                // constructor. The supplier condition has to come after where, because the
                // appended clauses refer to alias C.
                rpt = new RptOrdem(acesso, false, sql_relatorio, id_exercicio, id_orgao, usuario, rodape, this, utilizarCondPgto, false, modelo2OF, prazoPgto, variasAssinaturas, entregaOf, pcaMem);
                rpt.setAssinatura(assinatura);
                rpt.setCargo(cargo_compra);
                // The returned rows become the beans of the data source, and the template's fields
                // are read from their properties.
                List relatorio1 = rpt.getRelatorio();

                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(relatorio1);
                Map parametros = new HashMap();
                // The map starts empty and is filled by rpt before fillReport receives it.
                rpt.carregarParametros(parametros);

                JasperPrint impressao = null;

                // Characters removed from the file name. "." and "_" are not in the list, so the
                // extension and the underscores put in for spaces survive.
                String[] strstokill = {"\\", "*", "/", "|", "?", ";", "&", "@", "!", "%"};

                // Example: supplier id 42 named "ACME LTDA/SP" gives "fornecedor" + the id
                // formatted with pattern 00000 + "_acme_ltda/sp.pdf". The loop below then strips
                // the "/", leaving "..._acme_ltdasp.pdf". A null NOME throws here, and the catch
                // reports it for that supplier only.
                String nome_arquivo = "fornecedor" + Util.formatarDecimal("00000", l[0]) + "_" + l[1].toString().replaceAll(" ", "_").toLowerCase() + ".pdf";
                // Each entry is removed as literal text, so "*" and "?" strip an asterisk and a
                // question mark, "|" strips a pipe, and "\\" strips a backslash.
                for (String skill : strstokill) {
                    nome_arquivo = nome_arquivo.replace(skill, "");
                }

                // java.io.File normalises the joined path to the platform's separators before
                // getPath returns it.
                String caminho = new File(txtCaminho.getText() + "/" + nome_arquivo).getPath();

                InputStream input;
                // Template choice by the two flags. For example, modelo2OF false with prazoPgto
                // true loads ordem_m2.jasper, and modelo2OF true with prazoPgto false loads
                // ordem2.jasper.
                if (!modelo2OF) {
                    if (prazoPgto)
                        input = getClass().getResourceAsStream("/rpt/ordem_m2.jasper");
                    else
                        input = getClass().getResourceAsStream("/rpt/ordem.jasper");
                } else {
                    if (prazoPgto)
                        input = getClass().getResourceAsStream("/rpt/ordem2_m2.jasper");
                    else
                        input = getClass().getResourceAsStream("/rpt/ordem2.jasper");
                }
                // fillReport reads the compiled template from the stream and merges it with the
                // parameters and the bean rows.
                impressao = JasperFillManager.fillReport(input, parametros, ds);
                // JasperReports 6 writes the PDF through JasperExportManager.
                net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(impressao, caminho);
                // The stream is closed only after the PDF has been written successfully.
                input.close();
            } catch (Exception e) {
                // A failure for one supplier is reported and the loop moves on to the next one.
                // PDFs already written stay on disk.
                Util.erro("Falha ao exportar PDFs.", e);
            } finally {
                if (rpt != null) {
                    // Closes the progress window created by RptOrdem whether or not the export
                    // succeeded. When the constructor itself threw, rpt is null and this is
                    // skipped.
                    rpt.progress.dispose();
                }
            }
        }
        // Shown once after the loop, whatever happened to the individual suppliers.
        Util.mensagemAlerta("PDFs gerados com sucesso!");
    }
}
