/*
 * Swing panel for browsing the purchase requisitions (RCMS) of one exercise year, filtered by
 * contract, price-registration record (ata) or requisition number, with one tab for the selected
 * requisition's items and further tabs for the requisition form and its quotation. The constructor
 * builds the tab pane, fills the requisition grid with an unfiltered search and then calls
 * exibirRCMS. That method reads the organ's flags from rcms_parametro, builds an RCMSCad and
 * appends an "RCMS" tab and a "Cotação" tab. Every tab change re-enters exibirRCMS through
 * jTabbedPane1StateChanged; the addAbaRcms and linhaSelecionada fields decide whether that change
 * rebuilds the tabs again. Both grids are filled by ModeloAbstratoBusca.preencherGrid and then
 * rewritten in place, so their cells hold display strings rather than raw database values. Closing
 * removes the panel from its parent and then runs the optional callback.
 */
package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.HotkeyPanel;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tab 0 holds the requisition grid and tab 1 the item grid; exibirRCMS appends tabs 2 and 3.
 * Several methods test these fixed tab indexes, so the order in which tabs are added must stay as
 * it is.
 */
public class ConsultaRCMSContratoAta extends HotkeyPanel {

    //variaveis para o controle da aplicacao
    private final Acesso acesso;
    //componentes e classes para as tabelas
    private javax.swing.JTable tblRCMS;
    private javax.swing.JTable tblItens;
    private EddyTableModel mdlRCMS;
    private EddyTableModel mdlItens;
    /**
     * Key column names passed to preencherGrid for the requisition grid. The requisition query
     * selects ID_RCMS, ID_ORGAO and ID_EXERCICIO, and ID_ORGAO and ID_EXERCICIO come after the
     * nine visible columns, so those columns must stay in the SELECT.
     */
    private final String[] chave_rcms = {"ID_EXERCICIO", "ID_ORGAO", "ID_RCMS"};
    /**
     * Key column for the item grid; ID_REGRCMS is the seventh selected column, one past the six
     * visible ones.
     */
    private final String[] chave_itens = {"ID_REGRCMS"};
    private final Callback callback;
    //guarda o id_orgão da sessão atual
    final private String id_orgao;
    /**
     * Set by exibirRCMS just before it appends and removes tabs on an already full pane. While it
     * is true, the tab-change handler rebuilds only when the selected requisition row differs from
     * linhaSelecionada, so the handler's own tab changes do not rebuild the tabs again.
     */
    private Boolean addAbaRcms = false;
    private Boolean administrador;
    /**
     * Row index of tblRCMS recorded at the last tab change; -1 means no row is selected.
     */
    private int linhaSelecionada = -1;
    /**
     * Exercise year given by the caller; it limits only the requisition search, while exibirRCMS
     * and exibirItensOf take the year from each row's date.
     */
    private int idExercicio = 0;
    /**
     * Extra condition appended to the item query by the material filter; it stays in force across
     * row and tab changes until the filter is run again with an empty material.
     */
    String sql_extra = "";

    /**
     * The order matters: initComponents creates scrlOF, sctrlItens and the combo that the next
     * calls use, and buscaRequisicoes must fill mdlRCMS before exibirRCMS reads row 0's date.
     */
    public ConsultaRCMSContratoAta(Acesso aAcesso, Callback aCallback, String aIdOrgao, int ano_acesso, Boolean aAdministrador) {
        acesso = aAcesso;
        id_orgao = aIdOrgao;
        callback = aCallback;
        idExercicio = ano_acesso;
        administrador = aAdministrador;

        initComponents();
        //monta a tabela de RCMS
        iniciarTabelaRequisicoes();
        //monta a tabela de itens da requisicao
        iniciarTabelaItens();

        // The material filter starts disabled and is enabled only while the item tab is visible
        // (see sctrlItensComponentShown).
        togglePesquisaMaterial(false);
        buscaRequisicoes(true);
        exibirRCMS();

    }

