package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * Purchase registration form.
 */
public class CompraCad extends ModeloCadastro {

    private ModeloCadastro.TipoOperacao operacao;
    private Acesso acesso;
    private Callback callback;
    private boolean iniciando = true;
    public int id_compra;
    private boolean somenteLeitura = false;
    private boolean inserindoPrimeiroItem;
    private boolean temporario = false;
    public String id_orgao;
    public int id_exercicio;
    private boolean importarRCMS_OF;
    private boolean bloquearMes;
    private int mes;

    private DlgBuscaPrecatorio.Precatorio precatorio;
    private boolean fichaPreenchida;
    private Date dataRcms;
    private boolean compraAuto;
    private boolean materialNoServico;
    private boolean consulta = false;

    private CampoValor campoId_compra;
    private CampoValor campoId_exercicio;
    private CampoValor campoId_orgao;
    private CampoValor campoExcluida;
    private CampoValor campoOperador;
    private CampoValor campoReforco;
    private CampoValor campoPassado;
    private CampoValor campoAdiantamento;
    private CampoValor campoNum_acao;
    private CampoValor campoNum_precatorio;
    private CampoValor campoObservacao;
    private CampoValor campoJustificaModalidade;
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;
    private CampoValor campoOrigem;
    private CampoValor campoSyririaProcesso;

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
    private List<String[]> chaveValorItem = new ArrayList<>();
    private ModeloTeclas modeloTeclas;

    private String ultimaUnidade = null;
    private JButton btnJustificativa;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkGerarSyriria;
    private JCheckBox chkOrigem;
    private JCheckBox chkPassado;
    private JCheckBox chkReforco;
    private JLabel lblDataRcms;
    public EddyLinkLabel lblPrazoEntr;
    private JLabel lblRequisitante;
    private JLabel lblUltimousuario;
    private JPanel pnlAcoesGrid;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JPanel pnlGrid;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtContrato;
    private EddyNumericField txtCota;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtDesconto;
    private JTextField txtDocumento;
    public JTextField txtMEM;
    public JComboBox txtModalidade;
    private EddyNumericField txtOrcada;
    public JTextField txtPCA;
    private EddyNumericField txtRcms;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private EddyNumericField txtTotal;
    private EddyFormattedTextField txtUnidade;
    private EddyFormattedTextField txtVencimento;

    /**
     * Sets up the form for one of three modes: consulta (read-only, returns early), insercao when
     * no key is given, or edit of an existing purchase when a key is given.
     */
    private void iniciarCadastro(String[] valorChavePrimaria, boolean consulta) {
        super.setTabela("COMPRA");
        super.getChavePrimaria().addCampo("ID_COMPRA", 4, null);
        // The primary key is ID_COMPRA, ID_EXERCICIO, ID_ORGAO in that order; possuiItens reads
        // getValor()[0..2] by these positions, so reordering these calls breaks that query.
        super.getChavePrimaria().addCampo("ID_EXERCICIO", 4, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", 12, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCorpo);
        super.addContainer(pnlGrid);
        campoId_compra = super.addCampoInterno("ID_COMPRA", 4, null);
        campoId_exercicio = super.addCampoInterno("ID_EXERCICIO", 4, null);
        campoId_orgao = super.addCampoInterno("ID_ORGAO", 12, null);
        campoExcluida = super.addCampoInterno("EXCLUIDA", 1, null);
        campoOperador = super.addCampoInterno("OPERADOR", 12, null);
        campoReforco = super.addCampoInterno("REFORCO", 1, null);
        campoPassado = super.addCampoInterno("PASSADO_FORNE", 1, null);
        campoAdiantamento = super.addCampoInterno("ADIANTAMENTO", 1, null);
        campoNum_acao = super.addCampoInterno("NUM_ACAO", 12, null);
        campoNum_precatorio = super.addCampoInterno("NUM_PRECATORIO", 12, null);
        campoObservacao = super.addCampoInterno("OBSERVACAO", 12, null);
        campoJustificaModalidade = super.addCampoInterno("JUSTIFICATIVA_MODALIDADE", 12, null);
        campoId_prazo_entrega = super.addCampoInterno("ID_PRAZO", 4, null);
        campoId_prazo_pgto = super.addCampoInterno("PREV_PGTO", 4, null);
        campoOrigem = super.addCampoInterno("ORIGEM", 12, null);
        campoSyririaProcesso = super.addCampoInterno("SYRIRIA_PROCESSO", 12, null);
        txtRcms.setEditable(importarRCMS_OF);
        btnJustificativa.setVisible(false);
        preencherCombos();
        iniciarEddyModel();
        iniciarTabela();
        // Stored before the branch so isDataValida can skip the month check for read-only views.
        this.consulta = consulta;
        if (consulta) {
            operacao = ModeloCadastro.TipoOperacao.consulta;
            pnlBaixo.setVisible(false);
            pnlAcoesGrid.setVisible(false);
            somenteLeitura = true;
            // The read-only path returns before the empty-grid check, so a consulta never gets a
            // blank item row inserted.
            preencherCampos(true);
            return;
        } else if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
            txtData.setText(getDataCompra());
            inserindoPrimeiroItem = true;
            // In insert mode nothing is loaded from the database, so the loading flag can be
            // cleared right away; in edit mode it stays set here.
            iniciando = false;
        } else {
            inserindoPrimeiroItem = false;
            preencherCampos(true);
            // Called with a null event to recompute the totals from the loaded discount, as if the
            // user had left the discount field.
            txtDescontoFocusLost(null);
            if (campoJustificaModalidade.getValor() != null && !Util.extrairStr(campoJustificaModalidade.getValor()).equals("")) {
                btnJustificativa.setVisible(true);
            }
        }
        // Remembers the unit shown after loading so a later change of unit can be detected against
        // it.
        ultimaUnidade = txtUnidade.getText();
        possuiGruposDeServico();
        // Guarantees the grid always has at least one editable row, both for a new purchase and
        // for a stored purchase without items.
        if (eddyModel.isEmpty()) {
            modeloTeclas.setStatusTabela(inserirItem(true));
        }
        // The SYRIRIA option is offered only for new purchases or for stored ones that have no
        // SYRIRIA code yet.
        chkGerarSyriria.setVisible(valorChavePrimaria == null || compraNaoPossuiCodigoSyriria());
    }

