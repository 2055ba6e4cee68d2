/*
 * Shows one bidding process, picked by organ, fiscal year, process id and modality, and on
 * confirmation exports its awarded items to an .xls spreadsheet with one row per item. The
 * constructor stores the context and calls preencherLabels, which fills the labels, sets the saude
 * flag and stores id_processo and id_modalidade. Pressing Exportar, F6 or F7 runs ok(), which
 * refuses when saude is false and otherwise calls exportar(). exportar() reads the ids that
 * preencherLabels stored, so preencherLabels must have run first. Every problem found is appended
 * to the log area, and the file is asked for and written only when no check failed.
 */
package comum.licitacao;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Exporta para planilha os dados do BPS referentes ao processo de licitação informado pelo usuário.
 */
public class DlgExportarBPS extends HotkeyDialog {

    /**
     * Taken once from acesso in the constructor and reused by the direct JDBC queries in
     * preencherLabels and parametrosRelatorio; exportar queries through acesso.getVector instead.
     */
    private final Connection transacao; // conexão com o banco de dados

    /**
     * Set only by preencherLabels after its first query runs without error. exportar picks its SQL
     * variant from this value, so if that query throws it stays at the int default 0.
     */
    private int id_modalidade; // identificador da tabela de modalidades da licitação
    /**
     * Stored unformatted by preencherLabels and put into exportar's WHERE clause through
     * Util.quotarStr; it stays null if the lookup query throws before the assignment.
     */
    private String id_processo; // identificador da tabela de processos da licitação

    /**
     * Besides the connection, supplies getVector, which exportar uses to load all result rows at
     * once as Object[] arrays.
     */
    private final Acesso acesso; // conexão com o banco de dados

