package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JTextField;

/**
 * Form for one purchase record (COMPRA). The numeric ids and id_orgao feed straight into the SQL
 * text, so they must be set before any combo or query method runs.
 */
public class CompraCad extends ModeloCadastro {

    private Acesso acesso;

    // <editor-fold defaultstate="collapsed" desc=" LISTAGEM ">
    public int id_compra;
    public String id_orgao;
    public int id_exercicio;
    private String id_unidade;
    private String login;
    private DlgBuscaPrecatorio.Precatorio precatorio;
    /**
     * Each RCMS number that went through the supplier dialog during an insert is appended here.
     * Repeats are kept, so the list can hold the same id more than once.
     */
    List<Integer> rcms_restaurar = new ArrayList<>();

    /**
     * Combo entry that pairs a stored key with a display alias. The despesa field is filled only
     * by preencherFicha, which keeps the raw expense code beside the ficha id.
     */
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

    private final EddyNumericField edtQuant = new EddyNumericField();

    private final JTextField edtUnidade = new JTextField();

    private final JTextField edtDescricao = new JTextField();

    private final EddyNumericField edtValor = new EddyNumericField();


    private ModeloTeclas modeloTeclas;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtContrato;
    private javax.swing.JComboBox txtDespesa;
    private javax.swing.JComboBox txtFicha;
    private EddyNumericField txtRcms;
    private javax.swing.JComboBox txtTipoCompra;
    private EddyFormattedTextField txtUnidade;

