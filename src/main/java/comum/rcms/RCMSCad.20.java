package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.awt.event.ItemEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    String id_orgao;
    int id_exercicio;
    boolean usarFichaDespesa;
    RCMSItens itens;
    private boolean verificarLicitaContrato, verificarLicitaContratoSalvo;
    private boolean verificarItensLicitacao, verificarItensLicitacaoSalvo;
    private boolean naoVerificarAta, naoVerificarAtaSalvo;
    private boolean bloquearPrazo;
    private boolean validarAdiantamento;
    private boolean email_enviado = false;
    private boolean verificarVencimentoAta;
    private List<String> atas_digitadas = new ArrayList<String>();
    private String ult_data = null;
    private String ult_destino_str = "";
    private int ult_destino = -1,
            ult_ficha = -1;
    private boolean tentando_salvar = false;
    private boolean exige_preenchimento_fiscalizacao;
    public int id_modalidade = 0;
    private boolean ficha_obras_servico = false;
    public static JPanel pnlCorpo;
    public JCheckBox chkCotacaoProcesso;
    public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtLicitacao;
    public javax.swing.JTextField txtProcesso;
    private javax.swing.JPanel pnlFornecedores;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkAutorizado;
    private JCheckBox chkBloqueadoCompra;
    public JCheckBox chkServico;
    private JComboBox txtFicha;
    private EddyFormattedTextField txtConvenio;
    private JComboBox txtModalidade;
    public JComboBox txtSubelemento;
    private javax.swing.JComboBox txtPlaca;
    private javax.swing.JComboBox txtPrazo;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabelAcoes;
    private javax.swing.JLabel lblPeriodo;
    public static javax.swing.JTabbedPane tabPrincipal;
    private javax.swing.JTextField txtCodPrazo;
    private javax.swing.JTextField txtDestino;
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodDestino;
    private EddyFormattedTextField txtData;
    private javax.swing.JComboBox comboFinalidade;

    private void chkBloqueadoCompraMouseClicked(java.awt.event.MouseEvent evt) {
        if (chkBloqueadoCompra.isSelected()) {
            verificarLicitaContrato = false;
            verificarItensLicitacao = false;
            naoVerificarAta = false;
        } else {
            verificarLicitaContrato = verificarLicitaContratoSalvo;
            verificarItensLicitacao = verificarItensLicitacaoSalvo;
            naoVerificarAta = naoVerificarAtaSalvo;
        }
    }

    private void chkBloqueadoCompraStateChanged(javax.swing.event.ChangeEvent evt) {

    }

    private void chkCompraDiretaActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkMemorialDescritivoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private boolean stateChangeLocked;

    private void txtPeriodoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtPlacaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtPlacaItemStateChanged(java.awt.event.ItemEvent evt) {
        if (!stateChangeLocked) {
            stateChangeLocked = true;
            try {
                if (evt.getStateChange() == ItemEvent.DESELECTED) {
                    String value = (String) txtPlaca.getSelectedItem();
                    if (value != null) {
                        DefaultComboBoxModel mdl = (DefaultComboBoxModel) txtPlaca.getModel();
                        for (int i = 0; i < txtPlaca.getItemCount(); i++) {
                            String value__ = (String) mdl.getElementAt(i);
                            if (value__.toUpperCase().indexOf(value.toUpperCase()) != -1) {
                                txtPlaca.setSelectedIndex(i);
                                break;
                            }
                        }
                    }
                }
            } finally {
                stateChangeLocked = false;
            }
        }
    }

    private void txtProcessoFocusLost(java.awt.event.FocusEvent evt) {
        preencherReserva(false);
    }

    private void txtPrazoActionPerformed(java.awt.event.ActionEvent evt) {
        if (txtPrazo.getSelectedItem() != null && txtPrazo.getSelectedItem() instanceof CampoValor) {
            CampoValor cv = (CampoValor) txtPrazo.getSelectedItem();
            txtCodPrazo.setText(cv.getId());
        } else {
            txtCodPrazo.setText("");
        }
    }

    private void txtAtaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtAtaFocusLost(java.awt.event.FocusEvent evt) {
        // A nine-character entry is taken as the short form: it is unmasked and shown again under
        // the "####/####" mask, while focus gain switches to the wider "#####/####" mask for
        // editing.
        if (txtAta.getText().trim().length() == 9) {
            String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
            txtAta.setMask("####/####");
            txtAta.setText(ata);
        }

        if (tabPrincipal.getSelectedIndex() < 1) {
            pnlFornecedores.removeAll();
        }

        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());

        // Records each distinct ata entered, skipping a repeat of the last one, so later checks
        // can compare the current text with the most recent entry.
        if (atas_digitadas.size() > 0
                && !atas_digitadas.get(atas_digitadas.size() - 1).equals(txtAta.getText())
                || atas_digitadas.isEmpty()) {
            atas_digitadas.add(txtAta.getText());
        }

        // A blank ata stops here, after the history update, so clearing the field still gets
        // recorded but triggers no lookups.
        if (id_ata.trim().length() == 0) {
            return;
        }

        // Inactive atas are rejected by blanking ata, licitação and processo together, so no stale
        // process stays tied to a rejected ata. The check is skipped while naoVerificarAta is set.
        if (!naoVerificarAta && isAtaInativada()) {
            Util.mensagemAlerta("Ata está " + txtAta.getText() + " inativada!");
            txtAta.setText("");
            txtLicitacao.setText("");
            txtProcesso.setText("");
            return;
        }
        if (!naoVerificarAta && !isAtaExiste()) {

            Util.mensagemAlerta("Ata não existe!");

        } else {

            String sql = "SELECT ID_PRAZO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PRAZO is not null";
            Integer id_prazo = acesso.getPrimeiroValorInt(acesso.getConexao(), sql);

            try {
                // Reuses the open form transaction when there is one, and opens a new one
                // otherwise. The alert fires only when the items fail the ata check, the rate rule
                // does not exempt them, and the licitação is not a discount-table one.
                if (!naoVerificarAta
                        && !itens.verificaItensAta((getTransacao() != null && !getTransacao().isClosed())
                                ? getTransacao()
                                : acesso.novaTransacao())
                        && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa())
                        && !verificarLicitacaoTabelaDesconto()) {
                    Util.mensagemAlerta("Os itens inclusos nessa RCMS não pertencem a ata, verifique!");
                    return;
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

            if (id_prazo != null) {
                // The ata's prazo always overwrites the typed one. The user is warned only when a
                // different, non-empty prazo was already entered and bloquearPrazo is off.
                if (!bloquearPrazo
                        && !txtCodPrazo.getText().trim().isEmpty()
                        && !txtCodPrazo.getText().equals(id_prazo + "")) {
                    Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para a referida ata. Informação alterada!");
                }
                txtCodPrazo.setText(String.valueOf(id_prazo));
                // Called with null so the prazo combo follows the code just written. The handler
                // ignores the event.
                txtCodPrazoFocusLost(null);
            }
            try {
                // Validates expiry once until an e-mail has been sent, and again whenever the
                // field text differs from the last recorded entry.
                if ((verificarVencimentoAta && !email_enviado
                        || (verificarVencimentoAta
                        && !txtAta.getText().trim().equals(atas_digitadas.get(atas_digitadas.size() - 1))))) {
                    //Somente valida o vencimento agora, caso necessário
                    validaVencimentoAta();
                }
                sql = "SELECT LP.ID_PROCESSO, LP.PROCESSO, LP.ID_MODALIDADE, AR.ID_FORNECEDOR FROM LICITACAO_ATAREGISTRO AR\n"
                        + "INNER JOIN LICITACAO_PROCESSO LP ON LP.PROCESSO = AR.ID_PROCESSO\n"
                        + "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText())) + "\n"
                        + "AND AR.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    txtProcesso.setText(rs.getString("PROCESSO") != null ? rs.getString("PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    Util.selecionarItemCombo(rs.getString("ID_MODALIDADE"), txtModalidade);
                    // Modality comes from the ata's process, so the combo is locked to keep them
                    // matching.
                    txtModalidade.setEnabled(false);

                    // Adds the ata's supplier only when the panel is empty or the ata changed, and
                    // never while a save is in progress, so repeated focus loss does not stack
                    // duplicate suppliers.
                    if ((pnlFornecedores.getComponentCount() == 0
                            || !txtAta.getText().trim().equals(atas_digitadas.get(atas_digitadas.size() - 1)))
                            && !tentando_salvar) {
                        Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio);
                        f.setId_fornecedor(rs.getInt("ID_FORNECEDOR"));
                        f.setSomenteLeitura(false);
                        pnlFornecedores.add(f);
                        // Hiding and then showing the new panel makes it lay out inside
                        // pnlFornecedores.
                        f.setVisible(false);
                        f.setVisible(true);
                        // Marked unsaved just before salvarFornecedores so that call persists it.
                        f.setSalvo(false);
                        fornecedores.add(f);
                        salvarFornecedores();
                        tentando_salvar = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void txtAtaFocusGained(java.awt.event.FocusEvent evt) {
        // Unmasks with the current mask before switching to the wider editing mask, so the digits
        // carry over unchanged.
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        ata = ata.trim();
        txtAta.setMask("#####/####");
        txtAta.setText(ata);
        pnlCorpo.scrollRectToVisible(txtAta.getBounds());
    }

    private void chkServicoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkServicoActionPerformed(java.awt.event.ActionEvent evt) {
        lblPeriodo.setText(chkServico.isSelected() ? "Prazo de execução:" : "Período de consumo:");
        // The fiscalização button shows only when the form requires it and either the service box
        // is checked or the ficha is a works or services ficha.
        exibirBotaoDadosFiscalizacao((isServico() || ficha_obras_servico)
                && exige_preenchimento_fiscalizacao);
    }

    private void chkReforcoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAdiantamentoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAdiantamentoMouseReleased(java.awt.event.MouseEvent evt) {
        setAdiantamento(true);
    }

    private void txtContratoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtContratoFocusLost(java.awt.event.FocusEvent evt) {
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText());
        if (id_contrato.trim().length() == 0) {
            return;
        }
        if (!isContratoExiste()) {
            Util.mensagemAlerta("Contrato não existe!");
        } else {
            try {
                String sql = "select ID_PRAZO, ID_MODALIDADE, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO \n"
                        + "from CONTABIL_CONTRATO where ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0, 8)) + " and ID_ORGAO = "
                        + Util.quotarStr(id_orgao) + " and ID_PRAZO is not null";
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                // Every matching row replaces the supplier list. The clear before each add means
                // only the last row's supplier remains, shown read-only because it is fixed by the
                // contract.
                while (rs.next()) {
                    Integer id_prazo = rs.getInt(1);
                    if (!bloquearPrazo
                            && !txtCodPrazo.getText().trim().isEmpty()
                            && !txtCodPrazo.getText().equals(id_prazo + "")) {
                        Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para o referido contrato. Informação alterada!");
                    }
                    txtCodPrazo.setText(String.valueOf(id_prazo));
                    txtProcesso.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_LICITACAO") != null ? rs.getString("ID_LICITACAO") : "");
                    txtCodPrazoFocusLost(null);
                    Util.selecionarItemCombo(rs.getString(2), txtModalidade);
                    txtModalidade.setEnabled(false);
                    // Clears both the panel and the list so the visible suppliers and the saved
                    // list stay in step.
                    pnlFornecedores.removeAll();
                    fornecedores.clear();
                    Fornecedor f = new Fornecedor(acesso, id_orgao, getId_rcms(), id_exercicio);
                    f.setId_fornecedor(rs.getInt(3));
                    f.setSomenteLeitura(true);
                    pnlFornecedores.add(f);
                    f.setVisible(false);
                    f.setVisible(true);
                    fornecedores.add(f);
                }
                rs.getStatement().close();
            } catch (Exception e) {
                Util.erro("Falha ao preencher modalidade e fornecedor", e);
            }
        }
    }

    private void txtContratoFocusGained(java.awt.event.FocusEvent evt) {

    }

    private void txtConvenioKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtConvenioInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {

    }

    private void txtLicitacaoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtLicitacaoFocusGained(java.awt.event.FocusEvent evt) {
        pnlCorpo.scrollRectToVisible(txtLicitacao.getBounds());
    }

    private void txtRequerenteKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtModalidadeKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtModalidadeActionPerformed(java.awt.event.ActionEvent evt) {
        // Keeps id_modalidade in step with the combo. It is 0 when nothing is selected.
        id_modalidade = txtModalidade.getSelectedItem() != null
                ? Util.extrairInteiro(((CampoValor) txtModalidade.getSelectedItem()).getCampo()) : 0;
    }

    private void txtTipoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodPrazoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodPrazoFocusLost(java.awt.event.FocusEvent evt) {
        Util.buscarItemCombo(txtCodPrazo.getText(), txtPrazo);
    }

    private void txtDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDestinoFocusLost(java.awt.event.FocusEvent evt) {
        // Searches only when the text is empty or differs from the last searched text, so an
        // unchanged field does not hit the database again.
        if (txtDestino.getText().length() == 0
                || !(txtDestino.getText().equals(ult_destino_str))) {
            ult_destino_str = txtDestino.getText();
            buscarDestino(txtDestino.getText());
            // Matches "JUDICIAIS" here, while the code handler matches "AÇÕES JUDICIAIS". Both set
            // the same notice.
            if (txtDestino.getText().contains("JUDICIAIS")) {
                jLabelAcoes.setText("<html>Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora <br/> deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
            } else {
                jLabelAcoes.setText("");
            }
        }
    }

    private void txtCodDestinoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodDestinoFocusLost(java.awt.event.FocusEvent evt) {
        // Non-numeric text becomes whatever tentarExtrairDouble returns, truncated to int.
        // Remembering it in ult_destino avoids repeating the lookup for the same code.
        int destino_ = (int) Util.tentarExtrairDouble(txtCodDestino.getText());
        if (ult_destino != destino_) {
            ult_destino = destino_;
            String destino = buscarDestino(destino_);
            if (destino != null) {
                txtDestino.setText(destino);
                ult_destino_str = destino;
                if (destino.contains("AÇÕES JUDICIAIS")) {
                    jLabelAcoes.setText("<html>Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora <br/> deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
                } else {
                    jLabelAcoes.setText("");
                }
            } else {
                // An unknown code clears both fields. ult_destino keeps the rejected code, so the
                // same code typed again is not looked up.
                txtCodDestino.setText("");
                txtDestino.setText("");
            }
        }
    }

    private void txtDataKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtDataFocusLost(java.awt.event.FocusEvent evt) {
        // Recalculates the balance only when the date actually changed since the last calculation.
        if (ult_data == null || !ult_data.equals(txtData.getText())) {
            ult_data = txtData.getText();
            calcularSaldo();
        }
    }

    private void chkAutorizadoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void chkAutorizadoActionPerformed(java.awt.event.ActionEvent evt) {
        if (chkAutorizado.isSelected()) {
            chkCotacaoProcesso.setSelected(false);
        }
    }

    private void chkAutorizadoMouseClicked(java.awt.event.MouseEvent evt) {
        try {
            if (chkAutorizado.isSelected()) {
                // Both branches pass the checkbox state, so checking or unchecking records or
                // clears the authorization timestamp through the same call.
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_COMPRA", chkAutorizado.isSelected());
            } else {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_COMPRA", chkAutorizado.isSelected());
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    private boolean mudando_valor;

    private void txtCodFichaFocusLost(java.awt.event.FocusEvent evt) {
        // Non-integer text is ignored entirely, and this also skips the FUNDEB and convênio steps
        // below.
        if (!Util.isInteger(txtCodFicha.getText())) {
            return;
        }
        int id_ficha = Integer.parseInt(txtCodFicha.getText());
        if (id_ficha != ult_ficha) {

            // mudando_valor is raised while the combo is moved programmatically, so code that
            // reads it can tell these selection changes apart from user ones.
            mudando_valor = true;

            if (txtCodFicha.getText().length() != 0) {
                // Codes are zero-padded to three digits to match the combo entries. For example, 7
                // becomes "007" and is compared with the text before the first "-" of each item.
                String val = Util.formatar("000", Integer.parseInt(txtCodFicha.getText()));

                for (int i = 0; i < txtFicha.getItemCount(); i++) {
                    if (val.equals(txtFicha.getItemAt(i).toString().split("-")[0].trim())) {
                        txtFicha.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                txtFicha.setSelectedIndex(-1);
            }

            mudando_valor = false;


            preencherSiopsDinamico(getSiopsFicha(Util.extrairStr(id_ficha)));
            exibirItensFicha();
            preencherSubelemento();
            // ult_ficha is updated only after the dependent data loads, so a repeat of the same
            // ficha skips all of it.
            ult_ficha = id_ficha;

            String modalidadeElemento = getModalidadeElementoDaFicha(id_ficha);
            // The first four characters of the modality/element string are read as two pairs: "90"
            // or "91" followed by "30", "32" or "52", for example "9030". A match enables tab 3
            // only when usarFichaDespesa is set. A string shorter than four characters would throw
            // here.
            if ((modalidadeElemento.substring(0, 2).equals("90")
                    || modalidadeElemento.substring(0, 2).equals("91"))
                    && (modalidadeElemento.substring(2, 4).equals("30")
                    || modalidadeElemento.substring(2, 4).equals("32")
                    || modalidadeElemento.substring(2, 4).equals("52")) && usarFichaDespesa) {
                tabPrincipal.setEnabledAt(3, true);
            }
        }
        // FUNDEB visibility and the convênio supplier are re-checked on every valid focus loss,
        // even when the ficha is unchanged.
        boolean exibir = verificaFundeb();
        jLabel26.setVisible(exibir);
        comboFinalidade.setVisible(exibir);

        if (!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty()) {
            preencherFornecedorConvenio();
        }

    }

    private void txtAplicacaoFichaKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtSubelementoKeyPressed(java.awt.event.KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtSubelementoFocusLost(java.awt.event.FocusEvent evt) {
        // Warns only when adiantamento validation is on, the adiantamento box is checked and a
        // subelement is selected. It does not clear the selection.
        if (validarAdiantamento && chkAdiantamento.isSelected()) {
            Object subelemento = txtSubelemento.getSelectedItem();
            if (subelemento != null && !isDespesaVpd()) {
                Util.mensagemAlerta("O subelemento selecionado não é de uso exclusivo para adiantamento, por favor verifique");
            }
        }
    }

    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
}
