/*
 * Edit form for one revenue record. The constructor fills three combo boxes from database queries,
 * then either prepares a blank entry with a suggested number or loads the stored row. Each input
 * is named after a column of CONTABIL_FICHA_RECEITA. The buttons call gravar, which runs the
 * inherited aplicar. On success it either closes the form and fires the callback, or resets the
 * form for another record.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyNumericField;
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

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Cadastro de uma ficha de receita (CONTABIL_FICHA_RECEITA) do órgão e exercício: número,
 * receita (sub-alínea do exercício: NIVEL 6 até 2017 e 7 a partir de 2018, como em SubalineaP),
 * recurso (ID_APLICACAO, o mesmo que a lista mostra), valor orçado, fonte SICONFI e se está ativa.
 * A chave é a da lista (FichaReceita): exercício, órgão e ficha.
 */
public class FichaReceitaCad extends ModeloCadastro {

    private final Acesso acesso;
    /**
     * Not final because setCallback can replace it. fechar calls it once the form has closed.
     */
    private Callback callback;
    /**
     * Organ id. It is used in the duplicate check and the next-number query, and it is stored as
     * ID_ORGAO on insert.
     */
    private final String orgao;
    private final int id_exercicio;

    private JPanel pnlCorpo;
    private JTextField txtFicha;
    private JComboBox cbReceita;
    private JComboBox cbAplicacao;
    private EddyNumericField txtOrcada;
    private JTextField txtSiconfi;
    private JComboBox cbAtivo;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;

    public FichaReceitaCad(FichaReceita pai, Callback callback, Acesso acesso, String orgao, int id_exercicio, String portaria,
            int competencia, String login, String perfilUsuario) {
        // Passes a null key to the full constructor, which is the insert case.
        this(pai, callback, acesso, null, orgao, id_exercicio, portaria, competencia, login, perfilUsuario);
    }

