/*
 * Edits the judgment record of a procurement process and the list of appeals filed against it, as
 * one panel of a larger accountability form. The constructor fills the yes/no, document-type and
 * result combos. It then loads the judgment row matching the four-part key in chaveValor and loads
 * that judgment's appeals into a table; the loaded judgment id links the two. Appeals are added
 * and removed only in the table until salvarJulgamento writes the judgment row, by update or
 * insert, and then replaces every stored appeal with the table contents. All SQL runs on the
 * shared connection transacao, and any save failure rolls that whole connection back.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Must be built with a chaveValor of at least four entries: process, modality, exercise and organ,
 * in that order, since every judgment query reads indices 0 to 3. Each entry is concatenated into
 * the SQL without quotes, so it must already be valid literal text for its column.
 */
@SuppressWarnings("serial")
public class JulgamentoCad extends ModeloCadastro {

    /**
     * Held for the owning screen and set through setCallback after construction, so it stays null
     * until then.
     */
    private Callback callback;
    /**
     * Besides being passed to the superclass, it supplies gerarChave, which gives the next
     * ID_JULGAMENTO and ID_RECURSO values.
     */
    private Acesso acesso;
    /**
     * Every query and update in this class runs on this one connection, and a failed save calls
     * rollback on it; no commit is issued anywhere in this class.
     */
    private Connection transacao;
    /**
     * Key of the judgment row as text: index 0 process, 1 modality, 2 exercise, 3 organ.
     */
    private String[] chaveValor;
    /**
     * Kept from the constructor; the queries take organ and exercise from chaveValor[3] and
     * chaveValor[2] instead.
     */
    private String id_orgao;
    private int id_exercicio;
    /**
     * Model of tblRecurso, captured in iniciarTabelaRecurso. Its five columns hold, in order,
     * document number, date text, deadline answer, result code and document type, and
     * salvarRecursos reads them back by those indices.
     */
    private EddyTableModel mdlRecurso;
    /**
     * Primary key of the loaded or newly inserted judgment. It stays 0 until preencherJulgamento
     * finds a row or salvarJulgamento inserts one, and it is the ID_JULGAMENTO that both appeal
     * queries filter on.
     */
    private int id_julgamento;
    /**
     * Owning form, told which tab to select each time this panel is shown.
     */
    private PrestacaoContaCad prestacao;
    /**
     * Turns true only after salvarJulgamento finishes both the judgment write and the appeal
     * writes without an exception.
     */
    private boolean salvou = false;

    /**
     * Order matters. Components must exist before the combos are filled, and the combos must hold
     * their entries before preencherJulgamento selects the stored answers. preencherJulgamento
     * must also set id_julgamento before iniciarTabelaRecurso loads the appeals that reference it.
     */
    public JulgamentoCad(Acesso acesso, Connection transacao,
            String[] valorChavePrimaria, String id_orgao, int id_exercicio,
            PrestacaoContaCad prestacaoContaCad) {
        super(acesso);
        this.acesso = acesso;
        this.transacao = transacao;
        this.chaveValor = valorChavePrimaria;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.prestacao = prestacaoContaCad;
        initComponents();
        // All four detail panels start hidden. The combo handlers reveal one when its question is
        // answered "S", including when preencherJulgamento selects a stored answer.
        panelProcedimento.setVisible(false);
        panelJulgamento.setVisible(false);
        panelRecurso.setVisible(false);
        panelAtaJulgamento.setVisible(false);
        preencherSimNao();
        preencherTipoDocumento();
        preencherResultadoRecurso();
        preencherJulgamento();
        iniciarTabelaRecurso();
    }

    /**
     * Adds one blank entry, then "Sim"/"S" and "Não"/"N", sharing the same instances across
     * combos. cbRecurso and cbSessao get no blank entry, so their index 0 is "Sim"; that is why
     * cbRecursoActionPerformed tests index > -1 while the other handlers test index > 0.
     */
    private void preencherSimNao() {
        Valor v = new Valor();
        cbProcedimento.addItem(v);
        cbAtaJulgamento.addItem(v);
        cbJulgamento.addItem(v);
        cbQuadro.addItem(v);
        cbPrazoRespeitado.addItem(v);
        v = new Valor();
        v.setAlias("Sim");
        v.setValor("S");
        cbProcedimento.addItem(v);
        cbJulgamento.addItem(v);
        cbRecurso.addItem(v);
        cbSessao.addItem(v);
        cbQuadro.addItem(v);
        cbPrazoRespeitado.addItem(v);
        cbAtaJulgamento.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        cbProcedimento.addItem(v);
        cbJulgamento.addItem(v);
        cbRecurso.addItem(v);
        cbSessao.addItem(v);
        cbQuadro.addItem(v);
        cbPrazoRespeitado.addItem(v);
        cbAtaJulgamento.addItem(v);
        // Clearing the selection leaves every question unanswered until the user or
        // preencherJulgamento picks one. salvarJulgamento treats a null selection as "", except
        // for cbRecurso, which must be chosen.
        cbProcedimento.setSelectedIndex(-1);
        cbJulgamento.setSelectedIndex(-1);
        cbRecurso.setSelectedIndex(-1);
        cbSessao.setSelectedIndex(-1);
        cbQuadro.setSelectedIndex(-1);
        cbPrazoRespeitado.setSelectedIndex(-1);
        cbAtaJulgamento.setSelectedIndex(-1);
    }

