/*
 * Editor for one contract row of CONTABIL_CONTRATO, built on ModeloCadastro. The fields named
 * after columns in pnlCorpo and pnlGarantia go to the base class through setRoot and addContainer.
 * The other tabs write straight to the database, each change in its own short transaction. The
 * constructor picks between insertion and editing: a new contract keeps the side tabs disabled
 * until gravar succeeds, gets its key reset to the typed number, and then has those tabs enabled.
 * After every write, preencherAbas reloads each tab and the updated value. consultar reads on the
 * shared connection of acesso, and executar commits each change on a new one.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.consulta.DlgBuscaProcesso;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Cadastro de um contrato (CONTABIL_CONTRATO) do órgão, aberto pela busca de contratos. A aba
 * "Contrato" e a de garantias editam a linha do contrato; as demais valem para um contrato já
 * gravado: aditivos (contratos filhos, de ID_PARENTE igual ao contrato e número igual ao do
 * contrato seguido do número do aditivo), itens aditivados, reajustes, estornos, e-mails de aviso,
 * ordens de fornecimento e execução. A chave é a da busca: contrato e órgão, já prontos para SQL.
 */
public class ContratoCad extends ModeloCadastro {

    private final Acesso acesso;
    private Callback callback;
    private final String id_orgao;
    private final boolean licitacao;
    private final int idExercicio;
    private final boolean validarDtHomologa;
    private final boolean execucaoContratoRCMS;
    private boolean exibirMensagemExecucao;
    /**
     * When both flags are on, blocking wins in inserirExecucao and no question is asked.
     */
    private boolean bloquearExecucao;
    private boolean podeCadastrarSemProcesso;
    private boolean validaDiretoria;
    private boolean emailsLicitacao;
    /**
     * Holds ENVIAR_EMAIL as "S" or "N". chkEnviarEmail has no column name, so salvar copies the
     * checkbox into this field and the constructor reads it back.
     */
    private final eddydata.sql.CampoValor enviarEmail;
    /**
     * cbTipoFianca is created with no column name. salvar copies its selected id into this field,
     * and preencherTipoFianca restores the selection from it.
     */
    private final eddydata.sql.CampoValor tipoFianca;

    private final ContratoCadReajuste pnlReajuste;
    private final ContratoCadEstorno pnlEstorno;
    private final ContratoAditivoItens pnlAditivoItens;

    public ContratoCad(Acesso acesso, String[] chave, String id_orgao, String processo, Integer id_modalidade,
            boolean licitacao, String usuario, int idExercicio, boolean validarDtHomologa) {
        this(acesso, chave, id_orgao, processo, id_modalidade, licitacao, usuario, idExercicio, validarDtHomologa, false);
    }

