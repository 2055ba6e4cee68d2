package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.email.EnviarEmail;
import comum.licitacao.DlgBuscaLicitacao;

import eddydata.modelo.ModeloCadastro;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Cadastro screen for an RCMS. Several flags below coordinate the combo and text field handlers so
 * that programmatic changes don't trigger the same reloads as user choices.
 */
public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private boolean mudando_valor;
    private Integer id_rcms = null;
    String id_orgao;
    int id_exercicio;
    boolean usarFichaDespesa;
    /**
     * True only while a typed code is being matched in the sub-element combo, so the combo's
     * action handler skips its database lookup for those intermediate selections.
     */
    private boolean buscandoSubelemento = false;
    private boolean iniciado = false;
    private boolean validarAdiantamento;
    private boolean validarReserva;
    private boolean validarDotacaoAtiva;
    private boolean pesquisarSomenteCNPJ;
    private boolean email_enviado = false;
    private String CPFRequerente = "";
    private String CargoRequerente = "";
    private String vencimentoAta = "";
    private String email_notificacao_ata;
    /**
     * Starts at -1 so the first ficha chosen always loads its items, SIOPS data and sub-elements;
     * picking the same ficha again skips that reload.
     */
    private int ult_ficha = -1;
    private boolean exige_preenchimento_fiscalizacao;
    private boolean ficha_obras_servico = false;
    private RcmsDadosFaseIV rcmsDadosFaseIV;
    private String nome_responsavel_cotacao;
    private String cpf_responsavel_cotacao;
    private boolean exigirFormularioObras;
    private JButton btnDialogEmail;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JComboBox comboFinalidade;
    private JComboBox comboReserva;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JPanel pnlFornecedores;
    public static JTabbedPane tabPrincipal;
    public EddyFormattedTextField txtAta;
    private EddyNumericField txtCodDestino;
    private EddyNumericField txtCodFicha;
    private JTextField txtCodPrazo;
    private EddyFormattedTextField txtCodSubelemento;
    public EddyFormattedTextField txtContrato;
    private JTextField txtDestino;
    public JTextField txtDocumento;
    private JComboBox txtFicha;
    public EddyFormattedTextField txtLicitacao;
    private JTextField txtLocalEntrega;
    private JComboBox txtModalidade;
    private JTextField txtObservacao;
    private JComboBox txtPrazo;
    public JTextField txtProcesso;
    private JTextField txtRequerente;
    public JComboBox txtSubelemento;

    /**
     * Runs on every selection change of the sub-element combo, whether made by the user or by the
     * typed-code search.
     */
    private void txtSubelementoActionPerformed(ActionEvent evt) {
        if (!buscandoSubelemento) {
            if (txtSubelemento.getSelectedItem() == null) {
                txtCodSubelemento.setText("");
            } else {
                String id_regdespesa = ((CampoValor) txtSubelemento.getSelectedItem()).getId();
                if (this.rcmsDadosFaseIV != null) {
                    String id_despesa = ((CampoValor) txtSubelemento.getSelectedItem()).getValor();
                    // The combo text has the form "code - description"; only the part before the
                    // first dash is unmasked and passed on.
                    id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
                    this.rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);
                }
                String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + id_regdespesa;
                // Assumes the query returns at least one row for the selected ID_REGDESPESA.
                String codSubelemento = Util.extrairStr(((Object[]) this.acesso.getMatrizPura(sql).get(0))[0]);
                txtCodSubelemento.setText(codSubelemento);
                // The observation is only overwritten for this specific sub-element code combined
                // with this exact destination text.
                if (codSubelemento.equals("33903209001") && txtDestino.getText().equals("AÇÕES JUDICIAIS")) {
                    txtObservacao.setText("Estes medicamentos serão destinados a Ações Judiciais, e a empresa fornecedora deverá conceder o desconto CAP, conforme Resoluções da CMED-ANVISA");
                }
            }
        }
        // The balance is recalculated only after the code field has lost focus, not on every
        // keystroke.
        if (this.mudando_valor) {
            calcularSaldo();
        }
        exibirBotaoDadosFiscalizacao((isServico() || this.ficha_obras_servico) && this.exige_preenchimento_fiscalizacao);
        exibirBotaoExigenciaObras(txtFicha.getSelectedItem() != null && isFichaObras() && this.exigirFormularioObras);
    }

    /**
     * Keeps the code field and combo in step while typing. The flag is cleared in finally so a
     * failed search cannot leave the combo handler permanently muted.
     */
    private void txtCodSubelementoKeyReleased(KeyEvent evt) {
        this.buscandoSubelemento = true;
        // Cleared here and set back only on focus loss, so balance recalculation waits until
        // editing ends.
        this.mudando_valor = false;
        try {
            String busca = Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).trim();
            busca = Util.mascarar(txtCodSubelemento.getMask(), busca);

            Util.buscarItemCombo(busca, txtSubelemento);
        } finally {
            this.buscandoSubelemento = false;
        }
    }

    private void txtCodSubelementoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtCodSubelementoFocusLost(FocusEvent evt) {
        this.mudando_valor = true;
    }

    private void txtRecursoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void txtUnidadeKeyPressed(KeyEvent evt) {

        proximoFoco(evt.getKeyChar());
    }

    private void txtFichaKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    /**
     * Heavy reloads happen only when the ficha number actually changes and no value is being
     * edited. The balance, FUNDEB visibility and reserve list are refreshed on every selection
     * that is not null.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {
        if (txtFicha.getSelectedItem() != null) {
            if (!this.mudando_valor) {
                String ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
                int fichaNum = Integer.parseInt(ficha);
                if (fichaNum != this.ult_ficha) {
                    this.ult_ficha = fichaNum;

                    this.txtCodFicha.setText(ficha);
                    exibirItensFicha();
                    preencherSiopsDinamico(getSiopsFicha(ficha));
                    preencherSubelemento();

                    String modalidadeElemento = getModalidadeElementoDaFicha(fichaNum);
                    // The modality/element code must have at least four characters. Tab 3 is
                    // enabled only when it starts with 90 or 91, characters 3–4 are 30, 32 or 52,
                    // and usarFichaDespesa is set. For example, "9030…" qualifies and "3390…" does
                    // not.
                    if (!modalidadeElemento.substring(0, 2).equals("90") && !modalidadeElemento.substring(0, 2).equals("91")) {
                        tabPrincipal.setEnabledAt(3, false);
                    } else if (!modalidadeElemento.substring(2, 4).equals("30") && !modalidadeElemento.substring(2, 4).equals("32") && !modalidadeElemento.substring(2, 4).equals("52")) {
                        tabPrincipal.setEnabledAt(3, false);
                    } else if (this.usarFichaDespesa) {
                        tabPrincipal.setEnabledAt(3, true);
                    }

                    // Convenio resource checks are skipped during initial loading and run only
                    // after the form is marked as started.
                    if (this.iniciado) {
                        isRecursoConvenio(true, true);
                    }
                }

            }

            calcularSaldo();

            if (verificaFundeb()) {
                this.jLabel26.setVisible(true);
                this.comboFinalidade.setVisible(true);
            } else {
                this.jLabel26.setVisible(false);
                this.comboFinalidade.setVisible(false);
            }
            preencherReserva(false);
        } else {
            // With no ficha, tab 3 is disabled and the dependent sub-element list and code are
            // emptied.
            if (this.usarFichaDespesa) {
                tabPrincipal.setEnabledAt(3, false);
            }
            txtSubelemento.removeAllItems();
            this.txtCodFicha.setText("");
        }
    }

    private void btnFormularioOBrasKeyPressed(KeyEvent evt) {
    }

    private void btnFormularioOBrasActionPerformed(ActionEvent evt) {
        iniciaDlgExigenciaObras(true);
    }

    private void btnResponsavelCotacaoKeyPressed(KeyEvent evt) {
    }

    private void btnResponsavelCotacaoActionPerformed(ActionEvent evt) {
        JTextField txtNome = new JTextField();
        EddyFormattedTextField txtCpf = new EddyFormattedTextField();

        txtCpf.setMask("###.###.###-##");
        txtCpf.setText(this.cpf_responsavel_cotacao);
        txtNome.setText(this.nome_responsavel_cotacao);

        Object[] message = {"Nome: ", txtNome, "CPF: ", txtCpf};

        // Option type 2 is OK_CANCEL_OPTION. The fields are read regardless of the answer, but
        // they are stored only on OK.
        int option = JOptionPane.showConfirmDialog(this, message, "Dados do responsável pela cotação", 2);
        String nome = txtNome.getText().trim();
        String cpf = Util.desmascarar(txtCpf.getMask(), txtCpf.getText()).trim();

        if (option == JOptionPane.OK_OPTION) {
            // If either field is empty, the previously stored name and CPF are kept unchanged.
            if (nome.isEmpty() || cpf.isEmpty()) {
                Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
            } else {
                this.nome_responsavel_cotacao = nome;
                this.cpf_responsavel_cotacao = cpf;
            }
        }
    }

    private void btnDadosFiscalizacaoKeyPressed(KeyEvent evt) {
    }

    private void btnDadosFiscalizacaoActionPerformed(ActionEvent evt) {
        iniciaDlgFiscalizacao(true);
    }

    private void btnDialogEmailActionPerformed(ActionEvent evt) {
        if (this.txtRequerente.getText().equals("")) {
            Util.mensagemErro("É necessário informar o nome do requerente");
            this.txtRequerente.requestFocus();
            return;
        }

        JTextField txtRequerenteNome = new JTextField();
        EddyFormattedTextField txtCpfRequerente = new EddyFormattedTextField();
        JTextField txtCargoRequerente = new JTextField();

        txtRequerenteNome.setEditable(false);
        txtCpfRequerente.setMask("###.###.###-##");

        Object[] message = {
            "Requerente: ", txtRequerenteNome,
            "CPF: ", txtCpfRequerente,
            "Cargo: ", txtCargoRequerente
        };

        txtRequerenteNome.setText(this.txtRequerente.getText());

        if (!this.CPFRequerente.equals("")) {
            txtCpfRequerente.setText(this.CPFRequerente);
        }
        if (!this.CargoRequerente.equals("")) {
            txtCargoRequerente.setText(this.CargoRequerente);
        }

        // Option type 2 is OK_CANCEL_OPTION.
        int option = JOptionPane.showConfirmDialog(null, message, "Dados do requerente", 2);

        // CPF and role are kept even on cancel, so reopening the dialog shows what was typed last.
        this.CPFRequerente = txtCpfRequerente.getText();
        this.CargoRequerente = txtCargoRequerente.getText();

        if (option == JOptionPane.OK_OPTION) {
            // The notification address must be set in the system parameters before any e-mail is
            // attempted.
            if (this.email_notificacao_ata.trim().equals("")) {
                Util.mensagemErro("e-mail para envio da notificação não foi informado nos parâmetros do sistema");
            } else {
                String assunto = "Notificação de vencimento de ata";

                if (txtRequerente.getText().equals("") || txtCpfRequerente.getText().equals("")) {
                    Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
                } else {
                    EnviarEmail email = new EnviarEmail(this.acesso, this.id_orgao, this.id_exercicio);
                    String corpoEmail = "<div style='border: 3px solid black; padding: 5px 5px; border-radius: 5px;'>"
                            + "<p style='font-weight: bold'>Atenção, Ata " + this.txtAta.getText() + " vence em  " + Util.parseSqlToBrDate(this.vencimentoAta) + ". </p>"
                            + "<p><strong>Requerente:</strong> " + txtRequerente.getText() + "</p>"
                            + "<p><strong>CPF:</strong> " + txtCpfRequerente.getText() + "</p>"
                            + "<p><strong>Cargo:</strong> " + txtCargoRequerente.getText() + "</p>"
                            + "</div>";

                    try {
                        email.sendHtmlMail(corpoEmail, assunto, this.email_notificacao_ata);
                        Util.mensagemInformacao("Um e-mail com os dados informados foi enviado para " + this.email_notificacao_ata);
                        // Only a successful send re-enables saving and inclusion and hides this
                        // button. On failure they stay as they were, so the user can retry.
                        this.email_enviado = true;
                        //Permitir salvar e incluir uma nova RCMS após o envio do e-mail
                        this.btnSalvar.setEnabled(true);
                        this.btnIncluir.setEnabled(true);
                        this.btnDialogEmail.setVisible(false);

                    } catch (MessagingException | UnsupportedEncodingException ex) {
                        Util.mensagemErro("Erro ao enviar e-mail de notificação");
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void btnPesquisarLicitacaoKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnPesquisarLicitacaoActionPerformed(ActionEvent evt) {
        // Runs with its own transaction. The callback receives null when nothing was chosen and
        // then changes nothing.
        DlgBuscaLicitacao dlg = new DlgBuscaLicitacao(this.acesso.novaTransacao(), this.id_orgao, this.id_exercicio, new DlgBuscaLicitacao.Callback() {
            @Override
            public void acao(DlgBuscaLicitacao.ContratoFornecedor contratoFornecedor) {
                if (contratoFornecedor != null) {
                    txtContrato.setText(contratoFornecedor.getIdContrato());
                    txtLicitacao.setText(contratoFornecedor.getIdLicitacao());
                    txtProcesso.setText(contratoFornecedor.getProcesso());
                    txtModalidade.setSelectedItem(new CampoValor(contratoFornecedor.getNomeModalidade(), Util.extrairStr(contratoFornecedor.getIdModalidade())));
                    // The prazo is copied and locked only when the contract supplies a non-blank
                    // value.
                    if (contratoFornecedor.getPrazo() != null && !contratoFornecedor.getPrazo().trim().equals("")) {

                        CampoValor cv = new CampoValor(contratoFornecedor.getIdPrazo() + " - " + contratoFornecedor.getPrazo(), String.valueOf(contratoFornecedor.getIdPrazo()));
                        txtPrazo.setSelectedItem(cv);
                        txtPrazo.setEnabled(false);

                        txtCodPrazo.setText(String.valueOf(contratoFornecedor.getIdPrazo()));
                        txtCodPrazo.setEnabled(false);
                    }

                    Fornecedor f = RCMSCad.this.adicionarFornecedor(false);
                    // If no supplier panel could be created, every imported field is cleared and
                    // both combos are reset, so the RCMS is not left half-linked to a contract.
                    if (f == null) {
                        txtContrato.setText("");
                        txtLicitacao.setText("");
                        txtProcesso.setText("");
                        txtCodPrazo.setText("");
                        txtModalidade.setSelectedIndex(-1);
                        txtPrazo.setSelectedIndex(-1);
                        return;
                    }

                    pnlFornecedores.add(f);
                    pnlFornecedores.revalidate();

                    f.buscarFornecedor(contratoFornecedor.getNomeFornecedor());

                    // After a successful import, the contract-derived fields are locked so they
                    // stay consistent with the imported supplier.
                    txtContrato.setEnabled(false);
                    txtLicitacao.setEnabled(false);
                    txtProcesso.setEnabled(false);
                    txtModalidade.setEnabled(false);
                }
            }
        });
        dlg.setVisible(true);
    }

    private void btnDesbloquearActionPerformed(ActionEvent evt) {
        setBloqueado(false, true);
    }

    private void btnSalvarSomenteActionPerformed(ActionEvent evt) {

        if (!aplicar() && getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnPesquisarKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnPesquisarActionPerformed(ActionEvent evt) {
        Funcao.buscarFornecedor(this.acesso, this.id_orgao, "", "Pesquisar Fornecedor", this.pesquisarSomenteCNPJ);
    }

    private void jButton1KeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        novoConvenio();
    }

    private void btnAdicionarFornecedorKeyPressed(KeyEvent evt) {
        proximoFoco(evt.getKeyChar());
    }

    private void btnAdicionarFornecedorActionPerformed(ActionEvent evt) {
        // When contract or ata suppliers are imported automatically, manual addition is blocked.
        // Outside insertion mode, the user is told which link is responsible.
        if (isInsereContratoFornecedor() || isInsereAtaFornecedor()) {
            if (!isInsercao()) {
                if (Util.desmascarar(this.txtContrato.getMask(), this.txtContrato.getText()).trim().length() > 0) {
                    Util.mensagemInformacao("A RCMS está vinculada a um contrato. O fornecedor foi importado automaticamente.");
                } else if (Util.desmascarar(this.txtAta.getMask(), this.txtAta.getText()).trim().length() > 0) {
                    Util.mensagemInformacao("A RCMS está vinculada a uma ata. O fornecedor foi importado automaticamente.");
                }
            }
        } else {
            Fornecedor f = adicionarFornecedor(true);
            if (f == null) {
                return;
            }

            this.pnlFornecedores.add(f);
            // Hiding and showing the panel again forces it to be laid out and painted inside the
            // supplier panel before it takes focus.
            f.setVisible(false);
            f.setVisible(true);
            f.obterFocoNoCPFCNPJ();
        }
    }

    private void txtMEMFocusLost(FocusEvent evt) {
    }

    private void txtPCAFocusLost(FocusEvent evt) {
    }

    /**
     * Updates only the free-text complementary fields of an existing RCMS, then closes the screen
     * whether or not the update worked.
     */
    private void salvarInformacoesComplementares() {
        String codigoDestino = this.txtCodDestino.getText();
        String requerente = this.txtRequerente.getText();
        String documento = this.txtDocumento.getText();
        String observacao = this.txtObservacao.getText();
        String localEntrega = this.txtLocalEntrega.getText();

        // Os campos de texto livre vão como parâmetros da instrução
        String sql = String.format("UPDATE RCMS set ID_DESTINO = ?, "
                + "REQUERENTE  = ?, "
                + "DOCUMENTO =  ?, "
                + "OBSERVACAO = ?, "
                + " LOCAL_ENTREGA  = ? "
                + "WHERE ID_RCMS  = %s AND ID_EXERCICIO = %s AND ID_ORGAO = ?", new Object[]{this.id_rcms, Integer.valueOf(this.id_exercicio)});

        Connection conexao = this.acesso.getConexao();

        try {
            PreparedStatement stmt = conexao.prepareStatement(sql);
            stmt.setString(1, codigoDestino);
            stmt.setString(2, requerente);
            stmt.setString(3, documento);
            stmt.setString(4, observacao);
            stmt.setString(5, localEntrega);
            stmt.setString(6, this.id_orgao);
            stmt.executeUpdate();

            // An explicit commit is needed for the update to persist on this connection.
            conexao.commit();
            Util.mensagemInformacao("Atualização realizada com sucesso!");
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao atualizar a atualização");
            ex.printStackTrace();
        }

        fechar();
    }

    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;

        // In alteration mode, the advance flag is reset, and the field values are reloaded under a
        // new transaction so the screen reflects the stored record.
        if (Alteracao()) {
            setAdiantamento(false);
            Connection c = this.acesso.novaTransacao();
            super.setTransacao(c);
            super.inserirValoresCampos();
        }
    }

    public void setValidarReserva(boolean validarReserva) {
        this.validarReserva = validarReserva;

        // The reserve controls are only ever shown here, never hidden. On an existing record, the
        // balance is recalculated with the new setting.
        if (validarReserva) {
            this.jLabel27.setVisible(true);
            this.comboReserva.setVisible(true);
        }

        if (!isInsercao()) {
            calcularSaldo();
        }
    }

    public void setValidarDotacaoAtiva(boolean validarDotacaoAtiva) {
        this.validarDotacaoAtiva = validarDotacaoAtiva;
    }

    /**
     * Sums the values of winning supplier items (VENCEDOR = 'S') of all RCMS linked to the
     * selected reserve item. A reserve must be selected before this is called.
     */
    public double getVlTotalRcms() {
        double valor = 0.0D;

        String sql = "SELECT sum(f.valor) FROM RCMS_FORNECE_ITEM f\n"
                + "inner join rcms r on r.id_rcms = f.id_rcms\n"
                + "WHERE f.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                + "AND f.ID_EXERCICIO = " + this.id_exercicio + "\n"
                + "AND f.VENCEDOR = 'S'\n"
                + "and r.id_reserva_item = " + Integer.parseInt(((CampoValor) this.comboReserva.getSelectedItem()).getId());
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (qry.next()) {
            valor = qry.getDouble(1);
        }
        return valor;
    }

    /**
     * Returns false when any check on the selected reserve item fails. Each failure shows an alert
     * and sets the combo back to index 0, which counts as no reserve and is never validated.
     */
    private boolean validaReserva() {
        boolean out = true;

        Connection c = this.acesso.novaConexao();

        // Index -1 (nothing selected) and 0 skip validation, and the result stays true.
        if (this.comboReserva.getSelectedIndex() != -1 && this.comboReserva.getSelectedIndex() != 0) {
            try {
                String sql = "select R.DT_ADJUDICA, R.VL_ADJUDICA, I.VL_ADJUDICA, I.VL_EMPENHADO, R.ATIVO, I.ADITAMENTO\n"
                        + " from CONTABIL_RESERVA2 R\n"
                        + " inner join CONTABIL_RESERVA2_ITEM I on I.ID_RESERVA = R.ID_RESERVA\n"
                        + " where I.ID_RESERVA_ITEM = " + Integer.parseInt(((CampoValor) this.comboReserva.getSelectedItem()).getId());

                Vector matriz = this.acesso.getMatrizPura(sql);
                for (Object item : matriz) {

                    Object[] lin = (Object[]) item;

                    // Items flagged as aditamento ('S') do not require an adjudication date.
                    if (!(Util.extrairStr(lin[5]).equals("S"))) {
                        if (getDataAdjudicacao() == null) {

                            Util.mensagemAlerta("Data de adjudicação não esta preenchida. Favor verificar");
                            this.comboReserva.setSelectedIndex(0);
                            out = false;
                        }
                    }
                    // A zero or negative adjudicated value makes the later comparison meaningless,
                    // so the remaining checks for this row are skipped.
                    if (Util.extrairDouble(lin[2]) <= 0) {

                        Util.mensagemAlerta("Valor adjudica da ficha não esta preenchido. Favor verificar");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                        continue;
                    }
                    // Already committed plus RCMS totals must fit in the adjudicated amount. For
                    // example, 600 committed + 500 in RCMS = 1100 > 1000 adjudicated, so the
                    // reserve is rejected.
                    if (Util.extrairDouble(lin[3]) + getVlTotalRcms() > Util.extrairDouble(lin[2])) {
                        Util.mensagemAlerta("Valor empenhado não pode ser maior que o valor adjudicado.");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                        continue;
                    }
                    // An active reserve is rejected only when active-appropriation validation is
                    // switched on.
                    if ((this.validarDotacaoAtiva) && (lin[4].equals("S"))) {

                        Util.mensagemAlerta("Reserva 2 ativa, favor verificar.");
                        this.comboReserva.setSelectedIndex(0);
                        out = false;
                    }

                }

            } catch (Exception ex) {
                // A database error is reported but leaves the result true.
                Util.erro("Falha ao validar Reserva!", ex);
            } finally {

                // The connection opened above is closed here, once validation with a selected
                // reserve has finished.
                try {
                    c.close();
                } catch (SQLException e) {
                }
            }
        }
        return out;
    }
}