    /**
     * Each code equals its displayed text, so TIPO_DOC stores, and the table shows, the full
     * label, for example "Documento estrangeiro".
     */
    private void preencherTipoDocumento() {
        Valor v = new Valor();
        v.setAlias("CNPJ");
        v.setValor("CNPJ");
        cbTipoDocumento.addItem(v);
        v = new Valor();
        v.setAlias("CPF");
        v.setValor("CPF");
        cbTipoDocumento.addItem(v);
        v = new Valor();
        v.setAlias("Documento estrangeiro");
        v.setValor("Documento estrangeiro");
        cbTipoDocumento.addItem(v);
        cbTipoDocumento.setSelectedIndex(-1);
    }

    /**
     * Stored codes do not follow the display order. Index 0 "Provido" saves "1", index 1 "Provido
     * Parcialmente" saves "3", and index 2 "Desprovido" saves "2". The table column shows the raw
     * code, not the label.
     */
    private void preencherResultadoRecurso() {
        Valor v = new Valor();
        v.setAlias("Provido");
        v.setValor("1");
        cbResultado.addItem(v);
        v = new Valor();
        v.setAlias("Provido Parcialmente");
        v.setValor("3");
        cbResultado.addItem(v);
        v = new Valor();
        v.setAlias("Desprovido");
        v.setValor("2");
        cbResultado.addItem(v);
        cbResultado.setSelectedIndex(-1);
    }

