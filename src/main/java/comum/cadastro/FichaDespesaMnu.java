/*
 * Swing panel that manages the CONTABIL_FICHA_DESPESA rows (fichas) of one órgão. It can import
 * them from the budget elements of a chosen PPA and year, renumber them by expense classification,
 * or print a listing. The constructor builds the controls and fills the PPA combo, and each PPA
 * selection refills the year combo with that PPA's four years. Import and renumbering each take
 * their own connection from acesso.novaTransacao(), run all their reads and writes on it, and
 * close it when done. Import reads the PPA and year from the combos, while renumbering and
 * printing use the id_orgao and id_exercicio passed to the constructor.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptListaFichaDespesa;

public class FichaDespesaMnu extends javax.swing.JPanel {
    
        /**
         * Progress dialog used only by importarFichaPpa; it is created anew for each confirmed
         * import.
         */
        private DlgProgresso progress;
    /**
     * Source of every connection and query used here, both the pooled reads in the combo fillers
     * and the per-action transactions.
     */
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Optional hook invoked after a confirmed renumbering; null is accepted and skipped.
     */
    private final Callback callback;
    
    /**
     * Creates new form FichaDespesaMnu
     */
    public FichaDespesaMnu(Acesso acesso, Callback callback, String id_orgao, int id_exercicio, boolean administrador) {
                    super();
                initComponents();
            // acesso must be set before preencherPpa runs. Adding the first item to the empty PPA
            // combo selects it and fires txtPpa's action listener, which then queries the years
            // through acesso.
            this.acesso = acesso;
            this.id_exercicio = id_exercicio;
            this.id_orgao = id_orgao;
            this.callback = callback;
            preencherPpa();
    }
    /**
     * Fills the PPA combo with one item per PPA row, ordered by its first year. The label joins
     * ANO1 and ANO4, so a PPA spanning 2022 to 2025 shows as "2022 - 2025", and the item id is
     * ID_PPA as text.
     */
    private void preencherPpa(){
        String sql = "SELECT ID_PPA, ANO1, ANO2, ANO3, ANO4 FROM PPA order by ano1";
        Vector v = acesso.getMatrizPura(sql);   
        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            CampoValor cv = new CampoValor(lin[1] + " - " + lin[4], lin[0].toString());
            txtPpa.addItem(cv);
        }
       
    }
    
    /**
     * The import link's mouse listener is the only caller of importarFichaPpa, so hiding the link
     * removes import from this panel.
     */
    public void desativarImportar() {
        labImportar.setVisible(false);
    }
    
    /**
     * Rebuilds the year combo from the four year columns of the given PPA. The items are cleared
     * first so that switching PPA does not append to the previous list.
     */
    private void preencherAno(String id_ppa){
        txtAno.removeAllItems();
        String sql = "SELECT ANO1, ANO2, ANO3, ANO4 FROM PPA WHERE ID_PPA = "  + id_ppa;
        Vector v = acesso.getMatrizPura(sql);
        // Takes the first row without checking, so id_ppa must match an existing PPA row. An empty
        // result makes Vector.get(0) throw.
        Object[] lin = (Object[])v.get(0);
        // Each year is both label and id. importarFichaPpa reads the selection through its string
        // form, both in SQL text and in Integer.parseInt.
        txtAno.addItem(new CampoValor(lin[0].toString(), lin[0].toString()));
        txtAno.addItem(new CampoValor(lin[1].toString(), lin[1].toString()));
        txtAno.addItem(new CampoValor(lin[2].toString(), lin[2].toString()));
        txtAno.addItem(new CampoValor(lin[3].toString(), lin[3].toString()));
    }
    
    /**
     * Detaches the panel from its container; it does nothing if the panel was never added.
     */
    public void fechar() {
        if (getParent() != null) {
            getParent().remove(this);
        }
    }
    
    /**
     * Counts matching CONTABIL_PROJETO rows on the caller's connection, so rows written earlier in
     * the same transaction are seen. The result is true for any non-zero count, including
     * duplicates.
     */
    public boolean projetoExiste(Connection transacao, String id_projeto, int id_exercicio, String id_orgao) throws SQLException{
        String sql = "select count(*) from CONTABIL_PROJETO where ID_PROJETO = ? and ID_ORGAO = ? and ID_EXERCICIO = ?";

        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, id_projeto);
        ps.setString(2, id_orgao);
        ps.setInt(3, id_exercicio);
        ResultSet rs = ps.executeQuery();
        // count(*) returns exactly one row, so next() is not checked. Closing the
        // PreparedStatement also closes its ResultSet.
        rs.next();
        int saida = rs.getInt(1);
        ps.close();
        return saida != 0;
    }
    
    /**
     * Same count-based check as projetoExiste, against CONTABIL_UNIDADE. Parameters are bound in
     * this query's own placeholder order (unit, year, órgão), which differs from projetoExiste.
     */
    public boolean unidadeExiste(Connection transacao, String id_unidade, int id_exercicio, String id_orgao) throws SQLException{
        String sql = "select count(*) from CONTABIL_UNIDADE where ID_UNIDADE = ? and ID_EXERCICIO = ? and ID_ORGAO = ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, id_unidade);
        ps.setInt(2, id_exercicio);
        ps.setString(3, id_orgao);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int saida = rs.getInt(1);
        ps.close();
        return saida != 0;
    }
    
    /**
     * Checks the program by ID_REGFUNCAO and year only; unlike the project and unit checks, no
     * órgão filter is applied.
     */
    public boolean programaExiste(Connection transacao, String id_programa, int id_regfuncao, int id_exercicio) throws SQLException{
        String sql = "select count(*) from CONTABIL_PROGRAMA where ID_PROGRAMA = ? " +
                     "and ID_REGFUNCAO = ? and ID_EXERCICIO = ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, id_programa);
        ps.setInt(2, id_regfuncao);
        ps.setInt(3, id_exercicio);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int saida = rs.getInt(1);
        ps.close();
        return saida != 0;
    }
    
    /**
     * Maps an expense classification code to the ID_REGDESPESA of its level-4 record. It returns
     * -1 after showing an error when no record exists, and the caller treats -1 as a signal to
     * roll back.
     */
    private int getDespesa(Connection transacao, String id_despesa) throws SQLException {
        // Filters by the panel's id_exercicio field, not the year chosen in txtAno. The inserted
        // ID_REGDESPESA therefore comes from that exercise, not straight from the budget element.
        String sql = "select ID_REGDESPESA from CONTABIL_DESPESA where ID_DESPESA = " + Util.quotarStr(id_despesa) +
                     " and NIVEL = 4 and id_exercicio = " + id_exercicio;
        ResultSet qry = transacao.createStatement().executeQuery(sql);
        try {
            if (qry.next()) {
                return qry.getInt(1);
            }
            Util.erro("Classificação da despesa '" + id_despesa + "' não encontrada. " +
                      "Operação cancelada.", "");
            return -1;
        } finally {
            // Runs on both the found and not-found paths. Closing the statement also releases the
            // result set.
            qry.getStatement().close();
        }
    }
    
    /**
     * Replaces the fichas of the chosen year and órgão with one ficha per budget element of the
     * chosen PPA. The steps are: warn about elements without a meta, optionally delete the
     * existing fichas, confirm, then validate and insert row by row. Everything happens in one
     * transaction, so the delete only becomes permanent together with the inserts.
     */
    private void importarFichaPpa(){
        Connection transacao = acesso.novaTransacao();
        try {
            // Only a warning: elements with a null ID_META are later dropped by the INNER JOIN on
            // PPA_META, so they get no ficha. The names are joined as "P1, P2, " including the
            // trailing separator.
            String sql1 = "select ID_PROJETO from ORCAMENTO_ELEMENTO where ID_EXERCICIO = " + txtAno.getSelectedItem() + " and ID_META IS NULL " +
                      " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs1 = transacao.createStatement().executeQuery(sql1);
            String erros = "";
            while (rs1.next()){
                erros += rs1.getString(1) + ", ";
            }
            if (!"".equals(erros)) {
               Util.mensagemAlerta("Projetos sem meta relacionada:\n" + erros);
            }
            // Counts existing fichas so the user is asked before anything is deleted.
            String sql = "select count(*) from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = " + txtAno.getSelectedItem() + " and ID_ORGAO = "
                                   + Util.quotarStr(id_orgao);
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt(1) != 0) {
                // Declining returns here; the finally block still closes the connection.
                if (!Util.confirmado("Há fichas cadastradas no exercício selecionado. Se continuar " +
                                     "elas serão removidas. TEM CERTEZA que deseja prosseguir?")) {
                    return;
                }
                // The delete is not committed yet. If it fails, for example because other rows
                // still use the fichas, the transaction is rolled back and the import stops.
                sql = "delete from CONTABIL_FICHA_DESPESA where ID_EXERCICIO = "
                          + txtAno.getSelectedItem() + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                try{
                    transacao.createStatement().executeUpdate(sql);
                }catch (SQLException ex) {
                    Util.mensagemErro("Falha ao remover fichas. Verifique se as fichas estão sendo utilizadas");
                    try {
                        transacao.rollback();
                    } catch (SQLException ex2) {
                        throw new RuntimeException(ex2);
                    }
                    return;
                }
            }
            rs.getStatement().close();
            // Declining at this second prompt takes the else branch, whose rollback restores any
            // fichas deleted above.
            if (Util.confirmado("Deseja importar os fichas de despesa?")){
                progress = new DlgProgresso((Frame) getTopLevelAncestor());
                progress.getLabel().setText("Montando fichas de despesa...");
                progress.setMinProgress(0);
                progress.setIndeterminado(true);
                progress.setVisible(true);
                // The import runs inside a mouse handler on the Swing event thread, so the dialog
                // is painted by calling update directly rather than by waiting for a repaint.
                progress.update(progress.getGraphics());

                Statement s = transacao.createStatement();
                // The year comes from the combo's string form and the PPA from the selected item's
                // id; both are placed into the query as numbers.
                int ano = Integer.parseInt(String.valueOf(txtAno.getSelectedItem()));
                int ppa = Util.extrairInteiro(((CampoValor)txtPpa.getSelectedItem()).getId());
                // DISTINCT with this ORDER BY fixes the numbering order. F is the parent of the
                // subfunction SF, and only elements whose project, meta, action and functions all
                // join produce a ficha.
                sql = "SELECT distinct E.ID_EXERCICIO, P.ID_ORGAO, E.ID_PROJETO, E.ID_REGFUNCAO, E.ID_REGDESPESA, E.VALOR, E.ID_RECURSO, " +
                      "E.ID_APLICACAO, F.ID_FUNCAO, SF.ID_FUNCAO, R.ID_DESPESA, A.ID_UNIDADE, M.ID_PROGRAMA " +
                      "FROM ORCAMENTO_ELEMENTO E " +
                      "INNER JOIN PPA_PROJETO P ON P.ID_PROJETO = E.ID_PROJETO AND P.ID_PPA = E.ID_PPA AND P.ID_ORGAO = E.ID_ORGAO " +
                      "INNER JOIN CONTABIL_DESPESA R ON R.ID_REGDESPESA = E.ID_REGDESPESA " +
                      "INNER JOIN PPA_META M ON M.ID_META = E.ID_META " +
                      "INNER JOIN PPA_ACAO A ON A.ID_META = M.ID_META " +
                      "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = E.ID_REGFUNCAO "+
                      "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE " +
                      "WHERE P.id_ppa = " + ppa + " and E.ID_EXERCICIO = " + ano + " AND " +
                      "P.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                      "\nORDER BY P.ID_ORGAO, R.ID_DESPESA, E.ID_PROJETO ";
                rs = transacao.createStatement().executeQuery(sql);
                // Ficha numbers restart at 1 for each órgão. The first row always triggers the
                // reset because ult_orgao starts as an empty string.
                int id_ficha = -1;
                String ult_orgao = "";
                while (rs.next()) {
                    String orgao = rs.getString("ID_ORGAO");
                    // The query filters on one órgão, so numbers run 1..n in result order. For
                    // example, rows with expense codes A, A, B receive fichas 1, 2, 3.
                    if (!orgao.equals(ult_orgao)) {
                        id_ficha = 1;
                        ult_orgao = orgao;
                    }
                    // Repaints the dialog once per row, because the event thread is busy inside
                    // this loop.
                    progress.update(progress.getGraphics());
                    // Each failed check shows an alert, then rolls back everything, including the
                    // delete and earlier inserts, and returns, so no partial import is committed.
                    if (!projetoExiste(transacao, rs.getString("ID_PROJETO"), ano, rs.getString("ID_ORGAO"))) {
                        Util.mensagemAlerta("Projeto '" + rs.getString("ID_PROJETO") + "', órgão: '" +
                                            rs.getString("ID_ORGAO") + "' não encontrado no exercício.");
                        transacao.rollback();
                        return;
                    }
                    if(!programaExiste(transacao, rs.getString("ID_PROGRAMA"), rs.getInt("ID_REGFUNCAO"), ano)){
                        Util.mensagemAlerta("Programa '" + rs.getString("ID_PROGRAMA") + "', subfunção: " +
                                            rs.getInt("ID_FUNCAO") + " não encontrado no exercício.");
                        transacao.rollback();
                        return;
                    }
                    if (!unidadeExiste(transacao, rs.getString("ID_UNIDADE"), ano, rs.getString("ID_ORGAO"))) {
                        Util.mensagemAlerta("Unidade '" + rs.getString("ID_UNIDADE") + "' não " +
                                            "encontrada no exercício.");
                        transacao.rollback();
                        return;
                    }
                    // getDespesa has already shown its error, so only the rollback is left to do
                    // here.
                    int id_regdespesa = getDespesa(transacao, rs.getString("ID_DESPESA"));
                    if (id_regdespesa == -1) {
                        transacao.rollback();
                        return;
                    }
                    // Every imported ficha gets TIPO_FICHA 'O' and CONVENIO and CONSORCIO 'N'.
                    // VL_ORCADA is the element's VALOR written as a double literal.
                    sql = "INSERT INTO CONTABIL_FICHA_DESPESA (ID_EXERCICIO, ID_ORGAO, ID_UNIDADE, ID_PROJETO, ID_PROGRAMA, ID_REGFUNCAO, " +
                        "ID_REGDESPESA, ID_FICHA, VL_ORCADA, TIPO_FICHA, ID_RECURSO, ID_APLICACAO, CONVENIO, CONSORCIO)\nVALUES " +
                        "(" + ano + ", " + Util.quotarStr(orgao) + ", " +
                        Util.quotarStr(rs.getString("ID_UNIDADE")) + ", " +
                        Util.quotarStr(rs.getString("ID_PROJETO")) + ", " +
                        Util.quotarStr(rs.getString("ID_PROGRAMA")) + ", " +
                        rs.getInt("ID_REGFUNCAO") + ", " +
                        Util.parseSqlInt(id_regdespesa) + ", " +
                        id_ficha + ", " + rs.getDouble("VALOR") + ", 'O', " +
                        Util.quotarStr(rs.getString("ID_RECURSO")) + ", " + Util.quotarStr(rs.getString("ID_APLICACAO")) + ", " +
                        "'N', 'N')";
                    System.out.println("Sql de inserção: " + sql);
                    // Uses one Statement for all inserts, separate from the one iterating rs.
                    // Closing it would not affect the open result set.
                    s.executeUpdate(sql);
                    // Incremented only after a successful insert, so numbers stay contiguous.
                    id_ficha++;
                }
                rs.getStatement().close();
                // Commits the delete and all inserts together, then closes the dialog.
                transacao.commit();
                progress.dispose();
            }
            else{
                transacao.rollback();
            }
        } catch (SQLException ex) {
            try {
                // Any SQL failure during import undoes the whole transaction before the error is
                // shown. If the rollback itself fails, a RuntimeException is thrown instead.
                transacao.rollback();
            } catch (SQLException ex2) {
                throw new RuntimeException(ex2);
            }
            Util.erro("Falha ao importar ficha de despesa.", ex);
        } finally {
            try {
                transacao.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
    
    /**
     * Renumbers the fichas of id_orgao in id_exercicio as 1..n, ordered by unit, expense code,
     * project, program and resource. The user confirms first, and the callback runs afterwards on
     * the confirmed path.
     */
    private void reordenarFichas() {
        Connection transacao = acesso.novaTransacao();
        
        
        //Não deve renumerar caso já tenha empenhos!
        String sql_emp = "SELECT count(*) FROM CONTABIL_EMPENHO WHERE ID_EXERCICIO = " + 
                id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            // Any empenho in the exercise blocks renumbering.
            ResultSet rse = transacao.createStatement().executeQuery(sql_emp);
            rse.next();
            if (rse.getInt(1) > 0) {
                Util.mensagemAlerta("Não é possível fazer a renumeração de fichas pois já existe empenhos lançados no exercício corrente!");
                // The connection opened above is closed before this early return.
                transacao.close();
                return;
            }
        } catch(SQLException ex) {
            // A failed check is only printed; control continues to the confirmation dialog.
            System.out.print(ex);
        }
        
        // showOptionDialog returns the index of the chosen option, so 0 means "Sim". Closing the
        // dialog returns -1, which is treated like "Não".
        String[] opcoes = {"Sim","Não"};
        int resposta = JOptionPane.showOptionDialog(null,
                "Atenção, as fichas serão renumaradas por categoria econômica. Deseja Continuar?",
                "Confirmação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                opcoes,
                opcoes[0]);
        if (resposta != 0) {
            try {
                transacao.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            return;
        }
        // Always true at this point, since every other answer returned above.
        if (resposta == 0) {
            DlgProgresso dlg = new DlgProgresso(null);
            dlg.setTitle("Renumerar");
            dlg.getLabel().setText("Preparando...");
            dlg.setVisible(true);
            dlg.getLabel().setText("Renumerando fichas...");
            try {
                Statement s = transacao.createStatement();
                // First shifts every ficha up by 1000000, so the new numbers 1..n cannot clash
                // with a ficha not yet renumbered. For example, fichas 1, 2, 3 become 1000001,
                // 1000002, 1000003 before any gets its final number. This holds while the existing
                // numbers stay below 1000000.
                String sql = "UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = ID_FICHA + 1000000 WHERE ID_ORGAO = " +
                             Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
                s.executeUpdate(sql);
                s.close();
                // Uses the same join and filters as the listing query below, so the progress
                // maximum equals the number of loop iterations.
                sql = "SELECT count(*) FD FROM CONTABIL_FICHA_DESPESA FD INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA " +
                      "= FD.ID_REGDESPESA WHERE FD.ID_EXERCICIO = " + id_exercicio + " AND FD.ID_ORGAO = " +
                      Util.quotarStr(id_orgao);
                ResultSet rsf = transacao.createStatement().executeQuery(sql);
                rsf.next();
                dlg.setMaxProgress(rsf.getInt(1));
                rsf.getStatement().close();
                // Reads the shifted numbers in the target order. Each row's old number identifies
                // which row the update should change.
                sql = "SELECT FD.ID_FICHA, FD.ID_ORGAO FROM CONTABIL_FICHA_DESPESA FD INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA " +
                      "= FD.ID_REGDESPESA WHERE FD.ID_EXERCICIO = " + id_exercicio + " AND FD.ID_ORGAO = " +
                      Util.quotarStr(id_orgao) + " ORDER BY FD.ID_ORGAO, FD.ID_UNIDADE, D.ID_DESPESA, FD.ID_PROJETO, FD.ID_PROGRAMA, FD.ID_RECURSO ";
                rsf = transacao.createStatement().executeQuery(sql);
                int i = 0;
                while (rsf.next()) {
                    s = transacao.createStatement();
                    dlg.setProgress(dlg.getProgress() + 1);
                    // Gives the row at position i the number i + 1, matched by its shifted
                    // ID_FICHA. With the shift above, 1000003 may become 1 if its classification
                    // sorts first.
                    sql = "UPDATE CONTABIL_FICHA_DESPESA SET ID_FICHA = " + (i + 1) +
                        " WHERE " +"ID_FICHA = " + rsf.getInt(1) +
                        " AND ID_ORGAO = " + Util.quotarStr(rsf.getString(2)) +
                        " AND ID_EXERCICIO = " + id_exercicio;
                    s.executeUpdate(sql);
                    s.close();
                    i++;
                }
                // All updates, including the initial shift, become visible only with this commit;
                // a failure rolls back to the original numbering.
                transacao.commit();
                dlg.dispose();
        } catch (SQLException ex) {
            try {
                transacao.rollback();
            } catch (SQLException ex2) {
                throw new RuntimeException(ex2);
            }
            Util.erro("Falha ao renumerar fichas.", ex);
        } finally {
            try {
                transacao.commit();
                transacao.close();
            } catch (SQLException ex) {
                System.out.println(ex);
                throw new RuntimeException(ex);
            }
        }
            // Runs after the finally block whether or not the renumbering succeeded.
            if (callback != null) {
                callback.acao();
            }
        }
    }
    
    /**
     * Prints the listing for the panel's id_orgao and id_exercicio, independent of the PPA and
     * year combos.
     */
    private void imprimirListaFichaDespesa(){
        RptListaFichaDespesa rpt = new RptListaFichaDespesa(acesso, id_orgao, id_exercicio, "", "");
        rpt.exibirRelatorio();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel2 = new JPanel();
        jPanel10 = new JPanel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        txtPpa = new JComboBox<>();
        txtAno = new JComboBox<>();
        jLabel9 = new JLabel();
        labImportar = new EddyLinkLabel();
        labImprimir = new EddyLinkLabel();
        lblOrdenar = new EddyLinkLabel();

        setRequestFocusEnabled(false);
        setLayout(new BorderLayout());

        jPanel2.setRequestFocusEnabled(false);
        // Handler is attached to the panel background; its method has an empty body.
        jPanel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jPanel2MouseClicked(evt);
            }
        });

        jPanel10.setBackground(new Color(230, 225, 216));

        jLabel7.setFont(new Font("Arial", 1, 11)); // NOI18N
        jLabel7.setText(" Opções");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10Layout.createSequentialGroup()
                .add(jLabel7)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel7, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE)
        );

        jLabel8.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("PPA:");

        txtPpa.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Every PPA selection, including the automatic one when the first item is added, refills
        // the year combo.
        txtPpa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPpaActionPerformed(evt);
            }
        });

        txtAno.setFont(new Font("Dialog", 0, 11)); // NOI18N

        jLabel9.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel9.setText("Ano:");

        labImportar.setText("Importar fichas do PPA");
        labImportar.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labImportar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImportarMouseClicked(evt);
            }
        });

        labImprimir.setText("Imprimir listagem despesas");
        labImprimir.setFont(new Font("Dialog", 0, 9)); // NOI18N
        labImprimir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labImprimirMouseClicked(evt);
            }
        });

        // The html prefix lets the long label wrap inside the narrow panel; the tooltip shows the
        // same text.
        lblOrdenar.setText("<html>Ordenar fichas acordo com a classificação da despesa");
        lblOrdenar.setToolTipText(lblOrdenar.getText());
        lblOrdenar.setFont(new Font("Dialog", 0, 9)); // NOI18N
        lblOrdenar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblOrdenarMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The labels are right-aligned in one column while both combos stretch to the remaining
        // width. The link labels span the full width below them.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(labImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(24, 24, 24))
                    .add(lblOrdenar, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel2Layout.createSequentialGroup()
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel8)
                                    .add(jLabel9))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtAno, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtPpa, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .add(GroupLayout.TRAILING, labImprimir, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // Vertical order is PPA, year, print link, import link, then the 32-pixel-high renumber
        // link, with extra space kept at the bottom.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(txtPpa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblOrdenar, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(42, Short.MAX_VALUE))
        );

        // The whole form sits in the CENTER of this panel's BorderLayout.
        add(jPanel2, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void lblOrdenarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblOrdenarMouseClicked
        this.reordenarFichas();
    }//GEN-LAST:event_lblOrdenarMouseClicked

    private void labImprimirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImprimirMouseClicked
        this.imprimirListaFichaDespesa();
    }//GEN-LAST:event_labImprimirMouseClicked

    private void labImportarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labImportarMouseClicked
        this.importarFichaPpa();
    }//GEN-LAST:event_labImportarMouseClicked

    private void jPanel2MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jPanel2MouseClicked
    }//GEN-LAST:event_jPanel2MouseClicked

    private void txtPpaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtPpaActionPerformed
        // Guards against an empty PPA combo, where getSelectedItem would be null.
        if (txtPpa.getSelectedIndex() != -1) {
            preencherAno(((CampoValor)txtPpa.getSelectedItem()).getId());
        }
    }//GEN-LAST:event_txtPpaActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private EddyLinkLabel labImportar;
    private EddyLinkLabel labImprimir;
    private EddyLinkLabel lblOrdenar;
    /**
     * Raw combo holding the CampoValor items built by preencherAno; importarFichaPpa reads the
     * year from it.
     */
    private JComboBox txtAno;
    /**
     * Raw combo holding one CampoValor per PPA, whose id is ID_PPA.
     */
    private JComboBox txtPpa;
    // End of variables declaration//GEN-END:variables
}
