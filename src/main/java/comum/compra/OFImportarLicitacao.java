/*
 * Shows the items of a bidding process in a checkbox table and copies the checked ones into the
 * purchase held by the CompraCad passed to the constructor. setProcesso picks one of several SQL
 * queries from the modality, contract and registration ata arguments. It fills one table row per
 * result, carrying a leftover balance between adjacent rows of the same material. importar then
 * checks each checked row against the ficha and quota balances from obterSaldoFicha, passes the
 * materials to compra.importarItens and runs the refresh callback. setIdFicha and setIdSubelemento
 * must be called before importing, because obterSaldoFicha queries with those fields.
 */
package comum.compra;

import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Panel built on ModeloCadastro using the data access of the owning purchase form. Every table
 * cell is read and written by model column index: 0 checkbox, 1 orders, 2 Material, 3 description,
 * 4 quantity text, 5 balance text, 6 unit price, 7 total, 8 Fornecedor, 9 process item id.
 */
public final class OFImportarLicitacao extends ModeloCadastro {

    /**
     * Model taken from tblItens after initComponents has installed it. It still holds column 9
     * after that column is removed from the view, so model indices stay fixed.
     */
    private DefaultTableModel mdl;
    /**
     * Ficha whose budget and quota balances obterSaldoFicha reads. It stays 0 until setIdFicha is
     * called.
     */
    private int idFicha;
    /**
     * ID_REGDESPESA used by obterSaldoFicha to fetch the ID_DESPESA code, which decides whether
     * quota control applies.
     */
    private int idSubelemento;
    /**
     * Month passed to Funcao.getCotaCompra when the quota balance is read.
     */
    private final int mes_compra;
    /**
     * Written by obterSaldoFicha as the difference of the two budget values, before any quota
     * override. importar compares the running total of checked rows against it, so obterSaldoFicha
     * must run first.
     */
    private double saldo_ficha;
    /**
     * Invoked once after compra.importarItens succeeds, so the owner can reload its view.
     */
    private final Callback refreshCallback;
    /**
     * Owning form that supplies data access, id_orgao, id_exercicio, the modality combo, the
     * process field and the quota flags. It also receives the imported materials.
     */
    private final CompraCad compra;

