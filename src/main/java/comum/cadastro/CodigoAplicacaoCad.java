/*
 * Swing form, built on ModeloCadastro over table CONTABIL_RECURSO keyed by ID_RECURSO, that edits
 * one application code and its per-exercise balance rows in CONTABIL_RECURSO_SALDO. The
 * constructor builds the widgets and the balance grid, fills the combos and, when a key is given,
 * loads the record's flags and balances. Saving runs validarRecurso and then the base class's
 * aplicar. This class overrides the base hooks: salvar validates, the camposExtras methods add
 * columns, and aposInserir/aposAlterar keep a twin record whose code starts with 9 and rewrite the
 * balances. After a successful save, a changed SICONFI source is copied onto the revenue and
 * expense fichas of the same application. The balance grid has its own insert, edit, cancel and
 * remove cycle, driven by a ModeloTeclas instance; linhaEdicaoRecurso holds the row being edited
 * and mapKeys holds each saved row's database id.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;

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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Formulário de cadastro de códigos de aplicação.
 *
 */
public class CodigoAplicacaoCad extends ModeloCadastro {

    private boolean iniciando = true;
    private Acesso acesso;
    /**
     * Key of the record being edited, or null while inserting. Element 0 holds the code already
     * wrapped in quotes, and it is spliced straight into SQL text. verificaRecurso9,
     * existeRecurso9, salvar and getCancelado cut characters off it by position, so they all
     * depend on that quoted form.
     */
    private String[] chave_valor;
    /**
     * Action run by fechar just before the form closes; stays null unless setCallback is called.
     */
    private Callback callback;
    /**
     * Orgão and exercise the form was opened for. They filter the ficha updates after a SICONFI
     * change and the SICONFI list. id_orgao is also the default orgão of a new balance row.
     */
    private String id_orgao;
    /**
     * competencia is written as COMP_CADASTRO through camposExtrasInserir and as the cadastro
     * competência of the twin record.
     */
    private int id_exercicio, competencia;
    private String id_portaria;
    /**
     * Links each balance-grid Row to the ID_RECURSOSALDO of its database row. It is filled by
     * preencherTabela, salvarItem and salvarSaldo, and read by the update in salvarItem and the
     * delete in removerItem. A row saved nowhere has no entry, so looking it up there would unbox
     * null.
     */
    private Map<Row, Integer> mapKeys = new HashMap<Row, Integer>();
    /**
     * Quoted, comma-separated three-digit codes tested with String.contains in txtCodigoFocusLost.
     * A code found here ticks the Magistério box, for example "261" taken from the typed code.
     */
    private final String magisterio = "'261', '264', '266', '267', '271', '272', '275', '276', '277'";
    /**
     * Same kind of list as magisterio, but a match ticks the Outros box instead.
     */
    private final String outros = "'262', '265', '268', '269', '273', '274'";

    /**
     * First ten characters of the selected SICONFI item's text: siconfi_anterior as loaded,
     * siconfi_atual as saved. When they are equal, the ficha updates are skipped.
     */
    private String siconfi_anterior, siconfi_atual;

    /**
     * Chooses the duplicate check in validarRecurso. When true, the application part must be
     * unique across every recurso prefix; when false, only the exact full code must be unique.
     */
    private boolean validarCodAplicacao;

    /**
     * Cria um novo formulário.
     *
     * @param acesso o acesso.
     * @param chave_valor a chave para edição ou null para inserção.
     * @param id_orgao o código do órgão.
     * @param id_exercicio o exercício.
     * @param id_portaria a portaria.
     * @param competencia a competência.
     * @param validarCodAplicacao validar ou não a aplicação.
     */
    public CodigoAplicacaoCad(final Acesso acesso, String[] chave_valor,
            String id_orgao, int id_exercicio, String id_portaria, int competencia, boolean validarCodAplicacao) {
        // The base class is given the table, its single key column and the key; a null key means
        // insertion, per the constructor's own javadoc.
        super(acesso, "CONTABIL_RECURSO", new String[]{
                    "ID_RECURSO"
                }, chave_valor);
        // Widgets must exist before anything below touches them: setRoot, the grid setup and the
        // combo fillers all use fields created in initComponents.
        initComponents();

        requestFocus();

        this.acesso = acesso;

        this.chave_valor = chave_valor;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.id_portaria = id_portaria;
        this.competencia = competencia;
        this.validarCodAplicacao = validarCodAplicacao;

        setRoot(pnlCorpo);

        // The grid's model and editors are created here, so this must run before preencherTabela
        // adds rows to mdlSaldo.
        iniciarTabelaSaldo();
        preencherTabela();
        // The combos are filled before the edit branch, so they already hold their items when the
        // stored values are loaded into the fields.
        preencherCombos();
        preencherFonteRecursoSiconfi();

        // Insert mode starts from blank fields. Nothing is read from the database here because
        // there is no key yet.
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);