    public FichaReceitaCad(FichaReceita pai, Callback callback, Acesso acesso, String[] chave, String orgao, int id_exercicio,
            String portaria, int competencia, String login, String perfilUsuario) {
        // Key columns are year, organ and record number, in that order, so getChaveValor()[2] in
        // salvar is the stored number.
        super(acesso, "CONTABIL_FICHA_RECEITA", new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_FICHA"}, chave);
        this.acesso = acesso;
        this.callback = callback;
        this.orgao = orgao;
        this.id_exercicio = id_exercicio;
        // The components are built first because setRoot and the combo fills use them. The combos
        // are filled before either branch below, so a new record and a loaded one both start with
        // the full lists.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();
        if (isInsercao()) {
            novoRegistro();
        } else {
            inserirValoresCampos();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void preencherCombos() {
        // máscara do código da receita conforme o exercício, como em Receita
        String mascara = id_exercicio >= 2018 ? "0.0.0.0.00.0.0.000" : "0000.00.00.000";
        // The NIVEL parameter is 7 for 2018 and later and 6 before. For example, year 2017 uses
        // level 6 and mask "0000.00.00.000". The tests >= 2018 and > 2017 split at the same year
        // for integers.
        preencher(cbReceita, "SELECT ID_REGRECEITA, ID_RECEITA, NOME FROM CONTABIL_RECEITA WHERE ID_EXERCICIO = ? AND NIVEL = ?"
                + " ORDER BY ID_RECEITA", mascara, id_exercicio, id_exercicio > 2017 ? 7 : 6);
        // The id is selected twice: column 0 becomes the stored value and column 1 the displayed
        // code. The null mask shows the code unchanged.
        preencher(cbAplicacao, "SELECT ID_RECURSO, ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY 2", null);
        // Index 0 is "Sim"/"S", which novoRegistro selects as the default.
        cbAtivo.addItem(new CampoValor("Sim", "S"));
        cbAtivo.addItem(new CampoValor("Não", "N"));
    }

    /** Itens "código - nome" com o id da primeira coluna; o código passa pela máscara, se houver. */
    private void preencher(JComboBox combo, String sql, String mascara, Object... parametros) {
        // Each row must have id, code and name in that order. The id and code are trimmed, and the
        // name is appended after " - ".
        for (Object[] lin : FichaDespesaCad.consultar(acesso, sql, parametros)) {
            String codigo = Util.extrairStr(lin[1]).trim();
            combo.addItem(new CampoValor((mascara == null ? codigo : Util.mascarar(mascara, codigo)) + " - " + Util.extrairStr(lin[2]),
                    Util.extrairStr(lin[0]).trim()));
        }
    }

    /**
     * Confere o número da ficha, a receita e se o número já existe no órgão e exercício; só o
     * primeiro problema é avisado.
     */
    @Override
    protected boolean salvar() {
        String ficha = txtFicha.getText().trim();
        String aviso = null;
        // Integer.valueOf in the duplicate query below is reached only after this test passes.
        if (!Util.isInteger(ficha)) {
            aviso = "É necessário digitar o número da ficha!";
        } else if (cbReceita.getSelectedIndex() == -1) {
            aviso = "É necessário selecionar uma receita!";
        } else if ((isInsercao() || !ficha.equals(getChaveValor()[2].trim()))
                && !FichaDespesaCad.consultar(acesso, "SELECT 1 FROM CONTABIL_FICHA_RECEITA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FICHA = ?",
                        id_exercicio, orgao, Integer.valueOf(ficha)).isEmpty()) {
            // The lookup runs only on insert or when an edited number differs from the stored key.
            // For example, editing record 15 and keeping 15 skips the query, so the record does
            // not collide with itself. Changing it to 16 checks whether 16 already exists for the
            // same year and organ.
            aviso = "Essa ficha já está cadastrada!";
        }
        // The else-if chain stops at the first failure, so at most one warning appears. false
        // tells the caller not to save.
        if (aviso != null) {
            JOptionPane.showMessageDialog(this, aviso, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /** Na inserção: exercício, órgão e ficha orçamentária. */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        // These columns have no input on the form, so they are supplied here. The year is turned
        // into text to fit the String form of CampoValor.
        return new CampoValor[]{
            new CampoValor(id_exercicio + "", "ID_EXERCICIO"),
            new CampoValor(orgao, "ID_ORGAO"),
            new CampoValor("O", "TIPO_FICHA")
        };
    }

    @Override
    public void fechar() {
        // The base close runs first, then the callback, so the caller reacts after the form is
        // already closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /** Campos limpos, ficha ativa e o próximo número de ficha do órgão no exercício. */
    private void novoRegistro() {
        // The key is cleared so the record just saved is no longer the one being edited.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        // Set after limparCampos so that clearing does not leave the ativo combo empty.
        cbAtivo.setSelectedIndex(0);
        // COALESCE makes an organ and year with no records start at 1. With existing numbers 1, 2
        // and 7, the suggestion is 8, and gaps are not reused.
        txtFicha.setText(Util.extrairStr(FichaDespesaCad.consultar(acesso, "SELECT COALESCE(MAX(ID_FICHA), 0) + 1 FROM CONTABIL_FICHA_RECEITA"
                + " WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", id_exercicio, orgao).get(0)[0]));
        txtFicha.requestFocus();
    }

    private void gravar(boolean fecharDepois) {
        // When aplicar fails and getUltimaMsgErro is null, nothing more is shown here. The
        // validation warnings from salvar were already displayed before it returned false.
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
        JLabel titulo = new JLabel(" Dados da Ficha de Receita");
        titulo.setFont(new Font("Dialog", 1, 11));
        titulo.setForeground(new Color(34, 120, 236));
        add(titulo, BorderLayout.NORTH);

        pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBackground(Color.WHITE);
        txtFicha = new JTextField();
        txtFicha.setName("ID_FICHA");
        cbReceita = new JComboBox();
        cbReceita.setName("ID_REGRECEITA");
        cbAplicacao = new JComboBox();
        cbAplicacao.setName("ID_APLICACAO");
        txtOrcada = new EddyNumericField();
        txtOrcada.setName("VL_ORCADA");
        txtSiconfi = new JTextField();
        txtSiconfi.setName("FONTE_RECURSO_SICONFI");
        cbAtivo = new JComboBox();
        cbAtivo.setName("IS_ATIVO");
        // Rows 0 to 5 each hold a label on the left and its field on the right.
        linha(0, "Ficha N.º:", txtFicha);
        linha(1, "Receita:", cbReceita);
        linha(2, "Recurso:", cbAplicacao);
        linha(3, "Valor orçado:", txtOrcada);
        linha(4, "Fonte SICONFI:", txtSiconfi);
        linha(5, "Ativa:", cbAtivo);
        add(pnlCorpo, BorderLayout.CENTER);

        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.setBackground(Color.WHITE);
        // The mnemonics give Alt+O, Alt+F and Alt+C shortcuts.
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
     * One constraints object is reused. The label goes in column 0 with no weight, then the same
     * object moves to column 1 with weight 1 and horizontal fill, so the field takes the extra
     * width.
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

    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", 0, 11));
        b.setMnemonic(mnemonico);
        return b;
    }
}