    /**
     * True when at least one CONTABIL_CONTRATO row matches the unmasked contract number for the
     * current organ. No row or a zero count gives false, and an SQLException becomes a
     * RuntimeException.
     */
    private boolean isContratoExiste() {
        try {
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());

            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }
                return rs.getInt(1) != 0;
            } finally {
                // The statement is closed through the ResultSet, so both are released even on the
                // early return.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the TERCEIRO_SETOR flag of the typed supplier. Only "S" counts, and extrairStr lets a
     * missing value fall through to false instead of failing the comparison.
     */
    private boolean isFornecedorTerceiroSetor() {
        String sql = "select TERCEIRO_SETOR from FORNECEDOR where ID_FORNECEDOR = "
                + Util.parseSqlInt(txtCodFornecedor.getText())
                + " and ID_ORGAO = " + Util.quotarStr(id_orgao);

        return Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql)).equals("S");
    }

    /**
     * A ficha counts as a convenio when its CONVENIO flag is "S" or the supplier is third-sector.
     * With no ficha selected, only the supplier flag decides.
     */
    private boolean isFichaConvenio() {

        try {
            Valor cv = (Valor) txtFicha.getSelectedItem();

            // The supplier is looked up before the null check, so both paths have its flag.
            boolean terceiro = isFornecedorTerceiroSetor();

            if (cv == null) {
                return terceiro;
            }
            String sql = "SELECT CONVENIO FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + cv.getValor()
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // The result of next() is not checked here. A ficha id with no row in this organ and
            // exercise makes getString throw, and that ends up as a RuntimeException.
            rs.next();
            String convenio = Util.extrairStr(rs.getString(1));
            try {
                return convenio.equals("S") || terceiro;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }


    }

    /**
     * When the grid is in insert or edit, a row whose quantity, unit, description and value are
     * all empty is discarded. Any single filled field causes the row to be saved.
     */
    public void aposInserir() {

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO || modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {

            if (((edtQuant.getText().length() == 0) && (edtUnidade.getText().length() == 0)
                    && (edtDescricao.getText().length() == 0)) && edtValor.getText().length() == 0) {

                cancelarItem();

            } else {
                salvarItem(false);
            }
        }

    }

    /**
     * Same rule as aposInserir, applied after an edit. The two must stay in step so an edited row
     * that was emptied is cancelled, not saved.
     */
    public void aposAlterar() {

        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO || modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {

            if (((edtQuant.getText().length() == 0) && (edtUnidade.getText().length() == 0)
                    && (edtDescricao.getText().length() == 0)) && edtValor.getText().length() == 0) {

                cancelarItem();

            } else {
                salvarItem(false);
            }
        }

    }



    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" OPERACOES ">
    private void preencherCombos() {
        try {
            preencherTipo();
            preencherFicha();
            preencherModalidade();
            preencherMeta();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    private void preencherTipo() {
        txtTipoCompra.addItem(new Valor("O", "ORDINÁRIO"));
        txtTipoCompra.addItem(new Valor("E", "ESTIMATIVA"));
        txtTipoCompra.addItem(new Valor("G", "GLOBAL"));
        // Index -1 leaves no type chosen, so the user has to pick one explicitly.
        txtTipoCompra.setSelectedIndex(-1);
    }

    private void preencherMeta() throws SQLException {

        String sql = "SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = " + id_exercicio;

        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            // The alias is the zero-padded id, a dash and the name, for example 7 becomes "07 -
            // NAME". The stored value stays the plain int.
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtDespesa.addItem(v);
        }
        rs.getStatement().close();
        txtDespesa.setSelectedIndex(-1);

    }

    /**
     * Loads the lawsuit and precatorio numbers saved on this purchase. A precatorio object is
     * built only when NUM_ACAO is not null, and the display is refreshed either way.
     */
    private void preencherPrecatorio() {
        String sql = "SELECT NUM_ACAO, NUM_PRECATORIO FROM COMPRA \n"
                + "WHERE ID_COMPRA = " + id_compra + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            if (qry.getObject("NUM_ACAO") != null) {
                precatorio = new DlgBuscaPrecatorio.Precatorio();
                precatorio.num_acao = qry.getString("NUM_ACAO");
                precatorio.num_precatorio = qry.getString("NUM_PRECATORIO");
            }
        }

        exibirPrecatorio();
    }

    /**
     * Reloads the ficha combo for the organ and exercise. Only on insert is the list narrowed by
     * unit: the typed unit when its field is enabled and non-blank, otherwise the id_unidade field
     * when it is non-empty. Edits list every unit.
     */
    private void preencherFicha() throws SQLException {
        txtFicha.removeAllItems();
        String sql
                = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME, F.ID_UNIDADE FROM CONTABIL_FICHA_DESPESA F\n"
                + "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                + "WHERE F.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND f.ID_EXERCICIO = " + id_exercicio;

        if (getOperacao() == TipoOperacao.insercao) {
            if (txtUnidade.isEnabled()) {
                String id_unid = Util.desmascarar(txtUnidade.getMask(), txtUnidade.getText()).trim();

                if (id_unid.length() != 0) {
                    sql = sql + " AND F.ID_UNIDADE = " + Util.quotarStr(id_unid);
                }
            } else if ((id_unidade != null) && (id_unidade.length() > 0)) {
                sql = sql + " AND F.ID_UNIDADE = " + Util.quotarStr(id_unidade);
            }
        }

        // The ORDER BY is appended last so that it always follows whichever unit filter was added.
        sql = sql + " ORDER BY F.ID_FICHA";

        ResultSet rs = getTransacao().createStatement().executeQuery(sql);

        while (rs.next()) {
            Valor v = new Valor();
            // Example: ficha 5 with expense code "1234567" gives an alias of "005 - " plus the
            // masked code, then the unit and the expense name.
            v.setAlias(Util.formatarDecimal("000", rs.getInt(1)) + " - " + Util.mascarar("#.#.##.##", rs.getString(2)) + " " + rs.getString(4) + " " + rs.getString(3));
            v.setValor(rs.getInt(1));
            v.setDespesa(rs.getString(2));
            txtFicha.addItem(v);
        }

        rs.getStatement().close();
        txtFicha.setSelectedIndex(-1);
    }

    /**
     * Does nothing when the RCMS field is empty or when not inserting. The parse expects digits
     * only, since non-numeric text throws NumberFormatException.
     */
    private void selecionarFornecedor() {
        DlgSelecionarFornecedor form;

        if (txtRcms.getText().length() == 0) {
            return;
        }

        if (getOperacao() == TipoOperacao.insercao) {
            int idRcms = Integer.parseInt(txtRcms.getText());
            form = new DlgSelecionarFornecedor((Window) this.getTopLevelAncestor(), getTransacao(), this, idRcms, acesso, id_orgao, id_exercicio, login);
            form.setVisible(true);

            // The id is recorded after the modal dialog returns, whatever the user chose there.
            rcms_restaurar.add(idRcms);
        }
    }

// </editor-fold>
    private boolean verificarSaldoItens() {
        // sql persists across loop iterations and is only overwritten. The isEmpty check further
        // down therefore skips only when neither a contract nor an act is filled.
        String sql = "";
        for (int i = 0; i < eddyModel.getRowCount(); i++) {

            //<editor-fold defaultstate="collapsed" desc=" contrato ">
            if (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {

                // The contract balance is the contracted quantity, plus the quantity from the
                // aditivo, minus the quantities already on other purchases that have no EOA
                // empenho, minus the winning RCMS items that are not yet purchased. Items with a
                // negative unit price count as returns and add back. The current purchase and the
                // typed RCMS are excluded so they are not subtracted twice.
                sql = "SELECT DISTINCT "
                        + "((select sum(I2.QUANTIDADE)"
                        + "\nFROM LICITACAO_PROCESSO_ITEM I2"
                        + "\n    INNER JOIN LICITACAO_PROCESSO P2 ON P2.ID_PROCESSO = I2.ID_PROCESSO"
                        + "\n        AND P2.ID_ORGAO = I2.ID_ORGAO"
                        + "\n        AND P2.ID_EXERCICIO = I2.ID_EXERCICIO"
                        + "\n        AND P2.ID_MODALIDADE = I2.ID_MODALIDADE"
                        + "\n    INNER JOIN CONTABIL_CONTRATO C2 ON C2.ID_PROCESSO = P2.PROCESSO"
                        + "\n        AND C2.ID_LICITACAO = P2.ID_PROCESSO"
                        + "\n        AND C2.ID_ORGAO = P2.ID_ORGAO"
                        + "\n        AND C2.ID_FORNECEDOR = C.ID_FORNECEDOR"
                        + "\nWHERE C2.ID_CONTRATO =C.ID_CONTRATO"
                        + "\n    AND C2.ID_ORGAO =C.ID_ORGAO"
                        + "\n    AND I2.ID_MATERIAL =I.ID_MATERIAL"
                        + "\n) + COALESCE((SELECT A.QTD_ADITIVADA \n"
                        + "                             FROM CONTABIL_CONTRATO_ADITIVOS A \n"
                        + "                             WHERE SUBSTRING(A.ID_CONTRATO FROM 1 FOR 8) = C.ID_CONTRATO \n"
                        + "                                 AND A.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                        + "                                 AND A.ID_ORGAO = I.ID_ORGAO \n"
                        + "                                 AND A.ID_EXERCICIO = I.ID_EXERCICIO \n"
                        + "                                 AND A.ID_PROCESSO = I.ID_PROCESSO \n"
                        + "                                 AND A.ID_MODALIDADE = I.ID_MODALIDADE), 0) \n"
                        + "                 - COALESCE((SELECT SUM(CASE WHEN (CI.VL_UNITARIO < 0) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END) \n"
                        + "                             FROM COMPRA_ITEM CI \n"
                        + "                                 INNER JOIN COMPRA CO ON CI.ID_COMPRA = CO.ID_COMPRA \n"
                        + "                                     AND CI.ID_ORGAO = CO.ID_ORGAO \n"
                        + "                                     AND CI.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                        + "                                     AND CI.ID_MATERIAL = I.ID_MATERIAL \n"
                        + "                                 LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = CO.ID_COMPRA \n"
                        + "                                     AND E.ID_ORGAO = CO.ID_ORGAO \n"
                        + "                                     AND E.ID_EXERCICIO = CO.ID_EXERCICIO \n"
                        + "                                     AND E.TIPO_DESPESA = 'EOA' \n"
                        + "                             WHERE C.ID_PROCESSO = CO.ID_PROCESSO \n"
                        + "                                 AND (CO.EXCLUIDA IS NULL OR CO.EXCLUIDA = 'N') \n"
                        + "                                 AND E.ID_REGEMPENHO IS NULL \n"
                        + (id_compra > 0
                        ? "    AND CO.ID_COMPRA <> " + id_compra + "\n"
                        : "")
                        + "    AND CO.ID_COMPRA > 0), 0) \n"
                        + "                 - COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                        + "                             FROM RCMS R \n"
                        + "                                 INNER JOIN RCMS_ITEM RI on RI.ID_RCMS = R.ID_RCMS \n"
                        + "                                     AND RI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                     AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                 INNER JOIN RCMS_FORNECE_ITEM RFI on RFI.ID_RCMS = R.ID_RCMS \n"
                        + "                                     AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                        + "                                     AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                        + "                                     AND RFI.VENCEDOR = 'S' \n"
                        + "                                     AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                        + "                             WHERE R.ID_PROCESSO = P.PROCESSO \n"
                        + "                                 AND R.ID_CONTRATO = C.ID_CONTRATO \n"
                        + "                                 AND R.EXCLUIDA = 'N' \n"
                        + "                                 AND RI.ID_MATERIAL = I.ID_MATERIAL \n"
                        + "                                 AND R.BAIXA = 'N' "
                        + "                                 and (select count(*) from COMPRA C where C.ID_RCMS = R.ID_RCMS \n"
                        + "                                 and C.ID_EXERCICIO = R.ID_EXERCICIO and C.ID_ORGAO = R.ID_ORGAO) = 0\n"
                        + (Util.isNumeric(txtRcms.getText()) ? "    AND R.ID_RCMS NOT IN (" + (txtRcms.getText().equals("") ? 0 : txtRcms.getText()) + ")" : "")
                        + "), 0)) AS SALDO,"
                        + "(select sum(I2.QUANTIDADE)\n"
                        + "FROM LICITACAO_PROCESSO_ITEM I2\n"
                        + "    INNER JOIN LICITACAO_PROCESSO P2 ON P2.ID_PROCESSO = I2.ID_PROCESSO\n"
                        + "        AND P2.ID_ORGAO = I2.ID_ORGAO\n"
                        + "        AND P2.ID_EXERCICIO = I2.ID_EXERCICIO\n"
                        + "        AND P2.ID_MODALIDADE = I2.ID_MODALIDADE\n"
                        + "    INNER JOIN CONTABIL_CONTRATO C2 ON C2.ID_PROCESSO = P2.PROCESSO\n"
                        + "        AND C2.ID_LICITACAO = P2.ID_PROCESSO\n"
                        + "        AND C2.ID_ORGAO = P2.ID_ORGAO\n"
                        + "        AND C2.ID_FORNECEDOR = C.ID_FORNECEDOR\n"
                        + "WHERE C2.ID_CONTRATO =C.ID_CONTRATO\n"
                        + "    AND C2.ID_ORGAO =C.ID_ORGAO\n"
                        + "    AND I2.ID_MATERIAL =I.ID_MATERIAL\n"
                        + ") \n"
                        + "FROM LICITACAO_PROCESSO_ITEM I \n"
                        + "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = I.ID_PROCESSO \n"
                        + "        AND P.ID_ORGAO = I.ID_ORGAO \n"
                        + "        AND P.ID_EXERCICIO = I.ID_EXERCICIO \n"
                        + "        AND P.ID_MODALIDADE = I.ID_MODALIDADE \n"
                        + "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_PROCESSO = P.PROCESSO \n"
                        + "        AND C.ID_LICITACAO = P.ID_PROCESSO \n"
                        + "        AND C.ID_ORGAO = P.ID_ORGAO \n"
                        + "        AND C.ID_FORNECEDOR = " + Util.parseSqlInt(txtCodFornecedor.getText()) + "\n"
                        + "WHERE C.ID_CONTRATO = " + Util.quotarStr(Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().substring(0, 8)) + "\n"
                        + "    AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND I.ID_MATERIAL = " + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(i, 1))));
                //</editor-fold>
            } //<editor-fold defaultstate="collapsed" desc=" ata ">
            else if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                // The act balance is the registered quantity minus the quantities on other
                // purchases that have no EOA empenho. With no prior purchases the subtraction is
                // NULL, and the second column then serves as the fallback.
                sql = "SELECT DISTINCT "
                        + "((select sum(ari2.quantidade) from licitacao_ataregistro_item ari2\n"
                        + " where ari2.id_orgao = ari.id_orgao\n"
                        + " and ari2.id_exercicio = ari.id_exercicio\n"
                        + " and ari2.id_material = ari.id_material\n"
                        + " and ari2.id_ataregistro = ari.id_ataregistro) - (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) \n"
                        + "                      FROM COMPRA_ITEM CI \n"
                        + "                          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                        + "                              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                        + "                              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "                              AND CI.ID_MATERIAL = ARI.ID_MATERIAL) \n"
                        + "                          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA \n"
                        + "                              AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "                              AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "                              AND E.TIPO_DESPESA = 'EOA' \n"
                        + "                      WHERE C.ID_PROCESSO = AR.ID_PROCESSO \n"
                        + "                      and c.ata_registro = ar.id_ataregistro\n"
                        + "                          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                        + "                          AND E.ID_REGEMPENHO IS NULL \n"
                        + (id_compra > 0
                        ? "    AND C.ID_COMPRA <> " + id_compra + "\n"
                        : "")
                        + "    AND C.ID_COMPRA > 0)) AS SALDO, "
                        + " (select sum(ARI3.QUANTIDADE) from licitacao_ataregistro_item ARI3\n"
                        + " WHERE ari3.id_orgao = ari.id_orgao\n"
                        + " and ari3.id_exercicio = ari.id_exercicio\n"
                        + " and ari3.id_material = ari.id_material\n"
                        + " and ari3.id_ataregistro = ari.id_ataregistro) \n"
                        + "FROM LICITACAO_ATAREGISTRO_ITEM ARI \n"
                        + "    INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO = AR.ID_ATAREGISTRO \n"
                        + "        AND ARI.ID_ORGAO = AR.ID_ORGAO \n"
                        + "        AND ARI.ID_EXERCICIO = AR.ID_EXERCICIO) \n"
                        + "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) + "\n"
                        + "    AND ARI.ID_MATERIAL=" + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(eddyModel.getValueAt(i, 1))));
                //</editor-fold>

            }

            if (!sql.isEmpty()) {

                try {

                    // The row and material ids are taken from grid columns 0 (quantity), 1
                    // (material) and 3 (description).
                    Vector v = acesso.getMatrizPura(sql);

                    if (v != null && v.size() > 0) {

                        Object[] l = (Object[]) v.get(0);

                        // When SALDO is NULL, the gross quantity in column two is used instead.
                        // Example: registered 10 with nothing bought gives a NULL saldo, so the
                        // limit is 10.
                        double saldo = (l[0] != null ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]));

                        if (l != null) {

                            String quantidade = eddyModel.getValueAt(i, 0).toString();
                            // The quantity is stored as a Brazilian-formatted string, for example
                            // "1.234,5" parses to 1234.5 before the comparison.
                            if (saldo < Util.parseBrStrToDouble(quantidade)) {
                                Util.mensagemAlerta("Impossível salvar! Não há saldo disponível nesse processo para compra do material \n"
                                        + eddyModel.getValueAt(i, 1).toString().trim() + " - " + eddyModel.getValueAt(i, 3).toString().trim()
                                        + " \nQuantidade disponível: " + Util.extrairDouble(saldo));

                                return false;
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any exception during the check is swallowed, and that row then counts as
                    // valid.
                    e.printStackTrace();
                }

            }

        }

        return true;
    }

}
