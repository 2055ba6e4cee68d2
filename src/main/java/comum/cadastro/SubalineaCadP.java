/*
 * Edit form for one revenue sub-line. The constructor fixes the level from the year, fills the
 * parent combo with the level just above, then either clears the fields or loads the stored row.
 * ID_REGPLANO is a hidden field. On load it is shown as an account code, and salvar turns the
 * typed code back into an id. The buttons call gravar, which runs the inherited aplicar. On
 * success it closes and fires the callback, or resets for another entry. bloquearCampos runs last
 * in the constructor.
 */
package comum.cadastro;

import comum.Funcao;

import componente.Acesso;
import componente.Callback;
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
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Cadastro de uma sub-alínea da receita (CONTABIL_RECEITA): código, descrição, alínea a que
 * pertence (ID_PARENTE), conta contábil e código do SIOPE. A sub-alínea fica no NIVEL 6 até 2017 e
 * no 7 a partir de 2018, como na lista (SubalineaP). O perfil "OPERADOR SIOPE" só altera o código
 * do SIOPE.
 */
public class SubalineaCadP extends ModeloCadastro {

    private final Acesso acesso;
    private Callback callback;
    private final String id_portaria;
    private final Integer id_exercicio;
    private final String id_orgao;
    private final String perfilUsuario;
    /**
     * Fixed at construction: 6 for years up to 2017 and 7 from 2018. The parent list uses nivel -
     * 1, and the duplicate check and inserted NIVEL use nivel.
     */
    private final int nivel;
    /**
     * Holds ID_REGPLANO, which has no component of its own. txtPlano shows it as an account code.
     */
    private eddydata.sql.CampoValor regPlano;

    private JPanel pnlCorpo;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private JComboBox txtAlinea;
    private JTextField txtPlano;
    private JTextField txtSiope;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;

    public SubalineaCadP(Subalinea pai, Callback callback, Acesso acesso, String id_portaria, Integer id_exercicio, String id_orgao, String perfilUsuario) {
        this(pai, callback, acesso, null, id_portaria, id_exercicio, id_orgao, perfilUsuario);
    }

    public SubalineaCadP(Subalinea pai, Callback callback, Acesso acesso, String[] chave, String id_portaria, Integer id_exercicio, String id_orgao, String perfilUsuario) {
        // The key is only ID_REGRECEITA, and a new one comes from gerarChave on insert.
        super(acesso, "CONTABIL_RECEITA", new String[]{"ID_REGRECEITA"}, chave);
        this.acesso = acesso;
        this.callback = callback;
        this.id_portaria = id_portaria;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.perfilUsuario = perfilUsuario;
        // Set before initComponents and preencherAlineas, both of which depend on the year.
        this.nivel = id_exercicio > 2017 ? 7 : 6;
        initComponents();
        setRoot(pnlCorpo);
        // Registered before the row is loaded, so the loaded branch can read its stored value
        // right away.
        regPlano = addCampoInterno("ID_REGPLANO", Types.INTEGER, null);
        preencherAlineas();
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            inserirValoresCampos();
            // A null plan id skips the lookup, leaving the account field blank. Otherwise
            // Funcao.getPlanoConta turns the stored id into the account text.
            if (regPlano.getValor() != null) {
                txtPlano.setText(Util.extrairStr(Funcao.getPlanoConta(acesso.getConexao(), Util.extrairInteiro(regPlano.getValor()))));
            }
        }
        // Runs in both branches, after the values are in place.
        bloquearCampos();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Alíneas do exercício: as receitas do nível logo acima da sub-alínea. */
    private void preencherAlineas() {
        for (Object[] lin : FichaDespesaCad.consultar(acesso, "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA"
                + " WHERE ID_EXERCICIO = ? AND NIVEL = ? ORDER BY ID_RECEITA", id_exercicio, nivel - 1)) {
            // Uses the code field's mask so parents display in the same format as the code. This
            // needs initComponents to have set the mask first.
            txtAlinea.addItem(new CampoValor(Util.mascarar(txtCodigo.getMask(), Util.extrairStr(lin[1])) + " - " + lin[2], lin[0].toString()));
        }
    }

    private void bloquearCampos() {
        // The comparison ignores case. Only the SIOPE field stays editable among the inputs.
        if ("OPERADOR SIOPE".equalsIgnoreCase(perfilUsuario)) {
            txtCodigo.setEnabled(false);
            txtNome.setEnabled(false);
            txtAlinea.setEnabled(false);
            txtPlano.setEnabled(false);
        }
    }