            iniciando = false;

        } else {

            // Edit mode loads the mapped columns first. After that, the SICONFI value on screen
            // becomes the baseline that later saves are compared against.
            inserirValoresCampos();
            // An empty baseline is used when no SICONFI item is selected. Any later selection then
            // differs from it and triggers the ficha updates.
            siconfi_anterior = txtSiconfi.getSelectedItem() != null ? txtSiconfi.getSelectedItem().toString().substring(0, 10) : "";
            // Called with a null event, which the handler never reads. It fills the recurso label
            // and sets the FUNDEB checkboxes' visibility for the loaded code.
            txtCodigoKeyReleased(null);
            // The checkboxes have no column name, so each flag is read by its own query on the
            // key. Only a stored value equal to "S" ticks a box.
            String sql = "select VINCULO_CONVENIO from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkVinculoConvenio.setSelected(Util.extrairStr(
                    acesso.getPrimeiroValorStr(acesso.getConexao(), sql))
                    .equals("S"));

            String sql1 = "select VINCULO_EDUCACAO from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkVinculoSalarioEducacao.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql1))
                    .equals("S"));

            sql1 = "select VINCULO_EDUCACAO from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkVinculoSalarioEducacao.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql1))
                    .equals("S"));

            // COALESCE makes a null IS_ATIVO count as active, so old rows without the flag still
            // show the box ticked.
            sql1 = "select COALESCE(IS_ATIVO,'S') from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkAtivo.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql1))
                    .equals("S"));

            sql1 = "select FUNDEB_MAGISTERIO from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkMagisterio.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql1))
                    .equals("S"));

            sql1 = "select FUNDEB_OUTROS from CONTABIL_RECURSO where ID_RECURSO = " + chave_valor[0];
            chkOutros.setSelected(Util.extrairStr(acesso.getPrimeiroValorStr(acesso.getConexao(), sql1))
                    .equals("S"));

            iniciando = false;

        }

        // True only when editing a code whose first digit is 9 and the matching code starting with
        // 0 exists. The user is then told which counterpart code to edit instead.
        if (verificaRecurso9() == true) {
            Util.mensagemAlerta("Rercurso bloqueado, altere o recurso "
                    + Util.quotarStr(Util.mascarar("##.###.####", "0" + chave_valor[0].substring(2, chave_valor[0].length()))));

        }

        // Only user names containing one of these three markers may change the Ativo flag. For
        // anyone else the checkbox keeps the value loaded or set by default.
        if (acesso.getUsuario().contains("ADMIN") || acesso.getUsuario().contains("SUPERVISOR") || acesso.getUsuario().contains("EDDYDATA")) {
            chkAtivo.setEnabled(true);
        } else {
            chkAtivo.setEnabled(false);

        }

        // From this exercise on, the FUNDEB checkboxes get the 70/30 labels in place of the 60/40
        // labels set in initComponents.
        if (id_exercicio >= 2021) {
            chkMagisterio.setText("Magistério (70%)");
            chkOutros.setText("Outros (30%)");
        }
    }

    /**
     * Recupera a aplicação digitada.
     *
     * @return a aplicação.
     */
    private String getAplicacao() {
        // Unmasks the typed code and drops its first two characters, the recurso prefix that
        // getRecurso resolves. The remainder is what salvar passes to the CodigoAplicacao
        // validator.
        return Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).substring(2).trim();
    }

    /**
     * Verifica a unicidade do registro inserido.
     *
     * @return true se for único.
     */
    private boolean isUnico() {
        // Counts rows with exactly the typed code. When editing, the record's own key is excluded,
        // so saving an unchanged code does not count as a duplicate.
        String sql = "select count(*) from CONTABIL_RECURSO where ID_RECURSO = "
                + Util.quotarStr(Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim());

        if (!isInsercao()) {
            sql += " and ID_RECURSO <> " + getChaveValor()[0];
        }

        Vector<Object[]> v = acesso.getVector(sql);

        // The count query always returns one row, so reading element 0 is fine; zero means the
        // code is free.
        return ((Number) v.get(0)[0]).intValue() == 0;
    }

    @Override
    public void fechar() {
        // The callback runs before super.fechar, while the form is still open. A null callback is
        // skipped.
        if (callback != null) {
            callback.acao();
        }

        super.fechar();
    }

    /**
     * Define uma ação de comando em fechar().
     *
     * @param callback o callback.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Limpa os campos para um novo registro.
     */
    private void novoRegistro() {
        // Clears the key both locally and in the base class, so the next save is an insertion, and
        // puts the cursor back in the code field. The balance grid is not cleared here.
        setChaveValor(chave_valor = null);
        Util.limparCampos(pnlCorpo);
        txtCodigo.requestFocus();
    }

    /**
     * Retorna o nome do recurso.
     *
     * @return o nome do recurso ou null caso não seja possível encontrar.
     */
    private String getRecurso() {
        // Fewer than two characters cannot contain a recurso prefix, so there is nothing to look
        // up.
        if (txtCodigo.getText().length() < 2) {
            return null;
        }

        String id_recurso = txtCodigo.getText().substring(0, 2);
        // For typed text starting "01", the query matches level-0 rows whose ID_RECURSO is '01' or
        // starts with '0100000'. The NOME of the first row found is returned.
        String sql = "SELECT NOME FROM CONTABIL_RECURSO WHERE (ID_RECURSO LIKE "
                + Util.quotarStr(id_recurso + "00000%")
                + " OR ID_RECURSO = " + Util.quotarStr(id_recurso) + ") AND NIVEL = 0";

        Vector v = acesso.getMatrizPura(sql);

        // No level-0 row means the prefix names no recurso. salvar treats the resulting null as
        // "Recurso digitado não existe".
        if (v.isEmpty()) {
            return null;
        }

        return Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    /**
     * Preenche o combo Quadro de Ensino.
     */
    private void preencherQuadro() {
        // Each item pairs a visible label with the code that is stored in QUADRO.
        txtQuadro.addItem(new CampoValor("QUADRO ENSINO 1A", "11"));
        txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2A", "21"));
        txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2B", "22"));
        txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2C", "23"));
        txtQuadro.addItem(new CampoValor("QUADRO ENSINO 2D", "24"));
    }

    /**
     * Preenche o combo Quadro da Saúde.
     */
    private void preencherQuadroSaude() {
        // SIOPS items carry the numbers 1 to 6, which are stored in QUADRO_SAUDE.
        txtSaude.addItem(new CampoValor("SIOPS 1", "1"));
        txtSaude.addItem(new CampoValor("SIOPS 2", "2"));
        txtSaude.addItem(new CampoValor("SIOPS 3", "3"));
        txtSaude.addItem(new CampoValor("SIOPS 4", "4"));
        txtSaude.addItem(new CampoValor("SIOPS 5", "5"));
        txtSaude.addItem(new CampoValor("SIOPS 6", "6"));
    }

    /**
     * Preenche o combo SIOPE.
     */
    private void preencherSiope() {
        // Items come from the SIOPE subfunction table, labelled by NOME and keyed by
        // ID_SUBFUNCAO_SIOPE. A query error is only printed and leaves the combo with whatever was
        // read so far.
        String sql = "SELECT *FROM CONTABIL_SUBFUNCAO_SIOPE";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                txtSiope.addItem(new CampoValor(rs.getString("NOME"), rs.getString("ID_SUBFUNCAO_SIOPE")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false after showing an alert when the typed code collides with another recurso
     * record of level above 0. Both save buttons call it before aplicar.
     */
    private boolean validarRecurso() {
        boolean out = true;
        if (validarCodAplicacao == true) {
            // When editing, a quoted, space-free code equal to the current key means the code was
            // not changed, so no duplicate check is needed.
            if (chave_valor != null) {
                String codTxt = Util.quotarStr(Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()));
                codTxt = codTxt.replaceAll(" ", "");
                if (codTxt.equals(chave_valor[0])) {
                    return out;
                }
            }
            // Strict mode compares only the application part, the characters after the two-digit
            // recurso prefix, so the same application under a different recurso is refused.
            String id_recurso = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim();
            int pos = id_recurso.length();

            // If the unmasked code is 011100000, pos is 9, the Java slice gives "1100000", and SQL
            // substring from position 3 for 9 characters yields the same slice of each stored ID.
            // Any recurso prefix therefore collides.
            String sql = "select count(*)\n"
                    + "from contabil_recurso cr \n"
                    + "where cr.nivel > 0 \n"
                    + "and substring(cr.id_recurso from 3 for " + pos + ") = " + Util.quotarStr(id_recurso.substring(2, pos)) + "\n";
            // Excludes the record being edited so that it does not count against itself.
            if (isInsercao() == false) {
                sql += " and cr.id_recurso <> " + chave_valor[0];
            }
            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Each result row with a count above zero makes the method fail. The count
                    // query returns a single row, so the alert appears once.
                    if (rs.getInt(1) > 0) {
                        out = false;
                        Util.mensagemAlerta("Já existe aplicações (com outra fonte de recurso) usando esse código de aplicação: "
                                + id_recurso.substring(2, pos) + " ... Operação não será permitida.");
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(CodigoAplicacaoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            // Loose mode uses the same unchanged-key shortcut, then looks only for an identical
            // full code.
            if (chave_valor != null) {
                String codTxt = Util.quotarStr(Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()));
                codTxt = codTxt.replaceAll(" ", "");
                if (codTxt.equals(chave_valor[0])) {
                    return out;
                }
            }
            String id_recurso = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim();
            int pos = id_recurso.length();

            String sql = "select count(*)\n"
                    + "from contabil_recurso cr \n"
                    + "where cr.nivel > 0 \n"
                    + "and cr.id_recurso = " + Util.quotarStr(id_recurso);
            if (isInsercao() == false) {
                sql += " and cr.id_recurso <> " + chave_valor[0];
            }
            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                while (rs.next()) {
                    if (rs.getInt(1) > 0) {
                        out = false;
                        Util.mensagemAlerta("Já existe o código de aplicação: "
                                + id_recurso + " ... Operação não será permitida.");
                    }
                }
            } catch (SQLException ex) {
                Logger.getLogger(CodigoAplicacaoCad.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        return out;
    }

    /**
     * Copies a changed SICONFI source onto every expense ficha of this orgão and exercise whose
     * ID_APLICACAO equals the code. It is called only after a successful aplicar.
     */
    private void atualizarFichasDespesa() {
        if (siconfi_atual.equals(siconfi_anterior)) {
            return;
        }

        // Dots are removed from the unmasked code before it is compared with ID_APLICACAO, which
        // is stored without them.
        String id_recurso = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim();
        String sql = "SELECT ID_FICHA\n"
                + "FROM CONTABIL_FICHA_DESPESA\n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_APLICACAO = " + Util.quotarStr(id_recurso.replace(".", ""));
        // The work runs on its own transaction from novaTransacao and is committed only after
        // every ficha is updated. An SQLException skips the commit and is only logged, so the
        // saved recurso stays saved either way.
        try {
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                Integer id_ficha = rs.getInt("ID_FICHA");

                // Each ficha found is updated by its own key, with the SICONFI value stripped of
                // dots.
                sql = "UPDATE CONTABIL_FICHA_DESPESA\n"
                        + "SET FONTE_RECURSO_SICONFI = " + Util.quotarStr(siconfi_atual.replace(".", "")) + "\n"
                        + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND ID_FICHA = " + id_ficha;
                c.createStatement().executeUpdate(sql);
            }
            c.commit();
            rs.close();
            c.close();
        } catch (SQLException e) {
            Logger.getLogger(CodigoAplicacaoCad.class.getName())
                    .log(Level.WARNING, "Não foi possivel atualizar as fichas de despesa.\n{0}", e.getMessage());
        }

    }

    /**
     * Same procedure as atualizarFichasDespesa, applied to CONTABIL_FICHA_RECEITA, and with the
     * same early return when the SICONFI value did not change.
     */
    private void atualizarFichasReceita() {
        if (siconfi_atual.equals(siconfi_anterior)) {
            return;
        }

        String id_recurso = Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()).trim();
        String sql = "SELECT ID_FICHA\n"
                + "FROM CONTABIL_FICHA_RECEITA\n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND ID_APLICACAO = " + Util.quotarStr(id_recurso.replace(".", ""));
        try {
            Connection c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                Integer id_ficha = rs.getInt("ID_FICHA");

                sql = "UPDATE CONTABIL_FICHA_RECEITA\n"
                        + "SET FONTE_RECURSO_SICONFI = " + Util.quotarStr(siconfi_atual.replace(".", "")) + "\n"
                        + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                        + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "AND ID_FICHA = " + id_ficha;
                c.createStatement().executeUpdate(sql);
            }
            c.commit();
            rs.close();
            c.close();
        } catch (SQLException e) {
            Logger.getLogger(CodigoAplicacaoCad.class.getName())
                    .log(Level.WARNING, "Não foi possivel atualizar as fichas de despesa.\n{0}", e.getMessage());
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates every widget first, then configures each one and wires its listener to a private
        // handler, then lays out the body and bottom panels.
        pnlCorpo = new JPanel();
        jLabel6 = new JLabel();
        txtCodigo = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtNome = new JTextField();
        lblRecurso = new JLabel();
        txtQuadro = new JComboBox();
        jLabel17 = new JLabel();
        jLabel18 = new JLabel();
        txtSaude = new JComboBox();
        jScrollPane3 = new JScrollPane();
        tblRecurso = new JTable();
        lblInserir1 = new EddyLinkLabel();
        lblSalvar1 = new EddyLinkLabel();
        lblCancelar1 = new EddyLinkLabel();
        lblRemover1 = new EddyLinkLabel();
        jLabel9 = new JLabel();
        chkVinculoConvenio = new JCheckBox();
        chkVinculoSalarioEducacao = new JCheckBox();
        chkAtivo = new JCheckBox();
        txtSiope = new JComboBox();
        jLabel19 = new JLabel();
        chkOutros = new JCheckBox();
        chkMagisterio = new JCheckBox();
        txtSiconfi = new JComboBox();
        jLabel20 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvar = new JButton();
        btnCancelar = new JButton();
        btnIncluir = new JButton();
        labAjuda1 = new EddyLinkLabel();

        // Focus reaching the form itself is forwarded to the code field by formFocusGained.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        
        pnlCorpo.setBackground(new Color(255, 255, 255));

        
        jLabel6.setFont(new Font("Dialog", 1, 11)); 
        jLabel6.setText("Código");

        txtCodigo.setFont(new Font("Dialog", 0, 11)); 
        // All code slicing in this class relies on this layout. Characters 0 and 1 of the text are
        // the recurso prefix, and after dots are removed, indices 2 to 4 are the three digits
        // checked for FUNDEB.
        txtCodigo.setMask("##.###.####");
        // This component name equals the table's key column. NOME, QUADRO, QUADRO_SAUDE, COD_SIOPE
        // and FONTE_RECURSO_SICONFI are likewise set on the matching fields below.
        txtCodigo.setName("ID_RECURSO");
        txtCodigo.setPreferredSize(new Dimension(0, 21));
        // Leaving the code field presets the FUNDEB checkboxes from the typed code.
        txtCodigo.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodigoFocusLost(evt);
            }
        });
        // Each key release refreshes the recurso name label and shows or hides the FUNDEB
        // checkboxes.
        txtCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodigoKeyReleased(evt);
            }
        });

       
        jLabel7.setFont(new Font("Dialog", 1, 11)); 
        jLabel7.setText("Descrição:");

        txtNome.setName("NOME"); 

        lblRecurso.setFont(new Font("Tahoma", 1, 11)); 

        txtQuadro.setBackground(new Color(255, 255, 254));
        txtQuadro.setFont(new Font("Dialog", 0, 11)); 
        txtQuadro.setName("QUADRO"); 

        jLabel17.setFont(new Font("Dialog", 1, 11)); 
        jLabel17.setText("Quadro Ensino:");

        jLabel18.setFont(new Font("Dialog", 1, 11)); 
        jLabel18.setText("Saúde:");

        txtSaude.setBackground(new Color(255, 255, 254));
        txtSaude.setFont(new Font("Dialog", 0, 11)); 
        txtSaude.setName("QUADRO_SAUDE"); 

        
        tblRecurso.setFont(new Font("Dialog", 0, 11)); 
        // Temporary empty model; iniciarTabelaSaldo replaces it with mdlSaldo and its columns.
        tblRecurso.setModel(new DefaultTableModel(new Object[][]{}, new String[]{}));
        tblRecurso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblRecursoMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(tblRecurso);

        
        lblInserir1.setBackground(new Color(255, 255, 255));
        lblInserir1.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); 
        lblInserir1.setText("Inserir");
        lblInserir1.setFont(new Font("Dialog", 0, 11)); 
        lblInserir1.setName("");
        lblInserir1.setOpaque(false);
        // The four link labels below only forward to modeloTeclasSaldo. setStatusTabela,
        // inserirItem, alterarItem and removerItem enable and disable them according to the grid's
        // state.
        lblInserir1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserir1MouseClicked(evt);
            }
        });

        
        lblSalvar1.setBackground(new Color(255, 255, 255));
        lblSalvar1.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); 
        lblSalvar1.setText("Salvar");
        lblSalvar1.setFont(new Font("Dialog", 0, 11)); 
        lblSalvar1.setName("");
        lblSalvar1.setOpaque(false);
        lblSalvar1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvar1MouseClicked(evt);
            }
        });

        
        lblCancelar1.setBackground(new Color(255, 255, 255));
        lblCancelar1.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); 
        lblCancelar1.setText("Cancelar");
        lblCancelar1.setFont(new Font("Dialog", 0, 11)); 
        lblCancelar1.setName("");
        lblCancelar1.setOpaque(false);
        lblCancelar1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelar1MouseClicked(evt);
            }
        });

        
        lblRemover1.setBackground(new Color(255, 255, 255));
        lblRemover1.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); 
        lblRemover1.setText("Remover");
        lblRemover1.setFont(new Font("Dialog", 0, 11)); 
        lblRemover1.setName("");
        lblRemover1.setOpaque(false);
        // Removing also rewrites all balances through salvarSaldo, after the item has been
        // removed.
        lblRemover1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemover1MouseClicked(evt);
            }
        });

        
        jLabel9.setFont(new Font("Dialog", 1, 11)); 
        jLabel9.setText("Saldos:");

        chkVinculoConvenio.setBackground(new Color(254, 254, 254));
        chkVinculoConvenio.setFont(new Font("Dialog", 0, 11)); 
        // The two vínculo checkboxes have no component name. Their values are saved through
        // camposExtrasSalvar and read back with separate queries in the constructor.
        chkVinculoConvenio.setText("Vinculado a um convênio");

        
        chkVinculoSalarioEducacao.setBackground(new Color(254, 254, 254));
        chkVinculoSalarioEducacao.setFont(new Font("Dialog", 0, 11)); 
        chkVinculoSalarioEducacao.setText("Vinculado ao salário educação");

        
        chkAtivo.setBackground(new Color(255, 255, 255));
        chkAtivo.setFont(new Font("Dialog", 0, 11)); 
        // Ativo starts ticked and disabled; the constructor enables it only for privileged users.
        chkAtivo.setSelected(true);
        chkAtivo.setText("Ativo");
        chkAtivo.setEnabled(false);

        txtSiope.setBackground(new Color(255, 255, 254));
        txtSiope.setFont(new Font("Dialog", 0, 11)); 
        txtSiope.setName("COD_SIOPE"); 

        jLabel19.setFont(new Font("Dialog", 1, 11)); 
        jLabel19.setText("SIOPE:");

        chkOutros.setBackground(new Color(254, 254, 254));
        chkOutros.setFont(new Font("Dialog", 0, 11)); 
        // Default percentage labels; the constructor replaces them for later exercises.
        chkOutros.setText("Outros(40%)");
        chkOutros.setName(""); 
        // The Outros and Magistério listeners make the two boxes exclusive: ticking one unticks
        // and hides the other.
        chkOutros.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                chkOutrosStateChanged(evt);
            }
        });

        chkMagisterio.setBackground(new Color(254, 254, 254));
        chkMagisterio.setFont(new Font("Dialog", 0, 11)); 
        chkMagisterio.setText("Magistério(60%)");
        chkMagisterio.setName(""); 
        chkMagisterio.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                chkMagisterioStateChanged(evt);
            }
        });

        // SICONFI items come from comum.Funcao.preencherSiconfi. The first ten characters of the
        // selected item's text are what the change detection compares.
        txtSiconfi.setBackground(new Color(255, 255, 254));
        txtSiconfi.setFont(new Font("Dialog", 0, 11)); 
        txtSiconfi.setName("FONTE_RECURSO_SICONFI");

        jLabel20.setFont(new Font("Dialog", 1, 11)); 
        jLabel20.setText("SICONFI:");

        // Body layout: code, recurso label and description on the left, the flag checkboxes beside
        // them, then the description field, the Quadro and SIOPE row, the Saúde and SICONFI row,
        // the balance grid and its four action links.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .add(txtNome)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtQuadro, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel17))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel19)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(txtSiope, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel9)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel18)
                                .add(121, 121, 121)
                                .add(jLabel20))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jLabel7)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblRecurso))
                                    .add(jLabel6))
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(chkAtivo)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(chkVinculoConvenio)
                                            .add(chkVinculoSalarioEducacao))
                                        .add(18, 18, 18)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(chkMagisterio)
                                            .add(chkOutros))))))
                        .add(0, 150, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtSaude, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(txtSiconfi, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .addContainerGap()
                                .add(jLabel6)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                                    .add(lblRecurso))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jLabel7))
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(chkMagisterio)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(chkOutros))
                                .add(pnlCorpoLayout.createSequentialGroup()
                                    .add(chkAtivo)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(chkVinculoConvenio)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(chkVinculoSalarioEducacao))))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel17)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtQuadro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel19)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtSiope, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel18)
                    .add(jLabel20))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtSaude, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtSiconfi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRemover1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblInserir1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The body fills the centre of the BorderLayout and the button panel sits at the bottom.
        add(pnlCorpo, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvar.setBackground(new Color(204, 204, 204));
        btnSalvar.setFont(new Font("Dialog", 0, 11)); 
        btnSalvar.setMnemonic('F');
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.setToolTipText("Salvar & Fechar - F6");
        // "Salvar & Fechar" validates, saves, updates the fichas and closes. "Salvar & Novo" below
        // does the same but clears the form for another insertion.
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 11)); 
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.setToolTipText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new Color(204, 204, 204));
        btnIncluir.setFont(new Font("Dialog", 0, 11)); 
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.setToolTipText("Salvar & Novo - F3");
        btnIncluir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new Color(255, 255, 255));
        labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png"))); 
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new Font("Dialog", 0, 11)); 
        labAjuda1.setName("");
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        // Bottom bar: a separator over the three buttons on the left, with the help link pushed to
        // the right by a stretchable gap.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 252, Short.MAX_VALUE)
                .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnIncluir)
                    .add(btnSalvar)
                    .add(btnCancelar)
                    .add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    /**
     * The label shows null, so no text, when the prefix is unknown. verificarFundeb then updates
     * the FUNDEB checkboxes' visibility.
     */
    private void txtCodigoKeyReleased(KeyEvent evt) {
        lblRecurso.setText(getRecurso());
        verificarFundeb();
    }

    /**
     * Keeps typing focused on the code field whenever the form itself gets focus.
     */
    private void formFocusGained(FocusEvent evt) {

        txtCodigo.requestFocus();
    }

    /**
     * Validation failure stops here with nothing written, because validarRecurso has already shown
     * its alert.
     */
    private void btnIncluirActionPerformed(ActionEvent evt) {

        if (validarRecurso() == false) {
            return;
        }

        // The new SICONFI value must be captured before aplicar so that the ficha updates compare
        // it with the baseline read at load time.
        siconfi_atual = txtSiconfi.getSelectedItem() != null ? txtSiconfi.getSelectedItem().toString().substring(0, 10) : "";
        // Fichas are touched only after the record is saved. On failure the base class's last
        // error message is shown, if one exists.
        if (aplicar()) {
            atualizarFichasDespesa();
            atualizarFichasReceita();
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    /**
     * Cancelling closes without saving, but fechar still runs the callback.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {

        fechar();
    }

    /**
     * Same steps as btnIncluirActionPerformed except that success closes the form instead of
     * clearing it.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        if (validarRecurso() == false) {
            return;
        }

        siconfi_atual = txtSiconfi.getSelectedItem() != null ? txtSiconfi.getSelectedItem().toString().substring(0, 10) : "";
        if (aplicar()) {
            atualizarFichasDespesa();
            atualizarFichasReceita();
            fechar();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }

    private void labAjuda1MouseClicked(MouseEvent evt) {

        Util.abrirURL("http://www.ajuda.example/helpwiki/index.php/Comum/Cadastro de Códigos de Aplicação");
    }

    private void tblRecursoMouseClicked(MouseEvent evt) {

    }

    /**
     * Starts a new balance row through modeloTeclasSaldo, which ends in inserirItem.
     */
    private void lblInserir1MouseClicked(MouseEvent evt) {

        modeloTeclasSaldo.invocarInserir();
    }

    /**
     * Saves the row being edited through modeloTeclasSaldo, which ends in salvarItem.
     */
    private void lblSalvar1MouseClicked(MouseEvent evt) {

        modeloTeclasSaldo.invocarSalvar();

    }

    /**
     * Drops the pending row edit through modeloTeclasSaldo's cancelar.
     */
    private void lblCancelar1MouseClicked(MouseEvent evt) {

        modeloTeclasSaldo.invocarCancelar();
    }

    /**
     * After removerItem deletes the row, salvarSaldo deletes and reinserts every remaining balance
     * row of this recurso, with fresh ids.
     */
    private void lblRemover1MouseClicked(MouseEvent evt) {

        modeloTeclasSaldo.invocarRemover();
        salvarSaldo();
    }

    /**
     * For "01.261.0000", removing dots gives "012610000" and characters 2 to 4 give "261". That is
     * in magisterio, so Magistério is ticked and Outros, which has no match, is cleared.
     */
    private void txtCodigoFocusLost(FocusEvent evt) {
        if (magisterio.contains(txtCodigo.getText().replace(".", "").substring(2, 5))) {
            chkMagisterio.setSelected(true);
        } else {
            chkMagisterio.setSelected(false);
        }

        if (outros.contains(txtCodigo.getText().replace(".", "").substring(2, 5))) {
            chkOutros.setSelected(true);
        } else {
            chkOutros.setSelected(false);
        }
        buscarCadastro();
    }

    /**
     * When Outros is ticked, Magistério is unticked and hidden, so at most one of the two can be
     * selected.
     */
    private void chkOutrosStateChanged(ChangeEvent evt) {

        if (chkOutros.isSelected()) {
            chkMagisterio.setSelected(false);
            chkMagisterio.setVisible(false);
        } else {
            chkMagisterio.setVisible(true);
        }
    }

    /**
     * Mirror of chkOutrosStateChanged: ticking Magistério clears and hides Outros, and unticking
     * shows it again.
     */
    private void chkMagisterioStateChanged(ChangeEvent evt) {

        if (chkMagisterio.isSelected()) {
            chkOutros.setSelected(false);
            chkOutros.setVisible(false);
        } else {
            chkOutros.setVisible(true);
        }
    }

    private JButton btnCancelar;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JCheckBox chkAtivo;
    private JCheckBox chkMagisterio;
    private JCheckBox chkOutros;
    private JCheckBox chkVinculoConvenio;
    private JCheckBox chkVinculoSalarioEducacao;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator5;
    public EddyLinkLabel labAjuda1;
    public EddyLinkLabel lblCancelar1;
    public EddyLinkLabel lblInserir1;
    private JLabel lblRecurso;
    public EddyLinkLabel lblRemover1;
    public EddyLinkLabel lblSalvar1;
    private JPanel pnlBaixo;
    private JPanel pnlCorpo;
    private JTable tblRecurso;
    private EddyFormattedTextField txtCodigo;
    private JTextField txtNome;
    private JComboBox txtQuadro;
    private JComboBox txtSaude;
    private JComboBox txtSiconfi;
    private JComboBox txtSiope;

    @Override
    protected void antesInserir() {

    }

    /**
     * After inserting, the twin record with a leading 9 is created and the grid rows are written
     * under the new key.
     */
    protected void aposInserir() {

        insereRecurso9();
        salvarSaldo();
    }

    /**
     * With dots removed, characters 2 to 4 of the code are read as a number. Values from 250 to
     * 279 show the Magistério and Outros checkboxes, for example 261; anything else hides them.
     */
    private void verificarFundeb() {
        if (Util.extrairInteiro(txtCodigo.getText().replace(".", "").substring(2, 5)) >= 250 && Util.extrairInteiro(txtCodigo.getText().replace(".", "").substring(2, 5)) <= 279) {
            chkMagisterio.setVisible(true);
            chkOutros.setVisible(true);
        } else {
            chkMagisterio.setVisible(false);
            chkOutros.setVisible(false);
        }
    }

    @Override
    protected void antesAlterar() {

    }

    /**
     * After an update, the convenio flag is pushed to fichas, and then the twin record is kept in
     * step or created.
     */
    protected void aposAlterar() {
        String convenio = chkVinculoConvenio.isSelected() ? "S" : "N";
        // The update matches ID_APLICACAO with the quoted key and has no exercise or orgão filter,
        // so every ficha of this application in every year gets the new flag.
        String sql = "update CONTABIL_FICHA_DESPESA set CONVENIO = '" + convenio + "' where "
                + "ID_APLICACAO = " + chave_valor[0];
        acesso.executarSQL(sql);

        sql = "update CONTABIL_FICHA_RECEITA set CONVENIO = '" + convenio + "' where "
                + "ID_APLICACAO = " + chave_valor[0];
        acesso.executarSQL(sql);

        // The twin ID is the key with its first digit replaced by 9. For key '012345678' the
        // statement below targets '912345678'. If that row is missing, insereRecurso9 creates it.
        if (existeRecurso9() == true) {

            // Null combo selections become SQL null. QUADRO and QUADRO_SAUDE values are spliced in
            // unquoted, while the SICONFI value is quoted.
            CampoValor cv1 = (CampoValor) txtQuadro.getSelectedItem();
            CampoValor cv2 = (CampoValor) txtSaude.getSelectedItem();
            CampoValor cv3 = (CampoValor) txtSiconfi.getSelectedItem();

            // chave_valor[0] já vem entre aspas, então substring(2) traz a aspa de fechamento
            sql = "update CONTABIL_RECURSO set NOME = '" + txtNome.getText().replace("'", "''") + "', \n"
                    + "VINCULO_CONVENIO = '" + (chkVinculoConvenio.isSelected() ? "S" : "N") + "', \n"
                    + "VINCULO_EDUCACAO = '" + (chkVinculoSalarioEducacao.isSelected() ? "S" : "N") + "', \n"
                    + "QUADRO = " + (cv1 == null ? "null" : cv1.getCampo()) + ", \n"
                    + "QUADRO_SAUDE = " + (cv2 == null ? "null" : cv2.getCampo()) + ", \n"
                    + "FONTE_RECURSO_SICONFI = " + (cv3 == null ? "null" : Util.quotarStr(cv3.getCampo()))
                    + "\n"
                    + "where ID_RECURSO = '" + '9' + chave_valor[0].substring(2);
            acesso.executarSQL(sql);
        } else {

            // The insert path checks again inside its own transaction that the twin ID is absent
            // before writing.
            insereRecurso9();

        }
    }

    /**
     * Extra column values saved with every insert and update, each paired with its column name.
     * NIVEL is fixed at 1, which keeps these rows apart from the level-0 recurso rows that
     * getRecurso reads.
     */
    protected CampoValor[] camposExtrasSalvar() {
        CampoValor cv[] = new CampoValor[7];

        // COMP_ALTERACAO records the current competência from comum.Funcao, not the competencia
        // given to the constructor.
        cv[0] = new CampoValor(comum.Funcao.getCompetenciaHoje(acesso) + "", "COMP_ALTERACAO");
        cv[1] = new CampoValor("1", "NIVEL");
        cv[2] = new CampoValor(chkVinculoConvenio.isSelected() ? "S" : "N", "VINCULO_CONVENIO");
        cv[3] = new CampoValor(chkVinculoSalarioEducacao.isSelected() ? "S" : "N", "VINCULO_EDUCACAO");

        cv[4] = new CampoValor(chkAtivo.isSelected() ? "S" : "N", "IS_ATIVO");
        cv[5] = new CampoValor(chkMagisterio.isSelected() ? "S" : "N", "FUNDEB_MAGISTERIO");
        cv[6] = new CampoValor(chkOutros.isSelected() ? "S" : "N", "FUNDEB_OUTROS");

        return cv;
    }

    /**
     * Checks run in order and only the first failure is reported. Any failure makes the method
     * return false without checking the rest; salvarItem treats false as a reason not to call
     * aplicar.
     */
    protected boolean salvar() {
        boolean out = true;

        if (getRecurso() == null) {
            JOptionPane.showMessageDialog(this, "Recurso digitado não existe!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!syriria.validar.CodigoAplicacao.isCodAplicacaoValido(getAplicacao())) {
            Util.mensagemAlerta("A aplicação digitada não é válida!");
            out = false;
        } else if (!isUnico()) {
            Util.mensagemAlerta("A aplicação digitada já está cadastrada!");
            out = false;
        } else if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição!");
            out = false;
        } else if (txtNome.getText().length() < 5) {
            Util.mensagemAlerta("A descrição digitada é muito curta!");
            out = false;
        }
        else if (txtCodigo.getText().substring(0, 1).equals("9")) {
            Util.mensagemAlerta("Não é possivel inserir recurso com código 9!");
            out = false;
        } else if (chave_valor != null && chave_valor[0].substring(1, 2).equals("9")) {
            Util.mensagemAlerta("Rercurso bloqueado, altere o recurso "
                    + Util.quotarStr(Util.mascarar("##.###.####", "0" + chave_valor[0].substring(2, 10))));
            out = false;
        }

        return out;
    }

    /**
     * Fixed lists for Quadro and Saúde, database rows for SIOPE. SICONFI is filled separately by
     * preencherFonteRecursoSiconfi.
     */
    private void preencherCombos() {
        preencherQuadro();
        preencherQuadroSaude();
        preencherSiope();
    }

    /**
     * Only inserts add COMP_CADASTRO, taken from the competência given to the constructor.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor cv[] = new CampoValor[1];

        cv[0] = new CampoValor(competencia + "", "COMP_CADASTRO");

        return cv;
    }

    /**
     * Used only by the constructor's warning; salvar repeats the same first-digit test on its own.
     */
    boolean verificaRecurso9() {
        if (isInsercao() == false) {
            String sql;
            // Index 1 is the first digit, because index 0 is the opening quote. For key
            // '912345678' the lookup is for '012345678'.
            if (chave_valor[0].substring(1, 2).equals("9")) {
                // chave_valor[0] já vem entre aspas; a aspa final vem no substring
                sql = "select ID_RECURSO\n"
                        + "from CONTABIL_RECURSO\n"
                        + "where ID_RECURSO = " + "'0" + chave_valor[0].substring(2, chave_valor[0].length());
                // Any row found means the counterpart exists, and the method returns true.
                Vector<Object[]> v = acesso.getVector(sql);
                if (v.size() != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Builds the six-column balance grid, its cell editors and the ModeloTeclas that runs its
     * insert, edit, cancel and remove cycle.
     */
    private void iniciarTabelaSaldo() {
        txtExercicio = new EddyNumericField();
        txtExercicio.setIntegerOnly(true);
        txtExercicio.setDecimalFormat("0");
        txtExercicio.setBorder(new LineBorder(Color.black));
        txtExercicio.setFont(tblRecurso.getFont());
        txtSaldo = new EddyNumericField();
        txtSaldo.setFont(tblRecurso.getFont());
        txtSaldo.setBorder(new LineBorder(Color.black));
        txtResto = new EddyNumericField();
        txtResto.setFont(tblRecurso.getFont());
        txtResto.setBorder(new LineBorder(Color.black));
        txtLivre = new EddyNumericField();
        txtLivre.setFont(tblRecurso.getFont());
        txtLivre.setBorder(new LineBorder(Color.black));
        txtOrgao = new JTextField();
        txtOrgao.setBorder(new LineBorder(Color.black));
        txtOrgao.setFont(tblRecurso.getFont());

        // The placeholder model from initComponents is replaced here. Columns are added in the
        // order that every index-based read in this class assumes: 0 exercise, 1 saldo, 2 resto, 3
        // livre, 4 orgão, 5 cancelled.
        mdlSaldo = new EddyTableModel();
        tblRecurso.setModel(mdlSaldo);

        Column c;

        c = new Column();
        c.setColumn("Exercício");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlSaldo.addColumn(c);

        c = new Column();
        c.setColumn("Saldo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSaldo.addColumn(c);

        c = new Column();
        c.setColumn("Saldo Resto");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSaldo.addColumn(c);

        c = new Column();
        c.setColumn("Saldo Livre");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSaldo.addColumn(c);

        c = new Column();
        c.setColumn("Orgão");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlSaldo.addColumn(c);

        c = new Column();
        c.setColumn("Restos a pagar cancelados");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        mdlSaldo.addColumn(c);

        // One width per column, indexed by column position, so the array must grow whenever a
        // column is added.
        int tamanhoColunas[] = {35, 90, 90, 90, 25, 130};

        for (int i = 0; i < tblRecurso.getColumnModel().getColumnCount(); ++i) {
            tblRecurso.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblRecurso.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Columns 0 to 4 get dedicated editors. Column 5, the cancelled amount, has none set here
        // and is filled only by code.
        tblRecurso.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(txtExercicio));
        tblRecurso.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(txtSaldo));
        tblRecurso.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(txtResto));
        tblRecurso.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(txtLivre));
        tblRecurso.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(txtOrgao));

        // Each key action is routed to a private method of the form. cancelar is written inline
        // and repeats most of cancelarItem.
        modeloTeclasSaldo = new ModeloTeclas() {
            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            // With no row being edited there is nothing to undo, and the grid simply returns to
            // navigation.
            public StatusTabela cancelar() {
                if (linhaEdicaoRecurso != null) {
                    tblRecurso.editCellAt(-1, -1);

                    // A row still being inserted exists only on screen, so cancelling removes it.
                    if (modeloTeclasSaldo.getStatusTabela() != StatusTabela.ALTERACAO) {
                        int idx = mdlSaldo.getRowIndex(linhaEdicaoRecurso);

                        if (idx != -1) {
                            mdlSaldo.removeRow(idx);
                        }
                    } else {
                        // A row being edited gets its snapshot restored from linhaAntigaRecurso,
                        // locks again and loses the highlight on its first two cells.
                        desfazerEdicaoLinha();
                        mdlSaldo.fireTableDataChanged();

                        linhaEdicaoRecurso.setRowEditable(false);

                        for (int i = 0; i <= 1; ++i) {
                            linhaEdicaoRecurso.getCell(i).setForeground(null);
                        }

                        int idx_edicao = mdlSaldo.getRowIndex(linhaEdicaoRecurso);
                        mdlSaldo.fireTableRowsUpdated(idx_edicao, idx_edicao);
                    }

                    linhaEdicaoRecurso = null;

                    // An empty grid immediately starts a new insertion row instead of staying in
                    // navigation.
                    if (mdlSaldo.getRowCount() == 0) {
                        return inserirItem();
                    }
                }

                return StatusTabela.NAVEGACAO;
            }

            public StatusTabela remover() {
                return removerItem();
            }

            public StatusTabela alterar() {
                return alterarItem();
            }

            // Runs only on a real state change. Editing states enable Salvar and Cancelar only;
            // navigation enables Inserir and Remover only.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir1.setEnabled(false);
                            lblRemover1.setEnabled(false);
                            lblCancelar1.setEnabled(true);
                            lblSalvar1.setEnabled(true);
                            break;

                        case NAVEGACAO:
                            lblInserir1.setEnabled(true);
                            lblRemover1.setEnabled(true);
                            lblCancelar1.setEnabled(false);
                            lblSalvar1.setEnabled(false);
                            break;

                        default:
                            break;
                    }

                    super.setStatusTabela(statusTabela);
                }
            }
        };

        // Binds the key handling to the grid, so keystrokes there reach the methods above.
        modeloTeclasSaldo.instalar(tblRecurso);

        // Recomputes the derived columns when editing of the Saldo Resto cell stops. This listener
        // is the only place where Saldo Livre is computed on screen.
        final DefaultCellEditor ed2 = (DefaultCellEditor) tblRecurso.getColumnModel().getColumn(2).getCellEditor();

        ed2.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                // Works on linhaEdicaoRecurso, the row being inserted or edited, not on the
                // selected row.
                int idx_edicao = mdlSaldo.getRowIndex(linhaEdicaoRecurso);

                double valResto = Util.parseBrStrToDouble(ed2.getCellEditorValue().toString());
                double valSaldo = Util.parseBrStrToDouble(mdlSaldo.getRow(idx_edicao).getCell(1).getData().toString());
                // The cancelled amount is looked up only for saved records. A new record has no
                // key, so it uses 0.
                double vlCancelado = chave_valor == null ? 0 : getCancelado(chave_valor[0].toString(), Integer.parseInt(mdlSaldo.getRow(idx_edicao).getCell(0).getData().toString()),
                        mdlSaldo.getRow(idx_edicao).getCell(4).getData().toString());

                if (mdlSaldo.getRow(idx_edicao).getCell(0).getData() != null) {
                    if (mdlSaldo.getRow(idx_edicao).getCell(0).getData().toString().isEmpty()) {
                        Util.mensagemAlerta("Digite um exercicio!");
                        return;
                    }
                }
                if (mdlSaldo.getRow(idx_edicao).getCell(4).getData() != null) {
                    if (mdlSaldo.getRow(idx_edicao).getCell(4).getData().toString().isEmpty()) {
                        Util.mensagemAlerta("Digite um orgão!");
                        return;
                    }
                }
                // With saldo 1000, resto 300 and 50 cancelled, livre is 1000 - (300 - 50) = 750,
                // and column 5 shows 50.
                double livre = valSaldo - (valResto - vlCancelado);

                // Only an inserted row has its resto cell replaced by resto minus cancelled, 250
                // in the example above. An edited row keeps the typed value.
                if (modeloTeclasSaldo.getStatusTabela() != StatusTabela.ALTERACAO) {
                    mdlSaldo.getRow(idx_edicao).setCellData(2, Util.parseSqlToBrFloat(valResto - vlCancelado));
                }
                mdlSaldo.getRow(idx_edicao).setCellData(3, Util.parseSqlToBrFloat(livre));
                mdlSaldo.getRow(idx_edicao).setCellData(5, Util.parseSqlToBrFloat(vlCancelado));
                mdlSaldo.fireTableCellUpdated(idx_edicao, 2);
                mdlSaldo.fireTableCellUpdated(idx_edicao, 3);
                mdlSaldo.fireTableCellUpdated(idx_edicao, 5);
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
            }

        });
    }

    /**
     * Copies each cell value back from the snapshot taken in alterarItem, so that snapshot must
     * exist before cancelling an edit.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntigaRecurso.getCellCount(); ++i) {
            linhaEdicaoRecurso.setCellData(i, linhaAntigaRecurso.getCell(i).getData());
        }
    }

    /**
     * Writes the row being edited to CONTABIL_RECURSO_SALDO. An unsaved main record is validated
     * and saved first, because balance rows need its key.
     */
    private StatusTabela salvarItem() {
        if (isInsercao()) {

            // If validation or the save fails, the grid state is left unchanged so that the user
            // can fix the form and try again.
            if (!salvar() || !aplicar()) {
                return modeloTeclasSaldo.getStatusTabela();
            }

            // The new key is built the same way the base class expects it, as the quoted unmasked
            // code. It is stored both locally and in the base class.
            setChaveValor(
                    chave_valor = new String[]{
                        Util.quotarStr(
                        Util.desmascarar(txtCodigo.getMask(), txtCodigo.getText()))
                    });
        }

        // Commits any open cell edit so the values below include it. When no cell is editing,
        // getCellEditor returns null and the resulting exception is ignored.
        try {
            tblRecurso.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        String exercicio;
        double valor, resto, livre;
        String cod_orgao;
        // Everything below depends on linhaEdicaoRecurso, which is set only by inserirItem or
        // alterarItem.
        int idx_edicao = mdlSaldo.getRowIndex(linhaEdicaoRecurso);

        try {

            // A blank or non-numeric exercise, or a null cell, ends up in the catch, which leaves
            // the row open for correction.
            exercicio = String.valueOf(Integer.parseInt(mdlSaldo.getValueAt(idx_edicao, 0).toString().trim()));
            valor = Util.parseBrStrToDouble(mdlSaldo.getValueAt(idx_edicao, 1).toString());
            resto = Util.parseBrStrToDouble(mdlSaldo.getValueAt(idx_edicao, 2).toString());
            livre = Util.parseBrStrToDouble(mdlSaldo.getValueAt(idx_edicao, 3).toString());
            cod_orgao = mdlSaldo.getValueAt(idx_edicao, 4).toString();

        } catch (Exception ex) {
            Util.mensagemAlerta("É necessário digitar órgão, exercício e um valor!");
            return modeloTeclasSaldo.getStatusTabela();
        }

        // Inserts take a new id from the Firebird generator GEN_RECURSO_SALDO, and the id is
        // remembered for this row in mapKeys.
        if (modeloTeclasSaldo.getStatusTabela() == StatusTabela.INSERCAO) {
            int id_recursosaldo = Acesso.generatorFirebird(acesso.getConexao(), "GEN_RECURSO_SALDO");
            String sql = "insert into CONTABIL_RECURSO_SALDO (ID_RECURSOSALDO, ID_RECURSO, ID_EXERCICIO, VALOR, RESTO, LIVRE, ID_ORGAO) values ("
                    + id_recursosaldo + ", " + chave_valor[0] + ", " + exercicio + ", " + valor + ", " + resto + ", " + livre + ", " + Util.quotarStr(cod_orgao) + ")";
            acesso.executarSQL(sql);

            mapKeys.put(mdlSaldo.getRow(idx_edicao), id_recursosaldo);
        } else if (modeloTeclasSaldo.getStatusTabela() == StatusTabela.ALTERACAO) {
            // Edits reuse the id stored for this Row object. It must have been put there when the
            // row was loaded or saved.
            int id_recursosaldo = mapKeys.get(mdlSaldo.getRow(idx_edicao));

            String sql = "update CONTABIL_RECURSO_SALDO set ID_EXERCICIO = " + exercicio + ", VALOR =  " + valor + ", RESTO =  " + resto + ", LIVRE =  " + livre + ", ID_ORGAO = " + Util.quotarStr(cod_orgao)
                    + " where ID_RECURSO = " + chave_valor[0] + " and ID_RECURSOSALDO = " + id_recursosaldo;
            acesso.executarSQL(sql);
        }

        // The saved row is locked and its colours are reset before the grid returns to navigation.
        Row row = mdlSaldo.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowBackground(null);
        row.setRowForeground(null);

        mdlSaldo.fireTableRowsUpdated(idx_edicao, idx_edicao);

        modeloTeclasSaldo.setStatusTabela(StatusTabela.NAVEGACAO);
        mdlSaldo.fireTableRowsUpdated(idx_edicao, idx_edicao);

        linhaEdicaoRecurso = null;

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Removal needs a selected row and the user's confirmation. Either refusal leaves the state
     * unchanged.
     */
    private StatusTabela removerItem() {
        if (tblRecurso.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclasSaldo.getStatusTabela();
        }

        if (Util.confirmado("Tem certeza que deseja remover o item selecionado?")) {
            int idx_edicao = tblRecurso.getSelectedRow();
            String id = chave_valor[0];
            // The database id comes from mapKeys. The delete matches both the recurso and that id,
            // so only this row's record is removed.
            int id_recursosaldo = mapKeys.get(mdlSaldo.getRow(idx_edicao));

            String sql = "delete from CONTABIL_RECURSO_SALDO where ID_RECURSO = " + id + " and ID_RECURSOSALDO = " + id_recursosaldo;
            acesso.executarSQL(sql);

            mapKeys.remove(mdlSaldo.getRow(idx_edicao));
            mdlSaldo.removeRow(idx_edicao);
            mdlSaldo.fireTableRowsDeleted(idx_edicao, idx_edicao);

            // An emptied grid immediately opens a new insertion row, which also sets the grid's
            // state.
            if (mdlSaldo.isEmpty()) {
                modeloTeclasSaldo.setStatusTabela(inserirItem());
            }

            lblInserir1.setEnabled(true);
            lblCancelar1.setEnabled(false);
            lblRemover1.setEnabled(true);
            lblSalvar1.setEnabled(false);

            return modeloTeclasSaldo.getStatusTabela();
        }

        return modeloTeclasSaldo.getStatusTabela();
    }

    /**
     * Starts editing the selected row. Its values are snapshotted first so that cancelling can
     * restore them.
     */
    private StatusTabela alterarItem() {

        if (tblRecurso.getSelectedRow() != -1) {
            tblRecurso.setEditingRow(tblRecurso.getSelectedRow());
            linhaEdicaoRecurso = mdlSaldo.getRow(tblRecurso.getEditingRow());
            // The snapshot is a separate Row holding copies of each cell's data, so edits to the
            // live row do not change it.
            linhaAntigaRecurso = new Row(linhaEdicaoRecurso.getCellCount());

            for (int i = 0; i < linhaEdicaoRecurso.getCellCount(); ++i) {
                linhaAntigaRecurso.setCellData(i, linhaEdicaoRecurso.getCell(i).getData());
            }

            // The first two cells are highlighted with the insertion colour while the row is being
            // edited.
            for (int i = 0; i <= 1; ++i) {
                linhaEdicaoRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
            }

            int i = mdlSaldo.getRowIndex(linhaEdicaoRecurso);
            mdlSaldo.fireTableRowsUpdated(i, i);

            // habilitando a edicao das colunas
            linhaEdicaoRecurso.getCell(0).setEditable(true);
            linhaEdicaoRecurso.getCell(1).setEditable(true);
            linhaEdicaoRecurso.getCell(2).setEditable(true);
            linhaEdicaoRecurso.getCell(3).setEditable(true);
            linhaEdicaoRecurso.getCell(4).setEditable(true);

            lblInserir1.setEnabled(false);
            lblCancelar1.setEnabled(true);
            lblRemover1.setEnabled(false);
            lblSalvar1.setEnabled(true);

            return StatusTabela.ALTERACAO;
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);

            return modeloTeclasSaldo.getStatusTabela();
        }

    }

    /**
     * Same steps as the inline cancelar in modeloTeclasSaldo, but any open cell edit is committed
     * first and the highlight is cleared from all six cells. salvarSaldo calls it before rewriting
     * the rows.
     */
    private StatusTabela cancelarItem() {
        try {
            tblRecurso.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        if (linhaEdicaoRecurso != null) {
            tblRecurso.editCellAt(-1, -1);

            if (modeloTeclasSaldo.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = mdlSaldo.getRowIndex(linhaEdicaoRecurso);

                if (idx != -1) {
                    mdlSaldo.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                mdlSaldo.fireTableDataChanged();

                linhaEdicaoRecurso.setRowEditable(false);

                for (int i = 0; i <= 5; ++i) {
                    linhaEdicaoRecurso.getCell(i).setForeground(null);
                }

                int idx_edicao = mdlSaldo.getRowIndex(linhaEdicaoRecurso);
                mdlSaldo.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }

            linhaEdicaoRecurso = null;

            if (mdlSaldo.getRowCount() == 0) {
                return inserirItem();
            }
        }

        return StatusTabela.NAVEGACAO;
    }

    /**
     * Appends a blank row, selects it and marks it as the row being edited. Cells 0 to 4 become
     * editable and cell 5 stays read-only.
     */
    private StatusTabela inserirItem() {

        linhaEdicaoRecurso = mdlSaldo.addRow();
        int posicao = mdlSaldo.getRowIndex(linhaEdicaoRecurso);

        for (int i = 0; i <= 1; ++i) {
            linhaEdicaoRecurso.getCell(i).setForeground(CorTabela.CorInsercao);
        }

        mdlSaldo.fireTableRowsInserted(posicao, posicao);
        tblRecurso.setRowSelectionInterval(posicao, posicao);
        tblRecurso.setEditingRow(posicao);

        // habilitando a edicao das colunas
        linhaEdicaoRecurso.getCell(0).setEditable(true);
        linhaEdicaoRecurso.getCell(1).setEditable(true);
        linhaEdicaoRecurso.getCell(2).setEditable(true);
        linhaEdicaoRecurso.getCell(3).setEditable(true);
        linhaEdicaoRecurso.getCell(4).setEditable(true);
        // A new row's orgão defaults to the orgão the form was opened for.
        linhaEdicaoRecurso.getCell(4).setData(id_orgao);

        lblInserir1.setEnabled(false);
        lblCancelar1.setEnabled(true);
        lblRemover1.setEnabled(false);
        lblSalvar1.setEnabled(true);

        return StatusTabela.INSERCAO;
    }

    /**
     * Rewrites every balance of this recurso. Does nothing while there is no key.
     */
    private void salvarSaldo() {
        if (chave_valor != null) {
            if (modeloTeclasSaldo.getStatusTabela() != StatusTabela.NAVEGACAO) {
                cancelarItem();
            }

            // A pending edit is cancelled first, so unsaved grid changes are discarded, not
            // written. Then all stored rows are deleted before the grid is reinserted.
            String sql = "delete from CONTABIL_RECURSO_SALDO where ID_RECURSO = " + chave_valor[0];
            acesso.executarSQL(sql);

            for (int i = 0; i < mdlSaldo.getRowCount(); ++i) {
                int id = Util.extrairInteiro(mdlSaldo.getValueAt(i, 0).toString());
                double valor = Util.parseBrStrToDouble(mdlSaldo.getValueAt(i, 1).toString());
                double resto = Util.parseBrStrToDouble(mdlSaldo.getValueAt(i, 2).toString());
                double livre = Util.parseBrStrToDouble(mdlSaldo.getValueAt(i, 3).toString());
                String cod_orgao = mdlSaldo.getValueAt(i, 4).toString();

                // Each reinserted row gets a new generator id, and mapKeys is overwritten so later
                // edits and deletes target the new records.
                int id_recursosaldo = Acesso.generatorFirebird(acesso.getConexao(), "GEN_RECURSO_SALDO");
                sql = "insert into CONTABIL_RECURSO_SALDO (ID_RECURSOSALDO, ID_RECURSO, ID_EXERCICIO, VALOR, RESTO, LIVRE, ID_ORGAO) values ("
                        + id_recursosaldo + ", " + chave_valor[0] + ", " + id + ", " + valor + ", " + resto + ", " + livre + ", " + Util.quotarStr(cod_orgao) + ")";

                acesso.executarSQL(sql);
                mapKeys.put(mdlSaldo.getRow(i), id_recursosaldo);
            }
        }

    }

    /**
     * Loads the stored balances ordered by exercise. Without a key there is nothing to load.
     */
    private void preencherTabela() {
        if (chave_valor != null) {
            String sql = "select ID_EXERCICIO, VALOR, RESTO, LIVRE, ID_ORGAO, ID_RECURSOSALDO\n"
                    + "from CONTABIL_RECURSO_SALDO\n"
                    + "where ID_RECURSO = " + chave_valor[0]
                    + "\norder by ID_EXERCICIO";

            for (Object[] obj : acesso.getVector(sql)) {
                Row r = mdlSaldo.addRow();

                r.setCellData(0, obj[0]);
                r.setCellData(1, Util.parseSqlToBrFloat(obj[1]));
                r.setCellData(2, Util.parseSqlToBrFloat(obj[2]));
                r.setCellData(3, Util.parseSqlToBrFloat(obj[3]));
                r.setCellData(4, obj[4]);
                // Column 5 is not stored in the table; it is computed for each row by getCancelado
                // from the exercise and orgão.
                r.setCellData(5, Util.parseSqlToBrFloat(getCancelado(chave_valor[0].toString(), Integer.parseInt(obj[0].toString()), obj[4].toString())));

                // ID_RECURSOSALDO, the sixth selected column, is remembered per Row for later
                // updates and deletes.
                mapKeys.put(r, Util.extrairInteiro(obj[5]));
            }
        }
    }

    private EddyTableModel mdlSaldo;
    private EddyNumericField txtExercicio;
    private EddyNumericField txtSaldo;
    private EddyNumericField txtResto;
    private EddyNumericField txtLivre;
    private JTextField txtOrgao;
    /**
     * linhaEdicaoRecurso is the grid row being inserted or edited, null in navigation.
     * linhaAntigaRecurso holds its values from before the edit.
     */
    private Row linhaEdicaoRecurso, linhaAntigaRecurso;
    private ModeloTeclas modeloTeclasSaldo;

    /**
     * Drops the opening quote, the first digit and the closing quote from the key, then prefixes
     * 9. For '012345678' it looks for '912345678'.
     */
    private boolean existeRecurso9() {
        String id = chave_valor[0];
        id = id.substring(2, id.length() - 1);
        String sql = "select CO.ID_RECURSO from CONTABIL_RECURSO CO\n"
                + "where CO.ID_RECURSO = " + Util.quotarStr(9 + id);

        Vector v = acesso.getVector(sql);
        if (v.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the twin record, whose code is the typed code with its first character replaced by
     * 9, copying the description, flags and combo selections.
     */
    private void insereRecurso9() {
        int nivel = 1;

        try {
            Connection c = acesso.novaTransacao();

            try {
                // The unmasked code keeps everything after its first character and gets 9 in
                // front.
                String id_ = "9" + Util.desmascarar(".", txtCodigo.getText()).substring(1).trim();

                // The insert runs only when the twin ID is absent, so calling this more than once
                // does not duplicate it.
                if (acesso.getPrimeiroValorInt(c, "select count(1) from CONTABIL_RECURSO where ID_RECURSO = " + Util.quotarStr(id_)) == 0) {
                    System.out.println("Nível = " + nivel);

                    String sql = "insert into CONTABIL_RECURSO (ID_RECURSO, NOME, NIVEL, COMP_CADASTRO, VINCULO_CONVENIO, "
                            + "QUADRO, QUADRO_SAUDE, VINCULO_EDUCACAO, IS_ATIVO, FUNDEB_MAGISTERIO, FUNDEB_OUTROS, FONTE_RECURSO_SICONFI) "
                            + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                    System.out.println(sql);
                    CampoValor cv3 = (CampoValor) txtSiconfi.getSelectedItem();
                    // Unlike aposAlterar, this insert binds every value as a parameter, so quotes
                    // in the description need no escaping.
                    PreparedStatement ps = c.prepareStatement(sql);
                    ps.setString(1, id_);
                    ps.setString(2, txtNome.getText());
                    ps.setInt(3, nivel);
                    ps.setInt(4, competencia);
                    ps.setString(5, chkVinculoConvenio.isSelected() ? "S" : "N");
                    CampoValor cv = (CampoValor) txtQuadro.getSelectedItem();
                    ps.setString(6, cv == null ? null : cv.getCampo());
                    cv = (CampoValor) txtSaude.getSelectedItem();
                    ps.setString(7, cv == null ? null : cv.getCampo());

                    ps.setString(8, chkVinculoSalarioEducacao.isSelected() ? "S" : "N");
                    ps.setString(9, chkAtivo.isSelected() ? "S" : "N");
                    ps.setString(10, chkMagisterio.isSelected() ? "S" : "N");
                    ps.setString(11, chkOutros.isSelected() ? "S" : "N");
                    ps.setString(12, cv3 == null ? null : cv3.getCampo());

                    ps.executeUpdate();
                    // Commit happens only after a real insert. The finally block closes the
                    // connection whether or not anything was written.
                    c.commit();
                }

            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked, so they propagate out of aposInserir and
            // aposAlterar.
            throw new RuntimeException(ex);
        }

    }

    /**
     * Sums the values of CONTABIL_VARIACAO entries linked to EMR empenhos numbered 0 for one
     * exercise and orgão, restricted to the fichas and plan accounts listed in the query, and
     * returns the sum with its sign flipped.
     */
    private double getCancelado(String recurso, int exercicio, String id_orgao) {

        // recurso is the quoted key. For '012345678', length 11 gives tamRecurso 10, and
        // recurso.substring(2, 10) is "12345678".
        int tamRecurso = recurso.length() - 1;

        // Both the ficha's application and the variation's own ID_RECURSO are matched from their
        // second character as integers, so "012345678" and "912345678" both compare as 12345678.
        String sql = "select sum(e.valor)* -1\n"
                + "from CONTABIL_VARIACAO E\n"
                + "inner join CONTABIL_EMPENHO EMR on EMR.ID_EMPENHO = E.ID_EMPENHO and EMR.ID_EXERCICIO = E.ANO and EMR.ID_ORGAO = E.ID_ORGAO and EMR.TIPO_DESPESA = 'EMR' and EMR.NUMERO = 0\n"
                + "inner join CONTABIL_FICHA_DESPESA FD on FD.ID_FICHA = EMR.ID_FICHA and FD.ID_ORGAO = EMR.ID_ORGAO and FD.ID_EXERCICIO = EMR.ID_EXERCICIO\n"
                + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = EMR.ID_SUBELEMENTO\n"
                + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = EMR.ID_FORNECEDOR and F.ID_ORGAO = EMR.ID_ORGAO\n"
                + "inner join CONTABIL_EVENTO ev on ev.ID_FICHA = e.ID_FICHA and ev.ID_EXERCICIO = e.ID_EXERCICIO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = ev.ID_REGPLANO\n"
                + "LEFT JOIN CONTABIL_ORDEM_ITEM OI ON OI.ID_REGEMPENHO = EMR.ID_REGEMPENHO\n"
                + "where E.ID_EXERCICIO = " + exercicio + " and E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and (E.ID_FICHA IN (8,50,53,54) or p.ID_PLANO IN ('631990000', '632910100')) "
                + "\nand extract(year from E.DATA)  = " + exercicio + "\n"
                + "and (cast(substring(R.ID_RECURSO from 2 for " + tamRecurso + ") as integer) = " + recurso.substring(2,tamRecurso) + "\n"
                + "or cast(substring(E.ID_RECURSO from 2 for " + tamRecurso + ") as integer) = " + recurso.substring(2,tamRecurso) + ")";

        // The aggregate always returns one row, so element 0 is read directly.
        Vector v = acesso.getVector(sql);
        double total = Util.extrairDouble(((Object[]) v.get(0))[0]);
        return total;
    }

    private void buscarCadastro() {
        String sql = "SELECT ID_RECURSO, ATIVO, NOME, VINCULADO_CONVENIO FROM CONTABIL_RECURSO ";
        try {
            Connection c = acesso.novaTransacao();
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The SICONFI list depends on the exercise, which is why id_exercicio is passed along.
     */
    private void preencherFonteRecursoSiconfi() {
        comum.Funcao.preencherSiconfi(txtSiconfi, acesso, id_exercicio);
    }
}
