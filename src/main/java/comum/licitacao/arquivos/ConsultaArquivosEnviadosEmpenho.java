/*
 * Shows, in a Swing panel, the send status of the files for empenhos of one contract or ata, or of
 * a given list of empenhos. It covers four tabs (ajuste, execução, documento fiscal and pagamento)
 * and, for contracts only, a table of termos aditivos. The constructor builds the widgets in
 * initComponents and then calls iniciaTela. For each table, iniciaTela creates an EddyTableModel,
 * defines its columns and fills it at once from a query run through acesso. The fields empenhos,
 * isContrato and idContratoAta pick the WHERE clauses. Salvar writes back only the aditivos'
 * Enviado flags; Prazos shows the send deadline for the row selected in the current tab.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaArquivosEnviadosEmpenho extends HotkeyPanel {
    private final Acesso acesso;
    /**
     * Organ id quoted into every query and UPDATE, so all rows shown and saved belong to one
     * organ.
     */
    private final String id_orgao;
    /**
     * Set only by the contract/ata constructor; the list constructor leaves it false, so the
     * execution query there joins through the ATAREGISTRO columns.
     */
    private boolean isContrato;
    /**
     * Id of the contract or ata, masked as ####/#### for display and quoted into queries; stays ""
     * in list mode.
     */
    private String idContratoAta = "";
    /**
     * Each model keeps hidden columns (ID_REGEMPENHO and a date at model indexes 0 and 1) that
     * exibePrazosEmpenho reads even though the JTable no longer shows them.
     */
    private EddyTableModel mdlAjustes;
    private EddyTableModel mdlExecucoes;
    private EddyTableModel mdlDocumentosFiscais;
    private EddyTableModel mdlPagamentos;
    /**
     * Stays null unless the panel was opened for a contract; salvarDadosAditivo relies on that
     * null to skip saving.
     */
    private EddyTableModel mdlTermosAditivos;
    /**
     * When non-null, the ajuste, documento fiscal and pagamento queries, and the first part of the
     * execution query, filter by these empenhos' ID_REGEMPENHO instead of by idContratoAta.
     */
    private List<Empenho> empenhos;
    /**
     * Run after Salvar and Voltar, and may be null, in which case those buttons only act locally.
     */
    private final Callback callback;

    /**
     * Contract/ata mode: empenhos stays null, so the queries select by the contract or ata id, and
     * the header labels are shown.
     */
    public ConsultaArquivosEnviadosEmpenho(Acesso acesso, Callback callback, String id_orgao, boolean isContrato, String idContratoAta) {
        this.acesso = acesso;
        this.isContrato = isContrato;
        this.idContratoAta = idContratoAta;
        this.callback = callback;
        this.id_orgao = id_orgao;
        // Must run before anything else here, since the labels and tables used below are created
        // inside initComponents.
        initComponents();
        lbTipoArquivo.setText(isContrato ? "Contrato: " : "Ata: ");
        // Shows the id through the ####/#### mask; the same mask is applied to the Nº Contrato/Ata
        // column of the execution table.
        lbNumeroArquivo.setText(Util.mascarar("####/####", idContratoAta));
        // isContrato is passed twice: first to show the header labels, and again so that only
        // contracts get the termos aditivos table.
        iniciaTela(true, isContrato);
    }

    /**
     * List mode: isContrato and idContratoAta keep their defaults (false and ""), the header
     * labels are hidden and no aditivos table is built.
     */
    public ConsultaArquivosEnviadosEmpenho(Acesso acesso, Callback callback, String id_orgao, List<Empenho> empenhos) {
        this.acesso = acesso;
        this.empenhos = empenhos;
        this.callback = callback;
        this.id_orgao = id_orgao;
        // Builds the widgets before iniciaTela touches them, as in the other constructor.
        initComponents();
        iniciaTela(false, false);
    }
    
    /**
     * The isContrato parameter shadows the field; the list constructor passes false here, whatever
     * the field holds.
     */
    private void iniciaTela(boolean exibeLabels, boolean isContrato){
        exibeLabels(exibeLabels);
        iniciarTabelas();
        if(isContrato){
            iniciarTabelaAditivos();
        }else{
            // Hides the aditivos area instead of removing it, so mdlTermosAditivos stays null and
            // the Salvar handler skips the UPDATEs.
            scrollTermoAditivo.setVisible(false);
            lblTermosAditivos.setVisible(false);
        }
    }
    
    /**
     * Each call builds its model and runs its query immediately, so all four tabs are loaded
     * during construction rather than when a tab is selected.
     */
    private void iniciarTabelas(){
        iniciarTabelaAjustes();
        iniciarTabelaExecucoes();
        iniciarTabelaDocumentosFiscais();
        iniciarTabelaPagamentos();
    }
    
    private void exibeLabels(boolean exibir){
        lbTipoArquivo.setVisible(exibir);
        lbNumeroArquivo.setVisible(exibir);
    }
    
    /**
     * Model column order (number, code, value, Enviado, deadline) is the one
     * preencherTabelaTermosAditivos writes and salvarDadosAditivo reads back by index.
     */
    private void iniciarTabelaAditivos() {
        tblTermoAditivo.setFont(new Font("Dialog", 0, 11));
        mdlTermosAditivos = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Nº Aditivo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlTermosAditivos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Código aditivo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlTermosAditivos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlTermosAditivos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Enviado");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlTermosAditivos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Prazo de envio");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlTermosAditivos.addColumn(c);
        tblTermoAditivo.setModel(mdlTermosAditivos);
        // Equal preferred widths, so the five columns share the table width evenly.
        int[] tamanhoColunas = {20, 20, 20, 20, 20};
        for (int i = 0; i < tblTermoAditivo.getColumnModel().getColumnCount(); i++) {
            tblTermoAditivo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTermoAditivo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Replaces the Eddy renderer set in the loop for column 3 and adds the Boolean editor, so
        // the Boolean cell data shows and edits as a checkbox.
        tblTermoAditivo.getColumnModel().getColumn(3).setCellRenderer(tblTermoAditivo.getDefaultRenderer(Boolean.class));
        tblTermoAditivo.getColumnModel().getColumn(3).setCellEditor(tblTermoAditivo.getDefaultEditor(Boolean.class));
        preencherTabelaTermosAditivos();
    }
    
    private void preencherTabelaTermosAditivos(){
        try{
            // A child contract's id is its parent id followed by the aditivo number, which is why
            // the join compares T.ID_CONTRATO || T.NUMERO_ADITIVO with C.ID_CONTRATO. SUBSTRING
            // from position 9 keeps what follows an 8-character parent id: parent 00122024 with
            // aditivo 3 gives child 001220243, and the substring yields 3.
            String sql = new StringBuilder()
                    .append("SELECT SUBSTRING(C.ID_CONTRATO FROM 9 FOR 8) AS NUMERO_ADITIVO, \n")
                    .append("T.CODIGO_TERMO, C.VALOR, C.TERMO_ENVIADO, C.DT_ASSINATURA \n")
                    .append("FROM CONTABIL_CONTRATO C \n")
                    .append("    INNER JOIN TERMO_ADITIVO_VINCULO T ON T.ID_CONTRATO = C.ID_PARENTE \n")
                    .append("        AND T.ID_CONTRATO || T.NUMERO_ADITIVO = C.ID_CONTRATO \n")
                    .append("        AND T.ID_ORGAO = C.ID_ORGAO \n")
                    .append("WHERE C.ID_PARENTE = ").append(Util.quotarStr(idContratoAta)).append("\n")
                    .append("    AND C.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
                    .append(" ORDER BY C.DT_INICIO")
                    .toString();
            // Rows are added in DT_INICIO order, so the table lists aditivos in the order they
            // started.
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next()){
                EddyTableModel.Row r = mdlTermosAditivos.addRow();
                r.setCellData(0, rs.getInt("NUMERO_ADITIVO"));
                r.setCellData(1, rs.getString("CODIGO_TERMO"));
                // Stored as already-formatted text, so this column holds a string, not a number.
                r.setCellData(2, Util.parseSqlToBrFloat(rs.getDouble("VALOR")));
                // Only the exact value "S" counts as sent; null or any other value gives false,
                // shown as an unticked box.
                r.setCellData(3, rs.getString("TERMO_ENVIADO") != null && rs.getString("TERMO_ENVIADO").equals("S"));
                // Sent aditivos show "Enviado". Otherwise the deadline is the date
                // Funcao.obterDiaUtil returns for the day after DT_ASSINATURA and the count 10,
                // formatted as a Brazilian date.
                r.setCellData(4, rs.getString("TERMO_ENVIADO") != null && rs.getString("TERMO_ENVIADO").equals("S") ? "Enviado" : Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(rs.getDate("DT_ASSINATURA"), 1), 10)));
                // Only the Enviado cell is made editable here, and that is the only value
                // salvarDadosAditivo writes back.
                r.getCell(3).setEditable(true);
            }
            rs.close();
            // Notifies the JTable once after all rows are added, rather than per row.
            mdlTermosAditivos.fireTableDataChanged();
        }catch(Exception ex){
            Util.mensagemErro("Erro ao listar termos aditivos");
            ex.printStackTrace();
        }
    }
    
    private void salvarDadosAditivo(){
        // Sem contrato a tabela de termos aditivos não é criada
        if(mdlTermosAditivos == null){
            return;
        }
        // One UPDATE per row, writing the current checkbox state whether or not the user changed
        // it.
        for(int i = 0; i < mdlTermosAditivos.getRowCount(); i++){
            // Rebuilds the child id from the parent id and the number in column 0: idContratoAta
            // 00122024 and number 3 give 001220243, matching the id the listing query split.
            int numero_aditivo = Util.extrairInteiro(mdlTermosAditivos.getRow(i).getCell(0).getData());
            // Column 3 holds the Boolean set during loading or by the checkbox editor; true is
            // saved as "S", false as "N".
            String termo_enviado = (boolean) mdlTermosAditivos.getRow(i).getCell(3).getData() ? "S" : "N";
            String sql = "UPDATE CONTABIL_CONTRATO SET TERMO_ENVIADO = " + Util.quotarStr(termo_enviado) +
                " WHERE ID_CONTRATO = " + Util.quotarStr(idContratoAta+numero_aditivo) + " AND ID_PARENTE = " + Util.quotarStr(idContratoAta) +
                " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            // Stops at the first failed UPDATE after showing the message; rows before it have
            // already been passed to executarSQL and later rows are not attempted.
            if (!acesso.executarSQL(sql)){
                Util.mensagemErro("Erro ao salvar informações dos termos aditivos do contrato");
                return;
            }
        }
    }
    
    /**
     * Only the Nº Empenho and Código de ajuste columns stay visible; ID_REGEMPENHO and DT_EMPENHO
     * remain in the model for exibePrazosEmpenho.
     */
    private void iniciarTabelaAjustes() {
        tblAjustes.setFont(new Font("Dialog", 0, 11));
        mdlAjustes = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_REGEMPENHO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlAjustes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DT_EMPENHO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlAjustes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlAjustes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Código de ajuste");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlAjustes.addColumn(c);
        tblAjustes.setModel(mdlAjustes);
        // Widths are set while all four columns are still in the column model, so the array needs
        // an entry per model column.
        int[] tamanhoColunas = {25, 25, 25, 25};
        for (int i = 0; i < tblAjustes.getColumnModel().getColumnCount(); i++) {
            tblAjustes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAjustes.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Removes view column 1 before 0: removing 0 first would shift the date column to index 0
        // and the second call would hide Nº Empenho instead. removeColumn affects only the view;
        // model indexes stay 0 to 3.
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(1));
        tblAjustes.removeColumn(tblAjustes.getColumnModel().getColumn(0));
        preencherTabelaAjustes();
    }
    
    /**
     * Only empenhos with TIPO_DESPESA 'EMO' are listed, ordered by date and then by empenho id.
     */
    private void preencherTabelaAjustes(){
        try{
            // With a list of empenhos the WHERE uses ID_REGEMPENHO IN (...); otherwise it matches
            // ID_CONTRATO or ID_ATAREGISTRO against idContratoAta, depending on isContrato.
            String sql = new StringBuilder()
                .append("SELECT E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, \n")
                .append("E.CODIGO_AJUSTE, E.DATA \n")
                .append("FROM CONTABIL_EMPENHO E \n")
                .append("WHERE ").append(empenhos != null ? "E.ID_REGEMPENHO IN(" + getListEmpenhos()  + ")\n" : (isContrato ? "E.ID_CONTRATO = " : "E.ID_ATAREGISTRO = ") + Util.quotarStr(idContratoAta) + "\n")
                .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(id_orgao))
                .append("    AND E.TIPO_DESPESA = 'EMO' \n")
                .append("ORDER BY E.DATA, E.ID_EMPENHO")
                .toString();
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next()){
                EddyTableModel.Row r = mdlAjustes.addRow();
                r.setCellData(0, rs.getInt("ID_REGEMPENHO"));
                // Keeps the java.sql.Date object; exibePrazosEmpenho casts this cell to
                // java.util.Date, which java.sql.Date extends.
                r.setCellData(1, rs.getDate("DATA"));
                // Shows id/exercise and appends the number only when it is non-zero: ID_EMPENHO
                // 15, ID_EXERCICIO 2024 and NUMERO 2 give "15/2024 - 2", and NUMERO 0 (or NULL,
                // which getInt returns as 0) gives "15/2024".
                r.setCellData(2, rs.getInt("ID_EMPENHO")  + "/" + rs.getInt("ID_EXERCICIO") + (rs.getInt("NUMERO") != 0 ? " - " + rs.getInt("NUMERO") : ""));
                r.setCellData(3, rs.getString("CODIGO_AJUSTE"));
            }
            rs.close();
            mdlAjustes.fireTableDataChanged();
        }catch(Exception ex){
            Util.mensagemErro("Erro ao listar empenhos");
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the comma-separated list of ID_REGEMPENHO values inserted into the IN (...) clauses;
     * returns "" when empenhos is null.
     */
    private String getListEmpenhos(){
        String retorno = "";
        if(empenhos != null){
            for(Empenho e : empenhos){
                retorno += e.getIdRegEmpenho() + ", ";
            }
            // Cuts the string at its last comma, removing the trailing ", ": ids 10 and 11 build
            // "10, 11, ", the last comma is at index 6, and the result is "10, 11".
            return retorno.substring(0, retorno.lastIndexOf(","));
        }
        return retorno;
    }
    
    /**
     * Model columns 0 and 1 (ID_REGEMPENHO, DT_ENTREGA) are hidden after setup; column 7 holds the
     * exported flag used by the Prazos check.
     */
    private void iniciarTabelaExecucoes() {
        tblExecucoes.setFont(new Font("Dialog", 0, 11));
        mdlExecucoes = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_REGEMPENHO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DT_ENTREGA");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        // The header follows isContrato, so in list mode this column is always titled Nº Ata.
        c.setColumn(isContrato ? "Nº Contrato" : "Nº Ata");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Execução");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor da nota");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Medição");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlExecucoes.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Enviado");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlExecucoes.addColumn(c);
        tblExecucoes.setModel(mdlExecucoes);
        int[] tamanhoColunas = {12, 12, 12, 12, 12, 12, 12, 12};
        for (int i = 0; i < tblExecucoes.getColumnModel().getColumnCount(); i++) {
            tblExecucoes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblExecucoes.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 7 is addressed before the two removals, so index 7 is still the model's Enviado
        // column here.
        tblExecucoes.getColumnModel().getColumn(7).setCellRenderer(tblExecucoes.getDefaultRenderer(Boolean.class));
        tblExecucoes.getColumnModel().getColumn(7).setCellEditor(tblExecucoes.getDefaultEditor(Boolean.class));
        // Same order as in the other tables: view index 1 first, then 0, so both hidden columns
        // are the intended ones.
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(1));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(0));
        preencherTabelaExecucoes();
    }
    
    /**
     * The query is a UNION of three SELECTs, and UNION drops rows repeated across them. Part one
     * returns executions tied to an empenho by X.ID_EMPENHO, filtered like the other tabs. Part
     * two returns executions with no empenho, with NULL empenho columns, unless another NUMERO of
     * the same empenho, organ and exercise has a liquidation. Part three returns executions
     * without an empenho whose NUMERO_MEDICAO equals a liquidation's, or those linked to the
     * empenho directly.
     */
    private void preencherTabelaExecucoes(){
        // Parts two and three always filter by idContratoAta; only part one switches to the
        // empenhos list when it is set.
        String sql = new StringBuilder()
            .append("SELECT DISTINCT E.ID_REGEMPENHO, X.DATA_ENTREGA, E.ID_EMPENHO, E.ID_EXERCICIO, \n")
            .append("X.NUMERO, E.NUMERO AS NUMERO_EMPENHO, X.VALOR_DOCUMENTO, \n")
            .append("X.NUMERO_MEDICAO, X.ARQUIVO_EXPORTADO \n")
            .append("FROM CONTABIL_EMPENHO E \n")
            .append(isContrato ? "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO \n" : "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = E.ID_ATAREGISTRO \n")
            .append("    INNER JOIN CONTABIL_CONTRATO_EXEC X ON X.").append(isContrato ? "ID_CONTRATO" : "ID_ATAREGISTRO").append(" = ").append(isContrato ? "C.ID_CONTRATO" : "A.ID_ATAREGISTRO").append("\n")
            .append("        AND X.ID_EMPENHO = E.ID_EMPENHO \n")
            .append("        AND X.ID_ORGAO = E.ID_ORGAO \n")
            .append("WHERE ").append(empenhos != null ? "E.ID_REGEMPENHO IN(" + getListEmpenhos()  + ")\n" : (isContrato ? "E.ID_CONTRATO = " : "E.ID_ATAREGISTRO = ") + Util.quotarStr(idContratoAta) + "\n")
            .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
            .append("UNION \n")
            .append("SELECT NULL, X.DATA_ENTREGA, NULL, NULL, X.NUMERO, NULL AS NUMERO_EMPENHO, \n")
            .append("\t   X.VALOR_DOCUMENTO, X.NUMERO_MEDICAO, X.ARQUIVO_EXPORTADO \n")
            .append("FROM CONTABIL_CONTRATO_EXEC X \n")
            .append(isContrato ? "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = X.ID_CONTRATO \n\t\tAND C.ID_ORGAO = X.ID_ORGAO \n" : "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = X.ID_ATAREGISTRO \n             AND A.ID_ORGAO = X.ID_ORGAO \n")
            .append("    INNER JOIN CONTABIL_EMPENHO E ON ").append(isContrato ? "E.ID_CONTRATO" : "E.ID_ATAREGISTRO").append(" = ").append(isContrato ? "X.ID_CONTRATO" : "X.ID_ATAREGISTRO").append("\n")
            .append("WHERE ").append(isContrato ? "C.ID_CONTRATO = " : "A.ID_ATAREGISTRO = ").append(Util.quotarStr(idContratoAta)).append("\n")
            .append("\tAND X.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
            .append("\tAND X.ID_EMPENHO IS NULL\n")
            .append("     AND E.ID_EMPENHO NOT IN(SELECT EE.ID_EMPENHO \n")
            .append("    \t\t\t\t    FROM CONTABIL_EMPENHO EE \n")
            .append("    \t\t\t\t        INNER JOIN CONTABIL_LIQUIDACAO LE ON LE.ID_REGEMPENHO = EE.ID_REGEMPENHO \n")
            .append("\t\t\t\t    WHERE EE.ID_EMPENHO = E.ID_EMPENHO \n")
            .append("\t\t\t\t        AND EE.ID_ORGAO = E.ID_ORGAO \n")
            .append("\t\t\t\t\tAND EE.ID_EXERCICIO = E.ID_EXERCICIO \n")
            .append("\t\t\t\t\tAND EE.NUMERO <> E.NUMERO) \n")
            .append("UNION\n")
            .append("SELECT DISTINCT E.ID_REGEMPENHO, X.DATA_ENTREGA, E.ID_EMPENHO, E.ID_EXERCICIO, \n")
            .append("\t\t\t\tX.NUMERO, E.NUMERO AS NUMERO_EMPENHO, X.VALOR_DOCUMENTO, \n")
            .append("\t\t\t\tX.NUMERO_MEDICAO, X.ARQUIVO_EXPORTADO \n")
            .append("FROM CONTABIL_EMPENHO E \n")
            .append(isContrato ? "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO \n\t\tAND C.ID_ORGAO = E.ID_ORGAO \n" : "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = E.ID_ATAREGISTRO \n             AND A.ID_ORGAO = E.ID_ORGAO \n")
            .append("    INNER JOIN CONTABIL_CONTRATO_EXEC X ON ").append(isContrato ? "X.ID_CONTRATO" : "X.ID_ATAREGISTRO").append(" = ").append(isContrato ? "C.ID_CONTRATO" : "A.ID_ATAREGISTRO").append("\n")
            .append("        AND X.ID_ORGAO = E.ID_ORGAO \n")
            .append("    LEFT JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n")
            .append("WHERE ").append(isContrato ? "E.ID_CONTRATO = " : "E.ID_ATAREGISTRO = ").append(Util.quotarStr(idContratoAta)).append("\n")
            .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(id_orgao)).append("\n")
            .append("    AND ((X.ID_EMPENHO IS NULL AND X.NUMERO_MEDICAO = L.NUMERO_MEDICAO) OR X.ID_EMPENHO = E.ID_EMPENHO)")
            .toString();
        // Only the query runs inside the try; building the SQL text happens before it.
        try{
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next()){
                EddyTableModel.Row r = mdlExecucoes.addRow();
                // For rows from the second UNION part ID_REGEMPENHO is NULL, which getInt returns
                // as 0.
                r.setCellData(0, rs.getInt("ID_REGEMPENHO"));
                r.setCellData(1, rs.getDate("DATA_ENTREGA"));
                // An ID_EMPENHO of 0 (NULL, from the second UNION part) shows "-"; otherwise the
                // text is formatted as in the ajuste tab, for example "15/2024 - 2" or "15/2024".
                r.setCellData(2, rs.getInt("ID_EMPENHO") != 0 ? rs.getInt("ID_EMPENHO")  + "/" + rs.getInt("ID_EXERCICIO") + (rs.getInt("NUMERO_EMPENHO") != 0 ? " - " + rs.getInt("NUMERO_EMPENHO") : "") : "-");
                // Every row shows the same masked idContratoAta, so in list mode this column is
                // the mask applied to "".
                r.setCellData(3, Util.mascarar("####/####", idContratoAta));
                r.setCellData(4, rs.getInt("NUMERO"));
                r.setCellData(5, "R$ " + Util.parseSqlToBrFloat(Double.valueOf(rs.getDouble("VALOR_DOCUMENTO"))));
                // getInt turns a NULL NUMERO_MEDICAO into 0.
                r.setCellData(6, rs.getInt("NUMERO_MEDICAO"));
                // Only ARQUIVO_EXPORTADO = "S" is true; this Boolean is what exibePrazosEmpenho
                // casts from column 7.
                r.setCellData(7, rs.getString("ARQUIVO_EXPORTADO") != null && rs.getString("ARQUIVO_EXPORTADO").equals("S"));
            }
            rs.close();
            mdlExecucoes.fireTableDataChanged();
        }catch(Exception ex){
            Util.mensagemErro("Erro ao listar execuções");
            ex.printStackTrace();
        }
    }
    
    /**
     * Model column 1 keeps the liquidation date for the Prazos check, and column 6 is the sent
     * flag shown as a checkbox.
     */
    private void iniciarTabelaDocumentosFiscais() {
        tblDocumentosFiscais.setFont(new Font("Dialog", 0, 11));
        mdlDocumentosFiscais = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_REGEMPENHO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DT_LIQUIDACAO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Doc. Fiscal");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Valor Liquidação");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Medição");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlDocumentosFiscais.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Enviado");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlDocumentosFiscais.addColumn(c);
        tblDocumentosFiscais.setModel(mdlDocumentosFiscais);
        int[] tamanhoColunas = {14, 14, 14, 14, 14, 14, 14};
        for (int i = 0; i < tblDocumentosFiscais.getColumnModel().getColumnCount(); i++) {
            tblDocumentosFiscais.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDocumentosFiscais.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        // Column 6 is configured while all seven model columns are still in the view, before
        // indexes 1 and 0 are removed.
        tblDocumentosFiscais.getColumnModel().getColumn(6).setCellRenderer(tblDocumentosFiscais.getDefaultRenderer(Boolean.class));
        tblDocumentosFiscais.getColumnModel().getColumn(6).setCellEditor(tblDocumentosFiscais.getDefaultEditor(Boolean.class));
        tblDocumentosFiscais.removeColumn(tblDocumentosFiscais.getColumnModel().getColumn(1));
        tblDocumentosFiscais.removeColumn(tblDocumentosFiscais.getColumnModel().getColumn(0));
        preencherTabelaDocumentosFiscais();
    }
    
    private void preencherTabelaDocumentosFiscais(){
        // The inner join gives one row per liquidation, so an empenho without liquidations does
        // not appear in this tab.
        String sql = new StringBuilder()
            .append("SELECT E.ID_REGEMPENHO, E.ID_EMPENHO, E.NUMERO, E.ID_EXERCICIO, \n")
            .append("L.DATA, L.NUMERO_DOC_FISCAL, L.NUMERO_MEDICAO, L.ENVIADO_FASE_IV, \n")
            .append("L.VALOR \n")
            .append("FROM CONTABIL_EMPENHO E \n")
            .append("    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n")
            .append("WHERE ").append(empenhos != null ? "E.ID_REGEMPENHO IN(" + getListEmpenhos()  + ") \n" : (isContrato ? "E.ID_CONTRATO = " : "E.ID_ATAREGISTRO = ") + Util.quotarStr(idContratoAta) + "\n")
            .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(id_orgao))
            .toString();
        try{
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next()){
                EddyTableModel.Row r = mdlDocumentosFiscais.addRow();
                r.setCellData(0, rs.getInt("ID_REGEMPENHO"));
                r.setCellData(1, rs.getDate("DATA"));
                // Same id/exercise/number formatting as the ajuste tab: 15, 2024 and 2 give
                // "15/2024 - 2".
                r.setCellData(2, rs.getInt("ID_EMPENHO")  + "/" + rs.getInt("ID_EXERCICIO") + (rs.getInt("NUMERO") != 0 ? " - " + rs.getInt("NUMERO") : ""));
                r.setCellData(3, rs.getString("NUMERO_DOC_FISCAL"));
                // The value is shown as "R$ " followed by the Brazilian-formatted amount.
                r.setCellData(4, "R$ " + Util.parseSqlToBrFloat(Double.valueOf(rs.getDouble("VALOR"))));
                // Read as a string, so a NULL NUMERO_MEDICAO stays null here instead of becoming 0
                // as it does in the execution tab.
                r.setCellData(5, rs.getString("NUMERO_MEDICAO"));
                // ENVIADO_FASE_IV must equal "S" to be true; exibePrazosEmpenho reads this flag at
                // model index 6.
                r.setCellData(6, rs.getString("ENVIADO_FASE_IV") != null && rs.getString("ENVIADO_FASE_IV").equals("S"));
            }
            rs.close();
            mdlDocumentosFiscais.fireTableDataChanged();
        }catch(Exception ex){
            Util.mensagemErro("Erro ao buscar dados de documentos fiscais");
            ex.printStackTrace();
        }
    }
    
    /**
     * Four model columns, of which only Nº Empenho and Enviado remain visible after the removals
     * at the end.
     */
    private void iniciarTabelaPagamentos() {
        tblPagamentos.setFont(new Font("Dialog", 0, 11));
        mdlPagamentos = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID_REGEMPENHO");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlPagamentos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("DATA");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlPagamentos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Nº Empenho");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.INTEGER);
        mdlPagamentos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Enviado");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        mdlPagamentos.addColumn(c);
        tblPagamentos.setModel(mdlPagamentos);
        int[] tamanhoColunas = {25, 25, 25, 25};
        for (int i = 0; i < tblPagamentos.getColumnModel().getColumnCount(); i++) {
            tblPagamentos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPagamentos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        tblPagamentos.getColumnModel().getColumn(3).setCellRenderer(tblPagamentos.getDefaultRenderer(Boolean.class));
        tblPagamentos.getColumnModel().getColumn(3).setCellEditor(tblPagamentos.getDefaultEditor(Boolean.class));
        tblPagamentos.removeColumn(tblPagamentos.getColumnModel().getColumn(1));
        tblPagamentos.removeColumn(tblPagamentos.getColumnModel().getColumn(0));
        preencherTabelaPagamentos();
    }
    
    private void preencherTabelaPagamentos(){
        // The inner join with CONTABIL_PAGAMENTO gives one row per payment; empenhos without
        // payments are not listed.
        String sql = new StringBuilder()
            .append("SELECT E.ID_REGEMPENHO, E.ID_EMPENHO, E.ID_EXERCICIO, E.NUMERO, \n")
            .append("P.ENVIADO_FASE_IV, P.DATA \n")
            .append("FROM CONTABIL_EMPENHO E \n")
            .append("    INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n")
            .append("WHERE ").append(empenhos != null ? "E.ID_REGEMPENHO IN(" + getListEmpenhos()  + ") \n" : (isContrato ? "E.ID_CONTRATO = " : "E.ID_ATAREGISTRO = ") + Util.quotarStr(idContratoAta) + "\n")
            .append("    AND E.ID_ORGAO = ").append(Util.quotarStr(id_orgao))
            .toString();
        try{
            ResultSet rs = acesso.getQuery(sql);
            while(rs.next()){
                EddyTableModel.Row r = mdlPagamentos.addRow();
                r.setCellData(0, rs.getInt("ID_REGEMPENHO"));
                // The payment date stays in hidden model column 1 for the Prazos computation.
                r.setCellData(1, rs.getDate("DATA"));
                r.setCellData(2, rs.getInt("ID_EMPENHO")  + "/" + rs.getInt("ID_EXERCICIO") + (rs.getInt("NUMERO") != 0 ? " - " + rs.getInt("NUMERO") : ""));
                // Same "S" rule as the liquidation flag, read from this payment's ENVIADO_FASE_IV.
                r.setCellData(3, rs.getString("ENVIADO_FASE_IV") != null && rs.getString("ENVIADO_FASE_IV").equals("S"));
            }
            rs.close();
            mdlPagamentos.fireTableDataChanged();
        }catch(Exception ex){
            Util.mensagemErro("Erro ao verificar pagamentos");
            ex.printStackTrace();
        }
    }
    
    /**
     * Tab indexes 0 to 3 follow the addTab order in initComponents (Ajuste, Execução, Documento
     * Fiscal, Pagamento). At most one branch matches, since each checks a different index. The
     * selected view row is used directly as the model row index.
     */
    private void exibePrazosEmpenho(){
        String prazo = "";
        // For the Ajuste tab a deadline is shown only while the empenho has no código de ajuste; a
        // code that is present leaves prazo empty.
        if(abas.getSelectedIndex() == 0 && tblAjustes.getSelectedRow() != -1){
            String codigo_ajuste = Util.extrairStr(mdlAjustes.getRow(tblAjustes.getSelectedRow()).getCell(3).getData());
            if(codigo_ajuste == null || codigo_ajuste.isEmpty()){
                // The hidden DT_EMPENHO cell at model index 1, filled from E.DATA, is the base
                // date.
                Date data_empenho = (Date)mdlAjustes.getRow(tblAjustes.getSelectedRow()).getCell(1).getData();
                // Same deadline rule as the aditivos: the date Funcao.obterDiaUtil returns for the
                // base date plus one day and the count 10.
                prazo = Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(data_empenho, 1), 10));
            }
        }

        // Executions that are already exported, or that have no delivery date, produce no deadline
        // and therefore no message.
        if(abas.getSelectedIndex() == 1 && tblExecucoes.getSelectedRow() != -1){
            boolean arquivo_enviado = (boolean)mdlExecucoes.getRow(tblExecucoes.getSelectedRow()).getCell(7).getData();
            if(!arquivo_enviado){
                Date data_entrega = (Date)mdlExecucoes.getRow(tblExecucoes.getSelectedRow()).getCell(1).getData();
                if(data_entrega != null){
                    prazo = Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(data_entrega, 1), 10));
                }
            }
        }

        if(abas.getSelectedIndex() == 2 && tblDocumentosFiscais.getSelectedRow() != -1){
            boolean arquivo_enviado = (boolean)mdlDocumentosFiscais.getRow(tblDocumentosFiscais.getSelectedRow()).getCell(6).getData();
            if(!arquivo_enviado){
                // Reads the hidden liquidation date at model index 1, which is still present in
                // the model although the view removed it.
                Date data_liquidacao = (Date)mdlDocumentosFiscais.getRow(tblDocumentosFiscais.getSelectedRow()).getCell(1).getData();
                // With a null date the message text explains that the liquidation has not happened
                // instead of giving a date.
                prazo = (data_liquidacao != null ? Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(data_liquidacao, 1), 10)) : "Liquidação ainda não realizada");
            }
        }

        if(abas.getSelectedIndex() == 3 && tblPagamentos.getSelectedRow() != -1){
            boolean arquivo_enviado = (boolean)mdlPagamentos.getRow(tblPagamentos.getSelectedRow()).getCell(3).getData();
            if(!arquivo_enviado){
                // Reads the hidden payment date at model index 1; a null date gives the "not yet
                // paid" text.
                Date data_pagamento = (Date)mdlPagamentos.getRow(tblPagamentos.getSelectedRow()).getCell(1).getData();
                prazo = (data_pagamento != null ? Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(data_pagamento, 1), 10)) : "Pagamento ainda não realizado");
            }
        }
        // An empty prazo means nothing applied (no selection, already sent, or an ajuste code
        // present), and then no dialog opens.
        if(!prazo.isEmpty()){
            Util.mensagemInformacao("Prazo de envio dos arquivo: " + prazo);
        }
    }
    
    /**
     * Builds the widgets with placeholder empty table models; the iniciarTabela methods later
     * replace each model with an EddyTableModel.
     */
    private void initComponents() {

        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        lbTipoArquivo = new JLabel();
        lbNumeroArquivo = new JLabel();
        btnSalvar = new JButton();
        btnPrazos = new JButton();
        scrollTermoAditivo = new JScrollPane();
        tblTermoAditivo = new JTable();
        lblEmpenhos = new JLabel();
        lblTermosAditivos = new JLabel();
        btnVoltar = new JButton();
        scrollAbas = new JScrollPane();
        abas = new JTabbedPane();
        scrollPnlAjuste = new JScrollPane();
        pnlAjuste = new JPanel();
        scrollTblAjustes = new JScrollPane();
        tblAjustes = new JTable();
        scrollAbaExecucao = new JScrollPane();
        pnlExecucao = new JPanel();
        scrollTblExecucoes = new JScrollPane();
        tblExecucoes = new JTable();
        scrollAbaDocumentoFiscal = new JScrollPane();
        pnlDocumentoFiscal = new JPanel();
        scrollTblDocumentosFiscais = new JScrollPane();
        tblDocumentosFiscais = new JTable();
        scrollAbaPagamento = new JScrollPane();
        pnlPagamento = new JPanel();
        scrollTblPagamentos = new JScrollPane();
        tblPagamentos = new JTable();

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        jLabel1.setText("Material:");

        // White background and a preferred size of 961 by 450 for the whole panel, with the title
        // bar in NORTH and the content in CENTER.
        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(961, 450));
        setLayout(new BorderLayout());

        // Blue title strip 23 pixels high holding the white "Gerenciamento de Arquivos" label and
        // a separator below it.
        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("Gerenciamento de Arquivos");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The title strip goes to BorderLayout.NORTH, so it keeps its preferred height while
        // pnlCentro takes the remaining space.
        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setPreferredSize(new Dimension(961, 350));

        // Header labels for the contract or ata; the constructors set their text and visibility
        // after this method returns.
        lbTipoArquivo.setFont(new Font("Ubuntu", 1, 18));
        lbTipoArquivo.setText("lbTipoArquivo");

        lbNumeroArquivo.setFont(new Font("Ubuntu", 1, 18));
        lbNumeroArquivo.setForeground(Color.blue);
        lbNumeroArquivo.setText("lbNumeroArquivo");

        btnSalvar.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath path /img/save.png, so that resource must be
        // packaged with the application.
        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/save.png"))); // NOI18N
        btnSalvar.setText("Salvar");
        // Delegates to btnSalvarActionPerformed, which saves the aditivo flags and then runs the
        // callback.
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarActionPerformed(evt);
            }
        });

        btnPrazos.setBackground(new Color(255, 255, 255));
        // Search icon from /img/lupa_16.png; the button shows the deadline for the selected row.
        btnPrazos.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        btnPrazos.setText("Prazos");
        btnPrazos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPrazosActionPerformed(evt);
            }
        });

        // Empty placeholder model; iniciarTabelaAditivos replaces it only in contract mode, so
        // otherwise this empty table is the one hidden.
        tblTermoAditivo.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        scrollTermoAditivo.setViewportView(tblTermoAditivo);

        lblEmpenhos.setFont(new Font("Ubuntu", 1, 15));
        lblEmpenhos.setText("Empenhos");

        lblTermosAditivos.setFont(new Font("Ubuntu", 1, 15));
        lblTermosAditivos.setText("Termos aditivos");

        // Red Voltar button that only runs the callback, without saving.
        btnVoltar.setBackground(Color.red);
        btnVoltar.setForeground(Color.white);
        btnVoltar.setText("Voltar");
        btnVoltar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnVoltarActionPerformed(evt);
            }
        });

        scrollAbas.setBackground(new Color(255, 255, 255));

        abas.setBackground(new Color(255, 255, 255));

        scrollPnlAjuste.setBackground(new Color(255, 255, 255));

        pnlAjuste.setBackground(new Color(255, 255, 255));

        tblAjustes.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        scrollTblAjustes.setViewportView(tblAjustes);

        GroupLayout pnlAjusteLayout = new GroupLayout(pnlAjuste);
        pnlAjuste.setLayout(pnlAjusteLayout);
        pnlAjusteLayout.setHorizontalGroup(
            pnlAjusteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblAjustes, GroupLayout.DEFAULT_SIZE, 967, Short.MAX_VALUE)
        );
        pnlAjusteLayout.setVerticalGroup(
            pnlAjusteLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblAjustes, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
        );

        scrollPnlAjuste.setViewportView(pnlAjuste);

        // Added first, so this tab is index 0 in exibePrazosEmpenho.
        abas.addTab("Ajuste", scrollPnlAjuste);

        scrollAbaExecucao.setBackground(new Color(255, 255, 255));

        pnlExecucao.setBackground(new Color(255, 255, 255));

        tblExecucoes.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        scrollTblExecucoes.setViewportView(tblExecucoes);

        GroupLayout pnlExecucaoLayout = new GroupLayout(pnlExecucao);
        pnlExecucao.setLayout(pnlExecucaoLayout);
        pnlExecucaoLayout.setHorizontalGroup(
            pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblExecucoes)
        );
        pnlExecucaoLayout.setVerticalGroup(
            pnlExecucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblExecucoes, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
        );

        scrollAbaExecucao.setViewportView(pnlExecucao);

        // Second tab, index 1, matching the execution branch of exibePrazosEmpenho.
        abas.addTab("Execução", scrollAbaExecucao);

        scrollAbaDocumentoFiscal.setBackground(new Color(255, 255, 255));

        pnlDocumentoFiscal.setBackground(new Color(255, 255, 255));

        tblDocumentosFiscais.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        scrollTblDocumentosFiscais.setViewportView(tblDocumentosFiscais);

        GroupLayout pnlDocumentoFiscalLayout = new GroupLayout(pnlDocumentoFiscal);
        pnlDocumentoFiscal.setLayout(pnlDocumentoFiscalLayout);
        pnlDocumentoFiscalLayout.setHorizontalGroup(
            pnlDocumentoFiscalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblDocumentosFiscais)
        );
        pnlDocumentoFiscalLayout.setVerticalGroup(
            pnlDocumentoFiscalLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblDocumentosFiscais, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
        );

        scrollAbaDocumentoFiscal.setViewportView(pnlDocumentoFiscal);

        // Third tab, index 2, matching the documento fiscal branch.
        abas.addTab("Documento Fiscal", scrollAbaDocumentoFiscal);

        scrollAbaPagamento.setBackground(new Color(255, 255, 255));

        pnlPagamento.setBackground(new Color(255, 255, 255));

        tblPagamentos.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        scrollTblPagamentos.setViewportView(tblPagamentos);

        GroupLayout pnlPagamentoLayout = new GroupLayout(pnlPagamento);
        pnlPagamento.setLayout(pnlPagamentoLayout);
        pnlPagamentoLayout.setHorizontalGroup(
            pnlPagamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblPagamentos)
        );
        pnlPagamentoLayout.setVerticalGroup(
            pnlPagamentoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(scrollTblPagamentos, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)
        );

        scrollAbaPagamento.setViewportView(pnlPagamento);

        // Fourth tab, index 3, matching the pagamento branch.
        abas.addTab("Pagamento", scrollAbaPagamento);

        // The tabbed pane is wrapped in a scroll pane, so the four tabs scroll as a whole when the
        // panel is too small.
        scrollAbas.setViewportView(abas);

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontal layout: the three buttons at 145 pixels each are pushed to the right by an
        // elastic gap, the tabs and the aditivos table span the width, and the labels line up on
        // the left.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(btnPrazos, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvar, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVoltar, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))
                    .add(scrollAbas)
                    .add(GroupLayout.TRAILING, scrollTermoAditivo)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(lbTipoArquivo)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lbNumeroArquivo))
                            .add(lblEmpenhos)
                            .add(lblTermosAditivos))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertical layout: header labels, Empenhos label, tabs, aditivos label, then the aditivos
        // table fixed at 103 pixels high, then the button row. Only the tabs area grows with the
        // panel.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lbTipoArquivo)
                    .add(lbNumeroArquivo))
                .add(18, 18, 18)
                .add(lblEmpenhos)
                .add(3, 3, 3)
                .add(scrollAbas)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblTermosAditivos)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrollTermoAditivo, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvar)
                    .add(btnPrazos)
                    .add(btnVoltar))
                .addContainerGap())
        );

        // Places the content under the title strip; it takes all space BorderLayout leaves below
        // NORTH.
        add(pnlCentro, BorderLayout.CENTER);
    }

    /**
     * Runs the callback whether or not an UPDATE failed, because salvarDadosAditivo reports errors
     * itself and returns nothing.
     */
    private void btnSalvarActionPerformed(ActionEvent evt) {
        salvarDadosAditivo();
        if(callback != null){
            callback.acao();
        }
    }

    private void btnPrazosActionPerformed(ActionEvent evt) {
        exibePrazosEmpenho();
    }

    /**
     * Leaves without writing anything; any checkbox changes stay only in the table models.
     */
    private void btnVoltarActionPerformed(ActionEvent evt) {
        if(callback != null){
            callback.acao();
        }
    }

    /**
     * Widget fields created in initComponents; the four tab tables and tblTermoAditivo get their
     * EddyTableModels later from iniciaTela.
     */
    private JTabbedPane abas;
    private JButton btnPrazos;
    private JButton btnSalvar;
    private JButton btnVoltar;
    private JLabel jLabel1;
    private JLabel jLabel9;
    private JPanel jPanel4;
    private JSeparator jSeparator7;
    private JLabel lbNumeroArquivo;
    private JLabel lbTipoArquivo;
    private JLabel lblEmpenhos;
    private JLabel lblTermosAditivos;
    private JPanel pnlAjuste;
    private JPanel pnlCentro;
    private JPanel pnlDocumentoFiscal;
    private JPanel pnlExecucao;
    private JPanel pnlPagamento;
    private JPanel pnlTopo1;
    private JScrollPane scrollAbaDocumentoFiscal;
    private JScrollPane scrollAbaExecucao;
    private JScrollPane scrollAbaPagamento;
    private JScrollPane scrollAbas;
    private JScrollPane scrollPnlAjuste;
    private JScrollPane scrollTblAjustes;
    private JScrollPane scrollTblDocumentosFiscais;
    private JScrollPane scrollTblExecucoes;
    private JScrollPane scrollTblPagamentos;
    private JScrollPane scrollTermoAditivo;
    private JTable tblAjustes;
    private JTable tblDocumentosFiscais;
    private JTable tblExecucoes;
    private JTable tblPagamentos;
    private JTable tblTermoAditivo;
}
