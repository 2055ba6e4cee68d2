/*
 * Edits one bidding commission record, its members and its acts of designation in a Swing form,
 * and writes all of it through one shared JDBC connection. The constructor fills the fixed option
 * combos and loads the record when a key is given. It then fills the member and designation tables
 * from the database using the loaded id. Adding, changing and removing designations, and adding or
 * changing members, only touch the table models. These changes reach the database when Salvar &
 * Fechar runs salvarComissao, which writes the commission row, then the members, then the
 * designations, and commits once. Removing a member is the exception: it deletes from the database
 * at once through acesso, and closing the form runs an optional callback.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Form built on ModeloCadastro that overrides its fechar and inserirValoresCampos. It keeps its
 * own save path in salvarComissao instead of relying only on the superclass.
 */
public class ComissaoLicitacaoCad extends ModeloCadastro {

    /**
     * Null means a new commission. Otherwise element 0 is the ID_COMISSAO used by the loading
     * queries, by inserirValoresCampos and by the WHERE of the commission update.
     */
    private final String[] chaveValor;
    /**
     * Optional hook run by fechar after the superclass has closed the form, whether or not
     * anything was saved.
     */
    private Callback callback;
    private final Acesso acesso;
    /**
     * Connection used for loading the record and the tables, and for every write of
     * salvarComissao; its commit and rollback are issued only in salvarComissao.
     */
    private final Connection transacao;
    /**
     * Models behind tblComissao and tblDesignacao, obtained in the iniciarTabela methods after
     * initComponents has installed them.
     */
    private EddyTableModel mdlComissao, mdlDesignacao;
    /**
     * Stays 0 until preencherComissao reads it from the stored row or salvarComissao generates it
     * for a new row. The member and designation queries and writes all filter or key on it.
     */
    private int id_comissao;
    /**
     * Row being edited after Alterar; salvarAlteracoesComissao writes into it, not into the row
     * selected at save time.
     */
    private EddyTableModel.Row linhaEmAlteracao;

    /**
     * Order matters. initComponents creates the components, and the combos are filled before
     * preencherComissao so it can select stored codes in them. preencherComissao sets id_comissao
     * before the table setup, whose queries filter by it. With a null key, id_comissao stays 0 and
     * both tables are queried for ID_COMISSAO = 0. The id_orgao and id_exercicio arguments are not
     * read here.
     */
    public ComissaoLicitacaoCad(Acesso acesso, Connection transacao, String[] valorChavePrimaria, String id_orgao, int id_exercicio) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        initComponents();
        preencherSimNao();
        preencherAtribuicao();
        preencherNatureza();
        preencherTipoComissao();
        // Both panels start hidden. The combo listeners show them once a Sim item is selected,
        // including the selections made by preencherComissao, since JComboBox fires its action
        // listeners on setSelectedItem.
        panelMembros.setVisible(false);
        panelDatas.setVisible(false);
        if (chaveValor != null) {
            preencherComissao();
        }
        iniciarTabelaComissao();
        iniciarTabelaDesignacao();
        
