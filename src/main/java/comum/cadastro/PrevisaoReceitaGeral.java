/*
 * Shows and edits a monthly revenue forecast for one órgão and exercício as a grid. The grid has
 * one row per receita ficha, with the ficha, its receita name, and twelve month columns read from
 * CONTABIL_PREVISAO_RECEITA. The constructor opens a dedicated connection, builds the form, sets
 * up the table model and queues the grid load. Editing a month cell writes that value straight to
 * the database through vlPrevisao. Selecting a row compares the ficha's orçada value with the sum
 * of its forecasts. A link regenerates every forecast from the yearly financial programming
 * percentages, and closing checks the overall difference, runs the callback, and commits and
 * closes the shared connection.
 */
package comum.cadastro;

import comum.Funcao;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.HotkeyPanel;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrevisaoReceitaGeral extends HotkeyPanel {

    /**
     * Column 0 holds the ficha id, column 1 the receita name, and columns 2 to 13 hold one Id per
     * month, January to December.
     */
    private EddyTableModel mdlPrevisao;
    private JTable tblPrincipal;
    /**
     * One editor component shared by every month column's cell editor.
     */
    private final EddyNumericField edtValor = new EddyNumericField();
    /**
     * Invoked by fechar when the panel is closed; may be null.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Every query and write in this panel goes through this single connection. Writes stay pending
     * until gerarPorProgramacaoFinanceira or fechar calls commit.
     */
    private Connection transacao;
    /**
     * Together with id_orgao, filters every query the panel runs.
     */
    private int exercicio;
    private String id_orgao;

    // Valor previsto de um mês, junto com a chave do registro gravado (nula se ainda não existe)
    private class Id {

        /**
         * Kept as text because it is concatenated directly into the update in vlPrevisao; null
         * makes that update match no row.
         */
        String id_previsao;
        String tipo_previsao;
        double valor;

        public Id(String id_previsao, String tipo_previsao, double valor) {
            this.id_previsao = id_previsao;
            this.tipo_previsao = tipo_previsao;
            this.valor = valor;
        }

        @Override
        public String toString() {
            // The model stores the Id itself in the cell, so this formatted value is what the grid
            // displays.
            return Util.parseSqlToBrFloat(valor);
        }

    }

    /**
     * Returns only the first matching PIR/'I' row for the ficha and month. When no row exists it
     * returns a keyless Id with value 0, so the cell shows zero and a later edit inserts instead
     * of updating.
     */
    private Id getVlPrevisao(int id_ficha, byte mes) throws SQLException {
        String sql = "select VALOR, TIPO_PREVISAO, ID_PREVISAO from CONTABIL_PREVISAO_RECEITA "
                + "where ID_FICHA = " + id_ficha
                + " and MES = " + mes
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and ID_EXERCICIO = " + exercicio
                + " and TIPO_PREVISAO = 'PIR' and "
                + "ESPECIE = 'I'";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        try {
            if (rs.next()) {
                return new Id(rs.getString(3), rs.getString(2), rs.getDouble(1));
            }
            return new Id(null, null, 0);
        } finally {
            // Closing the statement also releases its result set, and the finally block does this
            // on both return paths.
            rs.getStatement().close();
        }
    }

    /**
     * Runs entirely on the calling thread. It stops with an alert when
     * Funcao.mesEncerradoContabil, called with month -1, reports a closed month. It then asks for
     * confirmation, deletes and recreates every PIR forecast, commits, and finally reloads the
     * grid.
     */
    private void gerarPorProgramacaoFinanceira() {
        if (Funcao.mesEncerradoContabil(transacao, id_orgao, exercicio, -1)) {
            Util.mensagemAlerta("Há mês encerrado!");
            return;
        }
        if (!Util.confirmado("Todas as previsões da receita existentes serão REMOVIDAS! Tem certeza que deseja continuar?")) {
            return;
        }
        try {
            // Deletes every PIR row of the órgão and exercício, whatever its ESPECIE. The delete
            // shares the transaction with the inserts, so the rollback below restores it if any
            // insert fails.
            String sql = "delete from CONTABIL_PREVISAO_RECEITA where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + exercicio + " and TIPO_PREVISAO = 'PIR'";
            Statement stmt = transacao.createStatement();
            stmt.executeUpdate(sql);

            DlgProgresso dlg = new DlgProgresso(null);
            dlg.getLabel().setText("Gerando previsão da receita...");
            sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            // One progress step per insert. For example, 40 fichas give a maximum of 480.
            dlg.setMaxProgress(rs.getInt(1) * 12);
            dlg.setVisible(true);
            rs.getStatement().close();

            sql = "select MES, VALOR from CONTABIL_PROGRAMACAO_FINANCEIRA where ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + exercicio + " and TIPO = 'R'";
            rs = transacao.createStatement().executeQuery(sql);
            // Indexed by MES - 1, so MES must be 1 to 12. A month absent from the programming
            // keeps 0%, and a repeated month keeps the last row read.
            double[] percentual = new double[12];
            while (rs.next()) {
                percentual[rs.getInt("MES") - 1] = rs.getDouble("VALOR");
            }
            rs.getStatement().close();

            sql = "select ID_FICHA, VL_ORCADA from CONTABIL_FICHA_RECEITA where ID_EXERCICIO = " + exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            rs = transacao.createStatement().executeQuery(sql);
            // Inserted as a subquery, not a number, so each insert computes max + 1 when it runs.
            // Consecutive inserts therefore get consecutive keys, counted over PIR rows of every
            // órgão and exercício.
            String id_previsao = "(select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_RECEITA where TIPO_PREVISAO = 'PIR')";
            while (rs.next()) {
                int id_ficha = rs.getInt("ID_FICHA");
                double vl_orcada = rs.getDouble("VL_ORCADA");
                double valor;
                for (int mes = 1; mes <= 12; mes++) {
                    // Percentages are stored as whole percent. For example, vl_orcada 12000 with
                    // 8.5 for a month gives 12000 × 0.085 = 1020. Percentages summing to 100
                    // spread the full orçada value over the year, up to double rounding.
                    valor = vl_orcada * (percentual[mes - 1] / 100d);
                    sql = "insert into CONTABIL_PREVISAO_RECEITA "
                            + "(ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR) "
                            + "values (" + id_previsao
                            + ", " + Util.quotarStr("PIR")
                            + ", 'I', " + exercicio
                            + ", " + Util.quotarStr(id_orgao)
                            + ", " + id_ficha
                            + ", " + mes
                            + ", " + valor + ")";
                    stmt.executeUpdate(sql);
                    dlg.setProgress(dlg.getProgress() + 1);
                }
            }
            stmt.close();
            // Commits only after every ficha and month has been inserted. Any SQLException leads
            // to the rollback and an error dialog instead.
            transacao.commit();
            dlg.dispose();
        } catch (SQLException ex) {
            try {
                transacao.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            Util.erro("Falha ao importar programação financeira.", ex);
        }
        // Reached after both success and failure, so the grid is rebuilt from whatever the
        // database holds after the commit or the rollback.
        mdlPrevisao.clearRows(true);
        preencherTabela();
    }

    /**
     * Loads the grid on the event thread, after the event that asked for it has finished.
     * One row is added per ficha of the órgão and exercício, in ficha order.
     */
    private void preencherTabela() {
        // The Thread is never started. invokeLater just calls its run method on the event thread,
        // so the queries below run there.
        Thread thrPreencher = new Thread() {
            @Override
            public void run() {
                try {
                    String sql = "SELECT FH.ID_FICHA, R.NOME FROM CONTABIL_FICHA_RECEITA FH\n"
                            + "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                            + "WHERE FH.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND FH.ID_EXERCICIO = " + exercicio + "\n"
                            + "ORDER BY FH.ID_FICHA";
                    ResultSet rs = transacao.createStatement().executeQuery(sql);
                    byte mes;
                    EddyTableModel.Row r;
                    // Alternates on each row, so every second row gets the light blue background.
                    boolean cor = false;
                    while (rs.next()) {
                        r = mdlPrevisao.addRow(false);
                        Util.formatarDecimal("0000", rs.getInt(1));
                        r.setCellData(0, rs.getInt(1));
                        r.setCellData(1, rs.getString(2));
                        mes = 1;
                        // Cell index = month + 1. Each row costs twelve value queries plus twelve
                        // closed-month checks. Months that Funcao reports as closed keep their
                        // value but stay read-only.
                        for (int cel = 2; cel < 14; cel++) {
                            r.setCellData(cel, getVlPrevisao(rs.getInt(1), mes));
                            if (!Funcao.mesEncerradoContabil(transacao, id_orgao, exercicio, mes)) {
                                r.getCell(cel).setEditable(true);
                            }
                            mes++;
                        }
                        r.setRowBackground(cor ? new Color(232, 242, 251) : null);
                        // Tells the table about the row only after all fourteen cells are filled.
                        mdlPrevisao.fireTableRowsInserted(mdlPrevisao.getRowCount(), mdlPrevisao.getRowCount());
                        cor = !cor;
                    }
                    rs.getStatement().close();
                } catch (SQLException ex) {
                    // SQL failures become unchecked exceptions. The finally block still re-enables
                    // the generation link.
                    throw new RuntimeException(ex);
                } finally {
                    lblGerarProgramacaoFinanceira.setEnabled(true);
                }
            }
        };
        SwingUtilities.invokeLater(thrPreencher);
    }

    /**
     * Tries an update by the cell's key first. A keyless Id makes the SQL read "ID_PREVISAO =
     * null", which updates nothing, so the insert branch runs. For example, with a null key and a
     * current PIR maximum of 57, row 58 is inserted and Id("58", "PIR", valor) is returned. Later
     * edits of that cell then update row 58. On a successful update the same Id is changed in
     * place and returned.
     */
    private Id vlPrevisao(Id id, double valor, byte mes, int id_ficha) {
        Statement s = null;
        int id_previsao;
        try {
            s = transacao.createStatement();
            Util.parseSqlFloat(valor);
            String sql = "update CONTABIL_PREVISAO_RECEITA set VALOR = " + valor
                    + " where ID_PREVISAO = " + id.id_previsao
                    + " and TIPO_PREVISAO = " + Util.quotarStr(id.tipo_previsao);
            if (s.executeUpdate(sql) == 0) {
                // The new key comes from a separate select run just before the insert, counted
                // over PIR rows of all órgãos and exercícios.
                sql = "select coalesce(max(ID_PREVISAO), 0) + 1 from CONTABIL_PREVISAO_RECEITA where TIPO_PREVISAO = 'PIR'";
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                rs.next();
                id_previsao = rs.getInt(1);
                rs.getStatement().close();
                sql = "insert into CONTABIL_PREVISAO_RECEITA "
                        + "(ID_PREVISAO, TIPO_PREVISAO, ID_ORGAO, ID_EXERCICIO, ID_FICHA, MES, VALOR, ESPECIE) values ("
                        + id_previsao + ", 'PIR', " + Util.quotarStr(id_orgao) + ", " + exercicio + ", " + id_ficha + ", " + mes + ", " + valor + ", 'I')";
                s.executeUpdate(sql);
                // Not committed here; the insert stays pending in the shared transaction.
                return new Id(String.valueOf(id_previsao), "PIR", valor);
            }
            id.valor = valor;
            return id;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        } finally {
            try {
                s.close();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            // Runs in the finally block, so the selected row's totals refresh even when the write
            // throws.
            calcularTotal();
        }
    }

    /**
     * Must run after initComponents, because it uses scrlPlano, which that method creates.
     */
    private void iniciarTabela() {
        tblPrincipal = new JTable();
        tblPrincipal.setFont(new Font("Dialog", Font.BOLD, 11));
        tblPrincipal.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Replaces the table placed in the scroll pane by initComponents, so tblPrincipal is the
        // only table shown.
        scrlPlano.setViewportView(tblPrincipal);
        scrlPlano.createHorizontalScrollBar();

        mdlPrevisao = new EddyTableModel() {
            // Columns 0 and 1 pass straight through. For month columns, the Brazilian-formatted
            // text is parsed and saved through vlPrevisao with month = column - 1 (column 2 is
            // month 1) and the ficha from column 0. The returned Id is then stored, so the cell
            // keeps its database key.
            public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                if (columnIndex > 1) {
                    Id id = vlPrevisao((Id) getCellAt(rowIndex, columnIndex).getData(), Util.parseBrStrToDouble(aValue.toString()), (byte) (columnIndex - 1), Integer.parseInt(String.valueOf(getCellAt(rowIndex, 0).getData())));
                    aValue = id;
                }
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        };
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ficha");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlPrevisao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Receita");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlPrevisao.addColumn(c);
        String mes;
        for (byte i = 1; i <= 12; i++) {
            c = new EddyTableModel.Column();
            mes = Util.getNomeMes(i);
            // Only the first character keeps its case and the rest is lower-cased, so a month name
            // in capitals shows with just an initial capital.
            mes = mes.charAt(0) + mes.substring(1).toLowerCase();
            c.setColumn(mes);
            c.setAlign(SwingConstants.RIGHT);
            c.setDataType(Types.NUMERIC);
            mdlPrevisao.addColumn(c);
        }
        tblPrincipal.setModel(mdlPrevisao);

        // Only the ficha and receita widths come from this array; the loop gives each month column
        // a fixed 80.
        int[] tamanhoColunas = {55, 350, };
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            if (i <= 1) {
                tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(80);
                // Each month column gets its own DefaultCellEditor, but all of them wrap the same
                // edtValor component.
                tblPrincipal.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(edtValor));
            }
        }

        // Fires on every selection change, so the totals always follow the selected ficha.
        tblPrincipal.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                calcularTotal();
            }
        });
    }

    /**
     * Order matters: the connection must exist before anything queries, and initComponents must
     * create the components that iniciarTabela and preencherTabela use. The grid itself fills only
     * after the constructor's event has finished.
     */
    public PrevisaoReceitaGeral(Callback callback, Acesso acesso, int exercicio, String id_orgao) {
        transacao = acesso.novaTransacao();
        this.callback = callback;
        this.acesso = acesso;
        this.exercicio = exercicio;
        this.id_orgao = id_orgao;

        initComponents();
        iniciarTabela();
        preencherTabela();
    }

    /**
     * Reads the ficha id from column 0 of the selected row. With no selection it passes -1, which
     * the overload treats as nothing to do, so the labels keep their last text. SQL errors are
     * only printed.
     */
    private void calcularTotal() {
        int idx = tblPrincipal.getSelectedRow();
        int id_ficha;
        if (idx != -1) {
            id_ficha = Integer.parseInt(mdlPrevisao.getCellAt(idx, 0).getData().toString());
        } else {
            id_ficha = -1;
        }
        try {
            calcularTotal(id_ficha);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only for exercícios after 2015, a non-zero overall difference asks for confirmation.
     * Declining returns without calling the callback, committing or closing. In every other case
     * the callback runs, then the transaction is committed and closed. For example, an orçada
     * total of 100000 against 99999.99 forecast gives a difference of 0.01 and triggers the
     * prompt, since the comparison is exact.
     */
    private void fechar() {

        if (exercicio > Integer.parseInt("2015")) {
            if (totalTodasFichas() != 0) {
                boolean fecharJanela = Util.confirmado("Existem fichas com diferença! "
                        + "Deseja mesmo assim fechar?");
                if (!fecharJanela) {
                    return;
                }
                if (callback != null) {
                    callback.acao();
                }
            } else if (callback != null) {
                callback.acao();
            }
        } else if (callback != null) {
            callback.acao();

        }

        try {
            transacao.commit();
            transacao.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ficha's VL_ORCADA in txtOrcada, or 0 when the ficha is not found. It then sums all
     * CONTABIL_PREVISAO_RECEITA rows of the ficha for the órgão and exercício, with no
     * TIPO_PREVISAO or ESPECIE filter unlike the grid. For example, orçada 12000 and forecast
     * 11500 give 500 and a red message, while equal values give the blue one.
     */
    private void calcularTotal(int id_ficha) throws SQLException {
        if (id_ficha == -1) {
            return;
        }
        double vlOrcada;
        String sql = "SELECT VL_ORCADA FROM CONTABIL_FICHA_RECEITA "
                + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_FICHA = " + id_ficha;

        ResultSet rs = transacao.createStatement().executeQuery(sql);

        if (rs.next()) {
            txtOrcada.setValue(rs.getDouble(1));
            vlOrcada = rs.getDouble(1);
        } else {
            txtOrcada.setValue(0L);
            vlOrcada = 0d;
        }
        rs.getStatement().close();

        double total = 0;
        sql = "SELECT SUM(VALOR) FROM CONTABIL_PREVISAO_RECEITA WHERE ID_FICHA = " + id_ficha
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND ID_EXERCICIO = " + exercicio;

        rs = transacao.createStatement().executeQuery(sql);
        // SUM over no rows yields SQL NULL, which getDouble reads as 0, so a ficha without
        // forecasts shows a total of 0.
        rs.next();
        total = rs.getDouble(1);
        rs.getStatement().close();

        double dif = vlOrcada - total;
        txtTotal.setText(Util.parseSqlToBrFloat(total));

        if (dif != 0) {
            txtMarca.setText("Diferença entre orçada e prevista: " + Util.parseSqlToBrFloat(Double.valueOf(dif)));
            txtMarca.setForeground(Color.red);
        } else {
            txtMarca.setText("Total entre orçada e prevista está correto");
            txtMarca.setForeground(Color.blue);
        }
    }

    /**
     * Returns the difference between the summed orçada values of all fichas and all forecast
     * values of the órgão and exercício. If any query fails, the exception is swallowed and 0 is
     * returned, which fechar reads as no difference.
     */
    private double totalTodasFichas() {
        double diferenca = 0;
        try {
            String sql = "SELECT SUM(VL_ORCADA) \n"
                    + "FROM CONTABIL_FICHA_RECEITA \n"
                    + "WHERE ID_EXERCICIO = " + exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet rs = transacao.createStatement().executeQuery(sql);
            double vlOrcada = 0;
            if (rs.next()) {
                vlOrcada = rs.getDouble(1);
            }
            rs.getStatement().close();

            sql = "SELECT SUM(VALOR) \n"
                    + "FROM CONTABIL_PREVISAO_RECEITA \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND ID_EXERCICIO = " + exercicio;
            rs = transacao.createStatement().executeQuery(sql);
            rs.next();
            double total = rs.getDouble(1);
            rs.getStatement().close();
            diferenca = vlOrcada - total;
        } catch (SQLException e) {

        }
        return diferenca;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the connection if the panel is collected, in addition to the close done by
        // fechar.
        transacao.close();
        super.finalize();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlTopo1 = new JPanel();
        lblGerarProgramacaoFinanceira = new EddyLinkLabel();
        jLabel9 = new JLabel();
        pnlCentro = new JPanel();
        scrlPlano = new JScrollPane();
        // Only a placeholder: iniciarTabela puts tblPrincipal in the scroll pane in its place.
        tblMain = new JTable();
        jPanel1 = new JPanel();
        txtMarca = new JLabel();
        txtTotal = new EddyNumericField();
        txtOrcada = new EddyNumericField();
        jLabel1 = new JLabel();
        jLabel7 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnFechar = new JButton();
        labAjuda1 = new EddyLinkLabel();

        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new Dimension(100, 43));

        lblGerarProgramacaoFinanceira.setBackground(new Color(255, 255, 255));
        lblGerarProgramacaoFinanceira.setText("Gerar via programação financeira (anual)");
        lblGerarProgramacaoFinanceira.setFont(new Font("Dialog", 0, 11));
        lblGerarProgramacaoFinanceira.setName("UNIDADE");
        lblGerarProgramacaoFinanceira.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblGerarProgramacaoFinanceiraMouseClicked(evt);
            }
        });

        jLabel9.setFont(new Font("SansSerif", 0, 24));
        jLabel9.setForeground(new Color(51, 51, 51));
        jLabel9.setText("Previsão Inicial da Receita");

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED, 109, Short.MAX_VALUE)
                .add(lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlTopo1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblGerarProgramacaoFinanceira, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .addContainerGap())
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        // Kept always visible because the fourteen columns use fixed widths with auto-resize off.
        scrlPlano.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        tblMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrlPlano.setViewportView(tblMain);

        jPanel1.setBackground(new Color(255, 255, 255));

        txtMarca.setFont(new Font("Dialog", 0, 11));
        // Placeholder text; calcularTotal replaces it the first time a row is selected.
        txtMarca.setText("Diferença Orçada e Prevista: 0,00");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(txtMarca, GroupLayout.PREFERRED_SIZE, 238, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(txtMarca)
                .add(21, 21, 21))
        );

        // Display only; calcularTotal writes the forecast total here.
        txtTotal.setEditable(false);
        txtTotal.setBackground(new Color(238, 236, 236));
        txtTotal.setBorder(null);
        txtTotal.setForeground(new Color(0, 0, 255));
        txtTotal.setFocusable(false);
        txtTotal.setFont(new Font("SansSerif", 1, 12));
        txtTotal.setName("");

        // Display only; calcularTotal writes the ficha's orçada value here.
        txtOrcada.setEditable(false);
        txtOrcada.setBackground(new Color(238, 236, 236));
        txtOrcada.setBorder(null);
        txtOrcada.setFocusable(false);
        txtOrcada.setFont(new Font("SansSerif", 1, 12));
        txtOrcada.setName("");

        jLabel1.setFont(new Font("Dialog", 1, 11));
        jLabel1.setText("- Total Previsão:");

        jLabel7.setFont(new Font("Dialog", 1, 11));
        jLabel7.setText("- Orçada");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlPlano, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel7))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtTotal, GroupLayout.DEFAULT_SIZE, 134, Short.MAX_VALUE)
                            .add(txtOrcada, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(scrlPlano, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtTotal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtOrcada, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel7))))
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(204, 204, 204));

        btnFechar.setBackground(new Color(204, 204, 204));
        btnFechar.setFont(new Font("Dialog", 0, 12));
        btnFechar.setMnemonic('F');
        btnFechar.setText("F12 - Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11));
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 609, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(437, Short.MAX_VALUE)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    private void lblGerarProgramacaoFinanceiraMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblGerarProgramacaoFinanceiraMouseClicked
        // Runs the whole regeneration on the event thread, so the window stays blocked until it
        // finishes.
        gerarPorProgramacaoFinanceira();
    }//GEN-LAST:event_lblGerarProgramacaoFinanceiraMouseClicked

    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed
        // Closing goes through the difference check and commit in fechar.
        fechar();
    }//GEN-LAST:event_btnFecharActionPerformed

    private void labAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page for this screen through Util.abrirURL.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Previsão Inicial da Receita");
    }//GEN-LAST:event_labAjuda1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    private JLabel jLabel1;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    /**
     * Public, and re-enabled by the grid load when it finishes, whether the load succeeds or
     * fails.
     */
    public EddyLinkLabel lblGerarProgramacaoFinanceira;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlPlano;
    private JTable tblMain;
    /**
     * Shows the orçada-versus-forecast message, red when they differ and blue when they match.
     */
    private JLabel txtMarca;
    private EddyNumericField txtOrcada;
    private EddyNumericField txtTotal;
    // End of variables declaration//GEN-END:variables
}
