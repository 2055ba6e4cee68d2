package comum.rcms;

import componente.EddyNumericField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Aba de cotação da RCMS: para cada item (ItemFornecedor) o valor que cada fornecedor da RCMS
 * cotou, com o vencedor de cada item e o total geral dos vencedores. Os valores são gravados em
 * RCMS_FORNECE_ITEM à medida que são digitados (FornecedorValor).
 */
public class RCMSCotacao extends JPanel {

    /** Painel dos itens, dentro da rolagem; RCMSCad rola até o item selecionado. */
    public static JPanel pnlItemFornecedor;

    /** Itens da cotação pelo ID_REGRCMS. */
    Map<Integer, ItemFornecedor> itensFornecedores = new LinkedHashMap<Integer, ItemFornecedor>();

    /** Verdadeiro enquanto um valor digitado é processado; RCMSCad não salva nesse meio tempo. */
    public boolean alterando_valor_cotacao = false;

    EddyNumericField txtTotalGeral;

    private final RCMSCad rcms;
    private final boolean arredondarItens;
    private boolean verificarSaldo;
    private boolean isInsercao;
    private boolean bloquearTotal;
    private boolean carregando;
    private JLabel lblSaldoFicha;

    public RCMSCotacao(RCMSCad rcms, boolean arredondarItens) {
        this.rcms = rcms;
        this.arredondarItens = arredondarItens;
        // Must precede atualizarCotacao, which fills pnlItemFornecedor and txtTotalGeral.
        initComponents();
        atualizarCotacao();
    }

    RCMSCad getRcms() {
        return rcms;
    }

    boolean isArredondarItens() {
        return arredondarItens;
    }

    boolean isCarregando() {
        return carregando;
    }

    /** Os valores só atualizam a OF gerada pela RCMS numa alteração com compra automática. */
    boolean isAtualizarCompra() {
        // Read by ItemFornecedor only when items are built. A later setIsInsercao does not reach
        // existing items until atualizarCotacao runs again.
        return !isInsercao && rcms.getCompraAutomatica();
    }

    public boolean isVerificarSaldo() {
        return verificarSaldo;
    }

    public void setVerificarSaldo(boolean verificarSaldo) {
        this.verificarSaldo = verificarSaldo;
    }

    public void setIsInsercao(boolean isInsercao) {
        this.isInsercao = isInsercao;
    }

    public boolean isBloquearTotal() {
        return bloquearTotal;
    }

    /** Com o total bloqueado, só o valor unitário pode ser digitado. */
    public void setBloquearTotal(boolean bloquearTotal) {
        this.bloquearTotal = bloquearTotal;
        for (ItemFornecedor item : itensFornecedores.values()) {
            item.setBloquearTotal(bloquearTotal);
        }
    }

    /** Saldo da ficha calculado na tela da RCMS, exibido acima da cotação. */
    public void atualizaSaldoFichaCotacoes(double saldo) {
        lblSaldoFicha.setText("Saldo da ficha: " + Util.parseSqlToBrFloat(saldo));
    }