    /**
     * Builds the nine-column requisition grid inside scrlOF and keeps its model in mdlRCMS. Column
     * positions here (1 date, 3 contract, 4 ata, 7 authorised) are the indexes that
     * buscaRequisicoes rewrites and exibirRCMS reads.
     */
    private void iniciarTabelaRequisicoes() {
        tblRCMS = new javax.swing.JTable();
        tblRCMS.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlOF.setViewportView(tblRCMS);
        mdlRCMS = new EddyTableModel();

        Column c = new Column();

        c.setColumn("RCMS");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("OF");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Contrato");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Ata");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Modalidade");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Autorizada");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        mdlRCMS.addColumn(c);

        c = new Column();
        c.setColumn("Requerente");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlRCMS.addColumn(c);

        tblRCMS.setModel(mdlRCMS);

        // One width per column; the array needs at least as many entries as the model has columns,
        // or the loop below indexes past its end.
        int tamanhoColunas[] = {10, 10, 10, 10, 10, 10, 10, 10, 20};

        for (int i = 0; i < tblRCMS.getColumnModel().getColumnCount(); i++) {
            tblRCMS.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRCMS.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Set after the loop so it replaces the EddyTableCellRenderer on column 7; the authorised
        // flag then shows as a checkbox, which needs a Boolean value in the cell (see the
        // conversion in buscaRequisicoes).
        tblRCMS.getColumnModel().getColumn(7).setCellRenderer(tblRCMS.getDefaultRenderer(Boolean.class));
        tblRCMS.getColumnModel().getColumn(7).setCellEditor(tblRCMS.getDefaultEditor(Boolean.class));

    }

    /**
     * Rebuilds the requisition grid. On the first load, or when the combo index is not 0, 1 or 2,
     * the query is limited only to the exercise year and positive ids. Otherwise the combo index
     * picks the filter: 0 uses a prefix match on contract, 1 a prefix match on ata, 2 an exact
     * requisition number.
     */
    private void buscaRequisicoes(Boolean primeiroAcessoTela) {

        // Example: with idExercicio 2 and combo index 1 and search text " 12 ", the text is
        // trimmed, gets "%" appended and is quoted by Util.quotarStr, giving a LIKE prefix match
        // on ATA_REGISTRO under the base condition.
        String where = "WHERE R.ID_EXERCICIO = " + idExercicio + " AND R.ID_RCMS > 0 \n";

        //exibe busca inicial de todos os pedidos é exibida conforme ano corrente
        if ((txtFiltrar.getSelectedIndex() == 0) && !primeiroAcessoTela) {
            where += " AND  R.ID_CONTRATO LIKE " + Util.quotarStr(txtBusca.getText().trim() + "%") + "\n";
        } else if ((txtFiltrar.getSelectedIndex() == 1) && !primeiroAcessoTela) {
            where += " AND  R.ATA_REGISTRO LIKE " + Util.quotarStr(txtBusca.getText().trim() + "%") + "\n";
        } else if ((txtFiltrar.getSelectedIndex() == 2) && !primeiroAcessoTela) {
            // When the text yields 0 (empty or not numeric), no number filter is added, so the
            // RCMS option then lists the whole exercise.
            if (Util.extrairInteiro(txtBusca.getText().trim()) != 0) {
                where += " AND  R.ID_RCMS = " + Util.extrairInteiro(txtBusca.getText().trim()) + "\n";
            } else {
                where += "";
            }
        }

        // Selected columns map by position to the grid: id, date, "purchase / year", contract,
        // ata, process, modality name, authorised as 0/1, requester. ID_ORGAO and ID_EXERCICIO
        // follow for the key. The LEFT JOINs keep requisitions with no modality or no purchase; in
        // that case the concatenated purchase column comes back null. DISTINCT removes only rows
        // that match in every selected column.
        String sql = "SELECT DISTINCT R.ID_RCMS, R.DATA, C.ID_COMPRA || ' / ' || C.ID_EXERCICIO, \n"
                + "R.ID_CONTRATO, R.ATA_REGISTRO, R.ID_PROCESSO, M.NOME, \n"
                + "CAST(CASE WHEN R.AUTORIZADO = 'S' THEN 1 ELSE 0 END AS SMALLINT), R.REQUERENTE, R.ID_ORGAO, R.ID_EXERCICIO \n"
                + "FROM RCMS R \n"
                + "    LEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = R.ID_MODALIDADE \n"
                + "    LEFT JOIN COMPRA C ON C.ID_RCMS = R.ID_RCMS \n"
                + "        AND C.ID_ORGAO = R.ID_ORGAO \n"
                + "        AND C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + where;

        // The grid's contents are replaced by this query's result; the loop below then rewrites
        // the cells in place.
        ModeloAbstratoBusca.preencherGrid(acesso, mdlRCMS, sql, chave_rcms, new ArrayList<String>());

        // Null cells are skipped in every conversion, so a requisition with no date, contract or
        // ata keeps an empty cell instead of failing the conversion.
        for (int i = 0; i < mdlRCMS.getRowCount(); i++) {
            // Turns the SMALLINT from the CASE into a Boolean: 1 becomes true and any other number
            // false, which the checkbox renderer on column 7 needs.
            if (mdlRCMS.getRow(i).getCell(7).getData() != null) {
                mdlRCMS.getRow(i).setCellData(7, Util.extrairInteiro(mdlRCMS.getRow(i).getCell(7).getData()) == 1);
            }

            // Stores the date as a Brazilian-format string; exibirRCMS and exibirItensOf later
            // parse this string back with parseBrStrToDate, so both sides must agree on the
            // format.
            if (mdlRCMS.getRow(i).getCell(1).getData() != null) {
                mdlRCMS.getRow(i).setCellData(1, Util.parseSqlToBrDate(mdlRCMS.getRow(i).getCell(1).getData()));
            }

            // The mask depends on the trimmed length: 8 characters use "####/####", so "12345678"
            // becomes "1234/5678"; any other length uses "#####/####", so "123456789" becomes
            // "12345/6789".
            if (mdlRCMS.getRow(i).getCell(3).getData() != null) {
                String mascara = (mdlRCMS.getRow(i).getCell(3).getData().toString().trim().length() == 8 ) ? "####/####" : "#####/####";
                mdlRCMS.getRow(i).setCellData(3, Util.mascarar(mascara, mdlRCMS.getRow(i).getCell(3).getData().toString().trim()));
            }

            // Same length-based masking as the contract column, applied to the ata number.
            if (mdlRCMS.getRow(i).getCell(4).getData() != null) {
                String mascara = (mdlRCMS.getRow(i).getCell(4).getData().toString().trim().length() == 8 ) ? "####/####" : "#####/####";
                mdlRCMS.getRow(i).setCellData(4, Util.mascarar(mascara, mdlRCMS.getRow(i).getCell(4).getData().toString().trim()));
            }

        }

        // The cells were changed directly in the model rows, so the table is told to reread
        // everything and repaint.
        mdlRCMS.fireTableDataChanged();

    }

    /**
     * Builds the six-column item grid inside sctrlItens. Columns 0, 2, 4 and 5 are the ones
     * exibirItensOf reformats after each load.
     */
    private void iniciarTabelaItens() {
        tblItens = new javax.swing.JTable();
        tblItens.setFont(new java.awt.Font("Dialog", 0, 11));
        sctrlItens.setViewportView(tblItens);

        mdlItens = new EddyTableModel();

        Column c = new Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        c = new Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        c = new Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        c = new Column();
        c.setColumn("Unidade");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        c = new Column();
        c.setColumn("Valor unit");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        c = new Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        mdlItens.addColumn(c);

        tblItens.setModel(mdlItens);

        // One preferred width per item column; the description gets the widest share. As in the
        // requisition grid, the array must cover every column.
        int tamanhoColunas[] = {12, 40, 12, 12, 12, 12};

        for (int i = 0; i < tblItens.getColumnModel().getColumnCount(); i++) {
            tblItens.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItens.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Creates the quotation panel for the given requisition and shows it as the "Cotação" tab.
     * Balance checking is on only when the parameters use expense records and quotation is not per
     * process. For example, usar_ficha_despesa true with cotacao_processo false enables it, while
     * cotacao_processo true disables it.
     */
    private void exibirRCMSCotacao(RCMSCad rcms, Boolean usar_ficha_despesa, Boolean cotacao_processo) {

        //inicializa componentes de cotação
        RCMSCotacao cotacao = new RCMSCotacao(rcms, false);
        cotacao.setVerificarSaldo(!cotacao_processo && usar_ficha_despesa);
        cotacao.setIsInsercao(false);
        // RCMSCad.pnlCotacao is reached through the class, not through the rcms instance, so the
        // panel added as a tab is whichever one that static field holds at this moment.
        RCMSCad.pnlCotacao.add(cotacao, BorderLayout.CENTER);
        jTabbedPane1.addTab("Cotação", RCMSCad.pnlCotacao);
    }

    /**
     * Rebuilds the RCMSCad form and its "RCMS" and "Cotação" tabs for the selected requisition, or
     * for row 0 when nothing is selected. Its year comes from that row's date, not from
     * idExercicio. On tab 0 (or with no tab selected) only rcms_parametro is read and the key
     * stays three nulls. On tabs 1 to 3 with a selected row, the requisition's stock, unit, SIOPS
     * and quotation mode are read first, then the parameters.
     */
    private void exibirRCMS() {
        //se não houver nenhuma linha na tabela sai do metodo;
        if (mdlRCMS == null || mdlRCMS.getRowCount() == 0) {
            return;
        }

        //pega ano do pedido
        //pega data do pedido e joga num date que é sa usada para objeto calendar
        Date data = Util.parseBrStrToDate(mdlRCMS.getRow(tblRCMS.getSelectedRow() != -1 ? tblRCMS.getSelectedRow() : 0).getCell(1).getData().toString());
        // The shown date string is parsed back into a Date, so the year below is the calendar year
        // of the requisition, for example whatever year that row's "Data" column shows.
        Calendar data_c = Calendar.getInstance();
        data_c.setTime(data);
        //pega ano selecionado no calendar
        int id_exercicio = data_c.get(Calendar.YEAR);

        // Defaults used when no parameter or requisition row is found, or when the branch that
        // reads them is not taken: ids 0, empty unit, every flag false, signature and title null.
        int id_estoque = 0;
        String id_unidade = "";
        int id_siops = 0;
        Boolean usar_ficha_despesa = false;
        Boolean salvar_imprimir = false;
        String assinatura = null;
        String cargo = null;
        Boolean exibir_ficha_gasto_fixo = false;
        Boolean bloquear_imprimir = false;
        Boolean item_ordenar_nome = false;
        Boolean verificar_licita_contrato = false;
        Boolean verificar_itens_licitacao = false;
        Boolean nao_verificar_data_contrato = false;
        Boolean bloquear_prazo = false;
        Boolean habilitar_justificativa_compra = false;
        Boolean exigir_email_fornecedor = false;
        Boolean habilitar_justificativa_cotacao = false;
        Boolean autoriza_dispensa = false;
        Boolean data_servidor = false;
        Boolean inserir_placa = false;
        Boolean nao_verificar_ata = false;
        Boolean cotacao_processo = false;

        // Stays -1 unless the requisition branch runs; it then keeps the tab in view so the
        // quotation tab can be reselected after the tabs are rebuilt.
        int abaSelecionada = -1;

        // Key handed to RCMSCad, filled as requisition id, year, organ; it stays three nulls when
        // no requisition is loaded.
        String[] chave = new String[3];

        //fora das abas de itens, RCMS e cotação carrega apenas os parametros;
        //nessas abas carrega tambem os dados da requisicao selecionada
        if (((jTabbedPane1.getSelectedIndex() != 2) && (jTabbedPane1.getSelectedIndex() != 1) && (jTabbedPane1.getSelectedIndex() != 3))) {

            String sql = ""
                    + "SELECT RP.usar_ficha_despesa,\n"
                    + "       RP.salvar_imprimir,\n"
                    + "       RP.assinatura,\n"
                    + "       RP.cargo,\n"
                    + "       RP.exibir_ficha_gasto_fixo,\n"
                    + "       RP.bloquear_imprimir,\n"
                    + "       RP.item_ordenar_nome,\n"
                    + "       RP.verificar_licita_contrato,\n"
                    + "       RP.verificar_itens_licitacao,\n"
                    + "       RP.nao_verificar_data_contrato,\n"
                    + "       RP.bloquear_prazo,\n"
                    + "       RP.habilitar_justificativa_compra,\n"
                    + "       RP.exigir_email_fornecedor ,\n"
                    + "       RP.habilitar_justificativa_cotacao,\n"
                    + "       RP.autoriza_dispensa,\n"
                    + "       RP.data_servidor, \n"
                    + "       RP.inserir_placa, \n"
                    + "       RP.nao_verificar_ata \n"
                    + "FROM rcms_parametro RP \n"
                    + " where RP.ID_ORGAO = " + id_orgao + "\n"
                    + " AND RP.ID_EXERCICIO = " + id_exercicio;

            // Every flag is stored as the text "S" or not; equals("S") makes any other value
            // false. Only the first parameter row for the organ and year is read.
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                usar_ficha_despesa = qry.getString("usar_ficha_despesa").equals("S");
                salvar_imprimir = qry.getString("salvar_imprimir").equals("S");
                assinatura = qry.getString("assinatura");
                cargo = qry.getString("cargo");
                exibir_ficha_gasto_fixo = qry.getString("exibir_ficha_gasto_fixo").equals("S");
                bloquear_imprimir = qry.getString("bloquear_imprimir").equals("S");
                item_ordenar_nome = qry.getString("item_ordenar_nome").equals("S");
                verificar_licita_contrato = qry.getString("verificar_licita_contrato").equals("S");
                verificar_itens_licitacao = qry.getString("verificar_itens_licitacao").equals("S");
                nao_verificar_data_contrato = qry.getString("nao_verificar_data_contrato").equals("S");
                bloquear_prazo = qry.getString("bloquear_prazo").equals("S");
                habilitar_justificativa_compra = qry.getString("habilitar_justificativa_compra").equals("S");
                exigir_email_fornecedor = qry.getString("exigir_email_fornecedor").equals("S");
                habilitar_justificativa_cotacao = qry.getString("habilitar_justificativa_cotacao").equals("S");
                autoriza_dispensa = qry.getString("autoriza_dispensa").equals("S");
                data_servidor = qry.getString("data_servidor").equals("S");
                inserir_placa = qry.getString("inserir_placa").equals("S");
                nao_verificar_ata = qry.getString("nao_verificar_ata").equals("S");
            }

        } else {

            // On tabs 1 to 3 with no row selected, nothing is queried and RCMSCad is built with
            // the defaults above.
            if (tblRCMS.getSelectedRow() != -1) {

                abaSelecionada = jTabbedPane1.getSelectedIndex();
                String sql = ""
                        + "SELECT R.ID_ESTOQUE, R.ID_UNIDADE, R.ID_SIOPS,R.COTACAO_PROCESSO FROM RCMS R\n"
                        + " WHERE R.ID_RCMS = " + Util.extrairInteiro(mdlRCMS.getRow(tblRCMS.getSelectedRow()).getCell(0).getData()) + "\n"
                        + " AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                        + " AND R.ID_ORGAO = " + id_orgao;

                // The id is taken the same way as in the WHERE above, so the key and the query
                // always refer to the same requisition.
                chave[0] = Util.extrairInteiro(mdlRCMS.getRow(tblRCMS.getSelectedRow()).getCell(0).getData()) + "";
                chave[1] = id_exercicio + "";
                chave[2] = id_orgao + "";

                // Reads the single requisition row; if it is missing, stock, unit, SIOPS and
                // quotation mode keep their defaults.
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    id_estoque = qry.getInt("ID_ESTOQUE");
                    id_unidade = qry.getString("ID_UNIDADE");
                    id_siops = qry.getInt("ID_SIOPS");
                    cotacao_processo = qry.getString("COTACAO_PROCESSO").equals("S");
                }

                // Same parameter query and mapping as the tab-0 branch, repeated here after the
                // requisition data so the parameters of its year are also present.
                sql = ""
                        + "SELECT RP.usar_ficha_despesa,\n"
                        + "       RP.salvar_imprimir,\n"
                        + "       RP.assinatura,\n"
                        + "       RP.cargo,\n"
                        + "       RP.exibir_ficha_gasto_fixo,\n"
                        + "       RP.bloquear_imprimir,\n"
                        + "       RP.item_ordenar_nome,\n"
                        + "       RP.verificar_licita_contrato,\n"
                        + "       RP.verificar_itens_licitacao,\n"
                        + "       RP.nao_verificar_data_contrato,\n"
                        + "       RP.bloquear_prazo,\n"
                        + "       RP.habilitar_justificativa_compra,\n"
                        + "       RP.exigir_email_fornecedor ,\n"
                        + "       RP.habilitar_justificativa_cotacao,\n"
                        + "       RP.autoriza_dispensa,\n"
                        + "       RP.data_servidor, \n"
                        + "       RP.inserir_placa, \n"
                        + "       RP.nao_verificar_ata \n"
                        + "FROM rcms_parametro RP \n"
                        + " where RP.ID_ORGAO = " + id_orgao + "\n"
                        + " AND RP.ID_EXERCICIO = " + id_exercicio;

                qry = acesso.newQuery(sql);
                if (qry.next()) {
                    usar_ficha_despesa = qry.getString("usar_ficha_despesa").equals("S");
                    salvar_imprimir = qry.getString("salvar_imprimir").equals("S");
                    assinatura = qry.getString("assinatura");
                    cargo = qry.getString("cargo");
                    exibir_ficha_gasto_fixo = qry.getString("exibir_ficha_gasto_fixo").equals("S");
                    bloquear_imprimir = qry.getString("bloquear_imprimir").equals("S");
                    item_ordenar_nome = qry.getString("item_ordenar_nome").equals("S");
                    verificar_licita_contrato = qry.getString("verificar_licita_contrato").equals("S");
                    verificar_itens_licitacao = qry.getString("verificar_itens_licitacao").equals("S");
                    nao_verificar_data_contrato = qry.getString("nao_verificar_data_contrato").equals("S");
                    bloquear_prazo = qry.getString("bloquear_prazo").equals("S");
                    habilitar_justificativa_compra = qry.getString("habilitar_justificativa_compra").equals("S");
                    exigir_email_fornecedor = qry.getString("exigir_email_fornecedor").equals("S");
                    habilitar_justificativa_cotacao = qry.getString("habilitar_justificativa_cotacao").equals("S");
                    autoriza_dispensa = qry.getString("autoriza_dispensa").equals("S");
                    data_servidor = qry.getString("data_servidor").equals("S");
                    inserir_placa = qry.getString("inserir_placa").equals("S");
                    nao_verificar_ata = qry.getString("nao_verificar_ata").equals("S");
                }

            }

        }

        // The positional arguments follow RCMSCad's constructor order; mixing up two adjacent
        // Boolean flags would still compile, so any change must keep their positions exactly.
        RCMSCad rcms = new RCMSCad(
                acesso,
                chave,
                id_orgao,
                id_exercicio,
                id_estoque,
                usar_ficha_despesa,
                salvar_imprimir,
                "",
                "",
                id_unidade,
                administrador,
                true,
                assinatura,
                cargo,
                true,
                0,
                exibir_ficha_gasto_fixo,
                bloquear_imprimir,
                item_ordenar_nome,
                data_servidor,
                "",
                false,
                inserir_placa,
                verificar_licita_contrato,
                verificar_itens_licitacao,
                nao_verificar_data_contrato,
                true,
                false,
                nao_verificar_ata,
                bloquear_prazo,
                id_siops,
                habilitar_justificativa_compra,
                exigir_email_fornecedor,
                habilitar_justificativa_cotacao,
                autoriza_dispensa
        );

        // With only the two fixed tabs (first call from the constructor), the RCMS tab is appended
        // at index 2 and the quotation tab at index 3.
        if (jTabbedPane1.getTabCount() < 3) {
            jTabbedPane1.addTab("RCMS", RCMSCad.pnlCorpo);
            exibirRCMSCotacao(rcms, usar_ficha_despesa, cotacao_processo);

        } else if (jTabbedPane1.getTabCount() == 4) {
            // Set before any tab is added or removed, because those changes fire the tab-change
            // handler; with the flag true the handler skips rebuilding unless the selected row
            // changed.
            addAbaRcms = true;
            jTabbedPane1.addTab("RCMS", RCMSCad.pnlCorpo);
            exibirRCMSCotacao(rcms, usar_ficha_despesa, cotacao_processo);
            // With four tabs, a new pair is appended first and then index 2 is removed twice;
            // after the first removal the later tabs shift left, so the second call removes the
            // tab that was at index 3 before it.
            jTabbedPane1.remove(2);
            jTabbedPane1.remove(2);
        }
        // Rebuilding the tabs can move the selection, so a user who was on the quotation tab is
        // returned to index 3.
        if (abaSelecionada == 3) {
            jTabbedPane1.setSelectedIndex(3);
        }

    }

    /**
     * Reloads the item grid for the selected requisition, using the year taken from its date and
     * the current material filter in sql_extra. With no row selected nothing is reloaded, so the
     * grid keeps what it last showed.
     */
    private void exibirItensOf() {
        //bloqueia itens da compra exibe apenas se alguma requisicao estiver selecionada
        if (tblRCMS.getSelectedRow() != -1) {
            //pega id da requisicao para usar no where da busca
            int id_rcms = Util.extrairInteiro(mdlRCMS.getRow(tblRCMS.getSelectedRow()).getCell(0).getData());

            //pega data do pedido e joga num date que é sa usada para objeto calendar
            Date data = Util.parseBrStrToDate(mdlRCMS.getRow(tblRCMS.getSelectedRow()).getCell(1).getData().toString());
            Calendar data_c = Calendar.getInstance();
            data_c.setTime(data);
            //pega ano selecionado no calendar
            int id_exercicio = data_c.get(Calendar.YEAR);

            // TOTAL is computed in the query as unit value times quantity; ID_REGRCMS comes last
            // so it falls outside the six visible columns and serves as the key in chave_itens.
            String sql = "SELECT DISTINCT ID_MATERIAL, DESCRICAO, \n"
                    + "QUANTIDADE, UNIDADE, VL_UNITARIO, VL_UNITARIO * QUANTIDADE AS TOTAL, \n"
                    + "ID_REGRCMS \n"
                    + "FROM RCMS_ITEM \n"
                    + "WHERE ID_RCMS = " + id_rcms + "\n"
                    + "    AND ID_ORGAO = " + id_orgao + "\n"
                    + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                    + sql_extra;

            // Any failure while loading or formatting is reported to the user and printed, and the
            // grid keeps whatever state it reached.
            try {
                ModeloAbstratoBusca.preencherGrid(acesso, mdlItens, sql, chave_itens, new ArrayList<String>());

                for (int i = 0; i < mdlItens.getRowCount(); i++) {
                    if (mdlItens.getRow(i).getCell(0).getData() != null) {
                        // Formats the material code with the same "###.####" mask that txtMaterial
                        // uses for input.
                        String material_mascara = Util.mascarar("###.####", mdlItens.getRow(i).getCell(0).getData().toString().trim());
                        mdlItens.getRow(i).setCellData(0, material_mascara);
                    }

                    if (mdlItens.getRow(i).getCell(2).getData() != null) {
                        // Quantity, unit value and total are read as numbers and stored back as
                        // Brazilian-format strings, so these columns display text after loading.
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(2).getData());
                        mdlItens.getRow(i).setCellData(2, Util.parseSqlToBrFloat(valor));
                    }

                    if (mdlItens.getRow(i).getCell(4).getData() != null) {
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(4).getData());
                        mdlItens.getRow(i).setCellData(4, Util.parseSqlToBrFloat(valor));
                    }

                    if (mdlItens.getRow(i).getCell(5).getData() != null) {
                        double valor = Util.extrairDouble(mdlItens.getRow(i).getCell(5).getData());
                        mdlItens.getRow(i).setCellData(5, Util.parseSqlToBrFloat(valor));
                    }

                }

                // Cells were edited in place, so the table is told to repaint all rows.
                mdlItens.fireTableDataChanged();

            } catch (Exception ex) {
                Util.mensagemErro("Erro ao buscar itens da compra");
                ex.printStackTrace();
            }

        }

    }

    /**
     * Removes the panel from its container first, then notifies the caller through the callback if
     * one was given.
     */
    private void fechar() {

        this.getParent().remove(this);

        // lança evento de callback
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Enables or disables the material field and its filter button together.
     */
    private void togglePesquisaMaterial(boolean habilita) {
        txtMaterial.setEnabled(habilita);
        btnFiltraMaterial.setEnabled(habilita);
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Components are created before any layout or listener setup below refers to them.
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel6 = new JLabel();
        btnFiltrar = new JButton();
        txtFiltrar = new JComboBox<>();
        jTabbedPane1 = new JTabbedPane();
        scrlOF = new JScrollPane();
        sctrlItens = new JScrollPane();
        btnFechar = new JButton();
        btnFiltraMaterial = new JButton();
        txtMaterial = new EddyFormattedTextField();
        lbMaterial = new JLabel();
        txtBusca = new EddyFormattedTextField();

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        jLabel1.setText("Material:");

        // Overall panel: a blue title bar in the north and the filter controls plus tab pane in
        // the center.
        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(961, 450));
        setLayout(new BorderLayout());

        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("CONSULTA DE RCMS");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setPreferredSize(new Dimension(961, 350));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Filtrar:");

        btnFiltrar.setBackground(new Color(255, 255, 255));
        btnFiltrar.setFont(new Font("Dialog", 0, 11));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Filtrar");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        btnFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        txtFiltrar.setBackground(new Color(254, 254, 254));
        txtFiltrar.setFont(new Font("Dialog", 0, 11));
        // The option order sets the indexes 0, 1 and 2 that buscaRequisicoes tests, so reordering
        // these labels changes which filter each one runs.
        txtFiltrar.setModel(new DefaultComboBoxModel<>(new String[] { "Contrato", "Ata de Registro", "RCMS" }));
        txtFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFiltrarActionPerformed(evt);
            }
        });

        jTabbedPane1.setBackground(new Color(255, 255, 255));
        // Registered before the first tab is added; adding the first tab selects it and fires this
        // listener before the tables exist, which is why the handler checks tblRCMS for null and
        // exibirRCMS checks mdlRCMS for null.
        jTabbedPane1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTabbedPane1StateChanged(evt);
            }
        });
        jTabbedPane1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jTabbedPane1ComponentShown(evt);
            }
        });

        scrlOF.setBackground(new Color(255, 255, 255));
        scrlOF.setBorder(null);
        scrlOF.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                scrlOFComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                scrlOFComponentShown(evt);
            }
        });
        // Index 0: the requisition grid.
        jTabbedPane1.addTab("Requisições encontradas", scrlOF);

        sctrlItens.setBackground(new Color(255, 255, 255));
        sctrlItens.setBorder(null);
        // Showing the item tab loads its items and enables the material filter; hiding it disables
        // the filter again.
        sctrlItens.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                sctrlItensComponentHidden(evt);
            }
            public void componentShown(ComponentEvent evt) {
                sctrlItensComponentShown(evt);
            }
        });
        // Index 1: the item grid; exibirRCMS treats it as a tab where requisition data is loaded.
        jTabbedPane1.addTab("Itens", sctrlItens);

        btnFechar.setBackground(new Color(255, 255, 255));
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        btnFiltraMaterial.setBackground(new Color(255, 255, 255));
        btnFiltraMaterial.setFont(new Font("Dialog", 0, 11));
        btnFiltraMaterial.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        btnFiltraMaterial.setMaximumSize(new Dimension(90, 25));
        btnFiltraMaterial.setMinimumSize(new Dimension(90, 25));
        btnFiltraMaterial.setPreferredSize(new Dimension(110, 25));
        btnFiltraMaterial.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFiltraMaterialActionPerformed(evt);
            }
        });

        // Same mask as the one exibirItensOf applies to the material column, so the filter text
        // and the shown codes share one format.
        txtMaterial.setMask("###.####");

        lbMaterial.setText("Material:");

        // Pressing Enter in the search field runs the same filtered search as the Filtrar button.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jTabbedPane1)
                .add(10, 10, 10))
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(10, 10, 10)
                .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbMaterial)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtMaterial, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnFiltraMaterial, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel6)
                        .add(txtFiltrar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .add(txtBusca, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .add(btnFiltraMaterial, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, btnFiltrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, btnFechar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lbMaterial)
                            .add(txtMaterial, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jTabbedPane1)
                .addContainerGap())
        );

        // The accessible name of the whole tab pane is set to the first tab's title.
        jTabbedPane1.getAccessibleContext().setAccessibleName("Requisições encontradas");

        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes the panel through fechar, which also runs the callback.
     */
    private void btnFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFecharActionPerformed

        fechar();

    }//GEN-LAST:event_btnFecharActionPerformed

    /**
     * Runs the search with the combo's filter, unlike the constructor's first unfiltered load.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltrarActionPerformed
        buscaRequisicoes(false);

    }//GEN-LAST:event_btnFiltrarActionPerformed

    private void txtFiltrarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFiltrarActionPerformed

    }//GEN-LAST:event_txtFiltrarActionPerformed

    /**
     * Strips the mask from the material field. A non-empty code limits the item query to that
     * material, and an empty field clears the condition. The item grid and the RCMS tabs are then
     * reloaded.
     */
    private void btnFiltraMaterialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFiltraMaterialActionPerformed
        String material = Util.desmascarar(txtMaterial.getMask(), txtMaterial.getText().trim()).trim();

        // For example, a field showing "123.4567" becomes "1234567" after unmasking and is
        // compared as a quoted string against ID_MATERIAL.
        sql_extra = !material.isEmpty() ? "AND ID_MATERIAL = " + Util.quotarStr(material) : "";

        exibirItensOf();
        exibirRCMS();

    }//GEN-LAST:event_btnFiltraMaterialActionPerformed

    /**
     * Checks the released key's character, so only Enter starts the search and typing alone does
     * not query the database.
     */
    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased

        if (evt.getKeyChar() == '\n') {
            buscaRequisicoes(false);
        }
    }//GEN-LAST:event_txtBuscaKeyReleased

    private void jTabbedPane1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jTabbedPane1ComponentShown

    }//GEN-LAST:event_jTabbedPane1ComponentShown

    /**
     * Items are reloaded every time the tab is shown, so they follow the row currently selected in
     * the requisition grid.
     */
    private void sctrlItensComponentShown(ComponentEvent evt) {//GEN-FIRST:event_sctrlItensComponentShown

        exibirItensOf();
        togglePesquisaMaterial(true);

    }//GEN-LAST:event_sctrlItensComponentShown

    /**
     * Keeps the material filter usable only while the item grid is visible.
     */
    private void sctrlItensComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_sctrlItensComponentHidden
        togglePesquisaMaterial(false);
    }//GEN-LAST:event_sctrlItensComponentHidden

    private void scrlOFComponentShown(ComponentEvent evt) {//GEN-FIRST:event_scrlOFComponentShown

    }//GEN-LAST:event_scrlOFComponentShown

    private void scrlOFComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_scrlOFComponentHidden

    }//GEN-LAST:event_scrlOFComponentHidden

    /**
     * Without addAbaRcms, every tab change records the selected row and rebuilds the RCMS tabs.
     * With it, the rebuild happens only when the row differs from the one recorded, and the flag
     * is then cleared. Example: after a rebuild on a full pane sets the flag, switching tabs with
     * the same row selected does nothing, while choosing another row and switching again rebuilds
     * once.
     */
    private void jTabbedPane1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jTabbedPane1StateChanged

        if (!addAbaRcms) {

            // The first tab added in initComponents fires this handler before
            // iniciarTabelaRequisicoes has created tblRCMS.
            if (tblRCMS != null) {
                linhaSelecionada = tblRCMS.getSelectedRow();
            }
            exibirRCMS();
        } else if (linhaSelecionada != tblRCMS.getSelectedRow()) {
            addAbaRcms = false;
            linhaSelecionada = tblRCMS.getSelectedRow();
            exibirRCMS();

        }

    }//GEN-LAST:event_jTabbedPane1StateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnFechar;
    private JButton btnFiltraMaterial;
    private JButton btnFiltrar;
    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel9;
    private JPanel jPanel4;
    private JSeparator jSeparator7;
    private JTabbedPane jTabbedPane1;
    private JLabel lbMaterial;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrlOF;
    private JScrollPane sctrlItens;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtFiltrar;
    private EddyFormattedTextField txtMaterial;
    // End of variables declaration//GEN-END:variables

}