        if (chaveValor != null) {
            // INATIVA is read through acesso.newQuery rather than transacao. The box is ticked
            // only when the value equals "S"; any other value leaves it clear, and no row leaves
            // it clear too.
            String sql = "SELECT INATIVA \n"
                       + "FROM LICITACAO_COMISSAO_SYRIRIA \n"
                       + "WHERE ID_COMISSAO = " + chaveValor[0];
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if (qry.next()) {
                chkComissaoInativa.setSelected(qry.getString("INATIVA").equals("S"));
            }
        }

    }
    
    /**
     * Builds two Valor items, Sim with code S and Não with code N. The same instances are added to
     * both cbComissao and cbComissaoPublica, so the two combos share item objects.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbComissao.addItem(v);
        cbComissaoPublica.addItem(v);

        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbComissao.addItem(v);
        cbComissaoPublica.addItem(v);

        // Adding the first item to an empty JComboBox selects it automatically, so the selection
        // is cleared here. This forces the user to choose before salvarComissao, which rejects
        // index -1.
        cbComissao.setSelectedIndex(-1);
        cbComissaoPublica.setSelectedIndex(-1);

    }
    
    /**
     * The stored codes do not follow display order; for example Secretário is 7 and Membro is 2.
     * Only the code given to setValor reaches the table and the database, so reordering items
     * changes nothing stored, but changing a code changes what is written.
     */
    private void preencherAtribuicao() {
        Valor v = new Valor();
        v.setAlias("Presidente");
        v.setValor("1");
        cbAtribuicao.addItem(v);

        v = new Valor();
        v.setAlias("Secretário");
        v.setValor("7");
        cbAtribuicao.addItem(v);
        
        v = new Valor();
        v.setAlias("Leiloeiro");
        v.setValor("6");
        cbAtribuicao.addItem(v);

        v = new Valor();
        v.setAlias("Servidor designado");
        v.setValor("5");
        cbAtribuicao.addItem(v);

        v = new Valor();
        v.setAlias("Equipe de apoio");
        v.setValor("4");
        cbAtribuicao.addItem(v);

        v = new Valor();
        v.setAlias("Pregoeiro");
        v.setValor("3");
        cbAtribuicao.addItem(v);

        v = new Valor();
        v.setAlias("Membro");
        v.setValor("2");
        cbAtribuicao.addItem(v);

        // Cleared so that inserirComissao and salvarAlteracoesComissao can detect a missing choice
        // through index -1.
        cbAtribuicao.setSelectedIndex(-1);
    }
    
    /**
     * Codes run from 1 for Efetivo to 6 for Outros in display order. The selected code, not the
     * alias, is what goes into column 5 of the member table.
     */
    private void preencherNatureza() {
        Valor v = new Valor();
        v.setAlias("Efetivo");
        v.setValor("1");
        cbNatureza.addItem(v);

        v = new Valor();
        v.setAlias("Comissionado");
        v.setValor("2");
        cbNatureza.addItem(v);
        
        v = new Valor();
        v.setAlias("Agente político");
        v.setValor("3");
        cbNatureza.addItem(v);

        v = new Valor();
        v.setAlias("Empregado temporário");
        v.setValor("4");
        cbNatureza.addItem(v);

        v = new Valor();
        v.setAlias("Empregado público");
        v.setValor("5");
        cbNatureza.addItem(v);

        v = new Valor();
        v.setAlias("Outros");
        v.setValor("6");
        cbNatureza.addItem(v);

        cbNatureza.setSelectedIndex(-1);
    }
    
    /**
     * Three types with codes 1 to 3. The selected code is written to TIPO_COMISSAO only when the
     * commission exists (S). Otherwise an empty string is stored.
     */
    private void preencherTipoComissao() {
        Valor v = new Valor();
        v.setAlias("Permanente");
        v.setValor("1");
        cbTipoComissao.addItem(v);

        v = new Valor();
        v.setAlias("Especial");
        v.setValor("2");
        cbTipoComissao.addItem(v);
        
        v = new Valor();
        v.setAlias("Servidor designado");
        v.setValor("3");
        cbTipoComissao.addItem(v);

        cbTipoComissao.setSelectedIndex(-1);

    }
    
    /**
     * The column order fixes the cell indexes used by every read and write of a member row. These
     * are 0 for ID_MEMBRO, 1 for name, 2 for CPF (DOCUMENTO), 3 for the atribuição code, 4 for
     * cargo and 5 for the natureza code.
     */
    private void iniciarTabelaComissao() {
        mdlComissao = (EddyTableModel) tblComissao.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_MEMBRO");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Atribuição");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cargo");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Natureza do cargo");
        c.setAlign(SwingConstants.LEFT);
        mdlComissao.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, six entries. The loop runs while all six columns are still in the
        // view, before column 0 is removed, so index i matches the array.
        int[] t = {16, 16, 16, 16, 16, 16};

        for (int i = 0; i < tblComissao.getColumnModel().getColumnCount(); i++) {
            tblComissao.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblComissao.getColumn(tblComissao.getColumnName(i)).setPreferredWidth(t[i]);
        }

        // oculta a coluna ID_MEMBRO, mantida apenas no modelo
        tblComissao.removeColumn(tblComissao.getColumnModel().getColumn(0));

        // Runs after the columns exist, because preencherTabelaComissao writes cells 0 to 5 of
        // each new row.
        preencherTabelaComissao();

    }
    
    /**
     * Loads the members of the current id_comissao as strings. Column 0 keeps the stored
     * ID_MEMBRO, so salvarComissoes can tell stored rows (non-zero) from rows added in the form
     * (0). On SQLException the error is shown and the rows already read stay in the table.
     */
    private void preencherTabelaComissao() {


        try {
            String sql = "select e.ID_MEMBRO, e.NOME, e.DOCUMENTO, e.ATRIBUICAO, \n"
                    + "e.CARGO, e.NATUREZA_CARGO\n"
                    + "from LICITACAO_MEMBRO_COMISSAO E\n"
                    + "where e.ID_COMISSAO = " + id_comissao;


            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlComissao.addRow();
                r.setCellData(0, rs.getString("ID_MEMBRO"));
                r.setCellData(1, rs.getString("NOME"));
                r.setCellData(2, rs.getString("DOCUMENTO"));
                r.setCellData(3, rs.getString("ATRIBUICAO"));
                r.setCellData(4, rs.getString("CARGO"));
                r.setCellData(5, rs.getString("NATUREZA_CARGO"));
                // Fired once per loaded row, so the view refreshes as rows arrive rather than once
                // at the end.
                mdlComissao.fireTableDataChanged();
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao buscar membros de comissões");
            ex.printStackTrace();
        }
    }
    
    /**
     * Adds a member to the table only. Every text field must be non-blank and both combos must
     * have a selection, otherwise an alert is shown and nothing changes.
     */
    private void inserirComissao() {
        if (txtNome.getText().trim().equals("")
                || txtCpf.getText().trim().equals("")
                || cbAtribuicao.getSelectedIndex() == -1
                || txtCargo.getText().trim().equals("")
                || cbNatureza.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }
        
        // The texts are stored as typed, with surrounding spaces. The blank check above trims only
        // for the test.
        String nome = txtNome.getText();
        String documento = txtCpf.getText();
        String atribuicao = (String) ((Valor) cbAtribuicao.getSelectedItem()).getValor();
        String cargo = txtCargo.getText();
        String natureza_cargo = (String) ((Valor) cbNatureza.getSelectedItem()).getValor();

        
        EddyTableModel.Row r = mdlComissao.addRow();
        // ID 0 marks the row as not yet stored, and salvarComissoes inserts such rows with a fresh
        // key. The cell stays 0 after saving, so a retried save after a rollback inserts the row
        // again.
        r.setCellData(0, 0);
        r.setCellData(1, nome);
        r.setCellData(2, documento);
        r.setCellData(3, atribuicao);
        r.setCellData(4, cargo);
        r.setCellData(5, natureza_cargo);
        mdlComissao.fireTableDataChanged();
        
        // Fields and combos are cleared so the next member starts empty and must be chosen again.
        txtNome.setText("");
        txtCpf.setText("");
        cbAtribuicao.setSelectedIndex(-1);
        txtCargo.setText("");
        cbNatureza.setSelectedIndex(-1);
    }
    
    /**
     * Writes every row of the member table with one statement per row on transacao. Any
     * SQLException is shown and rethrown as RuntimeException, so the catch in salvarComissao rolls
     * back the commission row and every member already written.
     */
    private void salvarComissoes() {
        try {
            for (int i = 0; i < mdlComissao.getRowCount(); i++) {
                EddyTableModel.Row r = mdlComissao.getRow(i);
                // Util.extrairInteiro turns the cell back into an int. Loaded rows hold the ID as
                // a string, while new rows hold the Integer 0.
                int id_membro = Util.extrairInteiro(r.getCell(0).getData());//pega id
                String nome = Util.extrairStr(r.getCell(1).getData());//pega nome
                String documento = Util.extrairStr(r.getCell(2).getData());//pega CPF
                String atribuicao = Util.extrairStr(r.getCell(3).getData());//pega atribuição
                String cargo = Util.extrairStr(r.getCell(4).getData());//pega cargo
                String natureza_cargo = Util.extrairStr(r.getCell(5).getData());//pega natureza do cargo

                String sql;
                 // Example: with the largest stored ID_MEMBRO at 12 and two new rows, the first
                 // insert gets 13 from getChaveMembro and the next gets 14, because the second
                 // lookup sees the first insert on the same connection.
                 if (id_membro == 0) {//membro novo: insere
                    sql = "INSERT INTO LICITACAO_MEMBRO_COMISSAO (ID_MEMBRO, ID_COMISSAO, NOME, DOCUMENTO, ATRIBUICAO, CARGO, NATUREZA_CARGO) values("
                            + getChaveMembro() + ", " + id_comissao + ", "
                            + Util.quotarStr(nome) + ", " + Util.quotarStr(documento) + ","
                            + Util.quotarStr(atribuicao)+","+Util.quotarStr(cargo)+","+ Util.quotarStr(natureza_cargo)+")";
                } else {
                    // Stored members are updated in full, and ID_COMISSAO is rewritten to the
                    // current id_comissao along with the other columns.
                    sql = "UPDATE LICITACAO_MEMBRO_COMISSAO SET ID_COMISSAO = " + id_comissao + ", \n"
                            + " NOME = " + Util.quotarStr(nome) + ", \n"
                            + " DOCUMENTO = " + Util.quotarStr(documento) + ", \n"
                            + " ATRIBUICAO = "+ Util.quotarStr(atribuicao)+", \n"
                            + " CARGO = "+ Util.quotarStr(cargo)+", \n"
                            + " NATUREZA_CARGO = "+ Util.quotarStr(natureza_cargo)+"\n"
                            + "WHERE ID_MEMBRO = " + id_membro;
                }

                Statement s = transacao.createStatement();
                s.executeUpdate(sql);

            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao salvar comissões");
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Returns the largest ID_MEMBRO plus one, read through transacao so rows inserted earlier in
     * the same save count. On an empty table MAX yields SQL NULL, getInt gives 0 and the result is
     * 1. If the query throws, the error is shown and 0 is returned, which then becomes the
     * inserted ID_MEMBRO.
     */
    private int getChaveMembro() {
        String sql = "SELECT MAX(ID_MEMBRO) FROM LICITACAO_MEMBRO_COMISSAO ";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1) + 1;
            }
            rs.close();

        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar dados para salvar membro da comissão");
            ex.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Deletes the selected member from the database at once, through acesso and outside the
     * transaction that salvarComissao commits. Then it drops the row from the table. For a row
     * still holding ID 0, the DELETE targets ID_MEMBRO 0 of this commission.
     */
    private void removerComissao() {
        if (tblComissao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        // The selected view row index is used directly as the model row. Column 0 is read from the
        // model, where it still exists although the view hides it.
        String sql = "DELETE FROM LICITACAO_MEMBRO_COMISSAO WHERE ID_COMISSAO = " + id_comissao + " AND ID_MEMBRO = " + Util.extrairInteiro(mdlComissao.getRow(tblComissao.getSelectedRow()).getCell(0).getData());
        // When executarSQL reports failure, the message goes to standard output and the table row
        // is kept, so the table still matches what is stored.
        if (!acesso.executarSQL(sql)) {
            Util.mensagemErro("Erro ao salvar comissões");
            System.out.println(acesso.getUltimaMensagem());
            return;
        }
        mdlComissao.removeRow(tblComissao.getSelectedRow());
    }
    
    /**
     * Copies the selected member into the edit fields and remembers that row in linhaEmAlteracao.
     * The cells are read with toString, so every cell from column 1 to 5 must hold a value.
     */
    private void alterarComissao() {
        if (tblComissao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        EddyTableModel.Row r = mdlComissao.getRow(tblComissao.getSelectedRow());
        linhaEmAlteracao = r;
        String nome = r.getCell(1).getData().toString();
        String documento = r.getCell(2).getData().toString();
        String atribuicao = r.getCell(3).getData().toString();
        String cargo = r.getCell(4).getData().toString();
        String natureza_cargo = r.getCell(5).getData().toString();
        
        txtNome.setText(nome);
        txtCpf.setText(documento);
        txtCargo.setText(cargo);
        // Each combo is reselected through a new Valor that carries only the stored code. The
        // matching entry is selected only when Valor equality finds that code among the listed
        // items.
        Valor v = new Valor();
        v.setValor(atribuicao);
        cbAtribuicao.setSelectedItem(v);
        
        v = new Valor();
        v.setValor(natureza_cargo);
        cbNatureza.setSelectedItem(v);
        
        // Switching the label to Salvar puts the button into save mode.
        // btnAdicionarMembroActionPerformed dispatches on this exact text, so the literals
        // Adicionar and Salvar must stay in step with it.
        lblCancelar.setVisible(true);
        btnAdicionarMembro.setText("Salvar");
    }
    
    /**
     * Clears the edit fields and returns the button to Adicionar without touching the table.
     * linhaEmAlteracao keeps its old row, but it is only read in save mode, which only
     * alterarComissao turns on, and that method resets it.
     */
    private void cancelarAlteracoesComissao() {
        txtNome.setText("");
        txtCpf.setText("");
        txtCargo.setText("");
        cbAtribuicao.setSelectedIndex(-1);
        cbNatureza.setSelectedIndex(-1);
        
        lblCancelar.setVisible(false);
        btnAdicionarMembro.setText("Adicionar");
    }
    
    /**
     * Writes the edited fields into the row that was loaded by alterarComissao, whatever row is
     * selected at the moment of saving. Column 0 is left as it was, so a stored member
     * keeps its key and is updated on save.
     */
    private void salvarAlteracoesComissao() {
        // Same completeness check as inserirComissao. On failure the button stays in save mode, so
        // the user can correct the fields and press it again.
        if (txtNome.getText().trim().equals("")
                || txtCpf.getText().trim().equals("")
                || cbAtribuicao.getSelectedIndex() == -1
                || txtCargo.getText().trim().equals("")
                || cbNatureza.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }

        // These values are trimmed, unlike in inserirComissao, so an edited row never keeps
        // surrounding spaces.
        String nome = txtNome.getText().trim();
        String documento = txtCpf.getText().trim();
        String cargo = txtCargo.getText().trim();
        String atribuicao = ((Valor) cbAtribuicao.getSelectedItem()).getValor().toString();
        String natureza_cargo = ((Valor) cbNatureza.getSelectedItem()).getValor().toString();
        
        EddyTableModel.Row r = linhaEmAlteracao;
        r.setCellData(1, nome);
        r.setCellData(2, documento);
        r.setCellData(3, atribuicao);
        r.setCellData(4, cargo);
        r.setCellData(5, natureza_cargo);
        
        // A single refresh after all five cells change. The mode then returns to Adicionar, but
        // the fields keep the saved values until the next entry.
        mdlComissao.fireTableDataChanged();
        lblCancelar.setVisible(false);
        btnAdicionarMembro.setText("Adicionar");
    }
    
    /**
     * The designation table has two columns, Número and Ano, and no hidden key. salvarDesignacoes
     * replaces every stored designation, so rows need no identity of their own.
     */
    private void iniciarTabelaDesignacao() {
        mdlDesignacao = (EddyTableModel) tblDesignacao.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Número");
        c.setAlign(SwingConstants.LEFT);
        mdlDesignacao.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Ano");
        c.setAlign(SwingConstants.LEFT);
        mdlDesignacao.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column: 100 for the number and 50 for the year.
        int[] t = {100, 50};

        for (int i = 0; i < tblDesignacao.getColumnModel().getColumnCount(); i++) {
            tblDesignacao.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblDesignacao.getColumn(tblDesignacao.getColumnName(i)).setPreferredWidth(t[i]);
        }

        preencherTabelaDesignacao();

    }
    
    /**
     * Loads the acts of designation of the current id_comissao as strings. On SQLException the
     * error is shown and the rows already read stay.
     */
    private void preencherTabelaDesignacao() {

        try {
            String sql = "select e.NUMERO_ATO, e.ANO_ATO\n"
                    + "from LICITACAO_DESIGNACAO E\n"
                    + "where e.ID_COMISSAO = " + id_comissao;

            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlDesignacao.addRow();
                r.setCellData(0, rs.getString("NUMERO_ATO"));
                r.setCellData(1, rs.getString("ANO_ATO"));
                mdlDesignacao.fireTableDataChanged();
            }

        } catch (SQLException ex) {
            Util.mensagemErro("erro ao buscar dados da tabela de designação");
            ex.printStackTrace();
        }
    }
    
    /**
     * Adds a designation to the table only, after both fields are non-blank. Duplicates are
     * accepted, and the typed texts are kept untrimmed.
     */
    private void inserirDesignacao() {
        if (txtNumero.getText().trim().equals("") || txtAno.getText().trim().equals("")) {
            Util.mensagemAlerta("Informe todos campos!");
            return;
        }

        String numero_ato = txtNumero.getText();
        String ano_ato = txtAno.getText();
        

        EddyTableModel.Row r = mdlDesignacao.addRow();
        r.setCellData(0, numero_ato);
        r.setCellData(1, ano_ato);
        // The fields are not cleared here, unlike the member form, so the last number and year
        // stay in place.
        mdlDesignacao.fireTableDataChanged();

    }
    
    /**
     * Deletes every designation of id_comissao, then inserts one row per table row. The stored set
     * always ends up equal to the table, and an empty table leaves the commission with none.
     * Failures are shown and rethrown as RuntimeException so salvarComissao rolls everything back.
     */
    private void salvarDesignacoes() {
        try {
            String sql = "delete from LICITACAO_DESIGNACAO \n"
                    + "where ID_COMISSAO = " + id_comissao;
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            
            // incrementado antes de cada insert, por isso começa uma posição abaixo
            int id_desginacao = acesso.gerarChave("LICITACAO_DESIGNACAO", "ID_DESIGNACAO", "")-1;

            // Example: if gerarChave returns 40, the counter starts at 39 and three rows are
            // inserted with ID_DESIGNACAO 40, 41 and 42.
            for (int i = 0; i < mdlDesignacao.getRowCount(); i++) {
                EddyTableModel.Row r = mdlDesignacao.getRow(i);
                String numero_ato = Util.extrairStr(r.getCell(0).getData());
                String ano_ato = Util.extrairStr(r.getCell(1).getData());

                sql = "insert into LICITACAO_DESIGNACAO (ID_DESIGNACAO, ID_COMISSAO, NUMERO_ATO, ANO_ATO) values("
                        + ++id_desginacao + ", " + id_comissao + ", "
                        + Util.quotarStr(numero_ato) + ", " + Util.quotarStr(ano_ato) + ")";
                s = transacao.createStatement();
                s.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao salvar designações");
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Removes the selected designation from the table only. It disappears from the database when
     * salvarDesignacoes rewrites the set on save.
     */
    private void removerDesignacao() {
        if (tblDesignacao.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        mdlDesignacao.removeRow(tblDesignacao.getSelectedRow());
    }
    
    /**
     * Reads the commission row for chaveValor[0] and sets id_comissao from it. If no row is found,
     * id_comissao stays 0 and the fields stay empty.
     */
    private void preencherComissao() {

        try {

            String sql = "select e.ID_COMISSAO, e.EXISTE_COMISSAO, e.TIPO_COMISSAO, e.PUBLICACAO, \n"
                    + "e.DATA_PUBLICACAO, e.FOLHAS, e.DATA_INICIO, e.DATA_FINAL\n"
                    + "from LICITACAO_COMISSAO_SYRIRIA E\n"
                    + "where e.ID_COMISSAO = " + chaveValor[0];
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                id_comissao = rs.getInt("ID_COMISSAO");
                
                Valor comissao = new Valor();
                comissao.setValor(rs.getString("EXISTE_COMISSAO"));
                // Each setSelectedItem fires the combo's action listener. Selecting S in
                // cbComissao shows panelMembros, and selecting S in cbComissaoPublica shows
                // panelDatas.
                cbComissao.setSelectedItem(comissao);

                Valor tipo_comissao = new Valor();
                tipo_comissao.setValor(rs.getString("TIPO_COMISSAO"));
                cbTipoComissao.setSelectedItem(tipo_comissao);
                
                Valor publicacao = new Valor();
                publicacao.setValor(rs.getString("PUBLICACAO"));
                cbComissaoPublica.setSelectedItem(publicacao);
                // Dates come back as Date objects and are converted with Util.parseSqlToBrDate to
                // the text shape the masked fields show.
                txtDataPublicacao.setText(Util.parseSqlToBrDate(rs.getDate("DATA_PUBLICACAO")));
                txtDataInicio.setText(Util.parseSqlToBrDate(rs.getDate("DATA_INICIO")));
                txtDataFim.setText(Util.parseSqlToBrDate(rs.getDate("DATA_FINAL")));
            }
            

        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao preencher dados da comissão");
            ex.printStackTrace();
        }
    }

    /**
     * Save order: the commission row first, because a new record only gets its id_comissao from
     * gerarChave here. Members and designations come next, since both write with that id. A single
     * commit at the end covers all three on the shared transaction. If any step before the commit
     * fails, the work is rolled back and the form stays open.
     */
    public void salvarComissao() {

        try {
            // These checks return before any statement runs, so there is nothing to roll back and
            // the form stays open for correction.
            if (cbComissao.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe se existe comissão");
                return;
            }
            String comissao = (String) ((Valor) cbComissao.getSelectedItem()).getValor();
            String tipo_comissao = "";
            String publicacao = "";
            // Type and publication are required only when the commission exists. When the answer
            // is N, both are stored as empty strings, while the member and designation tables are
            // still written from whatever they hold.
            if (comissao.equals("S")) {
                if (cbTipoComissao.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Informe o tipo de comissão");
                    return;
                }
                if (cbComissaoPublica.getSelectedIndex() == -1) {
                    Util.mensagemAlerta("Informe se houve publicação do ato");
                    return;
                }
                String valor = (String) ((Valor) cbComissaoPublica.getSelectedItem()).getValor();
                // The publication date is demanded only when publication is S, and Util.isDate
                // must accept the typed text.
                if (valor.equals("S") && !Util.isDate(txtDataPublicacao.getText())) {
                    Util.mensagemAlerta("Informe o a data de publicação");
                    return;
                }
                tipo_comissao = (String) ((Valor) cbTipoComissao.getSelectedItem()).getValor();
                publicacao = (String) ((Valor) cbComissaoPublica.getSelectedItem()).getValor();
            }

            
            // Each date is saved whenever its field holds a valid date, whatever the combos say,
            // and otherwise it becomes SQL NULL. For example, a vigência end left as the empty
            // mask is written as NULL.
            String data_publicacao = null;
            if (Util.isDate(txtDataPublicacao.getText())) {
                data_publicacao = txtDataPublicacao.getText();
            }
            String data_incio = null;
            if (Util.isDate(txtDataInicio.getText())) {
                data_incio = txtDataInicio.getText();
            }
            String data_final = null;
            if (Util.isDate(txtDataFim.getText())) {
                data_final = txtDataFim.getText();
            }

            String sql;
            
            Statement s = transacao.createStatement();
            // A present key means the row exists and is updated by chaveValor[0]. A null key means
            // a new row, inserted under an id from gerarChave.
            if (chaveValor != null) {
                sql = "update LICITACAO_COMISSAO_SYRIRIA set \n"
                        + "EXISTE_COMISSAO = " + Util.quotarStr(comissao) + ", "
                        + "\nTIPO_COMISSAO = " + Util.quotarStr(tipo_comissao) + ", "
                        + "\nPUBLICACAO = " + Util.quotarStr(publicacao) + ", "
                        + "\nDATA_PUBLICACAO = " + ((data_publicacao != null) ? Util.parseSqlDate(data_publicacao) : "NULL") + ", "
                        + "\nDATA_INICIO = " + ((data_incio != null) ? Util.parseSqlDate(data_incio) : "NULL") + ", "
                        + "\nDATA_FINAL = " + ((data_final != null) ? Util.parseSqlDate(data_final) : "NULL") + ","
                        + "\nINATIVA = " + Util.quotarStr(chkComissaoInativa.isSelected() ? "S" : "N") 
                        + "\nwhere ID_COMISSAO = " + chaveValor[0];

                s.executeUpdate(sql);

            } else {
                // id_comissao is assigned before the insert so that salvarComissoes and
                // salvarDesignacoes, which run next, key their rows on the new id.
                id_comissao = acesso.gerarChave("LICITACAO_COMISSAO_SYRIRIA", "ID_COMISSAO", "");
                sql = "insert into LICITACAO_COMISSAO_SYRIRIA (ID_COMISSAO, EXISTE_COMISSAO, TIPO_COMISSAO, PUBLICACAO, \n"
                        + "DATA_PUBLICACAO, DATA_INICIO, DATA_FINAL, INATIVA) values("
                        + id_comissao + ", " + Util.quotarStr(comissao) + ", "
                        + Util.quotarStr(tipo_comissao) + ", " + Util.quotarStr(publicacao) + ", "
                        + ((data_publicacao != null) ? Util.parseSqlDate(data_publicacao) : "NULL") + ", "
                        + ((data_incio != null) ? Util.parseSqlDate(data_incio) : "NULL") + ", "
                        + ((data_final != null) ? Util.parseSqlDate(data_final) : "NULL") + ", "
                        + Util.quotarStr(chkComissaoInativa.isSelected() ? "S" : "N")+")";

                s.executeUpdate(sql);

            }

            // Both helpers rethrow failures as RuntimeException, which the catch below takes as an
            // Exception, so a child failure also undoes the commission row.
            salvarComissoes();
            salvarDesignacoes();

        } catch (Exception e) {
            Util.mensagemErro("Erro ao salvar dados cadastrados");
            e.printStackTrace();
            try {
                transacao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            return;
        }

        // A failing commit shows the error, but execution still reaches fechar, so the form closes
        // in that case too.
        try {
            transacao.commit();
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao salvar dados cadastrados");
            ex.printStackTrace();
        }

        fechar();
    }
    
    /**
     * The superclass fills its fields first, and then the Inativa box is set from the stored row.
     * The query uses chaveValor[0], so it needs a key to be present.
     */
    @Override
    public void inserirValoresCampos() {
        super.inserirValoresCampos();
        String sql = "SELECT INATIVA \n"
                   + "FROM LICITACAO_COMISSAO_SYRIRIA \n"
                   + "WHERE ID_COMISSAO = " + chaveValor[0];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()) {
            chkComissaoInativa.setSelected(qry.getString("INATIVA").equals("S"));
        }
    }
    
    /**
     * Returns a single field pairing INATIVA with S when the box is ticked and N otherwise.
     */
    public CampoValor[] camposExtrasSalvar() {  
        CampoValor[] campos = new CampoValor[1];
        
        campos[0] = new CampoValor(chkComissaoInativa.isSelected() ? "S" : "N", "INATIVA");
        
        return campos;
    }

    /**
     * The superclass closes first, then the callback runs. fechar is reached from both Salvar &
     * Fechar and Cancelar, so the callback fires whether or not data was saved.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Creates, configures and lays out every component. It must run before any preencher or
     * iniciar method, since those use the combos and tables created here.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tabComissao = new JPanel();
        jLabel162 = new JLabel();
        cbComissao = new JComboBox<>();
        panelMembros = new JPanel();
        jLabel165 = new JLabel();
        txtCargo = new JTextField();
        jLabel166 = new JLabel();
        txtNome = new JTextField();
        jLabel167 = new JLabel();
        cbAtribuicao = new JComboBox<>();
        btnAdicionarMembro = new JButton();
        jLabel168 = new JLabel();
        txtCpf = new JTextField();
        jLabel169 = new JLabel();
        cbNatureza = new JComboBox<>();
        jScrollPane8 = new JScrollPane();
        tblComissao = new JTable();
        lblRemoverMembro = new EddyLinkLabel();
        jPanel52 = new JPanel();
        jLabel172 = new JLabel();
        txtNumero = new JTextField();
        btnAdicionarDesig = new JButton();
        jLabel174 = new JLabel();
        txtAno = new JTextField();
        jScrollPane9 = new JScrollPane();
        tblDesignacao = new JTable();
        lblRemoverDesig = new EddyLinkLabel();
        jLabel170 = new JLabel();
        cbTipoComissao = new JComboBox<>();
        panelDatas = new JPanel();
        jLabel164 = new JLabel();
        txtDataPublicacao = new EddyFormattedTextField();
        jLabel163 = new JLabel();
        cbComissaoPublica = new JComboBox<>();
        jLabel177 = new JLabel();
        txtDataInicio = new EddyFormattedTextField();
        jLabel178 = new JLabel();
        txtDataFim = new EddyFormattedTextField();
        lblCancelar = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        chkComissaoInativa = new JCheckBox();

        // Forwards component-shown events to formComponentShown, which performs nothing.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        tabComissao.setBackground(new Color(255, 255, 255));

        jLabel162.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel162.setText("Existe comissão de licitação:");

        cbComissao.setBackground(new Color(250, 250, 255));
        cbComissao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbComissao.setForeground(new Color(0, 0, 102));
        cbComissao.setName("TIPO_JULGAMENTO");
        // Selection changes in cbComissao drive the visibility of panelMembros through
        // cbComissaoActionPerformed.
        cbComissao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbComissaoActionPerformed(evt);
            }
        });

        panelMembros.setBackground(new Color(255, 255, 255));
        // panelMembros holds not only the member fields and table but also the type, the
        // designation panel, the publication question and the vigência dates. Answering Não
        // therefore hides all of them.
        panelMembros.setBorder(BorderFactory.createTitledBorder(null, "Identificação dos Membros da Comissão de Licitação", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        jLabel165.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel165.setText("Cargo ocupado no Orgão/Entidade:");

        txtCargo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCargo.setName("PRAZO_ENTREGA");
        txtCargo.setPreferredSize(new Dimension(128, 21));

        jLabel166.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel166.setText("Nome do integrante:");

        txtNome.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtNome.setName("PRAZO_ENTREGA");
        txtNome.setPreferredSize(new Dimension(128, 21));

        jLabel167.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel167.setText("Atribuição dos membros:");

        cbAtribuicao.setBackground(new Color(250, 250, 255));
        cbAtribuicao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbAtribuicao.setForeground(new Color(0, 0, 102));
        cbAtribuicao.setName("TIPO_JULGAMENTO");

        btnAdicionarMembro.setBackground(new Color(204, 204, 204));
        btnAdicionarMembro.setFont(new Font("Dialog", 0, 11));
        btnAdicionarMembro.setText("Adicionar");
        // This one button both adds and saves edits. Its text decides which, see
        // btnAdicionarMembroActionPerformed.
        btnAdicionarMembro.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarMembroActionPerformed(evt);
            }
        });

        jLabel168.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel168.setText("CPF do integrante:");

        txtCpf.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCpf.setName("PRAZO_ENTREGA");
        txtCpf.setPreferredSize(new Dimension(128, 21));

        jLabel169.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel169.setText("Natureza do cargo ocupado:");

        cbNatureza.setBackground(new Color(250, 250, 255));
        cbNatureza.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbNatureza.setForeground(new Color(0, 0, 102));
        cbNatureza.setName("TIPO_JULGAMENTO");

        jScrollPane8.setBackground(new Color(255, 255, 255));

        // Each table starts with an empty EddyTableModel. iniciarTabelaComissao and
        // iniciarTabelaDesignacao add the columns later.
        tblComissao.setModel(new EddyTableModel());
        jScrollPane8.setViewportView(tblComissao);

        // The icon must be on the classpath, because getResource returns null for a missing file
        // and ImageIcon fails on a null URL.
        lblRemoverMembro.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverMembro.setText("Remover");
        lblRemoverMembro.setFont(new Font("Dialog", 0, 11));
        lblRemoverMembro.setName("");
        lblRemoverMembro.setOpaque(false);
        lblRemoverMembro.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMembroMouseClicked(evt);
            }
        });

        jPanel52.setBackground(new Color(255, 255, 255));
        jPanel52.setBorder(BorderFactory.createTitledBorder(null, "Designação da comissão", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        jLabel172.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel172.setText("Nro do ato de designação:");

        txtNumero.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtNumero.setName("PRAZO_ENTREGA");
        txtNumero.setPreferredSize(new Dimension(128, 21));

        btnAdicionarDesig.setBackground(new Color(204, 204, 204));
        btnAdicionarDesig.setFont(new Font("Dialog", 0, 11));
        btnAdicionarDesig.setText("Adicionar");
        btnAdicionarDesig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAdicionarDesigActionPerformed(evt);
            }
        });

        jLabel174.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel174.setText("Ano do ato de designação:");

        txtAno.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtAno.setName("PRAZO_ENTREGA");
        txtAno.setPreferredSize(new Dimension(128, 21));

        jScrollPane9.setBackground(new Color(255, 255, 255));

        tblDesignacao.setModel(new EddyTableModel());
        jScrollPane9.setViewportView(tblDesignacao);

        lblRemoverDesig.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverDesig.setText("Remover");
        lblRemoverDesig.setFont(new Font("Dialog", 0, 11));
        lblRemoverDesig.setName("");
        lblRemoverDesig.setOpaque(false);
        lblRemoverDesig.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblRemoverDesigMouseClicked(evt);
            }
        });

        // The designation box stacks the number and year fields, the add button, a table 63 pixels
        // high and the remove link.
        GroupLayout jPanel52Layout = new GroupLayout(jPanel52);
        jPanel52.setLayout(jPanel52Layout);
        jPanel52Layout.setHorizontalGroup(
            jPanel52Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel52Layout.createSequentialGroup()
                .add(jPanel52Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel52Layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(lblRemoverDesig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jScrollPane9, GroupLayout.PREFERRED_SIZE, 492, GroupLayout.PREFERRED_SIZE))
                    .add(btnAdicionarDesig)
                    .add(jPanel52Layout.createSequentialGroup()
                        .add(jLabel172)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(3, 3, 3)
                        .add(jLabel174)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtAno, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                .addContainerGap(829, Short.MAX_VALUE))
        );
        jPanel52Layout.setVerticalGroup(
            jPanel52Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel52Layout.createSequentialGroup()
                .add(jPanel52Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel172)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel174)
                    .add(txtAno, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(btnAdicionarDesig)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane9, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                .add(1, 1, 1)
                .add(lblRemoverDesig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel170.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel170.setText("Tipo da comissão:");

        cbTipoComissao.setBackground(new Color(250, 250, 255));
        cbTipoComissao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbTipoComissao.setForeground(new Color(0, 0, 102));
        cbTipoComissao.setName("TIPO_JULGAMENTO");

        // panelDatas holds only the publication date, and cbComissaoPublica shows or hides it. The
        // vigência dates sit outside it, in panelMembros.
        panelDatas.setBackground(new Color(255, 255, 255));

        jLabel164.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel164.setText("Data da publicação:");

        txtDataPublicacao.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The three date fields share this fixed mask of two, two and four digits, and
        // salvarComissao accepts a value only when Util.isDate does.
        txtDataPublicacao.setMask("##/##/####");
        txtDataPublicacao.setName("DT_ABERTURA");

        GroupLayout panelDatasLayout = new GroupLayout(panelDatas);
        panelDatas.setLayout(panelDatasLayout);
        panelDatasLayout.setHorizontalGroup(
            panelDatasLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelDatasLayout.createSequentialGroup()
                .add(jLabel164)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDataPublicacao, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .add(0, 306, Short.MAX_VALUE))
        );
        panelDatasLayout.setVerticalGroup(
            panelDatasLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelDatasLayout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(panelDatasLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel164)
                    .add(txtDataPublicacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        jLabel163.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel163.setText("Houve publicação do Ato de Designação da Comissão de Licitação?:");

        cbComissaoPublica.setBackground(new Color(250, 250, 255));
        cbComissaoPublica.setFont(new Font("Bitstream Vera Sans", 1, 11));
        cbComissaoPublica.setForeground(new Color(0, 0, 102));
        cbComissaoPublica.setName("TIPO_JULGAMENTO");
        // Selection changes in cbComissaoPublica drive the visibility of panelDatas.
        cbComissaoPublica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbComissaoPublicaActionPerformed(evt);
            }
        });

        jLabel177.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel177.setText("Data início vigência:");

        txtDataInicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDataInicio.setMask("##/##/####");
        txtDataInicio.setName("DT_ABERTURA");

        jLabel178.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel178.setText("Data fim vigência:");

        txtDataFim.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDataFim.setMask("##/##/####");
        txtDataFim.setName("DT_ABERTURA");

        // Cancelar leaves edit mode. alterarComissao makes it visible, and cancelling or saving an
        // edit hides it again.
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/action_delete.png")));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Dialog", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        // Alterar loads the selected member into the edit fields through alterarComissao.
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Dialog", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        // The member fields come first, followed by the add button, the member table with its
        // Alterar, Cancelar and Remover links, the commission type, the designation box, the
        // publication question and both date rows.
        GroupLayout panelMembrosLayout = new GroupLayout(panelMembros);
        panelMembros.setLayout(panelMembrosLayout);
        panelMembrosLayout.setHorizontalGroup(
            panelMembrosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelMembrosLayout.createSequentialGroup()
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelMembrosLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(panelMembrosLayout.createSequentialGroup()
                            .add(panelMembrosLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(panelMembrosLayout.createSequentialGroup()
                                    .add(jLabel169)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(cbNatureza, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))
                                .add(panelMembrosLayout.createSequentialGroup()
                                    .add(jLabel167)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(cbAtribuicao, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel165)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtCargo, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                        .add(panelMembrosLayout.createSequentialGroup()
                            .add(jLabel166)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtNome, GroupLayout.PREFERRED_SIZE, 252, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(jLabel168)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(txtCpf, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .add(btnAdicionarMembro)
                        .add(GroupLayout.TRAILING, panelMembrosLayout.createSequentialGroup()
                            .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(lblRemoverMembro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .add(GroupLayout.TRAILING, jScrollPane8))
                    .add(panelMembrosLayout.createSequentialGroup()
                        .add(jLabel170)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbTipoComissao, GroupLayout.PREFERRED_SIZE, 385, GroupLayout.PREFERRED_SIZE))
                    .add(panelMembrosLayout.createSequentialGroup()
                        .add(jLabel163)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cbComissaoPublica, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE))
                    .add(panelDatas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(panelMembrosLayout.createSequentialGroup()
                        .add(jLabel177)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                        .add(28, 28, 28)
                        .add(jLabel178)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtDataFim, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE))
                    .add(jPanel52, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(151, Short.MAX_VALUE))
        );
        panelMembrosLayout.setVerticalGroup(
            panelMembrosLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelMembrosLayout.createSequentialGroup()
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel166)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel168)
                    .add(txtCpf, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel165)
                    .add(txtCargo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel167)
                    .add(cbAtribuicao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel169)
                    .add(cbNatureza, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(btnAdicionarMembro)
                .add(10, 10, 10)
                .add(jScrollPane8, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblRemoverMembro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel170)
                    .add(cbTipoComissao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jPanel52, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel163)
                    .add(cbComissaoPublica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(19, 19, 19)
                .add(panelDatas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelMembrosLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel178)
                        .add(txtDataFim, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(panelMembrosLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel177)
                        .add(txtDataInicio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(40, 40, 40))
        );

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        // The only path that writes the commission, its members and its designations, all through
        // salvarComissao.
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar))
                .addContainerGap(13, Short.MAX_VALUE))
        );

        // The box is filled from INATIVA on load and written back as S or N on every save.
        chkComissaoInativa.setBackground(new Color(255, 255, 255));
        chkComissaoInativa.setText("Inativa");

        // The top row holds the existence question and the Inativa box, then panelMembros, with
        // the bottom button bar below.
        GroupLayout tabComissaoLayout = new GroupLayout(tabComissao);
        tabComissao.setLayout(tabComissaoLayout);
        tabComissaoLayout.setHorizontalGroup(
            tabComissaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabComissaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabComissaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(tabComissaoLayout.createSequentialGroup()
                        .add(tabComissaoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(panelMembros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(tabComissaoLayout.createSequentialGroup()
                                .add(jLabel162)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(cbComissao, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(chkComissaoInativa)))
                        .addContainerGap(85, Short.MAX_VALUE))))
        );
        tabComissaoLayout.setVerticalGroup(
            tabComissaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(tabComissaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabComissaoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel162)
                    .add(cbComissao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(chkComissaoInativa))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(panelMembros, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jScrollPane1.setViewportView(tabComissao);

        add(jScrollPane1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows panelMembros only while S is selected. Index -1, reached when preencherSimNao clears
     * the selection, hides it.
     */
    private void cbComissaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbComissaoActionPerformed
        if (cbComissao.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbComissao.getSelectedItem()).getValor();
            panelMembros.setVisible(valor.equals("S"));
        } else {
            panelMembros.setVisible(false);
        }
    }//GEN-LAST:event_cbComissaoActionPerformed

    /**
     * Shows panelDatas only while S is selected. With no selection it hides it, as it does when
     * preencherSimNao clears the combo.
     */
    private void cbComissaoPublicaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbComissaoPublicaActionPerformed
        if (cbComissaoPublica.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbComissaoPublica.getSelectedItem()).getValor();
            panelDatas.setVisible(valor.equals("S"));
        } else {
            panelDatas.setVisible(false);
        }
    }//GEN-LAST:event_cbComissaoPublicaActionPerformed

    /**
     * Remover on the member table deletes from the database at once, see removerComissao.
     */
    private void lblRemoverMembroMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMembroMouseClicked
        removerComissao();
    }//GEN-LAST:event_lblRemoverMembroMouseClicked

    /**
     * Dispatches on the button text. The exact label Adicionar appends a new member, and any other
     * label saves into linhaEmAlteracao.
     */
    private void btnAdicionarMembroActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarMembroActionPerformed
        if (btnAdicionarMembro.getText().equals("Adicionar")) {
        inserirComissao();
        } else {
            salvarAlteracoesComissao();
        }
    }//GEN-LAST:event_btnAdicionarMembroActionPerformed

    private void lblRemoverDesigMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverDesigMouseClicked
        removerDesignacao();
    }//GEN-LAST:event_lblRemoverDesigMouseClicked

    private void btnAdicionarDesigActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAdicionarDesigActionPerformed
        inserirDesignacao();
    }//GEN-LAST:event_btnAdicionarDesigActionPerformed

    /**
     * Receives the component-shown event and performs nothing.
     */
    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        salvarComissao();
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Closes without saving. Member deletions already made through acesso stay in the database,
     * and uncommitted writes on transacao are neither committed nor rolled back here.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        cancelarAlteracoesComissao();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        alterarComissao();
    }//GEN-LAST:event_lblAlterarMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAdicionarDesig;
    private JButton btnAdicionarMembro;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JComboBox cbAtribuicao;
    private JComboBox cbComissao;
    private JComboBox cbComissaoPublica;
    private JComboBox cbNatureza;
    private JComboBox cbTipoComissao;
    private JLabel jLabel162;
    private JLabel jLabel163;
    private JLabel jLabel164;
    private JLabel jLabel165;
    private JLabel jLabel166;
    private JLabel jLabel167;
    private JLabel jLabel168;
    private JLabel jLabel169;
    private JLabel jLabel170;
    private JLabel jLabel172;
    private JLabel jLabel174;
    private JLabel jLabel177;
    private JLabel jLabel178;
    private JPanel jPanel52;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane8;
    private JScrollPane jScrollPane9;
    private JSeparator jSeparator5;
    /**
     * The four link labels are public, unlike the other components, so code outside the class can
     * reach them.
     */
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblRemoverDesig;
    public EddyLinkLabel lblRemoverMembro;
    private JPanel panelDatas;
    private JPanel panelMembros;
    private JPanel pnlBaixo;
    private JPanel tabComissao;
    /**
     * Its view hides the ID_MEMBRO column, which still sits at index 0 of mdlComissao.
     */
    private JTable tblComissao;
    private JTable tblDesignacao;
    private JTextField txtAno;
    private JTextField txtCargo;
    private JTextField txtCpf;
    private EddyFormattedTextField txtDataFim;
    private EddyFormattedTextField txtDataInicio;
    private EddyFormattedTextField txtDataPublicacao;
    private JTextField txtNome;
    private JTextField txtNumero;
    private JCheckBox chkComissaoInativa;
    // End of variables declaration//GEN-END:variables
}
