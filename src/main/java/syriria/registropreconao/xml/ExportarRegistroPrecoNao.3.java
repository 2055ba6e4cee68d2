package syriria.registropreconao.xml;

import syriria.ajuste.xml.ClassificacaoEconomica;
import syriria.ajuste.xml.UtilSyriria;
import syriria.registroprecosim.xml.Lote;
import syriria.registroprecosim.xml.LoteCompostoItensSim;
import syriria.registroprecosim.xml.LoteOrcamento;
import syriria.registroprecosim.xml.OrcamentoItemSim;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the lot list for a price-registration export with answer "não". When a quotation document
 * fails validation, the valido and ex_message fields record it; the exception itself is caught
 * inside getLotes.
 */
public class ExportarRegistroPrecoNao {
    private final Acesso acesso;
    private String id_orgao;
    private int id_exercicio;
    private boolean valido = true;
    private String ex_message;

    /**
     * An item counts as failed when it is registered as failed (and not reversed)
     * or when none of its quotations has a classification up to 5000.
     */
    private boolean isItemFracassado(int idProcessoItem, String id_processo, String id_orgao) {

        String sql = "SELECT 1 \n"
                + "FROM LICITACAO_COTACAO_FRACASSADO \n"
                + "WHERE ID_PROCESSO_ITEM = " + idProcessoItem + "\n"
                + " AND ID_PROCESSO = " + Util.quotarStr(id_processo) + "\n"
                + " AND ESTORNADO = 'N'";
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // Returning here leaves the result set open; close is skipped on this path.
            if (rs.next()) {
                return true;
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        // Reached only when no unreversed failure record exists. If any quotation classification
        // is at most 5000, the item is not failed. When no quotation rows exist, the loop ends and
        // the item counts as failed.
        sql = "SELECT DISTINCT ID_PROCESSO_ITEM, CLASSIFICACAO \n"
                + "FROM LICITACAO_COTACAO \n"
                + "WHERE ID_PROCESSO_ITEM =" + idProcessoItem + "\n"
                + " AND ID_ORGAO= " + Util.quotarStr(id_orgao);
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                if (rs.getInt("CLASSIFICACAO") <= 5000) {
                    return false;
                }
            }
            rs.close();
            return true;
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar item fracassado");
            ex.printStackTrace();
        }

