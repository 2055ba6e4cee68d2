/*
 * Edits one convênio row of CONTABIL_CONVENIO, keyed by ID_CONVENIO and ID_ORGAO, on top of the
 * ModeloCadastro base class. Each input carries a column name as its component name. The public
 * constructor always opens a new record and remembers a Callback; the protected constructor can
 * also load an existing key and is the one subclasses call. Salvar runs gravar(), which calls the
 * base aplicar() and on success sets the quoted key and passes it to aposGravar, which closes and
 * calls back. Cancel calls back with null, and salvar() holds the field checks.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Cadastro de um convênio (CONTABIL_CONVENIO) do órgão: número/ano, número do convênio, recurso,
 * tipo, finalidade, convenente, vigência, quitação, proposta SICONV, origem e se está ativo.
 * Aberto pelas requisições e OFs (comum.Funcao.cadastrarConvenio) para um convênio novo no recurso
 * da ficha; ao gravar, o callback recebe a chave do convênio, e null ao cancelar.
 */
public class ConvenioCad extends ModeloCadastro {

    /**
     * Told how a session ended: the SQL-ready key after a successful save, null after cancel.
     */
    public interface Callback {

        /** Chave do convênio gravado (número e órgão, prontos para SQL), ou null sem gravação. */
        void acao(String[] chaveNovoRegistro);
    }

    protected final Acesso acesso;
    protected final String id_orgao;
    /**
     * Written on insertion as ID_EXERCICIO, although it is not part of the convênio key.
     */
    protected final int id_exercicio;
    /**
     * Set only by the public constructor, so it is null for instances built through the protected
     * one; aposGravar and aoCancelar check for that.
     */
    private Callback callback;

    /**
     * The key passed on is null, so this always opens an insertion. The callback is stored only
     * after the delegated constructor returns.
     */
    public ConvenioCad(Acesso acesso, String id_orgao, Callback callback, String id_aplicacao, int competencia, int id_exercicio) {
        this(acesso, null, id_orgao, id_aplicacao, id_exercicio);
        this.callback = callback;
    }

    /** Cadastro do convênio da chave (null: convênio novo no recurso id_aplicacao). */
    protected ConvenioCad(Acesso acesso, String[] chave, String id_orgao, String id_aplicacao, int id_exercicio) {
        // The key columns are ID_CONVENIO then ID_ORGAO; gravar() builds its key array in the same
        // order.
        super(acesso, "CONTABIL_CONVENIO", new String[]{"ID_CONVENIO", "ID_ORGAO"}, chave);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        // Components must exist before setRoot and before preencherCombos, since both use pnlCorpo
        // and the combo fields.
        initComponents();
        setRoot(pnlCorpo);
        // The combos are filled before the branch below, which selects a cbAtivo item or loads
        // stored values into them.
        preencherCombos();
        if (isInsercao()) {
            txtAplicacao.setText(id_aplicacao);
            // Index 0 is "Sim" (S), so a new convênio starts active.
            cbAtivo.setSelectedIndex(0);
        } else {
            inserirValoresCampos();
            // The number is part of the key, so it is locked once the record exists.
            txtConvenio.setEditable(false);
        }
    }

    private void preencherCombos() {
        cbTipoConvenio.addItem(new CampoValor("Recebido", "R"));
        cbTipoConvenio.addItem(new CampoValor("Concedido", "C"));
        // Index -1 leaves the combo with no selection until the user or loaded data picks one.
        // cbAtivo is not cleared this way and keeps its first item, "Sim".
        cbTipoConvenio.setSelectedIndex(-1);
        cbTipoFornecedor.addItem(new CampoValor("Fornecedor", "F"));
        cbTipoFornecedor.addItem(new CampoValor("Credor", "C"));
        cbTipoFornecedor.setSelectedIndex(-1);
        cbTipoDocumento.addItem(new CampoValor("CNPJ", "1"));
        cbTipoDocumento.addItem(new CampoValor("CPF", "2"));
        cbTipoDocumento.setSelectedIndex(-1);
        cbAtivo.addItem(new CampoValor("Sim", "S"));
        cbAtivo.addItem(new CampoValor("N\u00e3o", "N"));
    }

    /** Número do convênio sem máscara: quatro dígitos do número e quatro do ano. */
    protected String getNumero() {
        // Strips the mask: "0012/2024" gives "00122024", which is the value used as ID_CONVENIO in
        // every query.
        return Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
    }

