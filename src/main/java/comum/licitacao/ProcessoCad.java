/*
 * Edits one LICITACAO_PROCESSO row through ModeloCadastro and then serves as the entry point to
 * the process's other screens. The constructor fills the combo lists, loads the stored row unless
 * inserting, and calls travarChave, which locks the key and unlocks Prestação de Contas and
 * Exportar BPS once the row exists. Saving runs salvar for required fields, adds exercise and
 * organ on insert, and aposInserir turns the new row into the current record. Prestação de Contas
 * swaps pnlCorpo for a PrestacaoContaCad, and that screen's callback puts pnlCorpo back. Comissão
 * opens a modal dialog on its own transaction and then reloads the comissão list.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Cadastro de um processo de licitação (LICITACAO_PROCESSO), aberto pela busca de processos no
 * lugar da grade. Os campos ligam-se às colunas pelo nome; órgão e exercício entram na inserção.
 * Gravado o processo, abrem-se daqui a prestação de contas (PrestacaoContaCad), a comissão de
 * licitação do processo e a exportação do BPS.
 */
public class ProcessoCad extends ModeloCadastro {

    /**
     * Used for the lookup queries, for new transactions and to build every child screen opened
     * from here.
     */
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * Run by fechar after the base class closes, so the opener can take back the space this screen
     * used.
     */
    private Callback callback;
    /*
     * Opções da busca de processos, guardadas como recebidas: o editor externo de documentos, o
     * login, a validação da data de homologação, o cálculo do valor unitário dos itens, o pregão
     * presencial, o campo de proponente e o cliente valem para os itens, proponentes e documentos
     * do processo, que não são editados nesta tela.
     */
    private final String editor_externo;
    private final String login;
    private final boolean validarDtHomologa;
    private final boolean calcularItemValorUnitario;
    private boolean utilizarPregaoPresencial;
    private boolean proponenteCheckAtivo;
    private String cliente;

