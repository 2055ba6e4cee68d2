/*
 * Swing form that creates and edits rows of CONTABIL_PROJETO, keyed by project code, exercise and
 * organ, on top of ModeloCadastro. The constructor builds the components and registers pnlCorpo as
 * the root panel. It then either clears the fields for a new record or loads the stored one and
 * classifies its code. While the user types the code, its first digit sets the type label to
 * Projeto, Atividade or Operações especiais. The save buttons go through the inherited aplicar.
 * salvar and unico check that the code is unique within the organ and exercise and that both
 * fields are filled, and camposExtrasInserir supplies the exercise, organ and month columns that
 * have no input field. Closing the form notifies the optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ProjetoAtividadeCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Key values of the record being edited, in the order of the key columns passed to super;
     * unico compares index 0 with the typed code.
     */
    private String[] chave_valor;
    private componente.Callback callback;
    /**
     * Set to true by Salvar & Novo and to false by Salvar & Fechar just before aplicar runs.
     */
    private boolean _novoRegistro;
    /**
     * Fixed in the constructor from isInsercao(); unico uses it to decide whether the code must be
     * looked up at all.
     */
    private boolean insercao;
    private boolean mudando_valor = false;
    /**
     * Exercise, organ and month given by the caller; they scope every query and fill the hidden
     * columns on insert.
     */
    private Integer id_exercicio;
    private String id_orgao;
    private byte mes;
    /**
     * Table counted by unico; it matches the table name passed to the superclass.
     */
    private String tabela = "CONTABIL_PROJETO";
    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvarFechar;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labAjuda1;
    private JLabel labCodigo;
    private JLabel labTitulo;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCentro1;
    private JPanel pnlCorpo;
    private JPanel pnlTopo;
    private EddyFormattedTextField txtCodProjeto;
    private JTextField txtNome;
    private JLabel txtTipo;

    /**
     * Abstract hook that receives a String value through acao; the callback field uses
     * componente.Callback, a different type.
     */
    public static abstract class Callback {

        public abstract void acao(String valor);
    }

    public ProjetoAtividadeCad(final Acesso acesso, final componente.Callback callback, String[] chave_valor, Integer id_exercicio, String id_orgao, byte mes) {
        // The three key column names given here pair with chave_valor, so the caller must pass the
        // key values in this order: project, exercise, organ.
        super(acesso, "CONTABIL_PROJETO", new String[]{"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"}, chave_valor);

        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.callback = callback;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.mes = mes;

        // initComponents must run first, because it creates pnlCorpo, which setRoot registers and
        // the field helpers below work on.
        initComponents();
        setRoot(pnlCorpo);
        preencherCombos();

        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
            insercao = true;
        } else {

            // Values must be loaded before classificarCod reads the code field; classifying first
            // would read an empty field, and charAt(0) would throw on it.
            inserirValoresCampos();
            insercao = false;
            classificarCod(txtCodProjeto.getText());
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    // Classifica a ação pelo primeiro dígito do código
    private void classificarCod(String cod) {
        switch (cod.charAt(0)) {
            case '0':
            case '9':
            case '7':
                txtTipo.setText("Operações especiais");
                break;
            case '1':
            case '3':
            case '5':
                txtTipo.setText("Projeto");
                break;
            case '2':
            case '4':
            case '8':
            case '6':
                txtTipo.setText("Atividade");
                break;
            default:
                txtTipo.setText("");
        }
    }

    /**
     * Prepares the form for the next record: the inherited key is cleared and all fields in
     * pnlCorpo are emptied. The code field is then made editable and focusable again, and focus
     * moves to it.
     */
    private void novoRegistro() {
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        txtCodProjeto.setEditable(true);
        txtCodProjeto.setFocusable(true);
        txtCodProjeto.requestFocus();
    }

    private void preencherCombos() {
    }

    @Override
    public void antesInserir() {
    }

    public CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * The parent closes the form first; after that the callback, if one was set, is told through
     * acao() with no argument.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {

            callback.acao();
        }
    }

    /**
     * Returns true when saving the code would not duplicate a row. On insert the code is always
     * checked. On edit it is checked only when the unmasked, quoted code differs from
     * chave_valor[0], so keeping the original code needs no query. The check counts
     * CONTABIL_PROJETO rows with the same organ, code and exercise, and it passes only when that
     * count is 0.
     */
    public boolean unico() {
        boolean out, verificar;
        String val = Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText()).trim());
        if (this.insercao) {
            verificar = true;
        } else if (!chave_valor[0].equals(val)) {
            verificar = true;
        } else {
            verificar = false;
        }
        if (verificar) {
            int c = acesso.nItens(tabela, "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PROJETO = " + val.trim() + " AND " + "ID_EXERCICIO = " + id_exercicio);
            out = c == 0;
        } else {
            out = true;
        }
        return out;
    }

    /**
     * Checks run in order and stop at the first failure, which shows one warning and returns
     * false. Because uniqueness is tested first, an empty code is still looked up before the
     * empty-code warning can appear.
     */
    public boolean salvar() {
        boolean out = true;
        if (!unico()) {
            javax.swing.JOptionPane.showMessageDialog(this, "Esse projeto já está cadastrado!", "AtenÇão", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtCodProjeto.getText().length() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "É necessário digitar um código projeto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtNome.getText().length() == 0) {
            javax.swing.JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o projeto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    @Override
    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }

    // Cria componentes extras de acordo com parâmetro c
    private void processarCamposExtras(final CampoValor[] c) {
        if (c != null) {
            CampoInvisivel[] ci = new CampoInvisivel[c.length];
            for (int i = 0; i < ci.length; i++) {
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(c[i].getValor());
                ci[i].setName(c[i].getCampo());
                this.pnlCentro.add(ci[i]);
            }
        }
    }

    /**
     * Supplies the columns that have no visible field on insert, as strings built by
     * concatenation. For example, mes = 3 becomes "3" for COMP_CADASTRO, and a null id_exercicio
     * becomes the text "null".
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] out = null;
        out = new CampoValor[3];
        out[0] = new CampoValor(id_exercicio + "", "ID_EXERCICIO");
        out[1] = new CampoValor(id_orgao, "ID_ORGAO");
        out[2] = new CampoValor(mes + "", "COMP_CADASTRO");
        return out;
    }

    /**
     * Looks for a PPA row whose ANO1 to ANO4 includes the current exercise, and shows an alert and
     * stops when there is none. Otherwise it counts CONTABIL_PROJETO rows for this exercise,
     * unmasked code and organ. A count of 0 inserts the trimmed code and name into PPA_PROJETO. A
     * non-zero count updates the name of the matching CONTABIL_PROJETO row.
     */
    private void verificarProjetoOrcamento() {
        String sql = "select ID_PPA from PPA " +
                "where ANO1 = " + id_exercicio + " or " +
                "ANO2 = " + id_exercicio + " or " +
                "ANO3 = " + id_exercicio + " or " +
                "ANO4 = " + id_exercicio;
        Vector<Object[]> v = acesso.getVector(sql);
        if (v.size() == 0) {
            Util.mensagemAlerta("O ORÇAMENTO correspondente não foi encontrado!");
        } else {
            sql = "select count(*) from CONTABIL_PROJETO " +
                    "where ID_EXERCICIO = " + id_exercicio + " and " +
                    "ID_PROJETO = " + Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) + " and " +
                    "ID_ORGAO = " + Util.quotarStr(id_orgao);
            v = acesso.getVector(sql);
            // count(*) always returns exactly one row, so reading element 0 of row 0 is enough.
            if (Util.extrairInteiro(v.get(0)[0]) == 0) {
                sql = "insert into PPA_PROJETO (ID_PROJETO, NOME, ID_ORGAO, ID_EXERCICIO) \n" +
                        "values (" + Util.quotarStr(txtCodProjeto.getText().trim()) + ", " + Util.quotarStr(txtNome.getText().trim()) + ", '" + id_orgao + "', '" + id_exercicio + "')";
                acesso.executarSQL(sql);
                Util.mensagemAlerta("Ação de governo inserida no PPA!");
            } else {
                sql = "update CONTABIL_PROJETO set ID_PROJETO = " + Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) + ", " +
                        "NOME = " + Util.quotarStr(txtNome.getText().trim()) + "\n" +
                        "where ID_EXERCICIO = " + id_exercicio + " and " +
                        "ID_PROJETO = " + Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) + " and " +
                        "ID_ORGAO = " + Util.quotarStr(id_orgao);
                acesso.executarSQL(sql);
                Util.mensagemAlerta("Ação de governo atualizada no ORÇAMENTO!");
            }
        }
    }

    /**
     * Builds the layout with org.jdesktop GroupLayout panels: a title bar at the top, pnlCorpo
     * with the code, description and type label in the centre, and the buttons with the help link
     * at the bottom.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlTopo = new JPanel();
        labTitulo = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        pnlCentro1 = new JPanel();
        labCodigo = new JLabel();
        txtNome = new JTextField();
        jLabel4 = new JLabel();
        txtTipo = new JLabel();
        txtCodProjeto = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // When the form itself gains focus, focus moves on to the code field.
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        labTitulo.setFont(new Font("Dialog", 1, 11)); // NOI18N
        labTitulo.setText("Dados do Título Extra");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE).add(pnlTopoLayout.createSequentialGroup().add(labTitulo).addContainerGap(297, Short.MAX_VALUE)));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        jPanel1.add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11)); // NOI18N

        pnlCentro1.setBackground(new Color(255, 255, 255));

        labCodigo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labCodigo.setText("Código:");

        txtNome.setName("NOME"); // NOI18N
        txtNome.setPreferredSize(new Dimension(0, 21));

        jLabel4.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("Descrição:");

        txtCodProjeto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The mask allows one digit, a dot and four digits. classificarCod relies on the first
        // character being that leading digit.
        txtCodProjeto.setMask("#.####");
        // The names of the code and description fields are the column names ID_PROJETO and NOME,
        // the same names used in the key list and in the queries.
        txtCodProjeto.setName("ID_PROJETO"); // NOI18N
        txtCodProjeto.setPreferredSize(new Dimension(0, 21));
        // The type is reclassified on every key release, so the label follows the code while it is
        // being typed.
        txtCodProjeto.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodProjetoKeyReleased(evt);
            }
        });

        GroupLayout pnlCentro1Layout = new GroupLayout(pnlCentro1);
        pnlCentro1.setLayout(pnlCentro1Layout);
        pnlCentro1Layout.setHorizontalGroup(
                pnlCentro1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro1Layout.createSequentialGroup().addContainerGap().add(pnlCentro1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro1Layout.createSequentialGroup().add(txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()).add(pnlCentro1Layout.createSequentialGroup().add(pnlCentro1Layout.createParallelGroup(GroupLayout.LEADING).add(labCodigo).add(jLabel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).add(txtCodProjeto, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 185, Short.MAX_VALUE).add(txtTipo).addContainerGap(149, Short.MAX_VALUE)))));
        pnlCentro1Layout.setVerticalGroup(
                pnlCentro1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro1Layout.createSequentialGroup().add(pnlCentro1Layout.createParallelGroup(GroupLayout.LEADING).add(pnlCentro1Layout.createSequentialGroup().add(32, 32, 32).add(txtTipo)).add(pnlCentro1Layout.createSequentialGroup().addContainerGap().add(labCodigo).addPreferredGap(LayoutStyle.RELATED).add(txtCodProjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel4))).addPreferredGap(LayoutStyle.RELATED).add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(71, Short.MAX_VALUE)));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(0, 412, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentro1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(0, 172, Short.MAX_VALUE).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentro1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnIncluir).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(83, Short.MAX_VALUE)).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap(354, Short.MAX_VALUE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnCancelar).add(btnIncluir)).addContainerGap(13, Short.MAX_VALUE)).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(14, 14, 14).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(14, Short.MAX_VALUE))));

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }

    /**
     * Sends focus straight to the code field, because it is the first value the form needs.
     */
    private void formFocusGained(FocusEvent evt) {
        txtCodProjeto.requestFocus();
    }

    /**
     * Saves through aplicar and, on success, clears the form for another record without closing
     * it. On failure an error dialog is shown only when the superclass has stored a message.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {
        _novoRegistro = true;
        if (aplicar()) {
            novoRegistro();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * On success the form is reset with novoRegistro and then closed, which also fires the
     * callback through fechar. On failure it stays open, and an error dialog is shown only when a
     * stored message exists.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        _novoRegistro = false;
        if (aplicar()) {
            novoRegistro();
            fechar();
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    }

    /**
     * Opens the help page for this form in the browser through Util.abrirURL.
     */
    private void labAjuda1MouseClicked(MouseEvent evt) {
        Util.abrirURL("http://wiki.helpdesk.example/helpwiki/index.php/Comum/Cadastro de Títulos Extras");
    }

    /**
     * A null or empty code is set to "" and classificarCod is skipped, which avoids charAt(0) on
     * an empty string; in that case txtTipo keeps its last text.
     */
    private void txtCodProjetoKeyReleased(KeyEvent evt) {
        if (txtCodProjeto.getText() == null || txtCodProjeto.getText().length() == 0) {
            txtCodProjeto.setText("");
        } else {
            classificarCod(txtCodProjeto.getText());
        }
    }
}