    /**
     * Returns true when id_compra is 0, when no COMPRA_SYRIRIA row matches, or when the stored code
     * is null or empty.
     */
    private boolean compraNaoPossuiCodigoSyriria() {
        if (id_compra == 0) {
            return true;
        }

        String sql = "SELECT CODIGO_SYRIRIA \n"
                + "FROM COMPRA_SYRIRIA \n"
                + "WHERE ID_COMPRA =" + id_compra + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString("CODIGO_SYRIRIA") == null || "".equals(qry.getString("CODIGO_SYRIRIA"));
        }

        return true;
    }

    public EddyTableModel getEddyTableModel() {
        return eddyModel;
    }

    private void selecionarChecks() {
        chkReforco.setSelected(Util.extrairStr(campoReforco.getValor()).equals("S"));
        chkAdiantamento.setSelected(Util.extrairStr(campoAdiantamento.getValor()).equals("S"));
        chkPassado.setSelected(Util.extrairStr(campoPassado.getValor()).equals("S"));
        chkOrigem.setSelected(Util.extrairStr(campoOrigem.getValor()).equals("FOLHA_AV"));
    }

    /**
     * Always false while inserting, since no COMPRA_ITEM rows can exist yet for an unsaved key;
     * otherwise counts rows for the current key in the open transaction.
     */
    public boolean possuiItens() {
        try {
            if (getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                return false;
            } else {
                // The key values are concatenated as they stand, with no quoting, so ID_ORGAO at
                // index 2 must already carry its own quotes in the key array.
                String c = "SELECT COUNT(*) FROM COMPRA_ITEM WHERE ID_COMPRA = " + getValor()[0] + " AND ID_EXERCICIO = " + getValor()[1] + " AND ID_ORGAO = " + getValor()[2];
                ResultSet rs = getTransacao().createStatement().executeQuery(c);
                rs.next();
                try {
                    return (rs.getInt(1) != 0);
                } finally {
                    rs.getStatement().close();
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets materialNoServico to true when at least one stock group is flagged as a service; the
     * count is global, not per purchase.
     */
    public void possuiGruposDeServico() {
        try {
            String c = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
            ResultSet rs = acesso.createStatement().executeQuery(c);
            rs.next();
            try {
                materialNoServico = (rs.getInt(1) > 0);
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the form for a fresh insert while keeping the last document number typed, so
     * consecutive purchases can share it.
     */
    public void novoRegistro() {
        fichaPreenchida = false;
        String ult_doc = txtDocumento.getText();
        super.setValor((String[]) null);
        operacao = ModeloCadastro.TipoOperacao.insercao;
        iniciando = true;
        // iniciando is raised around the clearing so field listeners can tell the reset apart from
        // user edits.
        Util.limparCampos(pnlCorpo);
        iniciando = false;
        txtData.setEditable(true);
        txtData.setFocusable(true);
        txtRcms.requestFocus();
        txtTotal.setText("");
        txtDesconto.setValue(0L);
        lblRequisitante.setText("");
        lblUltimousuario.setText("");
        lblDataRcms.setText("nenhuma");
        eddyModel.clearRows(true);
        chaveValorItem.clear();
        modeloTeclas.setStatusTabela(inserirItem(true));
        inserindoPrimeiroItem = true;
        temporario = false;
        txtRcms.setEditable(importarRCMS_OF);
        txtOrcada.setValue(0L);
        txtSaldoCota.setValue(0L);
        txtSaldoFicha.setValue(0L);
        txtCota.setValue(0L);
        txtDocumento.setText(ult_doc);
        txtRcms.requestFocus();
        // A new transaction is opened before the date is filled, because getDataCompra may read
        // through it.
        super.novaTransacao();
        txtData.setText(getDataCompra());
        precatorio = null;
        lblPrazoEntr.setText("");
    }

    /**
     * Loads the requisition shown in txtRcms and fills requester, date, MEM and PCA; returns false
     * when the field is empty, the RCMS is unknown, or, only while inserting, when it is not
     * authorised or was already imported.
     */
    private boolean existeRcms() {
        try {
            if (txtRcms.getText().length() == 0) {
                return false;
            }
            String sql = "SELECT R.DATA, R.REQUERENTE, R.AUTORIZADO, R.BAIXA, R.ID_PRAZO, R.previsaopag, R.PRAZO,R.MEM,R.PCA FROM RCMS R\n"
                    + "WHERE R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND R.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND R.ID_RCMS = ?";
            PreparedStatement ps = getTransacao().prepareStatement(sql);
            ps.setString(1, txtRcms.getText());
            ResultSet rs = ps.executeQuery();
            // Column positions follow the SELECT list: 1 DATA, 2 REQUERENTE, 3 AUTORIZADO, 4
            // BAIXA, 8 MEM, 9 PCA.
            if (rs.next()) {
                lblRequisitante.setText("Requisitante: " + Util.extrairStr(rs.getString(2)));
                lblDataRcms.setText(Util.parseSqlToBrDate(rs.getDate(1)));
                txtMEM.setText(Util.extrairStr(rs.getString(8)));
                txtPCA.setText(Util.extrairStr(rs.getString(9)));
                // Kept for isDataValida, which rejects an insert when the requisition is newer
                // than the last purchase.
                dataRcms = rs.getDate(1);
                if ((Util.extrairStr(rs.getString(3)).equals("N")) && getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                    JOptionPane.showMessageDialog(this, "RCMS não foi autorizada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    txtRcms.setText("");
                    lblRequisitante.setText("");
                    lblDataRcms.setText("nenhuma");
                    txtMEM.setText("");
                    txtPCA.setText("");
                    return false;
                }
                if ((Util.extrairStr(rs.getString(4)).equals("S")) && getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
                    JOptionPane.showMessageDialog(this, "RCMS já foi importada!", "Atenção", JOptionPane.WARNING_MESSAGE);
                    txtRcms.setText("");
                    lblRequisitante.setText("");
                    lblDataRcms.setText("nenhuma");
                    txtMEM.setText("");
                    txtPCA.setText("");
                    return false;
                }
                return true;
            } else {
                // Only the number is cleared here; labels from an earlier lookup stay as they
                // were.
                Util.mensagemAlerta("RCMS não existe!");
                txtRcms.setText("");
                return false;
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Validates the purchase date and optional due date; each failure shows its own message and
     * returns false at the first problem found.
     */
    private boolean isDataValida() {
        Date data;
        try {
            data = Util.parseBrStrToDate(txtData.getText());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Data digitada inválida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The year must equal the fiscal year, for example a date in 2023 is rejected when
        // id_exercicio is 2024.
        if (Util.getAno(data) != id_exercicio) {
            Util.mensagemAlerta("O ano da OF deve ser obrigatoriamente " + id_exercicio + "!");
            return false;
        }

        // The month lock is skipped for automatic purchases and read-only views.
        if (!compraAuto && !consulta) {
            if (bloquearMes) {
                if (Util.getMes(txtData.getText()) != mes) {
                    Util.mensagemAlerta("O mês da OF deve ser obrigatoriamente " + Util.getNomeMes((byte) mes) + "!");
                    return false;
                }
            }
        }

        // The due date is optional: it is parsed only when the unmasked text is not blank.
        String tmp = Util.desmascarar(txtVencimento.getMask(), txtVencimento.getText()).trim();
        if (tmp.length() != 0) {
            try {
                Util.parseBrStrToDate(txtVencimento.getText());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Vencimento digitado inválido!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        // Only new purchases must keep chronological order; a date earlier than the last recorded
        // purchase of this body and year is refused.
        if (getOperacao() == ModeloCadastro.TipoOperacao.insercao) {
            tmp = Funcao.getUltimaDataCompra(getTransacao(), id_orgao, id_exercicio);
            Date ultima_data;
            if (tmp == null) {
                ultima_data = null;
            } else {
                ultima_data = Util.parseBrStrToDate(tmp);
            }
            if (ultima_data != null && ultima_data.getTime() > data.getTime()) {
                JOptionPane.showMessageDialog(null, "Data inferior à útima data de compra: " + Util.parseSqlToBrDate(ultima_data), "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // With no prior purchase or no requisition date loaded, this check is skipped.
            if (dataRcms != null && ultima_data != null) {
                if (dataRcms.getTime() > ultima_data.getTime()) {
                    JOptionPane.showMessageDialog(null, "Data da requisição superior a da última compra: " + Util.parseSqlToBrDate(dataRcms), "Atenção", JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false when no modality is selected or its value is null; otherwise asks whether that
     * modality requires a tender.
     */
    private boolean exigirModalidade() {
        Valor cv = (Valor) txtModalidade.getSelectedItem();
        if (cv == null || cv.getValor() == null) {
            return false;
        }

        int id_modalidade = Integer.parseInt(cv.getValor().toString());
        return Funcao.modalidadeExigeLicitacao(getTransacao(), id_modalidade);
    }

    /**
     * The selected item is assumed to carry a numeric value; a null value here would throw when
     * parsed.
     */
    private boolean isModalidadeContrato() {
        Object modalidade = txtModalidade.getSelectedItem();
        if (modalidade != null) {
            Valor cv = (Valor) modalidade;
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            return Funcao.modalidadeExigeContrato(getTransacao(), id_modalidade);
        }

        return false;
    }

    /**
     * Returns false when the supplier type conflicts with the expense element: element 39 without
     * advance payment rejects type 2, element 36 rejects type 1. Unknown suppliers and a missing
     * element pass.
     */
    private boolean getTipoFornecedor(int id) {
        try {
            boolean out = true;
            String sql = "select f.ID_TIPO from FORNECEDOR F\n"
                    + "where F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and F.ID_FORNECEDOR = " + id;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                String elementoStr = getElementoDaFicha();
                if (elementoStr != null) {
                    int elemento = Integer.parseInt(elementoStr);
                    if (elemento == 39 && !chkAdiantamento.isSelected() && rs.getInt(1) == 2) {
                        Util.mensagemAlerta("A Ficha de Despesa é de Pessoa Jurídica/Bem Permanente e o fornecedor dever ser também pessoa jurídica.");
                        out = false;
                    } else if (elemento == 36 && rs.getInt(1) == 1) {
                        Util.mensagemAlerta("A Ficha de Despesa é de pessoa física e o fornecedor dever ser também pessoa física.");
                        out = false;
                    }
                }
            }
            rs.getStatement().close();
            return out;
        } catch (SQLException ex) {
            // A database failure counts as a failed validation rather than propagating.
            Util.erro("Falha ao validar fornecedores.", ex);
            return false;
        }
    }

    // Checks whether the hiring type of the chosen contract fits the expense sub-element.
    private boolean tipoContratoDespesa() {
        // Returns true when no contract is typed, the contract is not found, or its hiring type is
        // 99.
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        boolean out = true;
        boolean isMaterial = false;
        int id_contratacao;
        String id_elemento;
        EddyDataSource.Query qry;

        if (id_contrato.trim().length() == 0) {
            return true;
        }

        String sql = "select ID_CONTRATACAO \n"
                + "from CONTABIL_CONTRATO \n"
                + "where ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        qry = acesso.newQuery(sql);
        if (qry.next()) {
            id_contratacao = qry.getInt(1);
            if(id_contratacao == 99){
                return true;
            }
            // Positions 4-5 of the unmasked sub-element code give the element and 4-7 the element
            // plus sub-element; for example an unmasked code 33903912 gives element "39" and
            // cod_despesa "3912". A code shorter than 8 characters would throw here.
            id_elemento = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 6);
            String cod_despesa = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).substring(4, 8);
            String cod_despesa2 = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText());

            sql = "SELECT MATERIAL \n"
                    + "FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = " + id_exercicio + " and ID_DESPESA = " + Util.quotarStr(Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()));
            qry = acesso.newQuery(sql);
            // A null MATERIAL column would throw here, since equals is called on the value read.
            if (qry.next() && qry.getString(1).equals("S")) {
                isMaterial = true;
            }
            // Each branch pairs a set of elements or expense codes with the hiring types allowed
            // for it; the first matching branch accepts, and anything unmatched falls through to
            // rejection.
            if ((id_elemento.equals("30") || id_elemento.equals("52") || (id_elemento.equals("32") && (!isServico() && isMaterial))) && id_contratacao == 1) {
                out = true;
            } else if (((id_elemento.equals("31") || (id_elemento.equals("32") && !(isMaterial && (!isMaterial || id_contratacao != 2)) && isServico())
                    || id_elemento.equals("35") || (id_elemento.equals("36") && !cod_despesa.equals("3610"))
                    || id_elemento.equals("49") || id_elemento.equals("39") || (id_contratacao == 2 && id_elemento.equals("40") && !cod_despesa.equals("3910") && !cod_despesa.equals("3911")
                    && !cod_despesa.equals("3912") && !cod_despesa.equals("3914") && !cod_despesa.equals("3969"))) && (id_contratacao == 2 || id_contratacao == 6))
                    || (id_elemento.equals("32") && !(isMaterial && (!isMaterial || id_contratacao != 2)))
                    || (id_elemento.equals("46") && id_contratacao == 2)) {
                out = true;
            } else if (((cod_despesa.equals("3610") || cod_despesa.equals("3910") || cod_despesa.equals("3911") || cod_despesa.equals("3912") || cod_despesa.equals("3914")
                    || cod_despesa.equals("3615") || cod_despesa.equals("3616") || cod_despesa.equals("4001") || cod_despesa.equals("4016") || id_elemento.equals("37"))
                    && id_contratacao == 4)) {
                out = true;
            } else if (((cod_despesa.equals("5191") || cod_despesa.equals("5192") || cod_despesa.equals("5193") || cod_despesa.equals("5199")) && id_contratacao == 3)) {
                out = true;
            } else if (
                    ((id_elemento.equals("21") || id_elemento.equals("71") || id_elemento.equals("72") || id_elemento.equals("73")
                    || id_elemento.equals("74") || id_elemento.equals("75") || id_elemento.equals("77")) && id_contratacao == 97)) {
                out = true;
            } else if ((cod_despesa.equals("3969") && id_contratacao == 96)) {
                out = true;
            } else if ((id_elemento.equals("66") && id_contratacao == 98)) {
                out = true;
            } else if ((id_elemento.equals("34") || (id_elemento.equals("39") && id_contratacao == 95) || ((id_elemento.equals("16") && ((cod_despesa2.startsWith("3190") || cod_despesa2.startsWith("3390")) && id_contratacao == 95)))
                    || ((cod_despesa.startsWith("3701") || cod_despesa.startsWith("3702") || cod_despesa.startsWith("3703") || cod_despesa.startsWith("3704") || cod_despesa.startsWith("3705") || cod_despesa.startsWith("3706 ") || cod_despesa.startsWith("3799")) && id_contratacao == 95))) {
                out = true;
            } else if (id_elemento.equals("92") && (id_contratacao == 1 || id_contratacao == 2 || id_contratacao == 3 || id_contratacao == 4 || id_contratacao == 95)) {
                out = true;
            } else if (id_contratacao == 13 && isServico()) {
                out = true;
            } else if (id_contratacao == 13 && isMaterial) {
                out = true;
            } else {
                out = false;
            }
        } else {
            out = true;
        }

        return out;
    }
}
