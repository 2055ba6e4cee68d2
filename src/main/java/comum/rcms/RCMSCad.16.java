package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    String id_orgao;
    int id_exercicio;
    private int id_estoque;
    boolean usarFichaDespesa;
    public boolean administrador;
    private boolean iniciando = true;
    private boolean verificarItensLicitacao;
    private RCMSImportarLicitacao importarLicitacao;
    RCMSItens itens;
    RCMSCotacao cotacao;
    private boolean naoVerificarAta;
    private JComboBox comboFinalidade;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel lblMensagemImportarLicitacao;
    private JLabel lblMensagemRcms;
    private JPanel pnlImportarLicitacao;
    public static JTabbedPane tabPrincipal;
    public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private JComboBox txtModalidade;
    public JTextField txtProcesso;
    private EddyNumericField txtSaldoFicha;

    /**
     * Returns false, after showing an alert, when an item of this RCMS has a material still
     * covered by a current registration record with available quantity above the requested amount;
     * returns true otherwise, including when the query fails.
     */
    private boolean verificarItensAtaRegistro() {
        // The check is skipped entirely for administrators, when the licitation check is off, or
        // when the ata check was turned off.
        if (!verificarItensLicitacao || administrador || naoVerificarAta) {
            return true;
        }

        // Once an ata number is entered, the item check is skipped and saving is allowed.
        if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
            return true;
        }

        for (int i = 0; i < itens.getRowCount(); i++) {
            if (itens.eddyModel.getValueAt(i, 1) == null) {
                continue;
            }

            // The record counts as current when its TERMINO date is today or later, compared as a
            // "yyyy-MM-dd" string.
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String sql = "SELECT (ARI.QUANTIDADE - \n" +
                    " (SELECT sum(case when (ci.vl_unitario < 0) then ci.quantidade * -1 else ci.quantidade end) FROM COMPRA_ITEM CI INNER JOIN COMPRA C ON (CI.ID_COMPRA=C.ID_COMPRA AND CI.ID_ORGAO = C.ID_ORGAO AND CI.ID_EXERCICIO = C.ID_EXERCICIO AND CI.ID_MATERIAL = ARI.ID_MATERIAL)\n" +
                    " WHERE C.ID_PROCESSO = AR.ID_PROCESSO AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') AND C.ID_COMPRA > 0)) AS SALDO, ARI.QUANTIDADE, AR.ID_ATAREGISTRO \n" +
                    " FROM LICITACAO_ATAREGISTRO_ITEM ARI\n" +
                    " INNER JOIN LICITACAO_ATAREGISTRO AR ON (ARI.ID_ATAREGISTRO=AR.ID_ATAREGISTRO AND ARI.ID_ORGAO=AR.ID_ORGAO AND ARI.ID_EXERCICIO=AR.ID_EXERCICIO)\n" +
                    " WHERE AR.TERMINO >='" + sdf.format(d) + "'" +
                    " AND ARI.ID_MATERIAL=" + Util.quotarStr(Util.desmascarar(".", Util.extrairStr(itens.eddyModel.getValueAt(i, 1)))) +
                    " ORDER BY AR.INICIO DESC";
            try {
                Vector<Object> v = acesso.getMatrizPura(sql);
                if (v != null && v.size() > 0) {

                    for(int iAux = 0; iAux < v.size(); iAux++){
                        Object[] l = ((Object[]) v.get(iAux));

                        // A null saldo means the subquery summed no purchase rows, so the whole
                        // registered quantity counts as available.
                        double saldo = l[0] != null ? Util.extrairDouble(l[0]) : Util.extrairDouble(l[1]);
                        // Blocks saving only when the record still has more available than the
                        // quantity typed in column 0; that quantity is read with a comma decimal
                        // separator, so "2,5" is parsed as 2.5.
                        if (l != null && l[2] != null && saldo > Util.extrairDouble(itens.eddyModel.getValueAt(i, 0).toString().replace(",", "."))) {
                            // Skips a record that matches the one typed in the ata field, compared
                            // without the slash of its "####/####" mask.
                            if(!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() && l[2].toString().equalsIgnoreCase(txtAta.getText().replace("/", ""))){
                                continue;
                            }
                            Util.mensagemAlerta("Impossível Salvar! Existe uma Ata de Registro vinculada ao Item: \n"
                                    + (itens.eddyModel.getValueAt(i, 1)).toString().trim() + " - " + (itens.eddyModel.getValueAt(i, 3)).toString().trim()
                                    + " \nQtd Disponível: " + Util.extrairDouble(saldo) + " \nAta: " + Util.mascarar("####/####", l[2].toString()));
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        }
        return true;
    }

    private boolean isConvenioAtivo() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        String sql = "SELECT ATIVO " +
                "\nFROM CONTABIL_CONVENIO WHERE ID_CONVENIO = " + Util.quotarStr(id) +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);

        // Expects one row for the convenio; the code does not check whether next() found it.
        EddyDataSource.Query qry_ult = acesso.newQuery(sql);
        qry_ult.next();
        // The convenio is active only when ATIVO is exactly "S".
        if (qry_ult.getString("ATIVO").equals("S")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Valid when the final vigência date, or the extension date, is today or later; otherwise the
     * latest amendment deadline decides. A missing final vigência date is reported as an error and
     * counts as not valid.
     */
    private boolean convenioVigente() {
        String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());
        String sql = "SELECT DT_VIGENCIA_FINAL, DT_PRORROGA_FINAL " +
                "\nFROM CONTABIL_CONVENIO " +
                "\nWHERE ID_CONVENIO = " + Util.quotarStr(id) +
                "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);

        qry.next();

        if (qry.getDate("DT_VIGENCIA_FINAL") != null) {
            if (!qry.getDate("DT_VIGENCIA_FINAL").before(new Date())) {
                return true;
            } else if (qry.getDate("DT_PRORROGA_FINAL") != null && !qry.getDate("DT_PRORROGA_FINAL").before(new Date())) {
                return true;
            } else {
                sql = "SELECT MAX (DT_PRAZO_FINAL)  as DT_PRAZO_FINAL " +
                        "\nFROM CONTABIL_CONVENIO_ADIT " +
                        "\nWHERE ID_CONVENIO = " + Util.quotarStr(id) +
                        "\nAND ID_ORGAO = " + Util.quotarStr(id_orgao);
                qry = acesso.newQuery(sql);

                if (qry.next() && qry.getDate("DT_PRAZO_FINAL") != null && !qry.getDate("DT_PRAZO_FINAL").before(new Date())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        Util.erro("Falha ao verificar a vigencia do convênio", new Exception());
        return false;
    }

    private void iniciarTabLicitacao() {
        // After an import, the item table is refilled, the quotation is rebuilt in the item order,
        // and the second tab is selected.
        importarLicitacao = new RCMSImportarLicitacao(acesso, id_orgao, id_exercicio, usarFichaDespesa, obterSaldosFicha, new Callback() {
            public void acao() {
                itens.preencherTabelaItem();
                cotacao.atualizarCotacao();
                cotacao.exibirItensFornecedores(itens.getOrdemItens());
                tabPrincipal.setSelectedIndex(1);
            }
        }, this);
        pnlImportarLicitacao.add(importarLicitacao, BorderLayout.CENTER);
    }

    private void exibirMensagemRcms(String mensagem) {
        lblMensagemRcms.setText(mensagem);
        jPanel3.setVisible(true);
    }

    private void limparMensagemRcms() {
        jPanel3.setVisible(false);
        lblMensagemRcms.setText("");
    }

    private void exibirImportarLicitacao() {
        // After startup, a failed RCMS save sends the user back to the first tab instead of
        // opening the import.
        if (!iniciando && !salvarRCMS()) {
            tabPrincipal.setSelectedIndex(0);
        } else {

            if (!salvar()) {
                jPanel2.setVisible(true);
                lblMensagemImportarLicitacao.setText("Há inconsistência na RCMS!");
                importarLicitacao.clearAndDisable();
            } else {

                if (txtProcesso.getText().trim().isEmpty()) {
                    jPanel2.setVisible(true);
                    lblMensagemImportarLicitacao.setText("Nenhuma licitação/processo digitado!");
                    importarLicitacao.clearAndDisable();
                } else {

                    String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
                    // An empty contract is passed as null so the import does not filter by
                    // contract.
                    if (contrato.isEmpty()) {
                        contrato = null;
                    }

                    String processo = txtProcesso.getText();

                    int tamanhoCampoProcesso = processo.length();
                    String processo2 = "";

                    // Numbers of 8 or more characters are also looked up with a slash before the
                    // last four digits, so "12342023" also matches "1234/2023".
                    if (tamanhoCampoProcesso >= 8) {
                        processo2 = processo.substring(0, processo.length() - 4) + "/" + processo.substring(processo.length() - 4);
                    } else {
                        processo2 = processo;
                    }

                    String sql = "select count(1) from LICITACAO_PROCESSO where PROCESSO = " + Util.quotarStr(processo) + " or PROCESSO = " + Util.quotarStr(processo2);
                    if (acesso.getPrimeiroValorInt(acesso.getConexao(), sql) == 0) {
                        jPanel2.setVisible(true);
                        lblMensagemImportarLicitacao.setText("O processo digitado não existe!");
                        importarLicitacao.clearAndDisable();
                    } else {

                        jPanel2.setVisible(false);
                        lblMensagemImportarLicitacao.setText("");

                        Integer id_ficha;
                        // The ficha is sent only when expense fichas are in use; otherwise it is
                        // null.
                        if (!usarFichaDespesa) {
                            id_ficha = null;
                        } else {
                            id_ficha = new Integer(((CampoValor) txtFicha.getSelectedItem()).getId());
                        }

                        // Zero means no supplier chosen; only the first supplier in the list is
                        // used.
                        int id_fornecedor = 0;
                        if (fornecedores!= null && !fornecedores.isEmpty() && fornecedores.get(0) != null) {
                            id_fornecedor = fornecedores.get(0).getId_fornecedor();
                        }

                        String ata = null;
                        if (!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                            ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
                        }

                        // Tells the import whether a contract or ata is filled in, judged on the
                        // unmasked text.
                        importarLicitacao.setTemContratoAta(
                                !Util.desmascarar(txtContrato.getMask(),txtContrato.getText()).trim().isEmpty()
                                        || !Util.desmascarar(txtAta.getMask(),txtAta.getText()).trim().isEmpty());

                        if (!fornecedores.isEmpty()) {
                            importarLicitacao.setId_fornecedor(fornecedores.get(0).getId_fornecedor());
                        }

                        importarLicitacao.setProcesso(getId_rcms(), id_estoque, processo, contrato, id_fornecedor, ata, txtModalidade.getSelectedIndex());
                    }
                }
            }
        }
    }

    public String getOrgao() {
        return id_orgao;
    }

    public int getExercicio() {
        return id_exercicio;
    }

    /**
     * Throws NumberFormatException if the selected ficha id is not numeric.
     */
    public int getFicha() {
        return Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId());
    }

    public String getData() {
        return txtData.getText();
    }

    /**
     * Text that cannot be parsed yields 0 instead of an exception.
     */
    public Double getSaldoFicha() {
        try {
            return txtSaldoFicha.getDoubleValue();
        } catch (ParseException ex) {
            return new Double(0);
        }
    }

    public boolean Alteracao() {
        return !isInsercao();
    }

    private void preencherFinadidadeFundebObn() {
        String sql = "SELECT ID_FINALIDADE, CODIGO, ABREV FROM CONTABIL_FINALIDADE_OBN FD";
        Vector v = acesso.getMatrizPura(sql);

        // Each entry is labelled "CODIGO - ABREV" and holds ID_FINALIDADE as its value.
        for (Object v1 : v) {
            Object[] lin = (Object[]) v1;
            comboFinalidade.addItem(new CampoValor(lin[1].toString() + " - " + lin[2].toString(), lin[0].toString()));
        }
    }

    /**
     * Returns true when a reserved-quota ata for the material has a quantity below the requested
     * one, still has balance, and its unit value is at most the quoted price plus 5%. Any query
     * failure shows an error and returns false.
     */
    public boolean verificarAtaCotaReservada(String processo, int modalidade, RCMSImportarLicitacao.Material m, float quantidade, float valor_unitario){

        boolean temLotes = temLotes(processo, modalidade);
        Connection c = acesso.novaTransacao();
        boolean existeVantagem = false;
        // Used quantity is the sum of purchase items (negative unit value or total turns the
        // quantity negative) plus the winning, not-deducted requisitions already tied to the same
        // ata. Lot processes take the material from LPL, others from LPI.
        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n" +
                "      FROM COMPRA_ITEM CI \n" +
                "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n" +
                "              AND CI.ID_ORGAO = C.ID_ORGAO \n" +
                "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n" +
                "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n" +
                "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n" +
                "             AND E.ID_ORGAO = C.ID_ORGAO \n" +
                "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n" +
                "             AND E.TIPO_DESPESA = 'EOA' \n" +
                "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n" +
                "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n" +
                "          AND C.ID_COMPRA > 0 \n" +
                "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n" +
                "          AND A.ID_ORGAO = C.ID_ORGAO\n" +
                "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) " +
                "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n" +
                "                                 FROM RCMS R \n" +
                "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n" +
                "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n" +
                "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n" +
                "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n" +
                "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n" +
                "                                         AND RFI.VENCEDOR = 'S' \n" +
                "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n" +
                "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n" +
                "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n" +
                "                                     AND R.EXCLUIDA = 'N' \n" +
                "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n" +
                "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n" +
                "       FROM LICITACAO_PROCESSO LP \n" +
                "       WHERE LP.PROCESSO = A.ID_PROCESSO \n" +
                "           AND LP.ID_ORGAO = A.ID_ORGAO))";
        float valorCotaReservada = 0;
        String sql = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, " + sqlQtdUtilizadaAta + " as  QTD_UTILIZADA" +
                "    FROM LICITACAO_PROCESSO LP \n" +
                "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n" +
                "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n" +
                "            AND A.ID_ORGAO = ARI.ID_ORGAO\n" +
                "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n" +
                (!temLotes ?
                        "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n" +
                                "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n" +
                                "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n" +
                                "            and lpi.quantidade = ari.quantidade\n"
                        :
                        "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                                "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n" +
                                "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                                "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                                "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                                "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n" +
                                "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n") +
                "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n" +
                "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                "            AND a.ID_ORGAO = F.ID_ORGAO " +

                "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n" +
                "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    and lpi.id_material = " + Util.quotarStr(m.id_material) + "\n" +
                "    and ari.quantidade < " + quantidade;

        try {
            ResultSet rsAtaReservado = c.createStatement().executeQuery(sql);
            // Only the first row is examined; the DISTINCT query may return several.
            if(rsAtaReservado.next()){
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");
                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");

                // The reserved quota gives an advantage only while its registered quantity is not
                // yet fully used by purchases and winning requisitions.
                if(qtdAta > qtdUtilizada){
                    // Allows a 5% margin over the quoted unit price: 10.00 becomes 10.50, so a
                    // reserved-quota price up to 10.50 counts as an advantage.
                    float vl_unitarioPorc = valor_unitario + ((valor_unitario / 100.0f) * 5.0f);
                    if(vl_unitarioPorc >= valorCotaReservada){
                        existeVantagem = true;
                    }
                }
            }
        }catch(Exception ex){
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }



}
