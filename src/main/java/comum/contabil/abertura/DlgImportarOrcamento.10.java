package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Import dialog for the budget opening. The maintenance routines below work on the single
 * `transacao` connection and are limited to the dialog's `exercicio` and `orgao`.
 */
public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
    private int exercicio;
    private String orgao;

    //atualiza a ficha dos lancamentos de receita cuja receita difere da receita do empenho
    public void atualizarFichaReceita(DlgProgresso dlg) throws SQLException {
        int qtde_atualizado = 0;
        // This must match the main query below, minus its ORDER BY, or the progress maximum will
        // not equal the number of rows processed.
        String sql_cont = "SELECT COUNT(ID_LANCTO)\n"
                + "FROM (\n"
                + "SELECT substring(cr_emp.ID_RECEITA FROM 1 FOR 10) AS receita_empenho, \n"
                + "substring(cr_clr.ID_RECEITA FROM 1 FOR 10) AS receita_lancto,\n"
                + "clr.ID_LANCTO, clr.TIPO, clr.ID_FICHA, clr.ID_EXERCICIO AS exercicio_lancto, \n"
                + "ce.ID_EXERCICIO AS exercicio_emp\n"
                + "FROM CONTABIL_LANCTO_RECEITA clr \n"
                + "INNER JOIN CONTABIL_EMPENHO ce ON ce.ID_REGEMPENHO=clr.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_RETENCAO ret ON ret.ID_REGEMPENHO=ce.ID_REGEMPENHO\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA frec_emp ON frec_emp.ID_EXERCICIO=ce.ID_EXERCICIO  \n"
                + "  AND frec_emp.ID_ORGAO=clr.ID_ORGAO AND frec_emp.ID_FICHA=ret.ID_EXTRA  \n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA frec_clr ON frec_clr.ID_EXERCICIO=clr.ID_EXERCICIO \n"
                + "  AND frec_clr.ID_ORGAO=clr.ID_ORGAO AND frec_clr.ID_FICHA=clr.ID_FICHA\n"
                + "  INNER JOIN CONTABIL_RECEITA cr_emp ON cr_emp.ID_REGRECEITA=frec_emp.ID_REGRECEITA\n"
                + "INNER JOIN CONTABIL_RECEITA cr_clr ON cr_clr.ID_REGRECEITA=frec_clr.ID_REGRECEITA\n"
                + "WHERE clr.ID_EXERCICIO = ? \n"
                + "AND clr.ID_ORGAO=?\n"
                + "AND TIPO = 'REO'\n"
                + "AND (ce.ID_EXERCICIO<>clr.ID_EXERCICIO))\n"
                + "WHERE receita_empenho <> receita_lancto  ";
        try {
            PreparedStatement ps_cont = this.transacao.prepareStatement(sql_cont);
            ps_cont.setInt(1, exercicio);
            ps_cont.setString(2, orgao);
            ResultSet qry_cont = ps_cont.executeQuery();
            int cont = 0;
            if (qry_cont.next()) {
                cont = qry_cont.getInt(1);
            }
            qry_cont.getStatement().close();
            dlg.setMaxProgress(cont);

            String sql = "SELECT receita_empenho, receita_lancto, ID_LANCTO, TIPO, ID_FICHA,\n"
                    + "exercicio_lancto, exercicio_emp \n"
                    + "FROM (\n"
                    + "SELECT substring(cr_emp.ID_RECEITA FROM 1 FOR 10) AS receita_empenho, \n"
                    + "substring(cr_clr.ID_RECEITA FROM 1 FOR 10) AS receita_lancto,\n"
                    + "clr.ID_LANCTO, clr.TIPO, clr.ID_FICHA, clr.ID_EXERCICIO AS exercicio_lancto, \n"
                    + "ce.ID_EXERCICIO AS exercicio_emp\n"
                    + "FROM CONTABIL_LANCTO_RECEITA clr \n"
                    + "INNER JOIN CONTABIL_EMPENHO ce ON ce.ID_REGEMPENHO=clr.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_RETENCAO ret ON ret.ID_REGEMPENHO=ce.ID_REGEMPENHO\n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA frec_emp ON frec_emp.ID_EXERCICIO=ce.ID_EXERCICIO  \n"
                    + "  AND frec_emp.ID_ORGAO=clr.ID_ORGAO AND frec_emp.ID_FICHA=ret.ID_EXTRA  \n"
                    + "INNER JOIN CONTABIL_FICHA_RECEITA frec_clr ON frec_clr.ID_EXERCICIO=clr.ID_EXERCICIO \n"
                    + "  AND frec_clr.ID_ORGAO=clr.ID_ORGAO AND frec_clr.ID_FICHA=clr.ID_FICHA\n"
                    + "  INNER JOIN CONTABIL_RECEITA cr_emp ON cr_emp.ID_REGRECEITA=frec_emp.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_RECEITA cr_clr ON cr_clr.ID_REGRECEITA=frec_clr.ID_REGRECEITA\n"
                    + "WHERE clr.ID_EXERCICIO = ? \n"
                    + "AND clr.ID_ORGAO=?\n"
                    + "AND TIPO = 'REO'\n"
                    + "AND (ce.ID_EXERCICIO<>clr.ID_EXERCICIO))\n"
                    + "WHERE receita_empenho <> receita_lancto \n"
                    + "ORDER BY id_lancto";

            PreparedStatement ps = this.transacao.prepareStatement(sql);
            ps.setInt(1, exercicio);
            ps.setString(2, orgao);
            ResultSet qry = ps.executeQuery();
            int i = 0;
            int anoBusca = 0;
            dlg.setTitle("Atualizando fichas em receitas orçamentárias...");
            dlg.setVisible(true);

            while (qry.next()) {
                i++;
                dlg.setProgress(i);

                // Empenhos from 2017 or earlier look up the revenue mapping of 2018. Later ones
                // use the mapping of the entry's own year, which is column 6.
                if (qry.getInt(7) <= 2017) {
                    //empenhos ate 2017 usam a correspondencia de receitas de 2018
                    anoBusca = 2018;
                } else {
                    anoBusca = qry.getInt(6);
                }

                //busca a receita atual correspondente a receita do empenho
                String sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR 10) AS ide_receita\n"
                        + "FROM contabil_receita_anterior cra \n"
                        + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                        + "WHERE substring(cra.ID_RECEITA FROM 1 FOR 10) = ?\n"
                        + "AND cra.ID_EXERCICIO = ?";

                PreparedStatement ps_dePara = this.transacao.prepareStatement(sql_dePara);
                ps_dePara.setString(1, qry.getString(1));
                ps_dePara.setInt(2, anoBusca);
                ResultSet qry_dePara = ps_dePara.executeQuery();
                String receitaBusca = "";
                int subst = 0;
                if (qry_dePara.next()) {
                    // For 2017-or-earlier empenhos, the last character of the 10-character receita
                    // is appended to the mapped code. That gives an 11-character search key, so
                    // the ficha lookup compares 11 characters. Otherwise it compares 10.
                    if (qry.getInt(7) <= 2017) {
                        receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                        subst = 11;
                    } else {
                        receitaBusca = qry_dePara.getString(1);
                        subst = 10;
                    }
                }

                // When no mapping row exists, the empenho's own receita is searched with 10
                // characters. Only the first mapping row is ever used.
                if (receitaBusca.equals("")) {
                    receitaBusca = qry.getString(1);
                    subst = 10;
                }

                //busca a ficha de receita no exercicio do lancamento
                String sql_ficha = "SELECT DISTINCT cfr.ID_EXERCICIO, cfr.ID_ORGAO, cfr.ID_FICHA\n"
                        + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                        + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                        + "WHERE cfr.ID_EXERCICIO=? \n"
                        + "AND cfr.ID_ORGAO=? \n"
                        + "AND substring(cr.ID_RECEITA FROM 1 FOR " + subst + ") = ?";

                PreparedStatement ps_ficha = this.transacao.prepareStatement(sql_ficha);
                // The ficha is searched in the entry's year, not the empenho's year.
                ps_ficha.setInt(1, qry.getInt(6));
                ps_ficha.setString(2, orgao);
                ps_ficha.setString(3, receitaBusca);
                ResultSet qry_ficha = ps_ficha.executeQuery();
                // Only the first ficha row is taken. If none is found, the entry is left
                // unchanged.
                if (qry_ficha.next()) {
                    // Entries that already point to the found ficha are skipped. Only real changes
                    // count in `qtde_atualizado`.
                    if (qry_ficha.getInt(3) != qry.getInt(5)) {
                        String sql_update = "UPDATE CONTABIL_LANCTO_RECEITA \n"
                                + "SET ID_FICHA = ? \n"
                                + "WHERE ID_LANCTO = ? \n"
                                + "AND TIPO = ?";
                        PreparedStatement ps_update = this.transacao.prepareStatement(sql_update);
                        ps_update.setInt(1, qry_ficha.getInt(3));
                        // Rows are matched by ID_LANCTO and TIPO. The same ID_LANCTO can exist
                        // with another TIPO.
                        ps_update.setInt(2, qry.getInt(3));
                        ps_update.setString(3, qry.getString(4));
                        ps_update.executeUpdate();
                        ps_update.close();
                        qtde_atualizado++;
                    }
                }
                // The lookup statements are closed after each row, because a new one is prepared
                // on every iteration.
                qry_dePara.getStatement().close();
                qry_ficha.getStatement().close();
            }
            qry.getStatement().close();
            this.transacao.commit();
            System.out.println("Qtde de registros atualizados: " + qtde_atualizado);
            dlg.setVisible(false);
        } catch (SQLException ex) {
            this.transacao.rollback();
            Logger.getLogger(DlgImportarOrcamento.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates the parent of a receita one level up. It copies the name of the matching account at
     * level nivel-2 and inserts a new row at level nivel-1. It returns the new ID_REGRECEITA, or
     * null when no match is found or the insert fails.
     */
    public String inserirParente(String receita, Integer nivel, Integer exercicio, Connection transacao) {
        String subString = "";

        // Each level keeps a fixed prefix length. The parent is searched by the shorter prefix,
        // and the new code is built from the longer one. For example, nivel 5 reaches case 4: it
        // matches on the first 4 characters, searches level 3, and builds the new code from the
        // first 6 characters, inserted at level 4. The receita must be long enough for the longer
        // prefix, otherwise subSequence throws before the try block.
        switch (nivel - 1) {
            case 1:
                subString = "substring (r.id_receita from 1 for 1) = " + Util.quotarStr(receita.subSequence(0, 1));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 2), 11);
                break;
            case 2:
                subString = "substring (r.id_receita from 1 for 2) = " + Util.quotarStr(receita.subSequence(0, 2));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 3), 11);
                break;
            case 3:
                subString = "substring (r.id_receita from 1 for 3) = " + Util.quotarStr(receita.subSequence(0, 3));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 4), 11);
                break;
            case 4:
                subString = "substring (r.id_receita from 1 for 4) = " + Util.quotarStr(receita.subSequence(0, 4));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 6), 11);
                break;
            case 5:
                subString = "substring (r.id_receita from 1 for 6) = " + Util.quotarStr(receita.subSequence(0, 6));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 7), 11);
                break;
            case 6:
                subString = "substring (r.id_receita from 1 for 7) = " + Util.quotarStr(receita.subSequence(0, 7));
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 8), 11);
                break;
            case 7:
                subString = "substring (r.id_receita from 1 for 8) = " + Util.quotarStr(receita.subSequence(0, 8));
                // Level 8 keeps all 11 characters.
                receita = Util.Texto.strZeroDireita(receita.subSequence(0, 11), 11);
                break;
        }

        // For nivel outside 2..8, no case matches and `subString` stays empty. The resulting SQL
        // is malformed, the failure is caught below, and null is returned.
        String sql = "select id_regreceita, nome\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel =  " + (nivel - 2);

        // Only the first matching parent is used. The method returns inside the loop.
        try (ResultSet rs = transacao.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                String sqlInsert = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, DISCRIMINACAO, ATIVO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
                // The portaria depends only on whether the exercise is 2021.
                String portaria = (exercicio == 2021) ? "374" : "387";
                // The key is generated before the insert. A failed insert may leave a gap in the
                // sequence.
                int idRegreceita = acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
                String nome = rs.getString(2);
                String idReceita = Util.Texto.strZeroDireita(receita, 11);

                PreparedStatement ps = transacao.prepareStatement(sqlInsert);
                ps.setInt(1, idRegreceita);
                ps.setString(2, idReceita);
                // ID_PARENTE is the found account's ID_REGRECEITA, read as text and converted to
                // an integer.
                ps.setInt(3, Util.extrairInteiro(rs.getString(1)));
                ps.setString(4, portaria);
                ps.setString(5, nome);
                // The new row sits one level below nivel, between the parent found at nivel-2 and
                // the caller's level.
                ps.setInt(6, nivel - 1);
                ps.setString(7, "");
                ps.setString(8, "S");
                ps.setInt(9, exercicio);

                ps.execute();
                return String.valueOf(idRegreceita);
            }
        } catch (Exception e) {
            Logger.getLogger(DlgImportarOrcamento.class.getName())
                    .log(Level.WARNING, "Falha ao inserir parente {0}!\n{1}", new Object[]{receita, e.getMessage()});
        }
        return null;
    }

    private JButton btnCancelar;
    private JButton btnImportar;
    private JCheckBox ckDespesa;
    private JCheckBox ckFichaDespesa;
    private JCheckBox ckFichaDespesaAtu;
    private JCheckBox ckFichaReceita;
    private JCheckBox ckFichaReceitaAtu;
    private JCheckBox ckLegislacao;
    private JCheckBox ckReceita;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    private JComboBox txtExercicio;

    /**
     * Builds the form. Each checkbox selects one import step, and the combo box holds the exercise
     * to import.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        btnImportar = new JButton();
        btnCancelar = new JButton();
        jSeparator1 = new JSeparator();
        ckFichaDespesa = new JCheckBox();
        ckFichaReceita = new JCheckBox();
        jLabel1 = new JLabel();
        txtExercicio = new JComboBox();
        ckLegislacao = new JCheckBox();
        ckDespesa = new JCheckBox();
        ckReceita = new JCheckBox();
        ckFichaDespesaAtu = new JCheckBox();
        ckFichaReceitaAtu = new JCheckBox();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar");

        btnImportar.setBackground(new Color(250, 250, 250));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(250, 250, 250));
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The buttons are right-aligned above the separator, and the gap on the left stretches.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .add(btnImportar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator1)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnCancelar)
                    .add(btnImportar))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        ckFichaDespesa.setFont(new Font("Dialog", 0, 11));
        ckFichaDespesa.setText("Ficha de despesa");
        ckFichaDespesa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaReceita.setFont(new Font("Dialog", 0, 11));
        ckFichaReceita.setText("Ficha de receita");
        ckFichaReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Exercício:");

        txtExercicio.setBackground(new Color(250, 250, 250));
        txtExercicio.setFont(new Font("Dialog", 0, 11));

        ckLegislacao.setFont(new Font("Dialog", 0, 11));
        ckLegislacao.setText("Legislação da receita");
        ckLegislacao.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckDespesa.setFont(new Font("Dialog", 0, 11));
        ckDespesa.setText("Despesas orçamentárias");
        ckDespesa.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckReceita.setFont(new Font("Dialog", 0, 11));
        ckReceita.setText("Receitas orçamentárias");
        ckReceita.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaDespesaAtu.setFont(new Font("Dialog", 0, 11));
        ckFichaDespesaAtu.setText("Ficha de Despesa - Atualização");
        ckFichaDespesaAtu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        ckFichaReceitaAtu.setFont(new Font("Dialog", 0, 11));
        ckFichaReceitaAtu.setText("Ficha de receita - Atualização");
        ckFichaReceitaAtu.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtExercicio, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                    .add(ckLegislacao)
                    .add(ckDespesa)
                    .add(ckReceita)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckFichaDespesa)
                            .add(ckFichaReceita))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(ckFichaDespesaAtu)
                            .add(ckFichaReceitaAtu))))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        // A stretchable gap above the exercise row pushes the exercise selector and the button bar
        // to the bottom when the window grows.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(ckReceita)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckDespesa)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(ckFichaDespesa)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckFichaReceita))
                    .add(layout.createSequentialGroup()
                        .add(ckFichaDespesaAtu)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ckFichaReceitaAtu)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ckLegislacao)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(txtExercicio, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * SQL errors from the import are only printed. The dialog stays open and the user gets no
     * message.
     */
    private void btnImportarActionPerformed(ActionEvent evt) {
        try {
            importar();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
