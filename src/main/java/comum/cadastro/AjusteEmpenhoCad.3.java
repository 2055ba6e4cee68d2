package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Form for ajustes of empenhos and their executions. Ajustes are keyed by the órgão in id_orgao
 * and the exercise in id_exercicio.
 */
public class AjusteEmpenhoCad extends JFrame {
    private EddyTableModel mdlResponsaveisMed;
    private EddyTableModel mdlAjustes;
    private EddyTableModel mdlExecucoes;
    private final Acesso acesso;
    private final Connection transacao;
    String id_orgao;
    int id_exercicio;
    DadosAjuste dadosAjuste;
    DadosExecucao dadosExecucao;
    private JTable tblAjustes;
    private JTextField txtCodigoAjuste;
    private EddyFormattedTextField txtDataEmpenho;
    private EddyFormattedTextField txtEmpenho;
    private JTextField txtOF;

    /**
     * Builds the six model columns, sets their widths, hides the id columns and then fills the
     * table. The fill must come after the columns exist, because rows are written by cell index.
     */
    private void iniciarTabelaAjustes() {
        mdlAjustes = (EddyTableModel) tblAjustes.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("ID_AJUSTE");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código de Ajuste");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_REGEMPENHO");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_COMPRA");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_ATAREGISTRO");
        c.setAlign(0);
        mdlAjustes.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // There is one width per model column, six in all, and this array is read by view index
        // before any column is hidden. The width of 1 belongs to the columns removed right after.
        int[] t = {100, 100, 100, 1, 1, 1};
        for (int i = 0; i < tblAjustes.getColumnModel().getColumnCount(); i++) {
            tblAjustes.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblAjustes.getColumn(tblAjustes.getColumnName(i)).setPreferredWidth(t[i]);
        }

        // columns only kept in the model
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(5));
        // Removal runs from the highest index down, because each removeColumn shifts the view
        // indices after it. The model keeps all six columns, so cells 0, 3, 4 and 5 stay readable
        // by model index even though only Empenho and Código de Ajuste are shown.
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(4));
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(3));
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(0));
        preencherTabelaAjustes();
    }

    /**
     * This lists only empenhos of type 'EMO' for the current órgão and exercise. The join also
     * requires the empenho to belong to the same órgão and year as the ajuste, and DISTINCT drops
     * repeated rows from the join.
     */
    private void preencherTabelaAjustes() {
        String sql = "SELECT DISTINCT A.ID_AJUSTE, A.ID_EMPENHO, C.CODIGO_AJUSTE,C.ID_REGEMPENHO, C.ID_CONTRATO, C.ID_COMPRA, C.ID_ATAREGISTRO,A.EXERCICIO_EMPENHO "
                + "FROM AJUSTE_EMPENHO A  "
                + "INNER JOIN CONTABIL_EMPENHO C ON C.ID_EMPENHO = A.ID_EMPENHO     "
                + "AND C.ID_EXERCICIO = A.EXERCICIO_EMPENHO      "
                + "AND C.ID_ORGAO = A.ID_ORGAO      "
                + "AND C.TIPO_DESPESA IN ('EMO') "
                + "WHERE A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "and c.id_exercicio = " + id_exercicio;
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                // Cell indices follow the six model columns created in iniciarTabelaAjustes.
                EddyTableModel.Row r = mdlAjustes.addRow();
                r.getCell(0).setData(rs.getInt("ID_AJUSTE"));
                // The display form "id/year" is what ajusteValido strips back to digits for its
                // duplicate check, so this format and that check must change together.
                r.getCell(1).setData(rs.getInt("ID_EMPENHO") + "/" + rs.getInt("EXERCICIO_EMPENHO"));
                r.getCell(2).setData(rs.getString("CODIGO_AJUSTE"));
                r.getCell(3).setData(rs.getInt("ID_REGEMPENHO"));
                r.getCell(4).setData(rs.getInt("ID_COMPRA"));
                r.getCell(5).setData(rs.getString("ID_ATAREGISTRO"));
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao listar ajustes");
            ex.printStackTrace();
        }
    }

    private void adicionarAjuste() {
        if (!ajusteValido()) {
            return;
        }
        // A key is drawn from GEN_AJUSTE only after validation passes. A failed insert still uses
        // up that generator value.
        int id_ajuste = Acesso.generatorFirebird(acesso.getConexao(), "GEN_AJUSTE");
        String codigo_ajuste = txtCodigoAjuste.getText().trim();
        String sql;
        String id_empenho = Util.desmascarar(
                txtEmpenho.getMask(),
                txtEmpenho.getText()).trim();

        dadosAjuste.setIdAjuste(id_ajuste);
        dadosAjuste.setCodigoAjuste(codigo_ajuste);
        // The unmasked empenho text is the empenho number followed by a four-digit year. For
        // example, "1232024" gives empenho 123 and year 2024. Input shorter than four characters
        // makes substring throw StringIndexOutOfBoundsException.
        dadosAjuste.setIdEmpenho(Util.extrairInteiro(
                id_empenho.substring(0, id_empenho.length() - 4)));
        dadosAjuste.setExercicioEmpenho(Util.extrairInteiro(
                id_empenho.substring(id_empenho.length() - 4, id_empenho.length())));
        dadosAjuste.setCodigoAjuste(txtCodigoAjuste.getText().trim());
        dadosAjuste.setIdCompra(Util.extrairInteiro(txtOF.getText().trim()));

        sql = "INSERT INTO AJUSTE_EMPENHO("
                + "ID_AJUSTE, "
                + "ID_EMPENHO,"
                + "EXERCICIO_EMPENHO, "
                + "ID_EXERCICIO, "
                + "ID_ORGAO)"
                + "VALUES("
                + dadosAjuste.getIdAjuste() + ", "
                + dadosAjuste.getIdEmpenho() + ", "
                + dadosAjuste.getExercicioEmpenho() + ", "
                + id_exercicio + ", "
                + Util.quotarStr(id_orgao) + ")";
        if (!acesso.executarSQL(sql)) {
            Util.mensagemErro("Erro ao salvar ajuste");
            return;
        } else {
            // The ata is looked up only after the insert has succeeded. It is kept on dadosAjuste
            // so the new table row can show it without reloading the list.
            dadosAjuste.setIdAtaregistro(buscaAtaRegistroEmpenho());
            salvarContratados();
            salvarContratantes();

            Util.mensagemInformacao("Ajuste salvo com sucesso");
            // The form is cleared before the row is built, and the row is built from dadosAjuste,
            // not from the text fields.
            limpaFormularioAjuste();

            // A row is appended to the model instead of reloading the table, and its cell order
            // must match preencherTabelaAjustes.
            EddyTableModel.Row r = mdlAjustes.addRow();
            r.setCellData(0, dadosAjuste.getIdAjuste());
            r.setCellData(1, dadosAjuste.getIdEmpenho() + "/" + dadosAjuste.getExercicioEmpenho());
            r.setCellData(2, dadosAjuste.getCodigoAjuste());
            r.setCellData(3, dadosAjuste.getIdRegempenho());
            r.setCellData(4, dadosAjuste.getIdCompra());
            r.setCellData(5, dadosAjuste.getIdAtaregistro());
        }

    }

    /**
     * Returns the ata of the empenho now held in dadosAjuste. It returns "" when no row matches or
     * the query fails, so callers get no null from this method.
     */
    private String buscaAtaRegistroEmpenho() {
        String sql = "SELECT ID_ATAREGISTRO "
                + "FROM CONTABIL_EMPENHO "
                + "WHERE ID_EMPENHO = " + dadosAjuste.getIdEmpenho()
                + " AND ID_EXERCICIO = " + dadosAjuste.getExercicioEmpenho()
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet rs = acesso.getQuery(sql);
        try {
            if (rs.next()) {
                return rs.getString("ID_ATAREGISTRO");
            } else {
                // An empenho without a matching row yields "" rather than null.
                return "";
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar ata de registro do empenho");
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Only contratantes and contratados are saved here. The AJUSTE_EMPENHO row itself is not
     * changed.
     */
    private void alterarAjuste() {
        salvarContratantes();
        salvarContratados();
        Util.mensagemInformacao("Alteração salva com sucesso");
    }

    private void removerAjuste() {
        if (tblAjustes.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item");
            return;
        }

        // The id comes from model cell 0, which is hidden in the view, so hiding columns does not
        // affect which ajuste is deleted.
        String sql = "DELETE FROM AJUSTE_EMPENHO "
                + "WHERE ID_AJUSTE = " + mdlAjustes.getRow(tblAjustes.getSelectedRow()).getCell(0).getData().toString();
        // The three deletes run in order, and each runs only if the previous one succeeded. The
        // table row is removed only after all three succeed, so a failure leaves it listed.
        if (Util.confirmado("Deseja excluir o ajuste selecionado?")) {
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Erro ao excluir ajuste");
                return;
            } else {
                sql = "DELETE FROM LICITACAO_ATA_CONTRATADO "
                        + "WHERE ID_EMPENHO = " + mdlAjustes.getRow(tblAjustes.getSelectedRow()).getCell(1).getData().toString();
                if (!acesso.executarSQL(sql)) {
                    Util.mensagemErro("Erro ao excluir contratados do ajuste");
                    return;
                } else {
                    sql = "DELETE FROM AJUSTE_EMPENHO_CONTRATANTE "
                            + "WHERE ID_EMPENHO = " + mdlAjustes.getRow(tblAjustes.getSelectedRow()).getCell(3).getData().toString();
                    if (!acesso.executarSQL(sql)) {
                        Util.mensagemErro("Erro ao excluir contratantes do ajuste");
                        return;
                    } else {
                        mdlAjustes.removeRow(tblAjustes.getSelectedRow());
                        Util.mensagemInformacao("Ajuste excluído com sucesso");
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own alert. The duplicate
     * check comes first, so a repeated empenho is reported before any missing field.
     */
    private boolean ajusteValido() {
        String empenho = Util.desmascarar(
                txtEmpenho.getMask(),
                txtEmpenho.getText()).trim();
        String empenho_atual;
        if (mdlAjustes.getRowCount() > 0) {
            empenho_atual = "";
            for (int i = 0; i < mdlAjustes.getRowCount(); i++) {
                // Rows store the empenho as "id/year", so removing the slash rebuilds the same
                // digit string the mask produces. For example, "123/2024" becomes "1232024". Both
                // sides are then compared as integers.
                empenho_atual = mdlAjustes.getRow(i).getCell(1).getData().toString().replace("/", "").trim();
                if (Util.extrairInteiro(
                        empenho.substring(0, empenho.length())) == Util.extrairInteiro(
                        empenho_atual.substring(0, empenho_atual.length()))) {
                    Util.mensagemAlerta("Já existe um cadastro para este empenho");
                    return false;
                }
            }
        }

        if (txtCodTipoDocumento.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione o Tipo de Documento");
            return false;
        }

        if (txtNomeRazaoSocial.getText().equals("")) {
            Util.mensagemAlerta("Preencha a Razão Socia");
            return false;
        }

        // An empty date is caught after the mask is stripped, because the raw text still holds
        // mask characters. Only a non-empty date goes on to the isDate check.
        if (Util.desmascarar(txtDataEmpenho.getMask(),
                txtDataEmpenho.getText()).trim().equals("")) {
            Util.mensagemAlerta("Preencha a Data do Empenho");
            return false;
        }

        if (!Util.isDate(txtDataEmpenho.getText())) {
            Util.mensagemAlerta("Data do Empenho inválida");
            return false;
        }

        if (txtValorEmpenho.getText().trim().equals("")) {
            Util.mensagemAlerta("Preencha o Valor do Empenho");
            return false;
        }

        return true;
    }

// <editor-fold defaultstate="collapsed" desc="Execução">
    private JComboBox cbResponsavelTI;
    private JTable tblExecucoes;
    private JTable tblResponsaveisMed;
    private JTextField txtCargoResponsavelExecucao;
    private JComboBox txtCodTipoDocumento;
    private EddyFormattedTextField txtCpfServidor;
    private JTextField txtNomeRazaoSocial;
    private JTextField txtNomeResponsavelExecucao;
    private EddyNumericField txtValorEmpenho;

    /**
     * Builds the 36 execution columns. The boolean column is configured before any column is
     * hidden, and the data is loaded last.
     */
    private void iniciarTabelaExecucao() {
        mdlExecucoes = (EddyTableModel) tblExecucoes.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Data");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Situação do Ajuste");
        c.setAlign(2);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Regime");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Objeto");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Pactuado");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Obra");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Forma Recebimento");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Recebimento");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Termo");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Vistoria");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Inexecucao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Motivo");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Motivo aceito");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Motivo inexecucao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Sancao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Prestacao Servico");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empresa Contratada");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cessao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo Controle");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Medicao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Numero Medicao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data Medicao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Percentual Medicao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Supressao Obra");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Motivo paralisacao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Codigo execucao");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Número de Execução");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Medição");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Empenho");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("VALOR_DOCUMENTO");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CORPO_TECNICO");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("PREPOSTO");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("FISCAL");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("DATA_PROCESSO");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("ID_EXERCICIO");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Enviado Fase IV");
        c.setAlign(0);
        mdlExecucoes.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // There are 36 widths, one per column added above. Adding a column without adding a width
        // makes t[i] throw ArrayIndexOutOfBoundsException in the loop below.
        int[] t = {30, 10, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30, 30, 30, 30, 30,
            30};
        for (int i = 0; i < tblExecucoes.getColumnModel().getColumnCount(); i++) {
            tblExecucoes.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblExecucoes.getColumn(tblExecucoes.getColumnName(i)).setPreferredWidth(t[i]);
        }
        // Index 35 is the last model column, "Enviado Fase IV", which renders and edits as a
        // checkbox. This must run before ocultaColunasExecucao, while view and model indices still
        // match; once columns are hidden, view index 35 would point elsewhere or not exist.
        tblExecucoes.getColumnModel().getColumn(35).setCellRenderer(tblExecucoes.getDefaultRenderer(Boolean.class));
        tblExecucoes.getColumnModel().getColumn(35).setCellEditor(tblExecucoes.getDefaultEditor(Boolean.class));

        tblExecucoes.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Any click on a valid cell saves the send status for that row, not only clicks on
                // the checkbox column.
                int linha = tblExecucoes.rowAtPoint(evt.getPoint());
                int coluna = tblExecucoes.columnAtPoint(evt.getPoint());

                if (linha >= 0 && coluna >= 0) {
                    // The row index comes from the view and is passed on as is, so it matches the
                    // model row only while the table is neither sorted nor filtered.
                    salvarStatusEnviadoExecucao(linha);
                }
            }
        });
        // Columns are hidden before the fill, so renderer setup by index must stay above this
        // call.
        ocultaColunasExecucao();
        preencherTabelaExecucao();
    }

    private void adicionarResponsavelMed() {
        // CPF and name are required, while cargo may stay empty. The CPF emptiness test uses the
        // raw text, so mask characters would count as filled.
        if (!txtCpfServidor.getText().trim().equals("")
                && !txtNomeResponsavelExecucao.getText().trim().equals("")) {
            String cpf = txtCpfServidor.getText();
            String nome = txtNomeResponsavelExecucao.getText();
            String cargo = txtCargoResponsavelExecucao.getText();
            // Index 0 of the combo is treated as no choice, the same as no selection at all, and
            // stores "" as the TI area.
            String areaTI = cbResponsavelTI.getSelectedIndex() > 0
                    ? ((Valor) cbResponsavelTI.getSelectedItem()).getValor().toString()
                    : "";

            // Cell order is CPF, name, cargo and TI area, matching the order salvarResponsaveisMed
            // reads back.
            EddyTableModel.Row r = mdlResponsaveisMed.addRow();
            r.setCellData(0, cpf);
            r.setCellData(1, nome);
            r.setCellData(2, cargo);
            r.setCellData(3, areaTI);

            mdlResponsaveisMed.fireTableDataChanged();
        } else {
            Util.mensagemAlerta("Informe todos campos!");
        }
    }

    private void removerResponsavelMed() {
        // A selection of -1 means nothing is selected, so nothing is removed.
        if (tblResponsaveisMed.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        mdlResponsaveisMed.removeRow(tblResponsaveisMed.getSelectedRow());

    }

    /**
     * This replaces the responsible people of the execution. All existing rows for ID_EXECUCAO are
     * deleted, then one row is inserted per table row. The commit happens inside the loop, so when
     * the table is empty this method issues the delete but never commits it.
     */
    private void salvarResponsaveisMed() {
        try {
            String sql = "DELETE FROM CONTABIL_EXECUCAO_RESP_MED WHERE "
                    + "ID_EXECUCAO = " + dadosExecucao.getIdExecucao();

            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            for (int i = 0; i < mdlResponsaveisMed.getRowCount(); i++) {
                EddyTableModel.Row r = mdlResponsaveisMed.getRow(i);
                String cpf = Util.extrairStr(r.getCell(0).getData());
                String nome = Util.extrairStr(r.getCell(1).getData());
                String cargo = Util.extrairStr(r.getCell(2).getData());
                String areaTI = Util.extrairStr(r.getCell(3).getData());

                // A new key is generated for every inserted row. Keys are not kept across saves,
                // because every save deletes and re-inserts all rows.
                int id_responsavel = acesso.gerarChave("CONTABIL_EXECUCAO_RESP_MED", "ID_RESPONSAVEL", "");

                sql = "INSERT INTO CONTABIL_EXECUCAO_RESP_MED (ID_RESPONSAVEL, "
                        + "ID_EXECUCAO, "
                        + "CPF, "
                        + "NOME, "
                        + "CARGO, "
                        + "AREA_TI, "
                        + "ID_ORGAO) VALUES("
                        + id_responsavel + ", "
                        + dadosExecucao.getIdExecucao() + ", "
                        + Util.quotarStr(cpf) + ", "
                        + Util.quotarStr(nome) + ", "
                        + Util.quotarStr(cargo) + ", "
                        + Util.quotarStr(areaTI) + ", "
                        + Util.quotarStr(id_orgao) + ")";
                s = transacao.createStatement();
                s.executeUpdate(sql);
                transacao.commit();
                s.close();
            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao salvar responsáveis pela medição");
            ex.printStackTrace();
        }
    }

    // </editor-fold>
}