    /**
     * initComponents must run before the model is fetched and before column 9 is removed, because
     * both work on the table it creates.
     */
    public OFImportarLicitacao(CompraCad compra, Callback refreshCallback, int mes_compra) {
        super(compra.getAcesso());
        initComponents();

        // The cast holds because initComponents installs an anonymous DefaultTableModel subclass.
        mdl = (DefaultTableModel) tblItens.getModel();
        this.refreshCallback = refreshCallback;
        this.compra = compra;
        this.mes_compra = mes_compra;

        // - Oculta a coluna ID_PROCESSO_ITEM
        tblItens.removeColumn(tblItens.getColumnModel().getColumn(9));

        // Recomputes column 7 only for events that report model column 1. Events for other columns
        // do nothing here, and so do whole-row or whole-table events, whose column is
        // TableModelEvent.ALL_COLUMNS. The write into column 7 fires its own event for column 7,
        // so the listener does not call itself again.
        mdl.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // - Recalcula o valor total das linhas alteradas
                if (e.getColumn() == 1) {
                    // Walks every row from the first to the last row reported by the event,
                    // inclusive.
                    for (int row = e.getFirstRow(); row <= e.getLastRow(); row++) {
                        Double quantidade = (Double) mdl.getValueAt(row, 4);
                        Double valorUnitario = (Double) mdl.getValueAt(row, 6);

                        // Rows where either cell is null keep their existing total.
                        if (quantidade != null && valorUnitario != null) {
                            // Quantity 3.0 and unit price 2.5 write 7.5 into column 7.
                            mdl.setValueAt(quantidade * valorUnitario, row, 7);
                        }
                    }
                }
            }
        });

        // - Editores
        Util.addOnColumnEddyDoubleEditor(tblItens.getFont(), tblItens.getColumnModel().getColumn(6));
        // Column 9 is last, so removing it from the view leaves view columns 6 and 7 mapped to
        // model columns 6 and 7. These editors therefore cover the unit price and total.
        Util.addOnColumnEddyDoubleEditor(tblItens.getFont(), tblItens.getColumnModel().getColumn(7));
    }

    /**
     * Reloads the table for one process. The query is chosen this way: with an empty ata, modality
     * 7 and every other modality each get their own contract-based query. With an ata, a lot
     * query, a modality-7 item query or a quotation query replaces it. Each result row gets a
     * lookup of the first negotiated price and the item orders. Its balance is derived from the
     * previous row of the same material.
     */
    void setProcesso(
            final String id_processo,
            String processo,
            String contrato,
            int id_fornecedor,
            String ata,
            int modalidade) {

        // - Habilita o botão caso estivesse desabilitado
        lblImportar.setEnabled(true);

        // - Limpa a tabela
        mdl.getDataVector().clear();
        // The queries compare only the first 8 characters of contract ids. Truncating here makes
        // the local value match that rule, so "ABCD1234XY" becomes "ABCD1234".
        if (contrato != null && !contrato.isEmpty()) {
            contrato = contrato.substring(0, 8);
        }
        // Assigned by the contract branches below, then replaced when an ata is given. It is
        // reused inside the loop for the adjustment query.
        String sql;

        try {
            // Connection used only for the main item query. The inner finally closes it whether
            // loading succeeds or throws.
            Connection c = compra.getAcesso().novaTransacao();
            // Decides whether sqlQtdUtilizadaAta refers to the LPL or LPI alias, and whether the
            // ata branch uses the lot query.
            boolean temLotes = temLotes(processo, modalidade);
            boolean credenciamento = false;
            
            // Reads the process's credenciamento flag. When it is "S", the non-7 contract query
            // drops its LC.VENCEDOR = 2 filter.
            String sql_credenciamento = ""
                    + "select credenciamento from licitacao_processo where processo = " + Util.quotarStr(processo)
                    + "    AND ID_MODALIDADE = " + modalidade + "\n"
                    + "    AND ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "\n";
            // A failure here is logged and leaves credenciamento false, so loading continues with
            // the winner filter in place.
            try {
                ResultSet rs_credenciamento = compra.getAcesso().getQuery(sql_credenciamento);
                if (rs_credenciamento.next()) {
                    credenciamento = Util.extrairStr(rs_credenciamento.getString(1)).equals("S");
                }
            } catch (SQLException ex) {
                // Logged at SEVERE with no message, so only the stack trace identifies the
                // failure.
                Logger.getLogger(OFImportarLicitacao.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The finally of this try closes c, while the outer catch reports any failure to the
            // user.
            try {

                // Empty without a contract. Otherwise it joins CONTABIL_CONTRATO as CO on the
                // 8-character prefix and on the F alias's supplier and orgao. The modality-7 query
                // takes its CO alias from this fragment, and getOrdens receives it too, so both
                // must join a FORNECEDOR aliased F first.
                String joinContrato = "";
                if (contrato != null && !contrato.isEmpty()) {
                    joinContrato = ""
                            + "    INNER JOIN CONTABIL_CONTRATO CO ON SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                            + "         AND CO.ID_FORNECEDOR = F.ID_FORNECEDOR\n"
                            + "         AND CO.ID_ORGAO = F.ID_ORGAO\n";
                }

                // Quantity already used under the ata for the row's material. It sums purchase
                // items of non-excluded purchases with a positive id under the same process and
                // ata, counting items with a negative unit price as negative. It then adds
                // winning, non-excluded, not-closed (BAIXA = 'N') requisition quantities for the
                // same process and ata. Only the lot query embeds it, and it relies on aliases A
                // and LPL or LPI.
                String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                        + "      FROM COMPRA_ITEM CI \n"
                        + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                        + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                        + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "             AND E.TIPO_DESPESA = 'EOA' \n"
                        + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "          AND C.ID_COMPRA > 0 \n"
                        + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                        + "          AND A.ID_ORGAO = C.ID_ORGAO\n"
                        + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n"
                        + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                        + "                                 FROM RCMS R \n"
                        + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                        + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                        + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                         AND RFI.VENCEDOR = 'S' \n"
                        + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                        + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                        + "                                     AND R.EXCLUIDA = 'N' \n"
                        + "                                     AND RI.ID_MATERIAL = "+ (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                        + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                        + "       FROM LICITACAO_PROCESSO LP \n"
                        + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                        + "           AND LP.ID_ORGAO = A.ID_ORGAO))";

                // - Verifica se o contrato possui itens cadastrados
                boolean considerar_item = false;
                // When the contract has rows in CONTABIL_CONTRATO_ITEM, the two contract queries
                // add an inner join that keeps only process items whose material or description
                // appears among the contract items. A null contract skips the lookup and keeps
                // every item.
                if (contrato != null) {
                    String sql_contrato_item = "select id_contrato from contabil_contrato_item where id_contrato = " + Util.quotarStr(contrato) + "and id_orgao = " + Util.quotarStr(compra.id_orgao);
                    ResultSet qry_item = compra.getAcesso().getQuery(sql_contrato_item);
                    if (qry_item.next()) {
                        considerar_item = true;
                    }
                }

                // SQL expression for the quantity already consumed. It starts as one of two bases
                // and is completed by the branch at 213.
                String sqlQtdeJaComprado;

                // Without an ata, it counts positive-value items of non-excluded purchases on the
                // same contract prefix that have no matching EOA empenho. The expression is left
                // open so the requisition term can be appended.
                if (ata == null || ata.isEmpty()) {
                    sqlQtdeJaComprado = "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                            + "            FROM COMPRA_ITEM CI "
                            + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND CI.ID_MATERIAL = PI.ID_MATERIAL) \n"
                            + "                LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                            + "                    AND E.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND E.TIPO_DESPESA = 'EOA' \n"
                            + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                            + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "                AND CI.VALOR > 0 \n"
                            + "                AND C.ID_COMPRA > 0 \n"
                            + "                AND E.ID_REGEMPENHO IS NULL \n"
                            + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)\n";
                } else { //atas
                    // With an ata, it sums items of non-excluded purchases on the same process and
                    // ata whose description does not start with ANULADO. The subquery parenthesis
                    // is closed by the ata filter appended below.
                    sqlQtdeJaComprado = "(SELECT SUM(CI.QUANTIDADE)\n"
                            + "FROM COMPRA_ITEM CI\n"
                            + "    INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA\n"
                            + "    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "    AND CI.ID_EXERCICIO = C.ID_EXERCICIO "
                            + "    AND CI.ID_MATERIAL = M.ID_MATERIAL)\n"
                            + "WHERE C.ID_PROCESSO = A.ID_PROCESSO AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') and upper(descricao) not like 'ANULADO%'\n"
                            + "and c.ata_registro = a.id_ataregistro\n";
                }

                // With an ata, the ata id filter closes the subquery. Without one, it adds
                // not-closed requisition quantities on the same contract prefix for the same
                // material, counting only requisitions that no purchase references yet, so a
                // requisition already turned into a purchase is not counted twice.
                if (ata != null && !ata.isEmpty()) {
                    sqlQtdeJaComprado += " AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ")";
                } else {
                    sqlQtdeJaComprado += "+ COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                            + "        FROM RCMS R \n"
                            + "            INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                            + "                AND RI.ID_ORGAO = R.ID_ORGAO \n"
                            + "                AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "        WHERE SUBSTRING(R.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "            AND R.ID_ORGAO = CO.ID_ORGAO \n"
                            + "            AND R.EXCLUIDA = 'N' \n"
                            + "            and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                            + "            and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                            + "            AND RI.ID_MATERIAL = PI.ID_MATERIAL\n"
                            + "            AND R.BAIXA = 'N'),0 ))";
                }

                // Modality 7 takes unit prices from LICITACAO_PREGAO_NEGOCIACAO rows with STATUS
                // 3. QTD_ORIGINAL is the contract quantity, falling back to the item quantity,
                // plus aditivo quantities for the same contract prefix and process item. ORDER BY
                // 4,1 sorts by ID_MATERIAL and then QTD_ORIGINAL, so rows of one material are
                // adjacent, which the balance carry-over in the loop depends on.
                if (modalidade == 7) {

                    sql = "SELECT DISTINCT COALESCE(PI.QUANTIDADE_CONTRATO,PI.QUANTIDADE) + COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"
                            + "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"
                            + "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"
                            + "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"
                            + "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"
                            + "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"
                            + "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"
                            + "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0) AS QTD_ORIGINAL, " + sqlQtdeJaComprado + " AS QTD_UTILIZADA, \n"
                            + "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                            + "            FROM COMPRA_ITEM CI \n"
                            + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND CI.ID_MATERIAL = PI.ID_MATERIAL) \n"
                            + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                            + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "                AND CI.VALOR > 0 \n"
                            + "                AND C.ID_COMPRA > 0 \n"
                            + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)) AS QTD_COMPRADA, \n"
                            + "                PI.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE (SELECT descricao FROM ESTOQUE_MATERIAL em WHERE ID_MATERIAL = m.ID_MATERIAL) END AS DESCRICAO, \n"
                            + "                 LPN.VALOR_UNITARIO AS VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, \n"
                            + "     CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                            + "     PI.ID_PROCESSO_ITEM, PI.ORDEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                            + "INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON lpn.id_processo_item = pi.id_processo_item \n"
                            + "    AND LPN.ID_fORNECEDOR = LC.ID_FORNECEDOR \n"
                            + ((considerar_item)
                                    ? ("    INNER JOIN CONTABIL_CONTRATO_ITEM CCI ON CCI.ID_CONTRATO = " + Util.quotarStr(contrato) + " \n"
                                    + "        AND CCI.ID_ORGAO = PI.ID_ORGAO \n"
                                    + "        AND (CCI.ID_MATERIAL = PI.ID_MATERIAL or PI.descricao = cci.servico) \n")
                                    : "")
                            + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = PI.ID_MATERIAL \n"
                            + "INNER JOIN FORNECEDOR F ON lpn.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "    AND lpn.ID_ORGAO = F.ID_ORGAO \n"
                            + joinContrato
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND LPN.STATUS = 3 \n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "    ORDER BY 4,1";
                } else {


                    // Other modalities take the unit price from LICITACAO_COTACAO and join the
                    // contract explicitly by process, orgao and supplier, restricted to the
                    // contract prefix. The winner filter depends on credenciamento. ORDER BY 4,1
                    // again groups rows by ID_MATERIAL.
                    sql = "SELECT DISTINCT COALESCE(PI.QUANTIDADE_CONTRATO, PI.QUANTIDADE) + COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"
                            + "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"
                            + "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"
                            + "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"
                            + "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"
                            + "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"
                            + "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"
                            + "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0) AS QTD_ORIGINAL, "
                            + sqlQtdeJaComprado + " AS QTD_UTILIZADA, \n"
                            + "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                            + "            FROM COMPRA_ITEM CI \n"
                            + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                            + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                            + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                            + "                    AND CI.ID_MATERIAL = PI.ID_MATERIAL) \n"
                            + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                            + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                            + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                            + "                AND CI.VALOR > 0 \n"
                            + "                AND C.ID_COMPRA > 0 \n"
                            + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "), 0)) AS QTD_COMPRADA, \n"
                            + "                PI.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                            + "                LC.VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                            + "     PI.ID_PROCESSO_ITEM, PI.ORDEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                            + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL =  PI.ID_MATERIAL \n"
                            + ((considerar_item)
                                    ? ("    INNER JOIN CONTABIL_CONTRATO_ITEM CCI ON CCI.ID_CONTRATO = " + Util.quotarStr(contrato) + " \n"
                                    + "        AND CCI.ID_ORGAO = PI.ID_ORGAO \n"
                                    + "        AND (CCI.ID_MATERIAL = PI.ID_MATERIAL or PI.descricao = cci.servico) \n")
                                    : "")
                            + "INNER JOIN CONTABIL_CONTRATO CO ON CO.ID_PROCESSO = LP.PROCESSO \n"
                            + "    AND CO.ID_ORGAO = LP.ID_ORGAO \n"
                            + "    AND CO.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                            + "INNER JOIN FORNECEDOR F ON CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "    AND CO.ID_ORGAO = F.ID_ORGAO \n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + (credenciamento != true ? "    AND LC.VENCEDOR = 2 \n" : "")
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "\n"
                            + "    AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "    ORDER BY 4,1";
                }

                // With an ata, the contract query built above is discarded and one of three ata
                // queries is used, each filtered to the given id_fornecedor. In these queries the
                // fourth column is DESCRICAO, so ORDER BY 4,1 sorts by description rather than
                // material id.
                if (ata != null && !ata.isEmpty()) {
                    if (modalidade == 7) {
                        if (temLotes) {
                            // Lot variant: quantity and price come from LICITACAO_PROCESSO_LOTE.
                            // The lot is matched to the ata item by both material and quantity,
                            // and only negotiation rows with STATUS 3 are kept.
                            sql = "SELECT distinct LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
                                    + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, LPL.ID_MATERIAL, \n"
                                    + "CASE WHEN LPL.ID_MATERIAL IS NULL THEN LPL.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                                    + "LPL.VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                                    + "FROM LICITACAO_PROCESSO LP \n"
                                    + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                                    + "        AND A.ID_PROCESSO = LP.PROCESSO \n"
                                    + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO \n"
                                    + "        AND A.ID_ORGAO = ARI.ID_ORGAO \n"
                                    + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO \n"
                                    + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                                    + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                    + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                                    + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                                    + "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                    + "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n"
                                    + "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n"
                                    + "    INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                    + "        AND LPN.ID_FORNECEDOR = A.ID_FORNECEDOR \n"
                                    + "        AND LPN.ID_ORGAO = LPI.ID_ORGAO \n"
                                    + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPL.ID_MATERIAL \n"
                                    + "    INNER JOIN FORNECEDOR F ON A.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                    + "        AND A.ID_ORGAO = F.ID_ORGAO \n"
                                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                                    + "    AND LPN.STATUS = 3 \n"
                                    + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "\n"
                                    + "ORDER BY 4, 1";
                        } else {
                            // Modality 7 without lots: quantity and price come from the ata item,
                            // matched to the process item by material and quantity. The used
                            // quantity is inlined and resembles sqlQtdUtilizadaAta, but its
                            // requisition items must belong to the same process item or to none.
                            sql = " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
                                    + "((SELECT COALESCE(SUM(CASE WHEN (ci.vl_unitario < 0) THEN ci.quantidade * -1 ELSE ci.quantidade end),0) \n"
                                    + "      FROM COMPRA_ITEM CI \n"
                                    + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                                    + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                                    + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                                    + "              AND CI.ID_MATERIAL = LPI.ID_MATERIAL) \n"
                                    + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                                    + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                                    + "          AND C.ID_COMPRA > 0 \n"
                                    + "          AND A.id_ataregistro = C.ata_registro \n"
                                    + "          AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n"
                                    + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                                    + "                                 FROM RCMS R \n"
                                    + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                                    + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                                    + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                                    + "                                         AND (RI.ID_PROCESSO_ITEM IS NULL OR RI.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM) \n"
                                    + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                                    + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                                    + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                                    + "                                         AND RFI.VENCEDOR = 'S' \n"
                                    + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                                    + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                                    + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                                    + "                                     AND R.EXCLUIDA = 'N' \n"
                                    + "                                     AND RI.ID_MATERIAL = LPI.ID_MATERIAL \n"
                                    + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                                    + "       FROM LICITACAO_PROCESSO LP \n"
                                    + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                                    + "           AND LP.ID_ORGAO = A.ID_ORGAO)) AS QTD_UTILIZADA, \n"
                                    + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                                    + "ARI.VALOR AS VL_UNITARIO, F.NOME, \n"
                                    + "A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                                    + "    FROM LICITACAO_PROCESSO LP \n"
                                    + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                                    + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                                    + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                                    + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                                    + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                                    + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                                    + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                                    + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                                    + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                                    + "            and lpi.quantidade = ari.quantidade\n"
                                    + "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                                    + "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n"
                                    + "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n"
                                    + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                                    + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                                    + "            AND a.ID_ORGAO = F.ID_ORGAO \n"
                                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                                    + "    AND LPN.STATUS = 3 \n"
                                    + "    AND F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "\n"
                                    + "ORDER BY 4, 1";
                        }
                    } else {
                        // Other modalities with an ata: only winning quotations (VENCEDOR = 2) are
                        // kept. The ata item is matched by material and by either equal quantity
                        // or equal unit price. The used quantity is the ata form of
                        // sqlQtdeJaComprado.
                        sql = "SELECT DISTINCT LPI.QUANTIDADE AS QTD_ORIGINAL, "+ sqlQtdeJaComprado +" as QTD_UTILIZADA,\n"
                                        + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO,\n"
                                        + "ARI.VALOR as VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM\n"
                                        + "FROM LICITACAO_PROCESSO LP\n"
                                        + "INNER JOIN LICITACAO_COTACAO LC on LC.ID_PROCESSO = LP.ID_PROCESSO\n"
                                        + "     AND LC.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                                        + "     AND LC.ID_EXERCICIO = LP.ID_EXERCICIO\n"
                                        + "     AND LC.ID_ORGAO = LP.ID_ORGAO\n"
                                        + "INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_ataregistro = " + Util.quotarStr(ata) + "\n"
                                        + "INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO "
                                        + "    AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO "
                                        + "    AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM\n"
                                        + "INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON ARI.ID_ATAREGISTRO = A.ID_ATAREGISTRO\n"
                                        + "    AND ARI.ID_ORGAO = A.ID_ORGAO\n"
                                        + "    AND ARI.ID_EXERCICIO = A.ID_EXERCICIO\n"
                                        + "    AND ARI.ID_MATERIAL = LPI.ID_MATERIAL\n"
                                        + "   AND (ARI.QUANTIDADE = LC.QUANTIDADE OR lc.VL_UNITARIO = ari.VALOR) "
                                        + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL\n"
                                        + "INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR "
                                        + "    AND a.ID_ORGAO = F.ID_ORGAO\n"
                                        + "    AND lc.ID_FORNECEDOR  = f.ID_FORNECEDOR \n"
                                        + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                                        + "    AND LC.VENCEDOR = 2\n"
                                        + "    AND f.id_fornecedor = " + id_fornecedor
                                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao)
                                        + "ORDER BY 4, 1";
                    }
                }

                // Runs on the transaction connection c. The per-row lookups below use compra's own
                // access instead.
                ResultSet rs = c.createStatement().executeQuery(sql);
                // Carry-over state between consecutive rows: the previous row's material key, the
                // deficit left by that row, and its used quantity. It starts empty so the first
                // row always takes the fresh-balance branch.
                String id_material_anterior = "";
                double qtd_proximo = 0;
                double qtd_utilizada_anterior = 0;

                while (rs.next()) {

                    // Per-row price lookup: negotiation values with STATUS 3 for this material and
                    // supplier, using the id_processo argument, modality + 1 and the purchase's
                    // exercise. Only the first row, ordered by supplier name and item order, is
                    // read.
                    String sqlMenorPreco = "SELECT LPN.VALOR_UNITARIO AS MENOR_VALOR\n"
                            + "FROM LICITACAO_PREGAO_NEGOCIACAO LPN\n"
                            + "INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPN.id_processo_item = lpi.id_processo_item\n"
                            + "INNER JOIN fornecedor f ON lpn.id_fornecedor = f.id_fornecedor\n"
                            + "    AND LPN.id_orgao = f.id_orgao\n"
                            + "INNER JOIN licitacao_cotacao lc ON (lc.id_processo_item = lpi.id_processo_item\n"
                            + "    AND lc.id_fornecedor = lpn.id_fornecedor\n"
                            + "    AND lc.id_orgao = LPN.id_orgao)\n"
                            + "INNER JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL\n"
                            + "WHERE lpi.id_processo = " + Util.quotarStr(id_processo) + "\n"
                            + "    AND lpi.id_modalidade = " + (modalidade + 1) + "\n"
                            + "    AND lpi.id_exercicio = " + compra.id_exercicio + "\n"
                            + "    AND lpi.id_orgao = " + Util.quotarStr(compra.id_orgao) + "\n"
                            + "    AND lpn.id_fornecedor = " + id_fornecedor + "\n"
                            + "    AND lpn.status = 3\n"
                            + "    AND lpi.id_material = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                            + "ORDER BY f.nome,lpi.ordem";

                    ResultSet rsMenorValor = compra.getAcesso().createStatement().executeQuery(sqlMenorPreco);
                    // Stays 0 when no negotiation row exists, which makes the check at 543 fall
                    // back to the query's own unit price.
                    double menorValorItem = 0.0;

                    if (rsMenorValor.next()) {
                        menorValorItem = rsMenorValor.getDouble("MENOR_VALOR");
                    }

                    // Values are added in model column order, and the first value false leaves the
                    // row unchecked.
                    Vector row = new Vector();
                    row.add(false);

                    /*Verifica as ORDENS de todos os itens que possuem o mesmo material*/
                    String ordens = getOrdens(processo, compra.id_orgao, compra.id_exercicio, id_fornecedor, joinContrato, rs.getString("id_material"));

                    row.add(ordens);

                    double qtdOriginal = rs.getDouble("QTD_ORIGINAL"),
                            qtdUtilizada = rs.getDouble("QTD_UTILIZADA"),
                            saldo, percentualAjustado = 0;
                    boolean is_servico = false;

                    // Per-row read of the contract's VL_AJUSTE_QTD_ITEM percentage, with COALESCE
                    // turning a null into 0. If no contract row matches, percentualAjustado stays
                    // 0.
                    sql = "select COALESCE(VL_AJUSTE_QTD_ITEM, 0)\n"
                            + "FROM CONTABIL_CONTRATO\n"
                            + "WHERE (ID_CONTRATO = " + Util.quotarStr(contrato) + ")\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(compra.id_orgao);

                    EddyDataSource.Query qry = compra.getAcesso().newQuery(sql);
                    if (qry.next()) {
                        percentualAjustado = qry.getDouble(1);
                    }

                    // A row with the same material key as the previous row continues from it. It
                    // starts from its own original quantity minus the deficit carried over, then
                    // subtracts the absolute difference between the two rows' used quantities. For
                    // example, a carried deficit of 10 with original 50 and the same used quantity
                    // gives 40. Used 20 after 25 gives 35.
                    if (id_material_anterior.equals((is_servico) ? rs.getString("DESCRICAO") : rs.getString("ID_MATERIAL"))) {
                        saldo = qtdOriginal - qtd_proximo;

                        if (qtd_utilizada_anterior != qtdUtilizada) {
                            double diferenca = (qtdUtilizada - qtd_utilizada_anterior);
                            saldo = saldo - ((diferenca < 0) ? (diferenca * -1) : diferenca);
                        }
                    } else {
                        // A new material starts from the original quantity raised by the
                        // adjustment percentage, minus the used quantity. Original 100 with a 25%
                        // adjustment and 30 used gives 100 × 1.25 − 30 = 95.
                        saldo = (qtdOriginal * ((percentualAjustado / 100) + 1)) - qtdUtilizada;
                    }

                    // Stored after the comparison above so the next row compares against this row.
                    qtd_utilizada_anterior = qtdUtilizada;

                    // The key is the material id, or the description when the row has no material
                    // id.
                    id_material_anterior = (rs.getString("ID_MATERIAL") != null) ? rs.getString("ID_MATERIAL") : rs.getString("DESCRICAO");
                    is_servico = (rs.getString("ID_MATERIAL") == null);

                    // A negative balance is shown as 0 and its magnitude is carried to the next
                    // row of the same material. A balance of −12 gives qtd_proximo 12. Zero or
                    // positive balances reset the carry to 0.
                    if (saldo < 0) {
                        qtd_proximo = saldo * -1;
                        saldo = 0;
                    } else if (saldo == 0) {
                        qtd_proximo = 0;
                    } else {
                        qtd_proximo = 0;
                    }

                    // Passed through Util.truncarValor with 2 places. This value feeds both the
                    // balance column and the row total.
                    double saldoItem = Util.truncarValor(saldo, 2);
                    // Carries the id, unit and description into importar. Quantity, balance and
                    // unit price are set on it only at import time.
                    Material material = new Material();
                    // The id is shown through the ###.#### mask. A row without a material id gets
                    // a null display value.
                    material.setExibicao((rs.getString("ID_MATERIAL") == null) ? null : Util.mascarar("###.####", rs.getString("ID_MATERIAL")));
                    material.setIdMaterial(rs.getString("ID_MATERIAL"));
                    material.setUnidade(rs.getString("UNIDADE"));
                    material.setDescricao(rs.getString("DESCRICAO"));
                    row.add(material);

                    // - Remove espaços nas extremidades da descrição
                    row.add((rs.getString("DESCRICAO") != null) ? rs.getString("DESCRICAO").trim() : "");

                    // Columns 4 and 5 hold text in Brazilian number format. importar converts them
                    // back with Util.parseBrStrToDouble.
                    String qnt = Util.parseSqlToBrFloat(Util.extrairStr(qtdOriginal));
                    row.add(qnt);

                    row.add(Util.parseSqlToBrFloat(saldoItem));

                    // - Se o cálculo de proposta vantajosa tiver sido executado,
                    // - é exibido o menor preço, senão exibe o valor inicial da cotação
                    if (menorValorItem == 0 || (ata != null && !ata.isEmpty())) {
                        // With an ata, the negotiated lookup is always ignored in favour of the
                        // query's ata or lot price.
                        menorValorItem = rs.getDouble("VL_UNITARIO");
                    }

                    // Column 6 holds a Double, which importar reads back through Util.extrairStr
                    // and Float.parseFloat.
                    row.add(menorValorItem);

                    // The total uses the remaining balance, not the original quantity, so a price
                    // of 2.5 with a balance of 40 shows 100.
                    row.add(menorValorItem * saldoItem);

                    // Its toString returns the trimmed supplier name, which is what the table
                    // shows in column 8.
                    Fornecedor fornecedor = new Fornecedor();
                    fornecedor.exibicao = rs.getString("NOME").trim();
                    fornecedor.id_fornecedor = rs.getInt("ID_FORNECEDOR");
                    row.add(fornecedor);

                    // Process item id in hidden model column 9.
                    row.add(rs.getInt("ID_PROCESSO_ITEM"));

                    // - Adiciona a linha à tabela
                    mdl.addRow(row);
                }

                // - Habilita a tabela
                tblItens.setEnabled(true);
            } finally {
                // Closing here also runs when a query or the row loop throws.
                c.close();
            }
        } catch (Exception ex) {
            // Any failure while loading is reported once. Rows already added before the failure
            // stay in the table.
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
    }

    /**
     * Returns true when at least one lot row exists for the process, modality and orgao in the
     * exercise returned by getExercicioProcesso. On any error it reports through Util.mensagemErro
     * and returns false, so setProcesso falls back to the non-lot queries.
     */
    private boolean temLotes(String processo, int id_modalidade) {

        boolean tem_lotes = false;
        // FIRST 1 limits the result to a single row, because only its existence matters.
        String sql = "SELECT FIRST 1 1 \n"
                + "FROM LICITACAO_PROCESSO_LOTE LPL \n"
                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN LICITACAO_PROCESSO LP ON LP.ID_PROCESSO = LPI.ID_PROCESSO \n"
                + "        AND LP.ID_ORGAO = LPI.ID_ORGAO \n"
                + "        AND LP.ID_EXERCICIO = LPI.ID_EXERCICIO \n"
                + "        AND LP.ID_MODALIDADE = LPI.ID_MODALIDADE \n"
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(compra.id_orgao) + "\n"
                + "    AND LP.ID_EXERCICIO = " + getExercicioProcesso(processo, id_modalidade, compra.id_orgao);

        try {
            EddyDataSource.Query qry = compra.getAcesso().newQuery(sql);
            if (qry.next()) {
                tem_lotes = true;
            }
        } catch (Exception ex) {
            Util.mensagemErro("");
            ex.printStackTrace();
        }

        return tem_lotes;
    }

    /**
     * Returns the ID_EXERCICIO of the first process row matching process, modality and orgao, or 0
     * when none matches. With 0, temLotes finds no lots.
     */
    private int getExercicioProcesso(String processo, int id_modalidade, String id_orgao) {

        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = compra.getAcesso().newQuery(sql);
        if (qry.next()) {
            return qry.getInt("ID_EXERCICIO");
        }

        return 0;
    }

    /**
     * Collects the ordem of every negotiated item with STATUS 3 for this material and supplier in
     * the process's orgao and exercise. joinContrato narrows the items to the contract when one is
     * set. The inner join to estoque_material means rows without a material id yield no orders.
     */
    private String getOrdens(String processo, String idOrgao, int idExercicio, int idFornecedor, String joinContrato, String idMaterial) {
        StringBuilder ordens = new StringBuilder();
        String ordem = "";

        try {
            String sql = "select lpi.ordem\n"
                    + "from licitacao_pregao_negociacao lpn\n"
                    + "inner join licitacao_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                    + "inner join licitacao_processo lp on lp.id_processo = lpi.id_processo and lp.id_modalidade = lpi.id_modalidade and lp.id_exercicio = lpi.id_exercicio and lp.id_orgao = lpi.id_orgao\n"
                    + "inner join estoque_material m on m.id_material = lpi.id_material\n"
                    + "inner join fornecedor f on lpn.id_fornecedor = f.id_fornecedor and lpn.id_orgao = f.id_orgao\n"
                    + joinContrato + "\n"
                    + "inner join licitacao_cotacao lc on lc.id_processo_item = lpi.id_processo_item and lc.id_fornecedor = lpn.id_fornecedor and lc.id_orgao = lpn.id_orgao"
                    + "\nwhere lp.processo = " + Util.quotarStr(processo)
                    + "\nand lpi.id_orgao = " + Util.quotarStr(idOrgao)
                    + "\nand lpi.id_exercicio = " + idExercicio
                    + "\nand lpn.id_fornecedor = " + idFornecedor
                    + "\nand lpn.status = 3"
                    + "\nand m.id_material = " + Util.quotarStr(idMaterial);
            ResultSet rs = compra.getAcesso().createStatement().executeQuery(sql);
            while (rs.next()) {
                // Each order is followed by "/", so orders 3 and 7 build "3/7/".
                ordens.append(rs.getString(1));
                ordens.append("/");
            }

            // The trailing slash is dropped, turning "3/7/" into "3/7". No rows leave the empty
            // string.
            if (!ordens.toString().equals("")) {
                ordem = ordens.toString().substring(0, ordens.toString().length() - 1);
            }

            rs.close();
        } catch (Exception ex) {
            // On error the user is told. The result stays empty because ordem is only set after
            // the loop finishes.
            Util.mensagemErro("Erro ao verificar ordem dos itens");
            ex.printStackTrace();
        }

        return ordem;
    }

    /**
     * Validates the checked rows and imports them only when every check passes. A failing row
     * returns before compra.importarItens is reached, so nothing is imported. Checks run in this
     * order: quantity sign and balance, reserved-quota ata, running total against saldo_ficha,
     * then the per-row total against the quota balance.
     */
    private void importar() {

        // Running value of all checked rows, including rows with zero quantity, compared with
        // saldo_ficha after each row.
        float saldoTotalLicitacao = 0;
        // Opened here so a reserved-quota block can call rollback on it. The finally closes it.
        Connection c = compra.getAcesso().novaTransacao();

        try {
            // Must run before the loop: it fills saldo_ficha, read at 700, and returns the quota
            // balance in position 1, which is reduced row by row.
            double[] saldosFicha = obterSaldoFicha();
            List<Material> materiais = new ArrayList();

            for (int i = 0; i < mdl.getRowCount(); i++) {
                Vector row = mdl.getDataVector().get(i);

                // Column 0 is unboxed as a Boolean. The checkbox renderer and the selection
                // actions store Boolean values there.
                if ((Boolean) row.get(0)) {
                    // - Adiciona o material à lista
                    Material m = (Material) row.get(2);
                    // Quantity and balance are parsed from the Brazilian-format text in columns 4
                    // and 5, then narrowed to float through their string form.
                    m.setQuantidade(Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(4))))));
                    m.setSaldoDisponivel(Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(5))))));
                    m.setValorUnitario(Float.parseFloat(Util.extrairStr(row.get(6))));

                    // Negative quantities and quantities above the row balance stop the whole
                    // import with a warning.
                    if (m.getQuantidade() < 0) {
                        Util.mensagemAlerta("A quantidade é digitada é inválida!");
                        return;
                    } else if (m.getQuantidade() > m.getSaldoDisponivel()) {
                        Util.mensagemAlerta("A quantidade é maior que o saldo disponível!");
                        return;
                    }

                    // Accumulates the value of the selected rows, so the check against saldo_ficha
                    // is made on the sum.
                    saldoTotalLicitacao += (m.getQuantidade() * m.getValorUnitario());

                    // id_modalidade is taken from the purchase form's modality combo, not from the
                    // modality given to setProcesso.
                    float valor_unitario = Float.parseFloat(Util.extrairStr(row.get(6)));
                    Valor cv = (Valor) compra.txtModalidade.getSelectedItem();
                    int id_modalidade = Integer.parseInt(cv.getValor().toString());
                    // Checks whether the material appears in a reserved-quota ata with a better
                    // offer, passing the row balance and unit price. It always warns, but stops
                    // the import only when compra.bloquearCota is set, after rolling back c.
                    if (compra.verificarAtaCotaReservada(compra.txtProcesso.getText(), id_modalidade, m.getIdMaterial(), Float.parseFloat(String.valueOf(Util.parseBrStrToDouble(Util.extrairStr(row.get(5))))), valor_unitario)) {
                        Util.mensagemAlerta("O Material "+m.getIdMaterial()+" - "+m.getDescricao()+" existe em Ata de Cota Reservada com proposta mais vantajosa!");
                        if (compra.bloquearCota) {
                            try {
                                c.rollback();
                            } catch (SQLException ex) {
                                Logger.getLogger(OFImportarLicitacao.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            return;
                        }
                    }

                    // The check is cumulative. With saldo_ficha 1000, rows worth 600 and 500 pass
                    // the first row and stop at the second, once the sum reaches 1100.
                    if (saldo_ficha < saldoTotalLicitacao) {
                        Util.mensagemAlerta("O valor total da(s) licitação é maior que o saldo disponível na ficha!");
                        return;
                    }

                    // Rows with quantity 0 are still validated above but are not added to the
                    // import list.
                    if (m.getQuantidade() != 0) {
                        materiais.add(m);

                        // Quantity times unit price, plus 0.00005, passed through
                        // Util.truncarValor with 4 places.
                        double total = Util.truncarValor((m.getQuantidade() * m.getValorUnitario()) + 0.00005, 4);

                        // Compared with the quota balance left after earlier rows. A ficha without
                        // quota control has Double.MAX_VALUE here.
                        if (total > saldosFicha[1]) {
                            Util.mensagemAlerta("Dotação insuficiente para a importação!");
                            return;
                        }

                        // Both balances are reduced so the next checked row is tested against what
                        // remains.
                        saldosFicha[0] -= total;
                        saldosFicha[1] -= total;
                    }
                }
            }

            // Runs only after every checked row has passed. If no row had a nonzero checked
            // quantity, the list is empty.
            compra.importarItens(materiais);
            Util.mensagemInformacao("Importação realizada com sucesso!");
            refreshCallback.acao();
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(OFImportarLicitacao.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Returns {budget balance, quota balance} for idFicha and, as a side effect, sets saldo_ficha.
     * The quota balance equals the budget balance unless the ficha-controlled quota branch
     * replaces the totals.
     */
    private double[] obterSaldoFicha() {
        // - Coleta o saldo da ficha
        double[] saida
                = new double[2];

        // The budget balance is the first value returned minus the second.
        double[] total = Funcao.getOrcadaDespesaCompra(compra.getAcesso().getConexao(), compra.id_orgao, compra.id_exercicio, idFicha);
        saldo_ficha = total[0] - total[1];

        // The difference, plus 0.005, passed through Util.truncarValor with 2 places.
        saida[0] = Util.truncarValor(total[0] - total[1] + 0.005, 2);

        // Takes the ID_DESPESA of the subelement. Its code decides whether quota control is
        // skipped.
        String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + idSubelemento;
        EddyDataSource.Query qry = compra.getAcesso().newQuery(sql);
        qry.next();

        String sub = qry.getString(1);
        boolean subelemento_gastofixo;

        // Exactly fifteen expense codes mark a subelement as gastofixo. A ficha that controls
        // quota treats these subelements as having no quota limit.
        if (sub.equals("33903001") || sub.equals("33903607") || sub.equals("33903615") || sub.equals("33903910")
                || sub.equals("33903911") || sub.equals("33903941") || sub.equals("33903943") || sub.equals("33903944")
                || sub.equals("33903947") || sub.equals("33903953") || sub.equals("33903958") || sub.equals("33903969")
                || sub.equals("33903972") || sub.equals("33903981") || sub.equals("33903990")) {
            subelemento_gastofixo = true;
        } else {
            subelemento_gastofixo = false;
        }

        // - Verifica se a ficha possui controle de cota
        sql = "SELECT CONTROLAR_COTA\n"
                + "FROM CONTABIL_FICHA_DESPESA\n"
                + "WHERE ID_FICHA = " + idFicha + "\n"
                + "AND ID_EXERCICIO = " + compra.id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(compra.id_orgao);
        qry = compra.getAcesso().newQuery(sql);

        // When the ficha exists and controls quota for a subelement not in the list, the quota is
        // read if the monthly or the annual quota is enabled. Otherwise total keeps the budget
        // values, and the quota balance equals the budget balance. A ficha without quota
        // control, or a fixed-expense subelement, gets an unlimited balance (MAX_VALUE).
        if (qry.next()) {
            // - Verifica se a ficha controla cota ou é de gasto fixo
            if (qry.getString(1).equals("S") && !subelemento_gastofixo) {
                // - Verifica se possui cota
                if (compra.cotaMensal || compra.cotaAnual) {
                    // Reads the quota for the purchase month. compra.cotaAnual is passed so
                    // Funcao.getCotaCompra can choose between annual and monthly quota.
                    total = Funcao.getCotaCompra(compra.getAcesso().getConexao(),
                            compra.id_orgao, compra.id_exercicio, idFicha, mes_compra, compra.cotaAnual);
                }
            } else {
                // Gives a quota balance of Double.MAX_VALUE − 0, so the dotação check in importar
                // never stops a row.
                total = new double[]{Double.MAX_VALUE, 0};
            }
        } else {
            // - Verifica se possui cota
            total = Funcao.getCotaCompra(compra.getAcesso().getConexao(),
                    compra.id_orgao, compra.id_exercicio, idFicha, mes_compra, compra.cotaAnual);
        }

        // - Coleta o saldo da cota
        saida[1] = total[0] - total[1];
        // Index 1 is read and reduced by importar. Index 0 is also reduced there.
        return saida;
    }

    /**
     * Value kept in column 8. toString returns the supplier name, which JTable renders as the cell
     * text. The id is stored alongside the name.
     */
    private class Fornecedor {

        String exibicao;
        int id_fornecedor;

        public String toString() {
            return exibicao;
        }
    }

    /**
     * Returns the ficha used for the balance checks.
     */
    public int getIdFicha() {
        return idFicha;
    }

    /**
     * Must be set before importing, because obterSaldoFicha queries with this value.
     */
    public void setIdFicha(int idFicha) {
        this.idFicha = idFicha;
    }

    /**
     * Returns the subelement used to find the expense code.
     */
    public int getIdSubelemento() {
        return idSubelemento;
    }

    /**
     * Must be set before importing, because obterSaldoFicha looks up the expense code with this
     * value.
     */
    public void setIdSubelemento(int idSubelemento) {
        this.idSubelemento = idSubelemento;
    }
    private ButtonGroup buttonGroup1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    /**
     * setProcesso enables it every time it loads a process.
     */
    public EddyLinkLabel lblImportar;
    public EddyLinkLabel lblInverter;
    public EddyLinkLabel lblSelecionarTudo;
    private JPanel pnlCorpoGlobal;
    private JScrollPane scrollItens;
    private JTable tblItens;


/**
 * Creates the radio buttons, link labels and item table, and lays them out in a GroupLayout panel
 * placed in the centre of a BorderLayout.
 */
private void initComponents() {

    buttonGroup1 = new ButtonGroup();
    pnlCorpoGlobal = new JPanel();
    scrollItens = new JScrollPane();
    tblItens = new JTable();
    jRadioButton2 = new JRadioButton();
    jRadioButton1 = new JRadioButton();
    lblImportar = new EddyLinkLabel();
    lblInverter = new EddyLinkLabel();
    lblSelecionarTudo = new EddyLinkLabel();

    // The preferred size sets the panel's initial width and height.
    setPreferredSize(new Dimension(1500, 683));
    // Focus and hide events are forwarded to handlers that have empty bodies.
    addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent evt) {
            formFocusGained(evt);
        }
    });
    addComponentListener(new ComponentAdapter() {
        @Override
        public void componentHidden(ComponentEvent evt) {
            formComponentHidden(evt);
        }
    });
    setLayout(new BorderLayout());

    pnlCorpoGlobal.setBackground(new Color(255, 255, 255));
    pnlCorpoGlobal.setPreferredSize(new Dimension(1500, 638));

    // Model with ten columns and no rows. setProcesso fills it.
    tblItens.setModel(new DefaultTableModel(
        new Object[][] {

        },
        new String [] {
            "Importar", "Cód. Item", "Cód. Material", "Descrição", "Qtd.", "Saldo disponível", "Valor unit.", "Valor total", "Fornecedor", "ID_PROCESSO_ITEM"
        }
    ) {
        // Column classes reported to JTable. Column 0 as Boolean is what makes it render and edit
        // as a checkbox.
        Class[] types = new Class [] {
            Boolean.class, Integer.class, String.class, String.class, String.class, Integer.class, Double.class, Double.class, String.class, Integer.class
        };
        // Only the checkbox, the quantity and the process item id columns can be edited, and the
        // process item id column is not in the view.
        boolean[] canEdit = new boolean [] {
            true, false, false, false, true, false, false, false, false, true
        };

        @Override
        public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
        }
    });
    scrollItens.setViewportView(tblItens);
    // Runs before the constructor removes column 9 from the view, so the column still exists at
    // this point.
    if (tblItens.getColumnModel().getColumnCount() > 0) {
        tblItens.getColumnModel().getColumn(9).setResizable(false);
    }

    // Selective import is the default choice in the radio group.
    jRadioButton2.setBackground(new Color(255, 255, 255));
    buttonGroup1.add(jRadioButton2);
    jRadioButton2.setFont(new Font("Dialog", 0, 11));
    jRadioButton2.setSelected(true);
    jRadioButton2.setText("Importação seletiva");
    jRadioButton2.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            jRadioButton2ActionPerformed(evt);
        }
    });

    // "Import all" checks every row through jRadioButton1ActionPerformed.
    jRadioButton1.setBackground(new Color(255, 255, 255));
    buttonGroup1.add(jRadioButton1);
    jRadioButton1.setFont(new Font("Dialog", 0, 11));
    jRadioButton1.setText("Importar tudo");
    jRadioButton1.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            jRadioButton1ActionPerformed(evt);
        }
    });

    // The icon is loaded from the classpath resource /img/save.png.
    lblImportar.setIcon(new ImageIcon(getClass().getResource("/img/save.png")));
    lblImportar.setText("Importar registros selecionados");
    lblImportar.setFont(new Font("Dialog", 0, 11));
    lblImportar.setName("");
    lblImportar.setOpaque(false);
    // A click goes through a confirmation dialog before importar runs.
    lblImportar.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
            lblImportarMouseClicked(evt);
        }
    });

    lblInverter.setText("Inverter seleção");
    lblInverter.setFont(new Font("Dialog", 0, 11));
    lblInverter.setName("");
    lblInverter.setOpaque(false);
    lblInverter.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
            lblInverterMouseClicked(evt);
        }
    });

    lblSelecionarTudo.setText("Selecionar tudo");
    lblSelecionarTudo.setFont(new Font("Dialog", 0, 11));
    lblSelecionarTudo.setName("");
    lblSelecionarTudo.setOpaque(false);
    lblSelecionarTudo.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent evt) {
            lblSelecionarTudoMouseClicked(evt);
        }
    });

    // The table stretches with the panel, with the radio buttons above it and the three link
    // labels below it.
    GroupLayout pnlCorpoGlobalLayout = new GroupLayout(pnlCorpoGlobal);
    pnlCorpoGlobal.setLayout(pnlCorpoGlobalLayout);
    pnlCorpoGlobalLayout.setHorizontalGroup(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCorpoGlobalLayout.createSequentialGroup()
            .addContainerGap()
            .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
                .add(scrollItens, GroupLayout.DEFAULT_SIZE, 585, Short.MAX_VALUE)
                .add(pnlCorpoGlobalLayout.createSequentialGroup()
                    .add(jRadioButton1)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(jRadioButton2)
                    .add(0, 0, Short.MAX_VALUE))
                .add(pnlCorpoGlobalLayout.createSequentialGroup()
                    .add(lblImportar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lblInverter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(lblSelecionarTudo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
    );
    pnlCorpoGlobalLayout.setVerticalGroup(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.LEADING)
        .add(pnlCorpoGlobalLayout.createSequentialGroup()
            .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jRadioButton1)
                .add(jRadioButton2))
            .add(7, 7, 7)
            .add(scrollItens, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(pnlCorpoGlobalLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lblImportar, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .add(lblInverter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(lblSelecionarTudo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
    );

    // The panel fills the centre of the BorderLayout set above.
    add(pnlCorpoGlobal, BorderLayout.CENTER);
}

/**
 * No action is taken when the panel is hidden.
 */
private void formComponentHidden(ComponentEvent evt) {

}

/**
 * No action is taken when the panel gains focus.
 */
private void formFocusGained(FocusEvent evt) {

}

/**
 * Selective mode re-enables the table and both selection links.
 */
private void jRadioButton2ActionPerformed(ActionEvent evt) {

    tblItens.setEnabled(true);
    lblInverter.setEnabled(true);
    lblSelecionarTudo.setEnabled(true);
}

/**
 * Sets every checkbox by writing directly into the data vector, which fires no TableModelEvent. It
 * then disables the two selection links, while the table stays enabled.
 */
private void jRadioButton1ActionPerformed(ActionEvent evt) {

    for (int i = 0; i < mdl.getRowCount(); i++) {
        Vector row = mdl.getDataVector().get(i);
        row.set(0, true);
    }

    lblInverter.setEnabled(false);
    lblSelecionarTudo.setEnabled(false);
}

/**
 * importar runs only when the user confirms.
 */
private void lblImportarMouseClicked(MouseEvent evt) {

    if (Util.confirmado("Tem certeza que deseja importar os itens da Licitação?")) {
        importar();
    }
}

/**
 * Flips every checkbox, treating a null cell as unchecked, so a null becomes true.
 */
private void lblInverterMouseClicked(MouseEvent evt) {

    for (int i = 0; i < mdl.getRowCount(); i++) {
        Vector row = mdl.getDataVector().get(i);
        Boolean b = (Boolean) row.get(0);
        if (b == null) {
            b = false;
        }

        row.set(0, !b);
    }

    // Notifies the table so it repaints. This event reports all columns, so the listener from the
    // constructor does not recompute totals.
    mdl.fireTableDataChanged();
}

/**
 * Checks every row in the data vector and then fires a full data change so the table repaints.
 */
private void lblSelecionarTudoMouseClicked(MouseEvent evt) {

    for (int i = 0; i < mdl.getRowCount(); i++) {
        Vector row = mdl.getDataVector().get(i);
        row.set(0, true);
    }

    mdl.fireTableDataChanged();
}
}