    /**
     * processo e id_modalidade: processo de licitação já posto num contrato novo (null: escolhido
     * na tela). Com execucaoContratoRCMS o contrato só é consultado e só a execução é gravada.
     */
    public ContratoCad(Acesso acesso, String[] chave, String id_orgao, String processo, Integer id_modalidade,
            boolean licitacao, String usuario, int idExercicio, boolean validarDtHomologa, boolean execucaoContratoRCMS) {
        super(acesso, "CONTABIL_CONTRATO", new String[]{"ID_CONTRATO", "ID_ORGAO"}, chave);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.licitacao = licitacao;
        this.idExercicio = idExercicio;
        this.validarDtHomologa = validarDtHomologa;
        this.execucaoContratoRCMS = execucaoContratoRCMS;
        // These panels are created before initComponents, because initComponents adds them as
        // tabs.
        pnlReajuste = new ContratoCadReajuste(acesso, id_orgao);
        pnlEstorno = new ContratoCadEstorno(acesso, id_orgao);
        // With no key the panel starts with an empty contract number. gravar later hands it the
        // real one through preencherAbas.
        pnlAditivoItens = new ContratoAditivoItens(acesso, chave == null ? "" : getIdContrato(), id_orgao);
        initComponents();
        setRoot(pnlCorpo);
        addContainer(pnlGarantia);
        enviarEmail = addCampoInterno("ENVIAR_EMAIL", Types.CHAR, null);
        tipoFianca = addCampoInterno("TIPO_FIANCA", Types.CHAR, null);
        // The combos must already hold their items before the stored values are put into the
        // fields. Otherwise there is nothing to select, and preencherAbas reads the selected
        // modality.
        preencherCombos();
        if (isInsercao()) {
            // Index 0 is "Ativo", the first status added in preencherCombos.
            cbSituacao.setSelectedIndex(0);
            if (processo != null) {
                preencherProcesso(processo, id_modalidade);
            }
            // The side tabs stay disabled until the contract exists in the database. gravar turns
            // them on.
            habilitarAbas(false);
        } else {
            inserirValoresCampos();
            txtContrato.setEditable(false);
            chkEnviarEmail.setSelected("S".equals(Util.extrairStr(enviarEmail.getValor()).trim()));
            // txtFornecedor is not bound to a column, so the name is looked up from the stored
            // supplier code.
            buscarNomeFornecedor();
            preencherAbas();
        }
        // Only the two save buttons are hidden. Executions are still written by inserirExecucao
        // through executar.
        if (execucaoContratoRCMS) {
            btnSalvar.setVisible(false);
            btnSalvarFechar.setVisible(false);
            abas.setSelectedComponent(pnlExecucao);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setExibirOrdensFornecimento(boolean exibirOrdensFornecimento) {
        int i = abas.indexOfComponent(pnlOrdens);
        // Checking the index keeps the tab from being added twice. initComponents already adds it,
        // so true only matters after an earlier false.
        if (exibirOrdensFornecimento && i < 0) {
            // Inserted just before the Execução tab, and enabled only for a contract that is
            // already stored, as habilitarAbas does for the others.
            abas.insertTab("Ordens de fornecimento", null, pnlOrdens, null, abas.indexOfComponent(pnlExecucao));
            abas.setEnabledAt(abas.indexOfComponent(pnlOrdens), !isInsercao());
        } else if (!exibirOrdensFornecimento && i >= 0) {
            abas.removeTabAt(i);
        }
    }

    /** Na execução que passa do saldo do contrato, avisa e pergunta se continua. */
    public void setExibirMensagemExecucao(boolean exibirMensagemExecucao) {
        this.exibirMensagemExecucao = exibirMensagemExecucao;
    }

    /** Na execução que passa do saldo do contrato, avisa e não grava. */
    public void setBloquearExecucao(boolean bloquearExecucao) {
        this.bloquearExecucao = bloquearExecucao;
    }

    /** Contrato da licitação gravado sem processo. */
    public void setPodeCadastrarSemProcesso(boolean podeCadastrarSemProcesso) {
        this.podeCadastrarSemProcesso = podeCadastrarSemProcesso;
    }

    public void setPermitirDataVigencia(boolean permitirDataVigencia) {
        txtDtVigencia.setEnabled(permitirDataVigencia);
    }

    public void setHabilitarMemPca(boolean habilitarMemPca) {
        // The labels are the ones linha returned, so each label hides together with its field.
        lblMem.setVisible(habilitarMemPca);
        txtMem.setVisible(habilitarMemPca);
        lblPca.setVisible(habilitarMemPca);
        txtPca.setVisible(habilitarMemPca);
    }

    /** Com true a diretoria é obrigatória. */
    public void setValidaDiretoria(boolean validaDiretoria) {
        this.validaDiretoria = validaDiretoria;
    }

    /** Com true os e-mails de aviso do contrato podem ser cadastrados (mostraBotoesCadEmail). */
    public void setEmaisLicitacao(boolean emailsLicitacao) {
        this.emailsLicitacao = emailsLicitacao;
    }

    /**
     * Reads the flag from setEmaisLicitacao, so it takes effect only when called after that
     * setter.
     */
    public void mostraBotoesCadEmail() {
        pnlNovoEmail.setVisible(emailsLicitacao);
        btnRemoverEmail.setVisible(emailsLicitacao);
    }

    /** Lista os e-mails de aviso do contrato. */
    public void preencherEmail() {
        mdlEmails.setRowCount(0);
        // A contract that is not yet stored has no number to match, so the grid stays empty.
        if (isInsercao()) {
            return;
        }
        for (Object[] lin : consultar("SELECT ID_EMAIL, NOME, EMAIL FROM CONTABIL_CONTRATO_EMAIL WHERE ID_CONTRATO = ? AND ID_ORGAO = ?"
                + " ORDER BY ID_EMAIL", getIdContrato(), id_orgao)) {
            mdlEmails.addRow(lin);
        }
    }

    /** Seleciona o tipo de garantia (fiança) gravado no contrato. */
    public void preencherTipoFianca() {
        // Restores the guarantee type from the internal field, because the combo itself is not
        // bound to the row.
        Util.selecionarItemCombo(Util.extrairStr(tipoFianca.getValor()).trim(), cbTipoFianca);
    }

    /** Número do contrato (sem aspas) da chave. */
    private String getIdContrato() {
        // The key values are quoted for SQL, as gravar shows by storing them through
        // Util.quotarStr. This strips the quotes so the number can be used as a plain parameter.
        return Util.desmascarar("'", getChaveValor()[0]).trim();
    }

    private void preencherCombos() {
        for (Object[] lin : consultar("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE")) {
            // The stored id is the plain modality number, while the label pads it to two digits,
            // for example 5 shown as "05 - " plus the name.
            cbModalidade.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }
        // Every combo starts with no selection, so an unset column stays empty and checks such as
        // the diretoria test in salvar can see index -1.
        cbModalidade.setSelectedIndex(-1);
        // Each pair is a label and a code. The code is stored in ID_CONTRATACAO: 1 to 11, then 96
        // to 99 for the "OUTROS" entries.
        String[][] generos = {{"FORNECIMENTO DE MATERIAL", "1"}, {"FORNECIMENTO DE SERVICOS", "2"}, {"OBRAS", "3"},
            {"LOCACAO", "4"}, {"SERVICOS DE UTILIDADE PUBLICA", "5"}, {"CONTRATO DE GESTAO", "6"}, {"TERMO DE PARCERIA", "7"},
            {"PARCERIA PUBLICO PRIVADA", "8"}, {"OPERACOES DE CREDITO", "9"}, {"CONSORCIOS", "10"},
            {"PERMISSAO/CONCESSAO", "11"}, {"OUTROS - SEGUROS", "96"}, {"OUTROS - PARCELAMENTOS", "97"},
            {"OUTROS - EMPR\u00c9STIMOS", "98"}, {"OUTROS", "99"}};
        for (String[] g : generos) {
            cbContratacao.addItem(new CampoValor(g[0], g[1]));
        }
        cbContratacao.setSelectedIndex(-1);
        for (Object[] lin : consultar("SELECT ID_PRAZO, DESCRICAO FROM CONTABIL_CONTRATO_PRAZO WHERE ID_ORGAO = ? ORDER BY ID_PRAZO", id_orgao)) {
            cbPrazo.addItem(new CampoValor(Util.extrairStr(lin[1]), Util.extrairStr(lin[0])));
        }
        cbPrazo.setSelectedIndex(-1);
        cbSituacao.addItem(new CampoValor("Ativo", "1"));
        cbSituacao.addItem(new CampoValor("Inativo", "0"));
        cbSituacao.setSelectedIndex(-1);
        // GROUP BY removes repeated unit names. The name itself is both label and stored value of
        // NOVA_DIRETORIA.
        for (Object[] lin : consultar("SELECT U.NOME FROM CONTABIL_UNIDADE U WHERE U.TIPO_UNIDADE = 'U' AND U.ID_ORGAO = ? GROUP BY U.NOME",
                id_orgao)) {
            cbDiretoria.addItem(new CampoValor(Util.extrairStr(lin[0]), Util.extrairStr(lin[0])));
        }
        cbDiretoria.setSelectedIndex(-1);
        // The rescission type is stored as the text shown, not as a code.
        for (String r : new String[]{"Unilateral", "Amig\u00e1vel", "Judicial"}) {
            cbRescisao.addItem(new CampoValor(r, r));
        }
        cbRescisao.setSelectedIndex(-1);
        cbExigenciaGarantia.addItem(new CampoValor("Sim", "Sim"));
        cbExigenciaGarantia.addItem(new CampoValor("N\u00e3o", "N\u00e3o"));
        cbExigenciaGarantia.setSelectedIndex(-1);
        String[][] fiancas = {{"Cau\u00e7\u00e3o em dinheiro", "1"}, {"T\u00edtulos da d\u00edvida p\u00fablica", "2"},
            {"Seguro-garantia", "3"}, {"Fian\u00e7a banc\u00e1ria", "4"}};
        for (String[] f : fiancas) {
            cbTipoFianca.addItem(new CampoValor(f[0], f[1]));
        }
        cbTipoFianca.setSelectedIndex(-1);
        // These codes 1 to 6 are also used by preencherExecucoes to turn a stored situation back
        // into its label.
        String[][] situacoes = {{"Em execu\u00e7\u00e3o", "1"}, {"Suspenso(Paralisado)", "2"}, {"Encerrado - Cumprimento Integral", "3"},
            {"Encerrado - Resci\u00e7\u00e3o com imposi\u00e7\u00e3o de san\u00e7\u00e3o", "4"},
            {"Encerrado - Resci\u00e7\u00e3o sem imposi\u00e7\u00e3o de san\u00e7\u00e3o", "5"}, {"Encerrado - Anulado", "6"}};
        for (String[] s : situacoes) {
            cbExecSituacao.addItem(new CampoValor(s[0], s[1]));
        }
        cbExecSituacao.setSelectedIndex(-1);
    }

    /** As abas que gravam direto no banco precisam do contrato já gravado. */
    private void habilitarAbas(boolean habilitar) {
        for (int i = 0; i < abas.getTabCount(); i++) {
            Component c = abas.getComponentAt(i);
            // The Contrato and Garantias tabs are saved with the row itself, so they stay usable
            // for a new contract.
            if (c != scrlCorpo && c != pnlGarantia) {
                abas.setEnabledAt(i, habilitar);
            }
        }
    }

    /** Recarrega as abas do contrato gravado. */
    private void preencherAbas() {
        String id = getIdContrato();
        // Each panel is cleared before it is refilled, so rows from a previous fill do not stay
        // after a reload.
        pnlReajuste.limpar();
        pnlReajuste.preencher(id);
        pnlEstorno.limpar();
        pnlEstorno.preencher(id);
        preencherAditivos();
        pnlAditivoItens.setId_contrato(id);
        // The id of the selected modality is parsed as an Integer, and with no selection the panel
        // gets null.
        pnlAditivoItens.setId_modalidade(cbModalidade.getSelectedItem() == null ? null
                : Integer.valueOf(((CampoValor) cbModalidade.getSelectedItem()).getId()));
        preencherOrdens();
        preencherExecucoes();
        // Runs last, after the amendments are reloaded, and from stored data, so unsaved edits to
        // txtValor are not included.
        atualizarValorAtualizado();
    }

    /** Valor do contrato com aditivos e reajustes, menos os estornos, como gravados. */
    private double getValorAtualizado() {
        String id = getIdContrato();
        // The first sum covers the contract and every amendment pointing to it. For example:
        // contract 10,000 plus an amendment of 2,000, plus 500 of adjustments, minus 300 of
        // reversals, gives 12,200.
        return Util.extrairDouble(consultar("SELECT COALESCE(SUM(VALOR), 0) FROM CONTABIL_CONTRATO WHERE ID_ORGAO = ? AND (ID_CONTRATO = ? OR ID_PARENTE = ?)",
                id_orgao, id, id).get(0)[0])
                + Util.extrairDouble(consultar("SELECT COALESCE(SUM(VL_REAJUSTE), 0) FROM CONTABIL_CONTRATO_REAJUSTE WHERE ID_ORGAO = ? AND ID_CONTRATO = ?",
                        id_orgao, id).get(0)[0])
                - Util.extrairDouble(consultar("SELECT COALESCE(SUM(VL_ESTORNO), 0) FROM CONTABIL_CONTRATO_ESTORNO WHERE ID_ORGAO = ? AND ID_CONTRATO = ?",
                        id_orgao, id).get(0)[0]);
    }

    private void atualizarValorAtualizado() {
        txtValorAtualizado.setValue(getValorAtualizado());
    }

    // ------------------------------------------------------------------ processo e fornecedor

    private void buscarProcesso() {
        // The dialog works on a fresh transaction. Its callback passes a null modality, so the
        // process lookup is not narrowed by modality.
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(acesso.novaTransacao(), new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                preencherProcesso(processo.getProcesso(), null);
            }
        }, idExercicio, id_orgao, txtProcesso.getText().trim());
        dlg.setVisible(true);
    }

