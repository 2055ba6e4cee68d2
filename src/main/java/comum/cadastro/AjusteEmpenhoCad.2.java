package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.SwingConstants;

/**
 * Swing form that edits the people tied to an empenho: contratados, contratantes, and the
 * responsáveis of an execução. Each grid holds rows in memory until its salvar method replaces the
 * stored rows.
 */
public class AjusteEmpenhoCad extends javax.swing.JFrame {

    private EddyTableModel mdlResponsaveis;
    private EddyTableModel mdlResponsaveisMed;
    private EddyTableModel mdlContratados;
    private EddyTableModel mdlContratantes;    
    
    private final Acesso acesso;
    private final Connection transacao;
    String id_orgao;
    int id_exercicio;

    DadosAjuste dadosAjuste;
    DadosExecucao dadosExecucao;

    private void preencherTabelaContratados() {
        // The grid is cleared first so reloading does not append duplicate rows.
        if (mdlContratados.getRowCount() > 0)
            mdlContratados.clearRows();
        
        // Only empenhos of TIPO_DESPESA 'EMO' in the current órgão and exercício match, so other
        // empenho types show an empty grid.
        String sql = "SELECT A.CPF, A.NOME, A.EMAIL_PROFISSIONAL, A.EMAIL_PESSOAL, A.ASSINOU_CONTRATO " +
                     "FROM LICITACAO_ATA_CONTRATADO A " +
                     "INNER JOIN CONTABIL_EMPENHO C ON C.ID_EMPENHO = A.ID_EMPENHO " +
                     "WHERE C.ID_EMPENHO = " + dadosAjuste.getIdEmpenho() + " " +
                     "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                     "AND C.ID_EXERCICIO = " + id_exercicio + " " +
                     "AND C.TIPO_DESPESA IN ('EMO')";
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlContratados.addRow();
                r.setCellData(0, Util.mascarar("###.###.###-##", rs.getString("CPF")));
                r.setCellData(1, rs.getString("NOME"));
                r.setCellData(2, rs.getString("EMAIL_PROFISSIONAL"));
                r.setCellData(3, rs.getString("EMAIL_PESSOAL"));
                // ASSINOU_CONTRATO is compared as "S". A null column value would throw here, and
                // the catch below would then abandon the rest of the rows.
                r.setCellData(4, rs.getString("ASSINOU_CONTRATO").equals("S") ? "Sim" : "Não");
            }
            rs.close(); 
        } catch (Exception ex) {            
            Util.mensagemErro("Erro ao listar contratados"); 
            ex.printStackTrace();
        }
    }
    
    private void adicionarContratado() {
        // The CPF is checked after unmasking because the mask characters alone would make the text
        // non-empty. Both e-mails are required even though only one may be in use.
        if (Util.desmascarar(txtCpfContratado.getMask(), txtCpfContratado.getText()).trim().equals("") || 
            txtNomeContratado.getText().trim().equals("") || 
            txtEmailProfissionalContratado.getText().trim().equals("")|| 
            txtEmailPessoalContratado .getText().trim().equals("") || 
            cbAssinouContratoContratado.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Preencha todos os dados");
            return;
        }             
                
        // emailValido is given true and returns false without a message here, so it presumably
        // reports the problem itself. This method only stops.
        if (!comum.Funcao.emailValido(txtEmailProfissionalContratado.getText(), true))
            return;
        
        if (!comum.Funcao.emailValido(txtEmailPessoalContratado .getText(), true))
            return;
        
        if (!Util.cpfValido(txtCpfContratado.getText())) {
            Util.mensagemAlerta("CPF inválido");
            return;
        }            
        
        // The CPF is stored as typed, with the mask. salvarContratados unmasks it again before
        // inserting.
        String cpf = txtCpfContratado.getText();
        String nome = txtNomeContratado.getText();        
        String email_profissional = txtEmailProfissionalContratado.getText();
        String email_pessoal = txtEmailPessoalContratado.getText();        
        String assinou_contrato = ((Valor) cbAssinouContratoContratado.getSelectedItem()).getValor().toString();
                
        EddyTableModel.Row r = mdlContratados.addRow();
        r.setCellData(0, cpf);
        r.setCellData(1, nome);
        r.setCellData(2, email_profissional);
        r.setCellData(3, email_pessoal);
        r.setCellData(4, (assinou_contrato.equals("S") ? "Sim" : "Não"));
        
        mdlContratados.fireTableDataChanged();
    }
    
    private void salvarContratados() {
        try {
            // Saving is delete-all then reinsert, keyed only on ID_EMPENHO. If an insert fails
            // midway the method returns and the rows already deleted are not put back by this
            // code.
            String sql = "DELETE FROM LICITACAO_ATA_CONTRATADO WHERE ID_EMPENHO = " + dadosAjuste.getIdEmpenho();
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Erro ao salvar contratados");
                return;
            }

            for (int i = 0; i < mdlContratados.getRowCount(); i++) {
                // Cells loaded from the database carry the masked CPF from
                // preencherTabelaContratados, so it is unmasked here to store digits only.
                String cpf = Util.desmascarar("###.###.###-##", mdlContratados.getRow(i).getCell(0).getData().toString());
                String nome = mdlContratados.getRow(i).getCell(1).getData().toString();
                String email_profissional = mdlContratados.getRow(i).getCell(2).getData().toString();
                String email_pessoal = mdlContratados.getRow(i).getCell(3).getData().toString();
                // The grid stores "Sim"/"Não" for display. Any value other than "Sim", including
                // "Não", is saved as "N".
                String assinou_contrato = mdlContratados.getRow(i).getCell(4).getData().toString().equals("Sim") ? "S" : "N";

                // A new key is drawn from the generator for every row on every save, so a saved
                // contratado never keeps its previous ID_RESPONSAVEL.
                String id_contratado = Util.formatarDecimal("000000000", Acesso.generatorFirebird(acesso.getConexao(), "GEN_ATAREGISTRO_CONTRATADO"));

                // id_contratado is the zero-padded generator value and goes into the SQL unquoted,
                // so it is read as a number, while ID_ATAREGISTRO is quoted as a string.
                sql = "INSERT INTO LICITACAO_ATA_CONTRATADO(ID_RESPONSAVEL, ID_EMPENHO, ID_ORGAO, ID_EXERCICIO,CPF, NOME, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO, ID_ATAREGISTRO)" + 
                      "VALUES(" + id_contratado + ", " + dadosAjuste.getIdEmpenho() + ", " + Util.quotarStr(id_orgao)  + ", " + id_exercicio + ", " + Util.quotarStr(cpf)  + ", " + Util.quotarStr(nome) + ", " + Util.quotarStr(email_pessoal) + ", " + Util.quotarStr(email_profissional) + ", " + Util.quotarStr(assinou_contrato) + ", " + Util.quotarStr(dadosAjuste.getIdAtaregistro()) + ")";

                if (!acesso.executarSQL(sql)) {
                    Util.mensagemErro("Erro ao salvar contratados");
                    return;
                }
            }
        }
        catch (Exception ex) {
            Util.mensagemErro("Erro ao salvar contratados");
            ex.printStackTrace();
        }            
    }

    private void removerContratado() {
        // getSelectedRow is a view index and is passed straight to the model. This holds only
        // while the table is not sorted or filtered.
        if (tblContratados.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        // The removal only changes the grid. The database row goes away at the next
        // salvarContratados, which rewrites the whole set.
        mdlContratados.removeRow(tblContratados.getSelectedRow());
    }
    
    private void iniciarTabelaContratantes() {
        mdlContratantes = (EddyTableModel) tblContratantes.getModel();
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.CENTER);
        mdlContratantes.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlContratantes.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("E-mail profissional");
        c.setAlign(SwingConstants.LEFT);
        mdlContratantes.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("E-mail pessoal");
        c.setAlign(SwingConstants.LEFT);
        mdlContratantes.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Assinou Contrato");
        c.setAlign(SwingConstants.LEFT);
        mdlContratantes.addColumn(c);

        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // One width per column, in the order the columns were added. The loop indexes this array
        // by column count, so adding a column needs a matching width here.
        int t[] = new int[] {80, 100, 100, 100, 30};

        for (int i = 0; i < tblContratantes.getColumnModel().getColumnCount(); i++) {
            tblContratantes.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblContratantes.getColumn(tblContratantes.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    private void preencherTabelaContratantes() {
        if (mdlContratantes.getRowCount() > 0)
            mdlContratantes.clearRows();
        
        String sql = "SELECT A.CPF, A.NOME, A.EMAIL_PROFISSIONAL, A.EMAIL_PESSOAL, A.ASSINOU_CONTRATO " +
                     "FROM AJUSTE_EMPENHO_CONTRATANTE A " +
                     "INNER JOIN CONTABIL_EMPENHO C ON C.ID_REGEMPENHO = A.ID_EMPENHO " +
                     "WHERE C.ID_REGEMPENHO = " + dadosAjuste.getIdRegempenho() + " " +
                     "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                     "AND C.ID_EXERCICIO = " + id_exercicio + " " +
                     "AND C.TIPO_DESPESA IN ('EMO')";
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlContratantes.addRow();
                // CPF is stored unmasked, so it is masked for display, the same form
                // adicionarContratante puts in the grid.
                r.setCellData(0, Util.mascarar("###.###.###-##", rs.getString("CPF")));
                r.setCellData(1, rs.getString("NOME"));
                r.setCellData(2, rs.getString("EMAIL_PROFISSIONAL"));
                r.setCellData(3, rs.getString("EMAIL_PESSOAL"));
                // The same null risk applies as in preencherTabelaContratados.
                r.setCellData(4, rs.getString("ASSINOU_CONTRATO").equals("S") ? "Sim" : "Não");
            }
            rs.close(); 
        } catch (Exception ex) {            
            Util.mensagemErro("Erro ao listar contratantes"); 
            ex.printStackTrace();
        }
    }
    
    private void adicionarContratante() {
        if (Util.desmascarar(txtCpfContratante.getMask(), txtCpfContratante.getText()).trim().equals("") || 
            txtNomeContratante.getText().trim().equals("") || 
            txtEmailProfissionalContratante.getText().trim().equals("")|| 
            txtEmailPessoalContratante.getText().trim().equals("") || 
            cbAssinouContratoContratante.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Preencha todos os dados");
            return;
        }             
                
        if (!comum.Funcao.emailValido(txtEmailProfissionalContratante.getText(), true))
            return;
        
        if (!comum.Funcao.emailValido(txtEmailPessoalContratante.getText(), true))
            return;
        
        // Unlike adicionarContratado, the CPF text is trimmed before validation.
        if (!Util.cpfValido(txtCpfContratante.getText().trim())) {
            Util.mensagemAlerta("CPF do contratante é inválido");
            return;
        }
        
        String cpf = txtCpfContratante.getText();
        String nome = txtNomeContratante.getText();        
        String email_profissional = txtEmailProfissionalContratante.getText();
        String email_pessoal = txtEmailPessoalContratante.getText();        
        String assinou_contrato = ((Valor) cbAssinouContratoContratante.getSelectedItem()).getValor().toString();
                
        EddyTableModel.Row r = mdlContratantes.addRow();
        r.setCellData(0, cpf);
        r.setCellData(1, nome);
        r.setCellData(2, email_profissional);
        r.setCellData(3, email_pessoal);
        r.setCellData(4, (assinou_contrato.equals("S") ? "Sim" : "Não"));
        
        mdlContratantes.fireTableDataChanged();
    }
    
    private void salvarContratantes() {
        // Contratantes are keyed by getIdRegempenho, not getIdEmpenho as contratados are. The
        // delete and the insert must use the same id, or old rows would survive a save.
        String sql = "DELETE FROM AJUSTE_EMPENHO_CONTRATANTE WHERE ID_EMPENHO = " + dadosAjuste.getIdRegempenho();
        
        try {
            if (!acesso.executarSQL(sql)) {
                Util.mensagemErro("Erro ao salvar contratantes");
                return;
            }
            
            for (int i = 0; i < mdlContratantes.getRowCount(); i++) {
                String cpf = Util.desmascarar("###.###.###-##", mdlContratantes.getRow(i).getCell(0).getData().toString());
                String nome = mdlContratantes.getRow(i).getCell(1).getData().toString();
                String email_profissional = mdlContratantes.getRow(i).getCell(2).getData().toString();
                String email_pessoal = mdlContratantes.getRow(i).getCell(3).getData().toString();
                String assinou_contrato = mdlContratantes.getRow(i).getCell(4).getData().toString().equals("Sim") ? "S" : "N";

                // Same delete-and-reinsert scheme as contratados, with its own generator, so ids
                // change on every save.
                String id_contratante = Util.formatarDecimal("000000000", Acesso.generatorFirebird(acesso.getConexao(), "GEN_AJUSTE_EMP_CONTRATANTE"));
                
                sql = "INSERT INTO AJUSTE_EMPENHO_CONTRATANTE(ID_CONTRATANTE, ID_EMPENHO, ID_ORGAO, ID_EXERCICIO,CPF, NOME, EMAIL_PESSOAL, EMAIL_PROFISSIONAL, ASSINOU_CONTRATO)" + 
                      "VALUES(" + id_contratante + ", " + dadosAjuste.getIdRegempenho() + ", " + Util.quotarStr(id_orgao)  + ", " + id_exercicio + ", " + Util.quotarStr(cpf)  + ", " + Util.quotarStr(nome) + ", " + Util.quotarStr(email_pessoal) + ", " + Util.quotarStr(email_profissional) + ", " + Util.quotarStr(assinou_contrato) + ")";
                
                if (!acesso.executarSQL(sql)) {
                    Util.mensagemErro("Erro ao salvar contratantes");
                    return;
                }
            }
        }
        catch (Exception ex) {
            Util.mensagemErro("Erro ao salvar contratantes");
            ex.printStackTrace();
        }            
    }

    private void removerContratante() {
        if (tblContratantes.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        mdlContratantes.removeRow(tblContratantes.getSelectedRow());
    }
    
    private void iniciarTabelaResponsaveis() {
        // Iniciar tabela
        mdlResponsaveis = (EddyTableModel) tblResponsaveis.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.CENTER);
        mdlResponsaveis.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveis.addColumn(c);
         
        c = new EddyTableModel.Column();
        c.setColumn("Cargo");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveis.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Área TI");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveis.addColumn(c);
       
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Widths for CPF, Nome, Cargo and Área TI, in that order.
        int t[] = new int[] {80, 100, 50, 30};

        for (int i = 0; i < tblResponsaveis.getColumnModel().getColumnCount(); i++) {
            tblResponsaveis.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblResponsaveis.getColumn(tblResponsaveis.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    private void preencherTabelaResponsaveis() {
        try {
            // Limpar tabela
            if (mdlResponsaveis != null)
                mdlResponsaveis.clearRows();

            // Montar SQL
            String sql = "SELECT CPF, NOME, CARGO, AREA_TI " + 
                         "FROM CONTABIL_EXECUCAO_RESP " + 
                         "WHERE ID_EXECUCAO = " + dadosExecucao.getIdExecucao();

            // Executar SQL
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            // Preencher tabela
            while (rs.next()) {
                EddyTableModel.Row r = mdlResponsaveis.addRow();
                r.setCellData(0, rs.getString("CPF"));
                r.setCellData(1, rs.getString("NOME"));
                r.setCellData(2, rs.getString("CARGO"));
                r.setCellData(3, rs.getString("AREA_TI"));

                // Fired once per row. A single fire after the loop would give the same final
                // state.
                mdlResponsaveis.fireTableDataChanged();
            }

            rs.close();
        }
        catch (SQLException ex) {
            Util.mensagemErro("Erro ao buscar dados da tabela de responsáveis do recebimento");
            ex.printStackTrace();
        }
    }
    
    /**
     * No field is validated here, unlike contratados and contratantes, so empty rows can reach
     * salvarResponsaveis.
     */
    private void adicionarResponsavel() {
        String cpf = txtCPFResponsavel.getText();
        String nome = txtNomeResponsavel.getText();
        String cargo = txtCargoResponsavel.getText();
        // Index 0 of the combo is treated as "no choice", so only indexes above 0 give an S/N
        // value. With no choice, Área TI is left blank.
        String areaTI = cbResponsavelRecebimentoTI.getSelectedIndex() > 0 ? ((Valor) cbResponsavelRecebimentoTI.getSelectedItem()).getValor().toString() : "";
        String textoAreaTI = "";
        
        if (cbResponsavelRecebimentoTI.getSelectedIndex() > 0)
            textoAreaTI = areaTI.equals("S") ? "Sim" : "Não";

        // Inserir dados na tabela
        EddyTableModel.Row r = mdlResponsaveis.addRow();
        r.setCellData(0, cpf);
        r.setCellData(1, nome);
        r.setCellData(2, cargo);
        // Only the display text Sim/Não/blank is stored in the row, and salvarResponsaveis writes
        // that text as AREA_TI as it is.
        r.setCellData(3, textoAreaTI);

        mdlResponsaveis.fireTableDataChanged();
    }
    
    private void removerResponsavel() {
        if (tblResponsaveis.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        mdlResponsaveis.removeRow(tblResponsaveis.getSelectedRow());
    }
    
    /**
     * Responsáveis go through the transacao connection, not acesso.executarSQL. The delete only
     * becomes permanent with the first commit inside the loop, so with an empty grid nothing is
     * committed by this method.
     */
    private void salvarResponsaveis() {
        try {
            // Remover vínculos
            String sql = "DELETE FROM CONTABIL_EXECUCAO_RESP WHERE ID_EXECUCAO = " + dadosExecucao.getIdExecucao();
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);

            // Salvar
            for (int i = 0; i < mdlResponsaveis.getRowCount(); i++) {
                EddyTableModel.Row r = mdlResponsaveis.getRow(i);

                // extrairStr is used instead of toString, so these cells are handled as raw
                // objects rather than assumed to be non-null strings.
                String cpf = Util.extrairStr(r.getCell(0).getData());
                String nome = Util.extrairStr(r.getCell(1).getData());
                String cargo = Util.extrairStr(r.getCell(2).getData());
                String areaTI = Util.extrairStr(r.getCell(3).getData());
                // gerarChave is called once per row, before the insert, so each row gets the next
                // free key on its own.
                int id_responsavel = acesso.gerarChave("CONTABIL_EXECUCAO_RESP", "ID_RESPONSAVEL", "");

                mdlResponsaveis.fireTableDataChanged();

                sql = "INSERT INTO CONTABIL_EXECUCAO_RESP " +
                      "(ID_RESPONSAVEL, ID_EXECUCAO, CPF, NOME, CARGO, AREA_TI, ID_ORGAO) " +
                      "VALUES(" + id_responsavel + ", " + dadosExecucao.getIdExecucao() + ", " +
                      Util.quotarStr(cpf) + ", " + Util.quotarStr(nome) + ", " +
                      Util.quotarStr(cargo) + ", " + Util.quotarStr(areaTI) + ", " + 
                      Util.quotarStr(id_orgao) + ")";

                s = transacao.createStatement();
                s.executeUpdate(sql);
                // Committing after each insert makes every row permanent on its own. A failure on
                // a later row leaves the earlier rows, and the delete, already committed.
                transacao.commit();
                s.close();
            }
        }
        catch (SQLException ex) {
            Util.mensagemErro("Erro ao salvar responsáveis");
            ex.printStackTrace();
        }
    }
    
    private void iniciarTabelaResponsaveisMed() {
        // Iniciar tabela
        mdlResponsaveisMed = (EddyTableModel) tblResponsaveisMed.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.CENTER);
        mdlResponsaveisMed.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveisMed.addColumn(c);
         
        c = new EddyTableModel.Column();
        c.setColumn("Cargo");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveisMed.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Área TI");
        c.setAlign(SwingConstants.LEFT);
        mdlResponsaveisMed.addColumn(c);
       
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        // Same four columns and widths as the responsáveis grid.
        int t[] = new int[] {80, 100, 50, 30};

        for (int i = 0; i < tblResponsaveisMed.getColumnModel().getColumnCount(); i++) {
            tblResponsaveisMed.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblResponsaveisMed.getColumn(tblResponsaveisMed.getColumnName(i)).setPreferredWidth(t[i]);
        }
    }
    
    private void preencherTabelaResponsaveisMed() {
        try {
            // Limpar tabela
            if (mdlResponsaveisMed != null)
                mdlResponsaveisMed.clearRows();

            // Montar SQL
            String sql = "SELECT CPF, NOME, CARGO, AREA_TI " + 
                         "FROM CONTABIL_EXECUCAO_RESP_MED M " + 
                         "WHERE M.ID_EXECUCAO = " + dadosExecucao.getIdExecucao();

            // Executar SQL
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            // Preencher tabela
            while (rs.next()) {
                EddyTableModel.Row r = mdlResponsaveisMed.addRow();
                r.setCellData(0, rs.getString("CPF"));
                r.setCellData(1, rs.getString("NOME"));
                r.setCellData(2, rs.getString("CARGO"));
                r.setCellData(3, rs.getString("AREA_TI"));

                mdlResponsaveisMed.fireTableDataChanged();
            }

            rs.close();
        }
        catch (Exception ex) {
            Util.mensagemErro("Erro ao listar responsáveis pela medição");
            ex.printStackTrace();
        }
    }
    private javax.swing.JComboBox cbAssinouContratoContratado;
    private javax.swing.JComboBox cbAssinouContratoContratante;
    private javax.swing.JComboBox cbResponsavelRecebimentoTI;

    private javax.swing.JTable tblContratados;
    private javax.swing.JTable tblContratantes;
    private javax.swing.JTable tblResponsaveis;
    private javax.swing.JTable tblResponsaveisMed;

    private EddyFormattedTextField txtCPFResponsavel;
    private javax.swing.JTextField txtCargoResponsavel;
    private EddyFormattedTextField txtCpfContratado;
    private EddyFormattedTextField txtCpfContratante;
    private javax.swing.JTextField txtEmailPessoalContratado;
    private javax.swing.JTextField txtEmailPessoalContratante;
    private javax.swing.JTextField txtEmailProfissionalContratado;
    private javax.swing.JTextField txtEmailProfissionalContratante;
    private javax.swing.JTextField txtNomeContratado;
    private javax.swing.JTextField txtNomeContratante;
    private javax.swing.JTextField txtNomeResponsavel;
}