    /**
     * Confere os campos obrigatórios e se o número já existe no órgão; só o primeiro problema é
     * avisado.
     */
    @Override
    protected boolean salvar() {
        String aviso = null;
        // Requires exactly eight digits after unmasking, so a number without its full year, or
        // with blanks, fails here.
        if (!getNumero().matches("\\d{8}")) {
            aviso = "Digite o n\u00famero/ano do conv\u00eanio!";
        } else if (isInsercao() && existe("SELECT 1 FROM CONTABIL_CONVENIO WHERE ID_CONVENIO = ? AND ID_ORGAO = ?", getNumero(), id_orgao)) {
            aviso = "Este conv\u00eanio j\u00e1 est\u00e1 cadastrado!";
        } else if (txtAplicacao.getText().trim().isEmpty()) {
            aviso = "Digite o recurso do conv\u00eanio!";
        } else if (txtFinalidade.getText().trim().isEmpty()) {
            aviso = "Digite a finalidade do conv\u00eanio!";
        } else if (txtConvenente.getText().trim().isEmpty()) {
            aviso = "Digite o convenente!";
        } else if (!Util.isDate(txtVigenciaInicial.getText()) || !Util.isDate(txtVigenciaFinal.getText())) {
            aviso = "Digite a vig\u00eancia do conv\u00eanio!";
        } else if (Util.parseBrStrToDate(txtVigenciaFinal.getText()).before(Util.parseBrStrToDate(txtVigenciaInicial.getText()))) {
            aviso = "O fim da vig\u00eancia n\u00e3o pode ser anterior ao in\u00edcio!";
        }
        if (aviso != null) {
            Util.mensagemAlerta(aviso);
            return false;
        }
        return true;
    }

