package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private String[] chaveRcms;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    String id_orgao;
    boolean usarFichaDespesa;
    public boolean administrador;
    private boolean bloquearRcmsDataOf;
    private boolean verificarDadosProcesso;
    private boolean verificarLicitaContrato;
    Boolean verificarSaldoContrato;
    public boolean limiteDispensaSubelemento;
    RCMSItens itens;
    private String ult_convenio = "";
    private boolean naoVerificarAta;
    private boolean bloquearPrazo;
    private boolean habilitarJustificativaCompra;
    public boolean autorizaDispensaLicitacao;
    private boolean validarAdiantamento;
    private boolean validarFinalidadeFundeb;
    private boolean validarReserva;
    public boolean limiteFornecedor;
    private boolean tentando_salvar = false;
    private boolean clicou_outra_aba = false;
    private DlgDadosFiscalizacao dlgDadosFiscalizacao;
    private DlgDadosFormularioObras dlgDadosFormularioObras;
    public int id_modalidade = 0;
    private boolean exigirDadosResponsavelCotacao;
    private boolean podeSalvar = false;
    private String nome_responsavel_cotacao;
    private String cpf_responsavel_cotacao;
    public String material_estourado = "";
    public double saldo_restante_material = 0.00;
    private JButton btnDadosFiscalizacao;
    private JButton btnFormularioOBras;
    private JButton btnResponsavelCotacao;
    private JCheckBox chkAdiantamento;
    public JCheckBox chkCotacaoProcesso;
    private JCheckBox chkMemorialDescritivo;
    public JCheckBox chkServico;
    private JComboBox comboFinalidade;
    public EddyFormattedTextField txtAta;
    private EddyNumericField txtCodDestino;
    private EddyNumericField txtCodFicha;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private EddyFormattedTextField txtDataCotacao;
    private JComboBox txtFicha;
    private JTextField txtJustificativa;
    public EddyFormattedTextField txtLicitacao;
    private JComboBox txtModalidade;
    private JComboBox txtPlaca;
    private JComboBox txtPrazo;
    public JTextField txtProcesso;
    private JTextField txtRequerente;
    public JComboBox txtSubelemento;
    private JComboBox txtTipo;

    @Override
    protected boolean salvar() {
        boolean out = true;
        boolean ficha_alterada = false;
        if (usarFichaDespesa && !isInsercao()) {
            // verifica se a ficha foi alterada
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
            Vector<Object[]> e = acesso.getVector("select ID_FICHA from RCMS where ID_RCMS=" + chaveRcms[0] + " and ID_ORGAO=" + chaveRcms[2] + " and ID_EXERCICIO=" + chaveRcms[1]);
            String ficha_cadastrada = Util.extrairStr(e.get(0)[0]);

            if (!ficha_cadastrada.equals(id_ficha)) {
                ficha_alterada = true;
            }
        }
        if (!chkCotacaoProcesso.isSelected()) { //RN nao permitir ficha cuja soma de RCMS+saldo+RCMS atual seja menor que zero
            if (txtFicha.isVisible() && usarFichaDespesa) {
                if ((getSaldoFicha() - ((!isInsercao() && !ficha_alterada) ? 0 : getVlRcms()) < 0) || (getSaldoFicha() < 0)) {
                    Util.mensagemAlerta("Saldo da ficha insuficiente para salvar a requisição!");
                    return false;
                }
            }
        }
        calcularSaldo();
        boolean convenioObrigatorio = false;
        boolean exigeModalidade;
        boolean contratoDigitado = (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().length() != 0);
        String convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        String contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        String id_contrato_licitacao = buscarContratoLicitacao();

        if (!Util.isDate(txtData.getText())) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma data válida!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!isDataValida()) {
            out = false;
        } else if (bloquearRcmsDataOf && isDataCompraMenor()) {
            out = false;
        } else if (txtModalidade.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma modalidade!");
            out = false;
        } else if ((exigeModalidade = exigirModalidade()) && Util.desmascarar("/", txtLicitacao.getText()).trim().length() == 0) {
            Util.mensagemAlerta("Digite uma licitação!");
            out = false;
        } else if (usarFichaDespesa && (exigeModalidade && !isLicitacaoExiste())) {
            Util.mensagemAlerta("A licitação digitada não está cadastrada!");
            out = false;
        } else if (exigeModalidade && txtProcesso.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite um processo!");
            out = false;
        } else if (txtProcesso.getText().trim().length() != 0 && !((CampoValor) txtModalidade.getSelectedItem()).getId().equals("5") && verificaProcesso()) {
            Util.mensagemAlerta("Processo inválido!");
            return false;
        } else if (usarFichaDespesa && txtFicha.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma ficha de despesa para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (usarFichaDespesa && txtSubelemento.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma subelemento para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!usarFichaDespesa && convenio.length() != 0 && !isConvenioExiste()) {
            JOptionPane.showMessageDialog(this, "Convênio digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (usarFichaDespesa && convenio.isEmpty() && isFichaConvenio()) {
            Util.mensagemAlerta("Ficha de convênio sem vínculo no cadastro! Contate o setor de convênios.");
            out = false;
        } else if ((!convenio.isEmpty() && !ult_convenio.equals(convenio)) && !isConvenioAtivo()) {
            Util.mensagemAlerta("O convênio da ficha não está ativo. Contate o setor de convênios.");
            out = false;
        } else if ((!convenio.isEmpty() && !ult_convenio.equals(convenio)) && !convenioVigente()) {
            Util.mensagemAlerta("O convênio da ficha não está vigente. Contate o setor de convênios.");
            out = false;
        } else if (contratoDigitado && !isContratoExiste()) {
            JOptionPane.showMessageDialog(this, "Contrato digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (verificarSaldoContrato && (contratoDigitado && !Funcao.isContratoNaoVencido(acesso,
                Util.parseBrStrToDate(txtData.getText()),
                Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim(), id_orgao))) {
            JOptionPane.showMessageDialog(this, "Contrato digitado está vencido! Verifique se não há aditamentos!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtTipo.getSelectedIndex() == -1) {
            Util.mensagemAlerta("É necessário selecionar um tipo para a RCMS!");
            out = false;
        } else if (chkCotacaoProcesso.isSelected() && !Util.isDate(txtDataCotacao.getText())) {
            Util.mensagemAlerta("É necessário informar a data de cotação!");
            out = false;
        } else if (txtRequerente.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o requerente para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtRequerente.getText().length() < 10) {
            JOptionPane.showMessageDialog(this, "O requerente digitado deve ter mais caracteres!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!bloquearPrazo && (txtPrazo.getSelectedItem() == null || (!(txtPrazo.getSelectedItem() instanceof CampoValor) && txtPrazo.getSelectedItem().toString().length() == 0))) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um prazo para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtCodDestino.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um destino para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (getIdEstoque() == -1) {
            Util.mensagemAlerta("O usuário não está vinculado a um estoque.");
            out = false;
        } else if (usarFichaDespesa && (convenioObrigatorio = isConvenioObrigatorio()) && convenio.length() == 0) {
            Util.mensagemAlerta("Recurso da ficha exige cadastro de convênio ou fornecedor de terceiro setor. Contate a divisão de orçamento.");
            out = false;
        } //Verifica se o convênio informado é vinculado ao recurso da ficha selecionado
        else if (usarFichaDespesa && convenioObrigatorio && !isConvenioDaFicha()) {
            Util.mensagemAlerta("O convênio digitado não pertence a ficha selecionada!");
            out = false;
        } else if (isModalidadeContrato() && contrato.length() == 0) {
            Util.mensagemAlerta("A modalidade selecionada exige contrato!");
            out = false;
        } else if (usarFichaDespesa && !chkCotacaoProcesso.isSelected() && (!contratoDigitado && isFichaExigeContrato())) {
            Util.mensagemAlerta("A ficha selecionada exige um contrato!");
            out = false;
        } else if (txtJustificativa.isVisible() && (habilitarJustificativaCompra && txtJustificativa.getText().trim().length() == 0)) {
            Util.mensagemAlerta("É necessário digitar a justificativa!");
            out = false;
        } else if (!fornecedoresValidosFicha()) {
            out = false;
        } else if (verificarDadosProcesso && !((CampoValor) txtModalidade.getSelectedItem()).getValor().equals("DISPENSA DE LICITAÇÃO") && (!verificarAta() || !verificarLicitacao() || !isAtaVencida())) {
            out = false;
        } else if (contratoDigitado && !fornecedoresContratoValido(contrato)) {
            out = false;
        } else if (contratoDigitado && !verificarPrazoContrato(contrato)) {
            out = false;
        } else if (contratoDigitado && valorItensContratoNaoConfere()) {
            out = false;
        } else if (!fornecedoresSemFiliaisNaMesmaRcms()) {
            out = false;
        } else if (!chkMemorialDescritivo.isSelected() && getVlRcms() >= 80000 && (contrato.length() == 0
                && (usarFichaDespesa && ((getSubelemento().substring(4, 6)).equals("30") || (getSubelemento().substring(4, 6)).equals("32") || (getSubelemento().substring(4, 6)).equals("35") || (getSubelemento().substring(4, 6)).equals("36") || (getSubelemento().substring(4, 6)).equals("37") || (getSubelemento().substring(4, 6)).equals("38") || (getSubelemento().substring(4, 6)).equals("39") || (getSubelemento().substring(4, 6)).equals("49") || (getSubelemento().substring(4, 6)).equals("51") || (getSubelemento().substring(4, 6)).equals("52"))))) {
            if (!verificarSaldoContrato) {
                if (chkCotacaoProcesso.isSelected() ? true : Util.confirmado("O valor da RCMS exige número de contrato. Deseja continuar?")) {
                    out = true;
                }
            } else {
                if (!chkCotacaoProcesso.isSelected() && !chkMemorialDescritivo.isSelected() && (new Integer(((CampoValor) txtModalidade.getSelectedItem()).getId()).intValue() == 5 || new Integer(((CampoValor) txtModalidade.getSelectedItem()).getId()).intValue() == 6)) {
                    Util.mensagemAlerta("O valor da RCMS exige um contrato.");
                    out = false;
                }
            }
        } else if (contrato.length() == 0 && usarFichaDespesa && (getSubelemento().equals("33903910") || getSubelemento().equals("33903969") || getSubelemento().equals("33903616") || getSubelemento().equals("33903615"))) {
            if (!Util.confirmado("Número do contrato não digitado. Confirma?")) {
                out = false;
            }
        } else if (!chkCotacaoProcesso.isSelected() && (usarFichaDespesa && isFichaSemSaldo())) {
            try {
                inconsistencia(acesso.getConexao());
                Util.mensagemAlerta("Saldo da ficha insuficiente! Outro usuário usou o saldo antes de você salvar a RCMS.");
                out = false;
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        } else if (!todosMateriaisPertencemAoSubelemento()) {
            out = false;
        } else if (usarFichaDespesa && !fornecedores.isEmpty() && !Funcao.isModalidadeCorreta(acesso, getElementoDaFicha(), getDespesaDaFicha(), Integer.parseInt(((CampoValor) txtModalidade.getSelectedItem()).getId()), getFornecedorSeForUnico(), Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()), Util.desmascarar(txtContrato.getMask(), txtContrato.getText()), id_orgao)) {
            out = false;
        } else if (!isInsercao() && !isFornecedorPertenceContratoLicitacao()) {
            out = false;
        } else if (!isInsercao() && !isFornecedorPertenceContratoDispensa()) {
            out = false;
        } else if (verificarSaldoContrato && (!saldoContrato() && (!verificarLicitacaoTaxa() && !verificarLicitacaoTabelaDesconto()))) {
            Util.mensagemAlerta("O total requisitado ultrapassa o valor total do contrato.\nVerifique com a divisão de compras se existe aditivo para o contrato!");
            out = false;
        } else if ((verificarSaldoContrato && !saldoConvenio())) {
            Util.mensagemAlerta("O total requisitado ultrapassa o valor total do convênio.\nVerifique com a Divisão de Gestão Orçamentária se existem aditamentos para o convênio");
            if (!administrador) {
                out = false;
            }
        } else if (usarFichaDespesa && (!tipoContratoDespesa())) {
            Util.mensagemAlerta("A ficha informada não é compatível com a contratação informada no contrato.\nVerifique na divisão de compras se a contratação informada é válida.");
            out = false;
        } else if (verificarLicitaContrato && (!id_contrato_licitacao.isEmpty() && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty())) {
            Util.mensagemAlerta("Foi informado o número da licitação, mas não o número do contrato. Contrato: "+Util.mascarar("####/####-########", id_contrato_licitacao));
            out = false;
        } else if (!verificarItensProcesso()) {
            out = false;
        } else if (algumFornecedorPenalizado()) {
            out = false;
        } else if (isProcessoDispensa()) {
            Util.mensagemAlerta("O processo digitado é de Dispensa de Licitação e não pode ser usado diretamente.");
            out = false;
        } else if (!verificarFrota()) {
            out = false;
        } else if ((usarFichaDespesa && !isFornecedorFichaGastoFixo())) {
            Util.mensagemAlerta("A ficha exige que o fornecedor esteja marcado como gasto fixo");
            out = false;
        } else if (!txtCodFicha.getText().equals("") && isFichaTerceiroSetor() && !isFornecedorTerceiroSetor()) {
            Util.mensagemAlerta("Essa ficha precisa de um fornecedor do terceiro setor!");
            out = false;
        } else if (usarFichaDespesa && !isRecursoConvenio(false, true)) {
            out = false;
        } else if (usarFichaDespesa && !verificaFichaConvenio()) {
            out = false;
        } //Valida vínculo do veículo
        else if (txtPlaca.isVisible() && getSubelemento() != null && (getSubelemento().equals("33903969002") && (txtPlaca.getSelectedItem() == null || txtPlaca.getSelectedItem() == ""))) {
            Util.mensagemAlerta("É necessário selecionar um veículo");
            out = false;
        } else if (validarFinalidadeFundeb && comboFinalidade.getSelectedIndex() == -1 && verificaFundeb()) {
            Util.mensagemAlerta("Selecione uma finalidade Fundeb!");
            out = false;
        } else if (validarReserva && (mensagemReserva() && !validaReserva())) {
            out = false;
        } else if (btnDadosFiscalizacao.isVisible() && (dlgDadosFiscalizacao == null || (dlgDadosFiscalizacao != null && !dlgDadosFiscalizacao.isFormValid()))) {
            if (dlgDadosFiscalizacao == null) {
                Util.mensagemAlerta("Preencha os dados da fiscalização");
            }
            out = false;
        } else if (btnFormularioOBras.isVisible()
                && tentando_salvar
                && (dlgDadosFormularioObras == null || (dlgDadosFormularioObras != null && !dlgDadosFormularioObras.isFormValid()) || !salvarDadosFormularioObras())) {
            if (dlgDadosFormularioObras == null) {
                Util.mensagemAlerta("Preencha os dados do formulario de obras");
            }
            out = false;
        } else if (usarFichaDespesa && (out && isFichaAtiva())) {
            Util.mensagemAlerta("A ficha não está ativa, contate a divisão de orçamento");
            out = false;
        } else if (usarFichaDespesa && (out && isRecursoAtivo())) {
            Util.mensagemAlerta("O Recurso da ficha não está ativo, contate a divisão de orçamento");
            out = false;

        } else {
            // VALIDACAO DE RESPONSAVEL PELAS COTACOES
            if (exigirDadosResponsavelCotacao && possuiCotacoes()
                    && (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                    && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                    && Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                    && txtProcesso.getText().trim().isEmpty())
                    && (nome_responsavel_cotacao == null || nome_responsavel_cotacao.trim().isEmpty()
                    || cpf_responsavel_cotacao == null || cpf_responsavel_cotacao.trim().isEmpty())) {
                Util.mensagemAlerta("É necessário preencher os dados do responsável pela cotação");

                if (!btnResponsavelCotacao.isVisible()) {
                    btnResponsavelCotacao.setVisible(true);
                }

                return false;
            }

            // Verifica saldo da ata e do contrato
            if (((Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty())
                    && (Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty() || naoVerificarAta))
                    || chkServico.isSelected()
                    || (!materiaisUltrapassamSaldo() || material_estourado.isEmpty())) {

                try {

                    // Verifica se os materiais da requisicao estao registrados na ata tambem
                    if (!naoVerificarAta && !(itens.verificaItensAta(getTransacao() != null && !getTransacao().isClosed() ? getTransacao() : acesso.novaTransacao())) && (!verificarLicitacaoTaxa() || verificarItemAtaTaxa()) && !verificarLicitacaoTabelaDesconto()) {
                        Util.mensagemAlerta("Os itens inclusos nessa RCMS não pertencem a ata, verifique!");
                        out = false;
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } else {
                Util.mensagemAlerta(
                        (!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                        ? "O Contrato " + Util.mascarar("####/####", Util.desmascarar(txtContrato.getMask(), txtContrato.getText()))
                        : "A Ata " + txtAta.getText().trim())
                        + " não tem saldo suficiente para completar a requisição.\n"
                        + "Material: " + ((material_estourado.length() == 7) ? Util.mascarar("###.####", material_estourado) : material_estourado) + "\n"
                        + "Saldo: " + Util.parseSqlToBrFloat((saldo_restante_material < 0.00 ? 0.00 : saldo_restante_material))
                );

                out = false;
            }
        }
        if (out) {
            if (usarFichaDespesa) {
                if (validarAdiantamento && !verificaAdiantamento()) {
                    return false;
                } else if (validarAdiantamento && (chkAdiantamento.isSelected() && !fornecedores.isEmpty() && !isPessoaFisica(false))) {
                    Util.mensagemAlerta("Foi selecionado fornecedor Pessoa Juridica e marcada a opção de adiantamento,\nde acordo com a Lei de Adiantamentos, somente poderá ser concedido adiantamento a Pessoa\nFísica, favor verificar.");
                    out = false;
                } else if (validarAdiantamento && (isDespesaVpd() && !fornecedores.isEmpty() && !isPessoaFisica(false))) {
                    Util.mensagemAlerta("Foi selecionado fornecedor Pessoa Juridica e o subelemento selecionado é de uso exclusivo para adiantamento,\nde acordo com a Lei de Adiantamentos, somente poderá ser concedido adiantamento a Pessoa\nFísica, favor verificar.");
                    out = false;
                } else if (validarAdiantamento && isAdiantamentoInvalido()) {
                    out = false;
                }
            }

            Connection c = acesso.getConexao();
            // Verifica se o processo de licitação esta marcado como "Justificativa de Dispensa"
            String sql_dispensa = "select p.dispensa_justificativa from licitacao_processo p"
                    + " where p.processo="
                    + Util.quotarStr(txtProcesso.getText().trim())
                    + " and p.id_modalidade=" + id_modalidade
                    + " and p.id_exercicio=" + getExercicioProcesso(txtProcesso.getText().trim(), id_modalidade, id_orgao)
                    + " and p.id_orgao=" + Util.quotarStr(id_orgao);
            boolean justificativa_dispensa = false;

            if (!txtProcesso.getText().trim().isEmpty()) {

                try {
                    ResultSet justificativa = c.createStatement().executeQuery(sql_dispensa);

                    if (justificativa.next() && justificativa.getString(1) != null && justificativa.getString(1).equals("S")) {
                        justificativa_dispensa = true;
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            if (!justificativa_dispensa && !chkCotacaoProcesso.isSelected()) {

                if (limiteDispensaSubelemento) {
                    if (verificarLimiteDispensa()) {
                        out = false;
                    }
                }

                if (limiteFornecedor) {
                    String subelemento = (getSubelemento() != null ? getSubelemento().substring(0, 6) : "");
                    boolean mostrar_msg = (tentando_salvar || clicou_outra_aba);

                    if (autorizaDispensaLicitacao) {
                        mostrar_msg = false;
                    }

                    if (chkCotacaoProcesso.isSelected()) {
                        mostrar_msg = false;
                    }

                    if ("449051".equals(subelemento)) {
                        if (verificarFornecedorEngenharia(mostrar_msg)) {
                            if (!autorizaDispensaLicitacao) {
                                out = false;
                            } else {
                                setBloqueado(true, tentando_salvar);
                            }
                        }
                    } else {

                        if (verificarLimiteFornecedor(mostrar_msg)) {
                            if (!autorizaDispensaLicitacao) {
                                out = false;
                            } else {
                                setBloqueado(true, tentando_salvar);
                            }
                        }
                    }
                }
            }
        }
        podeSalvar = out;
        return out;
    }

}
