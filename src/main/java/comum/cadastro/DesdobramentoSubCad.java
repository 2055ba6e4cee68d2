/*
 * Provides a Swing form, built on ModeloCadastro, that creates or edits one level-6 row of
 * CONTABIL_DESPESA, a desdobramento placed under a level-4 element and a level-5 sub-element of
 * the same exercise. The constructors fill every lookup combo from the database, or for SIOPS from
 * two in-code tables. The edit constructors then load the stored row, its check boxes and its
 * sub-element, and bloquearCampos narrows what an "OPERADOR SIOPE" profile may change. Saving goes
 * through aplicar, which picks inserir or alterar; both validate with salvar, add hidden named
 * fields to pnlCorpo and let Util build the INSERT or UPDATE from that panel. id_exercicio and
 * orgao filter the queries, chave_primaria_valor names the edited row, and _novoRegistro decides
 * whether a successful save closes the form or clears it.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * The table name and key column handed to super match the tabela and chave_primaria fields below.
 * aplicar is overridden, so saving runs this class's own inserir and alterar rather than the base
 * class's write path.
 */
public class DesdobramentoSubCad extends ModeloCadastro {

    /**
     * Every lookup, key generation and write in this class goes through this field. Each
     * constructor assigns it before preencherCombo, because the fill methods read the field and
     * not the constructor argument.
     */
    private Acesso acesso;
    /**
     * Holds the edited row's key values and stays null on the create paths. preencherDespesaSiops
     * tests it to decide whether to preselect the stored SIOPS code, so it must be assigned before
     * preencherCombo runs.
     */
    private String[] chave_valor;
    /**
     * A single-column key. alterar and exibirDadosItem pair entry i with chave_primaria_valor[i]
     * to build a condition such as "ID_REGDESPESA = 57", so both arrays must have the same length.
     */
    private final String[] chave_primaria = {"ID_REGDESPESA"};
    /**
     * Set by the two save buttons just before aplicar. When true, a successful inserir or alterar
     * clears the panel and keeps the form open for another entry; when false, it closes the form
     * through fechar.
     */
    private boolean _novoRegistro;
    /**
     * Stays null unless setCallback is called. fechar notifies it only when it has been set.
     */
    private Callback callback;
    /**
     * True only while txtCodElementoKeyReleased moves the element combo to match the typed code.
     * During that time comboElementoActionPerformed ignores the selection change, so it does not
     * overwrite the typed text or refill the sub-elements a second time.
     */
    private boolean mudando_valor = false;
    private boolean fornecedor_encontrado = false;
    private boolean iniciando = true;
    private boolean insercao;
    private String id_portaria;
    /**
     * Filled by aoExibirAlterar with the id of the liquidation contra-account shown when an edit
     * form opens. It stays 0 when that combo has no selection.
     */
    private int id_contra_antes;
    private final String tabela = "CONTABIL_DESPESA";
    /**
     * Same as id_contra_antes, but taken from the restos-a-pagar contra-account combo.
     */
    private int id_contra_restos_antes;
    private boolean novoRegistro;
    /**
     * Every lookup query filters by this exercise, and inserts store it in ID_EXERCICIO. It must
     * therefore be set before preencherCombo.
     */
    private Integer id_exercicio;
    /**
     * Filters the SIOPE code list and the SIOPE lookups by órgão. setOrgao changes later lookups
     * only; it does not refill cbCodSiope.
     */
    private String orgao;
    /**
     * Set only by the non-deprecated edit constructor. It is true when the row's stored SIOPE code
     * was found among the combo entries and selected.
     */
    private boolean temNoSiope;
    /**
     * When temNoSiope is true, this holds the display text of the SIOPE entry selected at load
     * time: the formatted code, " - ", then the name.
     */
    private String codSiope;
    private String receita_siope;
    /**
     * Key values of the row being edited. selecionarChecks, selecionarCodSiope,
     * desdobramentoDuplicado and alterar index element 0, so those paths need an edit constructor;
     * on the create paths this array is null.
     */
    private String[] chave_primaria_valor;
    /**
     * Maps each sub-element's ID_REGDESPESA to the CampoValor shown in comboSubElemento.
     * preencherSubElemento rebuilds it together with the combo, and setarSubElemento uses it to
     * find the item to select by id.
     */
    private Map<Integer, CampoValor> mapaSubelemento = new HashMap<>();
    /**
     * Turned true by inserir and alterar after a successful write. Callers read it through
     * isSalvou to learn whether the form saved anything before it closed.
     */
    private boolean salvou = false;
    /**
     * Compared case-insensitively by bloquearCampos, so the constructors that call bloquearCampos
     * need a non-null value here.
     */
    private String perfilUsuario;
    /**
     * False unless setObrigatoriedadeSiope changes it. When true, salvar also rejects the blank
     * SIOPE entry at index 0, not only a missing selection.
     */
    private boolean obrigatoriedadeSiope;

