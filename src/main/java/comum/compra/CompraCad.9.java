package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class CompraCad extends ModeloCadastro {
    private Acesso acesso;
    public String id_orgao;
    public int id_exercicio;
    public boolean bloquearCota = false;
    public int id_estoque;
    private boolean materialNoServico;

    private class Valor extends eddydata.sql.Valor {

        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
        }
    }
    private EddyTableModel eddyModel;
    private JTable tblItem;


    /** define quais células da linha 'linhaEdicao' podem ser editadas */
    private void definirCamposEditaveisNaTabela() {
        // Columns 0 to 5 are the quantity, material, unit, description and the two following value
        // columns, as read in podeSalvarItem. Column 6 is never editable.
        if (linhaEdicao != null) {
            if (Funcao.isCodigoDespesaObra(getSubelemento())) {
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.getCell(1).setEditable(true);
                linhaEdicao.getCell(2).setEditable(true);
                linhaEdicao.getCell(3).setEditable(true);
                linhaEdicao.getCell(4).setEditable(true);
                linhaEdicao.getCell(5).setEditable(true);
            } else {
                // For a non-works subelement, a service row types unit and description freely,
                // while a material row enters the material code and leaves unit and description
                // locked.
                linhaEdicao.getCell(0).setEditable(true);
                linhaEdicao.getCell(1).setEditable(!isServico());
                linhaEdicao.getCell(2).setEditable(isServico());
                linhaEdicao.getCell(3).setEditable(isServico());
                linhaEdicao.getCell(4).setEditable(true);
                linhaEdicao.getCell(5).setEditable(true);
            }

            linhaEdicao.getCell(6).setEditable(false);
            // dispara evento de atualização na tabela
            int posicaoEdicao = eddyModel.getRowIndex(linhaEdicao);
            eddyModel.fireTableRowsUpdated(posicaoEdicao, posicaoEdicao);
        }
    }
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;

    /** volta os dados da linha antiga de volta para a linha = a linha de edicao */
    private void desfazerEdicaoLinha() {
        // linhaAntiga must hold a copy with the same cell count as linhaEdicao, taken before
        // editing began.
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /** se for uma alteração, desfaz a edição
      se for uma insercao, remove a linha q esta sendo inserida atualmente */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // Stops any open cell editor first so a pending edit cannot write back into the row
            // after it is restored or removed.
            tblItem.editCellAt(-1, -1);
            // Any status other than ALTERACAO is treated as an insertion, so the half-filled row
            // is dropped rather than restored.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);

                // o texto da linha volta a ser normal
                for (int i = 0; i <= 5; i++) {
                    linhaEdicao.getCell(i).setForeground(null);
                }

                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }

            linhaEdicao = null;

            // The table is never left empty after a cancel: a fresh insertion row is opened and
            // its status returned.
            if (this.eddyModel.getRowCount() == 0) {
                return inserirItem(true);
            }
        }
        return StatusTabela.NAVEGACAO;
    }
    private EddyTableModel.Row linhaEdicao;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    private JComboBox txtFicha;
    public JComboBox txtModalidade;
    public JTextField txtProcesso;
    private JComboBox txtSubelemento;

    /**
     * materialNoServico overrides the subelement list, so with it set every subelement is treated
     * as material.
     */
    private boolean isServico() {
        if (materialNoServico) {
            return false;
        }

        return subelementoServico.contains(getSubelemento());
    }

    /**
     * The despesa code is assumed to be at least 6 characters; characters 5 and 6 are returned, so
     * "33903000" yields "30".
     */
    private String getElementoDaFicha() {
        Valor selecao = (Valor) txtFicha.getSelectedItem();
        if (selecao == null) {
            return null;
        } else {
            return selecao.getDespesa().substring(4, 6);
        }
    }

    private String getDespesaDaFicha() {
        Valor selecao = (Valor) txtFicha.getSelectedItem();
        if (selecao == null) {
            return null;
        } else {
            return selecao.getDespesa();
        }
    }

    private String getSubelemento() {
        Valor cv = (Valor) txtSubelemento.getSelectedItem();
        if (cv == null) {
            return null;
        } else {
            return cv.getDespesa();
        }
    }

    private Integer cache_estoque = null;

    private int getIdEstoque() {
        try {

            if (cache_estoque != null) {
                return cache_estoque.intValue();
            }

            // On insertion no COMPRA_ITEM rows exist yet, so the estoque comes straight from the
            // public field id_estoque.
            if (getOperacao() == TipoOperacao.insercao) {
                this.cache_estoque = id_estoque;
                return this.id_estoque;
            }

            // getValor() holds the key in the order ID_COMPRA, ID_EXERCICIO, ID_ORGAO; the values
            // are concatenated into the SQL unquoted. Only the first item with a non-null estoque
            // is read.
            String sql = "SELECT FIRST 1 ID_ESTOQUE FROM COMPRA_ITEM WHERE" +
                    " ID_COMPRA = " + super.getValor()[0] +
                    " AND ID_EXERCICIO = " + super.getValor()[1] +
                    " AND ID_ORGAO = " + super.getValor()[2] +
                    " AND ID_ESTOQUE IS NOT NULL";

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    cache_estoque = rs.getInt(1);
                    return rs.getInt(1);
                } else {
                    cache_estoque = id_estoque;
                    return id_estoque;
                }
            } finally {
                // Closing the statement releases the result set as well; this runs on both the
                // found and the not-found paths.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            // SQLException is rethrown unchecked, so callers such as podeSalvarItem get no alert
            // message and the exception leaves the validation.
            throw new RuntimeException(ex);
        }

    }
    private Set<String> subelementoServico = new HashSet<String>();

    /**
     * The checks run in order and only the first failing one shows a message. The reserved-quota
     * check below still runs even after a failure, so a second alert may appear.
     */
    private boolean podeSalvarItem(boolean importacao) {
        boolean out = true;
        if (txtSubelemento.getSelectedItem() == null) {
            Util.mensagemAlerta("Selecione um sub-elemento para a OF!");
            return false;
        }

        // The selected subelement's key must be numeric, or parseInt throws before any message is
        // shown.
        int id_regdespesa = Integer.parseInt(((Valor) txtSubelemento.getSelectedItem()).getValor().toString());
        // The first 8 digits of the unmasked subelement code form the despesa compared from
        // exercise 2013 onward. A shorter code makes substring throw.
        String id_despesa = Util.desmascarar(".", txtCodSubelemento.getText()).substring(0, 8);

        if (Util.extrairStr(linhaEdicao.getCell(0).getData()).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma quantidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isServico() && Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(1).getData())).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um material!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(linhaEdicao.getCell(2).getData()).length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma unidade!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.extrairStr(linhaEdicao.getCell(3).getData()).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar descrição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (id_exercicio < 2013 &&
                !isServico() && !Funcao.isMaterialSubelemento(getTransacao(), getIdEstoque(), Util.desmascarar(".", Util.extrairStr(linhaEdicao.getCell(1).getData())), id_regdespesa)) {
            Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta Compra!");
            out = false;
        } else if (id_exercicio >= 2013 &&
                !isServico() && !Funcao.isMaterialSubelemento2013(getTransacao(), getIdEstoque(), Util.desmascarar(".", Util.extrairStr(linhaEdicao.getCell(1).getData())), id_despesa)) {
            Util.mensagemAlerta("Esse material não pertence ao sub-elemento selecionado para esta Compra!");
            out = false;
        } else if (!isOrcadaComSaldo()) {
            JOptionPane.showMessageDialog(this, "Dotação da ficha insuficiente para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isPrevisaoComSaldo()) {
            JOptionPane.showMessageDialog(this, "Não há saldo de cota para OF!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isServico() && itemCadastrado(Util.extrairStr(linhaEdicao.getCell(1).getData()))) {
            Util.mensagemAlerta("Item já cadastrado!");
            out = false;
        } else if (verificaItemAta(acesso.getConexao()) && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa()) && !verificarLicitacaoTabelaDesconto()) {
            Util.mensagemAlerta("Esse item não está na ata!");
            out = false;
        }


        // An ata field that is blank once unmasked counts as no ata, so the reserved-quota check
        // is skipped.
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        String material = Util.extrairStr(linhaEdicao.getCell(1).getData());
        double[] valores = new double[2];
        // Imports skip the reserved-quota warning. Without bloquearCota the warning only informs
        // and the item can still be saved.
        if (ata != null && !importacao && (material.trim().length() != 0)) {
            valores = this.getQuantidadeMaterialAta(Util.desmascarar("###.####", material));
            if (this.verificarAtaCotaReservadaInsercao(this.txtProcesso.getText(), Util.desmascarar("###.####", material), valores[0], valores[1], ata)) {
                Util.mensagemAlerta("O Material existe em Ata de Cota Reservada com proposta mais vantajosa!");
                if (bloquearCota) {
                    out = false;
                }
            }

        }
        return out;
    }

    /**
     * Returns {quantity, unit value} from the ata for this material and supplier. Both are 0 when
     * no ata is typed or no row matches.
     */
    public double[] getQuantidadeMaterialAta(String id_material) {
        Valor cv = (Valor) txtModalidade.getSelectedItem();
        // A modality must be selected and the supplier code must be numeric, or this throws.
        int id_modalidade = Integer.parseInt(cv.getValor().toString());

        boolean temLotes = temLotes(txtProcesso.getText().trim(), id_modalidade);
        double[] valores = new double[2];
        String ata = !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() ? Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim() : null;
        if (ata != null) {


            String sql = "";
            if (ata != null) {
                // Modality 7 takes the winning value from the negotiation table (status 3). The
                // other branch takes it from the quotation winner (VENCEDOR = 2).
                if (id_modalidade == 7) {
                    sql = " SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL, \n"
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
                            + "    AND F.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                            + "ORDER BY 4, 1";

                } else {




                    sql = "SELECT DISTINCT ARI.QUANTIDADE AS QTD_ORIGINAL,\n"
                            + "M.ID_MATERIAL, CASE WHEN M.ID_MATERIAL IS NULL THEN LPI.DESCRICAO ELSE M.NOME END AS DESCRICAO, \n"
                            + "ARI.VALOR AS VL_UNITARIO, F.NOME, A.ID_FORNECEDOR, LPI.UNIDADE, "
                            + "LPI.ID_PROCESSO_ITEM \n"
                            + "FROM LICITACAO_PROCESSO LP \n"
                            + "    INNER JOIN LICITACAO_COTACAO LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "    INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                            + "        AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                            + "        AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                            + "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                            + "        AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "        AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                            + "    LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "    INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                            + "        AND a.ID_ORGAO = F.ID_ORGAO \n"
                            + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText().trim()) + "\n"
                            + "    AND LC.VENCEDOR = 2 \n"
                            + "    AND f.id_fornecedor = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                            + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                            + "ORDER BY 4, 1";
                }
            }

            // When the process has lots, the lot query replaces either query above, and quantity
            // and value come from the lot row.
            if (ata != null && temLotes) {


                sql = "SELECT DISTINCT LPL.QUANTIDADE AS QTD_ORIGINAL, \n"
                        + " LPL.ID_MATERIAL, \n"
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
                        + "    AND F.ID_FORNECEDOR = " + Integer.parseInt(txtCodFornecedor.getText()) + "\n"
                        + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ARI.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                        + "ORDER BY 4, 1";

            }


            EddyDataSource.Query qry = acesso.newQuery(sql);
            // Rows come ordered by unit value then quantity, and each row overwrites the previous,
            // so the last row is kept. For example, rows (10, 5.00) and (4, 7.50) give {4, 7.50}.
            while (qry.next()) {
                valores[0] = qry.getDouble("QTD_ORIGINAL");
                valores[1] = qry.getDouble("VL_UNITARIO");
            }
        }
        return valores;
    }
}