    /**
     * Confere os campos antes de gravar; só o primeiro problema é avisado. A conta contábil
     * digitada vira o ID_REGPLANO gravado.
     */
    @Override
    protected boolean salvar() {
        // The mask is removed and the result trimmed, so a field holding only the mask's
        // separators counts as empty.
        String codigo = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim();
        if (codigo.length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um código para a sub-alínea!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtNome.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma descrição para a sub-alínea!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (txtAlinea.getSelectedIndex() == -1) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar uma alínea!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // na alteração, o próprio registro não conta
        int atual = isInsercao() ? -1 : Integer.parseInt(getChaveValor()[0].trim());
        // On insert atual is -1, so any row with the same year, level and code counts as a
        // duplicate. On edit, the row's own key is excluded. For example, record 350 can keep its
        // code, but another record with that code blocks the save.
        if (!FichaDespesaCad.consultar(acesso, "SELECT 1 FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ? AND NIVEL = ?"
                + " AND ID_RECEITA = ? AND ID_REGRECEITA <> ?", id_exercicio, nivel, codigo, atual).isEmpty()) {
            JOptionPane.showMessageDialog(this, "Essa sub-alínea já está cadastrada!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // An empty account clears ID_REGPLANO. Otherwise the code must exist in the year, where -1
        // means not found, and the id found is stored.
        if (txtPlano.getText().trim().length() == 0) {
            regPlano.setValor(null);
        } else {
            int id_regplano = Funcao.getIdPlanoConta(acesso.getConexao(), txtPlano.getText().trim(), id_exercicio);
            if (id_regplano == -1) {
                JOptionPane.showMessageDialog(this, "Conta contábil não encontrada no exercício!", "Atenção", JOptionPane.WARNING_MESSAGE);
                return false;
            }
            regPlano.setValor(id_regplano);
        }
        return true;
    }

    /** Na inserção: nova chave, nível da sub-alínea, ativa, exercício e portaria. */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        // The key comes from gerarChave for this table and column. The level follows the year, and
        // ATIVO starts as "S".
        return new CampoValor[]{
            new CampoValor(acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "") + "", "ID_REGRECEITA"),
            new CampoValor(nivel + "", "NIVEL"),
            new CampoValor("S", "ATIVO"),
            new CampoValor(id_exercicio + "", "ID_EXERCICIO"),
            new CampoValor(id_portaria, "ID_PORTARIA")
        };
    }

    @Override
    public void fechar() {
        // Closes first, then lets the caller refresh.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * regPlano has no component on pnlCorpo, so it is reset separately. Without this, the next
     * record would keep the previous account id.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        regPlano.setValor(null);
        txtCodigo.requestFocus();
    }

    private void gravar(boolean fecharDepois) {
        // If aplicar fails without a stored error message, the warning from salvar has already
        // been shown.
        if (aplicar()) {
            if (fecharDepois) {
                fechar();
            } else {
                novoRegistro();
            }
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel titulo = new JLabel(" Dados da Sub-alínea");
        titulo.setFont(new Font("Dialog", 1, 11));
        titulo.setForeground(new Color(34, 120, 236));
        add(titulo, BorderLayout.NORTH);

        pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBackground(Color.WHITE);
        txtCodigo = new EddyFormattedTextField();
        txtCodigo.setMask(id_exercicio > 2017 ? "#.#.#.#.##.#.#.###" : "####.##.##.###");
        txtCodigo.setName("ID_RECEITA");
        txtNome = new JTextField();
        txtNome.setName("NOME");
        txtAlinea = new JComboBox();
        txtAlinea.setName("ID_PARENTE");
        // Left unnamed, so no column is tied to it. salvar converts its text into regPlano.
        txtPlano = new JTextField();
        txtSiope = new JTextField();
        txtSiope.setName("ID_RECEITA_SIOPE");
        linha(0, "Código:", txtCodigo);
        linha(1, "Descrição:", txtNome);
        linha(2, "Alínea:", txtAlinea);
        linha(3, "Conta contábil:", txtPlano);
        linha(4, "Cód. SIOPE:", txtSiope);
        add(pnlCorpo, BorderLayout.CENTER);

        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.setBackground(Color.WHITE);
        btnIncluir = botao("Salvar & Novo", 'O');
        btnSalvarFechar = botao("Salvar & Fechar", 'F');
        btnCancelar = botao("Cancelar", 'C');
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gravar(false);
            }
        });
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                gravar(true);
            }
        });
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar();
            }
        });
        pnlBaixo.add(btnIncluir);
        pnlBaixo.add(btnSalvarFechar);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * One constraints object is reused. The label is in column 0, and the field in column 1 gets
     * weight 1 and horizontal fill.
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
     * Shared look for the three buttons: grey background and plain 11-point font.
     */
    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", 0, 11));
        b.setMnemonic(mnemonico);
        return b;
    }
}