    /** Põe no contrato o processo, a licitação e a modalidade do processo de licitação. */
    private void preencherProcesso(String processo, Integer id_modalidade) {
        String sql = "SELECT ID_PROCESSO, ID_MODALIDADE FROM LICITACAO_PROCESSO WHERE ID_ORGAO = ? AND ID_EXERCICIO = ? AND PROCESSO = ?";
        // The modality filter is added only when a modality was given. Without ORDER BY, any one
        // of several matching rows can come first.
        List<Object[]> l = id_modalidade == null ? consultar(sql, id_orgao, idExercicio, processo)
                : consultar(sql + " AND ID_MODALIDADE = ?", id_orgao, idExercicio, processo, id_modalidade);
        // The process text is set even when no row matches. The licitação and modality fields then
        // keep what they held.
        txtProcesso.setText(processo);
        if (!l.isEmpty()) {
            txtLicitacao.setText(Util.extrairStr(l.get(0)[0]).trim());
            Util.selecionarItemCombo(Util.extrairStr(l.get(0)[1]), cbModalidade);
        }
    }

    private void buscarFornecedor() {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, id_orgao, txtFornecedor.getText(), "Fornecedores", false);
        // A null result leaves both supplier fields as they were.
        if (fornecedor != null) {
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        }
    }

    private void buscarNomeFornecedor() {
        String codigo = txtCodFornecedor.getText().trim();
        // A code that is not an integer, or an unknown supplier, clears the name instead of
        // keeping an old one.
        String nome = Util.isInteger(codigo) ? Funcao.buscarNomeFornecedor(acesso, id_orgao, Integer.parseInt(codigo)) : null;
        txtFornecedor.setText(nome == null ? "" : nome);
    }

    // ------------------------------------------------------------------ gravação do contrato

    /**
     * Confere os campos obrigatórios; só o primeiro problema é avisado. O contrato de licitação
     * precisa do processo (salvo setPodeCadastrarSemProcesso) e, com validarDtHomologa, não pode
     * ser assinado antes da homologação do processo.
     */
    @Override
    protected boolean salvar() {
        // The mask ####/#### is removed, so 0012/2024 becomes 00122024, which passes the 8-digit
        // test.
        String numero = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        String codFornecedor = txtCodFornecedor.getText().trim();
        String aviso = null;
        if (!numero.matches("\\d{8}")) {
            aviso = "Digite o n\u00famero do contrato!";
        } else if (isInsercao() && !consultar("SELECT 1 FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?", numero, id_orgao).isEmpty()) {
            aviso = "Este contrato j\u00e1 est\u00e1 cadastrado!";
        } else if (!Util.isInteger(codFornecedor) || Funcao.buscarNomeFornecedor(acesso, id_orgao, Integer.parseInt(codFornecedor)) == null) {
            aviso = "Selecione o fornecedor!";
        } else if (txtObjeto.getText().trim().isEmpty()) {
            aviso = "Digite o objeto do contrato!";
        } else if (!Util.isDate(txtDtInicio.getText())) {
            aviso = "Digite a data de in\u00edcio!";
        } else if (!Util.isDate(txtDtTermino.getText())) {
            aviso = "Digite a data de t\u00e9rmino!";
        } else if (Util.parseBrStrToDate(txtDtTermino.getText()).before(Util.parseBrStrToDate(txtDtInicio.getText()))) {
            aviso = "A data de t\u00e9rmino n\u00e3o pode ser anterior \u00e0 data de in\u00edcio!";
        } else if (licitacao && !podeCadastrarSemProcesso && txtProcesso.getText().trim().isEmpty()) {
            aviso = "Informe o processo do contrato!";
        } else if (validaDiretoria && cbDiretoria.getSelectedIndex() == -1) {
            aviso = "Selecione a diretoria!";
        } else if (validarDtHomologa) {
            aviso = conferirHomologacao();
        }
        if (aviso != null) {
            Util.mensagemAlerta(aviso);
            return false;
        }
        // The internal fields are updated only after validation passes, so a rejected save leaves
        // them as they were.
        enviarEmail.setValor(chkEnviarEmail.isSelected() ? "S" : "N");
        tipoFianca.setValor(cbTipoFianca.getSelectedItem() == null ? null : ((CampoValor) cbTipoFianca.getSelectedItem()).getId());
        return true;
    }

    /** Aviso quando a assinatura (ou o início) é anterior à homologação do processo; senão null. */
    private String conferirHomologacao() {
        String licitacaoContrato = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim();
        // With no licitação number or no modality the homologation check is skipped.
        if (licitacaoContrato.isEmpty() || cbModalidade.getSelectedItem() == null) {
            return null;
        }
        List<Object[]> l = consultar("SELECT MAX(DT_HOMOLOGACAO) FROM LICITACAO_PROCESSO WHERE ID_PROCESSO = ? AND ID_MODALIDADE = ? AND ID_ORGAO = ?",
                licitacaoContrato, Integer.valueOf(((CampoValor) cbModalidade.getSelectedItem()).getId()), id_orgao);
        // MAX always returns one row, so get(0) is safe. When no homologation date comes back, the
        // check below lets the contract pass.
        Date homologacao = Util.extrairDate(l.get(0)[0]);
        // Falls back to the start date, which salvar has already confirmed is a valid date.
        Date assinatura = Util.parseBrStrToDate(Util.isDate(txtDtAssinatura.getText()) ? txtDtAssinatura.getText() : txtDtInicio.getText());
        if (homologacao != null && assinatura.before(homologacao)) {
            return "A data de assinatura do contrato n\u00e3o pode ser anterior \u00e0 homologa\u00e7\u00e3o do processo ("
                    + Util.parseSqlToBrDate(homologacao) + ")!";
        }
        return null;
    }

    /** Na inserção: órgão e ano do contrato (os quatro últimos dígitos do número). */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        String numero = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
        return new CampoValor[]{
            new CampoValor(id_orgao, "ID_ORGAO"),
            new CampoValor(numero.substring(4), "ANO")
        };
    }

    /**
     * Grava o contrato e, depois dele, os reajustes e os estornos digitados. Um contrato novo passa
     * a ser alterado e as demais abas ficam disponíveis.
     */
    private boolean gravar() {
        // Read before aplicar, because the branch below depends on whether this write was an
        // insertion.
        boolean insercao = isInsercao();
        if (!aplicar()) {
            // Only a stored error message is shown here, since the field checks in salvar have
            // already shown their own warning.
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar o contrato.", getUltimaMsgErro());
            }
            return false;
        }
        if (insercao) {
            String numero = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
            // Resets the key with quoted values, so getIdContrato works and later saves update the
            // row instead of inserting it again.
            setChaveValor(new String[]{Util.quotarStr(numero), Util.quotarStr(id_orgao)});
            txtContrato.setEditable(false);
            habilitarAbas(true);
        } else {
            // The adjustment and reversal panels are saved only when editing, because their tabs
            // are still disabled while a contract is new.
            pnlReajuste.salvar(getIdContrato());
            pnlEstorno.salvar(getIdContrato());
        }
        preencherAbas();
        return true;
    }

    @Override
    public void fechar() {
        // The callback runs after the base class closes, so the caller can refresh with the form
        // already closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    // ------------------------------------------------------------------ aditivos

    private void preencherAditivos() {
        mdlAditivos.setRowCount(0);
        for (Object[] lin : consultar("SELECT ID_CONTRATO, DT_ASSINATURA, DT_INICIO, DT_TERMINO, VALOR, OBJETO FROM CONTABIL_CONTRATO"
                + " WHERE ID_PARENTE = ? AND ID_ORGAO = ? ORDER BY DT_INICIO, ID_CONTRATO", getIdContrato(), id_orgao)) {
            String id = Util.extrairStr(lin[0]).trim();
            // An amendment id is the 8-digit contract number plus a suffix, so 001220241 shows as
            // 0012/2024-1.
            mdlAditivos.addRow(new Object[]{Util.mascarar("####/####", id.substring(0, 8)) + "-" + id.substring(8),
                Util.parseSqlToBrDate(lin[1]), Util.parseSqlToBrDate(lin[2]), Util.parseSqlToBrDate(lin[3]),
                Util.parseSqlToBrFloat(lin[4]), lin[5]});
        }
    }

    /**
     * Grava um aditivo: contrato filho com o número do contrato seguido do próximo número de
     * aditivo, com fornecedor, processo, modalidade, gênero e situação do contrato.
     */
    private void inserirAditivo() {
        String aviso = null;
        if (!Util.isDate(txtAditivoInicio.getText())) {
            aviso = "Digite a data de in\u00edcio do aditivo!";
        } else if (!Util.isDate(txtAditivoTermino.getText())) {
            aviso = "Digite a data de t\u00e9rmino do aditivo!";
        } else if (Util.parseBrStrToDate(txtAditivoTermino.getText()).before(Util.parseBrStrToDate(txtAditivoInicio.getText()))) {
            aviso = "A data de t\u00e9rmino n\u00e3o pode ser anterior \u00e0 data de in\u00edcio!";
        } else if (!Util.desmascarar("/", txtAditivoAssinatura.getText()).trim().isEmpty() && !Util.isDate(txtAditivoAssinatura.getText())) {
            aviso = "Digite uma data de assinatura v\u00e1lida!";
        } else if (txtAditivoObjeto.getText().trim().isEmpty()) {
            aviso = "Digite o objeto do aditivo!";
        }
        if (aviso != null) {
            Util.mensagemAlerta(aviso);
            return;
        }
        String id = getIdContrato();
        int numero = 0;
        for (Object[] lin : consultar("SELECT ID_CONTRATO FROM CONTABIL_CONTRATO WHERE ID_PARENTE = ? AND ID_ORGAO = ?", id, id_orgao)) {
            // The suffixes are compared as integers, so 10 beats 9. With suffixes 1 and 2 the new
            // id ends in 3, and with no amendments it ends in 1.
            numero = Math.max(numero, Util.extrairInteiro(Util.extrairStr(lin[0]).trim().substring(8)));
        }
        // The parent row must exist. That holds here because this tab is enabled only once the
        // contract is stored.
        Object[] pai = consultar("SELECT ANO, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO, ID_MODALIDADE, ID_CONTRATACAO, SITUACAO"
                + " FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ?", id, id_orgao).get(0);
        // The signature date is optional and is stored as null when left blank.
        Date assinatura = Util.isDate(txtAditivoAssinatura.getText()) ? Util.parseBrStrToDate(txtAditivoAssinatura.getText()) : null;
        executar("INSERT INTO CONTABIL_CONTRATO (ID_CONTRATO, ID_ORGAO, ID_PARENTE, DT_ASSINATURA, DT_INICIO, DT_TERMINO, VALOR, OBJETO,"
                + " ANO, ID_FORNECEDOR, ID_PROCESSO, ID_LICITACAO, ID_MODALIDADE, ID_CONTRATACAO, SITUACAO)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id + (numero + 1), id_orgao, id, assinatura == null ? null : new java.sql.Date(assinatura.getTime()),
                new java.sql.Date(Util.parseBrStrToDate(txtAditivoInicio.getText()).getTime()),
                new java.sql.Date(Util.parseBrStrToDate(txtAditivoTermino.getText()).getTime()),
                txtAditivoValor.getNumberValue().doubleValue(), txtAditivoObjeto.getText().trim(),
                pai[0], pai[1], pai[2], pai[3], pai[4], pai[5], pai[6]);
        for (JTextField t : new JTextField[]{txtAditivoAssinatura, txtAditivoInicio, txtAditivoTermino, txtAditivoValor, txtAditivoObjeto}) {
            t.setText("");
        }
        preencherAditivos();
        pnlAditivoItens.setId_contrato(id);
        atualizarValorAtualizado();
    }

    /** Remove o aditivo selecionado quando nada (empenho, OF, RCMS...) o usa. */
    private void removerAditivo() {
        int linha = tblAditivos.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um aditivo!");
            return;
        }
        // Removes the mask, so 0012/2024-1 goes back to the stored id 001220241.
        String aditivo = Util.desmascarar("/-", Util.extrairStr(mdlAditivos.getValueAt(linha, 0)));
        // Because of the short-circuit, the confirmation is asked only when the use check allows
        // removal.
        if (!Contrato.podeRemoverComMensagem(acesso, aditivo, id_orgao) || !Util.confirmado("Deseja remover o aditivo selecionado?")) {
            return;
        }
        // The ID_PARENTE condition limits the delete to amendments of this contract.
        executar("DELETE FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = ? AND ID_ORGAO = ? AND ID_PARENTE = ?", aditivo, id_orgao, getIdContrato());
        preencherAditivos();
        pnlAditivoItens.setId_contrato(getIdContrato());
        atualizarValorAtualizado();
    }

    // ------------------------------------------------------------------ e-mails

    private void inserirEmail() {
        String nome = txtNomeEmail.getText().trim();
        String email = txtEmail.getText().trim();
        if (nome.isEmpty()) {
            Util.mensagemAlerta("Digite o nome!");
            return;
        }
        if (!Funcao.emailValido(email, true)) {
            return;
        }
        try {
            Connection c = acesso.novaTransacao();
            try {
                // The generator value and the insert use the same transaction, which is committed
                // before it is closed.
                int id = Acesso.generatorFirebird(c, "GEN_CONTABIL_CONTRATO_EMAIL");
                executar(c, "INSERT INTO CONTABIL_CONTRATO_EMAIL (ID_EMAIL, ID_CONTRATO, ID_ORGAO, NOME, EMAIL) VALUES (?, ?, ?, ?, ?)",
                        id, getIdContrato(), id_orgao, nome, email);
                c.commit();
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao gravar o e-mail.", ex);
            return;
        }
        txtNomeEmail.setText("");
        txtEmail.setText("");
        preencherEmail();
    }

    private void removerEmail() {
        int linha = tblEmails.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um e-mail!");
            return;
        }
        if (Util.confirmado("Deseja remover o e-mail selecionado?")) {
            // The delete is keyed on the e-mail id alone, taken from the hidden-in-plain-sight
            // first column of the grid.
            executar("DELETE FROM CONTABIL_CONTRATO_EMAIL WHERE ID_EMAIL = ?", mdlEmails.getValueAt(linha, 0));
            preencherEmail();
        }
    }

    // ------------------------------------------------------------------ OFs e execução

    /** OFs do contrato e dos seus aditivos. */
    private void preencherOrdens() {
        mdlOrdens.setRowCount(0);
        // LIKE with the contract number as prefix matches the contract and its amendments, since
        // amendment ids start with that number.
        for (Object[] lin : consultar("SELECT C.ID_COMPRA || '/' || C.ID_EXERCICIO, C.DATA,"
                + " (SELECT SUM(I.VALOR) FROM COMPRA_ITEM I WHERE I.ID_COMPRA = C.ID_COMPRA AND I.ID_EXERCICIO = C.ID_EXERCICIO"
                + " AND I.ID_ORGAO = C.ID_ORGAO), C.OBSERVACAO"
                + " FROM COMPRA C WHERE C.ID_ORGAO = ? AND C.ID_CONTRATO LIKE ? ORDER BY C.ID_EXERCICIO, C.ID_COMPRA",
                id_orgao, getIdContrato() + "%")) {
            mdlOrdens.addRow(new Object[]{lin[0], Util.parseSqlToBrDate(lin[1]), Util.parseSqlToBrFloat(lin[2]), lin[3]});
        }
    }

    private void preencherExecucoes() {
        mdlExecucoes.setRowCount(0);
        for (Object[] lin : consultar("SELECT ID_EXECUCAO, NUMERO, ID_EMPENHO || '/' || ID_EXERCICIO, DATA_ENTREGA, SITUACAO, VALOR_DOCUMENTO"
                + " FROM CONTABIL_CONTRATO_EXEC WHERE ID_CONTRATO = ? AND ID_ORGAO = ? ORDER BY NUMERO", getIdContrato(), id_orgao)) {
            // Turns the stored code into its label from cbExecSituacao. A code with no matching
            // item is shown raw.
            String situacao = Util.extrairStr(lin[4]).trim();
            for (int i = 0; i < cbExecSituacao.getItemCount(); i++) {
                if (((CampoValor) cbExecSituacao.getItemAt(i)).getId().equals(situacao)) {
                    situacao = ((CampoValor) cbExecSituacao.getItemAt(i)).getValor();
                }
            }
            mdlExecucoes.addRow(new Object[]{lin[0], lin[1], lin[2], Util.parseSqlToBrDate(lin[3]), situacao, Util.parseSqlToBrFloat(lin[5])});
        }
    }

    /**
     * Grava uma execução do contrato sobre um empenho dele. Com setExibirMensagemExecucao ou
     * setBloquearExecucao, a execução que passa do saldo do contrato (valor atualizado menos o já
     * executado) é avisada: bloqueada, ou gravada se o usuário confirmar.
     */
    private void inserirExecucao() {
        // Expects number/year. For example 123/2024 gives two parts, while 123 alone fails the
        // length test.
        String[] empenho = txtExecEmpenho.getText().trim().split("/");
        String aviso = null;
        if (empenho.length != 2 || !Util.isInteger(empenho[0].trim()) || !Util.isInteger(empenho[1].trim())) {
            aviso = "Digite o empenho (n\u00famero/ano)!";
        } else if (consultar("SELECT 1 FROM CONTABIL_EMPENHO WHERE ID_EMPENHO = ? AND ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_CONTRATO LIKE ?",
                Integer.valueOf(empenho[0].trim()), Integer.valueOf(empenho[1].trim()), id_orgao, getIdContrato() + "%").isEmpty()) {
            aviso = "Empenho n\u00e3o encontrado neste contrato!";
        } else if (!Util.isDate(txtExecEntrega.getText())) {
            aviso = "Digite a data de entrega!";
        } else if (cbExecSituacao.getSelectedIndex() == -1) {
            aviso = "Selecione a situa\u00e7\u00e3o do ajuste!";
        }
        if (aviso != null) {
            Util.mensagemAlerta(aviso);
            return;
        }
        double valor = txtExecValor.getNumberValue().doubleValue();
        if (exibirMensagemExecucao || bloquearExecucao) {
            double executado = Util.extrairDouble(consultar("SELECT COALESCE(SUM(VALOR_DOCUMENTO), 0) FROM CONTABIL_CONTRATO_EXEC"
                    + " WHERE ID_CONTRATO = ? AND ID_ORGAO = ?", getIdContrato(), id_orgao).get(0)[0]);
            // For example, an updated value of 12,200 with 10,000 already executed leaves a
            // balance of 2,200. A document of 3,000 is then blocked, or allowed only after
            // confirmation.
            double saldo = getValorAtualizado() - executado;
            if (valor > saldo) {
                String mensagem = "O valor da execu\u00e7\u00e3o ultrapassa o saldo do contrato (" + Util.parseSqlToBrFloat(saldo) + ")";
                if (bloquearExecucao) {
                    Util.mensagemAlerta(mensagem);
                    return;
                } else if (!Util.confirmado(mensagem + "\nDeseja continuar?")) {
                    return;
                }
            }
        }
        // The next sequence number within the contract, which is 1 when the contract has no
        // executions.
        int numero = Util.extrairInteiro(consultar("SELECT COALESCE(MAX(NUMERO), 0) + 1 FROM CONTABIL_CONTRATO_EXEC WHERE ID_CONTRATO = ? AND ID_ORGAO = ?",
                getIdContrato(), id_orgao).get(0)[0]);
        executar("INSERT INTO CONTABIL_CONTRATO_EXEC (ID_EXECUCAO, ID_ORGAO, ID_CONTRATO, NUMERO, ID_EMPENHO, ID_EXERCICIO, DATA_ENTREGA,"
                + " SITUACAO, VALOR_DOCUMENTO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                acesso.gerarChave("CONTABIL_CONTRATO_EXEC", "ID_EXECUCAO", ""), id_orgao, getIdContrato(), numero,
                Integer.valueOf(empenho[0].trim()), Integer.valueOf(empenho[1].trim()),
                new java.sql.Date(Util.parseBrStrToDate(txtExecEntrega.getText()).getTime()),
                ((CampoValor) cbExecSituacao.getSelectedItem()).getId(), valor);
        txtExecEmpenho.setText("");
        txtExecEntrega.setText("");
        txtExecValor.setText("");
        cbExecSituacao.setSelectedIndex(-1);
        preencherExecucoes();
    }

    private void removerExecucao() {
        int linha = tblExecucoes.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione uma execu\u00e7\u00e3o!");
            return;
        }
        if (Util.confirmado("Deseja remover a execu\u00e7\u00e3o selecionada?")) {
            executar("DELETE FROM CONTABIL_CONTRATO_EXEC WHERE ID_EXECUCAO = ? AND ID_ORGAO = ?", mdlExecucoes.getValueAt(linha, 0), id_orgao);
            preencherExecucoes();
        }
    }

    // ------------------------------------------------------------------ banco

    /** Linhas da consulta com os parâmetros dados, na conexão do acesso. */
    private List<Object[]> consultar(String sql, Object... parametros) {
        // Parameters are bound in order from index 1. Each row becomes an array with one slot per
        // result column.
        List<Object[]> out = new ArrayList<Object[]>();
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.length; i++) {
                    ps.setObject(i + 1, parametros[i]);
                }
                ResultSet rs = ps.executeQuery();
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] lin = new Object[n];
                    for (int i = 0; i < n; i++) {
                        lin[i] = rs.getObject(i + 1);
                    }
                    out.add(lin);
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            // An SQLException is rethrown unchecked, so a read failure goes out of the Swing
            // handler instead of being shown as a message.
            throw new RuntimeException(ex);
        }
        return out;
    }

    /** Executa e confirma numa transação própria; a falha é avisada. */
    private void executar(String sql, Object... parametros) {
        // Each call commits on its own new transaction. A failure is only shown, and the caller
        // goes on to refresh its grid.
        try {
            Connection c = acesso.novaTransacao();
            try {
                executar(c, sql, parametros);
                c.commit();
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao gravar.", ex);
        }
    }

    /**
     * A shared helper, so inserirEmail can run the generator and the insert on the same
     * connection.
     */
    private static void executar(Connection c, String sql, Object... parametros) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    // ------------------------------------------------------------------ tela

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel titulo = new JLabel(" Dados do Contrato");
        titulo.setFont(new Font("Dialog", 1, 11));
        titulo.setForeground(new Color(34, 120, 236));
        add(titulo, BorderLayout.NORTH);

        pnlCorpo = painel();
        // The ####/#### mask holds the 8 digits that salvar requires.
        txtContrato = data("####/####", "ID_CONTRATO");
        txtProcesso = new JTextField();
        txtProcesso.setName("ID_PROCESSO");
        txtLicitacao = data("####/####", "ID_LICITACAO");
        cbModalidade = combo("ID_MODALIDADE");
        txtCodFornecedor = new JTextField(8);
        txtCodFornecedor.setName("ID_FORNECEDOR");
        // When the code loses focus the supplier name is refreshed, and it is cleared if the code
        // is invalid.
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                buscarNomeFornecedor();
            }
        });
        txtFornecedor = new JTextField(30);
        txtObjeto = new JTextField();
        txtObjeto.setName("OBJETO");
        txtFinalidade = new JTextField();
        txtFinalidade.setName("FINALIDADE");
        cbContratacao = combo("ID_CONTRATACAO");
        txtValor = new EddyNumericField();
        txtValor.setName("VALOR");
        txtValorAtualizado = new EddyNumericField();
        // Read-only. It is set only by atualizarValorAtualizado from stored sums.
        txtValorAtualizado.setEditable(false);
        txtDtAssinatura = data("##/##/####", "DT_ASSINATURA");
        txtDtInicio = data("##/##/####", "DT_INICIO");
        txtDtTermino = data("##/##/####", "DT_TERMINO");
        txtDtVigencia = data("##/##/####", "DT_VIGENCIA");
        cbPrazo = combo("ID_PRAZO");
        cbSituacao = combo("SITUACAO");
        cbDiretoria = combo("NOVA_DIRETORIA");
        cbRescisao = combo("TIPO_RESCISAO");
        txtDtRescisao = data("##/##/####", "DT_RESCISAO");
        txtMem = new JTextField();
        txtMem.setName("MEM");
        txtPca = new JTextField();
        txtPca.setName("PCA");
        btnBuscarProcesso = botao("Buscar processo", 'B');
        btnBuscarProcesso.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscarProcesso();
            }
        });
        btnBuscarFornecedor = botao("Buscar fornecedor", 'N');
        btnBuscarFornecedor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buscarFornecedor();
            }
        });
        linha(pnlCorpo, 0, "Contrato N.\u00ba:", txtContrato);
        linha(pnlCorpo, 1, "Processo:", juntar(txtProcesso, btnBuscarProcesso));
        linha(pnlCorpo, 2, "Licita\u00e7\u00e3o:", txtLicitacao);
        linha(pnlCorpo, 3, "Modalidade:", cbModalidade);
        linha(pnlCorpo, 4, "Fornecedor:", juntar(txtCodFornecedor, txtFornecedor, btnBuscarFornecedor));
        linha(pnlCorpo, 5, "Objeto:", txtObjeto);
        linha(pnlCorpo, 6, "Finalidade:", txtFinalidade);
        linha(pnlCorpo, 7, "G\u00eanero contratual:", cbContratacao);
        linha(pnlCorpo, 8, "Valor:", txtValor);
        linha(pnlCorpo, 9, "Valor atualizado:", txtValorAtualizado);
        linha(pnlCorpo, 10, "Data de assinatura:", txtDtAssinatura);
        linha(pnlCorpo, 11, "Data de in\u00edcio:", txtDtInicio);
        linha(pnlCorpo, 12, "Data de t\u00e9rmino:", txtDtTermino);
        linha(pnlCorpo, 13, "Data de vig\u00eancia:", txtDtVigencia);
        linha(pnlCorpo, 14, "Prazo:", cbPrazo);
        linha(pnlCorpo, 15, "Situa\u00e7\u00e3o:", cbSituacao);
        linha(pnlCorpo, 16, "Diretoria:", cbDiretoria);
        linha(pnlCorpo, 17, "Rescis\u00e3o:", cbRescisao);
        linha(pnlCorpo, 18, "Data da rescis\u00e3o:", txtDtRescisao);
        lblMem = linha(pnlCorpo, 19, "MEM:", txtMem);
        lblPca = linha(pnlCorpo, 20, "PCA:", txtPca);
        // MEM and PCA are hidden by default until setHabilitarMemPca(true) is called.
        setHabilitarMemPca(false);

        pnlGarantia = painel();
        cbExigenciaGarantia = combo("EXIGENCIA_GARANTIA");
        // No column name, so its value reaches the row only through the tipoFianca internal field.
        cbTipoFianca = combo(null);
        txtValorGarantia = new EddyNumericField();
        txtValorGarantia.setName("VALOR_GARANTIA");
        txtPorcentagemGarantia = new EddyNumericField();
        txtPorcentagemGarantia.setName("PORCENTAGEM_GARANTIA");
        linha(pnlGarantia, 0, "Exig\u00eancia de garantia:", cbExigenciaGarantia);
        linha(pnlGarantia, 1, "Tipo de garantia:", cbTipoFianca);
        linha(pnlGarantia, 2, "Valor da garantia:", txtValorGarantia);
        linha(pnlGarantia, 3, "Porcentagem da garantia:", txtPorcentagemGarantia);

        pnlAditivos = new JPanel(new BorderLayout());
        mdlAditivos = modelo("Aditivo", "Assinatura", "In\u00edcio", "T\u00e9rmino", "Valor", "Objeto");
        tblAditivos = tabela(mdlAditivos);
        JPanel pnlNovoAditivo = painel();
        // The amendment fields have no column name and are not part of the contract row.
        // inserirAditivo writes them itself.
        txtAditivoAssinatura = data("##/##/####", null);
        txtAditivoInicio = data("##/##/####", null);
        txtAditivoTermino = data("##/##/####", null);
        txtAditivoValor = new EddyNumericField();
        txtAditivoObjeto = new JTextField();
        btnInserirAditivo = botao("Inserir aditivo", 'I');
        btnInserirAditivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inserirAditivo();
            }
        });
        btnRemoverAditivo = botao("Remover aditivo", 'R');
        btnRemoverAditivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerAditivo();
            }
        });
        linha(pnlNovoAditivo, 0, "Data de assinatura:", txtAditivoAssinatura);
        linha(pnlNovoAditivo, 1, "Data de in\u00edcio:", txtAditivoInicio);
        linha(pnlNovoAditivo, 2, "Data de t\u00e9rmino:", txtAditivoTermino);
        linha(pnlNovoAditivo, 3, "Valor:", txtAditivoValor);
        linha(pnlNovoAditivo, 4, "Objeto:", txtAditivoObjeto);
        linha(pnlNovoAditivo, 5, "", juntar(btnInserirAditivo, btnRemoverAditivo));
        pnlAditivos.add(new JScrollPane(tblAditivos), BorderLayout.CENTER);
        pnlAditivos.add(pnlNovoAditivo, BorderLayout.SOUTH);

        pnlEmails = new JPanel(new BorderLayout());
        mdlEmails = modelo("Id.", "Nome", "E-mail");
        tblEmails = tabela(mdlEmails);
        pnlNovoEmail = painel();
        txtNomeEmail = new JTextField();
        txtEmail = new JTextField();
        btnInserirEmail = botao("Inserir e-mail", 'E');
        btnInserirEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inserirEmail();
            }
        });
        btnRemoverEmail = botao("Remover e-mail", 'M');
        btnRemoverEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerEmail();
            }
        });
        chkEnviarEmail = new JCheckBox("Enviar e-mail de aviso do vencimento do contrato");
        chkEnviarEmail.setBackground(Color.WHITE);
        chkEnviarEmail.setFont(new Font("Dialog", 0, 11));
        linha(pnlNovoEmail, 0, "Nome:", txtNomeEmail);
        linha(pnlNovoEmail, 1, "E-mail:", txtEmail);
        linha(pnlNovoEmail, 2, "", btnInserirEmail);
        JPanel pnlEmailsTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlEmailsTopo.setBackground(Color.WHITE);
        pnlEmailsTopo.add(chkEnviarEmail);
        pnlEmailsTopo.add(btnRemoverEmail);
        pnlEmails.add(pnlEmailsTopo, BorderLayout.NORTH);
        pnlEmails.add(new JScrollPane(tblEmails), BorderLayout.CENTER);
        pnlEmails.add(pnlNovoEmail, BorderLayout.SOUTH);

        pnlOrdens = new JPanel(new BorderLayout());
        mdlOrdens = modelo("OF", "Data", "Valor", "Observa\u00e7\u00e3o");
        pnlOrdens.add(new JScrollPane(tabela(mdlOrdens)), BorderLayout.CENTER);

        pnlExecucao = new JPanel(new BorderLayout());
        mdlExecucoes = modelo("Id.", "N.\u00ba", "Empenho", "Entrega", "Situa\u00e7\u00e3o", "Valor do documento");
        tblExecucoes = tabela(mdlExecucoes);
        JPanel pnlNovaExecucao = painel();
        txtExecEmpenho = new JTextField();
        txtExecEntrega = data("##/##/####", null);
        // No column name. inserirExecucao reads the selected code directly.
        cbExecSituacao = combo(null);
        txtExecValor = new EddyNumericField();
        btnInserirExecucao = botao("Inserir execu\u00e7\u00e3o", 'X');
        btnInserirExecucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inserirExecucao();
            }
        });
        btnRemoverExecucao = botao("Remover execu\u00e7\u00e3o", 'V');
        btnRemoverExecucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerExecucao();
            }
        });
        linha(pnlNovaExecucao, 0, "Empenho (n\u00famero/ano):", txtExecEmpenho);
        linha(pnlNovaExecucao, 1, "Data de entrega:", txtExecEntrega);
        linha(pnlNovaExecucao, 2, "Situa\u00e7\u00e3o:", cbExecSituacao);
        linha(pnlNovaExecucao, 3, "Valor do documento:", txtExecValor);
        linha(pnlNovaExecucao, 4, "", juntar(btnInserirExecucao, btnRemoverExecucao));
        pnlExecucao.add(new JScrollPane(tblExecucoes), BorderLayout.CENTER);
        pnlExecucao.add(pnlNovaExecucao, BorderLayout.SOUTH);

        abas = new JTabbedPane();
        abas.setFont(new Font("Dialog", 0, 11));
        scrlCorpo = new JScrollPane(pnlCorpo);
        // habilitarAbas and setExibirOrdensFornecimento find tabs by component identity, so
        // scrlCorpo and pnlGarantia must stay the components added here.
        abas.addTab("Contrato", scrlCorpo);
        abas.addTab("Garantias", pnlGarantia);
        abas.addTab("Aditivos", pnlAditivos);
        abas.addTab("Itens aditivados", pnlAditivoItens);
        abas.addTab("Reajustes", pnlReajuste);
        abas.addTab("Estornos", pnlEstorno);
        abas.addTab("E-mails", pnlEmails);
        abas.addTab("Ordens de fornecimento", pnlOrdens);
        abas.addTab("Execu\u00e7\u00e3o", pnlExecucao);
        add(abas, BorderLayout.CENTER);

        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.setBackground(Color.WHITE);
        btnSalvar = botao("Salvar", 'S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gravar();
            }
        });
        btnSalvarFechar = botao("Salvar & Fechar", 'F');
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The form closes only after a successful save, so failed validation keeps it
                // open.
                if (gravar()) {
                    fechar();
                }
            }
        });
        btnCancelar = botao("Cancelar", 'C');
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closes without saving. fechar still runs the callback.
                fechar();
            }
        });
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnSalvarFechar);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private static JPanel painel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);
        return p;
    }

    private static EddyFormattedTextField data(String mascara, String coluna) {
        EddyFormattedTextField t = new EddyFormattedTextField();
        t.setMask(mascara);
        t.setName(coluna);
        t.setColumns(10);
        return t;
    }

    private static JComboBox combo(String coluna) {
        JComboBox c = new JComboBox();
        c.setName(coluna);
        c.setFont(new Font("Dialog", 0, 11));
        return c;
    }

    private static DefaultTableModel modelo(String... colunas) {
        // Every grid is read-only. Changes go through the insert and remove buttons.
        return new DefaultTableModel(colunas, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    private static JTable tabela(DefaultTableModel modelo) {
        JTable t = new JTable(modelo);
        t.setFont(new Font("Dialog", 0, 11));
        return t;
    }

    private static JPanel juntar(JComponent... componentes) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        p.setBackground(Color.WHITE);
        for (JComponent c : componentes) {
            p.add(c);
        }
        return p;
    }

    /**
     * The label goes in column 0 and the field in column 1, which stretches across the width. The
     * label is returned so a caller can hide it with its field.
     */
    private static JLabel linha(Container painel, int y, String rotulo, JComponent campo) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.insets = new Insets(3, 6, 3, 6);
        c.anchor = GridBagConstraints.WEST;
        JLabel lbl = new JLabel(rotulo);
        lbl.setFont(new Font("Dialog", 1, 11));
        painel.add(lbl, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        painel.add(campo, c);
        return lbl;
    }

    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", 0, 11));
        b.setMnemonic(mnemonico);
        return b;
    }

    private JTabbedPane abas;
    private JPanel pnlCorpo;
    private JScrollPane scrlCorpo;
    private JPanel pnlGarantia;
    private JPanel pnlAditivos;
    private JPanel pnlEmails;
    private JPanel pnlNovoEmail;
    private JPanel pnlOrdens;
    private JPanel pnlExecucao;
    private EddyFormattedTextField txtContrato;
    private JTextField txtProcesso;
    private EddyFormattedTextField txtLicitacao;
    private JComboBox cbModalidade;
    private JTextField txtCodFornecedor;
    private JTextField txtFornecedor;
    private JTextField txtObjeto;
    private JTextField txtFinalidade;
    private JComboBox cbContratacao;
    private EddyNumericField txtValor;
    private EddyNumericField txtValorAtualizado;
    private EddyFormattedTextField txtDtAssinatura;
    private EddyFormattedTextField txtDtInicio;
    private EddyFormattedTextField txtDtTermino;
    private EddyFormattedTextField txtDtVigencia;
    private JComboBox cbPrazo;
    private JComboBox cbSituacao;
    private JComboBox cbDiretoria;
    private JComboBox cbRescisao;
    private EddyFormattedTextField txtDtRescisao;
    private JLabel lblMem;
    private JTextField txtMem;
    private JLabel lblPca;
    private JTextField txtPca;
    private JComboBox cbExigenciaGarantia;
    private JComboBox cbTipoFianca;
    private EddyNumericField txtValorGarantia;
    private EddyNumericField txtPorcentagemGarantia;
    private DefaultTableModel mdlAditivos;
    private JTable tblAditivos;
    private EddyFormattedTextField txtAditivoAssinatura;
    private EddyFormattedTextField txtAditivoInicio;
    private EddyFormattedTextField txtAditivoTermino;
    private EddyNumericField txtAditivoValor;
    private JTextField txtAditivoObjeto;
    private DefaultTableModel mdlEmails;
    private JTable tblEmails;
    private JTextField txtNomeEmail;
    private JTextField txtEmail;
    private JCheckBox chkEnviarEmail;
    private DefaultTableModel mdlOrdens;
    private DefaultTableModel mdlExecucoes;
    private JTable tblExecucoes;
    private JTextField txtExecEmpenho;
    private EddyFormattedTextField txtExecEntrega;
    private JComboBox cbExecSituacao;
    private EddyNumericField txtExecValor;
    private JButton btnBuscarProcesso;
    private JButton btnBuscarFornecedor;
    private JButton btnInserirAditivo;
    private JButton btnRemoverAditivo;
    private JButton btnInserirEmail;
    private JButton btnRemoverEmail;
    private JButton btnInserirExecucao;
    private JButton btnRemoverExecucao;
    private JButton btnSalvar;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;
}
