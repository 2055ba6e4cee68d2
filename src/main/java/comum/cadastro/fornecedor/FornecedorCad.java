/*
 * Edits one supplier row of FORNECEDOR, keyed by ID_FORNECEDOR and ID_ORGAO, through the hooks of
 * ModeloCadastro. The constructor builds the form and then either clears it or loads the stored
 * row. salvar checks and normalizes the input before a write, camposExtrasInserir supplies the new
 * key on insert, and aposInserir then points the screen at the stored row. id_fornecedor is the
 * state these hooks share: it is null while the supplier is unsaved, and after that it is the key
 * the CNAE and Penalidades tabs are bound to, which is why those tabs stay disabled until it is
 * set.
 */
package comum.cadastro.fornecedor;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * CADASTRO DE FORNECEDORES: os dados do fornecedor do órgão (tabela FORNECEDOR), as suas
 * atividades econômicas (aba CNAE, FornecedorCnae) e as suas penalidades (aba Penalidades). As
 * duas abas gravam por conta própria e só ficam disponíveis depois que o fornecedor existe; ao
 * salvar um fornecedor novo com "Salvar" a tela passa a alterá-lo e as abas se abrem.
 */
public class FornecedorCad extends ModeloCadastro {

    private final Acesso acesso;
    private final String id_orgao;
    private Callback callback;
    /**
     * Key of the stored supplier. It is taken from the loaded code when editing and from
     * camposExtrasInserir on insert, and stays null until then. abrirAbas tests it to decide
     * whether the tabs open.
     */
    private Integer id_fornecedor;
    /**
     * INATIVO is kept as an internal field rather than through a named component, with "N" as
     * default. chkInativo is read from it after loading and written back to it in salvar as "S" or
     * "N".
     */
    private final eddydata.sql.CampoValor campoInativo;

