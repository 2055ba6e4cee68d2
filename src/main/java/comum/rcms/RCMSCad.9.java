package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.util.LinkedList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<>();
    String id_orgao;
    private JComboBox txtModalidade;
    public JTextField txtProcesso;
    RCMSItens itens;
    public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    public int id_modalidade = 0;
    /**
     * Returns 0 when no process matches the number, modality and organ.
     */
    private int getExercicioProcesso(String processo, int id_modalidade, String id_orgao) {
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getInt("ID_EXERCICIO");
        }
        return 0;
    }
    /**
     * Set by materiaisUltrapassamSaldo to report which material overflowed. It is reset at the
     * start of each check.
     */
    public String material_estourado = "";
    public double saldo_restante_material = 0;

    /**
     * Returns true when a typed material quantity exceeds the balance left in the process, ata or
     * contract. In that case material_estourado holds the material code, or the description when
     * the item has no code, and saldo_restante_material holds the balance found.
     */
    public boolean materiaisUltrapassamSaldo() {
        List<String[]> materiais = itens.getMateriaisTabela();
        // A requisition with no items cannot overflow any balance, so no query is run.
        if (materiais.isEmpty()) {
            return false;
        }
        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        // An empty unmasked contract or ata becomes null, which drives the choice between the ata
        // query and the contract query.
        String contrato = !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() ? Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim() : null;
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        // Only the first 8 characters of the unmasked contract are used, matching the
        // SUBSTRING(... FROM 1 FOR 8) comparisons. A contract shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        if (contrato != null) {
            contrato = contrato.substring(0, 8);
        }
        // This local id_modalidade hides the field of the same name. The queries below use the
        // modality selected in the combo, while temLotes used the field.
        int id_modalidade = Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo());

        // The contract join is added only when a contract is typed. With no contract, the later
        // filter on CO.ID_CONTRATO has no CO to refer to in the modality 7 query.
        String joinContrato = contrato != null ? "    INNER JOIN CONTABIL_CONTRATO CO ON SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                + "         AND CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "         AND CO.ID_ORGAO = F.ID_ORGAO \n" : "";
        
        // The used quantity under an ata is the purchased quantity, with items of negative unit
        // value subtracted, plus the quantity requested in open, not-yet-purchased requisitions.
        // The current requisition is excluded when editing, so its own items are not counted
        // twice.
        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                    + "      FROM COMPRA_ITEM CI \n"
                    + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                    + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "              AND (CI.ID_MATERIAL = LPI.ID_MATERIAL)) \n"
                    + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                    + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                    + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "             AND E.TIPO_DESPESA = 'EOA' \n"
                    + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                    + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "          AND C.ID_COMPRA > 0 \n"
                    + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                    + "          AND E.ID_REGEMPENHO IS NULL \n"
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
                    + "                                    and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS "
                    + "                                 and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0"
                    + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                    + (!isInsercao() ? "                                     AND R.ID_RCMS <> " + getId_rcms() : "") + "\n"
                    + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                    + "       FROM LICITACAO_PROCESSO LP \n"
                    + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                    + "           AND LP.ID_ORGAO = A.ID_ORGAO))";
        
        String sqlQtdeJaComprado;
        
        // With an ata, the used quantity counts purchases under that ata. Without one, it counts
        // purchases under the contract that have no EOA commitment, plus open requisitions of the
        // same contract, leaving this requisition out.
        if (ata != null) {             
            sqlQtdeJaComprado = "(SELECT SUM(CI.QUANTIDADE) \n"
                        + "FROM COMPRA_ITEM CI \n"
                        + "    INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "        AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "        AND CI.ID_MATERIAL = M.ID_MATERIAL) \n"
                        + "WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                        + "    AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "    AND CI.VALOR > 0 \n "
                        + "AND A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + ") \n";
        } else {
            sqlQtdeJaComprado = "(COALESCE((SELECT SUM(CI.QUANTIDADE) \n"
                    + "            FROM COMPRA_ITEM CI "
                    + "                INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                    + "                    AND CI.ID_ORGAO = C.ID_ORGAO \n"
                    + "                    AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                    AND (CI.ID_MATERIAL = PI.ID_MATERIAL)) \n"
                    + "                LEFT JOIN RCMS R ON R.ID_RCMS = C.ID_RCMS\n"
                    + "\t\t           AND R.ID_ORGAO = C.ID_ORGAO \n"
                    + "\t\t           AND R.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                    + "                    AND E.ID_ORGAO = C.ID_ORGAO \n"
                    + "                    AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                    + "                    AND E.TIPO_DESPESA = 'EOA' \n"
                    + "            WHERE SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(C.ID_CONTRATO FROM 1 FOR 8) \n"
                    + "                AND CO.ID_ORGAO = C.ID_ORGAO \n"
                    + "                AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                    + "                AND CI.VALOR > 0 \n"
                    + "                AND C.ID_COMPRA > 0 \n"
                    + "                AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) + "\n"
                    + "                AND E.ID_REGEMPENHO IS NULL), 0)\n"
                    + "+ COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                    + "        FROM RCMS R \n"
                    + "            INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                    + "                AND RI.ID_ORGAO = R.ID_ORGAO \n"
                    + "                AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                    + "        WHERE SUBSTRING(R.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) \n"
                    + "            AND R.ID_ORGAO = CO.ID_ORGAO \n"
                    + "            AND R.EXCLUIDA = 'N' \n"
                    + "            and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                    + "            and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                    + "            AND (RI.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL) \n"
                    + "            AND R.ID_RCMS <> " + getId_rcms() + "\n"
                    + "            AND R.BAIXA = 'N'),0 ))";
        }
        
        
        // Modality 7 prices come from the negotiation rows with STATUS 3. The other modalities use
        // the winning cotation, VENCEDOR 2, and require a contract. In both cases the original
        // quantity is the contract quantity, or the item quantity when there is none, plus the
        // summed contract amendments. Rows are sorted by column 4, the description, and then by
        // the original quantity.
        String sql = (id_modalidade == 7
                  ? "SELECT DISTINCT (COALESCE(" + (temLotes ? "LPL" : "PI") + ".QUANTIDADE_CONTRATO," + (temLotes ? "LPL" : "PI") + ".QUANTIDADE) "+
                    "+ COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"+
                    "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"+
                    "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"+
                    "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"+
                    "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"+
                    "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"+
                    "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"+
                    "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0)) AS QTD_ORIGINAL, " +sqlQtdeJaComprado+" AS QTD_UTILIZADA, \n"
                    + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                    + "     LPN.VALOR_UNITARIO AS VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, \n"
                    + "     CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                    + "     pi.id_processo_item, PI.ORDEM \n"
                    + "FROM LICITACAO_PROCESSO LP \n"
                    + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                    + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                    + (temLotes ? "INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM \n" : "")
                    + "INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON lpn.id_processo_item = pi.id_processo_item \n"
                    + "                    AND LPN.ID_fORNECEDOR = LC.ID_FORNECEDOR \n"
                    + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL \n"
                    + "INNER JOIN FORNECEDOR F ON lpn.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "    AND lpn.ID_ORGAO = F.ID_ORGAO \n"
                    + joinContrato
                    + "\nWHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                    + "    AND LPN.STATUS = 3 \n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao)
                  : "SELECT DISTINCT COALESCE(" + (temLotes ? "LPL" : "PI") + ".QUANTIDADE_CONTRATO," + (temLotes ? "LPL" : "PI") + ".QUANTIDADE) "+
                    " + COALESCE((SELECT SUM(A.QTD_ADITIVADA) \n"+
                    "                                 FROM CONTABIL_CONTRATO_ADITIVOS A\n"+
                    "                                 WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8)\n"+
                    "                                     AND A.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"+
                    "                                     AND A.ID_ORGAO = CO.ID_ORGAO\n"+
                    "                                     AND A.ID_EXERCICIO = PI.ID_EXERCICIO\n"+
                    "                                     AND A.ID_PROCESSO = PI.ID_PROCESSO\n"+
                    "                                     AND A.ID_MODALIDADE = PI.ID_MODALIDADE), 0) AS QTD_ORIGINAL, " +sqlQtdeJaComprado+" AS QTD_UTILIZADA, \n"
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
                    + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN PI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                    + (temLotes ? "LPL" : "LC") + ".VL_UNITARIO, F.NOME, LC.ID_FORNECEDOR, CASE WHEN PI.ID_MATERIAL IS NOT NULL THEN M.UNIDADE ELSE PI.UNIDADE END AS UNIDADE, \n"
                    + "     PI.ID_PROCESSO_ITEM, PI.ORDEM \n"
                    + "FROM LICITACAO_PROCESSO LP \n"
                    + "INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "    AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "    AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "    AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                    + "INNER JOIN LICITACAO_PROCESSO_ITEM PI ON PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                    + (temLotes ? "INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM \n" : "")
                    + "LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = " + (temLotes ? "LPL" : "PI") + ".ID_MATERIAL \n"
                    + "INNER JOIN CONTABIL_CONTRATO CO ON CO.ID_PROCESSO = LP.PROCESSO \n"
                    + "    AND CO.ID_ORGAO = LP.ID_ORGAO \n"
                    + "    AND CO.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                    + "INNER JOIN FORNECEDOR F ON CO.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "    AND CO.ID_ORGAO = F.ID_ORGAO \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                    + "    AND LC.VENCEDOR = 2 \n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao))
                + "\n    AND SUBSTRING(CO.ID_CONTRATO FROM 1 FOR 8) = " + Util.quotarStr(contrato) 
                + "    ORDER BY 4,1";
        
        // An ata replaces the contract query. The ata query keeps only the first entry in
        // fornecedores, so that list must not be empty when an ata is set.
        if (ata != null) {
            if (id_modalidade == 7) {
                sql = " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
                        + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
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
                        + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                        + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                        + "            AND ((LPI.CRITERIO != 1 AND LPI.CRITERIO != 2 AND LPI.COTA = 0) OR LPI.QUANTIDADE = ARI.QUANTIDADE)\n"
                        + "        INNER JOIN LICITACAO_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "            AND LPN.ID_FORNECEDOR = a.ID_FORNECEDOR \n"
                        + "            AND LPN.ID_ORGAO = lpi.ID_ORGAO \n"
                        + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                        + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "            AND a.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                        + "    AND LPN.STATUS = 3 \n"
                        + "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "\n" + "ORDER BY 4, 1";
            } else {
                sql = "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n"
                        + sqlQtdUtilizadaAta + " AS QTD_UTILIZADA, \n"
                        + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                        + "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, LPI.ID_PROCESSO_ITEM \n"
                        + "FROM LICITACAO_PROCESSO LP \n"
                        + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                        + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                        + "        AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                        + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                        + "        AND ARI.VALOR = LC.VL_UNITARIO\n"
                        + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                        + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                        + "            and lpi.quantidade = ari.quantidade\n"
                        + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                        + "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                        + "        AND a.ID_ORGAO = F.ID_ORGAO \n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                        + "    AND LC.VENCEDOR = 2 \n"
                        + "    AND f.id_fornecedor = " + fornecedores.get(0).getId_fornecedor() + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "ORDER BY 4, 1";
            }
        }
        
                
        // A lot process with an ata overrides both queries above, taking quantities and prices
        // from the lot rows that match the ata items.
        if (ata != null && temLotes) {
            sql = "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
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
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                    + "    AND LPN.STATUS = 3 \n"
                    + "    AND F.ID_FORNECEDOR = " + fornecedores.get(0).getId_fornecedor() + "\n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "ORDER BY 4, 1";
        }

        boolean material_estourou = false;
        String material_anterior = "";
        String descricao_material_anterior = "";
        double qtd_restante_anterior = 0;
        material_estourado = "";

        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            // Once a material is flagged and the query has moved on to another material, no later
            // row can add balance to it, so the overflow is confirmed.
            if (material_estourou && !material_estourado.isEmpty() && !qry.getString("ID_MATERIAL").equals(material_estourado)) {
                return true;
            }
            for (String[] material : materiais) {
                String codigo_material = Util.desmascarar("###.####", material[0]).trim();
                boolean isMaterial = !codigo_material.trim().isEmpty();
                if (isMaterial && codigo_material.equals(qry.getString("ID_MATERIAL"))) {
                    // The carried balance is reset whenever the database row switches to a new
                    // material, so balances never leak between materials.
                    if (!material_anterior.equals(qry.getString("ID_MATERIAL"))) {
                        qtd_restante_anterior = 0;
                    }
                    double qtd_material = Util.parseBrStrToDouble(material[1]);
                    // The balance carried from the previous row of the same material is added, so
                    // a material split over several rows (lots or cotations) is checked against
                    // its running total. For example, 10 original + 3 carried - 4 used gives 9.
                    double qtd_restante = qry.getDouble("QTD_ORIGINAL") + qtd_restante_anterior - qry.getDouble("QTD_UTILIZADA");
                    String descricao_material = material[2].trim();
                    boolean continuar = false;

                    material_anterior = codigo_material;

                    // The remaining balance is compared by absolute value, so a negative balance
                    // of -5 still counts as a ceiling of 5 here. The material match is always true
                    // at this point, because material_anterior was just set to codigo_material.
                    boolean retornar = material_estourou && ((isMaterial && codigo_material.equals(material_anterior)) || (!isMaterial && descricao_material.equals(descricao_material_anterior))) && qtd_material > (qtd_restante > 0 ? qtd_restante : qtd_restante * -1);

                    if (((isMaterial && qry.getString("ID_MATERIAL").equals(codigo_material)) || (!isMaterial && qry.getString("DESCRICAO").equals(descricao_material))) && qtd_material > qtd_restante) {
                        descricao_material_anterior = descricao_material;
                        material_estourou = true;
                        material_estourado = qry.getString("ID_MATERIAL");
                        qtd_restante_anterior = qtd_restante;
                        // The method reports or looks ahead only when the balance is already
                        // negative or the order exceeds it. A positive balance smaller than the
                        // order only flags the material and carries the balance into the next row
                        // of the same material.
                        if ((qtd_restante < 0) || (qtd_restante - qtd_material < 0)) {
                            // Looks ahead at the next row: the same material may have more balance there
                            if (qry.next()) {
                                // The lookahead row only counts when it is the same material,
                                // matched by code, or by description when the typed row has no
                                // code.
                                if (((isMaterial && qry.getString("ID_MATERIAL").equals(material_anterior)) || (!isMaterial && qry.getString("DESCRICAO").equals(descricao_material_anterior)))) {
                                    double qtd_atual = qry.getDouble("QTD_ORIGINAL");
                                    // The lookahead adds the next row's QTD_ORIGINAL to the
                                    // shortfall carried over, without subtracting that row's
                                    // QTD_UTILIZADA. For example, 10 ordered against a carried
                                    // balance of -4 and a next row of 12 gives 12 + (-4) = 8, and
                                    // 8 - 10 < 0 reports an overflow with a balance of 8.
                                    double restante = qtd_atual + qtd_restante_anterior;
                                    if (restante - qtd_material < 0) {
                                        material_estourado = isMaterial ? codigo_material : descricao_material;
                                        saldo_restante_material = restante;
                                        return true;
                                    }

                                    // The lookahead has consumed a row, so the loop skips the rest
                                    // of the typed rows for this database row. The outer while
                                    // then resumes from the row after the lookahead.
                                    continuar = true;

                                    if (restante <= 0) {
                                        material_estourado = isMaterial ? codigo_material : descricao_material;
                                        saldo_restante_material = restante;
                                    }
                                    // When the lookahead row covers the order for the same
                                    // material, the flagged state is cleared so later rows do not
                                    // report it.
                                    if (material_estourado.equals(qry.getString("ID_MATERIAL"))) {
                                        material_estourou = false;
                                        material_estourado = "";
                                    }
                                    continue;
                                }
                                // When the next row is a different material, the current shortfall
                                // stands and its own remaining balance is reported.
                                material_estourado = isMaterial ? codigo_material : descricao_material;
                                saldo_restante_material = qtd_restante;
                                return true;
                            }
                            // When there is no next row, nothing can add balance, so the overflow
                            // is final.
                            material_estourado = isMaterial ? codigo_material : descricao_material;
                            saldo_restante_material = qtd_restante;
                            return true;
                        }
                    } else if (((isMaterial && !qry.getString("ID_MATERIAL").equals(codigo_material)) || (!isMaterial && !qry.getString("DESCRICAO").equals(descricao_material))) && (retornar || material_estourou) && qtd_restante <= 0) {
                        material_estourado = isMaterial ? codigo_material : descricao_material;
                        saldo_restante_material = qtd_restante_anterior;
                        return true;
                    } else {
                        // When the order fits, the flag is cleared and this row's balance becomes
                        // the carry for the next row of the same material.
                        descricao_material_anterior = "";
                        material_estourou = false;
                        qtd_restante_anterior = qtd_restante;

                    }
                }

            }

        }

        // Reaching the end with a material still flagged means its last balance was smaller than
        // the order.
        return material_estourou;
    }

}
