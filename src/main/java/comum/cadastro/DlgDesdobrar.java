/*
 * Shows a modal dialog in which the user picks a month and then moves liquidation records from one
 * ID_APLICACAO13 value to another. The constructor stores the old and new ids, the exercise year,
 * the remaining-versus-ordinary flag and the expense code. It then builds the form and centres it.
 * Pressing F6 or the "Atualizar" button runs ok(), which finds the matching commitments and
 * updates their liquidations one by one. Pressing F5, the "Cancelar" button or the window close
 * button disposes the dialog without touching the database.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.AbstractAction;

public class DlgDesdobrar extends HotkeyDialog {

    /**
     * Opens the dialog as a Swing dialog owned by parent, modal when requested; the form is not
     * built here, so callers should use the six-argument constructor.
     */
    public DlgDesdobrar(Frame parent, boolean modal) {
        super(parent, modal);
    }

    // <editor-fold defaultstate="collapsed" desc="Variaveis Globais">
    private Acesso acesso;
    private int novo_id;
    private int id_antigo;
    private int id_exercicio;
    private boolean resto;
    private String desdobramento;
    
    // </editor-fold>

    public DlgDesdobrar(Acesso acesso, int novo_id, int id_antigo, int id_exercicio, boolean resto, String desdobramento) {
        // Passes no owner frame and forces modality, so the caller's code waits until the dialog
        // closes.
        this(null, true); 
 
        // Builds the widgets before anything else, because centralizar_form needs the window to
        // exist in order to size and place it.
        initComponents();
        // Runs after pack() inside initComponents, so the fixed 410x317 size set there replaces
        // the packed size.
        centralizar_form();
        
        // The values are only read when ok() runs, so assigning them after the form is built has
        // no visible effect.
        this.acesso = acesso;
        this.novo_id = novo_id;
        this.id_antigo = id_antigo;
        this.id_exercicio = id_exercicio;
        this.resto = resto;
        this.desdobramento = desdobramento;
    }

    // <editor-fold defaultstate="collapsed" desc="Eventos Teclas de Atalhos">
    
    private void fechar() {
        // Releases the window. Because the dialog is modal, this also lets the code that opened it
        // continue.
        this.dispose();
    }
    
    /**
     * Gives the window a fixed size and places its top-left corner so that the window sits in the
     * middle of the screen. For example, on a 1366x768 screen the window goes to x = (1366 - 410)
     * / 2 = 478 and y = (768 - 317) / 2 = 225.
     */
    private void centralizar_form() {

        // **** CENTRALIZA O FORMULÁRIO ****
        this.setSize(410, 317);

        Dimension tamTela = this.getToolkit().getScreenSize();
        // The difference is cast to int before the division by 2, so the result is an integer
        // division and any odd pixel is dropped.
        int x = (int) (tamTela.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (tamTela.getHeight() - getSize().getHeight()) / 2;
        
        this.setLocation(x, y);
    }

    /**
     * Finds every commitment whose liquidations carry id_antigo, whose sub-element has the expense
     * code desdobramento and whose expense type matches the resto flag. It then re-points each of
     * those liquidations to novo_id. The dialog always closes at the end, whether the update
     * worked or not.
     */
    private void ok() {
        try {
            // The SELECT runs on this separate connection, but the updates go through
            // acesso.executarSQL and not through c. Closing c in the finally block therefore only
            // ends the query side.
            Connection c = acesso.novaTransacao();              
            // The combo box lists the months in calendar order, so the index plus one is the month
            // number; for example, picking "MARÇO" (index 2) gives mes = 3.
            int mes = comboMes.getSelectedIndex() + 1;            
            // Builds the SQL IN list of expense types. resto = true selects 'EMR' and 'SER', and
            // false selects 'EMO' and 'SEO'.
            String despesa = resto ? "'EMR', 'SER'" : "'EMO', 'SEO'";
            
            try {   
                String sql = "SELECT E.ID_REGEMPENHO FROM CONTABIL_EMPENHO E \n" +
                    "INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n" +
                    "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = E.ID_SUBELEMENTO \n" + 
                    "WHERE L.ID_APLICACAO13 = " + id_antigo + "\n" +
                    "AND D.ID_DESPESA = " + Util.quotarStr(desdobramento) + "\n" +
                    "AND E.TIPO_DESPESA IN (" + despesa + ")";
                
                // If no commitment matches, the loop body never runs, but the success message is
                // still shown.
                ResultSet rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Limits the change to this commitment's liquidations dated in the chosen
                    // month or later, within the year id_exercicio. The year must also be greater
                    // than 2012, so an id_exercicio of 2012 or earlier matches no rows.
                    sql = "update CONTABIL_LIQUIDACAO set ID_APLICACAO13 = " + novo_id + " where ID_APLICACAO13 <> " + novo_id +
                        " and extract(month from DATA) >= " + mes +
                        " and extract(year from DATA) > 2012 " +
                        " and extract(year from DATA) = " + id_exercicio + 
                        " and ID_APLICACAO13 = " + id_antigo + 
                        " and ID_REGEMPENHO = " + rs.getInt("ID_REGEMPENHO");
                    
                    // A failed update reports the database message and the loop goes on with the
                    // next commitment, so some liquidations may be updated while others are not.
                    if (!acesso.executarSQL(sql)) {
                        Util.erro("Falha ao atualizar liquidacao.", acesso.getUltimaMensagem());
                    }
                }
                // Shown once after the loop, including when some individual updates reported
                // errors.
                Util.mensagemInformacao("Liquidações foram atualizadas!");
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            // Catches errors from opening the connection, running the query or reading the
            // results, then falls through to close the dialog.
            Util.erro("Falha ao filtrar empenhos.", ex);
        }
        
        fechar();
    }

    /**
     * Gives the F5 shortcut the same effect as the Cancelar button.
     */
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * Gives the F6 shortcut the same effect as the Atualizar button, running the update and then
     * closing.
     */
    protected void eventoF6() {
        ok();
    }
    
    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Action object that closes the dialog; it has the same effect as eventoF5.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * Action object that runs ok(); it has the same effect as eventoF6.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok();
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
    
    // </editor-fold>
    
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupOpcao = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        labSubTitulo = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        comboMes = new javax.swing.JComboBox();

        // Makes the window's close button dispose the dialog, just as fechar() does, without
        // running any update.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(237, 237, 237));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14));
        labTitulo.setText("ATUALIZAR LIQUIDAÇÃO");

        labSubTitulo.setFont(new java.awt.Font("Dialog", 0, 12));
        labSubTitulo.setText("Selecione a referência para atualizar as liquidações");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(labSubTitulo))
                .addContainerGap(73, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(labSubTitulo)
                .addContainerGap(15, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(255, 255, 255));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(255, 255, 255));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnVisualizar.setMnemonic('O');
        // The label names F6, which matches eventoF6. Both this button and the key go through
        // ok().
        btnVisualizar.setText("F6 - Atualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(176, Short.MAX_VALUE)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setText("Referência");

        comboMes.setBackground(new java.awt.Color(250, 250, 250));
        comboMes.setFont(new java.awt.Font("Dialog", 0, 11));
        // The order of these entries decides the month number that ok() computes from the selected
        // index, so the months must stay in calendar order.
        comboMes.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "JANEIRO", "FEVEREIRO", "MARÇO", "ABRIL", "MAIO", "JUNHO", "JULHO", "AGOSTO", "SETEMBRO", "OUTUBRO", "NOVEMBRO", "DEZEMBRO" }));

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel1)
                    .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 153, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(247, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(30, 30, 30)
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboMes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Click handler for the Atualizar button; it runs the update and then the dialog closes.
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        ok();
}//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Click handler for the Cancelar button; it only closes the dialog.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
}//GEN-LAST:event_btnCancelarActionPerformed

    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupOpcao;
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JComboBox comboMes;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labSubTitulo;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    // End of variables declaration//GEN-END:variables

}
