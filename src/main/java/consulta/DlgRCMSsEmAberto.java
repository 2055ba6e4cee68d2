/*
 * Lists the RCMS requisitions of one id_orgao and id_exercicio that no COMPRA row refers to yet.
 * The list can be narrowed by month and by ficha, and quotation processes can be shown or hidden.
 * The constructor builds the widgets, installs a four-column EddyTableModel and fills it. Each
 * filter widget's listener calls preencherTabela again, which rebuilds the SQL from the current
 * widget state and the last ficha confirmed with Enter. imprimir does not query the requisitions
 * again: on a background thread it reads the displayed cells back, parses them and passes them to
 * a DynamicJasper report shown in a JasperViewer.
 */
package consulta;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.core.layout.HorizontalBandAlignment;
import ar.com.fdvs.dj.domain.AutoText;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.ImageBanner;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Janela que mostra as RCMSs em aberto (sem ordem de fornecimento).
 */
public class DlgRCMSsEmAberto extends HotkeyDialog {

    /**
     * Database access used for the list query, the report header query and the raw JDBC connection
     * in imprimir.
     */
    private final Acesso acesso;
    /**
     * Model behind tblPrincipal, created by iniciarTabelaPrincipal; it is null until then, so
     * preencherTabela must not run earlier.
     */
    private EddyTableModel dadosTabela;
    /**
     * Compared in every query and used as the suffix of the temporary crest file name.
     */
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Text placed at the left of every report page footer.
     */
    private final String rodape;
    /**
     * Last ficha confirmed with Enter in txtFicha. It starts empty, so the first fill has no ficha
     * filter. Typing without pressing Enter leaves the old value in effect for the month and
     * checkbox refreshes.
     */
    private String ficha = "";

    /**
     * Order matters: initComponents creates the table, combo and checkbox, iniciarTabelaPrincipal
     * installs the model, and only then can preencherTabela read the widgets and write rows.
     */
    public DlgRCMSsEmAberto(Acesso acessoBD, String id_orgao, int id_exercicio, String rodape) {
        super(null, true);
        acesso = acessoBD;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        initComponents();
        centralizar();
        iniciarTabelaPrincipal();
        preencherTabela();
        preencherMes();
    }

    /**
     * Adds the "all months" entry first, so each month name lands at the index equal to its month
     * number, which is the value preencherTabela puts into the SQL.
     */
    private void preencherMes() {
        txtMes.addItem("todos os meses");
        for (byte i = 1; i <= 12; i++) {
            txtMes.addItem(Util.getNomeMes(i).toLowerCase());
        }
    }

