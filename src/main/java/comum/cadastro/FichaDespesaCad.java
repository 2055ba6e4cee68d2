/*
 * Edits one row of CONTABIL_FICHA_DESPESA on the ModeloCadastro base class, keyed by exercício,
 * órgão and ficha. Combos are filled from lookup queries through preencher and consultar; each
 * item holds the code as its id and "code - name" as its text. The funcional combo has no column
 * name. Its id packs ID_REGFUNCAO and ID_PROGRAMA as "reg;programa": the constructor rebuilds that
 * id to select an item on load, and salvar() splits it into two internal fields. Saving either
 * clears the form for the next number or closes it, and every close notifies the optional
 * callback.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Cadastro de uma ficha de despesa (CONTABIL_FICHA_DESPESA) do órgão e exercício: número, unidade,
 * funcional programática (subfunção e programa), projeto/atividade, classificação da despesa
 * (elemento, NIVEL 4), recurso, aplicação, valor orçado, fonte SICONFI e se está ativa. A chave é
 * a da lista (FichaDespesa): exercício, órgão e ficha.
 */
public class FichaDespesaCad extends ModeloCadastro {

    private final Acesso acesso;
    private Callback callback;
    private final String id_orgao;
    private final int id_exercicio;
    /**
     * These internal fields carry columns that have no widget; salvar() sets them from cbPrograma.
     */
    private final eddydata.sql.CampoValor programa;
    private final eddydata.sql.CampoValor regFuncao;

    private JPanel pnlCorpo;
    private JTextField txtFicha;
    private JComboBox cbUnidade;
    private JComboBox cbPrograma;
    private JComboBox cbProjeto;
    private JComboBox cbDespesa;
    private JComboBox cbRecurso;
    private JComboBox cbAplicacao;
    private EddyNumericField txtOrcada;
    private JTextField txtSiconfi;
    private JComboBox cbAtivo;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JButton btnCancelar;