    /** Na inserção: órgão e exercício. */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        // ID_EXERCICIO goes as text, converted from the int field.
        return new CampoValor[]{
            new CampoValor(id_orgao, "ID_ORGAO"),
            new CampoValor(String.valueOf(id_exercicio), "ID_EXERCICIO")
        };
    }

    /** Grava o convênio; devolve a sua chave, ou null quando não gravou. */
    protected String[] gravar() {
        // aplicar() is the base save. If it fails, an error is shown only when the base recorded a
        // message; otherwise the form just stays open.
        if (!aplicar()) {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar o conv\u00eanio.", getUltimaMsgErro());
            }
            return null;
        }
        // Both parts go through quotarStr, which gives callbacks the key ready for SQL. The parts
        // are the unmasked number and the órgão, in key-column order.
        String[] chave = {Util.quotarStr(getNumero()), Util.quotarStr(id_orgao)};
        // The form now holds the saved key, the same state the protected constructor starts in for
        // an existing record.
        setChaveValor(chave);
        // Applies the same lock as for loaded records: the key number cannot change after saving.
        txtConvenio.setEditable(false);
        return chave;
    }

    /** Depois de gravar: fecha o cadastro e entrega a chave ao callback. */
    protected void aposGravar(String[] chave) {
        // The form closes before the callback runs.
        fechar();
        if (callback != null) {
            callback.acao(chave);
        }
    }

    /** Cancelar: fecha o cadastro e o callback recebe null. */
    protected void aoCancelar() {
        fechar();
        if (callback != null) {
            callback.acao(null);
        }
    }

    /**
     * Returns true when the query yields at least one row; the parameters bind in order from index
     * 1. SQL errors become a RuntimeException, so a failure never reads as false. Closing the
     * statement also closes its ResultSet under JDBC.
     */
    protected boolean existe(String sql, Object... parametros) {
        try {
            PreparedStatement ps = acesso.getConexao().prepareStatement(sql);
            try {
                for (int i = 0; i < parametros.length; i++) {
                    ps.setObject(i + 1, parametros[i]);
                }
                ResultSet rs = ps.executeQuery();
                return rs.next();
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel titulo = new JLabel(" Dados do Conv\u00eanio");
        titulo.setFont(new Font("Dialog", 1, 11));
        titulo.setForeground(new Color(34, 120, 236));
        add(titulo, BorderLayout.NORTH);

        pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBackground(Color.WHITE);
        // The date-field builder is used only for its mask; "####/####" holds the number and the
        // year.
        txtConvenio = data("####/####", "ID_CONVENIO");
        txtCodigo = texto("ID_CODIGO");
        txtAplicacao = texto("ID_APLICACAO");
        cbTipoConvenio = combo("TIPO_CONVENIO");
        txtFinalidade = texto("FINALIDADE");
        cbTipoFornecedor = combo("TIPO_FORNECEDOR");
        txtConvenente = texto("CONVENENTE");
        cbTipoDocumento = combo("ID_TIPO_FORNECEDOR");
        txtCpfCnpj = texto("CPF_CNPJ");
        txtVigenciaInicial = data("##/##/####", "DT_VIGENCIA_INICIAL");
        txtVigenciaFinal = data("##/##/####", "DT_VIGENCIA_FINAL");
        txtProrrogacao = data("##/##/####", "DT_PRORROGA_FINAL");
        txtQuitacao = data("##/##/####", "DT_QUITACAO");
        txtProposta = texto("PROPOSTA_SICONV");
        txtOrigem = texto("ORIGEM");
        cbAtivo = combo("ATIVO");
        // The first argument is the grid row. Each call puts the label in column 0 and the field
        // in column 1.
        linha(0, "N\u00famero/Ano:", txtConvenio);
        linha(1, "N.\u00ba do conv\u00eanio:", txtCodigo);
        linha(2, "Recurso:", txtAplicacao);
        linha(3, "Tipo:", cbTipoConvenio);
        linha(4, "Finalidade:", txtFinalidade);
        linha(5, "Tipo de pessoa:", cbTipoFornecedor);
        linha(6, "Convenente:", txtConvenente);
        linha(7, "Documento:", cbTipoDocumento);
        linha(8, "CPF/CNPJ:", txtCpfCnpj);
        linha(9, "In\u00edcio da vig\u00eancia:", txtVigenciaInicial);
        linha(10, "Fim da vig\u00eancia:", txtVigenciaFinal);
        linha(11, "Prorroga\u00e7\u00e3o at\u00e9:", txtProrrogacao);
        linha(12, "Data de quita\u00e7\u00e3o:", txtQuitacao);
        linha(13, "Proposta SICONV:", txtProposta);
        linha(14, "Origem:", txtOrigem);
        linha(15, "Ativo:", cbAtivo);
        add(pnlCorpo, BorderLayout.CENTER);

        pnlBotoes = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBotoes.setBackground(Color.WHITE);
        // Only a non-null key from gravar() reaches aposGravar, so a failed save leaves the form
        // open and silent.
        btnSalvar = botao("Salvar", 'S');
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String[] chave = gravar();
                if (chave != null) {
                    aposGravar(chave);
                }
            }
        });
        btnCancelar = botao("Cancelar", 'C');
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aoCancelar();
            }
        });
        pnlBotoes.add(btnSalvar);
        pnlBotoes.add(btnCancelar);
        add(pnlBotoes, BorderLayout.SOUTH);
    }

    private static EddyFormattedTextField data(String mascara, String coluna) {
        EddyFormattedTextField t = new EddyFormattedTextField();
        t.setMask(mascara);
        t.setName(coluna);
        t.setColumns(10);
        return t;
    }

    private static JTextField texto(String coluna) {
        JTextField t = new JTextField(30);
        t.setName(coluna);
        return t;
    }

    private static JComboBox combo(String coluna) {
        JComboBox c = new JComboBox();
        c.setName(coluna);
        c.setFont(new Font("Dialog", 0, 11));
        return c;
    }

    /**
     * Only the field gets weightx 1 and horizontal fill, so it takes all extra width. One
     * constraints object can be reused across both adds because GridBagLayout copies the
     * constraints when a component is added.
     */
    private void linha(int y, String rotulo, JComponent campo) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = y;
        c.insets = new Insets(3, 6, 3, 6);
        c.anchor = GridBagConstraints.WEST;
        JLabel lbl = new JLabel(rotulo);
        lbl.setFont(new Font("Dialog", 1, 11));
        pnlCorpo.add(lbl, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        pnlCorpo.add(campo, c);
    }

    /**
     * Protected and static so the subclass builds its tab buttons in the same style.
     */
    protected static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", 0, 11));
        b.setMnemonic(mnemonico);
        return b;
    }

    /**
     * The protected fields are the ones ConvenioCompletoCad reaches: pnlCorpo moves into a tab,
     * btnCancelar is relabelled, and txtVigenciaInicial and cbTipoConvenio get defaults.
     */
    protected JPanel pnlCorpo;
    protected JPanel pnlBotoes;
    protected JButton btnSalvar;
    protected JButton btnCancelar;
    protected EddyFormattedTextField txtConvenio;
    private JTextField txtCodigo;
    private JTextField txtAplicacao;
    protected JComboBox cbTipoConvenio;
    private JTextField txtFinalidade;
    private JComboBox cbTipoFornecedor;
    private JTextField txtConvenente;
    private JComboBox cbTipoDocumento;
    private JTextField txtCpfCnpj;
    protected EddyFormattedTextField txtVigenciaInicial;
    private EddyFormattedTextField txtVigenciaFinal;
    private EddyFormattedTextField txtProrrogacao;
    private EddyFormattedTextField txtQuitacao;
    private JTextField txtProposta;
    private JTextField txtOrigem;
    private JComboBox cbAtivo;
}