    /**
     * Inicializa os componentes da tela.
     */
    private void initComponents() {
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtNProcesso = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        txtObjeto = new EddydataLabel();
        lblLog = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();

        // Grouped and given its text and borders here, but it is never added to any of the panels
        // built below.
        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window disposes it, which is the same thing fechar does for the Cancelar
        // button and F5.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12)); // NOI18N
        labTitulo.setText("Exportação do BPS");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        // Header strip: the bold title sits on the left and the icon on the right, with a
        // stretchable gap between them so the icon stays on the right edge when the dialog widens.
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 412, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The dialog uses BorderLayout: header at NORTH, the button bar at SOUTH and the process
        // details with the log at CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // Cancelar only disposes the dialog through fechar, and nothing is written.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Despite the field name, this is the Exportar button; its action and Alt+O both lead to
        // ok().
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("Exportar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        // Button bar: a separator across the top, then Exportar and Cancelar side by side on the
        // left, with the leftover width put after them.
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(423, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Número:");

        txtProcesso.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));

        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        // Both listeners forward to handlers whose bodies are empty, so resizing the object label
        // or changing its properties has no effect.
        txtObjeto.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                txtObjetoComponentResized(evt);
            }
        });
        txtObjeto.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                txtObjetoPropertyChange(evt);
            }
        });

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        // Rows and columns only set the text area's preferred size; the body layout lets the
        // scroll pane grow to fill the remaining height.
        txtLog.setColumns(20);
        txtLog.setRows(5);
        jScrollPane1.setViewportView(txtLog);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Horizontally, the four captions are right-aligned in one column with their values in a
        // second column; the object label and the log scroll pane take all of the extra width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(jLabel3)
                                .add(jLabel1)
                                .add(jLabel4)
                                .add(jLabel5))
                            .add(lblLog))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(txtProcesso)
                                    .add(txtNProcesso)
                                    .add(txtModalidade))
                                .add(0, 0, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // Vertically, the rows run Processo, Número, Modalidade and Objeto, with the object label
        // fixed at 80 pixels high, and the log pane below them absorbs any extra height.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(6, 6, 6)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtProcesso)
                            .add(jLabel1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(txtNProcesso)
                            .add(jLabel3))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel4)
                            .add(txtModalidade))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel5)
                            .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, lblLog))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog from the preferred sizes set above; initComponents must finish before
        // any label is filled.
        pack();
    }

    /**
     * Same entry point as F6 and F7: clears the log, checks the saude flag and runs the export.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok();
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Has no body, so property changes on the object label trigger nothing.
     */
    private void txtObjetoPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_txtObjetoPropertyChange

    }//GEN-LAST:event_txtObjetoPropertyChange

    /**
     * Has no body, so resizing the object label triggers nothing.
     */
    private void txtObjetoComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_txtObjetoComponentResized

    }//GEN-LAST:event_txtObjetoComponentResized

    /**
     * F5 behaves like Cancelar and disposes the dialog without exporting.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 starts the export exactly as the Exportar button does.
     */
    @Override
    protected void eventoF6() {
        ok();
    }

    /**
     * F7 is a second shortcut for the same export as F6.
     */
    @Override
    protected void eventoF7() {
        ok();
    }
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblLog;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JTextArea txtLog;
    private javax.swing.JLabel txtModalidade;
    private javax.swing.JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private javax.swing.JLabel txtProcesso;
    /**
     * Stays false unless preencherLabels finds the process row with OBJETO_LICITACAO equal to "5"
     * or "6". While it is false, ok() logs a message and exportar is never called.
     */
    private boolean saude = false;
    /**
     * The organ id and fiscal year are fixed at construction and filter every process query in
     * this dialog.
     */
    private final String orgao;
    private final int exercicio;
    /**
     * processo and modalidade are the constructor arguments; preencherLabels copies them into
     * id_processo and id_modalidade, which are the fields the export reads.
     */
    private final String processo;
    private final int modalidade;

    /**
     * Inicializa a tela com processo e modalidade da licitação para a montagem do relatório.
     *
     * @param processo processo de licitação a ser informado na tela e usado para a montagem
     * do relatório.
     * @param modalidade modalidade de licitação a ser informado na tela e usado para a montagem
     * do relatório.
     */
    public DlgExportarBPS(Acesso acesso, String id_orgao, int exercicio, String processo, Integer modalidade) {
        super(null, true);
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.orgao = id_orgao;
        this.exercicio = exercicio;
        this.processo = processo;
        // The Integer argument is auto-unboxed into the int field here, so passing null throws
        // NullPointerException before any component is built.
        this.modalidade = modalidade;

        // The labels must exist before preencherLabels writes into them, so initComponents has to
        // run first.
        initComponents();
        preencherLabels(this.processo, this.modalidade);

    }

    /**
     * Encerra a tela.
     */
    private void fechar() {
        // Used by Cancelar, F5 and the finally block of exportar, so every export attempt ends
        // with the dialog disposed.
        this.dispose();
    }

    /**
     * Calcula maior inteiro entre 3.
     *
     * @param i1 primeiro inteiro.
     * @param i2 segundo inteiro.
     * @param i3 terceiro inteiro.
     * @return maior inteiro entre 3.
     */
    private int max(int i1, int i2, int i3) {
        // Ties resolve to an equal value, so the order of the checks does not matter. For example,
        // max(4, 9, 2): 4 > 9 fails, then 9 > 2 holds, so it returns 9.
        if (i1 > i2) {
            if (i1 > i3) {
                return i1;
            }

            return i3;
        }

        if (i2 > i3) {
            return i2;
        } else {
            return i3;
        }
    }

    /**
     * Preenche campos com informações do processo de licitação.
     *
     * @param id_processo número do processo de licitação.
     * @param id_modalidade modalidade do processo de licitação.
     */
    private void preencherLabels(String id_processo, int id_modalidade) {
        // Fetches the process's own row, filtered by process id, modality, organ and exercise
        // year. String values pass through Util.quotarStr and the numbers are concatenated
        // directly into the SQL text.
        String sql_ = "select processo, objeto, aplicar_lei, objeto_licitacao \n"
                + "from licitacao_processo \n"
                + "where id_processo = " + Util.quotarStr(id_processo) + "\n"
                + "and id_modalidade = " + id_modalidade + " "
                + "\nand id_orgao = " + Util.quotarStr(orgao)
                + "\nand id_exercicio = " + exercicio;

        try {
            // verifica se o registro de licitação, pertencente ao órgão, foi encontrado.
            ResultSet qry = transacao.createStatement().executeQuery(sql_);

            // Only the first matching row is read. When no row matches, both labels are cleared
            // and saude keeps its value, which is false for a new dialog.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));

                // A null OBJETO_LICITACAO leaves saude unchanged; a non-null value sets it to true
                // or false depending on whether it equals "5" or "6".
                if (qry.getString("OBJETO_LICITACAO") != null) {
                    // Saúde.
                    saude = qry.getString("OBJETO_LICITACAO").equals("5") || qry.getString("OBJETO_LICITACAO").equals("6");
                }
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // Runs whether or not the row was found, so the formatted process id, shown with the
            // mask ####/####, always appears even if the other labels are empty.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            // The ids are stored only after the query has succeeded. If the query throws, the
            // catch block skips these lines, and exportar later sees null and 0.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;
            // Closes the statement that was created inline above, then the result set itself.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // modalidade da licitação.
        sql_ = "select nome from licitacao_modalidade where id_modalidade =" + id_modalidade;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql_);

            if (qry.next()) {
                txtModalidade.setText(qry.getString(1));
            } else {
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sheet in memory: one bold header row of 15 columns, then one row per item
     * returned by the query. Each check that fails logs a line and clears valido instead of
     * stopping, so every problem in every row is reported in a single run. The save dialog appears
     * only if valido is still true. The finally block disposes the dialog on every path, including
     * the early return when nothing is found.
     */
    public void exportar() {

        try {

            // Becomes false as soon as any check on the first row or on any item row fails, and it
            // is never set back to true.
            boolean valido = true;
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet();
            // r is the next row index (row 0 is the header) and col is the next cell index within
            // the current row; col is reset to 0 for each data row.
            int r = 0;
            int col = 0;
            HSSFRow linha = sheet.createRow(r++);
            // A single bold Arial style is shared by every header cell; the data rows get their
            // own style further down.
            HSSFCellStyle estilo = workbook.createCellStyle();
            HSSFFont fonte = workbook.createFont();

            fonte.setFontName("Arial");
            fonte.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            estilo.setFont(fonte);

            // The 15 header captions, columns 0 to 14, must stay in the same order as the cells
            // written for each data row and match the autosize loop at the end.
            HSSFCell cell = linha.createCell(col++);

            cell.setCellValue("Data da Homologação ou Registro");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Número da Licitação ou Processo");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Número da Nota\u00a0Fiscal");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Modalidade");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Tipo da Compra");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Ata do Registro de Preço");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Vigência");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("CNPJ do Fornecedor");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Qualificação");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Código BR");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Código Unidade Fornecimento");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("CNPJ Fabricante");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Registro ANVISA");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Quantidade");
            cell.setCellStyle(estilo);

            cell = linha.createCell(col++);
            cell.setCellValue("Valor Unitário");
            cell.setCellStyle(estilo);

            String sql;
            // Modality 7 reads negotiation rows with PN.status = 3 and takes its price from
            // PN.VALOR_UNITARIO. Every other modality reads quotation rows with C.VENCEDOR = 2 and
            // takes the price from c.vl_unitario. Both queries return the same 18 columns in the
            // same order, so the row loop below works for either one.
            if (this.id_modalidade == 7) {

                // Column indexes used below: 0 homologation date, 1 process id, 2 empty invoice, 3
                // modality name, 4 literal 'A', 5 price-registry id, 6 and 7 registry start and
                // end, 8 and 9 contract start and end, 10 supplier CNPJ, 11 empty qualification,
                // 12 BR code, 13 supply-unit code, 14 manufacturer, 15 ANVISA, 16 quantity, 17
                // unit price. Because of the LEFT JOINs, columns 5 to 9, 12 and 13 may be null.
                sql = "SELECT DISTINCT P.DT_HOMOLOGACAO, P.ID_PROCESSO, '' AS NOTA_FISCAL, LM.NOME AS MODALIDADE, 'A' AS TIPO_COMPRA,\n"
                        + "AR.ID_ATAREGISTRO AS ATA_REGISTRO, AR.INICIO AS INICIO_VIG_ATA, AR.TERMINO AS FIM_VIG_ATA,\n"
                        + "CR.DT_VIGENCIA AS INICIO_VIG_CONTRATO, CR.DT_VIGENCIA_TERMINO AS FIM_VIG_CONTRATO,\n"
                        + "F.CPF_CNPJ AS CNPJ_FORNECEDOR, '' AS QUALIFICACAO, CAT.CODIGO_BR, CAT.CODIGO_UNIDADE_FORNECIMENTO,\n"
                        + "C.FABRICANTE, C.ANVISA, C.QUANTIDADE, PN.VALOR_UNITARIO\n"
                        + "FROM LICITACAO_PREGAO_NEGOCIACAO PN\n"
                        + "INNER JOIN LICITACAO_PROCESSO_ITEM I ON PN.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n"
                        + "INNER JOIN FORNECEDOR F ON PN.ID_FORNECEDOR = F.ID_FORNECEDOR AND PN.ID_ORGAO = F.ID_ORGAO\n"
                        + "INNER JOIN LICITACAO_COTACAO C ON (C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM AND C.ID_FORNECEDOR = PN.ID_FORNECEDOR AND C.ID_ORGAO = PN.ID_ORGAO)\n"
                        + "INNER JOIN LICITACAO_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO AND I.ID_MODALIDADE = P.ID_MODALIDADE AND I.ID_EXERCICIO = P.ID_EXERCICIO AND I.ID_ORGAO = P.ID_ORGAO\n"
                        + "INNER JOIN LICITACAO_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n"
                        + "LEFT JOIN LICITACAO_ATAREGISTRO AR ON AR.ID_PROCESSO = P.PROCESSO AND AR.ID_EXERCICIO = P.ID_EXERCICIO AND AR.ID_ORGAO = P.ID_ORGAO AND AR.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                        + "LEFT JOIN CONTABIL_CONTRATO CR ON CR.ID_PROCESSO = P.PROCESSO AND CR.ID_MODALIDADE = P.ID_MODALIDADE AND CR.ID_ORGAO = P.ID_ORGAO AND CR.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                        + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = I.ID_MATERIAL\n"
                        + "LEFT JOIN ESTOQUE_CATALOGO CAT ON CAT.ID = M.ID_CATALOGO\n"
                        + "WHERE P.ID_PROCESSO = " + Util.quotarStr(id_processo) + " AND P.ID_EXERCICIO = " + this.exercicio + " AND P.ID_MODALIDADE = " + this.id_modalidade + " AND P.ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND PN.status = 3\n"
                        + "ORDER BY I.ORDEM";
            } else {

                // The doubled line breaks are only whitespace inside the SQL text and do not
                // change the query.
                sql = "SELECT DISTINCT P.DT_HOMOLOGACAO, P.ID_PROCESSO, '' AS NOTA_FISCAL, LM.NOME AS MODALIDADE, 'A' AS TIPO_COMPRA,\n"
                        + "AR.ID_ATAREGISTRO AS ATA_REGISTRO, AR.INICIO AS INICIO_VIG_ATA, AR.TERMINO AS FIM_VIG_ATA,\n\n"
                        + "CR.DT_VIGENCIA AS INICIO_VIG_CONTRATO, CR.DT_VIGENCIA_TERMINO AS FIM_VIG_CONTRATO,\n\n"
                        + "F.CPF_CNPJ AS CNPJ_FORNECEDOR, '' AS QUALIFICACAO, CAT.CODIGO_BR, CAT.CODIGO_UNIDADE_FORNECIMENTO,\n\n"
                        + "C.FABRICANTE, C.ANVISA, C.QUANTIDADE, c.vl_unitario\n\n"
                        + "FROM LICITACAO_COTACAO C\n\n"
                        + "INNER JOIN FORNECEDOR F ON C.ID_FORNECEDOR = F.ID_FORNECEDOR AND C.ID_ORGAO = F.ID_ORGAO\n\n"
                        + "INNER JOIN LICITACAO_PROCESSO_ITEM I ON C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM\n\n"
                        + "INNER JOIN LICITACAO_PROCESSO P ON I.ID_PROCESSO = P.ID_PROCESSO AND I.ID_MODALIDADE = P.ID_MODALIDADE AND I.ID_EXERCICIO = P.ID_EXERCICIO AND I.ID_ORGAO = P.ID_ORGAO\n\n"
                        + "INNER JOIN LICITACAO_MODALIDADE LM ON LM.ID_MODALIDADE = P.ID_MODALIDADE\n\n"
                        + "LEFT JOIN LICITACAO_ATAREGISTRO AR ON AR.ID_PROCESSO = P.PROCESSO AND AR.ID_EXERCICIO = P.ID_EXERCICIO AND AR.ID_ORGAO = P.ID_ORGAO AND AR.ID_FORNECEDOR = C.ID_FORNECEDOR\n\n"
                        + "LEFT JOIN CONTABIL_CONTRATO CR ON CR.ID_PROCESSO = P.PROCESSO AND CR.ID_MODALIDADE = P.ID_MODALIDADE AND CR.ID_ORGAO = P.ID_ORGAO AND CR.ID_FORNECEDOR = C.ID_FORNECEDOR\n\n"
                        + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = I.ID_MATERIAL\n\n"
                        + "LEFT JOIN ESTOQUE_CATALOGO CAT ON CAT.ID = M.ID_CATALOGO\n"
                        + "WHERE P.ID_PROCESSO = " + Util.quotarStr(id_processo) + " AND P.ID_EXERCICIO = " + this.exercicio + " AND P.ID_MODALIDADE = " + this.id_modalidade + " AND P.ID_ORGAO = " + Util.quotarStr(this.orgao) + " AND C.VENCEDOR = 2\n"
                        + "ORDER BY I.ORDEM";
            }

            // Each element is cast to Object[] below, one array per row, with its indexes
            // following the SELECT column order.
            Vector qry = this.acesso.getVector(sql);

            // With no rows, nothing is validated or saved; the return still passes through the
            // finally block, which disposes the dialog.
            if (qry.isEmpty()) {
                addLog("Nenhum dado foi encontrado!", true);
                return;
            }

            // Date, process and modality are checked only on this first row, because every row
            // comes from the same process.
            Object[] itm = (Object[]) qry.get(0);

            if (itm[0] == null) {
                addLog("Data da homologação do processo não preenchida!", true);
                valido = false;
            }

            if (itm[1] == null) {
                addLog("Processo não preenchido!", true);
                valido = false;
            }

            if (itm[3] == null) {
                addLog("Modalidade não preenchida!", true);
                valido = false;
            }

            Integer vigencia;

            // Registry dates take priority and are used only when both are present; otherwise the
            // contract dates are used; otherwise the value is 0. For example, registry months 3 to
            // 5 in the same year give 3, while having no dates gives 0, which fails the range
            // check below.
            if (itm[6] != null && itm[7] != null) {
                vigencia = diferencaEmMeses(Util.extrairDate(itm[6]), Util.extrairDate(itm[7]));
            } else if (itm[8] != null && itm[9] != null) {
                vigencia = diferencaEmMeses(Util.extrairDate(itm[8]), Util.extrairDate(itm[9]));
            } else {
                vigencia = 0;
            }

            // The accepted range is 1 to 12 months inclusive, checked once for the first row; the
            // per-row value computed later is written to the sheet without being checked.
            if (vigencia < 1 || vigencia > 12) {
                addLog("Vigência inválida!", true);
                valido = false;
            }

            // The loop starts again from index 0, so the first row, already checked above, is also
            // written to the sheet.
            for (int i = 0; i < qry.size(); i++) {

                col = 0;

                itm = (Object[]) qry.get(i);

                linha = sheet.createRow(r++);

                // Each data row creates a new centered, non-bold Arial style and font in the
                // workbook, so the number of style objects grows with the number of rows.
                estilo = workbook.createCellStyle();
                estilo.setAlignment(HSSFCellStyle.ALIGN_CENTER);

                fonte = workbook.createFont();
                fonte.setFontName("Arial");

                estilo.setFont(fonte);

                // The split assumes the converted text has the form day/month/year with the month
                // in the middle part.
                String data = Util.parseSqlToBrDate(Util.extrairStr(itm[0]));

                String[] partes_data = data.split("/");

                // Drops the leading zero of months 01 to 09, so a month part "03" becomes "3",
                // while the day and the year are kept as they are. replace removes every '0', but
                // for these months the leading zero is the only one.
                if (partes_data[1].startsWith("0")) {
                    data = partes_data[0] + "/" + partes_data[1].replace("0", "") + "/" + partes_data[2];
                }

                cell = linha.createCell(col++);
                cell.setCellValue(data);
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);
                // Column 1 shows the process id with the same ####/#### mask used on the screen
                // label.
                cell.setCellValue(Util.mascarar("####/####", Util.extrairStr(itm[1])));
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[2]));
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);

                String modalidade = Util.extrairStr(itm[3]).toLowerCase();

                // Keeps only the first letter in upper case, so "PREGÃO PRESENCIAL" becomes
                // "Pregão presencial".
                modalidade = modalidade.substring(0, 1).toUpperCase() + modalidade.substring(1);

                cell.setCellValue(modalidade);
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[4]));
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);
                // Column 5 is "S" when a price-registry row was joined and "N" otherwise.
                cell.setCellValue(itm[5] != null ? "S" : "N");
                cell.setCellStyle(estilo);

                // Recomputes the validity for this row with the same priority as above, because
                // registry and contract dates are joined per supplier and may differ between rows.
                if (itm[6] != null && itm[7] != null) {
                    vigencia = diferencaEmMeses(Util.extrairDate(itm[6]), Util.extrairDate(itm[7]));
                } else if (itm[8] != null && itm[9] != null) {
                    vigencia = diferencaEmMeses(Util.extrairDate(itm[8]), Util.extrairDate(itm[9]));
                } else {
                    vigencia = 0;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(vigencia));
                cell.setCellStyle(estilo);

                // Strips everything except digits, validates the result with Util.cnpjValido and
                // logs the digits if that check fails. Only a value with exactly 14 digits is
                // reformatted with the CNPJ mask; a value of any other length is written as bare
                // digits.
                String cnpjFornecedor = Util.extrairStr(itm[10]);

                cnpjFornecedor = Util.extrairStr(cnpjFornecedor).replaceAll("[^0-9]", "");

                if (!Util.cnpjValido(cnpjFornecedor)) {
                    addLog("CNPJ do Fornecedor é inválido (" + cnpjFornecedor + ")", true);
                    valido = false;
                }

                if (cnpjFornecedor.length() == 14) {
                    cnpjFornecedor = Util.mascarar("##.###.###/####-##", cnpjFornecedor);
                }

                cell = linha.createCell(col++);
                cell.setCellValue(cnpjFornecedor);
                cell.setCellStyle(estilo);

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[11]));
                cell.setCellStyle(estilo);

                // A null or blank BR code is logged as an error, but the cell is still written so
                // the whole sheet can be inspected.
                if (itm[12] == null || itm[12].toString().trim().isEmpty()) {
                    addLog("Código BR não vinculado ao material, verifique o catálogo do mesmo!", true);
                    valido = false;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[12]));
                cell.setCellStyle(estilo);

                if (itm[13] == null || itm[13].toString().trim().isEmpty()) {
                    addLog("Código Unidade Fornecimento não vinculado ao material, verifique o catálogo do mesmo!", true);
                    valido = false;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[13]));
                cell.setCellStyle(estilo);

                // The variable is reused for the manufacturer (column 14), which goes through the
                // same digits-only cleanup, validation and 14-digit mask as the supplier.
                cnpjFornecedor = Util.extrairStr(itm[14]);

                cnpjFornecedor = Util.extrairStr(cnpjFornecedor).replaceAll("[^0-9]", "");

                if (!Util.cnpjValido(cnpjFornecedor)) {
                    addLog("CNPJ do Fabricante é inválido (" + cnpjFornecedor + ")", true);
                    valido = false;
                }

                if (cnpjFornecedor.length() == 14) {
                    cnpjFornecedor = Util.mascarar("##.###.###/####-##", cnpjFornecedor);
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(cnpjFornecedor));
                cell.setCellStyle(estilo);

                if (itm[15] == null || itm[15].toString().trim().isEmpty()) {
                    addLog("Código da ANVISA não vinculado a cotação!", true);
                    valido = false;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[15]));
                cell.setCellStyle(estilo);

                // The quantity must be present, not blank, and greater than zero after conversion
                // by Util.extrairDouble; a value of 0 is logged as invalid.
                if (itm[16] == null || itm[16].toString().trim().isEmpty() || Util.extrairDouble(itm[16]) <= 0) {
                    addLog("Quantidade não informada ou inválida!", true);
                    valido = false;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[16]));
                cell.setCellStyle(estilo);

                // The unit price follows the same rule as the quantity: present, not blank, and
                // greater than zero.
                if (itm[17] == null || itm[17].toString().trim().isEmpty() || Util.extrairDouble(itm[17]) <= 0) {
                    addLog("Valor unitário não informado ou inválido!", true);
                    valido = false;
                }

                cell = linha.createCell(col++);
                cell.setCellValue(Util.extrairStr(itm[17]));
                cell.setCellStyle(estilo);
            }

            // Autosizes the 15 columns, indexes 0 to 14, that the header row created.
            for (int i = 0; i <= 14; i++) {
                sheet.autoSizeColumn((short) i);
            }

            if (valido) {
                try {
                    JFileChooser arquivo = new JFileChooser();
                    // Uses the chooser itself as the parent window. Cancelling or closing it
                    // writes nothing, and the dialog is still disposed by the outer finally block.
                    int retorno = arquivo.showOpenDialog(arquivo);

                    if (retorno == JFileChooser.APPROVE_OPTION) {
                        String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                        // The extension check ignores case, so "bps.XLS" is kept as it is while
                        // "bps" becomes "bps.xls".
                        if (!cam.toLowerCase().endsWith(".xls")) {
                            cam += ".xls";
                        }
                        File f = new File(cam);
                        // FileOutputStream replaces the contents of an existing file at that path
                        // without asking.
                        FileOutputStream saida = new FileOutputStream(f);
                        workbook.write(saida);
                        saida.close();
                        Util.mensagemInformacao("Exportação Concluída!");
                    }
                } catch (FileNotFoundException ex) {
                    Util.erro("Falha ao criar arquivo.", ex);
                } catch (IOException erroIo) {
                    Util.erro("Falha ao escrever no arquivo.", erroIo);
                }
            }

        } catch (Exception ex) {

            // Any other failure, such as a bad cast or an unexpected null while formatting, ends
            // here with a generic message and a SEVERE log entry.
            Util.mensagemErro("Erro ao gerar relatório.");

            Logger.getLogger(DlgExportarBPS.class.getName()).log(Level.SEVERE, null, ex);

        } finally {

            // Disposes the dialog after every attempt; ok() then calls setVisible(true), which
            // shows it again so that the log can be read.
            fechar();
        }
    }

    /**
     * Counts the months of a validity period, counting the starting month as one. If the years are
     * equal, months 3 to 5 give 5 - 3 + 1 = 3. If the years differ, month 11 of one year to month
     * 2 of the next gives (0 * 12) + (12 - 11 + 1) + 2 = 4. If either date is null, the result is 0,
     * which the caller reports as an invalid validity.
     */
    private int diferencaEmMeses(Date data1, Date data2) {

        if (data1 == null || data2 == null) {
            return 0;
        }

        // In the same year, the order of the dates matters: months 5 to 3 give 3 - 5 + 1 = -1,
        // which the caller rejects as outside 1 to 12.
        if (Util.getAno(data1) == Util.getAno(data2)) {
            return Util.getMes(data2) - Util.getMes(data1) + 1;
        }

        int retorno = 0;

        // Adds twelve months for each full year strictly between the two dates. The remaining
        // months of the first year, its starting month included, and the elapsed months of the
        // last year are added next.
        retorno += ((Util.getAno(data2) - Util.getAno(data1) - 1) * 12);
        retorno += (12 - Util.getMes(data1) + 1);
        retorno += Util.getMes(data2);

        return retorno;
    }

    /**
     * Processa a exportação do BPS, registrando o andamento no log.
     */
    private void ok() {
        // The try block ensures that, whatever happens, the button is re-enabled and the dialog is
        // made visible again in finally.
        try {
            // Clears the log from any earlier run; since addLog prepends a line break, the log
            // text starts with an empty line.
            txtLog.setText("");
            addLog("Iniciando processamento...", true);

            // Stops before any query or file work when the process was not flagged by
            // preencherLabels; the finally block still runs.
            if (!saude) {
                addLog("O Processo selecionado não faz parte de algum objeto da Saúde", true);
                return;
            }

            // exportar catches its own exceptions, so this catch only sees failures from the other
            // calls in this block. "Fim do processamento" is logged even when validation failed or
            // the save was cancelled.
            exportar();
            addLog("Fim do processamento...", true);
        } catch (Exception ex) {
            addLog(ex.getMessage(), true);
            Util.mensagemErro("Arquivo não gerado, verifique o log");
            ex.printStackTrace();
        } finally {
            this.btnVisualizar.setEnabled(true);
            setVisible(true);
        }
    }

    /**
     * Every call in this class passes true, so each message goes on its own line. The caret is
     * moved to the end each time so the scroll pane follows the newest line.
     */
    private void addLog(String linha, boolean novaLinha) {
        if (novaLinha) {
            // Rebuilds the whole text on each call, so the work per call grows with the length of
            // the log.
            txtLog.setText(txtLog.getText() + "\n" + linha);
        } else {
            txtLog.setText(txtLog.getText() + linha);
        }
        txtLog.setCaretPosition(txtLog.getDocument().getLength());
    }

    /**
     * Fills the map with the organ's name and state, a fixed sector name, and the three values
     * currently shown in the labels. The local orgao shadows the field, which is why the query
     * names this.orgao explicitly.
     */
    protected void parametrosRelatorio(java.util.Map parametros) {
        String sql;
        String estado = null;
        String orgao = null;
        String cidade = null;

        try {
            sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(this.orgao);

            // Five columns are selected, but only columns 1, 3 and 4 are read; the city is stored
            // in a local and never put into the map.
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // If no organ row exists, next() returns false and the getString call that follows
            // throws SQLException, so the catch logs it and the map receives no entries.
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            cidade = qry.getString(3);

            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("processo", txtProcesso.getText());
            parametros.put("modalidade", txtModalidade.getText());
            parametros.put("id_processo", txtNProcesso.getText());

            // Only the statement is closed here; nothing is closed when the exception path is
            // taken.
            qry.getStatement().close();
        } catch (SQLException ex) {
            Logger.getLogger(DlgExportarBPS.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Plain holder of one item's unit, quantity, description and values, with a getter and setter
     * for each field. Being an inner, non-static class, each instance needs an enclosing
     * DlgExportarBPS.
     */
    public class Tabela {

        /**
         * The boxed types let every field be null until it is set.
         */
        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private String descricao;
        private Double valorUnitario;
        private Double valorTotal;

        public Integer getId_item() {
            return id_item;
        }

        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getValorUnitario() {
            return valorUnitario;
        }

        public void setValorUnitario(Double valorUnitario) {
            this.valorUnitario = valorUnitario;
        }

        public Double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(Double valorTotal) {
            this.valorTotal = valorTotal;
        }

    }

}
