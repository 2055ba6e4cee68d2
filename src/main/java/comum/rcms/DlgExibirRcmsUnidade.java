/*
 * Shows a dialog where the user filters and orders a listing of RCMS records, then passes the
 * resulting SQL to RptListaRcmsUnidade for printing or preview. The constructor builds the Swing
 * form, stores the access and context values, and then fills the unit and user combos from the
 * database. Each combo gets a blank first entry that means "no filter". The F5/F6/F7 hooks and the
 * three buttons route to fechar, ok(false) and ok(true). ok validates the period, appends
 * whichever filters are set, picks an ORDER BY from the radio group, runs the report and disposes
 * the dialog.
 */
package comum.rcms;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaRcmsUnidade;

/**
 * Subclass of HotkeyDialog whose eventoF5, eventoF6 and eventoF7 overrides run the same actions as
 * the Cancelar, Imprimir and Visualizar buttons, matching their "F5 -", "F6 -" and "F7 -" labels.
 */
public class DlgExibirRcmsUnidade extends HotkeyDialog {

    /**
     * Database access used by both combo-filling queries and handed on to the report.
     */
    private final Acesso acesso;
    /**
     * Exercise used in the unit query's WHERE clause and forwarded to the report.
     */
    private final int id_exercicio;
    /**
     * Organ identifier, spliced into both the unit query and the RCMS query through
     * Util.quotarStr, and forwarded to the report.
     */
    private final String id_orgao;
    /**
     * Passed through unchanged to RptListaRcmsUnidade; nothing in this dialog reads it otherwise.
     */
    private final String usuario;
    /**
     * Also only forwarded to the report constructor.
     */
    private final String rodape;

    /**
     * Creates new form DlgExibirRcmsUnidade
     */
    public DlgExibirRcmsUnidade(Acesso acesso, String id_orgao, int id_exercicio, String usuario, String rodape) {
        // Must come first because it creates cbUnidades and cbUsuarios; the fill calls below would
        // hit null combos if they ran earlier.
        initComponents();

        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.rodape = rodape;

        // Runs after the fields are assigned because the unit query reads id_orgao and
        // id_exercicio and both queries go through acesso.
        preencherComboUnidades();
        preencherComboUsuarios();
    }

