package comum.compra;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.sql.CampoValor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.jdesktop.swingx.JXTitledPanel;

/**
 * Purchase (supply order) entry form built on ModeloCadastro. Combo-box listeners are guarded by
 * the flags iniciando and mudando_valor, so that changes made by code do not run the selection
 * handlers again.
 */
public class CompraCad extends ModeloCadastro {

    /**
     * Combo item that carries a key value and its alias. setSelectedItem and the casts in the
     * handlers depend on combo entries being of this type.
     */
    private class Valor extends eddydata.sql.Valor {

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        private String despesa;

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
        }
    }
    /**
     * True while a handler fills a combo from a typed code. The combo's action listener checks it
     * and does nothing, which keeps the code field and the combo from setting each other in a
     * loop.
     */
    private boolean mudando_valor = false;
    /**
     * While true, txtFichaActionPerformed does nothing. Nothing in this file clears it.
     */
    private boolean iniciando = true;
    private double vl_desconto = 0;
    private double vl_ipi = 0;
    private boolean temporario = false;
    private Acesso acesso;
    public String id_orgao;
    private boolean importarRCMS_OF;
    public boolean AlteracaoPrev;
    public boolean cotaMensal;
    private DlgBuscaPrecatorio.Precatorio precatorio;
    private boolean prazoPgto;
    private boolean bloquearPrazo;
    private OFImportarLicitacao ofImportarLicitacao;
    private boolean exibirAvisoPenalidade;
    private boolean bloqMovimentoAntesForn = false;
    private CampoValor campoObservacao;
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;

    /**
     * A negative key marks the record as temporario. The flag is set before super.setValor, so any
     * loading done there already sees it.
     */
    @Override
    public void setValor(String[] chave) {
        int id_compra = Integer.parseInt(chave[0]);// pkey
        if (id_compra < 0) {
            temporario = true;
        }
        super.setValor(chave);
    }

    private void txtDataFocusLost(FocusEvent evt) {
        // Totals are recomputed only when the date text has changed since the last focus loss. The
        // first focus loss always recomputes, because ultimaData starts as null.
        if (ultimaData == null || !ultimaData.equals(txtData.getText())) {
            ultimaData = txtData.getText();
            exibirTotal();
        }
    }
    private ModeloTeclas modeloTeclas;

    private String ultimaData = null;

    private void formComponentHidden(ComponentEvent evt) {
    }

    /**
     * The supplier is taken from the requisition only when RCMS import is on and the requisition
     * exists. The forecast is refilled in every case.
     */
    private void txtRcmsFocusLost(FocusEvent evt) {
        if (importarRCMS_OF) {
            if (existeRcms()) {
                selecionarFornecedor();
            }
        }
        preencherPrev();
    }

    /**
     * The text is unmasked and then masked again to normalise it before the combo is searched.
     * mudando_valor is held around the search so txtSubelementoActionPerformed skips the selection
     * it causes.
     */
    private void txtCodSubelementoKeyReleased(KeyEvent evt) {

        String valorCampo;

        mudando_valor = true;

        valorCampo = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText());

        valorCampo = Util.mascarar(txtCodSubelemento.getMask(), valorCampo);

        Util.buscarItemCombo(valorCampo, txtSubelemento);

        mudando_valor = false;
    }

    private void txtSubelementoActionPerformed(ActionEvent evt) {
        try {

            if (!mudando_valor) {
                if (txtSubelemento.getSelectedItem() != null) {
                    // The item's valor is used as ID_REGDESPESA. The query expects exactly one
                    // row, and rs.next() is not checked, so a missing row fails on getString.
                    String id_regdespesa = ((Valor) txtSubelemento.getSelectedItem()).getValor().toString();

                    String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + id_regdespesa;

                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                    rs.next();

                    txtCodSubelemento.setText(rs.getString(1));

                    if (cotaMensal) {
                        // txtCodFicha must hold an integer here, or parseInt throws.
                        txtSaldoCota.setValue(getVlPrevisaoDisponivel(Integer.parseInt(txtCodFicha.getText())));
                    }

                    // The statement is closed only on the success path. An exception before this
                    // line leaves it open.
                    rs.getStatement().close();

                    definirCamposEditaveisNaTabela();

                    if (ofImportarLicitacao != null) {
                        // The licitação import is refreshed only when a contract or an ata is
                        // filled in and a modalidade is selected.
                        if (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty() || !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()) {
                            if (txtModalidade.getSelectedItem() != null) {
                                ofImportarLicitacao.setProcesso(Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()), txtProcesso.getText(), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(), Util.extrairInteiro(txtCodFornecedor.getText()), Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim(), (Integer) ((Valor) txtModalidade.getSelectedItem()).getValor());
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // Checked SQL errors are rethrown unchecked so the Swing event thread reports them.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Remembers the ficha held on entry so that focus loss can tell whether it changed.
     * Non-numeric text is stored as -1.
     */
    private void txtCodFichaFocusGained(FocusEvent evt) {
        try {
            ultimaFicha = Integer.parseInt(txtCodFicha.getText());
        } catch (NumberFormatException ex) {
            ultimaFicha = -1;
        }
    }
    private int ultimaFicha;

    private void txtFichaActionPerformed(ActionEvent evt) {
        // Reacts only to user selections. Selections made by code are filtered out by the two
        // flags.
        if (!iniciando && !mudando_valor) {
            if (txtFicha.getSelectedItem() != null) {
                int idFicha = Integer.parseInt(((Valor) txtFicha.getSelectedItem()).getValor().toString());
                txtCodFicha.setText(String.valueOf(idFicha));

                try {
                    preencherSubElemento(idFicha);
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }

                selecionarFicha(idFicha);
                // ultimaFicha and ultimaUnidade are updated after the subelement list has been
                // refilled. Focus loss then treats the same ficha as unchanged and does not reload
                // it.
                ultimaFicha = idFicha;
                ultimaUnidade = txtUnidade.getText();
            } else {
                txtCodFicha.setText("");
                selecionarFicha(-1);
            }
        }
    }

    private void lblRemoverMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarRemover();
    }

    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();

    }

    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarInserir();
    }

    private void txtDocumentoFocusLost(FocusEvent evt) {
        // Text longer than 25 characters is cut to the first 25 after the user is warned. For
        // example, 30 characters become the first 25.
        if (txtDocumento.getText().length() > 25) {
            Util.mensagemAlerta("O tamanho do campo não pode exceder 25 caracteres.");
            txtDocumento.setText(txtDocumento.getText().substring(0, 25));
        }

    }

    private void txtIpiFocusLost(FocusEvent evt) {
        vl_ipi = Util.parseBrStrToDouble(txtIpi.getText());
        exibirTotal();
    }

    private void txtContratoFocusLost(FocusEvent evt) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        if (id_contrato.length() > 0) {
            if (contratoExiste()) {
                try {
                    String sql = "select ID_PRAZO, PREV_PGTO, ID_MODALIDADE, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO \n"
                            + "from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0, 8))
                            + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_PRAZO is not null";

                    ResultSet rs = acesso.createStatement().executeQuery(sql);

                    if (rs.next()) {

                        // getInt returns 0 for SQL NULL, but the query already excludes a null
                        // ID_PRAZO.
                        Integer id_prazo = rs.getInt("ID_PRAZO");

                        // This compares Integer references, not values. Equal values of 128 or
                        // more still count as different and raise the warning.
                        if (!bloquearPrazo && campoId_prazo_entrega.getValor() != null && campoId_prazo_entrega.getValor() != id_prazo) {
                            Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para o referido contrato. Informação alterada!");
                        }

                        campoId_prazo_entrega.setValor(id_prazo);
                        campoId_prazo_pgto.setValor(rs.getInt("PREV_PGTO"));

                        preencherPrazo();

                        txtProcesso.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                        txtLicitacao.setText(rs.getString("ID_LICITACAO") != null ? rs.getString("ID_LICITACAO") : "");

                        Valor v = new Valor();
                        // Modalidade is matched by a new Valor holding only the id. Selecting it
                        // depends on how Valor.equals compares items.
                        v.setValor(rs.getInt("ID_MODALIDADE"));
                        txtModalidade.setSelectedItem(v);

                        txtModalidade.setEnabled(false);
                        txtCodFornecedor.setText(rs.getString("ID_FORNECEDOR"));

                        // Runs the supplier checks (penalty and date) for the supplier taken from
                        // the contract, as if the user had left that field.
                        txtCodFornecedorFocusLost(null);

                        adicionaAbaImportacaoLicitacao();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Util.mensagemErro("Erro ao buscar dados do contrato");
                }
            }
        }
    }

    private void txtContratoFocusGained(FocusEvent evt) {
    }

    /**
     * Reloads only when the typed code differs from the one held on focus gain. Non-numeric or
     * empty text clears the ficha, the subelement list and its code.
     */
    private void txtCodFichaFocusLost(FocusEvent evt) {
        try {
            int idFicha = Integer.parseInt(txtCodFicha.getText());
            if (ultimaFicha != idFicha) {
                mudando_valor = true;

                // Always true at this point, because parseInt of empty text already threw. The
                // else branch cannot be reached.
                if (txtCodFicha.getText().length() != 0) {
                    ModeloCadastro.selecionarItemCombo(txtFicha, idFicha); //Para buscar pelo ID_FICHA
                } else {
                    txtFicha.setSelectedIndex(-1);
                }

                if (txtFicha.getSelectedItem() != null) {

                    selecionarFicha(idFicha);
                    try {
                        preencherSubElemento(idFicha);
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }

                } else {
                    // The code was not found among the fichas, so the typed code is cleared.
                    // ultimaFicha still records it.
                    txtCodFicha.setText("");
                }
                mudando_valor = false;
                ultimaFicha = idFicha;
                ultimaUnidade = txtUnidade.getText();
            }
        } catch (NumberFormatException ex) {
            txtFicha.setSelectedIndex(-1);
            selecionarFicha(-1);
            txtSubelemento.removeAllItems();
            txtCodSubelemento.setText("");
        }
    }

    private void txtModalidadeFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtModalidade.getBounds());
    }

    private void txtLicitacaoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtLicitacao.getBounds());
    }

    private void txtProcessoFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtProcesso.getBounds());
    }
    private String ultimaUnidade = null;

    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            // A new transaction is opened for each penalty check.
            Connection trans = acesso.novaTransacao();
            // A supplier with a penalty is rejected and the field is cleared, and the method
            // returns before the date check below runs.
            if (getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(txtCodFornecedor.getText()))) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
                txtCodFornecedor.setText("");
                buscarFornecedor("");
                return;
            } else {
                txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));

                // This path only warns. Accepted suppliers can still show their penalties when
                // that is configured.
                if (exibirAvisoPenalidade) {
                    verificaPenalidadesDoFornecedor(); //Exibir aviso para o fornecedor caso possua penalidade
                }
            }
        } else {
            txtFornecedor.setText("");
        }

        if (bloqMovimentoAntesForn) { //Caso esteja configurado para bloquear o movimento anterior a data do fornecedor.
            verificarDataFornecedor();
        }
    }

    private void txtFornecedorFocusLost(FocusEvent evt) {
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        novoConvenio();
    }

    private void txtConvenioFocusGained(FocusEvent evt) {
    }

    private void btnAdicionar1ActionPerformed(ActionEvent evt) {
        buscarFornecedor("", "Fornecedores");
    }

    private void btnAdicionarActionPerformed(ActionEvent evt) {
        pesquisarMaterial();
    }

    private void txtDescontoFocusLost(FocusEvent evt) {
        vl_desconto = Util.parseBrStrToDouble(txtDesconto.getText());
        exibirTotal();
    }

    /**
     * When the date block is on, saving goes ahead only if the supplier-date check passes. The
     * argument true selects save-and-new.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {

        if (bloqMovimentoAntesForn) {
            if (verificarDataFornecedor()) {
                salvarRegistro(true);
            }
        } else {
            salvarRegistro(true);
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (bloqMovimentoAntesForn) {
            if (verificarDataFornecedor()) {
                salvarRegistro(false);
            }
        } else {
            salvarRegistro(false);
        }

    }

    private void formFocusGained(FocusEvent evt) {
        txtRcms.requestFocus();
    }

    private void txtProcessoFocusLost(FocusEvent evt) {
        // The process number is quietly cut to 20 characters.
        if (txtProcesso.getText().length() > 20) {
            txtProcesso.setText(txtProcesso.getText().substring(0, 20));
        }
    }

    private void txtUnidadeFocusLost(FocusEvent evt) {
        String unidade = txtUnidade.getText();

        // The ficha list is reloaded only when the trimmed unit changed, or when no unit was
        // recorded on focus gain. The selection is then cleared.
        if (ultimaUnidade == null ? true : !ultimaUnidade.trim().equals(unidade.trim())) {
            try {
                preencherFicha();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
            txtFicha.setSelectedIndex(-1);
            ultimaUnidade = unidade;
        }
    }

    private void txtUnidadeFocusGained(FocusEvent evt) {
        ultimaUnidade = txtUnidade.getText();
    }

    private void txtAtaFocusGained(FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtAta.getBounds());
        // The ata text is unmasked before the mask is set again. This way the digits already typed
        // are not lost and are laid out in the #####/#### form.
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        ata = ata.trim();
        txtAta.setMask("#####/####");
        txtAta.setText(ata);
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://www2.ajuda.example/helpwiki/index.php/Comum/Cadastro de Ordens de Fornecimento");
    }

    private void labPrecatorioMouseClicked(MouseEvent evt) {
        DlgBuscaPrecatorio dlgBuscaPrecatorio = new DlgBuscaPrecatorio((Window) getTopLevelAncestor(), acesso.getConexao(), id_orgao, new DlgBuscaPrecatorio.Callback() {
            @Override
            public void acao(DlgBuscaPrecatorio.Precatorio precatorio) {
                // The dialog returns the chosen precatório through a callback. It is stored in the
                // form before it is shown.
                CompraCad.this.precatorio = precatorio;
                exibirPrecatorio();
            }
        }, null, "Busca de precatórios");
        dlgBuscaPrecatorio.setVisible(true);
    }

    private void lblObservacaoMouseClicked(MouseEvent evt) {
        DlgObservacao dlg = new DlgObservacao((Window) getTopLevelAncestor(), new DlgObservacao.Callback() {
            @Override
            public void acao(String observacao) {
                campoObservacao.setValor(observacao);
            }
        }, (String) campoObservacao.getValor());

        dlg.setVisible(true);
    }

    private void lblPrazoEntrMouseClicked(MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), acesso, id_orgao, (Integer) campoId_prazo_entrega.getValor(), new DlgSelecionarPrazo.Callback() {
            @Override
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                // Both fields are reset to an empty value first, so that setting them again counts
                // as a change even when the chosen ids are unchanged. The payment-prazo handler
                // below does not do this.
                campoId_prazo_entrega.setValor("");
                campoId_prazo_pgto.setValor("");
                campoId_prazo_entrega.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
                // Marks that the prazos were changed by hand.
                AlteracaoPrev = true;
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);

        dlg.setVisible(true);
    }

    private void lblPrazoPagtoMouseClicked(MouseEvent evt) {
        DlgSelecionarPrazo dlg = new DlgSelecionarPrazo((Window) getTopLevelAncestor(), acesso, id_orgao, (Integer) campoId_prazo_entrega.getValor(), new DlgSelecionarPrazo.Callback() {
            @Override
            public void setPrazo(Integer id_prazo_entrega, Integer prazo_pagto) {
                campoId_prazo_entrega.setValor(id_prazo_entrega);
                campoId_prazo_pgto.setValor(prazo_pagto);
                preencherPrazo();
                AlteracaoPrev = true;
            }
        }, (Integer) campoId_prazo_pgto.getValor(), prazoPgto);

        dlg.setVisible(true);
    }

    private JButton btnAdicionar;
    private JButton btnAdicionar1;
    private JButton btnCancelar;
    private JButton btnJustificativa;
    private JButton btnSalvar;
    private JButton btnSalvarSyriria;
    private JButton btnSalvarNovo;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkGerarSyriria;
    private JCheckBox chkOrigem;
    private JCheckBox chkPassado;
    private JCheckBox chkReforco;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel25;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel3;
    private JLabel jLabel31;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JLabel jLabel39;
    private JLabel jLabel40;
    private JLabel jLabel41;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JXTitledPanel jXTitledPanel1;
    public EddyLinkLabel labAjuda1;
    private JLabel labCota1;
    private JLabel labCota2;
    public EddyLinkLabel labPrecatorio;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblConsultarDA;
    private JLabel lblDataRcms;
    public EddyLinkLabel lblInserir;
    private JLabel lblOF;
    public EddyLinkLabel lblObservacao;
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    public EddyLinkLabel lblRemover;
    private JLabel lblRequisitante;
    public EddyLinkLabel lblSalvar;
    private JLabel lblUltimousuario;
    private JPanel pnlAcoesGrid;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JPanel pnlCorpoGlobal;
    private JPanel pnlGrid;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    private JScrollPane scrollCompra;
    private JTabbedPane tabPrincipal;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyNumericField txtCota;
    private EddyFormattedTextField txtData;
    private EddyNumericField txtDesconto;
    private JComboBox txtDespesa;
    private JTextField txtDocumento;
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private EddyNumericField txtIpi;
    private EddyFormattedTextField txtLicitacao;
    public JTextField txtMEM;
    public JComboBox txtModalidade;
    private EddyNumericField txtNumero;
    private EddyNumericField txtOrcada;
    public JTextField txtPCA;
    private JLabel txtPrecatorio;
    public JTextField txtProcesso;
    private EddyNumericField txtRcms;
    private EddyNumericField txtSaldoCota;
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoCompra;
    private EddyNumericField txtTotal;
    private EddyFormattedTextField txtUnidade;
    private EddyFormattedTextField txtVencimento;
    private EddyFormattedTextField txtVencimento1;
}