    public FichaDespesaCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, String id_portaria, String login, int competencia) {
        super(acesso, "CONTABIL_FICHA_DESPESA", new String[]{"ID_EXERCICIO", "ID_ORGAO", "ID_FICHA"}, chave);
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        initComponents();
        setRoot(pnlCorpo);
        // Registered before inserirValoresCampos, because the loaded values are read from these
        // fields just below.
        programa = addCampoInterno("ID_PROGRAMA", Types.VARCHAR, null);
        regFuncao = addCampoInterno("ID_REGFUNCAO", Types.INTEGER, null);
        preencherCombos();
        if (isInsercao()) {
            // Clears the form and proposes the next free ficha number.
            novoRegistro();
        } else {
            inserirValoresCampos();
            // Rebuilds the combo id in the query's "reg;programa" form: regfunção 7 and programa
            // "0004 " give "7;0004". The programa is trimmed to match preencher, which trims each
            // id.
            Util.selecionarItemCombo(regFuncao.getValor() + ";" + Util.extrairStr(programa.getValor()).trim(), cbPrograma);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void preencherCombos() {
        preencher(cbUnidade, "SELECT ID_UNIDADE, ID_UNIDADE, NOME FROM CONTABIL_UNIDADE WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " ORDER BY 2", "##.##.##", id_exercicio, id_orgao);
        // The text joins função, subfunção and program codes, for example 10.301.0004. Both joins
        // are INNER, so a program appears only when its subfunção has a parent função row.
        preencher(cbPrograma, "SELECT P.ID_REGFUNCAO||';'||P.ID_PROGRAMA, F.ID_FUNCAO||'.'||SF.ID_FUNCAO||'.'||P.ID_PROGRAMA, P.NOME\n"
                + "FROM CONTABIL_PROGRAMA P\n"
                + "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n"
                + "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n"
                + "WHERE P.ID_EXERCICIO = ? ORDER BY F.ID_FUNCAO, SF.ID_FUNCAO, P.ID_PROGRAMA", null, id_exercicio);
        preencher(cbProjeto, "SELECT ID_PROJETO, ID_PROJETO, NOME FROM CONTABIL_PROJETO WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?"
                + " ORDER BY 2", null, id_exercicio, id_orgao);
        // Only level-4 despesas are offered. The item id is ID_REGDESPESA, but the text shows
        // ID_DESPESA masked, so 33903001 shows as 3.3.90.30.01.
        preencher(cbDespesa, "SELECT ID_REGDESPESA, ID_DESPESA, NOME FROM CONTABIL_DESPESA WHERE ID_EXERCICIO = ? AND NIVEL = 4"
                + " ORDER BY ID_DESPESA", Despesa.mascara, id_exercicio);
        // Recurso and aplicação run the same query, so both combos offer the same list.
        String recursos = "SELECT ID_RECURSO, ID_RECURSO, NOME FROM CONTABIL_RECURSO ORDER BY 2";
        preencher(cbRecurso, recursos, null);
        preencher(cbAplicacao, recursos, null);
        cbAtivo.addItem(new CampoValor("Sim", "S"));
        // The combo model selects the first item added, so cbAtivo starts on "Sim" even before
        // novoRegistro sets it.
        cbAtivo.addItem(new CampoValor("Não", "N"));
    }

    /** Itens "código - nome" com o id da primeira coluna; o código passa pela máscara, se houver. */
    private void preencher(JComboBox combo, String sql, String mascara, Object... parametros) {
        // Columns are read by position: 0 is the id, 1 the code and 2 the name. The id and the
        // code are trimmed, the name is not.
        for (Object[] lin : consultar(acesso, sql, parametros)) {
            String codigo = Util.extrairStr(lin[1]).trim();
            combo.addItem(new CampoValor((mascara == null ? codigo : Util.mascarar(mascara, codigo)) + " - " + Util.extrairStr(lin[2]),
                    Util.extrairStr(lin[0]).trim()));
        }
    }

    /** Linhas da consulta com os parâmetros dados, na conexão do acesso. */
    static List<Object[]> consultar(Acesso acesso, String sql, Object... parametros) {
        // Each row is an Object array sized by the result's column count and filled in column
        // order. An empty result gives an empty list, and SQL errors are rethrown unchecked.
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
            throw new RuntimeException(ex);
        }
        return out;
    }

    /**
     * Confere os campos obrigatórios e se o número da ficha já existe no órgão e exercício; só o
     * primeiro problema é avisado. A funcional escolhida vira ID_REGFUNCAO e ID_PROGRAMA.
     */
    @Override
    protected boolean salvar() {
        String ficha = txtFicha.getText().trim();
        String aviso = null;
        // The order of the checks decides which single warning is shown. isInteger must pass
        // before Integer.valueOf is reached in the duplicate check.
        if (!Util.isInteger(ficha)) {
            aviso = "É necessário digitar o número da ficha!";
        } else if (cbUnidade.getSelectedIndex() == -1) {
            aviso = "É necessário selecionar uma unidade!";
        } else if (cbPrograma.getSelectedIndex() == -1) {
            aviso = "É necessário selecionar um programa!";
        } else if (cbProjeto.getSelectedIndex() == -1) {
            aviso = "É necessário selecionar um projeto/atividade!";
        } else if (cbDespesa.getSelectedIndex() == -1) {
            aviso = "É necessário selecionar uma despesa!";
        } else if ((isInsercao() || !ficha.equals(getChaveValor()[2].trim()))
                && !consultar(acesso, "SELECT 1 FROM CONTABIL_FICHA_DESPESA WHERE ID_EXERCICIO = ? AND ID_ORGAO = ? AND ID_FICHA = ?",
                        id_exercicio, id_orgao, Integer.valueOf(ficha)).isEmpty()) {
            aviso = "Essa ficha já está cadastrada!";
        }
        if (aviso != null) {
            JOptionPane.showMessageDialog(this, aviso, "Atenção", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // A limit of 2 splits at the first ';' only, so "7;0004" gives regfunção 7 and programa
        // "0004". A program is always selected here, because validation has passed.
        String[] funcional = ((CampoValor) cbPrograma.getSelectedItem()).getId().split(";", 2);
        regFuncao.setValor(Integer.valueOf(funcional[0]));
        programa.setValor(funcional[1]);
        return true;
    }

    /** Na inserção: exercício, órgão e ficha orçamentária. */
    @Override
    protected CampoValor[] camposExtrasInserir() {
        return new CampoValor[]{
            new CampoValor(id_exercicio + "", "ID_EXERCICIO"),
            new CampoValor(id_orgao, "ID_ORGAO"),
            new CampoValor("O", "TIPO_FICHA")
        };
    }

    @Override
    public void fechar() {
        // The callback runs on every close: after Salvar & Fechar, after Cancelar, or from any
        // other caller of fechar().
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /** Campos limpos, ficha ativa e o próximo número de ficha do órgão no exercício. */
    private void novoRegistro() {
        // Clears the key so the form no longer refers to the row just saved.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        cbAtivo.setSelectedIndex(0);
        // Proposes the highest ficha of this órgão and exercício plus one, or 1 when there are
        // none; with fichas 1, 2 and 7 it proposes 8. The aggregate always returns one row, so
        // get(0) is present.
        txtFicha.setText(Util.extrairStr(consultar(acesso, "SELECT COALESCE(MAX(ID_FICHA), 0) + 1 FROM CONTABIL_FICHA_DESPESA"
                + " WHERE ID_EXERCICIO = ? AND ID_ORGAO = ?", id_exercicio, id_orgao).get(0)[0]));
        txtFicha.requestFocus();
    }

    /**
     * Salvar & Novo passes false and keeps the window open for another ficha; Salvar & Fechar
     * passes true.
     */
    private void gravar(boolean fecharDepois) {
        if (aplicar()) {
            if (fecharDepois) {
                fechar();
            } else {
                novoRegistro();
            }
        } else if (getUltimaMsgErro() != null) {
            // Only errors recorded by the base are reported here; salvar() has already shown its
            // own warnings.
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(Color.WHITE);
        JLabel titulo = new JLabel(" Dados da Ficha de Despesa");
        titulo.setFont(new Font("Dialog", 1, 11));
        titulo.setForeground(new Color(34, 120, 236));
        add(titulo, BorderLayout.NORTH);

        pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBackground(Color.WHITE);
        txtFicha = new JTextField();
        txtFicha.setName("ID_FICHA");
        cbUnidade = new JComboBox();
        cbUnidade.setName("ID_UNIDADE");
        // cbPrograma gets no column name; its value reaches the row only through the two internal
        // fields.
        cbPrograma = new JComboBox();
        cbProjeto = new JComboBox();
        cbProjeto.setName("ID_PROJETO");
        cbDespesa = new JComboBox();
        cbDespesa.setName("ID_REGDESPESA");
        cbRecurso = new JComboBox();
        cbRecurso.setName("ID_RECURSO");
        cbAplicacao = new JComboBox();
        cbAplicacao.setName("ID_APLICACAO");
        txtOrcada = new EddyNumericField();
        txtOrcada.setName("VL_ORCADA");
        txtSiconfi = new JTextField();
        txtSiconfi.setName("FONTE_RECURSO_SICONFI");
        cbAtivo = new JComboBox();
        cbAtivo.setName("IS_ATIVO");
        linha(0, "Ficha N.º:", txtFicha);
        linha(1, "Unidade:", cbUnidade);
        linha(2, "Funcional programática:", cbPrograma);
        linha(3, "Projeto/Atividade:", cbProjeto);
        linha(4, "Despesa:", cbDespesa);
        linha(5, "Recurso:", cbRecurso);
        linha(6, "Aplicação:", cbAplicacao);
        linha(7, "Valor orçado:", txtOrcada);
        linha(8, "Fonte SICONFI:", txtSiconfi);
        linha(9, "Ativa:", cbAtivo);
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
     * The label keeps its width, while the field takes the extra width through weightx 1 and
     * horizontal fill. The constraints object is reused because GridBagLayout copies it on each
     * add.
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
     * All three buttons get the same grey background, font and a mnemonic.
     */
    private static JButton botao(String texto, char mnemonico) {
        JButton b = new JButton(texto);
        b.setBackground(new Color(204, 204, 204));
        b.setFont(new Font("Dialog", 0, 11));
        b.setMnemonic(mnemonico);
        return b;
    }
}
