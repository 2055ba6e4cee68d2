package comum.compra;

import componente.Util;

import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Valor unitário médio de um material nas ordens de fornecimento do órgão e do exercício: a média
 * de VL_UNITARIO dos itens do material, para o mesmo almoxarifado, nas OFs gravadas (número
 * positivo) e não excluídas. CompraCad mostra esse valor na coluna "Vl. Unt. Médio" do item.
 */
public class ValorMedioMaterial {

    private final String id_orgao;
    private final int id_exercicio;

    public ValorMedioMaterial(String id_orgao, int id_exercicio) {
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
    }

    /**
     * Escreve na célula (linha, coluna) o valor médio do material, no formato brasileiro, ou null
     * quando não há código (serviço) ou nenhuma OF anterior com ele.
     */
    public void preencherValorMedio(Connection transacao, String id_material, int id_estoque,
            EddyTableModel modelo, int linha, int coluna) {
        Object medio = null;
        // A null or blank code skips the query, and the cell is still written below with null, so
        // a value left from an earlier material does not stay.
        if (id_material != null && !id_material.trim().isEmpty()) {
            String sql = "SELECT AVG(IC.VL_UNITARIO) FROM COMPRA_ITEM IC\n"
                    + "INNER JOIN COMPRA C ON C.ID_COMPRA = IC.ID_COMPRA AND C.ID_ORGAO = IC.ID_ORGAO\n"
                    + "    AND C.ID_EXERCICIO = IC.ID_EXERCICIO\n"
                    + "WHERE IC.ID_MATERIAL = ? AND IC.ID_ORGAO = ? AND IC.ID_EXERCICIO = ?\n"
                    + "    AND IC.ID_ESTOQUE = ? AND C.ID_COMPRA > 0 AND C.EXCLUIDA = 'N'";
            try (PreparedStatement ps = transacao.prepareStatement(sql)) {
                ps.setString(1, id_material.trim());
                ps.setString(2, id_orgao);
                ps.setInt(3, id_exercicio);
                ps.setInt(4, id_estoque);
                try (ResultSet rs = ps.executeQuery()) {
                    // AVG returns one row holding NULL when no item matches; without the null
                    // check getDouble would turn that into 0 and show a false average.
                    if (rs.next() && rs.getObject(1) != null) {
                        medio = Util.parseSqlToBrFloat(rs.getDouble(1));
                    }
                }
            } catch (SQLException ex) {
                // The failure is rethrown unchecked, so the cell keeps its previous value when the
                // query fails.
                throw new RuntimeException(ex);
            }
        }
        modelo.getCellAt(linha, coluna).setData(medio);
        modelo.fireTableCellUpdated(linha, coluna);
    }
}