    /**
     * @param chave_valor {ID_FORNECEDOR, ID_ORGAO entre aspas} para alterar, ou null para incluir
     */
    public FornecedorCad(Acesso acesso, String[] chave_valor, String id_orgao) {
        super(acesso, "FORNECEDOR", new String[]{"ID_FORNECEDOR", "ID_ORGAO"}, chave_valor);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        // The tab panels are built before initComponents because that method adds them to the
        // tabbed pane. Both are final and never replaced.
        pnlCnae = new FornecedorCnae(acesso, id_orgao, false);
        pnlPenalidades = new Penalidades(acesso, id_orgao, false);
        initComponents();
        // Must run after initComponents, which creates cbTipo.
        preencherTipos();
        setRoot(pnlCorpo);
        campoInativo = addCampoInterno("INATIVO", Types.CHAR, "N");
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            // A new supplier gets the server's clock as inclusion date, and the field is
            // read-only.
            txtDtInclusao.setValue(acesso.getHorarioServidor());
        } else {
            inserirValoresCampos();
            // Only "S" after trimming marks the supplier inactive; any other value leaves the box
            // clear.
            chkInativo.setSelected("S".equals(Util.extrairStr(campoInativo.getValor()).trim()));
            // Read after inserirValoresCampos has filled txtCodigo with the stored code.
            id_fornecedor = Util.extrairInteiro(txtCodigo.getText().trim());
        }
        abrirAbas();
    }

    /** Tipos de fornecedor (pessoa jurídica, física...) da tabela FORNECEDOR_TIPO. */
    private void preencherTipos() {
        String sql = "SELECT ID_TIPO, NOME FROM FORNECEDOR_TIPO ORDER BY ID_TIPO";
        try (PreparedStatement ps = getTransacao().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Each item shows "id - name" and carries the id as a string, which salvar
                // compares with "1" and "2".
                cbTipo.addItem(new CampoValor(rs.getInt(1) + " - " + Util.extrairStr(rs.getString(2)).trim(), String.valueOf(rs.getInt(1))));
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os tipos de fornecedor.", ex);
        }
        // Leaves the combo with no selection; salvar then treats the type as "".
        cbTipo.setSelectedIndex(-1);
    }

    /** As abas CNAE e Penalidades trabalham sobre o fornecedor já gravado. */
    private void abrirAbas() {
        boolean existe = id_fornecedor != null;
        if (existe) {
            pnlCnae.setId_fornecedor(id_fornecedor);
            pnlPenalidades.setId_fornecedor(id_fornecedor);
        }
        // Tab indices follow the order in initComponents: 1 is CNAE and 2 is Penalidades. Index 0,
        // Dados, is never disabled here.
        abas.setEnabledAt(1, existe);
        abas.setEnabledAt(2, existe);
    }

    /**
     * Nome obrigatório; o CPF/CNPJ, quando informado, é gravado só com os dígitos e conferido
     * pelo tipo: 1 pessoa jurídica (CNPJ), 2 pessoa física (CPF), outro tipo pelo tamanho.
     */
    @Override
    protected boolean salvar() {
        // A false result is how this hook refuses the save, and each refusal shows its own alert
        // first.
        if (txtNome.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o nome do fornecedor!");
            return false;
        }
        // Keeps only the digits, so "123.456.789-09" becomes "12345678909". An empty result skips
        // the document check entirely.
        String documento = txtCpfCnpj.getText().replaceAll("[^0-9]", "");
        if (!documento.isEmpty()) {
            String tipo = cbTipo.getSelectedItem() == null ? "" : ((CampoValor) cbTipo.getSelectedItem()).getId();
            boolean valido;
            if (tipo.equals("1")) {
                valido = Util.cnpjValido(documento);
            } else if (tipo.equals("2")) {
                valido = Util.cpfValido(documento);
            } else {
                // With no type or any other type, exactly 11 digits is checked as a CPF and any
                // other length, such as 14, is checked as a CNPJ.
                valido = documento.length() == 11 ? Util.cpfValido(documento) : Util.cnpjValido(documento);
            }
            if (!valido) {
                Util.mensagemAlerta("CPF/CNPJ inválido!");
                return false;
            }
        }
        // The field is rewritten with the bare digits before the write, so CPF_CNPJ is stored
        // without punctuation. An entry with no digits becomes an empty string.
        txtCpfCnpj.setText(documento);
        campoInativo.setValor(chkInativo.isSelected() ? "S" : "N");
        return true;
    }

    /** Código do fornecedor novo: o maior do órgão mais 1. */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        // Stays 1 only if the query returns no row. COALESCE already gives 1 for an órgão with no
        // suppliers, and a highest code of 41 gives 42.
        int codigo = 1;
        String sql = "SELECT COALESCE(MAX(ID_FORNECEDOR), 0) + 1 FROM FORNECEDOR WHERE ID_ORGAO = ?";
        try (PreparedStatement ps = getTransacao().prepareStatement(sql)) {
            ps.setString(1, id_orgao);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    codigo = rs.getInt(1);
                }
            }
        } catch (SQLException ex) {
            // Errors are rethrown unchecked instead of being alerted here.
            throw new RuntimeException(ex);
        }
        // Kept for aposInserir, which makes this the screen's key once the insert succeeds.
        id_fornecedor = codigo;
        return new CampoValor[]{
            new CampoValor(String.valueOf(codigo), "ID_FORNECEDOR"),
            new CampoValor(id_orgao, "ID_ORGAO")
        };
    }

    /** O fornecedor incluído passa a ser alterado pela tela, e as abas se abrem para ele. */
    @Override
    protected void aposInserir() {
        // Uses the same form as the constructor's chave_valor, the code as text and the órgão
        // quoted, so later saves from this screen update this row.
        setChaveValor(new String[]{String.valueOf(id_fornecedor), Util.quotarStr(id_orgao)});
        txtCodigo.setText(String.valueOf(id_fornecedor));
        abrirAbas();
    }

    /** O callback roda depois que a tela sai do painel que a contém. */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void btnSalvarActionPerformed() {
        // A false result shows an error only when the base class recorded one; a refusal from
        // salvar has already shown its own alert.
        if (!aplicar() && getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void btnSalvarFecharActionPerformed() {
        // Closes only after a successful apply. On failure the screen stays open with the typed
        // data.
        if (aplicar()) {
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);

        pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBackground(Color.WHITE);
        txtCodigo = new JTextField();
        // Each input is named after a FORNECEDOR column. chkInativo has no name and goes through
        // campoInativo instead.
        txtCodigo.setName("ID_FORNECEDOR");
        // The code is generated on insert and never typed.
        txtCodigo.setEditable(false);
        txtNome = new JTextField();
        txtNome.setName("NOME");
        txtFantasia = new JTextField();
        txtFantasia.setName("FANTASIA");
        cbTipo = new JComboBox();
        cbTipo.setName("ID_TIPO");
        txtCpfCnpj = new JTextField();
        txtCpfCnpj.setName("CPF_CNPJ");
        txtInsEstadual = new JTextField();
        txtInsEstadual.setName("INS_ESTADUAL");
        txtInsMunicipal = new JTextField();
        txtInsMunicipal.setName("INS_MUNICIPAL");
        txtEndereco = new JTextField();
        txtEndereco.setName("ENDERECO");
        txtNumero = new JTextField();
        txtNumero.setName("NUMERO");
        txtBairro = new JTextField();
        txtBairro.setName("BAIRRO");
        txtCidade = new JTextField();
        txtCidade.setName("CIDADE");
        txtEstado = new JTextField();
        txtEstado.setName("ESTADO");
        txtCep = new EddyFormattedTextField();
        txtCep.setMask("#####-###");
        txtCep.setName("CEP");
        txtFoneDdd = new JTextField();
        txtFoneDdd.setName("FONE_DDD");
        txtFone = new JTextField();
        txtFone.setName("FONE");
        txtEmail = new JTextField();
        txtEmail.setName("E_MAIL");
        txtDtInclusao = new EddyFormattedTextField();
        txtDtInclusao.setMask("##/##/####");
        txtDtInclusao.setName("DT_INCLUSAO");
        txtDtInclusao.setEditable(false);
        chkInativo = new JCheckBox("Inativo");
        chkInativo.setBackground(Color.WHITE);

        // The grid uses four columns: label 0 with field 1, and label 2 with field 3. The second
        // pair on a row uses linha++ so the next call starts a new row, and a width of 3 spans
        // columns 1 to 3.
        int linha = 0;
        adicionarCampo("Código:", txtCodigo, linha, 0, 1);
        adicionarCampo("Inclusão:", txtDtInclusao, linha++, 2, 1);
        adicionarCampo("Nome:", txtNome, linha++, 0, 3);
        adicionarCampo("Fantasia:", txtFantasia, linha++, 0, 3);
        adicionarCampo("Tipo:", cbTipo, linha, 0, 1);
        adicionarCampo("CPF/CNPJ:", txtCpfCnpj, linha++, 2, 1);
        adicionarCampo("Insc. Estadual:", txtInsEstadual, linha, 0, 1);
        adicionarCampo("Insc. Municipal:", txtInsMunicipal, linha++, 2, 1);
        adicionarCampo("Endereço:", txtEndereco, linha, 0, 1);
        adicionarCampo("Número:", txtNumero, linha++, 2, 1);
        adicionarCampo("Bairro:", txtBairro, linha, 0, 1);
        adicionarCampo("CEP:", txtCep, linha++, 2, 1);
        adicionarCampo("Cidade:", txtCidade, linha, 0, 1);
        adicionarCampo("UF:", txtEstado, linha++, 2, 1);
        adicionarCampo("DDD:", txtFoneDdd, linha, 0, 1);
        adicionarCampo("Telefone:", txtFone, linha++, 2, 1);
        adicionarCampo("E-mail:", txtEmail, linha++, 0, 3);
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = linha++;
        g.anchor = GridBagConstraints.WEST;
        pnlCorpo.add(chkInativo, g);
        // An empty label with weighty 1 takes the spare height, keeping the rows at the top.
        g = new GridBagConstraints();
        g.gridy = linha;
        g.weighty = 1;
        pnlCorpo.add(new JLabel(), g);

        abas = new JTabbedPane();
        // This tab order fixes the indices that abrirAbas enables.
        abas.addTab("Dados", pnlCorpo);
        abas.addTab("CNAE", pnlCnae);
        abas.addTab("Penalidades", pnlPenalidades);
        add(abas, BorderLayout.CENTER);

        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.setBackground(Color.WHITE);
        btnSalvar = new JButton("Salvar");
        btnSalvar.addActionListener(e -> btnSalvarActionPerformed());
        btnSalvarFechar = new JButton("Salvar & Fechar");
        btnSalvarFechar.addActionListener(e -> btnSalvarFecharActionPerformed());
        btnCancelar = new JButton("Cancelar");
        // Cancel closes without applying, and fechar still runs the callback.
        btnCancelar.addActionListener(e -> fechar());
        pnlBaixo.add(btnSalvar);
        pnlBaixo.add(btnSalvarFechar);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /** Rótulo na coluna coluna e campo na seguinte, ocupando largura colunas. */
    private void adicionarCampo(String rotulo, JComponent campo, int linha, int coluna, int largura) {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = coluna;
        g.gridy = linha;
        g.anchor = GridBagConstraints.EAST;
        // Labels get no weight, so the spare width goes to the field columns, which have weightx
        // 1.
        g.insets = new Insets(3, 6, 3, 3);
        pnlCorpo.add(new JLabel(rotulo), g);
        g = new GridBagConstraints();
        g.gridx = coluna + 1;
        g.gridy = linha;
        g.gridwidth = largura;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        g.insets = new Insets(3, 3, 3, 6);
        pnlCorpo.add(campo, g);
    }

    private JTabbedPane abas;
    private final FornecedorCnae pnlCnae;
    private final Penalidades pnlPenalidades;
    private JPanel pnlCorpo;
    private JButton btnSalvar;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;
    private JCheckBox chkInativo;
    private JComboBox cbTipo;
    private JTextField txtCodigo;
    private JTextField txtNome;
    private JTextField txtFantasia;
    private JTextField txtCpfCnpj;
    private JTextField txtInsEstadual;
    private JTextField txtInsMunicipal;
    private JTextField txtEndereco;
    private JTextField txtNumero;
    private JTextField txtBairro;
    private JTextField txtCidade;
    private JTextField txtEstado;
    private EddyFormattedTextField txtCep;
    private JTextField txtFoneDdd;
    private JTextField txtFone;
    private JTextField txtEmail;
    private EddyFormattedTextField txtDtInclusao;
}