    public ProcessoCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, String editor_externo,
            String login, boolean validarDtHomologa, boolean calcularItemValorUnitario) {
        // Key columns in this order; aposInserir rebuilds the key in the same order, with the two
        // text parts quoted by Util.quotarStr, so a chave handed in here should follow that form.
        super(acesso, "LICITACAO_PROCESSO", new String[]{"ID_PROCESSO", "ID_MODALIDADE", "ID_EXERCICIO", "ID_ORGAO"}, chave);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.editor_externo = editor_externo;
        this.login = login;
        this.validarDtHomologa = validarDtHomologa;
        this.calcularItemValorUnitario = calcularItemValorUnitario;
        initComponents();
        // Only pnlCampos is given as the root; the buttons sit outside it, in pnlCorpo.
        setRoot(pnlCampos);
        preencherModalidades();
        preencherTiposObjeto();
        preencherSimNao();
        preencherComissoes();
        // On insertion nothing is loaded, so every combo keeps the empty selection set by its
        // filler.
        if (!isInsercao()) {
            inserirValoresCampos();
        }
        // Must run after loading, since it reads isInsercao to decide whether the key can still be
        // typed.
        travarChave();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUtilizarPregaoPresencial(boolean utilizarPregaoPresencial) {
        this.utilizarPregaoPresencial = utilizarPregaoPresencial;
    }

    public void habilitarCampoPropronenteCheck(boolean ativo) {
        this.proponenteCheckAtivo = ativo;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    private void preencherModalidades() {
        Vector matriz = acesso.getMatrizPura("SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE ORDER BY ID_MODALIDADE");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] linha = (Object[]) matriz.get(i);
            // Label is the id formatted with pattern "000" plus the name, and the id text is what
            // is stored; a row with id 5 shows as 005 followed by its name.
            cbModalidade.addItem(new CampoValor(Util.formatarDecimal("000", linha[0]) + " - " + linha[1], linha[0].toString()));
        }
        // Starts with no modality; salvar refuses to save until one is picked, and getIdModalidade
        // would fail on the null selection.
        cbModalidade.setSelectedIndex(-1);
    }

    /** Os tipos de objeto são gravados pelo texto, que os cadastros da prestação de contas comparam. */
    private void preencherTiposObjeto() {
        // Value and label are the same text because PrestacaoContaCad compares the stored
        // TIPO_OBJETO with these exact strings to decide which extra tabs to show; changing a
        // string here hides those tabs.
        cbTipoObjeto.addItem(new Valor("Compras e Serviço", "Compras e Serviço"));
        cbTipoObjeto.addItem(new Valor("Compras e Serviço de TI", "Compras e Serviço de TI"));
        cbTipoObjeto.addItem(new Valor("Obras e Serviços de Engenharia", "Obras e Serviços de Engenharia"));
        cbTipoObjeto.setSelectedIndex(-1);
    }

    /**
     * Objetos da licitação do tipo escolhido, com os códigos gravados em OBJETO_LICITACAO (os
     * mesmos da RCMS; 5 e 6 são os da saúde, que a exportação do BPS exige).
     */
    private void preencherObjetoLicitacao() {
        // Rebuilt on every type change, so any object chosen before is dropped.
        cbObjetoLicitacao.removeAllItems();
        // Null when no type is selected, which falls to the empty list below.
        Object tipo = cbTipoObjeto.getSelectedItem() == null ? null : ((Valor) cbTipoObjeto.getSelectedItem()).getValor();
        String[][] objetos;
        if ("Compras e Serviço".equals(tipo)) {
            // First entry of each pair is the code stored in OBJETO_LICITACAO, second the label;
            // the list keeps this display order, not numeric order.
            objetos = new String[][]{{"1", "Equipamentos e material permanente"}, {"2", "Material de expediente"},
                {"3", "Gêneros alimentícios"}, {"4", "Combustíveis e lubrificantes"},
                {"5", "Material hospitalar, ambulatorial ou odontológico"}, {"6", "Medicamentos"},
                {"7", "Passagens aéreas e outras despesas de locomoção"}, {"8", "Serviços de consultoria"},
                {"13", "Concessão de serviço público"}, {"14", "Permissão"}, {"16", "Outros materiais de consumo"},
                {"17", "Outras prestações de serviço"}, {"10", "Locação de imóveis"}, {"11", "Locação de mão de obra"},
                {"19", "Coleta de lixo"}, {"12", "Operações de crédito(exceto ARO)"}, {"23", "Limpeza Urbana/Varrição"},
                {"24", "Material Escolar"}, {"25", "Transporte Escolar"}, {"26", "Uniforme Escolar"},
                {"27", "Publicidade/Propaganda"}};
        } else if ("Compras e Serviço de TI".equals(tipo)) {
            objetos = new String[][]{{"22", "Compras de TI"}, {"18", "Serviços de TI"}};
        } else if ("Obras e Serviços de Engenharia".equals(tipo)) {
            objetos = new String[][]{{"9", "Obras e Serviços de Engenharia"}, {"20", "Implantação de aterro sanitário"}};
        } else {
            // No type, or a text matching none of the three, leaves the object combo empty.
            objetos = new String[0][];
        }
        for (String[] o : objetos) {
            cbObjetoLicitacao.addItem(new Valor(o[0], o[1]));
        }
        cbObjetoLicitacao.setSelectedIndex(-1);
    }

    private void preencherSimNao() {
        // Stored as S or N, shown as Sim or Não.
        cbQuartaFase.addItem(new Valor("S", "Sim"));
        cbQuartaFase.addItem(new Valor("N", "Não"));
        cbQuartaFase.setSelectedIndex(-1);
    }

    private void preencherComissoes() {
        // Remembered before clearing so a reload after the comissão dialog keeps the user's
        // choice.
        Object selecionada = cbComissao.getSelectedItem();
        cbComissao.removeAllItems();
        Vector matriz = acesso.getMatrizPura("SELECT ID_COMISSAO, TIPO_COMISSAO FROM LICITACAO_COMISSAO_SYRIRIA ORDER BY ID_COMISSAO");
        for (int i = 0; i < matriz.size(); i++) {
            Object[] linha = (Object[]) matriz.get(i);
            // Label is the comissão id, a dash and its type; the id text is what is stored.
            cbComissao.addItem(new CampoValor(linha[0] + " - " + Util.extrairStr(linha[1]), linha[0].toString()));
        }
        cbComissao.setSelectedItem(selecionada);
        // Needed because adding items to an empty combo model selects the first one, so without
        // this a new process would show a comissão it never chose.
        if (selecionada == null) {
            cbComissao.setSelectedIndex(-1);
        }
    }

    /** Com o processo gravado, a chave não muda mais e as telas que dependem dele ficam liberadas. */
    private void travarChave() {
        boolean gravado = !isInsercao();
        // Number and modality form the key, so they can be typed only before the first save.
        txtLicitacao.setEditable(!gravado);
        cbModalidade.setEnabled(!gravado);
        // Both screens look the process up by its key, so they stay disabled until the row exists.
        btnPrestacao.setEnabled(gravado);
        btnExportarBPS.setEnabled(gravado);
    }

    private String getIdProcesso() {
        // salvar demands 8 characters here, the count of digit places in the mask ####/####, so a
        // partly typed number is rejected.
        return Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim();
    }

    private int getIdModalidade() {
        // Assumes a modality is selected; callers run only after salvar checked it or once the key
        // is saved and locked.
        return Util.extrairInteiro(((CampoValor) cbModalidade.getSelectedItem()).getId());
    }

    /** Campos que o processo exige antes de gravar. */
    @Override
    protected boolean salvar() {
        // Each check warns and returns false at the first missing field; number, modality,
        // processo and objeto are the only fields required here.
        if (getIdProcesso().length() != 8) {
            Util.mensagemAlerta("Informe o número da licitação!");
            return false;
        }
        if (cbModalidade.getSelectedItem() == null) {
            Util.mensagemAlerta("Informe a modalidade!");
            return false;
        }
        if (txtProcesso.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o processo!");
            return false;
        }
        if (txaObjeto.getText().trim().isEmpty()) {
            Util.mensagemAlerta("Informe o objeto!");
            return false;
        }
        return true;
    }

    @Override
    protected CampoValor[] camposExtrasInserir() {
        // Exercise and organ have no field on screen, so insertion takes them from the
        // constructor.
        return new CampoValor[]{new CampoValor(String.valueOf(id_exercicio), "ID_EXERCICIO"),
            new CampoValor(id_orgao, "ID_ORGAO")};
    }

    /** O processo inserido passa a ser o registro do cadastro. */
    @Override
    protected void aposInserir() {
        // Built from the now locked key fields, quoted the same way as the key PrestacaoContaCad
        // passes to most of its tabs.
        setChaveValor(new String[]{Util.quotarStr(getIdProcesso()), String.valueOf(getIdModalidade()),
            String.valueOf(id_exercicio), Util.quotarStr(id_orgao)});
    }

    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (aplicar()) {
            // Locks the key and unlocks the dependent buttons right after a first insert.
            travarChave();
            Util.mensagemInformacao("Processo salvo!");
        } else if (getUltimaMsgErro() != null) {
            Util.mensagemErro("Falha ao salvar o processo.\n" + getUltimaMsgErro());
        }
    }

    /** A prestação de contas toma o lugar dos campos até ser fechada. */
    private void btnPrestacaoActionPerformed(ActionEvent evt) {
        // Opens its own transaction on the process, separate from this screen's.
        final PrestacaoContaCad prestacao = new PrestacaoContaCad(acesso, getIdProcesso(), getIdModalidade(), id_orgao, id_exercicio);
        prestacao.setCallback(new Callback() {
            public void acao() {
                add(pnlCorpo, BorderLayout.CENTER);
                revalidate();
                repaint();
            }
        });
        // BorderLayout keeps one component per region, so pnlCorpo is taken out first rather than
        // left behind as a hidden child.
        remove(pnlCorpo);
        add(prestacao, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    private void btnExportarBPSActionPerformed(ActionEvent evt) {
        // Receives the raw key values, not the quoted ones.
        new DlgExportarBPS(acesso, id_orgao, id_exercicio, getIdProcesso(), getIdModalidade()).setVisible(true);
    }

    /** Abre a comissão escolhida, ou uma nova, e relê a lista de comissões quando ela fecha. */
    private void btnComissaoActionPerformed(ActionEvent evt) {
        CampoValor comissao = (CampoValor) cbComissao.getSelectedItem();
        // A separate transaction, so work in the comissão dialog does not mix with this screen's.
        Connection transacaoComissao = acesso.novaTransacao();
        final JDialog dlg = new JDialog((Frame) null, "Comissão de Licitação", true);
        ComissaoLicitacaoCad cad = new ComissaoLicitacaoCad(acesso, transacaoComissao,
                comissao == null ? null : new String[]{comissao.getId()}, id_orgao, id_exercicio);
        cad.setCallback(new Callback() {
            public void acao() {
                dlg.dispose();
            }
        });
        dlg.getContentPane().add(cad);
        dlg.pack();
        dlg.setLocationRelativeTo(null);
        // The dialog is modal, so this call blocks until the comissão screen's callback disposes
        // it; the close and reload below run only afterwards.
        dlg.setVisible(true);
        try {
            transacaoComissao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Reloads so a comissão created or changed in the dialog appears, keeping the previous
        // selection.
        preencherComissoes();
    }

    @Override
    public void fechar() {
        // Base class closes first; only then is the opener told, through the callback.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void initComponents() {
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());

        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.setBackground(new Color(0, 102, 204));
        JLabel lblTitulo = new JLabel("Processo de Licitação");
        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 12));
        lblTitulo.setForeground(Color.WHITE);
        pnlTopo.add(lblTitulo);
        add(pnlTopo, BorderLayout.NORTH);

        pnlCampos = new JPanel(new GridBagLayout());
        pnlCampos.setBackground(Color.WHITE);

        txtLicitacao = new EddyFormattedTextField();
        txtLicitacao.setMask("####/####");
        txtLicitacao.setName("ID_PROCESSO");
        cbModalidade = new JComboBox();
        cbModalidade.setName("ID_MODALIDADE");
        txtProcesso = new JTextField();
        txtProcesso.setName("PROCESSO");
        txtCodigo = new JTextField();
        txtCodigo.setName("CODIGO_SYRIRIA");
        cbTipoObjeto = new JComboBox();
        cbTipoObjeto.setName("TIPO_OBJETO");
        // Fires whenever a type is selected, by the user or by code, rebuilding the object list
        // and clearing its selection.
        cbTipoObjeto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                preencherObjetoLicitacao();
            }
        });
        cbObjetoLicitacao = new JComboBox();
        cbObjetoLicitacao.setName("OBJETO_LICITACAO");
        txaObjeto = new JTextArea(4, 40);
        txaObjeto.setName("OBJETO");
        txaObjeto.setLineWrap(true);
        txaObjeto.setWrapStyleWord(true);
        cbComissao = new JComboBox();
        cbComissao.setName("ID_COMISSAO_SYRIRIA");
        txtDtEdital = campoData("DT_EDITAL");
        txtDtAbertura = campoData("DT_ABERTURA");
        txtDtJulgamento = campoData("DT_JULGAMENTO");
        txtDtHomologacao = campoData("DT_HOMOLOGACAO");
        txtDtPublicacao = campoData("DT_PUBL_RAT");
        txtSituacao = new EddyFormattedTextField();
        // Two-digit situation code.
        txtSituacao.setMask("##");
        txtSituacao.setName("SITUACAO_PROCEDIMENTO");
        cbQuartaFase = new JComboBox();
        cbQuartaFase.setName("QUARTA_FASE");

        btnComissao = botao("Comissão...", 'C');
        btnComissao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnComissaoActionPerformed(evt);
            }
        });
        JPanel pnlComissao = new JPanel(new BorderLayout(4, 0));
        pnlComissao.setBackground(Color.WHITE);
        pnlComissao.add(cbComissao, BorderLayout.CENTER);
        pnlComissao.add(btnComissao, BorderLayout.EAST);

        // Each call places one label and field pair on row linha and returns the next free row.
        int linha = 0;
        linha = adicionarCampo("Número da Licitação:", txtLicitacao, linha);
        linha = adicionarCampo("Modalidade:", cbModalidade, linha);
        linha = adicionarCampo("Processo:", txtProcesso, linha);
        linha = adicionarCampo("Código da Licitação:", txtCodigo, linha);
        linha = adicionarCampo("Tipo de Objeto:", cbTipoObjeto, linha);
        linha = adicionarCampo("Objeto da Licitação:", cbObjetoLicitacao, linha);
        linha = adicionarCampo("Objeto:", new JScrollPane(txaObjeto), linha);
        linha = adicionarCampo("Comissão:", pnlComissao, linha);
        linha = adicionarCampo("Data do Edital:", txtDtEdital, linha);
        linha = adicionarCampo("Data de Abertura:", txtDtAbertura, linha);
        linha = adicionarCampo("Data de Julgamento:", txtDtJulgamento, linha);
        linha = adicionarCampo("Data de Homologação:", txtDtHomologacao, linha);
        linha = adicionarCampo("Data de Publicação:", txtDtPublicacao, linha);
        linha = adicionarCampo("Situação do Procedimento:", txtSituacao, linha);
        adicionarCampo("Enviado (Fase IV):", cbQuartaFase, linha);

        btnSalvar = botao("Salvar", 'S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });
        btnPrestacao = botao("Prestação de Contas", 'P');
        btnPrestacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPrestacaoActionPerformed(evt);
            }
        });
        btnExportarBPS = botao("Exportar BPS", 'B');
        btnExportarBPS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnExportarBPSActionPerformed(evt);
            }
        });
        btnFechar = botao("Fechar", 'F');
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.setBackground(Color.WHITE);
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnPrestacao);
        pnlBotoes.add(btnExportarBPS);
        pnlBotoes.add(btnFechar);

        // Groups fields and buttons so the prestação de contas can replace both with a single
        // remove and add.
        pnlCorpo = new JPanel(new BorderLayout());
        pnlCorpo.setBackground(Color.WHITE);
        pnlCorpo.add(new JScrollPane(pnlCampos), BorderLayout.CENTER);
        pnlCorpo.add(pnlBotoes, BorderLayout.SOUTH);
        add(pnlCorpo, BorderLayout.CENTER);
    }

    private static EddyFormattedTextField campoData(String coluna) {
        EddyFormattedTextField campo = new EddyFormattedTextField();
        // Day/month/year mask, with 8 columns for its eight digits.
        campo.setMask("##/##/####");
        campo.setName(coluna);
        campo.setColumns(8);
        return campo;
    }

    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", Font.PLAIN, 11));
        b.setMnemonic(mnemonico);
        return b;
    }

    /**
     * Label goes in column 0, anchored top-right so it lines up with the top of tall fields such
     * as the objeto area; the field goes in column 1, taking all spare width. Returns linha plus
     * one.
     */
    private int adicionarCampo(String rotulo, JComponent campo, int linha) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = linha;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(4, 8, 4, 4);
        JLabel lbl = new JLabel(rotulo);
        lbl.setFont(new Font("Dialog", Font.PLAIN, 11));
        pnlCampos.add(lbl, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = linha;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(4, 4, 4, 8);
        pnlCampos.add(campo, c);
        return linha + 1;
    }

    private JButton btnComissao;
    private JButton btnExportarBPS;
    private JButton btnFechar;
    private JButton btnPrestacao;
    private JButton btnSalvar;
    private JComboBox cbComissao;
    private JComboBox cbModalidade;
    private JComboBox cbObjetoLicitacao;
    private JComboBox cbQuartaFase;
    private JComboBox cbTipoObjeto;
    private JPanel pnlCampos;
    private JPanel pnlCorpo;
    private JTextArea txaObjeto;
    private JTextField txtCodigo;
    private EddyFormattedTextField txtDtAbertura;
    private EddyFormattedTextField txtDtEdital;
    private EddyFormattedTextField txtDtHomologacao;
    private EddyFormattedTextField txtDtJulgamento;
    private EddyFormattedTextField txtDtPublicacao;
    private EddyFormattedTextField txtLicitacao;
    private JTextField txtProcesso;
    private EddyFormattedTextField txtSituacao;
}