        // If either query errors, the item is treated as failed.
        return true;
    }

    private List<Lote> getLotes(
            String tipoExecucao,
            String processo,
            int id_modalidade,
            String tipo_classificacao,
            String classificacao) {

        List<Lote> lotes = new ArrayList<>();
        int ano_processo;

        try {

            // An eight-character process number carries its year in the last four characters. For
            // example, "00122023" gives 2023. Any other length falls back to id_exercicio.
            ano_processo = processo.trim().length() == 8
                    ? Util.extrairInteiro(processo.substring(4, 8))
                    : id_exercicio;

            String sql = "SELECT DISTINCT I.ORDEM, I.DESCRICAO, I.QUANTIDADE, I.UNIDADE, \n"
                    + "                   I.ID_MATERIAL, I.ID_PROCESSO_ITEM, \n"
                    + "                   CASE WHEN R.ID_RCMS IS NOT NULL THEN 'S' ELSE 'N' END AS TEM_RCMS \n"
                    + "FROM LICITACAO_PROCESSO_ITEM I \n"
                    + "    LEFT JOIN LICITACAO_MEMORIAL_RCMS R ON R.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM  \n"
                    + "         AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                    + "         AND R.ID_ORGAO = I.ID_ORGAO \n"
                    + "WHERE I.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND I.ID_EXERCICIO = " + ano_processo + "\n"
                    + "    AND I.ID_MODALIDADE = " + id_modalidade;

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                Lote l = new Lote();
                l.setNumeroLote(rs.getString("ORDEM"));
                l.setDescricaoLote(rs.getString("DESCRICAO"));
                l.setQuantidade(Util.parseDoubleToXML(rs.getDouble("QUANTIDADE")));
                l.setUnidadeMedida(rs.getString("UNIDADE"));
                l.setTipoExecucao(tipoExecucao);

                ClassificacaoEconomica ce = new ClassificacaoEconomica();
                ce.setTipoClassificacaoEconomica(tipo_classificacao);
                ce.setCodigoClassificacaoEconomica(classificacao);
                l.setClassificacao(ce);

                // Budgets are gathered only when the item is linked to an RCMS through the
                // memorial table. Otherwise the lot is marked as having no budget.
                if (rs.getString("TEM_RCMS").equals("S")) {

                    List<LoteOrcamento> orcamentos = new ArrayList<>();

                    sql = "SELECT distinct I.QUANTIDADE, I.UNIDADE, FI.VALOR, F.CPF_CNPJ, F.ID_TIPO, R.DATA,F.TIPO_SOCIO \n"
                            + "FROM RCMS_ITEM I \n"
                            + "    INNER JOIN RCMS R ON R.ID_RCMS = I.ID_RCMS \n"
                            + "        AND R.ID_EXERCICIO = I.ID_EXERCICIO \n"
                            + "         AND R.ID_ORGAO = I.ID_ORGAO \n"
                            + "     INNER JOIN RCMS_FORNECE_ITEM FI ON FI.ID_REGRCMS = I.ID_REGRCMS \n"
                            + "     INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = FI.ID_FORNECEDOR \n"
                            + "         AND F.ID_ORGAO = FI.ID_ORGAO \n"
                            + "      INNER JOIN LICITACAO_MEMORIAL_RCMS LMR ON LMR.ID_RCMS = I.ID_RCMS\n"
                            + "      INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LMR.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM\n"
                            + "WHERE  LPI.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "                             AND LPI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "                             AND LPI.ID_EXERCICIO = " + ano_processo + "\n"
                            + "                             AND LPI.ID_MODALIDADE = " + id_modalidade + "\n"
                            + (rs.getString("ID_MATERIAL") != null ? "    AND I.ID_MATERIAL = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                                    : "AND I.DESCRICAO = " + Util.quotarStr(rs.getString("DESCRICAO")))
                            + "\n" + (rs.getString("ID_MATERIAL") != null ? "    AND LPI.ID_MATERIAL = " + Util.quotarStr(rs.getString("ID_MATERIAL")) + "\n"
                                    : "AND LPI.DESCRICAO = " + Util.quotarStr(rs.getString("DESCRICAO"))) + "\n"
                            + "    AND I.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao);

                    EddyDataSource.Query rsOrcamento = acesso.newQuery(sql);

                    if (rsOrcamento.getRowCount() == 0) {
                        l.setOrcamentoLoteNao("N");
                    } else {
                        while (rsOrcamento.next()) {
                            // Only positive values become budget entries. If every row is zero or
                            // negative, the lot falls back to "N" below.
                            if (rsOrcamento.getDouble("VALOR") > 0) {
                                LoteOrcamento lo = new LoteOrcamento();
                                String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                                // A document that fails validation aborts the export, unless the
                                // supplier is flagged "OutroDoc". The message is kept in
                                // ex_message.
                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                    valido = false;
                                    ex_message = "O Documento do orçamento é inválido: " + cpfCnpj;
                                    throw new Exception("O Documento do orçamento é inválido: " + cpfCnpj);
                                }

                                switch (rsOrcamento.getInt("ID_TIPO")) {
                                    case 1:
                                        lo.setCnpj(cpfCnpj);
                                        break;
                                    case 2:
                                        lo.setCpf(cpfCnpj);
                                        break;
                                    // With no recognised ID_TIPO, the type is inferred from digit
                                    // count: 14 digits for a valid CNPJ, 11 digits for a valid
                                    // CPF, else OutroDoc if flagged, else the export aborts.
                                    default:
                                        if (cpfCnpj.length() == 14 && Util.cnpjValido(cpfCnpj)) {
                                            lo.setCnpj(cpfCnpj);
                                        } else if (cpfCnpj.length() == 11 && Util.cpfValido(cpfCnpj)) {
                                            lo.setCpf(cpfCnpj);
                                        } else if (rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                            lo.setOutroDoc(cpfCnpj);
                                        } else {
                                            valido = false;
                                            ex_message = "O tipo de documento no orçamento é inválido!";
                                            throw new Exception("O tipo de documento no orçamento é inválido!");
                                        }
                                        break;
                                }
                                // Unit value is the quoted total divided by the quoted quantity,
                                // truncated to two places (not rounded). For example, VALOR 100
                                // over QUANTIDADE 3 gives 33.33. A zero quantity makes this
                                // division infinite or NaN.
                                lo.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR") / rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                lo.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                lo.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                lo.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                orcamentos.add(lo);
                            }
                        }
                        if (orcamentos.size() > 0) {
                            l.setOrcamentoLoteSim(orcamentos);
                        } else {
                            l.setOrcamentoLoteNao("N");
                        }

                    }
                } else {
                    l.setOrcamentoLoteNao("N");
                }

                List<LoteCompostoItensSim> ltItemSim = new ArrayList<>();
                
                boolean adicionarlote = true;

                // Groups by every non-aggregate column, so there is one row per lot item and RCMS
                // pair for this process item.
                String sqlLote = "select COUNT(LLR.id_rcms), l.id_lote_item as ORDEM, l.descricao, l.quantidade, lpi.unidade, "
                                + "l.id_material,LLR.id_rcms  "
                                + "FROM LICITACAO_PROCESSO_LOTE L  "
                                + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO_ITEM = L.ID_PROCESSO_ITEM  "
                                + "    inner join licitacao_lote_rcms  LLR ON (LPI.id_processo_item = LLR.id_processo_item)"
                                + "  where lpi.ID_PROCESSO = " + Util.quotarStr(processo) + "  "
                                + "   and lpi.ID_ORGAO = " + Util.quotarStr(id_orgao) + "  "
                                + "   and lpi.ID_EXERCICIO = " + ano_processo + "  "
                                + "   and lpi.ID_MODALIDADE = " + id_modalidade + "  "
                                + "   and lpi.id_processo_item =" + rs.getInt("id_processo_item") + " GROUP BY 2,3,4,5,6,7";

                ResultSet rsLoteItem = acesso.createStatement().executeQuery(sqlLote);

                while (rsLoteItem.next()) {
                    LoteCompostoItensSim itemSim = new LoteCompostoItensSim();

                    itemSim.setProduto(rsLoteItem.getString("descricao"));
                    itemSim.setQuantidade(rsLoteItem.getDouble("quantidade"));
                    itemSim.setUnidadeMedida(rsLoteItem.getString("unidade"));

                    ClassificacaoEconomica ce_item_sim = new ClassificacaoEconomica();
                    ce_item_sim.setTipoClassificacaoEconomica(tipo_classificacao);
                    ce_item_sim.setCodigoClassificacaoEconomica(classificacao);
                    itemSim.setClassificacao(ce_item_sim);

                    List<OrcamentoItemSim> lsOItemSim = new ArrayList<>();

                    sql = "SELECT DISTINCT R.ID_RCMS, ri.vl_unitario, RI.quantidade, \n"
                            + "            RI.unidade, RFI.valor,r.data,f.id_tipo, \n"
                            + "            F.cpf_cnpj,F.TIPO_SOCIO \n"
                            + "FROM LICITACAO_LOTE_RCMS LLR \n"
                            + "    INNER JOIN RCMS R on (llr.ID_RCMS = r.ID_RCMS) \n"
                            + "    INNER JOIN RCMS_ITEM RI on (r.ID_RCMS = ri.ID_RCMS \n"
                            + "        AND r.ID_EXERCICIO = ri.ID_EXERCICIO \n"
                            + "        AND r.ID_ORGAO = ri.ID_ORGAO) \n"
                            + "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                            + "        AND R.ID_EXERCICIO = RFI.ID_EXERCICIO \n"
                            + "        AND R.ID_ORGAO = RFI.ID_ORGAO \n"
                            + "        AND RFI.ID_REGRCMS = ri.ID_REGRCMS \n"
                            + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = RFI.ID_FORNECEDOR \n"
                            + "        AND F.ID_ORGAO = RFI.ID_ORGAO \n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON (LPI.ID_PROCESSO_ITEM = LLR.ID_PROCESSO_ITEM) \n"
                            + "WHERE LPI.ID_PROCESSO = " + Util.quotarStr(processo) + "\n"
                            + "    AND RI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND RI.ID_EXERCICIO = " + ano_processo + "\n"
                            + (rsLoteItem.getInt("id_material") == 0 ? "AND RI.DESCRICAO = " + Util.quotarStr(rsLoteItem.getString("descricao")) : "AND RI.ID_MATERIAL = " + rsLoteItem.getInt("id_material") + "\n")
                            + "    AND RI.ID_RCMS = " + rsLoteItem.getInt("id_rcms");

                    EddyDataSource.Query rsOrcamento = acesso.newQuery(sql);

                    if (rsOrcamento.getRowCount() == 0) {
                        itemSim.setOrcamentoItemNao("N");
                    } else {

                        while (rsOrcamento.next()) {
                            if (rsOrcamento.getDouble("VALOR") > 0) {
                                OrcamentoItemSim oItemSim = new OrcamentoItemSim();

                                String cpfCnpj = rsOrcamento.getString("CPF_CNPJ").replaceAll("[^0-9]", "");

                                if (!UtilSyriria.validarCpfCnpj(cpfCnpj) && !rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                    valido = false;
                                    throw new Exception("O Documento do orçamento de item é inválido: " + cpfCnpj);
                                }

                                switch (rsOrcamento.getInt("ID_TIPO")) {
                                    case 1:
                                        oItemSim.setCnpj(cpfCnpj);
                                        break;
                                    case 2:
                                        oItemSim.setCpf(cpfCnpj);
                                        break;
                                    // Unlike the lot budget, item budgets never infer CPF/CNPJ
                                    // from digit count. Only OutroDoc is accepted for other types.
                                    default:

                                        if (rsOrcamento.getString("TIPO_SOCIO").equals("OutroDoc")) {
                                            oItemSim.setOutroDoc(cpfCnpj);
                                        } else {
                                            valido = false;
                                            throw new Exception("O tipo de documento de item no orçamento é inválido!");
                                        }
                                        break;
                                }
                                oItemSim.setValorUnitario(Util.parseDoubleToXML(Util.truncarValor(rsOrcamento.getDouble("VALOR") / rsOrcamento.getDouble("QUANTIDADE"), 2)));
                                oItemSim.setQuantidade(Util.parseDoubleToXML(rsOrcamento.getDouble("QUANTIDADE")));
                                oItemSim.setUnidadeMedida(rsOrcamento.getString("UNIDADE"));
                                oItemSim.setDtOrcamento(Util.parseDateToXML(rsOrcamento.getDate("DATA")));
                                lsOItemSim.add(oItemSim);

                            }else{
                                // A supplier line with a zero or negative value drops this whole
                                // composing item, even if other lines were valid. The flag is
                                // reset after the item is handled so the next item starts
                                // included.
                                adicionarlote = false;
                            }

                        }

                        itemSim.setOrcamentoItemSim(lsOItemSim);
                    }
                // The item is skipped only when some quotation line had no positive value. An item
                // whose query returns no rows is still added, marked "N".
                if(adicionarlote){
                    ltItemSim.add(itemSim);
                }else{
                    adicionarlote = true;    
                }
                }

                // With no composing items kept, the lot is reported as not composed of items.
                if (ltItemSim.isEmpty()) {
                    l.setLoteCompostoPorItensNao("N");
                } else {
                    l.setLoteCompostoItensSim(ltItemSim);
                }

                lotes.add(l);

            }

            // Only the outer statement is closed. Per-item statements opened in the loop are not
            // closed here.
            rs.getStatement().close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lotes;
    }

}