    /**
     * Relê da RCMS os fornecedores (RCMS_FORNECEDOR) e os itens (RCMS_ITEM) e remonta um
     * ItemFornecedor por item, com os valores já gravados. Enquanto carrega, o vencedor gravado
     * não passa pela verificação de saldo.
     */
    public void atualizarCotacao() {
        List<FornecedorRcms> fornecedores = new ArrayList<FornecedorRcms>();
        Map<Integer, ItemFornecedor> itens = new LinkedHashMap<Integer, ItemFornecedor>();
        List<Object[]> linhas = new ArrayList<Object[]>();
        Connection c = rcms.acesso.getConexao();
        // While true, winners marked from saved values skip the saldo check; finally clears it
        // even on failure.
        carregando = true;
        try {
            String sql = "SELECT F.ID_FORNECEDOR, F.NOME, F.FONE_DDD, F.FONE\n"
                    + "FROM RCMS_FORNECEDOR RF\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = RF.ID_FORNECEDOR AND F.ID_ORGAO = RF.ID_ORGAO\n"
                    + "WHERE RF.ID_RCMS = ? AND RF.ID_ORGAO = ? AND RF.ID_EXERCICIO = ?\n"
                    + "ORDER BY RF.ID_FORNECEDOR";
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                ps.setInt(1, rcms.getId_rcms());
                ps.setString(2, rcms.id_orgao);
                ps.setInt(3, rcms.id_exercicio);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        fornecedores.add(new FornecedorRcms(rs.getInt(1), Util.extrairStr(rs.getString(2)),
                                Util.extrairStr(rs.getString(3)).trim(), Util.extrairStr(rs.getString(4))));
                    }
                }
            }
            sql = "SELECT ID_REGRCMS, QUANTIDADE, UNIDADE, DESCRICAO, ID_MATERIAL\n"
                    + "FROM RCMS_ITEM\n"
                    + "WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?\n"
                    + "ORDER BY ID_REGRCMS";
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                ps.setInt(1, rcms.getId_rcms());
                ps.setString(2, rcms.id_orgao);
                ps.setInt(3, rcms.id_exercicio);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        linhas.add(new Object[]{rs.getInt(1), rs.getDouble(2), rs.getString(3), rs.getString(4), rs.getString(5)});
                    }
                }
            }
            // Os valores gravados são lidos (e o vencedor regravado) item a item, fora da consulta
            // dos itens: cada gravação confirma a conexão, o que fecharia a consulta aberta.
            for (Object[] l : linhas) {
                int id_regrcms = (Integer) l[0];
                // Every item gets the same fornecedores list, so its columns appear in
                // ID_FORNECEDOR order.
                itens.put(id_regrcms, new ItemFornecedor(this, id_regrcms, (Double) l[1], (String) l[2],
                        (String) l[3], (String) l[4], fornecedores, rcms.obterSaldosFicha));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao carregar a cotação.", ex);
        } finally {
            carregando = false;
        }
        // Replaced even after a failure, so only the items built before the error remain on
        // screen.
        itensFornecedores = itens;
        exibirItensFornecedores(new ArrayList<Integer>(itens.keySet()));
        atualizarTotal();
    }

    /** Mostra os itens na ordem dada (a da tabela de itens), numerados a partir de 1. */
    public void exibirItensFornecedores(List<Integer> ordem) {
        pnlItemFornecedor.removeAll();
        int numero = 1;
        for (Integer id_regrcms : ordem) {
            // IDs without an item are skipped, and numbering continues without gaps.
            ItemFornecedor item = itensFornecedores.get(id_regrcms);
            if (item != null) {
                item.setNumero(numero++);
                pnlItemFornecedor.add(item);
            }
        }
        pnlItemFornecedor.revalidate();
        pnlItemFornecedor.repaint();
    }

    /** Soma dos valores vencedores de todos os itens. */
    double getTotalVencedores() {
        double total = 0;
        for (ItemFornecedor item : itensFornecedores.values()) {
            FornecedorValor v = item.getVencedor();
            if (v != null) {
                // Full values are summed without rounding; verificaSaldoFicha truncates the result
                // itself.
                total += v.getValor();
            }
        }
        return total;
    }

    /** Mostra o total dos vencedores e recalcula os saldos da tela da RCMS. */
    void atualizarTotal() {
        txtTotalGeral.setValue(getTotalVencedores());
        rcms.calcularSaldo();
    }

    public boolean isFornecedorVencedorDeAlgumItem(int id_fornecedor) {
        for (ItemFornecedor item : itensFornecedores.values()) {
            FornecedorValor v = item.getVencedor();
            if (v != null && v.getChave() == id_fornecedor) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depois de remover fornecedores: apaga as cotações dos que já não estão na RCMS e julga de
     * novo o vencedor de cada item entre os que ficaram.
     */
    public void reprocessarVencedores() {
        String sql = "DELETE FROM RCMS_FORNECE_ITEM\n"
                + "WHERE ID_RCMS = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?\n"
                + "AND ID_FORNECEDOR NOT IN (SELECT RF.ID_FORNECEDOR FROM RCMS_FORNECEDOR RF\n"
                + "    WHERE RF.ID_RCMS = ? AND RF.ID_ORGAO = ? AND RF.ID_EXERCICIO = ?)";
        Connection c = rcms.acesso.getConexao();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < 2; i++) {
                // Both halves of the DELETE take the same keys: parameters 1 to 3 for the outer
                // filter and 4 to 6 for the subquery.
                ps.setInt(1 + i * 3, rcms.getId_rcms());
                ps.setString(2 + i * 3, rcms.id_orgao);
                ps.setInt(3 + i * 3, rcms.id_exercicio);
            }
            ps.executeUpdate();
            // The commit only happens when auto-commit is off; otherwise the update is already
            // committed.
            if (!c.getAutoCommit()) {
                c.commit();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao remover as cotações dos fornecedores removidos.", ex);
        }
        // Rejudged even if the DELETE failed. With false, there is no saldo check of an unchanged
        // winner and no per-item total; the total is refreshed once below.
        for (ItemFornecedor item : itensFornecedores.values()) {
            item.julgarVencedor(false);
        }
        atualizarTotal();
    }

    /** Na RCMS de serviço, todo item cotado que ainda não tem vencedor recebe o de menor valor. */
    public void processarServicoFornecedor() {
        for (ItemFornecedor item : itensFornecedores.values()) {
            // Items that already have a winner are untouched. Items with no positive value stay
            // without one.
            if (item.getVencedor() == null) {
                item.julgarVencedor(false);
            }
        }
        atualizarTotal();
    }

    /**
     * Valor vencedor do item com o material dado ou, sem material, com a descrição dada; 0 se o
     * item não está na cotação ou não tem vencedor.
     */
    public double getValorVencedor(String id_material, String descricao) {
        for (ItemFornecedor item : itensFornecedores.values()) {
            // Given a material, this matches on the trimmed code, so " 12 " matches "12".
            // Otherwise it matches on description. The first match returns, and later duplicates
            // are ignored.
            boolean mesmo = (id_material != null && !id_material.trim().isEmpty())
                    ? id_material.trim().equals(Util.extrairStr(item.getId_material()).trim())
                    : Util.extrairStr(descricao).trim().equals(Util.extrairStr(item.getDescricao()).trim());
            if (mesmo) {
                FornecedorValor v = item.getVencedor();
                return v == null ? 0 : v.getValor();
            }
        }
        return 0;
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.setBackground(new Color(237, 237, 237));
        JLabel lblTitulo = new JLabel("Cotação dos itens por fornecedor (azul: vencedor)");
        lblTitulo.setFont(new Font("Dialog", 1, 11));
        pnlTopo.add(lblTitulo);
        JLabel lblTotal = new JLabel("   Total geral:");
        lblTotal.setFont(new Font("Dialog", 1, 11));
        pnlTopo.add(lblTotal);
        txtTotalGeral = new EddyNumericField();
        txtTotalGeral.setEditable(false);
        txtTotalGeral.setFocusable(false);
        txtTotalGeral.setColumns(12);
        txtTotalGeral.setValue(0.0);
        pnlTopo.add(txtTotalGeral);
        lblSaldoFicha = new JLabel();
        lblSaldoFicha.setFont(new Font("Dialog", 0, 11));
        pnlTopo.add(lblSaldoFicha);
        add(pnlTopo, BorderLayout.NORTH);

        // The field is static: building another RCMSCotacao replaces the panel seen by
        // FornecedorValor created afterwards and by RCMSCad.
        pnlItemFornecedor = new JPanel();
        pnlItemFornecedor.setLayout(new BoxLayout(pnlItemFornecedor, BoxLayout.Y_AXIS));
        pnlItemFornecedor.setBackground(Color.WHITE);
        JScrollPane scroll = new JScrollPane(pnlItemFornecedor);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // Scrolls 16 px per wheel step instead of the default single pixel.
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        add(scroll, BorderLayout.CENTER);
    }
}