    /**
     * Fills cbUnidades with one Valor per unit of the current organ and exercise, sorted by name,
     * after a blank entry at index 0.
     */
    private void preencherComboUnidades() {
        // The blank Valor at index 0 is the "all units" choice; ok only adds a unit filter when
        // getSelectedIndex() is greater than 0, so this entry must stay first.
        Valor v = new Valor();
        v.setAlias("");
        v.setValor("");
        cbUnidades.addItem(v);

        // id_orgao goes through Util.quotarStr, while id_exercicio is an int concatenated as-is.
        String sql = "SELECT ID_UNIDADE, NOME \n"
                + "FROM CONTABIL_UNIDADE \n"
                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                + "ORDER BY NOME";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // A fresh Valor is made per row so each combo item is a separate object rather than
            // the same instance mutated repeatedly.
            v = new Valor();
            v.setAlias(qry.getString("NOME"));
            // ID_UNIDADE is kept as the valor because ok compares R.ID_UNIDADE against getValor(),
            // while the alias (NOME) feeds the report title.
            v.setValor(qry.getString("ID_UNIDADE"));
            cbUnidades.addItem(v);
        }
    }

    /**
     * Fills cbUsuarios the same way as the units: a blank entry at index 0, then one Valor per
     * user, with NOME as alias and LOGIN as valor.
     */
    private void preencherComboUsuarios() {
        Valor v = new Valor();
        v.setAlias("");
        v.setValor("");
        cbUsuarios.addItem(v);

        // Lists users with an active (ATIVO = 'S') link to a profile of the 'RCMS' system, ordered
        // by name; this query has no organ or exercise condition.
        String sql = "SELECT U.LOGIN, U.NOME \n"
                + "FROM USUARIO U \n"
                + "    INNER JOIN USUARIO_SISTEMA  US ON US.ID_USUARIO  = U.ID_USUARIO \n"
                + "	INNER JOIN USUARIO_PERFIL UP ON UP.ID_PERFIL  = US.ID_PERFIL \n"
                + "		AND UP.ID_SISTEMA  = 'RCMS' \n"
                + "		AND us.ATIVO  = 'S' \n"
                + "ORDER BY U.NOME";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            v = new Valor();
            v.setAlias(qry.getString("NOME"));
            // LOGIN is stored as the value because ok filters R.USUARIO by it.
            v.setValor(qry.getString("LOGIN"));
            cbUsuarios.addItem(v);
        }
    }

    @Override
    protected void eventoF5() {
        // F5 closes without producing a report, like the Cancelar button.
        fechar();
    }

    @Override
    protected void eventoF6() {
        // F6 takes the same path as the Imprimir button, with visualizar false.
        ok(false);
    }

    @Override
    protected void eventoF7() {
        // F7 takes the same path as the Visualizar button, with visualizar true.
        ok(true);
    }

    private void fechar() {
        // Releases the window; the form's default close operation is DISPOSE_ON_CLOSE as well, so
        // closing by the title bar and by Cancelar end the same way.
        this.dispose();
    }

    /**
     * Builds the report SQL and title from the form state and runs the report; visualizar is true
     * for Visualizar/F7 and false for Imprimir/F6, and is passed to the report unchanged.
     */
    private void ok(Boolean visualizar) {
        // Each filter stays empty unless its option is set, so unused options add nothing; filled
        // ones start with "    AND" and end in a newline so they can be concatenated straight
        // after the WHERE clause.
        String filtro_periodo = "";
        String filtro_unidade = "";
        String filtro_usuario = "";
        String titulo = "";

        // Period checks run only when the checkbox is ticked, and in order: both fields non-empty
        // once the mask is removed, then the start date, then the end date. Any failure shows an
        // alert and returns, leaving the dialog open and building no report.
        if (ckPeriodo.isSelected()) {
            if ((Util.desmascarar(txtData1.getMask(), txtData1.getText()).trim().isEmpty()) || (Util.desmascarar(txtData2.getMask(), txtData2.getText()).trim().isEmpty())) {
                Util.mensagemAlerta("Preencha o período");
                return;
            } else if (!Util.isDate(txtData1.getText())) {
                Util.mensagemAlerta("Data inicial do período inválida");
                return;
            } else if (!Util.isDate(txtData2.getText())) {
                Util.mensagemAlerta("Data final do período inválida");
                return;
            } else {
                // BETWEEN includes both ends, and both texts are converted through
                // Util.parseSqlDate. The title then reads, for example, " - PERIODO DE <data1> À
                // <data2>", followed by any unit and user parts appended below.
                filtro_periodo = "    AND R.DATA BETWEEN " + Util.parseSqlDate(txtData1.getText()) + " AND " + Util.parseSqlDate(txtData2.getText()) + "\n";
                titulo += " - PERIODO DE " + txtData1.getText() + " À " + txtData2.getText();
            }
        }

        // Index 0 is the blank entry added by preencherComboUnidades, so only a real unit adds a
        // filter and a " UNIDADE: <nome>" title part.
        if (cbUnidades.getSelectedIndex() > 0) {
            // The cast to Valor holds because the fill methods put only Valor objects into the
            // combo.
            filtro_unidade = "    AND R.ID_UNIDADE = " + Util.quotarStr(((Valor) cbUnidades.getSelectedItem()).getValor()) + "\n";
            titulo += " UNIDADE: " + ((Valor) cbUnidades.getSelectedItem()).getAlias();
        }

        if (cbUsuarios.getSelectedIndex() > 0) {
            // Matches on the login saved as the Valor's value, and the title gets the user's
            // display name from the alias.
            filtro_usuario = "    AND R.USUARIO = " + Util.quotarStr(((Valor) cbUsuarios.getSelectedItem()).getValor()) + "\n";
            titulo += " USUARIO: " + ((Valor) cbUsuarios.getSelectedItem()).getAlias();
        }

        // DISTINCT rows of non-excluded RCMS for the organ. VALOR is the sum of the RCMS's
        // supplier items marked VENCEDOR = 'S' for the same organ and exercise, and COALESCE turns
        // "no winning items" into 0. The INNER JOIN drops RCMS whose destination is missing, while
        // the LEFT JOIN keeps RCMS without a matching unit. The filters are appended after the
        // organ condition, which ends in a newline.
        String sql = "SELECT DISTINCT R.ID_RCMS, R.DATA, R.REQUERENTE, D.NOME, \n"
                + "                   R.ID_LICITACAO, R.ID_MODALIDADE, R.ID_FICHA, \n"
                + "                   CASE WHEN R.EXCLUIDA <> 'S' THEN (COALESCE((SELECT SUM(RFI.VALOR) \n"
                + "                                                               FROM RCMS_FORNECE_ITEM RFI \n"
                + "                                                               WHERE RFI.ID_RCMS = R.ID_RCMS \n"
                + "                                                                   AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                                                   AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                                                   AND RFI.VENCEDOR = 'S'), 0)) ELSE 0 END AS VALOR \n"
                + "FROM RCMS R \n"
                + "    INNER JOIN ESTOQUE_DESTINO D ON D.ID_DESTINO = R.ID_DESTINO \n"
                + "    LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = R.ID_UNIDADE \n"
                + "        AND U.ID_ORGAO = R.ID_ORGAO \n"
                + "WHERE R.EXCLUIDA <> 'S' \n"
                + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + filtro_periodo
                + filtro_unidade
                + filtro_usuario;

        // Exactly one radio of GroupOrdem is normally selected, with rdNumero preselected in
        // initComponents. The final else falls back to ordering by number, like rdNumero.
        if (GroupOrdem.isSelected(rdNumero.getModel())) {
            sql += "ORDER BY R.ID_RCMS\n";
        } else if (GroupOrdem.isSelected(rdData.getModel())) {
            sql += "ORDER BY R.DATA\n";
        } else if (GroupOrdem.isSelected(rdDestino.getModel())) {
            sql += "ORDER BY D.NOME\n";
        } else if (GroupOrdem.isSelected(rdFicha.getModel())) {
            sql += "ORDER BY R.ID_FICHA\n";
        } else {
            sql += "ORDER BY R.ID_RCMS";
        }

        // Receives the finished SQL, the accumulated title, the preview flag and the context
        // values. The dialog is disposed once exibirRelatorio returns.
        RptListaRcmsUnidade rpt = new RptListaRcmsUnidade(this, acesso, visualizar, sql, this.usuario, this.rodape, id_orgao, id_exercicio, titulo);
        rpt.exibirRelatorio();
        fechar();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates the top header panel, the bottom button bar and the white body panel, and lays
        // them out with the org.jdesktop GroupLayout inside a BorderLayout content pane.
        buttonGroup = new javax.swing.ButtonGroup();
        // Holds the four ordering radios so only one can be selected at a time; ok reads it
        // through isSelected.
        GroupOrdem = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        ckPeriodo = new javax.swing.JCheckBox();
        txtData1 = new componente.EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        txtData2 = new componente.EddyFormattedTextField();
        jSeparator1 = new javax.swing.JSeparator();
        cbUnidades = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        cbUsuarios = new javax.swing.JComboBox<>();
        rdFicha = new javax.swing.JRadioButton();
        rdDestino = new javax.swing.JRadioButton();
        rdData = new javax.swing.JRadioButton();
        rdNumero = new javax.swing.JRadioButton();

        // Makes the window-close button dispose the dialog, the same outcome as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("LISTAGEM DE RCMS");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The header icon is loaded as a classpath resource from /img.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 70, Short.MAX_VALUE)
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(GroupLayout.TRAILING, jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(12, 12, 12))
        );

        // Header at PAGE_START, button bar at SOUTH and the filter body at CENTER.
        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only delegates to a handler method further down, which calls fechar
        // or ok.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        ckPeriodo.setBackground(new java.awt.Color(255, 255, 255));
        ckPeriodo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        ckPeriodo.setText("Período:");
        ckPeriodo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        txtData1.setForeground(new java.awt.Color(0, 0, 255));
        txtData1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // ok passes this same mask to Util.desmascarar to decide whether the field is empty.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N
        // Any key press in either date field ticks ckPeriodo, so typing a date turns the period
        // filter on without a separate click.
        txtData1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData1KeyPressed(evt);
            }
        });

        jLabel3.setText("à");

        txtData2.setForeground(new java.awt.Color(0, 0, 255));
        txtData2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtData2KeyPressed(evt);
            }
        });

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        cbUnidades.setBackground(new java.awt.Color(255, 255, 255));
        cbUnidades.setFont(new java.awt.Font("Ubuntu", 0, 11)); // NOI18N

        jLabel5.setText("Unidade:");

        jLabel7.setText("Usuário:");

        cbUsuarios.setBackground(new java.awt.Color(255, 255, 255));
        cbUsuarios.setFont(new java.awt.Font("Ubuntu", 0, 11)); // NOI18N

        rdFicha.setBackground(new java.awt.Color(255, 255, 255));
        rdFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdFicha.setText("Ordem de ficha");
        rdFicha.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdDestino.setBackground(new java.awt.Color(255, 255, 255));
        rdDestino.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdDestino.setText("Ordem de destino");
        rdDestino.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdData.setBackground(new java.awt.Color(255, 255, 255));
        rdData.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rdData.setText("Ordem de data");
        rdData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rdNumero.setBackground(new java.awt.Color(255, 255, 255));
        rdNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Default ordering, so ok produces ORDER BY R.ID_RCMS unless the user picks another radio.
        rdNumero.setSelected(true);
        rdNumero.setText("Ordem de número");
        rdNumero.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Grouping makes the radios mutually exclusive, which the if/else chain in ok relies on.
        GroupOrdem.add(rdFicha);
        GroupOrdem.add(rdDestino);
        GroupOrdem.add(rdData);
        GroupOrdem.add(rdNumero);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckPeriodo)
                            .add(jLabel5)
                            .add(jLabel7))
                        .add(12, 12, 12)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtData1, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtData2, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
                            .add(cbUnidades, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(cbUsuarios, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(rdFicha)
                    .add(rdDestino)
                    .add(rdData)
                    .add(rdNumero))
                .add(56, 56, 56))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(ckPeriodo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cbUnidades, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(cbUsuarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdFicha)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdDestino)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdData)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdNumero)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes of the three panels.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        // Preview path, identical to F7.
        ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        // Cancel path, identical to F5.
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // Print path, identical to F6.
        ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void txtData1KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData1KeyPressed
        // Fires on any key, including Tab or arrows, and only ever ticks the box. The user can
        // untick it again, and ok then ignores both dates.
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData1KeyPressed

    private void txtData2KeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtData2KeyPressed
        // Same behaviour as the start field, so typing in either date enables the period.
        ckPeriodo.setSelected(true);
    }//GEN-LAST:event_txtData2KeyPressed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    /**
     * Raw JComboBox holding Valor items, with the blank entry at index 0.
     */
    private javax.swing.JComboBox cbUnidades;
    private javax.swing.JComboBox cbUsuarios;
    /**
     * When ticked, both dates must be valid or ok aborts with an alert.
     */
    private javax.swing.JCheckBox ckPeriodo;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdData;
    private javax.swing.JRadioButton rdDestino;
    private javax.swing.JRadioButton rdFicha;
    private javax.swing.JRadioButton rdNumero;
    /**
     * Start of the period. Its text is checked with Util.isDate and then converted through
     * Util.parseSqlDate.
     */
    private componente.EddyFormattedTextField txtData1;
    private componente.EddyFormattedTextField txtData2;
    // End of variables declaration//GEN-END:variables
}
