/*
 * Lists a body's (organ's) open purchase orders (OFs) for one fiscal year in a table, and on
 * request turns each eligible one into a commitment row in CONTABIL_EMPENHO. The constructors
 * build the table and fill it from the database. The filter button stores an SQL fragment in
 * condicaoSql, which later queries append. Exporting first runs global checks on dates and values,
 * then for each purchase checks sub-element membership, the UFESP threshold and ficha balances,
 * builds a history text and inserts the commitment. Any failed check shows a message and returns
 * at once, which ends the loop. With a single id_compra, only that purchase is listed and the
 * panel closes after a successful export.
 */
package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource.Query;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ExportarOF extends HotkeyPanel {

    /**
     * Database gateway used for every query, insert and new transaction in this panel.
     */
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Working month; listed OFs whose date falls in another month are painted red.
     */
    private final byte mes;
    /**
     * When true, the global pre-checks are skipped and zero-valued purchases are silently passed
     * over one by one instead of cancelling the export.
     */
    private final boolean compraAutomatica;
    private final boolean arredondarTotal;
    /**
     * UFESP unit value used as the divisor in the 250-unit threshold check; zero turns that check
     * off.
     */
    private final double valorUfesp;
    /**
     * Passed to the reserve and balance helpers, and when true also makes each export write the
     * commitment value into the linked reserve item.
     */
    private final boolean validarDtHomologa;
    private final boolean atualizaSiops;
    /**
     * Written as COMP_CADASTRO on every inserted commitment.
     */
    private final int competencia;
    private EddyTableModel eddyModel;
    private final ArrayList chaveOF = new ArrayList();
    private final Callback callback;
    /**
     * Extra WHERE fragment from the filter dialog, appended right after other predicates; it
     * starts empty, so the unfiltered queries get nothing extra.
     */
    private String condicaoSql = "";
    /**
     * Null means every open purchase is handled; a value restricts listing and export to that one
     * purchase.
     */
    private Integer id_compra;
    private JButton btnCancelar;
    private JButton btnFiltro;
    private JButton btnIncluir;
    private JLabel jLabel1;
    private JLabel jLabel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JScrollPane scrlPrincipal;
    private JTable tblPrincipal;

    /**
     * Detaches the panel from its container and then notifies the caller; both steps tolerate a
     * missing parent or callback.
     */
    protected void fechar() {
        if (getParent() != null) {
            getParent().remove(this);
        }

        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * initComponents must run first because iniciarTabelaPrincipal needs tblPrincipal and
     * preencherTabela needs btnFiltro; the fields must be set before the fill because its query
     * reads them.
     */
    public ExportarOF(Acesso acesso, String id_orgao, int id_exercicio, byte mes,
            boolean compraAutomatica, boolean arredondarTotal, double valorUfesp,
            boolean validarDtHomologa, boolean atualizaSiops, int competencia, Callback callback) {
        initComponents();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.compraAutomatica = compraAutomatica;
        this.arredondarTotal = arredondarTotal;
        this.valorUfesp = valorUfesp;
        this.validarDtHomologa = validarDtHomologa;
        this.atualizaSiops = atualizaSiops;
        this.competencia = competencia;
        this.callback = callback;
        iniciarTabelaPrincipal();
        preencherTabela();
    }

    /**
     * Same as the other constructor, but id_compra is set before preencherTabela so that the first
     * fill already disables the filter and lists only this purchase.
     */
    public ExportarOF(Acesso acesso, String id_orgao, int id_exercicio, byte mes,
            boolean compraAutomatica, boolean arredondarTotal, double valorUfesp,
            boolean validarDtHomologa, boolean atualizaSiops, int competencia, Callback callback, int id_compra) {
        initComponents();
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.mes = mes;
        this.compraAutomatica = compraAutomatica;
        this.arredondarTotal = arredondarTotal;
        this.valorUfesp = valorUfesp;
        this.validarDtHomologa = validarDtHomologa;
        this.atualizaSiops = atualizaSiops;
        this.competencia = competencia;
        this.callback = callback;
        this.id_compra = id_compra;
        iniciarTabelaPrincipal();
        preencherTabela();

    }

    /**
     * Replaces the placeholder table model with five columns. Column 0 holds Boolean values, so it
     * gets the JTable's Boolean renderer and shows as a checkbox even though its type is declared
     * VARCHAR.
     */
    private void iniciarTabelaPrincipal() {
        eddyModel = new EddyTableModel();

        Column c = new Column();
        c.setColumn("Exportado");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("O. F.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.DATE);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new Column();
        c.setColumn("Valor total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        eddyModel.addColumn(c);

        tblPrincipal.setModel(eddyModel);
        tblPrincipal.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));

        // Widths are indexed by column position, so every added column needs a matching entry here
        // or the loop runs past the array.
        int[] tamanhoColunas = new int[]{40, 70, 80, 500, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            if (i == 0) {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(tblPrincipal.getDefaultRenderer(Boolean.class));
            } else {
                tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        aposPreencherGrid();
    }

    /**
     * Makes the checkbox cell editable for each row present in the model at call time.
     */
    private void aposPreencherGrid() {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.getCellAt(i, 0).setEditable(true);
        }
    }

    /**
     * Clears and reloads the grid. It is called at construction, after filtering, after export
     * failures and after a successful export, so the list always reflects what is still
     * unexported.
     */
    private void preencherTabela() {

        if (id_compra != null) {
            btnFiltro.setEnabled(false);
        }

        chaveOF.clear();
        eddyModel.clearRows(false);

        // The total is the item sum minus discount plus IPI, e.g. items 100 + 50, discount 10, IPI
        // 5 gives 145. The LEFT JOIN with COALESCE keeps OFs without items, which show as 0 minus
        // discount plus IPI. The INNER JOIN on the expense ficha drops OFs whose ficha is not
        // found.
        String sql = ""
                + "SELECT C.ID_COMPRA, C.DATA, F.NOME, SUM(COALESCE(I.VALOR, 0.00)) \n"
                + "                                    - COALESCE(C.VL_DESCONTO, 0.00) \n"
                + "                                    + COALESCE(C.VL_IPI, 0.00) \n"
                + "FROM COMPRA C \n"
                + "    LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR \n"
                + "        AND F.ID_ORGAO = C.ID_ORGAO \n"
                + "    LEFT JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA \n"
                + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                + "    INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = C.ID_FICHA \n"
                + "        AND FD.ID_ORGAO = C.ID_ORGAO \n"
                + "        AND FD.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "WHERE C.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND C.ID_COMPRA > 0 \n"
                + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + condicaoSql + "\n"
                + "    AND C.EXCLUIDA = 'N' \n"
                + "    AND C.EXPORTADO = 'N' \n"
                + ((id_compra != null) ? "    AND C.ID_COMPRA = " + id_compra + "\n" : "")
                + "GROUP BY C.ID_COMPRA, C.DATA, F.NOME, C.VL_DESCONTO, C.VL_IPI\n"
                + "ORDER BY C.DATA, C.ID_COMPRA";

        // Rows are appended in result order right after clearRows, so result index i and model row
        // i always match.
        Vector v = acesso.getMatrizPura(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            eddyModel.addRow();
            // Each row starts unchecked.
            eddyModel.setValueAt(false, i, 0);
            eddyModel.setValueAt(l[0], i, 1);
            eddyModel.setValueAt(Util.parseSqlToBrDate(l[1]), i, 2);
            eddyModel.setValueAt(l[2], i, 3);
            eddyModel.setValueAt(Util.parseSqlToBrFloat(l[3]), i, 4);

            // The month is taken from the raw SQL date in l[1], not from the formatted text placed
            // in column 2.
            if (Util.getMes(Util.extrairDate(l[1])) != mes) {
                eddyModel.getRow(i).setRowForeground(Color.RED);
            }
        }

        // A single refresh after all rows are set, so the view redraws once.
        eddyModel.fireTableDataChanged();
    }

    /**
     * Decides whether every item material of a purchase belongs to that purchase's expense
     * sub-element. The first query expects the purchase to exist, since get(0) is read without a
     * size check. If no item carries a stock id, the purchase is not a warehouse purchase and
     * passes. Otherwise each material is tested, and &= keeps a single false while the loop still
     * checks the rest.
     */
    private boolean todosItensOfPertencemAoSubelemento(int id_compra) {
        String sql = "select C.ID_SUBELEMENTO from COMPRA C "
                + "where C.ID_COMPRA = " + id_compra
                + " and C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and C.ID_EXERCICIO = " + id_exercicio;

        int id_subelemento = Util.extrairInteiro(acesso.getVector(sql).get(0)[0]);

        // Only the first stock id found is used to test every item of the purchase.
        sql = "select first 1 C.ID_ESTOQUE from COMPRA_ITEM C "
                + "where C.ID_COMPRA = " + id_compra
                + " and C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and C.ID_EXERCICIO = " + id_exercicio
                + " and C.ID_ESTOQUE is not null";

        Vector<Object[]> vestoque = acesso.getVector(sql);

        if (!vestoque.isEmpty()) { // COMPRA DE ALMOXARIFADO
            int id_estoque = Util.extrairInteiro(vestoque.get(0)[0]);

            sql = "select ID_MATERIAL from COMPRA_ITEM C "
                    + "where C.ID_COMPRA = " + id_compra
                    + " and C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " and C.ID_EXERCICIO = " + id_exercicio;

            Vector<Object[]> v = acesso.getVector(sql);
            boolean todosDoSubelemento = true;
            for (Object[] lin : v) {
                String id_material = Util.extrairStr(lin[0]);
                boolean doSubelemento;
                // Years before 2013 match by the numeric sub-element id. Later years match by the
                // first eight characters of the expense code, and an item with a blank material
                // counts as matching.
                if (id_exercicio < 2013) {
                    doSubelemento = Funcao.isMaterialSubelemento(acesso, id_estoque, id_material, id_subelemento);
                } else if (id_material.trim().equals("")) {
                    doSubelemento = true;
                } else {
                    String id_despesa = getDespesa(id_subelemento);
                    doSubelemento = Funcao.isMaterialSubelemento2013(acesso.novaTransacao(), id_estoque, id_material, id_despesa);

                }
                todosDoSubelemento &= doSubelemento;
            }
            return todosDoSubelemento;
        } else {
            // COMPRA NORMAL
            return true;
        }
    }

    /**
     * Rounds half-up through the decimal text of the double, e.g. round(2.675, 2) gives 2.68 and
     * round(1.234, 1) gives 1.2; negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Turns the listed purchases into commitments. The checks run in a fixed order: date and value
     * checks over all candidates, unless automatic, and then per purchase the sub-element,
     * SYRIRIA, ficha balance, dotation and accounting balance checks, followed by the insert.
     * Every failure shows a message and returns immediately.
     */
    private void exportar() {
        // MIN and MAX always produce one row, with both values null when no candidate OF exists,
        // so get(0) is safe.
        String sql = "SELECT MIN(C.DATA) AS MENOR, MAX(C.DATA) AS MAIOR \n"
                + "FROM COMPRA C \n"
                + "WHERE C.ID_COMPRA > 0 \n"
                + "    AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND C.EXCLUIDA = 'N' \n"
                + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + (id_compra != null ? "    AND C.ID_COMPRA =" + id_compra + "\n" : "")
                + condicaoSql + " AND C.EXPORTADO = 'N'" + condicaoSql;

        Object[] dc = (Object[]) acesso.getMatrizPura(sql).get(0);

        if (!compraAutomatica) {
            // verifica se há of com data inferior ao ultimo empenho
            if (dc[0] != null && dc[1] != null) {
                sql = "SELECT MAX(DATA) AS MAIOR \n"
                        + "FROM CONTABIL_EMPENHO \n"
                        + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + "    AND TIPO_DESPESA = 'EMO'";

                Object[] de = (Object[]) acesso.getMatrizPura(sql).get(0);
                // Any OF dated before the latest existing EMO commitment blocks the export. For
                // example, an earliest OF on 10 March and a last commitment on 15 March gives d1 <
                // d2.
                if (de[0] != null) {
                    double d0 = Util.extrairDate(dc[1]).getTime();
                    double d1 = Util.extrairDate(dc[0]).getTime();
                    double d2 = Util.extrairDate(de[0]).getTime();
                    if (d1 < d2 || d0 < d2) {
                        JOptionPane.showMessageDialog(this, "Há OF com data inferior ao último empenho!", "Atenção", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
            }

            // Value per OF as unit price times quantity. The INNER JOIN leaves out OFs without
            // items, and a single non-positive sum cancels the whole export before anything is
            // inserted.
            String sql_vl = "SELECT C.ID_COMPRA, SUM(I.VL_UNITARIO  * I.QUANTIDADE) AS VALOR_OF \n"
                    + "FROM COMPRA C \n"
                    + "    INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA \n"
                    + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                    + "WHERE C.ID_COMPRA > 0 \n"
                    + "    AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND C.EXCLUIDA = 'N' \n"
                    + "    AND C.EXPORTADO = 'N' "
                    + condicaoSql + "\n"
                    + ((id_compra != null) ? "    AND C.ID_COMPRA = " + id_compra + "\n" : "")
                    + " GROUP BY 1";

            Query qry_vl = acesso.newQuery(sql_vl);
            while (qry_vl.next()) {
                if (qry_vl.getDouble("VALOR_OF") <= 0) {
                    String id_compra_vl = qry_vl.getString("ID_COMPRA");
                    Util.mensagemAlerta("A OF " + id_compra_vl + " possui valor menor ou igual à zero! Exportação cancelada.");
                    return;
                }
            }

            //verifica se existe uma of com valor 0
            if (possuiOFSemValor()) {
                return;
            }
        }

        // Main loop source. It takes non-deleted purchases with at least one item and no existing
        // commitment for the same purchase, year and body, so a purchase already committed is
        // never inserted twice. VL uses the same item sum minus discount plus IPI as the grid.
        sql = "SELECT C.DATA, C.VENCIMENTO, C.ID_FICHA, C.ID_SUBELEMENTO, C.ID_PROCESSO, \n"
                + "   C.ID_FORNECEDOR, C.ID_LICITACAO, C.ID_META, \n"
                + "   COALESCE(SUM(I.VALOR), 0.00) - COALESCE(C.VL_DESCONTO, 0.00) \n"
                + "   + COALESCE(C.VL_IPI, 0.00) AS VL, \n"
                + "   C.ID_COMPRA, C.ADIANTAMENTO, C.ID_CONVENIO, SE.NOME AS SUBELEMENTO, \n"
                + "   C.REFORCO, C.ID_CONTRATO, C.ID_EXERCICIO, C.ID_ORGAO, C.ID_MODALIDADE, \n"
                + "   C.TIPO_COMPRA, C.DOCUMENTO, NUM_ACAO,NUM_PRECATORIO, C.ORIGEM, \n"
                + "   C.ID_RCMS, C.ATA_REGISTRO, R.OBSERVACAO,C.MEM,C.PCA\n"
                + "FROM COMPRA C \n"
                + "    INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA \n"
                + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                + "    INNER JOIN CONTABIL_DESPESA SE ON SE.ID_REGDESPESA = C.ID_SUBELEMENTO \n"
                + "    LEFT JOIN RCMS R ON C.ID_RCMS = R.ID_RCMS AND C.ID_ORGAO = R.ID_ORGAO AND C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "WHERE C.ID_COMPRA > 0 \n"
                + "    AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND C.EXCLUIDA = 'N' \n"
                + "    AND (SELECT COUNT(*) \n"
                + "         FROM CONTABIL_EMPENHO \n"
                + "         WHERE ID_COMPRA = C.ID_COMPRA \n"
                + "             AND ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "             AND ID_ORGAO = C.ID_ORGAO) = 0 \n"
                + ((id_compra != null) ? "    AND C.ID_COMPRA = " + id_compra + "\n" : "")
                + condicaoSql
                + "GROUP BY C.DATA, C.VENCIMENTO, C.ID_FICHA, C.ID_SUBELEMENTO, C.ID_PROCESSO, \n"
                + "         C.ID_FORNECEDOR, C.ID_LICITACAO, C.ID_META, C.ID_COMPRA, \n"
                + "         C.ADIANTAMENTO, C.ID_CONVENIO, SE.NOME, C.REFORCO, \n"
                + "         C.ID_CONTRATO, C.ID_EXERCICIO, C.ID_ORGAO, C.ID_MODALIDADE, \n"
                + "         C.VL_DESCONTO, C.VL_IPI, C.TIPO_COMPRA, C.DOCUMENTO, \n"
                + "         NUM_ACAO,NUM_PRECATORIO, C.ORIGEM, C.ID_RCMS, C.ATA_REGISTRO, \n"
                + "         R.OBSERVACAO,C.MEM,C.PCA \n"
                + "ORDER BY C.ID_COMPRA";

        Query qry = acesso.newQuery(sql);

        while (qry.next()) {


            // This local id_compra hides the field inside the loop and holds the current row's
            // purchase id as text.
            String id_compra = qry.getString("ID_COMPRA");

            // In automatic mode a purchase whose item sum is zero or negative is skipped and the
            // loop goes on. A purchase with no matching row is not skipped here.
            if (compraAutomatica) {
                String sql_vl = "SELECT SUM(I.VALOR) AS VALOR_OF \n"
                        + "FROM COMPRA C\n"
                        + "INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO\n"
                        + "WHERE C.ID_COMPRA = " + id_compra + "\n"
                        + "AND C.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND C.EXCLUIDA = 'N'\n"
                        + "AND C.EXPORTADO = 'N'";

                Query qry_vl = acesso.newQuery(sql_vl);
                if (qry_vl.next() && qry_vl.getDouble("VALOR_OF") <= 0) {
                    continue;
                }
            }

            // A sub-element mismatch stops the export and reloads the grid, so the user sees what
            // is still pending.
            if (!todosItensOfPertencemAoSubelemento(qry.getInt("ID_COMPRA"))) {
                Util.mensagemAlerta("A OF " + id_compra + " possui item(ns) que não " + "pertence(m) ao seu sub-elemento! Exportação cancelada.");
                preencherTabela();
                return;
            }

            String id_modalidade = Util.parseSqlInt(qry.getObject("ID_MODALIDADE"));
            double total = qry.getDouble("VL");

            // Looks at the digits after the point in the double's text form. For example, 12.345
            // gives "345", which sets soma to 0.005, while 12.5 gives "5" and 12.34 gives "34",
            // which both set it to 0.
            String[] partes_total = String.valueOf(total).split("\\.");
            String casas_decimais = partes_total[partes_total.length - 1];
            double soma = (!casas_decimais.startsWith("00") && !casas_decimais.equals("0") && casas_decimais.length() != 2 && casas_decimais.length() != 1) ? 0.005 : 0;

            // Half a cent is added before the value is cut to two decimals, so 10.456 becomes
            // 10.461 and then 10.46, while 10.444 becomes 10.449 and then 10.44.
            double vl_empenho = Util.truncarValor(total + 0.005, 2);

            // For modality ids whose text contains a 5 or a 6, a commitment of 250 UFESP or more
            // needs a COMPRA_SYRIRIA row. With a UFESP of 30, that starts at 7500.
            if (valorUfesp != 0 && id_modalidade != null && !id_modalidade.trim().equals("")) {
                double valorPermitido = vl_empenho / valorUfesp;

                if ((id_modalidade.contains("5") || id_modalidade.contains("6")) && valorPermitido >= 250) {
                    String sql_vl = ""
                            + "select C.ID_COMPRA \n"
                            + "from COMPRA_SYRIRIA C\n"
                            + "where C.ID_COMPRA = " + id_compra + "\n"
                            + "and C.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "and C.ID_ORGAO = " + Util.quotarStr(id_orgao);

                    Query qry_syriria = acesso.newQuery(sql_vl);

                    if (!qry_syriria.next()) {
                        Util.mensagemAlerta("É necessário preencher os dados do SYRIRIA referente a compra");
                        return;
                    }
                }
            }

            // insere o empenho baseado na of
            String id_ficha = Util.parseSqlInt(qry.getObject("ID_FICHA"));
            String adiantamento = Util.parseSqlStr(qry.getObject("ADIANTAMENTO"));
            String id_convenio = Util.parseSqlStr(qry.getObject("ID_CONVENIO"));
            String documento = Util.parseSqlStr(qry.getObject("DOCUMENTO"));
            String num_acao = (String) qry.getObject("NUM_ACAO");
            String num_precatorio = (String) qry.getObject("NUM_PRECATORIO");
            String observacao = qry.getString("OBSERVACAO");

            // The reserve is measured up to the first day of the next year, e.g. '2025-01-01' for
            // 2024. The ficha's amount at the OF date must cover its used amount plus this
            // commitment plus that reserve, with the half-cent added before truncation.
            double vlReserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), "'" + (id_exercicio + 1) + "-01-01'", false, validarDtHomologa);
            double[] vlFicha = Funcao.getOrcadaDespesaContabil(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), Util.parseSqlDate(qry.getDate("DATA")));
            if (Util.truncarValor(vlFicha[0] - (vlFicha[1] + vl_empenho + vlReserva) + 0.005, 2) < 0) {
                Util.mensagemAlerta("Não há saldo na ficha para a OF " + id_compra + ". Operação cancelada!");
                return;
            }

            // A second check against the annual figures, without the separate reserve term, to
            // make sure the later balance also covers the commitment.
            vlFicha = Funcao.getOrcadaDespesaContabilReservaAnual(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), validarDtHomologa);
            if (Util.truncarValor(vlFicha[0] - (vlFicha[1] + vl_empenho) + 0.005, 2) < 0) {
                Util.mensagemAlerta("Não há saldo na ficha para a OF " + id_compra + ". O saldo posterior não é suficiente. Operação cancelada!");
                return;
            }

            double vlRcmsAberto = Funcao.getVlRcmsAberto(acesso.getConexao(), id_orgao, id_exercicio, qry.getInt("ID_FICHA"), Util.parseSqlDate(qry.getDate("DATA")), false, null);

            // The available dotation is passed through the Brazilian number format and parsed
            // back, so it is compared at the precision of that format. A negative value stops the
            // export, and so does a value smaller than the open RCMS amount.
            double vl_disponivel = Util.parseBrStrToDouble(Util.parseSqlToBrFloat(getVlOrcadaDisponivel(qry.getInt("ID_FICHA"), Util.parseSqlDate(qry.getDate("DATA")))));

            if (vl_disponivel < 0) {
                Util.mensagemAlerta("Dotação da ficha insuficiente para OF " + id_compra + "!");
                return;
            }

            if (vl_disponivel - vlRcmsAberto < 0) {
                Util.mensagemAlerta("Dotação da ficha insuficiente para " + id_compra + ". Há RCMS em aberto!");
                return;
            }



            // verificar saldo na contabilidade
            int id = Integer.parseInt(id_ficha);

            Connection trans = acesso.novaTransacao();
            try {
                double vl_orcado = Funcao.getOrcada(trans, id, id_exercicio, id_orgao);
                double vl_credito = Funcao.getCredito(trans, id_orgao, id_exercicio, id);
                double vl_anulacao = Funcao.getAnulacao(trans, id_orgao, id_exercicio, id);
                double vl_creditoTrans = Funcao.getCreditoTransf(trans, id_orgao, id_exercicio, id);
                double vl_anulacaoTrans = Funcao.getAnulacaoTransf(trans, id_orgao, id_exercicio, id);
                String data = "'" + (id_exercicio + 1) + "-01-01'";
                double vl_reserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, id, data, false);
                double vl_especial = Funcao.getSaldoCreditoEspecial(trans, id_orgao, id_exercicio, id);
                double vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id);

                // Dotation is orçado plus credits and annulments, minus the reserve, plus special
                // credit; the accounting balance subtracts what is already committed. For example,
                // 1000 + 200 − 100 = 1100 against 1150 committed gives −50, which stops the
                // export.
                double vl_saldo_dotacao = (vl_orcado + vl_credito + vl_anulacao + vl_creditoTrans + vl_anulacaoTrans - vl_reserva) + vl_especial;
                double vl_saldo_contabil = vl_saldo_dotacao - vl_empenhado;

                if (vl_saldo_contabil < 0) {
                    Util.mensagemAlerta("Não há saldo na contabilidade para a OF " + id_compra + "." + "Operação cancelada!");
                    return;
                }
            } catch (Exception e) {
                Util.erro("Falha ao obter saldo da contabilidade.", e);
                return;
            } finally {
                try {
                    trans.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }

            // Builds the history from every item as "quantity unit description", with the decimal
            // point shown as a comma, joined by "; " and cut to 254 characters. For example: "2,5
            // KG RICE; 1 UN BOX".
            sql = "SELECT QUANTIDADE, DESCRICAO, UNIDADE "
                    + " FROM COMPRA_ITEM WHERE ID_COMPRA = " + qry.getString("ID_COMPRA")
                    + " AND ID_EXERCICIO = " + id_exercicio + " "
                    + "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            Query q2 = acesso.newQuery(sql);
            String historico = "";
            boolean primeiro = true;
            while (q2.next()) {
                String val = q2.getString(1).replaceAll("\\.", ",") + " " + q2.getString(3) + " " + q2.getString(2);
                if (primeiro) {
                    historico += val.trim();
                    primeiro = false;
                } else {
                    historico += "; " + val.trim();
                }
            }
            if (historico.length() > 254) {
                historico = historico.substring(0, 254);
            }


            // The register id comes from a Firebird generator, and the commitment number comes
            // from gerarChave over this body's and year's EMO rows.
            int id_regempenho = Acesso.generatorFirebird(acesso.getConexao(), "GEN_ID_REGEMPENHO");
            int id_empenho = acesso.gerarChave("CONTABIL_EMPENHO", "ID_EMPENHO",
                    "TIPO_DESPESA = 'EMO' AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio);
            String vl_empenho_ = vl_empenho + "";
            String origem = qry.getString("ORIGEM");


            // The SIOPS id comes first from the linked RCMS, then from the ficha's SIOPS block.
            // Zero means neither source gave one.
            int idSiops = getIdSiops(qry.getInt("ID_RCMS"), id_exercicio, id_orgao);

            if (idSiops == 0) {
                if (fichaContemBlocoSiops(Util.extrairInteiro(id_ficha)) != 0 || !atualizaSiops) {
                    idSiops = fichaContemBlocoSiops(Util.extrairInteiro(id_ficha));
                }
            }

            // An empty PCA or MEM is written as SQL null; any other value goes into the statement
            // as it is.
            String pca = Util.extrairStr(qry.getObject("PCA")).isEmpty()?null:Util.extrairStr(qry.getObject("PCA"));
            String mem = Util.extrairStr(qry.getObject("MEM")).isEmpty()?null:Util.extrairStr(qry.getObject("MEM"));
            
            // The two inserts differ only in the ID_SIOPS column. Both write NUMERO 0, the same
            // value into VALOR and VL_ORIGINAL, and IMPRESSO 'N'.
            if (idSiops != 0) {
                sql = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, DATA, VENCIMENTO, ID_FICHA, ID_SUBELEMENTO, ID_PROCESSO, "
                        + "ID_FORNECEDOR, ID_LICITACAO, ID_META, NUMERO, VALOR, VL_ORIGINAL, TIPO_EMPENHO, HISTORICO, "
                        + "ID_COMPRA, ID_EXERCICIO, ID_ORGAO, COMP_CADASTRO, ADIANTAMENTO, ID_CONVENIO, IMPRESSO, "
                        + "REFORCO, ID_CONTRATO, ID_MODALIDADE, DOCUMENTO, NUM_ACAO, NUM_PRECATORIO, ORIGEM, "
                        + "ID_SIOPS, ID_ATAREGISTRO, OBSERVACAO,ID_PCA,ID_MEM) "
                        + "VALUES (" + id_regempenho + ", " + id_empenho + ", 'EMO', " + Util.parseSqlDate(qry.getDate("DATA")) + ", "
                        + Util.parseSqlDate(qry.getObject("VENCIMENTO")) + ", " + id_ficha + ", " + qry.getInt("ID_SUBELEMENTO") + ", "
                        + Util.parseSqlStr(qry.getObject("ID_PROCESSO")) + ", " + qry.getInt("ID_FORNECEDOR") + ", "
                        + Util.parseSqlStr(qry.getObject("ID_LICITACAO")) + ", " + Util.parseSqlInt(qry.getObject("ID_META"))
                        + ", 0, " + vl_empenho_ + ", " + vl_empenho_ + ", "
                        + Util.quotarStr(qry.getString("TIPO_COMPRA")) + ", " + Util.quotarStr(historico) + ", "
                        + id_compra + ", " + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + competencia + ", "
                        + adiantamento + ", " + id_convenio + ", 'N', "
                        + Util.parseSqlStr(qry.getObject("REFORCO")) + ", " + Util.parseSqlStr(qry.getObject("ID_CONTRATO")) + ", "
                        + id_modalidade + ", " + documento + ", " + Util.parseSqlStr(num_acao) + ", " + Util.parseSqlStr(num_precatorio) + ", "
                        + Util.quotarStr(origem) + ", " + idSiops + ", " + Util.parseSqlStr(qry.getObject("ATA_REGISTRO")) + ", "
                        + Util.quotarStr(observacao) + ", "+pca+", "+mem+");";
            } else {
                sql = "INSERT INTO CONTABIL_EMPENHO (ID_REGEMPENHO, ID_EMPENHO, TIPO_DESPESA, DATA, VENCIMENTO, ID_FICHA, ID_SUBELEMENTO, ID_PROCESSO, "
                        + "ID_FORNECEDOR, ID_LICITACAO, ID_META, NUMERO, VALOR, VL_ORIGINAL, TIPO_EMPENHO, HISTORICO, "
                        + "ID_COMPRA, ID_EXERCICIO, ID_ORGAO, COMP_CADASTRO, ADIANTAMENTO, ID_CONVENIO, IMPRESSO, "
                        + "REFORCO, ID_CONTRATO, ID_MODALIDADE, DOCUMENTO, NUM_ACAO, NUM_PRECATORIO, ORIGEM, "
                        + "ID_ATAREGISTRO, OBSERVACAO,ID_PCA,ID_MEM) "
                        + "VALUES (" + id_regempenho + ", " + id_empenho + ", 'EMO', " + Util.parseSqlDate(qry.getDate("DATA")) + ", "
                        + Util.parseSqlDate(qry.getObject("VENCIMENTO")) + ", " + id_ficha + ", " + qry.getInt("ID_SUBELEMENTO") + ", "
                        + Util.parseSqlStr(qry.getObject("ID_PROCESSO")) + ", " + qry.getInt("ID_FORNECEDOR") + ", "
                        + Util.parseSqlStr(qry.getObject("ID_LICITACAO")) + ", " + Util.parseSqlInt(qry.getObject("ID_META"))
                        + ", 0, " + vl_empenho_ + ", " + vl_empenho_ + ", "
                        + Util.quotarStr(qry.getString("TIPO_COMPRA")) + ", " + Util.quotarStr(historico) + ", "
                        + id_compra + ", " + id_exercicio + ", " + Util.quotarStr(id_orgao) + ", " + competencia + ", "
                        + adiantamento + ", " + id_convenio + ", 'N', "
                        + Util.parseSqlStr(qry.getObject("REFORCO")) + ", " + Util.parseSqlStr(qry.getObject("ID_CONTRATO")) + ", "
                        + id_modalidade + ", " + documento + ", " + Util.parseSqlStr(num_acao) + ", " + Util.parseSqlStr(num_precatorio) + ", "
                        + Util.quotarStr(origem) + ", " + Util.parseSqlStr(qry.getObject("ATA_REGISTRO")) + ", "
                        + Util.quotarStr(observacao) + ", "+pca+", "+mem+");";

            }

            // A failed insert reports the database message, reloads the grid and stops before the
            // reserve update.
            if (!acesso.executarSQL(sql)) {
                Util.erro("Falha ao exportar O. F. " + id_compra + ".", acesso.getUltimaMensagem());
                preencherTabela();
                return;
            }

            // Sets the linked reserve item's committed value to this commitment's value; a
            // purchase without a reserve item is left alone.
            if (validarDtHomologa) {
                String idReservaItem = getReserva(qry.getString("ID_COMPRA"));
                if (idReservaItem != null && !idReservaItem.isEmpty()) {
                    atualizarReserva(vl_empenho, idReservaItem);
                }
            }

        }

        // Reached only when the loop ends without an early return. In single-purchase mode the
        // panel then closes itself.
        preencherTabela();
        JOptionPane.showMessageDialog(this, "Ordens de Fornecimento exportadas com sucesso!", "Atenção", JOptionPane.INFORMATION_MESSAGE);

        if (id_compra != null) {
            fechar();
        }
    }

    /**
     * SIOPS id of the RCMS linked to the purchase, or 0 when no such RCMS row exists.
     */
    private int getIdSiops(int id_rcms, int id_exercicio, String id_orgao) {
        String sql = "SELECT R.ID_SIOPS FROM RCMS R \n"
                + "WHERE R.ID_RCMS = " + id_rcms + "\n"
                + "AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND R.ID_EXERCICIO = " + id_exercicio;
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt("ID_SIOPS");
        }
        return 0;
    }

    /**
     * SIOPS id of the first block linked to the ficha for this fiscal year, or 0 when none is
     * linked.
     */
    private int fichaContemBlocoSiops(int idFicha) {
        String sql = "select cfs.id_siops FROM contabil_ficha_siops cfs\n"
                + "inner join contabil_siops cs on cs.id_siops = cfs.id_siops\n"
                + "where cfs.id_ficha_despesa = " + idFicha + "\n"
                + "and cs.id_exercicio = " + id_exercicio;
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt("ID_SIOPS");
        }
        return 0;
    }

    /**
     * Available dotation at a date: the budgeted amount minus commitments minus open purchase
     * orders. A null date returns 0, but only after the two lookups have run.
     */
    private double getVlOrcadaDisponivel(int id_ficha, String data) {
        // Obter valor empenhado
        double vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id_ficha, data);

        // Obter valor das OFs abertas
        double vl_compra_aberto = Funcao.getVlCompraAberto(acesso.getConexao(), id_orgao, id_exercicio,
                id_ficha, data);


        // Validar e obter valor orçado
        if (data == null) {
            return 0;
        }

        double[] vls = Funcao.getOrcadaDespesaCompra(acesso.getConexao(), id_orgao, id_exercicio,
                id_ficha, data, true);

        // Retorno (saldo): Orçada - OFs abertas - Empenhos

        return Util.truncarValor(vls[0] + 0.00001, 2) - vl_empenhado - vl_compra_aberto;
    }

    /**
     * Converts "dd/MM/yyyy" text into a quoted SQL date; text that does not parse gives null.
     */
    private String parseBrDateToSql(String data) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return Util.quotarStr(new Date(f.parse(data).getTime()));
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Returns true, which aborts the export, only when some open OF has a zero or negative item
     * sum and the user declines to go on. The LEFT JOIN includes OFs without items, whose sum is
     * null. This check does not narrow to id_compra.
     */
    private boolean possuiOFSemValor() {
        boolean retorno = false;
        String sql_vl = "SELECT C.ID_COMPRA, SUM(I.VALOR) AS VALOR_OF FROM COMPRA C\n"
                + "LEFT JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO AND I.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE C.ID_COMPRA > 0 AND C.ID_EXERCICIO = " + id_exercicio + " AND C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND C.EXCLUIDA = 'N' AND C.EXPORTADO = 'N' "
                + condicaoSql
                + " GROUP BY 1";

        Query qry_vl = acesso.newQuery(sql_vl);
        while (qry_vl.next()) {
            if (qry_vl.getDouble("VALOR_OF") <= 0) {
                retorno = true;
            }
        }
        if (retorno) {
            if (Util.confirmado("Existe ordem de fornecimento com valor R$ 0,00, que não será exportada.\nCaso seja exportada, a numeração de empenho ficará diferente da OF.\nDeseja continuar?")) {
                retorno = false;
            }
        }
        return retorno;
    }

    /**
     * Reserve item id of the RCMS linked to the purchase, or an empty string when the purchase has
     * no RCMS. The caller treats empty and null alike.
     */
    private String getReserva(String idCompra) {
        String sql = "SELECT R.id_reserva_item\n"
                + "FROM RCMS R\n"
                + "inner join compra c on c.id_rcms = r.id_rcms and c.id_exercicio = r.id_exercicio and c.id_orgao = r.id_orgao\n"
                + "WHERE C.id_compra = " + idCompra + "\n"
                + "AND R.id_orgao = " + Util.quotarStr(id_orgao) + "\n"
                + "AND R.id_exercicio = " + id_exercicio;

        Query rs = acesso.newQuery(sql);
        if (rs.next()) {
            return rs.getString("id_reserva_item");
        } else {
            return "";
        }
    }

    /**
     * Runs in its own transaction, which the finally block commits and closes even after a failed
     * update; errors during that commit or close are ignored.
     */
    private void atualizarReserva(double vl, String idReservaItem) {
        Connection c = acesso.novaTransacao();
        try {
            String sql = "UPDATE CONTABIL_RESERVA2_ITEM SET VL_EMPENHADO = ?\n"
                    + "WHERE ID_RESERVA_ITEM = ?";

            PreparedStatement exc = c.prepareStatement(sql);
            exc.setDouble(1, vl);
            exc.setString(2, idReservaItem);
            exc.executeUpdate();

        } catch (SQLException ex) {
            Util.erro("Falha ao atualizar reserva!", ex);
        } finally {
            try {
                c.commit();
                c.close();
            } catch (SQLException ex) {
            }

        }
    }

    /**
     * First eight characters of the expense code for a sub-element register id, or null when the
     * id is not found.
     */
    private String getDespesa(int id) {
        String sql = "SELECT SUBSTRING(D.ID_DESPESA FROM 1 FOR 8) AS COD_DESPESA FROM CONTABIL_DESPESA D\n"
                + "WHERE D.ID_REGDESPESA = " + id;
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    /**
     * Builds the body panel (caption, legend and table) and the bottom bar (Export, Filter and
     * Close buttons); the button listeners delegate to the handlers below.
     */
    private void initComponents() {

        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        scrlPrincipal = new JScrollPane();
        tblPrincipal = new JTable();
        jLabel4 = new JLabel();
        jLabel1 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        btnFiltro = new JButton();

        setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        // Placeholder model with four empty rows and no columns; iniciarTabelaPrincipal replaces
        // it right after this method returns.
        tblPrincipal.setModel(new DefaultTableModel(
                new Object[][]{
                    new Object[0],
                    new Object[0],
                    new Object[0],
                    new Object[0]
                },
                new String[0]));
        scrlPrincipal.setViewportView(tblPrincipal);

        jLabel4.setFont(new Font("Dialog", 0, 11));

        jLabel4.setText("Ordens de fornecimento:");

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setForeground(new Color(255, 0, 0));
        // The legend uses the same red as the rows flagged for another month.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
        jLabel1.setText("OFs de outros meses");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel4)
                .addPreferredGap(LayoutStyle.RELATED, 198, Short.MAX_VALUE)
                .add(jLabel1))
                .add(scrlPrincipal, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE))
                .addContainerGap())
                );
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlPrincipal, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE)
                .addContainerGap())
                );

        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('F');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 12));
        btnIncluir.setIcon(new ImageIcon(getClass().getResource("/img/exportar_16.png")));
        btnIncluir.setMnemonic('E');
        btnIncluir.setText("Exportar");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        btnFiltro.setBackground(new Color(204, 204, 204));
        btnFiltro.setFont(new Font("Dialog", 0, 12));
        btnFiltro.setIcon(new ImageIcon(getClass().getResource("/img/filtro_16.png")));
        btnFiltro.setMnemonic('i');
        btnFiltro.setText("Filtro");
        btnFiltro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltroActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFiltro)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnIncluir)
                .add(btnFiltro))
                .add(btnCancelar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * The dialog hands back a WHERE fragment, which is stored and used for the refill. Because it
     * is appended right after other predicates, it must start with its own connective such as AND.
     */
    private void btnFiltroActionPerformed(ActionEvent evt) {
        DlgFiltroExportarOF.Callback callback = new DlgFiltroExportarOF.Callback() {
            @Override
            public void acao(String condicaoSql) {
                ExportarOF.this.condicaoSql = condicaoSql;
                preencherTabela();
            }
        };
        DlgFiltroExportarOF dlg = new DlgFiltroExportarOF(callback);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Exports every purchase that the export queries match; the checkboxes in column 0 are not
     * read here or in exportar.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        if (Util.confirmado("Tem certeza que deseja EXPORTAR as OFs exibidas na grade?")) {
            exportar();
        }
    }

    /**
     * Closing goes through fechar, so the caller's callback also runs.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }
}