    /**
     * Casts the model installed in initComponents, so tblRecurso must keep an EddyTableModel.
     * Columns are added once here, before the existing appeals are loaded into them.
     */
    private void iniciarTabelaRecurso() {
        mdlRecurso = (EddyTableModel) tblRecurso.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Documento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlRecurso.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlRecurso.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Respeitado o prazo");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlRecurso.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Resultado do recurso");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlRecurso.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Tipo de documento");
        c.setAlign(javax.swing.SwingConstants.LEFT);
        mdlRecurso.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Preferred widths, one per column in the order just added. The loop indexes t by column
        // position, so t needs as many entries as the table has columns.
        int[] t = {100, 50, 50, 50, 50};
        for (int i = 0; i < tblRecurso.getColumnModel().getColumnCount(); i++) {
            tblRecurso.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblRecurso.getColumn(tblRecurso.getColumnName(i)).setPreferredWidth(t[i]);
        }
        // Runs after the columns exist and after preencherJulgamento has set id_julgamento; with
        // no stored judgment, the query filters on ID_JULGAMENTO = 0.
        preencherTabelaRecurso();
    }

    /**
     * Appends one row per stored appeal of the current judgment without clearing the model first,
     * so every call adds to whatever rows are already there. FOLHAS and DECISAO_FOLHAS are
     * selected but not shown.
     */
    private void preencherTabelaRecurso() {
        try {
            String sql = "select e.FOLHAS, e.TIPO_DOC, \n"
                    + "e.NUMERO_DOC, e.DATA_RECURSO, e.PRAZO, e.RESULTADO, \n"
                    + "e.DECISAO_FOLHAS\n"
                    + "from LICITACAO_RECURSO_SYRIRIA E\n"
                    + "where e.ID_JULGAMENTO = " + id_julgamento;
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Rows are appended in result-set order; the query has no ORDER BY, so that order
                // is left to the database.
                EddyTableModel.Row r = mdlRecurso.addRow();
                r.setCellData(0, rs.getString("NUMERO_DOC"));
                // The date becomes Brazilian text, the same form typed into txtDataRecurso. Column
                // 1 of every row therefore holds text that salvarRecursos parses back with
                // Util.parseSqlDate.
                r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("DATA_RECURSO")));
                r.setCellData(2, rs.getString("PRAZO"));
                r.setCellData(3, rs.getString("RESULTADO"));
                r.setCellData(4, rs.getString("TIPO_DOC"));
                // Notifies the table after each appended row so the view shows the new data.
                mdlRecurso.fireTableDataChanged();
            }
        } catch (SQLException ex) {
            // On failure the user sees a message, and the table keeps whatever rows were read
            // before the error.
            Util.mensagemErro("Erro ao preencher recursos");
            ex.printStackTrace();
        }
    }

    /**
     * Adds the typed appeal to the table only; nothing reaches the database until salvarJulgamento
     * runs salvarRecursos. Document type, number, date text and result are required, while the
     * deadline answer is optional.
     */
    private void inserirRecurso() {
        if (cbTipoDocumento.getSelectedIndex() != -1 && !txtNumeroDoc.getText().trim().equals("")
                && !txtDataRecurso.getText().trim().equals("") && cbResultado.getSelectedIndex() != -1) {
            // The check above trims only for the test; the stored number keeps any surrounding
            // spaces as typed.
            String numero_doc = txtNumeroDoc.getText();
            String data_recurso = txtDataRecurso.getText();
            // Index 0 is the blank entry and -1 means no choice, so only "Sim" or "Não" yield "S"
            // or "N"; any other case stores "".
            String prazo = (cbPrazoRespeitado.getSelectedIndex() > 0) ? (String) ((Valor) cbPrazoRespeitado.getSelectedItem()).getValor() : "";
            String resultado = (String) ((Valor) cbResultado.getSelectedItem()).getValor();
            String tipo_doc = (String) ((Valor) cbTipoDocumento.getSelectedItem()).getValor();
            // Cell order must match the column order from iniciarTabelaRecurso and the indices
            // read in salvarRecursos.
            EddyTableModel.Row r = mdlRecurso.addRow();
            r.setCellData(0, numero_doc);
            r.setCellData(1, data_recurso);
            r.setCellData(2, prazo);
            r.setCellData(3, resultado);
            r.setCellData(4, tipo_doc);
            mdlRecurso.fireTableDataChanged();
            // Inputs are reset so the next appeal starts from an empty form.
            cbTipoDocumento.setSelectedIndex(-1);
            txtNumeroDoc.setText("");
            txtDataRecurso.setText("");
            cbPrazoRespeitado.setSelectedIndex(-1);
            cbResultado.setSelectedIndex(-1);
        } else {
            Util.mensagemAlerta("Informe todos campos!");
        }
    }

    /**
     * Replaces rather than merges. Every stored appeal of id_julgamento is deleted, then each
     * table row is inserted again, so rows removed from the table leave the database and edits
     * need no per-row tracking. It needs id_julgamento already set, which salvarJulgamento ensures
     * by writing the judgment first.
     */
    private void salvarRecursos() {
        try {
            String sql
                    = "delete from LICITACAO_RECURSO_SYRIRIA \n"
                    + "where ID_JULGAMENTO = " + id_julgamento;
            // The delete runs on the shared connection in the same transaction as the judgment
            // write, so a later failure in this save can roll it back.
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            // Keys count up from one gerarChave call. If it returns 40, id_recurso starts at 39,
            // and the pre-increment in the insert gives the rows 40, 41 and 42.
            int id_recurso = acesso.gerarChave("LICITACAO_RECURSO_SYRIRIA", "ID_RECURSO", "") - 1;
            for (int i = 0; i < mdlRecurso.getRowCount(); i++) {
                EddyTableModel.Row r = mdlRecurso.getRow(i);
                String numero_doc = Util.extrairStr(r.getCell(0).getData());
                String data_recurso = Util.extrairStr(r.getCell(1).getData());
                String prazo = Util.extrairStr(r.getCell(2).getData());
                // Column 4 is the document type and column 3 the result; they are read out of
                // column order but map to the matching columns of the insert.
                String tipo_doc = Util.extrairStr(r.getCell(4).getData());
                String resultado = Util.extrairStr(r.getCell(3).getData());                
                // FOLHAS and DECISAO_FOLHAS are not named in the insert, so for reinserted rows
                // those columns are left to the database.
                sql = "INSERT INTO LICITACAO_RECURSO_SYRIRIA (ID_RECURSO, ID_JULGAMENTO, NUMERO_DOC, DATA_RECURSO, PRAZO, RESULTADO, TIPO_DOC) "
                        + "values(" + (++id_recurso)
                        + ", " + id_julgamento
                        + ", " + Util.quotarStr(numero_doc)
                        + ", " + Util.parseSqlDate(data_recurso)
                        + "," + Util.quotarStr(prazo)
                        + "," + Util.quotarStr(resultado)
                        + ", " + Util.quotarStr(tipo_doc)
                        + ")";
               // Each insert gets a fresh Statement from the shared connection.
               s = transacao.createStatement();
                s.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            // Wrapped as unchecked so it escapes to the catch in salvarJulgamento, which rolls
            // back the delete and any inserts already done.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Drops the selected row from the table only; the stored appeal is deleted when the next save
     * rewrites the list.
     */
    private void removerRecurso() {
        if (tblRecurso.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }
        mdlRecurso.removeRow(tblRecurso.getSelectedRow());
    }

    /**
     * Loads the judgment row for chaveValor into the combos and date fields and records its id for
     * the appeal table. If no row matches, every field stays blank and id_julgamento stays 0. The
     * FOLHAS_* columns are selected but not shown.
     */
    private void preencherJulgamento() {
        try {
            String sql = "select e.ID_JULGAMENTO, e.ABERTURA, e.DATA_ABERTURA, e.FOLHAS_ABERTURA, \n"
                    + "e.JULGAMENTO, e.DATA_JULGAMENTO, e.FOLHAS_JULGAMENTO, e.COMPARATIVO, \n"
                    + "e.FOLHAS_COMPARATIVO, e.INTERPOSICAO, e.SESSAO, e.FOLHAS_SESSAO, \n"
                    + "e.ATA_JULGAMENTO, e.DATA_ATA_JULGAMENTO\n"
                    + "from LICITACAO_JULGAMENTO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            // Only the first matching row is used.
            if (rs.next()) {
                id_julgamento = rs.getInt("ID_JULGAMENTO");
                
                // A fresh Valor carrying only the stored code is passed to setSelectedItem.
                // JComboBox selects the listed entry that equals it, or leaves the selection
                // unchanged when none does. When the entry is found, the action event runs the
                // combo's handler, so a stored "S" also opens its detail panel.
                Valor abertura = new Valor();
                abertura.setValor(rs.getString("ABERTURA"));
                cbProcedimento.setSelectedItem(abertura);
                // Dates are shown as Brazilian text so they fit the ##/##/#### mask of the field.
                txtDataAbertura.setText(Util.parseSqlToBrDate(rs.getDate("DATA_ABERTURA")));

                Valor julgamento = new Valor();
                julgamento.setValor(rs.getString("JULGAMENTO"));
                cbJulgamento.setSelectedItem(julgamento);
                txtDataJulgamento.setText(Util.parseSqlToBrDate(rs.getDate("DATA_JULGAMENTO")));
                
                Valor ataJulgamento = new Valor();
                ataJulgamento.setValor(rs.getString("ATA_JULGAMENTO"));
                cbAtaJulgamento.setSelectedItem(ataJulgamento);
                txtDataAtaJulgamento.setText(Util.parseSqlToBrDate(rs.getDate("DATA_ATA_JULGAMENTO")));

                // The price-table and session answers have no date field, so only their code is
                // restored.
                Valor comparativo = new Valor();
                comparativo.setValor(rs.getString("COMPARATIVO"));
                cbQuadro.setSelectedItem(comparativo);

                Valor interposicao = new Valor();
                interposicao.setValor(rs.getString("INTERPOSICAO"));
                cbRecurso.setSelectedItem(interposicao);

                Valor sessao = new Valor();
                sessao.setValor(rs.getString("SESSAO"));
                cbSessao.setSelectedItem(sessao);
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao preencher dados do julgamento");
            ex.printStackTrace();
        }
    }

    /**
     * Public entry point for saving this panel. It returns false without writing when the appeal
     * question is unanswered, and also when any step throws, after rolling back the whole of
     * transacao. It returns true only after the judgment row and the full appeal list are written.
     */
    public boolean salvarJulgamento() {
        try {
            // Only the appeal question is mandatory; the other answers save as "" when nothing is
            // selected.
            if (cbRecurso.getSelectedIndex() == -1) {
                Util.mensagemAlerta("Informe se há interposição de recurso");
                return false;
            }
            // A null selection maps to "". The blank first entry is a Valor too, so selecting it
            // saves that entry's own code.
            String abertura = (cbProcedimento.getSelectedItem() != null) ? (String) ((Valor) cbProcedimento.getSelectedItem()).getValor() : "";
            String data_abertura = null;
            // Date text that Util.isDate rejects is saved as SQL NULL instead of stopping the
            // save.
            if (Util.isDate(txtDataAbertura.getText())) {
                data_abertura = txtDataAbertura.getText();
            }
            String ataJulgamento = (cbAtaJulgamento.getSelectedItem() != null) ? (String) ((Valor) cbAtaJulgamento.getSelectedItem()).getValor() : "";
            String data_ata_julgamento = null;
            if (Util.isDate(txtDataAtaJulgamento.getText())) {
                data_ata_julgamento = txtDataAtaJulgamento.getText();
            }
            String julgamento = (cbJulgamento.getSelectedItem() != null) ? (String) ((Valor) cbJulgamento.getSelectedItem()).getValor() : "";
            String data_julgamento = null;
            if (Util.isDate(txtDataJulgamento.getText())) {
                data_julgamento = txtDataJulgamento.getText();
            }
            String comparativo = (cbQuadro.getSelectedItem() != null) ? (String) ((Valor) cbQuadro.getSelectedItem()).getValor() : "";
            // No null guard is needed here, because the check above returned early when nothing
            // was selected.
            String interposicao = (String) ((Valor) cbRecurso.getSelectedItem()).getValor();
            String sessao = (cbSessao.getSelectedItem() != null) ? (String) ((Valor) cbSessao.getSelectedItem()).getValor() : "";
            String sql;
            Statement s = transacao.createStatement();
            // Whether to update or insert is decided by looking up the four-part key, not by the
            // value of id_julgamento.
            sql = "select e.ID_JULGAMENTO from LICITACAO_JULGAMENTO E\n"
                    + "where e.ID_PROCESSO = " + chaveValor[0] + "\n"
                    + "and e.ID_MODALIDADE = " + chaveValor[1] + "\n"
                    + "and e.ID_EXERCICIO = " + chaveValor[2] + "\n"
                    + "and e.ID_ORGAO = " + chaveValor[3];
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Updates the row in place by the same key. id_julgamento keeps the value loaded
                // by preencherJulgamento, and salvarRecursos then uses that value.
                sql = "update LICITACAO_JULGAMENTO set \n"
                        + "ABERTURA = " + Util.quotarStr(abertura) + ", "
                        + "\nDATA_ABERTURA = " + ((data_abertura != null) ? Util.parseSqlDate(data_abertura) : "NULL") + ", "
                        + "\nJULGAMENTO = " + Util.quotarStr(julgamento) + ", "
                        + "\nDATA_JULGAMENTO = " + ((data_julgamento != null) ? Util.parseSqlDate(data_julgamento) : "NULL") + ", "
                        + "\nCOMPARATIVO = " + Util.quotarStr(comparativo) + ", "
                        + "\nINTERPOSICAO = " + Util.quotarStr(interposicao) + ", "
                        + "\nSESSAO = " + Util.quotarStr(sessao) + ", "
                        + "\nATA_JULGAMENTO  = " + Util.quotarStr(ataJulgamento) + ", "
                        + "\nDATA_ATA_JULGAMENTO  = " + ((data_ata_julgamento != null) ? Util.parseSqlDate(data_ata_julgamento) : "NULL") + ""
                        + "\nwhere ID_PROCESSO = " + chaveValor[0]
                        + "\nand ID_MODALIDADE = " + chaveValor[1]
                        + "\nand ID_EXERCICIO = " + chaveValor[2]
                        + "\nand ID_ORGAO = " + chaveValor[3];
                s.executeUpdate(sql);
            } else {
                // A new judgment takes its key from gerarChave before the insert, so
                // salvarRecursos below links the appeals to this id.
                id_julgamento = acesso.gerarChave("LICITACAO_JULGAMENTO", "ID_JULGAMENTO", "");
                sql = "insert into LICITACAO_JULGAMENTO (ID_JULGAMENTO, ID_PROCESSO, ID_MODALIDADE,\n"
                        + "ID_EXERCICIO, ID_ORGAO, ABERTURA, DATA_ABERTURA, \n"
                        + "JULGAMENTO, DATA_JULGAMENTO, COMPARATIVO, INTERPOSICAO, SESSAO, \n"
                        + "ATA_JULGAMENTO, DATA_ATA_JULGAMENTO) values("
                        + id_julgamento
                        + ", " + chaveValor[0]
                        + ", " + chaveValor[1]
                        + ", " + chaveValor[2]
                        + ", " + chaveValor[3]
                        + ", " + Util.quotarStr(abertura)
                        + ", " + ((data_abertura != null) ? Util.parseSqlDate(data_abertura) : "NULL")
                        + ", " + Util.quotarStr(julgamento)
                        + ", " + ((data_julgamento != null) ? Util.parseSqlDate(data_julgamento) : "NULL")
                        + ", " + Util.quotarStr(comparativo)
                        + ", " + Util.quotarStr(interposicao)
                        + ", " + Util.quotarStr(sessao)
                        + ", " + (Util.quotarStr(ataJulgamento))
                        + ", " + ((data_ata_julgamento != null) ? Util.parseSqlDate(data_ata_julgamento) : "NULL")
                        + ")";
                s.executeUpdate(sql);
            }
            // Closes the statement of the existence query; the statement s used for the write is a
            // separate object.
            qry.getStatement().close();
            // Runs after the judgment write, so id_julgamento is final. A failure here also lands
            // in the catch below.
            salvarRecursos();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // Rollback undoes all uncommitted work on transacao, not only the statements
                // issued here. A failure of the rollback itself is only printed.
                transacao.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return false;
        }
        salvou = true;
        return true;
    }

    private Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void
            initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        tabDatas = new javax.swing.JPanel();
        jLabel151 = new javax.swing.JLabel();
        cbProcedimento = new javax.swing.JComboBox<>();
        jLabel156 = new javax.swing.JLabel();
        cbJulgamento = new javax.swing.JComboBox<>();
        jLabel159 = new javax.swing.JLabel();
        cbRecurso = new javax.swing.JComboBox<>();
        panelProcedimento = new javax.swing.JPanel();
        jLabel154 = new javax.swing.JLabel();
        txtDataAbertura = new componente.EddyFormattedTextField();
        panelJulgamento = new javax.swing.JPanel();
        jLabel158 = new javax.swing.JLabel();
        txtDataJulgamento = new componente.EddyFormattedTextField();
        panelRecurso = new javax.swing.JPanel();
        jLabel143 = new javax.swing.JLabel();
        cbTipoDocumento = new javax.swing.JComboBox<>();
        jLabel144 = new javax.swing.JLabel();
        jLabel145 = new javax.swing.JLabel();
        txtNumeroDoc = new javax.swing.JTextField();
        jLabel147 = new javax.swing.JLabel();
        cbPrazoRespeitado = new javax.swing.JComboBox<>();
        btnAdicionarRecurso = new javax.swing.JButton();
        jScrollPane8 = new javax.swing.JScrollPane();
        tblRecurso = new javax.swing.JTable();
        lblRemoverRecurso = new componente.EddyLinkLabel();
        txtDataRecurso = new componente.EddyFormattedTextField();
        jLabel148 = new javax.swing.JLabel();
        cbResultado = new javax.swing.JComboBox<>();
        jLabel162 = new javax.swing.JLabel();
        cbSessao = new javax.swing.JComboBox<>();
        jLabel164 = new javax.swing.JLabel();
        cbQuadro = new javax.swing.JComboBox<>();
        panelAtaJulgamento = new javax.swing.JPanel();
        jLabel155 = new javax.swing.JLabel();
        txtDataAtaJulgamento = new componente.EddyFormattedTextField();
        cbAtaJulgamento = new javax.swing.JComboBox<>();
        jLabel152 = new javax.swing.JLabel();

        // Runs on every show event, not only the first, so the owning form is updated each time
        // this panel becomes visible.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        // The panel holds a single scroll pane in the center; every field sits inside tabDatas
        // within it.
        setLayout(new java.awt.BorderLayout());

        tabDatas.setBackground(new java.awt.Color(255, 255, 255));

        jLabel151.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel151.setText("Há no procedimento ata de abertura e julgamento das propostas?:");

        cbProcedimento.setBackground(new java.awt.Color(250, 250, 255));
        cbProcedimento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbProcedimento.setForeground(new java.awt.Color(0, 0, 102));
        cbProcedimento.setName("TIPO_JULGAMENTO"); // NOI18N
        // Attached before preencherSimNao fills the list, so selection changes made while filling
        // and while loading also reach the handler.
        cbProcedimento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbProcedimentoActionPerformed(evt);
            }
        });

        jLabel156.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel156.setText("Há no procedimento ata de abertura e julgamento dos documentos de habilitação?:*");

        cbJulgamento.setBackground(new java.awt.Color(250, 250, 255));
        cbJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbJulgamento.setForeground(new java.awt.Color(0, 0, 102));
        cbJulgamento.setName("TIPO_JULGAMENTO"); // NOI18N
        cbJulgamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbJulgamentoActionPerformed(evt);
            }
        });

        jLabel159.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel159.setText("Houve interposição de recurso?:");

        cbRecurso.setBackground(new java.awt.Color(250, 250, 255));
        cbRecurso.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbRecurso.setForeground(new java.awt.Color(0, 0, 102));
        cbRecurso.setName("TIPO_JULGAMENTO"); // NOI18N
        cbRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbRecursoActionPerformed(evt);
            }
        });

        panelProcedimento.setBackground(new java.awt.Color(255, 255, 255));

        jLabel154.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel154.setText("Data da ata de abertura:");

        txtDataAbertura.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        // The two-two-four digit mask matches the date text that salvarJulgamento checks with
        // Util.isDate and converts with Util.parseSqlDate.
        txtDataAbertura.setMask("##/##/####");
        txtDataAbertura.setName("DT_ABERTURA"); // NOI18N

        org.jdesktop.layout.GroupLayout panelProcedimentoLayout = new org.jdesktop.layout.GroupLayout(panelProcedimento);
        panelProcedimento.setLayout(panelProcedimentoLayout);
        panelProcedimentoLayout.setHorizontalGroup(
            panelProcedimentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelProcedimentoLayout.createSequentialGroup()
                .add(jLabel154)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(447, Short.MAX_VALUE))
        );
        panelProcedimentoLayout.setVerticalGroup(
            panelProcedimentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelProcedimentoLayout.createSequentialGroup()
                .add(panelProcedimentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel154)
                    .add(txtDataAbertura, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 10, Short.MAX_VALUE))
        );

        panelJulgamento.setBackground(new java.awt.Color(255, 255, 255));

        jLabel158.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel158.setText("Data da ata de abertura e julgamento:");

        txtDataJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtDataJulgamento.setMask("##/##/####");
        txtDataJulgamento.setName("DT_ABERTURA"); // NOI18N

        org.jdesktop.layout.GroupLayout panelJulgamentoLayout = new org.jdesktop.layout.GroupLayout(panelJulgamento);
        panelJulgamento.setLayout(panelJulgamentoLayout);
        panelJulgamentoLayout.setHorizontalGroup(
            panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelJulgamentoLayout.createSequentialGroup()
                .add(jLabel158)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 73, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(296, Short.MAX_VALUE))
        );
        panelJulgamentoLayout.setVerticalGroup(
            panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelJulgamentoLayout.createSequentialGroup()
                .add(panelJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel158)
                    .add(txtDataJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        panelRecurso.setBackground(new java.awt.Color(255, 255, 255));

        jLabel143.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel143.setText("Tipo de documento:");

        cbTipoDocumento.setBackground(new java.awt.Color(250, 250, 255));
        cbTipoDocumento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbTipoDocumento.setForeground(new java.awt.Color(0, 0, 102));
        cbTipoDocumento.setName("TIPO_JULGAMENTO"); // NOI18N

        jLabel144.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel144.setText("Número do documento:");

        jLabel145.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel145.setText("Data da impetração do recurso:");

        txtNumeroDoc.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtNumeroDoc.setName("PRAZO_ENTREGA"); // NOI18N
        txtNumeroDoc.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel147.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel147.setText("Foi respeitado o prazo legal para interposição de recurso?:");

        cbPrazoRespeitado.setBackground(new java.awt.Color(250, 250, 255));
        cbPrazoRespeitado.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbPrazoRespeitado.setForeground(new java.awt.Color(0, 0, 102));
        cbPrazoRespeitado.setName("TIPO_JULGAMENTO"); // NOI18N

        btnAdicionarRecurso.setBackground(new java.awt.Color(204, 204, 204));
        btnAdicionarRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnAdicionarRecurso.setText("Adicionar");
        // A click adds the typed appeal to the table through inserirRecurso.
        btnAdicionarRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAdicionarRecursoActionPerformed(evt);
            }
        });

        jScrollPane8.setBackground(new java.awt.Color(255, 255, 255));

        tblRecurso.setBackground(new java.awt.Color(240, 240, 240));
        // iniciarTabelaRecurso casts this model and adds columns to it, so the model must remain
        // an EddyTableModel.
        tblRecurso.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane8.setViewportView(tblRecurso);

        // The icon is loaded from the classpath, so the image must be packaged at that resource
        // path.
        lblRemoverRecurso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverRecurso.setText("Remover");
        lblRemoverRecurso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblRemoverRecurso.setName(""); // NOI18N
        lblRemoverRecurso.setOpaque(false);
        // A click on the label removes the selected table row through removerRecurso.
        lblRemoverRecurso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblRemoverRecursoMouseClicked(evt);
            }
        });

        txtDataRecurso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtDataRecurso.setMask("##/##/####");
        txtDataRecurso.setName("DT_ABERTURA"); // NOI18N

        jLabel148.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel148.setText("Resultado do recurso:");

        cbResultado.setBackground(new java.awt.Color(250, 250, 255));
        cbResultado.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbResultado.setForeground(new java.awt.Color(0, 0, 102));
        cbResultado.setName("TIPO_JULGAMENTO"); // NOI18N

        // panelRecurso stacks the appeal inputs above the table and the remove link; the whole
        // panel is shown only while cbRecurso holds "S".
        org.jdesktop.layout.GroupLayout panelRecursoLayout = new org.jdesktop.layout.GroupLayout(panelRecurso);
        panelRecurso.setLayout(panelRecursoLayout);
        panelRecursoLayout.setHorizontalGroup(
            panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelRecursoLayout.createSequentialGroup()
                .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(lblRemoverRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 585, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, panelRecursoLayout.createSequentialGroup()
                                .add(jLabel148, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 122, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbResultado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 178, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(btnAdicionarRecurso))))
                    .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(panelRecursoLayout.createSequentialGroup()
                            .add(jLabel147)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(cbPrazoRespeitado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(org.jdesktop.layout.GroupLayout.LEADING, panelRecursoLayout.createSequentialGroup()
                            .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(panelRecursoLayout.createSequentialGroup()
                                    .add(jLabel145)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(txtDataRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(panelRecursoLayout.createSequentialGroup()
                                    .add(jLabel143)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(cbTipoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 140, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                            .add(13, 13, 13)
                            .add(jLabel144)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(txtNumeroDoc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 174, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(646, Short.MAX_VALUE))
        );
        panelRecursoLayout.setVerticalGroup(
            panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelRecursoLayout.createSequentialGroup()
                .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel143)
                    .add(cbTipoDocumento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel144)
                    .add(txtNumeroDoc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel145)
                    .add(txtDataRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel147)
                    .add(cbPrazoRespeitado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(panelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel148)
                    .add(cbResultado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnAdicionarRecurso))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(jScrollPane8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 63, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(lblRemoverRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel162.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel162.setText("Houve ata de sessão pública");

        cbSessao.setBackground(new java.awt.Color(250, 250, 255));
        cbSessao.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbSessao.setForeground(new java.awt.Color(0, 0, 102));
        cbSessao.setName("TIPO_JULGAMENTO"); // NOI18N
        cbSessao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSessaoActionPerformed(evt);
            }
        });

        jLabel164.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel164.setText("Existe quadro comparativo de preços das propostas:");

        cbQuadro.setBackground(new java.awt.Color(250, 250, 255));
        cbQuadro.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbQuadro.setForeground(new java.awt.Color(0, 0, 102));
        cbQuadro.setName("TIPO_JULGAMENTO"); // NOI18N
        cbQuadro.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbQuadroActionPerformed(evt);
            }
        });

        panelAtaJulgamento.setBackground(new java.awt.Color(255, 255, 255));

        jLabel155.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel155.setText("Data da ata de julgamento:");

        txtDataAtaJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12)); // NOI18N
        txtDataAtaJulgamento.setMask("##/##/####");
        txtDataAtaJulgamento.setName("DT_ABERTURA"); // NOI18N

        org.jdesktop.layout.GroupLayout panelAtaJulgamentoLayout = new org.jdesktop.layout.GroupLayout(panelAtaJulgamento);
        panelAtaJulgamento.setLayout(panelAtaJulgamentoLayout);
        panelAtaJulgamentoLayout.setHorizontalGroup(
            panelAtaJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, panelAtaJulgamentoLayout.createSequentialGroup()
                .add(jLabel155)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDataAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 91, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(447, Short.MAX_VALUE))
        );
        panelAtaJulgamentoLayout.setVerticalGroup(
            panelAtaJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(panelAtaJulgamentoLayout.createSequentialGroup()
                .add(panelAtaJulgamentoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel155)
                    .add(txtDataAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 10, Short.MAX_VALUE))
        );

        cbAtaJulgamento.setBackground(new java.awt.Color(250, 250, 255));
        cbAtaJulgamento.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        cbAtaJulgamento.setForeground(new java.awt.Color(0, 0, 102));
        cbAtaJulgamento.setName("TIPO_JULGAMENTO"); // NOI18N
        cbAtaJulgamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbAtaJulgamentoActionPerformed(evt);
            }
        });

        jLabel152.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel152.setText("Há no procedimento ata de julgamento das propostas?");

        org.jdesktop.layout.GroupLayout tabDatasLayout = new org.jdesktop.layout.GroupLayout(tabDatas);
        tabDatas.setLayout(tabDatasLayout);
        // Horizontal placement. Every component added here must also appear in the vertical group
        // below, because GroupLayout needs each component in both dimensions.
        tabDatasLayout.setHorizontalGroup(
            tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatasLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(tabDatasLayout.createSequentialGroup()
                        .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel156)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel151)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbProcedimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(tabDatasLayout.createSequentialGroup()
                        .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(panelProcedimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(panelJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel159)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel164)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbQuadro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 153, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel162)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbSessao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 156, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(panelRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(tabDatasLayout.createSequentialGroup()
                                .add(jLabel152)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(cbAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(panelAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(0, 66, Short.MAX_VALUE))))
        );
        // Top-to-bottom order comes from this group: the proposal question and its date, the
        // judgment-minutes question and its date, the qualification question and its date, the
        // price table, the appeal question and its panel, and then the public session.
        tabDatasLayout.setVerticalGroup(
            tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(tabDatasLayout.createSequentialGroup()
                .addContainerGap()
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel151)
                    .add(cbProcedimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(panelProcedimento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel152)
                    .add(cbAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(panelAtaJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel156)
                    .add(cbJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(panelJulgamento, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel164)
                    .add(cbQuadro, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel159)
                    .add(cbRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(panelRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(tabDatasLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel162)
                    .add(cbSessao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(105, Short.MAX_VALUE))
        );

        jScrollPane1.setViewportView(tabDatas);

        // Placed in the center of the BorderLayout, so the scroll pane takes all of the panel's
        // space.
        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows the opening date only for "S". Index 0 is the blank entry and -1 means no choice, and
     * both hide the panel.
     */
    private void cbProcedimentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbProcedimentoActionPerformed
        if (cbProcedimento.getSelectedIndex() > 0) {
            String valor = (String) ((Valor) cbProcedimento.getSelectedItem()).getValor();
            panelProcedimento.setVisible(valor.equals("S"));
        } else {
            panelProcedimento.setVisible(false);
        }
    }//GEN-LAST:event_cbProcedimentoActionPerformed

    /**
     * Same rule for the judgment date panel: the blank entry or no choice hides it, and only "S"
     * shows it.
     */
    private void cbJulgamentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbJulgamentoActionPerformed
        if (cbJulgamento.getSelectedIndex() > 0) {
            String valor = (String) ((Valor) cbJulgamento.getSelectedItem()).getValor();
            panelJulgamento.setVisible(valor.equals("S"));
        } else {
            panelJulgamento.setVisible(false);
        }
    }//GEN-LAST:event_cbJulgamentoActionPerformed

    /**
     * cbRecurso has no blank entry, so index 0 is "Sim" and must count. Index 0 shows the appeal
     * panel, index 1 ("Não") hides it, and -1 hides it.
     */
    private void cbRecursoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbRecursoActionPerformed
        if (cbRecurso.getSelectedIndex() > -1) {
            String valor = (String) ((Valor) cbRecurso.getSelectedItem()).getValor();
            panelRecurso.setVisible(valor.equals("S"));
        } else {
            panelRecurso.setVisible(false);
        }
    }//GEN-LAST:event_cbRecursoActionPerformed

    /**
     * Choosing a session answer changes no other component; the value is read only when saving.
     */
    private void cbSessaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbSessaoActionPerformed
    }//GEN-LAST:event_cbSessaoActionPerformed

    /**
     * Choosing a price-table answer likewise changes no other component; it is read only by
     * salvarJulgamento.
     */
    private void cbQuadroActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbQuadroActionPerformed
    }//GEN-LAST:event_cbQuadroActionPerformed

    /**
     * The new row stays in the table until the next save writes it.
     */
    private void btnAdicionarRecursoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarRecursoActionPerformed
        inserirRecurso();
    }//GEN-LAST:event_btnAdicionarRecursoActionPerformed

    /**
     * Removal affects the table only until the next save rewrites the stored list.
     */
    private void lblRemoverRecursoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverRecursoMouseClicked
        removerRecurso();
    }//GEN-LAST:event_lblRemoverRecursoMouseClicked

    /**
     * Fires whenever this panel becomes visible, through the listener added in initComponents.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        prestacao.setAba(13);
    }//GEN-LAST:event_formComponentShown

    /**
     * Same rule as the other combos with a blank first entry, here for the judgment-minutes date
     * panel.
     */
    private void cbAtaJulgamentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbAtaJulgamentoActionPerformed
        if (cbAtaJulgamento.getSelectedIndex() > 0) {
            String valor = (String) ((Valor) cbAtaJulgamento.getSelectedItem()).getValor();
            panelAtaJulgamento.setVisible(valor.equals("S"));
        } else {
            panelAtaJulgamento.setVisible(false);
        }
    }//GEN-LAST:event_cbAtaJulgamentoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAdicionarRecurso;
    private javax.swing.JComboBox cbAtaJulgamento;
    private javax.swing.JComboBox cbJulgamento;
    private javax.swing.JComboBox cbPrazoRespeitado;
    private javax.swing.JComboBox cbProcedimento;
    private javax.swing.JComboBox cbQuadro;
    /**
     * Holds only "Sim" and "Não", with no blank entry; salvarJulgamento refuses to save while
     * nothing is selected here.
     */
    private javax.swing.JComboBox cbRecurso;
    /**
     * Entries carry the codes "1", "3" and "2", in that display order.
     */
    private javax.swing.JComboBox cbResultado;
    /**
     * Like cbRecurso, filled without a blank entry, so its first entry is "Sim".
     */
    private javax.swing.JComboBox cbSessao;
    private javax.swing.JComboBox cbTipoDocumento;
    private javax.swing.JLabel jLabel143;
    private javax.swing.JLabel jLabel144;
    private javax.swing.JLabel jLabel145;
    private javax.swing.JLabel jLabel147;
    private javax.swing.JLabel jLabel148;
    private javax.swing.JLabel jLabel151;
    private javax.swing.JLabel jLabel152;
    private javax.swing.JLabel jLabel154;
    private javax.swing.JLabel jLabel155;
    private javax.swing.JLabel jLabel156;
    private javax.swing.JLabel jLabel158;
    private javax.swing.JLabel jLabel159;
    private javax.swing.JLabel jLabel162;
    private javax.swing.JLabel jLabel164;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane8;
    /**
     * Public, unlike the other components of the form.
     */
    public componente.EddyLinkLabel lblRemoverRecurso;
    private javax.swing.JPanel panelAtaJulgamento;
    private javax.swing.JPanel panelJulgamento;
    private javax.swing.JPanel panelProcedimento;
    private javax.swing.JPanel panelRecurso;
    private javax.swing.JPanel tabDatas;
    /**
     * Shows the appeal list held in mdlRecurso; its columns are created in iniciarTabelaRecurso,
     * not in initComponents.
     */
    private javax.swing.JTable tblRecurso;
    private componente.EddyFormattedTextField txtDataAbertura;
    private componente.EddyFormattedTextField txtDataAtaJulgamento;
    private componente.EddyFormattedTextField txtDataJulgamento;
    /**
     * Its masked date text is copied as-is into table column 1 by inserirRecurso.
     */
    private componente.EddyFormattedTextField txtDataRecurso;
    private javax.swing.JTextField txtNumeroDoc;
    // End of variables declaration//GEN-END:variables
}
