/*
 * Provides a Swing form panel for creating or editing one row of CONTABIL_PROJETO, keyed by
 * project code, exercise year and body id. The edit constructor loads the row through
 * exibirDadosItem. Both save paths go through aplicar, which picks inserir or alterar from the
 * insercao flag. Each path first runs salvar's checks, then copies the named fields of pnlCentro
 * into generated SQL, then mirrors the code and name into PPA_PROJETO with verificarProjetoPPA.
 * After that, fechar notifies the owners and removes the panel, or the form clears itself for
 * another entry. Buttons and function keys both end in aplicar or fechar.
 */
package comum.cadastro;

import componente.Acesso;
import componente.CampoInvisivel;
import componente.CampoValor;
import componente.Util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ProjetoCad extends JPanel {

    /**
     * Lets an opener learn the project code that was current when the form closed; fechar passes
     * it the code with the mask removed.
     */
    public static abstract class Callback {

        public abstract void acao(String novoCodigoSelecionado);
    }

    /**
     * Target table for the generated SELECT, INSERT and UPDATE statements, and for the row counts.
     */
    private String tabela = "CONTABIL_PROJETO";
    /**
     * Key column names, in the order that chave_primaria_valor must follow; exibirDadosItem and
     * alterar pair the two arrays by index.
     */
    private String chave_primaria[] = {"ID_PROJETO", "ID_EXERCICIO", "ID_ORGAO"};
    private Acesso acesso;
    /**
     * True while saving should insert and false while it should update; alterar sets it back to
     * true after a "save and new".
     */
    private boolean insercao;
    private componente.Callback callback;
    /**
     * Key values in the same order as chave_primaria, concatenated straight into WHERE clauses, so
     * each one must already be a valid SQL literal. Null in insert mode.
     */
    private String chave_primaria_valor[];
    private Projeto principal;
    /**
     * Chosen by the button that was pressed: true keeps the form open and clears it after a save,
     * false closes it.
     */
    private boolean novoRegistro = false;
    private int id_exercicio;
    private String id_orgao;
    /**
     * Competence month; only used as COMP_CADASTRO when inserting.
     */
    private int mes;
    //variavel ultilizada para refletir na janela principal
    private Callback callbackNovoRegistro;
    //eventos de acionar botoes
    private EventoF3 evF3 = new EventoF3();
    private EventoF4 evF4 = new EventoF4();
    private EventoF5 evF5 = new EventoF5();
    private EventoF6 evF6 = new EventoF6();
    private EventoF12 evF12 = new EventoF12();
    private EventoENTER evENTER = new EventoENTER();

    // Fim da declaração de variaveis do usuario
    public ProjetoCad(Acesso acesso, int id_exercicio, String id_orgao, Callback callbackNovoRegistro, String id_projeto, int mes) {
        // Delegates to the insert constructor without a parent screen or generic callback, so
        // closing reports only through callbackNovoRegistro.
        this(null, null, acesso, id_exercicio, id_orgao, mes);
        this.callbackNovoRegistro = callbackNovoRegistro;
        // Pre-fills the code, but classificarCod is not called here, so the type label stays blank
        // until a key is released in the field.
        txtCodProjeto.setText(id_projeto);
    }

    /**
     * Insert-mode constructor: no key values are stored and no row is loaded.
     */
    public ProjetoCad(Projeto princ, componente.Callback callback, Acesso acesso, int id_exercicio, String id_orgao, int mes) {
        // Components must exist before configurarAtalhos binds keys on this panel and before any
        // field is filled.
        initComponents();
        configurarAtalhos();
        this.acesso = acesso;
        insercao = true;
        this.callback = callback;
        principal = princ;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.mes = mes;
        preencherCombo();
    }

    /**
     * Edit-mode constructor. chaves must hold ID_PROJETO, ID_EXERCICIO and ID_ORGAO values in that
     * order, already formatted as SQL literals.
     */
    public ProjetoCad(Projeto princ, componente.Callback callback, Acesso acesso, String chaves[], int id_exercicio, String id_orgao, int mes) {
        initComponents();
        configurarAtalhos();
        this.acesso = acesso;
        insercao = false;
        this.callback = callback;
        principal = princ;
        chave_primaria_valor = chaves;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.mes = mes;
        preencherCombo();
        // Loads the row first, so that the type label below is classified from the stored code.
        exibirDadosItem();
        classificarCod(txtCodProjeto.getText());
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    /**
     * Exibe os valores de um item. Nota: O numero de itens esperado para o
     * select montado é um. Se zero ou maior que um resulta em erro.
     * Recebe os dados para montar a instrução SELECT dos principais atributos
     * da janela, os campos informados, bem como a tabela, os valores das chaves
     * e os campos das chaves.
     */
    private void exibirDadosItem() {
        // A mismatch would otherwise shift values to the wrong columns or run past the end of the
        // shorter array in the loops below.
        if (chave_primaria_valor.length != chave_primaria.length) {
            JOptionPane.showMessageDialog(this, "Falha ao alterar. Número de chaves e valores não conferem!", "Erro", JOptionPane.ERROR_MESSAGE);
            dispose();
        } else {// Montagem da query que extrai os dados para os campos
            // The select list comes from the names given to the fields in pnlCentro, so each named
            // field must match a column of the table.
            String select = Util.colocarVirgula(Util.obterCampos_nomes(pnlCentro));
            select = "SELECT " + select;
            Vector itens = new Vector();
            for (int i = 0; i < chave_primaria.length; i++) {
                // Builds conditions such as ID_PROJETO = v0, ID_EXERCICIO = v1 and ID_ORGAO = v2;
                // colocarAnd joins them with AND.
                itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
            }
            String where = Util.colocarAnd(itens);
            String sql = select + " FROM " + tabela + " WHERE " + where;//select final para extrair os campos do item
            System.out.println("SQL para buscar item: " + Util.quotarStr(sql));
            // Fim da montagem da query que extrai os dados para os campos
            // Verificacao se nao ha itens demais, ou nao ha nenhum
            int n = acesso.nItens(tabela, where);
            if (n != 1) {
                JOptionPane.showMessageDialog(this, "Itens encontrados: " + n + ". Um item único era esperado.", "Erro", JOptionPane.ERROR_MESSAGE);
                dispose();
            } else {// Fim da Verificacao se nao ha itens demais, ou nao ha nenhum
                ResultSet qry = acesso.getQuery(sql);
                try {
                    // next() moves to the single row that was confirmed above;
                    // inserirCampos_valores then writes each column into the field of the same
                    // name.
                    qry.next();
                    Util.inserirCampos_valores(pnlCentro, qry);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, "Não foi possível extrair os valores da tabela. Detalhes: " + e, "Erro", JOptionPane.ERROR_MESSAGE);
                    dispose();
                }
            }
        }
    }

    private void aplicar() {
        if (insercao) {
            inserir();
        } else {
            alterar();
        }
    }

    /**
     * Hides the panel and detaches it from its container; it does not release a window, because
     * the panel is hosted inside another component.
     */
    private void dispose() {
        setVisible(false);
        if (getParent() != null) {
            getParent().remove(this);
        }
    }

    /**
     * Executa a query de insercao. Recebe os dados para montar a query do
     * cadastro. É de suma importancia lembrar que os nomes do campos dos
     * atributos da classe devem coincidir com o nome dos campos da tabela no
     * banco de dados.
     */
    private void inserir() {
        // The unfiltered query on the table is handed to obterCampos_valores together with the
        // panel fields when the column and value list is built.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);//select base
        if (salvar()) {
            // Adds hidden fields for ID_EXERCICIO, ID_ORGAO and COMP_CADASTRO to pnlCentro after
            // validation, so that obterCampos_valores picks them up with the visible fields.
            processarCamposExtras(camposExtrasInserir());
            processarCamposExtras(camposExtrasSalvar());
            Vector campos_valores = Util.obterCampos_valores(pnlCentro, qry);
            String sql = Util.montarInsert(campos_valores, tabela);
            System.out.println("SQL da insercao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // o PPA usa os campos da tela, por isso vem antes de limpa-los
                verificarProjetoPPA();
                if (!novoRegistro) {
                    // Saving and closing fires the callbacks and removes the panel.
                    fechar();
                } else {
                    // Saving and adding another keeps the panel open; insercao is already true, so
                    // the next save inserts again.
                    Util.limparCampos(pnlCentro);
                    txtCodProjeto.requestFocus();
                }
            }
        }
    }

    /**
     * Executa a query de alteracao. Recebe a instrução query_base, cada campo
     * do atributo identificado por um "name" diferente de null, e montado
     * automaticamente a instrução SQL do UPDATE. É de suma importancia lembrar
     * que os nomes do campos dos atributos da classe devem coincidir com o nome
     * dos campos da tabela no banco de dados.
     */
    private void alterar() {
        // Same base query as in inserir; it is passed to obterCampos_valores.
        ResultSet qry = acesso.getQuery("SELECT * FROM " + tabela);//select base
        //Inicio da montagem da instrução WHERE do UPDATE
        Vector itens = new Vector();
        for (int i = 0; i < chave_primaria.length; i++) {
            // The WHERE clause uses the key values that the form was opened with, so changing the
            // code in the form renames the stored row rather than adding one.
            itens.add(chave_primaria[i] + " = " + chave_primaria_valor[i]);
        }
        String where = Util.colocarAnd(itens);
        //Fim da montagem da instrução WHERE do UPDATE
        if (salvar()) {
            // camposExtrasSalvar returns null, so nothing is added here. The exercise and body
            // columns are left out of the UPDATE.
            processarCamposExtras(camposExtrasSalvar());
            Vector campos_valores = Util.obterCampos_valores(pnlCentro, qry);
            String sql = Util.montarUpdate(campos_valores, tabela, where);
            System.out.println("SQL da alteracao: " + Util.quotarStr(sql));
            if (!acesso.executarSQL(sql)) {
                JOptionPane.showMessageDialog(this, "Falha ao salvar!", "Erro", JOptionPane.ERROR_MESSAGE);
            } else {
                // Runs while insercao is still false, so the PPA link is looked up by the original
                // code before the switch to insert mode below.
                verificarProjetoPPA();
                if (!novoRegistro) {
                    fechar();
                } else {
                    Util.limparCampos(pnlCentro);
                    // Later saves insert new rows, even though chave_primaria_valor still holds
                    // the keys of the edited row.
                    insercao = true;
                    txtCodProjeto.requestFocus();
                }
            }
        }
    }

    /**
     * Fecha a janela.
     */
    private void fechar() {
        // Order: generic callback, detach the panel, ask the parent screen to show its panel
        // again, then report the current code.
        if (callback != null) {
            callback.acao();
        }
        dispose();
        if (principal != null) {
            principal.exibirPanel();
        }
        if (callbackNovoRegistro != null) {
            callbackNovoRegistro.acao(Util.desmascarar(txtCodProjeto.getMask(), txtCodProjeto.getText()));
        }

    }

    /**
     * Verifica se o codigo do projeto é unico no orgao e exercicio. Retorna
     * true se nao houver outro registro com o mesmo codigo (na alteracao, so
     * verifica quando o codigo foi mudado).
     */
    public boolean unico() {
        boolean out = false;
        // The code is unmasked, trimmed and quoted once, then used both for the comparison with
        // the stored key and inside the count query.
        String val = Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText()).trim());
        boolean verificar;
        if (insercao) {
            verificar = true;//codigo unico é verificado em insercao
        } else {
            // In edit mode the count is skipped when the code is unchanged, because the row being
            // edited would always match itself. For the skip to happen, the stored key must be in
            // the same quoted form as val.
            if (!chave_primaria_valor[0].equals(val)) {
                verificar = true;//codigo unico é verificado em alteracao
            } else {
                verificar = false;
            }
        }
        if (verificar) {
            // Counts rows with the same code in the same body and exercise year; any match,
            // including another project, makes the code non-unique.
            int c = acesso.nItens(tabela, "ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PROJETO = " + val.trim() + " AND ID_EXERCICIO = " + id_exercicio);

            out = (c == 0);
        } else {
            out = true;
        }

        return out;
    }

    /**
     * Faz a verificacao prévia para uma eventual insercao/alteracao. Retorna
     * true se esta tudo ok para salvar e false do contrario.
     */
    public boolean salvar() {
        // Checks run in order and stop at the first failure, each showing its own warning; the
        // uniqueness query runs before the empty-field checks.
        boolean out = true;
        if (!unico()) {
            JOptionPane.showMessageDialog(this, "Esse projeto já está cadastrado!", "AtenÇão", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtCodProjeto.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um código projeto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        } else if (txtNome.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar um nome para o projeto!", "Atenção", JOptionPane.WARNING_MESSAGE);
            out = false;
        }
        return out;
    }

    private void preencherCombo() {
    }

    /**
     * Cria um objeto invisivel para conter valores a serem salvos no BD de um
     * JTExtField
     */
    private void processarCamposExtras(CampoValor c[]) {
        // A null array, as camposExtrasSalvar returns, adds nothing.
        if (c != null) {
            CampoInvisivel ci[] = new CampoInvisivel[c.length];
            for (int i = 0; i < ci.length; i++) {
                for (java.awt.Component comp : pnlCentro.getComponents()) {
                    // An earlier hidden field with the same column name is removed first. Repeated
                    // saves through "Salvar & Novo" would otherwise leave duplicate columns in the
                    // generated SQL.
                    if (comp instanceof CampoInvisivel && c[i].getCampo().equals(comp.getName())) {
                        pnlCentro.remove(comp);
                    }
                }
                // Each hidden field is named after its column, so Util treats it like a visible
                // field when collecting values.
                ci[i] = new CampoInvisivel();
                ci[i].setInfo(c[i].getValor());
                ci[i].setName(c[i].getCampo());
                pnlCentro.add(ci[i]);

            }
        }
    }

    /**
     * Ultiliza o objeto CampoValor para retornar campos e valores adicionais a
     * serem salvos ao inserir.
     */
    private CampoValor[] camposExtrasInserir() {
        // Values are built as text: the exercise year and the month are turned into strings with +
        // "".
        CampoValor out[] = null;
        out = new CampoValor[3];
        out[0] = new CampoValor(id_exercicio + "", "ID_EXERCICIO");
        out[1] = new CampoValor(id_orgao, "ID_ORGAO");
        out[2] = new CampoValor(mes + "", "COMP_CADASTRO");

        return out;
    }

    private void configurarAtalhos() {
        //F3
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F3"), "F3");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F3"), "F3");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("F3"), "F3");
        this.getActionMap().put("F3", evF3);
        //F4
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F4"), "F4");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("F4"), "F4");
        // This line binds F5, not F4, in the ancestor map; F4 is bound only in the window and
        // focused maps.
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F5"), "F5");
        this.getActionMap().put("F4", evF4);
        //F5
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F5"), "F5");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("F5"), "F5");
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F5"), "F5");
        this.getActionMap().put("F5", evF5);
        //F6
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F6"), "F6");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("F6"), "F6");
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F6"), "F6");
        this.getActionMap().put("F6", evF6);
        //F12
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F12"), "F12");
        this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("F12"), "F12");
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F12"), "F12");
        this.getActionMap().put("F12", evF12);
        //ENTER
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "ENTER");
        // This puts F12 in the window map under the ENTER action name, replacing the F12 entry
        // made a few lines above for that map.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F12"), "ENTER");
        this.getActionMap().put("ENTER", evENTER);
    }
    //acoes de atalho

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 acts like the Cancel button: it closes without saving, but still fires the callbacks in
     * fechar.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 saves in the current mode and keeps the current novoRegistro value, which is false until
     * "Salvar & Novo" has been used.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            aplicar();
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Ultiliza o objeto CampoValor para retornar campos e valores adicionais a
     * serem salvos ao salvar.
     */
    private CampoValor[] camposExtrasSalvar() {
        return null;
    }

    /**
     * Classifies the code by its first character: 0, 7 and 9 are special operations, odd 1, 3 and
     * 5 are projects, even 2, 4, 6 and 8 are activities. For example "2.0001" becomes Atividade.
     */
    private void classificarCod(String cod) {
        // An empty code maps to a space, which falls through to default and clears the label, so
        // charAt(0) is never called on an empty string.
        switch (cod.length() == 0 ? ' ' : cod.charAt(0)) {
            case '0':
            case '7':
            case '9':
                txtTipo.setText("Operações especiais");
                break;
            case '1':
            case '3':
            case '5':
                txtTipo.setText("Projeto");
                break;
            case '2':
            case '4':
            case '6':
            case '8':
                txtTipo.setText("Atividade");
                break;
            default:
                txtTipo.setText("");
                break;
        }
    }

    private void verificarProjetoPPA() {
        // Finds a plan whose four years (ANO1 to ANO4) include the current exercise year.
        String sql = "select ID_PPA from PPA "
                + "where ANO1 = " + id_exercicio + " or "
                + "ANO2 = " + id_exercicio + " or "
                + "ANO3 = " + id_exercicio + " or "
                + "ANO4 = " + id_exercicio;

        Vector<Object[]> v = acesso.getVector(sql);

        if (v.size() == 0) {
            Util.mensagemAlerta("O PPA correspondente não foi encontrado!");
        } else {
            // When several plans match the year, only the first row returned is used.
            int id_ppa = Util.extrairInteiro(v.get(0)[0]);
            // On insert, the link is looked up by the new code. On edit, it uses the original key
            // value, so a changed code updates the existing link instead of adding a second one.
            String idAntigo = insercao ? Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) : chave_primaria_valor[0];

            sql = "select count(*) from PPA_PROJETO where "
                    + "ID_PPA = " + id_ppa + " and "
                    + "ID_PROJETO = " + idAntigo + " and "
                    + "ID_ORGAO = " + Util.quotarStr(id_orgao);

            v = acesso.getVector(sql);

            // No link yet: insert one with the current code and name. Otherwise update the code
            // and name of the existing link.
            if (Util.extrairInteiro(v.get(0)[0]) == 0) {
                sql = "insert into PPA_PROJETO ("
                        + "ID_PROJETO, NOME, ID_ORGAO, ID_PPA) \n"
                        + "values ("
                        + Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) + ", "
                        + Util.quotarStr(txtNome.getText().trim()) + ", "
                        + Util.quotarStr(id_orgao) + ", "
                        + "'" + id_ppa + "'"
                        + ")";
                // The result of executarSQL is not checked here; the alert below is shown either
                // way.
                acesso.executarSQL(sql);
                Util.mensagemAlerta("Ação de governo inserida no PPA!");
            } else {
                sql = "update PPA_PROJETO set "
                        + "ID_PROJETO = " + Util.quotarStr(Util.desmascarar(".", txtCodProjeto.getText())) + ", "
                        + "NOME = " + Util.quotarStr(txtNome.getText().trim()) + "\n"
                        + "where ID_PPA = " + id_ppa + " and "
                        + "ID_PROJETO = " + idAntigo + " and "
                        + "ID_ORGAO = " + Util.quotarStr(id_orgao);
                acesso.executarSQL(sql);
                Util.mensagemAlerta("Ação de governo atualizada no PPA!");
            }
        }
    }
    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator7;
    public componente.EddyLinkLabel labAjuda1;
    private javax.swing.JLabel labCodigo;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo1;
    private componente.EddyFormattedTextField txtCodProjeto;
    private javax.swing.JTextField txtNome;
    private javax.swing.JLabel txtTipo;
    // End of variables declaration

    private void initComponents() {
        pnlTopo1 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnIncluir = new javax.swing.JButton();
        labAjuda1 = new componente.EddyLinkLabel();
        pnlCentro = new javax.swing.JPanel();
        labCodigo = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtTipo = new javax.swing.JLabel();
        txtCodProjeto = new componente.EddyFormattedTextField();

        addFocusListener(new java.awt.event.FocusAdapter() {

            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo1.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo1.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel9.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel9.setForeground(new java.awt.Color(34, 120, 236));
        jLabel9.setText("Dados do Projeto/Atividade/Oper.Especial");
        jSeparator7.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator7.setForeground(new java.awt.Color(0, 102, 0));
        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(jSeparator7, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE).add(pnlTopo1Layout.createSequentialGroup().addContainerGap().add(jLabel9).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlTopo1Layout.setVerticalGroup(
                pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopo1Layout.createSequentialGroup().add(jLabel9).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo1, java.awt.BorderLayout.NORTH);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));
        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator5.setForeground(new java.awt.Color(0, 102, 0));
        btnSalvar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnSalvar.setMnemonic(KeyEvent.VK_F);
        btnSalvar.setText("Salvar & Fechar");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11));
        btnCancelar.setMnemonic(KeyEvent.VK_C);
        btnCancelar.setLabel("Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnIncluir.setBackground(new java.awt.Color(204, 204, 204));
        btnIncluir.setFont(new java.awt.Font("Dialog", 0, 11));
        btnIncluir.setMnemonic(KeyEvent.VK_O);
        btnIncluir.setText("Salvar & Novo");
        btnIncluir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnIncluirActionPerformed(evt);
            }
        });

        labAjuda1.setBackground(new java.awt.Color(255, 255, 255));
        labAjuda1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ajuda_16.png"))); // NOI18N
        labAjuda1.setText("Ajuda");
        labAjuda1.setFont(new java.awt.Font("Dialog", 0, 11));
        labAjuda1.setName(""); // NOI18N
        labAjuda1.setOpaque(false);
        labAjuda1.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labAjuda1MouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnIncluir).addPreferredGap(LayoutStyle.RELATED).add(btnSalvar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap(330, Short.MAX_VALUE)).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap(601, Short.MAX_VALUE).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnIncluir).add(btnCancelar).add(btnSalvar)).addContainerGap(13, Short.MAX_VALUE)).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(14, 14, 14).add(labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(14, Short.MAX_VALUE))));
        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        labCodigo.setFont(new java.awt.Font("Dialog", 1, 11));
        labCodigo.setText("Código:");

        // The field names are the column names used by the Util helpers to read, fill and write
        // this form, so renaming them changes the generated SQL.
        txtNome.setName("NOME"); // NOI18N
        txtNome.setPreferredSize(new java.awt.Dimension(0, 21));

        jLabel4.setFont(new java.awt.Font("Dialog", 1, 11));
        jLabel4.setText("Descrição:");

        txtCodProjeto.setFont(new java.awt.Font("Dialog", 0, 11));
        // The code field uses a mask of one digit, a dot and four digits; the code is unmasked
        // before it is compared or written to PPA_PROJETO.
        txtCodProjeto.setMask("#.####"); // NOI18N
        txtCodProjeto.setName("ID_PROJETO"); // NOI18N
        txtCodProjeto.setPreferredSize(new java.awt.Dimension(0, 21));
        txtCodProjeto.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodProjetoKeyReleased(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(txtNome, GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE).addContainerGap()).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(labCodigo).add(jLabel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).add(txtCodProjeto, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED, 309, Short.MAX_VALUE).add(txtTipo).addContainerGap(272, Short.MAX_VALUE)))));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(32, 32, 32).add(txtTipo)).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(labCodigo).addPreferredGap(LayoutStyle.RELATED).add(txtCodProjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel4))).addPreferredGap(LayoutStyle.RELATED).add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(202, Short.MAX_VALUE)));
        add(pnlCentro, java.awt.BorderLayout.CENTER);
    }

    private void txtCodProjetoKeyReleased(java.awt.event.KeyEvent evt) {
        // The type label is recomputed after every key release. An empty field is set to "" again
        // and the label is left as it was.
        if (txtCodProjeto.getText() != null && txtCodProjeto.getText().length() != 0) {
            classificarCod(txtCodProjeto.getText());
        } else {
            txtCodProjeto.setText("");
        }
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        // Focus given to the panel is passed to the code field, so typing starts there.
        txtCodProjeto.requestFocus();
    }

    private void btnIncluirActionPerformed(java.awt.event.ActionEvent evt) {
        // "Salvar & Novo": after a successful save the form is cleared and left open for another
        // entry.
        novoRegistro = true;
        aplicar();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes without saving; fechar still notifies the callbacks and the parent screen.
        fechar();
    }

    private void btnSalvarActionPerformed(java.awt.event.ActionEvent evt) {
        // "Salvar & Fechar": the form closes after a successful save.
        novoRegistro = false;
        aplicar();
    }

    private void labAjuda1MouseClicked(java.awt.event.MouseEvent evt) {
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Cadastro de Projetos");
    }
}