    /**
     * Rebuilds the whole list from the database. It uses the cotações checkbox, the selected month
     * and the confirmed ficha, writes one formatted row per RCMS, paints authorized ones red and
     * shows the sum of their values in txtTotal.
     */
    private void preencherTabela() {

        // Clears the old rows first, so that row i of the model matches result row i in the loop
        // below and repeated refreshes do not pile up.
        dadosTabela.clearRows(false);
        String andFicha = "";
        String groupFicha = "";
        // a ficha entra direto no SQL, por isso só é aceita se for numérica
        if (!ficha.isEmpty() && ficha.trim().matches("\\d+")) {
            // Example: ficha " 42 " trims to "42" and yields " AND FD.ID_FICHA = 42". A value such
            // as "4a" fails the digit check, leaves both strings empty and shows every ficha.
            andFicha = " AND FD.ID_FICHA = " + ficha.trim();
            // FD.ID_FICHA joins the GROUP BY only when it is also filtered, so the grouping stays
            // one row per RCMS.
            groupFicha = " , FD.ID_FICHA ";
        }

        // The inner join on RCMS_FORNECE_ITEM drops requisitions with no item and lets
        // sum(FI.VALOR) total their items. The COUNT(*) = 0 subquery keeps only requisitions
        // without any COMPRA row in the same órgão and exercise. Deleted ones (EXCLUIDA not 'N')
        // and ID_RCMS 0 or below are left out.
        String sql = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, sum(FI.VALOR), R.AUTORIZADO \n"
                + "FROM RCMS R \n"
                + "    INNER JOIN RCMS_FORNECE_ITEM FI on FI.ID_RCMS = R.ID_RCMS \n"
                + "        AND FI.ID_ORGAO = R.ID_ORGAO \n"
                + "        AND FI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "    LEFT JOIN CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = R.ID_FICHA \n"
                + "        AND FD.ID_ORGAO = R.ID_ORGAO \n"
                + "        AND FD.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "WHERE R.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND (SELECT COUNT(*) \n"
                + "         FROM COMPRA C \n"
                + "         WHERE C.ID_RCMS = R.ID_RCMS \n"
                + "             AND C.ID_ORGAO = R.ID_ORGAO \n"
                + "             AND R.ID_EXERCICIO = C.ID_EXERCICIO) = 0 \n"
                + "    AND R.ID_RCMS > 0 \n"
                + (chkExibirCotacoes.isSelected() ? "" : "    AND R.COTACAO_PROCESSO <> 'S' \n")
                + "    AND R.EXCLUIDA = 'N' \n"
                + andFicha;

        if (txtMes.getSelectedIndex() != 0) {
            sql += " and extract(month from R.DATA) = " + txtMes.getSelectedIndex();
        }
        sql += "\ngroup by R.ID_RCMS, R.DATA, R.REQUERENTE, R.AUTORIZADO"+groupFicha;
        // Each element is an Object[] in SELECT order: id, date, requerente, sum, autorizado.
        Vector linhas = acesso.getMatrizPura(sql);
        double total = 0;
        for (int i = 0; i < linhas.size(); i++) {
            Object[] linha = (Object[]) linhas.get(i);
            dadosTabela.addRow();
            dadosTabela.setValueAt(linha[0], i, 0);
            // Date and value are stored as Brazilian-formatted strings. imprimir relies on this
            // and parses the same cells back with parseBrStrToDate and parseBrStrToDouble.
            dadosTabela.setValueAt(Util.parseSqlToBrDate(linha[1]), i, 1);
            dadosTabela.setValueAt(linha[2], i, 2);
            dadosTabela.setValueAt(Util.parseSqlToBrFloat(linha[3]), i, 3);
            // The total is accumulated from the raw database value, not from the formatted string
            // shown in column 3.
            total += Util.extrairDouble(linha[3]);
            // Authorized requisitions are drawn in red, matching the red swatch jPanel1 beside the
            // "Requisições Autorizadas" label.
            if (linha[4].equals("S")) {
                dadosTabela.getRow(i).setRowForeground(new Color(255, 0, 0));
            } else {
                // Resetting to null returns other rows to the renderer's default color.
                dadosTabela.getRow(i).setRowForeground(null);
            }
        }
        txtTotal.setValue(total);
        // The change is announced once, after all rows and colors are set.
        dadosTabela.fireTableDataChanged();
    }

    /**
     * Replaces the empty placeholder model set by initComponents with the four display columns and
     * gives each one an EddyTableCellRenderer and a preferred width.
     */
    private void iniciarTabelaPrincipal() {
        // Inicia o modelo da tabela
        dadosTabela = new EddyTableModel();
        EddyTableModel.Column coluna = new EddyTableModel.Column();
        coluna.setColumn("RCMS");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.VARCHAR);
        dadosTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Data");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.DATE);
        dadosTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Requerente");
        coluna.setAlign(SwingConstants.LEFT);
        coluna.setDataType(Types.INTEGER);
        dadosTabela.addColumn(coluna);

        coluna = new EddyTableModel.Column();
        coluna.setColumn("Valor total");
        coluna.setAlign(SwingConstants.RIGHT);
        coluna.setDataType(Types.NUMERIC);
        dadosTabela.addColumn(coluna);

        tblPrincipal.setModel(dadosTabela);
        tblPrincipal.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));

        // Widths are matched to the columns by index: RCMS, Data, Requerente, Valor total. The
        // loop reads one entry per model column, so adding a column also needs an entry here.
        int[] tamanhoColunas = {70, 80, 500, 100};

        // Formatar e alinhar colunas
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Closes this dialog and builds the report on a new thread while a determinate progress dialog
     * is shown. The rows come from tblPrincipal as currently displayed, so the report follows the
     * active filters.
     */
    private void imprimir() {

        final DlgProgresso dlg = new DlgProgresso(this);
        dlg.setRedesenharNoProgresso(false);
        dlg.setIndeterminado(false);
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // jp is declared outside the inner try so the viewer can use it after the
                    // finally block has closed the progress dialog.
                    JasperPrint jp = null;
                    try {
                        dlg.getLabel().setText("Gerando relatório...");
                        HashMap parametros = new HashMap();
                        int i = 0;

                        FastReportBuilder drb = new FastReportBuilder();
                        drb.setReportLocale(new Locale("pt", "BR"));
                        // The crest bytes are written to a temporary file because addImageBanner
                        // takes a file path.
                        File fLogo = File.createTempFile("logo", id_orgao);
                        String orgao;
                        byte[] bytes;
                        //aplica o cabeçalho
                        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
                        // This reads only the first row of CONTABIL_ORGAO for id_orgao: column 1
                        // gives the report title and column 2 the crest image bytes.
                        ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
                        qry.next();
                        bytes = qry.getBytes(2);
                        orgao = qry.getString(1);
                        // Closing the statement also releases this ResultSet.
                        qry.getStatement().close();
                        //insere o brasão do orgão selecionado
                        if (bytes != null) {
                            FileOutputStream fos = new FileOutputStream(fLogo);
                            fos.write(bytes);
                            fos.close();
                            drb.addImageBanner(fLogo.getPath(), 64, 64, ImageBanner.ALIGN_LEFT);
                        }
                        //insere o texto automático à direita
                        drb.addAutoText(new AutoText(AutoText.AUTOTEXT_PAGE_X_OF_Y, AutoText.POSITION_FOOTER, HorizontalBandAlignment.RIGHT));
                        //insere o rodapé
                        drb.addAutoText(new AutoText(rodape,
                                AutoText.POSITION_FOOTER, HorizontalBandAlignment.LEFT, Integer.valueOf(200)));

                        //data
                        drb.addColumn("Data", "data", Date.class, 50, false, "dd/MM/yyyy");

                        //rcms
                        drb.addColumn("RCMS", "rcms", Integer.class, 50);
                        //requerente
                        drb.addColumn("Requerente", "requerente", String.class, 200);
                        //sum()
                        drb.addColumn("Valor", "valor", Double.class, 50, false, "#,##0.00");
                        //orgao
                        drb.setTitle(orgao);
                        //título
                        drb.setSubtitle("RCMSs em aberto");

                        drb.setUseFullPageWidth(true);
                        DynamicReport dr = drb.build();
                        dlg.setMinProgress(0);
                        // The progress range runs from 0 to the row count. The loop reports I+1,
                        // so the last row reaches the maximum, for example 5 of 5.
                        dlg.setMaxProgress(tblPrincipal.getRowCount());
                        // Inicia a DataSource a partir dos dados da tabela principal
                        ArrayList<HashMap> lst = new ArrayList<HashMap>(tblPrincipal.getRowCount());
                        for (int I = 0; I < tblPrincipal.getRowCount(); I++) {
                            dlg.setProgress(I+1);
                            HashMap fields = new HashMap();
                            // Cells hold the formatted strings written by preencherTabela, so the
                            // date and value are parsed back into the Date and Double types the
                            // report columns declare.
                            fields.put("data", Util.parseBrStrToDate((String) tblPrincipal.getValueAt(I, 1)));
                            fields.put("rcms", tblPrincipal.getValueAt(I, 0));
                            fields.put("requerente", tblPrincipal.getValueAt(I, 2));
                            fields.put("valor", Util.parseBrStrToDouble((String) tblPrincipal.getValueAt(I, 3)));

                            lst.add(fields);
                        }
                        // The raw cast is needed because the list is typed as ArrayList of raw
                        // HashMap.
                        JRDataSource ds = new JRMapCollectionDataSource((java.util.Collection) lst);
                        jp = DynamicJasperHelper.generateJasperPrint(
                                dr, new ClassicLayoutManager(), ds);
                    } finally {
                        // The progress dialog closes whether or not generation succeeds. On
                        // failure the exception skips the viewer and reaches the outer catch,
                        // which shows the error.
                        dlg.dispose();
                    }
                    // The false argument keeps the application running when the viewer window is
                    // closed.
                    JasperViewer viewer = new JasperViewer(jp, false);
                    viewer.setLocationRelativeTo(DlgRCMSsEmAberto.this);
                    viewer.setVisible(true);
                } catch (Exception ex) {
                    Util.erro("Falha ao gerar relatório.", ex);
                }
            }
        };
        // Closing the progress window stops the report thread, which cancels generation.
        dlg.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                thread.stop();
            }
        });
        // The thread is started before this dialog is disposed and the progress dialog is shown.
        // Disposing keeps the components, so the thread can still read tblPrincipal.
        thread.start();
        dispose();
        dlg.setVisible(true);
    }

    /**
     * Creates and lays out the widgets and wires each listener to its handler method. It loads no
     * data; the real table model comes later from iniciarTabelaPrincipal.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        scrlPrincipal = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        txtMes = new JComboBox();
        labCota1 = new JLabel();
        txtTotal = new EddyNumericField();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        txtFicha = new JTextField();
        chkExibirCotacoes = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        lblImprimir = new EddyLinkLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Consulta");

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Placeholder model with no columns, replaced by dadosTabela in iniciarTabelaPrincipal.
        tblPrincipal.setModel(new DefaultTableModel(
            new Object [][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        scrlPrincipal.setViewportView(tblPrincipal);

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Requisições em aberto (sem ordem de fornecimento):");

        jLabel5.setFont(new Font("Dialog", 1, 11));
        jLabel5.setText("Exibir:");

        txtMes.setFont(new Font("Dialog", 0, 11));
        // Changing the month reloads the list through txtMesActionPerformed.
        txtMes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtMesActionPerformed(evt);
            }
        });

        labCota1.setFont(new Font("Arial", 1, 11));
        labCota1.setText("Total:");

        txtTotal.setEditable(false);
        txtTotal.setForeground(new Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("Dialog", 1, 11));
        txtTotal.setName(""); // NOI18N

        // A plain red box used as the color legend for authorized requisitions, next to jLabel2.
        jPanel1.setBackground(new Color(255, 0, 0));
        jPanel1.setForeground(new Color(255, 0, 0));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 13, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 20, Short.MAX_VALUE)
        );

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Requisições Autorizadas");

        jLabel6.setFont(new Font("Dialog", 1, 11));
        jLabel6.setText("Ficha:");

        txtFicha.setHorizontalAlignment(JTextField.RIGHT);
        txtFicha.setPreferredSize(new Dimension(14, 30));
        // A JTextField fires its action on Enter, so the ficha filter only takes effect when Enter
        // is pressed.
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });

        chkExibirCotacoes.setBackground(new Color(250, 250, 250));
        chkExibirCotacoes.setText("Exibir cotações");
        // Toggling the checkbox reloads the list; when it is unchecked, the query excludes rows
        // with COTACAO_PROCESSO = 'S'.
        chkExibirCotacoes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkExibirCotacoesActionPerformed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(chkExibirCotacoes)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labCota1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE))
                    .add(scrlPrincipal, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel5)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtMes, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel6))
                            .add(jLabel4))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtFicha, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtMes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPrincipal, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(labCota1))
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(chkExibirCotacoes))
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(15, 15, 15))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('F');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // The print icon is loaded from the classpath resource /img/imprimir_16.png.
        lblImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_16.png")));
        lblImprimir.setText("Imprimir");
        lblImprimir.setFont(new Font("Dialog", 0, 10));
        lblImprimir.setOpaque(false);
        // The print action is triggered by a mouse click on the link label, not by a button
        // action.
        lblImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblImprimirMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 374, Short.MAX_VALUE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(lblImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(pnlBaixo, BorderLayout.SOUTH);

        // The window is sized to the preferred sizes of the layout above.
        pack();
    }

    /**
     * Any selection change reloads the list with the new month.
     */
    private void txtMesActionPerformed(ActionEvent evt) {
        preencherTabela();
    }

    /**
     * Only closes the dialog; nothing is saved.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Starts report generation from the rows now displayed.
     */
    private void lblImprimirMouseClicked(MouseEvent evt) {
        imprimir();
    }

    private JButton btnCancelar;
    private JCheckBox chkExibirCotacoes;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JLabel labCota1;
    private EddyLinkLabel lblImprimir;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrlPrincipal;
    private JTable tblPrincipal;
    private JTextField txtFicha;
    private JComboBox txtMes;
    private EddyNumericField txtTotal;

    private void txtFichaActionPerformed(ActionEvent evt) {
        // This is the only place ficha changes; the text is kept raw, and preencherTabela checks
        // whether it is numeric.
        ficha = txtFicha.getText();
        preencherTabela();
    }

    /**
     * Reloads the list with or without quotation processes, keeping the current month and ficha.
     */
    private void chkExibirCotacoesActionPerformed(ActionEvent evt) {
        preencherTabela();
    }
}
