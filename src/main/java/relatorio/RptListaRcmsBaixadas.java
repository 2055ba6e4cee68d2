/*
 * Variant of the RCMS listing that builds its own query instead of running the caller's. The query
 * joins each RCMS to its destination, its purchase orders and their suppliers. The inherited sql
 * field holds a condition fragment spliced in after the agency filter, and id_orgao is the only
 * bound parameter. Each result row becomes a Baixada; the header, the template choice and the
 * output go through the inherited gerar and exibirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.Util;

import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listagem das RCMS baixadas com as OFs (COMPRA) geradas de cada uma: número e data da RCMS,
 * requerente, destino, número e data da OF, fornecedor e valor da OF. A tela dá a condição
 * (AND ... sobre R, a RCMS, e d, o destino) e o título.
 */
public class RptListaRcmsBaixadas extends RptListaRcms {

    /**
     * where is stored as the parent's sql field. It must be empty or start with AND, because it
     * follows "R.ID_ORGAO = ?" directly.
     */
    public RptListaRcmsBaixadas(Window pai, Acesso acesso, Boolean visualizar, String where, String usuario, String rodape,
            String id_orgao, int id_exercicio, String titulo) {
        super(pai, acesso, visualizar, where, usuario, rodape, id_orgao, id_exercicio, titulo);
    }

    @Override
    protected String getModelo() {
        // Template whose fields match Baixada's getters.
        return "/rpt/RptListaRcmsBaixadas.jasper";
    }

    @Override
    protected List getRelatorio() {
        List lista = new ArrayList();
        // One row per pair of RCMS and purchase order: an RCMS with two orders gives two rows, and
        // one with no order still gives a single row with empty order columns. The INNER JOIN
        // drops any RCMS whose destination has no row in ESTOQUE_DESTINO. VALOR is the sum of unit
        // price times quantity over the order's items, matched on order, agency and year.
        String consulta = "SELECT R.ID_RCMS, R.DATA, R.REQUERENTE, d.NOME AS DESTINO, C.ID_COMPRA, C.DATA AS DATA_COMPRA,\n"
                + "    F.NOME AS FORNECEDOR,\n"
                + "    (SELECT SUM(I.VL_UNITARIO * I.QUANTIDADE) FROM COMPRA_ITEM I\n"
                + "     WHERE I.ID_COMPRA = C.ID_COMPRA AND I.ID_ORGAO = C.ID_ORGAO AND I.ID_EXERCICIO = C.ID_EXERCICIO) AS VALOR\n"
                + "FROM RCMS R\n"
                + "INNER JOIN ESTOQUE_DESTINO d ON d.ID_DESTINO = R.ID_DESTINO\n"
                + "LEFT JOIN COMPRA C ON C.ID_RCMS = R.ID_RCMS AND C.ID_ORGAO = R.ID_ORGAO AND C.ID_EXERCICIO = R.ID_EXERCICIO\n"
                + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR AND F.ID_ORGAO = C.ID_ORGAO\n"
                + "WHERE R.ID_RCMS >= 0 AND R.ID_ORGAO = ?" + sql + "\n"
                + "ORDER BY R.ID_RCMS, R.DATA, C.ID_COMPRA";
        try (PreparedStatement ps = acesso.getConexao().prepareStatement(consulta)) {
            // Only the agency is bound; the year reaches the query only if the caller's condition
            // includes it.
            ps.setString(1, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Baixada t = new Baixada();
                    t.setId_rcms(rs.getInt("ID_RCMS"));
                    t.setData(Util.parseSqlToBrDate(rs.getDate("DATA")));
                    t.setRequerente(rs.getString("REQUERENTE"));
                    t.setDestino(rs.getString("DESTINO"));
                    // A null order number or order date becomes empty text rather than null, as
                    // happens for an RCMS with no order.
                    t.setCompra(rs.getObject("ID_COMPRA") == null ? "" : rs.getString("ID_COMPRA"));
                    t.setData_compra(rs.getDate("DATA_COMPRA") == null ? "" : Util.parseSqlToBrDate(rs.getDate("DATA_COMPRA")));
                    t.setFornecedor(rs.getString("FORNECEDOR"));
                    // getDouble returns 0 when VALOR is null, for example for an RCMS without an
                    // order or an order without items.
                    t.setValor(rs.getDouble("VALOR"));
                    lista.add(t);
                }
            }
        } catch (SQLException ex) {
            // Wrapped as unchecked because getRelatorio cannot declare SQLException;
            // exibirRelatorio's catch still reports it through Util.erro.
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return lista;
    }

    /**
     * Row type for this listing. Unlike Tabela it carries the order number, order date and
     * supplier, and has no licitação, modality, record or lot.
     */
    public static class Baixada {

        private int id_rcms;
        private String data;
        private String requerente;
        private String destino;
        private String compra;
        private String data_compra;
        private String fornecedor;
        private double valor;

        public int getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(int id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getCompra() {
            return compra;
        }

        public void setCompra(String compra) {
            this.compra = compra;
        }

        public String getData_compra() {
            return data_compra;
        }

        public void setData_compra(String data_compra) {
            this.data_compra = data_compra;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