    //Carregando o objeto, CADASTRAR
    @Deprecated
    public DesdobramentoSubCad(final Callback callback, Acesso acesso, String id_portaria, Integer id_exercicio) {
        // Deprecated create path. It leaves orgao null.
        super(acesso, "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"}, null);
        // initComponents must run before setRoot and preencherCombo, because both use the
        // components it creates.
        initComponents();
        setRoot(pnlCorpo);
        this.id_portaria = id_portaria;
        this.id_exercicio = id_exercicio;
        this.acesso = acesso;
        // Marks the form as a new record, so aplicar takes the insert path.
        iniciando = false;
        insercao = true;
        // This path does not call bloquearCampos, so no profile restrictions apply and
        // perfilUsuario stays null.
        preencherCombo();
    }

    /**
     * Construtor para cadastro.
     *
     * @param callback
     * @param acesso
     * @param id_portaria
     * @param id_exercicio
     */
    public DesdobramentoSubCad(final Callback callback, Acesso acesso, String id_portaria, Integer id_exercicio, String id_orgao, String perfilUsuario) {
        // Passing null key values tells the base class there is no existing row to load.
        super(acesso, "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"}, null);
        initComponents();
        setRoot(pnlCorpo);
        // id_portaria, id_exercicio and acesso are assigned before preencherCombo, because its
        // queries read these fields.
        this.id_portaria = id_portaria;
        this.id_exercicio = id_exercicio;
        this.acesso = acesso;

        iniciando = false;
        // Assigned before preencherCombo because preencherDespesaSiope filters the SIOPE list by
        // this órgão.
        orgao = id_orgao;
        insercao = true;
        this.perfilUsuario = perfilUsuario;
        preencherCombo();
        // Runs after the combos are filled, so the disabled fields still show their default
        // selections. perfilUsuario must be non-null here.
        bloquearCampos();
    }

    @Deprecated
    public DesdobramentoSubCad(final Callback callback, Acesso acesso, String[] chave_valor, String id_portaria, Integer id_exercicio) {
        // The key goes to super so the inherited loading can address the row; the same array is
        // kept locally as chave_valor and chave_primaria_valor.
        super(acesso, "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"}, chave_valor);
        this.acesso = acesso;
        this.chave_valor = chave_valor;
        this.id_portaria = id_portaria;
        this.id_exercicio = id_exercicio;
        this.chave_primaria_valor = chave_valor;
        initComponents();
        setRoot(pnlCorpo);
        // Same fill-then-load order as the main edit constructor. insercao keeps its default
        // false, so aplicar updates, but this path neither preselects the SIOPE code nor applies
        // profile restrictions.
        preencherCombo();
        selecionarChecks();
        inserirValoresCampos();
        iniciando = false;
        aoExibirAlterar();
        setarSubElemento(chave_valor[0]);
    }

    /**
     * Construtor para alterar DESDOBRAMENTO.
     *
     * @param callback
     * @param acesso
     * @param chave_valor
     * @param id_portaria
     * @param id_exercicio
     * @param orgao
     * @param perfilUsuario
     */
    public DesdobramentoSubCad(final Callback callback, Acesso acesso, String[] chave_valor, String id_portaria, Integer id_exercicio, String orgao, String perfilUsuario) {
        // Edit entry point. The row identified by chave_valor[0] is loaded and aplicar will update
        // it.
        super(acesso, "CONTABIL_DESPESA", new String[]{"ID_REGDESPESA"}, chave_valor);
        this.acesso = acesso;
        // All state is assigned before initComponents and preencherCombo. preencherDespesaSiops
        // reads chave_valor to preselect the stored SIOPS code, and preencherDespesaSiope reads
        // orgao.
        this.chave_valor = chave_valor;
        this.id_portaria = id_portaria;
        this.id_exercicio = id_exercicio;
        this.chave_primaria_valor = chave_valor;
        this.orgao = orgao;
        this.perfilUsuario = perfilUsuario;
        initComponents();
        setRoot(pnlCorpo);

        // The combos are filled before any stored value is loaded, so the items that the loaded
        // ids must match already exist.
        preencherCombo();
        // ATIVO and MATERIAL are read separately because the two check boxes carry no column name
        // and are not loaded along with the other named fields.
        selecionarChecks();
        inserirValoresCampos();
        iniciando = false;
        insercao = false;
        // Runs after the values are loaded, so it captures the contra-accounts stored in the row
        // rather than the defaults.
        aoExibirAlterar();
        // Selects the row's parent sub-element through mapaSubelemento. This only works if the
        // matching item exists in whatever sub-element list is current at this point.
        setarSubElemento(chave_valor[0]);
        // Looks up the SIOPE code linked to this row and selects the matching combo entry.
        // temNoSiope is true only when such an entry was found.
        temNoSiope = selecionarCodSiope(receita_siope);
        if (temNoSiope) {
            codSiope = ((CampoValor) cbCodSiope.getSelectedItem()).getValor();
        }//fim if

        // Applied last so the restricted profile sees the loaded values in the fields it cannot
        // edit.
        bloquearCampos();
    }//fim construtor

    /**
     * Returns true and selects the entry in cbCodSiope whose code equals the SIOPE code stored for
     * the edited row. It returns false when no code is stored, no entry matches, or the query
     * throws SQLException. Needs chave_primaria_valor, so it is only meaningful while editing.
     */
    private boolean selecionarCodSiope(String id_receita_siope) {
        String idDespesa = "";
        // The join keeps the lookup inside the current exercise and órgão. Only the first row
        // returned is used.
        String sqlDespesaSiope = "SELECT DISTINCT CR.ID_DESPESA_SIOPE \n"
                + "FROM CONTABIL_DESPESA_SIOPE RS\n"
                + "INNER JOIN CONTABIL_DESPESA CR ON CR.ID_DESPESA_SIOPE = RS.ID_DESPESA_SIOPE\n"
                + "WHERE CR.ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND RS.ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND CR.ID_REGDESPESA = " + chave_primaria_valor[0];
        try {

            ResultSet qry = acesso.getQuery(sqlDespesaSiope);
            if (qry.next()) {
                idDespesa = qry.getString("ID_DESPESA_SIOPE").trim();
                // Starts at 1 because index 0 is the blank entry that preencherDespesaSiope adds
                // first.
                for (int i = 1; i < cbCodSiope.getItemCount(); i++) {
                    System.out.println("Contador = " + i);
                    CampoValor cv = (CampoValor) cbCodSiope.getItemAt(i);
                    // Compares against the entry's display text with the dots removed and cut to
                    // 10 characters. For example, "12.34.56.78.90 - Nome" becomes "1234567890 -
                    // Nome" and then "1234567890", which is compared with the trimmed stored id.
                    if (idDespesa.equals(cv.getValor().trim().replace(".", "").substring(0, 10))) {

                        cbCodSiope.setSelectedIndex(i);
                        return true;
                    }//fim if
                }//fim for
                // A code is stored, but it is not in the list loaded for this órgão and exercise.
                return false;
            }//fim if
            else {
                // The row has no SIOPE code for this exercise and órgão.
                return false;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DesdobramentoSubCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after an SQLException has been logged.
        return false;
    }

    private void preencherContratacao() {
        // Each item pairs a label with a code string. Index 0 pairs an empty label with "0", which
        // is the entry novoRegistro returns to. The list order does not follow the numeric order
        // of the codes.
        txtContratacao.addItem(new CampoValor("", "0"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE MATERIAL", "1"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE SERVIÇOS", "2"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE SERVIÇOS TERCEIRIZADOS", "95"));
        txtContratacao.addItem(new CampoValor("OBRAS", "3"));
        txtContratacao.addItem(new CampoValor("LOCACAO", "4"));
        txtContratacao.addItem(new CampoValor("SERVICOS DE UTILIDADE PUBLICA", "5"));
        txtContratacao.addItem(new CampoValor("CONTRATO DE GESTAO", "6"));
        txtContratacao.addItem(new CampoValor("TERMO DE PARCERIA", "7"));
        txtContratacao.addItem(new CampoValor("PARCERIA PUBLICO PRIVADA", "8"));
        txtContratacao.addItem(new CampoValor("OPERACOES DE CREDITO", "9"));
        txtContratacao.addItem(new CampoValor("CONSORCIOS", "10"));
        txtContratacao.addItem(new CampoValor("PERMISSAO/CONCESSAO", "11"));
        txtContratacao.addItem(new CampoValor("OUTROS", "99"));
        txtContratacao.addItem(new CampoValor("OUTROS - EMPRÉSTIMOS", "98"));
        txtContratacao.addItem(new CampoValor("OUTROS - PARCELAMENTOS", "97"));
        txtContratacao.addItem(new CampoValor("OUTROS - SEGUROS", "96"));
        txtContratacao.addItem(new CampoValor("INTERNACIONAL", "14"));
    }


    /**
     * Validates the form without writing anything. Checks run in order and stop at the first
     * failure, which shows its own dialog or alert. Returns true only when every check passes.
     * inserir and alterar both call it before building their SQL.
     */
    public boolean salvar() {
        boolean out = true;
        // Only blank or whitespace-only text fails this check.
        if (txtDescricao.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um código para o elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (Util.desmascarar(Despesa.mascara, txtCodDespesa.getText()).trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar uma discriminação para a conta!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if ((comboElemento.getSelectedIndex() == -1)) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um elemento!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (!verificaDesdobramento()) {
            out = false;
        } else if ((cbCodSiope.getSelectedIndex() == -1 || (cbCodSiope.getSelectedIndex() == 0 && (isObrigatoriedadeSiope())))) {
            JOptionPane.showMessageDialog(this, "É necessário selecionar um Código de Despesa do SIOPE!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    /**
     * Returns true when the desdobramento code starts with the selected sub-element's formatted
     * code, and otherwise shows an alert naming the required prefix. It is called by salvar as a
     * blocking rule and on focus loss only as a warning.
     */
    private boolean verificaDesdobramento() {
        CampoValor cv = (CampoValor) comboSubElemento.getSelectedItem();
        String subElemento = "";
        if (cv != null) {
            // Takes the first 12 characters of the sub-element's display text, which begins with
            // its masked code.
            subElemento = cv.getValor().substring(0, 12);
        }//fim if
        // With the mask "#.#.##.##.##.###", the first 12 characters are the first five groups. For
        // example, "3.3.90.30.01.005" gives "3.3.90.30.01", which must equal the sub-element
        // prefix.
        String desdobramento = txtCodDespesa.getText().substring(0, 12);
        // With no sub-element selected, the prefix is "", which never equals the 12-character code
        // prefix, so the check fails and the alert shows an empty prefix.
        if (!subElemento.equals(desdobramento)) {
            Util.mensagemAlerta("O Cód. do desdobramento deve começar com " + subElemento);

            return false;
        }//fim if
        return true;
    }

    /**
     * Returns true when some expense slot of this exercise and órgão, for the element typed in
     * txtCodElemento, belongs to a sub-function whose parent function has id '12'. Any exception
     * is printed and gives false.
     */
    private boolean codSiopeFuncao12() {

        try {
            String sql = "select fd.id_ficha from contabil_ficha_despesa fd\n"
                    + "inner join contabil_despesa d on d.id_regdespesa = fd.id_regdespesa\n"
                    + "inner join contabil_funcao su on su.id_regfuncao = fd.id_regfuncao\n"
                    + "inner join contabil_funcao fu on fu.id_regfuncao = su.id_parente\n"
                    + "where fd.id_exercicio = " + id_exercicio + "\n"
                    + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                    + " and d.id_despesa = " + Util.quotarStr(Util.desmascarar(txtCodElemento.getMask(), txtCodElemento.getText())) + "\n"
                    + " and fu.id_funcao = '12' ";
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                return true;
            }//fim if
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Returns true when another CONTABIL_DESPESA row of this exercise already uses the typed
     * desdobramento code. With alterar true, the edited row is excluded so that it does not count
     * as its own duplicate.
     */
    private boolean desdobramentoDuplicado(boolean alterar) {
        // The literal mask is the same one set on txtCodDespesa in initComponents, so unmasking
        // leaves only the digits typed.
        String desdobramento = Util.desmascarar("#.#.##.##.##.###", txtCodDespesa.getText()).trim();

        String sql = "SELECT ID_DESPESA\n"
                + "FROM CONTABIL_DESPESA \n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_DESPESA = " + Util.quotarStr(desdobramento);

        // Needs chave_primaria_valor, so alterar may be true only while editing.
        if (alterar) {
            sql += "\nAND ID_REGDESPESA <> " + chave_primaria_valor[0];
        }
        Vector v = acesso.getVector(sql);

        if (v.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Supplies the columns an insert needs but the form does not show: a new key, the level, the
     * portaria and the exercise. Each CampoValor pairs a value with its column name, and
     * processarCamposExtras turns the pairs into hidden fields.
     */
    protected CampoValor[] camposExtrasInserir() {
        CampoValor[] out = new CampoValor[4];
        // A new key is requested each time this runs, that is, once per insert attempt that passed
        // salvar.
        int chave = acesso.gerarChave(tabela, "ID_REGDESPESA", "");
        out[0] = new CampoValor(chave + "", "ID_REGDESPESA");
        // Desdobramentos are stored at level 6, one below the level-5 sub-elements and two below
        // the level-4 elements that this form lists as parents.
        out[1] = new CampoValor("6", "NIVEL");
        out[2] = new CampoValor(id_portaria, "ID_PORTARIA");
        out[3] = new CampoValor(Util.extrairStr(id_exercicio), "ID_EXERCICIO");
        return out;
    }

    /**
     * Supplies the columns written on both insert and update that have no named component: the two
     * flags and the SIOPE and SIOPS codes. Called after salvar, so cbCodSiope is known to have a
     * selection.
     */
    protected CampoValor[] camposExtrasSalvar() {

        CampoValor[] out = null;

        out = new CampoValor[4];
        // Check boxes become "S" or "N", the same values selecionarChecks reads back.
        String ativo = chkAtivo.isSelected() ? "S" : "N";
        out[0] = new CampoValor(ativo, "ATIVO");
        String material = chkMaterial.isSelected() ? "S" : "N";
        out[1] = new CampoValor(material, "MATERIAL");

        // The blank entry at index 0 is a no-argument CampoValor, whose null value is read as "".
        String idDespesaSiope = Util.extrairStr(((CampoValor) cbCodSiope.getSelectedItem()).getValor());
        // Keeps the text before " - " and drops the dots. For example, "12.34.56.78.90 - Nome"
        // gives "1234567890". The blank entry yields "".
        String[] partesDespesaSiope = idDespesaSiope.split(" - ");
        idDespesaSiope = partesDespesaSiope[0].trim().replace(".", "");
        // Looks for the derived code among the SIOPE codes of this exercise and órgão. When the
        // code is found, the value stored in the table is used.
        String sqlDespesaSiope = "SELECT ID_DESPESA_SIOPE \n"
                + "FROM CONTABIL_DESPESA_SIOPE\n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(orgao) + "\n"
                + "AND ID_DESPESA_SIOPE = " + Util.quotarStr(idDespesaSiope);
        try {
            ResultSet qry = acesso.getQuery(sqlDespesaSiope);
            if (qry.next()) {
                // When no row matches, or the query fails, the derived code from the display text
                // is kept and written as it is.
                idDespesaSiope = qry.getString("ID_DESPESA_SIOPE");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DesdobramentoSubCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        out[2] = new CampoValor(idDespesaSiope, "ID_DESPESA_SIOPE");

        // SIOPS items keep the raw code as their id, so getId is used rather than the display
        // text. The blank entry gives "" in the same way as for SIOPE.
        String idDespesSiops = Util.extrairStr(((CampoValor) cbCodSiops.getSelectedItem()).getId());
        idDespesSiops = idDespesSiops.trim().replace(".", "");
        out[3] = new CampoValor(idDespesSiops, "ID_DESPESA_SIOPS");

        return out;
    }

    /**
     * Fills the elements first and leaves them unselected, then loads every active sub-element,
     * since the empty prefix matches all codes. The remaining lookups follow; each reads
     * id_exercicio, and the SIOPE list also reads orgao, so those fields must already be set.
     */
    private void preencherCombo() {
        preencherElemento();
        preencherSubElemento("");
        preencherPlanoConta();
        preencherContraPartida();
        preencherVPD();
        preencherFinalidade();
        preencherDespesaSiope();
        preencherDespesaSiops();
        preencherContratacao();
    }

    /**
     * Returns the selected entry's text run through desmascarar with the SIOPE mask, or null when
     * nothing is selected. The blank entry at index 0 counts as a selection.
     */
    public String getCbCodSiope() {
        if (cbCodSiope.getSelectedIndex() > -1) {
            return Util.extrairStr(Util.desmascarar("##.##.##.##.##", ((cbCodSiope.getSelectedItem())).toString()));
        }//fim if
        return null;
    }

    /**
     * null or "" clears the selection. Any other code is masked and passed to setSelectedItem, so
     * the selection changes only if the combo holds an item equal to that string.
     */
    public void setCbCodSiope(String codSiope) {
        if ((codSiope == null) || codSiope.equals("")) {
            cbCodSiope.setSelectedIndex(-1);
        } else {
            cbCodSiope.setSelectedItem(Util.mascarar("##.##.##.##.##", codSiope));
        }
    }

    /**
     * Fills cbCodSiope with the SIOPE codes of the current exercise and órgão, ordered by code. On
     * any exception the trace is printed and the combo keeps what it had, which is at least the
     * blank entry.
     */
    private void preencherDespesaSiope() {
        // The blank entry at index 0 is what salvar's index-0 rule, selecionarCodSiope's loop
        // starting at 1 and the handler's index > 0 test all rely on.
        cbCodSiope.addItem(new CampoValor());
        String sql = "";
            try {

                sql = "SELECT ID_DESPESA_SIOPE, NOME FROM CONTABIL_DESPESA_SIOPE WHERE ID_EXERCICIO = "+id_exercicio+"\n"
                        + "AND ID_ORGAO = "+Util.quotarStr(orgao)+"ORDER BY ID_DESPESA_SIOPE";
                Vector v = acesso.getVector(sql);
                for (int i = 0; i < v.size(); i++) {
                    Object[] tb = (Object[]) v.get(i);
                    // The display text is the masked code, " - " and the name; the id is the raw
                    // code. selecionarCodSiope and camposExtrasSalvar parse the code back out of
                    // the display text.
                    CampoValor cv = new CampoValor(Util.mascarar("##.##.##.##.##", tb[0].toString()) + " - " + tb[1].toString(), tb[0].toString());
                    cbCodSiope.addItem(cv);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        
    }

    /**
     * Fills cbCodSiops from the in-code code and description tables. When editing, it then tries
     * to preselect the row's stored SIOPS code, read on a separate transaction.
     */
    private void preencherDespesaSiops() {
        cbCodSiops.addItem(new CampoValor());

        Map map = getMapaSiops();
        Map mapDescricao = getDescricaoSiops();
        // Walks keys 1 to size in order, which relies on getMapaSiops using consecutive keys
        // starting at 1.
        for (int i = 1; i <= map.size(); i++) {
            String desp_siops = (String) map.get(i);

            // Every code in getMapaSiops needs a description in getDescricaoSiops; a missing one
            // gives null here and length() would throw.
            String cortar = (String) mapDescricao.get(desp_siops);
            // Descriptions longer than 160 characters are cut to their first 160, plus "...", to
            // keep the combo narrow.
            if (cortar.length() > 160) {
                cortar = cortar.substring(0, 160) + "...";
            }
            String desc = Util.mascarar("#.#.##.##.##.##", desp_siops) + " - " + cortar;
            CampoValor cv = new CampoValor(desc, desp_siops);
            cbCodSiops.addItem(cv);

        }

        // chave_valor is non-null only on the edit constructors, so new forms keep the blank
        // entry.
        if (chave_valor != null) {
            String sql = "SELECT ID_DESPESA_SIOPS\n"
                    + "FROM CONTABIL_DESPESA\n"
                    + "WHERE ID_REGDESPESA = " + chave_valor[0];

            // try-with-resources closes the transaction connection even if the query throws.
            try (Connection transacao = acesso.novaTransacao();) {
                ResultSet rs = (transacao.createStatement()).executeQuery(sql);
                // A row whose SIOPS column is null leaves the blank entry selected.
                if (rs.next() && rs.getString(1) != null) {
                    CampoValor cv = new CampoValor(Util.mascarar("#.#.##.##.##.##", rs.getString(1)), rs.getString(1));
                    // A new CampoValor is passed rather than a list item, so an entry is selected
                    // only if the combo holds an item equal to it.
                    cbCodSiops.setSelectedItem(cv);
                }
            } catch (SQLException ex) {
                Logger.getLogger(DesdobramentoSubCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Lists level-6 accounts of the exercise whose codes start with 1, 2 or 3. There is no blank
     * entry, so the first account becomes selected as soon as it is added, as is usual for a Swing
     * combo.
     */
    private void preencherPlanoConta() {
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 AND (ID_PLANO LIKE '3%' or ID_PLANO LIKE '1%' or ID_PLANO LIKE '2%') and ID_EXERCICIO = " + this.id_exercicio + " ORDER BY ID_PLANO";
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);

            CampoValor cv;
            // The display text is the code, " - " and the name; the id is ID_REGPLANO, the value
            // stored through the ID_REGPLANO component name.
            cv = new CampoValor(tb[0].toString() + " - " + tb[1], tb[2].toString());
            txtPlanoContas.addItem(cv);
        }

    }

    /**
     * Lists the level-6 accounts with the prefixes below for both contra-account combos. With no
     * blank entry, each combo starts on the first account.
     */
    private void preencherContraPartida() {
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE NIVEL = 6 "
                + "AND (ID_PLANO LIKE '21%' or ID_PLANO LIKE '22%' or ID_PLANO LIKE '1211%' or ID_PLANO LIKE '1212%' or ID_PLANO LIKE '113510%') and ID_EXERCICIO = " + this.id_exercicio + " ORDER BY ID_PLANO";
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);

            CampoValor cv;
            cv = new CampoValor(tb[0].toString() + " - " + tb[1], tb[2].toString());
            txtContraPartida.addItem(cv);
            // The same CampoValor instance goes into both combos, so the two lists hold identical
            // items.
            txtContraPartidaResto.addItem(cv);
        }
    }

    /**
     * Lists level-6 accounts of the exercise whose first character is '3', after a blank entry
     * that allows no VPD account.
     */
    private void preencherVPD() {
        // Clearing first makes a repeated call rebuild the list instead of appending to it.
        txtDevedora.removeAllItems();
        CampoValor cv = new CampoValor("", "");
        txtDevedora.addItem(cv);
        String sql = "SELECT ID_PLANO, NOME, ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_EXERCICIO = " + this.id_exercicio + " and (SUBSTRING(ID_PLANO FROM 1 FOR 1) = '3') AND NIVEL = 6 ORDER BY ID_PLANO";
        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);

            cv = new CampoValor(tb[0].toString() + " - " + tb[1], tb[2].toString());
            txtDevedora.addItem(cv);
        }

    }

    /**
     * Lists every finalidade after a blank entry. Unlike the account lists, this query is not
     * filtered by exercise.
     */
    private void preencherFinalidade() {
        txtFinalidade.removeAllItems();
        CampoValor cv = new CampoValor("", "");
        txtFinalidade.addItem(cv);

        String sql = "SELECT F.ID_FINALIDADE, F.FINALIDADE FROM CONTABIL_FINALIDADE_OBN F ";


        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);

            cv = new CampoValor(tb[0].toString() + " - " + tb[1].toString(), tb[0].toString());
            txtFinalidade.addItem(cv);
        }

    }

    /**
     * Lists the level-4 elements of the exercise, ordered by code, with the display text "masked
     * code - name" and ID_REGDESPESA as the id.
     */
    private void preencherElemento() {
        comboElemento.removeAllItems();
        CampoValor cv = new CampoValor("", "");
        String sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME \n"
                + "from CONTABIL_DESPESA \n"
                + "where ID_EXERCICIO = " + id_exercicio + " and NIVEL = 4 ORDER BY 2";

        Vector v = acesso.getVector(sql);
        for (int i = 0; i < v.size(); i++) {
            Object[] tb = (Object[]) v.get(i);

            cv = new CampoValor(Util.mascarar(Despesa.mascara, tb[1].toString()) + " - " + tb[2], tb[0].toString());
            comboElemento.addItem(cv);
        }
        // Adding to an empty combo selects its first item, so this explicit -1 leaves no element
        // chosen until the user or the loaded data picks one.
        comboElemento.setSelectedIndex(-1);
    }

    /**
     * Rebuilds comboSubElemento and mapaSubelemento from the active level-5 rows whose code starts
     * with the element's first six unmasked digits. If there are none, it falls back to the
     * selected element's own level-4 row. It ends with nothing selected.
     */
    private void preencherSubElemento(String idDespesa) {
        // Clearing first keeps ids from a previous element out of the lookup used by
        // setarSubElemento.
        mapaSubelemento.clear();
        String sql = "select ID_REGDESPESA, ID_DESPESA, NOME \n"
                + "from CONTABIL_DESPESA \n"
                + "where ID_EXERCICIO = " + id_exercicio + " and NIVEL = 5 AND ID_DESPESA  LIKE '" + (!idDespesa.isEmpty() ? Util.desmascarar(Despesa.mascara, idDespesa).substring(0, 6) : "") + "%' "
                + " AND ATIVO = 'S' ORDER BY 2";


        ResultSet qry = acesso.getQuery(sql);
        Vector matriz = acesso.getMatrizPura(qry);

        // When an element has no active sub-elements, the element itself becomes the only choice,
        // so its own code can serve as the required prefix in verificaDesdobramento.
        if (matriz.isEmpty() && comboElemento.getSelectedItem() != null) {
            sql = "SELECT ID_REGDESPESA, ID_DESPESA, NOME \n"
                    + "FROM CONTABIL_DESPESA \n" + "where ID_EXERCICIO = " + id_exercicio + " and NIVEL = 4 AND ID_REGDESPESA = " + ((CampoValor) comboElemento.getSelectedItem()).getId() + " "
                    + "AND ATIVO = 'S' "
                    + " ORDER BY 2";

            qry = acesso.getQuery(sql);
            matriz = acesso.getMatrizPura(qry);
        }

        comboSubElemento.removeAllItems();
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            CampoValor cv = new CampoValor(Util.mascarar(Despesa.mascara, lin[1].toString()) + " - " + lin[2], lin[0].toString());
            comboSubElemento.addItem(cv);
            // Keys are the integer ids, matching the qry.getInt lookup in setarSubElemento.
            mapaSubelemento.put(Util.extrairInteiro(lin[0]), cv);
        }
        comboSubElemento.setSelectedIndex(-1);
    }

    /**
     * Reads the row's ID_PARENTE_2 and selects the sub-element with that id. If the id is not in
     * the current map, get returns null and setSelectedItem(null) clears the selection.
     */
    public void setarSubElemento(String chave) {
        String sql = "SELECT ID_PARENTE_2, ID_DESPESA, NOME "
                + " FROM CONTABIL_DESPESA "
                + " WHERE ID_EXERCICIO = " + id_exercicio
                + " AND ID_REGDESPESA = " + chave;

        try {
            ResultSet qry = acesso.getQuery(sql);
            if (qry.next()) {
                Object item = mapaSubelemento.get(qry.getInt(1));
                comboSubElemento.setSelectedItem(item);
            }
        } catch (SQLException e) {
        }

    }

    /**
     * Hides the panel and detaches it from its container. It is private and does not close a
     * window.
     */
    private void dispose() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Records the contra-account ids shown at load time, so later code can compare them with the
     * values being saved.
     */
    private void aoExibirAlterar() {
        if ((CampoValor) txtContraPartida.getSelectedItem() != null) {
            id_contra_antes = Util.extrairInteiro(((CampoValor) txtContraPartida.getSelectedItem()).getId());
        }

        if ((CampoValor) txtContraPartidaResto.getSelectedItem() != null) {
            id_contra_restos_antes = Util.extrairInteiro(((CampoValor) txtContraPartidaResto.getSelectedItem()).getId());
        }
    }

    /**
     * Loads the row identified by the key into pnlCorpo. It refuses, with an error dialog and
     * dispose, when the key count is wrong, when the row count is not exactly 1, or when the
     * values cannot be read.
     */
    private void exibirDadosItem() {
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
        } else {
            // The column list comes from the names of pnlCorpo's components, so only named
            // components are read.
            String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCorpo));
            select = "SELECT " + select;
            Vector itens = new Vector();
            for (int i = 0; i < chave_primaria.length; i++) {
                itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            }
            String where = Util.colocarAnd(itens);
            String sql = select + " FROM " + tabela + " WHERE " + where;
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // nItens counts the rows matching the same WHERE clause first, so the load happens
            // only for a unique match.
            int n = acesso.nItens(tabela, where);
            if (n != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();
            } else {
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // Safe to read after next because the count check above found exactly one row.
                    qry.next();
                    Util.inserirCampos_valores(pnlCorpo, qry);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }
            }
        }
    }

    /**
     * Inclui os checks de acordo com os dados do banco de dados.
     */
    private void selecionarChecks() {
        // Sets the two check boxes from the stored flags: "S" checks a box and any other value
        // unchecks it.
        String sql = "SELECT ATIVO, MATERIAL FROM CONTABIL_DESPESA\n"
                + "WHERE ID_REGDESPESA = " + chave_primaria_valor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // Assumes the row exists, since chave_primaria_valor came from an existing record.
        qry.next();

        boolean ativo = qry.getString(1).equals("S");
        chkAtivo.setSelected(ativo);
        boolean material = qry.getString(2).equals("S");
        chkMaterial.setSelected(material);
    }

    /**
     * Always returns false. The synthetic-classification rule the form applies lives in
     * cbCodSiopeActionPerformed.
     */
    private boolean verificaClassificacaoSintetica() {
        return false;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clears the key and all named fields so the next aplicar works on a blank form. The combos
     * that a new form opens on their first item are put back on it.
     */
    private void novoRegistro() {
        // Dropping the key means nothing refers to the record just saved, and insercao makes the
        // next aplicar insert.
        setChaveValor(null);
        insercao = true;
        Util.limparCampos(pnlCorpo);
        for (javax.swing.JComboBox cb : new javax.swing.JComboBox[]{cbCodSiope, cbCodSiops, txtContratacao, txtDevedora, txtFinalidade, txtPlanoContas, txtContraPartida, txtContraPartidaResto}) {
            // Combos that hold items go back to index 0, the blank entry or first account; an
            // empty combo gets -1.
            cb.setSelectedIndex(cb.getItemCount() > 0 ? 0 : -1);
        }
        // Re-enables the element code field and puts the cursor there, ready for the next
        // desdobramento.
        txtCodElemento.setEditable(true);
        txtCodElemento.setFocusable(true);
        txtCodElemento.requestFocus();
    }

    /**
     * Hook called by inserir after the hidden fields are added and before the field values are
     * collected; it does nothing here.
     */
    @Override
    public void antesInserir() {
    }

    @Override
    public void fechar() {
        // The base close runs first, then the caller set through setCallback is notified.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        comboSubElemento = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        chkAtivo = new javax.swing.JCheckBox();
        chkMaterial = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        txtDescricao = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        txtContraPartida = new javax.swing.JComboBox<>();
        jLabel6 = new javax.swing.JLabel();
        txtContraPartidaResto = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        txtDevedora = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        txtFinalidade = new javax.swing.JComboBox<>();
        txtCodElemento = new EddyFormattedTextField();
        txtPlanoContas = new javax.swing.JComboBox<>();
        txtCodDespesa = new EddyFormattedTextField();
        jLabel9 = new javax.swing.JLabel();
        comboElemento = new javax.swing.JComboBox<>();
        cbCodSiope = new javax.swing.JComboBox<>();
        lblSiope = new javax.swing.JLabel();
        cbCodSiops = new javax.swing.JComboBox<>();
        lblSiops = new javax.swing.JLabel();
        jLabel32 = new javax.swing.JLabel();
        txtContratacao = new javax.swing.JComboBox<>();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new EddyLinkLabel();

        // Whenever the form gains focus, focus is forwarded to the desdobramento code field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(580, 550));

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));
        pnlCorpo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        jLabel1.setText("Subelemento:");

        comboSubElemento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The names given with setName match CONTABIL_DESPESA columns. Components left unnamed or
        // named "" (the check boxes, txtCodElemento, cbCodSiope, cbCodSiops) get their values
        // written through camposExtrasSalvar or not at all.
        comboSubElemento.setName("ID_PARENTE_2"); // NOI18N
        comboSubElemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboSubElementoActionPerformed(evt);
            }
        });

        jLabel2.setText("Cód. do desdobramento:");

        chkAtivo.setText("Ativo");

        chkMaterial.setText("Material");

        jLabel3.setText("Descrição:");

        // The description is stored in NOME.
        txtDescricao.setName("NOME"); // NOI18N
        txtDescricao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDescricaoActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(0, 0, 255));
        jLabel4.setText("Relacionamento Conta Contábil:");

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Contra partida da Liquidação:");

        txtContraPartida.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtContraPartida.setForeground(new java.awt.Color(0, 0, 255));
        // The selected account's id, its ID_REGPLANO, goes to ID_CONTRAPARTIDA; aoExibirAlterar
        // reads the same id.
        txtContraPartida.setName("ID_CONTRAPARTIDA"); // NOI18N
        txtContraPartida.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContraPartidaActionPerformed(evt);
            }
        });

        jLabel6.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(153, 0, 0));
        jLabel6.setText("Contra partida da Liquidação de Restos a Pagar:");

        txtContraPartidaResto.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtContraPartidaResto.setForeground(new java.awt.Color(0, 0, 255));
        txtContraPartidaResto.setName("ID_CONTRAPARTIDA_RESTO"); // NOI18N
        txtContraPartidaResto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContraPartidaRestoActionPerformed(evt);
            }
        });

        jLabel7.setText("Informe a conta patrimonial (VPD) Adiantamento:");

        txtDevedora.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The blank first entry of this combo lets the VPD column be saved empty.
        txtDevedora.setName("ID_VPDADIANTA"); // NOI18N
        txtDevedora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtDevedoraActionPerformed(evt);
            }
        });

        jLabel8.setText("Finalidade (OBN 601 - BB):");

        txtFinalidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtFinalidade.setName("ID_FINALIDADE"); // NOI18N
        txtFinalidade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtFinalidadeActionPerformed(evt);
            }
        });

        txtCodElemento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This mask has 12 characters, the same length verificaDesdobramento takes from the
        // sub-element and desdobramento codes.
        txtCodElemento.setMask("#.#.##.##.##");
        // An empty name keeps the element code out of the saved columns; the parent is stored
        // through comboElemento as ID_PARENTE.
        txtCodElemento.setName(""); // NOI18N
        txtCodElemento.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodElementoFocusLost(evt);
            }
        });
        txtCodElemento.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodElementoKeyReleased(evt);
            }
        });

        txtPlanoContas.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtPlanoContas.setForeground(new java.awt.Color(0, 0, 255));
        // The selected account's ID_REGPLANO is what goes into the column of the same name.
        txtPlanoContas.setName("ID_REGPLANO"); // NOI18N
        txtPlanoContas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPlanoContasActionPerformed(evt);
            }
        });

        txtCodDespesa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtCodDespesa.setMask("#.#.##.##.##.###");
        // The full desdobramento code is stored in ID_DESPESA, the column desdobramentoDuplicado
        // searches.
        txtCodDespesa.setName("ID_DESPESA"); // NOI18N
        txtCodDespesa.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodDespesaFocusLost(evt);
            }
        });

        jLabel9.setText("Elemento:");

        comboElemento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Stores the selected element's ID_REGDESPESA as the new row's ID_PARENTE.
        comboElemento.setName("ID_PARENTE"); // NOI18N
        comboElemento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboElementoActionPerformed(evt);
            }
        });

        cbCodSiope.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The SIOPE code has no column name; camposExtrasSalvar extracts it from the selected
        // entry instead.
        cbCodSiope.setName(""); // NOI18N
        cbCodSiope.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbCodSiopeActionPerformed(evt);
            }
        });

        lblSiope.setText("Informe o Código de Despesa do SIOPE:");

        cbCodSiops.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        cbCodSiops.setName(""); // NOI18N

        lblSiops.setText("Informe o Código de Despesa do SIOPS:");

        jLabel32.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel32.setText("Contratação:");

        txtContratacao.setBackground(new java.awt.Color(254, 254, 254));
        txtContratacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // The contratação code of the selected item is stored in ID_CONTRATACAO.
        txtContratacao.setName("ID_CONTRATACAO"); // NOI18N
        txtContratacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtContratacaoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(cbCodSiops, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, cbCodSiope, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtFinalidade, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtDevedora, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtContraPartidaResto, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtContraPartida, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtPlanoContas, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, txtDescricao)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(chkAtivo)
                        .add(18, 18, 18)
                        .add(chkMaterial)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 323, Short.MAX_VALUE)
                        .add(jLabel32)
                        .add(2, 2, 2)
                        .add(txtContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 371, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.LEADING, comboSubElemento, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel9)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel2)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel1)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel3)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel4)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel5)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel6)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel7)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel8)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, lblSiope)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, lblSiops)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(txtCodElemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(comboElemento, 0, 937, Short.MAX_VALUE)))
                .addContainerGap(47, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel9)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodElemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(comboElemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel1)
                .add(5, 5, 5)
                .add(comboSubElemento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(jLabel32))
                    .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(txtCodDespesa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(chkAtivo)
                        .add(chkMaterial)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDescricao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel4)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtPlanoContas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel5)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContraPartida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContraPartidaResto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDevedora, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFinalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblSiope)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbCodSiope, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblSiops)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cbCodSiops, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jScrollPane1.setViewportView(pnlCentro);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.PAGE_START);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // Saves and, on success, closes the form; see btnSalvarFecharActionPerformed.
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnIncluir.setMnemonic('O');
        btnIncluir.setText("Salvar & Novo");
        // Saves and keeps the form open for another entry; see btnIncluirActionPerformed.
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnIncluir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(736, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(1026, Short.MAX_VALUE)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnIncluir))
                .addContainerGap(14, Short.MAX_VALUE))
            .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                    .add(14, 14, 14)
                    .add(labAjuda1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(22, Short.MAX_VALUE)))
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Makes the desdobramento code the first field the user types into.
        txtCodDespesa.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_labAjuda1MouseClicked
        // Opens the help page in the system browser through Util.
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Cadastro de Títulos Extras");
    }//GEN-LAST:event_labAjuda1MouseClicked

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        // Set before aplicar because inserir and alterar read it to decide, after a successful
        // write, whether to clear the panel or close.
        _novoRegistro = true;
        if (aplicar()) {
            // After the panel is cleared, novoRegistro also drops the key and switches to insert
            // mode, so an edited record is not updated again by the next save.
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }
    }//GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        _novoRegistro = false;
        if (aplicar()) {
            // inserir or alterar has already closed the form through fechar; novoRegistro still
            // resets its state afterwards.
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            // A failure with a stored error message shows it and then closes the form, dropping
            // what was typed.
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
            fechar();
        }
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtContratacaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContratacaoActionPerformed
    }//GEN-LAST:event_txtContratacaoActionPerformed

    private void cbCodSiopeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbCodSiopeActionPerformed
        // Index 0 is the blank entry and -1 is no selection; neither is checked.
        if (cbCodSiope.getSelectedIndex() > 0) {
            // Keeps the text before the first hyphen, which still ends with the space that
            // precedes " - ". After the dots are removed, that trailing space remains, which is
            // why the compared literal carries one.
            String valueItem = (cbCodSiope.getSelectedItem().toString()).split("\\-")[0];
            String classificacao = valueItem.replace(".", "");
            // Looks at the third digit. For "12.30.45.00.00 - X", the classification is
            // "1230450000 " and the digit is '3', so it is accepted; for "12.00.00.00.00 - X", the
            // digit is '0', so it is rejected.
            String caracter = classificacao.substring(2, 3);

            if ((!classificacao.equals("4600000000 ")) && (caracter.equalsIgnoreCase("0"))) {
                Util.mensagemAlerta("Classificação sintetica. Favor verificar!");
                // Setting -1 fires this handler again, but -1 fails the index > 0 test, so the
                // reset does not loop. salvar then rejects the empty selection.
                cbCodSiope.setSelectedIndex(-1);
            }
        }//fim if
    }//GEN-LAST:event_cbCodSiopeActionPerformed

    private void comboElementoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboElementoActionPerformed
        // Skipped while txtCodElementoKeyReleased is driving the selection, and when selection is
        // cleared to null.
        if ((comboElemento.getSelectedItem() != null) && (!mudando_valor)) {
            CampoValor cv = (CampoValor) comboElemento.getSelectedItem();
            String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + cv.getId();
            Vector matriz = acesso.getMatrizPura(acesso.getQuery(sql));
            // Assumes the element row exists, since its id came from the list preencherElemento
            // just built.
            txtCodElemento.setText(((Object[]) matriz.get(0))[0].toString());
            // The code text is passed so the sub-element list narrows to this element's prefix.
            preencherSubElemento(txtCodElemento.getText());
        }
    }//GEN-LAST:event_comboElementoActionPerformed

    private void txtCodDespesaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodDespesaFocusLost
        // The result is ignored here, so a wrong prefix only produces the alert; salvar is where
        // it blocks saving.
        verificaDesdobramento();
    }//GEN-LAST:event_txtCodDespesaFocusLost

    private void txtPlanoContasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtPlanoContasActionPerformed
    }//GEN-LAST:event_txtPlanoContasActionPerformed

    private void txtCodElementoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCodElementoKeyReleased
        // Raises the flag first so the element selection made below does not re-enter
        // comboElementoActionPerformed.
        mudando_valor = true;
        // Unmasking and masking again normalises the typed text to the form the element combo
        // items start with.
        String nome = Util.desmascarar(Despesa.mascara, txtCodElemento.getText().trim());
        nome = Util.mascarar(Despesa.mascara, nome);
        Util.buscarItemCombo(nome, comboElemento);
        preencherSubElemento(txtCodElemento.getText());
        // Lowered after both steps, so later user picks in the element combo are handled normally.
        mudando_valor = false;

    }//GEN-LAST:event_txtCodElementoKeyReleased

    private void txtCodElementoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCodElementoFocusLost
    }//GEN-LAST:event_txtCodElementoFocusLost

    private void txtFinalidadeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtFinalidadeActionPerformed
    }//GEN-LAST:event_txtFinalidadeActionPerformed

    private void txtDevedoraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDevedoraActionPerformed
    }//GEN-LAST:event_txtDevedoraActionPerformed

    private void txtContraPartidaRestoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContraPartidaRestoActionPerformed
    }//GEN-LAST:event_txtContraPartidaRestoActionPerformed

    private void txtContraPartidaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtContraPartidaActionPerformed
    }//GEN-LAST:event_txtContraPartidaActionPerformed

    private void txtDescricaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtDescricaoActionPerformed
    }//GEN-LAST:event_txtDescricaoActionPerformed

    private void comboSubElementoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_comboSubElementoActionPerformed
    }//GEN-LAST:event_comboSubElementoActionPerformed

    @Override
    protected void antesAlterar() {
    }

    protected void aposAlterar() {
    }
    private boolean inicializando = true;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JComboBox cbCodSiope;
    private javax.swing.JComboBox cbCodSiops;
    private javax.swing.JCheckBox chkAtivo;
    private javax.swing.JCheckBox chkMaterial;
    private javax.swing.JComboBox comboElemento;
    private javax.swing.JComboBox comboSubElemento;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator5;
    private componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel lblSiope;
    private javax.swing.JLabel lblSiops;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private componente.EddyFormattedTextField txtCodDespesa;
    private componente.EddyFormattedTextField txtCodElemento;
    private javax.swing.JComboBox txtContraPartida;
    private javax.swing.JComboBox txtContraPartidaResto;
    private javax.swing.JComboBox txtContratacao;
    private javax.swing.JTextField txtDescricao;
    private javax.swing.JComboBox txtDevedora;
    private javax.swing.JComboBox txtFinalidade;
    private javax.swing.JComboBox txtPlanoContas;
    // End of variables declaration//GEN-END:variables

    @Override
    public boolean aplicar() {
        // insercao is true when a create constructor is used or after novoRegistro. The edit
        // constructors leave it false, so aplicar takes the update path.
        if (insercao) {
            // inserir takes a fresh key and adds level, portaria and exercise before the shared
            // fields.
            return inserir();
        } else {
            // alterar updates the row named by chave_primaria_valor.
            return alterar();
        }
    }

    /**
     * Validates with salvar, adds the hidden insert and save fields, builds an INSERT from
     * pnlCorpo's named components and runs it. It returns true only when the statement succeeded,
     * and shows an error dialog when execution fails.
     */
    private boolean inserir() {
        boolean out = false;
        // SELECT * supplies the table's column metadata to obterCampos_valores. It runs before
        // salvar, so it runs even when validation fails.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        if (salvar()) {
            // The hidden fields must be on pnlCorpo before obterCampos_valores reads the panel, or
            // the key, level, flags and SIOPE and SIOPS codes would be left out of the INSERT.
            processarCamposExtras(camposExtrasInserir());
            processarCamposExtras(camposExtrasSalvar());
            antesInserir();
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry);
            String sql = Util.montarInsert(campos_valores, tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // With the close path, fechar also notifies the callback; with the stay-open path,
                // the panel is cleared and the cursor returns to the code field.
                if (!_novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtCodDespesa.requestFocus();
                }
                out = true;
                // depoisInserir and setSalvou run only after a successful write, so isSalvou
                // reports true only then.
                depoisInserir();
                setSalvou(true);
            }
        }
        return out;
    }

    /**
     * Same flow as inserir, but it builds an UPDATE limited by the key condition. Only the
     * save-time extras are added, so key, level, portaria and exercise keep their stored values.
     */
    private boolean alterar() {
        boolean out = false;
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);
        Vector itens = new Vector();
        // With a key value of 57, this builds "ID_REGDESPESA = 57", which colocarAnd joins into
        // the WHERE clause.
        for (int i = 0; i < chave_primaria.length; i++) {
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);
        if (salvar()) {
            processarCamposExtras(camposExtrasSalvar());
            antesAlterar();
            Vector campos_valores = Util.obterCampos_valores(pnlCorpo, qry);
            String sql = Util.montarUpdate(campos_valores, tabela, where);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                if (!_novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCorpo);
                    txtCodDespesa.requestFocus();
                }
                out = true;
                setSalvou(true);
            }
        }
        return out;
    }

    private void depoisInserir() {
    }

    /**
     * Turns each value/column pair into a CampoInvisivel named after the column and adds it to
     * pnlCorpo, where the panel-based SQL builders read it. A null array adds nothing.
     */
    private void processarCamposExtras(CampoValor[] c) {
        if (c != null) {
            CampoInvisivel[] ci = new CampoInvisivel[c.length];
            for (int i = 0; i < ci.length; i++) {
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(c[i].getValor());
                ci[i].setName(c[i].getCampo());
                pnlCorpo.add(ci[i]);
            }
        }
    }

    public String getOrgao() {
        return orgao;
    }

    public void setOrgao(String orgao) {
        // Affects the SIOPE lookups made afterwards (camposExtrasSalvar, selecionarCodSiope,
        // codSiopeFuncao12), not the list already loaded.
        this.orgao = orgao;
    }

    /**
     * The order of the SIOPS codes in the combo. Keys run from 1 to 287 without gaps, because
     * preencherDespesaSiops walks them by counting up from 1, and the LinkedHashMap keeps
     * insertion order.
     */
    private Map getMapaSiops() {
        Map<Integer, String> map = new LinkedHashMap<>();
        map.put(1, "3130000000");
        map.put(2, "3135000000");
        map.put(3, "3136000000");
        map.put(4, "3145000000");
        map.put(5, "3146000000");
        map.put(6, "3170000000");
        map.put(7, "3171000000");
        map.put(8, "3173000000");
        map.put(9, "3174000000");
        map.put(10, "3175000000");
        map.put(11, "3176000000");
        map.put(12, "3190010000");
        map.put(13, "3190030000");
        map.put(14, "3190040101");
        map.put(15, "3190040102");
        map.put(16, "3190040199");
        map.put(17, "3190049900");
        map.put(18, "3190050000");
        map.put(19, "3190070000");
        map.put(20, "3190110102");
        map.put(21, "3190110103");
        map.put(22, "3190110199");
        map.put(23, "3190119900");
        map.put(24, "3190120000");
        map.put(25, "3190130000");
        map.put(26, "3190168100");
        map.put(27, "3190168200");
        map.put(28, "3190169900");
        map.put(29, "3190170000");
        map.put(30, "3190910000");
        map.put(31, "3190920100");
        map.put(32, "3190920300");
        map.put(33, "3190920400");
        map.put(34, "3190920500");
        map.put(35, "3190920700");
        map.put(36, "3190921100");
        map.put(37, "3190921200");
        map.put(38, "3190921300");
        map.put(39, "3190921600");
        map.put(40, "3190921700");
        map.put(41, "3190929100");
        map.put(42, "3190929400");
        map.put(43, "3190929600");
        map.put(44, "3190929900");
        map.put(45, "3190940100");
        map.put(46, "3190940200");
        map.put(47, "3190940300");
        map.put(48, "3190940400");
        map.put(49, "3190940600");
        map.put(50, "3190941300");
        map.put(51, "3190949900");
        map.put(52, "3190960000");
        map.put(53, "3190990000");
        map.put(54, "3191040000");
        map.put(55, "3191130000");
        map.put(56, "3191910000");
        map.put(57, "3191940000");
        map.put(58, "3191960000");
        map.put(59, "3191990000");
        map.put(60, "3195000000");
        map.put(61, "3196000000");
        map.put(62, "3199000000");
        map.put(63, "3271000000");
        map.put(64, "3273000000");
        map.put(65, "3274000000");
        map.put(66, "3290000000");
        map.put(67, "3295000000");
        map.put(68, "3296000000");
        map.put(69, "3299000000");
        map.put(70, "3320000000");
        map.put(71, "3330300100");
        map.put(72, "3330309900");
        map.put(73, "3330990000");
        map.put(74, "3331000000");
        map.put(75, "3332000000");
        map.put(76, "3335000000");
        map.put(77, "3336000000");
        map.put(78, "3340300100");
        map.put(79, "3340309900");
        map.put(80, "3340410000");
        map.put(81, "3340910000");
        map.put(82, "3340920000");
        map.put(83, "3340930000");
        map.put(84, "3340990000");
        map.put(85, "3341410000");
        map.put(86, "3341920000");
        map.put(87, "3341990000");
        map.put(88, "3342000000");
        map.put(89, "3345000000");
        map.put(90, "3346000000");
        map.put(91, "3350393601");
        map.put(92, "3350393602");
        map.put(93, "3350393603");
        map.put(94, "3350393699");
        map.put(95, "3350395000");
        map.put(96, "3350410000");
        map.put(97, "3350430000");
        map.put(98, "3350990000");
        map.put(99, "3360000000");
        map.put(100, "3370000000");
        map.put(101, "3371000000");
        map.put(102, "3372000000");
        map.put(103, "3373000000");
        map.put(104, "3374000000");
        map.put(105, "3375000000");
        map.put(106, "3376000000");
        map.put(107, "3390040101");
        map.put(108, "3390040102");
        map.put(109, "3390040199");
        map.put(110, "3390049900");
        map.put(111, "3390080000");
        map.put(112, "3390140000");
        map.put(113, "3390150000");
        map.put(114, "3390180000");
        map.put(115, "3390190000");
        map.put(116, "3390200000");
        map.put(117, "3390300100");
        map.put(118, "3390300901");
        map.put(119, "3390300902");
        map.put(120, "3390301000");
        map.put(121, "3390301100");
        map.put(122, "3390301600");
        map.put(123, "3390301700");
        map.put(124, "3390302000");
        map.put(125, "3390302100");
        map.put(126, "3390302300");
        map.put(127, "3390302800");
        map.put(128, "3390303500");
        map.put(129, "3390303601");
        map.put(130, "3390303602");
        map.put(131, "3390303900");
        map.put(132, "3390309900");
        map.put(133, "3390310000");
        map.put(134, "3390320000");
        map.put(135, "3390330000");
        map.put(136, "3390340100");
        map.put(137, "3390340200");
        map.put(138, "3390340300");
        map.put(139, "3390350000");
        map.put(140, "3390360800");
        map.put(141, "3390363002");
        map.put(142, "3390363003");
        map.put(143, "3390369900");
        map.put(144, "3390370000");
        map.put(145, "3390380000");
        map.put(146, "3390391700");
        map.put(147, "3390394300");
        map.put(148, "3390394400");
        map.put(149, "3390394700");
        map.put(150, "3390395001");
        map.put(151, "3390395002");
        map.put(152, "3390395003");
        map.put(153, "3390395099");
        map.put(154, "3390399901");
        map.put(155, "3390399902");
        map.put(156, "3390399999");
        map.put(157, "3390410000");
        map.put(158, "3390460000");
        map.put(159, "3390470000");
        map.put(160, "3390480600");
        map.put(161, "3390480700");
        map.put(162, "3390489900");
        map.put(163, "3390490000");
        map.put(164, "3390670000");
        map.put(165, "3390830000");
        map.put(166, "3390910000");
        map.put(167, "3390920000");
        map.put(168, "3390930000");
        map.put(169, "3390950000");
        map.put(170, "3390960000");
        map.put(171, "3390990000");
        map.put(172, "3391040000");
        map.put(173, "3391300900");
        map.put(174, "3391301000");
        map.put(175, "3391303500");
        map.put(176, "3391303600");
        map.put(177, "3391309900");
        map.put(178, "3391320000");
        map.put(179, "3391391700");
        map.put(180, "3391395000");
        map.put(181, "3391470000");
        map.put(182, "3391910000");
        map.put(183, "3391920000");
        map.put(184, "3391930000");
        map.put(185, "3391960000");
        map.put(186, "3391970000");
        map.put(187, "3391990000");
        map.put(188, "3393300000");
        map.put(189, "3393320000");
        map.put(190, "3393390000");
        map.put(191, "3394300000");
        map.put(192, "3394320000");
        map.put(193, "3394390000");
        map.put(194, "3395000000");
        map.put(195, "3396000000");
        map.put(196, "3399000000");
        map.put(197, "4420000000");
        map.put(198, "4430000000");
        map.put(199, "4431000000");
        map.put(200, "4435000000");
        map.put(201, "4436000000");
        map.put(202, "4440000000");
        map.put(203, "4441000000");
        map.put(204, "4442000000");
        map.put(205, "4445000000");
        map.put(206, "4446000000");
        map.put(207, "4450000000");
        map.put(208, "4470000000");
        map.put(209, "4471000000");
        map.put(210, "4472000000");
        map.put(211, "4473000000");
        map.put(212, "4474000000");
        map.put(213, "4475000000");
        map.put(214, "4476000000");
        map.put(215, "4490040200");
        map.put(216, "4490040800");
        map.put(217, "4490140000");
        map.put(218, "4490150000");
        map.put(219, "4490170000");
        map.put(220, "4490180000");
        map.put(221, "4490200000");
        map.put(222, "4490300900");
        map.put(223, "4490301000");
        map.put(224, "4490303500");
        map.put(225, "4490303600");
        map.put(226, "4490309900");
        map.put(227, "4490330000");
        map.put(228, "4490350000");
        map.put(229, "4490363000");
        map.put(230, "4490369900");
        map.put(231, "4490390000");
        map.put(232, "4490470000");
        map.put(233, "4490510000");
        map.put(234, "4490520800");
        map.put(235, "4490529900");
        map.put(236, "4490610000");
        map.put(237, "4490910000");
        map.put(238, "4490920000");
        map.put(239, "4490930000");
        map.put(240, "4490990000");
        map.put(241, "4491390000");
        map.put(242, "4491510000");
        map.put(243, "4491520800");
        map.put(244, "4491529900");
        map.put(245, "4491910000");
        map.put(246, "4491990000");
        map.put(247, "4495000000");
        map.put(248, "4496000000");
        map.put(249, "4499000000");
        map.put(250, "4520000000");
        map.put(251, "4535000000");
        map.put(252, "4536000000");
        map.put(253, "4540000000");
        map.put(254, "4542000000");
        map.put(255, "4545000000");
        map.put(256, "4546000000");
        map.put(257, "4570000000");
        map.put(258, "4571000000");
        map.put(259, "4572000000");
        map.put(260, "4573000000");
        map.put(261, "4574000000");
        map.put(262, "4590610000");
        map.put(263, "4590620000");
        map.put(264, "4590630000");
        map.put(265, "4590640000");
        map.put(266, "4590650000");
        map.put(267, "4590660000");
        map.put(268, "4590670000");
        map.put(269, "4590820000");
        map.put(270, "4590830000");
        map.put(271, "4590910000");
        map.put(272, "4590920000");
        map.put(273, "4590930000");
        map.put(274, "4590990000");
        map.put(275, "4591610000");
        map.put(276, "4591910000");
        map.put(277, "4591920000");
        map.put(278, "4591990000");
        map.put(279, "4599000000");
        map.put(280, "4600000000");
        map.put(281, "4636000000");
        map.put(282, "4645000000");
        map.put(283, "4646000000");
        map.put(284, "4671000000");
        map.put(285, "4673000000");
        map.put(286, "4674000000");
        map.put(287, "4690000000");

        return map;

    }

    /**
     * The description for each SIOPS code, looked up by the code string. It must hold an entry for
     * every code in getMapaSiops.
     */
    private Map getDescricaoSiops() {
        Map map = new HashMap();
        map.put("3130000000", "Transferências a Estados e ao Distrito Federal");
        map.put("3135000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3136000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3145000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 -RESTOS A PAGAR CANCELADOS");
        map.put("3146000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3170000000", "Transferências a Instituições Multigovernamentais");
        map.put("3171000000", "Transferências a Consórcios Públicos mediante contrato de rateio");
        map.put("3173000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012.");
        map.put("3174000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012.");
        map.put("3175000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3176000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3190010000", "Aposentadorias do RPPS, Reserva Remunerada e Reforma dos Militares");
        map.put("3190030000", "Pensões do RPPS e do Militar");
        map.put("3190040101", "Contratação por Tempo Determinado do Programa Saúde Família - PSF");
        map.put("3190040102", "Contratação por Tempo Determinado do Programa Agentes Comunitários de Saúde - PACS");
        map.put("3190040199", "Outras Despesas com Salários Contrato Temporário");
        map.put("3190049900", "Outras Despesas com Salários Contrato Temporário");
        map.put("3190050000", "Outros Benefícios Previdenciários do Servidor ou do Militar");
        map.put("3190070000", "Contribuição a Entidades Fechadas de Previdência");
        map.put("3190110102", "Vencimentos e Salários - Pessoal Ativo do PSF");
        map.put("3190110103", "Vencimentos e Salários - Pessoal Ativo do - PACS");
        map.put("3190110199", "Outras Despesas com Vencimentos e Salários");
        map.put("3190119900", "Outras Despesas com Vencimentos e Vantagens Fixas - Pessoal Civil");
        map.put("3190120000", "Vencimentos e Vantagens Fixas - Pessoal Militar");
        map.put("3190130000", "Obrigações Patronais");
        map.put("3190168100", "Outras Despesas Variáveis - Pessoal Ativo do PSF");
        map.put("3190168200", "Outras Despesas Variáveis - Pessoal Ativo do PACS");
        map.put("3190169900", "Demais Despesas Variáveis - Pessoal Civil");
        map.put("3190170000", "Outras Despesas Variáveis - Pessoal Militar");
        map.put("3190910000", "Sentenças Judiciais");
        map.put("3190920100", "Aposentadorias, Reserva Remunerada e Reformas dos Militares");
        map.put("3190920300", "Pensões do RPPS e do Millitar");
        map.put("3190920400", "Contratação por Tempo Determinado");
        map.put("3190920500", "Outros Benefícios Previdenciários do Servidor ou do Militar");
        map.put("3190920700", "Contribuição a Entidades Fechadas de Previdência");
        map.put("3190921100", "Vencimentos e Vantagens Fixas - Pessoal Civil");
        map.put("3190921200", "Vencimentos e Vantagens Fixas - Pessoal Militar");
        map.put("3190921300", "Obrigações Patronais");
        map.put("3190921600", "Outras Despesas Variáveis - Pessoal Civil");
        map.put("3190921700", "Outras Despesas Variáveis - Pessoal Militar");
        map.put("3190929100", "Sentenças Judiciais");
        map.put("3190929400", "Indenizações e Restituições Trabalhistas");
        map.put("3190929600", "Ressarcimento de Despesas de Pessoal Requisitado");
        map.put("3190929900", "Outras Despesas de Exercícios Anteriores");
        map.put("3190940100", "Indenizações e Restituições Trabalhistas - Ativo Civil");
        map.put("3190940200", "Indenizações e Restituições Trabalhistas - Ativo Militar");
        map.put("3190940300", "Indenizações e Restituições Trabalhistas - Inativo Civil");
        map.put("3190940400", "Indenizações e Restituições Trabalhistas - Inativo Militar");
        map.put("3190940600", "Indenizações e Restituições Trabalhistas - Pensionista Militar");
        map.put("3190941300", "Indenizações e Restituições Trabalhistas - Pensionista Civil");
        map.put("3190949900", "Diversas Indenizações Trabalhistas");
        map.put("3190960000", "Ressarcimento de Despesas de Pessoal Requisitado");
        map.put("3190990000", "A classificar");
        map.put("3191040000", "Contratação por Tempo Determinado");
        map.put("3191130000", "Obrigações Patronais");
        map.put("3191910000", "Sentenças Judiciais");
        map.put("3191940000", "Indenizações e Restituições Trabalhistas");
        map.put("3191960000", "Ressarcimento de Despesas de Pessoal Requisitado");
        map.put("3191990000", "A classificar");
        map.put("3195000000", "Aplicação Direta à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3196000000", "Aplicação Direta à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3199000000", "A Definir");
        map.put("3271000000", "Juros e Encargos da Dívida de Transferências a Consórcios Públicos mediante contrato de rateio");
        map.put("3273000000", "Juros e Encargos da Dívida de Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012.");
        map.put("3274000000", "Juros e Encargos da Dívida de Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012.");
        map.put("3290000000", "Aplicações Diretas");
        map.put("3295000000", "Aplicação Direta à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3296000000", "Aplicação Direta à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3299000000", "A Definir");
        map.put("3320000000", "Transferências à União");
        map.put("3330300100", "Para Aquisição de Medicamentos");
        map.put("3330309900", "Outros Materiais de Consumo");
        map.put("3330990000", "Outras Transferências a Estados e ao Distrito Federal");
        map.put("3331000000", "Transferências a Estados e ao Distrito Federal - Fundo a Fundo (SUS)");
        map.put("3332000000", "Execução Orçamentária Delegada a Estados e ao Distrito Federal");
        map.put("3335000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3336000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3340300100", "para Aquisição de Medicamentos");
        map.put("3340309900", "Outros Materiais de Consumo");
        map.put("3340410000", "Contribuições");
        map.put("3340910000", "Sentenças Judiciais");
        map.put("3340920000", "Despesas de Exercícios Anteriores");
        map.put("3340930000", "Indenizações e Restituições");
        map.put("3340990000", "A classificar");
        map.put("3341410000", "Contribuições");
        map.put("3341920000", "Despesas de Exercícios Anteriores");
        map.put("3341990000", "A classificar");
        map.put("3342000000", "Execução Orçamentária Delegada a Municípios");
        map.put("3345000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3346000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3350393601", "Serviços Prestados em Unidades Hospitalares");
        map.put("3350393602", "Serviços Prestados em Unidades Ambulatoriais");
        map.put("3350393603", "Serviços Prestados na Atenção Básica (PSF)");
        map.put("3350393699", "Outros Serviços Médico-Hospitalar, Odontológico e Laboratorial");
        map.put("3350395000", "Serviços de Assistência a Saúde");
        map.put("3350410000", "Contribuições");
        map.put("3350430000", "Subvenções Sociais");
        map.put("3350990000", "A classificar");
        map.put("3360000000", "Transferências a Instituições Privadas com Fins Lucrativos");
        map.put("3370000000", "Transferências a Instituições Multigovernamentais");
        map.put("3371000000", "Transferências a Consórcios Públicos Mediante Contrato de Rateio");
        map.put("3372000000", "Execução Orçamentária Delegada a Consórcios Públicos");
        map.put("3373000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012.");
        map.put("3374000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012.");
        map.put("3375000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3376000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3390040101", "Contratação por Tempo Determinado Estratégia Saúde da Família - ESF");
        map.put("3390040102", "Contratação Tempo Programa dos Agentes Comunitários de Saúde - PACS");
        map.put("3390040199", "Outras Despesas com Salário Contrato Temporário");
        map.put("3390049900", "Outras Vantagens - Contrato Temporário");
        map.put("3390080000", "Outros Benefícios Assistenciais do Servidor e do Militar");
        map.put("3390140000", "Diárias - Civil");
        map.put("3390150000", "Diárias - Militar");
        map.put("3390180000", "Auxílio Financeiro a Estudantes (Bolsas de Estudo)");
        map.put("3390190000", "Auxílio-Fardamento");
        map.put("3390200000", "Auxílio Financeiro a Pesquisadores");
        map.put("3390300100", "Combustíveis e Lubrificantes Automotivos");
        map.put("3390300901", "Medicamentos usados em unidades de saúde");
        map.put("3390300902", "Medicamentos distribuídos para uso domiciliar");
        map.put("3390301000", "Material Odontológico");
        map.put("3390301100", "Material Químico");
        map.put("3390301600", "Material de Expediente");
        map.put("3390301700", "Material de Processamento de Dados");
        map.put("3390302000", "Material de Cama, Mesa, Banho");
        map.put("3390302100", "Material de Limpeza e Produção de Higienização");
        map.put("3390302300", "Material de Uniformes, Tecidos e Aviamentos");
        map.put("3390302800", "Material de Proteção e Segurança");
        map.put("3390303500", "Material Laboratorial");
        map.put("3390303601", "Órteses, Próteses e Materiais Especiais (OPME)");
        map.put("3390303602", "Outros Materiais Médico Hospitalar");
        map.put("3390303900", "Material para Manutenção de Veículos");
        map.put("3390309900", "Outros Materiais de Consumo");
        map.put("3390310000", "Premiações Culturais, Artísticas, Científicas, Desportivas e Outras");
        map.put("3390320000", "Material, Bem ou Serviço para Distribuição Gratuita");
        map.put("3390330000", "Passagens e Despesas com Locomoção");
        map.put("3390340100", "Demais Despesas de Pessoal Contratos de Terceirização");
        map.put("3390340200", "Outras Despesas de Pessoal Contratos Terceirização - PSF");
        map.put("3390340300", "Outras Despesas de Pessoal Contratos Terceirização - PACS");
        map.put("3390350000", "Serviços de Consultoria");
        map.put("3390360800", "Residência Médica");
        map.put("3390363002", "Serviços de Terceiros - Pessoa Física - PSF");
        map.put("3390363003", "Serviços de Terceiros - Pessoa Física - PACS");
        map.put("3390369900", "Outros Serviços de Terceiros - Pessoa Física");
        map.put("3390370000", "Locação de Mão-de-Obra");
        map.put("3390380000", "Arrendamento Mercantil");
        map.put("3390391700", "Manutenção e Conservação de Máquinas e Equipamentos");
        map.put("3390394300", "Serviços de Energia Elétrica");
        map.put("3390394400", "Serviços de Água e Esgoto");
        map.put("3390394700", "Serviços de Comunicação em Geral");
        map.put("3390395001", "Serviços Prestados em Unidades Hospitalares");
        map.put("3390395002", "Serviços Prestados em Unidades Ambulatoriais");
        map.put("3390395003", "Serviços Prestados na Atenção Básica (PSF)");
        map.put("3390395099", "Outros Serviços Médico-Hospitalar, Odontológico e Laboratorial");
        map.put("3390399901", "Serviços de Terceiros do PACS");
        map.put("3390399902", "Serviços de Terceiros do PSF");
        map.put("3390399999", "Outros Serviços de Terceiros - Pessoa Jurídica");
        map.put("3390410000", "Contribuições");
        map.put("3390460000", "Auxílio Alimentação");
        map.put("3390470000", "Obrigações Tributárias e Contributivas");
        map.put("3390480600", "Residência Médica");
        map.put("3390480700", "Residência Multiprofissional em Saúde");
        map.put("3390489900", "Demais Auxílios Financeiros a Pessoas Físicas");
        map.put("3390490000", "Auxílio Transporte");
        map.put("3390670000", "Depósitos Compulsórios");
        map.put("3390830000", "Despesas Decorrentes de Contrato de PPP, exceto Subvenções Econômicas e Aporte");
        map.put("3390910000", "Sentenças Judiciais");
        map.put("3390920000", "Despesas de Exercícios Anteriores");
        map.put("3390930000", "Indenizações e Restituições");
        map.put("3390950000", "Indenização pela Execução de Trabalho de Campo");
        map.put("3390960000", "Ressarcimento de Despesas de Pessoal Requisitado");
        map.put("3390990000", "A classificar");
        map.put("3391040000", "Contratação por Tempo Determinado");
        map.put("3391300900", "Material Farmacológico");
        map.put("3391301000", "Material Odontológico");
        map.put("3391303500", "Material Laboratorial");
        map.put("3391303600", "Material Hospitalar");
        map.put("3391309900", "Outros Materiais de Consumo");
        map.put("3391320000", "Material, Bem ou Serviço para Distribuição Gratuita");
        map.put("3391391700", "Manutenção e Conservação de Máquinas e Equipamentos");
        map.put("3391395000", "Serviços Médicos Hospitalares, Odontológicos e Laboratoriais");
        map.put("3391470000", "Obrigações Tributárias e Contributivas");
        map.put("3391910000", "Sentença Judiciais");
        map.put("3391920000", "Despesas de Exercícios Anteriores");
        map.put("3391930000", "Indenizações e Restituições");
        map.put("3391960000", "Ressarcimento de Despesas de Pessoal Requisitado");
        map.put("3391970000", "Aporte para Cobertura do Déficit Atuarial do RPPS");
        map.put("3391990000", "A classificar");
        map.put("3393300000", "Material de consumo");
        map.put("3393320000", "Material, bem ou servico para dist gratuita");
        map.put("3393390000", "Outros servicos de terceiros - pj");
        map.put("3394300000", "Material de consumo");
        map.put("3394320000", "Material, bem ou serviço para distribuição gratuita");
        map.put("3394390000", "Outros serviços de terceiros - PJ");
        map.put("3395000000", "Aplicação Direta à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("3396000000", "Aplicação Direta à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("3399000000", "A Definir");
        map.put("4420000000", "Transferências à União");
        map.put("4430000000", "Transferências a Estados e ao Distrito Federal");
        map.put("4431000000", "Transferências a Estados e ao Distrito Federal - Fundo a Fundo (SUS)");
        map.put("4435000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4436000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4440000000", "Transferências a Municípios");
        map.put("4441000000", "Transferências a Municípios - Fundo a Fundo (SUS)");
        map.put("4442000000", "Execução Orçamentária Delegada a Municípios");
        map.put("4445000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4446000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4450000000", "Transferências a Instituições Privadas sem fins lucrativos");
        map.put("4470000000", "Transferências a Instituições Multigovernamentais");
        map.put("4471000000", "Transferências a Consórcios Públicos Mediante Contrato de Rateio");
        map.put("4472000000", "Execução Orçamentária Delegada a Consórcios Públicos");
        map.put("4473000000", "Transferências a Consórcios Públicos Mediante Contrato de Rateio à Conta de Recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012.");
        map.put("4474000000", "Transferências a Consórcios Públicos Mediante Contrato de Rateio à Conta de Recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012.");
        map.put("4475000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4476000000", "Transferências a Instituições Multigovernamentais à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4490040200", "Serviços Eventuais de Agentes de Saúde");
        map.put("4490040800", "Serviços Eventuais de Médicos Residentes");
        map.put("4490140000", "Diárias - Civil");
        map.put("4490150000", "Diárias - Militar");
        map.put("4490170000", "Outras Despesas Variáveis - Pessoal Militar");
        map.put("4490180000", "Auxílio Financeiro a Estudantes (Bolsas de Estudo)");
        map.put("4490200000", "Auxílio Financeiro a Pesquisadores (Bosas de Estudo)");
        map.put("4490300900", "Material Farmacológico");
        map.put("4490301000", "Material Odontológico");
        map.put("4490303500", "Material Laboratorial");
        map.put("4490303600", "Material Hospitalar");
        map.put("4490309900", "Outros Materiais de Consumo");
        map.put("4490330000", "Passagens e Despesas com Locomoção");
        map.put("4490350000", "Serviços de Consultoria");
        map.put("4490363000", "Serviços Médicos e Odontológicos");
        map.put("4490369900", "Outros Serviços de Terceiros - Pessoa Física");
        map.put("4490390000", "Outros Serviços de Terceiros - Pessoa Jurídica");
        map.put("4490470000", "Obrigações Tributárias e Contributivas");
        map.put("4490510000", "Obras e Instalações");
        map.put("4490520800", "Aparelhos, Equipamentos, Utensílios Médico Odontológico Laboratorial e Hospitalar");
        map.put("4490529900", "Outros Equipamentos e Material Permanente");
        map.put("4490610000", "Aquisição de Imóveis");
        map.put("4490910000", "Sentenças Judiciais");
        map.put("4490920000", "Despesas de Exercícios Anteriores");
        map.put("4490930000", "Indenizações e Restituições");
        map.put("4490990000", "A classificar");
        map.put("4491390000", "Outros Serviços de Terceiros - Pessoa Jurídica");
        map.put("4491510000", "Obras e Instalações");
        map.put("4491520800", "Aparelhos, Equipamentos, Utensílios Médico Odontológico Laboratorial e Hospitalar");
        map.put("4491529900", "Outros Equipamentos e Material Permanente");
        map.put("4491910000", "Sentenças Judiciais");
        map.put("4491990000", "A classificar");
        map.put("4495000000", "Aplicação Direta à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4496000000", "Aplicação Direta à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4499000000", "A Definir");
        map.put("4520000000", "Transferências à União");
        map.put("4535000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4536000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4540000000", "Transferências a Municípios");
        map.put("4542000000", "Execução Orçamentária Delegada a Municípios");
        map.put("4545000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4546000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4570000000", "Transf. Inst. Multigovernamentais Nacionais");
        map.put("4571000000", "Transferências a Consórcios Públicos mediante contrato de rateio");
        map.put("4572000000", "Execução Orçamentária Delegada a Consórcios Públicos");
        map.put("4573000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012.");
        map.put("4574000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012.");
        map.put("4590610000", "Aquisição de Imóveis");
        map.put("4590620000", "Aquisição de Produtos para Revenda");
        map.put("4590630000", "Aquisição de Títulos de Crédito");
        map.put("4590640000", "Aquisição de Títulos Representativos de Capital já Integralizado");
        map.put("4590650000", "Constituição ou Aumento de Capital de Empresas");
        map.put("4590660000", "Concessão de Empréstimos e Financiamentos");
        map.put("4590670000", "Depósitos Compulsórios");
        map.put("4590820000", "Aporte de Recursos pelo Parceiro Público em Favor do Parceiro Privado Decorrente de Contrato de PPP");
        map.put("4590830000", "Despesas Decorrentes de Contrato de PPP, Exceto Subvenções Econômicas e Aporte");
        map.put("4590910000", "Sentenças Judiciais");
        map.put("4590920000", "Despesas de Exercícios Anteriores");
        map.put("4590930000", "Indenizações e Restituições");
        map.put("4590990000", "Outras Aplicações Diretas");
        map.put("4591610000", "Aquisição de Imóveis");
        map.put("4591910000", "Sentenças Judiciais");
        map.put("4591920000", "Despesas de Exercícios Anteriores");
        map.put("4591990000", "A classificar");
        map.put("4599000000", "A Definir");
        map.put("4600000000", "AMORTIZAÇÃO DA DÍVIDA");
        map.put("4636000000", "Transferências Fundo a Fundo aos Estados e ao Distrito Federal à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4645000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012 - RESTOS A PAGAR CANCELADOS");
        map.put("4646000000", "Transferências Fundo a Fundo aos Municípios à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012 - DIFERENÇA DO MÍNIMO NÃO APLICADO EM EXERCÍCIOS ANTERIORES");
        map.put("4671000000", "Transferências a Consórcios Públicos mediante contrato de rateio");
        map.put("4673000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que tratam os §§ 1º e 2º do art. 24 da Lei Complementar nº 141, de 2012");
        map.put("4674000000", "Transferências a Consórcios Públicos mediante contrato de rateio à conta de recursos de que trata o art. 25 da Lei Complementar nº 141, de 2012");
        map.put("4690000000", "Aplicações Diretas");

        return map;
    }

    public boolean isSalvou() {
        return salvou;
    }

    public void setSalvou(boolean salvou) {
        // inserir and alterar set this to true after a write; it is never reset to false in this
        // class.
        this.salvou = salvou;
    }

    public JButton getBtnCancelar() {
        return btnCancelar;
    }

    public void setBtnCancelar(JButton btnCancelar) {
        // Replaces only the field. The button already placed in pnlBaixo stays on screen with its
        // listener.
        this.btnCancelar = btnCancelar;
    }

    public JButton getBtnIncluir() {
        return btnIncluir;
    }

    public void setBtnIncluir(JButton btnIncluir) {
        this.btnIncluir = btnIncluir;
    }

    /**
     * For the "OPERADOR SIOPE" profile, in any letter case, it disables every data field except
     * cbCodSiope and txtContratacao, so that profile can change only those two. Other profiles
     * keep every field enabled.
     */
    private void bloquearCampos() {
        if (perfilUsuario.equalsIgnoreCase("OPERADOR SIOPE")) {

            txtCodElemento.setEnabled(false);
            comboElemento.setEnabled(false);
            comboSubElemento.setEnabled(false);
            txtCodDespesa.setEnabled(false);
            chkAtivo.setEnabled(false);
            chkMaterial.setEnabled(false);
            txtDescricao.setEnabled(false);
            txtPlanoContas.setEnabled(false);
            txtContraPartida.setEnabled(false);
            txtContraPartidaResto.setEnabled(false);
            txtDevedora.setEnabled(false);
            txtFinalidade.setEnabled(false);
            cbCodSiops.setEnabled(false);
        }
    }

    /**
     * salvar reads this to decide whether the blank SIOPE entry is acceptable; callers set it
     * before the user saves.
     */
    public boolean isObrigatoriedadeSiope() {
        return obrigatoriedadeSiope;
    }

    public void setObrigatoriedadeSiope(boolean obrigatoriedadeSiope) {
        this.obrigatoriedadeSiope = obrigatoriedadeSiope;
    }
}
